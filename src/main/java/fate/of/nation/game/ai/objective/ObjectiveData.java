/*
 * Shared constants for AI objectives: tuning factors, garrison modes, per-race composition
 * weights, conquest status labels and minimum conquest sizes.
 */
package fate.of.nation.game.ai.objective;

public class ObjectiveData {

	public static final double attackStrengthFactor = 1.5d;
	public static final double reinforceFactor = 0.4d;

	public static final int garrisonOnlyOne = 1;
	public static final int garrisonRest = 2;

	/**
	 * Each race row has nine weights, the first two 0, and every row sums to 1.0; dwarf, for
	 * example, is 0.1+0.1+0.3+0.2+0.2+0.1.
	 */
	public static final double[] compDwarf = new double[] {0.0d, 0.0d, 0.1d, 0.1d, 0.3d, 0.2d, 0.2d, 0.0d, 0.1d};
	public static final double[] compElf = new double[] {0.0d, 0.0d, 0.1d, 0.1d, 0.2d, 0.1d, 0.3d, 0.1d, 0.1d};
	public static final double[] compEnde = new double[] {0.0d, 0.0d, 0.1d, 0.05d, 0.15d, 0.3d, 0.2d, 0.1d, 0.1d};
	public static final double[] compGreenskins = new double[] {0.0d, 0.0d, 0.1d, 0.05d, 0.35d, 0.1d, 0.2d, 0.1d, 0.1d};
	public static final double[] compHuman = new double[] {0.0d, 0.0d, 0.1d, 0.05d, 0.25d, 0.2d, 0.2d, 0.1d, 0.1d};
	public static final double[] compKrant = new double[] {0.0d, 0.0d, 0.1d, 0.05d, 0.3d, 0.2d, 0.15d, 0.1d, 0.1d};

	/**
	 * Six labels, indexed 0 to 5.
	 */
	public static final String[] statusText = new String[] {
		"Collecting resources",
		"Moving towards staging area",
		"Moving towards target",
		"Final approach and attack",
		"Target conquered",
		"Returning home"};

	/**
	 * Five minimum sizes rising from 4 to 8, indexed 0 to 4.
	 */
	public static final int[] minConquestSize = new int[] {4, 5, 6, 7, 8};
}
