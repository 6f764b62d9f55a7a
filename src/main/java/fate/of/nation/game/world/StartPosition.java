/*
 * Describes a possible starting place: a start sector, a town sector, a level, and whether it is
 * coastal. Equality looks only at the level and the start sector, so two positions with different
 * town sectors or coastal flags still compare equal.
 */
package fate.of.nation.game.world;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class StartPosition implements Serializable
{
  private static final long serialVersionUID = -599662050860121035L;

  private Sector startSector;
  private Sector townSector;
  private int level;
  private boolean coastal;
  
  public StartPosition(Sector startSector, Sector townSector, int level, boolean coastal)
  {
    this.startSector = startSector;
    this.townSector = townSector;
    this.level = level;
    this.coastal = coastal;
  }

  /**
   * Returns the primitive field boxed as a Boolean, so the result is never null.
   */
  public Boolean getCoastal()
  {
    return this.coastal;
  }

  public int getLevel()
  {
    return level;
  }

  public Sector getStartSector()
  {
    return startSector;
  }

  public Sector getTownSector()
  {
    return townSector;
  }

  public void setCoastal(boolean coastal)
  {
    this.coastal = coastal;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setStartSector(Sector startSector)
  {
    this.startSector = startSector;
  }

  public void setTownSector(Sector townSector)
  {
    this.townSector = townSector;
  }
  
  /**
   * Returns false for null and for any object that is not a StartPosition, because instanceof
   * fails for both. For example, two positions at level 1 with equal start sectors are equal even
   * if one has a different town sector and coastal flag.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o instanceof StartPosition)
    {
     StartPosition startPosition = (StartPosition) o;
        
      if (this.getLevel() == startPosition.getLevel() && this.getStartSector().equals(startPosition.getStartSector())) return true;
    }
    
    return false;
  }
}
