package fate.of.nation.game.world.map;

import java.io.Serializable;
import java.util.Objects;

/**
 * A map coordinate (x, y). It carries no level: the level is kept beside it. Equal coordinates make
 * equal sectors, so a new Sector finds the same key in hash maps. It is mutable, so it must not be
 * changed while it is a key in a map.
 */
public class Sector implements Serializable {

	private static final long serialVersionUID = -3650786413520945327L;

	private int x;
	private int y;

	public Sector(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Sector) {
			Sector temp = (Sector) obj;
			return (x == temp.getX() && y == temp.getY());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return String.format("(%d,%d)", x, y);
	}
}
