package fate.of.nation.game.world.memory;

import java.io.Serializable;

/**
 * What an empire remembers of a leader it has seen with an army, fleet or settlement.
 */
public class MemoryLeader implements Serializable {

	private static final long serialVersionUID = 1856304729318452106L;

	private int empireId;
	private int id;
	private String name;
	private int type;
	private int xp;
	private int status;

	public MemoryLeader(int empireId, int id, String name, int type, int xp, int status) {
		this.empireId = empireId;
		this.id = id;
		this.name = name;
		this.type = type;
		this.xp = xp;
		this.status = status;
	}
}
