/*
 * Keeps a serializable snapshot of an empire: id, name, type, race, religion, a diplomacy map of
 * integer pairs, and lists of company and squadron data. Equality rests on the id alone and also
 * accepts a live Empire with the same id. The id-only constructor leaves the name null and the
 * numbers at 0. Neither constructor sets diplomacy or the data lists, so those stay null until
 * their setters run.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryEmpire implements Serializable {
    
    private static final long serialVersionUID = 3511653179348040810L;
    private int id;
    private String name;
    private int type;
    private int race;
    private int religion;
    
    /**
     * Null until setDiplomacy is called; hasDiplomacy treats null and empty alike.
     */
    private Map<Integer, Integer> diplomacy;
    
    private List<CompanyData> companyData;
    private List<SquadronData> squadronData;
    
    public MemoryEmpire(int empireId) {
        this.id = empireId;
    }
    
    public MemoryEmpire(int id, String name, int type, int race, int religion) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.race = race;
        this.religion = religion;
    }
    
    /**
     * Compares ids only, so two snapshots of the same empire with different names or diplomacy are
     * equal.
     */
    public boolean equals(Object o) {
        if (o instanceof MemoryEmpire) {
            MemoryEmpire empire = (MemoryEmpire) o;
            if (id != empire.getId()) {
                return false;
            }
            return true;
        } else if (o instanceof Empire) {
            Empire army = (Empire) o;
            if (id != army.getId()) {
                return false;
            }
            return true;
        }
        
        return false;
    }
    
    public List<CompanyData> getCompanyData() {
        return companyData;
    }
    
    public Map<Integer, Integer> getDiplomacy() {
        return diplomacy;
    }
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public int getRace() {
        return race;
    }
    
    public int getReligion() {
        return religion;
    }
    
    public List<SquadronData> getSquadronData() {
        return squadronData;
    }
    
    public int getType() {
        return type;
    }
    
    /**
     * These checks return false for both a null list and an empty one, so callers can test them
     * before iterating.
     */
    public boolean hasCompanyData() {
        return companyData != null && !companyData.isEmpty();
    }
    
    public boolean hasDiplomacy() {
        return diplomacy != null && !diplomacy.isEmpty();
    }
    
    public boolean hasSquadronData() {
        return squadronData != null && !squadronData.isEmpty();
    }
    
    public void setCompanyData(List<CompanyData> companyData) {
        this.companyData = companyData;
    }
    
    /**
     * Stores the given map itself, so later changes made through that map show up here.
     */
    public void setDiplomacy(Map<Integer, Integer> relationship) {
        this.diplomacy = relationship;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setRace(int race) {
        this.race = race;
    }
    
    public void setReligion(int religion) {
        this.religion = religion;
    }
    
    public void setSquadronData(List<SquadronData> squadronData) {
        this.squadronData = squadronData;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    @Override
    public String toString() {
        return String.format("id=%d;name=%s", id, name);
    }
}
