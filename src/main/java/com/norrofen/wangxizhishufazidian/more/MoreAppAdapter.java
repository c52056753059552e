/*
 * Fills each list row with another app's name, "v "-prefixed version, short description and size,
 * and fetches its icon on a new background thread. Each row reuses a ViewHolder kept in the row's
 * tag, so a recycled row skips the view lookups. The fetched bitmap is posted back to the UI
 * thread through the Activity the adapter was built with, so that context must be an Activity. The
 * icon view's tag records which URL the row last asked for, and that tag decides whether a
 * finished fetch may draw.
 */
package com.norrofen.wangxizhishufazidian.more;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The adapter is for listing other apps.
 */

public class MoreAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MoreAppItem> itemList;
    private Context context;

    private final DisplayImageOptions options;

    public MoreAppAdapter(Context context, List<MoreAppItem> itemList) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, whatever item it holds.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a new ViewHolder stored as the row's tag.
        if (row == null) {
            row = inflater.inflate(R.layout.listitem_more, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.more_image_view);
            holder.appName = (TextView) row.findViewById(R.id.more_app_name);
            holder.appVersion = (TextView) row.findViewById(R.id.more_app_version);
            holder.simpleDesc = (TextView) row.findViewById(R.id.more_simple_desc);
            holder.appSize = (TextView) row.findViewById(R.id.more_app_size);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        MoreAppItem item = itemList.get(position);

        holder.appName.setText(item.getName());
        String versionStr = "v " + item.getVersion();
        holder.appVersion.setText(versionStr);
        holder.simpleDesc.setText(item.getSimpleDesc());

        DecimalFormat df = new DecimalFormat("0.0");
        // The size is divided by 1024 as a float and shown with one decimal, so 2560 becomes 2.5
        // and prints as "2.5M"; integer division would have dropped the fraction.
        String sizeInMB = df.format(item.getSize() / 1024f) + "M";
        holder.appSize.setText(sizeInMB);

        final ViewHolder iconHolder = holder;
        final String iconUrl = item.getIconUrl();
        // The tag names the row's latest fetch, so a fetch that ends after the row is recycled
        // for another app leaves the icon alone.
        holder.imageView.setTag(iconUrl);
        // Each getView call starts its own thread, even when the same row is bound again with the
        // same URL, so one icon can be fetched several times.
        new Thread(new Runnable() {
            public void run() {
                final Bitmap appIcon = Utilities.getBitmapFromUrl(iconUrl);
                // This cast throws ClassCastException if the adapter was built with a Context that
                // is not an Activity.
                Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check uses == on the tag, so it passes only while the tag still
                        // holds the very String object captured for this fetch; any later setTag
                        // from getView replaces it and the stale bitmap is dropped.
                        if (iconHolder.imageView.getTag() == iconUrl) {
                            iconHolder.imageView.setImageBitmap(appIcon);
                        }
                    }
                });
            }
        }).start();
        return row;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView appName;
        TextView appVersion;
        TextView simpleDesc;
        TextView appSize;

        ProgressBar progressBar;
    }
}
