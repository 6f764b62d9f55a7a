/*
 * Plain mutable holder for one AI player's setup: a name plus race, religion and bonus, all given
 * as int codes and all replaceable through setters.
 */
package fate.of.nation.game.app;

public class AIInfo
{
	private String name;
	private int race;
	private int religion;
	private int bonus;

	public AIInfo(final String name, final int race, final int religion, final int bonus)
	{
		this.name = name;
		this.race = race;
		this.religion = religion;
		this.bonus = bonus;
	}

	public int getBonus()
	{
		return bonus;
	}

	public String getName()
	{
		return name;
	}

	public int getRace()
	{
		return race;
	}

	public int getReligion()
	{
		return religion;
	}

	public void setBonus(final int bonus)
	{
		this.bonus = bonus;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setRace(final int race)
	{
		this.race = race;
	}

	public void setReligion(final int religion)
	{
		this.religion = religion;
	}
}
