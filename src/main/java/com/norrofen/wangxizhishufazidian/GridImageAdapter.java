package com.norrofen.wangxizhishufazidian;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grids of glyphs (search and browse, favorites, select words) share this adapter. Its four
 * lists run in parallel: index i of each describes cell i. Each cell shows imagesArray[i] through
 * Universal Image Loader, with imageDescArray[i] under it.
 */
public abstract class GridImageAdapter extends BaseAdapter {
    public ArrayList<String> widArray = new ArrayList<>();
    public ArrayList<String> imagesArray = new ArrayList<>();
    public ArrayList<String> hanziArray = new ArrayList<>();
    public ArrayList<String> imageDescArray = new ArrayList<>();

    private Context context;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public void setContext(Context context) {
        this.context = context;
    }

    /** Empties all four lists together. */
    public void clear() {
        widArray.clear();
        imagesArray.clear();
        hanziArray.clear();
        imageDescArray.clear();
    }

    @Override
    public int getCount() {
        return imagesArray.size();
    }

    @Override
    public Object getItem(int position) {
        return imagesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.griditem_image, parent, false);
        }
        ImageView imageView = (ImageView) cell.findViewById(R.id.grid_image);
        ImageLoader.getInstance().displayImage(imagesArray.get(position), imageView, options);
        TextView descView = (TextView) cell.findViewById(R.id.grid_desc);
        descView.setText(imageDescArray.get(position));
        bindCell(position, cell);
        return cell;
    }

    /** Lets a grid mark a cell after it is bound; by default nothing more is shown. */
    protected void bindCell(int position, View cell) {
    }
}
