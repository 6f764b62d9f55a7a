/*
 * Edits one computer opponent's AIInfo. The name field and three spinners are filled from its
 * current name, race, religion and bonus. Accept writes the chosen values back into that same
 * AIInfo and asks the owning CreateGameActivity to refresh its computer list, while Exit leaves
 * the AIInfo unchanged. The type code narrows which races the race spinner offers.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.app.AIInfo;
import fate.of.nation.game.app.IntegerSpinnerAdapter;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.world.empire.Empire;

import java.util.List;

public class EditAiDialog extends Dialog implements View.OnClickListener {

	// Activity
	private Context context;

	// Data
	public static final int TYPE_ALL_RACES = 1;
	/**
	 * Race filters applied in getRaceList; TYPE_ALL_RACES removes nothing.
	 */
	public static final int TYPE_NETHERWORLD_RACES = 2;
	public static final int TYPE_SURFACE_RACES = 3;

	private int type;
	/**
	 * Edited in place, and only when Accept is pressed.
	 */
	private AIInfo ai;

	public EditAiDialog(Context context, int type, AIInfo ai) {
		super(context);
		this.context = context;
		this.type = type;
		this.ai = ai;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_editai);

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dEditAi_header);

		findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);

		((EditText) findViewById(R.id.editText1)).setText(ai.getName());

		List<Integer> races;
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		races = getRaceList();
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 5, races));
		// The position is found by looking up the stored race value in the filtered list, so the
		// list must contain that value.
		spinner.setSelection(races.indexOf(ai.getRace()));

		List<Integer> religions;
		Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
		religions = GeneralMethods.getReligionList(context);
		// An extra entry is put at the head of the list, which shifts positions by one; for that
		// reason selection goes by value through indexOf and not by stored position.
		religions.add(0, 10);
		spinner2.setAdapter(new IntegerSpinnerAdapter(context, 6, religions));
		spinner2.setSelection(religions.indexOf(ai.getReligion()));

		Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner3.setAdapter(new StringSpinnerAdapter(context, Empire.BONUS_TYPES));
		// The bonus is stored as a position in Empire.BONUS_TYPES, so it is used directly here and
		// read back as a position in onClick.
		spinner3.setSelection(ai.getBonus());
	}

	/**
	 * Takes a new race list, puts one extra entry at its head, and then removes races according to
	 * type.
	 */
	private List<Integer> getRaceList() {
		List<Integer> races = GeneralMethods.getRaceList(context);
		races.add(0, 9);

		if (type == TYPE_NETHERWORLD_RACES) {
			// Surface races: elf, human
			races.remove(Integer.valueOf(3));
			// Integer.valueOf makes remove() delete by value; remove(3) on a List<Integer> would
			// delete whatever is at index 3.
			races.remove(Integer.valueOf(6));
		} else if (type == TYPE_SURFACE_RACES) {
			// Netherworld races: dwarf, ende, greenskin, krant
			races.remove(Integer.valueOf(2));
			races.remove(Integer.valueOf(4));
			races.remove(Integer.valueOf(5));
			races.remove(Integer.valueOf(7));
		}

		return races;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAccept) {
			ai.setName(((EditText) findViewById(R.id.editText1)).getText().toString());
			// Race and religion are read back as the selected Integer values and the bonus as a
			// position, matching how onCreate set them.
			ai.setRace((Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem());
			ai.setReligion((Integer) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
			ai.setBonus(((Spinner) findViewById(R.id.spinner3)).getSelectedItemPosition());
			((CreateGameActivity) getOwnerActivity()).updateComputers();
		} else if (v.getId() == R.id.btnExit) {
			// Nothing to do
		}

		this.dismiss();
	}

}
