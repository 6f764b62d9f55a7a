/*
 * A text-entry dialog that either renames the currently selected army, fleet, leader or
 * settlement, or names a new savegame. The type given to the constructor decides the header and
 * starting text in onCreate, and what Accept does in onClick. A rename writes the text to the
 * object returned by GeneralMethods, then asks the owning activity to redraw the name. A savegame
 * starts ProgressActivity with a bundle holding the text. The soft keyboard is toggled on creation
 * and hidden on every button click before the dialog closes.
 */
package fate.of.empires.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.ArmyActivity;
import fate.of.empires.app.activities.FleetActivity;
import fate.of.empires.app.activities.LeaderActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.activities.SettlementActivity;
import fate.of.empires.app.methods.GeneralMethods;

public class NameDialog extends Dialog implements OnClickListener {
	/**
	 * Values for the type argument. Any other value shows the rename header with the field left at
	 * its layout default, and Accept then changes nothing.
	 */
	public static final int TYPE_RENAME_ARMY = 1;
	public static final int TYPE_RENAME_FLEET = 2;
	public static final int TYPE_RENAME_LEADER = 3;
	public static final int TYPE_RENAME_SETTLEMENT = 4;
	public static final int TYPE_SAVEGAME = 5;
	
	private Context context;
	/**
	 * Fixed at construction and read by both onCreate and onClick, so one dialog instance serves a
	 * single purpose.
	 */
	private int type;
	
	public NameDialog(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A tap outside does not dismiss the dialog, so the buttons are the normal way out.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_name);
		
		// Both buttons share this listener, and onClick tells them apart by view id.
		findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		// The empire's name is offered as the default savegame name.
		if (type ==  TYPE_SAVEGAME) {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dName_headerSavegame));
			((TextView) findViewById(R.id.editText1)).setText(MainActivity.AppWorldMemory.empire.getName());
			
		} else {
			((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dName_headerRename));
			// The field is prefilled with the current name so the user edits it instead of
			// retyping it.
			if (type == TYPE_RENAME_ARMY) {
				((TextView) findViewById(R.id.editText1)).setText(GeneralMethods.getArmy().getName());
			} else if (type == TYPE_RENAME_FLEET) {
				((TextView) findViewById(R.id.editText1)).setText(GeneralMethods.getFleet().getName());
			} else if (type == TYPE_RENAME_LEADER) {
				((TextView) findViewById(R.id.editText1)).setText(GeneralMethods.getLeader().getName());
			} else if (type == TYPE_RENAME_SETTLEMENT) {
				((TextView) findViewById(R.id.editText1)).setText(GeneralMethods.getSettlement().getName());
			}
		}
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0); // Open soft keyboard
	}

	@Override
	public void onClick(View view) {
		// The text is read only on Accept. Exit skips every branch and just hides the keyboard and
		// closes.
		if (view.getId() == R.id.btnAccept) {
			String text = ((TextView) findViewById(R.id.editText1)).getText().toString();

			// Savegame
			if (type == TYPE_SAVEGAME) {

				// Savegame bundle
				Bundle bundle = new Bundle();
				// The typed text is passed on unchanged, including empty text.
				bundle.putString("action", "5");
				bundle.putString("name", text);

				// Start progress activity with the savegame bundle
				Intent intent = new Intent();
				// The extra key is built from the base package name, so the receiver must build
				// the same key to find the bundle.
				intent.putExtra(MainActivity.AppLayoutMemory.basePackageName + ".Bundle", bundle);
				intent.setAction(ProgressActivity.ACTION_SAVE);
				// The target is set explicitly, with the build package as the application and the
				// class name under the base package, so the two names may differ.
				intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
				context.startActivity(intent);				
			}

			// Army
			else if (type == TYPE_RENAME_ARMY) {
				// The model is updated first so that the refresh below reads the new name. If
				// there is no owner activity, neither instanceof test matches and only the model
				// changes.
				GeneralMethods.getArmy().setName(text);
				Activity a = getOwnerActivity();
				if (a instanceof ArmyActivity) {
					((ArmyActivity) a).updateName();
				} else if (a instanceof MapActivity) {
					((MapActivity) a).updateObjectText();
				}
			} 

			// Fleet
			else if (type == TYPE_RENAME_FLEET) {
				GeneralMethods.getFleet().setName(text);
				Activity a = getOwnerActivity();
				if (a instanceof FleetActivity) {
					((FleetActivity) a).updateName();
				} else if (a instanceof MapActivity) {
					((MapActivity) a).updateObjectText();
				}
			} 

			// Leader
			else if (type == TYPE_RENAME_LEADER) {
				GeneralMethods.getLeader().setName(text);
				// This branch expects the dialog to be owned by a LeaderActivity, because the cast
				// depends on it.
				LeaderActivity a = (LeaderActivity) getOwnerActivity();
				a.updateName();
			} 

			// Settlement
			else if (type == TYPE_RENAME_SETTLEMENT) {
				GeneralMethods.getSettlement().setName(text);
				Activity a = getOwnerActivity();
				if (a instanceof MapActivity) {
					((MapActivity) a).updateObjectText();
				} else if (a instanceof SettlementActivity) {
					((SettlementActivity) a).updateName();
				}
			}

		} else if (view.getId() == R.id.btnExit) {}
		// Runs for both buttons, so the keyboard opened in onCreate is always hidden before
		// dismiss().
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // Close soft keyboard
		dismiss();
	}
}
