/*
 * Hosts a swipeable pager of tab fragments with a circle indicator tied to it. Each tab is first
 * offered the back press and is told a menu type when its page is selected. On creation it also
 * computes one pixel size that any code can read through a static field. The adapter is created in
 * onCreate, so back presses and page changes rely on onCreate having run.
 */
package br.com.ixdarex.randomics.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import br.com.ixdarex.randomics.generator.TabPagerAdapter;
import br.com.ixdarex.randomics.helpapis.CircleIndicator;
import br.com.ixdarex.randomics_full.activity.R;

public class SlidingRandomicsActivity extends FragmentActivity {

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    public void onBackPressed() {

        // The current tab gets the back press first; only when it returns true does the activity
        // act, so a tab that returns false consumes it. From a later page, back returns to page 0,
        // and only on page 0 does it close the activity.
        if(pagerAdapter.tabs[viewPager.getCurrentItem()].handleBackPress()){
            if(viewPager.getCurrentItem() == 0){
                super.onBackPressed();
            }else{
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Static and overwritten by every onCreate, so it reflects the density of the most recently
     * created instance.
     */
    public static int enlargedImageSizePx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 45 dp to pixels with the current density, for example 90 px at density 2.0,
        // truncated toward zero by the int cast.
        enlargedImageSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

        setContentView(R.layout.viewpager_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager_default);


        final CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_default);
        // Create an adapter that knows which fragment should be shown on each page
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The menu type is the page index minus two, so page 0 gets -2, page 1 gets -1 and
                // page 2 gets 0.
                pagerAdapter.tabs[position].setMenuType(position - 2);
            }
        });

    }
}
