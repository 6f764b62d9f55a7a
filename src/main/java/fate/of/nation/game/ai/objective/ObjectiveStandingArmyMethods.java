/*
 * Runs a standing-army objective each AI turn. process compares the number of companies held by
 * the objective's armies with the target. When the target is reached it clears the settlement
 * resources, names the first army after the staging location, folds co-located armies into it and
 * marks the objective completed. Otherwise it orders each idle resource settlement to build one
 * company, choosing the type from the patrol flag, the advisors and what the empire can afford.
 * releaseResources clears the resources only once the target is met.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;

public class ObjectiveStandingArmyMethods {

	/**
	 * Counts companies rather than strength. For example, armies with 12 and 9 companies give 21.
	 */
	public static int claimedCompanies(ObjectiveStandingArmy o) {
		int result = 0;
		for (Army a : o.getArmies()) {
			result += a.getCompanies().size();
		}
		return result;
	}
	
	public static void process(World world, Data aiData, AI ai, ObjectiveStandingArmy o) {
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveStandingArmy (%d)</b>", o.getId()));

		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		if (claimedCompanies(o) >= o.getCompanies()) {
			
			if (o.getSettlementAIs().size() > 0) {
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			}

			// The name is the staging settlement's name plus the race's patrol name when a
			// settlement stands there. Otherwise it is "Patrol " plus that name.
			Location l = world.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());
			String patrolName = l.hasSettlement() ? l.getSettlement().getName() + " " + WorldData.patrolName[ai.getEmpire().getRace().race] : "Patrol " + WorldData.patrolName[ai.getEmpire().getRace().race];
			
			// Naming and merging happen only with two or more armies, so a single army keeps its
			// name. The first army fills up to 20 companies from armies in the same sector and
			// level. Its move points drop to the lowest donor's.
			if (o.getArmies().size() > 1) {
				Army lastArmy = o.getArmies().get(0);				

				lastArmy.setName(patrolName);
				
				for (Army a : o.getArmies()) {
					if (lastArmy.getId() != a.getId()) {
						if (lastArmy.getSector().equals(a.getSector()) && lastArmy.getLevel() == a.getLevel()) {
							while (lastArmy.getCompanies().size() < 20 && !a.getCompanies().isEmpty()) {						
								Company c = a.getCompanies().get(0);
								a.getCompanies().remove(c);
								lastArmy.getCompanies().add(c);
								if (lastArmy.getMovePoints() > a.getMovePoints()) {
									lastArmy.setMovePoints(a.getMovePoints());
								}
								LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d transferred company id %d to army id %d.", a.getId(), c.getId(), lastArmy.getId()));
							}
						}
					}
				}
			}
			o.setCompleted(true);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
		}
		// More companies are needed.
		else {
			// Order each idle settlement to construct a company.
			for (SettlementAI s : o.getSettlementAIs()) {
				// Each settlement with an empty queue gets at most one task. The tests run in a
				// fixed order, and each passes its own company type to affordNewCompany. Type 5
				// needs patrol cavalry, a set flying id and a balance of at least 50000. Type 4
				// needs patrol cavalry. Type 9 needs race 4, a set unliving id and 500 own-race
				// recruits. Type 1 needs only to be affordable. When none applies, no task is
				// added.
				if (s.getSettlement().getCompanyQueue().size() == 0) {

					if (o.getPatrolCavalry() && ai.getMilitaryAdvisor().getFlyingId() != -1 && 
							ai.getFinancialAdvisor().getBalance() >= 50000 &&
							FinancialMethods.affordNewCompany(ai, aiData, 5)) {						

						Task t = new Task(124, o.getId(), null, null, s);
						t.setCompanytype(5);
						ai.getTasks().add(t);					
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a flying company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));							
					}
					else if (o.getPatrolCavalry() && FinancialMethods.affordNewCompany(ai, aiData, 4)) {						

						Task t = new Task(124, o.getId(), null, null, s);
						t.setCompanytype(4);
						ai.getTasks().add(t);					
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));						
					}
					else if ((ai.getEmpire().getRace().race == 4) && ai.getMilitaryAdvisor().getUnlivingId() > -1 && 
							(SettlementMethods.getRecruitsOfRace(s.getSettlement(), ai.getEmpire().getRace().race) >= 500) &&
							FinancialMethods.affordNewCompany(ai, aiData, 9)) {						

						Task t = new Task(124, o.getId(), null, null, s);
						t.setCompanytype(9);
						ai.getTasks().add(t);	
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving2 company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));							
					}
					else if (FinancialMethods.affordNewCompany(ai, aiData, 1)) {						
						Task t = new Task(124, o.getId(), null, null, s);
						t.setCompanytype(1);
						ai.getTasks().add(t);					
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an footmen company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));
					}		
					else {
						LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more standing armies."));
					}
				}
				else {
					LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));
				}
			}
		}
	}
	
	/**
	 * Keeps the settlement resources until the company target is met, then clears them. It does no
	 * merging and does not mark completion; process does both.
	 */
	public static void releaseResources(World world, Data aiData, AI ai, ObjectiveStandingArmy o) {
		
		if (o.getSettlementAIs().size() > 0) {
			LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveStandingArmy (%d)</b>", o.getId()));

			if (claimedCompanies(o) >= o.getCompanies()) {
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			}
			else {
				LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");
			}
		}
	}
}
