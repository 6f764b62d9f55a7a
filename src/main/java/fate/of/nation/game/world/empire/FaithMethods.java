/*
 * Computes religious faith for empires and settlements and evolves each population's mix of
 * religions. A population's religion is a map from religion index (its position in
 * WorldData.religions) to a share, and faith in a religion is the population-weighted mean of that
 * share. createAttractionMap scores each eligible religion for one population.
 * generatePopulationReligions turns those scores into shares from scratch, while
 * updatePopulationReligions moves the existing shares a small random step toward them and gives
 * the empire's own religion the remainder.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventChainProphet;
import fate.of.nation.game.process.event.EventFaith;
import fate.of.nation.game.process.event.EventMethods;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FaithMethods {

    /**
     * Adds a flat 0.2 to the empire's faith and caps the result at 1: faith 0.5 gives 0.7, and
     * faith 0.9 gives 1.
     */
    public static double calculateEmpireFaithBonus(Empire e, String faithType) {
        double faith = getEmpireFaith(e, faithType);

        faith += 0.2d;

        if (faith > 1) {
            faith = 1;
        }

        return faith;
    }

    /**
     * Applies the same +0.2, capped-at-1 rule as calculateEmpireFaithBonus to a single settlement.
     */
    public static double calculateSettlementFaithBonus(Settlement s, String faithType) {
        double faith = getSettlementFaith(s, faithType);

        faith += 0.2d;

        if (faith > 1) {
            faith = 1;
        }

        return faith;
    }

    /**
     * Religion indexes 0, 2, 5 and 10 get no entry in the map. The empire's own religion scores
     * 12, plus the settlement faith bonus, minus the corruption level, plus loyalty/20 - 2, plus
     * 20 under inquisition. Every other religion starts at 1. An attraction event and a prophet
     * chain add to their religion's score, and any score below 1 is raised to 1. Example: bonus 3,
     * corruption 2 and loyalty 60 give 12+3-2+3-2 = 14.
     */
    private static Map<Integer, Double> createAttractionMap(Data data, Empire parentEmpire, Settlement parentSettlement,
                                                    Population parentPopulation) {
        double attract;
        double empireReligion;

        EventFaith eFaith = EventMethods.getReligiosAttraction(parentSettlement);
        int faithBonuses = SettlementMethods.getFaithBonus(parentSettlement);

        int prophetsReligion = -1;
        int prophetsBonus = 0;
        // A prophet chain at any progress except 100 gives its religion a bonus of 20. When
        // several chains qualify, the last one in the event list decides which religion gets it.
        for (Event e : parentEmpire.getEvents()) {
            if (e instanceof EventChainProphet) {
                EventChainProphet eChainProphet = (EventChainProphet) e;
                if (eChainProphet.getProgress() == 40){
                    prophetsReligion = eChainProphet.getReligion();
                    prophetsBonus = 20;
                } else if (eChainProphet.getProgress() == 100) {
                    continue;
                } else {
                    prophetsReligion = eChainProphet.getReligion();
                    prophetsBonus = 20;
                }
            }
        }

        Map<Integer, Double> rawAttraction = new HashMap<>();
        for (int x = 0; x < WorldData.religions.length; x++) {
            if (x == 0 || x == 2 || x == 5 || x == 10) {
                continue;
            }

            if (parentEmpire.getReligion().type.equals(WorldData.religions[x])) {
                empireReligion = 12;

                attract = empireReligion + faithBonuses - parentSettlement.getCorruption().getCorruptionLevel();

                // This is integer division, so a loyalty of 59 adds 2 and a loyalty of 60 adds 3.
                int loyalty = LoyaltyMethods.getPopulationLoyalty(data, parentSettlement, parentPopulation) / 20;

                attract += loyalty -2;

                if (parentPopulation.getInquisition()) {
                    attract += 20;
                }
            } else {
                attract = 1;
            }

            if (eFaith != null) {
                if (x == eFaith.getReligion()) {
                    attract += eFaith.getAttraction();
                }
            }

            if (x == prophetsReligion) {
                attract += prophetsBonus;
            }

            if (attract < 1) {
                attract = 1;
            }

            rawAttraction.put(x, attract);
        }

        return rawAttraction;
    }

    /**
     * Divides each score by the sum of all scores, so the shares add up to 1: scores 14, 1 and 1
     * become 14/16, 1/16 and 1/16. Only religions present in the attraction map get a key.
     */
    public static Map<Integer, Double> generatePopulationReligions(Data data, Empire parentEmpire, Settlement parentSettlement, Population parentPopulation) {
        Map<Integer, Double> rawAttraction = createAttractionMap(data, parentEmpire, parentSettlement, parentPopulation);

        double totalAttract = 0;
        for (Map.Entry<Integer, Double> e : rawAttraction.entrySet()) {
            totalAttract += e.getValue();
        }

        Map<Integer, Double> newReligions = new HashMap<>();
        for (int i = 0; i < WorldData.religions.length; i++) {
            if (rawAttraction.containsKey(i)) {
                newReligions.put(i, rawAttraction.get(i) / totalAttract);
            }
        }

        return newReligions;
    }

    /**
     * Sums each population's share of the named religion weighted by its size over all
     * settlements, then divides by the empire's total population. Populations with a missing or
     * empty religion map add 0 but still count in that total.
     */
    public static double getEmpireFaith(Empire e, String faithType) {
        // empire type 2 always counts as fully faithful
        if (e.getType() == 2) {
            return 1d;
        }

        double empireFaith = 0;
        for (Settlement s : e.getSettlements()) {
            if (s.hasPopulations()) {
                for (Population p : s.getPopulations()) {
                    if (p.getReligion() != null && !p.getReligion().isEmpty()) {
                        empireFaith += (p.getReligion().get(getReligionId(faithType)) * p.getPopulation());
                    }
                }
            }
        }

        empireFaith = empireFaith / EmpireMethods.getTotalPopulation(e);

        return empireFaith;
    }

    /**
     * A settlement whose empire id is 100 or more returns 1. Otherwise it uses the same weighted
     * mean as getEmpireFaith, over this settlement's populations only.
     */
    public static double getSettlementFaith(Settlement s, String faithType) {
        if (s.getEmpireId() >= 100) {
            return 1d;
        }

        double res = 0d;
        for (Population p : s.getPopulations()) {
            if (p.getReligion() != null && !p.getReligion().isEmpty()){
                res += (p.getReligion().get(getReligionId(faithType)) * p.getPopulation());
            }
        }

        res = res / SettlementMethods.getTotalPopulation(s);

        return res;
    }

    /**
     * Returns the index of the exact string match in WorldData.religions, or -1 when there is
     * none.
     */
    public static int getReligionId(String faithType) {
        for (int x = 0; x < WorldData.religions.length; x++ ) {
            if (faithType.equals(WorldData.religions[x])) {
                return x;
            }
        }

        return -1;
    }

    /**
     * Each other religion's share moves toward its normalised attraction by a random 3%-5% of the
     * gap: a share of 0.10, a target of 0.30 and a factor of 0.04 give 0.108. The empire's own
     * religion is then set to 1 minus those shares, so together they sum to 1. The population must
     * already hold a share for every religion in the attraction map, because each share is unboxed
     * to a double.
     */
    public static void updatePopulationReligions(Data data, Empire parentEmpire, Settlement parentSettlement, Population parentPopulation) {
        Random rand = new Random();
        Map<Integer, Double> rawAttraction = createAttractionMap(data, parentEmpire, parentSettlement, parentPopulation);

        double totalAttract = 0;
        for (Map.Entry<Integer, Double> e : rawAttraction.entrySet()) {
            totalAttract += e.getValue();
        }

        double usedAttraction = 0;
        int ownReligion = 0;
        for (int x = 0; x < WorldData.religions.length; x++) {
            if (rawAttraction.containsKey(x)) {
                if (!parentEmpire.getReligion().type.equals(WorldData.religions[x])) {
                    double weightedAttraction = rawAttraction.get(x) / totalAttract;

                    double weightedPopulation = parentPopulation.getReligion().get(x);
                    // nextDouble() * 0.02 + 0.03 draws a step factor in the range 0.03 up to but
                    // not including 0.05.
                    double changeInFaith = (weightedAttraction - weightedPopulation) * ((rand.nextDouble() * (0.05 - 0.03)) + 0.03);

                    parentPopulation.getReligion().put(x, weightedPopulation + changeInFaith);
                    usedAttraction += parentPopulation.getReligion().get(x);
                } else {
                    ownReligion = x;
                }
            }
        }

        parentPopulation.getReligion().put(ownReligion, 1 - usedAttraction);
    }
}
