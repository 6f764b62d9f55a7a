/*
 * Event subtype that adds a religion value and an attraction value to the base event fields. Both
 * are package-private and have plain getters and setters, with no logic of their own.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class EventFaith extends Event implements Serializable {

	private static final long serialVersionUID = 7106350189358738490L;

    int religion;
    int attraction;

    public EventFaith(int type, int id, int turn, int lifespan, Sector sector, int level, int religion, int attraction)
    {
        super(type, id,  turn, lifespan, sector, level);
        this.religion = religion;
        this.attraction = attraction;
    }

    public int getAttraction() {
        return attraction;
    }

    public int getReligion() {
        return religion;
    }

    public void setAttraction(int attraction) {
        this.attraction = attraction;
    }

    public void setReligion(int religion) {
        this.religion = religion;
    }
}
