/*
 * Lets the player pick a terrain project for one map sector on behalf of the current settlement:
 * burning a forest, growing a forest or raising the sector's farm level. onCreate resolves the
 * sector's Location and TerrainData, shows its current farm level and population cap, and offers
 * only the options that the terrain type and the settlement's population mix allow. onItemSelected
 * previews the result, cost and turns of the chosen option. It disables Accept when a technology
 * is missing, the terrain can't be improved or another settlement of the empire already works this
 * sector. onClick stores the choice as the settlement's TerrainProject and refreshes the owning
 * MapActivity.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.process.construction.BuildData;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImproveSectorDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

    private Context context;
    /**
     * Map level and sector come from the caller; they pick the Location out of the world maps and
     * are compared with existing projects.
     */
    private int level;
    private Sector sector;
    /**
     * location, data and settlement are filled in onCreate and read by both listeners, which are
     * only registered there.
     */
    private Location location;
    private TerrainData data;
    private Settlement settlement;

    /**
     * Localized option labels; the spinner holds these strings, and both listeners tell the
     * options apart by equals on them.
     */
    private String burnForest;
    private String growForest;
    private String improveFarming;


    public ImproveSectorDialog(Context context, int level, Sector sector)
    {
        super(context);

        this.context = context;
        this.level = level;
        this.sector = sector;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_improvesector);

        // PROCESS SECTOR
        location = (Location) ((Map) MainActivity.AppWorldMemory.world.getMaps().get(level)).get(sector);
        // The world map for this level is looked up by sector to get the Location, whose
        // TerrainData supplies type, id and base population cap.
        data = location.getData();
        settlement = GeneralMethods.getSettlement();

        // SPINNER TEXT
        burnForest = context.getString(R.string.project_burnForest_name);
        growForest = context.getString(R.string.project_growForest_name);
        improveFarming = context.getString(R.string.project_improveFarming_name);

        // LAYOUT
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dImproveSector_header));

        String terrainType = data.type;
        ((TextView) findViewById(R.id.text1)).setText(String.format("%s level %d", terrainType, location.getFarmLevel()));
        // The population cap grows linearly with farm level as base times (farm level + 1),
        // truncated to int; for example, base 100 at farm level 2 gives 300.
        int maxPop = (int) (data.maxPop * (1.0 * location.getFarmLevel() + 1.0));
        // Empires of race 3 get double the cap on terrain ids 30, 40 and 260 and half elsewhere,
        // and a river then doubles the result. So the 300 above becomes 600 with a river, or 1200
        // on a doubled id with a river.
        if (MainActivity.AppWorldMemory.empire.getRace().race == 3)
        {
            int id = data.id;
            if (id == 30 || id == 40 || id == 260) maxPop = (int) (maxPop * 2.0);
            else maxPop = (int) (maxPop * 0.5);
        }
        if (location.getRiver()) maxPop = (int) (maxPop * 2.0);
        ((TextView) findViewById(R.id.text2)).setText(String.format("Max population: %d", maxPop));

        ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getTerrainBitmap(level, sector));

        // The error line starts hidden; onItemSelected shows it when needed.
        findViewById(R.id.text7).setVisibility(View.GONE);

        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.btnAccept).setOnClickListener(this);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        List<String> adapter = new ArrayList<String>();
        // Burning or growing forest is only considered on these four terrain types, and it depends
        // on the share of race-3 population in the settlement.
        if (terrainType.equals("Forest") || terrainType.equals("Forest Cave") || terrainType.equals("Open Cave") || terrainType.equals("Plains"))
        {
            int humanPop = 0;
            int elfPop = 0;
            for (Population population : settlement.getPopulations())
            {
                if (population.getRace() == 3) elfPop += (int) population.getPopulation();
                else humanPop += (int)population.getPopulation();
            }
            // With no other population the ratio stays 1.0, so burning is never offered there and
            // growing can be.
            double ratio = 1.0;
            if (humanPop != 0) ratio = 1.0 * elfPop / humanPop;

            // Below 0.25 race-3 people per other person a forest can be burnt, and above 0.5 an
            // open cave or plains bordering a forest can be grown. In between, neither is offered;
            // for example, 20 against 100 gives 0.2 and allows burning.
            if (ratio < 0.25 && (terrainType.equals("Forest") || terrainType.equals("Forest Cave")))
                adapter.add(burnForest);
            else if (ratio > 0.5 && (terrainType.equals("Open Cave") || terrainType.equals("Plains")) &&
                    MapMethods.isBorderingForest((Map) MainActivity.AppWorldMemory.world.getMaps().get(level), sector))
                adapter.add(growForest);
        }
        // Improving farming is always offered and always last, so the list has one or two entries.
        adapter.add(improveFarming);
        spinner.setAdapter(new StringSpinnerAdapter(context, adapter));
        spinner.setOnItemSelectedListener(this);
        // CHECK IF THERE'S PROJECT
        TerrainProject terrainProject = settlement.getTerrainProject();
        // If the settlement already runs a project on this very sector, the spinner starts on that
        // project's option, using type codes 5, 4 and 1 for burn, grow and farming. Otherwise,
        // when there are two options, index 1 is chosen, so farming is the default.
        if (terrainProject != null && terrainProject.getLevel() == level &&
                terrainProject.getSector().equals(sector))
        {
            int type = terrainProject.getType();
            if (type == 5)
                spinner.setSelection(adapter.indexOf(burnForest));
            else if (type == 4)
                spinner.setSelection(adapter.indexOf(growForest));
            else if (type == 1)
                spinner.setSelection(adapter.indexOf(improveFarming));
        }
        else if (adapter.size() == 2) spinner.setSelection(1);


    }


    @Override
    public void onClick(View view)
    {
        // Only Accept saves anything; the first test adds nothing, since a view with the Accept id
        // can't also have the Exit id.
        if (view.getId() != R.id.btnExit && view.getId() == R.id.btnAccept)
        {
            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            String selection = (String) spinner.getSelectedItem();

            // The type code and turn count follow the selected label; turns are read from the
            // BuildData table at the settlement's type index.
            int type = -1;
            int turns = -1;
            if (selection.equals(burnForest))
            {
                type = 5;
                turns = BuildData.burnForestTurns[settlement.getTypeInt()];
            }
            else if (selection.equals(growForest))
            {
                type = 4;
                turns = BuildData.growForestTurns[settlement.getTypeInt()];
            }
            else if (selection.equals(improveFarming))
            {
                type = 1;
                turns = BuildData.improveTerrainFarmingTurns[settlement.getTypeInt()];
            }
            // The stored project is replaced only when there is none or the new one differs by
            // TerrainProject.equals, so accepting a choice equal to the stored project leaves the
            // stored object in place.
            TerrainProject terrainProject = new TerrainProject(type, sector, level, turns);
            if ((!settlement.hasTerrainProject() || !terrainProject.equals(settlement.getTerrainProject())))
            {
                settlement.setTerrainProject(terrainProject);
                // The owner activity must be a MapActivity, as the cast assumes, so that the map
                // view and object text can show the new project.
                MapActivity activity = (MapActivity) this.getOwnerActivity();
                activity.mapView.update();
                activity.updateObjectText();
            }
        }
        // Closes on every click, Exit and Accept alike.
        this.dismiss();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        String selection = (String) spinner.getSelectedItem();
        TerrainProject terrainProject = this.settlement.getTerrainProject();
        // All preview views are made visible first, because the unimprovable-terrain branch may
        // have hidden them for an earlier selection.
        findViewById(R.id.icon2).setVisibility(View.VISIBLE);
        findViewById(R.id.text3).setVisibility(View.VISIBLE);
        findViewById(R.id.text4).setVisibility(View.VISIBLE);
        findViewById(R.id.text5).setVisibility(View.VISIBLE);
        findViewById(R.id.text6).setVisibility(View.VISIBLE);

        int cost = -1;
        if (selection.equals(burnForest))
        {
            cost = 2500;

            ((ImageView) findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5320));

            // CREATE TERRAIN
            TerrainData terrainData = null;
            // The target terrain is the first terrain-data entry whose type is Open Cave on level
            // 0 or Plains on level 1, and the preview shows it at farm level 0.
            for (TerrainData terrain : MainActivity.AppWorldMemory.data.getTerrainData().values())
            {
                if (level == 0 && (terrain.type.equals("Open Cave")))
                {
                    terrainData = terrain;
                    break;
                }
                else if (level == 1 && (terrain.type.equals("Plains")))
                {
                    terrainData = terrain;
                    break;
                }
            }
            ((TextView) findViewById(R.id.text3)).setText(String.format("%s level 0", terrainData.type));
            int maxPop = terrainData.maxPop;
            // Race-3 empires see the cleared terrain's cap halved, without the farm-level or river
            // factors used in onCreate.
            if (MainActivity.AppWorldMemory.empire.getRace().race == 3) maxPop = (int) (maxPop * 0.5);
            ((TextView) findViewById(R.id.text4)).setText(String.format("Max population: %d", maxPop));
            ((TextView) findViewById(R.id.text5)).setText(String.format("Cost: %d", cost));
            // TURN
            int turns = BuildData.burnForestTurns[settlement.getTypeInt()];
            if (terrainProject != null && terrainProject.getType() == 5 && terrainProject.getLevel() == level &&
                    terrainProject.getSector().equals(sector)) turns = terrainProject.getTurnsLeft();
            ((TextView) findViewById(R.id.text6)).setText(String.format("Turns: %d", turns));
            // ERROR
            findViewById(R.id.text7).setVisibility(View.GONE);
            // An error message or disabled Accept left over from another selection is cleared
            // here.
            findViewById(R.id.btnAccept).setEnabled(true);
        }
        else if (selection.equals(growForest))
        {
            cost = 2500;

            ((ImageView) findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5340));

            // CREATE TERRAIN
            TerrainData terrainData = null;
            // Growing targets Forest Cave on level 0 and Forest on level 1, and race-3 empires see
            // the new terrain's cap doubled.
            for (TerrainData terrain : MainActivity.AppWorldMemory.data.getTerrainData().values())
            {
                if (level == 0 && (terrain.type.equals("Forest Cave")))
                {
                    terrainData = terrain;
                    break;
                }
                else if (level == 1 && (terrain.type.equals("Forest")))
                {
                    terrainData = terrain;
                    break;
                }
            }
            ((TextView) findViewById(R.id.text3)).setText(String.format("%s level 0", terrainData.type));
            int maxPop = terrainData.maxPop;
            if (MainActivity.AppWorldMemory.empire.getRace().race == 3) maxPop = (int) (maxPop * 2.0);
            ((TextView) findViewById(R.id.text4)).setText(String.format("Max population: %d", maxPop));
            ((TextView) findViewById(R.id.text5)).setText(String.format("Cost: %d", cost));
            // TURN
            int turns = BuildData.growForestTurns[settlement.getTypeInt()];
            if (terrainProject != null && terrainProject.getType() == 4 && terrainProject.getLevel() == level &&
                    terrainProject.getSector().equals(sector)) turns = terrainProject.getTurnsLeft();
            ((TextView) findViewById(R.id.text6)).setText(String.format("Turns: %d", turns));
            // ERROR
            findViewById(R.id.text7).setVisibility(View.GONE);
            findViewById(R.id.btnAccept).setEnabled(true);

        }
        else if (selection.equals(improveFarming))
        {
            ((ImageView) findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5330));
            // The preview is for the next farm level, allowed up to 9 and only on terrain ids 20,
            // 30, 70, 80, 200, 210 and 260; its cost is read from improveTerrainFarmingCost at
            // that new level.
            int farmLevel = location.getFarmLevel() + 1;
            if (farmLevel <= 9 && (this.data.id == 20 || this.data.id == 30 || this.data.id == 70 || this.data.id == 80
                    || this.data.id == 200 || this.data.id == 210 || this.data.id == 260))
            {
                // NAME
                ((TextView) findViewById(R.id.text3)).setText(String.format("%s level %d", this.data.type, location.getFarmLevel() + 1));
                // MAX POP
                int maxPop = (int) (data.maxPop * (1.0 * farmLevel + 1.0));
                // The cap uses the same formula as onCreate at the next level; for example, base
                // 100 going from level 2 to 3 shows 400, or 800 with a river.
                if (MainActivity.AppWorldMemory.empire.getRace().race == 3)
                {
                    int id = this.data.id;
                    if (id == 30 || id == 40 || id == 260) maxPop = (int) (maxPop * 2.0);
                    else maxPop = (int) (maxPop * 0.5);
                }
                if (location.getRiver()) maxPop = (int) (maxPop * 2.0);
                ((TextView) findViewById(R.id.text4)).setText(String.format("Max population: %d", maxPop));
                // COST
                ((TextView) findViewById(R.id.text5)).setText(String.format("Cost: %d", BuildData.improveTerrainFarmingCost[farmLevel]));
                // TURN
                int turns = BuildData.improveTerrainFarmingTurns[settlement.getTypeInt()];
                if (terrainProject != null && terrainProject.getType() == 1 && terrainProject.getLevel() == level &&
                        terrainProject.getSector().equals(sector)) turns = terrainProject.getTurnsLeft();
                ((TextView) findViewById(R.id.text6)).setText(String.format("Turns: %d", turns));
                // REQUIREMENTS
                if (farmLevel > 1)
                {
                    // From the second level on, a technology is needed, coded as a terrain-family
                    // prefix plus "0" and the current level. For example, plains going to level 3
                    // need FA02; since the new level is at most 9, the suffix is always two
                    // digits.
                    String terrainTypeCode = "";
                    String terrainType = this.data.type;
                    if (terrainType.equals("Broken Cave") || terrainType.equals("Broken Ground") ||
                            terrainType.equals("Hills"))
                    {
                        terrainTypeCode = "AH0" + (farmLevel - 1);
                    }
                    else if (terrainType.equals("Forest") || terrainType.equals("Forest Cave"))
                    {
                        terrainTypeCode = "HU0" + (farmLevel - 1);
                    }
                    else if (terrainType.equals("Open Cave") || terrainType.equals("Oasis") || terrainType.equals("Plains"))
                    {
                        terrainTypeCode = "FA0" + (farmLevel - 1);
                    }
                    // Without that technology, the error names it from the technology data, or
                    // gives a generic text if the code has no entry, and Accept is disabled.
                    if (!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, terrainTypeCode))
                    {
                        TechnologyData technologyData = (TechnologyData) MainActivity.AppWorldMemory.data.getTechnologyData().get(terrainTypeCode);
                        String digText;
                        if (technologyData != null)
                        {
                            digText = String.format("Technology %s is required to improve this terrain.", technologyData.name);
                            ((TextView) findViewById(R.id.text7)).setText(digText);
                        }
                        else
                        {
                            digText = String.format("Unknown technology is required to improve this terrain.");
                            ((TextView) findViewById(R.id.text7)).setText(digText);
                        }
                        findViewById(R.id.text7).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnAccept).setEnabled(false);
                    }
                }
            }
            else
            {
                // Other terrain ids, or a sector already at farm level 9, hide the preview and
                // only report that the terrain can't be improved.
                findViewById(R.id.icon2).setVisibility(View.GONE);
                findViewById(R.id.text3).setVisibility(View.GONE);
                findViewById(R.id.text4).setVisibility(View.GONE);
                findViewById(R.id.text5).setVisibility(View.GONE);
                findViewById(R.id.text6).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.text7)).setText("This terrain can't be improved.");
                findViewById(R.id.text7).setVisibility(View.VISIBLE);
                findViewById(R.id.btnAccept).setEnabled(false);
            }
        }
        // CHECK FOR OTHER PROJECTS
        for (Settlement otherSettlement : MainActivity.AppWorldMemory.empire.getSettlements())
        {
            // Runs after every option: a project by any other settlement of the empire on this
            // level and sector overrides the message and blocks Accept, and only the first such
            // settlement is named.
            if (otherSettlement.equals(this.settlement)) continue;
            if (otherSettlement.hasTerrainProject())
            {
                TerrainProject otherProject = otherSettlement.getTerrainProject();
                if (otherProject.getLevel() == this.level && otherProject.getSector().equals(this.sector))
                {
                    ((TextView) findViewById(R.id.text7)).setText(String.format("%s is already improving this sector.",
                            otherSettlement.getName()));
                    findViewById(R.id.text7).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnAccept).setEnabled(false);
                    break;
                }
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
