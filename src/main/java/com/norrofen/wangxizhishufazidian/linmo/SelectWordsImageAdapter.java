/*
 * Gives the word-selection screen one shared grid adapter that colors each bound cell from
 * SelectedWordsHelper's selectedFlag at the same position: theme color when set, white otherwise.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import android.view.View;

import com.norrofen.wangxizhishufazidian.GridImageAdapter;
import com.norrofen.wangxizhishufazidian.R;

/**
 * The grid of words to trace. A cell that SelectedWordsHelper marks as selected is highlighted.
 */
public class SelectWordsImageAdapter extends GridImageAdapter {
    private static SelectWordsImageAdapter instance;

    public static synchronized SelectWordsImageAdapter getInstance() {
        if (instance == null) {
            instance = new SelectWordsImageAdapter();
        }
        return instance;
    }

    @Override
    protected void bindCell(int position, View cell) {
        // A null flag counts as unselected, the same as false.
        Boolean selected = SelectedWordsHelper.getInstance().selectedFlag.get(position);
        cell.setBackgroundResource(selected != null && selected ? R.drawable.theme_color : R.drawable.whitecolor);
    }
}
