/*
 * Tallies the outcome of one naval attack: heavyFireCasualties and fireballCasualties in
 * NavalCombatMethods fill in the hits, hero hits and shield saves, and whether a defending Shield
 * spell applied. Every count starts at zero, and each add method raises its count by one.
 */
package fate.of.nation.game.process.combat;

public class NavalCasualty {
    int totalHits = 0;
    int heroHits = 0;
    int shieldSaves = 0;
    boolean shield = false;

    public void addTotalHits() {
        totalHits = totalHits + 1;
    }

    public void addHeroHits() {
        heroHits = heroHits + 1;
    }

    public int getHeroHits() {
        return heroHits;
    }

    public boolean getShield() {
        return shield;
    }

    public int getShieldSaves() {
        return shieldSaves;
    }

    public int getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(int hits) {
        totalHits = hits;
    }

    public void setShield(boolean shield) {
        this.shield = shield;
    }

    public void setShieldSaves(int saves) {
        shieldSaves = saves;
    }
}
