/*
 * Holds one empire's computer-player state and runs its turn in update. update starts a new
 * request list, refreshes the influence maps, handles a pending event chain, refreshes and updates
 * the settlement governors, and distributes armies and fleets from turn 2 on. It then runs the
 * scout and the financial, diplomacy, civilian and military advisors. After releasing resources it
 * logs the requests, runs the planner, processes objectives, patrols fleets, picks research and
 * finally turns the collected tasks into the empire's orders. The helper methods receive this
 * object, and the getters return the live lists and maps rather than copies, so those helpers can
 * change them in place.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.ai.advisors.Civilian;
import fate.of.nation.game.ai.advisors.DiplomacyMethods;
import fate.of.nation.game.ai.advisors.Financial;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.Military;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.planner.Planner;
import fate.of.nation.game.ai.scout.ScoutAI;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AI implements Serializable {
	private static final long serialVersionUID = -192317871405248636L;
	private Empire empire;
	/**
	 * Maps an integer key to a per-sector InfluenceNode map; it starts empty and is passed,
	 * through this object, to AIMethods.updateInfluenceMaps at the start of each update.
	 */
	private Map<Integer,Map<Sector,InfluenceNode>> influenceMaps;
	private ScoutAI scout;
	private List<SettlementAI> governors;
	/**
	 * Next objective id to hand out; it starts at 1 and changes only through getNewObjectiveId or
	 * setNewObjectiveId.
	 */
	private int newObjectiveId;
	private List<Objective> objectives;
	/**
	 * False until update reaches its last step; if any earlier step throws, it keeps whatever
	 * value it had before.
	 */
	private boolean ordersComplete;
	private Financial financialAdvisor;
	private Military militaryAdvisor;
	/**
	 * Package-private, unlike the other fields, so classes in fate.of.nation.game.ai can read it
	 * directly as well as through getPersonality.
	 */
	Personality personality;
	private List<Task> tasks;
	private List<Request> requests;

	public AI(Empire empire, Personality personality) {
		this.empire = empire;
		influenceMaps = new HashMap<Integer,Map<Sector,InfluenceNode>>();
		scout = new ScoutAI();
		governors = new ArrayList<SettlementAI>();
		newObjectiveId = 1;
		objectives = new ArrayList<Objective>();
		ordersComplete = false;
		financialAdvisor = new Financial();
		militaryAdvisor = new Military();
		this.personality = personality;
		tasks = new ArrayList<Task>();
		requests = new ArrayList<Request>();
	}

	public void update(World world, Data data) {

		// A new list each turn, so requests from the previous update are gone before the
		// governors, scout and advisors run; the old list object is replaced, not cleared, so code
		// still holding it keeps its contents.
		requests = new ArrayList<Request>();

		LogWriter.outputAI(empire, String.format("Character type: %d",
				AIMethods.getCharacterType(this)));

		LogWriter.outputAI(empire, "<h3>Updating influence maps</h3>");

		AIMethods.updateInfluenceMaps(this, world, data);

		LogWriter.outputAI(empire, "<h3>Event chains</h3>");

		Event e = EventMethods.showEventChainDialog(empire);

		// A null event skips event-chain handling for this turn.
		if (e != null) {
			AIMethods.handleEventChain(world, data, this, e);
		}

		LogWriter.outputAI(empire, "<h3>Update list of settlement AIs</h3>");

		// Runs before the loop below so that the loop walks the refreshed governor list.
		AIMethods.updateGovernors(this, world, data);

		LogWriter.outputAI(empire, "<h3>Update settlement AI</h3>");

		for (SettlementAI ai : governors) {
			ai.update(world, this, data);
		}

		LogWriter.outputAI(empire,
				"<h3>Distribute un-claimed armies and fleets</h3>");

		// On turn 1 or earlier, distribution is skipped and only logged; from turn 2 on, armies
		// are distributed before fleets.
		if (world.getTurn() > 1) {
			ObjectiveMethods.distributeArmies(world, this, data);
			ObjectiveMethods.distributeFleets(world, this, data);

		} else {
			LogWriter
					.outputAI(getEmpire(),
							String.format("Distribution of armies will be activated next turn."));
		}

		LogWriter.outputAI(empire, "<h3>Update scout AI</h3>");

		scout.update(world, this, data);

		LogWriter.outputAI(empire, "<h3>Advisors:</h3>");

		// The advisors run in a fixed order: financial, diplomacy, civilian, military. They come
		// after the governors and the scout, and before resources are released and the planner
		// runs.
		FinancialMethods.update(world, data, this);
		DiplomacyMethods.advisor(world, this);
		Civilian.advisor(world, data, this);
		MilitaryMethods.advisor(world, data, this);

		LogWriter.outputAI(empire, "<h3>Release resources</h3>");

		ObjectiveMethods.releaseResources(world, data, this);

		LogWriter.outputAI(empire, "<h3>Analyze list of requests</h3>");

		AIMethods.logRequests(this);

		LogWriter.outputAI(empire, "<h3>Strategy planner (utility based main AI)</h3>");

		Planner.planner(world, data, this);

		LogWriter.outputAI(empire, "<h3>Process all objectives</h3>");

		ObjectiveMethods.process(world, data, this);

		LogWriter.outputAI(empire, "<h3>Patrol fleets</h3>");

		ScoutAIMethods.patrolFleets(world, data, this);

		LogWriter.outputAI(empire, "<h3>Select new research projects</h3>");

		AIMethods.selectResearchProjects(world, data, this);

		LogWriter.outputAI(empire, "<h3>Execute all tasks</h3>");

		// Tasks gathered during the turn are executed, and the result replaces the empire's orders
		// in a single assignment.
		empire.setOrders(TaskMethods.executeTasks(world, data, this));

		// Set only after every step above has finished.
		ordersComplete = true;
	}

	public Empire getEmpire() {
		return empire;
	}

	public List<SettlementAI> getGovernors() {
		return governors;
	}

	public Map<Integer,Map<Sector,InfluenceNode>> getInfluenceMaps() {
		return influenceMaps;
	}

	public int getNewObjectiveId() {
		// Post-increment returns the current id and then advances the counter, so from the initial
		// value successive calls give 1, 2, 3. Each call uses up an id even if the caller discards
		// it.
		return newObjectiveId++;
	}

	public List<Objective> getObjectives() {
		return objectives;
	}

	public boolean getOrdersComplete() {
		return ordersComplete;
	}

	public Financial getFinancialAdvisor() {
		return financialAdvisor;
	}

	public Military getMilitaryAdvisor() {
		return militaryAdvisor;
	}

	public Personality getPersonality() {
		return personality;
	}

	public List<Request> getRequests() {
		return requests;
	}

	public ScoutAI getScout() {
		return scout;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public boolean hasObjectives() {
		// Null-checked because setObjectives can store null; hasTasks and hasRequests guard
		// against setTasks and setRequests in the same way.
		return (objectives != null && !objectives.isEmpty());
	}

	public boolean hasTasks() {
		return (tasks != null && !tasks.isEmpty());
	}

	public boolean hasRequests() {
		return (requests != null && !requests.isEmpty());
	}

	public void setEmpire(Empire empire) {
		this.empire = empire;
	}

	public void setGovernors(List<SettlementAI> governors) {
		this.governors = governors;
	}

	public void setInfluenceMaps(
			Map<Integer,Map<Sector, InfluenceNode>> influenceMaps) {
		this.influenceMaps = influenceMaps;
	}

	public void setNewObjectiveId(int newObjectiveId) {
		this.newObjectiveId = newObjectiveId;
	}

	public void setObjectives(List<Objective> objectives) {
		this.objectives = objectives;
	}

	public void setOrdersComplete(boolean ordersComplete) {
		this.ordersComplete = ordersComplete;
	}

	public void setFinancialAdvisor(Financial financialAdvisor) {
		this.financialAdvisor = financialAdvisor;
	}

	public void setMilitaryAdvisor(Military militaryAdvisor) {
		this.militaryAdvisor = militaryAdvisor;
	}

	public void setPersonality(Personality personality) {
		this.personality = personality;
	}

	public void setRequests(List<Request> requests) {
		this.requests = requests;
	}

	public void setScout(ScoutAI scout) {
		this.scout = scout;
	}

	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}
}
