/*
 * Order taking an army off a fleet, with the fleet, army and a direction value kept as plain ints.
 * The direction is carried along but plays no part in identity.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderDisembarkArmy extends Order implements Serializable 
{
	private static final long serialVersionUID=-8927049185553772112L;
	private int fleetId;
	private int armyId;
	/**
	 * Passed through unchanged; no range is checked here.
	 */
	private int direction;
	
	public OrderDisembarkArmy(int empireId,int fleetId,int armyId,int direction) 
	{
		super(empireId);
		
		this.fleetId=fleetId;
		this.armyId=armyId;
		this.direction=direction;
	}

	public int getFleetId()
	{
		return fleetId;
	}

	public int getArmyId()
	{
		return armyId;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setFleetId(int fleetId)
	{
		this.fleetId=fleetId;
	}

	public void setArmyId(int armyId)
	{
		this.armyId=armyId;
	}

	public void setDirection(int direction)
	{
		this.direction=direction;
	}

	/**
	 * Equality uses empire, fleet and army but not direction, so removing an order with a
	 * different direction still removes the stored one for that army and fleet.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderDisembarkArmy) 
		{
			OrderDisembarkArmy o1=(OrderDisembarkArmy)o;

			if (getEmpireId()==o1.getEmpireId() && fleetId==o1.getFleetId() && armyId==o1.getArmyId())
				return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return "[OrderDisembarkArmy]empireId="+getEmpireId()+";fleetId="+fleetId+";armyId="+armyId+";direction="+direction;
	}
}
