/*
 * Builds up an empire's reserve army on the objective's behalf. Each call to process first hands
 * any armies already gathered to the nearest ObjectiveArmyReserve and subtracts their companies
 * from the remaining quota. It completes the objective once that quota reaches zero. Otherwise it
 * queues one company-build task per idle settlement. The two private sums read the claims of every
 * reserve and patrol objective, and their ratio picks whether an attack-side or a defend-side
 * company is ordered.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;

public class ObjectiveBuildReserveMethods {
	
	/**
	 * Counts melee attack, cavalry and flying claims together as the attack side, summed over
	 * every ObjectiveArmyReserve and ObjectiveArmyPatrol the AI holds; other objective kinds are
	 * skipped.
	 */
	private static int armyReservesMeleeAttack(AI ai){
		
		int meleeAttack = 0;
		
		for (Objective objective : ai.getObjectives()) {
			if(!(objective instanceof ObjectiveArmyReserve) && !(objective instanceof ObjectiveArmyPatrol)) continue;
			meleeAttack += ObjectiveMethods.claimedMeleeAttack(objective) + ObjectiveMethods.claimedCavalry(objective) + ObjectiveMethods.claimedFlying(objective);
		}
		
		return meleeAttack;
	}

	/**
	 * Defend-side counterpart of the attack sum, taking only melee defend claims from the same
	 * reserve and patrol objectives.
	 */
	private static int armyReservesMeleeDefend(AI ai){

		int meleeDefend = 0;

		for (Objective objective : ai.getObjectives()) {
			if(!(objective instanceof ObjectiveArmyReserve) && !(objective instanceof ObjectiveArmyPatrol)) continue;
			meleeDefend += ObjectiveMethods.claimedMeleeDefend(objective);
		}

		return meleeDefend;
	}
	
	/**
	 * Sums the size of each army's company list, so a reserve with no armies, or only empty ones,
	 * gives 0.
	 */
	public static int claimedCompanies(ObjectiveBuildReserve reserve){

		int claimedCompanies = 0;

		for (Army army : reserve.getArmies()) claimedCompanies += army.getCompanies().size();

		return claimedCompanies;
		
	}
	
	/**
	 * Expects reserve.getCompanies() to hold the number of companies still wanted; only the
	 * company branch builds anything, while a squadron-only reserve just logs.
	 */
	public static void process(World world, Data data, AI ai, ObjectiveBuildReserve reserve){

		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveBuildReserves (%d)</b>", reserve.getId()));

		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, reserve);
		
		if(reserve.getCompanies() > 0) {
			
			// Gathered armies are handed on before the quota is checked, so their companies count
			// toward completion in this same call.
			if(claimedCompanies(reserve) > 0) {

				// Transfer to the nearest army reserve objective on the same level and landmass
				ObjectiveArmyReserve armyReserve = null;
				// The first reserve on the same level and landmass is taken, and a later one
				// replaces it only if strictly closer; with ranges 3 and 3 the earlier one in the
				// objective list wins.
				for(Objective testObjective : ai.getObjectives()) {
					if (testObjective instanceof ObjectiveArmyReserve) {
						if(armyReserve == null){
							if(reserve.getStagingLevel() == testObjective.getStagingLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, reserve.getStagingSector(), reserve.getStagingLevel(), testObjective.getStagingSector(), testObjective.getStagingLevel())){
								armyReserve = (ObjectiveArmyReserve) testObjective;
							}
						}
						else if(reserve.getStagingLevel() == testObjective.getStagingLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, reserve.getStagingSector(), reserve.getStagingLevel(), testObjective.getStagingSector(), testObjective.getStagingLevel())){
							if(MapMethods.calculateRange(reserve.getStagingSector(), testObjective.getStagingSector()) < MapMethods.calculateRange(reserve.getStagingSector(), armyReserve.getStagingSector())){
								armyReserve = (ObjectiveArmyReserve) testObjective;
							}
						}
					}
				}

				// Each army's company count is subtracted from the quota whether or not a target
				// reserve was found; with no target the army is only dropped from this objective's
				// list.
				for(Army army : reserve.getArmies()) {
					if(armyReserve != null){
						armyReserve.getArmies().add(army);
						LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) with %d company/ies has been transferred to ObjectiveArmyReserve with id %d.", army.getName(), army.getId(), ArmyMethods.getCompanyCount(army), armyReserve.getId()));
					} else {
						LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) with %d company/ies has been released to become a patrol army.", army.getName(), army.getId(), ArmyMethods.getCompanyCount(army)));
					}
					reserve.setCompanies(reserve.getCompanies() - ArmyMethods.getCompanyCount(army));
				}
				
				// A fresh empty list prevents the same armies being transferred and subtracted
				// again on the next call.
				reserve.setArmies(new ArrayList<Army>());
				
			}
			
			// Uses <= because transferred armies can carry more companies than were still wanted,
			// driving the quota negative.
			if(reserve.getCompanies() <= 0){

				reserve.getSettlementAIs().clear();
				reserve.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("%s marked as completed.", ObjectiveBuildReserve.class.getSimpleName()));

			}
			else {
						
				// A settlement that already has anything in its company queue gets no new order,
				// so each idle settlement receives at most one task per call.
				for(SettlementAI settlementAI : reserve.getSettlementAIs()) {
					
					if(settlementAI.getSettlement().getCompanyQueue().size() != 0) continue;
					
					int meleeAttack = armyReservesMeleeAttack(ai);
					int meleeDefend = armyReservesMeleeDefend(ai);
					
					// Example: aggressiveness 0.8 gives a target attack share of 0.4; with 30
					// attack and 70 defend claimed, the share is 30 / 100 = 0.3, below target, so
					// attack-side companies are tried first.
					double targetMeleeAttackSplit = ai.getPersonality().getValueArmyAggressiveness() * 0.5;
					
					double meleeAttackSplit = 0.0d;
					
					// The share stays 0.0 when no attack strength is claimed, which also avoids
					// dividing 0 by 0 when nothing is claimed at all.
					if(meleeAttack > 0) meleeAttackSplit = ((double)meleeAttack / ((double)meleeAttack + (double)meleeDefend));
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (unique id: %d) - factorMeleeAttack: %.2f/wantedFactorMeleeAttack: %.2f.", settlementAI.getSettlement().getUniqueId(), meleeAttackSplit, targetMeleeAttackSplit));
					
					// The first four branches run only while the attack share is below target,
					// tried in the order company type 5, 4, 9, then 1; type 5 also needs a balance
					// of at least 50000.
					if(meleeAttackSplit < targetMeleeAttackSplit && ai.getMilitaryAdvisor().getFlyingId() > -1 && ai.getFinancialAdvisor().getBalance() >= 50000 && FinancialMethods.affordNewCompany(ai, data, 5)) {

						// Every order in this chain uses the same task code and differs only in
						// the company type set on it; the reserve id ties the task back to this
						// objective.
						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(5);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a flying company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					}
					else if(meleeAttackSplit < targetMeleeAttackSplit && ai.getEmpire().getRace().race != 4 && ai.getEmpire().getRace().race != 2 && ai.getMilitaryAdvisor().getCavalryId() > -1 && FinancialMethods.affordNewCompany(ai, data, 4)) {

						// Type 4 is skipped when the race value is 4 or 2.
						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(4);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					}
					else if(meleeAttackSplit < targetMeleeAttackSplit && ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRecruitsOfRace(settlementAI.getSettlement(),ai.getEmpire().getRace().race) >= 500 && FinancialMethods.affordNewCompany(ai, data, 9)) {
						
						// Type 9 needs race value 4, an unliving id and at least 500 recruits of
						// the empire's race in that settlement.
						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(9);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving offensive company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					}
					else if(meleeAttackSplit < targetMeleeAttackSplit && ai.getMilitaryAdvisor().getMelee_AttackId() > -1 && FinancialMethods.affordNewCompany(ai, data, 1)) {

						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(1);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee attack company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					}
					else if(ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRecruitsOfRace(settlementAI.getSettlement(),ai.getEmpire().getRace().race) >= 500 && FinancialMethods.affordNewCompany(ai, data, 6)) {
						
						// Reached when the attack share meets its target or no attack-side order
						// was possible, so type 6 and the final type 2 act as defend-side
						// fallbacks.
						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(6);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving defensive company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					}
					else if(FinancialMethods.affordNewCompany(ai, data, 2)) {

						// Type 2 only needs to be affordable, so it is the last order tried before
						// the settlement is left without a task and the shortage is logged.
						Task task = new Task(124, reserve.getId(), null, null, settlementAI);
						task.setCompanytype(2);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
					
					} else LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more reserve armies."));
				
				}
			}
			
		} else if(reserve.getSquadrons() > 0) {
		
			// Squadrons are checked only when no companies are wanted, and nothing is queued for
			// them.
			LogWriter.outputAI(ai.getEmpire(), String.format("Building of fleet reserves has not been implemented yet.."));
		
		}
		
	}
	
	public static void releaseResources(World world, Data data, AI ai, ObjectiveBuildReserve reserve){
		
	}

}
