/*
 * Shows one empire, looked up by index: its race and religion with icons and short texts, a
 * diplomatic summary as seen from the player's empire, and two relation lines. Race and religion
 * are filled only when the empire's type is 1. When the constructor's flag is set, a button opens
 * DiplomacyActivity and closes the dialog.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticRelation;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;

public class EmpireDetailsDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int empireIndex;
	/**
	 * When true, the diplomacy button row is shown and wired up.
	 */
	private boolean activityButton;

	public EmpireDetailsDialog(Context context, int empireIndex, boolean activityButton) {
		super(context);
		this.context = context;
		this.empireIndex = empireIndex;
		this.activityButton = activityButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int graphic, stringResource;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_empiredetails);

		// The relation is taken from the viewed empire's map, keyed by the player's empire id, so
		// it is that empire's stance toward the player.
		Empire empire = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), empireIndex);
		DiplomaticRelation relation = (DiplomaticRelation) empire.getDiplomacy().getDiplomaticRelations().get(AppWorldMemory.empire.getId());

		findViewById(R.id.btnExit).setOnClickListener(this);

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(empire.getName());

		// Race
		if (empire.getType() == 1) {
			// -1 remains if the race code matches none of the branches below.
			graphic = -1;
			stringResource = -1;
			// Each race code picks an image id and a short description, and the header is
			// WorldData.race at that same code.
			if (empire.getRace().race == 2) {
				graphic = 3000;
				stringResource = R.string.race_dwarf_short;
			} else if (empire.getRace().race == 3) {
				graphic = 2110;
				stringResource = R.string.race_elf_short;
			} else if (empire.getRace().race == 4) {
				graphic = 2120;
				stringResource = R.string.race_ende_short;
			} else if (empire.getRace().race == 5) {
				graphic = 2130;
				stringResource = R.string.race_greenskin_short;
			} else if (empire.getRace().race == 6) {
				graphic = 2140;
				stringResource = R.string.race_human_short;
			} else if (empire.getRace().race == 7) {
				graphic = 3010;
				stringResource = R.string.race_krant_short;
			}
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, graphic));
			((TextView) findViewById(R.id.textHeader1)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader1)).setText(WorldData.race[empire.getRace().race]);
			((TextView) findViewById(R.id.text1)).setText(context.getString(stringResource));
		}

		// Religion
		if (empire.getType() == 1) {
			// Reset so that values left over from the race block do not carry into this one.
			graphic = -1;
			stringResource = -1;
			// The religion is matched by comparing its type string with WorldData.religions
			// entries; only the indices checked below get an image and text.
			if (empire.getReligion().type.equals(WorldData.religions[1])) {
				graphic = 2160;
				stringResource = R.string.religion_cashIsKing_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[3])) {
				graphic = 2170;
				stringResource = R.string.religion_protectionOfTheWeak_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[4])) {
				graphic = 2190;
				stringResource = R.string.religion_strengthInNeutrality_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[6])) {
				graphic = 2200;
				stringResource = R.string.religion_survivalOfTheStrongest_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[7])) {
				graphic = 2210;
				stringResource = R.string.religion_thereCanBeOnlyOne_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[8])) {
				graphic = 2220;
				stringResource = R.string.religion_wisdomOfTheAges_short;
			} else if (empire.getReligion().type.equals(WorldData.religions[9])) {
				graphic = 2230;
				stringResource = R.string.religion_workingTheLand_short;
			}
			((ImageView) findViewById(R.id.icon2)).setImageBitmap(ImageMethods.getImage(context, graphic));
			((TextView) findViewById(R.id.textHeader2)).setTypeface(AppLayoutMemory.headerFont);
			((TextView) findViewById(R.id.textHeader2)).setText(empire.getReligion().type);
			((TextView) findViewById(R.id.text2)).setText(context.getString(stringResource));
		}

		// Details
		((ImageView) findViewById(R.id.icon3)).setImageBitmap(ImageMethods.getImage(context, 1330));
		((TextView) findViewById(R.id.textHeader3)).setTypeface(AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader3)).setText(R.string.dEmpireDetails_headerDetails);
		((TextView) findViewById(R.id.text3)).setText(DiplomaticMethods.getStringEmpire(AppWorldMemory.world, AppWorldMemory.empire, empire));

		// Relations
		((TextView) findViewById(R.id.textHeaderRelations)).setTypeface(AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeaderRelations)).setText(R.string.dEmpireDetails_headerRelations);
		((TextView) findViewById(R.id.text4)).setText(DiplomaticMethods.getStringRelations(relation, 2));
		((TextView) findViewById(R.id.text5)).setText(DiplomaticMethods.getStringRelations(relation, 3));

		// Extras
		if (activityButton) {
			// The button row appears only in this case, and its click is handled in onClick.
			findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			Button btnDiplomacy = (Button) findViewById(R.id.btnOpenDiplomacy);
			btnDiplomacy.setOnClickListener(this);
			GeneralMethods.setButtonBackground(context, btnDiplomacy, null, 1210);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog; the diplomacy button first starts DiplomacyActivity
		// through an explicit component built from the two package names.
		if (v.getId() == R.id.btnExit) {
			this.dismiss();
		} else if (v.getId() == R.id.btnOpenDiplomacy) {
			Intent intent = new Intent();
			intent.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.DiplomacyActivity");
			context.startActivity(intent);
			this.dismiss();
		}
	}

}
