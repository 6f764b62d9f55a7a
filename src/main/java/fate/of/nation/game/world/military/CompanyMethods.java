/*
 * Static helpers over a Company and its CompanyData. They build the text shown to the owner or to
 * an enemy, and derive a company's level, movement type and wages. They also pick the newest
 * remembered CompanyData the company could upgrade to, using the private isUpgradePossible rules.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.LeaderMethods;

public class CompanyMethods {

    public static String enemyCompanyDescription(Company company) {
        final String leader = ((company.hasLeader()) ? "\nThe company is led by " + LeaderMethods.enemyLeaderDescription(company.getLeader()) : "");

        // A company at zero strength gets a short eliminated line, and the leader text built above
        // is dropped.
        if (company.getStrength() == 0) return String.format("--> %s (level %d), the company is eliminated.", company.getData().type, CompanyMethods.getLevel(company));
        return String.format("--> %s (level %d) - %d soldiers.%s", company.getData().type, CompanyMethods.getLevel(company), company.getStrength(), leader);
    }

    public static CompanyData findUpgradeCompanyData(Company company, Empire empire) {
        CompanyData upgrade = null;

        // Keeps the valid candidate with the highest creationTurn. On a tie the one met first
        // stays, because the comparison is strict. Returns null when nothing qualifies.
        for (CompanyData c : empire.getMemory().getCompanyData())
            if (upgrade == null && CompanyMethods.isUpgradePossible(company, c) ||
                    upgrade != null && CompanyMethods.isUpgradePossible(company, c) && upgrade.creationTurn < c.creationTurn) upgrade = c;
        return upgrade;
    }

    public static int getCompanyWages(Empire empire, Company company) {
        final int fullStrength = company.getData().strength;
        final int leaderWages = (company.hasLeader() ? company.getLeader().getData().wages : 0);

        // Below full strength, wages scale with the strength ratio plus one, truncated, with a
        // tenth of the base as the floor. For example, with base 100 and full strength 200,
        // strength 100 gives (int)(50 + 1) = 51 and strength 10 gives (int)(10 + 1) = 11. Leader
        // wages are added in every branch. A full strength of zero is caught here for any
        // non-negative strength, so no division by zero occurs.
        if (company.getStrength() >= fullStrength) return company.getData().wages + leaderWages;
        else if ((double) (company.getStrength()) / fullStrength <= 0.1) return (int) (company.getData().wages * 0.1 + 1 + leaderWages);
        else return (int) (company.getData().wages * ((double) (company.getStrength()) / (double) (fullStrength)) + 1 + leaderWages);
    }

    public static int getLevel(Company company) {
        int level = 0;
        final int[] levels = MilitaryData.xpNeededForLevel;

        // Counts every threshold the XP meets instead of stopping at the first miss, so the array
        // need not be sorted. XP below all thresholds gives level 0.
        for (int i = 0; i < levels.length; i++)
            if (company.getXP() >= levels[i]) level++;
        return level;
    }

    public static String getMovementType(Company company) {
        // Flying is checked before Cavalry, so a company with both abilities counts as flying.
        if (CompanyMethods.hasAbility(company, "Flying")) return "Flying";
        if (CompanyMethods.hasAbility(company, "Cavalry")) return "Cavalry";
        return "Footmen";
    }

    public static boolean hasAbility(Company company, String name) {
        return company.getData().abilities.contains(name);
    }

    public static boolean isFullStrength(Company company) {
        return company.getStrength() >= company.getData().strength;
    }

    private static boolean isUpgradePossible(Company company, CompanyData upgrade) {
        // An upgrade must be newer and of the same race, and settlers never upgrade.
        if (company.getData().creationTurn >= upgrade.creationTurn || company.getData().race != upgrade.race) return false;
        else if (CompanyMethods.hasAbility(company, "Settler")) return false;
        else if (company.getData().zone != upgrade.zone) return false;
        else if (company.getData().zone == 1 && company.getData().offensive >= company.getData().defensive && upgrade.offensive < upgrade.defensive) return false;
        else if (company.getData().zone == 1 && company.getData().offensive < company.getData().defensive && upgrade.offensive >= upgrade.defensive) return false;
        else if (company.getData().zone == 2 && company.getData().ranged > upgrade.ranged) return false;
        else for (String ability : company.getData().abilities)
            if (!upgrade.abilities.contains(ability)) return false;
        return true;
    }

    public static String yourCompanyDescription(Company company) {
        final String leader = ((company.hasLeader()) ? "\nThe company is led by " + LeaderMethods.yourLeaderDescription(company.getLeader()) : "");
        // Morale 0 adds no text. Any other value indexes MilitaryData.morale directly.
        final String morale = (company.getMorale() != 0 ? String.format(" - %s", MilitaryData.morale[company.getMorale()].toUpperCase()) : "");

        if (company.getStrength() == 0) return String.format("--> %s (id %d, level %d) - ELIMINATED!", company.getData().type, company.getId(), CompanyMethods.getLevel(company));
        return String.format("--> %s (id %d, level %d) - %d soldiers%s.%s", company.getData().type, company.getId(), CompanyMethods.getLevel(company), company.getStrength(), morale, leader);
    }
}
