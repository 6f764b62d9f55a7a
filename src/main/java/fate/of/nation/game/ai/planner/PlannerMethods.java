/*
 * Carries out the planner's chosen alternatives for one AI empire. Each static case_ method gets
 * the planner task entry (type key and current value) and finds a matching entry in
 * ai.getRequests(). It then picks army reserves, fleet naval warships or settlements to use,
 * builds an Objective (or a Task) and adds it to ai.getObjectives(). Last, it lowers or zeroes the
 * task value and writes the outcome to the AI log. The settlement lists are the caller's own and
 * are changed here: a settlement handed to an objective is removed from them, so later calls in
 * the same planning pass cannot hand it out again. Reserve and fleet claims go through
 * ObjectiveArmyReserveMethods and ObjectiveFleetNavalMethods, which append to the lists passed in.
 */
package fate.of.nation.game.ai.planner;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.InfluenceNode;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveArmyReserveMethods;
import fate.of.nation.game.ai.objective.ObjectiveBlockade;
import fate.of.nation.game.ai.objective.ObjectiveBuildReserve;
import fate.of.nation.game.ai.objective.ObjectiveBuildRoad;
import fate.of.nation.game.ai.objective.ObjectiveConquest;
import fate.of.nation.game.ai.objective.ObjectiveConquestMethods;
import fate.of.nation.game.ai.objective.ObjectiveDefend;
import fate.of.nation.game.ai.objective.ObjectiveDisbandArmyReserve;
import fate.of.nation.game.ai.objective.ObjectiveFleetNaval;
import fate.of.nation.game.ai.objective.ObjectiveFleetNavalMethods;
import fate.of.nation.game.ai.objective.ObjectiveGarrison;
import fate.of.nation.game.ai.objective.ObjectiveLiftBlockade;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.objective.ObjectiveRaid;
import fate.of.nation.game.ai.objective.ObjectiveSendScout;
import fate.of.nation.game.ai.objective.ObjectiveSettle;
import fate.of.nation.game.ai.objective.ObjectiveStandingFleet;
import fate.of.nation.game.ai.objective.ObjectiveStandingFleetMethods;
import fate.of.nation.game.ai.objective.ObjectiveSupportAlly;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.pathfinder.PathfinderFleet;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.ai.scout.Ocean;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.Blockade;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Independent methods for the Planner class, carrying out the selected planner alternatives.
 */
public class PlannerMethods
{
    /**
     * Creates an objective conquest against a neutral nest. Troops are taken from army reserves on the same landmass
     * or connected by a portal; if there are too few, the most populated free settlement that can reach the target is used.
     */
    public static void case_attackNeutral(Map.Entry<Integer, Double> task, World world, Data data, AI ai,
            List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the first attack neutral request (type 12).
        Request request = null;
        // The loop keeps the first request with code 12 in list order. Nothing later checks
        // request for null, so a code 12 request must be present when this method is called.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 12)
            {
                request = r;
                break;
            }
        }
        
        // Determine the preferred surface level.
        int race = ai.getEmpire().getRace().race;
        // s is the preferred surface level: 0 for races 4, 7, 5 and 2, and 1 for every other race.
        // Both searches below test the target's level against s. A target on s is reached over its
        // own landmass; a target elsewhere is reached from level s through a portal.
        int s = (race == 4 || race == 7 || race == 5 || race == 2) ? 0 : 1;
      
        // Check if there is an army reserve on the same landmass with enough free troops. 
        List<Objective> armyReserves = new ArrayList<>();
        LogWriter.outputAI(ai.getEmpire(), String.format("<i>... Searching for free troops in the army reserve for attacking a neutral nest.</i>"));
        // count adds up companies over every matching reserve, disband reserves included, while
        // cap holds the company count of the reserve currently chosen as objAR. portal is filled
        // only when objAR is found through the portal branch.
        int count = 0;
        ObjectiveArmyReserve objAR = null;
        int cap = 0;
        Portal portal = null;    
        for (Objective o : ai.getObjectives())
        {
            // Find the army reserve with the most free companies.
            if (o instanceof ObjectiveArmyReserve || o instanceof ObjectiveDisbandArmyReserve)
            {    
                // stagingLevel is read from the request, so it is the target's level, not the
                // reserve's. The test below is the same for every objective in the loop, so either
                // every reserve is checked by landmass or every one is checked by portal.
                int stagingLevel = request.getTargetLevel();
                
                // Target is on the preferred level.
                if (stagingLevel == s)
                {
                    // Check for an Army reserve on the same landmass.
                    if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), o.getStagingSector(), o.getStagingLevel()))
                    {
                        // part is this reserve's own company count, and count gets the same
                        // numbers added across all matching reserves. The count >= 5 test later
                        // can therefore be passed by several small reserves together, even when
                        // objAR alone holds fewer.
                        int part = 0;
                        for (Army a : o.getArmies())
                        {
                            count += ArmyMethods.getCompanyCount(a);
                            part += ArmyMethods.getCompanyCount(a);
                        }
                       
                        // Army reserves with free armies.
                        if (o instanceof ObjectiveArmyReserve)
                        {   
                            // Only an ObjectiveArmyReserve can become objAR; disband reserves are
                            // counted and listed but are never chosen. The first reserve with
                            // companies is taken, and a later one replaces it only with strictly
                            // more companies. Example: reserves of 3, 5 and 5 companies select the
                            // first of the two 5s.
                            if (objAR == null && part > 0)
                            {
                                objAR = (ObjectiveArmyReserve) o;
                                cap = part;
                            }
                            else if (objAR != null)
                            {
                                if (part > cap)
                                {
                                    objAR = (ObjectiveArmyReserve) o;
                                    cap = part;
                                }
                            }
                        }
                        
                        // Add to obj list.
                        armyReserves.add(o);

                        // Log information.
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in preferred level.</i>", part));
                    }
                }
                else
                {
                    // The target is on a different surface level than the preferred surface level.
                    if (o.getStagingLevel() == s)
                    {
                        // Army reserve is connected to the target by a portal.
                        if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, o.getStagingSector(), o.getStagingLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
                        {
                            // Same tally as the landmass branch, for a reserve on the preferred
                            // level whose staging sector reaches a target on another level through
                            // a portal.
                            int part = 0;
                            for (Army a : o.getArmies())
                            {
                                count += ArmyMethods.getCompanyCount(a);
                                part += ArmyMethods.getCompanyCount(a);
                            }
                           
                            // Army reserves with free armies.
                            if (o instanceof ObjectiveArmyReserve)
                            {
                                if (objAR == null && part > 0)
                                {
                                    objAR = (ObjectiveArmyReserve) o;
                                    // The portal lookup is repeated to keep the Portal object, so
                                    // portal always belongs to the reserve held in objAR. Each
                                    // replacement of objAR also replaces portal.
                                    portal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, objAR.getStagingSector(), objAR.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
                                    cap = part;
                                }
                                else if (objAR != null)
                                {
                                    if (part > cap)
                                    {
                                        objAR = (ObjectiveArmyReserve) o;
                                        portal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, objAR.getStagingSector(), objAR.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
                                        cap = part;
                                    }
                                }
                            }
                            
                            // Add to obj list.
                            armyReserves.add(o);

                            // Log information.
                            LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in non-preferred level.</i>", part));
                        }
                    }
                }            
            }
        }

        // The reserve path needs a chosen reserve and at least 5 companies summed over all
        // matching reserves. Otherwise control falls to the settlement search in the else branch.
        if (objAR != null && count >= 5) {
            // Count free companies
            int meleeAttackCompanies =  ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 4);
            // Type 4, 5, 7 and 6 counts are taken over every listed reserve and stored as melee
            // attack, melee defend, mounted and ranged. The claim below draws only at objAR's
            // staging point.
            int meleeDefendCompanies =  ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 5);
            int mountedCompanies = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 7);
            int rangedCompanies = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 6);
            
            // Set up initial values for the army composition.
            int armySize = 6;
            // The composition aims at armySize 6. It takes up to one mounted and one ranged, lets
            // melee attack fill the remaining slots and melee defend take what is left. The top-up
            // loop then adds companies until six are wanted or the pools run dry.
            int wantedMounted = 0;
            int wantedRanged = 0;
            int wantedMeleeAttack = 0;
            int wantedMeleeDefend = 0;
            
            // Mounted
            if (mountedCompanies > 0)
            {
                // Reducing the pool when the one mounted company is reserved keeps the top-up loop
                // from counting that company a second time.
                mountedCompanies--;
                wantedMounted = 1;
            }
            
            // Ranged
            if (1 > rangedCompanies)
            {
                // With fewer than one ranged company, wantedRanged takes that count (normally 0).
                // Otherwise exactly one ranged company is wanted. The ranged pool only feeds the
                // log line further down.
                wantedRanged = rangedCompanies;
                rangedCompanies -= rangedCompanies;
            }   
            else
            {
                wantedRanged = 1;
            }
            
            // Set up remaining values, but do not go beneath zero.
            int remainingSlots = armySize - wantedMounted - wantedRanged;
            // With at most one mounted and one ranged company picked, remainingSlots is between 4
            // and 6. The zero clamp only matters if armySize were smaller than those picks.
            if (remainingSlots < 0)
            {
                remainingSlots = 0;
            }        

            // Melee Attack division or regiments.
            if (meleeAttackCompanies < remainingSlots)
            {
                // If there are fewer melee attack companies than slots, all of them are wanted and
                // the pool drops to 0. Otherwise the slots are filled and the pool is not reduced,
                // which leaves the total at exactly six. Example: 10 melee attack for 4 slots
                // gives wantedMeleeAttack 4, and the logged pool stays 10.
                wantedMeleeAttack = meleeAttackCompanies;
                meleeAttackCompanies -= meleeAttackCompanies;
            }
            else
            {
                wantedMeleeAttack = remainingSlots;
            }
            
            // Melee Defend division or regiments.
            remainingSlots -= wantedMeleeAttack;
            // remainingSlots is 0 or positive after this subtraction, so melee defend takes the
            // smaller of its pool and the slots left. The negative clamp only guards a negative
            // pool count, and the pool is then reduced by what was taken.
            if (meleeDefendCompanies <= remainingSlots)
            {
                wantedMeleeDefend = meleeDefendCompanies;
            }
            else
            {
                wantedMeleeDefend = remainingSlots;
            }
            if (wantedMeleeDefend < 0)
            {
                wantedMeleeDefend = 0;
            }
            meleeDefendCompanies -= wantedMeleeDefend;

            // We will continue to add companies until we are at the desired amount.
            while ((meleeAttackCompanies > 0 || meleeDefendCompanies > 0 || mountedCompanies > 0)
                    && wantedMounted + wantedRanged + wantedMeleeAttack + wantedMeleeDefend < armySize)
            {   
                // Each pass adds one company, preferring melee attack, then melee defend, then
                // mounted, until six are wanted or those three pools are empty; ranged is not
                // topped up. Example: 4 mounted, 1 ranged, 2 melee attack and 0 melee defend end
                // at 3 mounted, 1 ranged and 2 melee attack.
                if (meleeAttackCompanies > 0)
                {
                    // Melee attack
                    wantedMeleeAttack++;
                    meleeAttackCompanies--;
                }
                else if (meleeDefendCompanies > 0)
                {
                    // Melee defend
                    wantedMeleeDefend++;
                    meleeDefendCompanies--;
                }
                else if (mountedCompanies > 0)
                {
                    // Mounted
                    wantedMounted++;
                    mountedCompanies--;
                }
            }
            // Claim armies from army reserves.
            List<Army> armies = new ArrayList<>();
            
            // Arguments are passed in the order mounted, melee attack, melee defend, ranged,
            // followed by two zeros, and claimed armies are appended to armies. The claim is made
            // at objAR's staging sector and level, although the wanted counts came from every
            // listed reserve.
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, objAR.getStagingSector(), objAR.getStagingLevel(), wantedMounted, wantedMeleeAttack, wantedMeleeDefend, wantedRanged, 0, 0);

            //  Create a new objective conquest (type 5) with status 1.
            ObjectiveConquest obj = new ObjectiveConquest(5, ai.getNewObjectiveId(), objAR.getStagingSector(), objAR.getStagingLevel(), 0, request.getTargetSector(), request.getTargetLevel(), wantedRanged, wantedMounted, wantedMeleeAttack, wantedMeleeDefend, 0);
            // On this path the objective stages at the reserve, holds the claimed armies and gets
            // status 1. The settlement path below does not call setStatus.
            obj.setArmies(armies);
            obj.setStatus(1);
            ai.getObjectives().add(obj);

            // The task value is set to 0.0 rather than lowered by a fixed step, as it is in
            // several other cases.
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a neutral nest on sector %s level %d.", Planner.plannerTypes[task.getKey()], task.getValue(), request.getTargetSector(), request.getTargetLevel()));
            // This path sets no settlement list on the objective, so the count logged is whatever
            // list the objective starts with.
            LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", obj.getSettlementAIs().size()));
            if (ObjectiveMethods.claimedCompanies(obj) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(obj)));   
                // The second number of each pair is what remains in the pool after the composition
                // step, not the number claimed.
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Wanted list - cavalry: %d/%d, archers: %d/%d, meleeAttack: %d/%d, meleeDefend: %d/%d", wantedMounted, mountedCompanies, wantedRanged, rangedCompanies, wantedMeleeAttack, meleeAttackCompanies, wantedMeleeDefend, meleeDefendCompanies));   
            }
            // portal is non-null only when the target lies off the preferred level, because only
            // that branch assigns it. The portal is copied after the objective has already been
            // added to ai.getObjectives().
            if (portal != null)
            {
                obj.setPortalSector(portal.getPortalSector());
                obj.setPortalLevel(portal.getPortalLevel());
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", obj.getPortalSector(), obj.getPortalLevel()));
            }
        }
        else
        {  
            // This is the fallback when no reserve was chosen or fewer than 5 companies were
            // counted. settlementAIs gathers free settlements that can reach the target.
            // nearestSettlement tracks the closest settlement on the target's landmass, and
            // portal2 the first portal route found.
            List<SettlementAI> settlementAIs = new ArrayList<>();
            SettlementAI majorSettlement = null;
            SettlementAI nearestSettlement = null;
            Portal portal2 = null;    
            for (SettlementAI governor : allSettlements)
            {
                // Attack the neutral nest from a major settlement that is on the same surface level.
                if (request.getTargetLevel() == s && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), governor.getSettlement().getSector(), governor.getSettlement().getLevel()))
                {
                    // Find the nearest major settlement on the same landmass as the target settlement.
                    if (freeSettlements.contains(governor))
                    {
                        settlementAIs.add(governor);
                    }
                    
                    // nearestSettlement is chosen from all of allSettlements on the target's
                    // landmass, free or not, so the staging point can be a settlement that gives
                    // no troops.
                    if (nearestSettlement == null)
                    {
                        nearestSettlement = governor;
                    }

                    // Range is MapMethods.calculateRange from the target sector. Only a strictly
                    // shorter range replaces the current choice, so on a tie the settlement seen
                    // first stays.
                    if (MapMethods.calculateRange(request.getTargetSector(), governor.getSettlement().getSector()) < MapMethods.calculateRange(request.getTargetSector(), nearestSettlement.getSettlement().getSector()))
                    {
                        nearestSettlement = governor;
                    }
                }
                // Launch the invasion from a settlement on the preferred level when the target is on another level.
                else if (request.getTargetLevel() != s && governor.getSettlement().getLevel() == s)
                {
                    // The settlement must reach the target settlement by a portal.
                    if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
                    {
                        // For a target off the preferred level, only settlements on level s with a
                        // portal route qualify. nearestSettlement is not updated in this branch,
                        // so for such targets it later falls back to majorSettlement.
                        if (freeSettlements.contains(governor))
                        {
                            settlementAIs.add(governor);
                        }

                        // portal2 keeps the portal of the first settlement, in allSettlements
                        // order, that has a portal route to the target.
                        if (portal2 == null)
                        {
                            portal2 = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
                        }
                    }
                }
            }
            
            // majorSettlement becomes the free reachable settlement with the highest total
            // population; on equal population the earlier one stays.
            for (SettlementAI governor : settlementAIs)
            {
                if (majorSettlement == null)
                {
                    majorSettlement = governor;
                }
                else
                {
                    if (SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(majorSettlement.getSettlement()))
                    {
                        majorSettlement = governor;
                    }   
                }
            }

            // For a target off the preferred level nearestSettlement is always null at this point,
            // so staging happens at majorSettlement. The same applies when no settlement sits on
            // the target's landmass.
            if (nearestSettlement == null)
            {
                nearestSettlement = majorSettlement;
            }
            
            // With no free reachable settlement, no objective is created and the else branch
            // zeroes the task value.
            if (majorSettlement != null)
            {
                // Remove this from the list of settlements, so we do not add it again as the second settlement.
                settlementAIs.remove(majorSettlement);
                
                // Find the free settlement nearest to the major settlement.
                SettlementAI secondSettlement = null;
                // secondSettlement is the free reachable settlement nearest to the major one, and
                // its range must be strictly below 10. A settlement at range exactly 10 is not
                // taken here, while case_conquerSettlement accepts it.
                for (SettlementAI governor : settlementAIs)
                {
                    // The second settlement must be within a range of 10 from the first settlement.
                    if (MapMethods.calculateRange(majorSettlement.getSettlement().getSector(), governor.getSettlement().getSector()) < 10)
                    {
                        if (secondSettlement == null)
                        {
                            secondSettlement = governor;
                        }
                        else
                        {
                            if (secondSettlement != null)
                            {
                                if (MapMethods.calculateRange(majorSettlement.getSettlement().getSector(), governor.getSettlement().getSector()) < MapMethods.calculateRange(majorSettlement.getSettlement().getSector(), secondSettlement.getSettlement().getSector()))
                                {
                                    secondSettlement = governor;
                                }
                            }
                        }
                    }
                }
                
                // Count free companies
                int meleeAttackCompanies =  ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 4);
                // armyReserves was filled in the first loop, so these counts can be non-zero on
                // this path. That happens when the reserves held fewer than 5 companies in total,
                // or when only disband reserves or empty ones matched.
                int meleeDefendCompanies =  ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 5);
                int mountedCompanies = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 7);
                int rangedCompanies = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(armyReserves, 6);
                
                // Set up initial values for the army composition.
                int armySize = 6;
                int wantedMounted = 0;
                int wantedRanged = 0;
                int wantedMeleeAttack = 0;
                int wantedMeleeDefend = 0;
                
                // Mounted
                if (mountedCompanies > 0)
                {
                    mountedCompanies--;
                    wantedMounted = 1;
                }
                
                // Ranged
                if (1 > rangedCompanies)
                {
                    // Unlike the reserve path, the ranged pool is not reduced here. Ranged is not
                    // part of the loop below, so this only affects what is left over.
                    wantedRanged = rangedCompanies;
                }   
                else
                {
                    wantedRanged = 1;
                }
                
                // Set up remaining values, but do not go beneath zero.
                int remainingSlots = armySize - wantedMounted - wantedRanged;
                if (remainingSlots < 0)
                {
                    remainingSlots = 0;
                }        

                // Melee Attack division or regiments.
                if (meleeAttackCompanies < remainingSlots)
                {
                    wantedMeleeAttack = meleeAttackCompanies;
                    meleeAttackCompanies -= meleeAttackCompanies;
                }
                else
                {
                    wantedMeleeAttack = remainingSlots;
                    // Here the melee attack pool is reduced in both branches, so the loop below
                    // starts from the true remainder.
                    meleeAttackCompanies -= wantedMeleeAttack;
                }
                
                // Melee Defend division or regiments.
                remainingSlots -= wantedMeleeAttack;
                if (meleeDefendCompanies <= remainingSlots)
                {
                    wantedMeleeDefend = meleeDefendCompanies;
                }
                else
                {
                    wantedMeleeDefend = remainingSlots;
                }
                if (wantedMeleeDefend < 0)
                {
                    wantedMeleeDefend = 0;
                }
                meleeDefendCompanies -= wantedMeleeDefend;

                // Add all remaining free companies.
                while (meleeAttackCompanies > 0 || meleeDefendCompanies > 0 || mountedCompanies > 0)
                {   
                    // This loop has no size limit. Every remaining melee attack, melee defend and
                    // mounted company counted over the listed reserves is added, so the totals can
                    // go past six. Example: 10 melee attack, 1 ranged and nothing else gives 1
                    // ranged and 10 melee attack.
                    if (meleeAttackCompanies > 0)
                    {
                        // Melee attack
                        wantedMeleeAttack++;
                        meleeAttackCompanies--;
                    }
                    else if (meleeDefendCompanies > 0)
                    {
                        // Melee defend
                        wantedMeleeDefend++;
                        meleeDefendCompanies--;
                    }
                    else if (mountedCompanies > 0)
                    {
                        // Mounted
                        wantedMounted++;
                        mountedCompanies--;
                    }
                }
                
                // Claim armies from army reserves.
                List<Army> armies = new ArrayList<>();
                // Armies are claimed only when a reserve was chosen as objAR. Otherwise armies
                // stays empty, and the wanted counts reach the objective only as constructor
                // arguments.
                if (objAR != null) {
                    ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, objAR.getStagingSector(), objAR.getStagingLevel(), wantedMounted, wantedMeleeAttack, wantedMeleeDefend, wantedRanged, 0, 0);
                }
                
                //  Create a new objective conquest (type 5).
                ObjectiveConquest obj = new ObjectiveConquest(5, ai.getNewObjectiveId(), nearestSettlement.getSettlement().getSector(), nearestSettlement.getSettlement().getLevel(), 0, request.getTargetSector(), request.getTargetLevel(), wantedRanged, wantedMounted, wantedMeleeAttack, wantedMeleeDefend, 0);
                // The objective stages at nearestSettlement, while the major settlement and the
                // optional second one are attached below as its settlement list.
                obj.setArmies(armies);
                
                List<SettlementAI> secondary = new ArrayList<>();
                secondary.add(majorSettlement);
                if (secondSettlement != null)
                {
                    secondary.add(secondSettlement);
                }
                obj.setSettlementAIs(secondary);
                
                // Only the major settlement leaves the shared lists. secondSettlement is attached
                // to the objective but stays in allSettlements and freeSettlements, so a later
                // call can still hand it to another objective.
                allSettlements.remove(majorSettlement);
                freeSettlements.remove(majorSettlement);
                ai.getObjectives().add(obj);
                
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a neutral nest on sector %s level %d.", Planner.plannerTypes[task.getKey()], task.getValue(), request.getTargetSector(), request.getTargetLevel()));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", obj.getSettlementAIs().size()));
                if (ObjectiveMethods.claimedCompanies(obj) > 0)
                {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(obj)));   
                }
                // portal2 comes from the settlement scan and is set after the objective has been
                // added to ai.getObjectives().
                if (portal2 != null)
                {
                    obj.setPortalSector(portal2.getPortalSector());
                    obj.setPortalLevel(portal2.getPortalLevel());
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", obj.getPortalSector(), obj.getPortalLevel()));
                }
            }
            else
            {  
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found, New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
    }
    
    /**
     * Sets up a blockade on an enemy seaport with warships claimed from the objective fleet naval.
     */
    public static void case_blockade(Map.Entry<Integer, Double> task, World world, Data data, AI ai)
    {
        // Find the highest priority blockade request (type 17).
        Request request = null;
        // Takes the code 17 request with the highest priority; on equal priority the earlier one
        // stays. request is used below without a null check, so such a request must exist.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 17)
            {
                if (request == null || r.getPriority() > request.getPriority())
                {
                    request = r;
                }
            }
        }
        
        // Find the objective fleet naval
        ObjectiveFleetNaval objFN = ObjectiveMethods.getObjectiveFleetNaval(ai);
        
        // Find an ocean which can blockade the target settlement.
        Ocean ocean = null;
        // The first scouted ocean that also contains the target sector is used, so the order of
        // getOceans() decides between several.
        for (Ocean o : ai.getScout().getOceans())
        {
            if (ScoutAIMethods.isSectorsOnSameOcean(world, data, ai, o.getSector(), o.getLevel(), request.getTargetSector(), request.getTargetLevel()))
            {
                ocean = o;
                break;
            }
        }
        
        // Both an ocean and the fleet naval objective are needed. In the else branch the missing
        // ocean is reported first when both are missing.
        if (ocean != null && objFN != null)
        {
            // Number of warships needed to blockade the target settlement.
            int wantedPostures = SettlementMethods.calculateBlockadeRequirement(world, world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector()).getSettlement());
            
            // Claim warships from fleet naval.
            List<Fleet> fleets = new ArrayList<Fleet>();
                                   
            // wantedPostures is the number calculateBlockadeRequirement returns for the settlement
            // on the target's map location. claimWarships moves that many warships from objFN into
            // fleets and is given the ocean's sector and level.
            ObjectiveFleetNavalMethods.claimWarships(ai, world, data, objFN, fleets, ocean.getSector(), ocean.getLevel(), wantedPostures);
            
            // Create objective blockade (type 16).
            ObjectiveBlockade objective = new ObjectiveBlockade(16, ai.getNewObjectiveId(), ocean.getSector(), ocean.getLevel(), request.getTargetSector());
            // The objective is built at the ocean's sector and level. It is then given the fleet
            // naval's staging sector and level as its staging point.
            if (objFN != null)
            {
                objective.setStagingSector(objFN.getStagingSector());
                objective.setStagingLevel(objFN.getStagingLevel());
            }
            objective.setFleets(fleets);
            ai.getObjectives().add(objective);
            
            task.setValue(0.0);

            // The logged settlement type and owning empire id are read from the world map location
            // of the request's target.
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a %s controlled by empire %d", Planner.plannerTypes[task.getKey()], task.getValue(), world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector()).getSettlement().getType(), world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector()).getSettlement().getEmpireId()));
            if (ObjectiveMethods.claimedSquadrons(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d squadrons was taken from the fleet reserve.", ObjectiveMethods.claimedSquadrons(objective)));
            }
        }
        else
        {
            // Both failure branches zero the task value and differ only in the message.
            if (ocean == null)
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no ocean)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no naval)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
    }

    /**
     * Sets up an objective build reserve in a free settlement. The selection of governor is simple and
     * does not consider the surface level.
     */
    public static void case_buildArmyReserve(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the most populated free settlement which has an army reserve.
        SettlementAI selected = null;
        // The first free settlement is taken without checking for an army reserve. After that, a
        // settlement replaces it only if it has an army reserve objective at its own sector and
        // level and a larger total population. Example: A (800, no reserve), B (500, reserve), C
        // (900, reserve) ends with C; without C, A is kept.
        for (SettlementAI governor : freeSettlements)
        {
            if (selected == null || (MilitaryMethods.hasObjectiveArmyReserve(ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel())
                    && SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(selected.getSettlement())))
            {
                selected = governor;
            }
        }
        
        if (selected != null)
        {
            // Find the highest wage level for any footmen in our empire.
            int highestWage = 0;
            // highestWage is the largest wage among company data entries with the ability
            // "Footmen". The wage is compared first, so the ability is only checked for entries
            // that pay more than the current maximum.
            for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData())
            {
                if (cd.wages > highestWage)
                {
                    if (cd.abilities.contains("Footmen"))
                    {
                        highestWage = cd.wages;
                    }
                }
            }
            
            // Count wages for reserve armies depending on free incomes.
            int wageCap = (int) (ai.getPersonality().getValueMaxMilitaryWagesFactor() * ai.getFinancialAdvisor().getTaxIncome()) - ai.getFinancialAdvisor().getTotalMilitaryWages();
            // wageCap is the personality's maximum military wage factor times tax income, minus
            // current total military wages. Integer division then gives how many highest-wage
            // companies fit. Example: 0.4 × 1000 − 250 = 150, and 150 / 40 = 3. With no Footmen
            // entry highestWage stays 0 and the division throws ArithmeticException.
            int reserveArmies = wageCap / highestWage;
            int reserveCap = 3;
            // The count is capped at 3, and zero or a negative result (wages already above the
            // cap) is raised to 1, so an objective is still created without free income.
            if (reserveArmies > reserveCap)
            {
                reserveArmies = reserveCap;
            }
            else if (reserveArmies <= 0)
            {
                reserveArmies = 1;
            }
            
            // Create the objective build reserve (type 8).
            ObjectiveBuildReserve objective = new ObjectiveBuildReserve(8, ai.getNewObjectiveId(), selected.getSettlement().getSector(), selected.getSettlement().getLevel(), reserveArmies, 0);
            // The selected settlement becomes the only settlement of the build reserve objective.
            // It is then removed from both shared lists so later cases in this pass cannot claim
            // it.
            List<SettlementAI> settlementAI = new ArrayList<SettlementAI>();
            settlementAI.add(selected);
            objective.setSettlementAIs(settlementAI);
            ai.getObjectives().add(objective);

            // Removes the selected settlement from lists.
            allSettlements.remove(selected);
            freeSettlements.remove(selected);
            
            // Lower the priority.
            task.setValue(task.getValue() - 30.0);

            // The task value is lowered by 30 instead of zeroed, so the alternative keeps part of
            // its weight. The log reports reserveArmies as the company count.
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d companies will be added to the reserve", Planner.plannerTypes[task.getKey()], task.getValue(), reserveArmies));
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
    
    /**
     * Creates a standing fleet on an ocean with enemy settlements, using the naval bases of the objective fleet naval.
     * Only warships and transports are considered.
     */
    public static void case_buildNavalFleet(Map.Entry<Integer, Double> task, World world, AI ai, List<SettlementAI> allSettlements)
    {
        // Find the objective fleet naval.
        ObjectiveFleetNaval objFN = null;
        // The loop keeps the last ObjectiveFleetNaval in the list. objFN is used below without a
        // null check, so a fleet naval objective must exist.
        for (Objective objective : ai.getObjectives())
        {
            if (objective instanceof ObjectiveFleetNaval)
            {
                objFN = (ObjectiveFleetNaval) objective;
            }
        }
        
        // Find the ocean of a naval base with enemy settlements and the most free settlements.
        Ocean bestOcean = null;
        List<SettlementAI> shipyards = new ArrayList<SettlementAI>();
        // Each naval base is mapped to its ocean with findOcean; bases without an ocean are
        // skipped. An ocean reached from several bases is looked at once per base.
        for (SettlementAI governor : objFN.getNavalBases())
        {
            Ocean ocean = ScoutAIMethods.findOcean(ai, governor);
            if (ocean != null)
            {
                // This ocean have an enemy, this is what we really want.
                int oceanLevel1 = 0;
                // oceanLevel1 is 1 when the ocean lists at least one enemy settlement. Only such
                // oceans can become bestOcean.
                if (ocean.getEnemySettlements() != null && ocean.getEnemySettlements().size() > 0)
                {
                    oceanLevel1 = 1;
                }
                  
                // Find settlement ais, if available
                List<SettlementAI> shipyards0 = new ArrayList<SettlementAI>();
                // shipyards0 gathers governors still in allSettlements whose unique id is in the
                // ocean's settlement list, so settlements claimed earlier in the pass do not
                // count.
                for (int id : ocean.getSettlements())
                {
                    for (SettlementAI governor0 : allSettlements)
                    {
                        if (id == governor0.getSettlement().getUniqueId())
                        {
                            shipyards0.add(governor0);
                        }
                    }
                }
                   
                // Sets or changes the working ocean.
                if (bestOcean == null && oceanLevel1 > 0)
                {
                    bestOcean = ocean;
                    shipyards = shipyards0;
                }
                else
                {
                    // An ocean with enemies replaces the current one only when it has strictly
                    // more matching settlements, so on a tie the ocean of the earlier naval base
                    // stays.
                    if (oceanLevel1 > 0)
                    {
                         if (shipyards.size() < shipyards0.size())
                         {
                             bestOcean = ocean;
                             shipyards = shipyards0;
                         } 
                    }
                }
            }
        }

        // An ocean with enemies but no matching settlement left in allSettlements fails here.
        if (bestOcean != null && shipyards.size() > 0)
        {   
            // Determines the number of desired warships and transports.
            int amountWarships = ObjectiveFleetNavalMethods.amountWarshipsOcean(ai, bestOcean, objFN);
            int amountTransports = ObjectiveFleetNavalMethods.amountTransportCapacityOcean(ai, bestOcean, objFN);
            int warshipsReq = 0;
            int transportsReq = 0;
            // With fewer than 3 warships on the ocean (per amountWarshipsOcean), 4 warships are
            // ordered. At exactly 3, one of each is ordered. Above 3, one of whichever value is
            // smaller is ordered, and nothing when the two are equal. Example: 5 warships and a
            // transport value of 7 order 1 warship.
            if (amountWarships < 3)
            {
                warshipsReq = 4;
                transportsReq = 0;
            }
            else
            {
                // Balancing between transports and warships.
                if (amountWarships == 3)
                {
                    warshipsReq = 1;
                    transportsReq = 1;
                }
                else
                {
                    if (amountWarships < amountTransports)
                    {
                        warshipsReq = 1;
                        transportsReq = 0; 
                    }
                    else
                    {
                        if (amountTransports < amountWarships)
                        {
                            warshipsReq = 0;
                            transportsReq = 1; 
                        }
                        else
                        {
                            warshipsReq = 0;
                            transportsReq = 0;  
                        }
                    }
                }
            }
            
            // Creates an objective standing fleet (type 12).
            ObjectiveStandingFleet objective0 = new ObjectiveStandingFleet(12, ai.getNewObjectiveId(), bestOcean.getSector(), bestOcean.getLevel(), false, warshipsReq, transportsReq);
            // Every matching settlement becomes a shipyard of the standing fleet. The shipyards
            // are removed from allSettlements only, since freeSettlements is not a parameter here.
            // The flag passed is false here and true for the patrol fleet.
            objective0.setSettlementAIs(shipyards);
            ai.getObjectives().add(objective0);
            
            for (SettlementAI shipyard : shipyards)
            {
                allSettlements.remove(shipyard);
            }
            
            // The value drops by 30 even when both requests are 0, in which case the objective
            // orders no ships.
            task.setValue(task.getValue() - 30.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (wanted: %d warships and %d transports), new value: %.2f", Planner.plannerTypes[task.getKey()], warshipsReq, transportsReq, task.getValue()));
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no naval base with free shipyards)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }

    /**
     * Selects the ocean with free shipyards and the highest need of patrol fleets, and creates a standing patrol fleet there.
     */
    public static void case_buildPatrolFleet(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements)
    {
        // Find the ocean with free shipyards and the highest need of patrol fleets.
        Ocean ocean = null;
        // requirement holds the need of the ocean chosen so far and is compared against each later
        // ocean's need.
        int requirement = 0;
        for (Ocean o0 : ai.getScout().getOceans())
        {
            // fleetsUnderConstruction counts patrol fleets under construction, and requirement is wanted minus
            // present minus under construction.
            int fleetsUnderConstruction = ScoutAIMethods.patrolFleetUnderConstruction(ai, o0);
            // Only oceans for which hasFreeShipyards finds a shipyard among allSettlements can be
            // chosen.
            boolean shipyards = ObjectiveStandingFleetMethods.hasFreeShipyards(o0, allSettlements);

            // The first ocean with shipyards is taken even if its need is 0 or negative. A later
            // ocean replaces it only with a strictly higher need. Example: wanted 5, 1 present and
            // 1 under construction gives requirement 3.
            if (ocean == null && shipyards)
            {
                ocean = o0;
                requirement = o0.getWantedPatrolFleets() - ScoutAIMethods.patrolFleetsOnOcean(world, ai, ocean) - fleetsUnderConstruction;
            }
            else
            {
                if (shipyards)
                {
                    if (o0.getWantedPatrolFleets() - ScoutAIMethods.patrolFleetsOnOcean(world, ai, o0) - fleetsUnderConstruction > requirement)
                    {
                        ocean = o0;
                        requirement = o0.getWantedPatrolFleets() - ScoutAIMethods.patrolFleetsOnOcean(world, ai, ocean) - fleetsUnderConstruction;
                    }
                }
            }
        }

        // An ocean whose need is 0 or less fails here, the same as having no candidate at all.
        if (ocean != null && requirement > 0)
        {   
            // Number of wanted patrol fleets, at most 3 per task and never more than needed.
            int fleetsUnderConstruction = ScoutAIMethods.patrolFleetUnderConstruction(ai, ocean);
            int wantedFleets = 0;
            
            // The count steps by ratio: wanted above three times the present-plus-building count
            // gives 3, above twice gives 2, above once gives 1. Example: wanted 7 against 2 gives
            // 3. With nothing present or building, any positive wanted value gives 3 before the
            // cap below.
            if (ocean.getWantedPatrolFleets() > (ScoutAIMethods.patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction) * 3)
            {
                wantedFleets = 3;
            }
            else if (ocean.getWantedPatrolFleets() > (ScoutAIMethods.patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction) * 2)
            {
                wantedFleets = 2;
            }
            else if (ocean.getWantedPatrolFleets() > ScoutAIMethods.patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction)
            {
                wantedFleets = 1;
            }
            
            // Can not build more standing fleets than how desired.
            if (requirement < wantedFleets)
            {
                // The cap by requirement keeps the order within the actual need. Example: wanted 2
                // with 0 present gives 3 from the step above, then 2 here.
                wantedFleets = requirement;
            }
            
            if (wantedFleets > 0)
            {
                // Find any number of shipyards on the target ocean.
                List<SettlementAI> shipyards = new ArrayList<SettlementAI>();
                // Shipyards are settlements in allSettlements with a positive squadron
                // construction value whose unique id is on the ocean. They are taken in list
                // order, and no more than wantedFleets are kept.
                for (SettlementAI governor : allSettlements)
                {
                    if (SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), data, governor.getSettlement()) > 0)
                    {
                        if (ocean.getSettlements().contains(governor.getSettlement().getUniqueId()))
                        {
                            if (shipyards.size() < wantedFleets)
                            {
                                shipyards.add(governor);
                            }
                        }
                    }
                }
                
                // When no settlement passes these tests the task value is zeroed and no objective
                // is made.
                if (shipyards.size() == 0)
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (no free shipyards)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
                else
                {
                    // Creates an objective standing fleet (type 11) for the patrol fleet.
                    ObjectiveStandingFleet objective0 = new ObjectiveStandingFleet(11, ai.getNewObjectiveId(), ocean.getSector(), ocean.getLevel(), true, wantedFleets, 0);
                    // The objective is created with the patrol flag true, wantedFleets and 0, and
                    // the shipyards are removed from allSettlements. The log line below reports
                    // requirement, not wantedFleets.
                    objective0.setSettlementAIs(shipyards);
                    ai.getObjectives().add(objective0);
                    
                    // Removes the shipyards from the list of free settlements.
                    for (SettlementAI shipyard : shipyards)
                    {
                        allSettlements.remove(shipyard);
                    }
                    
                    // Lower the value of the task.
                    task.setValue(task.getValue() - 30.0);
                    
                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (wanted: %d patrol fleets/-s), new value: %.2f", Planner.plannerTypes[task.getKey()], requirement, task.getValue()));
                }
            }
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no ocean with a need)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
    
    /**
     * Handles build road requests (type 4). A free engineer army with workers from the army reserve is used if
     * available, otherwise the most populated free settlement on the same landmass as a requester.
     */
    public static void case_buildRoad(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Race 7 uses larger road amounts and more workers.
        int roadWorkers;
        int amountRoads;
        int race = ai.getEmpire().getRace().race;   
        // Race 7 gets 1000 workers and a road amount of 2600; every other race gets 500 and 1300.
        // Both values go to the objective, and roadWorkers is also the claim size.
        if (race == 7)
        {
            roadWorkers = 1000;  
            amountRoads = 2600;
        }
        else
        {
            roadWorkers = 500;  
            amountRoads = 1300;
        }
        
        // Uses the first road request that can be reached by a free engineer army.
        Request request = null;
        // The loop stops at the first code 4 request that has a free engineer army on the sender's
        // landmass. request is overwritten for each code 4 request visited, so if none has an
        // engineer it ends as the last one.
        Army found = null;
        boolean engineers = false;
        engineersLoop: for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 4)
            {
                request = r;
                
                // The sender is looked up by id among the empire's settlements and used without a
                // null check.
                Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
             
                // Check if there is any free engineer armies.
                for (Army engine : ai.getEmpire().getArmies())
                {
                    // Armies without the "Engineer" ability and armies already claimed by an
                    // objective are skipped. Among those left on the sender's landmass, the last
                    // in the empire's list is kept.
                    if (!ArmyMethods.hasAbility(engine, "Engineer"))
                    {
                        continue;
                    }
                    
                    // This engine is already claimed by an objective.
                    if (ObjectiveMethods.isArmyClaimed(ai, engine))
                    {
                        continue;
                    }
                
                    // Check if the engineering army can reach the requester.
                    if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, settlement.getSector(), settlement.getLevel(), engine.getSector(), engine.getLevel()))
                    {
                        found = engine;
                    }
                }
                
                // Check if there are companies of type 5 in the army reserve.
                engineers = ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, data, settlement.getSector(), settlement.getLevel(), 5);
                
                // engineers is recomputed for each request visited, so after the loop it refers to
                // the request that ended it, or to the last code 4 request.
                if (found != null)
                {
                    break engineersLoop;
                }
            }
        }
        
        // With roadWorkers at 500 or 1000, this path needs both a free engineer army and a type 5
        // company in a reserve near the sender.
        if (found != null && (engineers || roadWorkers == 0))
        {
            Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
            
            List<Army> armies = new ArrayList<Army>();
            // roadWorkers goes in the third count slot, the slot used for melee defend in
            // case_attackNeutral. The engineer army is appended after the claimed armies, and the
            // objective gets 1 as its fifth argument here and 0 on the settlement path.
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, settlement.getSector(), settlement.getLevel(), 0, 0, roadWorkers, 0, 0, 0);
            armies.add(found);
            
            // Create a new objective build road (type 10).
            ObjectiveBuildRoad objective = new ObjectiveBuildRoad(10, ai.getNewObjectiveId(), settlement.getSector(), settlement.getLevel(), 1, request.getTargetSector(), request.getTargetLevel(), amountRoads, roadWorkers);
            objective.setArmies(armies);
            ai.getObjectives().add(objective);
            
            // The value drops by the personality's request value at index 11 times the request's
            // priority. Example: 2.0 × 20 lowers it by 40. On this path the request stays in
            // ai.getRequests().
            task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(11) * request.getPriority()));

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            if (ObjectiveMethods.claimedCompanies(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));   
            }
        }
        else
        {
            // Find the free settlement with highest population on the same landmass as a requester.
            SettlementAI major = null;
            Request request0 = null;
            // For each free settlement, the last code 4 request whose sender is on the same
            // landmass is kept. The most populated such settlement wins, with ties keeping the
            // earlier one, and request0 is its paired request.
            for (SettlementAI governor : freeSettlements)
            {
                // Find a road request on the same landmass.
                Request secondR = null;
                for (Request r0 : ai.getRequests())
                {
                    if (r0.getRequest() == 4)
                    {
                        Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), r0.getSenderId());
                        
                        if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), settlement.getSector(), settlement.getLevel()))
                        {
                            secondR = r0;
                        }
                    }
                }
                
                // A free settlement that shares no landmass with any road requester is passed
                // over.
                if (secondR == null)
                {
                    continue;
                }
                
                // Set highest major settlement.
                if (major != null)
                {        
                    if (SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
                    {
                        major = governor;
                        request0 = secondR;
                    }
                }
                else
                {
                    major = governor;
                    request0 = secondR;                    
                }
            }
            
            if (request0 != null)
            {
                Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), request0.getSenderId());
                
                List<Army> armies = new ArrayList<Army>();
                List<SettlementAI> settlements = new ArrayList<SettlementAI>();
                settlements.add(major);
            
                // Check if there is any free engineer armies.
                Army freeEngineer = null;
                // The engineer search is run again for the chosen request. If an engineer is free
                // it joins the objective; if not, the objective is still created with only the
                // settlement.
                for (Army engine : ai.getEmpire().getArmies())
                {
                    if (!ArmyMethods.hasAbility(engine, "Engineer"))
                    {
                        continue;
                    }
                    
                    // This engine is already claimed by an objective.
                    if (ObjectiveMethods.isArmyClaimed(ai, engine))
                    {
                        continue;
                    }
                
                    // Check if the engineering army can reach the requester.
                    if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, settlement.getSector(), settlement.getLevel(), engine.getSector(), engine.getLevel()))
                    {
                        freeEngineer = engine;
                    }
                }
                
                if (freeEngineer != null)
                {
                    armies.add(freeEngineer);
                }
                
                // Create a new objective build road (type 10).
                ObjectiveBuildRoad objective = new ObjectiveBuildRoad(10, ai.getNewObjectiveId(), settlement.getSector(), settlement.getLevel(), 0, request0.getTargetSector(), request0.getTargetLevel(), amountRoads, roadWorkers);
                objective.setSettlementAIs(settlements);
                objective.setArmies(armies);
                ai.getObjectives().add(objective);
                
                // The chosen settlement is removed from allSettlements and freeSettlements, but
                // not from otherSettlements.
                allSettlements.remove(major);
                freeSettlements.remove(major);
                
                // The value is lowered the same way as on the engineer path. Afterwards request0
                // is removed from ai.getRequests(), so no later call can pair another settlement
                // with the same road.
                task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(11) * request0.getPriority()));

                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                if (ObjectiveMethods.claimedCompanies(objective) > 0)
                {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));   
                }
                
                // Remove the request.
                ai.getRequests().remove(request0);
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
    }
    
    /**
     * Selects the landmass with the highest need of scouts, counting scouts on route to it, and a free settlement
     * to build the scout, preferring one on the same landmass.
     */
    public static void case_buildScout(Map.Entry<Integer, Double> task, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the landmass with the highest need for scout ai armies.
        Landmass landmass = null;
        // A landmass's need is wanted scouts minus scout armies already there minus scouts on
        // route to it. The first landmass is taken outright and replaced only by a strictly higher
        // need. Example: wanted 3, 1 present and 1 on route gives 1.
        int requirement = 0;
        for (Landmass l : ai.getScout().getLandmasses())
        {
            int routed = ScoutAIMethods.scoutsOnrouteToLandmass(ai, l);

            if (landmass == null)
            {
                landmass = l;
                requirement = landmass.getWantedScouts() - landmass.getScoutArmies().size() - routed;
            }
            else
            {
                if (l.getWantedScouts() - l.getScoutArmies().size() - routed > requirement)
                {
                    landmass = l;
                    requirement = landmass.getWantedScouts() - landmass.getScoutArmies().size() - routed;
                }
            }
        }
        
        // Nothing is built when there are no landmasses or the highest need is 0 or less.
        if (landmass != null && requirement > 0)
        {   
            // Find the least populated settlement on the same landmass, if none this will set the least populated settlement on another landmass which will later be sent over on a different objective.
            SettlementAI pop = null;
            boolean sameLandmass = false;
            // The scan runs over allSettlements. Until a settlement on the target landmass is
            // held, any less populated settlement replaces the current one. After that, only a
            // less populated settlement on the landmass can. Example: X (300, elsewhere), Y (400,
            // on it), Z (200, on it) ends with Z. With X at 100, X is kept.
            for (SettlementAI governor : allSettlements)
            {
                if (pop == null)
                {
                    pop = governor;
                    if (landmass.getSettlements().contains(governor.getSettlement().getUniqueId()))
                    {
                        sameLandmass = true;
                    }
                }
                else
                {
                    // Once sameLandmass is true, settlements off the landmass are skipped, so the
                    // choice cannot move back to another landmass.
                    if (sameLandmass)
                    {
                        if (landmass.getSettlements().contains(governor.getSettlement().getUniqueId()))
                        {
                            if (SettlementMethods.getTotalPopulation(governor.getSettlement()) < SettlementMethods.getTotalPopulation(pop.getSettlement()))
                            {
                                pop = governor;
                            }
                        }
                    }
                    else
                    {
                        if (SettlementMethods.getTotalPopulation(governor.getSettlement()) < SettlementMethods.getTotalPopulation(pop.getSettlement()))
                        {
                            pop = governor;
                            if (landmass.getSettlements().contains(governor.getSettlement().getUniqueId()))
                            {
                                sameLandmass = true;
                            }
                        }
                    }
                }
            }
            
            // No free settlement could be found.
            if (pop == null)
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (no free settlements)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {
                // On the target landmass a recruit task with code 121 is queued for the settlement
                // itself. Otherwise a send scout objective is made from the settlement's sector
                // toward the landmass sector.
                if (sameLandmass)
                {
                    // Creates the recruit task (type 121).
                    Task t = new Task(121, null, null, pop);
                    // This case removes the settlement from all three shared lists,
                    // otherSettlements included.
                    ai.getTasks().add(t);
                    
                    // Removes the settlement from free settlements.
                    allSettlements.remove(pop);
                    otherSettlements.remove(pop);
                    freeSettlements.remove(pop);

                    // The same-landmass branch lowers the value by 30, while the send-scout branch
                    // below zeroes it.
                    task.setValue(task.getValue() - 30.0);
                    
                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (need: %d scout/-s, for same landmass), new value: %.2f", Planner.plannerTypes[task.getKey()], requirement, task.getValue()));
                }
                else
                {
                    // Creates a send scout objective (type 4) towards the landmass.
                    ObjectiveSendScout objective = new ObjectiveSendScout(4, ai.getNewObjectiveId(), pop.getSettlement().getSector(), pop.getSettlement().getLevel(), landmass.getSector(), landmass.getLevel());
                    List<SettlementAI> sCO = new ArrayList<SettlementAI>();
                    sCO.add(pop);
                    objective.setSettlementAIs(sCO);
                    ai.getObjectives().add(objective);
                    
                    // Removes the settlement from free settlements.
                    allSettlements.remove(pop);
                    otherSettlements.remove(pop);
                    freeSettlements.remove(pop);
                    
                    task.setValue(0.0);
                    
                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (need: %d scout/-s, for another landmass), new value: %.2f", Planner.plannerTypes[task.getKey()], requirement, task.getValue()));
                }
            }
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no landmass with a need)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }  
    }

    /**
     * Handles conquer requests (type 7). Only the last such request is handled, without comparing the
     * distance or kind of the targets.
     */
    public static void case_conquerSettlement(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the last conquest request.
        Request request = null;
        // The last code 7 request in list order is used, and it is read below without a null
        // check.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 7)
            {
                request = r;
            }
        }
        
        // Find the nearest settlement to the requested sector and level.
        int surfaceLevel = -1;
        Sector staging = null;
        // staging is the sector of the governor nearest the target among all governors on the
        // target's level, free or not, and surfaceLevel is set to that level.
        for (SettlementAI governor : ai.getGovernors())
        {
            if (governor.getSettlement().getLevel() == request.getTargetLevel())
            {
                if (staging == null)
                {
                    staging = governor.getSettlement().getSector();
                    surfaceLevel = governor.getSettlement().getLevel();
                }
                else
                {
                    if (MapMethods.calculateRange(request.getTargetSector(), governor.getSettlement().getSector()) < MapMethods.calculateRange(request.getTargetSector(), staging))
                    {
                        staging = governor.getSettlement().getSector();
                        surfaceLevel = governor.getSettlement().getLevel();
                    }          
                }
            }
        }
        
        // Staging location is null, which means, we could not find the nearest settlement to that of the request for the match at the same surface level.
        if (staging == null)
        {
            // With no governor on the target's level, staging falls back to the empire settlement
            // on the preferred level (0 for races 4, 7, 5 and 2, else 1) nearest the target
            // sector. It stays null if the empire has no settlement on that level.
            int preferredSurface = 1;
            int race = ai.getEmpire().getRace().race;
            if (race == 4 || race == 7 || race == 5 || race == 2)
            {
                preferredSurface = 0;
            }
            
            surfaceLevel = preferredSurface;
            
            // Find the nearest settlement on the preferred surface level.
            for (Settlement  settlement : ai.getEmpire().getSettlements())
            {
                if (settlement.getLevel() == preferredSurface)
                {
                    if (staging == null)
                    {
                        staging = settlement.getSector();
                    }
                    else
                    {
                        if (MapMethods.calculateRange(request.getTargetSector(), settlement.getSector()) < MapMethods.calculateRange(request.getTargetSector(), staging))
                        {
                            staging = settlement.getSector();
                        }          
                    }
                }
            }
        }
        
        // Search for all the army reserves.
        List<Army> armyReserves = new ArrayList<Army>();
        LogWriter.outputAI(ai.getEmpire(), String.format("<i>... Searching for free troops in the army reserve for attacking the target settlement.</i>"));
        Portal portal = null;   
        // Unlike case_attackNeutral, the armies of every qualifying reserve, disband reserves
        // included, are pooled into one list for the strength check. No single reserve is chosen.
        for (Objective o : ai.getObjectives())
        {
            if (o instanceof ObjectiveArmyReserve || o instanceof ObjectiveDisbandArmyReserve)
            {
                // Army reserve on the same level as the target.
                if (request.getTargetLevel() == o.getStagingLevel())
                {
                    // Check for an army reserve on the same landmass.
                    if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), o.getStagingSector(), o.getStagingLevel()))
                    {                        
                        // Add to obj list.
                        armyReserves.addAll(o.getArmies());
                    }
                }
                else
                {
                    // The army reserve is on a different surface level than the target.
                    if (request.getTargetLevel() != o.getStagingLevel())
                    {
                        // Army reserve is connected to the target by a portal.
                        if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, o.getStagingSector(), o.getStagingLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
                        {
                            // Add to obj list.
                            armyReserves.addAll(o.getArmies());
                            // portal is overwritten for each portal-connected reserve, so it ends
                            // as the portal of the last one in list order.
                            portal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, o.getStagingSector(), o.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
                        }
                    }
                }            
            }
        }
        
        // The reserve path is taken when doWeHaveEnoughStrength rates the pooled armies as enough
        // against the target's map location.
        if (armyReserves.size() > 0 && ObjectiveConquestMethods.doWeHaveEnoughStrength(world, data, ai, armyReserves, request.getTargetSector(), request.getTargetLevel(), world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector())))
        {
            // Strength of the pooled companies we want from the army reserve.
            int combinedStrength = 0;
            // These two values only steer the loop below. After a pass that is not enough,
            // requiredStrength is set above combinedStrength so the loop repeats; after an enough
            // pass they are equal and it stops.
            int requiredStrength = 1;
            
            // Claim armies until there is enough strength or nothing more is added.
            List<Army> armies = new ArrayList<>();
            boolean armiesTransferred = false;
            while (requiredStrength > combinedStrength)
            {
                int storedStrength = requiredStrength;
                
                // Claim as many stacks as possible per loop, to make the calculation faster.
                int claimedBefore = armies.size();
                // Each pass asks for up to 5 companies of each of the four types at staging and
                // surfaceLevel, and appends them to armies.
                ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, staging, surfaceLevel, 5, 5, 5, 5, 0, 0);
                
                // Stop when no more armies could be claimed.
                if (armies.size() == claimedBefore)
                {
                    break;
                }
                
                // Add the new stacks.
                combinedStrength = storedStrength + AIMethods.calculateArmiesStrength(armies, data, true);
                
                // Check if we have enough strength yet?
                if (ObjectiveConquestMethods.doWeHaveEnoughStrength(world, data, ai, armies, request.getTargetSector(), request.getTargetLevel(), world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector())))
                {
                    // Once the claimed armies are strong enough, setting both values equal ends
                    // the loop, and armiesTransferred skips the second round.
                    requiredStrength = combinedStrength;
                    armiesTransferred = true;
                }
                else
                {
                    // Example: 40 strength from the first pass is not enough, so requiredStrength
                    // becomes 41 and combinedStrength drops back to 1, and the loop runs again. If
                    // the claimed armies add no strength, the two values end equal and the loop
                    // stops.
                    requiredStrength = combinedStrength;
                    combinedStrength = storedStrength;
                }
            }
        
            // Target sector is not on same level as it is staging. Add more armies.
            if (!armiesTransferred && surfaceLevel != request.getTargetLevel())
            {
                // The second round runs only when the first never got enough strength and staging
                // lies on another level than the target. It claims at the target's own sector and
                // level, with the same rules, into the same list.
                combinedStrength = 0;
                requiredStrength = 1;
                
                while (requiredStrength > combinedStrength)
                {
                    int storedStrength = requiredStrength;
                    
                    // Claim armies from army reserves at the target.
                    Sector targetSector = request.getTargetSector();
                    int targetLevel = request.getTargetLevel();
                    int claimedBefore = armies.size();
                    // A pass that claims nothing ends the loop, the same as in the first round.
                    ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, targetSector, targetLevel, 5, 5, 5, 5, 0, 0);
                    
                    // Stop when no more armies could be claimed.
                    if (armies.size() == claimedBefore)
                    {
                        break;
                    }
                    
                    // Add the new stacks.
                    combinedStrength = storedStrength + AIMethods.calculateArmiesStrength(armies, data, true);
                    
                    // Check if we have enough strength yet?
                    if (ObjectiveConquestMethods.doWeHaveEnoughStrength(world, data, ai, armies, request.getTargetSector(), request.getTargetLevel(), world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector())))
                    {
                        requiredStrength = combinedStrength;
                    }
                    else
                    {
                        requiredStrength = combinedStrength;
                        combinedStrength = storedStrength;
                    }
                }
            }
            
            //  Create a new objective conquest (type 5) with status 1.
            ObjectiveConquest obj = new ObjectiveConquest(5, ai.getNewObjectiveId(), staging, surfaceLevel, 0, request.getTargetSector(), request.getTargetLevel(), 0, 0, 0, 0, 0);
            // The composition arguments are all 0 on this path; only the claimed armies are
            // attached.
            obj.setArmies(armies);
            obj.setStatus(1);
            ai.getObjectives().add(obj);

            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a neutral nest on sector %s level %d.", Planner.plannerTypes[task.getKey()], task.getValue(), request.getTargetSector(), request.getTargetLevel()));
            LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", obj.getSettlementAIs().size()));
            if (ObjectiveMethods.claimedCompanies(obj) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(obj)));   
            }
            // This portal comes from the reserve scan above, and it is set after the objective is
            // already listed.
            if (portal != null)
            {
                obj.setPortalSector(portal.getPortalSector());
                obj.setPortalLevel(portal.getPortalLevel());
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", obj.getPortalSector(), obj.getPortalLevel()));
            }
        }
        else
        {
            // This fallback builds the objective from free settlements and a fixed composition
            // instead of a strength check.
            LogWriter.outputAI(ai.getEmpire(), String.format("Enough army reserves could not be located. Continue searching for free major settlements."));

            List<SettlementAI> settlementAIs = new ArrayList<>();
            SettlementAI majorSettlement = null;
            SettlementAI nearestSettlement = null;
            // portal is reset so only a portal found by the settlement scan is used.
            portal = null;    
            for (SettlementAI governor : allSettlements)
            {
                // Attack from a major settlement that is on the same surface level.
                if (request.getTargetLevel() == governor.getSettlement().getLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), governor.getSettlement().getSector(), governor.getSettlement().getLevel()))
                {
                    // Find the nearest major settlement on the same landmass as the target settlement.
                    if (freeSettlements.contains(governor))
                    {
                        settlementAIs.add(governor);
                    }
                    
                    if (nearestSettlement == null)
                    {
                        nearestSettlement = governor;
                    }

                    // nearestSettlement is taken over every settlement on the target's landmass
                    // and level, free or not; on a tie the earlier one stays.
                    if (MapMethods.calculateRange(request.getTargetSector(), governor.getSettlement().getSector()) < MapMethods.calculateRange(request.getTargetSector(), nearestSettlement.getSettlement().getSector()))
                    {
                        nearestSettlement = governor;
                    }
                }
                // Launch the invasion from a settlement which is on another surface level than the target.
                else if (request.getTargetLevel() != governor.getSettlement().getLevel())
                {
                    // The settlement must reach the target settlement by a portal.
                    if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
                    {
                        // A settlement on any other level qualifies if it has a portal route to
                        // the target. portal keeps the first such route in allSettlements order.
                        if (freeSettlements.contains(governor))
                        {
                            settlementAIs.add(governor);
                        }

                        if (portal == null)
                        {
                            portal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
                        }
                    }
                }
            }
            
            // secondSettlements will hold every other free reachable settlement within range 10 of
            // the major one, 10 included, not just the nearest.
            List<SettlementAI> secondSettlements = new ArrayList<>();
            for (SettlementAI governor : settlementAIs)
            {
                if (majorSettlement == null)
                {
                    majorSettlement = governor;
                }
                else
                {
                    if (SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(majorSettlement.getSettlement()))
                    {
                        majorSettlement = governor;
                    }   
                }
            }

            // For a target reached only through portals, nearestSettlement is null here and
            // staging falls back to the major settlement.
            if (nearestSettlement == null)
            {
                nearestSettlement = majorSettlement;
            }
            
            if (majorSettlement != null)
            {
                // Remove this from the list of settlements, so we do not add it again as a second settlement.
                settlementAIs.remove(majorSettlement);
                
                // Add the other free settlements near the major settlement.
                for (SettlementAI governor : settlementAIs)
                {
                    // The second settlement must be within a range of 10 from the first settlement.
                    if (MapMethods.calculateRange(majorSettlement.getSettlement().getSector(), governor.getSettlement().getSector()) <= 10)
                    {
                        secondSettlements.add(governor);
                    }
                }
                
                // Set up initial values for the army composition.
                Settlement target = world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector()).getSettlement();
                // wantedMounted is 1 when the cavalry id is above 0. Melee attack is the garrison
                // table entry for the target type plus 2, minus that mounted company. Example:
                // garrison 3 with cavalry gives 1 mounted and 4 melee attack.
                int wantedMounted = ai.getMilitaryAdvisor().getCavalryId() > 0 ? 1 : 0;
                int wantedMeleeAttack = SettlementData.garrison[target.getTypeInt()] + 2 - wantedMounted;
                int wantedMeleeSkirmish = PlannerData.wantedMeleeSkirmish[target.getTypeInt()];
                // Melee skirmish comes from PlannerData by target type and is cleared when the
                // empire's bonus is 0.
                if (ai.getEmpire().getBonus() == 0)
                {
                    wantedMeleeSkirmish = 0;
                }
                
                // Get racial max recruits for the chosen settlement, race 4 counts recruits of race 5.
                int maxRecruits = 0;
                // Recruits of race 5 are counted for race 4, and of the empire's own race
                // otherwise. More than 50 sets costlyRecruits, which becomes 1 as the conquest's
                // last constructor argument.
                if (ai.getEmpire().getRace().race == 4)
                {
                    maxRecruits = SettlementMethods.getMaxRecruitsOfRace(data, majorSettlement.getSettlement(), 5);
                }
                else
                {
                    maxRecruits = SettlementMethods.getMaxRecruitsOfRace(data, majorSettlement.getSettlement(), ai.getEmpire().getRace().race);
                }
                boolean costlyRecruits = maxRecruits > 50;
                
                // One ranged company per three other companies, if archers are available.
                int wantedRanged = ai.getMilitaryAdvisor().getArchersId() > 0 ? ((wantedMeleeAttack + 2 + wantedMounted) / 3) : 0;
                // Ranged is worked out before the level bonus as (melee attack + 2 + mounted) / 3
                // with integer division, and only when an archer id is above 0. Example: 4 and 1
                // give 7 / 3 = 2. A staging level that differs from the target's then adds 2 melee
                // attack.
                if (surfaceLevel != target.getLevel())
                {
                    wantedMeleeAttack += 2;
                }
               
                // Race 4 uses one melee attack company less and more melee defend companies.
                int wantedMeleeDefend;
                // Continuing the example for race 4 on the same level: melee attack drops to 3 and
                // melee defend is 3, while other races keep 4 and get 2.
                if (ai.getEmpire().getRace().race == 4)
                {
                    wantedMeleeAttack--;
                    wantedMeleeDefend = 3;
                }
                else
                {
                    wantedMeleeDefend = 2;
                }
               
                // Race 3 wants one more ranged company.
                if (ai.getMilitaryAdvisor().getArchersId() > 0)
                {
                    // Race 3 adds one ranged company on top of the count above, but only when
                    // archers exist.
                    if (ai.getEmpire().getRace().race == 3)
                    {
                        wantedRanged++;
                    }
                }
                
                // Claim armies from army reserves.
                List<Army> armies = new ArrayList<Army>();
                // The claim uses nearestSettlement's sector and level, not the staging point set
                // below.
                ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, nearestSettlement.getSettlement().getSector(), nearestSettlement.getSettlement().getLevel(), wantedMounted, wantedMeleeAttack, wantedMeleeDefend, wantedRanged, 0, 0);
                
                //  Create a new objective conquest (type 5).
                ObjectiveConquest obj = new ObjectiveConquest(5, ai.getNewObjectiveId(), nearestSettlement.getSettlement().getSector(), nearestSettlement.getSettlement().getLevel(), 0, request.getTargetSector(), request.getTargetLevel(), wantedRanged, wantedMounted, wantedMeleeAttack, wantedMeleeDefend, costlyRecruits ? 1 : 0);
                obj.setMeleeSkirmish(wantedMeleeSkirmish);
                // staging is non-null whenever some settlement was found on the target's level or
                // the preferred level. It then replaces nearestSettlement as the objective's
                // staging point.
                if (staging != null)
                {
                    obj.setStagingSector(staging);
                    obj.setStagingLevel(surfaceLevel);
                }
                obj.setArmies(armies);
                List<SettlementAI> conquerReq = new ArrayList<SettlementAI>();
                conquerReq.add(majorSettlement);
                for (SettlementAI s : secondSettlements)
                {
                    conquerReq.add(s);
                }
                obj.setSettlementAIs(conquerReq);

                // The major settlement and every second settlement leave both shared lists, so the
                // whole group belongs to this objective.
                for (SettlementAI s : conquerReq)
                {
                    allSettlements.remove(s);
                    freeSettlements.remove(s);
                }
                ai.getObjectives().add(obj);

                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a %s controlled by empire %d", Planner.plannerTypes[task.getKey()], task.getValue(), target.getType(), target.getEmpireId()));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", obj.getSettlementAIs().size()));
                if (ObjectiveMethods.claimedCompanies(obj) > 0)
                {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(obj)));   
                }
                if (portal != null)
                {
                    obj.setPortalSector(portal.getPortalSector());
                    obj.setPortalLevel(portal.getPortalLevel());
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", obj.getPortalSector(), obj.getPortalLevel()));
                }
            }
            else
            {  
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found, New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
    }

    /**
     * Moves about 30 % of the companies of an army reserve, the weakest armies first, to a new objective disband army
     * reserve at a settlement that the reserve can reach, preferring settlements with a low population ratio.
     */
    public static void case_disbandArmyReserve(Map.Entry<Integer, Double> task, World world, Data data, AI ai)
    {
        // Every non-empty army reserve is paired with every governor, and the best pair across all
        // of them is kept in these two variables.
        ObjectiveArmyReserve selectedReserve = null;
        SettlementAI selectedAI = null;
        
        for (Objective objective : ai.getObjectives())
        {
            if (objective instanceof ObjectiveArmyReserve)
            {
                ObjectiveArmyReserve objectiveReserve = (ObjectiveArmyReserve) objective;
                
                if (objectiveReserve.getArmies().size() > 0)
                {
                    for (SettlementAI selected : ai.getGovernors())
                    {
                        // The test army, maps and path search are built per pair on the reserve's
                        // staging level, with the governor's sector as destination. The cost of
                        // this step grows with reserves times governors.
                        Army testArmy = PathfinderArmy.testArmy(world, data.getCompanyData(), objectiveReserve.getStagingSector(), objectiveReserve.getStagingLevel());
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveReserve.getStagingLevel());
                        Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(objectiveReserve.getStagingLevel());
                        String sequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), testArmy, false, true, objectiveReserve.getStagingSector(), selected.getSettlement().getSector(), worldMap, memoryMap);

                        // && binds tighter than ||. A pair counts as reachable when the path
                        // sequence is non-null and non-empty, or when the governor sits at the
                        // reserve's own staging sector and level.
                        if (sequence != null && !(sequence.length() == 0) || objectiveReserve.getStagingSector().equals(selected.getSettlement().getSector()) && objectiveReserve.getStagingLevel() == selected.getSettlement().getLevel())
                        {
                            // The population clause is joined by and to a lower-ratio test that
                            // also stands alone. The condition therefore comes down to a strictly
                            // lower pop ratio, and the pair with the lowest ratio wins, with ties
                            // keeping the first found.
                            if (selectedAI == null || (selected.getSettlement().getLog().getPopRatio() < selectedAI.getSettlement().getLog().getPopRatio() && SettlementMethods.getTotalPopulation(selected.getSettlement()) < SettlementMethods.getTotalPopulation(selectedAI.getSettlement())) || (selected.getSettlement().getLog().getPopRatio() < selectedAI.getSettlement().getLog().getPopRatio()))
                            {
                                selectedReserve = objectiveReserve;
                                selectedAI = selected;   
                            }
                        }
                    }
                }
            }
        }
        
        if (selectedReserve != null && selectedAI != null)
        {
            // totalUnits counts companies over the selected reserve's armies.
            int totalUnits = 0;
            for (Army a : selectedReserve.getArmies())
            {                
                totalUnits += a.getCompanies().size();
            }
            
            // There is no point in disbanding an army reserve with 0 companies.
            if (totalUnits > 0)
            {
                // Disband 30 % of the companies in the army reserve.
                int totalUnits2 = (int)(totalUnits * 0.3);

                // At least one company.
                if (totalUnits2 < 1)
                {
                    // The 30 % share is cut down by the cast, then raised to at least 1. Example:
                    // 7 companies give 2, and 3 or fewer give 0, which becomes 1.
                    totalUnits2 = 1;
                }

                // Create a new objective disband army reserve (type 15).
                ObjectiveDisbandArmyReserve objective = new ObjectiveDisbandArmyReserve(15, ai.getNewObjectiveId(), selectedAI.getSettlement().getSector(), selectedAI.getSettlement().getLevel());
                // The objective gets a fresh armies list. It is added to ai.getObjectives() only
                // once some army has been chosen to move.
                objective.setArmies(new ArrayList<Army>());

                // All armies to move from the army reserve to objective.
                List<Army> moved = new ArrayList<Army>();
                
                // Select the weakest army until the wanted number of companies is reached.
                while (totalUnits2 > 0)
                {
                    // Each pass takes the weakest army not yet chosen and subtracts its company
                    // count. The loop ends when the remainder reaches 0 or below, or when more
                    // armies are chosen than companies still wanted. Example: target 2 with armies
                    // of 1 then 3 ends at −2 with 4 companies chosen.
                    if (moved.size() > totalUnits2)
                    {
                        break;
                    }
                    
                    Army currentArmy = null;
                    for (Army army : selectedReserve.getArmies())
                    {
                        if (moved.contains(army))
                        {
                            continue;
                        }
                        
                        if (currentArmy == null)
                        {
                            currentArmy = army;
                        }
                        else
                        {
                            int armyStrength = AIMethods.calculateArmyStrength(army, data, true);
                            int currentStrength = AIMethods.calculateArmyStrength(currentArmy, data, true);

                            if (armyStrength < currentStrength)
                            {
                                currentArmy = army;
                            }    
                        }
                    }
                    
                    // A whole army is taken even if it has more companies than the remainder, so
                    // the move can go past 30 %.
                    totalUnits2 -= currentArmy.getCompanies().size();
                    moved.add(currentArmy);
                }

                // Move the selected armies from the reserve list to the newly created objective.
                if (moved.size() > 0)
                {    
                    // The objective is listed before the armies are moved, then each chosen army
                    // is removed from the reserve's list and added to the objective's list.
                    ai.getObjectives().add(objective);
                    
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                    
                    // The armies are removed from the army reserve and added to the objective disband army reserve.
                    for (Army army : moved)
                    {
                        selectedReserve.getArmies().remove(army);
                        objective.getArmies().add(army);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Army %d with %d companies removed from reserve %d and added to objective %d.", army.getId(), army.getCompanies().size(), selectedReserve.getId(), objective.getId()));
                    }
                    
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective now have %d armies and reserve have %d armies.", objective.getArmies().size(), selectedReserve.getArmies().size()));
                }
                else
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! The army reserve is empty. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! The army reserve is empty. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No army reserve and settlement match could be located. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
    
    /**
     * Garrisons a settlement from the highest priority garrison request (type 1). An existing free army at the
     * settlement is used if there is one, otherwise an objective garrison is created for the most populated free
     * settlement that can reach the requester.
     */
    public static void case_garrison(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        Request request = null;
        Army selectedArmy = null;
        // Among code 1 requests whose sender has no garrison, the one with the highest priority is
        // chosen, provided an army stands on the sender's sector and level. That army must be
        // unclaimed, not civilian and not a scout.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 1)
            {
                // The sender must be a governed settlement, because the result of getSettlementAI
                // is used without a null check.
                SettlementAI sAI = AIMethods.getSettlementAI(ai, r.getSenderId());
                if (sAI.getGarrison() == null)
                {
                    for (Army army : ai.getEmpire().getArmies())
                    {
                        if (army.getLevel() == sAI.getSettlement().getLevel() && army.getSector().equals(sAI.getSettlement().getSector()))
                        {
                            if (!ObjectiveMethods.isArmyClaimed(ai, army) && !ArmyMethods.isCivilian(army) && !ArmyMethods.isScout(army))
                            {
                                // For a single request only the first fitting army is kept, since
                                // a later army would need a strictly higher priority than the same
                                // request.
                                if (request == null || r.getPriority() > request.getPriority())
                                {
                                    request = r;
                                    selectedArmy = army;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (request != null)
        {
            SettlementAI sAI0 = AIMethods.getSettlementAI(ai, request.getSenderId());
            sAI0.setGarrison(selectedArmy); 
            selectedArmy.setName("Garrison " + WorldData.armyName[ai.getEmpire().getRace().race]);
            // The value drops by the personality's request value at index 3 times the priority.
            // Example: 1.5 × 20 lowers it by 30. The request itself stays in the list.
            task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(3) * request.getPriority()));
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - Army %d attached to settlement %d", Planner.plannerTypes[task.getKey()], task.getValue(), selectedArmy.getId(), sAI0.getSettlement().getUniqueId()));
        }
        else
        {
            // With no free settlement the value is zeroed without a log entry.
            if (freeSettlements.size() == 0)
            {
                task.setValue(0.0);
            }
            else
            {
                // Selects the most populated free settlement that can reach a garrison request.
                Portal portal = null;
                SettlementAI selectedSettlement = null;
                Request conquest = null;
                // For each free settlement, the last code 1 request it can reach is kept. Reach
                // means the scout data puts both settlements on one landmass, or a portal links
                // the settlement to the request's target sector. The most populated such
                // settlement wins, ties keeping the earlier one.
                for (SettlementAI sAI : freeSettlements)
                {                        
                    // Find a garrison request that this settlement can reach.
                    Request secondR = null;
                    Portal secondPortal = null;
                    // secondPortal is set only by the portal branch, so a request reached over
                    // land leaves it as it was.
                    for (Request r0 : ai.getRequests())
                    {
                        if (r0.getRequest() == 1)
                        {
                            // Check to see if the settlements is on the same landmass.
                            if (ScoutAIMethods.isSettlementsOnSameLandmass(ai.getScout(), sAI.getSettlement().getUniqueId(), r0.getSenderId()))
                            {
                                secondR = r0;
                            }
                            else
                            {
                                // The settlement may not be on the same landmass, but if there are connected
                                // by a portal, then that is no problem for either.
                                if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel()) != null)
                                {
                                    secondPortal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel());
                                    secondR = r0;
                                }
                            }
                        }
                    }
                    
                    if (secondR != null)
                    {
                        if (selectedSettlement != null)
                        {        
                            if (SettlementMethods.getTotalPopulation(sAI.getSettlement()) > SettlementMethods.getTotalPopulation(selectedSettlement.getSettlement()))
                            {
                                selectedSettlement = sAI;
                                conquest = secondR;
                                portal = secondPortal;
                            }
                        }
                        else
                        {
                            selectedSettlement = sAI;
                            portal = secondPortal;
                            conquest = secondR;                    
                        }
                    }
                }
                
                if (conquest != null)
                {
                    Settlement secondS = EmpireMethods.getSettlement(ai.getEmpire(), conquest.getSenderId());
                    List<SettlementAI> settlements1 = new ArrayList<SettlementAI>();
                    settlements1.add(selectedSettlement);
                    ObjectiveGarrison objective = new ObjectiveGarrison(1, ai.getNewObjectiveId(), selectedSettlement.getSettlement().getSector(), selectedSettlement.getSettlement().getLevel(), secondS.getSector(), secondS.getLevel(), 500);
                    // A portal is set on the objective when the chosen settlement and the sender
                    // are on different levels. The portal used is the one kept during the scan.
                    if (selectedSettlement.getSettlement().getLevel() != secondS.getLevel())
                    {
                        objective.setPortalSector(portal.getPortalSector());
                        objective.setPortalLevel(portal.getPortalLevel());
                    }
                    objective.setSettlementAIs(settlements1);
                    ai.getObjectives().add(objective);
                    allSettlements.remove(selectedSettlement);             
                    freeSettlements.remove(selectedSettlement);    
                    
                    task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(3) * conquest.getPriority()));

                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
                else
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));  
                }
            }
        }
    }

    /**
     * Guards a point from a guard request (type 9), either with a company claimed from a nearby army reserve or
     * with an objective defend for the most populated free settlement on the same landmass.
     */
    public static void case_guardCave(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the first guard request with companies of type 5 in a nearby army reserve.
        Request request = null;
        // The first code 9 request with a type 5 company in a reserve near its target is used.
        // Other such requests are not compared by priority.
        requestLoop:
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 9)
            {
                if (ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, data, r.getTargetSector(), r.getTargetLevel(), 5))
                {
                    request = r;
                    break requestLoop;
                }               
            }
        }

        if (request != null)
        {
            // Claim one company from the army reserve.
            List<Army> attackForce = new ArrayList<Army>();
            // One company is claimed in the third count slot. The defend objective has its staging
            // and its target both at the request's target, with arguments 2 and −1.
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, attackForce, request.getTargetSector(), request.getTargetLevel(), 0, 0, 1, 0, 0, 0);
         
            // Create a new objective defend (type 6).
            ObjectiveDefend objective = new ObjectiveDefend(6, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), 2, -1, request.getTargetSector(), request.getTargetLevel());
            objective.setArmies(attackForce);
            
            ai.getObjectives().add(objective);
            
            // The value drops by the personality's request value at index 4 times the priority.
            // The request stays in the list on both paths.
            task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(4) * request.getPriority()));

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            if (ObjectiveMethods.claimedCompanies(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));   
            }
        }
        else
        {  
            // Find the free settlement with the highest population on the same landmass as a guard request.
            SettlementAI majorSettlement = null;
            // For each free settlement, the last code 9 request on the same landmass is kept. The
            // most populated such settlement wins, ties keeping the earlier one.
            for (SettlementAI sAI : freeSettlements)
            {
                // Find requests.
                Request request0 = null;
                for (Request r0 : ai.getRequests())
                {
                    if (r0.getRequest() == 9)
                    {
                        // Check to see if the settlement we have found is on the same landmass as the request sector.
                        if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel()))
                        {
                             request0 = r0;
                        }
                    }
                }
 
                if (request0 != null)
                {
                    // Set the first settlement found.
                    if (majorSettlement == null)
                    {
                        majorSettlement = sAI;
                        request = request0;
                    }
                    else
                    {
                        // Compare other settlements by population.
                        if (SettlementMethods.getTotalPopulation(sAI.getSettlement()) > SettlementMethods.getTotalPopulation(majorSettlement.getSettlement()))
                        {
                            majorSettlement = sAI;
                            request = request0;
                        }                       
                    }
                }
            }

            if (request != null)
            {
                // Create a list which will hold the new settlement.
                List<SettlementAI> secondSettlements = new ArrayList<SettlementAI>();
                secondSettlements.add(majorSettlement);
                
                // Create the objective defend (type 6) and add the settlement to it.
                ObjectiveDefend obj = new ObjectiveDefend(6, ai.getNewObjectiveId(), majorSettlement.getSettlement().getSector(), majorSettlement.getSettlement().getLevel(), 2, -1, request.getTargetSector(), request.getTargetLevel());
                // Only this path sets the enemy strength, to a fixed 100, and attaches the
                // settlement instead of claimed armies.
                obj.setEnemyStrength(100);
                obj.setSettlementAIs(secondSettlements);
  
                // Add the objective to the list of active objectives.
                ai.getObjectives().add(obj);
                
                // Remove the settlement from the lists of settlements.
                allSettlements.remove(majorSettlement);
                freeSettlements.remove(majorSettlement);
                
                task.setValue(task.getValue() - (ai.getPersonality().getValueRequestValues(4) * request.getPriority()));

                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));  
            }
        }
    }
    
    /**
     * Handles settle requests (type 3) by sending settlers from the most populated free settlement on the same landmass
     * as the requesting settlement, or connected to it by a portal.
     */
    public static void case_increasePop(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        int settlements = freeSettlements.size();
        
        // Create settlers.
        if (settlements == 0)
        {
            // The message is written before the value is zeroed, so it reports the value as it
            // was.
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No free major settlements exists. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            task.setValue(0.0);
        }
        else
        {
            // How many settler groups the empire can afford.
            int cities = FinancialMethods.affordObjectiveSettle(ai, data);
            
            // Find the most populated free settlement that can reach a requesting settlement.
            Portal portal = null;
            // cities comes from affordObjectiveSettle before any search, and it is checked only
            // after a settlement and request have been found.
            SettlementAI earliest = null;
            Request select = null;
            for (SettlementAI sAI : freeSettlements)
            {                        
                Request second = null;
                Portal secondPortal = null;
                for (Request r0 : ai.getRequests())
                {
                    // A same-landmass request counts only when this settlement is not the sender.
                    // Otherwise a portal link to the request's target sector is needed. The last
                    // matching request is kept, and the most populated settlement wins, ties
                    // keeping the earlier one.
                    if (r0.getRequest() == 3)
                    {
                        // A settlement on the same landmass which is not the request sender.
                        if (ScoutAIMethods.isSettlementsOnSameLandmass(ai.getScout(), sAI.getSettlement().getUniqueId(), r0.getSenderId()) && sAI.getSettlement().getUniqueId() != r0.getSenderId())
                        {
                            second = r0;
                        }
                        // Otherwise the settlement must be connected to the request sector by a portal.
                        else if (ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel()) != null)
                        {
                            secondPortal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel());
  
                            second = r0;
                        }
                    }
                }
                
                if (second != null)
                {
                    if (earliest != null)
                    {        
                        if (SettlementMethods.getTotalPopulation(sAI.getSettlement()) > SettlementMethods.getTotalPopulation(earliest.getSettlement()))
                        {
                            earliest = sAI;
                            select = second;
                            portal = secondPortal;
                        }
                    }
                    else
                    {
                        earliest = sAI;
                        select = second;                    
                        portal = secondPortal;
                    }
                }          
            }
            
            // Does settlements on the same landmass exist?
            if (select == null)
            {
                // When no free settlement can reach a code 3 request, the value is zeroed whatever
                // cities is.
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement on the same landmass as the requesting settlement could be found. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {   
                // Do we have enough gold?
                if (cities > 0)
                {
                    // The sender is looked up among the empire's settlements. If it is not found,
                    // nothing is created, and the task value and log are left unchanged.
                    Settlement secondS = EmpireMethods.getSettlement(ai.getEmpire(), select.getSenderId());

                    // Number of settlers to send.
                    int settlers;
                    // Each settler group is 1000 settlers for race 7 and 500 for other races,
                    // capped at 2000 and 1000. Example: 3 groups give 1500, cut to 1000; for race
                    // 7, 3000 is cut to 2000.
                    if (ai.getEmpire().getRace().race == 7)
                    {
                        settlers = cities * 1000;
                    }
                    else
                    {
                        settlers = cities * 500;
                    }
                    
                    // At most 2000 settlers for race 7 and 1000 for others.
                    if (ai.getEmpire().getRace().race == 7)
                    {
                        settlers = Math.min(settlers, 2000);
                    }
                    else if (settlers > 1000)
                    {
                        settlers = 1000;
                    }
                    
                    List<SettlementAI> settlementList = new ArrayList<SettlementAI>();
                    settlementList.add(earliest);

                    if (secondS != null)
                    {
                        ObjectiveSettle objective = new ObjectiveSettle(2, ai.getNewObjectiveId(), earliest.getSettlement().getSector(), earliest.getSettlement().getLevel(), secondS.getSector(), secondS.getLevel(), settlers, 0);
                        // The portal kept with the chosen settlement is set when the source and
                        // sender levels differ. This objective gets 0 as its last argument and no
                        // new-settlement flag.
                        if (earliest.getSettlement().getLevel() != secondS.getLevel())
                        {
                            objective.setPortalSector(portal.getPortalSector());
                            objective.setPortalLevel(portal.getPortalLevel());
                        }
                        objective.setSettlementAIs(settlementList);
                        ai.getObjectives().add(objective);
                        allSettlements.remove(earliest);
                        freeSettlements.remove(earliest);
                                    
                        // Lower the priority.
                        task.setValue(task.getValue() - 30.0);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d settlers will be sent to from settlement %d to settlement %d.", Planner.plannerTypes[task.getKey()], task.getValue(), settlers, earliest.getSettlement().getUniqueId(), secondS.getUniqueId()));
                    }
                }
                else
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! There is not enough gold. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
            }
        }
    }
    
    /**
     * Handles lift blockade requests (type 18). The settlement on the ocean with the shortest fleet path to the
     * blockaded settlement is used as staging point, with warships from the objective fleet naval and, if these
     * are too few, the free settlements on the ocean as shipyards.
     */
    public static void case_liftBlockade(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements)
    {
        // The highest priority code 18 request whose target has no lift blockade objective yet
        // (per hasObjectiveLiftBlockade) is used; on equal priority the earlier one stays.
        Request request = null;
        
        // Find the highest priority request without a lift blockade objective.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 18)
            {
                // Skip if it already has an objective which matches the criteria.
                boolean hasObjective = MilitaryMethods.hasObjectiveLiftBlockade(ai, r.getTargetSector(), r.getTargetLevel());

                if (!hasObjective)
                {
                    if (request == null)
                    {
                        request = r;
                    }
                    else if (r.getPriority() > request.getPriority())
                    {
                        request = r;
                    }
                }
            }
        }

        if (request != null)
        {
            // Find the objective fleet naval.
            ObjectiveFleetNaval objFN = ObjectiveMethods.getObjectiveFleetNaval(ai);

            // Find the enemy blockading force.
            Settlement targetSettlement = world.getMaps().get(request.getTargetLevel()).get(request.getTargetSector()).getSettlement();
            // The enemy blockade at the target's settlement supplies the ship count used both for
            // the check and for how many warships are claimed.
            Blockade blockade = SettlementMethods.getEnemyBlockadeShips(world, ai.getEmpire(), targetSettlement);
          
            // Find the ocean of the blockaded settlement.
            Ocean blockadeOcean = null;
            // The first scouted ocean that holds the target sector is taken.
            if (ai.getScout().hasOceans())
            {
                for (Ocean o : ai.getScout().getOceans())
                {
                    if (ScoutAIMethods.isSectorsOnSameOcean(world, data, ai, o.getSector(), o.getLevel(), request.getTargetSector(), request.getTargetLevel()))
                    {
                        blockadeOcean = o;
                        break;
                    }
                }
            }
            
            // The path needs an ocean, the fleet naval objective and at least one enemy blockading
            // ship.
            if (blockadeOcean != null && objFN != null && blockade.getShips() > 0)
            {
                // Number of warships of the fleet naval available on the ocean.
                int amountWarships = ObjectiveFleetNavalMethods.amountWarships(ai, blockadeOcean, objFN);
                
                // Finds the settlement on the ocean with the shortest path to the target.
                SettlementAI closest = null;
                SettlementAI blockadedSettlement = null;
                // The governor at the target itself is kept apart as blockadedSettlement. Other
                // governors on the ocean compete by the length of their fleet path string to the
                // target, and the first is taken without a path.
                for (SettlementAI governor : ai.getGovernors())
                {
                    if (blockadeOcean.getSettlements().contains(governor.getSettlement().getUniqueId()))
                    {
                        if (governor.getSettlement().getSector().equals(request.getTargetSector()) && governor.getSettlement().getLevel() == request.getTargetLevel())
                        {
                            blockadedSettlement = governor;
                        }
                        else
                        {
                            if (closest == null)
                            {
                                closest = governor;
                            }
                            else
                            {
                                // Path from this governor to the target.
                                Fleet testFleet = PathfinderFleet.testFleet(world, data.getSquadronData(), governor.getSettlement().getSector(), governor.getSettlement().getLevel());

                                // Paths are searched on the target level's world and memory maps.
                                // The current best governor's path is computed again at each
                                // comparison.
                                String path1 = PathfinderFleet.findPathSequence(world, ai.getEmpire(), testFleet, governor.getSettlement().getSector(), request.getTargetSector(), true, world.getMaps().get(request.getTargetLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(request.getTargetLevel()));

                                // Path from the closest governor so far to the target.
                                Fleet testFleet2 = PathfinderFleet.testFleet(world, data.getSquadronData(), closest.getSettlement().getSector(), closest.getSettlement().getLevel());

                                String path2 = PathfinderFleet.findPathSequence(world, ai.getEmpire(), testFleet2, closest.getSettlement().getSector(), request.getTargetSector(), true, world.getMaps().get(request.getTargetLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(request.getTargetLevel()));

                                // Closest is where the path is shortest.
                                if (path1.length() < path2.length())
                                {
                                   // Only a strictly shorter path string replaces the current
                                   // choice, so on a tie the earlier governor stays.
                                   closest = governor;
                                }
                            }
                        }  
                    }
                }
                
                // No other settlement is on the same ocean as the blockaded settlement.
                if (closest == null)
                {
                    // When no other governor on the ocean exists, the blockaded settlement itself
                    // becomes the staging point.
                    closest = blockadedSettlement;
                }
                
                // The reserve path needs a margin of 5 warships over the enemy's ships, and then
                // claims exactly that many. Example: 4 enemy ships and 10 available warships claim
                // 9.
                if (amountWarships >= blockade.getShips() + 5)
                {   
                    // Creates a new objective lift blockade (type 17) and add it on the list of objectives.
                    ObjectiveLiftBlockade objective = new ObjectiveLiftBlockade(17, ai.getNewObjectiveId(), closest.getSettlement().getSector(), closest.getSettlement().getLevel(), request.getTargetSector(), blockade.getShips());
                    
                    // Get the warship fleets needed from the warship reserves.
                    objective.setFleets(ObjectiveFleetNavalMethods.claimWarships(ai, world, data, objFN, new ArrayList<Fleet>(), closest.getSettlement().getSector(), closest.getSettlement().getLevel(), blockade.getShips() + 5));
                   
                    // This path claims only fleets and attaches no shipyards. It lowers the value
                    // by 30.
                    ai.getObjectives().add(objective);
                    
                    task.setValue(task.getValue() - 30.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> %s %s (%d) at sector %s used as staging point.", closest.getSettlement().getType(), closest.getSettlement().getName(), closest.getSettlement().getId(), closest.getSettlement().getSector()));
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> %d squadrons claimed from reserves.", ObjectiveMethods.claimedSquadrons(objective)));  
                }
                else
                {
                    // Find all free settlements on the same ocean as the blockaded settlement.
                    List<SettlementAI> shipyardAIs = new ArrayList<SettlementAI>();
                    // Every settlement still in allSettlements whose unique id is on the ocean
                    // becomes a shipyard for the objective.
                    for (SettlementAI governor : allSettlements)
                    {
                        if (blockadeOcean.getSettlements().contains(governor.getSettlement().getUniqueId()))
                        {
                            shipyardAIs.add(governor);
                        }
                    }
                    
                    // Create a new objective
                    if (shipyardAIs.size() > 0)
                    {
                        ObjectiveLiftBlockade objective = new ObjectiveLiftBlockade(17, ai.getNewObjectiveId(), closest.getSettlement().getSector(), closest.getSettlement().getLevel(), request.getTargetSector(), blockade.getShips());
                        // Here all available warships are claimed, even though there are fewer
                        // than the margin, and the shipyards are removed from allSettlements.
                        objective.setFleets(ObjectiveFleetNavalMethods.claimWarships(ai, world, data, objFN, new ArrayList<Fleet>(), closest.getSettlement().getSector(), closest.getSettlement().getLevel(), amountWarships));
                        objective.setSettlementAIs(shipyardAIs);

                        for (SettlementAI governor : shipyardAIs)
                        {
                            allSettlements.remove(governor);
                        }

                        ai.getObjectives().add(objective);
                        
                        task.setValue(task.getValue() - 30.0);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> %s %s (%d) at sector %s used as staging point.", closest.getSettlement().getType(), closest.getSettlement().getName(), closest.getSettlement().getId(), closest.getSettlement().getSector()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> %d shipyards claimed by objective.", shipyardAIs.size()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> %d squadrons claimed from reserves.", ObjectiveMethods.claimedSquadrons(objective)));  
                    }
                    else
                    {
                        // Without shipyards no objective is made, and the value is still only
                        // lowered by 30 rather than zeroed.
                        task.setValue(task.getValue() - 30.0);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (not enough warships in reserves and no available shipyards)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));                  
                    }
                }
            }
            else
            {
                // Failure causes are checked in order: no enemy ships (value lowered by 30), then
                // no ocean, then no fleet naval (both zeroed).
                if (blockade.getShips() == 0)
                {
                    task.setValue(task.getValue() - 30.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no enemy blockade fleet)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));  
                }
                else if (blockadeOcean == null)
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no ocean)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
                else
                {
                    task.setValue(0.0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no naval)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
                }
            }
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no matching request)! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
    
    /**
     * Sends settlers to a new settlement site, preferring coastal sites, from the free settlement with the most
     * recruits of the empire race.
     */
    public static void case_newSettlement(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        if (freeSettlements.size() == 0)
        {
            // This logs before zeroing, so the message reports the unchanged value.
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No free major settlements exists. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            task.setValue(0.0);
            return;
        }
        
        // Find a settlement site, preferring a coastal one.
        Landmass siteLandmass = null;
        Sector site = null;
        boolean coastalSite = false;
        // findSettlementSite proposes a site on each scouted landmass. While no site is held, each
        // landmass replaces the current one, even with a null candidate. After that, only a
        // coastal site replaces a non-coastal one. Example: A none, B inland, C coastal, D coastal
        // picks C.
        for (Landmass l : ai.getScout().getLandmasses())
        {
            Sector candidate = ScoutAIMethods.findSettlementSite(world, ai, l, l.getSector());
            boolean coastal = false;
            if (candidate != null)
            {
                coastal = MapMethods.isCoastal(world.getMaps().get(l.getLevel()), candidate);
            }
            
            if (site == null || (coastal && !coastalSite))
            {
                siteLandmass = l;
                site = candidate;
                coastalSite = coastal;
            }
        }
        
        if (site == null)
        {
            // The peaceful-expansion flag in diplomacy is set false when no site exists and true
            // otherwise.
            ai.getEmpire().getDiplomacy().setPeacefulExpansionPossible(false);
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No settlement site could be found. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            return;
        }
        ai.getEmpire().getDiplomacy().setPeacefulExpansionPossible(true);
        
        // How many settler groups the empire can afford.
        int cities = FinancialMethods.affordObjectiveSettle(ai, data);
        int race = ai.getEmpire().getRace().race;
        
        // Find the free settlement with the most recruits of the empire race.
        SettlementAI source = null;
        Portal portal = null;
        // A source needs at least 1000 race 7 recruits for race 7, or 500 recruits of its own race
        // for other races. Among those, the one with the most recruits wins, ties keeping the
        // earlier one.
        for (SettlementAI sAI : freeSettlements)
        {
            // Skip settlements with too few recruits.
            if (race == 7 ? SettlementMethods.getMaxRecruitsOfRace(data, sAI.getSettlement(), 7) < 1000 : SettlementMethods.getMaxRecruitsOfRace(data, sAI.getSettlement(), race) < 500)
            {
                continue;
            }
            
            // A settlement on another landmass must reach the site by a portal.
            Portal sourcePortal = null;
            // A portal is recorded only for a source that is off the site's landmass but linked to
            // it by a portal. A source that is neither on the landmass nor linked is still
            // accepted, with no portal.
            if (!ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), site, siteLandmass.getLevel()) && ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), site, siteLandmass.getLevel()) != null)
            {
                sourcePortal = ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, sAI.getSettlement().getSector(), sAI.getSettlement().getLevel(), site, siteLandmass.getLevel());
            }
            
            if (source == null || SettlementMethods.getMaxRecruitsOfRace(data, sAI.getSettlement(), race) > SettlementMethods.getMaxRecruitsOfRace(data, source.getSettlement(), race))
            {
                source = sAI;
                portal = sourcePortal;
            }
        }
        
        // Source selection comes before the gold check, so a missing source is reported even when
        // cities is 0.
        if (source == null)
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            return;
        }
        
        // Do we have enough gold?
        if (cities <= 0)
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! There is not enough gold. New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            return;
        }
        
        // Number of settlers to send, at most 2000 for race 7 and 1000 for others.
        int settlers;
        // Settlers are counted as in case_increasePop. Example: one group gives 500 for most races
        // and 1000 for race 7.
        if (race == 7)
        {
            settlers = cities * 1000;
        }
        else
        {
            settlers = cities * 500;
        }
        if (race == 7)
        {
            settlers = Math.min(settlers, 2000);
        }
        else if (settlers > 1000)
        {
            settlers = 1000;
        }
        
        List<SettlementAI> settlementList = new ArrayList<SettlementAI>();
        settlementList.add(source);
        
        // Create a new objective settle (type 2) for a new settlement.
        ObjectiveSettle objective = new ObjectiveSettle(2, ai.getNewObjectiveId(), source.getSettlement().getSector(), source.getSettlement().getLevel(), site, siteLandmass.getLevel(), settlers, 500);
        // The target is the site sector on siteLandmass's level, and the last constructor argument
        // is 500. The new-settlement flag set below distinguishes this objective from those made
        // by case_increasePop.
        if (portal != null)
        {
            objective.setPortalSector(portal.getPortalSector());
            objective.setPortalLevel(portal.getPortalLevel());
        }
        objective.setSettlementAIs(settlementList);
        objective.setNewSettlement(true);
        ai.getObjectives().add(objective);
        allSettlements.remove(source);
        freeSettlements.remove(source);
        
        // Lower the priority.
        task.setValue(task.getValue() - 30.0);

        LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d settlers will be sent to from settlement %d to sector %s.", Planner.plannerTypes[task.getKey()], task.getValue(), settlers, source.getSettlement().getUniqueId(), site));
    }
    
    /**
     * Handles the last raid request (type 10), using a company from a nearby army reserve if possible, otherwise
     * the most populated free settlement on the same landmass as the target.
     */
    public static void case_raid(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        SettlementAI selected = null;
        
        // Find the last raid request.
        Request request = null;
        // The last code 10 request in list order is used, and it is read without a null check.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 10)
            {
                request = r;
            }
        }
        
        // A type 7 company near the target is claimed in the first count slot, and the raid gets 1
        // as its seventh argument.
        if (ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, data, request.getTargetSector(), request.getTargetLevel(), 7))
        {
            // Claim one company of type 7 from the army reserve.
            List<Army> armies = new ArrayList<Army>();
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, request.getTargetSector(), request.getTargetLevel(), 1, 0, 0, 0, 0, 0);
            
            // Create a new objective raid (type 7).
            ObjectiveRaid objective = new ObjectiveRaid(7, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), request.getTargetSector(), request.getTargetLevel(), 0, 1, 0, 0, 0);
            objective.setArmies(armies);
            ai.getObjectives().add(objective);
            
            task.setValue(task.getValue() - 30.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            if (ObjectiveMethods.claimedCompanies(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));
            }
        }
        else if (ai.getMilitaryAdvisor().getCavalryId() < 0 && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, data, request.getTargetSector(), request.getTargetLevel(), 4))
        {
            // Without cavalry, claim one company of type 4 from the army reserve.
            List<Army> armies = new ArrayList<Army>();
            // Without a cavalry id (below 0) and with a type 4 company near the target, one
            // company is claimed in the second slot, and the raid gets 1 as its eighth argument.
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, request.getTargetSector(), request.getTargetLevel(), 0, 1, 0, 0, 0, 0);
            
            // Create a new objective raid (type 7).
            ObjectiveRaid objective = new ObjectiveRaid(7, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), request.getTargetSector(), request.getTargetLevel(), 0, 0, 1, 0, 0);
            objective.setArmies(armies);
            ai.getObjectives().add(objective);
            
            task.setValue(task.getValue() - 30.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            if (ObjectiveMethods.claimedCompanies(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));
            }
        }
        else
        {
            // Find the free settlements on the same landmass as the target.
            List<SettlementAI> settlementAIs = new ArrayList<SettlementAI>();
            // Fallback: the most populated free settlement on the target's landmass becomes the
            // source; on equal population the earlier one stays.
            for (SettlementAI governor : freeSettlements)
            {
                if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), governor.getSettlement().getSector(), governor.getSettlement().getLevel()))
                {
                    settlementAIs.add(governor);
                }
            }
            
            // Select the most populated of them.
            for (SettlementAI governor : settlementAIs)
            {
                if (selected == null || SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(selected.getSettlement()))
                {
                    selected = governor;
                }
            }
            
            if (selected != null)
            {
                // Use cavalry if available, otherwise another company.
                int wantedMounted = ai.getMilitaryAdvisor().getCavalryId() > -1 ? 1 : 0;
                // A cavalry id of 0 or above counts here, and the two counts always add up to one
                // company.
                int wantedOther = 1 - wantedMounted;
                
                // Create a new objective raid (type 7).
                ObjectiveRaid objective = new ObjectiveRaid(7, ai.getNewObjectiveId(), selected.getSettlement().getSector(), selected.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel(), 0, wantedMounted, wantedOther, 0, 0);
                List<SettlementAI> settlements = new ArrayList<SettlementAI>();
                settlements.add(selected);
                objective.setSettlementAIs(settlements);
                ai.getObjectives().add(objective);
                
                // The chosen settlement leaves allSettlements and freeSettlements, but not
                // otherSettlements.
                allSettlements.remove(selected);
                freeSettlements.remove(selected);
                
                task.setValue(task.getValue() - 30.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }
    }
    
    /**
     * Handles repel incursion requests (type 8) from the most populated requesting settlement. Defending armies are
     * claimed from the army reserve and nearby free settlements are given to a new objective defend.
     */
    public static void case_repelIncursion(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Find the request from the most populated settlement.
        Request request = null;
        Settlement settlement = null;
        // Among code 8 requests, the one whose sending settlement has the largest total population
        // wins; on equal population the earlier one stays.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 8)
            {
                Settlement sender = EmpireMethods.getSettlement(ai.getEmpire(), r.getSenderId());
                if (settlement == null || SettlementMethods.getTotalPopulation(sender) > SettlementMethods.getTotalPopulation(settlement))
                {
                    request = r;
                    settlement = sender;
                }
            }
        }
        
        if (request != null)
        {
            // The request is removed from ai.getRequests() before anything is built. Every later
            // step on this path goes on to create the objective.
            ai.getRequests().remove(request);
            
            // Enemy strength at the target and the strength of the garrison.
            InfluenceNode node = ai.getInfluenceMaps().get(request.getTargetLevel()).get(request.getTargetSector());
            // The strength to claim is the influence node's total enemy army strength at the
            // target minus the garrison strength at the sender. Example: 120 enemy and 50 garrison
            // ask for 70.
            int garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, settlement.getSector(), settlement.getLevel());
            
            // Claim defending armies for the missing strength.
            List<Army> armies = new ArrayList<Army>();
            ObjectiveArmyReserveMethods.claimDefendArmiesFromArmyReserve(ai, world, data, armies, settlement.getSector(), settlement.getLevel(), node.getTotalEnemyArmyStrength() - garrisonStrength, 7);
            
            // Free settlements on the same landmass as the target.
            List<SettlementAI> landmassSettlements = new ArrayList<SettlementAI>();
            // Only free settlements on the target's landmass can join the defence.
            for (SettlementAI governor : freeSettlements)
            {
                if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, request.getTargetSector(), request.getTargetLevel(), governor.getSettlement().getSector(), governor.getSettlement().getLevel()))
                {
                    landmassSettlements.add(governor);
                }
            }
            
            // The sender and the settlements within a range of 10 from it.
            List<SettlementAI> defenders = new ArrayList<SettlementAI>();
            // Defenders are the sender and any of those within range 10 of the sender, 10
            // included.
            for (SettlementAI governor : landmassSettlements)
            {
                if (governor.getSettlement().getUniqueId() == request.getSenderId())
                {
                    defenders.add(governor);
                    continue;
                }
                
                if (MapMethods.calculateRange(settlement.getSector(), governor.getSettlement().getSector()) <= 10)
                {
                    defenders.add(governor);
                }
            }
            // The sender is also added when it is in otherSettlements, so a busy sender is still
            // attached to its own defence.
            for (SettlementAI governor : otherSettlements)
            {
                if (governor.getSettlement().getUniqueId() == request.getSenderId())
                {
                    defenders.add(governor);
                }
            }
            
            // Create a new objective defend (type 6).
            ObjectiveDefend objective = new ObjectiveDefend(6, ai.getNewObjectiveId(), settlement.getSector(), settlement.getLevel(), 1, -1, request.getTargetSector(), request.getTargetLevel());
            objective.setArmies(armies);
            objective.setSettlementAIs(defenders);
            // The objective stores the full enemy strength, not the difference used for the claim.
            objective.setEnemyStrength(node.getTotalEnemyArmyStrength());
            ai.getObjectives().add(objective);
            
            // Defenders leave allSettlements and freeSettlements, but not otherSettlements.
            for (SettlementAI governor : defenders)
            {
                allSettlements.remove(governor);
                freeSettlements.remove(governor);
            }
            
            task.setValue(task.getValue() - 30.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d enemy strength threaten settlement at sector %s level %d.", Planner.plannerTypes[task.getKey()], task.getValue(), objective.getEnemyStrength(), objective.getStagingSector(), objective.getStagingLevel()));
            LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s given to the objective as resource.", objective.getSettlementAIs().size()));
            if (ObjectiveMethods.claimedCompanies(objective) > 0)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company/-ies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(objective)));
            }
        }
        else
        {
            task.setValue(0.0);
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
    
    /**
     * Handles support ally requests (type 19).
     */
    public static void case_supportAlly(Map.Entry<Integer, Double> task, World world, Data data, AI ai, List<SettlementAI> allSettlements, List<SettlementAI> freeSettlements, List<SettlementAI> otherSettlements)
    {
        // Uses the first support request for which an army could be claimed from the army reserve.
        Request request = null;
        Army found = null;
        List<Army> claimedArmies = new ArrayList<Army>();
        // Code 19 requests are tried in order until one claim of a single company returns armies.
        // Because request is then set, later code 19 requests are skipped.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 19 && request == null)
            {
                List<Army> armies = new ArrayList<Army>();

                // A claim of one type 5 company is tried for each support request in turn until a
                // claim returns armies. That request is used, and all claimed armies are
                // attached.
                ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, r.getTargetSector(), r.getTargetLevel(), 0, 0, 1, 0, 0, 0);

                // found is the first claimed army and is renamed below. claimedArmies holds every
                // army that claim returned.
                if (request == null && !armies.isEmpty())
                {
                    request = r;
                    found = armies.get(0);
                    claimedArmies = armies;
                }
            }
        }
        
        if (request != null)
        {
            // The objective is placed at the request's target sector and level, with 0 as its last
            // argument.
            ObjectiveSupportAlly objective = new ObjectiveSupportAlly(19, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), 0);

            // Rename Army.
            found.setName("Support " + WorldData.patrolName[ai.getEmpire().getRace().race]);

            // On this path the objective gets the claimed armies directly and no settlement.
            objective.getArmies().addAll(claimedArmies);
            
            // This path lowers the value by 30, the same step as the settlement path.
            ai.getObjectives().add(objective);
            
            task.setValue(task.getValue() - 30.0);

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
        else if (freeSettlements.size() == 0)
        {
            // With no free settlement the value is zeroed without a log entry.
            task.setValue(0.0);
        }
        else
        {
            // Find the free settlement with highest population that can reach a support request.
            Request ally = null;
            SettlementAI selectedAI = null;
            for (SettlementAI governor : freeSettlements)
            {
                // Find a support request on the same landmass or connected by a portal.
                Request secondR = null;
                for (Request r0 : ai.getRequests())
                {
                    if (r0.getRequest() == 19)
                    {
                        // A request counts for a settlement on the same landmass or linked by a
                        // portal. The portal itself is not stored on this objective.
                        if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel()) || ScoutAIMethods.isSectorsConnectedByPortal(world, data, ai, governor.getSettlement().getSector(), governor.getSettlement().getLevel(), r0.getTargetSector(), r0.getTargetLevel()) != null)
                        {
                            secondR = r0;
                        }
                    }
                }
                
                if (secondR == null)
                {
                    continue;
                }
                
                // Set highest major settlement.
                if (selectedAI != null)
                {        
                    if (SettlementMethods.getTotalPopulation(governor.getSettlement()) > SettlementMethods.getTotalPopulation(selectedAI.getSettlement()))
                    {
                        selectedAI = governor;
                        ally = secondR;
                    }
                }
                else
                {
                    selectedAI = governor;
                    ally = secondR;                    
                }
            }
            
            // The most populated free settlement that can reach a request is attached, with its
            // last reachable request as ally; on equal population the earlier settlement stays.
            if (ally != null)
            {  
                List<SettlementAI> settlements = new ArrayList<SettlementAI>();
                settlements.add(selectedAI);
            
                // Create a new objective support ally (type 19).
                ObjectiveSupportAlly objective = new ObjectiveSupportAlly(19, ai.getNewObjectiveId(), ally.getTargetSector(), ally.getTargetLevel(), 0);
                objective.setSettlementAIs(settlements);
                ai.getObjectives().add(objective);
                
                // The chosen settlement leaves allSettlements and freeSettlements.
                allSettlements.remove(selectedAI);
                freeSettlements.remove(selectedAI);
                
                task.setValue(task.getValue() - 30.0);

                LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
            else
            {
                task.setValue(0.0);
                LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
            }
        }   
    }
    
    /**
     * Upgrades the cheapest army from the upgrade requests (type 13) with the highest priority (30, 20 or 10)
     * that the financial advisor can afford.
     */
    public static void case_upgradeArmy(Map.Entry<Integer, Double> task, World world, Data data, AI ai)
    {
        Army high = null;
        Army medium = null;
        Army low = null;
        // Each code 13 request's sender id is looked up as an empire army; an unknown id is
        // skipped.
        for (Request r : ai.getRequests())
        {
            if (r.getRequest() == 13)
            {
                Army sourceArmy = EmpireMethods.getArmy(ai.getEmpire(), r.getSenderId());
                
                if (sourceArmy != null)
                {
                    if (ArmyMethods.getUpgradeCost(ai.getEmpire(), sourceArmy) > 0)
                    {
                        // Only armies with a positive upgrade cost no higher than the financial
                        // advisor's current maximum upgrade cost are considered.
                        if (ArmyMethods.getUpgradeCost(ai.getEmpire(), sourceArmy) <= ai.getFinancialAdvisor().getMaxUpgradeCost())
                        {
                            // Priorities 30, 20 and 10 each keep their cheapest army, and requests
                            // with any other priority are ignored.
                            if ((r.getPriority() == 30 && high == null) || (r.getPriority() == 30 && ArmyMethods.getUpgradeCost(ai.getEmpire(), sourceArmy) < ArmyMethods.getUpgradeCost(ai.getEmpire(), high)))
                            {
                                high = sourceArmy;
                            }
                            else if ((r.getPriority() == 20 && medium == null) || (r.getPriority() == 20 && ArmyMethods.getUpgradeCost(ai.getEmpire(), sourceArmy) < ArmyMethods.getUpgradeCost(ai.getEmpire(), medium)))
                            {
                                medium = sourceArmy;
                            }
                            else if ((r.getPriority() == 10 && low == null) || (r.getPriority() == 10 && ArmyMethods.getUpgradeCost(ai.getEmpire(), sourceArmy) < ArmyMethods.getUpgradeCost(ai.getEmpire(), low)))
                            {
                                low = sourceArmy;
                            }       
                        }
                    }
                }
            }
        }
        
        // One army is upgraded per call, from the highest non-empty priority group.
        if (high != null)
        {        
            int amount = ArmyMethods.getUpgradeCost(ai.getEmpire(), high);

            LogWriter.outputAI(ai.getEmpire(), String.format("Upgrading companies in army (%d) - cost %d gold.", high.getId(), amount));

            // The cost is taken from the advisor's maximum upgrade cost, so later calls see less
            // budget. Example: 500 with a cost of 120 leaves 380.
            ai.getFinancialAdvisor().setMaxUpgradeCost(ai.getFinancialAdvisor().getMaxUpgradeCost() - amount);

            // Upgrade
            BuildOrders.upgradeArmy(world, ai.getEmpire(), high);

            task.setValue(task.getValue() - 30.0);

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
        else if (medium != null)
        {
            int amount = ArmyMethods.getUpgradeCost(ai.getEmpire(), medium);

            LogWriter.outputAI(ai.getEmpire(), String.format("Upgrading companies in army (%d) - cost %d gold.", medium.getId(), amount));

            ai.getFinancialAdvisor().setMaxUpgradeCost(ai.getFinancialAdvisor().getMaxUpgradeCost() - amount);

            // Upgrade
            BuildOrders.upgradeArmy(world, ai.getEmpire(), medium);

            task.setValue(task.getValue() - 30.0);

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
        else if (low != null)
        {
            int amount = ArmyMethods.getUpgradeCost(ai.getEmpire(), low);

            LogWriter.outputAI(ai.getEmpire(), String.format("Upgrading companies in army (%d) - cost %d gold.", low.getId(), amount));

            ai.getFinancialAdvisor().setMaxUpgradeCost(ai.getFinancialAdvisor().getMaxUpgradeCost() - amount);

            // Upgrade
            BuildOrders.upgradeArmy(world, ai.getEmpire(), low);

            task.setValue(task.getValue() - 30.0);

            LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
        else
        {
            // No request passed the cost checks, so the value is zeroed.
            task.setValue(0.0);

            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[task.getKey()], task.getValue()));
        }
    }
}
