package fate.of.nation.game.process.combat;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one Company for the length of a ground battle. It records the company's target, attackers,
 * kills, losses and per-round gains, and changes the Company it wraps.
 */
public class FightingCompany {

	private String performanceReport; // text describing company's performance

	private Empire empire; // Empire object company belongs to
	private Army army;	// Army company belongs to
	private Company company; // Company object fighting in battle

	private int startStrength; // starting strength of company 
	private int id; // identifier for company
	private int attacking; // tells which Fighting Company this Company is attacking
	private List<Integer> attackedBy; // tells which Fighting Companies are attacking this Company

	private boolean activeLeader; // tells if company leader is active

	private String mageSpell;	// spell chosen by company for rounds (if it is a mage)

	private Map<FightingCompany, Integer> killData; // map of companies killed and amount of kills
	private Map<FightingCompany, Integer> lostData; // map of companies and amount of losses

	private int capturedSouls; // souls captured in round
	private int experienceGained; // experience gained in round
	private int eliminated; // equals strength lost if company reaches 0 strength
	private int moraleChange; // morale of company when recorded, -1 if not recorded

	/**
	 * Class handles companies used in ground battles
	 * @param empire		Empire object company belongs to
	 * @param army			Army company belongs to
	 * @param company		Company object
	 * @param id			Identifier for company
	 */
	public FightingCompany(Empire empire, Army army, Company company, int id) {
		this.empire = empire;
		this.army = army;
		this.company = company;
		// Strength is copied once here. Later losses change the Company, not this snapshot, unless
		// setStartStrength is called.
		this.startStrength = company.getStrength();
		this.id = id;
		attacking = 0;
		attackedBy = new ArrayList<Integer>();
		activeLeader = false;
		mageSpell = "";
		// Keys compare by identity because this class does not override equals or hashCode, so two
		// wrappers of one Company are tallied apart.
		killData = new HashMap<FightingCompany, Integer>();
		lostData = new HashMap<FightingCompany, Integer>();
		capturedSouls = 0;
		experienceGained = 0;
		// Both fields use -1 as not set: eliminated until the company reaches zero strength, and
		// moraleChange until setMoraleChange records the morale.
		eliminated = -1;
		moraleChange = -1;
	}

	public boolean getActiveLeader() {
		return activeLeader;
	}

	public Army getArmy() {
		return army;
	}

	public List<Integer> getAttackedBy() {
		return attackedBy;
	}

	public int getAttacking() {
		return attacking;
	}

	public int getCapturedSouls() {
		return capturedSouls;
	}

	public Company getCompany() {
		return company;
	}

	public int getEliminated() {
		return eliminated;
	}

	public Empire getEmpire() {
		return empire;
	}

	public int getExperienceGained() {
		return experienceGained;
	}

	public int getId() {
		return id;
	}

	public Map<FightingCompany, Integer> getKillData() {
		return killData;
	}

	public Map<FightingCompany, Integer> getLostData() {
		return lostData;
	}

	public String getMageSpell() {
		return mageSpell;
	}

	public int getMoraleChange() {
		return moraleChange;
	}

	public String getPerformanceReport() {
		return performanceReport;
	}

	public int getStartStrength() {
		return startStrength;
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

	public void setCapturedSouls(int number) {
		capturedSouls = number;
	}

	public void setEliminated(int str) {
		eliminated = str;
	}

	public void setKillData(Map<FightingCompany, Integer> killData) {
		this.killData = killData;
	}

	public void setLostData(Map<FightingCompany, Integer> lostData) {
		this.lostData = lostData;
	}

	public void setMoraleChange() {
		moraleChange = company.getMorale();
	}

	public void setMageSpell(String spellName) {
		mageSpell = spellName;
	}

	public void setPerformanceReport(String performance) {
		performanceReport = performance;
	}

	public void setStartStrength(int startStrength) {
		this.startStrength = startStrength;
	}

	public void addCapturedSouls(int number) {
		capturedSouls += number;
	}

	public void addExperienceGained(int number) {
		experienceGained += number;
	}

	/**
	 * Adds to any earlier tally for the same company instead of replacing it.
	 */
	public void addKillData(FightingCompany company, int number) {
		if (killData.containsKey(company)) {
			killData.put(company, killData.get(company) + number);
		} else {
			killData.put(company, number);
		}
	}

	public void addLostData(FightingCompany company, int number) {
		if (lostData.containsKey(company)) {
			lostData.put(company, lostData.get(company) + number);
		} else {
			lostData.put(company, number);
		}
	}

	public void addXP(int xp) {
		company.setXP(company.getXP() + xp);
	}

	/**
	 * Adds experience points to company's Leader
	 * @param xp		Experience gained
	 */
	public void addLeaderXP(int xp) {
		company.getLeader().setXP(company.getLeader().getXP() + xp);
	}

	/**
	 * Decreases morale of a company by one level, unless it is routed or its race cannot rout
	 * @return		True if effective
	 */
	public boolean decreaseMorale() {
		// Morale runs 0 steady, 1 broken, 2 routed and moves one step per call. A company whose
		// race code is 7 stays broken, and false means nothing changed.
		if (company.getMorale() == 0) { // steady morale
			company.setMorale(1); // morale is broken
			return true;
		} else if (company.getMorale() == 1 // broken morale
				&& (EmpireMethods.getCompanyDataRace(company.getData()) != 7)) {
			company.setMorale(2); // morale is routed
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes strength from a company, strength doesn't go below zero
	 * @param damage		Damage amount to remove
	 * @return			The amount of strength that has been removed
	 */
	public int decreaseStrength(int damage) {
		int str = company.getStrength();
		// Only whole strength points are removed: 25 damage at 10 hit points per strength takes 2,
		// and the remaining 5 are lost.
		company.setStrength(company.getStrength() - (int) Math.floor(damage / company.getData().hitPoints));
		// Clamping makes the return value the strength actually lost, so a company of 1 hit for 30
		// reports 1.
		if (company.getStrength() < 0) {
			company.setStrength(0);
		}
		return str - company.getStrength();
	}

	public boolean hasKillData() {
		return (killData != null && !killData.isEmpty());
	}

	public boolean hasLostData() {
		return (lostData != null && !lostData.isEmpty());
	}

	/**
	 * Adds strength to a company
	 * @param strengthRegain       Strength to be regained
	 * @param hitPoints            How many hit points per strength
	 * @param maxStrength          Maximum strength that can be regained
	 * @return                     The amount of strength gained
	 */
	public int increaseStrength(int strengthRegain, int hitPoints, int maxStrength) {
		int startStr = company.getStrength();
		// For example, 25 hit points regained at 10 per strength gives 2, and with maxStrength 1
		// only 1 is added. The result is not checked against startStrength.
		int strength = (int) Math.floor(strengthRegain / hitPoints);
		if (strength <= maxStrength) { // regains enough hp for strength
			company.setStrength(startStr + strength);
		} else { // regains max strength
			company.setStrength(startStr + maxStrength);
		}
		return company.getStrength() - startStr;
	}

}
