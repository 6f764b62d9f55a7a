/*
 * Holds a serializable snapshot of a fleet: owning empire, id, name, move type, squadron counts
 * per race type, ship count, the armies embarked on it, leaders and location. Identity is the
 * empire id and fleet id pair, which equals and hashCode share; equals also matches a live Fleet
 * with the same pair. The location is set only through setLevelSector, so it stays null after
 * construction until that call.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryFleet implements Serializable {
    
    private static final long serialVersionUID = 503772667067754706L;
    private int empireId;
    private int id;
    private String name;
    private int moveType;
    private Map<MemoryRaceType, Integer> squadrons;
    private int ships;
    /**
     * Embarked armies are kept as MemoryArmy snapshots, and the list is stored as passed in rather
     * than copied.
     */
    private List<MemoryArmy> embarkedArmies;
    private List<MemoryLeader> leaders;
    private MemoryLevelSector levelSector;
    
    public MemoryFleet(int empireId, int id, String name, int moveType,
            Map<MemoryRaceType, Integer> squadrons,
            int ships, List<MemoryArmy> embarkedArmies,
            List<MemoryLeader> leaders) {
        this.empireId = empireId;
        this.id = id;
        this.name = name;
        this.moveType = moveType;
        this.squadrons = squadrons;
        this.ships = ships;
        this.embarkedArmies = embarkedArmies;
        this.leaders = leaders;
    }
    
    /**
     * Only the two ids decide equality; ship count, squadrons and embarked armies are ignored.
     */
    public boolean equals(Object o) {
        if (o instanceof MemoryFleet) {
            MemoryFleet other = (MemoryFleet) o;
            if (empireId != other.getEmpireId() || id != other.getId()) {
                return false;
            }
            return true;
        } else if (o instanceof Fleet) {
            Fleet fleet = (Fleet) o;
            if (empireId != fleet.getEmpireId() || id != fleet.getId()) {
                return false;
            }
            return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same formula as MemoryArmy: empire 3, fleet 7 gives 31 * 3 + 7 = 100, so an
        // army and a fleet with equal ids share a hash value.
        return 31 * empireId + id;
    }
    
    public List<MemoryArmy> getEmbarkedArmies() {
        return embarkedArmies;
    }
    
    public int getEmpireId() {
        return empireId;
    }
    
    public int getId() {
        return id;
    }
    
    public List<MemoryLeader> getLeaders() {
        return leaders;
    }
    
    /**
     * Both getLevel and getSector read through levelSector and throw NullPointerException before
     * it is set; hasLevelSector guards them.
     */
    public int getLevel() {
        return levelSector.getLevel();
    }
    
    public MemoryLevelSector getLevelSector() {
        return levelSector;
    }
    
    public int getMoveType() {
        return moveType;
    }
    
    public String getName() {
        return name;
    }
    
    public Sector getSector() {
        return levelSector.getSector();
    }
    
    public int getShips() {
        return ships;
    }
    
    public Map<MemoryRaceType, Integer> getSquadrons() {
        return squadrons;
    }
    
    /**
     * Each has-check is false for null as well as for empty, so a fleet built with null lists
     * answers no instead of failing.
     */
    public boolean hasEmbarkedArmies() {
        return embarkedArmies != null && !embarkedArmies.isEmpty();
    }
    
    public boolean hasLeaders() {
        return leaders != null && !leaders.isEmpty();
    }
    
    public boolean hasLevelSector() {
        return levelSector != null;
    }
    
    public boolean hasSquadrons() {
        return squadrons != null && !squadrons.isEmpty();
    }
    
    public void setEmbarkedArmies(List<MemoryArmy> embarkedArmies) {
        this.embarkedArmies = embarkedArmies;
    }
    
    public void setEmpireId(int empireId) {
        this.empireId = empireId;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setLeaders(List<MemoryLeader> leaders) {
        this.leaders = leaders;
    }
    
    public void setLevelSector(MemoryLevelSector levelSector) {
        this.levelSector = levelSector;
    }
    
    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setShips(int ships) {
        this.ships = ships;
    }
    
    public void setSquadrons(Map<MemoryRaceType, Integer> squadrons) {
        this.squadrons = squadrons;
    }
    
    @Override
    public String toString() {
        return String.format("empireId=%d;id=%d;name=%s", empireId, id, name);
    }
}
