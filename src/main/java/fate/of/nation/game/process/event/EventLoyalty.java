package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

/**
 * Event that stores a loyalty effect on top of the common event fields. It holds no logic beyond
 * storage.
 */
public class EventLoyalty extends Event implements Serializable {

    private static final long serialVersionUID = -4418016270926593183L;
    int loyalty;

    public EventLoyalty(int type, int id, int turn, int lifespan, Sector sector, int level, int loyalty) {
        super(type, id, turn, lifespan, sector, level);

        this.loyalty = loyalty;
    }

    public int getLoyalty() {
        return loyalty;
    }
}
