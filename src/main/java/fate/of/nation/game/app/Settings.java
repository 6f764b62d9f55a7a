/*
 * Serializable app-level settings: whether a game has been created, a version code, the current
 * save's SaveGameData, and a map of option flags keyed by integer code.
 */
package fate.of.nation.game.app;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Settings implements Serializable
{
	private static final long serialVersionUID = -8258678722077486383L;
	
	private boolean createdGame = false;
	private int versionCode = 0;
	private SaveGameData currentSaveGameInfo;
	/**
	 * Starts as an empty HashMap, so getOptions is non-null unless setOptions is later given null.
	 */
	private Map<Integer, Boolean> options = new HashMap<>();

	public boolean getCreatedGame()
	{
		return createdGame;
	}

	public SaveGameData getCurrentSaveGameInfo()
	{
		return currentSaveGameInfo;
	}

	/**
	 * Returns the live map, so callers that change it change these settings directly.
	 */
	public Map<Integer, Boolean> getOptions()
	{
		return options;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setCreatedGame(final boolean createdGame)
	{
		this.createdGame = createdGame;
	}

	public void setCurrentSaveGameInfo(final SaveGameData currentSaveGameInfo)
	{
		this.currentSaveGameInfo = currentSaveGameInfo;
	}

	public void setOptions(final Map<Integer, Boolean> options)
	{
		this.options = options;
	}

	public void setVersionCode(final int versionCode)
	{
		this.versionCode = versionCode;
	}
}
