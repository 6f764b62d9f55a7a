/*
 * Gathers an empire's diplomatic state: an optional alliance, an optional vassal record, a list of
 * issues, a map of relations by integer key and a peaceful-expansion flag. The constructor gives
 * values only to the relations map and the flag; alliance, vassal and the issues list start null.
 * The has* methods let callers test presence without null checks of their own, and setters store
 * whatever object they are given.
 */
package fate.of.nation.game.world.diplomacy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmpireDiplomacy implements Serializable {
	private static final long serialVersionUID = 1366921143164401263L;
	
	private Alliance alliance;
	private List<DiplomaticIssue> diplomaticIssues;
	private Map<Integer, DiplomaticRelation> diplomaticRelations;
	private boolean peacefulExpansionPossible;
	private Vassal vassal;
	
	/**
	 * Peaceful expansion starts allowed; diplomaticIssues stays null until setDiplomaticIssues is
	 * called.
	 */
	public EmpireDiplomacy() {
		this.diplomaticRelations = new HashMap<Integer, DiplomaticRelation>();
		this.peacefulExpansionPossible = true;
	}
	
	public Alliance getAlliance() {
		return alliance;
	}
	
	public List<DiplomaticIssue> getDiplomaticIssues() {
		return diplomaticIssues;
	}
	
	public Map<Integer, DiplomaticRelation> getDiplomaticRelations() {
		return diplomaticRelations;
	}
	
	public boolean getPeacefulExpansionPossible() {
		return peacefulExpansionPossible;
	}
	
	public Vassal getVassal() {
		return vassal;
	}
	
	public boolean hasAlliance() {
		return this.alliance != null;
	}
	
	/**
	 * True only for a non-null, non-empty list, so a fresh instance reports false.
	 */
	public boolean hasDiplomaticIssues() {
		return this.diplomaticIssues != null && !this.diplomaticIssues.isEmpty();
	}
	
	public boolean hasDiplomaticRelations() {
		return this.diplomaticRelations != null && !this.diplomaticRelations.isEmpty();
	}
	
	public boolean hasVassal() {
		return this.vassal != null;
	}
	
	public void setAlliance(Alliance alliance) {
		this.alliance = alliance;
	}
	
	public void setDiplomaticIssues(List<DiplomaticIssue> diplomaticIssues) {
		this.diplomaticIssues = diplomaticIssues;
	}
	
	public void setDiplomaticRelations(Map<Integer, DiplomaticRelation> diplomaticRelations) {
		this.diplomaticRelations = diplomaticRelations;
	}
	
	public void setPeacefulExpansionPossible(boolean peacefulExpansionPossible) {
		this.peacefulExpansionPossible = peacefulExpansionPossible;
	}
	
	public void setVassal(Vassal vassal) {
		this.vassal = vassal;
	}
}
