/*
 * Serializable state of one fleet: owner and id, sector, movement budget and queued move codes,
 * squadrons, embarked armies, leaders, events and a project. It also holds the sight, initiative
 * and combat and moved flags that FleetMethods sets. FleetMethods reads and changes this state
 * only through the getters and setters. Identity rests solely on the empire id and fleet id, so
 * renaming or moving a fleet changes neither equality nor hashing.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryFleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fleet implements Serializable {
    private static final long serialVersionUID = 4214028799196453060L;

    private boolean anchored = false;
    /**
     * The armies, leaders and squadrons lists stay null until set. The has* checks treat null and
     * empty alike, and FleetMethods.embarkArmy creates the armies list when it is missing.
     */
    private List<Army> armies;
    private boolean combat = false;
    private int createdTurn;
    private int empireId;
    private int id;
    private int initiative;
    private List<Leader> leaders;
    private int level;
    private List<Event> events;
    private boolean moved = false;
    private int movePoints;
    /**
     * Holds single-character movement codes. FleetMethods.getMovementCode reads the first code and
     * removeMovementCode drops it.
     */
    private String moveSequence;
    private String name;
    private Project project;
    private Sector sector;
    /**
     * Sight and initiative are not set by the constructor. FleetMethods.prepareFleet derives both
     * from the squadrons.
     */
    private int sight;
    private List<Squadron> squadrons;

    /**
     * Only the events list is created here. Armies, leaders, squadrons and project start null, and
     * the combat and moved flags start false.
     */
    public Fleet(int empireId, int id, String name, Sector sector, int level, int movePoints, String moveSequence, int createdTurn, boolean anchored) {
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
    public boolean equals(Object obj) {
        // A MemoryFleet with the same empire id and id also counts as equal, so a live fleet can
        // be matched against a remembered one.
        if (obj instanceof Fleet) {
            final Fleet fleet = (Fleet) obj;
            if (this.empireId != fleet.getEmpireId() || this.id != fleet.getId()) return false;
            else return true;
        } else if (obj instanceof MemoryFleet) {
            final MemoryFleet fleet = (MemoryFleet) obj;
            if (this.empireId != fleet.getEmpireId() || this.id != fleet.getId()) return false;
            else return true;
        } else return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal fleets give the same hash.
        return 31 * empireId + id;
    }

    public boolean getAnchored() {
        return this.anchored;
    }

    public List<Army> getArmies() {
        return this.armies;
    }

    public boolean getCombat() {
        return this.combat;
    }

    public int getCreatedTurn() {
        return this.createdTurn;
    }

    public int getEmpireId() {
        return this.empireId;
    }

    public int getId() {
        return this.id;
    }

    public int getInitiative() {
        return this.initiative;
    }

    public List<Leader> getLeaders() {
        return this.leaders;
    }

    public int getLevel() {
        return this.level;
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public boolean getMoved() {
        return this.moved;
    }

    public int getMovePoints() {
        return this.movePoints;
    }

    public String getMoveSequence() {
        return this.moveSequence;
    }

    public String getName() {
        return this.name;
    }

    public Project getProject() {
        return this.project;
    }

    public Sector getSector() {
        return this.sector;
    }

    public int getSight() {
        return this.sight;
    }

    public List<Squadron> getSquadrons() {
        return this.squadrons;
    }

    public boolean hasArmies() {
        // A null list and an empty list both count as having no armies.
        return this.armies != null && !this.armies.isEmpty();
    }

    public boolean hasLeaders() {
        return this.leaders != null && !this.leaders.isEmpty();
    }

    public boolean hasEvents() {
        return this.events != null && !this.events.isEmpty();
    }

    public boolean hasProject() {
        return this.project != null;
    }

    public boolean hasSquadrons() {
        return this.squadrons != null && !this.squadrons.isEmpty();
    }

    public void setAnchored(boolean anchored) {
        this.anchored = anchored;
    }

    public void setArmies(List<Army> armies) {
        this.armies = armies;
    }

    public void setCombat(boolean combat) {
        this.combat = combat;
    }

    public void setCreatedTurn(int createdTurn) {
        this.createdTurn = createdTurn;
    }

    public void setEmpireId(int empireId) {
        this.empireId = empireId;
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

    /**
     * No range check is made here, and FleetMethods.decreaseMovement can push the value below
     * zero.
     */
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

    public void setSquadrons(List<Squadron> squadrons) {
        this.squadrons = squadrons;
    }

    @Override
    public String toString() {
        return String.format("id=%d;name=%s", this.id, this.name);
    }

}
