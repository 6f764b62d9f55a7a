/*
 * Shows one building entry of a settlement with its type, count, total gold cost and abilities,
 * and offers demolish and upgrade actions. Each action takes one unit off the building's count.
 * Upgrade also queues the best upgrade for this building as a new production item in the
 * settlement's build queue. When the count reaches zero, the entry is removed from the building
 * list returned by GeneralMethods.getSettlement() and the dialog closes; otherwise update()
 * redraws the counts. The owning activity must be a SettlementActivity, because every action casts
 * getOwnerActivity() to it in order to invalidate its views.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.SettlementActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

public class BuildingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Settlement settlement;
    private Building building;
    private BuildingData data;

    /**
     * Keeps the settlement and building the dialog acts on. The building's data is read once here
     * and then used for the cost, the limit and the upgrade lookups.
     */
    public BuildingDialog(Context context, Settlement settlement, Building building) {
        super(context);
        this.context = context;
        this.settlement = settlement;
        this.building = building;
        this.data = building.getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_building);

        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView) findViewById(R.id.textHeader)).setText(data.name);

        ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getBuildingBitmap(context, data));

        // A count of 1 gets the wording for demolishing this building, and larger counts get the
        // wording for demolishing one of them.
        if (building.getNumber() == 1) {
            ((TextView) findViewById(R.id.text2)).setText(context.getString(R.string.dBuilding_textDemolishThis));
        } else {
            ((TextView) findViewById(R.id.text2)).setText(context.getString(R.string.dBuilding_textDemolish1));
        }
        Button btnDemolish = (Button) findViewById(R.id.btnTrash);
        btnDemolish.setOnClickListener(this);

        int iconButtonSize = context.getResources().getDimensionPixelSize(R.dimen.iconButtonSize);

        GeneralMethods.setButtonBackground(context, btnDemolish, null, 1560, new Point(iconButtonSize, iconButtonSize));

        Button btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(this);
        // The upgrade row starts hidden and is shown below only when the settlement can upgrade
        // this building. The two branches differ only in wording by count, as with demolish.
        btnUpgrade.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.text4)).setVisibility(View.GONE);
        if (building.getNumber() == 1 && SettlementMethods.isBuildingUpgradable(settlement, building.getData())) {
            ((TextView) findViewById(R.id.text4)).setText(context.getString(R.string.dBuilding_textUpgradeThis));
            ((TextView) findViewById(R.id.text4)).setVisibility(View.VISIBLE);
            btnUpgrade.setVisibility(View.VISIBLE);
        } else if (SettlementMethods.isBuildingUpgradable(settlement, building.getData())) {
            ((TextView) findViewById(R.id.text4)).setText(context.getString(R.string.dBuilding_textUpgrade1));
            ((TextView) findViewById(R.id.text4)).setVisibility(View.VISIBLE);
            btnUpgrade.setVisibility(View.VISIBLE);
        }

        GeneralMethods.setButtonBackground(context, btnUpgrade, null, 1460, new Point(iconButtonSize, iconButtonSize));

        findViewById(R.id.btnExit).setOnClickListener(this);

        // Fills the type, count, cost and ability text. onClick calls this again after each
        // change.
        update();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            dismiss();
        } else if (v.getId() == R.id.btnTrash) {
            // A building whose data limit is 0 cannot be demolished. The order-failed dialog is
            // shown and the count is left untouched.
            if (data.limit == 0) {
                TextDialog textDialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textDemolishBuilding, 1651, true);
                textDialog.show();
                return;
            }

            // Demolishing removes one unit. At zero the entry leaves the building list and the
            // dialog closes; otherwise the dialog redraws with the new count. In both cases view 4
            // of the owner is invalidated.
            building.decreaseNumber();
            if (building.getNumber() == 0) {
                GeneralMethods.getSettlement().getBuildings().remove(building);
                ((SettlementActivity) getOwnerActivity()).invalidateViews(4);
                dismiss();
            } else {
                update();
                ((SettlementActivity) getOwnerActivity()).invalidateViews(4);
            }
        } else if (v.getId() == R.id.btnUpgrade) {
            // Upgrade is refused under the same limit check, and it shows the same error text as
            // demolish.
            if (data.limit == 0) {
                TextDialog textDialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textDemolishBuilding, 1651, true);
                textDialog.show();
                return;
            }

            // One unit is given up first. The upgrade target is then looked up from the building's
            // data, which the decrement does not change, and queued with its own race, name and
            // build time.
            building.decreaseNumber();

            BuildingData upgradeData = SettlementMethods.getBestUpgradableBuilding(settlement, building.getData());
            settlement.getBuildingQueue().add(new ProductionItem(upgradeData.race, upgradeData.name, upgradeData.turnsToBuild));

            // Unlike demolish, view 1 of the owner is invalidated as well as view 4, to match the
            // entry just added to the building queue.
            if (building.getNumber() == 0) {
                GeneralMethods.getSettlement().getBuildings().remove(building);
                ((SettlementActivity) getOwnerActivity()).invalidateViews(4);
                ((SettlementActivity) getOwnerActivity()).invalidateViews(1);
                dismiss();
            } else {
                update();
                ((SettlementActivity) getOwnerActivity()).invalidateViews(4);
                ((SettlementActivity) getOwnerActivity()).invalidateViews(1);
            }
        }
    }

    /**
     * Writes three lines to text1: the type name, the count, and the total gold cost. For example,
     * goldCost 5 with 3 buildings shows 15.
     */
    private void update() {
        ((TextView) findViewById(R.id.text1)).setText(String.format("%s\n%d\n%d", TextMethods.getBuildingType(context, data.type), building.getNumber(), data.goldCost * building.getNumber()));
        ((TextView) findViewById(R.id.text3)).setText(TextMethods.getBuildingAbilities(data, building.getNumber(), true));
    }
}
