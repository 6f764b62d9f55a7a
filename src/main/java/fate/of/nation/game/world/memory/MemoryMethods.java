/*
 * Converts live game objects (armies, fleets, leaders, empires, locations, portals, settlements)
 * into their serializable memory counterparts, and files them into an empire's remembered map
 * keyed by Sector. Text categories from the game data become small integer codes through fixed
 * string comparisons, with -1 for any unlisted text. The map helpers do nothing for sectors absent
 * from the map, so a location must be recorded before units or settlements can be attached to it.
 * All methods are static and keep no state of their own.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryMethods {

	/**
	 * Records a company data entry once per type string. The empire's list is created on first
	 * use, and an entry whose type equals a known one is refused with false. Otherwise the method
	 * returns the result of adding to the list.
	 */
	public static boolean addCompanyData(MemoryEmpire empire, CompanyData cd) {
		List<CompanyData> companyData = empire.getCompanyData();
		
		if (companyData == null) {
			companyData = new ArrayList<CompanyData>();
			empire.setCompanyData(companyData);
		} else if (!companyData.isEmpty()) {
			for (CompanyData data : companyData) {
				if (cd.type.equals(data.type)) {
					return false; //already known
				}
			}
		}
		
		return companyData.add(cd);
	}
	
	/**
	 * Silently ignores sectors that have no location in the map. When the location has no armies,
	 * or only an empty list, a fresh one-element list replaces it; otherwise the army is appended
	 * to the location's own list.
	 */
	public static void addMapArmy(Map<Sector, MemoryLocation> map, Sector sector, MemoryArmy army) {
		MemoryLocation location = map.get(sector);
		
		if (location == null) {
			return;
		}
		
		if (location.hasArmies()) {
			location.getArmies().add(army);
		} else {
			List<MemoryArmy> armies = new ArrayList<MemoryArmy>();
			armies.add(army);
			location.setArmies(armies);
		}
	}
	
	/**
	 * Same pattern as addMapArmy, applied to fleets.
	 */
	public static void addMapFleet(Map<Sector, MemoryLocation> map, Sector sector, MemoryFleet fleet) {
		MemoryLocation location = map.get(sector);
		
		if (location == null) {
			return;
		}
		
		if (location.hasFleets()) {
			location.getFleets().add(fleet);
		} else {
			List<MemoryFleet> fleets = new ArrayList<MemoryFleet>();
			fleets.add(fleet);
			location.setFleets(fleets);
		}
	}	
	
	public static void addMapSettlement(Map<Sector, MemoryLocation> map, Sector sector, MemorySettlement settlement) {
		MemoryLocation location = map.get(sector);
		
		if (location == null) {
			return;
		}
		
		location.setSettlement(settlement);
	}
	
	public static MemoryArmy convertArmy(Army army) {
		
		if (army == null) {
			return null;
		}
		
		// Counts companies per race and type pair; for example, three companies with the same race
		// and type give one key mapped to 3. The map stays empty, not null, when the army has no
		// companies.
		Map<MemoryRaceType, Integer> companies = new HashMap<MemoryRaceType, Integer>();
		if (army.hasCompanies()) {
			for (Company company : army.getCompanies()) {
				MemoryRaceType temp = new MemoryRaceType(company.getData().race, company.getData().type);
				if (companies.containsKey(temp)) {
					companies.put(temp, companies.get(temp)+1);
				} else {
					companies.put(temp, 1);
				}
			}
		}
		
		List<MemoryLeader> leaders = null;
		if (army.hasLeaders()) {
			leaders = new ArrayList<MemoryLeader>();
			for (Leader l : army.getLeaders()) {
				leaders.add(convertLeader(l));
			}
		}
		
		// The army type text becomes 1 for Footmen, 2 for Cavalry, 3 for Flying, and -1 for
		// anything else.
		String temp = ArmyMethods.getArmyType(army);
		int type = -1;
		if (temp.equals("Cavalry")) {
			type = 2;
		} else if (temp.equals("Flying")) {
			type = 3;
		} else if (temp.equals("Footmen")) {
			type = 1;
		}
		
		MemoryArmy memoryArmy = new MemoryArmy(army.getEmpireId(), army.getId(), army.getName(), type, companies, ArmyMethods.getTotalStrength(army), leaders);
		
		memoryArmy.setEmbarked(army.getEmbarked());
		
		return memoryArmy;
	}
	
	public static MemoryEmpire convertEmpire(Empire empire) {
		int type = empire.getType();
		
		String temp = empire.getReligion().type;
		int religionType = -1;
		
		// Religion names map to 1 through 9 in alphabetical order of the names; an unlisted name
		// leaves -1.
		if (temp.equals("Cash is king")) {
			religionType = 1;
		} else if (temp.equals("Mysticism")) {
			religionType = 2;
		} else if (temp.equals("Protection of the weak")) {
			religionType = 3;
		} else if (temp.equals("Strength in neutrality")) {
			religionType = 4;
		} else if (temp.equals("Strength of mind")) {
			religionType = 5;
		} else if (temp.equals("Survival of the strongest")) {
			religionType = 6;
		} else if (temp.equals("There can be only one")) {
			religionType = 7;
		} else if (temp.equals("Wisdom of the ages")) {
			religionType = 8;
		} else if (temp.equals("Working the land")) {
			religionType = 9;
		}
		
		return new MemoryEmpire(empire.getId(), empire.getName(), type, empire.getRace().race, religionType);
	}
	
	public static MemoryFleet convertFleet(Fleet fleet) {
		
		Map<MemoryRaceType, Integer> companies = new HashMap<MemoryRaceType, Integer>();
		if (fleet.hasSquadrons()) {
			for (Squadron squadron : fleet.getSquadrons()) {
				MemoryRaceType temp = new MemoryRaceType(squadron.getData().race, squadron.getData().type);
				if (companies.containsKey(temp)) {
					companies.put(temp, companies.get(temp)+1);
				} else {
					companies.put(temp, 1);
				}
			}
		}
		
		// Carried armies go through convertArmy and leaders through convertLeader; both lists stay
		// null when the fleet has none.
		List<MemoryArmy> armies = null;
		if (fleet.hasArmies()) {
			armies = new ArrayList<MemoryArmy>();
			for (Army a : fleet.getArmies()) {
				armies.add(convertArmy(a));
			}
		}
		
		List<MemoryLeader> leaders = null;
		if (fleet.hasLeaders()) {
			leaders = new ArrayList<MemoryLeader>();
			for (Leader l : fleet.getLeaders()) {
				leaders.add(convertLeader(l));
			}
		}
		
		// Galley fleets get 1, and every other fleet type gets 2.
		int type = 1;
		
		if (!FleetMethods.getFleetType(fleet).equals("Galley")) {
			type = 2;
		}
		
		return new MemoryFleet(fleet.getEmpireId(), fleet.getId(), fleet.getName(), type, companies, FleetMethods.getTotalShips(fleet), armies, leaders);
	}
	
	public static MemoryLeader convertLeader(Leader leader) {
		int type = -1;
		
		String temp = leader.getData().type;
		if (temp.equals("Commander")) {
			type = 1;
		} else if (temp.equals("Emperor")) {
			type = 2;
		} else if (temp.equals("Governor")) {
			type = 3;
		} else if (temp.equals("Heir")) {
			type = 4;
		} else if (temp.equals("Mage")) {
			type = 5;
		} else if (temp.equals("Warrior")) {
			type = 6;
		}
		
		// Leader types become 1 to 6 in the order checked above, or -1 otherwise; the first and
		// last constructor arguments are passed here as -1.
		return new MemoryLeader(-1, leader.getId(), leader.getName(), type, leader.getXP(), -1);
	}
	
	public static MemoryLocation convertLocation(Location location) {
		// The terrain id comes from the location's data, the cave opening is converted as the
		// portal, and the constructor marks the result as newly sighted.
		return new MemoryLocation(location.getData().id, location.getGraphicVersion(), location.getRegionId(), location.getLocationName(), location.getFarmLevel(), location.getProductionLevel(), 
				location.getTradeLevel(), location.getRoad(), location.getRiver(), convertPortal(location.getCaveOpening()), location.getResource(), convertSettlement(location.getSettlement()));
	}
	
	public static MemoryPortal convertPortal(Portal portal) {
		if (portal != null) {
			return new MemoryPortal(portal.getId(), new MemoryLevelSector(portal.getPortalLevel(), portal.getPortalSector()), new MemoryLevelSector(portal.getExitLevel(), portal.getExitSector()));
		}
		
		return null;
	}
	
	public static MemorySettlement convertSettlement(Settlement settlement) {
		
		if (settlement != null) {
			MemorySettlement memorySettlement = new MemorySettlement(settlement.getEmpireId(), settlement.getOriginalOwner(), settlement.getId(), settlement.getUniqueId(), settlement.getName(), 
					settlement.getTypeInt());
			
			if (settlement.hasPopulations()) {
				// Keeps one entry per race, with the population truncated to int; if two
				// populations share a race, the later one overwrites the earlier. Leaders,
				// buildings and the level sector are left unset.
				Map<Integer, Integer> population = new HashMap<Integer, Integer>();
				for (Population p : settlement.getPopulations()) {
					population.put(p.getRace(), (int) p.getPopulation());
				}
				
				memorySettlement.setPopulations(population);
			}
			
			return memorySettlement;
		}
		
		return null;
	}
	
	/**
	 * A unit matches only when both its empire id and its id agree; returns null when none does.
	 */
	public static MemoryArmy getMemoryArmy(MemoryLocation location, int empireId, int id) {
		if (location.hasArmies()) {
			for (MemoryArmy army : location.getArmies()) {
				if (army.getEmpireId() == empireId && army.getId() == id) {
					return army;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Linear search that returns the first empire with the given id, or null.
	 */
	public static MemoryEmpire getMemoryEmpire(List<MemoryEmpire> empires, int id) {
		for (MemoryEmpire empire : empires) {
			if (empire.getId() == id) {
				return empire;
			}
		}
		
		return null;
	}	
	
	/**
	 * Reads the location's fleet list directly, so it expects that list to be non-null; returns
	 * null when no fleet has both ids.
	 */
	public static MemoryFleet getMemoryFleet(MemoryLocation location, int empireId, int id) {
		for (MemoryFleet memoryFleet : location.getFleets()) {
			if (memoryFleet.getEmpireId() == empireId && memoryFleet.getId() == id) {
				return memoryFleet;
			}
		}
		
		return null;
	}
	
	/**
	 * Only terrain, farm level and road are compared, so changes to other fields count as no
	 * change; a null old location also yields false.
	 */
	public static boolean hasMemoryLocationChanged(MemoryLocation oldLocation, MemoryLocation newLocation) {
		
		if (oldLocation == null) {
			return false;
		}
		
		if (oldLocation.getTerrainId() != newLocation.getTerrainId()) return true;
		if (oldLocation.getFarmLevel() != newLocation.getFarmLevel()) return true;
		if (oldLocation.getRoad() != newLocation.getRoad()) return true;
		
		return false;
	}
	
	public static boolean isOutpost(MemorySettlement settlement) {
		int type = settlement.getTypeInt();
		
		// True only for type codes 5 to 8.
		return (type == 5 || type == 6 || type == 7 || type == 8);
	}
}
