package com.norrofen.wangxizhishufazidian.search;

import com.norrofen.wangxizhishufazidian.GridImageAdapter;

/**
 * The grid of the search and browse screens. One instance is shared with DanziViewPager and
 * DanziFullImageFragment, which read the glyphs by position.
 */
public class SearchImageAdapter extends GridImageAdapter {
    private static SearchImageAdapter instance;

    public static synchronized SearchImageAdapter getInstance() {
        if (instance == null) {
            instance = new SearchImageAdapter();
        }
        return instance;
    }
}
