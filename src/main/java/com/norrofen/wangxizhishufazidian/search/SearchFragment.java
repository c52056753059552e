/*
 * Runs the search page. Input from the search box must be non-empty and Chinese according to
 * HanziHelper before MyDatabase.selectWords is queried. A successful search records the input in
 * history and fills the SearchImageAdapter singleton's four parallel lists (wid, drawable URI,
 * hanzi and "shujia-beitie" caption) for the grid. Tapping a cell opens DanziViewPager with that
 * index and the result count. Searches from the Enter key or the search button also feed a
 * preference counter that loads an interstitial ad every tenth time, but only at register level 0.
 * A "searchWords" argument runs a search at once without counting it; with no arguments, the box
 * takes focus and the keyboard is requested.
 */
package com.norrofen.wangxizhishufazidian.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.history.HanziHelper;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.utils.Utilities;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment for search page which searches words and records search history.
 */

public class SearchFragment extends Fragment {
    private EditText searchBox;
    private MyDatabase myDatabase;
    private SearchImageAdapter imageAdapter;
    /**
     * Each map is one result row, read here by the keys "wid", "hanzi", "shujia" and "beitie".
     */
    private ArrayList<Map<String, String>> searchResultDict;

    //For admob
    private InterstitialAd interstitial;
    private AdRequest adRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // The interstitial and adRequest exist only at register level 0. loadAdEveryTenTimes
        // checks the same condition before using them.
        if(Utilities.getRegisterLevel(getActivity()) == 0) {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            adRequest = new AdRequest.Builder().build();
            // An ad is shown as soon as it finishes loading; loading is started only from
            // loadAdEveryTenTimes.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        }

        searchBox = (EditText) view.findViewById(R.id.searchBox);
        myDatabase = MyDatabase.getInstance(getActivity());

        //Create GridView to show result
        imageAdapter = SearchImageAdapter.getInstance();
        // The singleton keeps its lists between fragment instances, so earlier results are cleared
        // and the adapter is pointed at this activity.
        imageAdapter.clear();
        imageAdapter.setContext(getActivity());
        searchResultDict = new ArrayList<>();
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);

        gridView.setFastScrollEnabled(true);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DanziViewPager fragment = new DanziViewPager();
                Bundle bundle = new Bundle();

                bundle.putInt("selectedImageIndex", position);
                // The count comes from imagesArray, and DanziViewPager reads widArray and
                // hanziArray at the same indexes. onSearchButtonClick appends to all four lists
                // together, which keeps them the same length.
                bundle.putInt("imageCount", imageAdapter.imagesArray.size());
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.container, fragment);
                // add keeps this fragment and its grid beneath the pager, so Back returns to the
                // same results.
                fragmentTransaction.addToBackStack("null");
                fragmentTransaction.commit();
            }
        });

        Bundle bundle = getArguments();
        // A bundle without "searchWords" does nothing here: there is no search and no focus
        // listener.
        if(bundle != null) {
            if(bundle.containsKey("searchWords")) {
                String searchWords = getArguments().getString("searchWords");
                searchBox.setText(searchWords);
                onSearchButtonClick();
            }
        } else {
            searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard request is posted so that it runs after the focus change
                        // has been handled, not during it.
                        searchBox.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                }
            });
            searchBox.requestFocus();
        }

        searchBox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event){
                boolean processed = false;

                // Only the ACTION_DOWN of Enter is acted on, so one key press runs one search
                // rather than two for down and up; returning true consumes it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onSearchButtonClick();
                    loadAdEveryTenTimes();
                    processed = true;
                }
                return processed;
            }
        });

        ImageView backButton = (ImageView)view.findViewById(R.id.back_arrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        //On click from search button
        ImageView searchButton = (ImageView)view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchButtonClick();
                loadAdEveryTenTimes();
            }
        });

        return view;
    }

    //Function when search button is clicked
    private void onSearchButtonClick() {
        hideKeyboard();

        // The previous results are cleared before validation, so even rejected input removes them
        // from the adapter.
        imageAdapter.clear();
        String inputText = searchBox.getText().toString();
        if (inputText.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.input_word_to_search),
                    Toast.LENGTH_SHORT).show();
        } else if(!HanziHelper.getInstance(getActivity()).isChinese(inputText)) {
            Toast.makeText(getActivity(), getString(R.string.input_Chinese_word),
                    Toast.LENGTH_SHORT).show();
        } else {
            searchResultDict = myDatabase.selectWords(inputText);
            if (searchResultDict.size() == 0) {
                Toast.makeText(getActivity(), getString(R.string.no_word_found),
                        Toast.LENGTH_SHORT).show();
            } else {
                // A repeated search updates its existing history entry instead of adding a
                // duplicate.
                if (myDatabase.hasHistory(inputText)) {
                    myDatabase.updateHistory(inputText);
                } else {
                    myDatabase.insertHistory(inputText);
                }

                for (Map<String, String> wordInfo : searchResultDict) {
                    String wid = wordInfo.get("wid");
                    imageAdapter.widArray.add(wid);

                    int resourceId = getResources().getIdentifier(wid, "drawable",
                            getActivity().getPackageName());

                    String uri = "drawable://" + String.valueOf(resourceId);
                    imageAdapter.imagesArray.add(uri);

                    String hanzi = wordInfo.get("hanzi");
                    imageAdapter.hanziArray.add(hanzi);

                    String shujia = wordInfo.get("shujia");
                    String beitie = wordInfo.get("beitie");
                    // A missing key gives null from get, which string concatenation renders as the
                    // text "null".
                    String imageDesc = shujia + "-" + beitie;
                    imageAdapter.imageDescArray.add(imageDesc);
                }
                // The adapter is notified only after all four lists have been filled for every
                // row.
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    //Function to hide keyboard on screen
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // When no view has focus there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void displayInterstitial() {
        // Without this check, show would be called on an ad that has not loaded.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Loads an ad once every 10 calls. The first call stores 1, the tenth reaches 10, loads an ad
     * and resets to 0, and ten more calls reach 10 again. The count is kept in preferences across
     * launches.
     */
    private void loadAdEveryTenTimes() {
        // The early return keeps interstitial and adRequest, which are null at other levels, from
        // being used.
        if(Utilities.getRegisterLevel(getActivity()) != 0)
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        String searchCountKey = "search_count";
        int maxCount = 10;
        if(!prefs.contains(searchCountKey)) {
            editor.putInt(searchCountKey, 1);
        } else {
            int searchCount = prefs.getInt(searchCountKey, 0);
            searchCount = searchCount + 1;

            if(searchCount == maxCount) {
                // loadAd only starts the request; the AdListener set in onCreateView shows the ad
                // once it has loaded.
                interstitial.loadAd(adRequest);
                searchCount = 0;
            }

            editor.putInt(searchCountKey, searchCount);
        }

        // apply saves the counter asynchronously, so the search is not blocked on disk.
        editor.apply();
    }
}
