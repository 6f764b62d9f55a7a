/*
 * Shows a leaderboard update from a ReportLeaderboard and offers to open the diplomacy screen. The
 * header and message wording are chosen by whether the report's id matches the emperorOfMan
 * string. The diplomacy button starts that activity by class name and closes the dialog, while
 * Exit just closes it.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.process.report.ReportLeaderboard;

public class LeaderboardDialog extends Dialog implements View.OnClickListener
{

    private Context context;
    private ReportLeaderboard report;

    public LeaderboardDialog(Context context, ReportLeaderboard report)
    {
        super(context);
        this.context = context;
        this.report = report;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_leaderboard);

        findViewById(R.id.btnExit).setOnClickListener(this);

        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        // Both message formats take the leaderboard text for the report id and then the report's
        // score, in that order.
        if (report.getId().equals(context.getString(R.string.emperorOfMan)))
        {
            ((TextView) findViewById(R.id.textHeader)).setText(R.string.dLeaderboard_headerHuman);
            ((TextView) findViewById(R.id.text2)).setText(String.format(context.getString(R.string.dLeaderboard_leaderboardUpdateHuman), TextMethods.getLeaderboardText(context, report.getId()), report.getScore()));
        }
        else
        {
            ((TextView) findViewById(R.id.textHeader)).setText(R.string.dLeaderboard_header);
            ((TextView) findViewById(R.id.text2)).setText(String.format(context.getString(R.string.dLeaderboard_leaderboardUpdate), TextMethods.getLeaderboardText(context, report.getId()), report.getScore()));
        }

        Button btnOpenDiplomacy = (Button) findViewById(R.id.btnOpenDiplomacy);
        btnOpenDiplomacy.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnOpenDiplomacy, null, 1210);

    }


    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // Clicks on any other view are ignored.
        if (viewId == R.id.btnExit) this.dismiss();
        else if (viewId == R.id.btnOpenDiplomacy)
        {
            Intent intent = new Intent();
            // The activity is addressed by name rather than by class: buildPackageName is the
            // package, and basePackageName plus the activity path forms the class name.
            intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName,
                MainActivity.AppLayoutMemory.basePackageName + ".app.activities.DiplomacyActivity");
            context.startActivity(intent);
            this.dismiss();
        }
    }


}
