/*
 * Lays out a four-entry knockout bracket: two first-round DoubleBracketItem pairs, a final pair
 * fed by their winners, and a BracketItem that shows the overall winner. setupLayout inflates the
 * layout, binds those four children and fills in the entry names when names is non-null.
 * refreshWinner copies the first-round winners into the final pair and the final winner's name
 * into the winner item. getConfig and setConfig store the three pairs and the winner under fixed
 * keys. Callbacks are detached while a config loads and restored afterwards, and the winner item
 * is left with none.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.List;

/**
 * Class that handles a custom view containing the layout of a 4-entry bracket,
 * with a special item for the winner.
 */
public class Bracket4 extends BracketView {

    private DoubleBracketItem upperBracket;
    private DoubleBracketItem lowerBracket;
    private DoubleBracketItem finalBracket;
    private BracketItem winnerItem;

    public Bracket4(Context context) {
        super(context);
    }

    public Bracket4(Context context, List<String> sKeys) {
        super(context, sKeys);
    }

    public Bracket4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bracket4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Restores the stored notifyCallback on every child, then clears it on the winner item.
     * refreshWinner sets that item's name, which would otherwise fire the callback.
     */
    private void updateCallbacks() {
        setNotifyCallback(notifyCallback);
        winnerItem.setNotifyCallback(null);
    }

    @Override
    public JsonObject getConfig() {
        JsonObject config = new JsonObject();
        // The size is written next to the children, but setConfig does not read it back.
        config.addProperty("size", 4);
        
        config.add("item1", upperBracket.getConfig());
        config.add("item2", lowerBracket.getConfig());
        config.add("item3", finalBracket.getConfig());
        config.add("winner", winnerItem.getConfig());

        return config;
    }

    @Override
    public void setConfig(JsonObject config) {
        // Every setName or setScore below changes text and would fire onComplete once per field,
        // so callbacks are removed first.
        setNotifyCallback(null);

        // A missing key yields null, and a value that is not an object fails the cast. The config
        // must therefore have the shape that getConfig produces.
        upperBracket.setConfig((JsonObject) config.get("item1"));
        lowerBracket.setConfig((JsonObject) config.get("item2"));
        finalBracket.setConfig((JsonObject) config.get("item3"));
        winnerItem.setConfig((JsonObject) config.get("winner"));

        updateCallbacks();
    }

    @Override
    public void setupLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because inflate attaches the layout to this view, v is this view and findViewById
        // searches its children.
        View v = inflater.inflate( R.layout.bracket_of_4, this);

        // Define views for respective items
        upperBracket = (DoubleBracketItem) v.findViewById(R.id.doubleBracketItem01);
        lowerBracket = (DoubleBracketItem) v.findViewById(R.id.doubleBracketItem02);
        finalBracket = (DoubleBracketItem) v.findViewById(R.id.doubleBracketItem03);
        winnerItem = (BracketItem) v.findViewById(R.id.bracketItem1);

        // Set default layout values if given
        if (names != null) {
            // names must hold at least four entries here, because setupKeys reads indices 0 to 3.
            setupKeys(names);

            // Mark the winner item
            winnerItem.setIsWinnerKey(true);

            updateCallbacks();
        }
    }

    @Override
    public void refreshWinner() {
        // The final pair receives the two first-round winners. A pair that is tied returns a fresh
        // empty item, so that slot of the final becomes blank with no score.
        finalBracket.updateItems(getUpperWinner(), getLowerWinner());
        // Shows the final pair's winner name. On a tie this is an empty name.
        winnerItem.setName(getWinner().getName());
    }

    // Returns the created Key
    public BracketItem getActualWinner() {
        // Returns the winner display item itself rather than a computed pair result. Bracket8
        // compares the scores of these items.
        return winnerItem;
    }

    @Override
    public BracketItem getLowerWinner() {
        return lowerBracket.getWinner();
    }

    @Override
    public BracketItem getUpperWinner() {
        return upperBracket.getWinner();
    }

    @Override
    public BracketItem getWinner() {
        return finalBracket.getWinner();
    }

    @Override
    public void setNotifyCallback(Callback callback) {
        upperBracket.setNotifyCallback(callback);
        lowerBracket.setNotifyCallback(callback);
        finalBracket.setNotifyCallback(callback);
        winnerItem.setNotifyCallback(callback);
    }

    /**
     * Reads only indices 0 to 3, so later names are ignored and fewer than four throws. Only the
     * first-round entries become editable, because later rounds receive their names from
     * refreshWinner.
     */
    public void setupKeys(List<String> names) {
        // Set the 4 first layout elements with each key
        upperBracket.getUpperWinner().setName(names.get(0));
        upperBracket.getLowerWinner().setName(names.get(1));
        lowerBracket.getUpperWinner().setName(names.get(2));
        lowerBracket.getLowerWinner().setName(names.get(3));

        // Change the keys' names to be editable
        upperBracket.getUpperWinner().setIsNameEditable(true);
        upperBracket.getLowerWinner().setIsNameEditable(true);
        lowerBracket.getUpperWinner().setIsNameEditable(true);
        lowerBracket.getLowerWinner().setIsNameEditable(true);
    }
}
