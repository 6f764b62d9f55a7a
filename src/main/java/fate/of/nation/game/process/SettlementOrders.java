/*
 * Resolves the settle-sector orders for one turn. Each order names an empire and one of its
 * armies, and that army's settler companies either found a new town on an empty sector, turn the
 * empire's own watchtower (type 5) into a town, or add their strength as population to an own
 * existing settlement. Each order passes a chain of checks: the army exists, has 10 move points,
 * the empire has 2500 gold, and there are settler companies, the right ownership, a suitable
 * settlement type, terrain and spacing. Any failure writes a line to the settlement order log and
 * moves on to the next order. Only after every check passes are movement and gold charged,
 * companies emptied into the settlement, leaders moved and a ReportSettle added to the empire.
 */
package fate.of.nation.game.process;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.report.ReportMethods;
import fate.of.nation.game.process.report.ReportSettle;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Corruption;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementLog;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettlementOrders {

    /**
     * Processes settle sector orders: settler companies of an army found a new town, turn a watchtower into a town
     * or add population to an existing settlement.
     */
    public static void settle(World world, Map<String, List<Order>> clientOrdersMap) {
        List<Empire> empires = world.getEmpires();
        // World maps are indexed by level. Only levels 0 and 1 are read here, and the army's level
        // picks between them below.
        Map<Sector, Location> level1Map = world.getMaps().get(1);
        Map<Sector, Location> level0Map = world.getMaps().get(0);
        Map<Sector, Location> levelNumberMap;
        // Orders arrive grouped by the simple class name of their order type, so this picks out
        // the OrderSettleSector list; each entry is cast back to that type in the loop.
        List<Order> clientOrders = clientOrdersMap.get(OrderSettleSector.class.getSimpleName());
        // newTown and watchtower are set for each order once the checks pass, and they drive both
        // the log wording and the ReportSettle flags.
        boolean newTown;
        boolean watchtower;
        LogWriter.outputSettlementOrders("<b>Settle orders</b><br>");

        // The label lets the neighbour scan deep inside the checks abandon the current order and
        // continue with the next one.
        order:
        for (Order order : clientOrders) {
            OrderSettleSector orderSettleSector = (OrderSettleSector) order;
            Empire empire = EmpireMethods.getEmpire(empires, orderSettleSector.getEmpireId());
            Army army = EmpireMethods.getArmy(empire, orderSettleSector.getArmyId());
            // A missing army is checked first, since every later check reads the army's sector,
            // level, move points or companies.
            if (army == null) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army do not exist.", empire.getId(), orderSettleSector.getArmyId()));
                continue;
            }
            Sector sector = army.getSector();
            // The army's map level selects which level map holds the location. The location is the
            // one the army stands on, so settling happens in place.
            int mapLevel = army.getLevel();
            if (mapLevel == 0)
                levelNumberMap = level0Map;
            else if (mapLevel == 1)
                levelNumberMap = level1Map;
            else
                levelNumberMap = null;
            Location location = levelNumberMap.get(sector);

            // Check for empire issues.
            int mpRequired = 10;
            // At least 10 move points are needed: an army with 9 fails here, while one with 10 or
            // more later loses exactly 10.
            if (army.getMovePoints() < mpRequired) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack movement points (mp = " + army.getMovePoints() + ").", empire.getId(), army.getId()));
                continue;
            }
            int goldRequired = 2500;
            // The 2500 gold is only checked here and is charged after every check passes, so a
            // failed order costs nothing.
            if (empire.getGold() < goldRequired) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Empire do not have enough funds (gold = " + empire.getGold() + ").", empire.getId(), army.getId()));
                continue;
            }

            // settler means any Settler company, strongSettler means a Settler company with
            // strength of at least 250, and conqueredSettler means a Conquered settler company. A
            // company with both abilities counts only as a Settler, because the Settler branches
            // are tested first.
            boolean settler = false;
            boolean conqueredSettler = false;
            boolean strongSettler = false;
            for (Company company : army.getCompanies()) {
                if (CompanyMethods.hasAbility(company, "Settler") && company.getStrength() >= 250) {
                    settler = true;
                    strongSettler = true;
                } else if (CompanyMethods.hasAbility(company, "Settler"))
                    settler = true;
                else if (CompanyMethods.hasAbility(company, "Conquered settler"))
                    conqueredSettler = true;
            }

            // Checks run in this order: some settler company is present; there is a strong settler
            // when the sector is empty; there is no foreign settlement; the settlement is not an
            // outpost (types 6 to 8); then terrain and spacing, checked only for an empty sector
            // or a watchtower. For example, an army with one Conquered settler company of 400
            // strength on an empty sector fails the second check, because only Settler companies
            // set strongSettler.
            if (!settler && !conqueredSettler) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack Settler company and/or a Conquered Settler company.", empire.getId(), army.getId()));
                continue;
            } else if (!strongSettler && !location.hasSettlement()) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack Settler company with enough strength and can't build a new town.", empire.getId(), army.getId()));
                continue;
            } else if (location.hasSettlement() && location.getSettlement().getEmpireId() != empire.getId()) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. The settlement in the sector is controlled by another empire (id = " + location.getSettlement().getEmpireId() + ").", empire.getId(), army.getId()));
                continue;
            } else if (location.hasSettlement()
                    && (location.getSettlement().getTypeInt() == 6
                        || location.getSettlement().getTypeInt() == 7
                        || location.getSettlement().getTypeInt() == 8)) {
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. The settlement in the sector is an outpost (type = " + location.getSettlement().getType() + ").", empire.getId(), army.getId()));
                continue;
            } else if (!location.hasSettlement() || location.getSettlement().getTypeInt() == 5) {
                // Water, high mountain, desert, rock and tunnel terrain, or any sector with a cave
                // opening, cannot take a town; this also blocks watchtower conversion.
                if (location.getData().type.equals("Ocean")
                        || location.getData().type.equals("Sea")
                        || location.getData().type.equals("High Mountains")
                        || location.getData().type.equals("Desert")
                        || location.getData().type.equals("Soft Rock")
                        || location.getData().type.equals("Solid Rock")
                        || location.getData().type.equals("Tunnelled Corridors")
                        || location.getData().type.equals("Tiny Tunnelled Corridors")
                        || location.hasCaveOpening()) {

                    LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Wrong terrain type or cave opening (type = "
                            + location.getData().type + ").", empire.getId(), army.getId()));
                    continue;

                } else {
                    // Prevent settlement build in 3x3 close to another settlement.
                    for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                        // Scans the 3x3 block around the sector on the same level and skips the
                        // centre. For sector (5,5), x and y each run from 4 to 6.
                        for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                            if (!sector.equals(new Sector(x, y))) {
                                Location loc = levelNumberMap.get(new Sector(x, y));
                                // Neighbours beyond the map edge have no location and are skipped.
                                if (loc != null) {
                                    if (levelNumberMap.get(new Sector(x, y)).hasSettlement()) {
                                        // Only neighbouring settlements of types 0 to 4 block the
                                        // order; a neighbouring watchtower or outpost does not.
                                        if (levelNumberMap.get(new Sector(x, y)).getSettlement().getTypeInt() == 0
                                                || levelNumberMap.get(new Sector(x, y)).getSettlement().getTypeInt() == 1
                                                || levelNumberMap.get(new Sector(x, y)).getSettlement().getTypeInt() == 2
                                                || levelNumberMap.get(new Sector(x, y)).getSettlement().getTypeInt() == 3
                                                || levelNumberMap.get(new Sector(x, y)).getSettlement().getTypeInt() == 4) {

                                            LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Too close to another settlement.", empire.getId(), army.getId()));
                                            // continue order leaves both scan loops and the if
                                            // chain at once, moving on to the next order without
                                            // charging anything.
                                            continue order;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Settlement settlement;

            // By this point any existing settlement belongs to the empire and is not an outpost,
            // so it is either a watchtower to convert or a settlement to reinforce.
            if (location.hasSettlement()) {
                settlement = location.getSettlement();
                // Conversion reuses the watchtower object in place. Its type becomes 0, corruption
                // is reset to zero and a fresh name is drawn for the empire's race, while its ids
                // and location stay the same.
                if (settlement.getTypeInt() == 5) {
                    newTown = false;
                    watchtower = true;
                    settlement.setTypeInt(0);
                    settlement.setCorruption(new Corruption(0d));
                    settlement.setName(WorldMethods.generateSettlementName(world, empire.getRace().race)); // Generate a new name.
                } else {
                    // Reinforcing an own settlement changes nothing about it except the population
                    // added below.
                    newTown = false;
                    watchtower = false;
                }

            } else {
                watchtower = false;
                // Founding a town still needs a Settler company with strength of at least 250.
                if (!strongSettler) {
                    LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack Settler company with enough strength.", empire.getId(), army.getId()));
                    continue;
                }

                // The new town takes ids from both the empire and the world, a name generated for
                // the empire's race, the army's sector and level, and the current turn.
                settlement = new Settlement(
                        empire.getId(),
                        EmpireMethods.getNewSettlementId(empire),
                        world.getNewSettlementId(),
                        WorldMethods.generateSettlementName(world, empire.getRace().race),
                        0,
                        sector,
                        mapLevel,
                        world.getTurn(),
                        new ArrayList<>(),
                        null,
                        true);
                // The new town starts with zero corruption, an empty events list and an empty log.
                settlement.setCorruption(new Corruption(0d));
                settlement.setEvents(new ArrayList<>());
                settlement.setLog(new SettlementLog());
                // The town is linked from both the empire's settlement list and the map location,
                // so lookups by empire and by sector both find it. The empire report then gets a
                // converted entry for it.
                empire.getSettlements().add(settlement);
                location.setSettlement(settlement);
                newTown = true;
                watchtower = false;
                // Set new settlement to empire report.
                ReportMethods.addSettlement(empire.getReport(), MemoryMethods.convertSettlement(location.getSettlement()));
            }

            // Apply movement and gold cost.
            ArmyMethods.decreaseMovement(army, mpRequired);
            // Charges are applied only here, after the order has passed every check. For example,
            // 3000 gold drops to 500.
            empire.setGold(empire.getGold() - goldRequired);

            // Loop through all companies and add settlers or conquered settlers.
            for (Company company : army.getCompanies()) {
                // Every Settler or Conquered settler company, strong or not, gives its whole
                // strength to the settlement as population of the race read from its data. The
                // company is then left at strength 0.
                if (CompanyMethods.hasAbility(company, "Settler") || CompanyMethods.hasAbility(company, "Conquered settler")) {
                    SettlementMethods.addPopulation(empire, EmpireMethods.getCompanyDataRace(company.getData()), settlement, company.getStrength());
                    company.setStrength(0);
                    // A company's leader moves to the settlement, creating the settlement's leader
                    // list if it has none, and the company's leader is cleared.
                    if (company.hasLeader())
                        if (settlement.hasLeaders()) {
                            settlement.getLeaders().add(company.getLeader());
                            company.setLeader(null);
                        } else {
                            List<Leader> leaders = new ArrayList<>();
                            leaders.add(company.getLeader());
                            settlement.setLeaders(leaders);
                            company.setLeader(null);
                        }
                }
            }
            // If there is no strength left move leaders and set army as empty.
            boolean emptyArmy = false;
            // If nothing is left in the army once the settlers are emptied, every army leader
            // joins the settlement and the army is flagged empty for the report. An army that
            // keeps other companies keeps its leaders.
            if (ArmyMethods.getTotalStrength(army) == 0) {
                emptyArmy = true;
                if (army.hasLeaders()) {
                    for (Leader leader : army.getLeaders()) {
                        if (settlement.hasLeaders())
                            settlement.getLeaders().add(leader);
                        else {
                            List<Leader> leaders = new ArrayList<>();
                            leaders.add(leader);
                            settlement.setLeaders(leaders);
                        }
                    }
                    // The army's leader list is cleared only after the loop, because clearing it
                    // while iterating would throw a ConcurrentModificationException.
                    army.getLeaders().clear();
                }
            }

            // Log.
            if (newTown)
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new Town (unique id = %d, id = %d, population = %d) on sector %s level %d. "
                        + "This cost %d gold and empire treasury is now %d gold.", empire.getId(), army.getId(), settlement.getUniqueId(), settlement.getId(),
                        SettlementMethods.getTotalPopulation(settlement), sector, mapLevel, goldRequired, empire.getGold()));
            else if (watchtower)
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new Town on an already existing Watchtower (unique id = %d, id = %d, population = %d) on sector %s level %d. "
                        + "This cost %d gold and empire treasury is now %d gold.", empire.getId(), army.getId(), settlement.getUniqueId(), settlement.getId(),
                        SettlementMethods.getTotalPopulation(settlement), sector, mapLevel, goldRequired, empire.getGold()));
            else
                LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire increased population in %s %s (unique id = %d, id = %d, population = %d) on sector %s level %d. "
                        + "This cost %d gold and empire treasury is now %d gold.", empire.getId(), army.getId(), settlement.getType(), settlement.getName(), settlement.getUniqueId(), settlement.getId(),
                        SettlementMethods.getTotalPopulation(settlement), sector, mapLevel, goldRequired, empire.getGold()));
            // Add process report.
            EmpireMethods.addProcessReport(empire, new ReportSettle("ReportSettle",
                    army.getId(),
                    emptyArmy,
                    settlement.getUniqueId(),
                    settlement.getId(),
                    newTown,
                    watchtower,
                    sector,
                    mapLevel));
        }
    }
}
