/*
 * Shows one fleet, the one GeneralMethods.getFleet returns: a header with its name, a panel of
 * movement, sight, ship, cargo and wage figures, and an expandable list grouped into leaders,
 * squadrons and embarked armies. The inner ListAdapter keeps the lists it reads from, and its
 * child rows carry their group type and index as a tag so its click handler can find the item
 * behind a row. A squadron tap opens a data dialog. An army or leader tap writes the chosen index
 * or id into the static AppWorldMemory and then starts the matching activity. When the screen
 * returns, onResume asks the adapter to redraw from those same lists.
 */
package fate.of.empires.app.activities;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.dialogs.SquadronDataDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;

import java.util.ArrayList;
import java.util.List;

public class FleetActivity extends ExpandableListActivity implements View.OnClickListener
{
	/**
	 * Set once in create(); both the activity and the inner adapter read it, so it must be
	 * assigned before the adapter is built.
	 */
	private Fleet fleet;

	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate so that every view inflated afterwards picks
		// it up.
		setTheme(R.style.theme);

		super.onCreate(savedInstanceState);

		// With no world in shared memory there is nothing to show, so the activity closes before
		// inflating a layout or looking up a fleet.
		if (AppWorldMemory.world != null)
		{
			setContentView(R.layout.activity_fleet);

			if (getResources().getBoolean(R.bool.portrait_only))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			create();
		}
		else
		{
			finish();
		}
	}

	private void create()
	{
		// This must come first, since updateName, the stat fields and the adapter constructor all
		// dereference fleet.
		fleet = GeneralMethods.getFleet();

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		findViewById(R.id.textHeader).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);

		setListAdapter(new ListAdapter(this));

		// After the name, the stat fields are filled once: moves show as current over maximum,
		// e.g. 3 of 5 as "3/5", and regeneration as e.g. "2/turn".
		updateName();

		((TextView) findViewById(R.id.text1)).setText(String.format("%d/%d", fleet.getMovePoints(), FleetMethods.getMaxMovement(fleet)));
		((TextView) findViewById(R.id.text2)).setText(String.format("%d/turn", FleetMethods.getMovementRegeneration(fleet)));
		((TextView) findViewById(R.id.text3)).setText("" + fleet.getInitiative());
		((TextView) findViewById(R.id.text4)).setText("" + fleet.getSight());
		((TextView) findViewById(R.id.text5)).setText("" + FleetMethods.getTotalShips(fleet));
		((TextView) findViewById(R.id.text6)).setText("" + FleetMethods.getTotalCargo(fleet));
		((TextView) findViewById(R.id.text7)).setText("" + FleetMethods.calcFleetWages(AppWorldMemory.empire, fleet));
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnExit)
		{
			finish();
		}
		else if (v.getId() == R.id.textHeader)
		{
			// setOwnerActivity lets the dialog reach this activity through getOwnerActivity; the
			// tapped header is what opens renaming.
			Dialog dialog = new NameDialog(this, 2);
			dialog.setOwnerActivity(this);
			dialog.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key is consumed here by returning true, so it opens the game menu instead of
		// reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			Dialog dialog = new GameMenuDialog(this);
			dialog.show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		// Child and group rows are rebuilt from the adapter's lists, so changes made to those same
		// objects on other screens show up on return.
		super.onResume();

		((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
	}

	public void updateName()
	{
		((TextView) findViewById(R.id.textHeader)).setText(fleet.getName());
	}

	/**********************************************************************************************
	 * Adapter class to display the leaders, squadrons and embarked armies of the fleet.
	 *********************************************************************************************/
	private class ListAdapter extends BaseExpandableListAdapter implements View.OnClickListener
	{
		/**
		 * These values identify a group's type and are stored in groups; they are not list
		 * positions.
		 */
		private final int LIST_SQUADRONS = 1;
		private final int LIST_LEADERS = 2;
		private final int LIST_EMBARKED_ARMIES = 3;
		/**
		 * Sets the display order, so position 0 is LIST_LEADERS (2), position 1 is LIST_SQUADRONS
		 * (1) and position 2 is LIST_EMBARKED_ARMIES (3).
		 */
		private final int[] LIST_ORDER = { LIST_LEADERS, LIST_SQUADRONS, LIST_EMBARKED_ARMIES };
		private Context context;
		private List<Integer> groups;
		private List<Squadron> squadrons;
		private List<Leader> leaders;
		private List<Army> armies;

		public ListAdapter(Context context)
		{
			this.context = context;

			groups = new ArrayList<>();
			for (int i = 0, m = LIST_ORDER.length; i < m; i++)
			{
				groups.add(LIST_ORDER[i]);
			}

			armies = fleet.getArmies();
			// A fleet without armies yields an empty list, so size() and get() on armies need no
			// null check elsewhere.
			if (armies == null) armies = new ArrayList<>();
			squadrons = fleet.getSquadrons();

			// Leaders is a new list holding the fleet's own leaders plus each squadron's leader: 1
			// fleet leader and 3 squadrons, 2 of them led, give 3 entries. It stays as built, so
			// the refresh in onResume does not add or drop leaders.
			leaders = new ArrayList<>();
			if (fleet.hasLeaders()) leaders.addAll(fleet.getLeaders());
			for (Squadron squadron : fleet.getSquadrons()) if (squadron.hasLeader()) leaders.add(squadron.getLeader());
		}

		@Override
		public boolean hasStableIds()
		{
			// Ids are the plain positions within a group, as returned by getGroupId and
			// getChildId.
			return true;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Any type other than squadrons or embarked armies is counted as the leaders group.
			int type = (int) getGroup(groupPosition);

			if (type == LIST_SQUADRONS)
			{
				return squadrons.size();
			}
			else if (type == LIST_EMBARKED_ARMIES)
			{
				return armies.size();
			}
			else
			{
				return leaders.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// A new group row is inflated on every call; convertView is not reused here.
			convertView =
				((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_generic_view_group, null);

			int group = groups.get(groupPosition);

			if (group == LIST_SQUADRONS)
			{
				((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1761));
				((TextView) convertView.findViewById(R.id.textHeader)).setText("Squadrons");

				// For example, two squadrons of 4 and 6 ships give 2 squadrons and 10 ships in the
				// details line, with each word's spelling chosen by TextMethods for its count.
				int squadronsCount = squadrons.size();
				int shipsCount = 0;

				for (Squadron squadron : squadrons)
				{
					shipsCount += squadron.getShips();
				}

				((TextView) convertView.findViewById(R.id.textDetails))
						.setText(String.format("%d %s (%d %s)", squadronsCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_squadron), squadronsCount, false),
								shipsCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_ship), shipsCount, false)));
			}
			else if (group == LIST_EMBARKED_ARMIES)
			{
				((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1000));
				((TextView) convertView.findViewById(R.id.textHeader)).setText("Embarked armies");

				int armiesCount = 0;
				int mansCount = 0;
				int settlersCount = 0;

				if (armies != null)
				{
					armiesCount = armies.size();

					for (Army army : armies)
					{
						mansCount += ArmyMethods.getTotalStrength(army);
						settlersCount += ArmyMethods.getTotalSettlers(army);
					}
				}

				// Settlers are taken out of the total strength, so strength 120 with 20 settlers
				// is shown as 100 men and 20 settlers.
				mansCount -= settlersCount;

				((TextView) convertView.findViewById(R.id.textDetails))
						.setText(String.format("%d %s (%d %s, %d %s)", armiesCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_army), armiesCount, false),
								mansCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_man), mansCount, false),
								settlersCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_settler), settlersCount, false)));
			}
			else
			{
				((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1350));
				((TextView) convertView.findViewById(R.id.textHeader)).setText("Leaders");

				int leadersCount = leaders.size();

				((TextView) convertView.findViewById(R.id.textDetails))
						.setText(String.format("%d %s", leadersCount,
								TextMethods.correctSpelling(context, context.getString(R.string.word_leader), leadersCount, false)));
			}

			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			int group = (Integer) getGroup(groupPosition);

			if (group == LIST_SQUADRONS)
			{
				return squadrons.get(childPosition);
			}
			else if (group == LIST_EMBARKED_ARMIES)
			{
				return armies.get(childPosition);
			}
			else
			{
				return leaders.get(childPosition);
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Rows are built by the ListMethods helper for the group's type; the chosen group
			// value and child index go into the tag below.
			int group = groups.get(groupPosition);

			if (group == LIST_SQUADRONS)
			{
				convertView = ListMethods.getSquadronView(context, convertView, 3, squadrons.get(childPosition));
			}
			else if (group == LIST_EMBARKED_ARMIES)
			{
				convertView = ListMethods.getArmyView(context, convertView, 3, armies.get(childPosition));
			}
			else if (group == LIST_LEADERS)
			{
				convertView = ListMethods.getLeaderView(context, convertView, 3, leaders.get(childPosition));
			}

			convertView.setOnClickListener(this);
			// The tag's x holds the group type and y the child index, e.g. the second squadron
			// gets Point(1, 1), which onClick reads back.
			convertView.setTag(new Point(group, childPosition));

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			Point tag = (Point) v.getTag();

			if (tag.x == LIST_SQUADRONS)
			{
				// Only the squadron's data object goes to the dialog; no activity is started for
				// squadrons.
				Dialog dialog = new SquadronDataDialog(context, 2, squadrons.get(tag.y).getData(), null);
				dialog.show();
			}
			else if (tag.x == LIST_EMBARKED_ARMIES)
			{
				// The army is found again by its position in the empire's full army list, which is
				// what indexArmy holds.
				AppWorldMemory.indexArmy = AppWorldMemory.empire.getArmies().indexOf(armies.get(tag.y));

				Intent intent = new Intent();

				// The target class is named by string: the first argument is the build package,
				// the second the class under the base package.
				intent.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.ArmyActivity");
				startActivity(intent);
			}
			else if (tag.x == LIST_LEADERS)
			{
				// Leaders are passed by id rather than by index, since this leaders list does not
				// match any list in the empire.
				AppWorldMemory.idLeader = leaders.get(tag.y).getId();

				Intent intent = new Intent();

				intent.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.LeaderActivity");
				startActivity(intent);
			}
		}
	}
}
