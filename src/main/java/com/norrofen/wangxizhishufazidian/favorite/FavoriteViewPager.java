/*
 * Builds a full-screen pager with one page per favorite image and keeps a "current / total" label
 * in step with the selected page. The caller's arguments give the page count and the start index.
 * Every page fragment is built up front and held in one list that both the adapter and the page
 * listener read. A touch listener compares where a drag began and ended, and shows a brief toast
 * when the user swipes past either end, while still letting the pager handle the gesture. The back
 * arrow hands control to the activity's back handling.
 */
package com.norrofen.wangxizhishufazidian.favorite;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.wangxizhishufazidian.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the favorite images, with a "current / total" label kept in step with the
 * selected page.
 */
public class FavoriteViewPager extends Fragment {
    private TextView pageNumber;
    /**
     * X of the latest ACTION_DOWN on the pager, kept between touch events so ACTION_UP can tell
     * the drag direction.
     */
    private float startSwipeX;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.viewpager_favorite, container, false);

        // Both arguments must be set by the caller. selectedImageIndex is 0-based, so index 2
        // of 5 images shows "3 / 5".
        int imageCount = getArguments().getInt("imageCount");
        int startPosition = getArguments().getInt("selectedImageIndex");

        // One page per image. Each page gets its own index as "resourceId", plus the page count
        // and its own wid.
        fragments = new ArrayList<>(imageCount);
        for (int i = 0; i < imageCount; ++i) {
            FavoriteFullImageFragment fragment = new FavoriteFullImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("resourceId", i);
            bundle.putInt("pageCount", imageCount);
            // Relies on the shared FavoriteImageAdapter's widArray holding at least imageCount
            // entries; a shorter list makes get(i) throw.
            bundle.putString("wid", FavoriteImageAdapter.getInstance().widArray.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pageNumber = (TextView) view.findViewById(R.id.page_number);
        String pageCount = String.valueOf(imageCount);
        String pageIndex = String.valueOf(startPosition + 1);
        // Set by hand because the page listener is only added after setCurrentItem below, so it
        // does not report the start page.
        pageNumber.setText(pageIndex + " / " + pageCount);

        final MyPageAdapter pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.favorite_viewpager);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(startPosition);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentX = event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startSwipeX = currentX;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (viewPager.getAdapter().getCount() == 1) {
                            showMessage(getString(R.string.only_one_image), 500);
                        } else if (startSwipeX < currentX && viewPager.getCurrentItem() == 0) {
                            showMessage(getString(R.string.already_first_one), 500);
                        } else if (startSwipeX > currentX && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                            showMessage(getString(R.string.already_last_one), 500);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still scrolls.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String currentPage = String.valueOf(position + 1);
                String totalPage = String.valueOf(fragments.size());
                String pageString = currentPage + " / " + totalPage;
                pageNumber.setText(pageString);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView backArrow = (ImageView) view.findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Shows a short toast and cancels it after milliSeconds, so 500 cuts it off sooner than
     * LENGTH_SHORT would. The Handler uses the calling thread's looper, here the UI thread.
     */
    private void showMessage(String message, int milliSeconds) {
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

    /**
     * FragmentPagerAdapter asks getItem only for positions it has not yet created in the child
     * FragmentManager; this one hands back the prebuilt fragments by index.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
