package fate.of.empires.app.dialogs;

import android.content.Context;

import fate.of.empires.R;

/**
 * Shows how to contact the makers of the game, with one exit button.
 */
public class ContactDialog extends TextDialog {

    public ContactDialog(Context context) {
        super(context, R.string.dContact_header, R.string.dContact_text);
    }
}
