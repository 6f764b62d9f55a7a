/*
 * Holds the fixed definition of one kind of building: identity, race, type, settlement size and
 * coast requirements, build limit, costs, build time, ability values keyed by name, required
 * technologies and description. Every field is public final and set once in the constructor, and
 * Building instances reach it through their data field.
 */
package fate.of.nation.game.world.settlement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BuildingData implements Serializable {
	private static final long serialVersionUID = 8506397096476674888L;
	
	public final int id;
	public final int race;
	public final String name;
	public final int type;
	public final int minSize;
	public final boolean reqCoast; // Whether the settlement must be on the coast to build it.
	public final int limit; // Unbuildable (0); one per settlement (1); empire (2); or unlimited (3).
	public final int goldCost;
	public final int magicCost;
	public final int turnsToBuild;
	public final Map<String, Double> abilities;
	public final List<String> techReqs;
	public final String description;
	
	public BuildingData(int id, int race, String name, int type, int minSize, boolean reqCoast, int limit,
		int goldCost, int magicCost, int turnsToBuild, Map<String, Double> abilities, List<String> techReqs,
		String description) {
		this.id = id;
		this.race = race;
		this.name = name;
		this.type = type;
		this.minSize = minSize;
		this.reqCoast = reqCoast;
		this.limit = limit;
		this.goldCost = goldCost;
		this.magicCost = magicCost;
		this.turnsToBuild = turnsToBuild;
		// The map and list are stored as passed, not copied, so final fixes only the references;
		// later changes to the caller's originals show up here.
		this.abilities = abilities;
		this.techReqs = techReqs;
		this.description = description;
	}
}
