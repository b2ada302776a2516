/*
 * Taps through page 4's game menu as a user would, on top of AppUser: roulettes, coin, yes-or-no,
 * lotteries, countries and brackets. Each test runs step strings on the Device and finds views by
 * id name. It checks the results against the generator's rules, the bundled SQLite databases, the
 * drawable resources shown or the toasts. Bracket tests first build a bracket through newBracket,
 * then score, zoom, save, reopen or recreate it, reading items through slash-separated id paths.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import br.com.ixdarex.randomics.generator.TabPagerAdapter;
import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.views.BracketItem;
import br.com.ixdarex.randomics.views.BracketView;
import br.com.ixdarex.randomics.views.LottoView;
import br.com.ixdarex.randomics_full.activity.R;

/** The game menu's draws and the brackets, as a user runs them. */
public class GameMenuTest extends AppUser {

    private int drawableOf(String id) {
        // Robolectric's shadow gives the resource id the shown drawable was created from, so tests
        // compare R.drawable values rather than bitmaps.
        return shadowOf(((ImageView) device.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void casinoRouletteGivesNumberColourAndParity() {
        // Right after the draw the spin animation must be running. The number is read only after
        // the 1000 ms wait.
        run("page 4 tap compositeBt1 tap CompositeBt02 tap action_random");
        assertTrue(((AnimationDrawable) ((ImageView) device.find("img")).getDrawable()).isRunning());
        run("wait 1000");
        int number = Integer.parseInt(text("frag_result"));
        assertTrue(number >= 0 && number <= 36);
        // The colour is taken from the generator's own isRed, so the test checks the result agrees
        // with it rather than with a fixed list.
        String colour = RandomGenerator.getInstance(device.activity).isRed(number) ? string(R.string.casino_red) : string(R.string.casino_black);
        String parity = number % 2 == 0 ? string(R.string.casino_even) : string(R.string.casino_odd);
        // Zero shows no colour and no parity. Any other number shows colour, a space, then parity,
        // so 7 gives the colour word followed by the odd word.
        assertEquals(number == 0 ? "" : colour + " " + parity, text("frag_result2"));
        // Once the spin is over, the image is the cassino_roullet_01 drawable.
        assertEquals(R.drawable.cassino_roullet_01, drawableOf("img"));
    }

    @Test
    public void arrowRoulettesSpinAndStopAtAnAngle() {
        run("page 4 tap compositeBt1");
        // Both arrow roulettes are checked the same way, and each is closed before the next one
        // opens.
        for (String button : new String[]{"CompositeBt03", "CompositeBt04"}) {
            run("tap " + button);
            ImageView arrow = (ImageView) device.find("img");
            Object still = ((BitmapDrawable) arrow.getDrawable()).getBitmap();
            // At 1990 ms the spin animation is still attached and the bitmap has not changed. Ten
            // more ms, reaching 2000 ms, remove the animation and show a new bitmap for the
            // stopped arrow.
            run("tap img wait 1990");
            assertNotNull(arrow.getAnimation());
            assertSame(still, ((BitmapDrawable) arrow.getDrawable()).getBitmap());
            run("wait 10");
            assertNull(arrow.getAnimation());
            assertNotSame(still, ((BitmapDrawable) arrow.getDrawable()).getBitmap());
            run("tap action_close");
        }
    }

    @Test
    public void coinShowsItsFaceAfterTheFlip() {
        run("page 4 tap compositeBt2 tap action_random");
        // Before the wait the face is hidden as ???.
        assertEquals("???", text("frag_c2"));
        run("wait 1000");
        String face = text("frag_c2");
        // The image must match the word drawn: cara goes with coin_head, anything else with
        // coin_tail. The word itself must be one of the two faces.
        assertEquals(face.equals(string(R.string.cara)) ? R.drawable.coin_head : R.drawable.coin_tail, drawableOf("img"));
        assertTrue(face.equals(string(R.string.cara)) || face.equals(string(R.string.coroa)));
    }

    @Test
    public void yesOrNoAnswersATap() {
        run("page 4 tap compositeBt3 tap img");
        String answer = text("frag_c2");
        // A single tap on the image answers at once, with no wait. The image must match the
        // answer.
        assertEquals(answer.equals(string(R.string.yes)) ? R.drawable.anim_yes_or_no_yes : R.drawable.anim_yes_or_no_no, drawableOf("img"));
        assertTrue(answer.equals(string(R.string.yes)) || answer.equals(string(R.string.no)));
    }

    @Test
    public void eachLotteryDrawsItsGame() {
        // Main balls (count, highest), then the extra balls (ids, highest).
        Object[][] games = {
                {5, 50, new String[]{"star1", "star2"}, 12},
                {5, 70, new String[]{"powerball"}, 25},
                {6, 60, new String[]{}, 0},
                {5, 80, new String[]{}, 0}};
        // The first count of these ids are the main balls. So powerball counts as a main ball only
        // in the 6-ball game, and as an extra in the second game.
        String[] balls = {"lottoball1", "lottoball2", "lottoball3", "lottoball4", "lottoball5", "powerball"};
        run("page 4 tap compositeBt4");
        for (int game = 0; game < 4; game++) {
            // Buttons CompositeBt01 to CompositeBt04 open the games in the order of the table
            // above.
            run("tap CompositeBt0" + (game + 1));
            List<String> shown = new ArrayList<>();
            // Lines starting with textValor: and a space (11 characters) are ball numbers. Their
            // count must be main plus extras, so the first game gives 5 + 2 = 7.
            for (String line : device.texts()) if (line.startsWith("textValor: ")) shown.add(line.substring(11));
            int count = (Integer) games[game][0];
            String[] extras = (String[]) games[game][2];
            assertEquals(count + extras.length, shown.size());
            List<String> main = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                main.add(((LottoView) device.find(balls[i])).getNumber());
                int n = Integer.parseInt(main.get(i));
                assertTrue(n >= 1 && n <= (Integer) games[game][1]);
            }
            // Main balls may not repeat within a game. Extras are only range-checked.
            assertEquals(count, new HashSet<>(main).size());
            for (String extra : extras) {
                int n = Integer.parseInt(((LottoView) device.find(extra)).getNumber());
                assertTrue(n >= 1 && n <= (Integer) games[game][3]);
            }
            run("tap action_close");
        }
        // An index past the four games gives an empty list rather than an exception.
        assertTrue(RandomGenerator.getInstance(device.activity).pickLottery(5).isEmpty());
    }

    @Test
    public void countryFromTheCountriesDatabase() {
        run("page 4 tap compositeBt5 tap action_random");
        // The result text is the country id, a newline, then the English name. The name must match
        // the en_us column of that id's row.
        String[] country = text("frag_c2").split("\n");
        // Opens the countries database read-only from the activity's database path.
        SQLiteDatabase countries = SQLiteDatabase.openDatabase(device.activity.getDatabasePath("countries.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = countries.query("countries", new String[]{"en_us"}, "id = ?", new String[]{country[0]}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(cursor.getString(0), country[1]);
        cursor.close();
        countries.close();
    }

    private void newBracket(int size, String entries) {
        // radioButtonNo selects typed entries, while the file tests use radioButtonYes. The
        // entries go through device.type because run would split them on their spaces.
        run("page 4 tap compositeBt6 check radioButtonNo");
        device.type("frag_text", entries);
        // radioButton2, 4, 8 or 16 sets the bracket size.
        run("check radioButton" + size + " tap action_random");
    }

    private BracketView bracket() {
        // The bracket view is the first child of bracket_holder.
        return (BracketView) ((ViewGroup) device.find("bracket_holder")).getChildAt(0);
    }

    /** The name of a bracket item, shown or scrolled away. */
    private String name(String path) {
        View view = device.screen();
        // Each part of the path is looked up by id name inside the view found before it. For
        // example, bracket4_upper/doubleBracketItem01/t1 reaches t1 of the first match in the
        // upper half.
        for (String id : path.split("/")) view = view.findViewById(device.activity.getResources().getIdentifier(id, "id", device.activity.getPackageName()));
        return ((BracketItem) view).getName();
    }

    @Test
    public void bracketOfTheTypedEntriesMovesWinnersOn() {
        newBracket(4, "Ana, Bia, Caio, Davi");
        // The bracket dialog takes the form's place over the dimming layer.
        ViewPager pager = device.activity.findViewById(R.id.viewpager_default);
        // tabs[3] backs page 4. Its root view has 2 children while the bracket is open, against 1
        // once a dialog closes, as ShareSaveTest checks.
        assertEquals(2, ((ViewGroup) ((TabPagerAdapter) pager.getAdapter()).tabs[3].getView()).getChildCount());
        List<String> entries = Arrays.asList(name("doubleBracketItem01/t1"), name("doubleBracketItem01/t2"), name("doubleBracketItem02/t1"), name("doubleBracketItem02/t2"));
        // Entries are placed in a random order, so only the set is compared.
        assertEquals(new HashSet<>(Arrays.asList("Ana", "Bia", "Caio", "Davi")), new HashSet<>(entries));
        // 3 against 1 sends entry 0 on, and 0 against 2 sends entry 3 on, so the final pairs
        // entries 0 and 3.
        run("type doubleBracketItem01/t1/score 3 type doubleBracketItem01/t2/score 1 type doubleBracketItem02/t1/score 0 type doubleBracketItem02/t2/score 2");
        assertEquals(entries.get(0), name("doubleBracketItem03/t1"));
        assertEquals(entries.get(3), name("doubleBracketItem03/t2"));
        // 5 beats 4, so entry 3 reaches bracketItem1, the overall winner's slot.
        run("type doubleBracketItem03/t1/score 4 type doubleBracketItem03/t2/score 5");
        assertEquals(entries.get(3), name("bracketItem1"));
        // A tie has no winner.
        run("type doubleBracketItem03/t2/score 4");
        assertEquals("", name("bracketItem1"));
    }

    @Test
    public void bracketZoomsBetweenHalfAndWhole() {
        newBracket(2, "Ana, Bia");
        // Each minus lowers the scale by 0.25 until a floor of 0.5. The three pluses below climb
        // to 0.75, then 1, then stay at 1, so 1 is the ceiling.
        float[] scales = {0.75f, 0.5f, 0.5f};
        for (float scale : scales) {
            run("tap action_minus");
            // A delta of 0 demands the exact float, and quarter steps are exact in binary.
            assertEquals(scale, bracket().getScaleX(), 0f);
        }
        run("tap action_plus tap action_plus tap action_plus");
        assertEquals(1f, bracket().getScaleX(), 0f);
    }

    @Test
    public void savedBracketOpensAgain() {
        newBracket(8, "A, B, C, D, E, F, G, H");
        // The scores 7 and 9 in the upper half's first match give the saved state something to
        // restore.
        run("type bracket4_upper/doubleBracketItem01/t1/score 7 type bracket4_upper/doubleBracketItem01/t2/score 9");
        String saved = bracket().describeState();
        // After allowing storage, pick 2 takes the second save option. The reopen step below then
        // finds the file under Randomics/cfg.
        run("tap action_save allow pick 2 tap action_close");
        // radioButtonYes selects opening a file. The bracket*.cfg pattern matches whatever name
        // the save gave the file.
        run("tap compositeBt6 check radioButtonYes file Randomics/cfg/bracket*.cfg");
        assertEquals(saved, bracket().describeState());
        // The restored score 7 must also be shown, not only kept in the state.
        assertTrue(device.texts().contains("score: 7"));
    }

    @Test
    public void anOpenBracketComesBackAloneWhenTheActivityIsRecreated() {
        newBracket(4, "Ana, Bia, Caio, Davi");
        run("type doubleBracketItem01/t1/score 3");
        String state = bracket().describeState();
        run("recreate");
        // The fragment manager shows the same bracket again; the menu opens no form of its own
        // over it.
        List<String> dialogs = new ArrayList<>();
        for (Fragment fragment : device.activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment) dialogs.add(fragment.getTag());
        // Exactly one dialog fragment, tagged Bracket, comes back after the recreate.
        assertEquals(Arrays.asList("Bracket"), dialogs);
        assertEquals(state, bracket().describeState());
        // It is still shared as an image or a bracket file.
        run("tap action_share");
        // Both share options are still offered after the restore.
        assertEquals(Arrays.asList("Image", "Bracket file"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    @Test
    public void importErrorsGiveTheirToasts() throws IOException {
        // The files are written straight onto Robolectric's external storage, where the file step
        // reads them.
        File folder = new File(Environment.getExternalStorageDirectory(), "Randomics");
        folder.mkdirs();
        // Each file trips a different check: a .txt extension, a .cfg with no content, a .cfg
        // whose JSON has no size field, and a path that does not exist.
        new FileWriter(new File(folder, "bracket.txt")).append("{\"size\":2}").close();
        new FileWriter(new File(folder, "empty.cfg")).close();
        new FileWriter(new File(folder, "other.cfg")).append("{\"name\":\"x\"}").close();
        String[][] cases = {
                {"Randomics/bracket.txt", string(R.string.read_wrong_extension_notification_error)},
                {"Randomics/empty.cfg", string(R.string.read_empty_file_notification_error)},
                {"Randomics/other.cfg", string(R.string.read_notification_error)},
                {"Randomics/missing.cfg", string(R.string.read_notification_error)}};
        run("page 4");
        for (String[] c : cases) {
            // Only toasts shown after this count are searched, so one case's toast cannot satisfy
            // a later case.
            int shown = device.toasts().size();
            run("tap compositeBt6 check radioButtonYes file " + c[0]);
            assertTrue(c[0], device.toasts().subList(shown, device.toasts().size()).contains(c[1]));
            // A failed import must leave no dialog open.
            assertNull(device.topDialog());
        }
    }
}
