/*
 * Runs the per-turn construction and military production steps of turn processing. These cover
 * settlement queues for buildings, companies and squadrons, army projects for castles, citadels,
 * roads and reinforcement, fleet repair, settlement terrain projects, and the order lists for
 * watchtowers and pillaging. Every method is static and changes the passed World, Empire,
 * Settlement, Army or Fleet in place, logging each outcome through LogWriter. Multi-turn work
 * follows one pattern: a first call validates, charges gold and sets a countdown; each call
 * subtracts progress; on completion the effect is applied and the queue head or project is
 * cleared. Settlement producers return a BuildOrdersReport on completion, and for companies,
 * squadrons and terrain also on the call that paid a positive cost; all other calls return null.
 */
package fate.of.nation.game.process.construction;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.report.ReportMapChanges;
import fate.of.nation.game.process.report.ReportMethods;
import fate.of.nation.game.process.report.ReportPillageTerrain;
import fate.of.nation.game.process.report.ReportProjectArmy;
import fate.of.nation.game.process.report.ReportWatchtower;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementLog;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds no fields, so all state lives in the game objects passed in and in each item's turnsLeft
 * or timeLeft counter, which carries progress from one turn's call to the next.
 */
public class BuildOrders {
	/**
	 * Advances the head of the settlement's building queue by one turn. The head's name is matched
	 * against building data of race 0 or the empire's race, and unmatched items are dropped. On
	 * the item's first turn the countdown is set and a flat charge is taken. Each call subtracts
	 * the settlement's building construction value, and at zero or below either an effect is
	 * applied or a building is added. Returns a "Building" report only when the item completes.
	 */
	public static BuildOrdersReport buildBuildings(World world, Data data, Empire empire, Settlement settlement) {
		// Flat gold charge, taken once on the item's first turn, whatever building is queued.
		int buildingSize = 500;
		BuildingData foundData = null;
			
		// Only the queue head is worked on; other queued items wait until it is removed.
		if (!settlement.hasBuildingQueue()) return null;
		ProductionItem productionItem = settlement.getBuildingQueue().get(0);
		
		// Race 0 entries are open to every empire. If several entries share the name, whichever
		// the map's value order reaches first is used.
		for (BuildingData buildingData : data.getBuildingData().values()) if (buildingData.race == 0 || buildingData.race == empire.getRace().race) {
			if (buildingData.name.equals(productionItem.getType())) {
				foundData = buildingData;
				break;
			}
		}
		
		// Unknown types are removed so the queue does not stall on the same head every turn.
		if (foundData == null) {	
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement tried to build a building type, %s, that doesn't exist! Current build building project cancelled.", productionItem.getType()));
			settlement.getBuildingQueue().remove(0);
			return null;
		}
		
		// FirstTurn marks a head that has not yet been set up and paid for; it is set back to true
		// on completion.
		if (productionItem.getFirstTurn()) {	
			productionItem.setFirstTurn(false);
			productionItem.setTurnsLeft(foundData.turnsToBuild);
			// A "TurnsToBuild" ability replaces turnsToBuild with the ability value times the
			// construction value, and it must hold a Double for the cast. Example: ability 2.0 and
			// construction value 3 give 6, and the subtraction below leaves 3 after this first
			// turn.
			if (foundData.abilities.containsKey("TurnsToBuild")) productionItem.setTurnsLeft(
				(int) ((Double)foundData.abilities.get("TurnsToBuild") * SettlementMethods.getBuildingConstructionValue(world, empire, data, settlement))
			);
				
			// On failure the item is removed, so the countdown just set is discarded with it.
			if (buildingSize > empire.getGold()) {	
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement tried to build a building type, %s. Too expensive. Cost %d, Empire treasury: %d gold! Current build company project cancelled.", productionItem.getType(),  buildingSize, empire.getGold()));
				settlement.getBuildingQueue().remove(0);
				return null;
			}
				
			// Gold is taken only after the check passes, so the treasury never goes below zero
			// here.
			empire.setGold(empire.getGold() - buildingSize);
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement start constructing a building type, %s. Cost: %d, Empire treasury: %d gold!", productionItem.getType(), buildingSize, empire.getGold()));
		}
				
		// Progress is counted in construction value rather than turns, and it also runs on the
		// setup turn. Example: turnsToBuild 5 and value 2 leave 3, then 1, then -1, so the
		// building completes on the third call.
		productionItem.setTurnsLeft(productionItem.getTurnsLeft() - SettlementMethods.getBuildingConstructionValue(world, empire, data, settlement));
			
		if (productionItem.getTurnsLeft() > 0) {
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement continues to work on a %s (%d) building. %d build time remains.", foundData.type, foundData.id, productionItem.getTurnsLeft()));
			return null;
		}
		
		Building newBuilding = null;
			
		// "Effect" entries add nothing to the building list. When a "Loyalty" ability is present,
		// its value is truncated to an int and passed with 2 to setSettlementLoyalty.
		if (foundData.abilities.containsKey("Effect")) {
			if (foundData.abilities.containsKey("Loyalty")) LoyaltyMethods.setSettlementLoyalty(settlement, 2, (int)((Double)foundData.abilities.get("Loyalty") * 1.0));
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes a %s (%d) effect.", foundData.name, foundData.id));
		} else {
			// demolish 
			List<Building> demolishBuildings = new ArrayList<Building>();
			// Limit 1 or 2 makes a building replace its series: every building whose id has the
			// same tens value is collected. Example: completing id 23 collects ids 20 to 29,
			// including an existing 23, so the new one then starts at count 1.
			if ((foundData.limit == 1 || foundData.limit == 2) && settlement.hasBuildings()) for (Building building : settlement.getBuildings()) if (building.getData().id / 10 == foundData.id / 10) demolishBuildings.add(building);
			// Removal runs in a separate loop because removing from the list while iterating it
			// would throw ConcurrentModificationException.
			for (Building building : demolishBuildings) {
				settlement.getBuildings().remove(building);
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement demolish a %s (%d) building.", building.getData().name, building.getData().id));
			}
					
			// build
			if (settlement.hasBuildings()) for (Building building : settlement.getBuildings()) {
				// A remaining building with the same id has its count raised instead of gaining a
				// second entry, so each id stays once in the list.
				if (building.getData().id == foundData.id) newBuilding = building;
			}
					
			if (newBuilding == null) {
				newBuilding = new Building(foundData, 1);
						
				// The building list may be null for a settlement that never had buildings.
				if (settlement.getBuildings() == null) settlement.setBuildings(new ArrayList<>());
				settlement.getBuildings().add(newBuilding);
			} else newBuilding.increaseNumber();
					
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes a %s (%d) building. It now has %d buildings of that type.", foundData.name, foundData.id, newBuilding.getNumber()));
		}
			
		// remove build queue
		productionItem.setFirstTurn(true);
		// Removing the head lets the next queued item be processed on the next call.
		settlement.getBuildingQueue().remove(0);
			
		// Only the kind and name are filled for buildings; the other fields are null or -1.
		return new BuildOrdersReport("Building", foundData.name, null, -1, -1, -1, -1);
	}
	
	/**
	 * Advances an army's castle project (project type 1) by one turn. The army must not have
	 * moved, must have the "Engineer" ability, its empire must hold "CC01", and it must stand on a
	 * type-5 settlement, the type that buildWatchtower creates. Failing any check cancels the
	 * project and loses its progress. Each turn's progress is the summed strength times hit points
	 * of engineer companies, applied only when the 1000 gold charge can be paid. At zero or below,
	 * the settlement becomes type 6.
	 */
	public static void buildCastle(World world, Empire empire, Army army) {
		
		if (army.getProject() != null && army.getProject().getType() == 1) {
			int engineerHitPoints = 0;
			boolean justStarted = false;
			boolean delayed = false;
			int projectCost = 0;
			// Gold charged on every turn that makes progress, and also the base for the starting
			// work total.
			int projectCostConstant = 1000;
			int castleCostFactor = 10; // starting time left = 1000 x 10
			String strDelayed = "";
			
			// Any move cancels outright, so a project only progresses while the army stays on its
			// sector turn after turn.
			if (army.getMoved()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has moved. Castle project has been cancelled and all progress lost. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			if (!ArmyMethods.hasAbility(army, "Engineer")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a castle project but the army lack engineers. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			if (!EmpireMethods.findTechnology(empire, "CC01")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a castle project but the empire lack the correct technology. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			// Expects a map for the army's level and a location at its sector; neither is checked
			// for null.
			Map<Sector, Location> sectorMap = world.getMaps().get(army.getLevel());
			Location location = sectorMap.get(army.getSector());
			if (location.hasSettlement() && location.getSettlement().getTypeInt() == 5) {
				// A timeLeft of -1 marks an unstarted project; the total is then set to 1000 × 10
				// = 10000 work points.
				if (army.getProject().getTimeLeft() == -1) {
					army.getProject().setTimeLeft(projectCostConstant * castleCostFactor);
					justStarted = true;
				}
				// Working pins the army in place for the turn, even when the payment below fails.
				if (army.getMovePoints() > 0) army.setMovePoints(0);
				
				// Example: two engineer companies of strength 100 with 5 hit points give 1000
				// points per turn, so 10000 takes ten paid turns and 10000 gold.
				for (Company company : army.getCompanies()) 
					if (company.getData().abilities.contains("Engineer")) {
						engineerHitPoints += company.getStrength() * company.getData().hitPoints;
					}
				
				// When gold is short the turn is marked delayed: no gold is taken and no progress
				// is made, but the project stays active for the next turn.
				if (projectCostConstant > empire.getGold()) {
					delayed = true;
					strDelayed = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", projectCostConstant, empire.getGold());
				} else {
					projectCost = projectCostConstant;
					empire.setGold(empire.getGold() - projectCostConstant);
					army.getProject().changeTimeLeft(-engineerHitPoints);
					strDelayed = String.format(" Project cost %d and empire now has %d in its treasury.", projectCostConstant, empire.getGold());
				}
				
				if (army.getProject().getTimeLeft() > 0) {
					if (justStarted) LogWriter.outputEmpireUpdate(empire, String.format("Army start constructing a castle. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", castleCostFactor * projectCostConstant, engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
					else LogWriter.outputEmpireUpdate(empire, String.format("Army continues work on a castle. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
					// The report's cost is 0 on delayed turns and 1000 otherwise, and its last
					// flag says whether the project completed.
					EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, false));
				} else {				
					// upgrade settlement
					location.getSettlement().setTypeInt(6);
					EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, true));
					army.setProject(null);
					LogWriter.outputEmpireUpdate(empire, String.format("Army completes castle. Project ended."));
				}
			} else {
				// Any location without a type-5 settlement lands here, including one that has some
				// other settlement.
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to construct a castle project on a sector that has no watchtower. Project is cancelled."));
				army.setProject(null);
			}
		}
	}
	
	/**
	 * Follows the same flow as buildCastle, but for project type 2 with technology "CC02". It
	 * needs a type-6 settlement, which buildCastle produces, and starts at 1000 × 30 = 30000 work
	 * points. It charges 1000 gold per advancing turn and makes the settlement type 7 on
	 * completion. At 1000 engineer points per turn that is thirty paid turns.
	 */
	public static void buildCitadel(World world, Empire empire, Army army) {

		if (army.getProject() != null && army.getProject().getType() == 2) {
			int engineerHitPoints = 0;
			boolean justStarted = false;
			boolean delayed = false;
			int projectCost = 0;
			int projectCostConstant = 1000;
			int castleCostFactor = 30; // starting time left = 1000 x 30
			String strDelayed = "";

			if (army.getMoved()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has moved. Citadel project has been cancelled and all progress lost."));
				army.setProject(null);
				return;
			}

			if (!ArmyMethods.hasAbility(army, "Engineer")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a citadel project but the army lack engineers. Project is cancelled."));
				army.setProject(null);
				return;
			}

			if (!EmpireMethods.findTechnology(empire, "CC02")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a citadel project but the empire lack the correct technology. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			Map<Sector, Location> sectorMap = world.getMaps().get(army.getLevel());
			Location location = sectorMap.get(army.getSector());
			// Only a type-6 settlement qualifies, so a citadel cannot be started on a watchtower
			// directly.
			if (location.hasSettlement() && location.getSettlement().getTypeInt() == 6) {
				if (army.getProject().getTimeLeft() == -1) {
					army.getProject().setTimeLeft(projectCostConstant * castleCostFactor);
					justStarted = true;
				}
				if (army.getMovePoints() > 0) army.setMovePoints(0);
				
				for (Company company : army.getCompanies()) 
					if (company.getData().abilities.contains("Engineer")) {
						engineerHitPoints += company.getStrength() * company.getData().hitPoints;
					}
				
				if (projectCostConstant > empire.getGold()) {
					delayed = true;
					strDelayed = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", projectCostConstant, empire.getGold());
				} else {
					projectCost = projectCostConstant;
					empire.setGold(empire.getGold() - projectCostConstant);
					army.getProject().changeTimeLeft(-engineerHitPoints);
					strDelayed = String.format(" Project cost %d and empire now has %d in its treasury.", projectCostConstant, empire.getGold());
				}
				
				if (army.getProject().getTimeLeft() > 0) {
					if (justStarted) LogWriter.outputEmpireUpdate(empire, String.format("Army start constructing a citadel. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", castleCostFactor * projectCostConstant, engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
					else LogWriter.outputEmpireUpdate(empire, String.format("Army continues work on a citadel. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
					EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, false));
				} else {				
					// upgrade settlement
					location.getSettlement().setTypeInt(7);
					EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, true));
					army.setProject(null);
					LogWriter.outputEmpireUpdate(empire, String.format("Army completes citadel. Project ended."));
				}
			} else {
				// Any location without a type-6 settlement lands here, including one with a lower
				// type.
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to construct a citadel project on a sector that has no castle. Project is cancelled."));
				army.setProject(null);
			}
		}
	}
	
	/**
	 * Advances the head of the company queue. The design comes from EmpireMethods.getCompanyData,
	 * and its race is resolved through WorldData.race and the race data; unknown designs or races
	 * drop the item. On the first turn the settlement needs a population of that race holding at
	 * least the design's strength in recruits, and the empire must pay buildCost. Completion takes
	 * recruits and creates a one-company army on the settlement's sector. That army is registered
	 * with the empire, its report and the map.
	 */
	public static BuildOrdersReport buildCompanies(World world, Data data, Empire empire, Settlement settlement) {

		if (!settlement.hasCompanyQueue()) return null;
		ProductionItem productionItem = settlement.getCompanyQueue().get(0);
		CompanyData foundData = EmpireMethods.getCompanyData(productionItem.getRace(), productionItem.getType(), empire, data.getCompanyData());
		// Stays -1 on every call except the one that pays, which is how the later branch tells a
		// paid turn from a continuing one.
		int buildCost = -1;

		if (foundData == null) {	
			LogWriter.outputEmpireUpdate(empire, String.format("Tried to build a %s company that doesn't exist! Current build company project cancelled.", productionItem.getType()));
			settlement.getCompanyQueue().remove(0);
			return null;
		}
		// The design's race index is looked up in WorldData.race to get the key into race data;
		// the resolved race number is used for all population matching below.
		RaceData raceData = data.getRaceData().get(WorldData.race[EmpireMethods.getCompanyDataRace(foundData)]);
		if (raceData == null) {	
			LogWriter.outputEmpireUpdate(empire, String.format("Tried to build a %s company but can't identify company race! Current build company project cancelled.", productionItem.getType()));
			settlement.getCompanyQueue().remove(0);
			return null;
		}
		int race = raceData.race;
		
		if (productionItem.getFirstTurn()) {
			productionItem.setFirstTurn(false);
			Population popGroup = null;
			// If several population groups share the race, the last one in the list is used.
			for (Population pop : settlement.getPopulations()) if (pop.getRace() == race) popGroup = pop;
			// Recruits are checked only at the start. If they fall later, the completion step caps
			// the company at what remains.
			if (popGroup == null || popGroup.getRecruits() < foundData.strength) {
				LogWriter.outputEmpireUpdate(empire, String.format("(%s)Tried to build a %s company. Not enough recruits! Current build company project cancelled.", WorldData.race[race], productionItem.getType()));
				settlement.getCompanyQueue().remove(0);
				return null;
			}
		
			// Unlike buildings, the countdown is the data's buildTime with no scaling.
			productionItem.setTurnsLeft(foundData.buildTime);
		
			buildCost = foundData.buildCost;
			if (buildCost > empire.getGold()) {	
				LogWriter.outputEmpireUpdate(empire, String.format("(%s)Tried to build a %s company. Too expensive. Cost %d, Empire treasury: %d gold! Current build company project cancelled.", WorldData.race[race], productionItem.getType(),  buildCost, empire.getGold()));
				settlement.getCompanyQueue().remove(0);
				return null;
			}
			
			empire.setGold(empire.getGold() - buildCost);
			LogWriter.outputEmpireUpdate(empire, String.format("(%s)Start constructing a %s company. Cost: %d, Empire treasury: %d gold!",WorldData.race[race], productionItem.getType(), buildCost, empire.getGold()));
		}
		
		int companyConstructionValue = SettlementMethods.getCompanyConstructionValue(world, empire, data, settlement);
		
		int stableConstructionValue = 0;	
		// Only "Cavalry" and "Flying" designs add the settlement's stable construction value, so
		// stables speed up only those builds.
		if (foundData.abilities.contains("Cavalry") || foundData.abilities.contains("Flying")) stableConstructionValue =  SettlementMethods.getStableConstructionValue(data, settlement);
		
		int constructionValue = companyConstructionValue + stableConstructionValue;
		
		// Example: buildTime 10, company value 3 and stables 2 on a cavalry design leave 5 after
		// the first call, and the second call completes it.
		productionItem.setTurnsLeft(productionItem.getTurnsLeft() - constructionValue);
		
		if (productionItem.getTurnsLeft() > 0) {
			// A running item yields a report only on its paid turn, so the cost is reported once;
			// later turns only log.
			if (buildCost > 0) {
				return new BuildOrdersReport("Company", productionItem.getType(), null, -1, buildCost, -1, productionItem.getRace());
			} else {
				LogWriter.outputEmpireUpdate(empire, String.format("(%s)Continues work on a %s company. %d build time remains.", WorldData.race[race], productionItem.getType(), productionItem.getTurnsLeft()));
				return null;
			}
		}
		
		// find pop group
		Population popGroup = null;
		// The population group is found again because recruits and groups may have changed since
		// the start.
		for (Population pop : settlement.getPopulations()) if (pop.getRace() == race) popGroup = pop;
		if (popGroup == null) {
			LogWriter.outputEmpireUpdate(empire, String.format("(%s)Could not build company type, %s, since the required race isn't available. Current build company project cancelled.", WorldData.race[race], productionItem.getType()));
			settlement.getCompanyQueue().remove(0);
			return null;
		}
		
		// The company gets the design strength, or all remaining recruits if fewer, so completion
		// never takes more recruits than the group holds.
		int companyRecruits = foundData.strength;
		if (popGroup.getRecruits() < foundData.strength) companyRecruits = (int) popGroup.getRecruits();
		
		int dead = 0;
		// "Unliving" designs give back a share of the recruits, set by the highest CD technology
		// held. The checks run in ascending order, so each later match overwrites the earlier one.
		// Example: 100 recruits with CD03 as the highest give 14.
		if (foundData.abilities.contains("Unliving")) {
			
			if (EmpireMethods.findTechnology(empire, "CD01")) dead = (int) (companyRecruits * 0.06);
			if (EmpireMethods.findTechnology(empire, "CD02")) dead = (int) (companyRecruits * 0.10);
			if (EmpireMethods.findTechnology(empire, "CD03")) dead = (int) (companyRecruits * 0.14);
			if (EmpireMethods.findTechnology(empire, "CD04")) dead = (int) (companyRecruits * 0.18);
			if (EmpireMethods.findTechnology(empire, "CD05")) dead = (int) (companyRecruits * 0.22);
			if (EmpireMethods.findTechnology(empire, "CD06")) dead = (int) (companyRecruits * 0.26);			
			if (EmpireMethods.findTechnology(empire, "CD07")) dead = (int) (companyRecruits * 0.30);
			if (EmpireMethods.findTechnology(empire, "CD08")) dead = (int) (companyRecruits * 0.35);
			if (EmpireMethods.findTechnology(empire, "CD09")) dead = (int) (companyRecruits * 0.40);
		}
		
		int oldRecruits = (int) popGroup.getRecruits();
		int oldPopulation = (int) popGroup.getPopulation();
		// Recruits fall by the company size minus the returned share. With 100 recruits and 14
		// returned, the group loses 86 while the company still gets strength 100.
		popGroup.setRecruits(popGroup.getRecruits() - companyRecruits + dead);
		// "Settler" designs also take the same net amount from the population itself.
		if (foundData.abilities.contains("Settler")) {
			popGroup.setPopulation(popGroup.getPopulation() - companyRecruits + dead);
		}
		
		Company company = new Company(EmpireMethods.getNewCompanyId(empire), productionItem.getType(), foundData, companyRecruits, 0, 0, true);
		
		// Each finished company becomes its own new army at the settlement's sector and level,
		// named after the design type.
		Army army = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), company.getData().type + " army", settlement.getSector(), settlement.getLevel(), 0, "", world.getTurn(), true);
		List<Company> companies = new ArrayList<Company>();
		companies.add(company);
		army.setCompanies(companies);
		empire.getArmies().add(army);
		
		// The new army is added to the empire's report and prepared, and the empire is marked
		// present on the settlement's location.
		ReportMethods.addArmy(empire.getReport(), MemoryMethods.convertArmy(army));
		ArmyMethods.prepareArmy(army);
		Location location = world.getMaps().get(settlement.getLevel()).get(settlement.getSector());
		MapMethods.addEmpire(location, empire.getId());
		
		LogWriter.outputEmpireUpdate(empire, String.format("(%s)Completes a %s company (strength: %d, army: %d).", WorldData.race[race], productionItem.getType(), company.getStrength(), army.getId()));
		LogWriter.outputEmpireUpdate(empire, String.format("(%s)old recruits: %d, change: %d (calling dead: %d), new recruits: %d", WorldData.race[race], oldRecruits, (int)(oldRecruits - popGroup.getRecruits()), dead, (int)popGroup.getRecruits()));
		if (foundData.abilities.contains("Settler")) {
			LogWriter.outputEmpireUpdate(empire, String.format("(%s)old population: %d, change: %d (calling dead: %d), new population: %d", WorldData.race[race], oldPopulation, (int)(oldPopulation - popGroup.getPopulation()), dead, (int)popGroup.getPopulation()));
		}
		
		// remove from company queue
		settlement.getCompanyQueue().remove(0);
		
		// buildCost here is -1 unless the company finished on the call that paid for it. The race
		// field comes from the design, not from the queue item.
		return new BuildOrdersReport("Company", company.getData().type, null, army.getId(), buildCost, company.getStrength(), foundData.race);
	}
	
	/**
	 * Advances a road project (project type 3) by one turn. Besides the moved, engineer and "RB01"
	 * checks, the army must be within sight of one of the empire's settlements on its level, and
	 * the empire's best road technology must exceed the sector's current road. Work starts at 250
	 * × 20 = 5000 points. It advances by engineer strength times hit points on each turn the 250
	 * gold is paid, and on completion the sector's road is set to the new level.
	 */
	public static void buildRoad(World world, Empire empire, Army army) {
		if (army.getProject() != null && army.getProject().getType() == 3) {
			int engineerHitPoints = 0;
			boolean justStarted = false;
			boolean delayed = false;
			int projectCost = 0;
			int projectCostConstant = 250;
			int roadCostFactor = 20; // starting time left = 250 x 20
			String strDelayed = "";
			
			if (army.getMoved()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has moved. Road project has been cancelled and all progress lost."));
				army.setProject(null);
				return;
			}
			
			if (!ArmyMethods.hasAbility(army, "Engineer")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a road project but the army lack engineers. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			if (!EmpireMethods.findTechnology(empire, "RB01")) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a road project but the empire lack the correct technology. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			boolean isInSight = false;
			// The sight radius comes from SettlementData.sight indexed by each settlement's type;
			// a single settlement in range is enough.
			for (Settlement settlement : empire.getSettlements()) {
				if (army.getLevel() == settlement.getLevel()) {
					int sight = SettlementData.sight[settlement.getTypeInt()];
					if (MapMethods.calculateRange(army.getSector(), settlement.getSector()) <= sight) isInSight = true;
				}
			}
			if (!isInSight) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a road project but is not within sight from a controlled settlement/outpost. Project is cancelled."));
				army.setProject(null);
				return;
			}
			
			Map<Sector, Location> sectorMap = world.getMaps().get(army.getLevel());
			Location location = sectorMap.get(army.getSector());
			int roadLevel = location.getRoad();
			int newLevel = 0;
			// The highest road technology decides the level: RB03 gives 3, otherwise RB02 gives 2,
			// otherwise RB01 gives 1.
			if (EmpireMethods.findTechnology(empire, "RB03")) newLevel = 3;
			else if (EmpireMethods.findTechnology(empire, "RB02")) newLevel = 2;
			else if (EmpireMethods.findTechnology(empire, "RB01")) newLevel = 1;
			
			// This runs every turn, so if the sector's road has meanwhile reached the target
			// level, the project is cancelled.
			if (newLevel <= roadLevel) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to start a road project but the empire can't build better roads than the sector already has. Project is cancelled."));
				army.setProject(null);
				return;
			}
				
			if (army.getProject().getTimeLeft() == -1) {
				// The starting work total is the same whichever road level is being built.
				army.getProject().setTimeLeft(projectCostConstant * roadCostFactor);
				justStarted = true;
			}
				
			if (army.getMovePoints() > 0) army.setMovePoints(0);
				
			for (Company company : army.getCompanies()) 
				if (company.getData().abilities.contains("Engineer")) {
					engineerHitPoints += company.getStrength() * company.getData().hitPoints;
				}
				
			// As with castles, a short treasury delays the turn without progress instead of
			// cancelling the project.
			if (projectCostConstant > empire.getGold()) {
				delayed = true;
				strDelayed = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", projectCostConstant, empire.getGold());
			} else {
				empire.setGold(empire.getGold() - projectCostConstant);
				army.getProject().changeTimeLeft(-engineerHitPoints);
				strDelayed = String.format(" Project cost %d and empire now has %d in its treasury.", projectCostConstant, empire.getGold());
				projectCost = projectCostConstant;
			}
				
			if (army.getProject().getTimeLeft() > 0) {
				if (justStarted)LogWriter.outputEmpireUpdate(empire, String.format("Army start constructing a road. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", projectCostConstant * roadCostFactor, engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
				else LogWriter.outputEmpireUpdate(empire, String.format("Army continues work on a road. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, army.getProject().getTimeLeft(), strDelayed));
				EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, false));
			} else {
				// The level written is the one computed on this call, so a road technology gained
				// mid-project raises the result.
				location.setRoad(newLevel);
				EmpireMethods.addProcessReport(empire, new ReportProjectArmy("ReportProjectArmy", army.getProject().getType(), army.getId(), army.getSector(), army.getLevel(), projectCost, army.getProject().getTimeLeft(), justStarted, delayed, true));
				army.setProject(null);
				LogWriter.outputEmpireUpdate(empire, String.format("Army completes a road (level: %d). Project ended.", newLevel));
			}
		}
	}
	
	/**
	 * Advances the head of the squadron queue. On the first turn it charges three times the
	 * design's wages and sets the countdown to buildTime. Each call subtracts the settlement's
	 * squadron construction value. A finished squadron is placed in a new fleet at the settlement,
	 * named after the settlement, and the fleet is registered with the empire, its report and the
	 * map.
	 */
	public static BuildOrdersReport buildSquadrons(World world, Data data, Empire empire, Settlement settlement) {
		
		if (!settlement.hasSquadronQueue()) return null;
		ProductionItem productionItem = settlement.getSquadronQueue().get(0);
		SquadronData foundData = EmpireMethods.getSquadronData(productionItem.getType(), empire, data.getSquadronData());
		
		if (foundData == null) {	
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement tried to build a squadron type, %s, that doesn't exist! Current build squadron project cancelled.", productionItem.getType()));
			settlement.getSquadronQueue().remove(0);
			return null;
		}
		
		int buildCost = -1;
		
		if (productionItem.getFirstTurn()) {
			productionItem.setFirstTurn(false);
			// Example: wages 40 give a charge of 120 gold.
			int squadronCost = (int) (foundData.wages * 3);
			productionItem.setTurnsLeft(foundData.buildTime);
				
			if (squadronCost > empire.getGold()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement tried to build a squadron type, %s, that is to expensive. Squadron cost %d gold but empire only has %d gold! Current build squadron project cancelled.", productionItem.getType(), squadronCost, empire.getGold()));
				settlement.getSquadronQueue().remove(0);
				return null;
			} else {
				buildCost = squadronCost;
				empire.setGold(empire.getGold() - squadronCost);
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement start constructing a %s squadron. This cost %d gold and empire treasury decreases to %d gold!",  productionItem.getType(), squadronCost, empire.getGold()));
			}
		}
				
		
		int shipConstructionValue = SettlementMethods.getSquadronConstructionValue(world, empire, data, settlement);
		// This runs on every call, after the first-turn charge, and drops the head whenever the
		// settlement has no squadron capacity.
		if (shipConstructionValue <= 0) {
			LogWriter.outputEmpireUpdate(empire, String.format("Settlement tried to build a squadron type, %s, but has a ship construction value of %d. Current build squadron queue cancelled.", productionItem.getType(), shipConstructionValue));
			settlement.getSquadronQueue().remove(0);
			return null;
		}
		
		productionItem.setTurnsLeft(productionItem.getTurnsLeft() - shipConstructionValue);
		
		if (productionItem.getTurnsLeft() > 0) {
			// As with companies, a running item reports only on its paid turn, and carries the
			// design's ship count.
			if (buildCost > 0) return new BuildOrdersReport("Squadron", productionItem.getType(), null, -1, buildCost, foundData.ships, -1);
			else  {
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement continues to work on a %s squadron. %d build time remains.", productionItem.getType(), productionItem.getTurnsLeft()));
				return null;
			}
		}
		// The squadron starts with the design's full structure value and ship count.
		Squadron squadron = new Squadron(EmpireMethods.getNewSquadronId(empire), productionItem.getType() + " squadron", foundData, foundData.structureValue, foundData.ships, 0, 0, true);
			
		// Each finished squadron gets its own new fleet on the settlement's sector and level.
		Fleet fleet = new Fleet(empire.getId(), EmpireMethods.getNewFleetId(empire), settlement.getName() + " fleet", settlement.getSector(), settlement.getLevel(), 0, "", world.getTurn(), true);
		List<Squadron> squadrons = new ArrayList<Squadron>();
		squadrons.add(squadron);
		fleet.setSquadrons(squadrons);
		empire.getFleets().add(fleet);
		
		ReportMethods.addFleet(empire.getReport(), MemoryMethods.convertFleet(fleet));
		FleetMethods.prepareFleet(fleet);
		Location location = world.getMaps().get(settlement.getLevel()).get(settlement.getSector());
		MapMethods.addEmpire(location, empire.getId());
			
		LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes a %s squadron with %d ships. It's attached to fleet %d.", squadron.getData().type, squadron.getData().ships, fleet.getId()));
		
		// remove from squadron queue
		settlement.getSquadronQueue().remove(0);
		
		return new BuildOrdersReport("Squadron", squadron.getData().type, null, fleet.getId(), buildCost, foundData.ships, -1);
	}

	/**
	 * Processes every "OrderBuildWatchtower" order for all empires. An order succeeds only if the
	 * army exists, has at least 10 movement points, its empire has 1000 gold, and it holds a Scout
	 * or Engineer company of strength 25 or more. The sector must also exist, must not be one of
	 * the listed terrain types or a cave opening, and must have no settlement. Success creates a
	 * type-5 settlement named "Watchtower" for the empire and costs 10 movement, 25 strength from
	 * the chosen company and 1000 gold.
	 */
	public static void buildWatchtower(World world, Map<String, List<Order>> ordersMap) {
		List<Empire> empires = world.getEmpires();

		// The three level maps are looked up once and reused for every order.
		Map<Sector, Location> level1Map = world.getMaps().get(1);
		Map<Sector, Location> level0Map = world.getMaps().get(0);
		Map<Sector, Location> level2Map = world.getMaps().get(2);
		
		// The orders map must hold this key, since the list is iterated without a null check.
		List<Order> watchtowerOrders = ordersMap.get("OrderBuildWatchtower");
		LogWriter.outputBuildOrders("<b>Start construction of watchtowers</b><br>");
		
		for (Order order : watchtowerOrders) {
			OrderBuildWatchtower orderWatchtower = (OrderBuildWatchtower) order;
			Empire empire = EmpireMethods.getEmpire(empires, orderWatchtower.getEmpireId());
			Army army = EmpireMethods.getArmy(empire, orderWatchtower.getArmyId());
			// Failed orders are logged and skipped; they do not stop the remaining orders.
			if (army == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army do not exist.", empire.getId(), orderWatchtower.getArmyId()));
				continue;
			}
			
			if (army.getMovePoints() < 10) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army lack movement points (mp = %d).", empire.getId(), army.getId(), army.getMovePoints()));
				continue;
			}
			if (empire.getGold() < 1000) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Empire do not have enough funds (gold = %d).", empire.getId(), army.getId(), empire.getGold()));
				continue;
			}
			
			Company selectedCompany = null;
			for (Company company : army.getCompanies()) {
				if (CompanyMethods.hasAbility(company, "Scout") && company.getStrength() >= 25) {
					// With && binding tighter than ||, a Scout replaces the choice only when
					// nothing is chosen or the current choice is a weaker Scout. An Engineer
					// replaces nothing chosen, any Scout, or a weaker Engineer. Engineers
					// therefore win over Scouts: a Scout of 40 and an Engineer of 30 select the
					// Engineer.
					if (selectedCompany == null || CompanyMethods.hasAbility(selectedCompany, "Scout") && company.getStrength() > selectedCompany.getStrength()) selectedCompany = company;
				} else if (CompanyMethods.hasAbility(company, "Engineer") && company.getStrength() >= 25) {
					if (selectedCompany == null || CompanyMethods.hasAbility(selectedCompany, "Scout") || company.getStrength() > selectedCompany.getStrength()) selectedCompany = company;
				}
			}
			if (selectedCompany == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army do not have a Scout or an Engineer with enough strength.", empire.getId(), army.getId()));
				continue;
			}
			
			Sector sector = army.getSector();
			int level = army.getLevel();
			
			Map<Sector, Location> map = null;
			if (level == 0) map = level0Map;
			else if (level == 1)	map = level1Map;
			else if (level == 2)	map = level2Map;
			// Picks the map for the army's level; levels other than 0 to 2 leave map null.
			Location location = map.get(sector);
			if (location == null || location.getData().type.equals("Ocean") || location.getData().type.equals("Sea") 
					|| location.getData().type.equals("High Mountains") || location.getData().type.equals("Soft Rock") 
					|| location.getData().type.equals("Solid Rock") || location.hasCaveOpening()) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Wrong terrain type or cave opening (type = %s).", empire.getId(), army.getId(), location.getData().type));
				continue;
			}
			if (location.hasSettlement()) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Location already settled.", empire.getId(), army.getId()));
				continue;
			}
			
			// The settlement takes one id from the empire's counter and a unique id from the
			// world's counter. It starts with an empty event list and a new log.
			Settlement settlement = new Settlement(empire.getId(), EmpireMethods.getNewSettlementId(empire), world.getNewSettlementId(), "Watchtower", 5, sector, level, world.getTurn(), null, null, true);
			settlement.setEvents(new ArrayList<>());
			settlement.setLog(new SettlementLog());
			empire.getSettlements().add(settlement);
			// Both the empire's list and the location refer to the new settlement.
			location.setSettlement(settlement);
			
			// Costs are applied only after every check has passed, so a failed order costs
			// nothing.
			ArmyMethods.decreaseMovement(army, 10);
			selectedCompany.setStrength(selectedCompany.getStrength() - 25);
			empire.setGold(empire.getGold() - 1000);
			
			boolean disbandArmy = false;
			// If the 25 men were the army's last, its leaders move into the watchtower and the
			// report flags the army as disbanded; the army itself is not removed from the empire
			// here.
			if (ArmyMethods.getTotalStrength(army) == 0) {
				disbandArmy = true;
				if (army.hasLeaders()) {
					for (Leader leader : army.getLeaders()) {
						if (settlement.hasLeaders()) {
							settlement.getLeaders().add(leader);
						} else {
							List<Leader> leaders = new ArrayList<Leader>();
							leaders.add(leader);
							settlement.setLeaders(leaders);
						}
					}
					army.getLeaders().clear();
				}
			}
			
			// The report and log use the settlement ids just assigned, so they must come after
			// creation.
			LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new watchtower (id: %d, uid: %d) on sector %s level %d. This cost %d gold and empire treasury is now %d gold.", empire.getId(), army.getId(), settlement.getId(), settlement.getUniqueId(), sector, level, 1000, empire.getGold()));
			EmpireMethods.addProcessReport(empire, new ReportWatchtower("ReportWatchtower", army.getId(), settlement.getUniqueId(), settlement.getId(), disbandArmy, sector, level));
			ReportMethods.addSettlement(empire.getReport(), MemoryMethods.convertSettlement(location.getSettlement()));
		}
	}

	/**
	 * Disbands the army, or, if the army is null, the fleet; an embarked army or a fleet carrying
	 * armies is refused. The army's companies are zeroed and the army is removed from the empire.
	 * On the empire's own settlement of type 0 to 4, each company's men return as recruits of its
	 * design's race. The fleet's squadrons are zeroed, 25 gold per ship is charged as far as the
	 * treasury allows, and the fleet is removed.
	 */
	public static void disband(World world, Data data, Empire empire, Army army, Fleet fleet) {
		if (army != null) {
			if (army.getEmbarked()) {
				LogWriter.outputAI(empire, String.format("(Empire: %d, Army: %d) --> Army is embarked and can't be disbanded.", empire.getId(), army.getId()));
				return;
			}
			
			Sector sector = army.getSector();
			int level = army.getLevel();
			Map<Sector, Location> map = world.getMaps().get(level);
			Location location = map.get(sector);
			boolean hasBarracks = false;
			
			// Only types 0 to 4 owned by the empire count as a barracks; other settlements, and
			// sectors without one, return no recruits.
			if (location.hasSettlement() && (location.getSettlement().getTypeInt() == 0 
				|| location.getSettlement().getTypeInt() == 1 || location.getSettlement().getTypeInt() == 2 
				|| location.getSettlement().getTypeInt() == 3 || location.getSettlement().getTypeInt() == 4) 
				&& location.getSettlement().getEmpireId() == empire.getId()) {
				
				hasBarracks = true;
			}
			
			LogWriter.outputAI(empire, String.format("(Empire: %d, Army: %d) --> Disbanding all companies in the army.", empire.getId(), army.getId()));

			int totalRestored = 0;
			int totalCostReleasingFunds = 0;
			
			for (Company company : army.getCompanies()) {
				// Strength is read before it is zeroed below, so the returned recruits get the
				// company's full count.
				int restoredPopulation = company.getStrength();
				totalRestored += company.getStrength();
				int releasingFunds = company.getStrength() * company.getData().hitPoints * 0;
				LogWriter.outputAI(empire, String.format("(Empire: %d, Army: %d) --> Company %s (%d, design id: %d) releases %d soldiers from service.", empire.getId(), army.getId(), company.getData().type, company.getId(), company.getData().id, company.getStrength()));
				company.setStrength(0);
				
				if (hasBarracks && empire.getGold() >= releasingFunds) {
					int newTotalRecruits = SettlementMethods.addRecruits(data, empire, EmpireMethods.getCompanyDataRace(company.getData()), location.getSettlement(), restoredPopulation);
					LogWriter.outputAI(empire, String.format("(Empire: %d, Army: %d) --> %s recruits at %s %s (%d) changed to %d.", empire.getId(), army.getId(), WorldData.race[EmpireMethods.getCompanyDataRace(company.getData())], location.getSettlement().getType(), location.getSettlement().getName(), location.getSettlement().getUniqueId(), newTotalRecruits));
					empire.setGold(empire.getGold() - releasingFunds);
					totalCostReleasingFunds += releasingFunds;
				} else if (!hasBarracks && empire.getGold() >= releasingFunds) {
					totalCostReleasingFunds += releasingFunds;
					empire.setGold(empire.getGold() - releasingFunds);
				}
			}
			
			// The leaders are dropped along with the army rather than moved anywhere.
			army.setLeaders(null);
			empire.getArmies().remove(army);
			
			LogWriter.outputAI(empire, String.format("(Empire: %d, Army: %d) --> Army has released %d soldiers from their duties for a cost of %d gold.", empire.getId(), army.getId(), totalRestored, totalCostReleasingFunds));
		} else if (fleet != null) {
			if (fleet.hasArmies()) {
				LogWriter.outputAI(empire, String.format("(Empire: %d, Fleet: %d) --> Fleet carry embarked armies and can't be disbanded.", empire.getId(), fleet.getId()));
				return;
			}
	
			LogWriter.outputAI(empire, String.format("(Empire: %d, Fleet: %d) --> Disbanding all squadrons in the fleet.", empire.getId(), fleet.getId()));
			int totalRestored = 0;
			int totalCostScuttlingShips = 0;
			int tmpGold = 0;
			for (Squadron squadron : fleet.getSquadrons()) {
				totalRestored += squadron.getShips();
				// Example: 10 ships cost 250 gold. With only 100 gold, the else branch takes the
				// remaining 100 and the treasury ends at 0.
				int scuttleCost = 25 * squadron.getShips();
				LogWriter.outputAI(empire, String.format("(Empire: %d, Fleet: %d) --> Squadron %s (%d) scuttles %d ships from service.",empire.getId(), fleet.getId(), squadron.getData().type, squadron.getId(), squadron.getShips()));
				squadron.setShips(0);
				
				if (empire.getGold() >= scuttleCost) {
					empire.setGold(empire.getGold() - scuttleCost);
					totalCostScuttlingShips += scuttleCost;
				} else if (empire.getGold() >= 0) {
					tmpGold = empire.getGold();
					empire.setGold(empire.getGold() - tmpGold);
					totalCostScuttlingShips += tmpGold;
				}
			}
			
			fleet.setLeaders(null);
			empire.getFleets().remove(fleet);
			
			LogWriter.outputAI(empire, String.format("(Empire: %d, Fleet: %d) --> Fleet has scuttled %d ships from their duties for a cost of %d gold.", empire.getId(), fleet.getId(), totalRestored, totalCostScuttlingShips));
		}
	}

	/**
	 * Advances a settlement's terrain project on the sector it names, for type 1 (raise farm
	 * level), 4 (grow forest) and 5 (burn forest); other types return null unchanged. Each branch
	 * validates and charges only when turnsLeft is -1, then sets a duration by settlement type. It
	 * decrements once per call, the first call included. On completion it changes the location,
	 * records the change in the empire's map changes and map memory, clears the project and
	 * returns a report marked completed.
	 */
	public static BuildOrdersReport improveTerrain(World world, Empire empire, Settlement settlement, Map<Integer, TerrainData> terrainData) {
		if (settlement.hasTerrainProject()) {
			Sector sector = settlement.getTerrainProject().getSector();
			int level = settlement.getTerrainProject().getLevel();
			
			Map<Sector, Location> map = null;
			// Levels other than 0 to 2 leave map null.
			if (level == 0) map = world.getMaps().get(0);
			else if (level == 1) map = world.getMaps().get(1);
			else if (level == 2) map = world.getMaps().get(2);
			
			// get location data
			Location location = map.get(sector);
			// A missing sector clears the project so it is not retried every turn.
			if (location == null) {
				LogWriter.outputEmpireUpdate(empire, String.format("Terrain Project failed. Sector do not exist!"));
				settlement.setTerrainProject(null);
				return null;
			}
			
			if (settlement.getTerrainProject().getType() == 1) {
				int newFarmLevel = location.getFarmLevel() + 1;
				int oldFarmLevel = location.getFarmLevel();
				int oldTerrainId = location.getData().id;
				
				int buildCost = -1;
				boolean started = false;
				if (settlement.getTerrainProject().getTurnsLeft() == -1) {
					// The new level indexes BuildData.improveTerrainFarmingCost below, and 9 is
					// the highest level allowed.
					if (newFarmLevel > 9) {
						LogWriter.outputEmpireUpdate(empire, String.format("Improve terrain failed. Sector can't be upgraded to higher level than %d.", 9));
						settlement.setTerrainProject(null);
						return null;
					}
					
					if (location.getData().type.equals("Ocean") || location.getData().type.equals("Sea") || location.getData().type.equals("Deep Forest") 
							|| location.getData().type.equals("Forest Swamp") || location.getData().type.equals("Swamp") || location.getData().type.equals("High Mountains") 
							|| location.getData().type.equals("Desert") || location.getData().type.equals("Tunnelled Corridors") 
							|| location.getData().type.equals("Tiny Tunnelled Corridors")
							|| location.getData().type.equals("Soft Rock") 
							|| location.getData().type.equals("Solid Rock")) {
						LogWriter.outputEmpireUpdate(empire, String.format("Improve terrain failed. Sector type %s can't be upgraded.", location.getData().type));
						settlement.setTerrainProject(null);
						return null;
					}
					
					// The first level needs no technology. Later levels need a code built from a
					// prefix chosen by the terrain id's range plus the current farm level.
					// Example: terrain id 25 at farm level 2 needs "FA02".
					if (oldFarmLevel > 0) {
						// check if player have required technology
						String techCode = "";
						if (oldTerrainId >= 20 && oldTerrainId <= 29) techCode = "FA0";
						else if (oldTerrainId >= 30 && oldTerrainId <= 39) techCode = "HU0";
						else if (oldTerrainId >= 70 && oldTerrainId <= 79) techCode = "AH0";
						else if (oldTerrainId >= 80 && oldTerrainId <= 89) techCode = "AH0";
						else if (oldTerrainId >= 110 && oldTerrainId <= 119) techCode = "FA0";
						else if (oldTerrainId >= 200 && oldTerrainId <= 209) techCode = "FA0";
						else if (oldTerrainId >= 210 && oldTerrainId <= 219) techCode = "AH0";
						else if (oldTerrainId >= 260 && oldTerrainId <= 269) techCode = "HU0";
						
						if (!EmpireMethods.findTechnology(empire, techCode + oldFarmLevel)) {
							LogWriter.outputEmpireUpdate(empire, String.format("Improve terrain failed. Empire does not have the correct technology to improve this terrain type."));
							settlement.setTerrainProject(null);
							return null;
						}
					}
					buildCost = BuildData.improveTerrainFarmingCost[newFarmLevel];
					
					// Larger types finish sooner. Types 0 and 1 need 3 calls, type 2 needs 2, and
					// types 3 and 4 complete on the first call. Any other type keeps -1, which the
					// decrement turns into -2, so it also completes on the first call.
					if (settlement.getTypeInt() == 0) {
						settlement.getTerrainProject().setTurnsLeft(3);
					} else if (settlement.getTypeInt() == 1) { 
						settlement.getTerrainProject().setTurnsLeft(3);
					} else if (settlement.getTypeInt() == 2) { 
						settlement.getTerrainProject().setTurnsLeft(2);
					} else if (settlement.getTypeInt() == 3) {
						settlement.getTerrainProject().setTurnsLeft(1);
					} else if (settlement.getTypeInt() == 4) {
						settlement.getTerrainProject().setTurnsLeft(1);
					}
						
					if (buildCost > empire.getGold()) {
						LogWriter.outputEmpireUpdate(empire, String.format("Improve terrain failed. Order cost %d gold but empire only has %d gold.", buildCost, empire.getGold()));
						settlement.setTerrainProject(null);
						return null;
					} else {
						empire.setGold(empire.getGold() - buildCost);
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement start improving sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), buildCost, empire.getGold()));
					}
						
					started = true;
				}
				
				// The decrement runs on the starting call too. Example: a type-0 settlement sets
				// 3, then reaches 2, 1 and 0, completing on the third call.
				settlement.getTerrainProject().setTurnsLeft(settlement.getTerrainProject().getTurnsLeft() - 1);
				
				if (settlement.getTerrainProject().getTurnsLeft() > 0) {
					// The start report gives oldTerrainId + 1 as its id; the completion report
					// uses the location's current id.
					if (started) return new BuildOrdersReport("Terrain", location.getData().type, sector, oldTerrainId + 1, buildCost, -1, -1);
					else {
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement continues to improve sector %s on level %d. %d turns remains.", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), settlement.getTerrainProject().getTurnsLeft()));
						return null;
					}
				}
				
				// Only the farm level rises; the terrain data is unchanged, so the completion log
				// shows the same type name.
				location.setFarmLevel(location.getFarmLevel() + 1);
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes improving terrain in sector %s on level %d. New terrain is %s (terrain level %d).", sector, level, location.getData().type, location.getFarmLevel()));
				
				// The map-change entry pairs the empire's remembered location with the new state,
				// so it must be built before the next line overwrites that memory.
				empire.getReport().getMapChanges().add(new ReportMapChanges("ReportMapChanges", sector, level, EmpireMethods.getMapMemory(empire, level).get(sector), MemoryMethods.convertLocation(location)));
				EmpireMethods.addMapMemory(empire, sector, MemoryMethods.convertLocation(location), level);
				
				settlement.setTerrainProject(null);
				
				BuildOrdersReport report = new BuildOrdersReport("Terrain", location.getData().type, sector, location.getData().id, buildCost, -1, -1);
				report.setTerrainCompleted(true);
				return report;
			} else if (settlement.getTerrainProject().getType() == 4) {
				// grow forest
				if (((double) SettlementMethods.getRacePopulation(settlement, 3) / SettlementMethods.getTotalPopulation(settlement)) < 0.5) {
					LogWriter.outputEmpireUpdate(empire, String.format("Grow forest failed. At least %d%% of the population must be elves. Current elf factor is %d%%", 50, (int)((double)SettlementMethods.getRacePopulation(settlement, 3) / SettlementMethods.getTotalPopulation(settlement) * 100)));
					settlement.setTerrainProject(null);
					return null;
				}
				
				int growForestBuildCost = -1;
				boolean started = false;
				
				if (settlement.getTerrainProject().getTurnsLeft() == -1) {
					// A bordering forest, as judged by MapMethods.isBorderingForest, and "Plains"
					// or "Open Cave" terrain are checked only when the project starts.
					if (!MapMethods.isBorderingForest(map, sector)) {
						LogWriter.outputEmpireUpdate(empire, String.format("Grow forest failed. Sector must border another forest sector."));
						settlement.setTerrainProject(null);
						return null;
					}
					
					if (!location.getData().type.equals("Plains") && !location.getData().type.equals("Open Cave")) {
						LogWriter.outputEmpireUpdate(empire, String.format("Grow forest failed. Only plains and open caves can be converted to forest."));
						settlement.setTerrainProject(null);
						return null;
					}

					// Durations are 6, 6, 4, 2 and 2 calls for types 0 to 4, and the fixed cost is
					// 2500 gold.
					if (settlement.getTypeInt() == 0) { // Settlement typeint
						settlement.getTerrainProject().setTurnsLeft(6);
					} else if (settlement.getTypeInt() == 1) { 
						settlement.getTerrainProject().setTurnsLeft(6);
					} else if (settlement.getTypeInt() == 2) { 
						settlement.getTerrainProject().setTurnsLeft(4);
					} else if (settlement.getTypeInt() == 3) {
						settlement.getTerrainProject().setTurnsLeft(2);
					} else if (settlement.getTypeInt() == 4) {
						settlement.getTerrainProject().setTurnsLeft(2);
					}
					
					growForestBuildCost = 2500;
					if (growForestBuildCost > empire.getGold()) {
						LogWriter.outputEmpireUpdate(empire, String.format("Grow forest failed. Order cost %d gold but empire only has %d gold.", growForestBuildCost, empire.getGold()));
						settlement.setTerrainProject(null);
						return null;
					} else {
						empire.setGold(empire.getGold() - growForestBuildCost);
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement start growing a forest in sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), growForestBuildCost, empire.getGold()));
					}
						
					started = true;
				} else growForestBuildCost = -1;
				
				settlement.getTerrainProject().setTurnsLeft(settlement.getTerrainProject().getTurnsLeft() - 1);
				
				if (settlement.getTerrainProject().getTurnsLeft() > 0) {
					// The start report gives the id the terrain will become: 260 on level 0, 30 on
					// level 1, -1 otherwise.
					if (started) return new BuildOrdersReport("Grow forest", location.getData().type, sector, level == 0 ? 260 : level == 1 ? 30 : -1, growForestBuildCost, -1, -1);
					else {
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement continues to grow a forest in sector %s on level %d. %d turns remains.", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), settlement.getTerrainProject().getTurnsLeft()));
						return null;
					}
				}
				
				// Levels 0 and 1 get terrain 260 and 30 respectively and their farm level reset to
				// 0; any other level keeps its terrain data.
				if (level == 0) {
					location.setData(terrainData.get(260));
					location.setFarmLevel(0);
				} else if (level == 1) {
					location.setData(terrainData.get(30));
					location.setFarmLevel(0);
				}
				
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes growing a forest in sector %s on level %d. New terrain is %s.", sector, level, location.getData().type));
				
				empire.getReport().getMapChanges().add(new ReportMapChanges("ReportMapChanges", sector, level, EmpireMethods.getMapMemory(empire, level).get(sector), MemoryMethods.convertLocation(location)));
				EmpireMethods.addMapMemory(empire, sector, MemoryMethods.convertLocation(location), level);
				settlement.setTerrainProject(null);
				
				BuildOrdersReport report = new BuildOrdersReport("Grow forest", location.getData().type, sector, location.getData().id, growForestBuildCost, -1, -1);
				report.setTerrainCompleted(true);
				return report;
			} else if (settlement.getTerrainProject().getType() == 5) {
				// burn forest
				if (((double) SettlementMethods.getRacePopulation(settlement, 3) / SettlementMethods.getTotalPopulation(settlement)) > 0.25) {
					LogWriter.outputEmpireUpdate(empire, String.format("Burn forest failed. No more than %d%% of the population can be elves. Current elf factor is %d%%", 25, (int)((double)SettlementMethods.getRacePopulation(settlement, 3) / SettlementMethods.getTotalPopulation(settlement) * 100)));
					settlement.setTerrainProject(null);
					return null;
				}
				
				int burnForestBuildCost = -1;
				boolean started = false;
				
				if (settlement.getTerrainProject().getTurnsLeft() == -1) {
					// Only "Forest" and "Forest Cave" qualify, checked once at the start.
					if (!location.getData().type.equals("Forest") && !location.getData().type.equals("Forest Cave")) {
						LogWriter.outputEmpireUpdate(empire, String.format("Burn forest failed. Only forest and forest caves can be converted to plains and open caves."));
						settlement.setTerrainProject(null);
						return null;
					}
					
					// Durations are 5, 5, 3, 1 and 1 calls for types 0 to 4, and the cost is again
					// 2500 gold.
					if (settlement.getTypeInt() == 0) { // Settlement typeint
						settlement.getTerrainProject().setTurnsLeft(5);
					} else if (settlement.getTypeInt() == 1) { 
						settlement.getTerrainProject().setTurnsLeft(5);
					} else if (settlement.getTypeInt() == 2) { 
						settlement.getTerrainProject().setTurnsLeft(3);
					} else if (settlement.getTypeInt() == 3) {
						settlement.getTerrainProject().setTurnsLeft(1);
					} else if (settlement.getTypeInt() == 4) {
						settlement.getTerrainProject().setTurnsLeft(1);
					}
					
					burnForestBuildCost = 2500;
					if (burnForestBuildCost > empire.getGold()) {
						LogWriter.outputEmpireUpdate(empire, String.format("Burn forest failed. Order cost %d gold but empire only has %d gold.", burnForestBuildCost, empire.getGold()));
						settlement.setTerrainProject(null);
						return null;
					} else {
						empire.setGold(empire.getGold() - burnForestBuildCost);
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement start burning a forest in sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), burnForestBuildCost, empire.getGold()));
					}
					
					started = true;
				} else burnForestBuildCost = -1;
				
				settlement.getTerrainProject().setTurnsLeft(settlement.getTerrainProject().getTurnsLeft() - 1);
				
				if (settlement.getTerrainProject().getTurnsLeft() > 0) {
					if (started) return new BuildOrdersReport("Burn forest", location.getData().type, sector, level == 0 ? 200 : level == 1 ? 20 : -1, burnForestBuildCost, -1, -1);
					else {
						LogWriter.outputEmpireUpdate(empire, String.format("Settlement continues to burn a forest in sector %s on level %d. %d turns remains.", settlement.getTerrainProject().getSector(), settlement.getTerrainProject().getLevel(), settlement.getTerrainProject().getTurnsLeft()));
						return null;
					}
				}
				
				// Level 0 becomes terrain 200 and level 1 terrain 20, each with farm level 0;
				// other levels keep their data.
				if(level == 0) {
					location.setData(terrainData.get( 200));
					location.setFarmLevel(0);
				}
				else if(level == 1) {
					location.setData(terrainData.get( 20));
					location.setFarmLevel(0);
				}
				
				LogWriter.outputEmpireUpdate(empire, String.format("Settlement completes burning a forest in sector %s on level %d. New terrain is %s.", sector, level, location.getData().type));
				
				empire.getReport().getMapChanges().add(new ReportMapChanges("ReportMapChanges", sector, level, EmpireMethods.getMapMemory(empire, level).get(sector), MemoryMethods.convertLocation(location)));
				EmpireMethods.addMapMemory(empire, sector, MemoryMethods.convertLocation(location), level);
				settlement.setTerrainProject(null);
				
				BuildOrdersReport report = new BuildOrdersReport("Burn forest", location.getData().type, sector, location.getData().id, burnForestBuildCost, -1, -1);
				report.setTerrainCompleted(true);
				return report;
			}
		}
		return null;
	}

	/**
	 * Processes every "OrderPillageTerrain" order. Armies of type-2 empires, called neutral in the
	 * log, need 5 movement points; others need 10 and a total strength of at least 250. The sector
	 * must have a farm level above 0. The army strips farm levels and its empire gains random gold
	 * for each level. The report goes to the pillaging empire and to each other empire whose type
	 * 0 to 4 settlement sees the sector.
	 */
	public static void pillageTerrain(World world, Map<String, List<Order>> ordersMap) {
		List<Empire> empires = world.getEmpires();
		
		List<Order> pillageTerrainOrders = ordersMap.get("OrderPillageTerrain");
		LogWriter.outputBuildOrders("<b>Pillage terrain</b>");
		for (Order order : pillageTerrainOrders) {
			OrderPillageTerrain orderTerrain = (OrderPillageTerrain) order;
			Empire empire = EmpireMethods.getEmpire(empires, orderTerrain.getEmpireId());
			Army army = EmpireMethods.getArmy(empire, orderTerrain.getArmyId());
			
			if (army == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army do not exist.", empire.getId(), orderTerrain.getArmyId()));
				continue;
			}
			
			if (empire.getType() == 2) {
				if (army.getMovePoints() < 5) {
					LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Neutral army lack movement points (mp = %d).", empire.getId(), army.getId(), army.getMovePoints()));
					continue;
				}
			} else {
				if (army.getMovePoints() < 10) {
					LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army lack movement points (mp = %d).", empire.getId(), army.getId(), army.getMovePoints()));
					continue;
				}
				// Only non-type-2 armies have a minimum strength; a neutral army of any strength
				// can pillage.
				if (ArmyMethods.getTotalStrength(army) < 250) {
					LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army has to little strength (strength = %d).", empire.getId(), army.getId(), ArmyMethods.getTotalStrength(army)));
					continue;
				}
			}
			
			Sector sector = army.getSector();
			int level = army.getLevel();
			Map<Sector, Location> map = world.getMaps().get(level);

			Location location = map.get(sector);
			// A farm level of 0 means there is nothing to pillage, whatever the terrain.
			if (location == null || location.getFarmLevel() == 0) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Wrong terrain type or not improved.", empire.getId(), army.getId()));
				continue;
			}
					
			// Movement is deducted only after all checks pass.
			if (empire.getType() == 2) ArmyMethods.decreaseMovement(army, 5);
			else ArmyMethods.decreaseMovement(army, 10);
			
			// One level is taken per 250 strength, at least one and at most the current farm
			// level. Example: strength 800 gives 3 levels, but on farm level 2 only 2 are taken.
			int levelsToPillage = ArmyMethods.getTotalStrength(army) / 250;
			if (levelsToPillage == 0) levelsToPillage = 1;
			if (levelsToPillage > location.getFarmLevel()) levelsToPillage = location.getFarmLevel();
			
			int oldFarmLevel = location.getFarmLevel();
			int newFarmLevel = location.getFarmLevel() - levelsToPillage;
			
			location.setFarmLevel(newFarmLevel);
			
			// An unseeded Random is created for each order, so amounts differ from run to run.
			Random random = new Random();
			int totalPillagedGold = 0;
			int pillagedGold = 0;
			for (int i = 0; i < levelsToPillage; i++) {
				// nextInt(501) returns 0 to 500, so each level yields 500 to 1000 gold; two levels
				// give 1000 to 2000.
				int pillageGold = 500 + random.nextInt(501); 
				pillagedGold += pillageGold;
			}
			totalPillagedGold += pillagedGold;
			
			empire.setGold(empire.getGold() + totalPillagedGold);
			LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Empire pillaged sector %s on level %d with %d soldiers. %d improve terrain levels were pillaged (new farm level = %d). Total amount of pillaged gold is %d gold and empire treasury is now %d gold.", empire.getId(), army.getId(), sector, level, ArmyMethods.getTotalStrength(army), levelsToPillage, location.getFarmLevel(), totalPillagedGold, empire.getGold()));
			
			ReportPillageTerrain report = new ReportPillageTerrain("ReportPillageTerrain", empire.getId(), army.getId(), sector, level, oldFarmLevel, newFarmLevel, totalPillagedGold);
			EmpireMethods.addProcessReport(empire, report);
					
			List<Integer> otherEmpireIds = new ArrayList<Integer>();
			// Scans the 13 by 13 square of sectors within 6 in x and y. It keeps settlements of
			// other empires whose type is 0 to 4 and whose sight for that type covers the
			// distance. Each empire is listed once, and higher settlement types are not
			// considered.
			for (int dx = sector.getX() - 6; dx <= sector.getX() + 6; dx++) {
				for (int dy = sector.getY() - 6; dy <= sector.getY() + 6; dy++) {
					Location tmpLocation = map.get(new Sector(dx, dy));
					if (tmpLocation == null || !tmpLocation.hasSettlement()) continue;
					
					if (tmpLocation.getSettlement().getEmpireId() != empire.getId()) {
						if (tmpLocation.getSettlement().getTypeInt() == 0 && MapMethods.calculateRange(sector, new Sector(dx, dy)) <= SettlementData.sight[0]) {
							if (!otherEmpireIds.contains(tmpLocation.getSettlement().getEmpireId())) otherEmpireIds.add(tmpLocation.getSettlement().getEmpireId());
						} else if (tmpLocation.getSettlement().getTypeInt() == 1 && MapMethods.calculateRange(sector, new Sector(dx, dy)) <= SettlementData.sight[1]) {
							if (!otherEmpireIds.contains(tmpLocation.getSettlement().getEmpireId())) otherEmpireIds.add(tmpLocation.getSettlement().getEmpireId());
						} else if (tmpLocation.getSettlement().getTypeInt() == 2 && MapMethods.calculateRange(sector, new Sector(dx, dy)) <= SettlementData.sight[2]) {
							if (!otherEmpireIds.contains(tmpLocation.getSettlement().getEmpireId())) otherEmpireIds.add(tmpLocation.getSettlement().getEmpireId());
						} else if (tmpLocation.getSettlement().getTypeInt() == 3 && MapMethods.calculateRange(sector, new Sector(dx, dy)) <= SettlementData.sight[3]) {
							if (!otherEmpireIds.contains(tmpLocation.getSettlement().getEmpireId())) otherEmpireIds.add(tmpLocation.getSettlement().getEmpireId());
						} else if (tmpLocation.getSettlement().getTypeInt() == 4 && MapMethods.calculateRange(sector, new Sector(dx, dy)) <= SettlementData.sight[4]) {
							if (!otherEmpireIds.contains(tmpLocation.getSettlement().getEmpireId())) otherEmpireIds.add(tmpLocation.getSettlement().getEmpireId());
						}
					}
				}
			}
					
			for (int otherEmpireId : otherEmpireIds) {
				Empire otherEmpire = EmpireMethods.getEmpire(world.getEmpires(), otherEmpireId);
				if (otherEmpire != null) {
					LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage of sector %s on level %d also reported to empire %s (%d).", empire.getId(), army.getId(), sector, level, otherEmpire.getName(), otherEmpire.getId()));
					// The same report object is handed to every notified empire as well as the
					// pillager.
					EmpireMethods.addProcessReport(otherEmpire, report);
				}
			}
		}
	}

	/**
	 * Reinforces an army's companies (project type 5) from the recruits of the empire's own
	 * settlement, of type below 5, on the army's sector. Moving cancels the project; combat or
	 * negative movement points only postpone it; an army already at full strength ends it. Each
	 * population group tops up companies of its race, limited by its recruits and the treasury.
	 * The project ends once the army is full and otherwise continues next turn.
	 */
	public static void reinforceArmy(World world, Data data, Empire empire, Army army) {
		if (army.getProject() != null && army.getProject().getType() == 5) {
			if (army.getMoved()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has moved. Reinforce project has been cancelled."));
				army.setProject(null);
				return;
			}
			
			if (army.getCombat()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has been in a combat. Reinforce project has been delayed to next turn."));
				return;
			}
			
			// Only negative values postpone; an army with exactly 0 movement points can still
			// reinforce.
			if (army.getMovePoints() < 0) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army has no movement points. Reinforce project has been delayed to next turn."));
				return;
			}
			
			if (ArmyMethods.isFullStrength(army)) {
				LogWriter.outputEmpireUpdate(empire, String.format("Army already has full strength. Reinforce project has been cancelled."));
				army.setProject(null);
				return;
			}

			Map<Sector, Location> sectorMap = world.getMaps().get(army.getLevel());
			Location location = sectorMap.get(army.getSector());
			
			// Watchtower-type settlements (type 5 and above) and foreign settlements cannot supply
			// men.
			if (location.hasSettlement() && location.getSettlement().getTypeInt() < 5 && location.getSettlement().getEmpireId() == empire.getId()) {
				for (Population popGroup : location.getSettlement().getPopulations()) {
					
					// A group without recruits is skipped, but other groups may still supply their
					// races.
					if (popGroup.getRecruits() < 1) {
						LogWriter.outputEmpireUpdate(empire, String.format("Army tried to reinforce a company but the population has less than one recruit. Project will continue next turn."));
						continue;
					}
					
					for (Company company : army.getCompanies()) {
						if (popGroup.getRace() == EmpireMethods.getCompanyDataRace(company.getData()) && !CompanyMethods.isFullStrength(company)) {
							double maxStrength = company.getData().strength;
							int strengthToAdd = (int) (maxStrength - company.getStrength());
							if (popGroup.getRecruits() < strengthToAdd) strengthToAdd = (int) popGroup.getRecruits();
							
							// The price per man is six times the wages per man at full strength.
							// Example: wages 300 at strength 100 cost 18 per man, so filling 40
							// men costs 720.
							double unitCost = company.getData().wages / maxStrength * 6;
							int totalIncome = (int)(strengthToAdd * unitCost);
							
							// When gold is short, the number is cut to what the treasury buys: 500
							// gold at 18 per man buys 27 men for 486.
							if (totalIncome > empire.getGold()) {
								strengthToAdd = (int)((empire.getGold() / unitCost));
								totalIncome = (int)(strengthToAdd * unitCost);
								LogWriter.outputEmpireUpdate(empire, String.format("Army wants to reinforce a company but empire lack gold. Number of reinforced men is reduced to %d.", strengthToAdd));
							}
							
							// continue moves on to the next company, so the same group can still
							// fill others.
							if (strengthToAdd <= 0) {
								LogWriter.outputEmpireUpdate(empire, String.format("Army tried to reinforce a %s company but the population recruit value is less than 1. Project will continue next turn.", company.getData().type));
								continue;
							}
							
							company.setStrength(company.getStrength() + strengthToAdd);
							empire.setGold(empire.getGold() - totalIncome);
							popGroup.setRecruits(popGroup.getRecruits() - strengthToAdd);
							
							LogWriter.outputEmpireUpdate(empire, String.format("Army reinforces company %s (%d) with %d men for a cost of %d gold. Pop group: %d %s recruits, Empire treasury: %d.", company.getData().type, company.getId(), strengthToAdd, totalIncome, (int)popGroup.getRecruits(), popGroup.getRace(), empire.getGold()));
						}
					}
				}
				
				// Full strength ends the project; otherwise it stays active for the next turn.
				if (ArmyMethods.isFullStrength(army)) {
					LogWriter.outputEmpireUpdate(empire, String.format("Army has reached full strength, %d soldiers.", ArmyMethods.getTotalStrength(army)));
					army.setProject(null);
				}
			} else {
				LogWriter.outputEmpireUpdate(empire, String.format("Army tried to reinforce its companies on a sector that has no settlement controlled by the empire. Project is cancelled."));
				army.setProject(null);
			}
		}
	}

	/**
	 * Repairs a fleet's damaged squadrons (project type 6) at a settlement of type below 5 on its
	 * sector, one structure point at a time, each point costing gold. The settlement's capacity
	 * from getRepairStructureValue is shared among fleets through shipBuildValuePerSettlement,
	 * keyed by the settlement's unique id. The caller therefore has to keep that map for the whole
	 * turn. Moving or being undamaged cancels the project, and it ends once the fleet is
	 * undamaged.
	 */
	public static void repairFleet(World world, Empire empire, Fleet fleet, Map<Integer, Integer> shipBuildValuePerSettlement) {
		if (fleet.getProject() != null && fleet.getProject().getType() == 6) {
			if (fleet.getMoved()) {
				LogWriter.outputEmpireUpdate(empire, String.format("Fleet has moved. Repair project has been cancelled."));
				fleet.setProject(null);
				return;
			}
			
			if (FleetMethods.isUndamaged(fleet)) {
				LogWriter.outputEmpireUpdate(empire, String.format("Fleet is undamaged. Repair project has been cancelled."));
				fleet.setProject(null);
				return;
			}
			
			Map<Sector, Location> sectorMap = world.getMaps().get(fleet.getLevel());
			Location location = sectorMap.get(fleet.getSector());
			
			if (location.hasSettlement() && location.getSettlement().getTypeInt() < 5) {
				Settlement settlement = location.getSettlement();
				int shipConstructionValue = SettlementMethods.getRepairStructureValue(settlement);
				int constructionValueUsed = 0;
				
				// Capacity already used by earlier fleets at this settlement this turn is carried
				// in from the shared map.
				if (shipBuildValuePerSettlement.containsKey(settlement.getUniqueId())) constructionValueUsed = shipBuildValuePerSettlement.get(settlement.getUniqueId());
				
				if (shipConstructionValue <= 0) {
					LogWriter.outputEmpireUpdate(empire, String.format("Fleet tried to repair its squadrons in a settlement without shipyards. Project is cancelled."));
					fleet.setProject(null);
					return;
				}
							
				// Each outer pass gives every damaged squadron one point, so the capacity is
				// spread evenly across squadrons instead of filling one first.
				while (!FleetMethods.isUndamaged(fleet) && ((shipConstructionValue - constructionValueUsed) > 0)) {
					for (Squadron squadron : fleet.getSquadrons()) {
						if (squadron.getShips() >= squadron.getData().ships && squadron.getStructure() >= squadron.getData().structureValue) continue;
						
						// The per-point cost spreads three times the wages over all ship-structure
						// points and is truncated to an int. Example: wages 100, 10 ships and
						// structure 5 give 300 / 50 = 6 gold.
						int cost = (int)((squadron.getData().wages * 3) / (squadron.getData().ships *  squadron.getData().structureValue));
						if (cost > empire.getGold()) {
							// Lacking gold sets the capacity to 0, which ends the while loop after
							// this pass; the squadron is not repaired.
							shipConstructionValue = 0;
							LogWriter.outputEmpireUpdate(empire, String.format("Fleet wants to repair one structure in a squadron but empire lack gold. The repair cost is %d gold but the empire only have %d gold.", cost, empire.getGold()));
							continue;
						}
						
						empire.setGold(empire.getGold() - cost);
						squadron.setStructure(squadron.getStructure() + 1);
						constructionValueUsed++;
						
						// Structure above the design value rolls over into a restored ship: the
						// ship count rises by one and structure restarts at 1.
						if (squadron.getStructure() > squadron.getData().structureValue) {
							squadron.setShips(squadron.getShips() + 1);
							squadron.setStructure(1);
						}
						
						LogWriter.outputEmpireUpdate(empire, String.format("Fleet repair 1 structure in squadron %s (%d) for a cost of %d gold. Empire treasury: %d.", squadron.getData().type, squadron.getId(), cost, empire.getGold()));
					}
				}
				
				// Stores the total used, so a later fleet at the same settlement starts from this
				// amount.
				shipBuildValuePerSettlement.put(settlement.getUniqueId(), constructionValueUsed);
				
				// A still-damaged fleet keeps its project and resumes next turn.
				if (FleetMethods.isUndamaged(fleet)) fleet.setProject(null);
			} else {
				LogWriter.outputEmpireUpdate(empire, String.format("Fleet tried to repair its squadrons on a sector that has no settlement. Project is cancelled."));
				fleet.setProject(null);
				return;
			}
		}
	}

	/**
	 * Upgrades each company of the army for which CompanyMethods.findUpgradeCompanyData returns
	 * new data. This needs movement points and the empire's own settlement, not an outpost, on the
	 * army's sector. Each upgrade costs the company 4 XP and adds three times the new design's
	 * wages to the bill. Returns true whenever the location test passes, even if nothing was
	 * upgraded.
	 */
	public static boolean upgradeArmy(World world, Empire empire, Army army) {
		if (army.getMovePoints() <= 0) return false;
		
		Map<Sector, Location> sectorMap = world.getMaps().get(army.getLevel());
		Location location = sectorMap.get(army.getSector());

		// A sector missing from the level map counts as no upgrade.
		if (location == null) return false;

		if (location.hasSettlement()) {
			if (location.getSettlement().getEmpireId() == empire.getId() && !SettlementMethods.isOutpost(location.getSettlement())) {
				boolean companyUpgraded = false;
				int totalGoldNeeded = 0;

				for (Company company : army.getCompanies()) {
					CompanyData newData = CompanyMethods.findUpgradeCompanyData(company, empire);
					if (newData != null) {
						company.setData(newData);
						company.setXP(company.getXP() - 4);
						totalGoldNeeded += newData.wages * 3;
						companyUpgraded = true;
					}
				}

				// The 20 movement points and the summed gold are charged once for the whole army,
				// and only if at least one company upgraded.
				if (companyUpgraded) {
					army.setMovePoints(army.getMovePoints() - 20);
					empire.setGold(empire.getGold() - totalGoldNeeded);
				}
				return true;
			}
		}
		return false;
	}
}
