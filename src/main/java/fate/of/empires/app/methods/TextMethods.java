/*
 * Turns game state into display strings and writes diagnostic logs. Most methods map a numeric
 * code, a flag or a string on a game object to a localized resource through the given Context, and
 * fall back to a none or empty text when nothing matches. Several methods read the global state
 * held in MainActivity.AppWorldMemory and MainActivity.AppLayoutMemory (current empire, maps,
 * world data, graphics), so that state must be loaded before they are called.
 * getSettlementProduction combines SettlementMethods construction values with correctSpelling to
 * show turn counts, and it can remove an unresolved company from a settlement's queue. The logging
 * methods only read state and write it to the Android log under one tag.
 */
package fate.of.empires.app.methods;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.app.ImageInfo;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.History;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.List;
import java.util.Set;

/*
Helper methods that build texts for display and logging.
 */
public class TextMethods {

    /**
     * Log tag for every message written by the logging methods below.
     */
    private static final String TAG = "TextMethods";

    /**
     * Returns the word in its singular or plural form for the given number, then optionally
     * capitalises its first letter. Only a count of exactly 1 keeps the singular, so 0, 2 and
     * negative counts all take the plural. The word is matched by exact equality against localized
     * resources, so it must be passed exactly as the resource reads, for example as returned by
     * context.getString.
     */
    public static String correctSpelling(Context context, String word, int number, boolean isUpperCase) {
        String correctedString = word;
        // Six irregular words each have their own plural resource. The comparison is
        // case-sensitive, so a capitalised input falls through to the default branch.
        if (word.equals(context.getString(R.string.word_army))) {
            if (number != 1) {correctedString = context.getString(R.string.word_army_plural);}
        } else if (word.equals(context.getString(R.string.word_company))) {
            if (number != 1) {correctedString = context.getString(R.string.word_company_plural);}
        } else if (word.equals(context.getString(R.string.word_has))) {
            if (number != 1) {correctedString = context.getString(R.string.word_has_plural);}
        } else if (word.equals(context.getString(R.string.word_is))) {
            if (number != 1) {correctedString = context.getString(R.string.word_is_plural);}
        } else if (word.equals(context.getString(R.string.word_it))) {
            if (number != 1) {correctedString = context.getString(R.string.word_it_plural);}
        } else if (word.equals(context.getString(R.string.word_man))) {
            if (number != 1) {correctedString = context.getString(R.string.word_man_plural);}
        } else {
            // Any other word gets a plain trailing "s". For example, the turn word used by
            // getSettlementProduction becomes that word plus "s" for a count of 3 and is left
            // unchanged for a count of 1.
            if (number != 1) {correctedString = correctedString + "s";}
        }

        // Upper-cases only the first character and keeps the rest as is. The word must not be
        // empty here, because substring(0, 1) needs at least one character.
        if (isUpperCase) {correctedString = correctedString.substring(0, 1).toUpperCase() + correctedString.substring(1);}
        return correctedString;
    }

    /**
     * Returns a short header describing what an army is doing. It takes the first state that
     * applies, in this fixed order: cave entry, movement, a running project, garrison duty, then a
     * queued order. It falls back to the none text when nothing matches.
     */
    public static String getArmyOrder(Context context, Army army) {
        String order = null;

        // A move sequence of exactly "0" marks a cave entry. It is checked before the general
        // non-empty test, which would otherwise report it as plain movement.
        if (army.getMoveSequence().equals("0")) {
            order = context.getString(R.string.dArmyMenu_enterCaveHeader);
        } else if (!army.getMoveSequence().equals("")) {
            order = context.getString(R.string.aMap_textMoving);
        } else if (army.hasProject()) {
            // Project types 1 and 2 share the outpost upgrade header. Any type not listed leaves
            // order null, so the none text is used below.
            switch (army.getProject().getType()) {
                case 3:
                    // For type 3, the road value of the army's current sector on its level's map
                    // decides the wording: 0 gives the build-road header, and any other value
                    // gives the upgrade-road header.
                    if (MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getRoad() == 0) {
                        order = context.getString(R.string.dArmyMenu_buildRoadHeader);
                    } else {
                        order = context.getString(R.string.dArmyMenu_upgradeRoadHeader);
                    }
                    break;
                case 1:
                    order = context.getString(R.string.dArmyMenu_upgradeOutpostHeader);
                    break;
                case 5:
                    order = context.getString(R.string.dArmyMenu_reinforceHeader);
                    break;
                case 2:
                    order = context.getString(R.string.dArmyMenu_upgradeOutpostHeader);
                    break;
            }
        } else if (army.getGarrison()) {
            order = context.getString(R.string.dArmyMenu_garrisonHeader);
        } else {
            // Orders are stored per key in the empire's order map, and OrderMethods derives that
            // key from the empire and the army. The cast is unchecked, so the stored value must be
            // a list of Order.
            List<Order> orders = (List<Order>) MainActivity.AppWorldMemory.empire.getOrders()
                    .get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army));
            if (orders != null && !orders.isEmpty()) {
                // Scans in list order and stops at the first watchtower, pillage or settle order.
                // Other order types are skipped, and if none of these three appear, order stays
                // null.
                for (Order order1: orders) {
                    if (order1 instanceof OrderBuildWatchtower) {
                        order = context.getString(R.string.dArmyMenu_buildOutpostHeader);
                        break;
                    } else if (order1 instanceof OrderPillageTerrain) {
                        order = context.getString(R.string.dArmyMenu_pillageHeader);
                        break;
                    } else if (order1 instanceof  OrderSettleSector) {
                        order = context.getString(R.string.dArmyMenu_settleHeader);
                        break;
                    }
                }
            }
        }
        // no order
        if (order == null) {
            order = context.getString(R.string.aMap_textNone);
        }

        return order;
    }

    /*
    Puts together a String with the abilities, and return the String.
     */
    public static String getBuildingAbilities(BuildingData buildingData, int nr, boolean shouldSplitLines) {
        // Each ability shown is appended with a leading separator (a newline or a space). The
        // single extra separator at the start is stripped on return. Lines follow the key
        // iteration order of the abilities map.
        String newText = "";
        Set keys = buildingData.abilities.keySet();
        for (Object key1 : keys) {
            String key = (String) key1;

            // Effect, Netherworld, RequireWater, Surface and TurnsToBuild never get a line of
            // their own. Netherworld and Surface are still read by the LevelPenalty branch to name
            // the race group.
            if (!(key.equals("Effect"))) {
                if (!(key.equals("Netherworld") || key.equals("RequireWater") || key.equals("Surface") || key.equals("TurnsToBuild"))) {
                    if (shouldSplitLines) {newText = newText + "\n";} else {newText = newText + " ";}
                    if (key.equals("Barracks")) {
                        // Values are per building and are multiplied by nr. %+ prints an explicit
                        // sign and %.0f rounds to a whole number, so Barracks 5 with nr 2 gives
                        // "+10 company production value."
                        newText = newText + String.format("%+.0f company production value.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("CivilService")) {
                        newText = newText + String.format("Civil service level:%+.0f. Decreases the effect of diseases and plagues.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Clay")) {
                        newText = newText + String.format("%+.0f%% building production value from clay resources.", 1.0 * 100 * nr);
                    } else if (key.equals("Construction")) {
                        newText = newText + String.format("%+.0f building production value.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Corruption")) {
                        newText = newText + String.format("%+.2f corruption.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Faith")) {
                        newText = newText + String.format("%+.0f attraction of state religion.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Fishing")) {
                        newText = newText + String.format("%+.0f maximum population per ocean/sea sector.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Food")) {
                        newText = newText + String.format("%+.0f food/turn.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("FoodStorage")) {
                        // FoodStorage, PopulationGrowth, Recruit, Taxes and Wall hold fractions
                        // and are scaled by 100 into percent, so Taxes 0.1 with nr 3 prints "+30%
                        // taxes." The %% prints a literal percent sign. FoodStorage is printed
                        // without a sign.
                        newText = newText + String.format("%.0f%% food storage capacity.", buildingData.abilities.get(key) * 100 * nr);
                    } else if (key.equals("Garrison")) {
                        newText = newText + "Removes loyalty loss if no garrison in settlement.";
                    } else if (key.equals("General")) {
                        newText = newText + "Can hire commanders.";
                    } else if (key.equals("Gold")) {
                        newText = newText + String.format("%+.0f%% income from gold resources.", 4.0 * 100 * nr);
                    } else if (key.equals("Iron")) {
                        newText = newText + String.format("%+.0f%% company production value from iron resources.", 1.0 * 100 * nr);
                    } else if (key.equals("Jewels")) {
                        newText = newText + String.format("%+.0f%% income from jewels resources.", 4.0 *100 * nr);
                    } else if (key.equals("LevelPenalty")) {
                        String text;
                        // Netherworld is checked before Surface, so a building with both keys
                        // names Netherworld. With neither key, the race group is left blank.
                        if (buildingData.abilities.containsKey("Netherworld")) {text = "Netherworld";}
                        else if (buildingData.abilities.containsKey("Surface")) {text = "Surface";}
                        else {text = "";}
                        newText = newText + String.format("Removes loyalty penalty for %s races.", text);
                    } else if (key.equals("Loyalty")) {
                        newText = newText + String.format("%+.0f loyalty upon completion.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("MaxLoyalty")) {
                        newText = newText + String.format("%+.0f max loyalty.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("MaxPop")) {
                        newText = newText + String.format("%+.0f maximum population.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Morale")) {
                        // Morale is not scaled by 100, so its stored value is already a percent.
                        newText = newText + String.format("%+.0f%% deaths before morale check.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("PopulationGrowth")) {
                        String textAdditional;
                        // Race 0 adds no race name. Any other value indexes WorldData.race for a
                        // name followed by a space, which sits before the word "population".
                        if (buildingData.race != 0) {
                            textAdditional = String.format("%s ", WorldData.race[buildingData.race]);
                        } else {textAdditional = "";}
                        newText = newText + String.format("%+.0f%% %spopulation growth.", buildingData.abilities.get(key) * 100 * nr, textAdditional);
                    } else if (key.equals("Quarry")) {
                        newText = newText + String.format("%+.0f%% building production value from quarry resources.", 1.0 * 100 * nr);
                    } else if (key.equals("Recruit")) {
                        newText = newText + String.format("%+.1f%% recruit growth.", buildingData.abilities.get(key) * 100 * nr);
                    } else if (key.equals("Repair")) {
                        newText = newText + String.format("%+.0f structure repair value.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Research")) {
                        newText = newText + String.format("%+.0f RP/turn.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Stable")) {
                        newText = newText + String.format("%+.0f company production value for cavalry and flying.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Shipyard")) {
                        newText = newText + String.format("%+.0f squadron production value.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Taxes")) {
                        newText = newText + String.format("%+.0f%% taxes.", buildingData.abilities.get(key) * 100 * nr);
                    } else if (key.equals("Wall")) {
                        newText = newText + String.format("%+.0f%% defence.", buildingData.abilities.get(key) * 100 * nr);
                    } else if (key.equals("WeeklyLoyalty")) {
                        newText = newText + String.format("%+.0f loyalty.", buildingData.abilities.get(key) * nr);
                    } else if (key.equals("Wood")) {
                        newText = newText + String.format("%+.0f%% building and squadron production value from wood resources.", 1.0 * 100 * nr);
                    }
                    else {newText = newText + "MISSING ABILITY TEXT! ";}
                }
            }
        }
        // Removes only the first separator, the one added before the first ability. An empty
        // result stays empty.
        if (shouldSplitLines) {return newText.replaceFirst("\n", "");}
        else {return newText.replaceFirst(" ", "");}
    }

    /**
     * Maps a building type code to its localized category name. The listed codes are multiples of
     * 10, and any other code, including 90, yields an empty string.
     */
    public static String getBuildingType(Context context, int buildingType) {
        String text = "";
        if (buildingType == 10) {text = context.getString(R.string.building_typeEconomy);}
        else if (buildingType == 20) {text = context.getString(R.string.building_typeResearch);}
        else if (buildingType == 30) {text = context.getString(R.string.building_typeProduction);}
        else if (buildingType == 40) {text = context.getString(R.string.building_typeMagic);}
        else if (buildingType == 50) {text = context.getString(R.string.building_typeMilitary);}
        else if (buildingType == 60) {text = context.getString(R.string.building_typeFood);}
        else if (buildingType == 70) {text = context.getString(R.string.building_typeLoyalty);}
        else if (buildingType == 80) {text = context.getString(R.string.building_typePopulation);}
        else if (buildingType == 100) {text = context.getString(R.string.building_typeUnique);}
        return text;
    }

    /**
     * Returns a short header for a fleet's current activity. It checks movement first, then a
     * running project, then anchoring, and falls back to the none text.
     */
    public static String getFleetOrder(Context context, Fleet fleet) {
        String order = null;

        if (!(fleet.getMoveSequence().equals(""))) {
            order = context.getString(R.string.aMap_textMoving);
        } else if (fleet.hasProject()) {
            // Only project type 6 has a header, the repair header. A fleet with any other project
            // gets the none text, and its anchored flag is not checked in that case.
            if (fleet.getProject().getType() == 6) {
                order = context.getString(R.string.dFleetMenu_repairHeader);
            }
        } else if (fleet.getAnchored()) {
            order = context.getString(R.string.dFleetMenu_anchoredHeader);
        }

        // no order
        if (order == null) {order = context.getString(R.string.aMap_textNone);}

        return order;
    }

    /**
     * Builds one localized line for a history entry, chosen by its type. The format strings take
     * string1, plus string2 for settlement gains and losses. Type 4 uses the current empire's name
     * from global memory. Types not listed here, such as 1 or 11, return null.
     */
    public static String getHistoryText(Context context, History history) {
        String text = null;

        if (history.type == 2) {
            text = String.format(context.getString(R.string.history_diplomacyNAP), history.string1);
        } else if (history.type == 3) {
            text = String.format(context.getString(R.string.history_diplomacyWar), history.string1);
        } else if (history.type == 4) {
            text = String.format(context.getString(R.string.history_firstTurn), MainActivity.AppWorldMemory.empire.getName());
        } else if (history.type == 7) {
            text = String.format(context.getString(R.string.history_lostSettlement_conquest), history.string1, history.string2);
        } else if (history.type == 5) {
            text = String.format(context.getString(R.string.history_newSettlement_conquest), history.string1, history.string2);
        } else if (history.type == 6) {
            text = String.format(context.getString(R.string.history_newSettlement_settle), history.string1, history.string2);
        } else if (history.type == 8) {
            text = context.getString(R.string.history_researchCastle);
        } else if (history.type == 9) {
            text = context.getString(R.string.history_researchCavalry);
        } else if (history.type == 10) {
            text = context.getString(R.string.history_researchCitadel);
        } else if (history.type == 12) {
            text = context.getString(R.string.history_researchGalley);
        } else if (history.type == 13) {
            text = context.getString(R.string.history_researchSail);
        } else if (history.type == 14) {
            text = String.format(context.getString(R.string.history_sightedEmpire), history.string1);
        }

        return text;
    }

    /*
    Returns the leaderboard id that belongs to an achievement name.
     */
    public static String getLeaderboardText(Context context, String achievementName) {

       // Matches the achievement name against the localized achievement names and returns the
       // matching leaderboard id string. An unknown name returns an empty string.
       String result = "";

        if (achievementName.equals(context.getString(R.string.theFirstWinter))) {
            result = context.getString(R.string.leaderboardTurn50);
        } else if (achievementName.equals(context.getString(R.string.establishingBorders))) {
            result = context.getString(R.string.leaderboardTurn100);
        } else if (achievementName.equals(context.getString(R.string.warAndMayhem))) {
            result = context.getString(R.string.leaderboardTurn250);
        } else if (achievementName.equals(context.getString(R.string.ancientEmpires))) {
            result = context.getString(R.string.leaderboardTurn500);
        } else if (achievementName.equals(context.getString(R.string.emperorOfMan))) {
            result = context.getString(R.string.humanTurn200);
        }

        return result;
    }

    /**
     * Returns the message's own text when it has one. Only an empty text is replaced by a default
     * line chosen by the message type.
     */
    public static String getMessageText(Context context, Message message) {
        String text;

        if (message.getMessage().equals("")) {
            int id;
            if (message.getType() == 1) {
                id = R.string.message_accept;
            } else if (message.getType() == 6 || message.getType() == 4 || message.getType() == 12) {
                id = R.string.message_break;
            } else if (message.getType() == 10) {
                id = R.string.message_demandVassal;
            } else if (message.getType() == 9) {
                id = R.string.message_gift;
            } else if (message.getType() == 5) {
                id = R.string.message_proposeAlliance;
            } else if (message.getType() == 3) {
                id = R.string.message_proposeNAP;
            } else if (message.getType() == 2) {
                id = R.string.message_reject;
            } else if (message.getType() == 11) {
                id = R.string.message_requestVassal;
            } else if (message.getType() == 8) {
                id = R.string.message_threat;
            } else {
                id = R.string.message_none;
            }
            text = context.getString(id);
        } else {
            text = message.getMessage();
        }

        return text;
    }

    /**
     * Translates difficulty 1 to 4 into the name resources numbered 0 to 3. Callers must pass one
     * of those four values, because id is not set to a valid resource otherwise.
     */
    public static String getNameDifficulty(Context context, int difficulty) {
        int id = -1;

        if (difficulty == 1) {
            id = R.string.difficulty_0_name;
        } else if (difficulty == 2) {
            id = R.string.difficulty_1_name;
        } else if (difficulty == 3) {
            id = R.string.difficulty_2_name;
        } else if (difficulty == 4) {
            id = R.string.difficulty_3_name;
        }

        return context.getString(id);
    }

    /**
     * Collects notes on a population's tax level, inquisition and starvation, one per line. When
     * none apply, it returns a no-information text instead.
     */
    public static String getPopulationInformation(Context context, Population population) {
        String text = "";

        // Tax level 2 is high and 0 is low. Level 1, or any other value, adds nothing.
        if (population.getTaxLevel() == 2) {
            text = text + context.getString(R.string.dPopulation_textTaxHigh);
        } else if (population.getTaxLevel() == 0) {
            text = text + context.getString(R.string.dPopulation_textTaxLow);
        }
        if (population.getInquisition()) {
            // A newline is added only between notes, never before the first one. Low taxes
            // together with starvation therefore give exactly two lines.
            if (text.equals("")) {
                text = text + context.getString(R.string.dPopulation_textInquisitionTrue);
            } else {
                text = text + "\n" + context.getString(R.string.dPopulation_textInquisitionTrue);
            }
        }
        if (population.getStarve()) {
            if (text.equals("")) {
                text = text + context.getString(R.string.dPopulation_textStarveTrue);
            } else {
                text = text + "\n" + context.getString(R.string.dPopulation_textStarveTrue);
            }
        }
        if (text.equals("")) {text = text + context.getString(R.string.dPopulation_textNoInformation);}

        return text;
    }

    /*
    Builds the production line of a settlement from the first item of each queue.
     */
    public static String getSettlementProduction(Context context, Settlement settlement) {
        // Shows only the first item of each queue. Segments are appended as ", item (n turns)" or
        // ", item (halted)" in the fixed order company, squadron, building, terrain. The leading
        // comma is removed at the end.
        String result;
        ProductionItem buildingQueue = null;
        ProductionItem companyQueue = null;
        ProductionItem squadronQueue = null;
        TerrainProject terrainQueue = null;

        // Each has-check guards the get(0) call that follows it, which would throw on an empty
        // list.
        if (settlement.hasBuildingQueue()) {
            buildingQueue = settlement.getBuildingQueue().get(0);
        }
        if (settlement.hasCompanyQueue()) {
            companyQueue = settlement.getCompanyQueue().get(0);
        }
        if (settlement.hasSquadronQueue()) {
            squadronQueue = settlement.getSquadronQueue().get(0);
        }
        if (settlement.hasTerrainProject()) {
            terrainQueue = settlement.getTerrainProject();
        }

        // When no queue has an item, the line is the production label followed by the none text.
        if (companyQueue == null && squadronQueue == null && buildingQueue == null && terrainQueue == null) {
            result = String.format("%s: %s", context.getString(R.string.list_settlement_textProd), context.getString(R.string.text_none));
        } else {
            String text = "";
            int turnsLeft;

            if (companyQueue != null) {
                int constructionValue = SettlementMethods.getCompanyConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, settlement);
                // A construction value of zero or less means no progress, so the item is shown as
                // halted. This also keeps the value from being used as a divisor below.
                if (constructionValue <= 0) {
                    text = text + String.format(", %s (%s)", companyQueue.getType(), context.getString(R.string.text_halted));
                } else {
                    CompanyData data = GeneralMethods.getCompanyData(GeneralMethods.getEmpire(settlement.getEmpireId()), companyQueue.getRace(), companyQueue.getType());
                    if (data != null) {
                        // Cavalry and flying companies gain each building's Stable value times the
                        // number of such buildings. This is added to the settlement's company
                        // construction value before turns are computed.
                        if ((data.abilities.contains("Cavalry") || data.abilities.contains("Flying")) && settlement.hasBuildings()) {
                            for (Building building: settlement.getBuildings()) {
                                for (Object abilityName: building.getData().abilities.keySet()) {
                                    if (abilityName.equals("Stable")) {
                                        // The double product is added and then truncated to int,
                                        // so 10 plus 1.5 times 3 gives 14.
                                        constructionValue = (int) (constructionValue + (building.getData().abilities.get("Stable") * building.getNumber()));
                                    }
                                }
                            }
                        }
                        // Rounds up. With 25 left and a value of 10, 25 / 10 is 2 with remainder
                        // 5, so 3 turns are shown; 20 left gives exactly 2.
                        turnsLeft = companyQueue.getTurnsLeft() / constructionValue;
                        if (companyQueue.getTurnsLeft() % constructionValue != 0) {turnsLeft = turnsLeft + 1;}
                        text = text + String.format(", %s (%d %s)", companyQueue.getType(), turnsLeft, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turnsLeft, false));
                    } else {
                        // remove this company from list
                        settlement.getCompanyQueue().remove(0);
                    }
                }
            }

            if (squadronQueue != null) {
                int constructionValue = SettlementMethods.getSquadronConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, settlement);
                if (constructionValue > 0) {
                    // Uses the same rounded-up turn count as for companies. Squadrons get no
                    // stable bonus.
                    turnsLeft = squadronQueue.getTurnsLeft() / constructionValue;
                    if (squadronQueue.getTurnsLeft() % constructionValue != 0) {turnsLeft = turnsLeft + 1;}
                    text = text + String.format(", %s (%d %s)", squadronQueue.getType(), turnsLeft, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turnsLeft, false));
                } else {
                    text = text + String.format(", %s (%s)", squadronQueue.getType(), context.getString(R.string.text_halted));
                }
            }

            if (buildingQueue != null) {
                int constructionValue = SettlementMethods.getBuildingConstructionValue(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.data, settlement);
                if (constructionValue > 0) {
                    turnsLeft = buildingQueue.getTurnsLeft() / constructionValue;
                    if (buildingQueue.getTurnsLeft() % constructionValue != 0) {turnsLeft = turnsLeft + 1;}
                    text = text + String.format(", %s (%d %s)", buildingQueue.getType(), turnsLeft, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turnsLeft, false));
                } else {
                    text = text + String.format(", %s (%s)", buildingQueue.getType(), context.getString(R.string.text_halted));
                }
            }

            if (terrainQueue != null) {
                String item = "";
                // Terrain projects store their turns directly, so no construction value is
                // involved.
                turnsLeft = terrainQueue.getTurnsLeft();

                // Types 1 to 5 each name a project. Any other type leaves the name empty, but the
                // turn count is still shown.
                if (terrainQueue.getType() == 1) {
                    item = context.getString(R.string.project_improveFarming_name);
                } else if (terrainQueue.getType() == 2) {
                    item = context.getString(R.string.project_improveTrade_name);
                } else if (terrainQueue.getType() == 3) {
                    item = context.getString(R.string.project_improveProduction_name);
                } else if (terrainQueue.getType() == 4) {
                    item = context.getString(R.string.project_growForest_name);
                } else if (terrainQueue.getType() == 5) {
                    item = context.getString(R.string.project_burnForest_name);
                }

                text = text + String.format(", %s (%d %s)", item, turnsLeft, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turnsLeft, false));
            }

            // replaceFirst drops only the comma before the first segment. The commas between later
            // segments stay.
            result = String.format("%s: %s", context.getString(R.string.list_settlement_textProd), text.replaceFirst(",", ""));
        }

        return result;
    }

    /**
     * Reads this app's version name from the package manager and returns it after "Version ".
     * Returns null if the lookup throws NameNotFoundException.
     */
    public static String getVersionText(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return String.format("Version %s", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the app's internal files in three groups by extension: .sav saves, .sim simulations,
     * and everything else as application files. Each group is built as ", name" per file and its
     * leading separator is dropped. Only non-empty groups are logged, after a line with the total
     * count.
     */
    public static void logInternalFiles(Context context) {
        String[] internalFiles = context.getFilesDir().list();
        String system = "", saves = "", sims = "";
        int numberSystem = 0, numberSaves = 0, numberSims = 0;

        for (String fileName: internalFiles) {
            if (fileName.endsWith(".sav")) { // save files
                numberSaves = numberSaves + 1;
                saves = saves + ", " + fileName;
            } else if (fileName.endsWith(".sim")) { // simulation files
                numberSims = numberSims + 1;
                sims = sims + ", " + fileName;
            } else { // system and setting files
                numberSystem = numberSystem + 1;
                system = system + ", " + fileName;
            }
        }

        Log.d(TAG, String.format("Listing internal files (%d)", numberSystem + numberSaves + numberSims));

        if (numberSystem > 0) {
            // Strips the ", " before the first name, so ", a, b" becomes "a, b".
            system = system.replaceFirst(", ", "");
            Log.d(TAG, String.format("%d application files: %s", numberSystem, system));
        }
        if (numberSaves > 0) {
            saves = saves.replaceFirst(", ", "");
            Log.d(TAG, String.format("%d save games: %s", numberSaves, saves));
        }
        if (numberSims > 0) {
            sims = sims.replaceFirst(", ", "");
            Log.d(TAG, String.format("%d simulations: %s", numberSims, sims));
        }
    }

    /**
     * Logs the process memory figures from Debug.MemoryInfo. These totals are in kilobytes and are
     * divided by 1024 to give megabytes, so a PSS of 51200 kB prints 50.00 MB.
     */
    public static void logMemoryUsage() {
        int totalPrivateDirty, totalPss, totalSharedDirty;
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        totalPss = info.getTotalPss();
        totalPrivateDirty = info.getTotalPrivateDirty();
        totalSharedDirty = info.getTotalSharedDirty();

        Log.d(TAG, String.format("Memory usage: PSS=%.2f MB; Private=%.2f MB; Shared=%.2f MB", totalPss / 1024.0, totalPrivateDirty / 1024.0, totalSharedDirty / 1024.0));
    }

    /*
    Logs the memory the graphics objects are using. Not equal to the runtime memory usage.
     */
    public static void logMemoryUsageGraphics() {
        int bitmapBytes;
        double bitmapMegaBytes;

        // graphics
        bitmapBytes = 0;
        int size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; i++) {
            ImageInfo info = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            // Only entries that report isLoaded are counted, and getImage is read only for those.
            if (info.isLoaded()) {
                Bitmap bitmap = info.getImage();
                // A bitmap's pixel buffer is row bytes times height. A 512 by 512 bitmap with
                // 2048-byte rows gives 2048 times 512, or 1048576 bytes, which the division below
                // turns into 1.00 MB.
                bitmapBytes = bitmapBytes + (bitmap.getRowBytes() * bitmap.getHeight());
            }
        }
        bitmapMegaBytes = bitmapBytes / (1024 * 1024.0);

        // empire graphics
        int bitmapBytesEmpire = 0;
        // Empire graphics are summed only when the field is not null. Each entry is itself a
        // SparseArray of bitmaps, and every bitmap in it is counted.
        if (MainActivity.AppWorldMemory.empireGraphics != null) {
            size = MainActivity.AppWorldMemory.empireGraphics.size();
            for (int i = 0; i < size; i++) {
                SparseArray<Bitmap> list = MainActivity.AppWorldMemory.empireGraphics.valueAt(i);
                for (int n = 0; n < list.size(); n++) {
                    Bitmap bitmap = list.valueAt(n);
                    bitmapBytesEmpire = bitmapBytesEmpire + (bitmap.getRowBytes() * bitmap.getHeight());
                }
            }
        }
        // Dividing by 1024 times 1024.0 forces floating-point division, so fractions of a megabyte
        // survive for the two-decimal output.
        double bitmapMegaBytesEmpire = bitmapBytesEmpire / (1024 * 1024.0);

        // map graphics
        bitmapBytes = 0;
        // bitmapBytes is reused for the map graphics. Its earlier total has already been converted
        // to megabytes above, so resetting it loses nothing.
        size = MainActivity.AppLayoutMemory.mapGraphics.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = MainActivity.AppLayoutMemory.mapGraphics.valueAt(i);
            bitmapBytes = bitmapBytes + (bitmap.getRowBytes() * bitmap.getHeight());
        }
        double bitmapMegaBytesMap = bitmapBytes / (1024 * 1024.0);

        // totals
        double bitmapMegaBytesTotal = bitmapMegaBytes + bitmapMegaBytesEmpire + bitmapMegaBytesMap;
        // The total is the sum of the three group totals, each already converted to megabytes.
        Log.d(TAG, String.format("Graphics memory usage. Total: %.2f MB; graphics: %.2f MB; empireGraphics: %.2f MB; mapGraphics: %.2f MB",
                bitmapMegaBytesTotal, bitmapMegaBytes, bitmapMegaBytesEmpire, bitmapMegaBytesMap));
    }
}
