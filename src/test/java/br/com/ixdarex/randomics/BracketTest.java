/*
 * Robolectric tests of the bracket views, built directly without the activity. One test checks
 * that describeState, loaded into a fresh bracket of the same size through setConfig, comes back
 * unchanged for sizes 2, 4, 8 and 16. The other test uses an 8-entry bracket to check how scores
 * carry names into the next match, then into each half's winner and the overall winner.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.ixdarex.randomics.dialog.BracketDialogFragment;
import br.com.ixdarex.randomics.views.Bracket16View;
import br.com.ixdarex.randomics.views.Bracket2View;
import br.com.ixdarex.randomics.views.Bracket4;
import br.com.ixdarex.randomics.views.Bracket8;
import br.com.ixdarex.randomics.views.BracketItem;
import br.com.ixdarex.randomics.views.BracketView;
import br.com.ixdarex.randomics_full.activity.R;

/** The bracket rules: winners, ties and the saved config of every size. */
@RunWith(RobolectricTestRunner.class)
public class BracketTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds prefix0 to prefix(size-1), so ("a", 2) gives a0 and a1. The two brackets start from
     * different prefixes, so equal states cannot come from sharing their starting names.
     */
    private List<String> names(String prefix, int size) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < size; i++) names.add(prefix + i);
        return names;
    }

    /**
     * Any size other than 2, 4 or 8 falls to the 16-entry view.
     */
    private BracketView bracket(int size, List<String> names) {
        switch (size) {
            case 2: return new Bracket2View(context, names);
            case 4: return new Bracket4(context, names);
            case 8: return new Bracket8(context, names);
            default: return new Bracket16View(context, names);
        }
    }

    @Test
    public void configRoundTripForEverySize() {
        for (int size : new int[]{2, 4, 8, 16}) {
            BracketView saved = bracket(size, names("a", size));
            ((EditText) saved.findViewById(R.id.score)).setText("3");
            String state = saved.describeState();
            // The described state must also be accepted by fromConfig, not only by setConfig.
            assertNotNull(BracketDialogFragment.fromConfig(state));
            BracketView opened = bracket(size, names("b", size));
            opened.setConfig(new JsonParser().parse(state).getAsJsonObject());
            assertEquals(state, opened.describeState());
        }
    }

    private BracketItem item(BracketView bracket, int match, int entry) {
        int[] matches = {R.id.doubleBracketItem01, R.id.doubleBracketItem02, R.id.doubleBracketItem03};
        // Matches 0 and 1 feed match 2, as the assertions below show. An entry of 1 picks t1; any
        // other value picks t2.
        return bracket.findViewById(matches[match]).findViewById(entry == 1 ? R.id.t1 : R.id.t2);
    }

    @Test
    public void higherScoreMovesOnAndATieHasNoWinner() {
        Bracket8 bracket = new Bracket8(context, names("n", 8));
        Bracket4 upper = bracket.findViewById(R.id.bracket4_upper), lower = bracket.findViewById(R.id.bracket4_lower);
        // With only t2 scored, its name moves up into t1 of match 2. Scoring t1 with the same 2
        // then makes a tie, which clears that slot.
        item(upper, 0, 2).setScore("2");
        assertEquals(item(upper, 0, 2).getName(), item(upper, 2, 1).getName());
        item(upper, 0, 1).setScore("2");
        assertEquals("", item(upper, 2, 1).getName());

        // Each half's winner item meets the other's in the final.
        item(upper, 0, 1).setScore("3");
        // After 3 against 2, t1 of match 0 fills t1 of match 2. Match 1 of the upper half is never
        // scored, so this single score is enough for that t1 to win the half.
        item(upper, 2, 1).setScore("1");
        // In the lower half, t2 of match 1 scores 1 and reaches t2 of match 2, where another 1
        // makes it the lower half's winner.
        item(lower, 1, 2).setScore("1");
        item(lower, 2, 2).setScore("1");
        assertEquals(item(upper, 0, 1).getName(), upper.getActualWinner().getName());
        assertEquals(item(lower, 1, 2).getName(), lower.getActualWinner().getName());
        // The lower winner's 4 against the upper winner's 1 gives the whole bracket to the lower
        // half.
        lower.getActualWinner().setScore("4");
        assertEquals(lower.getActualWinner().getName(), bracket.getActualWinner().getName());
        // Both half winners now have 4, which is a tie, so the final shows no name.
        upper.getActualWinner().setScore("4");
        assertEquals("", bracket.getActualWinner().getName());
    }
}
