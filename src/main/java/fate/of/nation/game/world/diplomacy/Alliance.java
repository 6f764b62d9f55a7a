/*
 * Holds one alliance as a serializable record: an id, a name, a wealth, member ids as Integers and
 * a list of DiplomaticIssue objects. Each setter raises the changed flag, so callers can find
 * records altered since they last cleared it with setChanged(false). changeWealth does not raise
 * the flag, and neither do edits made through the live list that getMembers returns. Equality and
 * the hash code both use the id alone.
 */
package fate.of.nation.game.world.diplomacy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Alliance implements Serializable{
	
	private static final long serialVersionUID = -2065449895029381946L;
	private List<DiplomaticIssue> issues;
	private int id;
	private List<Integer> members;
	private String name;
	private int wealth;
	private boolean changed;
	
	public Alliance(int allianceId, String name, int wealth, boolean changed) {
		this.id = allianceId;
		this.name = name;
		this.wealth = wealth;
		this.changed = changed;
		// Members start as an empty list, so hasMembers is true from construction. Issues stay
		// null, and hasIssues stays false, until setIssues is called.
		members = new ArrayList<Integer>();
	}

	//Accessors	
	public boolean getChanged() {
		return changed;
	}
	public List<Integer> getMembers() {
		return members;
	}
	public int getId() {
		return id;
	}
	public List<DiplomaticIssue> getIssues() {
		return issues;
	}
	public String getName() {
		return name;
	}
	public int getWealth() {
		return wealth;
	}
	
	//Booleans
	public boolean hasIssues() {
		return issues != null;
	}
	public boolean hasMembers() {
		return members != null;
	}

	//Mutators
	public void setChanged(boolean check) {
		this.changed = check;
	}
	public void setMembers(List<Integer> members) {
		this.members = members;
		this.changed = true;
	}
	public void setId(int allianceId) {
		this.id = allianceId;
		this.changed = true;
	}
	public void setIssues(List<DiplomaticIssue> issues) {
		this.issues = issues;
		this.changed = true;
	}
	public void setName(String name) {
		this.name = name;
		this.changed = true;
	}
	public void setWealth(int wealth) {
		this.wealth = wealth;
		this.changed = true;
	}
	public void changeWealth(int wealth) {
		this.wealth += wealth;
	}
	
	//Equality is decided by internal id only
	@Override
	public boolean equals(Object obj) {
		Alliance alliance = (Alliance) obj;
		return (id == alliance.getId());
	}
	
	@Override
	public int hashCode() {
		return id;
	}

}
