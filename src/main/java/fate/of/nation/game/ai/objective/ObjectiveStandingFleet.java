/*
 * Holds the targets of a standing-fleet objective, a patrol flag plus counts of warships and
 * transports, alongside the sector and level passed to Objective. The class only stores these
 * values and gives access to them.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveStandingFleet extends Objective {

	private static final long serialVersionUID = 6290276458031182303L;
	
	private boolean patrol;
	private int warships;
	private int transports;
	
	/**
	 * Values are stored as given, with no range checks, so zero or negative counts are kept as
	 * they are.
	 */
	public ObjectiveStandingFleet(int id, int ownerId, Sector targetSector, int targetLevel, boolean patrol, int warships, int transports) {
		super(id, ownerId, targetSector, targetLevel);
		
		this.patrol = patrol;
		this.warships = warships;
		this.transports = transports;
	}
	
	public boolean getPatrol() {
		return patrol;
	}
	public int getWarships() {
		return warships;
	}
	public int getTransports() {
		return transports;
	}
	
	public void setPatrol(boolean patrol) {
		this.patrol = patrol;
	}
	public void setWarships(int warships) {
		this.warships = warships;
	}
	public void setTransports(int transports) {
		this.transports = transports;
	}
}
