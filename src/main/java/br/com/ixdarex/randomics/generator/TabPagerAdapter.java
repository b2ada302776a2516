package br.com.ixdarex.randomics.generator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.ixdarex.randomics.menu.MenuFragment;

/**
 * Holds four menu fragments built once; getItem() and getCount() serve them by position.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private int tabCount;
	public final MenuFragment[] tabs = { MenuFragment.newInstance(-2), MenuFragment.newInstance(-1), MenuFragment.newInstance(0),
			MenuFragment.newInstance(1) };

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		// Fixed at construction, so the tab count is always four.
		tabCount = tabs.length;
	}

	// Fragment shown for the given tab
	@Override
	public Fragment getItem(int index) {
		// Only indexes 0 to 3 are valid; anything else throws ArrayIndexOutOfBoundsException.
		return tabs[index];
	}

	// Number of tabs
	@Override
	public int getCount() {
		return tabCount;
	}
}
