package fate.of.nation.game.process.combat;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.SquadronMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NavalCombatMethods {

    //returns whether the boarding succeeded, together with the success chance in percent
    public static BoardingResult boardingCombat(FightingSquadron attacker,
                                                FightingSquadron defender,
                                                double bonusAttackAdd,
                                                double bonusDefendAdd,
                                                double bonusAttackMlt,
                                                double bonusDefendMlt,
                                                double attackBonus,
                                                double defendBonus,
                                                double attackFactor,
                                                double defendFactor) {

        double attackAdd = attackBonus;
        double defendAdd = defendBonus;
        double attackMlt = 1.0;
        double defendMlt = 1.0;

        // Formation 1 scales attack to 0.75 and formation 2 to 0.50; any other value keeps full
        // strength.
        double attackFormation = (attacker.getSquadron().getFormation() == 1) ? 0.75
                : (attacker.getSquadron().getFormation() == 2) ? 0.50
                : 1.00;
        //only warriors who are the leader get the melee bonus
        attackAdd += (attacker.getActiveLeader() && attacker.getSquadron().getLeader().getData().type.equals("Warrior")) ? attacker.getSquadron().getLeader().getSkills().get("Melee") : 0;
        int marines = 0;
        if (attacker.getSquadron().hasEmbarkedCompanies()) {
            for (Company company : attacker.getSquadron().getEmbarkedCompanies()) {
                if (CompanyMethods.hasAbility(company, "Marine")) {
                    marines += company.getStrength();
                }
            }
        }
        // Integer division gives marines per ship. For example, 120 marines on 3 ships is 40 per
        // ship, giving 1.8; 50 or more per ship gives 2.0.
        if (marines > 0 ) {
            //marine strength per ship, up to double attack
            marines = marines / attacker.getSquadron().getShips();
            attackMlt = (marines > 50) ? 2.0 : 1.0 + (marines/50.0)*1.0;
       }


        double attackChance = (attacker.getSquadron().getData().combatValue + bonusAttackAdd + attackAdd) //base attack
                * bonusAttackMlt * attackMlt
                * attackFormation   //-25% or -50% depending on formation
                * attackFactor;


        double defendFormation = (defender.getSquadron().getFormation() == 1) ? 0.75
                : (defender.getSquadron().getFormation() == 2) ? 0.50
                : 1.00;
        //only warriors who are the leader get the melee bonus
        defendAdd += (defender.getActiveLeader() && defender.getSquadron().getLeader().getData().type.equals("Warrior")) ? defender.getSquadron().getLeader().getSkills().get("Melee") : 0;
        int defenderMarines = 0;
        if (defender.getSquadron().hasEmbarkedCompanies()) {
            for (Company company : defender.getSquadron().getEmbarkedCompanies()) {
                if (CompanyMethods.hasAbility(company, "Marine")) {
                    defenderMarines += company.getStrength();
                }
            }
        }
        if (defenderMarines > 0 ) {
            defenderMarines = defenderMarines / defender.getSquadron().getShips();
            defendMlt = (defenderMarines > 50) ? 2.0 : 1.0 + (defenderMarines/50.0)*1.0;
        }

        double defendChance = (defender.getSquadron().getData().combatValue + bonusDefendAdd + defendAdd) //base defence
                * bonusDefendMlt * defendMlt
                * defendFormation   //-25% or -50% depending on formation
                * defendFactor;

        // This is the attacker's share of the combined strength, for example 6 against 4 gives
        // 0.6.
        double chanceHit = attackChance / (attackChance + defendChance);

        // Success is when the share is at least a draw in [0,1), so a share of 1.0 always
        // succeeds.
        if (chanceHit >= Math.random()) {
            // The result carries the chance as a percent and the per-ship marine figures, not the
            // raw totals.
            return new BoardingResult(true, chanceHit*100, marines, defenderMarines);
        } else {
            return new BoardingResult(false, chanceHit*100, marines, defenderMarines);
        }
    }

    //hit chance of heavy fire, limited to between 0% and 90%
    public static double calcHeavyFireHitChance(FightingSquadron attacker,
                                                FightingSquadron defender,
                                                double defendScreen,
                                                double attackMlt,
                                                double attackAdd,
                                                double attackFactor) {
        double attackFormation = (attacker.getSquadron().getFormation() == 1) ? 0.75
                : (attacker.getSquadron().getFormation() == 2) ? 0.50
                : 1.00;

        // For example, ranged 4 against a defender with ranged 3 and moveReg 1 gives 1.0. The
        // screen is subtracted before the multipliers are applied.
        double attackPower = (double) (attacker.getSquadron().getData().rangedValue / ((double) (defender.getSquadron().getData().rangedValue + defender.getSquadron().getData().moveReg)));
        attackPower += SquadronMethods.getLevel(attacker.getSquadron()) * 0.03;
        attackPower += attackAdd;
        attackPower -= defendScreen;
        attackPower = attackPower * attackFormation;
        attackPower = attackPower * attackMlt;
        attackPower = attackPower * attackFactor;

        // The result is clamped to between 0.00 and 0.90, so heavy fire never hits for certain.
        if (attackPower < 0.00) {
            return 0.00;
        } else if (attackPower > 0.90) {
            return 0.90;
        } else {
            return attackPower;
        }
    }

    public static String decideAttackType(FightingSquadron attacker,
                                          FightingSquadron defender) {

        // This is the attacker's share of the combined moveReg, and a defending Fog spell halves
        // it.
        double boardingChance = (attacker.getSquadron().getData().moveReg) / (double) (attacker.getSquadron().getData().moveReg + defender.getSquadron().getData().moveReg);

        double fogSpellFactor = (defender.getMageSpell().equals("Fog")) ? 0.50 : 1.00;
        // Without the Boarding ability the attack is always heavy fire.
        if (SquadronMethods.hasAbility(attacker.getSquadron(), "Boarding") &&
                boardingChance * fogSpellFactor > Math.random()) {
            return "Boarding";
        } else {
            return "Heavy fire";
        }
    }

    //AttackerDuelSkill+1/(AttackerDuelSkill+1)+(DefenderDuelSkill+1)
    //the winner's leader gains 2 XP, the loser's leader is put out of action and loses its spell
    public static boolean duel(FightingSquadron attacker,
                               FightingSquadron defender) {

        // Adding 1 gives an unskilled leader a chance. For example, skills 2 and 0 give 3/(3+1),
        // which is 75%. Both squadrons need a leader.
        int attackerSkill = attacker.getSquadron().getLeader().getSkills().get("Duel") + 1;
        int defenderSkill = defender.getSquadron().getLeader().getSkills().get("Duel") + 1;
        if (Math.random() <= (double) attackerSkill / (double) (attackerSkill + defenderSkill)) {
            attacker.addLeaderXP(2);
            defender.setActiveLeader(false);
            // Clearing the spell stops the loser's magic from applying for the rest of the fight.
            defender.setMageSpell("");
            return true;
        } else {
            defender.addLeaderXP(2);
            attacker.setActiveLeader(false);
            attacker.setMageSpell("");
            return false;
        }
    }

    //random fireball damage based on the caster's skill, reduced by a defending Shield spell
    public static NavalCasualty fireballCasualties(int leaderSkill, FightingSquadron defender) {
        NavalCasualty casualties = new NavalCasualty();
        Random random = new Random();
        // Two uniform draws from 0..max are averaged, and integer division rounds down. With max 6
        // the result is 0..6, clustering near 3. leaderSkill must index into fireballNavalDamage.
        casualties.setTotalHits((random.nextInt(CombatData.fireballNavalDamage[leaderSkill] + 1) +
                random.nextInt(CombatData.fireballNavalDamage[leaderSkill] + 1))/2);

        if (defender.getMageSpell().equals("Shield")) {
            //if level of hero is at least the level of the fireball then it is undone
            int heroLevel = defender.getSquadron().getLeader().getSkills().get("Shield");
            // A Shield level at or above the fireball skill cancels all hits. Otherwise hits are
            // divided by shield+2, so 7 hits against Shield 1 gives 7/3 = 2.
            if (heroLevel >= leaderSkill) {
                casualties.setShield(true);
                casualties.setTotalHits(0);
            } else {
                casualties.setShield(true);
                casualties.setTotalHits(casualties.getTotalHits()/(heroLevel+2));
            }
        }
        return casualties;
    }

    //weather based chance (5%, 25% or 10%) minus 1% for every level of XP
    public static boolean formationCheck(World world, FightingSquadron squadron) {
        //default chance of formation being re-ordered depends on the weather
        double baseChance = (world.getWeather() == 0) ? 0.05 : (world.getWeather() == 9) ? 0.25 : 0.1;
        //reduce chance of formation change by 1% for each level of experience
        baseChance = baseChance + 0.0 + (SquadronMethods.getLevel(squadron.getSquadron()) * -0.01);
        // Returns true when the formation holds. For example, weather 9 at level 3 gives a 22%
        // chance of breaking. In weather 0 at level 5 or above the chance is no longer positive,
        // so the formation always holds.
        if (Math.random() < baseChance) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null when no target has the id the source is attacking.
     */
    public static FightingSquadron getTarget(FightingSquadron source, List<FightingSquadron> targets) {

        for (FightingSquadron target : targets) {
            if (source.getAttacking() == target.getId()) {
                return target;
            }
        }
        return null;
    }

    //makes a heavy fire attack and returns the hits, hero hits and shield saves
    public static NavalCasualty heavyFireCasualties(FightingSquadron attacker,
                                                    FightingSquadron defender,
                                                    double chanceHit) {
        NavalCasualty casualty = new NavalCasualty();
        Random random = new Random();
        //check whether the heavy fire hits
        if (Math.random() <= chanceHit) {

            // A hit causes 4 to 6 hits.
            casualty.setTotalHits(3 + random.nextInt(3) + 1  );
            //check for hero bonus attacks
            if (attacker.getActiveLeader() && attacker.getSquadron().getLeader().getData().type.equals("Warrior")) {
                int attacks = attacker.getSquadron().getLeader().getSkills().get("Ranged");
                // The Ranged skill picks the number of bonus attacks from the table, and each one
                // lands a hero hit with a 33% chance.
                for (int ii = 1; ii <= CombatData.heavyFireAttacks[attacks]; ii++) {
                    if (Math.random() <= .33) { //0.33 = 33%
                        casualty.addHeroHits();
                    }
                }
            }
            if (defender.getMageSpell().equals("Shield")) {
                //set casualty's shieldSaves to the shield level and shield to true
                int heroLevel = defender.getSquadron().getLeader().getSkills().get("Shield");
                casualty.setShield(true);
                // Saves equal the Shield skill. The hits themselves are not reduced here.
                casualty.setShieldSaves(heroLevel);
            }
        }
        return casualty;
    }

    //chance of gaining XP, based on the level difference
    public static double increaseXPChance(FightingSquadron defender, int defenderLevel) {
        // For example, defenderLevel 5 against squadron level 2 gives 0.03. The result is negative
        // when the squadron's level is higher.
        double difference = defenderLevel - SquadronMethods.getLevel(defender.getSquadron());
        return difference/100;
    }

    //picks at random from available magic types, Fog and Shield only when the squadron is attacked
    public static void selectMageSpell(FightingSquadron squadron) {

        Random random = new Random();
        // Offsets of +3 (and +1 for Fireball) let every spell be picked even at skill 0. With all
        // skills at 0 and under attack, the weights are 3,1,3,3, giving Berserk 30% and Fireball
        // 10%.
        int berserk = squadron.getSquadron().getLeader().getSkills().get("Berserk") + 3;
        int fireball = squadron.getSquadron().getLeader().getSkills().get("Fireball") + 1;
        int fog = squadron.getSquadron().getLeader().getSkills().get("Fog") + 3;
        int shield = squadron.getSquadron().getLeader().getSkills().get("Shield") + 3;

        //if being attacked then fog and shield can also be cast
        if (squadron.getAttackedBy().size()>0) {
            // rand runs from 1 to the total weight, and each spell owns the next run of values in
            // turn.
            int rand = random.nextInt(berserk + fireball + fog + shield) + 1;
            if (rand <= berserk) {
                squadron.setMageSpell("Berserk");
            } else if (rand - berserk <= fireball) {
                squadron.setMageSpell("Fireball");
            } else if (rand - berserk - fireball <= fog) {
                squadron.setMageSpell("Fog");
            } else {
                squadron.setMageSpell("Shield");
            }
        } else {
            int rand = random.nextInt(fireball + berserk) + 1;
            if (rand <= berserk) {
                squadron.setMageSpell("Berserk");
            } else {
                squadron.setMageSpell("Fireball");
            }
        }
    }

    //picks a target for the source squadron: one of its attackers if it is attacked,
    //otherwise an opponent with the fewest attackers
    public static void setTarget(FightingSquadron source, List<FightingSquadron> targets) {

        Random random = new Random();
        // An unattacked squadron with no target picks a live opponent with exactly 0, then 1, then
        // 2 attackers. Once a target is set, later passes add no candidates. Opponents with 3 or
        // more attackers are never picked, and the source can stay at 0.
        if (source.getAttackedBy().size() == 0) {
            List<FightingSquadron> possibleTargets = new ArrayList<FightingSquadron>();
            //if not already attacking someone, pick one of opponent squadrons who gets the fewest number of attackers
            if (source.getAttacking() == 0) {
                for (int ii = 0; ii < 3; ii++) {
                    possibleTargets.clear();
                    //this allows all squadrons to be targeted before doubling-up
                    if (source.getAttacking() == 0) {
                        for (FightingSquadron attacker : targets) {
                            if (attacker.getSquadron().getShips() > 0) {
                                if (attacker.getAttackedBy().size() == ii) {
                                    possibleTargets.add(attacker);
                                }
                            }
                        }
                    }
                    if (possibleTargets.size() > 0) {
                        FightingSquadron target = possibleTargets.get(random.nextInt(possibleTargets.size()));
                        source.setAttacking(target.getId());
                        target.getAttackedBy().add(source.getId());
                    }
                }
            }
        } else {
            //pick one of the squadrons attacking the source at random
            int newTargetId = source.getAttackedBy().get(random.nextInt(source.getAttackedBy().size()));
            FightingSquadron newTarget = null;
            for (FightingSquadron attacker : targets) {
                if (attacker.getId() == newTargetId) {
                    newTarget = attacker;
                }
            }
            if (newTarget != null) {
                source.setAttacking(newTarget.getId());
                newTarget.getAttackedBy().add(source.getId());
            }
        }
    }

    /**
     * The first side is assigned first, which fills the second side's attackedBy lists, so any
     * second-side squadron under attack answers one of its attackers. Squadrons with no ships are
     * skipped.
     */
    public static void setTargets(List<FightingSquadron> attacker1Squadrons, List<FightingSquadron> attacker2Squadrons) {
        //first side keeps its current target while it still has ships, otherwise picks a new one
        for (FightingSquadron attacker : attacker1Squadrons) {
            if (attacker.getSquadron().getShips() > 0) {
                if (attacker.getAttacking() != 0) {
                    FightingSquadron target = getTarget(attacker, attacker2Squadrons);
                    if (target.getSquadron().getShips() > 0) {
                        // Keeping a target re-registers the attacker on that target's attackedBy
                        // list.
                        target.getAttackedBy().add(attacker.getId());
                    } else {
                        attacker.setAttacking(0);
                        setTarget(attacker, attacker2Squadrons);
                    }
                } else {
                    attacker.setAttacking(0);
                    setTarget(attacker, attacker2Squadrons);
                }
            }
        }
        //second side always picks a new target
        for (FightingSquadron attacker : attacker2Squadrons) {
            if (attacker.getSquadron().getShips() > 0) {
                attacker.setAttacking(0);
                setTarget(attacker, attacker1Squadrons);
            }
        }
    }

    /**
     * Sum of ships across the squadrons; 0 for an empty list.
     */
    public static int totalShips(List<FightingSquadron> attackers) {
        int ships = 0;
        for (FightingSquadron fleet : attackers) {
            ships += fleet.getSquadron().getShips();
        }
        return ships;
    }
}
