/*
 * Central constants for the event system: type codes, plague tuning, and the chances, turn limits,
 * progress codes, lifespans and effects read by EventChainProphetMethods and
 * EventChainAmbassadorMethods. Nothing here holds state, but elements of the public arrays can
 * still be rewritten at run time.
 */
package fate.of.nation.game.process.event;

public class EventData {

    public final static int event_type_plague = 1;
    public final static int event_type_religiousAttraction = 2;
    public final static int event_type_loyalty = 3;
    /**
     * Type codes are compared directly with Event.getType, as hasPoorAmbassador does with 1002, so
     * each code has to stay distinct.
     */
    public final static int event_type_relation = 501;
    public final static int event_type_falseProphet = 1001;
    public final static int event_type_poorAmbassador = 1002;

    public final static int plagueStartTurn = 100;

    public final static int maxPlagueLevel = 5;
    public final static double maxPopPlague = 0.9;

    public final static int startPlagueLevel = 1;
    public final static double plagueCreateChance = 0.01;
    public final static int plagueLifespan = 9;
    public final static int plagueLifespanRandom = 3;

    public final static double spreadChanceOld = 0.075;
    public final static double spreadChanceNew = 0.15;

    public final static String[] plagueName = { "plague", "illness", "death", "sickness" };
    public final static int[] plagueMortality = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 3 };
    /**
     * plagueMortalityLevel has six entries, indices 0 through maxPlagueLevel (5). plagueMortality
     * and plagueSpread have ten entries and plagueMortalityRate has four, so each needs an index
     * within its own length.
     */
    public final static double[] plagueMortalityLevel = { 0.0, 0.5, 0.65, 0.75, 0.85, 1.0 };
    public final static double[] plagueMortalityRate =  { 0.0, 0.015, 0.025, 0.035 };
    public final static int[] plagueSpread = { 4, 4, 4, 4, 4, 7, 7, 7, 7, 10 };

    public final static int firstTurnFalseProphet = 100;
    public final static double chanceFalseProphet =  0.01;
    public final static double faithFalseProphet = 0.7;
    public final static double chanceFalseProphetKill =  0.4;
    public final static double chanceFalseProphetNewReligion =  0.5;
    public final static int distanceFalseProphetSameLevel = 10;
    public final static int distanceFalseProphetWrongLevel = 6;
    public final static int loyaltyFalseProphet = -10;
    public final static int falseProphetLifespan = 8;
    /**
     * Used as the bound of Random.nextInt in createEventLoyalty, so it has to stay positive or
     * that call throws IllegalArgumentException. With 8 plus 1 to 4, it gives 9 to 12 turns.
     */
    public final static int falseProphetLifespanRandom = 4;
    /**
     * Each of these three is also the nextInt bound in its select method, so 20 yields a lifespan
     * of 21 to 40 and 4 yields 5 to 8. None of them may be zero.
     */
    public final static int lifespanFalseProphetIgnore = 20;
    public final static int lifespanFalseProphetSupport = 20;
    public final static int lifespanFalseProphetKill = 4;
    public final static int attractionEffectFalseProphetFull = 20;
    public final static int attractionEffectFalseProphetKill = 20;

    /**
     * 100 is the completed code shared by both chains. The other progress codes name chain steps,
     * and the ambassador pairs 30/31 and 40/41 are the two outcomes of one choice.
     */
    public final static int progressCompleted = 100;
    public final static int progressFalseProphetInitialized = 10;
    public final static int progressFalseProphetIgnore = 30;
    public final static int progressFalseProphetSupport = 20;
    public final static int progressFalseProphetSupportChange = 21;
    public final static int progressFalseProphetSupportNoChange = 22;
    public final static int progressFalseProphetKill = 40;

    public final static int firstTurnAmbassador = 40;

    public final static int progressPoorAmbassador10 = 10;
    public final static int progressPoorAmbassador20 = 20;
    public final static int progressPoorAmbassador30 = 30;
    public final static int progressPoorAmbassador31 = 31;
    public final static int progressPoorAmbassador40 = 40;
    public final static int progressPoorAmbassador41 = 41;

    public final static int lifespanPoorAmbassador20 = 2;
    public final static int lifespanPoorAmbassador30 = 3;
    public final static int lifespanPoorAmbassador31 = 3;
    public final static int lifespanPoorAmbassador40 = 2;
    public final static int lifespanPoorAmbassador41 = 2;

    public final static double chancePoorAmbassador = 0.008;
    /**
     * Probability of branch 40 over 41 in selectIgnore. chancePoorAmbassadorEmptyTreasure likewise
     * picks 30 over 31.
     */
    public final static double chancePoorAmbassadorIgnore = 0.7;
    public final static double chancePoorAmbassadorEmptyTreasure = 0.9;
    public final static int relationPoorAmbassador30Lifespan = 10;
    public final static int relationPoorAmbassador31Lifespan = 20;
    public final static int relationPoorAmbassador40Lifespan = 20;
    public final static int relationPoorAmbassador41Lifespan = 20;
    public final static int relationPoorAmbassador30Effect = -10;
    public final static int relationPoorAmbassador31Effect = -20;
    public final static int relationPoorAmbassador40Effect = -20;
    public final static int relationPoorAmbassador41Effect = -30;
    public final static int costPoorAmbassador = 100000;



}
