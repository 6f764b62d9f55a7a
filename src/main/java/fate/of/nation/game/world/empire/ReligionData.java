/*
 * Immutable set of modifiers for one religion, identified by its type string. It holds double
 * bonuses for combat, tax, research, population, birth and mana, and a single integer loyalty
 * bonus. The fields are public final and assigned only here.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class ReligionData implements Serializable {
	private static final long serialVersionUID = 1594993312368603928L;
	public final String type;
	public final double offensiveBonus, defensiveBonus, rangedBonus, armourBonus, taxBonus, researchBonus, maxPopBonus, birthBonus, manaBonus;
	public final int loyaltyBonus;
	
	/**
	 * The nine doubles are all the same type, so a swapped argument compiles unnoticed;
	 * loyaltyBonus is the one int and comes last.
	 */
	public ReligionData(String type, double offensiveBonus, double defensiveBonus, double rangedBonus, double armourBonus, double taxBonus, double researchBonus, 
			double maxPopBonus, double birthBonus, double manaBonus, int loyaltyBonus) {
		this.type = type;
		this.offensiveBonus = offensiveBonus;
		this.defensiveBonus = defensiveBonus;
		this.rangedBonus = rangedBonus;
		this.armourBonus = armourBonus;
		this.taxBonus = taxBonus;
		this.researchBonus = researchBonus;
		this.maxPopBonus = maxPopBonus;
		this.birthBonus = birthBonus;
		this.manaBonus = manaBonus;
		this.loyaltyBonus = loyaltyBonus;
	}
	
}
