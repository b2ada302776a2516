/*
 * Picks random letters between two letters the user types and shows them comma-separated.
 * onCreateDialog reads the "num" argument from newInstance into type, builds a full-screen
 * transparent window, labels it by type and binds the input views. randomize later reads those
 * inputs, turns them into an ordered range and a count, asks the shared RandomGenerator for a
 * selection, and prints the generator's selection text through formatSeparated. getShareText
 * prefixes the shown text with a share string, so it reflects the last randomize.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class LetterDialog extends ShareDialog {

	/**
	 * Mode read from the "num" argument. Values 1 and 2 choose different label texts, and 2 also
	 * swaps the icon and enables the start-letter field.
	 */
	int type;
	private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

	private EditText startLetterInput;
	private Switch repeatSwitch;
	private EditText endLetterInput;
	private EditText countInput;

	/**
	 * Stores num in the arguments bundle so onCreateDialog can read it back into type.
	 */
	public static LetterDialog newInstance(int num) {
		LetterDialog f = new LetterDialog();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void randomize() {

		// Any exception thrown while reading inputs or generating ends this block early, for
		// example a count that is not an integer. The text update below still runs and shows
		// whatever selection the generator already holds.
		try {
		
		// Empty fields fall back to the full 'A' to 'Z' range. Only the first typed character
		// counts, upper-cased, so "mx" as the start means 'M'.
		char startLetter = 'A';
		char endLetter = 'Z';

		if (!startLetterInput.getText().toString().equals(""))
			startLetter = Character.toUpperCase(startLetterInput.getText().charAt(0));

		if (!endLetterInput.getText().toString().equals(""))
			endLetter = Character.toUpperCase(endLetterInput.getText().charAt(0));

		// Order is checked by position in the generator's letter sequence. An entry of 'T' to 'C'
		// is swapped so the range becomes 'C' to 'T'.
		if (generator.getLetters().indexOf(startLetter) > generator.getLetters()
				.indexOf(endLetter)) {
			char swap = 	startLetter;
					startLetter = endLetter;
					endLetter = swap;
			
		}

		// An empty count field means one letter.
		int quant = 1;

		if (!countInput.getText().toString().equals(""))
			quant = Integer.parseInt(countInput.getText().toString());

		// Counts the letters in the inclusive range. With 'C' at position 2 and 'G' at position 6,
		// this gives 6 + 1 - 2 = 5; a request for 8 letters without repeats is then cut down to 5.
		int diff = generator.getLetters().indexOf(endLetter) + 1
				- generator.getLetters().indexOf(startLetter);

		// nao repete char na mesma consulta se não tiver opção
		if (diff < quant && !repeatSwitch.isChecked())
			quant = diff;

		// The return value is not used here; the shown text comes from getCharSelectionText() on
		// the same generator.
		generator.getCharRange(startLetter, endLetter, quant, repeatSwitch.isChecked());
		
		}catch (Exception e) {
			
		}

		// Shows the generator's current selection through formatSeparated, so "AKQ" appears as " A
		// ,  K  ,  Q".
		contentText.setText(formatSeparated(generator.getCharSelectionText()));

	}

	/**
	 * Reads the text on screen, so before any randomize it returns the prefix plus whatever the
	 * text view holds.
	 */
	@Override
	public String getShareText() {

		return getResources().getString(R.string.share_text_letter)
				+ contentText.getText().toString();

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Read first because the label, icon and enabled-state choices below depend on it.
		type = getArguments().getInt("num");

		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		View rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.letter_dialog_fragment, null);

		// Black at alpha 0 makes the window background fully transparent, so only the inflated
		// layout is visible.
		Drawable d = new ColorDrawable(Color.BLACK);
		d.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.getWindow().setContentView(rootView);
		// Window attributes are set to fill the screen, with content centred.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);

		// Types 1 and 2 get different range labels; any other value keeps the layout's own text.
		if (type == 1)
			((CompositeText) rootView.findViewById(R.id.frag_c1))
					.setText(getResources().getString(R.string.range_letter1a) + " "
							+ getResources().getString(R.string.range_letter1b));
		if (type == 2) {
			((CompositeText) rootView.findViewById(R.id.frag_c1))
					.setText(getResources().getString(R.string.range_letter2a) + " "
							+ getResources().getString(R.string.range_letter2b));
			((ImageView) rootView.findViewById(R.id.frag_ic))
					.setImageResource(R.drawable.subbt2);
		}

		((CompositeText) rootView.findViewById(R.id.frag_c2)).setText(getResources()
				.getString(R.string.quant));
		((CompositeText) rootView.findViewById(R.id.frag_c3)).setText(getResources()
				.getString(R.string.preposition));
		((CompositeText) rootView.findViewById(R.id.frag_c4)).setText(getResources()
				.getString(R.string.repeat_text_letter));

		startLetterInput = (EditText) rootView.findViewById(R.id.frag_ed1);

		// Only type 2 enables the start field here; otherwise the field keeps the state set by the
		// layout.
		if (type == 2)
			startLetterInput.setEnabled(true);

		repeatSwitch = (Switch) rootView.findViewById(R.id.frag_switch);
		endLetterInput = (EditText) rootView.findViewById(R.id.frag_ed2);
		contentText = (TextView) rootView.findViewById(R.id.frag_text);
		countInput = (EditText) rootView.findViewById(R.id.frag_ed3);

		// fileSaver and contentText are fields inherited from ShareDialog and are set here for its
		// own use.
		fileSaver = new FileSaver(getActivity());

		// This dialog is the click listener for the share, save, random and close buttons.
		rootView.findViewById(R.id.action_share).setOnClickListener(this);
		rootView.findViewById(R.id.action_save).setOnClickListener(this);
		rootView.findViewById(R.id.action_random).setOnClickListener(this);
		rootView.findViewById(R.id.action_close).setOnClickListener(this);

		return dialog;

	}

	/**
	 * Joins the characters with "  ,  " after a leading space, with none after the last. "AB"
	 * gives " A  ,  B". Empty text yields just " ".
	 */
	public String formatSeparated(String text) {
		StringBuilder sb = new StringBuilder(" ");
		String[] arr = text.split("");
		for (int i = 0; i < arr.length; i++) {
			sb.append(i + 1 == arr.length ? arr[i] : arr[i] + "  ,  ");
		}
		return sb.toString();
	}

}
