/*
 * Pairs a flag image with a name text, inflated from a layout and set to a default name and flag
 * when constructed. Callers replace either by resource id.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ixdarex.randomics_full.activity.R;

public class CountryView extends LinearLayout {
	private ImageView     flagImage;
	private CompositeText nameText;

	public CountryView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.country_view, this);

		flagImage = (ImageView) view.findViewById(R.id.countryImage);
		nameText = (CompositeText) view.findViewById(R.id.countryText);

		// Defaults keep the view from appearing blank before callers set a country.
		setName(R.string.country_name_br);
		setImageResource(R.drawable.flag_br);
	}

	public ImageView getImage() {
		return flagImage;
	}

	public void setImageResource(Integer id) {
		flagImage.setImageResource(id);
	}

	/**
	 * Resolves a string resource id to text; a null id fails when unboxed.
	 */
	public void setName(Integer id) {
		nameText.setText(getResources().getString(id));
	}
}
