/*
 * Immutable set of numbers describing one race. It covers population growth and limits,
 * recruiting, research, tax, corruption and mana modifiers, combat bonuses, attacks, hit points
 * and company size. Every field is public final and set only by the constructor, so callers read
 * the fields directly and no instance can change after it is built.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class RaceData implements Serializable {
	private static final long serialVersionUID = 6994253097214524819L;
	public final int race, baseLoyalty, preferredArea, companySize;
	public final double maxPopFactor, birthRate, deathRate, maxRecruit, Recruitrate, researchBonus, taxBonus;
	public final double offensiveBonus, defensiveBonus, manaBonus, rangedBonus, armourBonus;
	public final double corruptionFactor;
	public final int attacks, hitPoints;	


	
	/**
	 * The parameter order differs from the field declaration order: manaBonus follows
	 * corruptionFactor, and baseLoyalty and preferredArea sit between manaBonus and
	 * offensiveBonus. Callers must follow this signature. Because many arguments are adjacent
	 * doubles, swapping two of them still compiles and silently assigns the wrong modifiers.
	 */
	public RaceData(int race, double maxPopFactor, double birthRate, double deathRate, double maxRecruit, double Recruitrate, double researchBonus, 
			double taxBonus, double corruptionFactor, double manaBonus, int baseLoyalty, int preferredArea, double offensiveBonus, double defensiveBonus, 
			double rangedBonus, double armourBonus, int attacks, int hitPoints, int companySize) {
		this.race = race;
		this.maxPopFactor = maxPopFactor;
		this.birthRate = birthRate;
		this.deathRate = deathRate;
		this.maxRecruit = maxRecruit;
		this.Recruitrate = Recruitrate;
		this.researchBonus = researchBonus;
		this.taxBonus = taxBonus;
		this.corruptionFactor = corruptionFactor;
		this.manaBonus = manaBonus;
		this.baseLoyalty = baseLoyalty;
		this.preferredArea = preferredArea;
		this.offensiveBonus = offensiveBonus;
		this.defensiveBonus = defensiveBonus;
		this.rangedBonus = rangedBonus;
		this.armourBonus = armourBonus;
		this.attacks = attacks;
		this.hitPoints = hitPoints;
		this.companySize = companySize;
	}
	
}
