/*
 * Runs the AI's financial advisor each turn and answers its spending questions. update reads the
 * empire report into the shared Financial object and splits wages into military and civilian
 * categories. It logs them, and when both treasury and balance are negative it calls
 * downsizeMilitary and queues research requests. The afford methods take this turn's balance as
 * gold minus turnStartGold from that same object, so they give current answers only after update
 * has run. affordNewCompany, affordNewLeader and affordNewScout test the empire's live gold, while
 * the others test the advisor's gold snapshot.
 */
package fate.of.nation.game.ai.advisors;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveBuildReserve;
import fate.of.nation.game.ai.objective.ObjectiveConquest;
import fate.of.nation.game.ai.objective.ObjectiveDefend;
import fate.of.nation.game.ai.objective.ObjectiveDisbandArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveGarrison;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.objective.ObjectiveRaid;
import fate.of.nation.game.ai.objective.ObjectiveSettle;
import fate.of.nation.game.ai.objective.ObjectiveStandingArmy;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.ReportUpdateEmpire;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class FinancialMethods {
    /**
     * Corruption level at or above this makes update request a "Development" technology, unless
     * the empire already has LO03.
     */
    private static final int maximumWantedCorruption = 10;

    //requires that we can afford building new military
    //based upon current gold and balance
    public static boolean affordNewCompany(AI ai, Data data, int companyType) {
        Financial finance = ai.getFinancialAdvisor();
        // Balance comes from the advisor's snapshot, but gold on the next line is the empire's
        // current treasury, which may have moved since update ran.
        int balance = finance.getGold() - finance.getTurnStartGold();
        int gold = ai.getEmpire().getGold();

        int knownCompany = -1;
        // Types 1 to 9 each map to one id from the military advisor; any other value keeps -1, so
        // the loop matches nothing and the race's Militia is used.
        if (companyType == 1) {
            knownCompany = ai.getMilitaryAdvisor().getMelee_AttackId();
        } else if (companyType == 2) {
            knownCompany = ai.getMilitaryAdvisor().getMelee_DefendId();
        } else if (companyType == 3) {
            knownCompany = ai.getMilitaryAdvisor().getArchersId();
        } else if (companyType == 4) {
            knownCompany = ai.getMilitaryAdvisor().getCavalryId();
        } else if (companyType == 5) {
            knownCompany = ai.getMilitaryAdvisor().getFlyingId();
        } else if (companyType == 6) {
            knownCompany = ai.getMilitaryAdvisor().getUnlivingId();
        } else if (companyType == 7) {
            knownCompany = ai.getMilitaryAdvisor().getMelee_GarrisonId();
        } else if (companyType == 8) {
            knownCompany = ai.getMilitaryAdvisor().getMelee_SkirmishId();
        } else if (companyType == 9) {
            knownCompany = ai.getMilitaryAdvisor().getUnlivingId2();
        }

        CompanyData companyData = null;

        //if we have this company avaliable we use it's cost in our gold balance test
        for (CompanyData company : ai.getEmpire().getMemory().getCompanyData()) {
            if (knownCompany > -1) {
                if (company.id == knownCompany) {
                    companyData = company;
                }
            }
        }
        //use a default company instead
        if (companyData == null) {
            // Lookup key is the race name, a comma, then the company type name.
            companyData = (CompanyData) data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + "," + "Militia");
        }
        int cost = (int) (companyData.wages * 3.0); //three turns worth of wages
        int wagesCompany = companyData.wages;

        // Wages 100 give cost 300, so gold must be at least 360 and this turn's balance at least
        // 110.
        return (gold >= cost * 1.2 && balance >= wagesCompany * 1.1);
    }

    /**
     * settlement is used only for the governor title, where its type picks the wage multiplier;
     * for other titles it may be any value.
     */
    public static boolean affordNewLeader(AI ai, Data data, Settlement settlement, String title) {
        LeaderData leaderData = (LeaderData) data.getLeaderData().get(title);

        Financial finance = ai.getFinancialAdvisor();
        int balance = finance.getGold() - finance.getTurnStartGold();
        int gold = ai.getEmpire().getGold();
        // Title leaders[1] costs a fixed 10000, so gold needs at least 12000 and balance at least
        // 1.1 times the leader's wages.
        if (title.equals(WorldData.leaders[1])) {
            int cost = 10000;
            int wagesLeader = leaderData.wages;

            return (gold >= cost * 1.2 && balance >= wagesLeader * 1.1);
        } else if (title.equals(WorldData.leaders[3])) { //governor
            // Wages scale with settlement type: base wages 50 and a multiplier of 3 give 150, so
            // balance must reach 165 and gold 6000.
            int wagesLeader = leaderData.wages * LeaderMethods.governorWages[settlement.getTypeInt()];
            int cost = 5000;
            return (gold >= cost * 1.2 && balance >= wagesLeader * 1.1);
        } else {
            //no cost and no wages
            return (gold >= 0 && balance >= 0);
        }
    }

    //requires that we can afford building new scout
    //based upon current gold and balance
    public static boolean affordNewScout(AI ai, Data data, String type) {
        Financial finance = ai.getFinancialAdvisor();
        int balance = finance.getGold() - finance.getTurnStartGold();
        int gold = ai.getEmpire().getGold();

        CompanyData companyData = null;
        // Matches on the company type string rather than an id; the last match in memory wins,
        // else the race's Scout entry is used.
        for (CompanyData company : ai.getEmpire().getMemory().getCompanyData()) {
            if (company.type.equals(type)) {
                companyData = company;
            }
        }
        if (companyData == null) {
            companyData = (CompanyData) data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + "," + "Scout");
        }
        int cost = (int) (companyData.wages * 3.0); //three turns worth of wages
        int wagesScout = companyData.wages;

        return (gold >= cost * 1.2 && balance >= wagesScout * 1.1);
    }

    /**
     * Returns how many settler wage amounts fit into this turn's balance: balance 250 and wages
     * 100 give 2.
     */
    public static int affordObjectiveSettle(AI ai, Data data) {
        int numberOfArmies = 0;
        Financial finance = ai.getFinancialAdvisor();
        int balance = finance.getGold() - finance.getTurnStartGold();

        // An empty or negative treasury returns 0; a negative balance with positive gold still
        // divides, giving zero or a negative count (-250 / 100 is -2).
        if (finance.getGold() <= 0) {
            return 0;
        }

        CompanyData companyData = (CompanyData) data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + "," + "Settler");
        numberOfArmies = balance / companyData.wages;

        return numberOfArmies;
    }

    public static int affordObjectiveStandingArmy(AI ai, Data data) {
        int numberOfArmies = 0;
        Financial finance = ai.getFinancialAdvisor();
        int balance = finance.getGold() - finance.getTurnStartGold();
        CompanyData companyData;

        //select highest wage footmen company to use for standing army
        int knownCompanyWage = 0;
        companyData = null;
        // Chooses the footmen company with offensive at least defensive and the highest wages; the
        // strict comparison keeps the first of equal wages and never selects a zero-wage company.
        for (CompanyData company : ai.getEmpire().getMemory().getCompanyData()) {
            if (company.abilities.contains("Footmen") && company.offensive >= company.defensive) {
                if (company.wages > knownCompanyWage) {
                    companyData = company;
                    knownCompanyWage = company.wages;
                }
            }
        }
        if (companyData == null) {
            companyData = (CompanyData) data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + "," + "Militia");
        }

        // With wages 120, gold must exceed 360; then a balance of 500 yields 4 armies by integer
        // division.
        if (finance.getGold() <= 3.0 * companyData.wages) //require at least three turns buffer
        {
            return 0;
        }

        numberOfArmies = balance / companyData.wages;

        return numberOfArmies;
    }

    //drop units or buildings in order to reduce expenses
    public static void downsizeMilitary(World world, Data data, AI ai) {
        // Works on a local copy of the advisor's balance, adding back each cut's cost so the loops
        // below stop once it is no longer negative; the stored Financial values are not changed.
        int balance = ai.getFinancialAdvisor().getBalance();

        // Buildings are cut only when civilian wages exceed the non-military share of tax income:
        // factor 0.4 means a ratio above 0.6. With zero tax income the double division gives
        // Infinity (true) or, if civilian wages are also zero, NaN (false).
        if (((double) ai.getFinancialAdvisor().getTotalCivilianWages() / (double) ai.getFinancialAdvisor().getTaxIncome() > 1.0 - ai.getPersonality().getValueMaxMilitaryWagesFactor())) {
            for (Settlement settlement : ai.getEmpire().getSettlements()) {
                if (!SettlementMethods.isOutpost(settlement)) {
                    if (settlement.hasBuildings()) {
                        List<Building> removeList = new ArrayList<>();
                        for (Building building : settlement.getBuildings()) {
                            // Building types 80 and 20 are both checked, so one building of a type
                            // can lose at most one unit per call, and the estimate rises by its
                            // goldCost.
                            if (balance < 0 && building.getData().type == 80)
                            {
                                building.decreaseNumber();
                                balance += building.getData().goldCost;
                                LogWriter.outputAI(ai.getEmpire(), String.format("%s (%d) - Removed 1 %s. New estimated Balance: %d.",
                                        settlement.getName(), settlement.getUniqueId(), building.getData().name, balance));
                            }
                            if (balance < 0 && building.getData().type == 20)
                            {
                                building.decreaseNumber();
                                balance += building.getData().goldCost;
                                LogWriter.outputAI(ai.getEmpire(), String.format("%s (%d) - Removed 1 %s. New estimated Balance: %d.",
                                        settlement.getName(), settlement.getUniqueId(), building.getData().name, balance));
                            }
                            // Entries reaching zero are collected rather than removed here, since
                            // removing from the list while iterating over it would break the
                            // for-each loop.
                            if (building.getNumber() <= 0) {
                                removeList.add(building);
                            }
                        }
                        for (Building building : removeList) {
                            settlement.getBuildings().remove(building);
                        }
                    }
                }
            }
        }
        //armies in reserve
        for (Objective objective : ai.getObjectives()) {
            // Reserve armies go first and, unlike the later groups, this loop runs regardless of
            // balance, relying only on the inner check.
            if (objective instanceof ObjectiveArmyReserve) {
                for (Army army : objective.getArmies()) {
                    if (balance < 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army in objective %d.", objective.getId()));
                        balance += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                        BuildOrders.disband(world, data, ai.getEmpire(), army, null);
                    }
                }
            }
        }

        //raid armies
        if (balance < 0) {
            // Raid, conquest and defend armies with status 2 are cut together, in the order their
            // objectives appear in the list.
            for (Objective objective : ai.getObjectives()) {
                if (objective instanceof ObjectiveRaid) {
                    for (Army army : objective.getArmies()) {
                        if (balance < 0) {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army in objective %d.", objective.getId()));
                            balance += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                            BuildOrders.disband(world, data, ai.getEmpire(), army, null);
                        }
                    }
                } else //conquest armies
                    if (objective instanceof ObjectiveConquest) {
                        for (Army army : objective.getArmies()) {
                            if (balance < 0) {
                                LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army in objective %d.", objective.getId()));
                                balance += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                                BuildOrders.disband(world, data, ai.getEmpire(), army, null);
                            }
                        }
                    } else //defend armies with status 2
                        if (objective instanceof ObjectiveDefend) {
                            int defendStatus = ((ObjectiveDefend) objective).getStatus();

                            if (defendStatus == 2) {
                                for (Army army : objective.getArmies()) {
                                    if (balance < 0) {
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army in objective %d.", objective.getId()));
                                        balance += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                                        BuildOrders.disband(world, data, ai.getEmpire(), army, null);
                                    }
                                }
                            }
                        }
            }
        }

        //last resort: remaining defend armies are disbanded
        if (balance < 0) {
            // Defend armies with any status other than 2 are only disbanded if every earlier cut
            // still left the estimate negative.
            for (Objective objective : ai.getObjectives())
            {
                if (objective instanceof ObjectiveDefend) {
                    int defendStatus = ((ObjectiveDefend) objective).getStatus();

                    if (defendStatus != 2) {
                        for (Army army : objective.getArmies()) {
                            if (balance < 0) {
                                LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army in objective %d.", objective.getId()));
                                balance += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                                BuildOrders.disband(world, data, ai.getEmpire(), army, null);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void update(World world, Data data, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), "<br><b>Financial advisor:</b>");

        Empire empire = ai.getEmpire();
        Financial finance = ai.getFinancialAdvisor();

        // Treasury
        ReportUpdateEmpire update = empire.getReport().getEmpireUpdate();
        // Without a report every treasury figure is zeroed, so the afford checks see zero gold and
        // zero balance this turn.
        if (update != null) {
            finance.setTaxIncome(update.getTaxIncome());
            finance.setTurnStartGold(update.getTurnStartGold());
            finance.setGold(update.getGold());
            finance.setBalance(finance.getGold() - finance.getTurnStartGold());
            finance.setTotalArmyWages(update.getArmyWages());
            finance.setTotalFleetWages(update.getFleetWages());
            finance.setMaxMilitaryWages((int) (ai.getPersonality().getValueMaxMilitaryWagesFactor() * ai.getFinancialAdvisor().getTaxIncome()));

            finance.setRoads(update.getRoadCost());
        } else {
            finance.setTaxIncome(0);
            finance.setTurnStartGold(0);
            finance.setGold(0);
            finance.setBalance(0);
            finance.setTotalArmyWages(0);
            finance.setTotalFleetWages(0);
            finance.setMaxMilitaryWages(0);
            finance.setRoads(0);
        }


        // For example, gold 1000, tax income 300 and balance -50 give 700 - 50 = 650. A result at
        // or below zero becomes zero.
        finance.setMaxUpgradeCost(finance.getGold() - finance.getTaxIncome());
        if (finance.getBalance() < 0) {
            finance.setMaxUpgradeCost(finance.getMaxUpgradeCost() + finance.getBalance());
        }
        if (finance.getMaxUpgradeCost() <= 0) {
            finance.setMaxUpgradeCost(0);
        }

        //armies and wages
        int scoutWages = 0;
        int standingArmyWages = 0;
        // The scout test sits outside the claim test, so scouts count whether claimed or not; an
        // unclaimed scout that isCivilian does not flag also adds to standing army wages.
        for (Army army : ai.getEmpire().getArmies()) {
            if (!ObjectiveMethods.isArmyClaimed(ai, army)) {
                if (!ArmyMethods.isCivilian(army)) {
                    standingArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                }
            }
            if (ArmyMethods.isScout(army)) {
                scoutWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
            }
        }

        //garrison wages
        int garrisonWagesRaw = 0;
        for (SettlementAI gov : ai.getGovernors()) {
            if (gov.getGarrison() != null) {
                garrisonWagesRaw += ArmyMethods.calcArmyWages(ai.getEmpire(), gov.getGarrison());
            }
        }
        // Raw garrison wages of 400 give 300; the cast truncates any fraction.
        int garrisonWages = (int) (garrisonWagesRaw * 0.75);

        //outpost and buildings
        int outposts = 0;
        int buildings = 0;
        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            if (settlement.hasBuildings()) {
                for (Building building : settlement.getBuildings()) {
                    buildings += building.getNumber() * building.getData().goldCost;
                }
            }
            // Added for every settlement, whether or not it holds buildings.
            outposts += SettlementData.cost[settlement.getTypeInt()];
        }

        //objective armies
        int armyReserveWages = 0;
        int objectiveArmyWages = 0;
        int settlerWages = 0;
        // Reserve, build-reserve and disband-reserve armies add to both objectiveArmyWages and
        // armyReserveWages, so the reserve figure is a breakdown inside the objective total.
        // Settler armies count only as civilian, and raid objectives are not summed here.
        for (Objective objective : ai.getObjectives()) {
            //defend, conquest, garrison and standing army objectives
            if (objective instanceof ObjectiveDefend) {
                for (Army army : objective.getArmies()) {
                    objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                }
            } else if (objective instanceof ObjectiveConquest) {
                for (Army army : objective.getArmies()) {
                    objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                }
            } else if (objective instanceof ObjectiveGarrison) {
                for (Army army : objective.getArmies()) {
                    objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                }
            } else if (objective instanceof ObjectiveStandingArmy) {
                for (Army army : objective.getArmies()) {
                    objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                }
            } else //add up armies in reserve
                if (objective instanceof ObjectiveArmyReserve) {
                    for (Army army : objective.getArmies()) {
                        objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                        armyReserveWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                    }
                } else if (objective instanceof ObjectiveBuildReserve) {
                    for (Army army : objective.getArmies()) {
                        objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                        armyReserveWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                    }
                } else if (objective instanceof ObjectiveDisbandArmyReserve) {
                    for (Army army : objective.getArmies()) {
                        objectiveArmyWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                        armyReserveWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                    }
                } else //price of settler armies
                    if (objective instanceof ObjectiveSettle) {
                        for (Army army : objective.getArmies()) {
                            settlerWages += ArmyMethods.calcArmyWages(ai.getEmpire(), army);
                        }
                    }
        }

        finance.setArmyReserve(armyReserveWages);
        finance.setBuildings(buildings);
        finance.setGarrison(garrisonWages);
        finance.setObjectiveArmies(objectiveArmyWages);
        finance.setOutposts(outposts);
        finance.setScouts(scoutWages);
        finance.setSettlers(settlerWages);
        finance.setStandingArmy(standingArmyWages);
        // armyReserve is not added, since objectiveArmies already contains it.
        finance.setTotalMilitaryWages(finance.getGarrison()
                + finance.getObjectiveArmies() + finance.getOutposts()
                + finance.getScouts() + finance.getStandingArmy());

        finance.setTotalCivilianWages(finance.getBuildings() + finance.getSettlers() + finance.getRoads());

        LogWriter.outputAI(ai.getEmpire(), String.format("Treasury: %d gold (balance: %d gold)", finance.getGold(), finance.getBalance()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Tax income: %d gold", finance.getTaxIncome()));

        //log wages
        LogWriter.outputAI(ai.getEmpire(), String.format("<br><i>Military costs:</i>"));
        LogWriter.outputAI(ai.getEmpire(), String.format("Garrison wages; %d", finance.getGarrison()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Scout wages; %d", finance.getScouts()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Standing army wages; %d", finance.getStandingArmy()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Objective army wages; %d (in reserves: %d)", finance.getObjectiveArmies(), finance.getArmyReserve()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Outpost maintenance; %d", finance.getOutposts()));
        LogWriter.outputAI(ai.getEmpire(), String.format("<br>Maximum wanted military wages: %d, Total military wages; %d (%.2f of tax income)",
                finance.getMaxMilitaryWages(), finance.getTotalMilitaryWages(), (double) finance.getTotalMilitaryWages() / (double) finance.getTaxIncome()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Gold for upgrading obsolete companies; %d", finance.getMaxUpgradeCost()));
        LogWriter.outputAI(ai.getEmpire(), String.format("<br><i>Civilian costs:</i>"));
        LogWriter.outputAI(ai.getEmpire(), String.format("Building maintenance; %d", finance.getBuildings()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Settler army wages; %d", finance.getSettlers()));
        LogWriter.outputAI(ai.getEmpire(), String.format("Road costs; %d", finance.getRoads()));
        LogWriter.outputAI(ai.getEmpire(), String.format("<br>Total civilian wages; %d (%.2f of tax income)",
                finance.getTotalCivilianWages(), (double) finance.getTotalCivilianWages() / (double) finance.getTaxIncome()));

        //critical economy
        if (finance.getBalance() < 0 && finance.getGold() < 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<br><i>Warning!!! Both balance and treasury is negative.</i>"));
            downsizeMilitary(world, data, ai);

            Request newRequest = new Request(2, 30);
            newRequest.setTechType("Basic");
            ai.getRequests().add(newRequest);
        } else if (finance.getBalance() < 0 || finance.getGold() < 0) {
            Request newRequest = new Request(2, 20);
            newRequest.setTechType("Basic");
            ai.getRequests().add(newRequest);
        }

        //corruption imbalance
        if (ai.getEmpire().getCorruption().getCorruptionLevel() >= maximumWantedCorruption) {
            if (!EmpireMethods.findTechnology(ai.getEmpire(), "LO03")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<br><i>Warning!!! Corruption is higher or equal than: %d.</i>", maximumWantedCorruption));
                Request newRequest = new Request(2, 20);
                newRequest.setTechType("Development");
                ai.getRequests().add(newRequest);
            }
        }
    }
}
