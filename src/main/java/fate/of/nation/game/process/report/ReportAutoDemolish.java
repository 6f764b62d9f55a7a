/*
 * Records an automatic demolition of buildings in a settlement. On top of the base Report fields
 * it keeps the settlement id, the building type, how many buildings went and a reason code. Values
 * are stored as given and can be replaced through the setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportAutoDemolish extends Report implements Serializable
{
    private static final long serialVersionUID = 1303539516905420401L;

    /**
     * Codes for the reason field. The constructor and setReason accept any int and do not check it
     * against these two values.
     */
    public static final int REASON_ECONOMY = 0;
    public static final int REASON_POPULATION = 1;

    private int settlementId;
    private int buildingType;
    /**
     * Count of buildings as passed in; nothing here limits its range.
     */
    private int number;
    private int reason;

    public ReportAutoDemolish(String type, Sector sector, int level, int settlementId, int buildingType, int number, int reason) {
        super(type, sector, level);
        this.settlementId = settlementId;
        this.buildingType = buildingType;
        this.number = number;
        this.reason = reason;
    }

    public int getBuildingType() { return buildingType; }
    public int getSettlementId() { return settlementId; }
    public int getNumber() { return number; }
    public int getReason() { return reason; }

    public void setBuildingType(int type) { buildingType = type; }
    public void setSettlementId(int sid) { settlementId = sid; }
    public void setNumber(int num) { number = num; }
    public void setReason(int reason) { this.reason = reason; }

    @Override
    public String toString()  {
        // Prints only the base fields; settlement, building type, count and reason are left out.
        return "[ReportAutoDemolish]" + "type=" + super.getType() + ";sector=" + super.getSector() + ";level=" + super.getLevel();
    }
}
