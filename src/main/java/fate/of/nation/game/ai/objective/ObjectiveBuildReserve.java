/*
 * Objective that carries two counts, companies and squadrons, next to the staging sector and level
 * passed to the Objective constructor; both counts are set at construction and can be replaced
 * through the setters.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveBuildReserve extends Objective {
    private static final long serialVersionUID = 6762497357677741499L;

    private int companies;
    private int squadrons;

    public ObjectiveBuildReserve(int id, int empireId, Sector stagingSector, int stagingLevel, int companies, int squadrons) {
        super(id, empireId, stagingSector, stagingLevel);
        this.companies = companies;
        this.squadrons = squadrons;
    }

    public int getCompanies() {
        return companies;
    }

    public int getSquadrons() {
        return squadrons;
    }

    public void setCompanies(int c) {
        this.companies = c;
    }

    public void setSquadrons(int s) {
        this.squadrons = s;
    }
}
