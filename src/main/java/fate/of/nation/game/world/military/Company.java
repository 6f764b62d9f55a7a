/*
 * Represents one company in an army: a CompanyData template plus the current strength, experience
 * and morale that change during play, and an optional leader and event list. Equality depends only
 * on the id, so two companies with the same id are equal whatever their data or strength.
 * ArmyMethods.mergeNongarrison moves companies between armies with List.remove, which relies on
 * this equals.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.empire.Leader;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {
    private static final long serialVersionUID = 5439075986049734553L;

    private int id;
    private CompanyData data;

    /**
     * Current size; ArmyMethods compares it with data.strength to measure damage, and several
     * checks treat zero or less as destroyed.
     */
    private int strength;
    private int xP;
    /**
     * ArmyMethods treats morale of exactly 0 as full morale.
     */
    private int morale;

    private Leader leader;
    /**
     * Starts null; hasEvents treats null and empty the same.
     */
    private List<Event> events;

    public Company(int briefId, /* unused */String briefUid, CompanyData data, int strength, int xP, int morale,
                   /* unused */boolean combat) {
        this.id = briefId;
        this.data = data;
        this.strength = strength;
        this.xP = xP;
        this.morale = morale;
    }

    public CompanyData getData() {
        return data;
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

    public int getMorale() {
        return morale;
    }

    public int getStrength() {
        return strength;
    }

    public int getXP() {
        return xP;
    }

    public boolean hasLeader() {
        return leader != null;
    }

    public boolean hasEvents() {
        return null != this.events && !this.events.isEmpty();
    }

    public void setData(CompanyData data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeader(Leader leader) {
        this.leader = leader;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setMorale(int morale) {
        this.morale = morale;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setXP(int xp) {
        this.xP = xp;
    }

    @Override
    public boolean equals(Object o) {
        Company otherCompany = (Company) o;
        return this.id == otherCompany.getId();
    }
}
