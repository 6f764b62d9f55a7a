/*
 * Carries the AI's per-settlement state: its governor, its garrison army, coastal and
 * military-capacity flags, and the turn it was created. Each update runs a fixed sequence of
 * SettlementAIMethods calls on this object. That sequence goes loyalty, then governor (when
 * allowed), populations, max population, garrison, blockade, and building construction last.
 * Identity comes only from the wrapped settlement's unique id.
 */
package fate.of.nation.game.ai.settlement;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.Settlement;

import java.io.Serializable;
import java.util.Objects;

public class SettlementAI implements Serializable
{
	private static final long serialVersionUID = -8374102493352197131L;
	
	/**
	 * Cleared at the start of every update, so a value left from an earlier turn never carries
	 * into the current pass; outside code can read or set it through the accessors.
	 */
	private boolean issuedBuildingTask;
	
	private Governor governor;
	private boolean militaryCapacity;
	private boolean coastal;
	private Settlement settlement;
	private Army garrison;
	private int createdTurn;

	public SettlementAI(final Governor governor, final boolean militaryCapacity, final boolean coastal,
			final Settlement settlement, final Army garrison, final int createdTurn)
	{
		this.governor = governor;
		this.militaryCapacity = militaryCapacity;
		this.coastal = coastal;
		this.settlement = settlement;
		this.garrison = garrison;
		this.createdTurn = createdTurn;
	}

	public void update(final World world, final AI ai, final Data data)
	{
		issuedBuildingTask = false;

		SettlementAIMethods.considerLoyaltySituation(world, ai, this, data);

		// Short-circuit order: the settlement type is read only if the empire has technology
		// "SO01". A type of 1 skips the governor step even when the technology is present; types 2
		// and up run it.
		if (EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && (getSettlement().getTypeInt() >= 2))
		{
			SettlementAIMethods.considerGovernor(world, data, ai, this);
		}

		// These steps always run, in this order, after the loyalty step and any governor step,
		// with building construction last.
		SettlementAIMethods.considerPopulations(world, data, ai, this);
		SettlementAIMethods.considerMaxPopSituation(world, ai, this, data);
		SettlementAIMethods.considerGarrison(world, ai, this);
		SettlementAIMethods.considerBlockade(world, ai, this);
		SettlementAIMethods.considerBuildingConstruction(world, ai, this, data);
	}

	@Override
	public boolean equals(final Object obj)
	{
		// Two instances are equal when their settlements have the same unique id, whatever their
		// governor, garrison or flags. The settlement must be non-null on both sides.
		return (obj instanceof SettlementAI) &&
				(settlement.getUniqueId() == ((SettlementAI)obj).getSettlement().getUniqueId());
	}

	@Override
	public int hashCode()
	{
		// Hashes the same unique id that equals compares, so equal instances give equal hash codes
		// in hash-based collections.
		return Objects.hashCode(settlement.getUniqueId());
	}

	public int getCreatedTurn()
	{
		return createdTurn;
	}

	public Governor getGovernor()
	{
		return governor;
	}

	public boolean isMilitaryCapacity()
	{
		return militaryCapacity;
	}

	public boolean isCoastal()
	{
		return coastal;
	}

	public Settlement getSettlement()
	{
		return settlement;
	}

	public Army getGarrison()
	{
		return garrison;
	}

	public boolean getIssuedBuildingTask()
	{
		return issuedBuildingTask;
	}

	public void setCreatedTurn(final int createdTurn)
	{
		this.createdTurn = createdTurn;
	}

	public void setGovernor(final Governor governor)
	{
		this.governor = governor;
	}

	public void setMilitaryCapacity(final boolean militaryCapacity)
	{
		this.militaryCapacity = militaryCapacity;
	}

	public void setCoastal(final boolean coastal)
	{
		this.coastal = coastal;
	}

	public void setSettlement(final Settlement settlement)
	{
		this.settlement = settlement;
	}

	public void setGarrison(final Army garrison)
	{
		this.garrison = garrison;
	}

	public void setIssuedBuildingTask(final boolean issuedBuildingTask)
	{
		this.issuedBuildingTask = issuedBuildingTask;
	}
}
