/*
 * Tallies, for one sector, how many ocean and how many land borders it has been credited with.
 * Both counters start at zero and rise by one per add call, and the setters can overwrite them
 * directly.
 */
package fate.of.nation.game.world.mapgenerator;

import fate.of.nation.game.world.map.Sector;

public class SectorAnalysis {
    
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    Sector s;
    int borderOcean;
    int borderLand;
    
    public SectorAnalysis(Sector s) {
        this.s = s;
        this.borderOcean = 0;
        this.borderLand = 0;
    }
    
    public void addBorderOcean() {
        this.borderOcean++;
    }
    
    public void addBorderLand() {
        this.borderLand++;
    }
    
    public Sector getS() {
        return s;
    }
    
    public int getBorderOcean() {
        return borderOcean;
    }
    
    public int getBorderLand() {
        return borderLand;
    }
    
    public void setS(Sector s) {
        this.s = s;
    }
    
    public void setBorderOcean(int borderOcean) {
        this.borderOcean = borderOcean;
    }
    
    public void setBorderLand(int borderLand) {
        this.borderLand = borderLand;
    }
}
