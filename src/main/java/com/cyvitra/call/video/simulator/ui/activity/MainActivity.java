/*
 * Hosts the app's screens and drives startup: it shows a loading screen, decrypts the
 * configuration URL from a string resource and downloads the JSON configuration in a background
 * ConfigFetchTask. When the download succeeds, the task calls onConfigLoaded, which builds the
 * banner and interstitial ad providers listed in the configuration and, after a five-second pause,
 * switches to the start screen. Failed downloads, missing network and failed ad setup all feed one
 * static retry counter through loadConfigWithRetry, which retries automatically up to a limit and
 * then asks the user through a dialog. Other screens use showFragment to swap fragments and show
 * or hide the banner, and showInterstitial to display the first loaded interstitial.
 */
package com.cyvitra.call.video.simulator.ui.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitra.call.video.simulator.R;
import com.cyvitra.call.video.simulator.ads.AdMobAdProvider;
import com.cyvitra.call.video.simulator.ads.AdNetwork;
import com.cyvitra.call.video.simulator.ads.AdProvider;
import com.cyvitra.call.video.simulator.ads.AppodealAdProvider;
import com.cyvitra.call.video.simulator.ads.StartAppAdProvider;
import com.cyvitra.call.video.simulator.callbacks.ConfigLoadedListener;
import com.cyvitra.call.video.simulator.datamodel.MyAds;
import com.cyvitra.call.video.simulator.datamodel.MyAppConfiguration;
import com.cyvitra.call.video.simulator.datamodel.MyContent;
import com.cyvitra.call.video.simulator.security.AesDecryptor;
import com.cyvitra.call.video.simulator.ui.fragment.HomeFragment;
import com.cyvitra.call.video.simulator.ui.fragment.LoadingFragment;
import com.cyvitra.call.video.simulator.ui.fragment.StartFragment;
import com.cyvitra.call.video.simulator.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ConfigLoadedListener {

    /**
     * Both lists hold providers in configuration order and are cleared and refilled by each
     * onConfigLoaded; when a banner or interstitial is needed, the first entry that has loaded
     * wins.
     */
    private List<AdProvider> bannerAds;
    private List<AdProvider> interstitialAds;
    /**
     * One provider per network, created lazily in onConfigLoaded and reused on later loads, so a
     * network used for both banners and interstitials shares a single instance.
     */
    public AdProvider startAppAd;
    public AdProvider appodealAd;
    public AdProvider admobAd;
    /**
     * Set on the background thread in ConfigFetchTask before onConfigLoaded reads it on the main
     * thread.
     */
    public MyAppConfiguration config;
    public MyContent content;
    public AesDecryptor decryptor;
    public boolean isReady = false;
    /**
     * Static, so the count survives activity recreation. It is shared by the automatic retries, by
     * failed fetches and by failed ad setups.
     */
    private static int retryCount = 0;

    /**
     * Banner container, assigned in onCreate before the first showFragment call, which depends on
     * it.
     */
    public RelativeLayout bannerLayout;

    /**
     * Used by the dialog's try-again button; because the dialog reset the counter to 0, a user
     * retry gets three more automatic attempts.
     */
    private void fetchConfiguration() {
        try {
            if(NetworkUtil.isNetworkAvailable(MainActivity.this) && !NetworkUtil.isConnectionBlocked()) {
                String url = decryptor.decrypt(getString(R.string.url_app_configuration));
                MainActivity.ConfigFetchTask task = new MainActivity.ConfigFetchTask();
                task.activity = MainActivity.this;
                task.execute(url);
                return;
            } else {
                loadConfigWithRetry();
            }
        } catch (Exception ex) {
            // Exceptions from decryption or from starting the task are only printed, so the
            // loading screen stays up and no further attempt is scheduled.
            ex.printStackTrace();
        }
    }

    private void loadConfigWithRetry() {
        // A count of 0 to 2 allows another automatic attempt; once it exceeds 2, the count is
        // reset and the user must choose through a non-cancelable dialog.
        if (retryCount > 2) {
            retryCount = 0;
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.no_internet_connection_title))
                    .setMessage(getString(R.string.no_internet_conecttion_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            fetchConfiguration();
                        }
                    })
                    .create()
                    .show();
        } else {
            Log.i("MAIN", "Automatic download json number: " + retryCount);
            if(NetworkUtil.isNetworkAvailable(MainActivity.this) && !NetworkUtil.isConnectionBlocked()) {
                String url = decryptor.decrypt(getString(R.string.url_app_configuration));
                MainActivity.ConfigFetchTask task = new MainActivity.ConfigFetchTask();
                task.activity = MainActivity.this;
                // A failed download comes back through onPostExecute, which increments the count
                // and calls this method again.
                task.execute(url);
            } else {
                // With no network and a count of 0, the recursion logs attempts 0, 1 and 2 and
                // then shows the dialog at 3, with no delay between these checks.
                retryCount++;
                loadConfigWithRetry();
            }
        }
    }

    /**
     * Returns the view of the first provider that reports a loaded banner, or null if none has.
     */
    public View getActiveBannerView() {
        for(AdProvider provider : this.bannerAds) {
            if(provider.isBannerLoaded()) {
                return provider.getBannerView();
            }
        }
        return null;
    }

    /**
     * Shows only the first loaded interstitial; if none has loaded, nothing is shown and no load
     * is requested.
     */
    public void showInterstitial() {
        for(AdProvider provider : this.interstitialAds) {
            if(provider.isInterstitialLoaded()) {
                provider.showInterstitial();
                break;
            }
        }
    }

    /**
     * The transaction is kept even after the state is saved, so the screen is there when the user
     * returns. If it throws, the activity is restarted with its own intent.
     */
    public void showFragment(Fragment fragment, boolean showBanner) {
        try {
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainerView, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            // Restarting with getIntent reruns onCreate, which shows the loading screen and
            // downloads the configuration again.
            finish();
            startActivity(getIntent());
        }

        try {
            // The layout is emptied before the banner is added, so it never holds more than one ad
            // view.
            if(showBanner) {
                //Visualizzo il layout per il banner
                bannerLayout.setVisibility(View.VISIBLE);
                //Pulisco il contenuto del layout per il banner
                bannerLayout.removeAllViews();
                //Rendo siponibile l'adview
                bannerLayout.addView(getActiveBannerView());
            } else {
                //Nascondo tutto il layout
                bannerLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // If getActiveBannerView returned null, addView throws; this is only logged, and the
            // layout stays visible but empty.
            Log.e("MAINACTIVITY", "Error showing banner: " + ex.getMessage());
        }
    }

    @Override
    public void onConfigLoaded() {
        try {
            // Clearing first lets a reload rebuild the lists without keeping providers from the
            // previous run.
            bannerAds.clear();
            interstitialAds.clear();
            //AGGIUNGO IL BANNER DALLE CONFIGURAZIONI
            for(MyAds adsConfig : config.getBanners()) {
                AdNetwork adNetwork;
                try {
                    // valueOf needs the exact enum constant name, case included; an unknown name
                    // maps to DEFAULT, which no case handles, so that entry is skipped. A null
                    // name throws NullPointerException instead, which reaches the outer catch and
                    // starts a new download.
                    adNetwork = AdNetwork.valueOf(adsConfig.getNetworkName());
                } catch (IllegalArgumentException ex) {
                    adNetwork = AdNetwork.DEFAULT;
                }

                switch(adNetwork) {
                    case APPODEAL:
                        if(this.appodealAd == null) {
                            this.appodealAd = new AppodealAdProvider(MainActivity.this);
                        }
                        // The unit is looked up again by network, so if the list names APPODEAL
                        // twice, both iterations use the first matching entry and the provider is
                        // added to bannerAds twice.
                        appodealAd.setBannerAdUnit(config.findBanner(AdNetwork.APPODEAL));
                        appodealAd.loadBanner();
                        bannerAds.add(appodealAd);
                        break;
                    case ADMOB:
                        if(this.admobAd == null) {
                            this.admobAd = new AdMobAdProvider(MainActivity.this, config.getMaxAdsClicksForBan());
                        }
                        admobAd.setBannerAdUnit(config.findBanner(AdNetwork.ADMOB));
                        admobAd.loadBanner();
                        bannerAds.add(admobAd);
                        break;
                    case STARTAPP:
                        if(this.startAppAd == null) {
                            // Because the banner loop runs first, the constructor gets the banner
                            // entry; the interstitial loop creates the provider only when no
                            // StartApp banner was configured.
                            this.startAppAd = new StartAppAdProvider(MainActivity.this, config.findBanner(AdNetwork.STARTAPP));
                        }
                        startAppAd.setBannerAdUnit(config.findBanner(AdNetwork.STARTAPP));
                        startAppAd.loadBanner();
                        bannerAds.add(startAppAd);
                        break;
                }
            }

            //AGGIUNGO GLI INTERSTIZIALI DALLE CONFIGURAZIONI
            for(MyAds adsConfig : config.getInterstitials()) {
                AdNetwork adNetwork;
                try {
                    // Same name mapping as for banners; providers created above are reused, so one
                    // instance may serve both lists.
                    adNetwork = AdNetwork.valueOf(adsConfig.getNetworkName());
                } catch (IllegalArgumentException ex) {
                    adNetwork = AdNetwork.DEFAULT;
                }

                switch(adNetwork) {
                    case APPODEAL:
                        if(this.appodealAd == null) {
                            this.appodealAd = new AppodealAdProvider(MainActivity.this);
                        }
                        appodealAd.setInterstitialAdUnit(config.findInterstitial(AdNetwork.APPODEAL));
                        appodealAd.loadInterstitial();
                        interstitialAds.add(appodealAd);
                        break;
                    case ADMOB:
                        if(this.admobAd == null) {
                            this.admobAd = new AdMobAdProvider(MainActivity.this, config.getMaxAdsClicksForBan());
                        }
                        admobAd.setInterstitialAdUnit(config.findInterstitial(AdNetwork.ADMOB));
                        admobAd.loadInterstitial();
                        interstitialAds.add(admobAd);
                        break;
                    case STARTAPP:
                        if(this.startAppAd == null) {
                            this.startAppAd = new StartAppAdProvider(MainActivity.this, config.findInterstitial(AdNetwork.STARTAPP));
                        }
                        startAppAd.setInterstitialAdUnit(config.findInterstitial(AdNetwork.STARTAPP));
                        startAppAd.loadInterstitial();
                        interstitialAds.add(startAppAd);
                        break;
                }
            }

            //Inizio il caricamento dei contenuti
            //Facendo partire un Thread faccio un po' namina
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The pause runs on a separate thread so the main thread is not blocked
                        // while ads load; the fragment swap itself must run on the UI thread,
                        // hence runOnUiThread.
                        Thread.sleep(5000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFragment(new StartFragment(), false);
                        }
                    });
                }
            }).start();

        } catch (Exception ex) {
            // A failure while setting up the ads triggers a fresh configuration download, counted
            // toward the retry limit.
            retryCount++;
            try {
                // With a count of 1 or 2 and a usable network, it downloads again directly; at 3,
                // or with no network, it hands off to loadConfigWithRetry, which at 3 resets the
                // count and shows the dialog.
                if(retryCount <= 2 && NetworkUtil.isNetworkAvailable(MainActivity.this) && !NetworkUtil.isConnectionBlocked()) {
                    String url = decryptor.decrypt(getString(R.string.url_app_configuration));
                    MainActivity.ConfigFetchTask task = new MainActivity.ConfigFetchTask();
                    task.activity = MainActivity.this;
                    task.execute(url);
                    return;
                } else {
                    loadConfigWithRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        // While loading and on the home screen there is nothing to go back to, so back leaves.
        if(shown instanceof LoadingFragment || shown instanceof HomeFragment) {
            super.onBackPressed();
        } else {
            // Other screens return to home with the banner shown instead of popping a back stack,
            // since showFragment replaces without adding to one.
            showFragment(new HomeFragment(), true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.bannerLayout = findViewById(R.id.bannerLayout);
        // bannerLayout must already be assigned here, because showFragment touches it even when
        // the banner is hidden.
        showFragment(new LoadingFragment(), false);

        //Inizializzo le chiavi di decrittazione
        this.decryptor = new AesDecryptor(getString(R.string.unity_ads));

        // Created before the download starts, so the lists exist by the time onConfigLoaded clears
        // them.
        this.bannerAds = new ArrayList<>();
        this.interstitialAds = new ArrayList<>();
        //Scarico il json di configurazione dell'applicazione
        try {
            // Same start as fetchConfiguration; without a usable network it enters the retry cycle
            // with the static count, which may already be nonzero from an earlier activity
            // instance.
            if(NetworkUtil.isNetworkAvailable(MainActivity.this) && !NetworkUtil.isConnectionBlocked()) {
                String url = decryptor.decrypt(getString(R.string.url_app_configuration));
                MainActivity.ConfigFetchTask task = new MainActivity.ConfigFetchTask();
                task.activity = MainActivity.this;
                task.execute(url);
                return;
            } else {
                loadConfigWithRetry();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MAINACTIVITY", "on resume....");
    }

    /**
     * Downloads and parses the configuration off the main thread; as an inner class, it writes the
     * activity's config field and uses its decryptor and resources directly. activity must be set
     * before execute, because onPostExecute calls it.
     */
    class ConfigFetchTask extends AsyncTask<String, String, MyAppConfiguration> {

        private ConfigLoadedListener activity;

        @Override
        protected MyAppConfiguration doInBackground(String... uri) {
            try {
                // Jsoup parses the response as HTML and text() returns its visible text, so the
                // JSON must come through as plain text; ignoreContentType accepts a non-HTML type,
                // and the timeout is ten seconds.
                String json = Jsoup.connect(uri[0]).ignoreContentType(true).timeout(10000).get().text();
                Type configType = new TypeToken<MyAppConfiguration>() {
                }.getType();
                Gson gson = new Gson();
                // An empty body makes Gson return null, which onPostExecute treats as a failed
                // attempt.
                config = gson.fromJson(json, configType);
                return config;
            } catch (Exception ex) {

                try {
                    // fall back to the JSON embedded between #JSON# markers in the blog page
                    String blogUrl = decryptor.decrypt(getString(R.string.url_app_configuration_blog));
                    // Takes the text between the first and second #JSON# markers, so "intro
                    // #JSON#{...}#JSON# end" yields "{...}"; if there is no marker, index 1 is out
                    // of range and the catch returns null.
                    String json = Jsoup.connect(blogUrl).ignoreContentType(true).timeout(10000).get().text().split("#JSON#")[1];
                    Type configType = new TypeToken<MyAppConfiguration>() {
                    }.getType();
                    Gson gson = new Gson();
                    config = gson.fromJson(json, configType);
                    return config;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        /**
         * Runs on the main thread. A null result counts as one failed attempt and re-enters the
         * retry cycle; otherwise the listener is notified and reads the config field set in
         * doInBackground.
         */
        protected void onPostExecute(MyAppConfiguration configuration) {
            if(configuration == null) {
                retryCount++;
                loadConfigWithRetry();
            } else {
                super.onPostExecute(configuration);
                this.activity.onConfigLoaded();
            }
        }
    }
}
