/*
 * Holds the changing state of one ship squadron: ship count, structure, experience, formation
 * code, an optional leader, embarked companies and events. Values shared by every squadron of a
 * type live in the SquadronData it refers to. SquadronMethods reads these getters to compute
 * level, wages and report text, and it changes the embarked list in place.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.empire.Leader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class represents a squadron of ships.
 *
 */
public class Squadron implements Serializable {

	private static final long serialVersionUID = 41597547319391735L;

	// refs
	private SquadronData data;

	private Leader leader;
	
	private int id;
	
	private List<Company> embarkedCompanies;

	private List<Event> events;

	private int ships;

	private int structure;
	
  private int xP;
	
	/**
	 * Index into MilitaryData.formation; yourSquadronDescription needs it to be 0 to 2.
	 */
	private int formation;

	/**
	 * Constructor
	 *
	 * @param name
	 * @param data
	 */
	public Squadron(int id, String name, SquadronData data, int structure, int ships, int xP, int formation, boolean isPlayer) {
		this.id = id;
		this.data = data;
		this.structure = structure;
		this.ships = ships;
		this.xP = xP;
		this.formation = formation;
		// Only the embarked list is created here. Leader and events stay null until they are set,
		// which is why hasLeader and hasEvents test for null.
		this.embarkedCompanies = new ArrayList<>();
	}

	public SquadronData getData() {
		return data;
	}
	/**
	 * Returns the live list rather than a copy, so embarkCompany and disembarkCompany change the
	 * squadron through it.
	 */
	public List<Company> getEmbarkedCompanies() {
		return embarkedCompanies;
	}

	public int getFormation() {
		return formation;
	}
	public int getId() {
		return id;
	}

	public Leader getLeader() {
		return leader;
	}

	public List<Event> getEvents() {
		return events;
	}

	public int getShips() {
		return ships;
	}

	public int getStructure() {
		return structure;
	}
	
	public int getXP() {
		return xP;
	}
	
	public boolean hasEmbarkedCompanies() {
		return embarkedCompanies != null &&
				!embarkedCompanies.isEmpty();
	}

	public boolean hasLeader() {
		return leader != null;
	}

	public boolean hasEvents() {
		return events != null &&
				!events.isEmpty();
	}
	
	public void setData(SquadronData pData) {
		data = pData;
	}
	
	public void setEmbarkedCompanies(List<Company> newEC) {
		embarkedCompanies = newEC;
	}

	public void setFormation(int pForm) {
	  formation = pForm;
	}
	
	public void setId(int pId) {
		id = pId;
	}
	
	public void setLeader(Leader pLeader) {
		leader = pLeader;
	}

	public void setEvents(List<Event> newEvents) {
		this.events = newEvents;
	}

	public void setShips(int pShips) {
		ships = pShips;
	}

  public void setStructure(int pStruct) {
	  structure = pStruct;
	}

  public void setXP(int pXP) {
		xP = pXP;
	}
	
}
