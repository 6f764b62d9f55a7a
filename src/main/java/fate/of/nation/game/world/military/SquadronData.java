/*
 * Holds the per-type squadron values. Every field is public final and is set once by the
 * constructor, so many Squadron objects can share one instance. The two lists are kept as passed
 * in, so their contents can still change through the caller's reference. hasAbility reads
 * abilities, and embarkCompany uses cargo as the limit on embarked companies.
 */
package fate.of.nation.game.world.military;

import java.io.Serializable;
import java.util.List;

/**
 *
 * This class holds the data shared by all squadrons of one type.
 *
 */
public class SquadronData implements Serializable {

	private static final long serialVersionUID = 6657125370847144199L;

	public final int race;

	public final String type;
	public final int combatValue;
	public final int rangedValue;
	public final int ships;
	public final int structureValue;

	public final int moveReg;

	public final int maxMove;

	public final int sight;

	/**
	 * Maximum number of embarked companies; embarkCompany refuses to add a company once the list
	 * size reaches this value.
	 */
	public final int cargo;

	public final int initiative;

	public final String description;

	public final int wages;

	public final int buildTime;

	public final List<String> abilities;

	public final List<String> technologies;

	public SquadronData(int race,
			String type,
			int combatValue,
			int rangedValue, int ships, int structureValue, int moveReg,
			int maxMove, int sight, int cargo,
			int initiative,
			String description,
			int wages,
			int buildTime, List<String> abilities,
			List<String> technologies) {

		this.race = race;
		this.type = type;
		this.combatValue = combatValue;
		this.rangedValue = rangedValue;
		this.ships = ships;
		this.structureValue = structureValue;
		this.moveReg = moveReg;
		this.maxMove = maxMove;
		this.sight = sight;
		this.cargo = cargo;
		this.initiative = initiative;
		this.description = description;
		this.wages = wages;
		this.buildTime = buildTime;
		this.abilities = abilities;
		this.technologies = technologies;
	}

}
