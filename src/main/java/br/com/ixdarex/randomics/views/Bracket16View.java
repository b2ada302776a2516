/*
 * Shows a sixteen-entry knockout bracket as two eight-entry halves and a final winner slot,
 * inflated inside the base class's constructor. Names are split between the halves, and each half
 * resolves its own winner. The overall winner is whichever of those two has the higher score.
 * State round-trips as JSON with the size and each part's config.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics_full.activity.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Bracket16View extends BracketView {

	/**
	 * Set in setupLayout during the base constructor; giving these fields initializers would reset
	 * them to null after that constructor returns.
	 */
	private Bracket8 upperBracket, lowerBracket;
	private BracketItem winnerItem;

	public Bracket16View(Context context, List<String> names){
		super(context, names);
	}


	private void bindCallbacks(){
		// Every part gets the shared callback, then the winner slot's is cleared again, so only
		// changes in the two halves reach refreshWinner.
		setNotifyCallback(notifyCallback);
		winnerItem.setNotifyCallback(null);
	}

	@Override
	public JsonObject getConfig() {
		JsonObject config = new JsonObject();
		config.addProperty("size", 16);
		config.add("item1", upperBracket.getConfig());
		config.add("item2", lowerBracket.getConfig());
		config.add("winner", winnerItem.getConfig());
		return config;
	}

	@Override
	public void setConfig(JsonObject config) {
		// Callbacks are detached while the parts load, so no notification reaches refreshWinner
		// mid-restore; bindCallbacks reattaches them afterwards.
		setNotifyCallback(null);
		upperBracket.setConfig((JsonObject)config.get("item1"));
		lowerBracket.setConfig((JsonObject)config.get("item2"));
		winnerItem.setConfig((JsonObject)config.get("winner"));
		bindCallbacks();
	}

	@Override
	public void setupLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bracket_of_16, this);
		upperBracket = (Bracket8)    view.findViewById(R.id.bracket8_upper);
		lowerBracket = (Bracket8)    view.findViewById(R.id.bracket8_lower);
		winnerItem   = (BracketItem) view.findViewById(R.id.bracket16_winner);

		if(names == null)
			return;

		List<String> upper = new ArrayList<String>();
		List<String> lower = new ArrayList<String>();
		// The first size/2 names (rounded down) go to the upper half: 16 names split 8 and 8,
		// while 5 would split 2 and 3.
		for(int i = 0; i < names.size(); i++){
			if(i < names.size()/2) upper.add(names.get(i));
			else                   lower.add(names.get(i));
		}

		upperBracket.setupKeys(upper);
		lowerBracket.setupKeys(lower);
		winnerItem.setIsWinnerKey(true);

		bindCallbacks();
	}

	@Override
	public void refreshWinner(){
		upperBracket.refreshWinner();
		lowerBracket.refreshWinner();
		winnerItem.setName(getWinner().getName());
	}

	@Override
	public BracketItem getLowerWinner(){
		return lowerBracket.getWinner();
	}

	@Override
	public BracketItem getUpperWinner(){
		return upperBracket.getWinner();
	}

	@Override
	public BracketItem getWinner(){
		BracketItem upper = upperBracket.getActualWinner();
		BracketItem lower = lowerBracket.getActualWinner();
		int result = upper.compareScore(lower);

		if (result > 0)
			return upper;

		if (result < 0)
			return lower;

		// Tie: no winner yet, so an empty item is shown
		return new BracketItem(getContext());
	}

	@Override
	public void setNotifyCallback(Callback callback) {
		upperBracket.setNotifyCallback(callback);
		lowerBracket.setNotifyCallback(callback);
		winnerItem.setNotifyCallback(callback);
	}
}
