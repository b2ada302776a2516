/*
 * Splits text across two TextViews: the first character goes into the top view with font 1 and the
 * rest into the bottom view with font 0. getText joins the two parts back together.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixdarex.randomics.util.TypefaceLoader;
import br.com.ixdarex.randomics_full.activity.R;

public class CompositeText extends LinearLayout {

    private TextView topView, bottomView;

    public CompositeText(Context context) {
        super(context);

        initView(context, null);
    }

    public CompositeText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.composite_txt, this);
        v.isInEditMode();

        topView = (TextView) v.findViewById(R.id.c1);
        bottomView = (TextView) v.findViewById(R.id.c2);

        TypefaceLoader.applyFont(topView,1,getContext());
        TypefaceLoader.applyFont(bottomView,0,getContext());


    }

    public String getText() {
        // The leading empty string turns the expression into string concatenation of both views'
        // text.
        return ""+topView.getText()+bottomView.getText();
    }

    public void setText(String text) {
        // For example, "Dice" becomes "D" and "ice". The text must have at least one character,
        // because an empty string makes subSequence(0, 1) throw.
        String [] parts = {
                text.subSequence(0,1).toString(),
                text.substring(1)
        };
        topView.setText(parts[0]);
        bottomView.setText(parts[1]);
    }

}
