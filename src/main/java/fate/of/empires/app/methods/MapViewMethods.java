/*
 * Builds the player's view of the world map from what their empire remembers, and turns each
 * sector into layered image ids for drawing. prepareMaps replaces MainActivity.AppWorldMemory.maps
 * with fresh copies from cloneMaps. It then places the empire's own units and settlements, then
 * enemy sightings from the turn report, and finally replays the turn's process reports in order.
 * updateMapViewSector then reads those prepared maps, plus the real world map for rivers,
 * improvements and unexplored sectors, and stores one MapViewSector per call. So prepareMaps must
 * run before updateMapViewSector, and both share state only through MainActivity.AppWorldMemory.
 */
package fate.of.empires.app.methods;

import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity;
import fate.of.nation.game.app.MapViewSector;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportCombat;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportMethods;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.memory.MemoryPortal;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stateless holder of static helpers; every method reads or writes the shared
 * MainActivity.AppWorldMemory rather than fields of its own.
 */
public class MapViewMethods {

	/**
	 * Tag used for the warning and debug log lines written by prepareMaps and updateMapViewSector.
	 */
	private static final String TAG = "MapViewMethods";

	/**
	 * Returns one map per level, keyed by the same level keys as the empire's memory maps, holding
	 * new MemoryLocation objects. Terrain, economy levels, road, river, resource, name, region and
	 * graphic version are passed on, and the portal is rebuilt. Values not handed to the
	 * constructor, such as armies and fleets, do not come across; prepareMaps adds units
	 * afterwards. Because the locations are new objects, setting a settlement or adding an army on
	 * the result does not touch the stored memory locations.
	 */
	public static SparseArray<Map<Sector, MemoryLocation>> cloneMaps() {
		SparseArray<Map<Sector, MemoryLocation>> returnMaps = new SparseArray<>();
		for (Integer levelKey : MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().keySet()) {
			Map<Sector, MemoryLocation> tempMap = MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().get(levelKey);

			Map<Sector, MemoryLocation> mapClone = new HashMap<>();
			for (Sector key : tempMap.keySet()) {
				MemoryLocation oldMemoryLocation = tempMap.get(key);
				MemoryPortal tempPortal = oldMemoryLocation.getPortal();
				MemoryPortal portal = null;
				if (tempPortal != null) {
					// A new MemoryPortal is built from id, opening and exit so the copy does not
					// hold the memory's portal object; a location without a portal stays null.
					portal = new MemoryPortal(tempPortal.getId(), tempPortal.getOpening(), tempPortal.getExit());
				}

				MemoryLocation newMemoryLocation = new MemoryLocation(oldMemoryLocation.getTerrainId(), oldMemoryLocation.getGraphicVersion(), oldMemoryLocation.getRegionId(),
						oldMemoryLocation.getName(), oldMemoryLocation.getFarmLevel(), oldMemoryLocation.getProductionLevel(), oldMemoryLocation.getTradeLevel(), oldMemoryLocation.getRoad(),
						oldMemoryLocation.getRiver(), portal, oldMemoryLocation.getResource(), null);
				// The newly-sighted flag is not a constructor argument, so it is copied
				// separately; updateMapViewSector uses it as the sector's sighted state.
				newMemoryLocation.setNewlySighted(oldMemoryLocation.getNewlySighted());
				// The key Sector is cloned as well, so the copied map shares neither its keys nor
				// its values with the memory map.
				mapClone.put(MapMethods.cloneSector(key), newMemoryLocation);
			}
			returnMaps.put(levelKey, mapClone);
		}
		return returnMaps;
	}

	/**
	 * Returns the direction from one sector to an adjacent one, numbered 1 to 8 going round from
	 * the neighbour at y+1: 1 (0,+1), 2 (+1,+1), 3 (+1,0), 4 (+1,-1), 5 (0,-1), 6 (-1,-1), 7
	 * (-1,0), 8 (-1,+1). For example, from (3,3) to (4,2) the x rises by one and y falls by one,
	 * giving 4. The same sector, or any sector further than one step away, gives 0.
	 */
	public static int getDirection(Sector from, Sector to) {
		if ((from.getX() == to.getX()) && (from.getY() + 1 == to.getY())) {
			return 1;
		} else if ((from.getX() + 1 == to.getX()) && (from.getY() + 1 == to.getY())) {
			return 2;
		} else if ((from.getX() + 1 == to.getX()) && (from.getY() == to.getY())) {
			return 3;
		} else if ((from.getX() + 1 == to.getX()) && (from.getY() - 1 == to.getY())) {
			return 4;
		} else if ((from.getX() == to.getX()) && (from.getY() - 1 == to.getY())) {
			return 5;
		} else if ((from.getX() - 1 == to.getX()) && (from.getY() - 1 == to.getY())) {
			return 6;
		} else if ((from.getX() - 1 == to.getX()) && (from.getY() == to.getY())) {
			return 7;
		} else if ((from.getX() - 1 == to.getX()) && (from.getY() + 1 == to.getY())) {
			return 8;
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds the displayed maps for the current turn. Later steps overwrite earlier ones, so the
	 * order matters: own units and settlements, then enemy sightings, then the process reports in
	 * the order the report lists them. Every step indexes maps by level and sector without
	 * checking, so a unit or report on a level missing from memory would fail on the map lookup.
	 */
	public static void prepareMaps() {
		// Start with the latest available map information:
		MainActivity.AppWorldMemory.maps = MapViewMethods.cloneMaps();
		int empireId = MainActivity.AppWorldMemory.empire.getId();
		// These two maps track where each enemy army and fleet was placed during this call. A
		// later sighting of the same unit can then remove it from its old sector, so it is not
		// drawn twice. Only enemy units are ever entered, and eliminated armies are taken out
		// again.
		Map<MemoryArmy, MemoryLevelSector> armyLocations = new HashMap<>();
		Map<MemoryFleet, MemoryLevelSector> fleetLocations = new HashMap<>();

		// In case the empire has been moved in the latest turn update, those are now the last known:
		if (MainActivity.AppWorldMemory.empire.hasArmies()) {
			for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
				// Own armies and fleets are converted into memory units and added at their current
				// sector. They are not tracked in armyLocations or fleetLocations, so later
				// reports never move them.
				MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(army.getLevel()), army.getSector(), MemoryMethods.convertArmy(army));
			}
		}
		if (MainActivity.AppWorldMemory.empire.hasFleets()) {
			for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets()) {
				MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(fleet.getLevel()), fleet.getSector(), MemoryMethods.convertFleet(fleet));
			}
		}

		if (MainActivity.AppWorldMemory.empire.hasSettlements()) {
			for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
				// Own settlements go straight onto their location, replacing whatever the copy
				// held. This expects the settlement's sector to exist in the remembered map of its
				// level.
				MainActivity.AppWorldMemory.maps.get(settlement.getLevel()).get(settlement.getSector()).setSettlement(MemoryMethods.convertSettlement(settlement));
			}
		}

		// Put enemy units in last known position:
		TurnReport turnReport = MainActivity.AppWorldMemory.empire.getReport();
		// Only sightings of other empires that carry a level and sector are placed; sightings
		// without a position stay in the report but never appear on the map.
		for (MemoryArmy armySighting : turnReport.getArmies()) {
			if (armySighting.getEmpireId() != empireId && armySighting.hasLevelSector()) {
				MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(armySighting.getLevel()), armySighting.getSector(), armySighting);
				armyLocations.put(armySighting, armySighting.getLevelSector());
			}
		}
		for (MemoryFleet fleetSighting : turnReport.getFleets()) {
			if (fleetSighting.getEmpireId() != empireId && fleetSighting.hasLevelSector()) {
				MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(fleetSighting.getLevel()), fleetSighting.getSector(), fleetSighting);
				fleetLocations.put(fleetSighting, fleetSighting.getLevelSector());
			}
		}

		// Put enemy settlements in last known position, dropping those that can't be placed:
		List<MemorySettlement> removedSettlements = new ArrayList<>();
		// A sighted enemy settlement is dropped from the report in three cases: its sector is
		// unknown in memory; the sector is newly sighted and the real world map holds no
		// settlement there; or the location already has a settlement, for example one of our own
		// placed above. Otherwise it is set on the location.
		for (MemorySettlement settlementSighting : turnReport.getSettlements()) {
			if (settlementSighting.getEmpireId() != empireId && settlementSighting.hasLevelSector()) {
				MemoryLocation oldLocation = MainActivity.AppWorldMemory.maps.get(settlementSighting.getLevel()).get(settlementSighting.getSector());
				if (oldLocation == null) {
					Log.w(TAG, "Method prepareMaps tried to place a settlement on the unsighted level sector " + settlementSighting.getLevelSector());
					removedSettlements.add(settlementSighting);
				} else if (oldLocation.getNewlySighted() && !MainActivity.AppWorldMemory.world.getMaps().get(settlementSighting.getLevel()).get(settlementSighting.getSector()).hasSettlement()) {
					Log.w(TAG, "Method prepareMaps tried to place a destroyed settlement on level sector" + settlementSighting.getLevelSector());
					removedSettlements.add(settlementSighting);
				} else if (oldLocation.hasSettlement()) {
					removedSettlements.add(settlementSighting);
				} else {
					oldLocation.setSettlement(settlementSighting);
				}
			}
		}
		// Dropped settlements are removed after the loop, not inside it, so the report's list is
		// not changed while it is being iterated. The removal changes the turn report itself, so
		// later readers of getSettlements no longer see them.
		turnReport.getSettlements().removeAll(removedSettlements);

		// Lastly investigate what the process reports tell:
		for (Report report : turnReport.getProcessReport()) {
			// A combat report may eliminate the attacking side, the defending side or both. The
			// side ids are compared with army empire ids, and matching armies at the combat sector
			// are cleared.
			if (report instanceof ReportCombat) {
				// Remove units from map that have been eliminated:
				ReportCombat rc = (ReportCombat) report;
				List<Integer> eliminatedSideIds = new ArrayList<>();
				if (rc.getAttEliminated()) {
					eliminatedSideIds.addAll(rc.getAttSideIds());
				}
				if (rc.getDefEliminated()) {
					eliminatedSideIds.addAll(rc.getDefSideIds());
				}
				if (!eliminatedSideIds.isEmpty()) {
					MemoryLocation sl = MainActivity.AppWorldMemory.maps.get(rc.getLevel()).get(rc.getSector());
					List<MemoryArmy> tempArmies = new ArrayList<>();
					for (MemoryArmy army : sl.getArmies()) {
						if (eliminatedSideIds.contains(army.getEmpireId())) {
							tempArmies.add(army);
							// The eliminated army is also forgotten from armyLocations, so a later
							// sighting of it does not try to remove it from this sector again.
							armyLocations.remove(army);
						}
					}
					// The armies are collected first and removed afterwards, because removing them
					// from the list during the for-each loop would fail.
					sl.getArmies().removeAll(tempArmies);
				}

			} else if (report instanceof ReportConquest) {
				// Change ownership of settlements taken:
				ReportConquest rc = (ReportConquest) report;
				// An eliminated settlement is cleared from its location. A conquest by another
				// empire puts the report's settlement in place. A conquest by our own empire
				// changes nothing here, because own settlements were already placed from the
				// empire itself.
				if (rc.getEliminated()) {
					MainActivity.AppWorldMemory.maps.get(rc.getLevel()).get(rc.getSector()).setSettlement(null);
				} else if (rc.getNewOwnerId() != MainActivity.AppWorldMemory.empire.getId()) {
					MainActivity.AppWorldMemory.maps.get(rc.getLevel()).get(rc.getSector()).setSettlement(rc.getSettlement());
				}

			} else if (report instanceof ReportMove) {
				// Remove units from map that has entered our realm
				ReportMove rm = (ReportMove) report;
				// Only successful moves change the map. The observer range is the sight of the
				// moving army or fleet, found by id; it stays 0 when the move type is neither or
				// the unit is not found, so then only the end sector itself is cleared.
				if (rm.getSuccess()) {
					int myObserverRange = 0;
					if (rm.getMoveType().equals("Army")) {
						if (GeneralMethods.getArmy(rm.getId()) != null) {
							myObserverRange = GeneralMethods.getArmy(rm.getId()).getSight();
						}
					} else if (rm.getMoveType().equals("Fleet")) {
						if (GeneralMethods.getFleet(rm.getId()) != null) {
							myObserverRange = GeneralMethods.getFleet(rm.getId()).getSight();
						}
					}

					// Remove enemy knowledge gained:
					Map<Sector, MemoryLocation> levelMap = MainActivity.AppWorldMemory.maps.get(rm.getEndLevel());
					Sector tempSector = rm.getEndSector();
					// Clears enemy armies from the square around the end sector. For example,
					// range 2 at (5,5) checks x and y from 3 to 7, which is 25 sectors. Sectors
					// outside the remembered map are skipped, and only armies are cleared here,
					// not fleets.
					for (int i = tempSector.getX() - myObserverRange; i <= tempSector.getX() + myObserverRange; i++) {
						for (int j = tempSector.getY() - myObserverRange; j <= tempSector.getY() + myObserverRange; j++) {
							MemoryLocation sl = levelMap.get(new Sector(i, j));
							if (sl != null && sl.hasArmies()) {
								List<MemoryArmy> ma = new ArrayList<>();
								for (MemoryArmy army : sl.getArmies()) {
									if (army.getEmpireId() != MainActivity.AppWorldMemory.empire.getId()) {
										ma.add(army);
										// Each cleared army is forgotten from armyLocations, so a
										// sighting later in this report adds it fresh without a
										// stale removal.
										armyLocations.remove(army);
									}
								}
								sl.getArmies().removeAll(ma);
							}
						}
					}

					// Put enemy sightings from the report on the map:
					if (rm.hasSightings()) {
						// Sightings attached to the move re-place the enemy units the moving unit
						// saw at its end position. Each unit is taken from the turn report by
						// empire and id, so the same object is moved rather than copied.
						for (ReportSighting rs : rm.getSightings()) {
							MemoryEmpire sightedEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), rs.getEmpireId());
							if (rs.getSightType().equals("Army")) {
								MemoryArmy sightedArmy = ReportMethods.getArmy(turnReport, sightedEmpire.getId(), rs.getId());
								MemoryLevelSector newMemoryLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
								// Remove army from earlier position:
								if (armyLocations.containsKey(sightedArmy)) {
									MemoryLevelSector oldMemoryLevelSector = armyLocations.get(sightedArmy);
									MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel()).get(oldMemoryLevelSector.getSector()).getArmies().remove(sightedArmy);
								}
								// Put the army on the new map location:
								MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), newMemoryLevelSector.getSector(), sightedArmy);
								armyLocations.put(sightedArmy, newMemoryLevelSector);

							} else if (rs.getSightType().equals("Fleet")) {
								MemoryFleet sightedFleet = ReportMethods.getFleet(turnReport, sightedEmpire.getId(), rs.getId());
								MemoryLevelSector newMemoryLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
								// Remove fleet from earlier position:
								if (fleetLocations.containsKey(sightedFleet)) {
									MemoryLevelSector oldMemoryLevelSector = fleetLocations.get(sightedFleet);
									MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel()).get(oldMemoryLevelSector.getSector()).getFleets().remove(sightedFleet);
								}
								// Put the fleet on the new map location:
								MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), newMemoryLevelSector.getSector(), sightedFleet);
								fleetLocations.put(sightedFleet, newMemoryLevelSector);

							} else if (rs.getSightType().equals("Settlement")) {
								// A sighted settlement is skipped when the sector already holds
								// one of our own settlements, so enemy reports never replace it.
								// This expects the sighted sector to be present in the memory map.
								MemoryLocation memoryLocation = MainActivity.AppWorldMemory.maps.get(rs.getLevel()).get(rs.getSector());
								// Make sure we don't overwrite our own settlements:
								if (memoryLocation.hasSettlement() && memoryLocation.getSettlement().getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
									continue;
								}
								MemorySettlement sightedSettlement = ReportMethods.getSettlement(turnReport, rs.getEmpireId(), rs.getId());
								MainActivity.AppWorldMemory.maps.get(rs.getLevel()).get(rs.getSector()).setSettlement(sightedSettlement);
							}

						}
					}
				}

			} else if (report instanceof ReportSighting) {
				// Move and place enemy remaining enemy knowledge that have been discovered:
				ReportSighting rs = (ReportSighting) report;
				// Stand-alone sightings use the same move-and-place steps as the sightings inside
				// a move report. For armies, the old location and its army list are checked for
				// null before removing, so a sector or list that is absent is simply skipped.
				MemoryEmpire sightedEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), rs.getEmpireId());
				if (rs.getSightType().equals("Army")) {
					MemoryArmy sightedArmy = ReportMethods.getArmy(turnReport, sightedEmpire.getId(), rs.getId());
					MemoryLevelSector newMemoryLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
					// Remove army from earlier position:
					if (armyLocations.containsKey(sightedArmy)) {
						MemoryLevelSector oldMemoryLevelSector = armyLocations.get(sightedArmy);
						// Safety check in case of no information on level exists:
						if (MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel()).get(oldMemoryLevelSector.getSector()) != null && MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel())
								.get(oldMemoryLevelSector.getSector()).getArmies() != null) {
							MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel()).get(oldMemoryLevelSector.getSector()).getArmies().remove(sightedArmy);
						}
					}
					// Put the army on the new map location:
					MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), newMemoryLevelSector.getSector(), sightedArmy);
					armyLocations.put(sightedArmy, newMemoryLevelSector);

				} else if (rs.getSightType().equals("Fleet")) {
					// For fleets there is no null check on the old location; it was stored by an
					// earlier placement in this same call, so it exists unless the placement
					// landed on a missing sector.
					MemoryFleet sightedFleet = ReportMethods.getFleet(turnReport, sightedEmpire.getId(), rs.getId());
					MemoryLevelSector newMemoryLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
					// Remove fleet from earlier position:
					if (fleetLocations.containsKey(sightedFleet)) {
						MemoryLevelSector oldMemoryLevelSector = fleetLocations.get(sightedFleet);
						MainActivity.AppWorldMemory.maps.get(oldMemoryLevelSector.getLevel()).get(oldMemoryLevelSector.getSector()).getFleets().remove(sightedFleet);
					}
					// Put the fleet on the new map location:
					MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), newMemoryLevelSector.getSector(), sightedFleet);
					fleetLocations.put(sightedFleet, newMemoryLevelSector);
				}
			}
		}
	}

	/**
	 * Builds the drawable description of one sector and stores it in mapViewSectors under that
	 * sector, replacing any earlier entry. Terrain ids are listed in drawing order: base terrain,
	 * edges toward neighbours, resource, rivers, then roads. Objects are Points whose x is an
	 * empire id, or -1 for none, and whose y is an image id. A detailView of 1 or 2 focuses on the
	 * current army, and 3 or 4 on the current fleet.
	 */
	public static void updateMapViewSector(Map<Sector, MapViewSector> mapViewSectors, int level, Sector sector, boolean selected, int detailView) {

		MemoryLocation location = MainActivity.AppWorldMemory.maps.get(level).get(sector);

		// A sector missing from memory but present in the world gets one of four unexplored tiles
		// at random, with explored left unset and no objects. A sector missing from both maps gets
		// no entry at all.
		if (location == null) {
			if (MainActivity.AppWorldMemory.world.getMaps().get(level).get(sector) == null) {
				return;
			}
			// Sector is not explored: show one of the unexplored tiles at random
			Random rand = new Random();
			List<Integer> mapImageId = new ArrayList<>();

			// A new Random is made on each call, so an unexplored tile can change its look every
			// time the sector is redrawn.
			int r = rand.nextInt(4);
			if (r == 0) {
				mapImageId.add(5240);
			} else if (r == 1) {
				mapImageId.add(5241);
			} else if (r == 2) {
				mapImageId.add(5242);
			} else {
				mapImageId.add(5243);
			}

			MapViewSector mapViewSector = new MapViewSector();
			mapViewSector.setTerrainIds(mapImageId);
			mapViewSectors.put(sector, mapViewSector);
			return;
		}

		MapViewSector mapViewSector = new MapViewSector();
		mapViewSector.setExplored(true);
		// The sighted state comes from the newly-sighted flag kept by cloneMaps.
		mapViewSector.setSighted(location.getNewlySighted());
		mapViewSector.setSelected(selected);

		int terrainId = location.getTerrainId();
		int graphicVersion = location.getGraphicVersion();
		// A farm level of 1 or more switches several terrains to a different image set below.
		boolean farmLvl1orHigher = location.getFarmLevel() > 0;

		List<Integer> mapImageId = new ArrayList<>();
		mapViewSector.setTerrainIds(mapImageId);

		// Terrain 10 and 11 choose a base image by level. Level 0 has a single set; any other
		// level picks by season, with a separate set for "Winter". Within each set the graphic
		// version picks one of four images, and any version above 2 takes the last one.
		if (terrainId == 10 || terrainId == 11) {

			if (level == 0) {

				if (graphicVersion == 0) {
					mapImageId.add(4020);
				} else if (graphicVersion == 1) {
					mapImageId.add(4021);
				} else if (graphicVersion == 2) {
					mapImageId.add(4022);
				} else {
					mapImageId.add(4023);
				}

			} else {

				// Under ground
				if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
					if (graphicVersion == 0) {
						mapImageId.add(4670);
					} else if (graphicVersion == 1) {
						mapImageId.add(4671);
					} else if (graphicVersion == 2) {
						mapImageId.add(4672);
					} else {
						mapImageId.add(4673);
					}

				} else {
					if (graphicVersion == 0) {
						mapImageId.add(4140);
					} else if (graphicVersion == 1) {
						mapImageId.add(4141);
					} else if (graphicVersion == 2) {
						mapImageId.add(4142);
					} else {
						mapImageId.add(4143);
					}
				}
			}

			// Collects directions toward remembered neighbours whose terrain is not 10, 11, 220,
			// 230 or 250. The scan runs from row y+1 down to y-1 and left to right. The centre
			// sector is scanned too, but its own terrain is 10 or 11, so it is filtered out.
			List<Integer> connectionDirections = new ArrayList<>();
			// Start from the top
			for (int x, y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
				for (x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
					Sector neighbourSector = new Sector(x, y);
					MemoryLocation neighbour = MainActivity.AppWorldMemory.maps.get(level).get(neighbourSector);
					if (neighbour != null) {
						int neighbourTerrainId = neighbour.getTerrainId();
						if (neighbourTerrainId != 10 && neighbourTerrainId != 11 && neighbourTerrainId != 220 && neighbourTerrainId != 230 && neighbourTerrainId != 250) {
							connectionDirections.add(MapMethods.calculateDirection(sector, neighbourSector));
						}
					}
				}
			}

			// If we have found any connections:
			if (!connectionDirections.isEmpty()) {

				// Each connecting direction adds one edge image, with a separate table for level 0
				// and for other levels. Odd directions (1, 3, 5, 7) pick from four images by
				// graphic version, while even directions use a single image. For example, on level
				// 0 with graphic version 2, a neighbour in direction 3 adds 4352.
				for (int tempDir : connectionDirections) {

					// Underground
					if (level != 0) {

						// Add all directions towards the connecting neighbours.
						if (tempDir == 1) {
							if (graphicVersion == 0) {
								mapImageId.add(4520);
							} else if (graphicVersion == 1) {
								mapImageId.add(4521);
							} else if (graphicVersion == 2) {
								mapImageId.add(4522);
							} else {
								mapImageId.add(4523);
							}
						} else if (tempDir == 2) {
							mapImageId.add(4560);
						} else if (tempDir == 3) {
							if (graphicVersion == 0) {
								mapImageId.add(4530);
							} else if (graphicVersion == 1) {
								mapImageId.add(4531);
							} else if (graphicVersion == 2) {
								mapImageId.add(4532);
							} else {
								mapImageId.add(4533);
							}
						} else if (tempDir == 4) {
							mapImageId.add(4570);
						} else if (tempDir == 5) {
							if (graphicVersion == 0) {
								mapImageId.add(4540);
							} else if (graphicVersion == 1) {
								mapImageId.add(4541);
							} else if (graphicVersion == 2) {
								mapImageId.add(4542);
							} else {
								mapImageId.add(4543);
							}
						} else if (tempDir == 6) {
							mapImageId.add(4300);
						} else if (tempDir == 7) {
							if (graphicVersion == 0) {
								mapImageId.add(4290);
							} else if (graphicVersion == 1) {
								mapImageId.add(4291);
							} else if (graphicVersion == 2) {
								mapImageId.add(4292);
							} else {
								mapImageId.add(4293);
							}
						} else if (tempDir == 8) {
							mapImageId.add(4550);
						}

						// Above ground
					} else {

						// Add all directions towards the connecting neighbours.
						if (tempDir == 1) {
							if (graphicVersion == 0) {
								mapImageId.add(4340);
							} else if (graphicVersion == 1) {
								mapImageId.add(4341);
							} else if (graphicVersion == 2) {
								mapImageId.add(4342);
							} else {
								mapImageId.add(4343);
							}
						} else if (tempDir == 2) {
							mapImageId.add(4380);
						} else if (tempDir == 3) {
							if (graphicVersion == 0) {
								mapImageId.add(4350);
							} else if (graphicVersion == 1) {
								mapImageId.add(4351);
							} else if (graphicVersion == 2) {
								mapImageId.add(4352);
							} else {
								mapImageId.add(4353);
							}
						} else if (tempDir == 4) {
							mapImageId.add(4390);
						} else if (tempDir == 5) {
							if (graphicVersion == 0) {
								mapImageId.add(4360);
							} else if (graphicVersion == 1) {
								mapImageId.add(4361);
							} else if (graphicVersion == 2) {
								mapImageId.add(4362);
							} else {
								mapImageId.add(4363);
							}
						} else if (tempDir == 6) {
							mapImageId.add(4200);
						} else if (tempDir == 7) {
							if (graphicVersion == 0) {
								mapImageId.add(4190);
							} else if (graphicVersion == 1) {
								mapImageId.add(4191);
							} else if (graphicVersion == 2) {
								mapImageId.add(4192);
							} else {
								mapImageId.add(4193);
							}
						} else if (tempDir == 8) {
							mapImageId.add(4370);
						}
					}
				}
			}

		} else if (terrainId == 20) {
			// Terrains 20, 30, 70, 80, 200, 210 and 260 each have two four-image sets. The set is
			// chosen by whether the farm level is at least 1, and the image within it by graphic
			// version, with any value above 2 taking the last.
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4310);
				} else if (graphicVersion == 1) {
					mapImageId.add(4311);
				} else if (graphicVersion == 2) {
					mapImageId.add(4312);
				} else {
					mapImageId.add(4313);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4150);
				} else if (graphicVersion == 1) {
					mapImageId.add(4151);
				} else if (graphicVersion == 2) {
					mapImageId.add(4152);
				} else {
					mapImageId.add(4153);
				}
			}

		} else if (terrainId == 30) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4270);
				} else if (graphicVersion == 1) {
					mapImageId.add(4271);
				} else if (graphicVersion == 2) {
					mapImageId.add(4272);
				} else {
					mapImageId.add(4273);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4100);
				} else if (graphicVersion == 1) {
					mapImageId.add(4101);
				} else if (graphicVersion == 2) {
					mapImageId.add(4102);
				} else {
					mapImageId.add(4103);
				}
			}

		} else if (terrainId == 40) {
			// Terrains 40 and 90 swap to a separate set while the world season is "Winter";
			// terrains 50, 60, 220, 230, 240 and 250 depend only on graphic version. Any other
			// terrain id adds no base image.
			if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
				if (graphicVersion == 0) {
					mapImageId.add(4660);
				} else if (graphicVersion == 1) {
					mapImageId.add(4661);
				} else if (graphicVersion == 2) {
					mapImageId.add(4662);
				} else {
					mapImageId.add(4663);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4090);
				} else if (graphicVersion == 1) {
					mapImageId.add(4091);
				} else if (graphicVersion == 2) {
					mapImageId.add(4092);
				} else {
					mapImageId.add(4093);
				}
			}

		} else if (terrainId == 50) {
			if (graphicVersion == 0) {
				mapImageId.add(4110);
			} else if (graphicVersion == 1) {
				mapImageId.add(4111);
			} else if (graphicVersion == 2) {
				mapImageId.add(4112);
			} else {
				mapImageId.add(4113);
			}

		} else if (terrainId == 60) {
			if (graphicVersion == 0) {
				mapImageId.add(4160);
			} else if (graphicVersion == 1) {
				mapImageId.add(4161);
			} else if (graphicVersion == 2) {
				mapImageId.add(4162);
			} else {
				mapImageId.add(4163);
			}

		} else if (terrainId == 70) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4260);
				} else if (graphicVersion == 1) {
					mapImageId.add(4261);
				} else if (graphicVersion == 2) {
					mapImageId.add(4262);
				} else {
					mapImageId.add(4263);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4080);
				} else if (graphicVersion == 1) {
					mapImageId.add(4081);
				} else if (graphicVersion == 2) {
					mapImageId.add(4082);
				} else {
					mapImageId.add(4083);
				}
			}

		} else if (terrainId == 80) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4280);
				} else if (graphicVersion == 1) {
					mapImageId.add(4281);
				} else if (graphicVersion == 2) {
					mapImageId.add(4282);
				} else {
					mapImageId.add(4283);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4130);
				} else if (graphicVersion == 1) {
					mapImageId.add(4131);
				} else if (graphicVersion == 2) {
					mapImageId.add(4132);
				} else {
					mapImageId.add(4133);
				}
			}

		} else if (terrainId == 90) {
			if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
				if (graphicVersion == 0) {
					mapImageId.add(4700);
				} else if (graphicVersion == 1) {
					mapImageId.add(4701);
				} else if (graphicVersion == 2) {
					mapImageId.add(4702);
				} else {
					mapImageId.add(4703);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4120);
				} else if (graphicVersion == 1) {
					mapImageId.add(4121);
				} else if (graphicVersion == 2) {
					mapImageId.add(4122);
				} else {
					mapImageId.add(4123);
				}
			}

		} else if (terrainId == 220) {
			if (graphicVersion == 0) {
				mapImageId.add(4070);
			} else if (graphicVersion == 1) {
				mapImageId.add(4071);
			} else if (graphicVersion == 2) {
				mapImageId.add(4072);
			} else {
				mapImageId.add(4073);
			}

		} else if (terrainId == 230) {
			if (graphicVersion == 0) {
				mapImageId.add(4060);
			} else if (graphicVersion == 1) {
				mapImageId.add(4061);
			} else if (graphicVersion == 2) {
				mapImageId.add(4062);
			} else {
				mapImageId.add(4063);
			}

		} else if (terrainId == 250) {
			if (graphicVersion == 0) {
				mapImageId.add(4050);
			} else if (graphicVersion == 1) {
				mapImageId.add(4051);
			} else if (graphicVersion == 2) {
				mapImageId.add(4052);
			} else {
				mapImageId.add(4053);
			}

		} else if (terrainId == 200) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4210);
				} else if (graphicVersion == 1) {
					mapImageId.add(4211);
				} else if (graphicVersion == 2) {
					mapImageId.add(4212);
				} else {
					mapImageId.add(4213);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4030);
				} else if (graphicVersion == 1) {
					mapImageId.add(4031);
				} else if (graphicVersion == 2) {
					mapImageId.add(4032);
				} else {
					mapImageId.add(4033);
				}
			}

		} else if (terrainId == 210) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4170);
				} else if (graphicVersion == 1) {
					mapImageId.add(4171);
				} else if (graphicVersion == 2) {
					mapImageId.add(4172);
				} else {
					mapImageId.add(4173);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4000);
				} else if (graphicVersion == 1) {
					mapImageId.add(4001);
				} else if (graphicVersion == 2) {
					mapImageId.add(4002);
				} else {
					mapImageId.add(4003);
				}
			}

		} else if (terrainId == 240) {
			if (graphicVersion == 0) {
				mapImageId.add(4040);
			} else if (graphicVersion == 1) {
				mapImageId.add(4041);
			} else if (graphicVersion == 2) {
				mapImageId.add(4042);
			} else {
				mapImageId.add(4043);
			}

		} else if (terrainId == 260) {
			if (farmLvl1orHigher) {
				if (graphicVersion == 0) {
					mapImageId.add(4180);
				} else if (graphicVersion == 1) {
					mapImageId.add(4181);
				} else if (graphicVersion == 2) {
					mapImageId.add(4182);
				} else {
					mapImageId.add(4183);
				}
			} else {
				if (graphicVersion == 0) {
					mapImageId.add(4010);
				} else if (graphicVersion == 1) {
					mapImageId.add(4011);
				} else if (graphicVersion == 2) {
					mapImageId.add(4012);
				} else {
					mapImageId.add(4013);
				}
			}
		}

		// Add resources
		if (location.getResource() == 1) {
			// Each recognised resource code adds a single overlay. For example, resource 21 adds
			// 4830. Codes that are not listed, including 0, add nothing.
			mapImageId.add(4760);
		} else if (location.getResource() == 2) {
			mapImageId.add(4770);
		} else if (location.getResource() == 3) {
			mapImageId.add(4780);
		} else if (location.getResource() == 4) {
			mapImageId.add(4790);
		}

		else if (location.getResource() == 10) {
			mapImageId.add(4800);
		} else if (location.getResource() == 11) {
			mapImageId.add(4810);
		}

		else if (location.getResource() == 20) {
			mapImageId.add(4820);
		} else if (location.getResource() == 21) {
			mapImageId.add(4830);
		} else if (location.getResource() == 22) {
			mapImageId.add(4840);
		} else if (location.getResource() == 23) {
			mapImageId.add(4850);
		}

		// Draw rivers towards neighbouring river sectors, except on terrain 10, 11 and 250
		if (location.getRiver() && terrainId != 10 && terrainId != 11 && terrainId != 250) {

			// River links are found from the real world map, not from memory, so a river sector
			// can show a link toward a neighbour the player has not explored. The centre sector is
			// skipped by the equals check.
			List<Integer> tempDirections = new ArrayList<>();

			for (int x, y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
				for (x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
					Sector neighbourSector = new Sector(x, y);

					if (!sector.equals(neighbourSector)) {
						Location neighbour = MainActivity.AppWorldMemory.world.getMaps().get(level).get(neighbourSector);
						if (neighbour != null && neighbour.getRiver()) {
							int direction = MapMethods.calculateDirection(sector, neighbourSector);
							tempDirections.add(direction);
						}
					}
				}
			}

			// If we discover neighbouring river sectors:
			if (!tempDirections.isEmpty()) {
				for (int tempDir : tempDirections) {
					// Underground
					if (level != 0) {
						if (tempDir == 1) {
							mapImageId.add(4320);
						} else if (tempDir == 2) {
							mapImageId.add(4330);
						} else if (tempDir == 3) {
							mapImageId.add(4580);
						} else if (tempDir == 4) {
							mapImageId.add(4590);
						} else if (tempDir == 5) {
							mapImageId.add(4600);
						} else if (tempDir == 6) {
							mapImageId.add(4610);
						} else if (tempDir == 7) {
							mapImageId.add(4620);
						} else if (tempDir == 8) {
							mapImageId.add(4630);
						}
						// Above ground
					} else {
						if (tempDir == 1) {
							mapImageId.add(4320);
						} else if (tempDir == 2) {
							mapImageId.add(4330);
						} else if (tempDir == 3) {
							mapImageId.add(4580);
						} else if (tempDir == 4) {
							mapImageId.add(4590);
						} else if (tempDir == 5) {
							mapImageId.add(4600);
						} else if (tempDir == 6) {
							mapImageId.add(4610);
						} else if (tempDir == 7) {
							mapImageId.add(4620);
						} else if (tempDir == 8) {
							mapImageId.add(4630);
						}
					}
				}
			}

		}

		// Lastly check for roads:
		if (location.getRoad() > 0) {

			// Road links, unlike rivers, use the remembered map, so they only join toward known
			// neighbours whose road value is above 0. Directions 1 to 8 then map to 6130 to 6200
			// in steps of 10.
			List<Integer> tempDirections = new ArrayList<>();
			for (int x, y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
				for (x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
					Sector neighbourSector = new Sector(x, y);
					if (!sector.equals(neighbourSector)) {
						MemoryLocation neighbour = MainActivity.AppWorldMemory.maps.get(level).get(neighbourSector);
						if (neighbour != null && neighbour.getRoad() > 0) {
							int direction = MapMethods.calculateDirection(sector, neighbourSector);
							tempDirections.add(direction);
						}
					}
				}
			}

			if (!tempDirections.isEmpty()) {

				for (int tempDir : tempDirections) {
					if (tempDir == 1) {
						mapImageId.add(6130);
					} else if (tempDir == 2) {
						mapImageId.add(6140);
					} else if (tempDir == 3) {
						mapImageId.add(6150);
					} else if (tempDir == 4) {
						mapImageId.add(6160);
					} else if (tempDir == 5) {
						mapImageId.add(6170);
					} else if (tempDir == 6) {
						mapImageId.add(6180);
					} else if (tempDir == 7) {
						mapImageId.add(6190);
					} else if (tempDir == 8) {
						mapImageId.add(6200);
					}
				}
			}

		}

		// Burn is set only for terrain 30 and 260. Grow needs terrain 20 or 200 and a positive
		// answer from MapMethods.isBorderingForest on the real world map of this level.
		mapViewSector.setBurn(terrainId == 30 || terrainId == 260);
		mapViewSector.setGrow((terrainId == 20 || terrainId == 200) && MapMethods.isBorderingForest(MainActivity.AppWorldMemory.world.getMaps().get(level), sector));

		// Check for improvements possible to do, trying to update to next level:
		Location sl = MainActivity.AppWorldMemory.world.getMaps().get(level).get(sector);
		if (terrainId == 20 || terrainId == 30 || terrainId == 70 || terrainId == 80 || terrainId == 200 || terrainId == 210 || terrainId == 260) {

			// The first farm level is always offered. Later levels need a technology named by a
			// terrain prefix plus the current level; for example, terrain 70 at farm level 2 gives
			// nextLevel 3 and looks up "AH02". Terrains not in the list above never offer an
			// improvement.
			int nextLevel = sl.getFarmLevel() + 1;
			if (nextLevel == 1) {
				mapViewSector.setImprove(true);
			} else {
				// Check to see we lack necessary technology:
				String techPrefix = "";
				if (terrainId == 70 || terrainId == 80 || terrainId == 210) {
					techPrefix = "AH0";
				} else if (terrainId == 30 || terrainId == 260) {
					techPrefix = "HU0";
				} else if (terrainId == 20 || terrainId == 200) {
					techPrefix = "FA0";
				}
				mapViewSector.setImprove(EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, (techPrefix + (nextLevel - 1))));
			}
		} else {
			mapViewSector.setImprove(false);
		}

		mapViewSector.setPortal(location.hasPortal());

		List<Point> objectIds = new ArrayList<>();

		// Check if details are showing for armies:
		MemoryArmy detailedArmy = null;
		// In army detail views, the detailed army is our empire's army at this location whose id
		// matches GeneralMethods.getArmy(). It stays null when that army is elsewhere, so other
		// sectors draw normally.
		if (detailView == 1 || detailView == 2) {
			detailedArmy = MemoryMethods.getMemoryArmy(location, MainActivity.AppWorldMemory.empire.getId(), GeneralMethods.getArmy().getId());
		}

		// Check if details are showing for fleets:
		MemoryFleet detailedFleet = null;
		// The fleet lookup only runs when the location has fleets; otherwise detailedFleet stays
		// null.
		if (location.hasFleets() && (detailView == 3 || detailView == 4)) {
			detailedFleet = MemoryMethods.getMemoryFleet(location, MainActivity.AppWorldMemory.empire.getId(), GeneralMethods.getFleet().getId());
		}

		// The settlement image comes from its type. For several types the variant is picked by
		// uniqueId % 10, so a settlement keeps the same look across redraws. For example, uniqueId
		// 37 gives 7, and a type 1 settlement then falls to the last branch, 5273. Types 11 and 12
		// carry -1 in place of an owner, and type ids with no branch add no settlement image.
		if (location.hasSettlement()) {
			int locationSetId = location.getSettlement().getUniqueId();
			int rand = locationSetId % 10;
			MemorySettlement tempSet = location.getSettlement();
			if (tempSet.getTypeInt() == 4) {
				objectIds.add(new Point(tempSet.getEmpireId(), 5250));
			} else if (tempSet.getTypeInt() == 2) {
				if (rand == 0 || rand == 4 || rand == 8) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5260));
				} else if (rand == 1 || rand == 5 || rand == 9) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5261));
				} else if (rand == 2 || rand == 6) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5260));
				} else {
					objectIds.add(new Point(tempSet.getEmpireId(), 5261));
				}
			} else if (tempSet.getTypeInt() == 1) {
				if (rand == 0 || rand == 4 || rand == 8) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5270));
				} else if (rand == 1 || rand == 5 || rand == 9) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5271));
				} else if (rand == 2 || rand == 6) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5272));
				} else {
					objectIds.add(new Point(tempSet.getEmpireId(), 5273));
				}
			} else if (tempSet.getTypeInt() == 3) {
				if (rand == 0 || rand == 4 || rand == 8) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5280));
				} else if (rand == 1 || rand == 5 || rand == 9) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5281));
				} else {
					objectIds.add(new Point(tempSet.getEmpireId(), 5282));
				}
			} else if (tempSet.getTypeInt() == 0) {
				if (rand == 0 || rand == 4 || rand == 8) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5290));
				} else if (rand == 1 || rand == 5 || rand == 9) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5291));
				} else if (rand == 2 || rand == 6) {
					objectIds.add(new Point(tempSet.getEmpireId(), 5292));
				} else {
					objectIds.add(new Point(tempSet.getEmpireId(), 5293));
				}
			} else if (tempSet.getTypeInt() == 6) {
				objectIds.add(new Point(tempSet.getEmpireId(), 5070));
			} else if (tempSet.getTypeInt() == 7) {
				objectIds.add(new Point(tempSet.getEmpireId(), 5080));
			} else if (tempSet.getTypeInt() == 5) {
				objectIds.add(new Point(tempSet.getEmpireId(), 5090));
			} else if (tempSet.getTypeInt() == 11) {
				objectIds.add(new Point(-1, 6010));
			} else if (tempSet.getTypeInt() == 12) {
				objectIds.add(new Point(-1, 6030));
			}

			// With a settlement present and no detailed unit, units are shown only as markers
			// layered on the settlement: 6230 for armies and fleets, 5200 for armies only, 6240
			// for fleets only.
			if (location.hasArmies() && location.hasFleets() && detailedArmy == null && detailedFleet == null) {
				objectIds.add(new Point(-1, 6230));

			} else if (location.hasArmies() && detailedArmy == null && detailedFleet == null) {
				objectIds.add(new Point(-1, 5200));

			} else if (location.hasFleets() && detailedArmy == null && detailedFleet == null) {
				objectIds.add(new Point(-1, 6240));
			}
		}

		// Display army
		if (location.hasArmies() && (!location.hasSettlement() || detailedArmy != null)) {
			// The first army's empire is the reference. Armies of any other empire are removed
			// from the remembered location when it has a portal; without a portal they are only
			// logged and stay in the list.
			int armyEmpireToShowId = location.getArmies().get(0).getEmpireId();
			List<MemoryArmy> removeTheseMemoryArmies = new ArrayList<>();
			for (MemoryArmy army : location.getArmies()) {
				if (army.getEmpireId() != armyEmpireToShowId) {
					if (location.hasPortal()) {
						Log.d(TAG, "Removing army that have retreated through cave opening.");
						removeTheseMemoryArmies.add(army);

					} else {
						Log.w(TAG, "Armies from different empires are standing in the same sector");
					}
				}
			}
			if (!removeTheseMemoryArmies.isEmpty()) {
				location.getArmies().removeAll(removeTheseMemoryArmies);
			}

			// Counts unembarked armies so a stack marker can be added below. In the detailed
			// branch the count stays 0, so no marker is added. A single embarked army shows
			// nothing.
			int unembarkedArmies = 0;
			if (detailedArmy != null) {
				// If details is shown for an army we show that:
				objectIds.add(ImageMethods.getCompanyBitmapPoint(detailedArmy.getEmpireId(), ImageMethods.getArmyBitmapData(detailedArmy)));

			} else if (location.getArmies().size() == 1) {

				// If only one army exist, it should be shown and we shouldn't continue:
				MemoryArmy singleArmy = location.getArmies().get(0);
				if (!singleArmy.getEmbarked()) {
					unembarkedArmies++;
					objectIds.add(ImageMethods.getCompanyBitmapPoint(singleArmy.getEmpireId(), ImageMethods.getArmyBitmapData(singleArmy)));
				}

			} else {
				// If several armies exist in the sector, pick the one to show:
				CompanyData tempMaxCompanyData = null;
				int armyEmpireId = -1;
				int armyRace = -1;

				for (MemoryArmy army : location.getArmies()) {

					// Simply ignore embarked units:
					if (!army.getEmbarked()) {
						unembarkedArmies++;
						CompanyData tempCompanyData = ImageMethods.getArmyBitmapData(army);

						if (tempMaxCompanyData != null) {
							String maxMovementType = GeneralMethods.getCompanyMovement(tempMaxCompanyData);
							String tempMovementType = GeneralMethods.getCompanyMovement(tempCompanyData);
							if (maxMovementType.equals(tempMovementType)) {
								if (maxMovementType == "Footmen") {
									// In the Footmen branch, each unit is put in one of three
									// groups: scouts, non-offensive engineers or settlers, or all
									// others.
									boolean tempScoutEtcAbility = false;
									boolean tempSettlerEtcAbility = false;
									boolean tempAttackEtcAbility = false;
									boolean maxScoutEtcAbility = false;
									boolean maxSettlerEtcAbility = false;
									boolean maxAttackEtcAbility = false;

									// Sort each unit into scouts, non-offensive engineers/settlers or others:
									if (tempCompanyData.abilities.contains("Scout")) {
										tempScoutEtcAbility = true;
									} else if (tempCompanyData.offensive == 0 && (tempCompanyData.abilities.contains("Engineer")
											|| tempCompanyData.abilities.contains("Settler") || tempCompanyData.abilities.contains("Conquered settler"))) {
										tempSettlerEtcAbility = true;
									} else {
										tempAttackEtcAbility = true;
									}
									if (tempMaxCompanyData.abilities.contains("Scout")) {
										maxScoutEtcAbility = true;
									} else if (tempMaxCompanyData.offensive == 0 && (tempMaxCompanyData.abilities.contains("Engineer")
											|| tempMaxCompanyData.abilities.contains("Settler") || tempMaxCompanyData.abilities.contains("Conquered settler"))) {
										maxSettlerEtcAbility = true;
									} else {
										maxAttackEtcAbility = true;
									}

									// In the same group, the pick is kept only if its race matches
									// armyRace and the candidate's does not. Across groups the
									// pick is kept when it is in the others group, or when it is a
									// settler and the candidate a scout, so others outrank
									// settlers, which outrank scouts.
									if ((tempScoutEtcAbility && maxScoutEtcAbility) || (tempSettlerEtcAbility && maxSettlerEtcAbility) || (tempAttackEtcAbility && maxAttackEtcAbility)) {
										if (EmpireMethods.getCompanyDataRace(tempMaxCompanyData) == armyRace && EmpireMethods.getCompanyDataRace(tempCompanyData) != armyRace) {
											continue;
										}
									} else if (maxAttackEtcAbility || (maxSettlerEtcAbility && tempScoutEtcAbility)) {
										continue;
									}

								} else {
									// Keep the shown army when its race matches and the other's doesn't:
									if (EmpireMethods.getCompanyDataRace(tempMaxCompanyData) == armyRace && EmpireMethods.getCompanyDataRace(tempCompanyData) != armyRace) {
										continue;
									}
								}
							}

							// Across movement types, a "Flying" pick is never replaced, and a
							// "Cavalry" pick is kept over a "Footmen" candidate. Every other
							// pairing lets the candidate take over.
							if (maxMovementType.equals("Flying") || (maxMovementType.equals("Cavalry") && tempMovementType.equals("Footmen"))) {
								continue;
							}
						}
						tempMaxCompanyData = tempCompanyData;
						armyEmpireId = army.getEmpireId();
						armyRace = GeneralMethods.getEmpire(armyEmpireId).getRace().race;
					}
				}

				// If every army was embarked, no pick exists and no army image is added.
				if (tempMaxCompanyData != null) {
					objectIds.add(ImageMethods.getCompanyBitmapPoint(armyEmpireId, tempMaxCompanyData));
				}

			}

			if (unembarkedArmies > 1) {
				objectIds.add(new Point(-1, 5200));
			}

		}

		// Display Fleets
		if (location.hasFleets() && (!location.hasSettlement() || detailedFleet != null)) {
			int fleetEmpireToShowId = location.getFleets().get(0).getEmpireId();

			if (detailedFleet != null) {
				objectIds.add(ImageMethods.getSquadronBitmapPoint(detailedFleet.getEmpireId(), ImageMethods.getFleetBitmapData(detailedFleet)));

			} else if (location.getFleets().size() == 1) {
				MemoryFleet tempMaxFleet = location.getFleets().get(0);
				objectIds.add(ImageMethods.getSquadronBitmapPoint(tempMaxFleet.getEmpireId(), ImageMethods.getFleetBitmapData(tempMaxFleet)));

			} else {
				SquadronData tempMaxSquadronData = null;
				int fleetEmpireId = -1;
				int fleetRace = -1;

				// Fleets are chosen the same way, but without the embarked filter or groups. The
				// pick is kept when the movement types match and only the pick's race equals
				// fleetRace, or when the pick's movement is empty and the candidate's is "Galley".
				// Otherwise the later fleet takes over.
				for (MemoryFleet fleet : location.getFleets()) {

					SquadronData tempSquadronData = ImageMethods.getFleetBitmapData(fleet);
					if (tempMaxSquadronData != null) {
						String maxMovementType = GeneralMethods.getSquadronMovement(tempMaxSquadronData);
						String tempMovementType = GeneralMethods.getSquadronMovement(tempSquadronData);
						if ((maxMovementType.equals(tempMovementType) && EmpireMethods.getSquadronDataRace(tempMaxSquadronData) == fleetRace && EmpireMethods.getSquadronDataRace(tempSquadronData) != fleetRace)
								|| (maxMovementType.equals("") && tempMovementType.equals("Galley"))) {
							continue;
						}
					}
					tempMaxSquadronData = tempSquadronData;
					fleetEmpireId = fleet.getEmpireId();
					fleetRace = GeneralMethods.getEmpire(fleetEmpireId).getRace().race;
				}
				objectIds.add(ImageMethods.getSquadronBitmapPoint(fleetEmpireId, tempMaxSquadronData));
			}

			// The multi-fleet marker is added whenever more than one fleet is here, even when the
			// detailed fleet is drawn.
			if (location.getFleets().size() > 1) {
				objectIds.add(new Point(-1, 6240));
			}
		}

		// An empty object list is stored as null, so a sector with no objects carries null rather
		// than an empty list.
		if (!objectIds.isEmpty()) {
			mapViewSector.setObjectIds(objectIds);
		} else {
			mapViewSector.setObjectIds(null);
		}
		mapViewSectors.put(sector, mapViewSector);
	}

}
