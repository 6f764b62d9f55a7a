/*
 * Runs one turn for the computer-controlled empires of type 2, each handled by a fixed id. Ids 104
 * and 103 spawn dragon and ghoul armies at random on listed sectors of both levels. Ids 101 and
 * 102 raise armies out of their settlements' population and turn armies back into new settlements
 * on certain terrain. processNeutrals drives everything: it calls checkIfNestTypeInRange to keep
 * new sites apart and checkIfGeneratedNeutralIsSighted to report spawned armies to type-1 empires.
 * All branches share one target rule: outposts score a flat 100, occupied sectors score the summed
 * strength of foreign armies, and the lowest score wins.
 */
package fate.of.nation.game.ai.neutrals;

import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderKey;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.report.ReportGeneratedNeutral;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementLog;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static methods and no fields, so every decision is rebuilt each turn from the world,
 * the empires and their armies; nothing carries over except what those objects store, such as move
 * sequences.
 */
public class NeutralAIMethods {


    /**
     * Returns true as soon as any location in the square of side 2*range+1 centred on s, on the
     * given level, holds a settlement whose type number equals type. The square is a box on raw
     * coordinates, not a calculateRange distance, so corners count: with range 7 the box spans 15
     * by 15 sectors. Callers pass the type they are about to found (11 for lizard villages, 12 for
     * minotaur clans) so new ones stay spaced apart.
     */
    public static boolean checkIfNestTypeInRange(World world, Sector s, int level, int range, int type) {
        for (int x = s.getX()-range; x <= s.getX()+range; x++){
            for (int y = s.getY()-range; y <= s.getY()+range; y++){
                // Coordinates with no location in the level map come back null and are skipped, so
                // near the map edge only the part of the box that exists is checked.
                Location l = world.getMaps().get(level).get(new Sector(x, y));
                if (l != null){
                    if (l.hasSettlement()) {
                        Settlement nestAtSector = l.getSettlement();
                        //check for nest type
                        if (nestAtSector.getTypeInt() == type) {
                            return true;
                        }
                    }
                }
            }
        }
        // Reached only when no sector in the box held a settlement of that type, including when
        // the box lies wholly outside the map.
        return false;
    }

    /**
     * Sends a ReportGeneratedNeutral about the freshly created army a to each type-1 empire that
     * has an army on the same level whose sight reaches it. The distance comes from
     * MapMethods.calculateRange and the comparison is inclusive, so an enemy with sight 4 exactly
     * four sectors away still sees it.
     */
    private static void checkIfGeneratedNeutralIsSighted(World world, Army a){
        //check if any army of a type 1 empire can see it
        for (Empire e : world.getEmpires()){
            // Only type-1 empires get sighting reports; every other type, including the type-2
            // neutrals, is skipped.
            if (e.getType() == 1){
                for (Army enemy : e.getArmies()){
                    // Armies on the other level never see the new army, even at the same
                    // coordinates.
                    if (a.getLevel() == enemy.getLevel()) {
                        int range = MapMethods.calculateRange(a.getSector(), enemy.getSector());
                        if (range <= enemy.getSight()) {
                            EmpireMethods.addProcessReport(e, new ReportGeneratedNeutral("ReportGeneratedNeutral", a.getSector(), a.getLevel(), a.getEmpireId(), a.getId()));
                            // Leaves the inner loop after the first army that sees it, so each
                            // empire gets at most one report per spawned army however many of its
                            // armies are in range.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks every empire in list order, but only type 2 does anything. Ids 104 (from turn 125
     * only) and 103 are tested separately, and 101 and 102 form an if/else pair, so one empire
     * runs at most one branch. Each branch first creates armies, then sets moves, so armies
     * spawned or raised this turn are already in the lists the movement loops walk. The closing
     * setOrders call sits inside the type-2 check, so empires of other types keep the orders they
     * had.
     */
    public static void processNeutrals(World world, Data data){
        // This Random serves the index and offset draws, while the spawn, pillage and founding
        // chances are rolled with Math.random.
        Random r = new Random();
        for (Empire empire : world.getEmpires()) {
            // Built fresh for each empire and keyed per army, it collects only the pillage orders
            // made below. At the end it replaces the empire's orders, so ghouls and lizardmen,
            // which make no such orders, get an empty map.
            Map<OrderKey, List<Order>> orders = new HashMap<>();
            // Type 2 marks the empires this method steers; all others pass through untouched.
            if (empire.getType() == 2){
                // Dragons act only from turn 125 on. Before that, this empire still reaches
                // setOrders below, with an empty map.
                if (empire.getId() == 104 && world.getTurn() >= 125){
                    //dragons
                    int surface = 0;
                    int underground = 0;

                    for (Army a : empire.getArmies()){
                        // Any level other than 0 counts as surface, which fits the spawning code
                        // below, which uses level 1 for surface and level 0 for underground.
                        if (a.getLevel() == 0){
                            underground ++;
                        } else {
                            surface ++;
                        }
                    }

                    //generate new armies
                    double dragonChanceSurface = 0.025 + (world.getTurn() - 125) * 0.005 - (1 * WorldData.dragonsChanceDecreaseForEachDragon[world.getWorldRaces()] * surface);
                    // The spawn chance per level starts at 0.025 at turn 125 and rises by 0.005 a
                    // turn. It falls by a per-dragon amount, looked up by the world's race count,
                    // times the dragons already on that level. With no surface dragons at turn 145
                    // it is 0.025 + 20 * 0.005 = 0.125. A large enough count drives it below zero,
                    // and the roll below then never passes.
                    double dragonChanceUnderground = 0.025 + (world.getTurn() - 125) * 0.005 - (1 * WorldData.dragonsChanceDecreaseForEachDragon[world.getWorldRaces()] * underground);

                    // Capped at 0.25, which an empty level reaches at turn 170, since 0.025 + 45 *
                    // 0.005 = 0.25.
                    if (dragonChanceSurface > 0.25){
                        dragonChanceSurface = 0.25;
                    }
                    if (dragonChanceUnderground > 0.25){
                        dragonChanceUnderground = 0.25;
                    }
                    // Once a level holds as many dragon armies as getWorldRaces returns, no more
                    // spawn there whatever the turn; this overrides the chance worked out above.
                    if (surface >= world.getWorldRaces()){
                        dragonChanceSurface = 0.0;
                    }
                    if (underground >= world.getWorldRaces()){
                        dragonChanceUnderground = 0.0;
                    }

                    // Math.random lies in [0, 1), so a chance of 0.125 succeeds about one turn in
                    // eight, and a chance of 0 or less never does.
                    if (dragonChanceSurface > Math.random()) {
                        List<Sector> freeLocations = new ArrayList<>();
                        // Candidate lairs come from the world's dragon sector list for the
                        // surface. A candidate is usable only if the box around it holds no
                        // settlement and no nation is present on the sector itself.
                        for (Sector s : world.getDragonsMaps().get(1)) {
                            boolean free = true;
                            // Offsets from -3 to +3 make the box 7 sectors wide, and off-map
                            // coordinates give null and are skipped. The loop does not stop at the
                            // first settlement found; it only keeps free set to false.
                            for (int x = s.getX()-3; x <= s.getX()+3; x++){
                                for (int y = s.getY()-3; y <= s.getY()+3; y++){
                                    if (world.getMaps().get(1).get(new Sector(x, y)) != null){
                                        if (world.getMaps().get(1).get(new Sector(x, y)).hasSettlement()){
                                            free = false;
                                        }
                                    }
                                }
                            }
                            // The candidate's own location is read without a null check, so every
                            // listed dragon sector must exist in the level map.
                            if (world.getMaps().get(1).get(s).hasPresentNations()){
                                free = false;
                            }
                            if (free){
                                freeLocations.add(s);
                            }
                        }

                        // When every candidate is blocked, no dragon spawns this turn even though
                        // the chance roll succeeded.
                        if (freeLocations.size() > 0) {
                            // Each free site has the same chance of being chosen.
                            Sector newLocation = freeLocations.get(r.nextInt(freeLocations.size()));
                            Location loc = world.getMaps().get(1).get(newLocation);
                            // The new army goes on level 1 at the chosen sector and joins the
                            // empire's army list at once, so the control loop further down handles
                            // it this same turn.
                            Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Dragons", newLocation, 1, 0, "", world.getTurn(), true);
                            a.setCompanies(new ArrayList<Company>());
                            empire.getArmies().add(a);
                            // Stats come from the company data entry named by the empire's race
                            // name joined to ",Dragons", so that key must be present for this
                            // race.
                            CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Dragons");
                            // Company size is cd.strength + nextInt(cd.strength) + 1, which lies
                            // between strength+1 and 2*strength inclusive; with strength 10 it is
                            // 11 to 20. nextInt needs a positive bound, so the data strength must
                            // be above zero.
                            Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Dragons", cd, cd.strength + r.nextInt(cd.strength) + 1, 0, 0, true);
                            a.getCompanies().add(c);

                            MapMethods.addEmpire(loc, empire.getId());

                            // Runs after the army has its sector and level, since the sighting
                            // check compares both with every type-1 army.
                            checkIfGeneratedNeutralIsSighted(world, a);

                            // The dragon count in the log is ArmyMethods.getTotalStrength of the
                            // new army.
                            LogWriter.outputNeutralAI(empire, String.format("Dragons army with %d dragons generated at sector %s level %d.", ArmyMethods.getTotalStrength(a), newLocation, 1));
                        }
                    }

                    // Same steps as the surface branch, but with the underground dragon list,
                    // level 0 and a separate roll, so both levels can gain a dragon army in one
                    // turn.
                    if (dragonChanceUnderground > Math.random()) {
                        List<Sector> freeLocations = new ArrayList<>();
                        // Same box and presence tests, read against the level-0 map; each listed
                        // sector must exist there too.
                        for (Sector s : world.getDragonsMaps().get(0)) {
                            boolean free = true;
                            for (int x = s.getX()-3; x <= s.getX()+3; x++){
                                for (int y = s.getY()-3; y <= s.getY()+3; y++){
                                    if (world.getMaps().get(0).get(new Sector(x, y)) != null){
                                        if (world.getMaps().get(0).get(new Sector(x, y)).hasSettlement()){
                                            free = false;
                                        }
                                    }
                                }
                            }
                            if (world.getMaps().get(0).get(s).hasPresentNations()){
                                free = false;
                            }
                            if (free){
                                freeLocations.add(s);
                            }
                        }
                        if (freeLocations.size() > 0) {
                            Sector newLocation = freeLocations.get(r.nextInt(freeLocations.size()));
                            Location loc = world.getMaps().get(0).get(newLocation);
                            Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Dragons", newLocation, 0, 0, "", world.getTurn(), true);
                            a.setCompanies(new ArrayList<Company>());
                            empire.getArmies().add(a);
                            CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Dragons");
                            Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Dragons", cd, cd.strength + r.nextInt(cd.strength) + 1, 0, 0, true);
                            a.getCompanies().add(c);

                            MapMethods.addEmpire(loc, empire.getId());

                            checkIfGeneratedNeutralIsSighted(world, a);

                            LogWriter.outputNeutralAI(empire, String.format("Dragons army with %d dragons generated at sector %s level %d.", ArmyMethods.getTotalStrength(a), newLocation, 0));
                        }
                    }

                    //control armies
                    for (Army a : empire.getArmies()){
                        // Only armies with move points left get new decisions; the others keep the
                        // move sequence they already hold.
                        if (a.getMovePoints() > 0) {
                            Boolean farming = false;
                            // attackableSector is the best target seen so far and targetStrength
                            // its score, with -1 meaning none yet; a lower score is preferred.
                            Sector attackableSector = null;
                            int targetStrength = -1;
                            // Scans the square of side 2*sight+1 around the army, column by
                            // column. On equal scores, the first sector met in that order is kept
                            // because replacement needs a strictly lower score.
                            for (int x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
                                for (int y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    // Farmland counts only on the army's own sector and only with
                                    // at least 5 move points. Because the outpost test sits in the
                                    // else branch, an army that finds farmland skips the outpost
                                    // check for its own sector, though the nation check below
                                    // still runs there.
                                    if (a.getMovePoints() >= 5 && a.getSector().equals(new Sector(x, y)) && l != null && l.getFarmLevel() > 0) {
                                        //we found farmland
                                        farming = true;
                                    } else {
                                        if (l != null && l.hasSettlement()) {
                                            // An outpost scores a flat 100 regardless of
                                            // defenders. An enemy army of strength under 100
                                            // elsewhere in sight is preferred over it, while one
                                            // of strength 150 loses to it.
                                            if (SettlementMethods.isOutpost(l.getSettlement())) {
                                                if (attackableSector == null) {
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = 100;
                                                } else if (attackableSector != null){
                                                    // 100 < targetStrength lets an outpost replace a
                                                    // stronger army target found earlier, but never
                                                    // another outpost, which already scores 100.
                                                    if (100 < targetStrength) {
                                                        attackableSector = new Sector(x, y);
                                                        targetStrength = 100;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (l != null) {
                                        // Sums AIMethods.calculateArmyStrength over every army of
                                        // every other empire present here on this level; the
                                        // army's own sector is included in the scan.
                                        if (l.hasPresentNations()) {
                                            int strength = 0;
                                            for (int empID : l.getPresentNations()) {
                                                // The dragon empire's own armies are skipped, so a
                                                // sector holding only dragons scores 0 and is
                                                // ignored below.
                                                if (empID != empire.getId()) {
                                                    Empire e = EmpireMethods.getEmpire(world.getEmpires(), empID);
                                                    List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), e);
                                                    for (Army army : armies) {
                                                        strength += AIMethods.calculateArmyStrength(army, data, false);
                                                    }
                                                }
                                            }
                                            // Only a positive total becomes a target, and it
                                            // replaces the current best only when lower. For
                                            // example, armies worth 40 and 25 on one sector total
                                            // 65: that beats an outpost's 100, but not a lone army
                                            // worth 50 found earlier.
                                            if (attackableSector == null && strength > 0){
                                                attackableSector = new Sector(x, y);
                                                targetStrength = strength;
                                            } else if (attackableSector != null && strength > 0){
                                                if (strength < targetStrength){
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = strength;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Pillage wins over attacking whenever farmland was found and a
                            // one-in-four roll passes. When the roll fails, the army falls through
                            // to the target or wander choice.
                            if (farming && 0.25 > Math.random()) {
                                // Clearing the move sequence keeps the army on the sector it is
                                // ordered to pillage.
                                a.setMoveSequence("");
                                OrderPillageTerrain opr = new OrderPillageTerrain(empire.getId(), a.getId());
                                // Orders are grouped under an OrderKey of empire id, the string
                                // "Army" and army id. Each army is visited once here, so its list
                                // normally holds a single pillage order.
                                OrderKey ok = new OrderKey(empire.getId(), "Army", a.getId());
                                if (orders.containsKey(ok)) {
                                    orders.get(ok).add(opr);
                                } else {
                                    List<Order> l = new ArrayList<>();
                                    l.add(opr);
                                    orders.put(ok, l);
                                }
                                LogWriter.outputNeutralAI(empire, String.format("Dragons army %d has received orders to pillage sector %s after the movement phase.", a.getId(), a.getSector()));

                            } else if (attackableSector != null) {
                                // Asks PathfinderArmy for a move-sequence string from the army to
                                // the target on the army's level, passing both the level map and
                                // the empire's remembered map for it. An empty string means no
                                // path, and the army's current orders then stay as they were.
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), attackableSector, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    // Only the first three characters are kept, so the army moves
                                    // a short leg and is scanned again next turn against where
                                    // targets are then.
                                    if (path.length() > 3) {
                                        path = path.substring(0, 3);
                                    }
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Dragons army %d ordered to move towards enemy army at sector %s level %d (path: %s).", a.getId(), attackableSector, a.getLevel(), path));
                                }
                            } else if (a.getMoveSequence().length() == 0) {
                                // pick a random passable sector nearby
                                Sector moveTarget = null;
                                // Draws offsets until it hits an existing location with movement
                                // cost above 0. The loop has no limit, so it relies on at least
                                // one such sector lying in the 11-by-11 box around the army.
                                while (moveTarget == null) {
                                    // nextInt(11) gives 0 to 10, so offsets run from -5 to +5, and
                                    // the army's own sector can be drawn.
                                    int x = a.getSector().getX() - 5 + r.nextInt(11);
                                    int y = a.getSector().getY() - 5 + r.nextInt(11);
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    if (l != null) {
                                        if (l.getData().movementCost > 0) {
                                            moveTarget = new Sector(x, y);
                                        }
                                    }
                                }
                                // Unlike attack paths, this path is stored whole. Wandering starts
                                // only from an empty sequence, so the army follows it over several
                                // turns unless a target or farmland takes over.
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), moveTarget, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Dragons army %d ordered to move towards random sector %s level %d (path: %s).", a.getId(), moveTarget, a.getLevel(), path));
                                }
                            }
                        }
                    }
                }

                // Ghouls act every turn with no starting turn. They use the dragons'
                // spawn-and-scan pattern, but with no per-level army cap, no upper cap on the
                // chance and no farming.
                if (empire.getId() == 103){
                    //ghouls
                    int surface = 0;
                    int underground = 0;

                    for (Army a : empire.getArmies()){
                        if (a.getLevel() == 0){
                            underground ++;
                        } else {
                            surface ++;
                        }
                    }

                    //generate new armies
                    double ghoulsChanceSurface = 1 - (world.getTurn() * 0.003) - (1 * WorldData.ghoulsChanceDecreaseForEachGhoul[world.getWorldRaces()] * surface);
                    // The chance starts at 1 and falls by 0.003 a turn, plus a per-ghoul amount
                    // chosen by the world's race count. With no ghouls at turn 100 it is 1 - 0.3 =
                    // 0.7, and at turn 0 it is 1, which Math.random never reaches, so a spawn is
                    // certain if a site is free.
                    double ghoulsChanceUnderground = 1 - (world.getTurn() * 0.003) - (1 * WorldData.ghoulsChanceDecreaseForEachGhoul[world.getWorldRaces()] * underground);

                    // Floored at 0.025, which an empty level reaches at turn 325 (1 - 325 * 0.003
                    // = 0.025). The floor is applied after the per-ghoul decrease, so a level
                    // keeps at least this chance however many ghouls it holds.
                    if (ghoulsChanceSurface < 0.025){
                        ghoulsChanceSurface = 0.025;
                    }
                    if (ghoulsChanceUnderground < 0.025){
                        ghoulsChanceUnderground = 0.025;
                    }

                    if (ghoulsChanceSurface > Math.random()) {
                        List<Sector> freeLocations = new ArrayList<>();
                        // Candidate sites come from the world's ghoul list for the surface and
                        // must pass the same box and present-nation tests as dragon lairs; each
                        // listed sector must exist in the map.
                        for (Sector s : world.getGhoulsMaps().get(1)) {
                            boolean free = true;
                            for (int x = s.getX()-3; x <= s.getX()+3; x++){
                                for (int y = s.getY()-3; y <= s.getY()+3; y++){
                                    if (world.getMaps().get(1).get(new Sector(x, y)) != null){
                                        if (world.getMaps().get(1).get(new Sector(x, y)).hasSettlement()){
                                            free = false;
                                        }
                                    }
                                }
                            }
                            if (world.getMaps().get(1).get(s).hasPresentNations()){
                                free = false;
                            }
                            if (free){
                                freeLocations.add(s);
                            }
                        }

                        if (freeLocations.size() > 0) {
                            Sector newLocation = freeLocations.get(r.nextInt(freeLocations.size()));
                            Location loc = world.getMaps().get(1).get(newLocation);
                            Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Ghouls", newLocation, 1, 0, "", world.getTurn(), true);
                            a.setCompanies(new ArrayList<Company>());
                            empire.getArmies().add(a);
                            CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Ghouls");
                            // Ghoul companies get the same random size as dragons, from strength+1
                            // to twice strength, and read the company data entry for the race name
                            // joined to ",Ghouls".
                            Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Ghouls", cd, cd.strength + r.nextInt(cd.strength) + 1, 0, 0, true);
                            a.getCompanies().add(c);

                            MapMethods.addEmpire(loc, empire.getId());
                            checkIfGeneratedNeutralIsSighted(world, a);

                            LogWriter.outputNeutralAI(empire, String.format("Ghouls army with %d ghouls generated at sector %s level %d.", ArmyMethods.getTotalStrength(a), newLocation, 1));
                        }
                    }

                    // The underground roll is made independently of the surface one.
                    if (ghoulsChanceUnderground > Math.random()) {
                        List<Sector> freeLocations = new ArrayList<>();
                        for (Sector s : world.getGhoulsMaps().get(0)) {
                            boolean free = true;
                            for (int x = s.getX()-3; x <= s.getX()+3; x++){
                                for (int y = s.getY()-3; y <= s.getY()+3; y++){
                                    if (world.getMaps().get(0).get(new Sector(x, y)) != null){
                                        if (world.getMaps().get(0).get(new Sector(x, y)).hasSettlement()){
                                            free = false;
                                        }
                                    }
                                }
                            }
                            if (world.getMaps().get(0).get(s).hasPresentNations()){
                                free = false;
                            }
                            if (free){
                                freeLocations.add(s);
                            }
                        }
                        if (freeLocations.size() > 0) {
                            Sector newLocation = freeLocations.get(r.nextInt(freeLocations.size()));
                            Location loc = world.getMaps().get(0).get(newLocation);
                            Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Ghouls", newLocation, 0, 0, "", world.getTurn(), true);
                            a.setCompanies(new ArrayList<Company>());
                            empire.getArmies().add(a);
                            CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Ghouls");
                            Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Ghouls", cd, cd.strength + r.nextInt(cd.strength) + 1, 0, 0, true);
                            a.getCompanies().add(c);

                            MapMethods.addEmpire(loc, empire.getId());

                            checkIfGeneratedNeutralIsSighted(world, a);

                            LogWriter.outputNeutralAI(empire, String.format("Ghouls army with %d ghouls generated at sector %s level %d.", ArmyMethods.getTotalStrength(a), newLocation, 0));
                        }
                    }

                    //control armies
                    for (Army a : empire.getArmies()){
                        // Control follows the dragon rule without farming: scan the sight square,
                        // pick the lowest-scoring outpost or foreign army, and otherwise wander.
                        if (a.getMovePoints() > 0) {
                            Sector attackableSector = null;
                            int targetStrength = -1;
                            for (int x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
                                for (int y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    // With no farmland branch, the outpost test runs on every
                                    // sector here, the army's own included.
                                    if (l != null && l.hasSettlement()) {
                                        if (SettlementMethods.isOutpost(l.getSettlement())) {
                                            if (attackableSector == null) {
                                                attackableSector = new Sector(x, y);
                                                targetStrength = 100;
                                            } else if (attackableSector != null){
                                                if (100 < targetStrength) {
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = 100;
                                                }
                                            }
                                        }
                                    }
                                    if (l != null) {
                                        if (l.hasPresentNations()) {
                                            int strength = 0;
                                            for (int empID : l.getPresentNations()) {
                                                if (empID != empire.getId()) {
                                                    Empire e = EmpireMethods.getEmpire(world.getEmpires(), empID);
                                                    List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), e);
                                                    for (Army army : armies) {
                                                        strength += AIMethods.calculateArmyStrength(army, data, false);
                                                    }
                                                }
                                            }
                                            if (attackableSector == null && strength > 0){
                                                attackableSector = new Sector(x, y);
                                                targetStrength = strength;
                                            } else if (attackableSector != null && strength > 0){
                                                if (strength < targetStrength){
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = strength;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A found target always wins over an existing move sequence, which is
                            // overwritten with the shortened path.
                            if (attackableSector != null) {
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), attackableSector, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    // Cut to three characters like the dragon attack paths, so the
                                    // target is checked again each turn.
                                    if (path.length() > 3) {
                                        path = path.substring(0, 3);
                                    }
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Ghouls army %d ordered to move towards enemy army at sector %s level %d (path: %s).", a.getId(), attackableSector, a.getLevel(), path));
                                }
                            } else if (a.getMoveSequence().length() == 0) {
                                // pick a random passable sector nearby
                                Sector moveTarget = null;
                                while (moveTarget == null) {
                                    int x = a.getSector().getX() - 5 + r.nextInt(11);
                                    int y = a.getSector().getY() - 5 + r.nextInt(11);
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    if (l != null) {
                                        if (l.getData().movementCost > 0) {
                                            moveTarget = new Sector(x, y);
                                        }
                                    }
                                }
                                // The wander path is stored whole, as for dragons, and is replaced
                                // only by a later target.
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), moveTarget, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Ghouls army %d ordered to move towards random sector %s level %d (path: %s).", a.getId(), moveTarget, a.getLevel(), path));
                                }
                            }
                        }
                    }
                }

                // Lizardmen raise armies in their villages and keep up to five near each village.
                // Once five or more are near, the village sends them off to found a village on
                // another accepted terrain sector. Idle armies with no village close by settle
                // where they stand if the ground allows.
                if (empire.getId() == 101){
                    //lizardmen
                    for (Settlement s : empire.getSettlements()){
                        // The total over all the settlement's populations decides whether an army
                        // is raised.
                        int population = SettlementMethods.getTotalPopulation(s);
                        // Villages under 2500 raise no army, but they still direct the armies near
                        // them below.
                        if (population >= 2500){
                            //generate a new lizardmen army
                            int nearbyLizardArmies = 0;
                            // Counts every lizard army within 5 of the village by calculateRange,
                            // which takes only sectors. The level is not compared, so armies on
                            // the other level at nearby coordinates count too.
                            for (Army a : empire.getArmies()){
                                int range = MapMethods.calculateRange(a.getSector(), s.getSector());
                                if (range <= 5){
                                    nearbyLizardArmies ++;
                                }
                            }

                            // At most one army per village per turn, and only while fewer than
                            // five are near. The new army is included in the nearbyArmies list
                            // built next.
                            if (nearbyLizardArmies < 5) {
                                // The army's strength comes out of the first population only,
                                // while the threshold used the total of all populations.
                                Population pop = s.getPopulations().get(0);

                                Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Lizardmen", s.getSector(), s.getLevel(), 0, "", world.getTurn(), true);
                                a.setCompanies(new ArrayList<Company>());
                                empire.getArmies().add(a);
                                CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Lizardmen");
                                // Lizardmen companies have exactly the data strength, with no
                                // random part, and the army starts on the village's sector and
                                // level.
                                Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Lizardmen", cd, cd.strength, 0, 0, true);
                                a.getCompanies().add(c);
                                // Population drops by the army's total strength; with a company
                                // strength of 200, a first population of 2,600 goes to 2,400.
                                pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(a));

                                LogWriter.outputNeutralAI(empire, String.format("Lizard village %d construct a new army with lizard men at sector %s level %d.", s.getId(), s.getSector(), s.getLevel()));

                            }
                        }

                        // Collected after raising, so an army made this turn is included; the same
                        // coordinate-only distance rule applies.
                        List<Army> nearbyArmies = new ArrayList<>();
                        for (Army a : empire.getArmies()){
                            int range = MapMethods.calculateRange(a.getSector(), s.getSector());
                            if (range <= 5){
                                nearbyArmies.add(a);
                            }
                        }

                        // Logged for every village, whether or not it raised an army.
                        LogWriter.outputNeutralAI(empire, String.format("Lizard village %d control %d armies", s.getId(), nearbyArmies.size()));


                        // With five or more armies around, the village stops adding to the group
                        // and points it at a new site instead.
                        if (nearbyArmies.size() >= 5){
                            //look for swamps on this level without a lizard village within 7 sectors
                            List<Sector> swamps = new ArrayList<>();
                            // Walks every location on the village's level, keeping those with no
                            // settlement, terrain id 50 or 60, and no type-11 settlement in the
                            // 15-by-15 box around them.
                            for (Map.Entry<Sector, Location> e : world.getMaps().get(s.getLevel()).entrySet()){
                                Location l = e.getValue();
                                if (!l.hasSettlement()){
                                    if (l.getData().id == 50 || l.getData().id == 60) {
                                        Sector swamp = e.getKey();
                                        // Type 11 is the type this code gives the lizard villages
                                        // it founds. A kept site therefore has each existing
                                        // village at least eight sectors away on at least one
                                        // axis.
                                        if (!checkIfNestTypeInRange(world, swamp, s.getLevel(), 7, 11)) {
                                            //ok let's send some armies to set up a new lizardmen village here
                                            swamps.add(swamp);
                                        }
                                    }
                                }
                            }
                            if (swamps.size() > 0) {
                                // One site is drawn per village per turn, and every nearby army is
                                // pointed at it, so the group travels to the same place.
                                Sector newVillageLocation = swamps.get(r.nextInt(swamps.size()));

                                for (Army a : nearbyArmies) {
                                    //check in case it's already received instructions
                                    if (a.getMoveSequence().length() <= 3) {
                                        // The path is stored whole, not cut to three characters.
                                        // The pathfinder's fifth argument is false here, where
                                        // attack and wander paths pass true.
                                        String path = PathfinderArmy.findPathSequence(world, empire, a, true, false, a.getSector(), newVillageLocation, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                        if (!path.equals("")) {
                                            a.setMoveSequence(path);
                                            LogWriter.outputNeutralAI(empire, String.format("Lizard army %d ordered to move towards another swamp and set up a new lizard village at sector %s (path: %s).", a.getId(), newVillageLocation, path));
                                        }
                                    }
                                }
                            }

                        }

                        // An army near two villages is handled once for each village, and the
                        // second pass sees whatever move sequence the first pass set.
                        for (Army a : nearbyArmies){
                            if (a.getMovePoints() > 0) {
                                boolean currentlyMoving = false;
                                // A sequence over three characters, such as an expedition path
                                // just set, keeps the army from being pulled back to defend.
                                // Attack paths are cut to exactly three characters, so they never
                                // count as moving here.
                                if (a.getMoveSequence().length() > 3){
                                    //if army currently has orders to keep moving don't do anything with it for now
                                    currentlyMoving = true;
                                }
                                if (!currentlyMoving) {
                                    Sector targetSector = null;
                                    int targetStrength = -1;
                                    for (int x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
                                        for (int y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
                                            // Only sectors within 5 of the village count, so these
                                            // armies defend the village rather than chase targets
                                            // farther away. The lowest score is picked, as in the
                                            // other scans.
                                            int range = MapMethods.calculateRange(new Sector(x, y), s.getSector());
                                            if (range <= 5) {
                                                Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                                if (l != null && l.hasSettlement()) {
                                                    if (SettlementMethods.isOutpost(l.getSettlement())) {
                                                        if (targetSector == null) {
                                                            targetSector = new Sector(x, y);
                                                            targetStrength = 100;
                                                        } else if (targetSector != null) {
                                                            if (100 < targetStrength) {
                                                                targetSector = new Sector(x, y);
                                                                targetStrength = 100;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (l != null) {
                                                    if (l.hasPresentNations()) {
                                                        int strength = 0;
                                                        for (int empID : l.getPresentNations()) {
                                                            if (empID != empire.getId()) {
                                                                Empire e = EmpireMethods.getEmpire(world.getEmpires(), empID);
                                                                List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), e);
                                                                for (Army army : armies) {
                                                                    strength += AIMethods.calculateArmyStrength(army, data, false);
                                                                }
                                                            }
                                                        }
                                                        if (targetSector == null && strength > 0) {
                                                            targetSector = new Sector(x, y);
                                                            targetStrength = strength;
                                                        } else if (targetSector != null && strength > 0) {
                                                            if (strength < targetStrength) {
                                                                targetSector = new Sector(x, y);
                                                                targetStrength = strength;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Defence targets follow the shared lowest-score rule and are
                                    // cut to three characters.
                                    if (targetSector != null) {
                                        String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), targetSector, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                        if (!path.equals("")) {
                                            if (path.length() > 3) {
                                                path = path.substring(0, 3);
                                            }
                                            a.setMoveSequence(path);
                                            LogWriter.outputNeutralAI(empire, String.format("Lizard army %d ordered to move towards enemy army at sector %s (path: %s).", a.getId(), targetSector, path));
                                        }
                                    } else if (a.getMoveSequence().length() == 0) {
                                        //pick a random passable sector near the village
                                        Sector moveTarget = null;
                                        // Idle defenders wander around the village, not around
                                        // themselves: offsets from -5 to +5 are added to the
                                        // village's sector, and the army's own level is used for
                                        // the lookup. The draw repeats until an existing passable
                                        // sector is found.
                                        while (moveTarget == null) {
                                            int x = s.getSector().getX() - 5 + r.nextInt(11);
                                            int y = s.getSector().getY() - 5 + r.nextInt(11);
                                            Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                            if (l != null) {
                                                if (l.getData().movementCost > 0) {
                                                    moveTarget = new Sector(x, y);
                                                }
                                            }
                                        }
                                        // The wander path is stored whole. If it is longer than
                                        // three characters, the army counts as moving on later
                                        // turns, and this village loop leaves it alone until it is
                                        // shorter.
                                        String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), moveTarget, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                        if (!path.equals("")) {
                                            a.setMoveSequence(path);
                                            LogWriter.outputNeutralAI(empire, String.format("Lizard army %d ordered to move towards random sector %s (path: %s).", a.getId(), moveTarget, path));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //control armies
                    for (Army a : empire.getArmies()){
                        // Covers every lizard army, with or without move points, that still holds
                        // no move sequence after the village passes above.
                        if (a.getMoveSequence().length() == 0) {
                            //check if there are any lizardmen settlements that can easily be reached
                            boolean noVillagesNearby = true;
                            // Any of the empire's settlements within 5, again without a level
                            // check, marks the army as belonging to a village; such armies are
                            // left to the loops above.
                            for (Settlement s : empire.getSettlements()){
                                int range = MapMethods.calculateRange(a.getSector(), s.getSector());
                                if (range <= 5){
                                    noVillagesNearby = false;
                                }
                            }
                            if (noVillagesNearby){
                                // The army's own location is read without a null check, so its
                                // sector must exist on its level's map.
                                Location loc = world.getMaps().get(a.getLevel()).get(a.getSector());
                                // Founding needs the army's sector to have no settlement, terrain
                                // id 50 or 60, and no type-11 village in the 15-by-15 box. These
                                // are the same tests used when picking expedition sites.
                                if (!loc.hasSettlement() && (loc.getData().id == 50 || loc.getData().id == 60 ) && !checkIfNestTypeInRange(world, a.getSector(), a.getLevel(), 7, 11)){
                                    // The new village belongs to empire 101, takes new ids from
                                    // both the empire and the world, and gets type 11. It uses the
                                    // army's sector and level and the current turn, and starts
                                    // with an empty population list.
                                    Settlement s = new Settlement(101, EmpireMethods.getNewSettlementId(empire), world.getNewSettlementId(), SettlementData.typeNames[11], 11, a.getSector(), a.getLevel(), world.getTurn(), new ArrayList<Population>(), null, true);
                                    // The army's total strength is added to the new village as
                                    // population.
                                    SettlementMethods.addPopulation(empire, 1, s, ArmyMethods.getTotalStrength(a));
                                    s.setLog(new SettlementLog());
                                    empire.getSettlements().add(s);
                                    loc.setSettlement(s);
                                    // The army loses all its companies but stays in the empire's
                                    // army list; nothing in this loop removes it.
                                    a.getCompanies().clear();
                                    LogWriter.outputNeutralAI(empire, String.format("Lizard army %d constructed a new Lizard village at sector %s level %d.", a.getId(), a.getSector(), a.getLevel()));
                                } else {
                                    // When it cannot settle here, the army looks for targets
                                    // across its whole sight, with no village radius. With no
                                    // target found it stays put, since this loop has no wander
                                    // step.
                                    Sector targetSector = null;
                                    int targetStrength = -1;
                                    for (int x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
                                        for (int y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
                                            Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                            if (l != null && l.hasSettlement()) {
                                                if (SettlementMethods.isOutpost(l.getSettlement())) {
                                                    if (targetSector == null) {
                                                        targetSector = new Sector(x, y);
                                                        targetStrength = 100;
                                                    } else if (targetSector != null) {
                                                        if (100 < targetStrength) {
                                                            targetSector = new Sector(x, y);
                                                            targetStrength = 100;
                                                        }
                                                    }
                                                }
                                            }
                                            if (l != null) {
                                                if (l.hasPresentNations()) {
                                                    int strength = 0;
                                                    for (int empID : l.getPresentNations()) {
                                                        if (empID != empire.getId()) {
                                                            Empire e = EmpireMethods.getEmpire(world.getEmpires(), empID);
                                                            List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), e);
                                                            for (Army army : armies) {
                                                                strength += AIMethods.calculateArmyStrength(army, data, false);
                                                            }
                                                        }
                                                    }
                                                    if (targetSector == null && strength > 0) {
                                                        targetSector = new Sector(x, y);
                                                        targetStrength = strength;
                                                    } else if (targetSector != null && strength > 0) {
                                                        if (strength < targetStrength) {
                                                            targetSector = new Sector(x, y);
                                                            targetStrength = strength;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Attack paths here are cut to three characters like the
                                    // others.
                                    if (targetSector != null) {
                                        String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), targetSector, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                        if (!path.equals("")) {
                                            if (path.length() > 3) {
                                                path = path.substring(0, 3);
                                            }
                                            a.setMoveSequence(path);
                                            LogWriter.outputNeutralAI(empire, String.format("Lizard army %d ordered to move towards enemy army at sector %s (path: %s).", a.getId(), targetSector, path));
                                        }
                                    }
                                }
                            }
                        }
                    }

            } else if (empire.getId() == 102){
                //minotaurs
                for (Settlement s : empire.getSettlements()){
                    // Minotaur clans raise one army per clan per turn whenever population is at
                    // least 1500. Unlike lizardmen, there is no limit on how many armies are
                    // already near the clan.
                    int population = SettlementMethods.getTotalPopulation(s);
                    if (population >= 1500){
                        //generate a new minotaur army
                        Population pop = s.getPopulations().get(0);

                        Army a = new Army(empire.getId(), EmpireMethods.getNewArmyId(empire), "Minotaurs", s.getSector(), s.getLevel(), 0, "", world.getTurn(), true);
                        a.setCompanies(new ArrayList<Company>());
                        empire.getArmies().add(a);
                        CompanyData cd = data.getCompanyData().get(WorldData.race[empire.getRace().race] + ",Minotaurs");
                        // Company size is exactly the data strength, and that amount comes out of
                        // the clan's first population just below.
                        Company c = new Company(EmpireMethods.getNewCompanyId(empire), "Minotaurs", cd, cd.strength, 0, 0, true);
                        a.getCompanies().add(c);
                        pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(a));

                        LogWriter.outputNeutralAI(empire, String.format("Minotaur clan %d construct a new army with minotaurs at sector %s level %d.", s.getId(), s.getSector(), s.getLevel()));

                    }
                }
                //control armies
                for (Army a : empire.getArmies()){
                    // The army's own location is read without a null check, so every minotaur army
                    // must stand on an existing sector.
                    Location loc = world.getMaps().get(a.getLevel()).get(a.getSector());
                    // A clan is founded only on a sector with no settlement, terrain id 220 or
                    // 230, no type-12 settlement in the 7-by-7 box, and a passing 10% roll. The
                    // roll comes last, so Math.random is called only when the other tests pass.
                    // This runs before the move-point check, so an army with no move points left
                    // can still found a clan.
                    if (!loc.hasSettlement() && (loc.getData().id == 220 || loc.getData().id == 230 ) && !checkIfNestTypeInRange(world, a.getSector(), a.getLevel(), 3, 12) && Math.random() <= 0.10){
                        // Type 12 matches the type the nest check looks for, so clans end up at
                        // least four sectors apart on at least one axis.
                        Settlement s = new Settlement(102, EmpireMethods.getNewSettlementId(empire), world.getNewSettlementId(), SettlementData.typeNames[12], 12, a.getSector(), a.getLevel(), world.getTurn(), new ArrayList<Population>(), null, true);
                        SettlementMethods.addPopulation(empire, 1, s, ArmyMethods.getTotalStrength(a));
                        s.setLog(new SettlementLog());
                        empire.getSettlements().add(s);
                        loc.setSettlement(s);
                        // Companies are cleared as with lizard villages; the army stays in the
                        // list and comes through this loop again on later turns with no companies.
                        a.getCompanies().clear();

                        LogWriter.outputNeutralAI(empire, String.format("Minotaur army %d construct a new Minotaur clan sector %s level %d.", a.getId(), a.getSector(), a.getLevel()));
                    } else {
                        // Otherwise control matches the dragons, except that the pillage roll is
                        // one in two.
                        if (a.getMovePoints() > 0) {
                            Boolean farming = false;
                            Sector attackableSector = null;
                            int targetStrength = -1;
                            for (int x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
                                for (int y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    // Here the farmland test is not paired with the outpost test
                                    // in an if/else, so the army's own sector is still checked for
                                    // an outpost.
                                    if (a.getMovePoints() >= 5 && a.getSector().equals(new Sector(x, y)) && l != null && l.getFarmLevel() > 0) {
                                        //we found farmland
                                        farming = true;
                                    }
                                    if (l != null && l.hasSettlement()) {
                                        if (SettlementMethods.isOutpost(l.getSettlement())) {
                                            if (attackableSector == null) {
                                                attackableSector = new Sector(x, y);
                                                targetStrength = 100;
                                            } else if (attackableSector != null){
                                                if (100 < targetStrength) {
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = 100;
                                                }
                                            }
                                        }
                                    }
                                    if (l != null) {
                                        if (l.hasPresentNations()) {
                                            int strength = 0;
                                            for (int empID : l.getPresentNations()) {
                                                if (empID != empire.getId()) {
                                                    Empire e = EmpireMethods.getEmpire(world.getEmpires(), empID);
                                                    List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), e);
                                                    for (Army army : armies) {
                                                        strength += AIMethods.calculateArmyStrength(army, data, false);
                                                    }
                                                }
                                            }
                                            if (attackableSector == null && strength > 0){
                                                attackableSector = new Sector(x, y);
                                                targetStrength = strength;
                                            } else if (attackableSector != null && strength > 0){
                                                if (strength < targetStrength){
                                                    attackableSector = new Sector(x, y);
                                                    targetStrength = strength;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A 50% chance, double the dragons' chance, when farmland lies under
                            // an army with at least 5 move points.
                            if (farming && 0.50 > Math.random()) {
                                a.setMoveSequence("");
                                OrderPillageTerrain opr = new OrderPillageTerrain(empire.getId(), a.getId());
                                OrderKey ok = new OrderKey(empire.getId(), "Army", a.getId());
                                if (orders.containsKey(ok)) {
                                    orders.get(ok).add(opr);
                                } else {
                                    List<Order> l = new ArrayList<>();
                                    l.add(opr);
                                    orders.put(ok, l);
                                }
                                LogWriter.outputNeutralAI(empire, String.format("Minotaur army %d has received orders to pillage sector %s after the movement phase.", a.getId(), a.getSector()));


                            } else if (attackableSector != null) {
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), attackableSector, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    if (path.length() > 3) {
                                        path = path.substring(0, 3);
                                    }
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Minotaur army %d ordered to move towards enemy army at sector %s (path: %s).", a.getId(), attackableSector, path));
                                }
                            } else if (a.getMoveSequence().length() == 0) {
                                //pick a random passable sector nearby
                                Sector moveTarget = null;
                                // The wander target uses the same -5 to +5 box around the army and
                                // repeats until an existing passable sector is drawn.
                                while (moveTarget == null) {
                                    int x = a.getSector().getX() - 5 + r.nextInt(11);
                                    int y = a.getSector().getY() - 5 + r.nextInt(11);
                                    Location l = world.getMaps().get(a.getLevel()).get(new Sector(x, y));
                                    if (l != null) {
                                        if (l.getData().movementCost > 0) {
                                            moveTarget = new Sector(x, y);
                                        }
                                    }
                                }
                                String path = PathfinderArmy.findPathSequence(world, empire, a, true, true, a.getSector(), moveTarget, world.getMaps().get(a.getLevel()), empire.getMemory().getMemoryMaps().get(a.getLevel()));
                                if (!path.equals("")) {
                                    a.setMoveSequence(path);
                                    LogWriter.outputNeutralAI(empire, String.format("Minotaur army %d ordered to move towards random sector %s (path: %s).", a.getId(), moveTarget, path));
                                }
                            }
                        }
                    }
                }
            }

            // Stores this empire's pillage orders in place of its previous orders. It runs for
            // every type-2 empire, even one that made none.
            empire.setOrders(orders);
            // The map holds one key per army, so the number logged counts armies with orders, not
            // the orders in their lists.
            LogWriter.outputNeutralAI(empire, String.format("Empire: %s (%d): %d non-movement orders generated this turn.", empire.getName(), empire.getId(), empire.getOrders().size()));

            }
        }
    }


}
