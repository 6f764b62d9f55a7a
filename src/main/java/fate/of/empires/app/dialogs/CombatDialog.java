/*
 * Shows the summary of one land or naval combat from the turn report, depending on which
 * constructor built the dialog. In onCreate, a report id other than -1 is looked up among the full
 * reports of the current empire. The first match is passed to CombatActivity's static prepare
 * method for its kind. An id of -1 hides layout1 instead. The open button then starts
 * CombatActivity through an explicit class name built from the package strings held in
 * MainActivity.AppLayoutMemory.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.CombatActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.process.report.FullCombatReport;
import fate.of.nation.game.process.report.FullNavalCombatReport;
import fate.of.nation.game.process.report.ReportCombat;
import fate.of.nation.game.process.report.ReportNavalCombat;

public class CombatDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Each constructor sets exactly one of these fields. onCreate picks the land or the naval path
     * by testing combat for null.
     */
    private ReportCombat combat;
    private ReportNavalCombat navalCombat;

    public CombatDialog(Context context, ReportCombat combat) {
        super(context);
        this.context = context;
        this.combat = combat;
    }

    public CombatDialog(Context context, ReportNavalCombat navalCombat) {
        super(context);
        this.context = context;
        this.navalCombat = navalCombat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_combat);

        findViewById(R.id.btnExit).setOnClickListener(this);

        Button btnGo = (Button) findViewById(R.id.btnOpenCombat);
        btnGo.setOnClickListener(this);
        int buttonDimension = context.getResources().getDimensionPixelSize(R.dimen.iconButtonSize);

        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

        // Land path. The header shows whether the combat is amphibious, and text1 lists the
        // attacker, the defender and the summary.
        if (combat != null) {
            if (combat.getAmphibious()) {
                ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dCombat_headerLandAmphibious));
            } else {
                ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dCombat_headerLand));
            }
            ((TextView) findViewById(R.id.text1)).setText(String.format("Attacking side: %s\nDefending side: %s\n\n%s", combat.getAttSide(), combat.getDefSide(), combat.getSummary()));

            GeneralMethods.setButtonBackground(context, btnGo, null, 1140, new Point(buttonDimension, buttonDimension));

            // Any id other than -1 is matched against the empire report's full combats, and the
            // first match is handed to prepareLandCombat. If nothing matches, nothing is prepared
            // and layout1 stays visible.
            if (combat.getId() != -1) {
                FullCombatReport activeCombat = null;
                for (FullCombatReport c : MainActivity.AppWorldMemory.empire.getReport().getCombats()) {
                    if (c.getId() == combat.getId()) {
                        activeCombat = c;
                        break;
                    }
                }
                if (activeCombat != null) {
                    CombatActivity.prepareLandCombat(activeCombat);
                }
            } else {
                findViewById(R.id.layout1).setVisibility(View.GONE);
            }

        } else {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dCombat_headerNaval));
            ((TextView) findViewById(R.id.text1)).setText(String.format("Attacking side: %s\nDefending side: %s\n\n%s", navalCombat.getAttSide(), navalCombat.getDefSide(), navalCombat.getSummary()));

            // The naval path draws the open button through the overload that takes no size point.
            // The report lookup that follows mirrors the land path.
            GeneralMethods.setButtonBackground(context, btnGo, null, 1721);

            if (navalCombat.getId() != -1) {
                FullNavalCombatReport activeCombat = null;
                for (FullNavalCombatReport c : MainActivity.AppWorldMemory.empire.getReport().getNavalCombats()) {
                    if (c.getId() == navalCombat.getId()) {
                        activeCombat = c;
                        break;
                    }
                }
                if (activeCombat != null) {
                    CombatActivity.prepareNavalCombat(activeCombat);
                }
            } else {
                findViewById(R.id.layout1).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            dismiss();
        } else if (v.getId() == R.id.btnOpenCombat) {
            // The intent carries no extras. The dialog is not dismissed, so it is still showing
            // when the user comes back from the activity.
            Intent i = new Intent();
            i.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.CombatActivity");
            context.startActivity(i);
        }
    }

}
