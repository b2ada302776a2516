/*
 * Shows a randomly filled tournament bracket of 2, 4, 8 or 16 entries in a full-screen transparent
 * dialog, with zoom buttons and the share and save actions of ShareDialog. A new bracket comes
 * from newInstance, whose raw text is turned into picked items in createBracketView(). A saved one
 * comes from fromConfig, whose JSON is applied to the view by setConfig once the first layout has
 * run. Across recreation, onSaveInstanceState stores the view's describeState() string and
 * onCreateDialog reads it back as a loaded config. The zoom buttons scale the view and resize the
 * holder around it, based on the size recorded after the first layout.
 */
package br.com.ixdarex.randomics.dialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.Bracket16View;
import br.com.ixdarex.randomics.views.Bracket2View;
import br.com.ixdarex.randomics.views.Bracket4;
import br.com.ixdarex.randomics.views.Bracket8;
import br.com.ixdarex.randomics.views.BracketView;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;
import java.util.List;

public class BracketDialogFragment extends ShareDialog {
    /**
     * Created in onCreateDialog, so getContentView, getShareConfig and onSaveInstanceState need
     * that method to have run first.
     */
    private BracketView bracketView;
    private int bracketSize;
    private String bracketData;
    private RandomGenerator randomGenerator = RandomGenerator.getInstance(getActivity());
    /**
     * Starts at the view's own scaleX and moves in steps of 0.25. These are exact in binary
     * floats, so the bound checks in zoomListener compare exactly.
     */
    private float zoomScale;
    private FrameLayout bracketHolder;
    private ScrollView scrollView;
    /**
     * Holder size after the first-layout enlargement. While baseWidth is still 0 the enlargement
     * has not run, which the layout listener uses as its run-once test.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Parsed bracket state that is applied to the view after layout. It is null for a freshly
     * randomized bracket.
     */
    private JsonObject loadedConfig;

    /**
     * The size picks the bracket view in createBracketView(). 16, 8 and 4 have their own views,
     * and any other value falls back to the two-entry view.
     */
    public static BracketDialogFragment newInstance(int bracketSize, String bracketData){
        BracketDialogFragment dialog = new BracketDialogFragment();
        dialog.setShareType(ShareType.IMAGE_CONFIG);
        dialog.setFileName("bracket");
        dialog.bracketSize = bracketSize;
        dialog.bracketData = bracketData;
        return dialog;
    }

    private BracketView createBracketView(){
        // When the dialog comes from a config, bracketData is empty and the view's content is then
        // set from loadedConfig in the layout listener.
        List<String> data = randomGenerator.pickRandomItems(bracketData, bracketSize);

        switch (bracketSize){
            case 16:
                // The casts need pickRandomItems to return an ArrayList.
                return new Bracket16View(getActivity(), (ArrayList<String>) data);
            case 8:
                return new Bracket8(getActivity(), (ArrayList<String>) data);
            case 4:
                return new Bracket4(getActivity(), (ArrayList<String>) data);
            default:
                return new Bracket2View(getActivity(), (ArrayList<String>) data);
        }
    }

    public static BracketDialogFragment fromConfig(String config){
        // Gson throws if the text is not valid JSON or not an object. A parsed object without a
        // "size" key gives null, while {"size":8,...} gives an 8-entry dialog that keeps the whole
        // object for setConfig.
        JsonObject configJson = new JsonParser().parse(config).getAsJsonObject();
        JsonElement size = configJson.get("size");
        if(size != null){
            BracketDialogFragment fragment = BracketDialogFragment.newInstance(size.getAsInt(), "");
            fragment.loadedConfig = configJson;
            return fragment;
        }
        return null;
    }

    private void resizeBracket(boolean zoomIn){
        ViewGroup.LayoutParams layoutParams = bracketHolder.getLayoutParams();
        // The holder is twice the base size times the zoom. For example, a baseWidth of 1000 at
        // zoomScale 0.75 gives 1500, and at 0.5 it gives 1000, the size set after the first
        // layout.
        layoutParams.width = (int)(baseWidth * 2 * zoomScale);
        layoutParams.height = (int)(baseHeight * 2 * zoomScale);
        bracketHolder.setLayoutParams(layoutParams);
        // Scroll goes back to the top so the view is not left past the end of the resized content.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public View getContentView() {
        // The inherited rootView is set to the bracket view as well, so the parent class works
        // with the bracket rather than the whole dialog.
        rootView = bracketView;
        return bracketView;
    }

    @Override
    public String getShareConfig() {
        // This string is also what onSaveInstanceState stores and onCreateDialog parses, so it
        // must be a JSON object with an integer "size".
        return bracketView.describeState();
    }

    // Zooms the bracket in steps of 0.25 between 0.5 and 1
    private View.OnClickListener zoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.action_minus:
                    // The check comes before the step, so from 0.75 a press gives 0.5 and the next
                    // press returns unchanged. The scale never goes below 0.5.
                    if(zoomScale <= 0.5f)
                        return;
                    zoomScale = zoomScale - 0.25f;

                    // Scaling does not change the view's layout size, so resizeBracket adjusts the
                    // holder to keep the scrollable area in step with the drawn size.
                    bracketView.setScaleX(zoomScale);
                    bracketView.setScaleY(zoomScale);
                    resizeBracket(false);
                    break;
                case R.id.action_plus:
                    if(zoomScale >= 1f)
                        return;
                    zoomScale = zoomScale + 0.25f;

                    bracketView.setScaleX(zoomScale);
                    bracketView.setScaleY(zoomScale);
                    resizeBracket(true);
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Translucent no-title theme with a window that fills the screen. The black drawable with
        // alpha 0 makes the window background fully transparent.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View contentView =  getActivity().getLayoutInflater().inflate(R.layout.bracket_dialog_fragment, null);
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
        icon.setImageResource(R.drawable.bt_brackets);

        CompositeText title = (CompositeText) contentView.findViewById(R.id.frag_c0);
        title.setText(getResources().getString(R.string.bt_brackets));

        CompositeText subtitle = (CompositeText) contentView.findViewById(R.id.frag_c1);
        subtitle.setText(getResources().getString(R.string.bt_brackets2));

        // The inherited fileSaver must be set before the save or share actions run.
        fileSaver = new FileSaver(getActivity());

        // A recreated dialog, as after a rotation, is built from the state saved below, as
        // fromConfig builds one, with the share settings that newInstance gives.
        if (savedInstanceState != null) {
            setShareType(ShareType.IMAGE_CONFIG);
            setFileName("bracket");
            // A recreated fragment is built with the no-argument constructor, so the fields set in
            // newInstance are empty here. The "config" entry written in onSaveInstanceState must
            // exist and contain "size".
            loadedConfig = new JsonParser().parse(savedInstanceState.getString("config")).getAsJsonObject();
            bracketSize = loadedConfig.get("size").getAsInt();
            bracketData = "";
        }

        // Share, save and close are handled by ShareDialog's own click listener, while plus and
        // minus go to zoomListener.
        contentView.findViewById(R.id.action_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_save).setOnClickListener(this);
        contentView.findViewById(R.id.action_close).setOnClickListener(this);
        contentView.findViewById(R.id.action_plus).setOnClickListener(zoomListener);
        contentView.findViewById(R.id.action_minus).setOnClickListener(zoomListener);


        // Must run after the restore block, since it reads bracketSize and bracketData.
        bracketView = createBracketView();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bracketView.setLayoutParams(params);
        bracketHolder = (FrameLayout) contentView.findViewById(R.id.bracket_holder);
        bracketHolder.addView(bracketView);
        zoomScale = bracketView.getScaleX();
        scrollView = (ScrollView) contentView.findViewById(R.id.h_scrollview);

        ViewTreeObserver vto = contentView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bracketHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Enlarge the holder once, after the first layout, so the bracket can be scrolled
                    if(baseWidth == 0){
                        Log.d("BRACKET", "Adjust Layout Scroll");
                        ViewGroup.LayoutParams layoutParams = bracketHolder.getLayoutParams();
                        // Measured sizes are only known after layout. For example, a 600 by 400
                        // holder becomes 1200 by 600, and that becomes the base for resizeBracket.
                        layoutParams.width = bracketHolder.getMeasuredWidth() * 2;
                        layoutParams.height = (int)(bracketHolder.getMeasuredHeight() * 1.5f);
                        baseWidth = layoutParams.width;
                        baseHeight = layoutParams.height;

                        bracketHolder.setLayoutParams(layoutParams);
                        scrollView.scrollTo(0, 0);
                    }
                    // The config is applied only after layout so the view is attached and measured
                    // when it takes the saved state.
                    if(loadedConfig != null){
                        try{
                            bracketView.setConfig(loadedConfig);
                        } catch (NullPointerException e){
                            Toast.makeText(getActivity(), R.string.read_notification_error, Toast.LENGTH_SHORT).show();
                            BracketDialogFragment.super.dismiss();
                        }

                    }
                }
            });
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the "config" key that the restore block in onCreateDialog reads.
        outState.putString("config", bracketView.describeState());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
