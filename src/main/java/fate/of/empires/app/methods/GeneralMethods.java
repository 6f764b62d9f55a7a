/*
 * Static helpers for the app layer that read and change the game state held in
 * MainActivity.AppWorldMemory (world, current empire, data tables, selected indexes and leader id)
 * and the options in MainActivity.AppLayoutMemory. Lookups find empires, armies, fleets,
 * settlements and leaders by id or by the stored selection index, and return null when nothing
 * matches. Game rules computed here include the victory check, research per turn, terrain movement
 * cost, researchable technologies and loyalty level. The auto-management methods pick a farm
 * improvement sector or an obsolete building to upgrade and write the choice back onto the
 * settlement, while the dialog builders turn season and weather state into TextDialog instances.
 */
package fate.of.empires.app.methods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.nation.game.process.construction.BuildData;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LoyaltyData;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralMethods 
{	
	/**
	 * Log tag shared by every Log.d call in this class.
	 */
	private static final String TAG = "GeneralMethods";
	
	public static void addButtonAnimation(Activity activity, int id) 
	{
		// Resolves the view in the activity's current layout and delegates; the id must exist
		// there, because the overload calls startAnimation on the view directly.
		addButtonAnimation(activity.findViewById(id));
	}
	
	// Button animation
	public static void addButtonAnimation(View view) 
	{
		// Fades from fully opaque to half opacity over 500 ms, then REVERSE mode fades back,
		// repeating forever, so the view pulses with a one second cycle until its animation is
		// cleared.
		Animation anim = new AlphaAnimation(1.0f, 0.5f);
		anim.setDuration((long)500);
		anim.setInterpolator(new LinearInterpolator()); 
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(anim);
	}
	
	// Check victory conditions
	public static Point checkVictoryConditions() 
	{
		// Returns a Point whose x is the winning empire id and y the condition met (1 Dominator, 2
		// Sole survivor, 3 Head of the pack, 4 Lord of the realms), or null. Only enabled
		// conditions are tried, in that order, and the first that holds returns at once. Only
		// active empires of type 1 take part.
		Log.d(TAG, "Checking victory conditions");

		// -1 means no winner yet; each of the first two checks either returns or leaves it back at
		// -1, so the next check starts clean.
		int winnerId = -1;
		List<Empire> empires = MainActivity.AppWorldMemory.world.getEmpires();
		List<Integer> victoryConditions = MainActivity.AppWorldMemory.world.getVictoryConditions();
		
		// Dominator holds only when exactly one type 1 empire is still active: a second match
		// resets the winner and stops. Example: empires 3 and 7 active gives false; only 3 active
		// gives Point(3, 1).
		if (victoryConditions.contains(1)) {
			Log.d(TAG, "Checking Dominator");
			
			for (Empire empire : empires) {
				if (empire.getType() == 1 && empire.isActive()) {
					if (winnerId != -1) {
						Log.d(TAG, "Victory condition is false");
						winnerId = -1;
						break;
					}
					else {
						winnerId = empire.getId();
					}
				}
			}
			
			if (winnerId != -1) {
				Empire empire = getEmpire(winnerId);
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", empire.getName(), empire.getId()));
				
				return new Point(winnerId, 1);
			}
		}
				
		if (victoryConditions.contains(2)) {
			Log.d(TAG, "Checking Sole survivor");

			empireLoop:
			for (Empire empire : empires) {
				// Sole survivor holds when exactly one such empire has a settlement with an
				// Emperor leader. Breaking settlementLoop counts an empire once even with several
				// Emperors, while a second empire with one resets the winner and abandons the
				// whole search.
				if (empire.getType() == 1 && empire.isActive() && empire.hasSettlements()) {
					settlementLoop:
					for (Settlement s : empire.getSettlements()) {
						if (s.hasLeaders()) {
							for (Leader leader : s.getLeaders()) {
								if (leader.getData().type.equals("Emperor")) {
									if (winnerId != -1) {
										Log.d(TAG, "Victory condition is false");
										winnerId = -1;
										break empireLoop;
									}
									else {
										winnerId = empire.getId();
										break settlementLoop;
									}
								}
							} 
						}
					}
				}
			}
			
			if (winnerId != -1) {
				Empire empire = getEmpire(winnerId);
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", empire.getName(), empire.getId()));
				
				return new Point(winnerId, 2);
			}
		}
		
		// Pairs of (empire id, total population) for active type 1 empires with population above
		// zero; built once and shared by conditions 3 and 4.
		List<Point> popList = new ArrayList<Point>();
		
		if (victoryConditions.contains(3) || victoryConditions.contains(4)) {
			for (Empire empire : empires) {
				if (empire.getType() == 1 && empire.isActive()) {
					int pop = EmpireMethods.getTotalPopulation(empire);
					
					if (pop > 0) {
						popList.add(new Point(empire.getId(), pop));
					}
				}
			}

			// Rank empires by population (decreasing order)
			Collections.sort(popList, new Comparator<Point>() {
			    @Override
			    public int compare(Point object1, Point object2) 
			    {
			        // Orders by population ascending; the reverse that follows puts the largest
			        // population at index 0. Because the sort is stable, empires with equal
			        // population end up in the opposite of their world order.
			        return ((Integer)object1.y).compareTo((Integer)object2.y);
			    }
			});
			
			Collections.reverse(popList);
		}
		
		if (victoryConditions.contains(3)) {
			Log.d(TAG, "Checking Head of the pack");
			
			for (Point point : popList) {
				// Only logs the ranking.
				Empire empire = getEmpire(point.x);
				Log.d(TAG, String.format("Empire %s (%d) has %d pop", empire.getName(), empire.getId(), point.y));
			}
			
			// The leader must have at least three times the population of the runner-up. For
			// example, 900 against 300 gives a ratio of 3.0, which wins. With no runner-up left,
			// the leader is measured against a runner-up of no people, and wins.
			Point runnerUp = popList.size() > 1 ? popList.get(1) : new Point(popList.get(0).x, 0);
			// get(0) needs at least one ranked empire. Dividing doubles by a zero runner-up gives
			// positive infinity rather than an exception, which passes the 3.0 test.
			double ratio = (double)popList.get(0).y / (double)runnerUp.y;
			
			Empire empire1 = getEmpire(popList.get(0).x);
			// Used only for the log; with no runner-up it is the leader itself.
			Empire empire2 = getEmpire(runnerUp.x);
			
			Log.d(TAG, String.format("Empire %s (%d) has %.2f%% times the population of empire %s (%d)", 
					empire1.getName(), empire1.getId(), ratio, empire2.getName(), empire2.getId()));
			
			// Example: 900 against 400 gives 2.25, so the condition fails and the next one is
			// tried.
			if (ratio >= 3.0) {
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", empire1.getName(), empire1.getId()));
				
				return new Point(empire1.getId(), 3);
			}
			else {
				Log.d(TAG, "Victory condition is false");				
			}
		}
				
		if (victoryConditions.contains(4)) {
			Log.d(TAG, "Checking Lord of the realms");

			// The world population counts only ranked empires, so inactive empires and those with
			// no people do not dilute the shares.
			int worldPopulation = 0;
			
			for (Point point : popList) {
				worldPopulation += point.y;
			}

			for (Point point : popList) {
				// Example: 650 out of 1000 gives 0.65 and wins. Since shares sum to 1, at most one
				// empire can reach 0.65, so list order does not change the result; an empty list
				// skips the loop and the condition is false.
				double ratio = (double)point.y / (double)worldPopulation;
			
				Empire empire = getEmpire(point.x);
			
				Log.d(TAG, String.format("Empire %s (%d) has %.2f%% of total population", empire.getName(), empire.getId(), ratio * 100));
			
				if (ratio >= 0.65) {
					Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", empire.getName(), empire.getId()));
					return new Point(empire.getId(), 4);
				}
			}
		
			Log.d(TAG, "Victory condition is false");
		}
				
		// No enabled condition held.
		return null;
	}

	/**
	 * Maps a race name to its index 0 to 8 in WorldData.race, or -1 if none matches; the first
	 * equal entry wins, and race must not be null because equals is called on it.
	 */
	public static int convertRaceStringToInt(String race) 
	{
		if (race.equals(WorldData.race[0])) {
			return 0;
		}
		else if (race.equals(WorldData.race[1])) {
			return 1;
		}
		else if (race.equals(WorldData.race[2])) {
			return 2;
		}
		else if (race.equals(WorldData.race[3])) {
			return 3;
		}
		else if (race.equals(WorldData.race[4])) {
			return 4;
		}
		else if (race.equals(WorldData.race[5])) {
			return 5;
		}
		else if (race.equals(WorldData.race[6])) {
			return 6;
		}
		else if (race.equals(WorldData.race[7])) {
			return 7;
		}
		else if (race.equals(WorldData.race[8])) {
			return 8;
		}
		
		return -1;
	}
	
	/**
	 * Resolves the empire by id and then delegates, so unlike the one-argument overload this can
	 * reach armies of any empire, not only the current one.
	 */
	public static Army getArmy(int empireId, int armyId) {
		Empire empire = getEmpire(empireId);
		
		return EmpireMethods.getArmy(empire, armyId); 
	}
	
	/**
	 * Searches only the current empire's armies and returns the first with the id, or null.
	 */
	public static Army getArmy(int id) 
	{
		for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
			if (army.getId() == id) {
				return army;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the army at the stored selection index, or null when the index is out of range, for
	 * example -1 or an index left over after armies were removed.
	 */
	public static Army getArmy() 
	{
		if (MainActivity.AppWorldMemory.indexArmy >= 0 && MainActivity.AppWorldMemory.indexArmy < MainActivity.AppWorldMemory.empire.getArmies().size()) {
			return MainActivity.AppWorldMemory.empire.getArmies().get(MainActivity.AppWorldMemory.indexArmy);	
		}
		else {
			return null;
		}
	}
	
	/**
	 * Matches on the data's name field rather than on the map key, scanning every value; returns
	 * null when no name equals the code.
	 */
	public static BuildingData getBuildingData(String code) 
	{
		for (BuildingData buildingData : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
			if (buildingData.name.equals(code)) {
				return buildingData;
			}
		}
	
		return null;
	}
	
	/**
	 * Company data held in the empire's own memory, matched on race and type, takes precedence;
	 * otherwise the global table is read with the key race name, comma, code, for example
	 * WorldData.race[2] + "," + code for race 2. Map.get yields null if that key is absent.
	 */
	public static CompanyData getCompanyData(Empire empire, int race, String code) 
	{
		for (CompanyData companyData : empire.getMemory().getCompanyData()) {
			if (companyData.race == race && companyData.type.equals(code)) {
				return companyData;
			}
		}
				
		return MainActivity.AppWorldMemory.data.getCompanyData().get(String.format("%s,%s", WorldData.race[race], code));
	}
	
	/**
	 * Flying wins over Cavalry when a company has both abilities; anything with neither counts as
	 * Footmen.
	 */
	public static String getCompanyMovement(CompanyData companyData) 
	{
		if (companyData.abilities.contains("Flying")) {
			return "Flying";
		}
		else if (companyData.abilities.contains("Cavalry")) {
			return "Cavalry";
		}
		else {
			return "Footmen";
		}
	}
		
	/**
	 * Keeps the current empire's remembered empires of type 1 whose live empire, looked up by the
	 * same id, is still active.
	 */
	public static List<MemoryEmpire> getDiplomacyEmpires() 
	{
		List<MemoryEmpire> list = new ArrayList<MemoryEmpire>();
		
		for (MemoryEmpire memoryEmpire : MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires()) {
			if (memoryEmpire.getType() == 1) {
				if (getEmpire(memoryEmpire.getId()).isActive()) {
					list.add(memoryEmpire);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Linear search of all world empires; null when the id is unknown.
	 */
	public static Empire getEmpire(int id) 
	{
		for (Empire empire : MainActivity.AppWorldMemory.world.getEmpires()) {
			if (empire.getId() == id) {
				return empire;
			}
		}
		
		return null;
	}
	
	/**
	 * Like the army overload, this reaches fleets of any empire through EmpireMethods.
	 */
	public static Fleet getFleet(int empireId, int fleetId) {
		Empire empire = getEmpire(empireId);
		
		return EmpireMethods.getFleet(empire, fleetId); 
	}
	
	/**
	 * Searches only the current empire's fleets; null when none has the id.
	 */
	public static Fleet getFleet(int id) 
	{
		for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets()) {
			if (fleet.getId() == id) {
				return fleet;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the fleet at the stored selection index, or null when the index is out of range.
	 */
	public static Fleet getFleet() 
	{
		if (MainActivity.AppWorldMemory.indexFleet >= 0 && MainActivity.AppWorldMemory.indexFleet < MainActivity.AppWorldMemory.empire.getFleets().size()) {
			return MainActivity.AppWorldMemory.empire.getFleets().get(MainActivity.AppWorldMemory.indexFleet);	
		}
		else {
			return null;
		}
	}
	
	/**
	 * Finds a leader with the given id anywhere in the current empire and returns the first found,
	 * or null. Within each army, its own leaders are checked before its company leaders.
	 */
	public static Leader getLeader(int id) 
	{
		for (Settlement set : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (set.hasLeaders()) {
				for (Leader leader : set.getLeaders()) {
					if (leader.getId() == id) {
						return leader;
					}
				}
			}
		}
		
		// Leaders are searched in settlements first, then among army leaders, then among company
		// leaders, then among fleet leaders.
		if (MainActivity.AppWorldMemory.empire.hasArmies()) {
			for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
			
				if (army.hasLeaders()) {
					for (Leader leader : army.getLeaders()) {
						if (leader.getId() == id) {
							return leader;
						}
					}
				}
			
				for (Company cmp : army.getCompanies()) {
					if (cmp.hasLeader()) {
						if (cmp.getLeader().getId() == id) {
							return cmp.getLeader();
						}
					}
				}
			}
		}
		
		if (MainActivity.AppWorldMemory.empire.hasFleets()) {
			for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets()) {
				if (fleet.hasLeaders()) {
					for (Leader leader : fleet.getLeaders()) {
						if (leader.getId() == id) {
							return leader;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	public static Leader getLeader() 
	{
		// Uses the leader id stored as the current selection.
		return getLeader(MainActivity.AppWorldMemory.idLeader);
	}
	
	/**
	 * Returns the highest level i whose required loyalty is at most the given loyalty, assuming
	 * the table is ascending. If the table were {0, 20, 50}, loyalty 30 finds 50 > 30 at i = 2 and
	 * returns 1; loyalty 10 returns 0; loyalty 60 returns 2. Index 0 is never compared, so any
	 * value below the first real threshold maps to level 0.
	 */
	public static int getLoyaltyLevel(int loyalty) 
	{
		for (int i = 1; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
			if (LoyaltyData.loyaltyRequiredLevel[i] > loyalty) {
				return i - 1;
			}
		}
		
		return LoyaltyData.loyaltyRequiredLevel.length - 1;
	}
	
	public static List<Integer> getRaceList(Context context) 
	{
		List<Integer> races = new ArrayList<Integer>();
		
		// A new mutable list each call, holding 2 to 7 in order; the context argument is not read.
		races.add(2);
		races.add(3);
		races.add(4);
		races.add(5);
		races.add(6);
		races.add(7);
		
		return races;
	}
	
	public static List<Integer> getReligionList(Context context) 
	{
		List<Integer> religions = new ArrayList<Integer>();
		
		// A new mutable list each call with the fixed values 1, 3, 4, 6, 7, 8 and 9; the context
		// argument is not read.
		religions.add(1);
		religions.add(3);
		religions.add(4);
		religions.add(6);
		religions.add(7);
		religions.add(8);
		religions.add(9);
		
		return religions;
	}
	
	public static List<Technology> getResearchableTechs() 
	{
		// Combines the empire's unfinished technologies with tree entries it could start now:
		// own-race or race 0 entries, not yet researched, whose three prerequisites are all found.
		// Duplicates are filtered with List.contains, which relies on Technology's equals.
		List<Technology> technologies = new ArrayList<Technology>();
		
		// Add all technologies that are not yet complete
		for (Technology t : MainActivity.AppWorldMemory.empire.getResearch().getTechnologies()) {
			if (!t.isComplete()) {
				technologies.add(t);
			}
		}
		
		// Technology tree
		for (TechnologyData techData : MainActivity.AppWorldMemory.data.getTechnologyData().values()) {
			// Exclude racial techs belonging to other races
    		if (techData.race != 0 && techData.race != MainActivity.AppWorldMemory.empire.getRace().race) {
    			continue;
    		}
    			
    		// Exclude any techs already researched
    		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, techData.code)) {
    			continue;
    		}
    			
    		// Exclude any techs not matching the 1st, 2nd or 3rd level tech requirements
			if (!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, techData.tech1) || 
				!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, techData.tech2) ||
				!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, techData.tech3)) {
				continue;
			}

    		// Race 2 cannot research RI01
    		if (MainActivity.AppWorldMemory.empire.getRace().race == 2 && techData.code.equals("RI01")) {
    			continue;
    		}

    		// A fresh entry carries the full cost and is not complete.
    		Technology technology = new Technology(techData, techData.cost, false);
		
    		if (!technologies.contains(technology)) {
    			technologies.add(technology);
    		}
    	}
		
		return technologies;
	}

	public static int getResearchGenerated() 
	{
		// Per settlement that is not an outpost: base research for its type plus each research
		// building's ability value times its count, then a loyalty bonus on that sum. Example:
		// base 4 plus a building giving 2 three times is 10; an effect of 0.05 gives 0.5,
		// truncated to 0 and raised to 1, so the settlement adds 11.
		int total = 0;
		
		for (Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (SettlementMethods.isOutpost(s)) {
				continue;
			}

			// base research
			int settlementResearch = WorldData.researchPoints[s.getTypeInt()];			
			
			// research from buildings
			int buildingsResearch = 0;
			
			if (s.hasBuildings()) {
				for (Building b : s.getBuildings()) {
					if (b.getData().abilities.containsKey("Research")) {
						buildingsResearch += (b.getData().abilities.get("Research") * b.getNumber()); 
					}
				}
			}
		
			settlementResearch += buildingsResearch;
			
			int	settlementLoyalty = LoyaltyMethods.getSettlementLoyalty(MainActivity.AppWorldMemory.data, s);
						
			double loyaltyResearch = 0;
									
			// Keeps the effect of the highest level reached, assuming ascending thresholds; the
			// loop stops at the first level not reached, and loyalty below the first threshold
			// leaves the effect at 0.
			for (int i = 0; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
				if (settlementLoyalty >= LoyaltyData.loyaltyRequiredLevel[i]) {
					loyaltyResearch = LoyaltyData.loyaltyResearchEffect[i]; 
				}
				else {
					break;
				}
			}
		
			// The cast truncates toward zero, so small settlements often get 0 before the minimum
			// of 1 applies.
			int effect = (int)(loyaltyResearch * (double)settlementResearch);
				
			if (loyaltyResearch > 0 && effect < 1) {
				effect = 1;
			}
				
			settlementResearch += effect;
			
			total += settlementResearch;
		}
	
		// Both bonuses apply to the base total
		double base = total;
		// Each bonus is truncated on its own. Example: base 40 with a race bonus of 0.1 adds 4 and
		// a religion bonus of 0.05 adds 2, giving 46.
		total += (int)(base * MainActivity.AppWorldMemory.empire.getRace().researchBonus);
		total += (int)(base * MainActivity.AppWorldMemory.empire.getReligion().researchBonus);
		
		return total;
	}

	public static int getResearchTotal() 
	{
		// Recomputes generated research on each call, then adds the stored surplus and the
		// increased research amount.
		return GeneralMethods.getResearchGenerated() + MainActivity.AppWorldMemory.empire.getResearch().getResearchSurplus() + MainActivity.AppWorldMemory.empire.getResearch().getIncreasedResearch();
	}
	
	public static TextDialog getSeasonDialog(Context context) 
	{
		// Turns left come from the turn modulo 20, so the year is 20 turns and the seasons end at
		// offsets 5 (Winter), 7 (Spring), 18 (Summer) and 20 (Autumn). Example: turn 43 gives 3,
		// and in Winter 5 minus 3 leaves 2 turns to Spring.
		String name = WorldMethods.getSeason(MainActivity.AppWorldMemory.world);
		String description = null;
		int image = -1;
		// The Summer branch never sets next, so it relies on this initial value.
		String next = "Autumn";
		int turns = -1;
		
		if (name.equals("Autumn")) {
			turns = 20 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
			next = "Winter";
			name = context.getString(R.string.season_autumn_name);
			description = context.getString(R.string.season_autumn_description);
			image = 1511;
		}
		else if (name.equals("Spring")) {
			turns = 7 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
			next = "Summer";
			name = context.getString(R.string.season_spring_name);
			description = context.getString(R.string.season_spring_description);
			image = 1521;
		}
		else if (name.equals("Summer")) {
			turns = 18 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
			name = context.getString(R.string.season_summer_name);
			description = context.getString(R.string.season_summer_description);
			image = 1531;
		}
		else if (name.equals("Winter")) {
			turns = 5 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
			next = "Spring";
			name = context.getString(R.string.season_winter_name);
			description = context.getString(R.string.season_winter_description);
			image = 1541;
		}
		else {
			// Unknown season: there are no string resources for it
			next = null;
			name = context.getString(-1);
			description = context.getString(-1);
		}
		
		// The template receives the next season's English name, the turn count and the word for
		// turn, which TextMethods.correctSpelling adjusts to that count.
		String seasonChange = String.format(context.getString(R.string.season_next), next, turns, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turns, false));
		
		// Description and season change are separated by a blank line; the image id chosen above,
		// or -1 in the unknown branch, is resolved by ImageMethods.getImage.
		return new TextDialog(context, name, String.format("%s\n\n%s", description, seasonChange), ImageMethods.getImage(context, image), null);
	}
	
	/**
	 * Resolves the empire by id and then delegates, so settlements of any empire can be reached.
	 */
	public static Settlement getSettlement(int empireId, int settlementId) {
		Empire empire = getEmpire(empireId);
		
		return EmpireMethods.getSettlement(empire, settlementId); 
	}
	
	/**
	 * Searches only the current empire's settlements; null when none has the id.
	 */
	public static Settlement getSettlement(int id) 
	{
		for (Settlement set : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (set.getId() == id) {
				return set;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the settlement at the stored selection index, or null when the index is out of
	 * range.
	 */
	public static Settlement getSettlement() 
	{
		if (MainActivity.AppWorldMemory.indexSettlement >= 0 && MainActivity.AppWorldMemory.indexSettlement < MainActivity.AppWorldMemory.empire.getSettlements().size()) {
			return MainActivity.AppWorldMemory.empire.getSettlements().get(MainActivity.AppWorldMemory.indexSettlement);	
		}
		else {
			return null;
		}
	}
	
	public static SquadronData getSquadronData(String code) 
	{
		// Squadron data is keyed as "All," plus the code; an unknown code falls back to the Galley
		// entry, so callers get null only when that entry is missing too.
		SquadronData squadronData = MainActivity.AppWorldMemory.data.getSquadronData().get(String.format("All,%s", code));
		
		if (squadronData == null) {
			return MainActivity.AppWorldMemory.data.getSquadronData().get(String.format("All,%s", "Galley"));
		}
		else {
			return squadronData;
		}
	}
	
	public static String getSquadronMovement(SquadronData squadronData) 
	{
		// Only the Galley ability is recognised; every other squadron gets an empty string.
		if (squadronData.abilities.contains("Galley")) {
			return "Galley";
		}
		
		return "";
	}
	
	public static int getTerrainMoveCost(MemoryLocation memoryLocation) 
	{
		// Base cost of the terrain, doubled for a river unless the terrain id is 220 or 230, then
		// lowered by 3, 4 or 5 for road level 1, 2 or 3; other road values change nothing.
		// Example: base 6 with a river and road 2 gives 12 minus 4, which is 8. Doubling comes
		// before the road discount, and no lower bound is applied.
		int moveCost = MainActivity.AppWorldMemory.data.getTerrainData().get(memoryLocation.getTerrainId()).movementCost;
    	
		if (memoryLocation.getRiver() && (memoryLocation.getTerrainId() != 220 && memoryLocation.getTerrainId() != 230)) {
    		moveCost *= 2;
    	}
    	
    	if (memoryLocation.getRoad() > 0) {
    		if (memoryLocation.getRoad() == 1) {
    			moveCost -= 3;
    		}
    		else if (memoryLocation.getRoad() == 2) {
    			moveCost -= 4;
    		}
    		else if (memoryLocation.getRoad() == 3) {
    			moveCost -= 5;
    		}
    	}
    	
    	return moveCost;
	}

	public static List<Integer> getTerrainPriorityList() 
	{
		// Terrain ids in farm improvement preference, lower index first, as read by
		// updateImproveSector. Race 3 moves 30 and 260 ahead of 110, 20 and 200. The list holds
		// exactly the eight ids that updateImproveSector assigns a technology to.
		List<Integer> terrainPriorityList = new ArrayList<Integer>();
		
		if (MainActivity.AppWorldMemory.empire.getRace().race == 3) {
			terrainPriorityList.add(30);
			terrainPriorityList.add(260);
			terrainPriorityList.add(110);
			terrainPriorityList.add(20);
			terrainPriorityList.add(200);
			terrainPriorityList.add(80);
			terrainPriorityList.add(70);
			terrainPriorityList.add(210);
		}
		else {
			terrainPriorityList.add(110);
			terrainPriorityList.add(20);
			terrainPriorityList.add(200);
			terrainPriorityList.add(30);
			terrainPriorityList.add(260);
			terrainPriorityList.add(80);
			terrainPriorityList.add(70);
			terrainPriorityList.add(210);
		}
		
		return terrainPriorityList;
	}

	public static TextDialog getWeatherDialog(Context context) 
	{
		String name = null;
		// Weather 0 and 9 each have their own text and image; every other value is treated as
		// wind, whose origin, direction and opposite direction are derived from the value by
		// WorldMethods and formatted with fixed numbers into the wind template.
		int weather = MainActivity.AppWorldMemory.world.getWeather();
		String description = null;
		int image = -1;
		
		if (weather == 0) {
			name = context.getString(R.string.weather_calm_name);
			String sub = String.format(context.getString(R.string.weather_calm_MP), 10);
			description = String.format(context.getString(R.string.weather_description), context.getString(R.string.weather_calm_description), sub);
			image = 1690;
		}
		else if (weather == 9) {
			name = context.getString(R.string.weather_storm_name);
			String sub = String.format(context.getString(R.string.weather_storm_MP), 15);
			description = String.format(context.getString(R.string.weather_description), context.getString(R.string.weather_storm_description), sub);
			image = 1700;
		}
		else {
			name = context.getString(R.string.weather_wind_name);
			String sub = String.format(context.getString(R.string.weather_wind_MP), WorldMethods.weatherOriginDirection(weather),
							   WorldMethods.weatherDirection(weather),
							   8,
							   WorldMethods.weatherAgainstDirection(weather),
							   15,
							   10);
			
			description = String.format(context.getString(R.string.weather_description), context.getString(R.string.weather_wind_description), sub);
			image = 1710;
		}
		
		return new TextDialog(context, name, String.format("%s", description), ImageMethods.getImage(context, image), null);
	}
	
	// Check if an option is selected in the settings screen
	public static boolean isOptionTrue(int option) 
	{
		// An option missing from the map counts as false.
		Map<Integer, Boolean> options = MainActivity.AppLayoutMemory.settings.getOptions();
		
		if (options.containsKey(option)) {
			return options.get(option).booleanValue();
		}
		else {
			return false;
		}
	}
	
	public static void setButtonBackground(Context context, Button button, ImageMethods.EmpireColor color, int iconId)
	{
		// Passing -1 as iconId means no icon; the null overlay size is handed on to ImageMethods.
		setButtonBackground(context, button, color, iconId, null);
	}	
	
	public static void setButtonBackground(Context context, Button button, ImageMethods.EmpireColor color, int iconId, Point overlaySize)
	{
		Integer[] icons = null;
		
		if (iconId != -1) {
			icons = new Integer[]{iconId};
		}
		
		// View.setBackground only exists from API 16 (Jelly Bean), so older devices use the
		// deprecated setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable( ImageMethods.getButtonDrawable(context, color, icons, overlaySize));
		}
		else {
			button.setBackground( ImageMethods.getButtonDrawable(context, color, icons, overlaySize));
		}
	}
		
	// Sort company data alphabetically
	public static void sortCompanyData(Empire empire) 
	{
		// Sorts the empire's own list in place by type, ignoring case by lowercasing both sides;
		// entries with equal types keep their order because the sort is stable.
		Collections.sort(empire.getMemory().getCompanyData(), new Comparator<CompanyData>() {
		    @Override
		    public int compare(CompanyData data1, CompanyData data2) {
		    	return data1.type.toLowerCase().compareTo(data2.type.toLowerCase());
		    }
		});
	}

	public static void updateImproveSector(Settlement set) 
	{
		// Searches square rings around the settlement, from radius 0 out to its type's sight
		// range, for a visible sector that can take a higher farm level the empire has the
		// technology for. In the nearest ring with any candidate, the terrain earliest in
		// getTerrainPriorityList wins and becomes a farming TerrainProject; if nothing qualifies,
		// the settlement's project is left unchanged.
		Log.d(TAG, String.format("Finding improve sector project for settlement %s (%d)", set.getName(), set.getId()));
		
		Map<Sector, Location> map = MainActivity.AppWorldMemory.world.getMaps().get(set.getLevel());
		
		Sector centre = set.getSector();
		// Each ring's loops cover the whole square, so this set skips inner sectors already
		// checked; membership relies on Sector's equals and hashCode. Example: radius 1 covers 9
		// sectors, of which 8 are new.
		Set<Sector> searchedSectors = new HashSet<Sector>();
		List<Integer> terrainPriorityList = getTerrainPriorityList();
		Sector bestSector = null;
		int bestTerrainId = -1;
		
		// Loop through increasingly larger rings
		for (int radius = 0; radius <= SettlementData.sight[set.getTypeInt()]; radius++) {
				 				
			// Reset per ring; an inner ring with any candidate has already ended the search.
			bestSector = null;
			bestTerrainId = -1;
			
			// Loop through surrounding sectors for improving farms
			for (int y = centre.getY() + radius; y >= centre.getY() - radius; y--) {
				for (int x = centre.getX() - radius; x <= centre.getX() + radius; x++) {
					Sector sector = new Sector(x, y);
						
					// Check if the sector has already been checked previously for this settlement
					if (searchedSectors.contains(sector)) {
						continue;
					}
						
					searchedSectors.add(sector);
						
					Location location = map.get(sector);
						
					if (location == null) {
						continue;
					}

					// Visibility
					if (!MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, set.getEmpireId(), centre, sector, set.getLevel(), false)) {
						continue;
					}
						
					TerrainData data = location.getData();
					int nextFarmLevel = location.getFarmLevel() + 1;
						
					// Terrain must allow population above 1, and the farm level is capped at 9, so
					// the technology code stays one digit, for example level 9 needs "AH08".
					if (data.maxPop > 1 && nextFarmLevel <= 9) {
							
						// Required technology
						String tech = null;
					
						if (data.id == 210 || data.id == 70 || data.id == 80) {
							tech = "AH0" + (nextFarmLevel - 1);
						}
						else if (data.id == 30 || data.id == 260) {
							tech = "HU0" + (nextFarmLevel - 1);
						}
						else if (data.id == 200 || data.id == 110 || data.id == 20) {
							tech = "FA0" + (nextFarmLevel - 1);
						}

						if (tech != null) {
							// Level 1 needs no technology; higher levels need prefix plus level
							// minus one, for example level 3 on terrain 30 needs "HU02".
							if (nextFarmLevel <= 1 || EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, tech)) {
								if (bestSector == null || terrainPriorityList.indexOf(data.id) < terrainPriorityList.indexOf(bestTerrainId)) {
									bestTerrainId = data.id;
									bestSector = sector;
								}
							}
						}
					}
				}
			}
		
			if (bestSector != null) {
				// The project uses type 1 and takes its duration from the table for the settlement
				// type.
				int turns = BuildData.improveTerrainFarmingTurns[set.getTypeInt()];
				
				TerrainProject project = new TerrainProject(1, bestSector, set.getLevel(), turns);
				
				set.setTerrainProject(project);
				break;
			}
		}
	}
	
	public static void updateObsoleteBuildings(Settlement set)
	{
		// Runs only when the settlement has buildings, auto build is on and its build queue is
		// empty. It keeps the weakest limit-3 building of each of eight categories, picks the
		// first category in fixed priority whose weakest member can be upgraded, gives up one of
		// that building and queues the best upgrade in its place.
		Log.d(TAG, String.format("Searching for obsolete building to upgrade for settlement %s (%d)", set.getName(), set.getId()));
			
		if (set.hasBuildings() && set.getAutoBuild() && set.getBuildingQueue().size() == 0) {
			// Check if any buildings can be upgraded further
			Building b = null;
				
			Building corruption = null;
			Building stores = null;
			Building fishing = null;
			Building taxes = null;
			Building research = null;
			Building popGrowth = null;
			Building loyalty = null;
			Building walls = null;

			// Check each building to see if it can be upgraded to a stronger version
			for (Building building : set.getBuildings()) {
				// Only buildings with limit 3
				if (building.getData().limit != 3) {
					continue;
				}
			
				// Corruption values are negative, so the highest is the weakest reduction: -0.1 is
				// kept over -0.3. The branches form an else-if chain, so a building matching two
				// categories counts only in the first one that matches.
				if (building.getData().type == 70 && building.getData().abilities.containsKey("Corruption") && building.getData().abilities.get("Corruption") < 0.0) {
					if (corruption == null) {
						corruption = building;
					}
					else {
						// Strict comparisons in every category keep the first building seen when
						// values tie.
						if (building.getData().abilities.get("Corruption") > corruption.getData().abilities.get("Corruption")) {
							corruption = building;
						}
					}
				}
				else if (building.getData().type == 60 && building.getData().abilities.containsKey("MaxPop")) {
					if (stores == null) {
						stores = building;
					}
					else {
						if (building.getData().abilities.get("MaxPop") < stores.getData().abilities.get("MaxPop")) {
							stores = building;
						}
					}
				}
				else if (building.getData().type == 60 && building.getData().abilities.containsKey("Fishing")) {
					if (fishing == null) {
						fishing = building;
					}
					else {
						if (building.getData().abilities.get("Fishing") < fishing.getData().abilities.get("Fishing")) {
							fishing = building;
						}
					}
				}
				else if (building.getData().type == 10 && building.getData().abilities.containsKey("Taxes")) {
					if (taxes == null) {
						taxes = building;
					}
					else {
						if (building.getData().abilities.get("Taxes") < taxes.getData().abilities.get("Taxes")) {
							taxes = building;
						}
					}
				}
				else if (building.getData().type == 20 && building.getData().abilities.containsKey("Research")) {
					if (research == null) {
						research = building;
					}
					else {
						if (building.getData().abilities.get("Research") < research.getData().abilities.get("Research")) {
							research = building;
						}
					}
				}
				else if (building.getData().type == 80 && building.getData().abilities.containsKey("PopulationGrowth")) {
					if (popGrowth == null) {
						popGrowth = building;
					}
					else {
						if (building.getData().abilities.get("PopulationGrowth") < popGrowth.getData().abilities.get("PopulationGrowth")) {
							popGrowth = building;
						}
					}
				}
				else if (building.getData().type == 70 && building.getData().abilities.containsKey("WeeklyLoyalty")) {
					if (loyalty == null) {
						loyalty = building;
					}
					else {
						if (building.getData().abilities.get("WeeklyLoyalty") < loyalty.getData().abilities.get("WeeklyLoyalty")) {
							loyalty = building;
						}
					}
				}
				else if (building.getData().type == 50 && building.getData().abilities.containsKey("Wall")) {
					if (walls == null) {
						walls = building;
					}
					else {
						if (building.getData().abilities.get("Wall") < walls.getData().abilities.get("Wall")) {
							walls = building;
						}
					}
				}
			}

			// Category priority is corruption, stores, fishing, taxes, research, population
			// growth, loyalty, then walls; only one upgrade is started per call.
			if (corruption != null && SettlementMethods.isBuildingUpgradable(set, corruption.getData())) {
				b = corruption;
			}
			else if (stores != null && SettlementMethods.isBuildingUpgradable(set, stores.getData())) {
				b = stores;
			}
			else if (fishing != null && SettlementMethods.isBuildingUpgradable(set, fishing.getData())) {
				b = fishing;
			}
			else if (taxes != null && SettlementMethods.isBuildingUpgradable(set, taxes.getData())) {
				b = taxes;
			}
			else if (research != null && SettlementMethods.isBuildingUpgradable(set, research.getData())) {
				b = research;
			}
			else if (popGrowth != null && SettlementMethods.isBuildingUpgradable(set, popGrowth.getData())) {
				b = popGrowth;
			}
			else if (loyalty != null && SettlementMethods.isBuildingUpgradable(set, loyalty.getData())) {
				b = loyalty;
			}
			else if (walls != null && SettlementMethods.isBuildingUpgradable(set, walls.getData())) {
				b = walls;
			}
			
			// Upgrade found
			if (b != null) {
				// Decrease the number of the lesser version
				b.decreaseNumber();
								
				// Add the stronger version to the build queue
				BuildingData upgrade = SettlementMethods.getBestUpgradableBuilding(set, b.getData());
				// Called only after isBuildingUpgradable approved the building, and the item takes
				// its race, name and build time from the upgrade data.
				ProductionItem buildItem = new ProductionItem(upgrade.race, upgrade.name, upgrade.turnsToBuild);
								
				set.getBuildingQueue().add(buildItem);
									
				// Delete the lesser version if none remain
				if (b.getNumber() <= 0) {
					// The old building is given up when the upgrade is queued, not when it is
					// completed; it is removed once its count reaches zero.
					set.getBuildings().remove(b);
				}
			}
		}
	}

	public static void updateSettingsFile()
	{
		// Fills missing option keys with defaults, 2, 5 and 6 true and 1, 4, 7, 8 and 9 false,
		// leaving values already present untouched. Only the options map in memory is changed.
		Map<Integer, Boolean> options = MainActivity.AppLayoutMemory.settings.getOptions();
		
		if (!options.containsKey(5)) {
			options.put(5, true);
		}
		
		if (!options.containsKey(2)) {
			options.put(2, true);
		}
		
		if (!options.containsKey(6)) {
			options.put(6, true);
		}
		
		if (!options.containsKey(8)) {
			options.put(8, false);
		}
		
		if (!options.containsKey(7)) {
			options.put(7, false);
		}
		
		if (!options.containsKey(1)) {
			options.put(1, false);
		}
		
		if (!options.containsKey(4)) {
			options.put(4, false);
		}
		
		if (!options.containsKey(9)) {
			options.put(9, false);
		}
	}
}
