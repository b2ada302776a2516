/*
 * Builds a password generator dialog. Checkboxes choose numbers, symbols, lowercase and uppercase,
 * one field sets the length and another adds extra characters. onCreateDialog inflates the layout,
 * binds those inputs and contentText, and routes share, save, random and close to this dialog.
 * randomize reads the current inputs, asks the shared RandomGenerator for a password and writes it
 * into contentText, which getShareText then reads back for sharing.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class PasswordDialog extends ShareDialog {
    private CheckBox symbolsBox;
    private CheckBox lowerBox;
    private CheckBox upperBox;
    private EditText extraField;
    private EditText lengthField;
    private CheckBox numbersBox;
    /**
     * Instance obtained from RandomGenerator.getInstance when the dialog object is constructed; it
     * produces each password shown here.
     */
    private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

    public static PasswordDialog newInstance() {
        return new PasswordDialog();
    }

    @Override
    public void randomize() {
        String password;
        // An empty length field falls back to a length of 1. Otherwise the text is parsed as the
        // length, so "12" asks for 12 characters. The extra-characters text is passed as typed,
        // which is an empty string when the field is blank.
        if (lengthField.getText().toString().equals("")) {
            password = generator.generatePassword(numbersBox.isChecked(),
                    symbolsBox.isChecked(),
                    lowerBox.isChecked(),
                    upperBox.isChecked(),
                    1,
                    extraField.getText().toString());
        } else
            password = generator.generatePassword(numbersBox.isChecked(),
                    symbolsBox.isChecked(),
                    lowerBox.isChecked(),
                    upperBox.isChecked(),
                    Integer.parseInt(lengthField.getText().toString()),
                    extraField.getText().toString());
        // contentText is the inherited result view bound in onCreateDialog, so randomize has to
        // run after the dialog has been created.
        contentText.setText(password);
    }

    @Override
    public String getShareText() {
        // Shares the resource prefix followed by whatever text the result view holds at that
        // moment.
        return getResources().getString(R.string.share_text_pass) + contentText.getText().toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.password_dialog_fragment, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        ((CompositeText) view.findViewById(R.id.frag_c2)).setText(getResources().getString(R.string.bt_pass));
        ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.bt_pass2));
        ((ImageView) view.findViewById(R.id.frag_ic)).setImageResource(R.drawable.bt_pass);

        ((CompositeText) view.findViewById(R.id.frag_c3)).setText(getResources().getString(R.string.pass_size));
        ((CompositeText) view.findViewById(R.id.frag_c4)).setText(getResources().getString(R.string.pass_more));
        ((CompositeText) view.findViewById(R.id.frag_c5)).setText(getResources().getString(R.string.pass_num));
        ((CompositeText) view.findViewById(R.id.frag_c6)).setText(getResources().getString(R.string.pass_symbol));
        ((CompositeText) view.findViewById(R.id.frag_c7)).setText(getResources().getString(R.string.pass_min));
        ((CompositeText) view.findViewById(R.id.frag_c8)).setText(getResources().getString(R.string.pass_max));

        lengthField = (EditText) view.findViewById(R.id.frag_ed1);
        //Input de campo de char adicionais
        extraField = (EditText) view.findViewById(R.id.frag_ed2);
        numbersBox = (CheckBox) view.findViewById(R.id.checkNum);
        // Numbers start checked, so at least one character class is selected from the start.
        numbersBox.setChecked(true);
        symbolsBox = (CheckBox) view.findViewById(R.id.checkSymbol);
        lowerBox = (CheckBox) view.findViewById(R.id.checkLower);
        upperBox = (CheckBox) view.findViewById(R.id.checkUpper);
        // Runs after a box has toggled. If that click left all four boxes unchecked, numbers is
        // checked again, which keeps at least one of the four flags passed to generatePassword
        // true.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!numbersBox.isChecked() && !symbolsBox.isChecked() && !lowerBox.isChecked() && !upperBox.isChecked()) {
                    numbersBox.setChecked(true);
                }
            }
        };
        numbersBox.setOnClickListener(checkListener);
        symbolsBox.setOnClickListener(checkListener);
        lowerBox.setOnClickListener(checkListener);
        upperBox.setOnClickListener(checkListener);
        // Inherited field shared with randomize and getShareText, which write and read the
        // generated password.
        contentText = (TextView) view.findViewById(R.id.frag_text);

        fileSaver = new FileSaver(getActivity());

        // The dialog itself handles all four action buttons.
        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_save).setOnClickListener(this);
        view.findViewById(R.id.action_random).setOnClickListener(this);
        view.findViewById(R.id.action_close).setOnClickListener(this);
        return dialog;
    }
}
