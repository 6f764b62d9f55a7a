/*
 * Describes a retreat of one or more armies or fleets, listed by id, from a start sector and level
 * to an end sector and level. A flag records whether the units embarked. The start position reuses
 * the superclass sector and level. Sightings are attached afterwards through setSightings and stay
 * null until then; hasSightings treats null and empty alike.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/*
 * Retreat to safety.
 */
public class ReportRetreat extends Report implements Serializable {

	private static final long serialVersionUID = 5005541714645433292L;
	
	private String moveType; // army, fleet
	private List<Integer> ids; // ids of moved units.

	private Sector endSector; // retreat destination.
	
	private int endLevel;
	
	private boolean embarked;
	
	List<ReportSighting> sightings;

	public ReportRetreat(String type, String moveType, List<Integer> ids, Sector sector, int level, Sector endSector, int endLevel, boolean embarked) {
		super(type, sector, level);
		this.moveType = moveType;
		this.ids = ids;
		this.endSector = endSector;
		this.endLevel = endLevel;
		this.embarked = embarked;
	}
	
	public boolean getEmbarked() {
		return embarked;
	}
	
	/**
	 * Returns the same list the constructor received, so changes made through it also change this
	 * report.
	 */
	public List<Integer> getIDs() {
		return ids;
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

	public int getStartLevel() {
		return getLevel();
	}
	
	public Sector getStartSector() {
		return getSector();
	}
	
	public boolean hasSightings() {
		return sightings != null && !sightings.isEmpty();
	}
	
	public void setSightings(List<ReportSighting> sightings) {
		this.sightings = sightings;
	}
	
	@Override
	public String toString() {
		// Prints the count of ids, not the ids themselves; ids must be non-null here, because
		// size() is called on it.
		return "[ReportRetreat]" + "type=" + getType() + ";moveType=" + moveType + ";#ids=" + ids.size()  + ";startSector=" + getStartSector() + ";startLevel=" + getStartLevel() + ";endSector=" + endSector + ";endLevel=" + endLevel + ";embarked=" + embarked;
	}
}
