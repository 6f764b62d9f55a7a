package fate.of.nation.game.ai.planner;

/**
 * wantedMeleeSkirmish has five entries, so only difficulty levels 0 to 4 can index it, and levels
 * 0 and 1 ask for no garrison.
 */
public class PlannerData
{
    public static final int wantedMeleeDefend = 2;
    public static final int wantedScout = 1;
    public static final int maxSettlePop = 1000;
    public static final int maxSettleKrant = 2000;
    public static final int maxIncreasePop = 1000;
    public static final int maxIncreaseKrant = 2000;

    // how much garrison military that should be present dependent on difficulty level
    public static final int wantedMeleeSkirmish[] = {0,0,1,2,2};

    // the demanded quality reserve at a settlement before excess should be sent out to excess
    public static final int wantedAttackNeutralSizeReserve = 6;

    // the quality reserve that the settlement will reject if other settlements demands men for conquest
    // used to determine who the men should be taken from
    public static final int demandedAttackNeutralReserveSize = 5;

    // military situation for defend own settlement
    public static final int moreMeleeAttackThanGarrison = 2;
    public static final int moreWarshipsThanEnemyBlockadeFleet = 5;
}
