/*
 * Holds the two BracketItems of one match. getWinner compares their scores and returns the higher
 * item, or a new empty item on a tie. updateItems carries names forward from the previous round.
 * The config nests each item's name and score under item1 and item2.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics.interfaces.ConfigHolder;
import br.com.ixdarex.randomics_full.activity.R;

public class DoubleBracketItem extends LinearLayout implements ConfigHolder {

    private BracketItem upperItem, lowerItem;

    public DoubleBracketItem(Context context) {
        super(context);

        initView(context);
    }

    public DoubleBracketItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public DoubleBracketItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.double_bracket_item, this);

        upperItem = (BracketItem) v.findViewById(R.id.t1);
        lowerItem = (BracketItem) v.findViewById(R.id.t2);
    }

    @Override
    public JsonObject getConfig() {
        JsonObject config = new JsonObject();
        config.add("item1", upperItem.getConfig());
        config.add("item2", lowerItem.getConfig());
        return config;
    }

    @Override
    public void setConfig(JsonObject config) {
        // Both keys must hold objects in the shape that BracketItem.setConfig expects. The item
        // watchers may fire the callback here.
        upperItem.setConfig((JsonObject) config.get("item1"));
        lowerItem.setConfig((JsonObject) config.get("item2"));
    }

    /**
     * A slot's score is cleared only when its incoming name differs. For example, if the upper
     * name changes from "A" to "B", the score is reset to "", while an unchanged name keeps its
     * score. A blank tie item passed in empties the slot's name as well.
     */
    public void updateItems(BracketItem upper, BracketItem lower) {
        // Upper
        if (!upperItem.getName().equals(upper.getName())) {
            // Update the name with the proper one
            upperItem.setName(upper.getName());

            // And the score to "" to not compare with the ones of the other list
            upperItem.setScore("");
        }

        // Lower
        if (!lowerItem.getName().equals(lower.getName())) {
            // Update the name with the proper one
            lowerItem.setName(lower.getName());

            // And the score to "" to not compare with the ones of the other list
            lowerItem.setScore("");
        }
    }

    public BracketItem getLowerWinner() {
        return lowerItem;
    }

    public BracketItem getUpperWinner() {
        return upperItem;
    }

    public BracketItem getWinner() {
        // The higher score wins, and empty text counts as 0. A tie, including two empty scores,
        // returns a new unattached item with an empty name and score.
        int comparedResult = upperItem.compareScore(lowerItem);

        if (comparedResult > 0) return upperItem;
        else if (comparedResult < 0) return lowerItem;
        else return new BracketItem(this.getContext());
    }

    public void setNotifyCallback(Callback callback) {
        // Both items share the one callback, so an edit to either item notifies the same listener.
        upperItem.setNotifyCallback(callback);
        lowerItem.setNotifyCallback(callback);
    }
}
