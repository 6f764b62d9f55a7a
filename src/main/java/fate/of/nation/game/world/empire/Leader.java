/*
 * Mutable, serialisable leader that holds an id, a name, a LeaderData template, experience, a
 * skill map keyed by string, a status, the turn it was created, and an optional list of events.
 * The constructor sets everything except the events.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.process.event.Event;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Leader implements Serializable {

    public static final int STATUS_UNDAMAGED = 0;
    public static final int STATUS_DAMAGED = 1;
    public static final int STATUS_CAPTURED = 2;

    private static final long serialVersionUID = 2051196228484947072L;

    /**
     * The constructor does not set this, so it stays null until setEvents is called; check
     * hasEvents before iterating it.
     */
    private List<Event> events;
    /**
     * EmpireMethods.getNewLeaderId gives one above the highest leader id found on armies,
     * companies, fleets, squadrons and settlements.
     */
    private int id;
    private String name;
    private LeaderData data;
    private int xp;
    private Map<String,Integer> skills;
    /**
     * Expected to be one of the STATUS_ constants above; the setter accepts any int.
     */
    private int status;
    private int createdTurn;
    
	public Leader(int id, String name, LeaderData data, int xp, Map<String,Integer> skills, int status, int createdTurn) {
		this.id = id;
		this.name = name;
		this.data = data;
		this.xp = xp;
		this.skills = skills;
		this.status = status;
		this.createdTurn = createdTurn;
	}

	public int getCreatedTurn() {
		return createdTurn;
	}

	public LeaderData getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public List<Event> getEvents() {
        return events;
    }

    public String getName() {
        return name;
    }

    public Map<String,Integer> getSkills() {
        return skills;
    }

    public int getStatus() {
        return status;
    }

    public int getXP() {
        return xp;
    }

    public boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

    public void setCreatedTurn(int createdTurn) {
		this.createdTurn = createdTurn;
	}

	public void setData(LeaderData data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkills(Map<String,Integer> skills) {
        this.skills = skills;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setXP(int xp) {
        this.xp = xp;
    }

    /**
     * Shows only the id and the name, for example id=7;name=Ana.
     */
    @Override
    public String toString() {
    	return String.format("id=%d;name=%s", id, name);
    }

}
