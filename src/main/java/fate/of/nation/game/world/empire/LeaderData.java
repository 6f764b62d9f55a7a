/*
 * Immutable template shared by leaders: a type name, an integer position type, wages, and skill
 * names keyed by integer, unlike Leader's skill map, which is keyed by string.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;
import java.util.Map;

public class LeaderData implements Serializable {

	private static final long serialVersionUID = -5733975680086151L;

	public final String type;
	public final int positionType;
    public final int wages;
    public final Map<Integer, String> skills;

    public LeaderData(String type, int positionType, int wages, Map<Integer, String> skills) {
    	this.type = type;
    	this.positionType = positionType;
        this.wages = wages;
        this.skills = skills;
    }
}
