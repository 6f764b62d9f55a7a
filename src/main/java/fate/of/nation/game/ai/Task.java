/*
 * Holds one AI order as a serializable record: an int code chosen from the TASK_ constants, plus
 * the army, fleet and settlement AI that carry it out and optional target data. The constructors
 * set only the code, the objective id and the three actors. Everything else (target empire,
 * sector, level, cost, race, value, company and squadron type) starts at the Java defaults of
 * false, 0 or null and must be filled in through the setters afterwards. The company_ constants
 * give positions in companyTypes, which is why that array begins with an empty entry.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;

import java.io.Serializable;

public class Task implements Serializable {

    /**
     * Java serialization compares this value when reading a stored Task, and a mismatch makes
     * reading fail, so it must not change while saved tasks have to stay readable.
     */
    private static final long serialVersionUID = 3760753615157710234L;

    /**
     * Movement and military codes run from 0 to 9. A task is known only by this int, so every
     * TASK_ value must stay distinct from all the others.
     */
    public static final int TASK_MOVE = 0;
    public static final int TASK_MOVE_CHANGE_LEVEL = 1; // when on an edge and
    // moving to change
    // level, find target
    // sector on other
    // level and move to it
    public static final int TASK_CHANGE_LEVEL = 2;
    /**
     * Garrison, settle, watchtower and pillage continue the same 0–9 block; their numbers follow
     * the order in which they are declared.
     */
    public static final int TASK_GARRISON = 3;
    public static final int TASK_SETTLE = 4;
    public static final int TASK_BUILD_WATCHTOWER = 5;
    public static final int TASK_PILLAGE = 6;

    public static final int TASK_MOVE_ONE_SECTOR = 7;

    /**
     * Move multiple Armies to one Sector.
     */
    public static final int TASK_MOVE_MULTIPLE_ARMIES_ONE_SECTOR = 8;

    /**
     * Move multiple armies, but allow them to move to different sectors.
     */
    public static final int TASK_MOVE_MULTIPLE_ARMIES = 9;

    /**
     * Terrain work uses codes 100–102, but the constants are not declared in numeric order:
     * TASK_IMPROVE_TERRAIN (100) comes after 101 and 102.
     */
    public static final int TASK_GROW_FOREST = 101;
    public static final int TASK_BURN_FOREST = 102;
    public static final int TASK_IMPROVE_TERRAIN = 100;

    /**
     * Construction and recruiting codes run from 110 to 132. They are declared out of numeric
     * order, so check the literal values, not their position, before adding a new one.
     */
    public static final int TASK_CONSTRUCT_ECONOMY = 112;
    public static final int TASK_CONSTRUCT_MAX_POP_BUILDING = 110;
    public static final int TASK_CONSTRUCT_LOYALTY = 117;
    public static final int TASK_CONSTRUCT_COURTHOUSE = 118;
    public static final int TASK_CONSTRUCT_POPULATION = 115;
    public static final int TASK_CONSTRUCT_PRODUCTION = 114;
    public static final int TASK_CONSTRUCT_RESEARCH = 113;
    public static final int TASK_CONSTRUCT_FESTIVAL = 116;
    public static final int TASK_CONSTRUCT_WALL = 111;
    public static final int TASK_CONSTRUCT_SETTLER = 120;
    public static final int TASK_CONSTRUCT_SCOUT = 121;
    public static final int TASK_CONSTRUCT_ESCORT = 122;
    public static final int TASK_CONSTRUCT_GARRISON = 123;
    public static final int TASK_CONSTRUCT_ARMY = 124;
    public static final int TASK_CONSTRUCT_ENGINEER = 125;
    public static final int TASK_CONSTRUCT_NAVAL_PRODUCTION = 126;
    public static final int TASK_CONSTRUCT_FLEET = 127;
    public static final int TASK_RECRUIT_GOVERNOR = 128;
    public static final int TASK_CONSTRUCT_RESOURCE = 129;
    public static final int TASK_CONSTRUCT_CIVILSERVICE = 130;
    public static final int TASK_CONSTRUCT_CIVILIAN_PRODUCTION = 131;
    public static final int TASK_CONSTRUCT_SHRINE = 132;

    /**
     * Demolition sits apart at 190, outside the construction block.
     */
    public static final int TASK_DEMOLISH_BUILDING = 190;

    // Pacts/alliance orders
    public static final int TASK_PROPOSE_NAP = 501;
    /**
     * Pact codes run from 501 to 509. TASK_REJECT_NAP (503) is declared after TASK_BREAK_NAP
     * (504), so the order of the lines does not match the numbers.
     */
    public static final int TASK_ACCEPT_NAP = 502;
    public static final int TASK_BREAK_NAP = 504;
    public static final int TASK_REJECT_NAP = 503;
    public static final int TASK_PROPOSE_ALLIANCE = 505;
    public static final int TASK_ACCEPT_ALLIANCE = 506;
    public static final int TASK_REJECT_ALLIANCE = 507;
    public static final int TASK_BREAK_ALLIANCE = 508;
    public static final int TASK_DECLARE_FRIENDSHIP = 509;

    // Diplomatic actions
    public static final int TASK_SEND_GREETING = 500;
    public static final int TASK_THREAT = 510;
    public static final int TASK_SEND_GIFT = 511;
    public static final int TASK_REQUEST_DEMAND_VASSAL = 512;
    public static final int TASK_ACCEPT_DEMAND_VASSAL = 513;
    public static final int TASK_REJECT_DEMAND_VASSAL = 514;
    public static final int TASK_SURRENDER = 515;
    public static final int TASK_ACCEPT_REQUEST_VASSAL = 516;
    public static final int TASK_REJECT_REQUEST_VASSAL = 517;
    public static final int TASK_THANK_FOR_GIFT = 518;
    public static final int TASK_REBEL = 519;
    public static final int TASK_DECLARE_WAR = 520;
    public static final int TASK_PROPOSE_PEACE = 521;
    public static final int TASK_ACCEPT_PEACE_TREATY = 522;
    public static final int TASK_REJECT_PEACE_TREATY = 523;
    public static final int TASK_REPLY_WAR_DECLARATION = 524;

    // Types of companies
    public static final String[] companyTypes = {"", "Melee attack",
            "Melee defend", "Archer", "Cavalry", "Flying", "Unliving defensive", "Garrison", "Skirmish", "Unliving offensive"};

    /**
     * Each company_ value is an index into companyTypes, and entry 0 there is empty so that 1–9
     * line up. For example, companyTypes[company_archer] is companyTypes[3], which is "Archer".
     */
    public static final int company_meleeAttack = 1;
    public static final int company_meleeDefend = 2;
    public static final int company_archer = 3;
    public static final int company_cavalry = 4;
    public static final int company_flying = 5;
    public static final int company_unlivingDefence = 6;
    public static final int company_meleeGarrison = 7;
    public static final int company_meleeSkirmish = 8;
    public static final int company_unlivingOffence = 9;

    /**
     * Defaults to false until setAggressive is called; neither constructor sets it.
     */
    private boolean aggressive; // is this an aggressive action or not
    /**
     * Defaults to 0 until it is set; neither constructor sets it.
     */
    private int allowedCost;
    /**
     * The army, fleet and settlementAI are the only targets that the constructors fill, and they
     * may be replaced later through the setters.
     */
    private Army army;
    private Fleet fleet;
    private SettlementAI settlementAI;
    /**
     * Empire id; it is 0 by default, so a caller cannot tell an unset value from empire 0.
     */
    private int targetEmpire; // used for establishing peace, military alliance,
    // etc
    private Sector targetSector;
    /**
     * Holds null or 0 until the setters are called, so a move-type task needs both of these set
     * before it is used.
     */
    private int targetLevel;
    private int threatType;
    private int race;
    private int value;
    /**
     * Starts at 0, which matches the empty first entry of companyTypes.
     */
    private int companyType;
    private int squadronType;
    /**
     * One of the TASK_ codes; setTask can change it later without clearing the target fields
     * already stored.
     */
    private int task;
    /**
     * Set to -1 by the four-argument constructor.
     */
    private int objectiveId;

    /**
     * Only the code, the objective id and the three actors are set here; the remaining fields keep
     * their Java defaults.
     */
    public Task(int task, int objectiveId, Army army, Fleet fleet,
                SettlementAI settlementAI) {
        this.task = task;
        this.objectiveId = objectiveId;
        this.army = army;
        this.fleet = fleet;
        this.settlementAI = settlementAI;
    }

    /**
     * Same as the five-argument constructor, except that objectiveId is fixed at -1 instead of
     * being passed in.
     */
    public Task(int task, Army army, Fleet fleet, SettlementAI settlementAI) {
        this.task = task;
        this.objectiveId = -1;
        this.army = army;
        this.fleet = fleet;
        this.settlementAI = settlementAI;
    }

    public boolean getAggressive() {
        return aggressive;
    }

    public int getAllowedCost() {
        return allowedCost;
    }

    public Army getArmy() {
        return army;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public SettlementAI getSettlementAI() {
        return settlementAI;
    }

    public int getTask() {
        return task;
    }

    public int getObjectiveId() {
        return objectiveId;
    }

    public int getTargetEmpire() {
        return targetEmpire;
    }

    public Sector getTargetSector() {
        return targetSector;
    }

    public int getTargetLevel() {
        return targetLevel;
    }

    public int getThreatType() {
        return threatType;
    }

    public int getRace() {
        return race;
    }

    public int getValue() {
        return value;
    }

    public int getCompanyType() {
        return companyType;
    }

    public int getSquadronType() {
        return squadronType;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void setAllowedCost(int allowedCost) {
        this.allowedCost = allowedCost;
    }

    public void setArmy(Army army) {
        this.army = army;
    }

    public void setFleet(Fleet fleet) {
        this.fleet = fleet;
    }

    public void setSettlementAI(SettlementAI settlementAI) {
        this.settlementAI = settlementAI;
    }

    /**
     * Replaces only the code. Targets set for the previous code stay on the object, so clear or
     * overwrite them when the task changes kind.
     */
    public void setTask(int task) {
        this.task = task;
    }

    public void setObjectiveId(int objectiveId) {
        this.objectiveId = objectiveId;
    }

    public void setTargetEmpire(int targetEmpire) {
        this.targetEmpire = targetEmpire;
    }

    public void setTargetSector(Sector targetSector) {
        this.targetSector = targetSector;
    }

    public void setTargetLevel(int targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setThreatType(int threatType) {
        this.threatType = threatType;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Spelled with a lowercase 't', unlike getCompanyType, so JavaBeans-style property lookup will
     * not pair this setter with that getter.
     */
    public void setCompanytype(int companyType) {
        this.companyType = companyType;
    }

    /**
     * Spelled with a lowercase 't', unlike getSquadronType, so the getter and setter do not form a
     * bean property pair.
     */
    public void setSquadrontype(int squadronType) {
        this.squadronType = squadronType;
    }

}
