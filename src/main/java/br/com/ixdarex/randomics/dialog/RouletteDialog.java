/*
 * Runs a casino roulette dialog: a frame animation spins on the wheel image, and one second later
 * a random number is drawn and shown with its color and parity. randomize starts the animation
 * only when it is not already running and posts CasinoResultTask. That task stops the animation,
 * fills the number and color views and restores the still wheel image. onCreateDialog must run
 * first because it binds the views and sets spinAnimation, which randomize reads before starting.
 * getShareText builds the shared message from the two result views.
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class RouletteDialog extends ShareDialog {
    private ImageView rouletteImage;
    private TextView colorResult;
    private TextView numberResult;

    public static RouletteDialog newInstance(){
        return new RouletteDialog();
    }

    /**
     * Frame animation taken from the wheel image's drawable. It is taken again on each spin, right
     * after the animated resource is set on the image once more.
     */
    private AnimationDrawable spinAnimation;
    private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomize();
        }
    };

    /**
     * Posted by randomize to end a spin once the animation has run for 1000 ms.
     */
    public class CasinoResultTask implements Runnable {
        @Override
        public void run() {
            try {
                spinAnimation.stop();
                // The drawn number is shown as text. A result of 0 gets no color or parity, so the
                // color line is left empty.
                int result = generator.spinRoulette();
                String color = "";
                numberResult.setText("" + result);
                if (result != 0) {
                    // generator.isRed decides between red and black for nonzero results, and the
                    // text color is set to match.
                    if (generator.isRed(result)) {
                        color = getResources().getString(R.string.casino_red);
                        colorResult.setTextColor(Color.RED);
                    } else {
                        color = getResources().getString(R.string.casino_black);
                        colorResult.setTextColor(Color.BLACK);
                    }

                    // Parity is added after the color, so an even result reads as the color
                    // string, a space, then the even string.
                    if (result % 2 == 0) {
                        color += " " + getResources().getString(R.string.casino_even);
                    } else {
                        color += " " + getResources().getString(R.string.casino_odd);
                    }
                }
                colorResult.setText(color);
                // Putting the still wheel image back in place of the animated drawable ends the
                // spin on screen.
                rouletteImage.setImageResource(R.drawable.cassino_roullet_01);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void randomize() {
        // Clicks are ignored while the animation runs, that is, from its start until
        // CasinoResultTask stops it.
        if (!spinAnimation.isRunning()) {
            rouletteImage.setImageResource(R.drawable.anim_casino);
            spinAnimation = (AnimationDrawable) rouletteImage.getDrawable();
            spinAnimation.start();
            new Handler().postDelayed(new CasinoResultTask(), 1000);
        }
    }

    @Override
    public String getShareText() {
        // Shares the prefix, the number and the color text as they are currently shown.
        return getResources().getString(R.string.share_text_casino) + numberResult.getText().toString() + " " + colorResult.getText().toString();
    }

    //Cria visao e logica da roleta, em imageview
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.roulette_dialog_fragment, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        ((ImageView) view.findViewById(R.id.frag_ic)).setImageResource(R.drawable.bt_coin);
        ((CompositeText) view.findViewById(R.id.frag_c0)).setText(getResources().getString(R.string.bt_roullete));
        ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.roulette_cassino));

        rouletteImage = (ImageView) view.findViewById(R.id.img);
        colorResult = (TextView) view.findViewById(R.id.frag_result2);

        numberResult = (TextView) view.findViewById(R.id.frag_result);
        fileSaver = new FileSaver(getActivity());

        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_save).setOnClickListener(this);
        view.findViewById(R.id.action_random).setOnClickListener(this);
        view.findViewById(R.id.action_close).setOnClickListener(this);

        //Logo da roleta
        rouletteImage.setImageResource(R.drawable.anim_casino);
        // Set here so randomize can check isRunning on the first click; the stop() call further
        // down keeps the wheel still until then.
        spinAnimation = (AnimationDrawable) rouletteImage.getDrawable();
        rouletteImage.setOnClickListener(clickListener);
        //Set dos textos iniciais, em sua respectivas TextView
        numberResult.setText("0");
        // Both result views start at "0", and the color text stays white until a spin sets it to
        // red or black.
        colorResult.setText("0");
        colorResult.setTextColor(Color.WHITE);

        //Toast de referencia para o usuario de como usar Random dentro do Dialog Roullet
        Toast.makeText(getActivity(), R.string.roulette_tip, Toast.LENGTH_SHORT).show();

        //Faz com que a roleta pare uma vez que entra na tela
        spinAnimation.stop();

        return dialog;
    }
}
