/*
 * Immutable record of one empire history entry: the turn it happened, an integer type, and two
 * strings taken from the constructor's name arguments.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class History implements Serializable {

	private static final long serialVersionUID = -8404570914509846193L;

	public final int turn;
    public final int type;
    public final String string1;
    public final String string2;

    public History(int turn, int type, String name1, String name2) {
        this.turn = turn;
        this.type = type;
        this.string1 = name1;
        this.string2 = name2;
    }
}
