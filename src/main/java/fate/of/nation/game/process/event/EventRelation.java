/*
 * Event that links another empire's id to a relation value; the constructor passes the type, id,
 * turn, lifespan, sector and level unchanged to Event and stores the two extra fields.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class EventRelation extends Event implements Serializable {

    private static final long serialVersionUID = 2328572301570954286L;
    int empireId;
    int relation;

    public EventRelation(int type, int id, int turn, int lifespan, Sector sector, int level, int empireId, int relation) {
        super(type, id, turn, lifespan, sector, level);

        this.empireId = empireId;
        this.relation = relation;
    }

    public int getEmpireId() {
        return empireId;
    }

    public void setEmpireId(int value) {
        this.empireId = value;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int value) {
        this.relation = value;
    }
}
