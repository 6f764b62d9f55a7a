/*
 * Records that a set of winning empires may take the location at a sector and level. runConquest
 * looks that location up in the level's map. It passes any settlement there to
 * GroundConquestMethods.captureSettlement unless one of the winners already owns it. equals and
 * hashCode both use only sector and level.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;

import java.util.List;
import java.util.Map;

public class GroundConquest
{
    private Sector sector;
    private int level;
    private List<Integer> winners;

    public GroundConquest(Sector _sector, int _level, List<Integer> _winners)
    {
        sector = _sector;
        level = _level;
        winners = _winners;
    }

    public Sector getSector()
    {
        return sector;
    }

    public int getLevel()
    {
        return level;
    }

    public List<Integer> getWinners()
    {
        return winners;
    }
    
    public void setSector(Sector _sector)
    {
        sector = _sector;
    }

    public void setLevel(int _level)
    {
        level = _level;
    }

    public void setWinners(List<Integer> _winners)
    {
        winners = _winners;
    }

    public boolean runConquest(World world, List<Empire> empires)
    {
        // Levels 0, 1 and 2 pick the map at the same index of world.getMaps(); any other level
        // yields a null map.
        Map<Sector, Location> map = level == 0 ? world.getMaps().get(0) : level == 1 ? world.getMaps().get(1) : level == 2 ? world.getMaps().get(2) : null;

        Location location = map.get(sector);

        if(location.hasSettlement())
        {
            // a settlement already held by one of the winners is not captured
            for(int winner : winners)
                if(winner == location.getSettlement().getEmpireId())
                    return false;

            return GroundConquestMethods.captureSettlement(empires, winners, location, sector, level);
        }
        // With no settlement at the location there is nothing to capture, so the result is false.
        return false;
    }

    public boolean equals(Object o)
    {
        if(!(o instanceof GroundConquest))
            return false;
        GroundConquest conquest = (GroundConquest)o;
        return sector.equals(conquest.getSector()) && level == conquest.getLevel();
    }

    /**
     * Hashes the same two fields that equals compares; for example, a sector hashing to 5 at level
     * 2 gives 5 * 31 + 2 = 157.
     */
    public int hashCode()
    {
        return sector.hashCode() * 31 + level;
    }
}
