package fate.of.nation.game.ai.scout;

import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class stores details about a landmass, identified by its base sector
 * ('sector' field) and level.
 */
public class Landmass implements Serializable {

    /**
     * Changing this value makes Landmass objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = -1009886497560201186L;

    /**
     * Number of wanted scouts.
     */
    private int wantedScouts;

    /**
     * ID of landmass.
     */
    private int id;

    /**
     * The base sector of the landmass.
     */
    private Sector sector;

    /**
     * The level this landmass is on.
     */
    private int level;

    /**
     * All sectors of the landmass, grouped by level.
     */
    private Map<Integer, List<Sector>> sectors;

    /**
     * IDs of all armies on this landmass on any level.
     */
    private List<Integer> armies;

    /**
     * IDs of armies considered to be scouts.
     */
    private List<Integer> scoutArmies;

    /**
     * List of all settlements on this landmass as their unique IDs.
     */
    private List<Integer> settlements;

    /**
     * Unknown sectors at the border of the landmass.
     */
    private List<Sector> borderUnknown;

    /**
     * Sectors to patrol.
     */
    private List<Sector> patrolSectors;

    /**
     * Sectors of enemy settlements.
     */
    private List<Sector> enemySettlements;

    /**
     * Portals discovered on this landmass.
     */
    private List<Portal> portals;

    /**
     * Constructor.
     * @param sector Sector
     */
    public Landmass(int id, Sector sector, int level) {
        // The sectors map starts empty. The base sector is only added by update(), so
        // getLevelSectors(level) returns null until update() or an add call has filled that level.
        this.id = id;
        this.sector = sector;
        this.level = level;

        sectors = new HashMap<Integer, List<Sector>>();

        armies = new ArrayList<Integer>();
        scoutArmies = new ArrayList<Integer>();

        settlements = new ArrayList<Integer>();

        borderUnknown = new ArrayList<Sector>();
        patrolSectors = new ArrayList<Sector>();
        enemySettlements = new ArrayList<Sector>();

        portals = new ArrayList<Portal>();
    }

    /**
     * Compare two Landmass objects for equality.
     * @param o object to compare
     * @return equality
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only the base sector and level. The id and all contained lists are
        // ignored, so two landmasses with different ids can be equal.
        if(o instanceof Landmass) {
            Landmass landmass = (Landmass)o;
            if(landmass.getSector().equals(sector) && landmass.getLevel() == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add a military army to the landmass.
     */
    public void addArmy(Army army) {
        // There is no duplicate check, so adding the same army twice records its id twice.
        armies.add(army.getId());
        // Only armies that ArmyMethods.isScout accepts also go into scoutArmies. Every army goes
        // into armies.
        if(ArmyMethods.isScout(army)) {
            scoutArmies.add(army.getId());
        }
        // The level's list is created on first use so the get() below never returns null. The
        // army's own level is used, which may differ from this landmass's level.
        if(!sectors.containsKey(army.getLevel())) {
            sectors.put(army.getLevel(), new ArrayList<Sector>());
        }
        sectors.get(army.getLevel()).add(army.getSector());
    }

    /**
     * Add a settlement to the landmass.
     */
    public void addSettlement(Settlement settlement) {
        settlements.add(settlement.getUniqueId());
        // The level's list is created on first use, keyed by the settlement's level.
        if(!sectors.containsKey(settlement.getLevel())) {
            sectors.put(settlement.getLevel(), new ArrayList<Sector>());
        }
        sectors.get(settlement.getLevel()).add(settlement.getSector());
    }

    /**
     * Update the landmass by resetting all containers (but sector and
     * level).
     */
    public void update() {
        // Everything except id, sector, level and wantedScouts is emptied. wantedScouts keeps its
        // old value until wantedScouts(int) runs again.
        armies.clear();
        scoutArmies.clear();
        settlements.clear();
        sectors.clear();

        borderUnknown.clear();
        patrolSectors.clear();
        // The field can be null after setEnemySettlements(null), so it is recreated rather than
        // cleared.
        if(enemySettlements != null) {
            enemySettlements.clear();
        } else {
            enemySettlements = new ArrayList<Sector>();
        }

        portals.clear();

        // The base sector is re-seeded so it is always listed on its own level after an update,
        // ahead of any armies or settlements added later.
        sectors.put(level, new ArrayList<Sector>());
        sectors.get(level).add(sector);
    }

    /**
     * Calculate how many scouts are wanted to cover the unknown border
     * and patrol sectors.
     * @param perScout sectors per scout
     */
    public void wantedScouts(int perScout) {
        // This is ceiling division over border and patrol sectors. For example, 7 sectors with
        // perScout 3 gives 2, the remainder 1 raises it to 3, and 0 sectors gives 0. A perScout of
        // 0 throws ArithmeticException.
        wantedScouts = (borderUnknown.size()+patrolSectors.size())/perScout;
        if((borderUnknown.size()+patrolSectors.size())%perScout > 0) {
            wantedScouts++;
        }
    }

    public List<Integer> getArmies() {
        return armies;
    }

    public List<Sector> getBorderUnknown() {
        return borderUnknown;
    }

    public List<Sector> getEnemySettlements() {
        return enemySettlements;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns null for a level with no recorded sectors.
     */
    public List<Sector> getLevelSectors(int level) {
        return sectors.get(level);
    }

    public List<Sector> getPatrolSectors() {
        return patrolSectors;
    }

    public List<Portal> getPortals() {
        return portals;
    }

    public List<Integer> getScoutArmies() {
        return scoutArmies;
    }

    public Sector getSector() {
        return sector;
    }

    public Map<Integer, List<Sector>> getSectors() {
        return sectors;
    }

    public List<Integer> getSettlements() {
        return settlements;
    }

    public int getWantedScouts() {
        return wantedScouts;
    }

    public void setArmies(List<Integer> armies) {
        this.armies = armies;
    }

    public void setBorderUnknown(List<Sector> borderUnknown) {
        this.borderUnknown = borderUnknown;
    }

    public void setEnemySettlements(List<Sector> enemySettlements) {
        this.enemySettlements = enemySettlements;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPatrolSectors(List<Sector> patrolSectors) {
        this.patrolSectors = patrolSectors;
    }

    public void setPortals(List<Portal> portals) {
        this.portals = portals;
    }

    public void setScoutArmies(List<Integer> scoutArmies) {
        this.scoutArmies = scoutArmies;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setSectors(Map<Integer, List<Sector>> sectors) {
        this.sectors = sectors;
    }

    public void setSettlements(List<Integer> settlements) {
        this.settlements = settlements;
    }

    public void setWantedScouts(int wantedScouts) {
        this.wantedScouts = wantedScouts;
    }
}
