/*
 * Robolectric tests of choosing the two languages. The translator asks for a picker with request
 * code 1221, the picker is built separately from that request's intent, and its result is handed
 * back by calling onActivityResult directly. Rows show the tapped side's recent picks first and
 * then the full list, with that side's current language checked in both places.
 */
package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.translate.util.SpeechPlayer;
import prefs.PrefsManager;
import rendanix.languagetranslator.appdata.LanguageSelectionActivity;
import rendanix.languagetranslator.appdata.TextTranslateActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguagePickerTest {
    private TextTranslateActivity translator;
    private LanguageSelectionActivity picker;
    private RecyclerView list;

    @Before
    public void start() {
        SpeechPlayer.getInstance().ready = false;
        translator = Robolectric.buildActivity(TextTranslateActivity.class).setup().get();
    }

    private String side(int textId, int flagId) {
        // The flag is named by its drawable's resource entry, so text and flag are checked
        // together, as in "Spanish/flag_es".
        int flag = shadowOf(((ImageView) translator.findViewById(flagId)).getDrawable()).getCreatedFromResId();
        return Screens.text(Screens.content(translator), textId) + "/" + translator.getResources().getResourceEntryName(flag);
    }

    /** Taps a side's language, opens the picker the tap asked for and waits for its list. */
    private void openPicker(int layoutId) {
        translator.findViewById(layoutId).performClick();
        // The tap must have requested a result; its code and intent are reused to build the
        // picker.
        ShadowActivity.IntentForResult request = shadowOf(translator).getNextStartedActivityForResult();
        assertEquals(1221, request.requestCode);
        picker = Robolectric.buildActivity(LanguageSelectionActivity.class, request.intent).setup().get();
        list = picker.findViewById(R.id.rv_data);
        // The picker loads its list behind a progress layout, so rows are read only after that
        // layout is gone.
        Screens.waitFor(() -> picker.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
    }

    /** The rows' names, a checked one marked with *. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            out.add(Screens.text(row, R.id.tv_language)
                    + (row.findViewById(R.id.imgv_checked).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return out;
    }

    private void pick(String name) {
        for (View row : Screens.rows(list)) {
            if (Screens.text(row, R.id.tv_language).equals(name)) {
                row.findViewById(R.id.rl_parent).performClick();
                break;
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Activities built separately are not linked, so the picker's result is passed to the
        // translator by hand.
        translator.onActivityResult(1221, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void firstStartShowsEnglishToSpanishAndSwapExchangesThem() {
        assertEquals("English/flag_en", side(R.id.trans_from_txtv, R.id.fromflag_img));
        assertEquals("Spanish/flag_es", side(R.id.trans_to_txtv, R.id.toflag_img));
        // Swap exchanges both the text and the flag of the two sides.
        translator.findViewById(R.id.language_swap_btn).performClick();
        assertEquals("Spanish/flag_es", side(R.id.trans_from_txtv, R.id.fromflag_img));
        assertEquals("English/flag_en", side(R.id.trans_to_txtv, R.id.toflag_img));
    }

    @Test
    public void pickerListsRecentFirstWithTheCurrentOneChecked() {
        openPicker(R.id.to_lang_layout);
        // Spanish appears twice, as the to side's only recent pick and in the alphabetical full
        // list, and it is checked in both.
        assertEquals(Arrays.asList("Spanish*", "Chinese (Traditional)", "English", "French", "German", "Spanish*", "Urdu"), rows());
    }

    @Test
    public void searchLeavesOnlyMatchingNames() {
        openPicker(R.id.to_lang_layout);
        ((EditText) picker.findViewById(R.id.etSearch)).setText("span");
        // The search ignores case, so "span" keeps both Spanish rows.
        assertEquals(Arrays.asList("Spanish*", "Spanish*"), rows());
    }

    @Test
    public void pickSavesTheSideAndKeepsThreeRecentOnTop() {
        openPicker(R.id.from_lang_layout);
        pick("French");
        assertEquals("French/flag_fr", side(R.id.trans_from_txtv, R.id.fromflag_img));
        // Picking for the from side leaves the to side unchanged.
        assertEquals("Spanish/flag_es", side(R.id.trans_to_txtv, R.id.toflag_img));
        for (String name : new String[]{"German", "Urdu"}) {
            openPicker(R.id.from_lang_layout);
            pick(name);
        }
        openPicker(R.id.from_lang_layout);
        // After French, German and Urdu, the three recent picks sit newest first with the current
        // one checked, and the full list follows.
        assertEquals(Arrays.asList("Urdu*", "German", "French"), rows().subList(0, 3));
        assertEquals("Chinese (Traditional)", rows().get(3));
        pick("German");
        openPicker(R.id.from_lang_layout);
        // Picking German again moves it to the front instead of adding a second copy, so the
        // recent block stays at three.
        assertEquals(Arrays.asList("German*", "Urdu", "French", "Chinese (Traditional)"), rows().subList(0, 4));
        picker.onBackPressed();
        // Back also sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        openPicker(R.id.to_lang_layout);
        // The to side keeps its own recent list, which still holds only Spanish.
        assertEquals(Arrays.asList("Spanish*", "Chinese (Traditional)"), rows().subList(0, 2));
        pick("Spanish");
        openPicker(R.id.to_lang_layout);
        // Picking the current language again adds no duplicate.
        assertEquals(Arrays.asList("Spanish*", "Chinese (Traditional)"), rows().subList(0, 2));
        // Picks on the to side leave the from side's saved id as the last from pick stored it.
        assertEquals("24", PrefsManager.getInstance(picker).getString("from_lang_id", ""));
    }

    @Test
    public void facebookBannerOnlyOnline() {
        openPicker(R.id.to_lang_layout);
        LinearLayout banner = picker.findViewById(R.id.fb_banner_container);
        // Online, the banner container is shown with one child view.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        Screens.setOnline(false);
        // A fresh picker opened after going offline hides the container.
        openPicker(R.id.to_lang_layout);
        assertEquals(View.GONE, picker.findViewById(R.id.fb_banner_container).getVisibility());
    }
}
