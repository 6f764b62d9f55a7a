/*
 * Holds the targets of a standing-army objective: how many companies to gather and whether patrol
 * cavalry is wanted. These sit on top of the sector and level kept by Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveStandingArmy extends Objective {

	private static final long serialVersionUID = 7654276452071786107L;
	
	/**
	 * ObjectiveStandingArmyMethods compares this with the total number of companies in the
	 * objective's armies, not with their strength.
	 */
	private int companies;
	private boolean patrolCavalry;
	
	public ObjectiveStandingArmy(int id, int ownerId, Sector targetSector, int targetLevel, int companies, boolean patrolCavalry) {
		super(id, ownerId, targetSector, targetLevel);
		
		this.companies = companies;
		this.patrolCavalry = patrolCavalry;
	}
	
	public int getCompanies() {
		return companies;
	}
	public boolean getPatrolCavalry() {
		return patrolCavalry;
	}
	
	public void setCompanies(int companies) {
		this.companies = companies;
	}
	public void setPatrolCavalry(boolean patrolCavalry) {
		this.patrolCavalry = patrolCavalry;
	}
}
