/*
 * Provides the form that starts a bracket, either by importing a saved file or by typing entries
 * and picking a size. The first screen asks whether to import. Choosing yes opens the system
 * document picker, whose result is checked for a ".cfg" name, read through fileSaver and turned
 * into a BracketDialogFragment by fromConfig. Any other choice shows the second screen, where
 * randomize() passes the typed text and the chosen size to a new bracket dialog. Both paths hand
 * the new dialog to the target fragment, which must be a MenuFragment, to show as its overlay.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import br.com.ixdarex.randomics.menu.MenuFragment;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class BracketFormDialogFragment extends ShareDialog {

    private View screenOne;
    private View screenTwo;
    private EditText entryText;
    private RadioGroup entryGroup;

    public static BracketFormDialogFragment newInstance(){
        return new BracketFormDialogFragment();
    }

    /**
     * Maps the checked radio button to a size, for example radioButton8 gives 8. Any other id,
     * including no selection, gives 2, the button checked when the form opens.
     */
    private int selectedBracketSize(){
        switch (entryGroup.getCheckedRadioButtonId()){
            case R.id.radioButton4:
                return 4;
            case R.id.radioButton8:
                return 8;
            case R.id.radioButton16:
                return 16;
            default:
                return 2;
        }
    }

    /**
     * Links the picker started in the import listener to this onActivityResult. The method
     * parameter of the same name shadows it, so the check uses this.requestCode.
     */
    private final int requestCode = 45;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast toast = null;
        // Every path ends with the form closed. The import path clears this because it has already
        // closed the form before handing over the bracket dialog.
        boolean close = true;

        // A cancelled picker, another request code or a missing intent all fall to the generic
        // read error.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();

            // Used as the name only when the provider gives no display name.
            String fileUri = uri.getPath();
            // A document provider's path may be an id, so the file name it gives is checked.
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) fileUri = cursor.getString(0);
                cursor.close();
            }
            // Keeps the last four characters, e.g. "/docs/bracket.cfg" becomes ".cfg". A name of
            // four characters or fewer is compared whole, and the comparison is case-sensitive.
            if(fileUri.length() > 4){
                fileUri = fileUri.substring(fileUri.length() - 4);
            }

            // Only saved bracket configurations can be imported
            if(fileUri.equals(".cfg")){
                // Needs fileSaver, which onCreateDialog sets up.
                String config = fileSaver.readText(uri);
                if(config == null || config.length() == 0){
                    toast = Toast.makeText(getActivity(), R.string.read_empty_file_notification_error, Toast.LENGTH_SHORT);
                } else {
                    BracketDialogFragment dialogFragment = BracketDialogFragment.fromConfig(config);
                    // The parent dismiss skips this class's override, so the overlay stays up for
                    // replaceOverlayFragment.
                    super.dismiss();
                    if(dialogFragment != null){
                        ((MenuFragment)getTargetFragment()).replaceOverlayFragment(dialogFragment, "Bracket");
                    } else {
                        Toast.makeText(getActivity(), R.string.read_notification_error, Toast.LENGTH_SHORT).show();
                    }
                    close = false;
                }
            } else {
                toast = Toast.makeText(getActivity(), R.string.read_wrong_extension_notification_error, Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(getActivity(), R.string.read_notification_error, Toast.LENGTH_SHORT);
        }
        if(toast != null)
            toast.show();
        // Also the parent dismiss, so hideOverlayFragment from the override below is not called on
        // these paths.
        if(close)
            super.dismiss();
    }

    @Override
    public void randomize() {
        // The raw entry text goes to the bracket dialog, which picks selectedBracketSize() items
        // from it.
        // super.dismiss() takes the overlay away, so the form closes first and the bracket dialog
        // is then shown over the overlay again.
        BracketDialogFragment bracketDialog = BracketDialogFragment.newInstance(selectedBracketSize(), entryText.getText().toString());
        super.dismiss();
        ((MenuFragment)getTargetFragment()).replaceOverlayFragment(bracketDialog, "Bracket");

    }

    @Override
    public void dismiss() {
        ((MenuFragment)getTargetFragment()).hideOverlayFragment();
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same full-screen transparent window setup as the bracket dialog.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View contentView =  getActivity().getLayoutInflater().inflate(R.layout.bracket_form_dialog_fragment, null);
        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(contentView);
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);
        ImageView icon = (ImageView) contentView.findViewById(R.id.frag_ic);
        icon.setImageResource(R.drawable.bt_brackets);

        CompositeText title = (CompositeText) contentView.findViewById(R.id.frag_c0);
        title.setText(getResources().getString(R.string.bt_brackets));

        CompositeText subtitle = (CompositeText) contentView.findViewById(R.id.frag_c1);
        subtitle.setText(getResources().getString(R.string.bt_brackets2));

        // Handled by ShareDialog's click listener, which leads to randomize() or dismiss().
        contentView.findViewById(R.id.action_random).setOnClickListener(this);
        contentView.findViewById(R.id.action_close).setOnClickListener(this);

        screenOne = contentView.findViewById(R.id.screen_1);
        screenTwo = contentView.findViewById(R.id.screen_2);

        // Every form opens on the import question.
        screenTwo.setVisibility(View.GONE);
        screenOne.setVisibility(View.VISIBLE);

        entryText = (EditText) contentView.findViewById(R.id.frag_text);
        entryGroup = (RadioGroup) contentView.findViewById(R.id.radioGroupEntries);
        entryGroup.check(R.id.radioButton2);

        RadioGroup importGroup = (RadioGroup) contentView.findViewById(R.id.radioGroupImport);
        // Cleared before the listener is attached, so this reset does not open the picker or
        // switch screens.
        importGroup.clearCheck();
        importGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioButtonYes:
                        // Let the user pick a saved bracket file
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        // Started from the fragment so the result arrives at this fragment's
                        // onActivityResult with requestCode 45.
                        startActivityForResult(intent, requestCode);
                        break;
                    default:
                        // Any id other than the yes button moves to the entry screen.
                        screenTwo.setVisibility(View.VISIBLE);
                        screenOne.setVisibility(View.GONE);
                }
            }
        });

        // Used only by the import path, to read the chosen file.
        fileSaver = new FileSaver(getActivity());

        return dialog;
    }
}
