/*
 * Records an army landing from a fleet. The start sector and level live in the base Report, while
 * the end sector and level stay here, along with whether a battle happened and whether the landing
 * succeeded. Map changes and sightings are attached later through setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportDisembark extends Report implements Serializable
{
    private static final long serialVersionUID = -5000135155895656932L;
    private Sector endSector;
    private int armyId, fleetId, endLevel;
    private boolean battle, success;

    /**
     * Package-private and null until setChanges or setSightings is called.
     */
    List<ReportMapChanges> changes;
    List<ReportSighting> sightings;
        
    public ReportDisembark(String type, int armyId, int fleetId, Sector startSector, int startLevel, Sector endSector, int endLevel, boolean battle, boolean success)
    {
        super(type, startSector, startLevel);
        this.armyId = armyId;
        this.fleetId = fleetId;
        this.endSector = endSector;
        this.endLevel = endLevel;
        this.battle = battle;
        this.success = success;
    }

    public int getArmyId()                    { return armyId; }
    public boolean getBattle()                { return battle; }
    public List<ReportMapChanges> getChanges()  { return changes; }
    public int getEndLevel()                  { return endLevel; }
    public Sector getEndSector()              { return endSector; }
    public int getFleetId()                   { return fleetId; }
    public List<ReportSighting> getSightings()  { return sightings; }
    /**
     * Start values are the base sector and level, so setSector or setLevel on the base also moves
     * the start.
     */
    public int getStartLevel()                { return super.getLevel(); }
    public Sector getStartSector()            { return super.getSector(); }
    public boolean getSuccess()               { return success; }

    /**
     * Treats null and empty alike: after setChanges with an empty list, hasChanges still returns
     * false.
     */
    public boolean hasChanges()  { return changes != null && !changes.isEmpty(); }
    public boolean hasSightings(){ return sightings != null && !sightings.isEmpty(); }

    public void setChanges(List<ReportMapChanges> changes)     { this.changes = changes; }
    public void setSightings(List<ReportSighting> sightings){ this.sightings = sightings; }

    @Override
    public String toString()  {
        // Prints the start from the base fields and the end from this class.
        return "[ReportDisembark]" + "type=" + super.getType() + ";armyId=" + armyId + ";fleetId=" + fleetId + ";startSector=" + super.getSector() + ";startLevel=" + super.getLevel() + ";endSector=" + endSector + ";endLevel=" + endLevel + ";battle=" + battle + ";success=" + success;
    }
}
