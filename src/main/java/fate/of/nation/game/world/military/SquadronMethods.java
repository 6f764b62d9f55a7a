/*
 * Static helpers that work on a Squadron and its shared SquadronData: loading and unloading
 * companies, ability and wage lookups, the level from experience, and the report strings for your
 * own and for enemy squadrons. Both report strings call getLevel and, when a leader is present,
 * the matching LeaderMethods description.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;

import java.util.List;

public class SquadronMethods {

	public static boolean disembarkCompany(int compId, Squadron squadron) {
		List<Company> embCompanies = squadron.getEmbarkedCompanies();
		boolean isEmbarked = false;
		Company toDisembark = null;
		// The loop does not stop at the first match, so if ids are duplicated, the last matching
		// company is the one removed.
		for (Company c : embCompanies) {
			if (c.getId() == compId) {
				isEmbarked = true;
				toDisembark = c;
			}
		}
		// When no id matches, toDisembark is still null; remove(null) then finds nothing to
		// remove, and the method returns false.
		embCompanies.remove(toDisembark);
		return isEmbarked;
	}

	public static boolean embarkCompany(Company company, Squadron squadron) {
		List<Company> embCompanies = squadron.getEmbarkedCompanies();
		// With cargo 3 and three companies already aboard, a fourth company is refused and the
		// list is left unchanged.
		if (embCompanies.size() < squadron.getData().cargo) {
			embCompanies.add(company);
			return true;
		}
		return false;
	}

	public static String enemySquadronDescription(Squadron squadron) {
		String additionalInfo = "";
		if (squadron.hasLeader()) {
			Leader leader = squadron.getLeader();
			additionalInfo = "\nThe squadron is led by "+ LeaderMethods.enemyLeaderDescription(leader);
		}

		String answer;

		// With zero ships the line reports the squadron as eliminated and leaves out the leader
		// text.
		if (squadron.getShips() == 0) {
			answer =
					String.format("--> %s (level %d), the squadron is eliminated.",
							squadron.getData().type,
							getLevel(squadron)
					); 
		} else {
			answer =
				String.format("--> %s (level %d) - %d ships.%s",
					squadron.getData().type,
					getLevel(squadron),
					squadron.getShips(),
					additionalInfo
				);
		}

		return answer;
	}

	public static int getLevel(Squadron squadron) {
		int[] neededForLevel = MilitaryData.xpNeededForLevel;
		int currentLevel = 0;
		// Counts every threshold met instead of stopping at the first miss, so XP 13 meets 5 and
		// 12 and gives level 2.
		for (int i = 0; i < neededForLevel.length; i++) {
			if (squadron.getXP() >= neededForLevel[i]) {
				currentLevel++;
			}
		}
		return currentLevel;
	}

	public static boolean hasAbility(Squadron squadron, String ability) {
		return squadron.getData().abilities.contains(ability);
	}

	public static int getSquadronWages(Empire empire, Squadron squadron) {

		int leaderWages = 0;
		if (squadron.hasLeader()) {
			Leader l = squadron.getLeader();
			leaderWages = l.getData().wages;
		}
		// Adds the leader's type wages only when a leader is set; for example, 40 plus 15 gives
		// 55, or just 40 with no leader.
		return squadron.getData().wages + leaderWages;
	}

	public static String yourSquadronDescription(Squadron squadron) {
		String leaderInfo= "";
		if (squadron.hasLeader()) {
			Leader leader = squadron.getLeader();
			leaderInfo = "\nThe squadron is led by "+LeaderMethods.yourLeaderDescription(leader);
		}
		String formationInfo = "";
		// A standard formation adds no text; any other code adds its upper-cased label, for
		// example " - NO CONTACT".
		if (squadron.getFormation() != MilitaryData.standardFormation) {
			formationInfo =
					String.format(" - %s", MilitaryData.formation[squadron.getFormation()].toUpperCase());
		}

		String answer;

		// Unlike the enemy view, the eliminated line for your own squadron still shows its id.
		if (squadron.getShips() == 0) {
			answer =
					String.format("--> %s (id %d, level %d) - ELIMINATED!",
							squadron.getData().type,
							squadron.getId(),
							getLevel(squadron)
					);
		} else {
			answer =
					String.format("--> %s (id %d, level %d) - %d ships%s.%s",
							squadron.getData().type,
							squadron.getId(),
							getLevel(squadron),
							squadron.getShips(),
							formationInfo,
							leaderInfo
					);
		}

		return answer;
	}

}
