/*
 * Static helpers that add army, fleet and settlement memory records to a TurnReport and find them
 * again. Armies and fleets are deduplicated through the list's contains, which relies on the
 * element classes' equals. Settlements are matched by unique id and updated in place. Every lookup
 * scans its list from the start and returns null when nothing matches.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemorySettlement;

public class ReportMethods {
	
	public static void addArmy(TurnReport report, MemoryArmy army) {
		// When an equal army is already listed, nothing is added, so adding the same army twice in
		// one report leaves a single entry.
		if (!report.getArmies().contains(army)) report.getArmies().add(army);
	}
	
	public static void addFleet(TurnReport report, MemoryFleet fleet) {
		if (!report.getFleets().contains(fleet)) report.getFleets().add(fleet);
	}
	
	/*
	 * Data of a settlement already in the report is replaced by the fresher data.
	 */
	public static void addSettlement(TurnReport report, MemorySettlement settlement) {
		for (MemorySettlement s : report.getSettlements()) {
			// Replace settlements with the same unique id, so that they always have the current name.
			if (settlement.getUniqueId() == s.getUniqueId()) {
				s.setEmpireId(settlement.getEmpireId());
				s.setId(settlement.getId());
				s.setName(settlement.getName());
				s.setTypeInt(settlement.getTypeInt());
				s.setBuildings(settlement.getBuildings());
				s.setPopulations(settlement.getPopulations());
				s.setLeaders(settlement.getLeaders());
				// Returning here keeps the existing object in the list, so references already held
				// to it see the new data and no second entry is added.
				return;
			}
		}
		report.getSettlements().add(settlement);
	}
	
	/**
	 * Returns the first army whose empire id and id both match, or null, which callers must
	 * handle.
	 */
	public static MemoryArmy getArmy(TurnReport report, int empireId, int id) {
		for (MemoryArmy army: report.getArmies()) {
			if (army.getEmpireId() == empireId && army.getId() == id) return army;
		}
		
		return null;
	}
	
	public static MemoryFleet getFleet(TurnReport report, int empireId, int id) {
		for (MemoryFleet fleet: report.getFleets()) {
			if (fleet.getEmpireId() == empireId && fleet.getId() == id) return fleet;
		}
		
		return null;
	}

	public static MemorySettlement getSettlement(TurnReport report, int empireId, int id) {
		for (MemorySettlement s: report.getSettlements()) {
			if (s.getEmpireId() == empireId && s.getId() == id) return s;
		}
		
		return null;
	}
	
	/**
	 * Searches by unique id alone, the same key that addSettlement uses to decide on replacement.
	 */
	public static MemorySettlement getSettlement(TurnReport report, int uniqueId) {
		for (MemorySettlement s: report.getSettlements()) {
			if (s.getUniqueId() == uniqueId) return s;
		}
		
		return null;
	}
}
