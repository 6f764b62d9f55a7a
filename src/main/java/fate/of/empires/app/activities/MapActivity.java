/*
 * Runs the main map screen: it hosts the MapView, a toolbar whose button panels change with what
 * is selected, a column of event buttons built from the player empire's turn report, and a banner
 * and interstitial ad. Selection lives in two places that setStatus keeps in step: the map view's
 * status code (0 none, 1–2 army, 3–4 fleet, 5–6 settlement, 7 minimised) and the AppWorldMemory
 * index of the selected army, fleet or settlement, which updateObjectText then reads to fill the
 * object panel. onCreate builds the views through create, and initializeResume does the
 * start-of-turn work while the public static newTurn flag is set: it rebuilds the event buttons
 * with updateEventButtons, recentres the map, checks victory and clears the flag. Clicks on event
 * buttons go to onClickEventButton, which mostly shows the head of each button's event list and
 * removes the button once that list is empty. All game data is read from and written to the shared
 * static AppWorldMemory and AppLayoutMemory holders.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fate.of.empires.MainActivity;
import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.CombatDialog;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.EmpireReportDialog;
import fate.of.empires.app.dialogs.EmpireSightingDialog;
import fate.of.empires.app.dialogs.EndDialog;
import fate.of.empires.app.dialogs.EventChainDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.HelpDialog;
import fate.of.empires.app.dialogs.LeaderboardDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.NewProductionDialog;
import fate.of.empires.app.dialogs.RateDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.dialogs.TextSettlementDialog;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.MapEvent;
import fate.of.nation.game.app.MapView;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventMethods;
import fate.of.nation.game.process.event.EventPlague;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderEmbarkArmy;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportAutoDemolish;
import fate.of.nation.game.process.report.ReportAutoDisband;
import fate.of.nation.game.process.report.ReportBlockade;
import fate.of.nation.game.process.report.ReportCombat;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportEliminatedEmpire;
import fate.of.nation.game.process.report.ReportLeaderboard;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportNavalCombat;
import fate.of.nation.game.process.report.ReportPillageTerrain;
import fate.of.nation.game.process.report.ReportProjectArmy;
import fate.of.nation.game.process.report.ReportSettle;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.process.report.ReportUpdateEmpire;
import fate.of.nation.game.process.report.ReportUpdateSettlement;
import fate.of.nation.game.process.report.ReportWatchtower;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static fate.of.empires.app.methods.GeneralMethods.checkVictoryConditions;
import static fate.of.empires.app.methods.GeneralMethods.getArmy;
import static fate.of.empires.app.methods.GeneralMethods.getEmpire;
import static fate.of.empires.app.methods.GeneralMethods.getFleet;
import static fate.of.empires.app.methods.GeneralMethods.getSettlement;
import static fate.of.empires.app.methods.GeneralMethods.isOptionTrue;
import static fate.of.empires.app.methods.GeneralMethods.setButtonBackground;
import static fate.of.empires.app.methods.ImageMethods.getBuildingBitmap;
import static fate.of.empires.app.methods.ImageMethods.getCompanyBitmap;
import static fate.of.empires.app.methods.ImageMethods.getImage;
import static fate.of.empires.app.methods.ImageMethods.getRaceBitmapId;
import static fate.of.empires.app.methods.ImageMethods.getSettlementBitmap;
import static fate.of.empires.app.methods.TextMethods.logMemoryUsage;
import static fate.of.nation.game.process.report.ReportMethods.getArmy;
import static fate.of.nation.game.process.report.ReportMethods.getFleet;
import static fate.of.nation.game.world.military.ArmyMethods.getUpgradeCost;
import static fate.of.nation.game.world.military.ArmyMethods.hasAbility;
import static fate.of.nation.game.world.military.ArmyMethods.isCivilian;
import static fate.of.nation.game.world.military.ArmyMethods.isEmbarkFleetPresent;
import static fate.of.nation.game.world.settlement.SettlementMethods.isOutpost;

/**
 * Handles clicks and long clicks itself for every toolbar button and for each event button created
 * at run time, so both listener methods dispatch first on view id and fall back to the MapEvent
 * held in the view's tag.
 */
public class MapActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "MapActivity";

	/**
	 * Public so code holding this activity can reach the map; it stays null when onCreate finds no
	 * world and create never runs.
	 */
	public MapView mapView;
	/**
	 * Each event button keyed by the MapEvent in its tag; cleared and refilled by
	 * updateEventButtons and shrunk by the removeEventButton methods. Lookups by event type and id
	 * scan the keys rather than calling get.
	 */
	private Map<MapEvent, Button> eventButtons;
	/**
	 * Event types whose buttons, with event id -1, are removed by the next initializeResume call
	 * that is not a new-turn pass; the list is emptied after that and on every rebuild. Being
	 * public and static, it can be filled while this activity is in the background.
	 */
	public static List<Integer> removeButtonTypes;
	/**
	 * first stays true until the new-turn pass of initializeResume has run the welcome check and
	 * saved settings; newTurn makes initializeResume and onResume treat the next resume as the
	 * start of a turn and is cleared at the end of that pass.
	 */
	public static boolean first, newTurn;
	/**
	 * Banner container from the layout; the AdView itself is built in code and stays null when
	 * onCreate finishes early for lack of a world.
	 */
	private FrameLayout adContainerView;
	private AdView adView;

	/**
	 * Builds the screen only when a world is loaded; otherwise the activity finishes at once,
	 * before any view or ad is created, and goes straight to onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so the inflated layout picks
		// up its styles.
		setTheme(R.style.theme);

		super.onCreate(savedInstanceState);

		// Every handler below reads AppWorldMemory.world or AppWorldMemory.empire, so without a
		// world there is nothing this screen can show.
		if (AppWorldMemory.world != null) {

			// LAYOUT
			setContentView(R.layout.activity_map);
			// Orientation is locked to portrait only on configurations whose portrait_only
			// resource is true; elsewhere rotation is left to the system.
			if (getResources().getBoolean(R.bool.portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// SDK initialisation starts with an empty completion callback, so nothing below waits
			// for it and the ad loads are issued straight away.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			// The banner view is created in code, given the unit id from resources and added to
			// the container before loadBanner sizes and loads it, since an AdView needs its size
			// set before its first load.
			adContainerView = findViewById(R.id.ad_view_container);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.map_banner_ad_unit_id));
			adContainerView.addView(adView);
			loadBanner();

			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			// An interstitial is preloaded into the shared AppLayoutMemory.mInterstitialAd; on
			// failure the field is set to null, which initializeResume takes as a reason to
			// request a new one.
			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					AppLayoutMemory.mInterstitialAd = interstitialAd;
					Log.i(TAG, "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.i(TAG, loadAdError.getMessage());
					AppLayoutMemory.mInterstitialAd = null;
				}
			});

			// create runs only after setContentView because it looks up every view by id.
			create();

		} else {
			this.finish();
		}

	}


	/**
	 * Wires up the map and every toolbar button once per activity instance: each button is a
	 * compound view with an iconButton image and a textButton label, and gets this activity as its
	 * click and long-click listener. It also fills the static icons of the object panels, whose
	 * visibility updateObjectText later toggles. The numbers passed to getImage are image ids
	 * understood by ImageMethods.
	 */
	private void create() {

		// Fresh collections each time; because removeButtonTypes is static, any types queued for
		// an earlier instance are dropped here.
		eventButtons = new HashMap<>();
		removeButtonTypes = new ArrayList<>();

		// Both flags start true so the first initializeResume takes the full new-turn path,
		// including the one-time welcome check and settings save.
		first = true;
		newTurn = true;

		mapView = findViewById(R.id.layoutMap);

		// Negative right and bottom margins of 250 pixels let the map view extend 250 pixels past
		// the right and bottom edges of its RelativeLayout parent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		params.rightMargin = -250;
		params.bottomMargin = -250;
		mapView.setLayoutParams(params);

		// Exit, minimise, maximise, info and the object panel only get click listeners, so
		// long-pressing them shows no help.
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnMinimise).setOnClickListener(this);
		findViewById(R.id.btnMaximise).setOnClickListener(this);
		findViewById(R.id.btnInfo).setOnClickListener(this);
		// Giving the object panel a listener makes it clickable, so taps on it stop there instead
		// of reaching the map behind it; onClick then ignores them.
		findViewById(R.id.layoutMapObject).setOnClickListener(this);

		// The level button gets only its label here; its icon depends on the map level shown and
		// is set by updateChangeLevelButton.
		View btn = findViewById(R.id.btnChangeLevel);
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnChangeLevel);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnEndTurn);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1220));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnEndTurn);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnListArmies);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1000));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnListArmies);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnListFleets);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1761));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnListFleets);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnListSettlements);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1550));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnListSettlements);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenEmpireStats);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1670));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenEmpireStats);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenGameMenu);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1320));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenGameMenu);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		// When AppLayoutMemory.heapSize is below 32 the zoom-out button is removed from the layout
		// and never gets listeners, so zooming out cannot be triggered from the toolbar.
		btn = findViewById(R.id.btnZoomOut);
		if (AppLayoutMemory.heapSize < 32) {
			btn.setVisibility(View.GONE);
		} else {
			((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1610));
			((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnZoomOut);
			btn.setOnClickListener(this);
			btn.setOnLongClickListener(this);
		}

		btn = findViewById(R.id.btnOpenArmy);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1070));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpen);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnArmyMove);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1080));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnArmyMove);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		// The army menu button shares image 1420 with the fleet, outpost and settlement menu
		// buttons. The icon10 image set right after it is the marker shown beside the turn count
		// that updateObjectText writes for an army.
		btn = findViewById(R.id.btnOpenArmyMenu);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1420));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);
		((ImageView) findViewById(R.id.icon10)).setImageBitmap(getImage(this, 1220));

		btn = findViewById(R.id.btnOpenFleet);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1781));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpen);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnFleetMove);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1771));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnFleetMove);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenFleetMenu);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1420));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenOutpostMenu);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1420));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenSettlement);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1590));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpen);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		// The improve button is a toggle whose selected state onClick maps to status 6 (selected)
		// or 5.
		btn = findViewById(R.id.btnSettlementImprove);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1580));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnSettlementImprove);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);

		btn = findViewById(R.id.btnOpenSettlementMenu);
		((ImageView) btn.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, 1420));
		((TextView) btn.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);


		((ImageView) findViewById(R.id.icon6)).setImageBitmap(getImage(this, 1460));
		((ImageView) findViewById(R.id.icon7)).setImageBitmap(getImage(this, 1470));
		((ImageView) findViewById(R.id.icon8)).setImageBitmap(getImage(this, 1821));

		((ImageView) findViewById(R.id.icon13)).setImageBitmap(getImage(this, 3000));
		((ImageView) findViewById(R.id.icon14)).setImageBitmap(getImage(this, 2110));
		((ImageView) findViewById(R.id.icon15)).setImageBitmap(getImage(this, 2120));
		((ImageView) findViewById(R.id.icon16)).setImageBitmap(getImage(this, 2130));
		((ImageView) findViewById(R.id.icon17)).setImageBitmap(getImage(this, 2140));
		((ImageView) findViewById(R.id.icon18)).setImageBitmap(getImage(this, 3010));

	}


	/**
	 * Applies a request configuration carrying the test device id list, which the SDK uses for all
	 * later requests, then sizes the banner to the screen width and loads it.
	 */
	private void loadBanner() {

		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("YOUR_TEST_DEVICE_ID");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
		// The adaptive size must be set on the view before loadAd; getAdSize derives it from the
		// display width.
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * Converts the default display's width from pixels to density-independent pixels and asks for
	 * an anchored adaptive banner of that width in the current orientation. For example 1080
	 * pixels at density 2.75 gives 392, since 1080 / 2.75 = 392.7 is truncated by the int cast.
	 */
	private AdSize getAdSize() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

	}

	/**
	 * Creates one square event button of size iconButtonSize with the event's image, stores the
	 * MapEvent in the tag for onClick and onLongClick to read back, records it in eventButtons and
	 * appends it to layoutMapEvents. Buttons appear in the order this is called, so the call order
	 * in updateEventButtons is the order on screen.
	 */
	private void addEventButton(MapEvent mapEvent) {

		Button eventButton = new Button(this);
		eventButton.setOnClickListener(this);
		eventButton.setOnLongClickListener(this);
		eventButton.setTag(mapEvent);

		final int size = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
		Point point = new Point(size, size);
		setButtonBackground(this, eventButton, null, mapEvent.getImageId(), point);

		eventButtons.put(mapEvent, eventButton);

		((LinearLayout) findViewById(R.id.layoutMapEvents)).addView(eventButton);

	}

	/**
	 * Scans the keys for the first event with the same type and event id, so a different MapEvent
	 * object with matching fields still finds the button; returns null when none matches.
	 */
	public Button getEventButton(MapEvent mapEvent) {

		for (MapEvent mapEvent1 : eventButtons.keySet()) {
			if (mapEvent.getEventType() == mapEvent1.getEventType()
					&& mapEvent.getEventId() == mapEvent1.getEventId()) {
				return eventButtons.get(mapEvent1);
			}
		}

		return null;

	}

	/**
	 * Back first undoes a selection or the minimised view by returning to status 0; only from
	 * status 0 does it offer to quit. The confirmation dialog gets this activity as owner so it
	 * can reach it through getOwnerActivity.
	 */
	@Override
	public void onBackPressed() {

		int status = mapView.getStatus();

		if (status != 0) {
			setStatus(0, -1);
		} else {
			ContinueDialog continueDialog = new ContinueDialog(this, ContinueDialog.TYPE_QUIT_GAME);
			continueDialog.setOwnerActivity(this);
			continueDialog.show();
		}
	}

	/**
	 * Dispatches on the clicked view's id; any view whose id matches none of the toolbar ids is
	 * taken to be an event button and handed to onClickEventButton, which casts its tag to
	 * MapEvent.
	 */
	@Override
	public void onClick(View v) {

		final int id = v.getId();

		if (id == R.id.btnExit) {

			setStatus(0, -1);

		} else if (id == R.id.btnMinimise) {

			// Status 7 hides the toolbar and object panels and shows the maximise button, leaving
			// the map uncovered.
			setStatus(7, -1);

		} else if (id == R.id.btnMaximise) {

			// Restoring the panels and going back to status 0 also drops whatever was selected
			// before minimising.
			findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapObject).setVisibility(View.VISIBLE);

			setStatus(0, -1);

		} else if (id == R.id.btnInfo) {

			// Opens help page 2, closed by a tap outside the dialog.
			HelpDialog dialog = new HelpDialog(this, 2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.layoutMapObject) {

			// Clicks on the object panel are consumed without action

		} else if (id == R.id.btnChangeLevel) {

			// Only levels 0 and 1 are toggled between; any current level other than 0 switches to
			// 0.
			int newLevel = mapView.getMapLevel() == 0 ? 1 : 0;

			// An empty remembered map for the target level means the empire has no known locations
			// there, so an error naming that level from WorldData.mapNames is shown and the level
			// stays as it is.
			if (AppWorldMemory.maps.get(newLevel).isEmpty()) {

				String text = String.format(getString(R.string.dText_error_textChangeLevel),
						WorldData.mapNames[newLevel]);

				TextDialog dialog = new TextDialog(this, getString(R.string.dText_error_headerNA),
						text, getImage(this, 1051), null);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

			} else {

				// The icon is refreshed after the level change because it reflects the level now
				// shown.
				mapView.nextMapLevel();

				updateChangeLevelButton();

			}

		} else if (id == R.id.btnEndTurn) {

			// With confirmation on, the ContinueDialog takes over; without it the turn is
			// processed directly by ProgressActivity, but only while the world is active.
			// initializeResume marks the world inactive once a victory is found, after which this
			// branch shows an error instead.
			if (isOptionTrue(AppData.OPTION_CONFIRM_END_TURN)) {

				ContinueDialog dialog = new ContinueDialog(this, ContinueDialog.TYPE_END_TURN);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

			} else {

				if (AppWorldMemory.world.isActive()) {

					Intent progressIntent = new Intent();
					progressIntent.setAction(ProgressActivity.ACTION_PROCESS_TURN);
					// The activity is addressed by package name plus a class name built from
					// AppLayoutMemory.basePackageName, the same pattern used for the army, fleet,
					// settlement and research screens.
					progressIntent.setClassName(AppLayoutMemory.buildPackageName,
							AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
					startActivity(progressIntent);

				} else {

					TextDialog dialog = new TextDialog(this, R.string.dText_error_headerNA,
							R.string.dText_error_textEndTurn, 1651, true);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}

		} else if (id == R.id.btnListArmies) {

			// The armies are copied into a List<Object> because ListDialog takes a generic list;
			// the dialog sees them in the empire's own order.
			List<Object> eventList = new ArrayList<>();
			eventList.addAll(AppWorldMemory.empire.getArmies());
			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_ARMIES, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnListFleets) {

			List<Object> eventList = new ArrayList<>();
			eventList.addAll(AppWorldMemory.empire.getFleets());
			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_FLEETS, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnListSettlements) {

			// Two passes list full settlements first and outposts after them, each group in the
			// empire's own order.
			List<Object> eventList = new ArrayList<>();
			for (Settlement s : AppWorldMemory.empire.getSettlements()) {
				if (!isOutpost(s)) {
					eventList.add(s);
				}
			}
			for (Settlement s : AppWorldMemory.empire.getSettlements()) {
				if (isOutpost(s)) {
					eventList.add(s);
				}
			}
			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_SETTLEMENTS, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnOpenEmpireStats) {

			EmpireReportDialog empireReportDialog = new EmpireReportDialog(this);
			empireReportDialog.show();
			empireReportDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnOpenGameMenu) {

			// The integers are menu entry codes read by ListDialog; their order here is the order
			// shown, not numeric order.
			List<Object> eventList = new ArrayList<>();
			eventList.add(1);
			eventList.add(2);
			eventList.add(4);
			eventList.add(6);
			eventList.add(7);
			eventList.add(3);
			eventList.add(8);
			eventList.add(5);
			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_GAME_MENU, eventList);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnZoomOut) {

			// At zoom level 0 the button does nothing.
			if (mapView.getZoomLevel() > 0) {
				mapView.nextZoomLevel();
			}

		} else if (id == R.id.btnArmyMove) {

			// Entering move mode (status 2) also cancels one standing instruction of the army,
			// checked in this order: a move sequence of exactly "0", garrison, a project, then the
			// first build-watchtower or settle order. Only the first that applies is cleared per
			// press. Leaving move mode goes back to status 1 and restores nothing.
			if (!v.isSelected()) {

				v.setSelected(true);
				mapView.setStatus(2);

				Army army = getArmy();
				// A sequence of "0" is the form updateObjectText counts in turns until move points
				// reach 20; clearing it needs the movement path and the map redrawn.
				if (army.getMoveSequence() != null && army.getMoveSequence().equals("0")) {
					army.setMoveSequence("");
					mapView.updateMovementPath();
					mapView.update();
				} else if (army.getGarrison() == true) {
					army.setGarrison(false);
				} else if (army.hasProject()) {
					army.setProject(null);
				} else {

					Order foundOrder = null;
					// Orders are stored per army under the key from OrderMethods.getOrderKey, each
					// key holding a list, which is cast here from a raw type to List<Order>.
					if (AppWorldMemory.empire.getOrders()
							.containsKey(OrderMethods.getOrderKey(AppWorldMemory.empire, army))) {
						for (Order order : (List<Order>) AppWorldMemory.empire.getOrders()
								.get(OrderMethods.getOrderKey(AppWorldMemory.empire, army))) {
							if (order instanceof OrderBuildWatchtower || order instanceof OrderSettleSector) {
								foundOrder = order;
								break;
							}
						}
					}
					// Other order types, such as pillage or disembark, are left in place.
					if (foundOrder != null) {
						OrderMethods.removeOrder(OrderMethods.getOrderKey(AppWorldMemory.empire, army), foundOrder);
					}

				}

				// The panel is refreshed so the status icon and turn count match the cleared
				// instruction.
				updateObjectText();

			} else {
				v.setSelected(false);
				mapView.setStatus(1);
			}

		} else if (id == R.id.btnOpenArmy) {

			// No extras are put on the intent; the army screen is started by class name only.
			Intent armyIntent = new Intent();
			armyIntent.setClassName(AppLayoutMemory.buildPackageName,
					AppLayoutMemory.basePackageName + ".app.activities.ArmyActivity");
			startActivity(armyIntent);

		} else if (id == R.id.btnOpenArmyMenu) {

			// Opening the menu leaves move mode first, so the map returns to plain army selection
			// (status 1).
			if (findViewById(R.id.btnArmyMove).isSelected()) {
				findViewById(R.id.btnArmyMove).setSelected(false);
				mapView.setStatus(1);
			}

			// The army's remembered location decides the settlement-dependent entries: typeInt
			// holds the type of an own outpost, ownSettlement marks an own full settlement, and
			// both keep their defaults for foreign settlements or none.
			Army army = getArmy();
			MemoryLocation location = AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());
			boolean ownSettlement = false;
			int typeInt = -1;
			if (location.hasSettlement()) {
				MemorySettlement settlement = location.getSettlement();
				if (settlement.getEmpireId() == AppWorldMemory.empire.getId()) {
					if (isOutpost(settlement)) {
						typeInt = settlement.getTypeInt();
					} else {
						ownSettlement = true;
					}
				}
			}

			// Entries are added in display order and each integer is a code read by ListDialog.
			// Entry 3 is always present, 4 and 14 are exclusive by embarked state, and 15 is the
			// only other entry that ignores the embarked state; it needs an own full settlement
			// and a positive upgrade cost.
			List<Object> eventList = new ArrayList<>();

			// Entry 1 needs an unembarked Engineer or Scout army that is not standing on one of
			// the empire's outposts.
			if (!army.getEmbarked() && typeInt == -1
					&& ((hasAbility(army, "Engineer") || (hasAbility(army, "Scout"))))) {
				eventList.add(1);
			}
			// Entry 2 needs a sector without a road (road 0), the Engineer ability and technology
			// RB01.
			if (!army.getEmbarked() && location.getRoad() == 0 && hasAbility(army, "Engineer")
					&& EmpireMethods.findTechnology(AppWorldMemory.empire, "RB01")) {
				eventList.add(2);
			}
			eventList.add(3);
			if (!army.getEmbarked()) {
				eventList.add(4);
			}
			if (army.getEmbarked()) {
				eventList.add(14);
			}

			// Entry 13 is offered only when isEmbarkFleetPresent finds a fleet for this army to
			// board.
			if (!army.getEmbarked() && isEmbarkFleetPresent(AppWorldMemory.empire, army)) {
				eventList.add(13);
			}

			if (!army.getEmbarked() && location.hasPortal()) {
				eventList.add(5);
			}
			if (!army.getEmbarked()) {
				eventList.add(6);
			}
			// Entry 7 is withheld from civilian armies; entry 8 below needs an own full
			// settlement.
			if (!army.getEmbarked() && !isCivilian(army)) {
				eventList.add(7);
			}
			if (!army.getEmbarked() && ownSettlement) {
				eventList.add(8);
			}
			// Entry 9 needs a Settler anywhere, or a Conquered settler standing in an own full
			// settlement.
			if (!army.getEmbarked() && (hasAbility(army, "Settler") ||
					(hasAbility(army, "Conquered settler") && ownSettlement))) {
				eventList.add(9);
			}

			if (!army.getEmbarked()) {
				eventList.add(10);
			}

			if (ownSettlement && getUpgradeCost(AppWorldMemory.empire, army) > 0) {
				eventList.add(15);
			}

			// Engineer-only entries: 11 for an own outpost of type 5 with CC01 or of type 6 with
			// CC02, and 12 for a road of level 1 with RB02 or of level 2 with RB03.
			if (!army.getEmbarked() && hasAbility(army, "Engineer")) {
				if ((typeInt == 5 && EmpireMethods.findTechnology(AppWorldMemory.empire, "CC01"))
						|| (typeInt == 6 && EmpireMethods.findTechnology(AppWorldMemory.empire, "CC02"))) {
					eventList.add(11);
				}
				if ((location.getRoad() == 1 && EmpireMethods.findTechnology(AppWorldMemory.empire, "RB02"))
						|| (location.getRoad() == 2 && EmpireMethods.findTechnology(AppWorldMemory.empire, "RB03"))) {
					eventList.add(12);
				}
			}

			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_ARMY_MENU, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnFleetMove) {

			// Fleet move mode (status 4) cancels one standing instruction in this order: a move
			// sequence of exactly "0", a project, then the first embark or disembark order found
			// among the armies aboard. Leaving it restores nothing.
			if (!v.isSelected()) {

				v.setSelected(true);
				mapView.setStatus(4);

				Fleet fleet = getFleet();
				if (fleet.getMoveSequence() != null && fleet.getMoveSequence().equals("0")) {
					fleet.setMoveSequence("");
					mapView.updateMovementPath();
					mapView.update();
				} else if (fleet.hasProject()) {
					fleet.setProject(null);
				} else {

					Order foundOrder = null;
					// The order is kept under the key of the army aboard that it concerns.
					Army foundArmy = null;
					// With no armies aboard, the loop runs over an empty list and finds nothing.
					for (Army army : fleet.hasArmies() ? fleet.getArmies() : new ArrayList<Army>()) {
						// The foundOrder check makes later armies skip their lookup once one order
						// is found, since break only leaves the inner loop.
						if (foundOrder == null && AppWorldMemory.empire.getOrders()
								.containsKey(OrderMethods.getOrderKey(AppWorldMemory.empire, army))) {
							for (Order order : (List<Order>) AppWorldMemory.empire.getOrders()
									.get(OrderMethods.getOrderKey(AppWorldMemory.empire, army))) {
								if (order instanceof OrderDisembarkArmy || order instanceof OrderEmbarkArmy) {
									foundOrder = order;
									foundArmy = army;
									break;
								}
							}
						}
					}
					// The order is removed under the key of the army it was found for, not of the
					// fleet.
					if (foundOrder != null) {
						OrderMethods.removeOrder(OrderMethods.getOrderKey(AppWorldMemory.empire, foundArmy), foundOrder);
					}

				}

				updateObjectText();

			} else {
				// Leaving move mode returns to plain fleet selection (status 3).
				v.setSelected(false);
				mapView.setStatus(3);
			}

		} else if (id == R.id.btnOpenFleet) {

			Intent fleetIntent = new Intent();
			fleetIntent.setClassName(AppLayoutMemory.buildPackageName,
					AppLayoutMemory.basePackageName + ".app.activities.FleetActivity");
			startActivity(fleetIntent);

		} else if (id == R.id.btnOpenFleetMenu) {

			// Leaves move mode first, as the army menu does.
			if (findViewById(R.id.btnFleetMove).isSelected()) {
				findViewById(R.id.btnFleetMove).setSelected(false);
				mapView.setStatus(3);
			}

			// ownSettlement is set only for an own settlement that is not an outpost at the
			// fleet's remembered location.
			Fleet fleet = getFleet();
			MemoryLocation location = AppWorldMemory.maps.get(fleet.getLevel()).get(fleet.getSector());
			boolean ownSettlement = false;
			if (location.hasSettlement()) {
				MemorySettlement settlement = location.getSettlement();
				if (settlement.getEmpireId() == AppWorldMemory.empire.getId() && !isOutpost(settlement)) {
					ownSettlement = true;
				}
			}

			// Entry 1 is always offered, 2 and 4 only for a fleet with no armies aboard, and 3
			// only at an own full settlement.
			List<Object> eventList = new ArrayList<>();

			eventList.add(1);
			if (!fleet.hasArmies()) {
				eventList.add(2);
			}
			if (ownSettlement) {
				eventList.add(3);
			}
			if (!fleet.hasArmies()) {
				eventList.add(4);
			}

			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_FLEET_MENU, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnOpenOutpostMenu) {

			// Outposts of type 5 get entry 2 in addition to entry 1.
			Settlement settlement = getSettlement();

			List<Object> eventList = new ArrayList<>();

			eventList.add(1);
			if (settlement.getTypeInt() == 5) {
				eventList.add(2);
			}

			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_OUTPOST_MENU, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnOpenSettlement) {

			Intent settlementIntent = new Intent();
			settlementIntent.setClassName(AppLayoutMemory.buildPackageName,
					AppLayoutMemory.basePackageName + ".app.activities.SettlementActivity");
			startActivity(settlementIntent);

		} else if (id == R.id.btnOpenSettlementMenu) {

			// Leaving improve mode returns to status 5 and redraws the map for that status before
			// the menu opens.
			if (findViewById(R.id.btnSettlementImprove).isSelected()) {
				findViewById(R.id.btnSettlementImprove).setSelected(false);
				mapView.setStatus(5);
				mapView.update();
			}

			getSettlement();

			List<Object> eventList = new ArrayList<>();

			eventList.add(1);
			eventList.add(2);

			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_SETTLEMENT_MENU, eventList);
			listDialog.setOwnerActivity(this);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

		} else if (id == R.id.btnSettlementImprove) {

			// Toggles improve mode: status 6 when selected, status 5 otherwise; the map is redrawn
			// in both cases.
			if (!v.isSelected()) {
				v.setSelected(true);
				mapView.setStatus(6);
			} else {
				v.setSelected(false);
				mapView.setStatus(5);
			}

			mapView.update();

		} else {
			onClickEventButton(v);
		}

	}

	/**
	 * Handles a click on an event button by its MapEvent type. Most types take the head off the
	 * event's list, show it, and remove the button once the list is empty, so repeated clicks step
	 * through the reports one by one. Idle armies and fleets rotate instead: the head moves to the
	 * tail and the button stays. The hasEventList checks keep remove(0) from running on an empty
	 * list.
	 */
	public void onClickEventButton(View v) {

		MapEvent mapEvent = (MapEvent) v.getTag();

		int eventType = mapEvent.getEventType();
		if (eventType == AppData.EVENT_COMBAT) { // Combats

			if (mapEvent.hasEventList()) {

				// The report is taken off the list before it is shown, so each click shows the
				// next one and none is shown twice.
				ReportCombat reportCombat = (ReportCombat) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(reportCombat.getLevel());
				// Deselecting first refreshes the old object's sector and resets the panels; only
				// then is the combat's level shown, its sector selected and centred with mode 2,
				// the mode used for every centring on an event or selection.
				mapView.selectSector(reportCombat.getSector());
				mapView.centerOnSector(reportCombat.getSector(), 2);

				CombatDialog combatDialog = new CombatDialog(this, reportCombat);
				combatDialog.show();
				combatDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_ELIMINATED_EMPIRE) { // Eliminated empire

			// For this type the event id holds the eliminated empire's id, as set where the button
			// is created; the button is removed after one view.
			MemoryEmpire eliminatedEmpire = MemoryMethods.convertEmpire(
					getEmpire(mapEvent.getEventId()));

			TextDialog textDialog = new TextDialog(this, getString(R.string.dText_event_headerEliminatedEmpire),
					String.format(getString(R.string.dText_event_textEliminatedEmpire),
							eliminatedEmpire.getName()), null, null);
			textDialog.show();
			textDialog.setCanceledOnTouchOutside(true);

			removeEventButton(mapEvent);

		} else if (eventType == AppData.EVENT_EMPIRE_SIGHTING) { // Empire sighting

			if (mapEvent.hasEventList()) {

				ReportSighting reportSighting = (ReportSighting) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(reportSighting.getLevel());
				mapView.selectSector(reportSighting.getSector());
				mapView.centerOnSector(reportSighting.getSector(), 2);

				// The sighting dialog is built from the sighted empire's id alone.
				EmpireSightingDialog empireSightingDialog = new EmpireSightingDialog(
						this, reportSighting.getEmpireId());
				empireSightingDialog.show();

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_IDLE_ARMY) { // Idle armies

			if (mapEvent.hasEventList()) {

				// The army goes to the back of the list so the next click selects the next idle
				// army, cycling through all of them while the button stays.
				Army army = (Army) mapEvent.getEventList().remove(0);
				mapEvent.getEventList().add(army);

				// If the army is no longer in the empire's list, indexOf gives -1 and setStatus
				// then changes only the map status.
				setStatus(1, AppWorldMemory.empire.getArmies().indexOf(army));

			}

		} else if (eventType == AppData.EVENT_IDLE_FLEET) { // Idle fleets

			if (mapEvent.hasEventList()) {

				Fleet fleet = (Fleet) mapEvent.getEventList().remove(0);
				mapEvent.getEventList().add(fleet);

				setStatus(3, AppWorldMemory.empire.getFleets().indexOf(fleet));

			}

		} else if (eventType == AppData.EVENT_LEADERBOARD) { // Leaderboard

			if (mapEvent.hasEventList()) {

				ReportLeaderboard reportLeaderboard = (ReportLeaderboard) mapEvent.getEventList().remove(0);

				LeaderboardDialog leaderboardDialog = new LeaderboardDialog(this, reportLeaderboard);
				leaderboardDialog.show();
				leaderboardDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_LOST_SETTLEMENT) { // Lost settlement

			if (mapEvent.hasEventList()) {

				ReportConquest reportConquest = (ReportConquest) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(reportConquest.getLevel());
				mapView.selectSector(reportConquest.getSector());
				mapView.centerOnSector(reportConquest.getSector(), 2);

				// The settlement snapshot carried by the report supplies the name, type and
				// picture.
				MemorySettlement settlement = reportConquest.getSettlement();

				// If the name is just the type, the phrase is indefinite, for example type
				// "Village" named "Village" gives "A village"; otherwise it names the place, as in
				// "The village Elmford".
				String headerText;
				String mainText;
				String settlementText;
				if (settlement.getName().equals(settlement.getType())) {
					settlementText = String.format("A %s", settlement.getType().toLowerCase());
				} else {
					settlementText = String.format("The %s %s", settlement.getType().toLowerCase(),
							settlement.getName());
				}
				// Header and text depend on the outcome, checked in this order: razed
				// (eliminated), raided, otherwise lost; each text gets the settlement phrase and
				// the new owner.
				if (reportConquest.getEliminated()) {
					headerText = getString(R.string.dText_eventLostSettlement_headerRaze);
					mainText = String.format(getString(R.string.dText_eventLostSettlement_textRaze),
							settlementText, reportConquest.getNewOwner());
				} else if (reportConquest.getRaid()) {
					headerText = getString(R.string.dText_eventLostSettlement_headerRaid);
					mainText = String.format(getString(R.string.dText_eventLostSettlement_textRaid),
							settlementText, reportConquest.getNewOwner());
				} else {
					headerText = getString(R.string.dText_eventLostSettlement_headerLost);
					mainText = String.format(getString(R.string.dText_eventLostSettlement_textLost),
							settlementText, reportConquest.getNewOwner());
				}
				// Optional details follow in a fixed order, each after a space and only when
				// present: capital, population and leaders reports, then plundered gold above
				// zero; sacked buildings go after a blank line.
				if (reportConquest.getReportCapital() != null && !reportConquest.getReportCapital().equals("")) {
					mainText += " " + reportConquest.getReportCapital();
				}
				if (reportConquest.getReportPopulation() != null && !reportConquest.getReportPopulation().equals("")) {
					mainText += " " + reportConquest.getReportPopulation();
				}
				if (reportConquest.getReportLeaders() != null && !reportConquest.getReportLeaders().equals("")) {
					mainText += " " + reportConquest.getReportLeaders();
				}
				if (reportConquest.getPlunderedGold() > 0) {
					mainText += " " + String.format(getString(R.string.dText_eventLostSettlement_textPlunder),
							reportConquest.getPlunderedGold());
				}
				if (reportConquest.getSackedBuildings() != null) {
					mainText += "\n\n" + reportConquest.getSackedBuildings();
				}

				TextDialog textDialog = new TextDialog(this, headerText, mainText,
						getSettlementBitmap(this, settlement.getEmpireId(),
								settlement.getTypeInt(), settlement.getUniqueId()), null);
				textDialog.show();
				textDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_NAVAL_COMBAT) { // Naval Combats

			if (mapEvent.hasEventList()) {

				ReportNavalCombat reportNavalCombat = (ReportNavalCombat) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(reportNavalCombat.getLevel());
				mapView.selectSector(reportNavalCombat.getSector());
				mapView.centerOnSector(reportNavalCombat.getSector(), 2);

				CombatDialog combatDialog = new CombatDialog(
						this, reportNavalCombat);
				combatDialog.show();
				combatDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_NEW_CONSTRUCTION) { // New construction

			if (mapEvent.hasEventList()) {

				// Construction reports are either finished watchtowers or completed army projects;
				// each shows a dialog and selects what was built.
				Report report = (Report) mapEvent.getEventList().remove(0);

				Bitmap image = null;
				String headerText = null;
				String mainText = null;

				if (report instanceof ReportWatchtower) {

					ReportWatchtower reportWatchtower = (ReportWatchtower) report;
					Settlement settlement = getSettlement(reportWatchtower.getSettlementId());

					// If the watchtower's settlement no longer exists the report is dropped
					// without a dialog, and the button goes only when nothing else is left on it.
					if (settlement == null) {
						if (!mapEvent.hasEventList()) {
							removeEventButton(mapEvent);
						}
						return;
					}

					headerText = String.format(getString(R.string.dText_eventNewConstruction_header),
							settlement.getType());

					mainText = String.format(getString(R.string.dText_eventNewConstruction_text),
							settlement.getType().toLowerCase());

					// A note is appended when building the watchtower disbanded the army.
					if (reportWatchtower.getDisbandArmy()) {
						mainText += String.format(" %s",
								getString(R.string.dText_eventNewConstruction_textArmyDisbanded));
					}

					image = getSettlementBitmap(this, settlement.getEmpireId(),
							settlement.getTypeInt(), settlement.getUniqueId());

					setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

				} else if (report instanceof ReportProjectArmy) {

					ReportProjectArmy reportProjectArmy = (ReportProjectArmy) report;

					int projectType = reportProjectArmy.getProjectType();
					// Project types 1 and 2 concern the settlement at the project's remembered
					// location, which is looked up by id and then selected.
					if (projectType == 1 || projectType == 2) {

						MemorySettlement memorySettlement = MainActivity.AppWorldMemory.maps
								.get(reportProjectArmy.getLevel()).get(reportProjectArmy.getSector()).getSettlement();
						Settlement settlement = getSettlement(memorySettlement.getId());
						headerText = String.format(getString(R.string.dText_eventNewConstruction_header),
								settlement.getType());
						mainText = String.format(getString(R.string.dText_eventNewConstruction_text),
								settlement.getType().toLowerCase());
						image = getSettlementBitmap(this, settlement.getEmpireId(),
								settlement.getTypeInt(), settlement.getUniqueId());
						setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

					} else if (projectType == 3) {

						// Road level of the sector
						int road = MainActivity.AppWorldMemory.maps
								.get(reportProjectArmy.getLevel()).get(reportProjectArmy.getSector()).getRoad();
						// Maximum move cost shown for the road: 5 for road level 3, 4 for level 2,
						// otherwise 3; a level 2 road, for example, reports 4.
						int maxMoveCost = 3;
						if (road == 3) {
							maxMoveCost = 5;
						} else if (road == 2) {
							maxMoveCost = 4;
						}

						headerText = String.format(getString(R.string.dText_eventNewConstruction_header),
								"Road");
						// The two resources are first joined with a space into one format string,
						// which then receives "road" and the cost, so the joined string's
						// placeholders must take a string and an integer in that order.
						mainText = String.format(String.format("%s %s",
								getString(R.string.dText_eventNewConstruction_text),
								getString(R.string.dText_eventNewConstruction_textRoad)), "road", maxMoveCost);

						image = getImage(this, 1620);

						// The army that built the road is selected afterwards.
						setStatus(1, AppWorldMemory.empire.getArmies().indexOf(getArmy(reportProjectArmy.getId())));

					}
				}

				// For any other report, or a project type outside 1 to 3, header, text and image
				// remain null and the dialog is still shown with them.
				TextDialog textDialog = new TextDialog(this, headerText, mainText, image, null);
				textDialog.show();
				textDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_NEW_MESSAGE) { // New messages

			// Messages are read again from the current report rather than from the event, keeping
			// only those addressed to this empire; the button goes after one click.
			TurnReport turnReport = AppWorldMemory.empire.getReport();
			List<Object> eventList = new ArrayList<>();
			if (turnReport.hasMessages()) {
				for (Message message : turnReport.getMessages()) {
					if (message.getToId() == AppWorldMemory.empire.getId()) {
						eventList.add(message);
					}
				}
			}

			ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_NEW_MESSAGES, eventList);
			listDialog.show();
			listDialog.setCanceledOnTouchOutside(true);

			removeEventButton(mapEvent);

		} else if (eventType == AppData.EVENT_NEW_PRODUCTION) { // New production

			if (mapEvent.hasEventList()) {

				// The settlement is selected before the production dialog opens.
				ReportUpdateSettlement reportUpdateSettlement = (ReportUpdateSettlement) mapEvent.getEventList().remove(0);
				setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(
						getSettlement(reportUpdateSettlement.getId())));

				NewProductionDialog newProductionDialog = new NewProductionDialog(this, reportUpdateSettlement);
				newProductionDialog.show();
				newProductionDialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_NEW_RESEARCH) { // New technology

			// Each completed tech code is matched to the first research technology with that data
			// code; codes without a match are skipped.
			List<Object> technologies = new ArrayList<>();

			for (String code : AppWorldMemory.empire.getReport().getEmpireUpdate().getCompletedTechs()) {
				for (Technology technology : AppWorldMemory.empire.getResearch().getTechnologies()) {
					if (technology.getData().code.equals(code)) {
						technologies.add(technology);
						break;
					}
				}
			}

			ListDialog listDialog = new ListDialog(this, 1009, technologies, -1);
			listDialog.show();

			// With no primary and no secondary research left, the same button is turned into a
			// no-research event, so its next click opens the research screen and onLongClick
			// treats it alike; otherwise it is removed.
			EmpireResearch research = AppWorldMemory.empire.getResearch();
			if (research.getPrimary() == null && research.getSecondary() == null) {
				mapEvent.setEventType(AppData.EVENT_NO_RESEARCH); // New research
			} else {
				removeEventButton(mapEvent);
			}

		} else if (eventType == AppData.EVENT_NEW_SEASON) { // New season

			// The season dialog comes from GeneralMethods and reflects the current state; the
			// button goes after one view.
			TextDialog textDialog = GeneralMethods.getSeasonDialog(this);
			textDialog.show();
			textDialog.setCanceledOnTouchOutside(true);

			removeEventButton(mapEvent);

		} else if (eventType == AppData.EVENT_NEW_SETTLEMENT) { // New settlement

			if (mapEvent.hasEventList()) {

				Object obj = mapEvent.getEventList().remove(0);

				// The list holds either plain settlements (founded this turn, or the starting ones
				// on turn 1) or conquest reports, which updateEventButtons appends after them.
				if (obj instanceof Settlement) {

					Settlement settlement = (Settlement) obj;

					setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

					String mainText = null;

					// On turn 1 a type 4 settlement gets the capital text and any other type the
					// small-town text.
					if (AppWorldMemory.world.getTurn() == 1) {
						if (settlement.getTypeInt() == 4) {
							mainText = String.format(getString(R.string.dText_event_textNewSettlement1stTurnCapital),
									settlement.getName());
						} else {
							mainText = String.format(getString(R.string.dText_event_textNewSettlement1stTurnSmallTown),
									settlement.getName());
						}
					} else {
						if (settlement.getTypeInt() < 4) {
							mainText = String.format(getString(R.string.dText_event_textNewSettlement),
									settlement.getName());
						} else {
							mainText = String.format(getString(R.string.dText_event_textNewSettlement),
									settlement.getName());
						}
					}

					TextSettlementDialog textSettlementDialog = new TextSettlementDialog(this,
							settlement.getName(), mainText, false,
							getSettlementBitmap(this, settlement.getEmpireId(),
									settlement.getTypeInt(), settlement.getUniqueId()), null);
					textSettlementDialog.show();
					textSettlementDialog.setCanceledOnTouchOutside(true);

					if (!mapEvent.hasEventList()) {
						removeEventButton(mapEvent);
					}

				} else if (obj instanceof ReportConquest) {

					ReportConquest reportConquest = (ReportConquest) obj;

					// A razed settlement cannot be selected, so the map is centred on its sector;
					// a kept one is found among this empire's settlements by the unique id in the
					// report's snapshot.
					if (reportConquest.getEliminated()) {

						// Deselect current object
						setStatus(0, -1);

						// Center on sector
						mapView.setMapLevel(reportConquest.getLevel());
						mapView.selectSector(reportConquest.getSector());
						mapView.centerOnSector(reportConquest.getSector(), 2);

					} else {

						// Select new settlement
						Settlement settlement = getSettlement(AppWorldMemory.empire.getId(),
								reportConquest.getSettlement().getUniqueId());
						setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

					}

					MemorySettlement settlement = reportConquest.getSettlement();

					String headerText;
					String mainText;

					String settlementText;
					if (settlement.getName().equals(settlement.getType())) {
						settlementText = String.format("A %s", settlement.getType().toLowerCase());
					} else {
						settlementText = String.format("The %s %s", settlement.getType().toLowerCase(),
								settlement.getName());
					}

					// For razing, the header tells outposts from other settlements; the text names
					// the old owner in both razing and conquest.
					if (reportConquest.getEliminated()) {
						if (isOutpost(settlement)) {
							headerText = getString(R.string.dText_eventNewSettlement_headerRazeOutpost);
						} else {
							headerText = getString(R.string.dText_eventNewSettlement_headerRazeSettlement);
						}
						mainText = String.format(getString(R.string.dText_eventNewSettlement_textRaze),
								settlementText, reportConquest.getOldOwner());
					} else {
						headerText = getString(R.string.dText_eventNewSettlement_headerConquer);
						mainText = String.format(getString(R.string.dText_eventNewSettlement_textConquer),
								settlementText, reportConquest.getOldOwner());
					}
					// Optional extras are appended in a fixed order: population, plundered gold
					// above zero, bonus research above zero, then sacked buildings and ships after
					// blank lines.
					if (reportConquest.getReportPopulation() != null && !reportConquest.getReportPopulation().equals("")) {
						mainText += " " + reportConquest.getReportPopulation();
					}
					if (reportConquest.getPlunderedGold() > 0) {
						mainText += " " + String.format(getString(R.string.dText_eventNewSettlement_textPlunder),
								reportConquest.getPlunderedGold());
					}
					if (reportConquest.getBonusResearch() > 0) {
						mainText += " " + String.format(getString(R.string.dText_eventNewSettlement_textResearch),
								reportConquest.getBonusResearch());
					}
					if (reportConquest.getSackedBuildings() != null) {
						mainText += "\n\n" + reportConquest.getSackedBuildings();
					}
					if (reportConquest.getReportShips() != null && !reportConquest.getReportShips().equals("")) {
						mainText += "\n\n" + reportConquest.getReportShips();
					}

					// The eliminated flag is passed on to the dialog, while the founded-settlement
					// branch above passes false.
					TextSettlementDialog textSettlementDialog = new TextSettlementDialog(this,
							headerText, mainText, reportConquest.getEliminated(),
							getSettlementBitmap(this, settlement.getEmpireId(),
									settlement.getTypeInt(), settlement.getUniqueId()), null);
					textSettlementDialog.show();
					textSettlementDialog.setCanceledOnTouchOutside(true);

					if (!mapEvent.hasEventList()) {
						removeEventButton(mapEvent);
					}

				}

			}

		} else if (eventType == AppData.EVENT_NO_RESEARCH) { // New research

			// Opens the research screen and leaves the button in place.
			Intent researchIntent = new Intent();
			researchIntent.setClassName(AppLayoutMemory.buildPackageName,
					AppLayoutMemory.basePackageName + ".app.activities.ResearchActivity");
			startActivity(researchIntent);

		} else if (eventType == AppData.EVENT_PILLAGE) { // Pillage

			if (mapEvent.hasEventList()) {

				ReportPillageTerrain reportPillageTerrain = (ReportPillageTerrain) mapEvent.getEventList().remove(0);

				// An own pillage selects the army that pillaged and reports the gold taken;
				// another empire's pillage is centred on and reported by that empire's name.
				if (reportPillageTerrain.getEmpireId() == AppWorldMemory.empire.getId()) {

					setStatus(1, AppWorldMemory.empire.getArmies().indexOf(
							getArmy(reportPillageTerrain.getArmyId())));

					TextDialog textDialog = new TextDialog(this, getString(R.string.dText_eventPillage_header),
							String.format(getString(R.string.dText_eventPillage_text),
									reportPillageTerrain.getPillagedGold()), getImage(this, 1631), null);
					textDialog.show();
					textDialog.setCanceledOnTouchOutside(true);

				} else {

					Empire empire = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(),
							reportPillageTerrain.getEmpireId());

					// Deselect current object and center on sector
					setStatus(0, -1);
					mapView.setMapLevel(reportPillageTerrain.getLevel());
					mapView.selectSector(reportPillageTerrain.getSector());
					mapView.centerOnSector(reportPillageTerrain.getSector(), 2);

					TextDialog textDialog = new TextDialog(this, getString(R.string.dText_eventPillage_header),
							String.format(getString(R.string.dText_eventPillaged_text),
									empire.getName()), getImage(this, 1631), null);
					textDialog.show();
					textDialog.setCanceledOnTouchOutside(true);

				}

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_PLAGUE) { // Plague

			if (mapEvent.hasEventList()) {

				ReportUpdateSettlement reportUpdateSettlement = (ReportUpdateSettlement) mapEvent.getEventList().remove(0);

				Settlement settlement = getSettlement(reportUpdateSettlement.getId());

				setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

				// The newest plague among the settlement's events names the disease in the text,
				// together with the population lost from events.
				EventPlague plague = EventMethods.getNewestPlague(settlement.getEvents());

				TextDialog dialog = new TextDialog(this, settlement.getName(),
						String.format(getString(R.string.dText_event_textPlague), plague.getName(),
								settlement.getName(), reportUpdateSettlement.getPopLostFromEvents()),
						getImage(this, 1301), null);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_REPORT) { // Automatic demolitions and disbands

			if (mapEvent.hasEventList()) {

				// This button mixes two report kinds: automatic demolitions, which select the
				// settlement, and automatic disbands, which select the army or, when the whole
				// army went, centre on its sector.
				Object obj = mapEvent.getEventList().remove(0);

				Bitmap image = null;
				String headerText = null;
				String mainText = null;

				if (obj instanceof ReportAutoDemolish) {

					ReportAutoDemolish reportAutoDemolish = (ReportAutoDemolish) obj;
					BuildingData buildingData = (BuildingData) AppWorldMemory.data.getBuildingData().get(
							reportAutoDemolish.getBuildingType());
					image = getBuildingBitmap(this, buildingData);

					Settlement settlement = getSettlement(AppWorldMemory.empire.getId(),
							reportAutoDemolish.getSettlementId());

					// Plural suffix for the header and text: 3 buildings give "s", 1 gives none.
					String s;
					if (reportAutoDemolish.getNumber() > 1) {
						s = "s";
					} else {
						s = "";
					}

					headerText = String.format(getString(R.string.dText_eventReport_headerAutoDemolish), s);

					// Reason 0 uses the economy text with a "has" corrected for the count; reason
					// 1 uses the building-limit text; any other reason leaves the text null.
					if (reportAutoDemolish.getReason() == 0) {
						String has = TextMethods.correctSpelling(this, getString(R.string.word_has),
								reportAutoDemolish.getNumber(), false);
						mainText = String.format(getString(R.string.dText_eventReport_textAutoDemolish_economy),
								reportAutoDemolish.getNumber(),
								buildingData.name, s, has,
								settlement.getType(), settlement.getName());
					} else if (reportAutoDemolish.getReason() == 1) {
						mainText = String.format(getString(R.string.dText_eventReport_textAutoDemolish_maxLimit),
								settlement.getType(), settlement.getName(), buildingData.name);
					}

					setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

				} else if (obj instanceof ReportAutoDisband) {

					ReportAutoDisband reportAutoDisband = (ReportAutoDisband) obj;
					CompanyData companyData = reportAutoDisband.getC().getData();

					// The company picture uses this empire's id with the disbanded company's data.
					image = getCompanyBitmap(AppWorldMemory.empire.getId(), companyData);

					headerText = getString(R.string.dText_eventReport_headerAutoDisband);
					mainText = String.format(getString(
							reportAutoDisband.isArmyEliminated() ?
									R.string.dText_eventReport_textAutoDisbandArmy :
									R.string.dText_eventReport_textAutoDisband),
							companyData.type, reportAutoDisband.getC().getStrength(),
							reportAutoDisband.getArmyName());

					if (reportAutoDisband.isArmyEliminated()) {
						// Deselect current object
						setStatus(0, -1);
						// Center on sector
						mapView.setMapLevel(reportAutoDisband.getLevel());
						mapView.selectSector(reportAutoDisband.getSector());
						mapView.centerOnSector(reportAutoDisband.getSector(), 2);
					} else {
						setStatus(1,
								AppWorldMemory.empire.getArmies().indexOf(
										getArmy(reportAutoDisband.getArmyId())));
					}

				}

				TextDialog dialog = new TextDialog(this, headerText, mainText, image, null);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_SIGHTING) { // Army sightings

			if (mapEvent.hasEventList()) {

				// Sighting lists hold deduplicated sectors rather than reports; a click only
				// centres on the next sector and shows no dialog.
				MemoryLevelSector levelSector = (MemoryLevelSector) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(levelSector.getLevel());
				mapView.selectSector(levelSector.getSector());
				mapView.centerOnSector(levelSector.getSector(), 2);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_SIGHTING_FLEET) { // Fleet sightings

			if (mapEvent.hasEventList()) {

				MemoryLevelSector levelSector = (MemoryLevelSector) mapEvent.getEventList().remove(0);

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(levelSector.getLevel());
				mapView.selectSector(levelSector.getSector());
				mapView.centerOnSector(levelSector.getSector(), 2);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_STARVATION) { // Starvation

			if (mapEvent.hasEventList()) {

				ReportUpdateSettlement reportUpdateSettlement = (ReportUpdateSettlement) mapEvent.getEventList().remove(0);

				Settlement settlement = getSettlement(reportUpdateSettlement.getId());

				setStatus(5, AppWorldMemory.empire.getSettlements().indexOf(settlement));

				// The starvation text uses the settlement type in lower case and the population
				// lost from events.
				TextDialog dialog = new TextDialog(this, settlement.getName(),
						String.format(getString(R.string.dText_event_textStarvation),
								settlement.getType().toLowerCase(),
								reportUpdateSettlement.getPopLostFromEvents()),
						getImage(this, 1301), null);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		} else if (eventType == AppData.EVENT_BLOCKADE) { // Blockade

			if (mapEvent.hasEventList()) {

				ReportBlockade reportBlockade = (ReportBlockade) mapEvent.getEventList().remove(0);

				Settlement settlement = getSettlement(AppWorldMemory.empire.getId(),
						reportBlockade.getSettlementId());

				// Deselect current object
				setStatus(0, -1);

				// Center on sector
				mapView.setMapLevel(reportBlockade.getLevel());
				mapView.selectSector(reportBlockade.getSector());
				mapView.centerOnSector(reportBlockade.getSector(), 2);

				// Blockade efficiency is a fraction shown as a truncated percentage: 0.756 becomes
				// 75.
				TextDialog dialog = new TextDialog(this,
						getString(R.string.dText_eventReport_headerBlockadeSettlement),
						String.format(getString(R.string.dText_eventReport_textBlockade), settlement.getName(),
								reportBlockade.getShips(), (int) (reportBlockade.getBlockadeEfficiency() * 100.0)),
						getImage(this, 1920), null);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);

				if (!mapEvent.hasEventList()) {
					removeEventButton(mapEvent);
				}

			}

		}

	}

	/**
	 * The hardware menu key opens the game menu dialog and is consumed; every other key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			GameMenuDialog dialog = new GameMenuDialog(this);
			dialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Shows the help dialog for a long-pressed button: toolbar buttons by view id, event buttons
	 * by their MapEvent type. Returning true consumes the long press so the button's click does
	 * not fire as well. Image numbers are ids for the dialog's picture.
	 */
	@Override
	public boolean onLongClick(View v) {

		int headerTextId;
		int imageId;
		int mainTextId;

		int id = v.getId();
		if (id == R.id.btnChangeLevel) {
			// Both levels share the help texts and differ only in the picture.
			if (mapView.getMapLevel() == 0) {
				headerTextId = R.string.helpH_aMap_changeLevel;
				mainTextId = R.string.helpT_aMap_changeLevel;
				imageId = 1371;
			} else {
				headerTextId = R.string.helpH_aMap_changeLevel;
				mainTextId = R.string.helpT_aMap_changeLevel;
				imageId = 1381;
			}
		} else if (id == R.id.btnOpenEmpireStats) {
			headerTextId = R.string.helpH_aMap_openEmpireStats;
			mainTextId = R.string.helpT_aMap_openEmpireStats;
			imageId = 1671;
		} else if (id == R.id.btnEndTurn) {
			headerTextId = R.string.helpH_aMap_endTurn;
			mainTextId = R.string.helpT_aMap_endTurn;
			imageId = 1221;
		} else if (id == R.id.btnListArmies) {
			headerTextId = R.string.helpH_aMap_findArmy;
			mainTextId = R.string.helpT_aMap_findArmy;
			imageId = 1001;
		} else if (id == R.id.btnListFleets) {
			headerTextId = R.string.helpH_aMap_findFleet;
			mainTextId = R.string.helpT_aMap_findFleet;
			imageId = 1760;
		} else if (id == R.id.btnListSettlements) {
			headerTextId = R.string.helpH_aMap_findSettlement;
			mainTextId = R.string.helpT_aMap_findSettlement;
			imageId = 1551;
		} else if (id == R.id.btnOpenGameMenu) {
			headerTextId = R.string.helpH_aMap_openMenu;
			mainTextId = R.string.helpT_aMap_openMenu;
			imageId = 1321;
		} else if (id == R.id.btnZoomOut) {
			headerTextId = R.string.helpH_aMap_zoom;
			mainTextId = R.string.helpT_aMap_zoom;
			imageId = 1611;
		} else if (id == R.id.btnArmyMove) {
			headerTextId = R.string.helpH_aMap_armyMove;
			mainTextId = R.string.helpT_aMap_armyMove;
			imageId = 1081;
		} else if (id == R.id.btnOpenArmy) {
			headerTextId = R.string.helpH_aMap_openArmy;
			mainTextId = R.string.helpT_aMap_openArmy;
			imageId = 1071;
		} else if (id == R.id.btnOpenArmyMenu) {
			headerTextId = R.string.helpH_aMap_openArmyMenu;
			mainTextId = R.string.helpT_aMap_openArmyMenu;
			imageId = 1421;
		} else if (id == R.id.btnFleetMove) {
			headerTextId = R.string.helpH_aMap_fleetMove;
			mainTextId = R.string.helpT_aMap_fleetMove;
			imageId = 1770;
		} else if (id == R.id.btnOpenFleet) {
			headerTextId = R.string.helpH_aMap_openFleet;
			mainTextId = R.string.helpT_aMap_openFleet;
			imageId = 1780;
		} else if (id == R.id.btnOpenFleetMenu) {
			headerTextId = R.string.helpH_aMap_openFleetMenu;
			mainTextId = R.string.helpT_aMap_openFleetMenu;
			imageId = 1421;
		} else if (id == R.id.btnOpenOutpostMenu) {
			headerTextId = R.string.helpH_aMap_openOutpostMenu;
			mainTextId = R.string.helpT_aMap_openOutpostMenu;
			imageId = 1421;
		} else if (id == R.id.btnOpenSettlement) {
			headerTextId = R.string.helpH_aMap_openSettlement;
			mainTextId = R.string.helpT_aMap_openSettlement;
			imageId = 1591;
		} else if (id == R.id.btnOpenSettlementMenu) {
			headerTextId = R.string.helpH_aMap_openSettlementMenu;
			mainTextId = R.string.helpT_aMap_openSettlementMenu;
			imageId = 1421;
		} else if (id == R.id.btnSettlementImprove) {
			headerTextId = R.string.helpH_aMap_settlementImprove;
			mainTextId = R.string.helpT_aMap_settlementImprove;
			imageId = 1581;
		} else {

			// Any other view is taken to be an event button; an event type with no help entry
			// returns without a dialog.
			MapEvent mapEvent = (MapEvent) v.getTag();
			int eventType = mapEvent.getEventType();

			if (eventType == AppData.EVENT_COMBAT) {
				headerTextId = R.string.helpH_aMap_eventCombat;
				mainTextId = R.string.helpT_aMap_eventCombat;
				imageId = 1231;
			} else if (eventType == AppData.EVENT_ELIMINATED_EMPIRE) {
				headerTextId = R.string.helpH_aMap_eventEliminatedEmpire;
				mainTextId = R.string.helpT_aMap_eventEliminatedEmpire;
				// The eliminated-empire help is built with image id -1.
				imageId = -1;
			} else if (eventType == AppData.EVENT_EMPIRE_SIGHTING) {
				headerTextId = R.string.helpH_aMap_eventEmpireSighting;
				mainTextId = R.string.helpT_aMap_eventEmpireSighting;
				imageId = 1251;
			} else if (eventType == AppData.EVENT_IDLE_ARMY) {
				headerTextId = R.string.helpH_aMap_eventIdleArmies;
				mainTextId = R.string.helpT_aMap_eventIdleArmies;
				imageId = 1261;
			} else if (eventType == AppData.EVENT_IDLE_FLEET) {
				headerTextId = R.string.helpH_aMap_eventIdleFleets;
				mainTextId = R.string.helpT_aMap_eventIdleFleets;
				imageId = 1770;
			} else if (eventType == AppData.EVENT_LEADERBOARD) {
				headerTextId = R.string.helpH_aMap_eventLeaderboard;
				mainTextId = R.string.helpT_aMap_eventLeaderboard;
				imageId = 1481;
			} else if (eventType == AppData.EVENT_LOST_SETTLEMENT) {
				headerTextId = R.string.helpH_aMap_eventLostSettlement;
				mainTextId = R.string.helpT_aMap_eventLostSettlement;
				imageId = 1271;
			} else if (eventType == AppData.EVENT_NAVAL_COMBAT) {
				headerTextId = R.string.helpH_aMap_eventNavalCombat;
				mainTextId = R.string.helpT_aMap_eventNavalCombat;
				imageId = 1720;
			} else if (eventType == AppData.EVENT_NEW_CONSTRUCTION) {
				headerTextId = R.string.helpH_aMap_eventNewConstruction;
				mainTextId = R.string.helpT_aMap_eventNewConstruction;
				imageId = 1281;
			} else if (eventType == AppData.EVENT_NEW_MESSAGE) {
				headerTextId = R.string.helpH_aMap_eventNewMessages;
				mainTextId = R.string.helpT_aMap_eventNewMessages;
				imageId = 1411;
			} else if (eventType == AppData.EVENT_NEW_PRODUCTION) {
				headerTextId = R.string.helpH_aMap_eventNewProduction;
				mainTextId = R.string.helpT_aMap_eventNewProduction;
				imageId = 1451;
			} else if (eventType == AppData.EVENT_NEW_RESEARCH || eventType == AppData.EVENT_NO_RESEARCH) {
				headerTextId = R.string.helpH_aMap_eventResearch;
				mainTextId = R.string.helpT_aMap_eventResearch;
				imageId = 1681;
			} else if (eventType == AppData.EVENT_NEW_SEASON) {
				headerTextId = R.string.helpH_aMap_eventNewSeason;
				mainTextId = R.string.helpT_aMap_eventNewSeason;
				// The season help picture is the id one above the current season's bitmap id.
				imageId = ImageMethods.getSeasonBitmapId() + 1;
			} else if (eventType == AppData.EVENT_NEW_SETTLEMENT) {
				headerTextId = R.string.helpH_aMap_eventNewSettlement;
				mainTextId = R.string.helpT_aMap_eventNewSettlement;
				imageId = 1241;
			} else if (eventType == AppData.EVENT_PILLAGE) {
				headerTextId = R.string.helpH_aMap_eventPillage;
				mainTextId = R.string.helpT_aMap_eventPillage;
				imageId = 1631;
			} else if (eventType == AppData.EVENT_REPORT) {
				headerTextId = R.string.helpH_aMap_eventReport;
				mainTextId = R.string.helpT_aMap_eventReport;
				imageId = 1661;
			} else if (eventType == AppData.EVENT_SIGHTING) {
				headerTextId = R.string.helpH_aMap_eventSightings;
				mainTextId = R.string.helpT_aMap_eventSightings;
				imageId = 1291;
			} else if (eventType == AppData.EVENT_SIGHTING_FLEET) {
				headerTextId = R.string.helpH_aMap_eventSightingsFleet;
				mainTextId = R.string.helpT_aMap_eventSightingsFleet;
				imageId = 1930;
			} else if (eventType == AppData.EVENT_STARVATION) {
				headerTextId = R.string.helpH_aMap_eventStarvation;
				mainTextId = R.string.helpT_aMap_eventStarvation;
				imageId = 1301;
			} else if (eventType == AppData.EVENT_PLAGUE) {
				headerTextId = R.string.helpH_aMap_eventPlague;
				mainTextId = R.string.helpT_aMap_eventPlague;
				imageId = 1301;
			} else {
				return true;
			}

		}

		TextDialog dialog = new TextDialog(this, headerTextId, mainTextId, imageId, true);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		return true;

	}

	/**
	 * The map view's threads are paused and sleepThreads(100) is called on it before the banner
	 * pauses and the superclass runs.
	 */
	@Override
	protected void onPause() {

		mapView.pauseThreads();
		mapView.sleepThreads(100);
		if (adView != null) adView.pause();

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a new turn the selection is cleared before anything reads it, the draw thread that
		// the map's surface starts included, since the selected army or fleet may have been lost
		// during the turn. It is also cleared before the level and center change, so nothing
		// stays highlighted on the old level.
		if (newTurn) setStatus(0, -1);
		if (adView != null) adView.resume();
	}

	/**
	 * The banner is destroyed before the superclass teardown; adView is null when onCreate
	 * finished without a world.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	/**
	 * Brings the screen up to date after a resume. With newTurn set it does the start-of-turn work
	 * and clears the flag at the end; otherwise it refreshes the selected object's header and
	 * panel and removes queued event buttons. Either way it logs memory use.
	 */
	public void initializeResume() {

		if (newTurn) {

			try {
				// The calling thread sleeps 100 milliseconds before the rebuild starts.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Event buttons are rebuilt before updateMaps runs, so the road levels and settlement
			// names that updateEventButtons corrects for completed projects are already in place.
			updateEventButtons();

			mapView.updateMaps();
			mapView.update();

			// The starting level is the race's preferred area, with 9 mapped to level 0; for
			// example 1 shows level 1 and 9 shows level 0.
			int level = AppWorldMemory.empire.getRace().preferredArea;
			if (level == 9) {
				level = 0;
			}

			mapView.setMapLevel(level);
			// Centring on the remembered centre sector uses mode 1, unlike the mode 2 used for
			// selections and events.
			mapView.centerOnSector(AppWorldMemory.centerSector, 1);

			// The army and fleet list buttons are hidden while the empire has none to list.
			if (AppWorldMemory.empire.hasArmies()) {
				findViewById(R.id.btnListArmies).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btnListArmies).setVisibility(View.GONE);
			}
			if (AppWorldMemory.empire.hasFleets()) {
				findViewById(R.id.btnListFleets).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btnListFleets).setVisibility(View.GONE);
			}

			// The level icon is refreshed after setMapLevel so it matches the level now shown.
			updateChangeLevelButton();

			if (first) {

				// The welcome text is shown only while settings record no created game, and the
				// flag is then set, so after the save below it does not appear again.
				if (!AppLayoutMemory.settings.getCreatedGame()) {
					new TextDialog(this, R.string.welcome_header, R.string.welcome_text).show();
					AppLayoutMemory.settings.setCreatedGame(true);
				}

				// The installed version code is stored in settings; if the package lookup fails
				// the old value stays, and settings are saved either way.
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					AppLayoutMemory.settings.setVersionCode(packageInfo.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					// Do nothing
				}
				FileMethods.saveSettings(this);

				// Cleared so the welcome check and save run only on the first new turn of this
				// activity instance.
				first = false;

			}

			// The rating dialog appears on turn 250 exactly, not on later turns.
			if (AppWorldMemory.world.getTurn() == 250) {
				new RateDialog(this).show();
			}

			// checkVictoryConditions gives null for no victory, or a point whose x is the winning
			// empire's id and whose y is the victory kind. The world is set inactive first, so the
			// end dialog appears once and End Turn refuses afterwards.
			Point victoryPoint = checkVictoryConditions();
			if (victoryPoint != null && AppWorldMemory.world.isActive()) {
				AppWorldMemory.world.setActive(false);

				String headerText;
				String mainText;
				String pronoun;
				Bitmap image;
				// Header, picture and pronoun depend on whether the winner is this empire; the
				// pronoun is used only by the texts for kinds 3 and 4.
				if (victoryPoint.x == AppWorldMemory.empire.getId()) {
					headerText = getString(R.string.dEnd_headerVictor);
					image = BitmapFactory.decodeResource(getResources(), R.drawable.end_win);
					pronoun = "your";
				} else {
					headerText = getString(R.string.dEnd_headerDefeat);
					image = BitmapFactory.decodeResource(getResources(), R.drawable.end_lose);
					pronoun = "their";
				}

				mainText = null;
				// Kinds 1 to 4 pick the dominator, sole survivor, head of the pack and lord of the
				// realms texts; any other kind leaves the text null.
				if (victoryPoint.y == 1) {
					mainText = String.format(getString(R.string.dEnd_textDominator),
							getEmpire(victoryPoint.x).getName());
				} else if (victoryPoint.y == 3) {
					mainText = String.format(getString(R.string.dEnd_textHeadOfThePack),
							getEmpire(victoryPoint.x).getName(), pronoun);
				} else if (victoryPoint.y == 4) {
					mainText = String.format(getString(R.string.dEnd_textLordOfTheRealms),
							getEmpire(victoryPoint.x).getName(), pronoun);
				} else if (victoryPoint.y == 2) {
					mainText = String.format(getString(R.string.dEnd_textSoleSurvivor),
							getEmpire(victoryPoint.x).getName());
				}

				EndDialog dialog = new EndDialog(this, headerText, mainText, image);
				dialog.show();

			}

			// A new interstitial is requested when (turn - 1) is a multiple of the frequency for
			// the current mode, or when none is held. With a frequency of 5, turns 1, 6 and 11
			// request one and turn 12 does not unless the field is null. The frequency for the
			// current mode must be nonzero, since int modulo by zero throws ArithmeticException.
			if ((!AppWorldMemory.observeMode
					&& (AppWorldMemory.world.getTurn() - 1) % AppLayoutMemory.interstitialFrequence == 0)
					|| (AppWorldMemory.observeMode
					&& (AppWorldMemory.world.getTurn() - 1) % AppLayoutMemory.interstitialFrequenceObserve == 0)
					|| AppLayoutMemory.mInterstitialAd == null) {

				AdRequest adRequest = new AdRequest.Builder().build();

				InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd interstitialAd) {
								AppLayoutMemory.mInterstitialAd = interstitialAd;
								Log.d(TAG, String.format("Loaded new Interstitial ad."));
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.i(TAG, loadAdError.getMessage());
								AppLayoutMemory.mInterstitialAd = null;
								Log.d(TAG, String.format("Failed to load new Interstitial ad."));
							}
						});
			}

			// An event chain due for the empire, if any, is opened after the other start-of-turn
			// dialogs.
			Event chainEvent = EventMethods.showEventChainDialog(AppWorldMemory.empire);
			if (chainEvent != null) {
				EventChainDialog dialog = new EventChainDialog(MapActivity.this, chainEvent);
				dialog.show();
			}

			// The slide-in layout animation is attached to the event column once its buttons have
			// been rebuilt.
			LayoutAnimationController animationController = AnimationUtils
					.loadLayoutAnimation(this, R.anim.translate_x_neg_layout);
			((LinearLayout) findViewById(R.id.layoutMapEvents)).setLayoutAnimation(animationController);

			newTurn = false;

		} else {

			// Without a new turn, the header is set to the selected army, fleet or settlement name
			// for statuses 1–2, 3–4 and 5–6, and the panel is refreshed so it shows current data.
			int status = mapView.getStatus();
			if (status != 0) {
				if (status == 1 || status == 2) {
					((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
					((TextView) findViewById(R.id.textHeader)).setText(getArmy().getName());
				} else if (status == 3 || status == 4) {
					((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
					((TextView) findViewById(R.id.textHeader)).setText(getFleet().getName());
				} else if (status == 5 || status == 6) {
					((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
					((TextView) findViewById(R.id.textHeader)).setText(getSettlement().getName());
				}
				updateObjectText();
			}
			// Queued types are removed by type with event id -1, the id that list events carry,
			// and the queue is then emptied.
			if (!removeButtonTypes.isEmpty()) {
				for (Integer eventType : removeButtonTypes) {
					removeEventButton(eventType, -1);
				}
				removeButtonTypes.clear();
			}

		}

		// Used heap is total minus free and available is max minus used, logged in MiB (bytes /
		// 1048576): total 64 MiB, free 16 MiB and max 256 MiB give 48.00 used and 208.00
		// available.
		Runtime runtime = Runtime.getRuntime();
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		long availableMemory = runtime.maxMemory() - usedMemory;

		Log.d(TAG, String.format("Used memory: %.2f MB; Available memory: %.2f MB",
				usedMemory / 1048576.0, availableMemory / 1048576.0));

		logMemoryUsage();

	}

	/**
	 * Exits the game behind a progress dialog that cannot be cancelled: a background thread asks a
	 * running AI thread to stop, waits for it, resets the shared world memory and finishes the
	 * activity.
	 */
	public void quit() {

		final MapActivity activity = this;

		final ProgressDialog dialog = ProgressDialog.show(this, "", "Exiting game. Please wait!", true, false);
		dialog.getWindow().setGravity(Gravity.CENTER);

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (AppWorldMemory.aiThread.getRun()) {

					// The stop request comes first, and the AI thread's priority is raised so it
					// reaches its stop point sooner.
					AppWorldMemory.aiThread.setStop(true);
					AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
					Log.d(TAG, "Waiting for AI to stop running");

					// The wait is on this Runnable's own monitor, which nothing else holds, so the
					// 500 ms timeout acts as a poll of getRun; an interruption just starts the
					// next wait.
					synchronized (this) {
						while (AppWorldMemory.aiThread.getRun()) {
							try {
								this.wait(500);
							} catch (InterruptedException e) {
								// Do nothing.
							}
						}
					}

					// Priority goes back to the minimum once the AI thread reports it is no longer
					// running.
					AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);

				}

				// Shared memory is reset only after the AI thread has reported that it stopped
				// running.
				AppWorldMemory.reset();
				dialog.dismiss();
				activity.finish();

			}

		}).start();

	}


	/**
	 * Removes the first button whose event has this type and id; does nothing when none matches.
	 */
	public void removeEventButton(int eventType, int eventId) {
		MapEvent eventRemove = null;
		for (MapEvent mapEvent : eventButtons.keySet()) {
			if (mapEvent.getEventType() == eventType && mapEvent.getEventId() == eventId) {
				eventRemove = mapEvent;
				break;
			}
		}
		if (eventRemove != null) {
			removeEventButton(eventRemove);
		}
	}

	/**
	 * Drops the event from the map and its button from the column, then invalidates the column so
	 * it redraws. The argument must be the stored MapEvent, or one equal to it, for the map
	 * removal to find the button.
	 */
	public void removeEventButton(MapEvent mapEvent) {
		Button button = eventButtons.remove(mapEvent);
		((LinearLayout) findViewById(R.id.layoutMapEvents)).removeView(button);
		((LinearLayout) findViewById(R.id.layoutMapEvents)).invalidate();
	}

	/**
	 * Removes one object from the list of the first event of this type and removes that button
	 * when its list becomes empty. Because of the break, only the first matching event is touched.
	 */
	public void removeEventListItem(int eventType, Object obj) {
		MapEvent eventRemove = null;
		for (MapEvent mapEvent : eventButtons.keySet()) {
			if (mapEvent.getEventType() == eventType) {
				mapEvent.getEventList().remove(obj);
				if (!mapEvent.hasEventList()) {
					eventRemove = mapEvent;
				}
				break;
			}
		}
		if (eventRemove != null) {
			removeEventButton(eventRemove);
		}
	}

	/**
	 * Switches the selection to the given status and the army, fleet or settlement at newIndex in
	 * the empire's lists. The map status is first set to 0 and the old object's sector refreshed,
	 * then the new status is set and the panels shown. Statuses 0 and 7 ignore newIndex; for other
	 * statuses a newIndex of -1 changes only the map status, and with status 2, 4 or 6 only the
	 * shared panel visibility is set, since just 1, 3 and 5 select an object.
	 */
	public void setStatus(int status, int newIndex) {

		// Old object
		int oldStatus = mapView.getStatus();
		mapView.setStatus(0);

		// Refresh sector of the previously selected object
		// The previously selected army or fleet may have been lost, so null is allowed here.
		if ((oldStatus == 1 || oldStatus == 2) && AppWorldMemory.indexArmy != -1) {
			Army army = getArmy();
			if (army != null) {
				mapView.updateMapViewSector(army.getLevel(), army.getSector());
			}
		} else if ((oldStatus == 3 || oldStatus == 4) && AppWorldMemory.indexFleet != -1) {
			Fleet fleet = getFleet();
			if (fleet != null) {
				mapView.updateMapViewSector(fleet.getLevel(), fleet.getSector());
			}
		} else if ((oldStatus == 5 || oldStatus == 6) && AppWorldMemory.indexSettlement != -1) {
			Settlement settlement = getSettlement();
			if (settlement != null) {
				mapView.updateMapViewSector(settlement.getLevel(), settlement.getSector());
			}
		}

		// New object
		mapView.setStatus(status);

		// No selection: shows the toolbar and empire panel, hides every object button group and
		// the exit button, puts the turn number in the header, and clears the path and selected
		// sector.
		if (status == 0) { // None

			findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapObject).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapEmpire).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapArmyButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);
			findViewById(R.id.btnExit).setVisibility(View.GONE);
			findViewById(R.id.btnMinimise).setVisibility(View.VISIBLE);
			findViewById(R.id.btnMaximise).setVisibility(View.GONE);
			findViewById(R.id.btnInfo).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader)).setText("Turn " + AppWorldMemory.world.getTurn());

			mapView.clearMovementPath();
			mapView.selectSector(null);

		} else if (status == 7) { // Minimised

			// Minimised hides only the containers and leaves the object button groups as they
			// were.
			findViewById(R.id.layout1).setVisibility(View.GONE);
			findViewById(R.id.layout2).setVisibility(View.GONE);
			findViewById(R.id.layoutMapObject).setVisibility(View.GONE);
			findViewById(R.id.btnMaximise).setVisibility(View.VISIBLE);

			mapView.clearMovementPath();
			mapView.selectSector(null);

		} else if (newIndex != -1) {

			findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapObject).setVisibility(View.VISIBLE);
			findViewById(R.id.btnExit).setVisibility(View.VISIBLE);
			findViewById(R.id.btnMinimise).setVisibility(View.GONE);
			findViewById(R.id.btnMaximise).setVisibility(View.GONE);
			findViewById(R.id.btnInfo).setVisibility(View.GONE);

			if (status == 1) { // Army selected

				// The index is stored before getArmy reads the selection; fleets and settlements
				// below keep the same order.
				AppWorldMemory.indexArmy = newIndex;
				Army army = getArmy();

				Log.d(TAG, String.format("Selecting army %s (%d) on sector %s",
						army.getName(), army.getId(), army.getSector()));

				findViewById(R.id.layoutMapEmpire).setVisibility(View.GONE);
				findViewById(R.id.layoutMapArmyButtons).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);

				findViewById(R.id.btnArmyMove).setSelected(false);

				// The move button is hidden for an embarked army, so move mode cannot be entered
				// while it is aboard.
				if (army.getEmbarked()) {
					findViewById(R.id.btnArmyMove).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btnArmyMove).setVisibility(View.VISIBLE);
				}

				// updateObjectText runs after the map status is set because it picks its panel
				// from that status.
				updateObjectText();

				// The sector is refreshed and the path rebuilt before switching to the army's
				// level and centring on it.
				mapView.updateMapViewSector(army.getLevel(), army.getSector());
				mapView.updateMovementPath();
				mapView.setMapLevel(army.getLevel());
				mapView.selectSector(army.getSector());
				mapView.centerOnSector(army.getSector(), 2);

			} else if (status == 3) { // Fleet selected

				AppWorldMemory.indexFleet = newIndex;
				Fleet fleet = getFleet();

				Log.d(TAG, String.format("Selecting fleet %s (%d) on sector %s",
						fleet.getName(), fleet.getId(), fleet.getSector()));

				findViewById(R.id.layoutMapEmpire).setVisibility(View.GONE);
				findViewById(R.id.layoutMapArmyButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapFleetButtons).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);

				findViewById(R.id.btnFleetMove).setSelected(false);

				updateObjectText();

				mapView.updateMapViewSector(fleet.getLevel(), fleet.getSector());
				mapView.updateMovementPath();
				mapView.setMapLevel(fleet.getLevel());
				mapView.selectSector(fleet.getSector());
				mapView.centerOnSector(fleet.getSector(), 2);

			} else if (status == 5) { // Settlement selected

				AppWorldMemory.indexSettlement = newIndex;
				Settlement settlement = getSettlement();

				Log.d(TAG, String.format("Selecting settlement %s (%d) on sector %s",
						settlement.getName(), settlement.getId(), settlement.getSector()));

				findViewById(R.id.layoutMapEmpire).setVisibility(View.GONE);
				findViewById(R.id.layoutMapArmyButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
				// Full settlements get the settlement buttons with improve mode off; outposts get
				// the outpost buttons instead.
				if (!isOutpost(settlement)) {
					findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
					findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.VISIBLE);
					findViewById(R.id.btnSettlementImprove).setSelected(false);
				} else {
					findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);
				}

				updateObjectText();

				mapView.updateMapViewSector(settlement.getLevel(), settlement.getSector());
				// Settlements have no movement path, so any previous one is cleared.
				mapView.clearMovementPath();
				mapView.setMapLevel(settlement.getLevel());
				mapView.selectSector(settlement.getSector());
				mapView.centerOnSector(settlement.getSector(), 2);

			}

		}

	}

	/**
	 * Picks the level button icon from the level now shown: 1380 on level 0, 1370 on level 1, and
	 * -1 for any other level.
	 */
	private void updateChangeLevelButton() {

		int level = mapView.getMapLevel();
		int imageId = -1;

		if (level == 0) {
			imageId = 1380;
		} else if (level == 1) {
			imageId = 1370;
		}

		((ImageView) findViewById(R.id.btnChangeLevel)
				.findViewById(R.id.iconButton)).setImageBitmap(getImage(this, imageId));

	}

	/**
	 * Rebuilds all event buttons from the empire's turn report and current state. Reports are
	 * sorted into lists by kind, then one button per non-empty list is added in a fixed order,
	 * which is the order on screen; eliminated-empire buttons are added while sorting and so come
	 * first. Along the way it corrects remembered road levels and default settlement names for
	 * completed projects, and sets auto-improve on new settlements.
	 */
	public void updateEventButtons() {

		((LinearLayout) findViewById(R.id.layoutMapEvents)).removeAllViews();
		// Views, map and removal queue are all cleared so no button from an earlier turn survives
		// or is removed later by type.
		eventButtons.clear();
		removeButtonTypes.clear();

		TurnReport turnReport = AppWorldMemory.empire.getReport();

		List<Object> reports = new ArrayList<>();
		// Only whether this empire has messages matters here; the click handler reads them again.
		if (turnReport.hasMessages()) {
			for (Message message : turnReport.getMessages()) {
				if (message.getToId() == AppWorldMemory.empire.getId()) {
					reports.add(message);
				}
			}
		}

		// A season button appears on turn 1 and when turn % 20 is 0, 5, 7 or 18, each with its own
		// image; turn 45 gives 5 and image 1520, while turn 46 gets no button.
		int imageId = -1;
		int turn = AppWorldMemory.world.getTurn();
		if (turn == 1 || (turn % 20 == 0) || (turn % 20 == 5)
				|| (turn % 20 == 7) || (turn % 20 == 18)) {
			if (turn == 1 || (turn % 20 == 0)) {
				imageId = 1540;
			} else if (turn % 20 == 5) {
				imageId = 1520;
			} else if (turn % 20 == 7) {
				imageId = 1530;
			} else if (turn % 20 == 18) {
				imageId = 1510;
			}
		}

		List<Object> eventListSettlement = new ArrayList<>();
		List<Object> eventListStarvation = new ArrayList<>();
		List<Object> eventListPlague = new ArrayList<>();
		// A settlement update becomes a production event when it finished a building, a company
		// for an army, a squadron for a fleet, or a terrain improvement. With the
		// ignore-automated-improve option on, an update whose only result is terrain is kept only
		// if the settlement does not auto-improve: option on, terrain only and auto-improve on
		// gives no event.
		for (ReportUpdateSettlement reportUpdateSettlement : turnReport.getUpdateSettlementReport()) {
			if (reportUpdateSettlement.getBuildingType() != null ||
					(reportUpdateSettlement.getCompanyType() != null && reportUpdateSettlement.getArmyId() != -1) ||
					(reportUpdateSettlement.getSquadronType() != null && reportUpdateSettlement.getFleetId() != -1) ||
					reportUpdateSettlement.getTerrainCompleted()) {
				if (!isOptionTrue(AppData.OPTION_IGNORE_AUTOMATED_IMPROVE) || !reportUpdateSettlement.getTerrainCompleted() ||
						reportUpdateSettlement.getBuildingType() != null ||
						reportUpdateSettlement.getCompanyType() != null ||
						reportUpdateSettlement.getSquadronType() != null) {
					eventListSettlement.add(reportUpdateSettlement);
				} else if (!getSettlement(AppWorldMemory.empire.getId(),
						reportUpdateSettlement.getUniqueId()).getAutoImprove()) {
					eventListSettlement.add(reportUpdateSettlement);
				}
			}
			if (reportUpdateSettlement.getPopStarvation()) {
				eventListStarvation.add(reportUpdateSettlement);
			}
			// Plague events are settlement events of type 1.
			if (reportUpdateSettlement.getEvent() && reportUpdateSettlement.getEventType() == 1) {
				eventListPlague.add(reportUpdateSettlement);
			}
		}

		// A completed technology gives the new-research event; otherwise having neither primary
		// nor secondary research gives the no-research event; otherwise no research button is
		// shown.
		int type = -1;
		ReportUpdateEmpire reportUpdateEmpire = turnReport.getEmpireUpdate();
		if (reportUpdateEmpire.getCompletedTechs() != null &&
				reportUpdateEmpire.getCompletedTechs().size() > 0) {
			type = AppData.EVENT_NEW_RESEARCH; // New technology
		} else {
			EmpireResearch empireResearch = AppWorldMemory.empire.getResearch();
			if (empireResearch.getPrimary() == null && empireResearch.getSecondary() == null) {
				type = AppData.EVENT_NO_RESEARCH; // New research
			}
		}

		// An army counts as idle when it is neither garrisoned nor embarked, has an empty move
		// sequence, move points left, no project and no orders.
		List<Object> eventListArmy = new ArrayList<>();
		for (Army army : AppWorldMemory.empire.getArmies()) {
			if (army.getGarrison() == false
					&& army.getEmbarked() == false && army.getMoveSequence().equals("")
					&& army.getMovePoints() > 0 && army.getProject() == null
					&& !OrderMethods.hasOrders(OrderMethods.getOrderKey(
					AppWorldMemory.empire, army))) {
				eventListArmy.add(army);
			}
		}

		// Fleets are idle on similar terms, with anchoring in place of garrison and no check for
		// orders.
		List<Object> eventListFleet = new ArrayList<>();
		for (Fleet fleet : AppWorldMemory.empire.getFleets()) {
			if (fleet.getAnchored() == false
					&& fleet.getMoveSequence().equals("")
					&& fleet.getMovePoints() > 0 && fleet.getProject() == null) {
				eventListFleet.add(fleet);
			}
		}

		List<Object> eventListBlockades = new ArrayList<>();
		List<Object> eventListCombats = new ArrayList<>();
		List<Object> eventListConquests = new ArrayList<>();
		List<Object> eventListEmpires = new ArrayList<>();
		List<Object> eventListLeaderboards = new ArrayList<>();
		List<Object> eventListLost = new ArrayList<>();
		List<Object> eventListNavalCombats = new ArrayList<>();
		List<Object> eventListNewConstruction = new ArrayList<>();
		List<Object> eventListNewSettlement = new ArrayList<>();
		List<Object> eventListPillage = new ArrayList<>();
		List<Object> eventListAutoResolve = new ArrayList<>();
		// Sightings are keyed by the sighted army or fleet, so a unit seen several times keeps
		// only its last sector.
		Map<Object, MemoryLevelSector> eventListSightingsArmies = new HashMap<>();
		Map<Object, MemoryLevelSector> eventListSightingsFleets = new HashMap<>();

		// On turn 1 the process report is not read; the first settlement, and the second if there
		// is one, become new-settlement events instead.
		if (turn == 1) {
			eventListNewSettlement.add(AppWorldMemory.empire.getSettlements().get(0));
			if (AppWorldMemory.empire.getSettlements().size() > 1) {
				eventListNewSettlement.add(AppWorldMemory.empire.getSettlements().get(1));
			}
		} else {

			for (Report r : turnReport.getProcessReport()) {
				// Each process report goes to the list for its class; classes not checked here are
				// ignored.
				if (r instanceof ReportAutoDisband || r instanceof ReportAutoDemolish) {
					eventListAutoResolve.add(r);
				} else if (r instanceof ReportBlockade) {
					eventListBlockades.add(r);
				} else if (r instanceof ReportCombat) {
					eventListCombats.add(r);
				} else if (r instanceof ReportNavalCombat) {
					eventListNavalCombats.add(r);
				} else if (r instanceof ReportConquest) {
					ReportConquest reportConquest = (ReportConquest) r;
					// A conquest is a loss when this empire was the old owner and a gain
					// otherwise.
					if (reportConquest.getOldOwnerId() == AppWorldMemory.empire.getId()) {
						eventListLost.add(reportConquest);
					} else {
						eventListConquests.add(reportConquest);
					}
				} else if (r instanceof ReportEliminatedEmpire) {
					ReportEliminatedEmpire reportEliminatedEmpire = (ReportEliminatedEmpire) r;
					MemoryEmpire empire = MemoryMethods.convertEmpire(
							getEmpire(reportEliminatedEmpire.getEmpireId()));
					// Eliminated empires get their button at once, one per empire, with the race
					// image, the empire id as event id and no list.
					MapEvent mapEvent = new MapEvent(AppData.EVENT_ELIMINATED_EMPIRE, getRaceBitmapId(empire.getRace()),
							reportEliminatedEmpire.getEmpireId(), null);
					addEventButton(mapEvent);
				} else if (r instanceof ReportLeaderboard) {
					eventListLeaderboards.add(r);
				} else if (r instanceof ReportMove) {
					ReportMove reportMove = (ReportMove) r;
					// Move reports carry their own sightings, handled the same way as standalone
					// sighting reports below.
					if (reportMove.hasSightings()) {
						for (ReportSighting rs : reportMove.getSightings()) {
							if (rs.getSightType().equals("Army")) {
								eventListSightingsArmies.put(getArmy(turnReport,
										rs.getEmpireId(), rs.getId()),
										new MemoryLevelSector(rs.getLevel(), rs.getSector()));
							} else if (rs.getSightType().equals("Fleet")) {
								eventListSightingsFleets.put(getFleet(turnReport,
										rs.getEmpireId(), rs.getId()),
										new MemoryLevelSector(rs.getLevel(), rs.getSector()));
							} else if (rs.getSightType().equals("Empire")) {
								eventListEmpires.add(rs);
							}
						}
					}
				} else if (r instanceof ReportPillageTerrain) {
					eventListPillage.add(r);
				} else if (r instanceof ReportProjectArmy) {
					ReportProjectArmy rpa = (ReportProjectArmy) r;
					int projectType = rpa.getProjectType();
					// Only completed projects are reported; types 1 and 2 concern the settlement
					// at the project's location, type 3 its road.
					if (rpa.getCompletion()) {
						if (projectType == 1 || projectType == 2) {
							eventListNewConstruction.add(rpa);
							Settlement s = getSettlement(AppWorldMemory.maps.get(rpa.getLevel())
									.get(rpa.getSector()).getSettlement().getId());
							// A settlement still carrying the default name of the previous type
							// takes that of its new type: type 6 named typeNames[5] becomes
							// typeNames[6], and type 7 named typeNames[6] becomes typeNames[7].
							// Other names are kept.
							if (s.getTypeInt() == 6 && s.getName().equals(SettlementData.typeNames[5])) {
								s.setName(SettlementData.typeNames[6]);
							} else if (s.getTypeInt() == 7 && s.getName().equals(SettlementData.typeNames[6])) {
								s.setName(SettlementData.typeNames[7]);
							}
						} else if (projectType == 3) {
							eventListNewConstruction.add(rpa);
							// The finished road's level is copied from the world map into the
							// empire's remembered map so both agree.
							int road = ((Location) ((Map) MainActivity.AppWorldMemory.world.getMaps().get(rpa.getLevel()))
									.get(rpa.getSector())).getRoad();
							MainActivity.AppWorldMemory.maps.get(rpa.getLevel())
									.get(rpa.getSector()).setRoad(road);
						}
					}
				} else if (r instanceof ReportSettle) {
					ReportSettle reportSettle = (ReportSettle) r;
					if (reportSettle.getNewSettlement()) {
						eventListNewSettlement.add(getSettlement(
								reportSettle.getSettlementId()));
					}
				} else if (r instanceof ReportSighting) {
					ReportSighting rs = (ReportSighting) r;
					if (rs.getSightType().equals("Army")) {
						eventListSightingsArmies.put(getArmy(turnReport,
								rs.getEmpireId(), rs.getId()),
								new MemoryLevelSector(rs.getLevel(), rs.getSector()));
					} else if (rs.getSightType().equals("Fleet")) {
						eventListSightingsFleets.put(getFleet(turnReport,
								rs.getEmpireId(), rs.getId()),
								new MemoryLevelSector(rs.getLevel(), rs.getSector()));
					} else if (rs.getSightType().equals("Empire")) {
						eventListEmpires.add(rs);
					}
				} else if (r instanceof ReportWatchtower) {
					eventListNewConstruction.add(r);
				}

			}

		}

		// Conquests are appended after founded settlements, so founded ones are shown first on the
		// same button.
		eventListNewSettlement.addAll(eventListConquests);

		// Sighted army sectors are deduplicated and kept only when the remembered location exists
		// and holds at least one army of another empire. The fleet sectors below follow the same
		// rule with fleets.
		List<Object> eventListSightingsArmySectors = new ArrayList<>();
		if (!eventListSightingsArmies.isEmpty()) {
			for (MemoryLevelSector memoryLevelSector : eventListSightingsArmies.values()) {
				if (!eventListSightingsArmySectors.contains(memoryLevelSector)
						&& AppWorldMemory.maps.get(memoryLevelSector.getLevel())
						.get(memoryLevelSector.getSector()) != null) {
					for (MemoryArmy army : AppWorldMemory.maps.get(memoryLevelSector.getLevel())
							.get(memoryLevelSector.getSector()).getArmies()) {
						if (army.getEmpireId() != AppWorldMemory.empire.getId()) {
							eventListSightingsArmySectors.add(memoryLevelSector);
							break;
						}
					}
				}
			}
		}

		List<Object> eventListSightingsFleetSectors = new ArrayList<>();
		if (!eventListSightingsFleets.isEmpty()) {
			for (MemoryLevelSector memoryLevelSector : eventListSightingsFleets.values()) {
				if (!eventListSightingsFleetSectors.contains(memoryLevelSector)
						&& AppWorldMemory.maps.get(memoryLevelSector.getLevel())
						.get(memoryLevelSector.getSector()) != null) {
					for (MemoryFleet fleet : AppWorldMemory.maps.get(memoryLevelSector.getLevel())
							.get(memoryLevelSector.getSector()).getFleets()) {
						if (fleet.getEmpireId() != AppWorldMemory.empire.getId()) {
							eventListSightingsFleetSectors.add(memoryLevelSector);
							break;
						}
					}
				}
			}
		}

		// Buttons are added in this fixed sequence, which is their order on screen after any
		// eliminated-empire buttons.
		if (!eventListAutoResolve.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_REPORT, 1660, -1, eventListAutoResolve);
			addEventButton(mapEvent);
		}

		if (!eventListPlague.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_PLAGUE, 1300, -1, eventListPlague);
			addEventButton(mapEvent);
		}

		if (!eventListStarvation.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_STARVATION, 1300, -1, eventListStarvation);
			addEventButton(mapEvent);
		}

		// Messages and seasons use the two-argument MapEvent, with no list behind the button.
		if (!reports.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NEW_MESSAGE, 1410);
			addEventButton(mapEvent);
		}

		if (imageId != -1) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NEW_SEASON, imageId);
			addEventButton(mapEvent);
		}

		if (!eventListBlockades.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_BLOCKADE, 1921, -1, eventListBlockades);
			addEventButton(mapEvent);
		}

		if (!eventListCombats.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_COMBAT, 1230, -1, eventListCombats);
			addEventButton(mapEvent);
		}

		if (!eventListPillage.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_PILLAGE, 1630, -1, eventListPillage);
			addEventButton(mapEvent);
		}

		if (!eventListNewSettlement.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NEW_SETTLEMENT, 1240, -1, eventListNewSettlement);
			addEventButton(mapEvent);
		}

		if (!eventListLost.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_LOST_SETTLEMENT, 1270, -1, eventListLost);
			addEventButton(mapEvent);
		}

		if (!eventListNavalCombats.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NAVAL_COMBAT, 1721, -1, eventListNavalCombats);
			addEventButton(mapEvent);
		}

		if (!eventListNewConstruction.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NEW_CONSTRUCTION, 1280, -1, eventListNewConstruction);
			addEventButton(mapEvent);
		}

		if (!eventListSettlement.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_NEW_PRODUCTION, 1450, -1, eventListSettlement);
			addEventButton(mapEvent);
		}

		// The research button uses whichever type was chosen above, new research or no research.
		if (type != -1) {
			MapEvent mapEvent = new MapEvent(type, 1490);
			addEventButton(mapEvent);
		}

		if (!eventListEmpires.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_EMPIRE_SIGHTING, 1250, -1, eventListEmpires);
			addEventButton(mapEvent);
		}

		if (!eventListLeaderboards.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_LEADERBOARD, 1480, -1, eventListLeaderboards);
			addEventButton(mapEvent);
		}

		if (!eventListSightingsArmySectors.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_SIGHTING, 1290, -1, eventListSightingsArmySectors);
			addEventButton(mapEvent);
		}

		if (!eventListSightingsFleetSectors.isEmpty()) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_SIGHTING_FLEET, 1931, -1, eventListSightingsFleetSectors);
			addEventButton(mapEvent);
		}

		if (eventListArmy.size() > 0) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_IDLE_ARMY, 1260, -1, eventListArmy);
			addEventButton(mapEvent);
		}

		if (eventListFleet.size() > 0) {
			MapEvent mapEvent = new MapEvent(AppData.EVENT_IDLE_FLEET, 1771, -1, eventListFleet);
			addEventButton(mapEvent);
		}

		// Improve newly conquered and founded settlements
		if (!eventListNewSettlement.isEmpty()) {

			// Auto-improve for new settlements follows the option, but is off in observe mode.
			boolean autoImprove = isOptionTrue(AppData.OPTION_AUTOMATE_IMPROVE_SECTOR);
			if (AppWorldMemory.observeMode) {
				autoImprove = false;
			}

			for (Object obj : eventListNewSettlement) {

				Settlement settlement = null;
				if (obj instanceof Settlement) {
					settlement = (Settlement) obj;
				} else if (obj instanceof ReportConquest) {
					ReportConquest reportConquest = (ReportConquest) obj;
					// Razed conquests are skipped; kept ones are found by the unique id of the
					// report's snapshot.
					if (reportConquest.getEliminated()) {
						continue;
					}
					settlement = getSettlement(AppWorldMemory.empire.getId(),
							reportConquest.getSettlement().getUniqueId());
				}

				// Outposts are left untouched; full settlements get the flag, and when it is on,
				// updateImproveSector runs for them at once.
				if (!isOutpost(settlement)) {
					settlement.setAutoImprove(autoImprove);
					if (autoImprove) {
						GeneralMethods.updateImproveSector(settlement);
					}
				}

			}

		}

	}

	/**
	 * Fills the object panel for the current map status: the army panel for 1–2, the fleet panel
	 * for 3–4, the settlement panel for 5–6; other statuses change nothing. Besides the figures it
	 * picks one status icon and an optional turn count, where -1 means no count and hides the
	 * count marker.
	 */
	public void updateObjectText() {

		int status = mapView.getStatus();
		Army army;
		Fleet fleet;
		Settlement settlement;

		int imageId1 = -1;
		int imageInt1 = -1;

		if (status == 1 || status == 2) {

			army = getArmy();

			((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader)).setText(army.getName());

			// Settlers are counted apart from fighting strength: strength 120 with 20 settlers
			// shows 100 and 20. The lines are move points over maximum, regeneration, strength and
			// settlers.
			int totalSettlers = ArmyMethods.getTotalSettlers(army);
			int totalStrength = ArmyMethods.getTotalStrength(army) - totalSettlers;
			((TextView) findViewById(R.id.text5)).setText(
					String.format("%d/%d\n+%d\n%d\n%d",
							army.getMovePoints(),
							ArmyMethods.getMaxMovement(army),
							ArmyMethods.getMovementRegeneration(army),
							totalStrength, totalSettlers));

			// The icon shows the first matching state in this order: embarked with no orders,
			// garrisoned, a move sequence, a project, orders, otherwise idle.
			if (army.getEmbarked() && !OrderMethods.hasOrders(OrderMethods.getOrderKey(
					AppWorldMemory.empire, army))) {

				imageId1 = 1761;
				imageInt1 = -1;

			} else if (army.getGarrison()) {

				imageId1 = 1060;
				imageInt1 = -1;

			} else if (army.getMoveSequence() != null && army.getMoveSequence().length() > 0) {

				// For a "0" sequence the count is the turns until move points reach at least 20,
				// adding regeneration each turn: 5 points with +6 gives 11, 17, 23, so 3.
				// Regeneration must be positive here or the loop does not end.
				if (army.getMoveSequence().equals("0")) {

					imageId1 = 1050;
					imageInt1 = 0;

					int movePoints = army.getMovePoints();
					while (movePoints < 20) {
						imageInt1++;
						movePoints += ArmyMethods.getMovementRegeneration(army);
					}

				} else {

					imageId1 = 1080;

					int movePoints = army.getMovePoints();
					String moveSequence = army.getMoveSequence();

					// The path is walked on a copy of the sector so the army's own position is
					// untouched; the count starts at 1 for the current turn.
					Sector sector = MapMethods.cloneSector(army.getSector());
					imageInt1 = 1;

					// Count the turns needed to walk the movement path
					while (!moveSequence.equals("")) {

						// Each digit is one step: 1 is y+1, 2 is x+1 y+1, 3 is x+1, 4 is x+1 y-1,
						// 5 is y-1, 6 is x-1 y-1, 7 is x-1, 8 is x-1 y+1; other digits leave the
						// sector as it is.
						int number = Integer.parseInt(moveSequence.substring(0, 1));
						if (moveSequence.length() == 1) {
							moveSequence = "";
						} else {
							moveSequence = moveSequence.substring(1);
						}

						if (number == 1) {
							sector.setY(sector.getY() + 1);
						} else if (number == 2) {
							sector.setX(sector.getX() + 1);
							sector.setY(sector.getY() + 1);
						} else if (number == 3) {
							sector.setX(sector.getX() + 1);
						} else if (number == 4) {
							sector.setX(sector.getX() + 1);
							sector.setY(sector.getY() - 1);
						} else if (number == 5) {
							sector.setY(sector.getY() - 1);
						} else if (number == 6) {
							sector.setX(sector.getX() - 1);
							sector.setY(sector.getY() - 1);
						} else if (number == 7) {
							sector.setX(sector.getX() - 1);
						} else if (number == 8) {
							sector.setX(sector.getX() - 1);
							sector.setY(sector.getY() + 1);
						}

						// The cost is that of entering the new sector on the world map. A step is
						// taken whenever points are above zero and may drive them negative; at
						// zero or below, turns are added with regeneration until they are
						// positive. Example: 10 points, +10 regeneration, path "333" at 6 each
						// gives 4, then -2, then a new turn makes 8 and the step leaves 2, so the
						// count is 2.
						int moveCost = MovementMethods.getMoveCost(
								AppWorldMemory.empire, army, (Location) ((Map) AppWorldMemory.world.getMaps()
										.get(army.getLevel())).get(sector), number);
						while (movePoints <= 0) {
							imageInt1++;
							movePoints += ArmyMethods.getMovementRegeneration(army);
						}
						movePoints -= moveCost;

					}

				}

			} else if (army.hasProject()) {

				// Project type 5 shows its icon without a count; types 1, 2 and 3 count turns from
				// engineer power.
				int projectType = army.getProject().getType();

				if (projectType == 5) {

					imageId1 = 1090;
					imageInt1 = -1;

				} else if (projectType == 1 || projectType == 2 || projectType == 3) {

					int timeLeft = army.getProject().getTimeLeft();
					int totalEngineerPower = 0;
					// Engineer power is the sum of strength times hit points over the companies
					// with the Engineer ability.
					for (Company c : army.getCompanies()) {
						if (c.getData().abilities.contains("Engineer")) {
							totalEngineerPower += c.getStrength() * c.getData().hitPoints;
						}
					}

					// An unknown time left (-1) is taken as 10000 for type 1, 30000 for type 2 and
					// 5000 for type 3.
					if (projectType == 1) {
						imageId1 = 1010;
						if (timeLeft == -1) {
							timeLeft = 10000;
						}
					} else if (projectType == 2) {
						imageId1 = 1020;
						if (timeLeft == -1) {
							timeLeft = 30000;
						}
					} else if (projectType == 3) {
						imageId1 = 1620;
						if (timeLeft == -1) {
							timeLeft = 5 * 1000;
						}
					}

					// Turns are time left divided by power, rounded up: 10000 with power 3000
					// gives 3 remainder 1000, so 4. With no engineer power the count stays -1 and
					// is hidden.
					imageInt1 = -1;
					if (totalEngineerPower > 0) {
						imageInt1 = timeLeft / totalEngineerPower;
					}
					if (totalEngineerPower > 0 && timeLeft % totalEngineerPower != 0) {
						imageInt1++;
					}

				}

			} else if (OrderMethods.hasOrders(OrderMethods.getOrderKey(AppWorldMemory.empire, army))) {

				// Only the first order in the army's list chooses the icon, with a count of 1; an
				// order of another type gets icon id -1 and no count.
				Order order = (Order) ((List) AppWorldMemory.empire.getOrders().get(OrderMethods
						.getOrderKey(AppWorldMemory.empire, army))).get(0);

				imageInt1 = 1;

				if (order instanceof OrderBuildWatchtower) {
					imageId1 = 1030;
				} else if (order instanceof OrderPillageTerrain) {
					imageId1 = 1630;
				} else if (order instanceof OrderSettleSector) {
					imageId1 = 1100;
				} else if (order instanceof OrderDisembarkArmy) {
					imageId1 = 1831;
				} else {
					imageId1 = -1;
					imageInt1 = -1;
				}

			} else {

				imageId1 = 1260;
				imageInt1 = -1;

			}

			((ImageView) findViewById(R.id.icon5)).setImageBitmap(getImage(this, imageId1));
			// The count goes to text9 with the icon10 marker shown; -1 empties the text and hides
			// the marker.
			if (imageInt1 != -1) {
				((TextView) findViewById(R.id.text9)).setText("" + imageInt1);
				findViewById(R.id.icon10).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.text9)).setText("");
				findViewById(R.id.icon10).setVisibility(View.GONE);
			}

		} else if (status == 3 || status == 4) {

			fleet = getFleet();

			((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader)).setText(fleet.getName());

			// The fleet lines are move points over maximum, regeneration, ship count, and free
			// over total cargo.
			int totalCargo = FleetMethods.getTotalCargo(fleet);
			int freeCargo = FleetMethods.getFreeCargo(fleet);
			int totalShips = FleetMethods.getTotalShips(fleet);
			((TextView) findViewById(R.id.text10)).setText(
					String.format("%d/%d\n+%d\n%d\n%d/%d",
							fleet.getMovePoints(),
							FleetMethods.getMaxMovement(fleet),
							FleetMethods.getMovementRegeneration(fleet),
							totalShips, freeCargo, totalCargo));

			// The turn count works as for armies, but each step's cost comes from getMoveCostFleet
			// with only the world and the direction, so no position is tracked along the path.
			if (fleet.getMoveSequence() != null && fleet.getMoveSequence().length() > 0) {

				imageId1 = 1771;
				imageInt1 = 1;

				int movePoints = fleet.getMovePoints();
				String moveSequence = fleet.getMoveSequence();
				MapMethods.cloneSector(fleet.getSector());

				while (!moveSequence.equals("")) {

					int number = Integer.parseInt(moveSequence.substring(0, 1));
					if (moveSequence.length() == 1) {
						moveSequence = "";
					} else {
						moveSequence = moveSequence.substring(1);
					}

					int moveCost = MovementMethods.getMoveCostFleet(AppWorldMemory.world,
							number);
					while (movePoints <= 0) {
						imageInt1++;
						movePoints += FleetMethods.getMovementRegeneration(fleet);
					}
					movePoints -= moveCost;

				}

			} else if (fleet.hasProject()) {

				// Only project type 6 has an icon; other project types keep id -1, and no count is
				// shown for any project.
				if (fleet.getProject().getType() == 6) {
					imageId1 = 1801;
				}

				imageInt1 = -1;

			} else if (!OrderMethods.hasOrders(OrderMethods.getOrderKey(AppWorldMemory.empire, fleet))) {

				// A fleet with no move sequence, project or orders shows the idle icon; one with
				// orders gets id -1 and no count.
				imageId1 = 1260;
				imageInt1 = -1;

			} else {
				imageId1 = -1;
				imageInt1 = -1;
			}

			((ImageView) findViewById(R.id.icon11)).setImageBitmap(getImage(this, imageId1));
			if (imageInt1 != -1) {
				((TextView) findViewById(R.id.text12)).setText("" + imageInt1);
				findViewById(R.id.icon12).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.text12)).setText("");
				findViewById(R.id.icon12).setVisibility(View.GONE);
			}

		} else if (status == 5 || status == 6) {

			settlement = getSettlement();

			((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader)).setText(settlement.getName());

			// Outposts only get the header, leaving the settlement figures and icons as last set.
			// For full settlements the lines are total population, the population ratio to two
			// decimals, loyalty, and buildings over the maximum.
			if (!isOutpost(settlement)) {

				((TextView) findViewById(R.id.text7)).setText(String.format("%d\n%.2f\n%d\n%d/%d",
						SettlementMethods.getTotalPopulation(settlement),
						settlement.getLog().getPopRatio(),
						LoyaltyMethods.getSettlementLoyalty(AppWorldMemory.data, settlement),
						SettlementMethods.getNumberBuildings(settlement),
						SettlementMethods.getMaxBuildings(settlement)));

				// Recruit icons 13 to 18 follow possibleToRecruit for categories 2 to 7, checked
				// against the settlement owner's empire.
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 2)) {
					findViewById(R.id.icon13).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon13).setVisibility(View.GONE);
				}
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 3)) {
					findViewById(R.id.icon14).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon14).setVisibility(View.GONE);
				}
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 4)) {
					findViewById(R.id.icon15).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon15).setVisibility(View.GONE);
				}
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 5)) {
					findViewById(R.id.icon16).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon16).setVisibility(View.GONE);
				}
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 6)) {
					findViewById(R.id.icon17).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon17).setVisibility(View.GONE);
				}
				if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(
						AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), settlement, 7)) {
					findViewById(R.id.icon18).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon18).setVisibility(View.GONE);
				}

				// Queue markers: icon6 for buildings, icon7 for companies, icon8 for squadrons.
				if (settlement.hasBuildingQueue()) {
					findViewById(R.id.icon6).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon6).setVisibility(View.GONE);
				}
				if (settlement.hasCompanyQueue()) {
					findViewById(R.id.icon7).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon7).setVisibility(View.GONE);
				}
				if (settlement.hasSquadronQueue()) {
					findViewById(R.id.icon8).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.icon8).setVisibility(View.GONE);
				}

				if (settlement.hasTerrainProject()) {

					TerrainProject terrainProject = settlement.getTerrainProject();

					// Terrain project types 5, 4 and 1 map to their own map graphics; any other
					// type looks up id -1.
					int imageIdConstruct = -1;
					if (terrainProject.getType() == 5) {
						imageIdConstruct = 5320;
					} else if (terrainProject.getType() == 4) {
						imageIdConstruct = 5340;
					} else if (terrainProject.getType() == 1) {
						imageIdConstruct = 5330;
					}

					((ImageView) findViewById(R.id.icon9)).setImageBitmap(AppLayoutMemory.mapGraphics.get(imageIdConstruct));
					findViewById(R.id.icon9).setVisibility(View.VISIBLE);

				} else {
					findViewById(R.id.icon9).setVisibility(View.GONE);
				}

			}

		}

	}

}
