/*
 * Describes one AI goal: an int type code from the constants below, an id, a staging sector and
 * level, an optional portal sector and level, and a completed flag. It also holds the armies,
 * fleets and settlement AIs assigned to the goal. Identity depends only on the id, so equality and
 * hashing ignore every other field.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Objective implements Serializable{
	private static final long serialVersionUID = 133105844307907250L;
	/**
	 * The type codes run from 1 to 19 with no gaps. The constructor and setType accept any int and
	 * do not check it against these values.
	 */
	public static final int objective_Garrison = 1, objective_Settle = 2, objective_Standing_Army = 3, objective_Send_Scout = 4;
	public static final int objective_conquest= 5, objective_defend = 6, objective_raid = 7, objective_Army_Reserve = 8;
	public static final int objective_Build_Army_Reserve = 9, objective_Build_Road = 10, objective_Build_Patrol_Fleet = 11, objective_Build_Naval_Fleet = 12;
	public static final int objective_Patrol_Fleet = 13, objective_Naval_Fleet = 14, objective_Disband_Army_Reserve = 15, objective_Blockade = 16;
	public static final int objective_Lift_Blockade = 17, objective_Patrol_Army = 18, objective_Support_Ally = 19;

	/**
	 * portalLevel stays 0 and portalSector stays null until their setters are called, because the
	 * constructor does not set them.
	 */
	private int type, id, stagingLevel, portalLevel;
	private Sector portalSector;
	private Sector stagingSector;
	private boolean completed;
	private List<Army> armies;
	private List<Fleet> fleets;
	private List<SettlementAI> settlementAIs;
	
	
	public Objective(int type, int id, Sector stagingSector, int stagingLevel) {
		this.type = type;
		this.id = id;
		this.stagingSector = stagingSector;
		this.stagingLevel = stagingLevel;
		this.completed = false;
		armies = new ArrayList<>();
		fleets = new ArrayList<>();
		settlementAIs = new ArrayList<>();
	}

	/**
	 * Two objectives with the same id are equal even if their type, sectors or assigned units
	 * differ. Any other object, including null, is never equal to one.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Objective)) {
			return false;
		}
		Objective o = (Objective) obj;
		return this.id == o.getId();
	}

	/**
	 * Matches equals by returning the id. Calling setId while the objective is in a hash-based set
	 * or map leaves it under the old bucket, where lookups can miss it.
	 */
	public int hashCode() {
		return id;
	}
	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public Sector getStagingSector() {
		return stagingSector;
	}

	public int getStagingLevel() {
		return stagingLevel;
	}

	public boolean getCompleted() {
		return completed;
	}

	/**
	 * Returns the list field itself, so adding to or removing from the result changes this
	 * objective's armies.
	 */
	public List<Army> getArmies() {
		return armies;
	}

	public List<Fleet> getFleets() {
		return fleets;
	}

	public List<SettlementAI> getSettlementAIs() {
		return settlementAIs;
	}

	public Sector getPortalSector() {
		return portalSector;
	}

	public int getPortalLevel() {
		return portalLevel;
	}
	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStagingSector(Sector stagingSector) {
		this.stagingSector = stagingSector;
	}

	public void setStagingLevel(int stagingLevel) {
		this.stagingLevel = stagingLevel;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * Replaces the list reference. Later getArmies calls return whatever was passed in, including
	 * null.
	 */
	public void setArmies(List<Army> armies) {
		this.armies = armies;
	}

	public void setFleets(List<Fleet> fleets) {
		this.fleets = fleets;
	}

	public void setSettlementAIs(List<SettlementAI> settlementAIs) {
		this.settlementAIs = settlementAIs;
	}

	public void setPortalSector(Sector portalSector) {
		this.portalSector = portalSector;
	}

	public void setPortalLevel(int portalLevel) {
		this.portalLevel = portalLevel;
	}
}
