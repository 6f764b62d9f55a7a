/*
 * Shows help for one of three map menus as a row of tappable icons, where tapping an icon fills a
 * header and a scrolling body text. The type given to the constructor picks which icon id array is
 * laid out after a shared map-menu icon. The same type later picks which string resources onClick
 * shows. Each icon id is stored as the view tag, is the key used to fetch its bitmap from the
 * shared map graphics, and is matched again in onClick.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;

public class HelpDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * onCreate tests the literal values 1, 2 and 3 while onClick tests these names, so the two
	 * must stay in step.
	 */
	public static final int TYPE_ARMY_MENU = 1;
	public static final int TYPE_EVENT_MENU = 2;
	public static final int TYPE_FLEET_MENU = 3;
	
	/**
	 * Array order is the left-to-right order in which icons are added after the map-menu icon.
	 */
	private static final int[] ICONS_ARMY_MENU = {1010, 1020, 1030, 1040, 1050, 1060, 1090, 1100, 1110};	//the order here is order of their appearance
	private static final int[] ICONS_EVENT_MENU = {1540, 1230, 1280, 1450, 2340, 1250, 1260, 1240, 1410, 1270, 1290, 1300};	//the order here is order of their appearance
	private static final int[] ICONS_FLEET_MENU = {1811, 1801, 1791};	//the order here is order of their appearance
	
	private Context context;
	/**
	 * Chooses both the icon set laid out in onCreate and the string lookup in onClick.
	 */
	private int type;

	public HelpDialog(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_help);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
	
		((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		((TextView)findViewById(R.id.textHeader)).setText(R.string.dHelp_header);
		
		((TextView)findViewById(R.id.text2)).setMovementMethod(new ScrollingMovementMethod());		//text2 already set in java code
		
		//fill in the layout with all the possible menu icons and the mapmenu
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
		// The map-menu icon is added first for every type and is tagged 1340, the id each type
		// branch in onClick answers with its menu overview.
		ImageView imgMapMenu = new ImageView(context);
		imgMapMenu.setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(1340));
		imgMapMenu.setOnClickListener(this);
		imgMapMenu.setTag(1340);
		layout1.addView(imgMapMenu);
		// Calling onClick directly shows the map-menu help as the first page. The tag must be set
		// before this call because onClick reads it.
		onClick(imgMapMenu);	//used in order to have the text for the mapmenu filled everytime the help is opened
		
		// Type values outside 1 to 3 leave the array null.
		int[] typeArray = null;
		if(type == 1) {
			typeArray = ICONS_ARMY_MENU;
		}
		else if(type == 2) {
			typeArray = ICONS_EVENT_MENU;
		}
		else if(type == 3) {
			typeArray = ICONS_FLEET_MENU;
		}
		
		// Each icon gets its id as its tag and this dialog as its listener, so any tap goes
		// through onClick.
		for(int id : typeArray) {
			ImageView imgMenu = new ImageView(context);
			imgMenu.setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(id));
			imgMenu.setOnClickListener(this);
			imgMenu.setTag(id);
			layout1.addView(imgMenu);
		}
	}

	/**
	 * The exit button is recognised by view id. Every other click comes from an icon and is
	 * resolved through its tag together with the current type.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.btnExit) {
			HelpDialog.this.dismiss();
		}
		else {
			// Icons are created in code without view ids, so the tag holding the icon id is what
			// identifies them.
			int id = (Integer)v.getTag();		//the tag was set when the ImageViews were created
			
			// These stay -1 when the icon id matches no branch for the current type.
			int headerId = -1;
			int textId = -1;
			 
			//set header and text according to the clicked icon
			if(type == TYPE_ARMY_MENU) {
				if(id == 1340) {
					headerId = R.string.helpH_aMap_armyMenu;
					textId = R.string.helpT_aMap_armyMenu;
				}
				else if(id == 1010) {
					headerId = R.string.helpH_aMap_armyBuildCastle;
					textId = R.string.helpT_aMap_armyBuildCastle;
				}
				else if(id == 1020) {
					headerId = R.string.helpH_aMap_armyBuildCitadel;
					textId = R.string.helpT_aMap_armyBuildCitadel;
				}
				else if(id == 1030) {
					headerId = R.string.helpH_aMap_armyBuildTower;
					textId = R.string.helpT_aMap_armyBuildTower;
				}
				else if(id == 1040) {
					headerId = R.string.helpH_aMap_armyDisband;
					textId = R.string.helpT_aMap_armyDisband;
				}
				else if(id == 1050) {
					headerId = R.string.helpH_aMap_armyEnterCave;
					textId = R.string.helpT_aMap_armyEnterCave;
				}
				else if(id == 1060) {
					headerId = R.string.helpH_aMap_armyGarrison;
					textId = R.string.helpT_aMap_armyGarrison;
				}
				else if(id == 1090) {
					headerId = R.string.helpH_aMap_armyReinforce;
					textId = R.string.helpT_aMap_armyReinforce;
				}
				else if(id == 1100) {
					headerId = R.string.helpH_aMap_armySettle;
					textId = R.string.helpT_aMap_armySettle;
				}
				else if(id == 1110) {
					headerId = R.string.helpH_aMap_armyTransfer;
					textId = R.string.helpT_aMap_armyTransfer;
				}
			}
			else if(type == TYPE_EVENT_MENU) {
				if(id == 1340) {
					headerId = R.string.helpH_aMap_event;
					textId = R.string.helpT_aMap_event;
				}
				else if(id == 1230) {
					headerId = R.string.helpH_aMap_eventCombat;
					textId = R.string.helpT_aMap_eventCombat;
				}
				else if(id == 1240) {
					headerId = R.string.helpH_aMap_eventNewSettlement;
					textId = R.string.helpT_aMap_eventNewSettlement;
				}
				else if(id == 1250) {
					headerId = R.string.helpH_aMap_eventEmpireSighting;
					textId = R.string.helpT_aMap_eventEmpireSighting;
				}
				else if(id == 1260) {
					headerId = R.string.helpH_aMap_eventIdleArmies;
					textId = R.string.helpT_aMap_eventIdleArmies;
				}
				else if(id == 1270) {
					headerId = R.string.helpH_aMap_eventLostSettlement;
					textId = R.string.helpT_aMap_eventLostSettlement;
				}
				else if(id == 1280) {
					headerId = R.string.helpH_aMap_eventNewConstruction;
					textId = R.string.helpT_aMap_eventNewConstruction;
				}
				else if(id == 1410) {
					headerId = R.string.helpH_aMap_eventNewMessages;
					textId = R.string.helpT_aMap_eventNewMessages;
				}
				else if(id == 1450) {
					headerId = R.string.helpH_aMap_eventNewProduction;
					textId = R.string.helpT_aMap_eventNewProduction;
				}
				else if(id == 1540) {
					headerId = R.string.helpH_aMap_eventNewSeason;
					textId = R.string.helpT_aMap_eventNewSeason;
				}
				else if(id == 1290) {
					headerId = R.string.helpH_aMap_eventSightings;
					textId = R.string.helpT_aMap_eventSightings;
				}
				else if(id == 1300) {
					headerId = R.string.helpH_aMap_eventStarvation;
					textId = R.string.helpT_aMap_eventStarvation;
				}
				else if(id == 2340) {
					headerId = R.string.helpH_aMap_eventResearch;
					textId = R.string.helpT_aMap_eventResearch;
				}
			}
			// A fleet type can never match the two branches above, so this separate if works as a
			// third alternative.
			if(type == TYPE_FLEET_MENU) {
				if(id == 1340) {
					headerId = R.string.helpH_aMap_fleetMenu;
					textId = R.string.helpT_aMap_fleetMenu;
				}
				else if(id == 1811) {
					headerId = R.string.helpH_aMap_fleetDisband;
					textId = R.string.helpT_aMap_fleetDisband;
				}
				else if(id == 1801) {
					headerId = R.string.helpH_aMap_fleetRepair;
					textId = R.string.helpT_aMap_fleetRepair;
				}
				else if(id == 1791) {
					headerId = R.string.helpH_aMap_fleetTransfer;
					textId = R.string.helpT_aMap_fleetTransfer;
				}
			}			
			((TextView)findViewById(R.id.text1)).setText(headerId);
			((TextView)findViewById(R.id.text2)).setText(textId);
			
			//scroll back up
			findViewById(R.id.scroller1).scrollTo(0, 0);
		}
	}
}
