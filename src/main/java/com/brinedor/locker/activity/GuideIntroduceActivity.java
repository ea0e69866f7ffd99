/*
 * Shows a three-page swipeable introduction with a row of dot indicators, and leads to the main
 * screen from the last page. onCreate finds the pager and dot row, fills the per-page image and
 * title arrays, builds one dot per image, then attaches the adapter and a page listener. The
 * listener and createDots share currentPage so that exactly one dot is enabled at a time. The
 * adapter inflates each page; on the final page it shows an enter button that records the guide as
 * seen, starts MainActivity with a fade and finishes this screen.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

/**
 * Introductory guide pages; the last page leads to the main screen.
 */
public class GuideIntroduceActivity extends FullscreenActivity {


    /**
     * Drawable ids, one per page; its length sets the page count, the dot count and which page is
     * last.
     */
    private int[] guideImages;
    /**
     * String ids for the page titles, indexed in step with guideImages.
     */
    private int[] titleIds;
    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    /**
     * Index of the page whose dot is enabled; it starts at 0 so the first dot is lit when the dots
     * are built.
     */
    private int currentPage = 0;
    private LinearLayout dotsLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_welcome);

        // Order matters: the views must be found before createDots adds to dotsLayout, and
        // initData must run before createDots reads guideImages and before the adapter, otherwise
        // still null, is set on the pager.
        findViews();
        initData();
        createDots();
        viewPager.setAdapter(adapter);
        addPageListener();
    }


    private void addPageListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Swiping from page 0 to page 1 disables dot 0, enables dot 1 and stores 1; this
                // relies on there being one dot per page.
                dotsLayout.getChildAt(currentPage).setEnabled(false);
                dotsLayout.getChildAt(position).setEnabled(true);

                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initData() {
        adapter = new GuidePagerAdapter();

        titleIds = new int[]{R.string.guid_title1, R.string.guid_title2, R.string.guid_title3};

        guideImages = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    }


    private void findViews() {

        viewPager = (ViewPager) findViewById(R.id.vp_root);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);

    }

    private void createDots() {

        View v;
        for (int i = 0; i < guideImages.length; i++) {


            v = new View(this);
            v.setBackgroundResource(R.drawable.point_bg);
            // Each dot is a 7 dp square; the gap set below is 15 raw pixels and goes on every dot
            // except the first.
            int px = AppUtils.dpToPx(getApplicationContext(), 7.0F);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(px, px);

            // 设置小圆点左右之间的间隔
            if (i != 0) {
                p.leftMargin = 15;
            }
            v.setLayoutParams(p);
            v.setEnabled(false);
            dotsLayout.addView(v);
            // Re-enables the current page's dot on every pass; with currentPage at 0, three images
            // give three dots of which only the first is enabled.
            dotsLayout.getChildAt(currentPage).setEnabled(true);

        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Pages are removed from and added to the ViewPager directly, through the
            // View-container overloads.
            viewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            RelativeLayout view = (RelativeLayout) View.inflate(GuideIntroduceActivity.this,
                    R.layout.guide_welcome_layout, null);

            SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.img_bg);
            RelativeLayout layLast = (RelativeLayout) view.findViewById(R.id.rel_last);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);

            // Only the last page, index 2 for three images, shows the enter block and hides its
            // title.
            if (position == guideImages.length - 1) {
                layLast.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);

                tvEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the guide-seen flag before opening the main screen; finish then
                        // takes the guide off the back stack.
                        PrefsHelper.putBoolean(AppKeys.guidePage, true);
                        Intent i = new Intent(GuideIntroduceActivity.this, MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.hold);
                        finish();

                    }
                });

            } else {
                layLast.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
            }

            try {
                imgView.setImageURI(Uri.parse("res:///" + guideImages[position]));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            tvTitle.setText(titleIds[position]);
            viewPager.addView(view);

            return view;
        }
    }

}
