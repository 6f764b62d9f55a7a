/*
 * Describes one diplomatic proposal between two parties: a type, an issue kind, sender and target
 * ids, the turn created and the turn it expires, plus optional vote and data maps keyed by
 * Integer. Alliance keeps a list of these. The class stores whatever turnExpires it is given and
 * checks nothing against turnCreated. The expire_ constants, all 5, are not read anywhere in this
 * class.
 */
package fate.of.nation.game.world.diplomacy;

import java.io.Serializable;
import java.util.Map;

public class DiplomaticIssue implements Serializable {
	
	private static final long serialVersionUID = 5169624172753616452L;
	
	/**
	 * TYPE codes and ISSUE codes are separate numberings: TYPE_NAP is 2 but ISSUE_NAP_PROPOSE is
	 * 1, so one must not be passed where the other is expected.
	 */
	public static final int TYPE_ALLIANCE = 1;
	public static final int TYPE_NAP = 2;
	public static final int TYPE_VASSAL = 3;
	public static final int TYPE_PEACE = 4;
	
	public static final int ISSUE_NAP_PROPOSE = 1;
	public static final int ISSUE_ALLIANCE_PROPOSE = 2;
	public static final int ISSUE_VASSAL_DEMAND = 3;
	public static final int ISSUE_VASSAL_REQUEST = 4;
	public static final int ISSUE_PEACE_PROPOSE = 5;
	
	public static final int VOTE_YES = 1;
	public static final int VOTE_NO = 2;
	public static final int VOTE_ABSTAIN = 3;
	
	//Issue expiration values
	public static final int expire_NAP_Propose = 5;
	public static final int expire_Alliance_Propose = 5;
	public static final int expire_Vassal_demand = 5;
	public static final int expire_Vassal_request = 5;
	public static final int expire_Peace_Propose = 5;
	
	private int type;
	private int turnCreated;
	private int turnExpires;
	private int issue;
	private int senderId;
	private int targetId;
	private Map<Integer, Integer> votes;
	private Map<Integer, Integer> data;  //Miscellaneous data
		
	public DiplomaticIssue(int type, int turnCreated, int turnExpires, int issue, int senderId, int targetId) {
		this.type = type;
		this.turnCreated = turnCreated;
		this.turnExpires = turnExpires;
		this.issue = issue;
		this.senderId = senderId;
		// votes and data stay null after construction. hasVotes and hasData return false for both
		// null and empty maps, so check them before reading getVotes or getData.
		this.targetId = targetId;		
	}

	//Accessors
	public Map<Integer, Integer> getData() {
		return data;
	}
	public int getIssue() {
		return issue;
	}
	public int getSenderId() {
		return senderId;
	}
	public int getTargetId() {
		return targetId;
	}
	public int getTurnCreated() {
		return turnCreated;
	}
	public int getTurnExpires() {
		return turnExpires;
	}
	public int getType() {
		return type;
	}
	public Map<Integer, Integer> getVotes() {
		return votes;
	}
	
	//Booleans
	public boolean hasData() {
		return (data != null && !data.isEmpty());
	}
	public boolean hasVotes() {
		return (votes != null && !votes.isEmpty());
	}

	//Mutators
	public void setData(Map<Integer, Integer> data) {
		this.data = data;
	}
	public void setIssue(int issue) {
		this.issue = issue;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}	
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public void setTurnCreated(int turnCreated) {
		this.turnCreated = turnCreated;
	}	
	public void setTurnExpires(int turnExpires) {
		this.turnExpires = turnExpires;
	}
	public void setType(int type) {
		this.type = type;
	}	
	public void setVotes(Map<Integer, Integer> votes) {
		this.votes = votes;
	}	
	
}
