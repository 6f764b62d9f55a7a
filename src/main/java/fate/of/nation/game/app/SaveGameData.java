/*
 * Summary of one saved game: name, date, empire, race, color, scenario, turn, score, version code
 * and flags. It is serializable, and it is compared and hashed on only three fields: save name,
 * turn and version code. So saves that share those three values count as the same save, even if
 * their date or score differ.
 */
package fate.of.nation.game.app;

import fate.of.empires.app.methods.ImageMethods;

import java.io.Serializable;
import java.util.Date;

public class SaveGameData implements Serializable
{
	/**
	 * Fixed stream id, so changes that Java serialization treats as compatible still let existing
	 * saved instances deserialize.
	 */
	private static final long serialVersionUID = 8608320413611138977L;
	
	private boolean fullVersion;
	private int versionCode;
	private Date date;
	private String saveGameName;
	private String empireName;
	private int race;
	private ImageMethods.EmpireColor empireColor;
	private int scenario;
	private int turn;
	private int score;
	private boolean observeMode;
	private boolean customData;

	/**
	 * Stores every argument as given. The Date is kept by reference, so later changes to that Date
	 * object show through getDate.
	 */
	public SaveGameData(final boolean fullVersion, final int versionCode, final Date date, final String saveGameName,
			final String empireName, final int race, final ImageMethods.EmpireColor empireColor, final int scenario,
			final int turn, final int score, final boolean observeMode, final boolean customData)
	{
		this.fullVersion = fullVersion;
		this.versionCode = versionCode;
		this.date = date;
		this.saveGameName = saveGameName;
		this.empireName = empireName;
		this.race = race;
		this.empireColor = empireColor;
		this.scenario = scenario;
		this.turn = turn;
		this.score = score;
		this.observeMode = observeMode;
		this.customData = customData;
	}

	public Date getDate()
	{
		return date;
	}

	public String getEmpireName()
	{
		return empireName;
	}

	public ImageMethods.EmpireColor getEmpireColor()
	{
		return empireColor;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public boolean isObserveMode()
	{
		return observeMode;
	}

	public int getRace()
	{
		return race;
	}

	public String getSaveGameName()
	{
		return saveGameName;
	}

	public int getScenario()
	{
		return scenario;
	}

	public int getScore()
	{
		return score;
	}

	public int getTurn()
	{
		return turn;
	}

	public boolean isFullVersion()
	{
		return fullVersion;
	}

	public boolean isCustomData()
	{
		return customData;
	}

	@Override
	public boolean equals(final Object obj)
	{
		// Calls equals on this object's own name, so saveGameName must be non-null on the
		// receiver. The other object's null name simply yields false.
		return (obj instanceof SaveGameData) && (saveGameName.equals(((SaveGameData)obj).getSaveGameName())) &&
				(turn == ((SaveGameData)obj).getTurn()) && (versionCode == ((SaveGameData)obj).getVersionCode());
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, treating a null name as 0. For example, name hash
		// h, turn 5 and version 2 give 31*(31*h+5)+2 = 961h+157.
		int result = (saveGameName == null) ? 0 : saveGameName.hashCode();
		result = 31 * result + turn;
		return 31 * result + versionCode;
	}

	public void setVersionCode(final int versionCode)
	{
		this.versionCode = versionCode;
	}

	public void setDate(final Date date)
	{
		this.date = date;
	}

	public void setEmpireName(final String empireName)
	{
		this.empireName = empireName;
	}

	public void setEmpireColor(final ImageMethods.EmpireColor empireColor)
	{
		this.empireColor = empireColor;
	}

	public void setFullVersion(final boolean fullVersion)
	{
		this.fullVersion = fullVersion;
	}

	public void setObserveMode(final boolean observeMode)
	{
		this.observeMode = observeMode;
	}

	public void setRace(final int race)
	{
		this.race = race;
	}

	public void setSaveGameName(final String saveGameName)
	{
		this.saveGameName = saveGameName;
	}

	public void setScenario(final int scenario)
	{
		this.scenario = scenario;
	}

	public void setScore(final int score)
	{
		this.score = score;
	}

	public void setTurn(final int turn)
	{
		this.turn = turn;
	}

	public void setCustomData(final boolean customData)
	{
		this.customData = customData;
	}
}
