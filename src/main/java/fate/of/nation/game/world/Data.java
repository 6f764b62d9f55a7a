/*
 * Holds the game's reference tables: lookup maps of building, company, governor, personality,
 * leader, race, religion, squadron, technology and terrain definitions, plus lists of names
 * grouped by a string key for empires, leaders, heroes and settlements. The ten definition maps
 * come from the constructor and are stored as given. The four name maps start as new empty
 * HashMaps, to be filled later through their getters or swapped out through setters. Building and
 * terrain definitions are keyed by Integer, and every other definition map is keyed by String.
 * Getters return the stored maps themselves, so any change made through them is visible to every
 * other holder of this object.
 */
package fate.of.nation.game.world;

import fate.of.nation.game.ai.Behavior;
import fate.of.nation.game.ai.settlement.Governor;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.empire.ReligionData;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data implements Serializable
{
  private static final long serialVersionUID = -3318183777680094501L;

  private Map<Integer, BuildingData> buildingData;
  private Map<String, CompanyData> companyData;
  private Map<String, Governor> governors;
  private Map<String, Behavior> personalities;
  private Map<String, LeaderData> leaderData;
  private Map<String, RaceData> raceData;
  private Map<String, ReligionData> religionData;
  private Map<String, SquadronData> squadronData;
  private Map<String, TechnologyData> technologyData;
  private Map<Integer, TerrainData> terrainData;
  
  /**
   * Each key maps to a list of names. What a key means is decided by the code that fills these
   * maps.
   */
  private Map<String, List<String>> empireNames;
  private Map<String, List<String>> leaderNames;
  private Map<String, List<String>> heroNames;
  private Map<String, List<String>> settlementNames;
  
  /**
   * The parameter order differs from the field order: leaderData comes before personalities.
   * Callers must pass the arguments in the parameter order, not the field order.
   */
  public Data(Map<Integer, BuildingData> buildingData, Map<String, CompanyData> companyData, Map<String, Governor> governors, Map<String, LeaderData> leaderData, Map<String, Behavior> personalities, Map<String, RaceData> raceData, Map<String, ReligionData> religionData, Map<String, SquadronData> squadronData, Map<String, TechnologyData> technologyData, Map<Integer, TerrainData> terrainData)
  {
    this.buildingData = buildingData;
    this.companyData = companyData;
    this.governors = governors;
    this.personalities = personalities;
    this.leaderData = leaderData;
    this.raceData = raceData;
    this.religionData = religionData;
    this.squadronData = squadronData;
    this.technologyData = technologyData;
    this.terrainData = terrainData;
    
    // These maps start empty, so looking up any key before they are filled returns null under
    // HashMap.get.
    this.empireNames = new HashMap<String, List<String>>();
    this.leaderNames = new HashMap<String, List<String>>();
    this.heroNames = new HashMap<String, List<String>>();
    this.settlementNames = new HashMap<String, List<String>>();
  }

  public Map<Integer, BuildingData> getBuildingData()
  {
    return this.buildingData;
  }

  public Map<String, CompanyData> getCompanyData()
  {
    return this.companyData;
  }

  public Map<String, List<String>> getEmpireNames()
  {
    return empireNames;
  }

  public Map<String, Governor> getGovernors()
  {
    return governors;
  }

  public Map<String, List<String>> getHeroNames()
  {
    return heroNames;
  }

  public Map<String, LeaderData> getLeaderData()
  {
    return this.leaderData;
  }

  public Map<String, List<String>> getLeaderNames()
  {
    return leaderNames;
  }

  public Map<String, Behavior> getPersonalities()
  {
    return this.personalities;
  }

  public Map<String, RaceData> getRaceData()
  {
    return this.raceData;
  }

  public Map<String, ReligionData> getReligionData()
  {
    return this.religionData;
  }

  public Map<String, List<String>> getSettlementNames()
  {
    return this.settlementNames;
  }

  public Map<String, SquadronData> getSquadronData()
  {
    return this.squadronData;
  }

  public Map<String, TechnologyData> getTechnologyData()
  {
    return this.technologyData;
  }

  public Map<Integer, TerrainData> getTerrainData()
  {
    return terrainData;
  }

  public void setBuildingData(Map<Integer, BuildingData> buildingData)
  {
    this.buildingData = buildingData;
  }

  public void setCompanyData(Map<String, CompanyData> companyData)
  {
    this.companyData = companyData;
  }

  /**
   * Replaces the whole map, including any entries already added through getEmpireNames.
   */
  public void setEmpireNames(Map<String, List<String>> empireNames)
  {
    this.empireNames = empireNames;
  }

  public void setGovernors(Map<String, Governor> governors)
  {
    this.governors = governors;
  }

  public void setHeroNames(Map<String, List<String>> heroNames)
  {
    this.heroNames = heroNames;
  }

  public void setLeaderData(Map<String, LeaderData> leaderData)
  {
    this.leaderData = leaderData;
  }

  public void setLeaderNames(Map<String, List<String>> leaderNames)
  {
    this.leaderNames = leaderNames;
  }

  public void setPersonalities(Map<String, Behavior> personalities)
  {
    this.personalities = personalities;
  }

  public void setRaceData(Map<String, RaceData> raceData)
  {
    this.raceData = raceData;
  }

  public void setReligionData(Map<String, ReligionData> religionData)
  {
    this.religionData = religionData;
  }

  public void setSettlementNames(Map<String, List<String>> settlementNames)
  {
    this.settlementNames = settlementNames;
  }

  public void setSquadronData(Map<String, SquadronData> squadronData)
  {
    this.squadronData = squadronData;
  }

  public void setTechnologyData(Map<String, TechnologyData> technologyData)
  {
    this.technologyData = technologyData;
  }

  public void setTerrainData(Map<Integer, TerrainData> terrainData)
  {
    this.terrainData = terrainData;
  }
}
