/*
 * Pages through every search result at full size. It builds one DanziFullImageFragment per entry,
 * passing the index plus that entry's wid and hanzi from the SearchImageAdapter singleton. The
 * pages sit in a ViewPager run by the child fragment manager, which opens at "selectedImageIndex"
 * and keeps a "current / total" label up to date. A touch listener compares where a gesture starts
 * and ends and shows a brief toast when the user swipes past either end or when there is only one
 * image. "imageCount" must not exceed the length of the singleton's lists.
 */
package com.norrofen.wangxizhishufazidian.search;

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
 * Create View Pager for full image view
 */
public class DanziViewPager extends Fragment {

    private ArrayList<Fragment> fragments;
    private TextView pageNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_danzi, container, false);

        // getArguments() is used without a null check, so this fragment must always be created
        // with arguments.
        int imageCount = getArguments().getInt("imageCount");
        final int startPosition = getArguments().getInt("selectedImageIndex");

        // All page fragments are built up front, so memory grows with the number of results.
        fragments = new ArrayList<>(imageCount);

        for (int i=0; i<imageCount; ++i) {
            DanziFullImageFragment fragment = new DanziFullImageFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("resourceId", i);

            //Pass the wid of the word image
            String wid = SearchImageAdapter.getInstance().widArray.get(i);
            bundle.putString("wid", wid);

            String hanzi = SearchImageAdapter.getInstance().hanziArray.get(i);
            bundle.putString("hanzi", hanzi);

            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pageNumber = (TextView)view.findViewById(R.id.page_number);

        String pageCount = String.valueOf(imageCount);
        // The label is 1-based: selectedImageIndex 0 with 5 images shows "1 / 5".
        String pageIndex = String.valueOf(startPosition + 1);
        pageNumber.setText(pageIndex + " / " + pageCount);

        //Create the FragmentPagerAdapter based on class MyPageAdapter
        MyPageAdapter pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.danzi_viewpager);
        // The adapter uses getChildFragmentManager, so the page fragments are nested inside this
        // fragment.
        viewPager.setAdapter(pageAdapter);

        // The start item is set after setAdapter so that the position exists in the pager.
        viewPager.setCurrentItem(startPosition);

        //Display Toast to alert user about no more words
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentX = event.getX();

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The down position is kept in the listener's own field so that the
                        // matching up event can compare against it.
                        startSwipeX = currentX;
                        break;
                    case MotionEvent.ACTION_UP:
                        // With one page, every up event shows the message, including a plain tap
                        // with no movement.
                        if (viewPager.getAdapter().getCount() == 1) {
                            showMessage(getString(R.string.only_one_image), 500);
                            break;
                        }

                        // Moving right means going back. For example, down at x=100 and up at
                        // x=300 on item 0 shows "already first".
                        if(startSwipeX < currentX && viewPager.getCurrentItem() == 0) {
                            showMessage(getString(R.string.already_first_one), 500);
                            break;
                        }

                        // Moving left on the last item, for example down at 300 and up at 100 on
                        // item count-1, shows "already last".
                        if(startSwipeX > currentX && viewPager.getCurrentItem() ==
                                viewPager.getAdapter().getCount() - 1) {
                            showMessage(getString(R.string.already_last_one), 500);
                            break;
                        }
                    // When no ACTION_UP check matches, execution falls through to here and only
                    // breaks.
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so paging still works while
                // the toasts show.
                return false;
            }
            private float startSwipeX;
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String currentPage = String.valueOf(position + 1);
                // The total comes from fragments.size(), which equals imageCount.
                String totalPage = String.valueOf(fragments.size());
                String pageString = currentPage + " / " + totalPage;
                pageNumber.setText(pageString);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView backArrow = (ImageView)view.findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Position maps directly onto the list built in onCreateView, and the page count is that
     * list's size.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        MyPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    //Function to show a short Toast and cancel it after the given time
    private void showMessage(String message, int milliSeconds) {
        // The toast is requested as LENGTH_SHORT and then cancelled after milliSeconds, so a call
        // with 500 hides it after about half a second.
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
        // The Handler binds to the calling thread's looper, which is the UI thread for these touch
        // callbacks.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, milliSeconds);
    }
}
