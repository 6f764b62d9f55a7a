/*
 * Lets the player pick an empire color while creating a game, from twelve buttons that are each
 * drawn with their matching EmpireColor. Tapping a color button maps its view id to the color,
 * passes the color to the owning CreateGameActivity, refreshes that activity's select-color button
 * and closes the dialog. The exit button closes the dialog without changing anything. Touches
 * outside the dialog do not cancel it, so one of these buttons is the only way out. The owner
 * activity must be a CreateGameActivity, or the cast in onClick fails when a color is chosen.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ImageMethods.EmpireColor;

public class ColorDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Keeps the context for strings, dimensions and button drawing. Only the owner activity, not
     * this context, receives the chosen color.
     */
    public ColorDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_color);

        findViewById(R.id.btnExit).setOnClickListener(this);

        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dColor_header));

        // Each of the twelve color buttons below is wired to this dialog and drawn as a square,
        // with its EmpireColor passed in the colour argument and -1 in the next one. The icon
        // buttons in the other dialogs instead pass null and a number there.
        Button btnBlack = (Button) findViewById(R.id.btnColorBlack);
        btnBlack.setOnClickListener(this);

        // A single square size is read once and reused for every color button, so all twelve come
        // out the same size.
        int buttonDimension = context.getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
        GeneralMethods.setButtonBackground(context, btnBlack, ImageMethods.EmpireColor.BLACK, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnBlue = (Button) findViewById(R.id.btnColorBlue);
        btnBlue.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnBlue, ImageMethods.EmpireColor.BLUE, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnGray = (Button) findViewById(R.id.btnColorGray);
        btnGray.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnGray, ImageMethods.EmpireColor.GRAY, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnGreen = (Button) findViewById(R.id.btnColorGreen);
        btnGreen.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnGreen, ImageMethods.EmpireColor.GREEN, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnOrange = (Button) findViewById(R.id.btnColorOrange);
        btnOrange.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnOrange, ImageMethods.EmpireColor.ORANGE, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnRed = (Button) findViewById(R.id.btnColorRed);
        btnRed.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnRed, ImageMethods.EmpireColor.RED, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnYellow = (Button) findViewById(R.id.btnColorYellow);
        btnYellow.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnYellow, ImageMethods.EmpireColor.YELLOW, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnWhite = (Button) findViewById(R.id.btnColorWhite);
        btnWhite.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnWhite, ImageMethods.EmpireColor.WHITE, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnLime = (Button) findViewById(R.id.btnColorLime);
        btnLime.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnLime, ImageMethods.EmpireColor.LIME, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnNetherworld = (Button) findViewById(R.id.btnColorNetherworld);
        btnNetherworld.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnNetherworld, ImageMethods.EmpireColor.NETHERWORLD, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnOlive = (Button) findViewById(R.id.btnColorOlive);
        btnOlive.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnOlive, ImageMethods.EmpireColor.OLIVE, -1,
                new Point(buttonDimension, buttonDimension));

        Button btnPurple = (Button) findViewById(R.id.btnColorPurple);
        btnPurple.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnPurple, ImageMethods.EmpireColor.PURPLE, -1,
                new Point(buttonDimension, buttonDimension));
    }

    @Override
    public void onClick(View v) {
        // Any click other than exit is mapped from the button id to its color. The listener is
        // attached only to exit and the twelve color buttons, so every such click matches one
        // branch below.
        if (v.getId() != R.id.btnExit) {

            // Update the color of the player
            EmpireColor color = null;
            if (v.getId() == R.id.btnColorBlack) {
                color = EmpireColor.BLACK;
            } else if (v.getId() == R.id.btnColorBlue) {
                color = EmpireColor.BLUE;
            } else if (v.getId() == R.id.btnColorGray) {
                color = EmpireColor.GRAY;
            } else if (v.getId() == R.id.btnColorGreen) {
                color = EmpireColor.GREEN;
            } else if (v.getId() == R.id.btnColorOrange) {
                color = EmpireColor.ORANGE;
            } else if (v.getId() == R.id.btnColorRed) {
                color = EmpireColor.RED;
            } else if (v.getId() == R.id.btnColorYellow) {
                color = EmpireColor.YELLOW;
            } else if (v.getId() == R.id.btnColorWhite) {
                color = EmpireColor.WHITE;
            } else if (v.getId() == R.id.btnColorLime) {
                color = EmpireColor.LIME;
            } else if (v.getId() == R.id.btnColorNetherworld) {
                color = EmpireColor.NETHERWORLD;
            } else if (v.getId() == R.id.btnColorOlive) {
                color = EmpireColor.OLIVE;
            } else if (v.getId() == R.id.btnColorPurple) {
                color = EmpireColor.PURPLE;
            }

            // The owner receives the color first and then refreshes its select-color button, so
            // the button shows the new value.
            CreateGameActivity owner = ((CreateGameActivity) getOwnerActivity());
            owner.setEmpireColor(color);
            owner.updateSelectColorButton();
        }
        // Both a color pick and exit end here, so the dialog always closes after a single click.
        dismiss();
    }

}
