/*
 * Resolves one naval battle in a single sector and reports it. The attacking and defending empires
 * that actually have fleets there are gathered, and per-empire area, faith and enchantment
 * multipliers are derived once. Five combat rounds follow; in each, targets are set, formations
 * are checked, mages may cast a fireball, and then sub rounds let eligible squadrons board or fire
 * on targets picked by NavalCombatMethods. Ship, company and leader losses are written straight
 * into the world's Squadron and Company objects as they happen. An HTML battle log is written
 * through LogWriter alongside plain-text per-empire reports keyed by empire id. At the end
 * participants receive short and full reports, bystanders in sight get a witness report, and
 * empires left without forces are removed from the location.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.FullNavalCombatReport;
import fate.of.nation.game.process.report.ReportNavalCombat;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.MilitaryData;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Holds no state of its own; the static combat method works on local collections only and hands
 * targeting, hit chances, casualties and boarding rolls to NavalCombatMethods. Anything a battle
 * changes is stored in the World objects it receives, in LogWriter output or in the reports added
 * to empires.
 */
public class NavalCombat {

    /**
     * Handles naval combat at a certain location.
     *
     * @param world             world object
     * @param gameData          game data
     * @param battleId          battle identification
     * @param sector            sector for naval battle
     * @param mapIndex          index for map and combat
     * @param location          Location for game
     * @param attackers         list containing all attacking empires
     * @param defenders         list containing all defending empires
     * @param direction         direction the attacking fleets flee towards
     * @return true if the attackers cleared the waters of all defending ships, otherwise false
     */
    public static boolean combat(World world, Data gameData, int battleId, Sector sector, int mapIndex, Location location, List<Empire> attackers,
                                 List<Empire> defenders, int direction) {

        // i counts the five combat rounds and j the sub rounds of a round; j is also borrowed
        // earlier to pre-fill the five round slots of every empire's report map.
        int i, j;
        String attackerSide = "", defenderSide = "", tmp;
        // summary holds the closing battle summary, summaryFinal the copy shared by all reports,
        // and summaryPreCombat is rebuilt from scratch for every empire reader.
        String summary, summaryFinal, summaryPreCombat;
        String fleetComp;
        // victory is true only when no defending ship survives; the two eliminated flags record
        // separately whether each side ended with zero ships.
        boolean victory, attackersEliminated, defendersEliminated;
        // A fresh unseeded Random for this battle; it only supplies the value passed to each
        // FightingSquadron constructor, while hit, experience and hero rolls further down use
        // Math.random.
        Random r = new Random();
        // Every squadron holding at least one ship at the start becomes a FightingSquadron. The
        // lists keep the order in which they were built for the whole battle, and that order is
        // also the order in which squadrons act.
        List<FightingSquadron> attackerSquadrons = new ArrayList<FightingSquadron>();
        List<FightingSquadron> defenderSquadrons = new ArrayList<FightingSquadron>();
        // The world's full empire list, kept for the search for witnesses once combat is over.
        List<Empire> empires = world.getEmpires();
        // Only empires from the given lists that really have a fleet in this sector are copied
        // here; all later bonuses, loops and reports use these lists rather than the raw
        // parameters.
        List<Empire> aEmpires = new ArrayList<Empire>();
        List<Empire> dEmpires = new ArrayList<Empire>();
        // Empire ids of each side in the same order as the comma-joined side names; the same list
        // objects are handed to every report.
        List<Integer> attackerIds = new ArrayList<Integer>();
        List<Integer> defenderIds = new ArrayList<Integer>();
        // All maps from here on are keyed by empire id. Report objects and round texts are created
        // for each participant before combat, so the round loops can append without null checks.
        Map<Integer, ReportNavalCombat> reports = new HashMap<Integer, ReportNavalCombat>();
        Map<Integer, FullNavalCombatReport> fullReports = new HashMap<Integer, FullNavalCombatReport>();
        // Per empire, a map from round number 1 to 5 to the narrative text accumulated for that
        // round; it becomes the combat section of that empire's full report.
        Map<Integer, Map<Integer, String>> allReportsRound = new HashMap<Integer, Map<Integer, String>>();
        Map<Integer, String> allReportsSummary = new HashMap<Integer, String>();
        // Fleet listings as each empire saw them before combat and after it; each text is written
        // from the reader's own point of view.
        Map<Integer, String> preCombatReport = new HashMap<Integer, String>();
        Map<Integer, String> postCombatReport = new HashMap<Integer, String>();
        // The area, faith and enchantment values are computed once before the first round and stay
        // fixed for the whole battle, whatever later happens to leaders or squadrons.
        Map<Integer, Double> areaBonus = new HashMap<Integer, Double>();
        Map<Integer, Double> meleeFaithBonus = new HashMap<Integer, Double>();
        Map<Integer, Double> rangedFaithBonus = new HashMap<Integer, Double>();
        Map<Integer, Double> armourFaithBonus = new HashMap<Integer, Double>();
        Map<Integer, Double> combatEnchantments = new HashMap<Integer, Double>();
        Map<Integer, Double> rangedEnchantments = new HashMap<Integer, Double>();

        ////////////////////////////////////////////////////////////////////////////////
        //
        // Determine military forces for attacker and defender, including friendly forces
        //
        ////////////////////////////////////////////////////////////////////////////////
        for (Empire e : attackers)
            if (EmpireMethods.hasFleetPresence(e, sector, mapIndex))
                if (!aEmpires.contains(e))
                    aEmpires.add(e);

        // The contains checks drop duplicates, so an empire named twice in its list still gets one
        // entry, one bonus set and one report.
        for (Empire e : defenders)
            if (EmpireMethods.hasFleetPresence(e, sector, mapIndex))
                if (!dEmpires.contains(e))
                    dEmpires.add(e);

        // If either side has no fleet here nothing is done at all: no log, no reports, no movement
        // cost, no fleet flagged, and the method returns false just as for a failed attack.
        if (aEmpires.size() == 0 || dEmpires.size() == 0)
            return false;

        for (Empire e: aEmpires) {
            // Short and full report objects are started here with the battle id, sector and map
            // index; their content is only filled in after the last round.
            reports.put(e.getId(), new ReportNavalCombat("ReportNavalCombat", battleId, sector, mapIndex));
            fullReports.put(e.getId(), new FullNavalCombatReport(battleId, sector, mapIndex));
            allReportsRound.put(e.getId(), new HashMap<Integer, String>());
            // Rounds 1 to 5 start as empty strings because the round code appends with get(i) plus
            // text; a missing key would return null, and Java string concatenation would then
            // start the narrative with the word null.
            for (j = 1; j <= 5; j++)
                allReportsRound.get(e.getId()).put(j, "");
            allReportsSummary.put(e.getId(), "");
            // Builds the side name by joining empire names with a comma and a space. Example:
            // empires A then B give "A, B"; the first name goes in without a separator.
            if (attackerSide.equals("")) attackerSide = e.getName();
            else attackerSide += ", " + e.getName();
            attackerIds.add(e.getId());
        }

        // Defenders get the same report setup, so every participant on either side has a report
        // pair and five round slots.
        for (Empire e: dEmpires) {
            reports.put(e.getId(), new ReportNavalCombat("ReportNavalCombat", battleId, sector, mapIndex));
            fullReports.put(e.getId(), new FullNavalCombatReport(battleId, sector, mapIndex));
            allReportsRound.put(e.getId(), new HashMap<Integer, String>());
            for (j = 1; j <= 5; j++)
                allReportsRound.get(e.getId()).put(j, "");
            allReportsSummary.put(e.getId(), "");
            if (defenderSide.equals("")) defenderSide = e.getName();
            else defenderSide += ", " + e.getName();
            defenderIds.add(e.getId());
        }

        // Starting totals per side, counted before any loss; they feed the pre-combat texts and,
        // for ships, the loss figures after combat.
        int aFleets = 0;
        int aSquadrons = 0;
        int dFleets = 0;
        int dSquadrons = 0;
        int aShips = 0;
        int dShips = 0;
        // Largest non-transport squadron on either side decides the number of sub rounds
        int largestSquadron = 1;

        // For each attacking fleet in the sector: mark it as in combat and wrap every squadron
        // that still has ships; empty squadrons are neither counted nor given a place in the
        // fight.
        for (Empire e : aEmpires) {
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) {
                // The 10-point movement cost is charged only when the fleet is not already flagged
                // for combat; the flag set on the next line keeps a fleet that is already flagged
                // from paying again.
                if (!f.getCombat()) FleetMethods.decreaseMovement(f, 10);
                f.setCombat(true);
                aFleets += 1;
                for (Squadron s : f.getSquadrons()) {
                    if (s.getShips() > 0) {
                        aSquadrons += 1;
                        aShips += s.getShips();
                        // The int cast keeps only the low 32 bits of the random long; the
                        // resulting value goes to the constructor as is.
                        FightingSquadron fs = new FightingSquadron(e, f, s, (int)r.nextLong());
                        // A squadron gets an active leader only if it has a leader when the battle
                        // starts; this flag gates mage spell choice, fireballs, duels and leader
                        // experience.
                        if (s.hasLeader()) fs.setActiveLeader(true);
                        attackerSquadrons.add(fs);
                        // Transports never set the sub round count. Example: non-transport
                        // squadrons of 3 and 7 ships plus a transport of 12 give largestSquadron
                        // 7, so every combat round has 7 sub rounds.
                        if (s.getShips() > largestSquadron && !SquadronMethods.hasAbility(s, "Transport"))
                            largestSquadron = s.getShips();
                    }
                }
            }
        }

        // Same setup for the defending side; largestSquadron is shared, so the larger of both
        // sides' biggest non-transport squadrons decides.
        for (Empire e : dEmpires) {
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) {
                if (!f.getCombat()) FleetMethods.decreaseMovement(f, 10);
                f.setCombat(true);
                dFleets += 1;
                for (Squadron s : f.getSquadrons()) {
                    if (s.getShips() > 0) {
                        dSquadrons += 1;
                        dShips += s.getShips();
                        FightingSquadron fs = new FightingSquadron(e, f, s, (int)r.nextLong());
                        if (s.hasLeader()) fs.setActiveLeader(true);
                        defenderSquadrons.add(fs);
                        if (s.getShips() > largestSquadron && !SquadronMethods.hasAbility(s, "Transport"))
                            largestSquadron = s.getShips();
                    }
                }
            }
        }

        // Calculate area bonus for all attackers and defenders
        for (Empire e: aEmpires)
            if (e.getRace().preferredArea != 9 && e.getRace().preferredArea != mapIndex && mapIndex != 2)
                areaBonus.put(e.getId(), 0.8);
            else
                areaBonus.put(e.getId(), 1.0);

        // Area multiplier with one rule for both sides: 0.8 unless the race's preferredArea is 9,
        // equals mapIndex, or mapIndex is 2, in which case 1.0. Example: preferredArea 1 on map 0
        // gives 0.8, while the same race on map 1 or map 2 gives 1.0.
        for (Empire e: dEmpires)
            if (e.getRace().preferredArea != 9 && e.getRace().preferredArea != mapIndex && mapIndex != 2)
                areaBonus.put(e.getId(), 0.8);
            else
                areaBonus.put(e.getId(), 1.0);


        // Faith multipliers are 1.0 plus the religion bonus times the empire's faith factor from
        // FaithMethods.calculateEmpireFaithBonus. Example: offensiveBonus 0.2 with a factor of 0.5
        // gives 1.1. Attackers take offensiveBonus for their melee value.
        for (Empire e: aEmpires) {
            meleeFaithBonus.put(e.getId(), e.getReligion().offensiveBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
            rangedFaithBonus.put(e.getId(), e.getReligion().rangedBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
            armourFaithBonus.put(e.getId(), e.getReligion().armourBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
        }

        // Defenders take defensiveBonus instead of offensiveBonus for melee; ranged and armour use
        // the same religion fields on both sides.
        for (Empire e : dEmpires) {
            meleeFaithBonus.put(e.getId(), e.getReligion().defensiveBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
            rangedFaithBonus.put(e.getId(), e.getReligion().rangedBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
            armourFaithBonus.put(e.getId(), e.getReligion().armourBonus * FaithMethods.calculateEmpireFaithBonus(e, e.getReligion().type) + 1.0);
        }

        // The combat enchantment is the highest KD tech the empire owns, searched from KD09 down
        // to KD01, as a level from 1.0 to 9.0, or 0.0 with none. Example: owning KD02 and KD05
        // gives 5.0.
        for (Empire e: aEmpires) {
            if (EmpireMethods.findTechnology(e, "KD09")) combatEnchantments.put(e.getId(), 9.0);
            else if (EmpireMethods.findTechnology(e, "KD08")) combatEnchantments.put(e.getId(), 8.0);
            else if (EmpireMethods.findTechnology(e, "KD07")) combatEnchantments.put(e.getId(), 7.0);
            else if (EmpireMethods.findTechnology(e, "KD06")) combatEnchantments.put(e.getId(), 6.0);
            else if (EmpireMethods.findTechnology(e, "KD05")) combatEnchantments.put(e.getId(), 5.0);
            else if (EmpireMethods.findTechnology(e, "KD04")) combatEnchantments.put(e.getId(), 4.0);
            else if (EmpireMethods.findTechnology(e, "KD03")) combatEnchantments.put(e.getId(), 3.0);
            else if (EmpireMethods.findTechnology(e, "KD02")) combatEnchantments.put(e.getId(), 2.0);
            else if (EmpireMethods.findTechnology(e, "KD01")) combatEnchantments.put(e.getId(), 1.0);
            else combatEnchantments.put(e.getId(), 0.0);

            // The ranged enchantment uses the same highest-first search over the LS codes but
            // stores a fraction from 0.01 to 0.09. Example: LS03 as the highest owned gives 0.03,
            // which is later passed to calcHeavyFireHitChance.
            if (EmpireMethods.findTechnology(e, "LS09")) rangedEnchantments.put(e.getId(), 0.09);
            else if (EmpireMethods.findTechnology(e, "LS08")) rangedEnchantments.put(e.getId(), 0.08);
            else if (EmpireMethods.findTechnology(e, "LS07")) rangedEnchantments.put(e.getId(), 0.07);
            else if (EmpireMethods.findTechnology(e, "LS06")) rangedEnchantments.put(e.getId(), 0.06);
            else if (EmpireMethods.findTechnology(e, "LS05")) rangedEnchantments.put(e.getId(), 0.05);
            else if (EmpireMethods.findTechnology(e, "LS04")) rangedEnchantments.put(e.getId(), 0.04);
            else if (EmpireMethods.findTechnology(e, "LS03")) rangedEnchantments.put(e.getId(), 0.03);
            else if (EmpireMethods.findTechnology(e, "LS02")) rangedEnchantments.put(e.getId(), 0.02);
            else if (EmpireMethods.findTechnology(e, "LS01")) rangedEnchantments.put(e.getId(), 0.01);
            else rangedEnchantments.put(e.getId(), 0.0);
        }

        // Identical tech search for defenders; apart from the melee faith value, bonuses do not
        // depend on the side an empire fights on.
        for (Empire e: dEmpires) {
            if (EmpireMethods.findTechnology(e, "KD09")) combatEnchantments.put(e.getId(), 9.0);
            else if (EmpireMethods.findTechnology(e, "KD08")) combatEnchantments.put(e.getId(), 8.0);
            else if (EmpireMethods.findTechnology(e, "KD07")) combatEnchantments.put(e.getId(), 7.0);
            else if (EmpireMethods.findTechnology(e, "KD06")) combatEnchantments.put(e.getId(), 6.0);
            else if (EmpireMethods.findTechnology(e, "KD05")) combatEnchantments.put(e.getId(), 5.0);
            else if (EmpireMethods.findTechnology(e, "KD04")) combatEnchantments.put(e.getId(), 4.0);
            else if (EmpireMethods.findTechnology(e, "KD03")) combatEnchantments.put(e.getId(), 3.0);
            else if (EmpireMethods.findTechnology(e, "KD02")) combatEnchantments.put(e.getId(), 2.0);
            else if (EmpireMethods.findTechnology(e, "KD01")) combatEnchantments.put(e.getId(), 1.0);
            else combatEnchantments.put(e.getId(), 0.0);

            if (EmpireMethods.findTechnology(e, "LS09")) rangedEnchantments.put(e.getId(), 0.09);
            else if (EmpireMethods.findTechnology(e, "LS08")) rangedEnchantments.put(e.getId(), 0.08);
            else if (EmpireMethods.findTechnology(e, "LS07")) rangedEnchantments.put(e.getId(), 0.07);
            else if (EmpireMethods.findTechnology(e, "LS06")) rangedEnchantments.put(e.getId(), 0.06);
            else if (EmpireMethods.findTechnology(e, "LS05")) rangedEnchantments.put(e.getId(), 0.05);
            else if (EmpireMethods.findTechnology(e, "LS04")) rangedEnchantments.put(e.getId(), 0.04);
            else if (EmpireMethods.findTechnology(e, "LS03")) rangedEnchantments.put(e.getId(), 0.03);
            else if (EmpireMethods.findTechnology(e, "LS02")) rangedEnchantments.put(e.getId(), 0.02);
            else if (EmpireMethods.findTechnology(e, "LS01")) rangedEnchantments.put(e.getId(), 0.01);
            else rangedEnchantments.put(e.getId(), 0.0);
        }


        // The movement log only records that the battle ran; all detail goes into the naval combat
        // log for this battleId.
        LogWriter.outputMovement(String.format("Executing naval battle = %d", battleId));
        // The naval log is written as an HTML page. This first call opens the document with an
        // inline style block and starts the body, and every later line is an HTML fragment using
        // line breaks, bold text and non-breaking spaces.
        LogWriter.outputNavalCombat(battleId, String.format("<html><head><title>Battle report (%d)</title>" +
                "<style type=\"text/css\">a.one:link,a.one:visited { display:inline; color:#000000; font-size:0.8em; " +
                "background-color:#CCCCCC; min-width:100px; text-align:center; padding:4px; text-decoration:none; } " +
                "a.one:hover,a.one:active { color:#ffffff; background-color:#ADADAD; }</style></head><body>", battleId));
        LogWriter.outputNavalCombat(battleId, String.format("<h2>Battle report (%d)</h2>", battleId));
        // The sector is formatted through its string form, and the side names are the comma-joined
        // lists built above.
        LogWriter.outputNavalCombat(battleId, String.format("Battle at sector %s between %s and %s.", sector, attackerSide, defenderSide));
        LogWriter.outputNavalCombat(battleId, "<br><b>Attacking side (bonuses and penalties):</b>");
        for (Empire e: aEmpires) {
            LogWriter.outputNavalCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", e.getName(), e.getId()));
            // Locale.US fixes the decimal point in these figures, whatever the default locale of
            // the machine running the game.
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%",
                    combatEnchantments.get(e.getId()), rangedEnchantments.get(e.getId())));
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f",
                    areaBonus.get(e.getId())));
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f",
                    meleeFaithBonus.get(e.getId()), rangedFaithBonus.get(e.getId()), armourFaithBonus.get(e.getId())));
        }


        // Same bonus block for the defenders, one entry per defending empire.
        LogWriter.outputNavalCombat(battleId, "<br><b>Defending side (bonuses and penalties):</b>");
        for (Empire e: dEmpires) {
            LogWriter.outputNavalCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", e.getName(), e.getId()));
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%",
                    combatEnchantments.get(e.getId()), rangedEnchantments.get(e.getId())));
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f",
                    areaBonus.get(e.getId())));
            LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f",
                    meleeFaithBonus.get(e.getId()), rangedFaithBonus.get(e.getId()), armourFaithBonus.get(e.getId())));
        }

        // Pre combat reports
        LogWriter.outputNavalCombat(battleId, "<br>***** Attacking Fleets: " + attackerSide +" *****<br>");
        // Attacking side
        for (Empire e: aEmpires) {
            // Both sides' fleets are written with yourFleet here, whereas the per-empire reports
            // show every other empire's fleets through enemyFleet.
            LogWriter.outputNavalCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) {
                LogWriter.outputNavalCombat(battleId, FleetMethods.yourFleet(f));
            }
        }
        LogWriter.outputNavalCombat(battleId, "<br>***** Defending Fleets: " + defenderSide +" *****<br>");
        // Defending side
        for (Empire e : dEmpires) {
            LogWriter.outputNavalCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) {
                LogWriter.outputNavalCombat(battleId, FleetMethods.yourFleet(f));
            }
        }

        // Builds each attacker's pre-combat text from its own point of view: side totals with
        // singular or plural words, then every fleet on its own side and on the enemy side. The
        // counts are side totals, not figures for the reading empire alone.
        for (Empire e : aEmpires) {
            summaryPreCombat = String.format("Naval battle at sector %s between %s (attacking side) and %s (defending side).", sector, attackerSide, defenderSide);
            summaryPreCombat += "\n\n";
            // Example: aFleets 1, aSquadrons 3 and aShips 12 read as "...consisting of 1 fleet
            // with 3 squadrons. The force number 12 ships."
            summaryPreCombat = summaryPreCombat + "Your glorious fleet field a force consisting of " + aFleets;
            if (aFleets == 1) {
                summaryPreCombat = summaryPreCombat + " fleet with " + aSquadrons;
            } else
                summaryPreCombat = summaryPreCombat + " fleets with " + aSquadrons;

            if (aSquadrons == 1) {
                summaryPreCombat = summaryPreCombat + " squadron. The force number " + aShips;
            } else
                summaryPreCombat = summaryPreCombat + " squadrons. The force number " + aShips;

            if (aShips == 1) {
                summaryPreCombat = summaryPreCombat + " ship.";
            } else
                summaryPreCombat = summaryPreCombat + " ships.";

            // The enemy part names the defending side and uses the same singular and plural rules
            // on the defender totals.
            summaryPreCombat = summaryPreCombat + " The " + defenderSide + " enemy force consists of " + dFleets;
            if (dFleets == 1) {
                summaryPreCombat = summaryPreCombat + " fleet with " + dSquadrons;
            } else
                summaryPreCombat = summaryPreCombat + " fleets with " + dSquadrons;
            if (dSquadrons == 1) {
                summaryPreCombat = summaryPreCombat + " squadron. They bring " + dShips;
            } else
                summaryPreCombat = summaryPreCombat + " squadrons. They bring " + dShips;
            if (dShips == 1) {
                summaryPreCombat = summaryPreCombat + " ship to the battlefield.";
            } else
                summaryPreCombat = summaryPreCombat + " ships to the battlefield.";
            summaryPreCombat = summaryPreCombat + "\n\n";

            // The side heading only appears when the side has more than one empire; the per-empire
            // heading below is always written.
            if (aEmpires.size() > 1)
                summaryPreCombat = summaryPreCombat + String.format("%s fleet composition:\n\n", attackerSide);
            for (Empire es : aEmpires) {
                summaryPreCombat = summaryPreCombat + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf : EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    // Only the reader's own fleets go through yourFleet; allied fleets on the same
                    // side are rendered with enemyFleet, the same way as the enemy's.
                    if (e.getId() == es.getId()) summaryPreCombat = summaryPreCombat + FleetMethods.yourFleet(sf);
                    else summaryPreCombat = summaryPreCombat + FleetMethods.enemyFleet(sf);
                }
            }
            summaryPreCombat = summaryPreCombat + "\n";
            if (dEmpires.size() > 1)
                summaryPreCombat = summaryPreCombat + String.format("%s fleet composition:\n\n", defenderSide);
            for (Empire es: dEmpires) {
                summaryPreCombat = summaryPreCombat + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es)) {
                        // Every defending fleet is rendered with enemyFleet for an attacking
                        // reader.
                        summaryPreCombat = summaryPreCombat + FleetMethods.enemyFleet(sf);
                }
            }
            // Stored before any losses are applied, so this text shows the forces as they entered
            // battle.
            preCombatReport.put(e.getId(), summaryPreCombat);
        }

        // Mirror for defenders: their own side comes first and the attackers second, with the
        // totals swapped accordingly.
        for (Empire e : dEmpires) {
            summaryPreCombat = String.format("Naval battle at sector %s between %s (defending side) and %s (attacking side).", sector, defenderSide, attackerSide);
            summaryPreCombat += "\n\n";
            summaryPreCombat = summaryPreCombat + "Your glorious fleet field a force consisting of " + dFleets;
            if (dFleets == 1) {
                summaryPreCombat = summaryPreCombat + " fleet with " + dSquadrons;
            } else
                summaryPreCombat = summaryPreCombat + " fleets with " + dSquadrons;
            if (dSquadrons == 1) {
                summaryPreCombat = summaryPreCombat + " squadron. The force number " + dShips;
            } else
                summaryPreCombat = summaryPreCombat + " squadrons. The force number " + dShips;
            if (dShips == 1) {
                summaryPreCombat = summaryPreCombat + " ship.";
            } else
                summaryPreCombat = summaryPreCombat + " ships.";
            summaryPreCombat = summaryPreCombat + " The " + attackerSide + " enemy force consists of " + aFleets;
            if (aFleets == 1) {
                summaryPreCombat = summaryPreCombat + " fleet with " + aSquadrons;
            } else
                summaryPreCombat = summaryPreCombat + " fleets with " + aSquadrons;
            if (aSquadrons == 1) {
                summaryPreCombat = summaryPreCombat + " squadron. They bring " + aShips;
            } else
                summaryPreCombat = summaryPreCombat + " squadrons. They bring " + aShips;
            if (aShips == 1) {
                summaryPreCombat = summaryPreCombat + " ship to the battlefield.";
            } else
                summaryPreCombat = summaryPreCombat + " ships to the battlefield.";
            summaryPreCombat = summaryPreCombat + "\n\n";

            if (dEmpires.size() > 1)
                summaryPreCombat = summaryPreCombat + String.format("%s fleet composition:\n\n", defenderSide);
            for (Empire es : dEmpires) {
                summaryPreCombat = summaryPreCombat + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf : EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    if (e.getId() == es.getId()) summaryPreCombat = summaryPreCombat + FleetMethods.yourFleet(sf);
                    else summaryPreCombat = summaryPreCombat + FleetMethods.enemyFleet(sf);
                }
            }
            summaryPreCombat = summaryPreCombat + "\n";
            if (aEmpires.size() > 1)
                summaryPreCombat = summaryPreCombat + String.format("%s fleet composition:\n\n", attackerSide);
            for (Empire es: aEmpires) {
                summaryPreCombat = summaryPreCombat + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es))
                    summaryPreCombat = summaryPreCombat + FleetMethods.enemyFleet(sf);
            }
            preCombatReport.put(e.getId(), summaryPreCombat);
        }

        //////////////////////////////////////
        //
        // Start of combat
        //
        //////////////////////////////////////

        int aSquadronsLost = 0, dSquadronsLost = 0;
        // Loss counters. A squadron count rises each time a squadron reaches zero ships, and a
        // company count rises by one for every embarked company wiped out with its carrier;
        // marines killed in boarding reduce strength but are not counted here.
        int aCompaniesLost = 0, dCompaniesLost = 0;

        LogWriter.outputNavalCombat(battleId, "<h3>Executing combat</h3>");
        // There are always exactly five rounds with no early exit once a side is wiped out;
        // squadrons with zero ships simply skip every action, so later rounds only add log
        // headers.
        for (i = 1; i <= 5; i++) {

            LogWriter.outputNavalCombat(battleId, String.format("<b>Combat round: %d</b>", i));

            // attackedBy is cleared on every squadron before targets are set, so setTargets starts
            // each round from a fresh state; defenders also have attacking reset to 0.
            for (FightingSquadron fs : attackerSquadrons) fs.getAttackedBy().clear();
            for (FightingSquadron fs : defenderSquadrons) {
                fs.setAttacking(0);
                fs.getAttackedBy().clear();
            }

            // Select targets
            NavalCombatMethods.setTargets(attackerSquadrons, defenderSquadrons);

            // Formation check for attackers, a failed check decreases the formation
            for (FightingSquadron fs : attackerSquadrons) {
                // Sunk squadrons skip the check. A failed formationCheck only produces text when
                // decreaseFormation returns true; the message names the formation read after the
                // decrease, looked up in MilitaryData.formation by the squadron's formation index.
                if (fs.getSquadron().getShips() > 0) {
                    if (!NavalCombatMethods.formationCheck(world, fs)) {
                        if (fs.decreaseFormation())
                            allReportsRound.get(fs.getEmpire().getId()).
                                    put(i, allReportsRound.get(fs.getEmpire().getId()).get(i) +
                                    String.format("\n%s (%d) failed its formation check and has %s.",
                                    fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                    MilitaryData.formation[fs.getSquadron().getFormation()].toLowerCase()));
                    }
                }
            }

            // Formation check for defenders, a failed check decreases the formation
            for (FightingSquadron fs : defenderSquadrons) {
                // Defenders check after all attackers. As on the attacking side, the text goes
                // only into the owning empire's round report, never to the other side or to the
                // HTML log.
                if (fs.getSquadron().getShips() > 0) {
                    if (!NavalCombatMethods.formationCheck(world, fs)) {
                        if (fs.decreaseFormation())
                            allReportsRound.get(fs.getEmpire().getId()).
                                    put(i, allReportsRound.get(fs.getEmpire().getId()).get(i) +
                                        String.format("\n%s (%d) failed its formation check and has %s.",
                                                fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                                MilitaryData.formation[fs.getSquadron().getFormation()].toLowerCase()));
                    }
                }
            }

            // Mages select their spells in the first round
            if (i == 1) {
                // A mage's spell is chosen once, in round 1, and kept for the remaining rounds;
                // other leader types get no spell from these loops. getMageSpell must still return
                // a non-null value for every squadron, since the Fireball, Berserk and Fog checks
                // call equals on it.
                for (FightingSquadron fs : attackerSquadrons)
                    if (fs.getActiveLeader() && fs.getSquadron().getLeader().getData().type.equals("Mage"))
                        NavalCombatMethods.selectMageSpell(fs);
                for (FightingSquadron fs : defenderSquadrons)
                    if (fs.getActiveLeader() && fs.getSquadron().getLeader().getData().type.equals("Mage"))
                        NavalCombatMethods.selectMageSpell(fs);
            }

            // Mage attack
            String mageSpell;
            // Working variables shared by the fireball and strike code: fs2 is the target of the
            // current attacker, fs3 the target of the current defender.
            FightingSquadron fs2, fs3;
            String tmpFireball, tmpFireball2;
            int dealt, hits;
            int m1, m2;
            NavalCasualty nc;
            BoardingResult br;
            // Every attacking mage fires before any defending mage, so a defending squadron sunk
            // here does not cast its own fireball this round. A squadron acts only if its leader
            // is active, its spell is Fireball and it still has ships.
            for (FightingSquadron fs : attackerSquadrons) {

                if (fs.getActiveLeader()) {
                    mageSpell = fs.getMageSpell();
                    if (mageSpell.equals("Fireball")) {
                        if (fs.getSquadron().getShips() > 0) {
                            // The target comes from those set by setTargets this round; the
                            // fireball is skipped when there is none or it has already lost all
                            // its ships.
                            fs2 = NavalCombatMethods.getTarget(fs, defenderSquadrons);
                            if (fs2 != null && fs2.getSquadron().getShips() > 0) {
                                // The fireball strength is the caster's Fireball skill level,
                                // which fireballCasualties turns into hits and a shield flag.
                                // decreaseStructure applies the hits and returns the number of
                                // ships destroyed, which is the figure every fireball message
                                // reports.
                                nc = NavalCombatMethods.fireballCasualties(fs.getSquadron().getLeader().getSkills().get("Fireball"), fs2);
                                hits = nc.getTotalHits();
                                dealt = fs2.decreaseStructure(hits);
                                // The plural suffix is added only when more than one ship was
                                // destroyed.
                                if (dealt <= 1) tmpFireball2 = "";
                                else tmpFireball2 = "s";
                                // A shield with zero hits means the whole blast was stopped; a
                                // shield with some hits gets the milder partial wording.
                                if (nc.getShield() && nc.getTotalHits() == 0)
                                    tmpFireball = " Strong shields deflect the full force of the fireball.";
                                else if (nc.getShield())
                                    tmpFireball = String.format(" Strong shields deflect parts of the fireball.");
                                else tmpFireball = "";
                                // The HTML log carries empire, squadron and leader ids plus total
                                // damage; the empire reports below leave the ids out and differ
                                // only in wording between the two sides.
                                LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Squadron: %d) Mage %s (%d) shot a fireball at %s (%d). %d ships is destroyed (total damage %d) and %d remain.%s",
                                        fs.getEmpire().getId(), fs.getSquadron().getId(), fs.getSquadron().getLeader().getName(), fs.getSquadron().getLeader().getId(),
                                        fs2.getSquadron().getData().type, fs2.getSquadron().getId(), dealt, hits, fs2.getSquadron().getShips(), tmpFireball));

                                // The casting side reads it as its own mage's deed and the target
                                // side as the enemy mage's; all empires of a side get identical
                                // text.
                                for (Empire e : aEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + String.format("\n--> Mage %s shoot a fireball at a %s and destroys %d ship%s.%s",
                                            fs.getSquadron().getLeader().getName(), fs2.getSquadron().getData().type, dealt, tmpFireball2, tmpFireball));
                                for (Empire e : dEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + String.format("\n--> The enemy mage %s shoots a fireball at %s which destroys %d ship%s.%s",
                                            fs.getSquadron().getLeader().getName(), fs2.getSquadron().getData().type, dealt, tmpFireball2, tmpFireball));

                                // Fireball kill: the squadron counts as lost, every embarked
                                // company is set to zero strength and its strength added to the
                                // casualty text, then the leader is removed. Unlike kills made in
                                // the sub rounds, no replacement hero can appear here.
                                if (fs2.getSquadron().getShips() <= 0) {
                                    dSquadronsLost += 1;
                                    tmpFireball2 = "";
                                    if (fs2.getSquadron().hasEmbarkedCompanies()) {
                                        m1 = 0;
                                        // Example: embarked companies of strength 40 and 25 give
                                        // "65 embarked soldiers" and add 2 to dCompaniesLost.
                                        for (Company c : fs2.getSquadron().getEmbarkedCompanies()) {
                                            m1 += c.getStrength();
                                            dCompaniesLost += 1;
                                            c.setStrength(0);
                                        }
                                        tmpFireball2 += String.format(" %d embarked soldiers on the %s lost their life.", m1, fs2.getSquadron().getData().type);
                                    }
                                    if (fs2.getSquadron().hasLeader()) {
                                        tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                        // The leader is removed from the Squadron object itself,
                                        // so after the battle the sunk squadron has none.
                                        fs2.getSquadron().setLeader(null);
                                    }

                                    // The elimination line goes to the log and to every empire of
                                    // both sides.
                                    LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2);
                                    for (Empire e : aEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2);
                                    for (Empire e : dEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2);
                                }
                            }
                        }
                    }
                }
            }

            // Defending mages mirror the attackers' code: they target attacker squadrons, and
            // their kills count toward aSquadronsLost and aCompaniesLost.
            for (FightingSquadron fs : defenderSquadrons) {
                if (fs.getActiveLeader()) {
                    mageSpell = fs.getMageSpell();
                    if (mageSpell.equals("Fireball")) {
                        if (fs.getSquadron().getShips() > 0) {
                            fs2 = NavalCombatMethods.getTarget(fs, attackerSquadrons);
                            if (fs2 != null && fs2.getSquadron().getShips() > 0) {
                                nc = NavalCombatMethods.fireballCasualties(fs.getSquadron().getLeader().getSkills().get("Fireball"), fs2);
                                hits = nc.getTotalHits();
                                dealt = fs2.decreaseStructure(hits);
                                if (dealt <= 1) tmpFireball2 = "";
                                else tmpFireball2 = "s";
                                if (nc.getShield() && nc.getTotalHits() == 0)
                                    tmpFireball = " Strong shields deflect the full force of the fireball.";
                                else if (nc.getShield())
                                    tmpFireball = String.format(" Strong shields deflect parts of the fireball.");
                                else tmpFireball = "";
                                LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Squadron: %d) Mage %s (%d) shot a fireball at %s (%d). %d ships is destroyed (total damage %d) and %d remain.%s",
                                        fs.getEmpire().getId(), fs.getSquadron().getId(), fs.getSquadron().getLeader().getName(), fs.getSquadron().getLeader().getId(),
                                        fs2.getSquadron().getData().type, fs2.getSquadron().getId(), dealt, hits, fs2.getSquadron().getShips(), tmpFireball));

                                for (Empire e : dEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + String.format("\n--> Mage %s shoot a fireball at a %s and destroys %d ship%s.%s",
                                            fs.getSquadron().getLeader().getName(), fs2.getSquadron().getData().type, dealt, tmpFireball2, tmpFireball));
                                for (Empire e : aEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + String.format("\n--> The enemy mage %s shoots a fireball at %s which destroys %d ship%s.%s",
                                            fs.getSquadron().getLeader().getName(), fs2.getSquadron().getData().type, dealt, tmpFireball2, tmpFireball));

                                if (fs2.getSquadron().getShips() <= 0) {
                                    aSquadronsLost += 1;
                                    tmpFireball2 = "";
                                    if (fs2.getSquadron().hasEmbarkedCompanies()) {
                                        m1 = 0;
                                        for (Company c : fs2.getSquadron().getEmbarkedCompanies()) {
                                            m1 += c.getStrength();
                                            aCompaniesLost += 1;
                                            c.setStrength(0);
                                        }
                                        tmpFireball2 = String.format(" %d embarked soldiers on the %s lost their life.",
                                                m1, fs2.getSquadron().getData().type);
                                    }
                                    if (fs2.getSquadron().hasLeader()) {
                                        tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                        fs2.getSquadron().setLeader(null);
                                    }

                                    LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2);
                                    for (Empire e : dEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2);
                                    for (Empire e : aEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2);
                                }
                            }
                        }
                    }
                }
            }

            // Sub rounds, one per ship in the largest squadron
            for (j = 1; j <= largestSquadron; j++) {
                // In every sub round all attacking squadrons strike first, then all defending
                // squadrons, so a defender sunk earlier in the same sub round loses its strike.
                LogWriter.outputNavalCombat(battleId, String.format("<br>Sub round: %d", j));
                // Attackers attack loop
                LogWriter.outputNavalCombat(battleId,"<br>***** Attacker strikes in naval combat *****");
                // To strike, a squadron needs ships and both combatValue and rangedValue above
                // zero. A non-transport strikes in sub round j only while j is at most its current
                // ship count, so one with 3 ships strikes in sub rounds 1 to 3, and one that drops
                // to 2 stops after 2; a transport strikes only in sub round 1, whatever its size.
                for (FightingSquadron fs : attackerSquadrons)
                    if ((fs.getSquadron().getShips() > 0 && fs.getSquadron().getData().combatValue > 0 &&
                            fs.getSquadron().getData().rangedValue > 0) && ((j <= fs.getSquadron().getShips() &&
                            !SquadronMethods.hasAbility(fs.getSquadron(), "Transport")) || (SquadronMethods.hasAbility(fs.getSquadron(), "Transport") && j == 1))) {
                        // The target is looked up again for every strike; a null target, or one
                        // already down to zero ships, means the strike is skipped.
                        fs2 = NavalCombatMethods.getTarget(fs, defenderSquadrons);
                        if (fs2 != null && fs2.getSquadron().getShips() > 0) {
                            tmpFireball2 = "";
                            // decideAttackType chooses between boarding and gunfire; any value
                            // other than "Boarding" leads to the ranged branch.
                            String attackType = NavalCombatMethods.decideAttackType(fs, fs2);
                            if (attackType.equals("Boarding")) {
                                // Boarding combat
                                String tmpDuel = "";
                                String tmpDuel2 = "";
                                String boarding = "";
                                String boardingReport = "";
                                // A duel takes place only when both squadrons have active leaders.
                                // This method uses its outcome only for wording: tmpDuel goes into
                                // the empire reports and tmpDuel2, tagged as a duel report, into
                                // the HTML log.
                                if (fs.getActiveLeader() && fs2.getActiveLeader()) {
                                    if (NavalCombatMethods.duel(fs, fs2)) {
                                        tmpDuel += String.format("--> %s %s challenged %s %s to a duel and struck him down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                        tmpDuel2 += String.format("--> (Duel report) %s %s challenged %s %s to a duel and struck him down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                    } else {
                                        tmpDuel += String.format("--> %s %s challenged %s %s to a duel but lost and got struck down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                        tmpDuel2 += String.format("--> (Duel report) %s %s challenged %s %s to a duel but lost and got struck down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                    }
                                }
                                // The Berserk bonus comes from CombatData.berserkBonus indexed by
                                // the caster's Berserk skill level, so that level has to lie
                                // within the array. The report shows the bonus with one decimal,
                                // the log with two.
                                double berserkBonus1 = 0.0, berserkBonus2 = 0.0;
                                if (fs.getMageSpell().equals("Berserk")) {
                                    berserkBonus1 = CombatData.berserkBonus[fs.getSquadron().getLeader().getSkills().get("Berserk")];
                                    boardingReport += String.format(" Spell Berserk increases attacking combat value with %.1f", berserkBonus1);
                                    boarding += String.format(" Spell Berserk increases attacking combat value with %.2f", berserkBonus1);
                                }
                                if (fs2.getMageSpell().equals("Berserk")) {
                                    berserkBonus2 = CombatData.berserkBonus[fs2.getSquadron().getLeader().getSkills().get("Berserk")];
                                    boardingReport += String.format(" Spell Berserk increases defending combat value with %.1f", berserkBonus2);
                                    boarding += String.format(" Spell Berserk increases defending combat value with %.2f", berserkBonus2);
                                }
                                // Each party brings its own melee faith multiplier, combat
                                // enchantment level and area multiplier into boardingCombat; the
                                // boarder's values are the 1 variants and the target's the 2
                                // variants.
                                double a1 = meleeFaithBonus.get(fs.getEmpire().getId());
                                double a2 = meleeFaithBonus.get(fs2.getEmpire().getId());
                                double c1 = combatEnchantments.get(fs.getEmpire().getId());
                                double c2 = combatEnchantments.get(fs2.getEmpire().getId());
                                double p1 = areaBonus.get(fs.getEmpire().getId());
                                double p2 = areaBonus.get(fs2.getEmpire().getId());
                                br = NavalCombatMethods.boardingCombat(fs, fs2,
                                        berserkBonus1, berserkBonus2,
                                        a1, a2, c1, c2, p1, p2);
                                // A true result means the boarding succeeded and the target loses
                                // one ship; otherwise the boarder loses one. Each outcome makes a
                                // single decreaseShip call, so one boarding never removes ships on
                                // both sides.
                                if (br.getResult()) {
                                    fs2.decreaseShip();
                                    tmpFireball2 = "";
                                    // Marine losses reported by boardingCombat are taken from the
                                    // target's embarked Marine companies in list order, draining
                                    // each before the next. Example: 7 lost against Marine
                                    // companies of 5 and 4 leaves 0 and 2; other companies are
                                    // skipped, and any loss beyond the total marine strength is
                                    // dropped.
                                    if (br.getDefMarines() > 0) {
                                        int marines = br.getDefMarines();
                                        for (Company c : fs2.getSquadron().getEmbarkedCompanies()) {
                                            if (marines > 0 && CompanyMethods.hasAbility(c, "Marine"))
                                                if (c.getStrength() >= marines) {
                                                    c.setStrength(c.getStrength() - marines);
                                                    marines = 0;
                                                } else {
                                                    marines -= c.getStrength();
                                                    c.setStrength(0);
                                                }
                                        }
                                        if (br.getDefMarines() > 1) tmpFireball2 = String.format(" %d marines lost their lives.", br.getDefMarines());
                                        else tmpFireball2 = String.format(" %d marine lost his life.", br.getDefMarines());
                                    }

                                    // Experience roll: increaseXPChance with a fixed weight of 5
                                    // for a boarding is compared against a uniform random number,
                                    // so a chance of 0.3 succeeds about 30 percent of the time. At
                                    // most one point is gained per strike.
                                    if (NavalCombatMethods.increaseXPChance(fs, 5) >= Math.random()) {
                                        fs.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";

                                    String tmp2 = "";
                                    // The plural suffix follows the target's ship count after the
                                    // boarded ship was removed.
                                    if (fs2.getSquadron().getShips() > 1) tmp2 = "s";

                                    // Any duel line is placed in front of the boarding result, so
                                    // a log reader sees the duel first.
                                    LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) and destroyed it.%s %d ship%s remain.%s%s",
                                            tmpDuel2, fs.getEmpire().getId(), br.getChance(), fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                            fs2.getSquadron().getData().type, fs2.getSquadron().getId(), tmpFireball2,
                                            fs2.getSquadron().getShips(), tmp2, boarding, tmp));
                                    // On the boarding side only the striker's own empire sees the
                                    // squadron id and the experience line; its allies see type
                                    // names only.
                                    for (Empire e : aEmpires) {
                                        if (fs.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                                    .get(i) + String.format("\n%s--> %s (%d) boards a %s and destroy 1 ship.%s%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs.getSquadron().getId(), fs2.getSquadron().getData().type, tmpFireball2, boardingReport, tmp));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                                get(i) + String.format("\n%s--> %s boards a %s and destroy 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs2.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                    // On the target side the owner sees its squadron id, while
                                    // other defending empires see types only.
                                    for (Empire e : dEmpires) {
                                        if (fs2.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                                    .get(i) + String.format("\n%s--> A %s boards %s (%d) and destroy 1 ship.%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs2.getSquadron().getData().type, fs2.getSquadron().getId(), tmpFireball2, boardingReport));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                                get(i) + String.format("\n%s--> A %s boards %s and destroy 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs2.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                } else {
                                    // Failed boarding: the boarder loses one ship, its own marines
                                    // are drained in the same way, and the target squadron rolls
                                    // for experience instead.
                                    fs.decreaseShip();
                                    tmpFireball2 = "";
                                    if (br.getAttMarines() > 0) {
                                        int marines = br.getAttMarines();
                                        for (Company c : fs.getSquadron().getEmbarkedCompanies()) {
                                            if (marines > 0 && CompanyMethods.hasAbility(c, "Marine"))
                                                if (c.getStrength() >= marines) {
                                                    c.setStrength(c.getStrength() - marines);
                                                    marines = 0;
                                                } else {
                                                    marines -= c.getStrength();
                                                    c.setStrength(0);
                                                }
                                        }
                                        if (br.getAttMarines() > 1) tmpFireball2 = String.format(" %d marines lost their lives.", br.getAttMarines());
                                        else tmpFireball2 = String.format(" %d marine lost his life.", br.getAttMarines());
                                    }

                                    if (NavalCombatMethods.increaseXPChance(fs2, 5) >= Math.random()) {
                                        fs2.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";

                                    String tmp2 = "";
                                    if (fs.getSquadron().getShips() > 1) tmp2 = "s";

                                    LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) but fails and is destroyed.%s %d ship%s remain.%s%s",
                                            tmpDuel2, fs.getEmpire().getId(), br.getChance(), fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                            fs2.getSquadron().getData().type, fs2.getSquadron().getId(), tmpFireball2,
                                            fs.getSquadron().getShips(), tmp2, boarding, tmp));
                                    for (Empire e : aEmpires) {
                                        if (fs.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                    + String.format("\n%s--> %s (%d) boards a %s but fails and lose 1 ship.%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs.getSquadron().getId(), fs2.getSquadron().getData().type, tmpFireball2, boardingReport));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n%s--> %s boards a %s but fails and lose 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs2.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                    // Here the experience line goes to the target's owner, because
                                    // the target is the squadron that may have gained it.
                                    for (Empire e : dEmpires) {
                                        if (fs2.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                    + String.format("\n%s--> A %s boards %s (%d) but fails and lose 1 ship.%s%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs2.getSquadron().getData().type, fs2.getSquadron().getId(), tmpFireball2, boardingReport, tmp));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n%s--> A %s boards %s but fails and lose 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs2.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                }
                            } else if (fs.getSquadron().getData().rangedValue > 0) {
                                // Fog applies only when the target's mage holds the Fog spell. The
                                // hit-chance penalty is 0.05 times the CombatData.fogBonus entry
                                // for that mage's Fog skill; an entry of 2 would give 0.10, shown
                                // as 10.00% in the log and 10.0% in the report.
                                String fogCombat = "";
                                String fogReport = "";
                                double fog = 0;
                                if (fs2.getMageSpell().equals("Fog")) {
                                    fog = 0.05 * CombatData.fogBonus[fs2.getSquadron().getLeader().getSkills().get("Fog")];
                                    fogCombat = String.format(" Spell Fog decreases hit chance with %.2f%%", 100 * fog);
                                    fogReport = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%",
                                            fs2.getSquadron().getData().type, 100 * fog);
                                }
                                // The hit chance draws on the striker's ranged faith multiplier,
                                // ranged enchantment fraction and area multiplier together with
                                // the fog penalty; only the striker's bonus maps are passed in.
                                double hitChance = NavalCombatMethods.calcHeavyFireHitChance(fs, fs2, fog,
                                                                rangedFaithBonus.get(fs.getEmpire().getId()),
                                                                rangedEnchantments.get(fs.getEmpire().getId()),
                                                                areaBonus.get(fs.getEmpire().getId()));
                                // heavyFireCasualties rolls hits from that chance; its result also
                                // carries the hits added by a leader and the damage stopped by a
                                // shield spell.
                                nc = NavalCombatMethods.heavyFireCasualties(fs, fs2, hitChance);
                                // Damage after the shield spell, never below zero
                                hits = nc.getTotalHits() + nc.getHeroHits() - nc.getShieldSaves();
                                // Example: 3 hits plus 1 hero hit against 6 shield saves gives -2,
                                // so the saves are rewritten to 4 and the hits to 0, keeping the
                                // reported saves equal to the damage actually absorbed.
                                if (hits < 0) {
                                    nc.setShieldSaves(nc.getTotalHits() + nc.getHeroHits());
                                    hits = 0;
                                }
                                // The net hits are applied as structure damage, which can sink
                                // several ships at once; dealt counts them.
                                dealt = fs2.decreaseStructure(hits);
                                if (dealt > 1) tmpFireball2 = "s";
                                else tmpFireball2 = "";
                                // A miss earns no experience roll; with damage, the hit count is
                                // the weight passed to increaseXPChance.
                                if (hits > 0) {
                                    if (NavalCombatMethods.increaseXPChance(fs, hits) >= Math.random()) {
                                        fs.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";
                                } else tmp = "";

                                String tString = "";
                                String tReport = "";
                                // Hero hits are credited to the striker's leader. tReport goes to
                                // the HTML log and tString, which also names the leader, to the
                                // empire reports.
                                if (nc.getHeroHits() > 0) {
                                    tReport = String.format(" %s increases hits with %d.",
                                            fs.getSquadron().getLeader().getData().type, nc.getHeroHits());
                                    tString = String.format(" %s %s uses his skill in ranged weapons and increase damage with %d.",
                                            fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                            nc.getHeroHits());
                                }

                                String sString = "";
                                if (nc.getShieldSaves() > 0)
                                    sString = String.format(" Shield spell protected against %d damage points.", nc.getShieldSaves());

                                String tmp2 = "";
                                if (fs2.getSquadron().getShips() > 1) tmp2 = "s";

                                // The log prints the hit chance times 100 and nc.getTotalHits,
                                // which leaves out hero hits and shield saves, while the empire
                                // reports print the net hits.
                                LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d destroyed ship%s (total hits %d, shield spell saved %d) and %d ship%s remain.%s%s%s%s",
                                        fs.getEmpire().getId(), 100 * hitChance, fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                        fs2.getSquadron().getData().type, fs2.getSquadron().getId(), dealt, tmpFireball2, nc.getTotalHits(),
                                        nc.getShieldSaves(), fs2.getSquadron().getShips(), tmp2, tReport, fogCombat, sString, tmp));

                                // The striker's own empire gets its squadron id and experience
                                // line; other attacking empires get the shorter form.
                                for (Empire e : aEmpires) {
                                    if (fs.getEmpire().getId() == e.getId())
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                                .get(i) + String.format("\n--> %s (%d) attacks a %s, causes %d structure in damage and destroy %d ship%s.%s%s%s%s", fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                                        fs2.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString, tmp));
                                    else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                            get(i) + String.format("\n--> %s attacks a %s, causes %d structure in damage and destroy %d ship%s.%s%s%s", fs.getSquadron().getData().type,
                                            fs2.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString));
                                }
                                for (Empire e : dEmpires) {
                                    if (fs2.getEmpire().getId() == e.getId())
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n--> A %s attacks %s (%d), causes %d structure in damage and destroy %d ship%s. %s%s%s", fs.getSquadron().getData().type,
                                                fs2.getSquadron().getData().type, fs2.getSquadron().getId(), hits, dealt, tmpFireball2, tString, fogReport, sString));
                                    else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                            + String.format("\n--> A %s attacks %s, causes %d structure in damage and destroy %d ship%s.%s%s%s", fs.getSquadron().getData().type,
                                            fs2.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString));
                                }
                            }

                            // Losses are resolved in order: first the target, and only if the
                            // target survived, the striker. Of the branches here, only the
                            // failed-boarding branch reduces the striker's ships.
                            if (fs2.getSquadron().getShips() <= 0) {
                                dSquadronsLost += 1;
                                tmpFireball2 = "";
                                // The target's embarked companies go down with it: their strength
                                // is summed for the message, each company counts toward
                                // dCompaniesLost, and all are set to zero.
                                if (fs2.getSquadron().hasEmbarkedCompanies()) {
                                    m1 = 0;
                                    for (Company c : fs2.getSquadron().getEmbarkedCompanies()) {
                                        m1 += c.getStrength();
                                        dCompaniesLost += 1;
                                        c.setStrength(0);
                                    }
                                    tmpFireball2 = String.format(" %d embarked soldiers on the %s lost their life.", m1, fs2.getSquadron().getData().type);
                                }
                                if (fs2.getSquadron().hasLeader()) {
                                    tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                            fs2.getSquadron().getLeader().getData().type, fs2.getSquadron().getLeader().getName());
                                    fs2.getSquadron().setLeader(null);
                                }
                                // A striker without a leader has a 10 percent chance (Math.random
                                // at or below 0.1) to gain a hero from LeaderMethods.generateHero
                                // after sinking a squadron; the news is appended to the
                                // elimination line.
                                String tmp3 = "";
                                if (!fs.getSquadron().hasLeader()) {
                                    if (0.1 >= Math.random()) {
                                        fs.getSquadron().setLeader(LeaderMethods.generateHero(world, gameData, fs.getEmpire()));
                                        tmp3 = String.format(" A %s of exceptional quality steps forward in the %s squadron!",
                                                fs.getSquadron().getLeader().getData().type.toLowerCase(), fs.getSquadron().getData().type);
                                    }
                                }
                                LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2 + tmp3);
                                for (Empire e : aEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                for (Empire e : dEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                            } else {
                                // A boarder that lost its last ship counts as an attacker squadron
                                // lost; its embarked companies and leader go down with it, and the
                                // surviving target may gain a hero on the same 10 percent roll.
                                if (fs.getSquadron().getShips() <= 0) {
                                    aSquadronsLost += 1;
                                    tmpFireball2 = "";
                                    if (fs.getSquadron().hasEmbarkedCompanies()) {
                                        m2 = 0;
                                        for (Company c: fs.getSquadron().getEmbarkedCompanies()) {
                                            m2 += c.getStrength();
                                            aCompaniesLost += 1;
                                            c.setStrength(0);
                                        }
                                        tmpFireball2 = String.format(" %d embarked soldiers on the %s lost their life.", m2, fs.getSquadron().getData().type);
                                    }
                                    if (fs.getSquadron().hasLeader()) {
                                        tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                                fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName());
                                        fs.getSquadron().setLeader(null);
                                    }
                                    String tmp3 = "";
                                    if (!fs2.getSquadron().hasLeader()) {
                                        if (0.1 >= Math.random()) {
                                            fs2.getSquadron().setLeader(LeaderMethods.generateHero(world, gameData, fs2.getEmpire()));
                                            tmp3 = String.format(" A %s of exceptional quality steps forward in the %s squadron!",
                                                    fs2.getSquadron().getLeader().getData().type.toLowerCase(), fs2.getSquadron().getData().type);
                                        }
                                    }
                                    LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2 + tmp3);

                                    for (Empire e : aEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                    for (Empire e : dEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                }
                            }
                        }
                    }

                // Defenders attack loop
                LogWriter.outputNavalCombat(battleId,"<br>***** Defender strikes in naval combat *****");
                // Defending strikes mirror the attacking loop, with fs3 as target, the attacker
                // squadrons as the target pool, and the loss counters swapped.
                for (FightingSquadron fs : defenderSquadrons)
                    if ((fs.getSquadron().getShips() > 0 && fs.getSquadron().getData().combatValue > 0 &&
                            fs.getSquadron().getData().rangedValue > 0) && ((j <= fs.getSquadron().getShips() &&
                            !SquadronMethods.hasAbility(fs.getSquadron(), "Transport")) || (SquadronMethods.hasAbility(fs.getSquadron(), "Transport") && j == 1))) {
                        fs3 = NavalCombatMethods.getTarget(fs, attackerSquadrons);
                        if (fs3 != null && fs3.getSquadron().getShips() > 0) {
                            tmpFireball2 = "";
                            // The same boarding-or-gunfire choice as for attackers; the defender
                            // is passed first, so inside NavalCombatMethods it plays the boarding
                            // or firing role.
                            String attackType = NavalCombatMethods.decideAttackType(fs, fs3);
                            if (attackType.equals("Boarding")) {
                                // Boarding combat
                                String tmpDuel = "";
                                String tmpDuel2 = "";
                                String boarding = "";
                                String boardingReport = "";
                                if (fs.getActiveLeader() && fs3.getActiveLeader()) {
                                    if (NavalCombatMethods.duel(fs, fs3)) {
                                        tmpDuel += String.format("--> %s %s challenged %s %s to a duel and struck him down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs3.getSquadron().getLeader().getData().type, fs3.getSquadron().getLeader().getName());
                                        tmpDuel2 += String.format("--> (Duel report) %s %s challenged %s %s to a duel and struck him down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs3.getSquadron().getLeader().getData().type, fs3.getSquadron().getLeader().getName());
                                    } else {
                                        tmpDuel += String.format("--> %s %s challenged %s %s to a duel but lost and got struck down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs3.getSquadron().getLeader().getData().type, fs3.getSquadron().getLeader().getName());
                                        tmpDuel2 += String.format("--> (Duel report) %s %s challenged %s %s to a duel but lost and got struck down!\n", fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                                fs3.getSquadron().getLeader().getData().type, fs3.getSquadron().getLeader().getName());
                                    }
                                }
                                double berserkBonus1 = 0.0, berserkBonus2 = 0.0;
                                if (fs.getMageSpell().equals("Berserk")) {
                                    berserkBonus1 = CombatData.berserkBonus[fs.getSquadron().getLeader().getSkills().get("Berserk")];
                                    boardingReport += String.format(" Spell Berserk increases attacking combat value with %.1f", berserkBonus1);
                                    boarding += String.format(" Spell Berserk increases attacking combat value with %.2f", berserkBonus1);
                                }
                                if (fs3.getMageSpell().equals("Berserk")) {
                                    berserkBonus2 = CombatData.berserkBonus[fs3.getSquadron().getLeader().getSkills().get("Berserk")];
                                    boardingReport += String.format(" Spell Berserk increases defending combat value with %.1f", berserkBonus2);
                                    boarding += String.format(" Spell Berserk increases defending combat value with %.2f", berserkBonus2);
                                }
                                double a1 = meleeFaithBonus.get(fs.getEmpire().getId());
                                double a2 = meleeFaithBonus.get(fs3.getEmpire().getId());
                                double c1 = combatEnchantments.get(fs.getEmpire().getId());
                                double c2 = combatEnchantments.get(fs3.getEmpire().getId());
                                double p1 = areaBonus.get(fs.getEmpire().getId());
                                double p2 = areaBonus.get(fs3.getEmpire().getId());
                                br = NavalCombatMethods.boardingCombat(fs, fs3, berserkBonus1, berserkBonus2,
                                                                    a1, a2, c1, c2, p1, p2);
                                // Success removes one ship from the attacking target, and the
                                // target's marine losses are drained in company order as in the
                                // attacker loop.
                                if (br.getResult()) {
                                    fs3.decreaseShip();
                                    tmpFireball2 = "";
                                    if (br.getDefMarines() > 0) {
                                        int marines = br.getDefMarines();
                                        for (Company c : fs3.getSquadron().getEmbarkedCompanies()) {
                                            if (marines > 0 && CompanyMethods.hasAbility(c, "Marine"))
                                                if (c.getStrength() >= marines) {
                                                    c.setStrength(c.getStrength() - marines);
                                                    marines = 0;
                                                } else {
                                                    marines -= c.getStrength();
                                                    c.setStrength(0);
                                                }
                                        }
                                        if (br.getDefMarines() > 1) tmpFireball2 = String.format(" %d marines lost their lives.", br.getDefMarines());
                                        else tmpFireball2 = String.format(" %d marine lost his life.", br.getDefMarines());
                                    }

                                    if (NavalCombatMethods.increaseXPChance(fs, 5) >= Math.random()) {
                                        fs.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";

                                    String tmp2 = "";
                                    if (fs3.getSquadron().getShips() > 1) tmp2 = "s";

                                    LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) and destroyed it.%s %d ship%s remain.%s%s",
                                            tmpDuel2, fs.getEmpire().getId(), br.getChance(), fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                            fs3.getSquadron().getData().type, fs3.getSquadron().getId(), tmpFireball2,
                                            fs3.getSquadron().getShips(), tmp2, boarding, tmp));
                                    // Reports are addressed the other way round here: the
                                    // striker's side is dEmpires and the target's side is
                                    // aEmpires.
                                    for (Empire e : dEmpires) {
                                        if (fs.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                                    .get(i) + String.format("\n%s--> %s (%d) boards a %s and destroy 1 ship.%s%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs.getSquadron().getId(), fs3.getSquadron().getData().type, tmpFireball2, boardingReport, tmp));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                                get(i) + String.format("\n%s--> %s boards a %s and destroy 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs3.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                    for (Empire e : aEmpires) {
                                        if (fs3.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                                    .get(i) + String.format("\n%s--> A %s boards %s (%d) and destroy 1 ship.%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs3.getSquadron().getData().type, fs3.getSquadron().getId(), tmpFireball2, boardingReport));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                                get(i) + String.format("\n%s--> A %s boards %s and destroy 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs3.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                } else {
                                    // A failed defending boarder loses one ship and its marines,
                                    // and the attacking target may gain experience.
                                    fs.decreaseShip();
                                    tmpFireball2 = "";
                                    if (br.getAttMarines() > 0) {
                                        int marines = br.getAttMarines();
                                        for (Company c : fs.getSquadron().getEmbarkedCompanies()) {
                                            if (marines > 0 && CompanyMethods.hasAbility(c, "Marine"))
                                                if (c.getStrength() >= marines) {
                                                    c.setStrength(c.getStrength() - marines);
                                                    marines = 0;
                                                } else {
                                                    marines -= c.getStrength();
                                                    c.setStrength(0);
                                                }
                                        }
                                        if (br.getAttMarines() > 1) tmpFireball2 = String.format(" %d marines lost their lives.", br.getAttMarines());
                                        else tmpFireball2 = String.format(" %d marine lost his life.", br.getAttMarines());
                                    }

                                    if (NavalCombatMethods.increaseXPChance(fs3, 5) >= Math.random()) {
                                        fs3.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";

                                    String tmp2 = "";
                                    if (fs.getSquadron().getShips() > 1) tmp2 = "s";

                                    LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) but fails and is destroyed.%s %d ship%s remain.%s%s",
                                            tmpDuel2, fs.getEmpire().getId(), br.getChance(), fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                            fs3.getSquadron().getData().type, fs3.getSquadron().getId(), tmpFireball2,
                                            fs.getSquadron().getShips(), tmp2, boarding, tmp));
                                    for (Empire e : dEmpires) {
                                        if (fs.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                    + String.format("\n%s--> %s (%d) boards a %s but fails and lose 1 ship.%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs.getSquadron().getId(), fs3.getSquadron().getData().type, tmpFireball2, boardingReport));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n%s--> %s boards a %s but fails and lose 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs3.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                    for (Empire e : aEmpires) {
                                        if (fs3.getEmpire().getId() == e.getId())
                                            allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                    + String.format("\n%s--> A %s boards %s (%d) but fails and lose 1 ship.%s%s%s", tmpDuel, fs.getSquadron().getData().type,
                                                            fs3.getSquadron().getData().type, fs3.getSquadron().getId(), tmpFireball2, boardingReport, tmp));
                                        else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n%s--> A %s boards %s but fails and lose 1 ship.%s%s", tmpDuel,
                                                fs.getSquadron().getData().type, fs3.getSquadron().getData().type, tmpFireball2, boardingReport));
                                    }
                                }
                            } else if (fs.getSquadron().getData().rangedValue > 0) {
                                // Fog for defenders' gunfire depends on the attacking target's Fog
                                // spell; the formula is the same 0.05 times the fogBonus entry,
                                // with the factors written in the other order.
                                String fogCombat = "";
                                String fogReport = "";
                                double fog = 0;
                                if (fs3.getMageSpell().equals("Fog")) {
                                    fog = CombatData.fogBonus[fs3.getSquadron().getLeader().getSkills().get("Fog")] * 0.05;
                                    fogCombat = String.format(" Spell Fog decreases hit chance with %.2f%%", 100 * fog);
                                    fogReport = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%",
                                            fs3.getSquadron().getData().type, 100 * fog);
                                }
                                // The defender's own ranged multipliers feed the hit chance, just
                                // as the attacker's do in the attacking loop.
                                double hitChance = NavalCombatMethods.calcHeavyFireHitChance(fs, fs3, fog,
                                                                        rangedFaithBonus.get(fs.getEmpire().getId()),
                                                                        rangedEnchantments.get(fs.getEmpire().getId()),
                                                                        areaBonus.get(fs.getEmpire().getId()));
                                nc = NavalCombatMethods.heavyFireCasualties(fs, fs3, hitChance);
                                // Damage after the shield spell, never below zero
                                hits = nc.getTotalHits() + nc.getHeroHits() - nc.getShieldSaves();
                                // Same clamp as for attackers: negative net damage becomes zero
                                // and the recorded saves shrink to the damage actually absorbed.
                                if (hits < 0) {
                                    nc.setShieldSaves(nc.getTotalHits() + nc.getHeroHits());
                                    hits = 0;
                                }
                                dealt = fs3.decreaseStructure(hits);

                                if (dealt > 1) tmpFireball2 = "s";
                                else tmpFireball2 = "";

                                // Experience for a defending gunner is weighted by its net hits
                                // and rolled only when damage was done.
                                if (hits > 0) {
                                    if (NavalCombatMethods.increaseXPChance(fs, hits) >= Math.random()) {
                                        fs.addXP(1);
                                        tmp = "\nThe squadron gained one experience point.";
                                    } else tmp = "";
                                } else tmp = "";

                                String tString = "";
                                String tReport = "";
                                if (nc.getHeroHits() > 0) {
                                    tReport = String.format(" %s increases hits with %d.",
                                            fs.getSquadron().getLeader().getData().type, nc.getHeroHits());
                                    tString = String.format(" %s %s uses his skill in ranged weapons and increase damage with %d.",
                                            fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName(),
                                            nc.getHeroHits());
                                }

                                String sString = "";
                                if (nc.getShieldSaves() > 0)
                                    sString = String.format(" Shield spell protected against %d damage points.", nc.getShieldSaves());

                                String tmp2 = "";
                                if (fs3.getSquadron().getShips() > 1) tmp2 = "s";

                                LogWriter.outputNavalCombat(battleId, String.format(Locale.US, "--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d destroyed ship%s (total hits %d, shield spell saved %d) and %d ship%s remain.%s%s%s%s",
                                        fs.getEmpire().getId(), 100 * hitChance, fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                        fs3.getSquadron().getData().type, fs3.getSquadron().getId(), dealt, tmpFireball2, nc.getTotalHits(),
                                        nc.getShieldSaves(), fs3.getSquadron().getShips(), tmp2, tReport, fogCombat, sString, tmp));

                                for (Empire e : dEmpires) {
                                    if (fs.getEmpire().getId() == e.getId())
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId())
                                        .get(i) + String.format("\n--> %s (%d) attacks a %s, causes %d structure in damage and destroy %d ship%s.%s%s%s%s", fs.getSquadron().getData().type, fs.getSquadron().getId(),
                                                fs3.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString, tmp));
                                    else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).
                                            get(i) + String.format("\n--> %s attacks a %s, causes %d structure in damage and destroy %d ship%s.%s%s%s", fs.getSquadron().getData().type,
                                                    fs3.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString));
                                }
                                for (Empire e : aEmpires) {
                                    if (fs3.getEmpire().getId() == e.getId())
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n--> A %s attacks %s (%d), causes %d structure in damage and destroy %d ship%s. %s%s%s", fs.getSquadron().getData().type,
                                                        fs3.getSquadron().getData().type, fs3.getSquadron().getId(), hits, dealt, tmpFireball2, tString, fogReport, sString));
                                    else allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i)
                                                + String.format("\n--> A %s attacks %s, causes %d structure in damage and destroy %d ship%s.%s%s%s", fs.getSquadron().getData().type,
                                                fs3.getSquadron().getData().type, hits, dealt, tmpFireball2, tString, fogReport, sString));
                                }
                            }

                            // The target here is an attacking squadron, so its sinking counts in
                            // aSquadronsLost and its embarked companies in aCompaniesLost.
                            if (fs3.getSquadron().getShips() <= 0) {
                                aSquadronsLost += 1;
                                tmpFireball2 = "";
                                if (fs3.getSquadron().hasEmbarkedCompanies()) {
                                    m1 = 0;
                                    for (Company c : fs3.getSquadron().getEmbarkedCompanies()) {
                                        m1 += c.getStrength();
                                        aCompaniesLost += 1;
                                        c.setStrength(0);
                                    }
                                    tmpFireball2 = String.format(" %d embarked soldiers on the %s lost their life.",
                                            m1, fs3.getSquadron().getData().type);
                                }
                                if (fs3.getSquadron().hasLeader()) {
                                    tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                            fs3.getSquadron().getLeader().getData().type, fs3.getSquadron().getLeader().getName());
                                    fs3.getSquadron().setLeader(null);
                                }
                                String tmp3 = "";
                                // A defending striker without a leader gets the same 10 percent
                                // chance of a generated hero after sinking an attacker squadron.
                                if (!fs.getSquadron().hasLeader()) {
                                    if (0.1 >= Math.random()) {
                                        fs.getSquadron().setLeader(LeaderMethods.generateHero(world, gameData, fs.getEmpire()));
                                        tmp3 = String.format(" A %s of exceptional quality steps forward in the %s squadron!",
                                                fs.getSquadron().getLeader().getData().type.toLowerCase(), fs.getSquadron().getData().type);
                                    }
                                }
                                LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2 + tmp3);
                                for (Empire e : dEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                for (Empire e : aEmpires)
                                    allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                            } else {
                                // If the striking squadron lost its last ship it is wiped out
                                if (fs.getSquadron().getShips() <= 0) {
                                    // The striker is a defender here, so losing its last ship in a
                                    // failed boarding counts in dSquadronsLost.
                                    dSquadronsLost += 1;
                                    tmpFireball2 = "";
                                    if (fs.getSquadron().hasEmbarkedCompanies()) {
                                        m2 = 0;
                                        for (Company c: fs.getSquadron().getEmbarkedCompanies()) {
                                            m2 += c.getStrength();
                                            dCompaniesLost += 1;
                                            c.setStrength(0);
                                        }
                                        tmpFireball2 = String.format(" %d embarked soldiers on the %s lost their life.", m2, fs.getSquadron().getData().type);
                                    }

                                    if (fs.getSquadron().hasLeader()) {
                                        tmpFireball2 += String.format(" %s %s fought valiantly to the bitter end...",
                                                fs.getSquadron().getLeader().getData().type, fs.getSquadron().getLeader().getName());
                                        fs.getSquadron().setLeader(null);
                                    }

                                    String tmp3 = "";
                                    // The surviving attacking target may gain a hero on the same
                                    // 10 percent roll.
                                    if (!fs3.getSquadron().hasLeader()) {
                                        if (0.1 >= Math.random()) {
                                            fs3.getSquadron().setLeader(LeaderMethods.generateHero(world, gameData, fs3.getEmpire()));
                                            tmp3 = String.format(" A %s of exceptional quality steps forward in the %s squadron!",
                                                    fs3.getSquadron().getLeader().getData().type.toLowerCase(), fs3.getSquadron().getData().type);
                                        }
                                    }

                                    LogWriter.outputNavalCombat(battleId, "Squadron has been eliminated!" + tmpFireball2 + tmp3);

                                    for (Empire e : dEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                    for (Empire e : aEmpires)
                                        allReportsRound.get(e.getId()).put(i, allReportsRound.get(e.getId()).get(i) + "\nSquadron has been eliminated!" + tmpFireball2 + tmp3);
                                }
                            }
                        }
                    }
            }
        }

        // Losses are starting ships minus the ships NavalCombatMethods.totalShips finds left.
        // Example: 20 at the start and 13 left gives 7 lost.
        int aShipsLost = aShips - NavalCombatMethods.totalShips(attackerSquadrons);
        int dShipsLost = dShips - NavalCombatMethods.totalShips(defenderSquadrons);
        // Each surviving squadron gains 1 experience point for taking part, and its leader gains 1
        // more if flagged active; sunk squadrons get nothing.
        for (FightingSquadron fs : attackerSquadrons)
            if (fs.getSquadron().getShips() > 0) {
                fs.addXP(1);
                if (fs.getActiveLeader()) fs.addLeaderXP(1);
            }

        for (FightingSquadron fs : defenderSquadrons)
            if (fs.getSquadron().getShips() > 0) {
                fs.addXP(1);
                if (fs.getActiveLeader()) fs.addLeaderXP(1);
            }

        // Victory depends only on no defending ship being left; the attackers may have been wiped
        // out too. Any surviving defending ship means the attack is reported as repulsed.
        if (NavalCombatMethods.totalShips(defenderSquadrons) == 0) {
            summary = String.format("%s has won the day and cleared the waters of all ships from %s!\n\n", attackerSide, defenderSide);
            victory = true;
        } else {
            summary = String.format("%s has repulsed the attack from %s and forced them to retreat!\n\n", defenderSide, attackerSide);
            victory = false;
        }
        summary += String.format("Attacker lost %d ships.\n", aShipsLost);
        summary += String.format("Defender lost %d ships.\n\n", dShipsLost);
        // Company losses are mentioned only for a side that lost at least one company; otherwise
        // the shorter wording without companies is used.
        if (aCompaniesLost > 0) summary = summary + String.format("%s lost %d ships, %d squadrons and %d companies while ", attackerSide, aShipsLost, aSquadronsLost, aCompaniesLost);
        else summary = summary + String.format("%s lost %d ships and %d squadrons while ", attackerSide, aShipsLost, aSquadronsLost);
        if (dCompaniesLost > 0) summary += String.format("%s lost %d ships, %d squadrons and %d companies.", defenderSide, dShipsLost, dSquadronsLost, dCompaniesLost);
        else summary += String.format("%s lost %d ships and %d squadrons.", defenderSide, dShipsLost, dSquadronsLost);

        LogWriter.outputNavalCombat(battleId, String.format("<h3>Combat summary</h3>"));
        // The summary text uses plain newlines, so in the HTML log it is written as one paragraph.
        LogWriter.outputNavalCombat(battleId, summary);
        summaryFinal = summary;

        // Both sides get the same summary text, and the witness report reuses it below.
        for (Empire e: aEmpires)
            allReportsSummary.put(e.getId(), summaryFinal);
        for (Empire e : dEmpires)
            allReportsSummary.put(e.getId(), summaryFinal);

        // Attackers
        LogWriter.outputNavalCombat(battleId, "<br><b>Attacking Fleets: " + attackerSide + "</b>");
        // Post-battle listing in the log; the fleets are read again from
        // EmpireMethods.locationFleets after combat.
        for (Empire e : aEmpires) {
            LogWriter.outputNavalCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) {
                LogWriter.outputNavalCombat(battleId, FleetMethods.yourFleet(f));
            }
        }

        // Defenders
        LogWriter.outputNavalCombat(battleId,"<br><b>Defending Fleets: " + defenderSide + "</b>");
        for (Empire e : dEmpires) {
            LogWriter.outputNavalCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet f : EmpireMethods.locationFleets(sector, mapIndex, e)) LogWriter.outputNavalCombat(battleId, FleetMethods.yourFleet(f));
        }

        // Post combat attacker information
        for (Empire e : aEmpires) {

            // Post-combat text for attackers, built like the pre-combat fleet section but without
            // the totals paragraph.
            fleetComp = "";
            if (aEmpires.size() > 1) fleetComp = fleetComp + String.format("%s fleet composition:\n\n", attackerSide);
            for (Empire es: aEmpires) {
                fleetComp = fleetComp + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    if (e.getId() == es.getId()) fleetComp = fleetComp + FleetMethods.yourFleet(sf);
                    else fleetComp = fleetComp + FleetMethods.enemyFleet(sf);
                }
            }
            fleetComp = fleetComp + "\n";
            if (dEmpires.size() > 1)
                fleetComp = fleetComp + String.format("%s fleet composition:\n\n", defenderSide);
            for (Empire es: dEmpires) {
                fleetComp = fleetComp + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    fleetComp = fleetComp + FleetMethods.enemyFleet(sf);
                }
            }
            postCombatReport.put(e.getId(), fleetComp);
        }

        // Post combat defender information
        for (Empire e : dEmpires) {
            fleetComp = "";
            if (dEmpires.size() > 1)
                fleetComp = fleetComp + String.format("%s fleet composition:\n\n", defenderSide);
            for (Empire es: dEmpires) {
                fleetComp = fleetComp + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    if (e.getId() == es.getId()) fleetComp = fleetComp + FleetMethods.yourFleet(sf);
                    else fleetComp = fleetComp + FleetMethods.enemyFleet(sf);
                }
            }
            fleetComp = fleetComp + "\n";
            if (aEmpires.size() > 1)
                fleetComp = fleetComp + String.format("%s fleet composition:\n\n", attackerSide);
            for (Empire es: aEmpires) {
                fleetComp = fleetComp + String.format("Fleets of the %s:\n\n", es.getName());
                for (Fleet sf: EmpireMethods.locationFleets(sector, mapIndex, es)) {
                    fleetComp = fleetComp + FleetMethods.enemyFleet(sf);
                }
            }
            // When both sides still have ships the attackers withdraw, and only the defenders'
            // post report gains the flee line. Directions 1 to 8 run clockwise from north to
            // north-west; any other value leaves the direction word empty.
            if (NavalCombatMethods.totalShips(defenderSquadrons) > 0 && NavalCombatMethods.totalShips(attackerSquadrons) > 0) {
                String directionText = "";
                if (direction == 1) directionText = "north";
                if (direction == 2) directionText = "north-east";
                if (direction == 3) directionText = "east";
                if (direction == 4) directionText = "south-east";
                if (direction == 5) directionText = "south";
                if (direction == 6) directionText = "south-west";
                if (direction == 7) directionText = "west";
                if (direction == 8) directionText = "north-west";
                fleetComp += "\n\nThe attacking fleets flees towards the " + directionText + "!";
            }
            postCombatReport.put(e.getId(), fleetComp);
        }

        // Elimination flags per side, stored in every report so readers can tell a repulse from
        // mutual destruction.
        if (NavalCombatMethods.totalShips(attackerSquadrons) == 0) attackersEliminated = true;
        else attackersEliminated = false;
        if (NavalCombatMethods.totalShips(defenderSquadrons) == 0) defendersEliminated = true;
        else defendersEliminated = false;

        for (Empire e: aEmpires) {
            // The short report goes to the empire through addProcessReport; the full report with
            // pre-combat, per-round, summary and post-combat texts goes through
            // addReportNavalCombat.
            ReportNavalCombat nc = reports.get(e.getId());
            nc.setAttSide(attackerSide);
            nc.setDefSide(defenderSide);
            nc.setAttSideIds(attackerIds);
            nc.setDefSideIds(defenderIds);
            nc.setAttEliminated(attackersEliminated);
            nc.setDefEliminated(defendersEliminated);
            nc.setVictory(victory);
            nc.setSummary(allReportsSummary.get(e.getId()));

            EmpireMethods.addProcessReport(e, nc);

            FullNavalCombatReport fcr = fullReports.get(e.getId());
            fcr.setAttSide(attackerSide);
            fcr.setDefSide(defenderSide);
            fcr.setAttSideIds(attackerIds);
            fcr.setDefSideIds(defenderIds);
            fcr.setAttEliminated(attackersEliminated);
            fcr.setDefEliminated(defendersEliminated);
            fcr.setPreCombatReport(preCombatReport.get(e.getId()));
            // The round map object itself is handed over, so keys 1 to 5 are present even when
            // nothing happened to this empire in a round.
            fcr.setCombatReport(allReportsRound.get(e.getId()));
            fcr.setSummaryCombatReport(allReportsSummary.get(e.getId()));
            fcr.setPostCombatReport(postCombatReport.get(e.getId()));
            fcr.setVictory(victory);

            EmpireMethods.addReportNavalCombat(e, fcr);
        }

        // Defenders receive reports filled exactly as the attackers' are; victory and the
        // elimination flags are the same values for both sides.
        for (Empire e: dEmpires) {
            ReportNavalCombat nc = reports.get(e.getId());
            nc.setAttSide(attackerSide);
            nc.setDefSide(defenderSide);
            nc.setAttSideIds(attackerIds);
            nc.setDefSideIds(defenderIds);
            nc.setAttEliminated(attackersEliminated);
            nc.setDefEliminated(defendersEliminated);
            nc.setVictory(victory);
            nc.setSummary(allReportsSummary.get(e.getId()));

            EmpireMethods.addProcessReport(e, nc);

            FullNavalCombatReport fcr = fullReports.get(e.getId());
            fcr.setAttSide(attackerSide);
            fcr.setDefSide(defenderSide);
            fcr.setAttSideIds(attackerIds);
            fcr.setDefSideIds(defenderIds);
            fcr.setAttEliminated(attackersEliminated);
            fcr.setDefEliminated(defendersEliminated);
            fcr.setPreCombatReport(preCombatReport.get(e.getId()));
            fcr.setCombatReport(allReportsRound.get(e.getId()));
            fcr.setSummaryCombatReport(allReportsSummary.get(e.getId()));
            fcr.setPostCombatReport(postCombatReport.get(e.getId()));
            fcr.setVictory(victory);

            EmpireMethods.addReportNavalCombat(e, fcr);
        }

        // Witnesses are found with GroundCombatMethods.empiresWithinSight, using the map at
        // mapIndex and every empire in the world; participants are filtered out below so they do
        // not get a second report.
        List<Empire> witnesses = GroundCombatMethods.empiresWithinSight(world, world.getMaps().get(mapIndex), empires, sector, mapIndex);
        // One shared witness report with battle id -1 instead of battleId; it carries the side
        // names, ids, outcome flags and summary, but witnesses get no full report.
        ReportNavalCombat nc = new ReportNavalCombat("ReportNavalCombat", -1, sector, mapIndex);
        nc.setAttSide(attackerSide);
        nc.setDefSide(defenderSide);
        nc.setAttSideIds(attackerIds);
        nc.setDefSideIds(defenderIds);
        nc.setAttEliminated(attackersEliminated);
        nc.setDefEliminated(defendersEliminated);
        nc.setVictory(victory);
        nc.setSummary(summaryFinal);

        // The same report object is added to every witness that fought on neither side.
        for (Empire e : witnesses)
            if (!(aEmpires.contains(e) || dEmpires.contains(e)))
                EmpireMethods.addProcessReport(e, nc);

        // After the battle, an empire with no military presence left in the sector is removed from
        // the location; this runs for both sides whatever the outcome.
        for (Empire e: aEmpires) if (!EmpireMethods.hasMilitaryPresence(e, sector, mapIndex)) MapMethods.removeEmpire(location, e.getId());
        for (Empire e: dEmpires) if (!EmpireMethods.hasMilitaryPresence(e, sector, mapIndex)) MapMethods.removeEmpire(location, e.getId());

        // Returns true only when no defending ship is left, matching the victory flag stored in
        // every report.
        return victory;
    }

}
