/*
 * Collects everything reported for one turn: the turn number and weather, old and current ranking,
 * general process reports, settlement updates, map changes, land and naval combats, an empire
 * update, messages, and snapshots of armies, fleets and settlements. The constructor creates empty
 * lists for process reports, settlement updates, map changes, armies, fleets and settlements.
 * Combats, naval combats, messages and the empire update stay null until their setters are called.
 * This is why the has... methods check for null before checking for an empty list. Getters return
 * the stored lists themselves, so callers add entries to them directly.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemorySettlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TurnReport implements Serializable 
{
  private static final long serialVersionUID = -8107720271998215102L;

  private int turn;
  private int weather;

  /**
   * The old and current ranking pairs are stored exactly as given. Nothing here works out the
   * change between them.
   */
  private int oldRankingPosition;
  private int oldRankingValue;
  private int rankingPosition;
  private int rankingValue;
  
  private List<Report> processReport;
  private List<ReportUpdateSettlement> updateSettlementReport;
  private List<ReportMapChanges> mapChanges;
  private List<FullCombatReport> combats;
  private List<FullNavalCombatReport> navalCombats;
  
  private ReportUpdateEmpire empireUpdate;
  
  private List<Message> messages;
  
  /**
   * These fields have no access modifier, so other classes in this package can read or replace
   * them directly without using the setters.
   */
  List<MemoryArmy> armies;
  List<MemoryFleet> fleets;
  List<MemorySettlement> settlements;
  
  public TurnReport(int turn, int weather)
  {
    this.turn = turn;
    this.weather = weather;
    
    // Because these lists are created here, their getters return a list and not null, unless a
    // setter later passes in null.
    this.processReport = new ArrayList<Report>();
    this.updateSettlementReport = new ArrayList<ReportUpdateSettlement>();
    this.mapChanges = new ArrayList<ReportMapChanges>();
    this.armies = new ArrayList<MemoryArmy>();
    this.fleets = new ArrayList<MemoryFleet>();
    this.settlements = new ArrayList<MemorySettlement>();
    
  }
  
  public List<MemoryArmy> getArmies()
  {
    return armies;
  }

  /**
   * Returns null until setCombats has been called.
   */
  public List<FullCombatReport> getCombats()
  {
    return combats;
  }

  public ReportUpdateEmpire getEmpireUpdate()
  {
    return empireUpdate;
  }

  public List<MemoryFleet> getFleets()
  {
    return fleets;
  }

  public List<ReportMapChanges> getMapChanges()
  {
    return mapChanges;
  }

  public List<Message> getMessages()
  {
    return messages;
  }

  public List<FullNavalCombatReport> getNavalCombats()
  {
    return navalCombats;
  }

  public int getOldRankingPosition()
  {
    return oldRankingPosition;
  }
  
  public int getOldRankingValue()
  {
    return oldRankingValue;
  }
  
  public int getRankingPosition()
  {
    return rankingPosition;
  }

  public int getRankingValue()
  {
    return rankingValue;
  }
  
  public List<Report> getProcessReport()
  {
    return processReport;
  }

  public List<ReportUpdateSettlement> getUpdateSettlementReport()
  {
    return updateSettlementReport;
  }

  public List<MemorySettlement> getSettlements()
  {
    return settlements;
  }

  public int getTurn()
  {
    return turn;
  }

  public int getWeather()
  {
    return weather;
  }

  /**
   * Treats null and empty the same way, as no combats. The null check is needed because the
   * constructor never creates this list.
   */
  public boolean hasCombats()
  {
    return this.combats != null && !this.combats.isEmpty();
  }
  
  public boolean hasMessages()
  {
    return this.messages != null && !this.messages.isEmpty();
  }
  
  public boolean hasNavalCombats()
  {
    return this.navalCombats != null && !this.navalCombats.isEmpty();
  }
  
  /**
   * This list is created in the constructor, but setProcessReport can replace it with null, so the
   * null check still matters.
   */
  public boolean hasProcessReport()
  {
    return this.processReport != null && !this.processReport.isEmpty();
  }
  
  public boolean hasUpdateSettlementReport()
  {
    return this.updateSettlementReport != null && !this.updateSettlementReport.isEmpty();
  }
  
  /**
   * Replaces the whole list reference. Any entries added to the previous list through getArmies
   * are no longer reachable from this report.
   */
  public void setArmies(List<MemoryArmy> armies)
  {
    this.armies = armies;
  }

  public void setCombats(List<FullCombatReport> combats)
  {
    this.combats = combats;
  }

  public void setEmpireUpdate(ReportUpdateEmpire empireUpdate)
  {
    this.empireUpdate = empireUpdate;
  }

  public void setFleets(List<MemoryFleet> fleets)
  {
    this.fleets = fleets;
  }

  public void setMapChanges(List<ReportMapChanges> mapChanges)
  {
    this.mapChanges = mapChanges;
  }

  public void setMessages(List<Message> messages)
  {
    this.messages = messages;
  }

  public void setNavalCombats(List<FullNavalCombatReport> navalCombats)
  {
    this.navalCombats = navalCombats;
  }

  public void setOldRankingPosition(int oldRankingPosition)
  {
    this.oldRankingPosition = oldRankingPosition;
  }

  public void setOldRankingValue(int oldRankingValue)
  {
    this.oldRankingValue = oldRankingValue;
  }

  public void setRankingPosition(int rankingPosition)
  {
    this.rankingPosition = rankingPosition;
  }

  public void setRankingValue(int rankingValue)
  {
    this.rankingValue = rankingValue;
  }

  public void setSettlements(List<MemorySettlement> settlements)
  {
    this.settlements = settlements;
  }

  public void setProcessReport(List<Report> processReport)
  {
    this.processReport = processReport;
  }

  public void setUpdateSettlementReport(List<ReportUpdateSettlement> updateSettlementReport)
  {
    this.updateSettlementReport = updateSettlementReport;
  }
}
