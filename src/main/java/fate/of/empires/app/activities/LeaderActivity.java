/*
 * Shows the leader returned by GeneralMethods.getLeader: the name in the header, which opens a
 * rename dialog when tapped, a type panel, and a list of skills. The skills are the keys of the
 * leader's skill map minus two excluded entries, sorted by name. Each row is drawn by ListMethods
 * from the shared leader and the skill name.
 */
package fate.of.empires.app.activities;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.world.empire.Leader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderActivity extends ListActivity implements View.OnClickListener
{
	private Leader leader;

	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.theme);

		super.onCreate(savedInstanceState);

		if (AppWorldMemory.world != null)
		{
			setContentView(R.layout.activity_leader);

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
		// Must be set before the adapter is built, because getView reads this field for every row.
		leader = GeneralMethods.getLeader();

		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		findViewById(R.id.textHeader).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);

		List<String> skills;

		skills = new ArrayList<>();
		// Only the skill names are copied into a new list, so removing entries here leaves the
		// leader's own map unchanged.
		skills.addAll(leader.getSkills().keySet());
		skills.remove("Admiral");
		skills.remove("Influence");
		// The sort is alphabetical by skill name, so the row order does not depend on the map's
		// iteration order.
		Collections.sort(skills);

		setListAdapter(new ListAdapter(this, R.layout.list_generic_view, skills));

		String leaderType = leader.getData().type;
		int leaderTypeTag;

		// Each known type string maps to a tag from 1 to 6, and any other string gets -1. The tag
		// is handed to ListMethods.getLeaderTypeView, which fills view1.
		if (leaderType.equals("Commander"))
		{
			leaderTypeTag = 1;
		}
		else if (leaderType.equals("Emperor"))
		{
			leaderTypeTag = 2;
		}
		else if (leaderType.equals("Governor"))
		{
			leaderTypeTag = 3;
		}
		else if (leaderType.equals("Heir"))
		{
			leaderTypeTag = 4;
		}
		else if (leaderType.equals("Mage"))
		{
			leaderTypeTag = 5;
		}
		else if (leaderType.equals("Warrior"))
		{
			leaderTypeTag = 6;
		}
		else
		{
			leaderTypeTag = -1;
		}

		View leaderTypeView = findViewById(R.id.view1);
		ListMethods.getLeaderTypeView(this, leaderTypeView, 5, leaderTypeTag);
		// The header inside the type panel is hidden after it is filled, leaving the activity's
		// own header to show the name.
		leaderTypeView.findViewById(R.id.textHeader).setVisibility(View.GONE);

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
			// The owner is set so the dialog can reach this activity through getOwnerActivity.
			Dialog dialog = new NameDialog(this, 3);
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

	public void updateName()
	{
		((TextView) findViewById(R.id.textHeader)).setText(leader.getName());
	}

	/**********************************************************************************************
	 * Adapter class to display the list of the leader's skills.
	 *********************************************************************************************/
	private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener
	{
		private Context context;
		private List<String> list;

		public ListAdapter(Context context, int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);

			this.context = context;
			this.list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each row is built from the skill name at this position together with the activity's
			// leader field.
			convertView = ListMethods.getSkillView(context, convertView, 3, leader, list.get(position));

			convertView.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View v)
		{

		}
	}
}
