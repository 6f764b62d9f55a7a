/*
 * Static helpers that create plague events, look events up in lists by type or id, and spread a
 * plague. A plague can spread from a settlement to nearby settlements, through cave openings to
 * another map level, and to armies inside the settlement, or from an army to the settlement it
 * stands in. Each spread puts a copy of the source plague, with the same id, into the target's
 * event list, so later lookups by id show whether a target already has that plague. Each call
 * makes a fresh Random, and spread messages go through LogWriter to the empire passed in.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EventMethods {

	/**
	 * Builds a new plague for the settlement. Its name is the settlement name plus a random
	 * EventData.plagueName entry, and its lifespan is 9 to 11 turns because nextInt(3) gives 0 to
	 * 2. Mortality and spread come from the first ten entries of their EventData tables, the
	 * plague level starts at 1, and the id is new from the world.
	 */
	public static EventPlague createPlague(World world, Settlement settlement) {
		Random random = new Random();
		
		String eventName = String.format("%s %s", settlement.getName(), EventData.plagueName[random.nextInt(EventData.plagueName.length)]);
		return new EventPlague(EventData.event_type_plague, world.getNewEventId(), world.getTurn(), random.nextInt(3) + 9, settlement.getSector(), settlement.getLevel(), eventName, EventData.plagueMortality[random.nextInt(10)], EventData.plagueSpread[random.nextInt(10)], 1);
	}
	
	/**
	 * The copy keeps the source's type, id, name, mortality and spread. It gets the current turn,
	 * a new lifespan of 9 to 11 turns, the target's sector and level, and plague level 1. Sharing
	 * the id is what lets getEventId find the plague in a target's list.
	 */
	private static EventPlague copyPlague(World world, Sector sector, int level, EventPlague plague) {
		Random random = new Random();
		return new EventPlague(plague.getType(), plague.getId(), world.getTurn(), random.nextInt(3) + 9, sector, level, plague.getName(), plague.getMortality(), plague.getSpread(), 1);
	}
	
	/**
	 * True only when an event of that type still has lifespan above zero; unlike the id lookups
	 * below, a null list is not guarded and would throw.
	 */
	public static boolean hasActiveEventType(int type, List<Event> events) {
		for (Event event : events) {
			if (event.getType() == type) {
				if (event.getLifespan() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Check if an event of a specific id exists and is active
	public static boolean hasActiveEventId(int id, List<Event> events) {
		if (events != null) {
			for (Event event : events) {
				if (event.getId() == id) {
					if (event.getLifespan() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// Check if an event of a specific id exists (active or not)
	public static boolean hasEventId(int id, List<Event> events) {
		if (events != null) {
			for (Event event : events) {
				if (event.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Return a specific event
	private static Event getEventId(int id, List<Event> events) {
		if (events != null) {
			for (Event event : events) {
				if (event.getId() == id) {
					return event;
				}
			}
		}
		return null;
	}
	
	// Returns newest plague
	public static EventPlague getNewestPlague(List<Event> events) {
		EventPlague plague = null;
		if (events != null) {
			for (Event event : events) {
				if (event instanceof EventPlague) {
					EventPlague eventPlague = (EventPlague) event;

					if (plague == null) {
						plague = eventPlague;
					} else {
						if (eventPlague.getTurn() > plague.getTurn()) {
							plague = eventPlague;
						}
					}
				}
			}
		}
		return plague;
	}
	
	/**
	 * Returns the last EventFaith in list order because the loop keeps overwriting the pick, or
	 * null when the settlement has none.
	 */
	public static EventFaith getReligiosAttraction (Settlement settlement) {
		EventFaith event = null;
		if (settlement.hasEvents()) {
			for (Event item : settlement.getEvents()) {
				if (item instanceof EventFaith) {
					event = (EventFaith) item;
				}
			}
		}
		return event;
	}

	/**
	 * Returns the first prophet or ambassador chain whose lifespan is zero or below while its
	 * progress is not 100. A null event list is first replaced by an empty one, so the empire is
	 * changed even when nothing is returned.
	 */
	public static Event showEventChainDialog(Empire empire) {

		if (empire.getEvents() == null) {
			empire.setEvents(new ArrayList<Event>());
		}

		for (Event event : empire.getEvents()) {
			if (event instanceof EventChainProphet) {
				EventChainProphet chain = (EventChainProphet) event;
				if (chain.getProgress() != 100 && chain.lifespan <= 0) {
					return chain;
				}
			}

			if (event instanceof EventChainAmbassador) {
				EventChainAmbassador chain = (EventChainAmbassador) event;
				if (chain.getProgress() != 100 && chain.lifespan <= 0) {
					return chain;
				}
			}

		}
		return null;
	}
	
	// Spread plague from an army to the settlement it stands in
	public static void spreadPlague(World world, Empire empire, Army army, EventPlague plague) {
		// The army's level picks the map and its sector picks the location; an outpost there never
		// catches the plague from an army.
		Location location = world.getMaps().get(army.getLevel()).get(army.getSector());

		if (location != null) {
			if (location.hasSettlement()) {
				if(SettlementMethods.isOutpost(location.getSettlement())){
					return;
				}
				Settlement settlement = location.getSettlement();
				EventPlague thisPlague = (EventPlague) getEventId(plague.getId(), settlement.getEvents());
				
				Random random = new Random();
				
				// A settlement that already holds this plague id is left as it is, with no
				// strengthening from armies; otherwise there is a 15% chance per call that it gets
				// a copy.
				if (thisPlague == null) {
					// Chance of the army spreading the plague to the settlement
					if (random.nextDouble() <= .15) {
						EventPlague newPlague = copyPlague(world, settlement.getSector(), settlement.getLevel(), plague);
						settlement.getEvents().add(newPlague);
						LogWriter.outputEmpireUpdate(empire, String.format("Army: %d - Plague: %d: Spreads to %s (%d). Lifespan set to %d turns", army.getId(), newPlague.getId(), settlement.getName(), settlement.getUniqueId(), newPlague.getLifespan()));
					}
				}
			}
		}
	}
	
	// Spread plagues between settlements
	public static void spreadPlague(World world, Empire empire, Settlement settlement, EventPlague plague) {
		
		Random random = new Random();
		
		Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());

		// Scans a square of side 2*spread+1 centred on the settlement, so spread 2 checks a 5x5
		// block of 25 sectors, including the source sector; sectors missing from the map come back
		// null and are skipped.
		for (int x = settlement.getSector().getX() - plague.getSpread(); x <= settlement.getSector().getX() + plague.getSpread(); x++) {
			for (int y = settlement.getSector().getY() - plague.getSpread(); y <= settlement.getSector().getY() + plague.getSpread(); y++) {
				Location location = map.get(new Sector(x, y));

				if (location != null) {
					if (location.hasSettlement() && !SettlementMethods.isOutpost(location.getSettlement())) {
						// Skip source settlement. Only affects player cities. Npcs don't get infected 
						if (location.getSettlement().getUniqueId() != settlement.getUniqueId()
								&& location.getSettlement().getEmpireId() < 100) {

							Settlement neighbor_settlement = location.getSettlement();
							// An infected neighbour has a 7.5% chance to gain a level, capped at
							// 5; an uninfected one has a 15% chance to get a copy. Because the
							// roll is inside the first condition, an infected neighbour that fails
							// it, or is already at level 5, falls to the else-if, which does
							// nothing since nearbyPlague is not null.
							EventPlague nearbyPlague = (EventPlague) getEventId(plague.getId(), neighbor_settlement.getEvents());
							
							// Chance of plague strengthening
							if (nearbyPlague != null && random.nextDouble() <= .075 && nearbyPlague.getPlagueLevel() < 5) {
								nearbyPlague.setPlagueLevel(nearbyPlague.getPlagueLevel() + 1);
								LogWriter.outputEmpireUpdate(empire, String.format("Plague: %d: Spreads to %s (%d) and increases plague level to %d.", nearbyPlague.getId(), neighbor_settlement.getName(), neighbor_settlement.getUniqueId(), nearbyPlague.getPlagueLevel()));
							// Chance of plague spreading
							} else if (nearbyPlague == null) {
								if (random.nextDouble() <= .15) {
									EventPlague newPlague = copyPlague(world, neighbor_settlement.getSector(), neighbor_settlement.getLevel(), plague);
									neighbor_settlement.getEvents().add(newPlague);
									LogWriter.outputEmpireUpdate(empire, String.format("Plague: %d: Spreads to %s (%d). Lifespan set to %d turns", newPlague.getId(), neighbor_settlement.getName(), neighbor_settlement.getUniqueId(), newPlague.getLifespan()));
								}
							}	
						}
					}
					
					// Plagues can spread through cave openings
					if (location.hasCaveOpening()) {
						// The remaining range is the plague's spread minus the distance from the
						// settlement to the opening, as MapMethods.calculateRange computes it. For
						// example, spread 4 at distance 2 leaves 2, so the exit side is scanned
						// with range 2, while distance 3 leaves 1 and nothing crosses. This check
						// also runs on sectors that hold no settlement.
						int remainingSpread = plague.getSpread() - MapMethods.calculateRange(settlement.getSector(), new Sector(x, y));
						
						// Spread onward only if enough range remains
						if (remainingSpread > 1) {
							spreadPlagueThroughPortal(world, empire, location.getCaveOpening(), plague, remainingSpread);
						}												
					}	
				}
			}
		}

		// Spread to any armies sitting in the settlement that don't have it yet
		if (map.get(settlement.getSector()).hasPresentNations()) {
			// Every army of each nation present in this location that stands on the same sector
			// and level gets a copy, with no roll, unless it already holds this plague id, active
			// or not. The settlement's own sector must exist in the map, or the get above returns
			// null.
			for (Integer empire_id : map.get(settlement.getSector()).getPresentNations()) {
				for (Army army : EmpireMethods.getEmpire(world.getEmpires(), empire_id).getArmies()) {
					if (army.getSector().equals(settlement.getSector()) && army.getLevel() == settlement.getLevel()) {
						
						// Check to see if army already has plague
						boolean armyPlague = hasEventId(plague.getId(), army.getEvents());
						
						// Spread plague. Chance of 1
						if (!armyPlague) {
							EventPlague newPlague = copyPlague(world, army.getSector(), army.getLevel(), plague);
							army.getEvents().add(newPlague);
							LogWriter.outputEmpireUpdate(empire, String.format("Plague: %d: Spreads to army %s (%d). Lifespan set to %d turns", newPlague.getId(), army.getName(), army.getId(), newPlague.getLifespan()));
						}	
					}
				}
			}
		}
	}
	
	// Spread plague to settlements around the exit of a cave opening
	private static void spreadPlagueThroughPortal(World world, Empire empire, Portal portal, EventPlague plague, int range) {
		// Check settlements at the exit level 
		Map<Sector, Location> map = world.getMaps().get(portal.getExitLevel());

		// Scans a square of side 2*range+1 around the portal's exit sector on the exit level.
		// Unlike settlement-to-settlement spread, this does not check the empire id, does not
		// reach armies and does not follow further cave openings.
		for (int x = portal.getExitSector().getX() - range; x <= portal.getExitSector().getX() + range; x++) {
			for (int y = portal.getExitSector().getY() - range; y <= portal.getExitSector().getY() + range; y++) {	
				Location location = map.get(new Sector(x, y));
				if (location != null) {
					if (location.hasSettlement()) {
						if(SettlementMethods.isOutpost(location.getSettlement())){
							continue;
						}

						Settlement settlement = location.getSettlement();
						EventPlague thisPlague = (EventPlague) getEventId(plague.getId(), settlement.getEvents());
						Random random = new Random();
						
						// Uses the same odds as neighbour spread: a 7.5% chance to raise an
						// existing plague below level 5, otherwise a 15% chance for a new copy.
						if (thisPlague != null) {
							// Chance of plague strengthening
							if (random.nextDouble() <= .075 && thisPlague.getPlagueLevel() < 5) {
								thisPlague.setPlagueLevel(thisPlague.getPlagueLevel() + 1);
								
								LogWriter.outputEmpireUpdate(empire, String.format("Plague: %d: Spreads to %s (%d) through a cave opening and increases plague level to %d.", thisPlague.getId(), settlement.getName(), settlement.getUniqueId(), thisPlague.getPlagueLevel()));
							} 
						} else if (thisPlague == null) {
							if (random.nextDouble() <= .15) {
								EventPlague newPlague = copyPlague(world, settlement.getSector(), settlement.getLevel(), plague);
								settlement.getEvents().add(newPlague);
								LogWriter.outputEmpireUpdate(empire, String.format("Plague: %d: Spreads to %s (%d) through a cave opening. Lifespan set to %d turns", newPlague.getId(), settlement.getName(), settlement.getUniqueId(), newPlague.getLifespan()));
							}
						}
					}
				}
			}
		}
	}
	
	public static void updateEventFaith(Empire empire, Settlement settlement, EventFaith event) {		
		
		Random random = new Random();
		
		// Draws indices until one other than 0, 2, 5 or 10 comes up, so the religions table must
		// hold some other index or this loop never ends.
		int religion = - 1;
		//randomly pick 
		while (religion == -1) {
			int temp = random.nextInt(WorldData.religions.length);
			if (temp != 0 && temp != 2 && temp != 5 && temp != 10) {
				religion = temp;
			}
		}
		
		// Give the religious attraction of 1 to 3.
	int attraction = random.nextInt(3) + 1;
		// Give the religious attraction a lifespan between 15 and 25 turns.
	int lifespan = random.nextInt(11) +15;

		// Writes the drawn values onto the event passed in; no new event is created, so the
		// caller's instance is updated.
		event.setReligion(religion);
		event.setAttraction(attraction);
		event.setLifespan(lifespan);
	}
	

}
