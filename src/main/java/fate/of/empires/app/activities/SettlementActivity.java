package fate.of.empires.app.activities;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.BuildingDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.dialogs.PopulationDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen of one of the player's settlements: its production queues, buildings and populations.
 * The dialogs opened here call back through invalidateViews, setEmptyTextVisibility and
 * updateName.
 */
public class SettlementActivity extends ExpandableListActivity implements View.OnClickListener
{
	/**
	 * List numbers used by the dialogs' callbacks: 1 building queue, 2 company queue, 3 squadron
	 * queue and 4 buildings. The groups of the adapter use the same numbers.
	 */
	private static final int LIST_BUILDING_QUEUE = 1;
	private static final int LIST_COMPANY_QUEUE = 2;
	private static final int LIST_SQUADRON_QUEUE = 3;
	private static final int LIST_BUILDINGS = 4;
	private static final int LIST_POPULATIONS = 5;
	private static final int LIST_TERRAIN_PROJECT = 6;
	/**
	 * The empty texts of the three queues, in list number order.
	 */
	private static final int[] EMPTY_TEXTS = { R.id.text1, R.id.text2, R.id.text3 };
	private Settlement settlement;

	/**
	 * Sets the theme before super.onCreate so the window is built with it. Without a loaded world
	 * the shared game state is empty, so the activity finishes at once and inflates nothing.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.theme);

		super.onCreate(savedInstanceState);

		if (AppWorldMemory.world != null)
		{
			setContentView(R.layout.activity_settlement);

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
		// The settlement is the one selected on the map, through AppWorldMemory.indexSettlement.
		settlement = GeneralMethods.getSettlement();

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		findViewById(R.id.textHeader).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);

		int iconButtonSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);

		Button btnBuildBuilding = (Button) findViewById(R.id.btnBuildBuilding);
		btnBuildBuilding.setOnClickListener(this);
		GeneralMethods.setButtonBackground(this, btnBuildBuilding, null, 1460, new Point(iconButtonSize, iconButtonSize));

		Button btnBuildCompany = (Button) findViewById(R.id.btnBuildCompany);
		btnBuildCompany.setOnClickListener(this);
		GeneralMethods.setButtonBackground(this, btnBuildCompany, null, 1470, new Point(iconButtonSize, iconButtonSize));

		Button btnBuildSquadron = (Button) findViewById(R.id.btnBuildSquadron);
		btnBuildSquadron.setOnClickListener(this);
		GeneralMethods.setButtonBackground(this, btnBuildSquadron, null, 1821, new Point(iconButtonSize, iconButtonSize));

		// With auto build on and an empty building queue, each turn queues the upgrade of an
		// obsolete building.
		CheckBox autoBuild = (CheckBox) findViewById(R.id.checkbox1);
		autoBuild.setChecked(settlement.getAutoBuild());
		autoBuild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				settlement.setAutoBuild(isChecked);
			}
		});

		setListAdapter(new ListAdapter(this));

		updateName();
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
			Dialog dialog = new NameDialog(this, NameDialog.TYPE_RENAME_SETTLEMENT);
			// Setting the owner activity lets the dialog reach this activity, whose header is
			// rewritten through the public updateName.
			dialog.setOwnerActivity(this);
			dialog.show();
		}
		else if (v.getId() == R.id.btnBuildBuilding)
		{
			// The building types the settlement can build now, sorted by name.
			showBuildList(ListDialog.TYPE_BUILD_BUILDING, new ArrayList<Object>(SettlementAIMethods.getBuildingTypes(AppWorldMemory.empire, settlement)));
		}
		else if (v.getId() == R.id.btnBuildCompany)
		{
			List<Object> list = new ArrayList<>();

			// Retired designs are not offered, and a design is offered only while the settlement
			// has enough recruits of its race.
			for (CompanyData companyData : AppWorldMemory.empire.getMemory().getCompanyData())
			{
				if (!companyData.obsolete && SettlementMethods.possibleToRecruit(AppWorldMemory.empire, settlement, EmpireMethods.getCompanyDataRace(companyData))) list.add(companyData);
			}

			showBuildList(ListDialog.TYPE_BUILD_COMPANY, list);
		}
		else if (v.getId() == R.id.btnBuildSquadron)
		{
			List<Object> list = new ArrayList<>();

			// Only a settlement with shipyards offers squadrons.
			if (SettlementMethods.hasShipyards(settlement)) list.addAll(AppWorldMemory.empire.getMemory().getSquadronData());

			showBuildList(ListDialog.TYPE_BUILD_SQUADRON, list);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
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
		super.onResume();

		for (int list = LIST_BUILDING_QUEUE; list <= LIST_SQUADRON_QUEUE; list++)
		{
			updateEmptyText(list);
		}

		((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Redraws the list after one of its items changed: 1 building queue, 2 company queue, 3
	 * squadron queue, 4 buildings. All lists share one adapter, so every list is redrawn. A queue
	 * can get its first item without setEmptyTextVisibility (a building upgrade), so the empty
	 * text of a queue follows the queue here.
	 */
	public void invalidateViews(int list)
	{
		if (list >= LIST_BUILDING_QUEUE && list <= LIST_SQUADRON_QUEUE)
		{
			updateEmptyText(list);
		}

		((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Shows or hides the empty text of a queue: 1 building queue, 2 company queue, 3 squadron
	 * queue.
	 */
	public void setEmptyTextVisibility(int list, int visibility)
	{
		findViewById(EMPTY_TEXTS[list - 1]).setVisibility(visibility);
	}

	public void updateName()
	{
		((TextView) findViewById(R.id.textHeader)).setText(settlement.getName());
	}

	/**
	 * The items of a list, read from the settlement each time so changes made by the dialogs
	 * show. Lists the settlement does not hold give an empty list.
	 */
	private List<?> getList(int list)
	{
		if (list == LIST_BUILDING_QUEUE)
		{
			return settlement.getBuildingQueue();
		}
		else if (list == LIST_COMPANY_QUEUE)
		{
			return settlement.getCompanyQueue();
		}
		else if (list == LIST_SQUADRON_QUEUE)
		{
			return settlement.getSquadronQueue();
		}
		else if (list == LIST_BUILDINGS && settlement.hasBuildings())
		{
			return settlement.getBuildings();
		}
		else if (list == LIST_POPULATIONS && settlement.hasPopulations())
		{
			return settlement.getPopulations();
		}
		else if (list == LIST_TERRAIN_PROJECT && settlement.hasTerrainProject())
		{
			return Collections.singletonList(settlement.getTerrainProject());
		}

		return Collections.emptyList();
	}

	/**
	 * Shows the empty text of a queue while the queue is empty.
	 */
	private void updateEmptyText(int list)
	{
		setEmptyTextVisibility(list, getList(list).isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens a build list. The list dialog queues the chosen item and calls back on its owner.
	 */
	private void showBuildList(int type, List<Object> list)
	{
		Dialog dialog = new ListDialog(this, type, list);
		dialog.setOwnerActivity(this);
		dialog.show();
	}

	/**********************************************************************************************
	 * Adapter class to display the production queues, terrain project, buildings and populations
	 * of the settlement.
	 *********************************************************************************************/
	private class ListAdapter extends BaseExpandableListAdapter implements View.OnClickListener
	{
		/**
		 * Display order of the groups. Each group stores its list number, not its position.
		 */
		private final int[] LIST_ORDER = { LIST_BUILDING_QUEUE, LIST_COMPANY_QUEUE, LIST_SQUADRON_QUEUE, LIST_TERRAIN_PROJECT, LIST_BUILDINGS, LIST_POPULATIONS };
		private Context context;
		private List<Integer> groups;

		public ListAdapter(Context context)
		{
			this.context = context;

			groups = new ArrayList<>();
			for (int i = 0, m = LIST_ORDER.length; i < m; i++)
			{
				// The terrain project group is shown only while a project runs; nothing on this
				// screen starts one.
				if (LIST_ORDER[i] != LIST_TERRAIN_PROJECT || settlement.hasTerrainProject()) groups.add(LIST_ORDER[i]);
			}
		}

		@Override
		public boolean hasStableIds()
		{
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
			return getList(groups.get(groupPosition)).size();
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
			convertView =
				((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_generic_view_group, null);

			int group = groups.get(groupPosition);
			int size = getList(group).size();
			int icon;
			String header;
			String details;

			if (group == LIST_BUILDING_QUEUE)
			{
				icon = 1460;
				header = "Building queue";
				details = String.format("%d %s", size, TextMethods.correctSpelling(context, "building", size, false));
			}
			else if (group == LIST_COMPANY_QUEUE)
			{
				icon = 1470;
				header = "Company queue";
				details = String.format("%d %s", size, TextMethods.correctSpelling(context, context.getString(R.string.word_company), size, false));
			}
			else if (group == LIST_SQUADRON_QUEUE)
			{
				icon = 1821;
				header = "Squadron queue";
				details = String.format("%d %s", size, TextMethods.correctSpelling(context, context.getString(R.string.word_squadron), size, false));
			}
			else if (group == LIST_TERRAIN_PROJECT)
			{
				icon = 1580;
				header = "Terrain project";
				details = "";
			}
			else if (group == LIST_BUILDINGS)
			{
				icon = 1130;
				header = "Buildings";
				// Built buildings against the settlement's building slots, as in the settlement
				// row of the lists.
				details = String.format("%s: %d/%d", context.getString(R.string.aSettlement_textBuildings), SettlementMethods.getNumberBuildings(settlement), SettlementMethods.getMaxBuildings(settlement));
			}
			else
			{
				icon = 1440;
				header = "Populations";
				details = String.format("%s: %d", context.getString(R.string.text_population), SettlementMethods.getTotalPopulation(settlement));
			}

			((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
			((TextView) convertView.findViewById(R.id.textHeader)).setText(header);
			((TextView) convertView.findViewById(R.id.textDetails)).setText(details);

			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return getList(groups.get(groupPosition)).get(childPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			int group = groups.get(groupPosition);
			Object child = getChild(groupPosition, childPosition);

			if (group == LIST_BUILDING_QUEUE)
			{
				convertView = ListMethods.getBuildingProductionItemView(context, convertView, 3, (ProductionItem) child);
			}
			else if (group == LIST_COMPANY_QUEUE)
			{
				convertView = ListMethods.getCompanyProductionItemView(context, convertView, 3, (ProductionItem) child);
			}
			else if (group == LIST_SQUADRON_QUEUE)
			{
				convertView = ListMethods.getSquadronProductionItemView(context, convertView, 3, (ProductionItem) child);
			}
			else if (group == LIST_TERRAIN_PROJECT)
			{
				convertView = ListMethods.getTerrainProjectView(context, convertView, 3, (TerrainProject) child);
			}
			else if (group == LIST_BUILDINGS)
			{
				convertView = ListMethods.getBuildingView(context, convertView, 3, settlement, (Building) child);
			}
			else if (group == LIST_POPULATIONS)
			{
				convertView = ListMethods.getPopulationView(context, convertView, 3, settlement, (Population) child);
			}

			// Rows are not selectable through the list, so clicks are handled by a listener on
			// each row view.
			convertView.setOnClickListener(this);
			// x holds the list number and y the child index; onClick reads both.
			convertView.setTag(new Point(group, childPosition));

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			Point tag = (Point) v.getTag();

			if (tag.x == LIST_BUILDINGS)
			{
				// The building dialog demolishes or upgrades and calls back on its owner.
				Dialog dialog = new BuildingDialog(context, settlement, (Building) getList(LIST_BUILDINGS).get(tag.y));
				dialog.setOwnerActivity(SettlementActivity.this);
				dialog.show();
			}
			else if (tag.x == LIST_POPULATIONS)
			{
				// Tax level, starvation and inquisition are edited in place on the population.
				Dialog dialog = new PopulationDialog(context, settlement, (Population) getList(LIST_POPULATIONS).get(tag.y));
				dialog.show();
			}
		}
	}
}
