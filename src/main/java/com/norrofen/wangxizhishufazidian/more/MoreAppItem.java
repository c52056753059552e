/*
 * Holds one entry of the other-apps list as five final fields, filled once by MoreAppFragment from
 * a JSON object and read through plain getters.
 */
package com.norrofen.wangxizhishufazidian.more;

/**
 * One of the maker's other apps. The size is in kilobytes.
 */
public class MoreAppItem {
    private final String name;
    private final String version;
    private final String simpleDesc;
    /**
     * Comes from getInt, so a JSON number such as 1536.7 is kept as 1536.
     */
    private final int size;
    private final String iconUrl;

    public MoreAppItem(String name, String version, String simpleDesc, int size, String iconUrl) {
        this.name = name;
        this.version = version;
        this.simpleDesc = simpleDesc;
        this.size = size;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public int getSize() {
        return size;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
