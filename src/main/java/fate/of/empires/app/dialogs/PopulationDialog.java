/*
 * A dialog that shows and edits one population group of a settlement. It lists the group's race,
 * its size and recruits, its share of the empire's state religion, and its loyalty, each with the
 * change from its start value. It also offers a tax-level spinner and checkboxes for inquisition
 * and starvation. Every control writes straight into the Population object and then rebuilds the
 * information text from it. There is no separate confirm step, so Exit only closes the dialog.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.LoyaltyData;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;

public class PopulationDialog extends Dialog implements OnClickListener, OnItemSelectedListener {
	private Spinner spinner1;
	private Context context;
	private Resources res;
	/**
	 * Needed only to compute loyalty and its modifiers for the group.
	 */
	private Settlement s;
	/**
	 * Edited in place, so changes take effect as soon as a control is used.
	 */
	private Population p;
	
	public PopulationDialog(Context context, Settlement s, Population p) {
		super(context);
		this.context = context;
		this.s = s;
		this.p = p;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_population);
		
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(WorldData.race[p.getRace()]);
		((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, ImageMethods.getRaceBitmapId(p.getRace())));
      
		// A group with no religion distribution gets one generated. Its start faith is then set to
		// its current state-religion share, so the faith change shown below starts at 0.0%. The
		// share is printed times 100, so for example 0.25 appears as 25.0%.
		if (p.getReligion().isEmpty()) {
			p.setReligions(FaithMethods.generatePopulationReligions(MainActivity.AppWorldMemory.data, MainActivity.AppWorldMemory.empire, s, p));
			p.setStartFaith(p.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type)));  // Set start faith
		}
		
		((TextView) findViewById(R.id.text1)).setText(String.format("%d (%+d)\n%d (%+d)\n%.1f%% (%+.1f%%)\n%s (%d)", 
				(int) p.getPopulation(), (int) p.getPopulation() - (int) p.getStartPopulation(), 
				(int) p.getRecruits(), (int) p.getRecruits() - (int) p.getStartRecruits(), 
				p.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type)) * 100, 
				(p.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type)) - p.getStartFaith()) * 100, 
				LoyaltyData.loyaltyLevelNames[GeneralMethods.getLoyaltyLevel(LoyaltyMethods.getPopulationLoyalty(MainActivity.AppWorldMemory.data, s, p))], 
				LoyaltyMethods.getPopulationLoyalty(MainActivity.AppWorldMemory.data, s, p)));
		
		// Spinner1
		if (p.getTaxLevel() < 0 || p.getTaxLevel() > 2)
			p.setTaxLevel(1);
		res = context.getResources();
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// Entries come from an array resource. onItemSelected matches the chosen text against
		// SettlementData.taxLevelText, so the two lists must contain the same strings.
		spinner1.setAdapter(new StringSpinnerAdapter(context, res.getStringArray(R.array.array_taxLevelPopulation)));
		// The tax level is used directly as the spinner position. The check above resets any value
		// outside 0 to 2 to 1, so for example a stored 3 becomes 1.
		spinner1.setSelection(p.getTaxLevel());
		spinner1.setOnItemSelectedListener(this);

		// Checkbox2
		((CheckBox) findViewById(R.id.checkbox2)).setOnClickListener(this);
		// Each checkbox starts in the same state as its flag. onClick then flips the flag on every
		// click, which keeps the box and the flag in step.
		if (p.getInquisition())
			((CheckBox) findViewById(R.id.checkbox2)).setChecked(true);

		// Checkbox1
		((CheckBox) findViewById(R.id.checkbox1)).setOnClickListener(this);
		if (p.getStarve())
			((CheckBox) findViewById(R.id.checkbox1)).setChecked(true);
		
		((TextView) findViewById(R.id.text3)).setText(TextMethods.getPopulationInformation(context, p));
		
		((TextView) findViewById(R.id.text2)).setText(LoyaltyMethods.getStringLoyaltyModifiers(MainActivity.AppWorldMemory.data, s, p, 2));
		((TextView) findViewById(R.id.text4)).setText(LoyaltyMethods.getStringLoyaltyModifiers(MainActivity.AppWorldMemory.data, s, p, 3));
		
		// Exit is the only way to close, since touching outside is disabled.
		findViewById(R.id.btnExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnExit) {
			dismiss();
		} else if (view.getId() == R.id.checkbox1) {
			// The model flag is inverted rather than read from the checkbox, and text3 is
			// refreshed because it describes the new state.
			if (p.getStarve()) {
				p.setStarve(false);
			} else {
				p.setStarve(true);
			}
			((TextView) findViewById(R.id.text3)).setText(TextMethods.getPopulationInformation(context, p));
		} else if (view.getId() == R.id.checkbox2) {
			if (p.getInquisition()) {
				p.setInquisition(false);
			} else {
				p.setInquisition(true);
			}
			((TextView) findViewById(R.id.text3)).setText(TextMethods.getPopulationInformation(context, p));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The tax level is chosen by matching the item text, not the position. If no text matches,
		// the level stays the same but text3 is still redrawn.
		String item = adapterView.getItemAtPosition(position).toString();
		if (item.equals(SettlementData.taxLevelText[0]))
			p.setTaxLevel(0);
		else if (item.equals(SettlementData.taxLevelText[1]))
			p.setTaxLevel(1);
		else if (item.equals(SettlementData.taxLevelText[2]))
			p.setTaxLevel(2);

		((TextView) findViewById(R.id.text3)).setText(TextMethods.getPopulationInformation(context, p));
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
