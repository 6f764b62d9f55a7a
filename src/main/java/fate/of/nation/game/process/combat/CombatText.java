/*
 * Builds the narrative sentences of a battle report from the state of fighting companies: armour
 * saves, wavering or routing morale, attacks with their casualties, eliminated companies and a
 * leader's personal hits. Each public method is a static, stateless text builder. It reads a
 * FightingCompany's wrapped Company, that company's data (type, race, armour, id), its abilities
 * through CompanyMethods.hasAbility and, for some wording, its empire id, then walks an ordered
 * if/else chain where the first matching case wins. Variety comes from a fresh Random per call,
 * whose nextDouble draw is compared against cumulative thresholds. brokenMorale names the unit
 * through the private companyDescription, and several results begin with a newline or a space so a
 * caller can concatenate them directly.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;

import java.util.Random;

/**
 * Holds no instance state; the only fields are the three armour thresholds, so the results of
 * these methods do not depend on the order in which they are called.
 */
public class CombatText {

    /**
     * Exclusive upper bound of the mail tier. An adjusted armour ratio of at least 0.7 but below
     * 1.0 reads as mail, or chitinous armour for race 7. A ratio of 1.0 or more reads as plate, or
     * diamond hard chitin.
     */
    public final static double apHeavyArmour = 1.0;
    /**
     * Ratios from 0.3 up to but not including 0.7 give scaled armour or hard carapace; the three
     * thresholds must stay in ascending order because armourSaves tests them from the lowest up
     * and stops at the first one the ratio is below.
     */
    public final static double apModerateArmour = 0.7;
    /**
     * Ratios below 0.3 give soft leather armour or soft carapace.
     */
    public final static double apPoorArmour = 0.3;

    /**
     * Describes what stopped the given number of damage points. Special protections come first: an
     * Unliving company, or a Dragons type, with positive damage gets its own sentence whatever its
     * armour. Zero damage then gets a no-protection line. Only non-zero damage that is not caught
     * by those two cases reaches the armour tiers. There, Heavy armour on a company whose race is
     * not 7 skips the ratio, and race 7 gets carapace wording instead of metal armour. Every
     * branch appends exactly one sentence, so the result is never empty.
     */
    public static String armourSaves(FightingCompany company, int damage){
        String report = "";
        // Modify armour based on is defender is flying, cavalry or foot
        int modifyArmour = 0;
        // The divisor scales armour by how the company moves: cavalry 40, flying 10, everything
        // else 20. Cavalry is tested first, so a company with both abilities uses 40. Every branch
        // assigns a non-zero value, so the ratio computed below always has a non-zero divisor.
        if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
            modifyArmour = 40;
        } else if(CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
            modifyArmour = 10;
        } else {
            modifyArmour = 20;
        }
        // Armour relative to the modifier, compared against the armour thresholds below
        double adjustedArmour = (double) company.getCompany().getData().armour / modifyArmour;


        // Unliving is tested before the Dragons type, so a Dragons company that is also Unliving
        // gets the shimmering wording. With damage 0 neither special line fires, and the company
        // falls through to the no-protection sentences instead.
        if(CompanyMethods.hasAbility(company.getCompany(), "Unliving") && damage > 0) {
            report += String.format("Their shimmering ability saves them from %d damage points.", damage);
        } else if(company.getCompany().getData().type.equals("Dragons") && damage > 0) {
            report += String.format("The thick and scaly dragon hide stop %d damage points.", damage);
        } else if(company.getCompany().getData().armour == 0 && (damage == 0)) {
            report += "Their simple clothes do not protect them at all.";
        } else if((damage == 0)) {
            report += "Armour do not seem to give any protection at all.";
        } else if((company.getCompany().getData().race != 7) && CompanyMethods.hasAbility(company.getCompany(), "Heavy armour")) {
            report += String.format("Their heavy armour and shields saves them from %d damage points.", damage);
        } else if(company.getCompany().getData().race == 7) {
            // Worked example for race 7 on foot with armour 5: 5 / 20 = 0.25, below apPoorArmour,
            // so soft carapace is chosen. Flying with the same armour gives 5 / 10 = 0.5, which
            // lands in the hard carapace tier.
            if(adjustedArmour < apPoorArmour) {
                report += String.format("Their soft carapace saves them from %d damage points.", damage);
            } else if(adjustedArmour < apModerateArmour) {
                report += String.format("Their hard carapace saves them from %d damage points.", damage);
            } else if(adjustedArmour < apHeavyArmour) {
                report += String.format("Their chitinous armour saves them from %d damage points.", damage);
            } else {
                report += String.format("Their diamond hard chitinous armour saves them from %d damage points.", damage);
            }
        } else {
            // The armour is cast to double before dividing, so the ratio keeps its fraction.
            // Worked example on foot with armour 14: 14 / 20 = 0.7 is not below apModerateArmour
            // but is below apHeavyArmour, so mail is reported. The same armour on cavalry gives 14
            // / 40 = 0.35 and scaled armour; flying gives 1.4 and plate.
            if(adjustedArmour < apPoorArmour) {
                report += String.format("Their soft leather armour saves them from %d damage points.", damage);
            } else if(adjustedArmour < apModerateArmour) {
                report += String.format("Their scaled armour saves them from %d damage points.", damage);
            } else if(adjustedArmour < apHeavyArmour) {
                report += String.format("Their mail armour saves them from %d damage points.", damage);
            } else {
                report += String.format("Their plate armour saves them from %d damage points.", damage);
            }
        }
        // Returned with no leading space or newline, unlike brokenMorale and eliminatedCompany, so
        // the caller supplies any separator.
        return report;
    }

    /**
     * Builds one sentence for a company whose morale has broken: a morale of 1 is treated as
     * wavering and any other value as routing. The noun phrase is assembled from level, training
     * and movement adjectives plus companyDescription, then paired with an action clause. Some
     * random outcomes instead return a complete, differently shaped sentence early. defending
     * selects wording in which the broken company is pushed back or mocked by your troops.
     * Otherwise empire id 1 gets second-person 'Your' wording and other empires a fixed clause.
     * Every result starts with a newline.
     */
    public static String brokenMorale(boolean defending, FightingCompany company) {
        String report = "";
        // Each adjective is appended with its own leading space. An empty descriptor therefore
        // leaves companyText starting with the space that companyDescription supplies, and the
        // final 'The%s' still reads as 'The soldiers'.
        String descriptor = "";
        String companyText = "";
        String action = "";
        // One Random per call; each branch that needs variety draws its own nextDouble in [0, 1),
        // so no draw carries over between calls.
        Random rn = new Random();

        // Level 7 or more reads notorious and 2 to 6 battle hardened; below 2 nothing is added.
        // Only one level adjective and at most one training adjective are added because each group
        // is an else-if chain. Discipline outranks Cheap construction, which outranks Recruit.
        if(CompanyMethods.getLevel(company.getCompany()) >= 7)
            descriptor += " notorious";
        else if(CompanyMethods.getLevel(company.getCompany()) >= 2)
            descriptor += " battle hardened";

        // Adjust based on company abilities
        if(CompanyMethods.hasAbility(company.getCompany(), "Discipline"))
            descriptor += " elite";
        else if(CompanyMethods.hasAbility(company.getCompany(), "Cheap construction"))
            descriptor += " shabby";
        else if(CompanyMethods.hasAbility(company.getCompany(), "Recruit"))
            descriptor += " untrained";

        // Cavalry is checked before Flying, so a company with both is described as mounted; the
        // action clauses below use the same precedence.
        if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
            descriptor += " mounted";
        } else if(CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
            descriptor += " flying";
        }

        // Worked example: a level 3 company with Discipline and Cavalry, and with no type or
        // ability that companyDescription recognises, gets ' battle hardened elite mounted' plus a
        // random ' warriors', ' fighters' or ' soldiers'. With morale 1 the method then returns a
        // newline followed by 'The battle hardened elite mounted soldiers are milling around
        // fighting in smaller groups without organisation.'
        companyText = descriptor + companyDescription(company.getCompany());

        // Only a morale of exactly 1 selects the wavering texts; 0, 2 or any other value falls to
        // the routing branch.
        if (company.getCompany().getMorale() == 1) {
            // Movement abilities decide before the defending flag, so cavalry and flying companies
            // get the same clause whichever side they are on. Dragons are singled out only when
            // they also fly; a Dragons company without Flying falls to the foot wording.
            if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
                action += " are milling around fighting in smaller groups without organisation";
            } else if(company.getCompany().getData().type.equals("Dragons") && CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
                action += " flies around disorganised";
            } else if(CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
                action += " can't control their beasts and flies around disorganised";
            } else if(defending) {
                // Four equal bands of the draw: values up to 0.25, 0.5 and 0.75 each pick a
                // clause, and anything above 0.75 the last one. The third band returns a full
                // sentence immediately, skipping both action and the final format.
                double no = rn.nextDouble();

                if (no <= 0.25) {
                    action += " are pressed backwards by your honourful troops";
                } else if (no <= 0.5) {
                    action += " shakes in terror as your troops press them backwards";
                } else if (no <= 0.75) {
                    // This early return keeps the leading newline but uses its own sentence shape,
                    // with companyText inserted right after 'the'.
                    return String.format("\nYour warriors are strong and push the%s step after step backwards. Is victory close?", companyText);
                } else {
                    action += " are disorganised and have trouble keeping their formation";
                }
            } else {
                // Empire id 1 gets wording that refers to 'your' soldiers, with its own random
                // draw; every other empire gets the single disorganised clause with no draw at
                // all.
                if(company.getEmpire().getId() == 1) {
                    double no = rn.nextDouble();

                    if (no <= 0.25) {
                        action += " fight with honour but are slowly pressed backards, step by step";
                    } else if (no <= 0.5) {
                        action += " shakes in terror as the enemy horde press them backwards";
                    } else if (no <= 0.75) {
                        // Here companyText follows 'Your' directly, relying on its leading space
                        // for the word break.
                        return String.format("\nYour%s slowly fall backwards but refuse to break. How long can they withstand the enemy press?", companyText);
                    } else {
                        action += " are disorganised and the ranks of your finest solders have trouble keeping their formation";
                    }
                } else {
                    action += " are disorganised and have trouble keeping their formation";
                }
            }
        } else { // Routing
            // Routing mirrors the wavering structure with the same cavalry, dragon and flying
            // precedence, but the defending and empire id 1 cases split their draw into five bands
            // of 0.2.
            if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
                action += " are scattered and flees from the battlefield";
            } else if(company.getCompany().getData().type.equals("Dragons") && CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
                action += " screams in terror and flies in all directions away from the battlefield";
            } else if(CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
                action += " spread like flies in all directions and leave the battlefield";
            } else if(defending) {
                double no = rn.nextDouble();

                // Bands end at 0.2, 0.4, 0.6 and 0.8, with the remainder last; the second and
                // third bands return complete sentences early, so about two in five defending
                // routs skip the final format.
                if (no <= 0.2) {
                    action += " runs away like dogs with their tail between their legs";
                } else if (no <= 0.4) {
                    return String.format("\nYour men laughs as the%s runs away like scared ducks. Haha!", companyText);
                } else if (no <= 0.6) {
                    return String.format("\nRun fools, run! And the%s flees from the battlefield faster than charging cavalry", companyText);
                } else if (no <= 0.8) {
                    action += " are scattered and flees from the battlefield";
                } else {
                    action += " runs away from the battlefield like a mob of peasants";
                }
            } else {
                // Empire id 1 gets five banded outcomes, two of them early returns addressed to
                // the 'Your' company; other empires always get the mob-of-peasants clause.
                if (company.getEmpire().getId() == 1) {
                    double no = rn.nextDouble();

                    if (no <= 0.2) {
                        action += " shames the Emperor as they flee the field of battle like dogs with their tail between their legs";
                    } else if (no <= 0.4) {
                        return String.format("\nYour%s disgrace the Emperor when they flee like cowards! They shall feel the whip if they survive this battle.", companyText);
                    } else if (no <= 0.6) {
                        return String.format("\nYour%s runs away from your hatred enemy faster than a cavalry charge. What a shame!", companyText);
                    } else if (no <= 0.8) {
                        action += " are scattered and flees from the battlefield in haste";
                    } else {
                        action += " takes brutal losses and retreat from the battlefield";
                    }
                } else {
                    action += " runs away from the battlefield like a mob of peasants";
                }
            }
        }

        // Both companyText and action start with a space, so plain concatenation after 'The' gives
        // correctly spaced words. The trailing period is added here, which is why the action
        // clauses carry none.
        report = String.format("\nThe%s%s.", companyText, action);
        return report;
    }

    /**
     * Builds a two-part attack sentence: a cause describing how the attacking company engages the
     * target, followed by a casualty sentence for combatPower losses. The cause is chosen first by
     * ranged, walled and outside, then by the attacker's and target's abilities and types. The
     * casualty text depends on the target, combatPower and the tile id of location. combat appends
     * the attacker's company id to its name; otherwise defending appends the target's id. A single
     * random draw serves every choice in the method.
     */
    public static String companyAttack(FightingCompany company, FightingCompany target, boolean outside, boolean combat, boolean defending, boolean ranged, int combatPower, boolean walled, Location location) {
        int tileType = 0;
        String cause = "";
        String attacker = "";
        String defender = "";
        String casualties = "";
        Random rn = new Random();
        // This one draw is reused for the casualty text, the cause text and every sub-choice, so
        // the two halves are correlated. No threshold in this method is below 0.2, so a draw of
        // 0.2 or less always lands in the first band of every chain it meets.
        double no = rn.nextDouble();
        // Tile id from the location's data. The id sets tested against it below are paired in this
        // code with the terrain abilities and terrain texts: 30-39, 40, 50, 60 and 260-269 with
        // Forested and trees, 220 and 230 with Corridors and dark corridors, 70-89 and 210-219
        // with Hills and hillsides, and 10, 11, 20-29, 100-119 and 200-209 with Open and open
        // ground.
        tileType = location.getData().id;
        // Terrain flags hold 0 or 1. A Terrain flag marks that a company has one of the four
        // terrain abilities; a Match flag marks that the current tile belongs to that ability's id
        // set. Only the branch for a Heavy armour target reads them.
        int attackerTerrain = 0;
        int attackerMatch = 0;
        int defenderTerrain = 0;
        int defenderMatch = 0;

        // combat takes precedence over defending, so at most one of the two names carries a
        // company id. For example, attacker id 12 reads as its type followed by ' (12)'. With
        // neither flag set, both names are the bare type.
        if(combat) {
            attacker = String.format("%s (%d)", company.getCompany().getData().type, company.getCompany().getId());
            defender = String.format("%s", target.getCompany().getData().type);
        } else if(defending) {
            attacker = String.format("%s", company.getCompany().getData().type);
            defender = String.format("%s (%d)", target.getCompany().getData().type, target.getCompany().getId());
        } else {
            attacker = String.format("%s", company.getCompany().getData().type);
            defender = String.format("%s", target.getCompany().getData().type);
        }

        // Casualties
        if (target.getCompany().getData().type.equals("Dragons")) {
            if (no <= 0.5) {
                casualties = String.format("%d dragons are killed.", combatPower);
            } else {
                casualties = String.format("%d of the large beasts are slayed.", combatPower);
            }
        } else if (combatPower == 0) {
            if(no <= 0.25 && ((tileType >= 30 && tileType <= 39) || tileType == 40 || tileType == 50 || tileType == 60 || (tileType >= 260 && tileType <= 269))) {
                casualties = "It seems easier to hit the trees then the enemy soldiers since not a single enemy is hurt.";
            } else if(no <= 0.25) {
                casualties = "They fail miserable and doesn't even hurt a single enemy soldier.";
            } else if(no <= 0.5 && (tileType == 220 || tileType == 230)) {
                casualties = "It is hard to hit anything in the dark corridors and no enemy is killed in the attack.";
            } else if(no <= 0.5) {
                casualties = "They give the word inefficient a new meaning.";
            } else if(no <= 0.75 && ((tileType >= 70 && tileType <= 89) || (tileType >= 210 && tileType <= 219))) {
                casualties = "Fighting on the hillsides is hard and inefficient. No enemies are killed by the attack.";
            } else if(no <= 0.75) {
                casualties = "Perhaps with training they will be able to hit the enemy next time?";
            } else if((tileType >= 20 && tileType <= 29) || (tileType >= 100 && tileType <= 119) || (tileType >= 200 && tileType <= 209) || tileType == 10 || tileType == 11) {
                casualties = "Not even on plain and open ground are they able to strike at their enemies.";
            } else {
                casualties = "None of the defenders are killed.";
            }
        } else if (combatPower >= 25) {
            if(no <= 0.25 && ((tileType >= 30 && tileType <= 39) || tileType == 40 || tileType == 50 || tileType == 60 || (tileType >= 260 && tileType <= 269))) {
                casualties = String.format("The ground between the massive trunks litter with the %d dead enemy bodies.", combatPower);
            } else if(no <= 0.25) {
                casualties = String.format("It is a massacre and %d enemies are killed.", combatPower);
            } else if(no <= 0.5 && (tileType == 220 || tileType == 230)) {
                casualties = String.format("The blood from the %d enemies killed makes the floor slippery.", combatPower);
            } else if(no <= 0.5) {
                casualties = String.format("%d enemies are killed and the dead lies in piles on the battlefield.", combatPower);
            } else if(no <= 0.75 && ((tileType >= 70 && tileType <= 89) || (tileType >= 210 && tileType <= 219))) {
                casualties = String.format("With %d killed by the attack there are soon more bodies than stones on the ground.", combatPower);
            } else if(no <= 0.75) {
                casualties = String.format("%d enemies are slaughtered in the attack.", combatPower);
            } else if((tileType >= 20 && tileType <= 29) || (tileType >= 100 && tileType <= 119) || (tileType >= 200 && tileType <= 209) || tileType == 10 || tileType == 11) {
                casualties = String.format("The %d fallen bodies litter on the open field.", combatPower);
            } else {
                casualties = String.format("%d enemies are killed.", combatPower);
            }
        } else {
            // Counts from 1 to 24, and any negative count, use four plain wordings with no terrain
            // check.
            if(no <= 0.25) {
                casualties = String.format("%d of the defenders are killed.", combatPower);
            } else if(no <= 0.5) {
                casualties = String.format("%d of the defenders are slayed.", combatPower);
            } else if(no <= 0.75) {
                casualties = String.format("%d men are killed in the attack.", combatPower);
            } else {
                casualties = String.format("%d men are slayed in the attack.", combatPower);
            }
        }


        // Attacker terrain
        Boolean corridors = CompanyMethods.hasAbility(company.getCompany(), "Corridors");
        Boolean forest = CompanyMethods.hasAbility(company.getCompany(), "Forested");
        Boolean hills = CompanyMethods.hasAbility(company.getCompany(), "Hills");
        Boolean open = CompanyMethods.hasAbility(company.getCompany(), "Open");


        // Only the first terrain ability in the order Corridors, Forested, Hills, Open counts, so
        // a company with several is judged by the earliest. Example: an attacker with Hills on
        // tile 75 gets attackerTerrain 1 and attackerMatch 1; on tile 35 it gets 1 and 0. A
        // company with none of the four keeps both at 0.
        if (corridors) {
            if (tileType == 220 || tileType == 230) {
                attackerTerrain = 1;
                attackerMatch = 1;
            } else {
                attackerTerrain = 1;
            }
        } else if(forest) {
            if ((tileType >= 30 && tileType <= 39) || tileType == 40 || tileType == 50 || tileType == 60 || (tileType >= 260 && tileType <= 269)) {
                attackerTerrain = 1;
                attackerMatch = 1;
            } else {
                attackerTerrain = 1;
            }
        }  else if(hills) {
            if ((tileType >= 70 && tileType <= 89) || (tileType >= 210 && tileType <= 219)) {
                attackerTerrain = 1;
                attackerMatch = 1;
            } else {
                attackerTerrain = 1;
            }
        }  else if(open) {
            if ((tileType >= 20 && tileType <= 29) || (tileType >= 100 && tileType <= 119) || (tileType >= 200 && tileType <= 209) || tileType == 10 || tileType == 11) {
                attackerTerrain = 1;
                attackerMatch = 1;
            } else {
                attackerTerrain = 1;
            }
        }

        // Defender
        corridors = CompanyMethods.hasAbility(target.getCompany(), "Corridors");
        forest = CompanyMethods.hasAbility(target.getCompany(), "Forested");
        hills = CompanyMethods.hasAbility(target.getCompany(), "Hills");
        open = CompanyMethods.hasAbility(target.getCompany(), "Open");

        // Same classification for the target, after the four flags are re-read from the target's
        // company. It uses the same id sets as the attacker block, so the Heavy armour comparisons
        // treat both sides alike.
        if (corridors) {
            if (tileType == 220 || tileType == 230) {
                defenderTerrain = 1;
                defenderMatch = 1;
            } else {
                defenderTerrain = 1;
            }
        } else if(forest) {
            if ((tileType >= 30 && tileType <= 39) || tileType == 40 || tileType == 50 || tileType == 60 || (tileType >= 260 && tileType <= 269)) {
                defenderTerrain = 1;
                defenderMatch = 1;
            } else {
                defenderTerrain = 1;
            }
        }  else if(hills) {
            if ((tileType >= 70 && tileType <= 89) || (tileType >= 210 && tileType <= 219)) {
                defenderTerrain = 1;
                defenderMatch = 1;
            } else {
                defenderTerrain = 1;
            }
        }  else if(open) {
            if ((tileType >= 20 && tileType <= 29) || (tileType >= 100 && tileType <= 119) || (tileType >= 200 && tileType <= 209) || tileType == 10 || tileType == 11) {
                defenderTerrain = 1;
                defenderMatch = 1;
            } else {
                defenderTerrain = 1;
            }
        }

        // Wall branches come first and are tested in order for a melee attacker outside the wall:
        // cavalry, then Sapper against Sapper, then Sapper alone, then Siege. A cavalry company
        // not outside a wall gets the fighting-on-the-wall wording. A walled melee attacker
        // matching none of these falls to the ordinary melee chain below.
        if(!ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
            if(no <= 0.33) {
                cause += String.format("%s dismount from their warhorses and scales the wall to attack %s.", attacker, defender);
            } else if(no <= 0.67) {
                cause += String.format("Grumbling with displeasure, %s dismount from their warhorses and attack the section of the wall defended by %s.", attacker, defender);
            } else {
                cause += String.format("%s runs forward with their ladders and scales the wall to attack %s.", attacker, defender);
            }
        } else if(!ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Sapper") && CompanyMethods.hasAbility(target.getCompany(), "Sapper")) {
            if(no <= 0.5) {
                cause += String.format("%s digs a tunnel beneath the wall but %s are prepared and an intense struggle start in the dark tunnel.", attacker, defender);
            } else {
                cause += String.format("%s finds a weakness in the wall which they use to attack %s but they stand ready to protect themselves.", attacker, defender);
            }
        } else if(!ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Sapper")) {
            if(no <= 0.33) {
                cause += String.format("%s digs a tunnel beneath the wall and launches a surprise attack on %s inside the walls.", attacker, defender);
            } else if(no <= 0.67) {
                cause += String.format("Promised plunder and gold, %s digs furiously under the wall and launch a surprise attack on %s.", attacker, defender);
           } else {
                cause += String.format("%s finds a weakness in the wall that they exploit to launch a surprise attack on %s inside the walls.", attacker, defender);
            }
        } else if(!ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Siege")) {
            if(no <= 0.5) {
                cause += String.format("The %s crews fire their siege engines towards the section of the wall defended by %s.", attacker, defender);
            } else {
                cause += String.format("The %s crews unleash a rain of heavy stones on the section of the wall defended by %s.", attacker, defender);
            }
        } else if(!ranged && walled && !outside && CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
            if(no <= 0.5) {
                cause += String.format("%s fights back to back on the walls against the attacking %s.", attacker, defender);
            } else {
                cause += String.format("Feeling lost without their warhorses, %s fights desperately to stop %s from gaining a foothold on the wall.", attacker, defender);
            }
        } else if(!ranged) {
           if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
               // Cavalry sub-chain: a charging company first meets target pikes (Minotaurs targets
               // excepted), then archers and deer riders. Next come three Tactics variants told
               // apart by Discipline and Fearless, then a plain charge. Without Charge, only the
               // five-band engagement texts remain. A company with Charge, Tactics, Discipline and
               // Fearless takes the disciplined wording, since that test comes before the fearless
               // one.
               if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(target.getCompany(), "Pike") &&
                       !target.getCompany().getData().type.equals("Minotaurs")) { // Cavalry vs Pikemen
                   if(no <= 0.5) {
                       cause += String.format("%s charges forward but the spears and pikes of the %s throws the cavalry into disarray.", attacker, defender);
                   } else {
                       cause += String.format("%s charges forward but fail to break through the steady line of %s. Their spears and pikes stops the charge dead in their tracks.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(target.getCompany(), "Archer")) { // Cavalry vs Archers
                   if(no <= 0.5) {
                       cause += String.format("%s charges forward into the mass of %s archers and start slaughtering them.", attacker, defender);
                   } else {
                       cause += String.format("Attack! The tight formation of %s storms forward into the mass of %s archers and start slaughtering them.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(target.getCompany(), "Deer rider")) { // Cavalry vs Deer riders
                   if(no <= 0.5) {
                       cause += String.format("%s charges forward on their proud warhorses into the mass of %s deer riders and start slaughtering them.", attacker, defender);
                   } else {
                       cause += String.format("Laughing at the small deer riders, %s charges forward on their huge warhorses into %s and start slaughtering them.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(company.getCompany(), "Tactics") &&
                       !CompanyMethods.hasAbility(company.getCompany(), "Discipline") &&
                       !CompanyMethods.hasAbility(company.getCompany(), "Fearless") &&
                       !CompanyMethods.hasAbility(target.getCompany(), "Pike")) { // General cavalry charge
                   if(no <= 0.5) {
                       cause += String.format("%s sees a weak point in the enemy battle line. With a thunderous charge, the cavalry crash into %s", attacker, defender);
                   } else {
                       cause += String.format("%s circle around the %s formation and outmanouvre them. Then they quickly turn and start a thunderous charge.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(company.getCompany(), "Tactics") &&
                       CompanyMethods.hasAbility(company.getCompany(), "Discipline") &&
                       !CompanyMethods.hasAbility(target.getCompany(), "Pike")) { // Disciplined cavalry charge
                   if(no <= 0.5) {
                       cause += String.format("%s sees a weak point in the enemy battle line. With a thunderous charge, the dense formation of cavalry crash into %s", attacker, defender);
                   } else {
                       cause += String.format("In a perfect and dense formation, %s start a thunderous charge and crash into %s", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge") &&
                       CompanyMethods.hasAbility(company.getCompany(), "Tactics") &&
                       CompanyMethods.hasAbility(company.getCompany(), "Fearless") &&
                       !CompanyMethods.hasAbility(target.getCompany(), "Pike")) { // Fearless cavalry charge
                   if(no <= 0.5) {
                       cause += String.format("%s sees a weak point in the enemy battle line. Charging forward with wildness abandon and a blood curdling battle cry, they crash into %s", attacker, defender);
                   } else {
                       cause += String.format("%s fearlessly charge forward with wildness abandon and a blood curdling battle cry, they crash into %s", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Charge")) { // General cavalry charge
                   if(no <= 0.33) {
                       cause += String.format("%s charges forward into the %s battle lines and throws them into disarray.", attacker, defender);
                   } else if(no <= 0.67) {
                       cause += String.format("%s charge through the front line of %s.", attacker, defender);
                   } else {
                       cause += String.format("%s make a wild charge into %s.", attacker, defender);
                   }
               } else { // General cavalry engagement
                   // No Charge ability: five bands of 0.2 with generic mounted-combat wording.
                   if(no <= 0.2) {
                       cause += String.format("%s rides along the %s battle lines, hacking and slashing wherever there is an opening.", attacker, defender);
                   } else if(no <= 0.4) {
                       cause += String.format("%s attack the battlelines of %s.", attacker, defender);
                   } else if(no <= 0.6) {
                       cause += String.format("%s slash their way into %s.", attacker, defender);
                   } else if(no <= 0.8) {
                       cause += String.format("%s attack the battlelines of %s and cut down all soldiers unable to stay in formation.", attacker, defender);
                   } else {
                       cause += String.format("%s ride along the battlelines, hacking and slashing at %s.", attacker, defender);
                   }
               }
           } else if(CompanyMethods.hasAbility(company.getCompany(), "Flying")) {
                // Flying attackers only check whether the target also flies. Flying is tested
                // after Cavalry, so a company with both uses the cavalry texts.
                if(CompanyMethods.hasAbility(target.getCompany(), "Flying")) { // Flying vs flying
                    if(no <= 0.33) {
                        cause += String.format("Groups from %s flies towards %s and a maelstrom of intricate duels start.", attacker, defender);
                    } else if(no <= 0.67) {
                        cause += String.format("Groups from %s flies towards %s and makes devestating attacks as they pass by.", attacker, defender);
                    } else {
                        cause += String.format("%s flies towards %s and a maelstrom of intricate duels start.", attacker, defender);
                    }
                } else {
                    if(no <= 0.20) {
                        cause += String.format("%s flies in circles above %s and strikes from above.", attacker, defender);
                    } else if(no <= 0.40) {
                        cause += String.format("%s swoop in and slash %s.", attacker, defender);
                    } else if(no <= 0.60) {
                        cause += String.format("%s swoop down and thrust at %s.", attacker, defender);
                    } else if(no <= 0.80) {
                        cause += String.format("%s swoop down and stab at %s.", attacker, defender);
                    } else {
                        cause += String.format("%s throw themselves down onto %s.", attacker, defender);
                    }
                }
           } else { // Not flying or cavalry
               // Foot chain order matters because the first match wins. The attacker's own type
               // (Minotaurs, Ghouls) beats anything about the target, and a target that is an
               // Archer beats the attacker's Beast handler, and so on down to the Tactics and
               // Unliving cases. Anything unmatched ends in the outside or close-quarters generic
               // texts.
               if(company.getCompany().getData().type.equals("Minotaurs")) {
                   if(no <= 0.25) {
                       cause += String.format("%s scream their terrifying battlecries and rush forward to attack %s.", attacker, defender);
                   } else if(no <= 0.50) {
                       cause += String.format("%s rush forward and attack %s with their heavy axes.", attacker, defender);
                   } else if(no <= 0.75) {
                       cause += String.format("%s plunges into the ranks of %s, wielding their battle axes like berserkers.", attacker, defender);
                   } else {
                       cause += String.format("Mad with battlelust, %s charges forward and launch a devestating attack on %s.", attacker, defender);
                   }
               } else if(company.getCompany().getData().type.equals("Ghouls")) {
                   if(no <= 0.25) {
                       cause += String.format("A terrifying noise comes from the %s as they rush forward to attack %s.", attacker, defender);
                   } else if(no <= 0.50) {
                       cause += String.format("%s rush forward and attack %s with their bony arms and claws.", attacker, defender);
                   } else if(no <= 0.75) {
                       cause += String.format("%s plunges into the ranks of %s, tearing flesh from the bodies of the terrified warriors.", attacker, defender);
                   } else {
                       cause += String.format("As an unstoppable tide of death, %s lumbers forward and launch a devestating attack on %s.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Archer")) { // Vs Archers
                   if(no <= 0.5) {
                       cause += String.format("Facing weak archers, %s charges forward against the defenceless %s.", attacker, defender);
                   } else {
                       cause += String.format("%s charges forward against the weak %s who struggle with their bows.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(company.getCompany(), "Beast handler")) { // Beast handlers
                   if(no <= 0.5) {
                       cause += String.format("%s, along with their dogs, chew through the ranks of %s.", attacker, defender);
                   } else {
                       cause += String.format("%s, along with their trained beasts, savagely attack %s.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Engineer")) { // Vs Engineers
                   if(no <= 0.5) {
                       cause += String.format("Facing unarmed civilians, %s charges forward against the defenceless %s.", attacker, defender);
                   } else {
                       cause += String.format("Facing civlians with shovels and picks, %s charges forward against %s.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Elephant")) { // Elephant riders attacking
                   if(no <= 0.5) {
                       cause += String.format("%s use the might of their war elephants to attack %s.", attacker, defender);
                   } else {
                       cause += String.format("%s push their war elephants into the battle lines of %s.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(target.getCompany(), "Elephant")) { // Vs elephants
                   // Against elephants, Discipline outranks Fearless in choosing the attacker's
                   // wording, just as against ogres further down; only these two sub-cases ignore
                   // the draw's finer bands beyond 0.5.
                   if(CompanyMethods.hasAbility(company.getCompany(), "Discipline")) {
                       if(no <= 0.5) {
                           cause += String.format("Remember you training! Step by step, %s advance and drive the gigantic %s elephants backwards.", attacker, defender);
                       } else {
                           cause += String.format("In tight formations led by the squadron sergeants, %s attack the huge %s elephants.", attacker, defender);
                       }
                   } else if(CompanyMethods.hasAbility(company.getCompany(), "Fearless")) { // Vs elephants
                       if(no <= 0.5) {
                           cause += String.format("Without fear the brave %s storms forward against the massive %s elephants.", attacker, defender);
                       } else {
                           cause += String.format("Without a thought of their own safety, %s charge forward and attack the %s elephants.", attacker, defender);
                       }
                   } else {
                       if(no <= 0.5) {
                           cause += String.format("The battle lines of %s shudder from fear as they advance and attack the gigantic %s elephants.", attacker, defender);
                       } else {
                           cause += String.format("Stand your ground! They can be killed! %s slowly push forward and attack the massive %s elephants.", attacker, defender);
                       }
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Goblin warriors")) { // Vs goblin warriors
                   if(no <= 0.5) {
                       cause += String.format("%s charges forward against hordes of small goblin %s.", attacker, defender);
                   } else {
                       cause += String.format("%s advances and attacks the milling and undisciplined goblin %s.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(target.getCompany(), "Heavy armour")) { // Vs heavy armour
                   // Six terrain outcomes are tried before the armour-on-armour wording: both on
                   // matching ground, both on non-matching ground, then the defender's terrain
                   // state alone, then the attacker's. Example: a Forested attacker and a Hills
                   // defender on tile 35 give attacker 1/1 and defender 1/0. The first three tests
                   // fail, and the poorly-handled-terrain sentence is chosen. The shield-lock
                   // texts appear only when neither side has a terrain ability.
                   if((defenderTerrain != 0) && (defenderMatch != 0) && (attackerTerrain != 0) && (attackerMatch != 0)) {
                       cause += String.format("%s keep a steady pressure againt the solid ranks of the %s and it is a savage battle.", attacker, defender);
                   } else if((defenderTerrain != 0) && (defenderMatch == 0) && (attackerTerrain != 0) && (attackerMatch == 0)) {
                       cause += String.format("%s rushes forward mindlessly against the equally disorganised %s. If it was not for the blood and death to come the situation would be hilarious.", attacker, defender);
                   } else if((defenderTerrain != 0) && (defenderMatch != 0)) {
                       cause += String.format("%s presses forward against the heavily armoured %s which fight well and uses the terrain to their advantage.", attacker, defender);
                   } else if((defenderTerrain != 0) && (defenderMatch == 0)) {
                       cause += String.format("%s presses forward against the heavily armoured %s which handle the difficult terrain poorly.", attacker, defender);
                   } else if((attackerTerrain != 0) && (attackerMatch != 0)) {
                       cause += String.format("Without breaking their formation in the difficult terrain, %s presses forward against the heavily armoured %s.", attacker, defender);
                   } else if((attackerTerrain != 0) && (attackerMatch == 0)) {
                       cause += String.format("Every shift in the ground makes it hard for the %s to stay in formation but they manage to press forward against the heavily armoured %s.", attacker, defender);
                   } else if(CompanyMethods.hasAbility(company.getCompany(), "Heavy armour")) {
                       if(no <= 0.33) {
                           cause += String.format("%s marches forward an lock shields with %s. A brutal slaughter begins.", attacker, defender);
                       } else if(no <= 0.67) {
                           cause += String.format("%s locks their shields with the equally well armoured %s and stabs at them.", attacker, defender);
                       } else {
                           cause += String.format("%s locks their shields with the equally well armoured %s and slashes at them.", attacker, defender);
                       }
                   } else {
                       if(no <= 0.5) {
                           cause += String.format("%s presses into the battle lines of the heavily armoured %s.", attacker, defender);
                       } else {
                           cause += String.format("%s launches an attack on the heavily armoured %s.", attacker, defender);
                       }
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Ogre")) { // Vs ogres
                   // Ogre targets get a single fixed sentence per attacker temperament, with no
                   // use of the random draw.
                   if(CompanyMethods.hasAbility(company.getCompany(), "Discipline")) {
                       cause += String.format("Remember you training! Step by step, %s advance and drive the monstroues %s ogrees backwards.", attacker, defender);
                   } else  if(CompanyMethods.hasAbility(company.getCompany(), "Fearless")) {
                       cause += String.format("Without fear the brave %s storms forward against the big %s ogrees.", attacker, defender);
                   } else {
                       cause += String.format("The battle lines of %s shudder from fear as they advance and attack the fearsome %s ogrees.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(company.getCompany(), "Pike")
                       && !CompanyMethods.hasAbility(target.getCompany(), "Pike")) { // Vs other than pike-men
                   if(no <= 0.25) {
                       cause += String.format("%s attacks %s with their long pikes and drives them backwards.", attacker, defender);
                   } else if(no <= 0.50) {
                       cause += String.format("Protected by their long pikes, %s thrusts at %s.", attacker, defender);
                   } else if(no <= 0.75) {
                       cause += String.format("%s rush forwards and thrusts their pikes into the %s ranks.", attacker, defender);
                   } else {
                       cause += String.format("%s holds off %s with their long pikes.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Pike")
                       && !target.getCompany().getData().type.equals("Minotaurs")) { // Vs Pike-men
                   if(no <= 0.25) {
                       cause += String.format("%s charges forward against the %s line of spears and pikes.", attacker, defender);
                   } else if(no <= 0.50) {
                       cause += String.format("Facing a wall of sharp pikes, %s rush forward and attack %s.", attacker, defender);
                   } else if(no <= 0.75) {
                       cause += String.format("%s rush forward and attack the %s ranks of spears and pikes.", attacker, defender);
                   } else {
                       cause += String.format("%s strikes away the long pikes of %s to get closer and attack them.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Pike")
                       && !target.getCompany().getData().type.equals("Minotaurs")) { // Pike-men attacking
                   if(no <= 0.25) {
                       cause += String.format("%s stab their pikes into %s.", attacker, defender);
                   } else if(no <= 0.50) {
                       cause += String.format("%s slowly moves forward and thrust their pikes into %s.", attacker, defender);
                   } else if(no <= 0.75) {
                       cause += String.format("%s charges forward and lunges with their pikes at %s.", attacker, defender);
                   } else {
                       cause += String.format("%s jab their pikes into %s.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(target.getCompany(), "Settler")) { // Vs Settlers
                   if(no <= 0.50) {
                       cause += String.format("Facing unarmed civilians, %s charges forward against the defenceless %s.", attacker, defender);
                   } else {
                       cause += String.format("%s charges into the masses of unarmed %s and start a massacre.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(target.getCompany(), "Spider rider")) { // Vs Spider riders
                   if(no <= 0.50) {
                       cause += String.format("%s charges forward against hordes of small and nimble %s spider riders.", attacker, defender);
                   } else {
                       cause += String.format("%s rush forward against the scary %s spider riders.", attacker, defender);
                   }
               } else  if(!CompanyMethods.hasAbility(company.getCompany(), "Scout") && CompanyMethods.hasAbility(target.getCompany(), "Scout")) { // Vs Scouts
                   if(no <= 0.2) {
                       cause += String.format("%s charges forward against the small knot of %s.", attacker, defender);
                   } else if(no <= 0.4) {
                       cause += String.format("%s surrounds the small band of %s and thrust at them.", attacker, defender);
                   } else if(no <= 0.6) {
                       cause += String.format("%s encircle the small troop of %s and attack them.", attacker, defender);
                   } else if(no <= 0.8) {
                       cause += String.format("%s rushes forward and stabs at the small platoon of %s.", attacker, defender);
                   } else {
                       cause += String.format("%s close in on the small squad of %s and slash at them.", attacker, defender);
                   }
               } else  if(CompanyMethods.hasAbility(target.getCompany(), "Skirmisher")) { // Vs skirmishers
                   if(no <= 0.50) {
                       cause += String.format("%s charges forward against the loose formation of %s.", attacker, defender);
                   } else {
                       cause += String.format("%s charges forward against the %s skirmishers.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(company.getCompany(), "Tactics")) { // Tactical attack
                   if(no <= 0.5) {
                       cause += String.format("%s sees a weak point in the %s battle line and charges forward to exploit it.", attacker, defender);
                   } else {
                       cause += String.format("Exploiting a weakness in the enemy ranks, %s charges forward and attack %s.", attacker, defender);
                   }
               } else if(CompanyMethods.hasAbility(target.getCompany(), "Unliving")) { // Vs Unliving
                   if(no <= 0.2) {
                       cause += String.format("%s charges forward against the dreadfull battle line of shimmering %s.", attacker, defender);
                   } else if(no <= 0.4) {
                       cause += String.format("%s rushes forward against the hated Ende %s battle line.", attacker, defender);
                   } else if(no <= 0.6) {
                       cause += String.format("%s nervously move forward against the shimmering %s ranks.", attacker, defender);
                   } else if(no <= 0.8) {
                       cause += String.format("Kill them all! %s engages the dreadfull battle line of shimmering %s.", attacker, defender);
                   } else {
                       cause += String.format("%s stabs at the shimmering %s ranks.", attacker, defender);
                   }
               } else if(outside) {
                   if(no <= 0.2) {
                       cause += String.format("%s attack %s.", attacker, defender);
                   } else if(no <= 0.4) {
                       cause += String.format("%s runs forward screaming naughty words and attack %s.", attacker, defender);
                   } else if(no <= 0.6) {
                       cause += String.format("%s make a savage push into %s.", attacker, defender);
                   } else if(no <= 0.8) {
                       cause += String.format("%s cuts through into the %s lines.", attacker, defender);
                   } else {
                       cause += String.format("%s throw themselves at %s.", attacker, defender);
                   }
               } else {
                   if(no <= 0.2) {
                       cause += String.format("%s stab %s.", attacker, defender);
                   } else if(no <= 0.4) {
                       cause += String.format("%s spear through %s.", attacker, defender);
                   } else if(no <= 0.6) {
                       cause += String.format("%s slash at %s.", attacker, defender);
                   } else if(no <= 0.8) {
                       cause += String.format("%s engages %s at spearpoint.", attacker, defender);
                   } else {
                       cause += String.format("%s thrust their spears into %s.", attacker, defender);
                   }
               }
           }
        }

        // Wall attacks
        if(ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Moranth munitions")) {
            if(no <= 0.5) {
                cause = String.format("%s throw Moranth munitions on %s defending the wall.", attacker, defender);
            } else {
                cause = String.format("%s hurl Moranth munitions on %s defending the wall.", attacker, defender);
            }
        } else if(ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Siege")) {
            if(no <= 0.5) {
                cause = String.format("The %s crews fire their siege engines towards the section of the wall defended by %s.", attacker, defender);
            } else {
                cause = String.format("%s prepares their siege engines and let loose a rain of death over the section of the wall defended by %s.", attacker, defender);
            }
        } else if(ranged && walled && outside && CompanyMethods.hasAbility(company.getCompany(), "Archer")) {
            if(no <= 0.5) {
                cause = String.format("%s release a swarm of arrows over %s defending the wall.", attacker, defender);
            } else {
                cause = String.format("%s unleash a storm of arrows over %s defending the wall.", attacker, defender);
            }
        } else if(ranged && walled && !outside && CompanyMethods.hasAbility(company.getCompany(), "Moranth munitions")) {
            if(no <= 0.5) {
                cause = String.format("%s throw Moranth munitions down at %s.", attacker, defender);
            } else {
                cause = String.format("%s hurl Moranth munitions down at %s.", attacker, defender);
            }
        }  else if(ranged && walled && !outside && CompanyMethods.hasAbility(company.getCompany(), "Archer")) {
            if(no <= 0.5) {
                cause = String.format("%s release a swarm of arrows over the wall at %s.", attacker, defender);
            } else {
                cause = String.format("%s unleash a storm of arrows over the wall at %s.", attacker, defender);
            }
        } else if(ranged) {
            // Precedence is munitions, then Cavalry, then Siege, then Archer; a ranged company
            // with none of these gets the plain arrows line.
            if(CompanyMethods.hasAbility(company.getCompany(), "Moranth munitions")) {
                if(no <= 0.33) {
                    cause = String.format("%s throw Moranth munitions at %s.", attacker, defender);
                } else if(no <= 0.67) {
                    cause = String.format("%s fire explosive projectiles at %s and explosions blossoms amongst their ranks.", attacker, defender);
                } else {
                    cause = String.format("%s hurl Moranth munitions at %s.", attacker, defender);
                }
            } else if(CompanyMethods.hasAbility(company.getCompany(), "Cavalry")) {
                if(no <= 0.33) {
                    cause = String.format("%s circles %s letting off a hail of arrows.", attacker, defender);
                } else if(no <= 0.67) {
                    cause = String.format("%s circles %s unleashing a rain of arrows.", attacker, defender);
                } else {
                    // This variant names the target twice, so defender is passed as both the
                    // second and third format argument.
                    cause = String.format("%s circles %s letting loose into the flanks of %s.", attacker, defender, defender);
                }
            } else if(CompanyMethods.hasAbility(company.getCompany(), "Siege")) {
                if(no <= 0.5) {
                    cause = String.format("The %s crews fire their siege engines towards %s.", attacker, defender);
                } else {
                    cause = String.format("%s prepares their siege engines and let loose a rain of death over %s.", attacker, defender);
                }
            } else if(CompanyMethods.hasAbility(company.getCompany(), "Archer")) {
                if(no <= 0.5) {
                    cause = String.format("%s release a swarm of arrows onto %s.", attacker, defender);
                } else {
                    cause = String.format("%s unleash a storm of arrows onto %s.", attacker, defender);
                }
            } else {
                cause = String.format("%s fire arrows at a %s.", attacker, defender);
            }
        }

        // Cause and casualty sentence are joined with one space; unlike brokenMorale and
        // eliminatedCompany, there is no leading newline.
        return String.format("%s %s", cause, casualties);
    }

    /**
     * Returns a plural noun with a leading space for brokenMorale's noun phrase. The four fixed
     * types are recognised before any ability, then abilities in a set order, so a company with
     * both Archer and Pike is called archers. Scouts pick among four names with chances of 30%,
     * 20%, 30% and 20% from the bands 0.3, 0.5 and 0.8. Unmatched companies get warriors or
     * fighters at 30% each and soldiers at 40%. The result is never empty.
     */
    private static String companyDescription(Company company) {
        String companyDescription = "";
        // A Random separate from the caller's, drawn only in the Scout and fallback branches.
        Random rn = new Random();

        if (company.getData().type.equals("Dragons")) {
            companyDescription += " dragons";
        } else if (company.getData().type.equals("Ghouls")) {
            companyDescription += " ghouls";
        } else if (company.getData().type.equals("Minotaurs")) {
            companyDescription += " minotaurs";
        } else if (company.getData().type.equals("Lizardmen")) {
            companyDescription += " lizardmen";
        } else if (CompanyMethods.hasAbility(company, "Archer")) {
            companyDescription += " archers";
        } else if (CompanyMethods.hasAbility(company, "Engineer")) {
            companyDescription += " engineers";
        } else if (CompanyMethods.hasAbility(company, "Elephant")) {
            companyDescription += " elephant riders";
        } else if (CompanyMethods.hasAbility(company, "Goblin warriors")) {
            companyDescription += " goblins";
        } else if (CompanyMethods.hasAbility(company, "Heavy armour")) {
            companyDescription += " heavies";
        } else if (CompanyMethods.hasAbility(company, "Monk")) {
            companyDescription += " monks";
        } else if (CompanyMethods.hasAbility(company, "Marine")) {
            companyDescription += " marines";
        } else if (CompanyMethods.hasAbility(company, "Ogre")) {
            companyDescription += " ogres";
        } else if (CompanyMethods.hasAbility(company, "Pike")) {
            companyDescription += " pikemen";
        } else if (CompanyMethods.hasAbility(company, "Sapper")) {
            companyDescription += " sappers";
        } else if (CompanyMethods.hasAbility(company, "Settler")) {
            companyDescription += " settlers";
        } else if (CompanyMethods.hasAbility(company, "Spider rider")) {
            companyDescription += " spider riders";
        } else if (CompanyMethods.hasAbility(company, "Scout")) {
            double no = rn.nextDouble();

            if (no <= 0.3) {
                companyDescription += " scouts";
            } else if (no <= 0.5) {
                companyDescription += " pickets";
            } else if (no <= 0.8) {
                companyDescription += " lookouts";
            } else {
                companyDescription += " explorers";
            }
        } else if (CompanyMethods.hasAbility(company, "Skirmisher")) {
            companyDescription += " skirmishers";
        } else if (CompanyMethods.hasAbility(company, "Unliving")) {
            // Unliving is tested before Undead, so a company with both is called unliving.
            companyDescription += " unliving";
        } else if (CompanyMethods.hasAbility(company, "Undead")) {
            companyDescription += " undead";
        } else {
            double no = rn.nextDouble();

            if (no <= 0.3) {
                companyDescription += " warriors";
            } else if (no <= 0.6) {
                companyDescription += " fighters";
            } else {
                companyDescription += " soldiers";
            }
        }
        return companyDescription;
    }

    /**
     * Builds the newline-prefixed sentence announcing that a company was wiped out. The four named
     * types get their own five-band texts regardless of side. Otherwise, enemy selects victory
     * wording, two variants of which name the company type. A non-enemy company gets the 'your
     * men' laments only for empire id 1, or a fixed line for any other empire. Each five-way
     * choice uses bands ending at 0.2, 0.4, 0.6 and 0.8, plus the remainder.
     */
    public static String eliminatedCompany(boolean enemy, FightingCompany company) {
        String report = "";
        Random rn = new Random();

        if(company.getCompany().getData().type.equals("Dragons")) {
            double no = rn.nextDouble();

            if (no <= 0.2) {
                report += "Victory! All dragons has been eliminated.";
            } else if (no <= 0.4) {
                // String.format with no arguments returns the text unchanged here, since it
                // contains no format specifiers.
                report += String.format("The hated dragons are slaughtered to the last one.");
            } else if (no <= 0.6) {
                report += String.format("It's a glorious day! The dragons has been defeated.");
            } else if (no <= 0.8) {
                report += "Until the dead can rise this group of dragons will not bother you anymore.";
            } else {
                report += "With an unheard of efficiency your soldiers eliminate the feared dragons.";
            }
        } else if (company.getCompany().getData().type.equals("Ghouls")) {
            double no = rn.nextDouble();

            if (no <= 0.2) {
                report += "Victory! All ghouls has been eliminated.";
            } else if (no <= 0.4) {
                report += String.format("The hated ghouls are all hacked to pieces.");
            } else if (no <= 0.6) {
                report += String.format("It's a glorious day! The ghouls has been defeated.");
            } else if (no <= 0.8) {
                report += "Until the dead can rise this group of ghouls will not bother you anymore. " +
                        "Hey! Aren't ghouls undead? The men shakes in fear by the very thought.";
            } else {
                report += "With an unheard of efficiency your soldiers eliminate the scary ghouls.";
            }
        } else if (company.getCompany().getData().type.equals("Minotaurs")) {
            double no = rn.nextDouble();

            if (no <= 0.2) {
                report += "Victory! All minotaurs has been eliminated.";
            } else if (no <= 0.4) {
                report += String.format("The fierce minotaurs are slaughtered to the last one.");
            } else if (no <= 0.6) {
                report += String.format("It's a glorious day! The minotaurs has been defeated.");
            } else if (no <= 0.8) {
                report += "Until the dead can rise this group of minotaurs will not bother you anymore.";
            } else {
                report += "With an unheard of efficiency your soldiers eliminate the big minotaurs.";
            }
        } else if (company.getCompany().getData().type.equals("Lizardmen")) {
            double no = rn.nextDouble();

            if (no <= 0.2) {
                report += "Victory! All lizardmen has been eliminated.";
            } else if (no <= 0.4) {
                report += String.format("The fierce lizardmen are slaughtered to the last one.");
            } else if (no <= 0.6) {
                report += String.format("It's a glorious day! The lizardmen has been defeated.");
            } else if (no <= 0.8) {
                report += "Until the dead can rise this group of lizardmen will not bother you anymore.";
            } else {
                report += "With an unheard of efficiency your soldiers eliminate the scaly lizardmen.";
            }
        } else if (enemy) {
            double no = rn.nextDouble();

            if (no <= 0.2) {
                report += "Victory! The enemy company has been eliminated.";
            } else if (no <= 0.4) {
                report += String.format("The hated enemy %s are slaughtered to the last one.", company.getCompany().getData().type);
            } else if (no <= 0.6) {
                report += String.format("It's a glorious day! The enemy %s has been defeated.", company.getCompany().getData().type);
            } else if (no <= 0.8) {
                report += "Until the dead can rise this company will not bother you anymore.";
            } else {
                report += "With an unheard of efficiency your soldiers eliminate the enemy company.";
            }
        } else {
            // Only empire id 1 draws a random number here; every other empire gets the same line
            // each time.
            if(company.getEmpire().getId() == 1) {
                double no = rn.nextDouble();
                if (no <= 0.2) {
                    report += "Your men fight gloriously back to back but your enemies kill them all.";
                } else if (no <= 0.4) {
                    report += String.format("Songs will be sung about the last stand of the %s.", company.getCompany().getData().type);
                } else if (no <= 0.6) {
                    report += "The Emperor will praise them for their sacrifice. Their death will be remembered.";
                } else if (no <= 0.8) {
                    report += "Your men fight valiantly until no one remain standing.";
                } else {
                    report += "Your soldiers are brutally slaughtered to the last men!";
                }
            } else {
                report += "Company has been eliminated!";
            }
        }
        // The leading newline lets callers append this directly after the previous report line.
        return String.format("\n%s", report);
    }

    /**
     * Describes the damage done by the leader of the company passed as target, naming the leader's
     * lower-cased type and name. Exactly one hit gets singular 'enemy' wording, split into melee
     * and ranged; any other count, including 0 or negative, gets plural 'enemies' wording. The
     * result begins with a space, so it reads as a continuation of a preceding sentence.
     */
    public static String heroHits(FightingCompany target, int hits, boolean ranged) {
        String message = "";
        Random rn = new Random();

        // The first two branches cover hits of exactly 1, melee then ranged; the last two cover
        // every other count, again melee then ranged.
        if(!ranged && hits == 1) {
            double no = rn.nextDouble();

            // Three melee single-hit variants split at 0.33 and 0.67, giving roughly a third of
            // draws to each.
            if (no <= 0.33) {
                message = String.format(" The renowned %s %s jumps into the fray and damage %d enemy.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else if (no <= 0.67) {
                message = String.format(" The renowned %s %s calmly walks to the enemy formation and makes a single slash with his sword damaging %d enemy.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else {
                message = String.format(" The renowned %s %s throws himself into the battle and damage %d enemy.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            }
        } else if (hits == 1) {
            // Ranged single hits have two variants split at 0.5.
            double no = rn.nextDouble();

            if (no <= 0.5) {
                message = String.format(" The renowned %s %s carefully aims and shoot a single arrow damaging %d enemy.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else {
                message = String.format(" The renowned %s %s stands perfectly still in the chaos of battle and shoot a single arrow damaging %d enemy.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            }
        } else if (!ranged) {
            double no = rn.nextDouble();

            if (no <= 0.33) {
                message = String.format(" The renowned %s %s joins the fight and damage %d enemies.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else if (no <= 0.67) {
                message = String.format(" The renowned %s %s jumps into the fray and damage %d enemies.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else {
                message = String.format(" The renowned %s %s throws himself into the battle and damage %d enemies.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            }
        } else {
            // Ranged multi-hit wording, two variants split at 0.5.
            double no = rn.nextDouble();
            if (no <= 0.5) {
                message = String.format(" The renowned %s %s stand among his fellow soldiers and shoot arrow after arrow into the enemy ranks and damage %d enemies.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            } else {
                message = String.format(" The renowned %s %s aims with his bow and shoot arrow after arrow into the enemy ranks and damage %d enemies.", target.getCompany().getLeader().getData().type.toLowerCase(), target.getCompany().getLeader().getName(), hits);
            }
        }
        return message;
    }
}
