/*
 * Records the capture or raid of a settlement. It keeps the base Report fields, the old and new
 * owner as both id and name, a MemorySettlement, whether the old owner was eliminated and whether
 * this was a raid. It also holds gold, research and several text sections. The constructor fills
 * only the identifying fields; the rest are set afterwards through setters, so reading them
 * earlier gives 0 or null.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemorySettlement;

import java.io.Serializable;

public class ReportConquest extends Report implements Serializable
{
    private static final long serialVersionUID = 4253479895073801261L;
    private MemorySettlement settlement;
    /**
     * Both flags are only what was passed in; the class does not tie eliminated to raid or to the
     * owner ids.
     */
    private boolean eliminated, raid;
    /**
     * plunderedGold and bonusResearch start at 0 until their setters run, and uniqueId is the only
     * one of these numbers that toString prints.
     */
    private int oldOwnerId, newOwnerId, plunderedGold, uniqueId, bonusResearch;
    
    /**
     * Text sections for leaders, population, sacked buildings, capital and ships. All start null
     * and each is set separately.
     */
    private String oldOwner, newOwner, reportLeaders, reportPopulation, sackedBuildings, reportCapital, reportShips;
        
    /**
     * Owner names are stored alongside the ids and are not checked against them; the settlement is
     * kept by reference.
     */
    public ReportConquest(String type, Sector sector, int level, int uniqueId, int newOwnerId, String newOwner, int oldOwnerId, String oldOwner, MemorySettlement settlement, boolean eliminated, boolean raid)
    {
        super(type, sector, level);

        this.uniqueId = uniqueId;
        this.newOwnerId = newOwnerId;
        this.newOwner = newOwner;
        this.oldOwnerId = oldOwnerId;
        this.oldOwner = oldOwner;
        this.settlement = settlement;
        this.eliminated = eliminated;
        this.raid = raid;
    }

    /**
     * Getters return the stored values directly; the strings and the settlement are the same
     * references that were passed in.
     */
    public int getBonusResearch()                   { return bonusResearch; }
    public boolean getEliminated()                  { return eliminated; }
    public String getNewOwner()                     { return newOwner; }
    public int getNewOwnerId()                      { return newOwnerId; }
    public String getOldOwner()                     { return oldOwner; }
    public int getOldOwnerId()                      { return oldOwnerId; }
    public int getPlunderedGold()                   { return plunderedGold; }
    public boolean getRaid()                        { return raid; }
    public MemorySettlement getSettlement()         { return settlement; }
    public int getUniqueId()                        { return uniqueId; }
    public String getReportLeaders()                { return reportLeaders; }
    public String getReportPopulation()             { return reportPopulation; }
    public String getSackedBuildings()              { return sackedBuildings; }
    public String getReportCapital()                { return reportCapital; }
    public String getReportShips()                  { return reportShips; }

    public void setBonusResearch(int bonusResearch)          { this.bonusResearch = bonusResearch; }
    public void setEliminated(boolean eliminated)            { this.eliminated = eliminated; }
    public void setNewOwner(String newOwner)                 { this.newOwner = newOwner; }
    public void setNewOwnerId(int newOwnerId)                { this.newOwnerId = newOwnerId; }
    public void setOldOwner(String oldOwner)                 { this.oldOwner = oldOwner; }
    public void setOldOwnerId(int oldOwnerId)                { this.oldOwnerId = oldOwnerId; }
    public void setPlunderedGold(int plunderedGold)          { this.plunderedGold = plunderedGold; }
    public void setRaid(boolean raid)                        { this.raid = raid; }
    public void setSettlement(MemorySettlement settlement)   { this.settlement = settlement; }
    public void setUniqueId(int uniqueId)                    { this.uniqueId = uniqueId; }
    public void setReportLeaders(String reportLeaders)       { this.reportLeaders = reportLeaders; }
    public void setReportPopulation(String reportPopulation) { this.reportPopulation = reportPopulation; }
    public void setSackedBuildings(String sackedBuildings)   { this.sackedBuildings = sackedBuildings; }
    public void setReportCapital(String reportCapital)       { this.reportCapital = reportCapital; }
    public void setReportShips(String reportShips)           { this.reportShips = reportShips; }

    @Override
    public String toString()  {
        // Appends uniqueId after a colon rather than an equals sign, unlike the other fields.
        return "[ReportConquest]" + "type=" + super.getType() + ";sector=" + super.getSector() + ";level=" + super.getLevel() + ";uniqueId:" + uniqueId;
    }
}
