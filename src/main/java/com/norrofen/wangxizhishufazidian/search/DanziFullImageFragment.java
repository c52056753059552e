/*
 * Shows one character image at full size, with its caption below. The image and caption are chosen
 * by an index into the shared SearchImageAdapter lists. The arguments "resourceId" (that index),
 * "wid" and "hanzi" come from DanziViewPager, and those lists must still hold an entry at the
 * index when the view is built. One button opens LinmoFragment on top with the drawable named by
 * wid. Another shares the shown image once write-storage permission is granted, going through
 * AndPermission with request code 101 when it is not yet held. A third adds wid to favorites in
 * MyDatabase unless it is already there.
 */
package com.norrofen.wangxizhishufazidian.search;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.utils.SingleToast;
import com.norrofen.wangxizhishufazidian.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class DanziFullImageFragment extends Fragment {
    /**
     * Index into SearchImageAdapter's parallel lists, read from the "resourceId" argument.
     */
    private int position;
    private String wid;
    private String hanzi;

    private ImageView imageView;

    public DanziFullImageFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: index 0, and null wid and hanzi.
        if (bundle != null) {
            position = bundle.getInt("resourceId");
            wid = bundle.getString("wid");
            hanzi = bundle.getString("hanzi");
        }

        View v = inflater.inflate(R.layout.danzi_fullimage, container, false);
        imageView = (ImageView) v.findViewById(R.id.full_image_view);


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoader.getInstance().displayImage(SearchImageAdapter.getInstance().imagesArray.get(position),
                imageView, options);


        ImageView linmoButton = (ImageView)v.findViewById(R.id.danzi_menu_linmo);
        linmoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIdentifier returns 0 when no drawable is named wid, and that 0 is passed on
                // to LinmoFragment unchanged.
                int imageResourceId = getResources().getIdentifier(wid, "drawable", getActivity().getPackageName());

                LinmoFragment fragment = new LinmoFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("imageResourceId", imageResourceId);
                bundle.putString("hanzi", hanzi);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add rather than replace keeps this page underneath, and addToBackStack lets Back
                // remove LinmoFragment and return here.
                fragmentTransaction.add(R.id.container, fragment);
                fragmentTransaction.addToBackStack("null");
                fragmentTransaction.commit();
            }
        });

        ImageView shareButton = (ImageView) v.findViewById(R.id.danzi_menu_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the permission already held the image is shared at once; otherwise the
                // request path calls shareImage only after the grant arrives.
                if(AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                   shareImage();
                } else {
                    requestPermission();
                }
            }
        });

        ImageView addToFavoriteButton = (ImageView) v.findViewById(R.id.danzi_menu_favorite);
        addToFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDatabase myDatabase = MyDatabase.getInstance(getActivity());
                // The duplicate check keeps the same wid from being inserted twice; either way the
                // user gets a toast.
                if(myDatabase.hasFavorite(wid)) {
                    Toast.makeText(getActivity(), getString(R.string.favorite_alreay_contain),
                            Toast.LENGTH_SHORT).show();
                } else {
                    myDatabase.insertFavorite(wid);
                    Toast.makeText(getActivity(), getString(R.string.add_to_favorite),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView textView = (TextView) v.findViewById(R.id.image_desc);
        String imageDesc = SearchImageAdapter.getInstance().imageDescArray.get(position);
        textView.setText(imageDesc);

        return v;
    }

    private void requestPermission() {
        // Request code 101 must match the checks in onRequestPermissionsResult, or a grant would
        // never lead to sharing.
        AndPermission.with(this)
                .requestCode(101)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // AndPermission sorts the raw result into onSucceed or onFailed; both ignore request codes
        // other than 101.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == 101) {
                    shareImage();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 101) {
                    SingleToast.show(getActivity(), getString(R.string.share_failed_by_permission), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void shareImage() {
        // The bitmap comes from the ImageView, not from the resource URI, and is shared with hanzi
        // passed along.
        Bitmap bitmap = Utilities.getBitmapFromView(imageView);
        Utilities.shareImage(getActivity(), bitmap, hanzi);
    }
}
