/*
 * Describes one queued production job: the race that builds it, a type given as a string, the
 * turns still needed and whether the job is in its first turn. Settlement keeps lists of these in
 * its company, squadron and building queues. A new item always starts with firstTurn true, which
 * stays set until setFirstTurn changes it. toString prints all four fields on one line.
 */
package fate.of.nation.game.world.settlement;

import java.io.Serializable;

public class ProductionItem implements Serializable {
	private static final long serialVersionUID = -1301593194030539117L;
	
	private int race; // race to build it
	private String type;
	private int turnsLeft; // Turns to finish production.
	private boolean firstTurn; // Whether it's the first turn of production.
	
	public ProductionItem(int race, String type, int turnsLeft) {
		this.race = race;
		this.type = type;
		this.turnsLeft = turnsLeft;
		firstTurn = true;
	}
	
	public boolean getFirstTurn() { return firstTurn; }
	public int getRace() { return race; }
	public int getTurnsLeft() { return turnsLeft; }
	public String getType() { return type; }
	
	public void setFirstTurn(boolean firstTurn) { this.firstTurn = firstTurn; }
	public void setRace(int race) { this.race = race; }
	public void setTurnsLeft(int turnsRequired) { this.turnsLeft = turnsRequired; }
	public void setType(String type) { this.type = type; }
	
	@Override
	public String toString() {
		return String.format("[ProductionItem]race=%s;type=%s;turnsLeft=%d;firstTurn=%b", race, type, turnsLeft,
			firstTurn);
	}
}
