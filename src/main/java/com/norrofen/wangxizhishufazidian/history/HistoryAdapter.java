/*
 * Feeds HistoryItem rows to a list and lets each item build its own row, while one adapter-wide
 * flag decides whether every row shows its delete sign.
 */
package com.norrofen.wangxizhishufazidian.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private LayoutInflater mInflater;
    private boolean showDeleteSign;

    HistoryAdapter(Context con, List<HistoryItem> items) {
        super(con, 0, items);
        mInflater = LayoutInflater.from(con);
        showDeleteSign = false;
    }

    void setShowDeleteSign(boolean showFlag) {
        // Rows already on screen change only when the list redraws them, for example after
        // notifyDataSetChanged().
        showDeleteSign = showFlag;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView, showDeleteSign);
    }

}
