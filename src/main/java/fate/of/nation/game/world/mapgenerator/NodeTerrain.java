/*
 * Describes one cell of the generated map: its coordinates, terrain id, land feature code, river
 * flag and cave id. Position and land feature are fixed at construction, while terrain id, river
 * and cave id can change later through setters. Equality compares only position, so two nodes at
 * the same spot are equal whatever their terrain.
 */
package fate.of.nation.game.world.mapgenerator;

import fate.of.nation.game.world.map.Sector;

public class NodeTerrain {
    
    /**
     * Land feature codes run from 0 to 5, with 0 meaning no feature.
     */
    public static final int LAND_FEATURE_NONE = 0;
    public static final int LAND_FEATURE_SEA = 1;
    public static final int LAND_FEATURE_MOUNTAIN = 2;
    public static final int LAND_FEATURE_DESERT = 3;
    public static final int LAND_FEATURE_FOREST = 4;
    public static final int LAND_FEATURE_SWAMP = 5;
    
    private int x;
    private int y;
    private int terrainId;
    
    private int landFeature;
    private boolean river;
    /**
     * The constructor does not set this, so it reads 0 until setCaveId is called.
     */
    private int caveId;
    
    public NodeTerrain(int x, int y, int terrainId, int feature) {
        this.x = x;
        this.y = y;
        this.terrainId = terrainId;
        this.landFeature = feature;
        this.river = false;
    }
    
    public int getCaveId() {
        return caveId;
    }
    
    public int getLandFeature() {
        return landFeature;
    }
    
    public boolean getRiver() {
        return river;
    }
    
    /**
     * Builds a new Sector from x and y on every call.
     */
    public Sector getSector() {
        return new Sector(x, y);
    }
    
    public int getTerrainId() {
        return terrainId;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public void setCaveId(int caveId) {
        this.caveId = caveId;
    }
    
    public void setRiver(boolean river) {
        this.river = river;
    }
    
    public void setTerrainId(int id) {
        this.terrainId = id;
    }
    
    public boolean equals(Object o) { // nodes are equal when they share a position
        if (o == null || !(o instanceof NodeTerrain)) {
            return false;
        }
        
        NodeTerrain nt = (NodeTerrain) o;
        
        if (this.getX() == nt.getX() && this.getY() == nt.getY()) {
            return true;
        }
        
        return false;
    }
}
