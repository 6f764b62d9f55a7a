/*
 * Wraps a Blockade for one settlement together with an efficiency value, on top of the base Report
 * fields. The Blockade is kept by reference, so ships or empires added to it after construction
 * show up in this report.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportBlockade extends Report implements Serializable
{
    private static final long serialVersionUID = 1631612108635446538L;

    private int settlementId;
    private Blockade blockade;
    /**
     * Stored as passed; this class does not compute or bound it.
     */
    private double blockadeEfficiency;

    public ReportBlockade(String type, int settlementId, Blockade blockade, double blockadeEfficiency, Sector sector, int level) {
        super(type, sector, level);
        this.settlementId = settlementId;
        this.blockade = blockade;
        this.blockadeEfficiency = blockadeEfficiency;
    }

    public Blockade getBlockade()       { return blockade; }
    public int getSettlementId()        { return settlementId; }
    /**
     * Delegates to the Blockade on each call, so it needs a non-null blockade; toString relies on
     * the same.
     */
    public int getShips()               { return blockade.getShips(); }
    public double getBlockadeEfficiency() { return blockadeEfficiency; }

    @Override
    public String toString()  {
        return "[ReportBlockade]" + "type=" + super.getType() + ";" + "settlementId=" + settlementId + ";" +
               "ships=" + blockade.getShips() + ";" + "blockadeEfficiency=" + blockadeEfficiency + ";" + "sector=" + super.getSector() + ";" + "level=" + super.getLevel();
    }
}
