/*
 * Holds the data of a settle objective: the target sector and level, and how many settlers and
 * escorts it asks for, along with a newSettlement flag.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

/**
 * Objective to send settlers and escorts to a selected location.
 */
public class ObjectiveSettle extends Objective {

    private static final long serialVersionUID = -3682561339392526889L;

    private Sector sector;
    /**
     * Paired with sector to pick the target location.
     */
    private int level;
    private int settlers;
    private int escorts;
    /**
     * The constructor does not set this, so it starts false until setNewSettlement is called.
     */
    private boolean newSettlement;

    /**
     * id, empireId, originSector and priority go to the Objective base, and the remaining
     * arguments fill this class's fields.
     */
    public ObjectiveSettle(int id, int empireId, Sector originSector, int priority, Sector sector, int level, int settlers, int escorts) {
        super(id, empireId, originSector, priority);

        this.sector = sector;
        this.level = level;
        this.settlers = settlers;
        this.escorts = escorts;
    }

    public Sector getSector() {
        return sector;
    }

    public int getLevel() {
        return level;
    }

    public int getSettlers() {
        return settlers;
    }

    public int getEscorts() {
        return escorts;
    }

    public boolean getNewSettlement() {
        return newSettlement;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSettlers(int settlers) {
        this.settlers = settlers;
    }

    public void setEscorts(int escorts) {
        this.escorts = escorts;
    }

    public void setNewSettlement(boolean newSettlement) {
        this.newSettlement = newSettlement;
    }

}
