/*
 * Holds the outcome of a naval battle at one sector and level. It has an attacking and a defending
 * side, each with a name, a list of Integer ids and an elimination flag, plus a summary text and a
 * victory flag. The constructor sets only type, id, sector and level, and every other field is
 * filled in later by setters. Until those setters are called, the sides, id lists and summary are
 * null and the three flags are false.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportNavalCombat extends Report implements Serializable {
	
	private static final long serialVersionUID = -8781212555912662932L;
	
	private String attSide;
	private List<Integer> attSideIds;
	private boolean attEliminated;
	
	private String defSide;
	private List<Integer> defSideIds;
	private boolean defEliminated;
	
	private int id;
	
	private String summary;
	
	private boolean victory;
	
	/**
	 * The id given here can be replaced later through setId.
	 */
	public ReportNavalCombat(String type, int id, Sector sector, int level) {
		super(type, sector, level);
		this.id = id;
	}

	public String getAttSide() {
		return attSide;
	}

	public List<Integer> getAttSideIds() {
		return attSideIds;
	}

	public boolean getAttEliminated() {
		return attEliminated;
	}
	
	public String getDefSide() {
		return defSide;
	}

	public List<Integer> getDefSideIds() {
		return defSideIds;
	}

	public boolean getDefEliminated() {
		return defEliminated;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public boolean getVictory() {
		return victory;
	}

	public void setAttSide(String attSide) {
		this.attSide = attSide;
	}

	public void setAttSideIds(List<Integer> attSideIds) {
		this.attSideIds = attSideIds;
	}

	public void setAttEliminated(boolean attEliminated) {
		this.attEliminated = attEliminated;
	}
	
	public void setDefSide(String defSide) {
		this.defSide = defSide;
	}

	public void setDefSideIds(List<Integer> defSideIds) {
		this.defSideIds = defSideIds;
	}

	public void setDefEliminated(boolean defEliminated) {
		this.defEliminated = defEliminated;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setVictory(boolean victory) {
		this.victory = victory;
	}
	
	@Override
	public String toString() {
		// Prints only type, id, sector and level; the sides, their ids, the summary and victory
		// are left out.
		return "[ReportNavalCombat]" + "type=" + getType() + ";id=" + id + ";sector=" + getSector() + ";level=" + getLevel();
	}
}
