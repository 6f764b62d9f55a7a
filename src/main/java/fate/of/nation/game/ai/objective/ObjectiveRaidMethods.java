/*
 * Runs a raid objective each turn. While the objective still holds settlements, it queues
 * company-building tasks in them until its claimed company counts reach its targets. With only
 * armies left, it retires the objective when the target settlement's owner has a treaty or access
 * with the AI, or sends the armies to attack the target or pillage a farmed sector near it. If
 * neither settlements nor armies remain, it marks the objective completed. Orders are not run
 * here; they are appended as Task objects to the AI's task list. releaseResources separately drops
 * the settlement list once targets are met.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectiveRaidMethods {
	
	/**
	 * Raid objective acts on the area around a target settlement. It orders armies to
	 * move to the target, or pillages improved sectors around it.
	 */
	public static void process(World world, Data data, AI AI, List<Objective> objectives, ObjectiveRaid objective) {
		
		LogWriter.outputAI(AI.getEmpire(), String.format("<b>Process ObjectiveRaid (%d)</b>", objective.getId()));
		
		// claim settlements known to be controlled by objective
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(AI, objective);
		
		// claim that resources are not free
		int claimedArcher = ObjectiveMethods.claimedArchers(objective);
		int claimedCavalry = ObjectiveMethods.claimedCavalry(objective);
		int claimedMeleeAttack = ObjectiveMethods.claimedMeleeAttack(objective);
		int claimedMeleeDefend = ObjectiveMethods.claimedMeleeDefend(objective);
		int claimedScouts = ObjectiveMethods.claimedScouts(objective);
		
		if (!objective.getSettlementAIs().isEmpty()) {
		
			for (SettlementAI settlementAI : objective.getSettlementAIs()) {
			
				// Each settlement gets at most one order per pass, tried in the order scouts,
				// melee attack, melee defend, archers, cavalry, and only when its company queue is
				// empty.
				if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && claimedScouts < objective.getScout()) {
				
					// clone a scout
					Task task = new Task(121, objective.getId(), null, null, settlementAI);
					AI.getTasks().add(task);
					
					claimedScouts += 1;
					
					LogWriter.outputAI(AI.getEmpire(),
						String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.",
						settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));

				}

				else if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && claimedMeleeAttack < objective.getMeleeAttack() &&
					FinancialMethods.affordNewCompany(AI, data, 1)) {
				
					// clone a warrior
					Task task = new Task(124, objective.getId(), null, null, settlementAI);
					task.setCompanytype(1);
					AI.getTasks().add(task);
					
					claimedMeleeAttack += 1;
					
					LogWriter.outputAI(AI.getEmpire(),
						String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee attack company.",
						settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
						
				}

				else if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && claimedMeleeDefend < objective.getMeleeDefend()) {
				
					// The enclosing branch is entered whenever the queue is empty and melee defend
					// is short, before any affordability check, so when neither company here can
					// be afforded the settlement also gets no archer or cavalry order this pass.
					// The type 6 company additionally needs race 4, a military advisor id above -1
					// and at least 500 recruits of that race in the settlement.
					if (AI.getEmpire().getRace().race == 4 && AI.getMilitaryAdvisor().getUnlivingId() > -1
							&& SettlementMethods.getRecruitsOfRace(settlementAI.getSettlement(), AI.getEmpire().getRace().race) >= 500 &&
							FinancialMethods.affordNewCompany(AI, data, 6)) {
					
						// clone a unliving company
						Task task = new Task(124, objective.getId(), null, null, settlementAI);
						task.setCompanytype(6);
						AI.getTasks().add(task);
						
						claimedMeleeDefend += 1;
						
						LogWriter.outputAI(AI.getEmpire(),
							String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.",
							settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
						
					}

					else if (FinancialMethods.affordNewCompany(AI, data, 2)) {
					
						// clone a heavy warrior
						Task task = new Task(124, objective.getId(), null, null, settlementAI);
						task.setCompanytype(2);
						AI.getTasks().add(task);
						
						claimedMeleeDefend += 1;
						
						LogWriter.outputAI(AI.getEmpire(),
							String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.",
							settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
						
					} else {
						
						LogWriter.outputAI(AI.getEmpire(),
							String.format("Empire wealth and balance does not allow construction of more raid armies."));
						
					}

				}
				else if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && claimedArcher < objective.getArchers()
						&&  FinancialMethods.affordNewCompany(AI, data, 3)) {
				
					// clone a archer
					Task task = new Task(124, objective.getId(), null, null, settlementAI);
					task.setCompanytype(3);
					AI.getTasks().add(task);
					
					claimedArcher += 1;
					
					LogWriter.outputAI(AI.getEmpire(),
							String.format("Settlement (id: %d, unique id: %d) is ordered to construct an archer company.",
							settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
										
				}
				else if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && claimedCavalry < objective.getCavalry() &&
						FinancialMethods.affordNewCompany(AI, data, 4)) {
				
					// clone a cavalry
					Task task = new Task(124, objective.getId(), null, null, settlementAI);
					task.setCompanytype(4);
					AI.getTasks().add(task);
					
					claimedCavalry += 1;
					
					LogWriter.outputAI(AI.getEmpire(),
							String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.",
							settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
										
				}
				else if (settlementAI.getSettlement().getCompanyQueue().size() > 0) {
					
					// Reached only for settlements whose company queue is non-empty.
					LogWriter.outputAI(AI.getEmpire(),
						String.format("Objective waits for company production to be completed.", objective.getId()));
									
				} else {
					
					// Reached with an empty queue when every remaining shortfall was unaffordable
					// or all targets are already met.
					LogWriter.outputAI(AI.getEmpire(),
						String.format("Empire wealth and balance does not allow construction of more raid armies."));
									
				}
				
			}
			
			// update claimed resources
			claimedArcher = ObjectiveMethods.claimedArchers(objective);
			claimedCavalry = ObjectiveMethods.claimedCavalry(objective);
			claimedMeleeAttack = ObjectiveMethods.claimedMeleeAttack(objective);
			claimedMeleeDefend = ObjectiveMethods.claimedMeleeDefend(objective);
			claimedScouts = ObjectiveMethods.claimedScouts(objective);
		
		} 
		
		// if an objective has no armies or settlements it should be flagged as completed
		else if (objective.getSettlementAIs().isEmpty() && objective.getArmies().isEmpty()) {

			objective.setCompleted(true);
			
			LogWriter.outputAI(AI.getEmpire(),
							String.format("Objective marked as completed. Raid army eliminated.", objective.getId()));
		
		}

		/**
		 * If war with the target empire has ended abort objective.
		 */
		
		// verify that target sector still holds a settlement
		else if (world.getMaps().get(objective.getLevel()).get(objective.getSector()).getSettlement() != null &&
				// check whether a treaty or access is in effect
				(DiplomaticMethods.isTreatyType(world, AI.getEmpire(), world.getMaps().get(objective.getLevel()).get(objective.getSector()).getSettlement().getEmpireId(), 3) ||
				DiplomaticMethods.isTreatyType(world, AI.getEmpire(), world.getMaps().get(objective.getLevel()).get(objective.getSector()).getSettlement().getEmpireId(), 2) ||
				DiplomaticMethods.hasAccess(AI.getEmpire(), world.getMaps().get(objective.getLevel()).get(objective.getSector()).getSettlement().getEmpireId()))) {
			
			// This branch is reached only with an empty settlement list and at least one army,
			// which the get(0) calls below rely on. It fires when the target sector still holds a
			// settlement whose owner has treaty type 3 or 2 with the AI's empire, or grants
			// access; a sector without a settlement skips it.
			LogWriter.outputAI(AI.getEmpire(),
					String.format("War with target empire has ended."));
			
			// locate a reserve army objective to merge with
			ObjectiveArmyReserve objectiveArmyReserve = null;
			
			for (Objective reserve : AI.getObjectives()) {
				
				if (reserve instanceof ObjectiveArmyReserve) {
					
					// The first reserve staged on the lead army's level is taken, then replaced
					// only by one strictly closer to that army's sector, so on equal range the
					// earlier reserve in AI.getObjectives() wins; reserves on other levels are
					// never chosen.
					if (objectiveArmyReserve == null && reserve.getStagingLevel() == objective.getArmies().get(0).getLevel()) {
						
						objectiveArmyReserve = (ObjectiveArmyReserve)reserve;
											
					} else if (objectiveArmyReserve != null && reserve.getStagingLevel() == objective.getArmies().get(0).getLevel() &&
							MapMethods.calculateRange(reserve.getStagingSector(), objective.getArmies().get(0).getSector()) <
							MapMethods.calculateRange(objectiveArmyReserve.getStagingSector(), objective.getArmies().get(0).getSector())) {
						
						objectiveArmyReserve = (ObjectiveArmyReserve)reserve;
						
					}
					
				}
				
			}
			
			// The same army and fleet objects are added to the reserve, and the lists here are
			// then cleared so no unit stays listed in both objectives.
			if (objectiveArmyReserve != null) {
				
				// add armies to objective
				objectiveArmyReserve.getArmies().addAll(objective.getArmies());
				objectiveArmyReserve.getFleets().addAll(objective.getFleets());
				
				LogWriter.outputAI(AI.getEmpire(),
						String.format("All resources has been transferred to ObjectiveArmyReserve with id %d.", objectiveArmyReserve.getId()));

				// clear armies in objective
				objective.getArmies().clear();
				objective.getFleets().clear();
				objective.getSettlementAIs().clear();
				objective.setCompleted(true);
				
				LogWriter.outputAI(AI.getEmpire(),
						String.format("ObjectiveConquest marked as completed."));
				
				
			} else {
				
				LogWriter.outputAI(AI.getEmpire(),
						String.format("Disbanding all armies in objective."));
				
				// disband all armies in objective
				for (Army army : objective.getArmies()) {
					
					// Without a reserve on the same level, every army is disbanded; fleets are
					// only removed from the list.
					BuildOrders.disband(world, data, AI.getEmpire(), army, null);
					
				}
				
				// clear armies in objective
				objective.getArmies().clear();
				objective.getFleets().clear();
				objective.getSettlementAIs().clear();
				objective.setCompleted(true);
				
				LogWriter.outputAI(AI.getEmpire(),
						String.format("ObjectiveConquest marked as completed."));
				
			}
			
			
			// Returning skips the renaming and movement below, since the objective now holds no
			// armies.
			return;
	
		}

		// Full strength means every claimed count meets its target; e.g. targets of 1 scout and 2
		// melee attack pass with 1 and 2 claimed but not with 1 and 1. Clearing the settlement
		// list makes later turns skip the recruiting branch.
		if (claimedScouts >= objective.getScout() && claimedMeleeAttack >= objective.getMeleeAttack() &&
				claimedArcher >= objective.getArchers() && claimedCavalry >= objective.getCavalry() &&
				claimedMeleeDefend >= objective.getMeleeDefend()) { 
			
			// clear settlement list
			if (objective.getSettlementAIs().size() > 0) {
				
				objective.setSettlementAIs(new ArrayList<SettlementAI>());
				
				LogWriter.outputAI(AI.getEmpire(), "List of settlement resources cleared.");
				
			} 
			
			// give armies applicable names
			Location location = world.getMaps().get(objective.getStagingLevel()).get(objective.getStagingSector());
						
			// The name comes from the staging location, not the target: with a settlement there it
			// is that settlement's name followed by the race's patrol name, otherwise "Raid"
			// followed by it.
			String patrolName = location.hasSettlement() ? location.getSettlement().getName() + " " + WorldData.patrolName[AI.getEmpire().getRace().race] : "Raid " + WorldData.patrolName[AI.getEmpire().getRace().race];
						
			// rename staging armies to reflect objective
			for (Army army : objective.getArmies()) {
				
				army.setName(patrolName);
				
			}
			
		}
		
		// move armies into position
		
		if (!objective.getArmies().isEmpty()) {
			
			// This is null when the target is the AI's own settlement, holds no settlement, or has
			// no farmed sector within sight.
			Sector improvement = findClosestImprovedSector(world, AI, objective);
			
			
			// find strongest army
			Army bestArmy = AIMethods.findStrongestArmy(objective.getArmies(), data, true);
			
			// no improved sector in range and armies not stronger than enemy:
			// find another raid target around the current one
			
			boolean compare = AIMethods.comparingArmyStrengths(world, data, AI, bestArmy, objective.getSector(), world.getMaps().get(objective.getLevel()).get(objective.getSector()));
			
			// With nothing to pillage and a strength comparison that does not favour the strongest
			// army, the objective is retargeted instead, and no army receives a task this turn.
			if (improvement == null && !compare) {
				
				Army army = objective.getArmies().get(0);
				
				ArrayList<Sector> ignoreTarget = new ArrayList<Sector>();
				ignoreTarget.add(objective.getSector());
				
				// The search starts from the first army's sector and level and excludes the
				// current target; if it finds nothing, the target stays and the same check repeats
				// next turn.
				Sector target = MilitaryMethods.findRaidTarget(world, AI, army.getSector(), army.getLevel(), army.getLevel(), ignoreTarget);
				
				if (target != null) {
					objective.setSector(target);
				}
				
			}
			
			else {
			
				for (Army army : objective.getArmies()) {
					
					// move best army towards target settlement and attack it
					if (compare == true && army.equals(bestArmy)) {
						
						// Only the strongest army attacks the settlement, and only when the
						// comparison favours it; the other armies fall to the pillage or move
						// branches.
						Task task = new Task(0, objective.getId(), army, null, null);
						task.setTargetSector(objective.getSector());
						task.setTargetLevel(objective.getLevel());
						task.setAggressive(true);
						AI.getTasks().add(task);
						
						LogWriter.outputAI(AI.getEmpire(),
								String.format("Raid army (%d) with %d companies ordered to move toward settlement at sector %s level %d and attack it.",
								army.getId(), army.getCompanies().size(), objective.getSector(), objective.getLevel()));
						
					}
					
					else if (army.getSector().equals(improvement) && army.getLevel() == objective.getLevel() || army.getCompanies().isEmpty()) {
						
						// Because && binds tighter than ||, an army with no companies always gets
						// this order wherever it is; an army with companies must stand on the
						// chosen farmed sector on the objective's level.
						Task task = new Task(6, objective.getId(), army, null, null);
						AI.getTasks().add(task);
						
						LogWriter.outputAI(AI.getEmpire(),
								String.format("Raid army (%d) with %d companies ordered to pillage sector %s level %d.",
								army.getId(), army.getCompanies().size(), improvement, objective.getLevel()));
						
					}
					
					else {
					
						Task task = new Task(0, objective.getId(), army, null, null);
						// When no farmed sector was found, for example with the comparison
						// favourable but no farm in sight, the fallback target is the settlement's
						// own sector.
						task.setTargetSector(improvement != null ? improvement : objective.getSector());
						task.setTargetLevel(objective.getLevel());
						task.setAggressive(true);
						AI.getTasks().add(task);
						
						LogWriter.outputAI(AI.getEmpire(),
								String.format("Raid army (%d) with %d companies ordered to move toward pillage sector sector %s level %d.",
								army.getId(), army.getCompanies().size(), improvement, objective.getLevel()));
					}
					
					
				}
				
			}
			
		}

	}

	/**
	 * Release the settlement resources held by the objective once it controls enough companies.
	 */
	public static void releaseResources(World world, Data data, AI AI, ObjectiveRaid objective) {
		
		// Nothing happens when the settlement list is already empty, so repeated calls have no
		// effect.
		if (objective.getSettlementAIs().size() > 0) {
			
			LogWriter.outputAI(AI.getEmpire(), String.format("<b>Release resources ObjectiveRaid (%d)</b>", objective.getId()));
			
			int claimedArcher = ObjectiveMethods.claimedArchers(objective);
			int claimedCavalry = ObjectiveMethods.claimedCavalry(objective);
			int claimedMeleeAttack = ObjectiveMethods.claimedMeleeAttack(objective);
			int claimedMeleeDefend = ObjectiveMethods.claimedMeleeDefend(objective);
			// The skirmish count is only logged; it is not part of the threshold test below, which
			// matches the one in process.
			int claimedMeleeSkrimish = ObjectiveMethods.claimedMeleeSkirmish(objective);
			int claimedScouts = ObjectiveMethods.claimedScouts(objective);
			
			if (claimedScouts >= objective.getScout() && claimedMeleeAttack >= objective.getMeleeAttack() &&
					claimedArcher >= objective.getArchers() && claimedCavalry >= objective.getCavalry() &&
					claimedMeleeDefend >= objective.getMeleeDefend()) { 
				
				objective.setSettlementAIs(new ArrayList<SettlementAI>());
				
				LogWriter.outputAI(AI.getEmpire(), String.format("Objective controls %d archers, %d cavalry, %d meleeAttack, %d meleeDefend, %d meleeSkirmish and %d scouts. ", 
						claimedArcher, claimedCavalry, claimedMeleeAttack, claimedMeleeDefend, claimedMeleeSkrimish, claimedScouts));
				
				LogWriter.outputAI(AI.getEmpire(), "List of settlement resources cleared.");
				
			} else {
				
				LogWriter.outputAI(AI.getEmpire(), "Objective require more resources.");
				
			}
			
		}
		
	}
	
	
	/**
	 * Returns the farmed sector nearest the objective's first army within the target settlement's
	 * sight range, or null. It calls get(0) on the armies, so callers need at least one army, as
	 * process ensures.
	 */
	private static Sector findClosestImprovedSector(World world, AI AI, ObjectiveRaid objective) {
		
		Army army = objective.getArmies().get(0);
		
		Map<Sector, Location> map = world.getMaps().get(objective.getLevel());
		Location location = map.get(objective.getSector());
		
		Sector closestSector = null;
		
		boolean hasSettlement = location.hasSettlement();
		
		// check if its our own settlement
		if (hasSettlement && location.getSettlement().getEmpireId() == AI.getEmpire().getId()) {
			
			// The AI's own settlement is never treated as a pillage target.
			return null;
			
		}
		
		if (location.hasSettlement()) {
			
			// check range of improvements
			int range = SettlementData.sight[location.getSettlement().getTypeInt()];
			
			// scan surrounding sectors for closest farm
			for (int x = objective.getSector().getX() - range; x <= objective.getSector().getX() + range; x++) {
				// The scan covers a square of side 2*range+1 centred on the target, where range
				// comes from SettlementData.sight by settlement type; e.g. range 2 checks 25
				// sectors. Coordinates with no map entry yield null and are skipped.
				for (int y = objective.getSector().getY() - range; y <= objective.getSector().getY() + range; y++) {
				
					Location scan = map.get(new Sector(x, y));
					
					if (scan != null && scan.getFarmLevel() > 0) {
						
						// Distance is measured from the first army, not from the target, and the
						// strict < keeps the first sector found in x-then-y order on ties.
						if (closestSector == null) {
							
							closestSector = new Sector(x, y);
							
						} else if (MapMethods.calculateRange(army.getSector(),  new Sector(x, y)) < 
								MapMethods.calculateRange(army.getSector(), closestSector)) {
							
							closestSector = new Sector(x, y);
							
						}
						
					}
						
				}
			}
			
		} 
		
		// This stays null when no scanned sector has a farm level above zero, and also when the
		// target holds no settlement.
		return closestSector;
		
	}


	
}
