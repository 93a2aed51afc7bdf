/*
 * Runs a translation screen. Typed, pasted or dictated text goes to a background translate task,
 * and each source/translation pair it returns is appended to a flat message list. That list is
 * saved as JSON and shown newest first as expandable chat items. The two languages live in
 * preferences; loadLanguages copies them into Language objects and the header, and the swap button
 * rewrites those preferences before calling it again. The swapped flag decides which side is the
 * source, and messages are spoken through a shared SpeechPlayer.
 */
package rendanix.languagetranslator.appdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.translate.adapter.ExpandableTranslationAdapter;
import listener.AdapterListener;
import loading.LoadingDialog;
import loading.LoadingView;
import model.ChatHistory;
import model.ChatItem;
import model.Language;
import model.Message;
import model.RecentLanguages;
import prefs.PrefsManager;
import selection.Selectable;
import app.translate.util.MediaCompletionListener;
import app.translate.util.MediaErrorListener;
import app.translate.util.MediaPreparedListener;
import app.translate.util.SpeechPlayer;
import app.translate.util.TranslateTask;
import app.translate.util.TranslationUtils;
import app.translate.util.TtsInitListener;
import app.translate.viewholder.ChildTranslationViewHolder;
import app.translate.viewholder.HeaderViewHolder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rendanix.languagetranslator.R;

/**
 * Serves as the child-action and header listener for the adapter's view holders and as the
 * TranslateTask callback, so all three routes arrive at methods of this activity.
 */
public class TextTranslateActivity extends AppCompatActivity implements ChildTranslationViewHolder.ChildActionListener, HeaderViewHolder.HeaderLanguageListener, TranslateTask.TranslateCallback {
    Button pasteButton;
    Button translateButton;
    LoadingDialog loadingDialog;
    InterstitialAd interstitialAd;
    ImageView blinkImage;
    /**
     * Created by the first refreshChat call; later calls only hand it the current item list.
     */
    private ExpandableTranslationAdapter chatAdapter;
    /**
     * Filled from preferences by loadLanguages; onCreate creates both Language objects before
     * calling it, so they must exist by then.
     */
    Language fromLanguage = null;
    /**
     * Built on the first translation and reused for every later one; onTranslated dismisses it.
     */
    private ProgressDialog translatingDialog = null;
    private Intent languageIntent;
    Language toLanguage = null;
    String fromLanguageName = null;
    ImageView fromFlagImage = null;
    LinearLayout fromLangLayout = null;
    String toLanguageName = null;
    RecyclerView chatList = null;
    EditText searchEditText = null;
    ImageView fromMicButton = null;
    TextView fromLanguageText = null;
    ImageView toMicButton = null;
    TextView toLanguageText = null;
    ImageView languageSwapButton = null;
    ImageView toFlagImage = null;
    LinearLayout toLangLayout = null;
    Button clearButton = null;
    /**
     * The item the adapter last reported as selected. It is collapsed before another item takes
     * its place or an item is deleted, and reset to null after a delete or a cleared history.
     */
    Selectable selectedItem = null;
    /**
     * Handed to the shared SpeechPlayer in onResume; it overrides none of the interface's methods.
     */
    SpeechPlayer.SpeechListener ttsListener = new SpeechPlayer.SpeechListener() {
    };
    /**
     * Set only by the speak action, so the Urdu branch of speakMessage shows its notice for a tap
     * but stays silent when a translation is spoken automatically.
     */
    boolean comingSoonPending = false;
    /**
     * Chat items ordered newest first, one per source/translation pair.
     */
    private ArrayList<ChatItem> chatItems = new ArrayList<>();
    /**
     * Flat list, oldest first, in which onTranslated appends each source message followed by its
     * translation.
     */
    ArrayList<Message> messages = new ArrayList<>();
    private boolean resultShown = false;
    /**
     * True when input came from the target-side microphone: the input is then read as the target
     * language and translated into the source language.
     */
    boolean swapped = false;
    /**
     * When either flag is false, that side's microphone shows a not-supported toast instead of
     * starting recognition.
     */
    boolean fromSpeechSupported = true;
    boolean toSpeechSupported = true;
    private ChatHistory history = new ChatHistory();
    String inputText = "";
    /**
     * Set after each successful translation; the next selection the adapter reports speaks that
     * item's translation once and clears the flag.
     */
    private boolean autoSpeak = false;
    private List<String> languageNames = new ArrayList<>();

    @Override
    public final void onActionClick(int actionType, int position, Message message) {
        switch (actionType) {
            case 1:
                // Marks the request as coming from the user, so an unsupported-language notice can
                // be shown.
                comingSoonPending = true;
                speakMessage(message);
                break;
            case 3:
                TranslationUtils.copyToClipboard(this, message.language.code, message.text);
                break;
            case 4:
                String text = message.text;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case 2:
                try {
                    if (selectedItem != null) {
                        // Collapses the open item before the list changes under the adapter.
                        chatAdapter.collapse(selectedItem);
                    }
                    chatItems.remove(position);
                    // Each chat item maps to two entries in messages, which is oldest first while
                    // the items are newest first, so item 0 is the last pair. The translation, at
                    // size - 2*position - 1, goes first; its source then sits at that same index
                    // of the shorter list. For example, position 1 of 3 pairs removes 3, then 2.
                    messages.remove(messages.size() - position - position - 1);
                    messages.remove(messages.size() - position - position - 1);
                    // Hides the list once the last pair is gone.
                    if (messages.size() <= 0) {
                        chatList.setVisibility(View.GONE);
                    }
                    // Pushes the shortened list to the adapter, clears the selection and persists
                    // the remaining messages.
                    chatAdapter.setItems(chatItems);
                    selectedItem = null;
                    saveHistory();
                } catch (Exception e) {
                    // Any failure here, such as an index out of range, is only reported as a long
                    // toast.
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public final void onLanguageClick(Message message) {
        searchEditText.setText("");
        searchEditText.setText(message.text);
    }

    /**
     * Keeps chatItems in step with messages. With no items yet, it rebuilds them all, pairing
     * index i with i + 1, then reverses them so that 3 pairs show as pairs 2, 1, 0. Otherwise it
     * takes only the last two messages as one new pair and puts it at the front. It then creates
     * the adapter on first use and hands it the list.
     */
    final void refreshChat() {
        if (chatItems.size() <= 0) {
            for (int i = 0; i < messages.size(); i += 2) {
                Message message1 = messages.get(i);
                Message message2 = messages.get(i + 1);
                // Each item's own history starts with just its translation.
                ArrayList<Message> history = new ArrayList<>();
                history.add(message2);
                // Items rebuilt from saved messages are titled with the source language's name.
                ChatItem item = new ChatItem(message1.language.name, message1, message2, history);
                chatItems.add(item);
            }
            // Newest first: the pairs are stored oldest first.
            Collections.reverse(this.chatItems);
        } else {
            Message message1 = messages.get(messages.size() - 2);
            Message message2 = messages.get(messages.size() - 1);
            ArrayList<Message> history = new ArrayList<>();
            history.add(message2);
            // A newly translated item gets an empty title.
            ChatItem item = new ChatItem("", message1, message2, history);
            chatItems.add(0, item);
        }
        if (this.chatAdapter == null) {
            // On first use the adapter gets this activity as header and child listener and is
            // attached to the RecyclerView.
            this.chatAdapter = new ExpandableTranslationAdapter(this, this.chatItems);
            this.chatAdapter.headerListener = this;
            this.chatAdapter.childListener = this;
            this.chatList.setAdapter(this.chatAdapter);
            this.chatAdapter.adapterListener = new AdapterListener() {
                @Override
                public final void onItemSelected(Selectable item) {
                    // Collapses the previous item only when a different item was chosen and the
                    // old one is still expanded; a failure is shown as a toast.
                    if (TextTranslateActivity.this.selectedItem != null && TextTranslateActivity.this.selectedItem != item && TextTranslateActivity.this.chatAdapter.isExpanded(TextTranslateActivity.this.selectedItem)) {
                        try {
                            TextTranslateActivity.this.chatAdapter.collapse(TextTranslateActivity.this.selectedItem);
                        } catch (Exception e) {
                            Toast.makeText(TextTranslateActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    TextTranslateActivity.this.selectedItem = item;
                    // Fires once: the first selection after a translation speaks that item's
                    // translation, and the flag is cleared first.
                    if (TextTranslateActivity.this.autoSpeak) {
                        TextTranslateActivity.this.autoSpeak = false;
                        Message message = ((ChatItem) item).toMessage;
                        if (message != null) {
                            speakMessage(message);
                        }
                    }
                }

                @Override
                public final void onStop() {
                    // Stops any speech when the adapter reports a stop.
                    SpeechPlayer.getInstance().stopSpeaking();
                }
            };
        }
        chatAdapter.setItems(chatItems);
    }

    @Override
    public final void onTranslated(String result) {
        Message message;
        Message translation;
        try {
            // The dialog was shown by translateText before the task started.
            if (this.translatingDialog.isShowing()) {
                this.translatingDialog.dismiss();
            }
            if (!TextUtils.isEmpty(result)) {
                // When swapped, inputText is in the target language and the result is in the
                // source language, so both the English checks and the language tags are crossed.
                if (this.swapped) {
                    if (this.fromLanguage.code.equalsIgnoreCase("en")) {
                        // For English text only the first character is upper-cased, e.g. "good
                        // morning" becomes "Good morning"; the rest is kept as is.
                        result = new StringBuilder().append(result.toUpperCase().charAt(0)).append(result.substring(1, result.length())).toString();
                    }
                    if (this.toLanguage.code.equalsIgnoreCase("en")) {
                        this.inputText = new StringBuilder().append(this.inputText.toUpperCase().charAt(0)).append(this.inputText.substring(1, this.inputText.length())).toString();
                    }
                    message = new Message(this.inputText, this.toLanguage);
                    translation = new Message(result, this.fromLanguage);
                } else {
                    if (this.fromLanguage.code.equalsIgnoreCase("en")) {
                        this.inputText = new StringBuilder().append(this.inputText.toUpperCase().charAt(0)).append(this.inputText.substring(1, this.inputText.length())).toString();
                    }
                    if (this.toLanguage.code.equalsIgnoreCase("en")) {
                        result = new StringBuilder().append(result.toUpperCase().charAt(0)).append(result.substring(1, result.length())).toString();
                    }
                    message = new Message(this.inputText, this.fromLanguage);
                    translation = new Message(result, this.toLanguage);
                }
                this.searchEditText.setText("");
                TranslationUtils.hideKeyboard(this, this.searchEditText);
                // Lets the adapter's next selection speak the new translation.
                this.autoSpeak = true;
                // Source first, then translation, which is the pair order that refreshChat and the
                // delete index in onActionClick rely on.
                this.messages.add(message);
                this.messages.add(translation);
                refreshChat();
                this.chatList.setVisibility(View.VISIBLE);
                saveHistory();
            } else
                TranslationUtils.showToast(this, "No translation found!");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public final boolean isNetworkAvailable() {
        // True only when there is an active network that is connected or connecting; the
        // connectivity service is asked twice.
        return
                ((ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo() != null
                        && ((ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo()
                        .isConnectedOrConnecting();
    }

    /**
     * Reads the saved source and target from preferences into the two Language objects, then
     * updates the header names and flag images. Ids are stored as strings and parsed, so a
     * non-numeric id throws NumberFormatException. It also seeds each recent-languages list with
     * the current language while that list is still empty.
     */
    final void loadLanguages() {
        HashMap<String, String> fromLangugaeHashMap = PrefsManager.getInstance(this).getFromLanguage();
        this.fromLanguage.id = Integer.parseInt(fromLangugaeHashMap.get("from_lang_id"));
        this.fromLanguage.code = fromLangugaeHashMap.get("from_lang_code");
        this.fromLanguage.countryCode = fromLangugaeHashMap.get("from_country_code");
        this.fromLanguage.flag = fromLangugaeHashMap.get("from_flag");
        this.fromLanguageName = fromLangugaeHashMap.get("from_language");
        this.fromLanguage.name = this.fromLanguageName;
        this.fromLanguage.refresh();
        HashMap<String, String> toLanguageHashMap = PrefsManager.getInstance(this).getToLanguage();
        this.toLanguage.id = Integer.parseInt(toLanguageHashMap.get("to_lang_id"));
        this.toLanguage.code = toLanguageHashMap.get("to_lang_code");
        this.toLanguage.countryCode = toLanguageHashMap.get("to_country_code");
        this.toLanguage.flag = toLanguageHashMap.get("to_flag");
        this.toLanguageName = toLanguageHashMap.get("to_language");
        this.toLanguage.name = this.toLanguageName;
        this.toLanguage.refresh();

        // Header names containing a bracket are cut to their first word, e.g. "Chinese
        // (Simplified)" shows as "Chinese"; the Language objects keep the full name.
        this.fromLanguageName = this.fromLanguageName.contains("(") ? this.fromLanguageName.split(" ")[0] : this.fromLanguageName;
        this.toLanguageName = this.toLanguageName.contains("(") ? this.toLanguageName.split(" ")[0] : this.toLanguageName;
        this.fromLanguageText.setText(this.fromLanguageName);
        this.toLanguageText.setText(this.toLanguageName);

        String to_flag = toLanguageHashMap.get("to_flag");
        // Flags are drawable resources looked up by name at run time; getIdentifier returns 0 when
        // no drawable has that name.
        this.toFlagImage.setImageResource(getResources().getIdentifier("drawable/" + to_flag, null, this.getPackageName()));
        String from_flag = fromLangugaeHashMap.get("from_flag");
        this.fromFlagImage.setImageResource(getResources().getIdentifier("drawable/" + from_flag, null, this.getPackageName()));
        String fromRecentList = PrefsManager.getInstance(this).getString("from_recent_data", "");
        String toRecentList = PrefsManager.getInstance(this).getString("to_recent_data", "");
        // Done only the first time: the recent list is stored as JSON of a RecentLanguages holding
        // just this language.
        if (TextUtils.isEmpty(fromRecentList)) {
            ArrayList<Language> list = new ArrayList<>();
            list.add(this.fromLanguage);
            RecentLanguages languages = new RecentLanguages();
            languages.languages = list;
            PrefsManager.getInstance(this).putString("from_recent_data", TranslationUtils.toJson(languages));
        }
        if (TextUtils.isEmpty(toRecentList)) {
            ArrayList<Language> list = new ArrayList<>();
            list.add(this.toLanguage);
            RecentLanguages languages = new RecentLanguages();
            languages.languages = list;
            PrefsManager.getInstance(this).putString("to_recent_data", TranslationUtils.toJson(languages));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1220:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the top recognition match as input; the speech error string is the
                    // message translateText shows if that match is empty.
                    this.inputText = matches.get(0);
                    this.translateText(getString(R.string.speech_error));
                } else
                    TranslationUtils.showToast(this, getString(R.string.speech_error));
                break;
            case 1221:
                // The picker stores its choice in preferences, so a successful return only reloads
                // them.
                if (resultCode == RESULT_OK && data != null)
                    this.loadLanguages();
                else
                    TranslationUtils.showToast(this, getString(R.string.general_error));
                break;
            case 1222:
                if (resultCode == RESULT_OK) {
                    // When the result reports a cleared history, both lists are emptied, the
                    // selection is dropped and the KEY_TRANSLATION entry is removed before the
                    // list is hidden.
                    boolean cleared = data.getBooleanExtra("IS_CLEARED", false);
                    if (cleared) {
                        messages.clear();
                        chatItems.clear();
                        selectedItem = null;
                        getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit().remove("KEY_TRANSLATION").apply();
                        chatList.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_translate);
        try {
            loadingDialog = new LoadingDialog(this);
            loadInterstitialAd();
            AdView adView = (AdView) findViewById(R.id.adView);
            // The banner is shown and loaded only when a network is available at creation.
            if (isNetworkAvailable()) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            }

            findViewById(R.id.imgBack)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            blinkImage = (ImageView) findViewById(R.id.imgBlink);
            blinkImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            // Shows a non-cancelable loading dialog, then shows the interstitial at once if it has
            // loaded. Otherwise it checks again after one second and shows it then if ready. When
            // offline, the dialog simply closes after one second.
            blinkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextTranslateActivity activity = TextTranslateActivity.this;
                    final LoadingView loadingView = new LoadingView(activity.getApplicationContext());
                    activity.loadingDialog.loadingView = loadingView;
                    loadingDialog.setCancelable(false);
                    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    loadingDialog.show();
                    if (!isNetworkAvailable()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                loadingDialog.dismiss();
                            }
                        }, 1000);
                    } else if (interstitialAd.isAdLoaded()) {
                        loadingDialog.dismiss();
                        interstitialAd.show();
                    } else {
                        // give the interstitial one more second to load
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (interstitialAd.isAdLoaded()) {
                                    loadingDialog.dismiss();
                                    interstitialAd.show();
                                } else {
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 1000);
                    }
                }
            });
            this.fromMicButton = (ImageView) findViewById(R.id.from_mic_btn);
            this.toMicButton = (ImageView) findViewById(R.id.tomic_btn);
            this.fromLanguageText = (TextView) findViewById(R.id.trans_from_txtv);
            this.toLanguageText = (TextView) findViewById(R.id.trans_to_txtv);
            this.searchEditText = (EditText) findViewById(R.id.edtxtv_search);
            this.chatList = (RecyclerView) findViewById(R.id.rv_data);
            this.clearButton = (Button) findViewById(R.id.btnClear);
            this.pasteButton = (Button) findViewById(R.id.btnPaste);
            this.translateButton = (Button) findViewById(R.id.btnTranslate);
            this.fromFlagImage = (ImageView) findViewById(R.id.fromflag_img);
            this.toFlagImage = (ImageView) findViewById(R.id.toflag_img);
            this.fromLangLayout = (LinearLayout) findViewById(R.id.from_lang_layout);
            this.toLangLayout = (LinearLayout) findViewById(R.id.to_lang_layout);
            this.languageSwapButton = (ImageView) findViewById(R.id.language_swap_btn);
            this.chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            this.fromLanguage = new Language();
            this.toLanguage = new Language();
            // Asks a specific package, through an ordered broadcast, for speech-recognition
            // language details; the answer goes to SupportedLanguagesReceiver.
            this.languageIntent = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
            this.languageIntent.setPackage("com.google.android.googlequicksearchbox");

            this.sendOrderedBroadcast(this.languageIntent, null, new SupportedLanguagesReceiver(), null, Activity.RESULT_OK, null, null);
            this.chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            final RecyclerView.ItemAnimator itemAnimator = this.chatList.getItemAnimator();
            // Turns off change animations, so an updated item is redrawn without a cross-fade.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            this.fromLangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Tells the shared picker which side it is choosing for before starting it;
                    // the choice comes back as request 1221.
                    TranslationUtils.selectingFromLanguage = true;
                    TextTranslateActivity.this.startActivityForResult(new Intent(TextTranslateActivity.this.getApplicationContext(), LanguageSelectionActivity.class), 1221);
                }
            });
            this.toLangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TranslationUtils.selectingFromLanguage = false;
                    TextTranslateActivity.this.startActivityForResult(new Intent(TextTranslateActivity.this.getApplicationContext(), LanguageSelectionActivity.class), 1221);
                }
            });

            // Swaps source and target by rewriting both preference entries, then reloads them. All
            // ten values are read before either save, because saving the target first overwrites
            // the values the second save needs.
            this.languageSwapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TextTranslateActivity.this.comingSoonPending = false;
                    TextTranslateActivity.this.languageSwapButton.animate().rotationYBy(180.0f);
                    TextTranslateActivity activity = TextTranslateActivity.this;
                    HashMap<String, String> fromMap = PrefsManager.getInstance(activity).getFromLanguage();
                    String fromLangId = fromMap.get("from_lang_id");
                    String fromLangCode = fromMap.get("from_lang_code");
                    String fromCountryCode = fromMap.get("from_country_code");
                    String fromFlag = fromMap.get("from_flag");
                    String fromName = fromMap.get("from_language");
                    HashMap<String, String> toMap = PrefsManager.getInstance(activity).getToLanguage();
                    String toLangId = toMap.get("to_lang_id");
                    String toLangCode = toMap.get("to_lang_code");
                    String toCountryCode = toMap.get("to_country_code");
                    String toFlag = toMap.get("to_flag");
                    String toName = toMap.get("to_language");
                    // the stored source language becomes the target and vice versa
                    PrefsManager.getInstance(activity).saveToLanguage(fromLangId, fromLangCode, fromCountryCode, fromFlag, fromName);
                    PrefsManager.getInstance(activity).saveFromLanguage(toLangId, toLangCode, toCountryCode, toFlag, toName);
                    activity.loadLanguages();
                }
            });
            // Dictation in the target language: it sets swapped, so recognition uses the target
            // locale and the translation runs from target to source.
            this.toMicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (TextTranslateActivity.this.toSpeechSupported) {
                        TextTranslateActivity.this.swapped = true;
                        String language = String.valueOf(TextTranslateActivity.this.toLanguage.locale);
                        // Locale strings use an underscore, e.g. "en_US", while the recognizer's
                        // list uses "en-US", so the separator is replaced before the lookup. zh-TW
                        // and zh-CN pass even when they are absent from the list.
                        language = language.replace("_", "-");
                        final boolean isSupported = TranslationUtils.supportedLanguages.contains(language);
                        if (language.equalsIgnoreCase("zh-tw") || language.equalsIgnoreCase("zh-cn") || isSupported) {
                            TextTranslateActivity.this.startSpeechRecognition();
                        } else {
                            TranslationUtils.showToast(TextTranslateActivity.this.getApplicationContext(), "Speak to text not supported for " + TextTranslateActivity.this.toLanguage.name);
                        }
                    } else {
                        TranslationUtils.showToast(TextTranslateActivity.this.getApplicationContext(), TextTranslateActivity.this.getString(R.string.speech_not_supported, TextTranslateActivity.this.toLanguage.name));
                    }
                }
            });
            // Same as the target microphone, but for the source language with swapped cleared.
            this.fromMicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (TextTranslateActivity.this.fromSpeechSupported) {
                        TextTranslateActivity.this.swapped = false;
                        String language = String.valueOf(TextTranslateActivity.this.fromLanguage.locale);
                        language = language.replace("_", "-");
                        final boolean isSupported = TranslationUtils.supportedLanguages.contains(language);
                        if (language.equalsIgnoreCase("zh-tw") || language.equalsIgnoreCase("zh-cn") || isSupported) {
                            TextTranslateActivity.this.startSpeechRecognition();
                        } else {
                            TranslationUtils.showToast(TextTranslateActivity.this.getApplicationContext(), "Speak to text not Supported for " + TextTranslateActivity.this.fromLanguage.name);
                        }
                    } else {
                        TranslationUtils.showToast(TextTranslateActivity.this.getApplicationContext(), TextTranslateActivity.this.getString(R.string.speech_not_supported, TextTranslateActivity.this.fromLanguage.name));
                    }
                }
            });
            this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                    // Only the keyboard's search action translates, using the trimmed text; any
                    // other action returns false so the default handling runs.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    } else {
                        TextTranslateActivity.this.swapped = false;
                        TextTranslateActivity.this.inputText = textView.getText().toString().trim();
                        TextTranslateActivity.this.translateText("Please write word/sentence to translate!");
                        return true;
                    }
                }
            });
            this.translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Unlike the keyboard action, the button passes the text without trimming.
                    TextTranslateActivity.this.inputText = String.valueOf(TextTranslateActivity.this.searchEditText.getText());
                    TextTranslateActivity.this.swapped = false;
                    TextTranslateActivity.this.translateText("Please write word/sentence to translate!");
                }
            });
            this.pasteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        String text = TranslationUtils.getClipboardText(TextTranslateActivity.this.getApplicationContext());
                        // A null or empty clipboard gives a toast; otherwise its text replaces the
                        // input.
                        if (text == null || text.equalsIgnoreCase("")) {
                            TranslationUtils.showToast(TextTranslateActivity.this.getApplicationContext(), "Noting to paste here");
                        } else {
                            TextTranslateActivity.this.searchEditText.setText(text);
                        }
                    } catch (Exception e) {
                        Toast.makeText(TextTranslateActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TextTranslateActivity.this.searchEditText.getText().clear();

                }
            });
            this.messages.clear();
            // Saved history, if any, replaces the message list. The restored list is the same
            // object held by history, and saveHistory writes it back.
            String lasHistory = PrefsManager.getInstance(this).getString("saved_translation_data", "");
            if (!TextUtils.isEmpty(lasHistory)) {
                this.history = TranslationUtils.fromJson(lasHistory, ChatHistory.class);
                this.messages = this.history.messages;
            }
            // Waits for the list's first layout and removes itself so it runs only once. It then
            // builds the chat from the restored messages and shows the list only if there are
            // messages.
            this.chatList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    TextTranslateActivity.this.chatList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextTranslateActivity.this.refreshChat();
                    runOnUiThread(TextTranslateActivity.this.messages.size() > 0 ? new Runnable() {
                        @Override
                        public final void run() {
                            TextTranslateActivity.this.chatList.setVisibility(View.VISIBLE);
                        }
                    } : new Runnable() {
                        @Override
                        public final void run() {
                            TextTranslateActivity.this.chatList.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // Runs last, once the views and both Language objects exist.
            this.loadLanguages();
        } catch (Exception e) {
        }
    }

    /**
     * Destroys any previous interstitial, then creates and starts loading a new one. The listener
     * only logs, except that dismissing the ad also closes the loading dialog.
     */
    private void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        this.interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.fb_interstitial_id_2));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public final void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public final void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                loadingDialog.dismiss();
            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public final void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }

        };

        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }

    /**
     * Starts the system recognizer for the locale that swapped selects, with the free-form model
     * and a prompt; the result comes back as request 1220. When offline it shows an
     * internet-required toast. When no activity handles the intent it shows the not-supported
     * toast instead.
     */
    private void startSpeechRecognition() {
        int messageId;
        if (TranslationUtils.isNetworkAvailable(this)) {
            Locale locale = (this.swapped ? this.toLanguage : this.fromLanguage).locale;
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Passes the locale's string form, e.g. "en_US".
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
            messageId = R.string.speech_not_supported_simple;
            try {
                startActivityForResult(intent, 1220);
                return;
            } catch (ActivityNotFoundException e) {
                // no recognizer installed; falls through to the toast
            }
        } else {
            messageId = R.string.internet_required;
        }
        TranslationUtils.showToast(this, getString(messageId));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops speech when the screen leaves the foreground.
        SpeechPlayer.getInstance().stopSpeaking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates a fresh interstitial on every resume; the previous instance is destroyed.
        loadInterstitialAd();
        // Points the shared player at this activity and listener again each time it comes back to
        // the foreground; onDestroy lets go of them.
        SpeechPlayer.getInstance().speechListener = this.ttsListener;
        SpeechPlayer.getInstance().activity = TextTranslateActivity.this;
        SpeechPlayer.getInstance().context = TextTranslateActivity.this;
    }

    @Override
    public void onDestroy() {
        SpeechPlayer player = SpeechPlayer.getInstance();
        try {
            if (player.tts != null) {
                // The player is shared: once its engine is shut down it is no longer ready, so the
                // next speak creates a new engine and sets its language again.
                player.tts.shutdown();
                player.ready = false;
                player.locale = null;
            }
            // Any streamed playback is paused and then released.
            if (player.mediaPlayer != null) {
                player.mediaPlayer.pause();
                player.mediaPlayer.release();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the singleton's links to this activity and its listener so they are not held after
        // destruction.
        player.speechListener = null;
        player.activity = null;
        player.context = null;
        super.onDestroy();
    }

    /**
     * Writes the whole message list as JSON under saved_translation_data unless the keep-history
     * preference is false, which it is not by default. When the preference is off, nothing is
     * written and the saved copy stays as it was.
     */
    private void saveHistory() {
        if (PrefsManager.getInstance(this).preferences.getBoolean("is_keep_history", true)) {
            this.history.messages = this.messages;
            PrefsManager.getInstance(TextTranslateActivity.this).putString("saved_translation_data", TranslationUtils.toJson(this.history));
        }
    }

    /**
     * Reads the result extras of the ordered broadcast. The language preference is only logged.
     * The supported-language list is copied into TranslationUtils only while that list is still
     * empty, so the first answer is kept for the microphone checks.
     */
    public final class SupportedLanguagesReceiver extends BroadcastReceiver {
        private String languagePreference;

        @Override
        public final void onReceive(Context context, Intent data) {
            final Bundle extra = getResultExtras(true);
            if (extra.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                this.languagePreference = extra.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                Log.e("supportedLanguages", languagePreference);
            }
            if (extra.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES) && TranslationUtils.supportedLanguages.size() == 0) {
                TranslationUtils.supportedLanguages = extra.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            }


        }
    }

    /**
     * Speaks a message through the shared SpeechPlayer. Messages whose language name is Urdu are
     * not spoken. When the engine is not ready, a new TextToSpeech engine is created and this
     * method runs again from its ready callback. When ready, it switches the engine language if
     * that changed and speaks the text. If the engine lacks the language, it streams the text as
     * audio from a URL when online.
     */
    private void speakMessage(final Message message) {
        if (!message.language.name.equalsIgnoreCase("Urdu")) {
            SpeechPlayer player = SpeechPlayer.getInstance();
            // Stops anything already playing, so only the new message is heard.
            player.stopSpeaking();


            if (player.ready) {
                final Locale locale = message.language.locale;
                // switch the engine language only when it changed
                if (player.tts != null && (player.locale == null || !player.locale.equals(locale))) {
                    player.locale = locale;
                    player.tts.setLanguage(player.locale);
                    int result = player.tts.setLanguage(locale);
                    boolean supported;
                    // Missing data or no support marks the player as not speaking. This and later
                    // messages in that locale then take the streamed path until the locale
                    // changes.
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        supported = true;
                    } else {
                        Log.e("TTS", "This Language is not supported");
                        supported = false;
                    }
                    player.speaking = supported;
                }
                // For US English on Lollipop and later, the player's stored voice is applied.
                if (locale.equals(Locale.US) && player.tts != null && player.locale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && player.locale.equals(Locale.US)) {
                    player.tts.setVoice(player.voice);
                }
                final String text = message.text;
                if (player.speaking)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (player.tts != null) {
                            // Flushes anything still queued, so a new message replaces the old one.
                            player.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(player.hashCode()));
                        }
                    } else {
                        if (player.tts != null) {
                            // Older engines take the utterance id through a parameter map.
                            HashMap<String, String> hashmap = new HashMap<>();
                            hashmap.put("utteranceId", "MessageId");
                            player.tts.speak(text, TextToSpeech.QUEUE_FLUSH, hashmap);
                        }
                    }
                else if (TranslationUtils.isNetworkAvailable(player.context)) {
                    // language not available offline: play the spoken text from the web instead
                    String language = player.locale.getLanguage();
                    try {
                        // Each streamed message gets a new MediaPlayer that prepares
                        // asynchronously; the prepared, error and completion listeners each
                        // receive the SpeechPlayer.
                        player.mediaPlayer = new MediaPlayer();
                        player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.mediaPlayer.setDataSource(player.buildUrl(text, language));
                        player.mediaPlayer.prepareAsync(); // prepare async to not block main thread
                        player.mediaPlayer.setOnPreparedListener(new MediaPreparedListener(player));
                        player.mediaPlayer.setOnErrorListener(new MediaErrorListener(player));
                        player.mediaPlayer.setOnCompletionListener(new MediaCompletionListener(player));
                        return;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Reached when the engine cannot speak the language and there is no network.
                    TranslationUtils.showToast(player.context, "Internet Connection Required");
                }
            } else {
                try {
                    final SpeechPlayer.SpeechInitCallback callback = new SpeechPlayer.SpeechInitCallback() {
                        @Override
                        public final void onReady() {
                            if (message != null) {
                                speakMessage(message);
                            }
                        }
                    };
                    // Asks for a specific engine package; the callback, once invoked, repeats this
                    // call for the same message.
                    player.tts = new TextToSpeech(player.context, new TtsInitListener(player, callback), "com.google.android.tts");
                } catch (Exception e) {
                    Log.i("error : ", e.toString());
                }
            }
        } else if (this.comingSoonPending) {
            // Shown once per tap, then the flag is cleared, so later automatic speech stays
            // silent.
            TranslationUtils.showToast(this, "Coming Soon");
            this.comingSoonPending = false;
        }
    }

    /**
     * Starts a background translation of inputText. It shows inputEmptymsg when the input is empty
     * and a connection toast when offline. The language pair follows swapped: false translates
     * source to target, true the reverse. The result comes back through onTranslated.
     */
    private void translateText(String inputEmptymsg) {
        if (TextUtils.isEmpty(this.inputText)) {
            TranslationUtils.showToast(this, inputEmptymsg);
        } else if (TranslationUtils.isNetworkAvailable(this)) {
            this.resultShown = false;
            // The progress dialog is built once, with a larger black message, and shown again for
            // each request.
            if (this.translatingDialog == null) {
                this.translatingDialog = new ProgressDialog(this);
                this.translatingDialog.setCancelable(false);
                SpannableString message = new SpannableString("Translating. Please Wait...");
                message.setSpan(new ForegroundColorSpan(Color.BLACK), 0, message.length(), 0);
                message.setSpan(new RelativeSizeSpan(1.2f), 0, message.length(), 0);
                this.translatingDialog.setMessage(message);
            }
            this.translatingDialog.show();
            String from = this.swapped ? this.toLanguage.code : this.fromLanguage.code;
            String to = this.swapped ? this.fromLanguage.code : this.toLanguage.code;
            TranslateTask translateTask = new TranslateTask(this, this);
            translateTask.text = this.inputText;
            translateTask.fromCode = from;
            translateTask.toCode = to;
            translateTask.execute("");
        } else {
            TranslationUtils.showToast(this, "Please connect internet");
        }
    }
}
