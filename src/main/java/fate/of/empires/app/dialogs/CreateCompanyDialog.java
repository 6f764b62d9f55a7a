/*
 * Builds and runs the dialog where the player designs a company. The player picks race, move type,
 * combat zone, offence, defence, ranged and armour upgrades, and a set of abilities. The spinners
 * feed each other: a race change rebuilds the move, zone and armour spinners, a zone change
 * rebuilds the ranged and ability spinners, and a move change rebuilds the ability spinner.
 * Offence and defence narrow each other's choices, and picked abilities lock incompatible ones
 * through a shared set. On accept, the name is checked against the empire's companies, a
 * CompanyData is built and shown in a CompanyDataDialog. When an existing company is passed in,
 * its values prefill the spinners.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.IntegerSpinnerAdapter;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.CreateCompanyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateCompanyDialog extends Dialog implements android.view.View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	
	private Context context;
	/**
	 * Abilities the player has picked, kept sorted. It is also the backing list of the ListView
	 * adapter, so changes show after that adapter is notified.
	 */
	private List<String> selectedAbilities;
	/**
	 * Abilities locked because a picked ability rules them out; selectAbility refuses anything in
	 * here.
	 */
	private Set<String> unselectableAbilities;
	/**
	 * Guards that stop offence and defence from rebuilding each other forever; each is set false
	 * while its own spinner's event is handled and both go back to true once the echo from the
	 * other spinner has arrived.
	 */
	private boolean updateDefense = true;
	private boolean updateOffense = true;
	private ListAdapter adapter;
	/**
	 * Existing company used to prefill the form; null when a company is designed from scratch.
	 */
	private CompanyData data;
	/**
	 * Budget of prefill restores shared by updateSpinnerRanged and the reset branch for abilities;
	 * each restore uses one, so once the count reaches 0, later rebuilds keep the player's choices
	 * instead of reapplying the saved company.
	 */
	private int upgrade = 2;
	
	/**
	 * Only stores its arguments; views are looked up and wired in onCreate, so no view work can
	 * happen before show().
	 */
	public CreateCompanyDialog(Context context, CompanyData data) {
		super(context);
		this.context = context;
		this.data = data;
	}
	
	/**
	 * Sets up the window, wires every listener, fills the race, offence and defence spinners, and
	 * then applies prefill values. The other spinners are filled later, as selection events
	 * cascade from the race spinner.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dialog_createcompany);
		
		// The header layout (holding the ability spinner and other controls) goes into the
		// ListView as a header, added before setAdapter, which older Android versions require.
		View header = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_createcompany_header, null);
		((ListView) findViewById(R.id.list)).addHeaderView(header);
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dCreateCompany_header);
		
		// Accept and exit both go to onClick below, which tells them apart by view id.
		findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		((Spinner) findViewById(R.id.spinner1)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner2)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner3)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner4)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner5)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner8)).setOnItemSelectedListener(this);
		
		// Initialize ability collections
		selectedAbilities = new ArrayList<String>();
		unselectableAbilities = new HashSet<String> ();

		// The race options come from the empire's own race, so only that race is offered, with one
		// exception below.
		int race = MainActivity.AppWorldMemory.empire.getRace().race;
		
		List<Integer> races = new ArrayList<Integer> ();
		// An empire of race 4 may also design companies of race 5; every other race gets a single
		// option.
		if (race == 4) {
			races.add (race);
			races.add (5);
		} else {
			races.add (race);
		}
		
		// Initialize spinners
		((Spinner) findViewById(R.id.spinner1)).setAdapter(new IntegerSpinnerAdapter(context, 5, races));
		((Spinner) findViewById(R.id.spinner4)).setAdapter(new IntegerSpinnerAdapter(context, 1, getOffenceValues()));
		((Spinner) findViewById(R.id.spinner5)).setAdapter(new IntegerSpinnerAdapter(context, 1, getDefenceValues()));
		
		// The adapter wraps selectedAbilities itself rather than a copy, so list changes made
		// elsewhere show after notifyDataSetChanged.
		adapter = new ListAdapter (context, R.layout.list_generic_view, selectedAbilities);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		
		// Prefill maps saved values to spinner positions with indexOf. Offence is stored under key
		// 3 and defence under key 2 in upgradeData, matching the keys written in onClick.
		if (data != null) {
			((EditText) findViewById(R.id.editText1)).setText(data.type);
			((EditText) findViewById(R.id.editText2)).setText(data.description);
			((Spinner) findViewById(R.id.spinner1)).setSelection(races.indexOf(data.race));
			((Spinner) findViewById(R.id.spinner4)).setSelection(getOffenceValues().indexOf(data.upgradeData.get(3)));
			((Spinner) findViewById(R.id.spinner5)).setSelection(getDefenceValues().indexOf(data.upgradeData.get(2)));
		}
	}
	
	/**
	 * Returns a fresh list on each call, so updateSpinnerDefence can remove entries without
	 * touching other callers.
	 */
	private List<Integer> getDefenceValues() {
		List<Integer> upgradeValues = new ArrayList<Integer> ();
		upgradeValues.add(0);
		upgradeValues.add(1);
		upgradeValues.add(3);
		return upgradeValues;
	}
	
	/**
	 * Same as the defence values but with 2 appended as a fourth option; a fresh list each call
	 * for the same reason.
	 */
	private List<Integer> getOffenceValues () {
		List<Integer> upgradeValues = new ArrayList<Integer> ();
		upgradeValues.add(0);
		upgradeValues.add(1);
		upgradeValues.add(3);
		upgradeValues.add(2);
		return upgradeValues;
	}

	@Override
	public void onClick(View v) {
		// Accept reads every spinner, builds the company, and opens a CompanyDataDialog; it does
		// not dismiss this dialog.
		if (v.getId() == R.id.btnAccept) {		
			String name = ((EditText) findViewById(R.id.editText1)).getText().toString();
			// An empty name shows the no-name error below; a name made only of spaces passes this
			// test.
			if (!name.equals("")) {
				// The name must not equal the type of any company the empire already has;
				// String.equals is case sensitive, so "Guard" and "guard" are both allowed.
				for (CompanyData company : MainActivity.AppWorldMemory.empire.getMemory().getCompanyData()) {
					if (company.type.equals(name)) {
						new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textCompanyNameTaken, 1651, true).show();
						return;
					}
				}
				
				// Each spinner holds boxed values whose class matches its adapter, Integer for
				// race and upgrades and String for move and zone, so these casts depend on the
				// adapters set elsewhere in this class.
				int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
				String moveType = (String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem();;
				String zone = (String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem();;
				int offence = (Integer) ((Spinner) findViewById(R.id.spinner4)).getSelectedItem();;
				int defence = (Integer) ((Spinner) findViewById(R.id.spinner5)).getSelectedItem();
				int ranged = (Integer) ((Spinner) findViewById(R.id.spinner6)).getSelectedItem();
				int armour = (Integer) ((Spinner) findViewById(R.id.spinner7)).getSelectedItem();
				List<String> abilities = new ArrayList<String> ();
				abilities.addAll(selectedAbilities);
				
				// The move type is stored as an ability too, added once even if the list already
				// holds it; the prefill loop later skips these three move names when it copies
				// saved abilities back.
				if (!abilities.contains(moveType)) abilities.add(moveType);
				
				String description = ((EditText) findViewById(R.id.editText2)).getText().toString();
				
				// The upgrade values picked in the spinners are used as indexes into
				// AppData.UPGRADES, so each spinner must only offer values inside that array.
				CompanyData companyData = CreateCompanyData.createCompanyData(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, race, name, moveType, AppData.UPGRADES[offence], AppData.UPGRADES[defence], AppData.UPGRADES[ranged], AppData.UPGRADES[armour], zone, abilities, description);
				// Upgrade keys: 3 offence, 2 defence, 4 ranged, 1 armour
				companyData.upgradeData = new HashMap<Integer, Integer> ();
				// The raw spinner values are kept as well, so a later prefill can find them again
				// with indexOf.
				companyData.upgradeData.put(3, offence);
				companyData.upgradeData.put(2, defence);
				companyData.upgradeData.put(4, ranged);
				companyData.upgradeData.put(1, armour);
				
				// This dialog is passed along, and the owner activity is forwarded because the new
				// dialog does not inherit it.
				CompanyDataDialog dialog = new CompanyDataDialog (context, 1, companyData, this);
				dialog.setOwnerActivity(getOwnerActivity());
				dialog.show();
			} else {
				new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoName, 1651, true).show();
			}
		} else if (v.getId() == R.id.btnExit) {
			dismiss();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// A race change rebuilds the move, zone and armour spinners; their new adapters then fire
		// their own selection events, which go on to rebuild the ranged and ability spinners.
		if (parent.getId() == R.id.spinner1) {
			updateSpinnerMoveType();
			updateSpinnerZone();
			updateSpinnerArmor();
		} else if (parent.getId() == R.id.spinner2) {
			updateSpinnerAbilities ();
		} else if (parent.getId() == R.id.spinner3) {
			updateSpinnerRanged();
			updateSpinnerAbilities ();
		} else if (parent.getId() == R.id.spinner4) {
			// Trace: the player picks offence, so updateOffense becomes false and the defence list
			// is rebuilt. Its new adapter fires spinner5, which sets updateDefense false and skips
			// the offence rebuild. Both flags are now false, so that second handler resets both to
			// true.
			updateOffense = false;
			
			// Skip the update triggered by the other spinner's own refresh
			if (updateDefense) updateSpinnerDefence();
			// Both flags are false only on the echo event, so resetting here readies the pair for
			// the next real pick by the player.
			if (!updateDefense && !updateOffense) {
				updateDefense = true;
				updateOffense = true;
			}
		} else if (parent.getId() == R.id.spinner5) {
			updateDefense = false;
			
			if (updateOffense) updateSpinnerOffence();
			if (!updateDefense && !updateOffense) {
				updateDefense = true;
				updateOffense = true;
			}
		} else if (parent.getId() == R.id.spinner8) {
			// Position 0 is the placeholder row; any other position toggles the named ability on
			// or off.
			String ability = (String) ((Spinner) findViewById(R.id.spinner8)).getSelectedItem();
			
			int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();;
			String moveType = (String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem();;
			
			// A new ability adapter also lands here at position 0, so every rebuild of the ability
			// list resets the picked abilities.
			if (pos == 0) {
				// First entry resets the selection to the default abilities
				selectedAbilities.clear();
				unselectableAbilities.clear();
				
				// Default abilities are added straight to the list, not through selectAbility, so
				// they lock nothing.
				if (race == 2 && moveType.equals("Footmen")) {
					selectedAbilities.add("Cave runner");
				} else if (race == 3 && moveType.equals("Footmen")) {
					selectedAbilities.add("Pathfinder");
				} else if (race == 7) {
					selectedAbilities.add("Fearless");
				} else if (race == 4) {
					selectedAbilities.add("Unliving");
				}
				
				// Saddle depends on move type plus a technology; for flying companies the
				// technology needed depends on the race.
				if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI02")) {
					selectedAbilities.add("Saddle");
				} else if (moveType.equals("Flying")) {
					if (race == 2 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "PH03")) {
						selectedAbilities.add("Saddle");
					} else if (race == 3 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "GE03")) {
						selectedAbilities.add("Saddle");
					} else if (race == 6 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WY03")) {
						selectedAbilities.add("Saddle");
					} else if (race == 7 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WI03")) {
						selectedAbilities.add("Saddle");
					} else if (race == 5) {
						// For race 5 companies, the technology needed depends on the empire's own
						// race, since both race 5 empires and race 4 empires can design them.
						if (MainActivity.AppWorldMemory.empire.getRace().race == 5 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BN03")) {
							selectedAbilities.add("Saddle");
						} else if (MainActivity.AppWorldMemory.empire.getRace().race == 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BM03")) {
							selectedAbilities.add("Saddle");
						}
					}
				}
				
				// Saved abilities go back through selectAbility, so their locks are rebuilt and
				// any that clash with a default are refused.
				if (data != null && upgrade > 0) {
					for (String string : data.abilities) {
						if (!selectedAbilities.contains(string) && !string.equals("Footmen") && !string.equals("Cavalry") && !string.equals("Flying")) {
							selectAbility (string);
						}
					}
					// One unit of the shared prefill budget is spent even if the loop restored
					// nothing.
					upgrade--;
				}
			} else {
				// Removing an ability unlocks each ability it locked, but only when no other
				// picked ability also locks it.
				if (selectedAbilities.contains(ability)) {
					selectedAbilities.remove(ability);
					
					if (ability.equals("Archer")) {
						// Example: with Archer and Pike both picked, Skirmisher and Ogre are
						// locked. Removing Archer leaves both locked, because the checks find Pike
						// still in the list.
						if (!selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider")) unselectableAbilities.remove("Ogre");
						if (!selectedAbilities.contains("Pike")) unselectableAbilities.remove("Skirmisher");
					} else if (ability.equals("Beast handler")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider")) unselectableAbilities.remove("Ogre");
					} else if (ability.equals("Corridors")) {
						// The four terrain abilities Corridors, Forested, Hills and Open lock each
						// other, so at most one can be held, and removing it frees the other
						// three.
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Hills");
						unselectableAbilities.remove("Open");
					} else if (ability.equals("Discipline")) {
						if (!selectedAbilities.contains("Fearless")) unselectableAbilities.remove("Recruit");
					} else if (ability.equals("Engineer")) {
						if (!selectedAbilities.contains("Monk") && !selectedAbilities.contains("Settler") && !selectedAbilities.contains("Ogre")) unselectableAbilities.remove("Goblin warriors");
					} else if (ability.equals("Fearless")) {
						if (!selectedAbilities.contains("Discipline")) unselectableAbilities.remove("Recruit");
					} else if (ability.equals("Forested")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Hills");
						unselectableAbilities.remove("Open");
					} else if (ability.equals("Goblin warriors")) {
						unselectableAbilities.remove("Engineer");
						unselectableAbilities.remove("Settler");
						unselectableAbilities.remove("Monk");
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider")) unselectableAbilities.remove("Ogre");
					} else if (ability.equals("Heavy armour")) {
						unselectableAbilities.remove("Deer rider");
						if (!selectedAbilities.contains("Ogre")) unselectableAbilities.remove("Spider rider");
					} else if (ability.equals("Hills")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Open");
					} else if (ability.equals("Monk")) {
						if (!selectedAbilities.contains("Engineer") && !selectedAbilities.contains("Settler") && !selectedAbilities.contains("Ogre")) unselectableAbilities.remove("Goblin warriors");
					} else if (ability.equals("Ogre")) {
						// Ogre locks five abilities. Archer and Pike stay locked while Skirmisher
						// remains, Goblin warriors stays locked while Engineer, Monk or Settler
						// remains, and Spider rider stays locked while Heavy armour remains.
						if (!selectedAbilities.contains("Skirmisher")) unselectableAbilities.remove("Archer");
						unselectableAbilities.remove("Beast handler");
						if (!selectedAbilities.contains("Engineer") && !selectedAbilities.contains("Monk") && !selectedAbilities.contains("Settler")) unselectableAbilities.remove("Goblin warriors");
						if (!selectedAbilities.contains("Skirmisher")) unselectableAbilities.remove("Pike");
						if (!selectedAbilities.contains("Heavy armour")) unselectableAbilities.remove("Spider rider");
					} else if (ability.equals("Open")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Hills");
					} else if (ability.equals("Pike")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Spider rider")) unselectableAbilities.remove("Ogre");
						if (!selectedAbilities.contains("Archer")) unselectableAbilities.remove("Skirmisher");
					} else if (ability.equals("Recruit")) {
						unselectableAbilities.remove("Discipline");
						unselectableAbilities.remove("Fearless");
					} else if (ability.equals("Settler")) {
						if (!selectedAbilities.contains("Engineer") && !selectedAbilities.contains("Monk") && !selectedAbilities.contains("Ogre")) unselectableAbilities.remove("Goblin warriors");
					} else if (ability.equals("Skirmisher")) {
						if (!selectedAbilities.contains("Ogre")) {
							unselectableAbilities.remove("Archer");
							unselectableAbilities.remove("Pike");
						}
					} else if (ability.equals("Spider rider")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike")) unselectableAbilities.remove("Ogre");
					}
				} else {
					// A pick of a locked ability ends here and is silently ignored by
					// selectAbility.
					selectAbility (ability);
				}
			}
			
			((AbilitySpinnerAdapter) ((Spinner) findViewById(R.id.spinner8)).getAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds one ability and records the abilities it rules out; callers check beforehand that the
	 * ability is not already in the list, as this method does not.
	 */
	private void selectAbility (String ability) {
		// A locked ability is refused, leaving both collections untouched.
		if (unselectableAbilities.contains(ability)) return;
		
		selectedAbilities.add(ability);
		
		// Each rule here must mirror the unlock rules in onItemSelected, or a removed ability
		// could leave its partners locked or free them too early.
		if (ability.equals("Archer")) {
			unselectableAbilities.add("Skirmisher");
			unselectableAbilities.add("Ogre");
		} else if (ability.equals("Beast handler")) {
			unselectableAbilities.add("Ogre");
		} else if (ability.equals("Corridors")) {
			unselectableAbilities.add("Forested");
			unselectableAbilities.add("Hills");
			unselectableAbilities.add("Open");
		} else if (ability.equals("Discipline")) {
			unselectableAbilities.add("Recruit");
		} else if (ability.equals("Engineer")) {
			unselectableAbilities.add("Goblin warriors");
		} else if (ability.equals("Fearless")) {
			unselectableAbilities.add("Recruit");
		} else if (ability.equals("Forested")) {
			unselectableAbilities.add("Corridors");
			unselectableAbilities.add("Hills");
			unselectableAbilities.add("Open");
		} else if (ability.equals("Goblin warriors")) {
			unselectableAbilities.add("Engineer");
			unselectableAbilities.add("Monk");
			unselectableAbilities.add("Ogre");
			unselectableAbilities.add("Settler");
		} else if (ability.equals("Heavy armour")) {
			unselectableAbilities.add("Deer rider");
			unselectableAbilities.add("Spider rider");
		} else if (ability.equals("Hills")) {
			unselectableAbilities.add("Corridors");
			unselectableAbilities.add("Forested");
			unselectableAbilities.add("Open");
		} else if (ability.equals("Monk")) {
			unselectableAbilities.add("Goblin warriors");
		} else if (ability.equals("Ogre")) {
			unselectableAbilities.add("Archer");
			unselectableAbilities.add("Beast handler");
			unselectableAbilities.add("Goblin warriors");
			unselectableAbilities.add("Pike");
			unselectableAbilities.add("Spider rider");
		} else if (ability.equals("Open")) {
			unselectableAbilities.add("Corridors");
			unselectableAbilities.add("Forested");
			unselectableAbilities.add("Hills");
		} else if (ability.equals("Pike")) {
			unselectableAbilities.add("Skirmisher");
			unselectableAbilities.add("Ogre");
		} else if (ability.equals("Recruit")) {
			unselectableAbilities.add("Discipline");
			unselectableAbilities.add("Fearless");
		} else if (ability.equals("Settler")) {
			unselectableAbilities.add("Goblin warriors");
		} else if (ability.equals("Skirmisher")) {
			unselectableAbilities.add("Archer");
			unselectableAbilities.add("Pike");
		} else if (ability.equals("Spider rider")) {
			unselectableAbilities.add("Ogre");
		}
		
		// Sorting keeps the ListView in alphabetical order, and notifying the list adapter redraws
		// it from the shared list.
		Collections.sort(selectedAbilities);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Footmen is always the first option. Race 4 gets only Footmen, while other races add Cavalry
	 * and Flying as their technologies allow.
	 */
	private void updateSpinnerMoveType () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner2);
		List<String> list = new ArrayList<String> ();
		
		list.add("Footmen");
		
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		// Cavalry, when offered, always sits at index 1, ahead of Flying.
		if (race != 4) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI01")) list.add("Cavalry");
			
			if (race == 2 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "PH02")) {
				list.add("Flying");
			} else if (race == 3 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "GE02")) {
				list.add("Flying");
			} else if (race == 5) {
				// Race 5 flying units use the technology line of the designing empire's own race,
				// race 5 or race 4.
				if (MainActivity.AppWorldMemory.empire.getRace().race == 5 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BN02")) {
					list.add("Flying");
				} else if (MainActivity.AppWorldMemory.empire.getRace().race == 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BM02")) {
					list.add("Flying");
				}
			} else if (race == 6 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WY02")) {
				list.add("Flying");
			} else if (race == 7 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WI01")) {
				list.add("Flying");
			}
		}
		
		// The new adapter triggers spinner2's selection event, which rebuilds the ability list for
		// the new move type.
		spinner.setAdapter(new CreateCompanySpinnerAdapter(context, new ArrayList<Object>(list), CreateCompanySpinnerAdapter.TYPE_MOVE));
	
		// Example: a saved Flying company with RI01 known gets the list Footmen, Cavalry, Flying,
		// so index 2; without RI01, Flying is at index 1.
		if (data != null) {
			int choice = 0;
			if (data.abilities.contains("Cavalry")) {
				choice = 1;
			} else if (data.abilities.contains("Flying")) {
				choice = 1;
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI01")) choice = 2;
			}
			spinner.setSelection(choice);
		}
	}
	
	/**
	 * Close combat is always offered; Ranged combat is offered to race 3, or to any race that
	 * knows AR01, but never to race 4.
	 */
	private void updateSpinnerZone () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner3);
		List<String> list = new ArrayList<String> ();
		
		list.add(context.getString(R.string.dCreateCompany_textCloseCombat));
		
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		if (race != 4) {
			// The labels come from string resources, while updateSpinnerRanged and
			// updateSpinnerAbilities compare the selected label with fixed English text.
			if (race == 3 || EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AR01")) list.add(context.getString(R.string.dCreateCompany_textRangedCombat));
		}
		
		spinner.setAdapter(new StringSpinnerAdapter(context, list));
		
		// A saved zone of 1 maps to close combat at index 0; any other zone selects index 1.
		if (data != null) {
			if (data.zone == 1) {
				spinner.setSelection(0);
			} else {
				spinner.setSelection(1);
			}
		}
	}
	
	/**
	 * With AM01 known, races other than 4 get 0, 1, 3 and 2; otherwise only 2 is offered.
	 */
	private void updateSpinnerArmor () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner7);
		List<Integer> list = new ArrayList<Integer> ();
		
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		if (race != 4) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AM01")) {
				list.add(0);
				list.add(1);
				list.add(3);
			}
		}
		// The value 2 is added in every case, so the armour spinner is never empty.
		list.add(2);
		
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, list));
		
		// The saved armour value sits under key 1 of upgradeData, as written in onClick.
		if (data != null) spinner.setSelection(list.indexOf(data.upgradeData.get(1)));
	}

	/**
	 * Rebuilds the defence choices from the current offence. The defence value already chosen is
	 * kept if it is still in the new list.
	 */
	private void updateSpinnerDefence () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner5);
		int value = (Integer) spinner.getSelectedItem();
		
		int offence = (Integer) ((Spinner) findViewById(R.id.spinner4)).getSelectedItem();
		List<Integer> upgradeValues = getDefenceValues();
		// Offence 0 removes defence 3 and offence 3 removes defence 0, so the list ends up as 0, 1
		// or 1, 3; offence 1 or 2 leaves all three.
		if (offence == 0) {
			upgradeValues.remove((Integer) 3);
		} else if (offence == 3) {
			upgradeValues.remove((Integer) 0);
		}
		
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, upgradeValues));
		// The remove calls cast to Integer so the object is removed, not the entry at that index.
		spinner.setSelection(upgradeValues.indexOf((Integer) value));
	}
	
	/**
	 * Mirror of updateSpinnerDefence: defence 0 drops offence 3 and defence 3 drops offence 0, and
	 * the current offence is kept where it is still listed.
	 */
	private void updateSpinnerOffence () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner4);
		int value = (Integer) spinner.getSelectedItem();
		
		int defence = (Integer) ((Spinner) findViewById(R.id.spinner5)).getSelectedItem();
		List<Integer> upgradeValues = getOffenceValues();
		if (defence == 0) {
			upgradeValues.remove((Integer) 3);
		} else if (defence == 3) {
			upgradeValues.remove((Integer) 0);
		}
		
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, upgradeValues));
		spinner.setSelection(upgradeValues.indexOf((Integer) value));
	}
	
	/**
	 * Close combat allows only ranged value 2, and Ranged combat allows 0, 1 or 3. If the zone
	 * text matches neither label, the list is left empty.
	 */
	private void updateSpinnerRanged () {
		Spinner spinner = (Spinner) findViewById(R.id.spinner6);
		List<Integer> list = new ArrayList<Integer> ();
		
		String zone = (String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem();
		// Matches fixed English text against the zone label read from the spinner.
		if (zone.equals("Close combat")) {
			list.add(2);
		} else if (zone.equals("Ranged combat")) {
			list.add(0);
			list.add(1);
			list.add(3);
		}
		
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, list));
		// Restores the saved ranged value only while the prefill budget lasts, and spends one unit
		// of it.
		if (data != null && upgrade > 0) {
			spinner.setSelection(list.indexOf(data.upgradeData.get(4)));
			upgrade--;
		}
	}

	/**
	 * Spinner adapter for the move types: the closed spinner shows plain text and the dropdown
	 * uses the shared movement row view. TYPE_MOVE is the only type defined.
	 */
	private class CreateCompanySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		static final int TYPE_MOVE = 1;
		
		private Context context;
		private List<Object> list;
		private int type;
		
		public CreateCompanySpinnerAdapter (Context context, List<Object> list, int type) {
			this.context = context;
			this.list = list;
			this.type  = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call instead of reusing convertView.
			TextView view = new TextView(context);
			view.setSingleLine(true);
			if (type == TYPE_MOVE) view.setText((String) getItem(position));
			view.setTextColor(context.getResources().getColor(R.color.black));
			return view;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only TYPE_MOVE builds a dropdown view.
			if (type == TYPE_MOVE) view = ListMethods.getMovementView (context, convertView, 4, (String) getItem(position));
			view.setBackgroundColor(context.getResources().getColor(R.color.black));
			return view;
		}
	}
	
	/**
	 * Shows the picked abilities in the ListView using the shared ability row view, reading
	 * straight from the dialog's selectedAbilities list.
	 */
	private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		private Context context;
		private List<String> list;
		
		public ListAdapter(Context context, int textViewResourceId, List<String> list) {
			super(context, textViewResourceId, list);
			this.context = context;
			this.list = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String string = list.get(position);
			
			// The row view may be recycled from convertView by ListMethods.getAbilityView.
			View view = ListMethods.getAbilityView (context, convertView, 4, string);
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View view) {
		}
	}
	
	/**
	 * Spinner adapter over the offered abilities, with the "0" placeholder at index 0. Each
	 * dropdown row is coloured by reading the dialog's two ability collections.
	 */
	private class AbilitySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		private Context context;
		private List<String> abilities;
		
		public AbilitySpinnerAdapter(Context context, List<String> abilities) {
			this.context = context;
			this.abilities = abilities;
		}

		@Override
		public int getCount() {
			return abilities.size();
		}
		
		@Override
		public Object getItem(int position) {
			return abilities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(context);
			view.setSingleLine(true);
			// The closed spinner always shows the same prompt whatever is selected, because the
			// spinner acts as a picker and the picked abilities appear in the ListView.
			view.setText("Select/remove abilities");
			view.setTextColor(context.getResources().getColor(R.color.black));
			return view;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			String string = (String) getItem(position);
			
			View viewTemp = convertView;
			
			// The placeholder row is inflated fresh each time, with its own texts, instead of
			// going through getAbilityView.
			if (position == 0) {
				viewTemp = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_generic_view, null);
				((TextView) viewTemp.findViewById(R.id.textHeader)).setText("Remove selected abilities");
				((TextView) viewTemp.findViewById(R.id.textDetails)).setText("Click here to remove all selected abilities");
				viewTemp.setBackgroundColor(context.getResources().getColor(R.color.abilityOptions));
			} else {
				viewTemp = ListMethods.getAbilityView (context, viewTemp, 4, string);
				
				// Picked status is checked first, so an ability that is both picked and locked
				// shows as picked.
				if (CreateCompanyDialog.this.selectedAbilities.contains(string)) {
					viewTemp.setBackgroundColor(context.getResources().getColor(R.color.abilitySelected));
				} else if (CreateCompanyDialog.this.unselectableAbilities.contains(string)) {
					((TextView) viewTemp.findViewById(R.id.textDetails)).setText("Ability is not compatible with selected abilities.");
					viewTemp.setBackgroundColor(context.getResources().getColor(R.color.abilityUnselectable));
				} else {
					viewTemp.setBackgroundColor(context.getResources().getColor(R.color.abilitySelectable));
				}
				((TextView) viewTemp.findViewById(R.id.textHeader)).setTextColor(context.getResources().getColor(R.color.black));
				((TextView) viewTemp.findViewById(R.id.textDetails)).setTextColor(context.getResources().getColor(R.color.black));
			}
			return viewTemp;
		}
	}
	
	/**
	 * Spinner8, in the header layout. A pick of the position already shown also reaches
	 * onItemSelected, so a picked ability can be picked again to remove it.
	 */
	public static class AbilitySpinner extends Spinner {
		public AbilitySpinner(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		/**
		 * A plain Spinner does not report a pick of the position already selected, so this
		 * override reports it itself after calling super.
		 */
		@Override
		public void setSelection(int position) {
			boolean same = position == getSelectedItemPosition();
			super.setSelection(position);
			// The listener gets this spinner as parent, so the id checks in onItemSelected route
			// the event to the spinner8 branch.
			if (same && getOnItemSelectedListener() != null) getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
	
	/**
	 * Rebuilds the list of abilities on offer from race, move type, zone and known technologies,
	 * then installs a new adapter on spinner8.
	 */
	private void updateSpinnerAbilities() {
		List<String> abilities = new ArrayList<String> ();
		
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		String moveType = (String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem();
		
		abilities.add("Cheap construction");
		abilities.add("Scout");
		abilities.add("Settler");
		
		if (race != 4) {
			// Archer is offered only when the zone label equals "Ranged combat" and never for race
			// 4.
			if (((String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem()).equals("Ranged combat")) abilities.add("Archer");
		}
		
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BT01")) abilities.add("Beast handler");
		if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI03")) abilities.add("Charge");
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SW02")) abilities.add("Corridors");
		if (race == 3 && moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SA01")) abilities.add("Deer rider");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) abilities.add("Discipline");
		if (race == 6 && moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "ET01")) abilities.add("Elephant");
		if (race != 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "EN01")) abilities.add("Engineer");
		if (race != 7 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD03")) abilities.add("Fearless");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "HU02")) abilities.add("Forested");
		if (race == 5) abilities.add("Goblin warriors");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AM04")) abilities.add("Heavy armour");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AH02")) abilities.add("Hills");
		if (race != 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SB01")) abilities.add("Marine");
		if (race == 6 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MM01")) abilities.add("Moranth munitions");
		if (race == 5 && moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "OW01")) abilities.add("Ogre");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "FA02")) abilities.add("Open");
		if (race != 2 && race != 4 && moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SP01")) abilities.add("Pike");
		if (race != 7) abilities.add("Recruit");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) abilities.add("Retarget");
		if (race != 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SW01")) abilities.add("Sapper");
		if (!moveType.equals("Flying") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "EN01")) abilities.add("Siege");
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MO01")) abilities.add("Skirmisher");
		if (race == 5 && moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "ST01")) abilities.add("Spider rider");
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) abilities.add("Tactics");
		// Windrunner is tied to a different technology for each move type, and the else-if chain
		// adds it once at most.
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW01")) {
			abilities.add("Windrunner");
		} else if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW02")) {
			abilities.add("Windrunner");
		} else if (moveType.equals("Flying") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW03")) {
			abilities.add("Windrunner");
		}
		
		// The list is sorted before the placeholder is inserted, so the placeholder stays at index
		// 0 and the real abilities start at 1.
		Collections.sort(abilities);
		// Placeholder first entry used for clearing the selection
		abilities.add(0, "0");
		
		((Spinner) findViewById(R.id.spinner8)).setAdapter(new AbilitySpinnerAdapter(context, abilities));
	}
}
