/*
 * Base record for a timed, serializable game event with type, id, turn, lifespan, sector and
 * level. EventChainAmbassador, EventChainProphet and EventFaith extend it. Only the lifespan has
 * logic, counting down through decreaseLifespan.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class Event implements Serializable {

	private static final long serialVersionUID = 250721820959695973L;

	private int type;
	private int id;
	private int turn;
	int lifespan;
	Sector sector;
	int level;

	public Event(int type, int id, int turn, int lifespan, Sector sector, int level)
	{
		this.type = type;
		this.id = id;
		this.turn = turn;
		this.lifespan = lifespan;
		this.sector = sector;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getLifespan() {
		return lifespan;
	}

	public Sector getSector() {
		return sector;
	}

	public int getTurn() {
		return turn;
	}

	public int getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLifespan(int lifespan) {
		this.lifespan = lifespan;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void decreaseLifespan()
	{
		// Decrements only while positive, so lifespan stops at 0: 2 becomes 1, then 0, and later
		// calls leave it at 0. A negative starting value is never changed.
		if (this.lifespan > 0)
		{
			this.lifespan--;
		}
	}
}
