/*
 * Runs the poor-ambassador event chain with another empire. eventChainCreated picks a treaty
 * partner by chance, then selectGift, selectEmptyTreasury or selectIgnore move gold and set a
 * progress code and lifespan. process counts that lifespan down. The resultCompleted methods,
 * numbered like the progress codes, add a relation penalty to the other empire, sometimes end the
 * treaty, and mark the chain completed. Every step mutates the one EventChainAmbassador passed in.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticRelation;
import fate.of.nation.game.world.empire.Empire;

import java.util.Map;
import java.util.Random;

public class EventChainAmbassadorMethods {

	/**
	 * Returns the key of the first relation, in map iteration order, that qualifies and then
	 * passes its own 0.008 roll, or -1 if none does. A relation qualifies with treaty type 4 or 3,
	 * no existing poor-ambassador chain for that empire, and at least 40 turns since
	 * DiplomaticMethods.getEvent with code 8 or 7 respectively. For example, at turn 150 with 120
	 * returned, the gap of 30 is under 40, so that relation is skipped.
	 */
	public static int eventChainCreated(World world, Empire empire)
	{
		Random random = new Random();

		for (Map.Entry<Integer, DiplomaticRelation> diplomaticRelationEntry : empire.getDiplomacy().getDiplomaticRelations().entrySet())
		{
			boolean conditionsMet = false;

			if ((diplomaticRelationEntry.getValue().getTreatyType() == 4
					&& !hasPoorAmbassador(empire, diplomaticRelationEntry.getKey())
					&& world.getTurn() - DiplomaticMethods.getEvent(empire, diplomaticRelationEntry.getKey(), 8) >= EventData.firstTurnAmbassador)
			|| (diplomaticRelationEntry.getValue().getTreatyType() == 3
							&& !hasPoorAmbassador(empire, diplomaticRelationEntry.getKey())
							&& world.getTurn() - DiplomaticMethods.getEvent(empire, diplomaticRelationEntry.getKey(), 7) >= EventData.firstTurnAmbassador))
			{
				conditionsMet = true;
			}

			if (conditionsMet) {

				if (random.nextDouble() <= EventData.chancePoorAmbassador) {
					return diplomaticRelationEntry.getKey();
				}
			}
		}

		return -1;
	}

	public static boolean hasPoorAmbassador(Empire empire, int empireId)
	{
		// Returns true on the first EventChainAmbassador of type event_type_poorAmbassador for the
		// given empire id. This keeps eventChainCreated from starting a second chain with the same
		// partner.
		for (Event event : empire.getEvents())
		{
			if (event instanceof EventChainAmbassador) {
				EventChainAmbassador ambassadorEvent = (EventChainAmbassador) event;
				if (ambassadorEvent.getType() == EventData.event_type_poorAmbassador
						&& ambassadorEvent.getEmpireId() == empireId) {
					return true;
				}
			}
		}

		return false;
	}

	public static void process(Empire empire, EventChainAmbassador event)
	{
		event.decreaseLifespan();
		LogWriter.outputEmpireUpdate(empire, String.format("[Active]the poor ambassador event chain: %d, progress: %d, new lifespan: %d",
				event.getId(), event.getProgress(), event.getLifespan()));
	}

	public static void resultCompleted(EventChainAmbassador event)
	{
		event.setProgress(EventData.progressCompleted);
	}

	public static void resultCompleted30(World world, Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		// The penalty goes on the other empire, names this empire's id, has no sector and level
		// -1, and here lasts 10 turns at -10.
		newEmpire.getEvents().add(new EventRelation(EventData.event_type_relation, world.getNewEventId(), world.getTurn(), EventData.relationPoorAmbassador30Lifespan, null, -1, empire.getId(), EventData.relationPoorAmbassador30Effect));

		event.setProgress(EventData.progressCompleted);
	}

	public static void resultCompleted31(World world, Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		newEmpire.getEvents().add(new EventRelation(EventData.event_type_relation, world.getNewEventId(), world.getTurn(), EventData.relationPoorAmbassador31Lifespan, null, -1, empire.getId(), EventData.relationPoorAmbassador31Effect));

		// Besides the penalty, the treaty ends: leaveAlliance is called with newEmpire first,
		// otherwise cancelNAP is called with this empire first.
		if (DiplomaticMethods.isAllied(world, empire, newEmpire.getId()))
		{
			DiplomaticMethods.leaveAlliance(world, newEmpire, empire);
		}
		else {
			DiplomaticMethods.cancelNAP(world, empire, newEmpire);
		}

		event.setProgress(EventData.progressCompleted);
	}

	public static void resultCompleted40(World world, Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		newEmpire.getEvents().add(new EventRelation(EventData.event_type_relation, world.getNewEventId(), world.getTurn(), EventData.relationPoorAmbassador40Lifespan, null, -1, empire.getId(), EventData.relationPoorAmbassador40Effect));

		event.setProgress(EventData.progressCompleted);
	}

	public static void resultCompleted41(World world, Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		newEmpire.getEvents().add(new EventRelation(EventData.event_type_relation, world.getNewEventId(), world.getTurn(), EventData.relationPoorAmbassador41Lifespan, null, -1, empire.getId(), EventData.relationPoorAmbassador41Effect));

		if (DiplomaticMethods.isAllied(world, empire, newEmpire.getId()))
		{
			DiplomaticMethods.leaveAlliance(world, newEmpire, empire);
		}
		else {
			DiplomaticMethods.cancelNAP(world, empire, newEmpire);
		}

		event.setProgress(EventData.progressCompleted);
	}

	public static void selectEmptyTreasury(Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		Random random = new Random();

		// The whole balance moves: with 7000 gold, the empire drops to 0 and newEmpire gains 7000.
		int treasureValue = empire.getGold();
		empire.setGold(empire.getGold() - treasureValue);
		newEmpire.setGold(newEmpire.getGold() + treasureValue);

		// Branch 30 with chance 0.9, otherwise 31. nextInt(3)+1 adds 1 to 3, so either branch
		// lasts 4 to 6 turns.
		if (random.nextDouble() <= EventData.chancePoorAmbassadorEmptyTreasure) {
			event.setProgress(EventData.progressPoorAmbassador30);
			event.setLifespan(EventData.lifespanPoorAmbassador30+random.nextInt(3)+1);
		}
		else {
			event.setProgress(EventData.progressPoorAmbassador31);
			event.setLifespan(EventData.lifespanPoorAmbassador31+random.nextInt(3)+1);
		}
	}

	public static void selectGift(Empire empire, EventChainAmbassador event, Empire newEmpire)
	{
		Random random = new Random();

		// The fixed 100000 moves without a balance check. The lifespan is 2 plus 1 or 2, so 3 or 4
		// turns.
		empire.setGold(empire.getGold() - EventData.costPoorAmbassador);
		newEmpire.setGold(newEmpire.getGold() + EventData.costPoorAmbassador);

		event.setProgress(EventData.progressPoorAmbassador20);
		event.setLifespan(EventData.lifespanPoorAmbassador20+random.nextInt(2)+1);
	}

	public static void selectIgnore(EventChainAmbassador event)
	{
		Random random = new Random();

		// Branch 40 with chance 0.7, otherwise 41, each lasting 3 or 4 turns.
		if (random.nextDouble() <= EventData.chancePoorAmbassadorIgnore) {
			event.setProgress(EventData.progressPoorAmbassador40);
			event.setLifespan(EventData.lifespanPoorAmbassador40+random.nextInt(2)+1);
		}
		else {
			event.setProgress(EventData.progressPoorAmbassador41);
			event.setLifespan(EventData.lifespanPoorAmbassador41+random.nextInt(2)+1);
		}
	}
}
