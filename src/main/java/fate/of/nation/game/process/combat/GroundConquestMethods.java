/*
 * Resolves a ground assault on one settlement. Among the listed empires with armies on the
 * settlement's sector and level, the one with the greatest total company strength becomes the
 * attacker. The settlement's type and the attacker's id then decide whether the settlement is
 * destroyed, captured plainly, raided, or captured with looting. Each outcome changes the shared
 * Empire, Settlement, Population, Fleet and Building objects in place. It also writes an HTML
 * conquest line through LogWriter between CombatData's start and end markers, and files a
 * ReportConquest with both the owner and the attacker through EmpireMethods.addProcessReport.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only the static conquest routine and keeps no state between calls, so every effect lands
 * on the objects passed in.
 */
public class GroundConquestMethods {

    /**
     * Returns false when no listed empire has a positive army strength here, or when the strongest
     * one already owns the settlement; every other path changes the world and returns true. The
     * location is expected to hold a settlement whose owner is found in empires, since both are
     * used straight away.
     */
    public static boolean captureSettlement(List<Empire> empires, List<Integer> empireIdList, Location location, Sector sector,
                                           int level) {
        // This one Random serves the plunder amounts and casualty percentages; the building sack
        // rolls further down use Math.random instead.
        Random rand = new Random();
        Settlement settlement = location.getSettlement();
        Empire settlementEmpire = EmpireMethods.getEmpire(empires, settlement.getEmpireId());
        // assume we have a list of empires that has army on this location, figure out which has the highest army strength
        int strongestEmpireStrength = 0;
        // A null empire paired with 0 means no candidate yet; both are always updated together, so
        // the stored strength belongs to the stored empire.
        Empire strongestAttackerEmpire = null;

        // Ids are visited in list order, which settles ties: with equal strength the earlier
        // empire stays the strongest.
        for (Integer empireId : empireIdList) {
            Empire attackerEmpire = EmpireMethods.getEmpire(empires, empireId);

            // only calculate strength if this empire has army here
            if (EmpireMethods.hasArmyPresence(attackerEmpire, sector, level)) {
                List<Army> armies = EmpireMethods.locationArmies(sector, level, attackerEmpire);

                int empireStrength = 0;

                for (Army a : armies) {
                    for (Company c : a.getCompanies()) {
                        // Strength is summed over all of this empire's armies here as company
                        // strength times unit hit points; for example, companies of strength 10
                        // with 5 hit points and strength 4 with 3 hit points give 50 + 12 = 62.
                        empireStrength = empireStrength + (c.getStrength() * c.getData().hitPoints);
                    }
                }

                // if this empire is stronger than the previous set it as the new strongest
                // note: if empire strengths are equal then there is no reason to set the other empire as stronger
                if (strongestAttackerEmpire == null) {
                    // The first empire with armies here is taken even at strength 0, which is why
                    // the zero-strength check further down is still needed.
                    strongestAttackerEmpire = attackerEmpire;
                    strongestEmpireStrength = empireStrength;
                } else {
                    if (empireStrength > strongestEmpireStrength) {
                        strongestAttackerEmpire = attackerEmpire;
                        strongestEmpireStrength = empireStrength;
                    }
                }

            }
        }

        // Outcome texts are either empty now or set per branch. reportCapital is filled only in
        // the looting branch, after reportPop has already used it as a fallback, so that fallback
        // always yields empty text.
        String sackedBuildings = "";
        String reportCapital = "";
        String leaderText;
        String reportLeader;
        String reportPop;
        String destroyedFleets;
        String reportShips;

        // The leader texts are built before the outcome is known, so that branches which later
        // clear the settlement's leaders can still name them. leaderText is the HTML form for the
        // log, and reportLeader is the sentence for both reports; leaders A and B give "The
        // following leaders have been killed: <type> A, <type> B."
        if (settlement.hasLeaders() && settlement.getLeaders().size() > 0) {
            reportLeader = "";
            leaderText = "";
            int count = 1;

            for (Leader leader : settlement.getLeaders()) {
                // count only marks the first leader, who opens each text with its heading; later
                // leaders are appended after a separator.
                if (count == 1) {
                    leaderText = "<br><br>The following leaders have been lost:<br>" + leader.getName()
                            + " (" + leader.getId() + ", " + leader.getData().type + ")";
                    reportLeader = String.format("The following leaders have been killed: %s %s", leader.getData().type, leader.getName());
                    count++;
                } else {
                    leaderText = leaderText + "<br>" + leader.getName() + " (" + leader.getId() + ", " + leader.getData().type + ")";
                    reportLeader = reportLeader + String.format(", %s %s", leader.getData().type, leader.getName());
                }
            }

            // The closing period is added once, after all names.
            reportLeader = reportLeader + ".";
        } else {
            leaderText = "";
            reportLeader = "";
        }

        // A null attacker means no listed empire had armies here, and zero strength means the
        // chosen one had no fighting value; either way nothing is changed. The leader texts built
        // above only read the settlement, so returning here leaves no trace.
        if (strongestAttackerEmpire == null || strongestEmpireStrength == 0) {
            return false;
        }
        // an attacker with a positive army strength takes the settlement
        else {
            // avoid setting settlement's owner to be itself
            if (strongestAttackerEmpire.getId() == settlement.getEmpireId()) {
                return false;
            }

            // Type 11 settlements vanish: they are removed from the owner's list and from the map,
            // and ownership never passes to the attacker.
            if (settlement.getTypeInt() == 11) {
                settlementEmpire.getSettlements().remove(settlement);
                location.setSettlement(null);
                // nextInt(10000) gives 0 to 9999, so the plunder runs from 30001 to 40000 gold; a
                // roll of 4999 gives 35000.
                int plunderInt = 30000 + rand.nextInt(10000) + 1;
                strongestAttackerEmpire.setGold(strongestAttackerEmpire.getGold() + plunderInt);

                // The treasury shown in the log is read after the gold was added, so it already
                // includes the plunder.
                LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d) is destroyed by %s (%d). They find %d gold (current treasury = %d). " +
                                "It lied on level %d at sector %s.<br><br>%s", CombatData.startConquest, settlement.getType(), settlement.getUniqueId(),
                        settlement.getId(), strongestAttackerEmpire.getName(), strongestAttackerEmpire.getId(), plunderInt, strongestAttackerEmpire.getGold(),
                        level, sector, CombatData.endConquest));

                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);
                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(),
                        strongestAttackerEmpire.getId(), strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);

                // Both reports carry identical fields and are filed separately with the owner and
                // the attacker. The trailing constructor flags are true, false here, as in every
                // destroy branch.
                attackerReport.setPlunderedGold(plunderInt);
                targetReport.setPlunderedGold(plunderInt);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);
                return true;
            }
            else if (settlement.getTypeInt() == 12) {
                // Type 12 follows the same destroy path. This branch has no return of its own and
                // reaches the final return true.
                settlementEmpire.getSettlements().remove(settlement);
                location.setSettlement(null);
                // nextInt(30000) gives 0 to 29999, so the plunder runs from 20001 to 50000 gold; a
                // roll of 9999 gives 30000.
                int plunderInt = 20000 + rand.nextInt(30000) + 1;
                strongestAttackerEmpire.setGold(strongestAttackerEmpire.getGold() + plunderInt);

                LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d) is destroyed by %s (%d). They find %d gold (current treasury = %d). " +
                                "It lied on level %d at sector %s.<br><br>%s", CombatData.startConquest, settlement.getType(), settlement.getUniqueId(),
                        settlement.getId(), strongestAttackerEmpire.getName(), strongestAttackerEmpire.getId(), plunderInt, strongestAttackerEmpire.getGold(),
                        level, sector, CombatData.endConquest));

                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);
                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(),
                        strongestAttackerEmpire.getId(), strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);

                attackerReport.setPlunderedGold(plunderInt);
                targetReport.setPlunderedGold(plunderInt);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);
            }
            // type 5 settlements are destroyed
            else if (settlement.getTypeInt() == 5) {
                // No gold changes hands for type 5; the settlement is dropped from its owner and
                // from the map.
                settlementEmpire.getSettlements().remove(settlement);
                location.setSettlement(null);

                // Leaders are cleared only after leaderText and reportLeader have recorded them,
                // so the log and both reports still list who was lost.
                if (settlement.hasLeaders()) {
                    settlement.getLeaders().clear();
                }

                // leaderText brings its own breaks and heading when leaders existed and is empty
                // otherwise, so it is inserted with no separator.
                LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d), controlled by %s (%d), is destroyed by %s (%d). It lied on level %d " +
                                "at sector %s.%s<br><br>%s", CombatData.startConquest, settlement.getType(), settlement.getUniqueId(), settlement.getId(), settlementEmpire.getName(),
                        settlementEmpire.getId(), strongestAttackerEmpire.getName(), strongestAttackerEmpire.getId(), level, sector, leaderText, CombatData.endConquest));

                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);
                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), true, false);

                // set reports' text about removed leaders
                attackerReport.setReportLeaders(reportLeader);
                targetReport.setReportLeaders(reportLeader);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);

                return true;
            }
            // type 6 and 7 settlements are captured without plunder or sacking
            else if (settlement.getTypeInt() == 6 || settlement.getTypeInt() == 7) {
                // The old id is saved for the log, because the settlement is given a new id from
                // the attacker below.
                int settlementId = settlement.getId();
                // remove settlement from original owner's settlements list
                settlementEmpire.getSettlements().remove(settlement);

                // assign a new ID, new owner and reset production items
                settlement.setId(EmpireMethods.getNewSettlementId(strongestAttackerEmpire));
                // The steps run in this order: removal from the old owner, a new id drawn for the
                // attacker, the owner id switched, then the settlement is added to the attacker's
                // list.
                settlement.setEmpireId(strongestAttackerEmpire.getId());
                // Production items queued by the old owner are cleared, so the new owner starts
                // with none.
                SettlementMethods.clearAllProductionItems(settlement);
                // add this settlement to new owner's settlements
                strongestAttackerEmpire.getSettlements().add(settlement);

                // Types 6 and 7 change only ownership, id, production and leaders; population,
                // buildings, gold, fleets and memory maps are left as they were.
                if (settlement.hasLeaders()) {
                    settlement.getLeaders().clear();
                }

                LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d ,old Id %d, new Id %d), previously controlled by %s (%d), is captured by %s (%d). " +
                                "It lie on level %d at sector %s.%s<br><br>%s", CombatData.startConquest, settlement.getType(), settlement.getName(),
                        settlement.getUniqueId(), settlementId, settlement.getId(), settlementEmpire.getName(), settlementEmpire.getId(), strongestAttackerEmpire.getName(),
                        strongestAttackerEmpire.getId(), level, sector, leaderText, CombatData.endConquest));

                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, false);
                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, false);

                // set reports' text about removed leaders
                attackerReport.setReportLeaders(reportLeader);
                // These capture reports carry the flags false, false and only the leader text.
                targetReport.setReportLeaders(reportLeader);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);

                return true;
            }
            // empires 101 to 104 only raid the settlement
            else if (strongestAttackerEmpire.getId() == 101 || strongestAttackerEmpire.getId() == 102 || strongestAttackerEmpire.getId() == 103 || strongestAttackerEmpire.getId() == 104) {
                // plunder a share of the treasury relative to the settlement's population
                int plunderInt = (int)(((double)SettlementMethods.getTotalPopulation(settlement) / (double)(settlementEmpire.getMemory().getTurnStartPopulation() * 2.0))
                        * (double)settlementEmpire.getGold());
                // The death toll is summed over all population groups for the log and the reports.
                int civilianDeathToll = 0;

                // empires 103 and 104 do not pillage gold
                if (plunderInt <= 0 || strongestAttackerEmpire.getId() == 103 || strongestAttackerEmpire.getId() == 104) {
                    // A non-positive share, as happens with a negative treasury, is set to 0 so
                    // the owner never gains gold from a raid.
                    plunderInt = 0;
                }

                // The settlement stays with its owner in this branch; only gold, population and
                // loyalty change.
                strongestAttackerEmpire.setGold(strongestAttackerEmpire.getGold() + plunderInt);
                settlementEmpire.setGold(settlementEmpire.getGold() - plunderInt);

                // Each population group loses a share sized by the raider's id, and its loyalty is
                // adjusted by the same call with 105 and -10 for every raider.
                for (Population pop : settlement.getPopulations()) {
                    // 6-10% of the population is killed
                    if (strongestAttackerEmpire.getId() == 101) {
                        // nextInt(5) gives 0 to 4, so the rate is 6 to 10 percent; 1000 people and
                        // a roll of 2 give 8 percent, or 80 deaths, truncated down.
                        int deaths = (int)((rand.nextInt(5) + 5.0 + 1.0) / 100.0 * (double)pop.getPopulation());
                        civilianDeathToll = civilianDeathToll + deaths;

                        pop.setPopulation(pop.getPopulation() - deaths);
                        LoyaltyMethods.setPopulationLoyalty(pop, 105, -10);
                    }
                    // 6-10% of the population is killed
                    else if (strongestAttackerEmpire.getId() == 102) {
                        // Empire 102 uses the same 6 to 10 percent rate as empire 101.
                        int deaths = (int)((rand.nextInt(5) + 5.0 + 1.0) / 100.0 * (double)pop.getPopulation());
                        civilianDeathToll = civilianDeathToll + deaths;

                        pop.setPopulation(pop.getPopulation() - deaths);
                        LoyaltyMethods.setPopulationLoyalty(pop, 105, -10);
                    }
                    // 11-20% of the population is killed
                    else if (strongestAttackerEmpire.getId() == 103) {
                        // nextInt(10) + 11 gives 11 to 20 percent; 1000 people and a roll of 9
                        // give 200 deaths.
                        int deaths = (int)((rand.nextInt(10) + 10.0 + 1.0) / 100.0 * (double)pop.getPopulation());
                        civilianDeathToll = civilianDeathToll + deaths;

                        pop.setPopulation(pop.getPopulation() - deaths);
                        LoyaltyMethods.setPopulationLoyalty(pop, 105, -10);
                    }
                    // 21-30% of the population is killed
                    else if (strongestAttackerEmpire.getId() == 104) {
                        // nextInt(10) + 21 gives 21 to 30 percent; 1000 people and a roll of 0
                        // give 210 deaths.
                        int deaths = (int)((rand.nextInt(10) + 20.0 + 1.0) / 100.0 * (double)pop.getPopulation());
                        civilianDeathToll = civilianDeathToll + deaths;

                        pop.setPopulation(pop.getPopulation() - deaths);
                        LoyaltyMethods.setPopulationLoyalty(pop, 105, -10);
                    }
                }

                // With no deaths, the text falls back to reportCapital, which is still empty at
                // this point.
                if (civilianDeathToll > 0) {
                    reportPop = String.format("%d civilians were killed in the raid.", civilianDeathToll);
                }
                else {
                    reportPop = reportCapital;
                }

                LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d, id: %d), controlled by %s (%d), is pillaged by %s (%d). It lie on level %d " +
                                "at sector %s. %d civilians were killed and %d gold were pillaged.<br><br>%s", CombatData.startConquest, settlement.getType(), settlement.getName(),
                        settlement.getUniqueId(), settlement.getId(), settlementEmpire.getName(),
                        settlementEmpire.getId(), strongestAttackerEmpire.getName(), strongestAttackerEmpire.getId(), level, sector, civilianDeathToll, plunderInt, CombatData.endConquest));

                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, true);
                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, true);

                // set reports' text regarding plunder and pop deaths
                attackerReport.setPlunderedGold(plunderInt);
                // Only the raid reports carry the flags false, true, and they get the gold and
                // casualty texts but no leader, building or fleet text.
                targetReport.setPlunderedGold(plunderInt);
                attackerReport.setReportPopulation(reportPop);
                targetReport.setReportPopulation(reportPop);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);
            }
            // if it's a normal empire then this settlement can be captured and looted
            else {
                // In a looting capture, ownership and id move to the attacker, and then memory
                // maps, population, fleets, gold, leaders and buildings are changed in that order.
                // All of it feeds a single log line and two reports, and the old id is saved first
                // for the log.
                int settlementId = settlement.getId();
                // transfer settlement ownership
                // remove settlement from original owner's settlements list
                settlementEmpire.getSettlements().remove(settlement);
                // add this settlement to new owner's settlements
                strongestAttackerEmpire.getSettlements().add(settlement);
                // re-assign a new ID
                settlement.setId(EmpireMethods.getNewSettlementId(strongestAttackerEmpire));
                // change settlement's owner and reset production items
                settlement.setEmpireId(strongestAttackerEmpire.getId());
                SettlementMethods.clearAllProductionItems(settlement);
                // disable autobuild for the captured settlement
                settlement.setAutoBuild(false);

                // update settlement's memories for the defender empire
                MemoryLocation ml = settlementEmpire.getMemory().getMemoryMaps().get(level).get(sector);
                // Each empire's remembered settlement at this level and sector is pointed at the
                // new owner, so both memories agree with the move. The lookup expects a memory
                // entry holding a settlement there.
                ml.getSettlement().setEmpireId(strongestAttackerEmpire.getId());

                // update settlement's memories for the attacker empire
                ml = strongestAttackerEmpire.getMemory().getMemoryMaps().get(level).get(sector);
                ml.getSettlement().setEmpireId(strongestAttackerEmpire.getId());

                int civilianDeathToll = 0;

                for (Population pop : settlement.getPopulations()) {
                    // Every group is reset to tax level 1 with starvation and inquisition switched
                    // off before its losses are applied.
                    pop.setTaxLevel(1);
                    pop.setStarve(false);
                    pop.setInquisition(false);
                    // nextInt(10) + 6 gives a loss of 6 to 15 percent; 2000 people and a roll of 4
                    // give 10 percent, or 200 deaths.
                    int deaths = (int)((rand.nextInt(10) + 5.0 + 1.0) / 100.0 * (double)pop.getPopulation());
                    civilianDeathToll = civilianDeathToll + deaths;

                    pop.setPopulation(pop.getPopulation() - deaths);

                    // lower the populations' loyalty
                    if (settlement.getTypeInt() == 4) {
                        // Both type cases make the same call with 106 and -50. The type still has
                        // its pre-capture value here, because it is switched to 3 only further
                        // down.
                        LoyaltyMethods.setPopulationLoyalty(pop, 106, -50);
                    }
                    else {
                        LoyaltyMethods.setPopulationLoyalty(pop, 106, -50);
                    }

                    // if it's back to the original owner clear the loyalty
                    if (strongestAttackerEmpire.getId() == settlement.getOriginalOwner()) {
                        // Clearing runs after the reduction above, so a settlement returned to its
                        // original owner ends with cleared loyalty rather than lowered loyalty.
                        LoyaltyMethods.clearPopulationLoyalty(pop);
                    }
                }

                if (civilianDeathToll > 0) {
                    reportPop = String.format("%d civilians were killed in the attack.", civilianDeathToll);
                }
                else {
                    reportPop = reportCapital;
                }

                // destroy the defender's fleets at the settlement's sector and level
                List<Fleet> fleetsToRemove = new ArrayList<Fleet>();
                String reportFleets = "";
                destroyedFleets = "";
                int fleetCount = 1;

                for (Fleet fleet : settlementEmpire.getFleets()) {
                    if (fleet.getSector().equals(settlement.getSector()) && fleet.getLevel() == settlement.getLevel()) {
                        // fleetCount starts at 1 and only marks the first fleet, which opens both
                        // texts with their headings.
                        if (fleetCount == 1) {
                            destroyedFleets = "<br><br>The following fleets has been destroyed:<br>" + fleet.getName() + " ("
                                    + fleet.getId() + ") with " + fleet.getSquadrons().size() + " squadrons.";
                            reportFleets = String.format("The following fleets has been torched in the harbour: %s (ships: %d)",
                                    fleet.getName(), FleetMethods.getTotalShips(fleet));
                        }
                        else {
                            destroyedFleets = destroyedFleets + "<br>" + fleet.getName() + " (" + fleet.getId() + ") with "
                                    + fleet.getSquadrons().size() + " squadrons.";
                            reportFleets = reportFleets + String.format(", %s (ships: %d)", fleet.getName(),
                                    FleetMethods.getTotalShips(fleet));
                        }
                        fleetsToRemove.add(fleet);
                        fleetCount++;
                    }
                }

                // The closing period is added only if at least one fleet was listed; with no
                // fleets, reportShips stays empty.
                reportShips = fleetCount > 1 ? reportFleets + "." : reportFleets;

                for (Fleet fleet : fleetsToRemove) {
                    settlementEmpire.getFleets().remove(fleet);
                }

                // loot a share of the treasury relative to the settlement's population
                int plunderInt = (int)(((double)SettlementMethods.getTotalPopulation(settlement) / (double)(settlementEmpire.getMemory().getTurnStartPopulation() * 2.0))
                        * (double)settlementEmpire.getGold());

                // The share uses the same rule as the raid, but it is computed after this attack's
                // deaths, so the reduced population counts; 3000 people against 40000 at turn
                // start with 8000 gold gives 3000 / 80000 × 8000 = 300 gold.
                if (plunderInt <= 0) {
                    plunderInt = 0;
                }

                strongestAttackerEmpire.setGold(strongestAttackerEmpire.getGold() + plunderInt);
                settlementEmpire.setGold(settlementEmpire.getGold() - plunderInt);

                // kill leaders
                if (settlement.hasLeaders()) {
                    // Leaders are cleared only after leaderText and reportLeader have already
                    // named them.
                    settlement.getLeaders().clear();
                }

                // sack buildings
                Map<String, Integer> sackedBuildingsHashMap = new HashMap<String, Integer>();
                // Emptied buildings are removed after the loop, so the building list is not
                // changed while it is being iterated.
                List<Building> buildingsToClear = new ArrayList<Building>();
                if (settlement.hasBuildings()) {
                    for (Building b : settlement.getBuildings()) {
                        // if it's a surface gate leave it alone
                        if (b.getData().name.equals("Surface Gate")) {
                            continue;
                        }

                        // A name containing Palace in either case loses exactly one unit.
                        if (b.getData().name.contains("Palace") || b.getData().name.contains("palace")) {
                            b.decreaseNumber();
                            sackedBuildingsHashMap.put(b.getData().name, 1);

                            // A building whose count drops to 0 or below is queued for removal,
                            // which keeps the buildings list free of empty entries.
                            if (b.getNumber() <= 0) {
                                buildingsToClear.add(b);
                            }
                        }
                        // trees always lose exactly one
                        else if (b.getData().name.contains("Tree")) {
                            b.decreaseNumber();
                            sackedBuildingsHashMap.put(b.getData().name, 1);

                            if (b.getNumber() <= 0) {
                                buildingsToClear.add(b);
                            }
                        }
                        else {
                            // The unit count is read once, so the loop makes one roll per unit
                            // held before sacking even as decreaseNumber lowers the count. Each
                            // roll sacks with chance 0.5, since Math.random is in [0, 1); 4 units
                            // lose 2 on average and may lose all 4.
                            int number = b.getNumber();

                            for (int i = 1; i <= number; i++) {
                                double sackChance = 0.5;

                                if (sackChance >= Math.random()) {
                                    b.decreaseNumber();

                                    if (sackedBuildingsHashMap.containsKey(b.getData().name)) {
                                        sackedBuildingsHashMap.put(b.getData().name, sackedBuildingsHashMap.get(b.getData().name) + 1);
                                    }
                                    else {
                                        sackedBuildingsHashMap.put(b.getData().name, 1);
                                    }
                                }
                            }

                            if (b.getNumber() <= 0) {
                                buildingsToClear.add(b);
                            }
                        }
                    }
                }

                // clear any building that has 0 or less level
                for (Building building : buildingsToClear) {
                    settlement.getBuildings().remove(building);
                }

                // update what needs to be reported
                if (sackedBuildingsHashMap.size() == 0) {
                    sackedBuildings = " No buildings were sacked during the attack";
                }
                else {
                    sackedBuildings = "";
                    // count only marks the first entry so that later ones get a comma. HashMap
                    // iteration order makes the order of listed buildings unpredictable.
                    int count = 0;

                    for (Map.Entry<String, Integer> entry : sackedBuildingsHashMap.entrySet()) {
                        if (count == 0) {
                            sackedBuildings = sackedBuildings + String.format("%d %s", entry.getValue(), entry.getKey());
                            count++;
                        }
                        else {
                            sackedBuildings = sackedBuildings + String.format(", %d %s", entry.getValue(), entry.getKey());
                        }
                    }

                    sackedBuildings = "Some buildings were sacked during the attack: " + sackedBuildings;
                }

                // If sackedBuildings is not empty, add the ! mark
                if (sackedBuildings.length() != 0) {
                    // Both branches above leave non-empty text, so the mark is appended each time.
                    sackedBuildings = sackedBuildings + "!";
                }

                // if the capital is conquered, the empire loses its capital
                if (settlement.getTypeInt() == 4) {
                    // Type 4 is rewritten to 3 only after the population and loyalty steps, so
                    // those steps still saw type 4. reportCapital is set here, after reportPop
                    // already took its empty value.
                    settlement.setTypeInt(3);
                    reportCapital = String.format(" The %s empire has lost its capital!", settlementEmpire.getName());
                }

                // The optional texts are inserted as they are, in the order casualties, sacking,
                // capital, leaders, fleets; each brings its own spacing or breaks, or is empty.
                LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d, old Id %d, new Id %d), previously controlled by %s (%d), is captured by %s (%d). " +
                                "It lie on level %d at sector %s. %d gold is pillaged in the attack.%s%s%s%s%s<br><br>%s",
                        CombatData.startConquest, settlement.getType(), settlement.getName(), settlement.getUniqueId(), settlementId, settlement.getId(), settlementEmpire.getName(),
                        settlementEmpire.getId(), strongestAttackerEmpire.getName(), strongestAttackerEmpire.getId(), level, sector, plunderInt, reportPop, sackedBuildings,
                        reportCapital, leaderText, destroyedFleets, CombatData.endConquest));

                // create target report
                ReportConquest targetReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, false);
                // create attacker report
                ReportConquest attackerReport = new ReportConquest("ReportConquest", sector, level, settlement.getUniqueId(), strongestAttackerEmpire.getId(),
                        strongestAttackerEmpire.getName(), settlementEmpire.getId(), settlementEmpire.getName(),
                        MemoryMethods.convertSettlement(settlement), false, false);

                // set reports' text regarding sacked buildings, conquered capital, removed leaders, plunder, pop deaths and destroyed fleets
                targetReport.setPlunderedGold(plunderInt);
                // Both looting reports receive the same gold amount, the same five texts and the
                // flags false, false, and the owner's report is filed before the attacker's.
                attackerReport.setPlunderedGold(plunderInt);
                targetReport.setReportLeaders(reportLeader);
                attackerReport.setReportLeaders(reportLeader);
                targetReport.setSackedBuildings(sackedBuildings);
                attackerReport.setSackedBuildings(sackedBuildings);
                targetReport.setReportCapital(reportCapital);
                attackerReport.setReportCapital(reportCapital);
                targetReport.setReportPopulation(reportPop);
                attackerReport.setReportPopulation(reportPop);
                targetReport.setReportShips(reportShips);
                attackerReport.setReportShips(reportShips);

                // add process report
                EmpireMethods.addProcessReport(settlementEmpire, targetReport);
                EmpireMethods.addProcessReport(strongestAttackerEmpire, attackerReport);
            }
        }

        // The type 12 destroy branch, the raid branch and the looting branch have no return of
        // their own and reach true here.
        return true;
    }

}
