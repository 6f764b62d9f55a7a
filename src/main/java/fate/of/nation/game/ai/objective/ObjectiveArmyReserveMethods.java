/*
 * Static routines that run the AI's army reserve objectives and let other planners take troops
 * from them. process handles one reserve. It moves or dissolves the reserve when another empire
 * holds its staging settlement. It then queues either a refill project for armies at the staging
 * point or a move task for armies away from it. The claim methods scan the AI's reserve objectives
 * and pull matching companies out of reserve armies on the same landmass as a target, handing over
 * whole armies or splitting off new ones that join the empire. The remaining helpers find the
 * nearest reserve on a level, or count or test for a company type held in reserves.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveArmyReserveMethods {

    /**
     * The staging check runs before the army loop, so armies are sent to a new staging sector in
     * the same call. When the objective is dissolved, its army list has already been replaced by
     * an empty one, so the loop does nothing.
     */
    public static void process(World world, Data data, AI ai, ObjectiveArmyReserve o) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveArmyReserve (%d)</b>", o.getId()));

        int armies = o.getArmies().size();
        int companies = 0;
        int strength = 0;
        for (Army a : o.getArmies()) {
            companies += ArmyMethods.getCompanyCount(a);
            strength += ArmyMethods.getTotalStrength(a);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Reserve located at sector %s level %d.", o.getStagingSector(), o.getStagingLevel()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Armies: %d, Companies: %d, Soldiers: %d.", armies, companies, strength));

        // Maps are looked up by level, then by sector; when loc is null the reserve keeps its
        // staging point.
        Location loc = world.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());

        // Only a settlement held under another empire id triggers a move; a location without a
        // settlement leaves the staging point as it is.
        if (loc != null && loc.hasSettlement() && loc.getSettlement().getEmpireId() != ai.getEmpire().getId()) {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement at staging sectors has been lost to empire id: %d.", loc.getSettlement().getEmpireId()));

            //find another staging settlement on the same level - prefer non-outposts without a reserve, then larger settlements
            Settlement staging = null;
            // A candidate must be on the staging level, must not be an outpost and must not
            // already be the staging point of a reserve. Among candidates the highest total
            // population wins, and on equal population the earlier settlement in the empire's list
            // stays. Example: populations 300, 500, 500 pick the first 500.
            for (Settlement s : ai.getEmpire().getSettlements()) {
                if (s.getLevel() == o.getStagingLevel() &&
                        !SettlementMethods.isOutpost(s) &&
                        !MilitaryMethods.hasObjectiveArmyReserve(ai, s.getSector(), s.getLevel()) &&
                        (staging == null ||
                                !MilitaryMethods.hasObjectiveArmyReserve(ai, s.getSector(), s.getLevel()) &&
                                SettlementMethods.getTotalPopulation(s) > SettlementMethods.getTotalPopulation(staging))) {
                    staging = s;
                }
            }
            //set new staging sector/level for ObjectiveArmyReserves
            if (staging != null) {
                //update staging sector/level and wait for the armies to gather
                o.setStagingSector(staging.getSector());
                // Only the staging point changes here; the loop below sends the armies toward it
                // in this same call.
                o.setStagingLevel(staging.getLevel());
                LogWriter.outputAI(ai.getEmpire(), String.format("Staging sector is changed to %s %s (%d) located at sector %s level %d.", staging.getType(), staging.getName(), staging.getUniqueId(), staging.getSector(), staging.getLevel()));
            } else {
                //no suitable settlements - find other objective and transfer everything there; and dissolve this objective
                ObjectiveArmyReserve other = findClosestObjectiveArmyReserve(ai, o);
                // other is the nearest different reserve on the same level. When there is none,
                // the armies, fleets and settlement AIs are still cleared below, so they leave
                // this objective without joining another.
                if (other != null) {
                    //add all armies to closest army reserve
                    other.getArmies().addAll(o.getArmies());
                    other.getFleets().addAll(o.getFleets());
                    other.getSettlementAIs().addAll(o.getSettlementAIs());
                    LogWriter.outputAI(ai.getEmpire(), String.format("All resources has been transferred to ObjectiveArmyReserve with id %d.", other.getId()));
                }
                // The lists are emptied after the transfer, so each army ends up in one objective
                // only.
                o.setArmies(new ArrayList<>());
                o.setFleets(new ArrayList<>());
                o.setSettlementAIs(new ArrayList<>());
                o.setCompleted(true);

                LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
            }

        }

        // After a dissolve this list is empty and the loop is skipped.
        for (Army a : o.getArmies()) {

            // This reads as (at the staging sector and level) or (no companies). An army without
            // companies takes the first branch wherever it stands, so it is never sent moving and
            // can get a refill project at its current sector.
            if (a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel() || a.getCompanies().isEmpty()) {
                //army is at staging sector or has no companies

                if (!ArmyMethods.isFullStrength(a) && !a.hasProject()) {
                    //project type 5 refills the army's companies
                    a.setProject(new Project(5, a.getSector(), a.getLevel(), -1));
                    LogWriter.outputAI(ai.getEmpire(), String.format("Reserve army (%d) with %d companies tries to replace lost soldiers.", a.getId(), a.getCompanies().size()));
                }

            } else {
                //army is traveling

                Task t = new Task(0, o.getId(), a, null, null);
                // The task carries the objective id and targets the staging point with aggression
                // off. A new task is queued on every call while the army is away, since nothing
                // here tracks earlier orders.
                t.setTargetSector(o.getStagingSector());
                t.setTargetLevel(o.getStagingLevel());
                t.setAggressive(false);
                ai.getTasks().add(t);
                LogWriter.outputAI(ai.getEmpire(), String.format("Reserve army (%d) with %d companies ordered to move toward staging sector %s level %d.", a.getId(), a.getCompanies().size(), o.getStagingSector(), o.getStagingLevel()));
            }
        }
    }

    /**
     * Companies are taken greedily from every reserve and disband-reserve objective, in list
     * order. The need counters are local, so they go down across armies and objectives. Each
     * company is counted once, against the first need in the chain that it fits. The same
     * claimedArmies list is filled and returned.
     */
    public static List<Army> claimArmiesFromArmyReserve(AI ai, World world, Data data, List<Army> claimedArmies, Sector sector, int level, int companiesNeeded, int cavCompaniesNeeded, int trebCompaniesNeeded, int regCompaniesNeeded, int infCompaniesNeeded, int siegeCompaniesNeeded) {

        for (Objective o : ai.getObjectives()) {
            if (!(o instanceof ObjectiveArmyReserve) && !(o instanceof ObjectiveDisbandArmyReserve)) {
                continue;
            }
            // Armies handed over whole are collected here and removed after the loop, so
            // o.getArmies() is not changed while it is being walked.
            List<Army> armiesToRemove = new ArrayList<Army>();

            for (Army a : o.getArmies()) {
                // Only armies on the same landmass as the target sector and level are considered;
                // other armies keep all their companies.
                if (!ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, sector, level, a.getSector(), a.getLevel())) {
                    continue;
                }

                List<Company> transferCompanies = new ArrayList<Company>();
                for (Company c : a.getCompanies()) {

                    // Zero-strength companies are never claimed. The checks run in this order, so
                    // a type 3 company first fills trebCompaniesNeeded and only counts toward
                    // cavCompaniesNeeded once that is zero. Example: with both needs at 1, two
                    // type 3 companies go one to each.
                    if (c.getStrength() >0 && trebCompaniesNeeded > 0 && (c.getData().companyType == 3 || c.getData().companyType == 5)) {
                        transferCompanies.add(c);
                        trebCompaniesNeeded--;
                    } else if (c.getStrength() >0 && cavCompaniesNeeded > 0 && (c.getData().companyType == 3 || c.getData().companyType == 4)) {
                        transferCompanies.add(c);
                        cavCompaniesNeeded--;
                    } else if (c.getStrength() >0 && companiesNeeded > 0 && c.getData().companyType == 7) {
                        transferCompanies.add(c);
                        companiesNeeded--;
                    } else if (c.getStrength() >0 && regCompaniesNeeded > 0 && c.getData().companyType == 6) {
                        transferCompanies.add(c);
                        regCompaniesNeeded--;
                    } else if (c.getStrength() >0 && infCompaniesNeeded > 0 && c.getData().companyType == 0) {
                        transferCompanies.add(c);
                        infCompaniesNeeded--;
                    } else if (c.getStrength() >0 && siegeCompaniesNeeded > 0 && c.getData().companyType == 1) {
                        transferCompanies.add(c);
                        siegeCompaniesNeeded--;
                    }
                }

                //claim whole army
                if (!transferCompanies.isEmpty() && transferCompanies.size() == ArmyMethods.getCompanyCount(a)) {
                    // When every company the army holds was taken, the army itself is handed over
                    // with its own id and dropped from the objective.
                    armiesToRemove.add(a);
                    claimedArmies.add(a);
                    //create split army - leave reserve alone and send this temp army
                } else if (transferCompanies.size() > 0) {
                    // Otherwise a new empire army is built at the source army's sector and level,
                    // with the source army's move points and the current turn. It receives the
                    // claimed companies and joins the empire's army list. The source army stays in
                    // the reserve with the rest of its companies.
                    Army newArmy = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), "Claimed reserve army", a.getSector(), a.getLevel(), a.getMovePoints(), "", world.getTurn(), true);

                    //add items to new army
                    newArmy.setCompanies(transferCompanies);
                    ai.getEmpire().getArmies().add(newArmy);
                    claimedArmies.add(newArmy);

                    //remove claimed resources from transferee army
                    for (Company c : transferCompanies) {
                        // Companies leave the source army only after the scan over its company
                        // list has finished.
                        a.getCompanies().remove(c);
                    }
                }
            } //every army

            //remove claimed armies from objective
            for (Army a : armiesToRemove) {
                o.getArmies().remove(a);
            }
        }
        return claimedArmies;
    }

    /**
     * Works like claimArmiesFromArmyReserve but uses a strength budget. Only reserve objectives
     * are searched, not disband ones, and armies beyond maxRange from the target sector are also
     * skipped. Companies are taken without a strength check while the budget stays positive, and
     * each one lowers the budget by its calculated strength, so the last one taken can push it
     * below zero. Example: a budget of 100 and companies worth 60, 60, 60 takes two and leaves
     * -20.
     */
    public static List<Army> claimDefendArmiesFromArmyReserve(AI ai, World world, Data data, List<Army> claimedArmies, Sector sector, int level, int defendBudget, int maxRange) {

        for (Objective o : ai.getObjectives()) {
            if (!(o instanceof ObjectiveArmyReserve)) {
                continue;
            }

            List<Army> armiesToRemove = new ArrayList<Army>();

            for (Army a : o.getArmies()) {

                if (!ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, sector, level, a.getSector(), a.getLevel()) ||
                        MapMethods.calculateRange(sector, a.getSector()) > maxRange) {
                    continue;
                }

                List<Company> transferCompanies = new ArrayList<Company>();
                for (Company c : a.getCompanies()) {

                    // Only types 3, 4, 5, 6 and 7 are taken; types 0 and 1 match no branch and
                    // stay in the reserve.
                    if (defendBudget > 0 && (c.getData().companyType == 3 || c.getData().companyType == 5)) {
                        transferCompanies.add(c);
                        defendBudget -= AIMethods.calculateCompanyStrength(c, data, false);
                    } else if (defendBudget > 0 && c.getData().companyType == 4) {
                        transferCompanies.add(c);
                        defendBudget -= AIMethods.calculateCompanyStrength(c, data, false);
                    } else if (defendBudget > 0 && c.getData().companyType == 7) {
                        transferCompanies.add(c);
                        defendBudget -= AIMethods.calculateCompanyStrength(c, data, false);
                    } else if (defendBudget > 0 && c.getData().companyType == 6) {
                        transferCompanies.add(c);
                        defendBudget -= AIMethods.calculateCompanyStrength(c, data, false);
                    }
                }

                //claim whole army
                if (!transferCompanies.isEmpty() && transferCompanies.size() == ArmyMethods.getCompanyCount(a)) {
                    armiesToRemove.add(a);
                    claimedArmies.add(a);
                    //create split army - leave reserve alone and send this temp army
                } else if (transferCompanies.size() > 0) {
                    // The split follows the same steps as in claimArmiesFromArmyReserve, and the
                    // budget keeps falling across later armies and objectives.
                    Army newArmy = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), "Conquest army", a.getSector(), a.getLevel(), a.getMovePoints(), "", world.getTurn(), true);

                    //add items to new army
                    newArmy.setCompanies(transferCompanies);
                    ai.getEmpire().getArmies().add(newArmy);
                    claimedArmies.add(newArmy);

                    //remove claimed resources from transferee army
                    for (Company c : transferCompanies) {
                        a.getCompanies().remove(c);
                    }
                }
            } //every army

            //remove claimed armies from objective
            for (Army a : armiesToRemove) {
                o.getArmies().remove(a);
            }
        }
        return claimedArmies;
    }

    /**
     * Returns the reserve on the army's level whose staging sector is nearest the army, or null if
     * no reserve shares that level. On equal range the reserve listed first is kept.
     */
    public static ObjectiveArmyReserve findClosestObjectiveArmyReserve(AI ai, Army a) {
        ObjectiveArmyReserve closest = null;
        for (Objective o : ai.getObjectives()) {

            if (!(o instanceof ObjectiveArmyReserve)) {
                continue;
            }

            if (o.getStagingLevel() == a.getLevel()) {
                //same level
                if (closest == null) {
                    //no reserve currently picked - can be first valid one
                    closest = (ObjectiveArmyReserve) o;
                } else if (closest.getStagingLevel() == a.getLevel() && MapMethods.calculateRange(o.getStagingSector(), a.getSector()) < MapMethods.calculateRange(closest.getStagingSector(), a.getSector())) {
                    //closer than currently found - update
                    closest = (ObjectiveArmyReserve) o;
                }
            }

        }
        return closest;
    }

    /**
     * Same search, measured from this reserve's staging sector and skipping the reserve itself by
     * id. A reserve that is alone on its level gets null, and process then dissolves it without a
     * transfer.
     */
    private static ObjectiveArmyReserve findClosestObjectiveArmyReserve(AI ai, ObjectiveArmyReserve a) {
        ObjectiveArmyReserve closest = null;
        for (Objective o : ai.getObjectives()) {

            if (!(o instanceof ObjectiveArmyReserve)) {
                continue;
            }

            if (o.getStagingLevel() == a.getStagingLevel() && o.getId() != a.getId()) {
                //same level - exclude itself
                if (closest == null) {
                    //no reserve currently picked - can be first valid one
                    closest = (ObjectiveArmyReserve) o;
                } else if (closest.getStagingLevel() == a.getStagingLevel() && o.getId() != a.getId() && MapMethods.calculateRange(o.getStagingSector(), a.getStagingSector()) < MapMethods.calculateRange(closest.getStagingSector(), a.getStagingSector())) {
                    //closer than currently found - update
                    closest = (ObjectiveArmyReserve) o;
                }
            }

        }
        return closest;
    }

    /**
     * Returns true at the first matching company in any reserve army on the same landmass as the
     * given sector. Company strength is not checked, so a zero-strength company still counts.
     */
    public static boolean hasCompanyTypeInArmyReserve(AI ai, World world, Data data, Sector sector, int level, int type) {
        for (Objective o : ai.getObjectives()) {
            if (!(o instanceof ObjectiveArmyReserve)) {
                continue;
            }

            for (Army a : o.getArmies()) {
                if (!ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, sector, level, a.getSector(), a.getLevel())) {
                    continue;
                }

                for (Company c : a.getCompanies()) {
                    if (c.getData().companyType == type) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Counts matching companies in every objective in the list, whatever its class, so the caller
     * decides which objectives take part. Zero-strength companies are counted too.
     */
    public static int numberOfCompanyTypeInArmyReserve(List<Objective> objectives, int type) {
        int num = 0;
        for (Objective o : objectives) {

            for (Army a : o.getArmies()) {
                for (Company c : a.getCompanies()) {
                    if (c.getData().companyType == type) {
                        num++;
                    }
                }
            }
        }
        return num;
    }

    public static void releaseResources(World world, Data data, AI ai, ObjectiveArmyReserve o) {
    }
}
