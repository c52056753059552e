/*
 * Runs a practice screen where the user draws with a finger over a decrypted word image and a grid
 * overlay. It has controls to step through selected words, toggle the image and the grid, clear,
 * save, share and set the stroke width. onCreateView wires every control. Words come either from
 * one resource id in the arguments or from the SelectedWordsHelper lists after SelectWordsFragment
 * reports back through onActivityResult. updateView reloads the image and the character at
 * currentIndex. Save and share pass a storage permission check whose codes 101 and 102 are mapped
 * back in onRequestPermissionsResult, and at register level 0 clears are counted toward loading an
 * interstitial.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.io.ByteStreams;
import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.SmartImageView;
import com.norrofen.wangxizhishufazidian.utils.ConfigUtils;
import com.norrofen.wangxizhishufazidian.utils.SingleToast;
import com.norrofen.wangxizhishufazidian.utils.Utilities;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.InputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LinmoFragment extends Fragment{
	
	private FingerDrawView fdv;
	/**
	 * True while the word image is meant to be shown; the show button flips it and swaps its own
	 * icon to match.
	 */
	private boolean showBackground = true;
	private SmartImageView smartImageView;
	private LinearLayout linmoMenu;
	/**
	 * Position in the parallel SelectedWordsHelper lists; the arrow handlers keep it between 0 and
	 * the last index.
	 */
	private int currentIndex = 0;
	private TextView currentHanzi;
	
	/**
	 * False means the grid overlay is visible; the grid button flips it and plays the matching
	 * animation.
	 */
	private boolean hideMizige = false;
	
	/**
	 * Both stay null unless the register level was 0 when the view was created;
	 * loadAdEveryTenTimes checks the same level before touching them.
	 */
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_linmo, container, false);

		// Ads are set up only at register level 0; the listener shows the interstitial as soon as
		// a load started by loadAdEveryTenTimes completes.
		if(Utilities.getRegisterLevel(getActivity()) == 0){
			// Create ad request. 
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
			adRequest = new AdRequest.Builder().build();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
			});
		}
		
		fdv = (FingerDrawView) rootView.findViewById(R.id.fingerdrawview);
		smartImageView = (SmartImageView) rootView.findViewById(R.id.background_image);
		linmoMenu = (LinearLayout) rootView.findViewById(R.id.linmo_menu);
		currentHanzi = (TextView) rootView.findViewById(R.id.current_hanzi);
		Bundle bundle = this.getArguments();
		// With a single image resource id in the arguments, that word is shown at once and the
		// navigation menu is hidden.
		if (bundle != null) {
			if(bundle.containsKey("imageResourceId")){
				int resourceId = bundle.getInt("imageResourceId");
				setBackgroundWordImage(resourceId);
				showNavigationMenu(false);
			}
		}

		ImageView nextArrow = (ImageView) rootView.findViewById(R.id.next_arrow);
		nextArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stepping past the end is undone: with 3 words at index 2, the index becomes 3,
				// equals the size, goes back to 2 and a message shows. updateView still runs, so
				// the drawing is cleared either way.
				currentIndex ++;
				if(currentIndex == SelectedWordsHelper.getInstance().resourceIdArray.size()){
					currentIndex --;
					showMessage(getString(R.string.already_last_one), 500);
				}
				updateView();
			}
		});
		ImageView previousArrow = (ImageView) rootView.findViewById(R.id.previous_arrow);
		previousArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Going below zero is clamped back to 0 with a message; updateView still reloads
				// the first word and clears the drawing.
				currentIndex --;
				if(currentIndex<0){
					currentIndex = 0;
					showMessage(getString(R.string.already_first_one), 500);
				}
				updateView();
			}
		});
		
		final SmartImageView mizige = (SmartImageView) rootView.findViewById(R.id.mizige);
		//淡入动画
		final Animation animationZoomFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_fade_in);
		//淡出动画
		final Animation animationZoomFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_fade_out);
		// Decodes the grid bitmap off the main thread, then sets it and plays the fade-in back on
		// the main thread.
		new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... paras) {
				return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.linmo_mizige);
             
            }
            
             @Override
            protected void onPostExecute(Bitmap result) {
				mizige.setImageBitmap(result);
				mizige.startAnimation(animationZoomFadeIn);
            }
        }.execute();	
		
		final ImageView showBackgroundButton = (ImageView) rootView.findViewById(R.id.show_icon);
		showBackgroundButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showBackground = !showBackground;
				if(showBackground){
					showBackgroundButton.setImageResource(R.drawable.background_visible);
				}
				else{
					showBackgroundButton.setImageResource(R.drawable.background_invisible);
				}
				showBackgroundImage(showBackground);
			}
		});
		
		RelativeLayout gridButton = (RelativeLayout) rootView.findViewById(R.id.linmo_grid);
		gridButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMizige = !hideMizige;
				if(hideMizige){
					mizige.startAnimation(animationZoomFadeOut);
					mizige.setVisibility(View.INVISIBLE);
				}
				else{
					mizige.startAnimation(animationZoomFadeIn);
					mizige.setVisibility(View.VISIBLE);
				}
			}
		});
		
		RelativeLayout clearButton = (RelativeLayout) rootView.findViewById(R.id.linmo_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each clear counts once toward the interstitial threshold kept in
				// loadAdEveryTenTimes.
				fdv.clear();
				// redraw view
				fdv.invalidate();
				loadAdEveryTenTimes();
			}
		});
			
		RelativeLayout saveButton = (RelativeLayout) rootView.findViewById(R.id.linmo_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					saveImage();
				} else {
					// 102 is the save code; onRequestPermissionsResult maps it back to
					// saveImage().
					requestPermission(102);
				}
			}
		});
		
		RelativeLayout shareButton = (RelativeLayout) rootView.findViewById(R.id.linmo_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					shareImage();
				} else {
					// 101 is the share code; onRequestPermissionsResult maps it back to
					// shareImage().
					requestPermission(101);
				}
			}
		});

		RelativeLayout selectWordsButton = (RelativeLayout) rootView.findViewById(R.id.linmo_select_words);
		selectWordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectWordsFragment selectWordsFragment = new SelectWordsFragment();
				FragmentManager fragmentManager = getFragmentManager();
				// onActivityResult acts only on request code 1, which matches this target code.
				selectWordsFragment.setTargetFragment(LinmoFragment.this, 1);
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Using add rather than replace keeps this fragment, and its drawing, alive under
				// the selection screen. The back stack entry lets Back return to it.
				ft.add(R.id.container, selectWordsFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		final Spinner strokeWidthSpinner = (Spinner) rootView.findViewById(R.id.strokeWidthSpinner);

		String[] strokeWidthArray = getResources().getStringArray(R.array.stroke_width);
		ArrayList<String> widthTextList = new ArrayList<String>(Arrays.asList(strokeWidthArray));
		LinmoWidthAdapter linmoWidthAdapter = new LinmoWidthAdapter(getActivity(), widthTextList);
		strokeWidthSpinner.setAdapter(linmoWidthAdapter);
		// Index 1 (MEDIAN) is the default, and its tick is marked at once so the dropdown shows it
		// before any selection event.
		strokeWidthSpinner.setSelection(1);//默认选择
		markWidthSpinnerSelect(1);
		//选择
		strokeWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Maps position 0, 1 or 2 to SMALL, MEDIAN or BIG; any other position falls back
				// to MEDIAN and ticks row 1.
				int selectIndex = strokeWidthSpinner.getSelectedItemPosition();
				switch(selectIndex){
					case 0:
						fdv.setStrokeWidth(STROKEWIDTH.SMALL);
						markWidthSpinnerSelect(selectIndex);
						break;
					case 1:
						fdv.setStrokeWidth(STROKEWIDTH.MEDIAN);
						markWidthSpinnerSelect(selectIndex);
						break;
					case 2:
						fdv.setStrokeWidth(STROKEWIDTH.BIG);
						markWidthSpinnerSelect(selectIndex);
						break;
					default:
						fdv.setStrokeWidth(STROKEWIDTH.MEDIAN);
						markWidthSpinnerSelect(1);
						break;
				}		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		//设置线宽
		RelativeLayout lineWidthButton = (RelativeLayout) rootView.findViewById(R.id.linmo_width);
		lineWidthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button only opens the spinner's dropdown; the width itself changes in the
				// selection listener above.
				strokeWidthSpinner.performClick();
			}
		});
		ImageView backArrow = (ImageView)rootView.findViewById(R.id.back_arrow) ;
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		return rootView;
	}
	
	/**
	 * AndPermission sends the answer back through onRequestPermissionsResult with the same code.
	 */
	private void requestPermission(final int requestCode) {
		AndPermission.with(this)
				.requestCode(requestCode)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.send();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only 101 (share) and 102 (save) are handled; a denial shows a toast for the matching
		// action.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantPermissions) {
				if (requestCode == 101) {
					shareImage();
				} else if (requestCode == 102) {
					saveImage();
				}
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				if (requestCode == 101) {
					SingleToast.show(getActivity(), getString(R.string.share_failed_by_permission), Toast.LENGTH_SHORT);
				} else if (requestCode == 102) {
					SingleToast.show(getActivity(), getString(R.string.save_failed_by_permission), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void saveImage(){
		// The drawing view gets a white background only for the duration of the save and goes back
		// to transparent right after.
		fdv.setBackgroundResource(android.R.color.white);
		fdv.saveImage();
		fdv.setBackgroundResource(android.R.color.transparent);
		showMessage(getString(R.string.save_to_album), 500);
	}

	private void shareImage(){
		// Uses the same white-then-transparent switch as saveImage, around taking the bitmap and
		// sharing it with a title of 来自 plus the app name.
		fdv.setBackgroundResource(android.R.color.white);
		Bitmap linmoBitmap = fdv.getLinmoImage();

		// share words
		String appName = Utilities.getAppName(getActivity());
		String title = "来自"+appName;
		Utilities.shareImage(getActivity(), linmoBitmap, title);

		fdv.setBackgroundResource(android.R.color.transparent);
	}
	
	private void showBackgroundImage(boolean show){
		// Fades the word image in or out over 500 ms instead of switching it at once.
		if(show){
			com.norrofen.wangxizhishufazidian.utils.AnimationUtils.fadeIn(smartImageView, 500);
		}
		else{
			com.norrofen.wangxizhishufazidian.utils.AnimationUtils.fadeOut(smartImageView, 500);
		}
	}

	@Override 
	public void onResume(){
		super.onResume();
		// Resets every width flag to false, so no row is ticked until markWidthSpinnerSelect runs
		// again.
		LinmoWidthMarker.restore();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 1 with result code 1, and only when the wordSelected extra is
		// true; it then shows the menu and loads the first word.
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			boolean changed = bundle.getBoolean("wordSelected");
			if (changed) {
				// A new pick starts at its first word.
				currentIndex = 0;
				showNavigationMenu(true);
				updateView();
			}
		}
	}

	/**
	 * Keeps exactly one flag true; selectIndex must be 0, 1 or 2 to fit the three-slot array.
	 */
	private void markWidthSpinnerSelect(int selectIndex) {
		LinmoWidthMarker.restore();
		LinmoWidthMarker.selectFlag[selectIndex] = true;
	}

	private void setBackgroundWordImage(int resourceId){
		// The raw resource is stored AES-encrypted: its bytes are read whole, decrypted with the
		// fixed key and decoded as a bitmap.
		InputStream inputStream = getResources().openRawResource(resourceId);
		Bitmap bitmap = null;
		try{
			String key = "!@#&*%45fdsfunke";
			Key k = new SecretKeySpec(key.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, k);
			byte[] bytes = ByteStreams.toByteArray(inputStream);
			byte[] decryptedBytes = c.doFinal(bytes);
			bitmap = BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length);
		}catch(Exception e){
		}
		// If any step above throws, bitmap stays null and the image view is set to null.
		smartImageView.setImageBitmap(bitmap);
	}

	private void showNavigationMenu(boolean show){
		if(show){
			linmoMenu.setVisibility(View.VISIBLE);
		}
		else{
			// INVISIBLE keeps the menu's space in the layout, unlike GONE.
			linmoMenu.setVisibility(View.INVISIBLE);
		}
	}	

	private void updateView() {
		// Clears the previous drawing first. The resource id and the character are read at the
		// same index, so the two lists must stay aligned.
		fdv.clear();
		int imageResourceId = SelectedWordsHelper.getInstance().resourceIdArray.get(currentIndex);
		setBackgroundWordImage(imageResourceId);
		String hanzi = SelectedWordsHelper.getInstance().hanziArray.get(currentIndex);
		currentHanzi.setText(hanzi);
	}

	private void showMessage(String message, int milliSeconds) {
		// LENGTH_SHORT is only the upper bound; the delayed cancel cuts the toast to milliSeconds,
		// which is 500 at every call here.
		final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, milliSeconds);
	}
	
	private void displayInterstitial(){
		// Called from onAdLoaded; show runs only for an ad that reports it has loaded.
		if (interstitial.isLoaded()) { 
			interstitial.show(); 
		} 
	}
	
	private void loadAdEveryTenTimes(){
		if(Utilities.getRegisterLevel(getActivity()) == 0){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = preferences.edit();
			String key = "linmo_count";
			// The first clear stores 1, and each later clear adds one. When the count equals
			// ConfigUtils.LINMO_COUNT_SHOW_ADS, a load starts and 0 is stored. If the threshold
			// were 3, the stored values would run 1, 2, then load and 0, then 1, 2, load again.
			if(!preferences.contains(key)){
				editor.putInt(key, 1);
			}
			else{
				int times = preferences.getInt(key, 0);
				times++;
				if(times == ConfigUtils.LINMO_COUNT_SHOW_ADS){
					interstitial.loadAd(adRequest);
					times = 0;
				}
				editor.putInt(key, times);
			}
			editor.apply();
		}
	}
}
