/*
 * Shows one bracket entry: an editable name, a score field and a prize icon. Text watchers on both
 * fields call the callback only when the text really differs from the last value seen, and this
 * includes text set by setName, setScore or setConfig. compareScore parses both scores as
 * integers, treating empty text as zero, and compareTo forwards to it. The config holds the name
 * and score as strings.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics.interfaces.ConfigHolder;
import br.com.ixdarex.randomics_full.activity.R;

/**
 * Comparable is used without a type, so compareTo casts its argument and any object that is not a
 * BracketItem throws ClassCastException.
 */
public class BracketItem extends LinearLayout implements ConfigHolder, Comparable {

    // Nodes and some values
    private EditText nameEdit;
    private EditText scoreEdit;
    private ImageView prizeIcon;

    // Used to define score changes
    private String lastScore, lastName;

    // Callback function to be called when score is modified
    private Callback callback;

    public BracketItem(Context context) {
        super(context);

        initView(context);
    }

    public BracketItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BracketItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Initialize the view, references local variables
     * and sets the proper callbacks for the layout entries
     * @param context Application's context
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the lookups below find its children.
        View v = inflater.inflate( R.layout.bracket_item , this);

        // Initialize nodes
        nameEdit = (EditText) v.findViewById(R.id.name);
        scoreEdit = (EditText) v.findViewById(R.id.score);
        prizeIcon = (ImageView) v.findViewById(R.id.prize_icon);

        // Register a callback to be invoked when score text is changed
        lastScore = scoreEdit.getText().toString();
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs for programmatic setScore calls as well as for typing. Containers
                // therefore clear the callback before bulk updates.
                if (!lastScore.equals(editable.toString())) {
                    lastScore = editable.toString();
                    if (callback != null) callback.onComplete();
                }
            }
        });

        // Register a callback to be invoked when name text is changed
        lastName = nameEdit.getText().toString();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!lastName.equals(editable.toString())) {
                    lastName = editable.toString();
                    if (callback != null) callback.onComplete();
                }
            }
        });
    }

    /**
     * Gives a negative, zero or positive result like Integer.compare. For example, "" against "3"
     * compares 0 with 3 and is negative. Text that is not a number, or is out of int range, makes
     * parseInt throw NumberFormatException.
     */
    public int compareScore(BracketItem other) {
        String thisScore = this.getScore(), otherScore = other.getScore();
        // Empty scores count as zero
        if (thisScore.equals("")) thisScore = "0";
        if (otherScore.equals("")) otherScore = "0";

        return Integer.compare(Integer.parseInt(thisScore), Integer.parseInt(otherScore));
    }

    @Override
    public JsonObject getConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("name", getName());
        config.addProperty("score", getScore());
        return config;
    }

    @Override
    public void setConfig(JsonObject config) {
        // Both keys must be present, since get returns null for a missing key and getAsString
        // would then throw. Each setter may fire the callback.
        setName(config.get("name").getAsString());
        setScore(config.get("score").getAsString());
    }

    @Override
    public int compareTo(Object item) {
        return compareScore((BracketItem) item);
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getScore() {
        return scoreEdit.getText().toString();
    }

    public void setIsNameEditable(boolean editable) {
        // A disabled EditText blocks typing, but setName still changes the text.
        nameEdit.setEnabled(editable);
    }

    /**
     * If the Key is the winner, hide the score cause there's no matches of
     * its own and show the prize icon
     * @param value Is the Key a winner key
     */
    public void setIsWinnerKey(boolean value) {
        // Hiding the score only affects display. compareScore still reads the hidden field's text.
        if (value) {
            scoreEdit.setVisibility(View.GONE);
            prizeIcon.setVisibility(View.VISIBLE);
        } else {
            scoreEdit.setVisibility(View.VISIBLE);
            prizeIcon.setVisibility(View.GONE);
        }
    }


    public void setName(String value) {
        nameEdit.setText(value);
        // The view is asked to re-measure so that its size follows the new text.
        nameEdit.requestLayout();
    }

    public void setNotifyCallback(Callback value) {
        callback = value;
    }

    public void setScore(String value) {
        scoreEdit.setText(value);
        scoreEdit.requestLayout();
    }


}
