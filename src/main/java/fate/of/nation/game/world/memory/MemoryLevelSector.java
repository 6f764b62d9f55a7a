/*
 * Pairs a map level with a Sector to give a position across levels. Equality needs both the level
 * and the sector to match. setX and setY write into the held Sector object rather than replacing
 * it.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class MemoryLevelSector implements Serializable {
    
    private static final long serialVersionUID = 7634323011432137680L;
    private int level;
    private Sector sector;
    
    public MemoryLevelSector(int level, Sector sector) {
        this.level = level;
        this.sector = sector;
    }
    
    public boolean equals(Object o) {
        MemoryLevelSector o2 = (MemoryLevelSector) o;
        return level == o2.getLevel() && sector.equals(o2.getSector());
    }
    
    public int getLevel() {
        return level;
    }
    
    public Sector getSector() {
        return sector;
    }
    
    public int getX() {
        return sector.getX();
    }
    
    public int getY() {
        return sector.getY();
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setSector(Sector sector) {
        this.sector = sector;
    }
    
    /**
     * Because the Sector is shared rather than copied, these coordinate changes are also seen by
     * any other holder of the same Sector instance.
     */
    public void setX(int x) {
        this.sector.setX(x);
    }
    
    public void setY(int y) {
        this.sector.setY(y);
    }
    
    @Override
    public String toString() {
        return String.format("(%d;%s)", level, sector);
    }
}
