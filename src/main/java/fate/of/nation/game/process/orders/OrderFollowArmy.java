/*
 * Order making one of the empire's armies follow an army, which may belong to another empire,
 * named by target empire and target army ids.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderFollowArmy extends Order implements Serializable 
{
	private static final long serialVersionUID=-3544787377825149664L;
	private int armyId;
	/**
	 * The target fields say what to follow and are left out of equality.
	 */
	private int targetEmpireId;
	private int targetArmyId;
	
	public OrderFollowArmy(int empireId,int armyId,int targetEmpireId,int targetArmyId) 
	{
		super(empireId);
		
		this.armyId=armyId;
		this.targetEmpireId=targetEmpireId;
		this.targetArmyId=targetArmyId;
	}

	public int getArmyId()
	{
		return armyId;
	}

	public int getTargetEmpireId()
	{
		return targetEmpireId;
	}

	public int getTargetArmyId()
	{
		return targetArmyId;
	}

	public void setArmyId(int armyId)
	{
		this.armyId=armyId;
	}

	public void setTargetEmpireId(int targetEmpireId)
	{
		this.targetEmpireId=targetEmpireId;
	}

	public void setTargetArmyId(int targetArmyId)
	{
		this.targetArmyId=targetArmyId;
	}

	/**
	 * Only empire and own army are checked, so removing an order for army 3 that now points at
	 * another target still removes the stored one. With removeSameType in addOrder, a new target
	 * replaces the old order anyway.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderFollowArmy) 
		{
			OrderFollowArmy o1=(OrderFollowArmy)o;
			
			if (getEmpireId()==o1.getEmpireId() && armyId==o1.getArmyId())
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		return "[OrderFollowArmy]empireId="+getEmpireId()+";armyId="+armyId+";targetEmpireId="+targetEmpireId+";targetArmyId="+targetArmyId;
	}
}
