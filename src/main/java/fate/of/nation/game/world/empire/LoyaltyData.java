/*
 * Holds only static constants for settlement loyalty. These are integer codes that tag each kind
 * of loyalty modifier, fixed modifier amounts, the thresholds that split loyalty into seven named
 * levels, and per-level multipliers for taxes, squadrons, research, companies and buildings. The
 * level tables are parallel arrays indexed 0 to 6. The same index selects a threshold in
 * loyaltyRequiredLevel, a name in loyaltyLevelNames and a value in every effect array, so changing
 * the length of one table without the others breaks the pairing. No methods or mutable state are
 * defined.
 */
package fate.of.nation.game.world.empire;

public class LoyaltyData {

	/**
	 * Type codes sit in separate numeric bands (1–4, 10–19, 50–52 and 100–107), and every code in
	 * the class is distinct.
	 */
	public static final int loyalty_type_difficulty = 1;
	public static final int loyalty_type_festival = 2;
	public static final int loyalty_type_buildings = 3;
	public static final int loyalty_type_jewels = 4;
		
	public static final int loyalty_type_wrongLevel = 10;
	public static final int loyalty_type_starving = 11;
	public static final int loyalty_type_popRatio = 12;
	public static final int loyalty_type_hatedEnde = 13;
	public static final int loyalty_type_plague = 14;
	public static final int loyalty_type_noGovernor = 15;
	public static final int loyalty_type_governorLeadership = 16;
	public static final int loyalty_type_taxLevel = 17;
	public static final int loyalty_type_inquisition = 18;
	public static final int loyalty_type_event = 19;
		
	public static final int loyalty_type_minGarrison = 50;
	public static final int loyalty_type_strongGarrison = 51;
	public static final int loyalty_type_noGarrison = 52;
	
	
	public static final int loyalty_type_blockade = 100;
	public static final int loyalty_type_lostFortification = 101;
	public static final int loyalty_type_lostSettlement = 102;
	public static final int loyalty_type_lostCapital = 103;
	public static final int loyalty_type_captureSettlement = 104;
	public static final int loyalty_type_neutralRaid = 105;
	public static final int loyalty_type_capturedSettlement = 106;
	public static final int loyalty_type_liberatedSettlement = 107;
	
	public static final int correctLevel = 0;
	
	public static final int wrongLevel = -5;
	/**
	 * The four ratio bounds rise from 0.5 to 1.1, while the five loyalty amounts fall from 5 to
	 * -5. That gives one more amount than bounds, and popRatio1Loyalty has no matching ratio
	 * constant.
	 */
	public static final double popRatio2 = 0.5;
	public static final double popRatio3 = 0.9;
	public static final double popRatio4 = 1.0;
	public static final double popRatio5 = 1.1;
	public static final int popRatio1Loyalty = 5;
	public static final int popRatio2Loyalty = 3;
	public static final int popRatio3Loyalty = 0;
	public static final int popRatio4Loyalty = -3;
	public static final int popRatio5Loyalty = -5;
	
	public static final int plague = -5;
	/**
	 * minPlague is four plague steps (4 × -5 = -20). Likewise, minStarving is two starving steps
	 * (2 × -25 = -50), and minLostFortification is five lostFortification steps (5 × -5 = -25).
	 */
	public static final int minPlague = -20;
	public static final int normalisePlague = 2;
	public static final int normaliseGeneral = 1;
	public static final int starving = -25;
	public static final int minStarving = -50;
	public static final int garrisonMinor = 1;
	public static final int garrisonStrong = 3;
	public static final int garrisonNone = -5;
	public static final int garrisonGuardhouse = 0;
	/**
	 * Two multipliers: 2 doubles a value, and 0.5 halves one, so hatedEnde of -10 scaled by
	 * hatedEndeGreenskinsFactor gives -5.
	 */
	public static final double garrisonGreenskinsFactor = 2;
	public static final double hatedEndeGreenskinsFactor = 0.5;
	public static final int garrisonSizeMinor = 1;
	public static final int garrisonSizeStrong = 3;
	public static final int hatedEnde = -10;
	public static final int loyaltyRequiredLevel1 = 1;
	public static final int loyaltyRequiredLevel2 = 10;
	public static final int loyaltyRequiredLevel3 = 20;
	public static final int loyaltyRequiredLevel4 = 35;
	public static final int loyaltyRequiredLevel5 = 66;
	public static final int loyaltyRequiredLevel6 = 81;
	public static final int loyaltyRequiredLevel7 = 96;
    /**
     * Same seven values as loyaltyRequiredLevel1 to loyaltyRequiredLevel7, held as an array whose
     * index lines up with loyaltyLevelNames. Index 0 (threshold 1) is Open rebellion, index 4 (66)
     * is Popular and index 6 (96) is Godlike.
     */
    public static final int[] loyaltyRequiredLevel = {1, 10, 20, 35, 66, 81, 96};
    public static final String[] loyaltyLevelNames = {"Open rebellion", "Hatred", "Unpopular", "Normal", "Popular", "Devotion", "Godlike"};
    /**
     * Thirteen entries, laid out like the governor tables in LeaderMethods, with non-zero values
     * only at indices 2 to 4.
     */
    public static final int[] governorNone = {0, 0, -5, -10, -10, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int normaliseFestival = -2;

	public static final double loyaltyTaxesEffectLevel1 = -1;
	public static final double loyaltyTaxesEffectLevel2 = -0.5;
	public static final double loyaltyTaxesEffectLevel3 = -0.25;
	public static final double loyaltyTaxesEffectLevel4 = 0;
	public static final double loyaltyTaxesEffectLevel5 = 0.05;
	public static final double loyaltyTaxesEffectLevel6 = 0.15;
	public static final double loyaltyTaxesEffectLevel7 = 0.25;
	/**
	 * Per-level table: at index 4 (Popular) the tax effect is 0.05, and at index 0 (Open
	 * rebellion) it is -1. loyaltyResearchEffect holds the same seven values.
	 */
	public static final double[] loyaltyTaxesEffect = { loyaltyTaxesEffectLevel1, loyaltyTaxesEffectLevel2, loyaltyTaxesEffectLevel3, loyaltyTaxesEffectLevel4, loyaltyTaxesEffectLevel5, loyaltyTaxesEffectLevel6, loyaltyTaxesEffectLevel7};
		
	public static final double loyaltySquadronEffectLevel1 = -1;
	public static final double loyaltySquadronEffectLevel2 = -0.75;
	public static final double loyaltySquadronEffectLevel3 = -0.5;
	public static final double loyaltySquadronEffectLevel4 = 0;
	public static final double loyaltySquadronEffectLevel5 = 0;
	public static final double loyaltySquadronEffectLevel6 = 0;
	public static final double loyaltySquadronEffectLevel7 = 0;
	/**
	 * The squadron and company tables are negative only for the three lowest levels and 0 from
	 * Normal upward. The building table follows the same pattern but starts at -0.75 instead of
	 * -1.
	 */
	public static final double[] loyaltySquadronEffect = { loyaltySquadronEffectLevel1, loyaltySquadronEffectLevel2, loyaltySquadronEffectLevel3, loyaltySquadronEffectLevel4, loyaltySquadronEffectLevel5, loyaltySquadronEffectLevel6, loyaltySquadronEffectLevel7};
	
	public static final double loyaltyResearchEffectLevel1 = -1;
	public static final double loyaltyResearchEffectLevel2 = -0.5;
	public static final double loyaltyResearchEffectLevel3 = -0.25;
	public static final double loyaltyResearchEffectLevel4 = 0;
	public static final double loyaltyResearchEffectLevel5 = 0.05;
	public static final double loyaltyResearchEffectLevel6 = 0.15;
	public static final double loyaltyResearchEffectLevel7 = 0.25;
	public static final double[] loyaltyResearchEffect = {loyaltyResearchEffectLevel1, loyaltyResearchEffectLevel2, loyaltyResearchEffectLevel3, loyaltyResearchEffectLevel4, loyaltyResearchEffectLevel5, loyaltyResearchEffectLevel6, loyaltyResearchEffectLevel7};
		
	public static final double loyaltyCompanyEffectLevel1 = -1;
	public static final double loyaltyCompanyEffectLevel2 = -0.75;
	public static final double loyaltyCompanyEffectLevel3 = -0.5;
	public static final double loyaltyCompanyEffectLevel4 = 0;
	public static final double loyaltyCompanyEffectLevel5 = 0;
	public static final double loyaltyCompanyEffectLevel6 = 0;
	public static final double loyaltyCompanyEffectLevel7 = 0;
	public static final double[] loyaltyCompanyEffect = { loyaltyCompanyEffectLevel1, loyaltyCompanyEffectLevel2, loyaltyCompanyEffectLevel3, loyaltyCompanyEffectLevel4, loyaltyCompanyEffectLevel5, loyaltyCompanyEffectLevel6, loyaltyCompanyEffectLevel7};
	
	public static final double loyaltyBuildingEffectLevel1 = -0.75;
	public static final double loyaltyBuildingEffectLevel2 = -0.5;
	public static final double loyaltyBuildingEffectLevel3 = -0.25;
	public static final double loyaltyBuildingEffectLevel4 = 0.00;
	public static final double loyaltyBuildingEffectLevel5 = 0.00;
	public static final double loyaltyBuildingEffectLevel6 = 0.00;
	public static final double loyaltyBuildingEffectLevel7 = 0.00;		
	public static final double[] loyaltyBuildingEffect = { loyaltyBuildingEffectLevel1, loyaltyBuildingEffectLevel2, loyaltyBuildingEffectLevel3, loyaltyBuildingEffectLevel4, loyaltyBuildingEffectLevel5, loyaltyBuildingEffectLevel6, loyaltyBuildingEffectLevel7};

	/**
	 * lowestLoyaltyPossible equals the first threshold in loyaltyRequiredLevel, so the lowest
	 * possible loyalty still falls in the Open rebellion level.
	 */
	public static final int lowestLoyaltyPossible = 1;
	public static final int highestMaximumLoyalty = 100;
	public static final double maxLoyaltyBonus = 1.1;
	
	public static final int inquisition = -10;
	public static final int noInquisition = 0;
	
	/**
	 * Tax modifiers are asymmetric: low taxes give +10, while high taxes give -20.
	 */
	public static final int taxNormal = 0;
	public static final int taxLow = 10;
	public static final int taxHigh = -20;
	
	public static final int blockade = -10;
	public static final int neutralRaid = -10;
	public static final int captureSettlement = 10;
	public static final int lostCity = -15;
	public static final int lostTown = -10;
	/**
	 * minLostSettlement (-25) equals lostCapital and exceeds in size any single lost city, town or
	 * province capital value.
	 */
	public static final int minLostSettlement = -25;
	public static final int lostProvinceCapital = -20;
	public static final int lostCapital = -25;
	/**
	 * capturedSettlement (-50) is the largest single loss amount in this group and equals
	 * minStarving.
	 */
	public static final int capturedSettlement = -50;
	public static final int liberatedSettlement = 10;
	public static final int lostFortification = -5;
	public static final int minLostFortification = -25;

}
