package fate.of.nation.game.process.combat;

/**
 * Holds the outcome of one boarding with its chance and the marine counts of each side. Every
 * field is set once in the constructor and has no setter.
 */
public class BoardingResult {

	private boolean result;
	private double chance;
	private int attMarines;
	private int defMarines;

	/**
	 * Class stores data about Boarding result
	 * @param result			Result of boarding
	 * @param chance			Chance of the boarding
	 * @param attMarines		Attacking marines
	 * @param defMarines		Defending marines
	 */
	public BoardingResult(boolean result, double chance, int attMarines, int defMarines) {
		this.result = result;
		this.chance = chance;
		this.attMarines = attMarines;
		this.defMarines = defMarines;
	}

	public int getAttMarines() {
		return attMarines;
	}

	public double getChance() {
		return chance;
	}

	public int getDefMarines() {
		return defMarines;
	}

	public boolean getResult() {
		return result;
	}

}
