/*
 * Base for bracket views: each constructor runs the subclass's setupLayout, so subclasses build
 * their parts while the base is still being constructed.
 */
package br.com.ixdarex.randomics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.ixdarex.randomics.interfaces.Callback;
import br.com.ixdarex.randomics.interfaces.ConfigHolder;

import java.util.List;

public abstract class BracketView extends LinearLayout implements ConfigHolder {
	public BracketView(Context context) {
		super(context);
		setupLayout(context);
	}

	public BracketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLayout(context);
	}

	public BracketView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupLayout(context);
	}

	/**
	 * Only this constructor sets names and the refresh callback, and it does so before
	 * setupLayout. The others leave both null, so the subclasses here only inflate and skip
	 * filling in names.
	 */
	public BracketView(Context context, List<String> nameList){
		super(context);

		names = nameList;
		notifyCallback = this::refreshWinner;
		setupLayout(context);
	}

	protected List<String> names;
	protected Callback notifyCallback;

	public abstract void setupLayout(Context context);
	public abstract void refreshWinner();

	/**
	 * Serializes the subclass's getConfig output as JSON text.
	 */
	public String describeState() {
		return this.getConfig().toString();
	}

	public abstract BracketItem getLowerWinner();
	public abstract BracketItem getUpperWinner();
	public abstract BracketItem getWinner();

	public abstract void setNotifyCallback(Callback callback);

}
