/*
 * Works out and maintains how loyal each population, settlement and empire is. Each population
 * holds a map from an integer modifier type to a signed value. The setters write one modifier per
 * population: some types replace the value, some add to it with a floor, and some clear rival
 * types. normaliseLoyalty moves most values one step toward zero on each call. The readers add the
 * race's base loyalty to the sum of all modifiers and clamp it against a cap raised by buildings,
 * then build population-weighted averages per settlement and per empire. A formatter turns one
 * population's modifiers into text in one of three layouts.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoyaltyMethods {
	/**
	 * Output modes for getStringLoyaltyModifiers: full writes "label: value" lines, parameters
	 * writes only the labels, and values writes only the numbers. The last two produce the same
	 * line structure.
	 */
	public static final int loyalty_data_full = 1;
	public static final int loyalty_data_parameters = 2;
	public static final int loyalty_data_values = 3;

	public static void clearPopulationLoyalty(Population population) {
		// Empties the population's existing map through its iterator rather than replacing it, so
		// any code still holding the same map sees it empty. Fails if the population has no map.
		Iterator<?> itr = population.getLoyalty().entrySet().iterator();
		while (itr.hasNext()) {
			itr.next();
			itr.remove();
		}
	}

	/**
	 * Averages settlement loyalty over the empire, weighting each settlement by its total
	 * population. The result is truncated by integer division. Returns -1 when the empire's total
	 * population is 0.
	 */
	public static int getEmpireLoyalty(Data data, Empire empire) {
		int loyalty = 0;
		for (Settlement settlement : empire.getSettlements()) {
			// Adds settlement loyalty times settlement population. For example, 60 × 100 + 40 ×
			// 300 gives 18000.
			loyalty += (getSettlementLoyalty(data, settlement) * SettlementMethods.getTotalPopulation(settlement));
		}
		// The zero-population check comes after the sum but before the division, so the division
		// never divides by zero.
		if (EmpireMethods.getTotalPopulation(empire) == 0) return -1;
		else {
			// Continuing the example: with an empire total of 400, 18000 / 400 gives 45.
			loyalty /= EmpireMethods.getTotalPopulation(empire);
			return loyalty;
		}
	}

	/**
	 * Gives the cap shown to the player for one population. It uses the same formula that
	 * getPopulationLoyalty clamps against, but with no lower bound.
	 */
	public static int getMaxLoyalty(Data data, Settlement settlement, Population population) {
		RaceData race = data.getRaceData().get(WorldData.race[population.getRace()]);
		// Base loyalty raised by 10% and truncated, plus the building bonus. For example, base 60
		// gives (int) 66.0 = 66, and a bonus of 10 makes 76.
		int maxloyalty = (int) (race.baseLoyalty * 1.1) + getMaxLoyaltyBonus(settlement);
		// The cap never exceeds 100, whatever the buildings add.
		if (maxloyalty > 100) return 100;
		else return maxloyalty;
	}

	/**
	 * Sums the "MaxLoyalty" ability of each building type, multiplied by how many of that building
	 * the settlement has. Returns 0 for a settlement without buildings.
	 */
	public static int getMaxLoyaltyBonus(Settlement settlement) {
		int maxloyalty = 0;
		if (settlement.hasBuildings()) {
			for (Building building : settlement.getBuildings()) {
				if (building.getData().abilities.containsKey("MaxLoyalty")) {
					// The product is worked out as a double and then narrowed to int by the
					// compound assignment on each addition. For example, ability 5 with 3
					// buildings adds 15.
					maxloyalty += (double) building.getData().abilities.get("MaxLoyalty") * (double) building.getNumber();
				}
			}
		}
		return maxloyalty;
	}

	/**
	 * Current loyalty of one population: the race's base loyalty plus every stored modifier,
	 * clamped to at least 1, at most 100, and at most the building-raised cap.
	 */
	public static int getPopulationLoyalty(Data data, Settlement settlement, Population population) {
		RaceData race = data.getRaceData().get(WorldData.race[population.getRace()]);
		// Same cap as getMaxLoyalty, recomputed here, with the limit of 100 applied below instead.
		int maxloyalty = (int) (race.baseLoyalty * 1.1);
		maxloyalty += getMaxLoyaltyBonus(settlement);
		int loyalty = race.baseLoyalty;
		// Creates a missing modifier map, so this reader is safe to call on a new population. The
		// other methods assume the map already exists.
		if (population.getLoyalty() == null) population.setLoyalty(new HashMap<>());
		// Every key counts the same way here. For example, base 50 with modifiers +10 and -5 gives
		// 55.
		for (Map.Entry<Integer, Integer> entry : population.getLoyalty().entrySet()) {
			loyalty += entry.getValue();
		}
		// The checks run in this order. First, above the cap returns the cap, limited to 100.
		// Next, above 100 returns 100. Last, below 1 returns 1. For example, base 50 with a
		// modifier of -60 gives -10, which becomes 1. Base 50 with +20 gives 70, which is clamped
		// to the cap of 55.
		if (loyalty > maxloyalty) return Math.min(maxloyalty, 100);
		else if (loyalty > 100) return 100;
		else if (loyalty < 1) return 1;
		else return loyalty;
	}

	/**
	 * Sums the "WeeklyLoyalty" ability of each building type times the building count. It
	 * truncates the same way getMaxLoyaltyBonus does. Returns 0 when there are no buildings.
	 */
	public static int getSettlementBuildingLoyalty(Settlement settlement) {
		int loyalty = 0;
		if (settlement.hasBuildings()) {
			for (Building building : settlement.getBuildings()) {
				if (building.getData().abilities.containsKey("WeeklyLoyalty")) {
					loyalty += (double) building.getData().abilities.get("WeeklyLoyalty") * (double) building.getNumber();
				}
			}
		}
		return loyalty;
	}

	/**
	 * Population-weighted mean of getPopulationLoyalty over the settlement's populations. Returns
	 * 0 when there are no populations or the total population is 0.
	 */
	public static int getSettlementLoyalty(Data data, Settlement settlement) {
		int loyalty = 0;
		// The total-population test guards the division below against zero.
		if (settlement.hasPopulations() && SettlementMethods.getTotalPopulation(settlement) > 0) {
			for (Population population : settlement.getPopulations()) {
				// Each product is truncated to int before it is added. For example, loyalty 60
				// with 100 people adds 6000.
				loyalty += (int) (getPopulationLoyalty(data, settlement, population) * population.getPopulation());
			}
			// Integer division truncates. For example, (6000 + 12000) / 400 gives 45.
			loyalty /= SettlementMethods.getTotalPopulation(settlement);
		}
		return loyalty;
	}

	/**
	 * Builds a text report of one population's loyalty: three header lines for base, current and
	 * maximum, then one line for each nonzero modifier in a fixed order, with labels sorted
	 * alphabetically. The type argument picks one of the three loyalty_data layouts. Any other
	 * value adds nothing and yields an empty string.
	 */
	public static String getStringLoyaltyModifiers(Data data, Settlement settlement, Population population,
			int type) {
		RaceData race = data.getRaceData().get(WorldData.race[population.getRace()]);
		String returning = "";
		// Header lines end with "\n" and modifier lines begin with "\n", so a blank line separates
		// the two groups. For example, full mode with base 50 and Festival 5 gives "Base loyalty:
		// 50\nCurrent loyalty: 55\nMaximum loyalty: 55\n\nFestival: 5".
		if (type == loyalty_data_full) returning += String.format("Base loyalty: %d\n", race.baseLoyalty);
		else if (type == loyalty_data_parameters) returning += String.format("Base loyalty:\n");
		else if (type == loyalty_data_values) returning += String.format("%d\n", race.baseLoyalty);
		if (type == loyalty_data_full)
			returning += String.format("Current loyalty: %d\n", getPopulationLoyalty(data, settlement, population));
		else if (type == loyalty_data_parameters) returning += String.format("Current loyalty:\n");
		else if (type == loyalty_data_values) returning += String.format("%d\n", getPopulationLoyalty(data, settlement, population));
		if (type == loyalty_data_full)
			returning += String.format("Maximum loyalty: %d\n", getMaxLoyalty(data, settlement, population));
		else if (type == loyalty_data_parameters) returning += String.format("Maximum loyalty:\n");
		else if (type == loyalty_data_values) returning += String.format("%d\n", getMaxLoyalty(data, settlement, population));
		// buildings
		if (population.getLoyalty().get(3) != null && population.getLoyalty().get(3) != 0) {
			// A modifier that is missing or exactly 0 is left out in all three modes. The
			// parameters and values layouts therefore always skip the same rows.
			if (type == loyalty_data_full)
				returning += String.format("\nBuildings: %d", population.getLoyalty().get(3));
			else if (type == loyalty_data_parameters) returning += String.format("\nBuildings:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(3));
		}
		// capture settlement
		if (population.getLoyalty().get(104) != null && population.getLoyalty().get(104) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nCapture settlement: %d", population.getLoyalty().get(104));
			else if (type == loyalty_data_parameters) returning += String.format("\nCapture settlement:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(104));
		}
		// conquered
		if (population.getLoyalty().get(106) != null && population.getLoyalty().get(106) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nConquered: %d", population.getLoyalty().get(106));
			else if (type == loyalty_data_parameters) returning += String.format("\nConquered:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(106));
		}
		// difficulty bonus
		if (population.getLoyalty().get(1) != null && population.getLoyalty().get(1) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nDifficulty bonus: %d", population.getLoyalty().get(1));
			else if (type == loyalty_data_parameters) returning += String.format("\nDifficulty bonus:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(1));
		}
		// ende
		if (population.getLoyalty().get(13) != null && population.getLoyalty().get(13) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nEnde presence: %d", population.getLoyalty().get(13));
			else if (type == loyalty_data_parameters) returning += String.format("\nEnde presence:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(13));
		}
		// event
		if (population.getLoyalty().get(19) != null && population.getLoyalty().get(19) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nEvents: %d", population.getLoyalty().get(19));
			else if (type == loyalty_data_parameters) returning += String.format("\nEvents:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(19));
		}
		// festival
		if (population.getLoyalty().get(2) != null && population.getLoyalty().get(2) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nFestival: %d", population.getLoyalty().get(2));
			else if (type == loyalty_data_parameters) returning += String.format("\nFestival:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(2));
		}
		// garrison
		if (population.getLoyalty().get(51) != null && population.getLoyalty().get(51) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nGarrison: %d", population.getLoyalty().get(51));
			else if (type == loyalty_data_parameters) returning += String.format("\nGarrison:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(51));
		}
		// governor
		if (population.getLoyalty().get(16) != null && population.getLoyalty().get(16) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nGovernor: %d", population.getLoyalty().get(16));
			else if (type == loyalty_data_parameters) returning += String.format("\nGovernor:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(16));
		}
		// inquisition
		if (population.getLoyalty().get(18) != null && population.getLoyalty().get(18) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nInquisition: %d", population.getLoyalty().get(18));
			else if (type == loyalty_data_parameters) returning += String.format("\nInquisition:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(18));
		}
		// jewel
		if (population.getLoyalty().get(4) != null && population.getLoyalty().get(4) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nJewels: %d", population.getLoyalty().get(4));
			else if (type == loyalty_data_parameters) returning += String.format("\nJewels:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(4));
		}
		// liberated
		if (population.getLoyalty().get(107) != null && population.getLoyalty().get(107) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nLiberated: %d", population.getLoyalty().get(107));
			else if (type == loyalty_data_parameters) returning += String.format("\nLiberated:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(107));
		}
		// lost capital
		if (population.getLoyalty().get(103) != null && population.getLoyalty().get(103) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nLost capital: %d", population.getLoyalty().get(103));
			else if (type == loyalty_data_parameters) returning += String.format("\nLost capital:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(103));
		}
		// lost fortification
		if (population.getLoyalty().get(101) != null && population.getLoyalty().get(101) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nLost fortification: %d", population.getLoyalty().get(101));
			else if (type == loyalty_data_parameters) returning += String.format("\nLost fortification:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(101));
		}
		// lost settlement
		if (population.getLoyalty().get(102) != null && population.getLoyalty().get(102) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nLost settlement: %d", population.getLoyalty().get(102));
			else if (type == loyalty_data_parameters) returning += String.format("\nLost settlement:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(102));
		}
		// no garrison
		if (population.getLoyalty().get(52) != null && population.getLoyalty().get(52) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nNo garrison: %d", population.getLoyalty().get(52));
			else if (type == loyalty_data_parameters) returning += String.format("\nNo garrison:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(52));
		}
		// plague
		if (population.getLoyalty().get(14) != null && population.getLoyalty().get(14) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nPlague: %d", population.getLoyalty().get(14));
			else if (type == loyalty_data_parameters) returning += String.format("\nPlague:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(14));
		}
		// population ratio
		if (population.getLoyalty().get(12) != null && population.getLoyalty().get(12) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nPopulation ratio: %d", population.getLoyalty().get(12));
			else if (type == loyalty_data_parameters) returning += String.format("\nPopulation ratio:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(12));
		}
		// raid
		if (population.getLoyalty().get(105) != null && population.getLoyalty().get(105) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nRaid: %d", population.getLoyalty().get(105));
			else if (type == loyalty_data_parameters) returning += String.format("\nRaid:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(105));
		}
		// starving
		if (population.getLoyalty().get(11) != null && population.getLoyalty().get(11) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nStarving: %d", population.getLoyalty().get(11));
			else if (type == loyalty_data_parameters) returning += String.format("\nStarving:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(11));
		}
		// tax level
		if (population.getLoyalty().get(17) != null && population.getLoyalty().get(17) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nTax level: %d", population.getLoyalty().get(17));
			else if (type == loyalty_data_parameters) returning += String.format("\nTax level:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(17));
		}
		// under blockade
		if (population.getLoyalty().get(100) != null && population.getLoyalty().get(100) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nUnder blockade: %d", population.getLoyalty().get(100));
			else if (type == loyalty_data_parameters) returning += String.format("\nUnder blockade:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(100));
		}
		// weak garrison
		if (population.getLoyalty().get(50) != null && population.getLoyalty().get(50) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nWeak garrison: %d", population.getLoyalty().get(50));
			else if (type == loyalty_data_parameters) returning += String.format("\nWeak garrison:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(50));
		}
		// weak governor
		if (population.getLoyalty().get(15) != null && population.getLoyalty().get(15) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nWeak leadership: %d", population.getLoyalty().get(15));
			else if (type == loyalty_data_parameters) returning += String.format("\nWeak leadership:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(15));
		}
		// wrong level
		if (population.getLoyalty().get(10) != null && population.getLoyalty().get(10) != 0) {
			if (type == loyalty_data_full) returning += String.format("\nWrong level: %d", population.getLoyalty().get(10));
			else if (type == loyalty_data_parameters) returning += String.format("\nWrong level:");
			else if (type == loyalty_data_values) returning += String.format("\n%d", population.getLoyalty().get(10));
		}
		// No newline follows the last modifier line.
		return returning;
	}

	/**
	 * Moves a settlement's stored modifiers toward neutral by one step. Some types are held fixed,
	 * two have their own rate and limit, and every other type moves one point toward zero. Assumes
	 * every population in the settlement already has a map.
	 */
	public static void normaliseLoyalty(Settlement settlement) {
		for (Population settlementpopulation : settlement.getPopulations()) {
			for (Map.Entry<Integer, Integer> entry : settlementpopulation.getLoyalty().entrySet()) {
				// Buildings and difficulty bonus keep their value here. Buildings is overwritten
				// directly through setPopulationLoyalty.
				if (entry.getKey() == 3 || entry.getKey() == 1) {

				} else if (entry.getKey() == 2) {
					// Festival falls by 2 each call and stops at 0. For example, 3 becomes 1, then
					// -1, which is clamped to 0.
					entry.setValue(entry.getValue() - 2);
					if (entry.getValue() < 0) entry.setValue(0);
				} else if (entry.getKey() == 52 || entry.getKey() == 50 || entry.getKey() == 51 || entry.getKey() == 16 ||
						entry.getKey() == 15 || entry.getKey() == 13) {

				} else if (entry.getKey() == 14) {
					// Plague rises by 2 toward zero and never goes positive. For example, -3
					// becomes -1, then 1, which is reset to 0.
					entry.setValue(entry.getValue() + 2);
					if (entry.getValue() > 0) entry.setValue(0);
				} else if (entry.getKey() == 12 || entry.getKey() == 10) {

				} else if (entry.getValue() > 0) {
					// All remaining types, events included, lose one point of size. For example,
					// +3 takes three calls to reach 0 and -2 takes two. A value of 0 stays 0.
					entry.setValue(entry.getValue() - 1);
				} else if (entry.getValue() < 0) {
					entry.setValue(entry.getValue() + 1);
				}
			}
		}
	}

	/**
	 * Applies one modifier to every population of every settlement in the empire except outposts.
	 */
	public static void setEmpireLoyalty(Empire empire, int loyaltytype, int loyalty) {
		for (Settlement settlement : empire.getSettlements()) {
			// Outposts are skipped, so they keep their previous value for this type.
			if (!SettlementMethods.isOutpost(settlement)) {
				setSettlementLoyalty(settlement, loyaltytype, loyalty);
			}
		}
	}

	/**
	 * Writes one modifier type for one population and returns the value stored. Whether the value
	 * replaces, adds, is floored, is scaled by race, or clears rival types depends on the type.
	 * Assumes the population's map exists.
	 */
	public static int setPopulationLoyalty(Population population, int loyaltytype, int value) {
		// A key seen for the first time starts from 0, so the accumulation, floors, race scaling
		// and exclusions below apply to it as well. A new key of an unlisted type is stored as given.
		boolean added = !population.getLoyalty().containsKey(loyaltytype);
		if (added) population.getLoyalty().put(loyaltytype, 0);
		// Types written by plain replacement store the given value and ignore the previous one.
		// These are under blockade, buildings, conquered, events, festival, inquisition, jewels,
		// liberated, lost capital, raid, population ratio and tax level.
		if (loyaltytype == 100) {
			population.getLoyalty().put(100, value);
			return population.getLoyalty().get(100);
		} else if (loyaltytype == 3) {
			population.getLoyalty().put(3, value);
			return population.getLoyalty().get(3);
		} else if (loyaltytype == 104) {
			// Capture settlement adds to the running value with no floor. For example, 0 + (-10) +
			// (-10) gives -20.
			population.getLoyalty().put(104, population.getLoyalty().get(104) + value);
			return population.getLoyalty().get(104);
		} else if (loyaltytype == 106) {
			population.getLoyalty().put(106, value);
			return population.getLoyalty().get(106);
		} else if (loyaltytype == 19) {
			population.getLoyalty().put(19, value);
			return population.getLoyalty().get(19);
		} else if (loyaltytype == 2) {
			population.getLoyalty().put(2, value);
			return population.getLoyalty().get(2);
		} else if (loyaltytype == 16) {
			// Governor and weak leadership exclude each other. Setting either one zeroes the
			// other.
			population.getLoyalty().put(15, 0);
			population.getLoyalty().put(16, value);
			return population.getLoyalty().get(16);
		} else if (loyaltytype == 15) {
			population.getLoyalty().put(16, 0);
			population.getLoyalty().put(15, value);
			return population.getLoyalty().get(15);
		} else if (loyaltytype == 13) {
			// Ende presence is halved and truncated for race index 5. For example, 7 becomes (int)
			// 3.5 = 3.
			if (population.getRace() == 5) {
				population.getLoyalty().put(13, (int) (value * 0.5));
			} else population.getLoyalty().put(13, value);
			return population.getLoyalty().get(13);
		} else if (loyaltytype == 18) {
			population.getLoyalty().put(18, value);
			return population.getLoyalty().get(18);
		} else if (loyaltytype == 4) {
			population.getLoyalty().put(4, value);
			return population.getLoyalty().get(4);
		} else if (loyaltytype == 107) {
			population.getLoyalty().put(107, value);
			return population.getLoyalty().get(107);
		} else if (loyaltytype == 103) {
			population.getLoyalty().put(103, value);
			return population.getLoyalty().get(103);
		} else if (loyaltytype == 101) {
			// Lost fortification and lost settlement add up but stop at -25. For example, -20 +
			// (-10) = -30, which is stored as -25.
			population.getLoyalty().put(101, population.getLoyalty().get(101) + value);
			if (population.getLoyalty().get(101) < -25) population.getLoyalty().put(101, -25);
			return population.getLoyalty().get(101);
		} else if (loyaltytype == 102) {
			population.getLoyalty().put(102, population.getLoyalty().get(102) + value);
			if (population.getLoyalty().get(102) < -25) population.getLoyalty().put(102, -25);
			return population.getLoyalty().get(102);
		} else if (loyaltytype == 50) {
			// Weak garrison, garrison and no garrison are mutually exclusive. Setting one zeroes
			// the other two. Weak garrison and garrison are doubled for race index 5, so 4 becomes
			// 8.
			population.getLoyalty().put(52, 0);
			population.getLoyalty().put(51, 0);
			if (population.getRace() == 5) {
				population.getLoyalty().put(50, (int) (value * 2.0));
			} else population.getLoyalty().put(50, value);
			return population.getLoyalty().get(50);
		} else if (loyaltytype == 105) {
			population.getLoyalty().put(105, value);
			return population.getLoyalty().get(105);
		} else if (loyaltytype == 52) {
			population.getLoyalty().put(50, 0);
			population.getLoyalty().put(51, 0);
			population.getLoyalty().put(52, value);
			return population.getLoyalty().get(52);
		} else if (loyaltytype == 14) {
			// Plague accumulates with a floor of -20. For example, -15 + (-10) gives -20.
			population.getLoyalty().put(14, population.getLoyalty().get(14) + value);
			if (population.getLoyalty().get(14) < -20) population.getLoyalty().put(14, -20);
			return population.getLoyalty().get(14);
		} else if (loyaltytype == 12) {
			population.getLoyalty().put(12, value);
			return population.getLoyalty().get(12);
		} else if (loyaltytype == 11) {
			// Starving accumulates with a floor of -50. For example, -45 + (-10) gives -50.
			population.getLoyalty().put(11, population.getLoyalty().get(11) + value);
			if (population.getLoyalty().get(11) < -50) population.getLoyalty().put(11, -50);
			return population.getLoyalty().get(11);
		} else if (loyaltytype == 51) {
			population.getLoyalty().put(52, 0);
			population.getLoyalty().put(50, 0);
			if (population.getRace() == 5) {
				population.getLoyalty().put(51, (int) (value * 2.0));
			} else population.getLoyalty().put(51, value);
			return population.getLoyalty().get(51);
		} else if (loyaltytype == 17) {
			population.getLoyalty().put(17, value);
			return population.getLoyalty().get(17);
		}
		// Only a new key of an unlisted type gets here with added true. It stores the given value
		// and returns it.
		if (added) {
			population.getLoyalty().put(loyaltytype, value);
			return value;
		}
		// An unlisted type that is already present is left as it was, and the method returns 0.
		return 0;
	}

	/**
	 * Applies the modifier to each population in the settlement, one at a time. A settlement
	 * without populations is left unchanged.
	 */
	public static void setSettlementLoyalty(Settlement settlement, int loyaltytype, int loyalty) {
		if (settlement.hasPopulations()) {
			for (Population population : settlement.getPopulations()) {
				setPopulationLoyalty(population, loyaltytype, loyalty);
			}
		}
	}

}
