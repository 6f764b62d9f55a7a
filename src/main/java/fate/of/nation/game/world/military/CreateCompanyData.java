/*
 * Builds a CompanyData for a new company in one static pass, using the empire's researched
 * technologies, the rating words passed in and the trait list. First it sets raw main melee,
 * second melee, ranged and missile values from technology tables for the unit type. Then it scales
 * them by a training factor and by the High, Medium, Poor or None ratings. The race supplies
 * health and attacks, while the type and traits set morale, speed, defence and map values, which
 * are then clamped. A trait score, speed, morale, missile and melee power give an integer cost,
 * from which upkeep, value and price follow, with the combat mode and some traits adjusting them.
 */
package fate.of.nation.game.world.military;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;

import java.util.List;

/**
 * Holds one static method and no fields, so separate calls share no state beyond what the World
 * and Empire objects hold.
 */
public class CreateCompanyData
{
    //Builds a new company from the empire's technologies, the ratings and the traits
    public static CompanyData createCompanyData(World w, Empire currentEmpire, int category, String name, String type, String melee, String melee2, String ranged, String missile, String combat, List<String> traitList, String special)
    {
        //Declares variables
        int meleeDam = 4, melee2Dam = 0, rangedDam = 11, missileDam = 0, healthDam = 0, attackDam = 0, defendDam = 0, moraleDam = 0, speedDam = 0, sizeDam = 0, upkeepDam = 0, costDam = 0, mapDam = 0, specialDam = 0, traitDam = 0, powerDam = 0, valueDam = 0, priceDam = 0, subTypeDam = 0;
        // trainingDam is set by the SO checks below before any use: 0.7, plus 0.1 for each SO
        // technology held. sourceDam keeps 1.0 unless a combat branch further down changes it.
        double trainingDam = 0.0, sourceDam = 1.0;

        //Sets the basic details
        if(type.equals("Footmen") && traitList.contains("Unliving"))
        {
            // For Unliving Footmen the first match from SC09 down to SC01 sets main melee, so only
            // the highest tier held counts. With none of these and no MO01, meleeDam keeps its
            // starting 4.
            if(EmpireMethods.findTechnology(currentEmpire, "SC09"))
            {
                meleeDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC08"))
            {
                meleeDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC07"))
            {
                meleeDam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC06"))
            {
                meleeDam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC05"))
            {
                meleeDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC04"))
            {
                meleeDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC03"))
            {
                meleeDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC02"))
            {
                meleeDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SC01"))
            {
                meleeDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                meleeDam = 7;
            }
            // Second melee follows the CD chain with the same steps: 20 at CD09 down to 10 at
            // CD01, 7 with MO01, and an explicit 4 otherwise.
            if(EmpireMethods.findTechnology(currentEmpire, "CD09"))
            {
                melee2Dam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD08"))
            {
                melee2Dam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD07"))
            {
                melee2Dam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD06"))
            {
                melee2Dam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD05"))
            {
                melee2Dam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD04"))
            {
                melee2Dam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD03"))
            {
                melee2Dam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD02"))
            {
                melee2Dam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "CD01"))
            {
                melee2Dam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                melee2Dam = 7;
            }
            else
            {
                melee2Dam = 4;
            }
            // Unliving Footmen get no ranged or missile base, though the MW bonuses further down
            // can still add missile points to them.
            missileDam = 0;
            rangedDam = 0;
        }
        else if(type.equals("Footmen"))
        {
            // Regular Footmen take main melee from the WE chain, whose tiers step by 1 or 2, e.g.
            // WE05 gives 14 and WE06 gives 16. Without WE and MO01 the starting 4 stays.
            if(EmpireMethods.findTechnology(currentEmpire, "WE09"))
            {
                meleeDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE08"))
            {
                meleeDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE07"))
            {
                meleeDam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE06"))
            {
                meleeDam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE05"))
            {
                meleeDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE04"))
            {
                meleeDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE03"))
            {
                meleeDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE02"))
            {
                meleeDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE01"))
            {
                meleeDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                meleeDam = 7;
            }
            // Second melee uses the SP chain with the same 20 to 10 scale, 7 for MO01 and 4
            // otherwise.
            if(EmpireMethods.findTechnology(currentEmpire, "SP09"))
            {
                melee2Dam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP08"))
            {
                melee2Dam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP07"))
            {
                melee2Dam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP06"))
            {
                melee2Dam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP05"))
            {
                melee2Dam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP04"))
            {
                melee2Dam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP03"))
            {
                melee2Dam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP02"))
            {
                melee2Dam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP01"))
            {
                melee2Dam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                melee2Dam = 7;
            }
            else
            {
                melee2Dam = 4;
            }
            // Ranged comes from the AR chain, rising by one per tier from 7 at AR01 to 15 at AR09,
            // and is 0 without any AR technology.
            if(EmpireMethods.findTechnology(currentEmpire, "AR09"))
            {
                rangedDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR08"))
            {
                rangedDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR07"))
            {
                rangedDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR06"))
            {
                rangedDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR05"))
            {
                rangedDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR04"))
            {
                rangedDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR03"))
            {
                rangedDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR02"))
            {
                rangedDam = 8;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR01"))
            {
                rangedDam = 7;
            }
            else
            {
                rangedDam = 0;
            }
            // Missile comes from the AM chain, from 5 at AM01 up to 20 at AM09, and is 0 without
            // an AM technology.
            if(EmpireMethods.findTechnology(currentEmpire, "AM09"))
            {
                missileDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM08"))
            {
                missileDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM07"))
            {
                missileDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM06"))
            {
                missileDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM05"))
            {
                missileDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM04"))
            {
                missileDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM03"))
            {
                missileDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM02"))
            {
                missileDam = 7;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM01"))
            {
                missileDam = 5;
            }
            else
            {
                missileDam = 0;
            }
            if(missileDam > 20)
            {
                missileDam = 20;
            }
        }
        else if(type.equals("Cavalry"))
        {
            // Cavalry take main melee from the RI chain only. There is no MO01 step, so without
            // RI01 meleeDam keeps its starting 4.
            if(EmpireMethods.findTechnology(currentEmpire, "RI09"))
            {
                meleeDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI08"))
            {
                meleeDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI07"))
            {
                meleeDam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI06"))
            {
                meleeDam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI05"))
            {
                meleeDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI04"))
            {
                meleeDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI03"))
            {
                meleeDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI02"))
            {
                meleeDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI01"))
            {
                meleeDam = 10;
            }
            // Second melee reads the same RI chain with the same values, so before the ratings
            // both melee values are equal for Cavalry, e.g. 13 and 13 with RI04 as the highest
            // tier.
            if(EmpireMethods.findTechnology(currentEmpire, "RI09"))
            {
                melee2Dam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI08"))
            {
                melee2Dam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI07"))
            {
                melee2Dam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI06"))
            {
                melee2Dam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI05"))
            {
                melee2Dam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI04"))
            {
                melee2Dam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI03"))
            {
                melee2Dam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI02"))
            {
                melee2Dam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "RI01"))
            {
                melee2Dam = 10;
            }
            else
            {
                melee2Dam = 4;
            }
            // Cavalry ranged and missile use the same AR and AM tables as Footmen.
            if(EmpireMethods.findTechnology(currentEmpire, "AR09"))
            {
                rangedDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR08"))
            {
                rangedDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR07"))
            {
                rangedDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR06"))
            {
                rangedDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR05"))
            {
                rangedDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR04"))
            {
                rangedDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR03"))
            {
                rangedDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR02"))
            {
                rangedDam = 8;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR01"))
            {
                rangedDam = 7;
            }
            else
            {
                rangedDam = 0;
            }
            if(EmpireMethods.findTechnology(currentEmpire, "AM09"))
            {
                missileDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM08"))
            {
                missileDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM07"))
            {
                missileDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM06"))
            {
                missileDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM05"))
            {
                missileDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM04"))
            {
                missileDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM03"))
            {
                missileDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM02"))
            {
                missileDam = 7;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM01"))
            {
                missileDam = 5;
            }
            else
            {
                missileDam = 0;
            }
            if(missileDam > 40)
            {
                missileDam = 40;
            }
        }
        else if(type.equals("Flying"))
        {
            // Flying units use the same WE, SP, AR and AM tables as regular Footmen; only the
            // missile cap after them differs.
            if(EmpireMethods.findTechnology(currentEmpire, "WE09"))
            {
                meleeDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE08"))
            {
                meleeDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE07"))
            {
                meleeDam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE06"))
            {
                meleeDam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE05"))
            {
                meleeDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE04"))
            {
                meleeDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE03"))
            {
                meleeDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE02"))
            {
                meleeDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "WE01"))
            {
                meleeDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                meleeDam = 7;
            }
            if(EmpireMethods.findTechnology(currentEmpire, "SP09"))
            {
                melee2Dam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP08"))
            {
                melee2Dam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP07"))
            {
                melee2Dam = 17;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP06"))
            {
                melee2Dam = 16;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP05"))
            {
                melee2Dam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP04"))
            {
                melee2Dam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP03"))
            {
                melee2Dam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP02"))
            {
                melee2Dam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "SP01"))
            {
                melee2Dam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "MO01"))
            {
                melee2Dam = 7;
            }
            else
            {
                melee2Dam = 4;
            }
            if(EmpireMethods.findTechnology(currentEmpire, "AR09"))
            {
                rangedDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR08"))
            {
                rangedDam = 14;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR07"))
            {
                rangedDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR06"))
            {
                rangedDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR05"))
            {
                rangedDam = 11;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR04"))
            {
                rangedDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR03"))
            {
                rangedDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR02"))
            {
                rangedDam = 8;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AR01"))
            {
                rangedDam = 7;
            }
            else
            {
                rangedDam = 0;
            }
            if(EmpireMethods.findTechnology(currentEmpire, "AM09"))
            {
                missileDam = 20;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM08"))
            {
                missileDam = 18;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM07"))
            {
                missileDam = 15;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM06"))
            {
                missileDam = 13;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM05"))
            {
                missileDam = 12;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM04"))
            {
                missileDam = 10;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM03"))
            {
                missileDam = 9;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM02"))
            {
                missileDam = 7;
            }
            else if(EmpireMethods.findTechnology(currentEmpire, "AM01"))
            {
                missileDam = 5;
            }
            else
            {
                missileDam = 0;
            }
            // This cap changes results: AM04 and above, which give 10 to 20, all become 10. Flying
            // missile from technology therefore tops out at 10 before the MW bonuses.
            if(missileDam > 10)
            {
                missileDam = 10;
            }
        }
        else
        {
            // Any other type string keeps main melee at its starting 4, gets second melee 4 and
            // has no ranged or missile base.
            missileDam = 0;
            rangedDam = 0;
            melee2Dam = 4;
        }

        //Checks for other bonuses
        if(category == 3)
        {
            // Category 3 adds 5 ranged here, before the ranged rating scales it, so with a Medium
            // rating 12 + 5 becomes 11.
            rangedDam += 5;
        }
        // The MD checks are independent rather than a chain: holding all three adds 6 to each
        // melee value, and this happens before training and ratings scale them.
        if(EmpireMethods.findTechnology(currentEmpire, "MD01"))
        {
            meleeDam += 2;
            melee2Dam += 2;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "MD02"))
        {
            meleeDam += 2;
            melee2Dam += 2;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "MD03"))
        {
            meleeDam += 2;
            melee2Dam += 2;
        }
        // Each MW technology adds 5 missile after the type caps, so Flying can reach 10 + 15 = 25,
        // and Unliving Footmen or other types can gain missile from 0.
        if(EmpireMethods.findTechnology(currentEmpire, "MW01"))
        {
            missileDam += 5;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "MW02"))
        {
            missileDam += 5;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "MW03"))
        {
            missileDam += 5;
        }
        // SO01 lifts the 0.7 base by 0.1, and SO02 and SO03 each add another 0.1 independently, so
        // the factor lies between 0.7 and about 1.0.
        if(EmpireMethods.findTechnology(currentEmpire, "SO01"))
        {
            trainingDam = 0.7 + 0.1;
        }
        else
        {
            trainingDam = 0.7;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "SO02"))
        {
            trainingDam += 0.1;
        }
        if(EmpireMethods.findTechnology(currentEmpire, "SO03"))
        {
            trainingDam += 0.1;
        }
        // meleeBudget is the trained total of both melee values before any rating. Only the mixed
        // High and Medium cases read it, as the pool the Medium side draws from.
        int meleeBudget = (int)((meleeDam + melee2Dam) * trainingDam);

        //Checks melee rating
        if((melee.equals(melee2)) && (melee.equals("High")))
        {
            // Equal ratings scale both values by one factor: training alone for High, half of it
            // for Medium, a quarter for Poor. With training 0.7, a value of 13 becomes 9, 4 or 2.
            meleeDam = (int)(meleeDam * trainingDam);
            melee2Dam = (int)(melee2Dam * trainingDam);
        }
        else if((melee.equals(melee2)) && (melee.equals("Medium")))
        {
            meleeDam = (int)(meleeDam * trainingDam * 0.5);
            melee2Dam = (int)(melee2Dam * trainingDam * 0.5);
        }
        else if((melee.equals(melee2)) && (melee.equals("Poor")))
        {
            meleeDam = (int)(meleeDam * trainingDam * 0.25);
            melee2Dam = (int)(melee2Dam * trainingDam * 0.25);
        }
        else if((melee.equals("High")) && (melee2.equals("Medium")))
        {
            // The High side gets training plus 0.1, but the new value is kept only if it does not
            // exceed the unrated value, so it never rises. The Medium side takes what is left of
            // meleeBudget, again only if that is not higher. With 14 and 14 at training 0.8 the
            // result is 12 and 22 - 12 = 10.
            int meleeNew = (int)(meleeDam * (trainingDam + 0.1));
            // With all three SO technologies the factor is about 1.1, so 14 gives 15, which is
            // rejected, and the High side keeps its unscaled 14.
            if(meleeNew <= meleeDam)
            {
                meleeDam = meleeNew;
            }
            int melee2New = meleeBudget - meleeDam;
            if(melee2New <= melee2Dam)
            {
                melee2Dam = melee2New;
            }
        }
        else if((melee.equals("Medium")) && (melee2.equals("High")))
        {
            // Mirror of the case above with High on the second melee: that side is scaled first,
            // and main melee receives meleeBudget minus it, kept only if not higher.
            int melee2New = (int)(melee2Dam * (trainingDam + 0.1));
            if(melee2New <= melee2Dam)
            {
                melee2Dam = melee2New;
            }
            int meleeNew = meleeBudget - melee2Dam;
            if(meleeNew <= meleeDam)
            {
                meleeDam = meleeNew;
            }
        }
        else if((melee.equals("Medium")) && (melee2.equals("Poor")))
        {
            // Medium with Poor uses a flat 0.7 on the Medium side, without training, while the
            // Poor side gets training times 0.5. For example, 14 and 14 at training 0.7 give 9 and
            // 4.
            meleeDam = (int)(meleeDam * 0.7);
            melee2Dam = (int)(melee2Dam * trainingDam * 0.5);
        }
        else if((melee.equals("Poor")) && (melee2.equals("Medium")))
        {
            // Mirror of the Medium and Poor case, with the flat 0.7 now on the second melee.
            meleeDam = (int)(meleeDam * trainingDam * 0.5);
            melee2Dam = (int)(melee2Dam * 0.7);
        }
        else if((melee.equals("None")) && (melee2.equals("High")))
        {
            // With no main melee, only the second melee is scaled: training times 0.75 for High,
            // 0.5 for Medium and 0.25 for Poor.
            meleeDam = 0;
            melee2Dam = (int)(melee2Dam * trainingDam * 0.75);
        }
        else if((melee.equals("None")) && (melee2.equals("Medium")))
        {
            meleeDam = 0;
            melee2Dam = (int)(melee2Dam * trainingDam * 0.5);
        }
        else if((melee.equals("None")) && (melee2.equals("Poor")))
        {
            meleeDam = 0;
            melee2Dam = (int)(melee2Dam * trainingDam * 0.25);
        }
        else
        {
            // Every other pair leaves the company with no melee at all. That covers High with
            // Poor, High with None, Medium with None, None with None and any unknown word.
            meleeDam = 0;
            melee2Dam = 0;
        }

        //Checks ranged rating
        if(ranged.equals("High"))
        {
            //Keeps the full rating
        }
        else if(ranged.equals("Medium"))
        {
            // A Medium ranged rating keeps 70 percent and Poor keeps 35 percent, truncated, so 15
            // becomes 10 or 5. Any word other than High, Medium or Poor removes ranged.
            rangedDam = (int)(rangedDam * 0.7);
        }
        else if(ranged.equals("Poor"))
        {
            rangedDam = (int)(rangedDam * 0.7 * 0.5);
        }
        else
        {
            rangedDam = 0;
        }

        //Checks missile rating
        if(missile.equals("High"))
        {
            // High missile keeps the full missile value and adds 5 to the morale total that the
            // type branch builds on below.
            moraleDam = 5;
        }
        else if(missile.equals("Medium"))
        {
            // Medium keeps 60 percent with no morale change; 17 becomes 10.
            missileDam = (int)(missileDam * 0.6);
            moraleDam = 0;
        }
        else if(missile.equals("Poor"))
        {
            // Poor keeps 30 percent and costs 2 morale; 17 becomes 5.
            moraleDam = -2;
            missileDam = (int)(missileDam * 0.3);
        }
        else
        {
            // Only the exact word None costs 5 morale, and any other unrecognised rating leaves
            // morale at 0. Both cases remove all missile.
            if(missile.equals("None"))
            {
                moraleDam = -5;
            }
            else
            {
                moraleDam = 0;
            }
            missileDam = 0;
        }

        //Sets basic details according to category
        healthDam = currentEmpire.getRace().hitPoints;
        // Health and attacks come from the empire's race. Health can still move by a point for
        // Ogre, Elephant or Goblin warriors, but attacks stays as the race gives it.
        attackDam = currentEmpire.getRace().attacks;
        if(type.equals("Footmen"))
        {
            // Footmen start from 90 plus the missile morale, so a None missile rating gives 85 and
            // High gives 95 before traits.
            moraleDam += 90;

            // Heavy armour picks the slower base speed 8 instead of 10, and the trait checks after
            // it add to or subtract from that base in turn.
            if(traitList.contains("Heavy armour"))
            {
                speedDam = 8;
            }
            else
            {
                speedDam = 10;
            }
            // Deer rider and Spider rider each add 3 speed and cost 10 morale, and a list holding
            // both gets both changes.
            if(traitList.contains("Deer rider"))
            {
                speedDam += 3;
                moraleDam -= 10;
            }
            if(traitList.contains("Pike"))
            {
                moraleDam += 10;
            }
            if(traitList.contains("Spider rider"))
            {
                speedDam += 3;
                moraleDam -= 10;
            }
            // Ogre slows by 2 but adds 10 morale and one point of health, which can offset the
            // Goblin warriors loss below.
            if(traitList.contains("Ogre"))
            {
                speedDam -= 2;
                moraleDam += 10;
                healthDam += 1;
            }
            if(traitList.contains("Siege"))
            {
                speedDam -= 3;
            }
            // Windrunner always costs 10 morale, and with RW04 the next check costs another 10, so
            // 20 in all.
            if(traitList.contains("Windrunner"))
            {
                moraleDam -= 10;
            }
            if(traitList.contains("Windrunner") && EmpireMethods.findTechnology(currentEmpire, "RW04"))
            {
                moraleDam -= 10;
            }
            // Footmen and Cavalry share defence 2 and map value 20.
            defendDam = 2;
            mapDam = 20;
        }
        else if(type.equals("Cavalry"))
        {
            // Cavalry start from 60 plus missile morale. Heavy armour gives them base speed 12,
            // otherwise 15.
            moraleDam += 60;

            if(traitList.contains("Heavy armour"))
            {
                speedDam = 12;
            }
            else
            {
                speedDam = 15;
            }
            // Saddle gives 5 speed for 10 morale, the same trade it gives Flying units.
            if(traitList.contains("Saddle"))
            {
                speedDam += 5;
                moraleDam -= 10;
            }
            // Elephant costs 5 speed and adds one point of health.
            if(traitList.contains("Elephant"))
            {
                speedDam -= 5;
                healthDam += 1;
            }
            // Siege slows Cavalry by 3, as it does Footmen.
            if(traitList.contains("Siege"))
            {
                speedDam -= 3;
            }
            if(traitList.contains("Windrunner"))
            {
                moraleDam -= 10;
            }
            if(traitList.contains("Windrunner") && EmpireMethods.findTechnology(currentEmpire, "RW04"))
            {
                moraleDam -= 10;
            }
            defendDam = 2;
            mapDam = 20;
        }
        else if(type.equals("Flying"))
        {
            // Flying start from 30 plus missile morale. With a High missile rating, Saddle and
            // Windrunner under RW04 they drop to 35 - 10 - 20 = 5 before the floor.
            moraleDam += 30;

            if(traitList.contains("Heavy armour"))
            {
                speedDam = 16;
            }
            else
            {
                speedDam = 20;
            }
            if(traitList.contains("Saddle"))
            {
                speedDam += 5;
                moraleDam -= 10;
            }
            // Category 2 flying units lose 3 speed, so 20 becomes 17, or 22 with Saddle.
            if(category == 2)
            {
                speedDam -= 3;
            }
            if(traitList.contains("Windrunner"))
            {
                moraleDam -= 10;
            }
            if(traitList.contains("Windrunner") && EmpireMethods.findTechnology(currentEmpire, "RW04"))
            {
                moraleDam -= 10;
            }
            // Flying units get the higher defence 3 and map value 30.
            defendDam = 3;
            mapDam = 30;
        }
        else
        {
            // Any other type string resets morale to 0, dropping the missile morale set above, and
            // gets no speed or map value. The floor below then lifts morale to 1.
            defendDam = 2;
            moraleDam = 0;
            speedDam = 0;
            mapDam = 0;
        }

        //More bonuses
        if(category == 3)
        {
            // Category 3 costs 10 morale for every type, applied after the type branch.
            moraleDam -= 10;
        }
        if(traitList.contains("Goblin warriors"))
        {
            // Goblin warriors lose one point of health; the floor below keeps the result at 1 or
            // more.
            healthDam -= 1;
        }
        if(traitList.contains("Scout"))
        {
            // Scout adds one point of defence on top of the type value.
            defendDam += 1;
        }
        // The clamp comes after all additions, so morale always ends between 1 and 100. That value
        // feeds the cost formula, where morale 100 gives a factor of 1.0 and morale 1 gives 1.495.
        if(moraleDam < 1)
        {
            moraleDam = 1;
        }
        else if(moraleDam > 100)
        {
            moraleDam = 100;
        }
        if(defendDam > 4)
        {
            defendDam = 4;
        }
        // A race with 1 hit point and Goblin warriors would reach 0 here, and this floor returns
        // it to 1.
        if(healthDam < 1)
        {
            healthDam = 1;
        }

        //Calculates the basic details
        if(type.equals("Footmen"))
        {
            // traitDam starts from a base per type, 1000, 1500 or 2000, or 0 for other types. Each
            // trait present then adds its fixed amount.
            traitDam = 1000;
        }
        else if(type.equals("Cavalry"))
        {
            traitDam = 1500;
        }
        else if(type.equals("Flying"))
        {
            traitDam = 2000;
        }
        else
        {
            traitDam = 0;
        }

        //For all traits
        if(traitList.contains("Amphibious") && category != 8)
        {
            // Amphibious counts only outside category 8. Cave runner, Fearless and Pathfinder are
            // likewise skipped in categories 2, 7 and 3.
            traitDam += 500;
        }
        if(traitList.contains("Archer"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Beast handler"))
        {
            traitDam += 350;
        }
        if(traitList.contains("Cave runner") && category != 2)
        {
            traitDam += 150;
        }
        if(traitList.contains("Charge"))
        {
            traitDam += 500;
        }
        // Some traits add 0 to the score but still act elsewhere in this method: Cheap
        // construction on upkeep and price, Settler and Conquered settler on specialDam.
        if(traitList.contains("Cheap construction"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Conquered settler"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Corridors"))
        {
            traitDam += 350;
        }
        if(traitList.contains("Deer rider"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Demon"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Discipline"))
        {
            traitDam += 500;
        }
        if(traitList.contains("Elephant"))
        {
            // Elephant and Ogre carry the largest trait amount, 2000, as much as the Flying base.
            traitDam += 2000;
        }
        if(traitList.contains("Engineer"))
        {
            traitDam += 100;
        }
        if(traitList.contains("Fearless") && category != 7)
        {
            traitDam += 1000;
        }
        if(traitList.contains("Forested"))
        {
            traitDam += 350;
        }
        if(traitList.contains("Heavy armour"))
        {
            traitDam += 750;
        }
        if(traitList.contains("Hills"))
        {
            traitDam += 350;
        }
        if(traitList.contains("Holy"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Marine"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Monk"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Moranth munitions"))
        {
            traitDam += 500;
        }
        if(traitList.contains("Ogre"))
        {
            traitDam += 2000;
        }
        if(traitList.contains("Open"))
        {
            traitDam += 350;
        }
        if(traitList.contains("Pathfinder") && category != 3)
        {
            traitDam += 150;
        }
        if(traitList.contains("Pike"))
        {
            traitDam += 600;
        }
        // Recruit is the only trait that lowers the score, by 500, so a Footmen Recruit with no
        // other trait scores 500.
        if(traitList.contains("Recruit"))
        {
            traitDam -= 500;
        }
        if(traitList.contains("Retarget"))
        {
            traitDam += 300;
        }
        if(traitList.contains("Saddle"))
        {
            traitDam += 200;
        }
        if(traitList.contains("Sapper"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Scout"))
        {
            traitDam += 200;
        }
        if(traitList.contains("Siege"))
        {
            traitDam += 500;
        }
        if(traitList.contains("Settler"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Skirmisher"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Spider rider"))
        {
            traitDam += 250;
        }
        if(traitList.contains("Tactics"))
        {
            traitDam += 500;
        }
        if(traitList.contains("Undead"))
        {
            traitDam += 0;
        }
        if(traitList.contains("Unliving"))
        {
            traitDam += 500;
        }
        if(traitList.contains("Windrunner"))
        {
            traitDam += 50;
        }
        // Size is 1000 for category 7 and 500 otherwise; Scout later replaces it with 50.
        if(category == 7)
        {
            sizeDam = 1000;
        }
        else
        {
            sizeDam = 500;
        }
        // meleeTotal uses the values after rating, so weak ratings lower both the power term and
        // the close-combat factor below.
        int meleeTotal = meleeDam + melee2Dam;
        // Integer division floors first, so meleeTotal 23 gives 11 * 25 = 275, plus 5 per ranged
        // point.
        powerDam = meleeTotal / 2 * 25 + rangedDam * 5;
        // Each stage is cast to int before the next factor is applied, and lower morale raises the
        // cost. For Footmen with traitDam 1000, speed 10, morale 80, missile 10 and meleeTotal 22:
        // 1000 * 10 / 10 = 1000, then 1000 * 1.1 = 1100, then 1100 * 1.05 = 1155, plus powerDam
        // 275 * 2 gives 1705.
        costDam = (int)((int)((int)((double)traitDam * speedDam / 10.0) * ((100.0 - moraleDam) / 200.0 + 1.0)) * (missileDam / 200.0 + 1.0)) + powerDam * 2;
        // The multiply is done in double and the compound assignment truncates it back to int.
        // Goblin warriors and category 7 each cut cost to 60 percent, so 1706 becomes 1023 and
        // then 613.
        if(traitList.contains("Goblin warriors"))
        {
            costDam *= 0.6;
        }
        if(category == 7)
        {
            costDam *= 0.6;
        }
        // Upkeep is an eighth of the cost by integer division, plus a fixed 50 for Footmen or 100
        // for Cavalry and Flying; other types have none. A cost of 1705 gives 213 + 50 = 263.
        int free = 0;
        if(type.equals("Footmen"))
        {
            upkeepDam = costDam / 8;
            free = 50;
            upkeepDam += free;
        }
        else if(type.equals("Cavalry"))
        {
            upkeepDam = costDam / 8;
            free = 100;
            upkeepDam += free;
        }
        else if(type.equals("Flying"))
        {
            upkeepDam = costDam / 8;
            free = 100;
            upkeepDam += free;
        }
        else
        {
            upkeepDam = 0;
        }
        // Cheap construction triples upkeep, the fixed part included, so 263 becomes 789, while
        // price is halved further down.
        if(traitList.contains("Cheap construction"))
        {
            upkeepDam *= 3;
        }

        //Checks attack rating to figure out cost
        if(combat.equals("Close combat") && rangedDam == 0)
        {
            // Close combat counts only when the ranged value after its rating is 0. Any other
            // ranged value, or another combat word, ends in the final branch with factor 1.0 and
            // subtype 1.
            if(type.equals("Footmen"))
            {
                if(missileDam > 5)
                {
                    // Missile above 5 sets the base factor, and size over 10 adds to it. Footmen
                    // with missile 10 and meleeTotal 22 get 1.25 + 0.6 = 1.85. With missile 5 or
                    // less, the size bonus builds on 1.0.
                    sourceDam = missileDam * 0.025 + 1.0;
                }
                // Each point of meleeTotal above 10 adds 0.05 for Footmen, so meleeTotal 16 with
                // missile 4 gives 1.0 + 0.3 = 1.3.
                if(meleeTotal > 10)
                {
                    sourceDam += (meleeTotal - 10.0) * 0.05;
                }
            }
            else
            {
                if(missileDam > 5)
                {
                    // Other types use the smaller 0.015 and 0.03 rates, so missile 10 and
                    // meleeTotal 22 give 1.15 + 0.36 = 1.51.
                    sourceDam = missileDam * 0.015 + 1.0;
                }
                if(meleeTotal > 10)
                {
                    sourceDam += (meleeTotal - 10.0) * 0.03;
                }
            }
            // The close-combat branch and the fallback both set subtype 1, so only a Ranged combat
            // company with a positive ranged value gets 2.
            subTypeDam = 1;
        }
        else if(combat.equals("Ranged combat") && rangedDam > 0)
        {
            // The ranged factor is centred on 5: ranged 15 gives 1.25 and ranged 5 gives 1.0.
            // Lower values fall under 1.0 until the floor below restores it.
            sourceDam = (rangedDam - 5.0) * 0.025 + 1.0;
            subTypeDam = 2;
        }
        else
        {
            subTypeDam = 1;
        }
        // The floor keeps value from dropping under cost; it matters for ranged values under 5,
        // such as 3, which gives 0.95.
        if(sourceDam < 1.0)
        {
            sourceDam = 1.0;
        }
        // Value is cost times the combat factor, truncated, so 1705 at 1.85 gives 3154.
        valueDam = (int)(costDam * sourceDam);
        // Price is three times value when main melee is above 0 and equal to value when it is 0,
        // so 3154 becomes 9462.
        if(meleeDam == 0)
        {
            priceDam = (int)(valueDam * 1.0);
        }
        else
        {
            priceDam = (int)(valueDam * 3.0);
        }

        //Final costs
        if(traitList.contains("Cheap construction"))
        {
            // Cheap construction halves the price, truncated by the compound assignment.
            priceDam *= 0.5;
        }
        // Scout cuts value to 10 percent and price and upkeep to a quarter, all truncated, and
        // sets size to 50. This runs after the Cheap construction changes, so the two traits
        // stack: upkeep 789 becomes 197.
        if(traitList.contains("Scout"))
        {
            valueDam *= 0.1;
            priceDam *= 0.25;
            upkeepDam *= 0.25;
            sizeDam = 50;
        }
        // specialDam takes the first match in this order, so a settler that is also a Scout gets
        // 0, not 2. The Cavalry and Flying checks read the trait list, not the type argument. With
        // none of these traits, the larger melee value decides: 4 for main, 5 for second, 3 when
        // equal, including both 0.
        if(traitList.contains("Settler") || traitList.contains("Conquered settler"))
        {
            specialDam = 0;
        }
        else if(traitList.contains("Engineer"))
        {
            specialDam = 1;
        }
        else if(traitList.contains("Scout"))
        {
            specialDam = 2;
        }
        else if(traitList.contains("Archer"))
        {
            specialDam = 6;
        }
        else if(traitList.contains("Cavalry"))
        {
            specialDam = 7;
        }
        else if(traitList.contains("Flying"))
        {
            specialDam = 8;
        }
        else if(meleeDam > melee2Dam)
        {
            specialDam = 4;
        }
        else if(melee2Dam > meleeDam)
        {
            specialDam = 5;
        }
        else
        {
            specialDam = 3;
        }
        // The new id and the current turn come from the world. Category, name, special and the
        // trait list go straight to the CompanyData constructor as received.
        return new CompanyData(category, name, w.getNewCompanyId(), specialDam, w.getTurn(), meleeDam, melee2Dam, rangedDam, missileDam, healthDam, attackDam, moraleDam, speedDam, mapDam, defendDam, subTypeDam, special, sizeDam, valueDam, upkeepDam, priceDam, traitList);
    }
}
