/*
 * Describes one terrain project under way: a type from the TYPE_ constants, a target sector, a
 * level and the turns left. Settlement holds at most one in its terrainProject field.
 */
package fate.of.nation.game.world.settlement;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class TerrainProject implements Serializable {
	private static final long serialVersionUID = 8686756291517338131L;
	
	public static final int TYPE_IMPROVE_FARMING = 1;
	public static final int TYPE_IMPROVE_TRADE = 2;
	public static final int TYPE_IMPROVE_PRODUCTION = 3;
	public static final int TYPE_GROW = 4;
	public static final int TYPE_BURN = 5;
	
	private int type;
	private Sector sector;
	private int level;
	private int turnsLeft;
	
	public TerrainProject(int type, Sector sector, int level, int turnsLeft) {
		this.type = type;
		this.sector = sector;
		this.level = level;
		this.turnsLeft = turnsLeft;
	}

	/**
	 * Equal when sector, level and type all match; turnsLeft is ignored, so the same project at
	 * different stages compares equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TerrainProject) {
			TerrainProject t = (TerrainProject)obj;
			return sector.equals(t.getSector()) && level == t.getLevel() && type == t.getType();
		}
		
		return false;
	}

	/**
	 * Uses only type and level, e.g. type 2 at level 3 gives 31*2+3 = 65; equal projects always
	 * share both values, so this stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return 31 * type + level;
	}
	
	public int getLevel() { return level; }
	public Sector getSector() { return sector; }
	public int getTurnsLeft() { return turnsLeft; }
	public int getType() { return type; }
	
	public void setLevel(int level) { this.level = level; }
	public void setSector(Sector sector) { this.sector = sector; }
	public void setTurnsLeft(int turnsLeft) { this.turnsLeft = turnsLeft; }
	public void setType(int type) { this.type = type; }

	@Override
	public String toString() {
		return String.format("[TerrainProject]type=%d;level=%d;sector=%s;turnsLeft=%d", type, level, sector,
			turnsLeft);
	}
}
