/*
 * Holds a garrison objective. The Objective base gets the id, the score and the objective's own
 * sector and level. This class keeps a separate target sector, target level and soldier count.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveGarrison extends Objective
{
	private static final long serialVersionUID = 8758194252741933648L;
	private Sector sector;
	private int level;
	private int soldiers;

	public ObjectiveGarrison(int id, int score, Sector sector, int level, Sector targetSector, int targetLevel, int soldiers)
	{
		super(id, score, sector, level);
		
		this.sector = targetSector;
		this.level = targetLevel;
		this.soldiers = soldiers;
	}
	
	/**
	 * Returns the target sector given to the constructor, not the sector passed to the superclass;
	 * getLevel likewise returns the target level.
	 */
	public Sector getSector()
	{
		return sector;
	}

	public int getLevel()
	{
		return level;
	}

	public int getSoldiers()
	{
		return soldiers;
	}

	public void setSector(Sector sector)
	{
		this.sector = sector;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setSoldiers(int soldiers)
	{
		this.soldiers = soldiers;
	}
}
