/*
 * Builds new governors and heroes for an empire and formats leader names for display, next to the
 * numeric tables for governor modifiers and wages. createGovernor and generateHero both take an id
 * from EmpireMethods.getNewLeaderId, a race-based name from WorldMethods, a LeaderData template
 * from data.getLeaderData() and the current world turn. They differ only in how they fill the
 * leader's ability or skill map. The two description methods read the leader's data type and name,
 * and the one for your own leaders also reads the id. Every member is static, and calls share
 * nothing but the constant tables.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LeaderMethods {

	public static final String governor_ability_leadership = "Strong leader";
	public static final String governor_ability_uncorrupted = "Uncorrupted";
	public static final String governor_ability_innovative = "Innovative";
	public static final String governor_ability_planner = "City planner";
	/**
	 * Order matters here: createGovernor drops the ability at a random index into this array, so
	 * each of the four is equally likely to be replaced by its penalty.
	 */
	public static final String[] governorAbilities = { governor_ability_leadership, governor_ability_uncorrupted, governor_ability_innovative, governor_ability_planner };

	public static final String governor_penalty_stagnation = "Stagnation";
	public static final String governor_penalty_corrupted = "Corrupted";
	public static final String governor_penalty_weakLeader = "Weak leader";
	public static final String governor_penalty_weakPlanner = "Weak city planner";

	public static final double corrupted = 1.0;
	public static final double uncorrupted = -0.5;
	/**
	 * Thirteen entries with non-zero values only in the first five; stagnation and governorWages
	 * use the same layout.
	 */
	public static final int[] innovative = { 5, 10, 15, 20, 20, 0,0,0,0,0,0,0,0 };

	public static final int leadership = 5;
	public static final int[] stagnation = { -10, -15, -20, -25, -25, 0,0,0,0,0,0,0,0 };

	public static final int weakLeader = -8;
	public static final int weakPlanner = -2;
	public static final int planner = 1;

	public static final int[] governorWages = { 1, 2, 4, 8, 10, 0,0,0,0,0,0,0,0 };

	public static final int position_type_company = 1;
	public static final int position_type_army = 2;
	public static final int position_type_settlement = 3;
	public static final int position_type_empire = 4;

	/**
	 * Exactly one of the four abilities is removed, so exactly one branch of the following else-if
	 * chain fires. The governor ends with three abilities and one penalty, all stored at 0.
	 */
	public static Leader createGovernor(World w, Data data, Empire empire) {
		Random rng = new Random();
		Leader compLeader;
		Map<String, Integer> abilities = new HashMap<String, Integer>();

		abilities.put(governor_ability_innovative, 0);
		abilities.put(governor_ability_leadership, 0);
		abilities.put(governor_ability_planner, 0);
		abilities.put(governor_ability_uncorrupted, 0);

		// One random ability is dropped and replaced by its matching penalty
		abilities.remove(governorAbilities[rng.nextInt(governorAbilities.length)]);
		
		if (!abilities.containsKey(governor_ability_innovative)) {
			abilities.put(governor_penalty_stagnation, 0);
		} else if (!abilities.containsKey(governor_ability_leadership)) {
			abilities.put(governor_penalty_weakLeader, 0);

		} else if (!abilities.containsKey(governor_ability_planner)) {

			abilities.put(governor_penalty_weakPlanner, 0);
		} else if (!abilities.containsKey(governor_ability_uncorrupted)) {
			abilities.put(governor_penalty_corrupted, 0);
		}
		compLeader = new Leader(EmpireMethods.getNewLeaderId(empire), WorldMethods
				.generateLeaderName(data, empire.getRace().race), data.getLeaderData().get("Governor"), 0,
				abilities, 0, w.getTurn());
		return compLeader;
	}

	public static String enemyLeaderDescription(Leader leader) {
		return String.format("%s %s.", leader.getData().type, leader.getName());
	}

	public static Leader generateHero(World world, Data data, Empire empire) {
		double chance;
		Map<String, LeaderData> hData = data.getLeaderData();
		LeaderData leader;
		Leader compHero;
		Map<String, Integer> skills = new HashMap<>();

		// A value up to 0.5 gives a Warrior and anything above gives a Mage; the two branches are
		// otherwise identical.
		chance = Math.random();

		if (chance <= 0.5) {
			leader = hData.get("Warrior");
			// Visits skills at positions 1 through size inclusive and skips entries equal to "NA";
			// each remaining skill name starts at 0.
			for (int i = 1; i <= leader.skills.size(); i++) {
				if (leader.skills.get(i).equals("NA")) {
					continue;
				} else {
					skills.put(leader.skills.get(i), 0);
				}
			}
			compHero = new Leader(EmpireMethods.getNewLeaderId(empire), WorldMethods.generateHeroName(data,
					empire.getRace().race), leader, 0, skills, 0, world.getTurn());
			
		} else {
			leader = hData.get("Mage");
			for (int i = 1; i <= leader.skills.size(); i++) {
				if (leader.skills.get(i).equals("NA")) {
					continue;
				} else {
					skills.put(leader.skills.get(i), 0);
				}
			}
			compHero = new Leader(EmpireMethods.getNewLeaderId(empire), WorldMethods.generateHeroName(data,
					empire.getRace().race), leader, 0, skills, 0, world.getTurn());
			
		}
		return compHero;
	}

	/**
	 * Unlike enemyLeaderDescription, this appends the id: a leader with id 7 yields "<type> <name>
	 * (7).".
	 */
	public static String yourLeaderDescription(Leader leader) {
		return String.format("%s %s (%d).", leader.getData().type, leader.getName(), leader.getId());
	}
	
}
