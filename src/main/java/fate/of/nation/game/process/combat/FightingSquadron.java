package fate.of.nation.game.process.combat;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.Squadron;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one Squadron for a naval battle, recording its target and attackers. Changes go straight
 * to the wrapped Squadron.
 */
public class FightingSquadron {

	private Empire empire; // Empire object squadron belongs to
	private Fleet fleet;	// Fleet object squadron belongs to
	private Squadron squadron; // Squadron object fighting in battle

	private int id; // identifier for squadron
	private int attacking; // tells which Fighting Squadron this Squadron is attacking
	private List<Integer> attackedBy; // tells which Fighting Squadrons are attacking this Squadron

	private boolean activeLeader; // tells if squadron leader is active

	private String mageSpell;	// spell chosen by squadron for rounds (if it is a mage)

	/**
	 * Class handles squadrons used in naval battles
	 * @param empire		Empire object squadron belongs to
	 * @param fleet			Fleet squadron belongs to
	 * @param squadron		Squadron object
	 * @param id			Identifier for squadron
	 */
	public FightingSquadron(Empire empire, Fleet fleet, Squadron squadron, int id) {
		this.empire = empire;
		this.fleet = fleet;
		this.squadron = squadron;
		this.id = id;
		this.attacking = 0;
		this.attackedBy = new ArrayList<Integer>();
		activeLeader = false;
		mageSpell = "";
	}

	public boolean getActiveLeader() {
		return activeLeader;
	}

	public List<Integer> getAttackedBy() {
		return attackedBy;
	}

	public int getAttacking() {
		return attacking;
	}

	public Squadron getSquadron() {
		return squadron;
	}

	public Empire getEmpire() {
		return empire;
	}

	public Fleet getFleet() {
		return fleet;
	}

	public int getId() {
		return id;
	}

	public String getMageSpell() {
		return mageSpell;
	}

	public void setActiveLeader(boolean active) {
		activeLeader = active;
	}

	public void setAttackedBy(List<Integer> id) {
		attackedBy = id;
	}

	public void setAttacking(int id) {
		attacking = id;
	}

	public void setMageSpell(String spellName) {
		mageSpell = spellName;
	}

	public void addXP(int xp) {
		squadron.setXP(squadron.getXP() + xp);
	}

	/**
	 * Adds experience points to squadron's Leader
	 * @param xp		Experience gained
	 */
	public void addLeaderXP(int xp) {
		squadron.getLeader().setXP(squadron.getLeader().getXP() + xp);
	}

	/**
	 * Decreases formation of a squadron by one level, unless it is broken
	 * @return		True if effective
	 */
	public boolean decreaseFormation() {
		// Formation runs 0 steady, 1 disorderly, 2 broken and moves one step per call; false means
		// it was already broken.
		if (squadron.getFormation() == 0) { // steady formation
			squadron.setFormation(1); // formation is disorderly
			return true;
		} else if (squadron.getFormation() == 1) { // disorderly formation
			squadron.setFormation(2); // formation is broken
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes structure from a squadron, if structure reaches zero the ship is removed
	 * @param loss		Total structure lost
	 * @return Number of ships lost
	 */
	public int decreaseStructure(int loss) {
		int shipsLost = 0;
		// Structure is taken one point at a time, and each time it reaches zero a ship is lost and
		// structure resets to a full ship's value. With structure 2, value 5, three ships and a
		// loss of 8, two ships go and structure ends at 4.
		while (loss > 0) {
			loss--;
			squadron.setStructure(squadron.getStructure() - 1);
			if (squadron.getStructure() <= 0) {
				squadron.setShips(squadron.getShips() - 1);
				shipsLost++;
				squadron.setStructure(squadron.getData().structureValue);
			}
			// Once the last ship is gone, any remaining loss is dropped.
			if (squadron.getShips() == 0) {
				loss = 0;
			}
		}
		return shipsLost;
	}

	/**
	 * Removes one ship and leaves structure as it is; the count is not floored at zero.
	 */
	public void decreaseShip() {
		squadron.setShips(squadron.getShips() - 1);
	}

}
