/*
 * Records one pursuit of a target unit by an army or fleet. The target is identified by its empire
 * id and its own id, and the report also holds where the pursuit happened and whether it worked.
 * Every field is set once in the constructor and only read through getters afterwards.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportFollowEngage extends Report implements Serializable {

	private static final long serialVersionUID = 3931998150874653643L;
	
	private String followType; // army, fleet.
	
	private int id; // id of pursuer.
	
	private int targetEmpire; // id of target's empire.
	private int targetId; // id of target (army or fleet).

	/**
	 * True when the pursuit or engagement succeeded; it is read through getSuccess rather than an
	 * is-prefixed getter.
	 */
	private boolean success;
	
	public ReportFollowEngage(String type, String followType, int id, int targetEmpire, int targetId, Sector sector, int level, boolean success) {
		super(type, sector, level);
		this.followType = followType;
		this.id = id;
		this.targetEmpire = targetEmpire;
		this.targetId = targetId;
		this.success = success;
	}
	
	public int getId() {
		return id;
	}

	public String getFollowType() {
		return followType;
	}
	
	public int getTargetEmpire() {
		return targetEmpire;
	}

	public int getTargetId() {
		return targetId;
	}

	public boolean getSuccess() {
		return success;
	}

	@Override
	public String toString() {
		// Builds one semicolon-separated key=value line, and the sector is printed through its own
		// toString.
		return "[ReportFollowEngage]" + "type=" + getType() + ";followType=" + followType + ";id=" + id + ";targetEmpire=" + targetEmpire + ";targetId=" + targetId + ";sector=" + getSector() + ";level=" + getLevel() + ";success=" + success;
	}
}
