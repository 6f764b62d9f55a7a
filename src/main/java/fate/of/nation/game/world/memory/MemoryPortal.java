/*
 * Remembers a portal by its id and two level/sector pairs, its opening and its exit. Identity
 * rests on the id alone: equals accepts another MemoryPortal or a live Portal with the same id.
 * hashCode returns the id, so equal portals hash alike.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class MemoryPortal implements Serializable {

	private static final long serialVersionUID = -945136520901986354L;
	
	private int id;
	private MemoryLevelSector opening;
	private MemoryLevelSector exit;
	
	public MemoryPortal(int id, MemoryLevelSector opening, MemoryLevelSector exit) {
		this.id = id;
		this.opening = opening;
		this.exit = exit;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MemoryPortal) {
			MemoryPortal temp = (MemoryPortal) obj;
			if (id != temp.getId()) return false;
			return true;
		} else if (obj instanceof Portal) {
			Portal temp = (Portal) obj;
			if (id != temp.getId()) return false;
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	public MemoryLevelSector getExit() {
		return exit;
	}
	
	/**
	 * Delegates to the exit pair, so exit must be set before the level or sector getters are
	 * called; the same holds for opening.
	 */
	public int getExitLevel() {
		return exit.getLevel();
	}
	
	public Sector getExitSector() {
		return exit.getSector();
	}
	
	public int getId() {
		return id;
	}
	
	public MemoryLevelSector getOpening() {
		return opening;
	}
	
	public int getOpeningLevel() {
		return opening.getLevel();
	}
	
	public Sector getOpeningSector() {
		return opening.getSector();
	}
	
	public void setExit(MemoryLevelSector exit) {
		this.exit = exit;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setOpening(MemoryLevelSector opening) {
		this.opening = opening;
	}
	
	@Override
	public String toString() {
		return String.format("id=%d;opening=%s;exit=%s", id, opening, exit);
	}
}
