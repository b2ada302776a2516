/*
 * Checks the toolbar's share, save and close actions as a user runs them, on top of AppUser.
 * Sharing is checked through the chooser intents the Device records. Saving is checked through the
 * files written under Randomics on Robolectric's external storage. Closing is checked through the
 * open dialog and the page's child count. openNumbers sets up a three-number draw from 1 to 9 for
 * the text tests.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import br.com.ixdarex.randomics.generator.TabPagerAdapter;
import br.com.ixdarex.randomics.views.BracketView;
import br.com.ixdarex.randomics_full.activity.R;

/** Share, save and close, as a user runs them. */
public class ShareSaveTest extends AppUser {

    private String numbers() {
        return ((TextView) device.find("frag_text")).getText().toString();
    }

    private String read(String path) throws IOException {
        // Reads a file under external storage as UTF-8.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath()), StandardCharsets.UTF_8);
    }

    private List<CharSequence> listShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The items of the latest AlertDialog, as a list to compare against.
        return Arrays.asList(shadowOf(alert).getItems());
    }

    /**
     * Each share starts an ACTION_CHOOSER that wraps the ACTION_SEND carrying the data. sent
     * checks both actions and returns the inner intent.
     */
    private Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    private void openNumbers() {
        run("page 3 tap compositeBt1 tap CompositeBt03 type frag_ed1 1 type frag_ed2 9 type frag_ed3 3 tap action_random");
    }

    @Test
    public void textGoesOutWithTheAppsLine() {
        openNumbers();
        run("tap action_share");
        Intent intent = sent(device.startedIntents().get(0));
        assertEquals("text/plain", intent.getType());
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the number label, the numbers shown and a newline, and ends with
        // the app's package id.
        assertTrue(text.startsWith(string(R.string.share_text_number) + numbers() + "\n"));
        assertTrue(text.endsWith("id=br.com.ixdarex.randomics_full.activity"));
    }

    @Test
    public void bracketGoesOutAsImageOrConfigThroughTheFileProvider() throws IOException {
        run("page 4 tap compositeBt6 check radioButtonNo type frag_text A,B tap action_random tap action_share");
        assertEquals(Arrays.asList("Image", "Bracket file"), listShown());
        // pick 1 shares the image after storage is allowed. The second share picks the bracket
        // file.
        run("pick 1 allow tap action_share pick 2");
        List<Intent> intents = device.startedIntents();
        // The image is get(0) and the config get(1), in the order they were shared.
        Uri image = sent(intents.get(0)).getParcelableExtra(Intent.EXTRA_STREAM);
        Intent config = sent(intents.get(1));
        assertEquals("image/png", sent(intents.get(0)).getType());
        assertEquals("*/*", config.getType());
        for (Uri uri : new Uri[]{image, config.getParcelableExtra(Intent.EXTRA_STREAM)}) {
            // Both URIs differ only in their last segment, under the package's authority and the
            // share/ path.
            assertEquals("content://br.com.ixdarex.randomics_full.activity/share/", uri.toString().replace(uri.getLastPathSegment(), ""));
            // Each last segment names a non-empty file under Randomics/share.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "Randomics/share/" + uri.getLastPathSegment()).length() > 0);
        }
        BracketView bracket = (BracketView) ((ViewGroup) device.find("bracket_holder")).getChildAt(0);
        // The shared config file holds exactly the open bracket's describeState.
        assertEquals(bracket.describeState(), read("Randomics/share/" + ((Uri) config.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment()));
    }

    @Test
    public void savedTextIsAppendedOrReplaced() throws IOException {
        openNumbers();
        run("tap action_save allow");
        // With numbers shown, Text is the only save option.
        assertEquals(Arrays.asList("Text"), listShown());
        // pick 1, the name list and button1 write Randomics/list.txt.
        run("pick 1 type edtNomeArq list tap button1");
        String first = read("Randomics/list.txt");
        assertTrue(first.startsWith(string(R.string.share_text_number) + numbers()));
        // Saving under the same name asks again. Here button1 appends the new text after a CRLF
        // CRLF blank line.
        run("tap action_random tap action_save pick 1 type edtNomeArq list tap button1 tap button1");
        String second = read("Randomics/list.txt");
        assertTrue(second.startsWith(first + "\r\n\r\n" + string(R.string.share_text_number) + numbers()));
        // button3 replaces the file, so no blank-line separator remains.
        run("tap action_random tap action_save pick 1 type edtNomeArq list tap button1 tap button3");
        String replaced = read("Randomics/list.txt");
        assertTrue(replaced.startsWith(string(R.string.share_text_number) + numbers()));
        assertTrue(!replaced.contains("\r\n\r\n"));
    }

    @Test
    public void savedImageIsReplacedOrKept() {
        run("page 4 tap compositeBt6 check radioButtonNo type frag_text A,B tap action_random tap action_save allow pick 1 type edtNomeArq cup tap button1");
        File image = new File(Environment.getExternalStorageDirectory(), "Randomics/cup.png");
        assertTrue(image.length() > 0);
        int saved = device.toasts().size();
        // button2 keeps the old image, and no toast follows.
        run("tap action_save pick 1 type edtNomeArq cup tap button1 tap button2");
        assertEquals(saved, device.toasts().size());
        // button1 replaces the image, and the save-ok toast follows.
        run("tap action_save pick 1 type edtNomeArq cup tap button1 tap button1");
        assertEquals(string(R.string.save_notification_ok), device.toasts().get(saved));
    }

    @Test
    public void storageIsAskedForWithTheRationaleOnceDenied() {
        openNumbers();
        // The first denial only shows the toast.
        run("tap action_save deny");
        assertEquals(string(R.string.permission_msg_write_external), lastToast());
        run("tap action_save");
        // The next save shows the rationale as a dialog message first. button1 then goes on to the
        // request.
        assertTrue(device.texts().contains("message: " + string(R.string.permission_msg_write_external)));
        run("tap button1 allow");
        assertEquals(Arrays.asList("Text"), listShown());
    }

    @Test
    public void closeButtonAndTapOutsideCloseTheDialog() {
        ViewPager pager = device.activity.findViewById(R.id.viewpager_default);
        run("page 4");
        ViewGroup menu = (ViewGroup) ((TabPagerAdapter) pager.getAdapter()).tabs[3].getView();
        // Both ways of closing are run in turn on the same page.
        for (String close : new String[]{"tap action_close", "outside"}) {
            run("tap compositeBt5");
            // While a dialog is open, page 4's root view holds a second child.
            assertEquals(2, menu.getChildCount());
            run(close);
            assertNull(device.topDialog());
            assertEquals(1, menu.getChildCount());
        }
    }
}
