/*
 * Holds the settings and state of one simulation run: a world name, a logging flag, the world, its
 * data and a combat count.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;

import java.io.Serializable;

public class Simulation implements Serializable {
	private static final long serialVersionUID = 1077906914608719565L;
	/**
	 * Starts at 0 and changes only through setCombats.
	 */
	int combats;
	/**
	 * Not set by the constructor, so it stays null until setData is called.
	 */
	Data data;
	String worldName;
	boolean log;
	World w;

	public Simulation(String worldName, boolean log, World w) {
		this.worldName = worldName;
		this.log = log;
		this.w = w;
	}

	public int getCombats() {
		return combats;
	}

	public Data getData() {
		return data;
	}

	public boolean getLog() {
		return log;
	}

	public String getWorldName() {
		return worldName;
	}

	public World getWorld() {
		return w;
	}

	public void setCombats(int combats) {
		this.combats = combats;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	public void setWorld(World w) {
		this.w = w;
	}
}
