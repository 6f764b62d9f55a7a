package fate.of.empires.app.dialogs;

import android.content.Context;

import fate.of.empires.R;

/**
 * Shows the credits of the game, with one exit button.
 */
public class CreditsDialog extends TextDialog {

    public CreditsDialog(Context context) {
        super(context, R.string.dCredits_header, R.string.dCredits_text);
    }
}
