/*
 * Shows the report of one land or naval battle as a set of swipeable pages, with four buttons that
 * jump to sections. A caller first stores the report through prepareLandCombat or
 * prepareNavalCombat. onCreate then builds the screen from whichever static report is set, counts
 * the rounds into maxRound, and hands the pages to an inner adapter. The pager holds the
 * pre-combat, details, one page per round, summary and post-combat pages in that order, so the
 * later page indexes depend on maxRound. Button clicks move the pager, and page changes mark the
 * matching button as selected, which keeps the two in step.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.process.report.FullCombatReport;
import fate.of.nation.game.process.report.FullNavalCombatReport;
import fate.of.nation.game.world.WorldData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CombatActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	// =================================================================================================================
	// - ATTRIBUTES

	private static FullCombatReport landCombat;
	/**
	 * Both fields are shared by all instances and are set before launch. Each prepare method nulls
	 * the other field, so the code everywhere reads a null landCombat as meaning that navalCombat
	 * holds the report.
	 */
	private static FullNavalCombatReport navalCombat;

	private ViewPager viewPager;
	/**
	 * Number of rounds fought, never below 1. Round pages sit at indexes 2 to maxRound + 1, so the
	 * summary page is at maxRound + 2 and the post page at maxRound + 3. With three rounds there
	 * are seven pages, and the post page is at index 6.
	 */
	private int maxRound;


	// =================================================================================================================
	// - OVERRIDDEN METHODS

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Create
		setTheme(R.style.theme);
		super.onCreate(savedInstanceState);
		// Without a loaded world the screen closes at once and nothing is built.
		if (MainActivity.AppWorldMemory.world != null) {
			setContentView(R.layout.activity_combat);
			if (getResources().getBoolean(R.bool.portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			create();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Exit closes the screen. Every other button clears the selection, marks itself and jumps
		// to the first page of its section.
		if (viewId == R.id.btnExit) {
			finish();
		} else {
			// deselect Buttons
			deselectButtons();
			view.setSelected(true);

			if (viewId == R.id.btnCombatPre) {
				viewPager.setCurrentItem(0);

			} else if (viewId == R.id.btnCombatDetails) {
				// Details opens the combined page at index 1; the single round pages after it are
				// reached by swiping.
				viewPager.setCurrentItem(1);

			} else if (viewId == R.id.btnCombatSummary) {
				viewPager.setCurrentItem(maxRound + 2);

			} else if (viewId == R.id.btnCombatPost) {
				viewPager.setCurrentItem(maxRound + 3);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			new GameMenuDialog(this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View view) {
		int viewId = view.getId();

		// Land and naval reports share the same header and help texts and differ only in the icon
		// id passed to the dialog. The -1 defaults survive only for a view that matches none of
		// the four buttons, and only those four register this listener.
		int headerId = -1, textId = -1, iconId = -1;
		if (viewId == R.id.btnCombatPre) {
			if (landCombat != null) {
				headerId = R.string.helpH_aCombat_pre;
				textId = R.string.helpT_aCombat_pre;
				iconId = 1171;
			} else {
				headerId = R.string.helpH_aCombat_pre;
				textId = R.string.helpT_aCombat_pre;
				iconId = 1740;
			}

		} else if (viewId == R.id.btnCombatDetails) {
			if (landCombat != null) {
				headerId = R.string.helpH_aCombat_details;
				textId = R.string.helpT_aCombat_details;
				iconId = 1151;
			} else {
				headerId = R.string.helpH_aCombat_details;
				textId = R.string.helpT_aCombat_details;
				iconId = 1730;
			}

		} else if (viewId == R.id.btnCombatSummary) {
			if (landCombat != null) {
				headerId = R.string.helpH_aCombat_summary;
				textId = R.string.helpT_aCombat_summary;
				iconId = 1181;
			} else {
				headerId = R.string.helpH_aCombat_summary;
				textId = R.string.helpT_aCombat_summary;
				iconId = 1750;
			}

		} else if (viewId == R.id.btnCombatPost) {
			if (landCombat != null) {
				headerId = R.string.helpH_aCombat_post;
				textId = R.string.helpT_aCombat_post;
				iconId = 1161;
			} else {
				headerId = R.string.helpH_aCombat_post;
				textId = R.string.helpT_aCombat_post;
				iconId = 1720;
			}
		}
		// Returning true consumes the long press, so no click fires after it.
		new TextDialog(this, headerId, textId, iconId, true).show();
		return true;
	}


	// =================================================================================================================
	// - METHODS

	private void create() {
		// Header
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

		// Button
		findViewById(R.id.btnExit).setOnClickListener(this);

		Button btnCombatPre = ((Button) findViewById(R.id.btnCombatPre));
		btnCombatPre.setOnClickListener(this);
		btnCombatPre.setOnLongClickListener(this);

		Button btnCombatDetails = ((Button) findViewById(R.id.btnCombatDetails));
		btnCombatDetails.setOnClickListener(this);
		btnCombatDetails.setOnLongClickListener(this);

		Button btnCombatSummary = ((Button) findViewById(R.id.btnCombatSummary));
		btnCombatSummary.setOnClickListener(this);
		btnCombatSummary.setOnLongClickListener(this);

		Button btnCombatPost = ((Button) findViewById(R.id.btnCombatPost));
		btnCombatPost.setOnClickListener(this);
		btnCombatPost.setOnLongClickListener(this);

		// Battlefield
		int btnSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);

		// The land and naval branches differ in the header text, the setButtonBackground overload
		// used and which report is read. Both then count rounds the same way.
		if (landCombat != null) {
			((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aCombat_headerLand));

			GeneralMethods.setButtonBackground(this, btnCombatPre, null, 1170, new Point(btnSize, btnSize));
			GeneralMethods.setButtonBackground(this, btnCombatDetails, null, 1150, new Point(btnSize, btnSize));
			GeneralMethods.setButtonBackground(this, btnCombatSummary, null, 1180, new Point(btnSize, btnSize));
			GeneralMethods.setButtonBackground(this, btnCombatPost, null, 1160, new Point(btnSize, btnSize));

			((TextView) findViewById(R.id.text1)).setText(String.format("%s\n%s\n%s", WorldData.mapNames[landCombat.getLevel()], landCombat.getAttSide(), landCombat.getDefSide()));

			// Round 1 is always counted. The loop extends while the next key exists and its text
			// is non-empty. With rounds 1 and 2 filled and key 3 mapped to an empty string,
			// maxRound ends at 2.
			maxRound = 1;
			Map<Integer, String> combatRoundMap = landCombat.getCombatReport();
			while (combatRoundMap.containsKey(maxRound + 1) && !combatRoundMap.get(maxRound + 1).equals("")) {
				maxRound++;
			}
		} else {
			((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aCombat_headerNaval));

			GeneralMethods.setButtonBackground(this, btnCombatPre, null, 1741);
			GeneralMethods.setButtonBackground(this, btnCombatDetails, null, 1731);
			GeneralMethods.setButtonBackground(this, btnCombatSummary, null, 1751);
			GeneralMethods.setButtonBackground(this, btnCombatPost, null, 1721);

			((TextView) findViewById(R.id.text1)).setText(String.format("%s\n%s\n%s", WorldData.mapNames[navalCombat.getLevel()], navalCombat.getAttSide(), navalCombat.getDefSide()));

			maxRound = 1;
			Map<Integer, String> combatRoundMap = navalCombat.getCombatReport();
			while (combatRoundMap.containsKey(maxRound + 1) && !combatRoundMap.get(maxRound + 1).equals("")) {
				maxRound++;
			}
		}

		// ViewPager
		viewPager = findViewById(R.id.pager);
		// The adapter is built here, after maxRound is set, because its constructor reads maxRound
		// to create the round pages.
		viewPager.setAdapter(new CombatPagerAdapter(this));
		// Any page from 1 to maxRound + 1, whether the details page or a round page, falls to the
		// else branch and selects the details button.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				deselectButtons();
				if (position == 0) {
					findViewById(R.id.btnCombatPre).setSelected(true);
				} else if (position == maxRound + 2) {
					findViewById(R.id.btnCombatSummary).setSelected(true);
				} else if (position == maxRound + 3) {
					findViewById(R.id.btnCombatPost).setSelected(true);
				} else {
					findViewById(R.id.btnCombatDetails).setSelected(true);
				}
			}
		});

		// Selects the first button and page at start by reusing the click path.
		onClick(findViewById(R.id.btnCombatPre));
	}

	/**
	 * Clears all four section buttons so that only the one set afterwards shows as selected.
	 */
	private void deselectButtons() {
		findViewById(R.id.btnCombatPre).setSelected(false);
		findViewById(R.id.btnCombatDetails).setSelected(false);
		findViewById(R.id.btnCombatSummary).setSelected(false);
		findViewById(R.id.btnCombatPost).setSelected(false);
	}


	// =================================================================================================================
	// - ADAPTER

	private class CombatPagerAdapter extends PagerAdapter {

		private Context context;
		/**
		 * Every page is inflated once in the constructor and kept here; the pager only attaches
		 * and detaches these same views.
		 */
		private List<View> pages;


		public CombatPagerAdapter(Context context) {
			this.context = context;

			pages = new ArrayList<>();
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// DEFAULT
			View page = inflater.inflate(R.layout.page_combat, null);

			((TextView) page.findViewById(R.id.text1)).setText(R.string.aCombat_textPreCombat);

			// Each page takes its text from the land report when landCombat is non-null and from
			// the naval report otherwise, the same test the activity uses.
			if (landCombat != null) {
				((TextView) page.findViewById(R.id.text2)).setText(landCombat.getPreCombatReport());
			} else {
				((TextView) page.findViewById(R.id.text2)).setText(navalCombat.getPreCombatReport());
			}
			pages.add(page);

			// DETAILS
			View pageT = inflater.inflate(R.layout.page_combat, null);

			((TextView) pageT.findViewById(R.id.text1)).setText(R.string.aCombat_textDetails);

			if (landCombat != null) {
				// Joins every round into one text. Each round is headed by the round label and
				// number, with that round's report text appended directly after the number.
				String fullText = String.format(context.getString(R.string.aCombat_textFoughtRounds), maxRound);
				for (int i = 1; i <= maxRound; i++) {
					fullText += String.format("\n\n%s %d%s", context.getString(R.string.aCombat_textRound), i, landCombat.getCombatReport().get(i));
				}
				((TextView) pageT.findViewById(R.id.text2)).setText(fullText);
			} else {
				String fullText = String.format(context.getString(R.string.aCombat_textFoughtRounds), maxRound);
				for (int i = 1; i <= maxRound; i++) {
					fullText += String.format("\n\n%s %d%s", context.getString(R.string.aCombat_textRound), i, navalCombat.getCombatReport().get(i));
				}
				((TextView) pageT.findViewById(R.id.text2)).setText(fullText);
			}
			pages.add(pageT);

			// ROUNDS
			for (int i = 1; i <= maxRound; i++) {
				View pageR = inflater.inflate(R.layout.page_combat, null);

				((TextView) pageR.findViewById(R.id.text1)).setText(String.format("%s %d", context.getString(R.string.aCombat_textRound), i));

				// Each round page removes only the first newline of that round's text. The details
				// page keeps it, where it comes right after the round number.
				if (landCombat != null) {
					((TextView) pageR.findViewById(R.id.text2)).setText(landCombat.getCombatReport().get(i).replaceFirst("\n", ""));
				} else {
					((TextView) pageR.findViewById(R.id.text2)).setText(navalCombat.getCombatReport().get(i).replaceFirst("\n", ""));
				}
				pages.add(pageR);
			}

			// SUMMARY
			View pageS = inflater.inflate(R.layout.page_combat, null);

			((TextView) pageS.findViewById(R.id.text1)).setText(R.string.aCombat_textSummary);

			if (landCombat != null) {
				((TextView) pageS.findViewById(R.id.text2)).setText(landCombat.getSummaryCombatReport());
			} else {
				((TextView) pageS.findViewById(R.id.text2)).setText(navalCombat.getSummaryCombatReport());
			}
			pages.add(pageS);

			// POST
			View pageP = inflater.inflate(R.layout.page_combat, null);

			((TextView) pageP.findViewById(R.id.text1)).setText(R.string.aCombat_textPostCombat);

			if (landCombat != null) {
				((TextView) pageP.findViewById(R.id.text2)).setText(landCombat.getPostCombatReport());
			} else {
				((TextView) pageP.findViewById(R.id.text2)).setText(navalCombat.getPostCombatReport());
			}
			pages.add(pageP);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count equals maxRound + 4: the pre page, the details page, each round page, the
			// summary page and the post page.
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Returns the prebuilt view itself as the key object, which isViewFromObject compares
			// by identity.
			View page = pages.get(position);
			((ViewPager) container).addView(page, 0);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the pages are rebuilt from the static report each time the
			// adapter is created.
			return null;
		}
	}


	// =================================================================================================================
	// - GETTER & SETTER

	public static void prepareLandCombat(FullCombatReport combat) {
		// Call this before starting the activity. Clearing the naval field makes the land branch
		// the one taken throughout.
		landCombat = combat;
		navalCombat = null;
	}

	public static void prepareNavalCombat(FullNavalCombatReport combat) {
		// Clearing the land field sends every landCombat null test in the activity and adapter to
		// the naval branch.
		navalCombat = combat;
		landCombat = null;
	}
}
