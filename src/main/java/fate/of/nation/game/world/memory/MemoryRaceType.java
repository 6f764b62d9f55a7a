/*
 * Pairs a race number with a type string to serve as a hash map key, as convertArmy and
 * convertFleet do when counting companies and squadrons.
 */
package fate.of.nation.game.world.memory;

import java.io.Serializable;
import java.util.Objects;

public class MemoryRaceType implements Serializable {
	
	private static final long serialVersionUID = -8979692354513186455L;
	
	private int race;
	private String type;
	
	public MemoryRaceType(int race, String type) {
		this.race = race;
		this.type = type;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MemoryRaceType) {
			MemoryRaceType temp = (MemoryRaceType) obj;
			// Compares type with equals, so type must be non-null on this object.
			return (race == temp.getRace() && type.equals(temp.getType()));
		}
		return false;
	}
	
	// consistent with equals, so equal race/type pairs share a key in hash maps
	@Override
	public int hashCode() {
		return Objects.hash(race, type);
	}
	
	public int getRace() {
		return race;
	}
	
	public String getType() {
		return type;
	}
	
	public void setRace(int race) {
		this.race = race;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return String.format("race=%d;type=%s", race, type);
	}
}
