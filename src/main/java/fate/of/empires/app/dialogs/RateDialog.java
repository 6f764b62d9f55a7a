package fate.of.empires.app.dialogs;

import android.content.Context;

import fate.of.empires.R;

/**
 * Shows a request to rate the game, at turn 250, with one exit button.
 */
public class RateDialog extends TextDialog {

    public RateDialog(Context context) {
        super(context, R.string.dRate_header, R.string.dRate_text);
    }
}
