/*
 * Holds the state of a naval fleet objective: its naval base settlements, a sleep timer and a
 * target settlement id, besides the staging sector and level kept by Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.world.map.Sector;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveFleetNaval extends Objective {

	public static final int MINIMUM_WARSHIPS =  3;

	public static final int SLEEP_TURNS =  5;

	private static final long serialVersionUID = 4590598676835679388L;
	
	/**
	 * Package-private and not set by the constructor, so both start at 0.
	 */
	int sleepTimer;
	int targetSettlementId;
	
	private List<SettlementAI> navalBases = new ArrayList<SettlementAI>();
	
	public ObjectiveFleetNaval(int id, int parentId, Sector stagingSector, int stagingLevel){

		super(id, parentId, stagingSector, stagingLevel);

	}

	public void addNavalBase(SettlementAI settlementAI){
		
		// Uses contains, so a settlement AI equal to one already listed is not added twice.
		if(!navalBases.contains(settlementAI)) navalBases.add(settlementAI);
		
	}

	public boolean removeNavalBase(int uniqueId){

		SettlementAI remove = null;

		// Scans the whole list, so if several bases share the unique id the last one found is
		// removed and the others remain.
		for(SettlementAI settlementAI : navalBases){

			if(settlementAI.getSettlement().getUniqueId() == uniqueId) remove = settlementAI;

		}

		if(remove != null) {

			navalBases.remove(remove);
			return true;

		}

		return false;

	}
	
	public List<SettlementAI> getNavalBases() {
		return navalBases;
	}

	public int getSleepTimer() {
		return sleepTimer;
	}

	public int getTargetSettlementId() {
		return targetSettlementId;
	}

	/**
	 * Replaces the list reference itself, so later adds and removes act on the list passed in.
	 */
	public void setNavalBases(List<SettlementAI> navalBases) {
		this.navalBases = navalBases;
	}
	
	public void setSleepTimer(int sleepTimer) {
		this.sleepTimer = sleepTimer;
	}

	public void setTargetSettlementId(int targetSettlementId) {
		this.targetSettlementId = targetSettlementId;
	}

}
