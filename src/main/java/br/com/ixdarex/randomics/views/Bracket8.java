/*
 * Lays out an eight-entry bracket as two Bracket4 halves plus a winner item. Entry names are split
 * in half, with the first half going to the upper Bracket4. refreshWinner refreshes each half,
 * then compares the score fields of the two halves' winner items to pick the overall winner. The
 * config nests each half's own config under item1 and item2. As in Bracket4, callbacks are
 * detached while a config loads, and the winner item's callback is cleared.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that handles a custom view containing the layout of a 8-entry bracket,
 * made of two 4-entry brackets and a special item for the winner.
 */
public class Bracket8 extends BracketView {

    // The child brackets
    private Bracket4 upperBracket;
    private Bracket4 lowerBracket;
    private BracketItem winnerItem;

    public Bracket8(Context context) {
        super(context);
    }

    public Bracket8(Context context, List<String> sKeys) {
        super(context, sKeys);
    }

    public Bracket8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bracket8(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Restores notifyCallback on both halves and on the winner item, then clears the winner's
     * again, so the name set by refreshWinner does not fire the callback.
     */
    private void updateCallbacks() {
        setNotifyCallback(notifyCallback);
        winnerItem.setNotifyCallback(null);
    }

    @Override
    public JsonObject getConfig() {
        JsonObject config = new JsonObject();
        // Each nested half carries its own size of 4 and its own item keys. setConfig ignores this
        // size.
        config.addProperty("size", 8);

        config.add("item1", upperBracket.getConfig());
        config.add("item2", lowerBracket.getConfig());
        config.add("winner", winnerItem.getConfig());

        return config;
    }

    @Override
    public void setConfig(JsonObject config) {
        // Detaching callbacks first stops each text change made while loading from firing
        // onComplete.
        setNotifyCallback(null);

        upperBracket.setConfig((JsonObject) config.get("item1"));
        lowerBracket.setConfig((JsonObject) config.get("item2"));
        winnerItem.setConfig((JsonObject) config.get("winner"));

        updateCallbacks();
    }

    @Override
    public void setupLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.bracket_of_8, this);

        // Define views for respective items
        upperBracket = (Bracket4) v.findViewById(R.id.bracket4_upper);
        lowerBracket = (Bracket4) v.findViewById(R.id.bracket4_lower);
        winnerItem = (BracketItem) v.findViewById(R.id.bracket8_winner);

        // Set default layout values if given
        if (names != null) {
            // Split the names between the two brackets
            List<String> upper = new ArrayList<>();
            List<String> lower = new ArrayList<>();
            // Index i goes to the upper half when i < size / 2. With 8 names, indices 0 to 3 go up
            // and 4 to 7 go down. With an odd count the lower half gets the extra name; for
            // example, 9 names split as 4 and 5.
            for (int i = 0; i < names.size(); i++)
                if (i < names.size() / 2)
                    upper.add(names.get(i));
                else
                    lower.add(names.get(i));

            // Upper section setup
            upperBracket.setupKeys(upper);

            // Lower section setup
            lowerBracket.setupKeys(lower);

            // Winner setup
            winnerItem.setIsWinnerKey(true);

            // The callbacks are only restored after all the names are set.
            updateCallbacks();
        }
    }

    @Override
    public void refreshWinner() {
        // Update the diferent upper and lower brackets first
        upperBracket.refreshWinner();
        lowerBracket.refreshWinner();

        // And then update the winner
        winnerItem.setName(getWinner().getName());
    }

    // Returns the created Key
    public BracketItem getActualWinner() {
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
        // This compares the halves' displayed winner items, not their final pairs. The score text
        // is parsed by compareScore, where empty text counts as zero.
        BracketItem upper = upperBracket.getActualWinner(), lower = lowerBracket.getActualWinner();
        int comparedResult = upper.compareScore(lower);

        if (comparedResult > 0) return upper;
        else if (comparedResult < 0) return lower;
        else return new BracketItem(this.getContext());
    }

    @Override
    public void setNotifyCallback(Callback callback) {
        // There is no pair at this level, so the callback goes to the two halves and the winner
        // item only.
        upperBracket.setNotifyCallback(callback);
        lowerBracket.setNotifyCallback(callback);
        winnerItem.setNotifyCallback(callback);
    }

    /**
     * Splits the names the same way as setupLayout. Unlike setupLayout, it neither marks the
     * winner item nor resets the callbacks.
     */
    public void setupKeys(List<String> names) {
        // Split the names between the two brackets
        List<String> upper = new ArrayList<>();
        List<String> lower = new ArrayList<>();
        for (int i = 0; i < names.size(); i++)
            if (i < names.size() / 2)
                upper.add(names.get(i));
            else
                lower.add(names.get(i));

        // Upper section setup
        upperBracket.setupKeys(upper);

        // Lower section setup
        lowerBracket.setupKeys(lower);
    }
}
