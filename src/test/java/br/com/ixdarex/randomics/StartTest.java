package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.ixdarex.randomics.activity.SlidingRandomicsActivity;
import br.com.ixdarex.randomics.helpapis.CircleIndicator;
import br.com.ixdarex.randomics_full.activity.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void fourPagesAndTheDotsFollow() {
        SlidingRandomicsActivity activity = Robolectric.setupActivity(SlidingRandomicsActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager_default);
        CircleIndicator indicator = activity.findViewById(R.id.indicator_default);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        int[] pageViews = {R.id.anim, R.id.frag_c8, R.id.compositeBt1, R.id.compositeBt1};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            android.view.View dot = indicator.getChildAt(page);
            assertEquals(activity.getResources().getDrawable(R.drawable.randomics_selected_radius).getConstantState(),
                    dot.getBackground().getConstantState());
        }
    }
}
