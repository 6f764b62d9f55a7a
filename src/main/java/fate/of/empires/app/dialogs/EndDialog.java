/*
 * Shows an end screen with a header, scrollable text and an image, then closes on the exit button.
 * Callers pass the content either directly or as string resource ids plus a map-graphics id.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;

public class EndDialog extends Dialog implements View.OnClickListener {

    private String header;
    private String text;
    private Bitmap image;

    public EndDialog(Context context, String header, String text, Bitmap image) {
        super(context);
        this.header = header;
        this.text = text;
        this.image = image;
    }

    public EndDialog(Context context, int header, int text, int image) {
        // Resolves both strings from resources and takes the image from the shared map graphics
        // cache, then defers to the other constructor.
        this(context, context.getString(header), context.getString(text), MainActivity.AppLayoutMemory.mapGraphics.get(image));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView is called.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_end);

        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView) findViewById(R.id.textHeader)).setText(header);
        ((TextView) findViewById(R.id.text1)).setText(text);
        ((TextView) findViewById(R.id.text1)).setMovementMethod(new ScrollingMovementMethod());

        (((ImageView) findViewById(R.id.icon1))).setImageBitmap(image);

        // add button action
        (findViewById(R.id.btnExit)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            // Exit goes through onBackPressed, the same path as the back key, which cancels the
            // dialog when it is cancelable; setCanceledOnTouchOutside only blocks outside taps.
            onBackPressed();
        }
    }
}
