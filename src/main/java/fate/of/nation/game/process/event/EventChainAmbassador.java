/*
 * Event subtype for one poor-ambassador chain. It adds the other empire's id, which
 * hasPoorAmbassador matches on, and a progress code that EventChainAmbassadorMethods moves between
 * EventData values.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class EventChainAmbassador extends Event implements Serializable {

	private static final long serialVersionUID = 7873227855136405168L;

	int empireId;
	int progress;
	int completedTurn;

	public EventChainAmbassador(int type, int id, int turn, int lifespan, Sector sector, int level, int empireId, int progress)
	{
		super(type, id,  turn, lifespan, sector, level);
		this.empireId = empireId;
		this.progress = progress;
		// -1 marks a chain whose completion turn has not been recorded yet.
		completedTurn = -1;
	}

	public int getCompletedTurn() {
		return completedTurn;
	}

	public int getProgress() {
		return progress;
	}

	public int getEmpireId() {
		return empireId;
	}

	public void setCompletedTurn(int completedTurn) {
		this.completedTurn = completedTurn;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setEmpireId(int empireId) {
		this.empireId = empireId;
	}

}
