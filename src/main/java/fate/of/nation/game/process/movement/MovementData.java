package fate.of.nation.game.process.movement;

/**
 * Shared constants for movement costs and limits. The advanced costs are in the same units as
 * movement points.
 */
public class MovementData {

    // Public advanced/simple system switch (setting which movement system to be used)
    public static final boolean advancedMovementSystem = true;   // Setting the default movement system used

    // Simple movement data
    public static final int costBonusRoad1 = 3;                 // Movement cost for simple non-advanced movement with road
    /**
     * The three road costs rise by 1 per road step: 3, 4 and 5.
     */
    public static final int costBonusRoad2 = 4;                 // Movement cost for simple non-advanced movement with road
    public static final int costBonusRoad3 = 5;                 // Movement cost for simple non-advanced movement with road
    public static final int maxSight = 5;                       // The maximum distance that units can see when moving

    // Advanced movement data
    public static final int navalMoveCost = 10;                 // The normal movement cost for Naval moves
    /**
     * Relative to navalMoveCost, a move with the wind costs 0.8 times as much and a move against
     * it 1.5 times.
     */
    public static final int navalMoveCostWithWind = 8;          // The movement cost for Naval moves with wind
    public static final int navalMoveCostAgainstWind = 15;      // The movement cost for Naval moves against wind
    public static final int disembarkMovementCost = 10;         // The cost for disembarking
    public static final int embarkMovementCost = 10;            // The cost for embarking
    public static final int amphibiousMoveCost = 10;            // The cost of a move for an amphibious army on land
    public static final int amphibiousSwimRange = 3;            // How many sectors (and up to) can amphibious units swim into a square
    public static final int amphibiousExtraMovementCostLand = 2;// Extra cost for amphibious units on land
    public static final int flyingMoveCost = 10;                // The cost of a move for a flying army
    public static final int seaMonsterMoveCost = 10;            // The cost of a move for a sea monster army
    public static final int battleMovementCost = 10;            // The cost of sectors with battles
    public static final int changeLevelMoveCost = 20;           // The cost of moving level (i.e. tunnels)
    /**
     * Used as the inclusive upper bound of the move-sequence loop in Movement.
     */
    public static final int maxMovementSteps = 3;               // Number of move sequences per movement phase
    /**
     * Relative to a straight step, a diagonal step costs 1.1 / 0.9, about 1.22 times as much.
     */
    public static final double straightMovement = 0.9d;         // Generic movement cost when moving in a straight direction
    public static final double diagonalMovement = 1.1d;         // Generic movement cost when moving in a diagonal direction
    public static final int pathfinderMovementDecrease = 5;     // How many movement points they lost when exiting a non-plains terrain
    public static final int caveRunnerMovementDecrease = 10;    // How many movement points they lost when exiting a non-cave terrain
    public static final int riverExtraMoveCost = 2;             // River costfactor when crossing between land tiles with a river
}
