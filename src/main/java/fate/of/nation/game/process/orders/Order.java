/*
 * Base type of the order classes here, holding only the issuing empire's id. It has no equals of
 * its own, so plain Order objects compare by identity.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class Order implements Serializable
{
	private static final long serialVersionUID=2429176090435265617L;
	private int empireId;

	public Order(int empireId)
	{
		this.empireId=empireId;
	}

	public int getEmpireId()
	{
		return empireId;
	}

	public void setEmpireId(int empireId)
	{
		this.empireId=empireId;
	}

	@Override
	public String toString()
	{
		return "[Order]empireId="+empireId;
	}
}
