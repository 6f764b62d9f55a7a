/*
 * Static helpers that read and change armies: wage and strength totals, ability tests over
 * companies, movement bookkeeping, checks for a fleet to embark on, merging of armies that share a
 * sector, and text reports. Most methods iterate army.getCompanies() directly and need that list
 * to be set, while the ones that call hasCompanies first return a default for a null list. Ability
 * tests go through CompanyMethods.hasAbility, and most of the "is" tests look only at companies
 * with strength above zero, so destroyed companies do not affect the result. prepareArmy
 * recomputes sight and initiative and clears the combat and moved flags, and getSight and
 * getInitiative return what it last stored.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.MapMethods;

import java.util.ArrayList;
import java.util.List;

public class ArmyMethods {
    /**
     * Calculate wages for one army.
     */
    public static int calcArmyWages(Empire empire, Army army) {
        // Leader wages come from each leader's data and are skipped when the army has no leaders.
        // Company wages come from CompanyMethods.getCompanyWages, which also takes the empire.
        // Companies must be set, because that list is streamed without a check.
        int armyLeaderWages = 0;

        // leaders wages
        if (army.hasLeaders()) {
            armyLeaderWages += army
                    .getLeaders()
                    .stream()
                    .mapToInt(l -> l.getData().wages)
                    .sum();
        }

        // companies wages
        int companyWages = army
                .getCompanies()
                .stream()
                .mapToInt(c -> CompanyMethods.getCompanyWages(empire, c))
                .sum();

        return companyWages + armyLeaderWages;
    }

    /**
     * Armies with no companies are ignored. Any army with companies and zero or fewer move points
     * makes the whole group unable to move. An empty list gives true.
     */
    public static boolean canAllArmiesMove(List<Army> armies) {
        for (Army a : armies) {
            if (a.getCompanies().size() > 0) {
                if (a.getMovePoints() <= 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * There is no lower bound here; 3 points minus 5 leaves -2.
     */
    public static void decreaseMovement(Army a, int value) {
        a.setMovePoints(a.getMovePoints() - value);
    }

    /**
     * Builds the report for an opposing army. With no companies it returns a single elimination
     * line. Otherwise it gives a header with the company count and a flying note, then one line
     * per company from CompanyMethods.enemyCompanyDescription. Unlike yourArmy, it leaves out the
     * id and the soldier total.
     */
    public static String enemyArmy(Army army) {
        int nCompanies = army.getCompanies().size();
        boolean isFlying = ArmyMethods.isFlying(army);

        String info = "";
        if (nCompanies == 0) {
            return String.format("Army %s has been eliminated.", army.getName());

        } else {

            String flying = isFlying ? " The army is able to fly." : "";

            info = String.format("Army %s numbers %d companies.%s\n", army.getName(), nCompanies, flying);
            for (Company company : army.getCompanies()) {
                info += CompanyMethods.enemyCompanyDescription(company) + "\n";
            }
        }

        return info;
    }

    public static String getArmyType(Army a) {

        // An army with no companies counts as Footmen.
        if (!a.hasCompanies()) {
            return "Footmen";
        }

        // the army takes a type only if every company has that ability; cavalry wins over flying
        boolean allCavalry = true;
        boolean allFlying = true;
        // Unlike isCavalry and isFlying, this loop also checks companies at zero strength, so one
        // destroyed company without the ability makes the army Footmen.
        for (Company company : a.getCompanies()) {
            if (!CompanyMethods.hasAbility(company, "Cavalry")) {
                allCavalry = false;
            }
            if (!CompanyMethods.hasAbility(company, "Flying")) {
                allFlying = false;
            }
        }

        if (allCavalry) {
            return "Cavalry";
        }
        if (allFlying) {
            return "Flying";
        }
        return "Footmen";
    }

    /**
     * Counts only companies with strength above zero; companies at zero or below stay in the list
     * but are not counted.
     */
    public static int getCompanyCount(Army a) {
        int count = 0;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                count++;
            }

        }

        return count;
    }

    /**
     * A fleet qualifies when it has the army's level, lies at range 1 or less by
     * MapMethods.calculateRange, and has free cargo at least equal to the company count. For
     * example, 4 companies need 4 free cargo. isEmbarkFleetPresent uses the same test but stops at
     * the first match.
     */
    public static List<Fleet> getEmbarkFleets(Empire empire, Army army) {
        List<Fleet> embarkFleets = new ArrayList<>();

        int companies = army.getCompanies().size();

        for (Fleet f : empire.getFleets()) {

            if (army.getLevel() == f.getLevel() && MapMethods.calculateRange(army.getSector(), f.getSector()) <= 1) {
                int space = FleetMethods.getFreeCargo(f);

                if (space >= companies) {
                    embarkFleets.add(f);
                }
            }
        }
        return embarkFleets;
    }

    /**
     * Starts at 30 and drops to the smallest company maxMove, so the slowest company sets the cap;
     * an empty list gives 30. For example, maxMove values of 12, 8 and 20 give 8.
     */
    public static int getMaxMovement(Army a) {
        int maxMov = 30;

        for (Company company : a.getCompanies()) {
            if (maxMov > company.getData().maxMove) {
                maxMov = company.getData().maxMove;
            }
        }

        return maxMov;
    }

    /**
     * Sums each company's full strength from its data, not its current strength (getTotalStrength
     * sums current strength).
     */
    public static int getMaxStrength(Army a) {

        int strength = 0;

        if (a.hasCompanies()) {
            for (Company nextCompany : a.getCompanies()) {
                strength += nextCompany.getData().strength;
            }
        }

        return strength;
    }

    /**
     * Damage is data strength minus current strength. The first damaged company becomes the
     * result, and a later company replaces it only with strictly greater damage, so the earlier
     * one wins a tie. For example, damages 0, 3, 5, 5 return the third company. Returns null when
     * no company is damaged or there are no companies.
     */
    public static Company getMostDamagedCompany(Army a) {
        Company returnCompany = null;

        if (a.hasCompanies()) {

            for (Company nextCompany : a.getCompanies()) {
                if (returnCompany == null && nextCompany.getStrength() < nextCompany.getData().strength) {
                    returnCompany = nextCompany;
                } else if (returnCompany != null) {
                    if (nextCompany.getData().strength - nextCompany.getStrength() > returnCompany.getData().strength - returnCompany
                            .getStrength()) {
                        returnCompany = nextCompany;
                    }
                }
            }
        }

        return returnCompany;
    }

    /**
     * Reads the first character of the sequence as a digit: "314" gives 3 and an empty sequence
     * gives -1. A non-digit first character makes Integer.parseInt throw NumberFormatException.
     */
    public static int getMovementCode(Army a) {
        return !a.getMoveSequence().equals("") ? Integer.parseInt(a.getMoveSequence().substring(0, 1)) : -1;
    }

    /**
     * Uses the same minimum-over-companies approach as getMaxMovement, applied to moveReg and
     * starting from 30.
     */
    public static int getMovementRegeneration(Army a) {
        int movReg = 30;

        for (Company next : a.getCompanies()) {
            if (movReg > next.getData().moveReg) {
                movReg = next.getData().moveReg;
            }
        }

        return movReg;
    }

    public static int getTotalSettlers(Army a) {
        int sum = 0;
        if (a.hasCompanies()) {
            for (Company next : a.getCompanies()) {
                // The "or" means a company with both settler abilities is counted once.
                if (CompanyMethods.hasAbility(next, "Settler") || CompanyMethods.hasAbility(next, "Conquered settler")) {
                    sum += next.getStrength();
                }
            }
        }
        return sum;
    }

    public static int getTotalStrength(Army a) {
        int sum = 0;
        if (a.hasCompanies()) {
            for (Company next : a.getCompanies()) {
                sum += next.getStrength();
            }
        }
        return sum;
    }

    /**
     * Counts the companies for which CompanyMethods.findUpgradeCompanyData finds an upgrade
     * target.
     */
    public static int getUpgradeCompanies(Empire e, Army a) {
        int upgradeCompanies = 0;

        for (Company nextCompany : a.getCompanies()) {
            CompanyData cd = CompanyMethods.findUpgradeCompanyData(nextCompany, e);
            if (cd != null) {
                upgradeCompanies++;
            }
        }

        return upgradeCompanies;
    }

    public static int getUpgradeCost(Empire e, Army a) {
        int cost = 0;

        for (Company nextCompany : a.getCompanies()) {
            CompanyData cd = CompanyMethods.findUpgradeCompanyData(nextCompany, e);
            if (cd != null) {
                // Each upgradable company costs three times its target's wages, cut to an int
                // after each addition. For example, target wages of 5 and 7 give 15 + 21 = 36.
                cost = (int) (cost + cd.wages * 3.0);
            }
        }

        return cost;
    }

    /**
     * True when any company, including a zero-strength one, lists the ability. It reads
     * data.abilities directly, whereas the "is" tests below require every living company to have
     * the ability.
     */
    public static boolean hasAbility(Army a, String ability) {
        for (Company nextCompany : a.getCompanies()) {
            if (nextCompany.getData().abilities.contains(ability)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every company with strength above zero is amphibious. An army with no living
     * companies, or an empty list, counts as amphibious.
     */
    public static boolean isAmphibious(Army a) {
        boolean amphibious = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Amphibious")) {
                    amphibious = false;
                    break;

                }

            }
        }

        return amphibious;
    }

    /**
     * Uses the same test as isAmphibious, for the "Cave runner" ability.
     */
    public static boolean isCaveRunner(Army a) {

        boolean runner = true;

        for (Company company : a.getCompanies()) {

            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Cave runner")) {
                    runner = false;
                    break;
                }
            }
        }

        return runner;
    }

    /**
     * Uses the same test as isAmphibious, for "Cavalry".
     */
    public static boolean isCavalry(Army a) {
        boolean calvaryOnly = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Cavalry")) {
                    calvaryOnly = false;
                    break;
                }
            }
        }
        return calvaryOnly;
    }

    /**
     * True unless some company with strength above zero has offensive above zero; an empty army
     * counts as civilian.
     */
    public static boolean isCivilian(Army a) {
        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0 && company.getData().offensive > 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmbarkFleetPresent(Empire e, Army army) {
        int companies = army.getCompanies().size();

        for (Fleet f : e.getFleets()) {
            if (army.getLevel() == f.getLevel() && MapMethods.calculateRange(army.getSector(), f.getSector()) <= 1) {
                int space = FleetMethods.getFreeCargo(f);
                if (space >= companies) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Uses the same test as isAmphibious, for "Flying"; enemyArmy and yourArmy use it for the
     * flying note.
     */
    public static boolean isFlying(Army a) {
        boolean flying = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Flying")) {
                    flying = false;
                    break;
                }

            }
        }
        return flying;
    }

    /**
     * Uses the same test as isAmphibious, for "Footmen".
     */
    public static boolean isFootmen(Army a) {
        boolean footmenOnly = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Footmen")) {
                    footmenOnly = false;
                    break;
                }
            }
        }
        return footmenOnly;
    }

    /**
     * Full morale means morale is exactly 0. Unlike isFullMoraleInAllArmies, this also checks
     * zero-strength companies.
     */
    public static boolean isFullMorale(Army a) {
        boolean fullMorale = true;

        for (Company company : a.getCompanies()) {
            if (company.getMorale() != 0) {
                fullMorale = false;
            }
        }

        return fullMorale;
    }

    public static boolean isFullMoraleInAllArmies(List<Army> armies) {
        for (Army a : armies) {
            for (Company c : a.getCompanies()) {
                // Companies at zero strength are skipped; a single living company with nonzero
                // morale in any army makes the result false.
                if (c.getMorale() != 0 && c.getStrength() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each company is judged by CompanyMethods.isFullStrength; an empty army gives true.
     */
    public static boolean isFullStrength(Army a) {
        boolean fullStrength = true;

        for (Company company : a.getCompanies()) {
            if (!CompanyMethods.isFullStrength(company)) {
                fullStrength = false;
            }
        }

        return fullStrength;
    }

    /**
     * Looks, by id, for another army of the empire on the same sector and level that has fewer
     * than 20 companies and is neither garrisoned nor embarked. These are the same conditions
     * mergeNongarrison uses to pick candidates, so true means that method has at least one
     * candidate.
     */
    public static boolean isOtherNongarrisonPresent(Empire empire, Army army) {
        for (Army a : empire.getArmies()) {

            if (a.getId() != army.getId()) {
                if (a.getCompanies().size() < 20 && a.getSector().equals(army.getSector())) {

                    if (a.getLevel() == army.getLevel()) {

                        if (!a.getGarrison() && !a.getEmbarked()) {
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    public static boolean isPathfinder(Army a) {
        boolean pathfinderOnly = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Pathfinder")) {
                    pathfinderOnly = false;
                    break;
                }
            }
        }
        return pathfinderOnly;
    }

    public static boolean isScout(Army a) {
        boolean scoutOnly = true;

        for (Company company : a.getCompanies()) {
            if (company.getStrength() > 0) {
                if (!CompanyMethods.hasAbility(company, "Scout")) {
                    scoutOnly = false;
                    break;
                }

            }
        }

        return scoutOnly;
    }

    /**
     * Pulls companies from other armies of the empire that share this army's sector and level, are
     * not garrisoned or embarked, and have fewer than 20 companies, until this army holds 20. It
     * returns the armies that ended up empty, which are also removed from the empire's army list.
     */
    public static List<Army> mergeNongarrison(Empire empire, Army army) {
        List<Army> mergedArmies = new ArrayList<>();
        List<Army> potentialMerge = new ArrayList<>();

        for (Army a : empire.getArmies()) {

            if (a.getId() != army.getId()) {
                if (!a.getGarrison() && !a.getEmbarked()) {
                    if (a.getCompanies().size() < 20 && a.getSector().equals(army.getSector())) {

                        if (a.getLevel() == army.getLevel()) {
                            potentialMerge.add(a);
                        }
                    }
                }
            }
        }

        // Each pass drains candidates in list order. Emptied candidates are gathered and removed
        // after the pass, because removing from potentialMerge while iterating it would throw
        // ConcurrentModificationException. For example, with 17 companies and candidates of 2 and
        // 5, the first is emptied (19), then one company comes from the second (20), and the loop
        // ends with the second keeping 4.
        while (army.getCompanies().size() < 20 && potentialMerge.size() > 0) {
            List<Army> remove = new ArrayList<>();
            for (Army a : potentialMerge) {

                if (a.getCompanies().size() == 0) {
                    remove.add(a);
                } else if (army != null) {
                    if (army.getId() != a.getId()) {
                        while (army.getCompanies().size() < 20 && !a.getCompanies().isEmpty()) {
                            // Companies are taken from the front of the donor's list.
                            Company comp = a.getCompanies().get(0);
                            a.getCompanies().remove(comp);

                            army.getCompanies().add(comp);

                            // Full move portion from slowest army portion is
                            // set to all
                            if (army.getMovePoints() > a.getMovePoints()) {
                                // For example, an army at 10 points that takes a company from a
                                // donor at 6 drops to 6; its points are never raised.
                                army.setMovePoints(a.getMovePoints());
                            }

                            if (a.getCompanies().size() == 0) {
                                remove.add(a);

                                // Move any leaders over
                                if (a.hasLeaders()) {
                                    // The receiving army's leader list may still be null, so one
                                    // is created before adding.
                                    if (!army.hasLeaders()) {
                                        army.setLeaders(new ArrayList<>());
                                    }
                                    army.getLeaders().addAll(a.getLeaders());
                                    // Clearing the donor's list leaves each leader in only one
                                    // army.
                                    a.getLeaders().clear();
                                }
                            }
                        }
                    }
                }

            }

            for (Army a : remove) {
                potentialMerge.remove(a);
                empire.getArmies().remove(a);
                mergedArmies.add(a);
            }
        }

        return mergedArmies;
    }

    /**
     * Initiative is the square root of the summed company initiative, cut to an int and capped at
     * 100; sight is the highest company sight. For example, initiatives of 30, 20 and 14 sum to
     * 64, which gives 8. Companies with null data are skipped, and an army without companies gets
     * 0 for both.
     */
    public static void prepareArmy(Army a) {
        int initiative, sight;

        if (a.hasCompanies()) {
            int ini = 0;
            sight = 0;
            for (Company c : a.getCompanies()) {
                if (c.getData() != null) {
                    ini += c.getData().initiative;
                    if (c.getData().sight > sight) {
                        sight = c.getData().sight;
                    }
                }
            }
            ini = (int) Math.sqrt(ini);
            if (ini > 100) {
                ini = 100;
            }
            initiative = ini;
        } else {
            initiative = 0;
            sight = 0;
        }

        // Also clears the combat and moved flags.
        a.setCombat(false);
        a.setMoved(false);
        a.setSight(sight);
        a.setInitiative(initiative);
    }

    public static void removeMovementCode(Army a) {
        // Drops the first code. A sequence of one character, or an empty one, ends up empty.
        if (a.getMoveSequence().length() > 1) {
            a.setMoveSequence(a.getMoveSequence().substring(1));
        } else {
            a.setMoveSequence("");
        }
    }

    /**
     * Finds the lowest move points among armies that have companies and gives that value to every
     * army in the list, including empty ones. For example, armies at 7 and 4 plus an empty army at
     * 9 all become 4. If no army has companies, every army gets -1.
     */
    public static void setMovementToSlowestArmy(List<Army> armies) {
        int lowest = -1;
        boolean found = false;
        for (Army a : armies) {
            if (a.getCompanies().size() > 0 && !found) {
                lowest = a.getMovePoints();
                found = true;
            } else if (a.getCompanies().size() > 0 && a.getMovePoints() < lowest) {
                lowest = a.getMovePoints();
            }
        }

        for (Army a : armies) {
            a.setMovePoints(lowest);
        }
    }

    public static void setMovementToZero(Army a) {
        // Only positive points are clamped; a negative balance stays as it is.
        if (a.getMovePoints() > 0) {
            a.setMovePoints(0);
        }
    }

    /**
     * Builds the owner's report: the id, whether the army is embarked, the soldier total from
     * getTotalStrength, and one line per company from CompanyMethods.yourCompanyDescription. With
     * no companies it returns a single elimination line that includes the id.
     */
    public static String yourArmy(Army army) {
        int nCompanies = army.getCompanies().size();
        boolean isFlying = ArmyMethods.isFlying(army);

        String info = "";
        if (nCompanies == 0) {
            return String.format("Army %s (%d) has been eliminated.", army.getName(), army.getId());

        } else {

            String embarked = "";
            if (army.getEmbarked()) {
                embarked = String.format("Army %s (%s) is embarked on a fleet", army.getName(), army.getId());
            } else {
                embarked = String.format("Army %s (%d).", army.getName(), army.getId());
            }

            String flyingTxt = isFlying ? "\nThe army is able to fly." : "";
            int strength = ArmyMethods.getTotalStrength(army);

            info = embarked + String.format(" Content = %d companies (%d soldiers).%s\n", nCompanies, strength, flyingTxt);
            for (Company company : army.getCompanies()) {
                info += CompanyMethods.yourCompanyDescription(company) + "\n";
            }
        }

        return info;
    }
}
