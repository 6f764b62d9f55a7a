/*
 * Holds the state of one resident population group, which Settlement keeps in its populations
 * list. The state covers its race, current population and recruits, start values for faith,
 * population and recruits, loyalty and religion maps with Integer keys, starvation and inquisition
 * flags, a tax level and an event list. The constructor creates empty maps and sets the tax level
 * to normal. Events stay null and the start values stay at 0.0 until their setters run.
 */
package fate.of.nation.game.world.settlement;

import fate.of.nation.game.process.event.Event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Population implements Serializable {
	private static final long serialVersionUID = 3739599804960043805L;

	/**
	 * Null until setEvents is called; hasEvents checks for both null and empty, so call it before
	 * iterating getEvents.
	 */
	private List<Event> events; // Population events.
	private double startFaith;
	private double startPopulation;
	private double startRecruits;
	private int race;
	private double population;
	private double recruits;
	private Map<Integer, Integer> loyalty;
	private Map<Integer, Double> religions;
	private boolean starve; // Population is starving.
	private boolean inquisition;
	private int taxLevel; // 0 = low; 1 = normal; 2 = high (see SettlementData.taxLevel).
	
	public Population(int race, double population, double recruits) {
		this.race = race;
		this.population = population;
		this.recruits = recruits;
		loyalty = new HashMap<Integer, Integer>();
		religions = new HashMap<Integer, Double>();
		starve = false;
		inquisition = false;
		// 1 is SettlementData.taxLevel_Normal, whose modifier in SettlementData.taxLevel is 0.00;
		// low (0) maps to -0.30 and high (2) to +0.30.
		taxLevel = 1;
	}
	
	public List<Event> getEvents() { return events; }
	public Map<Integer, Integer> getLoyalty() { return loyalty; }
	public double getPopulation() { return population; }
	public double getRecruits() { return recruits; }
	public Map<Integer, Double> getReligion() { return religions; }
	public double getStartFaith() { return startFaith; }
	public double getStartPopulation() { return startPopulation; }
	public double getStartRecruits() { return startRecruits; }
	public boolean getStarve() { return starve; }
	public boolean getInquisition() { return inquisition; }
	public int getTaxLevel() { return taxLevel; }
	public int getRace() { return race; }
	
	public boolean hasEvents() {
		return events != null && !events.isEmpty();
	}
	
	public void setEvents(List<Event> events) { this.events = events; }
	/**
	 * These setters replace the map reference rather than merging entries, so the map passed in is
	 * the one that later reads and edits see.
	 */
	public void setLoyalty(Map<Integer, Integer> loyalty) { this.loyalty = loyalty; }
	public void setPopulation(double pop) { this.population = pop; }
	public void setRecruits(double recruits) { this.recruits = recruits; }
	public void setReligions(Map<Integer, Double> religions) { this.religions = religions; }
	public void setStartFaith(double startFaith) { this.startFaith = startFaith; }
	public void setStartPopulation(double startPop) { this.startPopulation = startPop; }
	public void setStartRecruits(double startRecruits) { this.startRecruits = startRecruits; }
	public void setStarve(boolean starve) { this.starve = starve; }
	public void setInquisition(boolean inquisition) { this.inquisition = inquisition; }
	public void setTaxLevel(int taxLevel) { this.taxLevel = taxLevel; }
	public void setRace(int race) { this.race = race; }
}
