package fate.of.nation.game.process.combat;

/**
 * Tuning constants for ground and naval combat. Every value is static and shared by all battles.
 */
public class CombatData {

    // constants for combat development
    public static final int maximumGroundCombatRounds = 100;	// maximum number of individual ground combat attacks
    /**
     * Three targets matches the three ranged effectiveness factors below, one per target count.
     */
    public static final int maximumRangedTargets = 3;			// maximum number of companies a ranged unit can target
    public static final int minimumGroundCombatRounds = 3; 	// minimum number of rounds combat will run for before retreat allowed

    public static final int afterCombatXP = 1;				// after combat xp
    public static final int winDuelXP = 2;					// xp for winning a duel

    /**
     * These are multipliers: 1.2 lifts an attack of 100 to 120, while 0.8 drops it to 80.
     */
    public static final double amphibiousMarineBonus = 1.2; // bonus applied in amphibious attacks to marines and fliers
    public static final double amphibiousPenalty = 0.8;		// penalty applied in amphibious attacks to other units

    public static final double archerSuperiority = 1.5;		// archer powerful vs archer
    public static final double archerVsStandard = 1.25;		// archer powerful vs standard

    public static final double attackVsBrokenMorale = 1.5;	// bonus to attack vs. broken morale
    public static final double attackVsRoutedMorale = 2.0;	// bonus to attack vs. routed morale

    public static final double beastHandlerBonus = 3.0;		// elephant bonus to terror damage

    public static final double bonusEnchantmentArmour = 2.0; // defence bonus when company is enchanted
    public static final double bonusEnchantmentHeavyFire = 0.01; // heavy fire bonus when company is enchanted
    public static final double bonusEnchantmentMelee = 1.0;	 // melee bonus when company is enchanted
    public static final double bonusEnchantmentRanged = 1.0; // ranged bonus when company is enchanted

    public static final int bonusPhaseControl1 = 10;	// first phase control bonus
    public static final int bonusPhaseControl2 = 10;	// second phase control bonus

    public static final double brokenMoralePenalty = -0.25;	// penalty for broken morale

    /**
     * This is a probability, so it must stay within 0 to 1.
     */
    public static final double buildingSacked = 0.5;	// probability of sacking or destroying settlement buildings

    public static final double cavalryVsPike = 0.5;		// penalty for cavalry attacking pike
    public static final double pikeVsCavalry = 1.15;	// bonus for pike against cavalry

    /**
     * With 0.5, fog can at worst halve a hit chance, so a 0.5 melee chance falls no lower than
     * 0.25.
     */
    public static final double chanceModifierFog = 0.5; 				// minimum modifier to normal hit-chance given by fog effect
    public static final double chanceModifierFogHeavyFire = 0.05; 		// minimum modifier to normal heavy fire hit-chance given by fog effect
    /**
     * At 0.03 per xp, ten xp give a modifier of 0.3.
     */
    public static final double chanceModifierXP = 0.03; 				// modifier to normal hit-chance per xp

    public static final double chargeVsStandard = 2.0;	// cavalry bonus vs. standard company

    public static final double closeVsArcher = 2.0;		// power of close fighter vs. archers

    // conquest strings
    public static String startConquest = "<b>CONQUERED SETTLEMENT</b>";
    /**
     * Unlike the other fields, these two strings are not final, so an assignment anywhere changes
     * them for every later caller. Both carry HTML bold tags.
     */
    public static String endConquest = "<b>END SETTLEMENT PROCESS</b>";

    /**
     * A multiplier of 1.0 leaves attacks at the correct level unchanged.
     */
    public static final double correctLevelPenalty = 1.0;		// Attacking level vs. correct level
    public static final double correctTerrainAbility = 1.3;	// Force correct terrain additional modifier

    public static final double elephantArmourBonus = 10.0; // elephant bonus to defence
    public static final double elephantBonus = 5.0;		// bonus to damage from elephants

    public static final double failureModifierCommanderRally = 0.01;	// modifier to Morale for companies in Legion
    public static final double failureModifierCompanyLeader = 0.05;		// modifier to Morale for being Company leader
    public static final double failureModifierDisciplined = 0.5;		// modifier to Morale for disciplined ability
    public static final double failureModifierExperience = 0.01;		// modifier to Morale per xp
    public static final double failureModifierFearless = 0.5;			// modifier to Morale for fearless ability
    public static final double failureModifierSettlement = 0.5;			// modifier to Morale for being attacked by settlement

    /**
     * Probabilities per weather condition, rising from calm to windy to thunder.
     */
    public static final double formationBaseRiskCalm = 0.05;	// base risk of damage in calm conditions
    public static final double formationBaseRiskThunder = 0.25;	// base risk of damage in thunder conditions
    public static final double formationBaseRiskWindy = 0.1;	// base risk of damage in windy conditions
    /**
     * Six entries, one per millennium, so the index must stay within 0 to 5. fireballNavalDamage,
     * fogBonus, shieldBonus, berserkBonus, generalBonus and the caster attack tables below follow
     * the same rule.
     */
    public static final int[] fireballDamage = {50, 67, 84, 100, 117, 133}; // fireball spell max damage for casters in appropriate millenniums
    public static final int[] fireballNavalDamage = {20, 25, 30, 35, 40, 45}; // fireball spell max naval damage for casters in appropriate millenniums

    public static final double[] fogBonus = {1, 2, 2.5, 3, 3.5, 4};	// fog bonus for casters in appropriate millenniums

    public static final double generateWarriorHero = 0.5; 	// chance an opponent squadron leader will get bonus of a warrior hero

    public static final double heavyArmourBonus = 10.0;	// heavy armour bonus to defence

    public static final int heavyFireBaseDamage = 3;	// base damage for heavy fire
    public static final int heavyFireRandomDamage = 3;	// random damage for heavy fire
    /**
     * The base of 0.33 can be raised, but never above maxHeavyFireHitchance of 0.90.
     */
    public static final double heavyFireHitChance = 0.33;	// base hit chance for heavy fire
    public static final double maxHeavyFireHitchance = 0.90;	// maximum hit chance for heavy fire

    public static final double[] shieldBonus = {10, 15, 18, 21, 24, 27};	// defence bonus for shield wall formation in appropriate millenniums

    public static final double holyVsUndead = 2.0;		// bonus to holy attack vs. undead

    public static final double maximumWallBonus = 2.0;	// maximum bonus for walls when besieged

    public static final double meleeHitChance = 0.5;	// base chance of hitting with Melee attacks

    public static final double[] berserkBonus = {1, 2, 2.5, 3, 3.5, 4};	// melee bonus for berserk units in appropriate millenniums

    public static final double maxMarineBonus = 1.0;	// maximum bonus conferred by marine units

    public static final double maxNumberMarines = 50.0;	// maximum number of marines required for boarding a vessel

    /**
     * The morale modifiers below shift this base; a fearless company would stand at 0.2 + 0.15 =
     * 0.35 and a recruit at 0.15.
     */
    public static final double moraleBaseChance = 0.2;				// morale chance of winning a ground combat round
    public static final double moraleModifierAbilityDisciplined = 0.05;	// modification to base morale chance per disciplined ability
    public static final double moraleModifierAbilityFearless = 0.15;	// modification to base morale chance per fearless ability
    public static final double moraleModifierAbilityRecruit = -0.05;	// modification to base morale chance per recruit ability
    public static final double moraleModifierCommanderRally = 0.01;		// modification to base morale chance per company in commander's legion
    public static final double moraleModifierCompanyLeader = 0.05;		// modification to base morale chance per having leader points
    public static final double moraleModifierExperience = 0.01;			// modification to base morale chance per xp
    public static final double moraleModifierSettlement = 0.2;			// modification to base morale chance per Settlement buildings

    public static final double moranthBonus = 10.0; // bonus from Moranth support

    public static final double navalExperienceLevelModifier = -0.01;	// penalty to naval armour saving roll per shadowed pip

    public static final double newLeaderChance = 0.1;	// chance of new company leader when a leader is lost

    public static final double noContactFormationPenalty = -0.5;	// penalty for units forced out of ideal formations in windy conditions

    public static final double ogreArmourBonus = 10.0; // ogre bonus to defence
    public static final double ogreBonus = 5.0;		// bonus to damage from ogres

    /**
     * Splitting fire lowers each target's share but raises the total: one target gets 0.5, two get
     * 0.7 together, and three get about 1.0.
     */
    public static final double rangedEffectivenessOneTarget = 0.5;		// ranged effectiveness vs one target
    public static final double rangedEffectivenessTwoTargets = 0.35;	// ranged effectiveness vs two targets
    public static final double rangedEffectivenessThreeTargets = 0.333;	// ranged effectiveness vs three targets

    public static final double rangedHitChance = 0.5;	// base chance of hitting with ranged attacks

    /**
     * The increments rise by 1.5 per strength step, from 8.0 at the first to 20.0 at the ninth.
     */
    public static final double captureSouls1 = 8.0;		// increment for captured soul amount 1st-strength storm dominions
    public static final double captureSouls2 = 9.5;		// increment for captured soul amount 2nd-strength storm dominions
    public static final double captureSouls3 = 11.0;	// increment for captured soul amount 3rd-strength storm dominions
    public static final double captureSouls4 = 12.5;	// increment for captured soul amount 4th-strength storm dominions
    public static final double captureSouls5 = 14.0;	// increment for captured soul amount 5th-strength storm dominions
    public static final double captureSouls6 = 15.5;	// increment for captured soul amount 6th-strength storm dominions
    public static final double captureSouls7 = 17.0;	// increment for captured soul amount 7th-strength storm dominions
    public static final double captureSouls8 = 18.5;	// increment for captured soul amount 8th-strength storm dominions
    public static final double captureSouls9 = 20.0;	// increment for captured soul amount 9th-strength storm dominions
    /**
     * A ninth-strength capture of 20.0 becomes 5.0 for Krant.
     */
    public static final double captureKrantSoulsFactor = 0.25;	// Krant 25% of normal captured souls

    /**
     * Each variance goes with the fixed reward of the same name further down.
     */
    public static final int randomrewardDestroyMinotaurNest = 30000;	// random variance on money reward for destroying a minotaur nest
    public static final int randomrewardDestroyLizardNest = 10000;		// random variance on money reward for destroying a lizard nest
    public static final int randomrewardDestroyMonastery = 1500;		// random variance on money reward for destroying a monastery

    public static final int rewardDestroyMinotaurNest = 20000;	// money reward for destroying a minotaur nest
    public static final int rewardDestroyLizardNest = 30000;	// money reward for destroying a lizard nest
    public static final int rewardDestroyMonastery = 3500;		// money reward for destroying a monastery

    public static final double sapperVsWalls = 1.15;		// sapper multiplier for attacking walls
    public static final double skirmishCloseDamageFactor = 0.75;	// skirmish multiplier to close attack damage
    public static final double skirmishRangedDamageFactor = 0.5;	// skirmish multiplier to ranged attack damage
    public static final double spreadFormationPenalty = -0.25;		// penalty for units forced out of ideal formations in thunder conditions

    /**
     * Attack and defence modifiers are multipliers where 1 means no change. A winter attack of 100
     * becomes 75, and a winter defence of 100 becomes 85.
     */
    public static final double stormAttMod = 0.75;		// modifier to attack if it's a storm
    public static final double summerAttMod = 1;		// modifier to attack if it's summer
    public static final double winterAttMod = 0.75;		// modifier to attack if it's winter
    public static final double windAttMod = 0.95;		// modifier to attack if it's windy
    public static final double springAttMod = 0.85;		// modifier to attack if it's spring
    public static final double autumnAttMod = 0.85;		// modifier to attack if it's autumn

    public static final double calmAttMod = 1;			// modifier to attack if it's calm
    public static final double calmDefMod = 1;			// modifier to defence if it's calm
    public static final double stormDefMod = 0.85;		// modifier to defence if it's a storm
    public static final double winterDefMod = 0.85;		// modifier to defence if it's winter
    public static final double springDefMod = 0.9;		// modifier to defence if it's spring
    public static final double summerDefMod = 1;		// modifier to defence if it's summer
    public static final double autumnDefMod = 0.9;		// modifier to defence if it's autumn
    public static final double windDefMod = 0.95;		// modifier to defence if it's windy

    // SKILL BONUSES
    // used to calculate bonuses for different skills

    public static final double[] generalBonus = {0, 0.1, 0.2, 0.3, 0.4, 0.5};	// general bonus to chance of hitting roll in appropriate millenniums

    public static final double castleBonus = 0.5;	// bonus to castle defence
    public static final double citadelBonus = 1.0;	// bonus citadel defence
    /**
     * Halves ranged damage against undead.
     */
    public static final double undeadRangedDamageFactor = 0.5;	// undead hard to damage with ranged attacks
    public static final int unlivingBonusArmour = 40;	// undead bonus to armour

    /**
     * Pairs with correctLevelPenalty and correctTerrainAbility: the wrong level or terrain cuts a
     * value of 100 to 80, while the correct terrain raises it to 130.
     */
    public static final double wrongLevelPenalty = 0.8;			// Attacking level vs. wrong level
    public static final double wrongTerrainAbility = 0.8;		// Force wrong terrain additional modifier

    // CIVILIAN DEATHS

    public static final double civiliansKilled = 5;				// number of civilians killed when a settlement is attacked
    public static final double civiliansKilledDragons = 20;		// number of civilians killed if Dragons attack a settlement
    public static final double civiliansKilledGhouls = 10;		// number of civilians killed if Ghouls attack a settlement
    public static final double civiliansKilledLizard = 5;		// number of civilians killed if Lizard attack a settlement
    public static final double civiliansKilledMinotaur = 5;		// number of civilians killed if Minotaur attack a settlement

    // spell damage

    public static final int[] rangedAttacks = {25, 37, 50, 63, 75, 87}; // ranged attack for caster in appropriate millenniums
    /**
     * Six entries per millennium like rangedAttacks, each about half of the matching ranged value.
     */
    public static final int[] meleeAttacks = {12, 18, 25, 31, 37, 43};  // melee attack for caster in appropriate millenniums
    public static final int[] heavyFireAttacks = {3, 4, 5, 6, 7, 8}; // heavy fire attack for caster in appropriate millenniums
}
