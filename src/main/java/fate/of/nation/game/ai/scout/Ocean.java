package fate.of.nation.game.ai.scout;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class stores details about an ocean, identified by its base sector
 * ('sector' field) and level.
 */
public class Ocean implements Serializable {

    /**
     * Changing this value makes Ocean objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = -1009886497560201186L;

    /**
     * Number of wanted patrol fleets.
     */
    private int wantedPatrolFleets;

    /**
     * ID of ocean.
     */
    private int id;

    /**
     * The base sector of the ocean.
     */
    private Sector sector;

    /**
     * The level this ocean is on.
     */
    private int level;

    /**
     * All sectors of the ocean, grouped by level.
     */
    private Map<Integer, List<Sector>> sectors;

    /**
     * IDs of all fleets on this ocean on any level.
     */
    private List<Integer> fleets;

    /**
     * List of all settlements on this ocean as their unique IDs.
     */
    private List<Integer> settlements;

    /**
     * Unknown sectors at the border of the ocean.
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
     * Constructor.
     * @param sector Sector
     */
    public Ocean(int id, Sector sector, int level) {
        // The sectors map starts empty. The base sector is only added by update(), so
        // getLevelSectors(level) returns null until then.
        this.id = id;
        this.sector = sector;
        this.level = level;

        sectors = new HashMap<Integer, List<Sector>>();

        fleets = new ArrayList<Integer>();

        settlements = new ArrayList<Integer>();

        borderUnknown = new ArrayList<Sector>();
        patrolSectors = new ArrayList<Sector>();
        enemySettlements = new ArrayList<Sector>();
    }

    /**
     * Compare two Ocean objects for equality.
     * @param o object to compare
     * @return equality
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only the base sector and level. The id and all contained lists are
        // ignored.
        if(o instanceof Ocean) {
            Ocean ocean = (Ocean)o;
            if(ocean.getSector().equals(sector) && ocean.getLevel() == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add a military fleet to the ocean.
     */
    public void addFleet(Fleet fleet) {
        // Every fleet is recorded, with no scout filter and no duplicate check.
        fleets.add(fleet.getId());
        // The level's list is created on first use so the get() below never returns null.
        if(!sectors.containsKey(fleet.getLevel())) {
            sectors.put(fleet.getLevel(), new ArrayList<Sector>());
        }
        sectors.get(fleet.getLevel()).add(fleet.getSector());
    }

    /**
     * Add a settlement to the ocean.
     */
    public void addSettlement(Settlement settlement) {
        settlements.add(settlement.getUniqueId());
        if(!sectors.containsKey(settlement.getLevel())) {
            sectors.put(settlement.getLevel(), new ArrayList<Sector>());
        }
        sectors.get(settlement.getLevel()).add(settlement.getSector());
    }

    /**
     * Update the ocean by resetting all containers (but sector and
     * level).
     */
    public void update() {
        // Everything except id, sector, level and wantedPatrolFleets is emptied.
        fleets.clear();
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
        // The base sector is re-seeded so it is always listed on its own level after an update.
        sectors.put(level, new ArrayList<Sector>());
        sectors.get(level).add(sector);
    }

    /**
     * Calculate how many patrol fleets are wanted to cover the unknown
     * border and patrol sectors.
     * @param perFleet sectors per fleet
     */
    public void wantedPatrolFleets(int perFleet) {
        // This is ceiling division over border and patrol sectors. For example, 10 sectors with
        // perFleet 4 gives 2, the remainder 2 raises it to 3. A perFleet of 0 throws
        // ArithmeticException.
        wantedPatrolFleets = (borderUnknown.size()+patrolSectors.size())/perFleet;
        if((borderUnknown.size()+patrolSectors.size())%perFleet > 0) {
            wantedPatrolFleets++;
        }
    }

    public List<Sector> getBorderUnknown() {
        return borderUnknown;
    }

    public List<Sector> getEnemySettlements() {
        return enemySettlements;
    }

    public List<Integer> getFleets() {
        return fleets;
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

    public Sector getSector() {
        return sector;
    }

    public Map<Integer, List<Sector>> getSectors() {
        return sectors;
    }

    public List<Integer> getSettlements() {
        return settlements;
    }

    public int getWantedPatrolFleets() {
        return wantedPatrolFleets;
    }

    public void setBorderUnknown(List<Sector> borderUnknown) {
        this.borderUnknown = borderUnknown;
    }

    public void setEnemySettlements(List<Sector> enemySettlements) {
        this.enemySettlements = enemySettlements;
    }

    public void setFleets(List<Integer> fleets) {
        this.fleets = fleets;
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

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setSectors(Map<Integer, List<Sector>> sectors) {
        this.sectors = sectors;
    }

    public void setSettlements(List<Integer> settlements) {
        this.settlements = settlements;
    }

    public void setWantedPatrolFleets(int wantedPatrolFleets) {
        this.wantedPatrolFleets = wantedPatrolFleets;
    }
}
