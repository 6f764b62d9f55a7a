/*
 * Runs one turn of an AI empire's defend objective. It weighs the threat against the garrison and
 * the objective's armies, adds or drops settlements used to recruit, queues defensive company
 * builds, and then gives movement, recovery or cave-entry orders according to the status value.
 * process is the per-turn entry point: it calls updateThreatSector before updateStagingSector, so
 * the staging settlement is chosen against the threat sector just moved. armyStrengthWithinRange
 * feeds the needed-strength figure shared by process and releaseResources. New objectives made
 * while processing go back through the objectiveAdd list, and finished objectives are only flagged
 * completed, never removed here.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.InfluenceNode;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static routines; all state lives on the ObjectiveDefend, the AI and the world passed
 * in.
 */
public class ObjectiveDefendMethods {
	
	/**
	 * Shared figures come first, then the settlement list is adjusted, builds are queued, and one
	 * branch per status 0 to 3 issues orders. Several branches return early after handing the
	 * objective to an army reserve, which skips everything after them.
	 */
	public static void process(World world, Data data, AI ai, List<Objective> objectiveAdd, ObjectiveDefend objective) {
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveDefend (%d)</b> - <i>%s</i>", objective.getId(), ObjectiveDefend.defenceTypes[objective.getStatus()]));
		
		// Status 2 never uses the garrison, so its garrison strength stays 0 and the needed
		// strength is simply enemy strength minus nearby army strength.
		int garrisonStrength = 0;
		if (objective.getStatus() != 2)
			garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, objective.getStagingSector(), objective.getStagingLevel());
		
		LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective status: %d (%s). Controlled settlements: %d", 
				objective.getStatus(), ObjectiveDefend.defenceTypes[objective.getStatus()], objective.getSettlementAIs().size()));
		// The threat location, used here only to list the foreign nations present for the log.
		Location objectiveLocation = world.getMaps().get(objective.getLevel()).get(objective.getSector());
		// Nation ids may repeat in the present-nations list; visitNationIds keeps each id once in
		// the log text, and the empire's own id is skipped.
		List<Integer> visitNationIds = new ArrayList<>();
		String nationFound = "";
		for (int i: objectiveLocation.getPresentNations()) {
			if (i != ai.getEmpire().getId() && !visitNationIds.contains(i)) {
				nationFound += String.format(" %d", i);
				visitNationIds.add(i);
			}
		}
		if (nationFound.contentEquals(""))
			nationFound = "<b>no enemy empire found</b>";
		
		LogWriter.outputAI(ai.getEmpire(), String.format("--> Enemy empire: %s strength: %d (sector %s distance %d), Objective strength: %d, Garrison strength: %d", 
				nationFound, objective.getEnemyStrength(), objective.getSector(), MapMethods.calculateRange(objective.getStagingSector(), objective.getSector()), 
				AIMethods.calculateArmiesStrength(objective.getArmies(), data, false), garrisonStrength));
		
		// The threat's distance from the staging sector is used as the radius: only armies already
		// at least that close to the staging sector count as arriving in time.
		int objectiveStrengthEta = armyStrengthWithinRange(ai, objective, MapMethods.calculateRange(objective.getStagingSector(), objective.getSector()), data);
		LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective strength believed to reach staging area before threat: %d.", objectiveStrengthEta));
		// A positive value is a shortfall; zero or negative is a surplus. For example, enemy 300,
		// garrison 120 and 100 within range give 80, so settlements are drafted and companies
		// built; with 250 nearby it would be -70.
		int neededObjectiveStrength = objective.getEnemyStrength() - garrisonStrength - objectiveStrengthEta;
		LogWriter.outputAI(ai.getEmpire(), String.format("--> Needed strength: %d (enemy strength - garrison strength - nearby armies strength).", 
				neededObjectiveStrength));
		
		Location objectiveStagingLocation = world.getMaps().get(objective.getStagingLevel()).get(objective.getStagingSector());
		// Except in status 2, a staging location that has lost its settlement folds the whole
		// objective into the closest army reserve and ends processing for this turn. A reserve
		// returned by the merge is collected in objectiveAdd for the caller.
		if (objective.getStatus() != 2 && !objectiveStagingLocation.hasSettlement()) {
			LogWriter.outputAI(ai.getEmpire(), String.format("<b><i>Protected settlement:</i></b> Settlement has been destroyed!"));
			
			ObjectiveArmyReserve objAdd = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objective);
			if (objAdd != null)
				objectiveAdd.add(objAdd);
			
			return;
		} else
			if (objective.getStatus() != 2 && objectiveStagingLocation.getSettlement().getEmpireId() == ai.getEmpire().getId())
				LogWriter.outputAI(ai.getEmpire(), String.format("<b><i>Protected settlement:</i></b> %s %s (%d) on sector %s level %d.", 
					objectiveStagingLocation.getSettlement().getType(), objectiveStagingLocation.getSettlement().getName(), objectiveStagingLocation.getSettlement().getUniqueId(), 
					objectiveStagingLocation.getSettlement().getSector(), objectiveStagingLocation.getSettlement().getLevel()));
		
		// A guarded location that has armies needs no settlement resources
		if (objective.getStatus() == 2 && objective.getArmies().size() > 0) {
			if (objective.getSettlementAIs().size() > 0) {
				// Clearing swaps in a new empty list; the settlements themselves are not changed
				// here.
				objective.setSettlementAIs(new ArrayList<>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			}
		} else
			// Enough strength is available, so the settlement resources are not needed
			if (objective.getStatus() != 2 && neededObjectiveStrength <= 0) {
				if (objective.getSettlementAIs().size() > 0) {
					objective.setSettlementAIs(new ArrayList<>());
					LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
				}
			} else
				// Retrieve settlements for objective's management
				if (objective.getStatus() != 2 && neededObjectiveStrength > 0 && objectiveStagingLocation.hasSettlement() && 
				objectiveStagingLocation.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
					// Despite its name, settlementSafe only records whether the staging
					// settlement, matched by unique id, is already in this objective's list.
					boolean settlementSafe = false;
					for (SettlementAI sAi: objective.getSettlementAIs())
						if (sAi.getSettlement().getUniqueId() == objectiveStagingLocation.getSettlement().getUniqueId())
							settlementSafe = true;
					
					if (!settlementSafe) {
						// retrieveSettlementFromObjective is called with the staging settlement's
						// unique id before the governor lookup. The governor with that unique id
						// is then appended; if no governor matches, nothing is added.
						ObjectiveMethods.retrieveSettlementFromObjective(world, data, ai, objectiveAdd, objectiveStagingLocation.getSettlement().getUniqueId());
						for (SettlementAI s: ai.getGovernors())
							if (s.getSettlement().getUniqueId() == objectiveStagingLocation.getSettlement().getUniqueId()) {
								objective.getSettlementAIs().add(s);
								LogWriter.outputAI(ai.getEmpire(), String.format("%s %s (%d) handed over to the ObjectiveDefend.", 
									s.getSettlement().getType(), s.getSettlement().getName(), s.getSettlement().getUniqueId()));
							}
					}
				}
		
		// Runs after the list may have been cleared or extended, so it sees this turn's final
		// settlement list.
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objective);
		
		// Prioritise build defence companies in objective
		if (ai.getFinancialAdvisor().getGold() <= 0)
			LogWriter.outputAI(ai.getEmpire(), String.format("Empire treasury is negative. Unable to build more defensive companies."));
		else 
			if (neededObjectiveStrength > 0 && !objective.getSettlementAIs().isEmpty()) {
				// Only settlements with an empty company queue get an order, so each settlement
				// gets at most one build task of type 124 per call, and none while its queue is
				// busy.
				for (SettlementAI s: objective.getSettlementAIs())
					if (s.getSettlement().getCompanyQueue().size() == 0) {
						Task task;
						// The type 6 company is chosen only when all four tests pass: race value
						// 4, an unliving id above -1, at least 500 recruits of the empire's race,
						// and type 6 being affordable. Otherwise type 2 is tried, and if that is
						// unaffordable only a log line is written.
						if (ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && 
						SettlementMethods.getRecruitsOfRace(s.getSettlement(), ai.getEmpire().getRace().race) >= 500 &&
						FinancialMethods.affordNewCompany(ai, data, 6)) {
							task = new Task(124, objective.getId(), null, null, s);
							task.setCompanytype(6);
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.", 
									s.getSettlement().getId(), s.getSettlement().getUniqueId()));
						} else
							if (FinancialMethods.affordNewCompany(ai, data, 2)) {
								task = new Task(124, objective.getId(), null, null, s);
								task.setCompanytype(2);
								ai.getTasks().add(task);
								LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.", 
									s.getSettlement().getId(), s.getSettlement().getUniqueId()));
							} else
								LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more defensive companies."));
					}
			}
		
		// Status 0 holds the staging settlement. Armies gather there, surplus armies are shed, and
		// the objective ends once the location is no longer the empire's settlement.
		if (objective.getStatus() == 0) {
			boolean stagingAreaSettled = false;
			if (objectiveStagingLocation.hasSettlement() && objectiveStagingLocation.getSettlement().getEmpireId() == ai.getEmpire().getId())
				stagingAreaSettled = true;
			
			// moveArmies stays true only if every army is at the staging location or has no
			// companies. A single army still travelling blocks both surplus shedding (when the
			// area is settled) and the army merge below.
			boolean moveArmies = true;
			if (stagingAreaSettled && objective.getArmies().size() > 0) {
				// Set movement role for armies to either hold staging area or recover lost soldiers
				for (Army a: objective.getArmies())
					if (a.getSector().equals(objective.getStagingSector()) && a.getLevel() == objective.getStagingLevel() || a.getCompanies().isEmpty()) {
						if (!ArmyMethods.isFullStrength(a) && !a.hasProject()) {
							// Project 5 is set only when the army is below full strength and has
							// no project yet, so an existing project is never overwritten.
							a.setProject(new Project(5, a.getSector(), a.getLevel(), -1));
							LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies tries to replace lost soldiers at sector %s level %d.", 
									a.getId(), a.getCompanies().size(), a.getSector(), a.getLevel()));
						} else
							LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies hold position at sector %s level %d.", 
									a.getId(), a.getCompanies().size(), a.getSector(), a.getLevel()));
					} else {
						// A type 0 Task carries the target sector and level; every move order in
						// this file is marked aggressive.
						Task task = new Task(0, objective.getId(), a, null, null);
						task.setTargetSector(objective.getStagingSector());
						task.setTargetLevel(objective.getStagingLevel());
						task.setAggressive(true);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies ordered to move toward hold position sector %s level %d.", 
								a.getId(), a.getCompanies().size(), objective.getStagingSector(), objective.getStagingLevel()));
						
						moveArmies = false;
					}
			}
			
			// Too many armies in one objective given the monitored threat or no settled location to develop
			if (moveArmies && neededObjectiveStrength < 0 || !stagingAreaSettled) {
				List<Army> objectiveArmiesRemoved = new ArrayList<>();
				List<Army> objectiveArmiesRemove = new ArrayList<>();
				for (Army a: objective.getArmies()) {
					// Do not transfer or disband if needed strength is possible to manage
					if (AIMethods.calculateArmyStrength(a, data, false) + neededObjectiveStrength < 0 || !stagingAreaSettled) {
						ObjectiveArmyReserve objAr = null;
						// The reserve chosen is the one on the army's level whose staging sector
						// is nearest the army; on equal distance the first one found is kept.
						for (Objective o: ai.getObjectives())
							if (o instanceof ObjectiveArmyReserve) {
								if (objAr == null && o.getStagingLevel() == a.getLevel())
									objAr = (ObjectiveArmyReserve) o;
								else
									if (objAr != null && o.getStagingLevel() == a.getLevel() && 
									MapMethods.calculateRange(o.getStagingSector(), a.getSector()) < MapMethods.calculateRange(objAr.getStagingSector(), a.getSector()))
										objAr = (ObjectiveArmyReserve) o;
							}
						
						if (objAr != null) {
							neededObjectiveStrength += AIMethods.calculateArmyStrength(a, data, false);
							objAr.getArmies().add(a);
							objectiveArmiesRemoved.add(a);
							LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) transferred to army reserve (id: %d) at sector %s level %d.", 
									a.getName(), a.getId(), objAr.getId(), objAr.getStagingSector(), objAr.getStagingLevel()));
						} else {
							// With no reserve on the army's level, the army is disbanded instead.
							LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding surplus army in objective."));
							objectiveArmiesRemoved.add(a);
							objectiveArmiesRemove.add(a);
						}
					}
				}
				// Removal waits until after the loop because removing inside the for-each would
				// change the list being iterated; disbanding runs after the list is updated.
				for (Army a: objectiveArmiesRemoved)
					objective.getArmies().remove(a);
				for (Army a: objectiveArmiesRemove)
					BuildOrders.disband(world, data, ai.getEmpire(), a, null);
			}
			
			// Merging happens only once every army is in place. The merged army is named after the
			// staging settlement plus the race's army name from WorldData.
			if (moveArmies && stagingAreaSettled)
				ObjectiveMethods.mergeObjectiveArmies(ai, objective, objectiveStagingLocation.getSettlement().getName() + " " + WorldData.armyName[ai.getEmpire().getRace().race]);
			
			// Deactivate objective
			if (!stagingAreaSettled) {
				// By this point every army has gone to a reserve or been disbanded, because an
				// unsettled staging area sheds all of them above.
				objective.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("The defended location isn't settled. Objective marked as completed."));
			}
		} else {
			ObjectiveDefend objectiveMerge = null;
			// Status 1 brings the objective's armies to the staging settlement while tracking the
			// threat, and becomes status 0 once they are all there.
			if (objective.getStatus() == 1) {
				boolean stagingAreaSettled = false;
				if (objectiveStagingLocation.hasSettlement() && objectiveStagingLocation.getSettlement().getEmpireId() == ai.getEmpire().getId())
					stagingAreaSettled = true;
				
				// Keep defending while the threat is not below the garrison strength, otherwise merge into the closest army reserve
				if (objective.getEnemyStrength() >= garrisonStrength && stagingAreaSettled) {
					// Excluding the staging sector means the empire's own settlement is never
					// selected by the threat search.
					List<Sector> excludedSectors = new ArrayList<>();
					excludedSectors.add(objective.getStagingSector());
					InfluenceNode threatNode = updateThreatSector(ai, objective, excludedSectors);
					
					if (threatNode != null) {
						if (objective.getEnemyStrength() != threatNode.getTotalEnemyArmyStrength()) {
							int oldThreat = objective.getEnemyStrength();
							// The stored enemy strength follows the strongest node found; when no
							// node with enemy strength exists, it keeps its old value.
							objective.setEnemyStrength(threatNode.getTotalEnemyArmyStrength());
							LogWriter.outputAI(ai.getEmpire(), String.format("--> Enemy threat updated from %d to %d.", oldThreat, objective.getEnemyStrength()));
						}
					}
					
					// Runs after the threat sector has moved, so the nearest settlement is
					// measured against the new threat sector.
					updateStagingSector(ai, objective);
									
					// If there is a second ObjectiveDefend in the same location. Merge the objectives
					for (Objective o: ai.getObjectives())
						if (o.getId() != objective.getId() && o instanceof ObjectiveDefend) {
							ObjectiveDefend defend = (ObjectiveDefend) o;
							if (objective.getStagingSector().equals(defend.getStagingSector()) && objective.getStagingLevel() == defend.getStagingLevel())
								objectiveMerge = defend;
						}
					if (objectiveMerge != null) {
						LogWriter.outputAI(ai.getEmpire(), String.format("Multiple ObjectiveDefend with the same staging location has been found."));
						// The higher id always survives the merge. When this objective has the
						// lower id, it hands over its armies, fleets and settlements and returns
						// without giving orders this turn; otherwise it absorbs the other and
						// continues with the combined armies.
						if (objectiveMerge.getId() > objective.getId()) {
							LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d is merged into objective %d.", objective.getId(), objectiveMerge.getId()));
							objectiveMerge.getArmies().addAll(objective.getArmies());
							objectiveMerge.getFleets().addAll(objective.getFleets());
							objectiveMerge.getSettlementAIs().addAll(objective.getSettlementAIs());
							
							objective.setArmies(new ArrayList<>());
							objective.setFleets(new ArrayList<>());
							objective.setSettlementAIs(new ArrayList<>());
							
							objective.setCompleted(true);
							LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend %d marked as completed.", objective.getId()));
							return;
						} else {
							LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d is merged into objective %d.", objectiveMerge.getId(), objective.getId()));
							objective.getArmies().addAll(objectiveMerge.getArmies());
							objective.getFleets().addAll(objectiveMerge.getFleets());
							objective.getSettlementAIs().addAll(objectiveMerge.getSettlementAIs());
							
							objectiveMerge.setArmies(new ArrayList<>());
							objectiveMerge.setFleets(new ArrayList<>());
							objectiveMerge.setSettlementAIs(new ArrayList<>());
							
							objectiveMerge.setCompleted(true);
							LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend %d marked as completed.", objectiveMerge.getId()));
						}
					}
					
					// Order armies to hold staging area or recover
					boolean stagingLocationSecured = true;
					// Same rule as status 0: armies in place or without companies hold or recover;
					// others get a move order and clear stagingLocationSecured.
					for (Army a: objective.getArmies()) 
						if (a.getSector().equals(objective.getStagingSector()) && a.getLevel() == objective.getStagingLevel() || a.getCompanies().isEmpty()) {
							if (!ArmyMethods.isFullStrength(a) && !a.hasProject()) {
								a.setProject(new Project(5, a.getSector(), a.getLevel(), -1));
								LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies tries to replace lost soldiers at sector %s level %d.", 
										a.getId(), a.getCompanies().size(), objective.getSector(), objective.getLevel()));
							} else
								LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies hold position at sector %s level %d.", 
										a.getId(), a.getCompanies().size(), objective.getStagingSector(), objective.getStagingLevel()));
						} else {
							Task task = new Task(0, objective.getId(), a, null, null);
							task.setTargetSector(objective.getStagingSector());
							task.setTargetLevel(objective.getStagingLevel());
							task.setAggressive(true);
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format("Defend army (%d) with %d companies ordered to move toward enemy incursion sector %s level %d.", 
									a.getId(), a.getCompanies().size(), objective.getStagingSector(), objective.getStagingLevel()));
							
							stagingLocationSecured = false;
						}
					
					// Switching to status 0 also needs at least one settlement in the list. The
					// threat sector is reset onto the staging sector, a turn limit of the current
					// turn plus 5 is set, and the enemy strength is refreshed only when the threat
					// search found a node.
					if (stagingLocationSecured && !objective.getSettlementAIs().isEmpty()) {
						objective.setStatus(0);
						objective.setSector(objective.getStagingSector());
						objective.setLevel(objective.getStagingLevel());
						objective.setTurnLimit(world.getTurn() + 5);
						if (threatNode != null)
							objective.setEnemyStrength(threatNode.getTotalEnemyArmyStrength());
						
						LogWriter.outputAI(ai.getEmpire(), String.format("All armies has reached the staging sector. Objective status changed to %d.", objective.getStatus()));
					}
				} else {
					// The objective's resources go to the closest army reserve; any newly made
					// reserve is collected in objectiveAdd, and the return skips all later orders.
					ObjectiveArmyReserve objAdd = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objective);
					if (objAdd != null)
						objectiveAdd.add(objAdd);
					
					return;
				}
			} else
				if (objective.getStatus() == 2) {
					// Complete the objective once it holds no settlements and no armies
					if (objective.getSettlementAIs().size() == 0 && objective.getArmies().size() == 0) {
						objective.setCompleted(true);
						LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objective.getId()));
					}
					
					// Each army is handled by where it stands. On a cave opening, the portal
					// decides between entering, watching the exit or moving on. Without one, it
					// moves to the objective sector on the same level, completes the objective if
					// it is on another level, or keeps guarding.
					for (Army a: objective.getArmies())
						if (world.getMaps().get(a.getLevel()).get(a.getSector()).hasCaveOpening()) {
							Portal portal = world.getMaps().get(a.getLevel()).get(a.getSector()).getCaveOpening();
							// Order to enter cave opening
							if (portal.getPortalSector().equals(objective.getSector()) && portal.getPortalLevel() == objective.getLevel() && !a.getCompanies().isEmpty()) {
								// Only full strength armies enter the cave opening
								if (ArmyMethods.isFullStrength(a)) {
									// Task type 2 carries no target sector; the same type is also
									// issued for the fall-back order below.
									Task task = new Task(2, objective.getId(), a, null, null);
									ai.getTasks().add(task);
									LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) ordered to enter cave opening at sector %s level %d.", 
											a.getId(), portal.getPortalSector(), portal.getPortalLevel()));
								}
							} else
								// Order to retreat through cave opening if influence from enemies is high around the army
								if (portal.getExitSector().equals(objective.getSector()) && portal.getExitLevel() == objective.getLevel() && !a.getCompanies().isEmpty()) {
									// Strength is scaled by the personality's aggressiveness and
									// truncated to int before the comparison.
									int armyStrength = (int) (AIMethods.calculateArmyStrength(a, data, false) * ai.getPersonality().getValueArmyAggressiveness());
									
									boolean noEnemiesInExit = true;
									Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(a.getLevel());
									// Scans a square of side 2 times sight plus 1 centred on the
									// army; any one node whose enemy strength exceeds half the
									// scaled strength triggers the fall-back. Example: strength
									// 400 and aggressiveness 1.5 give 600, so any node above 300
									// triggers it.
									for (int i = a.getSector().getX() - a.getSight(); i <= a.getSector().getX() + a.getSight(); i++) {
										for (int j = a.getSector().getY() - a.getSight(); j <= a.getSector().getY() + a.getSight(); j++) {
											if (influenceMap.containsKey(new Sector(i, j))) {
												InfluenceNode node = influenceMap.get(new Sector(i, j));
												if (node != null && node.getEnemyArmyStrength() > armyStrength * 0.5)
													noEnemiesInExit = false;
											}
										}
									}
									
									if (!noEnemiesInExit) {
										Task task = new Task(2, objective.getId(), a, null, null);
										ai.getTasks().add(task);
										LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) ordered to fall back through cave opening to target sector %s level %d.", 
												a.getId(), portal.getExitSector(), portal.getExitLevel()));
									} else
										LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) continue to spy at the exit of cave opening at sector %s level %d.", 
												a.getId(), objective.getSector(), objective.getLevel()));
								} else {
									// This cave opening matches neither end of the objective's
									// portal, so the army is sent on to the objective sector.
									Task task = new Task(0, objective.getId(), a, null, null);
									task.setTargetSector(objective.getSector());
									task.setTargetLevel(objective.getLevel());
									task.setAggressive(true);
									ai.getTasks().add(task);
									LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) ordered to move toward cave opening sector %s level %d.", 
											a.getId(), objective.getSector(), objective.getLevel()));
								}
						} else
							if (!a.getSector().equals(objective.getSector()) && a.getLevel() == objective.getLevel() && !a.getCompanies().isEmpty()) {
								Task task = new Task(0, objective.getId(), a, null, null);
								task.setTargetSector(objective.getSector());
								task.setTargetLevel(objective.getLevel());
								task.setAggressive(true);
								ai.getTasks().add(task);
								LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) ordered to move toward cave opening sector %s level %d.", 
										a.getId(), objective.getSector(), objective.getLevel()));
							} else
								if (a.getLevel() != objective.getLevel() && !a.getCompanies().isEmpty()) {
									// An army with companies on another level completes the
									// objective, yet the loop goes on and may still give orders to
									// later armies.
									objective.setCompleted(true);
									LogWriter.outputAI(ai.getEmpire(), String.format("Guard army has been forcefully removed from the cave opening.<br>Objective marked as completed.", objective.getId()));
								} else
									LogWriter.outputAI(ai.getEmpire(), String.format("Guard army (%d) continue to guard cave opening at sector %s level %d.", 
											a.getId(), objective.getSector(), objective.getLevel()));
				} else
					// Chase down external enemies invading AI territory
					if (objective.getStatus() == 3) {
						// Relocate the threat sector to the strongest enemy influence nearby
						List<Sector> excludedSectors = new ArrayList<>();
						// The staging sector is excluded so the hunt never targets the empire's
						// own settlement.
						excludedSectors.add(objective.getStagingSector());
						InfluenceNode threatNode = updateThreatSector(ai, objective, excludedSectors);
						
						if (threatNode != null) {
							if (objective.getEnemyStrength() != threatNode.getTotalEnemyArmyStrength()) {
								int oldThreat = objective.getEnemyStrength();
								objective.setEnemyStrength(threatNode.getTotalEnemyArmyStrength());
								LogWriter.outputAI(ai.getEmpire(), String.format("--> Enemy threat updated from %d to %d.", oldThreat, objective.getEnemyStrength()));
							}
						}
						
						// No enemy strength left: hand the armies over to the closest army reserve
						if (objective.getEnemyStrength() <= 0) {
							// Any newly made reserve is collected in objectiveAdd, and the return
							// skips the hunt.
							ObjectiveArmyReserve objAdd = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objective);
							if (objAdd != null)
								objectiveAdd.add(objAdd);
							
							return;
						} else
							if (MapMethods.calculateRange(objective.getStagingSector(), objective.getSector()) <= 6) {
								// Move armies toward incursion sector to drive them out
								Location incursionLocation = world.getMaps().get(objective.getLevel()).get(objective.getSector());
								
								// Only move if the armies have a strong chance of winning
								boolean aiStrongerThanThreat = AIMethods.comparingArmiesStrengths(world, data, ai, objective.getArmies(), 
									objective.getSector(), objective.getLevel(), incursionLocation);
									
								if (aiStrongerThanThreat) {
									// Orders go out only when every army can move, and then only
									// when every army has full morale; setMovementToSlowestArmy
									// runs first. Armies with no move points or no companies are
									// skipped.
									if (ArmyMethods.canAllArmiesMove(objective.getArmies())) {
										ArmyMethods.setMovementToSlowestArmy(objective.getArmies());
										
										if (ArmyMethods.isFullMoraleInAllArmies(objective.getArmies()))
											for (Army a: objective.getArmies())
												if (a.getMovePoints() > 0 && !a.getCompanies().isEmpty()) {
													Task task = new Task(0, objective.getId(), a, null, null);
													task.setTargetSector(objective.getSector());
													task.setTargetLevel(objective.getLevel());
													task.setAggressive(true);
													ai.getTasks().add(task);
													LogWriter.outputAI(ai.getEmpire(), String.format("Hunt and destroy army: %d (%d companies on sector %s level %d). Ordered to move towards threat at sector %s.", 
															a.getId(), a.getCompanies().size(), a.getSector(), a.getLevel(), objective.getSector()));
												}
									} else
										LogWriter.outputAI(ai.getEmpire(), String.format("Hunt and destroy armies: Ordered to rest and regain normal morale before moving towards threat at sector %s.", 
											objective.getSector()));
								} else {
									// Weaker armies give up the hunt: the objective's sector is
									// pulled back onto the staging sector, so later turns hold
									// there under status 0.
									objective.setStatus(0);
									objective.setSector(objective.getStagingSector());
									objective.setLevel(objective.getStagingLevel());
									objective.setTurnLimit(world.getTurn() + 5);
									if (threatNode != null)
										objective.setEnemyStrength(threatNode.getTotalEnemyArmyStrength());
									LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat to strong. All armies ordered to return to settlement and hold position. "
											+ "Objective status changed to %s.", ObjectiveDefend.defenceTypes[objective.getStatus()]));
								}
							} else {
								// Same reset as the weaker-army case, used when the threat is more
								// than six sectors from the staging sector.
								objective.setStatus(0);
								objective.setSector(objective.getStagingSector());
								objective.setLevel(objective.getStagingLevel());
								objective.setTurnLimit(world.getTurn() + 5);
								if (threatNode != null)
									objective.setEnemyStrength(threatNode.getTotalEnemyArmyStrength());
								LogWriter.outputAI(ai.getEmpire(), String.format("Enemy threat to far away from settlement. All armies ordered to return to settlement and hold position. "
										+ "Objective status changed to %s.", ObjectiveDefend.defenceTypes[objective.getStatus()]));
							}
					}
		}
	}
	
	/**
	 * Recomputes the same needed strength as process and drops the settlement list when it is not
	 * needed; nothing happens when the list is already empty. Unlike process, it gives no orders,
	 * never adds settlements and never ends the objective.
	 */
	public static void releaseResources(World world, Data data, AI ai, ObjectiveDefend objective) {
		if (objective.getSettlementAIs().size() > 0) {
			LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveDefend (%d)</b> - <i>%s</i>", objective.getId(), ObjectiveDefend.defenceTypes[objective.getStatus()]));
			
			int garrisonStrength = 0;
			if (objective.getStatus() != 2)
				garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, objective.getStagingSector(), objective.getStagingLevel());
			
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective status: %d (%s). Controlled settlements: %d", 
					objective.getStatus(), ObjectiveDefend.defenceTypes[objective.getStatus()], objective.getSettlementAIs().size()));
			Location objectiveLocation = world.getMaps().get(objective.getLevel()).get(objective.getSector());
			List<Integer> visitNationIds = new ArrayList<>();
			String nationFound = "";
			for (int i: objectiveLocation.getPresentNations()) {
				if (i != ai.getEmpire().getId() && !visitNationIds.contains(i)) {
					nationFound += String.format(" %d", i);
					visitNationIds.add(i);
				}
			}
			if (nationFound.contentEquals(""))
				nationFound = "<b>no enemy empire found</b>";
			
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Enemy empire: %s strength: %d (sector %s distance %d), Objective strength: %d, Garrison strength: %d", 
					nationFound, objective.getEnemyStrength(), objective.getSector(), MapMethods.calculateRange(objective.getStagingSector(), objective.getSector()), 
					AIMethods.calculateArmiesStrength(objective.getArmies(), data, false), garrisonStrength));
			
			int objectiveStrengthEta = armyStrengthWithinRange(ai, objective, MapMethods.calculateRange(objective.getStagingSector(), objective.getSector()), data);
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective strength believed to reach staging area before threat: %d.", objectiveStrengthEta));
			int neededObjectiveStrength = objective.getEnemyStrength() - garrisonStrength - objectiveStrengthEta;
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Needed strength: %d (enemy strength - garrison strength - nearby armies strength).", 
					neededObjectiveStrength));
			
			// Clear the resources when the guarded location has armies or the available strength suffices
			if (objective.getStatus() == 2 && objective.getArmies().size() > 0) {
				objective.setSettlementAIs(new ArrayList<>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			} else
				if (objective.getStatus() != 2 && neededObjectiveStrength <= 0) {
					objective.setSettlementAIs(new ArrayList<>());
					LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
				} else
					LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");
		}
	}
	
	/**
	 * Sums the strength of the objective's armies whose range to the staging sector is at most
	 * range, boundary included. Example: with range 4, armies 3 and 4 sectors away count and one 5
	 * away does not; no armies gives 0.
	 */
	public static int armyStrengthWithinRange(AI ai, ObjectiveDefend objective, int range, Data data) {
		int objectiveArmyStrength = 0;
		for (Army a: objective.getArmies())
			if (MapMethods.calculateRange(a.getSector(), objective.getStagingSector()) <= range)
				objectiveArmyStrength += AIMethods.calculateArmyStrength(a, data, false);
		
		return objectiveArmyStrength;
	}
	
	/**
	 * Moves the staging sector to a suitable settlement on the objective's level, nearest to the
	 * threat sector, keeping the first one found on ties. Only the staging sector changes; the
	 * staging level is not set here, and with no suitable settlement the staging sector stays as
	 * it was.
	 */
	private static void updateStagingSector(AI ai, ObjectiveDefend obj) {
		// Pick the closest non-outpost settlement on the objective's level that has no other defend staging on it
		Settlement newObjectiveSettlement = null;
		for (Settlement s: ai.getEmpire().getSettlements())
			if (newObjectiveSettlement == null && !SettlementMethods.isOutpost(s) && obj.getLevel() == s.getLevel() && 
			!MilitaryMethods.hasObjectiveDefendStagingInRange(ai, obj, s.getSector(), s.getLevel(), 0))
				newObjectiveSettlement = s;
			else
				if (newObjectiveSettlement != null && !SettlementMethods.isOutpost(s) && 
				MapMethods.calculateRange(s.getSector(), obj.getSector()) < MapMethods.calculateRange(newObjectiveSettlement.getSector(), obj.getSector()) && obj.getLevel() == s.getLevel() && 
				!MilitaryMethods.hasObjectiveDefendStagingInRange(ai, obj, s.getSector(), s.getLevel(), 0))
					newObjectiveSettlement = s;
		
		// Update the staging area
		if (newObjectiveSettlement != null) {
			if (!obj.getStagingSector().equals(newObjectiveSettlement.getSector())) {
				obj.setStagingSector(newObjectiveSettlement.getSector());
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Staging sector updated to: %s.", obj.getStagingSector()));
			} else
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Staging area not updated: %s.", obj.getStagingSector()));
		} else
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Staging area not updated: %s.", obj.getStagingSector()));
	}
	
	/**
	 * Searches the 7 by 7 square of sectors within 3 of the objective's sector on its level for
	 * the node with the greatest total enemy army strength above zero, skipping excluded sectors
	 * and sectors absent from the influence map. Only a strictly greater value replaces the best,
	 * so ties go to the first in scan order, lower x then lower y. The objective's sector moves to
	 * that node's sector and the node is returned; with no positive node the sector is unchanged
	 * and null is returned.
	 */
	private static InfluenceNode updateThreatSector(AI ai, ObjectiveDefend obj, List<Sector> excludedSectors) {
		InfluenceNode highestHostileNode = null;
		Sector targetSector = null;
		Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(obj.getLevel());
		for (int i = obj.getSector().getX() - 3; i <= obj.getSector().getX() + 3; ++i)
			for (int j = obj.getSector().getY() - 3; j <= obj.getSector().getY() + 3; ++j) {
				if (!excludedSectors.contains(new Sector(i, j))) {
					InfluenceNode node = influenceMap.get(new Sector(i, j));
					if (node != null) {
						if (highestHostileNode == null && node.getTotalEnemyArmyStrength() > 0) {
							highestHostileNode = node;
							targetSector = new Sector(i, j);
						} else
							if (highestHostileNode != null && node.getTotalEnemyArmyStrength() > highestHostileNode.getTotalEnemyArmyStrength()) {
								targetSector = new Sector(i, j);
								highestHostileNode = node;
							}
					}
				}
			}
		
		if (targetSector != null && !obj.getSector().equals(targetSector)) {
			obj.setSector(targetSector);
			LogWriter.outputAI(ai.getEmpire(), String.format("--> Threat sector updated to: %s.", obj.getSector()));
		} else
			if (targetSector != null && obj.getSector().equals(targetSector))
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Threat sector not updated: %s.", obj.getSector()));
			else
				LogWriter.outputAI(ai.getEmpire(), String.format("--> No threat sector could be located."));
		
		return highestHostileNode;
	}
}
