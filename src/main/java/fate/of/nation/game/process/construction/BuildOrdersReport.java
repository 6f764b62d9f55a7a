/*
 * Carries the result of one build order: built object, type, sector, id, gold, strength and
 * company race, all fixed at construction and exposed through getters only. The one exception is
 * the terrainCompleted flag, which a setter can change afterwards.
 */
package fate.of.nation.game.process.construction;

import fate.of.nation.game.world.map.Sector;

public class BuildOrdersReport {
	private String builtObject;
	private String type;
	private int id;
	private int gold;
	private int strength;
	private int companyRace;
	private Sector sector;
	/**
	 * Package-private and not set by the constructor, so it starts false until setTerrainCompleted
	 * is called.
	 */
	boolean terrainCompleted;

	public BuildOrdersReport(String builtObject, String type, Sector sector, int id, int gold, int strength, int companyRace)
	{
		this.builtObject = builtObject;
		this.type = type;
		this.sector = sector;
		this.id = id;
		this.gold = gold;
		this.strength = strength;
		this.companyRace = companyRace;
	}

	public String getBuiltObject() {
		return builtObject;
	}

	public int getCompanyRace() {
		return companyRace;
	}

	public int getGold() {
		return gold;
	}

	public int getId() {
		return id;
	}

	public Sector getSector() {
		return sector;
	}

	public int getStrength() {
		return strength;
	}

	public boolean getTerrainCompleted() {
		return terrainCompleted;
	}

	public String getType() {
		return type;
	}

	public void setTerrainCompleted(boolean terrainCompleted) {
		this.terrainCompleted = terrainCompleted;
	}
}
