/*
 * Holds the state of a running game: empires and their AI controllers, the player's empire, maps
 * keyed by Integer, settlement names, the scenario and victory conditions, turn and weather, and
 * counters that hand out new ids. The constructor sets turn 1, weather 0, active true, total war
 * false and every id counter to 1. It also creates empty dragons and ghouls sector lists under
 * keys 0 and 1. The empires, AI list, maps, player empire and settlement names stay null until
 * their setters are called. Each getNew...Id call returns the current counter and then increments
 * it, so these getters change state and successive calls return 1, 2, 3 and so on.
 */
package fate.of.nation.game.world;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World implements Serializable
{
  private static final long serialVersionUID = 7599872055615270167L;

  private List<AI> aiEmpires;
  private List<Empire> empires;
  
  private Map<Integer, Map<Sector, Location>> maps;
  
  private Empire playerEmpire;
  
  private Map<String, List<String>> settlementNames;
  
  private int worldRaces;
  
  private int scenario;
  private List<Integer> victoryConditions;
  
  private boolean active;
  private boolean totalWar;
  
  private int turn;
  private int weather;
  private int newAllianceId;
  private int newCompanyId;
  private int newEventId;
  private int newSettlementId;
  private int newPortalId;
  
  private Map<Integer, List<Sector>> dragonsMaps;
  private Map<Integer, List<Sector>> ghoulsMaps;

  public World(int worldRaces, int scenario, List<Integer> victoryConditions)
  {
    this.worldRaces = worldRaces;
    this.scenario = scenario;
    this.victoryConditions = victoryConditions;
    
    this.active = true;
    this.totalWar = false;
    this.turn = 1;
    this.weather = 0;
    this.newAllianceId = 1;
    this.newCompanyId = 1;
    this.newEventId = 1;
    this.newSettlementId = 1;
    this.newPortalId = 1;
    
    this.dragonsMaps = new HashMap<Integer, List<Sector>>();
    // Keys 0 and 1 exist from the start, so get(0) and get(1) return a list rather than null,
    // unless the whole map is later replaced.
    this.dragonsMaps.put(0, new ArrayList<Sector>());
    this.dragonsMaps.put(1, new ArrayList<Sector>());
    
    this.ghoulsMaps = new HashMap<Integer, List<Sector>>();
    this.ghoulsMaps.put(0, new ArrayList<Sector>());
    this.ghoulsMaps.put(1, new ArrayList<Sector>());
  }

  public List<AI> getAiEmpires()
  {
    return aiEmpires;
  }

  public Map<Integer, List<Sector>> getDragonsMaps()
  {
    return dragonsMaps;
  }

  public List<Empire> getEmpires()
  {
    return empires;
  }

  public Map<Integer, List<Sector>> getGhoulsMaps()
  {
    return ghoulsMaps;
  }

  public Map<Integer, Map<Sector, Location>> getMaps()
  {
    return maps;
  }

  /**
   * Uses post-increment. With the counter at 1, the call returns 1 and leaves 2 stored, so calling
   * it only to read the value uses up an id.
   */
  public int getNewAllianceId()
  {
    return this.newAllianceId++;
  }

  public int getNewCompanyId()
  {
    return this.newCompanyId++;
  }

  public int getNewEventId()
  {
    return this.newEventId++;
  }

  public int getNewPortalId()
  {
    return this.newPortalId++;
  }

  public int getNewSettlementId()
  {
    return this.newSettlementId++;
  }

  public Empire getPlayerEmpire()
  {
    return playerEmpire;
  }

  public int getScenario()
  {
    return this.scenario;
  }

  public Map<String, List<String>> getSettlementNames()
  {
    return settlementNames;
  }

  public int getTurn()
  {
    return turn;
  }

  public List<Integer> getVictoryConditions()
  {
    return this.victoryConditions;
  }

  public int getWeather()
  {
    return weather;
  }

  public int getWorldRaces()
  {
    return worldRaces;
  }
  
  public boolean isActive()
  {
    return active;
  }

  public boolean isTotalWar()
  {
    return totalWar;
  }
  
  /**
   * Adds one to the turn, while setTurn overwrites it with any value.
   */
  public void increaseTurn()
  {
    this.turn++;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }

  public void setAiEmpires(List<AI> aiEmpires)
  {
    this.aiEmpires = aiEmpires;
  }

  /**
   * Replaces the whole map. Keys 0 and 1 are then present only if the new map contains them.
   */
  public void setDragonssMaps(Map<Integer, List<Sector>> dragonssMaps)
  {
    this.dragonsMaps = dragonssMaps;
  }

  public void setEmpires(List<Empire> empires) 
  {
    this.empires = empires;
  }

  public void setGhoulsMaps(Map<Integer, List<Sector>> ghoulsMaps)
  {
    this.ghoulsMaps = ghoulsMaps;
  }

  public void setMaps(Map<Integer, Map<Sector, Location>> maps)
  {
    this.maps = maps;
  }

  /**
   * The value set here is the next one getNewAllianceId returns. Setting it to an id already
   * handed out causes that id to be issued again. The other set...Id methods below work the same
   * way for their counters.
   */
  public void setNewAllianceId(int newAllianceId)
  {
    this.newAllianceId = newAllianceId;
  }
  
  public void setNewCompanyId(int newCompanyId)
  {
    this.newCompanyId = newCompanyId;
  }
  
  public void setNewEventId(int newEventId)
  {
    this.newEventId = newEventId;
  }
  
  public void setNewPortalId(int newPortalId)
  {
    this.newPortalId = newPortalId;
  }
  
  public void setNewSettlementId(int newSettlementId)
  {
    this.newSettlementId = newSettlementId;
  }

  public void setPlayerEmpire(Empire playerEmpire)
  {
    this.playerEmpire = playerEmpire;
  }

  public void setScenario(int scenario)
  {
    this.scenario = scenario;
  }

  public void setSettlementNames(Map<String, List<String>> settlementNames)
  {
    this.settlementNames = settlementNames;
  }

  public void setTotalWar(boolean totalWar)
  {
    this.totalWar = totalWar;
  }

  public void setTurn(int turn)
  {
    this.turn = turn;
  }

  public void setVictoryConditions(List<Integer> victoryConditions)
  {
    this.victoryConditions = victoryConditions;
  }

  public void setWeather(int weather)
  {
    this.weather = weather;
  }

  public void setWorldRaces(int worldRaces)
  {
    this.worldRaces = worldRaces;
  }
}
