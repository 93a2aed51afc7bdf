/*
 * Shows a list of languages for the user to pick either the source or the target language, with
 * that side's recent picks at the top. LoadLanguagesTask parses the bundled languages.json and the
 * two recent lists stored as JSON in PrefsManager in the background. Its onPostExecute then fills
 * displayedLanguages with the recent list for the side named by
 * TranslationUtils.selectingFromLanguage, followed by every language. A tap saves the pick, moves
 * it to the front of its recent list, writes both recent lists back and finishes. Back does the
 * same save and finish without a pick. The search box filters displayedLanguages by name.
 */
package rendanix.languagetranslator.appdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.translate.adapter.LanguageListAdapter;
import model.Language;
import model.RecentLanguages;
import rendanix.languagetranslator.R;
import prefs.PrefsManager;
import app.translate.util.DividerItemDecoration;
import app.translate.util.TranslationUtils;

public class LanguageSelectionActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText searchEditText;
    RelativeLayout progressLayout;

    /**
     * Scratch values written by the background parse for each JSON entry just before it builds a
     * Language; after the loop they hold only the last entry's values.
     */
    int languageId;
    private String languageCode;
    private String countryCode;
    private String flag;
    private String language;

    RecentLanguages recentHolder = new RecentLanguages();


    private LanguageListAdapter adapter;
    /**
     * Filled once, off the main thread, by LoadLanguagesTask; stays empty if languages.json cannot
     * be read or parsed.
     */
    private ArrayList<Language> allLanguages = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Backing list handed to the adapter: recent picks first, then all languages, so a recent
     * language appears twice.
     */
    private ArrayList<Language> displayedLanguages = new ArrayList<>();
    /**
     * Replaced by the list parsed from preferences when one is stored; otherwise stays empty.
     */
    private ArrayList<Language> fromRecent = new ArrayList<>();
    private ArrayList<Language> toRecent = new ArrayList<>();

    private LanguageListAdapter.LanguageSelectListener itemClickListener = new LanguageListAdapter.LanguageSelectListener() {
        @Override
        public void onLanguageSelected(Language language) {

            // A copy is made so that setting recent below does not mark the tapped entry itself,
            // which may be an element of allLanguages.
            Language l = new Language();
            l.id = language.id;
            l.code = language.code;
            l.countryCode = language.countryCode;
            l.flag = language.flag;
            l.name = language.name;
            l.extra = language.extra;

            l.recent = true;

            // selectingFromLanguage: when true the pick is saved as the source language and
            // goes into fromRecent, otherwise it is saved as the target language and goes into
            // toRecent.
            if (TranslationUtils.selectingFromLanguage) {
                PrefsManager.getInstance(LanguageSelectionActivity.this)
                        .saveFromLanguage(String.valueOf(l.id), l.code, l.countryCode, l.flag, l.name);
                // The break is required: removing from a list inside its for-each and then
                // continuing would throw ConcurrentModificationException.
                for (Language r : fromRecent) {
                    if (r.id == l.id){
                        fromRecent.remove(r);
                        break;
                    }
                }
                // A pick already in the list is moved, not repeated. When the list still holds
                // more than two entries, the one at index 2 is dropped before the new pick goes in
                // front, e.g. [A, B, C] plus D gives [D, A, B], and plus B gives [B, A, C].
                if(fromRecent.size() > 2)fromRecent.remove(2);
                fromRecent.add(0,l);

                adapter.notifyItemRangeRemoved(0, displayedLanguages.size());
                displayedLanguages.clear();
                displayedLanguages.addAll(fromRecent);
            } else {
                PrefsManager.getInstance(LanguageSelectionActivity.this)
                        .saveToLanguage(String.valueOf(l.id), l.code, l.countryCode, l.flag, l.name);
                for (Language r : toRecent) {
                    if (r.id == l.id){
                        toRecent.remove(r);
                        break;
                    }
                }
                if(toRecent.size() > 2)toRecent.remove(2);
                toRecent.add(0,l);

                adapter.notifyItemRangeRemoved(0, displayedLanguages.size());
                displayedLanguages.clear();
                displayedLanguages.addAll(toRecent);
            }


            // Rebuilds the list in the same order as onPostExecute, recent picks first, then every
            // language.
            displayedLanguages.addAll(allLanguages);
            adapter.setLanguages(displayedLanguages, l.id);
            adapter.setSelectedPosition(l.id);

            // Both lists are written even though only one changed, so neither key is left stale.
            saveFromRecent();
            saveToRecent();

            // The result Intent carries no data; the caller must read the chosen language from
            // PrefsManager.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    };

    /**
     * Wraps fromRecent in a RecentLanguages and stores it as JSON under "from_recent_data", the
     * key LoadLanguagesTask reads on the next launch.
     */
    private void saveFromRecent() {
        RecentLanguages r = new RecentLanguages();
        r.languages = fromRecent;
        PrefsManager.getInstance(LanguageSelectionActivity.this).putString("from_recent_data", TranslationUtils.toJson(r));
    }

    private void saveToRecent() {
        RecentLanguages r = new RecentLanguages();
        r.languages = toRecent;
        PrefsManager.getInstance(LanguageSelectionActivity.this).putString("to_recent_data", TranslationUtils.toJson(r));
    }
    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it returns null, which the parse in LoadLanguagesTask cannot turn into a list.
     */
    private String loadLanguagesJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("languages.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Saves and returns RESULT_OK exactly as a pick does, so the result code alone cannot tell a
     * cancel from a pick.
     */
    @Override
    public void onBackPressed() {
        saveFromRecent();
        saveToRecent();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        AdView fb_adView = new AdView(getApplicationContext(), getResources().getString(R.string.fb_banner),
                AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout fb_adContainer = (LinearLayout) findViewById(R.id.fb_banner_container);

        // Add the ad view to your activity layout
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline; the ad view is only added and loaded when
        // connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            fb_adContainer.addView(fb_adView);
            // Request an ad
            fb_adView.loadAd();

            fb_adContainer.setVisibility(View.VISIBLE);
        }

        // The back arrow routes through onBackPressed so the recent lists are saved there too.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_data);
        searchEditText = findViewById(R.id.etSearch);
        progressLayout = findViewById(R.id.layout_progress);
        LinearLayoutManager mLayoutManager;
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(itemDecoration);


        // The adapter starts empty and gets its data when the task's onPostExecute runs.
        adapter = new LanguageListAdapter(this, itemClickListener);
        recyclerView.setAdapter(adapter);

        // The "" argument is ignored by doInBackground.
        new LoadLanguagesTask().execute("");

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // show only the languages whose name contains the query
                String text = s.toString();
                // Filters displayedLanguages rather than the adapter's current items, so each
                // keystroke starts again from the full list. An empty query keeps everything,
                // because contains("") is true. Typing before loading finishes gives an empty
                // list.
                ArrayList<Language> filtered = new ArrayList<>();
                for (Language l : displayedLanguages) {
                    if (l.name.toLowerCase().contains(text.toLowerCase())) {
                        filtered.add(l);
                    }
                }
                // Writes adapter.items directly instead of calling setLanguages, so the selected
                // id given earlier is not passed again.
                adapter.items = filtered;
                adapter.notifyDataSetChanged();
            }
        });
    }
     /**
      * Parsing runs in doInBackground off the main thread. onPreExecute and onPostExecute run on
      * the main thread, around that work, and touch the views.
      */
     @SuppressLint("StaticFieldLeak")
     final class LoadLanguagesTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            try {
                // The inner catch covers a malformed languages.json, so the recent lists still
                // load. The outer catch covers any other failure, including one from fromJson, and
                // skips the remaining steps.
                try {
                    JSONObject jsonObject = new JSONObject(loadLanguagesJson());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        languageId = jobject.getInt("id");
                        languageCode = jobject.getString("language_code");
                        countryCode = jobject.getString("country_code");
                        flag = jobject.getString("flag");
                        language = jobject.getString("language");
                        allLanguages.add(new Language(languageId,languageCode,countryCode,flag,language));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String fromRecentData = PrefsManager.getInstance(LanguageSelectionActivity.this).getString("from_recent_data", "");
                // An absent key gives "", which TextUtils.isEmpty rejects, so the list stays
                // empty.
                if (!TextUtils.isEmpty(fromRecentData)) {
                    fromRecent = TranslationUtils.fromJson(fromRecentData, RecentLanguages.class).languages;
                    for (Language l : fromRecent) {
                        // Entries read back from JSON are flagged recent, like the copies made at
                        // a tap.
                        l.recent = true;
                    }
                }

                String toRecentData = PrefsManager.getInstance(LanguageSelectionActivity.this).getString("to_recent_data", "");
                if (!TextUtils.isEmpty(toRecentData)) {
                    toRecent = TranslationUtils.fromJson(toRecentData, RecentLanguages.class).languages;
                    for (Language l : toRecent) {
                        l.recent = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used by onPostExecute.
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            // First hands the adapter the still-empty list with -1 as the selected id, before the
            // real list is built.
            adapter.setLanguages(displayedLanguages, -1);
            try {
                isLoading = true;
                int selectedPosition;
                if (TranslationUtils.selectingFromLanguage) {
                    // The stored value is a language id, the same kind of value a tap passes to
                    // setSelectedPosition. A non-numeric value makes parseInt throw before the
                    // list is rebuilt, leaving the adapter empty.
                    selectedPosition = Integer.parseInt(PrefsManager.getInstance(LanguageSelectionActivity.this).getString("from_lang_id", "21"));
                    adapter.notifyItemRangeRemoved(0, displayedLanguages.size());
                    displayedLanguages.clear();
                    displayedLanguages.addAll(fromRecent);
                } else {
                    selectedPosition = Integer.parseInt(PrefsManager.getInstance(LanguageSelectionActivity.this).getString("to_lang_id", "26"));
                    adapter.notifyItemRangeRemoved(0, displayedLanguages.size());
                    displayedLanguages.clear();
                    displayedLanguages.addAll(toRecent);
                }

                displayedLanguages.addAll(allLanguages);
                adapter.setLanguages(displayedLanguages, selectedPosition);
                // Scrolls to the top so the recent entries are in view.
                recyclerView.smoothScrollToPosition(0);
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the progress layout is hidden even when building the list fails.
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
