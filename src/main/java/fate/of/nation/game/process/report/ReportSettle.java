/*
 * Records an army settling at a sector and level. It holds which army it was, whether the army was
 * disbanded, the settlement's uniqueId and settlementId, and whether the settlement is new or
 * replaced a watchtower. ReportMethods can look a settlement up either by a unique id or by an
 * empire id and id. All values are fixed in the constructor.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportSettle extends Report implements Serializable {

	private static final long serialVersionUID = 4986961091722740656L;
	
	private int armyId;
	
	private boolean disbandArmy;
	
	private int uniqueId; 
	private int settlementId; // id of newly formed settlement.
	
	private boolean newSettlement; // if settlement has just been newly created.
	private boolean replaceWatchtower; // if watchtower has been replaced.
	
	/**
	 * Sector and level come last in this constructor, after all the settle-specific values, unlike
	 * the superclass call order.
	 */
	public ReportSettle(String type, int armyId, boolean disbandArmy, int uniqueId, int settlementId, boolean newSettlement, boolean replaceWatchtower, Sector sector, int level) {
		super(type, sector, level);
		this.armyId = armyId;
		this.disbandArmy = disbandArmy;
		this.uniqueId = uniqueId;
		this.settlementId = settlementId;
		this.newSettlement = newSettlement;
		this.replaceWatchtower = replaceWatchtower;
	}
	
	public int getArmyId() {
		return armyId;
	}

	public boolean getDisbandArmy() {
		return disbandArmy;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public int getSettlementId() {
		return settlementId;
	}
	
	public boolean getNewSettlement() {
		return newSettlement;
	}
	
	public boolean getReplaceWatchtower() {
		return replaceWatchtower;
	}

	@Override
	public String toString() {
		return "[ReportSettle]" + "type=" + getType()  + ";armyId=" + armyId + ";disbandArmy=" + disbandArmy + ";uniqueId=" + uniqueId + ";settlementId=" + settlementId + ";newSettlement=" + newSettlement + ";replaceWatchtower=" + replaceWatchtower + ";sector=" + getSector() + ";level=" + getLevel();
	}

}
