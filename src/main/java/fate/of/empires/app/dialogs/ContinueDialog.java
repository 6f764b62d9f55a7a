/*
 * Shows a yes/no confirmation for one of ten game actions, chosen by the type code given to the
 * constructor. onCreate fills the header, body text and sometimes an icon for that type. onClick
 * runs the action when Accept is pressed and then always dismisses. Some types read their target
 * from the object and dialog fields; the others act on the current army, fleet or settlement from
 * GeneralMethods and the shared AppWorldMemory. Actions that update the map need the owner
 * activity to be a MapActivity.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.SaveGameData;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.Map;

public class ContinueDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = ContinueDialog.class.getSimpleName();

	/**
	 * Type codes that both onCreate and onClick branch on; any other value leaves the texts unset,
	 * and Accept then only dismisses.
	 */
	public static final int TYPE_DELETE_COMPANY_TYPE = 1;
	public static final int TYPE_DELETE_SAVEGAME = 2;
	public static final int TYPE_DEMOLISH_TOWER = 3;
	public static final int TYPE_DISBAND_ARMY = 4;
	public static final int TYPE_DISBAND_FLEET = 5;
	public static final int TYPE_END_TURN = 6;
	public static final int TYPE_PRELOAD_GRAPHICS = 7;
	public static final int TYPE_QUIT_GAME = 8;
	public static final int TYPE_UPGRADE_ARMY = 9;
	public static final int TYPE_REPLACE_GOVERNOR = 10;

	private int type;
	/**
	 * Per-type payload: a CompanyData for TYPE_DELETE_COMPANY_TYPE, a SaveGameData for
	 * TYPE_DELETE_SAVEGAME, and the CheckBox to reset for TYPE_PRELOAD_GRAPHICS; the other types
	 * do not read it.
	 */
	private Object object;
	/**
	 * Parent dialog updated on Accept: a CompanyDataDialog for TYPE_DELETE_COMPANY_TYPE and a
	 * ListDialog for TYPE_DELETE_SAVEGAME.
	 */
	private Dialog dialog;
	private Context context;

	public ContinueDialog(Context context, int type, Object object, Dialog dialog) {
		super(context);
		this.context = context;
		this.type = type;
		this.object = object;
		this.dialog = dialog;
	}

	/**
	 * For types that need neither a payload nor a parent dialog.
	 */
	public ContinueDialog(Context context, int type) {
		this(context, type, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android only accepts window features before content is added, so this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog do not close it, so it closes only through the two buttons or
		// a cancel such as the back key.
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_continue);

		findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);

		// Each branch sets the header and the body text, and some also set icon1; the format
		// arguments come from the payload or from the currently selected object.
		if (type == TYPE_DELETE_COMPANY_TYPE) {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDeleteCompanyType));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDeleteCompanyType),
					((CompanyData) object).type));
		} else if (type == TYPE_DELETE_SAVEGAME)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDeleteSavegame));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDeleteSavegame),
					((SaveGameData) object).getSaveGameName()));
		} else if (type == TYPE_DEMOLISH_TOWER)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDemolishTower));
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1431));
			((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textDemolishTower));
		} else if (type == TYPE_DISBAND_ARMY)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDisbandArmy));
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1041));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDisbandArmy),
					GeneralMethods.getArmy().getName()));
		} else if (type == TYPE_DISBAND_FLEET)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDisbandFleet));
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1810));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDisbandFleet),
					GeneralMethods.getFleet().getName()));
		} else if (type == TYPE_END_TURN)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerEndTurn));
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1221));
			((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textEndTurn));
		} else if (type == TYPE_PRELOAD_GRAPHICS)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerPreloadGraphics));
			((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textPreloadGraphics));
		} else if (type == TYPE_QUIT_GAME)  {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerQuitGame));
			((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textQuitGame));
		} else if (type == TYPE_UPGRADE_ARMY)  {
			// These two values are only shown in the text; onClick passes just the army to
			// BuildOrders.upgradeArmy.
			Army army = GeneralMethods.getArmy();
			int cost = ArmyMethods.getUpgradeCost(AppWorldMemory.empire, army);
			int companies = ArmyMethods.getUpgradeCompanies(AppWorldMemory.empire, army);
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerUpgradeArmy));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textUpgradeArmy),
					companies, TextMethods.correctSpelling(context, "company", companies, false), cost));
		} else if (type == TYPE_REPLACE_GOVERNOR)  {
			// The governor of the currently selected settlement, whose name fills the message.
			Leader leader = SettlementMethods.getGovernor(GeneralMethods.getSettlement());
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerReplaceGovernor));
			((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textReplaceGovernor),
					leader.getName()));
		}
	}

	@Override
	public void cancel() {
		// Cancelling, for example with the back key, declines the preload like Exit does.
		if (type == TYPE_PRELOAD_GRAPHICS) {
			((CheckBox) object).setChecked(false);
		}
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		// Accept runs the action for this type, then falls through to the dismiss at the end.
		if (v.getId() == R.id.btnAccept) {
			if (type == TYPE_DELETE_COMPANY_TYPE) {
				((CompanyDataDialog) dialog).removeData();
			} else if (type == TYPE_DELETE_SAVEGAME)  {
				// The file name is the save name plus ".sav", so "Alpha" becomes "Alpha.sav".
				// After deleting the file, the entry is removed from the parent list so the list
				// matches what is stored.
				FileMethods.deleteFile(context, String.format("%s.sav", ((SaveGameData) object).getSaveGameName()));
				((ListDialog) dialog).removeListObject(object);
			} else if (type == TYPE_DEMOLISH_TOWER)  {
				// The tower is removed from the empire's settlement list and cleared from both the
				// world map Location and the AppWorldMemory.maps copy, so the game data and the
				// drawn map agree.
				Settlement settlement = GeneralMethods.getSettlement();
				AppWorldMemory.empire.getSettlements().remove(settlement);
				((Location) ((Map) AppWorldMemory.world.getMaps().get(settlement.getLevel())).get(settlement.getSector())).setSettlement(null);
				AppWorldMemory.maps.get(settlement.getLevel()).get(settlement.getSector()).setSettlement(null);
				// Only the affected sector is redrawn, and then the activity status is reset.
				MapActivity activity = (MapActivity) getOwnerActivity();
				activity.mapView.updateMapViewSector(settlement.getLevel(), settlement.getSector());
				activity.setStatus(0, -1);
			} else if (type == TYPE_DISBAND_ARMY)  {
				Army army = GeneralMethods.getArmy();
				// disband takes an army or a fleet; the fleet slot is null here, while the fleet
				// branch passes a null army.
				BuildOrders.disband(AppWorldMemory.world, AppWorldMemory.data, AppWorldMemory.empire, army, null);
				// The map entry is found by comparing it with a new converted copy of the army.
				AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getArmies().remove(MemoryMethods.convertArmy(army));
				// Clears the selected-army index so it no longer points at the disbanded army.
				AppWorldMemory.indexArmy = -1;
				MapActivity activity = (MapActivity) getOwnerActivity();
				// Also drops the army from the idle-army events before the view is reset and its
				// sector redrawn.
				activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army);
				activity.mapView.setStatus(0);
				activity.mapView.updateMapViewSector(army.getLevel(), army.getSector());
				activity.setStatus(0, -1);
			} else if (type == TYPE_DISBAND_FLEET)  {
				Fleet fleet = GeneralMethods.getFleet();
				BuildOrders.disband(AppWorldMemory.world, AppWorldMemory.data, AppWorldMemory.empire, null, fleet);
				// The same cleanup as for an army: the map entry, the selected index, the
				// idle-fleet event and the sector view.
				AppWorldMemory.maps.get(fleet.getLevel()).get(fleet.getSector()).getFleets().remove(MemoryMethods.convertFleet(fleet));
				AppWorldMemory.indexFleet = -1;
				MapActivity activity = (MapActivity) getOwnerActivity();
				activity.removeEventListItem(AppData.EVENT_IDLE_FLEET, fleet);
				activity.mapView.setStatus(0);
				activity.mapView.updateMapViewSector(fleet.getLevel(), fleet.getSector());
				activity.setStatus(0, -1);
			} else if (type == TYPE_END_TURN)  {
				// A turn is processed only while the world is active; otherwise an error dialog is
				// shown instead.
				if (AppWorldMemory.world.isActive()) {
					Intent intent = new Intent();
					intent.setAction(ProgressActivity.ACTION_PROCESS_TURN);
					// The explicit component takes its package from buildPackageName and its class
					// from basePackageName, and the action tells ProgressActivity to process the
					// turn.
					intent.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName +
							".app.activities.ProgressActivity");
					context.startActivity(intent);
				} else {
					new TextDialog(context, R.string.dText_error_headerNA, R.string.dText_error_textEndTurn,
							1651, true).show();
				}
			} else if (type == TYPE_PRELOAD_GRAPHICS)  {
				// After preloading, the option is set to true and the settings are saved, so the
				// choice persists.
				ImageMethods.preloadGraphics(context.getResources());
				TextMethods.logMemoryUsageGraphics();
				AppLayoutMemory.settings.getOptions().put(AppData.OPTION_PRELOAD_GRAPHICS, true);
				FileMethods.saveSettings(context);
			} else if (type == TYPE_QUIT_GAME)  {
				((MapActivity) getOwnerActivity()).quit();
			} else if (type == TYPE_UPGRADE_ARMY)  {
				Army army = GeneralMethods.getArmy();
				// The view text is refreshed after the upgrade so that it shows the army's new
				// state.
				BuildOrders.upgradeArmy(AppWorldMemory.world, AppWorldMemory.empire, army);
				((MapActivity) getOwnerActivity()).updateObjectText();
			} else if (type == TYPE_REPLACE_GOVERNOR)  {
				Settlement settlement = GeneralMethods.getSettlement();
				Leader governor = SettlementMethods.getGovernor(settlement);
				// The new governor is created first and then swapped for the old one in the
				// settlement's leader list; 5000 gold is then deducted from the empire.
				Leader newGovernor = LeaderMethods.createGovernor(AppWorldMemory.world, AppWorldMemory.data, AppWorldMemory.empire);
				settlement.getLeaders().remove(governor);
				settlement.getLeaders().add(newGovernor);
				AppWorldMemory.empire.setGold(AppWorldMemory.empire.getGold() - 5000);
			}
		} else if (v.getId() == R.id.btnExit) {
			// Exit declines the preload in the same way as cancel(), because dismiss() does not go
			// through cancel().
			if (type == TYPE_PRELOAD_GRAPHICS) {
				((CheckBox) object).setChecked(false);
			}
		}

		// Every button press ends here, so the dialog closes whether or not an action ran.
		this.dismiss();
	}

}
