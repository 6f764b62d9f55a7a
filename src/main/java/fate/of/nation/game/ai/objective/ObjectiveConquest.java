/*
 * Holds the state of a conquest objective: a status value, a target sector and level, and how many
 * archers, cavalry, melee attack, melee defend, skirmish and scout units it calls for, besides the
 * staging sector and level kept by Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveConquest extends Objective {

	private static final long serialVersionUID = 1376312457043492917L;

	private int status;

	private Sector sector;
	private int level;

	private int archers;
	private int cavalry;
	private int meleeAttack;
	private int meleeDefend;
	/**
	 * Unlike the other unit counts this one has no constructor parameter.
	 */
	private int meleeSkirmish;
	private int scout;

	/**
	 * Takes five unit counts but no skirmish count; meleeSkirmish starts at 0 and can change only
	 * through its setter.
	 */
	public ObjectiveConquest(int id, int parentId, Sector stagingSector, int stagingLevel, int status, Sector sector, int level, int archers, int cavalry, int meleeAttack, int meleeDefend, int scout) {

		super(id, parentId, stagingSector, stagingLevel);

		// Status is an unchecked int.
		this.status = status;

		this.sector = sector;
		this.level = level;

		// The unit counts are stored as given, with no range check, so negative values would be
		// kept.
		this.archers = archers;
		this.cavalry = cavalry;
		this.meleeAttack = meleeAttack;
		this.meleeDefend = meleeDefend;
		this.meleeSkirmish = 0;
		this.scout = scout;

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Sector getSector() {
		return sector;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getArchers() {
		return archers;
	}

	public void setArchers(int archers) {
		this.archers = archers;
	}

	public int getCavalry() {
		return cavalry;
	}

	public void setCavalry(int cavalry) {
		this.cavalry = cavalry;
	}

	public int getMeleeAttack() {
		return meleeAttack;
	}

	public void setMeleeAttack(int meleeAttack) {
		this.meleeAttack = meleeAttack;
	}

	public int getMeleeDefend() {
		return meleeDefend;
	}

	public void setMeleeDefend(int meleeDefend) {
		this.meleeDefend = meleeDefend;
	}

	public int getMeleeSkirmish() {
		return meleeSkirmish;
	}

	public void setMeleeSkirmish(int meleeSkirmish) {
		this.meleeSkirmish = meleeSkirmish;
	}

	public int getScout() {
		return scout;
	}

	public void setScout(int scout) {
		this.scout = scout;
	}
}
