/*
 * Holds one fixed governor profile: three strings and nine numeric values, all final, so a
 * Governor cannot change after construction and can be serialized with the settlement AI that
 * refers to it.
 */
package fate.of.nation.game.ai.settlement;

import java.io.Serializable;

public class Governor implements Serializable
{
	private static final long serialVersionUID = 5689120605929864503L;
	
	public final String race;
	public final String name;
	public final String preferredTechnology;

	/**
	 * The seven type fields are doubles even though the constructor takes ints, so later
	 * arithmetic on them is floating point without a cast.
	 */
	public final double type10;
	public final double type20;
	public final double type30;
	public final double type50;
	public final double type80;
	public final double typeTotalCivilian;
	public final double typeTotal;

	public final double extraDouble1;
	public final double extraDouble2;

	/**
	 * Each int argument is widened to double on assignment. The two extra doubles are stored
	 * unchanged.
	 */
	public Governor(final String race, final String name, final String preferredTechnology,
			final int type10, final int type20, final int type30, final int type50, final int type80,
			final int typeTotalCivilian, final int typeTotal, final double extraDouble1, final double extraDouble2)
	{
		this.race = race;
		this.name = name;
		this.preferredTechnology = preferredTechnology;

		this.type10 = type10;
		this.type20 = type20;
		this.type30 = type30;
		this.type50 = type50;
		this.type80 = type80;
		this.typeTotalCivilian = typeTotalCivilian;
		this.typeTotal = typeTotal;

		this.extraDouble1 = extraDouble1;
		this.extraDouble2 = extraDouble2;
	}
}
