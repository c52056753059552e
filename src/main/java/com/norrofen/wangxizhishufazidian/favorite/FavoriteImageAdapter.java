/*
 * Gives the favorites screens one shared grid adapter whose delete-mode flag is applied in
 * bindCell each time a cell is bound. The setters only change the flag, so a caller must have the
 * grid rebind, such as through notifyDataSetChanged, before the signs appear or vanish.
 */
package com.norrofen.wangxizhishufazidian.favorite;

import android.view.View;

import com.norrofen.wangxizhishufazidian.GridImageAdapter;
import com.norrofen.wangxizhishufazidian.R;

/**
 * The grid of favorites, shared with FavoriteFullImageFragment. In delete mode every cell shows a
 * delete sign.
 */
public class FavoriteImageAdapter extends GridImageAdapter {
    private static FavoriteImageAdapter instance;
    private boolean showDeleteSign = false;

    public static synchronized FavoriteImageAdapter getInstance() {
        if (instance == null) {
            instance = new FavoriteImageAdapter();
        }
        return instance;
    }

    public void setShowDeleteSign() {
        showDeleteSign = true;
    }

    public void setHideDeleteSign() {
        showDeleteSign = false;
    }

    @Override
    protected void bindCell(int position, View cell) {
        cell.findViewById(R.id.delete_sign).setVisibility(showDeleteSign ? View.VISIBLE : View.GONE);
    }
}
