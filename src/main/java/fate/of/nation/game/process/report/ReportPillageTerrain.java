/*
 * Records an army of an empire pillaging the terrain at a sector and level. It keeps the terrain
 * id before and after and the gold taken. All values are set once in the constructor and only read
 * through getters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportPillageTerrain extends Report implements Serializable {

	private static final long serialVersionUID = -2138273428915437312L;
	
	private int empireId;
	private int armyId;
	
	private int oldTerrainId;
	private int newTerrainId;
	
	private int pillagedGold;
	
	public ReportPillageTerrain(String type, int empireId, int armyId, Sector sector,
			int level, int oldTerrainId, int newTerrainId, int pillagedGold) {
		super(type, sector, level);
		this.empireId = empireId;
		this.armyId = armyId;
		this.oldTerrainId = oldTerrainId;
		this.newTerrainId = newTerrainId;
		this.pillagedGold = pillagedGold;
	}
	
	public int getArmyId() {
		return armyId;
	}
	
	public int getEmpireId() {
		return empireId;
	}
	
	public int getOldTerrainId() {
		return oldTerrainId;
	}

	public int getNewTerrainId() {
		return newTerrainId;
	}

	public int getPillagedGold() {
		return pillagedGold;
	}

	@Override
	public String toString() {
		// The text includes armyId but not empireId.
		return "[ReportPillageTerrain]" + "type=" + getType()  + ";armyId=" + armyId + ";sector=" + getSector() + ";level=" + getLevel() + ";oldTerrainId=" + oldTerrainId + ";newTerrainId=" + newTerrainId + ";pillagedGold=" + pillagedGold;
	}
}
