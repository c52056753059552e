/*
 * Lets the user pick a calligrapher (shujia) and then one of that calligrapher's works (beitie)
 * from two spinners, and shows that work's character images in a grid. The lists and the
 * characters come from the MyDatabase singleton. The images go into the shared SearchImageAdapter
 * singleton, which this fragment clears and refills with index-aligned lists. Choosing a shujia
 * rebuilds the beitie spinner, choosing a beitie refills the grid, and tapping a cell opens
 * DanziViewPager on top at that index.
 */
package com.norrofen.wangxizhishufazidian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.search.DanziViewPager;
import com.norrofen.wangxizhishufazidian.search.SearchImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewFragment extends Fragment {
	
	private Spinner beitieSpinner;
	private GridView gridView;
	private ProgressBar loadingMark;
	
	private SearchImageAdapter imageAdapter;
	
	private ArrayList<String> beitieList;
	
	/**
	 * These start from string-resource defaults; the shujia spinner listener overwrites
	 * selectedShujia and the beitie listener overwrites selectedBeitie.
	 */
	private String selectedShujia;
	private String selectedBeitie;
	
	/**
	 * These names are compared with the selected shujia to pick a preselected beitie. They are
	 * read in onCreateView because getString needs the fragment attached to its activity.
	 */
	private String wangxizhi;
	private String wangxianzhi;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view, container, false);
				
		selectedShujia = getString(R.string.default_shujia);
		selectedBeitie = getString(R.string.default_beitie);
		
		wangxizhi = getString(R.string.wangxizhi);
		wangxianzhi = getString(R.string.wangxianzhi);
		
		// image adapter
		imageAdapter = SearchImageAdapter.getInstance();
		// The adapter is a process-wide singleton, so entries left from an earlier screen are
		// dropped before it is bound to this activity.
		imageAdapter.clear();
		imageAdapter.setContext(getActivity());
		
		// back image
		ImageView backArrow = (ImageView) view.findViewById(R.id.back_arrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				getActivity().onBackPressed();
			}
		});
		
		// shujia and beitie spinner
		Spinner shujiaSpinner = (Spinner) view.findViewById(R.id.shujia);
		beitieSpinner = (Spinner) view.findViewById(R.id.beitie);
				
		final List<String> shujiaList = MyDatabase
				.getInstance(getActivity()).selectAllShujia();
		
		final ArrayAdapter<String> shujiaAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				shujiaList);
		shujiaAdapter
				.setDropDownViewResource(R.layout.listitem_linmo_shujiaandbeitie);
		shujiaSpinner.setAdapter(shujiaAdapter);
		// This preselects the wangxizhi entry; ArrayAdapter.getPosition gives -1 when the list
		// lacks the item.
		int indexWangxizhi = shujiaAdapter.getPosition(wangxizhi);
		shujiaSpinner.setSelection(indexWangxizhi);
		shujiaSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// Reassigning the beitieList field matters because the beitie listener
						// reads positions against it, so they refer to the newly loaded list.
						selectedShujia = shujiaList.get(pos);
		
						beitieList = MyDatabase.getInstance(
								getActivity()).getBeitieByShujia(selectedShujia);
						ArrayAdapter<String> beitieAdapter = new ArrayAdapter<String>(
								getActivity(), android.R.layout.simple_spinner_item,
								beitieList);
						beitieAdapter
								.setDropDownViewResource(R.layout.listitem_linmo_shujiaandbeitie);
						beitieSpinner.setAdapter(beitieAdapter);
						// Only two shujia get a default work preselected: wangxizhi gets lantingxu
						// and wangxianzhi gets zhongqiutie. Any other shujia keeps the new
						// adapter's own initial selection.
						if (selectedShujia.equals(wangxizhi)) {
							String lantingxu = getString(R.string.lantingxu);
							int index = beitieAdapter.getPosition(lantingxu);
							beitieSpinner.setSelection(index);
						} else if (selectedShujia.equals(wangxianzhi)) {
							String zhongqiutie = getString(R.string.zhongqiutie);
							int index = beitieAdapter.getPosition(zhongqiutie);
							beitieSpinner.setSelection(index);
						}
					}
				});
				
		// This is the initial beitie list for the default shujia; the shujia listener replaces
		// this adapter whenever a shujia is selected.
		beitieList = MyDatabase
				.getInstance(getActivity()).getBeitieByShujia(
						selectedShujia);
		final ArrayAdapter<String> beitieAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				beitieList);
		beitieAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		beitieSpinner.setAdapter(beitieAdapter);
		beitieSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// Each beitie selection the spinner reports refills the grid from the
						// database.
						selectedBeitie = beitieList.get(pos);
						updateGridView();
					}
				});
				
		gridView = (GridView) view.findViewById(R.id.view_gridview);
		gridView.setAdapter(imageAdapter);
		gridView.setFastScrollEnabled(true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DanziViewPager fragment = new DanziViewPager();
				Bundle bundle = new Bundle();
				// The pager receives only the tapped index and the image count; the image lists
				// stay in the SearchImageAdapter singleton.
				bundle.putInt("selectedImageIndex", position);
				bundle.putInt("imageCount",
						imageAdapter.imagesArray.size()
				);
				fragment.setArguments(bundle);

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// The pager is added over this fragment rather than replacing it, and the
				// transaction is put on the back stack so Back returns to the grid.
				fragmentTransaction.add(R.id.container, fragment);
				fragmentTransaction.addToBackStack("null");
				fragmentTransaction.commit();
			}
		});
		
		loadingMark = (ProgressBar) view.findViewById(R.id.loadingMark);		
		
		return view;
	}
	
	/**
	 * Clears the adapter, queries the words of the selected shujia and beitie, and appends one
	 * entry per word to each of the adapter's parallel lists. This keeps index i in widArray,
	 * imagesArray, hanziArray and imageDescArray describing the same character.
	 */
	private void updateGridView() {
		imageAdapter.clear();

		ArrayList<Map<String, String>> searchResultDict = MyDatabase
				.getInstance(getActivity())
				.selectWordsByShujiaandBeitie(selectedShujia,
						selectedBeitie);

		for (Map<String, String> wordInfo : searchResultDict) {
			String wid = wordInfo.get("wid");
			imageAdapter.widArray.add(wid);
			int resourceId = getResources().getIdentifier(wid,
					"drawable", getActivity().getPackageName());
			String uri = "drawable://" + String.valueOf(resourceId);
			imageAdapter.imagesArray.add(uri);

			// The hanzi goes into both hanziArray and imageDescArray, so the description of each
			// cell is the character itself.
			String hanzi = wordInfo.get("hanzi");
			imageAdapter.hanziArray.add(hanzi);
			imageAdapter.imageDescArray.add(hanzi);
		}

		// This makes the grid redraw from the refilled lists.
		imageAdapter.notifyDataSetChanged();
	}
}
