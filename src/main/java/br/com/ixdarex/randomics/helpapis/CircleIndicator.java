/*
 * Draws one dot per page of a ViewPager in a centered horizontal row and animates the dot for the
 * current page. The constructors set fallback ids, then initialize reads any XML attributes, and
 * applyDefaults fills unset sizes and loads two Animator instances. setViewPager builds the dots
 * through createIndicators, registers this view as a page-change listener and calls
 * onPageSelected. onPageSelected moves the selection using the two shared animators and the
 * currentPosition field. Call setViewPager before setOnPageChangeListener, which throws otherwise,
 * and before any page event arrives, because onPageSelected reads pager.
 */
package br.com.ixdarex.randomics.helpapis;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import br.com.ixdarex.randomics_full.activity.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pixel margin put on both the left and right of every dot. Here -1 means unset, and
     * applyDefaults replaces any negative value with dpToPx(15).
     */
    private int itemMargin;

    /**
     * Dot width and height in pixels. As with the margin, a negative value is replaced by
     * dpToPx(15).
     */
    private int itemWidth;

    private int itemHeight;

    private int selectedAnimatorId;

    /**
     * A value of 0 means no separate animator was given, so applyDefaults builds the unselected
     * animator by reversing the selected one.
     */
    private int unselectedAnimatorId;

    private int selectedDrawableId;

    private int unselectedDrawableId;


    /**
     * Index of the dot now drawn as selected. onPageSelected unselects this child before it
     * selects the new one.
     */
    private int currentPosition;


    private ViewPager pager;

    /**
     * A single Animator instance is shared by every dot and retargeted on each use. Callers
     * therefore end a running animation before they start it on another dot.
     */
    private Animator selectedAnimator;

    private Animator unselectedAnimator;

    public CircleIndicator(Context context) {
        super(context);
        itemMargin  = -1;
        itemWidth  = -1;
        itemHeight  = -1;
        selectedAnimatorId  = R.animator.scale_with_alpha;
        unselectedAnimatorId = 0;
        selectedDrawableId = R.drawable.randomics_selected_radius;
        unselectedDrawableId = R.drawable.randomics_radius;
        currentPosition = 0;
        // With null attributes readAttributes returns at once, so the defaults set just above stay
        // in place.
        initialize(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemMargin  = -1;
        itemWidth  = -1;
        itemHeight  = -1;
        selectedAnimatorId  = R.animator.scale_with_alpha;
        unselectedAnimatorId = 0;
        selectedDrawableId = R.drawable.randomics_selected_radius;
        unselectedDrawableId = R.drawable.randomics_radius;
        currentPosition = 0;
        initialize(context, attrs);
    }

    /**
     * Each call ends the shared animator if it is running, adds a new dot of itemWidth by
     * itemHeight with equal side margins, and plays the animator on that dot. For unselected dots
     * this plays the reversed animation, so every dot settles in its proper state.
     */
    private void addIndicator(int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        addView(indicator, itemWidth, itemHeight);
        // addView has already attached LinearLayout.LayoutParams, so the cast holds. The margins
        // can only be set after the view is added.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        indicator.setLayoutParams(lp);
        animator.setTarget(indicator);
        animator.start();
    }

    private void applyDefaults(Context context) {
        // Rounding example: at density 2.0, dpToPx(15) gives (int)(30 + 0.5) = 30 pixels.
        itemWidth = itemWidth < 0 ? dpToPx(15) : itemWidth;
        itemHeight = itemHeight < 0 ? dpToPx(15) : itemHeight;
        itemMargin = itemMargin < 0 ? dpToPx(15) : itemMargin;
        selectedAnimatorId = selectedAnimatorId == 0 ? R.animator.scale_with_alpha : selectedAnimatorId;
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorId);
        // With no reverse animator id, a second copy of the selected animator runs through
        // ReverseInterpolator. Losing the selection then plays the selection animation backwards.
        if (unselectedAnimatorId == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context,selectedAnimatorId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context,unselectedAnimatorId);
        }
        selectedDrawableId = selectedDrawableId == 0 ? R.drawable.white_radius : selectedDrawableId;
        // An unset unselected drawable falls back to the selected one, so the two states differ
        // only by animation.
        unselectedDrawableId = unselectedDrawableId == 0 ? selectedDrawableId : unselectedDrawableId;
    }

    private void initialize(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attributes are read before defaults are applied, because applyDefaults only fills the
        // gaps that the attributes leave.
        readAttributes(context, attrs);
        applyDefaults(context);
    }

    private void createIndicators(ViewPager viewPager) {
        // Clearing first lets setViewPager rebuild from scratch. With no adapter or zero pages the
        // row stays empty.
        removeAllViews();
        if (viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Index 0 always starts selected, whatever the current page is; the onPageSelected call in
        // setViewPager then moves the selection to the current page.
        addIndicator(selectedDrawableId, selectedAnimator);
        for (int i = 1; i < count; i++) {
            addIndicator(unselectedDrawableId, unselectedAnimator);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, br.com.ixdarex.common.resources.R.styleable.CircleIndicator);
        // Missing dimensions come back as -1 and are filled in later.
        itemWidth  = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        itemHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        itemMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);
        // The fallbacks match the constructors. The reverse animator defaults to 0, so the
        // reversed copy is used.
        selectedAnimatorId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
        unselectedAnimatorId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);
        selectedDrawableId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.randomics_selected_radius);
        unselectedDrawableId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.randomics_radius);
        // The TypedArray is recycled only after every value has been read from it.
        typedArray.recycle();
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, density 1.5 and
        // 15dp give (int)(22.5 + 0.5) = 23.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Left empty because only completed page selections change the dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Moves the selected indicator to the given page
    @Override
    public void onPageSelected(int position) {

        // With no adapter or no pages there are no dots to update. Returning here avoids
        // getChildAt giving null.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() <= 0) {
            return;
        }
        // Ending both animators first makes any running animation jump to its end values, so no
        // dot is left half-animated when the animator is retargeted.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }
        // The old dot is unselected before the new one is selected. When position equals
        // currentPosition, as in setViewPager on page 0, that dot therefore ends selected. position
        // must be within the dot count.
        View currentIndicator = getChildAt(currentPosition);
        currentIndicator.setBackgroundResource(unselectedDrawableId);
        unselectedAnimator.setTarget(currentIndicator);
        unselectedAnimator.start();
        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedDrawableId);
        selectedAnimator.setTarget(selectedIndicator);
        selectedAnimator.start();
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Registers an extra listener on the pager. Removing it first keeps the same listener from
        // being added twice. Throws NullPointerException until setViewPager has been called.
        if (pager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pager.removeOnPageChangeListener(onPageChangeListener);
        pager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        // The dots are built with dot 0 selected, then the current item is passed to
        // onPageSelected, so the selection moves to the matching dot.
        currentPosition = 0;
        createIndicators(view);
        // Removing this listener before adding it keeps a single registration when setViewPager is
        // called again with the same pager.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    // Runs the selected animation backwards for indicators that lose the selection
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Maps input 0 to 1 and 1 to 0. For example, 0.25 becomes 0.75, so the animation runs
            // from its end values back to its start.
            return Math.abs(1.0f - input);
        }
    }
}
