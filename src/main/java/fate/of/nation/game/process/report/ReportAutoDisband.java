/*
 * Records an automatic disband. It keeps the base Report fields plus a Company, the id and name of
 * an army, and whether that army was eliminated. The constructor stores every argument as given,
 * with the Company kept by reference, and each value can be replaced through its setter.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Company;

import java.io.Serializable;

public class ReportAutoDisband extends Report implements Serializable
{
    private static final long serialVersionUID = -4326273831494465473L;

    private Company c;
    private int armyId;
    private String armyName;
    /**
     * Set only from the constructor or setArmyEliminated; nothing here derives it from the other
     * fields.
     */
    private boolean armyEliminated;
    
    public ReportAutoDisband(String type, Sector sector, int level, Company c, int armyId, String armyName, boolean armyEliminated)
    {
        super(type, sector, level);
        this.c = c;
        this.armyId = armyId;
        this.armyName = armyName;
        this.armyEliminated = armyEliminated;
    }

    public Company getC()               { return c; }
    public int getArmyId()              { return armyId; }
    public String getArmyName()         { return armyName; }
    public boolean isArmyEliminated()   { return armyEliminated; }

    public void setC(Company c)                   { this.c = c; }
    public void setArmyId(int armyId)             { this.armyId = armyId; }
    public void setArmyName(String armyName)      { this.armyName = armyName; }
    public void setArmyEliminated(boolean eliminated)  { this.armyEliminated = eliminated; }

    @Override
    public String toString()  {
        // Leaves out the company and army fields, printing just type, sector and level.
        return "[ReportAutoDisband]" + "type=" + super.getType() + ";sector=" + super.getSector() + ";level=" + super.getLevel();
    }
}
