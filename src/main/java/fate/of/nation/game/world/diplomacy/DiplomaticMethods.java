/*
 * Keeps the diplomatic state between empires. Each empire holds a record per known empire with a
 * treaty type, a map of numbered opinion terms, event turns and timers, and empires also share
 * alliance and vassal records. The treaty operations change both sides' records and stamp an event
 * turn on each; cancelNAP, createNAP, declareWar and signPeaceTreaty return early when either side
 * is a vassal. updateRelations, for one empire, decays the temporary opinion terms, rewrites the
 * standing terms, then applies penalties from border sightings, process reports and received
 * messages through updateRelationValue. The query methods map a vassal to its overlord where
 * needed, and two methods turn the state into display text.
 */
package fate.of.nation.game.world.diplomacy;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventRelation;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportBlockade;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportPillageTerrain;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds only static helpers: all state lives in the empires' diplomacy objects, and several
 * methods read the global world in MainActivity.AppWorldMemory instead of a passed world.
 */
public class DiplomaticMethods
{
	/**
	 * Output modes for getStringRelations: full gives a label and a value per row, parameters
	 * gives labels only, values gives numbers only. Parameters and values emit the same rows under
	 * the same conditions, so the two strings line up row by row when shown side by side.
	 */
	public static final int relation_data_full       = 1;
	public static final int relation_data_parameters = 2;
	public static final int relation_data_values     = 3;
	
	/** Method for adding a new empire to a nations relations list. */
	public static boolean addEmpire(Empire empire, int toEmpire, int turn)
	{
		// A record is created only when none exists, so an existing relation with its terms,
		// events and timers is never replaced; the boolean tells the caller whether one was added.
		if (getDiplomaticRelation(empire, toEmpire) == null)
		{
			empire.getDiplomacy().getDiplomaticRelations().put(toEmpire, new DiplomaticRelation(toEmpire, turn));

			return true;
		}

		return false;
	}


	/** Method for canceling a non aggression pact with another empire. */
	public static void cancelNAP(World world, Empire empire, Empire target)
	{
		// If either empire is a vassal, we cancel the method.
		if (isVassal(empire) || isVassal(target))
			return;

		// Both directions are set because each empire keeps its own record of the other; 2 is the
		// same value that signPeaceTreaty and leaveAlliance write. Both records must already
		// exist, otherwise this throws a NullPointerException.
		getDiplomaticRelation(empire, target.getId()).setTreatyType(2);
		getDiplomaticRelation(target, empire.getId()).setTreatyType(2);

		// Event 5 is stamped with the current turn on both sides; setEvent quietly skips a side
		// that has no record.
		setEvent(empire, target.getId(), 5, world.getTurn());
		setEvent(target, empire.getId(), 5, world.getTurn());
	}

	/** Method to add two empires into a new alliance together. */
	public static void createAlliance(World world, Empire empire, Empire target)
	{
		// The id comes from the world so that each alliance gets its own; both empires then point
		// at this one Alliance object, so member changes made through either empire are seen by
		// both.
		Alliance alliance = new Alliance(world.getNewAllianceId(), "New Alliance", 0, true);

		alliance.getMembers().add(empire.getId());
		alliance.getMembers().add(target.getId());

		empire.getDiplomacy().setAlliance(alliance);
		target.getDiplomacy().setAlliance(alliance);
		// Treaty type 4 on both sides; isAllied itself tests alliance membership, not this value.
		getDiplomaticRelation(empire, target.getId()).setTreatyType(4);
		getDiplomaticRelation(target, empire.getId()).setTreatyType(4);
		
		setEvent(empire, target.getId(), 8, world.getTurn());
		setEvent(target, empire.getId(), 8, world.getTurn());
	}

	/** Method for creating a non aggression pact with another empire. */
	public static void createNAP(World world, Empire empire, Empire target)
	{
		// If either empire is a vassal, we cancel the method.
		if (isVassal(empire) || isVassal(target))
			return;

		// Treaty type 3 marks the pact, which isTreatyType, hasDiplomaticRelation and the pact
		// term 13 (worth 25) in updateRelations read.
		getDiplomaticRelation(empire, target.getId()).setTreatyType(3);
		getDiplomaticRelation(target, empire.getId()).setTreatyType(3);

		setEvent(empire, target.getId(), 7, world.getTurn());
		setEvent(target, empire.getId(), 7, world.getTurn());
	}

	/** Method for creating a vassal relationship between two empires. */
	public static boolean createVassal(World world, Empire empire, Empire target)
	{
		// If the vassal empire already has a vassal relationship, we cancel the method.
		if (target.getDiplomacy().hasVassal())
			return false;

		// The Vassal record is shared: the overlord and each of its vassals hold the same object,
		// whose overlord id tells the roles apart and whose list names the vassals. The guard
		// above also rejects a target that is already an overlord, since holding any vassal record
		// counts.
		Vassal vassal;

		// In case the overlord already has a vassal relationship, we use this existing one.
		if (empire.getDiplomacy().hasVassal())
		{
			vassal = empire.getDiplomacy().getVassal();

			// An empire whose shared record names someone else as overlord is itself a vassal and
			// cannot take vassals; false is returned and nothing has changed yet.
			if (vassal.getOverlord() != empire.getId())
				return false;

			target.getDiplomacy().setVassal(vassal);
		}

		// In case the overlord has no vassal relationship yet.
		else
		{
			// For a first vassal, a new record naming this empire as overlord is attached to both
			// sides.
			vassal = new Vassal(empire.getId(), true);

			empire.getDiplomacy().setVassal(vassal);
			target.getDiplomacy().setVassal(vassal);
		}

		// The target's id joins the shared list in both branches, so getVassals on the overlord
		// includes it afterwards.
		if (vassal != null)
			vassal.getVassals().add(target.getId());

		// The vassal leaves its alliance and the treaty types are set to overlord and vassal.
		leaveAlliance(world, target, empire);
		// leaveAlliance has just set both sides to 2; they are overwritten here with 5 for the
		// overlord's view and 6 for the vassal's view. leaveAlliance needs the vassal's record of
		// the overlord and this line needs the overlord's record of the vassal, so both must
		// exist.
		getDiplomaticRelation(empire, target.getId()).setTreatyType(5);
		getDiplomaticRelation(target, empire.getId()).setTreatyType(6);

		return true;
	}

	/** Method for starting a war with another empire. */
	public static void declareWar(World world, Empire empire, Empire target)
	{
		// If either empire is a vassal, we cancel the method.
		if (isVassal(empire) || isVassal(target))
			return;

		// The declaring empire leaves its alliance first; leaveAlliance needs the declarer's
		// record of the target, which the next line then sets to war, treaty type 1.
		leaveAlliance(world, empire, target);
		getDiplomaticRelation(empire, target.getId()).setTreatyType(1);

		DiplomaticRelation relation = getDiplomaticRelation(target, empire.getId());

		// The target may hold no record of the declarer yet, so one is created with the current
		// turn before it is set to war; otherwise the war would exist only on one side and the
		// next call would throw.
		if (relation == null)
		{
			DiplomaticMethods.addEmpire(target, empire.getId(), world.getTurn());
			relation = getDiplomaticRelation(target, empire.getId());
		}

		relation.setTreatyType(1);

		// Event 1 stamps the turn of the declaration into both records.
		setEvent(empire, target.getId(), 1, world.getTurn());
		setEvent(target, empire.getId(), 1, world.getTurn());
	}

	/** Method for retrieving the other members of the empire's alliance. */
	public static List<Empire> getAllies(Empire empire)
	{
		// Members are resolved through the global world and the empire's own id is skipped, so an
		// empire alone in its alliance gets an empty list. A vassal is not mapped to its
		// overlord's alliance here.
		List<Empire> allies = new ArrayList<Empire>();

		if (empire.hasDiplomacy() && empire.getDiplomacy().hasAlliance())
			for (int id : empire.getDiplomacy().getAlliance().getMembers())
				if (id != empire.getId())
					allies.add(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), id));

		return allies;
	}

	/** Method for retrieving the Diplomatic Relation of an empire towards another empire. */
	public static DiplomaticRelation getDiplomaticRelation(Empire empire, int targetEmpire)
	{
		// Gives null when the empire has no record for that id; many callers use the result
		// directly and so need the record to exist.
		return empire.getDiplomacy().getDiplomaticRelations().get(targetEmpire);
	}

	/** Method for retrieving the empires the given empire is at war with. */
	public static List<Empire> getEnemies(World world, Empire empire)
	{
		List<Empire> enemies = new ArrayList<Empire>();

		// Reads only this empire's own records with treaty type 1, without checking whether the
		// other empire is active and without mapping vassals to overlords; updateRelations uses it
		// for the shared-enemy and enemy-of-ally terms.
		for (Entry<Integer, DiplomaticRelation> entry : empire.getDiplomacy().getDiplomaticRelations().entrySet())
			if (entry.getValue().getTreatyType() == 1)
				enemies.add(EmpireMethods.getEmpire(world.getEmpires(), entry.getKey()));

		return enemies;
	}

	/** Method to retrive an event from the save data. */
	public static int getEvent(Empire empire, int toEmpire, int event)
	{
		// A record that has no events map gets an empty one here, so the lookup below and later
		// setEvent calls can use it directly.
		if (empire.getDiplomacy().getDiplomaticRelations().get(toEmpire) != null)
			if (empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getEvents() == null)
				empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).setEvents(new HashMap<Integer, Integer>());

		// Gives the turn stored by setEvent for this event type, or -1 when there is no record or
		// the event was never set; leaveAlliance tests for a value above 0.
		if (empire.getDiplomacy().getDiplomaticRelations().get(toEmpire) != null && empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getEvents().get(event) != null)
			return empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getEvents().get(event);

		return -1;
	}

	/** Method returning a descriptive string. */
	public static String getStringEmpire(World world, Empire empire, Empire target)
	{
		// Builds the panel text about target as seen by empire, the viewing empire. nap and war
		// collect comma-separated names, and their suffixes become "s" once a second name is
		// added, so "A" then "A, B" gives "Non-aggression pacts: A, B."
		String text = "";

		String nap       = "";
		String nap2      = "";
		String war       = "";
		String war2      = "";

		// Walks the target's records and skips the viewer; isTreatyType and isAllied map vassals
		// to overlords and drop inactive empires, so only live treaties are listed.
		for (Entry<Integer, DiplomaticRelation> entry : target.getDiplomacy().getDiplomaticRelations().entrySet())
		{
			if (isTreatyType(world, target, entry.getKey(), 3) && entry.getKey() != empire.getId())
			{
				Empire ally = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

				// Both calls pass the listed empire's own id, so this skips any empire that takes
				// part in a vassal relationship, as overlord or as vassal; vassal ties are
				// reported in their own section below.
				if (!isOverlord(world, ally, entry.getKey()) && !isVassal(world, ally, entry.getKey()))
				{
					if (nap.isEmpty())
						nap += ally.getName();
					else
					{
						nap += ", " + ally.getName();
						nap2 = "s";
					}
				}
			}

			if (isTreatyType(world, target, entry.getKey(), 1) && entry.getKey() != empire.getId())
			{
				Empire ally = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

				if (!isOverlord(world, ally, entry.getKey()) && !isVassal(world, ally, entry.getKey()))
				{
					if (war.isEmpty())
						war += ally.getName();
					else
					{
						war += ", " + ally.getName();
						war2 = "s";
					}
				}
			}

			// Allies are written one line each straight into text, so they appear before the pact
			// and war summary lines that follow the loop.
			if (isAllied(world, target, entry.getKey()) && entry.getKey() != empire.getId())
			{
				Empire ally = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

				if (!isOverlord(world, ally, entry.getKey()) && !isVassal(world, ally, entry.getKey()))
					text += String.format("Ally: %s.\n", ally.getName());
			}
		}

		if (!nap.isEmpty())
			text += String.format("Non-aggression pact%s: %s.\n", nap2, nap);

		if (!war.isEmpty())
			text += String.format("War%s: %s.\n", war2, war);

		// An overlord lists its vassals other than the viewer; a vassal names its overlord unless
		// the viewer is that overlord, since the viewer's own tie is reported further down.
		if (isOverlord(target))
		{
			String subjects = "";

			String s = "";

			for (int subject : target.getDiplomacy().getVassal().getVassals())
			{
				Empire vassal = EmpireMethods.getEmpire(world.getEmpires(), subject);

				if (vassal.getId() != empire.getId())
				{
					if (subjects.isEmpty())
						subjects += vassal.getName();
					else
					{
						subjects += ", " + vassal.getName();
						s = "s";
					}
				}
			}

			if (!subjects.isEmpty())
				text += String.format("\n%s is overlord to the following empire%s: %s.", target.getName(), s, subjects);
		}
		else if (isVassal(target))
		{
			Empire overlord = getOverlord(target);

			if (overlord.getId() != empire.getId())
				text += String.format("\n%s is a vassal to the %s empire. %s follows its overlord in all treaties with other empires.", target.getName(), overlord.getName(), target.getName());
		}

		// A blank line separates the target's dealings with third empires from the viewer-specific
		// part.
		if (!text.isEmpty())
			text += "\n";


		// The viewer-specific line is picked in order: target is the viewer's vassal, target is
		// the viewer's overlord, allied, then pact, and only the first match shows. For a vassal
		// the suffix is "s" above one settlement, so 3 settlements reads "3 settlements".
		if (isVassal(world, empire, target.getId()))
		{
			String sr = "";

			text += String.format("%s is a vassal to your empire.\n", target.getName());
			sr += (EmpireMethods.getTotalSettlements(target) > 1 ? "s" : "");
			text += String.format("They have an empire score of %d. A total of %d subjects live in %d settlement%s.\n\n", target.getReport().getRankingValue(), EmpireMethods.getTotalPopulation(target), EmpireMethods.getTotalSettlements(target), sr);
		}

		else if (isOverlord(world, empire, target.getId()))
			text += String.format("%s is the overlord of your empire.\n\n", target.getName());

		else if (isAllied(MainActivity.AppWorldMemory.world, empire, target.getId()))
		{
			text += String.format("%s is an allied empire with an empire score of %d.\n\n", target.getName(), target.getReport().getRankingValue());
		}
		else if (isTreatyType(MainActivity.AppWorldMemory.world, empire, target.getId(), 3))
			text += String.format("Your empire has a non-aggression pact with %s.\n\n", target.getName());

		// Opinion is the viewer's clamped total of terms towards the target, 0 when it holds no
		// record.
		text += String.format("Your opinion towards %s: %d\n\n", target.getName(), getTotalRelationValue(empire, target.getId()));

		// Finding an AI entry for the target shows that personality's acceptance values; without
		// one the player warning is appended instead.
		AI ai = AIMethods.getAI(MainActivity.AppWorldMemory.world.getAiEmpires(), target.getId());

		if (ai != null)
		{
			text += String.format("NAP acceptance: %d", ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()));

			text += String.format("\nAlliance acceptance: %d", ai.getPersonality().getValueDiplomaticAllianceBaseValue());
		}
		else
			text += "This is a player controlled empire. Beware!";

		return text;
	}

	/**
	 * Resolves the overlord id of the shared record through the global world. For an overlord the
	 * record names itself, so the empire itself is returned; null when there is no vassal record.
	 */
	public static Empire getOverlord(Empire empire)
	{
		if (empire.hasDiplomacy() && empire.getDiplomacy().hasVassal())
			return EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), empire.getDiplomacy().getVassal().getOverlord());

		return null;
	}

	/** Method returning the relation values as full text, as parameter names only or as values only. */
	public static String getStringRelations(DiplomaticRelation diplomaticRelation, int relationDataType)
	{
		String text = "";

		// Relation-map keys held by name; key 3 is shown under the "Empire power" label further
		// down.
		Integer racial       = 1;
		Integer religious    = 2;
		Integer vassal       = 3;

		// Without a record the opinion is shown as 0 in the form matching the mode; any other mode
		// value gives an empty string.
		if (diplomaticRelation == null)
		{
			if (relationDataType == relation_data_full)
				text += String.format("Relation value: 0");
			else if (relationDataType == relation_data_parameters)
				text += String.format("Relation value:");
			else if (relationDataType == relation_data_values)
				text += String.format("0");

			return text;
		}
		
		// The opinion row is the clamped sum of all terms from getTotalRelationValue, so it can
		// differ from adding up the rows listed below.
		if (relationDataType == relation_data_full)
			text += String.format("Opinion: %d\n", getTotalRelationValue(diplomaticRelation));
		else if (relationDataType == relation_data_parameters)
			text += String.format("Opinion:\n");
		else if (relationDataType == relation_data_values)
			text += String.format("%d\n", getTotalRelationValue(diplomaticRelation));
		
		

		// Race and religion rows are always emitted; String.format prints "null" for a key that
		// has not been filled yet, which happens before updateRelations first sets terms 1 and 2.
		if (relationDataType == relation_data_full)
			text += String.format("\nRace: %d\nReligion: %d\n", diplomaticRelation.getRelations().get(racial), diplomaticRelation.getRelations().get(religious));
		else if (relationDataType == relation_data_parameters)
			text += String.format("\nRace:\nReligion:\n");
		else if (relationDataType == relation_data_values)
			text += String.format("\n%d\n%d\n", diplomaticRelation.getRelations().get(racial), diplomaticRelation.getRelations().get(religious));

		// Each row from here on appears only when its key is present and non-zero, and that test
		// comes before the mode is chosen, so parameter and value strings keep the same number of
		// rows.
		if (diplomaticRelation.getRelations().get(15) != null && diplomaticRelation.getRelations().get(15) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nAlliance: %d", diplomaticRelation.getRelations().get(15));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nAlliance:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(15));

		// Keys 52, 53 and 54 are summed into one border tension row, so -25, -25 and 0 show
		// "Border tension: -50"; key 55 has its own blockade row.
		int tension = 0;

		if (diplomaticRelation.getRelations().get(52) != null && diplomaticRelation.getRelations().get(52) != 0)
			tension += diplomaticRelation.getRelations().get(52);

		if (diplomaticRelation.getRelations().get(53) != null && diplomaticRelation.getRelations().get(53) != 0)
			tension += diplomaticRelation.getRelations().get(53);

		if (diplomaticRelation.getRelations().get(54) != null && diplomaticRelation.getRelations().get(54) != 0)
			tension += diplomaticRelation.getRelations().get(54);

		if (tension != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nBorder tension: %d", tension);
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nBorder tension:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", tension);

		if (diplomaticRelation.getRelations().get(16) != null && diplomaticRelation.getRelations().get(16) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nBroken alliance: %d", diplomaticRelation.getRelations().get(16));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nBroken alliance:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(16));

		if (diplomaticRelation.getRelations().get(14) != null && diplomaticRelation.getRelations().get(14) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nBroken NAP: %d", diplomaticRelation.getRelations().get(14));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nBroken NAP:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(14));

		if (diplomaticRelation.getRelations().get(100) != null && diplomaticRelation.getRelations().get(100) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nCaptured settlement: %d", diplomaticRelation.getRelations().get(100));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nCaptured settlement:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(100));

		if (diplomaticRelation.getRelations().get(55) != null && diplomaticRelation.getRelations().get(55) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nCity in blockade: %d", diplomaticRelation.getRelations().get(55));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nCity in blockade:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(55));

		if (diplomaticRelation.getRelations().get(56) != null && diplomaticRelation.getRelations().get(56) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nCommon enemy: %d", diplomaticRelation.getRelations().get(56));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nCommon enemy:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(56));

		if (diplomaticRelation.getRelations().get(17) != null && diplomaticRelation.getRelations().get(17) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nFriends: %d", diplomaticRelation.getRelations().get(17));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nFriends:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(17));

		if (diplomaticRelation.getRelations().get(10) != null && diplomaticRelation.getRelations().get(10) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nDisliked: %d", diplomaticRelation.getRelations().get(10));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nDisliked:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(10));

		if (diplomaticRelation.getRelations().get(57) != null && diplomaticRelation.getRelations().get(57) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nEnemy of ally: %d", diplomaticRelation.getRelations().get(57));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nEnemy of ally:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(57));

		if (diplomaticRelation.getRelations().get(500) != null && diplomaticRelation.getRelations().get(500) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nEmpire event: %d", diplomaticRelation.getRelations().get(500));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nEmpire event:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(500));

		// Key 3 is read through the local named vassal, but the row is labelled "Empire power",
		// matching the term that updateRelations sets to 25 when the target's old ranking
		// outweighs this empire's.
		if (diplomaticRelation.getRelations().get(vassal) != null && diplomaticRelation.getRelations().get(vassal) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nEmpire power: %d", diplomaticRelation.getRelations().get(vassal));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nEmpire power:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(vassal));

		if (diplomaticRelation.getRelations().get(11) != null && diplomaticRelation.getRelations().get(11) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nHated: %d", diplomaticRelation.getRelations().get(11));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nHated:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(11));

		if (diplomaticRelation.getRelations().get(18) != null && diplomaticRelation.getRelations().get(18) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nInsulted: %d", diplomaticRelation.getRelations().get(18));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nInsulted:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(18));

		if (diplomaticRelation.getRelations().get(13) != null && diplomaticRelation.getRelations().get(13) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nNAP: %d", diplomaticRelation.getRelations().get(13));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nNAP:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(13));

		if (diplomaticRelation.getRelations().get(50) != null && diplomaticRelation.getRelations().get(50) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nPeace: %d", diplomaticRelation.getRelations().get(50));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nPeace:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(50));

		if (diplomaticRelation.getRelations().get(101) != null && diplomaticRelation.getRelations().get(101) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nPillaged terrain: %d", diplomaticRelation.getRelations().get(101));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nPillaged terrain:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(101));

		if (diplomaticRelation.getRelations().get(19) != null && diplomaticRelation.getRelations().get(19) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nReceived a gift: %d", diplomaticRelation.getRelations().get(19));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nReceived a gift:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(19));

		if (diplomaticRelation.getRelations().get(12) != null && diplomaticRelation.getRelations().get(12) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nRejected proposal: %d", diplomaticRelation.getRelations().get(12));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nRejected proposal:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(12));

		if (diplomaticRelation.getRelations().get(21) != null && diplomaticRelation.getRelations().get(21) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nStrong overlord: %d", diplomaticRelation.getRelations().get(21));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nStrong overlord:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(21));

		if (diplomaticRelation.getRelations().get(20) != null && diplomaticRelation.getRelations().get(20) != 0)
			if (relationDataType == relation_data_full)
				text += String.format("\nVassal: %d", diplomaticRelation.getRelations().get(20));
			else if (relationDataType == relation_data_parameters)
				text += String.format("\nVassal:");
			else if (relationDataType == relation_data_values)
				text += String.format("\n%d", diplomaticRelation.getRelations().get(20));

		return text;
	}

	/** Method for receiving a diplomatic relation timer. Returns -1 if no timer is set. */
	public static int getTimer(Empire empire, int toEmpire, int timer)
	{
		// Gives the stored timer value, or -1 when there is no record or no entry for that timer;
		// -1 is also the floor normaliseTimer stops at, so an expired timer and an unset one read
		// alike.
		if (empire.getDiplomacy().getDiplomaticRelations().get(toEmpire) != null && empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getTimer().get(timer) != null)
			return empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getTimer().get(timer);

		return -1;
	}

	/** Method for getting a total value of the relations */
	public static int getTotalRelationValue(Empire empire, int toEmpire)
	{
		// An empire with no record of the other counts as neutral 0.
		DiplomaticRelation diplomaticRelation = getDiplomaticRelation(empire, toEmpire);
		
		if (diplomaticRelation != null)
			return getTotalRelationValue(diplomaticRelation);
		
		return 0;
	}
	
	/** Method summing up all relation values, limited to the range -200 to 200. */
	private static int getTotalRelationValue(DiplomaticRelation diplomaticRelation)
	{
		// Every term is summed, zeros included, and the clamp is applied to the total only, so
		// terms of 150 and 75 give 200, and -100, -50 and -75 give -200.
		int value = 0;

		for (Entry<Integer, Integer> entry : diplomaticRelation.getRelations().entrySet())
			value += entry.getValue();

		if (value > 200)
			value = 200;
		else if (value < -200)
			value = -200;

		return value;
	}

	/** Method for retrieving the vassals of an empire. */
	public static List<Empire> getVassals(Empire empire)
	{
		// Uses the shared vassal record: for an overlord it lists each vassal, and for a vassal it
		// lists its fellow vassals, since only the empire's own id is excluded and the overlord is
		// not in the list.
		List<Empire> vassals = new ArrayList<Empire>();

		if (empire.hasDiplomacy() && empire.getDiplomacy().hasVassal())
			for (int id : empire.getDiplomacy().getVassal().getVassals())
				if (id != empire.getId())
					vassals.add(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), id));

		return vassals;
	}

	/** Method for checking if an empire is allied, vassal or overlord to another empire. */
	public static boolean hasAccess(Empire empire, int toEmpire)
	{
		// True when allied (vassals mapped to overlords), when toEmpire is in this empire's vassal
		// list, or when toEmpire is this empire's overlord; updateRelations uses it to exempt such
		// empires from border tension.
		if (isAllied(MainActivity.AppWorldMemory.world, empire, toEmpire) || isVassal(MainActivity.AppWorldMemory.world, empire, toEmpire) || isOverlord(MainActivity.AppWorldMemory.world, empire, toEmpire))
			return true;

		return false;
	}

	/** Method for checking if an alliance proposal has been sent between two empires. */
	public static boolean hasActiveAllianceProposal(Empire empire, int senderEmpire)
	{
		// Searches the receiving empire's own issue list for an alliance proposal of type 1
		// addressed to it from senderEmpire; the other proposal checks below differ only in the
		// type code and the issue constant.
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getType() == 1 && issue.getIssue() == DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE && issue.getTargetId() == empire.getId() && issue.getSenderId() == senderEmpire)
				return true;

		return false;
	}

	/** Method for checking for active vassalisation proposals. */
	public static boolean hasActiveDemandVassalisationProposal(Empire empire, int senderEmpire)
	{
		// Demands and requests for vassalisation share type 3 and are told apart by the issue
		// constant.
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getType() == 3 && issue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_DEMAND && issue.getTargetId() == empire.getId() && issue.getSenderId() == senderEmpire)
				return true;

		return false;
	}

	/** Method for checking if an non-aggression pact proposal has been sent between two empires. */
	public static boolean hasActiveNAPProposal(Empire empire, int senderEmpire)
	{
		// Pact proposals use type 2 with the propose-pact constant; peace proposals below use type
		// 4.
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getType() == 2 && issue.getIssue() == DiplomaticIssue.ISSUE_NAP_PROPOSE && issue.getTargetId() == empire.getId() && issue.getSenderId() == senderEmpire)
				return true;

		return false;
	}

	/** Method for checking if a peace proposal has been sent between two empires. */
	public static boolean hasActivePeaceProposal(Empire empire, int senderEmpire)
	{
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getType() == 4 && issue.getIssue() == DiplomaticIssue.ISSUE_PEACE_PROPOSE && issue.getTargetId() == empire.getId() && issue.getSenderId() == senderEmpire)
				return true;

		return false;
	}

	/** Method for checking for active vassalisation proposals. */
	public static boolean hasActiveRequestVassalisationProposal(Empire empire, int senderEmpire)
	{
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getType() == 3 && issue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_REQUEST && issue.getTargetId() == empire.getId() && issue.getSenderId() == senderEmpire)
				return true;

		return false;
	}

	/** Method for checking if an ongoing diplomatic issue exists from one empire to another. */
	public static boolean hasDiplomaticIssue(Empire empire, Empire target)
	{
		// Unlike the proposal checks, this searches the sender's own list for any issue it sent to
		// target, of any type.
		for (DiplomaticIssue issue : empire.getDiplomacy().getDiplomaticIssues())
			if (issue.getSenderId() == empire.getId() && issue.getTargetId() == target.getId())
				return true;

		return false;
	}

	/** Method for checking if an empire has a non-aggression pact with or access to another empire. */
	public static boolean hasDiplomaticRelation(Empire empire, int toEmpire)
	{
		// True for a pact (treaty type 3) or any access link, but only when the empire holds a
		// record of toEmpire; without one it is false even for an ally.
		DiplomaticRelation relation = getDiplomaticRelation(empire, toEmpire);

		if (relation != null && (relation.getTreatyType() == 3 || hasAccess(empire, toEmpire)))
			return true;
		else
			return false;
	}

	/** Method for checking if the empire has hated any other empire. */
	public static boolean hasHated(Empire empire)
	{
		// Any record flagged hated counts here, even towards an inactive empire, while isHated
		// also needs the other empire to be active.
		for (Entry<Integer, DiplomaticRelation> entry : empire.getDiplomacy().getDiplomaticRelations().entrySet())
			if (entry.getValue().getHated() == true)
				return true;

		return false;
	}

	/** Method for checking if an empire is at war with any other empire. */
	public static boolean hasWar(World world, Empire empire)
	{
		// A vassal is at war when its overlord is, and its own records are not read then. Only
		// active empires of type 1 with treaty type 1 count.
		if (isVassal(empire))
		{
			Empire oEmpire = getOverlord(empire);

			for (Entry<Integer, DiplomaticRelation> entry : oEmpire.getDiplomacy().getDiplomaticRelations().entrySet())
			{
				Empire enemy = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

				if (enemy.getType() == 1 && enemy.isActive() && entry.getValue().getTreatyType() == 1)
					return true;
			}
		}

		else
		{
			for (Entry<Integer, DiplomaticRelation> entry : empire.getDiplomacy().getDiplomaticRelations().entrySet())
			{
				Empire enemy = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

				if (enemy.getType() == 1 && enemy.isActive() && entry.getValue().getTreatyType() == 1)
					return true;
			}
		}

		return false;
	}

	/** Method for checking if two empires are allies, taking overlords of vassals into account. */
	public static boolean isAllied(World world, Empire empire, int toEmpire)
	{
		// Inactive targets are never allies. A vassal stands for its overlord on either side: the
		// asker's overlord's alliance is searched, and a vassal target is replaced by its
		// overlord's id. If A is a vassal of O and O's alliance holds T, isAllied for A and T
		// returns true.
		Empire target = EmpireMethods.getEmpire(world.getEmpires(), toEmpire);

		if (!target.isActive())
			return false;

		// When both are vassals and the asker's overlord has no alliance, the result is false
		// without trying the later branches.
		if (isVassal(target) && isVassal(empire))
		{
			Empire oEmpire = getOverlord(empire);

			if (oEmpire.getDiplomacy().getAlliance() != null)
				return oEmpire.getDiplomacy().getAlliance().getMembers().contains(target.getDiplomacy().getVassal().getOverlord());
		}

		else if (isVassal(target) && empire.getDiplomacy().getAlliance() != null)
			return empire.getDiplomacy().getAlliance().getMembers().contains(target.getDiplomacy().getVassal().getOverlord());

		else if (isVassal(empire))
		{
			Empire oEmpire = getOverlord(empire);

			if (oEmpire.getDiplomacy().getAlliance() != null)
				return oEmpire.getDiplomacy().getAlliance().getMembers().contains(toEmpire);
		}
		else if (empire.hasDiplomacy() && empire.getDiplomacy().hasAlliance())
			return empire.getDiplomacy().getAlliance().getMembers().contains(toEmpire);

		return false;
	}

	/** Method for checking if the empire has disliked the specified empire. */
	public static boolean isDisliked(World world, Empire empire, int toEmpire)
	{
		// The flag counts only while the other empire is active; a missing record means not
		// disliked. isHated below follows the same rule.
		DiplomaticRelation relation = getDiplomaticRelation(empire, toEmpire);

		if (relation != null && relation.getDisliked() == true && EmpireMethods.getEmpire(world.getEmpires(), toEmpire).isActive())
			return true;

		return false;
	}

	/** Method for checking if the empire has hated the specified empire. */
	public static boolean isHated(World world, Empire empire, int toEmpire)
	{
		DiplomaticRelation relation = getDiplomaticRelation(empire, toEmpire);

		if (relation != null && relation.getHated() == true && EmpireMethods.getEmpire(world.getEmpires(), toEmpire).isActive())
			return true;

		return false;
	}

	/** Method for checking if the empire is the overlord of its vassal relationship. */
	public static boolean isOverlord(Empire overlord)
	{
		// The shared vassal record names its overlord; an empire is the overlord when that id is
		// its own.
		if (overlord.hasDiplomacy() && overlord.getDiplomacy().hasVassal() && overlord.getDiplomacy().getVassal().getOverlord() == overlord.getId())
			return true;

		return false;
	}

	/** Method for checking if the given active empire is the overlord of the empire. */
	public static boolean isOverlord(World world, Empire overlord, int subject)
	{
		// Returns true when subject, which must be active, is the overlord id held in the first
		// argument's vassal record, so isOverlord(world, A, B) asks whether B rules over A, as
		// getStringEmpire uses it. The while body returns, so it runs at most once.
		if (!EmpireMethods.getEmpire(world.getEmpires(), subject).isActive())
			return false;

		while (overlord.hasDiplomacy() && overlord.getDiplomacy().hasVassal() && overlord.getDiplomacy().getVassal().getOverlord() == subject)
			return true;

		return false;
	}

	/** Method for checking if a treaty type exists between two empires */
	public static boolean isTreatyType(World world, Empire empire, int toEmpire, int treatyType)
	{
		// Inactive targets never match. Vassals are replaced by their overlords before the lookup,
		// so the treaty read is the one between the ruling empires: if A is O's vassal and T is
		// independent, the result is O's treaty type towards T.
		Empire target = EmpireMethods.getEmpire(world.getEmpires(), toEmpire);

		if (!target.isActive())
			return false;

		DiplomaticRelation relation = getDiplomaticRelation(empire, toEmpire);

		if (isVassal(target) && isVassal(empire))
			relation = getDiplomaticRelation(getOverlord(empire), target.getDiplomacy().getVassal().getOverlord());

		else if (isVassal(target))
			relation = getDiplomaticRelation(empire, target.getDiplomacy().getVassal().getOverlord());

		else if (isVassal(empire))
			relation = getDiplomaticRelation(getOverlord(empire), toEmpire);

		if (relation != null && relation.getTreatyType() == treatyType)
			return true;

		return false;
	}

	/** Method for checking if the empire is a vassal of another empire. */
	public static boolean isVassal(Empire vassal)
	{
		// Holding a vassal record whose overlord is another empire makes this empire a vassal; the
		// overlord holds the same record with its own id.
		if (vassal.hasDiplomacy() && vassal.getDiplomacy().hasVassal() && vassal.getDiplomacy().getVassal().getOverlord() != vassal.getId())
			return true;

		return false;
	}

	/** Method for checking if the given active empire is part of the empire's vassal relationship. */
	public static boolean isVassal(World world, Empire overlord, int subject)
	{
		// True when active subject is in the vassal list of the first argument's record. Because
		// vassals share that record, a vassal passed first also returns true for its fellow
		// vassals and for its own id.
		if (!EmpireMethods.getEmpire(world.getEmpires(), subject).isActive())
			return false;

		while (overlord.hasDiplomacy() && overlord.getDiplomacy().hasVassal())
			return overlord.getDiplomacy().getVassal().getVassals().contains(subject);

		return false;
	}

	/** Method for removing an empire from its alliance and setting the treaty with the target empire to peace. */
	public static void leaveAlliance(World world, Empire empire, Empire targetEmpire)
	{
		// The Integer cast makes remove drop the matching id instead of the element at that index.
		// The leaving empire's reference is cleared; the other members keep the shared alliance.
		if (empire.getDiplomacy().hasAlliance())
		{
			empire.getDiplomacy().getAlliance().getMembers().remove((Integer) empire.getId());
			empire.getDiplomacy().setAlliance(null);
		}

		// The target drops its alliance only when exactly one member is left, so a two-member
		// alliance shared by both empires is dissolved entirely.
		if (targetEmpire.getDiplomacy().hasAlliance() && targetEmpire.getDiplomacy().getAlliance().getMembers().size() == 1)
		{
			targetEmpire.getDiplomacy().getAlliance().getMembers().remove((Integer) targetEmpire.getId());
			targetEmpire.getDiplomacy().setAlliance(null);
		}

		// Needs the leaving empire's record of the target; the target's record is optional and is
		// set only when present.
		getDiplomaticRelation(empire, targetEmpire.getId()).setTreatyType(2);

		DiplomaticRelation relation = getDiplomaticRelation(targetEmpire, empire.getId());

		if (relation != null)
			relation.setTreatyType(2);

		// Event 6 is re-stamped with the current turn only on a side where it already held a turn
		// above 0.
		if (getEvent(empire, targetEmpire.getId(), 6) > 0)
			setEvent(empire, targetEmpire.getId(), 6, world.getTurn());

		if (getEvent(targetEmpire, empire.getId(), 6) > 0)
			setEvent(targetEmpire, empire.getId(), 6, world.getTurn());
	}

	/** Method moving the temporary relation values back towards zero. */
	private static void normaliseRelationValue(DiplomaticRelation diplomaticRelation)
	{
		// Calculates the normalised value for the relations value.
		for (Entry<Integer, Integer> entry : diplomaticRelation.getRelations().entrySet())
		{
			// Configures the behaviour of the border tensions.
			if (entry.getKey() == 55)
			{
				// Entries change in place through Entry.setValue, which keeps the iteration valid
				// since no key is added or removed. Tension terms rise by a fixed step per call
				// and stop at 0: blockade 55 by 1, army 52 and settlement 53 by 2, outpost 54 by
				// 3, so a -25 blockade fades in 25 calls and an outpost tension in 9. Keys not
				// handled here, such as race, religion, peace and alliance, are rewritten by
				// updateRelations instead.
				entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}
			else if (entry.getKey() == 52)
			{
				entry.setValue(entry.getValue() + 2);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}
			else if (entry.getKey() == 54)
			{
				entry.setValue(entry.getValue() + 3);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}
			else if (entry.getKey() == 53)
			{
				entry.setValue(entry.getValue() + 2);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of a broken alliance.
			else if (entry.getKey() == 16)
			{
				// A broken alliance rises by 1 per call, so the -75 floor set by
				// updateRelationValue takes 75 calls to clear; a broken pact at -25 likewise
				// clears in 25.
				entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of a broken non-aggression pact.
			else if (entry.getKey() == 14)
			{
				entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of a the relation from the "Declare Friendship" diplomatic action.
			else if (entry.getKey() == 17)
			{
				// Friendship falls by 1 per call from its cap of 15 and stops at 0. The event term
				// 500 handled next is zeroed outright and rebuilt from live events in
				// updateRelations.
				entry.setValue(entry.getValue() - 1);

				if (entry.getValue() < 0)
					entry.setValue(0);
			}// Configures the behaviour of the empire events.
			else if (entry.getKey() == 500)
				entry.setValue(0);

			// Configures the behaviour of a captured settlement, recovering faster with a high peace value.
			else if (entry.getKey() == 100)
			{
				// Reads the peace term as stored before this call, because updateRelations raises
				// peace only after normalising. With peace at 20 or more a -100 capture penalty
				// clears in 50 calls, otherwise in 100.
				if (diplomaticRelation.getRelations().containsKey(50) && diplomaticRelation.getRelations().get(50) >= 20)
					entry.setValue(entry.getValue() + 2);
				else
					entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of pillaged terrain.
			else if (entry.getKey() == 101)
			{
				// Pillage is set to -25 on each incident and rises by 1, so it clears 25 calls
				// after the last one.
				entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of rejected proposals.
			else if (entry.getKey() == 12)
			{
				// Rejected proposals rise by 2 from a floor of -50 and clear in 25 calls; gifts
				// below fall by 2 from a cap of 25 and fade in 13.
				entry.setValue(entry.getValue() + 2);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}

			// Configures the behaviour of recieved gifts.
			else if (entry.getKey() == 19)
			{
				entry.setValue(entry.getValue() - 2);

				if (entry.getValue() < 0)
					entry.setValue(0);
			}

			// Configures the behaviour of sent threats.
			else if (entry.getKey() == 18)
			{
				// Threats rise by 1 from a floor of -25.
				entry.setValue(entry.getValue() + 1);

				if (entry.getValue() > 0)
					entry.setValue(0);
			}
		}
	}

	/** Method for normalising a diplomatic relation timer. */
	public static void normaliseTimer(AI ai, DiplomaticRelation diplomaticRelation)
	{
		// Each timer counts down by one per call and stops at -1, the value getTimer also gives
		// for an unset timer; a timer set to 3 reads 2, 1, 0, -1 and stays there. The log indexes
		// DiplomaticData.timerString by the timer key, so keys must be valid indices and ai must
		// not be null.
		for (Entry<Integer, Integer> entries : diplomaticRelation.getTimer().entrySet())
		{
			entries.setValue(entries.getValue() - 1);

			if (entries.getValue() < -1)
				entries.setValue(-1);

			LogWriter.outputAI(ai.getEmpire(), String.format("<i>Timer for empire %d type %s updated to %d.</i>", diplomaticRelation.getEmpireId(), DiplomaticData.timerString[entries.getKey()], entries.getValue()));
		}
	}

	/** Method for removing a diplomatic issue. Returns 'true' upon success. */
	public static boolean removeDiplomaticIssue(Empire empire, int targetEmpire, int senderEmpire, int type, int issue)
	{
		// The loop keeps the last matching issue, so with duplicates only one is removed per call;
		// removing after the loop leaves the list unchanged while it is iterated.
		DiplomaticIssue diplomaticIssue = null;

		for (DiplomaticIssue d : empire.getDiplomacy().getDiplomaticIssues())
			if (d.getType() == type && d.getIssue() == issue && d.getTargetId() == targetEmpire && d.getSenderId() == senderEmpire)
				diplomaticIssue = d;

		if (diplomaticIssue != null)
		{
			empire.getDiplomacy().getDiplomaticIssues().remove(diplomaticIssue);
			return true;
		}

		return false;
	}

	/**
	 * Method for releasing a vassal from its overlord. The overlord's vassal relationship is removed when no vassals remain.
	 * Optionally both empires end up at war with each other.
	 */
	public static void removeVassal(World world, Empire vassal, Empire overlord, boolean warDeclaration)
	{
		// The vassal's id leaves the shared list (the Integer cast removes by value), then its
		// reference is dropped. The overlord keeps the record while other vassals remain and drops
		// it once the list is empty; both empires must still hold the record on entry.
		vassal.getDiplomacy().getVassal().getVassals().remove((Integer) vassal.getId());
		vassal.getDiplomacy().setVassal(null);

		if (overlord.getDiplomacy().getVassal().getVassals().isEmpty())
			overlord.getDiplomacy().setVassal(null);

		if (warDeclaration)
		{
			// With a war declaration the freed vassal leaves any alliance, then both records are
			// set to treaty type 1.
			leaveAlliance(world, vassal, overlord);

			getDiplomaticRelation(overlord, vassal.getId()).setTreatyType(1);
			getDiplomaticRelation(vassal, overlord.getId()).setTreatyType(1);
		}
	}

	/** Method for adding a new diplomatic event to a DiplomaticRelation */
	public static void setEvent(Empire empire, int targetId, int type, int turn)
	{
		// The events map is created on first use; a later call with the same type overwrites the
		// stored turn, so only the latest occurrence is kept. Nothing is stored without a record.
		if (empire.getDiplomacy().getDiplomaticRelations().get(targetId) != null)
			if (empire.getDiplomacy().getDiplomaticRelations().get(targetId).getEvents() == null)
				empire.getDiplomacy().getDiplomaticRelations().get(targetId).setEvents(new HashMap<Integer, Integer>());

		if (empire.getDiplomacy().getDiplomaticRelations().get(targetId) != null)
			empire.getDiplomacy().getDiplomaticRelations().get(targetId).getEvents().put(type, turn);
	}

	/** Method for adding a timer to a diplomatic relation. */
	public static void setTimer(Empire empire, int toEmpire, int timer, int turn)
	{
		// Stores the given value under the timer key, replacing any earlier one, and
		// normaliseTimer then counts it down; nothing is stored when there is no record.
		if (empire.getDiplomacy().getDiplomaticRelations().get(toEmpire) != null)
			empire.getDiplomacy().getDiplomaticRelations().get(toEmpire).getTimer().put(timer, turn);
	}

	/** Method for creating a peace treaty. */
	public static void signPeaceTreaty(World world, Empire empire, Empire target)
	{
		// If either empire is a vassal, we cancel the method.
		if (isVassal(empire) || isVassal(target))
			return;

		// Both records go to treaty type 2 and event 4 is stamped on each; both records must
		// exist.
		getDiplomaticRelation(empire, target.getId()).setTreatyType(2);
		getDiplomaticRelation(target, empire.getId()).setTreatyType(2);
		
		setEvent(empire, target.getId(), 4, world.getTurn());
		setEvent(target, empire.getId(), 4, world.getTurn());
	}

	/** Method for updating the diplomatic relation */
	public static void updateRelations(World world, Empire empire, int updateInterval)
	{
		// First pass, over each record this empire holds: type-1 targets get their temporary terms
		// decayed and their standing terms rewritten, then event terms are added for every target.
		// The target's enemies are fetched once here for the shared-enemy and enemy-of-ally
		// checks.
		for (Entry<Integer, DiplomaticRelation> entry : empire.getDiplomacy().getDiplomaticRelations().entrySet())
		{
			// Configures the diplomatic relation.
			DiplomaticRelation diplomaticRelation = entry.getValue();

			Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());

			List<Empire> enemies = getEnemies(world, targetEmpire);

			// Configures the relation values towards empires of type 1.
			if (targetEmpire.getType() == 1)
			{
				// The clamped total is logged before and after decay so each call's change can be
				// followed in the empire log.
				LogWriter.outputEmpireUpdate(empire, String.format("<i>Normalisation of relations to empire %d - Before: %d.</i>", diplomaticRelation.getEmpireId(), getTotalRelationValue(empire, diplomaticRelation.getEmpireId())));
				normaliseRelationValue(diplomaticRelation);
				LogWriter.outputEmpireUpdate(empire, String.format("<i>Normalisation of relations to empire %d - After: %d.</i>", diplomaticRelation.getEmpireId(), getTotalRelationValue(empire, diplomaticRelation.getEmpireId())));

				// Race term 1 comes from the table for this empire's race, indexed by the target's
				// race number; a race outside 2 to 7 leaves it at 0.
				int relation = targetEmpire.getRace().race;

				int racialBonus = 0;

				if (empire.getRace().race == 2)
					racialBonus = DiplomaticData.relations_Dwarf[relation];
				else if (empire.getRace().race == 3)
					racialBonus = DiplomaticData.relations_Elf[relation];
				else if (empire.getRace().race == 4)
					racialBonus = DiplomaticData.relations_Ende[relation];
				else if (empire.getRace().race == 5)
					racialBonus = DiplomaticData.relations_Greenskin[relation];
				else if (empire.getRace().race == 6)
					racialBonus = DiplomaticData.relations_Human[relation];
				else if (empire.getRace().race == 7)
					racialBonus = DiplomaticData.relations_Krant[relation];

				// Race and religion terms are overwritten on each call, so a changed table or
				// religion takes effect on the next call.
				diplomaticRelation.getRelations().put(1, racialBonus);

				int rel = -1;

				// Index of the target empire's religion in the religion relation tables.
				if (targetEmpire.getReligion().type.equals("Cash is king"))
					rel = 1;
				else if (targetEmpire.getReligion().type.equals("Protection of the weak"))
					rel = 3;
				else if (targetEmpire.getReligion().type.equals("There can be only one"))
					rel = 7;
				else if (targetEmpire.getReligion().type.equals("Survival of the strongest"))
					rel = 6;
				else if (targetEmpire.getReligion().type.equals("Wisdom of the ages"))
					rel = 8;
				else if (targetEmpire.getReligion().type.equals("Working the land"))
					rel = 9;
				else if (targetEmpire.getReligion().type.equals("Strength in neutrality"))
					rel = 4;

				// The table is picked by this empire's religion and read at the target's index, so
				// the term is directional: A's view of B can differ from B's view of A. An own
				// religion matching none of the names leaves it at 0.
				int religionBonus = 0;

				if (empire.getReligion().type.equals("Cash is king"))
					religionBonus = DiplomaticData.relations_CashIsKing[rel];
				else if (empire.getReligion().type.equals("Protection of the weak"))
					religionBonus = DiplomaticData.relations_ProtectionOfTheWeak[rel];
				else if (empire.getReligion().type.equals("There can be only one"))
					religionBonus = DiplomaticData.relations_ThereCanBeOnlyOne[rel];
				else if (empire.getReligion().type.equals("Survival of the strongest"))
					religionBonus = DiplomaticData.relations_SurvivalOfTheStrongest[rel];
				else if (empire.getReligion().type.equals("Wisdom of the ages"))
					religionBonus = DiplomaticData.relations_WisdomOfTheAges[rel];
				else if (empire.getReligion().type.equals("Working the land"))
					religionBonus = DiplomaticData.relations_WorkingTheLand[rel];
				else if (empire.getReligion().type.equals("Strength in neutrality"))
					religionBonus = DiplomaticData.relations_StrengthInNeutrality[rel];

				diplomaticRelation.getRelations().put(2, religionBonus);

				// Peace term 50 starts at 0 on the first call and then grows by 2 per call up to
				// 50, reaching the cap after 25 more calls; border, blockade and pillage incidents
				// cut it by 5 and a lost settlement by 50.
				if (!diplomaticRelation.getRelations().containsKey(50))
					diplomaticRelation.getRelations().put(50, 0);
				else
				{
					diplomaticRelation.getRelations().put(50, diplomaticRelation.getRelations().get(50) + 2);

					if (diplomaticRelation.getRelations().get(50) > 50)
						diplomaticRelation.getRelations().put(50, 50);
				}

				// Common enemy term 56 gets 20 when this empire and the target both have treaty
				// type 1 with some third empire and this empire is not at war with the target;
				// otherwise it is 0.
				if (diplomaticRelation.getTreatyType() != 1)
				{
					boolean sharedEnemy = false;

					for (Empire enemy : getEnemies(world, empire))
						if (enemy.getId() != targetEmpire.getId() && enemies.contains(enemy))
							sharedEnemy = true;

					if (sharedEnemy)
						diplomaticRelation.getRelations().put(56, 20);
					else
						diplomaticRelation.getRelations().put(56, 0);
				}
				else
					diplomaticRelation.getRelations().put(56, 0);

				// Flags and treaty state become fixed terms on each call: disliked -50, hated
				// -100, pact 25, alliance 75. They are rewritten rather than added, so clearing a
				// flag removes its term on the next call.
				if (diplomaticRelation.getDisliked())
					diplomaticRelation.getRelations().put(10, -50);
				else
					diplomaticRelation.getRelations().put(10, 0);

				if (diplomaticRelation.getHated())
					diplomaticRelation.getRelations().put(11, -100);
				else
					diplomaticRelation.getRelations().put(11, 0);

				if (diplomaticRelation.getTreatyType() == 3)
					diplomaticRelation.getRelations().put(13, 25);
				else
					diplomaticRelation.getRelations().put(13, 0);

				if (isAllied(world, empire, diplomaticRelation.getEmpireId()))
					diplomaticRelation.getRelations().put(15, 75);
				else
					diplomaticRelation.getRelations().put(15, 0);

				// Enemy-of-ally term 57 gets -20 when the target holds treaty type 1 towards any
				// member of this empire's alliance other than the target itself.
				boolean sharedAlly = false;

				// Checks whether the target empire is at war with one of our allies.
				for (Empire ally : getAllies(empire))
					if (ally.getId() != targetEmpire.getId() && enemies.contains(ally))
						sharedAlly = true;

				if (sharedAlly)
					diplomaticRelation.getRelations().put(57, -20);
				else
					diplomaticRelation.getRelations().put(57, 0);

				// Term 20 is 50 when the target is in this empire's vassal list, which covers our
				// vassals and, for a vassal, its fellow vassals.
				if (isVassal(world, empire, diplomaticRelation.getEmpireId()))
					diplomaticRelation.getRelations().put(20, 50);
				else
					diplomaticRelation.getRelations().put(20, 0);

				// Strong overlord 21 and empire power 3 compare our ranking value with the
				// target's old ranking value. With ours at 100, an overlord at 250 passes 200 <
				// 250 and gives 21 = 50; a non-overlord at 160 passes 150 < 160 and gives 3 = 25,
				// while one at 140 gives 0.
				if (isOverlord(world, empire, diplomaticRelation.getEmpireId()) && empire.getReport().getRankingValue() * 2.0 < targetEmpire.getReport().getOldRankingValue())
					diplomaticRelation.getRelations().put(21, 50);
				else
					diplomaticRelation.getRelations().put(21, 0);

				if (!isOverlord(world, empire, diplomaticRelation.getEmpireId()) && empire.getReport().getRankingValue() * 1.5 < targetEmpire.getReport().getOldRankingValue())
					diplomaticRelation.getRelations().put(3, 25);
				else
					diplomaticRelation.getRelations().put(3, 0);
			}

			// Runs for every target: each event with a lifespan above 0 aimed at this target adds
			// its value to term 500. For type-1 targets decay has just zeroed that term, so it
			// ends as the sum of live events, and events of -10 and +5 give -5.
			for (Event e : empire.getEvents())
				if (e instanceof EventRelation)
				{
					EventRelation relation = (EventRelation)e;

					if (relation.getLifespan() > 0 && relation.getEmpireId() == diplomaticRelation.getEmpireId())
					{
						if (!diplomaticRelation.getRelations().containsKey(500))
							diplomaticRelation.getRelations().put(500, relation.getRelation());
						else
							diplomaticRelation.getRelations().put(500, diplomaticRelation.getRelations().get(500) + relation.getRelation());
					}
				}
		}

		// Number of scout sightings per empire tolerated before border tension applies.
		int scoutAcceptance = 2;

		// The default tolerance of 2 is replaced by the AI personality's normalisation value when
		// this empire is AI controlled; other empires keep 2.
		for (AI ai : world.getAiEmpires())
			if (ai.getEmpire().equals(empire))
				scoutAcceptance = ai.getPersonality().getValueDiplomaticNormalisation();

		// Calculates the border tension.
		Map<Integer, Integer> intruders = new HashMap<Integer, Integer>();

		// Border scan: each settlement other than an outpost looks over a square of side 2*range+1
		// around itself, range being its type's sight value, and keeps the sectors in line of
		// sight on its own level. A sector seen by two settlements is processed twice.
		for (Settlement settlement : empire.getSettlements())
		{
			if (SettlementMethods.isOutpost(settlement))
				continue;

			int range = SettlementData.sight[settlement.getTypeInt()];

			for (int x = settlement.getSector().getX() - range; x <= settlement.getSector().getX() + range; x++)
				for (int y = settlement.getSector().getY() - range; y <= settlement.getSector().getY() + range; y++)
					if (MapMethods.lineOfSight(world, empire.getId(), settlement.getSector(), new Sector(x, y), settlement.getLevel(), false))
					{
						Location location = world.getMaps().get(settlement.getLevel()).get(new Sector(x, y));

						// A foreign settlement counts only for a type-1 empire without access to
						// us. Each sighting sets the outpost (54) or settlement (53) tension to
						// -25 and takes 5 off peace, so two such settlements in view leave the
						// tension at -25 but cut peace by 10.
						if (location != null && location.hasSettlement() && location.getSettlement().getEmpireId() != empire.getId() && !hasAccess(empire, location.getSettlement().getEmpireId()) && EmpireMethods.getEmpire(world.getEmpires(), location.getSettlement().getEmpireId()).getType() == 1)
						{
							if (SettlementMethods.isOutpost(location.getSettlement()))
							{
								int relation = updateRelationValue(empire, location.getSettlement().getEmpireId(), world.getTurn(), 54, -25);

								LogWriter.outputEmpireUpdate(empire, String.format("<i>Border tension - Outpost: Relation value to empire %d changed to %d.</i>", location.getSettlement().getEmpireId(), relation));

								relation = updateRelationValue(empire, location.getSettlement().getEmpireId(), world.getTurn(), 50, -5);

								LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d changed to %d.</i>", location.getSettlement().getEmpireId(), relation));
							}
							else
							{
								int relation = updateRelationValue(empire, location.getSettlement().getEmpireId(), world.getTurn(), 53, -25);

								LogWriter.outputEmpireUpdate(empire, String.format("<i>Border tension - Settlement: Relation value to empire %d changed to %d.</i>", location.getSettlement().getEmpireId(), relation));

								relation = updateRelationValue(empire, location.getSettlement().getEmpireId(), world.getTurn(), 50, -5);

								LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d changed to %d.</i>", location.getSettlement().getEmpireId(), relation));
							}
						}

						// Armies of every other type-1 empire without access are looked up at this
						// sector and the settlement's level.
						if (location != null)
							for (Integer presentId : location.getPresentNations())
								if (empire.getId() != presentId && !hasAccess(empire, presentId))
								{
									Empire enemy = EmpireMethods.getEmpire(world.getEmpires(), presentId);

									if (enemy.getType() == 1)
									{
										List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), settlement.getLevel(), enemy);

										// Checks to see if there are any hostile non-scout units nearby our settlements.
										if (armies.size() > 0)
										{
											// A stack made only of scouts is tolerated up to
											// scoutAcceptance sightings per empire during this
											// call, counted across all sectors and settlements.
											// With the default 2 the first two scout sightings are
											// logged as ignored and the third raises tension.
											boolean onlyScouts = true;

											for (Army army : armies)
												if (!ArmyMethods.isScout(army))
													onlyScouts = false;

											if (onlyScouts)
											{
												if (intruders.containsKey(enemy.getId()))
													intruders.put(enemy.getId(), intruders.get(enemy.getId()) + 1);
												else
													intruders.put(enemy.getId(), 1);
											}

											// Short-circuiting keeps the map lookup from meeting a
											// missing entry: it is reached only when onlyScouts is
											// true, and then the entry was just written.
											if (!onlyScouts || intruders.get(enemy.getId()) > scoutAcceptance)
											{
												int relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 52, -25);

												LogWriter.outputEmpireUpdate(empire, String.format("<i>Border tension - Army: Relation value to empire %d changed to %d.</i>", presentId, relation));

												relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 50, -5);

												LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d changed to %d.</i>", enemy.getId(), relation));
											}
											else
												LogWriter.outputEmpireUpdate(empire, String.format("<i>Border tension ignored - Scout army from empire %d allowed to pass insode borders.</i>", presentId));
										}
									}
								}
					}
		}

		// Second pass, over this empire's process reports: blockades, conquests of our settlements
		// and pillage by others each give a penalty towards the empire responsible and lower
		// peace.
		for (Report report : empire.getReport().getProcessReport())
		{
			// Configures the blockade relations.
			if (report instanceof ReportBlockade)
				for (int e : ((ReportBlockade)report).getBlockade().getEmpireId())
				{
					Empire enemy = EmpireMethods.getEmpire(world.getEmpires(), e);

					// Every blockading empire named in the report gets blockade tension 55 set to
					// -25 and peace cut by 5.
					int relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 55, -25);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Blockade: Settlement under blockade by empire %s (%d). Relations changed to %d.</i>", enemy.getName(), enemy.getId(), relation));

					relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 50, -5);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d changed to %d.</i>", enemy.getId(), relation));
				}
			else if (report instanceof ReportConquest)
			{
				// Only losses count: the new owner is penalised when this empire was the old
				// owner. Capture term 100 adds up per settlement type with a floor of -100: type 5
				// gives -5, types 6 and 0 -10, 7 -20, 1 -30, 2 -50, 3 and 4 -100. Each type but 5
				// also takes 50 from peace, which with its floor of 0 always resets it. Losing a
				// type 1 and then a type 2 leaves -80.
				ReportConquest reportConquest = (ReportConquest)report;

				// The relation penalty depends on the type of the lost settlement.
				if (reportConquest.getOldOwnerId() == empire.getId())
				{
					if (reportConquest.getSettlement().getTypeInt() == 5)
					{
						int relation = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -5);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 6)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -10);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 7)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -20);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 0)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -10);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 1)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -30);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 2)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
					else if (reportConquest.getSettlement().getTypeInt() == 3 || reportConquest.getSettlement().getTypeInt() == 4)
					{
						int relation1 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 100, -100);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Lost a %s: Lost settlement relation value to empire %d changed to %d.</i>", SettlementData.typeNames[reportConquest.getSettlement().getTypeInt()].toLowerCase(), reportConquest.getNewOwnerId(), relation1));

						int relation2 = updateRelationValue(empire, reportConquest.getNewOwnerId(), world.getTurn(), 50, -50);
						LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d reset to %d.</i>", reportConquest.getNewOwnerId(), relation2));
					}
				}
			}

			// Configures the pillaged terrain relations.
			if (report instanceof ReportPillageTerrain)
			{
				ReportPillageTerrain reportPillageTerrain = (ReportPillageTerrain)report;

				// Own pillage is skipped; another empire's pillage sets term 101 to -25, without
				// stacking, and cuts peace by 5.
				if (empire.getId() != reportPillageTerrain.getEmpireId())
				{
					Empire enemy = EmpireMethods.getEmpire(world.getEmpires(), reportPillageTerrain.getEmpireId());

					int relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 101, -25);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Pillage: Terrain pillaged by empire %s (%d). Relations changed to %d.</i>", enemy.getName(), enemy.getId(), relation));

					relation = updateRelationValue(empire, enemy.getId(), world.getTurn(), 50, -5);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Peaceful neighbour: Relation value to empire %d changed to %d.</i>", enemy.getId(), relation));
				}
			}
		}

		// Third pass, over messages addressed to this empire, each changing one term towards the
		// sender by message type. The broken-alliance test is a separate if, so the chain below is
		// tested on its own; since the types differ, at most one branch runs per message.
		if (empire.getReport().hasMessages())
			for (Message message : empire.getReport().getMessages())
			{
				// Calculates the relations from recieved messages about a broken alliance.
				if (message.getToId() == empire.getId() && message.getType() == 6)
				{
					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 16, -75);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Broken alliance: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}

				// Calculates the relations from recieved messages about a broken non-aggression pact.
				if (message.getToId() == empire.getId() && message.getType() == 4)
				{
					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 14, -25);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Broken NAP: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}

				// Calculates the relations from recieved messages about a declare friendship.
				else if (message.getToId() == empire.getId() && message.getType() == 7)
				{
					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 17, 15);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Decleration of friendship: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}

				// Calculates the relations from received gifts.
				else if (message.getToId() == empire.getId() && message.getType() == 9)
				{
					// The gift scales the message value by the update interval: 2 over an interval
					// of 4 gives 2/4*25 = 12.5, truncated to 12. The division is done in double,
					// so an interval of 0 does not throw, and any interval below 1 then uses the
					// value alone times 25; results above 25 are capped.
					int value = (int)((double) message.getValue() / updateInterval * 25.0);

					if (updateInterval < 1)
						value = (int)(message.getValue() / 1.0 * 25.0);

					if (value > 25)
						value = 25;

					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 19, value);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Received a gift: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}

				// Calculates the relations from received messages about a rejected proposal.
				else if (message.getToId() == empire.getId() && message.getType() == 2)
				{
					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 12, -10);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Reject proposal: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}

				// Calculates the relations from received threats.
				else if (message.getToId() == empire.getId() && message.getType() == 8)
				{
					int relation = updateRelationValue(empire, message.getFromId(), world.getTurn(), 18, -25);

					LogWriter.outputEmpireUpdate(empire, String.format("<i>Sending a threat: Relation value to empire %d changed to %d.</i>", message.getFromId(), relation));
				}
			}

		// The final log lists the clamped total towards every known empire after all three passes.
		for (Entry<Integer, DiplomaticRelation> relation : empire.getDiplomacy().getDiplomaticRelations().entrySet())
		{
			Empire target = EmpireMethods.getEmpire(world.getEmpires(), relation.getKey());
			LogWriter.outputEmpireUpdate(empire, String.format("Relation to empire %s (%d): %d", target.getName(), target.getId(), getTotalRelationValue(empire, target.getId())));
		}
	}

	/** Method for updating or creating a relational value. */
	private static int updateRelationValue(Empire empire, int targetEmpire, int worldTurn, int relationType, int relationValue)
	{
		// The record is created on demand, so a penalty can land on an empire this one has never
		// met.
		DiplomaticRelation diplomaticRelation = getDiplomaticRelation(empire, targetEmpire);

		if (diplomaticRelation == null)
		{
			addEmpire(empire, targetEmpire, worldTurn);
			diplomaticRelation = getDiplomaticRelation(empire, targetEmpire);
		}

		// The first value for a key is stored exactly as given, with no clamping, and is returned;
		// the callers in updateRelations pass values inside the caps.
		if (!diplomaticRelation.getRelations().containsKey(relationType))
		{
			diplomaticRelation.getRelations().put(relationType, relationValue);
			return diplomaticRelation.getRelations().get(relationType);
		}

		// In case this is a border tension.
		if (relationType == 55)
		{
			// Tension keys 52 to 55 and pillage 101 are overwritten rather than added, so several
			// incidents in one call go no deeper than the value passed.
			diplomaticRelation.getRelations().put(55, relationValue);
			return diplomaticRelation.getRelations().get(55);
		}
		else if (relationType == 52)
		{
			diplomaticRelation.getRelations().put(52, relationValue);
			return diplomaticRelation.getRelations().get(52);
		}
		else if (relationType == 53)
		{
			diplomaticRelation.getRelations().put(53, relationValue);
			return diplomaticRelation.getRelations().get(53);
		}
		else if (relationType == 54)
		{
			diplomaticRelation.getRelations().put(54, relationValue);
			return diplomaticRelation.getRelations().get(54);
		}

		// In case the player broke the alliance.
		if (relationType == 16)
		{
			// Accumulating keys add the value and then clamp: broken alliance to -75, broken pact
			// -25, friendship up to 15, capture -100, rejected -50, gift 25, threat -25. A broken
			// alliance at -30 plus -75 gives -105 and is stored as -75.
			diplomaticRelation.getRelations().put(16, diplomaticRelation.getRelations().get(16) + relationValue);
			if (diplomaticRelation.getRelations().get(16) < -75)
				diplomaticRelation.getRelations().put(16, -75);

			return diplomaticRelation.getRelations().get(16);
		}

		// In case the player broke the non aggression pact.
		else if (relationType == 14)
		{
			diplomaticRelation.getRelations().put(14, diplomaticRelation.getRelations().get(14) + relationValue);
			if (diplomaticRelation.getRelations().get(14) < -25)
				diplomaticRelation.getRelations().put(14, -25);

			return diplomaticRelation.getRelations().get(14);
		}

		// In case the player declared friendship.
		else if (relationType == 17)
		{
			diplomaticRelation.getRelations().put(17, diplomaticRelation.getRelations().get(17) + relationValue);

			if (diplomaticRelation.getRelations().get(17) > 15)
				diplomaticRelation.getRelations().put(17, 15);

			return diplomaticRelation.getRelations().get(17);
		}

		// In case the player captured a settlement.
		else if (relationType == 100)
		{
			diplomaticRelation.getRelations().put(100, diplomaticRelation.getRelations().get(100) + relationValue);

			if (diplomaticRelation.getRelations().get(100) < -100)
				diplomaticRelation.getRelations().put(100, -100);

			return diplomaticRelation.getRelations().get(100);
		}

		// In case of the peaceful neighbour value, limited to 0 to 50.
		else if (relationType == 50)
		{
			// Peace is clamped on both sides, so a -50 cut from any value up to 50 lands on 0,
			// which the conquest logs report as a reset.
			diplomaticRelation.getRelations().put(50, diplomaticRelation.getRelations().get(50) + relationValue);

			if (diplomaticRelation.getRelations().get(50) > 50)
				diplomaticRelation.getRelations().put(50, 50);
			else if (diplomaticRelation.getRelations().get(50) < 0)
				diplomaticRelation.getRelations().put(50, 0);

			return diplomaticRelation.getRelations().get(50);
		}

		// In case the player pillaged terrain.
		else if (relationType == 101)
		{
			diplomaticRelation.getRelations().put(101, relationValue);
			return diplomaticRelation.getRelations().get(101);
		}

		// In case the player rejected a proposal.
		else if (relationType == 12)
		{
			diplomaticRelation.getRelations().put(12, diplomaticRelation.getRelations().get(12) + relationValue);

			if (diplomaticRelation.getRelations().get(12) < -50)
				diplomaticRelation.getRelations().put(12, -50);

			return diplomaticRelation.getRelations().get(12);
		}

		// In case the player gave a gift.
		else if (relationType == 19)
		{
			diplomaticRelation.getRelations().put(19, diplomaticRelation.getRelations().get(19) + relationValue);

			if (diplomaticRelation.getRelations().get(19) > 25)
				diplomaticRelation.getRelations().put(19, 25);

			return diplomaticRelation.getRelations().get(19);
		}

		// In case the player sent a threat.
		else if (relationType == 18)
		{
			diplomaticRelation.getRelations().put(18, diplomaticRelation.getRelations().get(18) + relationValue);

			if (diplomaticRelation.getRelations().get(18) < -25)
				diplomaticRelation.getRelations().put(18, -25);

			return diplomaticRelation.getRelations().get(18);
		}

		// A key not handled above, such as 500, keeps its existing value, and 0 is returned.
		return 0;
	}
}
