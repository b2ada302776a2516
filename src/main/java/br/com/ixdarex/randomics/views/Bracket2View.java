/*
 * Shows a two-entry bracket: one paired item holding both entrants and a winner slot that mirrors
 * the paired item's winner. The layout is inflated during base construction, and the two given
 * names are made editable. State round-trips as JSON with the size and both parts' configs.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics_full.activity.R;

import com.google.gson.JsonObject;

import java.util.List;

public class Bracket2View extends BracketView {

	/**
	 * Set in setupLayout during the base constructor, so these fields must keep no initializers.
	 */
	private DoubleBracketItem upperItem;
	private BracketItem winnerItem;

	public Bracket2View(Context context, List<String> names){
		super(context, names);
	}

	private void bindCallbacks(){
		// The winner slot's callback is cleared after the broadcast, so only the paired item
		// notifies.
		setNotifyCallback(notifyCallback);
		winnerItem.setNotifyCallback(null);
	}

	@Override
	public JsonObject getConfig() {
		JsonObject config = new JsonObject();
		config.addProperty("size", 2);
		config.add("item1", upperItem.getConfig());
		config.add("winner", winnerItem.getConfig());
		return config;
	}

	@Override
	public void setConfig(JsonObject config) {
		// Callbacks stay detached while state loads and are reattached afterwards.
		setNotifyCallback(null);
		upperItem.setConfig((JsonObject)config.get("item1"));
		winnerItem.setConfig((JsonObject)config.get("winner"));
		bindCallbacks();
	}

	@Override
	public void setupLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bracket_of_2, this);
		upperItem   = (DoubleBracketItem) view.findViewById(R.id.doubleBracketItem1);
		winnerItem  = (BracketItem)       view.findViewById(R.id.bracketItem1);

		if(names == null)
			return;

		// Needs at least two names; fewer throws IndexOutOfBoundsException, and names past the
		// second are ignored.
		upperItem.getUpperWinner().setName(names.get(0));
		upperItem.getUpperWinner().setIsNameEditable(true);
		upperItem.getLowerWinner().setName(names.get(1));
		upperItem.getLowerWinner().setIsNameEditable(true);
		winnerItem.setIsWinnerKey(true);

		bindCallbacks();
	}

	@Override
	public void refreshWinner(){
		winnerItem.setName(getWinner().getName());
	}

	@Override
	public BracketItem getLowerWinner(){
		return upperItem.getLowerWinner();
	}

	@Override
	public BracketItem getUpperWinner(){
		return upperItem.getUpperWinner();
	}

	@Override
	public BracketItem getWinner(){
		return upperItem.getWinner();
	}

	@Override
	public void setNotifyCallback(Callback callback) {
		upperItem .setNotifyCallback(callback);
		winnerItem.setNotifyCallback(callback);
	}
}
