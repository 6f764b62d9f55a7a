/*
 * Shows one step of a multi-step event chain, either a false prophet or a poor ambassador, as a
 * modal dialog and applies the player's choice. When the dialog is created, the chain-specific
 * method reads the event's progress code and fills the header, icon, text and up to three button
 * labels. It may also roll random outcomes and advance the progress. onCreate then hides each
 * button whose label stayed empty, and onClick dispatches on the button and the progress code to
 * the matching chain methods before dismissing. World and empire state come from the shared
 * AppWorldMemory.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.event.EventChainAmbassador;
import fate.of.nation.game.process.event.EventChainAmbassadorMethods;
import fate.of.nation.game.process.event.EventChainProphet;
import fate.of.nation.game.process.event.EventChainProphetMethods;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.ReligionData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.Random;

public class EventChainDialog extends Dialog implements View.OnClickListener {
	/**
	 * The concrete type of this event picks which chain's text and actions apply. Its progress
	 * code is read again in onClick, after onCreate may have changed it.
	 */
	private Event event;
	private Context context;
	private Random random;
	private String header = "";
	/**
	 * A value of -1 means no icon, and onCreate then hides the image view; each chain method sets
	 * its own icon id.
	 */
	private int iconId = -1;
	/**
	 * The text fields start empty. A button label still empty after the chain method runs hides
	 * that button and its label, so a choice appears only when its text was set.
	 */
	private String eventText = "";
	private String btnYesText = "";
	private String btnMaybeText = "";
	private String btnNoText = "";

	public EventChainDialog(Context context, Event event) {
		super(context);
		this.context = context;
		this.event = event;
		this.random = new Random();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no title, outside touches blocked and back disabled in onBackPressed, the buttons
		// are the only way to close the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_eventchain);
		findViewById(R.id.btnExit).setOnClickListener(this);
		final Button btnYes = findViewById(R.id.btnYes);
		final Button btnMaybe = findViewById(R.id.btnMaybe);
		final Button btnNo = findViewById(R.id.btnNo);

		// This must run before the views are filled, because it sets the header, icon and label
		// fields read below. An event of any other type leaves them all empty, so only the exit
		// button remains.
		if (event instanceof EventChainProphet) eventFalseProphet(); else
		if (event instanceof EventChainAmbassador) eventPoorAmbassador();

        // The local view shadows the header field, hence this.header for the text.
        final TextView header = findViewById(R.id.textHeader);
        header.setTypeface(AppLayoutMemory.headerFont);
        header.setText(this.header);

		if (iconId != -1) ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, iconId)); else
			((ImageView) findViewById(R.id.icon1)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text1)).setText(eventText);
		// For example, at ambassador progress 10 with 60000 gold only the maybe and no labels are
		// set, so the yes button is hidden and never gets a listener.
		if (!btnYesText.equals("")) {
			((TextView) findViewById(R.id.text2)).setText(btnYesText);
			btnYes.setOnClickListener(this);
		} else {
			((TextView) findViewById(R.id.text2)).setVisibility(View.GONE);
			btnYes.setVisibility(View.GONE);
		}
		if (!btnMaybeText.equals("")) {
			((TextView) findViewById(R.id.text3)).setText(btnMaybeText);
			btnMaybe.setOnClickListener(this);
		} else {
			((TextView) findViewById(R.id.text3)).setVisibility(View.GONE);
			btnMaybe.setVisibility(View.GONE);
		}
		if (!btnNoText.equals("")) {
			((TextView) findViewById(R.id.text4)).setText(btnNoText);
			btnNo.setOnClickListener(this);
		} else {
			((TextView) findViewById(R.id.text4)).setVisibility(View.GONE);
			btnNo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so pressing back never cancels the dialog.
		Toast.makeText(context,"The back button has been disabled. You must make a decision on how to proceed!",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// The exit button is handled the same way as the yes choice, and never runs a yes step
		// that was not offered
		if (v.getId() == R.id.btnExit || v.getId() == R.id.btnYes) {
			if (event instanceof EventChainProphet) {
				EventChainProphet e = (EventChainProphet) event;
				// Progress 10 is the opening choice. Codes 21 and 22 are the outcomes rolled in
				// eventFalseProphet at progress 20, and 30 is the step shown after ignoring.
				if (e.getProgress() == 10) EventChainProphetMethods.selectSupport(e); else
				if (e.getProgress() == 21) {
					EventChainProphetMethods.resultCompleted(e);
					// The old religion name is read before the change so the toast can show both
					// names.
					String type = AppWorldMemory.empire.getReligion().type;
					// The new religion is looked up by the name at the event's religion index in
					// WorldData.religions.
					AppWorldMemory.empire.setReligion((ReligionData) AppWorldMemory.data.getReligionData().get(WorldData.religions[e.getReligion()]));
					Toast.makeText(context, String.format("Empire religion changed from %s to %s.", type, AppWorldMemory.empire.getReligion().type), Toast.LENGTH_LONG).show();
				} else
				if (e.getProgress() == 22 || e.getProgress() == 30) EventChainProphetMethods.resultCompleted(e);
			} else
			if (event instanceof EventChainAmbassador) {
				EventChainAmbassador e = (EventChainAmbassador) event;
				// Each ambassador branch needs the target empire. If it is not found, nothing is
				// applied and the dialog simply closes.
				Empire target = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), e.getEmpireId());
				if (target != null && e.getProgress() == 10 && !btnYesText.equals("")) EventChainAmbassadorMethods.selectGift(AppWorldMemory.empire, e, target);
				else if (target != null && e.getProgress() == 20) EventChainAmbassadorMethods.resultCompleted(e);
				else if (target != null && e.getProgress() == 30) EventChainAmbassadorMethods.resultCompleted30(AppWorldMemory.world, AppWorldMemory.empire, e, target);
				else if (target != null && e.getProgress() == 31) EventChainAmbassadorMethods.resultCompleted31(AppWorldMemory.world, AppWorldMemory.empire, e, target);
				else if (target != null && e.getProgress() == 40) EventChainAmbassadorMethods.resultCompleted40(AppWorldMemory.world, AppWorldMemory.empire, e, target);
				else if (target != null && e.getProgress() == 41) EventChainAmbassadorMethods.resultCompleted41(AppWorldMemory.world, AppWorldMemory.empire, e, target);
			}
			// The dialog is dismissed on every path of this branch, whether or not a step matched.
			this.dismiss();
		} else if (v.getId() == R.id.btnMaybe) {
			if (event instanceof EventChainProphet) {
				EventChainProphet e = (EventChainProphet) event;
				if (e.getProgress() == 10) EventChainProphetMethods.selectIgnore(e);
			} else
			if (event instanceof EventChainAmbassador) {
				EventChainAmbassador e = (EventChainAmbassador) event;
				Empire target = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), e.getEmpireId());
				if (target != null && e.getProgress() == 10) EventChainAmbassadorMethods.selectEmptyTreasury(AppWorldMemory.empire, e, target);
			}
			this.dismiss();
		} else if (v.getId() == R.id.btnNo) {
			if (event instanceof EventChainProphet) {
				EventChainProphet e = (EventChainProphet) event;
				// At progress 21 the no choice completes the chain without the religion change
				// that the yes choice makes.
				if (e.getProgress() == 10) EventChainProphetMethods.selectKill(e); else
				if (e.getProgress() == 21) EventChainProphetMethods.resultCompleted(e);
			} else
			if (event instanceof EventChainAmbassador) {
				EventChainAmbassador e = (EventChainAmbassador) event;
				Empire target = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), e.getEmpireId());
				if (target != null && e.getProgress() == 10) EventChainAmbassadorMethods.selectIgnore(e);
			}
			this.dismiss();
		}
	}

	/**
	 * Builds the false prophet step. At progress 20 and 40 the outcome is rolled here, at display
	 * time, so it is fixed once onCreate runs, and onClick then acts on the progress set here.
	 */
	private void eventFalseProphet() {
		EventChainProphet e = (EventChainProphet) event;
		this.header = context.getString(R.string.dEventChain_headerFalseProphet);
		this.iconId = 1970;
		if (e.getProgress() == 10) {
			Settlement s = null;
			// Keeps the last settlement of the player's empire whose sector equals the event's
			// sector and whose level equals the event's level.
			for (Settlement s2 : AppWorldMemory.empire.getSettlements()) if (s2.getSector().equals(e.getSector()) && s2.getLevel() == e.getLevel()) s = s2;
			eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetInitialized), s.getType().toLowerCase(), s.getName(), WorldData.religions[e.getReligion()]);
			btnYesText = context.getString(R.string.dEventChain_btnYesFalseProphetInitialized);
			btnMaybeText = context.getString(R.string.dEventChain_btnMaybeFalseProphetInitialized);
			btnNoText = context.getString(R.string.dEventChain_btnNoFalseProphetInitialized);
		} else if (e.getProgress() == 20) {
			// nextDouble lies in [0,1), so d <= 0.5 picks the change outcome about half the time.
			// For example, d = 0.31 sets progress 21 and offers both yes and no, while d = 0.72
			// sets 22 with a single yes.
			double d = random.nextDouble();
			if (d <= 0.5) {
				e.setProgress(21);
				eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetSupportChange), WorldData.religions[e.getReligion()]);
				btnYesText = String.format(context.getString(R.string.dEventChain_btnYesFalseProphetSupportChange), WorldData.religions[e.getReligion()]);
				btnNoText = context.getString(R.string.dEventChain_btnNoFalseProphetSupportChange);
			} else {
				e.setProgress(22);
				eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetSupportNoChange));
				btnYesText = String.format(context.getString(R.string.dEventChain_btnYesFalseProphetSupportNoChange));
			}
		} else if (e.getProgress() == 30) {
			// Progress 30 reuses the no-change yes label.
			eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetIgnore));
			btnYesText = String.format(context.getString(R.string.dEventChain_btnYesFalseProphetSupportNoChange));
		} else if (e.getProgress() == 40) {
			// The settlement named in either text is a random one of the empire, not the
			// settlement where the prophet appeared.
			Settlement s = SettlementMethods.randomSettlement(AppWorldMemory.empire);
			double d = random.nextDouble();
			// There is about a 40% chance of a kill. The kill result is applied immediately, and a
			// coin flip picks one of two texts.
			if (d <= 0.40) {
				EventChainProphetMethods.resultProphetKilled(AppWorldMemory.world, AppWorldMemory.empire, e);
				if (random.nextInt(2) == 0) eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetKill1), s.getType().toLowerCase(), s.getName());
				else eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetKill2), s.getType().toLowerCase(), s.getName());
				btnYesText = String.format(context.getString(R.string.dEventChain_btnYesFalseProphetKill));
			} else {
				// Otherwise selectKill is applied to the event again, and the text reports the
				// failed attempt.
				EventChainProphetMethods.selectKill(e);
				eventText = String.format(context.getString(R.string.dEventChain_textFalseProphetNoKill),s.getType().toLowerCase(), s.getName());
				btnYesText = String.format(context.getString(R.string.dEventChain_btnYesFalseProphetNoKill));
			}
		}
	}

	/**
	 * Builds the poor ambassador step for the empire the event names. If that empire is not found,
	 * no text or label is set and only the exit button shows. Progress 20, 30, 31, 40 and 41 each
	 * show a result text with a single yes label, which onClick maps to the matching
	 * resultCompleted method.
	 */
	private void eventPoorAmbassador() {
		EventChainAmbassador e = (EventChainAmbassador) event;
		this.header = context.getString(R.string.dEventChain_headerPoorAmbassador);
		this.iconId = 2380;
		Empire target = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), e.getEmpireId());
		if (target != null && e.getProgress() == 10) {
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador10), target.getName(), AppWorldMemory.empire.getName());
			// The gift is a fixed 100000 gold. With at least that much gold only yes is offered;
			// otherwise maybe offers the whole current treasury, so 45000 gold gives a maybe label
			// of 45000. No is offered in both cases.
			if (AppWorldMemory.empire.getGold() >= 100000) btnYesText = String.format(context.getString(R.string.dEventChain_btnYesPoorAmbassador10), 100000);
			else btnMaybeText = String.format(context.getString(R.string.dEventChain_btnMaybePoorAmbassador10), AppWorldMemory.empire.getGold());
			btnNoText = context.getString(R.string.dEventChain_btnNoPoorAmbassador10);
		} else if (target != null && e.getProgress() == 20) {
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador20), AppWorldMemory.empire.getName(), target.getName());
			btnYesText = context.getString(R.string.dEventChain_btnYesPoorAmbassador20);
		} else if (target != null && e.getProgress() == 30) {
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador30),AppWorldMemory.empire.getName(), target.getName());
			btnYesText = context.getString(R.string.dEventChain_btnYesPoorAmbassador30);
		} else if (target != null && e.getProgress() == 31) {
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador31), target.getName());
			btnYesText = context.getString(R.string.dEventChain_btnYesPoorAmbassador31);
		} else if (target != null && e.getProgress() == 40) {
			// The target's name fills both the first and third placeholders.
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador40), target.getName(), AppWorldMemory.empire.getName(), target.getName());
			btnYesText = context.getString(R.string.dEventChain_btnYesPoorAmbassador40);
		} else if (target != null && e.getProgress() == 41) {
			eventText = String.format(context.getString(R.string.dEventChain_textPoorAmbassador41), target.getName());
			btnYesText = context.getString(R.string.dEventChain_btnYesPoorAmbassador41);
		}
	}
}
