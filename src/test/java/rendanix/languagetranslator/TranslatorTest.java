package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.translate.util.SpeechPlayer;
import app.translate.util.TranslationUtils;
import loading.LoadingDialog;
import prefs.PrefsManager;
import rendanix.languagetranslator.appdata.TextTranslateActivity;
import translationservice.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private TextTranslateActivity activity;
    private EditText input;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        TranslationServer.start();
        SpeechPlayer.getInstance().ready = false;
        TranslationUtils.supportedLanguages.clear();
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(TextTranslateActivity.class).setup().get();
        input = activity.findViewById(R.id.edtxtv_search);
        list = activity.findViewById(R.id.rv_data);
        Screens.rows(list);
    }

    /** Types the text, presses Translate and waits for the answer. */
    private void translate(String text) {
        int toasts = ShadowToast.shownToastCount();
        int items = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        input.setText(text);
        activity.findViewById(R.id.btnTranslate).performClick();
        waitForAnswer(toasts, items);
    }

    private void waitForAnswer(int toasts, int items) {
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts
                || (list.getAdapter() != null && list.getAdapter().getItemCount() != items));
    }

    /** The header texts of the chat list, top first: source, then translation. */
    private List<String> headers() {
        List<String> out = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            if (row.findViewById(R.id.from_title_txtv) != null) {
                out.add(Screens.text(row, R.id.from_title_txtv) + " > " + Screens.text(row, R.id.to_title_txtv));
            }
        }
        return out;
    }

    @Test
    public void translateButtonPutsTranslationOnTopAndSavesIt() {
        translate("good morning");
        translate("thank you");
        assertEquals(Arrays.asList("Thank you > gracias", "Good morning > buenos días"), headers());
        View top = Screens.rows(list).get(0);
        assertEquals("English", Screens.text(top, R.id.from_language_txtv));
        assertEquals("Spanish", Screens.text(top, R.id.to_language_txtv));
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(PrefsManager.getInstance(activity).getString("saved_translation_data", "").contains("gracias"));
    }

    @Test
    public void searchKeyTranslatesTrimmedText() {
        input.setText("   hello  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForAnswer(ShadowToast.shownToastCount(), 0);
        assertEquals(Arrays.asList("Hello > hola"), headers());
    }

    @Test
    public void refusalsForEmptyInputMissingPairAndOffline() {
        activity.findViewById(R.id.btnTranslate).performClick();
        assertEquals("Please write word/sentence to translate!", ShadowToast.getTextOfLatestToast());

        PrefsManager.getInstance(activity).saveToLanguage("23", "fr", "FR", "flag_fr", "French");
        activity.onActivityResult(1221, Activity.RESULT_OK, new Intent());
        translate("good morning");
        assertEquals("No translation found!", ShadowToast.getTextOfLatestToast());

        Screens.setOnline(false);
        input.setText("good morning");
        activity.findViewById(R.id.btnTranslate).performClick();
        assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pasteFillsInputAndClearEmptiesIt() {
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("Noting to paste here", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "hello friend"));
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("hello friend", input.getText().toString());
        activity.findViewById(R.id.btnClear).performClick();
        assertEquals("", input.getText().toString());
    }


    @Test
    public void micsRecognizeInTheirLanguageAndTranslateTheResult() {
        TranslationUtils.supportedLanguages.addAll(Arrays.asList("en-US", "es-ES"));
        activity.findViewById(R.id.from_mic_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1220, request.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("en_US", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("the red car", "the bed car")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitForAnswer(ShadowToast.shownToastCount(), 0);

        activity.findViewById(R.id.tomic_btn).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("es_ES", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("gracias")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitForAnswer(ShadowToast.shownToastCount(), 2);
        assertEquals(Arrays.asList("gracias > Thank you", "The red car > El coche rojo"), headers());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.speech_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micRefusesUnsupportedLanguageAndOffline() {
        activity.findViewById(R.id.from_mic_btn).performClick();
        assertEquals("Speak to text not Supported for English", ShadowToast.getTextOfLatestToast());

        TranslationUtils.supportedLanguages.add("es-ES");
        Screens.setOnline(false);
        activity.findViewById(R.id.tomic_btn).performClick();
        assertEquals(activity.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void historySurvivesRestartNewestFirst() {
        translate("good morning");
        translate("thank you");
        open();
        assertEquals(Arrays.asList("Thank you > gracias", "Good morning > buenos días"), headers());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void blinkingImageShowsLoadingDialogThenClosesIt() {
        activity.findViewById(R.id.imgBlink).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(!dialog.isShowing());

        Screens.setOnline(false);
        activity.findViewById(R.id.imgBlink).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void bannerShownOnlineAndBackArrowCloses() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
