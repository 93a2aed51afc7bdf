/*
 * Robolectric tests of speaking a translation. History is seeded through the saved preference, the
 * speaker button on the open item's translation row is tapped, and the text-to-speech engine the
 * app creates is then made to report success by hand. The locales registered as available decide
 * whether the engine speaks or the app falls back to web speech through SpeechPlayer's
 * MediaPlayer, which must stop when another item is tapped or the screen pauses.
 */
package rendanix.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

import app.translate.util.SpeechPlayer;
import app.translate.util.TranslationUtils;
import model.ChatHistory;
import model.Language;
import model.Message;
import prefs.PrefsManager;
import rendanix.languagetranslator.appdata.TextTranslateActivity;
import translationservice.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private static final Language ENGLISH = new Language(21, "en", "US", "flag_en", "English");
    private static final Language SPANISH = new Language(26, "es", "ES", "flag_es", "Spanish");
    private static final Language URDU = new Language(60, "ur", "PK", "flag_ur", "Urdu");
    private ActivityController<TextTranslateActivity> controller;
    private RecyclerView list;

    @Before
    public void reset() {
        // SpeechPlayer is a shared instance, so its readiness, locale and engine are cleared
        // before each test.
        SpeechPlayer player = SpeechPlayer.getInstance();
        player.ready = false;
        player.locale = null;
        player.tts = null;
    }

    /** Saves the pairs as history (oldest first) and opens the translator on them. */
    private void open(Message... pairs) {
        ChatHistory history = new ChatHistory();
        for (Message message : pairs) {
            // Messages go in as given, so each two form one from/to pair, oldest first.
            history.messages.add(message);
        }
        // Stored as JSON under the history key before the activity is built, so onCreate shows
        // these items.
        PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putString("saved_translation_data", TranslationUtils.toJson(history));
        controller = Robolectric.buildActivity(TextTranslateActivity.class).setup();
        list = controller.get().findViewById(R.id.rv_data);
        Screens.rows(list);
    }

    private void clickSpeaker() {
        // Row 1 is the translation row of the newest item, which shows as open.
        Screens.rows(list).get(1).findViewById(R.id.imgbtn_speaker).performClick();
        Screens.idle();
    }

    /** The engine the app just created reports itself ready. */
    private TextToSpeech engineReady(Locale... available) {
        for (Locale locale : available) {
            // Registered before init, so the locale counts as available when the engine reports
            // ready.
            ShadowTextToSpeech.addLanguageAvailability(locale);
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The app gets its init callback only when the test fires it, so speech waits for this
        // call.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Screens.idle();
        return tts;
    }

    @Test
    public void speakButtonSpeaksWithTheEngineInItsLanguage() {
        open(new Message("hola", SPANISH), new Message("Hello", ENGLISH));
        clickSpeaker();
        // The tap created the engine; once it is ready it speaks the English text in en_US.
        TextToSpeech tts = engineReady(Locale.US);
        assertEquals("Hello", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void translationIsSpokenOnceItArrives() throws Exception {
        TranslationServer.start();
        open();
        ((EditText) controller.get().findViewById(R.id.edtxtv_search)).setText("hello");
        controller.get().findViewById(R.id.btnTranslate).performClick();
        // Waits until the arriving translation has created an engine, since a new translation is
        // spoken without a tap.
        Screens.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = engineReady(new Locale("es", "ES"));
        assertEquals("hola", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void languageTheEngineLacksPlaysWebSpeechAndStopsWithScreenOrOtherItem() {
        String url = "http://127.0.0.1:48080/speech?tl=es&q=buenos+d%C3%ADas";
        // The source is registered with a 2000 ms duration so the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        open(new Message("Thank you", ENGLISH), new Message("gracias", SPANISH),
                new Message("Good morning", ENGLISH), new Message("buenos días", SPANISH));
        clickSpeaker();
        // Only en_US is available, so the Spanish text goes to the media player instead.
        engineReady(Locale.US);
        MediaPlayer player = SpeechPlayer.getInstance().mediaPlayer;
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // Row 2 is the Thank you header; opening another item ends the playing player.
        Screens.rows(list).get(2).performClick();
        Screens.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Reopening Good morning puts its translation back at row 1, and the next tap creates a
        // new player.
        Screens.rows(list).get(0).performClick();
        Screens.idle();
        clickSpeaker();
        player = SpeechPlayer.getInstance().mediaPlayer;
        assertTrue(player.isPlaying());
        // Pausing the screen ends playback too.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        controller.resume();
        Screens.setOnline(false);
        // Offline, the fallback shows a toast instead of playing.
        clickSpeaker();
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urduSaysComingSoonOnce() {
        open(new Message("Hello", ENGLISH), new Message("salam", URDU));
        clickSpeaker();
        // Urdu gets exactly one toast and never creates an engine.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void speakingWorksAgainAfterTheScreenIsRecreated() {
        open(new Message("hola", SPANISH), new Message("Hello", ENGLISH));
        clickSpeaker();
        TextToSpeech first = engineReady(Locale.US);
        // After a full teardown, the next screen must create a new engine rather than reuse the
        // first.
        controller.pause().stop().destroy();

        open(new Message("hola", SPANISH), new Message("Good day", ENGLISH));
        clickSpeaker();
        // No locale is passed because en_US, registered earlier in this test, stays available.
        TextToSpeech second = engineReady();
        assertNotSame(first, second);
        assertEquals("Good day", shadowOf(second).getLastSpokenText());
        assertEquals(Locale.US, shadowOf(second).getCurrentLanguage());
    }
}
