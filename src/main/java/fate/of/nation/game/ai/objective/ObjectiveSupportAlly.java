/*
 * Holds the state of an AI objective that supports an ally: a status index into supportTypes, plus
 * a flag recording that the objective should give up its settlement resources.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveSupportAlly extends Objective {
    private static final long serialVersionUID = -4546090234588477395L;

    /**
     * Used as an index into supportTypes, so 0 maps to "Defend settlement".
     */
    public static final int STATUS_SUPPORT_SETTLEMENT = 0;// Destination is an allied settlement to support
    public static final String supportTypes[] = { "Defend settlement" };

    private int status;
    /**
     * Starts false. While true, no new garrisons are ordered.
     */
    private boolean releaseResources;

    public ObjectiveSupportAlly(int id, int empireId, Sector destination, int level, int status) {
        super(id, empireId, destination, level);

        this.status = status;
        this.releaseResources = false;
    }

    public boolean getReleaseResources() {
        return releaseResources;
    }

    public int getStatus() {
        return status;
    }

    public void setReleaseResources(boolean releaseResources) {
        this.releaseResources = releaseResources;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
