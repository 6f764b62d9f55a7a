/*
 * Provides the strategy helpers an AI empire uses each turn: it scores armies, companies, fleets
 * and garrisons so attack or withdraw decisions can be made, and it keeps the governor list and
 * per-level influence maps in step with the empire's settlements and memory. It also picks
 * research by weighting the categories of researchable technologies, rolling one category at
 * random and then choosing a technology inside it, and it answers the prophet event chain
 * according to the empire's religion and chance. All methods are static and work only on the AI,
 * World and Data objects passed in. Results go back into the AI or empire and are written to the
 * AI log.
 */
package fate.of.nation.game.ai;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventChainProphet;
import fate.of.nation.game.process.event.EventChainProphetMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AIMethods {
    /**
     * Bonus added to the Military factor when MO01, WE01 or SP01 is researchable, so early weapon
     * research is favoured.
     */
    final private static int researchBasicWeaponry = 3;
    /**
     * Bonus added to the Basic factor when a technology whose code starts with SO01 or SO02 is
     * researchable.
     */
    final private static int researchBasicSocial = 3;
    /**
     * Added to the factor of the category that matches the current primary project when the
     * secondary is being chosen, so the two projects tend to differ; the result is floored at 1.
     */
    final private static int researchFactorIfSameAsPrimary = -3;

    /**
     * Sums the strength of each army in the list; an empty list gives 0.
     */
    public static int calculateArmiesStrength(List<Army> armies, Data data, boolean offensive) {
        int strength = 0;
        for (Army army : armies) {
            strength += calculateArmyStrength(army, data, offensive);
        }
        return strength;
    }

    /**
     * Sums company strengths, so an army with no companies scores 0.
     */
    public static int calculateArmyStrength(Army army, Data data, boolean offensive) {
        int strength = 0;
        for (Company company : army.getCompanies()) {
            strength += calculateCompanyStrength(company, data, offensive);
        }
        return strength;
    }

    /**
     * Weights the melee value (offensive or defensive, counted twice) and the ranged value, each
     * scaled by 1 plus the race bonus, then adds armour scaled the same way and multiplies by hit
     * points over 60. Example with all bonuses 0, offensive: hitPoints 12, offensive 5, ranged 2,
     * armour 3 gives 12 * (5*2 + 2 + 3) / 60 = 3.
     */
    public static double calculateCompanyDataStrength(CompanyData data, Data aiData, boolean offensive) {
        double strength;
        // The race of the company type picks which race bonuses from the AI data apply.
        String raceName = WorldData.race[EmpireMethods.getCompanyDataRace(data)];

        if (offensive) {
            strength = data.hitPoints * ((data.offensive * ((aiData.getRaceData().get(raceName)).offensiveBonus + 1) * 2 + (data.ranged * ((aiData.getRaceData().get(raceName)).rangedBonus + 1))) + (data.armour * (((aiData.getRaceData().get(raceName)).armourBonus + 1)))) / 60;
        } else {
            strength = data.hitPoints * ((data.defensive * ((aiData.getRaceData().get(raceName)).defensiveBonus + 1) * 2 + ((data.ranged * ((aiData.getRaceData().get(raceName)).rangedBonus + 1)))) + (data.armour * (((aiData.getRaceData().get(raceName)).armourBonus + 1)))) / 60;
        }
        return strength;
    }

    public static int calculateCompanyStrength(Company company, Data data, boolean offensive) {
        // Scales the per-unit strength by the company's current strength and truncates, so 20 *
        // 3.0 gives 60.
        return (int) (company.getStrength() * calculateCompanyDataStrength(company.getData(), data, offensive));
    }

    /**
     * Adds the squadron strengths; a fleet with no squadrons scores 0.
     */
    public static int calculateFleetStrength(Fleet fleet) {
        int strength = 0;
        for (Squadron squadron : fleet.getSquadrons()) {
            strength += calculateSquadronStrength(squadron);
        }
        return strength;
    }

    /**
     * Returns the defensive strength of the garrison held by the first governor whose settlement
     * is on the given sector and level; a matching governor without a garrison is passed over and
     * the search goes on, and 0 comes back when nothing matches.
     */
    public static int calculateGarrisonStrength(Data data, AI ai, Sector objective, int level) {
        for (SettlementAI settlementAI : ai.getGovernors()) {
            if (settlementAI.getSettlement().getSector().equals(objective) && settlementAI.getSettlement().getLevel() == level) {
                if (settlementAI.getGarrison() != null) {
                    return calculateArmyStrength(settlementAI.getGarrison(), data, false);
                }
            }
        }
        return 0;
    }

    public static double calculateSquadronDataStrength(SquadronData data) {
        // Combat counts double, so combat 4, ranged 2 and structure 3 give 13.
        return data.combatValue * 2 + data.rangedValue + data.structureValue;
    }

    public static int calculateSquadronStrength(Squadron squadron) {
        // Multiplies by the ship count and truncates, so 5 ships at 13 give 65.
        return (int) (squadron.getShips() * calculateSquadronDataStrength(squadron.getData()));
    }

    /**
     * Decides whether one army may attack the objective: its offensive strength, scaled by the
     * personality's aggressiveness, is set against the summed defensive strength of the armies of
     * every other nation present at the location on the army's level.
     */
    public static boolean comparingArmyStrengths(World world, Data data, AI ai, Army army, Sector objective, Location location) {
        // The cast truncates after scaling: 100 * 1.2 gives 120.
        int ownStrength = (int) (AIMethods.calculateArmyStrength(army, data, true) * ai.getPersonality().getValueArmyAggressiveness());
        int enemyStrength = 0;
        if (location.hasPresentNations()) {
            for (Integer id : location.getPresentNations()) {
                // Only other empires count; the AI's own armies at the location are not added to
                // the enemy side.
                if (id != ai.getEmpire().getId()) {
                    Empire enemyEmpire = EmpireMethods.getEmpire(world.getEmpires(), id);
                    for (Army enemyArmy : EmpireMethods.locationArmies(objective, army.getLevel(), enemyEmpire)) {
                        enemyStrength += AIMethods.calculateArmyStrength(enemyArmy, data, false);
                    }
                }
            }
        }
        // The army keeps full strength when the race's preferred area equals the army's level or
        // equals 9, and otherwise fights at 0.8. Example: own 120 at 0.8 is 96, which loses to an
        // enemy strength of 100.
        double localHomeAdvantage = ai.getEmpire().getRace().preferredArea == army.getLevel() || ai.getEmpire().getRace().preferredArea == 9 ? 1.0 : 0.8;
        return ownStrength * localHomeAdvantage >= enemyStrength;
    }

    /**
     * Works like comparingArmyStrengths but for a group of armies on an explicit level, and it
     * logs the decision as Attack or Withdraw.
     */
    public static boolean comparingArmiesStrengths(World world, Data data, AI ai, List<Army> armies, Sector objective, int level, Location location) {
        int ownStrength = (int) (AIMethods.calculateArmiesStrength(armies, data, true) * ai.getPersonality().getValueArmyAggressiveness());
        // A group whose scaled strength truncates to 0 returns false at once, without looking at
        // enemies or writing a log line.
        if (ownStrength > 0) {
            int enemyStrength = 0;
            if (location.hasPresentNations()) {
                for (Integer id : location.getPresentNations()) {
                    if (id != ai.getEmpire().getId()) {
                        Empire enemyEmpire = EmpireMethods.getEmpire(world.getEmpires(), id);
                        enemyStrength += AIMethods.calculateArmiesStrength(EmpireMethods.locationArmies(objective, level, enemyEmpire), data, false);
                    }
                }
            }
            double localHomeAdvantage = ai.getEmpire().getRace().preferredArea == level || ai.getEmpire().getRace().preferredArea == 9 ? 1.0 : 0.8;
            boolean attack = ownStrength * localHomeAdvantage >= enemyStrength;
            if (attack) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.", ownStrength, enemyStrength, "Attack"));
                return true;
            }
            LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.", ownStrength, enemyStrength, "Withdraw"));
        }
        return false;
    }

    /**
     * Compares the fleet's strength, scaled by the same army aggressiveness value, with a strength
     * the caller supplies; a tie counts as success.
     */
    public static boolean comparingFleetStrengths(AI ai, Fleet fleet, int strength) {
        return (int) (AIMethods.calculateFleetStrength(fleet) * ai.getPersonality().getValueArmyAggressiveness()) >= strength;
    }

    /**
     * Returns null for an empty list; on equal strength the earlier army is kept, because only a
     * strictly greater value replaces it.
     */
    public static Army findStrongestArmy(List<Army> armies, Data data, boolean offensive) {
        Army strongestArmy = null;
        for (Army army : armies) {
            // The strength of the current best army is recomputed on every comparison rather than
            // cached.
            if (strongestArmy == null || calculateArmyStrength(army, data, offensive) > calculateArmyStrength(strongestArmy, data, offensive)) {
                strongestArmy = army;
            }
        }
        return strongestArmy;
    }

    /**
     * Linear search by empire id; returns null when no AI controls that empire.
     */
    public static AI getAI(List<AI> ais, int empireId) {
        for (AI ai : ais) {
            if (ai.getEmpire().getId() == empireId) {
                return ai;
            }
        }
        return null;
    }

    /**
     * Maps the personality's character value to a type code for two particular religions and
     * returns 0 for every other religion.
     */
    public static int getCharacterType(AI ai) {
        if (ai.getEmpire().getReligion().type.equals(WorldData.religions[7])) {
            // For religions[7], 25 or less gives 2, 26 to 75 gives 1 and above 75 gives 3.
            if (ai.getPersonality().getCharacter() <= 25) {
                return 2;
            } else if (ai.getPersonality().getCharacter() <= 75) {
                return 1;
            } else {
                return 3;
            }
        } else if (ai.getEmpire().getReligion().type.equals(WorldData.religions[9])) {
            // For religions[9], 50 or less gives 4 and anything higher gives 5.
            if (ai.getPersonality().getCharacter() <= 50) {
                return 4;
            } else {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Returns null when no governor manages a settlement with that unique id.
     */
    public static SettlementAI getSettlementAI(AI ai, int settlementUniqueId) {
        for (SettlementAI settlementAI : ai.getGovernors()) {
            if (settlementAI.getSettlement().getUniqueId() == settlementUniqueId) {
                return settlementAI;
            }
        }
        return null;
    }

    /**
     * Acts on the prophet chain only, using its progress value as the stage; events of any other
     * type, and progress values other than 10, 20, 30 or 40, are left alone.
     */
    public static void handleEventChain(World world, Data data, AI ai, Event event) {
        Random random = new Random();
        if (event instanceof EventChainProphet) {
            EventChainProphet prophet = (EventChainProphet) event;
            if (prophet.getProgress() == 10) {
                // At stage 10, religions[6] and religions[7] always hunt the prophet and
                // religions[3] always supports it; any other religion supports with a 10% chance
                // and otherwise ignores it.
                if (ai.getEmpire().getReligion().type.equals(WorldData.religions[6]) || ai.getEmpire().getReligion().type.equals(WorldData.religions[7])) {
                    EventChainProphetMethods.selectKill(prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Selected to hunt and kill prophet."));
                } else if (ai.getEmpire().getReligion().type.equals(WorldData.religions[3])) {
                    EventChainProphetMethods.selectSupport(prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Selected to support prophet."));
                } else {
                    if (random.nextDouble() <= 0.1) {
                        EventChainProphetMethods.selectSupport(prophet);
                        LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Selected to support prophet."));
                    } else {
                        EventChainProphetMethods.selectIgnore(prophet);
                        LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Selected to ignore prophet."));
                    }
                }
            } else if (prophet.getProgress() == 20) {
                // At stage 20 there is an even chance of switching to the prophet's religion,
                // looked up through WorldData.religions; the chain completes either way.
                if (random.nextDouble() <= 0.5) {
                    // The old religion type is saved first so the log can show both the old and
                    // the new religion.
                    String type = ai.getEmpire().getReligion().type;
                    ai.getEmpire().setReligion(data.getReligionData().get(WorldData.religions[prophet.getReligion()]));
                    EventChainProphetMethods.resultCompleted(prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Selected to change religion from %s to %s.", type, ai.getEmpire().getReligion().type));
                } else {
                    EventChainProphetMethods.resultCompleted(prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Effect removed"));
                }
            } else if (prophet.getProgress() == 30) {
                EventChainProphetMethods.resultCompleted(prophet);
                LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: Effect removed"));
            } else if (prophet.getProgress() == 40) {
                // At stage 40 the prophet is killed with a 40% chance; otherwise the kill choice
                // is made again and the hunt goes on.
                if (random.nextDouble() <= 0.4) {
                    EventChainProphetMethods.resultProphetKilled(world, ai.getEmpire(), prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: The prophet has been killed."));
                } else {
                    EventChainProphetMethods.selectKill(prophet);
                    LogWriter.outputAI(ai.getEmpire(), String.format("the False prophet: The hunt continues."));
                }
            }
        }
    }

    /**
     * Chooses one technology of the given category. First it returns the first technology, in list
     * order, that meets any of the preferred conditions; if none does, it falls back to the
     * cheapest one. If the category is null or has no techs, it returns null.
     */
    private static Technology selectTechnology(World world, Empire aiEmpire, String techType, List<Technology> techs) {
        List<Technology> selected = new ArrayList<>();
        for (Technology technology : techs) {
            if (technology.getData().category.equals(techType)) {
                selected.add(technology);
            }
        }
        Technology bestTechnology = null;
        // Each technology is tested against every preferred condition before the next is looked
        // at, so list order decides between two preferred codes: an SO01 listed before MO01 is
        // returned first.
        for (Technology technology : selected) {
            if (technology.getData().code.equals("MO01")) { // Military organisation
                return technology;
            } else if (aiEmpire.getRace().birthRate == 3D && technology.getData().code.equals("AR01")) {
                return technology;
            } else if (aiEmpire.getRace().race == 4 && technology.getData().code.equals("CD01") && EmpireMethods.findTechnology(aiEmpire, "MO01")) {
                return technology;
            } else if (aiEmpire.getRace().race == 4 && technology.getData().code.equals("SC01") && EmpireMethods.findTechnology(aiEmpire, "MO01") && EmpireMethods.findTechnology(aiEmpire, "CD01")) {
                return technology;
            } else if (technology.getData().code.equals("WE01") || technology.getData().code.equals("SP01")) { // Weapons I, Spears & Pikes I
                return technology;
            } else if (technology.getData().code.equals("SO01")) { // Social advancement I
                return technology;
            } else if (aiEmpire.getRace().birthRate == 3D && technology.getData().code.equals("WW01")) {
                return technology;
            } else if (technology.getData().code.equals("LO01") || technology.getData().code.equals("LO02") || technology.getData().code.equals("LO03")) {
                return technology;
            } else if (technology.getData().code.equals("FI01") && EmpireMethods.isCoastalEmpire(world, aiEmpire)) {
                return technology;
            } else if (technology.getData().code.equals("SB01") && EmpireMethods.isCoastalEmpire(world, aiEmpire)) {
                return technology;
            } else if (technology.getData().code.equals("EN01")) {
                return technology;
            } else if (technology.getData().code.equals("RB01")) {
                return technology;
            } else if (bestTechnology == null || (technology.getData().code.startsWith("SO") && bestTechnology.getData().cost > technology.getData().cost / 2) || (bestTechnology.getData().code.startsWith("SO") && bestTechnology.getData().cost / 2 > technology.getData().cost)
                    || (!bestTechnology.getData().code.startsWith("SO") && bestTechnology.getData().cost > technology.getData().cost)) {  // Social technologies count as half their research cost (i.e. higher precedence).
                bestTechnology = technology;
            }
        }
        return bestTechnology;
    }

    /**
     * Picks a category by weighted chance. Each category found among the techs starts from a
     * personality value, is adjusted by the primary-project penalty, the weaponry and social
     * bonuses and any technology requests, and is then squared to form its weight. Returns null
     * when techs is empty.
     */
    private static String selectTechnologyType(Data data, AI ai, List<Technology> techs, boolean secondary) {
        Map<String, Integer> typeFactors = new HashMap<>();
        boolean selectedMO = false;
        boolean selectedWE = false;
        boolean selectedSP = false;
        boolean selectedSO = false;
        for (Technology technology : techs) {
            // The flags only note that these starter technologies are available; their bonuses are
            // added after the personality values are set, so those values do not overwrite them.
            if (technology.getData().code.equals("MO01")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Military organisation can be researched. Bonus given to factor %s.", "Military"));
                selectedMO = true;
            } else if (technology.getData().code.equals("WE01")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Weapons I can be researched. Bonus given to factor %s.", "Military"));
                selectedWE = true;
            } else if (technology.getData().code.equals("SP01")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Spears & Pikes I can be researched. Bonus given to factor %s.", "Military"));
                selectedSP = true;
            } else if (technology.getData().code.startsWith("SO01") || technology.getData().code.startsWith("SO02")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Social advancement I or II can be researched. Bonus given to factor %s.", "Basic"));
                selectedSO = true;
            }
            // Each category present is registered with 0 here, so categories other than the five
            // handled below keep 0 and, once squared, have no chance unless a request or the
            // primary floor raises them.
            if (!typeFactors.containsKey(technology.getData().category)) {
                typeFactors.put(technology.getData().category, 0);
            }
        }
        // An empty string matches no category, so when choosing the primary, or when no primary
        // exists, no penalty is applied.
        String primary = !secondary || ai.getEmpire().getResearch().getPrimary() == null ? "" : ai.getEmpire().getResearch().getPrimary().getData().category;
        for (Map.Entry<String, Integer> entry : typeFactors.entrySet()) {
            if (entry.getKey().equals("Food")) {
                // Put on a key that already exists only replaces its value, so changing the map
                // inside this iteration does not disturb it.
                typeFactors.put(entry.getKey(), ai.getPersonality().getValueTechFood());
            } else if (entry.getKey().equals("Basic")) {
                typeFactors.put(entry.getKey(), ai.getPersonality().getValueTechBasic());
            } else if (entry.getKey().equals("Military")) {
                typeFactors.put(entry.getKey(), ai.getPersonality().getValueTechMilitary());
            } else if (entry.getKey().equals("Development")) {
                typeFactors.put(entry.getKey(), ai.getPersonality().getValueTechDevelopment());
            } else if (entry.getKey().equals("Enchantment")) {
                typeFactors.put(entry.getKey(), ai.getPersonality().getValueTechEnchantment());
            }
            if (primary.equals(entry.getKey())) {
                typeFactors.put(entry.getKey(), typeFactors.get(entry.getKey()) + researchFactorIfSameAsPrimary);
                // Example: a personality value of 2 on the primary's category drops to -1 and is
                // raised back to 1.
                if (typeFactors.get(entry.getKey()) < 1) {
                    typeFactors.put(entry.getKey(), 1);
                }
            }
        }
        if (selectedMO || selectedWE || selectedSP) {
            typeFactors.put("Military", typeFactors.get("Military") + researchBasicWeaponry);
        }
        if (selectedSO) {
            typeFactors.put("Basic", typeFactors.get("Basic") + researchBasicSocial);
        }
        for (Request request : ai.getRequests()) {
            // Only requests with code 2, the technology requests, count, and only for categories
            // present among the researchable techs; each one adds its priority times the
            // personality's priority factor.
            if (request.getRequest() == 2 && typeFactors.containsKey(request.getTechType())) {
                typeFactors.put(request.getTechType(), typeFactors.get(request.getTechType()) + (request.getPriority() * ai.getPersonality().getValueTechPriorityFactor()));
            }
        }

        // Calculating statistical chance
        int sumTypeFactors = 0;
        for (Map.Entry<String, Integer> entry : typeFactors.entrySet()) {
            // Squaring widens the gaps: factors 4 and 2 become 16 and 4, a sum of 20, so the
            // chances are 80% and 20%.
            entry.setValue((int) Math.pow(entry.getValue(), 2));
            sumTypeFactors += entry.getValue();
        }
        // The per-category chance lines are written only when simulation logging is on.
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            for (Map.Entry<String, Integer> entry : typeFactors.entrySet()) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Type: %s</i> - Factor: %d gives chance: %.2f%%", entry.getKey(), entry.getValue(), (double) entry.getValue() / sumTypeFactors * 100));
            }
        }
        // Roulette pick: the running share is built up in map iteration order, and the first
        // category whose share reaches the dice is returned. With the 80/20 example, a dice of
        // 0.85 returns the 20% category when the 80% one comes first, because 0.85 is above 0.80
        // but not above 1.0.
        double dice = Math.random();
        double sum = 0.0;
        for (Map.Entry<String, Integer> entry : typeFactors.entrySet()) {
            sum += (double) entry.getValue() / sumTypeFactors;
            if (dice <= sum) {
                LogWriter.outputAI(ai.getEmpire(), String.format("AI selects to research a technology of type: %s (dice: %.2f%%, chance: %.2f%%).", entry.getKey(), dice * 100, sum * 100));
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Rebuilds the governor list from the empire's current settlements, skipping outposts. An
     * existing SettlementAI is reused when its settlement unique id matches, so its state carries
     * over. Governors whose settlement is no longer owned are dropped, because only matched or new
     * entries go into the new list.
     */
    public static void updateGovernors(AI ai, World world, Data data) {
        List<SettlementAI> newGovernors = new ArrayList<>();
        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            if (!SettlementMethods.isOutpost(settlement)) {
                boolean foundGovernor = false;
                for (SettlementAI aiSettlement : ai.getGovernors()) {
                    if (settlement.getUniqueId() == aiSettlement.getSettlement().getUniqueId()) {
                        String coastal = MapMethods.isCoastal(world.getMaps().get(aiSettlement.getSettlement().getLevel()), aiSettlement.getSettlement().getSector()) ? " This is a coastal settlement." : "";
                        // Military capacity is recalculated every turn; it is true only when the
                        // settlement's largest recruit count is above the personality's
                        // major-settlement threshold.
                        if (SettlementMethods.getLargestMaxRecruits(data, aiSettlement.getSettlement()) > ai.getPersonality().getValueMajorSettlementMaxRecruit()) {
                            aiSettlement.setMilitaryCapacity(true);
                        } else {
                            aiSettlement.setMilitaryCapacity(false);
                        }
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Military capacity set to %s.%s", settlement.getUniqueId(), aiSettlement.isMilitaryCapacity(), coastal));
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Governor race: %s, Governor type: %s.", settlement.getUniqueId(), aiSettlement.getGovernor().race, aiSettlement.getGovernor().name));
                        if (aiSettlement.getGarrison() != null) {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Number of garrison companies: %d (army strength: %d).", settlement.getUniqueId(), aiSettlement.getGarrison().getCompanies().size(), AIMethods.calculateArmyStrength(aiSettlement.getGarrison(), data, false)));
                        }
                        newGovernors.add(aiSettlement);
                        foundGovernor = true;
                        // The loop stops at the first governor with a matching id, so a duplicate
                        // entry for the same settlement is not carried over.
                        break;
                    }
                }
                if (!foundGovernor) {
                    // A new governor is taken from the governor data under the key "All," plus the
                    // empire's religion type, and its coastal flag comes from the map of the
                    // settlement's level.
                    SettlementAI newGovernor = new SettlementAI(data.getGovernors().get("All," + ai.getEmpire().getReligion().type), false,
                            (MapMethods.isCoastal(world.getMaps().get(settlement.getLevel()), settlement.getSector())), settlement, null, world.getTurn());
                    // Settlements of type 4 start with military capacity; others stay at the false
                    // passed to the constructor until a later turn recalculates it.
                    if (settlement.getTypeInt() == 4) {
                        newGovernor.setMilitaryCapacity(true);
                    }
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - New settlement AI created. Governor race: %s, Governor type: %s.", settlement.getUniqueId(), newGovernor.getGovernor().race, newGovernor.getGovernor().name));
                    newGovernors.add(newGovernor);
                }
            }
        }
        // The list is replaced as a whole only after it has been built, so the lookups above still
        // read the old list.
        ai.setGovernors(newGovernors);
        LogWriter.outputAI(ai.getEmpire(), String.format("<br>AI has %d governors in total.", ai.getGovernors().size()));
    }

    /**
     * Keeps influence maps for levels 0 and 1 in line with the empire's memory. It creates nodes
     * for newly known sectors, stamps sectors seen again, clears nodes not scouted lately, and
     * then recomputes population and army strength only on nodes scouted this turn.
     */
    public static void updateInfluenceMaps(AI ai, World world, Data data) {
        for (int level = 0; level <= 1; level++) {
            // Each remembered sector must also exist in the world map of the same level, because
            // its terrain is read from there.
            Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(level);
            Map<Sector, Location> locations = world.getMaps().get(level);

            // The map for a level is created the first time it is needed, so later turns update
            // the same nodes.
            if (!ai.getInfluenceMaps().containsKey(level)) {
                ai.getInfluenceMaps().put(level, new HashMap<>());
            }
            Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(level);

            for (Map.Entry<Sector, MemoryLocation> m : memoryMap.entrySet()) {
                if (!influenceMap.containsKey(m.getKey())) {
                    InfluenceNode newNode = new InfluenceNode(ai.getEmpire().getReport().getTurn());
                    newNode.setTerrainId(locations.get(m.getKey()).getData().id);
                    influenceMap.put(m.getKey(), newNode);
                } else if (m.getValue().getNewlySighted()) {
                    InfluenceNode currentNode = influenceMap.get(m.getKey());
                    if (currentNode.getTerrainId() == -1) {
                        currentNode.setTerrainId(locations.get(m.getKey()).getData().id);
                    }
                    currentNode.setLastScouted(ai.getEmpire().getReport().getTurn());
                } else if (influenceMap.get(m.getKey()).getLastScouted() + 3 < ai.getEmpire().getReport().getTurn()) {
                    influenceMap.get(m.getKey()).clear();
                }
            }

            int land = 0;
            int sea = 0;
            for (Map.Entry<Sector, InfluenceNode> node : influenceMap.entrySet()) {
                // Only nodes stamped with the current turn are cleared and rebuilt; the others
                // keep their own values and drop only the influence spread from other sectors.
                if (node.getValue().getLastScouted() == ai.getEmpire().getReport().getTurn()) {
                    InfluenceNode newInfluenceNode = node.getValue();
                    newInfluenceNode.clear();
                    // Terrain ids 10 and 11 go into the sea count and get no population or army
                    // figures.
                    if (newInfluenceNode.getTerrainId() == 10 || newInfluenceNode.getTerrainId() == 11) {
                        sea++;
                    } else {
                        Location location = locations.get(node.getKey());
                        // Population counts as allied for the AI's own settlements and as enemy
                        // when the owner holds treaty type 1 with the AI; settlements of other
                        // owners add nothing.
                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
                            newInfluenceNode.setAlliedPopulation(SettlementMethods.getTotalPopulation(location.getSettlement()));
                        } else if (location.hasSettlement() && DiplomaticMethods.isTreatyType(world, ai.getEmpire(), location.getSettlement().getEmpireId(), 1)) {
                            newInfluenceNode.setEnemyPopulation(SettlementMethods.getTotalPopulation(location.getSettlement()));
                        }

                        if (location.hasPresentNations()) {
                            for (Integer presentEmpires : location.getPresentNations()) {
                                Empire presentEmpire = EmpireMethods.getEmpire(world.getEmpires(), presentEmpires);
                                // Offensive strength is used for every army present, whichever
                                // side it ends up on.
                                int armyStrength = calculateArmiesStrength(EmpireMethods.locationArmies(node.getKey(), level, presentEmpire), data, true);
                                // The AI's own armies and those of empires with access count as
                                // allied, armies of empires with treaty type 3 are ignored, and
                                // all others count as enemy.
                                if (ai.getEmpire().getId() == presentEmpires || DiplomaticMethods.hasAccess(ai.getEmpire(), presentEmpires)) {
                                    newInfluenceNode.setAlliedArmyStrength(newInfluenceNode.getAlliedArmyStrength() + armyStrength);
                                } else if (!DiplomaticMethods.isTreatyType(world, ai.getEmpire(), presentEmpires, 3)) {
                                    newInfluenceNode.setEnemyArmyStrength(newInfluenceNode.getEnemyArmyStrength() + armyStrength);
                                }
                            }
                        }
                        land++;
                    }
                } else {
                    node.getValue().clearInfluenceFromOtherSectors();
                }
            }
            LogWriter.outputAI(ai.getEmpire(), String.format("Level: %d - Influence nodes: %d, updated (i.e. newly sighted) nodes: Land: %d Ocean: %d", level, influenceMap.size(), land, sea));
        }
    }

    /**
     * Writes one log line for each request, described by its code; codes not listed here are not
     * logged.
     */
    public static void logRequests(AI ai) {
        for (Request r : ai.getRequests()) {
            if (r.getRequest() == 0) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request scouts. Priority: %d.", r.getPriority()));
            } else if (r.getRequest() == 7) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request a conquest army to attack settlement on sector %s level %d. Priority: %d.", r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            } else if (r.getRequest() == 1) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request garrison in settlement id: %s. Priority: %d.", r.getSenderId(), r.getPriority()));
            } else if (r.getRequest() == 9) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request for a guard at cave opening at sector %s level %d. Priority: %d.", r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            } else if (r.getRequest() == 2) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request technology: %s. Priority: %d.", r.getTechType(), r.getPriority()));
            } else if (r.getRequest() == 3) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request population in settlement id: %s. Priority: %d.", r.getSenderId(), r.getPriority()));
            } else if (r.getRequest() == 5) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request new settlement. Priority: %d.", r.getPriority()));
            } else if (r.getRequest() == 10) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request a raid army to pillage around settlement on sector %s level %d. Priority: %d.", r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            } else if (r.getRequest() == 8) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request response to enemy incursion at sector %s level %d. Priority: %d.", r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            } else if (r.getRequest() == 11) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request larger army reserve. Priority: %d.", r.getPriority()));
            } else if (r.getRequest() == 12) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request an army to attack a neutral nest on sector %s level %d. Priority: %d.", r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            } else if (r.getRequest() == 4) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement id: %s requests a road to settlement at sector: %s. Priority: %d.", r.getSenderId(), r.getTargetSector(), r.getPriority()));
            } else if (r.getRequest() == 13) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request for upgrading a obsolete companies in army (%d). Priority: %d.", r.getSenderId(), r.getPriority()));
            } else if (r.getRequest() == 14) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request patrol fleets. Priority: %d.", r.getPriority()));
            } else if (r.getRequest() == 15) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Request larger fleet reserve. Priority: %d.", r.getPriority()));
            }
        }
    }

    /**
     * Fills empty research slots. A waiting secondary project is promoted when the primary is
     * empty, and any empty slot is then filled by a category roll followed by a pick inside that
     * category; the secondary roll penalises the primary's category.
     */
    public static void selectResearchProjects(World world, Data data, AI ai) {
        EmpireResearch empireResearch = ai.getEmpire().getResearch();

        // After promotion the secondary slot is empty, so it is filled again in the same call.
        if (empireResearch.getPrimary() == null && empireResearch.getSecondary() != null) {
            empireResearch.setPrimary(empireResearch.getSecondary());
            empireResearch.setSecondary(null);
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Select primary research project</b>"));
            LogWriter.outputAI(ai.getEmpire(), String.format("Secondary research, %s (%s), has been moved to primary research.", empireResearch.getPrimary().getData().name, empireResearch.getPrimary().getData().code));
        }

        if (empireResearch.getPrimary() == null) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Select primary research project</b>"));
            // Researchable techs are fetched anew for each slot, so the primary set just above is
            // already reflected in the secondary's category penalty.
            List<Technology> techs = EmpireMethods.getResearchableTechs(data, ai.getEmpire());
            String technologyType = AIMethods.selectTechnologyType(data, ai, techs, false);
            // A null category matches no technology, so the pick returns null and the slot stays
            // empty with only a log line.
            Technology newTechnology = selectTechnology(world, ai.getEmpire(), technologyType, techs);
            if (newTechnology != null) {
                empireResearch.setPrimary(newTechnology);
                // The chosen technology is added to the empire's technology list only if it is not
                // already in it, so no duplicates appear.
                if (!empireResearch.getTechnologies().contains(newTechnology)) {
                    empireResearch.getTechnologies().add(newTechnology);
                }
                LogWriter.outputAI(ai.getEmpire(), String.format("AI selects to research technology: <b>%s (%s)</b>.", empireResearch.getPrimary().getData().name, empireResearch.getPrimary().getData().code));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("AI do not select technology to research: No technology can be found</b>."));
            }
        }
        if (empireResearch.getSecondary() == null) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Select secondary research project</b>"));
            List<Technology> techs = EmpireMethods.getResearchableTechs(data, ai.getEmpire());
            String technologyType = AIMethods.selectTechnologyType(data, ai, techs, true);
            Technology newTechnology = selectTechnology(world, ai.getEmpire(), technologyType, techs);
            if (newTechnology != null) {
                empireResearch.setSecondary(newTechnology);
                if (!empireResearch.getTechnologies().contains(newTechnology)) {
                    empireResearch.getTechnologies().add(newTechnology);
                }
                LogWriter.outputAI(ai.getEmpire(), String.format("AI selects to research technology: <b>%s (%s)</b>.", empireResearch.getSecondary().getData().name, empireResearch.getSecondary().getData().code));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("AI do not select technology to research: No technology can be found</b>."));
            }
        }
    }
}
