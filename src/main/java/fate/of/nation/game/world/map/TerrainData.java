/*
 * Carries the fixed figures of one terrain kind: an id, a type label, population cap, production,
 * trade, movement cost and defensive bonus. Every field is public and final and is set once in the
 * constructor, so an instance cannot be reassigned after creation.
 */
package fate.of.nation.game.world.map;

import java.io.Serializable;

public class TerrainData implements Serializable {
    
    private static final long serialVersionUID = -8765941632738215708L;
    
    final public int id;
    
    final public String type;
    final public int maxPop;
    final public int production;
    final public int trade;
    
    final public int movementCost;
    final public double defensiveBonus;
    
    public TerrainData(int id, String type, int maxPop, int production, int trade, int movementCost,
            double defensiveBonus) {
        this.id = id;
        this.type = type;
        
        this.maxPop = maxPop;
        this.production = production;
        this.trade = trade;
        
        this.movementCost = movementCost;
        this.defensiveBonus = defensiveBonus;
    }
}
