/*
 * Resolves the movement phase for armies and fleets: landing from and loading onto fleets, follow
 * orders, single steps with their move costs, retreats after battle, and what moving units see.
 * Each move method checks the order against the world maps, diplomacy and unit state. It then
 * changes the unit's sector, move points and the presence lists of the locations it leaves and
 * enters. Fights are not resolved here: contacts are queued into the caller's battle and conquest
 * lists, which later moves in the same phase read so they can join an existing battle. Successful
 * moves, landings and retreats call sightings, and nest defenders raised before a combat check go
 * back to their settlement through removeNestDefence when a civilian is turned away or a retreat
 * ends.
 */
package fate.of.nation.game.process.movement;

import fate.of.nation.game.process.combat.AmphibiousBattle;
import fate.of.nation.game.process.combat.GroundBattle;
import fate.of.nation.game.process.combat.GroundConquest;
import fate.of.nation.game.process.combat.NavalBattle;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderEmbarkArmy;
import fate.of.nation.game.process.orders.OrderFollowArmy;
import fate.of.nation.game.process.orders.OrderFollowFleet;
import fate.of.nation.game.process.orders.OrderTeleport;
import fate.of.nation.game.process.report.ReportDisembark;
import fate.of.nation.game.process.report.ReportEliminatedArmies;
import fate.of.nation.game.process.report.ReportEmbark;
import fate.of.nation.game.process.report.ReportFollowEngage;
import fate.of.nation.game.process.report.ReportMapChanges;
import fate.of.nation.game.process.report.ReportMethods;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportRetreat;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static routines; everything they change lives in the World, its empires, maps and
 * units, or in the battle, conquest and report lists the caller passes in and keeps between calls.
 */
public class MovementMethods
{

    /**
     * Raises defenders when a unit is about to enter a settlement of type 11 or 12. A share of the
     * settlement's first population is drafted into a new army for empire 101 or 102 in the
     * entered sector and level, and that share leaves the population. The army is registered in
     * the location's present nations so the combat check that follows finds it. Returns a flavour
     * message, or an empty string when nothing was raised: no settlement, another type, or a null
     * first population.
     */
    private static String createNestDefence(World world,
                                            Data empireData,
                                            Location loc,
                                            Sector moveSector,
                                            int level)
    {

        String message = "";
        List<Empire> empires = world.getEmpires();
        Map<String, CompanyData> companyData = empireData.getCompanyData();
        Empire lizards;
        Empire minotaurs;
        Army lizardArmy;
        Army minotaurArmy;
        Population lizards10k;
        Population minotaurs10k;
        int population;
        Company lizardCompany;
        Company minotaurCompany;
        CompanyData cData;

        if (loc.hasSettlement())
        {
            // Nestdefenders
            if (loc.getSettlement().getTypeInt() == 11)
            { // Lizard village defenders
                lizards10k = loc.getSettlement().getPopulations().get(0); // First pop should be the 10k lizards
                if (lizards10k != null)
                {
                    // The cast truncates toward zero, so a population of 10,001 yields 5,000
                    // fighters (5,000.5 cut down). A population of 1 yields 0, so the company loop
                    // below adds no companies.
                    population = (int)(lizards10k.getPopulation() * 0.5); // 50% of the pop fight
                    lizards = EmpireMethods.getEmpire(empires, 101);
                    // The army is placed at moveSector and level. Both callers pass the sector of
                    // loc, so the defenders stand in the contested sector itself.
                    lizardArmy = new Army(lizards.getId(), EmpireMethods.getNewArmyId(lizards), "Lizardmen", moveSector, level, 0, "", world.getTurn(), true);
                    lizardArmy.setCompanies(new ArrayList<>());
                    lizards.getArmies().add(lizardArmy);
                    // Company stats come from a key made of the race name in WorldData.race for
                    // this empire's race index, a comma and the unit name. Every company created
                    // below uses that one template.
                    cData = companyData.get(WorldData.race[lizards.getRace().race] + ",Lizardmen");
                    // Splits the fighters into full-strength companies with a smaller last one.
                    // With 5,000 fighters and a template strength of 120, forty-one companies of
                    // 120 take 4,920 and a forty-second is cut to the remaining 80. That brings
                    // population to 0 and ends the loop.
                    while (population > 0)
                    {
                        lizardCompany = new Company(EmpireMethods.getNewCompanyId(lizards), "Lizardmen", cData, cData.strength, 0, 0, true); // Lizard company with full strength
                        if (lizardCompany.getStrength() > population)
                        {
                            lizardCompany.setStrength(population);
                        }
                        population -= lizardCompany.getStrength();
                        lizardArmy.getCompanies().add(lizardCompany);
                    }
                    // Adds 101 straight into the location's present nations, which is the list
                    // isArmyCombat walks, so the intruder's combat check now sees these defenders.
                    loc.getPresentNations().add(101);
                    // Subtracts exactly the drafted total, so the settlement shrinks by the
                    // soldiers that now exist as companies; removeNestDefence adds army strength
                    // back later.
                    lizards10k.setPopulation(lizards10k.getPopulation() - ArmyMethods.getTotalStrength(lizardArmy));
                    message = " The lizards in the village take up their weapons and rush to defend themselves!";
                }
            }
            else if (loc.getSettlement().getTypeInt() == 12)
            { // Minotaur clan defenders
                minotaurs10k = loc.getSettlement().getPopulations().get(0); // First pop should be the 10k minotaurs
                if (minotaurs10k != null)
                {
                    // Same draft as for the lizards but with 60 percent: a population of 10,000
                    // puts 6,000 minotaurs under arms for empire 102.
                    population = (int)(minotaurs10k.getPopulation() * 0.6); // 60% of the pop fight
                    minotaurs = EmpireMethods.getEmpire(empires, 102);
                    minotaurArmy = new Army(minotaurs.getId(), EmpireMethods.getNewArmyId(minotaurs), "Minotaurs", moveSector, level, 0, "", world.getTurn(), true);
                    minotaurArmy.setCompanies(new ArrayList<>());
                    minotaurs.getArmies().add(minotaurArmy);
                    cData = companyData.get(WorldData.race[minotaurs.getRace().race] + ",Minotaurs");
                    while (population > 0)
                    {
                        minotaurCompany = new Company(EmpireMethods.getNewCompanyId(minotaurs), "Minotaurs", cData, cData.strength, 0, 0, true); // Minotaur company with full strength
                        if (minotaurCompany.getStrength() > population)
                        {
                            minotaurCompany.setStrength(population);
                        }
                        population -= minotaurCompany.getStrength();
                        minotaurArmy.getCompanies().add(minotaurCompany);
                    }
                    // Registers 102 as present so the combat check that follows treats the
                    // minotaur army as a hostile presence.
                    loc.getPresentNations().add(102);
                    minotaurs10k.setPopulation(minotaurs10k.getPopulation() - ArmyMethods.getTotalStrength(minotaurArmy));
                    message = " The minotaurs in the clan take up their weapons and rush to defend themselves!";
                }
            }

        }

        return message;
    }

    /**
     * Moves an embarked army off its fleet, at the fleet's level, onto the fleet's own sector
     * (direction 0) or one of the eight neighbours (1 to 8). Every refusal after fleet and army
     * are found files a failed ReportDisembark and returns false. Success returns true after
     * queuing either an amphibious battle, when the landing meets a hostile army, or a ground
     * conquest, when it lands unopposed on a foreign settlement without access. The fleet pays 10
     * move points and the army's movement is zeroed.
     */
    public static boolean disembarkArmy(World world, Data empireData, OrderDisembarkArmy order, List<AmphibiousBattle> amphibiousBattles, List<GroundConquest> conquests)
    {

        List<Empire> empires = world.getEmpires();
        // World maps are indexed by level: 0 netherworld, 1 surface, 2 arena, matching the level
        // branches below.
        Map<Sector, Location> surface = world.getMaps().get(1);
        Map<Sector, Location> netherworld = world.getMaps().get(0);
        Map<Sector, Location> arena = world.getMaps().get(2);
        Empire active = EmpireMethods.getEmpire(empires, order.getEmpireId());
        Fleet fleet = EmpireMethods.getFleet(active, order.getFleetId());
        Army army = EmpireMethods.getArmy(active, order.getArmyId());
        int direction = order.getDirection();

        // A missing fleet or army is only logged, with no report for the empire.
        if (fleet != null && army != null)
        {

            // Directions outside 0 to 8 drop to the final else and are refused with a report.
            if (direction >= 0 && direction <= 8)
            {

                // The fleet only needs some move points left; the 10 points charged on success are
                // never compared with what remains.
                if (fleet.getMovePoints() <= 0)
                {
                    EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no movement points left. Army can't disembark.", active.getId(), fleet.getId()));
                    return false;
                }

                // Both tests are needed: the flag shows the army is aboard some fleet, and the
                // contains test shows it is aboard this one.
                if (!army.getEmbarked())
                {
                    EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as its not embarked on it.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                    return false;
                }

                if (!fleet.getArmies().contains(army))
                {
                    EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as its embarked on another fleet.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                    return false;
                }

                // The landing sector starts as the fleet's own sector, which direction 0 (harbour)
                // keeps; the chain below shifts it for 1 to 8.
                Sector moveSector = fleet.getSector();
                int level = fleet.getLevel();
                String direction2 = "";
                String location = "";

                // Direction table shared with moveArmy and the retreats: 1 north is y+1, 3 east is
                // x+1, 5 south is y-1, 7 west is x-1, and the even codes are the diagonals between
                // them. From (10,10), direction 4 lands on (11,9).
                if (direction == 0)
                {
                    direction2 = "harbour";
                }
                else if (direction == 1)
                {
                    moveSector = new Sector(moveSector.getX(), moveSector.getY() + 1);
                    direction2 = "north";
                }
                else if (direction == 2)
                {
                    moveSector = new Sector(moveSector.getX() + 1, moveSector.getY() + 1);
                    direction2 = "north-east";
                }
                else if (direction == 3)
                {
                    moveSector = new Sector(moveSector.getX() + 1, moveSector.getY());
                    direction2 = "east";
                }
                else if (direction == 4)
                {
                    moveSector = new Sector(moveSector.getX() + 1, moveSector.getY() - 1);
                    direction2 = "south-east";
                }
                else if (direction == 5)
                {
                    moveSector = new Sector(moveSector.getX(), moveSector.getY() - 1);
                    direction2 = "south";
                }
                else if (direction == 6)
                {
                    moveSector = new Sector(moveSector.getX() - 1, moveSector.getY() - 1);
                    direction2 = "south-west";
                }
                else if (direction == 7)
                {
                    moveSector = new Sector(moveSector.getX() - 1, moveSector.getY());
                    direction2 = "west";
                }
                else if (direction == 8)
                {
                    moveSector = new Sector(moveSector.getX() - 1, moveSector.getY() + 1);
                    direction2 = "north-west";
                }

                Map<Sector, Location> map = null;

                // The landing level is the fleet's level, so a disembark never changes level.
                if (level == 0)
                {
                    location = "Netherworld";
                    map = netherworld;
                }
                else if (level == 1)
                {
                    location = "Surface";
                    map = surface;
                }
                else if (level == 2)
                {
                    location = "Arena";
                    map = arena;
                }

                // The landing location is read from the fleet's map; the checks below use its
                // terrain, settlement and present nations.
                Location loc = map.get(moveSector);

                // Terrain with movement cost -1 and no settlement is closed to landing. The one
                // exception is an army of race 8 in the harbour case, direction 0, which stays in
                // the fleet's own sector.
                if (loc.getData().movementCost == -1 && !loc.hasSettlement())
                {

                    if (direction != 0)
                    {
                        EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as the terrain is impassable.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                        return false;
                    }
                    if (active.getRace().race != 8)
                    {
                        EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as there is no settlement in the sector.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                        return false;
                    }

                }

                // Nestdefenders
                if (loc.hasSettlement() && loc.getSettlement().getEmpireId() != active.getId())
                {
                    // Defenders are raised before the combat test so the new lizard or minotaur
                    // army counts as a hostile presence in isArmyCombat.
                    createNestDefence(world, empireData, loc, moveSector, level);
                }

                // True when some other present nation, with no access and no type 3 treaty with
                // the lander, has an army presence in the landing sector.
                boolean combat = isArmyCombat(world, active, army, moveSector, level, loc, empires);

                // Check if the move is ok
                if (combat && ArmyMethods.isCivilian(army))
                {
                    // A civilian army is refused when any hostile army is present; the report sets
                    // the contact flag but not success.
                    EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), true, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't disembark from the fleet as civilian armies can't enter sectors with a hostile presence.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                    // Return the nestdefenders if there are any
                    removeNestDefence(world, empires, loc, moveSector, level);
                    return false;
                }

                // Any present nation holding a type 3 treaty with the lander, logged as NAP,
                // blocks the landing even when there is no combat.
                for (Integer id2 : loc.getPresentNations())
                {
                    if (DiplomaticMethods.isTreatyType(world, active, id2, 3))
                    {
                        EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), true, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't disembark from the fleet as armies can't enter sectors occupied by a NAP empire.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                        return false;
                    }
                }

                if (loc.hasSettlement())
                {
                    // Only owners with ids below 100 are checked here, so settlements of empires
                    // 101 and 102 pass. A type 3 or type 2 treaty with the owner, logged as NAP or
                    // neutral, refuses the landing.
                    if (loc.getSettlement().getEmpireId() < 100)
                    {
                        if (DiplomaticMethods.isTreatyType(world, active, loc.getSettlement().getEmpireId(), 3) ||
                                DiplomaticMethods.isTreatyType(world, active, loc.getSettlement().getEmpireId(), 2))
                        {
                            EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), true, false));
                            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't disembark from the fleet as armies can't enter sectors occupied by a Neutral/NAP empire.", active.getId(), fleet.getId(), army.getName(), army.getId()));
                            return false;
                        }
                    }
                }

                // These lists collect what the landing army sees and which remembered sectors
                // changed; they are attached to the success report only when non-empty.
                List<ReportSighting> sightings = new ArrayList<>();
                List<ReportMapChanges> changes = new ArrayList<>();

                // Called before the army's position is updated, so the landing sector is passed
                // explicitly as the viewpoint, together with the army's sight and the disembark
                // direction.
                sightings(world, sightings, changes, map, active, army, null, army.getSight(), direction, moveSector, level, false);

                // Army has survived defense force, continue disembark
                FleetMethods.disembarkArmy(army, fleet);
                // Disembarking costs the fleet a flat 10 move points in any direction.
                FleetMethods.decreaseMovement(fleet, 10);

                // The army is placed at the landing sector and the fleet's level after
                // FleetMethods.disembarkArmy has taken it off the fleet.
                army.setSector(moveSector);
                army.setLevel(level);
                // A landed army cannot step further this turn, since moveArmy needs positive move
                // points.
                ArmyMethods.setMovementToZero(army);
                // Marks the lander present in the landing location, the list that later combat
                // checks and other empires' sightings read.
                MapMethods.addEmpire(loc, active.getId());

                // Land battle part
                if (combat)
                {
                    // Battles are looked up with a probe built from sector and level only. If one
                    // is already queued there the lander joins it; otherwise a new amphibious
                    // battle starts with the location and the lander as its first empire.
                    if (amphibiousBattles.contains(new AmphibiousBattle(moveSector, level)))
                    {
                        amphibiousBattles.get(amphibiousBattles.indexOf(new AmphibiousBattle(moveSector, level))).addEmpire(world, active);
                    }
                    else
                    {
                        amphibiousBattles.add(new AmphibiousBattle(moveSector, level, loc, active.getId()));
                    }
                }

                // Conquest part
                else if (!combat)
                {
                    // An unopposed landing queues a conquest only on a settlement owned by another
                    // empire that grants no access, and only for a non-civilian army; civilians
                    // landing there just occupy the sector.
                    if (loc.hasSettlement() && active.getId() != loc.getSettlement().getEmpireId() && !DiplomaticMethods.hasAccess(active, loc.getSettlement().getEmpireId()) && !ArmyMethods.isCivilian(army))
                    {
                        List<Integer> empireIds = new ArrayList<>();

                        empireIds.add(active.getId());
                        GroundConquest additionalConquest = new GroundConquest(moveSector, level, empireIds);

                        // Skips adding when an equal conquest is already queued, so several
                        // landings on one target leave one entry.
                        if (!conquests.contains(additionalConquest))
                        {
                            conquests.add(additionalConquest);
                        }
                    }
                }

                // Add a report to the empire that disembarked the army
                if (combat)
                {
                    // A success report with both flags true marks a landing into combat; the
                    // army's position passed here is already the landing one.
                    ReportDisembark report = new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), true, true);

                    if (sightings.size() > 0)
                    {
                        report.setSightings(sightings);
                    }
                    if (changes.size() > 0)
                    {
                        report.setChanges(changes);
                    }

                    EmpireMethods.addProcessReport(active, report);
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) start an amphibious assault to the %s in %s sector %s. NEW BATTLE!", active.getId(), fleet.getId(), army.getName(), army.getId(), direction2, location, moveSector));
                }
                else
                {
                    ReportDisembark report = new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, true);

                    if (sightings.size() > 0)
                    {
                        report.setSightings(sightings);
                    }
                    if (changes.size() > 0)
                    {
                        report.setChanges(changes);
                    }

                    EmpireMethods.addProcessReport(active, report);
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) disembark to the %s in %s sector %s.", active.getId(), fleet.getId(), army.getName(), army.getId(), direction2, location, moveSector));
                }

                return true;

            }
            else
            {
                EmpireMethods.addProcessReport(active, new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(), army.getLevel(), false, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has received a direction (%d) that isn't possible. Army can't disembark.", active.getId(), fleet.getId(), direction));
                return false;
            }
        }
        else
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> Empire tried to disembark an army but either the army or the fleet doesn't exist.", active.getId()));
            return false;
        }

    }

    /**
     * Loads an army onto a fleet of the same empire when both share a level, the army stands in
     * the fleet's sector or a neighbour, and the fleet has free cargo for every company. On
     * success the fleet pays 10 move points and the army moves into the fleet's sector with its
     * movement zeroed. The empire leaves the army's old location if it has no military presence
     * left there. Each refusal after the lookup logs and files a ReportEmbark with success false.
     */
    public static void embarkArmy(World world, OrderEmbarkArmy order)
    {

        List<Empire> empires = world.getEmpires();
        Map<Sector, Location> surface = world.getMaps().get(1);
        Map<Sector, Location> netherworld = world.getMaps().get(0);
        Map<Sector, Location> arena = world.getMaps().get(2);
        Empire active = EmpireMethods.getEmpire(empires, order.getEmpireId());
        Fleet fleet = EmpireMethods.getFleet(active, order.getFleetId());
        Army army = EmpireMethods.getArmy(active, order.getArmyId());

        // A missing fleet or army is only logged.
        if (fleet == null || army == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> Empire tried to embark an army but either the army or the fleet don't exist.", active.getId()));
            return;
        }

        Sector fleetLocation = fleet.getSector();
        int fleetLevel = fleet.getLevel();
        Sector armyLocation = army.getSector();
        int armyLevel = army.getLevel();

        // An army already aboard any fleet cannot be loaded again.
        if (army.getEmbarked())
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as its already embarked on a fleet.", active.getId(), army.getName(), army.getId(), fleet.getName(), fleet.getId()));
            EmpireMethods.addProcessReport(active, new ReportEmbark("ReportEmbark", army.getId(), fleet.getId(), armyLocation, armyLevel, fleetLocation, fleetLevel, false));
            return;
        }

        // Adjacency test: the level must match and each coordinate may differ by at most one. With
        // the army at (4,7), a fleet at (5,6) passes, while one at (6,7) fails because none of the
        // three x comparisons holds.
        if (fleetLevel != armyLevel || (armyLocation.getX() - 1 != fleetLocation.getX() && armyLocation.getX() != fleetLocation.getX() && armyLocation.getX() + 1 !=
                fleetLocation.getX()) || (armyLocation.getY() - 1 != fleetLocation.getY() && armyLocation.getY() != fleetLocation.getY() && armyLocation.getY() +
                1 != fleetLocation.getY()))
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as its not in the same or an adjacent" +
                    " sector.", active.getId(), army.getName(), army.getId(), fleet.getName(), fleet.getId()));
            EmpireMethods.addProcessReport(active, new ReportEmbark("ReportEmbark", army.getId(), fleet.getId(), armyLocation, armyLevel, fleetLocation, fleetLevel, false));
            return;
        }

        // Cargo is counted in companies: a fleet with 3 free cargo takes an army of 3 companies
        // but refuses one of 4.
        if (FleetMethods.getFreeCargo(fleet) < ArmyMethods.getCompanyCount(army))
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as it has to many men and the fleet to " +
                    "little cargo space.", active.getId(), army.getName(), army.getId(), fleet.getName(), fleet.getId()));
            EmpireMethods.addProcessReport(active, new ReportEmbark("ReportEmbark", army.getId(), fleet.getId(), armyLocation, armyLevel, fleetLocation, fleetLevel, false));
            return;
        }

        // FleetMethods.embarkArmy can still refuse, and its false result is reported like the
        // checks above.
        if (!FleetMethods.embarkArmy(fleet, army))
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) failed to be embarked on fleet %s (%d). FleetMethods.embarkArmy returned false.", active.getId(), army.getName(), army.getId(), fleet.getName(), fleet.getId()));
            EmpireMethods.addProcessReport(active, new ReportEmbark("ReportEmbark", army.getId(), fleet.getId(), armyLocation, armyLevel, fleetLocation, fleetLevel, false));
            return;
        }

        // Embarking costs the fleet a flat 10 move points, the same charge as disembarking.
        FleetMethods.decreaseMovement(fleet, 10);
        // Only the sector changes; after the adjacency test the level already equals the fleet's.
        army.setSector(fleetLocation);
        ArmyMethods.setMovementToZero(army);
        Map<Sector, Location> map = null;
        // Picks the map of the army's level so its old location can be updated.
        if (armyLevel == 0)
        {
            map = netherworld;
        }
        else if (armyLevel == 1)
        {
            map = surface;
        }
        else if (armyLevel == 2)
        {
            map = arena;
        }
        Location loc = map.get(armyLocation);

        // Presence is measured after the army has taken the fleet's sector, so only units still at
        // the old sector keep the empire listed there.
        if (!EmpireMethods.hasMilitaryPresence(active, armyLocation, armyLevel))
        {
            MapMethods.removeEmpire(loc, active.getId());
        }

        LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) has been embarked on fleet %s (%d).", active.getId(), army.getName(), army.getId(), fleet.getName(), fleet.getId()));
        EmpireMethods.addProcessReport(active, new ReportEmbark("ReportEmbark", army.getId(), fleet.getId(), armyLocation, armyLevel, fleetLocation, fleetLevel, true));
    }

    /**
     * Turns a follow order into a single step. When the target army of another empire is within
     * the follower's sight range and on the same level, the follower's move sequence is replaced
     * by the one direction toward the target, and true is returned. moveArmy takes the step later
     * by reading that sequence. A target with no companies counts as missing, and failures after
     * both armies are found file a ReportFollowEngage with success false.
     */
    public static boolean followArmy(World world, OrderFollowArmy order)
    {

        List<Empire> empires = world.getEmpires();
        int id = order.getEmpireId();
        int armyId = order.getArmyId();
        int id2 = order.getTargetEmpireId();
        int armyId2 = order.getTargetArmyId();

        // Following an army of one's own empire is refused before any lookup.
        if (id == id2)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army tried to follow and engage another army of the same empire.", id, armyId));
            return false;
        }

        Empire active = EmpireMethods.getEmpire(empires, id);
        Empire empire2 = EmpireMethods.getEmpire(empires, id2);

        if (active == null || empire2 == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Either the active empire or the target empire do not exist.", id, armyId));
            return false;
        }

        Army army = EmpireMethods.getArmy(active, armyId);
        Army targetArmy = EmpireMethods.getArmy(empire2, armyId2);

        if (army == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Following army do not exist.", id, armyId));
            return false;
        }

        // An army with zero companies is treated like a missing one, so a destroyed target ends
        // the follow.
        if (targetArmy == null || ArmyMethods.getCompanyCount(targetArmy) == 0)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Target army do not exist.", id, armyId));
            return false;
        }

        // Range is compared with the follower's sight; armies on different levels never qualify
        // here, whatever their range.
        if (army.getSight() >= MapMethods.calculateRange(army.getSector(),
                targetArmy.getSector()) && army.getLevel() == targetArmy.getLevel())
        {
            // Move points are checked only after contact is confirmed, so an out-of-range target
            // gets the lost-contact message instead.
            if (army.getMovePoints() <= 0)
            {
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has no movement points left and can not follow target army.", id, armyId));
                EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Army", army.getId(), empire2.getId(), targetArmy.getId(), army.getSector(), army.getLevel(), false));
                return false;
            }

            // The whole move sequence is overwritten with this one direction digit, so any moves
            // queued earlier are discarded.
            int direction = (MapMethods.calculateDirection(army.getSector(),
                    targetArmy.getSector()));
            army.setMoveSequence("" + direction);
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has been given automatic order to move direction %d. It follows army %d controlled by empire %d.", id, armyId, direction, armyId2, id2));
            EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Army", army.getId(), empire2.getId(), targetArmy.getId(), army.getSector(), army.getLevel(), true));
            return true;
        }
        else
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has no contact with target army. It lies outside sight range (or wrong level).", id, armyId));
            EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Army", army.getId(), empire2.getId(), targetArmy.getId(), army.getSector(), army.getLevel(), false));
            return false;
        }
    }

    /**
     * Fleet counterpart of followArmy with the same checks. A target fleet with zero ships counts
     * as missing, and success replaces the fleet's move sequence with the direction toward the
     * target.
     */
    public static boolean followFleet(World world, OrderFollowFleet order)
    {

        List<Empire> empires = world.getEmpires();
        int id = order.getEmpireId();
        // The local named armyId holds the following fleet's id, and armyId2 the target fleet's
        // id.
        int armyId = order.getFleetId();
        int id2 = order.getTargetEmpireId();
        int armyId2 = order.getTargetFleetId();

        if (id == id2)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet tried to follow and engage another fleet of the same empire.", id, armyId));
            return false;
        }

        Empire active = EmpireMethods.getEmpire(empires, id);
        Empire empire2 = EmpireMethods.getEmpire(empires, id2);

        if (active == null || empire2 == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Either the active empire or the target empire do not exist.", id, armyId));
            return false;
        }

        Fleet fleet = EmpireMethods.getFleet(active, armyId);
        Fleet targetFleet = EmpireMethods.getFleet(empire2, armyId2);

        if (fleet == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Following fleet do not exist.", id, armyId));
            return false;
        }

        if (targetFleet == null || FleetMethods.getTotalShips(targetFleet) == 0)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Target fleet do not exist.", id, armyId));
            return false;
        }

        if (fleet.getSight() >= MapMethods.calculateRange(fleet.getSector(),
                targetFleet.getSector()) && fleet.getLevel() == targetFleet.getLevel())
        {
            if (fleet.getMovePoints() <= 0)
            {
                LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no movement points left and can not follow target fleet.", id, armyId));
                EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Fleet", fleet.getId(), empire2.getId(), targetFleet.getId(), fleet.getSector(), fleet.getLevel(), false));
                return false;
            }

            int direction = (MapMethods.calculateDirection(fleet.getSector(),
                    targetFleet.getSector()));
            fleet.setMoveSequence("" + direction);
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has been given automatic order to move direction %d. It follows fleet %d controlled by empire %d.", id, armyId, direction, armyId2, id2));
            EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Fleet", fleet.getId(), empire2.getId(), targetFleet.getId(), fleet.getSector(), fleet.getLevel(), true));
            return true;
        }
        else
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no contact with target fleet. It lies outside sight range (or wrong level).", id, armyId));
            EmpireMethods.addProcessReport(active, new ReportFollowEngage("ReportFollowEngage", "Fleet", fleet.getId(), empire2.getId(), targetFleet.getId(), fleet.getSector(), fleet.getLevel(), false));
            return false;
        }
    }

    /**
     * Move points an army pays to enter loc in direction, where -1 applies no direction factor.
     * The base is the terrain cost, reduced by 3, 4 or 5 for road levels 1 to 3, then doubled by a
     * river unless the terrain id is 220 or 230. Army traits, checked in the order amphibious,
     * flying, cave runner, pathfinder, replace or adjust the base, and the result is scaled and
     * truncated. Example: cost 12, road 1 and a river give 18; a plain army moving east pays
     * (int)(0.9*18) = 16, and moving north-east pays (int)(1.1*18) = 19.
     */
    public static int getMoveCost(Empire active, Army army, Location loc, int direction)
    {

        double ff;

        // Odd codes 1, 3, 5 and 7 are straight steps and cost 10 percent less; every other code,
        // the diagonals and also 0, costs 10 percent more.
        if (direction != -1)
        {
            if (direction == 1 || direction == 3 || direction == 5 || direction == 7)
            {
                ff = 0.9;
            }
            else
            {
                ff = 1.1;
            }
        }
        else
        {
            ff = 1;
        }

        // Terrain with cost -1 still passes through this arithmetic; whether it may be entered is
        // decided by the callers.
        int moveCost = loc.getData().movementCost;

        // Road levels outside 1 to 3 give no reduction.
        if (loc.getRoad() > 0)
        {
            if (loc.getRoad() == 1)
            {
                moveCost -= 3;
            }
            else if (loc.getRoad() == 2)
            {
                moveCost -= 4;
            }
            else if (loc.getRoad() == 3)
            {
                moveCost -= 5;
            }
        }

        // The river doubling follows the road reduction, so cost 12 with road 1 becomes (12-3)*2 =
        // 18, not 12*2-3 = 21.
        if (loc.getRiver() && loc.getData().id != 220 && loc.getData().id != 230)
        {
            moveCost *= 2;
        }

        // The trait branches exclude each other and are tried in this order, so an army that is
        // both amphibious and flying is costed as amphibious.
        if (ArmyMethods.isAmphibious(army))
        {

            // On terrain ids 10 and 11 an amphibious army pays a flat 10, scaled by direction to 9
            // straight or 11 diagonal.
            if (loc.getData().id == 10 || loc.getData().id == 11)
            {

                if (direction != -1)
                {
                    return (int)(ff * 10.0);
                }
                else
                {
                    return 10;
                }
            }
            else if (loc.getRiver())
            {
                // On a river sector the amphibious doubling is divided back out, so the army pays
                // the river-doubled base times the direction factor. A base of 18 moving south
                // costs (int)(18*0.9*2.0/2) = 16.
                if (direction != -1)
                {
                    return (int)((moveCost * ff * 2.0) / 2);
                }
                else
                {
                    return (moveCost * 2) / 2;
                }
            }
            else
            {
                if (direction != -1)
                {
                    // Elsewhere amphibious armies pay double: cost 12 with no road, moving
                    // north-west, costs (int)(12*1.1*2.0) = 26.
                    return (int)(moveCost * ff * 2.0);
                }
                else
                {
                    return (moveCost * 2);
                }
            }
        }
        else if (ArmyMethods.isFlying(army) && loc.getData().id != 220 && loc.getData().id != 230)
        {
            // Flying armies pay a flat 10, or 9 straight and 11 diagonal, on any terrain except
            // ids 220 and 230, where they fall through to the later branches.
            if (direction != -1)
            {
                return (int)(ff * 10.0);
            }
            else
            {
                return 10;
            }
        }
        else if (ArmyMethods.isCaveRunner(army) && (loc.getData().id == 220 || loc.getData().id == 230))
        {
            // Cave runners get 10 off the base on terrain ids 220 and 230. A base of 30 with no
            // direction costs 20, and moving east costs (int)(0.9*20) = 18.
            if (direction != -1)
            {
                return (int)(ff * (moveCost - 10));
            }
            else
            {
                return (moveCost - 10);
            }
        }
        else if (ArmyMethods.isPathfinder(army) && ((loc.getData().id >= 30 && loc.getData().id <= 39) || loc.getData().id == 40 ||
                (loc.getData().id >= 260 && loc.getData().id <= 269)))
        {
            // Pathfinders get 5 off on terrain ids 30 to 39, 40 and 260 to 269: a base of 20
            // moving north-east costs (int)(1.1*15) = 16.
            if (direction != -1)
            {
                return (int)(ff * (moveCost - 5));
            }
            else
            {
                return (moveCost - 5);
            }
        }
        else
        {
            // Every other army pays the base times the direction factor.
            if (direction != -1)
            {
                return (int)(ff * (moveCost));
            }
            else
            {
                return moveCost;
            }
        }
    }

    /**
     * Cost of the fleet's next queued step, taken from its movement code.
     */
    public static int getMoveCostFleet(World world, Fleet fleet)
    {
        return getMoveCostFleet(world, FleetMethods.getMovementCode(fleet));
    }

    /**
     * A fleet step's cost depends only on the direction and the world weather w. With the
     * direction codes arranged in a ring 1 to 8, a step costs 8 when w equals the direction. It
     * costs 15 when w is 9 or lies three to five places further round the ring, and 10 otherwise.
     * Example: direction 2 costs 8 with w = 2, 15 with w = 5, 6, 7 or 9, and 10 with w = 1.
     */
    public static int getMoveCostFleet(World world, int direction)
    {

        if (direction == 1)
        {
            if ((world.getWeather() == 4 || world.getWeather() == 5 || world.getWeather() == 6 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 1)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 2)
        {
            if ((world.getWeather() == 5 || world.getWeather() == 6 || world.getWeather() == 7 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 2)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 3)
        {
            if ((world.getWeather() == 6 || world.getWeather() == 7 || world.getWeather() == 8 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 3)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 4)
        {
            if ((world.getWeather() == 7 || world.getWeather() == 8 || world.getWeather() == 1 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 4)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 5)
        {
            if ((world.getWeather() == 8 || world.getWeather() == 1 || world.getWeather() == 2 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 5)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 6)
        {
            if ((world.getWeather() == 1 || world.getWeather() == 2 || world.getWeather() == 3 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 6)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else if (direction == 7)
        {
            if ((world.getWeather() == 2 || world.getWeather() == 3 || world.getWeather() == 4 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 7)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
        else
        {
            // This last branch handles direction 8 and also any code outside 1 to 7: weather 3, 4,
            // 5 or 9 costs 15, and weather 8 costs 8.
            if ((world.getWeather() == 3 || world.getWeather() == 4 || world.getWeather() == 5 || world.getWeather() == 9))
            {
                return 15;
            }
            else
            {
                if (world.getWeather() == 8)
                {
                    return 8;
                }
                else
                {
                    return 10;
                }
            }
        }
    }

    /**
     * Tells whether entering newSector on newLevel meets a hostile army. Some present nation other
     * than the mover must grant no access, have no type 3 treaty with it, and pass
     * EmpireMethods.hasArmyPresence for that sector and level. The loop keeps going after a hit,
     * but the answer stays true.
     */
    public static boolean isArmyCombat(World world, Empire active, Army army, Sector newSector, int newLevel, Location newLoc, List<Empire> empires)
    {

        int id = active.getId();
        boolean combat = false;

        for (Integer id2 : newLoc.getPresentNations())
        {
            if (id != id2 && !DiplomaticMethods.hasAccess(active, id2) && !DiplomaticMethods.isTreatyType(world, active, id2, 3) && (EmpireMethods.hasArmyPresence(EmpireMethods.getEmpire(empires, id2), newSector, newLevel)))
            {
                combat = true;
            }
        }

        return combat;

    }

    /**
     * Naval counterpart of isArmyCombat, with the same diplomatic filters; the other nation must
     * have a fleet presence in the sector instead.
     */
    private static boolean isNavalCombat(World world, Empire active, Fleet fleet, Sector newSector, int newLevel, Location loc, List<Empire> empires)
    {

        int id = active.getId();
        boolean combat = false;

        for (Integer id2 : loc.getPresentNations())
        {
            if (id != id2 && !DiplomaticMethods.hasAccess(active, id2) && !DiplomaticMethods.isTreatyType(world, active, id2, 3) && (EmpireMethods.hasFleetPresence(EmpireMethods.getEmpire(empires, id2), newSector, newLevel)))
            {
                combat = true;
            }
        }

        return combat;

    }

    /**
     * Takes one step of an army's queued move sequence: a cave-opening jump for code 0 or a move
     * to a neighbour for 1 to 8. Refusals for no move points, a hostile army, or a treaty-bound
     * nation or settlement owner return false and keep the sequence; the other refusals clear it.
     * On success it updates position, move points, location presence, project and sightings. The
     * step then ends quietly, queues a conquest, or joins or starts a ground battle. True is also
     * returned, with no move, when the army's own sector already holds a battle.
     */
    public static boolean moveArmy(World world, Data empireData, List<GroundBattle> battles, List<GroundConquest> mergedConquests, Empire active, Army army)
    {

        List<Empire> empires = world.getEmpires();
        Map<Sector, Location> surface = world.getMaps().get(1);
        Map<Sector, Location> netherworld = world.getMaps().get(0);
        Map<Sector, Location> arena = world.getMaps().get(2);

        if (army == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> Movement failed. Army do not exist.", active.getId()));
            return false;
        }

        // Codes outside 0 to 8 mean nothing usable is queued, so the sequence is cleared.
        if (!(ArmyMethods.getMovementCode(army) >= 0) || !(ArmyMethods.getMovementCode(army) <= 8))
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army do not have a movement sequence.", active.getId(), army.getId()));
            army.setMoveSequence("");
            return false;
        }

        // Any positive amount of move points allows a step; the cost charged later is never
        // compared with the points left.
        if (army.getMovePoints() <= 0)
        {
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army have no move points left.", active.getId(), army.getId()));
            return false;
        }

        // Embarked armies change sector only with their fleet, which moveFleet carries along;
        // their own sequence is cleared.
        if (army.getEmbarked())
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army is embarked on a fleet.", active.getId(), army.getId()));
            army.setMoveSequence("");
            return false;
        }

        // Save old values
        Sector oldSector = army.getSector();
        int oldLevel = army.getLevel();

        Map<Sector, Location> map = null;

        // Picks the map of the army's current level; non-cave steps stay on it.
        if (oldLevel == 0)
        {
            map = netherworld;
        }
        else if (oldLevel == 1)
        {
            map = surface;
        }
        else if (oldLevel == 2)
        {
            map = arena;
        }

        Location oldLoc = map.get(oldSector);

        // An army whose sector already has a queued ground battle stays to fight. True is returned
        // with a contact report, and the sequence is kept.
        if (battles.contains(new GroundBattle(oldSector, oldLevel)))
        {
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, true, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army is engaged in combat at sector %s level %d.", active.getId(), army.getId(), oldSector, oldLevel));
            return true;
        }

        // Compute new values
        Sector newSector = null;
        int newLevel = -1;
        Location newLoc = null;
        String direction = "";
        Map<Sector, Location> newMap = map;
        boolean combat = false;
        int battleDirection = -1;
        boolean cave = false;

        {

            // Code 0 uses the location's cave opening, whose exit may be on another level or,
            // through a portal, elsewhere on the same level.
            if (ArmyMethods.getMovementCode(army) == 0)
            { // Cave opening
                if (!oldLoc.hasCaveOpening())
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army can't enter cave opening as there is none.", active.getId(), army.getId()));
                    army.setMoveSequence("");
                    return false;
                }

                newSector = oldLoc.getCaveOpening().getExitSector();
                newLevel = oldLoc.getCaveOpening().getExitLevel();

                // An opening with no exit sector is refused and the order cleared.
                if (newSector == null)
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army can't enter portal since there is valid exit point.", active.getId(), army.getId()));
                    army.setMoveSequence("");
                    return false;
                }

                // Maps switch only between surface and netherworld. An exit on the same level
                // keeps the current map, and any other pair of levels leaves newMap as the old map
                // with an empty direction label.
                if (oldLevel == 1 && newLevel == 0)
                {
                    direction = "down";
                    newMap = netherworld;
                }
                else if (oldLevel == 0 && newLevel == 1)
                {
                    direction = "up";
                    newMap = surface;
                }
                else if (oldLevel == newLevel)
                {
                    direction = "through a portal";
                    newMap = map;
                }

                newLoc = newMap.get(newSector);
                // The cave step has its own, shorter list of checks here, because the block below
                // applies only to codes 1 to 8. It raises no nest defence and runs no terrain or
                // exploration test.
                combat = isArmyCombat(world, active, army, newSector, newLevel, newLoc, empires);

                if (combat && ArmyMethods.isCivilian(army))
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, true, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement through cave opening failed. Civilian army can't move into sector %s level %d with hostile army. Movement delayed.", active.getId(), army.getId(), newSector, newLevel));
                    return false;
                }

                // On the cave path a civilian army is refused any settlement owned by another
                // empire, with no exception for access.
                if (ArmyMethods.isCivilian(army) && newLoc.hasSettlement() && newLoc.getSettlement().getEmpireId() != army.getEmpireId())
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian army can't move into sector %s level %d with settlement controlled by other empire. Movement delayed.", active.getId(), army.getId(), newSector, oldLevel));
                    army.setMoveSequence("");
                    return false;
                }

                for (Integer id2 : newLoc.getPresentNations())
                {
                    if (DiplomaticMethods.isTreatyType(world, active, id2, 3))
                    {
                        EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, true, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement through cave opening failed. Can't enter sector %s level %d since sector is occupied by a NAP empire. Movement delayed.", active.getId(), army.getId(), newSector, newLevel));
                        return false;
                    }
                }

                // The army is placed at the exit right away, so army.getLevel() below already
                // gives the new level. cave and battleDirection 0 mark the step for costing and
                // battle setup.
                army.setSector(newSector);
                army.setLevel(newLevel);
                cave = true;
                battleDirection = 0;
            }
            else
            {
                // For each step, battleDirection is the code pointing back from the new sector to
                // the old one, (code + 3) mod 8 + 1. Moving north (1) gives 5, and moving
                // north-west (8) gives 4. It is handed to any new GroundBattle this step creates.
                if (ArmyMethods.getMovementCode(army) == 1)
                { // North
                    newSector = new Sector(oldSector.getX(), oldSector.getY() + 1);
                    newLoc = newMap.get(newSector);
                    direction = "north";
                    battleDirection = 5;
                }
                else if (ArmyMethods.getMovementCode(army) == 2)
                { // North-east
                    newSector = new Sector(oldSector.getX() + 1, oldSector.getY() + 1);
                    newLoc = newMap.get(newSector);
                    direction = "north-east";
                    battleDirection = 6;
                }
                else if (ArmyMethods.getMovementCode(army) == 3)
                { // East
                    newSector = new Sector(oldSector.getX() + 1, oldSector.getY());
                    newLoc = newMap.get(newSector);
                    direction = "east";
                    battleDirection = 7;
                }
                else if (ArmyMethods.getMovementCode(army) == 4)
                { // South-east
                    newSector = new Sector(oldSector.getX() + 1, oldSector.getY() - 1);
                    newLoc = newMap.get(newSector);
                    direction = "south-east";
                    battleDirection = 8;
                }
                else if (ArmyMethods.getMovementCode(army) == 5)
                { // South
                    newSector = new Sector(oldSector.getX(), oldSector.getY() - 1);
                    newLoc = newMap.get(newSector);
                    direction = "south";
                    battleDirection = 1;
                }
                else if (ArmyMethods.getMovementCode(army) == 6)
                { // South-west
                    newSector = new Sector(oldSector.getX() - 1, oldSector.getY() - 1);
                    newLoc = newMap.get(newSector);
                    direction = "south-west";
                    battleDirection = 2;
                }
                else if (ArmyMethods.getMovementCode(army) == 7)
                { // West
                    newSector = new Sector(oldSector.getX() - 1, oldSector.getY());
                    newLoc = newMap.get(newSector);
                    direction = "west";
                    battleDirection = 3;
                }
                else if (ArmyMethods.getMovementCode(army) == 8)
                { // North-west
                    newSector = new Sector(oldSector.getX() - 1, oldSector.getY() + 1);
                    newLoc = newMap.get(newSector);
                    direction = "north-west";
                    battleDirection = 4;
                }
            }

        }

        // Check if the move is ok
        if (ArmyMethods.getMovementCode(army) >= 1 && ArmyMethods.getMovementCode(army) <= 8)
        {
            // A null location means the neighbour is off the map, so the order is cleared.
            if (newLoc == null)
            {
                EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army tries to leave the map.", active.getId(), army.getId()));
                army.setMoveSequence("");
                return false;
            }

            // Flying armies ignore terrain cost -1 and are stopped only by terrain ids 240 and
            // 250.
            if (ArmyMethods.isFlying(army))
            {
                if (newLoc.getData().id == 240 || newLoc.getData().id == 250)
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", active.getId(), army.getId()));
                    army.setMoveSequence("");
                    return false;
                }
            }
            else if (newLoc.getData().movementCost == -1)
            {
                // For other armies cost -1 terrain is impassable, except ids 10 and 11. Only
                // amphibious armies may enter those, and only when MapMethods.isLandInSight finds
                // land within 3 of the target sector.
                if (newLoc.getData().id != 10 && newLoc.getData().id != 11)
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", active.getId(), army.getId()));
                    army.setMoveSequence("");
                    return false;
                }
                else
                {
                    if (!ArmyMethods.isAmphibious(army))
                    {
                        EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", active.getId(), army.getId()));
                        army.setMoveSequence("");
                        return false;
                    }
                    else
                    {
                        if (!MapMethods.isLandInSight(newMap, newSector, 3))
                        {
                            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), false, false, false));
                            LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. No land within range of amphibious army.", active.getId(), army.getId()));
                            army.setMoveSequence("");
                            return false;
                        }
                    }
                }
            }

            // Civilians may not step into a sector missing from the empire's remembered map for
            // the army's level, which keeps them on explored ground.
            if (ArmyMethods.isCivilian(army) && EmpireMethods.getMapMemory(active, army.getLevel()).containsKey(newSector) == false)
            {
                EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, false, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian armies are not allowed to enter unexplored sectors.", active.getId(), army.getId()));
                army.setMoveSequence("");
                return false;
            }

            // Defenders are raised before the combat check so they count as hostile; oldLevel is
            // correct here because steps 1 to 8 never change level.
            if (newLoc.hasSettlement() && newLoc.getSettlement().getEmpireId() != active.getId())
            { // Nestdefenders
                createNestDefence(world, empireData, newLoc, newSector, oldLevel);
            }

            combat = isArmyCombat(world, active, army, newSector, oldLevel, newLoc, empires);

            // Check if the move is ok
            if (combat && ArmyMethods.isCivilian(army))
            {
                // A civilian turned away by combat also sends any defenders just raised back into
                // their settlement's population, undoing createNestDefence.
                EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, true, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian army can't move into sector %s level %d with hostile army. Movement delayed.", active.getId(), army.getId(), newSector, oldLevel));
                // Return the nestdefenders if there are any
                removeNestDefence(world, empires, newLoc, newSector, oldLevel);
                return false;
            }

            // Civilians may enter a foreign settlement only when its owner grants access.
            if (ArmyMethods.isCivilian(army) && newLoc.hasSettlement() && newLoc.getSettlement().getEmpireId() != army.getEmpireId())
            {
                if (!DiplomaticMethods.hasAccess(active, newLoc.getSettlement().getEmpireId()))
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian army can't move into sector %s level %d with settlement controlled by another non-allied empire. Movement delayed.", active.getId(), army.getId(), newSector, oldLevel));
                    army.setMoveSequence("");
                    return false;
                }
            }

            // A present nation holding a type 3 treaty blocks the step even without combat, and
            // the sequence is kept.
            for (Integer id2 : newLoc.getPresentNations())
            {
                if (DiplomaticMethods.isTreatyType(world, active, id2, 3))
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, true, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Can't enter sector %s level %d since sector is occupied by a NAP empire. Movement delayed.", active.getId(), army.getId(), newSector, oldLevel));
                    return false;
                }
            }

            if (newLoc.hasSettlement())
            {
                // Owners with ids of 100 and above, such as the nest-defender empires 101 and 102,
                // skip this treaty check.
                if (newLoc.getSettlement().getEmpireId() < 100)
                {
                    if (DiplomaticMethods.isTreatyType(world, active, newLoc.getSettlement().getEmpireId(), 3) || DiplomaticMethods.isTreatyType(world, active, newLoc.getSettlement().getEmpireId(), 2))
                    {
                        EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Army", army.getId(), army.getSector(), army.getLevel(), army.getSector(), army.getLevel(), true, true, false));
                        LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Can't enter sector %s level %d since sector is occupied by a Neutral/NAP empire. Movement delayed.", active.getId(), army.getId(), newSector, oldLevel));
                        return false;
                    }
                }
            }
        }

        // Army has survived defense force, continue move
        int direction2 = ArmyMethods.getMovementCode(army);
        // For a cave step sector and level are already set, so this only repeats the sector. The
        // reads that follow take the final position, including the new level and map after a cave.
        army.setSector(newSector);
        newSector = army.getSector();
        newLevel = army.getLevel();
        newLoc = newMap.get(newSector);
        // The new location gains the empire before the old one may lose it.
        MapMethods.addEmpire(newLoc, active.getId());
        army.setMoved(true);

        // The consumed code is removed only after direction2 has kept it, since the cost and
        // sighting calls below need this step's direction.
        ArmyMethods.removeMovementCode(army);
        int mpCost;

        // A cave step costs a flat 20. A normal step costs getMoveCost for the entered location
        // and direction, computed once for the charge and again for the log.
        if (cave)
        {
            ArmyMethods.decreaseMovement(army, 20);
            mpCost = 20;
        }
        else
        {
            ArmyMethods.decreaseMovement(army, getMoveCost(active, army, newLoc, direction2));
            mpCost = getMoveCost(active, army, newLoc, direction2);
        }

        final int tempLevel = oldLevel;

        // The empire leaves the old location only when it has neither armies nor fleets left
        // there.
        if (EmpireMethods.locationArmies(oldSector, tempLevel, active).size() == 0 && EmpireMethods.locationFleets(oldSector, oldLevel, active).size() == 0)
        {
            MapMethods.removeEmpire(oldLoc, active.getId());
        }

        // If the army had a construction project that we just have moved out of remove it
        if (army.getProject() != null)
        {
            // Construction projects of types 0, 1, 2 and 5 are dropped once the army leaves their
            // sector; other project types stay with it.
            if (army.getProject().getType() == 0 || army.getProject().getType() == 1 || army.getProject().getType() == 2 || army.getProject().getType() == 5)
            {
                army.setProject(null);
            }
        }

        List<ReportSighting> sightings = new ArrayList<>();
        List<ReportMapChanges> changes = new ArrayList<>();

        // Sightings are taken from the new position on the map of the new level.
        sightings(world, sightings, changes, newMap, active, army, null, army.getSight(), direction2, newSector, newLevel, false);

        // Outcomes: no combat and no settlement ends quietly. No combat into a settlement is a
        // plain move for the owner or an access holder, and a conquest for anyone else. Combat
        // joins or starts a ground battle.
        if (!combat && !newLoc.hasSettlement())
        {
            if (cave)
            {
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d.", active.getId(), army.getId(), direction, newSector, newLevel));
            }
            else
            {
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d (direction: %d, cost: %d).", active.getId(), army.getId(), direction, newSector, newLevel, direction2, mpCost));
            }

            // Add a report to the empire that moved the army
            ReportMove report = new ReportMove("ReportMove", "Army", army.getId(), oldSector, oldLevel, army.getSector(), army.getLevel(), false, false, true);

            if (sightings.size() > 0)
            {
                report.setSightings(sightings);
            }
            if (changes.size() > 0)
            {
                report.setChanges(changes);
            }

            EmpireMethods.addProcessReport(active, report);

            return true;
        }
        else if (!combat && newLoc.hasSettlement())
        {
            // An owner or an empire with access simply moves in; no conquest is queued.
            if (active.getId() == newLoc.getSettlement().getEmpireId() || DiplomaticMethods.hasAccess(active, newLoc.getSettlement().getEmpireId()))
            {
                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d (direction: %d, cost: %d).", active.getId(), army.getId(), direction, newSector, newLevel, direction2, mpCost));

                // Add a report to the empire that moved the army
                ReportMove report = new ReportMove("ReportMove", "Army", army.getId(), oldSector, oldLevel, army.getSector(), army.getLevel(), false, false, true);

                if (sightings.size() > 0)
                {
                    report.setSightings(sightings);
                }
                if (changes.size() > 0)
                {
                    report.setChanges(changes);
                }

                EmpireMethods.addProcessReport(active, report);
            }
            else
            {
                // Add a report to the empire that moved the army
                ReportMove report = new ReportMove("ReportMove", "Army", army.getId(), oldSector, oldLevel, army.getSector(), army.getLevel(), false, false, true);

                if (sightings.size() > 0)
                {
                    report.setSightings(sightings);
                }
                if (changes.size() > 0)
                {
                    report.setChanges(changes);
                }

                EmpireMethods.addProcessReport(active, report);

                LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d (direction: %d, cost: %d). In the distance you see a %s known as %s. CONQUEST!", active.getId(), army.getId(), direction, newSector, newLevel, direction2, mpCost, newLoc.getSettlement().getType(), newLoc.getSettlement().getName()));

                // A conquest entry starts with the mover as its only empire, at the settlement's
                // sector and level.
                List<Integer> empireIds = new ArrayList<>();
                empireIds.add(active.getId());
                GroundConquest additionalConquest = new GroundConquest(newSector, newLevel, empireIds);

                // Civilians never queue conquests, and an equal conquest already queued this phase
                // is not added twice.
                if (!mergedConquests.contains(additionalConquest) && !ArmyMethods.isCivilian(army))
                {
                    mergedConquests.add(additionalConquest);
                }
            }

            return true;
        }
        else
        {
            // Battles are matched with a probe built from sector and level only.
            if (battles.contains(new GroundBattle(newSector, newLevel)))
            {
                if (cave)
                {
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d. OLD BATTLE!", active.getId(), army.getId(), direction, newSector, newLevel));
                }
                else
                {
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d (direction: %d, cost: %d). OLD BATTLE!", active.getId(), army.getId(), direction, newSector, newLevel, direction2, mpCost));
                }

                // Add a report to the empire that moved the army
                ReportMove report = new ReportMove("ReportMove", "Army", army.getId(), oldSector, oldLevel, army.getSector(), army.getLevel(), false, true, true);

                if (sightings.size() > 0)
                {
                    report.setSightings(sightings);
                }
                if (changes.size() > 0)
                {
                    report.setChanges(changes);
                }

                EmpireMethods.addProcessReport(active, report);
                GroundBattle battle = battles.get(battles.indexOf(new GroundBattle(newSector, newLevel)));

                // addEmpire may refuse the mover. A second GroundBattle is then added in the same
                // sector with the mover as its first empire, so one sector can hold several
                // battles.
                if (battle.addEmpire(world, active))
                {
                    LogWriter.outputMovement(String.format("%s", battle));
                }
                else
                { // See if we can add another battle at the same location (since different attacking empires requires different battles)
                    GroundBattle battle2 = new GroundBattle(newSector, newLevel, newLoc, active.getId(), battleDirection);
                    battles.add(battle2);

                    LogWriter.outputMovement(String.format("{MULTIPLE BATTLES IN SECTOR]\n%s", battle2));
                }

                return true;
            }
            else
            {
                if (cave)
                {
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d. NEW BATTLE!", active.getId(), army.getId(), direction, newSector, newLevel));
                }
                else
                {
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d (direction: %d, cost: %d). NEW BATTLE!", active.getId(), army.getId(), direction, newSector, newLevel, direction2, mpCost));
                }

                // Add a report to the empire that moved the army
                ReportMove report = new ReportMove("ReportMove", "Army", army.getId(), oldSector, oldLevel, army.getSector(), army.getLevel(), false, true, true);

                if (sightings.size() > 0)
                {
                    report.setSightings(sightings);
                }
                if (changes.size() > 0)
                {
                    report.setChanges(changes);
                }

                EmpireMethods.addProcessReport(active, report);

                // A new battle records the location, the mover's id and the direction back to the
                // sector it came from.
                GroundBattle battle = new GroundBattle(newSector, newLevel, newLoc, active.getId(), battleDirection);
                battles.add(battle);
                LogWriter.outputMovement(String.format("%s", battle));

                return true;
            }
        }
    }

    /**
     * Takes one step of a fleet's queued sequence to a neighbouring sector on its current level.
     * Fleets may enter terrain ids 10 and 11, or otherwise only a settlement of type 0 to 4 owned
     * by themselves or an empire granting access, and a settlement on ids 10 or 11 must meet that
     * same rule. Galleys on terrain 10 must keep land in sight. On success embarked armies are
     * carried, weather-based move points are charged, sightings run, and a naval battle is joined
     * or started when a hostile fleet is present. Refusals for a treaty-bound nation, lack of move
     * points or an ongoing battle keep the sequence; the others clear it.
     */
    public static boolean moveFleet(World world, List<NavalBattle> battles, Empire active, Fleet fleet)
    {

        List<Empire> empires = world.getEmpires();
        Map<Sector, Location> surface = world.getMaps().get(1);
        Map<Sector, Location> netherworld = world.getMaps().get(0);
        Map<Sector, Location> arena = world.getMaps().get(2);

        if (fleet == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> Movement failed. Fleet do not exist.", active.getId()));
            return false;
        }

        // Fleets have no cave code, so only 1 to 8 are valid and anything else clears the
        // sequence.
        if (!(FleetMethods.getMovementCode(fleet) >= 1) || !(FleetMethods.getMovementCode(fleet) <= 8))
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet do not have a movement sequence.", active.getId(), fleet.getId()));
            fleet.setMoveSequence("");
            return false;
        }

        // Any positive amount of move points allows the step, whatever it will cost.
        if (fleet.getMovePoints() <= 0)
        {
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet have no move points left.", active.getId(), fleet.getId()));
            return false;
        }

        // Save old values
        Sector oldSector = fleet.getSector();
        int oldLevel = fleet.getLevel();

        Map<Sector, Location> map = null;

        if (oldLevel == 0)
        {
            map = netherworld;
        }
        else if (oldLevel == 1)
        {
            map = surface;
        }

        else if (oldLevel == 2)
        {
            map = arena;
        }
        Location oldLoc = map.get(oldSector);

        // A fleet whose sector already has a naval battle stays put. True is returned with a
        // contact report, and the sequence is kept.
        if (battles.contains(new NavalBattle(oldSector, oldLevel)))
        {
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, true, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet is engaged in combat.", active.getId(), fleet.getId()));
            return true;
        }

        // Compute new values
        int mpCost = getMoveCostFleet(world, fleet);

        // mpCost was taken from the queued code before any check, so it reflects this step's
        // direction and the current weather.
        Sector newSector;
        int newLevel;
        String direction;
        Location newLoc;
        int battleDirection;

        // Same direction table and back-pointing battleDirection as moveArmy; the level never
        // changes here.
        if (FleetMethods.getMovementCode(fleet) == 1)
        { // North
            newSector = new Sector(oldSector.getX(), oldSector.getY() + 1);
            newLoc = map.get(newSector);
            direction = "north";
            battleDirection = 5;
        }
        else if (FleetMethods.getMovementCode(fleet) == 2)
        { // North-east
            newSector = new Sector(oldSector.getX() + 1, oldSector.getY() + 1);
            newLoc = map.get(newSector);
            direction = "north-east";
            battleDirection = 6;
        }
        else if (FleetMethods.getMovementCode(fleet) == 3)
        { // East
            newSector = new Sector(oldSector.getX() + 1, oldSector.getY());
            newLoc = map.get(newSector);
            direction = "east";
            battleDirection = 7;
        }
        else if (FleetMethods.getMovementCode(fleet) == 4)
        { // South-east
            newSector = new Sector(oldSector.getX() + 1, oldSector.getY() - 1);
            newLoc = map.get(newSector);
            direction = "south-east";
            battleDirection = 8;
        }
        else if (FleetMethods.getMovementCode(fleet) == 5)
        { // South
            newSector = new Sector(oldSector.getX(), oldSector.getY() - 1);
            newLoc = map.get(newSector);
            direction = "south";
            battleDirection = 1;
        }
        else if (FleetMethods.getMovementCode(fleet) == 6)
        { // South-west
            newSector = new Sector(oldSector.getX() - 1, oldSector.getY() - 1);
            newLoc = map.get(newSector);
            direction = "south-west";
            battleDirection = 2;
        }
        else if (FleetMethods.getMovementCode(fleet) == 7)
        { // West
            newSector = new Sector(oldSector.getX() - 1, oldSector.getY());
            newLoc = map.get(newSector);
            direction = "west";
            battleDirection = 3;
        }
        else if (FleetMethods.getMovementCode(fleet) == 8)
        { // North-west
            newSector = new Sector(oldSector.getX() - 1, oldSector.getY() + 1);
            newLoc = map.get(newSector);
            direction = "north-west";
            battleDirection = 4;
        }
        else
        {
            newSector = null;
            newLoc = null;
            direction = "";
            battleDirection = -1;
        }

        // Check if the move is ok

        if (newLoc == null)
        {
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet tries to leave the map.", active.getId(), fleet.getId()));
            fleet.setMoveSequence("");
            return false;
        }

        // Terrain ids 10 and 11 are open to fleets. A settlement standing there must belong to the
        // mover or an empire granting access, and be of type 0 to 4.
        if (newLoc.getData().id == 10 || newLoc.getData().id == 11)
        {
            if (newLoc.hasSettlement())
            {
                if (active.getId() != newLoc.getSettlement().getEmpireId() && !DiplomaticMethods.hasAccess(active, newLoc.getSettlement().getEmpireId()))
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter enemy settlements.", active.getId(), fleet.getId()));
                    fleet.setMoveSequence("");
                    return false;
                }
                // Port move info
                else if (newLoc.getSettlement().getTypeInt() != 0 && newLoc.getSettlement().getTypeInt() != 1 && newLoc.getSettlement().getTypeInt() !=
                        2 && newLoc.getSettlement().getTypeInt() != 3 && newLoc.getSettlement().getTypeInt() != 4)
                {
                    EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
                    LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter friendly %s.", active.getId(), fleet.getId(), newLoc.getSettlement().getType()));
                    fleet.setMoveSequence("");
                    return false;
                }
            }
        }
        else if (!newLoc.hasSettlement())
        {
            // Any other terrain can be entered only through a settlement, so unsettled sectors are
            // refused.
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter unsettled land sectors.", active.getId(), fleet.getId()));
            fleet.setMoveSequence("");
            return false;

        }
        else if (active.getId() != newLoc.getSettlement().getEmpireId() && !DiplomaticMethods.hasAccess(active, newLoc.getSettlement().getEmpireId()))
        {
            // Foreign settlements that grant no access are refused.
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter enemy settlements.", active.getId(), fleet.getId()));
            fleet.setMoveSequence("");
            return false;
        }
        // Port move info
        else if (newLoc.getSettlement().getTypeInt() != 0 && newLoc.getSettlement().getTypeInt() != 1 && newLoc.getSettlement().getTypeInt() != 2 &&
                newLoc.getSettlement().getTypeInt() != 3 && newLoc.getSettlement().getTypeInt() != 4)
        {
            // Only settlement types 0 to 4 accept fleets; other types are refused even when owned.
            EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter friendly %s.", active.getId(), fleet.getId(), newLoc.getSettlement().getType()));
            fleet.setMoveSequence("");
            return false;
        }

        // Can only move galleys along coast
        if (FleetMethods.isGalley(fleet) && newLoc.getData().id == 10)
        {
            // A fleet with a galley may enter terrain 10 only if MapMethods.isLandInSight finds
            // land within the fleet's sight of the target sector.
            if (!MapMethods.isLandInSight(map, newSector, fleet.getSight()))
            {
                EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), false, false, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet consists of at least one galley and must stay within sight of land.", active.getId(), fleet.getId()));
                fleet.setMoveSequence("");
                return false;
            }
        }

        // A present nation holding a type 3 treaty blocks the step but keeps the sequence.
        for (Integer id2 : newLoc.getPresentNations())
        {
            if (DiplomaticMethods.isTreatyType(world, active, id2, 3))
            {
                EmpireMethods.addProcessReport(active, new ReportMove("ReportMove", "Fleet", fleet.getId(), fleet.getSector(), fleet.getLevel(), fleet.getSector(), fleet.getLevel(), true, true, false));
                LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Can't enter sector %s level %d since sector is occupied by a NAP empire. Movement delayed.", active.getId(), fleet.getId(), newSector, oldLevel));
                return false;
            }
        }

        // Move is valid, continue move
        int direction2 = FleetMethods.getMovementCode(fleet);
        // The level is unchanged, so newLevel is the fleet's level and the old map stays valid.
        fleet.setSector(newSector);
        newSector = fleet.getSector();
        newLevel = fleet.getLevel();
        newLoc = map.get(newSector);
        MapMethods.addEmpire(newLoc, active.getId());
        fleet.setMoved(true);
        FleetMethods.removeMovementCode(fleet);

        // Loop through the fleets armies and move those
        if (fleet.hasArmies())
        {
            // Embarked armies take the fleet's sector and level so they stay with it.
            for (Army army : fleet.getArmies())
            {
                army.setSector(fleet.getSector());
                army.setLevel(fleet.getLevel());
            }
        }

        // Charged after the move; the amount was fixed before the checks.
        FleetMethods.decreaseMovement(fleet, mpCost);

        final int tempLevel = oldLevel;
        // The old location keeps the empire only if armies or fleets remain there; carried armies
        // already hold the new sector, so they no longer count.
        if (EmpireMethods.locationArmies(oldSector, tempLevel, active).size() == 0 && EmpireMethods.locationFleets(oldSector, oldLevel, active).size() == 0)
        {
            MapMethods.removeEmpire(oldLoc, active.getId());
        }

        List<ReportSighting> sightings = new ArrayList<>();
        List<ReportMapChanges> changes = new ArrayList<>();

        sightings(world, sightings, changes, map, active, null, fleet, fleet.getSight(), direction2, newSector, newLevel, false);

        // Unlike moveArmy, the combat check runs after the move, against other nations' fleets in
        // the new location.
        boolean navalCombat = isNavalCombat(world, active, fleet, newSector, newLevel, newLoc, empires);

        if (!navalCombat)
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d).", active.getId(), fleet.getId(), direction, newSector, mpCost));

            ReportMove report = new ReportMove("ReportMove", "Fleet", fleet.getId(), oldSector, oldLevel, fleet.getSector(), fleet.getLevel(), false, false, true);

            if (sightings.size() > 0)
            {
                report.setSightings(sightings);
            }
            if (changes.size() > 0)
            {
                report.setChanges(changes);
            }

            EmpireMethods.addProcessReport(active, report);

            return true;
        }
        else if (battles.contains(new NavalBattle(newSector, newLevel)))
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d). OLD BATTLE!", active.getId(), fleet.getId(), direction, newSector, mpCost));

            ReportMove report = new ReportMove("ReportMove", "Fleet", fleet.getId(), oldSector, oldLevel, fleet.getSector(), fleet.getLevel(), false, true, true);

            if (sightings.size() > 0)
            {
                report.setSightings(sightings);
            }
            if (changes.size() > 0)
            {
                report.setChanges(changes);
            }

            EmpireMethods.addProcessReport(active, report);
            NavalBattle battle = battles.get(battles.indexOf(new NavalBattle(newSector, newLevel)));

            // If the existing battle refuses the mover, a separate naval battle is created in the
            // same sector.
            if (battle.addEmpire(world, active))
            {
                LogWriter.outputMovement(String.format("%s", battle));
            }
            else
            { // See if we can add another battle at the same location (since different attacking empires requires different battles)
                NavalBattle battle2 = new NavalBattle(newSector, newLevel, newLoc, active.getId(), battleDirection);
                battles.add(battle2);
                LogWriter.outputMovement(String.format("{MULTIPLE NAVAL BATTLES IN SECTOR]<br>%s", battle2));
            }
            return true;
        }
        else
        {
            LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d). NEW BATTLE!", active.getId(), fleet.getId(), direction, newSector, mpCost));

            ReportMove report = new ReportMove("ReportMove", "Fleet", fleet.getId(), oldSector, oldLevel, fleet.getSector(), fleet.getLevel(), false, true, true);

            if (sightings.size() > 0)
            {
                report.setSightings(sightings);
            }
            if (changes.size() > 0)
            {
                report.setChanges(changes);
            }

            EmpireMethods.addProcessReport(active, report);

            // A new naval battle starts with the location, the mover's id and the direction back
            // to the fleet's previous sector.
            NavalBattle battle = new NavalBattle(newSector, newLevel, newLoc, active.getId(), battleDirection);
            battles.add(battle);
            LogWriter.outputMovement(String.format("%s", battle));

            return true;
        }

    }

    /**
     * Undoes createNestDefence for a settlement of type 11 or 12. Every army of empire 101 or 102
     * at retreatSector and level goes back into the settlement as population equal to its total
     * strength and is removed from its empire. Any other case, including no settlement, is left
     * untouched. It returns all such armies in the sector, not only the ones raised by the latest
     * call.
     */
    private static void removeNestDefence(World world, List<Empire> empires, Location loc, Sector retreatSector, int level)
    {

        if (loc.hasSettlement())
        {

            if (loc.getSettlement().getTypeInt() == 11)
            { // Lizard village defenders
                Empire lizards = EmpireMethods.getEmpire(empires, 101);
                for (Army army : EmpireMethods.locationArmies(retreatSector, level, lizards))
                {
                    // Strength converts back one to one: an army of 4,920 soldiers adds 4,920 to
                    // the settlement through SettlementMethods.addPopulation.
                    SettlementMethods.addPopulation(lizards, 1, loc.getSettlement(), ArmyMethods.getTotalStrength(army));
                    lizards.getArmies().remove(army);
                }
                LogWriter.outputMovement(String.format("(Empire: %d) --> Lizard armies have been returned to the village. Population is now = %d lizards.", lizards.getId(), SettlementMethods.getTotalPopulation(loc.getSettlement())));
            }
            // A separate if rather than else-if, but a settlement has one type, so at most one
            // branch runs.
            if (loc.getSettlement().getTypeInt() == 12)
            { // Minotaur clan defenders
                Empire minotaurs = EmpireMethods.getEmpire(empires, 102);
                for (Army army : EmpireMethods.locationArmies(retreatSector, level, minotaurs))
                {
                    SettlementMethods.addPopulation(minotaurs, 1, loc.getSettlement(), ArmyMethods.getTotalStrength(army));
                    minotaurs.getArmies().remove(army);
                }
                LogWriter.outputMovement(String.format("(Empire: %d) --> Minotaur armies have been returned to the clan. Population is now = %d minotaurs.", minotaurs.getId(), SettlementMethods.getTotalPopulation(loc.getSettlement())));
            }
        }

    }

    /**
     * Evacuates each retreating empire's armies from retreatSector onto that empire's own fleets
     * in the sector or its eight neighbours on the same level. In each round the largest remaining
     * army, by company count, goes to the fleet with the most free cargo; an army that does not
     * fit is left behind. Each loaded army gets a ReportRetreat, and afterwards any nest defenders
     * in the sector return to their settlement.
     */
    public static void retreatAmphibious(World world, List<Empire> retreats, Sector retreatSector, int level)
    {

        List<Empire> empires = world.getEmpires();
        Map<Sector, Location> map;

        // The level selects the map; the list index equals the level.
        if (level == 0)
        {
            map = world.getMaps().get(0);
        }
        else if (level == 1)
        {
            map = world.getMaps().get(1);
        }
        else if (level == 2)
        {
            map = world.getMaps().get(2);
        }
        else
        {
            map = null;
        }

        Location loc = map.get(retreatSector);

        for (Empire empire : retreats)
        {
            // Candidates are this empire's armies in the sector; embarked ones among them are
            // skipped by the selection below.
            List<Army> armies1 = EmpireMethods.locationArmies(retreatSector, level, empire);
            List<Fleet> nearbyFleets = new ArrayList<>();

            // Collects the empire's fleets in the 3 by 3 block around the sector, the sector
            // itself included, skipping off-map positions.
            for (int x = retreatSector.getX() - 1; x <= retreatSector.getX() + 1; x++)
            {
                for (int y = retreatSector.getY() - 1; y <= retreatSector.getY() + 1; y++)
                {
                    if (map.get(new Sector(x, y)) != null)
                    {
                        nearbyFleets.addAll(EmpireMethods.locationFleets(new Sector(x, y), level, empire));
                    }
                }
            }

            Boolean done = false;

            // The loop ends only when no unembarked army with strength remains, so it relies on
            // embarkArmy marking each loaded army as embarked. Armies with zero strength are never
            // loaded, and an army that no nearby fleet has room for is dropped and stays.
            while (!done)
            {
                Army mostCompanies = null;

                // The first eligible army is taken, and a later one replaces it only with strictly
                // more companies, so ties keep the earlier army: companies 3, 5, 5 pick the first
                // army of 5. Eligible means not embarked and with strength above zero.
                for (Army army1 : armies1)
                {
                    if ((mostCompanies == null && !army1.getEmbarked() && ArmyMethods.getTotalStrength(army1) > 0) || (mostCompanies != null && army1.getCompanies().size() > mostCompanies.getCompanies().size()) && !army1.getEmbarked() && ArmyMethods.getTotalStrength(army1) > 0)
                    {
                        mostCompanies = army1;
                    }
                }

                Fleet mostCapacity = null;

                // Free cargo is read again each round, so each pick sees the room left by earlier
                // loads.
                for (Fleet fleet2 : nearbyFleets)
                {
                    if (mostCapacity == null || FleetMethods.getFreeCargo(fleet2) > FleetMethods.getFreeCargo(mostCapacity))
                    {
                        mostCapacity = fleet2;
                    }
                }

                if (mostCompanies != null)
                {
                    // The chosen army is dropped from the candidates when even the roomiest fleet
                    // cannot hold it; smaller armies still get their turn in later rounds.
                    if (mostCapacity == null || FleetMethods.getFreeCargo(mostCapacity) < ArmyMethods.getCompanyCount(mostCompanies))
                    {
                        armies1.remove(mostCompanies);
                        continue;
                    }
                    FleetMethods.embarkArmy(mostCapacity, mostCompanies);
                    // Only the sector is set, since every fleet gathered is on the same level.
                    mostCompanies.setSector(mostCapacity.getSector());
                    // Create a report move.
                    List<Integer> retreatArmies2 = new ArrayList<>();
                    retreatArmies2.add(mostCompanies.getId());
                    EmpireMethods.addProcessReport(empire, new ReportRetreat("ReportRetreat", "Army", retreatArmies2, retreatSector, level, mostCapacity.getSector(), mostCapacity.getLevel(), true));
                    LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army embark on fleet %d and end in sector %s.", empire.getId(), mostCompanies.getId(), mostCapacity.getId(), mostCapacity.getSector()));

                }
                else
                {
                    done = true;
                }

            }
        }

        // Runs once after all empires, returning defenders even when no army was evacuated.
        removeNestDefence(world, empires, loc, retreatSector, level);
    }

    /**
     * Moves the retreating empires' armies out of retreatCenter, then deletes every army of theirs
     * still there as eliminated. With cave false and failedDir 0, armies leave through the
     * location's cave opening if it has one, and otherwise none moves. With cave true and a
     * settlement of type 4 or below in the sector, no army moves. In every other case armies
     * spread over passable neighbours in random order: a regular retreat tries the sector in
     * failedDir first, and a cave retreat leaves it out.
     */
    public static void retreatArmies(World world, boolean cave, List<Empire> retreats, Sector retreatCenter, int level, int failedDir)
    {

        List<Empire> empires = world.getEmpires();
        // The maps list is indexed directly by level.
        Map<Sector, Location> map = world.getMaps().get(level);
        Location loc = map.get(retreatCenter);

        if (cave == false && failedDir == 0)
        {
            // Every army of every retreating empire aims for the opening's exit. Only armies
            // facing no combat there leave; the rest stay and fall to the elimination at the end.
            if (loc.hasCaveOpening())
            {

                Sector newSector = loc.getCaveOpening().getExitSector();
                int newLevel = loc.getCaveOpening().getExitLevel();
                String direction2 = "";

                // The map switches only between levels 0 and 1; a portal on the same level, or any
                // other pair of levels, keeps the old map.
                if (level == 1 && newLevel == 0)
                {
                    map = world.getMaps().get(newLevel);
                    direction2 = "down";
                }
                else if (level == 0 && newLevel == 1)
                {
                    map = world.getMaps().get(newLevel);
                    direction2 = "up";
                }
                else if (level == newLevel)
                {
                    direction2 = "through a portal";
                }

                Map<Integer, List<Integer>> retreatedArmies = new HashMap<>();

                for (Empire empire : retreats)
                {
                    List<Army> armies1 = EmpireMethods.locationArmies(retreatCenter, level, empire);
                    List<Integer> retreatArmies1 = new ArrayList<>();

                    for (Army army : armies1)
                    {
                        boolean combat = isArmyCombat(world, empire, army, newSector, newLevel, map.get(newSector), empires);

                        if (combat == false)
                        {

                            army.setSector(newSector);
                            army.setLevel(newLevel);
                            army.setMoveSequence("");

                            // Orders are cleared and movement zeroed, so moveArmy will not step
                            // this army again this turn.
                            if (army.getMovePoints() > 0)
                            {
                                ArmyMethods.setMovementToZero(army);
                            }

                            // Armies with no strength still move but produce no sightings.
                            if (ArmyMethods.getTotalStrength(army) > 0)
                            {
                                sightings(world, new ArrayList<>(), new ArrayList<>(), map, empire, army, null, army.getSight(), failedDir, newSector, newLevel, true);
                            }

                            retreatArmies1.add(army.getId());
                        }
                    }
                    retreatedArmies.put(empire.getId(), retreatArmies1);
                }

                Location newLoc = map.get(newSector);

                // Defenders are returned once, after every empire's armies have left or been held.
                removeNestDefence(world, empires, loc, retreatCenter, level);

                for (Empire empire : retreats)
                {
                    ReportRetreat report = new ReportRetreat("ReportRetreat", "Army", retreatedArmies.get(empire.getId()), retreatCenter, level, newSector, newLevel, false);
                    // Each retreating empire is removed from the old location whatever stayed
                    // behind. It is added at the exit, and its report filed, only when it now has
                    // an army presence there.
                    MapMethods.removeEmpire(loc, empire.getId());

                    if (EmpireMethods.hasArmyPresence(empire, newSector, newLevel))
                    {
                        MapMethods.addEmpire(newLoc, empire.getId());

                        // Create a report move.
                        EmpireMethods.addProcessReport(empire, report);
                        LogWriter.outputMovement(String.format("(Empire: %d) --> Armies retreat %s and end in sector %s.", empire.getId(), direction2, newSector));
                    }
                }
            }
        }
        else if (cave == true && loc.hasSettlement() && loc.getSettlement().getTypeInt() <= 4)
        {
            // No forced retreat out of a settlement
        }
        else
        {

            // Reached for a non-cave retreat with failedDir other than 0, and for a cave retreat
            // from a sector without a settlement of type 4 or below. nextSector is the neighbour
            // in failedDir from moveArmy's direction table, and stays null for any other value.
            Sector nextSector = null;
            List<Sector> retreatSectors = new ArrayList<>();

            if (failedDir == 1)
            {
                nextSector = new Sector(retreatCenter.getX(), retreatCenter.getY() + 1);
            }
            else if (failedDir == 2)
            {
                nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY() + 1);
            }
            else if (failedDir == 3)
            {
                nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY());
            }
            else if (failedDir == 4)
            {
                nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY() - 1);
            }
            else if (failedDir == 5)
            {
                nextSector = new Sector(retreatCenter.getX(), retreatCenter.getY() - 1);
            }
            else if (failedDir == 6)
            {
                nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY() - 1);
            }
            else if (failedDir == 7)
            {
                nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY());
            }
            else if (failedDir == 8)
            {
                nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY() + 1);
            }

            // Gathers the eight neighbours, leaving out the centre and nextSector; with nextSector
            // null all eight are kept.
            for (int x = retreatCenter.getX() - 1; x <= retreatCenter.getX() + 1; x++)
            {
                for (int y = retreatCenter.getY() - 1; y <= retreatCenter.getY() + 1; y++)
                {
                    if (x != retreatCenter.getX() || y != retreatCenter.getY())
                    {
                        Sector retreatSector1 = new Sector(x, y);
                        if (nextSector != null)
                        {
                            if (!retreatSector1.equals(nextSector))
                            {
                                retreatSectors.add(retreatSector1);
                            }
                        }
                        else
                        {
                            retreatSectors.add(retreatSector1);
                        }
                    }
                }
            }

            // A random order is built by drawing and removing random candidates until none are
            // left, which yields a shuffled copy; each call makes a fresh Random.
            Random random = new Random();
            List<Sector> randomRetreatSectors = new ArrayList<>();

            while (retreatSectors.size() > 0)
            {
                Sector sector = retreatSectors.get(random.nextInt(retreatSectors.size()));
                retreatSectors.remove(sector);
                randomRetreatSectors.add(sector);
            }

            if (cave == false)
            { // Regular retreat
                // A regular retreat tries nextSector before the shuffled sectors, while a cave
                // retreat never uses it.
                randomRetreatSectors.add(0, nextSector);
            }

            for (Empire empire : retreats)
            {

                retreatLoop:
                for (Sector retreatSector : randomRetreatSectors)
                {
                    // Off-map neighbours and terrain with cost -1 are skipped.
                    Location retreatLoc = map.get(retreatSector);

                    if (retreatLoc != null)
                    {
                        if (retreatLoc.getData().movementCost > -1)
                        {
                            // The army list is read from the centre again for each candidate
                            // sector. Armies that already moved are gone from it, and those held
                            // back by combat try the next sector.
                            List<Army> list = EmpireMethods.locationArmies(retreatCenter, level, empire);
                            List<Integer> retreatArmies = new ArrayList<>();

                            for (Army move : list)
                            {

                                // A settlement owned by another empire rejects the whole candidate
                                // sector at the first army tested, before any army moves there;
                                // once no armies are left the test never runs.
                                if (retreatLoc.hasSettlement() && retreatLoc.getSettlement().getEmpireId() != empire.getId())
                                {
                                    continue retreatLoop;
                                }
                                else
                                {
                                    // Each army checks combat at the candidate on its own level,
                                    // which is still level.
                                    boolean combat = isArmyCombat(world, empire, move, retreatSector, move.getLevel(), retreatLoc, empires);

                                    if (combat == false)
                                    {
                                        move.setSector(retreatSector);
                                        move.setMoveSequence("");

                                        if (move.getMovePoints() > 0)
                                        {
                                            ArmyMethods.setMovementToZero(move);
                                        }

                                        if (ArmyMethods.getTotalStrength(move) > 0)
                                        {
                                            sightings(world, new ArrayList<>(), new ArrayList<>(), map, empire, move, null, move.getSight(), failedDir, retreatSector, move.getLevel(), true);
                                        }

                                        retreatArmies.add(move.getId());
                                    }
                                }
                            }

                            // A report is filed only when some army arrived and the empire then
                            // has an army presence in that sector, the same condition under which
                            // the empire is added there.
                            if (retreatArmies.size() > 0)
                            {
                                ReportRetreat report = new ReportRetreat("ReportRetreat", "Army", retreatArmies, retreatCenter, level, retreatSector, level, false);

                                if (EmpireMethods.hasArmyPresence(empire, retreatSector, level))
                                {
                                    MapMethods.addEmpire(retreatLoc, empire.getId());

                                    // Create a report move.
                                    EmpireMethods.addProcessReport(empire, report);
                                    LogWriter.outputMovement(String.format("(Empire: %d) --> Armies retreat from sector %s and end in sector %s.", empire.getId(), retreatCenter, retreatSector));
                                }
                            }

                            // The empire leaves the centre as soon as none of its armies remain
                            // there.
                            if (!EmpireMethods.hasArmyPresence(empire, retreatCenter, level))
                            {
                                MapMethods.removeEmpire(loc, empire.getId());
                            }
                        }
                    }
                }

            }

            // Defenders in the centre are returned after every empire has tried every candidate.
            removeNestDefence(world, empires, loc, retreatCenter, level);

        }

        // Whichever path ran, armies of the retreating empires still at the centre are deleted
        // here, and only armies with strength feed the totals. Two armies of 300 and 0 soldiers,
        // the first with one army leader and two strengthened companies that have leaders, give
        // count 1, leaders 3 and strength 300, while both ids are listed.
        for (Empire empire : retreats)
        {
            List<Army> list = new ArrayList<>();
            List<Integer> retreatArmies = new ArrayList<>();
            int strength = 0, count = 0, leaders = 0;
            for (Army army : EmpireMethods.locationArmies(retreatCenter, level, empire))
            {
                list.add(army);
                retreatArmies.add(army.getId());
                if (ArmyMethods.getTotalStrength(army) > 0)
                {
                    strength += ArmyMethods.getTotalStrength(army);
                    count += 1;

                    if (army.hasLeaders())
                    {
                        leaders += army.getLeaders().size();
                    }

                    // Company leaders count only in companies that still have strength, while army
                    // leaders count whenever the army has strength.
                    for (Company company : army.getCompanies())
                    {
                        if (company.getStrength() > 0)
                        {
                            if (company.hasLeader())
                            {
                                leaders += 1;
                            }
                        }
                    }

                }
            }
            // Armies are removed in a second pass over the collected list, after the counting loop
            // has finished.
            for (Army army : list)
            {
                empire.getArmies().remove(army);
            }
            // A group with no strength at all is deleted silently, with no report or log.
            if (strength > 0)
            {
                EmpireMethods.addProcessReport(empire, new ReportEliminatedArmies("ReportEliminatedArmies", empire.getId(), retreatCenter, level, retreatArmies, count, leaders, strength));
                LogWriter.outputMovement(String.format("(Empire: %d) --> Armies can't retreat and is eliminated. Empire lost - Armies: %d, leaders: %d, soldiers: %d.", empire.getId(), count, leaders, strength));
            }

        }

    }

    /**
     * Moves every fleet of each retreating empire from retreatCenter to the one neighbour in
     * failedDir, from the same direction table as the army steps, with no terrain, settlement or
     * combat test. Fleets lose their orders and move points, carried armies follow, and sightings
     * run for fleets with ships. The empire gains presence at the destination when it has a fleet
     * presence there, and leaves the centre when no military presence remains.
     */
    public static void retreatFleets(World world, List<Empire> retreats, Sector retreatCenter, int level, int failedDir)
    {

        Map<Sector, Location> map = world.getMaps().get(level);
        Location loc = map.get(retreatCenter);

        Sector nextSector = null;

        if (failedDir == 1)
        {
            nextSector = new Sector(retreatCenter.getX(), retreatCenter.getY() + 1);
        }
        else if (failedDir == 2)
        {
            nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY() + 1);
        }
        else if (failedDir == 3)
        {
            nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY());
        }
        else if (failedDir == 4)
        {
            nextSector = new Sector(retreatCenter.getX() + 1, retreatCenter.getY() - 1);
        }
        else if (failedDir == 5)
        {
            nextSector = new Sector(retreatCenter.getX(), retreatCenter.getY() - 1);
        }
        else if (failedDir == 6)
        {
            nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY() - 1);
        }
        else if (failedDir == 7)
        {
            nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY());
        }
        else if (failedDir == 8)
        {
            nextSector = new Sector(retreatCenter.getX() - 1, retreatCenter.getY() + 1);
        }

        for (Empire empire : retreats)
        {
            // All empires and fleets share this one destination; there is no fallback sector.
            Sector retreatSector = nextSector;
            Location retreatLoc = map.get(retreatSector);
            List<Fleet> list = EmpireMethods.locationFleets(retreatCenter, level, empire);
            List<Integer> retreatFleets = new ArrayList<>();

            for (Fleet fleet : list)
            {
                fleet.setSector(retreatSector);
                fleet.setMoveSequence("");

                // Zeroed move points keep moveFleet from stepping this fleet again this turn.
                if (fleet.getMovePoints() > 0)
                {
                    FleetMethods.setMovementToZero(fleet);
                }

                if (FleetMethods.getTotalShips(fleet) > 0)
                {
                    sightings(world, new ArrayList<>(), new ArrayList<>(), map, empire, null, fleet, fleet.getSight(), failedDir, retreatSector, fleet.getLevel(), true);
                }

                if (fleet.hasArmies())
                {
                    for (Army army : fleet.getArmies())
                    {
                        // Carried armies take the fleet's new sector and level so they stay with
                        // it.
                        army.setSector(fleet.getSector());
                        army.setLevel(fleet.getLevel());
                    }
                }
                retreatFleets.add(fleet.getId());
            }

            if (retreatFleets.size() > 0)
            {
                ReportRetreat report = new ReportRetreat("ReportRetreat", "Fleet", retreatFleets, retreatCenter, level, retreatSector, level, false);

                if (EmpireMethods.hasFleetPresence(empire, retreatSector, level))
                {
                    MapMethods.addEmpire(retreatLoc, empire.getId());

                    // Create a report move.
                    EmpireMethods.addProcessReport(empire, report);
                    LogWriter.outputMovement(String.format("(Empire: %d) --> Fleets retreat from sector %s and end in sector %s.", empire.getId(), retreatCenter, retreatSector));
                }
            }

            // Checked for every retreating empire, even one that had no fleets to move.
            if (!EmpireMethods.hasMilitaryPresence(empire, retreatCenter, level))
            {
                MapMethods.removeEmpire(loc, empire.getId());
            }

        }
    }

    /**
     * Exchanges sightings between a unit at newSector on newLevel and everything in an 11 by 11
     * square around it on map. Other empires whose units or settlements see the newcomer learn of
     * the active empire and get a sighting of its army or fleet, at most once per empire per call.
     * In turn, sectors in the active unit's sight and line of sight reveal their foreign empires,
     * armies, fleets and settlements and update the active empire's remembered map, adding to the
     * caller's lists. Callers here pass exactly one of army and fleet, and retreat is copied into
     * every sighting report.
     */
    private static void sightings(World world, List<ReportSighting> sightingEntries, List<ReportMapChanges> changesEntries, Map<Sector, Location> map, Empire active, Army army, Fleet fleet, int sight, int direction, Sector newSector, int newLevel, boolean retreat)
    {

        List<Empire> empires = world.getEmpires();
        List<Integer> notice = new ArrayList<>();
        List<MemoryEmpire> memoryEmpires = active.getMemory().getMemoryEmpires();

        // The scan covers x and y from -5 to +5 around newSector, 121 sectors, so no sight value
        // reaches past that square.
        for (int x = newSector.getX() - 5; x <= newSector.getX() + 5; x++)
        {
            for (int y = newSector.getY() - 5; y <= newSector.getY() + 5; y++)
            {
                if (map.get(new Sector(x, y)) != null)
                {
                    Location loc2 = map.get(new Sector(x, y));

                    List<Integer> presentNations = loc2.getPresentNations();

                    // Locations with neither present nations nor a settlement skip this block but
                    // can still update map memory below.
                    if (presentNations.size() > 0 || loc2.hasSettlement())
                    {
                        for (Integer id2 : presentNations)
                        {

                            // The active empire's own presence is skipped; each other nation is
                            // checked in both directions of sight.
                            if (id2 != active.getId())
                            {
                                Empire temp = EmpireMethods.getEmpire(empires, id2);
                                List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), newLevel, temp);
                                List<Fleet> fleets = EmpireMethods.locationFleets(new Sector(x, y), newLevel, temp);

                                // That nation's sight here is the best of its unembarked armies
                                // and all its fleets in the sector, and stays 0 when it has none.
                                int maxSight = 0;

                                for (Army army2 : armies)
                                {
                                    if (army2.getEmbarked() == false)
                                    {
                                        if (army2.getSight() > maxSight)
                                        {
                                            maxSight = army2.getSight();
                                        }
                                    }
                                }

                                for (Fleet fleet2 : fleets)
                                {
                                    if (fleet2.getSight() > maxSight)
                                    {
                                        maxSight = fleet2.getSight();
                                    }
                                }

                                // Lets check for all units in the sector if they have seen the new army and notice the active empire
                                if (MapMethods.calculateRange(newSector, new Sector(x, y)) <= maxSight)
                                {
                                    // Line of sight runs from the watcher's sector to newSector,
                                    // tested with the watcher's empire id.
                                    if (MapMethods.lineOfSight(world, temp.getId(), new Sector(x, y), newSector, newLevel, true) == true)
                                    {
                                        // The notice list lets an empire report the newcomer only
                                        // once per call, even if several of its sectors or a
                                        // settlement also see it.
                                        if (notice.contains(id2) == false)
                                        {
                                            MemoryEmpire activeEmp = null;

                                            // A first encounter also copies the active empire into
                                            // the watcher's memory and files an Empire sighting.
                                            if (temp.getMemory().getMemoryEmpires().contains(new MemoryEmpire(active.getId())) == false)
                                            { // Add the active empire to the armys memory
                                                activeEmp = MemoryMethods.convertEmpire(active);
                                                temp.getMemory().getMemoryEmpires().add(activeEmp);
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Empire", newSector, newLevel, active.getId(), -1, -1, retreat));
                                            }

                                            // The sighting carries the moving unit's id and the
                                            // step direction, and a converted copy of the unit
                                            // goes into the watcher's report.
                                            if (army != null)
                                            {
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Army", newSector, newLevel, active.getId(), army.getId(), direction, retreat));
                                                ReportMethods.addArmy(temp.getReport(), MemoryMethods.convertArmy(army));
                                            }
                                            else if (fleet != null)
                                            {
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Fleet", newSector, newLevel, active.getId(), fleet.getId(), direction, retreat));
                                                ReportMethods.addFleet(temp.getReport(), MemoryMethods.convertFleet(fleet));
                                            }

                                            notice.add(id2);
                                        }
                                    }
                                }

                                // maxSight is reused for the active unit's own sight.
                                maxSight = sight;

                                // Lets check if the moving unit has seen the sector
                                if (MapMethods.calculateRange(newSector, new Sector(x, y)) <= maxSight)
                                {
                                    if (MapMethods.lineOfSight(world, active.getId(), newSector, new Sector(x, y), newLevel, true) == true)
                                    {
                                        // The active empire records another empire in memory only
                                        // after seeing its armies or fleets here.
                                        if ((armies.size() > 0 || fleets.size() > 0) && memoryEmpires.contains(new MemoryEmpire(temp.getId())) == false)
                                        {
                                            memoryEmpires.add(MemoryMethods.convertEmpire(temp));
                                            // Add a sighting report
                                            EmpireMethods.addProcessReport(active, new ReportSighting("ReportSighting", "Empire", new Sector(x, y), newLevel, temp.getId(), -1, -1, retreat));
                                        }

                                        // Add the armies present to the reports and the memory
                                        for (Army present : armies)
                                        {
                                            // Every army in the sector is listed, embarked ones
                                            // included, though only unembarked armies counted
                                            // toward that nation's sight.
                                            sightingEntries.add(new ReportSighting("ReportSighting", "Army", new Sector(x, y), newLevel, temp.getId(), present.getId(), -1, retreat));
                                            ReportMethods.addArmy(active.getReport(), MemoryMethods.convertArmy(present));
                                        }

                                        // Add the fleets present to the reports and the memory
                                        for (Fleet present : fleets)
                                        {
                                            sightingEntries.add(new ReportSighting("ReportSighting", "Fleet", new Sector(x, y), newLevel, temp.getId(), present.getId(), -1, retreat));
                                            ReportMethods.addFleet(active.getReport(), MemoryMethods.convertFleet(present));
                                        }
                                    }
                                }
                            }
                        }

                        // Settlements of other owners are checked even when no nation is present.
                        if (loc2.hasSettlement())
                        {
                            if (loc2.getSettlement().getEmpireId() != active.getId())
                            {
                                Empire temp = EmpireMethods.getEmpire(empires, loc2.getSettlement().getEmpireId());

                                int maxSight = sight;

                                // Lets check if the new army has seen the settlement
                                if (MapMethods.calculateRange(newSector, new Sector(x, y)) <= maxSight)
                                {
                                    if (MapMethods.lineOfSight(world, active.getId(), newSector, new Sector(x, y), newLevel, true) == true)
                                    {
                                        if (memoryEmpires.contains(new MemoryEmpire(temp.getId())) == false)
                                        {
                                            memoryEmpires.add(MemoryMethods.convertEmpire(temp));
                                            // Add a sighting report
                                            EmpireMethods.addProcessReport(active, new ReportSighting("ReportSighting", "Empire", new Sector(x, y), newLevel, temp.getId(), -1, -1, retreat));
                                        }

                                        // The settlement in newSector itself is not listed as a
                                        // sighting, though its owner is still recorded in memory.
                                        if (x != newSector.getX() || y != newSector.getY())
                                        {
                                            // Add the settlement presence to the reports and the memory
                                            sightingEntries.add(new ReportSighting("ReportSighting", "Settlement", new Sector(x, y), newLevel, temp.getId(), loc2.getSettlement().getId(), -1, retreat));
                                            ReportMethods.addSettlement(active.getReport(), MemoryMethods.convertSettlement(loc2.getSettlement()));
                                        }

                                    }
                                }

                                // The settlement's own sight comes from SettlementData.sight for
                                // its type.
                                maxSight = SettlementData.sight[loc2.getSettlement().getTypeInt()];

                                // Lets check if the settlement has seen the new army
                                if (MapMethods.calculateRange(newSector, new Sector(x, y)) <= maxSight)
                                {
                                    if (MapMethods.lineOfSight(world, temp.getId(), new Sector(x, y), newSector, newLevel, true) == true)
                                    {
                                        // Shares the notice list with the unit checks above, so an
                                        // owner that already noticed the newcomer is not told
                                        // again.
                                        if (notice.contains(loc2.getSettlement().getEmpireId()) == false)
                                        { // Notice
                                            MemoryEmpire activeEmp = null;

                                            if (temp.getMemory().getMemoryEmpires().contains(new MemoryEmpire(active.getId())) == false)
                                            { // Add the active empire to the settlement owners memory
                                                activeEmp = MemoryMethods.convertEmpire(active);
                                                temp.getMemory().getMemoryEmpires().add(activeEmp);
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Empire", newSector, newLevel, active.getId(), -1, -1, retreat));
                                            }

                                            if (army != null)
                                            {
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Army", newSector, newLevel, active.getId(), army.getId(), direction, retreat));
                                                ReportMethods.addArmy(temp.getReport(), MemoryMethods.convertArmy(army));
                                            }
                                            else if (fleet != null)
                                            {
                                                // Add a sighting report
                                                EmpireMethods.addProcessReport(temp, new ReportSighting("ReportSighting", "Fleet", newSector, newLevel, active.getId(), fleet.getId(), direction, retreat));
                                                ReportMethods.addFleet(temp.getReport(), MemoryMethods.convertFleet(fleet));
                                            }

                                            notice.add(loc2.getSettlement().getEmpireId());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Lets add the map location to the army memory which was scanned
                    if (MapMethods.calculateRange(newSector, new Sector(x, y)) <= sight)
                    {
                        // Every sector in the active unit's sight and line of sight is written to
                        // its map memory. A change report is made first, only when
                        // MemoryMethods.hasMemoryLocationChanged finds the current state differs
                        // from the remembered one.
                        if (MapMethods.lineOfSight(world, active.getId(), newSector, new Sector(x, y), newLevel, true) == true)
                        {

                            if (MemoryMethods.hasMemoryLocationChanged(EmpireMethods.getMapMemory(active, newLevel).get(new Sector(x, y)), MemoryMethods.convertLocation(loc2)))
                            {
                                ReportMapChanges report = new ReportMapChanges("ReportMapChanges", new Sector(x, y), newLevel, EmpireMethods.getMapMemory(active, newLevel).get(new Sector(x, y)), MemoryMethods.convertLocation(loc2));
                                changesEntries.add(report);
                                // The change goes both to the caller's list for the move report
                                // and to the empire's report. Retreat callers pass throwaway
                                // lists, so for them only the empire's copy remains.
                                active.getReport().getMapChanges().add(report);
                            }

                            EmpireMethods.addMapMemory(active, new Sector(x, y), MemoryMethods.convertLocation(loc2), newLevel);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks up the ordering empire's army by the order's id; when the army is missing, the failure
     * is logged.
     */
    public static void teleportArmy(OrderTeleport order, World world)
    {

        Empire active = EmpireMethods.getEmpire(world.getEmpires(), order.getEmpireId());
        Army army = EmpireMethods.getArmy(active, order.getId());

        if (army == null)
        {
            LogWriter.outputMovement(String.format("(Empire: %d) --> Teleport failed. Army do not exist.", active.getId()));
            return;
        }

        Map<Sector, Location> map = world.getMaps().get(army.getLevel());
        Location loc = map.get(army.getSector());

    }

}
