/*
 * Shows a die image that moves to the next of seven face drawables on each touch event. pointer
 * holds the index of the current face, and DiceLayout reads it to choose the die to roll.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiceView extends AppCompatImageView {
    private int pointer;
    private List<Integer> faces;


    // Advances to the next face, wrapping around at the end
    private int nextFace(){
        // Wraps around at the last index: 6 becomes 0, and any other value moves up by one.
        pointer = pointer >= faces.size()-1?
                        0:pointer+1;
        return faces.get(pointer);
    }

    public int getPointer() {
        return pointer;
    }

    public DiceView(Context context) {
        super(context);

        initFaces(context);
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFaces(context);
    }

    public DiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFaces(context);
    }

    private void initFaces(Context context){
        // pointer starts at index 0, the first face in the list.
        pointer=0;
        faces = new ArrayList<Integer>(Arrays
                .asList(R.drawable.d6_icon, R.drawable.d4_icon, R.drawable.d8_icon, R.drawable.d10_icon, R.drawable.d10porcent_icon, R.drawable.d12_icon, R.drawable.d20_icon));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The face advances before the event is passed to the superclass, and the superclass's
        // result is returned.
        setImageResource(nextFace());
        return super.onTouchEvent(event);
    }
}
