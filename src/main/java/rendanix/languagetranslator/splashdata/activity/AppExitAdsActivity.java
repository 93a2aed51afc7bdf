/*
 * Runs an exit screen. onCreate starts loading an interstitial ad and, after a two-second delay on
 * the main thread, fills a three-column grid from the app list stored under "exitjson". Back does
 * not leave directly: it shows a non-cancellable wait dialog for one second and then leads to
 * either the interstitial or the exit dialog. The interstitial's close callback also opens the
 * exit dialog. Only that dialog's buttons call finish(). interstitialAd is shared between
 * onCreate, which loads it, and onBackPressed, which checks isLoaded() at press time.
 */
package rendanix.languagetranslator.splashdata.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import apps.AppInfo;
import apps.AppListAdapter;
import loading.LoadingDialog;
import loading.LoadingView;
import rendanix.languagetranslator.R;
import rendanix.languagetranslator.splashdata.util.PreferencesHolder;

/**
 * Exit screen. It shows a grid of apps read from JSON cached under "exitjson". On back it shows a
 * short wait dialog, then either interstitialAd.show() or an exit dialog with a native ad and exit,
 * home and rate buttons.
 */
public class AppExitAdsActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused on every back press with a fresh LoadingView.
     */
    LoadingDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * Reassigned on each showExitDialog call to the container inside the newest dialog.
     */
    LinearLayout nativeAdContainer;
    PreferencesHolder preferences;
    RecyclerView bottomRecyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Set to this in onCreate; the delayed parse uses it to build the grid adapter.
     */
    Context context;
    String exitJson;
    ProgressBar progressBar;
    List<AppInfo> appList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_appexitads);


        progressDialog = new LoadingDialog(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            // Of these callbacks only onAdClosed() acts: it opens the exit dialog, so that path ends at the
            // same dialog as the others.
            @Override
            public void onAdClosed() {
                showExitDialog();
            }
        });


        context = this;
        preferences = new PreferencesHolder(context);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_bottom);
        bottomRecyclerView.setHasFixedSize(true);
        bottomRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        progressBar = (ProgressBar) findViewById(R.id.pbTop);

        // Null when nothing is stored. TextUtils.isEmpty treats null and "" alike, so no task is
        // posted and the bar is shown only while a stored list waits to be parsed.
        exitJson = preferences.sharedPreferences.getString("exitjson", null);
        if (!TextUtils.isEmpty(exitJson)) {
            progressBar.setVisibility(View.VISIBLE);
            // The Handler is created on the main thread, so the parse and the adapter setup run
            // there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);

                    try {
                        // Reset on each run so entries are never appended to an earlier list.
                        appList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(exitJson);
                        // When status is false, the grid gets no adapter. A missing "status" key
                        // throws JSONException, which is caught below.
                        if (jsonObject.getBoolean("status")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    AppInfo appInfo = new AppInfo();
                                    // Every field is required. A missing key throws before
                                    // setAdapter runs, so one bad entry leaves the whole grid
                                    // empty.
                                    appInfo.appId = json.getString("app_id");
                                    appInfo.applicationName = json.getString("application_name");
                                    appInfo.applicationLink = json.getString("application_link");
                                    appInfo.icon = json.getString("icon");
                                    appInfo.privacyLink = json.getString("privacy_link");
                                    appList.add(appInfo);
                                }
                                if (appList.size() != 0) {
                                    adapter = new AppListAdapter(context, appList);
                                    bottomRecyclerView.setAdapter(adapter);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back never finishes the activity by itself.
        try {
            LoadingView loadingView = new LoadingView(this);
            loadingView.message = "Please wait...";
            progressDialog.loadingView = loadingView;
            // Non-cancellable, so back cannot dismiss the wait dialog during the one-second delay.
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            progressDialog.show();
            // Connectivity is checked at press time. Offline, the interstitial is skipped even if
            // it loaded earlier.
            if (isNetworkAvailable()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // Only when online does this check choose between interstitialAd.show() and
                        // the exit dialog. Offline always leads to the exit dialog.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showExitDialog();
                        }
                    }
                }, 1000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        showExitDialog();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false. Both onBackPressed and showExitDialog use it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The dialog cannot be cancelled, so back does not close it; the user leaves through exit,
     * home or rate. The window is transparent, so only the layout's own background shows.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.layoutNativeAdvance);
        if (isNetworkAvailable()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            // Only the app-install format is registered, so only that kind of native ad is handled
            // by this loader.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                public final void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    FrameLayout fl = (FrameLayout) dialog.findViewById(R.id.native_advance_container);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                    // The video controller decides whether the media view or the static image
                    // shows the ad's creative.
                    VideoController vc = appInstallAd.getVideoController();
                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    });
                    // Each asset view is registered with the ad view, and setNativeAd at the end
                    // binds the ad to those views.
                    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                    adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
                    TextView textView = (TextView) adView.getHeadlineView();
                    textView.setText(appInstallAd.getHeadline());

                    textView = (TextView) adView.getBodyView();
                    textView.setText(appInstallAd.getBody());

                    Button callToActionButton = (Button) adView.getCallToActionView();
                    callToActionButton.setText(appInstallAd.getCallToAction());

                    ImageView iconView = (ImageView) adView.getIconView();
                    iconView.setImageDrawable(appInstallAd.getIcon().getDrawable());

                    MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
                    ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
                    if (vc.hasVideoContent()) {
                        adView.setMediaView(mediaView);
                        imageView.setVisibility(View.GONE);
                    } else {
                        adView.setImageView(imageView);
                        mediaView.setVisibility(View.GONE);

                        NativeAd.Image image = appInstallAd.getImages().get(0);
                        imageView.setImageDrawable(image.getDrawable());
                    }

                    // INVISIBLE rather than GONE keeps the rating's space in the layout when the
                    // ad has no rating.
                    if (appInstallAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
                        ratingBar.setRating(appInstallAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    adView.setNativeAd(appInstallAd);

                    // Clears whatever the container held before adding the populated ad view, so
                    // only one ad is shown.
                    fl.removeAllViews();
                    fl.addView(adView);
                }
            });
            // Default video options, passed through NativeAdOptions to the loader.
            VideoOptions.Builder videoBuilder = new VideoOptions.Builder();

            VideoOptions videoOptions = videoBuilder.build();
            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();

            adOptionsBuilder.setVideoOptions(videoOptions);
            NativeAdOptions adOptions = adOptionsBuilder.build();
            builder.withNativeAdOptions(adOptions);
            // The failure callback only calls super. On failure the container stays visible with
            // its layout's own content.
            builder.withAdListener(new AdListener() {
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            // Offline, no ad request is made and the container is hidden.
            nativeAdContainer.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends the activity; the dialog is dismissed explicitly so its window is
                // closed along with it.
                finish();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts StartActivity and then finishes this one, so back from there does not
                // return here.
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: URI targets an installed store app. When nothing handles it,
                    // ActivityNotFoundException falls back to the web listing. The dialog stays
                    // open either way.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        dialog.show();
    }

}
