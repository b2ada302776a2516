/*
 * Draws one or more random integers between a start value and an end value and shows them as a
 * comma-separated list. newInstance stores a type number, and onCreateDialog uses it to choose the
 * header text and icon and to decide whether the start field is enabled. randomize parses the
 * start, end and count fields, puts the range in order, and asks the shared RandomGenerator to
 * fill its selection. joinNumbers then formats generator.getIntSelection() into contentText. The
 * generator keeps the drawn numbers between calls, so randomize reads them back from it rather
 * than from a return value.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;

/**
 * Random Number gerator Dialog.
 */
public class RandomNumberDialog extends ShareDialog {
    private Switch repeatSwitch;
    private EditText endField;
    private EditText startField;
    private EditText countField;

    public static RandomNumberDialog newInstance(int num) {
        RandomNumberDialog dialogFragment = new RandomNumberDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Builds the displayed list: a leading space, then the numbers separated by "  ,  ". For [3,
     * 7] this gives " 3  ,  7", and an empty list gives just " ".
     */
    public String joinNumbers(ArrayList<Integer> list) {
        StringBuilder stringBuilder = new StringBuilder(" ");
        int i = 0;
        while (i < list.size()) {
            int y = i + 1;
            // y equals the list size only at the last element, which gets no trailing separator.
            if (y != list.size()) {
                stringBuilder.append(list.get(i)).append("  ,  ");
            } else {
                stringBuilder.append(list.get(i));
            }
            i = y;
        }
        return stringBuilder.toString();
    }

    int type;
    private int lastValue;
    private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

    @Override
    public void randomize() {
        // Defaults used when a field is empty: start 0, end 999999999, one number.
        int start = 0, end = 999999999, size, count = 1;
        //checando se o campo esta preenchido
        try {
            if (!startField.getText().toString().equals("")) {
                start = Integer.parseInt(startField.getText().toString());
            }
            if (!endField.getText().toString().equals("")) {
                end = Integer.parseInt(endField.getText().toString());
            }
            if (!countField.getText().toString().equals("")) {
                count = Integer.parseInt(countField.getText().toString());
            }
            //Garantia que o rand funcione em qualquer sequencia
            if (start > end) {
                // Swapping lets reversed input work, so start 10 and end 3 become the range 3..10.
                int tmp = start;
                start = end;
                end = tmp;
            }
            // Number of values in the inclusive range; for 3..10 it is 10 + 1 - 3 = 8.
            size = (end + 1) - start;
            // Without repeats the range cannot supply more distinct values than it holds, so the
            // count is capped: asking for 20 from 3..10 draws 8.
            if ((size < count) && !repeatSwitch.isChecked()) {
                count = size;
            }
            // The results stay inside the generator and are read back at the end of randomize.
            generator.getIntRange(start, end, count, repeatSwitch.isChecked());
        } catch (Exception e) {
            // Reached when parsing fails, for example on text that is too long for
            // Integer.parseInt. The generator then draws from 0 up to 999999999, and both range
            // fields are reset to their defaults so the next click parses.
            Log.d("number", "dentro do cath");
            generator.getIntUpTo(999999999, lastValue, repeatSwitch.isChecked());
            contentText.setText(joinNumbers(generator.getIntSelection()));
            startField.setText("0");
            endField.setText("999999999");
        }
        // Runs after both paths and shows the generator's current selection.
        contentText.setText(joinNumbers(generator.getIntSelection()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // "num" comes from newInstance. 1 and 2 choose the header text, and 2 also changes
        // the icon and enables the start field.
        type = getArguments().getInt("num");

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.number_dialog_fragment, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 50;
        lp.verticalMargin = 50;
        dialog.setCanceledOnTouchOutside(true);

        //os botoes devem editar a interface de acordo com a primeira tela (escolha do tipo num( 1 ou 2))
        if (type == 1)
            ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.range_number1a) + " " + getResources().getString(R.string.range_number1b));
        if (type == 2) {
            ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.range_number2a) + " " + getResources().getString(R.string.range_number2b));
            ((ImageView) view.findViewById(R.id.frag_ic)).setImageResource(R.drawable.subbt2);

        }

        ((CompositeText) view.findViewById(R.id.frag_c2)).setText(getResources().getString(R.string.quant));
        ((CompositeText) view.findViewById(R.id.frag_c3)).setText(getResources().getString(R.string.preposition));
        ((CompositeText) view.findViewById(R.id.frag_c4)).setText(getResources().getString(R.string.repeat_text));


        startField = (EditText) view.findViewById(R.id.frag_ed1);
        // Only type 2 enables the start field here; for other types it keeps the enabled state the
        // layout gives it.
        if (type == 2)
            startField.setEnabled(true);
        //Set do range entre dois valores
        repeatSwitch = (Switch) view.findViewById(R.id.frag_switch);
        endField = (EditText) view.findViewById(R.id.frag_ed2);
        contentText = (TextView) view.findViewById(R.id.frag_text);
        countField = (EditText) view.findViewById(R.id.frag_ed3);

        fileSaver = new FileSaver(getActivity());

        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_save).setOnClickListener(this);
        view.findViewById(R.id.action_random).setOnClickListener(this);
        view.findViewById(R.id.action_close).setOnClickListener(this);
        return dialog;
    }

}
