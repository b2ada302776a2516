/*
 * Checks that the launcher activity opens a pager whose four pages match the indicator's four
 * dots, with page one's t1 text and its running frame animation. It then visits each page and
 * checks the expected view and the selected dot.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;

import br.com.ixdarex.randomics.helpapis.CircleIndicator;
import br.com.ixdarex.randomics_full.activity.R;

/** The launcher activity starts on four pages, and the indicator's dots follow the page. */
public class StartTest extends AppUser {

    @Test
    public void fourPagesAndTheDotsFollow() {
        ViewPager pager = device.activity.findViewById(R.id.viewpager_default);
        CircleIndicator indicator = device.activity.findViewById(R.id.indicator_default);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        assertTrue(device.texts().contains("t1: " + string(R.string.splash_t1)));
        assertTrue(((AnimationDrawable) ((ImageView) device.find("anim")).getDrawable()).isRunning());
        // Entry page - 1 names the view that must be found once page n is current; pages 3 and 4
        // both expect compositeBt1.
        String[] shown = {"anim", "frag_c8", "compositeBt1", "compositeBt1"};
        for (int page = 1; page <= 4; page++) {
            run("page " + page);
            device.find(shown[page - 1]);
            // Only the dot for the current page uses the selected drawable; on page 2, for
            // example, dot 1 is selected and dots 0, 2 and 3 are plain.
            for (int dot = 0; dot < 4; dot++)
                assertEquals(dot == page - 1 ? R.drawable.randomics_selected_radius : R.drawable.randomics_radius,
                        shadowOf(indicator.getChildAt(dot).getBackground()).getCreatedFromResId());
        }
        run("page 4");
        assertEquals(string(R.string.bt_roullete), text("l1"));
    }
}
