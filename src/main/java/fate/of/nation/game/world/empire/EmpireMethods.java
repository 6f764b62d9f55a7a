/*
 * Static helpers that read and update an Empire's state: its turn report lists, map memories,
 * armies, fleets, settlements, research and population. Lookups walk the empire's lists one by one
 * and return null, false or -1 when nothing matches, so callers must check the result. The
 * getNew*Id methods derive a fresh id from what the empire holds right now, so two calls with no
 * unit added between them return the same id. The presence and location queries match both sector
 * and map level, and they skip armies whose total strength is zero and fleets with no ships.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.process.report.FullCombatReport;
import fate.of.nation.game.process.report.FullNavalCombatReport;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportUpdateSettlement;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmpireMethods {

	/**
	 * Stores the memory only in a map level the empire already has and never creates a new level
	 * map. It returns false so the caller knows the entry was dropped. An existing entry for the
	 * same sector is replaced by the put.
	 */
	public static boolean addMapMemory(Empire empire, Sector sector, MemoryLocation memoryLocation, int mapId) {
		if (empire.getMemory().getMemoryMaps().containsKey(mapId)) {
			empire.getMemory().getMemoryMaps().get(mapId).put(sector, memoryLocation);
			return true;
		}
		return false;
	}

    public static void addProcessReport(Empire empire, Report report) {
        empire.getReport().getProcessReport().add(report);
    }

    public static void addUpdateSettlementReport(Empire empire, ReportUpdateSettlement report) {
        empire.getReport().getUpdateSettlementReport().add(report);
    }

    /**
     * The combat list is built on demand: when hasCombats reports false, a new list holding only
     * this report is set on the turn report in place of whatever it held before.
     */
    public static void addReportCombat(Empire empire, FullCombatReport report) {
        TurnReport tr = empire.getReport();
        if (tr.hasCombats()) {
            tr.getCombats().add(report);
        } else {
            List<FullCombatReport> combatReports = new ArrayList<>();
            combatReports.add(report);
            tr.setCombats(combatReports);
        }
    }

    /**
     * Uses the same build-on-demand pattern as addReportCombat, for naval combats.
     */
    public static void addReportNavalCombat(Empire empire, FullNavalCombatReport report) {
        TurnReport tr = empire.getReport();
        if (tr.hasNavalCombats()) {
            tr.getNavalCombats().add(report);
        } else {
            List<FullNavalCombatReport> combatReports = new ArrayList<>();
            combatReports.add(report);
            tr.setNavalCombats(combatReports);
        }
    }

	/**
	 * Matches on getUniqueId, like getSettlement.
	 */
	public static boolean controlSettlement(Empire empire, MemorySettlement memorySettlement) {
		for (Settlement s : empire.getSettlements()) {
			if (s.getUniqueId() == memorySettlement.getUniqueId()) {
				return true;
			}
		}

		return false;
	}

    /**
     * Returns true only for a technology the empire holds and has completed, so a matching entry
     * that is still incomplete does not count. The code "NA" always passes, which lets
     * getResearchableTechs run prerequisite slots set to "NA" through the same check.
     */
    public static boolean findTechnology(Empire empire, String techCode) {
        if (techCode.equals("NA")) {
            return true;
        }

        for (Technology tech : empire.getResearch().getTechnologies()) {
            if (tech.getData().code.equals(techCode)) {
                if (tech.isComplete()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static Army getArmy(Empire empire, int id) {
        for (Army army : empire.getArmies()) {
            if (army.getId() == id) {
                return army;
            }
        }

        return null;
    }

    /**
     * Returns the sector of the first settlement of type 4. When there is none, it returns a new
     * Sector(0,0) rather than null, so callers cannot tell a missing capital from one at sector
     * 0,0.
     */
    public static Sector getCapitalSector(Empire empire) {
        for (Settlement s : empire.getSettlements()) {
            // type 4 is the capital
            if (s.getTypeInt() == 4) {
                return s.getSector();
            }
        }

        return new Sector(0,0);
    }

    /**
     * Looks up a company template keyed as "<race code>,<type>". When the race's code in
     * WorldData.race is empty, it tries the empire's own race code first and then the shared "All"
     * key. Any other race tries only its own key. If none of these is found, it returns the first
     * CompanyData in the empire's memory with the same type, whatever its race, or null. Example:
     * an empty code, type X, no entry for the empire's race and an "All,X" entry returns the
     * "All,X" template.
     */
    public static CompanyData getCompanyData(int race, String type, Empire empire, Map<String, CompanyData> companies) {
        String raceCode = WorldData.race[race];
        if (raceCode.equals("") && companies.containsKey(WorldData.race[empire.getRace().race] + "," + type)) {
            return companies.get(WorldData.race[empire.getRace().race] + "," + type);
        } else if (raceCode.equals("") && companies.containsKey("All" + "," + type)) {
            return companies.get("All" + "," + type);
        } else if (companies.containsKey(raceCode + "," + type)) {
            return companies.get(raceCode + "," + type);
        } else if (empire.getMemory().getCompanyData() != null) {
            for (CompanyData data : empire.getMemory().getCompanyData()) {
                if (type.equals(data.type)) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * A stored race of 0 is resolved from the abilities: races 2 to 8 are checked in that order,
     * and the first whose WorldData.race code appears in the abilities is returned. If none
     * appears, 0 is returned unchanged, and null data gives -1.
     */
    public static int getCompanyDataRace(CompanyData data) {
        if (data != null) {
            if (data.race == 0) {
                if (data.abilities.contains(WorldData.race[2])) {
                    return 2;
                } else if (data.abilities.contains(WorldData.race[3])) {
                    return 3;
                } else if (data.abilities.contains(WorldData.race[4])) {
                    return 4;
                } else if (data.abilities.contains(WorldData.race[5])) {
                    return 5;
                } else if (data.abilities.contains(WorldData.race[6])) {
                    return 6;
                } else if (data.abilities.contains(WorldData.race[7])) {
                    return 7;
                } else if (data.abilities.contains(WorldData.race[8])) {
                    return 8;
                }
            }

            return data.race;
        }

        return -1;
    }

    /**
     * Does a linear search by id over the given list and returns null when no empire has that id.
     */
    public static Empire getEmpire(List<Empire> empires, int id) {
        for (Empire empire : empires) {
            if (empire.getId() == id) {
                return empire;
            }
        }

        return null;
    }

	public static Fleet getFleet(Empire empire, int id) {
		for (Fleet fleet : empire.getFleets()) {
			if (fleet.getId() == id) {
				return fleet;
			}
		}

        return null;
	}

    /**
     * Returns null for a level with no memory map, which is the same case in which addMapMemory
     * refuses to store anything.
     */
    public static Map<Sector, MemoryLocation> getMapMemory(Empire empire, int level) {
		return empire.getMemory().getMemoryMaps().get(level);
	}

    /**
     * Returns the lowest positive id not used by any army, so gaps left by removed armies are
     * reused: with armies 1, 2 and 4 the scan stops at 3, and an empire with no armies gets 1.
     * Each probe is a linear getArmy search.
     */
    public static int getNewArmyId(Empire e) {
        int armyId = 1;
        if (e.hasArmies()) {
            boolean found = false;
            armyId = 1;
            while (!found) {
                if (getArmy(e, armyId) == null) {
                    found = true;
                } else {
                    armyId++;
                }
            }
        }

        return armyId;
    }
    
    /**
     * Unlike army and fleet ids, company ids are one above the highest id across all the empire's
     * armies, so gaps are never refilled. With companies 3 and 7 the result is 8, and with no
     * companies it is 1. The ids are unique across the whole empire, not just within one army.
     */
    public static int getNewCompanyId(Empire e) {
        int compId = 0;
        if (e.hasArmies()) {
        	for (Army a : e.getArmies()) {
        		if (a.hasCompanies()) {
        			for (Company c : a.getCompanies()) {
        				if (c.getId() > compId) {
        					compId = c.getId();
        				}
        			}
        		}
        	}
        }
        return ++compId;
    }

    /**
     * Uses the same lowest-free-id search as getNewArmyId, for fleets: with fleets 1 and 3 the
     * result is 2.
     */
    public static int getNewFleetId(Empire e) {
        int fleetId = 1;
        if (e.hasFleets()) {
            boolean found = false;
            fleetId = 1;
            while (!found) {
                if (getFleet(e, fleetId) == null) {
                    found = true;
                } else {
                    fleetId++;
                }
            }
        }

        return fleetId;
    }

	/**
	 * Army leaders, company leaders, fleet leaders, squadron leaders and settlement leaders all
	 * share one id sequence. The result is one above the highest id found among them, or 1 if
	 * there are none. A leader held anywhere not scanned here is not counted.
	 */
	public static int getNewLeaderId(Empire empire) {
		int leaderId = 0;
		if (empire.hasArmies()) {
			for (Army army : empire.getArmies()) {
				if (army.hasLeaders()) {
					for (Leader l : army.getLeaders()) {
						if (l.getId() > leaderId) {
							leaderId = l.getId();
						}
					}
				}

				if (army.hasCompanies()) {
					for (Company c : army.getCompanies()) {
						if (c.hasLeader()) {
							if (c.getLeader().getId() > leaderId) {
								leaderId = c.getLeader().getId();
							}
						}
					}
				}
			}
		}

		if (empire.hasFleets()) {
			for (Fleet f : empire.getFleets()) {
				if (f.hasLeaders()) {
					for (Leader l : f.getLeaders()) {
						if (l.getId() > leaderId) {
							leaderId = l.getId();
						}
					}
				}

				if (f.hasSquadrons()) {
					for (Squadron s : f.getSquadrons()) {
						if (s.hasLeader()) {
							if (s.getLeader().getId() > leaderId) {
								leaderId = s.getLeader().getId();
							}
						}
					}
				}
			}
		}

		if (empire.hasSettlements()) {
			for (Settlement s : empire.getSettlements()) {
				if (s.hasLeaders()) {
					for (Leader l : s.getLeaders()) {
						if (l.getId() > leaderId) {
							leaderId = l.getId();
						}
					}
				}
			}
		}

		leaderId++;

		return leaderId;
	}

    /**
     * Returns one above the highest getId, or 1 with no settlements. getSettlement and
     * controlSettlement match on getUniqueId, not on this id.
     */
    public static int getNewSettlementId(Empire empire) {
        int settId = 0;
        if (empire.hasSettlements()) {
            for (Settlement s : empire.getSettlements()) {
                if (s.getId() > settId) {
                    settId = s.getId();
                }
            }
        }
        return ++settId;
    }

    /**
     * Returns one above the highest squadron id across all fleets, so squadron ids are unique
     * across the empire; with no squadrons it returns 1.
     */
    public static int getNewSquadronId(Empire empire) {
        int squadId = 0;
        if (empire.hasFleets()) {
            for (Fleet f : empire.getFleets()) {
                if (f.hasSquadrons()) {
                    for (Squadron s : f.getSquadrons()) {
                        if (s.getId() > squadId) {
                            squadId = s.getId();
                        }
                    }
                }
            }
        }
        return ++squadId;
    }

    /**
     * Sums SettlementMethods.getRacePopulation over every settlement; an empire with no
     * settlements gives 0.
     */
    public static int getRacePopulation(Empire empire, int race) {
        int pop = 0;
        for (Settlement s : empire.getSettlements()) {
            pop += SettlementMethods.getRacePopulation(s, race);
        }

        return pop;
    }

    /**
     * Builds the research choices in two passes. First, every technology already begun (more than
     * 0 research points) is kept with its existing object and progress. Then each definition for
     * race 0 or the empire's race is offered as a new Technology at full cost when it is not
     * completed and all three prerequisites are completed or "NA". Whether a new copy of a
     * technology kept in the first pass is skipped depends on Technology.equals, which contains
     * uses.
     */
    public static List<Technology> getResearchableTechs(Data data, Empire empire) {
        List<Technology> techs = new ArrayList<>();
        for (Technology existingTech : empire.getResearch().getTechnologies()) {
            if (existingTech.getResearchPoints() > 0) {
                techs.add(existingTech);
            }
        }

        for (TechnologyData t : data.getTechnologyData().values()) {
            if (t.race == 0 || t.race == empire.getRace().race) {
                if (EmpireMethods.findTechnology(empire, t.code)) {
                    continue;
                }

                if (!EmpireMethods.findTechnology(empire, t.tech1)) {
                    continue;
                }

                if (!EmpireMethods.findTechnology(empire, t.tech2)) {
                    continue;
                }

                if (!EmpireMethods.findTechnology(empire, t.tech3)) {
                    continue;
                }

                // Empires of race 2 are never offered RI01, even when its prerequisites are met.
                if (empire.getRace().race == 2) {
                    if (t.code.equals("RI01")) {
                        continue;
                    }
                }

                Technology newTech = new Technology(t, t.cost, false);
                if (!techs.contains(newTech)) {
                    techs.add(newTech);
                }
            }
        }

        return techs;
    }

    /**
     * Matches on getUniqueId, not on the id that getNewSettlementId hands out; returns null when
     * nothing matches.
     */
    public static Settlement getSettlement(Empire empire, int id) {
        for (Settlement settlement : empire.getSettlements()) {
            if (settlement.getUniqueId() == id) {
                return settlement;
            }
        }

        return null;
    }

    /**
     * Only the shared "All,<type>" key is looked up. There is no per-race key or memory fallback
     * as in getCompanyData, and the result is null when the key is absent.
     */
    public static SquadronData getSquadronData(String type, Empire empire, Map<String, SquadronData> squadrons) {
        if (squadrons.containsKey("All,"+type)) {
            return squadrons.get("All,"+type);
        }

        return null;
    }

    /**
     * Resolves a stored race of 0 from the abilities in the same way as getCompanyDataRace, for
     * squadron templates.
     */
    public static int getSquadronDataRace(SquadronData data) {
        if (data != null) {
            if (data.race == 0) {
                if (data.abilities.contains(WorldData.race[2])) {
                    return 2;
                } else if (data.abilities.contains(WorldData.race[3])) {
                    return 3;
                } else if (data.abilities.contains(WorldData.race[4])) {
                    return 4;
                } else if (data.abilities.contains(WorldData.race[5])) {
                    return 5;
                } else if (data.abilities.contains(WorldData.race[6])) {
                    return 6;
                } else if (data.abilities.contains(WorldData.race[7])) {
                    return 7;
                } else if (data.abilities.contains(WorldData.race[8])) {
                    return 8;
                }
            }

            return data.race;
        }

        return -1;
    }

    /**
     * Gives 0 when the empire has no settlements. FaithMethods.getEmpireFaith divides by this
     * total.
     */
    public static int getTotalPopulation(Empire empire) {
        int pop = 0;
        if (empire.hasSettlements()) {
            for (Settlement s : empire.getSettlements()) {
                pop += SettlementMethods.getTotalPopulation(s);
            }
        }

        return pop;
    }

    /**
     * Counts only settlements that SettlementMethods.isOutpost rejects, so outposts are left out
     * of the total.
     */
    public static int getTotalSettlements(Empire empire) {
        int settlements = 0;
        for (Settlement s : empire.getSettlements()) {
            if (!SettlementMethods.isOutpost(s)) {
                settlements++;
            }
        }

        return settlements;
    }

    /**
     * The sector and level must both match, and an army with zero total strength at the spot does
     * not count as presence.
     */
    public static boolean hasArmyPresence(Empire empire, Sector sector, int level) {
        for (Army a : empire.getArmies()) {
            if (a.getSector().equals(sector) && a.getLevel() == level) {
                if (ArmyMethods.getTotalStrength(a) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasFleetPresence(Empire empire, Sector sector, int level) {
        for (Fleet f : empire.getFleets()) {
            if (f.getSector().equals(sector) && f.getLevel() == level) {
                if (FleetMethods.getTotalShips(f) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks armies first and then fleets, using the same rules as hasArmyPresence and
     * hasFleetPresence.
     */
    public static boolean hasMilitaryPresence(Empire empire, Sector sector, int level) {
        for (Army a : empire.getArmies()) {
            if (a.getSector().equals(sector) && a.getLevel() == level) {
                if (ArmyMethods.getTotalStrength(a) > 0) {
                    return true;
                }
            }
        }

        if (empire.hasFleets()) {
            for (Fleet f : empire.getFleets()) {
                if (f.getSector().equals(sector) && f.getLevel() == level) {
                    if (FleetMethods.getTotalShips(f) > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Each settlement is tested against the map of its own level, taken from world.getMaps() by
     * the settlement's level; the method returns true as soon as one coastal settlement is found.
     */
    public static boolean isCoastalEmpire(World world, Empire empire) {
        for (Settlement settlement : empire.getSettlements()) {
            if (MapMethods.isCoastal(world.getMaps().get(settlement.getLevel()), settlement.getSector())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a new list using the same filter as hasArmyPresence; it is empty rather than null
     * when no army qualifies.
     */
    public static List<Army> locationArmies(Sector sector, int level, Empire empire) {
        List<Army> armies = new ArrayList<>();
        for (Army a : empire.getArmies()) {
            if (a.getSector().equals(sector) && a.getLevel() == level) {
                if (ArmyMethods.getTotalStrength(a) > 0) {
                    armies.add(a);
                }
            }
        }

        return armies;
    }

    /**
     * Returns a new list using the same filter as hasFleetPresence; it is empty when the empire
     * has no fleets or none qualify.
     */
    public static List<Fleet> locationFleets(Sector sector, int level, Empire empire) {
        List<Fleet> fleets = new ArrayList<>();
        if (empire.hasFleets()) {
            for (Fleet f : empire.getFleets()) {
                if (f.getSector().equals(sector) && f.getLevel() == level) {
                    if (FleetMethods.getTotalShips(f) > 0) {
                        fleets.add(f);
                    }
                }
            }
        }

        return fleets;
    }
}
