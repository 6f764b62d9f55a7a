/*
 * Pairs a fleet picked to move in a sequence with its owner's empire id, so Movement can find that
 * empire again when moving it.
 */
package fate.of.nation.game.process.movement;

import fate.of.nation.game.world.military.Fleet;

public class MovingFleet {

    // Properties
    private int empireId;
    private Fleet fleet;

    // Constructor
    public MovingFleet(int empireId, Fleet fleet) {
        this.empireId = empireId;
        this.fleet = fleet;
    }

    // Gets
    public Fleet getFleet() {
        return fleet;
    }
    public int getEmpireId() {
        return empireId;
    }
}
