/*
 * Shows the search history in a list, where a tap either reopens that search as a new
 * SearchFragment on top or, in delete mode, removes the entry, and a button deletes everything.
 * Each change goes to MyDatabase first, then reloadHistory rebuilds the item list from it.
 * setDeleteMode keeps the toggle icon, the delete-all button and the adapter's delete signs in
 * step.
 */
package com.norrofen.wangxizhishufazidian.history;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.search.SearchFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * The search history, newest first. A tap searches that entry again; in delete mode a tap deletes
 * it instead.
 */
public class HistoryFragment extends Fragment {
    /**
     * The adapter is built on this list; reloadHistory clears and refills it in place rather than
     * replacing it.
     */
    private final ArrayList<HistoryItem> items = new ArrayList<>();
    private HistoryAdapter adapter;
    private boolean deleteMode = false;
    private MyDatabase myDatabase;
    private TextView deleteAllButton;
    private ImageView deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        myDatabase = MyDatabase.getInstance(getActivity());

        view.findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        deleteAllButton = (TextView) view.findViewById(R.id.delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After every row is deleted, the reload finds an empty history, which ends delete
                // mode and hides both delete controls.
                myDatabase.deleteAllHistory();
                reloadHistory();
            }
        });

        deleteButton = (ImageView) view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteMode(!deleteMode);
            }
        });

        adapter = new HistoryAdapter(getActivity(), items);
        ListView listView = (ListView) view.findViewById(R.id.history_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The entry's words are read first because both branches use them: as the key to
                // delete, or as the search text.
                String words = items.get(position).getWords();
                if (deleteMode) {
                    myDatabase.deleteHistoryByHanzi(words);
                    reloadHistory();
                } else {
                    SearchFragment fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("searchWords", words);
                    fragment.setArguments(bundle);
                    // The search is added over this screen with a back-stack entry, so back pops
                    // it and shows the history again.
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, fragment)
                            .addToBackStack("null")
                            .commit();
                }
            }
        });

        // The first load runs only after the adapter and both buttons exist, because an empty
        // history calls setDeleteMode, which uses all three.
        reloadHistory();
        return view;
    }

    private void setDeleteMode(boolean on) {
        deleteMode = on;
        deleteButton.setImageResource(on ? R.drawable.delete_undo : R.drawable.favorite_deleteall);
        // INVISIBLE rather than GONE, so delete-all keeps its place in the layout while hidden.
        deleteAllButton.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        adapter.setShowDeleteSign(on);
        adapter.notifyDataSetChanged();
    }

    /** An empty history leaves delete mode and hides both delete controls. */
    private void reloadHistory() {
        items.clear();
        // Each row supplies its "hanzi" and "ctime" values, which are cast to String and kept in
        // the order the database returns them.
        for (Map<String, Object> history : myDatabase.selectAllHistory()) {
            items.add(new HistoryItem((String) history.get("hanzi"), (String) history.get("ctime")));
        }
        if (items.isEmpty()) {
            setDeleteMode(false);
        }
        deleteButton.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
