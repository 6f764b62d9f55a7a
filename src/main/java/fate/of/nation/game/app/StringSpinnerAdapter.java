/*
 * Adapts a fixed array of strings for an Android spinner. The closed spinner shows the selected
 * string as a single-line black TextView built in code. Each drop-down row is inflated from the
 * list_string layout, with the string placed in its text1 view. Positions index straight into the
 * array, and each position also serves as the item id.
 */
package fate.of.nation.game.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fate.of.empires.R;

import java.util.List;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context context;

	private String[] list;

	public StringSpinnerAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	public StringSpinnerAdapter(Context context, List<String> list) {
		// The list form is copied into a new array, so later changes to the list do not show in
		// the adapter.
		this(context, list.toArray(new String[0]));
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_string, null);
		((TextView) view.findViewById(R.id.text1)).setText(list[position]);
		return view;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setText(list[position]);
		textView.setTextColor(context.getResources().getColor(R.color.black));
		return textView;
	}
}
