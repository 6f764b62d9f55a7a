/*
 * Advances the world by one turn for every active empire. update walks the empire list, and
 * updateEmpire runs a fixed sequence for each one: events, settlements, fleets, armies, research,
 * ranking, diplomacy and treasury. Along the way it writes an HTML log through LogWriter and adds
 * process reports. For a populated settlement, updateSettlement chains blockade, events, faith,
 * income, population, loyalty, corruption and build orders, and later steps read values that
 * earlier ones stored in the settlement log. Empire corruption is recomputed after all
 * settlements, so income uses the previous turn's level. Removals from a list being walked are
 * gathered in a side list and applied after the loop.
 */
package fate.of.nation.game.world;

import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.process.DiplomacyOrders;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.construction.BuildOrdersReport;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventChainAmbassador;
import fate.of.nation.game.process.event.EventChainAmbassadorMethods;
import fate.of.nation.game.process.event.EventChainProphet;
import fate.of.nation.game.process.event.EventChainProphetMethods;
import fate.of.nation.game.process.event.EventData;
import fate.of.nation.game.process.event.EventFaith;
import fate.of.nation.game.process.event.EventLoyalty;
import fate.of.nation.game.process.event.EventMethods;
import fate.of.nation.game.process.event.EventPlague;
import fate.of.nation.game.process.event.EventRelation;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.Blockade;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportAutoDemolish;
import fate.of.nation.game.process.report.ReportAutoDisband;
import fate.of.nation.game.process.report.ReportBlockade;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportEliminatedEmpire;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.process.report.ReportUpdateEmpire;
import fate.of.nation.game.process.report.ReportUpdateSettlement;
import fate.of.nation.game.world.diplomacy.DiplomaticIssue;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticRelation;
import fate.of.nation.game.world.diplomacy.EmpireDiplomacy;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.empire.LoyaltyData;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.military.SquadronMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class is responsible for updating resources, population, income, data, etc. of settlements, armies and fleets.
 */
public class WorldUpdate {
    /**
     * Method for auto-demolishing buildings; if no settlement is given, the settlement with the most buildings is used.
     */
    private static void autoDemolish(Empire empire, Settlement largest, int maxBuildings, int ai) {
        Random rnd = new Random();
        List<Building> removable = new ArrayList<>();
        //Find the settlement with the most buildings in the empire.
        if(largest == null) {
            // Picks the settlement with the strictly highest building count. The first candidate
            // needs at least one building, and on a tie the earlier settlement in the list is
            // kept. If no settlement has any building, largest stays null and nothing is
            // demolished.
            for (Settlement settlement: empire.getSettlements()) {
                if((largest == null && SettlementMethods.getNumberBuildings(settlement) > 0) || (largest != null &&
                        SettlementMethods.getNumberBuildings(settlement) > SettlementMethods.getNumberBuildings(largest)))
                    largest = settlement;
            }
        }
        // Reached with either the settlement given by the caller or the one found above. A null
        // here means no settlement of the empire has any building.
        if(largest != null) {
            //Find all buildings that can be demolished.
            for(Building building: largest.getBuildings()) {
                // Buildings with a Taxes ability and buildings whose data type is 100 are never
                // candidates, so this routine cannot reduce tax income by demolishing.
                if(!building.getData().abilities.containsKey("Taxes") && building.getData().type != 100)
                    removable.add(building);
            }
            //Remove a random building and amount.
            if(removable.size() > 0) {
                // One building entry is picked uniformly at random from the candidates, whatever
                // its count.
                Building building = removable.get(rnd.nextInt(removable.size()));
                // nextInt(maxBuildings) returns 0 to maxBuildings-1, so the amount is 1 to
                // maxBuildings. The callers pass 1 for a settlement over its building limit and 3
                // for a bankrupt empire. maxBuildings must be positive, or nextInt throws
                // IllegalArgumentException.
                int toDemolish = rnd.nextInt(maxBuildings) + 1;
                //Check if the amount of buildings to remove are more than the settlement have.
                if(toDemolish > building.getNumber())
                    toDemolish = building.getNumber();
                // Example: an entry with 2 buildings and a roll of 3 clamps toDemolish to 2. That
                // leaves 0, so the entry is then dropped from the settlement's building list.
                building.setNumber(building.getNumber() - toDemolish);
                //Remove building if there are no more left in the settlement.
                if(building.getNumber() <= 0)
                    largest.getBuildings().remove(building);
                // Written after the count changed, so the last number is what remains, which is 0
                // for an entry that was just removed.
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "Settlement %s (%d) at sector %s level %d: %d %s auto-demolished due to poor economy. %d remains.",
                        largest.getName(), largest.getUniqueId(), largest.getSector(), largest.getLevel(), toDemolish,
                        building.getData().name, building.getNumber()));
                // The report records the settlement's position and unique id, the building data
                // id, the amount removed and the ai flag passed by the caller.
                EmpireMethods.addProcessReport(empire, new ReportAutoDemolish(
                        "ReportAutoDemolish", largest.getSector(), largest.getLevel(), largest.getUniqueId(),
                        building.getData().id, toDemolish, ai));
            }
        }
    }

    /**
     * Method for auto-disbanding units if empire go bankrupt.
     */
    private static void autoDisband(World world, Empire empire) {
        Random rnd = new Random();
        // Armies are split into two pools. preferred holds armies outside any settlement or inside
        // an outpost, and eligible holds armies inside a non-outpost settlement. The eligible pool
        // is used only when preferred is empty, which spares garrisons where possible.
        List<Army> preferred = new ArrayList<>();
        List<Army> eligible = new ArrayList<>();
        for(Army army: empire.getArmies()) {
            // The army's location is looked up in the world maps, first by level and then by
            // sector.
            Location location = world.getMaps().get(army.getLevel()).get(army.getSector());
            //Armies in the open or in outposts are preferred.
            if(!location.hasSettlement())
                preferred.add(army);
            else if(!SettlementMethods.isOutpost(location.getSettlement()))
                eligible.add(army);
            else
                preferred.add(army);
        }
        //Disband the company with the highest wages in a random army.
        int amount = preferred.size();
        Army victim;
        Company target = null;
        // Exactly one company is disbanded per call, taken from one randomly chosen army.
        if(amount > 0) {
            victim = preferred.get(rnd.nextInt(preferred.size()));
            // Keeps the first company with the highest wages. Because the comparison is strict,
            // ties go to the earlier company in the army.
            for(Company company: victim.getCompanies()) {
                if(target == null || CompanyMethods.getCompanyWages(empire, company) >
                        CompanyMethods.getCompanyWages(empire, target))
                    target = company;
            }
            if(target != null) {
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "Company %s with %d soldiers in army %s located in sector %s level %d auto-disbanded due to poor economy.",
                        target.getData().type, target.getStrength(), victim.getName(), victim.getSector(),
                        victim.getLevel()));
                // The last flag is computed before the company is removed, so it is true exactly
                // when this disband empties the army.
                ReportAutoDisband reportAutoDisband = new ReportAutoDisband(
                        "ReportAutoDisband", victim.getSector(), victim.getLevel(), target, victim.getId(),
                        victim.getName(), victim.getCompanies().size() == 1);
                EmpireMethods.addProcessReport(empire, reportAutoDisband);
                victim.getCompanies().remove(target);
                // An army left with no companies is removed from the empire's list. This happens
                // after the loop over the empire's armies has finished, so that list is not being
                // iterated at this point.
                if(victim.getCompanies().size() == 0) {
                    LogWriter.outputEmpireUpdate(empire, String.format("Army has no company left and is removed from game."));
                    empire.getArmies().remove(victim);
                }
            }
        } else if(eligible.size() > 0) {
            // Same selection, logging, report and removal as above, applied to an army garrisoned
            // in a non-outpost settlement.
            victim = eligible.get(rnd.nextInt(eligible.size()));
            for(Company company: victim.getCompanies()) {
                if(target == null || CompanyMethods.getCompanyWages(empire, company) >
                        CompanyMethods.getCompanyWages(empire, target))
                    target = company;
            }
            if(target != null) {
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "Company %s with %d soldiers in army %s located in sector %s level %d auto-disbanded due to poor economy.",
                        target.getData().type, target.getStrength(), victim.getName(), victim.getSector(),
                        victim.getLevel()));
                ReportAutoDisband reportAutoDisband = new ReportAutoDisband(
                        "ReportAutoDisband", victim.getSector(), victim.getLevel(), target, victim.getId(),
                        victim.getName(), victim.getCompanies().size() == 1);
                EmpireMethods.addProcessReport(empire, reportAutoDisband);
                victim.getCompanies().remove(target);
                if(victim.getCompanies().size() == 0) {
                    LogWriter.outputEmpireUpdate(empire, String.format("Army has no company left and is removed from game."));
                    empire.getArmies().remove(victim);
                }
            }
        }
    }

    /**
     * Method for creating a top list of all empires of type 1, ordered by ranking value.
     */
    public static void createTopList(World world) {
        // Only empires of type 1 are collected, so other empires receive no ranking position from
        // this method.
        List<Empire> topList = new ArrayList<>();
        for(Empire empire: world.getEmpires()) {
            if(empire.getType() == 1)
                topList.add(empire);
        }
        //Sort the empires.
        Collections.sort(topList, new Comparator<Empire>() {
            @Override
            public int compare(Empire empire1, Empire empire2) {
                // Sorts ascending by ranking value, and the reverse below turns that into highest
                // first. The sort is stable, so empires with equal values end up in the reverse of
                // their original list order.
                return Integer.valueOf(empire1.getReport().getRankingValue()).compareTo(empire2.getReport().getRankingValue());
            }
        });
        Collections.reverse(topList);
        int rank = 0;
        for(Empire empire: topList) {
            // Positions start at 1 and rise by one per empire, so equal ranking values still get
            // distinct positions.
            rank++;
            empire.getReport().setRankingPosition(rank);
            LogWriter.outputTopList(String.format("%d --> %s (%d) - %d pts", rank, empire.getName(), empire.getId(),
                    empire.getReport().getRankingValue()));
        }
    }

    /**
     * Main method for updating everything; settlements, armies, fleets, income, resources, etc.
     */
    public static void update(World world, Data data) {
        // Empires are processed in list order. An empire deactivated during its own update is
        // skipped on every later call, because only active empires are updated.
        for(Empire empire: world.getEmpires()) {
            if(empire.isActive())
                updateEmpire(world, data, empire);
        }
    }

    /**
     * Method for updating a single empire.
     */
    private static void updateEmpire(World world, Data data, Empire empire) {
        // Stays true only for a type 1 empire with no primary or secondary research target. Other
        // empires set it to false.
        boolean noResearch = true;
        // These first writes open an HTML page and build a table of contents. Its anchors match
        // the section headings written later in this method and in updateSettlement.
        LogWriter.outputEmpireUpdate(empire,
                String.format("<html><head><title>%s (%d)</title><style type=\"text/css\">a.one:link,a.one:visited " +
                        "{ display:inline; color:#000000; font-size:0.8em; background-color:#CCCCCC; min-width:100px; " +
                        "text-align:center; padding:4px; text-decoration:none; } " +
                        "a.one:hover,a.one:active { color:#ffffff; background-color:#ADADAD; }</style></head><body>",
                        empire.getName(), empire.getId()));
        LogWriter.outputEmpireUpdate(empire,
                String.format("<h2>(Player Empire: %d) - %s</h2>", empire.getId(), empire.getName()));
        LogWriter.outputEmpireUpdate(empire,
                String.format("Empire race: %s, Empire religion type: %s, Bonus level: %s<br>",
                        WorldData.race[empire.getRace().race], empire.getReligion().type,
                        Empire.BONUS_TYPES[empire.getBonus()]));
        // Events, research, ranking and diplomacy sections are produced only for type 1 empires,
        // so only those empires get links to them.
        if(empire.getType() == 1)
            LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#events\">Updating events</a><br>"));
        LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#settlements\">Updating settlements</a><br>"));
        //Generate "table of contents".
        if(empire.hasSettlements()) {
            // One link per settlement, pointing to the anchor named after its unique id that
            // updateSettlement writes.
            for(Settlement settlement: empire.getSettlements())
                LogWriter.outputEmpireUpdate(empire, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a class=\"one\" " +
                        "href=\"#%d\">%s %s (%d)</a><br>", settlement.getUniqueId(), settlement.getType(), settlement.getName(),
                        settlement.getUniqueId()));
        }
        LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#armies\">Updating armies</a><br>"));
        LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#fleets\">Updating fleets</a><br>"));
        if(empire.getType() == 1) {
            LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#research\">Updating research</a><br>"));
            LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#ranking\">Updating empire ranking</a><br>"));
            LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#diplomacy\">Updating diplomacy</a><br>"));
        }
        LogWriter.outputEmpireUpdate(empire, String.format("<a class=\"one\" href=\"#data\">Updating empire data</a><br>"));
        List<String> research = new ArrayList<>();
        // Defaults to sector (0,0) when the empire has no type 4 settlement. If there are several,
        // the last one in the list wins. The value is passed into the empire report at the end.
        Sector capitalSector = new Sector(0,0);
        for(Settlement settlement: empire.getSettlements()) {
            if (settlement.getTypeInt() == 4)
                capitalSector = settlement.getSector();
        }
        if(empire.getType() == 1) {
            LogWriter.outputEmpireUpdate(empire, "<a name=\"events\"><h3>Updating events:</h3></a>");
            updateEmpireEvents(world, empire);
        }
        LogWriter.outputEmpireUpdate(empire, "<a name=\"settlements\"><h3>Updating settlements:</h3></a>");
        // Accumulates the net income returned by each settlement update. updateDiplomacy receives
        // this figure before army, fleet and road costs are taken off it.
        int income = 0;
        List<Settlement> toRemoveList = new ArrayList<>();
        if(empire.hasSettlements()) {
            // A non-outpost settlement under 50 total population is marked for removal and gets no
            // update or income this turn; outposts are kept at any population. When a settlement
            // has more buildings than its maximum, one random building unit is demolished per turn
            // with ai flag 1, so a settlement far over the limit shrinks over several turns.
            for(Settlement settlement: empire.getSettlements()) {
                //Check if settlement should be removed, except for outposts.
                if(!SettlementMethods.isOutpost(settlement) && SettlementMethods.getTotalPopulation(settlement) < 50)
                    toRemoveList.add(settlement);
                else {
                    //Check if demolitions are required.
                    if(SettlementMethods.getMaxBuildings(settlement) < SettlementMethods.getNumberBuildings(settlement))
                        autoDemolish(empire, settlement, 1, 1);
                    //Update the settlement.
                    income = income + updateSettlement(world, data, empire, settlement);
                }
            }
        }
        //Remove any settlement, if available.
        if(toRemoveList.size() > 0) {
            LogWriter.outputEmpireUpdate(empire, "<h3>Removing settlements:</h3>");
            for(Settlement settlement: toRemoveList) {
                // Removal happens after the loop over settlements. The map location's settlement
                // is also cleared, so the sector no longer points at the removed settlement.
                empire.getSettlements().remove(settlement);
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "Removed settlement: %s (unique id: %d, id: %d) with population: %d.", settlement.getName(),
                        settlement.getUniqueId(), settlement.getId(), SettlementMethods.getTotalPopulation(settlement)));
                Location location = world.getMaps().get(settlement.getLevel()).get(settlement.getSector());
                location.setSettlement(null);
                LogWriter.outputEmpireUpdate(empire, String.format("--> Settlement also removed from location object."));
            }
        }
        //Check if empire is eliminated.
        boolean eliminated;
        // eliminated is false only when the empire has no population left and is not of type 2;
        // otherwise it is true. Population is counted after the removals above. Fleets and armies
        // are updated only while the flag is true, and the deactivation block further down runs
        // when it is false.
        if(EmpireMethods.getTotalPopulation(empire) <= 0 && empire.getType() != 2)
            eliminated = false;
        else
            eliminated = true;
        LogWriter.outputEmpireUpdate(empire, "<a name=\"fleets\"><h3>Updating fleets:</h3></a>");
        List<Fleet> toRemoveFleet = new ArrayList<>();
        int fleetWages = 0;
        int totalFleets = 0;
        int totalSquadrons = 0;
        int totalShips = 0;
        if(empire.hasFleets()) {
            // One map instance is shared by every fleet of this empire this turn and handed to
            // each fleet's repair orders.
            Map<Integer, Integer> repairedSettlements = new HashMap<>();
            for(Fleet fleet: empire.getFleets()) {
                // A fleet is updated and counted only when it has ships and the flag is true;
                // otherwise it is queued for removal. The totals are read after updateFleet, so
                // squadrons it dropped for having no ships do not count toward squadrons or wages.
                if(FleetMethods.getTotalShips(fleet) != 0 && eliminated) {
                    //Update fleet.
                    updateFleet(world, empire, fleet, repairedSettlements);
                    totalFleets++;
                    totalSquadrons = totalSquadrons + fleet.getSquadrons().size();
                    totalShips = totalShips + FleetMethods.getTotalShips(fleet);
                    fleetWages = fleetWages + FleetMethods.calcFleetWages(empire, fleet);
                } else
                    toRemoveFleet.add(fleet);
            }
        }
        //Remove any fleet, if available.
        for(Fleet fleet: toRemoveFleet) {
            //Remove any company or army if available.
            if(fleet.hasArmies()) {
                // Armies carried by a fleet being removed have every company set to strength 0,
                // which brings their total strength to zero.
                for(Army army: fleet.getArmies()) {
                    for(Company company: army.getCompanies())
                        company.setStrength(0);
                }
            }
            empire.getFleets().remove(fleet);
            //Remove fleet from present nations if empire is eliminated.
            if(!eliminated) {
                // Map presence is cleared only when the flag is false. Integer.valueOf selects
                // remove(Object), so the empire id value itself is removed rather than an element
                // at that index.
                Location location = world.getMaps().get(fleet.getLevel()).get(fleet.getSector());
                location.getPresentNations().remove(Integer.valueOf(fleet.getEmpireId()));
            }
        }
        LogWriter.outputEmpireUpdate(empire, String.format("Total fleets: %d, Total squadrons: %d, Total ships: %d",
                totalFleets, totalSquadrons, totalShips));
        LogWriter.outputEmpireUpdate(empire, "<a name=\"armies\"><h3>Updating armies:</h3></a>");
        List<Army> toRemoveArmy = new ArrayList<>();
        int armyWages = 0;
        int totalArmies = 0;
        int totalCompanies = 0;
        int totalArmySoldiers = 0;
        if(empire.hasArmies()) {
            for(Army army: empire.getArmies()) {
                // Armies with zero strength, and every army once the flag is false, go to the
                // removal list. Wages are computed after updateArmy, so companies it dropped cost
                // nothing.
                if(ArmyMethods.getTotalStrength(army) != 0 && eliminated) {
                    //Update army.
                    updateArmy(world, data, empire, army);
                    totalArmies++;
                    totalCompanies = totalCompanies + army.getCompanies().size();
                    totalArmySoldiers = totalArmySoldiers + ArmyMethods.getTotalStrength(army);
                    //Find out wages for the army.
                    Location location = world.getMaps().get(army.getLevel()).get(army.getSector());
                    // Full wages apply outside the empire's own settlements, and inside its own
                    // settlements of types other than 0 to 4, 6 and 7. Inside those types the
                    // wages are cut to 75% and truncated. Example: wages of 130 become (int) 97.5
                    // = 97.
                    if(!location.hasSettlement() || location.getSettlement().getEmpireId() != empire.getId() ||
                            (location.getSettlement().getTypeInt() != 0 &&
                            location.getSettlement().getTypeInt() != 1 &&
                            location.getSettlement().getTypeInt() != 2 &&
                            location.getSettlement().getTypeInt() != 3 &&
                            location.getSettlement().getTypeInt() != 4 &&
                            location.getSettlement().getTypeInt() != 6 &&
                            location.getSettlement().getTypeInt() != 7))
                        armyWages = armyWages + ArmyMethods.calcArmyWages(empire, army);
                    else
                        armyWages = armyWages + (int) (ArmyMethods.calcArmyWages(empire, army) * 0.75);
                } else
                    toRemoveArmy.add(army);
            }
        }
        //Remove any army, if available.
        for(Army army: toRemoveArmy) {
            // Armies are removed after the loop over them. Their id leaves the map's present
            // nations only when the flag is false, mirroring the fleet removal above.
            empire.getArmies().remove(army);
            if(!eliminated) {
                Location location = world.getMaps().get(army.getLevel()).get(army.getSector());
                location.getPresentNations().remove(Integer.valueOf(army.getEmpireId()));
            }
        }
        LogWriter.outputEmpireUpdate(empire, String.format("Total unique company designs: %d",
                empire.getMemory().getCompanyData().size()));
        LogWriter.outputEmpireUpdate(empire, String.format("Total armies: %d, Total companies: %d, Total soldiers: %d",
                totalArmies, totalCompanies, totalArmySoldiers));
        // Holds the total RP spent this turn for the empire report. It stays 0 for empires that
        // are not type 1.
        int changedFromResearch = 0;
        if(empire.getType() == 1) {
            LogWriter.outputEmpireUpdate(empire, "<a name=\"research\"><h3>Updating research:</h3></a>");
            // rp starts as the sum of each settlement's RP from updateResearch, which also stores
            // each settlement's figure in its log.
            int rp = 0;
            if(empire.hasSettlements()) {
                for(Settlement settlement: empire.getSettlements())
                    rp = rp + updateResearch(world, data, empire, settlement);
            }
            //Apply any race bonuses.
            double bonus = rp;
            // Both bonuses are computed from the settlement RP alone, before surplus and extra RP
            // are added. Example: 200 RP with a race bonus of 0.1 gives 20. With a religion
            // research bonus of 0.05 and a faith bonus of 1.0 it gives (int) 10.0 = 10.
            int raceBonus = (int) (bonus * empire.getRace().researchBonus);
            bonus = bonus * empire.getReligion().researchBonus *
                    FaithMethods.calculateEmpireFaithBonus(empire, empire.getReligion().type);
            int religionBonus = (int) bonus;
            //Adjust the final RP value.
            rp = rp + raceBonus + religionBonus + empire.getResearch().getResearchSurplus() +
                    empire.getResearch().getIncreasedResearch();
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "<br>Settlement RP: %d, Race bonus RP: %d, Religion bonus RP: %d, Saved RP: %d, Extra RP: %d, Total RP: %d",
                    rp - raceBonus - religionBonus - empire.getResearch().getResearchSurplus() -
                            empire.getResearch().getIncreasedResearch(), raceBonus, religionBonus,
                    empire.getResearch().getResearchSurplus(), empire.getResearch().getIncreasedResearch(), rp));
            // changedFromResearch keeps the full RP for the ReportUpdateEmpire built at the end of
            // this method.
            changedFromResearch = rp;
            //Reset any surplus RP back to zero.
            empire.getResearch().setResearchSurplus(0);
            empire.getResearch().setIncreasedResearch(0);
            //If secondary target is not set, but primary is; set the same.
            if(empire.getResearch().getPrimary() != null && empire.getResearch().getSecondary() == null)
                empire.getResearch().setSecondary(empire.getResearch().getPrimary());
            //If primary target is not set, but secondary is; set the same.
            if(empire.getResearch().getPrimary() == null && empire.getResearch().getSecondary() != null)
                empire.getResearch().setPrimary(empire.getResearch().getSecondary());
            //Update primary and secondary targets.
            Technology primary = empire.getResearch().getPrimary();
            // After the two fill-in rules above, primary and secondary are either both null or
            // both set, so the branches below never see only one of them.
            Technology secondary = empire.getResearch().getSecondary();
            String data_ = "";
            if(primary != null || secondary != null) {
                // Same target: 90% of the RP, truncated, goes to it and the rest is lost. Example:
                // 200 RP reduces the target by 180. If it had 150 left, it reaches -30, counts as
                // completed, and 30 becomes next turn's surplus.
                if(primary != null && secondary != null && primary == secondary) {
                    //Both targets are the same, apply 90% RP to the target. The rest is lost.
                    data_ = "90.0% spent on " + primary.getData().name + ": " + primary.getResearchPoints() + " - " +
                            (int) (rp * 0.9) + " = ";
                    primary.decreaseResearchPoints((int) (rp * 0.9));
                    data_ = data_ + primary.getResearchPoints();
                    // A target is complete when its points fall to 0 or below. Its code is queued
                    // in research for the squadron check and the report. Both targets are cleared,
                    // because they were the same technology.
                    if(primary.getResearchPoints() <= 0) {
                        research.add(primary.getData().code);
                        data_ = data_ + "; Research completed.";
                        //Check if the RP applied more than needed; if so, save it as surplus.
                        empire.getResearch().setResearchSurplus(empire.getResearch().getResearchSurplus() +
                                Math.abs(primary.getResearchPoints()));
                        primary.setResearchPoints(0);
                        empire.getResearch().setPrimary(null);
                        empire.getResearch().setSecondary(null);
                    }
                    data_ = data_ + "\n10.0% lost: " + (int) (rp * (1 - 0.9));
                } else {
                    //Targets are different; use 70/30 ratio.
                    data_ = "70.0% spent on " + primary.getData().name + ": " + primary.getResearchPoints() + " - " +
                            (int) (rp * 0.7) + " = ";
                    // Different targets: 70% of the RP goes to primary and 30% to secondary, each
                    // truncated separately. Example: 101 RP gives (int) 70.7 = 70 and (int) 30.3 =
                    // 30, so one point is lost to rounding.
                    primary.decreaseResearchPoints((int) (rp * 0.7));
                    data_ = data_ + primary.getResearchPoints();
                    if(primary.getResearchPoints() <= 0) {
                        research.add(primary.getData().code);
                        data_ = data_ + "; Research completed.";
                        //Check if the RP applied more than needed; if so, save it as surplus.
                        empire.getResearch().setResearchSurplus(empire.getResearch().getResearchSurplus() +
                                Math.abs(primary.getResearchPoints()));
                        primary.setResearchPoints(0);
                        // Only the completed side is cleared, so the other target keeps its
                        // remaining points for next turn. Overflow from both sides adds into the
                        // same surplus.
                        empire.getResearch().setPrimary(null);
                    }
                    data_ = data_ + "<br>30.0% spent on " + secondary.getData().name + ": " +
                            secondary.getResearchPoints() + " - " + (int) (rp * (1 - 0.7)) + " = ";
                    secondary.decreaseResearchPoints((int) (rp * (1 - 0.7)));
                    data_ = data_ + secondary.getResearchPoints();
                    if(secondary.getResearchPoints() <= 0) {
                        research.add(secondary.getData().code);
                        data_ = data_ + "; Research completed.";
                        //Check if the RP applied more than needed; if so, save it as surplus.
                        empire.getResearch().setResearchSurplus(empire.getResearch().getResearchSurplus() +
                                Math.abs(secondary.getResearchPoints()));
                        secondary.setResearchPoints(0);
                        empire.getResearch().setSecondary(null);
                    }
                }
                // Set only when a target existed. A type 1 empire without targets therefore
                // reports noResearch as true, and since surplus was already reset, that turn's RP
                // is not carried forward.
                noResearch = false;
            }
            LogWriter.outputEmpireUpdate(empire, data_);
            //If a squadron type is completed, add the type into memory.
            for(String type: research) {
                // Completing any technology whose code starts with SB rescans every squadron
                // design, not just designs tied to that particular code.
                if(type.startsWith("SB")) {
                    for (SquadronData data1: data.getSquadronData().values()) {
                        boolean toAdd;
                        //Check requirements.
                        if(data1.race == 0 || data1.race == empire.getRace().race) {
                            toAdd = true;
                            for(String t: data1.technologies) {
                                if(!EmpireMethods.findTechnology(empire, t))
                                    toAdd = false;
                            }
                            for(SquadronData memory: empire.getMemory().getSquadronData()) {
                                if(memory.race == data1.race && memory.type.equals(data1.type))
                                    toAdd = false;
                            }
                        } else
                            toAdd = false;
                        //Add type to memory.
                        if(toAdd) {
                            empire.getMemory().getSquadronData().add(data1);
                            LogWriter.outputEmpireUpdate(empire, String.format(
                                    "Squadron design: %s (race: %s) added to empire memory.",
                                    data1.type, WorldData.race[data1.race]));
                        }
                    }
                }
            }
            LogWriter.outputEmpireUpdate(empire, "<a name=\"ranking\"><h3>Updating empire ranking:</h3></a>");
            // Ranking is computed after the fleet and army passes, so units removed this turn are
            // already excluded. Gold is still the value from before this turn's income is added.
            updateRanking(world, data, empire);
            LogWriter.outputEmpireUpdate(empire, "<a name=\"diplomacy\"><h3>Updating diplomacy:</h3></a>");
            // Diplomacy receives the settlement income sum, which is taken before army wages,
            // fleet wages and road cost are subtracted.
            updateDiplomacy(world, empire, income);
        } else
            noResearch = false;
        LogWriter.outputEmpireUpdate(empire, "<a name=\"data\"><h3>Updating empire data:</h3></a>");
        // Runs when the flag is false, meaning no population is left and the empire is not type 2.
        // setActive receives that false value, so update skips the empire from then on.
        if(!eliminated) {
            //Check if the empire is eliminated; if so, update empire data.
            empire.setActive(eliminated);
            // Every other empire that is still active gets a ReportEliminatedEmpire. This includes
            // empires already processed earlier in this turn's loop.
            for(Empire other: world.getEmpires()) {
                if(other.getId() != empire.getId() && other.isActive())
                    EmpireMethods.addProcessReport(other, new ReportEliminatedEmpire("ReportEliminatedEmpire",
                            empire.getId(), new Sector(0,0), 1, world.getTurn()));
            }
            LogWriter.outputEmpireUpdate(empire, String.format("<b><i>Empire set to inactive! No settlements remain!</i></b>"));
        }
        // Road upkeep is charged only once technology RB01 is known; otherwise the cost stays 0.
        int roadCost = 0;
        //Update road cost.
        if(EmpireMethods.findTechnology(empire, "RB01"))
            roadCost = updateRoadCost(world, empire);
        // Example: 1200 from settlements, army wages 400, fleet wages 150 and road cost 300 give a
        // change of 350, which is added to gold. The log and the report add the costs back to show
        // the gross 1200.
        income = income - armyWages - fleetWages - roadCost;
        empire.setGold(empire.getGold() + income);
        //Determine total number of settlements and outposts.
        int settlementCount;
        if(empire.hasSettlements())
            settlementCount = empire.getSettlements().size();
        else
            settlementCount = 0;
        // Empire corruption is recomputed only after all settlement incomes. The value stored here
        // is the one updateSettlementIncome reads on the next turn.
        if(empire.getType() == 1)
            updateEmpireCorruption(empire);
        // The religion bonus level shown is the faith share plus 0.2. Example: a faith of 0.55
        // prints as 55% and 75%.
        LogWriter.outputEmpireUpdate(empire, String.format("Faith: %d%% (%s). Religion bonus level: %d%%",
                (int) (FaithMethods.getEmpireFaith(empire, empire.getReligion().type)*100),
                empire.getReligion().type,
                (int) ((FaithMethods.getEmpireFaith(empire, empire.getReligion().type) + 0.2) * 100)));
        LogWriter.outputEmpireUpdate(empire, String.format("Settlements/outposts: %d, Population: %d",
                settlementCount, EmpireMethods.getTotalPopulation(empire)));
        LogWriter.outputEmpireUpdate(empire, String.format("Tax income: %d, Army wages: %d, Fleet wages: %d, Road cost: %d, change: %d",
                income + armyWages + fleetWages + roadCost, armyWages, fleetWages, roadCost, income));
        LogWriter.outputEmpireUpdate(empire, String.format("Empire wealth: %d (change: %d)", empire.getGold(), income));
        //If bankrupt; auto-disband a company and auto-demolish buildings.
        if(empire.getGold() < 0 && empire.getId() == 1) {
            autoDisband(world, empire);
            autoDemolish(empire, null, 3, 0);
        }
        ReportUpdateEmpire updateEmpire;
        // Empires of race 6 or 3 pass 1 as the last report argument and all others pass 0. Every
        // other argument is identical in both branches.
        if(empire.getRace().race == 6 || empire.getRace().race == 3) {
            // The population change is measured against the turn-start population stored in empire
            // memory. The gold, military strength and ship figures are likewise shown beside their
            // turn-start values.
            updateEmpire = new ReportUpdateEmpire("ReportUpdateEmpire", EmpireMethods.getTotalPopulation(empire),
                    EmpireMethods.getTotalPopulation(empire) - empire.getMemory().getTurnStartPopulation(),
                    empire.getMemory().getTurnStartGold(), income + armyWages + fleetWages + roadCost, empire.getGold(),
                    changedFromResearch, noResearch, research, armyWages, totalArmies, totalCompanies,
                    empire.getMemory().getTurnStartMilitaryStrength(), totalArmySoldiers, fleetWages, totalFleets,
                    totalSquadrons, empire.getMemory().getTurnStartTotalShips(), totalShips, capitalSector, 1);
        } else {
            updateEmpire = new ReportUpdateEmpire("ReportUpdateEmpire", EmpireMethods.getTotalPopulation(empire),
                    EmpireMethods.getTotalPopulation(empire) - empire.getMemory().getTurnStartPopulation(),
                    empire.getMemory().getTurnStartGold(), income + armyWages + fleetWages + roadCost, empire.getGold(),
                    changedFromResearch, noResearch, research, armyWages, totalArmies, totalCompanies,
                    empire.getMemory().getTurnStartMilitaryStrength(), totalArmySoldiers, fleetWages, totalFleets,
                    totalSquadrons, empire.getMemory().getTurnStartTotalShips(), totalShips, capitalSector, 0);
        }
        updateEmpire.setRoadCost(roadCost);
        empire.getReport().setEmpireUpdate(updateEmpire);
    }

    /**
     * Method that processes empire-level events.
     */
    private static void updateEmpireEvents(World world, Empire empire) {
        Random rnd = new Random();
        List<Event> toRemove = new ArrayList<>();
        // These flags record whether a chain of each kind is running, or for the prophet chain
        // cooling down. A set flag blocks creating another chain of that kind below.
        boolean prophet = false;
        boolean ambassador = false;
        if(empire.getEvents() != null) {
            for(Event event: empire.getEvents()) {
                if(event instanceof EventChainProphet) {
                    // Progress 100 marks a completed chain. An unfinished chain is advanced
                    // through EventChainProphetMethods.process.
                    EventChainProphet eventChain = (EventChainProphet) event;
                    //Only process event if active, otherwise there may be an on-going cooldown period.
                    if(eventChain.getProgress() != 100) {
                        EventChainProphetMethods.process(empire, eventChain);
                        prophet = true;
                    } else if(eventChain.getCompletedTurn() + 100 >= world.getTurn()) {
                        LogWriter.outputEmpireUpdate(empire, String.format(
                                "[Cool down]the false prophet event chain: %d, progress: Completed, " +
                                        "cool down turns remaining: %d", eventChain.getId(),
                                eventChain.getCompletedTurn() + 100 - world.getTurn()));
                        // A completed prophet chain blocks a new one for 100 turns. Example:
                        // completed at turn 150 and now at turn 200, it shows 50 turns left. From
                        // turn 251 it no longer blocks.
                        prophet = true;
                    }
                }
                if(event instanceof EventChainAmbassador) {
                    EventChainAmbassador eventChain = (EventChainAmbassador) event;
                    //Only process event if active.
                    if(eventChain.getProgress() != 100) {
                        // Completed ambassador chains have no cooldown, so only a chain still in
                        // progress prevents a new one.
                        EventChainAmbassadorMethods.process(empire, eventChain);
                        ambassador = true;
                    }
                }
                if(event instanceof EventRelation) {
                    EventRelation eventRelationDiplomacy = (EventRelation) event;
                    // Lifespan is decremented only while positive, and an event that reaches 0 is
                    // queued in the same pass. A relation event with lifespan 1 is therefore
                    // removed this turn. Queued events are removed after the loop over the event
                    // list.
                    if(eventRelationDiplomacy.getLifespan() > 0) {
                        eventRelationDiplomacy.decreaseLifespan();
                        LogWriter.outputEmpireUpdate(empire, String.format(
                                "Relation event: %d, new lifespan: %d, relation effect: %d, to empire: %d",
                                eventRelationDiplomacy.getId(), eventRelationDiplomacy.getLifespan(),
                                eventRelationDiplomacy.getRelation(), eventRelationDiplomacy.getEmpireId()));
                    }
                    if(eventRelationDiplomacy.getLifespan() <= 0) {
                        toRemove.add(eventRelationDiplomacy);
                        LogWriter.outputEmpireUpdate(empire, String.format(
                                "Relation event: %d - Removed from empire.", eventRelationDiplomacy.getId()));
                    }
                }
            }
        }
        //Remove expired events.
        for(Event event: toRemove)
            empire.getEvents().remove(event);
        //Create events.
        if(!prophet && world.getTurn() > 100) {
            //Check if the event chain can be created.
            Settlement target = EventChainProphetMethods.eventChainCreated(empire);
            // A null target means EventChainProphetMethods found no settlement for a new chain.
            // The check is made only after turn 100.
            if(target != null) {
                //Find a valid new religion.
                int religionType = -1;
                // Draws random religion indices until one differs from the empire's current
                // religion and is not 0, 2, 5 or 10.
                while (religionType == -1) {
                    int x = rnd.nextInt(WorldData.religions.length);
                    if(empire.getReligion().type.equals(WorldData.religions[x]))
                        continue;
                    if(x != 0 && x != 2 && x != 5 && x != 10)
                        religionType = x;
                }
                // The new chain is placed at the target settlement's sector and level and stores
                // the chosen religion index.
                EventChainProphet eventChain = new EventChainProphet(EventData.event_type_falseProphet, world.getNewEventId(),
                        world.getTurn(), -1, target.getSector(), target.getLevel(), religionType, 10);
                empire.getEvents().add(eventChain);
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "[Created]the false prophet event chain: %d, progress: Initialized, religion type: %s, " +
                                "Settlement: %s (%d)", eventChain.getId(), WorldData.religions[eventChain.getReligion()],
                        target.getName(), target.getUniqueId()));
            }
        }
        if(!ambassador) {
            //Check if the event chain can be created.
            int target = EventChainAmbassadorMethods.eventChainCreated(world, empire);
            // -1 means no empire was chosen. Otherwise target is the empire id that the new chain
            // stores and logs.
            if(target != -1) {
                EventChainAmbassador eventChain = new EventChainAmbassador(EventData.event_type_poorAmbassador, world.getNewEventId(),
                        world.getTurn(), -1, null, -1, target, 10);
                empire.getEvents().add(eventChain);
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "[Created]the poor ambassador event chain: %d, progress: Initialized, empire id: %d",
                        eventChain.getId(), target));
            }
        }
    }

    /**
     * Method for updating armies; destroyed companies, morale, movement, events and construction build orders.
     */
    private static void updateArmy(World world, Data data, Empire empire, Army army) {
        // Both values stay 0 for an army without companies, so it regains nothing and its cap is
        // 0. Example for the update at the end: 10 points left, regain 20, cap 25 gives 25; with 2
        // points left it gives 22.
        int regMove = 0;
        int maxMove = 0;
        if(army.hasCompanies()) {
            List<Company> toRemove = new ArrayList<>();
            // 30 is the starting ceiling for both values. Each company can only lower them, so the
            // army regains and caps movement at the pace of its slowest company.
            regMove = 30;
            maxMove = 30;
            for(Company company: army.getCompanies()) {
                // Companies at strength 0 are dropped after the loop and do not count toward
                // movement or morale decay.
                if(company.getStrength() == 0) {
                    toRemove.add(company);
                    continue;
                }
                //Army movement points is determined by the slowest company.
                if(regMove > company.getData().moveReg)
                    regMove = company.getData().moveReg;
                if(maxMove > company.getData().maxMove)
                    maxMove = company.getData().maxMove;
                //Morale drops one step each turn.
                if(company.getMorale() == 2)
                    company.setMorale(1);
                else if(company.getMorale() == 1)
                    company.setMorale(0);
            }
            //Remove any company, if available.
            for(Company company: toRemove)
                army.getCompanies().remove(company);
        }
        // Army events run after dead companies are removed and before any build order resumes.
        updateArmyEvents(world, empire, army);
        // Project types 5, 1, 2 and 3 resume reinforcement, castle, citadel and road building. Any
        // other project type does nothing here.
        if(army.getProject() != null) {
            LogWriter.outputEmpireUpdate(empire, String.format("<b><font size=+1 color=#0000CC>%s (%d)</font></b>",
                    army.getName(), army.getId()));
            //Resume any construction build orders, if available.
            if(army.getProject().getType() == 5)
                BuildOrders.reinforceArmy(world, data, empire, army);
            else if(army.getProject().getType() == 1)
                BuildOrders.buildCastle(world, empire, army);
            else if(army.getProject().getType() == 2)
                BuildOrders.buildCitadel(world, empire, army);
            else if(army.getProject().getType() == 3)
                BuildOrders.buildRoad(world, empire, army);
        }
        //Set regained movement points for next turn.
        if((army.getMovePoints() + regMove) >= maxMove)
            army.setMovePoints(maxMove);
        else
            army.setMovePoints(army.getMovePoints() + regMove);
    }

    /**
     * Method that processes army-level events.
     */
    private static void updateArmyEvents(World world, Empire empire, Army army) {
        // A plague on an army spreads and ages while its lifespan is positive. An expired plague
        // stays in the event list but is skipped.
        if(army.getEvents() != null) {
            for(Event event: army.getEvents()) {
                if(event instanceof EventPlague) {
                    EventPlague eventPlague = (EventPlague) event;
                    if(eventPlague.getLifespan() > 0) {
                        //Spread the plague.
                        EventMethods.spreadPlague(world, empire, army, eventPlague);
                        //Decrease plague lifespan timer.
                        eventPlague.decreaseLifespan();
                        LogWriter.outputEmpireUpdate(empire, String.format(
                                "Army: %d - Plague: %d, mortality: %d, spread: %d, " +
                                        "plague level: %d, new lifespan: %d, total deaths: %d", army.getId(),
                                eventPlague.getId(), eventPlague.getMortality(), eventPlague.getSpread(),
                                eventPlague.getPlagueLevel(), eventPlague.getLifespan(), eventPlague.getTotalDeaths()));
                    }
                }
            }
        }
    }

    /**
     * Method for regular updates for empire diplomacy.
     */
    private static void updateDiplomacy(World world, Empire empire, int income) {
        // New contacts come from three sources: sightings inside move reports, standalone sighting
        // reports, and senders of messages received this turn.
        EmpireDiplomacy diplomacy = empire.getDiplomacy();
        // count only switches from the format of the first name to the comma-separated format, so
        // it never exceeds 1.
        int count = 0;
        //Find out all sighted empires and add these to diplomacy.
        LogWriter.outputEmpireUpdate(empire, "<b><i>Sighted new empires:</i></b>");
        String str = "Sighted empires:";
        for(Report report: empire.getReport().getProcessReport()) {
            if(report instanceof ReportMove) {
                ReportMove reportMove = (ReportMove)report;
                if(reportMove.getSightings() != null) {
                    for(ReportSighting reportSighting: reportMove.getSightings()) {
                        //Check if the noticed object is an empire, and the empire id.
                        if(reportSighting.getSightType().equals("Empire")) {
                            // A name is added to the list only when DiplomaticMethods.addEmpire
                            // returns true for that empire id.
                            Empire empireOther = EmpireMethods.getEmpire(world.getEmpires(), reportSighting.getEmpireId());
                            //Add the empire to diplomacy.
                            if(DiplomaticMethods.addEmpire(empire, reportSighting.getEmpireId(), world.getTurn())) {
                                if(count == 0) {
                                    str = str + String.format(" %s (%d)", empireOther.getName(), empireOther.getId());
                                    count++;
                                } else
                                    str = str + String.format(", %s (%d)", empireOther.getName(), empireOther.getId());
                            }
                        }
                    }
                }
            } else if(report instanceof ReportSighting) {
                ReportSighting sighting = (ReportSighting)report;
                //Check if the report type and the noticed object is an empire.
                if(sighting.getType().equals("ReportSighting") && sighting.getSightType().equals("Empire")) {
                    Empire empireOther = EmpireMethods.getEmpire(world.getEmpires(), sighting.getEmpireId());
                    //Add the empire to diplomacy.
                    if(DiplomaticMethods.addEmpire(empire, sighting.getEmpireId(), world.getTurn())) {
                        if(count == 0) {
                            str = str + String.format(" %s (%d)", empireOther.getName(), empireOther.getId());
                            count++;
                        } else
                            str = str + String.format(", %s (%d)", empireOther.getName(), empireOther.getId());
                    }
                }
            }
        }
        if(empire.getReport().hasMessages()) {
            for(Message message: empire.getReport().getMessages()) {
                // Messages from the empire itself, or from empires already in the relations map,
                // are skipped before addEmpire is called.
                if(message.getFromId() != empire.getId() &&
                        !empire.getDiplomacy().getDiplomaticRelations().containsKey(message.getFromId())) {
                    Empire empireOther = EmpireMethods.getEmpire(world.getEmpires(), message.getFromId());
                    if(DiplomaticMethods.addEmpire(empire, message.getFromId(), world.getTurn())) {
                        if(count == 0) {
                            str = str + String.format(" %s (%d)", empireOther.getName(), empireOther.getId());
                            count++;
                        } else
                            str = str + String.format(", %s (%d)", empireOther.getName(), empireOther.getId());
                    }
                }
            }
        }
        // Closes the new-contacts list with a period, or writes None when no empire was added.
        if(count > 0)
            str = str + ".";
        else
            str = str + " None.";
        LogWriter.outputEmpireUpdate(empire, str + "<br>");
        //Write out active treaties.
        LogWriter.outputEmpireUpdate(empire, "<b><i>Active treaties:</i></b>");
        str = "Non-aggression pacts:";
        count = 0;
        // A null relations map is reported on standard output, and the pact list then reads None.
        if(diplomacy.getDiplomaticRelations() == null)
            System.out.println("Empire diplomacy: Null!");
        else {
            for(Map.Entry<Integer, DiplomaticRelation> entry : diplomacy.getDiplomaticRelations().entrySet()) {
                // Relations with treaty type 3 are the ones listed as non-aggression pacts.
                if(entry.getValue().getTreatyType() == 3) {
                    Empire empireOther = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                    if(count == 0) {
                        str = str + String.format(" %s (%d)", empireOther.getName(), empireOther.getId());
                        count++;
                    } else
                        str = str + String.format(", %s (%d)", empireOther.getName(), empireOther.getId());
                }
            }
        }
        if(count > 0)
            str = str + ".";
        else
            str = str + " None.";
        String str2;
        if(empire.getDiplomacy().hasAlliance()) {
            str2 = "Alliances:";
            // Every alliance member id other than this empire's own is looked up and listed by
            // name.
            for (Integer integer: empire.getDiplomacy().getAlliance().getMembers()) {
                if(empire.getId() != integer) {
                    Empire empireOther = EmpireMethods.getEmpire(world.getEmpires(), integer);
                    str2 = str2 + String.format(" %s (%d)", empireOther.getName(), empireOther.getId());
                }
            }
        } else
            str2 = "Alliances: None.";
        LogWriter.outputEmpireUpdate(empire, str);
        LogWriter.outputEmpireUpdate(empire, str2 + "<br>");
        //Separate active and expired diplomatic issues.
        LogWriter.outputEmpireUpdate(empire, "<b><i>Active diplomatic issues:</i></b>");
        List<DiplomaticIssue> toDelete = new ArrayList<>();
        if(diplomacy.getDiplomaticIssues().size() > 0) {
            for(DiplomaticIssue diplomaticIssue: diplomacy.getDiplomaticIssues()) {
                // An issue whose expiry turn is at or before the current turn moves to the expired
                // list. The rest are printed as active.
                if(diplomaticIssue.getTurnExpires() <= world.getTurn())
                    toDelete.add(diplomaticIssue);
                else
                    LogWriter.outputEmpireUpdate(empire, DiplomacyOrders.writeDiplomaticIssue(world, diplomaticIssue));
            }
            LogWriter.outputEmpireUpdate(empire, "<br>");
        } else
            LogWriter.outputEmpireUpdate(empire, "Empire has no pending diplomatic issues.<br>");
        LogWriter.outputEmpireUpdate(empire, "<b><i>Expired diplomatic issues:</i></b>");
        if(toDelete.size() > 0) {
            //Remove expired issues.
            for(DiplomaticIssue diplomaticIssue: toDelete) {
                // Expired issues are removed after the loop over the issue list and are then
                // printed once under the expired heading.
                diplomacy.getDiplomaticIssues().remove(diplomaticIssue);
                LogWriter.outputEmpireUpdate(empire, DiplomacyOrders.writeDiplomaticIssue(world, diplomaticIssue));
            }
        } else
            LogWriter.outputEmpireUpdate(empire, "Empire has no expired diplomatic issues.<br>");
        // Relations are updated last, using the income figure computed before wages and road cost.
        LogWriter.outputEmpireUpdate(empire, "<b><i>Update relations to other empires:</i></b>");
        //Update relations to other empires.
        DiplomaticMethods.updateRelations(world, empire, income);
    }

    /**
     * Method for calculating the corruption level for an entire empire.
     */
    private static void updateEmpireCorruption(Empire empire) {
        // With no population, the empire's corruption level is left unchanged, which also avoids
        // dividing by zero below.
        int totalPop = EmpireMethods.getTotalPopulation(empire);
        if(totalPop <= 0)
            return;
        double loss = 0.0;
        double corruption;
        // Settlement corruption is weighted by population. Example: 1000 people at 2.0 and 3000 at
        // 1.0 give a loss of 5000. Divided by 4000 that is 1.25; the difficulty bonus is then
        // added and the result floored at 0.
        for(Settlement settlement: empire.getSettlements()) {
            if(settlement.hasPopulations())
                loss = loss + (SettlementMethods.getTotalPopulation(settlement) * settlement.getCorruption().getCorruptionLevel());
        }
        double difficultyBonus = WorldData.corruptionBonus[empire.getBonus()];
        double settlementCorruption = loss / totalPop;
        //Apply difficulty bonus.
        corruption = settlementCorruption + difficultyBonus;
        if(corruption < 0.0)
            corruption = 0.0;
        empire.getCorruption().setCorruptionLevel(corruption);
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Empire corruption: %.2f (settlements: %.2f, difficulty bonus: %.2f)",
                empire.getCorruption().getCorruptionLevel(), settlementCorruption, difficultyBonus));
    }

    /**
     * Method for updating fleets and squadrons; remove destroyed squadrons, companies and armies, set formation type,
     * movement and repair orders.
     */
    private static void updateFleet(World world, Empire empire, Fleet fleet, Map<Integer, Integer> repairedSettlements) {
        // As in updateArmy, both values stay 0 without squadrons. Otherwise they start at 30 and
        // drop to the slowest squadron's values.
        int regMove = 0;
        int maxMove = 0;
        if(fleet.hasSquadrons()) {
            List<Squadron> toRemoveList = new ArrayList<>();
            List<Company> toRemoveCompany = new ArrayList<>();
            regMove = 30;
            maxMove = 30;
            for(Squadron squadron: fleet.getSquadrons()) {
                // Squadrons without ships are queued for removal and skip the movement, formation
                // and cargo checks.
                if(squadron.getShips() == 0) {
                    toRemoveList.add(squadron);
                    continue;
                }
                //Fleet movement points is determined by the slowest squadron.
                if(regMove > squadron.getData().moveReg)
                    regMove = squadron.getData().moveReg;
                if(maxMove > squadron.getData().maxMove)
                    maxMove = squadron.getData().maxMove;
                //Formation drops one step each turn.
                if(squadron.getFormation() == 2)
                    squadron.setFormation(1);
                else if(squadron.getFormation() == 1)
                    squadron.setFormation(0);
                //Collect destroyed companies on-board.
                if(squadron.hasEmbarkedCompanies()) {
                    // Embarked companies with strength 0 are collected. The list is shared across
                    // squadrons, and removing a company that a squadron does not hold just returns
                    // false.
                    for(Company company: squadron.getEmbarkedCompanies()) {
                        if(company.getStrength() == 0)
                            toRemoveCompany.add(company);
                    }
                }
                for(Company company: toRemoveCompany)
                    squadron.getEmbarkedCompanies().remove(company);
            }
            //Remove any squadron, if available.
            for(Squadron squadron: toRemoveList) {
                //Remove any embarked units if available.
                if(squadron.hasEmbarkedCompanies()) {
                    // Companies aboard a squadron being removed get strength 0 before the squadron
                    // leaves the fleet.
                    for(Company company: squadron.getEmbarkedCompanies())
                        company.setStrength(0);
                }
                fleet.getSquadrons().remove(squadron);
            }
        }
        //Check if armies are on-board the fleet; if so, update the necessary information.
        if(fleet.hasArmies()) {
            List<Army> toRemove = new ArrayList<>();
            for(Army army: fleet.getArmies()) {
                // Armies aboard with no strength are dropped after the loop. The rest are moved to
                // the fleet's sector and level, so their position follows the fleet.
                if(ArmyMethods.getTotalStrength(army) == 0) {
                    toRemove.add(army);
                    continue;
                }
                army.setSector(fleet.getSector());
                army.setLevel(fleet.getLevel());
            }
            //Remove any army, if available.
            for(Army army: toRemove)
                fleet.getArmies().remove(army);
        }
        // Project type 6 resumes fleet repair with this turn's shared map of repaired settlements.
        // Any other project type does nothing here.
        if(fleet.getProject() != null) {
            LogWriter.outputEmpireUpdate(empire, String.format("<b><font size=+1 color=#0000CC>%s (%d)</font></b>",
                    fleet.getName(), fleet.getId()));
            //Resume any repair build orders, if available.
            if(fleet.getProject().getType() == 6)
                BuildOrders.repairFleet(world, empire, fleet, repairedSettlements);
        }
        // Example: a fleet with 5 points left, regaining 20 toward a cap of 30, ends with 25. A
        // fleet without squadrons gets no regain and a cap of 0.
        if((fleet.getMovePoints() + regMove) >= maxMove)
            fleet.setMovePoints(maxMove);
        else
            fleet.setMovePoints(fleet.getMovePoints() + regMove);
    }

    /**
     * Method for updating monster nests.
     */
    private static void updateNest(World world, Empire empire, Settlement settlement) {
        // Type 11 nests grow by 50 while under 2500 population. Type 12 nests grow by 25 with no
        // population threshold. Any other settlement passed here is left unchanged.
        int increase = 0;
        //Update the settlement.
        if(settlement.getTypeInt() == 11 &&
                SettlementMethods.getTotalPopulation(settlement) < 2500)
            increase = 50;
        else if(settlement.getTypeInt() == 12)
            increase = 25;
        Random rnd = new Random();
        //Update the settlement population.
        if(increase > 0) {
            // Only the first population group grows, so the settlement needs at least one group or
            // get(0) throws.
            Population population = settlement.getPopulations().get(0);
            int old = (int) population.getPopulation();
            //Increase the population by a random number.
            int increased = increase + rnd.nextInt(increase / 2 + 1);
            population.setPopulation(old + increased);
            //Type 12 nests are limited to 2000 population.
            if(settlement.getTypeInt() == 12 &&
                    population.getPopulation() > 2000.0)
                population.setPopulation(2000.0);
            LogWriter.outputEmpireUpdate(empire, String.format("(%s %d) --> Sector: %s Level: %d",
                    settlement.getType(), settlement.getId(), settlement.getSector(), settlement.getLevel()));
            LogWriter.outputEmpireUpdate(empire, String.format("(%s %d) --> Pop: %d + %d = %d",
                    settlement.getType(), settlement.getId(), old, increased, (int) population.getPopulation()));
        }
    }

    /**
     * Method for updating the ranking for the current turn for an empire.
     */
    private static void updateRanking(World world, Data data, Empire empire) {
        // The ranking is the sum of military, settlement, population, technology and treasury
        // points.
        int armies = 0;
        if(empire.hasArmies()) {
            for(Army army: empire.getArmies())
                armies = armies + AIMethods.calculateArmyStrength(army, data, true);
        }
        int fleets = 0;
        if(empire.hasFleets()) {
            for (Fleet fleet: empire.getFleets()) {
                for (Squadron squadron: fleet.getSquadrons()) {
                    // Ship points are ships times structure value times 5, or times 2 for
                    // transports. Galleys then lose one times that product. Example: 4
                    // non-transport galleys of structure 10 score 200 - 40 = 160.
                    if(SquadronMethods.hasAbility(squadron, "Transport"))
                        fleets = fleets + squadron.getShips() * squadron.getData().structureValue * 2;
                    else
                        fleets = fleets + squadron.getShips() * squadron.getData().structureValue * 5;
                    if(SquadronMethods.hasAbility(squadron, "Galley"))
                        fleets = fleets - squadron.getShips() * squadron.getData().structureValue;
                }
            }
        }
        int settlements = 0;
        int population = 0;
        if(empire.hasSettlements()) {
            for(Settlement settlement: empire.getSettlements()) {
                // Settlement points come from a table indexed by settlement type.
                settlements = settlements + SettlementData.settlementRankingPoints[settlement.getTypeInt()];
                if(settlement.hasPopulations()) {
                    for(Population pop: settlement.getPopulations()) {
                        // Race 7 scores one point per 10 people, and other races one point per 5,
                        // truncated per group. Example: 1234 people of race 1 give 246.
                        if(pop.getRace() == 7)
                            population = population + (int)(pop.getPopulation() / 10);
                        else
                            population = population + (int)(pop.getPopulation() / 5);
                    }
                }
            }
        }
        int technology = 0;
        for(Technology tech: empire.getResearch().getTechnologies()) {
            if(tech.isComplete()) {
                // Completed Basic or Development technologies score half their cost, and other
                // categories a fifth, using integer division. Example: a cost of 125 gives 62 or
                // 25.
                if(tech.getData().category.equals("Basic") || tech.getData().category.equals("Development"))
                    technology = technology + tech.getData().cost / 2;
                else
                    technology = technology + tech.getData().cost / 5;
            }
        }
        // One point per full 2500 gold. Java division truncates toward zero, so a debt beyond 2500
        // subtracts points. Example: 12000 gold gives 4, and -3000 gives -1.
        int gold = empire.getGold() / 2500;
        int military = armies + fleets;
        int total = military + settlements + population + technology + gold;
        LogWriter.outputEmpireUpdate(empire, String.format("Armies: %d, Fleets: %d, Total military: %d", armies, fleets, military));
        LogWriter.outputEmpireUpdate(empire, String.format("Settlements: %d, Population: %d", settlements, population));
        LogWriter.outputEmpireUpdate(empire, String.format("Research: %d", technology));
        LogWriter.outputEmpireUpdate(empire, String.format("Treasury: %d", gold));
        LogWriter.outputEmpireUpdate(empire, String.format("Total: %d", total));
        // This stored value is what createTopList sorts on.
        empire.getReport().setRankingValue(total);
    }

    /**
     * Method for calculating the research points of a settlement.
     */
    private static int updateResearch(World world, Data data, Empire empire, Settlement settlement) {
        // Only settlement types 0 to 4 have a base RP. Other types rely on research buildings
        // alone.
        int base = 0;
        int bonus = 0;
        int rpFromBuildings = 0;
        String bonusBuild = "";
        //Check the type of settlement and assign corresponding base amount of RP.
        if(settlement.getTypeInt() == 0)
            base = WorldData.researchPoints[0];
        else if(settlement.getTypeInt() == 1)
            base = WorldData.researchPoints[1];
        else if(settlement.getTypeInt() == 2)
            base = WorldData.researchPoints[2];
        else if(settlement.getTypeInt() == 3)
            base = WorldData.researchPoints[3];
        else if(settlement.getTypeInt() == 4)
            base = WorldData.researchPoints[4];
        //If there are any buildings that provide a research bonus; these are added to the base amount.
        if(settlement.hasBuildings()) {
            for(Building building: settlement.getBuildings()) {
                if(building.getData().abilities.containsKey("Research")) {
                    // Each building with a Research ability adds its value, truncated to int,
                    // times its count. Example: 3 buildings with Research 2.5 add 2 × 3 = 6.
                    rpFromBuildings = rpFromBuildings + (int) ((double) building.getData().abilities.get("Research")) *
                            building.getNumber();
                    if(!bonusBuild.equals(""))
                        bonusBuild = bonusBuild + ", ";
                    bonusBuild = bonusBuild + String.format("%d %s(+%drp)", building.getNumber(), building.getData().name,
                            (int) ((double) building.getData().abilities.get("Research")) * building.getNumber());
                }
            }
        }
        bonus = base + rpFromBuildings;
        // The difficulty bonus is a fraction of base plus buildings, truncated. Example: 40 RP
        // with a bonus of 0.1 adds 4, for 44.
        int actualBonus = (int) (bonus * WorldData.researchBonuses[empire.getBonus()]);
        //Apply the difficulty bonus to the amount of RP.
        bonus = bonus + actualBonus;
        //Loyalty bonuses give at least one RP, loyalty penalties remove at least one RP.
        int loyaltyBonus = -1;
        // Loyalty 96 or more adds 25%, 81 or more 15%, and 66 or more 5%, each at least 1. From 35
        // to 65 nothing changes. At 20 or more 25% is removed, at 10 or more 50%, and below 10 all
        // of it.
        if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 96) {
            loyaltyBonus = (int) ((double)bonus * 0.25);
            if(loyaltyBonus < 1)
                loyaltyBonus = 1;
        } else if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 81) {
            loyaltyBonus = (int) ((double)bonus * 0.15);
            if(loyaltyBonus < 1)
                loyaltyBonus = 1;
        } else if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 66) {
            loyaltyBonus = (int) ((double)bonus * 0.05);
            if(loyaltyBonus < 1)
                loyaltyBonus = 1;
        } else if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 35)
            loyaltyBonus = (int) ((double)bonus * 0.0);
        else {
            int loyaltyLoss;
            if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 20)
                loyaltyLoss = (int) ((double)bonus * -0.25);
            else if(LoyaltyMethods.getSettlementLoyalty(data, settlement) >= 10)
                loyaltyLoss = (int) ((double)bonus * -0.5);
            else
                loyaltyLoss = (int) ((double)bonus * -1.0);
            // When the truncated loss is 0, loyaltyBonus keeps its starting -1. Example: 3 RP at
            // loyalty 25 give (int) -0.75 = 0, so -1 applies and 2 RP remain.
            if(loyaltyLoss <= -1)
                loyaltyBonus = loyaltyLoss;
        }
        // A settlement with no RP gets no loyalty adjustment, so the loyalty step cannot push it
        // below zero.
        if(bonus <= 0)
            loyaltyBonus = 0;
        //Calculate final amount of RP for the settlement.
        int governorBonus = 0;
        // Innovative and Stagnation governors add a value from a per-type table. Innovative is
        // checked first, so it takes effect if both skills are present.
        if(SettlementMethods.hasGovernorSkill(settlement, "Innovative"))
            governorBonus = LeaderMethods.innovative[settlement.getTypeInt()];
        else if(SettlementMethods.hasGovernorSkill(settlement, "Stagnation"))
            governorBonus = LeaderMethods.stagnation[settlement.getTypeInt()];
        bonus = bonus + loyaltyBonus + governorBonus;
        LogWriter.outputEmpireUpdate(empire,
                String.format("(%s: %d) - Base research: %d, Bonus from buildings: %s, Bonus from difficulty settings: %d, " +
                "Loyalty: %d (bonus %d RPs), Governor: %d, Total research: %d", settlement.getType(), settlement.getId(),
                        base, bonusBuild, actualBonus, LoyaltyMethods.getSettlementLoyalty(data, settlement), loyaltyBonus,
                        governorBonus, bonus));
        //Save total amount of RP for the settlement in log.
        settlement.getLog().setResearchPoints(bonus);
        // The same total is stored in the settlement log and returned for the empire-wide sum.
        return bonus;
    }

    /**
     * Method for updating the total road cost.
     */
    private static int updateRoadCost(World world, Empire empire) {
        // Road sectors are gathered across all settlements, so a sector in sight of several
        // settlements is paid for once.
        List<Sector> discovered = new ArrayList<>();
        int cost;
        for(Settlement settlement: empire.getSettlements()) {
            Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());
            //Check the sight of the settlement.
            int sight = SettlementData.sight[settlement.getTypeInt()];
            int x1 = settlement.getSector().getX() - sight;
            int y1 = settlement.getSector().getY() - sight;
            int x2 = settlement.getSector().getX() + sight;
            int y2 = settlement.getSector().getY() + sight;
            //Count each road location within sight of any settlement once.
            for(int x = x1; x <= x2; x++) {
                for(int y = y1; y <= y2; y++) {
                    Location location = map.get(new Sector(x, y));
                    // Sectors outside the map return null and are skipped. Only locations with a
                    // road value above 0 are counted.
                    if(location != null && location.getRoad() > 0 && !discovered.contains(new Sector(x, y)))
                        discovered.add(new Sector(x, y));
                }
            }
        }
        //Each road location costs 100 gold.
        cost = discovered.size() * 100;
        // Example: 7 distinct road sectors cost 700 gold this turn.
        return cost;
    }

    /**
     * Method for updating a settlement; events, income, resources, etc.
     */
    private static int updateSettlement(World world, Data data, Empire empire, Settlement settlement) {
        //Check if settlement is a nest; if so, update this and exit.
        if(settlement.getTypeInt() == 11 ||
                settlement.getTypeInt() == 12) {
            // Nests only grow population; they produce no income, no settlement report and no
            // build orders.
            updateNest(world, empire, settlement);
            return 0;
        }
        int income = 0;
        // The anchor name is the unique id that the table-of-contents links in updateEmpire point
        // to.
        LogWriter.outputEmpireUpdate(empire, String.format(
                "<a name=\"%d\"><b><font size=+1 color=#0000CC>%s: unique id: %d, id: %d - %s, located at %s</font></b></a>",
                settlement.getUniqueId(), settlement.getType(), settlement.getUniqueId(), settlement.getId(),
                settlement.getName(), settlement.getSector()));
        // The population step and the build orders fill this report. It is stored only if
        // getHasData reports content.
        ReportUpdateSettlement updateSettlement = new ReportUpdateSettlement("ReportUpdateSettlement",
                settlement.getUniqueId(), settlement.getId(), settlement.getSector(), settlement.getLevel(), false);
        //If the settlement has populations, update this.
        if(settlement.hasPopulations()) {
            // Blockade strength is measured once. Its efficiency, capped at 1.0, is then passed to
            // the income, population, loyalty and corruption steps.
            Blockade blockade = SettlementMethods.getEnemyBlockadeShips(world, empire, settlement);
            double blockadeEfficiency = 0.0;
            if(blockade.getShips() > 0) {
                LogWriter.outputEmpireUpdate(empire, "<b><i>Calculating enemy blockade efficiency:</i></b>");
                blockadeEfficiency = SettlementMethods.calculateBlockadeEfficiency(world, settlement, blockade.getShips());
                //The maximum penalty is 100%.
                if(blockadeEfficiency > 1.0)
                    blockadeEfficiency = 1.0;
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "Enemy ships: %d, full blockade requirement: %d, blockade efficiency: %d%%",
                        blockade.getShips(), SettlementMethods.calculateBlockadeRequirement(world, settlement),
                        (int) (blockadeEfficiency * 100)));
                // A blockade report is added only when enemy ships are present.
                EmpireMethods.addProcessReport(empire, new ReportBlockade("ReportBlockade",
                        settlement.getUniqueId(), blockade, blockadeEfficiency, settlement.getSector(),
                        settlement.getLevel()));
            }
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating events:</i></b>");
            // Events run first, so events created or aged here are already seen by the population
            // step, which reads plague events for deaths.
            updateSettlementEvents(world, empire, settlement);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating faith:</i></b>");
            updateSettlementFaith(data, empire, settlement);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating income:</i></b>");
            // Income runs before corruption because updateSettlementCorruption reads the tax
            // income and wages this step stores in the settlement log.
            income = income + updateSettlementIncome(world, data, empire, settlement, blockadeEfficiency);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating population:</i></b>");
            // Population is updated before loyalty. Its pop-ratio, plague and starvation loyalty
            // entries are therefore set before normaliseLoyalty and the loyalty pass run.
            updateSettlementPopulation(world, data, empire, settlement, blockadeEfficiency, updateSettlement);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating loyalty:</i></b>");
            LoyaltyMethods.normaliseLoyalty(settlement);
            updateSettlementLoyalty(world, data, empire, settlement, blockadeEfficiency);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating corruption:</i></b>");
            updateSettlementCorruption(world, empire, settlement, blockadeEfficiency);
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating production:</i></b>");
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "Company production: %d, Squadron production: %d, Building production: %d",
                    SettlementMethods.getCompanyConstructionValue(world, empire, data, settlement),
                    SettlementMethods.getSquadronConstructionValue(world, empire, data, settlement),
                    SettlementMethods.getBuildingConstructionValue(world, empire, data, settlement)));
            // Build orders run after all economy steps. A null result leaves the matching report
            // fields unset.
            BuildOrdersReport companyBuildReport = BuildOrders.buildCompanies(world, data, empire, settlement);
            BuildOrdersReport squadronBuildReport = BuildOrders.buildSquadrons(world, data, empire, settlement);
            BuildOrdersReport terrainBuildReport = BuildOrders.improveTerrain(
                    world, empire, settlement, data.getTerrainData());
            BuildOrdersReport buildingBuildReport = BuildOrders.buildBuildings(world, data, empire, settlement);
            if(companyBuildReport != null) {
                updateSettlement.setCompanyType(companyBuildReport.getType());
                updateSettlement.setCompanyRace(companyBuildReport.getCompanyRace());
                updateSettlement.setCompanyStrength(companyBuildReport.getStrength());
                updateSettlement.setCompanyCost(companyBuildReport.getGold());
                updateSettlement.setArmyId(companyBuildReport.getId());
            }
            if(buildingBuildReport != null) {
                updateSettlement.setBuildingType(buildingBuildReport.getType());
                updateSettlement.setBuildingCost(buildingBuildReport.getGold());
            }
            if(squadronBuildReport != null) {
                updateSettlement.setSquadronType(squadronBuildReport.getType());
                updateSettlement.setSquadronShips(squadronBuildReport.getStrength());
                updateSettlement.setSquadronCost(squadronBuildReport.getGold());
                updateSettlement.setFleetId(squadronBuildReport.getId());
            }
            if(terrainBuildReport != null) {
                // The built object string picks terrain code 1, 4 or 5 for the report. Any other
                // string leaves the code unset, while sector, cost, level and completion are still
                // copied.
                if(terrainBuildReport.getBuiltObject().equals("Terrain"))
                    updateSettlement.setTerrainType(1);
                else if(terrainBuildReport.getBuiltObject().equals("Grow forest"))
                    updateSettlement.setTerrainType(4);
                else if(terrainBuildReport.getBuiltObject().equals("Burn forest"))
                    updateSettlement.setTerrainType(5);
                updateSettlement.setTerrainSector(terrainBuildReport.getSector());
                updateSettlement.setTerrainCost(terrainBuildReport.getGold());
                updateSettlement.setNewTerrainLevel(terrainBuildReport.getId());
                updateSettlement.setTerrainCompleted(terrainBuildReport.getTerrainCompleted());
            }
            // Building count and limit are read after the build orders have run.
            updateSettlement.setMaxBuildings(SettlementMethods.getMaxBuildings(settlement));
            updateSettlement.setNumberBuildings(SettlementMethods.getNumberBuildings(settlement));
            if(settlement.hasBuildings()) {
                LogWriter.outputEmpireUpdate(empire, "<b><i>Summary of all constructed buildings:</i></b>");
                String str = "";
                int count = 0;
                // Lists every building entry, with the built-over-maximum count placed before the
                // first one.
                for(Building building: settlement.getBuildings()) {
                    if(count == 0) {
                        str = str + String.format("Buildings (%d/%d): %d %s (%d)",
                                SettlementMethods.getNumberBuildings(settlement), SettlementMethods.getMaxBuildings(settlement),
                                building.getNumber(), building.getData().name, building.getData().id);
                        count++;
                    } else
                        str = str + String.format(", %d %s (%d)", building.getNumber(), building.getData().name,
                                building.getData().id);
                }
                LogWriter.outputEmpireUpdate(empire, str);
            }
        } else {
            int cost;
            //Settlements of types 5 to 8 without population have a maintenance cost.
            if(settlement.getTypeInt() == 5) {
                // A settlement without population pays a fixed upkeep from the cost table if it is
                // of type 5 to 8; other types pay nothing. The logged value is the resulting
                // negative income.
                cost = SettlementData.cost[5];
                income = income - cost;
            }
            else if(settlement.getTypeInt() == 6) {
                cost = SettlementData.cost[6];
                income = income - cost;
            }
            else if(settlement.getTypeInt() == 7) {
                cost = SettlementData.cost[7];
                income = income - cost;
            }
            else if(settlement.getTypeInt() == 8) {
                cost = SettlementData.cost[8];
                income = income - cost;
            }
            LogWriter.outputEmpireUpdate(empire, "<b><i>Updating outpost maintenance:</i></b>");
            LogWriter.outputEmpireUpdate(empire, String.format("Cost for outpost: %d", income));
        }
        if(updateSettlement.getHasData())
            EmpireMethods.addUpdateSettlementReport(empire, updateSettlement);
        return income;
    }

    /**
     * Method for updating corruption for a settlement.
     */
    private static void updateSettlementCorruption(World world, Empire empire, Settlement settlement, double blockadeEff) {
        // Settlements without population get no corruption value, and their stored level is not
        // touched.
        if(!settlement.hasPopulations()) {
            LogWriter.outputEmpireUpdate(empire, "Settlement type has no corruption.");
            return;
        }
        double corruption;
        double blockadeCorruption = 0.0;
        double buildingsCorruption = 0.0;
        double expansionCorruption = 0.0;
        double baseSettlementCorruption = 0.0;
        double respectTaxesCorruption = 0.0;
        double hostileArmyCorruption = 0.0;
        double governorCorruption;
        double raceCorruptionFactor;
        // The blockade adds (int)(2 × efficiency), which can only be 0, 1 or 2. Example:
        // efficiency 0.6 gives 1, and only a full 1.0 gives 2.
        blockadeCorruption = blockadeCorruption + (int)((double)2 * blockadeEff);
        buildingsCorruption = SettlementMethods.getBuildingCorruption(settlement);
        // The race factor multiplies the whole sum at the end rather than a single part.
        raceCorruptionFactor = SettlementMethods.getRaceCorruptionFactor(settlement);
        baseSettlementCorruption = baseSettlementCorruption + SettlementData.settlementCorruption[settlement.getTypeInt()];
        // Expansion corruption sums a per-type value over every settlement of the empire once SO01
        // is known. It rises 25% for each of SO02, SO03 and SO04 and is then scaled by this
        // settlement's type factor. Example: a sum of 2.0 with all four gives 3.90625 before the
        // factor.
        if(EmpireMethods.findTechnology(empire, "SO01")) {
            for(Settlement settlement2: empire.getSettlements())
                expansionCorruption = expansionCorruption + SettlementData.expansionCorruption[settlement2.getTypeInt()];
        }
        if(EmpireMethods.findTechnology(empire, "SO02"))
            expansionCorruption = expansionCorruption * 1.25;
        if(EmpireMethods.findTechnology(empire, "SO03"))
            expansionCorruption = expansionCorruption * 1.25;
        if(EmpireMethods.findTechnology(empire, "SO04"))
            expansionCorruption = expansionCorruption * 1.25;
        if(expansionCorruption != 0.0)
            expansionCorruption = expansionCorruption * SettlementData.expansionCorruptionFactor[settlement.getTypeInt()];
        // An Uncorrupted governor subtracts 0.5 and a Corrupted one adds 1.0.
        if(SettlementMethods.hasGovernorSkill(settlement, "Uncorrupted"))
            governorCorruption = -0.5;
        else if(SettlementMethods.hasGovernorSkill(settlement, "Corrupted"))
            governorCorruption = 1.0;
        else
            governorCorruption = 0.0;
        int buildingMaintenanceCost = 0;
        int leaderMaintenanceCost = 0;
        int armyMaintenanceCost = 0;
        // These wages come from the log that updateSettlementIncome filled this turn. Building
        // wages are already net of any resource reduction.
        buildingMaintenanceCost = settlement.getLog().getBuildingWages();
        leaderMaintenanceCost = settlement.getLog().getLeaderWages();
        //Army wage cost for any army in the settlement, counted at 75%.
        for(Army army: EmpireMethods.locationArmies(settlement.getSector(), settlement.getLevel(), empire)) {
            // Every army of the empire in this sector counts at 75% of its wages, truncated per
            // army, matching the discount in the empire army pass.
            armyMaintenanceCost = armyMaintenanceCost + (int)(ArmyMethods.calcArmyWages(empire, army) * 0.75);
        }
        // Tax income above 6, 4 or 2 times the summed upkeep adds 0.5, 0.3 or 0.1. Example: upkeep
        // 100 and tax 450 exceed 400 but not 600, so 0.3 is added. With zero upkeep, any positive
        // tax adds 0.5.
        int totalTaxRevenue = settlement.getLog().getTaxIncome();
        //If the settlement taxes are high compared to the cost; increase the corruption level.
        if(totalTaxRevenue > ((buildingMaintenanceCost + leaderMaintenanceCost + armyMaintenanceCost) * 6))
            respectTaxesCorruption = 0.5;
        else if(settlement.getLog().getTaxIncome() > ((buildingMaintenanceCost + leaderMaintenanceCost +
                armyMaintenanceCost) * 4))
            respectTaxesCorruption = 0.3;
        else if(settlement.getLog().getTaxIncome() > ((buildingMaintenanceCost + leaderMaintenanceCost +
                armyMaintenanceCost) * 2))
            respectTaxesCorruption = 0.1;
        else
            respectTaxesCorruption = 0.0;
        // Corruption from nearby hostile armies is capped at 1.0.
        hostileArmyCorruption = SettlementMethods.getNearbyArmyCorruption(world, empire, settlement);
        //The maximum nearby army corruption is set to one.
        if(hostileArmyCorruption > 1.0)
            hostileArmyCorruption = 1.0;
        if(blockadeCorruption > 0.0)
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "Settlement is under a fleet blockade. Corruption level is increased by %.2f.", blockadeCorruption));
        if(respectTaxesCorruption > 0.0)
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "This is a rich settlement. Corruption level is increased by %.2f.", respectTaxesCorruption));
        if(hostileArmyCorruption > 0.0)
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "Nearby hostile armies make the population nervous and increases the corruption with %.2f.",
                    hostileArmyCorruption));
        // The parts are summed and then multiplied by the race factor. Example: parts summing to
        // 2.5 with a race factor of 0.8 give 2.0. A negative total, possible with the governor
        // bonus, is raised to 0.
        corruption = (blockadeCorruption + buildingsCorruption + expansionCorruption + governorCorruption +
                baseSettlementCorruption + respectTaxesCorruption + hostileArmyCorruption) *
                raceCorruptionFactor;
        //Minimum corruption level is zero.
        if(corruption < 0.0)
            corruption = 0.0;
        settlement.getCorruption().setCorruptionLevel(corruption);
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Base settlement corruption: %.2f. Buildings corruption by: %.2f. Expansion corruption: %.2f. " +
                "Governor corruption: %.2f. Blockade corruption: %.2f. Wealth corruption: %.2f. Nearby hostile armies: " +
                "%.2f. Race factor: x%.2f. Total corruption: %.2f", baseSettlementCorruption, buildingsCorruption,
                expansionCorruption, governorCorruption, blockadeCorruption, respectTaxesCorruption,
                hostileArmyCorruption, raceCorruptionFactor, corruption));
    }

    /**
     * Method for processing events that occurs to a settlement.
     */
    private static void updateSettlementEvents(World world, Empire empire, Settlement settlement) {
        Random rnd = new Random();
        List<Event> toRemove = new ArrayList<>();
        // events marks an active plague and faithEvent any faith event. Together they decide
        // whether new events are created below.
        int events = 0;
        int faithEvent = 0;
        for(Event event: settlement.getEvents()) {
            if(event instanceof EventLoyalty) {
                EventLoyalty eventLoyalty = (EventLoyalty) event;
                // As with relation events, lifespan drops only while positive, and an event at 0
                // is queued for removal after the loop.
                if(eventLoyalty.getLifespan() > 0) {
                    eventLoyalty.decreaseLifespan();
                    LogWriter.outputEmpireUpdate(empire, String.format(
                            "Loyalty event: %d, new lifespan: %d, loyalty effect: %d",
                            eventLoyalty.getId(), eventLoyalty.getLifespan(), eventLoyalty.getLoyalty()));
                }
                if(eventLoyalty.getLifespan() <= 0) {
                    toRemove.add(eventLoyalty);
                    LogWriter.outputEmpireUpdate(empire, String.format(
                            "Loyalty event: %d - Removed from settlement.", eventLoyalty.getId()));
                }
            } else if(event instanceof EventPlague) {
                EventPlague eventPlague = (EventPlague) event;
                // An active plague spreads before it ages. A plague whose lifespan has run out
                // stays in the list but no longer counts as active, which allows a new plague to
                // start.
                if(eventPlague.getLifespan() > 0) {
                    EventMethods.spreadPlague(world, empire, settlement, eventPlague);
                    eventPlague.decreaseLifespan();
                    LogWriter.outputEmpireUpdate(empire, String.format(
                            "Plague: %d, mortality: %d, spread: %d, plague level: %d, new lifespan: %d, total deaths: %d",
                            eventPlague.getId(), eventPlague.getMortality(), eventPlague.getSpread(),
                            eventPlague.getPlagueLevel(), eventPlague.getLifespan(), eventPlague.getTotalDeaths()));
                    events = 1;
                }
            } else if(event instanceof EventFaith) {
                EventFaith eventFaith = (EventFaith) event;
                // Faith events age every turn. Once lifespan reaches 0 they are passed to
                // updateEventFaith and stay in the list.
                eventFaith.decreaseLifespan();
                if(eventFaith.getLifespan() <= 0) {
                    EventMethods.updateEventFaith(empire, settlement, eventFaith);
                    LogWriter.outputEmpireUpdate(empire,
                            String.format("Faith: %d, new lifespan: %d, new religion: %d, new attraction: %d",
                                    eventFaith.getId(), eventFaith.getLifespan(), eventFaith.getReligion(), eventFaith.getAttraction()));
                } else {
                    LogWriter.outputEmpireUpdate(empire,
                            String.format("Faith: %d, lifespan: %d, religion: %d, attraction: %d",
                                    eventFaith.getId(), eventFaith.getLifespan(), eventFaith.getReligion(), eventFaith.getAttraction()));
                }
                faithEvent = 1;
            }
        }
        //Remove expired events.
        for(Event event: toRemove)
            settlement.getEvents().remove(event);
        // A new plague needs no active plague, a non-outpost of type 2 or higher, a logged pop
        // ratio of at least 0.9 and turn 100 or later; then it starts with a 1% chance. The ratio
        // is last turn's, because the population step that stores it runs later.
        if(events == 0 && !SettlementMethods.isOutpost(settlement) && settlement.getTypeInt() >= 2 &&
                settlement.getLog().getPopRatio() >= 0.9 && world.getTurn() >= 100) {
            double threshold = 0.01;
            if(rnd.nextDouble() <= threshold) {
                EventPlague eventPlague = EventMethods.createPlague(world, settlement);
                settlement.getEvents().add(eventPlague);
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "New plague: %d, mortality: %d, spread: %d, plague level: %d, lifespan: %d",
                        eventPlague.getId(), eventPlague.getMortality(), eventPlague.getSpread(),
                        eventPlague.getPlagueLevel(), eventPlague.getLifespan()));
            }
        }
        //Add faith event if none exist.
        if(faithEvent == 0 && rnd.nextInt(100) + 1 < world.getTurn() * 5) {
            // Created when no faith event exists and a roll of 1 to 100 is below turn × 5.
            // Example: turn 10 gives a 49% chance, and from turn 21 the roll always passes.
            // updateEventFaith fills the event before it is added.
            EventFaith eventFaith = new EventFaith(2, world.getNewEventId(), world.getTurn(),
                    -1, settlement.getSector(), settlement.getLevel(), -1, -1);
            EventMethods.updateEventFaith(empire, settlement, eventFaith);
            settlement.getEvents().add(eventFaith);
            LogWriter.outputEmpireUpdate(empire,
                    String.format("New Faith created: %d, lifespan: %d, religion: %d, attraction: %d",
                            eventFaith.getId(), eventFaith.getLifespan(), eventFaith.getReligion(), eventFaith.getAttraction()));
        }
    }

    /**
     * Method for updating the faith for populations in the settlement.
     */
    private static void updateSettlementFaith(Data data, Empire empire, Settlement settlement) {
        if(!settlement.hasPopulations())
            return;
        for(Population population: settlement.getPopulations()) {
            // A null or empty religion map is generated from scratch; otherwise the existing
            // shares are updated.
            if(population.getReligion() == null || population.getReligion().isEmpty()) {
                //Population does not have any religion data; generate a map.
                Map<Integer, Double> faithMap = FaithMethods.generatePopulationReligions(data, empire, settlement, population);
                population.setReligions(faithMap);
                LogWriter.outputEmpireUpdate(empire, String.format("(%s) New faith map created for population group.",
                        WorldData.race[population.getRace()]));
            } else //Population has religion data; update this.
                FaithMethods.updatePopulationReligions(data, empire, settlement, population);
            String inquisition;
            if(population.getInquisition())
                inquisition = "Yes";
            else
                inquisition = "No";
            // The log prints the shares for religion indices 1, 3, 4, 6, 7, 8 and 9 as
            // percentages.
            LogWriter.outputEmpireUpdate(empire, String.format("(%s)Inquisition: %s - %s: %.2f%%, %s: %.2f%%, %s: %.2f%%, %s: %.2f%%, %s: %.2f%%, %s: %.2f%%, %s: %.2f%%",
                    WorldData.race[population.getRace()],
                    inquisition,
                    WorldData.religions[1],
                    population.getReligion().get(1) * 100.0,
                    WorldData.religions[3],
                    population.getReligion().get(3) * 100.0,
                    WorldData.religions[4],
                    population.getReligion().get(4) * 100.0,
                    WorldData.religions[6],
                    population.getReligion().get(6) * 100.0,
                    WorldData.religions[7],
                    population.getReligion().get(7) * 100.0,
                    WorldData.religions[8],
                    population.getReligion().get(8) * 100.0,
                    WorldData.religions[9],
                    population.getReligion().get(9) * 100.0));
        }
    }

    /**
     * Method for updating income for a settlement. Includes taxes, resources, etc.
     */
    private static int updateSettlementIncome(World world, Data data, Empire empire, Settlement settlement, double blockadeEff) {
        int income = 0;
        int wages = 0;
        int leaderMaintenanceCost = 0;
        int corruptionLoss = 0;
        int vassalTax = 0;
        double taxCorruptionFactor = 0.0;
        double blockadeIncomeFactor = 0.0;
        double buildingTaxBonus = 0.0;
        // The religion tax bonus is scaled by the settlement faith bonus for the empire's religion
        // type.
        double religionTaxBonus = empire.getReligion().taxBonus *
                FaithMethods.calculateSettlementFaithBonus(settlement, empire.getReligion().type);
        double difficultyTaxBonus = WorldData.taxBonuses[empire.getBonus()];
        String bonusBuild = "";
        // Settlements without population have no tax step here.
        if(!settlement.hasPopulations())
            return 0;
        //A blockade reduces the taxes, except in type 4 settlements.
        if(settlement.getTypeInt() == 4)
            blockadeIncomeFactor = 0.0;
        else
            blockadeIncomeFactor = blockadeIncomeFactor + blockadeEff * 0.5;
        //Empire corruption reduces the income, up to 100%.
        if(empire.getCorruption().getCorruptionLevel() > 0.0)
            taxCorruptionFactor = taxCorruptionFactor + empire.getCorruption().getCorruptionLevel() / 20;
        // Corruption cuts income by level / 20, capped at 1.0. Example: empire corruption 3.0
        // costs 15% of both resource and tax income, and 20 or more removes all of it. A blockade
        // lowers the per-person rate by half its efficiency, except in type 4 settlements.
        if(taxCorruptionFactor > 1)
            taxCorruptionFactor = 1.0;
        double corruptionFactor = taxCorruptionFactor;
        //Find if there are any resources producing gold.
        int resourceBonus = MapMethods.getSettlementBonus(
                world, world.getMaps().get(settlement.getLevel()), empire, settlement, 1);
        // Resource gold counts in full as income, and its corruption share goes into
        // corruptionLoss.
        corruptionLoss = (int)(corruptionLoss + (double)resourceBonus * corruptionFactor);
        //Check if there are any buildings with relevant income effects.
        if(settlement.hasBuildings()) {
            for(Building building: settlement.getBuildings()) {
                // Building upkeep is gold cost times count for every building. Tax buildings also
                // add their Taxes value times count to the tax bonus.
                wages = wages + building.getData().goldCost * building.getNumber();
                if(building.getData().abilities.containsKey("Taxes")) {
                    buildingTaxBonus = buildingTaxBonus + (Double)building.getData().abilities.get("Taxes")*building.getNumber();
                    if(!bonusBuild.equals(""))
                        bonusBuild = bonusBuild + ", ";
                    bonusBuild = bonusBuild + String.format("%d %s(%d%%)", building.getNumber(), building.getData().name,
                            (int)((Double)building.getData().abilities.get("Taxes")*building.getNumber()*100.0));
                }
            }
        }
        //Find if there are any resources reducing the building wage maintenance cost.
        int reduceWageCost = MapMethods.getSettlementBonus(
                world, world.getMaps().get(settlement.getLevel()), empire, settlement, 5);
        // The resource value is a percentage of building wages. Example: wages 200 with a value of
        // 10 give a reduction of 20.
        if(reduceWageCost > 0)
            reduceWageCost = (int)(((double)wages * (double)reduceWageCost / 100.0));
        else
            reduceWageCost = 0;
        if(settlement.hasLeaders()) {
            for(Leader leader: settlement.getLeaders()) {
                // Governors (position type 3) cost their wages times a per-type multiplier. Other
                // leaders cost their wages once.
                if(leader.getData().positionType == 3)
                    leaderMaintenanceCost = leaderMaintenanceCost +
                            leader.getData().wages*LeaderMethods.governorWages[settlement.getTypeInt()];
                else
                    leaderMaintenanceCost = leaderMaintenanceCost + leader.getData().wages;
            }
        }
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Religion bonus: %.1f%%, Difficulty bonus: %.1f%%, Tax buildings: %s, Building tax bonus: %.1f%%, " +
                "Blockade loss: -%.1f%%", religionTaxBonus*100, difficultyTaxBonus*100, bonusBuild, buildingTaxBonus*100,
                blockadeIncomeFactor*100));
        //For each population group in a settlement, calculate the income based on population.
        for(Population population: settlement.getPopulations()) {
            double modifier = 0;
            RaceData data1 = data.getRaceData().get(WorldData.race[population.getRace()]);
            int pop = (int)population.getPopulation();
            double raceTaxBonus = 1 + data1.taxBonus;
            // An out-of-range tax level is reset to 1 and saved before it indexes the tax table.
            if(population.getTaxLevel() < 0 || population.getTaxLevel() > 2)
                population.setTaxLevel(1);
            double taxLevelCorruptionFactor = SettlementData.taxLevel[population.getTaxLevel()];
            // Group loyalty sets the income modifier: 96 or more is +25%, 81 or more +15%, 66 or
            // more +5%, 35 or more none, 20 or more -25%, 10 or more -50%, and below 10 -100%,
            // which zeroes the group's tax.
            if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 96)
                modifier = 0.25;
            else if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 81)
                modifier = 0.15;
            else if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 66)
                modifier = 0.05;
            else if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 35)
                modifier = 0.0;
            else if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 20)
                modifier = -0.25;
            else if(LoyaltyMethods.getPopulationLoyalty(data, settlement, population) >= 10)
                modifier = -0.5;
            else
                modifier = -1.0;
            // Per-person income is half the summed rates times the loyalty modifier. Example:
            // rates summing to 2.0 at +15% give 0.5 × 2.0 × 1.15 = 1.15, so 1000 people yield
            // 1150. With corruption 3.0, (int) 172.5 = 172 then goes to the loss.
            double baseIncome = 0.5 * (raceTaxBonus+taxLevelCorruptionFactor+buildingTaxBonus+religionTaxBonus+
                    difficultyTaxBonus-blockadeIncomeFactor) * (1+modifier);
            // Group income is truncated to int before the corruption and vassal shares are taken
            // from it. A vassal owes a quarter of each group's tax, truncated per group.
            int iPopIncome = (int)(pop * baseIncome);
            //Check any per-population impact by corruption.
            corruptionLoss = (int)(corruptionLoss + (double)iPopIncome * corruptionFactor);
            //Any vassals need to pay 25% tax to the overlord.
            if(DiplomaticMethods.isVassal(empire))
                vassalTax = vassalTax + (int)((double)iPopIncome * 0.25);
            income = income + iPopIncome;
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "(%s) Pop: %d, Tax level effect: %d%%, Loyalty: %d, Loyalty effect: %d%%, " +
                            "Income/pop: %.2f, Corruption factor: %.2f, Loss from corruption: %d, tax income: %d",
                    WorldData.race[population.getRace()],
                    (int)population.getPopulation(),
                    (int)(taxLevelCorruptionFactor*100),
                    LoyaltyMethods.getPopulationLoyalty(data, settlement, population),
                    (int)(modifier*100),
                    baseIncome,
                    corruptionFactor,
                    (int)((double)iPopIncome * corruptionFactor),
                    iPopIncome));
        }
        // The overlord's gold is credited immediately, in the middle of this empire's update.
        if(vassalTax > 0) {
            Empire overlord = DiplomaticMethods.getOverlord(empire);
            if(overlord != null)
                overlord.setGold(overlord.getGold() + vassalTax);
        }
        // These log values are read later by updateSettlementCorruption. Building wages are stored
        // net of the resource reduction.
        settlement.getLog().setTaxIncome(income);
        settlement.getLog().setResourceIncome(resourceBonus);
        settlement.getLog().setCorruptionLoss(corruptionLoss);
        settlement.getLog().setBuildingWages(wages - reduceWageCost);
        settlement.getLog().setLeaderWages(leaderMaintenanceCost);
        settlement.getLog().setVassalTax(vassalTax);
        //Calculate total income for the settlement.
        income = income + resourceBonus - wages + reduceWageCost - leaderMaintenanceCost - corruptionLoss - vassalTax;
        // The log recovers gross tax income by adding every deduction back onto the net total.
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Tax income: %d, Resource income: %d, Building maintenance: %d, Building wages resource bonus: %d, " +
                "Leader wages: %d, Total corruption loss: %d, Vassal tax: %d, Total income: %d",
                income - resourceBonus + wages - reduceWageCost + leaderMaintenanceCost + corruptionLoss + vassalTax,
                resourceBonus, wages, reduceWageCost, leaderMaintenanceCost, corruptionLoss, vassalTax, income));
        // Example: tax 1150, resources 100, wages 200 reduced by 20, leaders 50, corruption 187
        // and no vassal tax give 1150 + 100 - 200 + 20 - 50 - 187 = 833.
        return income;
    }

    /**
     * Method for updating loyalty for a settlement. Includes blockades, buildings, resources, garrison, governor,
     * events, conquests and population group modifiers.
     */
    private static void updateSettlementLoyalty(World world, Data data, Empire empire, Settlement settlement, double blockadeEff) {
        //Any blockade reduces loyalty.
        int blockadePenalty = (int)(-10 * blockadeEff);
        // A full blockade costs 10 loyalty. Example: efficiency 0.35 gives (int) -3.5 = -3. The
        // entry is written only when it is not zero.
        if(blockadePenalty != 0)
            LoyaltyMethods.setSettlementLoyalty(settlement, 100, blockadePenalty);
        //Check for loyalty reducing buildings or loyalty increasing buildings.
        int buildingPenalty = LoyaltyMethods.getSettlementBuildingLoyalty(settlement);
        if(buildingPenalty != 0)
            LoyaltyMethods.setSettlementLoyalty(settlement, 3, buildingPenalty);
        int resourcesPenalty;
        if(MapMethods.hasSettlementResource(world, empire, settlement, 11))
            resourcesPenalty = 5;
        else
            resourcesPenalty = 0;
        // The resource entry is written every turn: +5 when resource 11 is present, 0 otherwise.
        LoyaltyMethods.setSettlementLoyalty(settlement, 4, resourcesPenalty);
        int difficultyBonus = WorldData.loyaltyBonuses[empire.getBonus()];
        if(difficultyBonus != 0)
            LoyaltyMethods.setSettlementLoyalty(settlement, 1, difficultyBonus);
        //Level 0 settlements check for a lighthouse, level 1 settlements for a meeting cave.
        boolean lighthouse = false;
        // Level 0 checks for a lighthouse and level 1 for a meeting cave; other levels keep false.
        // The result lifts the level penalty for the races handled in the population loop.
        if(settlement.getLevel() == 0)
            lighthouse = SettlementMethods.hasLighthouse(settlement);
        else if(settlement.getLevel() == 1)
            lighthouse = SettlementMethods.hasMeetingCave(settlement);
        //Calculate the garrison impact for loyalty.
        int garrisonStrength = 0;
        for (Army army: EmpireMethods.locationArmies(settlement.getSector(), settlement.getLevel(), empire))
            garrisonStrength = garrisonStrength + ArmyMethods.getCompanyCount(army);
        boolean garrison;
        // Companies of all the empire's armies in this sector count. Example: 3 or more give +3,
        // and 1 or 2 give +1. With none, a settlement without a guard house takes -5, while one
        // with a guard house gets 0 and counts as garrisoned.
        if(garrisonStrength >= 3) {
            LoyaltyMethods.setSettlementLoyalty(settlement, 51, 3);
            garrison = true;
        } else if(garrisonStrength >= 1) {
            LoyaltyMethods.setSettlementLoyalty(settlement, 50, 1);
            garrison = true;
        } else if(!SettlementMethods.hasGuardHouse(settlement)) {
            LoyaltyMethods.setSettlementLoyalty(settlement, 52, -5);
            garrison = false;
        } else {
            LoyaltyMethods.setSettlementLoyalty(settlement, 52, 0);
            garrison = true;
        }
        //Check for governor penalties or bonuses.
        if(SettlementMethods.hasGovernorSkill(settlement, "Strong leader"))
            LoyaltyMethods.setSettlementLoyalty(settlement, 16, 5);
        else if(SettlementMethods.hasGovernorSkill(settlement, "Weak leader"))
            LoyaltyMethods.setSettlementLoyalty(settlement, 16, -8);
        else
            LoyaltyMethods.setSettlementLoyalty(settlement, 15, LoyaltyData.governorNone[settlement.getTypeInt()]);
        //Population of race 4 in the settlement gives a penalty to the other races.
        int endePop = SettlementMethods.getRacePopulation(settlement, 4);
        //Check events with impact on loyalty for a settlement.
        for(Event event: settlement.getEvents()) {
            // Loyalty events with remaining lifespan add their loyalty value. The race 4 count
            // taken just above feeds a penalty for other races' groups later.
            if(event instanceof EventLoyalty) {
                EventLoyalty eventLoyalty = (EventLoyalty) event;
                if(eventLoyalty.getLifespan() > 0)
                    LoyaltyMethods.setSettlementLoyalty(settlement, 19, eventLoyalty.getLoyalty());
            }
        }
        boolean lostFortification = false;
        boolean lostSettlement = false;
        boolean capturedSettlement = false;
        for(Report report: empire.getReport().getProcessReport()) {
            // Every conquest report this turn counts for every settlement of the empire. Losing a
            // type 6 or 7 settlement costs 5, type 0 or 1 costs 10, type 2 costs 15, type 3 costs
            // 20 and type 4 costs 25.
            if(report instanceof ReportConquest) {
                ReportConquest conquest = (ReportConquest) report;
                //Check if a settlement has been lost or captured by the empire.
                if(conquest.getOldOwnerId() == empire.getId()) {
                    if(conquest.getSettlement().getTypeInt() == 6 || conquest.getSettlement().getTypeInt() == 7) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 101, -5);
                        lostFortification = true;
                    } else if(conquest.getSettlement().getTypeInt() == 0 || conquest.getSettlement().getTypeInt() == 1) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 102, -10);
                        lostSettlement = true;
                    } else if(conquest.getSettlement().getTypeInt() == 2) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 102, -15);
                        lostSettlement = true;
                    } else if(conquest.getSettlement().getTypeInt() == 3) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 102, -20);
                        lostSettlement = true;
                    } else if(conquest.getSettlement().getTypeInt() == 4) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 103, -25);
                        lostSettlement = true;
                    }
                } else if(conquest.getNewOwnerId() == empire.getId()) {
                    // Capturing some other settlement of type 0 to 4 gives +10. Retaking this very
                    // settlement, when the empire was its original owner, gives a separate +10.
                    if(conquest.getSettlement().getUniqueId() != settlement.getUniqueId() &&
                            (conquest.getSettlement().getTypeInt() == 0 || conquest.getSettlement().getTypeInt() == 1 ||
                            conquest.getSettlement().getTypeInt() == 2 || conquest.getSettlement().getTypeInt() == 3 ||
                            conquest.getSettlement().getTypeInt() == 4)) {
                        LoyaltyMethods.setSettlementLoyalty(settlement, 104, 10);
                        capturedSettlement = true;
                    }
                    if(conquest.getSettlement().getUniqueId() == settlement.getUniqueId() &&
                            conquest.getSettlement().getOriginalOwner() == empire.getId())
                        LoyaltyMethods.setSettlementLoyalty(settlement, 107, 10);
                }
            }
        }
        LogWriter.outputEmpireUpdate(empire, String.format(
                "--> Events: Blockade: %d, Lost fortification: %s, Lost settlement: %s, Captured settlement: %s",
                blockadePenalty, lostFortification, lostSettlement, capturedSettlement));
        LogWriter.outputEmpireUpdate(empire, String.format(
                "--> Buildings: %d, Resources: %d; Lighthouse/Meeting Cave: %s", buildingPenalty, resourcesPenalty, lighthouse));
        LogWriter.outputEmpireUpdate(empire, String.format(
                "--> Garrison: %s (%d companies), Ende population: %s, difficulty bonus: %s",
                garrison, garrisonStrength, endePop > 0, difficultyBonus));
        //Update the effects from population groups in the settlement.
        for(Population population: settlement.getPopulations()) {
            //Races living on a level they do not belong to get a penalty without a lighthouse or meeting cave.
            int levelPenalty;
            // Races 6 and 3 on level 0, and races 5, 4 and 7 on level 1, lose 5 loyalty unless the
            // lighthouse or meeting cave found above exists. Otherwise the entry is written as 0.
            if(settlement.getLevel() == 0 && (population.getRace() == 6 || population.getRace() == 3)) {
                if(!lighthouse)
                    levelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 10, -5);
                else
                    levelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 10, 0);
            } else if(settlement.getLevel() == 1 &&
                    (population.getRace() == 5 || population.getRace() == 4 || population.getRace() == 7)) {
                if(!lighthouse)
                    levelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 10, -5);
                else
                    levelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 10, 0);
            } else
                levelPenalty = 0;
            //Check for inquisition penalty.
            int inquisitionPenalty;
            // The inquisition costs 10 loyalty. The value each call returns is what the log line
            // prints.
            if(population.getInquisition())
                inquisitionPenalty = LoyaltyMethods.setPopulationLoyalty(population, 18, -10);
            else
                inquisitionPenalty = LoyaltyMethods.setPopulationLoyalty(population, 18, 0);
            //Check for tax level penalties or bonuses.
            int taxLevelPenalty;
            // Tax level 0 gives +10, level 2 gives -20, and level 1 nothing.
            if(population.getTaxLevel() == 0)
                taxLevelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 17, 10);
            else if(population.getTaxLevel() == 2)
                taxLevelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 17, -20);
            else
                taxLevelPenalty = LoyaltyMethods.setPopulationLoyalty(population, 17, 0);
            //Apply race 4 presence penalty.
            int endePresence;
            // Any race 4 population in the settlement costs every other race's group 10 loyalty.
            if(endePop > 0 && population.getRace() != 4)
                endePresence = LoyaltyMethods.setPopulationLoyalty(population, 13, -10);
            else
                endePresence = LoyaltyMethods.setPopulationLoyalty(population, 13, 0);
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "(%s)Maximum loyalty: %d, level penalty: %d, inquisition: %d, tax modifier: %d, " +
                    "ende presence penalty: %d. Loyalty: %d", WorldData.race[population.getRace()],
                    LoyaltyMethods.getMaxLoyalty(data, settlement, population), levelPenalty, inquisitionPenalty, taxLevelPenalty,
                    endePresence, LoyaltyMethods.getPopulationLoyalty(data, settlement, population)));
        }
        LogWriter.outputEmpireUpdate(empire, String.format(
                "--> Settlement loyalty: %d", LoyaltyMethods.getSettlementLoyalty(data, settlement)));
    }

    /**
     * Method for updating population, recruitment and maximum population for a settlement.
     */
    private static void updateSettlementPopulation(World world, Data data, Empire empire, Settlement settlement,
                                                   double blockadeEff, ReportUpdateSettlement updateSettlement) {
        int maxPop = 0;
        int settlementMaxPop = 0;
        int buildingMaxPop = 0;
        int landMaxPop = 0;
        int waterMaxPop = 0;
        int religionMaxPop = 0;
        int resourceWaterPenalty = 0;
        double birthRateLivBuildings = 0.0;
        double deathRateLivBuildings = 0.0;
        double recruitRateLivBuildings = 0.0;
        List<Population> toRemove = new ArrayList<>();
        // popFactor holds the technology factor for maxPop first. Inside the loop it is reused
        // as the crowding factor, so the log just below the scaling must stay before the loop.
        double popFactor = 1.0;
        // Settlements without population are left unchanged, including their logged max pop and
        // their type.
        if (!settlement.hasPopulations())
            return;
        Random rnd = new Random();
        //Determine max population for the settlement.
        buildingMaxPop = buildingMaxPop + MapMethods.getSettlementMaxPopFromBuilding(empire, settlement);
        landMaxPop = landMaxPop + MapMethods.getSettlementMaxPopFromLand(
                world, world.getMaps().get(settlement.getLevel()), empire, settlement);
        waterMaxPop = waterMaxPop + MapMethods.getSettlementMaxPopFromWater(
                world.getMaps().get(settlement.getLevel()), empire, settlement);
        // Religion max pop is a fraction of building, land and water capacity. Example: a combined
        // 4000 with maxPopBonus times faith bonus equal to 0.1 adds 400.
        religionMaxPop = (int)(empire.getReligion().maxPopBonus *
                FaithMethods.calculateSettlementFaithBonus(settlement, empire.getReligion().type) *
                (buildingMaxPop + landMaxPop + waterMaxPop));
        maxPop = buildingMaxPop + landMaxPop + religionMaxPop;
        maxPop = maxPop + waterMaxPop;
        settlementMaxPop = SettlementData.maxPop[settlement.getTypeInt()];
        int difficultyMaxPop = 0;
        maxPop = maxPop + settlementMaxPop;
        // A blockade removes half its efficiency from water capacity. Example: water 1000 at
        // efficiency 0.5 loses 250.
        resourceWaterPenalty = (int)(waterMaxPop*(blockadeEff * 0.5));
        //Apply any population limiting modifications.
        maxPop = maxPop - resourceWaterPenalty;
        // Each known SO technology multiplies capacity by 1.25, up to 1.25^4 ≈ 2.44. Example: 4650
        // with SO01 and SO02 becomes (int)(4650 × 1.5625) = 7265.
        if(EmpireMethods.findTechnology(empire, "SO01"))
            popFactor = popFactor * 1.25;
        if(EmpireMethods.findTechnology(empire, "SO02"))
            popFactor = popFactor * 1.25;
        if(EmpireMethods.findTechnology(empire, "SO03"))
            popFactor = popFactor * 1.25;
        if(EmpireMethods.findTechnology(empire, "SO04"))
            popFactor = popFactor * 1.25;
        maxPop = (int)((double)maxPop * popFactor);
        //Take difficulty into account as well.
        difficultyMaxPop = (int)((double)maxPop * WorldData.maxPopBonus[empire.getBonus()]);
        // Only a positive difficulty share is added; a zero or negative share leaves maxPop as it
        // is.
        if(difficultyMaxPop > 0)
            maxPop = maxPop + difficultyMaxPop;
        double religionBR = empire.getReligion().birthBonus *
                FaithMethods.calculateSettlementFaithBonus(settlement, empire.getReligion().type);
        String bonusBirth = "";
        String bonusDeath = "";
        String bonusRecruit = "";
        //Sum up the bonuses from any buildings.
        if(settlement.hasBuildings()) {
            for(Building building: settlement.getBuildings()) {
                if(building.getData().abilities.containsKey("PopulationGrowth")) {
                    birthRateLivBuildings = birthRateLivBuildings + ((double)(building.getData().abilities.get("PopulationGrowth")) * (double)building.getNumber());
                    if(!bonusBirth.equals(""))
                        bonusBirth = bonusBirth + ", ";
                    bonusBirth = bonusBirth + String.format("%d %s(%d%%)", building.getNumber(), building.getData().name,
                            (int)((Double)building.getData().abilities.get("PopulationGrowth")*building.getNumber()*100));
                }
                if(building.getData().abilities.containsKey("DeathRateBonus")) {
                    deathRateLivBuildings = deathRateLivBuildings + ((double)(building.getData().abilities.get("DeathRateBonus")) * (double)building.getNumber());
                    if(!bonusDeath.equals(""))
                        bonusDeath = bonusDeath + ", ";
                    bonusDeath = bonusDeath + String.format("%d %s(%d%%)", building.getNumber(), building.getData().name,
                            (int)((Double)building.getData().abilities.get("DeathRateBonus")*building.getNumber()*100));
                }
                if(building.getData().abilities.containsKey("Recruit")) {
                    recruitRateLivBuildings = recruitRateLivBuildings + ((double)(building.getData().abilities.get("Recruit")) * (double)building.getNumber());
                    if(!bonusRecruit.equals(""))
                        bonusRecruit = bonusRecruit + ", ";
                    bonusRecruit = bonusRecruit + String.format("%d %s(%.2f%%)", building.getNumber(), building.getData().name,
                            (double)building.getData().abilities.get("Recruit") * (double)building.getNumber() * 100.0);
                }
            }
        }
        // Random values from 0.000 to 0.050 in steps of 0.001, drawn once per settlement and
        // shared by all its groups.
        double factor = (rnd.nextInt(50 + 1)) / 1000.0;
        double deathFactor = (rnd.nextInt(50 + 1)) / 1000.0;
        double seasonFactor = 0.0;
        // The birth rate is scaled to a third in Winter, kept in full in Summer, and set to two
        // thirds in other seasons.
        if(WorldMethods.getSeason(world).equals("Winter"))
            seasonFactor = 0.33;
        else if(WorldMethods.getSeason(world).equals("Summer"))
            seasonFactor = 1;
        else
            seasonFactor = 0.67;
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Max pop generated - Settlement type: %d, Land: %d, Fishing: %d (blockade loss: %d), Buildings: %d, " +
                "Religion bonus: %d, Difficulty setting: %d, Technology level factor: %.2f%% - TOTAL: %d",
                settlementMaxPop, landMaxPop, waterMaxPop, resourceWaterPenalty, buildingMaxPop, religionMaxPop,
                difficultyMaxPop, popFactor * 100, maxPop));
        double productionBonus = 0.0;
        // A settlement with a company queue grows at 80% of its birth rate.
        if(settlement.hasCompanyQueue())
            productionBonus = 0.8;
        else
            productionBonus = 1.0;
        //Determine social level.
        int civilServiceLevel = SettlementMethods.getCivilServiceLevel(settlement);
        int socialAdvancementLevel;
        if(EmpireMethods.findTechnology(empire, "SO04"))
            socialAdvancementLevel = 4;
        else if(EmpireMethods.findTechnology(empire, "SO03"))
            socialAdvancementLevel = 3;
        else if(EmpireMethods.findTechnology(empire, "SO02"))
            socialAdvancementLevel = 2;
        else if(EmpireMethods.findTechnology(empire, "SO01"))
            socialAdvancementLevel = 1;
        else
            socialAdvancementLevel = 0;
        double civilServiceEfficiency = 0.0;
        // Efficiency is the service level divided by the social level when the service is behind,
        // and 1 otherwise. Example: level 1 against social level 3 gives 0.33. Level 0 always
        // gives 0.
        if(civilServiceLevel == 0)
            civilServiceEfficiency = 0.0;
        else if(civilServiceLevel < socialAdvancementLevel && socialAdvancementLevel > 0)
            civilServiceEfficiency = (double)civilServiceLevel / (double)socialAdvancementLevel;
        else
            civilServiceEfficiency = 1.0;
        //Maximum civil service efficiency is 100%.
        if(civilServiceEfficiency > 1)
            civilServiceEfficiency = 1;
        for(Population population: settlement.getPopulations()) {
            RaceData data1 = data.getRaceData().get(WorldData.race[population.getRace()]);
            // A group whose race has no data ends the whole method. Later groups, empty-group
            // removal, the pop ratio and type changes are then skipped this turn.
            if(data1 == null)
                return;
            //Check if the race growth needs to be reduced because of high population.
            if((data1.race == 7 &&
                    (SettlementMethods.getTotalPopulation(settlement) > maxPop* data1.maxPopFactor)) ||
                    data1.race != 7 && SettlementMethods.getTotalPopulation(settlement) > maxPop) {
                // Crowding is tested on the settlement's total, not this group's. Race 7 compares
                // it with maxPop times its maxPopFactor, and other races with maxPop. Over the
                // limit, births drop to 15%.
                popFactor = 0.15;
            } else
                popFactor = 1;
            double totalPop = population.getPopulation();
            boolean hungry = population.getStarve();
            //For each race, determine the birth and death rates.
            double birthRate = data1.birthRate * seasonFactor * popFactor * productionBonus * (factor + 1 + birthRateLivBuildings + religionBR);
            // Example: birth rate 0.02 in Summer, uncrowded, no queue, factor 0.03 and buildings
            // 0.1 give 0.02 × 1.13 = 0.0226. Death rate 0.01 with deathFactor 0.02 and buildings
            // 0.05 gives 0.0093. For 1000 people that is 22.6 births and 9.3 deaths.
            double deathRate = data1.deathRate * (1 - deathFactor - deathRateLivBuildings);
            double births = birthRate * totalPop;
            double deaths = deathRate * totalPop;
            int eventLostPop = 0;
            //Check events for impact on deaths.
            for(Event event: settlement.getEvents()) {
                // Events of type 1 with remaining lifespan are treated as plagues and cast to
                // EventPlague.
                if(event.getType() == 1 && event.getLifespan() > 0) {
                    EventPlague eventPlague = (EventPlague) event;
                    // Mortality is the plague's rate times its level factor, minus civil service
                    // efficiency times the level-1 rate times the same factor. The result is
                    // applied to the group's population and truncated.
                    int plagueDeaths = (int) ((EventData.plagueMortalityRate[eventPlague.getMortality()] *
                            EventData.plagueMortalityLevel[eventPlague.getPlagueLevel()] -
                            civilServiceEfficiency * EventData.plagueMortalityRate[1] *
                            EventData.plagueMortalityLevel[eventPlague.getPlagueLevel()]) * totalPop);
                    //Apply the plague losses.
                    if(plagueDeaths > 0) {
                        // Only positive losses apply. Each adds to the plague's total deaths,
                        // costs the group 5 loyalty and marks the report with a type 1 event.
                        deaths = deaths + plagueDeaths;
                        eventLostPop = eventLostPop + plagueDeaths;
                        eventPlague.setTotalDeaths(eventPlague.getTotalDeaths() + plagueDeaths);
                        //Apply the plague loyalty penalty for the population.
                        LoyaltyMethods.setPopulationLoyalty(population, 14, -5);
                        updateSettlement.setEvent(true);
                        updateSettlement.setEventType(1);
                        updateSettlement.setPopLostFromEvents(updateSettlement.getPopLostFromEvents() + plagueDeaths);
                    }
                }
            }
            int starvationLoss = 0;
            //Check if the population group is actually hungry.
            if(hungry) {
                // The starvation death rate is 7.5 times the normal rate, capped at 0.125, plus a
                // flat 25. Example: rate 0.01 gives 0.075, so 2000 people lose 150 + 25 = 175 on
                // top of normal deaths.
                double deathRateStarved = 7.5 * deathRate;
                if(deathRateStarved > 0.125)
                    deathRateStarved = 0.125;
                starvationLoss = (int) (deathRateStarved * totalPop) + 25;
                deaths = deaths + starvationLoss;
                //Apply the starvation loyalty penalty for the population.
                LoyaltyMethods.setPopulationLoyalty(population, 11, -25);
                updateSettlement.setPopStarvation(true);
                updateSettlement.setPopLostFromEvents(updateSettlement.getPopLostFromEvents() + starvationLoss);
                //Zero births if hungry.
                births = 0.0;
            }
            //Increase the population group by births and deaths.
            population.setPopulation(totalPop + births - deaths);
            //If there is no population left, add the group to a temporary remove list.
            if(population.getPopulation() <= 0) {
                // A group at or below zero is clamped to 0 and queued. It still runs the recruit
                // step below, with zero people.
                population.setPopulation(0);
                toRemove.add(population);
            }
            double oldRecruits = population.getRecruits();
            //All races have one global recruitment rate, and then an additional random factor.
            double recruitmentRateMax = data1.maxRecruit * SettlementData.maxRecruitBonus[settlement.getTypeInt()];
            double maxRecruits = population.getPopulation() * recruitmentRateMax;
            // Example: 1000 people, race max recruit 0.1 and type bonus 1 give 100 max recruits. A
            // summed rate of 0.05 adds 5 a turn, trimmed to 2 when 98 are already present.
            // Recruits above the maximum are cut back to it.
            double recruitmentRateInSettlement = (data1.Recruitrate + recruitRateLivBuildings + WorldData.recruitBonus[empire.getBonus()]) * maxRecruits;
            //If the current recruits are less than the max recruits, increase the recruits.
            if(oldRecruits < maxRecruits) {
                double needed = maxRecruits - oldRecruits;
                if(recruitmentRateInSettlement > needed)
                    recruitmentRateInSettlement = needed;
            } else {
                oldRecruits = maxRecruits;
                recruitmentRateInSettlement = 0;
            }
            //If starving, no new recruits are added.
            if(hungry) {
                // Hungry groups lose all their recruits, and the logged old and maximum recruit
                // values also show 0.
                recruitmentRateInSettlement = 0.0;
                oldRecruits = 0.0;
                maxRecruits = 0.0;
            }
            population.setRecruits(oldRecruits + recruitmentRateInSettlement);
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "(%s)Season BR: %.2f; High pop BR: %.2f; Company production BR: %.2f; Birth buildings: %s; " +
                    "Religion bonus: %.2f%%, Total BR: %.2f%%; Death buildings: %s; Total DR: %.2f%%; Births: %.2f; " +
                    "Deaths: %.2f; Plague: %d (civil service level: %.2f), Starved pop: %d; Bonus: %.2f",
                    WorldData.race[population.getRace()], seasonFactor, popFactor, productionBonus, bonusBirth,
                    religionBR*100, birthRate*100, bonusDeath, deathRate*100, births, deaths,
                    eventLostPop, civilServiceEfficiency, starvationLoss, factor+deathFactor));
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "(%s)New pop: %.2f + %.2f = %.2f", WorldData.race[population.getRace()], totalPop, births - deaths,
                    population.getPopulation()));
            LogWriter.outputEmpireUpdate(empire, String.format("(%s)Max recruits: %.2f (%.2f%%); Race bonus: %.2f%%; " +
                    "Recruit buildings: %s; Building bonus: %.2f%%; Difficulty bonus: %.2f%%; " +
                    "Total recruit increase rate: %.2f%%", WorldData.race[population.getRace()],
                    maxRecruits, recruitmentRateMax*100, data1.Recruitrate*100, bonusRecruit, recruitRateLivBuildings*100,
                    WorldData.recruitBonus[empire.getBonus()]*100, (data1.Recruitrate + recruitRateLivBuildings +
                    WorldData.recruitBonus[empire.getBonus()])*100));
            LogWriter.outputEmpireUpdate(empire, String.format(
                    "(%s)New recruits: %.2f + %.2f = %.2f", WorldData.race[population.getRace()], oldRecruits,
                    recruitmentRateInSettlement, population.getRecruits()));
        }
        //Remove any entire population group if zero population.
        if(!toRemove.isEmpty()) {
            LogWriter.outputEmpireUpdate(empire, String.format("Removing empty population groups."));
            for(Population population: toRemove) {
                // Empty groups are removed after the loop over groups ends.
                settlement.getPopulations().remove(population);
                LogWriter.outputEmpireUpdate(empire, String.format(
                        "(%s)Population group removed from settlement.", WorldData.race[population.getRace()]));
            }
        }
        // The ratio uses population after empty groups are removed. It sets the settlement loyalty
        // entry: 1.1 or more gives -5, 1.0 or more -3, 0.9 or more 0, 0.5 or more +3, and below
        // 0.5 gives +5.
        double popRatio = (SettlementMethods.getTotalPopulation(settlement) / (double) (maxPop));
        //Modify settlement loyalty depending on population.
        if(popRatio >= 1.1)
            LoyaltyMethods.setSettlementLoyalty(settlement, 12, -5);
        else if(popRatio >= 1.0)
            LoyaltyMethods.setSettlementLoyalty(settlement, 12, -3);
        else if(popRatio >= 0.9)
            LoyaltyMethods.setSettlementLoyalty(settlement, 12, 0);
        else if(popRatio >= 0.5)
            LoyaltyMethods.setSettlementLoyalty(settlement, 12, 3);
        else
            LoyaltyMethods.setSettlementLoyalty(settlement, 12, 5);
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Civil service level: %d, social advancement level: %d, civil service efficiency: %.2f",
                civilServiceLevel, socialAdvancementLevel, civilServiceEfficiency));
        LogWriter.outputEmpireUpdate(empire, String.format(
                "Max pop: %d, total population: %d, pop ratio: %.2f", maxPop,
                SettlementMethods.getTotalPopulation(settlement), SettlementMethods.getTotalPopulation(settlement) / (double) maxPop));
        // Max pop and pop ratio are stored in the log; the plague check in updateSettlementEvents
        // reads the ratio on the next turn.
        settlement.getLog().setMaxPop(maxPop);
        settlement.getLog().setPopRatio(popRatio);
        String upgrade = "";
        //Change the settlement type if the population crosses its limits.
        if(settlement.getTypeInt() == 0) {
            // Types 0 to 3 move at most one step per turn, by comparing total population with the
            // thresholds. Race 7 empires use the Krant table, chosen by the empire's race rather
            // than the settlement's people.
            int maxPopulation = WorldData.maxPopulation[0];
            if(empire.getRace().race == 7)
                maxPopulation = WorldData.maxPopulationKrant[0];
            if(SettlementMethods.getTotalPopulation(settlement) > maxPopulation) {
                settlement.setTypeInt(1);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            }
        } else if(settlement.getTypeInt() == 1) {
            // A type 1 settlement drops back to type 0 below the type 0 limit and rises to type 2
            // above its own limit; between them it stays.
            int minPop = WorldData.maxPopulation[0];
            int maxPopulation = WorldData.maxPopulation[1];
            if(empire.getRace().race == 7) {
                minPop = WorldData.maxPopulationKrant[0];
                maxPopulation = WorldData.maxPopulationKrant[1];
            }
            if(SettlementMethods.getTotalPopulation(settlement) < minPop) {
                settlement.setTypeInt(0);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            } else if(SettlementMethods.getTotalPopulation(settlement) <= maxPopulation)
                upgrade = "";
            else {
                settlement.setTypeInt(2);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            }
        } else if(settlement.getTypeInt() == 2) {
            int minPop = WorldData.maxPopulation[1];
            int maxPopulation = WorldData.maxPopulation[2];
            if(empire.getRace().race == 7) {
                minPop = WorldData.maxPopulationKrant[1];
                maxPopulation = WorldData.maxPopulationKrant[2];
            }
            if(SettlementMethods.getTotalPopulation(settlement) < minPop) {
                settlement.setTypeInt(1);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            } else if(SettlementMethods.getTotalPopulation(settlement) <= maxPopulation)
                upgrade = "";
            else {
                settlement.setTypeInt(3);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            }
        } else if(settlement.getTypeInt() == 3) {
            // Type 3 has no upper limit and can only drop back to type 2.
            int minPop = WorldData.maxPopulation[2];
            if(empire.getRace().race == 7)
                minPop = WorldData.maxPopulationKrant[2];
            if(SettlementMethods.getTotalPopulation(settlement) < minPop) {
                settlement.setTypeInt(2);
                upgrade = settlement.getType();
                updateSettlement.setNewSettlementType(upgrade);
            } else
                upgrade = "";
        }
        //Log any settlement type change.
        if(!upgrade.equals(""))
            LogWriter.outputEmpireUpdate(empire, String.format("Settlement change type: %s", settlement.getType()));
    }
}
