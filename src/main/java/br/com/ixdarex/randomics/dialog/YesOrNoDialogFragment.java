/*
 * Answers yes or no using the coin dialog layout. A waiting animation starts when the dialog is
 * built. A tap on the image or the random button calls randomize(), which, only while that
 * animation runs, stops it, takes an answer from RandomGenerator, shows its text and starts the
 * matching answer animation. The text shown is what getShareText shares.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class YesOrNoDialogFragment extends ShareDialog {
    private ImageView coinImage;
    private CompositeText resultText;
    /**
     * Always the drawable currently on the image, so the guard in randomize() checks the animation
     * started last.
     */
    private AnimationDrawable coinAnimation;
    private RandomGenerator randomGenerator = RandomGenerator.getInstance(getActivity());

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomize();
        }
    };

    public static YesOrNoDialogFragment newInstance(){
        return new YesOrNoDialogFragment();
    }

    @Override
    public void randomize() {
        // Only answers while the waiting animation is running
        if(coinAnimation.isRunning()){
            resultText.setText("???");
            coinAnimation.stop();

            // The answer is a string resource id. R.string.yes picks the yes animation and any
            // other id picks the no one.
            int result = randomGenerator.yesOrNo();
            resultText.setText(getString(result));

            if(result == R.string.yes)
                coinImage.setImageResource(R.drawable.anim_yes_or_no_yes);
            else
                coinImage.setImageResource(R.drawable.anim_yes_or_no_no);

            // Reread so later guards and stops act on the answer animation, not the stopped
            // waiting one. Another answer is given only while this one still reports running.
            coinAnimation = (AnimationDrawable) coinImage.getDrawable();
            coinAnimation.start();
        }
    }

    @Override
    public String getShareText() {
        // Before the first answer this shares the "???" placeholder.
        return getResources().getString(R.string.share_text_yes_or_no) + resultText.getText();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Reuses the coin layout, including its img and frag_c2 views.
        View contentView =  getActivity().getLayoutInflater().inflate(R.layout.coin_dialog_fragment, null);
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
        icon.setImageResource(R.drawable.bt_coin);

        CompositeText title = (CompositeText) contentView.findViewById(R.id.frag_c0);
        title.setText(getResources().getString(R.string.bt_choice));

        CompositeText subtitle = (CompositeText) contentView.findViewById(R.id.frag_c1);
        subtitle.setText(getResources().getString(R.string.bt_choice2));

        coinImage = (ImageView) contentView.findViewById(R.id.img);
        resultText = (CompositeText) contentView.findViewById(R.id.frag_c2);

        fileSaver = new FileSaver(getActivity());

        contentView.findViewById(R.id.action_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_save).setOnClickListener(this);
        contentView.findViewById(R.id.action_random).setOnClickListener(this);
        contentView.findViewById(R.id.action_close).setOnClickListener(this);


        // The waiting animation runs from the start, so the first tap passes the running check in
        // randomize().
        coinImage.setImageResource(R.drawable.anim_yes_or_no_before);
        coinAnimation = (AnimationDrawable) coinImage.getDrawable();
        coinImage.setOnClickListener(imageClickListener);
        coinAnimation.start();
        resultText.setText("???");

        Toast.makeText(getActivity(), R.string.yesorno_tip, Toast.LENGTH_SHORT).show();

        return dialog;
    }
}
