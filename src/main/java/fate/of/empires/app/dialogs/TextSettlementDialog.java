/*
 * Shows a titled message with an optional image and, when the player still has a usable
 * settlement, an Enter button that opens SettlementActivity. onCreate uses the eliminated flag and
 * the settlement returned by GeneralMethods.getSettlement() to decide whether that second section
 * shows. Closing by back or by exit reopens a previous TextSettlementDialog. Entering the
 * settlement starts the activity and dismisses this dialog without reopening the previous one.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

public class TextSettlementDialog extends Dialog implements Button.OnClickListener {

    private Context context;
    private String header;
    private String text;
    /**
     * When true, the Enter section is hidden whatever settlement exists.
     */
    private boolean eliminated;
    private Bitmap image;
    private TextSettlementDialog dialog;

    public TextSettlementDialog(Context context, String header, String text, boolean eliminated,
                                Bitmap image, TextSettlementDialog dialog) {
        super(context);
        this.context = context;
        this.header = header;
        this.text = text;
        this.eliminated = eliminated;
        this.image = image;
        this.dialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_textsettlement);

        // The settlement is fetched only to decide whether the Enter section shows and to label
        // it; the intent built in onClick carries no extras.
        Settlement settlement = GeneralMethods.getSettlement();
        if(image != null) ((ImageView)findViewById(R.id.icon1)).setImageBitmap(image);
        else findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView)findViewById(R.id.textHeader)).setText(header);
        ((TextView)findViewById(R.id.text1)).setText(text);
        ((TextView)findViewById(R.id.text1)).setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.btnExit).setOnClickListener(this);

        // If one of the following cases, hide the second layout
        if (eliminated || settlement == null || SettlementMethods.isOutpost(settlement))
            findViewById(R.id.layout2).setVisibility(View.GONE);

            // Player has still settlements thus enter them
        else {
            // This local text shadows the field of the same name; a settlement named Rome, for
            // example, gives "Enter Rome".
            String text = String.format("Enter %s", settlement.getName());
            ((TextView)findViewById(R.id.text2)).setText(text);
            Button button = (Button)findViewById(R.id.btnOpenSettlement);
            button.setOnClickListener(this);
            GeneralMethods.setButtonBackground(context, button, null, 1590);
        }
    }

    @Override
    public void onBackPressed() {
        // The previous dialog is shown again, as TextDialog does.
        if(dialog != null) dialog.show();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Exit dialog
        if(id == R.id.btnExit) onBackPressed();

            // Open player's settlement
        else if(id == R.id.btnOpenSettlement) {
            Intent intent = new Intent();
            // The target activity is named by a string: basePackageName plus a fixed suffix,
            // inside the package buildPackageName. Both values in AppLayoutMemory must match the
            // installed app for the start to succeed.
            intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName+".app.activities.SettlementActivity");
            // After starting the activity the dialog calls dismiss() instead of onBackPressed(),
            // so the stored previous dialog is not shown again.
            context.startActivity(intent);

            // Dismiss dialog
            dismiss();
        }
    }
}
