/*
 * Robolectric tests of the translator's chat list. Each test starts with three translations made
 * through the real input, so the list shows them newest first with the newest item open. Rows are
 * read after a fresh layout and named by their header's source text, or "+" for an open item's
 * translation row, so each expected list shows both the order and which item is open.
 */
package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.translate.util.SpeechPlayer;
import rendanix.languagetranslator.appdata.TextTranslateActivity;
import translationservice.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    private TextTranslateActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        TranslationServer.start();
        SpeechPlayer.getInstance().ready = false;
        open();
        for (String text : new String[]{"hello", "thank you", "good morning"}) {
            // The count is read before the tap, so the wait ends only after this translation's
            // item has been added.
            int items = list.getAdapter().getItemCount();
            ((EditText) activity.findViewById(R.id.edtxtv_search)).setText(text);
            activity.findViewById(R.id.btnTranslate).performClick();
            Screens.waitFor(() -> list.getAdapter().getItemCount() != items);
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(TextTranslateActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_data);
        // Laying out once makes the rows exist before a test taps them.
        Screens.rows(list);
    }

    /** The rows top first: a header as its source text, an open item's child as "+". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            out.add(row.findViewById(R.id.from_title_txtv) != null ? Screens.text(row, R.id.from_title_txtv) : "+");
        }
        return out;
    }

    private void click(int index, int id) {
        Screens.rows(list).get(index).findViewById(id).performClick();
        // Idling runs what the click posted to the main looper before the caller reads rows.
        Screens.idle();
    }

    @Test
    public void tappingHeaderOpensOnlyThatItemAndSourceRowFillsInput() {
        assertEquals(Arrays.asList("Good morning", "+", "Thank you", "Hello"), rows());
        // Row 3 is the Hello header; opening it closes Good morning, so the "+" row moves under
        // Hello.
        Screens.rows(list).get(3).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("Good morning", "Thank you", "Hello", "+"), rows());
        // Tapping the open Hello header again closes it and leaves no item open.
        Screens.rows(list).get(2).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("Good morning", "Thank you", "Hello"), rows());

        // Row 1 is now the Thank you header; its source area copies that text into the input.
        click(1, R.id.from_language_ll);
        assertEquals("Thank you", ((EditText) activity.findViewById(R.id.edtxtv_search)).getText().toString());
    }

    @Test
    public void copyAndShareTheTranslation() {
        // Row 1 is the open Good morning item's translation row, so copy and share both use its
        // translated text.
        click(1, R.id.imgbtn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("buenos días", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        click(1, R.id.imgbtn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("buenos días", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesTheTappedItemAndItsOwnPair() {
        // Deleting from the translation row removes the whole Good morning item, and the next item
        // then shows as open.
        click(1, R.id.imgbtn_delete);
        assertEquals(Arrays.asList("Thank you", "+", "Hello"), rows());
        // Recreating the activity checks that the deletion was saved and not only shown.
        open();
        assertEquals(Arrays.asList("Thank you", "+", "Hello"), rows());

        Screens.rows(list).get(2).performClick();
        Screens.idle();
        // After Hello is opened, row 2 is Hello's translation row, so only Hello goes.
        click(2, R.id.imgbtn_delete);
        open();
        assertEquals(Arrays.asList("Thank you", "+"), rows());
        click(1, R.id.imgbtn_delete);
        // With no items left, the list itself is hidden.
        assertEquals(View.GONE, list.getVisibility());
        open();
        assertTrue(rows().isEmpty());
    }
}
