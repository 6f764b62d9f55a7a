/*
 * Records an empire id and an id tied to a sector and level; both ids are fixed in the
 * constructor, and the class has no setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportGeneratedNeutral extends Report implements Serializable {

	private static final long serialVersionUID = 8454589957662693556L;
	
	private int empireId;
	private int id;

	/**
	 * The argument order is type, sector, level, then empireId and id, so callers must not swap
	 * the two trailing ints.
	 */
	public ReportGeneratedNeutral(String type, Sector sector, int level, int empireId, int id) {
		super(type, sector, level);
		this.empireId = empireId;
		this.id = id;
	}

	public int getEmpireId() {
		return empireId;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "[ReportGeneratedNeutral]" + "type=" + getType() + ";sector=" + getSector() + ";level=" + getLevel() + ";empireId=" + empireId + ";id=" + id;
	}
	
}
