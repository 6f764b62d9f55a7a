/*
 * Reports the state of one army production project at a sector and level: its int project type,
 * accumulated cost, time left and flags for first turn, delay and completion. All values are fixed
 * in the constructor, and the class has no setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class ReportProjectArmy extends Report implements Serializable {

	private static final long serialVersionUID = -6427068997646368459L;
	
	/**
	 * An int code that is separate from the String report type passed to the superclass.
	 */
	private int projectType;
	
	private int id; // id of project.
	
	private int cost; // cumulative cost of production.
	private int timeLeft; // time left for completion.
	
	private boolean firstTurn;
	private boolean delay;
	
	private boolean completion; // this is the final report on production.
	
	public ReportProjectArmy(String type, int projectType, int id, Sector sector, int level, int cost, int timeLeft, boolean firstTurn, boolean delay, boolean completion) {
		super(type, sector, level);
		this.projectType = projectType;
		this.id = id;
		this.cost = cost;
		this.timeLeft = timeLeft;
		this.firstTurn = firstTurn;
		this.delay = delay;
		this.completion = completion;
	}
	
	public int getId() {
		return id;
	}

	public int getProjectType() {
		return projectType;
	}
	
	public int getCost() {
		return cost;
	}
	
	public int getTimeLeft() {
		return timeLeft;
	}
	
	public boolean getFirstTurn() {
		return firstTurn;
	}
	
	public boolean getDelay() {
		return delay;
	}
	
	public boolean getCompletion() {
		return completion;
	}

	@Override
	public String toString() {
		// The firstTurn and delay flags are not part of this text.
		return "[ReportProjectArmy]" + "type=" + getType() + ";projectType=" + projectType + ";id=" + id + ";sector=" + getSector() + ";level=" + getLevel() + ";cost=" + cost + ";timeLeft=" + timeLeft + ";completion=" + completion;
	}
}
