/*
 * Runs the naval fleet objective for an AI empire each time it is processed, and supplies helpers
 * that count warships or take them from the objective. process drops naval bases the empire no
 * longer holds and uses findMainFleets to pick one main fleet per scouted ocean. Each main fleet
 * then gets at most one order: repair at a base, attack a nearby enemy, or patrol between the
 * ocean's settlements. After that, every other objective fleet merges into or moves toward its
 * ocean's main fleet, and fleets left empty are deleted. The patrol runs across calls on the
 * target settlement id and sleep timer stored on the objective, and every order is queued as a
 * Task on the AI.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.scout.Ocean;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronMethods;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveFleetNavalMethods
{
	// calculates how much transport capacity there is in the ocean
    public static int amountTransportCapacityOcean(AI ai, Ocean ocean, ObjectiveFleetNaval objectiveFleet)
    {
    	int transportCapacity = 0;
    	
    	// Only fleets whose id appears in the ocean's fleet list add their cargo, so objective
    	// fleets listed elsewhere are ignored and an empty objective gives 0.
    	for (Fleet fleet : objectiveFleet.getFleets())
    	{
    		// if fleet originally from ocean
    		if (ocean.getFleets().contains(fleet.getId()))
    			transportCapacity += FleetMethods.getTotalCargo(fleet);
    	}

    	return transportCapacity;
    }
    
    // calculates how many warships the objective has
    public static int amountWarships(AI ai, ObjectiveFleetNaval objectiveFleet)
    {
    	int warships = 0;
    	
    	for (Fleet fleet : objectiveFleet.getFleets())
    	{
    		for (Squadron squadron : fleet.getSquadrons())
    		{
    			// Any squadron without the Transport ability counts as a warship and adds its ship
    			// count, so squadrons of 3 and 5 ships give 8.
    			if (!SquadronMethods.hasAbility(squadron, "Transport"))
    				warships += squadron.getShips();
    		}
    	}
    	
    	return warships;
    }
    
    // calculates how many warships there are in the ocean
    public static int amountWarships(AI ai, Ocean ocean, ObjectiveFleetNaval objectiveFleet)
    {
    	// Same ship count as the overload above, limited to objective fleets whose id is listed in
    	// the given ocean.
    	int warships = 0;
    	
    	for (Fleet fleet : objectiveFleet.getFleets())
    	{
    		// if fleet originally from ocean
    		if (ocean.getFleets().contains(fleet.getId()))
    		{
	    		for (Squadron squadron : fleet.getSquadrons())
	    		{
	    			if (!SquadronMethods.hasAbility(squadron, "Transport"))
	    				warships += squadron.getShips();
	    		}
    		}
    	}
    	
    	return warships;
    }
    
    // calculates how many warship squadrons there are in the ocean
    public static int amountWarshipsOcean(AI ai, Ocean ocean, ObjectiveFleetNaval objectiveFleet)
    {
    	int warships = 0;
    	
    	for (Fleet fleet : objectiveFleet.getFleets())
    	{
    		// if fleet originally from ocean
    		if (ocean.getFleets().contains(fleet.getId()))
    		{
	    		for (Squadron squadron : fleet.getSquadrons())
	    		{
	    			if (!SquadronMethods.hasAbility(squadron, "Transport"))
	    				warships++;
	    		}
    		}
    	}
    	
    	return warships;
    }
    
    // claims warship squadrons on the same ocean as the source sector until the amount of ships is reached
    public static List<Fleet> claimWarships(AI ai, World world, Data data, ObjectiveFleetNaval objectiveFleet, List<Fleet> fleets, Sector sourceSector, int sourceLevel, int amount)
    {
    	// Fully claimed fleets are collected here and removed after the loop, so the objective's
    	// fleet list is not changed while the for-each loop walks it.
    	List<Fleet> toBeRemoved = new ArrayList<Fleet>();
    	
    	for (Fleet fleet : objectiveFleet.getFleets())
    	{
    		List<Squadron> warships = new ArrayList<Squadron>();
    		
    		// Only fleets on the same ocean as the source position are searched; for the others
    		// the warships list stays empty.
    		if (ScoutAIMethods.isSectorsOnSameOcean(world, data, ai, sourceSector, sourceLevel, fleet.getSector(), fleet.getLevel()))
    		{
    			for (Squadron squadron : fleet.getSquadrons())
    			{
    				// amount is shared by all fleets and checked only before each squadron, so the
    				// claim can overshoot: with 5 wanted and warships of 3 and 4 ships, both are
    				// taken and amount ends at -2. Transport squadrons are passed over without
    				// stopping the scan.
    				if (amount > 0)
	    			{
	    				if (!SquadronMethods.hasAbility(squadron, "Transport"))
	    				{
		    				warships.add(squadron);
		    				
		    				amount -= squadron.getShips();
	    				}
	    			}
	    			else
	    			{
	    				break;
	    			}
    			}
    		}
    		
    		// whole fleet is taken
    		if (warships.size() == fleet.getSquadrons().size())
    		{
    			// The fleet object leaves the objective and goes into the result list as it is.
    			toBeRemoved.add(fleet);
    			
    			fleets.add(fleet);
    		}
    		else if (warships.size() > 0)
    		{
    			// create sub fleet from the warships
    			Fleet subFleet = new Fleet(
    					ai.getEmpire().getId(), 
						EmpireMethods.getNewFleetId(ai.getEmpire()), 
						"Blockade fleet", 
						fleet.getSector(), 
						fleet.getLevel(), 
						fleet.getMovePoints(), 
						"", 
						world.getTurn(),
						true);
    			
    			// The sub-fleet takes the donor's sector, level and move points and a fresh id
    			// from the empire. It is registered with the empire and returned, but is not added
    			// to the objective. The donor keeps its transports and unclaimed warships and
    			// stays in the objective.
    			subFleet.setSquadrons(warships);
    			
    			ai.getEmpire().getFleets().add(subFleet);
    			
    			fleets.add(subFleet);
    			
    			// remove warships from fleet
    			for (Squadron squadron : warships)
    			{
    				fleet.getSquadrons().remove(squadron);
    			}
    		}
    	}
    	
    	// remove the fully claimed fleets from the objective
    	for (Fleet fleet : toBeRemoved)
    	{
    		objectiveFleet.getFleets().remove(fleet);
    	}
    	
		// Returns the same list the caller passed in, with the claimed fleets appended.
		return fleets;
    }
	
	// finds the main naval fleet in each ocean and return them
	private static List<Fleet> findMainFleets(AI ai, ObjectiveFleetNaval fleetNaval)
	{
		// Holds at most one fleet per ocean; an ocean whose fleet ids match no objective fleet
		// adds nothing.
		List<Fleet> fleets = new ArrayList<Fleet>();
		
		// for every ocean find the naval fleet with the most warships
		for (Ocean ocean : ai.getScout().getOceans())
		{
			Fleet largestFleet = null;
			
			for (Integer fleetId : ocean.getFleets())
			{
				// Ocean fleet ids are resolved through the empire, and a fleet counts only if the
				// objective holds it.
				Fleet fleet = EmpireMethods.getFleet(ai.getEmpire(), fleetId);
				
				if (largestFleet == null && fleetNaval.getFleets().contains(fleet))
				{
					largestFleet = fleet;
				}
				else if (fleetNaval.getFleets().contains(fleet))
				{
					// Ships minus transports is the measure, and only a strictly larger value
					// replaces the pick, so on a tie the first fleet listed stays main; 12 ships
					// with 4 transports (8) beats 10 ships with 3 transports (7).
					if (FleetMethods.getTotalShips(fleet) - FleetMethods.getTotalTransports(fleet) > FleetMethods.getTotalShips(largestFleet) - FleetMethods.getTotalTransports(largestFleet))
						largestFleet = fleet;
				}
			}
			
			if (largestFleet != null)
				fleets.add(largestFleet);
		}
		
		return fleets;
	}
	
	public static void process(World world, Data data, AI ai, ObjectiveFleetNaval objectiveNavalFleet)
	{
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveNavalFleet (%d)</b>", objectiveNavalFleet.getId()));

		// remove naval bases that are not controlled anymore
		List<SettlementAI> toBeRemoved = new ArrayList<>();

		// Settlements the empire no longer holds are gathered first and removed in a second loop,
		// so the list is not changed during its own iteration.
		for (SettlementAI settlementAI : objectiveNavalFleet.getSettlementAIs())
		{
			if (EmpireMethods.getSettlement(ai.getEmpire(), settlementAI.getSettlement().getUniqueId()) == null)
				toBeRemoved.add(settlementAI);
		}

		for (SettlementAI settlementAI : toBeRemoved)
		{
			objectiveNavalFleet.getSettlementAIs().remove(settlementAI);

			LogWriter.outputAI(ai.getEmpire(), String.format(
					"Settlement %s (%d) removed from list of naval bases since its no longer controlled by the empire.",
					settlementAI.getSettlement().getName(),
					settlementAI.getSettlement().getUniqueId()));
		}
		
		// list of all naval bases
		LogWriter.outputAI(ai.getEmpire(), String.format("<i>List of naval bases:</i>"));

		for (SettlementAI settlementAI : objectiveNavalFleet.getNavalBases())
		{
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) with a total population: %d.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId(), SettlementMethods.getTotalPopulation(settlementAI.getSettlement())));
		}
		
		List<Fleet> mainFleets = findMainFleets(ai, objectiveNavalFleet);
				
		for (Fleet fleet : mainFleets)
		{
			// Marks that this main fleet has received an order this call, so every later step for
			// it is skipped.
			boolean hasProcessed = false;
			
			// list of details for the fleet
			LogWriter.outputAI(ai.getEmpire(), String.format("<i>Details of main fleet:</i>"));
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Main fleet %s (%d) with %d squadrons (%d ships, %d cargo capacity).", fleet.getName(), fleet.getId(), fleet.getSquadrons().size(), FleetMethods.getTotalShips(fleet), FleetMethods.getTotalCargo(fleet)));
			
			// The ocean found here bounds both the naval base search and the patrol targets below.
			Ocean fleetOcean = ScoutAIMethods.findOcean(ai, fleet);
			
			// Repair starts when more than a fifth of the squadrons are damaged: with 10 squadrons
			// the limit is 2.0, so 3 damaged squadrons trigger it and 2 do not.
			if (fleet.getSquadrons().size() * 0.2 < FleetMethods.damagedSquadrons(fleet))
			{
				// select the closest naval base and repair ships
				SettlementAI navalBase = null;

				for (SettlementAI settlementAI : objectiveNavalFleet.getNavalBases())
				{
					// only naval bases on the same ocean are considered
					if (fleetOcean.getSettlements().contains(settlementAI.getSettlement().getUniqueId()))
					{
						// Keeps the base with the smallest range to the fleet; on equal range the
						// earlier base in the list wins.
						if (navalBase == null || MapMethods.calculateRange(fleet.getSector(), settlementAI.getSettlement().getSector()) < MapMethods.calculateRange(fleet.getSector(), navalBase.getSettlement().getSector()))
							navalBase = settlementAI;
					}
				}
				
				// check connected colonies on the same ocean
				if (navalBase == null)
				{
					// With no known base on this ocean, the AI settlement on the ocean with the
					// largest total population is chosen and added to the naval bases, so later
					// calls find it in the first search.
					for (int settlementId : fleetOcean.getSettlements())
					{
						SettlementAI settlementAI = AIMethods.getSettlementAI(ai, settlementId);
						
						// Ids with no SettlementAI are skipped, and populations are compared only
						// once a candidate exists.
						if (navalBase == null && settlementAI != null || settlementAI != null && (SettlementMethods.getTotalPopulation(navalBase.getSettlement()) < SettlementMethods.getTotalPopulation(settlementAI.getSettlement())))
						{
							navalBase = settlementAI;
						}
					}

					if (navalBase != null && !objectiveNavalFleet.getNavalBases().contains(navalBase))
					{
						objectiveNavalFleet.getNavalBases().add(navalBase);

						LogWriter.outputAI(ai.getEmpire(), String.format(
								"Settlement %s (%d) selected as new naval base.",
								navalBase.getSettlement().getName(),
								navalBase.getSettlement().getUniqueId()));
					}
				}

				// When no base exists on the ocean, nothing is ordered here and the fleet goes on
				// to the enemy search.
				if (navalBase != null)
				{
					// move fleet towards the colony
					if (!fleet.getSector().equals(navalBase.getSettlement().getSector()) && fleet.getLevel() == navalBase.getSettlement().getLevel())
					{
						Task task = new Task(0, null, fleet, null);
						task.setTargetSector(navalBase.getSettlement().getSector());
						task.setTargetLevel(fleet.getLevel());
						task.setAggressive(false);

						ai.getTasks().add(task);

						LogWriter.outputAI(ai.getEmpire(), String.format(
								"Naval fleet: %d (strength: %d). Main fleet ordered to move toward naval base %s (%d) sector: %s.",
								fleet.getId(),
								AIMethods.calculateFleetStrength(fleet),
								navalBase.getSettlement().getName(),
								navalBase.getSettlement().getUniqueId(),
								navalBase.getSettlement().getSector()));
						
						hasProcessed = true;
					}
					else
					{
						// if the fleet doesn't already have a project
						if (!fleet.hasProject())
						{
							// A fleet that already has a project gets no new one and hasProcessed
							// stays false, so it can still be sent to attack or patrol below. The
							// project set here is the one logged as the repair attempt.
							fleet.setProject(new Project(6, fleet.getSector(), fleet.getLevel(), -1));
							
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Main fleet (%d) with %d squadrons (%d ships) tries to repair its ships.",
									fleet.getId(),
									fleet.getSquadrons().size(),
									FleetMethods.getTotalShips(fleet)));

							hasProcessed = true;
						}
					}
				}
			}
			
			// look for enemy fleets to engage in combat with
			if (!hasProcessed)
			{
				// search around its sector
				int sx = fleet.getSector().getX() - fleet.getSight();

				Sector sector = null;
				int enemyStrength = -1;

				// Scans a square of side 2 * sight + 1 centred on the fleet, x outer and y inner;
				// sight 2 at (10, 10) covers x and y from 8 to 12, which is 25 sectors. Sectors
				// with no location are skipped.
				while(sx <= fleet.getSector().getX() + fleet.getSight())
				{
					for (int sy = fleet.getSector().getY() - fleet.getSight(); sy <= fleet.getSector().getY() + fleet.getSight(); sy++)
					{
						Location location = world.getMaps().get(fleet.getLevel()).get(new Sector(sx, sy));

						// location of type 10 or 11 with present nations
						if (location != null && (location.getData().id == 10 || location.getData().id == 11) && location.hasPresentNations())
						{
							// Only nations other than the empire itself, without treaty type 3 and
							// without access, count; their fleet strengths and squadron counts in
							// this sector are summed.
							int strength = 0;
							int squadrons = 0;

							for (Integer presentNation : location.getPresentNations())
							{
								if (presentNation != ai.getEmpire().getId())
								{
									if (!DiplomaticMethods.isTreatyType(world, ai.getEmpire(), presentNation, 3) && !DiplomaticMethods.hasAccess(ai.getEmpire(), presentNation))
									{
										List<Fleet> fleets = EmpireMethods.locationFleets(new Sector(sx, sy), fleet.getLevel(), EmpireMethods.getEmpire(world.getEmpires(), presentNation));

										for (Fleet otherFleet : fleets)
										{
											strength += AIMethods.calculateFleetStrength(otherFleet);

											if (otherFleet.getSquadrons().size() > 0)
											{
												squadrons += otherFleet.getSquadrons().size();
											}
										}
									}
								}
							}

							// A sector qualifies when the summed strength is positive, covers at
							// least two squadrons and comparingFleetStrengths accepts it for the
							// main fleet; both branches store the sector, so the last qualifying
							// sector in scan order is the target.
							if (sector == null && strength > 0 && squadrons > 1 && AIMethods.comparingFleetStrengths(ai, fleet, strength))
							{
								sector = new Sector(sx, sy);

								enemyStrength = strength;
							}
							else if (sector != null && strength > 0 && squadrons > 1 && AIMethods.comparingFleetStrengths(ai, fleet, strength))
							{
								sector = new Sector(sx, sy);

								enemyStrength = strength;
							}
						}
					}

					sx++;
				}

				// attack the enemy if possible
				if (sector != null)
				{
					// The attack is queued as an aggressive task on the fleet's own level.
					Task task = new Task(0, null, fleet, null);
					task.setTargetSector(sector);
					task.setTargetLevel(fleet.getLevel());
					task.setAggressive(true);

					ai.getTasks().add(task);

					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Naval fleet: %d (strength: %d). Main fleet ordered to attack enemy fleet at sector %s with strength: %d.",
							fleet.getId(),
							AIMethods.calculateFleetStrength(fleet),
							sector,
							enemyStrength));
					
					hasProcessed = true;
				}
			}
			
			// updates the progress of the naval fleet
			if (!hasProcessed)
			{
				// if the fleet has arrived and is not resting
				if (world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).hasSettlement() && world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).getSettlement().getUniqueId() == objectiveNavalFleet.getTargetSettlementId() && objectiveNavalFleet.getSleepTimer() == 0)
				{
					// Arriving at the target settlement while the timer is 0 starts a rest and
					// clears the target. The timer and target sit on the objective, so all main
					// fleets share them.
					objectiveNavalFleet.setSleepTimer(5);
					
					objectiveNavalFleet.setTargetSettlementId(-1);
					
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Naval fleet: %d (strength: %d). Main fleet has arrived in new settlement. Timer is set to %d.",
							fleet.getId(),
							AIMethods.calculateFleetStrength(fleet),
							objectiveNavalFleet.getSleepTimer()));
				}
				else if (world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).hasSettlement() && objectiveNavalFleet.getSleepTimer() > 0)
				{
					// Each call spent on a settlement with time left lowers the timer by one;
					// after 5 on arrival the counts 4 to 0 pass, and the next call falls to the
					// else branch and picks a new target.
					objectiveNavalFleet.setSleepTimer(objectiveNavalFleet.getSleepTimer() - 1);
					
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Naval fleet: %d (strength: %d). Main fleet resting in settlement. Timer is %d.",
							fleet.getId(),
							AIMethods.calculateFleetStrength(fleet),
							objectiveNavalFleet.getSleepTimer()));
				}
				else
				{
					// select the target for the automatic routine (only when they have no target)
					if (objectiveNavalFleet.getTargetSettlementId() == -1)
					{
						// A fleet that is not on a settlement uses -1 as its current id, so the
						// smallest id on the ocean becomes its target.
						int currentSettlementId = -1;

						if (world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).hasSettlement())
							currentSettlementId = world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).getSettlement().getUniqueId();

						int bestSettlementId = -1;

						// lowest settlement id, used as target when the sequence rewinds
						int firstSettlementId = -1;

						// Takes the smallest settlement id above the current one, or the lowest id
						// when none is higher, so the fleet cycles through the ocean in id order:
						// with ids 4, 9 and 12, a fleet at 9 targets 12 and a fleet at 12 wraps to
						// 4.
						for (int settlementId : fleetOcean.getSettlements())
						{
							// keeps the lowest settlement id
							if (firstSettlementId == -1)
								firstSettlementId = settlementId;
							else if (settlementId < firstSettlementId)
								firstSettlementId = settlementId;

							// the point is not to sitting still if there is other places to consider
							if (settlementId > currentSettlementId && bestSettlementId == -1)
							{
								bestSettlementId = settlementId;
							}
							else if (settlementId > currentSettlementId && settlementId < bestSettlementId)
							{
								bestSettlementId = settlementId;
							}
						}

						if (bestSettlementId != -1)
						{
							objectiveNavalFleet.setTargetSettlementId(bestSettlementId);
						}
						else
						{
							objectiveNavalFleet.setTargetSettlementId(firstSettlementId);
						}

						// print message if fleet should remain in the same location
						if (currentSettlementId == objectiveNavalFleet.getTargetSettlementId())
						{
							// The fleet rests for 5 calls when the chosen target is its current
							// settlement, as on an ocean holding only that settlement. It also
							// rests when the ocean lists no settlements and the fleet is on none,
							// since both ids are then -1.
							objectiveNavalFleet.setSleepTimer(5);

							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Naval fleet: %d (strength: %d). Main fleet has received orders to remain in settlement %d.",
									fleet.getId(),
									AIMethods.calculateFleetStrength(fleet),
									objectiveNavalFleet.getTargetSettlementId()));

							hasProcessed = true;
						}
						else
						{
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Naval fleet: %d (strength: %d). Main fleet has received orders to move towards settlement %d.",
									fleet.getId(),
									AIMethods.calculateFleetStrength(fleet),
									objectiveNavalFleet.getTargetSettlementId()));
						}
					}
					
					// move the main fleet
					if (!hasProcessed)
					{
						// If the target id has no SettlementAI, the target is cleared so the next
						// call selects again.
						SettlementAI settlement = AIMethods.getSettlementAI(ai, objectiveNavalFleet.getTargetSettlementId());

						if (settlement != null)
						{
							Task task = new Task(0, null, fleet, null);
							task.setTargetSector(settlement.getSettlement().getSector());
							task.setTargetLevel(fleet.getLevel());
							// Patrol moves are queued as aggressive, unlike the move to a naval
							// base.
							task.setAggressive(true);

							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Naval fleet: %d (strength: %d). Main fleet ordered to move towards settlement %s (%d).",
									fleet.getId(),
									AIMethods.calculateFleetStrength(fleet),
									settlement.getSettlement().getName(),
									settlement.getSettlement().getUniqueId()));
						}
						else
						{
							objectiveNavalFleet.setTargetSettlementId(-1);
							
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Naval fleet: %d (strength: %d). Target settlement has been lost. Reset to: %d.",
									fleet.getId(),
									AIMethods.calculateFleetStrength(fleet),
									objectiveNavalFleet.getTargetSettlementId()));
						}
					}
				}
			}
		}
		
		// Emptied fleets are removed only after the loop over the objective's fleets has finished.
		List<Fleet> emptyFleets = new ArrayList<Fleet>();
		
		// attach all fleets to the main fleet
		for (Fleet fleet : objectiveNavalFleet.getFleets())
		{
			if (!mainFleets.contains(fleet))
			{
				// Each non-main fleet is paired with the first main fleet whose id is listed in
				// the same ocean.
				Ocean ocean = ScoutAIMethods.findOcean(ai, fleet);
				
				if (ocean != null)
				{
					Fleet mainFleet = null;

					// find the main fleet in the ocean
					for (Fleet other : mainFleets)
					{
						if (ocean.getFleets().contains(other.getId()))
						{
							mainFleet = other;
							
							break;
						}
					}
					
					// only join when its at the same sector
					if (fleet.getSector().equals(mainFleet.getSector()) && fleet.getLevel() == mainFleet.getLevel())
					{
						// Squadrons move from the front one at a time until the secondary fleet is
						// empty or the main fleet holds 20: a main fleet of 17 takes 3 of a
						// secondary fleet's 5, leaving 2 behind.
						while (fleet.getSquadrons().size() > 0 && mainFleet.getSquadrons().size() < 20)
						{
							Squadron squadron = fleet.getSquadrons().get(0);
							
							mainFleet.getSquadrons().add(squadron);
							
							fleet.getSquadrons().remove(squadron);
							
							LogWriter.outputAI(ai.getEmpire(), String.format("Squadron %s (%d) transferred from fleet %d to main fleet %d.", squadron.getData().type, squadron.getId(), fleet.getId(), mainFleet.getId()));
						}
						
						if (fleet.getSquadrons().size() == 0)
						{
							emptyFleets.add(fleet);
						}
					}

					// A fleet with squadrons left that is elsewhere on the same level gets a
					// non-aggressive move toward the main fleet; one left over in the same sector
					// by the 20-squadron cap stays where it is.
					if (fleet.hasSquadrons())
					{
						if (!fleet.getSector().equals(mainFleet.getSector()) && fleet.getLevel() == mainFleet.getLevel())
						{
							Task task = new Task(0, null, fleet, null);

							task.setTargetSector(mainFleet.getSector());
							task.setTargetLevel(fleet.getLevel());
							task.setAggressive(false);

							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Naval fleet: %d (strength: %d). Secondary fleet ordered to move towards main fleet at sector %s.",
									fleet.getId(),
									AIMethods.calculateFleetStrength(fleet),
									mainFleet.getSector()));
						}
					}
				}
				else
				{
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Fleet id %d with %d can't be connected with an ocean.",
							fleet.getId(),
							fleet.getSquadrons().size()));
				}
			}
		}
		
		// remove empty fleets
		for (Fleet fleet : emptyFleets)
		{
			// An empty fleet is deleted from both the empire's fleet list and the objective.
			ai.getEmpire().getFleets().remove(fleet);
			
			objectiveNavalFleet.getFleets().remove(fleet);
			
			LogWriter.outputAI(ai.getEmpire(), String.format(
					"Empty fleet id %d with %d is removed from empire and objective.",
					fleet.getId(),
					fleet.getSquadrons().size()));
		}
	}
	
	public static void releaseResources(World world, Data data, AI ai, ObjectiveFleetNaval objectiveFleet)
	{
		
	}
}
