/*
 * Holds the state of one army of an empire: its identity (empire id plus army id), its place as a
 * sector and level, its move points and queued move codes, and its companies, leaders, events and
 * project. Equality and hash code use only the two ids, and equals also accepts a MemoryArmy with
 * the same pair, so a live army compares equal to its remembered copy even when other fields
 * differ. The constructor does not set sight or initiative; ArmyMethods.prepareArmy derives them
 * from the companies. The companies and leaders lists start null, so the has methods check for
 * null before checking for empty.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryArmy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Army implements Serializable {
    private static final long serialVersionUID = -2042320430258817838L;

    // system param
    private boolean garrison = false;
    /**
     * While true, getSight reports 0, and ArmyMethods.isOtherNongarrisonPresent and
     * mergeNongarrison skip this army as a merge candidate.
     */
    private boolean embarked = false;
    private boolean moved = false;
    private boolean combat = false;
    private boolean followArmy = false;
    private boolean autoScout = false;

    // game param
    private int empireId;
    private int id;
    private String name;
    /**
     * Compared with equals against other armies' sectors when looking for merge candidates.
     */
    private Sector sector;
    /**
     * An army and a fleet must have the same level to embark, and two armies must share it to
     * merge; being in range is not enough on its own.
     */
    private int level;
    /**
     * ArmyMethods.decreaseMovement subtracts with no floor, so this can go below zero;
     * canAllArmiesMove treats zero or less as unable to move.
     */
    private int movePoints;
    /**
     * A run of single-digit codes used from the front: getMovementCode parses the first character
     * and removeMovementCode drops it, and an empty string means nothing is queued. Those methods
     * call methods on it, so it must not be null.
     */
    private String moveSequence;
    private int sight;
    /**
     * Set by prepareArmy to the square root of the summed company initiative, capped at 100.
     */
    private int initiative;
    private int createdTurn;
    /**
     * The only list the constructor creates; companies, leaders and project stay null until set.
     */
    private List<Event> events;
    private List<Company> companies;
    private List<Leader> leaders;
    private Project project;

    /**
     * Most ArmyMethods iterate getCompanies() without checking for null, so callers must set
     * companies after construction.
     */
    public Army(int empireId, int id, String name, Sector sector, int level, int movePoints, String moveSequence, int createdTurn, boolean freeToLead) {
        this.empireId = empireId;
        this.id = id;
        this.name = name;
        this.sector = sector;
        this.level = level;
        this.movePoints = movePoints;
        this.moveSequence = moveSequence;
        this.createdTurn = createdTurn;
        this.events = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Army) {
            Army other = (Army) o;
            // The same id pair also matches a MemoryArmy, so a remembered copy of this army is
            // treated as equal.
            return this.empireId == other.getEmpireId() && this.id == other.getId();
        } else if (o instanceof MemoryArmy) {
            MemoryArmy other = (MemoryArmy) o;
            return this.empireId == other.getEmpireId() && this.id == other.getId();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals; for example, empire 2 and army 5 give 31*2+5 = 67.
        return 31 * empireId + id;
    }

    public boolean getAutoScout() {
        return autoScout;
    }

    public boolean getCombat() {
        return combat;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public int getCreatedTurn() {
        return createdTurn;
    }

    public boolean getEmbarked() {
        return embarked;
    }

    public int getEmpireId() {
        return empireId;
    }

    public boolean getFollowArmy() {
        return followArmy;
    }

    public boolean getGarrison() {
        return garrison;
    }

    public int getId() {
        return id;
    }

    public int getInitiative() {
        return initiative;
    }

    public List<Leader> getLeaders() {
        return leaders;
    }

    public int getLevel() {
        return level;
    }

    public List<Event> getEvents() {
        return events;
    }

    public boolean getMoved() {
        return moved;
    }

    public int getMovePoints() {
        return movePoints;
    }

    public String getMoveSequence() {
        return moveSequence;
    }

    public String getName() {
        return name;
    }

    public Project getProject() {
        return project;
    }

    public Sector getSector() {
        return sector;
    }

    public int getSight() {
        return this.embarked ? 0 : sight; // no vision if embarked
    }

    public boolean hasCompanies() {
        // Both a null list and an empty list give false.
        return null != this.companies && !this.companies.isEmpty();
    }

    public boolean hasLeaders() {
        return null != this.leaders && !this.leaders.isEmpty();
    }

    /**
     * Checks the events list; null and empty both give false.
     */
    public boolean hasEmpireEvents() {
        return null != this.events && !this.events.isEmpty();
    }

    public boolean hasProject() {
        return null != this.project;
    }

    public void setAutoScout(boolean autoScout) {
        this.autoScout = autoScout;
    }

    public void setCombat(boolean combat) {
        this.combat = combat;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public void setCreatedTurn(int createdTurn) {
        this.createdTurn = createdTurn;
    }

    public void setEmbarked(boolean embarked) {
        this.embarked = embarked;
    }

    public void setEmpireId(int empireId) {
        this.empireId = empireId;
    }

    public void setFollowArmy(boolean followArmy) {
        this.followArmy = followArmy;
    }

    public void setGarrison(boolean garrison) {
        this.garrison = garrison;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitiative(int initiative) {
        this.initiative = initiative;
    }

    public void setLeaders(List<Leader> leaders) {
        this.leaders = leaders;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setMovePoints(int movePoints) {
        this.movePoints = movePoints;
    }

    public void setMoveSequence(String moveSequence) {
        this.moveSequence = moveSequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setSight(int sight) {
        this.sight = sight;
    }

    @Override
    public String toString() {
        return String.format("id=%d;name=%s", id, name);
    }
}
