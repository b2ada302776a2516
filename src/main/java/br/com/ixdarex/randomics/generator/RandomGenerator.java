/*
 * Supplies the app's random results from one shared SecureRandom subclass: dice, coin, yes/no,
 * roulette, lottery sets, integer and letter ranges, passwords, item picks, person names and
 * countries. getInstance builds the single object on first use, with a DatabaseHelper for the
 * first context given and fixed character lists. Name and country lookups open a database through
 * the helper and query it with a cursor, then release both through closeDatabase. Range methods
 * keep their last result in intSelection and charSelection, which getIntSelection and
 * getCharSelectionText read back.
 */
package br.com.ixdarex.randomics.generator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import br.com.ixdarex.randomics.interfaces.ResultListener;
import br.com.ixdarex.randomics.util.ContactsLoader;
import br.com.ixdarex.randomics.util.DatabaseHelper;
import br.com.ixdarex.randomics_full.activity.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RandomGenerator extends SecureRandom {
	private static RandomGenerator instance = null;
	private Cursor cursor;
	public static List<String> generatedNames;
	private List<Integer> intSelection;
	private List<Character> charSelection;
	private List<Character> letters;
	private List<Character> symbols;
	private List<Character> vowels;
	private List<Character> consonants;
	/**
	 * Values isRed treats as red; any other spinRoulette result, including 0, counts as not red.
	 */
	private final List<Integer> redNumbers = new ArrayList<Integer>(Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32,
			34, 36));
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private ContactsLoader task;

	/**
	 * Sorting the merged vowels and consonants puts the letters in A to Z order at indices 0 to
	 * 25, and pickCharRange's index arithmetic relies on that order.
	 */
	private RandomGenerator(Context context) {
		dbHelper = new DatabaseHelper(context);
		intSelection = new ArrayList<Integer>();
		charSelection = new ArrayList<Character>();

		letters = new ArrayList<Character>();
		symbols = new ArrayList<Character>(Arrays.asList('~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_', '+', '`', '-', '=',
				',', '|', ';', ':', ',', '<', '.', '>', '/', '?', '{', '}', '[', ']'));
		vowels = new ArrayList<Character>(Arrays.asList('A', 'E', 'I', 'O', 'U'));
		consonants = new ArrayList<Character>(Arrays.asList('B', 'C', 'D', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'V',
				'W', 'X', 'Y', 'Z'));
		letters.addAll(vowels);
		letters.addAll(consonants);
		Collections.sort(letters);
	}

	/**
	 * Creates the instance only once, so a context passed on a later call is not used to build the
	 * DatabaseHelper.
	 */
	public static RandomGenerator getInstance(Context context) {
		if (instance == null)
			instance = new RandomGenerator(context);

		return instance;
	}

	/**
	 * Returns one character for the category chosen by number: 0 a digit, 1 a symbol, 2 a
	 * lowercase letter, 3 an uppercase letter, 4 a piece of userCharacters. A disabled category or
	 * an unknown number gives an empty string, which adds nothing, so generatePassword draws
	 * again.
	 */
	private String randomElement(int number, boolean digits, boolean extraSymbols, boolean lowerCase, boolean upperCase, String userCharacters) {
		switch (number) {
		case 0:
			if (digits)
				return "" + nextInt(10);
			else
				return "";
		case 1:
			if (extraSymbols)
				return "" + symbols.get(nextInt(symbols.size()));
			else
				return "";
		case 2:
			if (lowerCase)
				return "" + Character.toLowerCase(letters.get(nextInt(letters.size())));
			else
				return "";
		case 3:
			if (upperCase)
				return "" + Character.toUpperCase(letters.get(nextInt(letters.size())));
			else
				return "";
		case 4:
			return userCharacters.split("")[nextInt(userCharacters.split("").length)];
		default:
			return "";
		}
	}

	/**
	 * Draws size characters between charA and charB by their positions in characters. For 'C' to
	 * 'F' in the A to Z list, the span is 5 + 1 - 2 = 4, and nextInt(4) + 2 yields indices 2 to 5.
	 * Without doubles, a repeat lowers i so that slot is redrawn, which needs size to be no larger
	 * than the span.
	 */
	private List<Character> pickCharRange(char charA, char charB, int size, boolean doublesAllowed, List<Character> characters) {
		List<Character> range = new ArrayList<Character>();

		if (doublesAllowed) {
			for (int i = 0; i < size; i++) {
				range.add(characters.get(nextInt(characters.indexOf(charB) + 1 - characters.indexOf(charA)) + characters.indexOf(charA)));
			}
		} else {
			char character;
			for (int i = 0; i < size; i++) {
				character = characters.get(nextInt(characters.indexOf(charB) + 1 - characters.indexOf(charA)) + characters.indexOf(charA));
				if (range.contains(character))
					i--;
				else
					range.add(character);
			}
		}

		return range;
	}

	/**
	 * Size 0 becomes a random 1 to 5. Size 1 gives a first name, 2 a first name and a surname, 3 a
	 * first name and two surnames, 4 three to five parts and 5 four to seven parts, with optional
	 * parts chosen by nextBoolean. Any other size gives an empty list, and both cursors are closed
	 * at the end.
	 */
	private List<String> pickNames(Cursor cursorFirst, Cursor cursorSurname, int size) {
		List<String> names = new ArrayList<String>();
		String currentSurname;

		if (size == 0)
			size = nextInt(5) + 1;
		switch (size) {
		case 1:
			cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
			names.add(cursorFirst.getString(0));
			break;
		case 2:
			cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
			names.add(cursorFirst.getString(0));
			cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
			names.add(cursorSurname.getString(0));
			break;
		case 3:
			cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
			names.add(cursorFirst.getString(0));
			cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
			names.add(cursorSurname.getString(0));

			// Redraws until the value is not already in the list, so each loop of this kind needs
			// the cursor to hold enough distinct values.
			do {
				cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
				currentSurname = cursorSurname.getString(0);
			} while (names.contains(currentSurname));

			names.add(currentSurname);
			break;
		case 4:
			if (nextBoolean()) {
				cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
				names.add(cursorFirst.getString(0));
			}

			do {
				cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
				currentSurname = cursorFirst.getString(0);
			} while (names.contains(currentSurname));
			names.add(currentSurname);

			cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
			names.add(cursorSurname.getString(0));

			do {
				cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
				currentSurname = cursorSurname.getString(0);
			} while (names.contains(currentSurname));
			names.add(currentSurname);

			if (nextBoolean()) {
				do {
					cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
					currentSurname = cursorSurname.getString(0);
				} while (names.contains(currentSurname));
				names.add(currentSurname);
			}
			break;
		case 5:
			if (nextBoolean()) {
				cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
				names.add(cursorFirst.getString(0));
			}

			do {
				cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
				currentSurname = cursorFirst.getString(0);
			} while (names.contains(currentSurname));
			names.add(currentSurname);

			do {
				cursorFirst.moveToPosition(nextInt(cursorFirst.getCount()));
				currentSurname = cursorFirst.getString(0);
			} while (names.contains(currentSurname));
			names.add(currentSurname);

			cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
			names.add(cursorSurname.getString(0));

			do {
				cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
				currentSurname = cursorSurname.getString(0);
			} while (names.contains(currentSurname));
			names.add(currentSurname);

			if (nextBoolean()) {
				do {
					cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
					currentSurname = cursorSurname.getString(0);
				} while (names.contains(currentSurname));
				names.add(currentSurname);
			}
			
			if (nextBoolean()) {
				do {
					cursorSurname.moveToPosition(nextInt(cursorSurname.getCount()));
					currentSurname = cursorSurname.getString(0);
				} while (names.contains(currentSurname));
				names.add(currentSurname);
			}
			break;
		}

		cursorFirst.close();
		cursorSurname.close();
		return names;
	}

	/**
	 * Opens the names database and a cursor over the brasil table, both released later by
	 * closeDatabase. On failure it shows a toast and returns false, leaving database null.
	 */
	private boolean openDatabase(Context context) {
		dbHelper.selectDatabase(DatabaseHelper.DatabaseName.NAME);
		database = dbHelper.openDatabase(context);
		dbHelper.close();

		if (database == null) {
			Toast.makeText(context, R.string.error_database, Toast.LENGTH_SHORT).show();
			return false;
		}

		cursor = database.query("brasil", new String[] { "firstMaleName", "firstFemaleName", "lastName" }, null, null, null, null, null);
		cursor.moveToFirst();

		return true;
	}

	/**
	 * Closes the database, the helper and the cursor, and always returns false.
	 */
	private boolean closeDatabase() {
		database.close();
		dbHelper.close();
		cursor.close();
		return false;
	}

	/**
	 * Index 0 rolls a d6, 1 a d4, 2 a d8, 3 a d10, 5 a d12 and 6 a d20, each starting at 1. Index
	 * 4 gives tens, and any other index gives 0.
	 */
	public int rollDie(int dice) {
		switch (dice) {
		case 0:
			return nextInt(6) + 1;
		case 1:
			return nextInt(4) + 1;
		case 2:
			return nextInt(8) + 1;
		case 3:
			return nextInt(10) + 1;
		case 4:
			return (nextInt(10) * 10); // 0 to 90
		case 5:
			return nextInt(12) + 1;
		case 6:
			return nextInt(20) + 1;
		default:
			return 0;
		}
	}

	/**
	 * Falls back to the brasil table for an unknown nationality and uses the male column only when
	 * gender is exactly "male". Parts are joined with a trailing space, so Ana and Silva give "Ana
	 * Silva ". Returns an empty string if the database fails to open, leaving generatedNames
	 * unchanged.
	 */
	public String generateName(int size, String gender, int nationality, Context context) {
		if (openDatabase(context)) {
			generatedNames = new ArrayList<String>();
			StringBuilder generatedName = new StringBuilder();
			String names;

			// Pick the table of the selected nationality
			switch (nationality) {
			case 0:
			default:
				names = "brasil";
				break;
			case 1:
				names = "estadosunidos";
				break;
			case 2:
				names = "italia";
				break;
			case 3:
				names = "alemanha";
				break;
			case 4:
				names = "japao";
				break;
			case 5:
				names = "franca";
				break;
			case 6:
				names = "grecia";
				break;
			}

			Cursor cursorFirst, cursorSurname;
			// Query the table
			if (gender.equals("male")) {
				cursorFirst = database.query(names, new String[] { "firstMaleName" }, "firstMaleName IS NOT NULL ", null, null, null, null);
			} else {
				cursorFirst = database.query(names, new String[] { "firstFemaleName" }, "firstFemaleName IS NOT NULL ", null, null, null, null);
			}
			cursorSurname = database.query(names, new String[] { "lastName" }, "lastName IS NOT NULL ", null, null, null, null);

			generatedNames = pickNames(cursorFirst, cursorSurname, size);

			cursorFirst.close();
			cursorSurname.close();

			for (String string : generatedNames) {
				generatedName.append(string).append(" ");
			}
			closeDatabase();
			return generatedName.toString();
		} else {
			return "";
		}
	}

	public String charsToString(List<Character> characters) {
		StringBuilder password = new StringBuilder();

		for (Character character : characters) {
			password.append(character);
		}

		return password.toString();
	}

	/**
	 * Grows the password until it reaches size, one category draw per pass; a disabled category
	 * adds nothing. Without userCharacters, only categories 0 to 3 are drawn.
	 */
	public String generatePassword(boolean digits, boolean extraSymbols, boolean lowerCase, boolean upperCase, int size, String userCharacters) {
		StringBuilder password = new StringBuilder();
		int number, numberOfCases;

		if (userCharacters.equals("")) {
			numberOfCases = 4;
		} else {
			numberOfCases = 5;
		}

		while (password.length() < size) {
			number = nextInt(numberOfCases);
			password.append(randomElement(number, digits, extraSymbols, lowerCase, upperCase, userCharacters));
		}

		return password.toString();
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter what getCharRange draws from.
	 */
	public List<Character> getLetters() {
		return letters;
	}

	/**
	 * Without duplicates, size is cut to the count of letters between the bounds: 'A' to 'E' gives
	 * 4 + 1 - 0 = 5, so a request for 8 returns 5 letters.
	 */
	public List<Character> getCharRange(char startChar, char endChar, int size, boolean duplicates) {
		int range = (letters.indexOf(endChar) + 1) - letters.indexOf(startChar);

		if (range < size && duplicates == false)
			size = range;
		charSelection = pickCharRange(startChar, endChar, size, duplicates, letters);
		return charSelection;
	}

	/**
	 * nextInt((end + 1) - start) + start yields start to end inclusive, so 1 to 6 uses nextInt(6)
	 * + 1. Without duplicates a repeated value is redrawn, so size must be at most end - start +
	 * 1. Each call replaces intSelection with a new list.
	 */
	public List<Integer> getIntRange(int start, int end, int size, boolean duplicates) {
		intSelection = new ArrayList<Integer>();
		int random;

		if (duplicates) {
			for (int i = 0; i < size; i++) {
				random = nextInt((end + 1) - start) + start;
				intSelection.add(random);
			}
		} else {
			for (int i = 0; i < size; i++) {
				random = nextInt((end + 1) - start) + start;
				if (intSelection.contains(random))
					i--;
				else
					intSelection.add(random);
			}
		}

		return intSelection;
	}

	/**
	 * Without duplicates, end 9 with size 15 is cut to ten distinct values.
	 */
	public List<Integer> getIntUpTo(int end, int size, boolean duplicates) {
		// 0..end holds end + 1 values; for example, 9 gives 10.
		int range = end + 1;

		if (range < size && duplicates == false)
			size = range;

		return getIntRange(0, end, size, duplicates);
	}

	/**
	 * Splits on commas, trims each item, shuffles with Collections.shuffle's own random source,
	 * and returns the first size items. With fewer items, all are returned and padded with empty
	 * strings, so "a, b" with size 3 gives both items plus "".
	 */
	public List<String> pickRandomItems(String items, int size) {
		// Get all the items
		String[] pieces = items.split(",");
		List<String> itemsList, finalItemsList;
		itemsList = new ArrayList<String>(Arrays.asList(pieces));

		// Trim leading and trailing whitespaces
		for (int i = 0; i < itemsList.size(); i++)
			itemsList.set(i, itemsList.get(i).trim());

		// Pick random items
		Collections.shuffle(itemsList);

		if (itemsList.size() >= size) {
			finalItemsList = new ArrayList<String>(itemsList.subList(0, size));
		} else {
			finalItemsList = itemsList;

			// If the requested size is bigger than the items list size,
			// add empty strings to the list
			while (finalItemsList.size() < size) {
				finalItemsList.add("");
			}
		}

		return finalItemsList;
	}

	/**
	 * Passes the options to a new ContactsLoader and starts it with execute(); task keeps only the
	 * latest one.
	 */
	public void startContactsLoad(ResultListener listener, int count, boolean addFirstNames, boolean includePhones, boolean allowDuplicates, boolean includeEmails) {
		task = new ContactsLoader(listener, count, addFirstNames, includePhones, allowDuplicates, includeEmails);
		task.execute();
	}

	/**
	 * Joins the letters from the last getCharRange call, or gives an empty string before any call.
	 */
	public String getCharSelectionText() {
		return charsToString(charSelection);
	}

	/**
	 * Picks a random row from the countries database and returns its id column, a newline and the
	 * Portuguese name when the default language is pt, otherwise the English one. Shows a toast
	 * and returns an empty string if the database fails to open.
	 */
	public String getCountryName(Context c) {
		dbHelper.selectDatabase(DatabaseHelper.DatabaseName.COUNTRIES);
		database = dbHelper.openDatabase(c);
		dbHelper.close();

		if (database == null) {
			Toast.makeText(c, R.string.error_database, Toast.LENGTH_SHORT).show();
			return "";
		}

		cursor = database.query("countries", new String[] { "id", "pt_br", "en_us" }, null, null, null, null, null);
		cursor.moveToFirst();
		cursor.moveToPosition(nextInt(cursor.getCount()));

		String currentLanguage = Locale.getDefault().getLanguage();
		StringBuilder country;
		if (currentLanguage.equals("pt") || currentLanguage.equals("pt_br"))
			country = new StringBuilder(cursor.getString(0)).append("\n").append(cursor.getString(1));
		else
			country = new StringBuilder(cursor.getString(0)).append("\n").append(cursor.getString(2));
		closeDatabase();
		return country.toString();
	}

	public boolean isRed(int number) {
		return redNumbers.contains(number);
	}

	public ArrayList<Integer> getIntSelection() {
		return (ArrayList<Integer>) intSelection;
	}

	/**
	 * Option 1 draws five distinct numbers of 1 to 50 plus two of 1 to 12, 2 draws five of 1 to 70
	 * plus one of 1 to 25, 3 draws six of 1 to 60 and 4 draws five of 1 to 80; any other option
	 * gives an empty list. The extras come from a separate draw, so they may repeat a main number.
	 */
	public List<Integer> pickLottery(int which) {
		List<Integer> numbers;
		List<Integer> extraNumbers;
		switch (which) {
		case 1:
			numbers = getIntRange(1, 50, 5, false);
			extraNumbers = getIntRange(1, 12, 2, false);
			break;
		case 2:
			numbers = getIntRange(1, 70, 5, false);
			extraNumbers = getIntRange(1, 25, 1, false);
			break;
		case 3:
			return getIntRange(1, 60, 6, false);
		case 4:
			return getIntRange(1, 80, 5, false);
		default:
			return new ArrayList<Integer>();
		}
		// numbers is the first draw's list; after the second call, intSelection holds only the
		// extras.
		numbers.addAll(extraNumbers);
		return numbers;
	}

	public int flipCoin() {
		if (nextBoolean())
			return R.string.coroa;
		else
			return R.string.cara;
	}

	/**
	 * Discards one to ten draws before returning a result from 0 to 36.
	 */
	public int spinRoulette() {
		int random = nextInt(10) + 1;

		for (int i = 0; i < random; i++)
			nextInt(37);

		return nextInt(37);
	}

	/**
	 * Returns the yes or no string resource id with even odds.
	 */
	public int yesOrNo() {
		if (nextBoolean())
			return R.string.yes;
		else
			return R.string.no;
	}
}
