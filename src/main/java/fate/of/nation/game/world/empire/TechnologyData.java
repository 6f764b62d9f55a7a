/*
 * Immutable description of one technology. It holds its code, a race number, name, cost, three
 * related strings tech1 to tech3, a category and description text. All fields are public final and
 * set only by the constructor.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class TechnologyData implements Serializable {
	private static final long serialVersionUID = 8738279327819965918L;
	public final String code, tech1, tech2, tech3, category, description;
	public final String name;
	public final int race, cost;

	/**
	 * Arguments do not follow field order: race and cost are interleaved with the strings, so
	 * check positions when adding a caller.
	 */
	public TechnologyData(String code, int race, String name, int cost, String tech1, String tech2, String tech3, String category, String description) {
		this.code = code;
		this.race = race;
		this.name = name;
		this.cost = cost;
		this.tech1 = tech1;
		this.tech2 = tech2;
		this.tech3 = tech3;
		this.category = category;
		this.description = description;
	} 

}
