/*
 * Wraps a single double corruption level for an empire, set at construction and replaceable
 * through the setter; nothing here bounds or validates the value.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class Corruption implements Serializable {
	private static final long serialVersionUID = 853922840459685975L;

	private double corruptionLevel;
	
	public Corruption(double corruptionLevel) {
		this.corruptionLevel = corruptionLevel;
	}
	
	public double getCorruptionLevel() {
		return corruptionLevel;
	}
	
	public void setCorruptionLevel(double corruptionLevel) {
		this.corruptionLevel = corruptionLevel;
	}
}
