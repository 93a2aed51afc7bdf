/*
 * The entry screen: its start button opens the translator on top of it, while back replaces it
 * with the exit screen.
 */
package rendanix.languagetranslator.splashdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rendanix.languagetranslator.R;
import rendanix.languagetranslator.appdata.TextTranslateActivity;

/** The launcher: its button opens the translator, back opens the exit screen. */
public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, TextTranslateActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AppExitAdsActivity.class));
        // finish() drops this screen, so pressing back on the exit screen does not return here.
        finish();
    }
}
