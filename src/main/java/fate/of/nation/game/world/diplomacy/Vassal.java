/*
 * Records an empire's overlord id and a list of vassal ids, with a changed flag that the two
 * setters raise and that only setChanged clears.
 */
package fate.of.nation.game.world.diplomacy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vassal implements Serializable {
	private static final long serialVersionUID = -5732116673807169733L;
	
	private boolean changed;
	private int overlord;
	private List<Integer> vassals;
	
	/**
	 * The caller chooses the starting changed value; the vassal list starts empty.
	 */
	public Vassal(int overlord, boolean changed) {
		this.overlord = overlord;
		this.changed = changed;
		this.vassals = new ArrayList<Integer>();
	}
	
	public boolean getChanged() {
		return changed;
	}
	
	public int getOverlord() {
		return overlord;
	}
	
	public List<Integer> getVassals() {
		return vassals;
	}
	
	public boolean hasVassals() {
		return this.vassals != null && this.vassals.size() > 0;
	}
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setVassals(List<Integer> vassals) {
		this.vassals = vassals;
		this.changed = true;
	}
	
	public void setOverlord(int overlord) {
		this.overlord = overlord;
		this.changed = true;
	}
	
	/**
	 * Equality looks only at the overlord, so two records with the same overlord but different
	 * vassal lists are equal.
	 */
	public boolean equals(Object object) {
		Vassal vassal = (Vassal)object;
		
		return this.overlord == vassal.getOverlord();
	}
}
