/*
 * Defines integer codes for empty location resource and road values and for army and fleet move
 * types.
 */
package fate.of.nation.game.world.memory;

public class MemoryData {
    
    // location
    public static final int LOCATION_RESOURCE_NONE = 0;
    public static final int LOCATION_ROAD_NONE = 0;
    
    // moveType
    public static final int ARMY_MOVE_TYPE_FOOTMEN = 1;
    public static final int ARMY_MOVE_TYPE_CAVALRY = 2;
    public static final int ARMY_MOVE_TYPE_FLYING = 3;
    
    /**
     * Fleet codes reuse 1 and 2, so a move type has meaning only together with the unit kind.
     */
    public static final int FLEET_MOVE_TYPE_GALLEY = 1;
    public static final int FLEET_MOVE_TYPE_SAIL = 2;
}
