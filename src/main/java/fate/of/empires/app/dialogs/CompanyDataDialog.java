/*
 * Shows one company template's stats in a dialog and, depending on the mode passed in, lets the
 * player accept a new template, mark it obsolete, delete it or open an upgrade. onCreate picks
 * which buttons are visible from type, adds a list header, then calls updateView to fill every
 * field. onClick handles the buttons and writes changes into the empire's company data list held
 * in MainActivity.AppWorldMemory. The accept, obsolete and removeData paths cast the owner
 * activity to BarracksActivity to refresh its list, so that owner must be set before those buttons
 * are used.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.BarracksActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.empire.ReligionData;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompanyDataDialog extends Dialog implements View.OnClickListener {
	/**
	 * These mode constants decide which buttons appear: create shows Accept, barracks view shows
	 * Obsolete and maybe Upgrade, and army view shows only Exit.
	 */
	public static final int TYPE_BARRACKS_CREATE = 1;
	public static final int TYPE_BARRACKS_VIEW = 2;
	public static final int TYPE_ARMY_VIEW = 3;

	private Context context;
	private int type;
	private CompanyData data;
	/**
	 * The creating dialog, which is read only in the accept branch, where it is dismissed together
	 * with this one.
	 */
	private CreateCompanyDialog dialog;

	public CompanyDataDialog(Context context, int type, CompanyData data, CreateCompanyDialog dialog) {
		super(context);

		this.context = context;
		this.type = type;
		this.data = data;
		this.dialog = dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this request before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_companydata);

		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView) findViewById(R.id.btnUpgrade)).setTypeface(MainActivity.AppLayoutMemory.textFont);
		((TextView) findViewById(R.id.btnObsolete)).setTypeface(MainActivity.AppLayoutMemory.textFont);

		if (type == TYPE_BARRACKS_CREATE) {
			View accept = findViewById(R.id.btnAccept);
			accept.setOnClickListener(this);
			accept.setVisibility(View.VISIBLE);
		} else if (type == TYPE_BARRACKS_VIEW) {
			View obsolete = findViewById(R.id.btnObsolete);
			obsolete.setOnClickListener(this);
			// The button's selected state mirrors the template's obsolete flag, and onClick reads
			// it back from the view.
			obsolete.setSelected(data.obsolete);
			obsolete.setVisibility(View.VISIBLE);

			// Upgrade is offered only when the template has an upgrade target.
			if (data.upgradeData != null) {
				View upgrade = findViewById(R.id.btnUpgrade);
				upgrade.setOnClickListener(this);
				upgrade.setVisibility(View.VISIBLE);
			}
		}

		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is added here, before updateView sets the adapter, because older ListView
		// versions reject header views added after an adapter.
		View headerView = inflater.inflate(R.layout.dialog_companydata_header, null);
		headerView.setOnClickListener(this);
		((ListView) findViewById(R.id.list)).addHeaderView(headerView);

		updateView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnAccept:
				MainActivity.AppWorldMemory.empire.getMemory().getCompanyData().add(data);
				// Sorting right after the add keeps the empire's template list ordered before the
				// barracks list is redrawn.
				GeneralMethods.sortCompanyData(MainActivity.AppWorldMemory.empire);
				((BarracksActivity) getOwnerActivity()).updateList();
				// Both dialogs close, so the player returns straight to the barracks screen.
				dialog.dismiss();
				dismiss();
				break;
			case R.id.btnExit:
				dismiss();
				break;
			case R.id.btnObsolete: {
				// Turning obsolete on needs checks, while turning it off (the else branch) always
				// just clears it.
				if (!view.isSelected()) {
					boolean companyDataInUse = false;

					// These four types are marked obsolete at once, with no check on whether they
					// are in use.
					if (data.type.equals("Engineer") || data.type.equals("Militia") || data.type.equals("Scout") ||
							data.type.equals("Settler")) {
						view.setSelected(true);
					} else {
						// A template counts as used by an army company when both race and type
						// match.
						for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
							for (Company company : army.getCompanies()) {
								if (company.getData().race == data.race && company.getData().type.equals(data.type)) {
									companyDataInUse = true;
									break;
								}
							}
						}

						// The label lets the scan of settlement build queues stop at the first
						// queued item with the same race and type.
						loops:
						for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
							if (!settlement.hasCompanyQueue()) {
								continue;
							}

							for (ProductionItem item : settlement.getCompanyQueue()) {
								if (item.getRace() == data.race &&
										item.getType().equals(data.type)) {
									companyDataInUse = true;
									break loops;
								}
							}
						}

						// An unused template is offered for deletion instead; the return skips the
						// write to data.obsolete below, so the flag stays unchanged.
						if (!companyDataInUse) {
							new ContinueDialog(context, ContinueDialog.TYPE_DELETE_COMPANY_TYPE, data, this).show();
							return;
						} else {
							// A template still in use cannot be deleted, so it is only flagged
							// obsolete.
							view.setSelected(true);
						}
					}
				} else {
					view.setSelected(false);
				}

				// The view's selected state is the single source for the stored flag.
				data.obsolete = view.isSelected();
				((BarracksActivity) getOwnerActivity()).updateList();
			}
			break;
			case R.id.btnUpgrade:
				// The upgrade dialog is seeded with this template and inherits the owner activity,
				// since this dialog closes right after.
				CreateCompanyDialog createCompanyDialog = new CreateCompanyDialog(context, data);
				createCompanyDialog.setOwnerActivity(getOwnerActivity());
				createCompanyDialog.show();
				dismiss();
				break;
		}
	}

	/**
	 * Deletes this template from the empire's list, refreshes the barracks list and closes the
	 * dialog.
	 */
	public void removeData() {
		MainActivity.AppWorldMemory.empire.getMemory().getCompanyData().remove(data);
		((BarracksActivity) getOwnerActivity()).updateList();
		dismiss();
	}

	private void updateView() {
		((TextView) findViewById(R.id.textHeader)).setText(data.type);

		((ImageView) findViewById(R.id.companyDataViewRaceIcon)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), data));

		// The race index from EmpireMethods.getCompanyDataRace is turned into a name, which is the
		// key into the world's race data map.
		RaceData raceData = (RaceData) MainActivity.AppWorldMemory.data.getRaceData().get(WorldData.race[EmpireMethods.getCompanyDataRace(data)]);

		ReligionData religionData = MainActivity.AppWorldMemory.empire.getReligion();
		// Each stat is base × (1 + race bonus + religion bonus × faith factor); e.g. offensive 4,
		// race 0.1, religion 0.2, faith 0.5 gives 4 × 1.2 = 4.80.
		double offensive = data.offensive *
				(1 + raceData.offensiveBonus + (religionData.offensiveBonus * FaithMethods.calculateEmpireFaithBonus(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire.getReligion().type)));
		double defensive = data.defensive *
				(1 + raceData.defensiveBonus + (religionData.defensiveBonus * FaithMethods.calculateEmpireFaithBonus(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire.getReligion().type)));
		double ranged = data.ranged *
				(1 + raceData.rangedBonus + (religionData.rangedBonus * FaithMethods.calculateEmpireFaithBonus(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire.getReligion().type)));
		double armour = data.armour *
				(1 + raceData.armourBonus + (religionData.armourBonus * FaithMethods.calculateEmpireFaithBonus(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire.getReligion().type)));

		String zoneOfControl;
		// Zone 2 or the Archer ability counts as ranged, so an archer keeps a ranged label
		// whatever its zone value.
		if (data.zone == 2 || data.abilities.contains("Archer")) {
			zoneOfControl = "Ranged";
		} else {
			zoneOfControl = "Close";
		}

		((TextView) findViewById(R.id.text1)).setText(String.format("%s %s",
				WorldData.race[raceData.race],
				GeneralMethods.getCompanyMovement(data)));
		// An empty description hides its whole row rather than showing a blank line.
		if (data.description.equals("")) {
			findViewById(R.id.layout3).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.text2)).setText(data.description);
		}
		((TextView) findViewById(R.id.text3)).setText(zoneOfControl);
		((TextView) findViewById(R.id.text4)).setText(String.format(Locale.UK, "%.2f", offensive));
		((TextView) findViewById(R.id.text5)).setText(String.format(Locale.UK, "%.2f", defensive));
		((TextView) findViewById(R.id.text6)).setText(String.format(Locale.UK, "%.2f", ranged));
		((TextView) findViewById(R.id.text7)).setText(String.format(Locale.UK, "%.1f", armour));
		((TextView) findViewById(R.id.text8)).setText(data.strength + "");
		((TextView) findViewById(R.id.text9)).setText(data.attacks + "");
		((TextView) findViewById(R.id.text10)).setText(data.hitPoints + "");
		((TextView) findViewById(R.id.text11)).setText(data.initiative + "");
		((TextView) findViewById(R.id.text12)).setText(data.maxMove + "");
		((TextView) findViewById(R.id.text13)).setText(data.moveReg + "");
		((TextView) findViewById(R.id.text14)).setText(data.sight + "");

		((TextView) findViewById(R.id.text15)).setText(data.buildCost + "");
		((TextView) findViewById(R.id.text16)).setText(data.buildTime + "");
		((TextView) findViewById(R.id.text17)).setText(data.wages + "");
		// Copying keeps the removals below from changing the template's own abilities.
		List<String> abilities = new ArrayList<>();
		abilities.addAll(data.abilities);
		// The movement ability is already shown in text1, so it is dropped here; List.remove drops
		// only its first copy.
		abilities.remove(GeneralMethods.getCompanyMovement(data));
		// For race 0 the race name is also stored as an ability, so it is removed to avoid showing
		// it twice.
		if (data.race == 0) {
			abilities.remove(WorldData.race[raceData.race]);
		}
		abilities.remove("Forced militia");

		// When no abilities are left after filtering, a placeholder label is shown instead.
		if (abilities.size() > 0) {
			findViewById(R.id.companyDataViewNoAbilities).setVisibility(View.GONE);
		} else {
			findViewById(R.id.companyDataViewNoAbilities).setVisibility(View.VISIBLE);
		}

		ListAdapter listAdapter = new ListAdapter(context, R.layout.list_generic_view, abilities);
		((ListView) findViewById(R.id.list)).setAdapter(listAdapter);
	}

	/**
	 * Each ability row is built by ListMethods.getAbilityView, with the recycled view passed in so
	 * that rows can be reused.
	 */
	private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		private Context context;
		private List<String> list;

		public ListAdapter(Context context, int resource, List<String> list) {
			super(context, resource, list);

			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			String item = list.get(position);

			View rowView = ListMethods.getAbilityView(context, view, 4, item);
			rowView.setOnClickListener(this);

			return rowView;
		}

		@Override
		public void onClick(View v) {

		}
	}
}
