/*
 * Records an army as a serializable snapshot: owning empire, id, name, move type, company counts
 * per race type, strength, leaders, location and an embarked flag. Identity rests on the empire id
 * and army id pair, which both equals and hashCode use; equals also accepts a live Army with the
 * same pair. The location is not a constructor argument, so setLevelSector must run before
 * getLevel or getSector is called.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryArmy implements Serializable {
    
    private static final long serialVersionUID = -4871163534765458171L;
    private int empireId;
    private int id;
    private String name;
    private int moveType;
    private Map<MemoryRaceType, Integer> companies;
    private int strength;
    private List<MemoryLeader> leaders;
    private MemoryLevelSector levelSector;
    /**
     * Package-private; it starts false and only setEmbarked changes it.
     */
    boolean embarked;
    
    public MemoryArmy(int empireId, int id, String name, int moveType,
            Map<MemoryRaceType, Integer> companies, int strength,
            List<MemoryLeader> leaders) {
        this.empireId = empireId;
        this.id = id;
        this.name = name;
        this.moveType = moveType;
        this.companies = companies;
        this.strength = strength;
        this.leaders = leaders;
        this.embarked = false;
    }
    
    /**
     * Compares only empire id and army id; name, strength, companies and location are ignored.
     */
    public boolean equals(Object o) {
        
        if (o instanceof MemoryArmy) {
            MemoryArmy other = (MemoryArmy) o;
            if (empireId != other.getEmpireId() || id != other.getId()) {
                return false;
            }
            return true;
        } else if (o instanceof Army) {
            Army army = (Army) o;
            if (empireId != army.getEmpireId() || id != army.getId()) {
                return false;
            }
            return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same two ids that equals compares, so equal snapshots hash alike. For example,
        // empire 2, army 5 gives 31 * 2 + 5 = 67. Distinct pairs can collide: empire 0, army 31
        // and empire 1, army 0 both give 31.
        return 31 * empireId + id;
    }
    
    public Map<MemoryRaceType, Integer> getCompanies() {
        return companies;
    }
    
    public boolean getEmbarked() {
        return embarked;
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
     * Delegates to the location, so it throws NullPointerException while levelSector is still
     * null; check hasLevelSector first.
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
    
    public int getStrength() {
        return strength;
    }
    
    /**
     * True only for a non-null map with at least one entry, so null and empty both read as no
     * companies.
     */
    public boolean hasCompanies() {
        return companies != null && companies.size() > 0;
    }
    
    public boolean hasLeaders() {
        return leaders != null && leaders.size() > 0;
    }
    
    public boolean hasLevelSector() {
        return levelSector != null;
    }
    
    public void setCompanies(Map<MemoryRaceType, Integer> companies) {
        this.companies = companies;
    }
    
    public void setEmbarked(boolean embarked) {
        this.embarked = embarked;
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
    
    public void setStrength(int strength) {
        this.strength = strength;
    }
    
    @Override
    public String toString() {
        return String.format("empireId=%d;id=%d;name=%s", empireId, id, name);
    }
}
