/*
 * Resolves ground battles between lists of FightingCompany objects: it decides who fights whom,
 * turns company stats into percentage hit chances, rolls hits and armour saves, tests morale and
 * XP chance, and settles leader duels, and it also answers a sight query over the map. setTargets
 * is the centre of the shared state: it writes each company's attacking id and fills each target's
 * attackedBy list, and getTarget, hasBattleLineMorale and the private tiered setTarget helpers
 * read that state back. The hit-chance methods return a value on a 0–100 scale. closeCasualties
 * and rangedCasualties compare that value against Math.random() * 100 once per point of strength
 * and return plain counts in a GroundCasualty without changing any company. The Shield branches
 * read the mage spell that selectMageSpell sets and leaderDuel clears, so a spell has to be chosen
 * before casualties are rolled.
 */
package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static and the class keeps no fields, so all state lives in the FightingCompany
 * objects passed in. Their attacking id and attackedBy list are the only things the targeting
 * methods change, and leaderDuel is the only method that changes a leader's active flag, XP or
 * mage spell. Methods that roll dice build a new Random on each call or use Math.random(), so
 * results cannot be reproduced from a seed.
 */
public class GroundCombatMethods {

    // calculate the chance to hit in close combat
    public static double calcCloseHitChance(World world, Data data, FightingCompany attacker, Location location, boolean attack, boolean naval,
                                            double friendBonus, double enemyBonus, double siegeBonus, double siegeCap,
                                            double attackerMoraleBonus, double terrainBonus, double moraleBonus, double elementBonus) {

        // set ground bonus from either the attacking or defending location
        double groundBonus;
        // When the company is the attacker it uses its offensive stat, and the caller's
        // moraleBonus is overwritten with 1.0, so that argument only has an effect on the
        // defending side.
        if (attack) {
            groundBonus = attacker.getCompany().getData().offensive;
            moraleBonus = 1.0;
        } else {
            // When defending, the company's defensive stat and the location's defensiveBonus are
            // added together before the level, so a strong defensive site raises the additive base
            // that every later multiplier scales.
            groundBonus = attacker.getCompany().getData().defensive + location.getData().defensiveBonus;
        }

        // calculate unit level
        int level = CompanyMethods.getLevel(attacker.getCompany());

        // calculate general bonus
        int leaderGeneralLevel = 0;
        // Only leaders whose data type is exactly "Commander" count, and the highest General skill
        // among them wins. With no such leader the level stays 0, which selects the first entry of
        // CombatData.generalBonus. The skill has to be a valid index into that table.
        if (attacker.getArmy().hasLeaders()) {
            for (Leader tempLeader : attacker.getArmy().getLeaders()) {
                if (tempLeader.getData().type.equals("Commander")) {
                    if (tempLeader.getSkills().get("General") > leaderGeneralLevel) {
                        leaderGeneralLevel = tempLeader.getSkills().get("General");
                    }
                }
            }
        }
        // The table entry is a fraction that is added to 1 to make a multiplier. For example, an
        // entry of 0.1 gives ×1.1, and an entry of 0 leaves the hit chance unchanged.
        double generalBonus = CombatData.generalBonus[leaderGeneralLevel] + 1;

        // calculate hit chance with data bonus and level
        double hitChance = groundBonus + level;

        // apply friend and enemy bonus
        hitChance += friendBonus;
        // friendBonus, enemyBonus and attackerMoraleBonus are points added to or taken from the
        // base, not factors. If the base drops to zero or below, every Math.random() * 100 roll in
        // closeCasualties misses except an exact zero draw.
        hitChance -= enemyBonus;
        hitChance += attackerMoraleBonus;

        // apply beast handler bonus
        if (attack && CompanyMethods.hasAbility(attacker.getCompany(), "Beast handler")) {
            hitChance += 3;
        }

        // apply elephant bonus
        if (attack && CompanyMethods.hasAbility(attacker.getCompany(), "Elephant")) {
            hitChance += 5;
        }

        // apply ogre bonus
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Ogre")) {
            hitChance += 5;
        }

        // apply terrain modifier -20% or +30%
        int terrain = location.getData().id;

        // The four terrain abilities form an else-if chain, so only the first one the company has
        // is checked, in the order Corridors, Forested, Hills, Open. A matching location id gives
        // ×1.3 and any other id gives ×0.8. A company with none of the four is left as it is.
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Corridors")) {
            if (terrain == 220 || terrain == 230) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Forested")) {
            // All range checks are inclusive. For example, a "Forested" company on location id 35
            // or 265 gets ×1.3, while on id 41 it gets ×0.8.
            if ((terrain >= 30 && terrain <= 39) || terrain == 40 || terrain == 50 || terrain == 60 || (terrain >= 260 && terrain <= 269)) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Hills")) {
            if ((terrain >= 70 && terrain <= 89) || (terrain >= 210 && terrain <= 219)) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Open")) {
            if ((terrain >= 20 && terrain <= 29) || (terrain >= 100 && terrain <= 119) || (terrain >= 200 && terrain <= 209) || terrain == 10 || terrain == 11) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        }

        // apply general bonus
        hitChance *= generalBonus;

        // apply morale modifier -25%
        if (EmpireMethods.getCompanyDataRace(attacker.getCompany().getData()) != 7) {
            // A company at morale value 1 loses a quarter of its chance. The check is skipped when
            // its company data resolves to race index 7. Morale value 2 gets no penalty here.
            if (attacker.getCompany().getMorale() == 1) {
                hitChance *= 0.75;
            }
        }

        // apply marine bonus / penalty
        if (attack && naval) {
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Marine")) {
                hitChance *= 1.2;
            } else {
                hitChance *= 0.8;
            }
        }

        // set up race bonus
        String race = WorldData.race[EmpireMethods.getCompanyDataRace(attacker.getCompany().getData())];
        // The race index taken from the company data picks a name from WorldData.race, and that
        // name is the key into the race data map. The map supplies an offensive or a defensive
        // fraction depending on the role.
        double raceBonus;

        // apply race bonus
        if (attack) {
            raceBonus = data.getRaceData().get(race).offensiveBonus;
        } else {
            raceBonus = data.getRaceData().get(race).defensiveBonus;
        }
        // The race fraction becomes a multiplier in the same way as the general bonus, so an
        // offensiveBonus of 0.1 gives ×1.1 and a negative fraction lowers the chance.
        hitChance *= (raceBonus + 1);

        // apply siege modifier
        hitChance *= siegeBonus;

        // apply terrain modifier
        hitChance *= terrainBonus;

        // apply siege cap
        hitChance *= siegeCap;

        // apply morale bonus
        hitChance *= moraleBonus;

        // apply element adjusted hit chance
        hitChance *= elementBonus;

        // The remaining caller-supplied factors (siege bonus, terrain, siege cap, morale, element)
        // are pure multipliers, so passing 0 for any of them zeroes the result. Worked example: an
        // attacker with offensive 40, level 2, friend 5, enemy 3, no abilities or leaders, race
        // offensiveBonus 0.1 and every factor 1.0 gets (40 + 2 + 5 − 3) × 1.1 = 48.4, which is
        // about a 48% chance per roll.
        return hitChance;

    }

    // calculate the chance to hit in ranged combat
    public static double calcRangedHitChance(World world, Data data, FightingCompany attacker, Location location, boolean attack, boolean naval,
                                             double friendBonus, double enemyBonus, double siegeBonus,
                                             double siegeCap, double terrainBonus, double elementBonus) {

        // set ground bonus from either the attacking or defending location
        double groundBonus = attacker.getCompany().getData().ranged;
        // For an attacker the passed terrainBonus is replaced by 1.0, so terrain only scales
        // ranged fire from a defender. The defender instead adds the location's defensiveBonus to
        // its ranged stat.
        if (attack) {
            terrainBonus = 1.0;
        } else {
            groundBonus += location.getData().defensiveBonus;
        }

        // calculate unit level
        int level = CompanyMethods.getLevel(attacker.getCompany());

        // calculate general bonus
        int leaderGeneralLevel = 0;
        if (attacker.getArmy().hasLeaders()) {
            for (Leader tempLeader : attacker.getArmy().getLeaders()) {
                if (tempLeader.getData().type.equals("Commander")) {
                    if (tempLeader.getSkills().get("General") > leaderGeneralLevel) {
                        leaderGeneralLevel = tempLeader.getSkills().get("General");
                    }
                }
            }
        }
        // The Commander and General lookup and the table multiplier work exactly as in
        // calcCloseHitChance.
        double generalBonus = CombatData.generalBonus[leaderGeneralLevel] + 1;

        // get hit chance with data bonus and level
        double hitChance = groundBonus + level;

        // apply siege bonus
        hitChance += siegeBonus;

        // Here siegeBonus is added as points, not multiplied as in close combat. "Moranth
        // munitions" adds a flat 10 before the multipliers, so both count more when later factors
        // exceed 1.
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Moranth munitions")) {
            hitChance += 10;
        }

        // apply terrain modifier -20% or +30%
        int terrain = location.getData().id;

        // The terrain abilities use the same else-if chain and the same location id ranges as
        // calcCloseHitChance: ×1.3 on a match, ×0.8 otherwise.
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Corridors")) {
            if (terrain == 220 || terrain == 230) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Forested")) {
            if ((terrain >= 30 && terrain <= 39) || terrain == 40 || terrain == 50 || terrain == 60 || (terrain >= 260 && terrain <= 269)) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Hills")) {
            if ((terrain >= 70 && terrain <= 89) || (terrain >= 210 && terrain <= 219)) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        } else if (CompanyMethods.hasAbility(attacker.getCompany(), "Open")) {
            if ((terrain >= 20 && terrain <= 29) || (terrain >= 100 && terrain <= 119) || (terrain >= 200 && terrain <= 209) || terrain == 10 || terrain == 11) {
                hitChance *= 1.3;
            } else {
                hitChance *= 0.8;
            }
        }

        // apply general bonus
        hitChance *= generalBonus;

        // apply morale modifier -25%
        if (EmpireMethods.getCompanyDataRace(attacker.getCompany().getData()) != 7) {
            // The morale value 1 penalty and its race index 7 exemption match the close-combat
            // version.
            if (attacker.getCompany().getMorale() == 1) {
                hitChance *= 0.75;
            }
        }
        
        // apply marine bonus / penalty
        if (attack && naval) {
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Marine")) {
                hitChance *= 1.2;
            } else {
                hitChance *= 0.8;
            }
        }

        // set up race bonus
        String race = WorldData.race[EmpireMethods.getCompanyDataRace(attacker.getCompany().getData())];
        // The ranged race fraction is used in both roles, unlike close combat, which picks
        // offensive or defensive by role.
        double raceBonus = data.getRaceData().get(race).rangedBonus;

        // apply race bonus
        hitChance *= (raceBonus + 1);

        // apply friend and enemy modifiers
        hitChance *= friendBonus;
        // In ranged combat friendBonus and enemyBonus are factors, so a neutral call passes 1.0.
        // Passing 0, as would be neutral in close combat, zeroes the chance.
        hitChance *= enemyBonus;

        // apply siege cap
        hitChance *= siegeCap;

        // apply terrain modifier
        hitChance *= terrainBonus;

        // apply element adjusted hit chance
        hitChance *= elementBonus;

        // Worked example: a defender with ranged 30, location defensiveBonus 10 and level 1, with
        // "Moranth munitions", gets 51 before multipliers. A race rangedBonus of 0.2 and all
        // factors at 1.0 then give 51 × 1.2 = 61.2.
        return hitChance;

    }

    // calculate casualties from close combat.
    public static GroundCasualty closeCasualties(FightingCompany defender, FightingCompany attacker, double hitChance, boolean attacking, double totalArmourSave) {

        // A fresh GroundCasualty holds only counts: total hits, hero hits, armour saves, shield
        // saves and unliving captures. The caller decides how to apply them.
        GroundCasualty casualty = new GroundCasualty();

        // successful hits
        for (int i = 1; i <= defender.getCompany().getStrength(); i++) {
            // One roll is made per strength point of the `defender` argument, which is the company
            // dealing the blows. Armour, morale, technology and spells are then read from
            // `attacker`, which is the company taking them. For example, 20 strength at a 40 hit
            // chance averages about 8 hits.
            if ((Math.random() * 100) <= hitChance) {
                casualty.addTotalHits();
            }
        }

        // archer in attacking company
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Archer")) {
            // Multiplying by 2 keeps an integer. The fractional factors below cast back to int
            // after each step, so every one of them truncates, and the order of the steps changes
            // the result.
            casualty.setTotalHits(casualty.getTotalHits() * 2);
        }

        // high defender numbers with archers
        if (CompanyMethods.hasAbility(defender.getCompany(), "Archer")) {
            // Archers dealing the blows get ×1.5 only while their strength doubled exceeds the
            // receiving company's strength. For example, 12 against 20 qualifies (24 > 20), but 10
            // against 20 does not.
            if (defender.getCompany().getStrength() * 2 > attacker.getCompany().getStrength()) {
                // Truncation example: 7 hits × 1.5 = 10.5 is cast to 10. A later Skirmisher ×0.75
                // then gives 7.5, cast to 7.
                casualty.setTotalHits((int) (casualty.getTotalHits() * 1.5));
            }
        }

        // cavalry with pike
        if (CompanyMethods.hasAbility(defender.getCompany(), "Cavalry")) {
            // A Cavalry company striking a Pike company has its hits halved. A Pike company
            // striking Cavalry gets ×1.15 further down, so the two rules apply to opposite
            // pairings.
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Pike")) {
                casualty.setTotalHits((int) (casualty.getTotalHits() * 0.5));
            }
        }

        // skirmishers with any attack type
        if (CompanyMethods.hasAbility(defender.getCompany(), "Skirmisher")) {
            // A Skirmisher dealing the blows loses a quarter of its hits whatever it is fighting.
            casualty.setTotalHits((int) (casualty.getTotalHits() * 0.75));
        }

        // pike with cavalry
        if (CompanyMethods.hasAbility(defender.getCompany(), "Pike")) {
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Cavalry")) {
                casualty.setTotalHits((int) (casualty.getTotalHits() * 1.15));
            }
        }

        // attackers charging footmen with other than pikes
        if (!attacking) {
            // This doubling applies only when attacking is false. It needs a "Charge" company
            // striking a "Footmen" company that lacks "Pike", so pikes cancel the charge bonus.
            if (CompanyMethods.hasAbility(defender.getCompany(), "Charge")) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Footmen")) {
                    if (!CompanyMethods.hasAbility(attacker.getCompany(), "Pike")) {
                        casualty.setTotalHits(casualty.getTotalHits() * 2);                        
                    }
                }
            }
        }

        // holy attackers with undead or demon defenders
        if (CompanyMethods.hasAbility(defender.getCompany(), "Holy")) {
            // A "Holy" company striking an "Undead" or a "Demon" company doubles its hits. Either
            // ability on the receiving side is enough.
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Undead") || CompanyMethods.hasAbility(attacker.getCompany(), "Demon")) {
                casualty.setTotalHits(casualty.getTotalHits() * 2);
            }
        }
        
        // apply sapper bonus
        if (attacking) {
            // When attacking is true, a "Sapper" company dealing the blows gets ×1.15.
            if (CompanyMethods.hasAbility(defender.getCompany(), "Sapper")) {
                casualty.setTotalHits((int) (casualty.getTotalHits() * 1.15));    
            }
        }

        // low morale of the target increases all hits
        if (EmpireMethods.getCompanyDataRace(attacker.getCompany().getData()) != 7) {
            // The morale read here is that of the receiving company. At value 1 its hits taken
            // rise by half (truncated), and at value 2 they double. Race index 7 is exempt, as in
            // the hit-chance methods.
            if (attacker.getCompany().getMorale() == 1) {
                casualty.setTotalHits((int) (casualty.getTotalHits() * 1.5));
            }
            if (attacker.getCompany().getMorale() == 2) {
                casualty.setTotalHits(casualty.getTotalHits() * 2);
            }
        }

        // leader melee attacks
        if (defender.getActiveLeader()) {
            // An active leader of type "Warrior" in the striking company makes
            // CombatData.meleeAttacks[Melee skill] extra attacks, each landing on a 50% roll.
            // These are counted as hero hits, apart from the company hits, and are not scaled by
            // the modifiers above.
            if (defender.getCompany().getLeader().getData().type.equals("Warrior")) {
                int level = defender.getCompany().getLeader().getSkills().get("Melee");

                for (int i = 1; i <= CombatData.meleeAttacks[level]; i++) {
                    if (Math.random() <= 0.5) {
                        casualty.addHeroHits();
                    }
                }
            }
        }

        // calculate shield bonus
        double techBonus;
        // Each SH technology the receiving empire holds adds 2 to the save chance. They stack, so
        // all nine give 18.
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH01")) {
            techBonus = 2;
        } else {
            techBonus = 0;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH02")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH03")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH04")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH05")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH06")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH07")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH08")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH09")) {
            techBonus += 2;
        }

        // calculate other armour bonous
        double bonusArmour;

        // elephant
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Elephant")) {
            // The armour abilities "Elephant", "Heavy armour" and "Ogre" add 10 each, up to 30.
            // They are independent of the technology bonus.
            bonusArmour = 10;
        } else {
            bonusArmour = 0;
        }

        // heavy armour
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Heavy armour")) {
            bonusArmour += 10;
        }

        // ogre
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Ogre")) {
            bonusArmour += 10;
        }

        // successful armour saves
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Unliving")) {

            // calculate pillar of cloud bonus
            int cloudBonus;
            // The PC technologies add 10 each to the save chance of "Unliving" companies only, on
            // top of the flat 40 such companies get.
            if (EmpireMethods.findTechnology(attacker.getEmpire(), "PC1")) {
                cloudBonus = 10;
            } else {
                cloudBonus = 0;
            }
            if (EmpireMethods.findTechnology(attacker.getEmpire(), "PC2")) {
                cloudBonus += 10;
            }

            // Every hit, company and hero alike, gets one save roll. Worked example: armour 30,
            // race armourBonus 5, SH01–SH03 (6) and "Heavy armour" (10) give 51. With
            // totalArmourSave 1.0 each hit is saved when 51 ≥ random × 100, about 51% of the time.
            // An "Unliving" company with PC1 would add 50 and reach 101, which saves every hit.
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = attacker.getCompany().getData().armour + attacker.getEmpire().getRace().armourBonus + 40 + cloudBonus + techBonus + bonusArmour;
                // totalArmourSave scales the whole save chance after all the additive parts are
                // summed. For example, 0.5 halves 51 to 25.5.
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }

        } else {
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = attacker.getCompany().getData().armour + attacker.getEmpire().getRace().armourBonus + techBonus + bonusArmour;
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }
        }

        // mage shield spell
        if (attacker.getMageSpell().equals("Shield")) {
            // The Shield branch reads the receiving company's leader's Shield skill, so a company
            // carrying the "Shield" spell has to have a leader with that skill.
            int level = attacker.getCompany().getLeader().getSkills().get("Shield");

            // any hits left after armour save are reduced by the shield level
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits() - casualty.getArmourSaves()); i++) {
                // Only hits left after armour saves are rolled. Each is blocked with a
                // CombatData.shieldBonus[level] percent chance, and blocks are counted in
                // heroArmourSaves, kept apart from armourSaves.
                double g = CombatData.shieldBonus[level];
                if (g >= (Math.random() * 100)) {
                    casualty.addHeroArmourSaves();
                }
            }

        }

        // unliving capture
        if (CompanyMethods.hasAbility(defender.getCompany(), "Unliving")) {

            // calculate death chance bonus
            double unlivingBonus;
            // The SC checks overwrite instead of adding, and they run in ascending order, so the
            // highest SC technology held decides the value. For example, SC01 and SC04 give 12.5,
            // and SC09 gives 20.
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC01")) {
                unlivingBonus = 8;
            } else {
                unlivingBonus = 0;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC02")) {
                unlivingBonus = 9.5;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC03")) {
                unlivingBonus = 11;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC04")) {
                unlivingBonus = 12.5;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC05")) {
                unlivingBonus = 14;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC06")) {
                unlivingBonus = 15.5;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC07")) {
                unlivingBonus = 17;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC08")) {
                unlivingBonus = 18.5;
            }
            if (EmpireMethods.findTechnology(defender.getEmpire(), "SC09")) {
                unlivingBonus = 20;
            }

            // reduce value if the target is of race 7
            if (attacker.getEmpire().getRace().race == 7) {
                // When the receiving empire's race field is 7, the capture chance is quartered.
                // For example, 20 becomes 5. A zero chance stays zero, and the next check then
                // skips capture.
                if (unlivingBonus > 0) {
                    unlivingBonus *= 0.25;
                }
            }

            if (unlivingBonus > 0) {
                // calculate chance to capture unliving after armour save
                for (int i = 0; i < (casualty.getTotalHits() - casualty.getArmourSaves()); i++) {
                    // Captures are rolled only for company hits left after armour saves. Hero hits
                    // and shield saves play no part here. Each roll succeeds when the chance in
                    // percent is at least random × 100.
                    if (unlivingBonus >= (Math.random() * 100)) {
                        casualty.addUnlivingCaptures();
                    }
                }
            }

        }

        // The result holds only tallies. No strength, morale or XP has been changed, and the
        // caller must subtract saves from hits itself.
        return casualty;

    }

    // get all empires with locations shared within sight range
    public static List<Empire> empiresWithinSight(World world, Map<Sector, Location> map, List<Empire> empires, Sector sector, int level) {

        // Each empire appears at most once, in the order it is first found while scanning x then
        // y.
        List<Empire> sightEmpires = new ArrayList<Empire>();
        int sight;

        // Only squares within five steps on each axis of the target sector are examined. An
        // observer farther away is never found, even if its sight value is larger.
        for (int x = sector.getX() - 5; x <= sector.getX() + 5; x++) {
            for (int y = sector.getY() - 5; y <= sector.getY() + 5; y++) {

                // Coordinates missing from the map, such as those past the edge, are skipped.
                // Squares with no present nation and no settlement are skipped as well.
                if (map.get(new Sector(x, y)) != null) {
                    Location location = map.get(new Sector(x, y));
                    List<Integer> presentNations = location.getPresentNations();

                    if (presentNations.size() > 0 || location.hasSettlement()) {

                        for (Integer presentNation : presentNations) {

                            // get empire for each present nation
                            Empire presentNationEmpire = EmpireMethods.getEmpire(empires, presentNation);
                            // Sight is reset for each nation, so one nation's units never lend
                            // range to another. A nation with no army or fleet at this square and
                            // level keeps sight 0.
                            sight = 0;

                            // get army lists of present nation
                            List<Army> presentNationArmies = EmpireMethods.locationArmies(new Sector(x, y), level, presentNationEmpire);
                            List<Fleet> presentNationFleets = EmpireMethods.locationFleets(new Sector(x, y), level, presentNationEmpire);

                            // find greatest sight for present nation armies
                            for (Army army : presentNationArmies) {
                                // Embarked armies are left out of the army maximum. Fleets always
                                // count, so troops on a ship see only through the fleet's own
                                // sight.
                                if (!army.getEmbarked()) {
                                    if (army.getSight() > sight) {
                                        sight = army.getSight();
                                    }
                                }
                            }

                            // find greatest sight for present nation fleets
                            for (Fleet fleet : presentNationFleets) {
                                if (fleet.getSight() > sight) {
                                    sight = fleet.getSight();
                                }
                            }

                            // check the range and then line of sight is clear for each present nation
                            if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sight) {
                                // The range test needs the distance to be within the best sight.
                                // Line of sight is then traced from the observer's square to the
                                // target sector for that empire at the same level, and both must
                                // pass.
                                if (MapMethods.lineOfSight(world, presentNationEmpire.getId(), new Sector(x, y), sector, level, true)) {
                                    if (!sightEmpires.contains(presentNationEmpire)) {
                                        sightEmpires.add(presentNationEmpire);
                                    }
                                }
                            }

                        }

                        // check if there is a settlement is in sight
                        if (location.hasSettlement()) {

                            // A settlement sees on behalf of its owning empire. The owner is added
                            // even if no unit of that empire is present.
                            Empire recceEmpire = EmpireMethods.getEmpire(empires, location.getSettlement().getEmpireId());
                            // Settlement sight comes from a per-type table. It does not depend on
                            // the units present.
                            sight = SettlementData.sight[location.getSettlement().getTypeInt()];

                            // check the range of the settlement
                            if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sight) {

                                // check line of sight
                                if (MapMethods.lineOfSight(world, recceEmpire.getId(), new Sector(x, y), sector, level, true)) {
                                    if (!sightEmpires.contains(recceEmpire)) {
                                        sightEmpires.add(recceEmpire);
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }

        // The list can include the empire that owns the target sector itself, since nothing here
        // excludes any empire.
        return sightEmpires;

    }

    // calculate casualties from fireball spell
    public static GroundCasualty fireballCasualties(int fireballLevel, FightingCompany target, double totalArmourSave) {

        // The fireball target takes hits straight from the spell's level. There is no per-strength
        // roll and no hit chance.
        GroundCasualty casualty = new GroundCasualty();

        Random rand = new Random();
        // Hits are the floor of the mean of two uniform draws from 0 to fireballDamage[level],
        // inclusive. That favours middle values: with a table value of 10, draws of 3 and 8 give
        // 11 / 2 = 5, and the result always lies between 0 and 10.
        casualty.setTotalHits((rand.nextInt(CombatData.fireballDamage[fireballLevel] + 1) + rand.nextInt(CombatData.fireballDamage[fireballLevel] + 1)) / 2);

        // calculate shield bonus
        double techBonus;
        // Armour for the fireball target is built exactly as in closeCasualties: 2 per SH
        // technology, 10 per armour ability, plus 40 and the PC bonus for "Unliving".
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH01")) {
            techBonus = 2;
        } else {
            techBonus = 0;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH02")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH03")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH04")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH05")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH06")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH07")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH08")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(target.getEmpire(), "SH09")) {
            techBonus += 2;
        }

        // calculate other armour bonous
        double bonusArmour = 0;

        // elephant
        if (CompanyMethods.hasAbility(target.getCompany(), "Elephant")) {
            // Setting rather than adding is equivalent here because bonusArmour starts at 0.
            bonusArmour = 10;
        }

        // heavy armour
        if (CompanyMethods.hasAbility(target.getCompany(), "Heavy armour")) {
            bonusArmour += 10;
        }

        // ogre
        if (CompanyMethods.hasAbility(target.getCompany(), "Ogre")) {
            bonusArmour += 10;
        }

        // successful armour saves
        if (CompanyMethods.hasAbility(target.getCompany(), "Unliving")) {

            // calculate pillar of cloud bonus
            int cloudBonus;
            if (EmpireMethods.findTechnology(target.getEmpire(), "PC1")) {
                cloudBonus = 10;
            } else {
                cloudBonus = 0;
            }
            if (EmpireMethods.findTechnology(target.getEmpire(), "PC2")) {
                cloudBonus += 10;
            }

            // This method adds no hero hits, so the save loop runs once per fireball hit plus
            // whatever hero count the new casualty starts with.
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = target.getCompany().getData().armour + target.getEmpire().getRace().armourBonus + 40 + cloudBonus + techBonus + bonusArmour;
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }

        } else {
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = target.getCompany().getData().armour + target.getEmpire().getRace().armourBonus + techBonus + bonusArmour;
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }
        }

        // mage shield spell
        if (target.getMageSpell().equals("Shield")) {
            // A target under the "Shield" spell blocks leftover fireball hits in the same way as
            // in close combat, reading its own leader's Shield skill.
            int level = target.getCompany().getLeader().getSkills().get("Shield");

            // any hits left after armour save are reduced by the shield level
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits() - casualty.getArmourSaves()); i++) {
                double g = CombatData.shieldBonus[level];
                if (g >= (Math.random() * 100)) {
                    casualty.addHeroArmourSaves();
                }
            }

        }

        // Unlike closeCasualties, a fireball never produces unliving captures.
        return casualty;

    }

    // calculate casualties from ranged combat.
    public static GroundCasualty rangedCasualties(FightingCompany defender, FightingCompany attacker, double hitChance, double totalArmourSave) {

        // Ranged casualties follow the close-combat pattern with fewer modifiers. There is no
        // Shield step and no capture step.
        GroundCasualty casualty = new GroundCasualty();

        // successful hits
        for (int i = 1; i <= defender.getCompany().getStrength(); i++) {
            // As in close combat, one roll is made per strength point of the firing company
            // (`defender`), and `attacker` is the company being hit.
            if ((Math.random() * 100) <= hitChance) {
                casualty.addTotalHits();
            }
        }

        // archer in defending company
        if (CompanyMethods.hasAbility(defender.getCompany(), "Archer")) {
            // Archers firing get a quarter more hits. The count is truncated, so 5 hits become 6.
            casualty.setTotalHits((int) (casualty.getTotalHits() * 1.25));
        }

        // skirmisher in target
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Skirmisher")) {
            // "Skirmisher" and "Undead" on the receiving company each halve the hits. Both
            // together quarter them, with truncation after each step, so 7 becomes 3 and then 1.
            casualty.setTotalHits((int) (casualty.getTotalHits() * 0.5));
        }

        // undead in target
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Undead")) {
            casualty.setTotalHits((int) (casualty.getTotalHits() * 0.5));
        }

        // low morale of the target increases all hits
        if (EmpireMethods.getCompanyDataRace(attacker.getCompany().getData()) != 7) {
            // The receiving company's morale scales hits taken exactly as in closeCasualties: ×1.5
            // at value 1 and ×2 at value 2, except for race index 7.
            if (attacker.getCompany().getMorale() == 1) {
                casualty.setTotalHits((int) (casualty.getTotalHits() * 1.5));
            }
            if (attacker.getCompany().getMorale() == 2) {
                casualty.setTotalHits(casualty.getTotalHits() * 2);
            }
        }

        // leader ranged attacks
        if (defender.getActiveLeader()) {
            // A "Warrior" leader of the firing company adds CombatData.rangedAttacks[Ranged skill]
            // attempts at 50% each, counted as hero hits.
            if (defender.getCompany().getLeader().getData().type.equals("Warrior")) {
                int level = defender.getCompany().getLeader().getSkills().get("Ranged");

                for (int i = 1; i <= CombatData.rangedAttacks[level]; i++) {
                    if (Math.random() <= 0.5) {
                        casualty.addHeroHits();
                    }
                }
            }
        }

        // calculate shield bonus
        double techBonus;
        // The save chance for the receiving company uses the same technology, ability and
        // "Unliving" terms as the other casualty methods.
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH01")) {
            techBonus = 2;
        } else {
            techBonus = 0;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH02")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH03")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH04")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH05")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH06")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH07")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH08")) {
            techBonus += 2;
        }
        if (EmpireMethods.findTechnology(attacker.getEmpire(), "SH09")) {
            techBonus += 2;
        }

        // calculate other armour bonous
        double bonusArmour = 0;

        // elephant
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Elephant")) {
            // Setting rather than adding is equivalent here because bonusArmour starts at 0.
            bonusArmour = 10;
        }

        // heavy armour
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Heavy armour")) {
            bonusArmour += 10;
        }

        // ogre
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Ogre")) {
            bonusArmour += 10;
        }

        // successful armour saves
        if (CompanyMethods.hasAbility(attacker.getCompany(), "Unliving")) {

            // calculate pillar of cloud bonus
            int cloudBonus;
            if (EmpireMethods.findTechnology(attacker.getEmpire(), "PC1")) {
                cloudBonus = 10;
            } else {
                cloudBonus = 0;
            }
            if (EmpireMethods.findTechnology(attacker.getEmpire(), "PC2")) {
                cloudBonus += 10;
            }

            // Each company and hero hit gets one save roll. An "Unliving" receiver adds 40 plus
            // its PC bonus to the chance.
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = attacker.getCompany().getData().armour + attacker.getEmpire().getRace().armourBonus + 40 + cloudBonus + techBonus + bonusArmour;
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }

        } else {
            for (int i = 0; i < (casualty.getTotalHits() + casualty.getHeroHits()); i++) {
                double c = attacker.getCompany().getData().armour + attacker.getEmpire().getRace().armourBonus + techBonus + bonusArmour;
                c *= totalArmourSave;
                if (c >= (Math.random() * 100)) {
                    casualty.addArmourSaves();
                }
            }
        }

        // Ranged hits cannot be blocked by the Shield spell and cannot be captured, because
        // neither step runs here.
        return casualty;

    }

    // select a spell for a mage in battle
    public static void selectMageSpell(FightingCompany attacker) {

        // The company's leader must exist, and the four spell skills are all read even when only
        // two spells are possible.
        Random rand = new Random();
        int chance;

        // leader spell levels
        int berserkLevel = attacker.getCompany().getLeader().getSkills().get("Berserk") + 3;
        // Berserk, Fog and Shield carry a base weight of 3 and Fireball a base of 1, each plus the
        // skill level, so a leader with no skills still has a chance at every spell.
        int fireballLevel = attacker.getCompany().getLeader().getSkills().get("Fireball") + 1;
        int fogLevel = attacker.getCompany().getLeader().getSkills().get("Fog") + 3;
        int shieldLevel = attacker.getCompany().getLeader().getSkills().get("Shield") + 3;

        // if under attack
        if (attacker.getAttackedBy().size() > 0) {
            // The roll runs from 1 to the sum of the four weights and walks the ranges in order.
            // Example: Berserk 1, Fireball 2, Fog 0, Shield 0 give weights 4, 3, 3, 3. Rolls 1–4
            // give Berserk, 5–7 Fireball, 8–10 Fog and 11–13 Shield.
            chance = rand.nextInt(berserkLevel + fireballLevel + fogLevel + shieldLevel) + 1;
            if (chance <= berserkLevel) {
                attacker.setMageSpell("Berserk");
            } else {
                chance -= berserkLevel;
                if (chance <= fireballLevel) {
                    attacker.setMageSpell("Fireball");
                } else {
                    chance -= fireballLevel;
                    if (chance <= fogLevel) {
                        attacker.setMageSpell("Fog");
                    } else {
                        attacker.setMageSpell("Shield");
                    }
                }
            }
        } else {
            // A mage that nobody is attacking picks only between Berserk and Fireball. With the
            // same skills as above the roll runs from 1 to 7, with 1–4 for Berserk and 5–7 for
            // Fireball.
            chance = rand.nextInt(fireballLevel + berserkLevel) + 1;
            if (chance <= berserkLevel) {
                attacker.setMageSpell("Berserk");
            } else {
                attacker.setMageSpell("Fireball");
            }
        }

    }

    // set target of company to a random company that is attacking it
    private static void setTargetAttackedBy(FightingCompany army, List<FightingCompany> enemyArmies) {

        // get a random attacker
        Random rand = new Random();
        // The attackedBy list must not be empty, because Random.nextInt(0) throws. Each caller
        // checks the size before calling. An id listed twice is twice as likely to be picked.
        int id = army.getAttackedBy().get(rand.nextInt(army.getAttackedBy().size()));
        FightingCompany targetMostRecent = null;

        // The search does not stop at a match, so if ids repeat in the list, the last company with
        // the id wins. If no company has the id, the company is left without a target.
        for (FightingCompany defender : enemyArmies) {
            if (defender.getId() == id) {
                targetMostRecent = defender;
            }
        }

        // set parent as attacker for target
        if (targetMostRecent != null) {
            // The link is written in both directions, setting this company's target and adding it
            // to the target's attackedBy. Later tiered searches then see that target as one
            // attacker more busy.
            army.setAttacking(targetMostRecent.getId());
            targetMostRecent.getAttackedBy().add(army.getId());
        }

    }

    // set target of cavalry
    private static void setTargetCavalry(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Cavalry with "Tactics" go through six passes of (line, exact attacker count). Within a
        // pass they prefer archers, then other ranged units, then footmen, and so on. The first
        // pass that finds a candidate fixes the target, and later passes see attacking as nonzero
        // and do nothing.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();
        int attackedByLevel = 0;

        // The pass order is front line with 0 attackers, second line with 0, second with 1, second
        // with 2, front with 1, then front with 2. An unengaged second-line company is therefore
        // preferred to a front-line one that is already engaged. A company with three or more
        // attackers never matches.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    enemyArmies = attackerFront;
                    attackedByLevel = 0;
                    break;
                case 1:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 0;
                    break;
                case 2:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 1;
                    break;
                case 3:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 2;
                    break;
                case 4:
                    enemyArmies = attackerFront;
                    attackedByLevel = 1;
                    break;
                case 5:
                    enemyArmies = attackerFront;
                    attackedByLevel = 2;
                    break;
                default:
            }

            // archers
            if (army.getAttacking() == 0) {

                // get archers
                potentialTargets.clear();
                // First tier: "Archer" companies with strength above 0 and morale other than 2
                // whose attacker count exactly equals the pass level.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Archer")) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    // The choice is uniform among the tier's candidates, and the target's
                    // attackedBy grows at once, so later companies targeted in the same round see
                    // it as busier.
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Second tier: any unit with a ranged stat above 0 that lacks "Pike", using the same
            // health, morale and exact-count filter.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getData().ranged > 0) {
                        if (!CompanyMethods.hasAbility(potentialTarget.getCompany(), "Pike")) {
                            if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                    potentialTargets.add(potentialTarget);
                                }
                            }
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Third tier: "Footmen" without "Pike" that have an offensive value above 0.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Footmen")) {
                        if (!CompanyMethods.hasAbility(potentialTarget.getCompany(), "Pike")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Fourth tier: companies whose offensive value is exactly 0, still alive and with
            // morale other than 2.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getData().offensive == 0) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Fifth tier: any living company with morale other than 2, whatever its abilities.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                        if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Last tier: the morale filter is dropped, so a company at morale 2 can be chosen as
            // long as its strength is above 0.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0) {
                        if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as cavalry attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }
        }
    }

    // set target of flying units
    private static void setTargetFlying(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Fliers with "Tactics" use the same six passes and the same six tiers as
        // setTargetCavalry, so a change to one of the two has to be mirrored in the other to keep
        // them alike.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();
        int attackedByLevel = 0;

        // Pass order: front with 0 attackers, second with 0, 1, 2, then front with 1 and 2. A
        // company with three or more attackers is never chosen.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    enemyArmies = attackerFront;
                    attackedByLevel = 0;
                    break;
                case 1:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 0;
                    break;
                case 2:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 1;
                    break;
                case 3:
                    enemyArmies = attackerSecond;
                    attackedByLevel = 2;
                    break;
                case 4:
                    enemyArmies = attackerFront;
                    attackedByLevel = 1;
                    break;
                case 5:
                    enemyArmies = attackerFront;
                    attackedByLevel = 2;
                    break;
                default:
            }

            // archers
            if (army.getAttacking() == 0) {

                // get archers
                potentialTargets.clear();
                // Archers first: alive, morale other than 2, and attacker count equal to the pass
                // level.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Archer")) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Then ranged units without "Pike", then offensive non-pike "Footmen", then units with
            // offensive 0.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getData().ranged > 0) {
                        if (!CompanyMethods.hasAbility(potentialTarget.getCompany(), "Pike")) {
                            if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                    potentialTargets.add(potentialTarget);
                                }
                            }
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Footmen")) {
                        if (!CompanyMethods.hasAbility(potentialTarget.getCompany(), "Pike")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getData().offensive == 0) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // Then any living company with morale other than 2, and finally any living company at
            // all.
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                        if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0) {
                        if (potentialTarget.getAttackedBy().size() == attackedByLevel) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }
        }
    }

    // set target of pike / phalanx
    private static void setTargetPike(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Pikes with "Tactics" finish the whole front line before looking at the second line.
        // Within a line they try attacker counts 0, 1 and 2 in turn, so an engaged front-line
        // company is preferred to an idle one in the second line.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();

        for (int i = 0; i < 2; i++) {

            if (i == 0) {
                enemyArmies = attackerFront;
            } else {
                enemyArmies = attackerSecond;
            }

            // For each exact attacker count j the tiers run from most to least preferred. Once a
            // target is set, every later check sees attacking as nonzero and falls through.
            for (int j = 0; j < 3; j++) {

                // cavalry in defending company
                if (army.getAttacking() == 0) {

                    // select offensive cavalry with exactly j attackers
                    potentialTargets.clear();
                    // Top choice: "Cavalry" with an offensive value above 0, alive and with morale
                    // other than 2.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Cavalry")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == j) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // standard unit in defending company
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // Next: any unit with an offensive value above 0, which includes offensive
                    // cavalry already passed over only when none existed.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (potentialTarget.getCompany().getData().offensive > 0) {
                            if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                if (potentialTarget.getAttackedBy().size() == j) {
                                    potentialTargets.add(potentialTarget);
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // cavalry in defending company
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // Any "Cavalry" that reaches this tier must have an offensive value of 0 or
                    // less, since all others were already eligible in the two tiers above.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Cavalry")) {
                            if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                if (potentialTarget.getAttackedBy().size() == j) {
                                    potentialTargets.add(potentialTarget);
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // Then any living company with morale other than 2, and finally any living
                    // company even at morale 2.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // If every company in both lines is dead or has three or more attackers, the
                    // pike stays without a target (attacking 0).
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (potentialTarget.getCompany().getStrength() > 0) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

            }
        }
    }

    // set target of Random Company
    private static void setTargetRandom(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Companies without "Tactics" take a random target. They search the front line through
        // attacker counts 0, 1 and 2 before the second line, and prefer companies with morale
        // other than 2 at each count.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();

        for (int i = 0; i < 2; i++) {

            if (i == 0) {
                enemyArmies = attackerFront;
            } else {
                enemyArmies = attackerSecond;
            }

            for (int j = 0; j < 3; j++) {

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // Among living companies with morale other than 2 at exactly j attackers, one
                    // is chosen uniformly.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    // Companies at morale 2 are accepted only when no better one exists at the
                    // same line and count.
                    for (FightingCompany potentialTarget : enemyArmies) {
                        if (potentialTarget.getCompany().getStrength() > 0) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

            }
        }
    }

    // set random target of skirmishing company
    private static void setTargetRandomSkirmish(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Skirmishers without "Tactics" use the six-pass order of the cavalry routine, which looks
        // at unengaged second-line companies before engaged front-line ones, but have only the two
        // plain tiers of setTargetRandom.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();
        int attackedBy = 0;

        // Passes are front with 0 attackers, second with 0, 1, 2, then front with 1 and 2.
        for (int i = 0; i < 6; i++) {

            switch (i) {

                case 0:
                    enemyArmies = attackerFront;
                    attackedBy = 0;
                    break;
                case 1:
                    enemyArmies = attackerSecond;
                    attackedBy = 0;
                    break;
                case 2:
                    enemyArmies = attackerSecond;
                    attackedBy = 1;
                    break;
                case 3:
                    enemyArmies = attackerSecond;
                    attackedBy = 2;
                    break;
                case 4:
                    enemyArmies = attackerFront;
                    attackedBy = 1;
                    break;
                case 5:
                    enemyArmies = attackerFront;
                    attackedBy = 2;
                    break;
                default:

            }

            // all other units
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                // First a living company with morale other than 2 at the pass's exact attacker
                // count.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                        if (potentialTarget.getAttackedBy().size() == attackedBy) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            // all other units
            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                // Then any living company at that count, including those at morale 2.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getStrength() > 0) {
                        if (potentialTarget.getAttackedBy().size() == attackedBy) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

        }
    }

    // set skirmish target
    private static void setTargetSkirmish(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Skirmishers with "Tactics" also use the six-pass order. They favour archers and then any
        // ranged unit before falling back to plain tiers.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();
        int attackedBy = 0;

        // Passes are front with 0 attackers, second with 0, 1, 2, then front with 1 and 2. No
        // company with three or more attackers is chosen.
        for (int i = 0; i < 6; i++) {

            switch (i) {

                case 0:
                    enemyArmies = attackerFront;
                    attackedBy = 0;
                    break;
                case 1:
                    enemyArmies = attackerSecond;
                    attackedBy = 0;
                    break;
                case 2:
                    enemyArmies = attackerSecond;
                    attackedBy = 1;
                    break;
                case 3:
                    enemyArmies = attackerSecond;
                    attackedBy = 2;
                    break;
                case 4:
                    enemyArmies = attackerFront;
                    attackedBy = 1;
                    break;
                case 5:
                    enemyArmies = attackerFront;
                    attackedBy = 2;
                    break;
                default:

            }

            // archers
            if (army.getAttacking() == 0) {

                // get archers
                potentialTargets.clear();
                // Archers first, alive and with morale other than 2.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Archer")) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedBy) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as ranged attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                // get ranged units
                potentialTargets.clear();
                // Then any unit with a ranged stat above 0. Unlike the cavalry routine, pikes with
                // a ranged stat are allowed here.
                for (FightingCompany potentialTarget : enemyArmies) {
                    if (potentialTarget.getCompany().getData().ranged > 0) {
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == attackedBy) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }
                }

                // select random from potential targets and set as ranged attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    // Then any living company with morale other than 2.
                    if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                        if (potentialTarget.getAttackedBy().size() == attackedBy) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }

            if (army.getAttacking() == 0) {

                potentialTargets.clear();
                for (FightingCompany potentialTarget : enemyArmies) {
                    // Finally any living company, even at morale 2.
                    if (potentialTarget.getCompany().getStrength() > 0) {
                        if (potentialTarget.getAttackedBy().size() == attackedBy) {
                            potentialTargets.add(potentialTarget);
                        }
                    }
                }

                // select random from potential targets and set as attacker
                if (potentialTargets.size() > 0) {
                    FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                    army.setAttacking(target.getId());
                    target.getAttackedBy().add(army.getId());
                }
            }
        }
    }

    // set target of standard / goblin unit
    private static void setTargetStandard(FightingCompany army, List<FightingCompany> attackerFront, List<FightingCompany> attackerSecond) {

        // Standard units with "Tactics" search the front line before the second line, counts 0 to
        // 2 within each, through seven tiers of decreasing preference.
        Random rand = new Random();
        List<FightingCompany> enemyArmies = new ArrayList<FightingCompany>();
        List<FightingCompany> potentialTargets = new ArrayList<FightingCompany>();

        for (int i = 0; i < 2; i++) {

            if (i == 0) {
                enemyArmies = attackerFront;
            } else {
                enemyArmies = attackerSecond;
            }

            // For each exact attacker count j, the tiers below are tried in order, and the first
            // that yields a candidate fixes the target.
            for (int j = 0; j < 3; j++) {

                // recruits in defending company
                if (army.getAttacking() == 0) {

                    // select offensive recruits with exactly j attackers
                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Top tier: "Recruit" companies with an offensive value above 0, alive and
                        // with morale other than 2.
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Recruit")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == j) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // goblin unit in defending company
                if (army.getAttacking() == 0) {

                    // select offensive goblin warriors with exactly j attackers
                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Next: "Goblin warriors" with an offensive value above 0.
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Goblin warriors")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == j) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }

                }

                // archer unit in defending company
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Then archers, with no offensive requirement.
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Archer")) {
                            if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                if (potentialTarget.getAttackedBy().size() == j) {
                                    potentialTargets.add(potentialTarget);
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }

                }

                // footmen
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Then "Footmen" with an offensive value above 0.
                        if (CompanyMethods.hasAbility(potentialTarget.getCompany(), "Footmen")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == j) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }

                }

                // non-footmen
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Then companies with an offensive value above 0 that lack "Footmen".
                        // Together with the previous tier this covers every offensive unit.
                        if (!CompanyMethods.hasAbility(potentialTarget.getCompany(), "Footmen")) {
                            if (potentialTarget.getCompany().getData().offensive > 0) {
                                if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                                    if (potentialTarget.getAttackedBy().size() == j) {
                                        potentialTargets.add(potentialTarget);
                                    }
                                }
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }

                }

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Then any living company with morale other than 2, including those with
                        // offensive 0.
                        if (potentialTarget.getCompany().getStrength() > 0 && potentialTarget.getCompany().getMorale() != 2) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

                // all other units
                if (army.getAttacking() == 0) {

                    potentialTargets.clear();
                    for (FightingCompany potentialTarget : enemyArmies) {
                        // Last: any living company even at morale 2. If nothing matches in either
                        // line, attacking stays 0.
                        if (potentialTarget.getCompany().getStrength() > 0) {
                            if (potentialTarget.getAttackedBy().size() == j) {
                                potentialTargets.add(potentialTarget);
                            }
                        }
                    }

                    // select random from potential targets and set as attacker
                    if (potentialTargets.size() > 0) {
                        FightingCompany target = potentialTargets.get(rand.nextInt(potentialTargets.size()));
                        army.setAttacking(target.getId());
                        target.getAttackedBy().add(army.getId());
                    }
                }

            }
        }
    }

    // pick up to three distinct random targets for ranged fire
    public static List<FightingCompany> getRangedTargets(FightingCompany attacker, List<FightingCompany> targets) {

        // Three or fewer candidates are returned as the very list passed in, not a new list, so
        // changing the result changes the caller's list.
        if (targets.size() <= 3) {
            return targets;
        }

        Random rand = new Random();
        List<FightingCompany> rangedTargets = new ArrayList<FightingCompany>();

        // Picks are drawn with replacement and duplicates are rejected by contains, so the loop
        // ends once three distinct companies have been drawn.
        while (rangedTargets.size() < 3) {
            FightingCompany target = targets.get(rand.nextInt(targets.size()));
            if (!rangedTargets.contains(target)) {
                rangedTargets.add(target);
            }
        }

        // The returned order is the order of the draws, not the order of the input.
        return rangedTargets;

    }

    // get the company that a company is attacking
    public static FightingCompany getTarget(FightingCompany attackingFightingCompany, List<FightingCompany> defendingFightingCompanies) {

        // Ids are compared directly, and the first company in the list with that id is returned.
        for (FightingCompany defender : defendingFightingCompanies) {
            if (attackingFightingCompany.getAttacking() == defender.getId()) {
                return defender;
            }
        }

        // Null means the id is 0 or names no company in the given list. Callers that log check for
        // this.
        return null;

    }

    // check if any engaged company in the battle line still has full morale
    public static boolean hasBattleLineMorale(List<FightingCompany> fightingCompanies) {

        // The result is true as soon as one company is alive, has a target and is at morale value
        // 0. An empty list, or one whose engaged companies are all at 1 or 2, gives false.
        for (FightingCompany fightingCompany : fightingCompanies) {
            if (fightingCompany.getCompany().getStrength() > 0 && fightingCompany.getAttacking() != 0
                    && fightingCompany.getCompany().getMorale() == 0) {
                return true;
            }
        }

        return false;

    }

    // set which creatures will be attacking for each army
    public static void setTargets(int logId, int targetingType, List<FightingCompany> armyAttackers, List<FightingCompany> armyDefenders) {

        // reset targeting for defenders
        for (FightingCompany defender : armyDefenders) {

            // reset attacker variables for defenders
            defender.setAttacking(0);
            // Defenders lose both their targets and their attacker lists, so each round every
            // defender is re-targeted from scratch after the attackers have chosen.
            defender.getAttackedBy().clear();

        }

        // keep existing targets of attackers where still valid
        for (FightingCompany army : armyAttackers) {

            // reset attacker variables for attackers
            army.getAttackedBy().clear();

            // if company already has a target then keep it unless it must retarget or the target is broken
            if (army.getAttacking() != 0) {

                // get object for attacking fightingcompany
                FightingCompany attackerTarget = getTarget(army, armyDefenders);

                // if attacking company has retarget ability and they have set an attack then reset attack  and do not set new attack
                if (CompanyMethods.hasAbility(army.getCompany(), "Retarget")) {

                    // reset attacker variables
                    army.setAttacking(0);

                } // else if target has a strength greater than zero and is not routed then set as attacking
                else {

                    // A kept target must still have strength and morale other than 2. The attacker
                    // is then re-registered in the target's freshly cleared attackedBy list. A
                    // "Retarget" company is cleared instead, and its attacking of 0 lets the
                    // category loops below give it a new target if it sits in a front-line list.
                    if (attackerTarget.getCompany().getStrength() > 0 && attackerTarget.getCompany().getMorale() != 2) {
                        attackerTarget.getAttackedBy().add(army.getId());
                    } else {

                        // reset attacker variables
                        army.setAttacking(0);
                    }
                }
            }
        }

        // attacking front lines and second lines
        List<FightingCompany> attackerFront = new ArrayList<FightingCompany>();
        List<FightingCompany> attackerSecond = new ArrayList<FightingCompany>();

        // attacking fightingcompanies only in battle lines
        List<FightingCompany> attackingPikes = new ArrayList<FightingCompany>();
        List<FightingCompany> attackingStandards = new ArrayList<FightingCompany>();
        List<FightingCompany> attackingSkirmishers = new ArrayList<FightingCompany>();
        List<FightingCompany> attackingCavalry = new ArrayList<FightingCompany>();
        List<FightingCompany> attackingFliers = new ArrayList<FightingCompany>();

        // order attackers
        for (FightingCompany army : armyAttackers) {

            // Infantry with pike, cavalry, footmen - attacker
            if (army.getCompany().getMorale() == 2 || army.getCompany().getStrength() <= 0) {
                // Companies at morale 2 or with no strength go to the second line regardless of
                // abilities, which keeps them out of the category lists, so they never pick a
                // target of their own.
                attackerSecond.add(army);
            } else {
                // The if-else order decides the category. "Archer" and zone above 1 win over
                // everything. Then come "Pike", "Skirmisher", offensive "Cavalry", offensive
                // "Flying" and offensive standard units. For example, a pike with "Archer" goes to
                // the second line, and a pike with "Cavalry" counts as a pike.
                if (CompanyMethods.hasAbility(army.getCompany(), "Archer") || army.getCompany().getData().zone > 1) {
                    attackerSecond.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Pike")) {
                    attackingPikes.add(army);
                    attackerFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Skirmisher")) {
                    attackingSkirmishers.add(army);
                    attackerFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Cavalry") && army.getCompany().getData().offensive > 0) {
                    attackingCavalry.add(army);
                    attackerFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Flying") && army.getCompany().getData().offensive > 0) {
                    attackingFliers.add(army);
                    attackerFront.add(army);
                } else if (army.getCompany().getData().offensive > 0) {
                    attackingStandards.add(army);
                    attackerFront.add(army);
                } else {
                    attackerSecond.add(army);
                }
            }
        }

        // defending front lines and second lines
        List<FightingCompany> defenderFront = new ArrayList<FightingCompany>();
        List<FightingCompany> defenderSecond = new ArrayList<FightingCompany>();

        // defending fightingCompanies only in battle lines
        List<FightingCompany> defendingPikes = new ArrayList<FightingCompany>();
        List<FightingCompany> defendingStandards = new ArrayList<FightingCompany>();
        List<FightingCompany> defendingSkirmishers = new ArrayList<FightingCompany>();
        List<FightingCompany> defendingCavalry = new ArrayList<FightingCompany>();
        List<FightingCompany> defendingFliers = new ArrayList<FightingCompany>();

        // order defenders
        for (FightingCompany army : armyDefenders) {

            // Infantry with pike, cavalry, footmen - defender
            if (army.getCompany().getMorale() == 2 || army.getCompany().getStrength() <= 0) {
                // Defenders are sorted by the same rules, so their lists mirror the attacker
                // lists.
                defenderSecond.add(army);
            } else {
                if (CompanyMethods.hasAbility(army.getCompany(), "Archer") || army.getCompany().getData().zone > 1) {
                    defenderSecond.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Pike")) {
                    defendingPikes.add(army);
                    defenderFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Skirmisher")) {
                    defendingSkirmishers.add(army);
                    defenderFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Cavalry") && army.getCompany().getData().offensive > 0) {
                    defendingCavalry.add(army);
                    defenderFront.add(army);
                } else if (CompanyMethods.hasAbility(army.getCompany(), "Flying") && army.getCompany().getData().offensive > 0) {
                    defendingFliers.add(army);
                    defenderFront.add(army);
                } else if (army.getCompany().getData().offensive > 0) {
                    defendingStandards.add(army);
                    defenderFront.add(army);
                } else {
                    defenderSecond.add(army);
                }
            }
        }

        // attackers - pike
        for (FightingCompany attacker : attackingPikes) {
            // Attacking companies choose first, category by category in the order pike, standard,
            // skirmisher, cavalry, flying. Each choice raises attacker counts, so earlier
            // categories get the less crowded targets. "Tactics" selects the preference routine
            // and its absence the random one.
            if (attacker.getAttacking() == 0) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")) {
                    setTargetPike(attacker, defenderFront, defenderSecond);
                } else {
                    setTargetRandom(attacker, defenderFront, defenderSecond);
                }
            }
        }

        // attackers - standard/goblin
        for (FightingCompany attacker : attackingStandards) {
            if (attacker.getAttacking() == 0) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")) {
                    setTargetStandard(attacker, defenderFront, defenderSecond);
                } else {
                    setTargetRandom(attacker, defenderFront, defenderSecond);
                }
            }
        }

        // attackers - skirmishers
        for (FightingCompany attacker : attackingSkirmishers) {
            if (attacker.getAttacking() == 0) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")) {
                    setTargetSkirmish(attacker, defenderFront, defenderSecond);
                } else {
                    setTargetRandomSkirmish(attacker, defenderFront, defenderSecond);
                }
            }
        }

        // attackers - cavalry
        for (FightingCompany attacker : attackingCavalry) {
            if (attacker.getAttacking() == 0) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")) {
                    setTargetCavalry(attacker, defenderFront, defenderSecond);
                } else {
                    setTargetRandom(attacker, defenderFront, defenderSecond);
                }
            }
        }

        // attackers - flying
        for (FightingCompany attacker : attackingFliers) {
            if (attacker.getAttacking() == 0) {
                if (CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")) {
                    setTargetFlying(attacker, defenderFront, defenderSecond);
                } else {
                    setTargetRandom(attacker, defenderFront, defenderSecond);
                }
            }
        }

        // defender - pike
        for (FightingCompany defender : defendingPikes) {
            // A defender nobody has engaged chooses its own target by category. A defender already
            // engaged always strikes back at one of its attackers. This is why defenders are
            // processed only after every attacker has chosen.
            if (defender.getAttackedBy().size() == 0) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Tactics")) {
                    setTargetPike(defender, attackerFront, attackerSecond);
                } else {
                    setTargetRandom(defender, attackerFront, attackerSecond);
                }
            } else {
                // The candidate list passed here is all attacking companies, so the strike-back
                // can land on a second-line attacker too.
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // defender - standard/goblin
        for (FightingCompany defender : defendingStandards) {
            if (defender.getAttackedBy().size() == 0) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Tactics")) {
                    setTargetStandard(defender, attackerFront, attackerSecond);
                } else {
                    setTargetRandom(defender, attackerFront, attackerSecond);
                }
            } else {
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // defender - skirmishers
        for (FightingCompany defender : defendingSkirmishers) {
            if (defender.getAttackedBy().size() == 0) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Tactics")) {
                    setTargetSkirmish(defender, attackerFront, attackerSecond);
                } else {
                    setTargetRandomSkirmish(defender, attackerFront, attackerSecond);
                }
            } else {
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // defender - cavalry
        for (FightingCompany defender : defendingCavalry) {
            if (defender.getAttackedBy().size() == 0) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Tactics")) {
                    setTargetCavalry(defender, attackerFront, attackerSecond);
                } else {
                    setTargetRandom(defender, attackerFront, attackerSecond);
                }
            } else {
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // defender - flying
        for (FightingCompany defender : defendingFliers) {
            if (defender.getAttackedBy().size() == 0) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Tactics")) {
                    setTargetFlying(defender, attackerFront, attackerSecond);
                } else {
                    setTargetRandom(defender, attackerFront, attackerSecond);
                }
            } else {
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // second line companies that are attacked strike back at one of their attackers
        // attackers
        for (FightingCompany attacker : attackerSecond) {
            // Second-line companies never choose a target for themselves. They only strike back
            // when engaged, and then pick one of their attackers at random.
            if (attacker.getAttackedBy().size() > 0) {
                setTargetAttackedBy(attacker, armyDefenders);
            }
        }

        // defenders
        for (FightingCompany defender : defenderSecond) {
            // Second-line defenders strike back in the same way, after every front-line choice is
            // fixed.
            if (defender.getAttackedBy().size() > 0) {
                setTargetAttackedBy(defender, armyAttackers);
            }
        }

        // log battle lines and targets
        if (targetingType == 1) {

            // Logging happens only when targetingType is 1. The output is HTML with named anchors,
            // and each company's line shows its type, id, whether it has "Tactics" and its target
            // or "None".
            LogWriter.outputCombat(logId, String.format("\n<a name=\"attLine\">Battle line - ATTACKING armies</a>"));

            // Each category is logged in the same order it was targeted, so the log reads in
            // decision order.
            for (FightingCompany attacker : attackingPikes) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Pike: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Pike: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany attacker : attackingStandards) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Standard: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Standard: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany attacker : attackingSkirmishers) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany attacker : attackingCavalry) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany attacker : attackingFliers) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Flying: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Flying: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            // Second-line entries include dead and morale 2 companies, shown with whatever target
            // they still hold.
            for (FightingCompany attacker : attackerSecond) {

                // get company that attacker is attacking
                FightingCompany target = getTarget(attacker, armyDefenders);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Second line: %s (%d), Tactics: %s - Target: %s (%d)",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Second line: %s (%d), Tactics: %s - Target: None",
                            attacker.getCompany().getData().type, attacker.getCompany().getId(), CompanyMethods.hasAbility(attacker.getCompany(), "Tactics")));
                }
            }

            // The defending side's section gets its own anchor so the two halves can be linked to
            // separately.
            LogWriter.outputCombat(logId, String.format("\n<a name=\"defLine\">Battle line - DEFENDING armies</a>"));

            for (FightingCompany defender : defendingPikes) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Pike: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Pike: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany defender : defendingStandards) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Standard: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Standard: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany defender : defendingSkirmishers) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany defender : defendingCavalry) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany defender : defendingFliers) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Flying: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Flying: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            for (FightingCompany defender : defenderSecond) {

                // get fightingCompany that defender is attacking
                FightingCompany target = getTarget(defender, armyAttackers);

                if (target != null) {
                    LogWriter.outputCombat(logId, String.format("--> Second line: %s (%d), Tactics: %s - Target: %s (%d)",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics"),
                            target.getCompany().getData().type, target.getCompany().getId()));
                } else {
                    LogWriter.outputCombat(logId, String.format("--> Second line: %s (%d), Tactics: %s - Target: None",
                            defender.getCompany().getData().type, defender.getCompany().getId(), CompanyMethods.hasAbility(defender.getCompany(), "Tactics")));
                }
            }

            // The trailing empty line separates this targeting block from later combat output.
            LogWriter.outputCombat(logId, "");

        }
    }

    // return total strength of FightingCompanies
    public static int totalStrength(List<FightingCompany> fightingCompanies) {

        // Strength is summed as stored. An empty list gives 0, and any negative strengths would
        // reduce the total.
        int totalStrength = 0;

        for (FightingCompany editFightingCompany : fightingCompanies) {
            totalStrength += editFightingCompany.getCompany().getStrength();
        }

        return totalStrength;

    }

    // check company morale after losses and log the result
    public static boolean moraleCheck(int logId, FightingCompany army, Settlement settlement) {

        // "Undead" and "Demon" companies pass without a roll or a log entry.
        if (CompanyMethods.hasAbility(army.getCompany(), "Undead") || CompanyMethods.hasAbility(army.getCompany(), "Demon")) {
            return true;
        } else {

            // Losses are the fraction of starting strength lost. For example, 60 left of 100 gives
            // 0.4.
            double casualties = 1 - ((double) army.getCompany().getStrength() / (double) army.getStartStrength());
            double moraleCheck = 0.2;

            // calculate inspiration bonus
            int bonus;
            // The Rally bonus is the highest Rally skill among "Commander" leaders and is 0
            // without one. It counts once in the threshold and once again in the failure chance.
            if (army.getArmy().hasLeaders()) {

                bonus = 0;

                for (Leader tempLeader : army.getArmy().getLeaders()) {
                    if (tempLeader.getData().type.equals("Commander")) {
                        if (tempLeader.getSkills().get("Rally") > bonus) {
                            bonus = tempLeader.getSkills().get("Rally");
                        }
                    }
                }

            } else {
                bonus = 0;
            }

            // The loss threshold starts at 20% and gains 1% per Rally point and 1% per unit level.
            moraleCheck += bonus * 0.01;

            // apply unit level to morale
            moraleCheck += CompanyMethods.getLevel(army.getCompany()) * 0.01;

            // apply actual leader to morale
            if (army.getActiveLeader()) {
                moraleCheck += 0.05;
            }

            // own settlement morale bonus
            if (settlement != null) {
                // Fighting in a settlement owned by the company's own empire adds 20% to the
                // threshold. A settlement owned by anyone else adds nothing.
                if (settlement.getEmpireId() == army.getEmpire().getId()) {
                    moraleCheck += 0.2;
                }
            }

            // settlement passes morale bonus
            if (settlement != null) {
                if (settlement.getEmpireId() == army.getEmpire().getId()) {
                    // A positive settlement morale bonus is added to the threshold here and
                    // subtracted again from the failure chance below. Zero or negative values are
                    // ignored.
                    if (SettlementMethods.getMoraleBonus(settlement) > 0) {
                        moraleCheck += SettlementMethods.getMoraleBonus(settlement);
                    }
                }
            }

            // apply discipline to morale
            if (CompanyMethods.hasAbility(army.getCompany(), "Discipline")) {
                moraleCheck += 0.05;
            }

            // apply recruit to morale
            if (CompanyMethods.hasAbility(army.getCompany(), "Recruit")) {
                moraleCheck += -0.05;
            }

            // apply fearless rally to morale
            if (CompanyMethods.hasAbility(army.getCompany(), "Fearless")) {
                moraleCheck += 0.15;
            }

            // army has morale check
            if (casualties < moraleCheck) {
                // Losses below the threshold pass with no roll and no log. Example: level 2, no
                // leaders, no settlement and no abilities give 0.22. Losses of 0.2 pass, while
                // losses of 0.4 go on to the dice roll.
                return true;
            } else {

                // calculate chance of failure
                double failureCheck = casualties - (CompanyMethods.getLevel(army.getCompany()) * 0.01);

                // allow for any morale bonus for casualties
                failureCheck -= (bonus * 0.01);

                // apply actual leader to failure check
                if (army.getActiveLeader()) {
                    // The failure chance starts from the losses, minus 1% per level, per Rally
                    // point and for an active leader, and minus any settlement morale bonus.
                    // "Recruit" does not raise it.
                    failureCheck -= 0.05;
                }

                // settlement passes morale bonus
                if (settlement != null) {
                    if (settlement.getEmpireId() == army.getEmpire().getId()) {
                        if (SettlementMethods.getMoraleBonus(settlement) > 0) {
                            failureCheck -= SettlementMethods.getMoraleBonus(settlement);
                        }
                    }
                }

                // own settlement halves failure chance
                if (settlement != null) {
                    if (settlement.getEmpireId() == army.getEmpire().getId()) {
                        // Own settlement, "Discipline" and "Fearless" each halve the failure
                        // chance and stack. With all three it is cut to one eighth.
                        failureCheck *= 0.5;
                    }
                }

                // apply discipline to morale
                if (CompanyMethods.hasAbility(army.getCompany(), "Discipline")) {
                    failureCheck *= 0.5;
                }

                // apply fearless rally to morale
                if (CompanyMethods.hasAbility(army.getCompany(), "Fearless")) {
                    failureCheck *= 0.5;
                }

                // roll dice
                double diceRoll = Math.random();

                // fail check
                if (diceRoll < failureCheck) {

                    // Fails when the roll is below the failure chance. Example: losses 0.4 and
                    // level 2 give 0.38, and "Discipline" halves that to 0.19, so about 19% of
                    // rolls fail. The log prints the threshold, losses, failure chance and roll as
                    // percentages with US decimals.
                    LogWriter.outputCombat(logId, String.format(Locale.US, "Morale check failed - %s %s (morale check at: %.2f%%, losses: %.2f%%, failure value: %.2f%%, dice roll: %.2f%%)",
                            army.getEmpire().getName(), army.getCompany().getData().type, (moraleCheck * 100), (casualties * 100), (failureCheck * 100), (diceRoll * 100)));
                    return false;

                } else {

                    // pass check
                    LogWriter.outputCombat(logId, String.format(Locale.US, "Morale check succeded - %s %s (morale check at: %.2f%%, losses: %.2f%%, failure value: %.2f%%, dice roll: %.2f%%)",
                            army.getEmpire().getName(), army.getCompany().getData().type, (moraleCheck * 100), (casualties * 100), (failureCheck * 100), (diceRoll * 100)));
                    return true;

                }
            }

        }

    }

    // calculate chance of gaining experience
    public static double increaseXPChance(FightingCompany attacker, FightingCompany defender, boolean attackerInitiator, int minimumXP) {

        // The chance grows with the company's XP shortfall below minimumXP, at 1% per 5 points
        // missing. For example, minimumXP 50 and XP 20 give 30 / 5 = 6, returned as 0.06. A
        // company above the minimum gets a negative value.
        double maxChance = (minimumXP - attacker.getCompany().getXP()) / 5;

        if (!attackerInitiator) {
            // When the company did not initiate, a "Charge" company facing "Footmen" has its
            // chance halved, so 6 drops to 3.
            if (CompanyMethods.hasAbility(attacker.getCompany(), "Charge")) {
                if (CompanyMethods.hasAbility(defender.getCompany(), "Footmen")) {
                    maxChance /= 2;
                }
            }
        }

        // Dividing by 100 turns the percentage into a probability on a 0–1 scale for the caller to
        // compare with a random draw.
        return maxChance / 100;

    }

    // calculate success of leader duels
    public static boolean leaderDuel(FightingCompany attacker, FightingCompany defender) {

        // calculate total value of each leaders disiplines
        int dA = attacker.getCompany().getLeader().getSkills().get("Duel") + 1;
        // Both companies must have leaders. Each side's weight is its Duel skill plus 1, so
        // untrained leaders still have equal odds.
        int dD = defender.getCompany().getLeader().getSkills().get("Duel") + 1;

        // The attacker wins with probability dA / (dA + dD). For example, Duel 2 against Duel 0
        // gives 3 / 4, a 75% win chance.
        if (Math.random() <= (double) dA / (double) (dA + dD)) {

            // attacker wins
            attacker.addLeaderXP(2);
            // The loser's leader is taken out of the fight and its mage spell cleared, so later
            // Shield checks and hero attacks skip it. The winner gains 2 leader XP.
            defender.setActiveLeader(false);
            defender.setMageSpell("");
            return true;

        } else {

            // attacker loses
            defender.addLeaderXP(2);
            attacker.setActiveLeader(false);
            attacker.setMageSpell("");
            return false;
        }
    }

}
