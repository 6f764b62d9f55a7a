/*
 * Static helpers for reading and changing one settlement's state: its population and recruit
 * counts per race, its building list, its governor, and its production queues. Most getters walk
 * the settlement's buildings and add up one ability value times the number of copies of that
 * building. The production-value methods add map and ruler bonuses to that sum, then cut the total
 * by the settlement's loyalty. The blockade and corruption methods scan the map around the
 * settlement's sector for foreign nations. Several methods read the global
 * MainActivity.AppWorldMemory rather than the data passed in.
 */
package fate.of.nation.game.world.settlement;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.process.construction.BuildData;
import fate.of.nation.game.process.report.Blockade;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SettlementMethods {
    /**
     * Adds p people of the given race and returns that race's new count, truncated to int. The
     * population list is created first if the settlement has none. An existing entry for the race
     * has its count raised. Otherwise a new entry is appended and p itself is returned. A negative
     * p lowers an existing count.
     */
    public static int addPopulation(Empire empire, int race, Settlement settlement, int p) {
        if (!settlement.hasPopulations()) {
            settlement.setPopulations(new ArrayList<Population>());
        }
        for (Population population : settlement.getPopulations()) {
            if (race == population.getRace()) {
                population.setPopulation(population.getPopulation() + p);
                return (int) population.getPopulation();
            }
        }
        Population population = new Population(race, p, 0);
        settlement.getPopulations().add(population);
        return p;
    }

    /**
     * Raises the race's recruits by r, capped at getMaxRecruitsOfRace, and returns the stored
     * total. It returns -1 when the settlement has no entry for that race. Only an upper cap is
     * applied, so a negative r can push recruits below zero.
     */
    public static int addRecruits(Data data, Empire empire, int race, Settlement settlement, int r) {
        for (Population population : settlement.getPopulations()) {
            if (race == population.getRace()) {
                population.setRecruits(population.getRecruits() + r);
                if (population.getRecruits() > getMaxRecruitsOfRace(data, settlement, race))
                    population.setRecruits(getMaxRecruitsOfRace(data, settlement, race));
                return (int) population.getRecruits();
            }
        }
        return -1;
    }

    /**
     * Ratio of blockading ships to the ships required. For example, 6 water sectors with a ship
     * factor of 2 require 12 ships, and 9 ships then give 0.75.
     */
    public static double calculateBlockadeEfficiency(World world, Settlement settlement, int totalShips) {
        return (double) totalShips / (double) calculateBlockadeRequirement(world, settlement);
    }

    /**
     * Required ships are the number of water sectors around the settlement on its map level,
     * multiplied by the factor for the settlement's type.
     */
    public static int calculateBlockadeRequirement(World world, Settlement settlement) {
        return MapMethods.getNumberWaterSectors(world.getMaps().get(settlement.getLevel()), settlement.getSector()) * SettlementData.blockadeShipFactor[settlement.getTypeInt()];
    }

    /**
     * Replaces each queue with a new empty list instead of clearing it, so a caller still holding
     * an old list keeps its contents. The terrain project is set to null.
     */
    public static void clearAllProductionItems(Settlement settlement) {
        settlement.setBuildingQueue(new ArrayList<ProductionItem>());
        settlement.setCompanyQueue(new ArrayList<ProductionItem>());
        settlement.setTerrainProject(null);
        settlement.setSquadronQueue(new ArrayList<ProductionItem>());
    }

    /**
     * Picks the highest-id upgrade of the current building. A candidate must have limit 3, share
     * current.id / 10 (3021 and 3023 share 302), have a higher id, and fit the settlement type via
     * minSize. A candidate whose race is 0 or the player's race is skipped unless the empire knows
     * every techReqs entry. Reads the global empire and building data, not parameters.
     */
    public static BuildingData getBestUpgradableBuilding(Settlement settlement, BuildingData current) {
        BuildingData ret = null;
        Empire empire = MainActivity.AppWorldMemory.empire;

        top:
        for (BuildingData buildingData : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
            if (buildingData.limit == 3 && (buildingData.id / 10 == current.id / 10 && current.id < buildingData.id && buildingData.minSize <= settlement.getTypeInt())) {
                if (buildingData.race == 0 || buildingData.race == MainActivity.AppWorldMemory.empire.getRace().race) {
                    for (String requiredTech : buildingData.techReqs) {
                        if (!EmpireMethods.findTechnology(empire, requiredTech)) {
                            continue top;
                        }
                    }
                }
                if (ret == null || ret.id < buildingData.id) {
                    ret = buildingData;
                }
            }
        }
        return ret;
    }

    /**
     * Building output per turn: the base value for the settlement type, plus map bonus category 3
     * and the Construction abilities of its buildings, plus the ruler bonus. That total is scaled
     * by loyalty. For example, base 40 plus ruler 10 at loyalty 25 gives (int)(50 × 0.75) = 37.
     */
    public static int getBuildingConstructionValue(World world, Empire empire, Data data, Settlement settlement) {
        int base = BuildData.constructionValue[settlement.getTypeInt()] + MapMethods.getSettlementBonus(world, world.getMaps().get(settlement.getLevel()), empire, settlement, 3);
        int rulerBonus = WorldData.buildingProductionBonus[empire.getBonus()];
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Construction")) {
                    base += building.getData().abilities.get("Construction") * building.getNumber();
                }
            }
        }
        double loyaltyModifier = 0.0;

        // Output is only reduced once loyalty drops below 35
        if (LoyaltyMethods.getSettlementLoyalty(data, settlement) < 35) {
            // These tiers are milder than the company, squadron and stable tiers: even below 10 a
            // quarter of the output remains.
            if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 20) {
                loyaltyModifier = -0.25;
            } else if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 10) {
                loyaltyModifier = -0.5;
            } else {
                loyaltyModifier = -0.75;
            }
        }

        // The int cast truncates toward zero after scaling.
        return (int) ((base + rulerBonus) * (1.0 + loyaltyModifier));
    }

    public static double getBuildingCorruption(Settlement settlement) {
        double corruption = 0.0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Corruption")) {
                    corruption += building.getData().abilities.get("Corruption") * building.getNumber();
                }
            }
        }
        return corruption;
    }

    public static int getCivilServiceLevel(Settlement settlement) {
        int click = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("CivilService")) {
                    click += building.getData().abilities.get("CivilService") * building.getNumber();
                }
            }
        }
        return click;
    }

    /**
     * Same scheme as building output, but using the barrack value, map bonus category 2 and the
     * Barracks abilities. At loyalty below 10 the multiplier is 0, so output becomes zero.
     */
    public static int getCompanyConstructionValue(World world, Empire empire, Data data, Settlement settlement) {
        int base = 0 + BuildData.barrackValue[settlement.getTypeInt()]
                + MapMethods.getSettlementBonus(world, world.getMaps().get(settlement.getLevel()), empire, settlement, 2);
        int rulerBonus = WorldData.companyProductionBonus[empire.getBonus()];
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Barracks")) {
                    base += building.getData().abilities.get("Barracks") * building.getNumber();
                }
            }
        }
        double loyaltyModifier = 0.0;

        // Output is only reduced once loyalty drops below 35
        if (LoyaltyMethods.getSettlementLoyalty(data, settlement) < 35) {
            if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 20) {
                loyaltyModifier = -0.5;
            } else if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 10) {
                loyaltyModifier = -0.75;
            } else {
                loyaltyModifier = -1.0;
            }
        }

        return (int) ((base + rulerBonus) * (1.0 + loyaltyModifier));
    }

    /**
     * The head of the building queue is the item under construction. An empty queue yields an
     * empty string, so the queue must be non-null.
     */
    public static String getCurrentBuildingConstruction(Settlement settlement) {
        if (settlement.getBuildingQueue().size() > 0) {
            return settlement.getBuildingQueue().get(0).getType();
        }
        return "";
    }

    /**
     * Collects hostile ships in the 3×3 block of sectors around the settlement, including its own
     * sector, but only on locations whose data id is 10 or 11. Outposts always get an empty
     * blockade.
     */
    public static Blockade getEnemyBlockadeShips(World world, Empire empire, Settlement settlement) {
        Blockade blockade = new Blockade();
        if (isOutpost(settlement))
            return blockade;
        for (int x = settlement.getSector().getX() - 1; x <= settlement.getSector().getX() + 1; x++) {
            for (int y = settlement.getSector().getY() - 1; y <= settlement.getSector().getY() + 1; y++) {
                Location location = world.getMaps().get(settlement.getLevel()).get(new Sector(x, y));
                if (location != null && (location.getData().id == 10 || location.getData().id == 11)) {
                    for (int nationId : location.getPresentNations()) {
                        // A nation counts only if it is not the empire itself, has no treaty of
                        // type 3 or 2 with it, and has no access.
                        if (empire.getId() != nationId &&
                                !DiplomaticMethods.isTreatyType(world, empire, nationId, 3) &&
                                !DiplomaticMethods.isTreatyType(world, empire, nationId, 2) &&
                                !DiplomaticMethods.hasAccess(empire, nationId)) {
                            Empire blockader = EmpireMethods.getEmpire(world.getEmpires(), nationId);
                            int totalBlockaderShips = 0;
                            // Only that nation's fleets standing in this exact sector and on the
                            // settlement's level are counted, with transports subtracted. A nation
                            // present in several of the nine sectors is added once for each sector
                            // where it has warships.
                            for (Fleet fleet : blockader.getFleets()) {
                                if (fleet.getSector().equals(new Sector(x, y)) && fleet.getLevel() == settlement.getLevel()) {
                                    totalBlockaderShips += FleetMethods.getTotalShips(fleet) - FleetMethods.getTotalTransports(fleet);
                                }
                            }
                            if (totalBlockaderShips > 0) {
                                blockade.addShips(totalBlockaderShips);
                                blockade.addEmpire(blockader.getId());
                            }
                        }
                    }
                }
            }
        }

        return blockade;
    }

    public static int getFaithBonus(Settlement settlement) {
        int click = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Faith")) {
                    click += building.getData().abilities.get("Faith") * building.getNumber();
                }
            }
        }
        return click;
    }

    /**
     * Returns the first leader whose position type is 3, or null if there is none. hasGovernor and
     * hasGovernorSkill use the same test.
     */
    public static Leader getGovernor(Settlement settlement) {
        if (settlement.hasLeaders())
            for (Leader leader : settlement.getLeaders()) {
                if (leader.getData().positionType == 3) {
                    return leader;
                }
            }
        return null;
    }

    /**
     * Largest recruit cap among the settlement's races: population × the race's maxRecruit × the
     * type bonus, truncated. The race index is turned into a race-data key through WorldData.race.
     * Returns 0 when there are no populations.
     */
    public static int getLargestMaxRecruits(Data data, Settlement settlement) {
        int result = 0;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if ((int) (tempPopulation.getPopulation() * data.getRaceData().get(WorldData.race[tempPopulation.getRace()]).maxRecruit * SettlementData.maxRecruitBonus[settlement.getTypeInt()]) > result) {
                    result = (int) (tempPopulation.getPopulation() * data.getRaceData().get(WorldData.race[tempPopulation.getRace()]).maxRecruit * SettlementData.maxRecruitBonus[settlement.getTypeInt()]);
                }
            }
        }
        return result;
    }

    /**
     * Returns the population with the highest count. On a tie the earlier entry is kept. Returns
     * null when there are none.
     */
    public static Population getLargestPopulation(Settlement settlement) {
        Population result = null;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if (result == null || tempPopulation.getPopulation() > result.getPopulation()) {
                    result = tempPopulation;
                }
            }
        }

        return result;
    }

    /**
     * Returns the race with the most recruits, or -1. The first pick needs at least 1000 recruits
     * for race 7, or 500 for any other race. After that, any later entry with more recruits
     * replaces it without that minimum being checked again.
     */
    public static int getLargestRecruit(Settlement settlement) {
        Population returnPopulation = null;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if ((returnPopulation == null && tempPopulation.getRace() == 7 && tempPopulation.getRecruits() >= 1000) ||
                        (returnPopulation == null && tempPopulation.getRace() != 7 && tempPopulation.getRecruits() >= 500) ||
                        (returnPopulation != null && tempPopulation.getRecruits() > returnPopulation.getRecruits())) {
                    returnPopulation = tempPopulation;
                }
            }
        }
        if (returnPopulation != null) return returnPopulation.getRace();
        return -1;
    }

    /**
     * Same selection as getLargestRecruit, except that race 4 is never considered.
     */
    public static int getLargestRecruitEngineer(Settlement settlement) {
        Population returnPopulation = null;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if (tempPopulation.getRace() == 4)
                    continue;
                if ((returnPopulation == null && tempPopulation.getRace() == 7 && tempPopulation.getRecruits() >= 1000) ||
                        (returnPopulation == null && tempPopulation.getRace() != 7 && tempPopulation.getRecruits() >= 500) ||
                        (returnPopulation != null && tempPopulation.getRecruits() > returnPopulation.getRecruits())) {
                    returnPopulation = tempPopulation;
                }
            }
        }
        if (returnPopulation != null) return returnPopulation.getRace();
        return -1;
    }

    /**
     * Base slots come from population. A governor with "City planner" adds 1; otherwise "Weak city
     * planner" removes 2. When both skills exist, only the +1 applies.
     */
    public static int getMaxBuildings(Settlement settlement) {
        return getMaxBuildings(getTotalPopulation(settlement)) + (hasGovernorSkill(settlement, "City planner")
                ? 1 : hasGovernorSkill(settlement, "Weak city planner") ? -2 : 0);
    }

    /**
     * Counts how many thresholds in the table the population exceeds. If the table held 0, 1000
     * and 5000, a population of 3000 would get 2 slots.
     */
    private static int getMaxBuildings(int totalPopulation) {
        int buildingAmount = 0;
        for (int populationLimit : WorldData.settlementMaxBuildings) {
            if (totalPopulation > populationLimit)
                buildingAmount++;
        }
        return buildingAmount;
    }

    /**
     * Recruit cap for one race, using the same formula as getLargestMaxRecruits. Returns 0 if the
     * race is absent.
     */
    public static int getMaxRecruitsOfRace(Data data, Settlement settlement, int race) {
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if (tempPopulation.getRace() == race) {
                    return (int) (tempPopulation.getPopulation() * data.getRaceData().get(WorldData.race[tempPopulation.getRace()]).maxRecruit * SettlementData.maxRecruitBonus[settlement.getTypeInt()]);
                }
            }
        }
        return 0;
    }

    public static int getMoraleBonus(Settlement settlement) {
        int result = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Morale")) {
                    result += (building.getData().abilities.get("Morale") * building.getNumber());
                }
            }
        }
        return result;
    }

    /**
     * Sums corruption from foreign nations without access in a square of radius sight around the
     * settlement. Only sectors the empire can see from the settlement count. Each nation adds a
     * value indexed by its range, once per sector it occupies, so the table must cover every range
     * up to sight.
     */
    public static double getNearbyArmyCorruption(World world, Empire empire, Settlement settlement) {
        double result = 0;
        Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());
        Sector sector = settlement.getSector();
        int sight = SettlementData.sight[settlement.getTypeInt()];
        for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
            for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
                Location location = map.get(new Sector(x, y));
                if (location != null && MapMethods.lineOfSight(world, empire.getId(), sector, new Sector(x, y), settlement.getLevel(), false)) {
                    for (int nationId : location.getPresentNations()) {
                        if (empire.getId() != nationId && !DiplomaticMethods.hasAccess(empire, nationId)) {
                            result += SettlementData.nearbyArmyCorruption[MapMethods.calculateRange(sector, new Sector(x, y))];
                        }
                    }
                }
            }
        }
        return result;
    }

    public static int getNumberBuildings(Settlement settlement) {
        int result = 0;
        if (settlement.hasBuildings())
            for (Building building : settlement.getBuildings()) {
                result += building.getNumber();
            }
        return result;
    }

    /**
     * Matches by name prefix, so every building whose name starts with "Courthouse" counts, times
     * its number of copies.
     */
    public static int getNumberCourthouses(Settlement settlement) {
        int result = 0;
        if (settlement.hasBuildings())
            for (Building building : settlement.getBuildings()) {
                if (building.getData().name.startsWith("Courthouse")) {
                    result += building.getNumber();
                }
            }
        return result;
    }

    /**
     * Lists the races able to recruit as a comma-separated text, with the empire's own race first,
     * then races 2 to 8 in order. Race 7 needs 1000 recruits and the others need 500. For example,
     * own race 3 with 600 and race 5 with 700 gives WorldData.race[3] followed by ", " and
     * WorldData.race[5]. An empty list gives "None".
     */
    public static String getRecruitableRacesText(Empire empire, Settlement settlement) {
        String result;
        if (empire.getRace().race == 7 && getRecruitsOfRace(settlement, empire.getRace().race) >= 1000) {
            result = WorldData.race[empire.getRace().race];
        } else if (empire.getRace().race != 7 && getRecruitsOfRace(settlement, empire.getRace().race) >= 500) {
            result = WorldData.race[empire.getRace().race];
        } else {
            result = "";
        }
        // The own race is skipped here because it was already handled above.
        for (int race = 2; race < 9; race++) {
            if (race != empire.getRace().race) {
                if (race == 7 && getRecruitsOfRace(settlement, race) >= 1000) {
                    if (result.equals(""))
                        result = WorldData.race[race];
                    else result += String.format(", %s", WorldData.race[race]);
                } else if (race != 7 && getRecruitsOfRace(settlement, race) >= 500) {
                    if (result.equals(""))
                        result = WorldData.race[race];
                    else result += String.format(", %s", WorldData.race[race]);
                }
            }
        }
        if (result.equals("")) {
            return "None";
        } else {
            return result;
        }
    }

    /**
     * Returns recruits of the first entry for the race, or 0 if the race is absent.
     */
    public static int getRecruitsOfRace(Settlement settlement, int race) {
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if (tempPopulation.getRace() == race) {
                    return (int) tempPopulation.getRecruits();
                }
            }
        }
        return 0;
    }

    public static int getRepairStructureValue(Settlement settlement) {
        int click = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Repair")) {
                    click += building.getData().abilities.get("Repair") * building.getNumber();
                }
            }
        }
        return click;
    }

    /**
     * Only Stable abilities of buildings count here, with no type, map or ruler bonus. The same
     * loyalty tiers as companies apply.
     */
    public static int getStableConstructionValue(Data data, Settlement settlement) {
        int click = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Stable")) {
                    click += building.getData().abilities.get("Stable") * building.getNumber();
                }
            }
        }

        double loyaltyModifier = 0.0;

        // Output is only reduced once loyalty drops below 35
        if (LoyaltyMethods.getSettlementLoyalty(data, settlement) < 35) {
            if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 20) {
                loyaltyModifier = -0.5;
            } else if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 10) {
                loyaltyModifier = -0.75;
            } else {
                loyaltyModifier = -1.0;
            }
        }

        return (int) (click * (1.0 + loyaltyModifier));
    }

    /**
     * Squadron output has no base value for the settlement type: it is map bonus category 4 plus
     * the Shipyard abilities, plus the ruler bonus, scaled by loyalty like companies.
     */
    public static int getSquadronConstructionValue(World world, Empire empire, Data data, Settlement settlement) {
        int base = 0 + MapMethods.getSettlementBonus(world, world.getMaps().get(settlement.getLevel()), empire, settlement, 4);
        int rulerBonus = WorldData.squadronProductionBonus[empire.getBonus()];
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Shipyard")) {
                    base += building.getData().abilities.get("Shipyard") * building.getNumber();
                }
            }
        }
        double loyaltyModifier = 0.0;

        // Output is only reduced once loyalty drops below 35
        if (LoyaltyMethods.getSettlementLoyalty(data, settlement) < 35) {
            if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 20) {
                loyaltyModifier = -0.5;
            } else if (LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 10) {
                loyaltyModifier = -0.75;
            } else {
                loyaltyModifier = -1.0;
            }
        }

        return (int) ((base + rulerBonus) * (1.0 + loyaltyModifier));
    }

    /**
     * Share of base building slots held by buildings that have Taxes, Trade or Gold. The
     * governor's planner adjustment is not applied here. A building with several of these
     * abilities is still counted once per copy.
     */
    public static double getPercentageEconomicBuildings(Settlement settlement) {
        int totalSlots = getMaxBuildings(getTotalPopulation(settlement));
        int economicBuildings = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Taxes") || building.getData().abilities.containsKey("Trade") || building.getData().abilities.containsKey("Gold"))
                    economicBuildings += building.getNumber();
            }
        }
        return economicBuildings / (double) totalSlots;
    }

    /**
     * Share of base building slots held by buildings with a Research ability, counted per copy.
     */
    public static double getPercentageResearchBuildings(Settlement settlement) {
        int totalSlots = getMaxBuildings(getTotalPopulation(settlement));
        int researchBuildings = 0;
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey("Research"))
                    researchBuildings += building.getNumber();
            }
        }
        return researchBuildings / (double) totalSlots;
    }

    /**
     * Uses the corruption factor of the largest population's race from the global race data.
     * Returns 1.0 when the settlement has no population.
     */
    public static double getRaceCorruptionFactor(Settlement settlement) {
        Population population = getLargestPopulation(settlement);
        if (population != null) {
            return MainActivity.AppWorldMemory.data.getRaceData().get(WorldData.race[getLargestPopulation(settlement).getRace()]).corruptionFactor;
        }
        return 1.0;
    }

    /**
     * Adds up every entry of the race, unlike getRecruitsOfRace, which stops at the first entry.
     */
    public static int getRacePopulation(Settlement settlement, int race) {
        int result = 0;
        if (settlement.hasPopulations()) {
            for (Population popData : settlement.getPopulations()) {
                if (popData.getRace() == race)
                    result += (int) (popData.getPopulation());
            }
        }
        return result;
    }

    public static int getTotalPopulation(Settlement settlement) {
        int result = 0;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                result += (int) tempPopulation.getPopulation();
            }
        }
        return result;
    }

    /**
     * Growth since the start values: for each population, current minus start, with each value
     * truncated before subtracting.
     */
    public static int getTotalPopulationChange(Settlement settlement) {
        int result = 0;
        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                result += (int) tempPopulation.getPopulation() - (int) tempPopulation.getStartPopulation();
            }
        }
        return result;
    }

    public static boolean hasBarracks(Settlement settlement) {
        return hasBuildingAbility(settlement, "Barracks");
    }

    /**
     * True if at least one building has the ability key, whatever its value or number of copies.
     */
    public static boolean hasBuildingAbility(Settlement settlement, String ability) {
        if (settlement.hasBuildings()) {
            for (Building building : settlement.getBuildings()) {
                if (building.getData().abilities.containsKey(ability)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by name prefix, not by exact name.
     */
    public static boolean hasBuildingType(Settlement settlement, String type) {
        if (settlement.hasBuildings())
            for (Building building : settlement.getBuildings()) {
                if (building.getData().name.startsWith(type))
                    return true;
            }
        return false;
    }

    public static boolean hasCourthouse(Settlement settlement) {
        return hasBuildingType(settlement, "Courthouse");
    }

    public static boolean hasGovernor(Settlement settlement) {
        if (settlement.hasLeaders()) {
            for (Leader leader : settlement.getLeaders()) {
                if (leader.getData().positionType == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The skill must belong to a leader in position type 3; skills of other leaders are ignored.
     */
    public static boolean hasGovernorSkill(Settlement settlement, String skill) {
        if (settlement.hasLeaders()) {
            for (Leader leader : settlement.getLeaders()) {
                if (leader.getData().positionType == 3 && leader.getSkills().containsKey(skill))
                    return true;
            }
        }
        return false;
    }

    public static boolean hasGuardHouse(Settlement settlement) {
        return hasBuildingAbility(settlement, "Garrison");
    }

    /**
     * Checks for the building with id 3030 specifically.
     */
    public static boolean hasLighthouse(Settlement settlement) {
        if (settlement.hasBuildings())
            for (Building building : settlement.getBuildings()) {
                if (building.getData().id == 3030)
                    return true;
            }
        return false;
    }

    public static boolean hasLoyalty(Settlement settlement) {
        return hasBuildingAbility(settlement, "WeeklyLoyalty");
    }

    /**
     * Checks for the building with id 3040 specifically.
     */
    public static boolean hasMeetingCave(Settlement settlement) {
        if (settlement.hasBuildings())
            for (Building building : settlement.getBuildings()) {
                if (building.getData().id == 3040)
                    return true;
            }
        return false;
    }

    public static boolean hasMilitaryAcademy(Settlement settlement) {
        return hasBuildingAbility(settlement, "General");
    }

    public static boolean hasShipyards(Settlement settlement) {
        return hasBuildingAbility(settlement, "Shipyard");
    }

    public static boolean hasShrine(Settlement settlement) {
        return hasBuildingType(settlement, "Shrine");
    }

    public static boolean hasWalls(Settlement settlement) {
        return hasBuildingAbility(settlement, "Wall");
    }

    public static boolean hasRecruits(Settlement settlement) {
        return hasBuildingAbility(settlement, "Recruit");
    }

    /**
     * Looks up the BuildingData for the head of the queue by name, among entries for race 0 or the
     * AI empire's race. It then reports whether that building has WeeklyLoyalty. An empty queue
     * gives false.
     */
    public static boolean isBuildingLoyaltyBuilding(Data data, AI ai, Settlement settlement) {
        if (settlement.getBuildingQueue().size() > 0) {
            ProductionItem productionItem = settlement.getBuildingQueue().get(0);
            BuildingData buildingData = null;
            for (BuildingData tempBuildingData : data.getBuildingData().values()) {
                if ((tempBuildingData.race == 0 || tempBuildingData.race == ai.getEmpire().getRace().race) && tempBuildingData.name.equals(productionItem.getType())) {
                    buildingData = tempBuildingData;
                    break;
                }
            }
            return buildingData.abilities.containsKey("WeeklyLoyalty");
        }
        return false;
    }

    /**
     * Uses the same filter as getBestUpgradableBuilding but returns on the first match, so the two
     * must be changed together.
     */
    public static boolean isBuildingUpgradable(Settlement settlement, BuildingData current) {
        Empire empire = MainActivity.AppWorldMemory.empire;

        top:
        for (BuildingData buildingData : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
            if (buildingData.limit == 3 && (buildingData.id / 10 == current.id / 10 && current.id < buildingData.id && buildingData.minSize <= settlement.getTypeInt())) {
                if (buildingData.race == 0 || buildingData.race == MainActivity.AppWorldMemory.empire.getRace().race) {
                    for (String requiredTech : buildingData.techReqs) {
                        if (!EmpireMethods.findTechnology(empire, requiredTech)) {
                            continue top;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Settlement types 5 to 8 count as outposts. The overload below applies the same set to
     * remembered settlements.
     */
    public static boolean isOutpost(Settlement settlement) {
        int typeInt = settlement.getTypeInt();
        return typeInt == 5 || typeInt == 6 || typeInt == 7 || typeInt == 8;
    }

    public static boolean isOutpost(MemorySettlement nearbySettlement) {
        int typeInt = nearbySettlement.getTypeInt();
        return typeInt == 5 || typeInt == 6 || typeInt == 7 || typeInt == 8;
    }

    /**
     * Checks whether a population of the race has enough recruits to raise a unit. Race 7 needs
     * 1000, and the other races need 500. For race 4, known CD techs lower the need. The checks
     * run in ascending order and each later one overwrites d, so the highest known tech wins. For
     * example, CD01 with CD03 gives d = 70 and a need of 430.
     */
    public static boolean possibleToRecruit(Empire empire, Settlement settlement, int race) {
        int maxRecruit = 500;
        int d = 0;
        if (race == 4) {
            if (EmpireMethods.findTechnology(empire, "CD01"))
                d += 0.06 * maxRecruit;
            if (EmpireMethods.findTechnology(empire, "CD02"))
                d = (int) (0.1 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD03"))
                d = (int) (0.14 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD04"))
                d = (int) (0.18 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD05"))
                d = (int) (0.22 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD06"))
                d = (int) (0.26 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD07"))
                d = (int) (0.3 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD08"))
                d = (int) (0.35 * maxRecruit);
            if (EmpireMethods.findTechnology(empire, "CD09"))
                d = (int) (0.4 * maxRecruit);
        } else {
            if (race == 7) maxRecruit = 1000;
        }

        if (settlement.hasPopulations()) {
            for (Population tempPopulation : settlement.getPopulations()) {
                if (tempPopulation.getRace() == race && tempPopulation.getRecruits() >= (maxRecruit - d)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks a non-outpost settlement uniformly at random, using a new Random on each call. Returns
     * null if the empire has none.
     */
    public static Settlement randomSettlement(Empire empire) {
        Random random = new Random();
        List<Settlement> list = new ArrayList<>();
        for (Settlement settlement : empire.getSettlements()) {
            if (!isOutpost(settlement))
                list.add(settlement);
        }
        if (!list.isEmpty()) {
            return list.get(random.nextInt(list.size()));
        }
        return null;
    }

    /**
     * Overwrites the race's count, or appends a new entry if the race is absent. Unlike
     * addPopulation, the population list must already exist.
     */
    public static void setPopulation(int race, Settlement settlement, int p) {
        for (Population population : settlement.getPopulations()) {
            if (race == population.getRace()) {
                population.setPopulation(p);
                return;
            }
        }
        Population population = new Population(race, p, 0);
        settlement.getPopulations().add(population);
    }

    /**
     * Applies one tax level to every population entry in the settlement.
     */
    public static void setTaxLevel(Settlement settlement, int tax) {
        for (Population popData : settlement.getPopulations()) {
            popData.setTaxLevel(tax);
        }
    }
}
