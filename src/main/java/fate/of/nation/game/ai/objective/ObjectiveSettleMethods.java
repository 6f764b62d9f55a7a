/*
 * Runs a settle objective once per AI turn. It sums the settler and escort strength held by the
 * objective's armies and asks the objective's settlement resources to build more until both
 * targets are met. It then clears those resources and merges armies that share a square. Next it
 * checks the target sector, moving it if needed, and orders each army either to settle there or to
 * move toward it. process is the per-turn entry. releaseResources frees the settlement resources
 * only once the settler and escort targets are met. Both read claimedSettlers, which sums company
 * strength rather than counting companies.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;

public class ObjectiveSettleMethods {

	/**
	 * Sums the strength of companies with the "Settler" ability only, leaving out "Conquered
	 * settler". For example, a Settler company of 300 and a Conquered settler company of 400 give
	 * 300 here and 700 from claimedSettlers. process uses this to require 500 strength of own-race
	 * settlers before a new settlement.
	 */
	private static int claimedEmpireRaceSettlers(ObjectiveSettle o) {
		int result = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (CompanyMethods.hasAbility(c, "Settler")) {
					result += c.getStrength();
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts both settler abilities, so conquered settlers also count toward the target returned
	 * by o.getSettlers().
	 */
	public static int claimedSettlers(ObjectiveSettle o) {
		int result = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (CompanyMethods.hasAbility(c, "Settler") || CompanyMethods.hasAbility(c, "Conquered settler")) {
					result += c.getStrength();
				}
			}
		}
		return result;		
	}
	
	public static void process(World world, Data aiData, AI ai, ObjectiveSettle o) {
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveSettle (%d)</b>", o.getId()));
		
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		int claimedSettlers = claimedSettlers(o);
		int claimedEscorts = ObjectiveMethods.claimedEscorts(o);
		

		// Objective completed.	
		if (o.getSettlementAIs().size() == 0 && claimedSettlers == 0) {
			if (claimedEscorts > 0) {
				// Only the first army is offered as a garrison. It goes to the first governor that
				// has no garrison and whose settlement lies in that army's sector and level. It is
				// then removed from the objective, and the break stops the search after one
				// assignment. If no governor matches, the army stays with the completed objective.
				Army a = o.getArmies().get(0);
				for (SettlementAI s : ai.getGovernors()) {
					if (s.getGarrison() == null && s.getSettlement().getSector().equals(a.getSector()) && s.getSettlement().getLevel() == a.getLevel()) {
						s.setGarrison(a);
						o.getArmies().remove(a);
						LogWriter.outputAI(ai.getEmpire(), String.format("Escort army (%d) with %d companies ordered to become garrison at sector %s level %d.", a.getId(), a.getCompanies().size(), o.getSector(), o.getLevel()));
						break;
					}
				}
			}			
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
		}
		else {
			
			// Settlement resources already located and more settlers or escorts are needed.
			if (o.getSettlementAIs().size() != 0 && (claimedSettlers < o.getSettlers() || claimedEscorts < o.getEscorts())) {
				
				// New settlements first need settlers of the empire's own race.
				if (o.getNewSettlement() && claimedEmpireRaceSettlers(o) < 500) {
					// Only the first settlement resource is asked, and only while its queue is
					// empty, so at most one own-race settler task (code 120) is added per turn on
					// this path.
					if (o.getSettlementAIs().get(0).getSettlement().getCompanyQueue().size() == 0) {
					Task t = new Task(120, o.getId(), null, null, o.getSettlementAIs().get(0));
					t.setRace(ai.getEmpire().getRace().race);
					ai.getTasks().add(t);

					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a %s settler company.", o.getSettlementAIs().get(0).getSettlement().getId(), o.getSettlementAIs().get(0).getSettlement().getUniqueId(), WorldData.race[ai.getEmpire().getRace().race]));
					}
					else {
						LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));
					}
				}
				else {

					// Checks the army reserve around the first resource settlement. If the check
					// passes, one company is claimed to the staging sector, which the log records
					// as a settler company.
					if (ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, aiData, o.getSettlementAIs().get(0).getSettlement().getSector(), o.getSettlementAIs().get(0).getSettlement().getLevel(), 0)) {		 						
						ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, aiData, o.getArmies(), o.getStagingSector(), o.getStagingLevel(), 0, 0, 0, 0, 1, 0);
						LogWriter.outputAI(ai.getEmpire(), String.format("Objective claims one additional settler company from the army reserve.", o.getId()));
					}
					
					// Each resource settlement with an empty queue gets at most one task per turn.
					// Settlers come first while claimedSettlers is below target, then escorts. The
					// counts are not updated inside the loop, so several idle settlements can each
					// be ordered in the same turn. For example, three idle settlements with any
					// settler shortfall give three settler tasks.
					for (SettlementAI s : o.getSettlementAIs()) {
						
						if (s.getSettlement().getCompanyQueue().size() == 0 && claimedSettlers < o.getSettlers()) {
							Population p = null;
							// Picks the population with the highest count, so the settler company
							// takes that race. On a tie the earlier entry is kept. If the list is
							// empty, p stays null and no task is added.
							for (Population p2 : s.getSettlement().getPopulations()) {
								if (p == null || p2.getPopulation() > p.getPopulation()) {
									p = p2;
								}
							}
							if (p != null) {
								Task t = new Task(120, o.getId(), null, null, s);
								t.setRace(p.getRace());
								ai.getTasks().add(t);
																				
								LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a %s settler company.", s.getSettlement().getId(), s.getSettlement().getUniqueId(), WorldData.race[p.getRace()]));
							}																
						}
						else if (s.getSettlement().getCompanyQueue().size() == 0 && claimedEscorts < o.getEscorts()) {	

							// Ende with enough recruits construct an unliving company as escort.
							if ((ai.getEmpire().getRace().race == 4) && ai.getMilitaryAdvisor().getUnlivingId() > -1 && (SettlementMethods.getRecruitsOfRace(s.getSettlement(), ai.getEmpire().getRace().race) >= 500)) {
								Task t = new Task(124, o.getId(), null, null, s);
								t.setCompanytype(6);
								ai.getTasks().add(t);
								LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));
							}
							else {
							
								Task t = new Task(124, o.getId(), null, null, s);
								t.setCompanytype(2);
								ai.getTasks().add(t);
								LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));																
							}
						}
						else if (s.getSettlement().getCompanyQueue().size() > 0) {
							LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));
						}
					}
				}
			}
			else {

				// Reached when no more settlers or escorts are needed, or when there are no
				// resources but settlers are still held. The resources are cleared only the first
				// time.
				if (o.getSettlementAIs().size() > 0) {
					o.setSettlementAIs(new ArrayList<SettlementAI>());
					LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");

					// The first army takes companies from every other army in the same sector and
					// level, one at a time, until it holds 20 companies or the donor is empty. Its
					// move points drop to the lowest among the donors, so the merged army never
					// moves farther than a member could. Donors that are emptied stay in the list.
					Army lastArmy = o.getArmies().get(0);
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
			
				// The target fails only when its location holds a settlement owned by another
				// empire. A missing location, or an empty one, passes.
				boolean targetSectorVerified = true;
				if (world.getMaps().get(o.getLevel()).get(o.getSector()) != null && world.getMaps().get(o.getLevel()).get(o.getSector()).hasSettlement() && world.getMaps().get(o.getLevel()).get(o.getSector()).getSettlement().getEmpireId() != ai.getEmpire().getId()) {
					targetSectorVerified = false;
				}
				
				if (targetSectorVerified) {
					if (o.getNewSettlement()) {
						// For a new settlement, any settlement with type code 0 to 4 in the eight
						// surrounding sectors also rejects the target. Surrounding sectors that
						// have no location are skipped.
						for (int x = o.getSector().getX() - 1; x <= o.getSector().getX() + 1; x++) {
							for (int y = o.getSector().getY() - 1; y <= o.getSector().getY() + 1; y++) {
								if (!o.getSector().equals(new Sector(x, y)) && world.getMaps().get(o.getLevel()).get(new Sector(x, y)) != null) {
									Location l = world.getMaps().get(o.getLevel()).get(new Sector(x, y));
									if (l.hasSettlement()) {
										if (l.getSettlement().getTypeInt() == 0 || l.getSettlement().getTypeInt() == 1 || l.getSettlement().getTypeInt() == 2 || l.getSettlement().getTypeInt() == 3 || l.getSettlement().getTypeInt() == 4) {
											targetSectorVerified = false;
											LogWriter.outputAI(ai.getEmpire(), String.format("Target sector not possible to settle. Too close to another settlement."));
										}							
									}
								}
							}
						}
					}
				}
				
				if (!targetSectorVerified && o.getNewSettlement()) {			
					// The new site is searched from the first army's sector and landmass. The
					// level is taken from the first army.
					Sector s = ScoutAIMethods.findSettlementSite(world, ai, ScoutAIMethods.findLandmass(ai, o.getArmies().get(0)), o.getArmies().get(0).getSector());				
					// A found site takes its level from the first army and counts as verified, so
					// the fallback below is skipped.
					if (s != null) {
						o.setSector(s);
						o.setLevel(o.getArmies().get(0).getLevel());
						LogWriter.outputAI(ai.getEmpire(), String.format("--> New site for settlement found. Target sector updated to %s level %d.", o.getSector(), o.getLevel()));
						
						targetSectorVerified = true;
					}
				}
				
				if (!targetSectorVerified) {
					LogWriter.outputAI(ai.getEmpire(), String.format("Target sector %s belongs to an enemy settlement or to close to another settlement.", o.getSector()));	
					
					// Falls back to the empire's own settlement with the smallest total population
					// that is reachable from the first army, either on the same landmass or
					// through a portal. For example, reachable settlements of 800 and 500 give the
					// one with 500. On a tie the earlier one is kept.
					Settlement newTarget = null;
					for (Settlement s2 : ai.getEmpire().getSettlements()) {
						// Is this settlement linked to our army.
						if (!ScoutAIMethods.isSectorsOnSameLandmass(world, aiData, ai, o.getArmies().get(0).getSector(), o.getArmies().get(0).getLevel(), s2.getSector(), s2.getLevel()) && ScoutAIMethods.isSectorsConnectedByPortal(world, aiData, ai, o.getArmies().get(0).getSector(), o.getArmies().get(0).getLevel(), s2.getSector(), s2.getLevel()) == null) {
							continue;
						}
						if (newTarget == null || SettlementMethods.getTotalPopulation(newTarget) > SettlementMethods.getTotalPopulation(s2)) {
							newTarget = s2;
						}
					}					
					if (newTarget != null) {
						o.setSector(newTarget.getSector());
						o.setLevel(newTarget.getLevel());
						LogWriter.outputAI(ai.getEmpire(), String.format("--> Target sector updated to %s level %d.", o.getSector(), o.getLevel()));						
					}
					else {
						LogWriter.outputAI(ai.getEmpire(), String.format("--> A new target sector could not be located."));	
					}
				}
				
				// Settle at the target sector, or move there.
				for (Army a : o.getArmies()) {					
					// An army settles only when it stands on the target sector and level and still
					// has companies. Every other army is sent on toward the target with moveArmy.
					if (a.getSector().equals(o.getSector()) && a.getLevel() == o.getLevel() && !a.getCompanies().isEmpty()) {

						// Settling (task code 4) is held back in Winter and Autumn. The army stays
						// put and is checked again on later turns.
						if (!WorldMethods.getSeason(world).equals("Winter") && !WorldMethods.getSeason(world).equals("Autumn")) {
							Task t = new Task(4, o.getId(), a, null, null);
							ai.getTasks().add(t);
													
							LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) ordered to settle sector %s level %d.", a.getId(), o.getSector(), o.getLevel()));
						}
						else {
							LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) wait until better season (it's now %s) to settle sector %s level %d.", a.getId(), WorldMethods.getSeason(world), o.getSector(), o.getLevel()));
						}					
					}
					else {
						ObjectiveMethods.moveArmy(world, aiData, ai, a, o.getSector(), o.getLevel(), false, null);
					}
				}
			}
		}
	}
	
	/**
	 * Acts only while settlement resources exist. When both targets are met it clears the
	 * resources and runs the same merge as process, so settle and move orders later see one army
	 * per square. Otherwise the resources are kept.
	 */
	public static void releaseResources(World world, Data aiData, AI ai, ObjectiveSettle o) {
		
		if (o.getSettlementAIs().size() > 0) {
			LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveSettle (%d)</b>", o.getId()));

			int claimedSettlers = claimedSettlers(o);
			int claimedEscorts = ObjectiveMethods.claimedEscorts(o);
			
			if (claimedSettlers >= o.getSettlers() && claimedEscorts >= o.getEscorts()) {

				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
				
				Army lastArmy = o.getArmies().get(0);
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
			else {
				LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");
			}									
		}
	}
}
