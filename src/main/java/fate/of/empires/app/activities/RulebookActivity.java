/*
 * Shows the game rulebook as bundled HTML pages in a WebView, chosen with two spinners. The first
 * spinner picks a category and swaps in the second spinner's list of topics. Every selection then
 * loads the page whose file name is the category text followed by the topic text. An adaptive
 * banner ad sits in its own container, sized from the screen width and kept in step with the
 * activity through onPause, onResume and onDestroy. onCreate stores the spinners, the WebView and
 * the resources in fields so the selection callback can reach them, so it must run before any
 * callback.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.app.StringSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RulebookActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    WebView web;

    /**
     * Category spinner and topic spinner. Both report to onItemSelected, which tells them apart by
     * view id.
     */
    Spinner spinner1, spinner2;
    /**
     * Cached in onCreate so onItemSelected can load the topic string arrays each time the category
     * changes.
     */
    Resources res;

    /**
     * Built in code rather than inflated, and added to adContainerView. onPause, onResume and
     * onDestroy forward to it, so it must exist before those run.
     */
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views are
        // styled by it.
        this.setTheme(R.style.theme);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rulebook);
        // Devices whose resources set portrait_only are locked to portrait, so the rulebook never
        // rotates there.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set up banner ad
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        // The banner is loaded straight after the initialize call, without waiting for its
        // completion listener, which does nothing.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.rulebook_banner_ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();

        ((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aRulebook_header));
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

        findViewById(R.id.btnExit).setOnClickListener(this);

        res = this.getResources();

        spinner1 = findViewById(R.id.spinner1);
        spinner1.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_category)));
        spinner1.setSelection(0);
        spinner1.setOnItemSelectedListener(this);

        spinner2 = findViewById(R.id.spinner2);
        spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_introduction)));
        spinner2.setSelection(0);
        spinner2.setOnItemSelectedListener(this);

        web = (WebView) findViewById(R.id.webview);

        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
        web.getSettings().setJavaScriptEnabled(true);

        // Start page shown before any user selection. It follows the same category-plus-topic
        // naming that onItemSelected builds.
        web.loadUrl("file:///android_asset/html/IntroductionWelcome.html");
    }

    /**
     * Applies a global request configuration, then gives the banner its size before loading it,
     * because an AdView needs its size set before loadAd.
     */
    private void loadBanner() {
        // Register the test device so that it receives test ads
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");

        RequestConfiguration configuration = new
                RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner for the current orientation, as wide as the screen in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates. A 1080-pixel-wide screen at density 2.625 gives
        // 411.43, so adWidth is 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onClick(View v) {
        // Only the exit button is registered with this listener, and pressing it closes the
        // rulebook.
        if (v.getId() == R.id.btnExit) {
            this.finish();
        }
    }

    /**
     * Handles both spinners. A category change resets the topic spinner to index 0 of the matching
     * array. In either case the page is then rebuilt from the two current selections.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (((Spinner) parent).getId() == R.id.spinner1) {
            String str = parent.getItemAtPosition(position).toString();
            // Categories are matched on their exact display text. Text that matches none of these
            // branches leaves the topic list as it was.
            if (str.equals("Introduction")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_introduction)));
                spinner2.setSelection(0);

            } else if (str.equals("Guides")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_guides)));
                spinner2.setSelection(0);

            } else if (str.equals("The basics")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_basics)));
                spinner2.setSelection(0);

            } else if (str.equals("Empire")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_empire)));
                spinner2.setSelection(0);

            } else if (str.equals("Settlements")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_settlements)));
                spinner2.setSelection(0);

            } else if (str.equals("Armies")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_armies)));
                spinner2.setSelection(0);

            } else if (str.equals("Fleets")) {
                spinner2.setAdapter(new StringSpinnerAdapter(this, res.getStringArray(R.array.array_rulebook_fleets)));
                spinner2.setSelection(0);
            }
        }
        // The names are joined with no separator or escaping, so a category such as The basics
        // keeps its space inside the file name.
        web.loadUrl("file:///android_asset/html/" + spinner1.getSelectedItem().toString() + spinner2.getSelectedItem().toString() + ".html");
    }

    /**
     * When a spinner loses its selection nothing is loaded, and the current page stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The ad is paused before the activity pauses and resumed only after it has resumed.
     */
    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down. Nothing touches the ad view after
        // this point.
        adView.destroy();
        super.onDestroy();
    }

}
