/*
 * Describes one move of an army or fleet from a start sector and level to an end sector and level.
 * It carries flags for a civilian stop, a resulting battle and success. The start position is the
 * sector and level given to the Report superclass, read back through getStartSector and
 * getStartLevel. Map changes and sightings are attached afterwards through setters. Until then
 * they stay null, and hasChanges and hasSightings treat null the same as an empty list.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportMove extends Report implements Serializable {

	private static final long serialVersionUID = 4400127338729764539L;
	
	private String moveType; // army, fleet, shift. Fleet if this is some kind of naval move.
	
	private int id; // id of moved army/fleet.

	private Sector endSector;
	
	private int endLevel;
	
	private boolean civilianStop; // army stops at hostile civilian settlement.
	private boolean battle; // battle occurs as a result of this move.
	
	private boolean success; // move was successful.
	
	/**
	 * Package-private and null until setChanges is called, so getChanges may return null.
	 */
	List<ReportMapChanges> changes;
	List<ReportSighting> sightings;
	
	public ReportMove(String type, String moveType, int id, Sector sector, int level, Sector endSector, int endLevel, boolean civilianStop, boolean battle, boolean success) {
		super(type, sector, level);
		this.moveType = moveType;
		this.id = id;
		this.endSector = endSector;
		this.endLevel = endLevel;
		this.civilianStop = civilianStop;
		this.battle = battle;
		this.success = success;
	}
	
	public int getId() {
		return id;
	}

	public boolean getBattle() {
		return battle;
	}

	public List<ReportMapChanges> getChanges() {
		return changes;
	}

	public boolean getCivilianStop() {
		return civilianStop;
	}

	public String getMoveType() {
		return moveType;
	}
	
	public int getEndLevel() {
		return endLevel;
	}
	
	public Sector getEndSector() {
		return endSector;
	}

	public List<ReportSighting> getSightings() {
		return sightings;
	}

	/**
	 * The start position is not stored twice; it reuses the level passed to the superclass
	 * constructor.
	 */
	public int getStartLevel() {
		return getLevel();
	}
	
	public Sector getStartSector() {
		return getSector();
	}
	
	public boolean getSuccess() {
		return success;
	}

	public boolean hasChanges() {
		return changes != null && !changes.isEmpty();
	}
	
	public boolean hasSightings() {
		return sightings != null && !sightings.isEmpty();
	}
	
	public void setChanges(List<ReportMapChanges> changes) {
		this.changes = changes;
	}

	public void setSightings(List<ReportSighting> sightings) {
		this.sightings = sightings;
	}
	
	@Override
	public String toString() {
		// Changes and sightings are not printed.
		return "[ReportMove]" + "type=" + getType() + ";moveType=" + moveType + ";id=" + id + ";startSector=" + getStartSector() + ";startLevel=" + getStartLevel() + ";endSector=" + endSector + ";endLevel=" + endLevel + ";civilianStop=" + civilianStop + ";battle=" + battle + ";success=" + success;
	}
}
