/*
 * Adapts a list of integer codes to an Android spinner, using the type code given at construction.
 * The closed spinner shows each value as a plain single-line TextView of its name from a lookup
 * table. The drop-down uses the richer item views that ListMethods builds. The values themselves
 * are used as array indexes or empire ids, so they must be valid for the chosen type.
 */
package fate.of.nation.game.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;

import java.util.List;

public class IntegerSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
	/**
	 * Chooses how both getView and getDropDownView turn an integer into text or a view. The type
	 * given to the constructor must be one of these six; otherwise getDropDownView reaches
	 * setBackgroundColor with itemView still null.
	 */
	public static final int TYPE_COMBAT_DATA = 1;
	public static final int TYPE_DIFFICULTY = 2;
	public static final int TYPE_EMPIRE = 3;
	public static final int TYPE_LEADER = 4;
	public static final int TYPE_RACE = 5;
	public static final int TYPE_RELIGION = 6;

	private Context context;
	private int type;
	private List<Integer> list;

	public IntegerSpinnerAdapter(final Context context, final int type, final List<Integer> list)
	{
		this.context = context;
		this.type = type;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public View getDropDownView(final int position, final View view, final ViewGroup parent)
	{
		View itemView = null;

		if (type == TYPE_COMBAT_DATA)
		{
			// This branch inflates a new layout on every call and does not reuse the recycled
			// view. The other branches pass that view on to ListMethods.
			itemView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.list_string, null);

			TextView txtItem = (TextView)itemView.findViewById(R.id.text1);
			// The list value is used as an index into AppData.UPGRADES, so it must lie in 0 to 3.
			txtItem.setText(AppData.UPGRADES[(Integer)getItem(position)]);
		}
		else if (type == TYPE_DIFFICULTY)
		{
			itemView = ListMethods.getDifficultyView(context, view, 4, (Integer)getItem(position));
		}
		else if (type == TYPE_EMPIRE)
		{
			// The integer is an empire id, looked up in the player's memory of known empires held
			// by the static MainActivity.AppWorldMemory, so that world must be loaded first.
			final MemoryEmpire memoryEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.
					getMemory().getMemoryEmpires(), ((Integer)getItem(position)));

			itemView = ListMethods.getEmpireView(context, view, 4, 1, memoryEmpire);
		}
		else if (type == TYPE_LEADER)
		{
			itemView = ListMethods.getLeaderTypeView(context, view, 4, (Integer)getItem(position));
		}
		else if (type == TYPE_RACE)
		{
			itemView = ListMethods.getRaceView(context, view, 4, (Integer)getItem(position));
		}
		else if (type == TYPE_RELIGION)
		{
			itemView = ListMethods.getReligionView(context, view, 4, (Integer)getItem(position));
		}

		// Every drop-down row gets a black background, whichever branch built it.
		itemView.setBackgroundColor(context.getResources().getColor(R.color.black));

		return itemView;
	}

	@Override
	public Object getItem(final int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// Ids are list positions, so they are stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent)
	{
		// Builds a new TextView on each call with black single-line text, ignoring the recycled
		// view. The text comes from the same integer used as an index or id.
		String text = null;

		if (type == TYPE_COMBAT_DATA)
		{
			text = AppData.UPGRADES[(Integer)getItem(position)];
		}
		else if (type == TYPE_DIFFICULTY)
		{
			text = TextMethods.getNameDifficulty(context, (Integer)getItem(position));
		}
		else if (type == TYPE_EMPIRE)
		{
			final MemoryEmpire memoryEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.
					getMemory().getMemoryEmpires(), ((Integer)getItem(position)));

			// The lookup must find the empire; the name is read without a null check.
			text = memoryEmpire.getName();
		}
		else if (type == TYPE_LEADER)
		{
			// Leader, race and religion values index the matching WorldData arrays directly and
			// must lie within their bounds.
			text = WorldData.leaders[(Integer)getItem(position)];
		}
		else if (type == TYPE_RACE)
		{
			text = WorldData.race[(Integer)getItem(position)];
		}
		else if (type == TYPE_RELIGION)
		{
			text = WorldData.religions[(Integer)getItem(position)];
		}

		final TextView itemView = new TextView(context);
		itemView.setSingleLine(true);
		itemView.setText(text);
		itemView.setTextColor(context.getResources().getColor(R.color.black));

		return itemView;
	}
}
