/*
 * Tracks how many copies of one building a settlement holds, pairing a shared BuildingData
 * definition with a count that increaseNumber and decreaseNumber change by one each call.
 * isDestroyed is true only when the count is exactly zero.
 */
package fate.of.nation.game.world.settlement;

import java.io.Serializable;

public class Building implements Serializable {
	private static final long serialVersionUID = 4955497528142532003L;

	private BuildingData data; // Information on the building
	private int number; // Number of this building; zero if destroyed.

	public Building(BuildingData data, int number) {
		this.data = data;
		this.number = number;
	}
	
	public void decreaseNumber() {
		number--;
	}
	
	public BuildingData getData() { return data; }
	public int getNumber() { return number; }
	
	public boolean isDestroyed() {
		return number == 0;
	}
	
	public void increaseNumber() {
		number++;
	}
	
	public void setData(BuildingData data) { this.data = data; }
	public void setNumber(int number) { this.number = number; }
}
