/*
 * Supplies stroke-width rows that LinmoFragment builds from the stroke_width string array. getView
 * delegates to getDropDownView, so the closed spinner shows the same text-and-tick row as the
 * list. Each call inflates a fresh row, so the tick follows the flags at draw time.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;

import java.util.ArrayList;

/**
 * Spinner rows for stroke widths, each with a tick taken from LinmoWidthMarker.selectFlag.
 */
public class LinmoWidthAdapter extends BaseAdapter {
	public ArrayList<String> widthTextArray = new ArrayList<String>();

	private Context context;

	/**
	 * Keeps the caller's list itself. The context must be an Activity, because rows are inflated
	 * through its layout inflater.
	 */
	public LinmoWidthAdapter(Context context, ArrayList<String> widthText) {
		super();
		this.context = context;
		this.widthTextArray = widthText;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public Object getItem(int position) {

		return widthTextArray.get(position);
	}

	@Override
	public int getCount() {

		return widthTextArray.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		convertView = inflater.inflate(R.layout.spinneritem_linmo_width, parent, false);

		TextView widthText = (TextView)convertView.findViewById(R.id.widthText);
		widthText.setText(widthTextArray.get(position));

		ImageView widthMark = (ImageView)convertView.findViewById(R.id.widthMark);
		// position indexes the three-slot selectFlag, so the list may hold at most three widths.
		if(LinmoWidthMarker.selectFlag[position]) {
			widthMark.setVisibility(View.VISIBLE);
		}
		else {
			widthMark.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getDropDownView(position, convertView, parent);
	}
}
