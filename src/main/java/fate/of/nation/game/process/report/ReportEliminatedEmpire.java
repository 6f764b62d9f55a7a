/*
 * Notes that an empire was eliminated, keeping its id and the turn on top of the base Report
 * fields; neither can change after construction.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

/**
 * <p>Report class for eliminated empires</p>
 */
public class ReportEliminatedEmpire extends Report implements Serializable
{
    private static final long serialVersionUID = 7448784603545923287L;
    private int empireId, turn;

    public ReportEliminatedEmpire(String type, int empireId, Sector sector, int level, int turn) {
        super(type, sector, level);
        this.empireId = empireId;
        this.turn = turn;
    }

    public int getEmpireId() { return empireId; }
    public int getTurn() { return turn; }

    @Override
    public String toString()
    {
        // Sector and level are not printed, only type, empire id and turn.
        return "[ReportEliminatedEmpire]" + "type=" + super.getType() + "empireId:" + empireId + ";turn=" + turn;
    }
}
