/*
 * Each turn, update resets the stored landmasses and rebuilds them from the world. It then
 * analyzes them, refreshes the empire's scout armies, and works out how many scouts each landmass
 * wants. Next it issues requests for more and appends scout tasks to the AI's task list. Oceans go
 * through the same reset, rebuild, analysis, sizing and request steps, but only once the empire
 * has technology "SB01". The landmass and ocean lists persist between calls, so each reset must
 * run before the ScoutAIMethods calls that refill them.
 */
package fate.of.nation.game.ai.scout;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.military.Army;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scout manager class controlling scout armies and patrol fleets on
 * landmasses and oceans.
 */
public class ScoutAI implements Serializable {

    private static final long serialVersionUID = 7467289032849544286L;

    /**
     * List storing all landmasses.
     */
    private List<Landmass> landmasses;

    /**
     * List storing all oceans.
     */
    private List<Ocean> oceans;

    /**
     * List stores all scout armies.
     */
    private List<Army> scouts;

    /**
     * Constructor.
     */
    public ScoutAI() {
        // The ocean list stays null here and is created in update only after "SB01" is found,
        // which is why hasOceans checks for null.
        landmasses = new ArrayList<Landmass>();
        scouts = new ArrayList<Army>();
    }

    public void update(World world, AI ai, Data data) {
        for (Landmass landmass: landmasses) {
            // Each reset clears the armies, settlements and sector lists and reseeds the sector
            // map with only the base sector. Without it, the add methods would keep appending the
            // same entries turn after turn.
            landmass.update();
        }
        ScoutAIMethods.updateLandmasses(world, ai.getEmpire(), landmasses, data.getCompanyData());
        if(EmpireMethods.findTechnology(ai.getEmpire(), "SB01")) {
            if (oceans == null) {
                oceans = new ArrayList<Ocean>();
            }
            for (Ocean ocean: oceans) {
                ocean.update();
            }
            ScoutAIMethods.updateOceans(world, ai.getEmpire(), oceans, data.getSquadronData());
        }

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Analyzing land masses:</b>"));
        ScoutAIMethods.analyzeLandmasses(world, ai, landmasses);
        // By this point oceans is non-null, because the earlier block with the same technology
        // check created it.
        if(EmpireMethods.findTechnology(ai.getEmpire(), "SB01") && oceans.size() > 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Analyzing oceans:</b>"));
            ScoutAIMethods.analyzeOceans(world, ai, oceans);
        }

        scouts.clear();
        scouts = ScoutAIMethods.identifyScoutArmies(ai.getEmpire());

        for (Landmass landmass: landmasses) {
            // The count rounds up; with 7 border and patrol sectors at 3 per scout, 7/3 gives 2,
            // and the remainder of 1 adds a third scout.
            landmass.wantedScouts(ai.getPersonality().getValueBorderSectorsPerScout());
        }
        if(EmpireMethods.findTechnology(ai.getEmpire(), "SB01")) {
            for (Ocean ocean: oceans) {
                ocean.wantedPatrolFleets(ai.getPersonality().getValueBorderSectorsPerScout());
            }
        }

        LogWriter.outputAI(ai.getEmpire(), String.format("<br><b>Issue requests for more scout armies and patrol fleet:</b>"));
        ScoutAIMethods.requestMoreScouts(ai, landmasses);
        if(EmpireMethods.findTechnology(ai.getEmpire(), "SB01")) {
            ScoutAIMethods.requestMorePatrolFleets(world, ai, oceans);
        }

        LogWriter.outputAI(ai.getEmpire(), String.format("<br><b>Issue tasks to scout armies:</b>"));
        // New scout tasks are appended to the AI's existing tasks rather than replacing them.
        ai.getTasks().addAll(ScoutAIMethods.issueTasks(world, ai, landmasses, ai.getPersonality().getValueMinTargetDistance()));
    }

    public List<Landmass> getLandmasses() {
        return landmasses;
    }

    public List<Ocean> getOceans() {
        return oceans;
    }

    public List<Army> getScouts() {
        return scouts;
    }

    public boolean hasLandmasses() {
        return landmasses != null && !landmasses.isEmpty();
    }

    public boolean hasOceans() {
        return oceans != null && !oceans.isEmpty();
    }

    public boolean hasScouts() {
        return scouts != null && !scouts.isEmpty();
    }

    public void setLandmasses(List<Landmass> landmasses) {
        this.landmasses = landmasses;
    }

    public void setOceans(List<Ocean> oceans) {
        this.oceans = oceans;
    }

    public void setScouts(List<Army> scouts) {
        this.scouts = scouts;
    }
}
