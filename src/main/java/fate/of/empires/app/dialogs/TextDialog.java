/*
 * Shows a title, an optional image and scrollable text, and can reopen a previous TextDialog when
 * closed. The int-based constructors resolve string and image resources, then delegate to the main
 * constructor. Both the back key and the exit button go through onBackPressed, which shows the
 * stored previous dialog before this one closes.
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
import fate.of.empires.app.methods.ImageMethods;

public class TextDialog extends Dialog implements View.OnClickListener {

    private String header;
    private String text;
    private Bitmap image;
    /**
     * The dialog to reopen on close; null ends the chain.
     */
    private TextDialog dialog;

    public TextDialog(Context context, String header, String text, Bitmap image, TextDialog tDialog) {
        super(context);
        this.header = header;
        this.text = text;
        this.image = image;
        dialog = tDialog;
    }

    public TextDialog(Context context, int idTitle, int idText, int idImage, boolean delay, TextDialog tDialog) {
        this(context, context.getString(idTitle), context.getString(idText), ImageMethods.getImage(context, idImage), tDialog);
    }

    public TextDialog(Context context, int idTitle, int idText, int idImage, boolean delay) {
        this(context, context.getString(idTitle), context.getString(idText), ImageMethods.getImage(context, idImage), null);
    }

    /**
     * Text-only form: with a null image, onCreate hides icon1.
     */
    public TextDialog(Context context, int idTitle, int idText) {
        this(context, context.getString(idTitle), context.getString(idText), null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_text);

        // Without a bitmap, icon1 is set to GONE so it takes no space. text1 gets a
        // ScrollingMovementMethod so long text scrolls within its own bounds.
        if(image != null) ((ImageView)findViewById(R.id.icon1)).setImageBitmap(image);
        else findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView)findViewById(R.id.textHeader)).setText(header);
        ((TextView)findViewById(R.id.text1)).setText(text);
        ((TextView)findViewById(R.id.text1)).setMovementMethod(new ScrollingMovementMethod());

        findViewById(R.id.btnExit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The previous dialog is shown before Dialog's default back handling cancels this one, so
        // the user steps back one dialog rather than leaving the chain.
        if(dialog != null) dialog.show();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Exit reuses the back path, so both ways of closing reopen the previous dialog.
        if(view.getId() == R.id.btnExit) onBackPressed();
    }
}
