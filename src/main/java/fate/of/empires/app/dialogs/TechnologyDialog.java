/*
 * Shows a dialog for one technology with its name, picture, category, research-point cost, an
 * optional turn estimate, its description and a list of everything it unlocks. onCreate fills the
 * fixed views from the technology's data and the shared AppWorldMemory/AppLayoutMemory state, then
 * hands getListObjects' mixed list to the inner ListAdapter, which draws each row according to the
 * entry's runtime type. When the technology is currently researchable, two buttons let the player
 * make it the primary or secondary research. onClick writes that choice into the empire's research
 * state, refreshes the owning ResearchActivity and queues the removal of research events on the
 * map. A research button press therefore needs the owner activity to be a ResearchActivity, or the
 * cast in onClick fails.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ResearchActivity;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;
import static fate.of.empires.app.methods.GeneralMethods.getResearchGenerated;
import static fate.of.empires.app.methods.GeneralMethods.getResearchTotal;
import static fate.of.empires.app.methods.GeneralMethods.getResearchableTechs;
import static fate.of.empires.app.methods.ListMethods.getAbilityView;
import static fate.of.empires.app.methods.ListMethods.getBuildingDataView;
import static fate.of.empires.app.methods.ListMethods.getMovementView;
import static fate.of.empires.app.methods.ListMethods.getSquadronDataView;
import static fate.of.empires.app.methods.ListMethods.getTechnologyDataView;

/**
 * The dialog handles clicks for btnExit and both research buttons; list rows use the adapter's own
 * listener instead.
 */
public class TechnologyDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Marks list strings that name abilities. getListObjects prepends it and getView strips it by
	 * its length, so both sides must use this one field.
	 */
	private final String abilityPrefix = "ABILITY";
	
	private Context context;
	/**
	 * Cached from the technology in the constructor; onCreate, getListObjects and the adapter read
	 * its code, category and names from here.
	 */
	private TechnologyData data;
	private Technology technology;
	
	/**
	 * Keeps the context for bitmap loading and the adapter, and calls getData() once, so later
	 * changes to the technology's data object are not picked up.
	 */
	public TechnologyDialog(Context Context, Technology Technology) {
		super(Context);
		context = Context;
		technology = Technology;
		data = Technology.getData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog do not close it; btnExit or a completed research choice
		// dismisses it.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_technology);
		
		((TextView)findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		((TextView)findViewById(R.id.textHeader)).setText(data.name);
		((ImageView)findViewById(R.id.image1)).setImageBitmap(ImageMethods.getTechnologyBitmap(context, data));
		
		// Labels go to text1 and values to text2 and are shown side by side, so every appended
		// label line needs a matching value line in the same order.
		String sText1 = "Category: \nRP Cost: ";
		String sText2 = String.format("%s\n%s", data.category, technology.getResearchPoints());
		
		// The research controls in layout2 and the turn estimate appear only when
		// getResearchableTechs() contains this technology; otherwise layout2 is hidden and only
		// the category and cost rows are shown.
		boolean visible = true;
		if (!getResearchableTechs().contains(technology)) {
			visible = false;
			findViewById(R.id.layout2).setVisibility(View.GONE);
		}
		
		if (visible) {
			((TextView)findViewById(R.id.btnSetToPrimary)).setTypeface(AppLayoutMemory.textFont);
			findViewById(R.id.btnSetToPrimary).setOnClickListener(this);
			((TextView)findViewById(R.id.btnSetToSecondary)).setTypeface(AppLayoutMemory.textFont);
			findViewById(R.id.btnSetToSecondary).setOnClickListener(this);
			
			EmpireResearch empireResearch = AppWorldMemory.empire.getResearch();
			// The stored primary and secondary choices decide which buttons start out selected and
			// how much of the research output counts toward this technology.
			boolean primary = empireResearch.getPrimary() != null && empireResearch.getPrimary().equals(technology) ? true : false;
			boolean secondary = empireResearch.getSecondary() != null && empireResearch.getSecondary().equals(technology) ? true : false;
			
			// Share per slot: both slots give 0.9, primary only gives 0.7 and secondary only gives
			// 0.3. With neither slot set, no estimate is made.
			if (primary || secondary) {
				int turns = 1;
				// Share of the research output spent on this technology
				double split = 1;
				
				if (primary && secondary) {
					findViewById(R.id.btnSetToPrimary).setSelected(true);
					findViewById(R.id.btnSetToSecondary).setSelected(true);
					split = 0.9d;
				} else if (primary) {
					findViewById(R.id.btnSetToPrimary).setSelected(true);
					split = 0.7d;
				} else if (secondary) {
					findViewById(R.id.btnSetToSecondary).setSelected(true);
					split = 1 - 0.7d;
				}
				
				// Estimate the number of turns left until the technology is researched
				int rpCost = technology.getResearchPoints();
				// The first turn is paid from getResearchTotal() and counted by turns starting at
				// 1; each later turn subtracts the share of getResearchGenerated(). Example: cost
				// 200, total 40, generated 20, primary only: 200-28=172, then 14 per turn for 13
				// loops reaches -10, so turns is 14.
				rpCost -= (int) (getResearchTotal() * split);
				
				// The generated > 0 check stops the loop when no research is produced. In that
				// case rpCost stays positive and the Turns row is left out. The compound
				// subtraction truncates each result back to int.
				while (rpCost > 0 && getResearchGenerated() > 0) {
					rpCost -= getResearchGenerated() * split;
					turns++;
				}
				
				// Adds the Turns row only when the loop actually covered the cost.
				if (rpCost <= 0) {
					sText1 += "\nTurns: ";
					sText2 += "\n" + turns;
				}
			}
		}
		
		((TextView)findViewById(R.id.text1)).setText(sText1);
		((TextView)findViewById(R.id.text2)).setText(sText2);
		
		// A blank description or the "NA" marker hides layout1. Otherwise text3 scrolls inside
		// itself and keeps its scrollbar visible.
		if (data.description.equals("") || data.description.equals("NA")) findViewById(R.id.layout1).setVisibility(View.GONE);
		else {
			((TextView)findViewById(R.id.text3)).setText(data.description);
			((TextView)findViewById(R.id.text3)).setMovementMethod(new ScrollingMovementMethod());
			((TextView)findViewById(R.id.text3)).setScrollbarFadingEnabled(false);
		}
		
		// The research buttons were wired above only when visible, so btnExit is the only click
		// target that is always set.
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		((ListView)findViewById(R.id.list)).setAdapter(new ListAdapter(context, R.layout.list_generic_dialog, getListObjects()));
	}
	
	/**
	 * Builds the unlock rows in display order: raw technology codes for bonuses, projects, terrain
	 * and combat upgrades; the movement names "Cavalry" and "Flying"; prefixed ability names; and
	 * then SquadronData, BuildingData and TechnologyData records. One code can produce several
	 * rows, for example RI01 yields both its combat-upgrade code and "Cavalry".
	 */
	private List<Object> getListObjects() {
		List<Object> objects = new ArrayList<>();
		String code = data.code;
		
		// Create list of bonuses, abilities, movement types, squadrons, buildings and technologies unlocked by this technology
		
		if (code.equals("SO01") || code.equals("SO02") || code.equals("SO03") || code.equals("SO04")) {
			// The code itself is stored, and getView's SO branch turns it into the
			// population-bonus text.
			objects.add(code);
		}
		
		if (code.equals("CC01") || code.equals("CC02") || code.equals("RB01") || code.equals("RB02") || code.equals("RB03")) {
			// CC and RB codes are rendered by getView as castle/citadel and road projects.
			objects.add(code);
		}
		
		// Food codes are rendered by getView's terrain-improvement branch when they start with AH,
		// FA or HU.
		if (data.category.equals("Food") && !code.startsWith("FI")) objects.add(code);
		
		if (code.equals("RI01")) objects.add("Cavalry");
		else if (code.equals("BM02") || code.equals("BN02") || code.equals("GE02") || code.equals("PH02") || code.equals("WI01") || code.equals("WY02")) objects.add("Flying");
		
		if (code.startsWith("AM") || code.startsWith("AR") || code.startsWith("CD") || code.startsWith("MD") || code.startsWith("MW") || code.startsWith("RI") || code.startsWith("SC") || code.startsWith("SP") || code.startsWith("WE")) {
			// These prefixes match getView's combat-value branch, which reads the numeric suffix
			// as the level.
			objects.add(code);
		}
		
		// Enchantment codes are rendered by getView's KD/LS/SH branch, which reads the suffix as
		// the bonus.
		if (data.category.equals("Enchantment") && !code.startsWith("EA")) objects.add(code);
		
		// Only the first matching code adds abilities, though EN01 and MD01 add several. For MD03
		// and SP01 a failed race check falls through to later branches, which test other codes, so
		// no ability is added.
		if (code.equals("AH02")) objects.add(abilityPrefix + "Hills");
		else if (code.equals("AM04")) objects.add(abilityPrefix + "Heavy armour");
		else if (code.equals("AR01")) objects.add(abilityPrefix + "Archer");
		else if (code.equals("BT01")) objects.add(abilityPrefix + "Beast handler");
		else if (code.equals("EN01")) {
			objects.add(abilityPrefix + "Engineer");
			objects.add(abilityPrefix + "Siege");
		} else if (code.equals("ET01")) objects.add(abilityPrefix + "Elephant");
		else if (code.equals("FA02")) objects.add(abilityPrefix + "Open");
		else if (code.equals("HU02")) objects.add(abilityPrefix + "Forested");
		else if (code.equals("MD01")) {
			objects.add(abilityPrefix + "Discipline");
			objects.add(abilityPrefix + "Retarget");
			objects.add(abilityPrefix + "Tactics");
		} else if (code.equals("MD03") && AppWorldMemory.empire.getRace().race != 7) objects.add(abilityPrefix + "Fearless");
		else if (code.equals("MM01")) objects.add(abilityPrefix + "Moranth munitions");
		else if (code.equals("MO01")) objects.add(abilityPrefix + "Skirmisher");
		else if (code.equals("OW01")) objects.add(abilityPrefix + "Ogre");
		else if (code.equals("RI02")) objects.add(abilityPrefix + "Saddle");
		else if (code.equals("RI03")) objects.add(abilityPrefix + "Charge");
		else if (code.equals("RW01") || code.equals("RW02") || code.equals("RW03")) objects.add(abilityPrefix + "Windrunner");
		else if (code.equals("SA01")) objects.add(abilityPrefix + "Deer rider");
		else if (code.equals("SB01")) objects.add(abilityPrefix + "Marine");
		else if (code.equals("SP01") && AppWorldMemory.empire.getRace().race != 2) objects.add(abilityPrefix + "Pike");
		else if (code.equals("ST01")) objects.add(abilityPrefix + "Spider rider");
		else if (code.equals("SW01")) objects.add(abilityPrefix + "Sapper");
		else if (code.equals("SW02")) objects.add(abilityPrefix + "Corridors");
		
		// Adds each squadron whose technologies list contains this code. The break keeps a
		// squadron from being added twice if the code repeats.
		for (SquadronData squadronData : AppWorldMemory.data.getSquadronData().values()) {
			for (String techCode : squadronData.technologies) if (techCode.equals(code)) {
				objects.add(squadronData);
				break;
			}
		}
		
		// Adds buildings that require this code and belong to every race (race 0) or to the
		// empire's race; the break again prevents duplicates.
		for (BuildingData buildingData : AppWorldMemory.data.getBuildingData().values()) {
			for (String techCode : buildingData.techReqs) if (techCode.equals(code) && (buildingData.race == 0 || buildingData.race == AppWorldMemory.empire.getRace().race)) {
				objects.add(buildingData);
				break;
			}
		}
		
		// Keeps technologies that name this code as tech1, tech2 or tech3. RI technologies are
		// skipped when the empire's race value is 2, and the rest must be race 0 or match the
		// empire's race.
		for (TechnologyData technologyData : AppWorldMemory.data.getTechnologyData().values()) {
			if ((technologyData.code.startsWith("RI") && AppWorldMemory.empire.getRace().race == 2) || (!technologyData.tech1.equals(code) && !technologyData.tech2.equals(code) && !technologyData.tech3.equals(code))) continue;
			if (technologyData.race == 0 || technologyData.race == AppWorldMemory.empire.getRace().race) objects.add(technologyData);
		}
		
		return objects;
	}
	
	@Override
	public void onClick(View view) {
		// Exit dismisses the dialog. Either research button stores the choice first and dismisses
		// only when the other slot is already filled.
		if (view.getId() == R.id.btnExit) dismiss();
		else if (view.getId() == R.id.btnSetToPrimary || view.getId() == R.id.btnSetToSecondary) {
			EmpireResearch empireResearch = AppWorldMemory.empire.getResearch();
			
			if (view.getId() == R.id.btnSetToPrimary) {
				// Once both slots are set, the dialog waits 250 ms on this thread and dismisses.
				// The code below still runs after dismiss().
				empireResearch.setPrimary(technology);
				if (empireResearch.getSecondary() != null) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dismiss();
				}
			} else {
				empireResearch.setSecondary(technology);
				if (empireResearch.getPrimary() != null) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dismiss();
				}
			}
			
			// Records the technology in the empire's technology list only once, so pressing a
			// button again adds no duplicate.
			if (!empireResearch.getTechnologies().contains(technology)) empireResearch.getTechnologies().add(technology);
			((ResearchActivity)getOwnerActivity()).updateView();
			// Marks the pressed button as selected; the other button keeps whatever selection it
			// already had.
			if (!view.isSelected()) view.setSelected(true);
			
			// removeButtonTypes is a static collection shared with MapActivity, so both
			// research-event types are queued for removal from the map.
			MapActivity.removeButtonTypes.add(AppData.EVENT_NEW_RESEARCH);
			MapActivity.removeButtonTypes.add(AppData.EVENT_NO_RESEARCH);
		}
	}
	
	/**
	 * Keeps its own reference to the list given to ArrayAdapter and reads rows from it by
	 * position.
	 */
	private class ListAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
		
		private Context context;
		private List<Object> list;
		
		public ListAdapter(Context context, int layoutId, List<Object> objects) {
			super(context, layoutId, objects);
			this.context = context;
			list = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is handed to the ListMethods helpers for reuse, while the plain-code
			// branch below always inflates a new row.
			View rowView = convertView;
			int mode = 4;
			// The value -1 means unset. At the end of the plain-code branch an icon id wins over a
			// graphic id, and with neither set the image is left unchanged.
			int graphicId = -1;
			int iconId = -1;
			String headerText = "";
			String detailsText = "";
			
			Map<String, TechnologyData> allTechData = AppWorldMemory.data.getTechnologyData();
			Object object = list.get(position);
			
			if (object instanceof SquadronData) {
				SquadronData squadronData = (SquadronData)object;
				rowView = getSquadronDataView(context, rowView, mode, 1, squadronData);
				
				TextView textHeader = ((TextView) rowView.findViewById(R.id.textHeader));
				textHeader.setText("New squadron: " + textHeader.getText());
				
				// Lists the other required technologies by name, skipping this one and any code
				// missing from the map. Example: [this code, X] becomes ", NameOfX", and
				// replaceFirst drops the leading separator.
				if (squadronData.technologies.size() > 1) {
					String text = "";
					for (String code : squadronData.technologies) {
						if (code.equals(data.code) || !allTechData.containsKey(code)) continue;
						text += String.format(", %s", allTechData.get(code).name);
					}
					
					text = text.replaceFirst(", ", "");
					TextView textDetails = ((TextView) rowView.findViewById(R.id.textDetails));
					textDetails.setText(String.format("%s\nAlso requires: %s", textDetails.getText(), text));
				}
			}
			
			if (object instanceof BuildingData) {
				BuildingData buildingData = (BuildingData)object;
				rowView = getBuildingDataView(context, rowView, mode, buildingData);
				
				TextView textHeader = ((TextView) rowView.findViewById(R.id.textHeader));
				textHeader.setText("New building: " + textHeader.getText());
				
				if (buildingData.techReqs.size() > 1) {
					String text = "";
					for (String code : buildingData.techReqs) {
						if (code.equals(data.code) || !allTechData.containsKey(code)) continue;
						text += String.format(", %s", allTechData.get(code).name);
					}
					
					text = text.replaceFirst(", ", "");
					TextView textDetails = ((TextView) rowView.findViewById(R.id.textDetails));
					textDetails.setText(String.format("%s\nAlso requires: %s", textDetails.getText(), text));
				}
			} else if (object instanceof TechnologyData) {
				TechnologyData tech = (TechnologyData)object;
				rowView = getTechnologyDataView(context, rowView, mode, tech);
				
				TextView textHeader = ((TextView) rowView.findViewById(R.id.textHeader));
				textHeader.setText("New research: " + textHeader.getText());
				
				String text = "";
				if (!tech.tech1.equals(data.code) && !tech.tech1.equals("NA") && allTechData.containsKey(tech.tech1)) {
					text += String.format(", %s", allTechData.get(tech.tech1).name);
				}
				
				if (!tech.tech2.equals(data.code) && !tech.tech2.equals("NA") && allTechData.containsKey(tech.tech2)) {
					text += String.format(", %s", allTechData.get(tech.tech2).name);
				}
				
				if (!tech.tech3.equals(data.code) && !tech.tech3.equals("NA") && allTechData.containsKey(tech.tech3)) {
					text += String.format(", %s", allTechData.get(tech.tech3).name);
				}
				
				// With no other prerequisite the text becomes "Nothing", which replaceFirst leaves
				// unchanged.
				if (text.equals("")) text = "Nothing";
				text = text.replaceFirst(", ", "");
				((TextView) rowView.findViewById(R.id.textDetails)).setText(String.format("Also requires: %s", text));
			} else if (object instanceof String) {
				String string = (String)object;
				
				// These two strings come only from the movement step of getListObjects.
				if (string.equals("Cavalry") || string.equals("Flying")) {
					rowView = getMovementView(context, rowView, mode, string);
					TextView textHeader = ((TextView) rowView.findViewById(R.id.textHeader));
					textHeader.setText("New movement type: " + textHeader.getText());
				} else if (string.startsWith(abilityPrefix)) {
					// Removes the prefix to recover the ability name, for example "ABILITYPike"
					// becomes "Pike".
					String abilityText = string.substring(abilityPrefix.length());
					rowView = getAbilityView(context, rowView, mode, abilityText);
					TextView textHeader = ((TextView) rowView.findViewById(R.id.textHeader));
					textHeader.setText("New ability: " + textHeader.getText());
					
					// For RW02 and RW03 the Windrunner row gets extra text about which units may
					// use it; RW01 keeps the helper's text as it is.
					if (abilityText.equals("Windrunner") && (data.code.equals("RW02") || data.code.equals("RW03"))) {
						String extra = null;
						
						if (data.code.equals("RW02")) extra = " Now available to cavalry.";
						else if (data.code.equals("RW03")) extra = " Now available to flying.";
						
						TextView textDetails = ((TextView) rowView.findViewById(R.id.textDetails));
						textDetails.setText(String.format("%s%s", textDetails.getText(), extra));
					}
				} else {
					// Raw codes have no helper view, so a fresh generic row is inflated without a
					// parent and filled by the branches below.
					rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_generic_dialog, null);
					
					// Every SO level gives the same 25% bonus; only SO01's text names corruption
					// outside the capital instead of a percentage increase.
					if (string.startsWith("SO")) {
						if (string.equals("SO01")) {
							int bonus = 25;
							iconId = 1440;
							headerText = "New bonus: Increased maximum population";
							detailsText = String.format("+%d%% bonus to maximum population in all settlements. Will also add corruption from each settlement excl. the capital.", bonus);
						} else if (string.equals("SO02")) {
							int bonus = 25;
							iconId = 1440;
							headerText = "New bonus: Increased maximum population";
							detailsText = String.format("+%d%% bonus to maximum population in all settlements. The corruption from settlements is increased with +%d%%.", bonus, bonus);
						} else if (string.equals("SO03")) {
							int bonus = 25;
							iconId = 1440;
							headerText = "New bonus: Increased maximum population";
							detailsText = String.format("+%d%% bonus to maximum population in all settlements. The corruption from settlements is increased with +%d%%.", bonus, bonus);
						} else if (string.equals("SO04")) {
							int bonus = 25;
							iconId = 1440;
							headerText = "New bonus: Increased maximum population";
							detailsText = String.format("+%d%% bonus to maximum population in all settlements. The corruption from settlements is increased with +%d%%.", bonus, bonus);
						}
					} else if (string.startsWith("CC")) {
						if (string.equals("CC01")) {
							iconId = 1010;
							headerText = "New project: Build castle";
							detailsText = "Engineers can now upgrade watchtowers to castles.";
						} else if (string.equals("CC02")) {
							iconId = 1020;
							headerText = "New project: Build citadel";
							detailsText = "Engineers can now upgrade castles to citadels.";
						}
					} else if (string.startsWith("RB")) {
						// Each road level sets its own level and movement reduction, for example
						// RB02 gives "level 2 roads ... with 4 MP". All levels share icon 1620.
						int movementCost = -1;
						int roadLevel = -1;
						
						if (string.equals("RB01")) {
							movementCost = 3;
							roadLevel = 1;
							headerText = "New project: Build road";
						} else if (string.equals("RB02")) {
							movementCost = 4;
							roadLevel = 2;
							headerText = "Improved project: Build road";
						} else {
							headerText = "Improved project: Build road";
							if (string.equals("RB03")) {
								movementCost = 5;
								roadLevel = 3;
							}
						}
						
						iconId = 1620;
						detailsText = String.format("Engineers can now build level %d roads, decreasing movement cost in sectors with %d MP.", roadLevel, movementCost);
					} else if (string.startsWith("AH") || string.startsWith("FA") || string.startsWith("HU")) {
						// The terrain level is the numeric suffix plus one, so FA02 allows level
						// 3. Integer.parseInt throws if the suffix is not a number.
						int level = Integer.parseInt(string.substring(2)) + 1;
						String terrains = "";
						
						if (string.startsWith("AH")) terrains = "Broken Cave, Broken Ground and Hills";
						else if (string.startsWith("FA")) terrains = "Open Cave, Oasis and Plains";
						else if (string.startsWith("HU")) terrains = "Forest and Forest Cave";
						
						headerText = "Improve terrain";
						graphicId = 5330;
						detailsText = String.format("The following terrains can now be improved to level %d: %s.", level, terrains);
					} else if (string.startsWith("AM") || string.startsWith("AR") || string.startsWith("CD") || string.startsWith("MD") || string.startsWith("MW") || string.startsWith("RI") | string.startsWith("SC") || string.startsWith("SP") || string.startsWith("WE")) {
						// Here the suffix is the level itself and selects a value from each table.
						// Levels outside 1 to 9 leave the value at 0; for example AM04 gives a
						// maximum armour of 10.
						int level = Integer.parseInt(string.substring(2));
						int value = 0;
						
						if (string.startsWith("AM")) {
							if (level == 1) value = 5;
							else if (level == 2) value = 7;
							else if (level == 3) value = 9;
							else if (level == 4) value = 10;
							else if (level == 5) value = 12;
							else if (level == 6) value = 13;
							else if (level == 7) value = 15;
							else if (level == 8) value = 18;
							else if (level == 9) value = 20;
							headerText = "Armour value";
							detailsText = String.format("Increases max armour value to %d.", value);
						} else if (string.startsWith("AR")) {
							if (level == 1) value = 7;
							else if (level == 2) value = 8;
							else if (level == 3) value = 9;
							else if (level == 4) value = 10;
							else if (level == 5) value = 11;
							else if (level == 6) value = 12;
							else if (level == 7) value = 13;
							else if (level == 8) value = 14;
							else if (level == 9) value = 15;
							headerText = "Ranged combat value";
							detailsText = String.format("Increases max ranged value to %d for companies.", value);
						} else if (string.startsWith("CD")) {
							if (level == 1) value = 10;
							else if (level == 2) value = 11;
							else if (level == 3) value = 12;
							else if (level == 4) value = 13;
							else if (level == 5) value = 14;
							else if (level == 6) value = 16;
							else if (level == 7) value = 17;
							else if (level == 8) value = 18;
							else if (level == 9) value = 20;
							headerText = "Close combat value";
							detailsText = String.format("Increases max defensive value to %d for %s.", value, WorldData.race[4]);
						} else if (string.startsWith("MD")) {
							// MD levels 1 to 3 each add +2 offensive and +2 defensive; any other
							// level shows +0.
							int valueOff = 0;
							int valueDef = 0;
							
							if (level == 1 || level == 2 || level == 3) {
								valueOff = 2;
								valueDef = 2;
							}

                            headerText = "Close combat values";
							detailsText = String.format("Increases max offensive value with %+d and max defensive value with %+d.", valueOff, valueDef);
						} else if (string.startsWith("MW")) {
							// MW levels 1 to 3 add +5 armour; any other level shows +0.
							value = 5;
							if (level != 1 && level != 2 && level != 3) value = 0;
							headerText = "Armour value";
							detailsText = String.format("Increases max armour value with %+d.", value);
						} else if (string.startsWith("RI")) {
							int valueOff = 0;
							int valueDef = 0;
							
							if (level == 1) {
								valueOff = 10;
								valueDef = 10;
							} else if (level == 2) {
								valueOff = 11;
								valueDef = 11;
							} else if (level == 3) {
								valueOff = 12;
								valueDef = 12;
							} else if (level == 4) {
								valueOff = 13;
								valueDef = 13;
							} else if (level == 5) {
								valueOff = 14;
								valueDef = 14;
							} else if (level == 6) {
								valueOff = 16;
								valueDef = 16;
							} else if (level == 7) {
								valueOff = 17;
								valueDef = 17;
							} else if (level == 8) {
								valueOff = 18;
								valueDef = 18;
							} else if (level == 9) {
								valueOff = 20;
								valueDef = 20;
							}
							
							headerText = "Close combat values";
							detailsText = String.format("Increases max offensive value to %d and max defensive value to %d for cavalry.", valueOff, valueDef);
						} else if (string.startsWith("SC")) {
							int max = 0;
							if (level == 1) max = 10;
							else if (level == 2) max = 11;
							else if (level == 3) max = 12;
							else if (level == 4) max = 13;
							else if (level == 5) max = 14;
							else if (level == 6) max = 16;
							else if (level == 7) max = 17;
							else if (level == 8) max = 18;
							else if (level == 9) max = 20;
							headerText = "Close combat value";
							detailsText = String.format("Increases max offensive value to %d for %s.", max, WorldData.race[4]);
						} else if (string.startsWith("SP")) {
							int max = 0;
							if (level == 1) max = 10;
							else if (level == 2) max = 11;
							else if (level == 3) max = 12;
							else if (level == 4) max = 13;
							else if (level == 5) max = 14;
							else if (level == 6) max = 16;
							else if (level == 7) max = 17;
							else if (level == 8) max = 18;
							else if (level == 9) max = 20;
							headerText = "Close combat value";
							detailsText = String.format("Increases max defensive value to %d.", max);
						} else if (string.startsWith("WE")) {
							int max = 0;
							if (level == 1) max = 10;
							else if (level == 2) max = 11;
							else if (level == 3) max = 12;
							else if (level == 4) max = 13;
							else if (level == 5) max = 14;
							else if (level == 6) max = 16;
							else if (level == 7) max = 17;
							else if (level == 8) max = 18;
							else if (level == 9) max = 20;
							headerText = "Close combat value";
							detailsText = String.format("Increases max offensive value to %d.", max);
						}
						
						// All combat-value rows share one icon, whichever prefix matched.
						iconId = 1230;
					} else if (string.startsWith("KD") || string.startsWith("LS") || string.startsWith("SH")) {
						String text = "";
						
						if (string.startsWith("KD")) {
							headerText = "Close combat values";
							text = "offensive and defensive";
						} else if (string.startsWith("LS")) {
							headerText = "Ranged combat value";
							text = "ranged";
						} else if (string.startsWith("SH")) {
							headerText = "Armour value";
							text = "armour";
						}
						
						// The suffix is shown as a signed enchantment bonus, for example SH02
						// gives "+2".
						int bonus = Integer.parseInt(string.substring(2));
						iconId = 1230;
						detailsText = String.format("Increases %s enchantment bonus to %+d.", text, bonus);
					}
					
					// A numbered icon is loaded through ImageMethods, while a graphic id is looked
					// up in the shared map-graphics cache.
					if (iconId != -1) ((ImageView) rowView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, iconId));
					else if (graphicId != -1) ((ImageView) rowView.findViewById(R.id.icon1)).setImageBitmap(AppLayoutMemory.mapGraphics.get(graphicId));
					((TextView) rowView.findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.textFont);
					((TextView) rowView.findViewById(R.id.textHeader)).setText(headerText);
					((TextView) rowView.findViewById(R.id.textDetails)).setText(detailsText);
				}
			}
			
			// Setting a listener makes the row clickable, and because the handler is empty a tap
			// does nothing.
			rowView.setOnClickListener(this);
			return rowView;
		}
		
		@Override
		public void onClick(View view) {
		}
	}
}
