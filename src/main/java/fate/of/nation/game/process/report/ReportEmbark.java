/*
 * Records an army boarding a fleet. The start sector and level go to the base Report, and the end
 * sector, end level and a success flag are kept here. All of them are fixed after construction
 * apart from the base setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportEmbark extends Report implements Serializable
{
    private static final long serialVersionUID = -5146926337582449313L;
    private Sector endSector;
    private int armyId, fleetId, endLevel;
    private boolean success;
        
    public ReportEmbark(String type, int armyId, int fleetId, Sector startSector, int startLevel, Sector endSector, int endLevel, boolean success)
    {
        super(type, startSector, startLevel);
        this.armyId = armyId;
        this.fleetId = fleetId;
        this.endSector = endSector;
        this.endLevel = endLevel;
        this.success = success;
    }

    public int getArmyId()       { return armyId; }
    public int getEndLevel()     { return endLevel; }
    public Sector getEndSector() { return endSector; }
    public int getFleetId()      { return fleetId; }
    /**
     * Start values come from the base fields, so changing the base sector or level changes them
     * too.
     */
    public int getStartLevel()   { return super.getLevel(); }
    public Sector getStartSector() { return super.getSector(); }
    public boolean getSuccess()  { return success; }

    @Override
    public String toString()  {
        // Uses the start and end getters, so the printed start always matches the base sector and
        // level.
        return "[ReportEmbark]" + "type=" + super.getType() + ";" + "armyId=" + armyId + ";" + "fleetId=" + fleetId + ";" + "startSector=" + getStartSector() + ";startLevel=" + getStartLevel() + ";endSector=" + getEndSector()+ ";endLevel=" + getEndLevel() + ";success=" + success;
    }
}
