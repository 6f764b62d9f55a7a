/*
 * Records one naval fight at a sector and level. The full constructor makes the given empire the
 * sole attacker and every other nation present at the location a defender, and addEmpire lets more
 * empires join a side. runNavalBattle turns the id lists into Empire objects and passes them to
 * NavalCombat.combat. When combat reports failure, the attackers' fleets retreat in the stored
 * direction.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NavalBattle {

    private Sector sector;
    private int level;
    private int battleId;
    private Location location;
    private List<Integer> attackingSide; //empireIds
    private List<Integer> defendingSide; //empireIds
    private int retreatDirection; //the direction that retreating naval squadrons will move to

    /**
     * Sets only sector and level: the id stays 0 and the location and side lists stay null, so
     * such an instance supports equals but not addEmpire, runNavalBattle or toString.
     */
    public NavalBattle(Sector sector, int level) {
        this.sector = sector;
        this.level = level;
    }

    public NavalBattle(Sector sector, int level, Location location, int attackingEmpire, int retreatDirection) {
        Random random = new Random();
        // Casting the long keeps its low 32 bits, so the id can be any int, negative included.
        this.battleId = (int) random.nextLong();
        this.sector = sector;
        this.level = level;
        this.location = location;
        this.attackingSide = new ArrayList<Integer>();
        this.attackingSide.add(attackingEmpire);

        this.defendingSide = new ArrayList<Integer>();
        // Example: present nations 3, 5 and 7 with attacker 5 give defenders [3, 7].
        for (int empireId : location.getPresentNations()) {
            if (empireId != attackingEmpire) {
                this.defendingSide.add(empireId);
            }
        }
        this.retreatDirection = retreatDirection;
    }

    public boolean addEmpire(World world, Empire empire) {
        // An empire joins a camp if it is already a member or DiplomaticMethods.hasAccess holds
        // toward any member. The defending camp is tested first, so an empire matching both sides
        // becomes a defender.
        boolean defender = false;
        for (int empireId : defendingSide) {
            if (empire.getId() == empireId || DiplomaticMethods.hasAccess(empire, empireId)) {
                defender = true;
            }
        }
        boolean attacker = false;
        for (int empireId : attackingSide) {
            if (empire.getId() == empireId || DiplomaticMethods.hasAccess(empire, empireId)) {
                attacker = true;
            }
        }
        if (defender) {
            if (!defendingSide.contains(empire.getId())) {
                defendingSide.add(empire.getId());
            }
            // Also returns true when the empire was already listed, so the caller learns it takes
            // part without a duplicate entry being added.
            return true;
        } else if (attacker) {
            if (!attackingSide.contains(empire.getId())) {
                attackingSide.add(empire.getId());
            }
            return true;
        } else {
            return false;
        }

    }

    public boolean equals(Object other) {
        NavalBattle otherBattle = (NavalBattle) other;
        // Battle id, location and sides are ignored, so two battles at the same sector and level
        // compare equal.
        return (this.sector.equals(otherBattle.getSector()) && this.level == otherBattle.getLevel());
    }


    public List<Integer> getAttackingSide() {
        return attackingSide;
    }


    public int getBattleId() {
        return battleId;
    }


    public List<Integer> getDefendingSide() {
        return defendingSide;
    }

    public int getLevel() {
        return level;
    }

    public Location getLocation() {
        return location;
    }

    public int getRetreatDirection() {
        return retreatDirection;
    }

    public Sector getSector() {
        return sector;
    }

    public boolean runNavalBattle(World world, Data data) {

        List<Empire> empires = world.getEmpires();
        List<Empire> attackers = new ArrayList<Empire>();
        List<Empire> defenders = new ArrayList<Empire>();
        for (int id : attackingSide) {
            attackers.add(EmpireMethods.getEmpire(empires, id));
        }
        for (int id : defendingSide) {
            defenders.add(EmpireMethods.getEmpire(empires, id));
        }
        boolean successful = NavalCombat.combat(world, data, battleId, sector, level, location, attackers, defenders, retreatDirection);

        // On an unsuccessful result only the attackers retreat, leaving this sector and level
        // toward retreatDirection.
        if (!successful) {
            MovementMethods.retreatFleets(world, attackers, sector, level, retreatDirection);
        }
        return successful;
    }


    public String toString() {
        String text = String.format("<b>[NAVALBATTLE]</b>Id=%d;Sector=%s;level=%d;terrain=%s;retreatDirection=%d",
                battleId, sector, level, location.getData().type, retreatDirection);
        // Each id is followed by ", ", so both lists end with a trailing separator.
        text += "<br><b>[NAVALBATTLE]</b>attackers=";
        for (int empireId : attackingSide) {
            text += empireId + ", ";
        }
        text += "<br><b>[NAVALBATTLE]</b>defenders=";
        for (int empireId : defendingSide) {
            text += empireId + ", ";
        }
        return text;
    }

}
