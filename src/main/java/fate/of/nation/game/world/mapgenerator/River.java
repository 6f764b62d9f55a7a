/*
 * Holds a generated river as its start and end sectors, the list of sectors along its path, and an
 * integer range; all four are set at construction and have getters only.
 */
package fate.of.nation.game.world.mapgenerator;

import fate.of.nation.game.world.map.Sector;

import java.util.List;

public class River {
    
    private Sector start;
    private Sector end;
    private List<Sector> path;
    private int range;
    
    public River(Sector start, Sector end, List<Sector> path, int range) {
        this.start = start;
        this.end = end;
        this.path = path;
        this.range = range;
    }
    
    public Sector getStart() {
        return start;
    }
    
    public Sector getEnd() {
        return end;
    }
    
    public List<Sector> getPath() {
        return path;
    }
    
    public int getRange() {
        return range;
    }
}
