/*
 * Pairs the previous and the updated MemoryLocation for one sector and level, so a reader can
 * compare them; both are fixed at construction.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;

import java.io.Serializable;

public class ReportMapChanges extends Report implements Serializable {

	private static final long serialVersionUID = 368945373055674604L;
	
	private MemoryLocation oldLocation;
	private MemoryLocation newLocation;
	
	public ReportMapChanges(String type, Sector sector, int level, MemoryLocation oldLocation, MemoryLocation newLocation) {
		super(type, sector, level);
		this.oldLocation = oldLocation;
		this.newLocation = newLocation;
	}
	
	public MemoryLocation getOldLocation() {
		return oldLocation;
	}
	
	public MemoryLocation getNewLocation() {
		return newLocation;
	}
	
	@Override
	public String toString() {
		// Only type, sector and level are printed; neither MemoryLocation appears in this text.
		return "[ReportMapChanges]" + "type=" + getType() + ";sector=" + getSector() + ";level=" + getLevel();
	}

}
