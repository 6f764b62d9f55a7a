/*
 * Plans one AI empire's military moves for the current turn. advisor is the entry point: after a
 * turn and elimination guard it runs a fixed sequence of checks. Each check either adds objectives
 * to the AI's objective list, changes existing defend objectives, or queues Request entries (a
 * request type plus a priority) on the AI's request list for later handling. The checks read the
 * empire's remembered maps per level, the real world maps and the AI's influence maps to find
 * threats, raid and conquest targets, neutral nests, cave openings and allies to support. Most of
 * them first scan existing objectives or requests so the same target is not picked twice.
 * designCompanyTypes turns completed technologies into company designs and stores their ids on the
 * military advisor, and later checks in the same turn read those ids.
 */
package fate.of.nation.game.ai.advisors;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.InfluenceNode;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveArmyPatrol;
import fate.of.nation.game.ai.objective.ObjectiveArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveBlockade;
import fate.of.nation.game.ai.objective.ObjectiveBuildReserve;
import fate.of.nation.game.ai.objective.ObjectiveConquest;
import fate.of.nation.game.ai.objective.ObjectiveConquestMethods;
import fate.of.nation.game.ai.objective.ObjectiveDefend;
import fate.of.nation.game.ai.objective.ObjectiveDisbandArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveFleetNaval;
import fate.of.nation.game.ai.objective.ObjectiveFleetPatrol;
import fate.of.nation.game.ai.objective.ObjectiveLiftBlockade;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.objective.ObjectiveRaid;
import fate.of.nation.game.ai.objective.ObjectiveStandingArmy;
import fate.of.nation.game.ai.objective.ObjectiveStandingFleet;
import fate.of.nation.game.ai.objective.ObjectiveSupportAlly;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.ai.scout.Ocean;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticRelation;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.CreateCompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.military.SquadronMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so all state lives in the AI, World and Data passed in.
 * The call order inside advisor is the only sequencing these methods have.
 */
public class MilitaryMethods {

    /**
     * Order matters here. Company designs are made before the standing-army and reserve checks
     * that read the advisor's design ids. Threat detection runs before the war checks.
     * updateObjectiveDefend runs last, after every request of the turn has been queued.
     */
    public static void advisor(World world, Data data, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), "<br><b>Military advisor:</b>");

        // Don't run the military adviser during the first 5 turns
        if (world.getTurn() < 5) {
            // Returning here skips everything below, including defend-objective updates, so a turn
            // value of 4 does nothing and 5 runs the full advisor.
            LogWriter.outputAI(ai.getEmpire(), String.format("Advisor will not be activated until turn 5."));
            return;
        }

        // Return if the empire is eliminated
        if (!ai.getEmpire().isActive()) {
            // An inactive empire gets no new objectives or requests, and its existing defend
            // objectives are not updated either.
            LogWriter.outputAI(ai.getEmpire(), String.format("Empire is eliminated."));
            return;
        }

        // Create objectives for army reserve if needed
        // Check if there is need for a patrol army stationed on the landmass
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Creating new army objectives:</i>");
        // Runs whether or not the empire is at war, so every military settlement keeps a reserve
        // objective staged on it even in peace.
        createArmyObjectives(ai);

        // Create objectives for fleet management
        if (EmpireMethods.findTechnology(ai.getEmpire(), "SB01") && ai.getScout().getOceans().size() > 0 && ObjectiveMethods.getObjectiveFleetNaval(ai) == null && ObjectiveMethods.getObjectiveFleetPatrol(ai) == null) {
            LogWriter.outputAI(ai.getEmpire(), "<br><i>Creating new fleet management objectives:</i>");
            // Both fleet objectives are created together by createFleetObjectives, so the guard
            // above requires both to be absent. An empire without technology SB01 or with no known
            // oceans never gets them.
            createFleetObjectives(world, ai);
        }

        // Design new company types
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Designing new company types:</i>");
        designCompanyTypes(world, data, ai);

        // Check military wages
        double ratio1 = (double) ai.getFinancialAdvisor().getTotalMilitaryWages() / (double) ai.getFinancialAdvisor().getTaxIncome();
        // Target wages for the standing army are tax income times the personality factor, cast to
        // int. For example, an income of 1000 and a factor of 0.15 give 150.
        int wantedStandingArmy = (int) (ai.getPersonality().getValueStandingArmyWagesFactor() * ai.getFinancialAdvisor().getTaxIncome());
        // The fleet target is 30% of the army target, truncated: 150 gives 45.
        // isStandingFleetNeeded later splits it between patrol and naval fleets.
        int wantedStandingFleet = (int) (wantedStandingArmy * 0.30);

        // Are any settlements threated by enemy armies?
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if any settlement is threated by enemy armies:</i>");
        // Queues a type 8 request with priority 30 for each governed settlement whose nearby enemy
        // strength exceeds its local forces.
        isSettlementsThreated(ai, world, data);

        // Are there any patrol armies stationed on one of the landmasses?
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if empire need more patrol armies and fleets:</i>");
        // Either asks for more standing army (request 11) or, when over the wage limit, for
        // disbanding reserves (request 16).
        isStandingArmyNeeded(ai, wantedStandingArmy);

        // Are there any patrol fleets stationed in the seas?
        if (EmpireMethods.findTechnology(ai.getEmpire(), "SB01"))
            isStandingFleetNeeded(world, ai, wantedStandingFleet);
        else
            LogWriter.outputAI(ai.getEmpire(), "Empire has not researched any ship building technologies.<br>");

        // Are there any cave openings close to settlements that need to be protected?
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Are there any cave openings close to settlements that need to be protected:</i>");
        // Queues type 9 requests to guard portals near own settlements while wages are below the
        // maximum.
        isCaveGuardNeeded(world, ai);

        // findNeutralTarget below runs whether or not the empire is at war, so attacks on type 11
        // and 12 settlements near own settlements are requested in peace too.
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if the empire wants to start any military adventures:</i>");

        // ratio1 is used only in this log line. With zero tax income, the double division gives
        // infinity or NaN rather than throwing.
        LogWriter.outputAI(ai.getEmpire(), String.format("Tax income: %d - maxMilitaryWages: %d (%.2f), current total army: %d (%.2f)<br>",
                ai.getFinancialAdvisor().getTaxIncome(),
                ai.getFinancialAdvisor().getMaxMilitaryWages(), ai.getPersonality().getValueMaxMilitaryWagesFactor(),
                ai.getFinancialAdvisor().getTotalMilitaryWages(), ratio1));

        // Do any of the empire leaders want to start attacking enemy settlements
        // Search for any neutral nests
        findNeutralTarget(ai);

        // A non-vassal at war looks for conquest and raid targets, and an overlord also checks
        // vassal support. The else branch covers peace and vassals at war, where only the support
        // check runs.
        if (DiplomaticMethods.hasWar(world, ai.getEmpire()) && !DiplomaticMethods.isVassal(ai.getEmpire())) {
            // Does the empire need any more objectiveArmies?
            isObjectiveArmiesNeeded(world, data, ai);

            // Does the empire need more support armies?
            if (DiplomaticMethods.isOverlord(ai.getEmpire()))
                isSupportAllyArmiesNeeded(world, data, ai);

            // Does the empire need more objective fleets?
            if (EmpireMethods.findTechnology(ai.getEmpire(), "SB01"))
                isFleetObjectivesNeeded(world, ai);

        } else {
            // In this branch the support check runs for vassals, overlords and allied empires
            // alike; isSupportAllyArmiesNeeded itself decides whom to support.
            isSupportAllyArmiesNeeded(world, data, ai);
            LogWriter.outputAI(ai.getEmpire(), String.format("AI do not consider itself at war. No check for attacking enemy settlements has been done."));
        }

        // Does the empire need to upgrade obsolete armies?
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if the empire need to upgrade obsolete companies in the army reserve:</i>");
        // Only reserve armies standing on an own non-outpost settlement are sent for upgrade, so
        // reserves in the field are skipped this turn.
        upgradeArmyReserve(world, ai);

        // Update all defend objectives
        LogWriter.outputAI(ai.getEmpire(), "<br><i>Updating all defend objectives:</i>");
        // Runs last, so defend objectives are judged against influence maps as they are, after
        // threat requests for this turn have been queued.
        updateObjectiveDefend(world, ai, data);
    }

    /**
     * For every governor whose settlement has military capacity or is of type 3 or 4, adds an army
     * reserve objective staged on that settlement if none is staged there yet. It also adds an
     * army patrol objective when none exists and the governor's settlement is of type 4. Nothing
     * is ever removed here, so an existing reserve objective is kept even if the settlement loses
     * its qualification.
     */
    private static void createArmyObjectives(AI ai) {

        // Check if there is need for an army reserve in every military settlement
        boolean created = false;
        for (SettlementAI governor : ai.getGovernors()) {
            if (governor.isMilitaryCapacity() || governor.getSettlement().getTypeInt() == 4 || governor.getSettlement().getTypeInt() == 3) {
                Settlement settlement = governor.getSettlement();

                // Has the settlement an army reserve objective?
                ObjectiveArmyReserve objectiveArmyReserve = null;
                // A reserve matches when both its staging sector and its staging level equal the
                // settlement's. Only whether any match exists is used, not which one.
                for (Objective objective : ai.getObjectives())
                    if (objective instanceof ObjectiveArmyReserve && objective.getStagingSector().equals(settlement.getSector()) && objective.getStagingLevel() == settlement.getLevel())
                        objectiveArmyReserve = (ObjectiveArmyReserve) objective;

                // Add a new objective if there is no such objective for the settlement
                if (objectiveArmyReserve == null) {
                    // Uses a fresh id from ai.getNewObjectiveId and stages the reserve on the
                    // settlement's own sector and level.
                    ai.getObjectives().add(new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), settlement.getSector(), settlement.getLevel()));
                    LogWriter.outputAI(ai.getEmpire(), String.format("New army reserve created in %s %s (%d) located at sector %s level %d.",
                            settlement.getType(), settlement.getName(), settlement.getUniqueId(), settlement.getSector(), settlement.getLevel()));
                    // Set for any new reserve or patrol, so the "no army reserve objectives"
                    // message appears only when neither was added in the whole loop.
                    created = true;
                }
            }

            // Check if there is need for a patrol army stationed on the landmasses
            if (ObjectiveMethods.getObjectiveArmyPatrol(ai) == null && governor.getSettlement().getTypeInt() == 4) {
                LogWriter.outputAI(ai.getEmpire(), "Creating new army patrol objective.");
                // The patrol is staged on the sector and level of this type-4 settlement. The
                // check runs inside the governor loop, once per governor, and is not tied to the
                // military-capacity condition above.
                ai.getObjectives().add(new ObjectiveArmyPatrol(18, ai.getNewObjectiveId(), governor.getSettlement().getSector(), governor.getSettlement().getLevel()));
                created = true;
            }
        }

        // Printed only when no reserve or patrol objective was added during the loop.
        if (!created)
            LogWriter.outputAI(ai.getEmpire(), "No army reserve objectives where created.");
    }

    /**
     * Chooses one known ocean by size and the population of own settlements on it, and picks the
     * most populous governed settlement on that ocean as naval base. It then adds a fleet naval
     * objective and a fleet patrol objective, both staged at that ocean's sector and level. The
     * naval objective is created even when no base is found.
     */
    private static void createFleetObjectives(World world, AI ai) {

        SettlementAI navalBase = null;
        Ocean targetOcean = null;
        // Starts at 0, but the first ocean is always taken below, so this value never filters an
        // ocean by itself.
        int bestOceanPriority = 0;

        int oceanSize = 0;
        int oceanPopulation = 0;
        int targetOceanSize = 0;
        int targetOceanPopulation = 0;

        for (Ocean ocean : ai.getScout().getOceans()) {
            // Size is the count returned by ScoutAIMethods.oceanSize minus one. The call is given
            // both the real map and the empire's memory map for the ocean's level.
            oceanSize = ScoutAIMethods.oceanSize(ocean, world.getMaps().get(ocean.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(ocean.getLevel())).size() - 1;
            oceanPopulation = 0;
            // Sums the total population of each settlement listed on the ocean, looked up by
            // unique id through EmpireMethods.getSettlement.
            for (int settlementId : ocean.getSettlements()) {
                Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), settlementId);
                oceanPopulation = oceanPopulation + SettlementMethods.getTotalPopulation(settlement);
            }

            // The first ocean always becomes the target, so targetOcean is non-null whenever the
            // scout knows at least one ocean.
            if (targetOcean == null) {
                targetOcean = ocean;
                targetOceanSize = oceanSize;
                targetOceanPopulation = oceanPopulation;
                // Each ocean sector weighs 2000 population. A 10-sector ocean with 500 people
                // scores 20500 and beats a 9-sector ocean with 1999 people, which scores 19999.
                bestOceanPriority = oceanSize * 2000 + oceanPopulation;
            } else {
                int tempPriority = oceanSize * 2000 + oceanPopulation;
                // Strictly greater is required, so on equal scores the ocean listed earlier by the
                // scout is kept.
                if (tempPriority > bestOceanPriority) {
                    bestOceanPriority = tempPriority;
                    targetOcean = ocean;
                    targetOceanSize = oceanSize;
                    targetOceanPopulation = oceanPopulation;
                }
            }
        }

        // Only null when the scout lists no oceans; advisor already requires at least one before
        // calling.
        if (targetOcean != null) {
            // Find a naval base
            for (SettlementAI governor : ai.getGovernors())
                if (targetOcean.getSettlements().contains(governor.getSettlement().getUniqueId())) {
                    // Only settlements the AI governs can become a base, and only if the chosen
                    // ocean lists their unique id.
                    if (navalBase == null)
                        navalBase = governor;
                    else {
                        // The larger total population wins, and ties keep the governor found
                        // first.
                        if (SettlementMethods.getTotalPopulation(navalBase.getSettlement()) < SettlementMethods.getTotalPopulation(governor.getSettlement()))
                            navalBase = governor;
                    }
                }

            // Staged at the chosen ocean's own sector and level rather than at the naval base.
            ObjectiveFleetNaval objectiveFleetNaval = new ObjectiveFleetNaval(14, ai.getNewObjectiveId(), targetOcean.getSector(), targetOcean.getLevel());
            // When no governed settlement lies on the ocean, the objective is created without a
            // base, and the log below reports None.
            if (navalBase != null)
                objectiveFleetNaval.addNavalBase(navalBase);
            // Both objectives take consecutive ids from getNewObjectiveId and are added only after
            // both are built.
            ObjectiveFleetPatrol objectiveFleetPatrol = new ObjectiveFleetPatrol(13, ai.getNewObjectiveId(), targetOcean.getSector(), targetOcean.getLevel());
            ai.getObjectives().add(objectiveFleetNaval);
            ai.getObjectives().add(objectiveFleetPatrol);
            LogWriter.outputAI(ai.getEmpire(), String.format("New fleet management objectives created."));
            LogWriter.outputAI(ai.getEmpire(), String.format("Fleet naval objective most prioritized ocean set as sector: %s level: %d (size: %d, population: %d (priority value: %d))", targetOcean.getSector(),
                    targetOcean.getLevel(), targetOceanSize, targetOceanPopulation, bestOceanPriority));
            if (navalBase != null)
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet naval objective main naval base: %s (%d) at sector %s.",
                        navalBase.getSettlement().getName(), navalBase.getSettlement().getUniqueId(), navalBase.getSettlement().getSector()));
            else
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet naval objective main naval base: <b>None!</b>"));
        } else
            LogWriter.outputAI(ai.getEmpire(), "No fleet management objectives could be created.");
    }

    /**
     * Turns the completed technologies listed in the empire report's update into new company
     * designs. A first pass over that list sets capability flags. Each design block then checks
     * its flag and picks abilities with EmpireMethods.findTechnology against all known
     * technologies. So a design is only made when a qualifying technology appears in the list, but
     * it includes every matching technology known by then. Each design is stored in the empire's
     * memory, its id is written to the advisor slot for its role, and all new designs are logged
     * at the end.
     */
    private static void designCompanyTypes(World world, Data data, AI ai) {
        List<CompanyData> newCompanies = new ArrayList<>();
        // An empty list skips design entirely and only logs that no technologies were completed.
        List<String> completedTechnologies = ai.getEmpire().getReport().getEmpireUpdate().getCompletedTechs();
        if (completedTechnologies.size() > 0) {
            // Race decides extra abilities, the design names taken from AdvisorData, the terrain
            // technology and which race value is passed to CreateCompanyData.
            int race = ai.getEmpire().getRace().race;
            // Each flag becomes true when at least one listed technology matches, by prefix or by
            // exact code; nothing resets it within this call.
            boolean hasMobility = false;
            boolean canFly = false;
            boolean canFight = false;
            boolean hasPikes = false;
            boolean hasTerrain = false;
            boolean hasArcher = false;
            boolean canCreateDefendUndead = false;
            boolean canCreateAttackUndead = false;
            for (String technology : completedTechnologies) {
                // A code starting with MD sets several flags at once: mobility, pikes, fighting
                // and both undead flags.
                if (technology.startsWith("RI") || technology.startsWith("MD"))
                    hasMobility = true;
                // Flying scouts only need one of these codes to be in the listed technologies; the
                // flying combat company below checks them against all known technologies instead.
                if (technology.equals("WY02") || technology.equals("GE02") || technology.equals("PH02") || technology.equals("BN02")
                        || technology.equals("BM02") || technology.equals("WI01"))
                    canFly = true;
                if (technology.startsWith("SP") || technology.startsWith("MD") || technology.equals("BT01") ||
                        technology.equals("SA01") || technology.equals("AM04") || technology.equals("ST01") || technology.equals("RW01"))
                    hasPikes = true;
                if (technology.startsWith("WE") || technology.startsWith("MD") || technology.equals("BT01") ||
                        technology.equals("SA01") || technology.equals("SW01") || technology.equals("AM04") || technology.equals("OW01") || technology.equals("ST01") || technology.equals("RW01"))
                    canFight = true;
                if (technology.startsWith("AR") || technology.equals("SA01") || technology.equals("MM01") || technology.equals("RW01"))
                    hasArcher = true;
                if (technology.startsWith("CD") || technology.startsWith("MD"))
                    canCreateDefendUndead = true;
                if (technology.startsWith("SC") || technology.startsWith("MD"))
                    canCreateAttackUndead = true;
                // The terrain technology depends on race: FA02 for races 4 to 7, HU02 for race 3
                // and AH02 for race 2. Other races never set hasTerrain.
                if (technology.equals("FA02") && (race == 6 || race == 7 || race == 4 || race == 5))
                    hasTerrain = true;
                else if (technology.equals("HU02") && race == 3)
                    hasTerrain = true;
                else if (technology.equals("AH02") && race == 2)
                    hasTerrain = true;
            }

            // Create scout
            if (EmpireMethods.findTechnology(ai.getEmpire(), "RI01")) {
                // Needs technology RI01 known and a mobility code in the list. Race 7 never gets a
                // mounted scout.
                if (hasMobility && race != 7) {
                    List<String> abilities = new ArrayList<>();
                    abilities.add("Scout");
                    abilities.add("Cavalry");
                    if (EmpireMethods.findTechnology(ai.getEmpire(), "RI02"))
                        abilities.add("Saddle");
                    if (EmpireMethods.findTechnology(ai.getEmpire(), "RW02"))
                        abilities.add("Windrunner");
                    if (race == 7)
                        abilities.add("Fearless");
                    if (race == 5)
                        abilities.add("Goblin warriors");
                    // Every name ends with the current turn, so designs made in different turns
                    // get different names. Races with a name table in AdvisorData replace the
                    // default prefix.
                    String name = "Mounted Scout " + world.getTurn();
                    if (race == 2)
                        name = AdvisorData.companyDesignDwarf[0] + " " + world.getTurn();
                    else if (race == 3)
                        name = AdvisorData.companyDesignElf[0] + " " + world.getTurn();
                    else if (race == 5)
                        name = AdvisorData.companyDesignGreenskin[0] + " " + world.getTurn();
                    else if (race == 7)
                        name = AdvisorData.companyDesignKrant[0] + " " + world.getTurn();
                    // In this and every later block except the unliving ones, race 4 is passed to
                    // CreateCompanyData as race 5, and every other race passes its own value.
                    CompanyData companyData;
                    if (race == 4)
                        companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Cavalry", "Medium", "High", "None", "Poor", "Close combat", abilities, "A mounted scout.");
                    else
                        companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Cavalry", "Medium", "High", "None", "Poor", "Close combat", abilities, "A mounted scout.");
                    // Overwrites any earlier id, so the advisor always points to the newest scout
                    // design.
                    ai.getMilitaryAdvisor().setScoutId(companyData.id);
                    // The design is added to the empire's memory before logging, so it is
                    // available as soon as this method returns.
                    ai.getEmpire().getMemory().getCompanyData().add(companyData);
                    newCompanies.add(companyData);
                }
            }

            // Create flying scout
            if (canFly) {
                // Only needs one flying code in the listed technologies; no riding or fighting
                // technology is required.
                List<String> abilities = new ArrayList<>();
                abilities.add("Scout");
                abilities.add("Flying");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW02"))
                    abilities.add("Windrunner");
                if (race == 7)
                    abilities.add("Fearless");
                if (race == 5)
                    abilities.add("Goblin warriors");
                String name = "Flying Scout " + world.getTurn();
                if (race == 3)
                    name = AdvisorData.companyDesignElf[0] + " " + world.getTurn();
                else if (race == 5)
                    name = AdvisorData.companyDesignGreenskin[0] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[0] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Flying", "Medium", "High", "None", "Poor", "Close combat", abilities, "A flying scout.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Flying", "Medium", "High", "None", "Poor", "Close combat", abilities, "A flying scout.");
                // Kept in a slot of its own, separate from the mounted scout id, so both scout
                // kinds can exist at once.
                ai.getMilitaryAdvisor().setScoutFlyingId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create melee offensive
            if (canFight) {
                // The offensive melee design needs any fighting technology in the list. Its
                // abilities also include Sapper and Heavy armour when those technologies are
                // known.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                // Fearless and Discipline exclude each other: race 7 or MD03 gives Fearless, and
                // otherwise MD01 gives Discipline. The same rule recurs in most later blocks.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (race == 3)
                    abilities.add("Pathfinder");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01"))
                    abilities.add("Deer rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01"))
                    abilities.add("Windrunner");
                if (race == 2)
                    abilities.add("Cave runner");
                // Ogre takes precedence over Beast handler through the else branch.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "OW01"))
                    abilities.add("Ogre");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "BT01"))
                    abilities.add("Beast handler");
                // Spider rider is added with ST01 unless Ogre was added just above.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "ST01") && !abilities.contains("Ogre"))
                    abilities.add("Spider rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SW01"))
                    abilities.add("Sapper");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04"))
                    abilities.add("Heavy armour");
                String name = "Melee Attack " + world.getTurn();
                if (race == 2)
                    name = AdvisorData.companyDesignDwarf[1] + " " + world.getTurn();
                else if (race == 3)
                    name = AdvisorData.companyDesignElf[1] + " " + world.getTurn();
                else if (race == 6)
                    name = AdvisorData.companyDesignHuman[1] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[1] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Footmen", "High", "Medium", "None", "High", "Close combat", abilities, "An offensive melee company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "High", "Medium", "None", "High", "Close combat", abilities, "An offensive melee company.");
                // Written before the skirmisher and later blocks run, so each role keeps its own
                // id.
                ai.getMilitaryAdvisor().setMelee_AttackId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create melee skirmisher
            if (canFight) {
                // Same trigger as the offensive design but with Skirmisher, and without Ogre,
                // Sapper or Heavy armour. Beast handler and Spider rider can both be added here.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                abilities.add("Skirmisher");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (race == 3)
                    abilities.add("Pathfinder");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01"))
                    abilities.add("Deer rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01"))
                    abilities.add("Windrunner");
                if (race == 2)
                    abilities.add("Cave runner");
                // Unlike the offensive design, Beast handler here does not depend on the absence
                // of Ogre.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "BT01"))
                    abilities.add("Beast handler");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "ST01"))
                    abilities.add("Spider rider");
                String name = "Melee Skirmish " + world.getTurn();
                if (race == 2)
                    name = AdvisorData.companyDesignDwarf[2] + " " + world.getTurn();
                else if (race == 3)
                    name = AdvisorData.companyDesignElf[2] + " " + world.getTurn();
                else if (race == 6)
                    name = AdvisorData.companyDesignHuman[2] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[2] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Footmen", "High", "High", "None", "Poor", "Close combat", abilities, "An offensive skirmish company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "High", "High", "None", "Poor", "Close combat", abilities, "An offensive skirmish company.");
                // Stored as the skirmish id, separate from the offensive melee id set above.
                ai.getMilitaryAdvisor().setMelee_SkirmishId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create melee defensive
            if (hasPikes) {
                // The defensive design needs any pike code in the list, which includes several
                // exact codes shared with the fighting flag.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                // Pike needs SP01 and is withheld from race 2 even when it is known.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SP01") && race != 2)
                    abilities.add("Pike");
                if (race == 3)
                    abilities.add("Pathfinder");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01"))
                    abilities.add("Deer rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01"))
                    abilities.add("Windrunner");
                if (race == 2)
                    abilities.add("Cave runner");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "BT01"))
                    abilities.add("Beast handler");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "ST01") && !abilities.contains("Ogre"))
                    abilities.add("Spider rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04"))
                    abilities.add("Heavy armour");
                // This is the only block besides cavalry that uses AdvisorData names for races 4
                // and 5.
                String name = "Melee Defend " + world.getTurn();
                if (race == 2)
                    name = AdvisorData.companyDesignDwarf[3] + " " + world.getTurn();
                else if (race == 3)
                    name = AdvisorData.companyDesignElf[3] + " " + world.getTurn();
                else if (race == 4)
                    name = AdvisorData.companyDesignEnde[3] + " " + world.getTurn();
                else if (race == 5)
                    name = AdvisorData.companyDesignGreenskin[3] + " " + world.getTurn();
                else if (race == 6)
                    name = AdvisorData.companyDesignHuman[3] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[3] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A defensive melee company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A defensive melee company.");
                // Stored as the defend id, separate from the garrison id set by the next block.
                ai.getMilitaryAdvisor().setMelee_DefendId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create melee garrison
            if (hasPikes || hasTerrain) {
                // Made when pikes or the race's terrain technology appear in the list.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                // At most one terrain ability is added, chosen by the race/technology pairs that
                // also set hasTerrain above.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "FA02") && (race == 6 || race == 7 || race == 4 || race == 5))
                    abilities.add("Open");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "HU02") && race == 3)
                    abilities.add("Forested");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "AH02") && race == 2)
                    abilities.add("Hills");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04"))
                    abilities.add("Heavy armour");
                if (race == 3)
                    abilities.add("Pathfinder");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01"))
                    abilities.add("Deer rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01"))
                    abilities.add("Windrunner");
                if (race == 2)
                    abilities.add("Cave runner");
                String name = "Melee Garrison " + world.getTurn();
                if (race == 2)
                    name = AdvisorData.companyDesignDwarf[4] + " " + world.getTurn();
                else if (race == 3)
                    name = AdvisorData.companyDesignElf[4] + " " + world.getTurn();
                else if (race == 6)
                    name = AdvisorData.companyDesignHuman[4] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[4] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A garrison company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A garrison company.");
                // Overwrites any earlier garrison design id with this turn's design.
                ai.getMilitaryAdvisor().setMelee_GarrisonId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create archer
            if (EmpireMethods.findTechnology(ai.getEmpire(), "AR01") && hasArcher) {
                // Needs AR01 known and at least one archer code in the list; SA01, MM01 or RW01
                // set the flag but still require AR01.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                abilities.add("Archer");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (race == 3)
                    abilities.add("Pathfinder");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01"))
                    abilities.add("Deer rider");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01"))
                    abilities.add("Windrunner");
                if (race == 2)
                    abilities.add("Cave runner");
                if (race == 5)
                    abilities.add("Goblin warriors");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MM01"))
                    abilities.add("Moranth munitions");
                // Only races 2, 5 and 7 replace the default Archer name.
                String name = "Archer " + world.getTurn();
                if (race == 2)
                    name = AdvisorData.companyDesignDwarf[5] + " " + world.getTurn();
                else if (race == 5)
                    name = AdvisorData.companyDesignGreenskin[5] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[5] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Footmen", "Poor", "Medium", "High", "Medium", "Ranged combat", abilities, "An archer company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "Poor", "Medium", "High", "Medium", "Ranged combat", abilities, "An archer company.");
                // Stored as the archer id, overwriting any earlier archer design.
                ai.getMilitaryAdvisor().setArchersId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create cavalry
            if (EmpireMethods.findTechnology(ai.getEmpire(), "RI01") && hasMobility) {
                // Same RI01 and mobility condition as the mounted scout, but with no race 7
                // exclusion.
                List<String> abilities = new ArrayList<>();
                abilities.add("Cavalry");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RI02"))
                    abilities.add("Saddle");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RI03"))
                    abilities.add("Charge");
                // With MD01, cavalry gets both Tactics and, unless Fearless applies, Discipline.
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Tactics");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW02"))
                    abilities.add("Windrunner");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "ET01"))
                    abilities.add("Elephant");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04"))
                    abilities.add("Heavy armour");
                String name = "Cavalry " + world.getTurn();
                if (race == 3)
                    name = AdvisorData.companyDesignElf[6] + " " + world.getTurn();
                else if (race == 4)
                    name = AdvisorData.companyDesignEnde[6] + " " + world.getTurn();
                else if (race == 5)
                    name = AdvisorData.companyDesignGreenskin[6] + " " + world.getTurn();
                else if (race == 6)
                    name = AdvisorData.companyDesignHuman[6] + " " + world.getTurn();
                else if (race == 7)
                    name = AdvisorData.companyDesignKrant[6] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Cavalry", "High", "Medium", "None", "High", "Close combat", abilities, "A cavalry company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Cavalry", "High", "Medium", "None", "High", "Close combat", abilities, "A cavalry company.");
                // Stored as the cavalry id that isStandingArmyNeeded later tests against -1.
                ai.getMilitaryAdvisor().setCavalryId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create flying
            if (canFight && (EmpireMethods.findTechnology(ai.getEmpire(), "WI01") || EmpireMethods.findTechnology(ai.getEmpire(), "BM02") || EmpireMethods.findTechnology(ai.getEmpire(), "BN02") ||
                    EmpireMethods.findTechnology(ai.getEmpire(), "PH02") || EmpireMethods.findTechnology(ai.getEmpire(), "GE02") || EmpireMethods.findTechnology(ai.getEmpire(), "WY02"))) {
                // Needs a fighting code in the list plus any flying technology known at all, not
                // necessarily one completed now.
                List<String> abilities = new ArrayList<>();
                abilities.add("Flying");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Tactics");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "RW03"))
                    abilities.add("Windrunner");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7)
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04"))
                    abilities.add("Heavy armour");
                String name = "Flying " + world.getTurn();
                if (race == 7)
                    name = AdvisorData.companyDesignKrant[7] + " " + world.getTurn();
                CompanyData companyData;
                if (race == 4)
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), 5, name, "Flying", "High", "Medium", "None", "High", "Close combat", abilities, "A flying company.");
                else
                    companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Flying", "High", "Medium", "None", "High", "Close combat", abilities, "A flying company.");
                ai.getMilitaryAdvisor().setFlyingId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Create unliving
            if (canCreateAttackUndead && race == 4) {
                // The attack unliving design is only for race 4 and is built with race 4 itself,
                // without the substitution used elsewhere. No race 7 Fearless rule applies.
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                abilities.add("Unliving");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03"))
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                // Uses entry 9 of the race 4 name table; the defend design below uses entry 8.
                String name = AdvisorData.companyDesignEnde[9] + " " + world.getTurn();
                CompanyData companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "High", "Medium", "None", "High", "Close combat", abilities, "Ende unliving with good offensive combat values.");
                // The attack design goes to the second unliving slot. isObjectiveArmiesNeeded only
                // tests the first slot, which the defend design below fills.
                ai.getMilitaryAdvisor().setUnlivingId2(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }
            // The defend unliving design is triggered by any code starting with CD or MD.
            if (canCreateDefendUndead && race == 4) {
                List<String> abilities = new ArrayList<>();
                abilities.add("Footmen");
                abilities.add("Unliving");
                if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03"))
                    abilities.add("Fearless");
                else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01"))
                    abilities.add("Discipline");
                String name = AdvisorData.companyDesignEnde[8] + " " + world.getTurn();
                CompanyData companyData = CreateCompanyData.createCompanyData(world, ai.getEmpire(), race, name, "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "Ende unliving with good defensive combat values.");
                // Fills the unliving id that, next to the melee attack id, lets
                // isObjectiveArmiesNeeded ask for a larger reserve.
                ai.getMilitaryAdvisor().setUnlivingId(companyData.id);
                ai.getEmpire().getMemory().getCompanyData().add(companyData);
                newCompanies.add(companyData);
            }

            // Show description about all new company types
            for (CompanyData companyData : newCompanies) {
                // Joins abilities with ", " and no separator before the first, for example
                // "Footmen, Pike, Pathfinder".
                String abilityStr = "";
                for (String ability : companyData.abilities) {
                    if (abilityStr.length() == 0)
                        abilityStr += ability;
                    else
                        abilityStr += ", " + ability;
                }
                // Strength is computed twice with AIMethods.calculateCompanyDataStrength, the true
                // call labelled offensive and the false call defensive.
                LogWriter.outputAI(ai.getEmpire(), String.format("<br>New company type created:<br><br>Name: %s (id: %d, turn: %d, strength value - offensive: %.2f, defensive: %.2f)"
                                + "<br>Basic combat values: o=%d/d=%d/r=%d/a=%d<br>Movement: reg=%d/max=%d<br>Hit points: %d/Soldiers: %d<br>Attacks: %d"
                                + "<br>Initiative: %d<br>Sight: %d<br>Zone: %d<br>Wages: %d gold<br>Build time: %d/Build cost: %d<br>Abilities: %s<br>Description: %s",
                        companyData.type, companyData.id, companyData.creationTurn,
                        AIMethods.calculateCompanyDataStrength(companyData, data, true), AIMethods.calculateCompanyDataStrength(companyData, data, false),
                        companyData.offensive, companyData.defensive, companyData.ranged, companyData.armour,
                        companyData.moveReg, companyData.maxMove,
                        companyData.hitPoints, companyData.strength, companyData.attacks,
                        companyData.initiative, companyData.sight, companyData.zone,
                        companyData.wages, companyData.buildTime, companyData.buildCost,
                        abilityStr, companyData.description));
            }

            // Technologies can be listed without matching any block, for example a code that sets
            // no flag, which leaves this list empty.
            if (newCompanies.isEmpty())
                LogWriter.outputAI(ai.getEmpire(), "Only non-military technologies has been completed.");

        } else
            LogWriter.outputAI(ai.getEmpire(), "No technologies has been completed.");
    }

    /**
     * Chooses one squadron design from Data for the empire. abilityType 3 returns the design with
     * the largest cargo. 2 returns the strongest non-transport design with Boarding, falling back
     * to the strongest non-transport design when none has it. Any other value returns the
     * strongest non-transport design. Strength comes from AIMethods.calculateSquadronDataStrength,
     * and null is returned when no design qualifies for the chosen role.
     */
    public static SquadronData findBestSquadronDesign(Data data, AI ai, int abilityType) {
        SquadronData bestTransport = null;
        SquadronData bestAssault = null;
        SquadronData bestLastModel = null;

        for (SquadronData squadronData : data.getSquadronData().values()) {
            // A design is usable only when its race is 0 or the empire's race, and every
            // technology it lists is known.
            boolean hasNeededTech = squadronData.race == 0 || squadronData.race == ai.getEmpire().getRace().race;
            if (squadronData.race == 0 || squadronData.race == ai.getEmpire().getRace().race) {
                for (String technology : squadronData.technologies) {
                    if (!EmpireMethods.findTechnology(ai.getEmpire(), technology))
                        hasNeededTech = false;
                }
            }

            // All three candidates are tracked in one pass, so one design can be best in several
            // roles at once.
            if (hasNeededTech) {
                // && binds tighter than ||. The first non-transport design is taken, and a later
                // one replaces it only when strictly stronger, so ties keep the earlier one.
                if (bestLastModel == null && !squadronData.abilities.contains("Transport") ||
                        !squadronData.abilities.contains("Transport") &&
                                AIMethods.calculateSquadronDataStrength(squadronData) > AIMethods.calculateSquadronDataStrength(bestLastModel))
                    bestLastModel = squadronData;
                // Same rule restricted to designs with Boarding; a Transport design is never
                // chosen as assault even if it has Boarding.
                if (bestAssault == null && !squadronData.abilities.contains("Transport") && squadronData.abilities.contains("Boarding") ||
                        !squadronData.abilities.contains("Transport") && squadronData.abilities.contains("Boarding") &&
                                AIMethods.calculateSquadronDataStrength(squadronData) > AIMethods.calculateSquadronDataStrength(bestAssault))
                    bestAssault = squadronData;
                // Cargo above zero is required. For example, cargo 4 then 6 then 6 keeps the first
                // design with 6.
                if (bestTransport == null && squadronData.cargo > 0 || squadronData.cargo > 0 && squadronData.cargo > bestTransport.cargo)
                    bestTransport = squadronData;
            }
        }

        // A transport request returns bestTransport even when it is null, with no fallback to
        // another design.
        if (abilityType == 3)
            return bestTransport;
        else if (abilityType == 2 && bestAssault != null)
            return bestAssault;
        else
            return bestLastModel;
    }

    /**
     * Collects all candidate targets with no strength check, because the conquest objective
     * argument is null, and minus the excluded sectors. It then lets selectConquestTarget pick the
     * one reachable from origin with the best hatred and distance ranking.
     */
    private static MemoryLevelSector findConquestTarget(World world, Data data, final AI ai, Sector origin, int originLevel, int portalLevel, List<MemoryLevelSector> excludeTargets) {
        Map<Integer, List<MemoryLevelSector>> potentialTargets = findPotentialConquestTarget(world, data, ai, excludeTargets, null);
        return selectConquestTarget(world, data, ai, origin, originLevel, potentialTargets);
    }

    /**
     * For each own settlement, scans a 15 by 15 square of the remembered map on its level, seven
     * sectors each way. For each remembered type 11 or 12 settlement with no conquest objective on
     * that exact sector, it queues a type 12 request with priority 30 and this settlement as
     * sender. Pending requests are not checked, so a target near two own settlements gets two
     * requests.
     */
    private static boolean findNeutralTarget(AI ai) {
        boolean foundTarget = false;
        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            // The memory map of the settlement's own level is used, so targets on other levels are
            // never found here.
            Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(settlement.getLevel());
            Sector origin = settlement.getSector();

            // Bounds are inclusive, so x runs from origin minus 7 to origin plus 7, 15 columns in
            // all.
            for (int col = origin.getX() - 7; col <= origin.getX() + 7; col++)
                for (int row = origin.getY() - 7; row <= origin.getY() + 7; row++) {
                    // Sectors the empire has never seen have no memory entry and are skipped.
                    MemoryLocation memoryLocation = memoryMap.get(new Sector(col, row));
                    if (memoryLocation != null && memoryLocation.hasSettlement() &&
                            (memoryLocation.getSettlement().getTypeInt() == 12 || memoryLocation.getSettlement().getTypeInt() == 11) &&
                            !hasObjectiveConquestInRange(ai, new Sector(col, row), settlement.getLevel(), 0)) {
                        // Each matching sector gets its own request, so two nests in range of one
                        // settlement give two requests.
                        Request request = new Request(12, 30);
                        request.setTargetSector(new Sector(col, row));
                        request.setTargetLevel(settlement.getLevel());
                        request.setSenderId(settlement.getUniqueId());
                        ai.getRequests().add(request);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent from settlement %s (unique id: %d) for attacking neutral nest at sector %s level %d.",
                                request.getPriority(), settlement.getName(), settlement.getUniqueId(), request.getTargetSector(), request.getTargetLevel()));
                        // Only feeds the return value; the scan continues over the remaining
                        // squares and settlements.
                        foundTarget = true;
                    }
                }
        }
        // True when at least one request was queued.
        return foundTarget;
    }

    /**
     * Returns the nearest remembered type 11 or 12 settlement within a square of half-width range
     * around the army, on the army's level, or null when there is none.
     */
    public static MemoryLevelSector findNeutralTarget(AI ai, Army army, int range) {
        // Only the army's current level is searched.
        Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel());
        Sector origin = army.getSector();

        Sector closestTarget = null;
        // A range of 0 checks just the army's own sector, and a range of 3 checks 49 sectors.
        for (int col = origin.getX() - range; col <= origin.getX() + range; col++)
            for (int row = origin.getY() - range; row <= origin.getY() + range; row++) {

                // Unseen sectors have no memory entry and are skipped.
                MemoryLocation memoryLocation = memoryMap.get(new Sector(col, row));
                if (memoryLocation != null && memoryLocation.hasSettlement() &&
                        (memoryLocation.getSettlement().getTypeInt() == 12 || memoryLocation.getSettlement().getTypeInt() == 11)) {

                    // The first match is kept until a strictly shorter MapMethods.calculateRange
                    // is found, so ties go to the earlier column and then row.
                    if (closestTarget == null)
                        closestTarget = new Sector(col, row);
                    else if (MapMethods.calculateRange(origin, new Sector(col, row)) < MapMethods.calculateRange(origin, closestTarget))
                        closestTarget = new Sector(col, row);
                }
            }
        // The result carries the army's level with the sector.
        if (closestTarget != null)
            return new MemoryLevelSector(army.getLevel(), closestTarget);
        else
            return null;
    }

    /**
     * Builds raid candidates from remembered settlements. A settlement qualifies when its empire
     * has no type 2 or 3 treaty and no access with us, and the relation is absent or of treaty
     * type 1. Its type must be 0 to 4 and its sector must not be in ignoreTargets. The real map
     * must show another empire's settlement there, with farmland somewhere in its sight square.
     * Candidates are stored under portalLevel, and only those stored under originLevel are then
     * ranked.
     */
    public static Sector findRaidTarget(World world, AI ai, Sector origin, int originLevel, int portalLevel, List<Sector> ignoreTargets) {
        // Keyed by level. The ranking below reads only the entry for originLevel, so it finds
        // candidates only when originLevel equals portalLevel.
        Map<Integer, List<Sector>> potentialTargets = new HashMap<>();

        // Create a list over all surface known enemy settlements not protected by any treaty
        if (portalLevel == -1 || portalLevel == 0) {
            // Walks every remembered sector of level 0; sectors without a remembered settlement
            // fail the first test.
            for (Map.Entry<Sector, MemoryLocation> entry : ai.getEmpire().getMemory().getMemoryMaps().get(0).entrySet())
                // Has settlement?
                if (entry.getValue().hasSettlement() &&
                        !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 3) &&
                        !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 2) &&
                        !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {

                    // Only consider empires without any relation or with treaty type 1
                    MemorySettlement memorySettlement = entry.getValue().getSettlement();
                    // A missing relation counts as a valid target, like treaty type 1.
                    DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), memorySettlement.getEmpireId());
                    // Starts true or false from the relation; each later check can only turn it
                    // false.
                    boolean foundTarget = diplomaticRelation == null || diplomaticRelation.getTreatyType() == 1;

                    // Only consider settlement types 0 to 4
                    if (memorySettlement.getTypeInt() != 0 && memorySettlement.getTypeInt() != 1 && memorySettlement.getTypeInt() != 2 &&
                            memorySettlement.getTypeInt() != 3 && memorySettlement.getTypeInt() != 4)
                        foundTarget = false;

                    // Ignore sectors that should be ignored
                    if (ignoreTargets.contains(entry.getKey()))
                        foundTarget = false;

                    // Ignore enemy settlements without any farmland nearby
                    if (foundTarget) {
                        // The real map of portalLevel is used from here on, so a remembered
                        // settlement that is gone or changed owner is dropped.
                        Sector sector = entry.getKey();
                        Map<Sector, Location> map = world.getMaps().get(portalLevel);

                        // A settlement now owned by this empire is dropped even if memory still
                        // shows an enemy.
                        if (map.get(sector).getSettlement() != null && map.get(sector).getSettlement().getEmpireId() != ai.getEmpire().getId()) {
                            // Is there any farmland close by?
                            int sight = SettlementData.sight[map.get(sector).getSettlement().getTypeInt()];
                            // The search covers a square of half-width equal to the sight of that
                            // settlement type, excluding the settlement's own sector. For example,
                            // sight 2 checks the 24 surrounding sectors.
                            boolean foundFarm = false;
                            // Bounds are inclusive; sectors off the map return null from the map
                            // and are skipped below.
                            for (int col = sector.getX() - sight; col <= sector.getX() + sight; col++)
                                for (int row = sector.getY() - sight; row <= sector.getY() + sight; row++)
                                    if (!sector.equals(new Sector(col, row))) {
                                        Location location = map.get(new Sector(col, row));

                                        // One sector with a farm level above 0 is enough to keep
                                        // the target.
                                        if (location != null && location.getFarmLevel() > 0)
                                            foundFarm = true;
                                    }
                            if (!foundFarm)
                                foundTarget = false;

                        } else
                            foundTarget = false;
                    }

                    // Appends to the list for portalLevel, creating it on first use.
                    if (foundTarget) {
                        if (!potentialTargets.containsKey(portalLevel)) {
                            List<Sector> sectors = new ArrayList<>();
                            sectors.add(entry.getKey());
                            potentialTargets.put(portalLevel, sectors);
                        } else
                            potentialTargets.get(portalLevel).add(entry.getKey());
                    }
                }
        }

        // Create a list over all cave based known enemy settlements not protected by any treaty
        if (portalLevel == -1 || portalLevel == 1) {
            // Same filters applied to level 1. The extra parentheses in the type test below leave
            // its meaning unchanged.
            for (Map.Entry<Sector, MemoryLocation> entry : ai.getEmpire().getMemory().getMemoryMaps().get(1).entrySet())
                // Has settlement?
                if (entry.getValue().hasSettlement() &&
                        !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 3) &&
                        !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 2) &&
                        !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {

                    // Only consider empires without any relation or with treaty type 1
                    MemorySettlement memorySettlement = entry.getValue().getSettlement();
                    DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), memorySettlement.getEmpireId());
                    // As on level 0, a missing relation or treaty type 1 is required.
                    boolean foundTarget = diplomaticRelation == null || diplomaticRelation.getTreatyType() == 1;

                    // Only consider settlement types 0 to 4
                    if (memorySettlement.getTypeInt() != 0 && memorySettlement.getTypeInt() != 1 && memorySettlement.getTypeInt() != 2 &&
                            (memorySettlement.getTypeInt() != 3 && memorySettlement.getTypeInt() != 4))
                        foundTarget = false;

                    // Ignore sectors that should be ignored
                    if (ignoreTargets.contains(entry.getKey()))
                        foundTarget = false;

                    // Ignore enemy settlements without any farmland nearby
                    if (foundTarget) {
                        Sector sector = entry.getKey();
                        Map<Sector, Location> map = world.getMaps().get(portalLevel);

                        if (map.get(sector).getSettlement() != null && map.get(sector).getSettlement().getEmpireId() != ai.getEmpire().getId()) {
                            // Is there any farmland close by?
                            int sight = SettlementData.sight[map.get(sector).getSettlement().getTypeInt()];
                            boolean foundFarm = false;
                            for (int col = sector.getX() - sight; col <= sector.getX() + sight; col++)
                                for (int row = sector.getY() - sight; row <= sector.getY() + sight; row++)
                                    if (!sector.equals(new Sector(col, row))) {
                                        Location location = map.get(new Sector(col, row));

                                        if (location != null && location.getFarmLevel() > 0)
                                            foundFarm = true;
                                    }
                            if (!foundFarm)
                                foundTarget = false;

                        } else
                            foundTarget = false;
                    }

                    if (foundTarget) {
                        if (!potentialTargets.containsKey(portalLevel)) {
                            List<Sector> sectors = new ArrayList<>();
                            sectors.add(entry.getKey());
                            potentialTargets.put(portalLevel, sectors);
                        } else
                            potentialTargets.get(portalLevel).add(entry.getKey());
                    }
                }
        }

        // Find the most suitable sector
        List<Sector> targets = potentialTargets.get(originLevel);
        // Stays null when no candidate passes, and that null is returned.
        Sector selectedRaidTarget = null;

        // No list exists for originLevel when no candidate was stored under that key.
        if (targets != null) {
            for (Sector possibleTarget : targets) {
                // Each candidate is read again from the real map of originLevel.
                Location location = world.getMaps().get(originLevel).get(possibleTarget);

                // Outposts and sectors that no longer hold a settlement are never raided.
                if (location != null && location.hasSettlement() && !SettlementMethods.isOutpost(location.getSettlement())) {
                    // The first valid candidate is taken outright; later ones must beat it under
                    // the rules below.
                    if (selectedRaidTarget != null) {
                        Location selectedTarget = world.getMaps().get(originLevel).get(selectedRaidTarget);

                        // The type's priority modifier is subtracted from the range, so a higher
                        // modifier makes a target look nearer. Range 8 with modifier 3 scores 5
                        // and beats range 6 with modifier 0, which scores 6.
                        int priorityModifier1 = SettlementData.priorityModifier[selectedTarget.getSettlement().getTypeInt()];
                        int priorityModifier2 = SettlementData.priorityModifier[location.getSettlement().getTypeInt()];
                        // Hated targets are preferred over all others
                        if (!DiplomaticMethods.isHated(world, ai.getEmpire(), selectedTarget.getSettlement().getEmpireId())
                                && DiplomaticMethods.isHated(world, ai.getEmpire(), location.getSettlement().getEmpireId()))
                            selectedRaidTarget = possibleTarget;
                        // Otherwise pick the closest target among targets that are equally hated
                        else if (!DiplomaticMethods.isHated(world, ai.getEmpire(), selectedTarget.getSettlement().getEmpireId()) &&
                                !DiplomaticMethods.isHated(world, ai.getEmpire(), location.getSettlement().getEmpireId())) {
                            // Only a strictly lower adjusted range replaces the selection, so
                            // equal scores keep the earlier target.
                            if (MapMethods.calculateRange(origin, possibleTarget) - priorityModifier2 < MapMethods.calculateRange(origin, selectedRaidTarget) - priorityModifier1)
                                selectedRaidTarget = possibleTarget;
                        } else if (DiplomaticMethods.isHated(world, ai.getEmpire(), selectedTarget.getSettlement().getEmpireId()) &&
                                DiplomaticMethods.isHated(world, ai.getEmpire(), location.getSettlement().getEmpireId())) {
                            // Between two hated targets the same distance rule applies. A selected
                            // hated target is never replaced by one that is not hated.
                            if (MapMethods.calculateRange(origin, possibleTarget) - priorityModifier2 < MapMethods.calculateRange(origin, selectedRaidTarget) - priorityModifier1)
                                selectedRaidTarget = possibleTarget;
                        }
                    } else
                        selectedRaidTarget = possibleTarget;
                }
            }
        }

        // Null when nothing qualified, or when no candidate list exists for originLevel.
        return selectedRaidTarget;
    }

    /**
     * Returns remembered settlements of other empires, grouped by level 0 and level 1, that pass
     * the same treaty, relation and type filters as raids, minus excludeTargets. When a conquest
     * objective is given, the result of doWeHaveEnoughStrength replaces the filter result
     * entirely, so it overrides the treaty, type and exclusion checks too. Levels with no
     * candidate have no key in the returned map.
     */
    public static Map<Integer, List<MemoryLevelSector>> findPotentialConquestTarget(World world, Data data, final AI ai, List<MemoryLevelSector> excludeTargets, ObjectiveConquest objectiveConquest) {
        // A level is added as a key only when it gets its first target, so callers may find a
        // level missing.
        Map<Integer, List<MemoryLevelSector>> conquestTargetsByLevel = new HashMap<>();

        // Create a list over all surface known enemy settlements not protected by any treaty
        Integer count = 0;
        // Memory maps are keyed by level; the loop below reads level 0 through count.
        Map<Integer, Map<Sector, MemoryLocation>> levels = ai.getEmpire().getMemory().getMemoryMaps();
        // count is 0 here and also serves as the map key for surface targets.
        for (Map.Entry<Sector, MemoryLocation> entry : levels.get(count).entrySet())
            // Has settlement?
            if (entry.getValue().hasSettlement() &&
                    ai.getEmpire().getId() != entry.getValue().getSettlement().getEmpireId() &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 3) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 2) &&
                    !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {

                // Only consider empires without any relation or with treaty type 1
                MemorySettlement memorySettlement = entry.getValue().getSettlement();
                // A missing relation or treaty type 1 makes a target eligible.
                DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), memorySettlement.getEmpireId());
                boolean foundTarget = diplomaticRelation == null || diplomaticRelation.getTreatyType() == 1;

                // Only consider settlement types 0 to 4
                if (memorySettlement.getTypeInt() != 0 && memorySettlement.getTypeInt() != 1 && memorySettlement.getTypeInt() != 2 &&
                        memorySettlement.getTypeInt() != 3 && memorySettlement.getTypeInt() != 4)
                    foundTarget = false;

                // Ignore any sector that should be excluded
                if (excludeTargets != null && excludeTargets.contains(new MemoryLevelSector(0, entry.getKey())))
                    foundTarget = false;

                // Supply check is able to add or remove any target. That is why we need to run it every time
                if (objectiveConquest != null)
                    foundTarget = ObjectiveConquestMethods.doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), entry.getKey(), 0, world.getMaps().get(count).get(entry.getKey()));

                // Built with level 0 so it compares equal to level 0 entries in excludeTargets.
                MemoryLevelSector memoryLevelSector = new MemoryLevelSector(0, entry.getKey());
                if (foundTarget && memoryLevelSector.getSector() != null) {
                    if (!conquestTargetsByLevel.containsKey(count)) {
                        List<MemoryLevelSector> sectors = new ArrayList<>();
                        sectors.add(memoryLevelSector);
                        conquestTargetsByLevel.put(count, sectors);
                    } else
                        conquestTargetsByLevel.get(count).add(memoryLevelSector);
                }
            }

        // Create a list over all cave based known enemy settlements not protected by any treaty
        for (Map.Entry<Sector, MemoryLocation> entry : ai.getEmpire().getMemory().getMemoryMaps().get(1).entrySet())
            // Has settlement?
            if (entry.getValue().hasSettlement() &&
                    ai.getEmpire().getId() != entry.getValue().getSettlement().getEmpireId() &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 3) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getValue().getSettlement().getEmpireId(), 2) &&
                    !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {

                // Only consider empires without any relation or with treaty type 1
                MemorySettlement memorySettlement = entry.getValue().getSettlement();
                DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), memorySettlement.getEmpireId());
                // Same relation rule as on level 0.
                boolean foundTarget = diplomaticRelation == null || diplomaticRelation.getTreatyType() == 1;

                // Only consider settlement types 0 to 4
                if (memorySettlement.getTypeInt() != 0 && memorySettlement.getTypeInt() != 1 && memorySettlement.getTypeInt() != 2 &&
                        memorySettlement.getTypeInt() != 3 && memorySettlement.getTypeInt() != 4)
                    foundTarget = false;

                // Ignore any sector that should be excluded
                if (excludeTargets != null && excludeTargets.contains(new MemoryLevelSector(1, entry.getKey())))
                    foundTarget = false;

                // Supply check is able to add or remove any target. That is why we need to run it every time
                if (objectiveConquest != null)
                    foundTarget = ObjectiveConquestMethods.doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), entry.getKey(), 1, world.getMaps().get(1).get(entry.getKey()));

                // Built with level 1 to match the cave entries in excludeTargets.
                MemoryLevelSector memoryLevelSector = new MemoryLevelSector(1, entry.getKey());
                if (foundTarget && memoryLevelSector.getSector() != null) {
                    if (!conquestTargetsByLevel.containsKey(1)) {
                        List<MemoryLevelSector> sectors = new ArrayList<>();
                        sectors.add(memoryLevelSector);
                        conquestTargetsByLevel.put(1, sectors);
                    } else
                        conquestTargetsByLevel.get(1).add(memoryLevelSector);
                }
            }
        // An empty map means no known settlement passed on either level.
        return conquestTargetsByLevel;
    }

    /**
     * True as soon as any army reserve objective holds at least one army; objectives with no
     * armies are ignored.
     */
    private static boolean hasArmyReserves(AI ai) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveArmyReserve)
                if (objective.getArmies().size() > 0)
                    return true;
        return false;
    }

    /**
     * Matches a reserve staged on exactly this sector and level; no range is used.
     */
    public static boolean hasObjectiveArmyReserve(AI ai, Sector sector, int level) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveArmyReserve) {
                ObjectiveArmyReserve objectiveArmyReserve = (ObjectiveArmyReserve) objective;
                if (objectiveArmyReserve.getStagingLevel() == level && objectiveArmyReserve.getStagingSector().equals(sector))
                    return true;
            }
        return false;
    }

    /**
     * Compares the defend objective's own sector and level, not its staging sector, against the
     * given sector.
     */
    private static boolean hasObjectiveDefendCaveOpening(AI ai, Sector sector, int level) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveDefend) {
                ObjectiveDefend objectiveDefend = (ObjectiveDefend) objective;
                if (objectiveDefend.getLevel() == level && objectiveDefend.getSector().equals(sector))
                    return true;
            }
        return false;
    }

    /**
     * Skips the origin objective by id and compares staging sectors within range on the same
     * staging level; a range of 0 means the same sector.
     */
    public static boolean hasObjectiveDefendStagingInRange(AI ai, ObjectiveDefend origin, Sector sector, int level, int range) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveDefend) {
                ObjectiveDefend defend = (ObjectiveDefend) objective;
                if (origin.getId() != defend.getId() && defend.getStagingLevel() == level && MapMethods.calculateRange(sector, defend.getStagingSector()) <= range)
                    return true;
            }
        return false;
    }

    /**
     * Compares staging sector and staging level only. Range 0 tests a single sector, and range 3 a
     * neighbourhood of calculateRange 3 or less.
     */
    private static boolean hasObjectiveDefendThreatInRange(AI ai, Sector sector, int level, int range) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveDefend) {
                ObjectiveDefend defend = (ObjectiveDefend) objective;
                if (defend.getStagingLevel() == level && MapMethods.calculateRange(sector, defend.getStagingSector()) <= range)
                    return true;
            }
        return false;
    }

    /**
     * True if any blockade objective exists at all, wherever it is.
     */
    private static boolean hasObjectiveBlockade(AI ai) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveBlockade)
                return true;
        return false;
    }

    /**
     * True if any conquest objective exists at all, wherever it is.
     */
    public static boolean hasObjectiveConquest(AI ai) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveConquest)
                return true;
        return false;
    }

    /**
     * Compares the conquest objective's sector and level. Range 0 means the very same sector.
     */
    private static boolean hasObjectiveConquestInRange(AI ai, Sector sector, int level, int range) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveConquest) {
                ObjectiveConquest conquest = (ObjectiveConquest) objective;
                // Inclusive: a conquest exactly range sectors away still counts.
                if (conquest.getLevel() == level && MapMethods.calculateRange(sector, conquest.getSector()) <= range)
                    return true;
            }
        return false;
    }

    /**
     * True if any disband objective exists, which stops isStandingArmyNeeded from requesting
     * another.
     */
    private static boolean hasObjectiveDisbandArmyReserve(AI ai) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveDisbandArmyReserve)
                return true;
        return false;
    }

    /**
     * Matches on the blockade target sector and the staging level.
     */
    public static boolean hasObjectiveLiftBlockade(AI ai, Sector sector, int level) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveLiftBlockade) {
                ObjectiveLiftBlockade objectiveLiftBlockade = (ObjectiveLiftBlockade) objective;
                if (objectiveLiftBlockade.getStagingLevel() == level && objectiveLiftBlockade.getTarget().equals(sector))
                    return true;
            }
        return false;
    }

    /**
     * True if any standing army objective exists.
     */
    private static boolean hasObjectiveStandingArmy(AI ai) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveStandingArmy)
                return true;
        return false;
    }

    /**
     * patrol selects which kind of standing fleet objective is looked for; the other kind does not
     * count.
     */
    private static boolean hasObjectiveStandingFleet(AI ai, boolean patrol) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveStandingFleet)
                if (((ObjectiveStandingFleet) objective).getPatrol() == patrol)
                    return true;
        return false;
    }

    /**
     * Matches a blockade whose target is the settlement's sector and whose staging level is the
     * settlement's level.
     */
    private static boolean hasObjectiveSettlementBlockade(AI ai, Settlement settlement) {
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveBlockade) {
                ObjectiveBlockade objectiveBlockade = (ObjectiveBlockade) objective;
                if (objectiveBlockade.getTarget().equals(settlement.getSector()) && objectiveBlockade.getStagingLevel() == settlement.getLevel())
                    return true;
            }
        return false;
    }

    /**
     * Looks only at pending type 8 requests on the same level within range of the sector,
     * inclusive.
     */
    private static boolean hasRequestRepelIncursion(AI ai, Sector sector, int level, int range) {
        for (Request request : ai.getRequests()) {
            if (request.getRequest() == 8 && request.getTargetLevel() == level && MapMethods.calculateRange(sector, request.getTargetSector()) <= range)
                return true;
        }
        return false;
    }

    /**
     * For every landmass that has listed settlements and portals, and for each portal with no
     * defend objective at its entrance or exit, it checks three things: military wages are below
     * the maximum, and no settlement stands on the entrance. If so, it queues a type 9 request to
     * guard the entrance. Priority depends on the distance from the entrance to the nearest listed
     * settlement: 20 within 5, 5 within 10, and nothing beyond. Pending type 9 requests are not
     * checked, only defend objectives.
     */
    private static void isCaveGuardNeeded(World world, AI ai) {
        boolean foundNeed = false;

        // Landmasses come from the AI's scout, so only ones it has recorded are checked.
        for (Landmass landmass : ai.getScout().getLandmasses()) {
            // A landmass needs both settlements and portals; otherwise there is nothing to guard
            // or no one to protect.
            if (landmass.getSettlements().size() > 0 && landmass.getPortals().size() > 0) {
                // Both ends of a portal are checked, so a defend objective at either one
                // suppresses the request.
                for (Portal portal : landmass.getPortals())
                    if (!hasObjectiveDefendCaveOpening(ai, portal.getPortalSector(), portal.getPortalLevel()) &&
                            !hasObjectiveDefendCaveOpening(ai, portal.getExitSector(), portal.getExitLevel()) &&
                            ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages() &&
                            !world.getMaps().get(portal.getPortalLevel()).get(portal.getPortalSector()).hasSettlement()) {

                        // Is the portal close to any friendly settlement?
                        int range = -1;
                        // Finds the smallest range from the portal entrance to any listed
                        // settlement; the outer check guarantees at least one, so range leaves -1.
                        for (Integer id : landmass.getSettlements()) {
                            Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), id);
                            if (range == -1)
                                range = MapMethods.calculateRange(portal.getPortalSector(), settlement.getSector());
                            else if (MapMethods.calculateRange(portal.getPortalSector(), settlement.getSector()) < range)
                                range = MapMethods.calculateRange(portal.getPortalSector(), settlement.getSector());
                        }

                        // Now we know if the portal is close to a friendly settlement
                        if (range <= 5) {
                            // For example, a nearest settlement 4 away gives priority 20.
                            Request request = new Request(9, 20);
                            request.setTargetSector(portal.getPortalSector());
                            request.setTargetLevel(portal.getPortalLevel());
                            ai.getRequests().add(request);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for guarding the cave opening at sector %s level %d.",
                                    request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
                        } else if (range <= 10) {
                            // A nearest settlement 7 away gives priority 5; at 11 the continue
                            // below skips the portal and leaves foundNeed unchanged.
                            Request request = new Request(9, 5);
                            request.setTargetSector(portal.getPortalSector());
                            request.setTargetLevel(portal.getPortalLevel());
                            ai.getRequests().add(request);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for guarding the cave opening at sector %s level %d.",
                                    request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
                        } else
                            continue;
                        // Reached only after a request has been queued.
                        foundNeed = true;
                    }
            }
        }

        // Logged only when no portal produced a request.
        if (!foundNeed)
            LogWriter.outputAI(ai.getEmpire(), String.format("There are no cave openings that need a new cave guard."));
    }

    /**
     * For each known ocean, finds a naval base of the fleet naval objective on that ocean and
     * picks an enemy settlement there that has population and no blockade objective. If the naval
     * objective's fleets on that ocean have any non-transport ships, it queues a type 17 request
     * to blockade it.
     */
    private static void isFleetObjectivesNeeded(World world, AI ai) {

        // Find enemy settlements on a sea connected to a naval base that we need to blockade
        ObjectiveFleetNaval objectiveFleetNaval = ObjectiveMethods.getObjectiveFleetNaval(ai);
        // Each ocean is handled on its own and can add its own request.
        for (Ocean ocean : ai.getScout().getOceans()) {
            Sector bestTarget = null;

            // Find a naval base located at this ocean
            SettlementAI closestNavalBaseAI = null;
            // When several bases lie on the ocean, the last one listed is used.
            for (SettlementAI settlementAI : objectiveFleetNaval.getNavalBases()) {
                if (ocean.getSettlements().contains(settlementAI.getSettlement().getUniqueId()))
                    closestNavalBaseAI = settlementAI;
            }

            // Select enemy settlement
            for (Sector sector : ocean.getEnemySettlements()) {
                // Enemy settlements listed by the scout are checked on the real map of the ocean's
                // level.
                Location possibleTarget = world.getMaps().get(ocean.getLevel()).get(sector);

                // Empty or destroyed settlements are skipped.
                if (possibleTarget.hasSettlement() && possibleTarget.getSettlement().hasPopulations()) {
                    Settlement settlement = possibleTarget.getSettlement();
                    // Settlements already targeted by a blockade objective are not picked again.
                    if (!hasObjectiveSettlementBlockade(ai, settlement)) {
                        // Calculate priority value and use it to pick a target
                        int score = 0;
                        // The score takes off 2500 per sector between the naval base and the
                        // target, then adds population. A base 4 sectors away and a population of
                        // 3000 give -7000.
                        if (closestNavalBaseAI != null)
                            score -= 2500 * MapMethods.calculateRange(closestNavalBaseAI.getSettlement().getSector(), settlement.getSector());

                        // Population
                        score += SettlementMethods.getTotalPopulation(settlement);

                        // Pick target
                        if (bestTarget == null)
                            bestTarget = sector;

                        else if (score > 0)
                            bestTarget = sector;
                    }
                }
            }

            // If we have found an enemy coastal settlement suitable for blockading, then create a request
            if (bestTarget != null) {

                // Do we have any fleet in the ocean that can do the blockade?
                int numberOfShips = 0;
                // Only fleets of the naval objective that the ocean lists by id are counted.
                for (Fleet fleet : objectiveFleetNaval.getFleets()) {
                    if (ocean.getFleets().contains(fleet.getId()))
                        numberOfShips += FleetMethods.getTotalShips(fleet) - FleetMethods.getTotalTransports(fleet);
                }

                // Ships count total ships minus transports, so a fleet of only transports cannot
                // blockade.
                if (numberOfShips > 0) {
                    // Starts at 20, and drops to 10 when any blockade objective exists. More than
                    // 15 ships then raise 10 to 20 or 20 to 30; for example, 16 ships and no
                    // blockade give 30.
                    Request request = new Request(17, 20);
                    request.setTargetSector(bestTarget);
                    request.setTargetLevel(ocean.getLevel());
                    // Lower priority for request if there already is an objective to blockade a settlement
                    if (hasObjectiveBlockade(ai))
                        request.setPriority(10);
                    // Increase priority for request if there are numerous ships available to do a blockade
                    if (numberOfShips > 15 && request.getPriority() == 10)
                        request.setPriority(20);
                    else if (numberOfShips > 15 && request.getPriority() == 20)
                        request.setPriority(30);
                    // One request per ocean with a target, so several oceans can each add one in
                    // the same turn.
                    ai.getRequests().add(request);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for blockading enemy settlement at sector %s level %d.",
                            request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
                }
            }
        }

    }

    /**
     * Picks the reserve objective with the most companies, while counting companies across all
     * reserves. It stops when wages net of the reserve reach the maximum and reserves are thin.
     * Otherwise it looks for a conquest target from the most populous settlement on the local
     * level and, failing that, from portal exits on the other level, and for a raid target on the
     * local level. It queues request 7, 10 or, when nothing was found, 11 for a larger reserve.
     */
    private static void isObjectiveArmiesNeeded(World world, Data data, AI ai) {
        // Find an army reserve with the largest number of free companies
        ObjectiveArmyReserve armyReserve = null;
        // numberOfCompanies totals all reserves, and numberOfCompanies2 holds the count of the
        // currently chosen one.
        int numberOfCompanies = 0;
        int numberOfCompanies2 = 0;
        // Only army reserve objectives are considered; their armies' company counts come from
        // ArmyMethods.getCompanyCount.
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveArmyReserve) {

                int tmpNumberOfCompanies = 0;
                for (Army army : objective.getArmies()) {
                    numberOfCompanies = numberOfCompanies + ArmyMethods.getCompanyCount(army);
                    tmpNumberOfCompanies = tmpNumberOfCompanies + ArmyMethods.getCompanyCount(army);
                }

                // A reserve with no companies is never chosen first, and a later reserve must have
                // strictly more companies to replace the current one.
                if (armyReserve == null && tmpNumberOfCompanies > 0)
                    armyReserve = (ObjectiveArmyReserve) objective;
                else if (armyReserve != null && tmpNumberOfCompanies > numberOfCompanies2)
                    armyReserve = (ObjectiveArmyReserve) objective;
                else
                    continue;
                // Skipped by the continue above when the reserve was not chosen, so it always
                // matches the chosen reserve.
                numberOfCompanies2 = tmpNumberOfCompanies;
            }

        // Don't create any objective for conquest or raiding if we can't afford it
        if (ai.getFinancialAdvisor().getTotalMilitaryWages() - ai.getFinancialAdvisor().getArmyReserve() >= ai.getFinancialAdvisor().getMaxMilitaryWages() && (armyReserve == null || numberOfCompanies < 10))
            LogWriter.outputAI(ai.getEmpire(), String.format("Military costs is to high and there is not sufficient army reserves. AI is not interested in any military adventures."));
        else {
            // Check if any settlement is located on another level
            List<Sector> sectorPortalExits = new ArrayList<>();
            // Reaching this point requires that wages net of the army reserve are below the
            // maximum, or that a reserve exists and all reserves together hold at least 10
            // companies. For example, an empire over budget with 12 reserve companies still
            // proceeds.
            int localLevel;
            int foreignLevel;

            // The local level is where the search starts and where raids are requested.
            int race = ai.getEmpire().getRace().race;
            // Races 2, 4, 5 and 7 start on level 0 and look to level 1 second; all others use the
            // reverse.
            if (race == 4 || race == 7 || race == 5 || race == 2) {
                localLevel = 0;
                foreignLevel = 1;
            } else {
                localLevel = 1;
                foreignLevel = 0;
            }

            // Select the most populated settlement as the primary exit
            Settlement primarySettlement = null;
            // The first non-outpost settlement starts the choice. After that, any settlement with
            // a larger total population replaces it, and that test does not exclude outposts.
            for (Settlement settlement : ai.getEmpire().getSettlements())
                if (primarySettlement == null && !SettlementMethods.isOutpost(settlement) ||
                        primarySettlement != null && SettlementMethods.getTotalPopulation(settlement) > SettlementMethods.getTotalPopulation(primarySettlement))
                    primarySettlement = settlement;

            // Select all useful portals
            // Only add the exits as useful if they are on the same landmass as the primary settlement
            for (Landmass landmass : ai.getScout().getLandmasses())
                if (primarySettlement != null && landmass.getSettlements().contains(primarySettlement.getUniqueId()))
                    for (Portal portal : landmass.getPortals())
                        sectorPortalExits.add(portal.getExitSector());

            // Chose conquest targets on the local level and through all possible portals starting with the main settlement
            // Chose raid targets around the main settlement
            Sector raidTargetLocal = null;
            // At most one local conquest target, one portal target and one local raid target
            // result from the loop.
            MemoryLevelSector conquestTargetLocal = null;
            MemoryLevelSector conquestTargetPortal = null;

            // Pass 0 searches from the primary settlement on the local level; pass 1 searches from
            // the recorded portal exits, only when pass 0 found no conquest target.
            for (int levelIndex = 0; levelIndex < 2; levelIndex++) {
                int originLevel = levelIndex == 0 ? localLevel : foreignLevel;

                // Create a list over all targeted sectors to not be included in the search for a new target (including player settlements)
                List<MemoryLevelSector> excludeSectors = new ArrayList<>();
                // excludeSectors holds level and sector for every conquest objective and pending
                // request 7 on any level. ignoreSectors holds plain sectors only for this pass's
                // level and also includes raids and pending request 10.
                List<Sector> ignoreSectors = new ArrayList<>();

                // Rebuilt on each pass because ignoreSectors depends on originLevel.
                for (Objective objective : ai.getObjectives())
                    // Add all conquest objective targets
                    if (objective instanceof ObjectiveConquest) {
                        ObjectiveConquest objectiveConquest = (ObjectiveConquest) objective;
                        excludeSectors.add(new MemoryLevelSector(objectiveConquest.getLevel(), objectiveConquest.getSector()));
                        if (objectiveConquest.getLevel() == originLevel)
                            ignoreSectors.add(objectiveConquest.getSector());
                    }
                    // Add all raid objective targets
                    else if (objective instanceof ObjectiveRaid) {
                        ObjectiveRaid objectiveRaid = (ObjectiveRaid) objective;
                        if (objectiveRaid.getLevel() == originLevel)
                            ignoreSectors.add(objectiveRaid.getSector());
                    }

                // Add all conquest targets from any existing conquest target request
                for (Request request : ai.getRequests())
                    if (request.getRequest() == 7) {
                        // A pending conquest request excludes its target from both lists, so the
                        // same target is not requested twice.
                        excludeSectors.add(new MemoryLevelSector(request.getTargetLevel(), request.getTargetSector()));
                        if (request.getTargetLevel() == originLevel)
                            ignoreSectors.add(request.getTargetSector());
                    } else if (request.getRequest() == 10 && request.getTargetLevel() == originLevel)
                        ignoreSectors.add(request.getTargetSector());

                // Conquest
                if (levelIndex == 0 && primarySettlement != null) {
                    // Find conquest target
                    conquestTargetLocal = findConquestTarget(world, data, ai, primarySettlement.getSector(), originLevel, originLevel, excludeSectors);
                    // Find raid target
                    raidTargetLocal = findRaidTarget(world, ai, primarySettlement.getSector(), localLevel, originLevel, ignoreSectors);
                } else if (conquestTargetLocal == null)
                    for (Sector sector : sectorPortalExits) {
                        // Find conquest target
                        MemoryLevelSector testTarget = findConquestTarget(world, data, ai, sector, originLevel, originLevel, excludeSectors);
                        // The first exit that yields a target sets conquestTargetPortal.
                        if (testTarget != null && conquestTargetPortal == null) {
                            // First target found through a portal
                            int range = MapMethods.calculateRange(testTarget.getSector(), sector);
                            conquestTargetPortal = testTarget;
                        } else if (testTarget != null && MapMethods.calculateRange(testTarget.getSector(), sector) < -1) {
                            int range = MapMethods.calculateRange(testTarget.getSector(), sector);
                            conquestTargetPortal = testTarget;
                        }
                    }
            }

            // Send request for attacking enemy settlement
            if (conquestTargetLocal != null) {
                // Priority is 20 by default, 10 up to turn 25, and 30 after turn 75 if there is no
                // conquest objective yet. For example, turn 80 with none gives 30 and turn 50
                // gives 20.
                Request request = new Request(7, 20);
                // Lower priority for request early in the game
                if (world.getTurn() <= 25)
                    request.setPriority(10);
                    // Increase priority for request if there is no current objective to conquest a settlement and it is late in the game
                else if (world.getTurn() > 75 && !hasObjectiveConquest(ai))
                    request.setPriority(30);
                // Add the request
                request.setTargetSector(conquestTargetLocal.getSector());
                request.setTargetLevel(conquestTargetLocal.getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for attacking enemy settlement at sector %s level %d.",
                        request.getPriority(), request.getTargetSector(), request.getTargetLevel()));

            } else if (conquestTargetPortal != null) {
                // A target found through a portal starts at the lower priority 10, and is raised
                // to 30 late in the game under the same rule.
                Request request = new Request(7, 10);
                // Increase priority for request if there is no current objective to conquest a settlement and it is late in the game
                if (world.getTurn() > 75 && !hasObjectiveConquest(ai))
                    request.setPriority(30);
                // Add the request
                request.setTargetSector(conquestTargetPortal.getSector());
                request.setTargetLevel(conquestTargetPortal.getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for attacking enemy settlement at sector %s level %d.",
                        request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("No enemy settlements could be found on any level. No request for attacking enemy settlement has been sent."));
            }

            // Send raid request if there is an enemy settlement with farmland close by
            if (raidTargetLocal != null) {
                // Priority 20, or 10 up to turn 25; there is no late-game raise for raids.
                Request request = new Request(10, 20);
                // Lower priority for request early in the game
                if (world.getTurn() <= 25)
                    request.setPriority(10);
                // Add the request
                request.setTargetSector(raidTargetLocal);
                // Raid requests always use the local level, matching the level the raid search ran
                // on.
                request.setTargetLevel(localLevel);
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for raiding around enemy settlement at sector %s level %d.",
                        request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
            } else
                LogWriter.outputAI(ai.getEmpire(), String.format("No enemy settlements could be found on level %d. No request for raiding around enemy settlement has been sent.", localLevel));

            // Send request to build larger army reserves if none of the above requests have been sent and total military wages are below the ok level
            if (ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages()
                    && wantsObjectiveBuildReserve(ai) && conquestTargetLocal == null && conquestTargetPortal == null && raidTargetLocal == null && (ai.getMilitaryAdvisor().getMelee_AttackId() > -1 || ai.getMilitaryAdvisor().getUnlivingId() > -1)) {
                // Sent only under the wage maximum, when wantsObjectiveBuildReserve allows it,
                // when no conquest or raid target was found, and when a melee attack or defend
                // unliving design exists (id above -1).
                Request request = new Request(11, 20);
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) for larger army reserve.",
                        request.getPriority()));
            } else
                LogWriter.outputAI(ai.getEmpire(), String.format("No request for more army reserves sent."));
        }
    }

    /**
     * For each governor whose settlement has no defend objective staged on it and no conquest
     * objective on it, scans the influence map around it for the strongest enemy strength
     * belonging to a nation that counts as a threat. That threat is compared with the garrison
     * plus own armies on the settlement, scaled by aggressiveness and walls. A type 8 request with
     * priority 30 is queued when the threat is larger, unless a type 8 request already targets a
     * sector within 3.
     */
    private static void isSettlementsThreated(AI ai, World world, Data data) {
        Map<Settlement, Sector> threatenedSettlemets = new HashMap<>();

        // Check all current governors
        for (SettlementAI settlementAI : ai.getGovernors())
            if (!hasObjectiveDefendThreatInRange(ai, settlementAI.getSettlement().getSector(), settlementAI.getSettlement().getLevel(), 0) &&
                    !hasObjectiveConquestInRange(ai, settlementAI.getSettlement().getSector(), settlementAI.getSettlement().getLevel(), 0)) {
                // Sight depends on settlement type, and the scan below uses twice that.
                int sight = SettlementData.sight[settlementAI.getSettlement().getTypeInt()];
                int threat = 0;
                Sector location = null;

                // Navigate the influence map around the settlement
                Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(settlementAI.getSettlement().getLevel());
                // Half-width is twice the sight: sight 3 gives a 13 by 13 square, including the
                // settlement's own sector.
                for (int col = settlementAI.getSettlement().getSector().getX() - sight * 2; col <= settlementAI.getSettlement().getSector().getX() + sight * 2; col++)
                    for (int row = settlementAI.getSettlement().getSector().getY() - sight * 2; row <= settlementAI.getSettlement().getSector().getY() + sight * 2; row++)
                        if (!hasObjectiveDefendThreatInRange(ai, new Sector(col, row), settlementAI.getSettlement().getLevel(), 3))
                            if (influenceMap.containsKey(new Sector(col, row))) {
                                // Only sectors present in the influence map are read; sectors
                                // within 3 of a defend objective's staging sector are skipped by
                                // the check above.
                                InfluenceNode influence = influenceMap.get(new Sector(col, row));
                                double reductionFactor = 1;
                                // The real map supplies the settlement and the nations present at
                                // the node.
                                Location nodeLocation = world.getMaps().get(settlementAI.getSettlement().getLevel()).get(new Sector(col, row));
                                if (nodeLocation.hasSettlement() && nodeLocation.getSettlement().getEmpireId() != ai.getEmpire().getId())
                                    reductionFactor = AdvisorData.enemyThreatInsideSettlement[nodeLocation.getSettlement().getTypeInt()];
                                // A sector is a threat only if at least one present nation
                                // qualifies.
                                boolean isThreat = false;

                                // Only nations without a non-aggression treaty or access count as a threat
                                for (Integer enemyId : nodeLocation.getPresentNations()) {
                                    // A nation with a type 3 treaty or access never counts as a
                                    // threat.
                                    boolean nationThreat = !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), enemyId, 3) && !DiplomaticMethods.hasAccess(ai.getEmpire(), enemyId);
                                    // Ignore raiders from beyond the edge if their portal is more than 5 sectors from the settlement
                                    if (enemyId == 101) {
                                        // Empire 101 gets an extra test: it is ignored when the
                                        // nearest-found settlement of empire 101 lies more than 5
                                        // from our settlement.
                                        Sector sector = new Sector(col, row);
                                        Sector portalSector = null;
                                        // Searches an 11 by 11 square around the node. If several
                                        // empire 101 settlements are there, the last one in column
                                        // then row order is used.
                                        for (int portalCol = sector.getX() - 5; portalCol <= sector.getX() + 5; portalCol++)
                                            for (int portalRow = sector.getY() - 5; portalRow <= sector.getY() + 5; portalRow++) {
                                                if (world.getMaps().get(settlementAI.getSettlement().getLevel()).get(new Sector(portalCol, portalRow)) != null) {
                                                    Location portal = world.getMaps().get(settlementAI.getSettlement().getLevel()).get(new Sector(portalCol, portalRow));
                                                    if (portal.hasSettlement() && portal.getSettlement().getEmpireId() == 101)
                                                        portalSector = new Sector(portalCol, portalRow);
                                                }
                                            }
                                        // With no empire 101 settlement in that square,
                                        // portalSector stays null and the nation still counts as a
                                        // threat.
                                        if (portalSector != null && MapMethods.calculateRange(settlementAI.getSettlement().getSector(), portalSector) > 5)
                                            nationThreat = false;
                                    }
                                    // Any one threatening nation is enough to mark the sector.
                                    if (nationThreat)
                                        isThreat = true;
                                }

                                // Keeps the strongest scaled value. Strength 100 inside a foreign
                                // settlement with factor 0.5 counts as 50, stored truncated to
                                // int.
                                if (location == null && influence.getEnemyArmyStrength() * reductionFactor > 0 && isThreat) {
                                    location = new Sector(col, row);
                                    threat = (int) (influence.getEnemyArmyStrength() * reductionFactor);
                                } else if (influence.getEnemyArmyStrength() * reductionFactor > threat && isThreat) {
                                    location = new Sector(col, row);
                                    threat = (int) (influence.getEnemyArmyStrength() * reductionFactor);
                                }
                            }

                // Null means no qualifying enemy strength around this settlement, so it is not
                // compared at all.
                if (location != null) {
                    // Walls raise defence as 1 plus each wall value times the building count; two
                    // buildings with wall value 0.25 give 1.5.
                    double wallBonus = 1;

                    // Repel incursion when the threat is stronger than our forces at the settlement
                    if (settlementAI.getSettlement().hasBuildings()) {
                        for (Building building : settlementAI.getSettlement().getBuildings())
                            if (building.getData().abilities.containsKey("Wall"))
                                wallBonus = wallBonus + (Double) building.getData().abilities.get("Wall") * (double) building.getNumber();
                    }

                    // Garrison and each own army on the settlement's exact sector and level are
                    // scaled by aggressiveness and walls, each term truncated to int.
                    int armyThreat = 0;
                    if (settlementAI.getGarrison() != null)
                        armyThreat = (int) ((double) AIMethods.calculateArmyStrength(settlementAI.getGarrison(), data, false) * ai.getPersonality().getValueArmyAggressiveness() * wallBonus);
                    // Armies are matched by sector and level only, whether or not an objective has
                    // claimed them.
                    for (Army army : ai.getEmpire().getArmies())
                        if (army.getSector().equals(settlementAI.getSettlement().getSector()) && army.getLevel() == settlementAI.getSettlement().getLevel())
                            armyThreat = (int) ((double) armyThreat + (double) AIMethods.calculateArmyStrength(army, data, false) * ai.getPersonality().getValueArmyAggressiveness() * wallBonus);

                    // A threat equal to local strength is not reported.
                    if (threat > armyThreat) {
                        threatenedSettlemets.put(settlementAI.getSettlement(), location);
                    }
                }
            }

        // Send a request to repel incursions that are a threat to one of our settlements
        for (Map.Entry<Settlement, Sector> entry : threatenedSettlemets.entrySet())
            if (!hasRequestRepelIncursion(ai, entry.getValue(), entry.getKey().getLevel(), 3)) {
                // Sender is the threatened settlement, and the target is the sector of the
                // strongest enemy, not the settlement itself.
                Request request = new Request(8, 30);
                request.setSenderId(entry.getKey().getUniqueId());
                request.setTargetSector(entry.getValue());
                request.setTargetLevel(entry.getKey().getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for repelling an enemy incursion in sector %s level %d.",
                        request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
            }

        // A settlement may be in the map while all its requests were suppressed as duplicates;
        // this message then does not appear, though nothing new was queued.
        if (threatenedSettlemets.isEmpty())
            LogWriter.outputAI(ai.getEmpire(), "No new threats has been detected.");
    }

    /**
     * Checks one settlement against one given army. It scans a square of half-width sight, not
     * twice sight, skipping sectors within 3 of a defend objective's staging sector. It applies no
     * settlement reduction factor, no empire 101 exemption and no garrison. It returns true and
     * logs when the strongest threatening enemy strength exceeds the army's strength times
     * aggressiveness and wall bonus. With a null army, any threat above 0 returns true.
     */
    public static boolean isSettlementThreated(AI ai, Settlement targetSettlement, Army army, World world, Data data) {

        // Skip settlements that already have a defend objective
        if (!hasObjectiveDefendThreatInRange(ai, targetSettlement.getSector(), targetSettlement.getLevel(), 0)) {
            // Sight comes from the settlement's type, as in isSettlementsThreated, but it is not
            // doubled here.
            int sight = SettlementData.sight[targetSettlement.getTypeInt()];
            int threat = 0;
            Sector location = null;

            // Navigate the influence map around the settlement
            Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(targetSettlement.getLevel());
            // Half-width sight: sight 2 scans 25 sectors.
            for (int col = targetSettlement.getSector().getX() - sight; col <= targetSettlement.getSector().getX() + sight; col++)
                for (int row = targetSettlement.getSector().getY() - sight; row <= targetSettlement.getSector().getY() + sight; row++)
                    if (!hasObjectiveDefendThreatInRange(ai, new Sector(col, row), targetSettlement.getLevel(), 3))
                        if (influenceMap.containsKey(new Sector(col, row))) {
                            // Uses getEnemyArmyStrength, the same value isSettlementsThreated
                            // reads, without scaling.
                            InfluenceNode node = influenceMap.get(new Sector(col, row));

                            boolean isThreat = false;

                            // Only nations without a non-aggression treaty or access count as a threat
                            for (Integer enemyId : world.getMaps().get(targetSettlement.getLevel()).get(new Sector(col, row)).getPresentNations())
                                if (!DiplomaticMethods.isTreatyType(world, ai.getEmpire(), enemyId, 3) && !DiplomaticMethods.hasAccess(ai.getEmpire(), enemyId))
                                    isThreat = true;

                            // The strongest qualifying sector wins, and on equal strength the one
                            // found first is kept.
                            if (location == null && node.getEnemyArmyStrength() > 0 && isThreat) {
                                location = new Sector(col, row);
                                threat = node.getEnemyArmyStrength();
                            } else if (node.getEnemyArmyStrength() > threat && isThreat) {
                                location = new Sector(col, row);
                                threat = node.getEnemyArmyStrength();
                            }
                        }

            // Null means no threatening enemy strength was seen, so the method returns false.
            if (location != null) {

                double wallBonus = 1;
                // Report a threat when it is stronger than the given army
                if (targetSettlement.hasBuildings()) {
                    for (Building building : targetSettlement.getBuildings())
                        if (building.getData().abilities.containsKey("Wall"))
                            wallBonus = wallBonus + (Double) building.getData().abilities.get("Wall") * (double) building.getNumber();
                }

                // Stays 0 for a null army, so any recorded threat counts.
                int armyStrength = 0;
                if (army != null)
                    armyStrength = (int) ((double) AIMethods.calculateArmyStrength(army, data, false) * ai.getPersonality().getValueArmyAggressiveness() * wallBonus);

                // A threat equal to army strength returns false.
                if (threat > armyStrength) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("A threat to settlement %s (%d) has been detected.", targetSettlement.getName(), targetSettlement.getUniqueId()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs one of two branches. With no standing army objective and wages under the maximum, it
     * counts patrol armies and may queue request 11 with priority 10, marked as cavalry when
     * cavalry is short. With no disband objective, wages above the maximum and a reserve holding
     * armies, it queues request 16 with priority 10. Wages exactly at the maximum trigger neither
     * branch.
     */
    private static void isStandingArmyNeeded(AI ai, int wantedStandingArmy) {

        // Both conditions are needed; a standing army objective alone is enough to skip to the
        // disband check.
        if (!hasObjectiveStandingArmy(ai) && ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages()) {

            // How many patrol armies does the empire have?
            int regularPatrolArmies = 0;
            // Regular and cavalry counts are kept separately so the cavalry share can be measured.
            int cavalryPatrolArmies = 0;
            int regularPatrolCompanies = 0;
            int cavalryPatrolCompanies = 0;

            // Navigate through all current armies in the empire
            for (Army army : ai.getEmpire().getArmies())
                if (!ObjectiveMethods.isArmyClaimed(ai, army)) {
                    // Civilian armies are never counted as patrols.
                    if (!ArmyMethods.isCivilian(army)) {
                        // Anything not footmen is counted as cavalry, including other mounted or
                        // flying armies.
                        if (ArmyMethods.isFootmen(army)) {
                            regularPatrolArmies++;
                            regularPatrolCompanies = regularPatrolCompanies + army.getCompanies().size();
                        } else {
                            cavalryPatrolArmies++;
                            cavalryPatrolCompanies = cavalryPatrolCompanies + army.getCompanies().size();
                        }
                    }
                }

            // Navigate through all objectiveArmyPatrols in the empire
            for (Objective objective : ai.getObjectives())
                if (objective instanceof ObjectiveArmyPatrol)
                    for (Army army : objective.getArmies())
                        if (ArmyMethods.isFootmen(army)) {
                            // Patrol objective armies are counted without the civilian test used
                            // for unclaimed armies.
                            regularPatrolArmies++;
                            regularPatrolCompanies = regularPatrolCompanies + army.getCompanies().size();
                        } else {
                            cavalryPatrolArmies++;
                            cavalryPatrolCompanies = cavalryPatrolCompanies + army.getCompanies().size();
                        }

            // Guarded against zero income and used only in the log line below.
            double wagesRatio = 0;
            if (ai.getFinancialAdvisor().getTaxIncome() > 0)
                wagesRatio = (double) ai.getFinancialAdvisor().getStandingArmy() / (double) ai.getFinancialAdvisor().getTaxIncome();

            // Reports standing army wages against the wanted amount computed in advisor from the
            // personality factor.
            LogWriter.outputAI(ai.getEmpire(), String.format("<br>Tax income: %d - wantedStandingArmy: %d (%.2f), current standing army: %d (%.2f)",
                    ai.getFinancialAdvisor().getTaxIncome(),
                    wantedStandingArmy, ai.getPersonality().getValueStandingArmyWagesFactor(),
                    ai.getFinancialAdvisor().getStandingArmy(), wagesRatio));
            LogWriter.outputAI(ai.getEmpire(), String.format("Regular armies: %d, Cavalry armies: %d (total companies: %d).<br>", regularPatrolArmies, cavalryPatrolArmies, regularPatrolCompanies + cavalryPatrolCompanies));

            // Request a new standing army
            if (ai.getFinancialAdvisor().getStandingArmy() < wantedStandingArmy && wantsObjectiveBuildReserve(ai)) {
                // The request is added before its cavalry flag is set, so both cases end up in the
                // list.
                Request request = new Request(11, 10);
                ai.getRequests().add(request);

                // Ask for a cavalry army (1 company) if there is too little cavalry
                if (ai.getMilitaryAdvisor().getCavalryId() > -1 && cavalryPatrolCompanies < ai.getPersonality().getValuePatrolCavalryFactor() * (regularPatrolCompanies + cavalryPatrolCompanies)) {
                    // The cavalry flag needs a cavalry design. With factor 0.25, 10 regular and 2
                    // cavalry companies, 2 is less than 3, so cavalry is requested.
                    request.setPatrolCavalry(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new standing cavalry army (1 company).", request.getPriority()));
                } else {
                    request.setPatrolCavalry(false);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new standing army (1-2 companies).", request.getPriority()));
                }
            } else
                LogWriter.outputAI(ai.getEmpire(), String.format("Military advisor is satisfied with the strength of the standing army."));

        } else if (!hasObjectiveDisbandArmyReserve(ai) && ai.getFinancialAdvisor().getTotalMilitaryWages() > ai.getFinancialAdvisor().getMaxMilitaryWages()
                && hasArmyReserves(ai)) {
            // How many patrol armies does the empire have?
            int regularPatrolArmies = 0;
            // These counts cover unclaimed armies only and are used just for logging.
            int cavalryPatrolArmies = 0;
            int regularPatrolCompanies = 0;
            int cavalryPatrolCompanies = 0;

            // Navigate through all current armies in the empire
            for (Army army : ai.getEmpire().getArmies())
                if (!ObjectiveMethods.isArmyClaimed(ai, army)) {
                    if (!ArmyMethods.isCivilian(army)) {
                        if (ArmyMethods.isFootmen(army)) {
                            regularPatrolArmies++;
                            regularPatrolCompanies = regularPatrolCompanies + army.getCompanies().size();
                        } else {
                            cavalryPatrolArmies++;
                            cavalryPatrolCompanies = cavalryPatrolCompanies + army.getCompanies().size();
                        }
                    }
                }

            double wagesRatio = 0;
            if (ai.getFinancialAdvisor().getTaxIncome() > 0)
                wagesRatio = (double) ai.getFinancialAdvisor().getStandingArmy() / (double) ai.getFinancialAdvisor().getTaxIncome();

            LogWriter.outputAI(ai.getEmpire(), String.format("<br>Tax income: %d - wantedStandingArmy: %d (%.2f), current standing army: %d (%.2f)",
                    ai.getFinancialAdvisor().getTaxIncome(),
                    wantedStandingArmy, ai.getPersonality().getValueStandingArmyWagesFactor(),
                    ai.getFinancialAdvisor().getStandingArmy(), wagesRatio));
            LogWriter.outputAI(ai.getEmpire(), String.format("Regular armies: %d, Cavalry armies: %d (total companies: %d).<br>", regularPatrolArmies, cavalryPatrolArmies, regularPatrolCompanies + cavalryPatrolCompanies));

            // Request disbanding of some army reserves
            Request request = new Request(16, 10);
            // Added once per call, and hasObjectiveDisbandArmyReserve keeps it from repeating once
            // a disband objective exists.
            ai.getRequests().add(request);
            LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for disbanding some of the army reserves.", request.getPriority()));
        } else
            LogWriter.outputAI(ai.getEmpire(), String.format("An objective to increase the standing army already exists or the total military wages are already to big."));
    }

    /**
     * Decides whether to ask for a new naval fleet. It tests for governed coastal settlements,
     * splits the wanted fleet wages into patrol and naval halves, and counts fleets as patrol,
     * naval reserve, other claimed or unclaimed. It queues request 15 with priority 20 when a
     * coastal settlement has military capacity, no non-patrol standing fleet objective exists, and
     * naval wages are below their half.
     */
    private static void isStandingFleetNeeded(World world, AI ai, int wantedStandingFleet) {
        // Are there any coastal settlements?
        boolean coastalSettlements = false;
        // True only for coastal settlements with military capacity, which alone can produce a
        // request.
        boolean coastalSettlements2 = false;

        // Coastal status comes from MapMethods.isCoastal on the settlement's level map.
        for (SettlementAI settlementAI : ai.getGovernors())
            if (MapMethods.isCoastal(world.getMaps().get(settlementAI.getSettlement().getLevel()), settlementAI.getSettlement().getSector()))
                if (settlementAI.isMilitaryCapacity()) {
                    coastalSettlements = true;
                    coastalSettlements2 = true;
                } else
                    coastalSettlements = true;

        // We don't need a standing fleet objective if there are no coastal settlements
        if (!coastalSettlements && !coastalSettlements2) {
            // coastalSettlements2 implies coastalSettlements, so this branch means no governed
            // settlement is coastal at all.
            LogWriter.outputAI(ai.getEmpire(), String.format("Military advisor is not interested in any naval adventures since it has no coastal settlements."));
        } else {
            // Patrol gets half, truncated, and naval gets the rest: 45 splits into 22 and 23.
            int wantedPatrolFleetWages = (int) ((double) wantedStandingFleet * 0.5);
            // Taking the remainder keeps the two halves adding up to exactly wantedStandingFleet.
            int wantedNavalFleetWages = wantedStandingFleet - wantedPatrolFleetWages;

            // How many patrol fleets does the empire have?
            int standingPatrolFleets = 0;
            // Ships are counted as squadrons in every category.
            int standingPatrolFleetShips = 0;
            int standingPatrolFleetWages = 0;
            int standingReserveFleets = 0;
            int standingReserveFleetShips = 0;
            int standingReserveFleetTransports = 0;
            int standingNavalFleets = 0;
            int standingNavalFleetShips = 0;
            int standingNavalFleetTransports = 0;
            int standingNavalFleetWages = 0;
            int unclaimedFleetShips = 0;

            // Check all current fleets
            for (Fleet fleet : ai.getEmpire().getFleets())
                // Count the number of standing patrol fleet in the empire
                if (ObjectiveMethods.isPatrolFleet(ai, fleet)) {
                    // Patrol fleets are tested first, so a fleet that is also naval or claimed is
                    // counted only as patrol.
                    standingPatrolFleetWages = standingPatrolFleetWages + FleetMethods.calcFleetWages(ai.getEmpire(), fleet);
                    standingPatrolFleetShips = standingPatrolFleetShips + fleet.getSquadrons().size();
                    standingPatrolFleets++;
                }
                // Count the number of fleet reserves in the empire
                else if (ObjectiveMethods.isNavalFleet(ai, fleet)) {
                    // Naval reserve wages go into the same total as other claimed fleets, and that
                    // total is compared with the naval half below.
                    standingNavalFleetWages = standingNavalFleetWages + FleetMethods.calcFleetWages(ai.getEmpire(), fleet);
                    standingReserveFleets++;
                    for (Squadron squadron : fleet.getSquadrons())
                        if (SquadronMethods.hasAbility(squadron, "Transport"))
                            standingReserveFleetTransports++;
                        else
                            standingReserveFleetShips++;
                }
                // Count the number of other claimed naval fleets in the empire
                else if (ObjectiveMethods.isFleetClaimed(ai, fleet)) {
                    // Fleets claimed by any other objective also count toward the naval wage
                    // total.
                    standingNavalFleetWages = standingNavalFleetWages + FleetMethods.calcFleetWages(ai.getEmpire(), fleet);
                    standingNavalFleets++;
                    for (Squadron squadron : fleet.getSquadrons())
                        if (SquadronMethods.hasAbility(squadron, "Transport"))
                            standingNavalFleetTransports++;
                        else
                            standingNavalFleetShips++;
                } else
                    unclaimedFleetShips += fleet.getSquadrons().size();

            // Fleet totals are only logged; just the naval wage total affects the decision.
            LogWriter.outputAI(ai.getEmpire(), String.format("<br>Patrol fleets: %d (total squadrons: %d). Crew wages: %d (maximum crew wages: %d).", standingPatrolFleets,
                    standingPatrolFleetShips, standingPatrolFleetWages, wantedPatrolFleetWages));
            LogWriter.outputAI(ai.getEmpire(), String.format("Reserve fleets: %d (total reserve squadrons: %d, total reserve transport squadrons: %d).",
                    standingReserveFleets, standingReserveFleetShips, standingReserveFleetTransports));
            LogWriter.outputAI(ai.getEmpire(), String.format("Naval fleets: %d (total naval squadrons: %d, total transport squadrons: %d). Crew wages: %d (maximum crew wages: %d)",
                    standingNavalFleets, standingNavalFleetShips, standingNavalFleetTransports, standingNavalFleetWages, wantedNavalFleetWages));

            if (unclaimedFleetShips > 0)
                LogWriter.outputAI(ai.getEmpire(), String.format("Unclaimed fleets: %d.<br>", unclaimedFleetShips));

            // Request a new naval fleet
            if (coastalSettlements2 && !hasObjectiveStandingFleet(ai, false) && standingNavalFleetWages < wantedNavalFleetWages) {
                // Priority 20. hasObjectiveStandingFleet with false keeps this from repeating
                // while a non-patrol standing fleet objective exists.
                Request request = new Request(15, 20);
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new naval fleet (1-2 squadrons).", request.getPriority()));
            } else
                LogWriter.outputAI(ai.getEmpire(), String.format("An objective to increase the standing fleet already exists or the total military wages are already to big."));
        }
    }

    /**
     * Chooses empires to support. A vassal supports its overlord only if their relation value is
     * at least the NAP base value, and then with priority 20. An overlord supports its vassals and
     * an allied empire its allies, at priority 10. Among their non-outpost settlements that the
     * empire remembers and that have no support objective staged on them, it picks the most
     * populous and queues request 19 for it.
     */
    private static void isSupportAllyArmiesNeeded(World world, Data data, AI ai) {
        // Create a list over the empires we are supporting
        List<Empire> empires = new ArrayList<>();
        // A vassal never goes on to check vassals or allies, because of the else chain below.
        boolean isVassal = DiplomaticMethods.isVassal(ai.getEmpire());

        // Default priority
        int priority = 10;

        // Vassals only support their overlord as long as they don't have a low opinion about it
        if (isVassal) {
            // The relation is measured from this empire toward its overlord.
            Empire overlord = DiplomaticMethods.getOverlord(ai.getEmpire());
            // Below the threshold, the list stays empty and no support is requested.
            if (DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), overlord.getId()) >= ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire())) {
                priority = 20;
                empires.add(overlord);
            }
        }

        // Overlords and allies support their vassals and allies
        else if (DiplomaticMethods.isOverlord(ai.getEmpire()))
            empires = DiplomaticMethods.getVassals(ai.getEmpire());
        else if (ai.getEmpire().hasDiplomacy() && ai.getEmpire().getDiplomacy().hasAlliance())
            empires = DiplomaticMethods.getAllies(ai.getEmpire());

        // Don't create any objective for support if we can't afford it or have no empires to support
        if (empires.isEmpty() || ai.getFinancialAdvisor().getTotalMilitaryWages() - ai.getFinancialAdvisor().getArmyReserve() >= ai.getFinancialAdvisor().getMaxMilitaryWages())
            LogWriter.outputAI(ai.getEmpire(), String.format("Military costs is to high. AI is not interested in supporting its allies."));
        else {
            // Picked by total population, not by distance.
            Settlement closestSettlement = null;

            // Select what settlement we should support
            for (Empire empire : empires)
                for (Settlement settlement : empire.getSettlements()) {
                    // A settlement must be remembered by this empire on its level, and outposts
                    // are excluded.
                    if (!SettlementMethods.isOutpost(settlement) && ai.getEmpire().getMemory().getMemoryMaps().get(settlement.getLevel()).get(settlement.getSector()) != null) {
                        // Does the settlement already have support objective?
                        boolean needsSupport = true;
                        for (Objective objective : ai.getObjectives())
                            if (objective instanceof ObjectiveSupportAlly) {
                                if (objective.getStagingSector().equals(settlement.getSector()) && objective.getStagingLevel() == settlement.getLevel())
                                    needsSupport = false;
                            }
                        // A support objective staged on the same sector and level rules the
                        // settlement out.
                        if (needsSupport) {
                            // Support the largest settlement
                            if (closestSettlement == null)
                                closestSettlement = settlement;
                            else {
                                // Strictly larger population wins, and ties keep the settlement
                                // found first.
                                if (SettlementMethods.getTotalPopulation(settlement) > SettlementMethods.getTotalPopulation(closestSettlement))
                                    closestSettlement = settlement;
                            }
                        }
                    }
                }

            // Send request for support objective
            if (closestSettlement != null) {
                // Carries the priority set above: 20 for a vassal helping its overlord, 10
                // otherwise.
                Request request = new Request(19, priority);
                request.setTargetSector(closestSettlement.getSector());
                request.setTargetLevel(closestSettlement.getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for supporting ally settlement at sector %s level %d.",
                        request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
            } else
                LogWriter.outputAI(ai.getEmpire(), String.format("No suitable allied settlement to support could be found."));
        }
    }

    /**
     * Over the candidate lists of all levels, keeps targets whose real location holds a
     * non-outpost settlement and that are reachable. Reachable means the same level and landmass
     * as origin, or another level linked by a portal. Distance is the length of the path string
     * from PathfinderArmy.findPathSequence using a test army, summed over both legs for portal
     * routes. Hated targets beat others, disliked ones beat neutral ones, and otherwise the nearer
     * target after subtracting priority modifiers wins.
     */
    public static MemoryLevelSector selectConquestTarget(World world, Data data, AI ai, Sector origin, int originLevel, Map<Integer, List<MemoryLevelSector>> potentialTargets) {
        MemoryLevelSector selectedConquestTarget = null;

        // Iteration order over levels follows the map, and it can decide between candidates with
        // equal scores.
        for (Map.Entry<Integer, List<MemoryLevelSector>> levels : potentialTargets.entrySet()) {
            List<MemoryLevelSector> targets = levels.getValue();

            if (targets != null) {

                // Find the most suitable sector
                for (MemoryLevelSector possibleTarget : targets) {
                    // Read from the real map, so a target that has since been destroyed fails the
                    // settlement check below.
                    Location location = world.getMaps().get(possibleTarget.getLevel()).get(possibleTarget.getSector());

                    // Exactly one of these can be set, depending on whether the target shares
                    // origin's level.
                    boolean isSameLandmass = false;
                    Portal connectedPortal = null;

                    // Check if the target can be reached (same level and landmass, or another level connected via a portal)
                    if (originLevel == possibleTarget.getLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, origin, originLevel, possibleTarget.getSector(), possibleTarget.getLevel()))
                        isSameLandmass = true;
                    else if (originLevel != possibleTarget.getLevel())
                        connectedPortal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, origin, originLevel, possibleTarget.getSector(), possibleTarget.getLevel());

                    // Targets on the same level but another landmass, or on another level with no
                    // connecting portal, are skipped.
                    if (isSameLandmass || connectedPortal != null) {
                        // Calculate the path length to the possible target
                        int range2 = -1;
                        // Uses the test army at origin, with the real and remembered maps of
                        // originLevel.
                        if (originLevel == possibleTarget.getLevel()) {
                            String path = PathfinderArmy.findPathSequence(world, ai.getEmpire(), PathfinderArmy.testArmy(world, data.getCompanyData(), origin, originLevel), false, true, origin,
                                    possibleTarget.getSector(), world.getMaps().get(originLevel), ai.getEmpire().getMemory().getMemoryMaps().get(originLevel));
                            // The length of the path string serves as the distance.
                            range2 = path.length();
                        } else if (originLevel != possibleTarget.getLevel()) {
                            // Routes through the portal found for reachability: origin to the
                            // portal entrance, then from the exit to the target with a test army
                            // at the exit.
                            Portal selectedPortal = connectedPortal;
                            String path1 = PathfinderArmy.findPathSequence(world, ai.getEmpire(), PathfinderArmy.testArmy(world, data.getCompanyData(), origin, originLevel), false, true, origin,
                                    selectedPortal.getPortalSector(), world.getMaps().get(originLevel), ai.getEmpire().getMemory().getMemoryMaps().get(originLevel));
                            String path2 = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                                    PathfinderArmy.testArmy(world, data.getCompanyData(), selectedPortal.getExitSector(), selectedPortal.getExitLevel()), false, true, selectedPortal.getExitSector(), possibleTarget.getSector(),
                                    world.getMaps().get(selectedPortal.getExitLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(selectedPortal.getExitLevel()));
                            // For example, legs of 6 and 4 give a distance of 10.
                            range2 = path1.length() + path2.length();
                        }

                        // Outposts and sectors without a settlement are never chosen.
                        if (range2 != -1 && location != null && location.hasSettlement() && !SettlementMethods.isOutpost(location.getSettlement())) {
                            // The first valid target is taken outright. Later ones re-run
                            // pathfinding for the current selection on every comparison, which
                            // costs one or two extra path searches per candidate.
                            if (selectedConquestTarget != null) {
                                Location selectedTarget = world.getMaps().get(selectedConquestTarget.getLevel()).get(selectedConquestTarget.getSector());

                                // Calculate the path length to the selected target
                                int range1 = -1;
                                // Recomputed on each comparison because only the target, not its
                                // distance, is stored.
                                if (originLevel == selectedConquestTarget.getLevel()) {
                                    String path = PathfinderArmy.findPathSequence(world, ai.getEmpire(), PathfinderArmy.testArmy(world, data.getCompanyData(), origin, originLevel), false, true, origin,
                                            selectedConquestTarget.getSector(), world.getMaps().get(originLevel), ai.getEmpire().getMemory().getMemoryMaps().get(originLevel));
                                    range1 = path.length();
                                } else if (originLevel != selectedConquestTarget.getLevel()) {
                                    // Finds the portal again for the selected target so its
                                    // two-leg length can be measured.
                                    Portal selectedPortal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, origin, originLevel, selectedConquestTarget.getSector(), selectedConquestTarget.getLevel());
                                    String path1 = PathfinderArmy.findPathSequence(world, ai.getEmpire(), PathfinderArmy.testArmy(world, data.getCompanyData(), origin, originLevel), false, true, origin,
                                            selectedPortal.getPortalSector(), world.getMaps().get(originLevel), ai.getEmpire().getMemory().getMemoryMaps().get(originLevel));
                                    String path2 = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                                            PathfinderArmy.testArmy(world, data.getCompanyData(), selectedPortal.getExitSector(), selectedPortal.getExitLevel()), false, true, selectedPortal.getExitSector(), selectedConquestTarget.getSector(),
                                            world.getMaps().get(selectedPortal.getExitLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(selectedPortal.getExitLevel()));
                                    range1 = path1.length() + path2.length();
                                }

                                // Modifiers come from the settlement type, as in findRaidTarget.
                                int priorityModifier1 = SettlementData.priorityModifier[selectedTarget.getSettlement().getTypeInt()];
                                int priorityModifier2 = SettlementData.priorityModifier[location.getSettlement().getTypeInt()];
                                // Hatred and dislike are taken toward the owner of each
                                // settlement.
                                boolean selectedHated = DiplomaticMethods.isHated(world, ai.getEmpire(), selectedTarget.getSettlement().getEmpireId());
                                boolean selectedDisliked = DiplomaticMethods.isDisliked(world, ai.getEmpire(), selectedTarget.getSettlement().getEmpireId());
                                boolean targetHated = DiplomaticMethods.isHated(world, ai.getEmpire(), location.getSettlement().getEmpireId());
                                boolean targetDisliked = DiplomaticMethods.isDisliked(world, ai.getEmpire(), location.getSettlement().getEmpireId());
                                // With range2 12 and modifier 4, the candidate scores 8. With
                                // range1 10 and modifier 0, the selection scores 10, so the
                                // candidate is closer.
                                boolean isCloser = range2 - priorityModifier2 < range1 - priorityModifier1;

                                // Hated targets are preferred over all others
                                if (!selectedHated && targetHated)
                                    selectedConquestTarget = possibleTarget;

                                // Disliked targets are preferred over neutral ones
                                else if (!selectedDisliked && !selectedHated && targetDisliked)
                                    selectedConquestTarget = possibleTarget;

                                // Otherwise pick the closest target when both are neutral or both are disliked or hated
                                else if ((!selectedDisliked && !selectedHated && !targetDisliked && !targetHated
                                        || (selectedDisliked || selectedHated) && (targetDisliked || targetHated)) && isCloser)
                                    selectedConquestTarget = possibleTarget;

                            } else
                                selectedConquestTarget = possibleTarget;
                        }
                    }
                }
            }
        }
        // Null when no candidate is reachable and settled.
        return selectedConquestTarget;
    }

    /**
     * For each defend objective with status 0, a major update runs once its turn limit is reached.
     * It measures the strongest enemy around the staging sector and compares it with the
     * objective's armies and the settlement's garrison. It then either waits 1, 2 or 4 more turns
     * with the threat recorded, switches to attack status 3, merges the armies into the nearest
     * reserve, or completes when there is no army strength. Before the limit, a minor update only
     * moves the threat sector to the strongest enemy within 3 of it.
     */
    private static void updateObjectiveDefend(World world, AI ai, Data data) {
        // Reserves created by merging are collected here and added after the loop, so the
        // objective list is not modified while it is iterated.
        List<Objective> newObjectives = new ArrayList<>();

        // Only defend objectives are updated; other objective types pass through untouched.
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveDefend) {
                ObjectiveDefend objectiveDefend = (ObjectiveDefend) objective;

                // MAJOR UPDATE - Check enemy strength inside the staging area
                if (objectiveDefend.getStatus() == 0 && objectiveDefend.getTurnLimit() <= world.getTurn()) {

                    // The major update runs when the turn limit is at or before the current turn
                    // and status is 0.
                    LogWriter.outputAI(ai.getEmpire(), String.format("<br>ObjectiveDefend (%d):", objectiveDefend.getId()));
                    Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(objectiveDefend.getStagingLevel());

                    // Check if the settlement has been destroyed
                    Location location1 = world.getMaps().get(objectiveDefend.getStagingLevel()).get(objectiveDefend.getStagingSector());
                    // A destroyed settlement ends the update: armies merge into the closest
                    // reserve and the loop moves to the next objective.
                    if (!location1.hasSettlement()) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Protected settlement:</i> Settlement has been destroyed."));
                        // mergeWithClosestArmyReserve may return a new reserve to add, or null.
                        ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveDefend);
                        if (newReserve != null)
                            newObjectives.add(newReserve);
                        continue;
                    } else if (location1.getSettlement().getEmpireId() == ai.getEmpire().getId())
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Protected settlement:</i> %s %s (%d) on sector %s level %d.", location1.getSettlement().getType(), location1.getSettlement().getName(), location1.getSettlement().getUniqueId(),
                                location1.getSettlement().getSector(), location1.getSettlement().getLevel()));

                    // Half-width of the scan is twice the settlement's sight; sight 2 gives a 9 by
                    // 9 square minus the staging sector.
                    int sight;
                    if (location1.hasSettlement())
                        sight = SettlementData.sight[location1.getSettlement().getTypeInt()] * 2;
                    else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("No settlement could be found at the staging sector (%s).", objectiveDefend.getStagingSector()));
                        sight = 3;
                    }
                    // Holds the strongest scaled enemy value found in the scan; 0 means none.
                    int highestLizardValue = 0;

                    // Find out the strength of the strongest current enemy army inside the area around the staging point
                    Sector maxDefendSector = null;
                    // Inclusive bounds around the staging sector, which itself is skipped.
                    for (int col = objectiveDefend.getStagingSector().getX() - sight; col <= objectiveDefend.getStagingSector().getX() + sight; col++)
                        for (int row = objectiveDefend.getStagingSector().getY() - sight; row <= objectiveDefend.getStagingSector().getY() + sight; row++)
                            if (!new Sector(col, row).equals(objectiveDefend.getStagingSector()))
                                if (influenceMap.containsKey(new Sector(col, row))) {
                                    InfluenceNode influence = influenceMap.get(new Sector(col, row));

                                    // Enemies inside a settlement of another empire are scaled by
                                    // that settlement type's factor.
                                    double reductionFactor = 1;
                                    Location location2 = world.getMaps().get(objectiveDefend.getStagingLevel()).get(new Sector(col, row));
                                    if (location2.hasSettlement() && location2.getSettlement().getEmpireId() != ai.getEmpire().getId())
                                        reductionFactor = AdvisorData.enemyThreatInsideSettlement[location2.getSettlement().getTypeInt()];

                                    // One empire 101 presence whose portal is far away skips the
                                    // whole sector, including other nations present there.
                                    boolean skipCompany = false;
                                    for (Integer empireId : location2.getPresentNations()) {

                                        // Ignore raiders coming from beyond the edge if their portal is more than 5 sectors from the staging sector
                                        if (empireId == 101) {
                                            // Builds the centre for an 11 by 11 search for
                                            // settlements owned by empire 101.
                                            Sector sector = new Sector(col, row);
                                            Sector portalSector = null;
                                            // The last empire 101 settlement found in column then
                                            // row order is the one measured.
                                            for (int col2 = sector.getX() - 5; col2 <= sector.getX() + 5; col2++)
                                                for (int row2 = sector.getY() - 5; row2 <= sector.getY() + 5; row2++) {
                                                    if (world.getMaps().get(objectiveDefend.getStagingLevel()).get(new Sector(col2, row2)) != null) {
                                                        Location portal = world.getMaps().get(objectiveDefend.getStagingLevel()).get(new Sector(col2, row2));
                                                        if (portal.hasSettlement() && portal.getSettlement().getEmpireId() == 101)
                                                            portalSector = new Sector(col2, row2);
                                                    }
                                                }
                                            // Measured from the staging sector; a portal 6 or more
                                            // away marks the sector as skipped.
                                            if (portalSector != null && MapMethods.calculateRange(objectiveDefend.getStagingSector(), portalSector) > 5)
                                                skipCompany = true;
                                        }
                                    }

                                    // Skipped sectors only produce a log line and never affect the
                                    // threat value.
                                    if (!skipCompany) {
                                        // Uses getTotalEnemyArmyStrength, unlike threat detection,
                                        // which reads getEnemyArmyStrength. Strictly greater keeps
                                        // the first maximum.
                                        if (influence.getTotalEnemyArmyStrength() * reductionFactor > highestLizardValue) {
                                            highestLizardValue = (int) (influence.getTotalEnemyArmyStrength() * reductionFactor);
                                            maxDefendSector = new Sector(col, row);
                                            // Factor 0.6 is logged as a 40% downgrade.
                                            if (reductionFactor < 1)
                                                LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat at sector %s downgraded with %d%% as they are inside a settlement.", new Sector(col, row), (int) ((1 - reductionFactor) * 100)));
                                        }
                                    } else
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Lizards at sector %s ignored as they can't reach the staging sector %s.", new Sector(col, row), objectiveDefend.getStagingSector()));
                                }

                    // Now we know what sector that has the strongest enemy
                    double wallBonus = 1;
                    // Same wall formula as threat detection: 1 plus each wall value times the
                    // building count.
                    if (location1.hasSettlement() && location1.getSettlement().hasBuildings()) {
                        for (Building building : location1.getSettlement().getBuildings())
                            if (building.getData().abilities.containsKey("Wall"))
                                wallBonus = wallBonus + (Double) building.getData().abilities.get("Wall") * (double) building.getNumber();
                    }

                    // Find out the strength of the armies assigned to the objective
                    int ourArmyValue = 0;
                    // Each army is scaled and truncated separately before summing.
                    for (Army army : objectiveDefend.getArmies())
                        ourArmyValue += (int) ((double) AIMethods.calculateArmyStrength(army, data, false) * ai.getPersonality().getValueArmyAggressiveness() * wallBonus);

                    // Find out the AI garrison strength
                    int garrisonValue = 0;
                    // Assigned rather than added, so only the last matching governor's garrison
                    // counts.
                    for (SettlementAI settlementAI : ai.getGovernors())
                        if (settlementAI.getGarrison() != null && settlementAI.getSettlement().getSector().equals(objectiveDefend.getStagingSector())
                                && settlementAI.getSettlement().getLevel() == objectiveDefend.getStagingLevel())
                            garrisonValue = (int) ((double) AIMethods.calculateArmyStrength(settlementAI.getGarrison(), data, false) * ai.getPersonality().getValueArmyAggressiveness() * wallBonus);

                    // The values logged here are the ones the decision chain below compares.
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Wall bonus:</i> %.2f, <i>Garrison strength:</i> %d, <i>Army strength:</i> %d", wallBonus, garrisonValue, ourArmyValue));

                    // Decide what to do
                    boolean mergeArmy = false;
                    // Merge and attack end up set only on paths that do not continue; the final
                    // block acts on them.
                    boolean attackArmy = false;
                    // Checked first: a strongest threat farther than sight from the staging sector
                    // sends the armies back to reserve whatever the strengths.
                    if (maxDefendSector != null && MapMethods.calculateRange(objectiveDefend.getStagingSector(), maxDefendSector) > sight)
                    {
                        // Is the biggest threat located outside the settlement sight range, then merge all armies with the army reserves and let the settlement handle the defense
                        LogWriter.outputAI(ai.getEmpire(), String.format("Distance to threat is %d sectors (settlement sight: %d). All armies are merged with the army reserve.", MapMethods.calculateRange(objectiveDefend.getStagingSector(), maxDefendSector), sight));
                        // Merging only happens below when the objective has army strength;
                        // otherwise it is completed.
                        mergeArmy = true;
                    }
                    // Is settlement garrison > nearby threat then merge the army with the army reserves again
                    else if (garrisonValue > highestLizardValue) {
                        // A garrison strictly stronger than the threat makes the extra armies
                        // unnecessary.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat (%d) is lower than garrison strength (%d). All armies are merged with the army reserve.", highestLizardValue, garrisonValue));
                        mergeArmy = true;
                    }
                    // Is the enemy stronger than our armies and garrison but decreasing
                    else if (ourArmyValue + garrisonValue < highestLizardValue && highestLizardValue < objectiveDefend.getEnemyStrength()) {
                        // The threat beats armies and garrison together but is smaller than last
                        // recorded, so it is re-checked in 2 turns at the new threat sector.
                        objectiveDefend.setTurnLimit(world.getTurn() + 2);
                        objectiveDefend.setEnemyStrength(highestLizardValue);
                        objectiveDefend.setSector(maxDefendSector);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Strong enemy presence at sector %s but decreasing (enemy strength = %d). New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                        continue;
                    }
                    // Is the enemy stronger than our armies and garrison
                    else if (ourArmyValue + garrisonValue < highestLizardValue) {
                        // The threat beats both and is not smaller, so the objective waits 4
                        // turns, recording strength and sector.
                        objectiveDefend.setTurnLimit(world.getTurn() + 4);
                        objectiveDefend.setEnemyStrength(highestLizardValue);
                        objectiveDefend.setSector(maxDefendSector);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Strong enemy presence at sector %s (enemy strength = %d). New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                        continue;
                    }
                    // Is the enemy stronger than our armies but decreasing
                    else if (ourArmyValue < highestLizardValue && highestLizardValue < objectiveDefend.getEnemyStrength()) {
                        // Check against army aggressiveness value if we should stay
                        if (Math.random() > ai.getPersonality().getValueArmyAggressiveness() - 1) {
                            // Math.random() is in [0,1). With aggressiveness 1.3 the objective
                            // waits about 70% of the time and otherwise merges; at 1 or below it
                            // almost always waits.
                            objectiveDefend.setTurnLimit(world.getTurn() + 2);
                            objectiveDefend.setEnemyStrength(highestLizardValue);
                            objectiveDefend.setSector(maxDefendSector);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Medium enemy presence at sector %s but decreasing (enemy strength = %d). Check against army aggressiveness failed. New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                            continue;
                        }
                        // Reached when the random check did not make the objective wait.
                        mergeArmy = true;
                    }
                    // Is the enemy stronger than our armies
                    else if (ourArmyValue < highestLizardValue) {
                        // The threat beats the armies alone and is not shrinking, so the objective
                        // waits 4 turns.
                        objectiveDefend.setTurnLimit(world.getTurn() + 4);
                        objectiveDefend.setEnemyStrength(highestLizardValue);
                        objectiveDefend.setSector(maxDefendSector);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Medium enemy presence at sector %s (enemy strength = %d). New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                        continue;
                    }
                    // Is the garrison outmatched by a threat that is not increasing
                    else if (garrisonValue < highestLizardValue && highestLizardValue <= objectiveDefend.getEnemyStrength()) {
                        // Check against army aggressiveness value if we should stand and fight
                        if (Math.random() > (ai.getPersonality().getValueArmyAggressiveness() - 1) * 3) {
                            // The threshold is (aggressiveness - 1) times 3. At 1.2 it is 0.6, so
                            // the objective waits one turn about 40% of the time; from about 1.34
                            // upward it always attacks.
                            objectiveDefend.setTurnLimit(world.getTurn() + 1);
                            objectiveDefend.setEnemyStrength(highestLizardValue);
                            objectiveDefend.setSector(maxDefendSector);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Weak enemy presence at sector %s but decreasing (enemy strength = %d). Check against army aggressiveness failed. New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                            continue;
                        }
                        // Attack overrides merge, and the action block below sets status 3.
                        attackArmy = true;
                        mergeArmy = false;
                    }
                    // Can the garrison handle the threat on its own
                    else if (garrisonValue >= highestLizardValue || highestLizardValue <= objectiveDefend.getEnemyStrength()) {
                        // Reached when the garrison alone suffices or the threat is not growing.
                        mergeArmy = true;
                    }
                    // The garrison is outmatched by an increasing threat
                    else {
                        // Check against army aggressiveness value if we should stand and fight
                        if (Math.random() > (ai.getPersonality().getValueArmyAggressiveness() - 1) * 2) {
                            // The threshold is (aggressiveness - 1) times 2. At 1.25 it waits half
                            // the time; from 1.5 upward it always attacks.
                            objectiveDefend.setTurnLimit(world.getTurn() + 1);
                            objectiveDefend.setEnemyStrength(highestLizardValue);
                            objectiveDefend.setSector(maxDefendSector);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Weak enemy presence at sector %s (enemy strength = %d). New turn limit: %d.", objectiveDefend.getSector(), objectiveDefend.getEnemyStrength(), objectiveDefend.getTurnLimit()));
                            continue;
                        }
                        // Chosen when the random check did not make the objective wait.
                        attackArmy = true;
                        mergeArmy = false;
                    }

                    // Perform the selected action
                    if (ourArmyValue > 0 && mergeArmy) {
                        // Needs army strength above 0. The new reserve, if any, is added after the
                        // loop.
                        ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveDefend);
                        if (newReserve != null)
                            newObjectives.add(newReserve);
                    } else if (ourArmyValue > 0 && attackArmy) {
                        // Status 3 is what excludes this objective from both updates on later
                        // turns.
                        objectiveDefend.setStatus(3);
                        objectiveDefend.setSector(maxDefendSector);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Status changed to %s. Will try to attack threat at sector %s.",
                                ObjectiveDefend.defenceTypes[objectiveDefend.getStatus()], objectiveDefend.getSector()));
                    } else if (ourArmyValue == 0) {
                        // With no army strength, the objective is emptied and completed whichever
                        // action was chosen.
                        objectiveDefend.getArmies().clear();
                        objectiveDefend.getFleets().clear();
                        objectiveDefend.getSettlementAIs().clear();
                        objectiveDefend.setEnemyStrength(0);
                        objectiveDefend.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend has no armyStrength."));
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend marked as completed."));
                    }
                }

                // MINOR UPDATE - Check enemy strength outside of the staging area
                if (objectiveDefend.getStatus() == 0 && objectiveDefend.getTurnLimit() > world.getTurn()) {

                    // The minor update runs every turn until the limit, including the turn a major
                    // update set a limit in the future and continued.
                    LogWriter.outputAI(ai.getEmpire(), String.format("<br>ObjectiveDefend (%d):", objectiveDefend.getId()));

                    // Find a new threat sector
                    Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(objectiveDefend.getStagingLevel());
                    // Stays 0 and null when no enemy is within 3 of the current threat sector.
                    int maxEnemyValue = 0;
                    Sector maxEnemySector = null;
                    // Centred on the current threat sector, not the staging sector, with
                    // half-width 3.
                    for (int col = objectiveDefend.getSector().getX() - 3; col <= objectiveDefend.getSector().getX() + 3; col++)
                        for (int row = objectiveDefend.getSector().getY() - 3; row <= objectiveDefend.getSector().getY() + 3; row++)
                            if (!new Sector(col, row).equals(objectiveDefend.getStagingSector()))
                                if (influenceMap.containsKey(new Sector(col, row))) {
                                    InfluenceNode influence = influenceMap.get(new Sector(col, row));

                                    // Reads unscaled totals; strictly greater keeps the first
                                    // maximum in column then row order.
                                    if (influence.getTotalEnemyArmyStrength() > maxEnemyValue) {
                                        maxEnemyValue = influence.getTotalEnemyArmyStrength();
                                        maxEnemySector = new Sector(col, row);
                                    }
                                }

                    // With no enemy found, the threat sector is left where it was.
                    if (maxEnemySector != null) {
                        // The sector is only replaced when the strongest enemy has moved.
                        if (!maxEnemySector.equals(objectiveDefend.getSector())) {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Next major update of objective scheduled for turn: %d.", objectiveDefend.getTurnLimit()));
                            LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat sector updated to %s (old sector %s, distance %d sectors).", maxEnemySector,
                                    objectiveDefend.getSector(), MapMethods.calculateRange(maxEnemySector, objectiveDefend.getSector())));
                            objectiveDefend.setSector(maxEnemySector);
                        } else {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Next major update of objective scheduled for turn: %d.", objectiveDefend.getTurnLimit()));
                            LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat sector not updated."));
                        }
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Next major update of objective scheduled for turn: %d.", objectiveDefend.getTurnLimit()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("No enemy threat sector could be located."));
                    }
                }
            }

        // Add any new objectives if we have new ones
        for (Objective objective : newObjectives)
            ai.getObjectives().add(objective);
    }

    /**
     * For every army in every army reserve objective, queues request 13 with priority 20 and the
     * army id as sender when the army has companies to upgrade and stands on an own non-outpost
     * settlement. Pending requests are not checked, so an eligible army gets a request each turn.
     */
    private static void upgradeArmyReserve(World world, AI ai) {
        // Only army reserve objectives are scanned; armies in other objectives are never upgraded
        // here.
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveArmyReserve) {
                // Each army is judged on its own, so one reserve can produce several requests.
                for (Army army : objective.getArmies()) {

                    // Are any companies outdated?
                    Location location = world.getMaps().get(army.getLevel()).get(army.getSector());
                    // The location must exist, hold a non-outpost settlement and belong to this
                    // empire.
                    if (ArmyMethods.getUpgradeCompanies(ai.getEmpire(), army) > 0 && location != null && location.hasSettlement() &&
                            !SettlementMethods.isOutpost(location.getSettlement()) && location.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
                        // The request carries no target sector; the army id stored as sender
                        // identifies what to upgrade.
                        Request request = new Request(13, 20);
                        request.setSenderId(army.getId());
                        ai.getRequests().add(request);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for upgrading companies in reserve army (%d).", request.getPriority(), army.getId()));
                    }
                }
            }
    }

    /**
     * True while the number of build-reserve objectives is below the allowed maximum. The maximum
     * is the count of own type 3 or 4 settlements minus one, but at least 1. For example, 3 such
     * settlements allow 2, and 0 or 1 allow 1.
     */
    public static boolean wantsObjectiveBuildReserve(AI ai) {
        // Counts every build-reserve objective, whatever it targets.
        int numberCurrentArmyReserveObjectives = 0;
        for (Objective objective : ai.getObjectives())
            if (objective instanceof ObjectiveBuildReserve)
                numberCurrentArmyReserveObjectives++;
        // Only settlements of type 3 or 4 raise the allowance.
        int maxNumberArmyReserveObjectives = 0;
        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            if (settlement.getTypeInt() == 4 || settlement.getTypeInt() == 3)
                maxNumberArmyReserveObjectives++;
        }
        // The minus one means the first type 3 or 4 settlement adds nothing; the floor below keeps
        // at least 1 allowed.
        maxNumberArmyReserveObjectives = maxNumberArmyReserveObjectives - 1;
        if (maxNumberArmyReserveObjectives < 1)
            maxNumberArmyReserveObjectives = 1;
        // Strictly less, so reaching the maximum stops further requests for build reserves.
        return numberCurrentArmyReserveObjectives < maxNumberArmyReserveObjectives;
    }
}
