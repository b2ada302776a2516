/*
 * Combines a DiceView, a checkbox and a result label. roll passes the DiceView's current face
 * index to RandomGenerator and shows the returned value. The label starts as "???".
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics_full.activity.R;

public class DiceLayout extends LinearLayout {

    private DiceView diceView;
    private CheckBox checkBox;
    private TextView resultText;

    public DiceLayout(Context context) {
        super(context);

        initView(context);
    }

    public DiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.dice_layout, this);

        diceView = (DiceView) v.findViewById(R.id.imgDice);
        checkBox =(CheckBox) v.findViewById(R.id.checkDice);
        resultText = (TextView) v.findViewById(R.id.textDice);
        setText("???");
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void roll() {
        // The pointer is the index of the face DiceView currently shows, so tapping the die
        // changes which die is rolled.
        setText("" + RandomGenerator.getInstance(getContext()).rollDie(getPointer()));
    }

    public int getPointer() {
        return diceView.getPointer();
    }

    public String getText() {
        return (String) resultText.getText();
    }

    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }

    /**
     * Scales the die from this layout's current size. Before the first layout pass that size is 0,
     * which gives a zero-size die. For example, 200 by 100 with a scale of 0.5 gives 100 by 50.
     */
    public void setScale(float scale){
        diceView.setLayoutParams(
                new LayoutParams((int)(getWidth()*scale),
                                        (int)(getHeight()*scale)));
    }

    public void setSide(int side){
        // Sets a square die of side pixels in both dimensions.
        diceView.setLayoutParams(
                new LayoutParams(side,side));
    }

    public void setText(String val) {
        resultText.setText(val);
    }
}
