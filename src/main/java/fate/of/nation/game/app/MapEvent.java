/*
 * Describes one event shown on the map: an event type code, an image id, an optional event id and
 * an optional list of attached objects.
 */
package fate.of.nation.game.app;

import java.util.List;

public class MapEvent
{
	private int eventType;
	private int imageId;
	private int eventId;
	private List<Object> eventList;

	public MapEvent(final int eventType, final int imageId)
	{
		// Defaults to event id -1 and no list, so hasEventList is false for events built this way.
		this(eventType, imageId, -1, null);
	}

	public MapEvent(final int eventType, final int imageId, final int eventId, final List<Object> eventList)
	{
		this.eventType = eventType;
		this.imageId = imageId;
		this.eventId = eventId;
		this.eventList = eventList;
	}

	@Override
	public boolean equals(final Object obj)
	{
		// Only type and id are compared; image and list are ignored. Two events from the short
		// constructor with the same type are equal, since both carry id -1.
		return (obj instanceof MapEvent) && (eventType == (((MapEvent)obj).getEventType()) &&
				(eventId == ((MapEvent)obj).getEventId()));
	}

	public int getEventId()
	{
		return eventId;
	}

	public List<Object> getEventList()
	{
		return eventList;
	}

	public int getEventType()
	{
		return eventType;
	}

	public int getImageId()
	{
		return imageId;
	}

	public boolean hasEventList()
	{
		// Treats a null list and an empty list the same.
		return (eventList != null) && (!eventList.isEmpty());
	}

	public void setEventId(final int eventId)
	{
		this.eventId = eventId;
	}

	public void setEventList(final List<Object> eventList)
	{
		this.eventList = eventList;
	}

	public void setEventType(final int eventType)
	{
		this.eventType = eventType;
	}

	public void setImageId(final int imageId)
	{
		this.imageId = imageId;
	}
}
