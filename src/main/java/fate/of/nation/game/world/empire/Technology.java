/*
 * Tracks research on one technology by pairing its TechnologyData with a count of points still to
 * spend. Spending goes through decreaseResearchPoints or setResearchPoints. Equality and hashing
 * use only data.code, so two instances with the same code count as one in sets and maps whatever
 * their points.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;

public class Technology implements Serializable {
	private static final long serialVersionUID = 516074510215882563L;
	private TechnologyData data;
	private int pointsLeft;

	/**
	 * The timeLeft argument becomes the starting value of pointsLeft.
	 */
	public Technology(TechnologyData data, int timeLeft, boolean priority) {
		this.data = data;
		this.pointsLeft = timeLeft;

	}

	public void decreaseResearchPoints(int change) {
		pointsLeft -= change;
	}

	public int getResearchPoints() {
		return pointsLeft;
	}

	public TechnologyData getData() {
		return data;
	}

	/**
	 * This is true only when pointsLeft is exactly 0. For example, 5 points minus 5 gives true,
	 * while 5 minus 7 leaves -2 and gives false.
	 */
	public boolean isComplete() {
		return (pointsLeft == 0);
	}

	public void setResearchPoints(int pointsLeft) {
		this.pointsLeft = pointsLeft;
	}
	
	public void setData (TechnologyData data) {
		this.data = data;
	}		

	public boolean equals(Object obj) {
		Technology tech = (Technology) obj;
		if (this.getData().code.equals(tech.getData().code)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hashes the same code string that equals compares, so equal technologies always share a hash.
	 */
	public int hashCode() {
		return this.getData().code.hashCode();
	}
}
