/*
 * Shows one lottery number as text over a ball image chosen by type index, inflated from a layout
 * in every constructor. It starts with the first ball image and placeholder text, and callers then
 * change the number and the type. The type only changes when a matching image exists.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixdarex.randomics_full.activity.R;

public class LottoView extends FrameLayout {

	private ImageView lottoImage;
	private TextView  valueText;

	/**
	 * The type index selects an entry, so valid types are 0, 1 and 2; adding an image here widens
	 * that range.
	 */
	private int[] ballImages;
	private int type;

	public LottoView(Context context) {
		super(context);
		setup(context);
	}

	public LottoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public LottoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lotto_item, this);

		lottoImage = (ImageView) view.findViewById(R.id.lottoImg);
		valueText  = (TextView)  view.findViewById(R.id.textValor);
		valueText.setText("???");

		ballImages = new int[]{
				R.drawable.lotto_ball,
				R.drawable.lotto_powerball,
				R.drawable.lotto_star
		};

		type = 0;
		lottoImage.setImageResource(ballImages[type]);
	}

	// Returns false when the type has no matching ball image
	public boolean setType(int type){
		try {
			// A type outside 0..2 throws ArrayIndexOutOfBoundsException, caught below, and the
			// previous type and image stay.
			lottoImage.setImageResource(ballImages[type]);
			this.type = type;
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Returns whatever text is shown, so "???" until setNumber is called.
	 */
	public String getNumber(){
		return valueText.getText().toString();
	}

	public int getType(){
		return type;
	}

	public void setNumber(String number){
		valueText.setText(number);
	}
}
