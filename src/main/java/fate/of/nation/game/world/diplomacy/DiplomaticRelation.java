/*
 * Holds one empire's diplomatic standing record: an empire id, a turn, a numeric treaty type, two
 * mood flags and three integer-to-integer maps. The constructor fills in empty maps and default
 * values, and callers then read and change the record through getters and setters. Getters hand
 * out the live maps, so changes made through them alter this record directly, and setters replace
 * the maps by reference.
 */
package fate.of.nation.game.world.diplomacy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DiplomaticRelation implements Serializable {
	private static final long serialVersionUID = 3534656187993659465L;
	
	private boolean disliked;
	private int empireId;
	private boolean hated;
	private boolean nap;
	private Map<Integer, Integer> relations;
	private Map<Integer, Integer> timer;
	private Map<Integer, Integer> events;
	private int treatyType;
	private int turn;
	private boolean war;
	
	/**
	 * Both flags start false, the three maps start empty rather than null, and treatyType starts
	 * at 2.
	 */
	public DiplomaticRelation(int empireId, int turn) {
		this.disliked = false;
		this.empireId = empireId;
		this.hated = false;
		
		this.relations = new HashMap<Integer, Integer>();
		this.timer = new HashMap<Integer, Integer>();
		this.events = new HashMap<Integer, Integer>();
		
		this.treatyType = 2;
		this.turn = turn;
	}
	
	public boolean getDisliked() {
		return disliked;
	}
	
	public int getEmpireId() {
		return empireId;
	}
	
	public Map<Integer, Integer> getEvents() {
		return events;
	}
	
	public boolean getHated() {
		return hated;
	}
	
	public Map<Integer, Integer> getRelations() {
		return relations;
	}
	
	public Map<Integer, Integer> getTimer() {
		return timer;
	}
	
	public int getTreatyType() {
		return treatyType;
	}
	
	public int getTurn() {
		return turn;
	}
	
	/**
	 * False both when the relations map is empty and when setRelations was given null.
	 */
	public boolean hasRelations() {
		return this.relations != null && !this.relations.isEmpty();
	}
	
	public void setDisliked(boolean disliked) {
		this.disliked = disliked;
	}
	
	public void setEmpireId(int empireId) {
		this.empireId = empireId;
	}
	
	public void setEvents(Map<Integer, Integer> events) {
		this.events = events;
	}
	
	public void setHated(boolean hated) {
		this.hated = hated;
	}
	
	/**
	 * Stores the given map itself; passing null is allowed and makes hasRelations return false.
	 */
	public void setRelations(Map<Integer, Integer> relations) {
		this.relations = relations;
	}
	
	public void setTimer(Map<Integer, Integer> timer) {
		this.timer = timer;
	}
	
	public void setTreatyType(int treatyType) {
		this.treatyType = treatyType;
	}
	
	public void setTurn(int turn) {
		this.turn = turn;
	}
}
