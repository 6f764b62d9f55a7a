/*
 * Shows a one-screen report on the player's empire, built entirely inside onCreate from the static
 * MainActivity.AppWorldMemory, and writes nothing back. Five stat tiles (gold, research,
 * population, loyalty, faith) each compare the current value with the turn-start value kept in the
 * empire's memory. The tile is coloured as surplus or deficit by the sign of that difference.
 * Below them come income, armies, fleets, leaders, buildings, outposts and roads, each summed by
 * looping over the empire's settlements, armies or fleets. Long-pressing a stat tile opens a
 * TextDialog with help for that stat, and the exit button dismisses the dialog. Because all
 * figures are computed once at creation, they do not refresh while the dialog stays open.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.process.report.ReportUpdateEmpire;
import fate.of.nation.game.world.empire.EmpireMemory;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

/**
 * The same instance handles both the exit button's click and the stat tiles' long presses; the
 * view id decides which action runs.
 */
public class EmpireReportDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    // variables
    private Context context;

    /**
     * The context is kept for resource lookups in onCreate and for building the help TextDialog in
     * onLongClick.
     */
    public EmpireReportDialog(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so these calls cannot be
        // reordered.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_empirereport);

        // add actions to the buttons
        (findViewById(R.id.btnExit)).setOnClickListener(this);

        // layout the main text
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        (((TextView) findViewById(R.id.textHeader))).setText(R.string.dEmpireStats_header);

        // general variables
        Resources res = context.getResources();
        // The size is in pixels and is used as both width and height of each tile icon, because
        // setCompoundDrawables draws a drawable using the bounds already set on it.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.iconButtonSize);

        // get data
        EmpireMemory empireMemory = MainActivity.AppWorldMemory.empire.getMemory();
        // These four locals are reused by every stat tile, so each block must assign all of them
        // before use.
        Drawable icon;
        int current;
        int amount;
        TextView text;

        // set gold
        text = (TextView) findViewById(R.id.text1);
        text.setOnLongClickListener(this);

        icon = new BitmapDrawable(res, ImageMethods.getImage(context, 1600));
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        text.setCompoundDrawables(null, icon, null, null);

        current = MainActivity.AppWorldMemory.empire.getGold();
        // The difference is taken against the gold recorded at turn start. For example, 1200 now
        // against 1000 at turn start shows "1200\n+200".
        amount = current - empireMemory.getTurnStartGold();
        text.setText(String.format("%d\n%+d", current, amount));
        // Zero counts as a surplus, so an unchanged value is shown in the surplus colour.
        if (amount >= 0) {
            text.setTextColor(res.getColor(R.color.surplus));
        } else {
            text.setTextColor(res.getColor(R.color.deficit));
        }

        // set research
        text = (TextView) findViewById(R.id.text2);
        text.setOnLongClickListener(this);

        icon = new BitmapDrawable(res, ImageMethods.getImage(context, 1490));
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        text.setCompoundDrawables(null, icon, null, null);

        // Research has no empire getter here; the total comes from GeneralMethods and is compared
        // with the research stored at turn start.
        current = GeneralMethods.getResearchTotal();
        amount = current - empireMemory.getTurnStartResearch();
        text.setText(String.format("%d\n%+d", current, amount));
        if (amount >= 0) {
            text.setTextColor(res.getColor(R.color.surplus));
        } else {
            text.setTextColor(res.getColor(R.color.deficit));
        }

        // set population
        text = (TextView) findViewById(R.id.text3);
        text.setOnLongClickListener(this);

        icon = new BitmapDrawable(res, ImageMethods.getImage(context, 1440));
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        text.setCompoundDrawables(null, icon, null, null);

        // Population is summed across the empire by EmpireMethods rather than read from a stored
        // field.
        current = EmpireMethods.getTotalPopulation(MainActivity.AppWorldMemory.empire);
        amount = current - empireMemory.getTurnStartPopulation();
        text.setText(String.format("%d\n%+d", current, amount));
        if (amount >= 0) {
            text.setTextColor(res.getColor(R.color.surplus));
        } else {
            text.setTextColor(res.getColor(R.color.deficit));
        }

        // set loyalty
        text = (TextView) findViewById(R.id.text4);
        text.setOnLongClickListener(this);

        icon = new BitmapDrawable(res, ImageMethods.getImage(context, 1360));
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        text.setCompoundDrawables(null, icon, null, null);

        // Loyalty needs the shared world data as well as the empire, and is compared with the
        // turn-start loyalty in memory.
        current = LoyaltyMethods.getEmpireLoyalty(MainActivity.AppWorldMemory.data, MainActivity.AppWorldMemory.empire);
        amount = current - empireMemory.getTurnStartLoyalty();
        text.setText(String.format("%d\n%+d", current, amount));
        if (amount >= 0) {
            text.setTextColor(res.getColor(R.color.surplus));
        } else {
            text.setTextColor(res.getColor(R.color.deficit));
        }

        // set faith
        text = (TextView) findViewById(R.id.text12);
        text.setOnLongClickListener(this);

        icon = new BitmapDrawable(res, ImageMethods.getImage(context, 1970));
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        text.setCompoundDrawables(null, icon, null, null);

        // Faith is measured for the empire's own religion type and is a double, so it bypasses the
        // int locals.
        double currentDouble = FaithMethods.getEmpireFaith(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire.getReligion().type);
        double amountDouble = currentDouble - empireMemory.getTurnStartFaith();
        // The fraction is scaled to a percentage with one decimal. For example, 0.425 now against
        // 0.438 at start shows "42.5%\n-1.3%" in the deficit colour.
        text.setText(String.format("%.1f%%\n%+.1f%%", (currentDouble * 100), (amountDouble * 100)));
        if (amountDouble >= 0) {
            text.setTextColor(res.getColor(R.color.surplus));
        } else {
            text.setTextColor(res.getColor(R.color.deficit));
        }

        // income
        ((ImageView) findViewById(R.id.icon5)).setImageBitmap(ImageMethods.getImage(context, 1670));
        // Income is the tax income logged by each settlement, and settlements without populations
        // are skipped.
        current = 0;
        for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
            if (settlement.hasPopulations()) {
                current += settlement.getLog().getTaxIncome();
            }
        }
        // expenses
        ReportUpdateEmpire empireReport = MainActivity.AppWorldMemory.empire.getReport().getEmpireUpdate();
        // The corruption level is only displayed (two decimals); the corruption amount actually
        // subtracted is the sum of each settlement's logged loss.
        double corruption = MainActivity.AppWorldMemory.empire.getCorruption().getCorruptionLevel();
        amount = 0;
        // Settlements without a log are skipped here, so the corruption loss only counts those
        // that have one.
        for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
            if (settlement.getLog() != null) {
                amount += settlement.getLog().getCorruptionLoss();
            }
        }
        // now make the numbers
        int earlier = current;
        // Expenses are not summed directly but derived as income minus the turn's gold change
        // minus corruption. For example, income 500, gold going from 1000 to 1200 and corruption
        // 50 gives 500 - 200 - 50 = 250.
        current = current - (empireReport.getGold() - empireReport.getTurnStartGold()) - amount;
        ((TextView) findViewById(R.id.text5)).setText(String.format("Total income: %d\nCorruption: %d (level: %.2f)\nTotal expenses: %d", earlier, amount, corruption, current));

        // expenses: Armies
        ((ImageView) findViewById(R.id.icon6)).setImageBitmap(ImageMethods.getImage(context, 1000));
        // Per-army counters. Settlers are split out of each army's total strength, so soldiers and
        // settlers together equal the strength.
        int armies = 0;
        int soldiers = 0;
        int settlers = 0;
        int expense = 0;
        for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
            armies++;
            soldiers += ArmyMethods.getTotalStrength(army) - ArmyMethods.getTotalSettlers(army);
            settlers += ArmyMethods.getTotalSettlers(army);
            // get the location, and check whether it's a domestic military unit
            Location location = MainActivity.AppWorldMemory.world.getMaps().get(army.getLevel()).get(army.getSector());
            // Only settlements owned by this same empire count as domestic; foreign settlements
            // and open ground pay full wages.
            if (location.hasSettlement() && location.getSettlement().getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
                switch (location.getSettlement().getTypeInt()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                        // armies stationed in these own settlements receive only 75% wages
                        expense += (int) (ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army) * 0.75);
                        break;
                    default:
                        // Settlement types outside the listed ones pay full wages even when the
                        // settlement is the empire's own.
                        expense += ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army);
                }
            } else {
                expense += ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army);
            }
        }
        ((TextView) findViewById(R.id.text6)).setText(String.format("Armies: %d\nSoldiers: %d; Settlers: %d\nCost: %d", armies, soldiers, settlers, expense));

        // expenses: Fleets
        ((ImageView) findViewById(R.id.icon11)).setImageBitmap(ImageMethods.getImage(context, 1761));
        int fleets = 0;
        int ships = 0;
        int transports = 0;
        expense = 0;
        for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets()) {
            fleets++;
            ships += FleetMethods.getTotalShips(fleet) - FleetMethods.getTotalTransports(fleet);
            transports += FleetMethods.getTotalTransports(fleet);
            // Fleets always pay full wages; unlike armies, their location gives no reduction.
            expense += FleetMethods.calcFleetWages(MainActivity.AppWorldMemory.empire, fleet);
        }
        ((TextView) findViewById(R.id.text11)).setText(String.format("Fleets: %d\nWarships: %d; Transport ships: %d\nCost: %d", fleets, ships, transports, expense));

        // expenses: Leaders
        ((ImageView) findViewById(R.id.icon7)).setImageBitmap(ImageMethods.getImage(context, 1350));
        // Leaders are gathered from two places: army leaders including each company's leader, then
        // leaders held in settlements.
        int leaders = 0;
        expense = 0;
        // first count all army leaders
        for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
            // count leaders
            if (army.hasLeaders()) {
                for (Leader leader : army.getLeaders()) {
                    leaders++;
                    expense += leader.getData().wages;
                }
            }
            // also count leaders of companies
            for (Company company : army.getCompanies()) {
                if (company.hasLeader()) {
                    leaders++;
                    expense += company.getLeader().getData().wages;
                }
            }
        }
        // then count the settlements
        for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
            if (settlement.hasLeaders()) {
                for (Leader leader : settlement.getLeaders()) {
                    // count leaders
                    leaders++;
                    // add wages (governors are scaled by settlement type)
                    expense += ((leader.getData().positionType == 3) ? leader.getData().wages * LeaderMethods.governorWages[settlement.getTypeInt()] : leader.getData().wages);
                }
            }
        }
        ((TextView) findViewById(R.id.text7)).setText(String.format("Leaders: %d\nCost: %d", leaders, expense));

        // expenses: Buildings
        ((ImageView) findViewById(R.id.icon8)).setImageBitmap(ImageMethods.getImage(context, 1130));
        int buildings = 0;
        expense = 0;
        for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
            if (settlement.hasBuildings()) {
                for (Building building : settlement.getBuildings()) {
                    // Each building entry can stand for several copies, so both the count and the
                    // cost are multiplied by getNumber().
                    buildings += building.getNumber();
                    expense += building.getData().goldCost * building.getNumber();
                }
            }
        }
        ((TextView) findViewById(R.id.text8)).setText(String.format("Buildings: %d\nCost: %d", buildings, expense));

        // expenses: Outposts
        ((ImageView) findViewById(R.id.icon9)).setImageBitmap(ImageMethods.getImage(context, 1940));
        int outposts = 0;
        expense = 0;
        for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
            // Only settlements that SettlementMethods reports as outposts are counted. The switch
            // adds SettlementData.cost for types 5, 6 and 7 only, so an outpost of any other type
            // is counted but adds no cost.
            if (SettlementMethods.isOutpost(settlement)) {
                outposts++;
                switch (settlement.getTypeInt()) {
                    case 6:
                        expense += SettlementData.cost[6];
                        break;
                    case 7:
                        expense += SettlementData.cost[7];
                        break;
                    case 5:
                        expense += SettlementData.cost[5];
                        break;
                }

            }
        }
        ((TextView) findViewById(R.id.text9)).setText(String.format("Outposts: %d\nCost: %d", outposts, expense));

        // expenses: Roads
        // first create road + overlay graphic
        Bitmap combined = MainActivity.AppLayoutMemory.mapGraphics.get(6150);
        // A fresh ARGB bitmap of the road graphic's size is drawn into, so the cached map graphics
        // are composed without being modified.
        Bitmap bitmap = Bitmap.createBitmap(combined.getWidth(), combined.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap overlay = MainActivity.AppLayoutMemory.mapGraphics.get(6190);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(combined, null, rect, null);
        // The overlay is drawn second so it lies on top of the road, and it is stretched to the
        // road graphic's size. The road count shown next is the road cost divided by 100 with
        // integer division; for example, a cost of 450 shows 4 roads.
        canvas.drawBitmap(overlay, null, rect, null);

        ((ImageView) findViewById(R.id.icon10)).setImageBitmap(bitmap);

        ((TextView) findViewById(R.id.text10)).setText(String.format("Roads: %d\nCost: %d", (empireReport.getRoadCost() / 100), empireReport.getRoadCost()));
    }

    /**
     * Only the exit button registers this click listener in this class.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnExit) {

            this.dismiss();
        }
    }

    @Override
    public boolean onLongClick(View view) {

        // The -1 defaults are replaced by one branch; within this class only these five tiles
        // register the long-click listener.
        int header = -1, text = -1, icon = -1;

        if (view.getId() == R.id.text1) {
            // gold
            header = R.string.helpH_aMap_empireTreasury;
            text = R.string.helpT_aMap_empireTreasury;
            // The help icon id passed to TextDialog differs from the id used for the tile image.
            icon = 1601;
        } else if (view.getId() == R.id.text2) {
            // research
            header = R.string.helpH_aMap_empireResearch;
            text = R.string.helpT_aMap_empireResearch;
            icon = 1491;
        } else if (view.getId() == R.id.text3) {
            // population
            header = R.string.helpH_aMap_empirePopulation;
            text = R.string.helpT_aMap_empirePopulation;
            icon = 1441;
        } else if (view.getId() == R.id.text4) {
            // loyalty
            header = R.string.helpH_aMap_empireLoyalty;
            text = R.string.helpT_aMap_empireLoyalty;
            icon = 1361;
        } else if (view.getId() == R.id.text12) {
            // faith
            header = R.string.helpH_aMap_empireFaith;
            text = R.string.helpT_aMap_empireFaith;
            icon = 1971;
        }

        // create new dialog
        new TextDialog(context, header, text, icon, true).show();

        // Returning true consumes the long press, so the view does not also fire a normal click.
        return true;
    }
}
