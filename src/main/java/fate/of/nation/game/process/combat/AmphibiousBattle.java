package fate.of.nation.game.process.combat;

import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A ground battle fought at one location of a sector and level. Both sides are held as empire ids
 * rather than Empire objects.
 */
public class AmphibiousBattle {

	private Sector sector; // sector battle carries out in
	private int level; // level of battle
	private Location location; // location battle carries out in

	private int battleId; // identifier for battle

	private List<Integer> attackingSide; // id of empires forming attacking side
	private List<Integer> defendingSide; // id of empires forming defending side

	/**
	 * Constructor for amphibious battle
	 * @param sector	Sector battle carries out in
	 * @param level     Level of battle
	 */
	public AmphibiousBattle(Sector sector, int level) {
		// Only sector and level are set here, which is all that equals compares. Location and both
		// side lists stay null, so runBattle, addEmpire and toString cannot be used on this form.
		this.sector = sector;
		this.level = level;
	}

	/**
	 * Constructor for amphibious battle
	 * @param sector	Sector battle carries out in
	 * @param level		Level of battle
	 * @param location    Location battle carries out in
	 * @param attackerId Empire id attacking
	 */
	public AmphibiousBattle(Sector sector, int level, Location location, int attackerId) {
		// The cast keeps only the low 32 bits of a random long, so the id may be negative.
		this.battleId = (int) (new Random().nextLong());
		this.sector = sector;
		this.level = level;
		this.location = location;
		this.attackingSide = new ArrayList<Integer>();
		this.attackingSide.add(Integer.valueOf(attackerId));
		this.defendingSide = new ArrayList<Integer>();
		// Every nation present at the location except the attacker defends, whatever its
		// diplomatic standing.
		for (int i : location.getPresentNations())
			if (i != attackerId)
				this.defendingSide.add(Integer.valueOf(i));
	}

	/**
	 * Adds Empire object to battle
	 * Empires that are or have access to a defending empire are added to defending side,
	 * otherwise those that are or have access to an attacking empire are added to attacking side
	 * @param world		World object
	 * @param empire Empire object to add to battle
	 * @return True if Empire added to battle
	 */
	public boolean addEmpire(World world, Empire empire) {
		// The defending side is checked first, so an empire that matches both sides joins the
		// defenders.
		boolean defender = false;
		for (Integer id : defendingSide)
			if (empire.getId() == id || DiplomaticMethods.hasAccess(empire, id))
				defender = true;
		boolean attacker = false;
		for (Integer id : attackingSide)
			if (empire.getId() == id || DiplomaticMethods.hasAccess(empire, id))
				attacker = true;
		if (defender) {
			// An empire already listed is not added twice but still counts as added.
			if (!(defendingSide.contains(empire.getId())))
				defendingSide.add(Integer.valueOf(empire.getId()));
			return true;
		} else if (attacker) {
			if (!(attackingSide.contains(empire.getId())))
				attackingSide.add(Integer.valueOf(empire.getId()));
			return true;
		} else
			return false;
	}

	/**
	 * Battles match on sector and level alone; location, sides and id are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		AmphibiousBattle battle = (AmphibiousBattle) obj;
		return (sector.equals(battle.getSector()) && level == battle.getLevel());
	}

	public List<Integer> getAttackingSide() {
		return attackingSide;
	}

	public int getBattleId() {
		return battleId;
	}

	public List<Integer> getDefendingSide() {
		return defendingSide;
	}

	public int getLevel() {
		return level;
	}

	public Location getLocation() {
		return location;
	}

	public Sector getSector() {
		return sector;
	}

	/**
	 * Runs amphibious battle and returns boolean designating if attackers won
	 * @param world		World object
	 * @param data		Data object
	 * @return True if attackers won
	 */
	public boolean runBattle(World world, Data data) {
		List<Empire> empires = world.getEmpires();
		List<Empire> attackers = new ArrayList<Empire>();
		List<Empire> defenders = new ArrayList<Empire>();
		for (Integer i : attackingSide) {
			attackers.add(EmpireMethods.getEmpire(empires, i));
		}
		for (Integer i : defendingSide) {
			defenders.add(EmpireMethods.getEmpire(empires, i));
		}
		boolean result = GroundCombat.combat(world, data, battleId, sector, level, location, attackers, defenders, -1, true);
		// A true result means the attackers won, and then the defending empires are the ones
		// passed to retreatArmies.
		if (result) {
			MovementMethods.retreatArmies(world, result, defenders, sector, level, -1);
		} else {
			// return attacking armies to point of origin
			MovementMethods.retreatAmphibious(world, attackers, sector, level);
		}
		return result;
	}

	@Override
	public String toString() {
		// The output is HTML for a report, and each id is followed by ", ", including the last
		// one.
		String result = String.format("<b>[AMPHIBIOUSBATTLE]</b>Id=%d;Sector=%s;level=%d;terrain=%s", battleId,
				sector, level, location.getData().type);
		result += "<br><b>[AMPHIBIOUSBATTLE]</b>attackers=";
		for (Integer i : attackingSide)
			result += i + ", ";
		result += "<br><b>[AMPHIBIOUSBATTLE]</b>defenders=";
		for (Integer i : defendingSide)
			result += i + ", ";
		return result;
	}

}
