/*
 * Runs the false-prophet event chain for an empire. eventChainCreated may pick a non-outpost
 * settlement, then selectIgnore, selectSupport or selectKill set a branch progress code and a
 * random lifespan. process counts the lifespan down, and the result methods mark the chain
 * completed. resultProphetKilled also calls createEventLoyalty, which gives every non-outpost
 * settlement a loyalty penalty event.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EventChainProphetMethods {

	public static void createEventLoyalty(World world, Empire empire)
	{
		Random random = new Random();

		// Each non-outpost settlement gets its own EventLoyalty of -10 at its sector and level.
		// Its lifespan of 8 + nextInt(4) + 1 gives 9 to 12 turns, rolled separately per
		// settlement.
		for (Settlement settlement : empire.getSettlements())
		{
			if (!SettlementMethods.isOutpost(settlement)) {
				settlement.getEvents().add(new EventLoyalty(EventData.event_type_loyalty, world.getNewEventId(), world.getTurn(), EventData.falseProphetLifespan + random.nextInt(EventData.falseProphetLifespanRandom) + 1, settlement.getSector(), settlement.getLevel(), EventData.loyaltyFalseProphet));
			}
		}
	}

	public static Settlement eventChainCreated(Empire empire)
	{
		Random random = new Random();

		Settlement capitalSettlement = null;
		for (Settlement settlement :  empire.getSettlements())
		{
			// The loop does not stop at the first match, so if several settlements have type 4,
			// the last one in the list becomes the capital.
			if (settlement.getTypeInt() == 4)
			{
				capitalSettlement = settlement;
			}
		}

		List<Settlement> validSettlements = new ArrayList<Settlement>();

		// With a capital, a settlement needs a range of at least 10 from it on the same level or
		// at least 6 on another level, and faith in the empire's religion under 0.7. Without a
		// capital, every non-outpost settlement qualifies.
		if (capitalSettlement != null) {
			for (Settlement settlement : empire.getSettlements()) {
				if (!SettlementMethods.isOutpost(settlement)) {
					if ((settlement.getLevel() == capitalSettlement.getLevel() && MapMethods.calculateRange(settlement.getSector(), capitalSettlement.getSector()) >= EventData.distanceFalseProphetSameLevel)
							|| (settlement.getLevel() != capitalSettlement.getLevel() && MapMethods.calculateRange(settlement.getSector(), capitalSettlement.getSector()) >= EventData.distanceFalseProphetWrongLevel)) {
						if (FaithMethods.getSettlementFaith(settlement, empire.getReligion().type) < EventData.faithFalseProphet) {
							validSettlements.add(settlement);
						}
					}
				}
			}
		}
		else {
			for (Settlement settlement : empire.getSettlements()) {
				if (!SettlementMethods.isOutpost(settlement)) {
					validSettlements.add(settlement);
				}
			}
		}

		if (!validSettlements.isEmpty())
		{
			// A single 0.01 roll decides whether a chain starts, then one valid settlement is
			// picked uniformly. An empty list or a failed roll returns null.
			if (random.nextDouble() <= EventData.chanceFalseProphet) {
				return validSettlements.get(random.nextInt(validSettlements.size()));
			}
		}

		return null;
	}

	public static void process(Empire empire, EventChainProphet event)
	{
		event.decreaseLifespan();
		LogWriter.outputEmpireUpdate(empire, String.format("[Active]the false prophet event chain: %d, progress: %d, new lifespan: %d",
				event.getId(), event.getProgress(), event.getLifespan()));
	}

	public static void resultCompleted(EventChainProphet event)
	{
		event.setProgress(EventData.progressCompleted);
	}

	public static void resultProphetKilled(World world, Empire empire, EventChainProphet event)
	{
		event.setProgress(EventData.progressCompleted);

		createEventLoyalty(world, empire);
	}

	public static void selectIgnore(EventChainProphet event)
	{
		Random random = new Random();

		event.setProgress(EventData.progressFalseProphetIgnore);
		// nextInt(20)+1 adds 1 to 20, so ignore and support last 21 to 40 turns, while kill (4
		// plus 1 to 4) lasts 5 to 8.
		event.setLifespan(EventData.lifespanFalseProphetIgnore+random.nextInt(EventData.lifespanFalseProphetIgnore)+1);
	}

	public static void selectKill(EventChainProphet event)
	{
		Random random = new Random();

		event.setProgress(EventData.progressFalseProphetKill);
		event.setLifespan(EventData.lifespanFalseProphetKill+random.nextInt(EventData.lifespanFalseProphetKill)+1);
	}

	public static void selectSupport(EventChainProphet event)
	{
		Random random = new Random();

		event.setProgress(EventData.progressFalseProphetSupport);
		event.setLifespan(EventData.lifespanFalseProphetSupport+random.nextInt(EventData.lifespanFalseProphetSupport)+1);
	}

}
