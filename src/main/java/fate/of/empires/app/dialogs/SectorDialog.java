/*
 * Shows what the player remembers about one map sector: its terrain, any settlement, and the
 * armies and fleets listed there. onCreate looks up the sector's MemoryLocation in AppWorldMemory
 * by level and sector, then fills or hides each of the three sections and wires up the rows that
 * can be clicked. Rows for the player's own settlement, army or fleet call MapActivity.setStatus
 * with that unit's index in the empire's lists. Settlement and army rows whose empire id is below
 * 100 open EmpireDetailsDialog instead. Each click path that acts then dismisses this dialog.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on both the exit button and the settlement row; the inner adapters listen to
 * their own rows but close this dialog through its dismiss().
 */
public class SectorDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * level and sector together key AppWorldMemory.maps: level picks the map, and sector picks the
     * location within it.
     */
    private int level;
    private Sector sector;

    /**
     * Nothing is built here; the views are filled in onCreate when the dialog is first shown.
     */
    public SectorDialog(Context context, int level, Sector sector) {
        super(context);
        this.context = context;
        this.level = level;
        this.sector = sector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_sector);

        findViewById(R.id.btnExit).setOnClickListener(this);
        ((TextView)findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);

        // Sector terrain
        ((TextView)findViewById(R.id.textHeader)).setText(R.string.dSector_textTerrain);
        View sectorDataView = findViewById(R.id.view1);
        // The return value is not used, so the terrain is drawn into view1 as it is passed in.
        ListMethods.getSectorTerrainView(context, sectorDataView, 5, level, sector);

        // The location comes from AppWorldMemory.maps, and the army and fleet sections below edit
        // its lists in place, so anything else reading AppWorldMemory sees those edits too.
        MemoryLocation location = AppWorldMemory.maps.get(level).get(sector);
        // Settlement
        if(location.hasSettlement()) {
            // settlementView is replaced by the view ListMethods returns, and onClick routes it by
            // id R.id.view2, so the returned view must keep that id.
            View settlementView = findViewById(R.id.view2);
            // The MemorySettlement, not the live Settlement, becomes the row's tag, and onClick
            // reads the owner's empire id from it.
            MemorySettlement memorySettlement = location.getSettlement();

            // The memory settlement is from player's settlements
            if(memorySettlement.getEmpireId() == AppWorldMemory.empire.getId()) {
                // For the player's own settlement the live Settlement, found by empire id and
                // unique id, is drawn rather than the remembered copy.
                Settlement settlement = GeneralMethods.getSettlement(memorySettlement.getEmpireId(), memorySettlement.getUniqueId());
                settlementView = ListMethods.getSettlementView(context, settlementView, 5, settlement);
                settlementView.setOnClickListener(this);
            }

            // Settlement belongs to empire
            else if(memorySettlement.getEmpireId() < 100) {
                settlementView = ListMethods.getSettlementView(context, settlementView, 5, memorySettlement);
                settlementView.setOnClickListener(this);
            }

            // The memory settlement is from custom player's settlements
            else {
                // Ids of 100 and above get a row with no click listener, so onClick never receives
                // them.
                settlementView = ListMethods.getSettlementView(context, settlementView, 5, memorySettlement);
            }

            // Add settlement tag
            settlementView.setTag(memorySettlement);
        }

        else {
            // With no settlement, the whole settlement section, layout1, is hidden.
            findViewById(R.id.layout1).setVisibility(View.GONE);
        }

        // Armies
        if(location.hasArmies()) {
            ((TextView)findViewById(R.id.text4)).setText(R.string.dSector_textArmies);
            // Armies that GeneralMethods can no longer find are collected first and removed after
            // the loop, because removing from the list inside a for-each would throw
            // ConcurrentModificationException; the removal edits the shared location, so those
            // entries stay gone the next time the dialog opens.
            List<MemoryArmy> armies = new ArrayList<>();

            // Check if the memory army is in owner's armies
            for(MemoryArmy memoryArmy : location.getArmies()) {
                // Move the memory army to the fake list so it is not shown from memory
                if(GeneralMethods.getArmy(memoryArmy.getEmpireId(), memoryArmy.getId()) == null) armies.add(memoryArmy);
            }

            // Remove the memory
            location.getArmies().removeAll(armies);

            // Update layout UI
            ListView listView1 = (ListView)findViewById(R.id.list);
            // The adapter wraps the location's own list after pruning, so it shows only armies
            // that were still found.
            ArmyList listArmyAdapter = new ArmyList(context, R.layout.list_generic_dialog, location.getArmies());
            listView1.setAdapter(listArmyAdapter);
        }

        else findViewById(R.id.layout2).setVisibility(View.GONE);

        // Fleets
        if(location.hasFleets()) {
            ((TextView)findViewById(R.id.text5)).setText(R.string.dSector_textFleets);
            // Same two-step prune as for armies: stale fleets are gathered, then removed from the
            // location's list after the loop.
            List<MemoryFleet> fleets = new ArrayList<>();

            // Check if the memory fleet is in owner's fleets
            for(MemoryFleet memoryFleet : location.getFleets()) {
                // Move the memory fleet to the fake list so it is not shown from memory
                if(GeneralMethods.getFleet(memoryFleet.getEmpireId(), memoryFleet.getId()) == null) fleets.add(memoryFleet);
            }

            // Remove the memory
            location.getFleets().removeAll(fleets);

            // Update layout UI
            ListView listView2 = (ListView)findViewById(R.id.list2);
            // As with armies, the fleet adapter wraps the pruned list held by the location.
            FleetList listFleetAdapter = new FleetList(context, R.layout.list_generic_dialog, location.getFleets());
            listView2.setAdapter(listFleetAdapter);
        }

        else findViewById(R.id.layout3).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only two kinds of view reach here: the exit button and, for the player's own settlement
        // or one with an empire id below 100, the settlement row.
        if(view.getId() == R.id.btnExit) dismiss();

        else if(view.getId() == R.id.view2) {
            MemorySettlement memorySettlement = (MemorySettlement)view.getTag();

            // Owner's settlement
            if(memorySettlement.getEmpireId() == AppWorldMemory.empire.getId()) {
                // getOwnerActivity() is set only if whoever showed this dialog called
                // setOwnerActivity, and it must be a MapActivity for this cast to hold.
                MapActivity activity = (MapActivity)getOwnerActivity();
                Settlement settlement = GeneralMethods.getSettlement(memorySettlement.getId());
                // indexOf gives -1 when the settlement is not in the empire's list, and that -1 is
                // passed to setStatus unchanged.
                int index = AppWorldMemory.empire.getSettlements().indexOf(settlement);
                activity.setStatus(5, index);
                dismiss();
            }

            // Empires settlement
            else if(memorySettlement.getEmpireId() < 100) {
                // Show empire's details
                EmpireDetailsDialog empireDetailsDialog = new EmpireDetailsDialog(context,
                        memorySettlement.getEmpireId(), true);
                // The context is cast to Activity, so this path needs the dialog to have been
                // built with an Activity context.
                empireDetailsDialog.setOwnerActivity((Activity)context);
                empireDetailsDialog.show();
                // Touching outside cancels the empire dialog, since this is enabled after show();
                // the sector dialog turns it off in onCreate.
                empireDetailsDialog.setCanceledOnTouchOutside(true);

                // Exit dialog
                dismiss();
            }
        }
    }

    /**
     * Adapter for the army list. Clicks on the player's own rows and on rows with an empire id
     * below 100 come back here, while other rows do nothing.
     */
    private class ArmyList extends ArrayAdapter<MemoryArmy> implements View.OnClickListener {

        private Context context;
        private List<MemoryArmy> list;

        public ArmyList(Context context, int textViewResourceId, List<MemoryArmy> list) {
            super(context, textViewResourceId, list);

            this.context = context;
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The width argument is 4 when the list gives no view to reuse, and 5 when it passes a
            // recycled one.
            int width = 4;
            if(view != null) width = 5;

            MemoryArmy memoryArmy = list.get(position);
            View armyView;
            if(memoryArmy.getEmpireId() == AppWorldMemory.empire.getId()) {
                // Own armies are drawn from the live army found through GeneralMethods, which the
                // prune in onCreate checked could still be found.
                armyView = ListMethods.getArmyView(context, view, width,
                        GeneralMethods.getArmy(memoryArmy.getEmpireId(), memoryArmy.getId()));
                armyView.setOnClickListener(this);
            }

            // Not owner's army
            else {
                // Alien army
                if(memoryArmy.getEmpireId() < 100) {
                    armyView = ListMethods.getArmyView(context, view, width, memoryArmy);
                    armyView.setOnClickListener(this);
                }

                // Custom player's army
                else {
                    armyView = ListMethods.getArmyView(context, view, width, memoryArmy);
                }
            }

            // Every row is tagged with its MemoryArmy so onClick can read both the empire id and
            // the army id.
            armyView.setTag(list.get(position));
            return armyView;
        }

        @Override
        public void onClick(View view) {
            MemoryArmy memoryArmy = (MemoryArmy)view.getTag();

            // Owner's army
            if(memoryArmy.getEmpireId() == AppWorldMemory.empire.getId()) {
                // dismiss() and getOwnerActivity() here belong to the enclosing SectorDialog, so
                // clicking an own army closes the sector dialog itself.
                MapActivity activity = (MapActivity)getOwnerActivity();
                int index = AppWorldMemory.empire.getArmies().indexOf(GeneralMethods.getArmy(memoryArmy.getId()));
                activity.setStatus(1, index);
                dismiss();
            }

            // Alien army
            else if(memoryArmy.getEmpireId() < 100) {
                // Show empire's details
                EmpireDetailsDialog dialog = new EmpireDetailsDialog(context, memoryArmy.getEmpireId(), true);
                dialog.setOwnerActivity((Activity)context);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dismiss();
            }
        }
    }

    /**
     * Adapter for the fleet list. Unlike armies, only the player's own fleets get a click
     * listener, so onClick never sees another empire's fleet.
     */
    private class FleetList extends ArrayAdapter<MemoryFleet> implements View.OnClickListener {

        private Context context;
        private List<MemoryFleet> list;

        public FleetList(Context context, int textViewResourceId, List<MemoryFleet> list) {
            super(context, textViewResourceId, list);

            this.context = context;
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Same width rule as the army rows: 4 for a new row, 5 when one is reused.
            int width = 4;
            if(view != null) width = 5;

            // Owner's fleet
            MemoryFleet memoryFleet = list.get(position);
            View fleetView;
            if(memoryFleet.getEmpireId() == AppWorldMemory.empire.getId()) {
                fleetView = ListMethods.getFleetView(context, view, width,
                        GeneralMethods.getFleet(memoryFleet.getEmpireId(), memoryFleet.getId()));
                fleetView.setOnClickListener(this);
            }

            // Not owner's fleet
            else {
                fleetView = ListMethods.getFleetView(context, view, width, memoryFleet);
            }

            // Fleet rows are tagged with the fleet id as an Integer rather than the memory object,
            // and onClick unboxes it to look the fleet up.
            fleetView.setTag(list.get(position).getId());
            return fleetView;
        }

        @Override
        public void onClick(View view) {
            MapActivity activity = (MapActivity)getOwnerActivity();
            // Because only own fleets can be clicked, the id is resolved with no empire check; a
            // fleet missing from the empire's list gives index -1.
            int index = AppWorldMemory.empire.getFleets().indexOf(GeneralMethods.getFleet(((Integer)view.getTag()).intValue()));
            activity.setStatus(3, index);
            dismiss();
        }
    }
}
