/*
 * Flips a coin with an animation. A tap on the coin image or the random button calls randomize(),
 * which restarts the flip frames and posts CoinResultTask to run one second later on the current
 * thread. That task takes a result from RandomGenerator, stops the animation and shows the
 * matching face and text. The running state of coinAnimation keeps a second flip from starting
 * while one is pending, and the shown text is what getShareText shares.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class CoinFlipDialogFragment extends ShareDialog {
    private ImageView coinImage;
    private RandomGenerator randomGenerator = RandomGenerator.getInstance(getActivity());
    private CompositeText resultText;
    /**
     * Replaced on each flip, and its isRunning() is the guard against overlapping flips.
     */
    private AnimationDrawable coinAnimation;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomize();
        }
    };

    public static CoinFlipDialogFragment newInstance(){
        return new CoinFlipDialogFragment();
    }

    @Override
    public void randomize() {
        // Taps during a flip are ignored, so at most one CoinResultTask is pending.
        if(!coinAnimation.isRunning()){
            // After a result the image shows a still coin face, so the animated drawable is set
            // again and reread before starting.
            coinImage.setImageResource(R.drawable.anim_coin);
            coinAnimation = (AnimationDrawable) coinImage.getDrawable();
            coinAnimation.start();
            // Show the result after the flip animation
            new Handler().postDelayed(new CoinResultTask(), 1000);
        }
    }

    @Override
    public String getShareText() {
        // Before the first flip this shares the "???" placeholder.
        return getResources().getString(R.string.share_text_flip_coin) + resultText.getText();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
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
        title.setText(getResources().getString(R.string.bt_coin));

        CompositeText subtitle = (CompositeText) contentView.findViewById(R.id.frag_c1);
        subtitle.setText(getResources().getString(R.string.bt_coin2));

        coinImage = (ImageView) contentView.findViewById(R.id.img);
        resultText = (CompositeText) contentView.findViewById(R.id.frag_c2);
        fileSaver = new FileSaver(getActivity());

        contentView.findViewById(R.id.action_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_save).setOnClickListener(this);
        contentView.findViewById(R.id.action_random).setOnClickListener(this);
        contentView.findViewById(R.id.action_close).setOnClickListener(this);

        // The flip drawable is loaded but stopped, so the coin shows a still frame and isRunning()
        // is false for the first tap.
        coinImage.setImageResource(R.drawable.anim_coin);
        coinAnimation = (AnimationDrawable) coinImage.getDrawable();
        coinImage.setOnClickListener(clickListener);
        resultText.setText("???");

        Toast.makeText(getActivity(), R.string.coin_tip, Toast.LENGTH_SHORT).show();

        coinAnimation.stop();

        return dialog;
    }

    public class CoinResultTask implements Runnable {
        @Override
        public void run() {
            // Any exception is dropped and the result is not shown. This covers getResources
            // throwing once the fragment has been detached during the one-second delay.
            try {
                // The result is a string resource id, so it gives the text directly. R.string.cara
                // picks the head image and any other id picks the tail.
                int result = randomGenerator.flipCoin();
                coinAnimation.stop();
                resultText.setText(getResources().getString(result));

                if(result == R.string.cara)
                    coinImage.setImageResource(R.drawable.coin_head);
                else
                    coinImage.setImageResource(R.drawable.coin_tail);
            } catch (Exception e){}
        }
    }
}
