/*
 * Shows one to nine dice in three rows of three and lets the user add or remove dice and choose
 * which ones to roll. Checked, visible dice are rolled after a one-second animation. diceCount is
 * the shared state: the plus, minus and select buttons change it together with view visibility
 * through setDiceVisible and showDice. Rolling and sharing look only at visible dice, and checking
 * looks at the first diceCount entries of dices. randomize() starts the chain rollIfAnyChecked,
 * then playRollAnimation, then StopAnimationTask, which does the actual rolls.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics.views.DiceLayout;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiceDialog extends ShareDialog {

	/**
	 * setDiceVisible shows diceLine2 with d4 and diceLine3 with d7, so these rows hold dice four
	 * to six and seven to nine.
	 */
	private LinearLayout diceContainer,
						 diceLine2,
						 diceLine3;
	
	private AnimationDrawable diceAnimation;
	
	private ImageView animationView, fadeView;
	
	/**
	 * d1 is not a field; it is reachable only through dices.
	 */
	private DiceLayout d2, d3, d4, d5, d6, d7, d8, d9; 
	
	/**
	 * diceCount is how many dice, counted from d1, are shown; the plus and minus buttons keep it
	 * between 1 and maxDice.
	 */
	private int maxDice = 9, minDice = 3, diceCount; 
	
	/**
	 * Reused so that each new message first cancels the one still on screen. It is first set to
	 * the tip toast in onCreateDialog, before any button can fire.
	 */
	private Toast toast;
	
	private List<DiceLayout> dices;
	
	private RandomGenerator randomizer = RandomGenerator.getInstance(getActivity());
	
	/**
	 * pos is diceCount before the caller changes it. When showing, pos is the list index of the
	 * next die, so pos 1 shows d2 and pos 3 also opens row two. When hiding, pos is the 1-based
	 * number of the last shown die, so pos 4 hides d4 and row two.
	 */
	private void setDiceVisible(int pos, boolean visible) {
	
		if (visible) {
			switch (pos) {
				case 1: d2	  			   .setVisibility(View.VISIBLE); 
					break;
				case 2: d3	  			   .setVisibility(View.VISIBLE);
					break;
				case 3: diceLine2		   .setVisibility(View.VISIBLE);	
						d4	  			   .setVisibility(View.VISIBLE);
					break;
				case 4: d5	  	 		   .setVisibility(View.VISIBLE);
					break;
				case 5: d6	  	 		   .setVisibility(View.VISIBLE);
					break;
				case 6: diceLine3		   .setVisibility(View.VISIBLE);	
						d7	  			   .setVisibility(View.VISIBLE);
					break;
				case 7: d8	  			   .setVisibility(View.VISIBLE);
					break;
				case 8: d9	  			   .setVisibility(View.VISIBLE);
					break;
			}
		} else {		
			// For pos 2, 3 and 4, visibility is rebuilt by calling showDice with the count that
			// will hold after the caller decrements (pos 3 runs showDice with 2). diceCount is
			// then put back, so the caller's decrement lands on the right value.
			if (pos == 2) {
				d2	  			   .setVisibility(View.GONE);	
				diceCount = 1;
				this.showDice();
				diceCount = 2;
			}
			else if (pos == 3) {
				d3	  			   .setVisibility(View.GONE);
				diceCount = 2;
				this.showDice();
				diceCount = 3;
			}
			switch (pos) {
				case 4: d4	  	 		   .setVisibility(View.GONE);
						diceLine2		   .setVisibility(View.GONE);
						diceCount = 3;
						this.showDice();
						diceCount = 4;
					break;
				case 5: d5	  		 	   .setVisibility(View.GONE);	
					break;
				case 6: d6	  		 	   .setVisibility(View.GONE);	
					break;
				case 7: d7	  		 	   .setVisibility(View.GONE);	
						diceLine3		   .setVisibility(View.GONE);	
					break;
				case 8: d8	  		 	   .setVisibility(View.GONE);	
					break;
				case 9: d9	  	 		   .setVisibility(View.GONE);	
					break;
			}
			
		}	
	}
	
	/**
	 * Touches only the first diceCount dice; hidden dice keep whatever checked state they had.
	 */
	private void checkDice(List<DiceLayout> dices) {
		for (int i = 0; i < diceCount; i++) {
			dices.get(i).setChecked(true);
		}
	}
	
	public static DiceDialog newInstance() {
    	return new DiceDialog();
    }
	
	/**
	 * Rebuilds visibility from diceCount. Up to 3, rows 2 and 3 are hidden. From 4 to 6, only row
	 * 2 shows. From 7 to 8, both rows show. At 9, the rows are left as they are.
	 */
	private void showDice() {
		
		// Hides every die first so dice beyond diceCount end up hidden, then shows list entries 0
		// to diceCount-1.
		for (int i = 0; i < dices.size(); i++)
			dices.get(i).setVisibility(View.GONE);
		
		if (diceCount <= 3) {
			diceLine2.setVisibility(View.GONE);
			diceLine3.setVisibility(View.GONE);
		} else if (diceCount > 6) {
			if (diceCount < maxDice) {
				diceLine2.setVisibility(View.VISIBLE);
				diceLine3.setVisibility(View.VISIBLE);
			}
		} else {
			diceLine2.setVisibility(View.VISIBLE);
			diceLine3.setVisibility(View.GONE);
		}
		
		for (int i = 0; i < diceCount; i++)
			dices.get(i).setVisibility(View.VISIBLE);
	}
	
	private void rollIfAnyChecked() {
		int checkedCount = 0;
		// Only visible dice count, so a checked die that was hidden with minus does not enable a
		// roll.
		for (DiceLayout d : dices) {
			if (d.getVisibility() == View.VISIBLE)
				if (d.isChecked())
					checkedCount++;
		}
		
		// The current toast is cancelled either way. With nothing checked, an error toast replaces
		// it and is kept in the field for the next cancel.
		if (checkedCount > 0) {
			toast.cancel();
			playRollAnimation();
		} else {
			toast.cancel();
			toast = Toast.makeText(getActivity(), R.string.dice_notification_error, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	private void playRollAnimation() {
		// Does nothing while diceAnimation reports running. Otherwise it shows the overlay, starts
		// the frames and posts StopAnimationTask to run 1000 ms later on a Handler bound to the
		// calling thread's looper.
		if (!diceAnimation.isRunning()) {
			animationView.setVisibility(View.VISIBLE);
			fadeView.setVisibility(View.VISIBLE);
			diceAnimation.start();
			new Handler().postDelayed(new StopAnimationTask(), 1000);
		}
	}
	
	/**
	 * Values change only here, one second after randomize(), so getShareText called during the
	 * animation returns the previous values.
	 */
	private void rollCheckedDice() {
		for (DiceLayout d : dices) {
			if (d.getVisibility() == View.VISIBLE)
				if (d.isChecked())
					d.roll();
		}
	}
	
	private class StopAnimationTask implements Runnable {
		@Override
		public void run() {
			try {
				animationView.setVisibility(View.GONE);
				fadeView.setVisibility(View.GONE);
				rollCheckedDice();
			} catch (Exception e) {
				// ignored
			}
		}
		
	}
	
	@Override 
	public void randomize() {
		rollIfAnyChecked();
	}
	
	private void uncheckDice(List<DiceLayout> dices) {
		for (int i = 0; i < diceCount; i++) {
			dices.get(i).setChecked(false);
		}
	}
	
	@Override
	public String getShareText() {
		StringBuilder sb = new StringBuilder(getResources().getString(R.string.share_text_dice));
		for (DiceLayout d : dices) {
			if (d.getVisibility() == View.VISIBLE) {
				if (d.isChecked()) {
					// Pointers 0 to 6 pick the label, and any other value appends only the die
					// text. Example: a checked D6 showing 4 and a checked D20 showing 17 give the
					// header followed by "D6: 4; D20: 17; ".
					switch (d.getPointer()) {
						case 0: sb.append("D6: "); 	 	break;
						case 1: sb.append("D4: "); 	 	break;
						case 2: sb.append("D8: "); 	 	break;
						case 3: sb.append("D10: ");  	break;
						case 4: sb.append("D10%: "); 	break;
						case 5: sb.append("D12: ");  	break;
						case 6: sb.append("D20: ");  	break;
					}
					sb.append(d.getText());
					sb.append("; ");
				}
			}
		}
		return sb.toString();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog =  new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	    View view = getActivity().getLayoutInflater().inflate(R.layout.dice_dialog_fragment, null);
	    Drawable d = new ColorDrawable(Color.BLACK);
	    d.setAlpha(0);
	    dialog.getWindow().setBackgroundDrawable(d);
	    dialog.getWindow().setContentView(view);
	    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

	    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
	
    	wmlp.gravity = Gravity.CENTER;
    
	    dialog.setCanceledOnTouchOutside(true);

	 	((ImageView) view.findViewById(R.id.frag_ic)).setImageResource(R.drawable.bt_dice);
	 	((CompositeText) view.findViewById(R.id.frag_c0)).setText(getResources().getString(R.string.bt_dice));
	 	((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.bt_dice2));
	 	fileSaver = new FileSaver(getActivity());
	 	
	 	view.findViewById(R.id.action_share).setOnClickListener(this);
    	view.findViewById(R.id.action_save).setOnClickListener(this);
    	view.findViewById(R.id.action_random).setOnClickListener(this);
    	view.findViewById(R.id.action_close).setOnClickListener(this);
    	
    	view.findViewById(R.id.action_plus).setOnClickListener(clickListener);
    	view.findViewById(R.id.action_minus).setOnClickListener(clickListener);
    	view.findViewById(R.id.action_select).setOnClickListener(clickListener);
    	
    	diceLine2 = (LinearLayout) view.findViewById(R.id.diceLine2);
    	diceLine3 = (LinearLayout) view.findViewById(R.id.diceLine3);
    	
    	d2 = (DiceLayout) view.findViewById(R.id.diceItem2);
    	d3 = (DiceLayout) view.findViewById(R.id.diceItem3);
    	d4 = (DiceLayout) view.findViewById(R.id.diceItem4);
    	d5 = (DiceLayout) view.findViewById(R.id.diceItem5);
    	d6 = (DiceLayout) view.findViewById(R.id.diceItem6);
    	d7 = (DiceLayout) view.findViewById(R.id.diceItem7);
    	d8 = (DiceLayout) view.findViewById(R.id.diceItem8);
    	d9 = (DiceLayout) view.findViewById(R.id.diceItem9);
		DiceLayout d1 = (DiceLayout) view.findViewById(R.id.diceItem1);
		
		this.diceContainer = (LinearLayout) view.findViewById(R.id.diceLinearLayout);
		
		this.fadeView = (ImageView) view.findViewById(R.id.fade);
		this.fadeView.setVisibility(View.GONE);
		
    	animationView = (ImageView) view.findViewById(R.id.diceAnimationView);
    	animationView.setBackgroundResource(R.drawable.anim_dice);
    	// The background is cast to AnimationDrawable, so anim_dice has to inflate to one or the
    	// cast throws.
    	diceAnimation = (AnimationDrawable) animationView.getBackground();
		
		// The order d1 to d9 matters: list index is what diceCount, checkDice and showDice count
		// against.
		dices = new ArrayList<>(Arrays.asList(d1, d2, d3, d4, d5, d6, d7, d8, d9));
		
		// Starts with one die: showDice hides d2 to d9 and both extra rows.
		diceCount = 1;
		this.showDice();
		
		// The tip toast also gives the toast field the value that rollIfAnyChecked cancels.
		toast = Toast.makeText(getActivity(), R.string.dice_tip, Toast.LENGTH_LONG);
		toast.show();
		
		return dialog;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Plus passes the current count as the index of the next die. From 3 it shows d4
				// and row two, and the count becomes 4; at 9 it does nothing.
				case R.id.action_plus: 		   if (diceCount < maxDice) {
											   setDiceVisible(diceCount, true);
											   diceCount++;											
											   }
								  	   break;
				// Minus passes the current count as the number of the last shown die. From 4 it
				// hides d4 and row two, and the count becomes 3; at 1 it does nothing.
				case R.id.action_minus: 	   if (diceCount > 1) {
											   setDiceVisible(diceCount, false);
				 							   diceCount--;
				 							   }
										   break;
				case R.id.action_select:	   boolean check = true;
										
										   	   // uncheck all if any is checked, otherwise check all
										   	   for (int i = 0; i < diceCount; i++)
										   		   if (dices.get(i).isChecked()) {
										   			   uncheckDice(dices);
										   			   check = false;
										   			   break;
										   		   }

										   	   if (check)
										   		   checkDice(dices);
										   	   break;
			}
		}
	};

}
