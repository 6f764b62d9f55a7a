/*
 * Pairs an army picked to move in a sequence with its owner's empire id, so Movement can find that
 * empire again when moving it.
 */
package fate.of.nation.game.process.movement;

import fate.of.nation.game.world.military.Army;

public class MovingArmy {

    // Properties
    private int empireId;
    private Army army;

    // Constructor
    public MovingArmy(int empireId, Army army) {
        this.empireId = empireId;
        this.army = army;
    }

    // Gets
    public Army getArmy() {
        return army;
    }
    public int getEmpireId() {
        return empireId;
    }
}
