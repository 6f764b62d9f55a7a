/*
 * Stores the stats template a company points to through getData: combat values, movement, sight,
 * wages, build cost and ability names. All of these are final except upgradeData and obsolete.
 * ArmyMethods reads the fields directly: maxMove and moveReg set an army's movement limits as
 * minimums over its companies, initiative and sight feed prepareArmy, strength is a company's full
 * size, wages drive upgrade cost, and abilities is searched by exact name.
 */
package fate.of.nation.game.world.military;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CompanyData implements Serializable {
    private static final long serialVersionUID = 3482087317294249033L;

    public static final int type_Settler = 0;
    public static final int type_Engineer = 1;
    public static final int type_Scout = 2;
    public static final int type_Melee = 3;

    public static final int type_Melee_Attack = 4;
    public static final int type_Melee_Defend = 5;

    public static final int type_Archers = 6;
    public static final int type_Cavalry = 7;
    public static final int type_Flying = 8;

    public static final int zone_battleline = 1;
    public static final int zone_secondline = 2;

    /** Data fields **/
    public final int race;
    public final String type;
    public final int id;

    public final int companyType;
    public final int creationTurn;

    /**
     * ArmyMethods.isCivilian treats any living company with offensive above zero as able to fight.
     */
    public final int offensive;
    public final int defensive;
    public final int ranged;
    public final int armour;
    public final int hitPoints;
    public final int attacks;
    public final int initiative;

    /**
     * ArmyMethods.getMovementRegeneration takes the minimum of this across an army's companies,
     * starting from 30.
     */
    public final int moveReg;
    /**
     * ArmyMethods.getMaxMovement takes the minimum of this in the same way.
     */
    public final int maxMove;
    public final int sight;
    public final int zone;

    public final String description;
    /**
     * Full strength; a company whose current strength is below this counts as damaged.
     */
    public final int strength;
    /**
     * Also sets the cost of upgrading into this template: three times these wages per company in
     * ArmyMethods.getUpgradeCost.
     */
    public final int wages;

    public final int buildTime;
    public final int buildCost;

    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public Map<Integer, Integer> upgradeData;

    /**
     * Not final and not set by the constructor, so it starts false.
     */
    public boolean obsolete;

    /**
     * Matched by exact string, for example "Cavalry" or "Flying"; the constructor stores the list
     * it was given.
     */
    public final List<String> abilities;

    public CompanyData(int race, String type, int id, int companyType, int creationTurn, int offensive, int defensive, int ranged, int armour,
                       int hitPoints, int attacks, int initiative, int moveReg, int maxMove, int sight, int zone, String description, int strength,
                       int wages, int buildTime, int buildCost, List<String> abilities) {
        this.race = race;
        this.type = type;
        this.id = id;
        this.companyType = companyType;
        this.creationTurn = creationTurn;

        this.offensive = offensive;
        this.defensive = defensive;
        this.ranged = ranged;
        this.armour = armour;
        this.hitPoints = hitPoints;
        this.attacks = attacks;
        this.initiative = initiative;

        this.moveReg = moveReg;
        this.maxMove = maxMove;
        this.sight = sight;
        this.zone = zone;

        this.description = description;
        this.strength = strength;
        this.wages = wages;
        this.buildTime = buildTime;
        this.buildCost = buildCost;
        this.abilities = abilities;
    }
}
