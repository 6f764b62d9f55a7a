/*
 * Static operations on a Fleet: wages, damage and cargo tallies, movement limits, consuming queued
 * move codes, embarking and disembarking armies, and building owner or enemy text. Most methods
 * iterate getSquadrons() without a null check, so they expect the squadron list to be set.
 * Embarking checks getFreeCargo before calling SquadronMethods.embarkCompany. getMovementCode and
 * removeMovementCode consume the move sequence one code at a time.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.Leader;

import java.util.ArrayList;
import java.util.List;

public class FleetMethods {

    public static int calcFleetWages(Empire empire, Fleet fleet) {
        int wages = 0, totalLeaderWages = 0;

        // Leaders are optional and guarded. Squadron wages come from
        // SquadronMethods.getSquadronWages.
        if (fleet.hasLeaders()) for (Leader leader : fleet.getLeaders())
            totalLeaderWages += leader.getData().wages;
        for (Squadron squadron : fleet.getSquadrons())
            wages += SquadronMethods.getSquadronWages(empire, squadron);
        return wages + totalLeaderWages;
    }

    public static int damagedSquadrons(Fleet fleet) {
        int damagedSquadrons = 0;

        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getShips() < squadron.getData().ships || squadron.getStructure() < squadron.getData().structureValue) damagedSquadrons++;
        return damagedSquadrons;
    }

    public static void decreaseMovement(Fleet fleet, int decrement) {
        // No floor is applied, so move points can drop below zero.
        fleet.setMovePoints(fleet.getMovePoints() - decrement);
    }

    public static boolean disembarkArmy(Army army, Fleet fleet) {
        int validDisembarkations = 0;
        final List<Company> companies = army.getCompanies();
        final List<Squadron> squadrons = fleet.getSquadrons();

        for (Company company : companies) {
            boolean validDisembarkation = false;

            // Each company is released from the first squadron that reports holding it, and the
            // flag stops later squadrons from being tried.
            for (Squadron squadron : squadrons)
                if (!validDisembarkation && SquadronMethods.disembarkCompany(company.getId(), squadron)) {
                    validDisembarkations++;
                    validDisembarkation = true;
                }
        }

        // The army is unmarked and removed even when some companies were not found. The return
        // value only reports whether all companies were found.
        army.setEmbarked(false);
        fleet.getArmies().remove(army);

        return validDisembarkations == army.getCompanies().size();
    }

    public static boolean embarkArmy(Fleet fleet, Army army) {
        // Returns false before changing anything when the army has more companies than the fleet
        // has free cargo slots.
        if (ArmyMethods.getCompanyCount(army) > FleetMethods.getFreeCargo(fleet)) return false;

        int validEmbarkations = 0;
        final List<Company> companies = army.getCompanies();
        final List<Squadron> squadrons = fleet.getSquadrons();

        for (Company company : companies) {
            boolean validEmbarkation = false;

            for (Squadron squadron : squadrons)
                if (!validEmbarkation && SquadronMethods.embarkCompany(company, squadron)) {
                    validEmbarkations++;
                    validEmbarkation = true;
                }
        }

        // From here the army is attached however many companies found a squadron. The result tells
        // the caller whether all of them did.
        army.setEmbarked(true);
        if (fleet.getArmies() == null) fleet.setArmies(new ArrayList<Army>());
        fleet.getArmies().add(army);

        return validEmbarkations == ArmyMethods.getCompanyCount(army);
    }

    public static String enemyFleet(Fleet fleet) {
        String result;

        if (fleet.getSquadrons().size() == 0) result = String.format("Fleet %s has been eliminated.", fleet.getName());
        else {
            result = String.format("Fleet %s numbers %d squadrons.\n", fleet.getName(), fleet.getSquadrons().size());
            for (Squadron squadron : fleet.getSquadrons()) result += SquadronMethods.enemySquadronDescription(squadron) + "\n";
        }

        return result;
    }

    public static String getFleetType(Fleet fleet) {
        boolean isGalley = false;

        // Unlike isGalley, this ignores whether the galley squadron still has ships. It returns an
        // empty string when no galley is found.
        if (fleet.hasSquadrons()) for (Squadron squadron : fleet.getSquadrons()) {
            if (SquadronMethods.hasAbility(squadron, "Galley")) {
                isGalley = true;
                break;
            }
        }
        return isGalley ? "Galley" : "";
    }

    public static int getFreeCargo(Fleet fleet) {
        int freeCargo = 0;

        // Squadrons with no ships add nothing. For example, a squadron with cargo 4 and one
        // embarked company adds 3 free slots.
        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getShips() > 0 && squadron.getData().cargo > 0) freeCargo += squadron.getData().cargo - squadron.getEmbarkedCompanies().size();
        return freeCargo;
    }

    public static int getMaxMovement(Fleet fleet) {
        // The slowest squadron sets the limit, capped at 30, and a fleet with no squadrons gets
        // 30. getMovementRegeneration works the same way on moveReg.
        int move = 30;

        for (Squadron squadron : fleet.getSquadrons())
            if (move > squadron.getData().maxMove) move = squadron.getData().maxMove;
        return move;
    }

    public static int getMovementCode(Fleet fleet) {
        // Reads the first character as a number, so the sequence "312" gives 3. An empty sequence
        // gives -1.
        return (!fleet.getMoveSequence().equals("") ? Integer.parseInt(fleet.getMoveSequence().substring(0, 1)) : -1);
    }

    public static int getMovementRegeneration(Fleet fleet) {
        int move = 30;

        for (Squadron squadron : fleet.getSquadrons())
            if (move > squadron.getData().moveReg) move = squadron.getData().moveReg;
        return move;
    }

    public static int getTotalCargo(Fleet fleet) {
        int cargo = 0;

        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getShips() > 0) cargo += squadron.getData().cargo;
        return cargo;
    }

    public static int getTotalShips(Fleet fleet) {
        int totalShips = 0;

        if (fleet.hasSquadrons()) for (Squadron squadron : fleet.getSquadrons())
            totalShips += squadron.getShips();
        return totalShips;
    }

    public static int getTotalTransports(Fleet fleet) {
        int totalTransports = 0;

        if (fleet.hasSquadrons()) for (Squadron squadron : fleet.getSquadrons())
            if (SquadronMethods.hasAbility(squadron, "Transport")) totalTransports += squadron.getShips();
        return totalTransports;
    }

    public static boolean hasAbility(Fleet fleet, String name) {
        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getData().abilities.contains(name)) return true;
        return false;
    }

    public static boolean isGalley(Fleet fleet) {
        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getShips() > 0 && SquadronMethods.hasAbility(squadron, "Galley")) return true;
        return false;
    }

    public static boolean isUndamaged(Fleet fleet) {
        for (Squadron squadron : fleet.getSquadrons())
            if (squadron.getShips() < squadron.getData().ships || squadron.getStructure() < squadron.getData().structureValue) return false;
        return true;
    }

    public static void prepareFleet(Fleet fleet) {
        int initiative = 0, sight = 0;

        if (fleet.hasSquadrons()) for (Squadron squadron : fleet.getSquadrons()) {
            initiative += squadron.getData().initiative;
            if (squadron.getData().sight > sight) sight = squadron.getData().sight;
        }

        // The summed initiatives are square-rooted, truncated and capped at 100. For example, 40,
        // 60 and 44 sum to 144 and give 12. Sight is the highest single squadron value, not a sum.
        initiative = (int) Math.sqrt(initiative);
        if (initiative > 100) initiative = 100;

        fleet.setCombat(false);
        fleet.setMoved(false);
        fleet.setSight(sight);
        fleet.setInitiative(initiative);
    }

    public static void removeMovementCode(Fleet fleet) {
        // Drops the code read by getMovementCode, so "312" becomes "12" and a single code leaves
        // an empty sequence.
        if (fleet.getMoveSequence().length() > 1) fleet.setMoveSequence(fleet.getMoveSequence().substring(1));
        else fleet.setMoveSequence("");
    }

    public static void setMovementToZero(Fleet fleet) {
        // Only positive points are cleared, and a negative balance is left as it is.
        if (fleet.getMovePoints() > 0) fleet.setMovePoints(0);
    }

    public static String yourFleet(Fleet fleet) {
        String result;

        if (fleet.getSquadrons().size() == 0) result = String.format("Fleet %s (%d) has been eliminated.", fleet.getName(), fleet.getId());
        else {
            result = String.format("Fleet %s (%d).", fleet.getName(), fleet.getId());
            result += String.format(" Content = %d squadrons (%d ships).\n", fleet.getSquadrons().size(), FleetMethods.getTotalShips(fleet));
            for (Squadron squadron : fleet.getSquadrons()) result += SquadronMethods.yourSquadronDescription(squadron) + "\n";
        }
        return result;
    }
}
