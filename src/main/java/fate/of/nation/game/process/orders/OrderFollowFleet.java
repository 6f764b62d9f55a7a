/*
 * Order making one of the empire's fleets follow a fleet, which may belong to another empire,
 * named by target empire and target fleet ids.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderFollowFleet extends Order implements Serializable 
{
	private static final long serialVersionUID=546267637090924154L;
	private int fleetId;
	private int targetEmpireId;
	/**
	 * Neither target field takes part in equality.
	 */
	private int targetFleetId;
	
	public OrderFollowFleet(int empireId,int fleetId,int targetEmpireId,int targetFleetId) 
	{
		super(empireId);
		this.fleetId=fleetId;
		this.targetEmpireId=targetEmpireId;
		this.targetFleetId=targetFleetId;
	}

	public int getFleetId()
	{
		return fleetId;
	}

	public int getTargetEmpireId()
	{
		return targetEmpireId;
	}

	public int getTargetFleetId()
	{
		return targetFleetId;
	}

	public void setFleetId(int fleetId)
	{
		this.fleetId=fleetId;
	}

	public void setTargetEmpireId(int targetEmpireId)
	{
		this.targetEmpireId=targetEmpireId;
	}

	public void setTargetFleetId(int targetFleetId)
	{
		this.targetFleetId=targetFleetId;
	}

	/**
	 * Only empire and own fleet are checked. An order for fleet 2 following empire 5's fleet 9
	 * equals one for fleet 2 following empire 1's fleet 4, so either one removes the other from a
	 * list.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderFollowFleet) 
		{
			OrderFollowFleet o1=(OrderFollowFleet)o;
			
			if (getEmpireId()==o1.getEmpireId() && fleetId==o1.getFleetId())
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		return "[OrderFollowFfleet]empireId="+getEmpireId()+";fleetId="+fleetId+";targetEmpireId="+targetEmpireId+";targetFleetId="+targetFleetId;
	}
}
