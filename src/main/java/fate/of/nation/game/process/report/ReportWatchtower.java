/*
 * Records that an army took part in something at a settlement, with a unique id, and a flag saying
 * whether the army is disbanded. All values, including the base type, sector and level, are given
 * to the constructor, and no setters exist for them here.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportWatchtower extends Report implements Serializable 
{
  private static final long serialVersionUID = 201336159994051271L;

  private int armyId;
  private int uniqueId;
  private int settlementId;
  
  private boolean disbandArmy;
  
  public ReportWatchtower(String type, int armyId, int uniqueId, int settlementId, boolean disbandArmy, Sector sector, int level)
  {
    super(type, sector, level);
    
    this.armyId = armyId;
    this.uniqueId = uniqueId;
    this.settlementId = settlementId;
    this.disbandArmy = disbandArmy;
  }

  public int getArmyId()
  {
    return armyId;
  }

  public boolean getDisbandArmy()
  {
    return disbandArmy;
  }

  public int getUniqueId()
  {
    return uniqueId;
  }
  
  public int getSettlementId()
  {
    return settlementId;
  }

  /**
   * Lists every field, including the sector and level inherited from the base report.
   */
  @Override
  public String toString()
  {
    return "[ReportWatchtower]type=" + getType() + ";armyId=" + this.armyId + ";uniqueId=" + this.uniqueId + ";settlementId=" + this.settlementId + ";disbandArmy=" + this.disbandArmy + ";sector=" + this.getSector() + ";level=" + this.getLevel();
  }
}
