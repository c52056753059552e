/*
 * Lets the user pick word images from a grid filtered by two spinners, a shujia and one of its
 * beitie, both filled from MyDatabase. Choosing a shujia refills the beitie spinner, and each
 * beitie selection empties the selection and reloads the grid through updateGridView. Picks live
 * in the shared SelectedWordsHelper singleton and the grid is backed by the shared
 * SelectWordsImageAdapter singleton, so both outlive this fragment and are emptied on entry. The
 * OK button tells the target fragment through onActivityResult whether anything is picked, then
 * pops the back stack.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectWordsFragment extends Fragment{

	private SelectedWordsHelper selectedWordsHelper;
	/**
	 * True after select-all has marked every word, so the next press of that button unmarks them
	 * instead; every other reset of the selection sets it back to false.
	 */
	private Boolean selectAllButtonClickFlag;
	private int columnCount = 4;
	private GridView gridView;
	private String selectedShujia, selectedBeitie;
	private Spinner beitieSpinner;
	private ArrayList<String> beitieList;
	private SelectWordsImageAdapter imageAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_words,
				container, false);

		selectedShujia = getString(R.string.default_shujia);
		selectedBeitie = getString(R.string.default_beitie);
		// The adapter is shared and may still hold words from an earlier visit, so it is emptied
		// before the grid is attached; the first beitie callback refills it.
		imageAdapter=SelectWordsImageAdapter.getInstance();
		imageAdapter.clear();
		imageAdapter.setContext(getActivity());
		selectedWordsHelper = SelectedWordsHelper.getInstance();
		selectAllButtonClickFlag=false;
		// Action Bar
		ImageView backArrow = (ImageView)view.findViewById(R.id.back_arrow);
		backArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				getActivity().onBackPressed();
			}
		});


		// Spinners
		// shujia
		final Spinner shujiaSpinner = (Spinner) view.findViewById(R.id.shujia);
		setSpinnerColor(shujiaSpinner);
		// beitie
		beitieSpinner = (Spinner) view.findViewById(R.id.beitie);
		setSpinnerColor(beitieSpinner);

		final List<String> shujiaList = MyDatabase.getInstance(getActivity()).selectAllShujia();

		ArrayAdapter<String> shujiaAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, shujiaList);
		shujiaAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		shujiaSpinner.setAdapter(shujiaAdapter);

		int defaultShujiaIndex = shujiaAdapter.getPosition(selectedShujia);
		shujiaSpinner.setSelection(defaultShujiaIndex);
		shujiaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Replacing the beitie adapter resets that spinner's selection, and its listener
				// then reloads the grid for the new shujia. The first callback, at layout, reports
				// the default shujia, whose list already backs the spinner with the default beitie.
				if (shujiaList.get(pos).equals(selectedShujia)) {
					return;
				}
				selectedShujia = shujiaList.get(pos);
				beitieList = MyDatabase.getInstance(getActivity()).getBeitieByShujia(selectedShujia);
				ArrayAdapter<String> beitieAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, beitieList);
				beitieAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				beitieSpinner.setAdapter(beitieAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}           

		});

		// Initial fill for the default shujia; the shujia listener skips its first callback
		// because the value matches, so this fill is not repeated there.
		beitieList = MyDatabase.getInstance(getActivity()).getBeitieByShujia(selectedShujia);
		ArrayAdapter<String> beitieAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, beitieList);
		beitieAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		beitieSpinner.setAdapter(beitieAdapter);

		int defaultBeitieIndex = beitieAdapter.getPosition(selectedBeitie);
		// The selection is set before the listener is attached, so the spinner's first callback at
		// layout reports the default beitie and loads the grid.
		beitieSpinner.setSelection(defaultBeitieIndex);

		beitieSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// beitieList is replaced whenever the shujia changes, so pos indexes the list that
				// now backs the spinner.
				selectedBeitie = beitieList.get(pos);
				selectAllButtonClickFlag = false;
				// Positions in selectedFlag refer to the old grid, so the selection must be
				// emptied before the words change.
				selectedWordsHelper.clear();
				updateGridView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}           

		});

		// GridView
		gridView = (GridView) view.findViewById(R.id.view_gridview);
		gridView.setFastScrollEnabled(true);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A missing key counts as unselected, so the first tap on a cell always takes the
				// else branch and selects it.
				if (selectedWordsHelper.selectedFlag.containsKey(position)
						&& selectedWordsHelper.selectedFlag.get(position) == true) {
					//remove image color
					v.setBackgroundResource(R.drawable.whitecolor);
					//set unchecked
					selectedWordsHelper.selectedFlag.put(position, false);
					//remove resourceId
					int resourceId = getResourceIdByPosition(position);
					// The int index picks the remove(int) overload, not removal by Integer value.
					// Entries go by value match, not tap order: picks at positions 2 then 5 give
					// [id2, id5], and unmarking 2 leaves [id5], with hanziArray trimmed the same
					// way.
					int resourceIdIndex = selectedWordsHelper.resourceIdArray
							.indexOf(resourceId);
					selectedWordsHelper.resourceIdArray.remove(resourceIdIndex);
					//remove Hanzi
					String hanzi = getHanziByPosition(position);
					int hanziIndex = selectedWordsHelper.hanziArray.indexOf(hanzi);
					selectedWordsHelper.hanziArray.remove(hanziIndex);
				} else {
					//set image color
					v.setBackgroundResource(R.drawable.theme_color);
					//set checked
					selectedWordsHelper.selectedFlag.put(position, true);
					//add resourceId
					int resourceId = getResourceIdByPosition(position);
					selectedWordsHelper.resourceIdArray.add(resourceId);
					//add hanzi
					String hanzi = imageAdapter.hanziArray.get(position);
					selectedWordsHelper.hanziArray.add(hanzi);
				}
			}
		});

		RelativeLayout bottomBar = (RelativeLayout)view.findViewById(R.id.bottom_bar);
		// The empty listener makes the bar clickable, so touches on it are consumed and not passed
		// to views behind it.
		bottomBar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
			}
		});

		TextView cancelButton = (TextView)view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				selectAllButtonClickFlag = false;
				// getChildCount covers only the cells currently on screen, so off-screen cells are
				// not recoloured here.
				for (int i = 0; i < gridView.getChildCount(); i++) { 
					gridView.getChildAt(i).setBackgroundResource(R.drawable.whitecolor);
				}
				selectedWordsHelper.clear();

			}
		});

		TextView okButton = (TextView)view.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Intent intent = new Intent();
				//set hasWordSelected
				if ( selectedWordsHelper.resourceIdArray.size() > 0) {
					intent.putExtra("wordSelected", true);
				} else {
					intent.putExtra("wordSelected", false);
				}
				// Result code 1 goes straight to the target fragment, which must have been set
				// with setTargetFragment before this fragment was shown, or getTargetFragment
				// returns null.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
				getFragmentManager().popBackStack();
			}
		});

		TextView selectAllButton = (TextView)view.findViewById(R.id.selectall_button);
		selectAllButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// The flag flips at the end of every press, so presses alternate between marking
				// all and clearing all.
				if (selectAllButtonClickFlag) {
					for (int i = 0; i < gridView.getChildCount(); i++) { 
						gridView.getChildAt(i).setBackgroundResource(R.drawable.whitecolor);
					}
					selectedWordsHelper.clear();

				} else {

					for (int i = 0; i < gridView.getChildCount(); i++) { 
						gridView.getChildAt(i).setBackgroundResource(R.drawable.theme_color);
					}
					// Every word in the adapter is marked, including cells that are not on screen,
					// in grid order; words picked by hand are dropped first so none is listed twice.
					selectedWordsHelper.clear();
					for (int position = 0; position < imageAdapter.widArray.size(); position++){
						//set checked
						selectedWordsHelper.selectedFlag.put(position, true);
						//add resourceId
						int resourceId = getResourceIdByPosition(position);
						selectedWordsHelper.resourceIdArray.add(resourceId);
						//add hanzi
						String hanzi = imageAdapter.hanziArray.get(position);
						selectedWordsHelper.hanziArray.add(hanzi);
					}
				}
				selectAllButtonClickFlag = !selectAllButtonClickFlag;
			}
		});

		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		selectAllButtonClickFlag=false;
		// Every resume starts from an empty selection, including a return to this fragment.
		selectedWordsHelper.clear();
	}
	//update grid
	private void updateGridView() {

		// The adapter's four lists are filled in parallel, so index i in widArray, imagesArray,
		// hanziArray and imageDescArray describes one word, which getResourceIdByPosition and the
		// click handlers rely on.
		imageAdapter.clear();
		//update
		ArrayList<Map<String, String>> searchResultDict = MyDatabase.getInstance(getActivity()).selectWordsByShujiaandBeitie(selectedShujia, selectedBeitie);

		for (Map<String,String> wordInfo : searchResultDict) {
			String wid = wordInfo.get("wid");
			imageAdapter.widArray.add(wid);

			int resourceId = getResources().getIdentifier(wid, "drawable", getActivity().getPackageName());
			String uri = "drawable://" + String.valueOf(resourceId);
			imageAdapter.imagesArray.add(uri);

			String hanzi = wordInfo.get("hanzi");
			imageAdapter.hanziArray.add(hanzi);
			imageAdapter.imageDescArray.add(hanzi);
		}

		imageAdapter.notifyDataSetChanged();

	}

	private void setColumnCount(int columnCount) {
		gridView.setNumColumns(columnCount);
		gridView.invalidateViews();
	}

	@SuppressLint("NewApi")
	private void setSpinnerColor (Spinner spinner) {
		// A new drawable from the background's constant state gives this spinner its own instance
		// to tint; SRC_ATOP paints the theme colour over its non-transparent pixels, keeping its
		// shape.
		final Drawable spinnerDrawable = spinner.getBackground().getConstantState().newDrawable();
		spinnerDrawable.setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
		// setBackground exists only from API 16; older versions take the deprecated
		// setBackgroundDrawable, and the lint suppression covers this guarded call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			spinner.setBackground(spinnerDrawable);
		} else {
			spinner.setBackgroundDrawable(spinnerDrawable);
		}
	}
	/**
	 * Looks the id up again from the wid name instead of parsing imagesArray; it returns 0 for a
	 * name with no drawable.
	 */
	private int getResourceIdByPosition(int position) {
		String picName = imageAdapter.widArray.get(position);
		return getResources().getIdentifier(picName, "drawable", getActivity().getPackageName());
	}
	private String getHanziByPosition(int position) {
		return imageAdapter.hanziArray.get(position);
	}

}
