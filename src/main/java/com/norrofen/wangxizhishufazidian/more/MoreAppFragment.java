/*
 * Shows a list of other apps fetched as JSON from the address in R.string.more_apps_url. The list
 * starts empty. Once the request succeeds, the callback appends one MoreAppItem per array element
 * to itemList, which backs the adapter, and then tells the adapter to redraw.
 */
package com.norrofen.wangxizhishufazidian.more;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrofen.wangxizhishufazidian.R;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.AsyncRequestExecutor;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the maker's other apps, as the maker's server gives them.
 */
public class MoreAppFragment extends Fragment {
    /**
     * Backs the adapter; only the response callback below fills it.
     */
    private final ArrayList<MoreAppItem> itemList = new ArrayList<>();
    private MoreAppAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        view.findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        adapter = new MoreAppAdapter(getActivity(), itemList);
        ListView listView = (ListView) view.findViewById(R.id.more_listview);
        listView.setAdapter(adapter);

        StringRequest request = new StringRequest(getString(R.string.more_apps_url), RequestMethod.GET);
        // The 0 is the request's what value, handed back to onSucceed.
        AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // The body must be a JSON array of objects with string name, version,
                    // simpleDesc and iconUrl and an integer size. A missing field throws and stops
                    // the loop there: for three apps where the second lacks size, only the first
                    // is added.
                    JSONArray apps = new JSONArray(response.get());
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        itemList.add(new MoreAppItem(app.getString("name"), app.getString("version"),
                                app.getString("simpleDesc"), app.getInt("size"), app.getString("iconUrl")));
                    }
                } catch (JSONException e) {
                    Log.i("zdd", e.toString());
                }
                // Runs on both paths, so entries added before a parse error are still shown.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
