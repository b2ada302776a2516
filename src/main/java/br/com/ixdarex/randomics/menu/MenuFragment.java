/*
 * Builds one menu screen picked by an int type from the arguments: a splash page (-2), a help page
 * (-1), or a grid of six main buttons for the general (0) or game (1) tools. Tapping a main button
 * sets selectedMenu to 1 to 6, and selectMenuItem highlights that button. It then either fills the
 * shared row of six submenu slots or, for items without choices, opens a dialog at once. Each
 * dialog opens through showOverlayFragment, which puts a dimming layer on the base view and
 * targets the dialog at this fragment; hideOverlayFragment removes the layer again. selectedMenu
 * is the shared state: the listeners read it to pick a dialog, a back press clears it, and it is
 * saved across recreation.
 */
package br.com.ixdarex.randomics.menu;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixdarex.randomics.dialog.ArrowRouletteDialog;
import br.com.ixdarex.randomics.dialog.BracketFormDialogFragment;
import br.com.ixdarex.randomics.dialog.CoinFlipDialogFragment;
import br.com.ixdarex.randomics.dialog.ContactDialog;
import br.com.ixdarex.randomics.dialog.CountryDialog;
import br.com.ixdarex.randomics.dialog.DiceDialog;
import br.com.ixdarex.randomics.dialog.LetterDialog;
import br.com.ixdarex.randomics.dialog.LotteryDialog;
import br.com.ixdarex.randomics.dialog.NameDialog;
import br.com.ixdarex.randomics.dialog.PasswordDialog;
import br.com.ixdarex.randomics.dialog.RandomNumberDialog;
import br.com.ixdarex.randomics.dialog.RouletteDialog;
import br.com.ixdarex.randomics.dialog.YesOrNoDialogFragment;
import br.com.ixdarex.randomics.util.TypefaceLoader;
import br.com.ixdarex.randomics.views.CompositeBt;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.ArrayList;

/**
 * Create instances with newInstance so the type lives in the arguments bundle, which the framework
 * restores when it recreates the fragment; plain fields such as one set by setMenuType are not
 * restored.
 */
public class MenuFragment extends Fragment {

	private View rootView;
	/**
	 * Read from the "TYPE" argument in onCreate; it picks the layout in onCreateView and the
	 * populate method in selectMenuItem.
	 */
	private int menuType;
	/**
	 * 1 to 6 is the selected main button, which sits at index selectedMenu - 1 in menuButtons; 0
	 * means none is selected and the submenu row is hidden.
	 */
	private int selectedMenu = 0;
	private LinearLayout submenuLayout;
	/**
	 * One dimming view for the whole fragment, added to base_view by showOverlayFragment and
	 * removed by hideOverlayFragment.
	 */
	private ViewGroup overlayView;
	private ViewGroup.LayoutParams overlayParams;
	private FragmentManager fragmentManager;
	/**
	 * Ids of the six submenu slots; hideMenuButtons looks up these same six ids one by one.
	 */
	private final int menuButtonIds[] = { R.id.CompositeBt01,
			R.id.CompositeBt02, R.id.CompositeBt03, R.id.CompositeBt04,
			R.id.CompositeBt05, R.id.CompositeBt06 };
	/**
	 * The six main buttons in display order, so menu number n is at index n - 1. Filled only for
	 * types 0 and 1, and left null on the splash and help pages.
	 */
	private ArrayList<CompositeBt> menuButtons;
	/**
	 * Maps the main-button ids compositeBt1 to compositeBt6 to menu numbers 1 to 6. auxMenu keeps
	 * the previous value so a repeated tap can be detected: with item 2 open, tapping compositeBt2
	 * gives 2 == 2 and resets to 0, while tapping compositeBt3 moves the selection to 3.
	 */
	private OnClickListener menuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int auxMenu = MenuFragment.this.selectedMenu;

			switch (v.getId()) {

			case R.id.compositeBt1:
				MenuFragment.this.selectedMenu = 1;
				break;

			case R.id.compositeBt2:
				MenuFragment.this.selectedMenu = 2;
				break;

			case R.id.compositeBt3:
				MenuFragment.this.selectedMenu = 3;
				break;

			case R.id.compositeBt4:
				MenuFragment.this.selectedMenu = 4;
				break;

			case R.id.compositeBt5:
				MenuFragment.this.selectedMenu = 5;
				break;

			case R.id.compositeBt6:
				MenuFragment.this.selectedMenu = 6;
				break;
			}

			// Tapping the already selected item closes the submenu
			if (auxMenu == MenuFragment.this.selectedMenu) {
				MenuFragment.this.selectedMenu = 0;

			}
			// Runs in both cases, so the one call either opens the new item or, with 0, unselects
			// all buttons and hides the row.
			MenuFragment.this.selectMenuItem(MenuFragment.this.selectedMenu);
		}
	};
	/**
	 * Serves the two range slots of the general menu. Slot 02 passes 1 and slot 03 passes 2 to
	 * RandomNumberDialog when item 1 is selected, or to LetterDialog when item 2 is selected.
	 * selectedMenu tells the two items apart because both reuse the same slot views.
	 */
	private OnClickListener submenuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.CompositeBt02:
				if (selectedMenu == 1) {
					showOverlayFragment(
							RandomNumberDialog.newInstance(1), "Number");
				} else if (selectedMenu == 2) {
					showOverlayFragment(LetterDialog.newInstance(1),
							"Letter");
				}
				break;
			case R.id.CompositeBt03:
				if (selectedMenu == 1) {
					showOverlayFragment(
							RandomNumberDialog.newInstance(2), "Number");
				} else if (selectedMenu == 2) {
					showOverlayFragment(LetterDialog.newInstance(2),
							"Letter");
				}
				break;

			}
		}

	};
	/**
	 * Shared by game item 1, whose choices sit in slots 02 to 04, and game item 4, which uses
	 * slots 01 to 04. A slot with no branch for the current item, such as slot 01 while item 1 is
	 * selected, does nothing.
	 */
	private OnClickListener gameSubmenuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.CompositeBt01:
				if (selectedMenu == 4) {
					showOverlayFragment(LotteryDialog.newInstance(1),
							"Lottery");
				}
				break;
			case R.id.CompositeBt02:
				if (selectedMenu == 1) {
					showOverlayFragment(RouletteDialog.newInstance(), "Casino");
				} else if (selectedMenu == 4) {
					showOverlayFragment(LotteryDialog.newInstance(2),
							"Lottery");
				}
				break;
			case R.id.CompositeBt03:
				if (selectedMenu == 1) {
					showOverlayFragment(ArrowRouletteDialog.newInstance(0),
							"Casino");
				} else if (selectedMenu == 4) {
					showOverlayFragment(LotteryDialog.newInstance(3),
							"Lottery");
				}
				break;
			case R.id.CompositeBt04:
				if (selectedMenu == 1) {
					showOverlayFragment(ArrowRouletteDialog.newInstance(1),
							"Casino");
				} else if (selectedMenu == 4) {
					showOverlayFragment(LotteryDialog.newInstance(4),
							"Lottery");
				}
				break;
			}
		}

	};
	private OnClickListener noopClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.CompositeBt01:
				switch (selectedMenu) {
				case 1:

					break;
				}
				break;
			case R.id.CompositeBt02:
				switch (selectedMenu) {
				case 1:

					break;
				case 2:

					break;
				}
				break;

			}
		}

	};

	/**
	 * Hides all six submenu slots so each populate method starts from an empty row, and only the
	 * slots a case turns visible again appear. Texts and click listeners from an earlier item stay
	 * on the hidden slots until a case overwrites them.
	 */
	private void hideMenuButtons() {
		((CompositeBt) rootView.findViewById(R.id.CompositeBt01))
				.setVisibility(View.INVISIBLE);
		((CompositeBt) rootView.findViewById(R.id.CompositeBt02))
				.setVisibility(View.INVISIBLE);
		((CompositeBt) rootView.findViewById(R.id.CompositeBt03))
				.setVisibility(View.INVISIBLE);
		((CompositeBt) rootView.findViewById(R.id.CompositeBt04))
				.setVisibility(View.INVISIBLE);
		((CompositeBt) rootView.findViewById(R.id.CompositeBt05))
				.setVisibility(View.INVISIBLE);
		((CompositeBt) rootView.findViewById(R.id.CompositeBt06))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * overlayView is a single view instance, so hideOverlayFragment must remove it before the next
	 * call; ViewGroup.addView throws IllegalStateException for a child that already has a parent.
	 * The target fragment with request code 1 lets the dialog reach this fragment through
	 * getTargetFragment, and the title becomes the fragment tag.
	 */
	private void showOverlayFragment(ShareDialog fragment, String fragmentTitle) {
		FrameLayout baseView = (FrameLayout) rootView
				.findViewById(R.id.base_view);
		baseView.addView(overlayView, overlayParams);
		fragment.setTargetFragment(MenuFragment.this, 1);
		fragment.show(fragmentManager, fragmentTitle);
	}

	/**
	 * Stores the type under "TYPE", which onCreate reads back.
	 */
	public static MenuFragment newInstance(int menuType) {
		MenuFragment fragment = new MenuFragment();
		Bundle args = new Bundle();
		args.putInt("TYPE", menuType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A positive id unselects every main button, selects the one at index menuId - 1, shows the
	 * row and fills it for the current type. Items that open a dialog directly hide the row and
	 * unselect their button again right away, but selectedMenu stays set until hideOverlayFragment
	 * clears it. An id of 0 or less just unselects all buttons and hides the row.
	 */
	private void selectMenuItem(int menuId) {
		if (menuId > 0) {
			for (int i = 0; i < menuButtons.size(); i++) {
				menuButtons.get(i).unselect();
			}
			// An id above menuButtons.size() throws IndexOutOfBoundsException, so callers keep ids
			// within 1 to the number of buttons added in onCreateView.
			menuButtons.get(menuId - 1).select();
			submenuLayout.setVisibility(View.VISIBLE);
			if (menuType == 0) {
				populateGeneralMenu(menuId);
			} else if (menuType == 1) {
				populateGameMenu(menuId);
			} else if (menuType == 2) {
				populateUnusedMenu(menuId);
			}
		} else {
			for (int i = 0; i < menuButtons.size(); i++) {
				menuButtons.get(i).unselect();
			}
			submenuLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Items 1 and 2 fill slots 02 and 03 with range choices that submenuClickListener handles;
	 * items 3 to 6 skip the submenu and open their dialog at once.
	 */
	private void populateGeneralMenu(int menuId) {
		hideMenuButtons();

		CompositeBt bt;
		switch (menuId) {
		case 1:
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt02);
			bt.setVisibility(View.VISIBLE);
			bt.setTexts(getResources().getString(R.string.range_number1a),
					getResources().getString(R.string.range_number1b));
			bt.setImage(R.drawable.subbt1);
			bt.setOnClickListener(submenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt03);
			bt.setVisibility(View.VISIBLE);
			bt.setOnClickListener(submenuClickListener);
			bt.setTexts(getResources().getString(R.string.range_number2a),
					getResources().getString(R.string.range_number2b));
			bt.setImage(R.drawable.subbt2);
			break;
		case 2:
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt02);
			bt.setVisibility(View.VISIBLE);
			bt.setTexts(getResources().getString(R.string.range_letter1a),
					getResources().getString(R.string.range_letter1b));
			bt.setImage(R.drawable.subbt1);
			bt.setOnClickListener(submenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt03);
			bt.setVisibility(View.VISIBLE);
			bt.setTexts(getResources().getString(R.string.range_letter2a),
					getResources().getString(R.string.range_letter2b));
			bt.setImage(R.drawable.subbt2);
			bt.setOnClickListener(submenuClickListener);
			break;
		case 3:
			// Hides the row that selectMenuItem has just shown and drops the highlight, so only
			// the dialog stays on screen; selectedMenu remains 3 while it is open.
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(NameDialog.newInstance(), "Name");
			break;
		case 4:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(PasswordDialog.newInstance(), "Password");
			break;
		case 5:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(ContactDialog.newInstance(), "Contact");
			break;
		case 6:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(DiceDialog.newInstance(), "Dice");
			break;
		}
	}

	/**
	 * Items 1 and 4 fill submenu slots for gameSubmenuClickListener; items 2, 3, 5 and 6 open
	 * their dialog directly, in the same way as the direct items of the general menu.
	 */
	private void populateGameMenu(int menuId) {
		hideMenuButtons();

		CompositeBt bt;
		switch (menuId) {
		case 1:
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt02);
			bt.setVisibility(View.VISIBLE);
			// Slots 02, 03 and 04 here match RouletteDialog and ArrowRouletteDialog with arguments
			// 0 and 1 in gameSubmenuClickListener.
			bt.setText(getResources().getString(R.string.roulette_cassino));
			bt.setImage(R.drawable.bt_roullete);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt03);
			bt.setVisibility(View.VISIBLE);
			bt.setText(getResources().getString(R.string.roulette1arrow));
			bt.setImage(R.drawable.subbt3);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt04);
			bt.setVisibility(View.VISIBLE);
			bt.setTexts(getResources().getString(R.string.roulette2arrowa),
					getResources().getString(R.string.roulette2arrowb));
			bt.setImage(R.drawable.subbt4);
			bt.setOnClickListener(gameSubmenuClickListener);
			break;
		case 2:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(CoinFlipDialogFragment.newInstance(), "Coin");
			break;
		case 3:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(YesOrNoDialogFragment.newInstance(), "Choice");
			break;
		case 4:
			// The four lottery buttons pass 1 to 4 in this order to LotteryDialog.newInstance
			// through gameSubmenuClickListener.
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt01);
			bt.setVisibility(View.VISIBLE);
			bt.setText("Euro Millions");
			bt.setImage(R.drawable.bt_lottery);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt02);
			bt.setVisibility(View.VISIBLE);
			bt.setText("Mega Millions");
			bt.setImage(R.drawable.bt_lottery);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt03);
			bt.setVisibility(View.VISIBLE);
			bt.setText("Mega Sena");
			bt.setImage(R.drawable.bt_lottery);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt04);
			bt.setVisibility(View.VISIBLE);
			bt.setText("Quina");
			bt.setImage(R.drawable.bt_lottery);
			bt.setOnClickListener(gameSubmenuClickListener);
			bt = (CompositeBt) rootView.findViewById(R.id.CompositeBt05);
			bt.setVisibility(View.INVISIBLE);
			break;
		case 5:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(CountryDialog.newInstance(), "Country");
			break;
		case 6:
			submenuLayout.setVisibility(View.INVISIBLE);
			menuButtons.get(menuId - 1).unselect();
			showOverlayFragment(BracketFormDialogFragment.newInstance(), "Bracket");
			break;
		}
	}

	private void populateUnusedMenu(int menuId) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Fetched each time the view is created, because the activity can change across
		// recreation; showOverlayFragment shows its dialogs on this manager.
		this.fragmentManager = this.getActivity()
				.getSupportFragmentManager();
		// Splash page: applies typeface style 2 to five text views and starts a frame animation.
		// The cast needs anim_slide_tuto to be an animation-list drawable. submenuLayout and
		// menuButtons are not set on this page or on the help page.
		if (menuType == -2) {
			rootView = inflater.inflate(R.layout.splash_screen, parent, false);
			TypefaceLoader.applyFont(
					(TextView) rootView.findViewById(R.id.t1),
					2, getActivity());
			TypefaceLoader.applyFont(
					(TextView) rootView.findViewById(R.id.t2),
					2, getActivity());
			TypefaceLoader.applyFont(
					(TextView) rootView.findViewById(R.id.t3),
					2, getActivity());
			TypefaceLoader.applyFont(
					(TextView) rootView.findViewById(R.id.t4),
					2, getActivity());
			TypefaceLoader.applyFont(
					(TextView) rootView.findViewById(R.id.t5),
					2, getActivity());
			ImageView i = (ImageView) rootView.findViewById(R.id.anim);
			i.setImageResource(R.drawable.anim_slide_tuto);
			AnimationDrawable frameAnimation = (AnimationDrawable) i
					.getDrawable();
			frameAnimation.start();
		} else if (menuType == -1) {
			// Views c0 to c7 take a heading and then its description, in pairs; c8 takes the tips
			// string alone.
			rootView = inflater.inflate(R.layout.help_screen, parent, false);
			CompositeText t = (CompositeText) rootView.findViewById(R.id.frag_c0);
			t.setText(getResources().getString(R.string.help_randomics));
			t = (CompositeText) rootView.findViewById(R.id.frag_c1);
			t.setText(getResources().getString(R.string.help_randomics_desc));
			t = (CompositeText) rootView.findViewById(R.id.frag_c2);
			t.setText(getResources().getString(R.string.help_share));
			t = (CompositeText) rootView.findViewById(R.id.frag_c3);
			t.setText(getResources().getString(R.string.help_share_desc));
			t = (CompositeText) rootView.findViewById(R.id.frag_c4);
			t.setText(getResources().getString(R.string.help_save));
			t = (CompositeText) rootView.findViewById(R.id.frag_c5);
			t.setText(getResources().getString(R.string.help_save_desc));
			t = (CompositeText) rootView.findViewById(R.id.frag_c6);
			t.setText(getResources().getString(R.string.help_close));
			t = (CompositeText) rootView.findViewById(R.id.frag_c7);
			t.setText(getResources().getString(R.string.help_close_desc));
			t = (CompositeText) rootView.findViewById(R.id.frag_c8);
			t.setText(getResources().getString(R.string.help_tips));
		} else {
			// Menu grid: each case gives the six main buttons two texts, a normal and a selected
			// image, and menuClickListener. It adds them to menuButtons in order 1 to 6, so index
			// n - 1 matches menu number n. Any other type leaves menuButtons empty.
			rootView = inflater.inflate(R.layout.screen_fragment, parent, false);
			submenuLayout = (LinearLayout) rootView.findViewById(R.id.submenu);
			menuButtons = new ArrayList<CompositeBt>();
			CompositeBt bt;

			switch (menuType) {
			case 0:
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt1);
				bt.setTexts(getResources().getString(R.string.bt_number),
						getResources().getString(R.string.bt_number2));
				bt.setImageIds(R.drawable.bt_num, R.drawable.bt_num_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt2);
				bt.setTexts(getResources().getString(R.string.bt_letter),
						getResources().getString(R.string.bt_letter2));
				bt.setImageIds(R.drawable.bt_letter, R.drawable.bt_letter_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt3);
				bt.setTexts(getResources().getString(R.string.bt_name),
						getResources().getString(R.string.bt_name2));
				bt.setImageIds(R.drawable.bt_name, R.drawable.bt_name_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt4);
				bt.setTexts(getResources().getString(R.string.bt_pass),
						getResources().getString(R.string.bt_pass2));
				bt.setImageIds(R.drawable.bt_pass, R.drawable.bt_pass_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt5);
				bt.setTexts(getResources().getString(R.string.bt_contacts),
						getResources().getString(R.string.bt_contacts2));
				bt.setImageIds(R.drawable.bt_contact, R.drawable.bt_contact_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt6);
				bt.setTexts(getResources().getString(R.string.bt_dice),
						getResources().getString(R.string.bt_dice2));
				bt.setImageIds(R.drawable.bt_dice, R.drawable.bt_dice_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				break;
			case 1:
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt1);
				bt.setTexts(getResources().getString(R.string.bt_roullete),
						getResources().getString(R.string.bt_roullete2));
				bt.setImageIds(R.drawable.bt_roullete, R.drawable.bt_roullete_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt2);
				bt.setTexts(getResources().getString(R.string.bt_coin),
						getResources().getString(R.string.bt_coin2));
				bt.setImageIds(R.drawable.bt_coin, R.drawable.bt_coin_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt3);
				bt.setTexts(getResources().getString(R.string.bt_choice),
						getResources().getString(R.string.bt_choice2));
				bt.setImageIds(R.drawable.bt_choice, R.drawable.bt_choice_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt4);
				bt.setTexts(getResources().getString(R.string.bt_lottery),
						getResources().getString(R.string.bt_lottery2));
				bt.setImageIds(R.drawable.bt_lottery, R.drawable.bt_lottery_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt5);
				bt.setTexts(getResources().getString(R.string.bt_country),
						getResources().getString(R.string.bt_country2));
				bt.setImageIds(R.drawable.bt_countries,
						R.drawable.bt_countries_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				bt = (CompositeBt) rootView.findViewById(R.id.compositeBt6);
				bt.setTexts(getResources().getString(R.string.bt_brackets),
						getResources().getString(R.string.bt_brackets2));
				bt.setImageIds(R.drawable.bt_brackets,
						R.drawable.bt_brackets_selected);
				bt.setOnClickListener(menuClickListener);
				menuButtons.add(bt);
				break;
			}
			// Restores the selection read in onCreate. An item that opens a dialog directly is saved
			// as 0, so the dialog that the fragment manager restores is not shown twice.
			selectMenuItem(selectedMenu);
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A type in the arguments replaces any value set earlier through setMenuType; without
		// arguments that value is kept.
		if (getArguments() != null) {
			menuType = getArguments().getInt("TYPE");
		}
		if (savedInstanceState != null) {
			// "isMenuOpen" holds the item number rather than a flag, and falls back to 0 when the
			// key is absent.
			selectedMenu = savedInstanceState.getInt("isMenuOpen", 0);
		}

		// Semi-transparent black layer placed behind opened dialogs
		overlayView = new FrameLayout(getActivity());
		overlayView.setBackgroundColor(Color.BLACK);
		overlayView.setAlpha(0.5f);
		overlayParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Removes the current dimming layer before adding it again, as showOverlayFragment requires.
	 * This method only handles the layer and the new dialog.
	 */
	public void replaceOverlayFragment(ShareDialog fragment, String fragmentTitle) {
		hideOverlayFragment();
		showOverlayFragment(fragment, fragmentTitle);
	}

	/**
	 * Needs the menu grid, because rootView and submenuLayout are read, so it only applies after
	 * onCreateView on types 0 and 1. A hidden row means the item opened its dialog directly, so
	 * selectedMenu goes back to 0. A dialog opened from a visible row keeps its item, so the row
	 * stays usable. Removing a view that is not a child changes nothing.
	 */
	public void hideOverlayFragment() {

		if (submenuLayout.getVisibility() != View.VISIBLE) {
			selectedMenu = 0;
		}

		FrameLayout baseView = (FrameLayout) rootView
				.findViewById(R.id.base_view);
		baseView.removeView(overlayView);
	}

	/**
	 * Returns true when nothing is selected, without touching any views. Otherwise it closes the
	 * open submenu as a repeated tap would and returns false. For example, with item 1 open, the
	 * first back press hides the row and returns false, and the second returns true.
	 */
	public boolean handleBackPress() {
		if (selectedMenu == 0) {
			return true;
		} else {
			selectedMenu = 0;
			selectMenuItem(selectedMenu);
			return false;
		}
	}

	/**
	 * Only affects the layout if called before onCreateView, and onCreate overwrites it when the
	 * arguments carry a type. Unlike the arguments, it is not kept across recreation.
	 */
	public void setMenuType(int submenu) {
		this.menuType = submenu;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {

		// Saves only the selected item. onCreateView uses it to rebuild the submenu after
		// recreation. A direct-dialog item, whose submenu is hidden, is saved as 0: the fragment
		// manager restores its open dialog itself.
		outState.putInt("isMenuOpen", submenuLayout == null || submenuLayout.getVisibility() == View.VISIBLE ? selectedMenu : 0);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
