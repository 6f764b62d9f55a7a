/*
 * Tallies the armies an empire lost in one place. It keeps a list of army ids plus separate counts
 * of armies, leaders and soldiers. These are all fixed at construction, since only the base fields
 * have setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Report class for eliminated armies</p>
 */
public class ReportEliminatedArmies extends Report implements Serializable
{
    private static final long serialVersionUID = 7448784603545923287L;
    private int empireId;
    /**
     * These counts are stored as passed; nothing checks armies against armyIds.size().
     */
    private int armies, leaders, soldiers;
    private List<Integer> armyIds;

    public ReportEliminatedArmies(String type, int empireId, Sector sector, int level,
                                  List<Integer> armyIds, int armies, int leaders, int soldiers) {
        super(type, sector, level);
        this.empireId = empireId;
        this.armyIds = armyIds;
        this.armies = armies;
        this.leaders = leaders;
        this.soldiers = soldiers;
    }

    public List<Integer> getArmyIds() { return armyIds; }
    public int getArmies() { return armies; }
    public int getEmpireId() { return empireId; }
    public int getLeaders() { return leaders; }
    public int getSoldiers() { return soldiers; }

    @Override
    public String toString()
    {
        // Prints the size of armyIds rather than its contents, so armyIds must be non-null here.
        return "[ReportEliminatedArmies]" + "type=" + super.getType() + "empireId:" + empireId + ";# armyIds=" +
                armyIds.size() + ";armies=" + armies + ";leaders=" + leaders + ";soldiers=" + soldiers;
    }
}
