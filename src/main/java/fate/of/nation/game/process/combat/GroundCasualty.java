/*
 * Mutable set of per-combat counters that start at zero and grow by one per add call. The total
 * hit count is the exception, since setTotalHits can overwrite it with any value.
 */
package fate.of.nation.game.process.combat;

public class GroundCasualty
{
    /**
     * Fields are package-private, so other classes in this package can read or change them
     * directly.
     */
    int totalHits = 0;
    int heroHits = 0;
    int armourSaves = 0;
    int heroArmourSaves = 0;
    int unlivingCaptures = 0;

    public void addArmourSaves()
    {
        armourSaves++;
    }

    public void addHeroArmourSaves()
    {
        heroArmourSaves++;
    }

    public void addHeroHits()
    {
        heroHits++;
    }

    public void addTotalHits()
    {
        totalHits++;
    }

    public void addUnlivingCaptures()
    {
        unlivingCaptures++;
    }

    public int getArmourSaves()
    {
        return armourSaves;
    }

    public int getHeroArmourSaves()
    {
        return heroArmourSaves;
    }

    public int getHeroHits()
    {
        return heroHits;
    }

    public int getTotalHits()
    {
        return totalHits;
    }

    public int getUnlivingCaptures()
    {
        return unlivingCaptures;
    }

    public void setTotalHits(int _totalHits)
    {
        totalHits = _totalHits;
    }
}
