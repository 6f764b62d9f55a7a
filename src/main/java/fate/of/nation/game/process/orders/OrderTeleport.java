/*
 * Order to teleport something of the empire, named by a type string and an id, to a Sector at a
 * given level.
 */
package fate.of.nation.game.process.orders;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class OrderTeleport extends Order implements Serializable 
{
	private static final long serialVersionUID=-7596520943748728086L;
	private String type;
	private int id;
	/**
	 * Held by reference and printed through its own toString.
	 */
	private Sector sector;
	private int level;
	
	public OrderTeleport(int empireId,String type,int id,Sector sector,int level) 
	{
		super(empireId);
		this.type=type;
		this.id=id;
		this.sector=sector;
		this.level=level;
	}

	public int getId()
	{
		return id;
	}

	public int getLevel()
	{
		return level;
	}

	public Sector getSector()
	{
		return sector;
	}

	public String getType()
	{
		return type;
	}

	public void setId(int id)
	{
		this.id=id;
	}

	public void setLevel(int level)
	{
		this.level=level;
	}

	public void setSector(Sector sector)
	{
		this.sector=sector;
	}

	public void setType(String type)
	{
		this.type=type;
	}

	/**
	 * Equality uses empire, type string and id, not sector or level, so an order with a new
	 * destination for the same type and id matches the old order. The type is compared with
	 * String.equals.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof OrderTeleport) 
		{
			OrderTeleport o1=(OrderTeleport)o;

			if (getEmpireId()==o1.getEmpireId() && type.equals(o1.getType()) && id==o1.getId())
				return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return "[OrderTeleport]empireId="+getEmpireId()+";type="+type+";id="+id+";sector="+sector+";level="+level;
	}
}
