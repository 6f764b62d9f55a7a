/*
 * Holds an empire's research state: the list of technologies it has begun or completed, a primary
 * and a secondary technology, and two integer counters. The technology list starts empty, so
 * EmpireMethods.findTechnology and getResearchableTechs can iterate a new research object straight
 * away, but setTechnologies can swap in any list.
 */
package fate.of.nation.game.world.empire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmpireResearch implements Serializable {

	private static final long serialVersionUID = -8936998415308082301L;
	
	private int increasedResearch;
	private Technology primary;
	private Technology secondary;
	private int researchSurplus;
	private List<Technology> technologies;
	
	public EmpireResearch() {
		this.technologies = new ArrayList<Technology>();
	}
	
	public int getIncreasedResearch() {
		return increasedResearch;
	}
	public Technology getPrimary() {
		return primary;
	}
	public Technology getSecondary() {
		return secondary;
	}
	public int getResearchSurplus() {
		return researchSurplus;
	}
	public List<Technology> getTechnologies() {
		return technologies;
	}
	public void setIncreasedResearch(int increasedResearch) {
		this.increasedResearch = increasedResearch;
	}
	public void setPrimary(Technology primary) {
		this.primary = primary;
	}
	public void setSecondary(Technology secondary) {
		this.secondary = secondary;
	}
	public void setResearchSurplus(int researchSurplus) {
		this.researchSurplus = researchSurplus;
	}
	public void setTechnologies(List<Technology> technologies) {
		this.technologies = technologies;
	}
	
}
