/*
 * Order asking one army of an empire to build a watchtower, identified only by the empire id and
 * the army id.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderBuildWatchtower extends Order implements Serializable 
{
	private static final long serialVersionUID=4624026268638942993L;
	private int armyId;
	
	public OrderBuildWatchtower(int empireId,int armyId) 
	{
		super(empireId);
		this.armyId=armyId;
	}

	public int getArmyId()
	{
		return armyId;
	}

	public void setArmyId(int armyId)
	{
		this.armyId=armyId;
	}

	/**
	 * Two watchtower orders are equal when empire and army match, so List.remove and removeAll in
	 * OrderMethods treat a newly built one as the stored one; any other class, including null,
	 * compares unequal.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderBuildWatchtower) 
		{
			OrderBuildWatchtower o1=(OrderBuildWatchtower)o;
						
			if (getEmpireId()==o1.getEmpireId() && armyId==o1.getArmyId())
				return true;
		}
		
		return false;
	}

	@Override
	public String toString()
	{
		return "[OrderBuildWatchtower]empireId="+getEmpireId()+";armyId="+armyId;
	}
}
