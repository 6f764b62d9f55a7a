/*
 * Remembers a settlement: owner, original owner, ids, name and type code, plus optional buildings,
 * leaders, populations and level sector that stay null until set. Identity is the uniqueId alone,
 * matched against another MemorySettlement or a live Settlement, and hashCode returns it. The type
 * is stored as an index into SettlementData.typeNames and can be read as the name or as the raw
 * int.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemorySettlement implements Cloneable, Serializable {

	private static final long serialVersionUID = -7760516360473903332L;
	
	private Map<Integer, Integer> buildings;
	private int empireId;
	private int id;
	private List<MemoryLeader> leaders;
	private MemoryLevelSector levelSector;
	private String name;
	private int originalOwner;
	private Map<Integer, Integer> populations;
	private int type;
	private int uniqueId;
	
	/**
	 * Only the identifying fields are set here; the optional collections and the level sector
	 * start null.
	 */
	public MemorySettlement(int empireId, int originalOwner, int id, int uniqueId, String name, int type) {
		this.empireId = empireId;
		this.originalOwner = originalOwner;
		this.id = id;
		this.uniqueId = uniqueId;
		this.name = name;
		this.type = type;
	}
	
	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares its buildings and
			// populations maps, leaders list and level sector with the original. Since the class
			// implements Cloneable, the catch is not expected to run.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MemorySettlement) {
			MemorySettlement temp = (MemorySettlement) obj;
			if (uniqueId != temp.getUniqueId()) {
				return false;
			}
			return true;
		} else if (obj instanceof Settlement) {
			Settlement temp = (Settlement) obj;
			if (uniqueId != temp.getUniqueId()) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return uniqueId;
	}
	
	public Map<Integer, Integer> getBuildings() {
		return buildings;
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
	 * getLevel and getSector need a level sector; check hasLevelSector first, because it stays
	 * null until setLevelSector is called.
	 */
	public int getLevel() {
		return levelSector.getLevel();
	}
	
	public MemoryLevelSector getLevelSector() {
		return levelSector;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOriginalOwner() {
		return originalOwner;
	}
	
	public Map<Integer, Integer> getPopulations() {
		return populations;
	}
	
	public Sector getSector() {
		return levelSector.getSector();
	}
	
	public String getType() {
		// The stored index must lie within typeNames, or an ArrayIndexOutOfBoundsException is
		// thrown.
		return SettlementData.typeNames[this.type];
	}
	
	public int getTypeInt() {
		return this.type;
	}
	
	public int getUniqueId() {
		return uniqueId;
	}
	
	public boolean hasBuildings() {
		return buildings != null && !buildings.isEmpty();
	}
	
	public boolean hasLeaders() {
		return leaders != null && !leaders.isEmpty();
	}
	
	public boolean hasLevelSector() {
		return levelSector != null;
	}
	
	public boolean hasPopulations() {
		return populations != null && !populations.isEmpty();
	}
	
	public void setBuildings(Map<Integer, Integer> buildings) {
		this.buildings = buildings;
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
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOriginalOwner(int originalOwner) {
		this.originalOwner = originalOwner;
	}
	
	public void setPopulations(Map<Integer, Integer> populations) {
		this.populations = populations;
	}
	
	/**
	 * Stores the index of the first name equal to type; if no name matches, the old type is kept.
	 * A null type throws NullPointerException.
	 */
	public void setType(String type) {
		for (int i = 0; i < SettlementData.typeNames.length; i++) {
			if (type.equals(SettlementData.typeNames[i])) {
				this.type = i;
				break;
			}
		}
	}
	
	public void setTypeInt(int type) {
		this.type = type;
	}
	
	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	@Override
	public String toString() {
		return String.format("empireId=%d;id=%d;name=%s", empireId, id, name);
	}
}
