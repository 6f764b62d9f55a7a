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
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.CompanyDataDialog;
import fate.of.empires.app.dialogs.CreateCompanyDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.SquadronDataDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the empire's company and squadron designs. The company dialogs opened here call back
 * through updateList after a design is added, retired or deleted.
 */
public class BarracksActivity extends ExpandableListActivity implements View.OnClickListener
{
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
			setContentView(R.layout.activity_barracks);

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
		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aBarracks_header));
		findViewById(R.id.btnExit).setOnClickListener(this);

		Button btnCreateCompany = (Button) findViewById(R.id.btnCreateCompany);
		btnCreateCompany.setOnClickListener(this);
		int iconButtonSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
		GeneralMethods.setButtonBackground(this, btnCreateCompany, null, 1200, new Point(iconButtonSize, iconButtonSize));

		setListAdapter(new ListAdapter(this));
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnExit)
		{
			finish();
		}
		else if (v.getId() == R.id.btnCreateCompany)
		{
			// Without data the dialog starts a new design. Its accept step casts the owner to
			// this activity to refresh the list.
			Dialog dialog = new CreateCompanyDialog(this, null);
			dialog.setOwnerActivity(this);
			dialog.show();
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

		((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Redraws the designs after one was added, retired or deleted. The adapter reads the empire's
	 * lists directly, so redrawing is enough.
	 */
	public void updateList()
	{
		((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**********************************************************************************************
	 * Adapter class to display the company and squadron designs of the empire.
	 *********************************************************************************************/
	private class ListAdapter extends BaseExpandableListAdapter implements View.OnClickListener
	{
		private final int LIST_COMPANIES = 1;
		private final int LIST_SQUADRONS = 2;
		/**
		 * Display order of the groups. Each group stores its type constant, not its position.
		 */
		private final int[] LIST_ORDER = { LIST_COMPANIES, LIST_SQUADRONS };
		private Context context;
		private List<Integer> groups;

		public ListAdapter(Context context)
		{
			this.context = context;

			groups = new ArrayList<>();
			for (int i = 0, m = LIST_ORDER.length; i < m; i++)
			{
				groups.add(LIST_ORDER[i]);
			}
		}

		/**
		 * The designs of a group, read from the empire each time so added and deleted designs
		 * show.
		 */
		private List<?> getList(int group)
		{
			if (group == LIST_COMPANIES)
			{
				return AppWorldMemory.empire.getMemory().getCompanyData();
			}
			else
			{
				return AppWorldMemory.empire.getMemory().getSquadronData();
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

			if (group == LIST_COMPANIES)
			{
				((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1000));
				((TextView) convertView.findViewById(R.id.textHeader)).setText("Companies");
			}
			else
			{
				((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1761));
				((TextView) convertView.findViewById(R.id.textHeader)).setText("Squadrons");
			}

			((TextView) convertView.findViewById(R.id.textDetails)).setText(String.format("%d %s", size, TextMethods.correctSpelling(context, "design", size, false)));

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

			// The barracks list type adds the number of built companies or squadrons of a design.
			if (group == LIST_COMPANIES)
			{
				convertView = ListMethods.getCompanyDataView(context, convertView, 3, ListMethods.LIST_TYPE_BARRACKS, (CompanyData) getChild(groupPosition, childPosition));
			}
			else
			{
				convertView = ListMethods.getSquadronDataView(context, convertView, 3, ListMethods.LIST_TYPE_BARRACKS, (SquadronData) getChild(groupPosition, childPosition));
			}

			// Rows are not selectable through the list, so clicks are handled by a listener on
			// each row view.
			convertView.setOnClickListener(this);
			// x holds the group type constant and y the child index; onClick reads both.
			convertView.setTag(new Point(group, childPosition));

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			Point tag = (Point) v.getTag();

			if (tag.x == LIST_COMPANIES)
			{
				// The company dialog retires, deletes or upgrades the design and calls back on its
				// owner, which it also hands on to the upgrade dialog.
				Dialog dialog = new CompanyDataDialog(context, CompanyDataDialog.TYPE_BARRACKS_VIEW, (CompanyData) getList(LIST_COMPANIES).get(tag.y), null);
				dialog.setOwnerActivity(BarracksActivity.this);
				dialog.show();
			}
			else if (tag.x == LIST_SQUADRONS)
			{
				Dialog dialog = new SquadronDataDialog(context, SquadronDataDialog.TYPE_BARRACKS_VIEW, (SquadronData) getList(LIST_SQUADRONS).get(tag.y), null);
				dialog.show();
			}
		}
	}
}
