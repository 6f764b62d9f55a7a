package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.FullCombatReport;
import fate.of.nation.game.process.report.ReportCombat;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.MilitaryData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Has no fields; all battle state lives in locals of a single combat call plus the world objects
 * that call mutates, so separate battles share nothing through this class.
 */
public class GroundCombat {

    /**
     * Returns false at once, with no side effects, when either list yields no empire with an army
     * in the sector; otherwise it returns the computed victory flag. battleId tags the HTML log
     * and the per-empire reports; oldSquadID equal to 0 together with areaID other than 2 switches
     * on squad mode; amphibious is passed into every hit-chance call and adds assault text.
     * Callers may list an empire more than once, since duplicates are dropped when the sides are
     * built.
     */
    public static boolean combat(World world, Data data, int battleId, Sector sector, int areaID, Location location, List<Empire> attackingEmpires, List<Empire> defendingEmpires, int oldSquadID, boolean amphibious) {
        // Used only at the very end, to find empires outside the battle whose armies can see the
        // sector and should get an onlooker report.
        List<Empire> empires = world.getEmpires();

        // Sector-to-location map for this area, passed to the sight search at the end together
        // with the empire list.
        Map<Sector, Location> maps = world.getMaps().get(areaID);

        List<Empire> attackers = new ArrayList<>();
        List<Empire> defenders = new ArrayList<>();
        List<FightingCompany> attackingCompanies = new ArrayList<>();
        List<FightingCompany> defendingCompanies = new ArrayList<>();
        // Companies whose new hero stepped forward in this battle; their leader is not active yet.
        List<FightingCompany> newHeroes = new ArrayList<>();
        // Used only to give each FightingCompany a seed; casting nextLong to int keeps the low 32
        // bits. All other rolls in the battle (experience, hero) use Math.random instead.
        Random r = new Random();
        // Both are set only after the fighting, from whether the side's remaining total strength
        // is exactly zero.
        boolean attackerEliminated, defenderEliminated;
        boolean victory;

        // One short report and one full report per side empire, keyed by empire id. They are
        // created before the fight and filled in and filed only after it, so every id in attackers
        // or defenders must have an entry here.
        Map<Integer, ReportCombat> rpts = new HashMap<>();
        Map<Integer, FullCombatReport> fullCombatReportMap = new HashMap<>();

        List<Integer> attackerIDs = new ArrayList<>();
        List<Integer> defenderIDs = new ArrayList<>();

        // Per-empire text stores: the report before fighting, a round-number-to-text map for the
        // fighting itself, the shared end text, and the army listing after fighting. Each is later
        // copied into that empire's full report.
        Map<Integer, String> preCombatReports = new HashMap<>();
        Map<Integer, Map<Integer, String>> allCombatReports = new HashMap<>();
        Map<Integer, String> results = new HashMap<>();
        Map<Integer, String> postCombatReports = new HashMap<>();

        // Highest owned level, 0 to 9, of the KD and LS technology ladders per empire id; the KD
        // value feeds close hit chance and the LS value feeds ranged hit chance.
        Map<Integer, Double> kdTech = new HashMap<>();
        Map<Integer, Double> lsTech = new HashMap<>();

        // Per-empire multipliers: the race-area factor and the religion factors for combat, ranged
        // fire and armour. Armour factors are looked up by the target's empire, not the
        // attacker's.
        Map<Integer, Double> movementCombatBonus = new HashMap<>();
        Map<Integer, Double> combatBonus = new HashMap<>();
        Map<Integer, Double> rangedBonus = new HashMap<>();
        Map<Integer, Double> armourBonus = new HashMap<>();

        // Find involved empires
        for (Empire e1 : attackingEmpires) {
            // An empire counts for a side only when it has armies at this sector and area; the
            // contains check drops repeats, so an empire listed twice still gets one report and
            // one name entry.
            if (EmpireMethods.hasArmyPresence(e1, sector, areaID)) {
                if (!attackers.contains(e1)) {
                    attackers.add(e1);
                }
            }
        }
        for (Empire e2 : defendingEmpires) {
            if (EmpireMethods.hasArmyPresence(e2, sector, areaID)) {
                if (!defenders.contains(e2)) {
                    defenders.add(e2);
                }
            }
        }
        // Leaving here happens before any army is flagged or charged movement and before any
        // report exists, so a battle with an empty side leaves the world untouched.
        if (attackers.size() == 0 || defenders.size() == 0) {
            return false;
        }
        // Names are joined with ", " as they are met; the first name starts the string, so "A"
        // then "B" gives "A, B". Both name strings appear in every log line and report.
        String attackerNames = "";
        for (Empire att : attackers) {
            // Every side empire gets empty report containers and an empty result, so later lookups
            // by empire id never miss during the fight.
            rpts.put(att.getId(), new ReportCombat("ReportCombat", battleId, sector, areaID));
            fullCombatReportMap.put(att.getId(), new FullCombatReport(battleId, sector, areaID));
            allCombatReports.put(att.getId(), new HashMap<>());
            results.put(att.getId(), "");
            attackerNames = attackerNames.equals("") ? att.getName() : attackerNames + ", " + att.getName();
            attackerIDs.add(att.getId());
        }
        String defenderNames = "";
        for (Empire def : defenders) {
            rpts.put(def.getId(), new ReportCombat("ReportCombat", battleId, sector, areaID));
            fullCombatReportMap.put(def.getId(), new FullCombatReport(battleId, sector, areaID));
            allCombatReports.put(def.getId(), new HashMap<>());
            results.put(def.getId(), "");
            defenderNames = defenderNames.equals("") ? def.getName() : defenderNames + ", " + def.getName();
            defenderIDs.add(def.getId());
        }
        boolean squadMode;
        // Squad mode narrows each side to its single best company further down and changes the
        // opening texts when no settlement is present.
        if (oldSquadID == 0 && areaID != 2) {
            squadMode = true;
        } else {
            squadMode = false;
        }
        // ------------ Attacker values -------------------------------------------------
        // Attackers setup
        int attackerCompanies = 0, attackerStrength = 0, aArmies = 0, dArmies = 0, maxAttacks = 0;
        for (Empire e3 : attackers) {
            for (Army a1 : EmpireMethods.locationArmies(sector, areaID, e3)) {
                // Embarked armies neither fight, nor lose movement, nor get flagged, yet they are
                // still listed in the army descriptions and can still earn commander experience,
                // because those later loops read every army at the location.
                if (!a1.getEmbarked()) {
                    // Only an army not yet flagged for combat pays the 10 movement points, and the
                    // flag is set right after. So an army that meets a second battle while the
                    // flag is still set is not charged twice.
                    if (!a1.getCombat()) {
                        ArmyMethods.decreaseMovement(a1, 10);
                    }
                    a1.setCombat(true);
                    aArmies++;
                    for (Company c1 : a1.getCompanies()) {
                        // Companies at zero strength are left out entirely: they add nothing to
                        // the counts or starting strength, cannot be targeted, and get no
                        // performance report.
                        if (c1.getStrength() > 0) {
                            attackerCompanies++;
                            attackerStrength += c1.getStrength();
                            // Each wrapper ties the company to its empire and army. Later kill,
                            // loss, morale, experience and elimination data are recorded on the
                            // wrapper, not on the company.
                            FightingCompany a3 = new FightingCompany(e3, a1, c1, (int) r.nextLong());
                            // Only leaders present at the start become active; only active leaders
                            // can duel, choose a mage spell or earn leader experience in this
                            // battle.
                            if (c1.hasLeader()) {
                                a3.setActiveLeader(true);
                            }
                            attackingCompanies.add(a3);
                            if (c1.getData().attacks > maxAttacks) {
                                maxAttacks = c1.getData().attacks;
                            }
                        }
                    }
                }
            }
        }
        // Defender setup mirrors the attacker loop. It shares maxAttacks, so the defenders'
        // highest attack count also sets how many sub rounds the attackers get.
        int defenderCompanies = 0, defenderStrength = 0;
        for (Empire e4 : defenders) {
            for (Army a2 : EmpireMethods.locationArmies(sector, areaID, e4)) {
                if (!a2.getEmbarked()) {
                    if (!a2.getCombat()) {
                        ArmyMethods.decreaseMovement(a2, 10);
                    }
                    a2.setCombat(true);
                    dArmies++;
                    for (Company c2 : a2.getCompanies()) {
                        if (c2.getStrength() > 0) {
                            defenderCompanies++;
                            defenderStrength += c2.getStrength();
                            FightingCompany a4 = new FightingCompany(e4, a2, c2, (int) r.nextLong());
                            if (c2.hasLeader()) {
                                a4.setActiveLeader(true);
                            }
                            defendingCompanies.add(a4);
                            if (c2.getData().attacks > maxAttacks) {
                                maxAttacks = c2.getData().attacks;
                            }
                        }
                    }
                }
            }
        }
        // Set when the defending side was narrowed down to a single company at a cave opening
        boolean caveSquadChosen = false;
        // The score is close hit chance times strength times hit points, with neutral modifiers.
        // For example, a company with chance 0.5, strength 80 and 2 hit points scores 80, and one
        // with 0.4, 100 and 3 scores 120 and is chosen. The comparison is strict, so on a tie the
        // company listed earlier stays.
        if (squadMode) {
            // Only the strongest company from each side takes part
            FightingCompany warPartyLeader = null;
            for (FightingCompany a3 : attackingCompanies) {
                double attHitLeader = 0;
                if (warPartyLeader == null) {
                    warPartyLeader = a3;
                } else {
                    // The neutral arguments (no berserk or fog, season, weather, area, wall and
                    // religion factors of 1, technology 0) make the score compare companies on
                    // their own stats and leader alone.
                    attHitLeader = GroundCombatMethods.calcCloseHitChance(world, data, a3, location, true, amphibious, 0, 0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0);
                    double attHitWarPartyLeader = GroundCombatMethods.calcCloseHitChance(world, data, warPartyLeader, location, true, amphibious, 0, 0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0);
                    if (attHitLeader * a3.getCompany().getStrength() * a3.getCompany().getData().hitPoints > attHitWarPartyLeader * warPartyLeader.getCompany().getStrength() * warPartyLeader.getCompany().getData().hitPoints) {
                        warPartyLeader = a3;
                    }
                }
            }
            FightingCompany defWarPartyLeader = null;
            for (FightingCompany a4 : defendingCompanies) {
                double defHitLeader = 0;
                if (defWarPartyLeader == null) {
                    defWarPartyLeader = a4;
                } else {
                    // Defenders are scored with the defending flag, so hit chance rules that treat
                    // the sides differently apply to the choice.
                    defHitLeader = GroundCombatMethods.calcCloseHitChance(world, data, a4, location, false, amphibious, 0, 0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0);
                    double defHitWarPartyLeader = GroundCombatMethods.calcCloseHitChance(world, data, defWarPartyLeader, location, false, amphibious, 0, 0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0);
                    if (defHitLeader * a4.getCompany().getStrength() * a4.getCompany().getData().hitPoints > defHitWarPartyLeader * defWarPartyLeader.getCompany().getStrength() * defWarPartyLeader.getCompany().getData().hitPoints) {
                        defWarPartyLeader = a4;
                    }
                }
            }
            // A side with exactly one company keeps its original list and totals. A side with none
            // also skips this step, so the chosen leader, which is null then, is never read.
            if (attackingCompanies.size() > 1) {
                attackingCompanies.clear();
                attackingCompanies.add(warPartyLeader);
                attackerCompanies = 1;
                attackerStrength = warPartyLeader.getCompany().getStrength();
            }
            // caveSquadChosen becomes true only when the defenders really had more than one
            // company. In squad mode that flag alone later makes the battle a defender hold,
            // whatever the fighting produced.
            if (defendingCompanies.size() > 1) {
                defendingCompanies.clear();
                defendingCompanies.add(defWarPartyLeader);
                defenderCompanies = 1;
                defenderStrength = defWarPartyLeader.getCompany().getStrength();
                caveSquadChosen = true;
            }
        }
        // Every empire remembers the companies of the other empires in the battle
        for (Empire att : attackers) {
            for (FightingCompany faFc : attackingCompanies) {
                if (att.getId() != faFc.getEmpire().getId()) {
                    MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(att.getMemory().getMemoryEmpires(), faFc.getEmpire().getId()), faFc.getCompany().getData());
                }
            }
            for (FightingCompany fdFc : defendingCompanies) {
                if (att.getId() != fdFc.getEmpire().getId()) {
                    MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(att.getMemory().getMemoryEmpires(), fdFc.getEmpire().getId()), fdFc.getCompany().getData());
                }
            }
        }
        for (Empire def : defenders) {
            for (FightingCompany faFc : attackingCompanies) {
                if (def.getId() != faFc.getEmpire().getId()) {
                    MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(def.getMemory().getMemoryEmpires(), faFc.getEmpire().getId()), faFc.getCompany().getData());
                }
            }
            for (FightingCompany fdFc : defendingCompanies) {
                if (def.getId() != fdFc.getEmpire().getId()) {
                    MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(def.getMemory().getMemoryEmpires(), fdFc.getEmpire().getId()), fdFc.getCompany().getData());
                }
            }
        }
        // ------------ Bonus values ------------------------------------------------------
        // Terrain
        double terrainDefBonus = location.getData().defensiveBonus;
        String terrainExp = "";
        if (terrainDefBonus > 0) {
            terrainExp = String.format(" The terrain, %s, gives the defender a tactical advantage.", location.getData().type);
        }
        // Season
        double seasonAtt;
        double seasonDef;
        String seasonAttExp;
        String seasonDefExp;
        // The season is read again for each comparison. Any value other than the three named ones,
        // including summer, falls to the last branch with no penalty. For example, in winter a hit
        // chance is multiplied by 0.75 for attackers and 0.85 for defenders.
        if (WorldMethods.getSeason(world).equals("Winter")) {
            seasonAtt = 0.75;
            seasonDef = 0.85;
            seasonAttExp = " It is winter and your soldiers are at a disadvantage against the defenders.";
            seasonDefExp = " It is winter and your soldiers gains a tactical advantage against the attacking force.";
        } else if (WorldMethods.getSeason(world).equals("Spring")) {
            seasonAtt = 0.85;
            seasonDef = 0.9;
            seasonAttExp = " It is spring and your soldiers are at a disadvantage against the defenders.";
            seasonDefExp = " It is spring and your soldiers gains a small tactical advantage against the attacking force.";
        } else if (WorldMethods.getSeason(world).equals("Autumn")) {
            seasonAtt = 0.85;
            seasonDef = 0.9;
            seasonAttExp = " It is autumn and your soldiers are at a disadvantage against the defenders.";
            seasonDefExp = " It is autumn and your soldiers gains a small tactical advantage against the attacking force.";
        } else {
            seasonAtt = 1;
            seasonDef = 1;
            seasonAttExp = " The summer weather gives your soldiers a small tactical advantage against the defenders.";
            seasonDefExp = " It is summer and your soldiers are at a disadvantage against the attackers.";
        }
        // Weather
        double weatherDef, weatherAtt;
        String weatherDefExp, weatherAttExp;
        // Weather code 0 leaves both sides unchanged, code 9 applies 0.75 to attackers and 0.85 to
        // defenders, and every other code applies 0.95 to both.
        if (world.getWeather() == 0) {
            weatherDef = 1;
            weatherAtt = 1;
            weatherDefExp = " The sky is clear and ideal for warfare.";
            weatherAttExp = " The sky is clear and ideal for warfare.";
        } else if (world.getWeather() == 9) {
            weatherDef = 0.85;
            weatherAtt = 0.75;
            weatherDefExp = " Lightning lit the sky and your soldiers are grateful they are standing their ground and don't need to advance.";
            weatherAttExp = " Lightning lit the sky and heavy rain make the ground treacherous. Attacking in this weather is not easy for your soldiers and will give the defenders an advantage.";
        } else {
            weatherDef = 0.95;
            weatherAtt = 0.95;
            weatherDefExp = " A strong wind lies over the battlefield but it won't affect the outcome of this battle.";
            weatherAttExp = " A strong wind lies over the battlefield but it won't affect the outcome of this battle.";
        }
        // Area/race
        for (Empire e2 : attackers) {
            // An empire fights at full effect when its race's preferred area matches this area,
            // when the preferred area is 9, or when the battle is in area 2; otherwise its hit
            // chances are scaled by 0.8.
            if (e2.getRace().preferredArea == areaID || e2.getRace().preferredArea == 9 || areaID == 2) {
                movementCombatBonus.put(e2.getId(), 1D);
            } else {
                movementCombatBonus.put(e2.getId(), 0.8);
            }
        }
        for (Empire e1 : defenders) {
            if (e1.getRace().preferredArea == areaID || e1.getRace().preferredArea == 9 || areaID == 2) {
                movementCombatBonus.put(e1.getId(), 1D);
            } else {
                movementCombatBonus.put(e1.getId(), 0.8);
            }
        }
        // Amphibious
        String amphibiousText = "";
        String amphibiousTextDef = "";
        // Only texts are set here; the amphibious effect on hit chances comes from passing the
        // flag into the hit-chance calculations.
        if (amphibious) {
            amphibiousText = " Amphibious assault = 0.8 (Marines = 1.2)";
            amphibiousTextDef = " Attacking soldiers storm from their ships and start an amphibious assault. Soldiers not trained for this is at a disadvantage.";
        }
        // Walls
        boolean hasWalls = false;
        // wallBonus starts at 1 and is handed to every hit-chance call. siegeBonus sums how much
        // siege companies took off the walls, and siegePossible records that any reduction
        // happened.
        double siegeBonus = 0;
        double wallBonus = 1;
        boolean siegePossible = false;
        String wallText = "";
        if (location.hasSettlement()) {
            int cntr1 = 0;
            if (location.getSettlement().hasBuildings()) {
                // Each building with a Wall ability adds its value times its count. For example,
                // two buildings at 0.25 add 0.5 for a bonus of 1.5. The first such building
                // produces the encircling sentence and later ones an extra "also has" sentence.
                for (Building b1 : location.getSettlement().getBuildings()) {
                    if (b1.getData().abilities.containsKey("Wall")) {
                        wallBonus += b1.getData().abilities.get("Wall") * b1.getNumber();
                        if (cntr1 == 0) {
                            wallText += String.format(" %d %s encircle the whole %s. All mounted units must dismount when fighting in settlements with walls.", b1.getNumber(), b1.getData().name, location.getSettlement().getType());
                            cntr1++;
                        } else {
                            wallText += String.format(" The %s also has %d %s.", location.getSettlement().getType(), b1.getNumber(), b1.getData().name);
                        }
                        hasWalls = true;
                    }
                }
            }
            // Settlement types 6 and 7 add a fixed 0.5 or 1.0 and replace, rather than append to,
            // any building wall text, so only one sentence remains.
            if (location.getSettlement().getTypeInt() == 6) {
                wallBonus += 0.5;
                wallText = " The " + location.getSettlement().getType() + " forces all mounted units to dismount during the fight.";
                hasWalls = true;
            } else if (location.getSettlement().getTypeInt() == 7) {
                wallBonus += 1.0;
                wallText = " The impressive walls of the " + location.getSettlement().getType() + " forces all mounted units to dismount during the fight.";
                hasWalls = true;
            }
        }
        // The cap keeps the wall bonus at or below 2.0, so three buildings worth 0.5 each plus a
        // type 7 settlement still give 2.0.
        if (wallBonus > 2.0) {
            wallBonus = 2.0;
        }
        if (hasWalls) {
            // Each attacking company with the Siege ability and some strength halves the wall
            // bonus above 1, scaled by how full the company is. For example, with the bonus at
            // 2.0, a company at 50 of 100 removes (1.0 / 2) * 0.5 = 0.25, giving 1.75; a second
            // full company then removes 0.375, giving 1.375. The reduction shrinks as the walls
            // weaken, and it is skipped once the bonus is below 1.01.
            for (FightingCompany fc : attackingCompanies) {
                if (CompanyMethods.hasAbility(fc.getCompany(), "Siege")) {
                    if (fc.getCompany().getStrength() > 0) {
                        if (wallBonus >= 1.01) {
                            double companyWallDecrease = (wallBonus - 1) / 2 * fc.getCompany().getStrength() / fc.getEmpire().getRace().companySize;
                            wallBonus -= companyWallDecrease;
                            siegeBonus += companyWallDecrease;
                            siegePossible = true;
                        }
                        // Values below 1.01 snap to exactly 1, which the text below reads as a
                        // full breach.
                        if (wallBonus < 1.01) {
                            wallBonus = 1;
                        }
                    }
                }
            }
        }
        String siegePossibleText = "";
        String siegeText = "";
        // The breach sentence needs wallBonus to be exactly 1, which happens only through the snap
        // above; a partly reduced wall gets the damage sentence.
        if (siegePossible) {
            siegeText = String.format(" (siege engines decreased wall bonus with %.2f)", siegeBonus);
            if (wallBonus == 1) {
                siegePossibleText = " The attacker bring forward siege engines and manage to create a breach in the walls of " + location.getSettlement().getName() + ". The soldiers cheers as they see their chance to win the day!";
            } else if (siegeBonus > 0 && wallBonus > 1) {
                siegePossibleText = " The attacker bring forward siege engines in a try to breach the walls of " + location.getSettlement().getName() + " and make some damage to the walls.";
            } else if (siegeBonus == 0) {
                siegePossibleText = " The attacker bring forward siege engines in a try to breach the walls of " + location.getSettlement().getName() + " but they do no damage to the walls.";
            }
        }
        // KD & LS technologies
        for (Empire e3 : attackers) {
            if (EmpireMethods.findTechnology(e3, "KD09")) {
                kdTech.put(e3.getId(), 9D);
            } else if (EmpireMethods.findTechnology(e3, "KD08")) {
                kdTech.put(e3.getId(), 8D);
            } else if (EmpireMethods.findTechnology(e3, "KD07")) {
                kdTech.put(e3.getId(), 7D);
            } else if (EmpireMethods.findTechnology(e3, "KD06")) {
                kdTech.put(e3.getId(), 6D);
            } else if (EmpireMethods.findTechnology(e3, "KD05")) {
                kdTech.put(e3.getId(), 5D);
            } else if (EmpireMethods.findTechnology(e3, "KD04")) {
                kdTech.put(e3.getId(), 4D);
            } else if (EmpireMethods.findTechnology(e3, "KD03")) {
                kdTech.put(e3.getId(), 3D);
            } else if (EmpireMethods.findTechnology(e3, "KD02")) {
                kdTech.put(e3.getId(), 2D);
            } else if (EmpireMethods.findTechnology(e3, "KD01")) {
                kdTech.put(e3.getId(), 1D);
            } else {
                kdTech.put(e3.getId(), 0D);
            }
            if (EmpireMethods.findTechnology(e3, "LS09")) {
                lsTech.put(e3.getId(), 9D);
            } else if (EmpireMethods.findTechnology(e3, "LS08")) {
                lsTech.put(e3.getId(), 8D);
            } else if (EmpireMethods.findTechnology(e3, "LS07")) {
                lsTech.put(e3.getId(), 7D);
            } else if (EmpireMethods.findTechnology(e3, "LS06")) {
                lsTech.put(e3.getId(), 6D);
            } else if (EmpireMethods.findTechnology(e3, "LS05")) {
                lsTech.put(e3.getId(), 5D);
            } else if (EmpireMethods.findTechnology(e3, "LS04")) {
                lsTech.put(e3.getId(), 4D);
            } else if (EmpireMethods.findTechnology(e3, "LS03")) {
                lsTech.put(e3.getId(), 3D);
            } else if (EmpireMethods.findTechnology(e3, "LS02")) {
                lsTech.put(e3.getId(), 2D);
            } else if (EmpireMethods.findTechnology(e3, "LS01")) {
                lsTech.put(e3.getId(), 1D);
            } else {
                lsTech.put(e3.getId(), 0D);
            }
        }
        // Defenders fill the same two maps by the same ladder, so both sides are read through one
        // lookup during the fight.
        for (Empire e4 : defenders) {
            if (EmpireMethods.findTechnology(e4, "KD09")) {
                kdTech.put(e4.getId(), 9D);
            } else if (EmpireMethods.findTechnology(e4, "KD08")) {
                kdTech.put(e4.getId(), 8D);
            } else if (EmpireMethods.findTechnology(e4, "KD07")) {
                kdTech.put(e4.getId(), 7D);
            } else if (EmpireMethods.findTechnology(e4, "KD06")) {
                kdTech.put(e4.getId(), 6D);
            } else if (EmpireMethods.findTechnology(e4, "KD05")) {
                kdTech.put(e4.getId(), 5D);
            } else if (EmpireMethods.findTechnology(e4, "KD04")) {
                kdTech.put(e4.getId(), 4D);
            } else if (EmpireMethods.findTechnology(e4, "KD03")) {
                kdTech.put(e4.getId(), 3D);
            } else if (EmpireMethods.findTechnology(e4, "KD02")) {
                kdTech.put(e4.getId(), 2D);
            } else if (EmpireMethods.findTechnology(e4, "KD01")) {
                kdTech.put(e4.getId(), 1D);
            } else {
                kdTech.put(e4.getId(), 0D);
            }
            if (EmpireMethods.findTechnology(e4, "LS09")) {
                lsTech.put(e4.getId(), 9D);
            } else if (EmpireMethods.findTechnology(e4, "LS08")) {
                lsTech.put(e4.getId(), 8D);
            } else if (EmpireMethods.findTechnology(e4, "LS07")) {
                lsTech.put(e4.getId(), 7D);
            } else if (EmpireMethods.findTechnology(e4, "LS06")) {
                lsTech.put(e4.getId(), 6D);
            } else if (EmpireMethods.findTechnology(e4, "LS05")) {
                lsTech.put(e4.getId(), 5D);
            } else if (EmpireMethods.findTechnology(e4, "LS04")) {
                lsTech.put(e4.getId(), 4D);
            } else if (EmpireMethods.findTechnology(e4, "LS03")) {
                lsTech.put(e4.getId(), 3D);
            } else if (EmpireMethods.findTechnology(e4, "LS02")) {
                lsTech.put(e4.getId(), 2D);
            } else if (EmpireMethods.findTechnology(e4, "LS01")) {
                lsTech.put(e4.getId(), 1D);
            } else {
                lsTech.put(e4.getId(), 0D);
            }
        }
        // Religion
        for (Empire e1 : attackers) {
            // Each factor is the religion's bonus times the empire's faith bonus for its religion
            // type, plus 1. For example, a bonus of 0.2 with a faith bonus of 0.5 gives 1.1.
            // Attackers use the religion's offensive bonus and defenders its defensive bonus for
            // the combat factor.
            combatBonus.put(e1.getId(), e1.getReligion().offensiveBonus * FaithMethods.calculateEmpireFaithBonus(e1, e1.getReligion().type) + 1.0);
            rangedBonus.put(e1.getId(), e1.getReligion().rangedBonus * FaithMethods.calculateEmpireFaithBonus(e1, e1.getReligion().type) + 1.0);
            armourBonus.put(e1.getId(), e1.getReligion().armourBonus * FaithMethods.calculateEmpireFaithBonus(e1, e1.getReligion().type) + 1.0);
        }
        for (Empire e2 : defenders) {
            combatBonus.put(e2.getId(), e2.getReligion().defensiveBonus * FaithMethods.calculateEmpireFaithBonus(e2, e2.getReligion().type) + 1.0);
            rangedBonus.put(e2.getId(), e2.getReligion().rangedBonus * FaithMethods.calculateEmpireFaithBonus(e2, e2.getReligion().type) + 1.0);
            armourBonus.put(e2.getId(), e2.getReligion().armourBonus * FaithMethods.calculateEmpireFaithBonus(e2, e2.getReligion().type) + 1.0);
        }
        // ------------ Combat --------------------------------------------------------------------------------------------------------------------------------
        LogWriter.outputMovement(String.format("Executing battle = %d", battleId));
        LogWriter.outputCombat(battleId, String.format("<html><head><title>Battle report (%d)</title><style type=\"text/css\">a.one:link,a.one:visited { display:inline; color:#000000; font-size:0.8em; background-color:#CCCCCC; min-width:100px; text-align:center; padding:4px; text-decoration:none; } a.one:hover,a.one:active { color:#ffffff; background-color:#ADADAD; }</style></head><body>", battleId));
        LogWriter.outputCombat(battleId, String.format("<h2>Battle report (%d)</h2>", battleId));
        LogWriter.outputCombat(battleId, String.format("<a class=\"one\" href=\"#combat\">Combat details</a> - <a class=\"one\" href=\"#attLine\">Battle line - attacker</a>  - <a class=\"one\" href=\"#defLine\">Battle line - defender</a> - <a class=\"one\" href=\"#summary\">Combat summary</a><br>"));
        // Settlements owned by empire id 101 or 102 are described without their type word; all
        // others get type and name. The population comes from SettlementMethods.
        if (location.hasSettlement()) {
            LogWriter.outputCombat(battleId, String.format("Battle at sector %s between %s and %s.", sector, attackerNames, defenderNames));
            if (location.getSettlement().getEmpireId() == 101 || location.getSettlement().getEmpireId() == 102) {
                LogWriter.outputCombat(battleId, String.format("The battle is fought over the %s (%d) with a population of %s.%s%s%s", location.getSettlement().getName(), location.getSettlement().getId(), SettlementMethods.getTotalPopulation(location.getSettlement()), amphibiousTextDef, wallText, siegePossibleText));
            } else {
                LogWriter.outputCombat(battleId, String.format("The battle is fought over the %s %s (%d) with a population of %s.%s%s%s", location.getSettlement().getType(), location.getSettlement().getName(), location.getSettlement().getId(), SettlementMethods.getTotalPopulation(location.getSettlement()), amphibiousTextDef, wallText, siegePossibleText));
            }
        } else {
            // The cave-opening wording appears only in squad mode at a location without a
            // settlement.
            if (squadMode) {
                LogWriter.outputCombat(battleId, String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s and %s.%s", sector, attackerNames, defenderNames, amphibiousTextDef));
            } else {
                LogWriter.outputCombat(battleId, String.format("Battle at sector %s between %s and %s.%s", sector, attackerNames, defenderNames, amphibiousTextDef));
            }
        }
        // Locale.US keeps a decimal point in the numbers whatever the host locale. The technology
        // levels are printed through a percent format, so level 5 shows as "5.00%".
        LogWriter.outputCombat(battleId, "<br><b>Attacking side (bonuses and penalties):</b>");
        for (Empire att : attackers) {
            LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", att.getName(), att.getId()));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%", kdTech.get(att.getId()), lsTech.get(att.getId())));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f Season = %.2f Weather = %.2f %s", movementCombatBonus.get(att.getId()), seasonAtt, weatherAtt, amphibiousText));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f", combatBonus.get(att.getId()), rangedBonus.get(att.getId()), armourBonus.get(att.getId())));
        }
        LogWriter.outputCombat(battleId, "<br><b>Defending side (bonuses and penalties):</b>");
        for (Empire def : defenders) {
            LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", def.getName(), def.getId()));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Terrain = %.2f%% Melee enchantments = %.2f%% Ranged enchantments = %.2f%%", terrainDefBonus, kdTech.get(def.getId()), lsTech.get(def.getId())));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f Season = %.2f Weather = %.2f Walls = %s, %.2f %s", movementCombatBonus.get(def.getId()), seasonDef, weatherDef, hasWalls, wallBonus, siegeText));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f", combatBonus.get(def.getId()), rangedBonus.get(def.getId()), armourBonus.get(def.getId())));
        }
        // The army listing before combat uses the full own-army view for every army, since the log
        // is not shown to a single side.
        LogWriter.outputCombat(battleId, "<br><b>Attacking Armies: " + attackerNames + "</b>");
        for (Empire att : attackers) {
            LogWriter.outputCombat(battleId, String.format("<br>Armies of the %s (%d):", att.getName(), att.getId()));
            for (Army a : EmpireMethods.locationArmies(sector, areaID, att)) {
                LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(a));
            }
        }
        LogWriter.outputCombat(battleId, "<br><b>Defending Armies: " + defenderNames + " </b>");
        for (Empire def : defenders) {
            LogWriter.outputCombat(battleId, String.format("<br>Armies of the %s (%d):", def.getName(), def.getId()));
            for (Army a : EmpireMethods.locationArmies(sector, areaID, def)) {
                LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(a));
            }
        }
        // Each attacking empire gets its own opening text. It uses the attackers' season and
        // weather sentences and the wall, terrain and siege texts built above.
        for (Empire e6 : attackers) {
            String preCombat;
            if (location.hasSettlement()) {
                if (location.getSettlement().getEmpireId() == 101 || location.getSettlement().getEmpireId() == 102) {
                    preCombat = String.format("Battle at sector %s between %s (attacking side) and %s (defending side). The battle is fought over a %s.%s%s%s%s%s%s",
                            sector, attackerNames, defenderNames, location.getSettlement().getType(), amphibiousTextDef, wallText, terrainExp, seasonAttExp, weatherAttExp, siegePossibleText);
                } else {
                    preCombat = String.format("Battle at sector %s between %s (attacking side) and %s (defending side). The battle is fought over the %s %s.%s%s%s%s%s%s",
                            sector, attackerNames, defenderNames, location.getSettlement().getType(), location.getSettlement().getName(), amphibiousTextDef, wallText, terrainExp, seasonAttExp, weatherAttExp, siegePossibleText);
                }
            } else {
                if (squadMode) {
                    preCombat = String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s (attacking side) and %s (defending side).%s%s%s%s",
                            sector, attackerNames, defenderNames, amphibiousTextDef, terrainExp, seasonAttExp, weatherAttExp);
                } else {
                    preCombat = String.format("Battle at sector %s between %s (attacking side) and %s (defending side).%s%s%s%s",
                            sector, attackerNames, defenderNames, amphibiousTextDef, terrainExp, seasonAttExp, weatherAttExp);
                }
            }
            // Counts use singular or plural by value. For example, 1 army, 3 companies and 240
            // soldiers read "1 army with 3 units. The force number 240 soldiers." In squad mode
            // the company and strength counts are already cut to the chosen company.
            preCombat += "\n\n";
            preCombat += "Your glorious army field a force consisting of " + aArmies;
            if (aArmies == 1) {
                preCombat += " army with " + attackerCompanies;
            } else {
                preCombat += " armies with " + attackerCompanies;
            }
            if (attackerCompanies == 1) {
                preCombat += " unit. The force number " + attackerStrength;
            } else {
                preCombat += " units. The force number " + attackerStrength;
            }
            if (attackerStrength == 1) {
                preCombat += " soldier.";
            } else {
                preCombat += " soldiers.";
            }
            preCombat += " The " + defenderNames + " enemy force consists of " + dArmies;
            if (dArmies == 1) {
                preCombat += " army with " + defenderCompanies;
            } else {
                preCombat += " armies with " + defenderCompanies;
            }
            if (defenderCompanies == 1) {
                preCombat += " unit. They bring " + defenderStrength;
            } else {
                preCombat += " units. They bring " + defenderStrength;
            }
            if (defenderStrength == 1) {
                preCombat += " soldier to the battlefield.";
            } else {
                preCombat += " soldiers to the battlefield.";
            }
            preCombat += "\n\n";
            if (attackers.size() > 1) {
                preCombat += String.format("%s army composition:\n\n", attackerNames);
            }
            // Only the reading empire's own armies get the detailed view; allied armies on the
            // same side are shown with the enemy view, like the opposing side.
            for (Empire eTmp : attackers) {
                preCombat += String.format("Armies of the %s:\n\n", eTmp.getName());
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    if (e6.getId() == eTmp.getId()) {
                        preCombat += ArmyMethods.yourArmy(a1) + "\n";
                    } else {
                        preCombat += ArmyMethods.enemyArmy(a1) + "\n";
                    }
                }
            }
            preCombat += "\n";
            if (defenders.size() > 1) {
                preCombat += String.format("%s army composition:\n\n", defenderNames);
            }
            for (Empire eTmp : defenders) {
                preCombat += String.format("Armies of the %s:\n\n", eTmp.getName());
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    preCombat += ArmyMethods.enemyArmy(a1) + "\n";
                }
            }
            preCombatReports.put(e6.getId(), preCombat);
        }
        // The defender version swaps the roles: defenders appear first as "Your glorious army",
        // and the defenders' season and weather sentences are used.
        for (Empire e6 : defenders) {
            String preCombat;
            if (location.hasSettlement()) {
                if (location.getSettlement().getEmpireId() == 101 || location.getSettlement().getEmpireId() == 102) {
                    preCombat = String.format("Battle at sector %s between %s (defending side) and %s (attacking side). The battle is fought over a %s.%s%s%s%s%s%s",
                            sector, defenderNames, attackerNames, location.getSettlement().getType(), amphibiousTextDef, wallText, terrainExp, seasonDefExp, weatherDefExp, siegePossibleText);
                } else {
                    preCombat = String.format("Battle at sector %s between %s (defending side) and %s (attacking side). The battle is fought over the %s %s.%s%s%s%s%s%s",
                            sector, defenderNames, attackerNames, location.getSettlement().getType(), location.getSettlement().getName(), amphibiousTextDef, wallText, terrainExp, seasonDefExp, weatherDefExp, siegePossibleText);
                }
            } else {
                if (squadMode) {
                    preCombat = String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s (defending side) and %s (attacking side).%s%s%s%s",
                            sector, defenderNames, attackerNames, amphibiousTextDef, terrainExp, seasonDefExp, weatherDefExp);
                } else {
                    preCombat = String.format("Battle at sector %s between %s (defending side) and %s (attacking side).%s%s%s%s",
                            sector, defenderNames, attackerNames, amphibiousTextDef, terrainExp, seasonDefExp, weatherDefExp);
                }
            }
            preCombat += "\n\n";
            preCombat += "Your glorious army field a force consisting of " + dArmies;
            if (dArmies == 1) {
                preCombat += " army with " + defenderCompanies;
            } else {
                preCombat += " armies with " + defenderCompanies;
            }
            if (defenderCompanies == 1) {
                preCombat += " unit. The force number " + defenderStrength;
            } else {
                preCombat += " units. The force number " + defenderStrength;
            }
            if (defenderStrength == 1) {
                preCombat += " soldier.";
            } else {
                preCombat += " soldiers.";
            }
            preCombat += " The " + attackerNames + " enemy force consists of " + aArmies;
            if (aArmies == 1) {
                preCombat += " army with " + attackerCompanies;
            } else {
                preCombat += " armies with " + attackerCompanies;
            }
            if (attackerCompanies == 1) {
                preCombat += " unit. They bring " + attackerStrength;
            } else {
                preCombat += " units. They bring " + attackerStrength;
            }
            if (attackerStrength == 1) {
                preCombat += " soldier to the battlefield.";
            } else {
                preCombat += " soldiers to the battlefield.";
            }
            preCombat += "\n\n";
            if (defenders.size() > 1) {
                preCombat += String.format("%s army composition:\n\n", defenderNames);
            }
            for (Empire eTmp : defenders) {
                preCombat += String.format("Armies of the %s:\n\n", eTmp.getName());
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    if (e6.getId() == eTmp.getId()) {
                        preCombat += ArmyMethods.yourArmy(a1) + "\n";
                    } else {
                        preCombat += ArmyMethods.enemyArmy(a1) + "\n";
                    }
                }
            }
            preCombat += "\n";
            if (attackers.size() > 1) {
                preCombat += String.format("%s army composition:\n\n", attackerNames);
            }
            for (Empire eTmp : attackers) {
                preCombat += String.format("Armies of the %s:\n\n", eTmp.getName());
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    preCombat += ArmyMethods.enemyArmy(a1) + "\n";
                }
            }
            preCombatReports.put(e6.getId(), preCombat);
        }
        LogWriter.outputCombat(battleId, "<a name=\"combat\"><h3>Executing combat</h3></a>");
        // The lost counters count companies eliminated during the fight. A fireball or a hit that
        // brings a target from above zero to zero or less is the only way each one rises, so a
        // company is counted at most once.
        int round = 0;
        int attackerCompaniesLost = 0;
        int defenderCompaniesLost = 0;
        // Fight at least three rounds, then on while both battle lines hold, at most 100 rounds
        while (round < 3 || (GroundCombatMethods.hasBattleLineMorale(attackingCompanies) && GroundCombatMethods.hasBattleLineMorale(defendingCompanies)) && round < 100) {
            round++;
            // Targets are set once per round before any fire, so fireballs, close attacks and the
            // close-or-ranged choice read through getAttacking all use this round's assignment.
            GroundCombatMethods.setTargets(battleId, round, attackingCompanies, defendingCompanies);
            // Each round's entry starts as an empty string because later text is appended with
            // get(round) plus new text; without it the first append would begin with "null".
            for (Empire att : attackers) {
                allCombatReports.get(att.getId()).put(round, "");
            }
            for (Empire def : defenders) {
                allCombatReports.get(def.getId()).put(round, "");
            }
            LogWriter.outputCombat(battleId, String.format("<b>Combat round: %d</b>", round));
            // ------------ Mages set spells -------------------------------------------
            if (round == 1) {
                for (FightingCompany fc : attackingCompanies) {
                    if (fc.getActiveLeader()) {
                        Leader leader = fc.getCompany().getLeader();
                        if (leader.getData().type.equals("Mage")) {
                            GroundCombatMethods.selectMageSpell(fc);
                        }
                    }
                }
                for (FightingCompany fc : defendingCompanies) {
                    if (fc.getActiveLeader()) {
                        Leader leader = fc.getCompany().getLeader();
                        if (leader.getData().type.equals("Mage")) {
                            GroundCombatMethods.selectMageSpell(fc);
                        }
                    }
                }
            }
            // ------------ Fireball -----------------------------------------------------
            // Attacking side breathes fire first
            for (FightingCompany a : attackingCompanies) {
                // The condition reads as: a Fireball ability, or an active leader whose spell is
                // Fireball. Attackers fire before defenders, so a defending company destroyed here
                // cannot breathe fire back in the same round.
                if (CompanyMethods.hasAbility(a.getCompany(), "Fireball") || a.getActiveLeader() && a.getMageSpell().equals("Fireball")) {
                    if (a.getCompany().getStrength() > 0) {
                        FightingCompany target = GroundCombatMethods.getTarget(a, defendingCompanies);
                        if (target != null) {
                            if (target.getCompany().getStrength() > 0) {
                                // A company with the ability fires at level 1; otherwise the
                                // mage's Fireball skill level sets the strength of the attack.
                                int fireAbility = 1;
                                if (CompanyMethods.hasAbility(a.getCompany(), "Fireball")) {
                                    fireAbility = 1;
                                } else if (a.getActiveLeader()) {
                                    fireAbility = a.getCompany().getLeader().getSkills().get("Fireball");
                                }
                                // Armour is judged by the target empire's religion armour factor.
                                // The damage subtracts ordinary and shield saves from total hits;
                                // for example, 12 hits with 3 and 1 saved gives 8.
                                GroundCasualty fireCasualties = GroundCombatMethods.fireballCasualties(fireAbility, target, armourBonus.get(target.getEmpire().getId()));
                                int damage = (fireCasualties.getTotalHits() - fireCasualties.getArmourSaves() - fireCasualties.getHeroArmourSaves());
                                // The returned count, not the raw damage, feeds the kill and loss
                                // tallies and the report texts, while the log shows both figures.
                                int strLost = target.decreaseStrength(damage);
                                a.addKillData(target, strLost);
                                target.addLostData(a, strLost);
                                String morale = "";
                                if (CompanyMethods.hasAbility(a.getCompany(), "Fireball")) {
                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Company: %d) Dragon breathes fire at %s (%d). %d died (total damage %d) and %d remain.", a.getEmpire().getId(), a.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, damage, target.getCompany().getStrength()));
                                } else {
                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Company: %d) Mage %s (%d) shot a fireball at %s (%d). %d died (total damage %d) and %d remain.", a.getEmpire().getId(), a.getCompany().getId(), a.getCompany().getLeader().getName(), a.getCompany().getLeader().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, damage, target.getCompany().getStrength()));
                                }
                                // Only a surviving target not at morale value 2 checks morale. A
                                // failed check lowers morale only when decreaseMorale returns
                                // true, and only then are the morale sentence and morale change
                                // recorded.
                                if (target.getCompany().getStrength() > 0) {
                                    if (target.getCompany().getMorale() != 2) {
                                        if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                            if (target.decreaseMorale()) {
                                                // brokenMorale is told whether the acting company's
                                                // empire has id 1.
                                                morale = CombatText.brokenMorale(a.getEmpire().getId() == 1, target);
                                                target.setMoraleChange();
                                            }
                                        }
                                    }
                                }
                                // Attacking-side readers get the "dragons" or "mage" wording for
                                // their side's fire, and defending-side readers the "enemy"
                                // wording. The same morale sentence is appended for both.
                                if (CompanyMethods.hasAbility(a.getCompany(), "Fireball")) {
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> Dragons breathes fire at a %s and kills %d men.%s", target.getCompany().getData().type, strLost, morale));
                                    }
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> The enemy dragons breathes fire at %s which kills %d men.%s", target.getCompany().getData().type, strLost, morale));
                                    }
                                } else {
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> Mage %s shoot a fireball at a %s and kills %d men.%s", a.getCompany().getLeader().getName(), target.getCompany().getData().type, strLost, morale));
                                    }
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> The enemy mage %s shoots a fireball at %s which kills %d men.%s", a.getCompany().getLeader().getName(), target.getCompany().getData().type, strLost, morale));
                                    }
                                }
                                // A target at zero or below is marked with the current round,
                                // which the performance report reads as a close-combat elimination
                                // in that round.
                                if (target.getCompany().getStrength() <= 0) {
                                    defenderCompaniesLost++;
                                    target.setEliminated(round);
                                    String fought = "";
                                    if (target.getCompany().hasLeader()) {
                                        fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                    }
                                    LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought);
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(a.getEmpire().getId() == 1, target) + fought);
                                    }
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(a.getEmpire().getId() == 1, target) + fought);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Defending side breathes fire second
            for (FightingCompany fc : defendingCompanies) {
                // The defenders' fire runs after the attackers' fire has been applied, so
                // attacking companies already destroyed this round are skipped by the strength
                // checks.
                if (CompanyMethods.hasAbility(fc.getCompany(), "Fireball") || fc.getActiveLeader() && fc.getMageSpell().equals("Fireball")) {
                    if (fc.getCompany().getStrength() > 0) {
                        FightingCompany target = GroundCombatMethods.getTarget(fc, attackingCompanies);
                        if (target != null) {
                            if (target.getCompany().getStrength() > 0) {
                                int fireAbility = 1;
                                if (CompanyMethods.hasAbility(fc.getCompany(), "Fireball")) {
                                    fireAbility = 1;
                                } else if (fc.getActiveLeader()) {
                                    fireAbility = fc.getCompany().getLeader().getSkills().get("Fireball");
                                }
                                GroundCasualty fireCasualties = GroundCombatMethods.fireballCasualties(fireAbility, target, armourBonus.get(target.getEmpire().getId()));
                                int damage = (fireCasualties.getTotalHits() - fireCasualties.getArmourSaves() - fireCasualties.getHeroArmourSaves());
                                int strLost = target.decreaseStrength(damage);
                                fc.addKillData(target, strLost);
                                target.addLostData(fc, strLost);
                                String morale = "";
                                if (CompanyMethods.hasAbility(fc.getCompany(), "Fireball")) {
                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Company: %d) Dragons breathes fire at %s (%d). %d died (total damage %d) and %d remain.", fc.getEmpire().getId(), fc.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, damage, target.getCompany().getStrength()));
                                } else {
                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Company: %d) Mage %s (%d) shot a fireball at %s (%d). %d died (total damage %d) and %d remain.", fc.getEmpire().getId(), fc.getCompany().getId(), fc.getCompany().getLeader().getName(), fc.getCompany().getLeader().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, damage, target.getCompany().getStrength()));
                                }
                                if (target.getCompany().getStrength() > 0) {
                                    if (target.getCompany().getMorale() != 2) {
                                        if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                            if (target.decreaseMorale()) {
                                                morale = CombatText.brokenMorale(fc.getEmpire().getId() == 1, target);
                                                target.setMoraleChange();
                                            }
                                        }
                                    }
                                }
                                if (CompanyMethods.hasAbility(fc.getCompany(), "Fireball")) {
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> Dragons breathes fire at %s and kills %d men.%s", target.getCompany().getData().type, strLost, morale));
                                    }
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> The enemy dragons breathes fire at %s which kills %d men.%s", target.getCompany().getData().type, strLost, morale));
                                    }
                                } else {
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> Mage %s shoot a fireball at a %s and kills %d men.%s", fc.getCompany().getLeader().getName(), target.getCompany().getData().type, strLost, morale));
                                    }
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> The enemy mage %s shoots a fireball at %s which kills %d men.%s", fc.getCompany().getLeader().getName(), target.getCompany().getData().type, strLost, morale));
                                    }
                                }
                                if (target.getCompany().getStrength() <= 0) {
                                    attackerCompaniesLost++;
                                    target.setEliminated(round);
                                    String fought = "";
                                    if (target.getCompany().hasLeader()) {
                                        fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                    }
                                    LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought);
                                    for (Empire eTmp : defenders) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc.getEmpire().getId() == 1, target) + fought);
                                    }
                                    for (Empire eTmp : attackers) {
                                        allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc.getEmpire().getId() == 1, target) + fought);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // ------------ Sub rounds -------------------------------------------------
            for (int sub = 1; sub <= maxAttacks; sub++) {
                LogWriter.outputCombat(battleId, String.format("\nSub round: %d", sub));
                // ------------ Attacking side attacks ----------------------------------
                for (FightingCompany fc2 : attackingCompanies) {
                    // A non-zero attacking value from the round's targeting means close combat;
                    // zero means the company fires at range instead.
                    if (fc2.getAttacking() != 0) { // Close combat
                        if (fc2.getCompany().getStrength() > 0) {
                            // Attackers need an offensive value above 0 to strike in close combat,
                            // while defenders need a defensive value above 0. A company at morale
                            // value 2 does not attack at all.
                            if (fc2.getCompany().getData().offensive > 0) {
                                if (fc2.getCompany().getMorale() != 2) {
                                    // A company with 2 attacks acts only in sub rounds 1 and 2,
                                    // even when maxAttacks is higher.
                                    if (sub <= fc2.getCompany().getData().attacks) {
                                        FightingCompany target = GroundCombatMethods.getTarget(fc2, defendingCompanies);
                                        if (target != null) if (target.getCompany().getStrength() > 0) {
                                            String duelReport = "", duelResult = "";
                                            // A duel happens only when both the striking and the
                                            // target company have active leaders. Its text is only
                                            // prefixed to the log and report lines; the duel
                                            // outcome comes from leaderDuel.
                                            if (fc2.getActiveLeader() && target.getActiveLeader()) {
                                                if (GroundCombatMethods.leaderDuel(fc2, target)) {
                                                    duelResult += String.format("--> %s %s %s challenged %s %s %s to a duel and struck him down!\n", fc2.getEmpire().getName(), fc2.getCompany().getLeader().getData().type, fc2.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                    duelReport += String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel and struck him down!<br>", fc2.getEmpire().getName(), fc2.getCompany().getLeader().getData().type, fc2.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                } else {
                                                    duelResult += String.format("--> %s %s %s challenged %s %s %s to a duel but lost and got struck down!\n", fc2.getEmpire().getName(), fc2.getCompany().getLeader().getData().type, fc2.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                    duelReport += String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel but lost and got struck down!<br>", fc2.getEmpire().getName(), fc2.getCompany().getLeader().getData().type, fc2.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                }
                                            }
                                            String berserkDesc = "";
                                            String berserkDescLog = "";
                                            double berserkBonus = 0;
                                            // Berserk comes from the striker's spell and Fog from
                                            // the target's spell, each looked up in CombatData by
                                            // that leader's skill level.
                                            if (fc2.getMageSpell().equals("Berserk")) {
                                                berserkBonus = CombatData.berserkBonus[fc2.getCompany().getLeader().getSkills().get("Berserk")];
                                                berserkDescLog += String.format(" Spell Berserk increases hit chance with %.2f%%", berserkBonus);
                                                berserkDesc += String.format(" Spell Berserk increases hit chance with %.1f%%", berserkBonus);
                                            }
                                            String fogDesc = "";
                                            String fogDescLog = "";
                                            double fogBonus = 0;
                                            if (target.getMageSpell().equals("Fog")) {
                                                fogBonus = CombatData.fogBonus[target.getCompany().getLeader().getSkills().get("Fog")];
                                                fogDescLog += String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
                                                fogDesc += String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getCompany().getData().type, fogBonus);
                                            }
                                            // Attackers' close hit chance combines the per-empire
                                            // values and battle-wide multipliers: berserk and fog,
                                            // season and weather for attackers, KD level, area
                                            // factor, wall bonus and religion combat factor.
                                            double attHit2 = GroundCombatMethods.calcCloseHitChance(world, data, fc2, location, true, amphibious, berserkBonus, fogBonus, seasonAtt, weatherAtt, kdTech.get(fc2.getEmpire().getId()), movementCombatBonus.get(fc2.getEmpire().getId()), wallBonus, combatBonus.get(fc2.getEmpire().getId()));
                                            // closeCasualties also receives whether walls are
                                            // present and the target empire's armour factor, and
                                            // returns normal hits, hero hits, armour saves, shield
                                            // saves and captures separately.
                                            GroundCasualty casualties2 = GroundCombatMethods.closeCasualties(fc2, target, attHit2, hasWalls, armourBonus.get(target.getEmpire().getId()));
                                            // Close damage is normal hits plus hero hits minus
                                            // armour saves and shield saves. For example, 10 + 2 -
                                            // 3 - 1 gives 8.
                                            int damage = (casualties2.getTotalHits() + casualties2.getHeroHits() - casualties2.getArmourSaves() - casualties2.getHeroArmourSaves());
                                            int strLost = target.decreaseStrength(damage);
                                            fc2.addKillData(target, strLost);
                                            target.addLostData(fc2, strLost);
                                            // XP
                                            String xp = "";
                                            // Only attacks that do damage can give experience. One
                                            // roll against increaseXPChance adds at most one point
                                            // per attack, counted both in the company's XP and in
                                            // the gained tally shown in the performance report.
                                            if (damage > 0) {
                                                double xpChance = GroundCombatMethods.increaseXPChance(fc2, target, hasWalls, damage);
                                                if (xpChance >= Math.random()) {
                                                    fc2.addXP(1);
                                                    fc2.addExperienceGained(1);
                                                    xp = "\nThe company gained one experience point.";
                                                }
                                            }
                                            String heroHits = "";
                                            String heroHitsLog = "";
                                            // The hero hit sentence reads the striking company's
                                            // leader type, so it is built only when hero hits were
                                            // reported.
                                            if (casualties2.getHeroHits() > 0) {
                                                heroHits = String.format(" %s increases hits with %d.", fc2.getCompany().getLeader().getData().type, casualties2.getHeroHits());
                                                heroHitsLog = CombatText.heroHits(fc2, casualties2.getHeroHits(), false);
                                            }
                                            // Shield spell save
                                            String shieldHits = "";
                                            if (casualties2.getHeroArmourSaves() > 0) {
                                                shieldHits = String.format(" Shield spell protected against %d damage points.", casualties2.getHeroArmourSaves());
                                            }
                                            // Undead captured
                                            String captured = "";
                                            String capturedLog = "";
                                            // Captured dead are added to the striker through
                                            // increaseStrength, which is given the capture count,
                                            // the striker's hit points and the soldiers just lost.
                                            // The returned number, which may be 0, decides whether
                                            // any capture text appears.
                                            if (casualties2.getUnlivingCaptures() > 0) {
                                                int addedUndeads = fc2.increaseStrength(casualties2.getUnlivingCaptures(), fc2.getCompany().getData().hitPoints, strLost);
                                                if (addedUndeads > 0) {
                                                    String s1 = "";
                                                    if (addedUndeads > 1) {
                                                        s1 = "s";
                                                    }
                                                    captured = String.format(" %s captures %d soul%s from the %s.", fc2.getCompany().getData().type, addedUndeads, s1, target.getCompany().getData().type);
                                                    capturedLog = String.format(" Screams fill the battlefield as the %s warriors force %d dead soldier%s from the %s into service in their own ranks", fc2.getCompany().getData().type, addedUndeads, s1, target.getCompany().getData().type);
                                                    fc2.addCapturedSouls(addedUndeads);
                                                }
                                            }
                                            LogWriter.outputCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s%s%s%s%s", duelReport, fc2.getEmpire().getId(), attHit2, fc2.getCompany().getData().type, fc2.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, casualties2.getTotalHits(), casualties2.getArmourSaves(), target.getCompany().getStrength(), heroHits, berserkDescLog, fogDescLog, shieldHits, captured, xp));
                                            // Morale is checked only after the log line, so the
                                            // log shows strength after the hit and the morale
                                            // sentence goes only into the empire reports.
                                            String morale = "";
                                            if (target.getCompany().getStrength() > 0) {
                                                if (target.getCompany().getMorale() != 2) {
                                                    if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                                        if (target.decreaseMorale()) {
                                                            morale = CombatText.brokenMorale(fc2.getEmpire().getId() == 1, target);
                                                            target.setMoraleChange();
                                                        }
                                                    }
                                                }
                                            }
                                            // For CombatText.companyAttack, the third flag is true
                                            // for attacking-side readers, the fourth when the
                                            // reader owns the striker, the fifth when the reader
                                            // owns the target, and the sixth for ranged fire. Only
                                            // the striker's owner also gets the experience line.
                                            for (Empire eTmp2 : attackers) {
                                                if (fc2.getEmpire().getId() == eTmp2.getId()) { // Own company attacks
                                                    allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc2, target, true, true, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale, xp));
                                                } else {
                                                    allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc2, target, true, false, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                }
                                            }
                                            for (Empire eTmp : defenders) {
                                                if (target.getEmpire().getId() == eTmp.getId()) { // Own company is attacked
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc2, target, false, false, true, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                } else {
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc2, target, false, false, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                }
                                            }
                                            // When a close attack destroys its target and the
                                            // striker has no leader, there is a 10% chance to
                                            // generate a hero for it. The hero is not made active,
                                            // and the company is added to newHeroes so the end
                                            // report does not call it a lost duel.
                                            if (target.getCompany().getStrength() <= 0) {
                                                defenderCompaniesLost++;
                                                target.setEliminated(round);
                                                String fought = "";
                                                if (target.getCompany().hasLeader()) {
                                                    fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                }
                                                String gain = "";
                                                if (!fc2.getCompany().hasLeader()) {
                                                    if (0.1 >= Math.random()) {
                                                        fc2.getCompany().setLeader(LeaderMethods.generateHero(world, data, fc2.getEmpire()));
                                                        newHeroes.add(fc2);
                                                        gain = String.format(" A %s of exceptional quality steps forward in the %s company!", fc2.getCompany().getLeader().getData().type.toLowerCase(), fc2.getCompany().getData().type);
                                                    }
                                                }
                                                LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought + gain);
                                                for (Empire eTmp2 : attackers) {
                                                    allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + CombatText.eliminatedCompany(fc2.getEmpire().getId() == 1, target) + fought + gain);
                                                }
                                                for (Empire eTmp : defenders) {
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc2.getEmpire().getId() == 1, target) + fought + gain);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else { // Ranged combat
                        // Ranged fire hits every company returned by getRangedTargets, with one
                        // hit chance that uses the LS level and the religion ranged factor instead
                        // of KD and combat.
                        if (fc2.getCompany().getStrength() > 0) {
                            if (fc2.getCompany().getData().ranged > 0) {
                                if (fc2.getCompany().getMorale() != 2) {
                                    if (sub <= fc2.getCompany().getData().attacks) {
                                        List<FightingCompany> rangedTargets = GroundCombatMethods.getRangedTargets(fc2, defendingCompanies);
                                        double rangedHit = GroundCombatMethods.calcRangedHitChance(world, data, fc2, location, true, amphibious, seasonAtt, weatherAtt, lsTech.get(fc2.getEmpire().getId()), movementCombatBonus.get(fc2.getEmpire().getId()), wallBonus, rangedBonus.get(fc2.getEmpire().getId()));
                                        // Fire is spread over the targets
                                        if (rangedTargets.size() == 1) {
                                            rangedHit *= 0.5;
                                        } else if (rangedTargets.size() == 2) {
                                            rangedHit *= 0.35;
                                        } else if (rangedTargets.size() == 3) {
                                            rangedHit *= 0.333;
                                        }
                                        for (FightingCompany target : rangedTargets) {
                                            if (target != null) {
                                                if (target.getCompany().getStrength() > 0) {
                                                    // Ranged damage subtracts only ordinary armour
                                                    // saves; shield saves are not part of this formula,
                                                    // and nothing is captured.
                                                    GroundCasualty casualties2 = GroundCombatMethods.rangedCasualties(fc2, target, rangedHit, armourBonus.get(target.getEmpire().getId()));
                                                    int damage = (casualties2.getTotalHits() + casualties2.getHeroHits() - casualties2.getArmourSaves());
                                                    int strLost = target.decreaseStrength(damage);
                                                    fc2.addKillData(target, strLost);
                                                    target.addLostData(fc2, strLost);
                                                    String xp = "";
                                                    // XP
                                                    if (damage > 0) {
                                                        double xpChance = GroundCombatMethods.increaseXPChance(fc2, target, hasWalls, damage);
                                                        if (xpChance >= Math.random()) {
                                                            fc2.addXP(1);
                                                            fc2.addExperienceGained(1);
                                                            xp = "\nThe company gained one experience point.";
                                                        }
                                                    }
                                                    String heroHits = "";
                                                    String heroHitsLog = "";
                                                    if (casualties2.getHeroHits() > 0) {
                                                        heroHits = String.format(" %s increases hits with %d.", fc2.getCompany().getLeader().getData().type, casualties2.getHeroHits());
                                                        heroHitsLog = CombatText.heroHits(fc2, casualties2.getHeroHits(), true);
                                                    }
                                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, hitChance: %.2f%%) %s (%d) fired arrows at %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s", fc2.getEmpire().getId(), rangedHit, fc2.getCompany().getData().type, fc2.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, casualties2.getTotalHits(), casualties2.getArmourSaves(), target.getCompany().getStrength(), heroHits, xp));
                                                    String morale = "";
                                                    if (target.getCompany().getStrength() > 0) {
                                                        if (target.getCompany().getMorale() != 2) {
                                                            if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                                                if (target.decreaseMorale()) {
                                                                    morale = CombatText.brokenMorale(fc2.getEmpire().getId() == 1, target);
                                                                    target.setMoraleChange();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    for (Empire eTmp2 : attackers) {
                                                        if (fc2.getEmpire().getId() == eTmp2.getId()) { // Own company attacks
                                                            allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n--> %s %s%s%s%s", CombatText.companyAttack(fc2, target, true, true, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, morale, xp));
                                                        } else {
                                                            allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc2, target, true, false, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, morale));
                                                        }
                                                    }
                                                    for (Empire eTmp : defenders) {
                                                        if (target.getEmpire().getId() == eTmp.getId()) { // Own company is attacked
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc2, target, false, false, true, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, morale));
                                                        } else {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc2, target, false, false, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties2.getArmourSaves()), heroHitsLog, morale));
                                                        }
                                                    }
                                                    // The lost counter rises here as for close combat,
                                                    // but the stored round is 0, so the performance
                                                    // report tells ranged and close eliminations apart.
                                                    if (target.getCompany().getStrength() <= 0) {
                                                        defenderCompaniesLost++;
                                                        // Round 0 marks elimination in the ranged phase
                                                        target.setEliminated(0);
                                                        String fought = "";
                                                        if (target.getCompany().hasLeader()) {
                                                            fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                        }
                                                        String gain = "";
                                                        // The same 10% hero chance applies when ranged fire
                                                        // destroys a target, so an archer company can gain a
                                                        // leader that stays inactive for the rest of the
                                                        // battle.
                                                        if (!fc2.getCompany().hasLeader()) {
                                                            if (0.1 >= Math.random()) {
                                                                fc2.getCompany().setLeader(LeaderMethods.generateHero(world, data, fc2.getEmpire()));
                                                                newHeroes.add(fc2);
                                                                gain = String.format(" A %s of exceptional quality steps forward in the %s company!", fc2.getCompany().getLeader().getData().type.toLowerCase(), fc2.getCompany().getData().type);
                                                            }
                                                        }
                                                        LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought + gain);
                                                        for (Empire eTmp : attackers) {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc2.getEmpire().getId() == 1, target) + fought + gain);
                                                        }
                                                        for (Empire eTmp : defenders) {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc2.getEmpire().getId() == 1, target) + fought + gain);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // ------------ Defending side attacks -----------------------------------
                for (FightingCompany fc1 : defendingCompanies) {
                    if (fc1.getAttacking() != 0) { // Close combat
                        if (fc1.getCompany().getStrength() > 0) {
                            // Defending companies strike in close combat only with a defensive
                            // value above 0, unlike attackers, which need an offensive value.
                            if (fc1.getCompany().getData().defensive > 0) {
                                if (fc1.getCompany().getMorale() != 2) {
                                    if (sub <= fc1.getCompany().getData().attacks) {
                                        FightingCompany target = GroundCombatMethods.getTarget(fc1, attackingCompanies);
                                        if (target != null) if (target.getCompany().getStrength() > 0) {
                                            String duelReport = "", duelResult = "";
                                            if (fc1.getActiveLeader() && target.getActiveLeader()) {
                                                if (GroundCombatMethods.leaderDuel(fc1, target)) {
                                                    duelResult += String.format("--> %s %s %s challenged %s %s %s to a duel and struck him down!\n", fc1.getEmpire().getName(), fc1.getCompany().getLeader().getData().type, fc1.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                    duelReport += String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel and struck him down!<br>", fc1.getEmpire().getName(), fc1.getCompany().getLeader().getData().type, fc1.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                } else {
                                                    duelResult += String.format("--> %s %s %s challenged %s %s %s to a duel but lost and got struck down!\n", fc1.getEmpire().getName(), fc1.getCompany().getLeader().getData().type, fc1.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                    duelReport += String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel but lost and got struck down!<br>", fc1.getEmpire().getName(), fc1.getCompany().getLeader().getData().type, fc1.getCompany().getLeader().getName(), target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                }
                                            }
                                            String berserkDesc = "";
                                            String berserkDescLog = "";
                                            double berserkBonus = 0;
                                            if (fc1.getMageSpell().equals("Berserk")) {
                                                berserkBonus = CombatData.berserkBonus[fc1.getCompany().getLeader().getSkills().get("Berserk")];
                                                berserkDescLog += String.format(" Spell Berserk increases hit chance with %.2f%%", berserkBonus);
                                                berserkDesc += String.format(" Spell Berserk increases hit chance with %.1f%%", berserkBonus);
                                            }
                                            String fogDesc = "";
                                            String fogDescLog = "";
                                            double fogBonus = 0;
                                            if (target.getMageSpell().equals("Fog")) {
                                                fogBonus = CombatData.fogBonus[target.getCompany().getLeader().getSkills().get("Fog")];
                                                fogDescLog += String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
                                                fogDesc += String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getCompany().getData().type, fogBonus);
                                            }
                                            // The defending flag is passed so that hit-chance
                                            // rules tied to the side, for example the wall bonus,
                                            // can treat the defenders differently from the
                                            // attackers.
                                            double attHit1 = GroundCombatMethods.calcCloseHitChance(world, data, fc1, location, false, amphibious, berserkBonus, fogBonus, seasonDef, weatherDef, kdTech.get(fc1.getEmpire().getId()), movementCombatBonus.get(fc1.getEmpire().getId()), wallBonus, combatBonus.get(fc1.getEmpire().getId()));
                                            GroundCasualty casualties1 = GroundCombatMethods.closeCasualties(fc1, target, attHit1, hasWalls, armourBonus.get(target.getEmpire().getId()));
                                            int damage = (casualties1.getTotalHits() + casualties1.getHeroHits() - casualties1.getArmourSaves() - casualties1.getHeroArmourSaves());
                                            int strLost = target.decreaseStrength(damage);
                                            fc1.addKillData(target, strLost);
                                            target.addLostData(fc1, strLost);
                                            // XP
                                            String xp = "";
                                            if (damage > 0) {
                                                double xpChance = GroundCombatMethods.increaseXPChance(fc1, target, hasWalls, damage);
                                                if (xpChance >= Math.random()) {
                                                    fc1.addXP(1);
                                                    fc1.addExperienceGained(1);
                                                    xp = "\nThe company gained one experience point.";
                                                }
                                            }
                                            String heroHits = "";
                                            String heroHitsLog = "";
                                            if (casualties1.getHeroHits() > 0) {
                                                heroHits = String.format(" %s increases hits with %d.", fc1.getCompany().getLeader().getData().type, casualties1.getHeroHits());
                                                heroHitsLog = CombatText.heroHits(fc1, casualties1.getHeroHits(), false);
                                            }
                                            // Shield spell save
                                            String shieldHits = "";
                                            if (casualties1.getHeroArmourSaves() > 0) {
                                                shieldHits = String.format(" Shield spell protected against %d damage points.", casualties1.getHeroArmourSaves());
                                            }
                                            // Undead captured
                                            String captured = "";
                                            String capturedLog = "";
                                            if (casualties1.getUnlivingCaptures() > 0) {
                                                int addedUndeads = fc1.increaseStrength(casualties1.getUnlivingCaptures(), fc1.getCompany().getData().hitPoints, strLost);
                                                if (addedUndeads > 0) {
                                                    String s1 = "";
                                                    if (addedUndeads > 1) {
                                                        s1 = "s";
                                                    }
                                                    captured = String.format(" %s captures %d soul%s from the %s.", fc1.getCompany().getData().type, addedUndeads, s1, target.getCompany().getData().type);
                                                    capturedLog = String.format(" Screams fill the battlefield as the %s warriors force %d dead soldier%s from the %s into service in their own ranks", fc1.getCompany().getData().type, addedUndeads, s1, target.getCompany().getData().type);
                                                    fc1.addCapturedSouls(addedUndeads);
                                                }
                                            }
                                            LogWriter.outputCombat(battleId, String.format(Locale.US, "%s--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s%s%s%s%s", duelReport, fc1.getEmpire().getId(), attHit1, fc1.getCompany().getData().type, fc1.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, casualties1.getTotalHits(), casualties1.getArmourSaves(), target.getCompany().getStrength(), heroHits, berserkDescLog, fogDescLog, shieldHits, captured, xp));
                                            String morale = "";
                                            if (target.getCompany().getStrength() > 0) {
                                                if (target.getCompany().getMorale() != 2) {
                                                    if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                                        if (target.decreaseMorale()) {
                                                            morale = CombatText.brokenMorale(fc1.getEmpire().getId() == 1, target);
                                                            target.setMoraleChange();
                                                        }
                                                    }
                                                }
                                            }
                                            // The flags are swapped relative to the attacker
                                            // block: defending-side readers get false as the third
                                            // flag, and attacking-side readers who own the target
                                            // get true as both third and fifth.
                                            for (Empire eTmp : defenders) {
                                                if (fc1.getEmpire().getId() == eTmp.getId()) { // Own company attacks
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc1, target, false, true, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale, xp));
                                                } else {
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc1, target, false, false, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                }
                                            }
                                            for (Empire eTmp2 : attackers) {
                                                if (target.getEmpire().getId() == eTmp2.getId()) { // Own company is attacked
                                                    allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc1, target, true, false, true, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                } else {
                                                    allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n%s--> %s %s%s%s%s%s%s%s", duelResult, CombatText.companyAttack(fc1, target, true, false, false, false, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, berserkDesc, fogDesc, shieldHits, capturedLog, morale));
                                                }
                                            }
                                            if (target.getCompany().getStrength() <= 0) {
                                                attackerCompaniesLost++;
                                                target.setEliminated(round);
                                                String fought = "";
                                                if (target.getCompany().hasLeader()) {
                                                    fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                }
                                                String gain = "";
                                                if (!fc1.getCompany().hasLeader()) {
                                                    if (0.1 >= Math.random()) {
                                                        fc1.getCompany().setLeader(LeaderMethods.generateHero(world, data, fc1.getEmpire()));
                                                        newHeroes.add(fc1);
                                                        gain = String.format(" A %s of exceptional quality steps forward in the %s company!", fc1.getCompany().getLeader().getData().type.toLowerCase(), fc1.getCompany().getData().type);
                                                    }
                                                }
                                                LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought + gain);
                                                for (Empire eTmp : defenders) {
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc1.getEmpire().getId() == 1, target) + fought + gain);
                                                }
                                                for (Empire eTmp : attackers) {
                                                    allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc1.getEmpire().getId() == 1, target) + fought + gain);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else { // Ranged combat
                        // Defender ranged fire uses the same spreading of fire over one to three
                        // targets and the defenders' LS level and ranged factor.
                        if (fc1.getCompany().getStrength() > 0) {
                            if (fc1.getCompany().getData().ranged > 0) {
                                if (fc1.getCompany().getMorale() != 2) {
                                    if (sub <= fc1.getCompany().getData().attacks) {
                                        List<FightingCompany> rangedTargets = GroundCombatMethods.getRangedTargets(fc1, attackingCompanies);
                                        double rangedHit = GroundCombatMethods.calcRangedHitChance(world, data, fc1, location, false, amphibious, seasonDef, weatherDef, lsTech.get(fc1.getEmpire().getId()), movementCombatBonus.get(fc1.getEmpire().getId()), wallBonus, rangedBonus.get(fc1.getEmpire().getId()));
                                        // Fire is spread over the targets
                                        if (rangedTargets.size() == 1) {
                                            rangedHit *= 0.5;
                                        } else if (rangedTargets.size() == 2) {
                                            rangedHit *= 0.35;
                                        } else if (rangedTargets.size() == 3) {
                                            rangedHit *= 0.333;
                                        }
                                        for (FightingCompany target : rangedTargets) {
                                            if (target != null) {
                                                if (target.getCompany().getStrength() > 0) {
                                                    GroundCasualty casualties1 = GroundCombatMethods.rangedCasualties(fc1, target, rangedHit, armourBonus.get(target.getEmpire().getId()));
                                                    int damage = (casualties1.getTotalHits() + casualties1.getHeroHits() - casualties1.getArmourSaves());
                                                    int strLost = target.decreaseStrength(damage);
                                                    fc1.addKillData(target, strLost);
                                                    target.addLostData(fc1, strLost);
                                                    String xp = "";
                                                    String heroHits = "";
                                                    String heroHitsLog = "";
                                                    // XP
                                                    if (damage > 0) {
                                                        double xpChance = GroundCombatMethods.increaseXPChance(fc1, target, hasWalls, damage);
                                                        if (xpChance >= Math.random()) {
                                                            fc1.addXP(1);
                                                            fc1.addExperienceGained(1);
                                                            xp = "\nThe company gained one experience point.";
                                                        }
                                                    }
                                                    if (casualties1.getHeroHits() > 0) {
                                                        heroHits = String.format(" %s increases hits with %d.", fc1.getCompany().getLeader().getData().type, casualties1.getHeroHits());
                                                        heroHitsLog = CombatText.heroHits(fc1, casualties1.getHeroHits(), true);
                                                    }
                                                    LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, hitChance: %.2f%%) %s (%d) fired arrows at %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s", fc1.getEmpire().getId(), rangedHit, fc1.getCompany().getData().type, fc1.getCompany().getId(), target.getCompany().getData().type, target.getCompany().getId(), strLost, casualties1.getTotalHits(), casualties1.getArmourSaves(), target.getCompany().getStrength(), heroHits, xp));
                                                    String morale = "";
                                                    if (target.getCompany().getStrength() > 0) {
                                                        if (target.getCompany().getMorale() != 2) {
                                                            if (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement())) {
                                                                if (target.decreaseMorale()) {
                                                                    morale = CombatText.brokenMorale(fc1.getEmpire().getId() == 1, target);
                                                                    target.setMoraleChange();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    for (Empire eTmp : defenders) {
                                                        if (fc1.getEmpire().getId() == eTmp.getId()) { // Own company attacks
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> %s %s%s%s%s", CombatText.companyAttack(fc1, target, false, true, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, morale, xp));
                                                        } else {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc1, target, false, false, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, morale));
                                                        }
                                                    }
                                                    for (Empire eTmp2 : attackers) {
                                                        if (target.getEmpire().getId() == eTmp2.getId()) { // Own company is attacked
                                                            allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc1, target, true, false, true, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, morale));
                                                        } else {
                                                            allCombatReports.get(eTmp2.getId()).put(round, allCombatReports.get(eTmp2.getId()).get(round) + String.format("\n--> %s %s%s%s", CombatText.companyAttack(fc1, target, true, false, false, true, strLost, hasWalls, location), CombatText.armourSaves(target, casualties1.getArmourSaves()), heroHitsLog, morale));
                                                        }
                                                    }
                                                    if (target.getCompany().getStrength() <= 0) {
                                                        attackerCompaniesLost++;
                                                        // Round 0 marks elimination in the ranged phase
                                                        target.setEliminated(0);
                                                        String fought = "";
                                                        if (target.getCompany().hasLeader()) {
                                                            fought = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
                                                        }
                                                        String gain = "";
                                                        if (!fc1.getCompany().hasLeader()) {
                                                            if (0.1 >= Math.random()) {
                                                                fc1.getCompany().setLeader(LeaderMethods.generateHero(world, data, fc1.getEmpire()));
                                                                newHeroes.add(fc1);
                                                                gain = String.format(" A %s of exceptional quality steps forward in the %s company!", fc1.getCompany().getLeader().getData().type.toLowerCase(), fc1.getCompany().getData().type);
                                                            }
                                                        }
                                                        LogWriter.outputCombat(battleId, "Company has been eliminated!" + fought + gain);
                                                        for (Empire eTmp : defenders) {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc1.getEmpire().getId() == 1, target) + fought + gain);
                                                        }
                                                        for (Empire eTmp : attackers) {
                                                            allCombatReports.get(eTmp.getId()).put(round, allCombatReports.get(eTmp.getId()).get(round) + CombatText.eliminatedCompany(fc1.getEmpire().getId() == 1, target) + fought + gain);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // After the last round every surviving attacking company with an offensive value above 0
        // gains 1 XP, and its leader gains 1 if active, on top of any points won during the fight.
        for (FightingCompany fc : attackingCompanies) {
            if (fc.getCompany().getStrength() > 0) {
                if (fc.getCompany().getData().offensive > 0) {
                    fc.addXP(1);
                    if (fc.getActiveLeader()) {
                        fc.addLeaderXP(1);
                    }
                }
            }
        }
        // Defending survivors are also filtered on the offensive value here, not the defensive one
        // used for their close attacks, so a purely defensive company earns no end-of-battle XP.
        for (FightingCompany fc : defendingCompanies) {
            if (fc.getCompany().getStrength() > 0) {
                if (fc.getCompany().getData().offensive > 0) {
                    fc.addXP(1);
                    if (fc.getActiveLeader()) {
                        fc.addLeaderXP(1);
                    }
                }
            }
        }
        // Commanders of surviving armies on both sides gain experience
        for (Empire eTmp : attackers) {
            // Every army at the location with total strength above 0, embarked ones included,
            // gives each of its Commander leaders 1 XP.
            for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                if (a1.hasLeaders()) {
                    if (ArmyMethods.getTotalStrength(a1) > 0) {
                        for (Leader l : a1.getLeaders()) {
                            if (l.getData().type.equals("Commander")) {
                                l.setXP(l.getXP() + 1);
                            }
                        }
                    }
                }
            }
        }
        for (Empire eTmp : defenders) {
            for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                if (a1.hasLeaders()) {
                    if (ArmyMethods.getTotalStrength(a1) > 0) {
                        for (Leader l : a1.getLeaders()) {
                            if (l.getData().type.equals("Commander")) {
                                l.setXP(l.getXP() + 1);
                            }
                        }
                    }
                }
            }
        }
        // ------------ End of battle -------------------------------------------------------------------------
        String endText = "";
        // In squad mode with narrowed defenders, the battle is a defender hold whatever happened
        // in the fight. Otherwise the attackers win only when the defenders' battle line has no
        // morale left.
        if (squadMode && caveSquadChosen) {
            endText += String.format("%s has repulsed the attack from %s and stood their ground!\n\n", defenderNames, attackerNames);
            victory = false;
        } else if (!GroundCombatMethods.hasBattleLineMorale(defendingCompanies)) {
            // At a settlement of type 4 or lower, an attacker win with defenders still standing is
            // reported as taking control. Elsewhere, the text says the battlefield was cleared
            // when no defender strength is left, and says they were routed otherwise.
            if (location.hasSettlement() && location.getSettlement().getTypeInt() <= 4 && GroundCombatMethods.totalStrength(defendingCompanies) > 0) {
                endText += String.format("%s has taken control of %s and all soldiers from %s has been killed!\n\n", attackerNames, location.getSettlement().getName(), defenderNames);
                victory = true;
            } else {
                if (GroundCombatMethods.totalStrength(defendingCompanies) <= 0) {
                    endText += String.format("%s has won the day and cleared the battlefield of all soldiers from %s!\n\n", attackerNames, defenderNames);
                } else {
                    endText += String.format("%s has won the day and routed all the soldiers from %s!\n\n", attackerNames, defenderNames);
                }
                victory = true;
            }
        } else {
            endText += String.format("%s has repulsed the attack from %s and stood their ground!\n\n", defenderNames, attackerNames);
            victory = false;
        }
        // Losses are starting strength minus remaining total. For example, attackers who started
        // with 300 and keep 220 lost 80 men. In squad mode the starting strength is only the
        // chosen company's.
        endText += String.format("%s lost %d men and %d companies while %s lost %d men and %d companies.", attackerNames, attackerStrength - GroundCombatMethods.totalStrength(attackingCompanies), attackerCompaniesLost, defenderNames, defenderStrength - GroundCombatMethods.totalStrength(defendingCompanies), defenderCompaniesLost);
        // Performance report for attacking companies
        for (FightingCompany fc : attackingCompanies) {
            // Each report line comes from the wrapper's own records: kills per target company,
            // captured souls, losses per attacker, duel or spell notes, and elimination or
            // survival details.
            String casualty = "";
            if (fc.hasKillData()) {
                for (Map.Entry<FightingCompany, Integer> killed : fc.getKillData().entrySet()) {
                    FightingCompany fc2 = killed.getKey();
                    int kills = killed.getValue();
                    casualty += String.format("\n--> Attacked %s company %s and killed %d soldiers.", fc2.getEmpire().getName(), fc2.getCompany().getData().type, kills);
                }
            }
            if (fc.getCapturedSouls() > 0) {
                casualty += String.format("\n--> Captured %d souls from dead enemies.", fc.getCapturedSouls());
            }
            if (fc.hasLostData()) {
                for (Map.Entry<FightingCompany, Integer> lost : fc.getLostData().entrySet()) {
                    FightingCompany fc2 = lost.getKey();
                    int losses = lost.getValue();
                    casualty += String.format("\n--> Was attacked by %s company %s and lost %d soldiers.", fc2.getEmpire().getName(), fc2.getCompany().getData().type, losses);
                }
            }
            // A company that still has a leader but no active one is reported as having lost a
            // duel, unless its hero stepped forward in this battle. Otherwise, the spell is mentioned
            // when one was chosen.
            if (fc.getCompany().hasLeader() && !fc.getActiveLeader() && !newHeroes.contains(fc)) {
                casualty += String.format("\n--> The %s %s lost a duel during the combat.", fc.getCompany().getLeader().getData().type, fc.getCompany().getLeader().getName());
            } else if (fc.getActiveLeader() && !fc.getMageSpell().equals("")) {
                casualty += String.format("\n--> The %s %s used the spell %s during the battle.", fc.getCompany().getLeader().getData().type, fc.getCompany().getLeader().getName(), fc.getMageSpell());
            }
            // For attacking companies, 0 means the company fell to ranged fire and a positive
            // value is the round it fell in close combat or to fire. Experience and morale lines
            // are given only to companies not reported as eliminated.
            if (fc.getEliminated() == 0) {
                casualty += String.format("\n--> Company was eliminated in the ranged phase.");
            } else if (fc.getEliminated() > 0) {
                casualty += String.format("\n--> Company was eliminated in close combat round %d.", fc.getEliminated());
            } else {
                if (fc.getExperienceGained() > 0) {
                    casualty += String.format("\n--> Company gained %d extra XP.", fc.getExperienceGained());
                }
                if (fc.getMoraleChange() != -1) {
                    casualty += String.format("\n--> Company failed a morale check and is %s.", MilitaryData.morale[fc.getMoraleChange()]);
                }
            }
            // A company with nothing to report gets a fixed line saying it did not take part, so
            // every report has at least one line under its header.
            if (casualty.equals("")) {
                casualty += "\n--> The company did not participate in the battle.";
            }
            fc.setPerformanceReport(String.format("Company %s (%d):", fc.getCompany().getData().type, fc.getCompany().getId()) + casualty);
        }
        // Performance report for defending companies
        for (FightingCompany fc : defendingCompanies) {
            String casualty = "";
            if (fc.hasKillData()) {
                for (Map.Entry<FightingCompany, Integer> killed : fc.getKillData().entrySet()) {
                    FightingCompany fc2 = killed.getKey();
                    int kills = killed.getValue();
                    casualty += String.format("\n--> Attacked %s company %s and killed %d soldiers.", fc2.getEmpire().getName(), fc2.getCompany().getData().type, kills);
                }
            }
            if (fc.getCapturedSouls() > 0) {
                casualty += String.format("\n--> Captured %d souls from dead enemies.", fc.getCapturedSouls());
            }
            if (fc.hasLostData()) {
                for (Map.Entry<FightingCompany, Integer> lost : fc.getLostData().entrySet()) {
                    FightingCompany fc2 = lost.getKey();
                    int losses = lost.getValue();
                    casualty += String.format("\n--> Was attacked by %s company %s and lost %d soldiers.", fc2.getEmpire().getName(), fc2.getCompany().getData().type, losses);
                }
            }
            // The duel note uses the same test as for attackers, and companies whose hero appeared
            // in this battle are excluded through newHeroes.
            if (fc.getCompany().hasLeader() && !fc.getActiveLeader() && !newHeroes.contains(fc)) {
                casualty += String.format("\n--> The %s %s lost a duel during the combat.", fc.getCompany().getLeader().getData().type, fc.getCompany().getLeader().getName());
            } else if (fc.getActiveLeader() && !fc.getMageSpell().equals("")) {
                casualty += String.format("\n--> The %s %s used the spell %s during the battle.", fc.getCompany().getLeader().getData().type, fc.getCompany().getLeader().getName(), fc.getMageSpell());
            }
            if (fc.getEliminated() == 0) {
                casualty += String.format("\n--> Company was eliminated in the ranged phase.");
            } else if (fc.getEliminated() > 0) {
                casualty += String.format("\n--> Company was eliminated in close combat round %d.", fc.getEliminated());
            } else {
                if (fc.getExperienceGained() > 0) {
                    casualty += String.format("\n--> Company gained %d extra XP.", fc.getExperienceGained());
                }
                if (fc.getMoraleChange() != -1) {
                    casualty += String.format("\n--> Company failed a morale check and is %s.", MilitaryData.morale[fc.getMoraleChange()]);
                }
            }
            if (casualty.equals("")) {
                casualty += "\n--> The company did not participate in the battle.";
            }
            fc.setPerformanceReport(String.format("Company %s (%d):", fc.getCompany().getData().type, fc.getCompany().getId()) + casualty);
        }

        // Every side empire receives the same end text as its result; only the army listings and
        // performance summaries differ by reader.
        LogWriter.outputCombat(battleId, String.format("<a name=\"summary\"><h3>Combat summary</h3>"));
        LogWriter.outputCombat(battleId, endText);
        for (Empire eTmp : attackers) {
            results.put(eTmp.getId(), endText);
        }
        for (Empire eTmp : defenders) {
            results.put(eTmp.getId(), endText);
        }
        // The log prints every company's performance report, while each empire's full report later
        // gets only its own companies.
        LogWriter.outputCombat(battleId, "<br><b>Performance reports - ATTACKER:</b>");
        for (FightingCompany fc : attackingCompanies) {
            LogWriter.outputCombat(battleId, String.format("\nEmpire: %s (%d) - %s", fc.getEmpire().getName(), fc.getEmpire().getId(), fc.getPerformanceReport()));
        }
        LogWriter.outputCombat(battleId, "<br><b>Performance reports - DEFENDER:</b>");
        for (FightingCompany fc : defendingCompanies) {
            LogWriter.outputCombat(battleId, String.format("\nEmpire: %s (%d) - %s", fc.getEmpire().getName(), fc.getEmpire().getId(), fc.getPerformanceReport()));
        }
        // The army listing is repeated after the fight so the log shows strengths after losses.
        LogWriter.outputCombat(battleId, "<br><b>Attacking Armies: " + attackerNames + "</b>");
        for (Empire eTmp : attackers) {
            LogWriter.outputCombat(battleId, String.format("Armies of the %s (%d):", eTmp.getName(), eTmp.getId()));
            for (Army a : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(a));
            }
        }
        LogWriter.outputCombat(battleId, "<br><b>Defending Armies: " + defenderNames + "</b>");
        for (Empire eTmp : defenders) {
            LogWriter.outputCombat(battleId, String.format("Armies of the %s (%d):", eTmp.getName(), eTmp.getId()));
            for (Army a : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(a));
            }
        }
        // Each attacking empire sees its own armies in detail and all others in the enemy view.
        // The flag starts true and is cleared by any army found, so "All armies have been
        // eliminated!" appears only for an empire with no army left here.
        for (Empire e6 : attackers) {
            String afterBattleArmies = "";
            if (attackers.size() > 1) {
                afterBattleArmies += String.format("%s army composition:\n\n", attackerNames);
            }
            for (Empire eTmp : attackers) {
                afterBattleArmies += String.format("Armies of the %s:\n\n", eTmp.getName());
                boolean armiesAlive = true;
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    if (e6.getId() == eTmp.getId()) {
                        afterBattleArmies += ArmyMethods.yourArmy(a1) + "\n";
                    } else {
                        afterBattleArmies += ArmyMethods.enemyArmy(a1) + "\n";
                    }
                    armiesAlive = false;
                }
                if (armiesAlive) {
                    afterBattleArmies += String.format("All armies have been eliminated!\n", eTmp.getName());
                }
            }
            afterBattleArmies += "\n";
            if (defenders.size() > 1) {
                afterBattleArmies += String.format("%s army composition:\n\n", defenderNames);
            }
            for (Empire eTmp : defenders) {
                afterBattleArmies += String.format("Armies of the %s:\n\n", eTmp.getName());
                boolean armiesAlive = true;
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    afterBattleArmies += ArmyMethods.enemyArmy(a1) + "\n";
                    armiesAlive = false;
                }
                if (armiesAlive) {
                    afterBattleArmies += String.format("All armies have been eliminated!\n", eTmp.getName());
                }
            }
            postCombatReports.put(e6.getId(), afterBattleArmies);
        }
        // The defender version lists the defenders first and shows only the reading empire's own
        // armies in detail.
        for (Empire e6 : defenders) {
            String afterBattleArmies = "";
            if (defenders.size() > 1) {
                afterBattleArmies += String.format("%s army composition:\n\n", defenderNames);
            }
            for (Empire eTmp : defenders) {
                afterBattleArmies += String.format("Armies of the %s:\n\n", eTmp.getName());
                boolean armiesAlive = true;
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp)) {
                    if (e6.getId() == eTmp.getId()) {
                        afterBattleArmies += ArmyMethods.yourArmy(a1) + "\n";
                    } else {
                        afterBattleArmies += ArmyMethods.enemyArmy(a1) + "\n";
                    }
                    armiesAlive = false;
                }
                if (armiesAlive) {
                    afterBattleArmies += String.format("All armies have been eliminated!\n", eTmp.getName());
                }
            }
            afterBattleArmies += "\n";
            if (attackers.size() > 1) {
                afterBattleArmies += String.format("%s army composition:\n\n", attackerNames);
            }
            for (Empire eTmp2 : attackers) {
                afterBattleArmies += String.format("Armies of the %s:\n\n", eTmp2.getName());
                boolean armiesAlive = true;
                for (Army a1 : EmpireMethods.locationArmies(sector, areaID, eTmp2)) {
                    afterBattleArmies += ArmyMethods.enemyArmy(a1) + "\n";
                    armiesAlive = false;
                }
                if (armiesAlive) {
                    afterBattleArmies += String.format("All armies have been eliminated!\n", eTmp2.getName());
                }
            }
            postCombatReports.put(e6.getId(), afterBattleArmies);
        }
        // A side counts as eliminated only when its fighting companies have exactly zero total
        // strength left; a routed side with survivors does not.
        if (GroundCombatMethods.totalStrength(attackingCompanies) == 0) {
            attackerEliminated = true;
        } else {
            attackerEliminated = false;
        }
        if (GroundCombatMethods.totalStrength(defendingCompanies) == 0) {
            defenderEliminated = true;
        } else {
            defenderEliminated = false;
        }
        // Each attacking empire's short report is completed with names, ids, eliminations, victory
        // and the end text, and filed as a process report before its full report is built.
        for (Empire ar : attackers) {
            rpts.get(ar.getId()).setAmphibious(amphibious);
            rpts.get(ar.getId()).setAttSide(attackerNames);
            rpts.get(ar.getId()).setDefSide(defenderNames);
            rpts.get(ar.getId()).setAttSideIds(attackerIDs);
            rpts.get(ar.getId()).setDefSideIds(defenderIDs);
            rpts.get(ar.getId()).setAttEliminated(attackerEliminated);
            rpts.get(ar.getId()).setDefEliminated(defenderEliminated);
            rpts.get(ar.getId()).setVictory(victory);
            rpts.get(ar.getId()).setSummary(results.get(ar.getId()));
            EmpireMethods.addProcessReport(ar, rpts.get(ar.getId()));
            // Full report
            fullCombatReportMap.get(ar.getId()).setAttSide(attackerNames);
            fullCombatReportMap.get(ar.getId()).setDefSide(defenderNames);
            fullCombatReportMap.get(ar.getId()).setAttSideIds(attackerIDs);
            fullCombatReportMap.get(ar.getId()).setDefSideIds(defenderIDs);
            fullCombatReportMap.get(ar.getId()).setAttEliminated(attackerEliminated);
            fullCombatReportMap.get(ar.getId()).setDefEliminated(defenderEliminated);
            fullCombatReportMap.get(ar.getId()).setAttStartStrength(attackerStrength);
            fullCombatReportMap.get(ar.getId()).setDefStartStrength(defenderStrength);
            fullCombatReportMap.get(ar.getId()).setPreCombatReport(preCombatReports.get(ar.getId()));
            fullCombatReportMap.get(ar.getId()).setCombatReport(allCombatReports.get(ar.getId()));
            // The full report's summary starts with the end text and adds only the performance
            // reports of companies owned by this empire.
            String performanceReports = results.get(ar.getId()) + "\n\nPerformance summary for companies:\n\n";
            for (FightingCompany fc : attackingCompanies) {
                if (fc.getEmpire().getId() == ar.getId()) {
                    performanceReports += fc.getPerformanceReport() + "\n\n";
                }
            }
            fullCombatReportMap.get(ar.getId()).setSummaryCombatReport(performanceReports);
            fullCombatReportMap.get(ar.getId()).setPostCombatReport(postCombatReports.get(ar.getId()));
            fullCombatReportMap.get(ar.getId()).setVictory(victory);
            EmpireMethods.addReportCombat(ar, fullCombatReportMap.get(ar.getId()));
            // Battle totals in memory grow by one battle, by the enemy side's losses as kills, and
            // by this side's losses. For example, defenders going from 200 to 50 add 150 kills for
            // every attacking empire.
            ar.getMemory().setTotalBattles(ar.getMemory().getTotalBattles() + 1);
            ar.getMemory().setTotalKills(ar.getMemory().getTotalKills() + defenderStrength - GroundCombatMethods.totalStrength(defendingCompanies));
            ar.getMemory().setTotalLosses(ar.getMemory().getTotalLosses() + attackerStrength - GroundCombatMethods.totalStrength(attackingCompanies));
        }
        // Defending empires are filed the same way, with kills taken from the attackers' losses
        // and losses from their own side.
        for (Empire dr : defenders) {
            rpts.get(dr.getId()).setAmphibious(amphibious);
            rpts.get(dr.getId()).setAttSide(attackerNames);
            rpts.get(dr.getId()).setDefSide(defenderNames);
            rpts.get(dr.getId()).setAttSideIds(attackerIDs);
            rpts.get(dr.getId()).setDefSideIds(defenderIDs);
            rpts.get(dr.getId()).setAttEliminated(attackerEliminated);
            rpts.get(dr.getId()).setDefEliminated(defenderEliminated);
            rpts.get(dr.getId()).setVictory(victory);
            rpts.get(dr.getId()).setSummary(results.get(dr.getId()));
            EmpireMethods.addProcessReport(dr, rpts.get(dr.getId()));
            // Full report
            fullCombatReportMap.get(dr.getId()).setAttSide(attackerNames);
            fullCombatReportMap.get(dr.getId()).setDefSide(defenderNames);
            fullCombatReportMap.get(dr.getId()).setAttSideIds(attackerIDs);
            fullCombatReportMap.get(dr.getId()).setDefSideIds(defenderIDs);
            fullCombatReportMap.get(dr.getId()).setAttEliminated(attackerEliminated);
            fullCombatReportMap.get(dr.getId()).setDefEliminated(defenderEliminated);
            fullCombatReportMap.get(dr.getId()).setAttStartStrength(attackerStrength);
            fullCombatReportMap.get(dr.getId()).setDefStartStrength(defenderStrength);
            fullCombatReportMap.get(dr.getId()).setPreCombatReport(preCombatReports.get(dr.getId()));
            fullCombatReportMap.get(dr.getId()).setCombatReport(allCombatReports.get(dr.getId()));
            String performanceReports = "";
            performanceReports += results.get(dr.getId()) + "\n\nPerformance summary for companies:\n\n";
            for (FightingCompany fc : defendingCompanies) {
                if (fc.getEmpire().getId() == dr.getId()) {
                    performanceReports += fc.getPerformanceReport() + "\n\n";
                }
            }
            fullCombatReportMap.get(dr.getId()).setSummaryCombatReport(performanceReports);
            fullCombatReportMap.get(dr.getId()).setPostCombatReport(postCombatReports.get(dr.getId()));
            fullCombatReportMap.get(dr.getId()).setVictory(victory);
            EmpireMethods.addReportCombat(dr, fullCombatReportMap.get(dr.getId()));
            dr.getMemory().setTotalBattles(dr.getMemory().getTotalBattles() + 1);
            dr.getMemory().setTotalKills(dr.getMemory().getTotalKills() + attackerStrength - GroundCombatMethods.totalStrength(attackingCompanies));
            dr.getMemory().setTotalLosses(dr.getMemory().getTotalLosses() + defenderStrength - GroundCombatMethods.totalStrength(defendingCompanies));
        }
        // Message for other empires with armies within sight of the location
        for (Empire nf : GroundCombatMethods.empiresWithinSight(world, maps, empires, sector, areaID)) {
            if (!attackers.contains(nf)) {
                if (!defenders.contains(nf)) {
                    // The battle id of -1 marks an onlooker report that has no entry in the battle
                    // log.
                    ReportCombat sightReport = new ReportCombat("ReportCombat", -1, sector, areaID);
                    sightReport.setAttSide(attackerNames);
                    sightReport.setDefSide(defenderNames);
                    sightReport.setSummary(endText);
                    sightReport.setAttSideIds(attackerIDs);
                    sightReport.setDefSideIds(defenderIDs);
                    sightReport.setAttEliminated(attackerEliminated);
                    sightReport.setDefEliminated(defenderEliminated);
                    sightReport.setVictory(victory);
                    EmpireMethods.addProcessReport(nf, sightReport);
                }
            }
        }
        // Remove empires without military presence from the location
        for (Empire e99 : attackers) {
            if (!EmpireMethods.hasMilitaryPresence(e99, sector, areaID)) {
                MapMethods.removeEmpire(location, e99.getId());
            }
        }
        for (Empire e99 : defenders) {
            if (!EmpireMethods.hasMilitaryPresence(e99, sector, areaID)) {
                MapMethods.removeEmpire(location, e99.getId());
            }
        }
        // The result is true only for an attacker win as decided above; callers get false both for
        // a defender hold and for the early exit.
        return victory;
    }
}
