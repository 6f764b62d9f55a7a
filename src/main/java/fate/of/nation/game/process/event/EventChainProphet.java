/*
 * Event subtype for one false-prophet chain, adding a religion value and a progress code that
 * EventChainProphetMethods sets to the EventData false-prophet values.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class EventChainProphet extends Event implements Serializable {

	private static final long serialVersionUID = 3439683412681061723L;

	int religion;
	int progress;
	int completedTurn;

	public EventChainProphet(int type, int id, int turn, int lifespan, Sector sector, int level, int religion, int progress)
	{
		super(type, id,  turn, lifespan, sector, level);
		this.religion = religion;
		this.progress = progress;
		// Starts at -1 until setCompletedTurn records the turn the chain finished.
		completedTurn = -1;
	}

	public int getCompletedTurn() {
		return completedTurn;
	}

	public int getProgress() {
		return progress;
	}

	public int getReligion() {
		return religion;
	}

	public void setCompletedTurn(int completedTurn) {
		this.completedTurn = completedTurn;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setReligion(int religion) {
		this.religion = religion;
	}
}
