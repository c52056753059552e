/*
 * Shows the saved favorite characters in a grid and lets the user open one in a pager, or delete
 * one or all of them. reloadFavorite reads every favorite from MyDatabase into the shared
 * FavoriteImageAdapter singleton's index-aligned lists and sets favoriteEmpty, which gates the
 * delete controls. A toggle switches the grid between viewing and deleting. In delete mode a tap
 * removes that favorite, after a confirmation that a checkbox can suppress for good through a
 * SharedPreferences key. Each onResume leaves delete mode.
 */
package com.norrofen.wangxizhishufazidian.favorite;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteFragment extends Fragment {

	/**
	 * This is static, so every instance of the fragment shares the mode; onResume resets it to
	 * false.
	 */
	private static boolean deleteMode = false;

	private GridView gridView;
	private FavoriteImageAdapter imageAdapter;
	private TextView deleteAllButton;
	private ImageView deleteButton;
	private MyDatabase myDatabase;

	/**
	 * This stays true until reloadFavorite finds at least one favorite. While it is true,
	 * delete-all does nothing and the toggle shows the normal, non-delete state.
	 */
	private boolean favoriteEmpty = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_favorite, container, false);

		// back arrow
		ImageView backArrow = (ImageView) view.findViewById(R.id.back_arrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// delete button
		deleteAllButton = (TextView) view.findViewById(R.id.delete_all);
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deleting every favorite is confirmed first, and the list is rebuilt afterwards
				// so the empty state hides both buttons.
				if (!favoriteEmpty) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(getString(R.string.delete_all_favorite_title));
					alert.setMessage(getString(R.string.delete_all_favorite_message));
					alert.setPositiveButton(getString(R.string.OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									myDatabase.deleteAllFavorites();
									reloadFavorite();
								}
							});

					alert.setNegativeButton(getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					alert.show();
				}
			}
		});

		deleteButton = (ImageView) view.findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is flipped first. The delete UI is shown only if the new mode is on and
				// there is something to delete; otherwise the normal icon returns and delete-all
				// is hidden.
				deleteMode = !deleteMode;
				if (deleteMode && !favoriteEmpty) {
					deleteButton.setImageResource(R.drawable.delete_undo);
					deleteAllButton.setVisibility(View.VISIBLE);
					imageAdapter.setShowDeleteSign();
				} else {
					deleteButton.setImageResource(R.drawable.favorite_deleteall);
					deleteAllButton.setVisibility(View.INVISIBLE);
					imageAdapter.setHideDeleteSign();
				}

				// invalidateViews makes the existing cells rebind, so the adapter's delete-sign
				// flag shows at once.
				gridView.invalidateViews();
			}
		});

		// This must be set before reloadFavorite below, and the dialog handlers use it later.
		myDatabase = MyDatabase.getInstance(getActivity());

		// image adapter
		imageAdapter = FavoriteImageAdapter.getInstance();
		// The adapter is a singleton, so leftovers from any earlier use are cleared before it is
		// bound to this activity.
		imageAdapter.clear();
		imageAdapter.setContext(getActivity());

		// GridView
		gridView = (GridView) view.findViewById(R.id.favorite_gridview);
		gridView.setAdapter(imageAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The same tap either deletes or opens, depending on the static deleteMode.
				if (deleteMode) {
					deleteFavorite(position);
				} else {
					FavoriteViewPager fragment = new FavoriteViewPager();
					Bundle bundle = new Bundle();
					bundle.putInt("selectedImageIndex", position);
					bundle.putInt("imageCount", imageAdapter.imagesArray.size());
					// The pager also receives the tapped word id, read from widArray at the same
					// index.
					bundle.putString("wid", imageAdapter.widArray.get(position));
					fragment.setArguments(bundle);
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.container, fragment);
					fragmentTransaction.addToBackStack("null");
					fragmentTransaction.commit();
				}
			}
		});

		// This needs gridView, deleteButton and imageAdapter assigned above, because it fills the
		// grid and sets button visibility.
		reloadFavorite();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume resets the screen to viewing mode, with delete-all hidden and the delete
		// signs removed.
		deleteMode = false;
		deleteButton.setImageResource(R.drawable.favorite_deleteall);
		deleteAllButton.setVisibility(View.INVISIBLE);
		imageAdapter.setHideDeleteSign();
		gridView.invalidateViews();
	}

	/**
	 * Removes the favorite at the tapped position by its wid. Once the do-not-show-again key
	 * exists, deletion is immediate; otherwise a dialog with a checkbox asks first.
	 */
	public void deleteFavorite(int position) {
		final String wid = imageAdapter.widArray.get(position);

		View checkBoxView = View.inflate(getActivity(),
				R.layout.checkbox_alertdialog_history, null);
		CheckBox checkBox = (CheckBox) checkBoxView
				.findViewById(R.id.checkbox);
		// Checking the box stores the key at once, before OK or Cancel is pressed, so later
		// confirmations stay suppressed even if this deletion is cancelled. Unchecking never
		// removes the key.
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getActivity());

						if (isChecked
								&& !prefs
										.contains("delete_favorite_do_not_show_again")) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean(
									"delete_favorite_do_not_show_again", true);
							editor.apply();
						}
					}
				});

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Only the presence of the key is tested, not its stored value.
		if (!prefs.contains("delete_favorite_do_not_show_again")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.delete_current_favorite_title))
					.setMessage(
							getString(R.string.delete_current_favoriete_message))
					.setView(checkBoxView)
					.setPositiveButton(getString(R.string.OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The wid was captured when the dialog was built, so the
									// deletion targets the tapped item.
									myDatabase.deleteFavoritesByWid(wid);
									reloadFavorite();
								}
							})
					.setNegativeButton(getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();
		} else {
			myDatabase.deleteFavoritesByWid(wid);
			reloadFavorite();
		}

	}

	private void reloadFavorite() {
		imageAdapter.clear();

		ArrayList<Map<String, String>> resultDict = myDatabase
				.selectAllFavorites();
		if (resultDict.size() != 0) {
			favoriteEmpty = false;

			for (Map<String, String> wordInfo : resultDict) {
				String wid = wordInfo.get("wid");
				imageAdapter.widArray.add(wid);

				int resourceId = getResources().getIdentifier(wid, "drawable",
						getActivity().getPackageName());
				String uri = "drawable://" + String.valueOf(resourceId);

				imageAdapter.imagesArray.add(uri);

				String imageDesc = wordInfo.get("beitie");
				imageAdapter.imageDescArray.add(imageDesc);

			}
		} else {
			favoriteEmpty = true;
		}

		imageAdapter.notifyDataSetChanged();

		gridView.invalidate();

		// With no favorites both delete controls are hidden. Otherwise only the toggle is shown,
		// because delete-all appears only in delete mode.
		if (favoriteEmpty) {
			deleteButton.setVisibility(View.INVISIBLE);
			deleteAllButton.setVisibility(View.INVISIBLE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
