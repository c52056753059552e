/*
 * Shows one favorite image at full size with its description, and offers a button that opens
 * LinmoFragment for the same character. The image URI and the description are read by index from
 * the FavoriteImageAdapter singleton, so its lists must still hold the entries that the index
 * refers to.
 */
package com.norrofen.wangxizhishufazidian.favorite;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FavoriteFullImageFragment extends Fragment {
    private int position;
    private String wid;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // The index is read from the resourceId argument; without arguments, position stays 0 and
        // wid stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("resourceId");
            wid = bundle.getString("wid");
        }

        View v = inflater.inflate(R.layout.fragment_favorite_fullimage, container, false);

        ImageView imageView = (ImageView) v.findViewById(R.id.full_image_view);

        // Separate drawables cover loading, an empty URI and a failure. Images decode as ARGB_8888
        // and are scaled EXACTLY to the view's size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
        
        ImageLoader.getInstance().displayImage(FavoriteImageAdapter.getInstance().imagesArray.get(position), imageView, 
        		options
    	);

        ImageView linmoButton = (ImageView) v.findViewById(R.id.danzi_menu_linmo);
        linmoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource id is looked up from wid when the button is tapped. It is 0 if no
                // drawable has that name, and LinmoFragment receives that value.
                int imageResourceId = getResources().getIdentifier(wid, "drawable", getActivity().getPackageName());

                LinmoFragment fragment = new LinmoFragment();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putInt("imageResourceId", imageResourceId);
                fragment.setArguments(bundle);

                // The fragment is added on top and put on the back stack, so Back returns to this
                // image.
                fragmentTransaction.add(R.id.container, fragment);
                fragmentTransaction.addToBackStack("null");
                fragmentTransaction.commit();
            }
        });

        TextView textView = (TextView) v.findViewById(R.id.image_desc);
        // The caption uses the same index as the image above, so caption and picture match.
        String imageDesc = FavoriteImageAdapter.getInstance().imageDescArray.get(position);
        textView.setText(imageDesc);
        return v;
    }
}
