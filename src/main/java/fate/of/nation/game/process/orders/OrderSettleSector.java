/*
 * Order telling one army of an empire to settle the sector, identified by the empire id and the
 * army id.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderSettleSector extends Order implements Serializable 
{
	private static final long serialVersionUID=-614205484227482309L;
	private int armyId;
	
	public OrderSettleSector(int empireId,int armyId) 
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
	 * Equality ignores everything but empire and army, so two settle orders for the same army are
	 * interchangeable in list removal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof OrderSettleSector) 
		{
			OrderSettleSector o1=(OrderSettleSector)o;
			
			if (getEmpireId()==o1.getEmpireId() && armyId==o1.getArmyId())
				return true;
		}
		
		return false;
	}

	@Override
	public String toString()
	{
		return "[OrderSettleSector]empireId="+getEmpireId()+";armyId="+armyId;
	}
}
