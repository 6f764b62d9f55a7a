/*
 * Map key that groups orders by empire, a kind string and an object id, as built by
 * OrderMethods.getOrderKey.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderKey implements Serializable
{
	private static final long serialVersionUID=-7378716868518569525L;
	private int empireId;
	private String type;
	private int id;
	
	public OrderKey(int empireId,String type,int id)
	{
		this.empireId=empireId;
		this.type=type;
		this.id=id;
	}

	@Override
	public boolean equals(Object o)
	{
		OrderKey k=(OrderKey)o;
		return empireId==k.getEmpireId() && type.equals(k.getType()) && id==k.getId();
	}

	public int getEmpireId()
	{
		return empireId;
	}

	public int getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Sums the two ints and leaves type out. Equal keys still hash alike, but (1,"Army",5) and
	 * (2,"Fleet",4) both hash to 6 and are told apart by equals.
	 */
	@Override
	public int hashCode()
	{
		return empireId+id;
	}

	@Override
	public String toString()
	{
		return String.format("[OrderKey]empireId=%d;type=%s;id=%d",empireId,type,id);
	}
}
