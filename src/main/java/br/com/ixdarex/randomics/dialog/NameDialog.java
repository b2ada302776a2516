/*
 * Generates a random name from a sex, a length choice and a country, and shows it in the dialog.
 * onCreateDialog fetches the shared RandomGenerator and builds the full-screen transparent window.
 * It also wires a country grid, a sex radio group, and a length button whose pop-up list sets
 * nameLengthIndex. Country picks go through setCountry, which keeps countryIndex, the label and
 * the flag in step. randomize passes the current length index, sex and country index to
 * generateName and shows the result, which getShareText prefixes with a share string.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics.views.CountryView;
import br.com.ixdarex.randomics_full.activity.R;

public class NameDialog extends ShareDialog {

	private RadioGroup sexGroup;
	/**
	 * Index into the name_length string array chosen in the pop-up. It is 0 until the user picks
	 * and is passed unchanged to generateName.
	 */
	private int nameLengthIndex = 0;
	private Button lengthButton;
	private RandomGenerator generator;
	private CompositeText countryLabel;
	private ImageView flagImage;
	/**
	 * 0 is the first entry of both arrays below, and the label set in onCreateDialog() matches it.
	 */
	private int countryIndex = 0;
	/**
	 * Parallel arrays: the same index gives a country's flag and its name, so both must keep the
	 * same length and order. The grid takes its item count from flagIds.
	 */
	private Integer[] flagIds = { R.drawable.flag_br, R.drawable.flag_us,
			R.drawable.flag_it, R.drawable.flag_al, R.drawable.flag_jp,
			R.drawable.flag_fr, R.drawable.flag_gk };
	private Integer[] countryNameIds = { R.string.country_name_br,
			R.string.country_name_us, R.string.country_name_it,
			R.string.country_name_al, R.string.country_name_jp,
			R.string.country_name_fr, R.string.country_name_gk };

	public static NameDialog newInstance() {
		return new NameDialog();
	}

	/**
	 * The grid position is used directly as the country index, since the adapter lists countries
	 * in array order.
	 */
	private AdapterView.OnItemClickListener countryClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int i,
				long id) {

			setCountry(i);

		}

	};

	/**
	 * Only the length button is handled; any other id falls through with no effect.
	 */
	private View.OnClickListener lengthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.btNameLength:

				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.name_size_choice_text)
						.setItems(R.array.name_length,
								new DialogInterface.OnClickListener() {
									// Loaded each time the button is tapped, when this listener
									// object is built. The tapped row then indexes it, so the
									// button shows the label that was picked.
									String size[] = getResources().getStringArray(
											R.array.name_length);

									public void onClick(DialogInterface dialog,
											int which) {

										// which is the row tapped in the list; tapping the third
										// row sets the index to 2.
										nameLengthIndex = which;
										lengthButton.setText(size[nameLengthIndex]);

									}
								}).show();

				break;
 
			default:
				break;
			}

		}

	};

	/**
	 * Updates all three pieces of country state together. Both arrays hold seven entries, so an
	 * index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	private void setCountry(int countryIndex) {

		this.countryIndex = countryIndex;
		countryLabel.setText(getResources().getString(countryNameIds[countryIndex]));
		flagImage.setImageResource(flagIds[countryIndex]);

	}

	@Override
	public void randomize() {

		String name = "";

		// Only radioMale selects "male". Any other state, including no button checked, falls
		// through to "female".
		if (sexGroup.getCheckedRadioButtonId() == R.id.radioMale)
			name = generator.generateName(nameLengthIndex, "male",
					countryIndex, getContext());
		else
			name = generator.generateName(nameLengthIndex, "female",
					countryIndex, getContext());

		contentText.setText(name);

	}

	@Override
	public String getShareText() {

		return getResources().getString(R.string.share_text_name)
				+ contentText.getText().toString();

	}

	/**
	 * Each grid cell is a CountryView whose flag and name come from the parallel arrays at that
	 * position.
	 */
	public class CountryAdapter extends BaseAdapter {

		private Context context;

		public CountryAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return flagIds.length;
		}

		/**
		 * Item and id are both the plain position, which is all the click listener needs.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int i, View view, ViewGroup gr) {

			CountryView countryView;

			// Scale type and padding are set only when a view is first created. A recycled view
			// keeps them, and only the flag and name are reset each time.
			if (view == null) {

				countryView = new CountryView(context);
				countryView.getImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
				countryView.getImage().setPadding(3, 3, 3, 3);

			} else {

				countryView = (CountryView) view;

			}
			countryView.setImageResource(flagIds[i]);
			countryView.setName(countryNameIds[i]);

			return countryView;

		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Assigned here, so randomize depends on this method having run first.
		generator = RandomGenerator.getInstance(getActivity());

		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		View rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.name_dialog_fragment, null);

		Drawable d = new ColorDrawable(Color.BLACK);
		d.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.getWindow().setContentView(rootView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);

		((CompositeText) rootView.findViewById(R.id.frag_c0)).setText(getResources()
				.getString(R.string.bt_name));
		((CompositeText) rootView.findViewById(R.id.frag_c1)).setText(getResources()
				.getString(R.string.bt_name2));
		((ImageView) rootView.findViewById(R.id.frag_ic))
				.setImageResource(R.drawable.bt_name);

		countryLabel = (CompositeText) rootView.findViewById(R.id.frag_c2);
		// The text matches countryIndex 0. flagImage keeps the layout's own image until a country
		// is picked.
		countryLabel.setText(getResources().getString(R.string.country_name_br));
		flagImage = (ImageView) rootView.findViewById(R.id.frag_flag_ic);

		((CompositeText) rootView.findViewById(R.id.frag_c3)).setText(getResources()
				.getString(R.string.bt_sex_radio1));
		((CompositeText) rootView.findViewById(R.id.frag_c4)).setText(getResources()
				.getString(R.string.bt_sex_radio2));
		((CompositeText) rootView.findViewById(R.id.frag_c5)).setText(getResources()
				.getString(R.string.name_size_choice_text));
		((CompositeText) rootView.findViewById(R.id.frag_c6)).setText(getResources()
				.getString(R.string.country_select));

		contentText = (TextView) rootView.findViewById(R.id.frag_text);

		fileSaver = new FileSaver(getActivity());

		rootView.findViewById(R.id.action_share).setOnClickListener(this);
		rootView.findViewById(R.id.action_save).setOnClickListener(this);
		rootView.findViewById(R.id.action_random).setOnClickListener(this);
		rootView.findViewById(R.id.action_close).setOnClickListener(this);

		// Tapping a grid cell goes to countryClickListener and from there to setCountry.
		GridView gridview = (GridView) rootView.findViewById(R.id.gridView1);
		gridview.setAdapter(new CountryAdapter(getActivity()));
		gridview.setOnItemClickListener(countryClickListener);

		sexGroup = (RadioGroup) rootView.findViewById(R.id.radioSexGroup);

		lengthButton = (Button) rootView.findViewById(R.id.btNameLength);
		lengthButton.setOnClickListener(lengthClickListener);

		return dialog;

	}

}
