/*
 * Builds, seeds and advances the game world. createWorld lays out region centres, generates a
 * nether map (level 0) and a surface map (level 1), and adds the neutral empires when asked.
 * createNeutralNests then places neutral nests and lairs, and createEmpire places a player empire
 * with its settlements, armies and first map memory. Each turn, processWorld runs the neutrals,
 * advances the turn and gathers all orders by class, rebuilds every active empire's report and
 * sightings, then resolves movement, settling, building, pillaging and messages before weather and
 * world updates. All steps share state by changing the World, its level-keyed location maps and
 * the empires in place, so the order of calls matters.
 */
package fate.of.nation.game.world;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Behavior;
import fate.of.nation.game.ai.Personality;
import fate.of.nation.game.ai.neutrals.NeutralAIMethods;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.process.DiplomacyOrders;
import fate.of.nation.game.process.SettlementOrders;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.movement.Movement;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderEmbarkArmy;
import fate.of.nation.game.process.orders.OrderFollowArmy;
import fate.of.nation.game.process.orders.OrderFollowFleet;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.orders.OrderTeleport;
import fate.of.nation.game.process.report.ReportUpdateEmpire;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.diplomacy.EmpireDiplomacy;
import fate.of.nation.game.world.empire.Corruption;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMemory;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.empire.ReligionData;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.mapgenerator.MapGenerator;
import fate.of.nation.game.world.mapgenerator.MapGeneratorMethods;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementLog;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has only static methods and no fields; all state lives in the World, Empire and Data objects
 * passed in, and these methods change those objects directly.
 */
public class WorldMethods {

    /**
     * Creates a player empire on a world whose maps already exist and puts it on the map: a
     * capital with two buildings and an Emperor leader, a town at the rally sector on a difficult
     * start, guard, settler and scout armies, company data, and first-turn map memory and report.
     * Races 4, 5 and 7 start on the nether map. Race 2 builds its capital there but tries to put
     * its town on the surface. All other races start on the surface. Resources and terrain around
     * the start are then reshaped per race. The empire is returned and is not added to
     * world.getEmpires() here.
     */
    public static Empire createEmpire(World world, StartPosition start, boolean difficultStart, Data data, int turn, int weather, String playerName, int id, int race, String empireName, String religion, int bonus, Map<Sector, Location> surfaceMap, Map<Sector, Location> netherMap) {
        Random random = new Random();
        // WorldData.race turns the race index into the name used as key for the race, company,
        // leader and settlement-name lookups in this method and its helpers.
        RaceData raceData = data.getRaceData().get(WorldData.race[race]);
        Empire empire = new Empire(id,empireName,1,raceData,25000,0,bonus);
        // The constructor already took empireName; when that name is null or empty it is replaced
        // by a generated one that no existing empire uses.
        if (null == empireName || empireName.equals(""))empire.setName(generateEmpireName(world,data,race));
        ReligionData religionData = data.getReligionData().get(religion);
        // The lookup runs before the null and empty checks; a missing entry, a null name or an
        // empty name all lead to a random pick.
        if (religionData == null || null == religion || religion.equals("")){
            religion = "";
            // The loop has no bound, so at least one religion outside the four excluded indices
            // must have data, or the loop never ends.
            while (religion.equals("")){
                String newReligion = WorldData.religions[random.nextInt(WorldData.religions.length)];
                // A pick is accepted only if it is not at index 0, 2, 5 or 10 of
                // WorldData.religions and has an entry in the religion data.
                if (!newReligion.equals(WorldData.religions[0]) && !newReligion.equals(WorldData.religions[2]) && !newReligion.equals(WorldData.religions[5]) && !newReligion.equals(WorldData.religions[10]) && data.getReligionData().get(newReligion) != null)religion = newReligion;
            }
        }
        // A religion found from the argument is kept; otherwise the data for the randomly picked
        // name is looked up.
        religionData = religionData == null ? data.getReligionData().get(religion) : religionData;
        // Capital and rally both start at the StartPosition's level; only the dwarf surface-town
        // case below changes the rally level, to 1.
        Sector capitalSector = start.getStartSector();
        int capitalLevel = start.getLevel();
        Sector rallySector = start.getTownSector();
        int rallyLevel = start.getLevel();
        Location capitalLocation;
        Location rallyLocation;
        if (race == 4 || race == 7 || race == 5){
            // The capital is adjusted first, and the rally sector is then adjusted with the moved
            // capital as reference, so these two calls must stay in this order.
            capitalSector = MapMethods.modifyStartPosition(world, empire, netherMap, 2, 5, capitalSector, rallySector);
            rallySector = MapMethods.modifyStartPosition(world, empire, netherMap, 2, 6, rallySector, capitalSector);
            capitalLocation = netherMap.get(capitalSector);
            rallyLocation = netherMap.get(rallySector);
        } else if (race == 2){ // dwarf
            capitalSector = MapMethods.modifyStartPosition(world, empire, netherMap, 2, 5, capitalSector, rallySector);
            capitalLocation = netherMap.get(capitalSector);
            // The helper scans the surface map around the capital's coordinates, though the
            // capital itself sits on the nether map.
            if (generateDwarfTownPosition(world,capitalSector) != null){
                // town on the surface, linked to the capital by a cave opening
                rallySector = generateDwarfTownPosition(world,capitalSector);
                rallyLocation = surfaceMap.get(rallySector);
                // Two portals with separate ids are made: one from the nether capital to the town
                // at level 1, and one back from the town to the capital at the capital's level.
                // Each is stored as the cave opening of its own tile.
                int capitalPortalId = world.getNewPortalId();
                Portal capitalPortal = new Portal(capitalPortalId,capitalSector,capitalLevel,rallySector,1);
                int portalId = world.getNewPortalId();
                Portal portal = new Portal(portalId,rallySector,1,capitalSector,capitalLevel);
                capitalLocation.setCaveOpening(capitalPortal);
                rallyLocation.setCaveOpening(portal);
                // Setting the rally level to 1 sends the town, town guard and town scout to the
                // surface, while the capital stays below.
                rallyLevel = 1;
            } else {
                // Otherwise the town is placed on the nether map next to the capital, as for races
                // 4, 5 and 7.
                rallySector = MapMethods.modifyStartPosition(world, empire, netherMap, 2, 6, rallySector, capitalSector);
                rallyLocation = netherMap.get(rallySector);
            }
        } else { // all else
            // Surface races follow the same capital-then-rally adjustment on the surface map.
            capitalSector = MapMethods.modifyStartPosition(world, empire, surfaceMap, 2, 5, capitalSector, rallySector);
            rallySector = MapMethods.modifyStartPosition(world, empire, surfaceMap, 2, 6, rallySector, capitalSector);
            capitalLocation = surfaceMap.get(capitalSector);
            rallyLocation = surfaceMap.get(rallySector);
        }
        // Memory maps are keyed 0 and 1, matching the world's nether and surface maps, because
        // sightings are stored under the level they were made on.
        EmpireMemory empireMemory = new EmpireMemory();
        empireMemory.getMemoryMaps().put(0, new HashMap<>());
        empireMemory.getMemoryMaps().put(1,new HashMap<>());
        empire.setMemory(empireMemory);
        // Data
        empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Militia"));
        empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Settler"));
        empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Scout"));
        // Race 4 gets no engineer of its own race but receives all four race-5 company types as
        // well.
        if (race != 4)empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Engineer"));
        if (race == 4){
            empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Militia"));
            empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Settler"));
            empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Scout"));
            empireMemory.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Engineer"));
        }
        // Report
        TurnReport report = new TurnReport(turn,weather);
        // The first report's empire update points at the capital's sector and level.
        report.setEmpireUpdate(new ReportUpdateEmpire("ReportUpdateEmpire",capitalSector, capitalLevel));
        empire.setReport(report);
        // Rest
        empire.setReligion(religionData);
        // Research starts with an empty technology list, corruption at 0 and no diplomatic issues.
        ArrayList list = new ArrayList<Technology>();
        EmpireResearch empireResearch = new EmpireResearch();
        empireResearch.setTechnologies(list);
        empire.setResearch(empireResearch);
        empire.setCorruption(new Corruption(0D));
        empire.setDiplomacy(new EmpireDiplomacy());
        empire.getDiplomacy().setDiplomaticIssues(new ArrayList<>());
        ArrayList populations = new ArrayList<Population>();
        // Capital population depends on race and start: race 4 gets two populations (race 4 and
        // race 5), race 7 gets more people than others, and a difficult start raises every amount.
        // Example: race 4 on a normal start gets 3,500 of race 4 plus 6,500 of race 5, 10,000 in
        // all.
        if (race == 4 && difficultStart){
            // Recruits are maxRecruit × population × maxRecruitBonus[4]. With a maxRecruit of 0.2
            // and a bonus of 1.5 as sample values, 5,000 people give 0.2 × 5,000 × 1.5 = 1,500
            // recruits.
            double recruits = raceData.maxRecruit * 5_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(4,5_000,recruits));
            // The second population uses race 5's own maxRecruit, not the empire's race data.
            recruits = data.getRaceData().get(WorldData.race[5]).maxRecruit * 10_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(5,10_000,recruits));
        } else if (race == 4){
            double recruits = raceData.maxRecruit * 3_500D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(4,3_500,recruits));
            recruits = data.getRaceData().get(WorldData.race[5]).maxRecruit * 6_500D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(5,6_500,recruits));
        } else if (race == 7 && difficultStart){
            double recruits = raceData.maxRecruit * 18_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(race,18_000,recruits));
        } else if (race == 7){
            double recruits = raceData.maxRecruit * 12_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(race,12_000,recruits));
        } else if (difficultStart){
            double recruits = raceData.maxRecruit * 15_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(race,15_000,recruits));
        } else {
            double recruits = raceData.maxRecruit * 10_000D * SettlementData.maxRecruitBonus[4];
            populations.add(new Population(race,10_000,recruits));
        }
        // The capital gets buildings for data ids 9000 and 2010; a difficult-start town gets only
        // 2010.
        List buildings = new ArrayList<Building>();
        BuildingData buildingData = data.getBuildingData().get(9_000);
        buildings.add(new Building(buildingData,1));
        buildingData = data.getBuildingData().get(2_010);
        buildings.add(new Building(buildingData,1));
        ArrayList leaders = new ArrayList<Leader>();
        // The capital holds the empire's Emperor, which sole survivor looks for.
        leaders.add(new Leader(EmpireMethods.getNewLeaderId(empire), generateLeaderName(data, race), data.getLeaderData().get("Emperor"), 0, new HashMap<String, Integer>(), 0, turn));
        // The name comes from generateSettlementName, which removes it from the world's list for
        // this race, so a later settlement of the same race cannot draw it again.
        Settlement capital = new Settlement(empire.getId(),1,world.getNewSettlementId(),generateSettlementName(world,race),4,capitalSector,capitalLevel,0,populations,null,false);
        capital.setBuildings(buildings);
        capital.setCorruption(new Corruption(0D));
        capital.setEvents(new ArrayList<>());
        capital.setLeaders(leaders);
        capital.setLog(new SettlementLog());
        // This runs after empire.setReligion and after the capital's populations exist, since the
        // helper is given both the empire and the settlement.
        for (Population pop : capital.getPopulations())pop.setReligions(FaithMethods.generatePopulationReligions(data,empire,capital, pop));
        // town stays null on a normal start; everything town-related below is guarded by
        // difficultStart.
        Settlement town = null;
        if (difficultStart){
            populations = new ArrayList<Population>();
            if (race == 4){
                // Town recruits use maxRecruitBonus[0] where the capital used [4]; the town's
                // constructor likewise passes 0 where the capital's passed 4.
                double recruits = raceData.maxRecruit * 1_500D * SettlementData.maxRecruitBonus[0];
                populations.add(new Population(4,1_500,recruits));
                recruits = data.getRaceData().get(WorldData.race[5]).maxRecruit * 3_500D * SettlementData.maxRecruitBonus[0];
                populations.add(new Population(5,3_500,recruits));
            } else if (race == 7){
                double recruits = raceData.maxRecruit * 6_000D * SettlementData.maxRecruitBonus[0];
                populations.add(new Population(race,6_000D,recruits));
            } else {
                double recruits = raceData.maxRecruit * 5_000D * SettlementData.maxRecruitBonus[0];
                populations.add(new Population(race,5_000D,recruits));
            }
            buildings = new ArrayList<Building>();
            buildingData = data.getBuildingData().get(2010);
            buildings.add(new Building(buildingData,1));
            leaders = new ArrayList<Leader>();
            // The town sits at the rally sector and rally level, so on the dwarf surface path it
            // is on level 1.
            town = new Settlement(empire.getId(),2,world.getNewSettlementId(),generateSettlementName(world,race),0,rallySector,rallyLevel,0,populations,null,false);
            town.setBuildings(buildings);
            town.setCorruption(new Corruption(0D));
            town.setEvents(new ArrayList<>());
            town.setLeaders(leaders);
            town.setLog(new SettlementLog());
            for (Population pop : town.getPopulations())pop.setReligions(FaithMethods.generatePopulationReligions(data,empire,town, pop));
        }
        List<Settlement> settlements = new ArrayList<Settlement>();
        settlements.add(capital);
        // Linking the settlement to its tile is what makes it visible to the sight and settlement
        // checks that read location.hasSettlement().
        capitalLocation.setSettlement(capital);
        if (difficultStart){
            // When the rally location is missing on a difficult start, the race is printed and the
            // town is neither added to the empire nor placed on the map.
            if (rallyLocation == null){
                System.out.println("Race: " + race);
            } else {
                settlements.add(town);
                rallyLocation.setSettlement(town);
            }
        }
        empire.setSettlements(settlements);
        // Armies
        Army capitalArmy = new Army(empire.getId(),1,"Capital Guard", capitalSector, capitalLevel,10,"",turn,true);
        Army townArmy = new Army(empire.getId(),2,"Town Guard", rallySector, rallyLevel,10,"",turn,true);
        Army settlers = new Army(empire.getId(),3,"Settler", capitalSector, capitalLevel,10,"",turn,true);
        Army scoutArmy = new Army(empire.getId(),4,"Capital Scout", capitalSector, capitalLevel,10,"",turn,true);
        Army townScout = new Army(empire.getId(),5,"Town Scout", rallySector, rallyLevel,10,"",turn,true);
        capitalArmy.setCompanies(new ArrayList<>());
        townArmy.setCompanies(new ArrayList<>());
        settlers.setCompanies(new ArrayList<>());
        scoutArmy.setCompanies(new ArrayList<>());
        townScout.setCompanies(new ArrayList<>());
        // Race 7 companies hold 1,000 militia or settlers against 500 for other races; scouts are
        // 50 in both cases.
        if (race == 7){ // larger starting companies
            capitalArmy.getCompanies().add(new Company(1,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),1_000,0,0,true));
            townArmy.getCompanies().add(new Company(2,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),1_000,0,0,true));
            settlers.getCompanies().add(new Company(3,"Settler",data.getCompanyData().get(WorldData.race[race] + ",Settler"),1_000,0,0,true));
            scoutArmy.getCompanies().add(new Company(4,"Scout",data.getCompanyData().get(WorldData.race[race] + ",Scout"),50,0,0,true));
            townScout.getCompanies().add(new Company(5,"Scout",data.getCompanyData().get(WorldData.race[race] + ",Scout"),50,0,0,true));
            // A garrison bonus of 1 or more at the empire's bonus index adds a second militia
            // company, ids 6 and 7, to each guard army.
            if (WorldData.garrisonBonus[empire.getBonus()] >= 1){
                capitalArmy.getCompanies().add(new Company(6,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),1_000,0,0,true));
                townArmy.getCompanies().add(new Company(7,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),1_000,0,0,true));
            }
        } else {
            capitalArmy.getCompanies().add(new Company(1,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),500,0,0,true));
            townArmy.getCompanies().add(new Company(2,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),500,0,0,true));
            settlers.getCompanies().add(new Company(3,"Settler",data.getCompanyData().get(WorldData.race[race] + ",Settler"),500,0,0,true));
            scoutArmy.getCompanies().add(new Company(4,"Scout",data.getCompanyData().get(WorldData.race[race] + ",Scout"),50,0,0,true));
            townScout.getCompanies().add(new Company(5,"Scout",data.getCompanyData().get(WorldData.race[race] + ",Scout"),50,0,0,true));
            if (WorldData.garrisonBonus[empire.getBonus()] >= 1){
                capitalArmy.getCompanies().add(new Company(6,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),500,0,0,true));
                townArmy.getCompanies().add(new Company(7,"Militia",data.getCompanyData().get(WorldData.race[race] + ",Militia"),500,0,0,true));
            }
        }
        empire.setArmies(new ArrayList<>());
        empire.getArmies().add(capitalArmy);
        empire.getArmies().add(settlers);
        empire.getArmies().add(scoutArmy);
        // prepareEmpireSightings finds foreign forces through presentNations, so this entry lets
        // other empires see the armies at the capital.
        capitalLocation.getPresentNations().add(empire.getId());
        // The town forces and their presence entry are added only where the town was actually
        // placed.
        if (difficultStart && rallyLocation != null){
            empire.getArmies().add(townArmy);
            empire.getArmies().add(townScout);
            rallyLocation.getPresentNations().add(empire.getId());
        }
        empire.setFleets(new ArrayList<>());
        // Nearby resources removed
        if (race == 6 || race == 3){
            for (int x = capitalSector.getX() - 3; x <= capitalSector.getX() +3; x++){
                for (int y = capitalSector.getY() - 3; y <= capitalSector.getY() +3; y++){
                    Location location = surfaceMap.get(new Sector(x,y));
                    if (location != null){
                        if (location.getResource() == 3) location.setResource(0);
                    }
                }
            }
        } else if (race == 5 || race == 7 || race == 4 || race == 2){
            for (int x = capitalSector.getX() - 3; x <= capitalSector.getX() +3; x++){
                for (int y = capitalSector.getY() - 3; y <= capitalSector.getY() +3; y++){
                    Location location = netherMap.get(new Sector(x,y));
                    if (location != null){
                        if (location.getResource() == 4) location.setResource(0);
                    }
                }
            }
        }
        // Around the town the square is 5×5 (radius 2). Race 2 is grouped with the surface races
        // here because its town is on the surface when generateDwarfTownPosition finds a tile.
        if (difficultStart){
            if (race == 6 || race == 3 || race == 2){
                for (int x = rallySector.getX() - 2; x <= rallySector.getX() +2; x++){
                    for (int y = rallySector.getY() - 2; y <= rallySector.getY() +2; y++){
                        Location location = surfaceMap.get(new Sector(x,y));
                        if (location != null){
                            if (location.getResource() == 3) location.setResource(0);
                        }
                    }
                }
            } else if (race == 5 || race == 7 || race == 4){
                for (int x = rallySector.getX() - 2; x <= rallySector.getX() +2; x++){
                    for (int y = rallySector.getY() - 2; y <= rallySector.getY() +2; y++){
                        Location location = netherMap.get(new Sector(x,y));
                        if (location != null){
                            if (location.getResource() == 4) location.setResource(0);
                        }
                    }
                }
            }
        }
        // Terrain change
        if (race == 6){
            capitalLocation.setData(data.getTerrainData().get(20));
            if (rallyLocation != null)rallyLocation.setData(data.getTerrainData().get(20));
            if (difficultStart){
                for (int x = capitalSector.getX() - 2; x <= capitalSector.getX() +2; x++){
                    for (int y = capitalSector.getY() - 2; y <= capitalSector.getY() +2; y++){
                        Location location = surfaceMap.get(new Sector(x,y));
                        if (location != null){
                            // On a difficult start, each tile in the 5×5 square with positive
                            // maxPop and a terrain id of at least 20 gets farm level 1 with
                            // probability 0.8, since Math.random() returns values in [0, 1).
                            if (location.getData().maxPop > 0 && location.getData().id >= 20 && 0.8 >= Math.random())surfaceMap.get(new Sector(x,y)).setFarmLevel(1);
                        }
                    }
                }
            }
        } else if (race == 3){
            // Pass 0 handles the capital and pass 1 the rally sector. The radius is 1 (a 3×3
            // square), except for the capital on a difficult start, where it is 2 (5×5).
            for (int i = 0; i < 2; i++){
                int range = 1;
                if (difficultStart && i == 0)range = 2;
                Sector sector;
                if (i == 0)sector = capitalSector;
                else sector = rallySector;
                for (int x = sector.getX() - range; x <= sector.getX() +range; x++){
                    for (int y = sector.getY() - range; y <= sector.getY() +range; y++){
                        Location location = surfaceMap.get(new Sector(x,y));
                        if (location != null){
                            // Each terrain-20 tile in the square becomes terrain 30 with
                            // probability 0.8; other terrains are left alone.
                            if (location.getData().id == 20 && 0.8 >= Math.random())surfaceMap.get(new Sector(x,y)).setData(data.getTerrainData().get(30));
                        }
                    }
                }
            }
            // The centre tiles are set after the loops, so they end as terrain 30 whatever terrain
            // they had and whatever the rolls gave.
            capitalLocation.setData(data.getTerrainData().get(30));
            if (rallyLocation != null)rallyLocation.setData(data.getTerrainData().get(30));
        } else if (race == 2){
            // Race 2's nether capital becomes terrain 210 and its rally tile terrain 80. Farms are
            // granted on the nether map, where the capital lies.
            capitalLocation.setData(data.getTerrainData().get(210));
            if (rallyLocation != null)rallyLocation.setData(data.getTerrainData().get(80));
            if (difficultStart){
                for (int x = capitalSector.getX() - 2; x <= capitalSector.getX() +2; x++){
                    for (int y = capitalSector.getY() - 2; y <= capitalSector.getY() +2; y++){
                        Location location = netherMap.get(new Sector(x,y));
                        if (location != null){
                            if (location.getData().maxPop > 0 && location.getData().id >= 20 && 0.8 >= Math.random())netherMap.get(new Sector(x,y)).setFarmLevel(1);
                        }
                    }
                }
            }
        }
        // This is a separate if, not another else branch. Races 2, 3 and 6 are not in it, so it
        // affects only races 5, 7 and 4, whose centre tiles become terrain 200.
        if (race == 5 || race == 7 || race == 4){
            capitalLocation.setData(data.getTerrainData().get(200));
            if (rallyLocation != null)rallyLocation.setData(data.getTerrainData().get(200));
            if (difficultStart){
                for (int x = capitalSector.getX() - 2; x <= capitalSector.getX() +2; x++){
                    for (int y = capitalSector.getY() - 2; y <= capitalSector.getY() +2; y++){
                        Location location = netherMap.get(new Sector(x,y));
                        if (location != null){
                            if (location.getData().maxPop > 0 && location.getData().id >= 20 && 0.8 >= Math.random())netherMap.get(new Sector(x,y)).setFarmLevel(1);
                        }
                    }
                }
            }
        }
        // Report calculations
        if (empire.hasSettlements()) {
            for (Settlement settlement : empire.getSettlements()) {
                // The sight radius comes from SettlementData.sight at the settlement's type index,
                // so capital and town can see different distances.
                createEmpireSightings(world,report, surfaceMap, netherMap, empire, SettlementData.sight[settlement.getTypeInt()], settlement.getSector(), settlement.getLevel());
                MemorySettlement memorySettlement = MemoryMethods.convertSettlement(settlement);
                memorySettlement.setLevelSector(new MemoryLevelSector(settlement.getLevel(),settlement.getSector()));
                report.getSettlements().add(memorySettlement);
                if (settlement.getLog() == null)settlement.setLog(new SettlementLog());
                if (!settlement.hasPopulations())continue;
                // Start populations give the first turn a baseline. Later turns get the same from
                // prepareEmpire, which also records recruits and faith; this step does not.
                for (Population pop : settlement.getPopulations())pop.setStartPopulation(pop.getPopulation());
            }
        }
        if (empire.hasArmies()) {
            for (Army army : empire.getArmies()) {
                // prepareArmy runs before the army's sight is read, so the sight used is whatever
                // prepareArmy leaves in place.
                ArmyMethods.prepareArmy(army);
                createEmpireSightings(world,report, surfaceMap, netherMap, empire, army.getSight(), army.getSector(), army.getLevel());
                MemoryArmy memoryArmy = MemoryMethods.convertArmy(army);
                memoryArmy.setLevelSector(new MemoryLevelSector(army.getLevel(),army.getSector()));
                report.getArmies().add(memoryArmy);
            }
        }
        // The fleet list was set empty above, so this loop finds nothing at creation. Embarked
        // armies would be copied into the fleet's memory entry.
        if (empire.hasFleets()) {
            for (Fleet fleet : empire.getFleets()) {
                FleetMethods.prepareFleet(fleet);
                createEmpireSightings(world,report, surfaceMap, netherMap, empire, fleet.getSight(), fleet.getSector(), fleet.getLevel());
                MemoryFleet memoryFleet = MemoryMethods.convertFleet(fleet);
                if (fleet.hasArmies()) {
                    List<MemoryArmy> embarkedArmies = new ArrayList<>();
                    for (Army army : fleet.getArmies()) embarkedArmies.add(MemoryMethods.convertArmy(army));
                    memoryFleet.setEmbarkedArmies(embarkedArmies);
                }
                memoryFleet.setLevelSector(new MemoryLevelSector(fleet.getLevel(),fleet.getSector()));
                report.getFleets().add(memoryFleet);
            }
        }
        return empire;
    }

    /**
     * Writes into the empire's map memory every tile within a square of radius sight around sector
     * that exists on the map and passes the line-of-sight test. Unlike prepareEmpireSightings, it
     * takes the two maps as arguments and adds no foreign armies, fleets or settlements to the
     * report. Example: sight 2 at (10,10) scans x and y from 8 to 12, which is 25 tiles.
     */
    private static void createEmpireSightings(World world,TurnReport report, Map<Sector, Location> surfaceMap, Map<Sector, Location> netherMap, Empire empire,int sight, Sector sector, int level) {
        // Level 0 reads the nether map and level 1 the surface map, the same keys createWorld
        // uses.
        if (level == 0)surfaceMap = netherMap;
        else if (level != 1)surfaceMap = null;
        for (int x = sector.getX() - sight; x <= sector.getX() +sight; x++) {
            for (int y = sector.getY() - sight; y <= sector.getY() +sight; y++) {
                if (surfaceMap.get(new Sector(x,y)) == null)continue;
                // The final true argument is passed unchanged to lineOfSight; tiles that fail the
                // check are not remembered.
                if (MapMethods.lineOfSight(world, empire.getId(), sector, new Sector(x,y), level,true)){
                    Location mapLocation = surfaceMap.get(new Sector(x,y));
                    // Each seen tile is converted to a memory location and stored under the same
                    // level, so memory maps 0 and 1 mirror world maps 0 and 1.
                    EmpireMethods.addMapMemory(empire,new Sector(x,y),MemoryMethods.convertLocation(mapLocation),level);
                }
            }
        }
    }

    /**
     * Places the neutral settlements of a new world. It first records where dragons and ghouls may
     * roam, then puts surface nests for empire 101 and nether lairs for empire 102 on random
     * qualifying tiles. Both empires must already be in the world with settlement lists, as
     * createWorld gives them when its ai flag is set. Counts come from maxNests coin flips. A site
     * qualifies only if no settlement stood within 4 tiles when the site lists were built, and
     * each drawn site leaves its list, so no site is drawn twice.
     */
    public static void createNeutralNests(World world, Data data, int maxNests) {
        Random random = new Random();
        Empire wildraceEmpire = EmpireMethods.getEmpire(world.getEmpires(),101);
        Empire lairEmpire = EmpireMethods.getEmpire(world.getEmpires(),102);
        Map<Integer, Map<Sector, Location>> maps = world.getMaps();
        Map<Sector,Location> netherMap = maps.get(0);
        Map<Sector,Location> surfaceMap = maps.get(1);
        List<Sector> dragonsSkyMap = new ArrayList<Sector>();
        List<Sector> dragonsNetherMap = new ArrayList<Sector>();
        List<Sector> ghoulsDeadlandMap = new ArrayList<Sector>();
        List<Sector> ghoulsNetherMap = new ArrayList<Sector>();
        List<Sector> nestSites = new ArrayList<Sector>();
        List<Sector> coastalNestSites = new ArrayList<Sector>();
        List<Sector> lairSites = new ArrayList<Sector>();
        // Dragon range is made of surface tiles of terrain 90 and nether tiles of terrain 210.
        for (Map.Entry<Sector, Location> locationEntry : surfaceMap.entrySet()) {
            if (locationEntry.getValue().getData().id == 90)dragonsSkyMap.add(locationEntry.getKey());
        }
        for (Map.Entry<Sector, Location> locationEntry : netherMap.entrySet()) {
            if (locationEntry.getValue().getData().id == 210)dragonsNetherMap.add(locationEntry.getKey());
        }
        // Both range maps are stored by level, 0 for the nether and 1 for the surface, like the
        // world maps.
        world.getDragonsMaps().put(0, dragonsNetherMap);
        world.getDragonsMaps().put(1, dragonsSkyMap);
        // Ghoul range is made of surface tiles of terrain 40 and nether tiles of terrain 260.
        for (Map.Entry<Sector, Location> locationEntry : surfaceMap.entrySet()) {
            if (locationEntry.getValue().getData().id == 40)ghoulsDeadlandMap.add(locationEntry.getKey());
        }
        for (Map.Entry<Sector, Location> locationEntry : netherMap.entrySet()) {
            if (locationEntry.getValue().getData().id == 260)ghoulsNetherMap.add(locationEntry.getKey());
        }
        world.getGhoulsMaps().put(0, ghoulsNetherMap);
        world.getGhoulsMaps().put(1, ghoulsDeadlandMap);
        for (Map.Entry<Sector, Location> locationEntry : surfaceMap.entrySet()) {
            // Only terrain-60 tiles, or terrain-20 tiles that isCoastal accepts, are nest
            // candidates; every other tile is skipped.
            if (locationEntry.getValue().getData().id != 60 && (locationEntry.getValue().getData().id != 20 || !MapMethods.isCoastal(surfaceMap,locationEntry.getKey())))continue;
            Sector centerSector = locationEntry.getKey();
            boolean valid = true;
            // A candidate is kept only if no tile in the 9×9 square around it (radius 4) holds a
            // settlement. This test runs once, before any nest is placed, so it does not see the
            // nests placed below.
            for (int x = centerSector.getX() - 4; x <= centerSector.getX() +4; x++) {
                for (int y = centerSector.getY() - 4; y <= centerSector.getY() +4; y++) {
                    Location mapLocation = surfaceMap.get(new Sector(x,y));
                    if (mapLocation == null)continue;
                    if (mapLocation.hasSettlement())valid = false;
                }
            }
            // Coastal terrain-20 candidates go to their own list, so they are tried only after the
            // inland terrain-60 list is exhausted.
            if (valid && locationEntry.getValue().getData().id == 20)coastalNestSites.add(centerSector);
            else if (valid)nestSites.add(centerSector);
        }
        // The nest count is the number of heads in maxNests fair coin flips, raised to 1 if there
        // are none. Example: maxNests 4 with rolls 0.3, 0.7, 0.1 and 0.9 gives 2; maxNests 0 gives
        // 1.
        int totalNests = 0;
        for (int i = 0; i < maxNests; i++)if (Math.random() <= 0.5)totalNests++;
        if (totalNests == 0)totalNests = 1;
        // The loop ends when the count is reached or both site lists are empty, so fewer nests
        // than counted may be placed.
        while (totalNests > 0 && (nestSites.size() > 0 || coastalNestSites.size() > 0)) {
            Sector nestSector = null;
            while (nestSector == null && (nestSites.size() > 0 || coastalNestSites.size() > 0)){
                // Inland sites are drawn first at random. A coastal site is drawn only when the
                // inland list has run out without an accepted tile.
                while (nestSites.size() > 0 && nestSector == null){
                    Sector tile = nestSites.get(random.nextInt(nestSites.size()));
                    // The drawn tile is removed whether or not it is accepted, so a rejected tile
                    // is never retried and each inner loop ends once its list is empty.
                    nestSites.remove(tile);
                    // A tile is accepted only when checkIfNestTypeInRange returns false for it;
                    // this is the only check made after nests start being placed.
                    if (!NeutralAIMethods.checkIfNestTypeInRange(world,tile,1,7,11))nestSector = tile;
                }
                if (nestSector == null && coastalNestSites.size() > 0){
                    while (coastalNestSites.size() > 0 && nestSector == null){
                        Sector tile = coastalNestSites.get(random.nextInt(coastalNestSites.size()));
                        coastalNestSites.remove(tile);
                        if (!NeutralAIMethods.checkIfNestTypeInRange(world,tile,1,7,11))nestSector = tile;
                    }
                }
            }
            // Both lists ran out without an accepted tile, so no further nest can be placed.
            if (nestSector == null)break;
            Location nestLocation = surfaceMap.get(nestSector);
            // A coastal terrain-20 site becomes terrain 60, and each terrain-20 tile in the 3×3
            // square around it follows with probability 0.8. A site that is already terrain 60
            // keeps its surroundings unchanged.
            if (nestLocation.getData().id != 60){
                nestLocation.setData(data.getTerrainData().get(60));
                for (int x = nestSector.getX() - 1; x <= nestSector.getX() +1; x++) {
                    for (int y = nestSector.getY() - 1; y <= nestSector.getY() +1; y++) {
                        Location location = surfaceMap.get(new Sector(x,y));
                        if (location != null){
                            if (location.getData().id == 20 && 0.8 >= Math.random())surfaceMap.get(new Sector(x,y)).setData(data.getTerrainData().get(60));
                        }
                    }
                }
            }
            // The nest belongs to empire 101, is named SettlementData.typeNames[11] and sits at
            // level 1, the surface. It takes an id from the neutral empire and a separate
            // world-wide id from the world.
            Settlement newNest = new Settlement(101, EmpireMethods.getNewSettlementId(wildraceEmpire), world.getNewSettlementId(),SettlementData.typeNames[11], 11, nestSector, 1, world.getTurn(), new ArrayList<>(),null,true);
            // The populations list passed to the constructor starts empty, and addPopulation gives
            // the nest its 2,500 people.
            SettlementMethods.addPopulation(wildraceEmpire, 1, newNest,2_500);
            newNest.setLog(new SettlementLog());
            wildraceEmpire.getSettlements().add(newNest);
            nestLocation.setSettlement(newNest);
            totalNests--;
        }
        // Lair candidates are nether tiles of terrain 220 or 230 with no settlement within the
        // same 9×9 square.
        for (Map.Entry<Sector, Location> locationEntry : netherMap.entrySet()) {
            if (locationEntry.getValue().getData().id != 220 && locationEntry.getValue().getData().id != 230)continue;
            Sector centerSector = locationEntry.getKey();
            boolean valid = true;
            for (int x = centerSector.getX() - 4; x <= centerSector.getX() +4; x++) {
                for (int y = centerSector.getY() - 4; y <= centerSector.getY() +4; y++) {
                    Location mapLocation = netherMap.get(new Sector(x,y));
                    if (mapLocation == null)continue;
                    if (mapLocation.hasSettlement())valid = false;
                }
            }
            if (valid)lairSites.add(centerSector);
        }
        int totalLairs = 0;
        for (int i = 0; i < maxNests; i++)if (Math.random() <= 0.5)totalLairs++;
        // Unlike the nest count, the lair count stays 0 when there are no sites and is capped at
        // the number of sites, so every draw below has a non-empty list. Example: maxNests 3 with
        // three heads and two sites gives 2 lairs.
        if (totalLairs == 0 && lairSites.size() > 0)totalLairs = 1;
        else if (totalLairs > lairSites.size())totalLairs = lairSites.size();
        while (totalLairs > 0) {
            Sector nestSector = lairSites.get(random.nextInt(lairSites.size()));
            Location lairLocation = netherMap.get(nestSector);
            // Removing the drawn site means no site gets two lairs; lairs get no nest-range check,
            // so two lairs can be close to each other.
            lairSites.remove(nestSector);
            // Lairs belong to empire 102 at level 0, the nether, and receive 1,500 people.
            Settlement newLair = new Settlement(102, EmpireMethods.getNewSettlementId(lairEmpire), world.getNewSettlementId(),SettlementData.typeNames[12], 12, nestSector, 0, world.getTurn(), new ArrayList<>(),null, true);
            SettlementMethods.addPopulation(lairEmpire, 1, newLair,1_500);
            newLair.setLog(new SettlementLog());
            lairEmpire.getSettlements().add(newLair);
            lairLocation.setSettlement(newLair);
            totalLairs--;
        }
    }

    /**
     * Creates a world with one surface and one nether region for each requested region, merges
     * them into two level-keyed maps, adds oceans, the nether edge, optional rivers and resources,
     * and returns it. It also appends two StartPositions per region to the caller's startPositions
     * list, surface first. When ai is true, neutral empires 101 to 104 are added and given empty
     * holdings and memory; player empires are made later by createEmpire.
     */
    public static World createWorld(String name, int turn, int regions, int worldSize, boolean rivers, boolean ai, boolean totalWar, Data data, List<StartPosition> startPositions) {
        World world = new World(regions,-1,new ArrayList<>());
        world.setTurn(turn);
        world.setTotalWar(totalWar);
        // Each world takes its own copy of the name lists, since it removes the names it hands out.
        Map<String, List<String>> settlementNames = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : data.getSettlementNames().entrySet()) {
            settlementNames.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        world.setSettlementNames(settlementNames);
        world.setEmpires(new ArrayList<>());
        world.setAiEmpires(new ArrayList<>());
        // Each s sector is the centre passed to the surface generator for one region, and each n
        // sector the centre for the nether generator. In some layouts a region's surface and
        // nether centres differ.
        Sector s1 = null;
        Sector s2 = null;
        Sector s3a = null; // Region 3 when there are fewer than 4 regions
        Sector s3b = null; // Region 3 otherwise
        Sector s4 = null;
        Sector s5 = null;
        Sector s6 = null;
        Sector s7 = null;
        Sector s8 = null;
        Sector s9 = null;
        Sector s10 = null;
        Sector n1 = null;
        Sector n2 = null;
        Sector n3a = null; // Region 3 when there are fewer than 4 regions
        Sector n3b = null; // Region 3 otherwise
        Sector n4 = null;
        Sector n5 = null;
        Sector n6 = null;
        Sector n7 = null;
        Sector n8 = null;
        Sector n9 = null;
        Sector n10 = null;
        // Each pair of worldSize and region count has one or more fixed layouts; a random roll
        // picks one and its label is printed.
        if (worldSize == 0 && regions == 1){
            s1 = new Sector(10,10);
            n1 = new Sector(10,10);
            System.out.println("World type: WR1D14V1");
        } else if (worldSize == 0 && regions == 2){
            if (Math.random() < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                System.out.println("World type: WR2D14V1");
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(25,10);
                n1 = new Sector(10,10);
                n2 = new Sector(25,10);
                System.out.println("World type: WR2D14V2");
            }
        } else if (worldSize == 0 && regions == 3){
            // Four layouts with equal odds put region 3 beside the other two, on one of four
            // sides. Example: a roll of 0.6 picks V3, with region 3 at (17,25) on the surface and
            // (16,24) on the nether.
            double roll = Math.random();
            if (roll < 0.25){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3a = new Sector(25,17);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3a = new Sector(24,16);
                System.out.println("World type: WR3D14V1");
            } else if (roll < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3a = new Sector(-5,17);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3a = new Sector(-4,16);
                System.out.println("World type: WR3D14V2");
            } else if (roll < 0.75){
                s1 = new Sector(10,10);
                s2 = new Sector(25,10);
                s3a = new Sector(17,25);
                n1 = new Sector(10,10);
                n2 = new Sector(25,10);
                n3a = new Sector(16,24);
                System.out.println("World type: WR3D14V3");
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(25,10);
                s3a = new Sector(17,-5);
                n1 = new Sector(10,10);
                n2 = new Sector(25,10);
                n3a = new Sector(16,-4);
                System.out.println("World type: WR3D14V4");
            }
        } else if (worldSize == 0 && regions == 4){
            if (Math.random() < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3b = new Sector(25,10);
                s4 = new Sector(25,25);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                System.out.println("World type: WR4D14V1");
            } else {
                // Here the surface regions are staggered while the nether regions stay on the 2×2
                // grid, so surface and nether centres differ for regions 2 to 4.
                s1 = new Sector(10,10);
                s2 = new Sector(19,20);
                s3b = new Sector(35,10);
                s4 = new Sector(19,1);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                System.out.println("World type: WR4D14V2");
            }
        } else if (worldSize == 0 && regions == 5){
            // Successive roll thresholds pick one of the five-region layouts; in each, region 5's
            // nether centre is at or near its surface centre.
            double roll = Math.random();
            if (roll < 0.12){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3b = new Sector(25,10);
                s4 = new Sector(25,25);
                s5 = new Sector(-5,18);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(-5,18);
                System.out.println("World type: WR5D14V1");
            } else if (roll < 0.25){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3b = new Sector(25,10);
                s4 = new Sector(25,25);
                s5 = new Sector(40,18);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(39,18);
                System.out.println("World type: WR5D14V2");
            } else if (roll < 0.37){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3b = new Sector(25,10);
                s4 = new Sector(25,25);
                s5 = new Sector(18,-5);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(18,-4);
                System.out.println("World type: WR5D14V3");
            } else if (roll < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,25);
                s3b = new Sector(25,10);
                s4 = new Sector(25,25);
                s5 = new Sector(18,40);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(18,39);
                System.out.println("World type: WR5D14V4");
            } else if (roll < 0.62){
                s1 = new Sector(10,10);
                s2 = new Sector(19,20);
                s3b = new Sector(35,10);
                s4 = new Sector(19,1);
                s5 = new Sector(-5,18);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(-4,18);
                System.out.println("World type: WR5D14V5");
            } else if (roll < 0.75){
                s1 = new Sector(10,10);
                s2 = new Sector(19,20);
                s3b = new Sector(35,10);
                s4 = new Sector(19,1);
                s5 = new Sector(45,18);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(39,18);
                System.out.println("World type: WR5D14V6");
            } else if (roll < 0.7){
                s1 = new Sector(10,10);
                s2 = new Sector(19,20);
                s3b = new Sector(35,10);
                s4 = new Sector(19,1);
                s5 = new Sector(18,-5);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(18,-4);
                System.out.println("World type: WR5D14V7");
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(19,20);
                s3b = new Sector(35,10);
                s4 = new Sector(19,1);
                s5 = new Sector(18,35);
                n1 = new Sector(10,10);
                n2 = new Sector(10,25);
                n3b = new Sector(25,10);
                n4 = new Sector(25,25);
                n5 = new Sector(18,39);
                System.out.println("World type: WR5D14V8");
            }
        } else if (worldSize == 1 && regions == 1){
            s1 = new Sector(10,10);
            n1 = new Sector(10,10);
            System.out.println("World type: WR1D20V1");
        } else if (worldSize == 1 && regions == 2){
            if (Math.random() < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,31);
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                System.out.println("World type: WR2D20V1");
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(31,10);
                n1 = new Sector(10,10);
                n2 = new Sector(31,10);
                System.out.println("World type: WR2D20V2");
            }
        } else if (worldSize == 1 && regions == 3){
            double roll = Math.random();
            if (roll < 0.25){
                s1 = new Sector(10,10);
                s2 = new Sector(10,30);
                s3a = new Sector(30,20);
                n1 = new Sector(10,10);
                n2 = new Sector(10,30);
                n3a = new Sector(30,20);
                System.out.println("World type: WR3D20V1");
            } else if (roll < 0.5){
                s1 = new Sector(10,10);
                s2 = new Sector(10,30);
                s3a = new Sector(-10,20);
                n1 = new Sector(10,10);
                n2 = new Sector(10,30);
                n3a = new Sector(-10,20);
                System.out.println("World type: WR3D20V2");
            } else if (roll < 0.75){
                s1 = new Sector(10,10);
                s2 = new Sector(30,10);
                s3a = new Sector(20,30);
                n1 = new Sector(10,10);
                n2 = new Sector(30,10);
                n3a = new Sector(20,30);
                System.out.println("World type: WR3D20V3");
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(30,10);
                s3a = new Sector(20,-10);
                n1 = new Sector(10,10);
                n2 = new Sector(30,10);
                n3a = new Sector(20,-10);
                System.out.println("World type: WR3D20V4");
            }
        } else if (worldSize == 1 && regions == 4){
            // Four layouts with equal odds: a square grid with variants, a column with shifted
            // surface regions, a column with a side branch, and a staggered surface over a square
            // nether grid.
            double roll = Math.random();
            // A second roll picks the square grid's form: the plain grid 60% of the time,
            // otherwise one of four variants at 10% each, each moving two centres by two tiles.
            // Example: roll2 0.75 gives V3, with regions 1 and 2 at y 8 and 33.
            if (roll < 0.25){
                double roll2 = Math.random();
                if (roll2 < 0.6){
                    s1 = new Sector(10,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(31,10);
                    s4 = new Sector(31,31);
                    System.out.println("World type: WR4D20V1");
                } else if (roll2 < 0.7){
                    s1 = new Sector(10,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(31,8);
                    s4 = new Sector(31,33);
                    System.out.println("World type: WR4D20V2");
                } else if (roll2 < 0.8){
                    s1 = new Sector(10,8);
                    s2 = new Sector(10,33);
                    s3b = new Sector(31,10);
                    s4 = new Sector(31,31);
                    System.out.println("World type: WR4D20V3");
                } else if (roll2 < 0.9){
                    s1 = new Sector(8,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(33,10);
                    s4 = new Sector(31,31);
                    System.out.println("World type: WR4D20V4");
                } else {
                    s1 = new Sector(10,10);
                    s2 = new Sector(8,31);
                    s3b = new Sector(31,10);
                    s4 = new Sector(33,31);
                    System.out.println("World type: WR4D20V5");
                }
                // The nether centres stay on the plain grid whichever surface variant was picked.
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(31,10);
                n4 = new Sector(31,31);
            } else if (roll < 0.5){
                // The nether regions form a column 21 tiles apart. On the surface, regions 2 and 4
                // each shift 10 tiles left or right on separate rolls, and only region 4's roll
                // decides the printed label.
                s1 = new Sector(10,10);
                s2 = Math.random() < 0.5 ? new Sector(20,31) : new Sector(0,31);
                s3b = new Sector(10,52);
                if (Math.random() < 0.5){
                    s4 = new Sector(20,73);
                    System.out.println("World type: WR4D20V6");
                } else {
                    s4 = new Sector(0,73);
                    System.out.println("World type: WR4D20V7");
                }
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(10,52);
                n4 = new Sector(10,73);
            } else if (roll < 0.75){
                s1 = new Sector(10,10);
                s2 = new Sector(10,31);
                s3b = new Sector(10,52);
                // roll2 is kept, so the nether's fourth region ends up on the same side as the
                // surface's.
                double roll2 = Math.random();
                if (roll2 < 0.5){
                    s4 = new Sector(-11,31);
                    System.out.println("World type: WR4D20V8");
                } else {
                    s4 = new Sector(31,31);
                    System.out.println("World type: WR4D20V9");
                }
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(10,52);
                n4 = roll2 < 0.5 ? new Sector(-11,31) : new Sector(31,31);
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(25,26);
                s3b = new Sector(41,10);
                s4 = new Sector(25,-5);
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(31,10);
                n4 = new Sector(31,31);
                System.out.println("World type: WR4D20V10");
            }
        } else if (worldSize == 1 && regions == 5){
            double roll = Math.random();
            if (roll < 0.25){
                // These variants match the four-region ones, with region 5 added on one side; in
                // each, n5 sits one tile closer in than s5.
                double roll2 = Math.random();
                if (roll2 < 0.6){
                    s1 = new Sector(10,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(31,10);
                    s4 = new Sector(31,31);
                    s5 = new Sector(-10,20);
                    n5 = new Sector(-9,20);
                    System.out.println("World type: WR5D20V1");
                 } else if (roll2 < 0.7){
                    s1 = new Sector(10,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(31,8);
                    s4 = new Sector(31,33);
                    s5 = new Sector(50,20);
                    n5 = new Sector(49,20);
                    System.out.println("World type: WR5D20V2");
                 } else if (roll2 < 0.8){
                    s1 = new Sector(10,8);
                    s2 = new Sector(10,33);
                    s3b = new Sector(31,10);
                    s4 = new Sector(31,31);
                    s5 = new Sector(20,-10);
                    n5 = new Sector(20,-9);
                    System.out.println("World type: WR5D20V3");
                 } else if (roll2 < 0.9){
                    s1 = new Sector(8,10);
                    s2 = new Sector(10,31);
                    s3b = new Sector(33,10);
                    s4 = new Sector(31,31);
                    s5 = new Sector(20,50);
                    n5 = new Sector(20,49);
                    System.out.println("World type: WR5D20V4");
                 } else {
                    s1 = new Sector(10,10);
                    s2 = new Sector(8,31);
                    s3b = new Sector(31,10);
                    s4 = new Sector(33,31);
                    s5 = new Sector(-10,20);
                    n5 = new Sector(-9,20);
                    System.out.println("World type: WR5D20V5");
                }
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(31,10);
                n4 = new Sector(31,31);
            } else if (roll < 0.5){
                s1 = new Sector(10,10);
                s2 = Math.random() < 0.5 ? new Sector(20,31) : new Sector(0,31);
                s3b = new Sector(10,52);
                // One roll2 sets region 4's side, region 5's side and n5, so all three agree.
                double roll2 = Math.random();
                s4 = roll2 < 0.5 ? new Sector(20,73) : new Sector(0,73);
                if (roll2 < 0.5){
                    s5 = new Sector(30,52);
                    System.out.println("World type: WR5D20V6");
                } else {
                    s5 = new Sector(-10,52);
                    System.out.println("World type: WR5D20V7");
                }
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(10,52);
                n4 = new Sector(10,73);
                n5 = roll2 < 0.5 ? new Sector(29,52) : new Sector(-9,52);
            } else if (roll < 0.75){
                s1 = new Sector(10,10);
                s2 = new Sector(10,31);
                s3b = new Sector(10,52);
                double roll2 = Math.random();
                if (roll2 < 0.5){
                    s4 = new Sector(-11,31);
                    s5 = new Sector(-11,10);
                    System.out.println("World type: WR5D20V8");
                } else {
                    s4 = new Sector(31,31);
                    s5 = new Sector(-11,10);
                    System.out.println("World type: WR5D20V9");
                }
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(10,52);
                // Region 5 is at (-11,10) on both maps whichever way roll2 went.
                if (roll2 < 0.5){
                    n4 = new Sector(-11,31);
                    n5 = new Sector(-11,10);
                } else {
                    n4 = new Sector(31,31);
                    n5 = new Sector(-11,10);
                }
            } else {
                s1 = new Sector(10,10);
                s2 = new Sector(17,28);
                s3b = new Sector(41,10);
                s4 = new Sector(25,-5);
                s5 = new Sector(36,28);
                n1 = new Sector(10,10);
                n2 = new Sector(10,31);
                n3b = new Sector(31,10);
                n4 = new Sector(31,31);
                n5 = new Sector(20,51);
                System.out.println("World type: WR5D20V10");
            }
        } else if (worldSize == 2 && regions <= 4){
            s1 = new Sector(15,15);
            s2 = new Sector(15,46);
            s3a = new Sector(45,30);
            s3b = new Sector(46,15);
            s4 = new Sector(46,46);
            n1 = new Sector(15,15);
            n2 = new Sector(15,46);
            n3a = new Sector(45,30);
            n3b = new Sector(46,15);
            n4 = new Sector(46,46);
            System.out.println("World type: WR1-4D300V1");
        } else if (worldSize == 2 && regions == 5){
            s1 = new Sector(15,15);
            s2 = new Sector(15,46);
            s3a = new Sector(45,30);
            s3b = new Sector(46,15);
            s4 = new Sector(46,46);
            s5 = new Sector(30,76);
            n1 = new Sector(15,15);
            n2 = new Sector(15,46);
            n3a = new Sector(45,30);
            n3b = new Sector(46,15);
            n4 = new Sector(46,46);
            n5 = new Sector(30,77);
            System.out.println("World type: WR5D300V1");
        } else if (worldSize == 1 && regions == 10){
            s1 = new Sector(10,10);
            s2 = new Sector(10,31);
            s3b = new Sector(30,-6);
            s4 = new Sector(30,15);
            s5 = new Sector(30,36);
            s6 = new Sector(50,-6);
            s7 = new Sector(50,15);
            s8 = new Sector(50,36);
            s9 = new Sector(70,10);
            s10 = new Sector(70,31);
            n1 = new Sector(10,10);
            n2 = new Sector(10,31);
            n3b = new Sector(30,-6);
            n4 = new Sector(30,15);
            n5 = new Sector(30,36);
            n6 = new Sector(50,-6);
            n7 = new Sector(50,15);
            n8 = new Sector(50,36);
            n9 = new Sector(70,10);
            n10 = new Sector(70,31);
            System.out.println("World type: WR10D200V1");
        }
        // Level 0 holds the nether and level 1 the surface; each region's tiles are merged into
        // these two maps with putAll.
        Map<Integer, Map<Sector, Location>> maps = new HashMap<Integer, Map<Sector, Location>>();
        maps.put(0, new HashMap<Sector, Location>());
        maps.put(1, new HashMap<Sector, Location>());
        // Each pass generates one region's surface and then its nether, adding two StartPositions
        // in that order. With an empty list on entry, region i's surface entry sits at index
        // 2(i−1) and its nether entry at 2(i−1)+1; region 3 uses indices 4 and 5.
        for (int i = 1; i <= regions; i++){
            // startSector and endSector are passed to the generator and then stored in the
            // StartPosition, so whatever the generator leaves in them becomes that region's start.
            // They are remade before the nether call so the two positions share no objects.
            Sector startSector = new Sector(0,0);
            Sector endSector = new Sector(0,0);
            if (i == 1){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s1,startSector,endSector,data.getTerrainData(),worldSize,true);
                // A surface region is regenerated from scratch as long as borderOnlyWater holds
                // for its start sector; the loop has no attempt limit.
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s1,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                // The third argument is the level, 1 for the surface entry and 0 for the nether
                // one; createEmpire reads it back through getLevel.
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                // The nether region is kept on its first generation, with no border check.
                Map netherRealm = MapGenerator.generateNetherworldMap(n1,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 2){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s2,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s2,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n2,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 3){
                // Region 3 reads s3a and n3a when there are fewer than four regions, and s3b and
                // n3b otherwise, matching how the layouts above set them.
                if (regions < 4){
                    Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                    surfaceMap = MapGenerator.generateSurfaceMap(s3a,startSector,endSector,data.getTerrainData(),worldSize,true);
                    while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                        surfaceMap.clear();
                        surfaceMap = MapGenerator.generateSurfaceMap(s3a,startSector,endSector,data.getTerrainData(),worldSize,true);
                    }
                    maps.get(1).putAll(surfaceMap);
                    startPositions.add(new StartPosition(startSector,endSector,1,false));
                    startSector = new Sector(0,0);
                    endSector = new Sector(0,0);
                    Map netherRealm = MapGenerator.generateNetherworldMap(n3a,startSector,endSector,data.getTerrainData(),worldSize,true);
                    maps.get(0).putAll(netherRealm);
                    startPositions.add(new StartPosition(startSector,endSector,0,false));
                } else {
                    Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                    surfaceMap = MapGenerator.generateSurfaceMap(s3b,startSector,endSector,data.getTerrainData(),worldSize,true);
                    while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                        surfaceMap.clear();
                        surfaceMap = MapGenerator.generateSurfaceMap(s3b,startSector,endSector,data.getTerrainData(),worldSize,true);
                    }
                    maps.get(1).putAll(surfaceMap);
                    startPositions.add(new StartPosition(startSector,endSector,1,false));
                    startSector = new Sector(0,0);
                    endSector = new Sector(0,0);
                    Map netherRealm = MapGenerator.generateNetherworldMap(n3b,startSector,endSector,data.getTerrainData(),worldSize,true);
                    maps.get(0).putAll(netherRealm);
                    startPositions.add(new StartPosition(startSector,endSector,0,false));
                }
            } else if (i == 4){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s4,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s4,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n4,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 5){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s5,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s5,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n5,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 6){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s6,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s6,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n6,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 7){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s7,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s7,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n7,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 8){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s8,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s8,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n8,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 9){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s9,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s9,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n9,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            } else if (i == 10){
                Map<Sector, Location> surfaceMap = new HashMap<Sector, Location>();
                surfaceMap = MapGenerator.generateSurfaceMap(s10,startSector,endSector,data.getTerrainData(),worldSize,true);
                while (MapGeneratorMethods.borderOnlyWater(startSector,surfaceMap)){
                    surfaceMap.clear();
                    surfaceMap = MapGenerator.generateSurfaceMap(s10,startSector,endSector,data.getTerrainData(),worldSize,true);
                }
                maps.get(1).putAll(surfaceMap);
                startPositions.add(new StartPosition(startSector,endSector,1,false));
                startSector = new Sector(0,0);
                endSector = new Sector(0,0);
                Map netherRealm = MapGenerator.generateNetherworldMap(n10,startSector,endSector,data.getTerrainData(),worldSize,true);
                maps.get(0).putAll(netherRealm);
                startPositions.add(new StartPosition(startSector,endSector,0,false));
            }
        }
        // Post-processing runs on the merged maps in this order: ocean, nether edge, rivers for
        // each level when enabled, then resources for each level.
        world.setMaps(maps);
        MapGeneratorMethods.generateOcean(world,data);
        MapGeneratorMethods.generateNetherworldEdge(world,data);
        if (rivers){
            MapGeneratorMethods.generateWorldRivers(data,0,world.getMaps().get(0),regions,worldSize);
            MapGeneratorMethods.generateWorldRivers(data,1,world.getMaps().get(1),regions,worldSize);
        }
        MapGeneratorMethods.generateResources(world.getMaps().get(0));
        MapGeneratorMethods.generateResources(world.getMaps().get(1));
        // The neutral empires use ids 101 to 104, all with race 1 data; createNeutralNests looks
        // up 101 and 102 by these ids.
        if (ai) {
            Empire lizards = new Empire(101,"Lizardmen",2,data.getRaceData().get(WorldData.race[1]),0,0,0);
            world.getEmpires().add(lizards);
            Empire minotaurs = new Empire(102,"Minotaurs",2,data.getRaceData().get(WorldData.race[1]),0,0,0);
            world.getEmpires().add(minotaurs);
            Empire ghouls = new Empire(103,"Ghouls",2,data.getRaceData().get(WorldData.race[1]),0,0,0);
            world.getEmpires().add(ghouls);
            Empire dragons = new Empire(104,"Dragons",2,data.getRaceData().get(WorldData.race[1]),0,0,0);
            world.getEmpires().add(dragons);
        }
        // world.getEmpires() was set to a new list above, so this loop sees only the neutral
        // empires just added, or none when ai is false.
        for (Empire empire : world.getEmpires()){
            empire.setSettlements(new ArrayList<>());
            empire.setArmies(new ArrayList<>());
            empire.setFleets(new ArrayList<>());
            EmpireMemory empireMemory = new EmpireMemory();
            empireMemory.getMemoryMaps().put(0, new HashMap<>());
            empireMemory.getMemoryMaps().put(1, new HashMap<>());
            empire.setMemory(empireMemory);
            // Each neutral gets empty settlement, army and fleet lists, memory maps for both
            // levels, the Mysticism religion, empty research and empty diplomacy.
            empire.setReligion(data.getReligionData().get("Mysticism"));
            EmpireResearch empireResearch = new EmpireResearch();
            empireResearch.setTechnologies(new ArrayList<Technology>());
            empire.setResearch(empireResearch);
            empire.setDiplomacy(new EmpireDiplomacy());
            empire.getDiplomacy().setDiplomaticIssues(new ArrayList<>());
        }
        return world;
    }

    /**
     * Draws random names from the race's list until one matches no current empire name. The list
     * must be non-empty, since nextInt(0) throws IllegalArgumentException, and it must hold at
     * least one unused name, or the loop never ends.
     */
    private static String generateEmpireName(World world, Data data, int race) {
        String raceName = WorldData.race[race];
        List<String> empireNames = data.getEmpireNames().get(raceName);
        Random random = new Random();
        String name = "";
        while (name.equals("")){
            String newName = empireNames.get(random.nextInt(empireNames.size()));
            boolean noDupes = true;
            for (Empire empire: world.getEmpires()){
                // A name is rejected if any empire in the world already has it; the empire being
                // named is checked only if it is already in that list.
                if (empire.getName().equals(newName))noDupes = false;
            }
            if (noDupes)name = newName;
        }
        return name;
    }

    /**
     * Builds an AI personality from four parts: an aggressiveness from 1 to 100, a race behaviour
     * keyed "Race,<race name>", a religion behaviour keyed "Religion,<religion type>", and one
     * behaviour drawn at random from all entries whose key starts with "Personality". At least one
     * such entry must exist, since nextInt(0) throws; a missing race or religion key is passed on
     * as null.
     */
    public static Personality generateAIPersonality(Data data, Empire empire){
        Random random = new Random();
        // nextInt(100) returns 0 to 99, so adding 1 gives 1 to 100.
        int aggressiveness = random.nextInt(100) + 1;
        List<Behavior> personalities = new ArrayList<Behavior>();
        for (Map.Entry<String,Behavior> entry : data.getPersonalities().entrySet()){
            if (entry.getKey().startsWith("Personality"))personalities.add(entry.getValue());
        }
        Behavior raceBehavior = data.getPersonalities().get("Race," + WorldData.race[empire.getRace().race]);
        Behavior religionBehavior = data.getPersonalities().get("Religion," + empire.getReligion().type);
        Behavior personalityBehavior = personalities.get(random.nextInt(personalities.size()));
        return new Personality(aggressiveness,raceBehavior,religionBehavior,personalityBehavior);
    }

    /**
     * Picks a surface tile for a dwarf town near the nether capital's coordinates. It first
     * collects every tile that is far enough from existing settlements, then prefers the nearest
     * tile of terrain 80.
     */
    private static Sector generateDwarfTownPosition(World world, Sector capSector) {
        Map<Sector, Location> surfaceMap = world.getMaps().get(1);
        List<Sector> validSectors = new ArrayList<Sector>();
        // Candidates are surface tiles in the 31×31 square (radius 15) around the capital's
        // coordinates; tiles missing from the map or of terrain 10 or 11 are skipped.
        for (int x = capSector.getX()- 15; x <= capSector.getX() +15; x++){
            for (int y = capSector.getY()- 15; y <= capSector.getY() +15; y++){
                Location testLocation = surfaceMap.get(new Sector(x,y));
                if (testLocation == null)continue;
                if (testLocation.getData().id == 10 || testLocation.getData().id == 11)continue;
                Sector testSector = new Sector(x,y);
                boolean valid = true;
                // A candidate is rejected when a settlement of type 0 to 4 in the 11×11 square
                // around it lies within that type's sight plus one, as measured by calculateRange.
                // Settlements of other types do not block it, and settlements outside the square
                // are not checked. Example: a type-1 settlement at range 3 blocks the tile when
                // sight[1] is 2 or more.
                for (int x2 = testSector.getX() - 5; x2 <= testSector.getX() +5; x2++) {
                    for (int y2 = testSector.getY() - 5; y2 <= testSector.getY() +5; y2++) {
                        Location neighbourLocation = surfaceMap.get(new Sector(x2,y2));
                        if (neighbourLocation == null)continue;
                        if (neighbourLocation.hasSettlement()) {
                            if ((neighbourLocation.getSettlement().getTypeInt() == 0 && (MapMethods.calculateRange(testSector,new Sector(x2,y2)) >= 0 && MapMethods.calculateRange(testSector,new Sector(x2,y2)) <= SettlementData.sight[0]+1))
                                    || (neighbourLocation.getSettlement().getTypeInt() == 1 && (MapMethods.calculateRange(testSector,new Sector(x2,y2)) >= 0 && MapMethods.calculateRange(testSector,new Sector(x2,y2)) <= SettlementData.sight[1]+1))
                                    || (neighbourLocation.getSettlement().getTypeInt() == 2 && (MapMethods.calculateRange(testSector,new Sector(x2,y2)) >= 0 && MapMethods.calculateRange(testSector,new Sector(x2,y2)) <= SettlementData.sight[2]+1))
                                    || (neighbourLocation.getSettlement().getTypeInt() == 3 && (MapMethods.calculateRange(testSector,new Sector(x2,y2)) >= 0 && MapMethods.calculateRange(testSector,new Sector(x2,y2)) <= SettlementData.sight[3]+1))
                                    || (neighbourLocation.getSettlement().getTypeInt() == 4 && (MapMethods.calculateRange(testSector,new Sector(x2,y2)) >= 0 && MapMethods.calculateRange(testSector,new Sector(x2,y2)) <= SettlementData.sight[4]+1)))valid = false;
                        }
                    }
                }
                if (valid)validSectors.add(testSector);
            }
        }
        Random random = new Random();
        List<Sector> candidates = new ArrayList<Sector>();
        Sector validSector = null;
        // Among valid tiles, those of terrain 80 win and the one nearest the capital by
        // calculateRange is chosen; on a tie, the first found in scan order is kept. Example:
        // terrain-80 tiles at ranges 6 and 4 give the one at 4.
        for (Sector testSector : validSectors){
            if (surfaceMap.get(testSector).getData().id == 80){
                candidates.add(testSector);
                if (validSector == null || MapMethods.calculateRange(testSector,capSector) < MapMethods.calculateRange(validSector,capSector))validSector = testSector;
            }
        }
        if (validSector != null)return validSector;
        if (candidates.size() > 0)return candidates.get(random.nextInt(candidates.size()));
        // With no terrain-80 tile, a random valid tile is returned; an empty valid list makes
        // nextInt(0) throw IllegalArgumentException.
        return validSectors.get(random.nextInt(validSectors.size()));
    }

    public static String generateHeroName(Data data,int race) {
        String raceName = WorldData.race[race];
        List<String> heroNames = data.getHeroNames().get(raceName);
        Random random = new Random();
        // Returns "New Hero" when the race has no list or an empty one. Names are not removed, so
        // the same name can come back on a later call.
        if (null == heroNames || heroNames.size() <= 0)return "New Hero";
        return heroNames.get(random.nextInt(heroNames.size()));
    }

    public static String generateLeaderName(Data data,int race) {
        String raceName = WorldData.race[race];
        List<String> leaderNames = data.getLeaderNames().get(raceName);
        Random random = new Random();
        // Returns "New Leader" when the race has no list or an empty one. Names are not removed,
        // so two leaders can share a name.
        if (null == leaderNames || leaderNames.size() <= 0)return "New Leader";
        return leaderNames.get(random.nextInt(leaderNames.size()));
    }

    /**
     * Takes a random name from the world's own list for the race and removes it, so no name is
     * given out twice within one world. Once the list is empty, every call returns "New town".
     */
    public static String generateSettlementName(World world, int race) {
        String raceName = WorldData.race[race];
        List<String> names = world.getSettlementNames().get(raceName);
        Random random = new Random();
        String name = "";
        if (names.size() > 0){
            name = names.get(random.nextInt(names.size()));
            names.remove(name);
        } else name = "New town";
        return name;
    }

    public static String getSeason(World world) {
        String season = "";
        int turn = world.getTurn();
        // A year is 20 turns: remainders 0–4 are Winter (5 turns), 5–6 Spring (2), 7–17 Summer
        // (11) and 18–19 Autumn (2). Example: turn 47 gives 7, Summer; turn 60 gives 0, Winter. A
        // negative turn gives a negative remainder, which falls through to Autumn.
        int miniturn = turn % 20;
        if (miniturn >= 0 && miniturn <= 4)season = "Winter";
        else if (miniturn == 5 || miniturn == 6)season = "Spring";
        else if (miniturn >= 7 && miniturn <= 17)season = "Summer";
        else season = "Autumn";
        return season;
    }

    /**
     * Lets each AI update itself from the current world, skipping AIs whose empire is inactive.
     */
    public static void prepareAI(World world, Data data) {
        for (AI ai : world.getAiEmpires()){
            if (!ai.getEmpire().isActive())continue;
            ai.update(world,data);
        }
    }

    /**
     * Opens an empire's turn. It starts a fresh report for the current turn and carries over last
     * turn's ranking and foreign settlements. It then clears orders and newly-sighted flags, and
     * walks settlements, armies and fleets to record sightings and report entries, drop empty
     * forces and set start-of-turn values. The totals gathered along the way become the turn-start
     * snapshots in EmpireMemory at the end.
     */
    private static void prepareEmpire(Empire empire,World world,Data data) {
        // The weather is read before processWorld calls updateWeather, so the report holds the
        // weather as it stood before this turn's change.
        TurnReport newReport = new TurnReport(world.getTurn(),world.getWeather());
        int populationPreProcess = 0;
        int military = 0;
        int ships = 0;
        // An empire with no earlier report simply takes the new one; nothing is carried over.
        if (!empire.hasReport()){
            empire.setReport(newReport);
        } else {
            TurnReport report = empire.getReport();
            // Ranking value and position from the old report become the "old" values of the new
            // one, so a change in rank can be shown.
            newReport.setOldRankingValue(report.getRankingValue());
            newReport.setOldRankingPosition(report.getRankingPosition());
            // Last report's research points become this turn's starting research; they are read
            // before the old report is replaced.
            if (report.getEmpireUpdate() != null)empire.getMemory().setTurnStartResearch(report.getEmpireUpdate().getResearchPoints());
            for (MemorySettlement settlement: report.getSettlements()){
                // A remembered settlement named SettlementData.typeNames[5] is dropped when
                // controlSettlement says its recorded owner no longer controls it.
                if (settlement.getType().equals(SettlementData.typeNames[5]) && !EmpireMethods.controlSettlement(EmpireMethods.getEmpire(world.getEmpires(),settlement.getEmpireId()),settlement))continue;
                // The empire's own settlements are skipped here and re-added from live data below,
                // so they appear only once.
                if (settlement.getEmpireId() == empire.getId())continue;
                // An entry that already has a location is reused as the same object in the new
                // report.
                if (settlement.hasLevelSector())newReport.getSettlements().add(settlement);
                else {
                    // The entry is cloned before a location is attached, so last turn's report is
                    // left as it was. The location is found by empire id and unique settlement id.
                    // If no live settlement matches, the clone is kept without a location.
                    MemorySettlement newMemorySettlement = (MemorySettlement) settlement.clone();
                    for (Empire e : world.getEmpires()){
                        if (e.getId() == newMemorySettlement.getEmpireId()){
                            for(Settlement s: e.getSettlements()){
                                if (s.getUniqueId() == newMemorySettlement.getUniqueId()){
                                    newMemorySettlement.setLevelSector(new MemoryLevelSector(s.getLevel(),s.getSector()));
                                    break;
                                }
                            }
                        }
                    }
                    newReport.getSettlements().add(newMemorySettlement);
                }
            }
        }
        // Set before the loops below, because prepareEmpireSightings adds entries to this report.
        empire.setReport(newReport);
        // Orders are cleared here, after prepareWorld has already copied them into the orders map;
        // calling this before prepareOrders would lose the turn's orders.
        if (empire.hasOrders())empire.getOrders().clear();
        // Flags on both memory levels are reset before this turn's sightings are stored below.
        for (MemoryLocation memLoc : empire.getMemory().getMemoryMaps().get(0).values())memLoc.setNewlySighted(false);
        for (MemoryLocation memLoc : empire.getMemory().getMemoryMaps().get(1).values())memLoc.setNewlySighted(false);
        if (empire.hasSettlements()) {
            for (Settlement settlement : empire.getSettlements()) {
                prepareEmpireSightings(newReport,world, empire, SettlementData.sight[settlement.getTypeInt()],settlement.getSector(),settlement.getLevel());
                MemorySettlement memorySettlement = MemoryMethods.convertSettlement(settlement);
                memorySettlement.setLevelSector(new MemoryLevelSector(settlement.getLevel(),settlement.getSector()));
                newReport.getSettlements().add(memorySettlement);
                // The population total is taken before any processing this turn and becomes
                // TurnStartPopulation.
                populationPreProcess += SettlementMethods.getTotalPopulation(settlement);
                if (settlement.getLog() == null)settlement.setLog(new SettlementLog());
                if (!settlement.hasPopulations())continue;
                for (Population population : settlement.getPopulations()){
                    // Start population, recruits and faith are recorded per population. Start
                    // faith is the value for the empire's own religion, looked up by
                    // getReligionId, or 0 when the population's religion map is null or empty.
                    population.setStartPopulation(population.getPopulation());
                    population.setStartRecruits(population.getRecruits());
                    if (null != population.getReligion() && !population.getReligion().isEmpty()){
                        Double startFaith = population.getReligion().get(FaithMethods.getReligionId(empire.getReligion().type));
                        population.setStartFaith(startFaith);
                    } else population.setStartFaith(0D);
                }
            }
        }
        if (empire.hasArmies()) {
            List<Army> deadArmies = new ArrayList<Army>();
            for (Army army : empire.getArmies()){
                // Armies with total strength 0 get no sightings and no report entry. They are
                // collected and removed after the loop, because removing from the list during a
                // for-each would throw ConcurrentModificationException.
                if (ArmyMethods.getTotalStrength(army) == 0){
                    deadArmies.add(army);
                    continue;
                }
                ArmyMethods.prepareArmy(army);
                prepareEmpireSightings(newReport,world, empire, army.getSight(), army.getSector(), army.getLevel());
                MemoryArmy memoryArmy = MemoryMethods.convertArmy(army);
                memoryArmy.setLevelSector(new MemoryLevelSector(army.getLevel(),army.getSector()));
                newReport.getArmies().add(memoryArmy);
                // Strength is summed only over live armies and becomes TurnStartMilitaryStrength.
                military += ArmyMethods.getTotalStrength(army);
            }
            for (Army army : deadArmies)empire.getArmies().remove(army);
        }
        if (empire.hasFleets()) {
            List<Fleet> deadFleets = new ArrayList<Fleet>();
            for (Fleet fleet : empire.getFleets()) {
                // Fleets with no ships are handled like empty armies: skipped now and removed
                // after the loop, and their ships are not counted.
                if (FleetMethods.getTotalShips(fleet) == 0){
                    deadFleets.add(fleet);
                    continue;
                }
                FleetMethods.prepareFleet(fleet);
                prepareEmpireSightings(newReport,world, empire, fleet.getSight(), fleet.getSector(), fleet.getLevel());
                MemoryFleet memoryFleet = MemoryMethods.convertFleet(fleet);
                if (fleet.hasArmies()) {
                    List<MemoryArmy> embarkedArmies = new ArrayList<>();
                    for (Army army : fleet.getArmies()) embarkedArmies.add(MemoryMethods.convertArmy(army));
                    memoryFleet.setEmbarkedArmies(embarkedArmies);
                }
                memoryFleet.setLevelSector(new MemoryLevelSector(fleet.getLevel(),fleet.getSector()));
                newReport.getFleets().add(memoryFleet);
                ships += FleetMethods.getTotalShips(fleet);
            }
            for (Fleet fleet : deadFleets)empire.getFleets().remove(fleet);
        }
        // The snapshots are written last, after the loops above have summed population, strength
        // and ships and removed empty forces.
        empire.getMemory().setTurnStartFaith(FaithMethods.getEmpireFaith(empire,empire.getReligion().type));
        empire.getMemory().setTurnStartGold(empire.getGold());
        empire.getMemory().setTurnStartMilitaryStrength(military);
        empire.getMemory().setTurnStartTotalShips(ships);
        empire.getMemory().setTurnStartPopulation(populationPreProcess);
        empire.getMemory().setTurnStartLoyalty(LoyaltyMethods.getEmpireLoyalty(data,empire));
    }

    /**
     * Like createEmpireSightings, but it reads the world's map for the given level and also fills
     * the report. For every tile in the sight square that exists and passes lineOfSight, it lists
     * foreign armies and fleets standing there and any foreign settlement, then stores the tile in
     * the empire's memory.
     */
    private static void prepareEmpireSightings(TurnReport report, World world, Empire empire, int sight, Sector sector, int level) {
        List<Empire> empires = world.getEmpires();
        Map<Sector, Location> map = world.getMaps().get(level);
        for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
            for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
                if (map.get(new Sector(x, y)) == null)continue;
                if (MapMethods.lineOfSight(world, empire.getId(), sector, new Sector(x, y), level, true)) {
                    Location mapLocation = map.get(new Sector(x, y));
                    List<Integer> presentNations = mapLocation.getPresentNations();
                    // Foreign forces are found through presentNations. A tile with only this
                    // empire's id, or with no nations and no settlement, adds nothing to the
                    // report but is still remembered below.
                    if (presentNations.size() > 0 || mapLocation.hasSettlement()) {
                        for (Integer nation : presentNations) {
                            if (nation != empire.getId()) {
                                Empire enemy = EmpireMethods.getEmpire(empires, nation);
                                // For each other nation present, only its armies and fleets on
                                // this exact sector and level are converted.
                                List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), level, enemy);
                                List<Fleet> fleets = EmpireMethods.locationFleets(new Sector(x, y), level, enemy);
                                for (Army army : armies) {
                                    MemoryArmy memoryArmy = MemoryMethods.convertArmy(army);
                                    memoryArmy.setLevelSector(new MemoryLevelSector(army.getLevel(),army.getSector()));
                                    // The duplicate check uses contains, so whether a force seen
                                    // from two tiles of overlapping sight is listed once depends
                                    // on the memory types' equals.
                                    if (!report.getArmies().contains((memoryArmy)))report.getArmies().add(memoryArmy);
                                }
                                for (Fleet fleet : fleets) {
                                    MemoryFleet memoryFleet = MemoryMethods.convertFleet(fleet);
                                    memoryFleet.setLevelSector(new MemoryLevelSector(fleet.getLevel(),fleet.getSector()));
                                    if (!report.getFleets().contains((memoryFleet)))report.getFleets().add(memoryFleet);
                                }
                            }
                        }
                        if (mapLocation.hasSettlement() && (mapLocation.getSettlement().getEmpireId() != empire.getId())) {
                            MemorySettlement memorySettlement = MemoryMethods.convertSettlement(mapLocation.getSettlement());
                            memorySettlement.setLevelSector(new MemoryLevelSector(mapLocation.getSettlement().getLevel(),mapLocation.getSettlement().getSector()));
                            boolean present = false;
                            // Settlements are matched on empire id and id, which also covers
                            // entries carried over from last turn's report at the start of
                            // prepareEmpire.
                            for (MemorySettlement testMemSet: report.getSettlements())if (testMemSet.getEmpireId() == memorySettlement.getEmpireId() && testMemSet.getId() == memorySettlement.getId())present = true;
                            if (!present)report.getSettlements().add(memorySettlement);
                        }
                    }
                    // Memory is written for every seen tile, whether or not anything was reported
                    // there.
                    EmpireMethods.addMapMemory(empire, new Sector(x, y), MemoryMethods.convertLocation(mapLocation), level);
                }
            }
        }
    }

    /**
     * Gathers every empire's pending orders into one list per order class, keyed by the class name
     * as a string, so that each step in processWorld can read all orders of its kind across
     * empires. It must run before prepareEmpire clears each empire's orders.
     */
    private static Map<String,List<Order>> prepareOrders(World world) {
        Map<String,List<Order>> ordersMap = new HashMap<String,List<Order>>();
        List<Order> watchtowerOrders = new ArrayList<Order>();
        List<Order> disembarkArmyOrders = new ArrayList<Order>();
        List<Order> embarkArmyOrders = new ArrayList<Order>();
        List<Order> followOrders = new ArrayList<Order>();
        List<Order> followFleetOrders = new ArrayList<Order>();
        List<Order> pillageTerrainOrders = new ArrayList<Order>();
        List<Order> projectArmyOrders = new ArrayList<Order>();
        List<Order> reinforceOrders = new ArrayList<Order>();
        List<Order> religiousSettingsOrders = new ArrayList<Order>();
        List<Order> sendMessageOrders = new ArrayList<Order>();
        List<Order> settleOrders = new ArrayList<Order>();
        List<Order> teleportOrders = new ArrayList<Order>();
        for (Empire empire : world.getEmpires()){
            if (empire.hasOrders()) {
                for (List<Order> orders : empire.getOrders().values()) {
                    for (Order order : orders) {
                        // The first matching instanceof branch wins, and an order of a class not
                        // named in this chain is left out of the map.
                        if (order instanceof OrderBuildWatchtower)watchtowerOrders.add((OrderBuildWatchtower) order);
                        else if (order instanceof OrderDisembarkArmy)disembarkArmyOrders.add((OrderDisembarkArmy) order);
                        else if (order instanceof OrderEmbarkArmy)embarkArmyOrders.add((OrderEmbarkArmy) order);
                        else if (order instanceof OrderFollowArmy)followOrders.add((OrderFollowArmy) order);
                        else if (order instanceof OrderFollowFleet)followFleetOrders.add((OrderFollowFleet) order);
                        else if (order instanceof OrderPillageTerrain)pillageTerrainOrders.add((OrderPillageTerrain) order);
                        else if (order instanceof OrderSendMessage)sendMessageOrders.add((OrderSendMessage) order);
                        else if (order instanceof OrderSettleSector)settleOrders.add((OrderSettleSector) order);
                        else if (order instanceof OrderTeleport)teleportOrders.add((OrderTeleport) order);
                    }
                }
            }
        }
        // All twelve keys are put, including ones with no matching branch above, so a lookup of
        // any of these names returns a list, possibly empty, and never null.
        ordersMap.put("OrderBuildWatchtower", watchtowerOrders);
        ordersMap.put("OrderDisembarkArmy", disembarkArmyOrders);
        ordersMap.put("OrderEmbarkArmy", embarkArmyOrders);
        ordersMap.put("OrderFollowArmy", followOrders);
        ordersMap.put("OrderFollowFleet", followFleetOrders);
        ordersMap.put("OrderPillageTerrain", pillageTerrainOrders);
        ordersMap.put("OrderProjectArmy", projectArmyOrders);
        ordersMap.put("OrderReinforce", reinforceOrders);
        ordersMap.put("OrderReligiousSettings", religiousSettingsOrders);
        ordersMap.put("OrderSendMessage", sendMessageOrders);
        ordersMap.put("OrderSettleSector", settleOrders);
        ordersMap.put("OrderTeleport", teleportOrders);
        return ordersMap;
    }

    /**
     * Advances the turn before collecting orders, so prepareEmpire, which runs next in
     * processWorld, builds its reports for the new turn number.
     */
    private static Map<String,List<Order>>  prepareWorld(World world, Data data) {
        world.increaseTurn();
        Map<String,List<Order>> ordersMap = prepareOrders(world);
        return ordersMap;
    }

    /**
     * Runs one full turn. Neutrals act first, then the turn advances and orders are gathered, AI
     * completion flags are reset and every active empire is prepared. Orders are then resolved in
     * a fixed order: movement, settling, watchtower building, pillaging and messages. Weather, the
     * world update, AI objectives and the ranking list come last.
     */
    public static void processWorld(World world, Data data) {
        // Neutral processing runs before the turn counter advances, so it sees the previous turn
        // number.
        NeutralAIMethods.processNeutrals(world,data);
        Map<String,List<Order>> ordersMap = prepareWorld(world,data);
        // Every AI, including those of inactive empires, is marked as not having finished its
        // orders for the new turn.
        for (AI ai : world.getAiEmpires()) ai.setOrdersComplete(false);
        for (Empire empire : world.getEmpires()) {
            if (empire.isActive()) {
                prepareEmpire(empire,world,data);
            }
        }
        // Movement gets the gathered orders and two fresh empty lists. Settling, watchtower
        // building, pillaging and messages then read their own keys from the same map.
        Movement.movement(world,data,ordersMap,new ArrayList<>(),new ArrayList<>());
        SettlementOrders.settle(world,ordersMap);
        BuildOrders.buildWatchtower(world,ordersMap);
        BuildOrders.pillageTerrain(world, ordersMap);
        DiplomacyOrders.sendMessage(world, ordersMap);
        // Weather changes after all orders are resolved, so this turn's movement used the weather
        // that was in place when the turn began.
        updateWeather(world);
        WorldUpdate.update(world,data);
        ObjectiveMethods.updateObjectives(world.getAiEmpires());
        WorldUpdate.createTopList(world);
    }

    /**
     * Moves the weather value one step in a random walk: values 1 to 8 form a cycle of wind
     * directions, while 0 and 9 are season-dependent states that lead back into the cycle.
     */
    private static void updateWeather(World world) {
        int weather = world.getWeather();
        double roll1 = Math.random();
        double roll2 = Math.random();
        // The weather changes only when roll2 exceeds 0.5, so about half of all turns keep it
        // unchanged.
        if (0.5 < roll2){
            // From 9 or 0 it moves to 8 or to 4 with equal odds.
            if (weather == 9 || weather == 0){
                if (roll1 < 0.5)weather = 8;
                else weather = 4;
            } else {
                // Otherwise, 45% of changes go to 8, or to 7 if it was already 8. Another 45% step
                // along 3→4→5→7→8→1, with any other value going to 3. The last 10% jump to 9 in
                // Winter, 0 in Summer, and either one at even odds in Spring or Autumn. Example:
                // weather 5 with roll2 0.7 and roll1 0.6 gives 7.
                if (roll1 < 0.45){
                    if (weather == 8)weather = 7;
                    else weather = 8;
                } else if (roll1 < 0.9){
                    if (weather == 3)weather = 4;
                    else if (weather == 4)weather = 5;
                    else if (weather == 5)weather = 7;
                    else if (weather == 7)weather = 8;
                    else if (weather == 8)weather = 1;
                    else weather = 3;
                } else {
                    if (getSeason(world).equals("Winter"))weather = 9;
                    else if (getSeason(world).equals("Summer"))weather = 0;
                    else {
                        if (Math.random() < 0.5)weather = 9;
                        else weather = 0;
                    }
                }
            }
        }
        world.setWeather(weather);
    }

    /**
     * Returns the three compass points centred on weatherOriginDirection for the same value, the
     * origin and its two neighbours. Example: 3 has origin West and gives Northwest, West and
     * Southwest. Only values 1 to 7 are named; any other value, including 0, 8 and 9 from
     * updateWeather, gets the last string.
     */
    public static String weatherAgainstDirection(int weather) {
        if (weather == 1)return "Southwest, South and Southeast";
        else if (weather == 2)return "West, Southwest and South";
        else if (weather == 3)return "Northwest, West and Southwest";
        else if (weather == 4)return "West, North West and North";
        else if (weather == 5)return "Northwest, North and Northeast";
        else if (weather == 6)return "North, Northeast and East";
        else if (weather == 7)return "Northeast, East and Southeast";
        return "East, South East and South";
    }

    /**
     * Names the direction for weather values 1 to 7, going clockwise from North in eighth-turns;
     * any other value returns Northwest.
     */
    public static String weatherDirection(int weather) {
        if (weather == 1)return "North";
        else if (weather == 2)return "Northeast";
        else if (weather == 3)return "East";
        else if (weather == 4)return "Southeast";
        else if (weather == 5)return "South";
        else if (weather == 6)return "Southwest";
        else if (weather == 7)return "West";
        return "Northwest";
    }

    /**
     * Returns the compass point opposite weatherDirection for the same value, for example East
     * there and West here for 3; any value other than 1 to 7 returns Southeast.
     */
    public static String weatherOriginDirection(int weather) {
        if (weather == 1)return "South";
        else if (weather == 2)return "Southwest";
        else if (weather == 3)return "West";
        else if (weather == 4)return "Northwest";
        else if (weather == 5)return "North";
        else if (weather == 6)return "Northeast";
        else if (weather == 7)return "East";
        return "Southeast";
    }
}
