/*
 * Serializable link from a sector on one map level to an exit sector on a level, identified by an
 * integer id. Equality and hashing use only the id. A MemoryPortal with the same id also compares
 * equal.
 */
package fate.of.nation.game.world.map;

import fate.of.nation.game.world.memory.MemoryPortal;

import java.io.Serializable;

public class Portal implements Serializable {

	private static final long serialVersionUID = 4151148121790038275L;

	private int id;
	private Sector portalSector;
	private int portalLevel;
	private Sector exitSector;
	private int exitLevel;
	
	public Portal(int id, Sector portalSector, int portalLevel, Sector exitSector, int exitLevel) {
		this.id=id;
		this.portalSector=portalSector;
		this.portalLevel=portalLevel;
		this.exitSector=exitSector;
		this.exitLevel=exitLevel;
	}
	
	public boolean equals(Object other) {
		if (other instanceof Portal) {
			Portal compare=(Portal) other;
			return id==compare.getId();
		}
		else if (other instanceof MemoryPortal) {
			MemoryPortal compare=(MemoryPortal) other;
			return id==compare.getId();
		}
		else {
			return false;
		}
	}
	
	/**
	 * The hash equals the id, so changing the id while the portal sits in a hash-based collection
	 * leaves it filed under the old hash.
	 */
	public int hashCode() {
		return id;
	}
	
	public int getId() {
		return id;
	}
	
	public Sector getPortalSector() {
		return portalSector;
	}
	
	public int getPortalLevel() {
		return portalLevel;
	}
	
	public Sector getExitSector() {
		return exitSector;
	}
	
	public int getExitLevel() {
		return exitLevel;
	}
	
	public void setId(int id) {
		this.id=id;
	}
	
	public void setPortalSector(Sector portalSector) {
		this.portalSector=portalSector;
	}
	
	public void setPortalLevel(int portalLevel) {
		this.portalLevel=portalLevel;
	}
	
	public void setExitSector(Sector exitSector) {
		this.exitSector=exitSector;
	}
	
	public void setExitLevel(int exitLevel) {
		this.exitLevel=exitLevel;
	}
}
