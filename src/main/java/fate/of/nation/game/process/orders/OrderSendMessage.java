/*
 * Diplomatic message order from one empire to another, carrying free text, an int type code from
 * the TYPE constants and an int value. Equality uses only sender and recipient. Removing by equals
 * therefore drops the first message to that recipient, whatever its text, type or value.
 */
package fate.of.nation.game.process.orders;

import java.io.Serializable;

public class OrderSendMessage extends Order implements Serializable 
{
	/**
	 * The fifteen TYPE codes cover 0 to 14 with no repeats, and TYPE_NONE is 0.
	 */
	public static final int TYPE_ACCEPT=1;
	public static final int TYPE_BREAK_ALLIANCE=6;
	public static final int TYPE_BREAK_NAP=4;
	public static final int TYPE_BREAK_VASSAL=12;
	public static final int TYPE_DECLARE_FRIENDSHIP=7;
	public static final int TYPE_DECLARE_WAR=13;
	public static final int TYPE_DEMAND_VASSAL=10;
	public static final int TYPE_GIFT=9;
	public static final int TYPE_NONE=0;
	public static final int TYPE_PROPOSE_ALLIANCE=5;
	public static final int TYPE_PROPOSE_NAP=3;
	public static final int TYPE_PROPOSE_PEACE=14;
	public static final int TYPE_REJECT=2;
	public static final int TYPE_REQUEST_VASSAL=11;
	public static final int TYPE_THREAT=8;
	/**
	 * Value used by the text-only constructor.
	 */
	public static final int VALUE_NONE=0;	
	private static final long serialVersionUID=7287690033561680516L;
	private int toEmpireId;
	private String message;
	private int type;
	private int value;

	/**
	 * Text-only message, which delegates with TYPE_NONE and VALUE_NONE, both 0.
	 */
	public OrderSendMessage(int empireId,int toEmpireId,String message)
	{
		this(empireId,toEmpireId,message,TYPE_NONE,VALUE_NONE);
	}

	public OrderSendMessage(int empireId,int toEmpireId,String message,int type,int value)
	{
		super(empireId);
		this.toEmpireId=toEmpireId;
		this.message=message;
		this.type=type;
		this.value=value;
	}

	public String getMessage()
	{
		return message;
	}

	public int getToEmpireId()
	{
		return toEmpireId;
	}

	public int getType()
	{
		return type;
	}

	public int getValue()
	{
		return value;
	}

	public void setMessage(String message)
	{
		this.message=message;
	}

	public void setToEmpireId(int toEmpireId)
	{
		this.toEmpireId=toEmpireId;
	}

	public void setType(int type)
	{
		this.type=type;
	}

	public void setValue(int value)
	{
		this.value=value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof OrderSendMessage)
		{
			OrderSendMessage o1=(OrderSendMessage)o;
			
			// Two messages with different text or type to the same recipient compare equal here.
			if (getEmpireId()==o1.getEmpireId() && toEmpireId==o1.getToEmpireId())
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		// type and value are printed under the labels treaty and demand.
		return "[OrderSendMessage]empireId="+getEmpireId()+";toEmpireId="+toEmpireId+";message="+message+";treaty="+type+";demand="+value;
	}
}
