/*
 * Models one ground battle at a sector and map level as two lists of empire ids. The lists are
 * filled at construction from the nations present at the location, and addEmpire grows them as
 * empires join. runBattle turns the ids into Empire objects and passes both sides to GroundCombat.
 * It then sends the losing side to MovementMethods to retreat in the stored direction.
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

public class GroundBattle
{
    private Sector sector;
    private int level;
    private int battleId;
    private Location location;
    private List<Integer> attackingSide;
    private List<Integer> defendingSide;
    private int retreatDirection;

    /**
     * Sets only sector and level, which is all that equals compares; the location, the side lists
     * and the retreat direction stay unset.
     */
    public GroundBattle(Sector _sector, int _level)
    {
        sector = _sector;
        level = _level;
    }

    public GroundBattle(Sector _sector, int _level, Location _location, int _attackingEmpireId, int _retreatDirection)
    {
        // A random 64-bit value narrowed to int, keeping only its low 32 bits; this id is passed
        // to the combat.
        battleId = (int)new Random().nextLong();
        sector = _sector;
        level = _level;
        location = _location;
        attackingSide = new ArrayList<Integer>();
        attackingSide.add(_attackingEmpireId);
        defendingSide = new ArrayList<Integer>();
        // Every nation present at the location except the attacker starts as a defender, so the
        // attacker never appears on both lists.
        for(int defendingId : location.getPresentNations())
            if(defendingId != _attackingEmpireId)
                defendingSide.add(defendingId);
        retreatDirection = _retreatDirection;
    }

    /**
     * Joins an empire to a side when it is already a member or has access to one of that side's
     * members. Defenders are checked first, so an empire that qualifies for both sides joins the
     * defenders. Returns false and changes nothing when it qualifies for neither.
     */
    public boolean addEmpire(World world, Empire empire)
    {
        boolean inDefendingSide = false;
        for(int id : defendingSide)
            if(empire.getId() == id || DiplomaticMethods.hasAccess(empire, id))
                inDefendingSide = true;
        boolean inAttackingSide = false;
        for(int id : attackingSide)
            if(empire.getId() == id || DiplomaticMethods.hasAccess(empire, id))
                inAttackingSide = true;

        if(inDefendingSide)
        {
            if(!defendingSide.contains(empire.getId()))
                defendingSide.add(empire.getId());
            return true;
        }
        else if(inAttackingSide)
        {
            if(!attackingSide.contains(empire.getId()))
                attackingSide.add(empire.getId());
            return true;
        }
        return false;
    }

    /**
     * Two battles are equal when sector and level match, whatever their sides or ids, so a second
     * battle at the same place compares equal to the first.
     */
    public boolean equals(Object o)
    {
        GroundBattle battle = (GroundBattle)o;
        return sector.equals(battle.getSector()) && level == battle.getLevel();
    }

    public List<Integer> getAttackingSide()
    {
        return attackingSide;
    }

    public int getBattleId()
    {
        return battleId;
    }

    public List<Integer> getDefendingSide()
    {
        return defendingSide;
    }

    public int getLevel()
    {
        return level;
    }

    public Location getLocation()
    {
        return location;
    }

    public int getRetreatDirection()
    {
        return retreatDirection;
    }

    public Sector getSector()
    {
        return sector;
    }

    public boolean runBattle(World world, Data data)
    {
        List<Empire> empires = world.getEmpires();
        List<Empire> attackers = new ArrayList<Empire>();
        List<Empire> defenders = new ArrayList<Empire>();
        for(Integer id : attackingSide)
            attackers.add(EmpireMethods.getEmpire(empires, id.intValue()));
        for(Integer id : defendingSide)
            defenders.add(EmpireMethods.getEmpire(empires, id.intValue()));

        // A true result means the defenders lost, so they are the ones retreated below; false
        // sends the attackers back instead.
        boolean combat = GroundCombat.combat(world, data, battleId, sector, level, location, attackers, defenders, retreatDirection, false);

        // the losing side retreats
        if(combat)
            MovementMethods.retreatArmies(world, combat, defenders, sector, level, retreatDirection);
        else
            MovementMethods.retreatArmies(world, combat, attackers, sector, level, retreatDirection);

        return combat;
    }

    public String toString()
    {
        // Builds an HTML-tagged log text; each id is followed by ", ", including the last one.
        String text = "<b>[BATTLE]</b>" + String.format("Id=%d;Sector=%s;level=%d;terrain=%s;retreatDirection=%d", battleId, sector, level, location.getData().type, retreatDirection);
        text += "<br><b>[BATTLE]</b>attackers=";
        for(int attacker : attackingSide)
            text += attacker + ", ";
        text += "<br><b>[BATTLE]</b>defenders=";
        for(int defender : defendingSide)
            text += defender + ", ";
        return text;
    }
}
