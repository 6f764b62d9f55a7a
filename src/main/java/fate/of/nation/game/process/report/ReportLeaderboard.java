/*
 * Holds one score submitted to the leaderboard named by id, passing type, sector and level to the
 * Report base and keeping only id and score itself.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

/**
 * Records a score submitted to a leaderboard: id names the leaderboard.
 */
public class ReportLeaderboard extends Report implements Serializable {

	private static final long serialVersionUID = -6083297417702258618L;

	private String id;
	private int score;

	public ReportLeaderboard(String type, Sector sector, int level, String id, int score) {
		super(type, sector, level);
		this.id = id;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public int getScore() {
		return score;
	}

	@Override
	public String toString() {
		// Prints type, id and score only; sector and level are left out.
		return "[ReportLeaderboard]" + "type=" + getType() + ";id=" + id + ";score=" + score;
	}

}
