/*
 * Shows what the player knows about another empire, looked up by id in the player's empire memory
 * when the dialog is constructed. In onCreate, an entry of type 1 gets the empire's name, race and
 * religion, an icon chosen by race from that empire's own graphics, and a button into the
 * diplomacy screen. Any other entry is treated as a neutral faction picked by its id, with a fixed
 * title, an icon from the shared map graphics and a help text. The icon is scaled by screen
 * density and drawn beside the title, and the exit and diplomacy buttons dismiss the dialog.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;

public class EmpireSightingDialog extends Dialog implements View.OnClickListener {

    // variables
    private Context context;
    /**
     * The remembered empire, resolved once in the constructor; onCreate reads all displayed data
     * from it.
     */
    private MemoryEmpire empire;

    public EmpireSightingDialog(Context context, int empireID) {

        super(context);
        this.context = context;
        // The lookup searches the player's memory of other empires, not the live world, so the
        // dialog shows what is remembered about that empire.
        this.empire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), empireID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView is called.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_empiresighting);

        // add actions to the buttons
        (findViewById(R.id.btnExit)).setOnClickListener(this);

        // layout the main text
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        String title;
        Bitmap icon;
        // -1 means no help text, which keeps the help section (layout2) hidden.
        int info = -1;

        // check empire type
        if (empire.getType() == 1) {
            // titlebar
            (((TextView) findViewById(R.id.textHeader))).setText(R.string.dEmpireSighting_headerEmpire);
            // get icon by race
            int iconID = -1;
            // The race value only selects which icon id to fetch; the same id is then looked up in
            // this empire's own graphics set.
            switch (empire.getRace()) {
                case 2:
                    iconID = 6050;
                    break;
                case 3:
                    iconID = 5120;
                    break;
                case 4:
                    iconID = 5130;
                    break;
                case 5:
                    iconID = 5160;
                    break;
                case 6:
                    iconID = 5190;
                    break;
                case 7:
                    iconID = 6080;
                    break;
            }
            title = empire.getName();
            // Empire graphics are keyed first by empire id and then by icon id, so each empire has
            // its own copy of the race icons.
            icon = MainActivity.AppWorldMemory.empireGraphics.get(empire.getId()).get(iconID);
            // diplomacy
            (findViewById(R.id.layout1)).setVisibility(View.VISIBLE);
            // race / religion
            ((TextView) findViewById(R.id.text2)).setText(String.format("%s\n%s", WorldData.race[empire.getRace()], WorldData.religions[empire.getReligion()]));

            // button
            (findViewById(R.id.layout3)).setVisibility(View.VISIBLE);
            // The diplomacy button is only wired up for type 1 empires; for neutral factions
            // layout3 keeps its layout default.
            Button btn = (Button) findViewById(R.id.btnOpenDiplomacy);
            btn.setOnClickListener(this);
            GeneralMethods.setButtonBackground(context, btn, null, 1210);
        } else {
            // titlebar
            (((TextView) findViewById(R.id.textHeader))).setText(R.string.dEmpireSighting_headerNeutral);
            // get data
            int iconID = -1;
            // iconID, header and help-icon
            switch (empire.getId()) {
                // Neutral factions are identified by fixed ids. Each id sets the icon, a
                // hard-coded title and the help string together.
                case 101:
                    iconID = 6000;
                    title = "Lizardmen";
                    info = R.string.neutral_lizardmen;
                    break;
                case 102:
                    iconID = 6020;
                    title = "Minotaurs";
                    info = R.string.neutral_minotaur;
                    break;
                case 103:
                    iconID = 5060;
                    title = "Ghouls";
                    info = R.string.neutral_ghoul;
                    break;
                case 104:
                    iconID = 5050;
                    title = "Dragons";
                    info = R.string.neutral_dragon;
                    break;
                default:
                    title = null;
            }
            // Neutral icons come from the shared map graphics rather than from a per-empire set.
            icon = MainActivity.AppLayoutMemory.mapGraphics.get(iconID);
        }

        // convert DP to pixels
        double density = context.getResources().getDisplayMetrics().density;

        // set icon
        Drawable drawable = new BitmapDrawable(context.getResources(), icon);
        // setCompoundDrawables uses the bounds set here, so they are scaled by density. For
        // example, a 48-pixel bitmap at density 2.0 is drawn 96 pixels wide.
        drawable.setBounds(0, 0, (int) (icon.getWidth() * density), (int) (icon.getHeight() * density));

        // set textview to display icon + text
        ((TextView) findViewById(R.id.text1)).setCompoundDrawables(null, null, drawable, null);
        ((TextView) findViewById(R.id.text1)).setText(title);

        // empirehelp
        if (info != -1) {
            (findViewById(R.id.layout2)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text3)).setText(info);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnExit) {
            // exit this view
            this.dismiss();
        } else if (view.getId() == R.id.btnOpenDiplomacy) {
            // start Activity
            Intent intent = new Intent();
            // The activity is addressed by package name and full class name taken from layout
            // memory, not by a class reference.
            intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.DiplomacyActivity");
            context.startActivity(intent);
            // The dialog is dismissed after starting the activity, so it does not remain under the
            // diplomacy screen.
            this.dismiss();
        }
    }
}
