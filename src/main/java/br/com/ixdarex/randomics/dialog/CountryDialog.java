/*
 * Shows one random country name and shares it as a header string, a space and that name.
 * onCreateDialog fetches the shared RandomGenerator and looks up the views, so randomize() and
 * getShareText() work only after the dialog has been created.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class CountryDialog extends ShareDialog {

	private TextView countryText;
	
	/**
	 * Set in onCreateDialog, where getActivity() returns the host activity.
	 */
	private RandomGenerator randomizer;
	
	public static CountryDialog newInstance() {
		return new CountryDialog();
	}
	
	@Override
	public void randomize() {
		// Each call replaces the shown text with whatever name the generator returns for this
		// context.
		String country = randomizer.getCountryName(getContext());
		countryText.setText(country);
	}
	
	@Override
	public String getShareText() {
    	StringBuilder sb = new StringBuilder(getResources().getString(R.string.share_text_country));
    	sb.append(" ");
    	// Before the first randomize() this is the "???" placeholder, which gives header, space,
    	// "???".
    	sb.append(countryText.getText().toString());
    	return sb.toString();
	}
	
	 @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 
		 this.randomizer = RandomGenerator.getInstance(getActivity());
		 
	     // Uses the same translucent, full-screen, transparent-background window as the contact
	     // dialog; touching outside cancels it.
	     Dialog dialog =  new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	     View view = getActivity().getLayoutInflater().inflate(R.layout.country_dialog_fragment, null);
	     Drawable d = new ColorDrawable(Color.BLACK);
	     d.setAlpha(0);
	     dialog.getWindow().setBackgroundDrawable(d);
	     dialog.getWindow().setContentView(view);
	     WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

	     wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	     wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

	     wmlp.gravity = Gravity.CENTER;
	     
	     dialog.setCanceledOnTouchOutside(true);
	     
	     ImageView img = (ImageView) view.findViewById(R.id.frag_ic);
	     img.setImageResource(R.drawable.bt_countries);
	     ((CompositeText) view.findViewById(R.id.frag_c0)).setText(getResources().getString(R.string.bt_country));
	     ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.bt_country2));
	     countryText = (TextView) view.findViewById(R.id.frag_c2);
	     
	     this.fileSaver = new FileSaver(getActivity());
	     
	 	view.findViewById(R.id.action_share).setOnClickListener(this);
    	view.findViewById(R.id.action_save).setOnClickListener(this);
    	view.findViewById(R.id.action_random).setOnClickListener(this);
    	view.findViewById(R.id.action_close).setOnClickListener(this);
    	
    	// Placeholder shown until the first draw. It is set after the lookup, so countryText is
    	// already assigned.
    	countryText.setText("???");
    	
	     return dialog;
	 }
}
