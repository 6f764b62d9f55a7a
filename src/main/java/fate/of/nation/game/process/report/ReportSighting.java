/*
 * Records a sighting at a sector and level of something identified by a sight type, an empire id
 * and an id. It also holds a direction code and a flag telling whether the moving unit retreats.
 * All values are fixed in the constructor.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportSighting extends Report implements Serializable {

	private static final long serialVersionUID = 7767489136470992661L;
	
	private String sightType;
	
	private int empireId;
	private int id;
	
	private int directionCode;
	
	private boolean retreat; // moving unit retreats on sighting.
	
	/**
	 * The direction parameter is stored as directionCode unchanged; this class gives it no
	 * meaning.
	 */
	public ReportSighting(String type, String sightType, Sector sector, int level, int empireId, int id, int direction, boolean retreat) {
		super(type, sector, level);
		this.sightType = sightType;
		this.empireId = empireId;
		this.id = id;
		this.directionCode = direction;
		this.retreat = retreat;
	}
	
	public String getSightType() {
		return sightType;
	}
	
	public int getEmpireId() {
		return empireId;
	}

	public int getId() {
		return id;
	}
	
	public int getDirectionCode() {
		return directionCode;
	}

	public boolean getRetreat() {
		return retreat;
	}

	@Override
	public String toString() {
		return "[ReportSighting]" + "type=" + getType() + ";sightType=" + sightType + ";sector=" + getSector() + ";level=" + getLevel() + ";empireId=" + empireId + ";id=" + id + ";directionCode=" + directionCode + ";retreat=" + retreat;
	}
	
}
