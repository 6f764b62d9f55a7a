package fate.of.empires.app.methods;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.ai.Behavior;
import fate.of.nation.game.ai.settlement.Governor;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.SaveGameData;
import fate.of.nation.game.app.Settings;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.RaceData;
import fate.of.nation.game.world.empire.ReligionData;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods for reading and writing the files of the game: the settings, the saved games and the game data.
 */
public class FileMethods {

	private static final String TAG = "FileMethods";
	private static final String SETTINGS_FILE = "settings.dat";
	private static final String SAVE_EXTENSION = ".sav";

	/**
	 * Reads settings.dat from internal storage into MainActivity.AppLayoutMemory.settings. On any
	 * failure the settings are left as they were, so a caller that finds them null makes the
	 * defaults.
	 *
	 * @param context the context
	 */
	public static void loadSettings(Context context) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(context.openFileInput(SETTINGS_FILE)))) {
			MainActivity.AppLayoutMemory.settings = (Settings) in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "Failed to load " + SETTINGS_FILE, e);
		}
	}

	/**
	 * Writes MainActivity.AppLayoutMemory.settings to settings.dat in internal storage.
	 *
	 * @param context the context
	 */
	public static void saveSettings(Context context) {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(SETTINGS_FILE, Context.MODE_PRIVATE)))) {
			out.writeObject(MainActivity.AppLayoutMemory.settings);
		} catch (Exception e) {
			Log.e(TAG, "Failed to save " + SETTINGS_FILE, e);
		}
	}

	/**
	 * Tells whether a file exists, in internal storage or, when saveLocation is true, in the
	 * directory that option 1 selects for save games.
	 *
	 * @param context the context
	 * @param fileName the file name, with its extension
	 * @param saveLocation true to look in the save game directory
	 */
	public static boolean existsFile(Context context, String fileName, boolean saveLocation) {
		return new File(saveLocation ? getSaveDirectory(context) : context.getFilesDir(), fileName).exists();
	}

	/**
	 * Reads the SaveGameData at the start of every save game in the current save directory. Files
	 * that cannot be read are skipped.
	 *
	 * @param context the context
	 */
	public static List<SaveGameData> getAllSaveGameInfo(Context context) {
		List<SaveGameData> saveGames = new ArrayList<>();
		File[] files = getSaveDirectory(context).listFiles();

		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(SAVE_EXTENSION)) {
					try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
						saveGames.add((SaveGameData) in.readObject());
					} catch (Exception e) {
						Log.e(TAG, "Failed to read save game " + file.getName(), e);
					}
				}
			}
		}

		return saveGames;
	}

	/**
	 * Returns the name, without extension, under which autosaves are written.
	 */
	public static String getAutoSaveName() {
		return "Autosave";
	}

	/**
	 * Loads a save game from the current save directory into MainActivity.AppWorldMemory: the
	 * world, the player empire, observe mode and custom data.
	 *
	 * @param context the context
	 * @param saveName the save game name, without extension
	 * @return false if the save could not be read
	 */
	public static boolean loadGame(Context context, String saveName) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(new File(getSaveDirectory(context), saveName + SAVE_EXTENSION))))) {
			SaveGameData saveGameData = (SaveGameData) in.readObject();
			World world = (World) in.readObject();

			MainActivity.AppWorldMemory.world = world;
			MainActivity.AppWorldMemory.empire = world.getPlayerEmpire();
			MainActivity.AppWorldMemory.observeMode = saveGameData.isObserveMode();
			MainActivity.AppWorldMemory.customData = saveGameData.isCustomData();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Failed to load save game " + saveName, e);
			return false;
		}
	}

	/**
	 * Writes the current game to the current save directory, made when missing (option 1 may be
	 * turned on before any save exists), its SaveGameData first, then records that data as the
	 * current save game in the settings and saves them.
	 *
	 * @param context the context
	 * @param saveName the save game name, without extension
	 */
	public static void saveGame(Context context, String saveName) {
		World world = MainActivity.AppWorldMemory.world;
		Empire empire = MainActivity.AppWorldMemory.empire;

		try {
			SaveGameData saveGameData = new SaveGameData(false, getVersionCode(context), new Date(), saveName, empire.getName(),
					empire.getRace().race, getEmpireColor(context, empire.getColor()), world.getScenario(), world.getTurn(),
					empire.getReport().getRankingValue(), MainActivity.AppWorldMemory.observeMode, MainActivity.AppWorldMemory.customData);

			File directory = getSaveDirectory(context);
			directory.mkdirs();
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(directory, saveName + SAVE_EXTENSION))))) {
				out.writeObject(saveGameData);
				out.writeObject(world);
			}

			MainActivity.AppLayoutMemory.settings.setCurrentSaveGameInfo(saveGameData);
			saveSettings(context);
		} catch (Exception e) {
			Log.e(TAG, "Failed to save game " + saveName, e);
		}
	}

	/**
	 * Deletes a file from the directory that option 1 selects for save games.
	 *
	 * @param context the context
	 * @param fileName the file name, with its extension
	 */
	public static boolean deleteFile(Context context, String fileName) {
		return new File(getSaveDirectory(context), fileName).delete();
	}

	public static boolean existsExternalDirectory(Context context) {
		return getExternalDirectory(context).isDirectory();
	}

	public static boolean createExternalDirectory(Context context) {
		return getExternalDirectory(context).mkdirs();
	}

	public static boolean existsExternalDataDirectory(Context context) {
		return getExternalDataDirectory(context).isDirectory();
	}

	public static boolean createExternalDataDirectory(Context context) {
		return getExternalDataDirectory(context).mkdirs();
	}

	/**
	 * Copies a save game from internal to external storage; the internal copy stays.
	 *
	 * @param context the context
	 * @param saveName the save game name, without extension
	 */
	public static boolean transferGameToExternal(Context context, String saveName) {
		return copyFile(new File(context.getFilesDir(), saveName + SAVE_EXTENSION), new File(getExternalDirectory(context), saveName + SAVE_EXTENSION));
	}

	/**
	 * Copies a save game from external to internal storage; the external copy stays.
	 *
	 * @param context the context
	 * @param saveName the save game name, without extension
	 */
	public static boolean transferGameToInternal(Context context, String saveName) {
		return copyFile(new File(getExternalDirectory(context), saveName + SAVE_EXTENSION), new File(context.getFilesDir(), saveName + SAVE_EXTENSION));
	}

	/**
	 * The directory of the save games: external storage when option 1 is on, else internal.
	 */
	private static File getSaveDirectory(Context context) {
		return GeneralMethods.isOptionTrue(AppData.OPTION_SAVE_EXTERNALLY) ? getExternalDirectory(context) : context.getFilesDir();
	}

	private static File getExternalDirectory(Context context) {
		return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.pathExternalStorage));
	}

	private static File getExternalDataDirectory(Context context) {
		return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.pathExternalDataStorage));
	}

	private static boolean copyFile(File source, File target) {
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to copy " + source + " to " + target, e);
			return false;
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The EmpireColor whose colour is the given ARGB value, or null if none is.
	 */
	private static ImageMethods.EmpireColor getEmpireColor(Context context, int color) {
		for (ImageMethods.EmpireColor empireColor : ImageMethods.EmpireColor.values()) {
			if (empireColor.getColor(context.getResources()) == color) {
				return empireColor;
			}
		}
		return null;
	}

	/**
	 * Loads the game data files shipped as assets into MainActivity.AppWorldMemory.data. Without
	 * them no game can be made, so a failure stops the app.
	 *
	 * @param context the context
	 */
	public static void loadGameData(Context context) {
		try {
			MainActivity.AppWorldMemory.data = readGameData(context, null);
		} catch (IOException e) {
			throw new IllegalStateException("Failed to load the game data", e);
		}
	}

	/**
	 * Loads the custom data files when option 9 is on: each data file found in the external data
	 * directory is read in place of the shipped file of the same name, the others stay as shipped.
	 * With the option off, or no such directory, the data loaded by loadGameData stays. A custom
	 * file that cannot be read leaves the shipped data in place, so the app still starts.
	 *
	 * @param context the context
	 */
	public static void loadCustomDataFiles(Context context) {
		File directory = getExternalDataDirectory(context);

		if (!GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA) || !directory.isDirectory()) {
			return;
		}

		try {
			MainActivity.AppWorldMemory.data = readGameData(context, directory);
			Log.d(TAG, "Loaded the game data with the custom data files in " + directory);
		} catch (Exception e) {
			Log.e(TAG, "Failed to load the custom data files in " + directory + "; the shipped game data is used", e);
		}
	}

	/**
	 * Builds a Data from the data tables. Each table is the asset data/NAME, or the file NAME in
	 * customDirectory when that is not null and holds it.
	 *
	 * Format of the tables: UTF-8 text, one row per line, cells separated by a tab, blank lines
	 * ignored. The first line is the header that names the columns; cells are found by those
	 * names, so the column order is free. Race columns hold a name of WorldData.race ("All" for
	 * any race), which gives the race index the data classes take. Composite keys are built as the
	 * code looks them up: companies and squadrons "Race,Type", governors "Race,Name" and
	 * personalities "Kind,Name" (Kind being Race, Religion or Personality). List cells separate
	 * their items with '|' and map cells write key=value items the same way; a list or map cell of
	 * just NA is empty. Other cells keep NA as it is, as the empty slot the code expects (the
	 * tech1..tech3 prerequisites, a description). The tables are buildings.txt, companies.txt,
	 * governors.txt, leaders.txt (Skills are the slots 1..n), personalities.txt, races.txt,
	 * religions.txt, squadrons.txt, technologies.txt, terrain.txt and names.txt (one name a row;
	 * List is Empire, Leader, Hero or Settlement).
	 */
	private static Data readGameData(Context context, File customDirectory) throws IOException {
		Map<Integer, BuildingData> buildingData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "buildings.txt")) {
			buildingData.put(getIntCell(row, "Id"), new BuildingData(getIntCell(row, "Id"),
					getRaceCell(row, "Race"), getCell(row, "Name"), getIntCell(row, "Type"), getIntCell(row, "MinSize"),
					Boolean.parseBoolean(getCell(row, "ReqCoast")), getIntCell(row, "Limit"), getIntCell(row, "GoldCost"),
					getIntCell(row, "MagicCost"), getIntCell(row, "TurnsToBuild"), getAbilityCell(row, "Abilities"),
					getListCell(row, "TechReqs"), getCell(row, "Description")));
		}

		Map<String, CompanyData> companyData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "companies.txt")) {
			companyData.put(getCell(row, "Race") + "," + getCell(row, "Type"), new CompanyData(
					getRaceCell(row, "Race"), getCell(row, "Type"), getIntCell(row, "Id"), getIntCell(row, "CompanyType"),
					getIntCell(row, "CreationTurn"), getIntCell(row, "Offensive"), getIntCell(row, "Defensive"),
					getIntCell(row, "Ranged"), getIntCell(row, "Armour"), getIntCell(row, "HitPoints"), getIntCell(row, "Attacks"),
					getIntCell(row, "Initiative"), getIntCell(row, "MoveReg"), getIntCell(row, "MaxMove"), getIntCell(row, "Sight"),
					getIntCell(row, "Zone"), getCell(row, "Description"), getIntCell(row, "Strength"), getIntCell(row, "Wages"),
					getIntCell(row, "BuildTime"), getIntCell(row, "BuildCost"), getListCell(row, "Abilities")));
		}

		Map<String, Governor> governors = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "governors.txt")) {
			governors.put(getCell(row, "Race") + "," + getCell(row, "Name"), new Governor(
					getCell(row, "Race"), getCell(row, "Name"), getCell(row, "PreferredTechnology"), getIntCell(row, "Type10"),
					getIntCell(row, "Type20"), getIntCell(row, "Type30"), getIntCell(row, "Type50"), getIntCell(row, "Type80"),
					getIntCell(row, "TypeTotalCivilian"), getIntCell(row, "TypeTotal"), getDoubleCell(row, "ExtraDouble1"),
					getDoubleCell(row, "ExtraDouble2")));
		}

		Map<String, LeaderData> leaderData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "leaders.txt")) {
			Map<Integer, String> skills = new HashMap<>();
			for (String skill : getListCell(row, "Skills")) {
				skills.put(skills.size() + 1, skill);
			}
			leaderData.put(getCell(row, "Type"), new LeaderData(getCell(row, "Type"),
					getIntCell(row, "PositionType"), getIntCell(row, "Wages"), skills));
		}

		Map<String, Behavior> personalities = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "personalities.txt")) {
			personalities.put(getCell(row, "Kind") + "," + getCell(row, "Name"), new Behavior(
					getIntCell(row, "ScoutRadius"), getIntCell(row, "BorderSectorsPerScout"), getIntCell(row, "MinTargetDistance"),
					getIntCell(row, "PatrolFrequency"), getIntCell(row, "TechPriorityFactor"), getIntCell(row, "TechFood"),
					getIntCell(row, "TechBasic"), getIntCell(row, "TechMilitary"), getIntCell(row, "TechDevelopment"),
					getIntCell(row, "TechEnchantment"), getIntCell(row, "DiplomaticNormalisation"),
					getIntCell(row, "DiplomaticNAPBaseValue"), getIntCell(row, "DiplomaticAllianceBaseValue"),
					getDoubleCell(row, "StandingArmyWagesFactor"), getDoubleCell(row, "MaxMilitaryWagesFactor"),
					getDoubleCell(row, "ArmyAggressiveness"), getDoubleCell(row, "PatrolCavalryFactor"),
					getIntCell(row, "GarrisonModifier"), getIntCell(row, "ExtraInt1"), getIntCell(row, "MajorSettlementMaxRecruit"),
					getIntCell(row, "SettlementDensity"), getDoubleCell(row, "ExpandingWillingness"),
					getIdValueCell(row, "RequestValues"), getIdValueCell(row, "ExtraData")));
		}

		Map<String, RaceData> raceData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "races.txt")) {
			raceData.put(getCell(row, "Race"), new RaceData(getRaceCell(row, "Race"),
					getDoubleCell(row, "MaxPopFactor"), getDoubleCell(row, "BirthRate"), getDoubleCell(row, "DeathRate"),
					getDoubleCell(row, "MaxRecruit"), getDoubleCell(row, "RecruitRate"), getDoubleCell(row, "ResearchBonus"),
					getDoubleCell(row, "TaxBonus"), getDoubleCell(row, "CorruptionFactor"), getDoubleCell(row, "ManaBonus"),
					getIntCell(row, "BaseLoyalty"), getIntCell(row, "PreferredArea"), getDoubleCell(row, "OffensiveBonus"),
					getDoubleCell(row, "DefensiveBonus"), getDoubleCell(row, "RangedBonus"), getDoubleCell(row, "ArmourBonus"),
					getIntCell(row, "Attacks"), getIntCell(row, "HitPoints"), getIntCell(row, "CompanySize")));
		}

		Map<String, ReligionData> religionData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "religions.txt")) {
			religionData.put(getCell(row, "Type"), new ReligionData(getCell(row, "Type"),
					getDoubleCell(row, "OffensiveBonus"), getDoubleCell(row, "DefensiveBonus"), getDoubleCell(row, "RangedBonus"),
					getDoubleCell(row, "ArmourBonus"), getDoubleCell(row, "TaxBonus"), getDoubleCell(row, "ResearchBonus"),
					getDoubleCell(row, "MaxPopBonus"), getDoubleCell(row, "BirthBonus"), getDoubleCell(row, "ManaBonus"),
					getIntCell(row, "LoyaltyBonus")));
		}

		Map<String, SquadronData> squadronData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "squadrons.txt")) {
			squadronData.put(getCell(row, "Race") + "," + getCell(row, "Type"), new SquadronData(
					getRaceCell(row, "Race"), getCell(row, "Type"), getIntCell(row, "CombatValue"), getIntCell(row, "RangedValue"),
					getIntCell(row, "Ships"), getIntCell(row, "StructureValue"), getIntCell(row, "MoveReg"), getIntCell(row, "MaxMove"),
					getIntCell(row, "Sight"), getIntCell(row, "Cargo"), getIntCell(row, "Initiative"), getCell(row, "Description"),
					getIntCell(row, "Wages"), getIntCell(row, "BuildTime"), getListCell(row, "Abilities"),
					getListCell(row, "Technologies")));
		}

		Map<String, TechnologyData> technologyData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "technologies.txt")) {
			technologyData.put(getCell(row, "Code"), new TechnologyData(getCell(row, "Code"),
					getRaceCell(row, "Race"), getCell(row, "Name"), getIntCell(row, "Cost"), getCell(row, "Tech1"),
					getCell(row, "Tech2"), getCell(row, "Tech3"), getCell(row, "Category"), getCell(row, "Description")));
		}

		Map<Integer, TerrainData> terrainData = new LinkedHashMap<>();
		for (Map<String, String> row : readDataTable(context, customDirectory, "terrain.txt")) {
			terrainData.put(getIntCell(row, "Id"), new TerrainData(getIntCell(row, "Id"),
					getCell(row, "Type"), getIntCell(row, "MaxPop"), getIntCell(row, "Production"), getIntCell(row, "Trade"),
					getIntCell(row, "MovementCost"), getDoubleCell(row, "DefensiveBonus")));
		}

		Data data = new Data(buildingData, companyData, governors, leaderData,
				personalities, raceData, religionData, squadronData, technologyData, terrainData);

		for (Map<String, String> row : readDataTable(context, customDirectory, "names.txt")) {
			String list = getCell(row, "List");
			Map<String, List<String>> names = list.equals("Empire") ? data.getEmpireNames()
					: list.equals("Leader") ? data.getLeaderNames()
					: list.equals("Hero") ? data.getHeroNames()
					: list.equals("Settlement") ? data.getSettlementNames() : null;
			if (names == null) {
				throw new IllegalArgumentException("names.txt: unknown list " + list);
			}
			// The lists stay mutable, since settlement names are removed as they are handed out.
			if (!names.containsKey(getCell(row, "Race"))) {
				names.put(getCell(row, "Race"), new ArrayList<String>());
			}
			names.get(getCell(row, "Race")).add(getCell(row, "Name"));
		}

		return data;
	}

	/**
	 * Reads one data table (see readGameData) into one map from column name to cell per row.
	 */
	private static List<Map<String, String>> readDataTable(Context context, File customDirectory, String name) throws IOException {
		File customFile = customDirectory == null ? null : new File(customDirectory, name);
		InputStream in = customFile != null && customFile.isFile() ? new FileInputStream(customFile) : context.getAssets().open("data/" + name);
		List<Map<String, String>> rows = new ArrayList<>();

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String[] header = null;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				if (header == null) {
					header = cells;
					continue;
				}
				if (cells.length != header.length) {
					throw new IOException(String.format("%s: %d cells where the header names %d: %s", name, cells.length, header.length, line));
				}
				Map<String, String> row = new HashMap<>();
				for (int i = 0; i < header.length; i++) {
					row.put(header[i].trim(), cells[i].trim());
				}
				rows.add(row);
			}
		}

		return rows;
	}

	private static String getCell(Map<String, String> row, String column) {
		String cell = row.get(column);
		if (cell == null) {
			throw new IllegalArgumentException("Missing data column " + column);
		}
		return cell;
	}

	private static int getIntCell(Map<String, String> row, String column) {
		return Integer.parseInt(getCell(row, column));
	}

	private static double getDoubleCell(Map<String, String> row, String column) {
		return Double.parseDouble(getCell(row, column));
	}

	/**
	 * The index in WorldData.race of the race named in the cell.
	 */
	private static int getRaceCell(Map<String, String> row, String column) {
		String race = getCell(row, column);
		for (int i = 0; i < WorldData.race.length; i++) {
			if (WorldData.race[i].equals(race)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Unknown race " + race);
	}

	private static List<String> getListCell(Map<String, String> row, String column) {
		List<String> list = new ArrayList<>();
		String cell = getCell(row, column);
		if (!cell.equals("NA")) {
			for (String item : cell.split("\\|")) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/**
	 * A map cell of building abilities, the values as Double.
	 */
	private static Map<String, Double> getAbilityCell(Map<String, String> row, String column) {
		Map<String, Double> map = new LinkedHashMap<>();
		for (String item : getListCell(row, column)) {
			String[] pair = item.split("=", 2);
			map.put(pair[0].trim(), Double.parseDouble(pair[1].trim()));
		}
		return map;
	}

	/**
	 * A map cell keyed by integer id, as the personalities' request values.
	 */
	private static Map<Integer, Double> getIdValueCell(Map<String, String> row, String column) {
		Map<Integer, Double> map = new HashMap<>();
		for (Map.Entry<String, Double> entry : getAbilityCell(row, column).entrySet()) {
			map.put(Integer.parseInt(entry.getKey()), entry.getValue());
		}
		return map;
	}
}
