/*
 * Carries the per-sector display state for the map view. That state is a set of boolean flags plus
 * lists of terrain ids and object entries. There is no explicit constructor, so every flag starts
 * false and both lists start null until set.
 */
package fate.of.nation.game.app;

import android.graphics.Point;

import java.util.List;

public class MapViewSector
{
	private boolean burn;
	private boolean explored;
	private boolean grow;
	private boolean improve;
	/**
	 * Objects are kept as Points, two ints per entry, rather than single ids.
	 */
	private List<Point> objectIds;
	private boolean portal;
	private boolean selected;
	private boolean sighted;
	private List<Integer> terrainIds;

	public boolean getBurn()
	{
		return burn;
	}

	public boolean getGrow()
	{
		return grow;
	}

	public boolean getImprove()
	{
		return improve;
	}

	public List<Point> getObjectIds()
	{
		return objectIds;
	}

	public List<Integer> getTerrainIds()
	{
		return terrainIds;
	}

	public boolean isExplored()
	{
		return explored;
	}

	public boolean isPortal()
	{
		return portal;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isSighted()
	{
		return sighted;
	}

	/**
	 * Null and empty are treated alike, so callers can test this instead of checking the list for
	 * null.
	 */
	public boolean hasObjectIds()
	{
		return (objectIds != null) && (!objectIds.isEmpty());
	}

	/**
	 * Same rule as hasObjectIds: false both before setTerrainIds is called and after it is given
	 * an empty list.
	 */
	public boolean hasTerrainIds()
	{
		return (terrainIds != null) && (!terrainIds.isEmpty());
	}

	public void setBurn(final boolean burn)
	{
		this.burn = burn;
	}

	public void setExplored(final boolean explored)
	{
		this.explored = explored;
	}

	public void setGrow(final boolean grow)
	{
		this.grow = grow;
	}

	public void setImprove(final boolean improve)
	{
		this.improve = improve;
	}

	public void setObjectIds(final List<Point> objectIds)
	{
		this.objectIds = objectIds;
	}

	public void setPortal(final boolean portal)
	{
		this.portal = portal;
	}

	public void setSelected(final boolean selected)
	{
		this.selected = selected;
	}

	public void setSighted(final boolean sighted)
	{
		this.sighted = sighted;
	}

	public void setTerrainIds(final List<Integer> terrainIds)
	{
		this.terrainIds = terrainIds;
	}
}
