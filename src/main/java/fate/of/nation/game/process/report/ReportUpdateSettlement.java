/*
 * Carries the details of what happened to one settlement during a turn: building, company,
 * squadron and terrain work, a settlement type change, events and starvation. The constructor
 * fixes the identity (uniqueId and id), the base report's type, sector and level, and a starting
 * hasData flag. Most setters also raise hasData to true, so a report created with hasData false
 * becomes true once any of those fields is filled. The setters for building cost, maximum
 * buildings, number of buildings, population lost from events, squadron ships and uniqueId leave
 * hasData unchanged. Fields that are never set keep the Java defaults of 0, false or null.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportUpdateSettlement extends Report implements Serializable 
{
  private static final long serialVersionUID = 3121026145217500488L;

  /**
   * Kept apart from id. Only uniqueId can be changed after construction, through setUniqueId.
   */
  private int uniqueId;
  
  private int buildingCost;
  private int companyCost;
  private int companyRace;
  private int companyStrength;
  private int eventType;
  private int id;
  private int maxBuildings;
  private int newTerrainLevel;
  private int numberBuildings;
  private int popLostFromEvents;
  private int squadronCost;
  private int squadronShips;
  private int terrainCost;
  private int terrainType;
  
  private String buildingType;
  private String companyType;  
  private int armyId;
  private int fleetId;
  private String newSettlementType;
  private String squadronType;
  
  private Sector terrainSector;
  
  /**
   * Starts from the constructor argument and can only be raised to true afterwards, because no
   * method here sets it back to false.
   */
  private boolean hasData;
  private boolean popStarvation;
  private boolean event;
  private boolean terrainCompleted;
  
  public ReportUpdateSettlement(String type, int uniqueId, int id, Sector sector, int level, boolean hasData)
  {
    super(type, sector, level);
    this.uniqueId = uniqueId;
    this.id = id;
    this.hasData = hasData;
    // False is already the field default, so this line and the default give the same starting
    // value.
    this.event = false;
  }

  public int getArmyId()
  {
    return armyId;
  }

  public int getBuildingCost()
  {
    return buildingCost;
  }

  public String getBuildingType()
  {
    return buildingType;
  }

  public int getCompanyCost()
  {
    return companyCost;
  }

  public int getCompanyStrength()
  {
    return companyStrength;
  }

  public String getCompanyType()
  {
    return companyType;
  }

  public int getCompanyRace()
  {
    return companyRace;
  }

  public boolean getPopStarvation()
  {
    return popStarvation;
  }

  public boolean getEvent()
  {
    return event;
  }

  public int getEventType()
  {
    return eventType;
  }

  public int getFleetId()
  {
    return fleetId;
  }

  public int getPopLostFromEvents()
  {
    return popLostFromEvents;
  }

  public int getId()
  {
    return id;
  }

  /**
   * True if the constructor was passed true, or if any setter that raises the flag has been called
   * since.
   */
  public boolean getHasData()
  {
    return hasData;
  }

  public int getMaxBuildings()
  {
    return maxBuildings;
  }

  public String getNewSettlementType()
  {
    return newSettlementType;
  }

  public int getNewTerrainLevel()
  {
    return newTerrainLevel;
  }

  public int getNumberBuildings()
  {
    return numberBuildings;
  }

  public int getSquadronCost()
  {
    return squadronCost;
  }

  public int getSquadronShips()
  {
    return squadronShips;
  }

  public String getSquadronType()
  {
    return squadronType;
  }

  public boolean getTerrainCompleted()
  {
    return terrainCompleted;
  }

  public int getTerrainCost()
  {
    return terrainCost;
  }

  public Sector getTerrainSector()
  {
    return terrainSector;
  }

  public int getTerrainType()
  {
    return terrainType;
  }

  public int getUniqueId()
  {
    return uniqueId;
  }

  /**
   * Like most setters here, this one also marks the report as carrying data.
   */
  public void setArmyId(int armyId)
  {
    this.armyId = armyId;
    hasData = true;
  }

  /**
   * Leaves hasData unchanged, unlike setBuildingType. A cost set on its own does not make
   * getHasData return true.
   */
  public void setBuildingCost(int buildingCost)
  {
    this.buildingCost = buildingCost;
  }

  public void setBuildingType(String buildingType)
  {
    this.buildingType = buildingType;
    hasData = true;
  }

  public void setCompanyCost(int companyCost)
  {
    this.companyCost = companyCost;
    hasData = true;
  }

  public void setCompanyStrength(int companyStrength)
  {
    this.companyStrength = companyStrength;
    hasData = true;
  }

  public void setCompanyType(String companyType)
  {
    this.companyType = companyType;
    hasData = true;
  }

  public void setCompanyRace(int companyRace)
  {
    this.companyRace = companyRace;
    hasData = true;
  }

  public void setPopStarvation(boolean popStarvation)
  {
    this.popStarvation = popStarvation;
    hasData = true;
  }

  public void setEvent(boolean event)
  {
    this.event = event;
    hasData = true;
  }

  public void setEventType(int eventType)
  {
    this.eventType = eventType;
    hasData = true;
  }

  public void setFleetId(int fleetId)
  {
    this.fleetId = fleetId;
    hasData = true;
  }

  /**
   * Leaves hasData unchanged, as setNumberBuildings does.
   */
  public void setMaxBuildings(int maxBuildings)
  {
    this.maxBuildings = maxBuildings;
  }

  public void setNewSettlementType(String newSettlementType)
  {
    this.newSettlementType = newSettlementType;
    hasData = true;
  }

  public void setNewTerrainLevel(int newTerrainLevel)
  {
    this.newTerrainLevel = newTerrainLevel;
    hasData = true;
  }

  public void setNumberBuildings(int numberBuildings)
  {
    this.numberBuildings = numberBuildings;
  }
  
  /**
   * Leaves hasData unchanged, so a report that only records lost population still reports no data.
   */
  public void setPopLostFromEvents(int popLostFromEvents) 
  {
    this.popLostFromEvents = popLostFromEvents;
  }

  public void setSquadronCost(int squadronCost)
  {
    this.squadronCost = squadronCost;
    hasData = true;
  }

  /**
   * Leaves hasData unchanged, unlike setSquadronType and setSquadronCost.
   */
  public void setSquadronShips(int squadronShips)
  {
    this.squadronShips = squadronShips;
  }

  public void setSquadronType(String squadronType)
  {
    this.squadronType = squadronType;
    hasData = true;
  }

  public void setTerrainCompleted(boolean terrainCompleted)
  {
    this.terrainCompleted = terrainCompleted;
    hasData = true;
  }

  public void setTerrainCost(int terrainCost)
  {
    this.terrainCost = terrainCost;
    hasData = true;
  }

  /**
   * Stored separately from the sector passed to the base Report in the constructor.
   */
  public void setTerrainSector(Sector terrainSector)
  {
    this.terrainSector = terrainSector;
    hasData = true;
  }

  public void setTerrainType(int terrainType)
  {
    this.terrainType = terrainType;
    hasData = true;
  }
  
  public void setUniqueId(int uniqueId)
  {
    this.uniqueId = uniqueId;
  }

  /**
   * Shows only the type and the two ids. None of the detail fields appear in the output.
   */
  @Override
  public String toString()
  {
    return "[ReportUpdateSettlement]type=" + getType() + ";uniqueId=" + this.uniqueId + ";id=" + this.id;
  }
}
