/*
 * Builds the row views shown in the game's lists and dialogs. Each public static method takes
 * either a game object or an integer code, gets a view from inflateView, fills in the header text,
 * the details text and the icons, and returns the view. Most methods read shared state from
 * MainActivity.AppWorldMemory (the player's empire, the world, remembered maps and game data) and
 * MainActivity.AppLayoutMemory (text font, map graphics, locale). Several methods ask
 * GeneralMethods for the currently selected army, fleet or settlement, so that selection must be
 * set before the row is built. The overloads that take a data record wrap it in a ProductionItem,
 * Building or Technology and hand it to the fuller method.
 */
package fate.of.empires.app.methods;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.app.AIInfo;
import fate.of.nation.game.app.SaveGameData;
import fate.of.nation.game.process.combat.CombatData;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.ReportCombat;
import fate.of.nation.game.process.report.ReportNavalCombat;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.EmpireDiplomacy;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.FaithMethods;
import fate.of.nation.game.world.empire.History;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.empire.LoyaltyData;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.military.SquadronMethods;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static constants and static methods, so callers use it without creating an instance.
 */
public class ListMethods {

    /**
     * The VIEW_TYPE_ codes choose the layout in inflateView. VIEW_TYPE_NO_INFLATING reuses the
     * caller's view as it is. VIEW_TYPE_GENERIC_VIEW has no branch of its own, so it falls through
     * to the same generic layout as the child type.
     */
    public static final int VIEW_TYPE_GENERIC_VIEW = 1;
    public static final int VIEW_TYPE_GENERIC_VIEW_GROUP = 2;
    public static final int VIEW_TYPE_GENERIC_VIEW_CHILD = 3;
    public static final int VIEW_TYPE_GENERIC_DIALOG = 4;
    public static final int VIEW_TYPE_NO_INFLATING = 5;

    /**
     * The LIST_TYPE_ codes change which details some rows add. ARCHIVE shows message counts for
     * empires and hides research progress for technologies. BARRACKS adds counts of units already
     * built. Both sets of constants use the same numbers, so 3 means VIEW_TYPE_GENERIC_VIEW_CHILD
     * in one set and LIST_TYPE_BARRACKS in the other.
     */
    public static final int LIST_TYPE_NORMAL = 1;
    public static final int LIST_TYPE_ARCHIVE = 2;
    public static final int LIST_TYPE_BARRACKS = 3;

    // Get an ability view
    public static View getAbilityView(Context context, View view, int viewType, String abilityType) {

        // Matches the ability name exactly and case-sensitively against a fixed set of labels,
        // then shows the matching description resource. The header shows the name as passed in,
        // and the icon is removed with GONE so the text takes its space.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setVisibility(View.GONE);
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(abilityType);

        // An ability name that matches none of the branches leaves this empty, so the row shows
        // its header with a blank details line.
        String text = "";

        if (abilityType.equals("Amphibious")) {

            text = context.getString(R.string.ability_amphibious_description);
        }

        else if (abilityType.equals("Archer")) {

            text = context.getString(R.string.ability_archer_description);
        }

        else if (abilityType.equals("Beast handler")) {

            text = context.getString(R.string.ability_beast_description);
        }

        else if (abilityType.equals("Boarding")) {

            text = context.getString(R.string.ability_boarding_description);
        }

        else if (abilityType.equals("Cavalry")) {

            text = context.getString(R.string.ability_cavalry_description);
        }

        else if (abilityType.equals("Cave runner")) {

            text = context.getString(R.string.ability_cave_description);
        }

        else if (abilityType.equals("Charge")) {

            text = context.getString(R.string.ability_charge_description);
        }

        else if (abilityType.equals("Cheap construction")) {

            text = context.getString(R.string.ability_cheap_description);
        }

        else if (abilityType.equals("Conquered settler")) {

            text = context.getString(R.string.ability_conquered_description);
        }

        else if (abilityType.equals("Corridors")) {

            text = context.getString(R.string.ability_corridors_description);
        }

        else if (abilityType.equals("Deer rider")) {

            text = context.getString(R.string.ability_deer_description);
        }

        else if (abilityType.equals("Demon")) {

            text = context.getString(R.string.ability_demon_description);
        }

        else if (abilityType.equals("Discipline")) {

            text = context.getString(R.string.ability_discipline_description);
        }

        else if (abilityType.equals("Elephant")) {

            text = context.getString(R.string.ability_elephant_description);
        }

        else if (abilityType.equals("Engineer")) {

            text = context.getString(R.string.ability_engineer_description);
        }

        else if (abilityType.equals("Fearless")) {

            text = context.getString(R.string.ability_fearless_description);
        }

        else if (abilityType.equals("Flying")) {

            text = context.getString(R.string.ability_flying_description);
        }

        else if (abilityType.equals("Footmen")) {

            text = context.getString(R.string.ability_footmen_description);
        }

        else if (abilityType.equals("Forested")) {

            text = context.getString(R.string.ability_forested_description);
        }

        else if (abilityType.equals("Galley")) {

            text = context.getString(R.string.ability_galley_description);
        }

        else if (abilityType.equals("Goblin warriors")) {

            text = context.getString(R.string.ability_goblin_description);
        }

        else if (abilityType.equals("Heavy armour")) {

            text = context.getString(R.string.ability_heavy_description);
        }

        else if (abilityType.equals("Hills")) {

            text = context.getString(R.string.ability_hills_description);
        }

        else if (abilityType.equals("Holy")) {

            text = context.getString(R.string.ability_holy_description);
        }

        else if (abilityType.equals("Marine")) {

            text = context.getString(R.string.ability_marine_description);
        }

        else if (abilityType.equals("Monk")) {

            text = context.getString(R.string.ability_monk_description);
        }

        else if (abilityType.equals("Moranth munitions")) {

            text = context.getString(R.string.ability_moranth_description);
        }

        else if (abilityType.equals("Ogre")) {

            text = context.getString(R.string.ability_ogre_description);
        }

        else if (abilityType.equals("Open")) {

            text = context.getString(R.string.ability_open_description);
        }

        else if (abilityType.equals("Pathfinder")) {

            text = context.getString(R.string.ability_pathfinder_description);
        }

        else if (abilityType.equals("Pike")) {

            text = context.getString(R.string.ability_pike_description);
        }

        else if (abilityType.equals("Recruit")) {

            text = context.getString(R.string.ability_recruit_description);
        }

        else if (abilityType.equals("Retarget")) {

            text = context.getString(R.string.ability_retarget_description);
        }

        else if (abilityType.equals("Saddle")) {

            text = context.getString(R.string.ability_saddle_description);
        }

        else if (abilityType.equals("Sapper")) {

            text = context.getString(R.string.ability_sapper_description);
        }

        else if (abilityType.equals("Scout")) {

            text = context.getString(R.string.ability_scout_description);
        }

        else if (abilityType.equals("Settler")) {

            text = context.getString(R.string.ability_settler_description);
        }

        else if (abilityType.equals("Siege")) {

            text = context.getString(R.string.ability_siege_description);
        }

        else if (abilityType.equals("Skirmisher")) {

            text = context.getString(R.string.ability_skirmish_description);
        }

        else if (abilityType.equals("Spider rider")) {

            text = context.getString(R.string.ability_spider_description);
        }

        else if (abilityType.equals("Tactics")) {

            text = context.getString(R.string.ability_tactics_description);
        }

        else if (abilityType.equals("Transport")) {

            text = context.getString(R.string.ability_transport_description);
        }

        else if (abilityType.equals("Undead")) {

            text = context.getString(R.string.ability_undead_description);
        }

        else if (abilityType.equals("Unliving")) {

            text = context.getString(R.string.ability_unliving_description);
        }

        else if (abilityType.equals("Windrunner")) {

            text = context.getString(R.string.ability_wind_description);
        }

        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        // Every branch reaches this return; only the details text differs between abilities.
        return newView;
    }

    // Get an AI view
    public static View getAiView(Context context, View view, int viewType, AI ai) {

        // Shows a running AI's empire. The header is the empire name and the icon is the race
        // image taken from the empire's race number.
        View newView = inflateView(context, view, viewType);

        // The result is used without a null check, so the AI must already have an empire.
        Empire empire = ai.getEmpire();

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(empire.getName());
        ((TextView)newView.findViewById(R.id.textDetails)).setText("");
        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, ImageMethods.getRaceBitmapId(empire.getRace().race)));

        return newView;
    }

    // Get an AI view
    public static View getAiView(Context context, View view, int viewType, AIInfo aiInfo) {

        // Builds the setup row for an AI that is not created yet, from the choices stored in
        // AIInfo.
        View newView = inflateView(context, view, viewType);

        String name;

        // A null or empty name shows the "random" resource string in its place. For example, a
        // name of "" shows "Name: " followed by that string.
        if (aiInfo.getName() == null || aiInfo.getName().equals("")) name = context.getString(R.string.dEditAi_textRandom);

        else name = aiInfo.getName();

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(String.format("Name: %s", name));
        ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("Race: %s\nReligion: %s\nBonus: %s", WorldData.race[aiInfo.getRace()], WorldData.religions[aiInfo.getReligion()], Empire.BONUS_TYPES[aiInfo.getBonus()]));
        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, ImageMethods.getRaceBitmapId(aiInfo.getRace())));

        return newView;
    }

    // Get an army order view
    public static View getArmyOrderView(Context context, View view, int viewType, int orderType) {

        // The orderType code picks an icon id, a header resource and a text resource. It also
        // decides whether the accept mark in icon2 is shown, which tells the player that the
        // selected army already has that order.
        View newView = inflateView(context, view, viewType);

        // These -1 defaults remain only for an orderType with no branch, so callers must pass one
        // of the handled codes. The checks compare against distinct numbers, so the order of the
        // branches does not change the result.
        int icon = -1;
        int string1 = -1;
        int string2 = -1;
        boolean hasOrder = false;
        // This is the army selected elsewhere in the app. Every branch that reads it needs it to
        // be non-null.
        Army army = GeneralMethods.getArmy();

        // Build outpost
        if (orderType == 1) {

            icon = 1030;
            string1 = R.string.dArmyMenu_buildOutpostHeader;
            string2 = R.string.dArmyMenu_buildOutpostText;

            // Orders are stored in a map under the key from OrderMethods.getOrderKey(empire,
            // army). Checking containsKey first means the loop never runs over a missing list, and
            // the loop stops at the first OrderBuildWatchtower it finds.
            if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))) {

                for (Order order : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
                    if (order instanceof OrderBuildWatchtower) {

                        hasOrder = true;

                        break;
                    }
            }
        }

        // Build road
        else if (orderType == 2) {

            icon = 1620;
            string1 = R.string.dArmyMenu_buildRoadHeader;
            string2 = R.string.dArmyMenu_buildRoadText;
            // Project type 3 marks a road project. The upgrade-road row makes the same test, so
            // both rows show the mark while a road project is running.
            hasOrder = army.hasProject() && army.getProject().getType() == 3;
        }

        // Change name
        else if (orderType == 3) {

            icon = 1640;
            string1 = R.string.dArmyMenu_changeNameHeader;
            string2 = R.string.dArmyMenu_changeNameText;
        }

        // Disband
        else if (orderType == 4) {

            icon = 1040;
            string1 = R.string.dArmyMenu_disbandHeader;
            string2 = R.string.dArmyMenu_disbandText;
        }

        // Enter cave
        else if (orderType == 5) {

            icon = 1050;
            string1 = R.string.dArmyMenu_enterCaveHeader;
            string2 = R.string.dArmyMenu_enterCaveText;

            // A move sequence of exactly "0" stands for a pending cave entry. A null sequence
            // counts as no order.
            hasOrder = army.getMoveSequence() != null && army.getMoveSequence().equals("0");
        }

        // Garrison
        else if (orderType == 6) {

            icon = 1060;
            string1 = R.string.dArmyMenu_garrisonHeader;
            string2 = R.string.dArmyMenu_garrisonText;

            // The garrison flag is shown directly, without looking at the order map.
            hasOrder = army.getGarrison();
        }

        // Pillage
        else if (orderType == 7) {

            icon = 1630;
            string1 = R.string.dArmyMenu_pillageHeader;
            string2 = R.string.dArmyMenu_pillageText;

            // This is the same lookup as for building an outpost, but it searches for an
            // OrderPillageTerrain under the army's order key.
            if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))
                for (Order order : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))

                    if (order instanceof OrderPillageTerrain) {

                        hasOrder = true;
                        break;
                    }
        }

        // Reinforce
        else if (orderType == 8) {

            icon = 1090;
            string1 = R.string.dArmyMenu_reinforceHeader;
            string2 = R.string.dArmyMenu_reinforceText;

            // Project type 5 marks a reinforcement that is in progress.
            hasOrder = army.hasProject() && army.getProject().getType() == 5;
        }

        // Settle
        else if (orderType == 9) {

            icon = 1100;
            string1 = R.string.dArmyMenu_settleHeader;
            string2 = R.string.dArmyMenu_settleText;

            // This searches the army's order list for an OrderSettleSector and stops at the first
            // one found.
            if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))

                for (Order order : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)))

                    if (order instanceof OrderSettleSector) {

                        hasOrder = true;

                        break;
                    }
        }

        // Transfer
        else if (orderType == 10) {

            icon = 1110;
            string1 = R.string.dArmyMenu_transferHeader;
            string2 = R.string.dArmyMenu_transferText;
        }

        // Upgrade army
        else if (orderType == 15) {

            // Upgrading the army has no mark, so icon2 stays invisible for this row.
            icon = 1470;
            string1 = R.string.dArmyMenu_upgradeArmyHeader;
            string2 = R.string.dArmyMenu_upgradeArmyText;
        }

        // Upgrade outpost
        else if (orderType == 11) {

            // A project of type 1 or type 2 counts as an outpost upgrade that is already ordered.
            if (army.hasProject() && (army.getProject().getType() == 1 ||
                                                    army.getProject().getType() == 2)) hasOrder = true;

            icon = 1010;
            string1 = R.string.dArmyMenu_upgradeOutpostHeader;

            // Reads the remembered map of the army's level at the army's sector. That location
            // must hold a settlement, because getSettlement() is dereferenced without a check.
            MemoryLocation location = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());

            // Settlement type 5 keeps icon 1010 and the castle text. Any other type switches to
            // icon 1020 and the citadel text.
            if (location.getSettlement().getTypeInt() == 5) string2 = R.string.dArmyMenu_upgradeOutpostTextCastle;

            else {

                icon = 1020;
                string2 = R.string.dArmyMenu_upgradeOutpostTextCitadel;
            }
        }

        // Upgrade road
        else if (orderType == 12) {

            icon = 1620;
            string1 = R.string.dArmyMenu_upgradeRoadHeader;
            string2 = R.string.dArmyMenu_upgradeRoadText;

            hasOrder = army.hasProject() && army.getProject().getType() == 3;
        }

        // Embark
        else if (orderType == 13) {

            icon = 1831;
            string1 = R.string.dArmyMenu_embarkHeader;
            string2 = R.string.dArmyMenu_embarkText;
        }

        // Disembark
        else if (orderType == 14) {

            icon = 1831;
            string1 = R.string.dArmyMenu_disembarkHeader;
            string2 = R.string.dArmyMenu_disembarkText;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(string1);

        // The two road rows put a movement-cost number into their text. It is 3 by default, 4 with
        // technology RB02 and 5 with RB03. RB03 is tested first, so an empire that has both
        // technologies gets 5.
        if (orderType == 2 || orderType == 12) {

            int moveCost = 3;

            if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RB03")) moveCost = 5;

            else if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RB02")) moveCost = 4;

            ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format(context.getString(string2), moveCost));
        }

        else ((TextView)newView.findViewById(R.id.textDetails)).setText(string2);

        ((ImageView)newView.findViewById(R.id.icon2)).setBackgroundResource(R.drawable.icon_accept);

        // INVISIBLE is used rather than GONE, so the row keeps the mark's space and stays aligned
        // whether or not the order is set.
        if (hasOrder) newView.findViewById(R.id.icon2).setVisibility(View.VISIBLE);

        else newView.findViewById(R.id.icon2).setVisibility(View.INVISIBLE);

        return newView;
    }


    // Get an army view
    public static View getArmyView(Context context, View view, int viewType, Army army) {

        // The icon is drawn from the army converted to its memory form. The ids -1 and -2 are
        // placeholder rows for creating a new army and for merging all armies, and they show fixed
        // resource text instead of army data.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getArmyBitmap(context, MemoryMethods.convertArmy(army), 2));

        if (army.getId() == -1) {

            ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
            ((TextView)newView.findViewById(R.id.textHeader)).setText(R.string.dList_headerNewArmy);
            ((TextView)newView.findViewById(R.id.textDetails)).setText(R.string.dList_textNewArmy);
        }

        else if (army.getId() == -2) {

            ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
            ((TextView)newView.findViewById(R.id.textHeader)).setText(R.string.dList_headerMergeAll);
            ((TextView)newView.findViewById(R.id.textDetails)).setText(R.string.dList_textMergeAll);
        }

        else {

            // Only real armies reach this branch. Their details are built up in several steps
            // below.
            String details = "";

            ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
            ((TextView)newView.findViewById(R.id.textHeader)).setText(army.getName());

            // Starts the details as "N companies (M men)". correctSpelling picks the singular or
            // plural form of each word for its count, so 1 gives "company" and 2 gives
            // "companies".
            details = String.format("%d %s (%d %s)", 
                                    army.getCompanies().size(), TextMethods.correctSpelling(context, context.getString(R.string.word_company), army.getCompanies().size(), false), 
                                    ArmyMethods.getTotalStrength(army), TextMethods.correctSpelling(context, context.getString(R.string.word_man), ArmyMethods.getTotalStrength(army), false));

            // When this test passes, an embarked army shows the fleet that carries it, and any
            // other army shows its move points and current order.
            if (viewType != LIST_TYPE_BARRACKS) {

                if (army.getEmbarked()) {

                    // Finds the carrying fleet by reference identity (==), not equals. The break
                    // leaves only the inner loop over armies, so the search still goes through the
                    // remaining fleets.
                    for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets())

                        if (fleet.hasArmies())

                            for (Army embarkedArmy : fleet.getArmies())

                                if (army == embarkedArmy) {

                                    details += String.format("\n%s %s", context.getString(R.string.list_army_textEmbarkedOn), fleet.getName());

                                    break;
                                }
                }

                else details = details + String.format("\n%s: %2d;\t%s: %s", context.getString(R.string.list_army_textMP), army.getMovePoints(), context.getString(R.string.list_army_textOrder), TextMethods.getArmyOrder(context, army));
            }

            // In observe mode the AI's objective for this army is added as one more line.
            if (MainActivity.AppWorldMemory.observeMode) details += String.format("\n%s", ObjectiveMethods.textObjectiveArmy(MainActivity.AppWorldMemory.world, army));

            ((TextView)newView.findViewById(R.id.textDetails)).setText(details);
        }

        return newView;
    }

    // Get an army view
    public static View getArmyView(Context context, View view, int viewType, MemoryArmy army) {

        // Builds a row for a remembered foreign army. It has only a name and company counts, so
        // move points and orders are not shown.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getArmyBitmap(context, army, 2));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(army.getName());

        // The memory record stores a count for each company type in its map values. These are
        // added up, so counts 2 and 3 show "5 companies".
        int companies = 0;

        for (int number : army.getCompanies().values())

            companies += number;

        String details = String.format("%d %s", companies, TextMethods.correctSpelling(context, context.getString(R.string.word_company), companies, false));
        
        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get an building data view
    public static View getBuildingDataView(Context context, View view, int viewType, BuildingData buildingData) {

        // Wraps the data in a Building with a count of 1 and passes a null settlement, so the
        // building row skips the upgrade marker.
        return getBuildingView(context, view, viewType, null, new Building(buildingData, 1));
    }

    // Get an building view
    public static View getBuildingView(Context context, View view, int viewType, Settlement settlement, Building building) {

        // Shows a building owned by a settlement, or a catalogue entry when the settlement is
        // null.
        View newView = inflateView(context, view, viewType);

        BuildingData buildingData = building.getData();

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getBuildingBitmap(context, buildingData));

        // The upgrade marker in icon3 is set only when a settlement is given and SettlementMethods
        // reports that this building can be upgraded there.
        if (settlement != null && SettlementMethods.isBuildingUpgradable(settlement, building.getData())) ((ImageView)newView.findViewById(R.id.icon3)).setImageBitmap(ImageMethods.getImage(context, 1960));

        String numberText = "";

        // The count is added in front of the name only above 1. Three of a building read "3 Name"
        // and one reads "Name".
        if (building.getNumber() > 1) numberText = "" + building.getNumber() + " ";

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(String.format("%s%s", numberText, buildingData.name));

        ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s%s: %d", TextMethods.getBuildingAbilities(buildingData, building.getNumber(), false), context.getString(R.string.text_upkeep), buildingData.goldCost * building.getNumber()));

        return newView;
    }

    public static View getBuildingProductionItemView(Context context, View view, int viewType, BuildingData buildingData) {

        // Wraps the building data in a new production item whose progress starts at turnsToBuild,
        // so catalogue entries go through the same turn estimate.
        return getBuildingProductionItemView(context, view, viewType, new ProductionItem(buildingData.race, buildingData.name, buildingData.turnsToBuild));
    }

    // Get an building prduction item view
    public static View getBuildingProductionItemView(Context context, View view, int viewType, ProductionItem productionItem) {

        View newView = inflateView(context, view, viewType);

        // Looks the building up by its name. The construction value and the built count below come
        // from the settlement currently selected in GeneralMethods.getSettlement().
        BuildingData buildingData = GeneralMethods.getBuildingData(productionItem.getType());

        ((ImageView) newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getBuildingBitmap(context, buildingData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(buildingData.name);

        Settlement settlement = GeneralMethods.getSettlement();

        String text = "";

        // A limit note is added only for buildings without an "Effect" ability. Limit 2 shows the
        // empire-wide text, 1 the per-settlement text and 0 the unbuildable text. Any other limit
        // leaves the note empty.
        if (!buildingData.abilities.containsKey("Effect")) {

            text = "";

            if (buildingData.limit == 2) text = context.getString(R.string.building_textLimitEmpire);

            else if (buildingData.limit == 1) text = context.getString(R.string.building_textLimitSettlement);

            else if (buildingData.limit == 0) text = context.getString(R.string.building_textLimitUnbuildable);

            // The note gets its own line and label only when one of the limit cases matched, so
            // buildings without a limit add nothing.
            if (!text.equals("")) text = String.format("\n%s %s", context.getString(R.string.building_textLimit), text);
        }

        // This is the construction the selected settlement produces each turn. It is the divisor
        // for the turn estimate below.
        int construction = SettlementMethods.getBuildingConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, settlement);

        int cost;

        // On the item's first turn, a building with a "TurnsToBuild" factor costs construction
        // times that factor. For example, construction 10 and factor 2.5 give 25. The ability must
        // hold a Double, or the cast throws ClassCastException. Otherwise the remaining progress
        // from getTurnsLeft is used.
        if (productionItem.getFirstTurn() && buildingData.abilities.containsKey("TurnsToBuild")) cost = (int)(construction * (Double) buildingData.abilities.get("TurnsToBuild"));

        else cost = productionItem.getTurnsLeft();

        // Ceiling division, so partial progress counts as a full turn. Example: cost 25 with
        // construction 10 gives 2 remainder 5, so 3 turns. A construction of 0 or less gives 0.
        int turns = construction > 0 ? cost / construction : 0;

        if (construction > 0 && (cost % construction) != 0) turns++;

        int number = 0;

        // Finds how many of this building the settlement already has. If several entries share the
        // name, the last one found wins; the numbers are not added together.
        if (settlement.hasBuildings()) for (Building building : settlement.getBuildings()) if (building.getData().name.equals(productionItem.getType())) number = building.getNumber();

        ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s\n%s: %d. %s %d. %s %d%s",
                TextMethods.getBuildingAbilities(buildingData, 1, false), context.getString(R.string.text_upkeep), buildingData.goldCost,  context.getString(R.string.building_textTurns), turns, context.getString(R.string.building_textBuilt), number, text));

        return newView;
    }

    // Get a company data view
    public static View getCompanyDataView(Context context, View view, int viewType, int listType, CompanyData companyData) {

        // Shows a company type from the catalogue, with its race and movement. The icon is drawn
        // for the player's empire.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), companyData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(companyData.type);

        // The race is resolved by EmpireMethods.getCompanyDataRace and used as an index into
        // WorldData.race, so the header shows the type and the details start with race and
        // movement.
        String details = String.format("%s %s.", WorldData.race[EmpireMethods.getCompanyDataRace(companyData)], GeneralMethods.getCompanyMovement(companyData));

        // In the barracks list this counts every company of the same race and type across all of
        // the player's armies. Companies outside armies are not counted.
        if (listType == LIST_TYPE_BARRACKS) {

            int number = 0;

            for (Army army : MainActivity.AppWorldMemory.empire.getArmies())

                for (Company company : army.getCompanies()) if (company.getData().race == companyData.race && company.getData().type.equals(companyData.type)) number++;

            // The word form follows the count, so 1 gives "1 built company" and 4 gives "4 built
            // companies".
            details += String.format("\n%d built %s", number, TextMethods.correctSpelling(context, context.getString(R.string.word_company), number, false));
        }

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get a company view
    public static View getCompanyView(Context context, View view, int viewType, Company company) {

        // Shows one company in an army: its strength, movement, an optional leader and an optional
        // level and status line.
        View newView = inflateView(context, view, viewType);

        CompanyData companyData = company.getData();

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), companyData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(companyData.type);

        // The details start with the company's strength number followed by its movement type name.
        String details = String.format("%d %s", company.getStrength(), CompanyMethods.getMovementType(company));

        if (company.hasLeader()) {

            Leader leader = company.getLeader();

            details += String.format("\nLed by %s %s", leader.getData().type, leader.getName());
        }

        // The level and status line is added only when the level is above zero or the morale is
        // not zero. The morale is formatted with %s, so its plain value is shown.
        if (CompanyMethods.getLevel(company) > 0 || company.getMorale() != 0) {

            details += "\n";

            if (CompanyMethods.getLevel(company) > 0) details += String.format("Level: %d\t", CompanyMethods.getLevel(company));

            if (company.getMorale() != 0) {

                details += String.format("Status: %s", company.getMorale());
            }
        }

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    public static View getCompanyProductionItemView(Context context, View view, int viewType, CompanyData companyData) {

        // Wraps the catalogue data in a new production item whose progress starts at buildTime,
        // for the same turn estimate as queued items.
        return getCompanyProductionItemView(context, view, viewType, new ProductionItem(companyData.race, companyData.type, companyData.buildTime));
    }

    // Get a company prduction item view
    public static View getCompanyProductionItemView(Context context, View view, int viewType, ProductionItem productionItem) {

        View newView = inflateView(context, view, viewType);

        // Looks the company up by the player's empire, race and type. If nothing is found, only an
        // error text is set and the view is returned early, so the header and icon keep what the
        // layout or recycled view already showed.
        CompanyData companyData = GeneralMethods.getCompanyData(MainActivity.AppWorldMemory.empire, productionItem.getRace(), productionItem.getType());

        if (companyData == null) {

            ((TextView)newView.findViewById(R.id.textDetails)).setText("An error occured here. For some reason the company production view haven't been updated correctly.");

            return newView;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), companyData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(productionItem.getType());

        String details = String.format("%s %s.", WorldData.race[EmpireMethods.getCompanyDataRace(companyData)], GeneralMethods.getCompanyMovement(companyData));

        String turns = "";

        Settlement settlement = GeneralMethods.getSettlement();

        // The estimate uses the selected settlement's company construction. Cavalry and flying
        // companies also get the stable construction value added, but only when the base value is
        // above zero.
        int construction = SettlementMethods.getCompanyConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, settlement);

        if (construction > 0) {

            if (companyData.abilities.contains("Cavalry") || companyData.abilities.contains("Flying")) construction += SettlementMethods.getStableConstructionValue(MainActivity.AppWorldMemory.data, settlement);

            // Rounds up, as the building row does. For example, 25 turns left with construction 10
            // gives 2 remainder 5, so 3 turns. A construction of 0 or less shows "Production
            // halted" instead.
            int cost = productionItem.getTurnsLeft() / construction;

            if ((productionItem.getTurnsLeft() % construction) != 0) cost++;

            turns = "Turns: " + cost;
        }

        else turns = "Production halted";

        // The cost and upkeep shown are the catalogue's buildCost and wages, whatever the item's
        // progress is.
        details += String.format(" Cost: %d. Upkeep: %d. %s", companyData.buildCost, companyData.wages, turns);

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get a difficulty view
    public static View getDifficultyView(Context context, View view, int viewType, int level) {

        // Shows a difficulty choice without an icon. Levels 1 to 4 select the resources numbered 0
        // to 3.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setVisibility(View.GONE);

        // Any other level leaves both values null, and TextView shows a null text as empty.
        String header = null;
        String text = null;

        if (level == 1) {

            header = context.getString(R.string.difficulty_0_name);
            text = context.getString(R.string.difficulty_0_text);
        }

        else if (level == 2) {

            header = context.getString(R.string.difficulty_1_name);
            text = context.getString(R.string.difficulty_1_text);
        }

        else if (level == 3) {

            header = context.getString(R.string.difficulty_2_name);
            text = context.getString(R.string.difficulty_2_text);
        }

        else if (level == 4) {

            header = context.getString(R.string.difficulty_3_name);
            text = context.getString(R.string.difficulty_3_text);
        }

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(header);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a direction view
    public static View getDirectionView(Context context, View view, int viewType, int direction) {

        // Odd direction codes 1 to 7 use image 1841 and even codes 2 to 8 use image 1851. Each
        // pair turns by 0, 90, 180 and 270 degrees. Code 0 uses map graphic 5030, and any other
        // code leaves the icon untouched.
        View newView = inflateView(context, view, viewType);

        if (direction == 1) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1841));

        else if (direction == 2) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1851));

        else if (direction == 3) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1841), 90));

        else if (direction == 4) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1851), 90));

        else if (direction == 5) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1841), 180));

        else if (direction == 6) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1851), 180));

        else if (direction == 7) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1841), 270));

        else if (direction == 8) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getRotatedBitmap(ImageMethods.getImage(context, 1851), 270));

        else if (direction == 0) ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5030));

        // The text comes from MapMethods for every direction code, including codes that set no
        // icon.
        String text = MapMethods.getDirectionString(direction);

        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get an empire view
    public static View getEmpireView(Context context, View view, int viewType, int listType, MemoryEmpire memoryEmpire) {

        // The icon is entry 10001 in the empire's graphics map, found by empire id. This needs the
        // empire's graphics to be loaded.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppWorldMemory.empireGraphics.get(memoryEmpire.getId()).get(10001));

        String header = memoryEmpire.getName();
        String text = "";

        // In the archive the row shows the number of archived messages for this empire. The
        // archive map must hold an entry for the empire id, or size() is called on null.
        if (listType == LIST_TYPE_ARCHIVE) {

            int messages = MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().get(memoryEmpire.getId()).size();

            text = String.format("%d %s", messages, TextMethods.correctSpelling(context, "message", messages, false));
        }

        else {

            // Outside the archive the row shows religion, a relation value and a diplomatic
            // status. The relation value is worked out from the live world empire found by this
            // id, measured toward the player's empire.
            text = String.format("Religion: %s\n", WorldData.religions[memoryEmpire.getReligion()]);
            text += String.format("Relation value: %d\n", DiplomaticMethods.getTotalRelationValue(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), memoryEmpire.getId()), MainActivity.AppWorldMemory.empire.getId()));
            text += "Diplomatic status: ";

            EmpireDiplomacy empireDiplomacy = MainActivity.AppWorldMemory.empire.getDiplomacy();

            // The order of these checks sets which status wins: overlord, then vassal, then
            // alliance member, then treaty type 3 (NAP), then treaty type 1 (war), and otherwise
            // neutral. An alliance member that also has a war treaty shows "Ally".
            if (DiplomaticMethods.isOverlord(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, memoryEmpire.getId())) text += "Overlord";

            else if (DiplomaticMethods.isVassal(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, memoryEmpire.getId())) text += "Vassal";

            else if (empireDiplomacy.hasAlliance() && empireDiplomacy.getAlliance().getMembers().contains(memoryEmpire.getId())) text += "Ally";

            else if (DiplomaticMethods.isTreatyType(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, memoryEmpire.getId(), 3)) text += "NAP";

            else if (DiplomaticMethods.isTreatyType(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, memoryEmpire.getId(), 1)) text += "War";

            else text += "Neutral";
        }

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(header);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a fleet view
    public static View getFleetView(Context context, View view, int viewType, Fleet fleet) {

        // The icon is drawn from the fleet converted to its memory form. Id -1 is the placeholder
        // row for creating a new fleet and shows fixed resource text.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getFleetBitmap(context, MemoryMethods.convertFleet(fleet), 2));

        if (fleet.getId() == - 1) {

            ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
            ((TextView)newView.findViewById(R.id.textHeader)).setText(R.string.dList_headerNewFleet);
            ((TextView)newView.findViewById(R.id.textDetails)).setText(R.string.dList_textNewFleet);
        }

        else {

            // Only real fleets reach this branch. Their details are built up in several steps
            // below.
            String details = "";

            ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
            ((TextView)newView.findViewById(R.id.textHeader)).setText(fleet.getName());

            String text = "";

            // A damage note is added after the counts only when FleetMethods reports the fleet as
            // damaged. Otherwise an empty string goes in its place.
            if (!FleetMethods.isUndamaged(fleet)) text = "Ships in the fleet are damaged.";

            // Formats "N squadrons (M ships)", with each word form following its own count.
            details = String.format("%d %s (%d %s). %s", fleet.getSquadrons().size(), TextMethods.correctSpelling(context, context.getString(R.string.word_squadron), fleet.getSquadrons().size(), false),
                    FleetMethods.getTotalShips(fleet), TextMethods.correctSpelling(context, context.getString(R.string.word_ship), FleetMethods.getTotalShips(fleet), false), text);

            // Move points are padded to two characters with %2d so the order column lines up
            // across rows.
            details += String.format("\n%s: %2d;\t%s: %s", context.getString(R.string.list_fleet_textMP), fleet.getMovePoints(), context.getString(R.string.list_fleet_textOrder), TextMethods.getFleetOrder(context, fleet));

            // Embarked armies are appended one after another, each with its company count. No
            // separator is placed between them.
            if (fleet.hasArmies()) {

                details += "\nEmbarked armies: ";

                for (Army army : fleet.getArmies()) details += String.format("%s (%d %s)", army.getName(), army.getCompanies().size(), TextMethods.correctSpelling(context, context.getString(R.string.word_company), army.getCompanies().size(), false));
            }

            // When this test passes, the first player settlement on the same level and sector is
            // named as the dock. The break stops at that first match.
            if (viewType != LIST_TYPE_BARRACKS) {

                for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {

                    if (fleet.getLevel() == settlement.getLevel() && fleet.getSector().equals(settlement.getSector())) {

                        details += String.format("\n%s %s", context.getString(R.string.text_dockedIn), settlement.getName());

                        break;
                    }
                }
            }

            // In observe mode the AI's objective for this fleet is added as one more line.
            if (MainActivity.AppWorldMemory.observeMode) details += String.format("\n%s", ObjectiveMethods.textObjectiveFleet(MainActivity.AppWorldMemory.world, fleet));

            ((TextView)newView.findViewById(R.id.textDetails)).setText(details);
        }

        return newView;
    }

    // Get a fleet order view
    public static View getFleetOrderView(Context context, View view, int viewType, int orderType) {

        // Works like the army order row but for the selected fleet. Only the repair order can show
        // the accept mark.
        View newView = inflateView(context, view, viewType);

        int icon = -1;
        int string1 = -1;
        int string2 = -1;
        boolean hasOrder = false;
        // This is the fleet selected elsewhere. It is read only by the repair branch.
        Fleet fleet = GeneralMethods.getFleet();

        // Change name
        if (orderType == 1) {

            icon = 1640;
            string1 = R.string.dFleetMenu_changeNameHeader;
            string2 = R.string.dFleetMenu_changeNameText;
        }

        // Disband
        else if (orderType == 2) {

            icon = 1811;
            string1 = R.string.dFleetMenu_disbandHeader;
            string2 = R.string.dFleetMenu_disbandText;
        }

        // Repair
        else if (orderType == 3) {

            icon = 1801;
            string1 = R.string.dFleetMenu_repairHeader;
            string2 = R.string.dFleetMenu_repairText;

            // Project type 6 marks a repair that is in progress.
            hasOrder = fleet.hasProject() && fleet.getProject().getType() == 6;
        }

        // Transfer
        else if (orderType == 4) {

            icon = 1791;
            string1 = R.string.dFleetMenu_transferHeader;
            string2 = R.string.dFleetMenu_transferText;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(string1);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(string2);
        ((ImageView)newView.findViewById(R.id.icon2)).setBackgroundResource(R.drawable.icon_accept);

        // INVISIBLE keeps the mark's space, so the row keeps the same layout with or without the
        // mark.
        if (hasOrder) newView.findViewById(R.id.icon2).setVisibility(View.VISIBLE);

        else newView.findViewById(R.id.icon2).setVisibility(View.INVISIBLE);

        return newView;
    }

    // Get a fleet view
    public static View getFleetView(Context context, View view, int viewType, MemoryFleet fleet) {

        // Builds a row for a remembered foreign fleet, which has only a name and squadron counts.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getFleetBitmap(context, fleet, 2));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(fleet.getName());

        // The counts for each squadron type are added up. For example, values 1 and 4 show "5
        // squadrons".
        int squadrons = 0;

        for (int number : fleet.getSquadrons().values())

            squadrons += number;

        String details = String.format("%d %s", squadrons, TextMethods.correctSpelling(context, context.getString(R.string.word_squadron), squadrons, false));

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get a game menu option view
    public static View getGameMenuOptionView(Context context, View view, int viewType, int optionType) {

        // optionType:
        // 1: Barracks
        // 2: Diplomacy
        // 3: History
        // 4: Research
        // 5: Save
        // 6: Season
        // 7: Weather
        // 8: Rulebook

        View newView = inflateView(context, view, viewType);

        // These -1 defaults remain only for an option code with no branch.
        int header = -1;
        int icon = -1;
        int text = -1;

        if (optionType == 1) {

            icon = 1120;
            header = R.string.dMenu_barracksHeader;
            text = R.string.dMenu_barracksText;
        }

        else if (optionType == 2) {

            icon = 1210;
            header = R.string.dMenu_diplomacyHeader;
            text = R.string.dMenu_diplomacyText;
        }

        else if (optionType == 3) {

            icon = 1330;
            header = R.string.dMenu_historyHeader;
            text = R.string.dMenu_historyText;
        }

        else if (optionType == 4) {

            icon = 1490;
            header = R.string.dMenu_researchHeader;
            text = R.string.dMenu_researchText;
        }

        else if (optionType == 8) {

            icon = 1950;
            header = R.string.dMenu_rulebookHeader;
            text = R.string.dMenu_rulebookText;
        }

        else if (optionType == 5) {

            icon = 1500;
            header = R.string.dMenu_savegameHeader;
            text = R.string.dMenu_savegameText;
        }

        else if (optionType == 6) {

            // The season and weather options use an icon id that depends on the current game
            // state, so these rows change from turn to turn.
            icon = ImageMethods.getSeasonBitmapId();
            header = R.string.dMenu_seasonHeader;
            text = R.string.dMenu_seasonText;
        }

        else if (optionType == 7) {

            icon = ImageMethods.getWeatherBitmapId();
            header = R.string.dMenu_weatherHeader;
            text = R.string.dMenu_weatherText;
        }

        ((ImageView) newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(header);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a history view
    public static View getHistoryView(Context context, View view, int viewType, History history) {

        // Shows one history entry. Unlike most rows, no typeface is set, so the header keeps the
        // layout's font, and the icon is removed so the centred "Turn n" header spans the row.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setVisibility(View.GONE);
        ((TextView)newView.findViewById(R.id.textHeader)).setText("Turn " + history.turn);
        ((TextView)newView.findViewById(R.id.textHeader)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(TextMethods.getHistoryText(context, history));

        return newView;
    }

    // Get a land combat view
    public static View getLandCombatView(Context context, View view, int viewType, ReportCombat reportCombat) {

        // The combat's level is an index into WorldData.mapNames. The details read as the map name
        // on one line and "attacker attacks defender" on the next.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1140));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText("Land combat");
        ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s\n%s attacks %s", WorldData.mapNames[reportCombat.getLevel()], reportCombat.getAttSide(), reportCombat.getDefSide()));

        return newView;
    }

    // Get a leader view
    public static View getLeaderView(Context context, View view, int viewType, Leader leader) {

        // Shows a leader with its portrait, its name and its leader type.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getLeaderBitmap(context, leader.getData()));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(leader.getName());
        ((TextView)newView.findViewById(R.id.textDetails)).setText(leader.getData().type);

        return newView;
    }

    // Get a naval combat view
    public static View getNavalCombatView(Context context, View view, int viewType, ReportNavalCombat reportNavalCombat) {

        // Built the same way as the land combat row, but with the naval report and a different
        // icon.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1721));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText("Naval combat");
        ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s\n%s attacks %s", WorldData.mapNames[reportNavalCombat.getLevel()], reportNavalCombat.getAttSide(), reportNavalCombat.getDefSide()));

        return newView;
    }

    // Get an outpost order view
    public static View getOutpostOrderView(Context context, View view, int viewType, int orderType) {

        // Outpost menu rows: code 1 is rename and code 2 is demolish. There is no accept mark.
        View newView = inflateView(context, view, viewType);

        int icon = -1;
        int string1 = -1;
        int string2 = -1;

        // Change name
        if (orderType == 1) {

            icon = 1640;
            string1 = R.string.dOutpostMenu_changeNameHeader;
            string2 = R.string.dOutpostMenu_changeNameText;
        }

        // Demolish
        else if (orderType == 2) {

            icon = 1430;
            string1 = R.string.dOutpostMenu_demolishHeader;
            string2 = R.string.dOutpostMenu_demolishText;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(string1);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(string2);

        return newView;
    }

    // Get a technology view
    public static View getTechnologyDataView(Context context, View view, int viewType, TechnologyData technologyData) {

        // Catalogue technologies are passed on with LIST_TYPE_ARCHIVE, so no research state is
        // shown. The Technology is created with the full data cost as its remaining points.
        return getTechnologyView(context, view, viewType, LIST_TYPE_ARCHIVE, new Technology(technologyData, technologyData.cost, false));
    }

    // Get a technology view
    public static View getTechnologyView(Context context, View view, int viewType, int listType, Technology technology) {

        // Outside the archive, shows whether the technology is researched or how many points
        // remain, plus a turn estimate when it sits in a research slot.
        View newView = inflateView(context, view, viewType);

        TechnologyData technologyData = technology.getData();

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getTechnologyBitmap(context, technologyData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(technologyData.name);

        String details = "";

        if (listType != LIST_TYPE_ARCHIVE) {

            // Zero remaining research points means the technology is finished.
            if (technology.getResearchPoints() == 0) details += "Researched";

            else {

                details += "RP cost: " + technology.getResearchPoints();

                EmpireResearch empireResearch = MainActivity.AppWorldMemory.empire.getResearch();
                
                // Each slot is checked for null before equals is called, so an empty slot simply
                // does not match.
                boolean primary = empireResearch.getPrimary() != null && technology.equals(empireResearch.getPrimary());
                boolean secondary = empireResearch.getSecondary() != null && technology.equals(empireResearch.getSecondary());

                // Add turns left to research
                if (primary || secondary) {

                    // Estimates turns by first taking off this turn's research total and then
                    // taking off the generated research for each further turn. Both are scaled by
                    // this technology's share. For example, 100 points, primary only, total 50 and
                    // generated 40 give 100-35=65, then 37, then 9, then -19, which shows 4 turns.
                    int turns = 1;
                    int rp = technology.getResearchPoints();

                    // Sharing: both slots get 0.9, primary alone gets 0.7, and secondary alone
                    // gets 1.0-0.7. The cast to int drops the fraction at each step.
                    double researchRatio = 1.0;

                    if (primary && secondary) researchRatio = 0.9;

                    else if (primary) researchRatio = 0.7;

                    else if (secondary) researchRatio = 1.0 - 0.7;

                    rp -= (int)(GeneralMethods.getResearchTotal() * researchRatio);

                    // When the generated research is zero the loop does not run, which avoids an
                    // endless loop. If points then remain, no turn count is added.
                    while(rp > 0 && GeneralMethods.getResearchGenerated() > 0) {

                        rp = (int)(rp - GeneralMethods.getResearchGenerated() * researchRatio);

                        turns++;
                    }

                    if (rp <= 0) details += ". Turns: " + turns;
                }
            }
        }

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get a terrain project view
    public static View getTerrainProjectView(Context context, View view, int viewType, TerrainProject terrainProject) {

        // Project types 5, 4 and 1 have their own map icons. Types 3 and 2 set only the header, so
        // the icon id stays -1 and is passed to mapGraphics as it is.
        View newView = inflateView(context, view, viewType);

        int type = terrainProject.getType();

        int icon = -1;
        int header = -1;

        // Burn forest
        if (type == 5) {

            icon = 5320;
            header = R.string.project_burnForest_name;
        }

        // Grow forest
        else if (type == 4) {

            icon = 5340;
            header = R.string.project_growForest_name;
        }

        // Improve farming
        else if (type == 1) {

            icon = 5330;
            header = R.string.project_improveFarming_name;
        }

        // Improve production
        else if (type == 3) header = R.string.project_improveProduction_name;

        // Improve trade
        else if (type == 2) header = R.string.project_improveTrade_name;

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(icon));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(context.getString(header));

        String text = "";

        // A positive number of turns left shows the count, and zero or less shows the project as
        // completed.
        if (terrainProject.getTurnsLeft() > 0) text = "Turns: " + terrainProject.getTurnsLeft();

        else text = "Project completed";

        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a leader type view
    public static View getLeaderTypeView(Context context, View view, int viewType, int leaderType) {

        // Handles leader type codes 1, 3, 5 and 6. The header is the type's name taken from
        // WorldData.leaders at the same index.
        View newView = inflateView(context, view, viewType);

        int icon = -1;
        int text = -1;

        // Commander
        if (leaderType == 1) {

            icon = 2080;
            text = R.string.leader_commander_description;
        }

        // Governor
        else if (leaderType == 3) {

            icon = 2380;
            text = R.string.leader_governor_description;
        }

        // Mage
        else if (leaderType == 5) {

            icon = 2090;
            text = R.string.leader_mage_description;
        }

        // Warrior
        else if (leaderType == 6) {

            icon = 2100;
            text = R.string.leader_warrior_description;
        }

        ((ImageView) newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(WorldData.leaders[leaderType]);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(context.getString(text));

        return newView;
    }

    // Get a message view
    public static View getMessageView(Context context, View view, int viewType, Message message, boolean addTurn) {

        // The icon is the sender empire's graphic. The sender's name comes from the player's own
        // empire when the player sent the message, and otherwise from the player's remembered
        // empires.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppWorldMemory.empireGraphics.get(message.getFromId()).get(10001));

        String empireName = "";

        if (message.getFromId() == MainActivity.AppWorldMemory.empire.getId()) empireName = MainActivity.AppWorldMemory.empire.getName();

        else {

            // The result is used without a null check, so the player must remember every empire
            // that sends a message.
            MemoryEmpire memEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), message.getFromId());

            empireName = memEmpire.getName();
        }

        String turn = "";

        // With addTurn the header becomes, for example, "Turn 12: From Name". Without it the
        // header is just "From Name".
        if (addTurn) turn = String.format("Turn %d: ", message.getTurn());

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(String.format("%sFrom %s", turn, empireName));

        ((TextView)newView.findViewById(R.id.textDetails)).setText(TextMethods.getMessageText(context, message));

        return newView;
    }

    // Get a movement view
    public static View getMovementView(Context context, View view, int viewType, String movementType) {

        // Shows a movement type using a temporary CompanyData that has the empire's race, the
        // movement name as both its type and its only ability, and -1 or null for every other
        // field. It exists only so that getCompanyBitmap can draw that movement's image.
        View newView = inflateView(context, view, viewType);

        List<String> abilities = new ArrayList<>();

        abilities.add(movementType);

        CompanyData companyData = new CompanyData(MainActivity.AppWorldMemory.empire.getRace().race, movementType, -1, -1, -1, -1, -1, -1, -1, -1, 
                -1, -1, -1, -1, -1, -1, null, -1, -1, -1, -1, abilities);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), companyData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(movementType);

        String text = "";

        // Only Cavalry, Flying and Footmen have a description here. Any other movement name leaves
        // the details empty.
        if (movementType.equals("Cavalry")) text = context.getString(R.string.ability_cavalry_description);

        else if (movementType.equals("Flying")) text = context.getString(R.string.ability_flying_description);

        else if (movementType.equals("Footmen")) text = context.getString(R.string.ability_footmen_description);

        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a race view
    public static View getRaceView(Context context, View view, int viewType, int race) {

        // Handles race codes 2 to 7 and code 9 for random. The header comes from WorldData.race at
        // that index.
        View newView = inflateView(context, view, viewType);

        // An unhandled code keeps these at -1, and the resource lookup for the details needs a
        // valid id.
        int icon = -1;
        int text = -1;

        // Random
        if (race == 9) {

            icon = 2150;
            text = R.string.race_random_short;
        }

        // Dwarf
        else if (race == 2) {

            icon = 3000;
            text = R.string.race_dwarf_short;
        }

        // Elf
        else if (race == 3) {

            icon = 2110;
            text = R.string.race_elf_short;
        }

        // Ende
        else if (race == 4) {

            icon = 2120;
            text = R.string.race_ende_short;
        }

        // Greenskin
        else if (race == 5) {

            icon = 2130;
            text = R.string.race_greenskin_short;
        }

        // Human
        else if (race == 6) {

            icon = 2140;
            text = R.string.race_human_short;
        }

        // Krant
        else if (race == 7) {

            icon = 3010;
            text = R.string.race_krant_short;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(WorldData.race[race]);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(context.getString(text));

        return newView;
    }

    // Get a religion view
    public static View getReligionView(Context context, View view, int viewType, int religion) {

        // Handles religion codes 1, 3, 4, 6, 7, 8 and 9, and code 10 for random. The header comes
        // from WorldData.religions at that index.
        View newView = inflateView(context, view, viewType);

        int icon = -1;
        int text = -1;

        // Random
        if (religion == 10) {

            icon = 2180;
            text = R.string.religion_random_short;
        }

        // Cash is king
        else if (religion == 1) {

            icon = 2160;
            text = R.string.religion_cashIsKing_short;
        }

        // Protection of the weak
        else if (religion == 3) {

            icon = 2170;
            text = R.string.religion_protectionOfTheWeak_short;
        }

        // Strength in neutrality
        else if (religion == 4) {

            icon = 2190;
            text = R.string.religion_strengthInNeutrality_short;
        }

        // Survival of the strongest
        else if (religion == 6) {

            icon = 2200;
            text = R.string.religion_survivalOfTheStrongest_short;
        }

        // There can be only one
        else if (religion == 7) {

            icon = 2210;
            text = R.string.religion_thereCanBeOnlyOne_short;
        }

        // Wisdom of the ages
        else if (religion == 8) {

            icon = 2220;
            text = R.string.religion_wisdomOfTheAges_short;
        }

        // Working the land
        else if (religion == 9) {

            icon = 2230;
            text = R.string.religion_workingTheLand_short;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(WorldData.religions[religion]);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(context.getString(text));

        return newView;
    }

    // Get a population view
    public static View getPopulationView(Context context, View view, int viewType, Settlement settlement, Population population) {

        // This method changes its input. The first time a population is shown without religion
        // shares, the shares are generated and the start faith is set to the share of the empire's
        // religion, so the change in faith shown is measured from that moment.
        View newView = inflateView(context, view, viewType);

        if (population.getReligion() == null || population.getReligion().isEmpty()) {

            population.setReligions(FaithMethods.generatePopulationReligions(MainActivity.AppWorldMemory.data, 
                            MainActivity.AppWorldMemory.empire, settlement, population));

            population.setStartFaith(population.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type)));
        }

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(String.format("%s", WorldData.race[population.getRace()]));

        // Each value is shown with its change since the start. Both numbers are cut to int before
        // subtracting, so 1250.7 against 1200.2 shows "1250 (+50)". Faith shares are shown as
        // percentages, so 0.425 against 0.4 shows "42.5% (+2.5%)". Loyalty shows its level name
        // and the raw value.
        String text = String.format("%s: %d (%+d)\n%ss: %d (%+d)\n%s: %.1f%% (%+.1f%%)\n%s: %s (%d)", 
                context.getString(R.string.text_population), (int)population.getPopulation(), (int)population.getPopulation() - (int)population.getStartPopulation(),
                context.getString(R.string.text_recruit), (int)population.getRecruits(), (int)population.getRecruits() - (int)population.getStartRecruits(),
                context.getString(R.string.text_faith), (population.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type))) * 100, 
                (population.getReligion().get(FaithMethods.getReligionId(MainActivity.AppWorldMemory.empire.getReligion().type)) - population.getStartFaith()) * 100, 
                context.getString(R.string.text_loyalty), LoyaltyData.loyaltyLevelNames[GeneralMethods.getLoyaltyLevel(LoyaltyMethods.getPopulationLoyalty(MainActivity.AppWorldMemory.data, settlement, population))], 
                LoyaltyMethods.getPopulationLoyalty(MainActivity.AppWorldMemory.data, settlement, population));

        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, ImageMethods.getRaceBitmapId(population.getRace())));

        return newView;
    }

    // Get a save game view
    public static View getSaveGameView(Context context, View view, int viewType, SaveGameData saveGameData) {

        // Shows a saved game with its name, turn and score, a note when it uses observe mode or
        // custom data, and the race icon.
        View newView = inflateView(context, view, viewType);

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(saveGameData.getSaveGameName());

        // Four label cases, checked in order: both flags, observe mode only, custom data only, or
        // neither.
        if (saveGameData.isObserveMode() && saveGameData.isCustomData()) ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("Turn: %d; Score: %d\n(Observe mode, Custom Data)", saveGameData.getTurn(), saveGameData.getScore()));

        else if (saveGameData.isObserveMode()) ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("Turn: %d; Score: %d\n(Observe mode)", saveGameData.getTurn(), saveGameData.getScore()));

        else if (saveGameData.isCustomData()) ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("Turn: %d; Score: %d\n(Custom data)", saveGameData.getTurn(), saveGameData.getScore()));

        else ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("Turn: %d; Score: %d", saveGameData.getTurn(), saveGameData.getScore()));
        
        // Uses the same race icon ids as getRaceView. A race code outside 2 to 7 leaves the icon
        // at -1.
        int race = saveGameData.getRace();

        int icon = -1;

        if (race == 2) icon = 3000;

        else if (race == 3) icon = 2110;

        else if (race == 6) icon = 2140;

        else if (race == 7) icon = 3010;

        else if (race == 5) icon= 2130;
        
        else if (race == 4) icon= 2120;

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((ImageView)newView.findViewById(R.id.icon2)).setBackgroundResource(R.drawable.icon_exit);
        // The exit icon is set visible every time this row is built.
        newView.findViewById(R.id.icon2).setVisibility(View.VISIBLE);

        return newView;
    }

    // Get a sector terrain view
    public static View getSectorTerrainView(Context context, View view, int viewType, int level, Sector sector) {

        // Describes a sector from the player's remembered map. It reads the terrain data,
        // resource, farm and road levels, river and portal.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getTerrainBitmap(level, sector));

        MemoryLocation location = MainActivity.AppWorldMemory.maps.get(level).get(sector);
        // The terrain data table is looked up by the location's terrain id and cast to
        // TerrainData.
        TerrainData terrainData = (TerrainData) MainActivity.AppWorldMemory.data.getTerrainData().get(location.getTerrainId());

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(terrainData.type);

        String text = "";

        // A movement cost of -1 marks terrain that cannot be crossed. Only "Impassable" is shown,
        // and the population and movement figures are skipped.
        if (terrainData.movementCost == -1) text += "Impassable";

        else {

            String resource = "";

            // A resource name is shown after the population figure only when the resource id is
            // not zero.
            if (location.getResource() != 0) resource = String.format(" (%s)", MapMethods.getResourceName(location.getResource()));

            // The resource sets a population factor: resource 1 gives 2.0, resources 3 and 4 give
            // 0.25, and every other id, including 0, gives 1.0.
            double popRatio = 0.25;

            if (location.getResource() == 1) popRatio = 2.0;

            else if (location.getResource() != 3 && location.getResource() != 4) popRatio = 1.0;

            // Maximum population is the terrain's maximum times (farm level + 1) times the factor,
            // cut to int. For example, terrain 100, farm level 2 and resource 0 give 300.
            int maxPop = (int)(terrainData.maxPop * (1.0 * location.getFarmLevel() + 1.0) * popRatio);

            // Elves thrive in some terrain types and suffer in the rest
            if (MainActivity.AppWorldMemory.empire.getRace().race == 3) { 
                
                int terrainId = terrainData.id;
                
                // Terrain ids 30 to 39, 40 and 260 to 269 double the value, and any other terrain
                // halves it. The compound assignment turns the result back into an int, so 301
                // halved becomes 150.
                if ((terrainId >= 30 && terrainId <= 39) || 
                        terrainId == 40 || 
                        (terrainId >= 260 && terrainId <= 269)) {

                    maxPop *= 2.0; 
                }
                    
                else maxPop *= 0.5;
            }

            // A river doubles the value after the race factor. For example, 300 on a favoured
            // terrain with a river becomes 1200.
            if (location.getRiver()) maxPop *= 2.0;

            // A portal is labelled with the other level: level 0 shows level 1's name, and any
            // other level shows level 0's name.
            if (location.hasPortal()) {

                int aLevel = 0;

                if (level == 0) aLevel = 1;

                text += String.format("Cave opening: %s\n", WorldData.mapNames[aLevel]);
            }

            // Straight moves cost 0.9 times the terrain move cost and diagonal moves cost 1.1
            // times, both cut to int. A cost of 10 shows "9/11".
            text += String.format("Max population: %d%s\nFarm/road level: %d/%d\nDefender hit bonus: %.0f%%\nMovement cost: %d/%d (straight/diagonal)", 
                                        maxPop, resource, location.getFarmLevel(), location.getRoad(), terrainData.defensiveBonus, (int)(GeneralMethods.getTerrainMoveCost(location) * 0.9),
                                        (int)(GeneralMethods.getTerrainMoveCost(location) * 1.1));
        }

        ((TextView) newView.findViewById(R.id.textDetails)).setText(text);

        return newView;
    }

    // Get a settlement order view
    public static View getSettlementOrderView(Context context, View view, int viewType, int orderType) {

        // Settlement menu rows: code 1 is rename and code 2 is hire leader.
        View newView = inflateView(context, view, viewType);

        int icon = -1;
        int string1 = -1;
        int string2 = -1;

        // Change name
        if (orderType == 1) {

            icon = 1640;
            string1 = R.string.dSettlementMenu_changeNameHeader;
            string2 = R.string.dSettlementMenu_changeNameText;
        }

        // Hire leader
        else if (orderType == 2) {

            icon = 1570;
            string1 = R.string.dSettlementMenu_hireLeaderHeader;
            string2 = R.string.dSettlementMenu_hireLeaderText;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(string1);
        ((TextView)newView.findViewById(R.id.textDetails)).setText(string2);

        return newView;
    }

    // Get a settlement view
    public static View getSettlementView(Context context, View view, int viewType, Settlement settlement) {

        // Outposts and full settlements get different details. Only full settlements get the
        // population text and the recruitable-race icons.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getSettlementBitmap(context, settlement.getEmpireId(), settlement.getTypeInt(), settlement.getUniqueId()));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(settlement.getName());

        // An outpost owned by the player shows how many foreign armies it remembers within sight.
        // An outpost owned by another empire gets no details text from this method.
        if (SettlementMethods.isOutpost(settlement)) {

            if (settlement.getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {

                Sector sector = settlement.getSector();

                // The sight range depends on the settlement type and covers a square of (2r+1)^2
                // sectors. A range of 2 checks 25 sectors.
                int range = SettlementData.sight[settlement.getTypeInt()];

                int x1 = sector.getX() - range;
                int x2 = sector.getX() + range;

                int y1 = sector.getY() - range;
                int y2 = sector.getY() + range;

                int totalArmies = 0;

                for (int x = x1; x <= x2; x++)

                    for (int y = y1; y <= y2; y++) {

                        // A new Sector is used as the lookup key. Sectors off the map return null
                        // and are skipped.
                        MemoryLocation location = MainActivity.AppWorldMemory.maps.get(settlement.getLevel()).get(new Sector(x,y));

                        if (location != null && location.hasArmies()) {

                            // Every foreign army is counted, including several from the same
                            // empire or on the same sector.
                            for (MemoryArmy army : location.getArmies()) if (army.getEmpireId() != MainActivity.AppWorldMemory.empire.getId()) totalArmies++;
                        }
                    }

                ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s: %d %s %s", context.getString(R.string.text_sightings), totalArmies, context.getString(R.string.word_foreign),
                        TextMethods.correctSpelling(context, context.getString(R.string.word_army), totalArmies, false)));
            }
        }

        else {

            // Every settlement shows its total population. A settlement owned by the player also
            // shows its population ratio, loyalty, corruption level, used and maximum buildings,
            // and current production.
            String text = String.format("%s: %d", context.getString(R.string.list_settlement_textPop), SettlementMethods.getTotalPopulation(settlement));

            if (settlement.getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) text += String.format(";\t%s: %.2f\n%s: %d;\t%s: %.2f\n%s: %d/%d\n%s", context.getString(R.string.aSettlement_textPopRatio), settlement.getLog().getPopRatio(),
                    context.getString(R.string.text_loyalty), LoyaltyMethods.getSettlementLoyalty(MainActivity.AppWorldMemory.data, settlement),
                    context.getString(R.string.text_corruption), settlement.getCorruption().getCorruptionLevel(), context.getString(R.string.aSettlement_textBuildings), SettlementMethods.getNumberBuildings(settlement), SettlementMethods.getMaxBuildings(settlement),
                    TextMethods.getSettlementProduction(context, settlement));

            // In observe mode the AI's objective for the settlement is added as one more line.
            if (MainActivity.AppWorldMemory.observeMode) text += String.format("\n%s", ObjectiveMethods.textObjectiveSettlement(MainActivity.AppWorldMemory.world, settlement));

            ((TextView)newView.findViewById(R.id.textDetails)).setText(text);

            // Dwarf
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 2)) {

                ((ImageView)newView.findViewById(R.id.icon3)).setImageBitmap(ImageMethods.getImage(context, 3000));
                ((ImageView)newView.findViewById(R.id.icon3)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon3)).setVisibility(View.GONE);

            // Elf
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 3)) {

                ((ImageView)newView.findViewById(R.id.icon4)).setImageBitmap(ImageMethods.getImage(context, 2110));
                ((ImageView)newView.findViewById(R.id.icon4)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon4)).setVisibility(View.GONE);

            // Ende
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 4)) {

                ((ImageView)newView.findViewById(R.id.icon5)).setImageBitmap(ImageMethods.getImage(context, 2120));
                ((ImageView)newView.findViewById(R.id.icon5)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon5)).setVisibility(View.GONE);

            // Greenskin
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 5)) {

                ((ImageView)newView.findViewById(R.id.icon6)).setImageBitmap(ImageMethods.getImage(context, 2130));
                ((ImageView)newView.findViewById(R.id.icon6)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon6)).setVisibility(View.GONE);

            // Human
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 6)) {

                ((ImageView)newView.findViewById(R.id.icon7)).setImageBitmap(ImageMethods.getImage(context, 2140));
                ((ImageView)newView.findViewById(R.id.icon7)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon7)).setVisibility(View.GONE);

            // Krant
            if (SettlementMethods.possibleToRecruit(EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), settlement.getEmpireId()), 
                    settlement, 7)) {

                ((ImageView)newView.findViewById(R.id.icon8)).setImageBitmap(ImageMethods.getImage(context, 3010));
                ((ImageView)newView.findViewById(R.id.icon8)).setVisibility(View.VISIBLE);
                ((LinearLayout)newView.findViewById(R.id.recruit)).setVisibility(View.VISIBLE);
            }

            else ((ImageView)newView.findViewById(R.id.icon8)).setVisibility(View.GONE);
        }

        // Each of the six race slots, icon3 to icon8 for race codes 2 to 7, shows that race's
        // image when possibleToRecruit passes for the owning empire and is hidden with GONE
        // otherwise. The recruit row is set visible when any race passes.
        return newView;
    }

    // Get a settlement view
    public static View getSettlementView(Context context, View view, int viewType, MemorySettlement memorySettlement) {

        // A remembered settlement shows only its name, icon and summed population. With no
        // populations recorded, the details are left as they were.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getSettlementBitmap(context, memorySettlement.getEmpireId(), 
                                            memorySettlement.getTypeInt(), memorySettlement.getUniqueId()));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(memorySettlement.getName());

        if (memorySettlement.hasPopulations()) {

            int totalPop = 0;

            // Population values for each race are added up, so 300 and 150 show 450.
            for (int pop : memorySettlement.getPopulations().values()) totalPop += pop;

            ((TextView)newView.findViewById(R.id.textDetails)).setText(String.format("%s: %d", context.getString(R.string.text_population), totalPop));
        }

        return newView;
    }

    // Get a skill view
    public static View getSkillView(Context context, View view, int viewType, Leader leader, String skillType) {

        // Shows a leader skill with its icon and its description, with the skill's values filled
        // into the text.
        View newView = inflateView(context, view, viewType);

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(skillType);

        // The value is unboxed to an int, so the leader must have this skill in its map; a missing
        // entry gives null and throws NullPointerException.
        int level = leader.getSkills().get(skillType);

        // Icon 1600 is used by skills that have no icon of their own, such as Uncorrupted and
        // Corrupted. Any skill name that is not handled sets -1 and leaves the text empty.
        int icon = 1600;
        String text = "";

        if (skillType.equals("Berserk")) {

            icon = 2240;
            // Berserk, Fireball, Fog and Shield show the first entry of their CombatData table.
            // General, Melee and Ranged index their table by the skill level. Formatting uses the
            // app locale, so decimal marks follow it.
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_berserk_description), CombatData.berserkBonus[0]);
        }

        else if (skillType.equals("Duel")) {

            icon = 2250;
            text += context.getString(R.string.skill_duel_description);
        }

        else if (skillType.equals("Fireball")) {

            icon = 2260;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_fireball_description), CombatData.fireballDamage[0]);
        }

        else if (skillType.equals("Fog")) {

            icon = 2270;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_fog_description), CombatData.fogBonus[0]);
        }

        else if (skillType.equals("General")) {

            icon = 2280;
            // The general bonus is a fraction turned into a whole percentage. For example, 0.15 at
            // the leader's level shows 15.
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_general_description), (int)(CombatData.generalBonus[level] * 100.0));
        }

        else if (skillType.equals("Melee")) {

            icon = 2290;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_melee_description), CombatData.meleeAttacks[level]);
        }

        else if (skillType.equals("Rally")) {

            icon = 2300;
            // Rally puts the skill level into both placeholders, so level 2 fills in 2 twice.
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_rally_description), (int)(1.0 * level), (int)(1.0 * level));
        }

        else if (skillType.equals("Ranged")) {

            icon = 2310;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_ranged_description), CombatData.rangedAttacks[level]);
        }

        else if (skillType.equals("Shield")) {

            icon = 2320;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_shield_description), CombatData.shieldBonus[0]);
        }

        else if (skillType.equals("Innovative")) {

            icon = 1490;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_innovative_description), LeaderMethods.innovative[0]);
        }

        else if (skillType.equals("Stagnation")) {

            icon = 1490;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_stagnation_description), LeaderMethods.stagnation[0]);
        }

        else if (skillType.equals("City planner")) {

            icon = 1130;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_planner_description), 1);
        }

        else if (skillType.equals("Weak city planner")) {

            icon = 1130;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_weakPlanner_description), -2);
        }

        else if (skillType.equals("Strong leader")) {

            icon = 1360;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_leadership_description), 5);
        }

        else if (skillType.equals("Weak leader")) {

            icon = 1360;
            text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_weakLeadership_description), -8);
        }

        else if (skillType.equals("Uncorrupted")) text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_uncorrupted_description), -0.5);

        else if (skillType.equals("Corrupted")) text += String.format(MainActivity.AppLayoutMemory.locale, context.getString(R.string.skill_corrupted_description), 1.0);

        else icon = -1;

        ((ImageView) newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, icon));
        ((TextView)newView.findViewById(R.id.textDetails)).setText(text);
        
        return newView;
    }

    // Get a squadron data view
    public static View getSquadronDataView(Context context, View view, int viewType, int listType, SquadronData squadronData) {

        // Shows a squadron type from the catalogue with its transport capacity. In the barracks
        // list it also counts every squadron of the same race and type across the player's fleets.
        View newView = inflateView(context, view, viewType);

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getSquadronBitmap(MainActivity.AppWorldMemory.empire.getId(), squadronData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(squadronData.type);

        String details = String.format("Transport max: %d.", squadronData.cargo);

        if (listType == LIST_TYPE_BARRACKS) {

            int number = 0;

            for (Fleet fleet : MainActivity.AppWorldMemory.empire.getFleets())

                for (Squadron squadron : fleet.getSquadrons()) if (squadron.getData().race == squadronData.race && squadron.getData().type.equals(squadronData.type)) number++;

            details += String.format("\n%d built %s", number, TextMethods.correctSpelling(context, context.getString(R.string.word_squadron), number, false));
        }

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Get a squadron view
    public static View getSquadronView(Context context, View view, int viewType, Squadron squadron) {

        // Shows one squadron's ship count, a damage sentence, an optional leader, an optional
        // level and formation line, and any embarked companies.
        View newView = inflateView(context, view, viewType);

        SquadronData squadronData = squadron.getData();

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getSquadronBitmap(MainActivity.AppWorldMemory.empire.getId(), squadronData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(squadronData.type);

        String text = "";

        // The damage sentence depends on two comparisons with the data: whether the damaged ship's
        // structure is below full, and whether ships have been lost. Both gives the combined
        // sentence, each alone gives its own sentence, and neither reports the squadron as
        // undamaged.
        if (squadron.getStructure() < squadronData.structureValue && squadron.getShips() < squadronData.ships) {

            text = String.format("The squadron has lost one or more ships. One ship is damaged and has %d/%d structure points left.",
                    squadron.getStructure(), squadronData.structureValue);
        }
        
        else if (squadron.getStructure() < squadronData.structureValue && squadron.getShips() == squadronData.ships) {

            text = String.format("One ship is damaged and has %d/%d structure points left.",
                    squadron.getStructure(), squadronData.structureValue);
        }
        
        else if (squadron.getStructure() == squadronData.structureValue && squadron.getShips() < squadronData.ships) { text = String.format("The squadron has lost one or more ships."); }

        else text = "The squadron is undamaged.";
        
        String details = String.format("%d %s. %s", squadron.getShips(), TextMethods.correctSpelling(context, "ship", squadron.getShips(), false), text);

        if (squadron.hasLeader()) {

            Leader leader = squadron.getLeader();

            details += String.format("\nLed by %s %s", leader.getData().type, leader.getName());
        }

        // The level and status line is added only when the level is above zero or the formation is
        // not zero. The formation is formatted with %s, so its plain value is shown.
        if (SquadronMethods.getLevel(squadron) > 0 || squadron.getFormation() != 0) {

            details += "\n";

            if (SquadronMethods.getLevel(squadron) > 0) details += String.format("Level: %d\t", SquadronMethods.getLevel(squadron));

            if (squadron.getFormation() != 0) details += String.format("Status: %s", squadron.getFormation());
        }

        String embarkedCompanies = "";

        if (squadron.hasEmbarkedCompanies()) {

            // The word form follows the number of embarked companies. The entries are then
            // appended with no separator between them.
            embarkedCompanies += String.format("\nEmbarked %s: ", TextMethods.correctSpelling(context, context.getString(R.string.word_company), squadron.getEmbarkedCompanies().size(), false));

            for (Company company : squadron.getEmbarkedCompanies()) embarkedCompanies += String.format("%s (%d men)", company.getData().type, company.getStrength());
        }

        details += embarkedCompanies;

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    public static View getSquadronProductionItemView(Context context, View view, int viewType, SquadronData squadronData) {

        // Wraps the catalogue data in a new production item whose progress starts at buildTime,
        // for the shared turn estimate.
        return getSquadronProductionItemView(context, view, viewType, new ProductionItem(squadronData.race, squadronData.type, squadronData.buildTime));
    }

    // Get a squadron production item view
    public static View getSquadronProductionItemView(Context context, View view, int viewType, ProductionItem productionItem) {

        View newView = inflateView(context, view, viewType);

        // Squadron data is looked up by type name alone. If nothing is found, only an error text
        // is set and the view is returned early.
        SquadronData squadronData = GeneralMethods.getSquadronData(productionItem.getType());

        if (squadronData == null) {

            ((TextView)newView.findViewById(R.id.textDetails)).setText("An error occured here. For some reason the squadron production view haven't been updated correctly.");

            return newView;
        }

        ((ImageView)newView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getSquadronBitmap(MainActivity.AppWorldMemory.empire.getId(), squadronData));

        ((TextView)newView.findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        ((TextView)newView.findViewById(R.id.textHeader)).setText(squadronData.type);

        String details = String.format("Transport max: %d.", squadronData.cargo);

        String turns = "";

        // The cost shown is three times the wages, cut to int. For example, wages 5 show a cost of
        // 15.
        int cost = (int)(squadronData.wages * 3.0);

        // Uses the selected settlement's squadron construction. Turns are rounded up as in the
        // company row, so 25 turns left with construction 10 shows 3 turns, and zero or less shows
        // "Production halted".
        int construction = SettlementMethods.getSquadronConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, GeneralMethods.getSettlement());

        if (construction > 0) {

            int time = productionItem.getTurnsLeft() / construction;

            if ((productionItem.getTurnsLeft() % construction) != 0) time++;

            turns = "Turns: " + time;
        }

        else turns = "Production halted";

        details += String.format(" Cost: %d. Upkeep: %d. %s", cost, squadronData.wages, turns);

        ((TextView)newView.findViewById(R.id.textDetails)).setText(details);

        return newView;
    }

    // Inflate a list item layout for the view type, unless inflating is disabled
    private static View inflateView(Context context, View view, int viewType) {

        // With VIEW_TYPE_NO_INFLATING the caller's view is returned as it is, so it must already
        // contain the ids that the row methods look up. Every other type inflates a new layout
        // with a null parent and ignores the passed view.
        View newView = view;

        if (viewType != VIEW_TYPE_NO_INFLATING) {

            // The inflater is taken from the context's system service, so the context passed in
            // must be able to provide it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The dialog and group types have their own layouts. The child, generic and any other
            // code all load list_generic_view.
            if (viewType == VIEW_TYPE_GENERIC_DIALOG) newView = inflater.inflate(R.layout.list_generic_dialog, null);

            else if (viewType == VIEW_TYPE_GENERIC_VIEW_CHILD) newView = inflater.inflate(R.layout.list_generic_view, null);

            else if (viewType == VIEW_TYPE_GENERIC_VIEW_GROUP) newView = inflater.inflate(R.layout.list_generic_view_group, null);

            else newView = inflater.inflate(R.layout.list_generic_view, null);
        }

        // The caller receives either the reused view or a new layout that has no parent.
        return newView;
    }
}
