/*
 * Shows the in-game options dialog. It has a header, credits, contact and leaderboard buttons, and
 * eight checkbox rows that mirror stored boolean options. onCreate reads each option through
 * GeneralMethods.isOptionTrue to set its box, then registers this object as both click and check
 * listener. A row click is forwarded to its checkbox, and each change runs through
 * onCheckedChanged. That method may show dialogs, move save files between internal and external
 * storage, or return early; otherwise it writes the new value into the shared settings option map
 * and saves the settings to file.
 */
package fate.of.empires.app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.SaveGameData;

import java.util.List;

/**
 * One instance listens to both button clicks and checkbox changes, so each handler tells its views
 * apart only by view id.
 */
public class GameMenuDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = "GameMenuDialog";
	public static boolean open = false;
	
	/**
	 * Kept so that child dialogs, permission checks and file operations can use the same context
	 * after onCreate.
	 */
	private Context context;
	
	//leaderboard
	private static final int RC_LEADERBOARD_UI = 9004;
	
	/**
	 * Only an Activity context becomes the owner activity, which showAllLeaderboards later uses to
	 * launch the leaderboard screen.
	 */
	public GameMenuDialog(Context context) {
		super(context);
		if(context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog are ignored, so the menu closes only through its exit button
		// or keys.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_gamemenu);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
	
		((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView)findViewById(R.id.textHeader)).setText(R.string.dOptions_header1);
		
		// A signed-in account hides text1, while the check below hides the leaderboard button when
		// there is no account, so the two are never shown together.
		if(MainActivity.AppWorldMemory.account != null) {
			((TextView)findViewById(R.id.text1)).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btnOpenCredits).setOnClickListener(this);
		findViewById(R.id.btnOpenContact).setOnClickListener(this);
		findViewById(R.id.btnOpenAllLeaderboards).setOnClickListener(this);
		if(MainActivity.AppWorldMemory.account == null) {
			findViewById(R.id.btnOpenAllLeaderboards).setVisibility(View.GONE);
		}
		
		((TextView)findViewById(R.id.textHeader2)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView)findViewById(R.id.textHeader2)).setText(R.string.dOptions_header2);
		
		findViewById(R.id.layout1).setOnClickListener(this);
		CheckBox checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
		// Each box's initial state is set before its listener is attached, so filling it from the
		// stored option does not run onCheckedChanged and rewrite the settings.
		checkbox1.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_AUTOSAVE));

		checkbox1.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout2).setOnClickListener(this);
		CheckBox checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkbox2.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_PRELOAD_GRAPHICS));
		checkbox2.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout3).setOnClickListener(this);
		CheckBox checkbox3 = (CheckBox) findViewById(R.id.checkbox3);
		checkbox3.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_SAVE_EXTERNALLY));
		checkbox3.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout4).setOnClickListener(this);
		CheckBox checkbox4 = (CheckBox) findViewById(R.id.checkbox4);
		checkbox4.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_SHOW_GRID));
		checkbox4.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout5).setOnClickListener(this);
		CheckBox checkbox5 = (CheckBox) findViewById(R.id.checkbox5);
		checkbox5.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_AUTOMATE_IMPROVE_SECTOR));
		checkbox5.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout6).setOnClickListener(this);
		CheckBox checkbox6 = (CheckBox) findViewById(R.id.checkbox6);
		checkbox6.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_CONFIRM_END_TURN));
		checkbox6.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout7).setOnClickListener(this);
		CheckBox checkbox7 = (CheckBox) findViewById(R.id.checkbox7);
		checkbox7.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_IGNORE_AUTOMATED_IMPROVE));
		checkbox7.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout8).setOnClickListener(this);
		CheckBox checkbox8 = (CheckBox) findViewById(R.id.checkbox8);
		checkbox8.setChecked(GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA));
		checkbox8.setOnCheckedChangeListener(this);
	}

	/**
	 * Buttons open or close dialogs; layout rows only forward the tap to their checkbox.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.btnExit) {
			GameMenuDialog.this.dismiss();
		}
		else if(viewId == R.id.btnOpenCredits) {
			// The credits dialog is shown before this menu is dismissed, and only that child
			// dialog allows closing by an outside touch.
			CreditsDialog creditsDialog = new CreditsDialog(context);
			creditsDialog.show();
			creditsDialog.setCanceledOnTouchOutside(true);
			GameMenuDialog.this.dismiss();
		}
		else if(viewId == R.id.btnOpenContact) {
			ContactDialog contactDialog = new ContactDialog(context);
			contactDialog.show();
			contactDialog.setCanceledOnTouchOutside(true);
			GameMenuDialog.this.dismiss();
		}
		else if(viewId == R.id.btnOpenAllLeaderboards) {
			showAllLeaderboards();
		}
		else if(viewId == R.id.layout1) {
			// performClick toggles the checkbox and so fires onCheckedChanged, which lets a tap
			// anywhere on the row act like a tap on the box.
			findViewById(R.id.checkbox1).performClick();
		}
		else if(viewId == R.id.layout2) {
			findViewById(R.id.checkbox2).performClick();
		}
		else if(viewId == R.id.layout3) {
			findViewById(R.id.checkbox3).performClick();
		}
		else if(viewId == R.id.layout4) {
			findViewById(R.id.checkbox4).performClick();
		}
		else if(viewId == R.id.layout5) {
			findViewById(R.id.checkbox5).performClick();
		}
		else if(viewId == R.id.layout6) {
			findViewById(R.id.checkbox6).performClick();
		}
		else if(viewId == R.id.layout7) {
			findViewById(R.id.checkbox7).performClick();
		}
		else if(viewId == R.id.layout8) {
			findViewById(R.id.checkbox8).performClick();
		}
	}

	/**
	 * Each branch either returns early, storing nothing, or assigns both optionId and enable,
	 * which Java requires before the shared write at the end. Option keys are plain integers in
	 * the settings map, and this method chooses them by literal value rather than through AppData
	 * constants.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int buttonViewId = buttonView.getId();
		int optionId;
		boolean enable;		//needs to be set to true/false from all branches
					
		if(buttonViewId == R.id.checkbox1) {
			optionId = 2;
			enable = isChecked;
		}
		else if(buttonViewId == R.id.checkbox2) {
			if(isChecked) {
				// Turning preloading on is handed to ContinueDialog, which receives the checkbox
				// view; nothing is stored here.
				new ContinueDialog(context, ContinueDialog.TYPE_PRELOAD_GRAPHICS, findViewById(R.id.checkbox2), null).show();
				return;
			}
			else {
				// If the stored option is already false there are no preloaded graphics to drop,
				// so the change is ignored.
				if(!GeneralMethods.isOptionTrue(AppData.OPTION_PRELOAD_GRAPHICS)) {
					return;
				}
				else {
					// Preloaded graphics are cleared and memory use is logged before false is
					// stored under key 7.
					ImageMethods.clearGraphics();
					TextMethods.logMemoryUsageGraphics();
					optionId = 7;
					enable = isChecked;
				}
			}
		}
		else if(buttonViewId == R.id.checkbox3) {
			optionId = 1;
			
			//external option already true, but write permission is missing
			if(GeneralMethods.isOptionTrue(AppData.OPTION_SAVE_EXTERNALLY) && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The stored option already says external, but write permission is missing. The
				// error is reported, the box is unchecked, and false is stored.
				new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveExternallyTrueNoPermission, 1651, true).show();
				((CheckBox)findViewById(R.id.checkbox3)).setChecked(false);
				enable = false;
			}
			else {
				// One list of saves is read before anything is moved, and it drives the transfer
				// in whichever direction the box was turned.
				List<SaveGameData> allSaveGameData = FileMethods.getAllSaveGameInfo(context);
						
				if(isChecked) {		//from internal to external
					// Without write permission the box is reverted and nothing is stored. The
					// revert itself fires onCheckedChanged again with isChecked false before this
					// return runs.
					if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						((CheckBox)findViewById(R.id.checkbox3)).setChecked(false);
						new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveExternallyNoPermission, 1651, true).show();
						return;
					}
					else {
						if(!allSaveGameData.isEmpty()) {
							// An existing external directory is reused and a missing one is
							// created; if both fail, the box is reverted and nothing is stored.
							if(FileMethods.existsExternalDirectory(context) || FileMethods.createExternalDirectory(context)) {
								Log.d(TAG, "Transferring save games to external storage");
								Log.d(TAG, "Number of save games to be transferred: "+allSaveGameData.size());
								int transferredCount = 0;
								
								// Each save is copied first, and its source file is removed only
								// when its own copy succeeded, so a failed save stays where it
								// was.
								for(SaveGameData saveGame : allSaveGameData) {
									Log.d(TAG, "Transferring save game "+saveGame.getSaveGameName()+".sav to external storage");
									if(FileMethods.transferGameToExternal(context, saveGame.getSaveGameName())) {
										Log.d(TAG, "Transfer succesful. Removing save game from internal storage");
										FileMethods.deleteFile(context, String.format("%s.sav", saveGame.getSaveGameName()));
										transferredCount++;
									}
									else {
										Log.e(TAG, "Transfer failed.");
									}
								}

								// The report is shown only when every save moved. For example, 3
								// saves with 2 successes show no report, yet the option is still
								// enabled below.
								if(transferredCount == allSaveGameData.size()) {
									new TextDialog(context,
											context.getString(R.string.dText_report_headerTransfer),
											String.format(context.getString(R.string.dText_report_textTransferToExternal), context.getString(R.string.pathExternalStorage)),
											null, null).show();
								}

								enable = isChecked;
								//all good
							}
							else {
								((CheckBox)findViewById(R.id.checkbox3)).setChecked(false);
								new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveExternally, 1651, true).show();
								return;
							}
						}
						else {
							enable = isChecked;
							//all good
						}
					}
				}
				else {	//from external to internal
					// Moving saves back needs both saves and an existing external directory;
					// otherwise only the option is changed.
					if(!allSaveGameData.isEmpty() && FileMethods.existsExternalDirectory(context)) {
						Log.d(TAG, "Transferring save games to internal storage");
						Log.d(TAG, "Number of save games to be transferred: "+allSaveGameData.size());
						int transferredCount = 0;
						
						for(SaveGameData saveGame : allSaveGameData) {
							Log.d(TAG, "Transferring save game "+saveGame.getSaveGameName()+".sav to internal storage");
							if(FileMethods.transferGameToInternal(context, saveGame.getSaveGameName())) {
								Log.d(TAG, "Transfer succesful. Removing save game from external storage");
								FileMethods.deleteFile(context, String.format("%s.sav", saveGame.getSaveGameName()));
								transferredCount++;
							}
							else {
								Log.e(TAG, "Transfer failed.");
							}
						}
						
						// Success or partial failure both store the new value; the only difference
						// is whether the report dialog appears.
						if(transferredCount == allSaveGameData.size()) {
							new TextDialog(context, R.string.dText_report_headerTransfer, R.string.dText_report_textTransferToInternal).show();
							enable = isChecked;
							//all good
						}
						else {
							//dont show any report, there has been an error
							enable = isChecked;
						}

					}
					else {
						enable = isChecked;
						//all good
					}
				}
			}
		}
		else if(buttonViewId == R.id.checkbox4) {
			optionId = 4;
			enable = isChecked;
		}
		else if(buttonViewId == R.id.checkbox5) {
			optionId = 5;
			enable = isChecked;
		}
		else if(buttonViewId == R.id.checkbox6) {
			optionId = 6;
			enable = isChecked;
		}
		else if(buttonViewId == R.id.checkbox7) {
			optionId = 8;
			enable = isChecked;
		}
		else if(buttonViewId == R.id.checkbox8) {
			optionId = 9;
			
			//external data option already true, but write permission is missing
			if(GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA) && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The custom-data option is already on but permission is missing, so an error is
				// shown, the box is cleared and false is stored.
				new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveDataExternallyTrueNoPermission, 1651, true).show();
				((CheckBox)findViewById(R.id.checkbox8)).setChecked(false);
				enable = false;
			}
			else if(isChecked) {	//checkbox is checked, looking to place custom data files to external
				if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					((CheckBox)findViewById(R.id.checkbox8)).setChecked(false);
					new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveDataExternallyNoPermission, 1651, true).show();
					return;
				}
				else {
					// An existing data directory is reused or a new one is created; the activation
					// message names the external data path and the app name.
					if(FileMethods.existsExternalDataDirectory(context) || FileMethods.createExternalDataDirectory(context)) {
						Log.d(TAG, "External directory for custom data files exists or has been created.");
						new TextDialog(context, context.getString(R.string.dText_report_headerCustomDataActivate), String.format(context.getString(R.string.dText_report_textLoadCustomDataActivate), context.getString(R.string.pathExternalDataStorage), context.getString(R.string.app_name)), null, null).show();
						enable = isChecked;
					}
					else {
						((CheckBox)findViewById(R.id.checkbox8)).setChecked(false);
						new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveDataExternally, 1651, true).show();
						return;
					}
				}
			} 
			else {	//checkbox has been unchecked
				// Unchecking needs no file work and only shows an informational message before
				// false is stored.
				new TextDialog(context, R.string.dText_report_headerCustomDataInactivate, R.string.dText_report_textLoadCustomDataInactivate).show();
				enable = isChecked;
			}
		}
		else {
			// A view id not handled above writes its value under key -1.
			enable = isChecked;
			optionId = -1;
		}
		
		// The whole settings file is saved on every stored change, not batched until the dialog
		// closes.
		MainActivity.AppLayoutMemory.settings.getOptions().put(optionId, enable);
		FileMethods.saveSettings(context);
	}
	
	/**
	 * The Menu key closes the menu and consumes the event; other keys, including back, keep the
	 * default Dialog handling.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			GameMenuDialog.this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}


	/**
	 * Requests the all-leaderboards intent asynchronously and, only on success, starts it from the
	 * owner activity with RC_LEADERBOARD_UI, so the result returns to that activity's
	 * onActivityResult. No failure listener is attached, so a failed request shows nothing here.
	 */
	public void showAllLeaderboards() {
		MainActivity.AppWorldMemory.leaderboard.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {

			@Override
			public void onSuccess(Intent intent) {
				getOwnerActivity().startActivityForResult(intent, RC_LEADERBOARD_UI);
			}
		});
	}
}
