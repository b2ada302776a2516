/*
 * Shows a full-screen translucent dialog with a roulette arrow that spins and then comes to rest
 * at a random angle. newInstance stores the roulette type in the arguments, and onCreateDialog
 * reads it to pick the single or double arrow bitmap and to hook the arrow image to randomize.
 * randomize starts the spin animation and posts SpinRotateTask two seconds later, which draws a
 * rotated copy of the bitmap in place of the original. The bitmap and its size fields are set in
 * onCreateDialog and read by SpinRotateTask, so a spin needs the dialog to have been created with
 * type 0 or 1.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

public class ArrowRouletteDialog extends ShareDialog {
    //Declaracao da seta e de animacao
    private ImageView arrowImage;
    private Animation spinAnimation;

    /**
     * Type 0 gives the one-arrow roulette and 1 the two-arrow one; onCreateDialog sets up no arrow
     * for any other value and only shows the tip toast.
     */
    public static ArrowRouletteDialog newInstance(int type) {
        ArrowRouletteDialog arrowRouletteDialog = new ArrowRouletteDialog();
        Bundle extras = new Bundle();
        extras.putInt("TYPE", type);
        arrowRouletteDialog.setArguments(extras);
        return arrowRouletteDialog;
    }

    //Inicio da lógica e setando valores do bitmap da roleta
    private Bitmap arrowBitmap;
    /**
     * Pixel size of arrowBitmap, kept so each rotation copies the whole source bitmap.
     */
    private int arrowHeight, arrowWidth;
    /**
     * Stays 0 (one arrow) when the dialog is created without arguments.
     */
    private int rouletteType = 0;

    private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

    //Método para girar e zerar a roleta
    public class SpinRotateTask implements Runnable {
        @Override
        public void run() {
            try {
                //Variavel de rotacao da seta, POSITIVA
                Matrix matrix = new Matrix();
                // The angle comes from generator.nextInt(360); for example 90 turns the arrow a
                // quarter turn clockwise from its drawn position. The rotation is applied to the
                // unrotated arrowBitmap each time, so angles never add up across spins.
                matrix.postRotate(generator.nextInt(360));
                // createBitmap with a rotation matrix returns a new bitmap whose bounds grow to
                // hold the rotated image, and the true flag filters it to smooth the edges.
                Bitmap rotatedBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowWidth, arrowHeight, matrix, true);
                // The spin animation is cleared first so the rotated image is not drawn with the
                // animation's transform still applied; CENTER_INSIDE then keeps the larger rotated
                // bitmap fitted inside the view.
                arrowImage.clearAnimation();
                arrowImage.setImageBitmap(rotatedBitmap);
                arrowImage.setScaleType(ScaleType.CENTER_INSIDE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Set on the arrow image, so a tap on the arrow spins it the same way randomize does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomize();
        }
    };

    @Override
    public void randomize() {
        try {
            // Before the first spin getAnimation returns null, so this check throws and the catch
            // branch handles the first spin. After that, a new spin starts only once the previous
            // animation has ended, so taps during a spin are ignored.
            if (arrowImage.getAnimation().hasEnded()) {
                //Chama animacao da seta
                arrowImage.startAnimation(spinAnimation);
                if (arrowImage.getAnimation().hasEnded())
                    new Handler().postDelayed(new SpinRotateTask(), 2000);
            }
        } catch (NullPointerException e) {
            // First spin: start the animation and post the final rotation 2000 ms later.
            arrowImage.startAnimation(spinAnimation);
            new Handler().postDelayed(new SpinRotateTask(), 2000);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        //Chama tipo de roleta pressionada
        if (getArguments() != null)
            rouletteType = getArguments().getInt("TYPE");

        // The translucent no-title theme, the fully transparent background and the MATCH_PARENT
        // size together make the layout cover the screen over the activity.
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

            if (rouletteType == 0)
                ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.roulette1arrow));
            else
                ((CompositeText) view.findViewById(R.id.frag_c1)).setText(getResources().getString(R.string.roulette2arrowa) + " " + getResources().getString(R.string.roulette2arrowb));

            arrowImage = (ImageView) view.findViewById(R.id.img);

            // The arrow roulette shows no number or color result, so both result views are hidden.
            view.findViewById(R.id.frag_result2).setVisibility(View.GONE);
            view.findViewById(R.id.frag_result).setVisibility(View.GONE);

            fileSaver = new FileSaver(getActivity());

            //Botoes de compartilhar e salvar ficam ocultos na roleta de seta
            view.findViewById(R.id.action_share).setVisibility(View.GONE);
            view.findViewById(R.id.action_save).setVisibility(View.GONE);
            // The dialog itself is the click listener for the random and close buttons.
            view.findViewById(R.id.action_random).setOnClickListener(this);
            view.findViewById(R.id.action_close).setOnClickListener(this);

            //Chama o Anim, XML para mover a seta por toda roleta
            spinAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin);

            //Escolhe a seta conforme o tipo da roleta (modelo com 1 ou 2 setas)
            switch (rouletteType) {
                case 0:
                    arrowImage.setOnClickListener(clickListener);
                    arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
                    arrowWidth = arrowBitmap.getWidth();
                    arrowHeight = arrowBitmap.getHeight();
                    break;
                case 1:
                    arrowImage.setOnClickListener(clickListener);
                    arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_double);
                    arrowWidth = arrowBitmap.getWidth();
                    arrowHeight = arrowBitmap.getHeight();
                    break;
                // Any other type returns early with only the tip toast. This skips the bitmap
                // setup below and leaves the arrow with no click listener.
                default:
                    Toast.makeText(getActivity(), R.string.roulette_tip, Toast.LENGTH_SHORT).show();
                    return dialog;
            }
            // Shows the unrotated arrow as the starting position.
            arrowImage.setImageBitmap(arrowBitmap);
            arrowImage.setScaleType(ScaleType.CENTER_INSIDE);
            Toast.makeText(getActivity(), R.string.roulette_tip, Toast.LENGTH_SHORT).show();
        return dialog;
    }
}
