/*
 * A summary dialog for the current settlement that shows what a settlement update report says was
 * just finished, plus what the settlement is producing next, with a button that opens
 * SettlementActivity. onCreate turns the report into display objects for the first list and turns
 * the settlement's non-empty queues into Integer type codes for the second. The inner ListAdapter
 * picks a row view by the runtime type of each entry. For a type code, it reads the head of the
 * matching queue from the settlement field only when the row is drawn. That field is set in
 * onCreate before either adapter exists.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.process.report.ReportUpdateSettlement;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;

public class NewProductionDialog extends Dialog implements OnClickListener {
	/**
	 * Private codes stored as Integer entries in the second list, so one Object list can mark
	 * queue rows apart from finished items.
	 */
	private static final int TYPE_BUILDING = 1;
	private static final int TYPE_COMPANY = 2;
	private static final int TYPE_SQUADRON = 3;
	private static final int TYPE_TERRAIN = 4;
	
	private Context context;
	/**
	 * Only read here. It supplies the finished building, company, squadron and terrain details for
	 * the first list.
	 */
	private ReportUpdateSettlement report;
	private Settlement settlement;
	
	public NewProductionDialog(Context context, ReportUpdateSettlement report) {
		super(context);
		this.context = context;
		this.report = report;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_newproduction);
		
		// Cached for the adapter, which reads its queues when drawing rows.
		settlement = GeneralMethods.getSettlement();
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView) findViewById(R.id.textHeader)).setText(GeneralMethods.getSettlement().getName());
				
		// List1
		List<Object> list1 = new ArrayList<Object>();
		// The building is found by comparing its name with every entry in the building data, and
		// the first match is used. With no match, no building row is added.
		if (report.getBuildingType() != null) {
			boolean add = false;
			BuildingData bd = null;
			for (BuildingData b2 : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
  				if (b2.name.equals(report.getBuildingType())) {
  					bd = b2;
  					add = true;
  					break;
  				}
			}
			if (add)
				list1.add(new Building(bd, 1));
		}
		// A company row needs both a type and an army id other than -1. It is built with id -1 and
		// the strength from the report, and it is skipped if no company data matches the empire,
		// race and type.
		if (report.getCompanyType() != null && report.getArmyId() != -1) {
			CompanyData cd2 = GeneralMethods.getCompanyData(MainActivity.AppWorldMemory.empire, report.getCompanyRace(), report.getCompanyType()); 
			if (cd2 != null)
				list1.add(new Company(-1, cd2.type, cd2, report.getCompanyStrength(), 0, 0, false));
		}
		// Same rule using the fleet id. The structure value comes from the squadron data and the
		// ship count from the report.
		if (report.getSquadronType() != null && report.getFleetId() != -1) {
			SquadronData sd2 = GeneralMethods.getSquadronData(report.getSquadronType());
			list1.add(new Squadron(-1, sd2.type, sd2, sd2.structureValue, report.getSquadronShips(), 0, 0, false));				
		}
		// The finished terrain project is shown at the settlement's current level.
		if (report.getTerrainCompleted())
			list1.add(new TerrainProject(report.getTerrainType(), report.getTerrainSector(), settlement.getLevel(), 0));

		ListView lv1 = (ListView) findViewById(R.id.list1);
		lv1.setAdapter(new ListAdapter(context, R.layout.list_generic_dialog, list1));
		
		// List2
		List<Object> list2 = new ArrayList<Object>();
		// At most one row is added per kind, in the fixed order building, company, squadron,
		// terrain.
		if (settlement.hasBuildingQueue()) list2.add(Integer.valueOf(TYPE_BUILDING));
		if (settlement.hasCompanyQueue()) list2.add(Integer.valueOf(TYPE_COMPANY));
		if (settlement.hasSquadronQueue()) list2.add(Integer.valueOf(TYPE_SQUADRON));
		if (settlement.hasTerrainProject()) list2.add(Integer.valueOf(TYPE_TERRAIN));
		
		// When nothing is queued, the second list gets no adapter and text3 is shown in its place.
		if (! list2.isEmpty()) {
			ListView lv2 = (ListView) findViewById(R.id.list2);
			lv2.setAdapter(new ListAdapter(context, R.layout.list_generic_dialog, list2));
		} else {
			findViewById(R.id.text3).setVisibility(View.VISIBLE);
		}
		
		((TextView) findViewById(R.id.text4)).setText(String.format("Enter %s", settlement.getName()));
		Button openSettlement = (Button) findViewById(R.id.btnOpenSettlement);
		openSettlement.setOnClickListener(this);
	    GeneralMethods.setButtonBackground(context, openSettlement, null, 1590);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnExit) {
			dismiss();
		} else if (view.getId() == R.id.btnOpenSettlement) {
			// The settlement activity is started by explicit class name, like the other dialogs,
			// and the dialog closes afterwards.
			Intent intent = new Intent();
			intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.SettlementActivity");
			context.startActivity(intent);
			dismiss();
		}
	}
	
	/**
	 * Renders both lists and delegates every row layout to ListMethods. It keeps its own reference
	 * to the list passed in.
	 */
	private class ListAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
		private Context context;
		private List<Object> list;

		public ListAdapter(Context context, int listId, List<Object> list) {
			super(context, listId, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// 5 is passed when a recycled view is reused and 4 when a new one must be inflated.
			// ListMethods receives the value unchanged.
			int height = 0;
			if (v != null) {
				height = 5;
			} else {
				height = 4;
			}
			Object o = list.get(position);
			if (o instanceof Building) {
				v = ListMethods.getBuildingView(context, v, height, null, (Building) o);
			} else if (o instanceof Company) {
				v = ListMethods.getCompanyView(context, v, height, (Company) o);
			} else if (o instanceof Squadron) {
				v = ListMethods.getSquadronView(context, v, height, (Squadron) o);
			} else if (o instanceof TerrainProject) {
				v = ListMethods.getTerrainProjectView(context, v, height, (TerrainProject) o);
				
			} else if (o instanceof Integer) {
				// A code is only present when the matching has...Queue() check returned true, and
				// only the first queued entry is shown for it.
				if ((Integer) o == TYPE_BUILDING) {
					v = ListMethods.getBuildingProductionItemView(context, v, height, settlement.getBuildingQueue().get(0));
				} else if ((Integer) o == TYPE_COMPANY) {
					v = ListMethods.getCompanyProductionItemView(context, v, height, settlement.getCompanyQueue().get(0));
				} else if ((Integer) o == TYPE_SQUADRON) {
					v = ListMethods.getSquadronProductionItemView(context, v, height, settlement.getSquadronQueue().get(0));					
				} else if ((Integer) o == TYPE_TERRAIN) {
					v = ListMethods.getTerrainProjectView(context, v, height, settlement.getTerrainProject());
				}
			}
			// Each returned row registers the adapter as its click listener.
			v.setOnClickListener(this);
			return v;	
		}

		@Override
		public void onClick(View view) {
		}
	}
}
