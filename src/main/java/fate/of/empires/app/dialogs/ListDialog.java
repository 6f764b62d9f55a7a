/*
 * Shows one modal list dialog whose type code chooses the header in onCreate, the row view that
 * the inner adapter builds for each item, and the action a tap runs. Taps mostly read and change
 * the shared game state in MainActivity.AppWorldMemory: the current empire, world, map memory and
 * order queue. They then refresh the owning MapActivity or SettlementActivity, so a caller must
 * set the owner activity before showing any type whose tap casts it. Several flows take two steps:
 * a first list (message archive 1, transfer 1) builds the list for a second ListDialog, passes the
 * chosen receiver's id through the id field, and dismisses itself. Order-menu taps go to
 * onClickArmyMenu and onClickFleetMenu, which check requirements, clear the unit's current
 * activity through removeArmyOrder or removeFleetOrder, and then queue an order or set a project.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.activities.SettlementActivity;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.SaveGameData;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderEmbarkArmy;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.History;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The unchecked warnings come from the raw-type casts that turn the empire's order-map values and
 * message-archive values into List<Order> and List<Message>.
 */
@SuppressWarnings("unchecked")
public class ListDialog extends Dialog implements View.OnClickListener
{
	// Identities for each type of list
	public static final int TYPE_AI = 1;
	public static final int TYPE_ARMIES = 2;
	public static final int TYPE_ARMY_MENU = 3;
	public static final int TYPE_BUILD_BUILDING = 4;
	public static final int TYPE_BUILD_COMPANY = 5;
	public static final int TYPE_BUILD_SQUADRON = 6;
	public static final int TYPE_GAME_MENU = 7;
	public static final int TYPE_HIRE_COMMANDER = 8;
	public static final int TYPE_HISTORY = 9;
	public static final int TYPE_LOAD_SAVEGAME = 10;
	/**
	 * Archive 1 lists empires that have archived messages, and archive 2 lists one empire's
	 * messages. Back from archive 2 returns to archive 1.
	 */
	public static final int TYPE_MESSAGE_ARCHIVE_1 = 11;
	public static final int TYPE_MESSAGE_ARCHIVE_2 = 12;
	public static final int TYPE_NEW_MESSAGES = 13;
	public static final int TYPE_OUTPOST_MENU = 14;
	public static final int TYPE_SETTLEMENT_MENU = 15;
	public static final int TYPE_SETTLEMENTS = 16;
	/**
	 * The _1 transfer types pick the receiving unit and the _2 types pick what to move to it. The
	 * second dialog gets the receiver's id as its id.
	 */
	public static final int TYPE_TRANSFER_ARMY_1 = 17;
	public static final int TYPE_TRANSFER_ARMY_2 = 18;
	public static final int TYPE_TRANSFER_FLEET_1 = 19;
	public static final int TYPE_TRANSFER_FLEET_2 = 20;
	public static final int TYPE_FLEETS = 21;
	public static final int TYPE_FLEET_MENU = 22;
	/**
	 * Embark lists candidate fleets for the selected army. Disembark lists Integer directions.
	 */
	public static final int TYPE_EMBARK_ARMY = 23;
	public static final int TYPE_DISEMBARK_ARMY = 24;
	// Activity information
	private Context c;

	/**
	 * The branches in onCreate, getView, onClick and onBackPressed test this value; it is one of
	 * the TYPE_ constants or the research-event code 1009.
	 */
	private int type;
	/**
	 * The element class must match the type, because getView and onClick cast every element: Army
	 * for TYPE_ARMIES, Integer menu choices for the menu types, Message for the message lists, and
	 * so on. The adapter is built on this same list object.
	 */
	private List<Object> list;
	/**
	 * Holds -1 unless given. Only the second transfer steps read it: it is the id of the receiving
	 * army or fleet, and -1 means a new one is created there.
	 */
	private int id;
	/**
	 * Created in onCreate, so removeListObject works only after the dialog has been created.
	 */
	private ListAdapter adapter;

	public ListDialog(Context c, int type, List<Object> list, int id)
	{
		super(c);
		this.c = c;
		this.type = type;
		this.list = list;
		this.id = id;
	}

	public ListDialog(Context c, int type, List<Object> list)
	{
		// Uses -1 for id, which the second transfer steps read as "make a new unit".
		this(c, type, list, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android rejects window features requested after content has been set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches don't close the dialog. It closes through the exit button, the back key
		// or a tapped item.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_list);

		// The exit button goes through onBackPressed (see onClick), so the archive and research
		// back navigation also runs when it is tapped.
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

		if (type == TYPE_AI)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerAi);
		}
		else if (type == TYPE_ARMIES)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerArmies);
		}
		else if (type == TYPE_ARMY_MENU)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerOrders);
			// Only the army and fleet order menus make the info button visible and listen to it.
			// onClick then picks the help page from the type.
			findViewById(R.id.btnInfo).setVisibility(View.VISIBLE);
			findViewById(R.id.btnInfo).setOnClickListener(this);
		}
		else if (type == TYPE_BUILD_BUILDING || type == TYPE_BUILD_COMPANY || type == TYPE_BUILD_SQUADRON)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerBuild);
		}
		else if (type == TYPE_GAME_MENU)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dMenu_header);
		}
		else if (type == TYPE_HIRE_COMMANDER)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerHireCommander);
		}
		else if (type == TYPE_HISTORY)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerHistory);
		}
		else if (type == TYPE_LOAD_SAVEGAME)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerLoadSavegame);
		}
		else if (type == TYPE_MESSAGE_ARCHIVE_1 || type == TYPE_MESSAGE_ARCHIVE_2)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerMessagesArchive);
		}
		else if (type == TYPE_NEW_MESSAGES)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerNewMessages);
		}
		else if (type == TYPE_OUTPOST_MENU || type == TYPE_SETTLEMENT_MENU)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerOrders);
		}
		else if (type == TYPE_SETTLEMENTS)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerSettlements);
		}
		else if (type == TYPE_TRANSFER_ARMY_1)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer1);
		}
		else if (type == TYPE_TRANSFER_ARMY_2)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer2);
		}
		// New research event
		else if (type == 1009)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerEventNewResearch);
		}
		else if (type == TYPE_TRANSFER_FLEET_1)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer1);
		}
		else if (type == TYPE_TRANSFER_FLEET_2)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer2);
		}
		else if (type == TYPE_FLEETS)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerFleets);
		}
		else if (type == TYPE_FLEET_MENU)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerOrders);
			// Fleet menu: the info button is shown here too, and leads to a different help page
			// than the army menu.
			findViewById(R.id.btnInfo).setVisibility(View.VISIBLE);
			findViewById(R.id.btnInfo).setOnClickListener(this);
		}
		else if (type == TYPE_EMBARK_ARMY)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerEmbark);
		}
		else if (type == TYPE_DISEMBARK_ARMY)
		{
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerDisembark);
		}

		// The adapter gets the same list object plus this dialog, which it hands to follow-up
		// dialogs.
		this.adapter = new ListAdapter(c, R.layout.list_generic_dialog, list, this);
		((ListView)findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	public void onBackPressed()
	{
		// Going back from one empire's messages reopens the first archive step. That list is
		// rebuilt from the archive's empire-id keys, with one MemoryEmpire per key looked up in
		// the empire's memory.
		if (type == TYPE_MESSAGE_ARCHIVE_2)
		{
			List<Object> list = new ArrayList<>();
			List<MemoryEmpire> memoryEmpireList = MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires();
			Set<Integer> keys = MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().keySet();

			for (int empireId : keys)
			{
				list.add(MemoryMethods.getMemoryEmpire(memoryEmpireList, empireId));
			}

			// The new archive list opens before this dialog is closed by super.onBackPressed
			// below.
			new ListDialog(c, TYPE_MESSAGE_ARCHIVE_1, list).show();
		}
		else if (type == 1009)
		{
			// Backing out of the research-event list opens ResearchActivity by class name. The
			// class name is built from the package names kept in AppLayoutMemory.
			Intent intent = new Intent();
			intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ResearchActivity");
			c.startActivity(intent);
			dismiss();
		}

		// Runs for every type after the extra navigation above and cancels this dialog. For code
		// 1009, dismiss has already run just before.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnExit)
		{
			// The exit button behaves exactly like the back key.
			onBackPressed();
		}
		else if (v.getId() == R.id.btnInfo)
		{
			// The info button is only wired up for these two menu types, so other types never
			// reach this branch.
			if (type == TYPE_ARMY_MENU)
			{
				new HelpDialog(c, 1).show();
			}
			else if (type == TYPE_FLEET_MENU)
			{
				new HelpDialog(c, 3).show();
			}
		}
	}

	public void removeListObject(Object obj)
	{
		// Delegates to the adapter, which removes the object from the shared list and redraws the
		// rows.
		adapter.removeListObject(obj);
	}

	/**
	 * Reads the outer type and calls the outer dismiss and getOwnerActivity, so rows and taps act
	 * on the dialog that created it. It is both the row factory and the click listener for every
	 * row.
	 */
	private class ListAdapter extends ArrayAdapter<Object> implements View.OnClickListener
	{
		private Context c;
		private List<Object> list;
		/**
		 * The owning ListDialog, handed to ContinueDialog when a savegame is to be deleted.
		 */
		private Dialog dialog;

		public ListAdapter(Context c, int resource, List<Object> list, Dialog dialog)
		{
			super(c, resource, list);
			this.c = c;
			this.list = list;
			this.dialog = dialog;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// Recycled views get 5 and fresh views get 4. The number is passed unchanged to the
			// ListMethods row builders, except savegame rows, which always pass 4.
			int lastViewBuffer = view != null ? 5 : 4;

			if (type == TYPE_AI)
			{
				view = ListMethods.getAiView(c, view, lastViewBuffer, ((AI)list.get(position)));
			}
			else if (type == TYPE_ARMIES)
			{
				view = ListMethods.getArmyView(c, view, lastViewBuffer, ((Army)list.get(position)));
			}
			else if (type == TYPE_ARMY_MENU)
			{
				view = ListMethods.getArmyOrderView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == TYPE_BUILD_BUILDING)
			{
				view = ListMethods.getBuildingProductionItemView(c, view, lastViewBuffer, ((BuildingData)list.get(position)));
			}
			else if (type == TYPE_BUILD_COMPANY)
			{
				view = ListMethods.getCompanyProductionItemView(c, view, lastViewBuffer, ((CompanyData)list.get(position)));
			}
			else if (type == TYPE_BUILD_SQUADRON)
			{
				view = ListMethods.getSquadronProductionItemView(c, view, lastViewBuffer, ((SquadronData)list.get(position)));
			}
			else if (type == TYPE_GAME_MENU)
			{
				view = ListMethods.getGameMenuOptionView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == TYPE_HIRE_COMMANDER)
			{
				view = ListMethods.getArmyView(c, view, lastViewBuffer, ((Army)list.get(position)));
			}
			else if (type == TYPE_LOAD_SAVEGAME)
			{
				// The delete icon also gets this listener and the row position as its tag. onClick
				// tells a tap on it (delete) from a tap on the row (load) by view id.
				view = ListMethods.getSaveGameView(c, view, 4, (SaveGameData)list.get(position));
				view.findViewById(R.id.icon2).setOnClickListener(this);
				view.findViewById(R.id.icon2).setTag(position);
			}
			else if (type == TYPE_HISTORY)
			{
				view = ListMethods.getHistoryView(c, view, lastViewBuffer, ((History)list.get(position)));
			}
			else if (type == TYPE_MESSAGE_ARCHIVE_1)
			{
				view = ListMethods.getEmpireView(c, view, lastViewBuffer, 2, ((MemoryEmpire)list.get(position)));
			}
			else if (type == TYPE_MESSAGE_ARCHIVE_2)
			{
				view = ListMethods.getMessageView(c, view, lastViewBuffer, ((Message)list.get(position)), true);
			}
			else if (type == TYPE_NEW_MESSAGES)
			{
				view = ListMethods.getMessageView(c, view, lastViewBuffer, ((Message)list.get(position)), false);
			}
			else if (type == TYPE_OUTPOST_MENU)
			{
				view = ListMethods.getOutpostOrderView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == TYPE_SETTLEMENT_MENU)
			{
				view = ListMethods.getSettlementOrderView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == TYPE_SETTLEMENTS)
			{
				view = ListMethods.getSettlementView(c, view, lastViewBuffer, ((Settlement)list.get(position)));
			}
			else if (type == TYPE_TRANSFER_ARMY_1)
			{
				view = ListMethods.getArmyView(c, view, lastViewBuffer, ((Army)list.get(position)));
			}
			else if (type == TYPE_TRANSFER_ARMY_2)
			{
				// The second transfer step mixes item classes: the source army itself, offered as
				// "whole army", and its companies and leaders. The row builder is chosen with
				// instanceof.
				Object obj = list.get(position);

				if (obj instanceof Army)
				{
					// Reuses the normal army row but overwrites its header and details with the
					// whole-army texts.
					view = ListMethods.getArmyView(c, view, lastViewBuffer, (Army)list.get(position));
					((TextView)view.findViewById(R.id.textHeader)).setText(R.string.dList_headerWholeArmy);
					((TextView)view.findViewById(R.id.textDetails)).setText(R.string.dList_textWholeArmy);
				}
				else if (obj instanceof Company)
				{
					view = ListMethods.getCompanyView(c, view, lastViewBuffer, (Company)obj);
				}
				else if (obj instanceof Leader)
				{
					view = ListMethods.getLeaderView(c, view, lastViewBuffer, (Leader)obj);
				}
			}
			else if (type == TYPE_TRANSFER_FLEET_1)
			{
				view = ListMethods.getFleetView(c, view, lastViewBuffer, ((Fleet)list.get(position)));
			}
			else if (type == TYPE_TRANSFER_FLEET_2)
			{
				Object obj = list.get(position);

				if (obj instanceof Fleet)
				{
					// Same overwrite for the whole-fleet entry of the fleet transfer list.
					view = ListMethods.getFleetView(c, view, lastViewBuffer, (Fleet)list.get(position));
					((TextView)view.findViewById(R.id.textHeader)).setText(R.string.dList_headerWholeFleet);
					((TextView)view.findViewById(R.id.textDetails)).setText(R.string.dList_textWholeFleet);
				}
				else if (obj instanceof Squadron)
				{
					view = ListMethods.getSquadronView(c, view, lastViewBuffer, (Squadron)obj);
				}
				else if (obj instanceof Leader)
				{
					view = ListMethods.getLeaderView(c, view, lastViewBuffer, (Leader)obj);
				}
			}
			else if (type == TYPE_FLEETS)
			{
				view = ListMethods.getFleetView(c, view, lastViewBuffer, ((Fleet)list.get(position)));
			}
			else if (type == TYPE_FLEET_MENU)
			{
				view = ListMethods.getFleetOrderView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == TYPE_EMBARK_ARMY)
			{
				view = ListMethods.getFleetView(c, view, lastViewBuffer, ((Fleet)list.get(position)));
			}
			else if (type == TYPE_DISEMBARK_ARMY)
			{
				view = ListMethods.getDirectionView(c, view, lastViewBuffer, ((Integer)list.get(position)));
			}
			else if (type == 1009)
			{
				view = ListMethods.getTechnologyView(c, view, lastViewBuffer, 2, (Technology)list.get(position));
			}

			// Every row is tagged with its position, and onClick reads the tag back to find the
			// tapped item. A recycled view is re-tagged on each call, so the tag always matches
			// the row's current position.
			view.setOnClickListener(this);
			view.setTag(position);
			return view;
		}

		@Override
		public void onClick(View v)
		{
			// The tag is the Integer position stored in getView, so it indexes the same list the
			// row was built from.
			int position = (int)v.getTag();

			if (type == TYPE_AI)
			{
				// Makes the chosen AI's empire the player's empire and rebuilds the player state
				// before closing.
				Empire empire = ((AI)list.get(position)).getEmpire();
				MainActivity.AppWorldMemory.world.setPlayerEmpire(empire);
				MainActivity.AppWorldMemory.initializePlayer();
				dismiss();
			}
			else if (type == TYPE_ARMIES)
			{
				((MapActivity)getOwnerActivity()).setStatus(1, MainActivity.AppWorldMemory.empire.getArmies().indexOf((Army)list.get(position)));
				// The map has just been told to select the army (status 1) by its index in the
				// empire's army list; the picker now closes.
				dismiss();
			}
			else if (type == TYPE_ARMY_MENU)
			{
				onClickArmyMenu(position);
			}
			else if (type == TYPE_BUILD_BUILDING)
			{
				BuildingData data = (BuildingData)list.get(position);

				// Only checks that the treasury covers goldCost; this branch takes no gold. The
				// item joins the current settlement's building queue with its race, name and build
				// turns, and the activity shows and refreshes its list 1.
				if (MainActivity.AppWorldMemory.empire.getGold() >= data.goldCost)
				{
					// Add building to queue
					ProductionItem item = new ProductionItem(data.race, data.name, data.turnsToBuild);
					GeneralMethods.getSettlement().getBuildingQueue().add(item);
					((SettlementActivity)getOwnerActivity()).setEmptyTextVisibility(1, View.GONE);
					((SettlementActivity)getOwnerActivity()).invalidateViews(1);
				}
				else
				{
					// Without enough gold, an error dialog that closes on an outside touch reports
					// the failed order.
					TextDialog dialog = new TextDialog(c, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}

				// Closes whether or not the item was queued.
				dismiss();
			}
			else if (type == TYPE_BUILD_COMPANY)
			{
				CompanyData data = (CompanyData)list.get(position);

				// Same pattern as buildings, using buildCost and the company queue, which is list
				// 2 in SettlementActivity.
				if (MainActivity.AppWorldMemory.empire.getGold() >= data.buildCost)
				{
					// Add company to queue
					ProductionItem item = new ProductionItem(data.race, data.type, data.buildTime);
					GeneralMethods.getSettlement().getCompanyQueue().add(item);
					((SettlementActivity)getOwnerActivity()).setEmptyTextVisibility(2, View.GONE);
					((SettlementActivity)getOwnerActivity()).invalidateViews(2);
				}
				else
				{
					TextDialog dialog = new TextDialog(c, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}

				dismiss();
			}
			else if (type == TYPE_BUILD_SQUADRON)
			{
				SquadronData data = (SquadronData)list.get(position);

				// A squadron needs gold of at least three times its wages and a positive squadron
				// construction value for this settlement. Example: wages 200 need 600 gold. With
				// 650 gold and value 0, the next branch reports the construction error; with 500
				// gold and value 2, the last branch reports the gold error.
				if (MainActivity.AppWorldMemory.empire.getGold() >= data.wages * 3.0 && SettlementMethods.getSquadronConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, GeneralMethods.getSettlement()) > 0)
				{
					// Add squadron to queue
					ProductionItem item = new ProductionItem(data.race, data.type, data.buildTime);
					// Queued squadrons show in the activity's list 3.
					GeneralMethods.getSettlement().getSquadronQueue().add(item);
					((SettlementActivity)getOwnerActivity()).setEmptyTextVisibility(3, View.GONE);
					((SettlementActivity)getOwnerActivity()).invalidateViews(3);
				}
				else if (SettlementMethods.getSquadronConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, GeneralMethods.getSettlement()) <= 0)
				{
					TextDialog textDialog = new TextDialog(c, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoSquadronConstructionValue, 1651, true);
					textDialog.show();
					textDialog.setCanceledOnTouchOutside(true);
				}
				else
				{
					TextDialog dialog = new TextDialog(c, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}

				dismiss();
			}
			else if( type == TYPE_EMBARK_ARMY )
			{
				// The army is the one currently selected, and the tapped row gives the fleet.
				Army army = GeneralMethods.getArmy();
				Fleet fleet = (Fleet)list.get( position );
				boolean ok = true;
				List<String> errors = new ArrayList<String>();

				// The cargo check is skipped for a null fleet or a fleet with id -1. Otherwise
				// free cargo must be at least the army's company count: a fleet with 3 free cargo
				// refuses a 5-company army.
				if( fleet != null && fleet.getId() != -1 && FleetMethods.getFreeCargo( fleet ) < army.getCompanies().size() )
				{
					ok = false;
					String error = String.format( c.getString( R.string.dText_error_textFreeCargo ), FleetMethods.getFreeCargo( fleet ) );
					new TextDialog( c, c.getString( R.string.dText_error_headerOrderFailed ), error, ImageMethods.getImage( c, 1651 ), null ).show();
				}

				if( ok )
				{
					Log.d( "ListDialog", String.format( "Embarking army on fleet %s (%d) on sector %s", fleet.getName(), fleet.getId(), fleet.getSector() ) );
					// Remove army from location
					MemoryLocation location = MainActivity.AppWorldMemory.maps.get( army.getLevel() ).get( army.getSector() );

					// The army's entry is taken off its map-memory tile, since from now on it
					// travels with the fleet.
					if( location.getArmies().contains( army ) )
					{
						location.getArmies().remove( army );
					}

					OrderEmbarkArmy order = new OrderEmbarkArmy( army.getEmpireId(), fleet.getId(), army.getId() );
					// Embarking happens at once through MovementMethods rather than being queued.
					// Afterwards the selected army index is cleared, the idle-army event removed,
					// and the map switched to status 3 with the fleet's index, then rebuilt and
					// redrawn.
					MovementMethods.embarkArmy( MainActivity.AppWorldMemory.world, order );

					// Update objects
					MainActivity.AppWorldMemory.indexArmy = -1;
					((MapActivity)getOwnerActivity()).removeEventListItem( AppData.EVENT_IDLE_ARMY, army );
					((MapActivity)getOwnerActivity()).mapView.setStatus( 0 );
					((MapActivity)getOwnerActivity()).setStatus(3, MainActivity.AppWorldMemory.empire.getFleets().indexOf( fleet ) );
					((MapActivity)getOwnerActivity()).mapView.updateMaps();
					((MapActivity)getOwnerActivity()).mapView.update();
				}

				dismiss();
			}
			else if( type == TYPE_DISEMBARK_ARMY )
			{
				Army army = GeneralMethods.getArmy();
				int direction = (int)list.get( position );
				boolean ok = true;
				Fleet fleet = null ;

				// Get fleet of parent army
				for( Fleet fleetTemp : MainActivity.AppWorldMemory.empire.getFleets() )
				{
					// The carrier is the first of the empire's fleets whose army list contains the
					// selected army.
					if( fleetTemp.hasArmies() && fleetTemp.getArmies().contains( army ) )
					{
						fleet = fleetTemp;
						break;
					}
				}

				// Disembarking needs the carrier to have move points left; with zero or fewer, an
				// error is shown and nothing is queued.
				if( fleet.getMovePoints() <= 0 )
				{
					ok = false;
					String error = c.getString( R.string.dText_error_textDisembarkMP );
					new TextDialog( c, c.getString( R.string.dText_error_headerOrderFailed ), error, ImageMethods.getImage( c, 1651 ), null ).show();
				}

				if( ok )
				{
					// Disembark
					OrderDisembarkArmy order = new OrderDisembarkArmy( army.getEmpireId(), fleet.getId(), army.getId(), direction );
					// Unlike embarking, disembarking is queued as an order under the army's order
					// key, with the tapped direction. The fleet then stops counting as idle.
					OrderMethods.addOrder( OrderMethods.getOrderKey( MainActivity.AppWorldMemory.empire, army ), order, true );
					((MapActivity)getOwnerActivity()).removeEventListItem(AppData.EVENT_IDLE_FLEET, fleet );
				}

				dismiss();
			}
			else if (type == TYPE_GAME_MENU)
			{
				// Choices arrive as Integers. 1, 2, 4 and 8 open the barracks, diplomacy, research
				// and rulebook activities by class name. 3 lists history, 5 opens a name dialog in
				// mode 5, and 6 and 7 show the season and weather dialogs.
				int menuChoice = (int)list.get(position);

				if (menuChoice == 1)
				{
					Intent intent = new Intent();
					intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.BarracksActivity");
					c.startActivity(intent);
				}
				else if (menuChoice == 2)
				{
					Intent intent = new Intent();
					intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.DiplomacyActivity");
					c.startActivity(intent);
				}
				else if (menuChoice == 3)
				{
					// Copies the history first, so reversing it puts the newest entries on top
					// without reordering the empire's own history list.
					List<Object> list = new ArrayList<>();
					list.addAll(MainActivity.AppWorldMemory.empire.getMemory().getHistory());
					Collections.reverse(list);
					new ListDialog(c, ListDialog.TYPE_HISTORY, list).show();
				}
				else if (menuChoice == 4)
				{
					Intent intent = new Intent();
					intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ResearchActivity");
					c.startActivity(intent);
				}
				else if (menuChoice == 8)
				{
					Intent intent = new Intent();
					intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.RulebookActivity");
					c.startActivity(intent);
				}
				else if (menuChoice == 5)
				{
					new NameDialog(c, 5).show();
				}
				else if (menuChoice == 6)
				{
					TextDialog dialog = GeneralMethods.getSeasonDialog(c);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}
				else if (menuChoice == 7)
				{
					TextDialog dialog = GeneralMethods.getWeatherDialog(c);
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}

				// Closes the menu after any choice, including numbers with no branch.
				dismiss();
			}
			else if (type == TYPE_HIRE_COMMANDER)
			{
				// Builds a new commander from the "Commander" leader data. Each skill name, read
				// at positions 1 through the size of skills, starts at level 1 unless it is "NA".
				LeaderData leaderData = (LeaderData)MainActivity.AppWorldMemory.data.getLeaderData().get("Commander");
				Map<String, Integer> skills = new HashMap<>();

				for (int i = 1; i <= leaderData.skills.size(); i++)
				{
					if (!leaderData.skills.get(i).equals("NA"))
					{
						skills.put(leaderData.skills.get(i), 1);
					}
				}

				// The leader gets a fresh leader id from the empire and the current turn number.
				Leader leader = new Leader(EmpireMethods.getNewLeaderId(MainActivity.AppWorldMemory.empire), leaderData.type, leaderData, 0, skills, 0, MainActivity.AppWorldMemory.world.getTurn());
				Army army = (Army)list.get(position);

				// An army without leaders gets an empty list before the commander is added.
				if (!army.hasLeaders())
				{
					army.setLeaders(new ArrayList<Leader>());
				}

				army.getLeaders().add(leader);
				// Hiring takes a flat 10000 gold from the treasury.
				MainActivity.AppWorldMemory.empire.setGold(MainActivity.AppWorldMemory.empire.getGold() - 10000);
				dismiss();
			}
			else if (type == TYPE_LOAD_SAVEGAME)
			{
				// If the extra button was pressed, delete
				if (v.getId() == R.id.icon2)
				{
					// Deleting is confirmed through a ContinueDialog, which gets the save item and
					// this ListDialog.
					new ContinueDialog(c, ContinueDialog.TYPE_DELETE_SAVEGAME, list.get(position), dialog).show();
				}
				// Otherwise just load
				else
				{
					SaveGameData data = (SaveGameData)list.get(position);

					// Saves with version code 1 or lower are refused with an error, and the list
					// stays open.
					if (data.getVersionCode() <= 1)
					{
						new TextDialog(c, R.string.dText_error_headerError, R.string.dText_error_textLoadBetaSave, 1651, true).show();
					}
					else
					{
						// ProgressActivity's load action gets the save's file name and race in a
						// Bundle. The Bundle is stored under the base package name plus ".Bundle".
						Bundle bundle = new Bundle();
						bundle.putString("fileName", data.getSaveGameName());
						bundle.putInt("race", data.getRace());
						Intent intent = new Intent();
						intent.putExtra(MainActivity.AppLayoutMemory.basePackageName + ".Bundle", bundle);
						intent.setAction(ProgressActivity.ACTION_LOAD_GAME);
						intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
						c.startActivity(intent);
						dismiss();
					}
				}
			}
			else if (type == TYPE_MESSAGE_ARCHIVE_1)
			{
				// Builds the second archive step from the archived messages stored under the
				// chosen empire's id, then closes this step.
				MemoryEmpire memoryEmpire = (MemoryEmpire)list.get(position);
				List<Object> list = new ArrayList<>();

				for (Message message : (List<Message>)(List)MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().get(memoryEmpire.getId()))
				{
					list.add(message);
				}

				new ListDialog(c, TYPE_MESSAGE_ARCHIVE_2, list).show();
				dismiss();
			}
			else if (type == TYPE_NEW_MESSAGES)
			{
				// Tapping any new message opens the diplomacy activity.
				Intent intent = new Intent();
				intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.DiplomacyActivity");
				c.startActivity(intent);
				dismiss();
			}
			else if (type == TYPE_OUTPOST_MENU)
			{
				// Outpost choice 1 opens the name dialog in mode 4, and choice 2 asks to confirm
				// demolishing the tower. Both pass on the owner activity before closing.
				int menuChoice = (int)list.get(position);

				if (menuChoice == 1)
				{
					NameDialog dialog = new NameDialog(c, 4);
					dialog.setOwnerActivity(getOwnerActivity());
					dialog.show();
					dismiss();
				}
				else if (menuChoice == 2)
				{
					ContinueDialog dialog = new ContinueDialog(c, ContinueDialog.TYPE_DEMOLISH_TOWER);
					dialog.setOwnerActivity(getOwnerActivity());
					dialog.show();
					dismiss();
				}
			}
			else if (type == TYPE_SETTLEMENT_MENU)
			{
				// Settlement choice 1 is the same rename as for outposts, and choice 2 opens the
				// leader-hiring dialog.
				int menuChoice = (int)list.get(position);

				if (menuChoice == 1)
				{
					NameDialog dialog = new NameDialog(c, 4);
					dialog.setOwnerActivity(getOwnerActivity());
					dialog.show();
					dismiss();
				}
				else if (menuChoice == 2)
				{
					new HireLeaderDialog(c).show();
					dismiss();
				}
			}
			else if (type == TYPE_SETTLEMENTS)
			{
				((MapActivity)getOwnerActivity()).setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf((Settlement)list.get(position)));
				// The map has been switched to status 5 with the settlement's index in the
				// empire's settlement list.
				dismiss();
			}
			else if (type == TYPE_TRANSFER_ARMY_1)
			{
				// The first transfer step turns the chosen receiver into the list for the second
				// step. Placeholder armies from onClickArmyMenu carry id -2 (merge the other field
				// armies) or -1 (split off a new army); any other id is a real army.
				Army gArmy = GeneralMethods.getArmy();
				int receiverId = ((Army)list.get(position)).getId();
				// This local list shadows the adapter's field, which is why the receiver is read
				// through this.list below.
				List<Object> list = new ArrayList<>();
				boolean ok = true;

				if (receiverId == -2)
				{
					// Merge nongarrisoned armies
					List<Army> mergedArmies = ArmyMethods.mergeNongarrison(MainActivity.AppWorldMemory.empire, gArmy);
					ArmyMethods.prepareArmy(gArmy);
					// Replace army
					MemoryArmy memoryArmy = MemoryMethods.convertArmy(gArmy);
					List<MemoryArmy> memoryArmies = MainActivity.AppWorldMemory.maps.get(gArmy.getLevel()).get(gArmy.getSector()).getArmies();
					// Removing and then appending replaces the stale tile entry equal to the new
					// snapshot with the fresh snapshot.
					memoryArmies.remove(memoryArmy);
					memoryArmies.add(memoryArmy);
					// Update other objects
					MainActivity.AppWorldMemory.indexArmy = -1;
					MapActivity mapActivity = (MapActivity)getOwnerActivity();

					for (Army mergedArmy : mergedArmies)
					{
						memoryArmies.remove(MemoryMethods.convertArmy(mergedArmy));
						mapActivity.removeEventListItem(AppData.EVENT_IDLE_ARMY, mergedArmy);
					}

					mapActivity.mapView.setStatus(0);
					mapActivity.mapView.updateMapViewSector(gArmy.getLevel(), gArmy.getSector());
					mapActivity.setStatus(0, -1);
					dismiss();
					return;
				}
				else if (receiverId != -1)
				{
					// A receiver that already has 20 or more companies is refused, and no second
					// step opens.
					if (((Army)this.list.get(position)).getCompanies().size() >= 20)
					{
						String error = String.format(c.getString(R.string.dText_error_textMaxCompanies), 20);
						new TextDialog(c, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
						ok = false;
					}
					else
					{
						// The whole source army is offered only when it has at least two members
						// (companies plus leaders) and the merged company count stays at 20 or
						// below. Example: 3 companies into a receiver with 18 would give 21, so
						// only single companies are offered.
						if ((gArmy.getCompanies().size() + (gArmy.hasLeaders() ? gArmy.getLeaders().size() : 0) >= 2) && gArmy.getCompanies().size() + ((Army)this.list.get(position)).getCompanies().size() <= 20)
						{
							list.add(gArmy);
						}
					}
				}

				if (ok)
				{
					// Leaders are only offered to an existing army, never to a new one (id -1).
					if (gArmy.hasLeaders() && (receiverId != -1))
					{
						list.addAll(gArmy.getLeaders());
					}

					// Companies are listed when the army has two or more, or has no leaders. A
					// lone company in an army with leaders is left out, so leaders can't be
					// stranded without companies.
					if (gArmy.getCompanies().size() >= 2 || !gArmy.hasLeaders())
					{
						list.addAll(gArmy.getCompanies());
					}

					// The receiver id becomes the second dialog's id, which the next step uses to
					// find or create the receiver.
					ListDialog dialog2 = new ListDialog(c, TYPE_TRANSFER_ARMY_2, list, receiverId);
					dialog2.setOwnerActivity(getOwnerActivity());
					dialog2.show();
					dismiss();
				}
			}
			else if (type == TYPE_TRANSFER_ARMY_2)
			{
				Object selectedObj = list.get(position);

				if (selectedObj instanceof Army)
				{
					Army gArmy1 = GeneralMethods.getArmy();
					Army gArmy2 = GeneralMethods.getArmy(id);

					// The receiver keeps the lower of the two move-point values: 30 and 12 give
					// 12, so the merged army moves no further than its slower part.
					if (gArmy2.getMovePoints() > gArmy1.getMovePoints())
					{
						gArmy2.setMovePoints(gArmy1.getMovePoints());
					}

					gArmy2.getCompanies().addAll(gArmy1.getCompanies());
					gArmy1.getCompanies().clear();

					if (gArmy1.hasLeaders())
					{
						if (!gArmy2.hasLeaders())
						{
							gArmy2.setLeaders(new ArrayList<Leader>());
						}

						gArmy2.getLeaders().addAll(gArmy1.getLeaders());
						gArmy1.getLeaders().clear();
					}

					// The grown receiver is prepared again and its map-memory snapshot replaced
					// before the emptied source is removed.
					ArmyMethods.prepareArmy(gArmy2);
					// Replace army
					MemoryArmy memoryArmy = MemoryMethods.convertArmy(gArmy2);
					List<MemoryArmy> memoryArmies = MainActivity.AppWorldMemory.maps.get(gArmy2.getLevel()).get(gArmy2.getSector()).getArmies();
					memoryArmies.remove(memoryArmy);
					memoryArmies.add(memoryArmy);
					// Remove empty army
					MainActivity.AppWorldMemory.empire.getArmies().remove(gArmy1);
					// The emptied source leaves both the empire's army list and the tile's memory,
					// and its idle event is removed below.
					memoryArmies.remove(MemoryMethods.convertArmy(gArmy1));
					// Update other objects
					MainActivity.AppWorldMemory.indexArmy = -1;
					MapActivity mapActivity = (MapActivity)getOwnerActivity();
					mapActivity.removeEventListItem(AppData.EVENT_IDLE_ARMY, gArmy1);
					mapActivity.mapView.setStatus(0);
					mapActivity.mapView.updateMapViewSector(gArmy1.getLevel(), gArmy1.getSector());
					mapActivity.setStatus(0, -1);
				}
				else if (selectedObj instanceof Company)
				{
					// Searches every army of the empire for the one that holds the tapped company,
					// by equals.
					Company gCompany = (Company)selectedObj;
					Army otherArmy = null;

					for (Army army : MainActivity.AppWorldMemory.empire.getArmies())
					{
						for (Company company : army.getCompanies())
						{
							if (company.equals(gCompany))
							{
								otherArmy = army;
								break;
							}
						}

						if (otherArmy != null)
						{
							break;
						}
					}

					if (otherArmy == null)
					{
						new TextDialog(c, R.string.dText_error_headerError, R.string.dText_error_textTransferCompany).show();
						dismiss();
					}

					otherArmy.getCompanies().remove(gCompany);
					Army army;

					// With id -1, a new army is made on a cloned copy of the source's sector and
					// level, named after the company type plus " army", with the source's move
					// points. It is added to the empire.
					if (id == -1)
					{
						army = new Army(otherArmy.getEmpireId(), EmpireMethods.getNewArmyId(MainActivity.AppWorldMemory.empire), gCompany.getData().type + " army", MapMethods.cloneSector(otherArmy.getSector()), otherArmy.getLevel(), 0, "", MainActivity.AppWorldMemory.world.getTurn(), true);
						army.setCompanies(new ArrayList<Company>());
						army.setMovePoints(otherArmy.getMovePoints());
						MainActivity.AppWorldMemory.empire.getArmies().add(army);
					}
					else
					{
						army = GeneralMethods.getArmy(id);

						// An existing receiver is capped to the source's move points, as in the
						// whole-army merge.
						if (army.getMovePoints() > otherArmy.getMovePoints())
						{
							army.setMovePoints(otherArmy.getMovePoints());
						}
					}

					army.getCompanies().add(gCompany);
					// Replace army
					ArmyMethods.prepareArmy(army);
					MemoryArmy memoryArmy = MemoryMethods.convertArmy(army);
					List<MemoryArmy> memoryArmies = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getArmies();
					memoryArmies.remove(memoryArmy);
					memoryArmies.add(memoryArmy);
					// Update/remove old army
					MapActivity mapActivity = (MapActivity)getOwnerActivity();

					// A source left without companies is removed the same way as an emptied army.
					// Otherwise its snapshot is refreshed and its tile redrawn.
					if (!otherArmy.hasCompanies())
					{
						MainActivity.AppWorldMemory.empire.getArmies().remove(otherArmy);
						memoryArmies.remove(MemoryMethods.convertArmy(otherArmy));
						MainActivity.AppWorldMemory.indexArmy = -1;
						mapActivity.removeEventListItem(AppData.EVENT_IDLE_ARMY, otherArmy);
						mapActivity.mapView.setStatus(0);
						mapActivity.mapView.updateMapViewSector(otherArmy.getLevel(), otherArmy.getSector());
						mapActivity.setStatus(0, -1);
					}
					else
					{
						MemoryArmy mArmy = MemoryMethods.convertArmy(otherArmy);
						memoryArmies.remove(mArmy);
						memoryArmies.add(mArmy);
						mapActivity.mapView.updateMapViewSector(otherArmy.getLevel(), otherArmy.getSector());
						mapActivity.mapView.update();
					}
				}
				else if (selectedObj instanceof Leader)
				{
					// Leaders move straight from the selected army to the receiver; this branch
					// touches neither map memory nor the map view.
					Leader leader = (Leader)selectedObj;
					GeneralMethods.getArmy().getLeaders().remove(leader);
					Army army = GeneralMethods.getArmy(id);

					if (!army.hasLeaders())
					{
						army.setLeaders(new ArrayList<Leader>());
					}

					army.getLeaders().add(leader);
				}

				dismiss();
			}
			else if (type == TYPE_TRANSFER_FLEET_1)
			{
				// Fleet version of the first transfer step. The fleet menu only adds the -1
				// placeholder, so there is no merge option here.
				Fleet gFleet = GeneralMethods.getFleet();
				int receiverId2 = ((Fleet)list.get(position)).getId();
				List<Object> list = new ArrayList<>();
				boolean ok = true;

				if (receiverId2 != -1)
				{
					// Same 20-unit cap as for armies, counted in squadrons.
					if (((Fleet)this.list.get(position)).getSquadrons().size() >= 20)
					{
						String error = String.format(c.getString(R.string.dText_error_textMaxSquadrons), 20);
						new TextDialog(c, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
						ok = false;
					}
					else
					{
						// Whole fleet is offered with at least two members and at most 20
						// squadrons combined, e.g. 5 plus 14 gives 19, which is allowed.
						if ((gFleet.getSquadrons().size() + (gFleet.hasLeaders() ? gFleet.getLeaders().size() : 0) >= 2) && gFleet.getSquadrons().size() + ((Fleet)this.list.get(position)).getSquadrons().size() <= 20)
						{
							list.add(gFleet);
						}
					}
				}

				if (ok)
				{
					// Leaders are only listed for an existing receiving fleet.
					if (gFleet.hasLeaders() && receiverId2 != -1)
					{
						list.addAll(gFleet.getLeaders());
					}

					// A lone squadron in a fleet with leaders is not listed.
					if (gFleet.getSquadrons().size() >= 2 || !gFleet.hasLeaders())
					{
						list.addAll(gFleet.getSquadrons());
					}

					// The chosen fleet's id is passed on as the second dialog's id.
					ListDialog dialog2 = new ListDialog(c, TYPE_TRANSFER_FLEET_2, list, receiverId2);
					dialog2.setOwnerActivity(getOwnerActivity());
					dialog2.show();
					dismiss();
				}
			}
			else if (type == TYPE_TRANSFER_FLEET_2)
			{
				Object selectedObj2 = list.get(position);

				if (selectedObj2 instanceof Fleet)
				{
					Fleet gFleet3 = GeneralMethods.getFleet();
					Fleet gFleet4 = GeneralMethods.getFleet(id);

					// The receiving fleet keeps the lower move-point value of the two.
					if (gFleet4.getMovePoints() > gFleet3.getMovePoints())
					{
						gFleet4.setMovePoints(gFleet3.getMovePoints());
					}

					gFleet4.getSquadrons().addAll(gFleet3.getSquadrons());
					gFleet3.getSquadrons().clear();

					if (gFleet3.hasLeaders())
					{
						if (!gFleet4.hasLeaders())
						{
							gFleet4.setLeaders(new ArrayList<Leader>());
						}

						gFleet4.getLeaders().addAll(gFleet3.getLeaders());
						gFleet3.getLeaders().clear();
					}

					// The grown fleet is prepared and its tile snapshot replaced, then the emptied
					// source fleet is removed from the empire and from memory.
					FleetMethods.prepareFleet(gFleet4);
					// Replace fleet
					MemoryFleet memoryFleet = MemoryMethods.convertFleet(gFleet4);
					List<MemoryFleet> memoryFleets = MainActivity.AppWorldMemory.maps.get(gFleet4.getLevel()).get(gFleet4.getSector()).getFleets();
					memoryFleets.remove(memoryFleet);
					memoryFleets.add(memoryFleet);
					// Remove empty fleet
					MainActivity.AppWorldMemory.empire.getFleets().remove(gFleet3);
					memoryFleets.remove(MemoryMethods.convertFleet(gFleet3));
					// Update other objects
					MainActivity.AppWorldMemory.indexFleet = -1;
					MapActivity mapActivity = (MapActivity)getOwnerActivity();
					mapActivity.removeEventListItem(AppData.EVENT_IDLE_FLEET, gFleet3);
					mapActivity.mapView.setStatus(0);
					mapActivity.mapView.updateMapViewSector(gFleet3.getLevel(), gFleet3.getSector());
					mapActivity.setStatus(0, -1);
				}
				else if (selectedObj2 instanceof Squadron)
				{
					// Finds the fleet holding the tapped squadron by equals.
					Squadron gSquadron = (Squadron)selectedObj2;
					Fleet otherFleet = null;

					for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets())
					{
						for (Squadron squadron : fleet.getSquadrons())
						{
							if (squadron.equals(gSquadron))
							{
								otherFleet = fleet;
								break;
							}
						}

						if (otherFleet != null)
						{
							break;
						}
					}

					if (otherFleet == null)
					{
						new TextDialog(c, R.string.dText_error_headerError, R.string.dText_error_textTransferSquadron).show();
						dismiss();
					}

					otherFleet.getSquadrons().remove(gSquadron);
					Fleet gFleet2;

					if (id == -1)
					{
						// With id -1, a new fleet is made on a cloned sector, named after the
						// squadron type plus " fleet", with the source's move points.
						gFleet2 = new Fleet(otherFleet.getEmpireId(), EmpireMethods.getNewFleetId(MainActivity.AppWorldMemory.empire), gSquadron.getData().type + " fleet", MapMethods.cloneSector(otherFleet.getSector()), otherFleet.getLevel(), 0, "", MainActivity.AppWorldMemory.world.getTurn(), true);
						gFleet2.setSquadrons(new ArrayList<Squadron>());
						gFleet2.setMovePoints(otherFleet.getMovePoints());
						MainActivity.AppWorldMemory.empire.getFleets().add(gFleet2);
					}
					else
					{
						gFleet2 = GeneralMethods.getFleet(id);

						if (gFleet2.getMovePoints() > otherFleet.getMovePoints())
						{
							gFleet2.setMovePoints(otherFleet.getMovePoints());
						}
					}

					gFleet2.getSquadrons().add(gSquadron);
					FleetMethods.prepareFleet(gFleet2);
					// Replace fleet
					MemoryFleet memoryFleet = MemoryMethods.convertFleet(gFleet2);
					List<MemoryFleet> memoryFleets = MainActivity.AppWorldMemory.maps.get(gFleet2.getLevel()).get(gFleet2.getSector()).getFleets();
					memoryFleets.remove(memoryFleet);
					memoryFleets.add(memoryFleet);
					// Update/remove old fleet
					MapActivity mapActivity = (MapActivity)getOwnerActivity();

					// An emptied source fleet is removed; otherwise its snapshot is refreshed and
					// its tile redrawn.
					if (!otherFleet.hasSquadrons())
					{
						MainActivity.AppWorldMemory.empire.getFleets().remove(otherFleet);
						memoryFleets.remove(MemoryMethods.convertFleet(otherFleet));
						MainActivity.AppWorldMemory.indexFleet = -1;
						mapActivity.removeEventListItem(AppData.EVENT_IDLE_FLEET, otherFleet);
						mapActivity.mapView.setStatus(0);
						mapActivity.mapView.updateMapViewSector(otherFleet.getLevel(), otherFleet.getSector());
						mapActivity.setStatus(0, -1);
					}
					else
					{
						MemoryFleet mFleet = MemoryMethods.convertFleet(otherFleet);
						memoryFleets.remove(mFleet);
						memoryFleets.add(mFleet);
						mapActivity.mapView.updateMapViewSector(otherFleet.getLevel(), otherFleet.getSector());
						mapActivity.mapView.update();
					}
				}
				else if (selectedObj2 instanceof Leader)
				{
					// Leaders move straight between the two fleets, without map updates.
					Leader leader2 = (Leader)selectedObj2;
					GeneralMethods.getFleet().getLeaders().remove(leader2);
					Fleet gFleet5 = GeneralMethods.getFleet(id);

					if (!gFleet5.hasLeaders())
					{
						gFleet5.setLeaders(new ArrayList<Leader>());
					}

					gFleet5.getLeaders().add(leader2);
				}

				dismiss();
			}
			else if (type == TYPE_FLEETS)
			{
				((MapActivity)getOwnerActivity()).setStatus(3, MainActivity.AppWorldMemory.empire.getFleets().indexOf((Fleet)list.get(position)));
				// The map was switched to status 3 with the fleet's index before the picker
				// closes.
				dismiss();
			}
			else if (type == TYPE_FLEET_MENU)
			{
				onClickFleetMenu(position);
			}
			else if (type == 1009)
			{
				// Shows the technology's details, and this list stays open.
				new TechnologyDialog(c, (Technology)list.get(position)).show();
			}
		}

		/**
		 * Runs the tapped Integer choice for the currently selected army. Toggle choices remove an
		 * already queued order or running project of the same kind. Failed checks show an error
		 * and return early, which skips the row and text refresh at the end; toggles keep the menu
		 * open so its rows redraw.
		 */
		private void onClickArmyMenu( int position )
		{
			MapActivity activity = ((MapActivity)getOwnerActivity() );
			Army army = GeneralMethods.getArmy();
			int menuChoice = (int)list.get(position);

			// Build Watchtower
			if (menuChoice == 1)
			{
				Order holdOrder = null;

				// An OrderBuildWatchtower already queued under the army's key makes this choice
				// remove it instead.
				if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
				{
					for( Order order : (List<Order>)(List)MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
					{
						if (order instanceof OrderBuildWatchtower)
						{
							holdOrder = order;
							break;
						}
					}
				}

				if (holdOrder == null)
				{
					boolean ok = true;
					// Only Engineer or Scout companies count toward strength: an engineer at 15
					// and a scout at 12 give 27, enough for the 25 required.
					int strength = 0;

					for (Company company : army.getCompanies())
					{
						List<String> abilities = company.getData().abilities;

						if (abilities.contains("Engineer") || abilities.contains("Scout"))
						{
							strength += company.getStrength();
						}
					}

					MemoryLocation location = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());

					// Also needs a tile with no portal and no settlement, at least 10 move points
					// and 1000 gold. The same numbers fill the error text.
					if (location.hasPortal() || location.hasSettlement() || army.getMovePoints() < 10 || strength < 25 || MainActivity.AppWorldMemory.empire.getGold() < 1000)
					{
						ok = false;
					}

					// On success the army's current activity is cleared and it stops counting as
					// idle, and then the order is queued.
					if (ok)
					{
						// Remove other orders
						this.removeArmyOrder( activity, army );
						activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
						// Add order
						OrderBuildWatchtower order2 = new OrderBuildWatchtower(MainActivity.AppWorldMemory.empire.getId(), army.getId());
						OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order2, true);
					}
					else
					{
						String error = String.format(c.getString(R.string.dText_error_textBuildTower), 10, 25, 1000);
						new TextDialog(activity, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
						return;
					}
				}
				else
				{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), holdOrder);
				}
			}
			// Stop project / Build road
			else if (menuChoice == 2 || menuChoice == 12)
			{
				// Type 3 is the road project set below, so a second tap on either choice stops it.
				if (army.hasProject() && army.getProject().getType() == 3)
				{
					army.setProject(null);
				}
				else
				{
					boolean nearSettlement = false;

					for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements())
					{
						// A road needs one of the empire's settlements on the same level whose
						// sight range, looked up by settlement type, reaches the army and has line
						// of sight to its tile.
						if (army.getLevel() == settlement.getLevel() && MapMethods.calculateRange(army.getSector(), settlement.getSector()) <= SettlementData.sight[settlement.getTypeInt()] && MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), settlement.getSector(), army.getSector(), army.getLevel(), false))
						{
							nearSettlement = true;
							break;
						}
					}

					if (!nearSettlement)
					{
						new TextDialog(activity, R.string.dText_error_headerOrderFailed, R.string.dText_error_textBuildRoad, 1651, true).show();
						return;
					}

					// Check for bridge
					if (MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getRiver())
					{
						Map<Sector, MemoryLocation> map = MainActivity.AppWorldMemory.maps.get(army.getLevel());
						Sector sector = army.getSector();

						// On a river tile, scans the 3x3 block around the army, rows y+1 down to
						// y-1, including the army's own tile. Any river tile there with a road
						// refuses the project.
						for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--)
						{
							for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++)
							{
								MemoryLocation location = map.get(new Sector(x, y));

								if (location.getRiver() && location.getRoad() > 0)
								{
									new TextDialog(activity, R.string.dText_error_headerOrderFailed, R.string.dText_error_textBuildRoad, 1651, true).show();
									return;
								}
							}
						}
					}

					// Remove other orders
					this.removeArmyOrder( activity, army );
					// After the checks, the current activity is cleared and a type-3 project
					// starts on the army's own sector and level.
					activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
					// Set road project
					army.setProject(new Project(3, army.getSector(), army.getLevel(), -1));
				}
			}
			// Set name
			else if( menuChoice == 3 )
			{
				NameDialog dialog = new NameDialog(c, 1);
				dialog.setOwnerActivity( activity );
				dialog.show();
				dismiss();
			}
			// Disband
			else if( menuChoice == 4 )
			{
				ContinueDialog dialog = new ContinueDialog(c, ContinueDialog.TYPE_DISBAND_ARMY);
				dialog.setOwnerActivity( activity );
				dialog.show();
				dismiss();
			}
			// Set hold position
			else if( menuChoice == 5 )
			{
				// A move sequence of "0" marks holding position, and choosing it again clears it
				// to an empty sequence.
				if( army.getMoveSequence() != null && army.getMoveSequence().equals( "0" ) )
				{
					army.setMoveSequence( "" );
				}
				else
				{
					this.removeArmyOrder( activity, army );
					activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
					army.setMoveSequence( "0" );
				}

				// The path view is redrawn in both cases, since the move sequence changed.
				activity.mapView.updateMovementPath();
				activity.mapView.update();
			}
			// Toggle garrison
			else if( menuChoice == 6 )
			{
				// Turning the garrison on first clears the army's current activity; turning it off
				// only clears the flag.
				if( !army.getGarrison() )
				{
					this.removeArmyOrder( activity, army );
					activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
					army.setGarrison( true );
				}
				else
				{
					army.setGarrison( false );
				}
			}
			// Pillage terrain
			else if( menuChoice == 7 )
			{
				Order holdOrder = null;

				// A queued OrderPillageTerrain makes this choice remove it instead.
				if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
				{
					for( Order order : (List<Order>)(List)MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
					{
						if (order instanceof OrderPillageTerrain)
						{
							holdOrder = order;
							break;
						}
					}
				}

				if( holdOrder == null )
				{
					int movePoints = 10;
					int minStrength = 250;
					boolean ok = true;

					// Pillaging needs 10 move points, a total strength of at least 250 and a tile
					// whose farm level isn't 0.
					if( army.getMovePoints() < movePoints || ArmyMethods.getTotalStrength(army) < minStrength || MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getFarmLevel() == 0 )
					{
						ok = false;
					}

					if( ok )
					{
						// Remove other orders
						this.removeArmyOrder( activity, army );
						activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
						// Add order
						OrderPillageTerrain order2 = new OrderPillageTerrain(MainActivity.AppWorldMemory.empire.getId(), army.getId());
						OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order2, true);
					}
					else
					{
						String error = String.format(c.getString(R.string.dText_error_textPillage), movePoints, minStrength);
						new TextDialog(activity, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
						return;
					}
				}
				else
				{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), holdOrder);
				}
			}
			// Stop project / Reinforce
			else if( menuChoice == 8 )
			{
				// Type 5 is the reinforce project, so a second tap stops it.
				if( army.hasProject() && army.getProject().getType() == 5 )
				{
					army.setProject(null);
				}
				else
				{
					Set<Integer> poorRaces = new HashSet<>();

					for (Company company : army.getCompanies())
					{
						CompanyData temp = company.getData();
						// Full strength for a company is 500, or 50 for a Scout, or 1000 for race
						// 7. Races with a company below that are collected, e.g. a race-2 company
						// at 480 adds race 2.
						int maxStrength = 500;

						if (temp.abilities.contains("Scout"))
						{
							maxStrength = 50;
						}
						else if (temp.race == 7)
						{
							maxStrength = 1000;
						}

						if (company.getStrength() < maxStrength)
						{
							poorRaces.add(temp.race);
						}
					}

					boolean reinforce = false;

					if (!poorRaces.isEmpty())
					{
						// The settlement is looked up by the id stored in the army's map-memory
						// tile.
						Settlement settlement = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getSettlement().getId());

						for (Population population : settlement.getPopulations())
						{
							if (poorRaces.contains(population.getRace()))
							{
								// Reinforcing is allowed when any population of a below-strength
								// race can supply at least one recruit.
								if (SettlementMethods.getMaxRecruitsOfRace(MainActivity.AppWorldMemory.data, settlement, population.getRace()) >= 1)
								{
									reinforce = true;
									break;
								}
							}
						}
					}

					if( reinforce )
					{
						// Remove other orders
						this.removeArmyOrder( activity, army );
						activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
						// Set reinforce project
						army.setProject(new Project(5, army.getSector(), army.getLevel(), -1));
					}
					else
					{
						// No below-strength company or no recruitable population: the reinforce
						// error is shown and no project is set.
						new TextDialog(activity, R.string.dText_error_headerOrderFailed, R.string.dText_error_textReinforce, 1651, true).show();
					}
				}
			}
			// Settle sector
			else if( menuChoice == 9 )
			{
				Order holdOrder = null;

				// A queued OrderSettleSector makes this choice remove it instead.
				if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
				{
					for( Order order : (List<Order>)(List)MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
					{
						if (order instanceof OrderSettleSector)
						{
							holdOrder = order;
							break;
						}
					}
				}

				if( holdOrder == null )
				{
					int movePoints = 10;
					int settlers = 250;
					int goldCost = 2500;
					MemoryLocation location = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());

					// On a tile with a settlement whose type number isn't 5, only 10 move points
					// are needed. Otherwise, founding also needs no portal, terrain with positive
					// maxPop, 250 settlers and 2500 gold.
					if (location.hasSettlement() && location.getSettlement().getTypeInt() != 5)
					{
						if (army.getMovePoints() < movePoints)
						{
							String error = String.format(c.getString(R.string.dText_error_textSettle), movePoints);
							new TextDialog(activity, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
							return;
						}
					}
					else if (location.hasPortal() || ((TerrainData) MainActivity.AppWorldMemory.data.getTerrainData().get(location.getTerrainId())).maxPop <= 0 || army.getMovePoints() < movePoints || ArmyMethods.getTotalSettlers(army) < settlers || MainActivity.AppWorldMemory.empire.getGold() < goldCost)
					{
						String error = String.format(c.getString(R.string.dText_error_textSettleNewTown), movePoints, settlers, goldCost);
						new TextDialog(activity, c.getString(R.string.dText_error_headerOrderFailed), error, ImageMethods.getImage(c, 1651), null).show();
						return;
					}

					// Remove other orders
					this.removeArmyOrder( activity, army );
					activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );
					// Add order
					OrderSettleSector order2 = new OrderSettleSector(MainActivity.AppWorldMemory.empire.getId(), army.getId());
					OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order2, true);
				}
				else
				{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), holdOrder);
				}
			}
			// Transfer company
			else if (menuChoice == 10)
			{
				// Builds the first transfer list: placeholder armies whose ids -2 and -1 the next
				// step reads as merge and split, followed by real receivers.
				int level = army.getLevel();
				Sector sector = army.getSector();
				List<Object> list = new ArrayList<>();

				// The -2 merge entry appears only for an army that is neither garrisoned nor
				// embarked, has fewer than 20 companies, and has another non-garrison army
				// present.
				if (!army.getGarrison() && !army.getEmbarked() && army.getCompanies().size() < 20)
				{
					if (ArmyMethods.isOtherNongarrisonPresent(MainActivity.AppWorldMemory.empire, army))
					{
						list.add(new Army(army.getEmpireId(), -2, null, null, 0, 0, "", 0, true));
					}
				}

				// The -1 split entry needs more than one company, so an army is never emptied into
				// a new one.
				if (army.getCompanies().size() > 1)
				{
					list.add(new Army(army.getEmpireId(), -1, null, null, 0, 0, "", 0, true));
				}

				for (Army army2 : MainActivity.AppWorldMemory.empire.getArmies())
				{
					// Receivers are the empire's other non-embarked armies on the same level and
					// sector.
					if (army2 != army && !army2.getEmbarked() && level == army2.getLevel() && sector.equals(army2.getSector()))
					{
						list.add(army2);
					}
				}

				ListDialog dialog2 = new ListDialog(c, TYPE_TRANSFER_ARMY_1, list);
				dialog2.setOwnerActivity(activity);
				dialog2.show();
				dismiss();
			}
			// Stop project / Structure / Settlement
			else if( menuChoice == 11 )
			{
				// Project types 1 and 2 both belong to this choice, and either one is stopped by a
				// second tap.
				if( army.hasProject() && (army.getProject().getType() == 1 || army.getProject().getType() == 2) )
				{
					army.setProject(null);
				}
				else
				{
					// Remove other orders
					this.removeArmyOrder( activity, army );
					activity.removeEventListItem(AppData.EVENT_IDLE_ARMY, army );

					// A settlement of type number 5 on the tile gets project type 1; any other
					// settlement gets type 2.
					if( MainActivity.AppWorldMemory.maps.get( army.getLevel() ).get( army.getSector() ).getSettlement().getTypeInt() == 5 )
					{
						army.setProject(new Project(1, army.getSector(), army.getLevel(), -1));
					}
					else
					{
						army.setProject(new Project(2, army.getSector(), army.getLevel(), -1));
					}
				}
			}
			// Embark
			else if( menuChoice == 13 )
			{
				List<Object> list = new ArrayList<>();

				// Candidate fleets come from ArmyMethods and become the rows of the embark list.
				for( Fleet fleet : ArmyMethods.getEmbarkFleets( MainActivity.AppWorldMemory.empire, army ) )
				{
					list.add( fleet );
				}

				ListDialog dialog2 = new ListDialog( c, TYPE_EMBARK_ARMY, list );
				dialog2.setOwnerActivity( activity );
				dialog2.show();
				dismiss();
			}
			// Disembark
			else if( menuChoice == 14 )
			{
				List<Object> list = new ArrayList<>();

				// Directions come from MapMethods. The tapped Integer becomes the direction in the
				// queued OrderDisembarkArmy.
				for( Integer dInt : MapMethods.getDisembarkDirections( MainActivity.AppWorldMemory.world, army ) )
				{
					list.add( dInt );
				}

				Location location = (Location)((Map)MainActivity.AppWorldMemory.world.getMaps().get( army.getLevel() )).get( army.getSector() );

				// The extra choice 0 is added unless the army's location data id is 10 or 11.
				if( location.getData().id != 10 && location.getData().id != 11 )
				{
					list.add( 0 );
				}

				ListDialog dialog2 = new ListDialog( c, TYPE_DISEMBARK_ARMY, list );
				dialog2.setOwnerActivity( activity );
				dialog2.show();
				dismiss();
			}
			// Upgrade
			else if( menuChoice == 15 )
			{
				// Upgrading needs at least one move point and gold of at least the cost from
				// ArmyMethods. It is then confirmed in a ContinueDialog.
				int upgradeCost = ArmyMethods.getUpgradeCost( MainActivity.AppWorldMemory.empire, army );
				int movePoints = 1;

				if( army.getMovePoints() <= 0 )
				{
					String error = String.format( c.getString( R.string.dText_error_textUpgradeArmyMP ), movePoints );
					new TextDialog( activity, c.getString( R.string.dText_error_headerOrderFailed ), error, ImageMethods.getImage( c, 1651 ), null ).show();
					return;
				}
				else if( MainActivity.AppWorldMemory.empire.getGold() < upgradeCost )
				{
					String error2 = String.format( c.getString( R.string.dText_error_textUpgradeArmyTreasury ), upgradeCost );
					new TextDialog( activity, c.getString( R.string.dText_error_headerOrderFailed ), error2, ImageMethods.getImage( c, 1651 ), null ).show();
					return;
				}
				else
				{
					ContinueDialog dialog = new ContinueDialog(c, ContinueDialog.TYPE_UPGRADE_ARMY);
					dialog.setOwnerActivity( activity );
					dialog.show();
					dismiss();
				}
			}

			// Reached by every choice that doesn't return early, including those that dismissed
			// the menu. It redraws the rows and the activity's object text.
			this.notifyDataSetChanged();
			activity.updateObjectText();
		}

		/**
		 * Same pattern for the currently selected fleet: renaming, disbanding, transfer and a
		 * repair toggle. Early failures show an error and fall through to the refresh at the end.
		 */
		private void onClickFleetMenu( int position )
		{
			MapActivity activity = ((MapActivity)getOwnerActivity() );
			Fleet fleet = GeneralMethods.getFleet();
			int menuChoice = (int)list.get(position);

			// Set name
			if( menuChoice == 1 )
			{
				NameDialog dialog = new NameDialog(c, 2);
				dialog.setOwnerActivity( activity );
				dialog.show();
				dismiss();
			}
			// Disband
			else if( menuChoice == 2 )
			{
				ContinueDialog dialog = new ContinueDialog(c, ContinueDialog.TYPE_DISBAND_FLEET);
				dialog.setOwnerActivity( activity );
				dialog.show();
				dismiss();
			}
			// Transfer squadron
			else if( menuChoice == 4 )
			{
				int level = fleet.getLevel();
				Sector sector = fleet.getSector();
				List<Object> list = new ArrayList<>();

				// The -1 placeholder gets an empty squadron list and is only offered when the
				// fleet has more than one squadron.
				if (fleet.getSquadrons().size() > 1)
				{
					Fleet tempFleet = new Fleet(fleet.getEmpireId(), -1, null, null, 0, 0, "", 0, true);
					tempFleet.setSquadrons(new ArrayList<Squadron>());
					list.add(tempFleet);
				}

				for( Fleet fleet2 : MainActivity.AppWorldMemory.empire.getFleets() )
				{
					// Receivers are the empire's other fleets on the same level and sector.
					if( fleet2 != fleet && level == fleet2.getLevel() && sector.equals( fleet2.getSector() ) )
					{
						list.add( fleet2 );
					}
				}

				ListDialog dialog2 = new ListDialog( c, ListDialog.TYPE_TRANSFER_FLEET_1, list );
				dialog2.setOwnerActivity( activity );
				dialog2.show();
				dismiss();
			}
			// Stop project / Repair
			else if( menuChoice == 3 )
			{
				// Type 6 is the repair project, so a second tap stops it.
				if( fleet.hasProject() && fleet.getProject().getType() == 6 )
				{
					fleet.setProject( null );
				}
				else
				{
					boolean ok = false;
					// Look for ship-repairing settlement
					int structureValue = SettlementMethods.getRepairStructureValue( GeneralMethods.getSettlement( MainActivity.AppWorldMemory.maps.get( fleet.getLevel() ).get( fleet.getSector() ).getSettlement().getId() ) );

					// Repair needs the settlement on the fleet's tile to have a positive repair
					// structure value.
					if( structureValue > 0 )
					{
						ok = true;
					}

					if( ok )
					{
						// Remove other orders
						this.removeFleetOrder( activity, fleet );
						activity.removeEventListItem(AppData.EVENT_IDLE_FLEET, fleet );
						// Set repair project
						fleet.setProject(new Project(6, fleet.getSector(), fleet.getLevel(), -1));
					}
					else
					{
						new TextDialog(activity, R.string.dText_error_headerOrderFailed, R.string.dText_error_textRepair, 1651, true).show();
					}
				}
			}

			this.notifyDataSetChanged();
			activity.updateObjectText();
		}

		/**
		 * Clears only the first activity found, in this order: move path, garrison, project, then
		 * one queued watchtower, pillage or settle order. An army with both a path and a project
		 * keeps its project after one call.
		 */
		private void removeArmyOrder( MapActivity activity, Army army )
		{
			Order holdOrder = null;

			// Clearing a path also redraws the movement path on the map.
			if( army.getMoveSequence() != null && !army.getMoveSequence().equals( "" ) )
			{
				army.setMoveSequence( "" );
				activity.mapView.updateMovementPath();
				activity.mapView.update();
			}
			else if( army.getGarrison() )
			{
				army.setGarrison( false );
			}
			else if (army.hasProject())
			{
				army.setProject(null);
			}
			else
			{
				if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
				{
					for( Order order : (List<Order>)(List)MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
					{
						if (order instanceof OrderBuildWatchtower || order instanceof OrderPillageTerrain || order instanceof OrderSettleSector)
						{
							holdOrder = order;
							break;
						}
					}
				}

				if( holdOrder != null )
				{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), holdOrder);
				}
			}
		}

		/**
		 * Clears only the first of: move path, project, queued disembark order. Fleets have no
		 * garrison flag or order of their own here.
		 */
		private void removeFleetOrder( MapActivity activity, Fleet fleet )
		{
			Order holdOrder = null;

			if( fleet.getMoveSequence() != null && !fleet.getMoveSequence().equals( "" ) )
			{
				fleet.setMoveSequence( "" );
				activity.mapView.updateMovementPath();
				activity.mapView.update();
			}
			else if( fleet.hasProject() )
			{
				fleet.setProject(null);
			}
			else
			{
				// The disembark order is kept under the key of the army aboard that it lands.
				Army holdArmy = null;
				// The first army aboard whose queued orders hold an OrderDisembarkArmy supplies
				// both the order and the key it is removed under. Later armies are skipped once
				// one is found.
				for( Army army : fleet.hasArmies() ? fleet.getArmies() : new ArrayList<Army>() )
				{
					if (holdOrder == null && MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
					{
						for( Order order : (List<Order>)(List)MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
						{
							if (order instanceof OrderDisembarkArmy )
							{
								holdOrder = order;
								holdArmy = army;
								break;
							}
						}
					}
				}

				if( holdOrder != null )
				{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, holdArmy), holdOrder);
				}
			}
		}

		/**
		 * Removes the first element equal to obj from the shared list, then redraws the rows.
		 */
		private void removeListObject(Object obj)
		{
			list.remove(obj);
			notifyDataSetChanged();
		}
	}
}
