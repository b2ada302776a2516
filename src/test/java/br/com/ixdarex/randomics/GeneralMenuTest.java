/*
 * Runs page 2's help texts, page 3's menu navigation and back presses, and each of the general
 * menu's draws as a user would, on top of AppUser. The draws are numbers, letters, names,
 * passwords, contacts and dice. Each test runs step strings on the Device and checks what is shown
 * against the range typed, the names database, contacts added through the Device or the toasts.
 * numbers() and column() turn the shown text and a database column into lists for these checks.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import br.com.ixdarex.randomics.generator.ContactAdapter;
import br.com.ixdarex.randomics.generator.TabPagerAdapter;
import br.com.ixdarex.randomics.views.CompositeBt;
import br.com.ixdarex.randomics.views.DiceLayout;
import br.com.ixdarex.randomics_full.activity.R;

/** The help page, the menus and the general menu's draws, as a user runs them. */
public class GeneralMenuTest extends AppUser {

    private List<Integer> numbers() {
        List<Integer> numbers = new ArrayList<>();
        // The result is split on commas and each piece is trimmed before parsing. A blank or
        // non-numeric piece throws NumberFormatException.
        for (String piece : text("frag_text").split(",")) numbers.add(Integer.valueOf(piece.trim()));
        return numbers;
    }

    @Test
    public void helpTextsAreSplitOverCompositeTexts() {
        run("page 2");
        String help = device.activity.getString(R.string.help_share_desc);
        // text() joins the CompositeText back together, so the whole help string must survive
        // being split.
        assertEquals(help, text("frag_c3"));
        TextView first = device.find("frag_c3").findViewById(R.id.c1);
        // The first part, c1, holds only the help string's first character.
        assertEquals(help.substring(0, 1), first.getText().toString());
    }

    @Test
    public void menuTapsAndBackPresses() {
        run("page 3 tap compositeBt1");
        View submenu = device.find("submenu");
        assertEquals(View.VISIBLE, submenu.getVisibility());
        assertEquals(View.VISIBLE, device.find("CompositeBt02").getVisibility());
        run("tap compositeBt1");
        // Tapping the same button again hides the submenu as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, submenu.getVisibility());

        // A direct item opens its dialog over the dimming layer.
        ViewPager pager = device.activity.findViewById(R.id.viewpager_default);
        // tabs[2] backs page 3. Its root view gains a second child while a dialog is open.
        ViewGroup menu = (ViewGroup) ((TabPagerAdapter) pager.getAdapter()).tabs[2].getView();
        run("tap compositeBt4");
        assertNotNull(device.topDialog());
        assertEquals(2, menu.getChildCount());
        // Back closes the dialog and removes that extra child.
        run("back");
        assertNull(device.topDialog());
        assertEquals(1, menu.getChildCount());

        run("tap compositeBt2 back");
        assertEquals(View.INVISIBLE, submenu.getVisibility());
        // The step page 3 maps to pager index 2. With the submenu open, back first hides it and
        // stays on the page. The next back goes to index 0, and only the third back finishes the
        // activity.
        assertEquals(2, pager.getCurrentItem());
        run("back");
        assertEquals(0, pager.getCurrentItem());
        assertFalse(device.activity.isFinishing());
        run("back");
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void aDialogOpenWhenTheActivityIsRecreatedComesBackOnce() {
        // The dialog restored after the recreate must exist once only, so one close leaves no
        // dialog.
        run("page 3 tap compositeBt3 recreate tap action_close");
        assertNull(device.topDialog());
    }

    @Test
    public void theTappedMenuButtonIsHighlighted() {
        run("page 4 tap compositeBt1");
        CompositeBt roulette = (CompositeBt) device.find("compositeBt1");
        // The tapped button's image switches to the bt_roullete_selected drawable.
        assertEquals(R.drawable.bt_roullete_selected,
                org.robolectric.Shadows.shadowOf(((android.widget.ImageView) roulette.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void numbersInTheTypedRange() {
        // The two ends can be typed in either order. 20 and 10 here give 10 to 20, and 1 and 3 in
        // the next test give 1 to 3. frag_ed3 is the count.
        run("page 3 tap compositeBt1 tap CompositeBt03 type frag_ed1 20 type frag_ed2 10 type frag_ed3 5 tap action_random");
        List<Integer> numbers = numbers();
        assertEquals(5, numbers.size());
        // Without repeats, all 5 numbers must differ.
        assertEquals(5, new HashSet<>(numbers).size());
        for (int n : numbers) assertTrue(n >= 10 && n <= 20);
    }

    @Test
    public void numbersCountIsCappedOnlyWithoutRepeats() {
        // Asking for 7 from the three values 1 to 3 gives only 3 without repeats. Checking
        // frag_switch allows repeats, and then all 7 come back.
        run("page 3 tap compositeBt1 tap CompositeBt03 type frag_ed1 1 type frag_ed2 3 type frag_ed3 7 tap action_random");
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(numbers()));
        assertEquals(3, numbers().size());
        run("check frag_switch tap action_random");
        assertEquals(7, numbers().size());
    }

    @Test
    public void emptyNumberFieldsTakeTheDefaultsAndNonNumbersTheFallback() {
        run("page 3 tap compositeBt1 tap CompositeBt02 tap action_random");
        // In this mode frag_ed1 is disabled. With the fields left empty, one number from 0 to
        // 999999999 is drawn.
        assertFalse(device.find("frag_ed1").isEnabled());
        List<Integer> numbers = numbers();
        assertEquals(1, numbers.size());
        assertTrue(numbers.get(0) >= 0 && numbers.get(0) <= 999999999);

        // A value too long for an int puts 0 and 999999999 back into the fields and leaves the
        // result blank.
        run("type frag_ed2 99999999999 tap action_random");
        assertEquals("0", text("frag_ed1"));
        assertEquals("999999999", text("frag_ed2"));
        assertEquals("", text("frag_text").trim());
    }

    @Test
    public void lettersInTheTypedRange() {
        run("page 3 tap compositeBt2 tap CompositeBt03 type frag_ed1 f type frag_ed2 c type frag_ed3 3 tap action_random");
        // Letters are joined by two spaces, a comma and two spaces, and shown in upper case. f and
        // c typed give C to F.
        String[] letters = text("frag_text").trim().split("  ,  ");
        assertEquals(3, letters.length);
        assertEquals(3, new HashSet<>(Arrays.asList(letters)).size());
        for (String letter : letters) assertTrue(letter.matches("[C-F]"));

        // A count of 1 gives a single letter with no separator.
        run("type frag_ed3 1 tap action_random");
        assertTrue(text("frag_text").trim().matches("[C-F]"));
    }

    @Test
    public void nameFromTheChosenCountry() {
        run("page 3 tap compositeBt3 tap btNameLength pick 3 pick 5 check radioFemale tap action_random");
        // The two picks in btNameLength's list must land on Japan, as the country text shows, and
        // give a two-word name.
        assertEquals(device.activity.getString(R.string.country_name_jp), text("frag_c2"));
        String[] words = text("frag_text").trim().split(" ");
        assertEquals(2, words.length);
        SQLiteDatabase names = SQLiteDatabase.openDatabase(device.activity.getDatabasePath("names.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The first word must come from firstFemaleName because radioFemale is checked. The second
        // must come from lastName.
        assertTrue(column(names, "firstFemaleName").contains(words[0]));
        assertTrue(column(names, "lastName").contains(words[1]));
        names.close();
    }

    private List<String> column(SQLiteDatabase names, String column) {
        List<String> values = new ArrayList<>();
        // Reads every row of the given column from table japao.
        Cursor cursor = names.query("japao", new String[]{column}, null, null, null, null, null);
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        return values;
    }

    @Test
    public void passwordOfTheAskedLengthFromTheCheckedClasses() {
        run("page 3 tap compositeBt4 type frag_ed1 12 type frag_ed2 # check checkUpper uncheck checkNum tap action_random");
        // Only A to Z and the extra # may appear, 12 of them.
        assertTrue(text("frag_text").matches("[A-Z#]{12}"));
    }

    @Test
    public void uncheckingTheLastCheckedPasswordBoxChecksNumbersAgain() {
        // checkLower ends as the only checked box and is then unchecked, so numbers are turned
        // back on.
        run("page 3 tap compositeBt4 check checkLower uncheck checkNum uncheck checkLower");
        assertTrue(((CheckBox) device.find("checkNum")).isChecked());
        assertFalse(((CheckBox) device.find("checkLower")).isChecked());
    }

    @Test
    public void contactsFromThePhoneAfterAllowing() {
        // Three contacts are added through the Device before the page opens.
        run("contact Ana 555-0101 ana@mail.com contact Bruno 555-0102 bruno@mail.com contact Carla 555-0103 carla@mail.com");
        // allow grants the contacts permission, and the 100 ms wait lets the list fill.
        run("page 3 tap compositeBt5 type frag_ed3 9 tap action_random allow wait 100");
        ContactAdapter list = (ContactAdapter) ((ListView) device.find("resultList")).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(list.getName(i) + " " + list.getPhone(i));
        // Without repeats a count over the contacts is capped; a slot whose draws keep repeating is
        // given up, so the list may come out shorter.
        assertTrue(Arrays.asList("Ana 555-0101", "Bruno 555-0102", "Carla 555-0103").containsAll(rows));
        // Without repeats, no row may appear twice.
        assertEquals(rows.size(), new HashSet<>(rows).size());
        assertTrue(rows.size() >= 1 && rows.size() <= 3);
    }

    @Test
    public void contactsListWhatThePhoneHolds() {
        run("page 3 tap compositeBt5 check frag_switch type frag_ed3 3 tap action_random allow wait 100");
        ListView list = device.topDialog().findViewById(R.id.resultList);
        // With repeats, no contacts give an empty list, and no e-mails still let phones be drawn.
        assertEquals(0, list.getAdapter().getCount());
        device.addContact("Bruno", "555-0102", "");
        run("tap action_random wait 100");
        ContactAdapter contacts = (ContactAdapter) list.getAdapter();
        // With repeats, 3 draws from the single contact give that contact three times.
        assertEquals(3, contacts.getCount());
        for (int i = 0; i < 3; i++) assertEquals("Bruno 555-0102", contacts.getName(i) + " " + contacts.getPhone(i));
        // E-mail rows show alone, one for each e-mail drawn, though a contact has none.
        device.addContact("Ana", "555-0101", "ana@mail.com");
        // With repeats off and e-mail mode on, there is one e-mail among the two contacts, so the
        // count of 3 comes out as 1.
        run("uncheck frag_switch check frag_switch3 tap action_random wait 100");
        contacts = (ContactAdapter) list.getAdapter();
        assertEquals(1, contacts.getCount());
        assertEquals("ana@mail.com", ((TextView) list.getChildAt(0).findViewById(R.id.itemTextEmail)).getText().toString());
    }

    @Test
    public void contactsDeniedGiveTheToast() {
        // deny refuses the contacts permission, so the list never gets an adapter.
        run("page 3 tap compositeBt5 tap action_random deny");
        assertEquals(device.activity.getString(R.string.permission_msg_contact), lastToast());
        assertNull(((ListView) device.find("resultList")).getAdapter());
    }

    @Test
    public void diceRollInTheirKindsRange() {
        // Two pluses give three dice. Tapping the second die's image and then action_select sets
        // that die to kind 1.
        run("page 3 tap compositeBt6 tap action_plus tap action_plus tap diceItem2/imgDice tap action_select tap action_random wait 1000");
        DiceLayout d1 = (DiceLayout) device.find("diceItem1"), d2 = (DiceLayout) device.find("diceItem2");
        // Pointer 1 is the kind whose rolls stay within 1 to 4, matching rollDie(1) in
        // RandomGeneratorTest.
        assertEquals(1, d2.getPointer());
        int one = Integer.parseInt(d1.getText()), two = Integer.parseInt(d2.getText());
        assertTrue(one >= 1 && one <= 6);
        assertTrue(two >= 1 && two <= 4);
        // A second roll runs once the first animation is over.
        d1.setText("???");
        run("tap action_random wait 1000");
        assertFalse(d1.getText().equals("???"));
    }

    @Test
    public void diceCountStaysBetweenOneAndNine() {
        // Minus at the start leaves 1 die, so 1 is the floor.
        run("page 3 tap compositeBt6 tap action_minus");
        assertEquals(View.VISIBLE, visibility(1));
        assertEquals(View.GONE, visibility(2));
        // Ten pluses stop at 9 dice.
        for (int i = 0; i < 10; i++) run("tap action_plus");
        assertEquals(View.VISIBLE, visibility(9));
        // Five minuses from 9 leave 4 dice.
        for (int i = 0; i < 5; i++) run("tap action_minus");
        assertEquals(View.VISIBLE, visibility(4));
        assertEquals(View.GONE, visibility(5));
        run("tap action_random");
        assertEquals(device.activity.getString(R.string.dice_notification_error), lastToast());
    }

    private int visibility(int die) {
        // Looks up diceItemN by id name inside the open dialog, so die 9 resolves to diceItem9.
        return device.topDialog().findViewById(device.activity.getResources().getIdentifier("diceItem" + die, "id", device.activity.getPackageName())).getVisibility();
    }
}
