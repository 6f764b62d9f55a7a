/*
 * Order telling one army of an empire to pillage terrain, identified by the empire id and the army
 * id.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderPillageTerrain extends Order implements Serializable
{
	private static final long serialVersionUID=1260103562360431912L;
	private int armyId;
	
	public OrderPillageTerrain(int empireId,int armyId)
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
	 * Equal when both empire and army match, which lets OrderMethods.removeOrder find the stored
	 * pillage order from a freshly built one.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof OrderPillageTerrain)
		{
			OrderPillageTerrain order=(OrderPillageTerrain)o;
			
			if (getEmpireId()==order.getEmpireId() && armyId==order.getArmyId())
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		return "[OrderPillageTerrain]empireId="+getEmpireId()+";armyId="+armyId;
	}
}
