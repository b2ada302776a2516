/*
 * Builds a button from an image above two CompositeText lines. The image swaps between normal and
 * selected drawables as select and unselect change the selected flag. An enlarged attribute
 * resizes the image to a square taken from SlidingRandomicsActivity at construction. subMenuBts is
 * an empty list that callers fill through getSubMenuBts.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ixdarex.randomics.activity.SlidingRandomicsActivity;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;

public class CompositeBt extends LinearLayout {

    private CompositeText topText, bottomText;
    private ImageView image;

    private ArrayList<CompositeBt> subMenuBts;
    private int normalImageId, selectedImageId;
    private boolean selected;
    /**
     * Each constructor assigns this flag before initView, because initView reads it.
     */
    private boolean enlarged;

    public CompositeBt(Context context) {
        super(context);
        enlarged = false;

        initView(context,null);
    }

    public CompositeBt(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, br.com.ixdarex.common.resources.R.styleable.CompositeBt);
        // getString returns null when the attribute is absent, and parseBoolean(null) is false.
        // Only the text "true", in any letter case, enlarges the image.
        enlarged = Boolean.parseBoolean(attributes.getString(R.styleable.CompositeBt_enlarged));
        attributes.recycle();

        initView(context,attrs);

    }

    private void initView(Context context, AttributeSet attrs){
        subMenuBts = new ArrayList<CompositeBt>();
        normalImageId = R.drawable.bt_num;
        selectedImageId = R.drawable.bt_num_selected;
        selected = false;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.composite_bt, this);

        topText = (CompositeText) v.findViewById(R.id.l1);
        bottomText = (CompositeText) v.findViewById(R.id.l2);
        image = (ImageView) v.findViewById(R.id.img);
        // selected has just been set to false, so the normal image is shown.
        setImage(selected?selectedImageId:normalImageId);

        if(enlarged){
            // The size is read once, at construction, from
            // SlidingRandomicsActivity.enlargedImageSizePx.
            LayoutParams parms = new LayoutParams(SlidingRandomicsActivity.enlargedImageSizePx,
                    SlidingRandomicsActivity.enlargedImageSizePx);
            parms.gravity = Gravity.CENTER;

            image.setLayoutParams(parms);
            image.requestLayout();
        }

    }

    public void unselect() {
        selected = false;
        setImage(normalImageId);
    }

    public void setImageIds(int normalId, int selectedId){
        // Only the ids are stored. The displayed image changes at the next select or unselect.
        normalImageId = normalId;
        selectedImageId = selectedId;
    }

    public void setTexts(String t1, String t2){
        topText.setText(t1);
        // setTexts shows the second line, while setText hides it. The last of the two calls
        // decides the line count.
        bottomText.setVisibility(VISIBLE);
        bottomText.setText(t2);
        topText.requestLayout();
        bottomText.requestLayout();
    }

    public void select() {
        selected = true;
        setImage(selectedImageId);
    }

    public ArrayList<CompositeBt> getSubMenuBts() {
        return subMenuBts;
    }

    public void setImage(int image_id){
        image.setImageResource(image_id);
    }

    public void setText(String text){
        topText.setText(text);
        bottomText.setVisibility(GONE);
        topText.requestLayout();
    }
}
