/*
 * Order loading one army onto one fleet, described by the empire, fleet and army ids.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderEmbarkArmy extends Order implements Serializable 
{
	private static final long serialVersionUID=8713114335139636753L;
	private int fleetId;
	private int armyId;
	
	public OrderEmbarkArmy(int empireId,int fleetId,int armyId) 
	{
		super(empireId);
		this.fleetId=fleetId;
		this.armyId=armyId;
	}

	public int getFleetId()
	{
		return fleetId;
	}

	public int getArmyId()
	{
		return armyId;
	}

	public void setFleetId(int fleetId)
	{
		this.fleetId=fleetId;
	}

	public void setArmyId(int armyId)
	{
		this.armyId=armyId;
	}

	/**
	 * Equal only when all three ids match and the other object is an OrderEmbarkArmy, so embark
	 * and disembark orders for the same pair never match each other in list removal.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderEmbarkArmy) 
		{
			OrderEmbarkArmy o1=(OrderEmbarkArmy)o;

			if (getEmpireId()==o1.getEmpireId() && fleetId==o1.getFleetId() && armyId==o1.getArmyId())
				return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return "[OrderEmbarkArmy]empireId="+getEmpireId()+";fleetId="+fleetId+";armyId="+armyId;
	}
}
