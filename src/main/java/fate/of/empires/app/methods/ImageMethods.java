/*
 * Builds, caches and hands out the game's bitmaps. prepareGraphics records each icon key's sheet
 * and source area in AppLayoutMemory.graphics, and preloadGraphics or getImage cut those icons
 * out. loadMapGraphics cuts 60x90 map tiles into AppLayoutMemory.mapGraphics, and
 * createEmpireGraphics copies red-marked tiles per empire into AppWorldMemory.empireGraphics and
 * repaints them in the empire colour. The lookup methods turn armies, fleets, settlements,
 * buildings, leaders, technologies, seasons, weather and terrain into integer keys into these
 * tables, so the tables must be filled in that order first. Lookups mostly return the stored
 * bitmap itself; clearGraphics and clearEmpireGraphics recycle them.
 */
package fate.of.empires.app.methods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity;
import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.R;
import fate.of.nation.game.app.ImageInfo;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryRaceType;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Maps world data to bitmap ids for display. Every method reads the shared state in
 * MainActivity.AppWorldMemory, so the world and its maps must be loaded before any call.
 *
 * Cuts the map sprite sheets into 60x90 tiles and stores each one under a fixed integer key in
 * MainActivity.AppLayoutMemory.mapGraphics. In every sheet the tile in column c and row r is cut
 * at x = c * 60, y = r * 90, so (240, 360) is column 4, row 4. Keys are set by hand and never
 * follow from the position.
 *
 * Static holder for the fixed table that links graphic keys to image entries in AppLayoutMemory.
 *
 * Image helpers that recolour empire-coloured pixels in a bitmap and map race numbers
 * to bitmap ids, plus the constant image ids used by the app.
 *
 * Holds the image code table and the empire color list.
 */
public class ImageMethods {
    public static final int SIZE_FULL = 1, SIZE_LAYOUT = 2, SIZE_ZOOM = 3;

    public static final int ACTION_NONE = 1, ACTION_TERRAIN_ONLY = 2;

    private static final String TAG = "ImageMethods";

    /**
     * Recycles every bitmap that createEmpireGraphics stored for each empire and empties both
     * levels of AppWorldMemory.empireGraphics. The empire-keyed results of getArmyBitmap,
     * getCompanyBitmap, getSettlementBitmap and getSquadronBitmap are these same objects, so any
     * caller still holding one must drop it, because drawing a recycled bitmap throws. Shared
     * tiles in AppLayoutMemory.mapGraphics are left alone, since the empire versions were made
     * with copy() and are separate bitmaps.
     */
    public static void clearEmpireGraphics() {
        Log.d(TAG, "Clearing empire graphics");
        // Loop through all empire data
        int size = MainActivity.AppWorldMemory.empireGraphics.size();
        // The outer size is read once before the loop. Nothing inside the loop removes outer
        // entries, so valueAt(i) stays valid for every index below that size.
        for (int i = 0; i < size; i++) {
            // Recycle the bitmap to save memory, then delete its reference
            SparseArray<Bitmap> graphicsResources = MainActivity.AppWorldMemory.empireGraphics.valueAt(i);
            // Each inner array maps a mapGraphics key, such as 6210 for the galley, to that
            // empire's repainted copy. Every one of them is recycled before the inner array is
            // cleared.
            int sizeResources = graphicsResources.size();
            for (int j = 0; j < sizeResources; j++) {
                graphicsResources.valueAt(j).recycle();
            }
            graphicsResources.clear();
        }
        // Once the outer array is cleared, every later lookup by empire id finds no inner set
        // until createEmpireGraphics builds a new one.
        MainActivity.AppWorldMemory.empireGraphics.clear();
    }

    /**
     * Recycles the icon bitmaps cut from the icon sheets and unhooks them from their ImageInfo
     * entries, but keeps every entry with its sheet number and source area. getImage can therefore
     * still serve any key afterwards by decoding its sheet on demand, and preloadGraphics can cut
     * all of them again. The 60x90 tiles in mapGraphics and the per-empire copies are not touched
     * here.
     */
    public static void clearGraphics() {
        Log.d(TAG, "Clearing graphics");
        // Loop through all image data
        int size = MainActivity.AppLayoutMemory.graphics.size();
        // Entries are visited by index. The size taken above does not change, because images are
        // released without removing any entry.
        for (int i = 0; i < size; i++) {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            // Only entries that report a loaded image are recycled; an entry that was never cut
            // holds nothing to free.
            if (imageInfo.isLoaded()) {
                // Recycle the bitmap to save memory, then delete its reference
                imageInfo.getImage().recycle();
                // Clearing the reference right after recycle keeps the entry from holding on to a
                // bitmap that can no longer be drawn.
                imageInfo.setImage(null);
            }
        }
    }

    /**
     * Builds, for every empire in the loaded world, a set of tiles repainted in that empire's
     * colour, keyed by the same numbers as the shared tiles they copy, and stores the sets in a
     * new AppWorldMemory.empireGraphics keyed by empire id. It needs loadMapGraphics to have
     * filled mapGraphics, since each copy dereferences mapGraphics.get(key), and it needs
     * prepareGraphics for the race icons read through getImage. The previous outer array is
     * replaced without recycling, so clearEmpireGraphics has to run first if the old sets are to
     * be freed.
     */
    public static void createEmpireGraphics(Context context) {
        Log.d(TAG, "Creating empire graphics");
        // Initialize resources
        Resources resources = context.getResources();

        // Check each empire
        MainActivity.AppWorldMemory.empireGraphics = new SparseArray<>();
        // Empires are handled in the order getEmpires() returns them. If two empires share an id,
        // the later put replaces the earlier set under that id.
        for (Empire empire : MainActivity.AppWorldMemory.world.getEmpires()) {
            SparseArray<Bitmap> empireGraphics = new SparseArray<>();
            // The race number picks the race-specific block below. The colour is a packed ARGB
            // int, used both as the emblem fill and as the replacement pixel value.
            int empireRaceType = empire.getRace().race;
            int empireColor = empire.getColor();

            Log.d(TAG, "Empire name: " + empire.getName() + " (race: " + WorldData.race[empire.getRace().race] + ")");
            Log.d(TAG, "Old color to replace: " + resources.getColor(R.color.red));
            Log.d(TAG, "Replace color to: " + empireColor);

            // Images colored for every race
            Bitmap bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6090).copy(Bitmap.Config.ARGB_8888, true);
            // setEmpireColor writes into the copy made just above. copy(ARGB_8888, true) matters
            // for two reasons: setPixel throws on an immutable bitmap, and repainting the shared
            // tile itself would leave no red pixels for the next empire to match.
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6090, bitmap);
            // This unconditional group holds the infantry civilian and infantry warrior tiles of
            // all six races, by the ImageConstants names (for example 6090 RACE_DWARF_INF_CIVILIAN
            // and 5120 RACE_ELF_INF_WARRIOR). Every empire therefore owns these twelve tiles
            // whatever its own race is.
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6050).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6050, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5380).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5380, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5120).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5120, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5400).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5400, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5130).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5130, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5420).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5420, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5160).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5160, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5440).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5440, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5190).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5190, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6120).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6120, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6080).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6080, bitmap);

            // Race-specific images
            if (empireRaceType == 2) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 2 emblem: a 50x50 canvas is filled with the empire colour, and race icon
                // 3000 is drawn scaled over the whole square, so transparent parts of the icon
                // show the colour. 3000 is the value getRaceBitmapId returns for race 2. The
                // emblem is stored under 10001, ImageConstants.EMPIRE_50; empires whose race is
                // outside 2 to 7 get no 10001 entry.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 3000), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // The race 2 extras are the dwarf flying tile 6040 and the scout 6100. Together
                // with the two dwarf tiles above, they cover every key getCompanyBitmapPoint can
                // return for a race 2 company.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6040).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6040, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6100).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6100, bitmap);
            } else if (empireRaceType == 3) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 3 emblem, built the same way from icon 2110 (RACE_ELF_50).
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2110), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race 3 extras are elf cavalry 5100, flying 5110 and scout 5390. These are the
                // keys getCompanyBitmapPoint uses for race 3 beyond the shared infantry pair.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5100).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5100, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5110).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5110, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5390).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5390, bitmap);
            } else if (empireRaceType == 4) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 4 emblem, built from icon 2120 (RACE_ENDE_50).
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2120), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race 4 adds the ende scout 5410, and also 5140, 5150 and 5430, which the
                // ImageConstants names list as greenskin cavalry, flying and scout tiles.
                // getCompanyBitmapPoint maps race 4 companies only to 5410, 5400 and 5130, and
                // gives -1 to non-footmen.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5410).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5410, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5140).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5140, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5150).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5150, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5430).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5430, bitmap);
            } else if (empireRaceType == 5) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 5 emblem, built from icon 2130 (RACE_GREENSKIN_50).
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2130), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race 5 extras are greenskin cavalry 5140, flying 5150 and scout 5430, matching
                // the race 5 branch of getCompanyBitmapPoint.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5140).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5140, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5150).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5150, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5430).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5430, bitmap);
            } else if (empireRaceType == 6) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 6 emblem, built from icon 2140 (RACE_HUMAN_50).
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2140), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race 6 extras are human cavalry 5170, flying 5180 and scout 5450, matching the
                // race 6 branch of getCompanyBitmapPoint.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5170).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5170, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5180).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5180, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5450).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(5450, bitmap);
            } else if (empireRaceType == 7) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // Race 7 emblem, built from icon 3010 (RACE_KRANT_50).
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 3010), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race 7 extras are krant cavalry 6060, flying 6070 and flying scout 6110. Race 7
                // scouts are flying tiles, while its infantry uses the shared pair 6120 and 6080.
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6060).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6060, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6070).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6070, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6110).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6110, bitmap);
            }

            // More images colored for every race
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6210).copy(Bitmap.Config.ARGB_8888, true);
            // Every empire also gets the two ship tiles 6210 and 6220 read by getSquadronBitmap.
            // It then gets every settlement and outpost tile that getSettlementBitmap reads from
            // empireGraphics: villages 5290 to 5293, towns 5270 to 5273, cities 5260 and 5261,
            // province capitals 5280 to 5282, the capital 5250 and outposts 5090, 5070 and 5080.
            // Settlement types 11 and 12 use uncoloured shared tiles instead.
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6210, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6220).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6220, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5290).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5290, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5291).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5291, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5292).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5292, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5293).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5293, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5270).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5270, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5271).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5271, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5272).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5272, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5273).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5273, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5260).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5260, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5261).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5261, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5280).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5280, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5281).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5281, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5282).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5282, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5250).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5250, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5090).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5090, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5070).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5070, bitmap);
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(5080).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(5080, bitmap);

            // Add empire graphics to empire graphics list
            MainActivity.AppWorldMemory.empireGraphics.put(empire.getId(), empireGraphics);
        }
    }

    /**
     * Returns the stored tile for the company that getArmyBitmapData picks to stand for the whole
     * army. The bitmap is the shared object held in empireGraphics or mapGraphics, not a copy, so
     * callers draw it rather than change it. It is null when the chosen key was not stored for
     * that empire.
     */
    public static Bitmap getArmyBitmap(Context context, MemoryArmy army, int direction) {
        // Empire-colored graphics when the point names an empire, shared map graphics otherwise
        Point bitmapPoint = getCompanyBitmapPoint(army.getEmpireId(), getArmyBitmapData(army));
        // x is -1 only for race 1 companies, whose tiles are shared and chosen by empire id.
        // Otherwise x is the army's empire id and y is the key inside that empire's set.
        if (bitmapPoint.x != -1) {
            return MainActivity.AppWorldMemory.empireGraphics.get(bitmapPoint.x).get(bitmapPoint.y);
        } else {
            return MainActivity.AppLayoutMemory.mapGraphics.get(bitmapPoint.y);
        }
    }

    /**
     * Chooses one company of the army to represent it on the map by comparing each company with
     * the current pick. Across movement classes, Footmen beats Cavalry and Cavalry beats Flying.
     * Within Footmen, ordinary units beat happiness units, which beat scouts. Within an equal
     * class, a company of the empire's own race is kept over a foreign one. getRace() is called on
     * the found empire directly, so the army's empire id must be among the world's empires.
     */
    public static CompanyData getArmyBitmapData(MemoryArmy army) {
        Empire empire = EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), army.getEmpireId());
        int race = empire.getRace().race;
        CompanyData companyData = null;

        // Check all companies in army
        if (army.hasCompanies()) {
            // The key set fixes the comparison order. That order decides ties, since an equally
            // ranked later company replaces the current pick.
            for (MemoryRaceType armyRaceType : army.getCompanies().keySet()) {
                // Get company data
                CompanyData otherCompanyData = GeneralMethods.getCompanyData(empire, armyRaceType.getRace(), armyRaceType.getType());

                // The first company becomes the pick unchanged; comparisons start with the second.
                if (companyData == null) {
                    companyData = otherCompanyData;
                    continue;
                }

                // Both movements come from GeneralMethods.getCompanyMovement. The strings Footmen,
                // Cavalry and Flying are the values the ranking below tests.
                String companyMovement = GeneralMethods.getCompanyMovement(companyData);
                String otherCompanyMovement = GeneralMethods.getCompanyMovement(otherCompanyData);

                // With equal movement, the decision turns on unit kind for footmen and on race for
                // everything else. Unequal movement falls through to the movement ranking at the
                // end of this chain.
                if (companyMovement.equals(otherCompanyMovement)) {
                    // Same movement, get type of unit
                    if (companyMovement == "Footmen") {
                        // Footmen are scouts, happiness units (no offense, engineer or settler) or other units
                        boolean companyScout = companyData.abilities.contains("Scout");
                        // Footmen are split into three kinds: scout (has the Scout ability),
                        // happiness unit and other.
                        boolean otherCompanyScout = otherCompanyData.abilities.contains("Scout");
                        // A happiness unit is a non-scout with offensive 0 that has the Engineer,
                        // Settler or Conquered settler ability. For example, a Settler with
                        // offensive 0 counts, while the same unit with offensive 2 counts as
                        // other.
                        boolean companyHappiness = !companyScout && companyData.offensive == 0 && (companyData.abilities.contains("Engineer") || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler"));
                        boolean otherCompanyHappiness = !otherCompanyScout && otherCompanyData.offensive == 0 && (otherCompanyData.abilities.contains("Engineer") || otherCompanyData.abilities.contains("Settler") || otherCompanyData.abilities.contains("Conquered settler"));
                        // Other is whatever is neither scout nor happiness unit, so every footman
                        // falls into exactly one of the three kinds.
                        boolean companyOther = !companyScout && !companyHappiness;
                        boolean otherCompanyOther = !otherCompanyScout && !otherCompanyHappiness;
                        // Compare comparison booleans
                        if ((companyScout && otherCompanyScout) || (companyHappiness && otherCompanyHappiness) || (companyOther && otherCompanyOther)) {
                            // Same type of unit: keep the empire's own race unit over a foreign one
                            if (EmpireMethods.getCompanyDataRace(companyData) == race && EmpireMethods.getCompanyDataRace(otherCompanyData) != race) {
                                // continue keeps the current pick. For the same kind, it does so
                                // only when the pick is of the empire's race and the newcomer is
                                // not; two same-race or two foreign companies let the newcomer
                                // replace the pick. Between different kinds, the pick stays when
                                // it is other, or when it is a happiness unit facing a scout.
                                // Example: with a scout as pick and a happiness unit as newcomer,
                                // neither test holds, so the happiness unit takes over.
                                continue;
                            }
                        } else if (companyOther || (companyHappiness && otherCompanyScout)) {
                            // Keep other units, and happiness units over scouts
                            continue;
                        }
                    } else if (EmpireMethods.getCompanyDataRace(companyData) == race && EmpireMethods.getCompanyDataRace(otherCompanyData) != race) {
                        // Keep the empire's own race unit over a foreign one
                        continue;
                    }
                } else if (companyMovement.equals("Footmen") || companyMovement.equals("Cavalry") && otherCompanyMovement.equals("Flying")) {
                    // Keep footmen, and cavalry over flying units
                    continue;
                }

                // Reached when no rule kept the pick. For unequal movements the pick is kept only
                // when it is Footmen, or Cavalry facing Flying, because && binds tighter than ||.
                // Example: a Cavalry pick facing a Footmen newcomer is replaced by the Footmen
                // company, while a Cavalry pick facing a Flying newcomer stays.
                companyData = otherCompanyData;
            }
        }

        // An army for which hasCompanies is false ends with no pick and is drawn with the Militia
        // data of the empire's race.
        if (companyData == null) {
            // Return error unit bitmap data
            companyData = GeneralMethods.getCompanyData(empire, race, "Militia");
        }

        return companyData;
    }

    /**
     * Maps a building type to its 50-pixel icon key and returns that icon through getImage.
     * Following the BUILDING_*_50 names: 10 economy 2000, 60 food 2010, 70 loyalty 2020, 50
     * military 2030, 80 population 2040, 30 production 2050, 20 research 2060, 100 unique 2070 and
     * 110 praying chamber 2580. Any other type leaves -1, which prepareGraphics never stores, so
     * the result is null.
     */
    public static Bitmap getBuildingBitmap(Context context, BuildingData buildingData) {
        int id = -1;

        // Get image according to building settlement type
        if (buildingData.type == 10) {
            id = 2000;
        } else if (buildingData.type == 60) {
            id = 2010;
        } else if (buildingData.type == 70) {
            id = 2020;
        } else if (buildingData.type == 50) {
            id = 2030;
        } else if (buildingData.type == 80) {
            id = 2040;
        } else if (buildingData.type == 30) {
            id = 2050;
        } else if (buildingData.type == 20) {
            id = 2060;
        } else if (buildingData.type == 100) {
            id = 2070;
        } else if (buildingData.type == 110) {
            id = 2580;
        }

        // Return image from resources
        return getImage(context, id);
    }

    /**
     * Returns an icon key for getImage, not a bitmap. The key is the 50-pixel season icon
     * (SEASON_*_50) for the season name WorldMethods reports. A season string other than the four
     * names gives -1, which has no icon entry.
     */
    public static int getSeasonBitmapId() {
        int id = -1;
        String season = WorldMethods.getSeason(MainActivity.AppWorldMemory.world);

        if (season.equals("Autumn")) {
            id = 1510;
        } else if (season.equals("Spring")) {
            id = 1520;
        } else if (season.equals("Summer")) {
            id = 1530;
        } else if (season.equals("Winter")) {
            id = 1540;
        }

        return id;
    }

    /**
     * Returns the settlement or outpost tile for a settlement type. Types 0 to 7 are looked up in
     * the repainted set of empireId, so that empire must have a set from createEmpireGraphics. The
     * last digit of code picks the variant within a type.
     */
    public static Bitmap getSettlementBitmap(Context context, int empireId, int type, int code) {
        // codeMod is the last decimal digit of code; for example, code 37 gives 7. A negative code
        // gives a negative remainder, which matches none of the listed digits and so takes each
        // chain's final option.
        int codeMod = code % 10;
        int bitmapId = 5261;

        // Type 4 uses the single capital tile 5250 (SETTLEMENT_CAPITAL).
        if (type == 4) {
            bitmapId = 5250;
        } else if (type == 2) {
            // Type 2 cities have two tiles. Digits 0, 2, 4, 6 and 8 give 5260, and digits 1, 3, 5,
            // 7 and 9 give 5261, so even digits draw CITY0 and odd digits draw CITY1.
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5260 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5261 :
                            codeMod == 2 || codeMod == 6 ?
                                    5260 :
                                    5261;
        } else if (type == 1) {
            // Type 1 towns use four tiles keyed by digit: 0, 4 and 8 give 5270; 1, 5 and 9 give
            // 5271; 2 and 6 give 5272; 3 and 7 give 5273. Code 37 therefore draws 5273
            // (SETTLEMENT_TOWN3).
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5270 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5271 :
                            codeMod == 2 || codeMod == 6 ?
                                    5272 :
                                    5273;
        } else if (type == 3) {
            // Type 3 province capitals have three tiles: 0, 4 and 8 give 5280; 1, 5 and 9 give
            // 5281; the remaining digits 2, 3, 6 and 7 give 5282.
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5280 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5281 :
                            5282;
        } else if (type == 0) {
            // Type 0 villages follow the same four-way digit split as towns, over 5290 to 5293.
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5290 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5291 :
                            codeMod == 2 || codeMod == 6 ?
                                    5292 :
                                    5293;
        } else if (type == 6) {
            // Types 6, 7 and 5 are outposts: 5070 castle, 5080 citadel and 5090 watchtower, by the
            // OUTPOST_* names.
            bitmapId = 5070;
        } else if (type == 7) {
            bitmapId = 5080;
        } else if (type == 5) {
            bitmapId = 5090;
        } else {
            // remaining settlement types use the shared map graphics instead of the empire ones
            bitmapId = type == 11 ? 6010 : type == 12 ? 6030 : -1;
            // Types 11 and 12 return the shared nest tiles 6010 and 6030 (NEUTRAL_LIZARDMEN_NEST,
            // NEUTRAL_MINOTAUR_NEST) without any empire lookup. Any other type looks up key -1 and
            // returns null.
            return MainActivity.AppLayoutMemory.mapGraphics.get(bitmapId);
        }

        // All empire-coloured cases end here. A key missing from the inner set returns null, while
        // an empire id with no set makes the outer get return null and the chained get throw
        // NullPointerException.
        return MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(bitmapId);
    }

    /**
     * Same resolution as getArmyBitmap, but for one given company. An x of -1 reads the shared
     * mapGraphics tile; otherwise the tile comes from the set of the empire named in x. The result
     * is the stored object, or null for a missing key.
     */
    public static Bitmap getCompanyBitmap(int empireId, CompanyData company) {
        Point dataId = getCompanyBitmapPoint(empireId, company);
        return dataId.x != -1 ?
                MainActivity.AppWorldMemory.empireGraphics.get(dataId.x).get(dataId.y) :
                MainActivity.AppLayoutMemory.mapGraphics.get(dataId.y);
    }

    /**
     * Turns a company into a lookup address. x is the empire id whose repainted set holds the
     * tile, or -1 when the tile is shared in mapGraphics. y is the tile key, or -1 when the
     * company's race and movement have no tile. The race comes from the company data, not from the
     * empire, so a foreign-race company is still looked up in its owner's set.
     */
    public static Point getCompanyBitmapPoint(int empireId, CompanyData company) {
        int race = EmpireMethods.getCompanyDataRace(company);
        // Movement is read from the ability list with precedence Flying, then Cavalry, then
        // Footmen, so a company listing both Flying and Footmen counts as flying. ability stays
        // null when none of the three is listed.
        String ability = company.abilities.contains("Flying") ?
                "Flying" :
                company.abilities.contains("Cavalry") ?
                        "Cavalry" :
                        company.abilities.contains("Footmen") ?
                                "Footmen" :
                                null;
        int bitmapId = -1;

        // Race 2 has no cavalry tile. Flying gives 6040. Footmen give 6100 for scouts, 6090 for
        // offensive-0 engineers or settlers, and 6050 otherwise. Cavalry gives -1.
        if (race == 2) {
            bitmapId = ability.equals("Flying") ?
                    6040 :
                    ability.equals("Footmen") ?
                            company.abilities.contains("Scout") ?
                                    6100 :
                                    (company.offensive == 0 &&
                                            (company.abilities.contains("Engineer") ||
                                                    company.abilities.contains("Settler") ||
                                                    company.abilities.contains("Conquered settler"))) ?
                                            6090 :
                                            6050 :
                            -1;
        } else if (race == 3) {
            // Race 3 covers all three movements: Flying 5110, Cavalry 5100, and for Footmen 5390
            // scout, 5380 civilian and 5120 warrior. Example: a race 3 footman with Settler,
            // offensive 0 and no Scout gives 5380.
            bitmapId = ability.equals("Flying") ?
                    5110 :
                    ability.equals("Cavalry") ?
                            5100 :
                            ability.equals("Footmen") ?
                                    company.abilities.contains("Scout") ?
                                            5390 :
                                            (company.offensive == 0 &&
                                                    (company.abilities.contains("Engineer") ||
                                                            company.abilities.contains("Settler") ||
                                                            company.abilities.contains("Conquered settler"))) ?
                                                    5380 :
                                                    5120 :
                                    -1;
        } else if (race == 4) {
            // Race 4 has only footman tiles: scout 5410, civilian 5400 and warrior 5130. A flying
            // or cavalry race 4 company gets -1.
            bitmapId = ability.equals("Footmen") ?
                    company.abilities.contains("Scout") ?
                            5410 :
                            (company.offensive == 0 &&
                                    (company.abilities.contains("Engineer") ||
                                            company.abilities.contains("Settler") ||
                                            company.abilities.contains("Conquered settler"))) ?
                                    5400 :
                                    5130 :
                    -1;
        } else if (race == 5) {
            // Race 5: Flying 5150, Cavalry 5140, and for Footmen 5430 scout, 5420 civilian and
            // 5160 warrior.
            bitmapId = ability.equals("Flying") ?
                    5150 :
                    ability.equals("Cavalry") ?
                            5140 :
                            ability.equals("Footmen") ?
                                    company.abilities.contains("Scout") ?
                                            5430 :
                                            (company.offensive == 0 &&
                                                    (company.abilities.contains("Engineer") ||
                                                            company.abilities.contains("Settler") ||
                                                            company.abilities.contains("Conquered settler"))) ?
                                                    5420 :
                                                    5160 :
                                    -1;
        } else if (race == 6) {
            // Race 6: Flying 5180, Cavalry 5170, and for Footmen 5450 scout, 5440 civilian and
            // 5190 warrior.
            bitmapId = ability.equals("Flying") ?
                    5180 :
                    ability.equals("Cavalry") ?
                            5170 :
                            ability.equals("Footmen") ?
                                    company.abilities.contains("Scout") ?
                                            5450 :
                                            (company.offensive == 0 &&
                                                    (company.abilities.contains("Engineer") ||
                                                            company.abilities.contains("Settler") ||
                                                            company.abilities.contains("Conquered settler"))) ?
                                                    5440 :
                                                    5190 :
                                    -1;
        } else if (race == 7) {
            // Race 7 tests Scout inside the flying case, not the footman case. A flying scout
            // gives 6110, other flyers give 6070, and cavalry gives 6060. Footmen give 6120 for
            // civilians and 6080 otherwise, even when they are scouts.
            bitmapId = ability.equals("Flying") ?
                    company.abilities.contains("Scout") ?
                            6110 :
                            6070 :
                    ability.equals("Cavalry") ?
                            6060 :
                            ability.equals("Footmen") ?
                                    (company.offensive == 0 &&
                                            (company.abilities.contains("Engineer") ||
                                                    company.abilities.contains("Settler") ||
                                                    company.abilities.contains("Conquered settler"))) ?
                                            6120 :
                                            6080 :
                                    -1;
        } else if (race == 1) {
            // these companies are drawn from the shared map graphics, chosen by empire
            bitmapId = empireId == 104 ?
                    5050 :
                    empireId == 103 ?
                            5060 :
                            empireId == 101 ?
                                    6000 :
                                    empireId == 102 ? 6020 : -1;
            // Race 1 tiles are shared, so x is -1 and y is picked by empire id. 104 gives 5050,
            // 103 gives 5060, 101 gives 6000 and 102 gives 6020 (NEUTRAL_DRAGON, NEUTRAL_GHOUL,
            // NEUTRAL_LIZARDMEN, NEUTRAL_MINOTAUR). Any other empire id gives -1.
            return new Point(-1, bitmapId);
        }

        // Races 2 to 7 return the owner's empire id with the chosen key. A race matching no branch
        // keeps y at -1, so the lookup in the owner's set yields null.
        return new Point(empireId, bitmapId);
    }

    /**
     * Maps the leader type to its 50-pixel icon: Commander 2080, Governor 2380, Mage 2090 and
     * Warrior 2100. Any other type gives -1, and therefore a null bitmap from getImage.
     */
    public static Bitmap getLeaderBitmap(Context context, LeaderData leader) {
        int imageId = leader.type.equals("Commander") ?
                2080 :
                leader.type.equals("Governor") ?
                        2380 :
                        leader.type.equals("Mage") ?
                                2090 :
                                leader.type.equals("Warrior") ?
                                        2100 :
                                        -1;

        return getImage(context, imageId);
    }

    /**
     * The bitmap passed in is only read, so it may be immutable. The
     * rotation is around the centre into a bitmap of the same size, so for angles other than
     * multiples of 180 on a non-square bitmap the corners that leave the frame are cut off.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        // The canvas gets its target later through setBitmap, once the output bitmap exists.
        Canvas canvas = new Canvas();
        Matrix matrix = new Matrix();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Rotation pivots on the exact centre; for a 60x90 tile that is (30, 45). At 0 degrees the
        // matrix stays identity and the output holds the same pixels as the source.
        matrix.setRotate(degrees, rect.exactCenterX(), rect.exactCenterY());
        // The output always has the source's width and height. It is a new mutable ARGB_8888
        // bitmap whatever the source's config, and it starts fully transparent.
        Bitmap rotated = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(rotated);
        // Drawing through the matrix writes the rotated source into the blank output; areas the
        // source does not cover stay transparent.
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return rotated;
    }

    /**
     * Returns the shared tile stored under id in mapGraphics, or null for a missing key. The
     * object is not copied, so code that draws onto it must copy it first, as getTerrainBitmap
     * does for its base layer.
     */
    public static Bitmap getScaledBitmap(int id, int scale) {
        return MainActivity.AppLayoutMemory.mapGraphics.get(id);
    }

    /**
     * Draws a fleet using one squadron type. While walking the squadrons, the pick is replaced
     * until it is a Galley, so the result is the first Galley met or, if there is no Galley, the
     * last squadron. getSquadronBitmap then shows 6210 when the pick has the Galley ability and
     * 6220 otherwise, so any Galley in the fleet makes it show the galley tile.
     */
    public static Bitmap getFleetBitmap(Context context, MemoryFleet fleet, int id) {
        SquadronData data = null;

        for (MemoryRaceType type : fleet.getSquadrons().keySet()) {
            SquadronData test = GeneralMethods.getSquadronData(type.getType());

            // The test is on the current pick, not on the new squadron: once the pick holds
            // Galley, no later squadron replaces it.
            if (data == null || !data.abilities.contains("Galley")) {
                data = test;
            }
        }

        // An empty fleet falls back to the squadron data stored under the key All,Galley in the
        // world data.
        if (data == null) {
            data = MainActivity.AppWorldMemory.data.getSquadronData().get(String.format("All,%s", "Galley"));
        }

        // The tile is looked up in the fleet owner's repainted set, which holds both 6210 and 6220
        // after createEmpireGraphics.
        return getSquadronBitmap(fleet.getEmpireId(), data);
    }

    /**
     * Chooses the squadron that stands for the fleet, using the movement rules getArmyBitmapData
     * applies but without the footman subdivision. Across movements, Footmen beats Cavalry and
     * Cavalry beats Flying. Within one movement, a squadron of the empire's race stays ahead of a
     * foreign one. Otherwise the later squadron wins.
     */
    public static SquadronData getFleetBitmapData(MemoryFleet fleet) {
        // The fleet's empire must be in the world's empire list, because its race is read straight
        // off the lookup result.
        int race = EmpireMethods.getEmpire(
                MainActivity.AppWorldMemory.world.getEmpires(), fleet.getEmpireId()).getRace().race;
        SquadronData data = null;

        // A fleet without squadrons skips the loop and ends with the Galley fallback.
        if (fleet.hasSquadrons()) {
            for (MemoryRaceType type : fleet.getSquadrons().keySet()) {
                SquadronData test = GeneralMethods.getSquadronData(type.getType());

                // The first squadron is taken unchanged; later ones are compared against the
                // current pick.
                if (data != null) {
                    String dataMovement = GeneralMethods.getSquadronMovement(data);
                    String testMovement = GeneralMethods.getSquadronMovement(test);

                    // keep the current squadron when it takes precedence over the tested one
                    if (dataMovement.equals(testMovement) ?
                            EmpireMethods.getSquadronDataRace(data) == race &&
                                    EmpireMethods.getSquadronDataRace(test) != race :
                            dataMovement.equals("Footmen") ||
                                    (dataMovement.equals("Cavalry") && testMovement.equals("Flying"))) {
                        // With its ternary resolved, the condition reads: equal movements keep the
                        // pick only when it is own race against a foreign newcomer; unequal
                        // movements keep it when it is Footmen, or Cavalry facing Flying. Example:
                        // a Flying pick facing a Cavalry newcomer is neither Footmen nor Cavalry,
                        // so Cavalry takes over.
                        continue;
                    }
                }

                data = test;
            }
        }

        // Used when the fleet had no squadrons; GeneralMethods supplies the Galley data.
        if (data == null) {
            data = GeneralMethods.getSquadronData("Galley");
        }

        return data;
    }

    /**
     * Galley squadrons draw 6210 (SHIP_GALLEY) and all others draw 6220 (SHIP_SAIL), both from the
     * owner's repainted set. empireId therefore needs a set from createEmpireGraphics.
     */
    public static Bitmap getSquadronBitmap(int empireId, SquadronData squadron) {
        int bitmapId = squadron.abilities.contains("Galley") ?
                6210 :
                6220;

        return MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(bitmapId);
    }

    /**
     * Squadron points always carry the empire id in x, never -1, since both ship tiles are
     * repainted for every empire. y follows the same Galley test as getSquadronBitmap.
     */
    public static Point getSquadronBitmapPoint(int empireId, SquadronData squadron) {
        EmpireMethods.getSquadronDataRace(squadron);
        int bitmapId = squadron.abilities.contains("Galley") ?
                6210 :
                6220;

        return new Point(empireId, bitmapId);
    }

    /**
     * Maps a technology to its 50-pixel icon key and returns it through getImage. The code's
     * two-letter prefix is tested first, in the fixed order below, and the first match wins; CD
     * and SC share 2560. Only when no prefix matches does the category pick a generic icon, and
     * when neither matches the key is -1 and the result null. Example: code RI2 matches RI and
     * gives 2540, TECHNOLOGY_RIDING_50.
     */
    public static Bitmap getTechnologyBitmap(Context context, TechnologyData technology) {
        int resourceId = technology.code.startsWith("FA") ?
                2390 :
                technology.code.startsWith("FI") ?
                        2400 :
                        technology.code.startsWith("AH") ?
                                2410 :
                                technology.code.startsWith("HU") ?
                                        2420 :
                                        technology.code.startsWith("AR") ?
                                                2430 :
                                                technology.code.startsWith("AM") ?
                                                        2440 :
                                                        technology.code.startsWith("SP") ?
                                                                2450 :
                                                                technology.code.startsWith("WE") ?
                                                                        2460 :
                                                                        technology.code.startsWith("SB") ?
                                                                                2470 :
                                                                                technology.code.startsWith("RI") ?
                                                                                        2540 :
                                                                                        technology.code.startsWith("LO") ?
                                                                                                2570 :
                                                                                                technology.code.startsWith("MW") ?
                                                                                                        2480 :
                                                                                                        technology.code.startsWith("SW") ?
                                                                                                                2490 :
                                                                                                                technology.code.startsWith("WW") ?
                                                                                                                        2500 :
                                                                                                                        technology.code.startsWith("CU") ?
                                                                                                                                2510 :
                                                                                                                                technology.code.startsWith("EC") ?
                                                                                                                                        2520 :
                                                                                                                                        technology.code.startsWith("RE") ?
                                                                                                                                                2590 :
                                                                                                                                                technology.code.startsWith("CC") ?
                                                                                                                                                        2530 :
                                                                                                                                                        technology.code.startsWith("RW") ?
                                                                                                                                                                2550 :
                                                                                                                                                                technology.code.startsWith("CD") ||
                                                                                                                                                                        technology.code.startsWith("SC") ?
                                                                                                                                                                        2560 :
                                                                                                                                                                        technology.category.equals("Basic") ?
                                                                                                                                                                                2330 :
                                                                                                                                                                                technology.category.equals("Development") ?
                                                                                                                                                                                        2340 :
                                                                                                                                                                                        technology.category.equals("Enchantment") ?
                                                                                                                                                                                                2350 :
                                                                                                                                                                                                technology.category.equals("Food") ?
                                                                                                                                                                                                        2360 :
                                                                                                                                                                                                        technology.category.equals("Military") ?
                                                                                                                                                                                                                2370 :
                                                                                                                                                                                                                -1;

        return getImage(context, resourceId);
    }

    /**
     * Returns the icon for a graphics key: null when prepareGraphics holds no entry, the stored
     * bitmap when the entry is loaded, and otherwise a fresh cut from its sheet. The fresh cut is
     * not written back into the entry, so every call for an unloaded key decodes the whole sheet
     * again. preloadGraphics is what fills the entries.
     */
    public static Bitmap getImage(Context context, int id) {
        ImageInfo info = MainActivity.AppLayoutMemory.graphics.get(id);
        // -1, the no-icon key the mapping methods in this class return, lands here, because no
        // entry is stored under it.
        if (info == null) {
            return null;
        }

        // A loaded entry returns its shared bitmap, the same object clearGraphics later recycles.
        if (info.isLoaded()) {
            return info.getImage();
        }

        // The sheet number maps to a drawable exactly as in preloadGraphics. Numbers 1 to 6, 9 and
        // 10 are the icons_main sheets in 100- and 50-pixel pairs, and 7, 8 and 11 are the
        // 50-pixel icons_types sheets.
        int fileId = info.getFileId();
        int resourceId = -1;
        Bitmap bitmap;

        if (fileId == 1) {
            resourceId = R.drawable.icons_main1_100;
        } else if (fileId == 2) {
            resourceId = R.drawable.icons_main1_50;
        } else if (fileId == 3) {
            resourceId = R.drawable.icons_main2_100;
        } else if (fileId == 4) {
            resourceId = R.drawable.icons_main2_50;
        } else if (fileId == 5) {
            resourceId = R.drawable.icons_main3_100;
        } else if (fileId == 6) {
            resourceId = R.drawable.icons_main3_50;
        } else if (fileId == 9) {
            resourceId = R.drawable.icons_main4_100;
        } else if (fileId == 10) {
            resourceId = R.drawable.icons_main4_50;
        } else if (fileId == 7) {
            resourceId = R.drawable.icons_types1_50;
        } else if (fileId == 8) {
            resourceId = R.drawable.icons_types2_50;
        } else if (fileId == 11) {
            resourceId = R.drawable.icons_types3_50;
        }

        Bitmap originalBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inScaled false the sheet is decoded at its stored pixel size with no density
        // scaling, so the fixed offsets in the table land on the intended pixels on every screen
        // density.
        options.inScaled = false;
        originalBitmap = BitmapFactory.decodeResource(
                context.getResources(), resourceId, options);

        // The Rect's four fields are read as x, y, width and height, not as the usual corners. Key
        // 1011 holds Rect(100, 0, 100, 100) and is cut at x 100, y 0, 100 wide and 100 high. An
        // area reaching past the sheet makes createBitmap throw IllegalArgumentException.
        Rect rect = info.getPosition();
        bitmap = Bitmap.createBitmap(originalBitmap, rect.left, rect.top, rect.right, rect.bottom);

        // Only the decoded sheet is recycled; the cut returned to the caller belongs to the
        // caller.
        originalBitmap.recycle();
        return bitmap;
    }

    /**
     * Builds a button drawable with a normal and a pressed look. Each look is a nine-patch frame,
     * an optional empire-colour fill 5 pixels inside the edge, and every icon in bitmapIds
     * stretched over the whole button. The size comes from the argument, else from the first icon
     * that resolves, else 60x60 when a colour is given. With no size, no resolvable icon and no
     * colour, it returns null.
     */
    public static StateListDrawable getButtonDrawable(Context context, EmpireColor empireColor, Integer[] bitmapIds, Point size) {
        Bitmap topBitmap = null;
        // This first pass only finds the first key that getImage resolves, to take its dimensions
        // as the button size when none was passed.
        if (bitmapIds != null && bitmapIds.length > 0) {
            for (Integer id : bitmapIds) {
                topBitmap = getImage(context, id);
                if (topBitmap != null) {
                    if (size == null) {
                        size = new Point(topBitmap.getWidth(), topBitmap.getHeight());
                    }
                    break;
                }
            }
        }

        // No size at this point means no icon resolved. Without a colour there is nothing to draw;
        // with one, the button defaults to 60x60.
        if (size == null) {
            if (empireColor == null) {
                return null;
            }

            size = new Point(60, 60);
        }

        Resources res = context.getResources();
        // Two nine-patch resources give the frame for the normal and the pressed state. The casts
        // hold only while both drawables are nine-patches.
        NinePatchDrawable stateNormal = (NinePatchDrawable) res.getDrawable(
                R.drawable.activity_button);
        NinePatchDrawable statePressed = (NinePatchDrawable) res.getDrawable(
                R.drawable.activity_button_selected);

        // For a 60x60 button, rect is (0, 0, 60, 60) and the colour area is (5, 5, 55, 55),
        // leaving a 5-pixel band of frame visible on each side. rect is also the target every icon
        // is stretched into.
        Rect rect = new Rect(0, 0, size.x, size.y);
        Rect backgroundRect = new Rect(5, 5, size.x - 5, size.y - 5);
        Rect topBitmapRect = rect;

        //create a default state
        stateNormal.setBounds(rect);
        // Bounds set the area each nine-patch draws into; both frames fill the full button.
        statePressed.setBounds(rect);

        //get bitmap
        Bitmap bitmap_normal = Bitmap.createBitmap(
                size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_normal);
        // The normal frame is drawn first, so the colour fill and icons added below land on top of
        // it.
        stateNormal.draw(canvas);
        //create a pressed state
        Bitmap bitmap_pressed = Bitmap.createBitmap(
                size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap_pressed);
        // The pressed canvas receives the same layers over the pressed frame, so the two states
        // differ only in their frame.
        statePressed.draw(canvas2);

        // The colour overwrites the inside of both frames. The clip keeps drawColor, which
        // otherwise fills the whole canvas, inside the 5-pixel inset.
        if (empireColor != null) {
            int bgColor = empireColor.getColor(res);
            canvas.clipRect(backgroundRect);
            canvas.drawColor(bgColor);

            canvas2.clipRect(backgroundRect);
            canvas2.drawColor(bgColor);
        }

        // Canvas.clipRect intersects with the current clip. After a colour fill, the icons
        // therefore stay clipped to the inset area; without a colour, the clip is the full button.
        if (bitmapIds != null) {
            canvas.clipRect(rect);
            canvas2.clipRect(rect);

            // Every resolvable key is drawn in array order, so later icons cover earlier ones.
            // Each is scaled to fill the whole button whatever its own size.
            for (Integer id : bitmapIds) {
                topBitmap = getImage(context, id);
                if (topBitmap != null) {
                    canvas.drawBitmap(topBitmap, null, topBitmapRect, null);
                    canvas2.drawBitmap(topBitmap, null, topBitmapRect, null);
                }
            }
        }

        StateListDrawable result = new StateListDrawable();

        // A StateListDrawable uses the first entry whose states match. Pressed and selected views
        // show the pressed look, and other enabled views show the normal look; a view that is
        // neither pressed, selected nor enabled matches no entry.
        result.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(res, bitmap_pressed));
        result.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(res, bitmap_pressed));
        result.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(res, bitmap_normal));

        return result;
    }

    /**
     * Each constant holds a colour resource id that is resolved against the given Resources when
     * it is drawn.
     *
     * Each empire color wraps an R.color id. ordinal() and values() follow declaration order, so
     * putting a new color between others shifts the index of every later one.
     */
    public enum EmpireColor {
        BLACK(R.color.black),
        BLUE(R.color.blue),
        GRAY(R.color.gray),
        GREEN(R.color.green),
        LIME(R.color.lime),
        NETHERWORLD(R.color.netherworld),
        OLIVE(R.color.olive),
        ORANGE(R.color.orange),
        PURPLE(R.color.purple),
        RED(R.color.red),
        YELLOW(R.color.yellow),
        WHITE(R.color.white);

        private int colorId;

        EmpireColor(int colorId) {
            this.colorId = colorId;
        }

        /**
         * Resolves the wrapped colour resource against res on every call and returns the packed
         * ARGB value, which getButtonDrawable uses as the fill colour.
         */
        public int getColor(Resources res) {
            return res.getColor(colorId);
        }
    }

    /**
     * Returns the 50-pixel weather icon key for getImage. Weather 0 gives 1691 (WEATHER_CALM_50)
     * and 9 gives 1701 (WEATHER_STORM_50). Every other value, including unexpected ones, gives
     * 1711 (WEATHER_WIND_50).
     */
    public static int getWeatherBitmapId() {

        int weatherId = MainActivity.AppWorldMemory.world.getWeather();
        if (weatherId == 0) {
            return 1691;
        }
        else if (weatherId == 9) {
            return 1701;
        }
        else {
            return 1711;
        }

    }

    /**
     * Composes one 60x90 map sector on a new mutable bitmap from the sector's remembered state in
     * map mapIndex. Tile keys are collected in drawing order: terrain base, shore borders for
     * water, resource, river, road and portal, and each later key is drawn over the base. A sector
     * with no memory entry gets one of the four unexplored tiles instead. Unlike most lookups
     * here, the result is a fresh bitmap the caller owns.
     */
    public static Bitmap getTerrainBitmap(int mapIndex, Sector sector) {

        // This is the remembered-location map for mapIndex; a null entry means there is no memory
        // of the sector.
        MemoryLocation memoryLocation = MainActivity.AppWorldMemory.maps.get(mapIndex).get(sector);

        //Unknown sector - use one of four random placeholder bitmaps
        if (memoryLocation == null) {
            // A new Random per call picks one of 5240 to 5243 (SECTOR_UNEXPLORED0 to 3), so
            // repeated calls for the same unknown sector may return different variants. Each
            // result is a copy, leaving the shared tile untouched.
            Random random = new Random();
            // nextInt(4) returns 0 to 3, one value per placeholder key.
            int random_num = random.nextInt(4);
            if (random_num == 0) {
                return getScaledBitmap(5240, 1).copy(Bitmap.Config.ARGB_8888, true);
            }
            else if (random_num == 1) {
                return getScaledBitmap(5241, 1).copy(Bitmap.Config.ARGB_8888, true);
            }
            else if (random_num == 2) {
                return getScaledBitmap(5242, 1).copy(Bitmap.Config.ARGB_8888, true);
            }
            else  {
                return getScaledBitmap(5243, 1).copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        // The terrain id selects the base tile family, the graphic version selects its variant,
        // and a positive farm level selects the _FOOD family where one exists.
        int sectorLocationTerrainId = memoryLocation.getTerrainId();
        int sectorLocationGraphicVersion = memoryLocation.getGraphicVersion();
        boolean farm = memoryLocation.getFarmLevel() > 0;

        // Keys are drawn in list order, so the first key is the base and each later one lies above
        // those before it.
        List<Integer> bitmapIdList = new ArrayList<>();

        // Terrains 10 and 11 are water. Map 0 uses the NETHERWORLD_OCEAN tiles 4020 to 4023; other
        // maps use the SURFACE_OCEAN tiles 4140 to 4143, or 4670 to 4673 in winter.
        if (sectorLocationTerrainId == 10 || sectorLocationTerrainId == 11) {

            if (mapIndex == 0) {

                // Versions 0, 1 and 2 select variants 0 to 2. Every other version, 3 or any larger
                // or negative value, falls to variant 3; for example, version 7 gives 4023 on map
                // 0.
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4020);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4021);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4022);
                } else {
                    bitmapIdList.add(4023);
                }

            } else {

                // The winter check compares the season name on every call, so the same sector
                // changes tiles when the season turns.
                if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
                    if (sectorLocationGraphicVersion == 0) {
                        bitmapIdList.add(4670);
                    } else if (sectorLocationGraphicVersion == 1) {
                        bitmapIdList.add(4671);
                    } else if (sectorLocationGraphicVersion == 2) {
                        bitmapIdList.add(4672);
                    } else {
                        bitmapIdList.add(4673);
                    }
                } else {
                    if (sectorLocationGraphicVersion == 0) {
                        bitmapIdList.add(4140);
                    } else if (sectorLocationGraphicVersion == 1) {
                        bitmapIdList.add(4141);
                    } else if (sectorLocationGraphicVersion == 2) {
                        bitmapIdList.add(4142);
                    } else {
                        bitmapIdList.add(4143);
                    }
                }
            }

        } else if (sectorLocationTerrainId == 20) {

            // Terrain 20 is plains: 4310 to 4313 (SURFACE_PLAINS_FOOD) when farmed, otherwise 4150
            // to 4153.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4310);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4311);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4312);
                } else {
                    bitmapIdList.add(4313);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4150);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4151);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4152);
                } else {
                    bitmapIdList.add(4153);
                }
            }

        } else if (sectorLocationTerrainId == 30) {

            // Terrain 30 is forest: 4270 to 4273 when farmed, otherwise 4100 to 4103.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4270);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4271);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4272);
                } else {
                    bitmapIdList.add(4273);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4100);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4101);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4102);
                } else {
                    bitmapIdList.add(4103);
                }
            }

        } else if ((sectorLocationTerrainId == 40)) {

            // Terrain 40 is deep forest, drawn as 4660 to 4663 in winter and 4090 to 4093
            // otherwise; farming does not change it. The winter test here applies on every map.
            if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4660);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4661);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4662);
                } else {
                    bitmapIdList.add(4663);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4090);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4091);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4092);
                } else {
                    bitmapIdList.add(4093);
                }
            }

        } else if (sectorLocationTerrainId == 50) {

            // Terrain 50, forest swamp 4110 to 4113, and terrain 60, swamp 4160 to 4163, have one
            // family each.
            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4110);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4111);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4112);
            } else {
                bitmapIdList.add(4113);
            }

        } else if (sectorLocationTerrainId == 60) {

            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4160);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4161);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4162);
            } else {
                bitmapIdList.add(4163);
            }

        } else if (sectorLocationTerrainId == 70) {

            // Terrain 70 is broken ground: 4260 to 4263 when farmed, otherwise 4080 to 4083.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4260);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4261);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4262);
                } else {
                    bitmapIdList.add(4263);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4080);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4081);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4082);
                } else {
                    bitmapIdList.add(4083);
                }
            }

        } else if (sectorLocationTerrainId == 80) {

            // Terrain 80 is hills: 4280 to 4283 when farmed, otherwise 4130 to 4133.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4280);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4281);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4282);
                } else {
                    bitmapIdList.add(4283);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4130);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4131);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4132);
                } else {
                    bitmapIdList.add(4133);
                }
            }

        } else if (sectorLocationTerrainId == 90) {

            // Terrain 90 is high mountains: 4700 to 4703 in winter, otherwise 4120 to 4123.
            if (WorldMethods.getSeason(MainActivity.AppWorldMemory.world).equals("Winter")) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4700);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4701);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4702);
                } else {
                    bitmapIdList.add(4703);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4120);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4121);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4122);
                } else {
                    bitmapIdList.add(4123);
                }
            }

        } else if (sectorLocationTerrainId == 220) {

            // Terrains 220, 230 and 250 are the NETHERWORLD tunnelled corridors (4070), lava
            // corridors (4060) and solid rock (4050) families, with no farm or winter forms.
            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4070);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4071);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4072);
            } else {
                bitmapIdList.add(4073);
            }

        } else if (sectorLocationTerrainId == 230) {

            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4060);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4061);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4062);
            } else {
                bitmapIdList.add(4063);
            }

        } else if (sectorLocationTerrainId == 250) {

            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4050);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4051);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4052);
            } else {
                bitmapIdList.add(4053);
            }

        } else if (sectorLocationTerrainId == 200) {

            // Terrain 200 is netherworld mud plains: 4210 to 4213 when farmed, otherwise 4030 to
            // 4033.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4210);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4211);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4212);
                } else {
                    bitmapIdList.add(4213);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4030);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4031);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4032);
                } else {
                    bitmapIdList.add(4033);
                }

            }
        } else if (sectorLocationTerrainId == 210) {

            // Terrain 210 is netherworld rocky ground: 4170 to 4173 when farmed, otherwise 4000 to
            // 4003.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4170);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4171);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4172);
                } else {
                    bitmapIdList.add(4173);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4000);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4001);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4002);
                } else {
                    bitmapIdList.add(4003);
                }

            }

        } else if (sectorLocationTerrainId == 240) {

            // Terrain 240 is netherworld lava rock, 4040 to 4043.
            if (sectorLocationGraphicVersion == 0) {
                bitmapIdList.add(4040);
            } else if (sectorLocationGraphicVersion == 1) {
                bitmapIdList.add(4041);
            } else if (sectorLocationGraphicVersion == 2) {
                bitmapIdList.add(4042);
            } else {
                bitmapIdList.add(4043);
            }

        } else if (sectorLocationTerrainId == 260) {

            // Terrain 260 is netherworld black forest: 4180 to 4183 when farmed, otherwise 4010 to
            // 4013. A terrain id matching none of these branches adds no base tile.
            if (farm) {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4180);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4181);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4182);
                } else {
                    bitmapIdList.add(4183);
                }
            } else {
                if (sectorLocationGraphicVersion == 0) {
                    bitmapIdList.add(4010);
                } else if (sectorLocationGraphicVersion == 1) {
                    bitmapIdList.add(4011);
                } else if (sectorLocationGraphicVersion == 2) {
                    bitmapIdList.add(4012);
                } else {
                    bitmapIdList.add(4013);
                }

            }
        }


        //If the Sector is water, add shore borders towards neighbouring land
        if (sectorLocationTerrainId == 10 || sectorLocationTerrainId == 11) {

            // Each land neighbour adds one border overlay, so a water sector can get up to eight.
            List<Integer> borderBitmapIds = new ArrayList<>();

            // Rows run from y+1 down to y-1 and columns from x-1 to x+1, which fixes the order in
            // which borders are drawn. The centre sector is included but never matches, because it
            // is water.
            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                    Sector borderSector = new Sector(x, y);
                    // Neighbours come from the same remembered map; an unknown neighbour adds no
                    // border.
                    MemoryLocation location = MainActivity.AppWorldMemory.maps.get(mapIndex).get(borderSector);
                    if (location != null) {
                        int otherTerrainId = location.getTerrainId();

                        // Only these ids count as needing no shore: both water ids and terrains
                        // 220, 230 and 250. A water sector next to solid rock or a corridor
                        // therefore gets no border on that side.
                        if (otherTerrainId != 10 && otherTerrainId != 11 && otherTerrainId != 220 && otherTerrainId != 230 && otherTerrainId != 250) {
                            // MapMethods.calculateDirection turns the neighbour's offset into the
                            // direction number 1 to 8 tested below.
                            borderBitmapIds.add(MapMethods.calculateDirection(sector, borderSector));
                        }
                    }
                }
            }

            // An empty list means no land neighbour, and the water base is drawn without borders.
            if (!borderBitmapIds.isEmpty()) {
                for (Integer direction : borderBitmapIds) {

                    // By the ImageConstants names, directions 1 to 8 select top border, north-east
                    // corner, right border, south-east corner, bottom border, south-west corner,
                    // left border and north-west corner. Map 0 uses the NETHERWORLD_OCEAN border
                    // tiles, which loadMapGraphics derives from the surface ones. Straight borders
                    // have four versions that follow the water base's version; corners have one.
                    if (mapIndex == 0) {
                        if (direction == 1) {
                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4340);
                            } else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4341);
                            } else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4342);
                            } else {
                                bitmapIdList.add(4343);
                            }
                        } else if (direction == 2) {
                            bitmapIdList.add(4380);
                        } else if (direction == 3) {
                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4350);
                            } else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4351);
                            } else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4352);
                            } else {
                                bitmapIdList.add(4353);
                            }
                        } else if (direction == 4) {
                            bitmapIdList.add(4390);
                        } else if (direction == 5) {

                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4360);
                            } else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4361);
                            } else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4362);
                            } else {
                                bitmapIdList.add(4363);
                            }

                        } else if (direction == 6) {
                            bitmapIdList.add(4200);
                        } else if (direction == 7) {

                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4190);
                            } else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4191);
                            } else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4192);
                            } else {
                                bitmapIdList.add(4193);
                            }

                        } else if (direction == 8) {
                            bitmapIdList.add(4370);
                        }
                    } else {
                        // Other maps use the SURFACE_OCEAN border tiles in the same direction
                        // order, for example 4520 to 4523 for the top and 4550 for the north-west
                        // corner.
                        if (direction == 1) {
                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4520);
                            }
                            else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4521);
                            }
                            else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4522);
                            }
                            else {
                                bitmapIdList.add(4523);
                            }
                        }
                        else if (direction == 2) {
                            bitmapIdList.add(4560);
                        }
                        else if (direction == 3) {
                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4530);
                            }
                            else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4531);
                            }
                            else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4532);
                            }
                            else {
                                bitmapIdList.add(4533);
                            }
                        }
                        else if (direction == 4) {
                            bitmapIdList.add(4570);
                        }
                        else if (direction == 5) {

                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4540);
                            }
                            else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4541);
                            }
                            else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4542);
                            }
                            else {
                                bitmapIdList.add(4543);
                            }

                        }
                        else if (direction == 6) {
                            bitmapIdList.add(4300);
                        }
                        else if (direction == 7) {

                            if (sectorLocationGraphicVersion == 0) {
                                bitmapIdList.add(4290);
                            }
                            else if (sectorLocationGraphicVersion == 1) {
                                bitmapIdList.add(4291);
                            }
                            else if (sectorLocationGraphicVersion == 2) {
                                bitmapIdList.add(4292);
                            }
                            else {
                                bitmapIdList.add(4293);
                            }

                        }
                        else if (direction == 8) {
                            bitmapIdList.add(4550);
                        }
                    }
                }

            }
        }

        // Resource overlays go above shore borders and below rivers and roads. Following the
        // RESOURCE_* names, 1 gives 4760, 2 gives 4770, 3 gives 4780, 4 gives 4790, 10 gives 4800,
        // 11 gives 4810, 20 gives 4820, 21 gives 4830, 22 gives 4840 and 23 gives 4850. Other
        // values add nothing.
        int resource = memoryLocation.getResource();
        if (resource == 1) {
            bitmapIdList.add(4760);
        } else if (resource == 2) {
            bitmapIdList.add(4770);
        } else if (resource == 3) {
            bitmapIdList.add(4780);
        } else if (resource == 4) {
            bitmapIdList.add(4790);
        } else if (resource == 10) {
            bitmapIdList.add(4800);
        } else if (resource == 11) {
            bitmapIdList.add(4810);
        } else if (resource == 20) {
            bitmapIdList.add(4820);
        } else if (resource == 21) {
            bitmapIdList.add(4830);
        } else if (resource == 22) {
            bitmapIdList.add(4840);
        } else if (resource == 23) {
            bitmapIdList.add(4850);
        }

     //If the Location has a river, add the river bitmap
        if (memoryLocation.getRiver() && sectorLocationTerrainId != 10 && sectorLocationTerrainId != 11 && sectorLocationTerrainId != 250) {

            // Rivers are skipped on water and on terrain 250. Each neighbouring location with a
            // river adds one river piece pointing its way, so a river sector with no river
            // neighbour draws no river at all.
            List<Integer> riverBitmapIds = new ArrayList<>();

            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX()-1; x <= sector.getX() +1; x++) {
                    Sector riverSector = new Sector(x,y);
                    // The centre is skipped explicitly here because, unlike the shore test, no
                    // other condition excludes a sector that has a river itself.
                    if (!sector.equals(riverSector)) {
                        // River neighbours are read from the world's actual maps, not from the
                        // remembered AppWorldMemory.maps used for shores and roads. A river piece
                        // can therefore point toward a location that has no memory entry.
                        Location location = MainActivity.AppWorldMemory.world.getMaps().get(mapIndex).get(riverSector);
                        if (location != null) {
                            if (location.getRiver()) {
                                riverBitmapIds.add(MapMethods.calculateDirection(sector, riverSector));
                            }
                        }
                    }
                }
            }

            if (!riverBitmapIds.isEmpty()) {
                for (Integer direction : riverBitmapIds) {

                    // Both branches map direction n to RIVERn, from 4320 for 1 through 4630 for 8,
                    // so the map index does not change river tiles.
                    if (mapIndex == 0) {
                        if (direction == 1) {
                            bitmapIdList.add(4320);
                        } else if (direction == 2) {
                            bitmapIdList.add(4330);
                        } else if (direction == 3) {
                            bitmapIdList.add(4580);
                        } else if (direction == 4) {
                            bitmapIdList.add(4590);
                        } else if (direction == 5) {
                            bitmapIdList.add(4600);
                        } else if (direction == 6) {
                            bitmapIdList.add(4610);
                        } else if (direction == 7) {
                            bitmapIdList.add(4620);
                        } else if (direction == 8) {
                            bitmapIdList.add(4630);
                        }
                    }
                    else {
                        if (direction == 1) {
                            bitmapIdList.add(4320);
                        } else if (direction == 2) {
                            bitmapIdList.add(4330);
                        } else if (direction == 3) {
                            bitmapIdList.add(4580);
                        } else if (direction == 4) {
                            bitmapIdList.add(4590);
                        } else if (direction == 5) {
                            bitmapIdList.add(4600);
                        } else if (direction == 6) {
                            bitmapIdList.add(4610);
                        } else if (direction == 7) {
                            bitmapIdList.add(4620);
                        } else if (direction == 8) {
                            bitmapIdList.add(4630);
                        }
                    }
                }
            }
        }

        // Roads work like rivers but read the remembered map and accept any positive road value.
        // Each neighbour with a road adds ROAD1 to ROAD8, 6130 to 6200, by direction.
        if (memoryLocation.getRoad() > 0) {
            List<Integer> roadBitmapIds = new ArrayList<>();

            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                    Sector otherSector = new Sector(x, y);
                    if (!sector.equals(otherSector)) {
                        MemoryLocation otherLocation = MainActivity.AppWorldMemory.maps.get(mapIndex).get(otherSector);
                        if (otherLocation != null) {
                            if (otherLocation.getRoad() > 0) {
                                roadBitmapIds.add(MapMethods.calculateDirection(sector, otherSector));
                            }
                        }
                    }
                }
            }

            if (!roadBitmapIds.isEmpty()) {
                for (Integer direction : roadBitmapIds) {
                    if (direction == 1) {
                        bitmapIdList.add(6130);
                    } else if (direction == 2) {
                        bitmapIdList.add(6140);
                    } else if (direction == 3) {
                        bitmapIdList.add(6150);
                    } else if (direction == 4) {
                        bitmapIdList.add(6160);
                    } else if (direction == 5) {
                        bitmapIdList.add(6170);
                    } else if (direction == 6) {
                        bitmapIdList.add(6180);
                    } else if (direction == 7) {
                        bitmapIdList.add(6190);
                    } else if (direction == 8) {
                        bitmapIdList.add(6200);
                    }
                }
            }
        }

        //If there is a portal, then show the portal
        if (memoryLocation.hasPortal()) {
            // The portal tile 5000 (CAVE_OPENING) is added last, so it is drawn above every other
            // layer.
            bitmapIdList.add(5000);
        }

        // The base is removed from the list and copied as a mutable bitmap, so the overlays can be
        // drawn onto it without touching the shared tile. If no terrain branch matched, the first
        // overlay becomes the base; if the list is empty, remove(0) throws
        // IndexOutOfBoundsException.
        Bitmap bitmap = getScaledBitmap(bitmapIdList.remove(0), 1).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        // The destination covers the whole base, 60x90 for map tiles, so each overlay is scaled to
        // the base size.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (Integer bitmapId : bitmapIdList) {
            // Overlays are drawn in list order with a null paint, which gives plain source-over
            // blending.
            canvas.drawBitmap(getScaledBitmap(bitmapId, 1), null, rect, null);
        }

        // The caller owns the new bitmap; nothing in this class keeps a reference to it.
        return bitmap;
    }

    /**
     * Decodes the seven map sprite sheets one at a time, cuts every 60x90 tile into a new
     * mapGraphics under its fixed key, and recycles each sheet after cutting. It then derives a
     * set of further keys from terrain tiles already cut. It must run before createEmpireGraphics
     * and before any terrain, settlement or unit lookup. The previous mapGraphics is replaced, not
     * recycled.
     */
    public static void loadMapGraphics(Resources resources) {
        Log.d("ImageMethods", "Loading map graphics");

        MainActivity.AppLayoutMemory.mapGraphics = new SparseArray<>();

        final BitmapFactory.Options avoidResizingOptions = new BitmapFactory.Options();
        // Without density scaling the sheets keep their pixel size, so the hard-coded offsets,
        // multiples of 60 across and 90 down, stay correct on every screen.
        avoidResizingOptions.inScaled = false;
        //MapObjects1 60x90
        Bitmap spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_objects1_60, avoidResizingOptions);
        // map_objects1 is cut as five columns by five rows. The first row holds the cave opening
        // 5000 and the four move markers, and the second the neutral dragon and ghoul and the
        // three outposts. The next two rows hold unit tiles, and the last holds the sector
        // overlays.
        MainActivity.AppLayoutMemory.mapGraphics.put(5000, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5010, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5020, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5030, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5040, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5050, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5060, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5070, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5080, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5090, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5100, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5110, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5120, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5130, Bitmap.createBitmap(spriteSheet, 180, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5140, Bitmap.createBitmap(spriteSheet, 240, 180, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5150, Bitmap.createBitmap(spriteSheet, 0, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5160, Bitmap.createBitmap(spriteSheet, 60, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5170, Bitmap.createBitmap(spriteSheet, 120, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5180, Bitmap.createBitmap(spriteSheet, 180, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5190, Bitmap.createBitmap(spriteSheet, 240, 270, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5200, Bitmap.createBitmap(spriteSheet, 0, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5210, Bitmap.createBitmap(spriteSheet, 60, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5220, Bitmap.createBitmap(spriteSheet, 120, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5230, Bitmap.createBitmap(spriteSheet, 180, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5460, Bitmap.createBitmap(spriteSheet, 240, 360, 60, 90));
        // The sheet is recycled only after its last tile has been cut from it.
        spriteSheet.recycle();

        //MapObjects2 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_objects2_60, avoidResizingOptions);

        // map_objects2 is five columns by six rows and holds settlement tiles, terrain-change
        // markers and more unit tiles. Keys are not in position order; for example, 5450 opens the
        // fifth row and 5282 closes the sixth.
        MainActivity.AppLayoutMemory.mapGraphics.put(5250, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5260, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5261, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5280, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5281, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5300, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5310, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5320, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5330, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5340, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5350, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5360, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5370, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5380, Bitmap.createBitmap(spriteSheet, 180, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5390, Bitmap.createBitmap(spriteSheet, 240, 180, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5400, Bitmap.createBitmap(spriteSheet, 0, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5410, Bitmap.createBitmap(spriteSheet, 60, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5420, Bitmap.createBitmap(spriteSheet, 120, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5430, Bitmap.createBitmap(spriteSheet, 180, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5440, Bitmap.createBitmap(spriteSheet, 240, 270, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5450, Bitmap.createBitmap(spriteSheet, 0, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5290, Bitmap.createBitmap(spriteSheet, 60, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5291, Bitmap.createBitmap(spriteSheet, 120, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5292, Bitmap.createBitmap(spriteSheet, 180, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5293, Bitmap.createBitmap(spriteSheet, 240, 360, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(5270, Bitmap.createBitmap(spriteSheet, 0, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5271, Bitmap.createBitmap(spriteSheet, 60, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5272, Bitmap.createBitmap(spriteSheet, 120, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5273, Bitmap.createBitmap(spriteSheet, 180, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5282, Bitmap.createBitmap(spriteSheet, 240, 450, 60, 90));
        spriteSheet.recycle();

        //MapTerrains1 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_terrains1_60, avoidResizingOptions);

        // map_terrains1 is eight columns by nine rows. In each row, the first four columns are
        // versions 0 to 3 of a surface terrain and the last four are the matching food or
        // ocean-border versions; the second row, for example, pairs plains 4150 to 4153 with
        // farmed plains 4310 to 4313.
        MainActivity.AppLayoutMemory.mapGraphics.put(4140, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4141, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4142, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4143, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4290, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4291, Bitmap.createBitmap(spriteSheet, 300, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4292, Bitmap.createBitmap(spriteSheet, 360, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4293, Bitmap.createBitmap(spriteSheet, 420, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4150, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4151, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4152, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4153, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4310, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4311, Bitmap.createBitmap(spriteSheet, 300, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4312, Bitmap.createBitmap(spriteSheet, 360, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4313, Bitmap.createBitmap(spriteSheet, 420, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4100, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4101, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4102, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4103, Bitmap.createBitmap(spriteSheet, 180, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4270, Bitmap.createBitmap(spriteSheet, 240, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4271, Bitmap.createBitmap(spriteSheet, 300, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4272, Bitmap.createBitmap(spriteSheet, 360, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4273, Bitmap.createBitmap(spriteSheet, 420, 180, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4090, Bitmap.createBitmap(spriteSheet, 0, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4091, Bitmap.createBitmap(spriteSheet, 60, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4092, Bitmap.createBitmap(spriteSheet, 120, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4093, Bitmap.createBitmap(spriteSheet, 180, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4530, Bitmap.createBitmap(spriteSheet, 240, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4531, Bitmap.createBitmap(spriteSheet, 300, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4532, Bitmap.createBitmap(spriteSheet, 360, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4533, Bitmap.createBitmap(spriteSheet, 420, 270, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4110, Bitmap.createBitmap(spriteSheet, 0, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4111, Bitmap.createBitmap(spriteSheet, 60, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4112, Bitmap.createBitmap(spriteSheet, 120, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4113, Bitmap.createBitmap(spriteSheet, 180, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4520, Bitmap.createBitmap(spriteSheet, 240, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4521, Bitmap.createBitmap(spriteSheet, 300, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4522, Bitmap.createBitmap(spriteSheet, 360, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4523, Bitmap.createBitmap(spriteSheet, 420, 360, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4160, Bitmap.createBitmap(spriteSheet, 0, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4161, Bitmap.createBitmap(spriteSheet, 60, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4162, Bitmap.createBitmap(spriteSheet, 120, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4163, Bitmap.createBitmap(spriteSheet, 180, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4540, Bitmap.createBitmap(spriteSheet, 240, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4541, Bitmap.createBitmap(spriteSheet, 300, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4542, Bitmap.createBitmap(spriteSheet, 360, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4543, Bitmap.createBitmap(spriteSheet, 420, 450, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4080, Bitmap.createBitmap(spriteSheet, 0, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4081, Bitmap.createBitmap(spriteSheet, 60, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4082, Bitmap.createBitmap(spriteSheet, 120, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4083, Bitmap.createBitmap(spriteSheet, 180, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4260, Bitmap.createBitmap(spriteSheet, 240, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4261, Bitmap.createBitmap(spriteSheet, 300, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4262, Bitmap.createBitmap(spriteSheet, 360, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4263, Bitmap.createBitmap(spriteSheet, 420, 540, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4130, Bitmap.createBitmap(spriteSheet, 0, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4131, Bitmap.createBitmap(spriteSheet, 60, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4132, Bitmap.createBitmap(spriteSheet, 120, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4133, Bitmap.createBitmap(spriteSheet, 180, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4280, Bitmap.createBitmap(spriteSheet, 240, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4281, Bitmap.createBitmap(spriteSheet, 300, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4282, Bitmap.createBitmap(spriteSheet, 360, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4283, Bitmap.createBitmap(spriteSheet, 420, 630, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4120, Bitmap.createBitmap(spriteSheet, 0, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4121, Bitmap.createBitmap(spriteSheet, 60, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4122, Bitmap.createBitmap(spriteSheet, 120, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4123, Bitmap.createBitmap(spriteSheet, 180, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4550, Bitmap.createBitmap(spriteSheet, 240, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4560, Bitmap.createBitmap(spriteSheet, 300, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4570, Bitmap.createBitmap(spriteSheet, 360, 720, 60, 90));
        // The last row mixes the high-mountain versions with the four surface ocean corners 4550,
        // 4560, 4570 and 4300.
        MainActivity.AppLayoutMemory.mapGraphics.put(4300, Bitmap.createBitmap(spriteSheet, 420, 720, 60, 90));
        spriteSheet.recycle();

        //MapTerrains2 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_terrains2_60, avoidResizingOptions);

        // map_terrains2 is eight columns by eight rows. The left half holds versions 0 to 3 of a
        // terrain, and the right half holds food versions or river and road pieces. The first
        // row's right half holds the four unexplored tiles 5240 to 5243 used for unknown sectors.
        MainActivity.AppLayoutMemory.mapGraphics.put(4020, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4021, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4022, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4023, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5240, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5241, Bitmap.createBitmap(spriteSheet, 300, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5242, Bitmap.createBitmap(spriteSheet, 360, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(5243, Bitmap.createBitmap(spriteSheet, 420, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4030, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4031, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4032, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4033, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4210, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4211, Bitmap.createBitmap(spriteSheet, 300, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4212, Bitmap.createBitmap(spriteSheet, 360, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4213, Bitmap.createBitmap(spriteSheet, 420, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4000, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4001, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4002, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4003, Bitmap.createBitmap(spriteSheet, 180, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4170, Bitmap.createBitmap(spriteSheet, 240, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4171, Bitmap.createBitmap(spriteSheet, 300, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4172, Bitmap.createBitmap(spriteSheet, 360, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4173, Bitmap.createBitmap(spriteSheet, 420, 180, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4070, Bitmap.createBitmap(spriteSheet, 0, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4071, Bitmap.createBitmap(spriteSheet, 60, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4072, Bitmap.createBitmap(spriteSheet, 120, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4073, Bitmap.createBitmap(spriteSheet, 180, 270, 60, 90));
        // This row and the next carry RIVER1 to RIVER8 in their right halves, and the two rows
        // after them carry ROAD1 to ROAD8.
        MainActivity.AppLayoutMemory.mapGraphics.put(4320, Bitmap.createBitmap(spriteSheet, 240, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4330, Bitmap.createBitmap(spriteSheet, 300, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4580, Bitmap.createBitmap(spriteSheet, 360, 270, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4590, Bitmap.createBitmap(spriteSheet, 420, 270, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4060, Bitmap.createBitmap(spriteSheet, 0, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4061, Bitmap.createBitmap(spriteSheet, 60, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4062, Bitmap.createBitmap(spriteSheet, 120, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4063, Bitmap.createBitmap(spriteSheet, 180, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4600, Bitmap.createBitmap(spriteSheet, 240, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4610, Bitmap.createBitmap(spriteSheet, 300, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4620, Bitmap.createBitmap(spriteSheet, 360, 360, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4630, Bitmap.createBitmap(spriteSheet, 420, 360, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4040, Bitmap.createBitmap(spriteSheet, 0, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4041, Bitmap.createBitmap(spriteSheet, 60, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4042, Bitmap.createBitmap(spriteSheet, 120, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4043, Bitmap.createBitmap(spriteSheet, 180, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6130, Bitmap.createBitmap(spriteSheet, 240, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6140, Bitmap.createBitmap(spriteSheet, 300, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6150, Bitmap.createBitmap(spriteSheet, 360, 450, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6160, Bitmap.createBitmap(spriteSheet, 420, 450, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4050, Bitmap.createBitmap(spriteSheet, 0, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4051, Bitmap.createBitmap(spriteSheet, 60, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4052, Bitmap.createBitmap(spriteSheet, 120, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4053, Bitmap.createBitmap(spriteSheet, 180, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6170, Bitmap.createBitmap(spriteSheet, 240, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6180, Bitmap.createBitmap(spriteSheet, 300, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6190, Bitmap.createBitmap(spriteSheet, 360, 540, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6200, Bitmap.createBitmap(spriteSheet, 420, 540, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4010, Bitmap.createBitmap(spriteSheet, 0, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4011, Bitmap.createBitmap(spriteSheet, 60, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4012, Bitmap.createBitmap(spriteSheet, 120, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4013, Bitmap.createBitmap(spriteSheet, 180, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4180, Bitmap.createBitmap(spriteSheet, 240, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4181, Bitmap.createBitmap(spriteSheet, 300, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4182, Bitmap.createBitmap(spriteSheet, 360, 630, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4183, Bitmap.createBitmap(spriteSheet, 420, 630, 60, 90));

        spriteSheet.recycle();

        //Further tiles derived from already loaded ones through getRotatedBitmap
        MainActivity.AppLayoutMemory.mapGraphics.put(4340, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4520), 0));
        // These keys copy terrains1 tiles, so they must come after that sheet is cut. With 0
        // degrees, getRotatedBitmap returns a new bitmap with the same size and pixels, which
        // gives the NETHERWORLD_OCEAN border and corner keys their own bitmaps; for example, 4341
        // comes from 4521.
        MainActivity.AppLayoutMemory.mapGraphics.put(4341, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4521), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4342, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4522), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4343, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4523), 0));

        MainActivity.AppLayoutMemory.mapGraphics.put(4190, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4290), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4191, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4291), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4192, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4292), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4193, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4293), 0));

        MainActivity.AppLayoutMemory.mapGraphics.put(4350, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4530), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4351, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4531), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4352, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4532), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4353, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4533), 0));

        MainActivity.AppLayoutMemory.mapGraphics.put(4360, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4540), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4361, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4541), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4362, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4542), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4363, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4543), 0));

        MainActivity.AppLayoutMemory.mapGraphics.put(4370, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4550), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4380, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4560), 0));
        MainActivity.AppLayoutMemory.mapGraphics.put(4390, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4570), 0));

        MainActivity.AppLayoutMemory.mapGraphics.put(4200, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4300), 0));

        //MapPremium 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_premium_60, avoidResizingOptions);
        // map_premium is five columns wide with three tiles in its last row. It holds the neutral
        // lizardmen and minotaur tiles with their nests, then dwarf and krant unit tiles.
        MainActivity.AppLayoutMemory.mapGraphics.put(6000, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6010, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6020, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6030, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6040, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(6050, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6060, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6070, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6080, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6090, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(6100, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6110, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6120, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        spriteSheet.recycle();

        //MapFleets 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_fleets_60, avoidResizingOptions);
        // map_fleets is a single row of four: galley 6210, sail 6220, then the sector overlays
        // 6230 for armies with fleets and 6240 for fleets.
        MainActivity.AppLayoutMemory.mapGraphics.put(6210, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6220, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6230, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6240, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        spriteSheet.recycle();

        //MapTerrainsWinter
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_terrains_winter_60, avoidResizingOptions);
        // The winter sheet holds winter ocean and deep forest in its first row, and winter high
        // mountains plus the clay and wood resource tiles in its second. Its third row holds the
        // other eight resource tiles.
        MainActivity.AppLayoutMemory.mapGraphics.put(4670, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4671, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4672, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4673, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4660, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4661, Bitmap.createBitmap(spriteSheet, 300, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4662, Bitmap.createBitmap(spriteSheet, 360, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4663, Bitmap.createBitmap(spriteSheet, 420, 0, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4700, Bitmap.createBitmap(spriteSheet, 0, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4701, Bitmap.createBitmap(spriteSheet, 60, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4702, Bitmap.createBitmap(spriteSheet, 120, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4703, Bitmap.createBitmap(spriteSheet, 180, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4840, Bitmap.createBitmap(spriteSheet, 240, 90, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4850, Bitmap.createBitmap(spriteSheet, 300, 90, 60, 90));

        MainActivity.AppLayoutMemory.mapGraphics.put(4760, Bitmap.createBitmap(spriteSheet, 0, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4770, Bitmap.createBitmap(spriteSheet, 60, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4780, Bitmap.createBitmap(spriteSheet, 120, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4790, Bitmap.createBitmap(spriteSheet, 180, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4800, Bitmap.createBitmap(spriteSheet, 240, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4810, Bitmap.createBitmap(spriteSheet, 300, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4820, Bitmap.createBitmap(spriteSheet, 360, 180, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4830, Bitmap.createBitmap(spriteSheet, 420, 180, 60, 90));

        spriteSheet.recycle();
    }

    /**
     * Cuts every icon listed by prepareGraphics out of its sheet and stores it in the entry, so
     * later getImage calls take the cached path. It decodes the eleven icon sheets one at a time
     * and scans the whole table once per sheet for the entries with that sheet number. It must run
     * after prepareGraphics.
     */
    public static void preloadGraphics(Resources res)
    {
        Log.d("ImageMethods", "Preloading graphics");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is the same no-scaling decode getImage uses, so the cuts match the table's pixel
        // offsets.
        options.inScaled = false;
        Bitmap bmp;

        // Decoding one sheet at a time keeps at most one whole sheet in memory; each is recycled
        // as soon as its entries are cut.
        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main1_100, options);
        int graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        ImageInfo ii;
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            // Only entries of sheet 1 are cut in this pass; the rest of the table is visited but
            // left untouched.
            if (ii.getFileId() == 1)
            {
                Rect rect = ii.getPosition();
                // The Rect is read as x, y, width and height. Any image the entry already held is
                // replaced without being recycled.
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        // The remaining passes repeat the same scan for sheet numbers 2, 3, 4, 5, 6, 9, 10, 7, 8
        // and 11, in that order.
        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main1_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 2)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main2_100, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 3)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main2_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 4)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main3_100, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 5)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main3_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 6)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main4_100, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 9)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main4_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 10)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_types1_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 7)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_types2_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 8)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_types3_50, options);
        graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 11)
            {
                Rect rect = ii.getPosition();
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        bmp.recycle();
    }

    /**
     * Creates the icon table: each key maps to an ImageInfo naming its sheet number and source
     * area, and no bitmap is loaded yet. It must run before preloadGraphics and getImage. Only the
     * keys listed here exist; any other key, such as BUILDING_ECONOMY_100 = 2001 or the -1
     * returned by the mapping methods for unknown input, makes getImage return null.
     */
    public static void prepareGraphics(Resources resources) {

        Log.d("ImageMethods", "Preparing graphics");
        // A new table replaces the old one; bitmaps cut into the old entries are not recycled
        // here.
        AppLayoutMemory.graphics = new SparseArray<>();

        // Each graphic key is mapped to its image info and source rectangle
        AppLayoutMemory.graphics.put(1001, new ImageInfo(1, new Rect(0, 0, 100, 100), 0, false));
        // The first argument is the sheet number that getImage and preloadGraphics match through
        // getFileId, and the Rect holds x, y, width and height. Sheet 1 is a five-by-five grid of
        // 100-pixel icons: key 1011 sits at x 100, y 0, and key 1241 at x 400, y 400.
        AppLayoutMemory.graphics.put(1011, new ImageInfo(1, new Rect(100, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1021, new ImageInfo(1, new Rect(200, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1031, new ImageInfo(1, new Rect(300, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1041, new ImageInfo(1, new Rect(400, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1051, new ImageInfo(1, new Rect(0, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1061, new ImageInfo(1, new Rect(100, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1071, new ImageInfo(1, new Rect(200, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1081, new ImageInfo(1, new Rect(300, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1091, new ImageInfo(1, new Rect(400, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1101, new ImageInfo(1, new Rect(0, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1111, new ImageInfo(1, new Rect(100, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1121, new ImageInfo(1, new Rect(200, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1131, new ImageInfo(1, new Rect(300, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1141, new ImageInfo(1, new Rect(400, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1151, new ImageInfo(1, new Rect(0, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1161, new ImageInfo(1, new Rect(100, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1171, new ImageInfo(1, new Rect(200, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1181, new ImageInfo(1, new Rect(300, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1191, new ImageInfo(1, new Rect(400, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1201, new ImageInfo(1, new Rect(0, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1211, new ImageInfo(1, new Rect(100, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1221, new ImageInfo(1, new Rect(200, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1231, new ImageInfo(1, new Rect(300, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1241, new ImageInfo(1, new Rect(400, 400, 100, 100), 0, false));
        // Sheet 2 repeats the sheet 1 layout at 50 pixels, with keys ending in 0: 1000 at (0, 0)
        // through 1240 at (200, 200).
        AppLayoutMemory.graphics.put(1000, new ImageInfo(2, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1010, new ImageInfo(2, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1020, new ImageInfo(2, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1030, new ImageInfo(2, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1040, new ImageInfo(2, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1050, new ImageInfo(2, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1060, new ImageInfo(2, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1070, new ImageInfo(2, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1080, new ImageInfo(2, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1090, new ImageInfo(2, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1100, new ImageInfo(2, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1110, new ImageInfo(2, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1120, new ImageInfo(2, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1130, new ImageInfo(2, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1140, new ImageInfo(2, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1150, new ImageInfo(2, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1160, new ImageInfo(2, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1170, new ImageInfo(2, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1180, new ImageInfo(2, new Rect(150, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1190, new ImageInfo(2, new Rect(200, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1200, new ImageInfo(2, new Rect(0, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1210, new ImageInfo(2, new Rect(50, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1220, new ImageInfo(2, new Rect(100, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1230, new ImageInfo(2, new Rect(150, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1240, new ImageInfo(2, new Rect(200, 200, 50, 50), 0, false));
        // Sheets 3 and 4 are the 100- and 50-pixel grids for keys 1250 to 1491, in the same order.
        AppLayoutMemory.graphics.put(1251, new ImageInfo(3, new Rect(0, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1261, new ImageInfo(3, new Rect(100, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1271, new ImageInfo(3, new Rect(200, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1281, new ImageInfo(3, new Rect(300, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1291, new ImageInfo(3, new Rect(400, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1301, new ImageInfo(3, new Rect(0, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1311, new ImageInfo(3, new Rect(100, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1321, new ImageInfo(3, new Rect(200, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1331, new ImageInfo(3, new Rect(300, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1341, new ImageInfo(3, new Rect(400, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1351, new ImageInfo(3, new Rect(0, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1361, new ImageInfo(3, new Rect(100, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1371, new ImageInfo(3, new Rect(200, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1381, new ImageInfo(3, new Rect(300, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1391, new ImageInfo(3, new Rect(400, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1401, new ImageInfo(3, new Rect(0, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1411, new ImageInfo(3, new Rect(100, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1421, new ImageInfo(3, new Rect(200, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1431, new ImageInfo(3, new Rect(300, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1441, new ImageInfo(3, new Rect(400, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1451, new ImageInfo(3, new Rect(0, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1461, new ImageInfo(3, new Rect(100, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1471, new ImageInfo(3, new Rect(200, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1481, new ImageInfo(3, new Rect(300, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1491, new ImageInfo(3, new Rect(400, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1250, new ImageInfo(4, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1260, new ImageInfo(4, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1270, new ImageInfo(4, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1280, new ImageInfo(4, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1290, new ImageInfo(4, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1300, new ImageInfo(4, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1310, new ImageInfo(4, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1320, new ImageInfo(4, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1330, new ImageInfo(4, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1340, new ImageInfo(4, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1350, new ImageInfo(4, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1360, new ImageInfo(4, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1370, new ImageInfo(4, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1380, new ImageInfo(4, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1390, new ImageInfo(4, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1400, new ImageInfo(4, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1410, new ImageInfo(4, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1420, new ImageInfo(4, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1430, new ImageInfo(4, new Rect(150, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1440, new ImageInfo(4, new Rect(200, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1450, new ImageInfo(4, new Rect(0, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1460, new ImageInfo(4, new Rect(50, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1470, new ImageInfo(4, new Rect(100, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1480, new ImageInfo(4, new Rect(150, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1490, new ImageInfo(4, new Rect(200, 200, 50, 50), 0, false));
        // Sheets 5 and 6 are another 100- and 50-pixel pair, but their keys are not in position
        // order. 1551 and 1550 sit in the last column of the second row, and 1941/1940 to
        // 1971/1970 fill the end of the grid.
        AppLayoutMemory.graphics.put(1501, new ImageInfo(5, new Rect(0, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1511, new ImageInfo(5, new Rect(100, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1521, new ImageInfo(5, new Rect(200, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1531, new ImageInfo(5, new Rect(300, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1541, new ImageInfo(5, new Rect(400, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1561, new ImageInfo(5, new Rect(0, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1571, new ImageInfo(5, new Rect(100, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1581, new ImageInfo(5, new Rect(200, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1591, new ImageInfo(5, new Rect(300, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1551, new ImageInfo(5, new Rect(400, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1601, new ImageInfo(5, new Rect(0, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1611, new ImageInfo(5, new Rect(100, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1621, new ImageInfo(5, new Rect(200, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1631, new ImageInfo(5, new Rect(300, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1641, new ImageInfo(5, new Rect(400, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1651, new ImageInfo(5, new Rect(0, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1661, new ImageInfo(5, new Rect(100, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1671, new ImageInfo(5, new Rect(200, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1681, new ImageInfo(5, new Rect(300, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1941, new ImageInfo(5, new Rect(400, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1951, new ImageInfo(5, new Rect(0, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1961, new ImageInfo(5, new Rect(100, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1971, new ImageInfo(5, new Rect(200, 400, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1500, new ImageInfo(6, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1510, new ImageInfo(6, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1520, new ImageInfo(6, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1530, new ImageInfo(6, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1540, new ImageInfo(6, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1560, new ImageInfo(6, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1570, new ImageInfo(6, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1580, new ImageInfo(6, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1590, new ImageInfo(6, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1550, new ImageInfo(6, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1600, new ImageInfo(6, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1610, new ImageInfo(6, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1620, new ImageInfo(6, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1630, new ImageInfo(6, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1640, new ImageInfo(6, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1650, new ImageInfo(6, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1660, new ImageInfo(6, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1670, new ImageInfo(6, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1680, new ImageInfo(6, new Rect(150, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1940, new ImageInfo(6, new Rect(200, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1950, new ImageInfo(6, new Rect(0, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1960, new ImageInfo(6, new Rect(50, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1970, new ImageInfo(6, new Rect(100, 200, 50, 50), 0, false));
        // Sheets 9 and 10 reverse the suffix rule: on the 100-pixel sheet 9 the keys end in 0, and
        // on the 50-pixel sheet 10 they end in 1. This is why WEATHER_CALM_50 is 1691.
        AppLayoutMemory.graphics.put(1690, new ImageInfo(9, new Rect(0, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1700, new ImageInfo(9, new Rect(100, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1710, new ImageInfo(9, new Rect(200, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1720, new ImageInfo(9, new Rect(300, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1730, new ImageInfo(9, new Rect(400, 0, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1740, new ImageInfo(9, new Rect(0, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1750, new ImageInfo(9, new Rect(100, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1760, new ImageInfo(9, new Rect(200, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1770, new ImageInfo(9, new Rect(300, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1780, new ImageInfo(9, new Rect(400, 100, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1790, new ImageInfo(9, new Rect(0, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1800, new ImageInfo(9, new Rect(100, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1810, new ImageInfo(9, new Rect(200, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1820, new ImageInfo(9, new Rect(300, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1830, new ImageInfo(9, new Rect(400, 200, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1840, new ImageInfo(9, new Rect(0, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1850, new ImageInfo(9, new Rect(100, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1920, new ImageInfo(9, new Rect(200, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1930, new ImageInfo(9, new Rect(300, 300, 100, 100), 0, false));
        AppLayoutMemory.graphics.put(1691, new ImageInfo(10, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1701, new ImageInfo(10, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1711, new ImageInfo(10, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1721, new ImageInfo(10, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1731, new ImageInfo(10, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1741, new ImageInfo(10, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1751, new ImageInfo(10, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1761, new ImageInfo(10, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1771, new ImageInfo(10, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1781, new ImageInfo(10, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1791, new ImageInfo(10, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1801, new ImageInfo(10, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1811, new ImageInfo(10, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1821, new ImageInfo(10, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1831, new ImageInfo(10, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1841, new ImageInfo(10, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1851, new ImageInfo(10, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1921, new ImageInfo(10, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(1931, new ImageInfo(10, new Rect(150, 150, 50, 50), 0, false));
        // Sheet 7 holds only 50-pixel icons: building icons 2000 to 2070, leader icons, race icons
        // with 3000 and 3010 placed between the 21xx race keys, and 2150 to 2220 for the random
        // race and religions.
        AppLayoutMemory.graphics.put(2000, new ImageInfo(7, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2010, new ImageInfo(7, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2020, new ImageInfo(7, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2030, new ImageInfo(7, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2040, new ImageInfo(7, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2050, new ImageInfo(7, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2060, new ImageInfo(7, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2070, new ImageInfo(7, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2080, new ImageInfo(7, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2090, new ImageInfo(7, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2100, new ImageInfo(7, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(3000, new ImageInfo(7, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2110, new ImageInfo(7, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2120, new ImageInfo(7, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2130, new ImageInfo(7, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2140, new ImageInfo(7, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(3010, new ImageInfo(7, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2150, new ImageInfo(7, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2160, new ImageInfo(7, new Rect(150, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2170, new ImageInfo(7, new Rect(200, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2180, new ImageInfo(7, new Rect(0, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2190, new ImageInfo(7, new Rect(50, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2200, new ImageInfo(7, new Rect(100, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2210, new ImageInfo(7, new Rect(150, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2220, new ImageInfo(7, new Rect(200, 200, 50, 50), 0, false));
        // Sheet 8 holds 50-pixel icons: religion 2230, skills 2240 to 2320, generic technology
        // categories 2330 to 2370, the governor 2380 and technology icons 2390 to 2470.
        AppLayoutMemory.graphics.put(2230, new ImageInfo(8, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2240, new ImageInfo(8, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2250, new ImageInfo(8, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2260, new ImageInfo(8, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2270, new ImageInfo(8, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2280, new ImageInfo(8, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2290, new ImageInfo(8, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2300, new ImageInfo(8, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2310, new ImageInfo(8, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2320, new ImageInfo(8, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2330, new ImageInfo(8, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2340, new ImageInfo(8, new Rect(50, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2350, new ImageInfo(8, new Rect(100, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2360, new ImageInfo(8, new Rect(150, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2370, new ImageInfo(8, new Rect(200, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2380, new ImageInfo(8, new Rect(0, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2390, new ImageInfo(8, new Rect(50, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2400, new ImageInfo(8, new Rect(100, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2410, new ImageInfo(8, new Rect(150, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2420, new ImageInfo(8, new Rect(200, 150, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2430, new ImageInfo(8, new Rect(0, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2440, new ImageInfo(8, new Rect(50, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2450, new ImageInfo(8, new Rect(100, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2460, new ImageInfo(8, new Rect(150, 200, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2470, new ImageInfo(8, new Rect(200, 200, 50, 50), 0, false));
        // Sheet 11 holds the remaining 50-pixel technology icons 2480 to 2570, plus 2580 for the
        // praying chamber and 2590 for faith.
        AppLayoutMemory.graphics.put(2480, new ImageInfo(11, new Rect(0, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2490, new ImageInfo(11, new Rect(50, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2500, new ImageInfo(11, new Rect(100, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2510, new ImageInfo(11, new Rect(150, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2520, new ImageInfo(11, new Rect(200, 0, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2530, new ImageInfo(11, new Rect(0, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2540, new ImageInfo(11, new Rect(50, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2550, new ImageInfo(11, new Rect(100, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2560, new ImageInfo(11, new Rect(150, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2570, new ImageInfo(11, new Rect(200, 50, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2580, new ImageInfo(11, new Rect(0, 100, 50, 50), 0, false));
        AppLayoutMemory.graphics.put(2590, new ImageInfo(11, new Rect(50, 100, 50, 50), 0, false));
    }

    /**
     * Replaces, in place, every pixel whose ARGB value equals the red colour resource or rgb(164,
     * 0, 0) with color. The bitmap must be mutable, since setPixel throws on an immutable one;
     * createEmpireGraphics passes fresh copies for that reason.
     */
    public static void setEmpireColor(Resources resources, Bitmap bitmap, int color)
    {
        int setColor = resources.getColor(R.color.red);
        // A second marker value; pixels matching either value take the new colour.
        int subColor = Color.rgb(164, 0, 0);

        // Cost grows with the pixel count: a 60x90 tile means 5400 pixel reads and comparisons per
        // call.
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                // Matching is exact on all four channels, so a pixel one step off in any channel,
                // or partly transparent, keeps its colour.
                if (bitmap.getPixel(x, y) == setColor
                        || bitmap.getPixel(x, y) == subColor)
                {
                    // Written pixels take color as is, including its alpha; the old value is not
                    // blended in.
                    bitmap.setPixel(x, y, color);
                }
            }
        }
    }

    /**
     * Image ids, mostly in pairs. Usually the _50 id ends in 0 and the matching _100 id is that
     * value plus 1, for example ARMIES_50 = 1000 and ARMIES_100 = 1001. Some pairs reverse this,
     * so never compute one size's id from the other. Read the named constant instead.
     *
     * These are plain int codes, not Android resource ids; the ids from R appear only in
     * EmpireColor. Two constants with the same value cannot be told apart by value.
     */
    public static class ImageConstants
    {
        /**
         * Menu and event icon keys for getImage, each 50 id ending in 0 with its 100 id one
         * higher. Keys 1210 to 1241 live on sheets 1 and 2, and 1250 to 1491 on sheets 3 and 4.
         */
        public static final int DIPLOMACY_50 = 1210;
        public static final int DIPLOMACY_100 = 1211;
        public static final int END_TURN_50 = 1220;
        public static final int END_TURN_100 = 1221;
        public static final int EVENT_COMBAT_50 = 1230;
        public static final int EVENT_COMBAT_100 = 1231;
        public static final int EVENT_CONQUERED_SETTLEMENT_50 = 1240;
        public static final int EVENT_CONQUERED_SETTLEMENT_100 = 1241;
        public static final int EVENT_EMPIRE_SIGHTING_50 = 1250;
        public static final int EVENT_EMPIRE_SIGHTING_100 = 1251;
        public static final int EVENT_IDLE_ARMY_50 = 1260;
        public static final int EVENT_IDLE_ARMY_100 = 1261;
        public static final int EVENT_LOST_SETTLEMENT_50 = 1270;
        public static final int EVENT_LOST_SETTLEMENT_100 = 1271;
        public static final int EVENT_NEW_CONSTRUCTION_50 = 1280;
        public static final int EVENT_NEW_CONSTRUCTION_100 = 1281;
        public static final int EVENT_SIGHTING_50 = 1290;
        public static final int EVENT_SIGHTING_100 = 1291;
        public static final int EVENT_STARVATION_50 = 1300;
        public static final int EVENT_STARVATION_100 = 1301;
        public static final int FOOD_50 = 1310;
        public static final int FOOD_100 = 1311;
        public static final int GAME_MENU_50 = 1320;
        public static final int GAME_MENU_100 = 1321;
        public static final int HISTORY_50 = 1330;
        public static final int HISTORY_100 = 1331;
        public static final int INFO_50 = 1340;
        public static final int INFO_100 = 1341;
        public static final int LEADERS_50 = 1350;
        public static final int LEADERS_100 = 1351;
        public static final int LOYALTY_50 = 1360;
        public static final int LOYALTY_100 = 1361;
        public static final int MAP_SUBSURFACE_50 = 1370;
        public static final int MAP_SUBSURFACE_100 = 1371;
        public static final int MAP_SURFACE_50 = 1380;
        public static final int MAP_SURFACE_100 = 1381;
        public static final int MESSAGE_ARCHIVE_50 = 1390;
        public static final int MESSAGE_ARCHIVE_100 = 1391;
        public static final int MESSAGE_COMPOSE_50 = 1400;
        public static final int MESSAGE_COMPOSE_100 = 1401;
        public static final int MESSAGE_NEW_50 = 1410;
        public static final int MESSAGE_NEW_100 = 1411;
        public static final int ORDER_MENU_50 = 1420;
        public static final int ORDER_MENU_100 = 1421;
        public static final int OUTPOST_DISBAND_50 = 1430;
        public static final int OUTPOST_DISBAND_100 = 1431;
        public static final int POPULATION_50 = 1440;
        public static final int POPULATION_100 = 1441;
        public static final int PRODUCTION_50 = 1450;
        public static final int PRODUCTION_100 = 1451;
        public static final int PRODUCTION_BUILDING_50 = 1460;
        public static final int PRODUCTION_BUILDING_100 = 1461;
        public static final int PRODUCTION_COMPANY_50 = 1470;
        public static final int PRODUCTION_COMPANY_100 = 1471;
        public static final int RANKING_50 = 1480;
        public static final int RANKING_100 = 1481;
        public static final int RESEARCH_50 = 1490;
        public static final int RESEARCH_100 = 1491;


        /**
         * From here to the religion keys, the 50 ids sit on sheets 7 and 8. The 100 ids, such as
         * 2131 and 2141, have no entry in prepareGraphics, so getImage returns null for them.
         */
        public static final int RACE_GREENSKIN_100 = 2131;
        public static final int RACE_HUMAN_50 = 2140;
        public static final int RACE_HUMAN_100 = 2141;
        public static final int RACE_RANDOM_50 = 2150;
        public static final int RACE_RANDOM_100 = 2151;
        public static final int RELIGION_CASH_IS_KING_50 = 2160;
        public static final int RELIGION_CASH_IS_KING_100 = 2161;
        public static final int RELIGION_PROTECTION_OF_THE_WEAK_50 = 2170;
        public static final int RELIGION_PROTECTION_OF_THE_WEAK_100 = 2171;
        public static final int RELIGION_RANDOM_50 = 2180;
        public static final int RELIGION_RANDOM_100 = 2181;
        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_50 = 2190;
        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_100 = 2191;
        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_50 = 2200;
        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_100 = 2201;
        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_50 = 2210;
        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_100 = 2211;
        public static final int RELIGION_WISDOM_OF_THE_AGES_50 = 2220;
        public static final int RELIGION_WISDOM_OF_THE_AGES_100 = 2221;
        public static final int RELIGION_WORKING_THE_LAND_50 = 2230;
        public static final int RELIGION_WORKING_THE_LAND_100 = 2231;
        /**
         * These keys come from sheets 5 and 6 and follow the usual suffix rule.
         */
        public static final int CHANGE_NAME_50 = 1640;
        public static final int CHANGE_NAME_100 = 1641;
        public static final int ERROR_50 = 1650;
        public static final int ERROR_100 = 1651;
        public static final int EVENT_REPORT_50 = 1660;
        public static final int EVENT_REPORT_100 = 1661;
        public static final int EVENT_RESEARCH_50 = 1680;
        public static final int EVENT_RESEARCH_100 = 1681;
        public static final int GENERAL_UPGRADE_50 = 1960;
        public static final int GENERAL_UPGRADE_100 = 1961;
        public static final int FAITH_50 = 1970;
        public static final int FAITH_100 = 1971;
        public static final int OUTPOSTS_50 = 1940;
        public static final int OUTPOSTS_100 = 1941;
        /**
         * From here the pairs come from sheets 9 and 10, where the 100 ids end in 0 and the 50 ids
         * in 1; EVENT_BLOCKADE_50, for example, is 1921.
         */
        public static final int EVENT_BLOCKADE_50 = 1921;
        public static final int EVENT_BLOCKADE_100 = 1920;
        public static final int EVENT_FLEET_SIGHTING_50 = 1931;
        public static final int EVENT_FLEET_SIGHTING_100 = 1930;
        public static final int COMBAT_NAVAL_100 = 1720;
        public static final int COMBAT_NAVAL_50 = 1721;
        public static final int COMBAT_NAVAL_DETAILS_100 = 1730;
        public static final int COMBAT_NAVAL_DETAILS_50 = 1731;
        public static final int COMBAT_NAVAL_PRE_100 = 1740;
        public static final int COMBAT_NAVAL_PRE_50 = 1741;
        public static final int COMBAT_NAVAL_SUMMARY_100 = 1750;
        public static final int COMBAT_NAVAL_SUMMARY_50 = 1751;
        public static final int FLEETS_100 = 1760;
        public static final int FLEETS_50 = 1761;
        public static final int FLEET_MOVE_100 = 1770;
        public static final int FLEET_MOVE_50 = 1771;
        public static final int FLEET_INFO_100 = 1780;
        public static final int FLEET_INFO_50 = 1781;
        public static final int FLEET_TRANSFER_100 = 1790;
        public static final int FLEET_TRANSFER_50 = 1791;
        public static final int FLEET_REPAIR_100 = 1800;
        public static final int FLEET_REPAIR_50 = 1801;
        public static final int FLEET_DISBAND_100 = 1810;
        public static final int FLEET_DISBAND_50 = 1811;
        public static final int PRODUCTION_SQUADRON_100 = 1820;
        public static final int PRODUCTION_SQUADRON_50 = 1821;
        public static final int FLEET_DISEMBARK_100 = 1830;
        public static final int FLEET_DISEMBARK_50 = 1831;
        /**
         * Back on sheets 5 and 6 with the usual order: the 50 ids end in 0.
         */
        public static final int ARMY_PILLAGE_100 = 1631;
        public static final int ARMY_PILLAGE_50 = 1630;
        public static final int ARMY_BUILD_ROAD_100 = 1621;
        public static final int ARMY_BUILD_ROAD_50 = 1620;
        /**
         * From here on, most values are mapGraphics keys of 60x90 tiles, read through
         * getScaledBitmap or the empire sets, not getImage keys. The numbered suffix 0 to 3 is the
         * graphic version that getTerrainBitmap selects.
         */
        public static final int NETHERWORLD_BLACK_FOREST0 = 4010;
        public static final int NETHERWORLD_BLACK_FOREST1 = 4011;
        public static final int NETHERWORLD_BLACK_FOREST2 = 4012;
        public static final int NETHERWORLD_BLACK_FOREST3 = 4013;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD0 = 4180;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD1 = 4181;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD2 = 4182;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD3 = 4183;
        public static final int NETHERWORLD_LAVA_CORRIDORS0 = 4060;
        public static final int NETHERWORLD_LAVA_CORRIDORS1 = 4061;
        public static final int NETHERWORLD_LAVA_CORRIDORS2 = 4062;
        public static final int NETHERWORLD_LAVA_CORRIDORS3 = 4063;
        public static final int NETHERWORLD_LAVA_ROCK0 = 4040;
        public static final int NETHERWORLD_LAVA_ROCK1 = 4041;
        public static final int NETHERWORLD_LAVA_ROCK2 = 4042;
        public static final int NETHERWORLD_LAVA_ROCK3 = 4043;
        public static final int NETHERWORLD_MUD_PLAINS0 = 4030;
        public static final int NETHERWORLD_MUD_PLAINS1 = 4031;
        public static final int NETHERWORLD_MUD_PLAINS2 = 4032;
        public static final int NETHERWORLD_MUD_PLAINS3 = 4033;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD0 = 4210;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD1 = 4211;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD2 = 4212;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD3 = 4213;
        public static final int NETHERWORLD_OCEAN0 = 4020;
        public static final int NETHERWORLD_OCEAN1 = 4021;
        public static final int NETHERWORLD_OCEAN2 = 4022;
        public static final int NETHERWORLD_OCEAN3 = 4023;
        /**
         * The NETHERWORLD_OCEAN border and corner keys are derived in loadMapGraphics from the
         * surface border tiles, not cut from a sheet.
         */
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM0 = 4360;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM1 = 4361;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM2 = 4362;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM3 = 4363;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT0 = 4190;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT1 = 4191;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT2 = 4192;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT3 = 4193;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT0 = 4350;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT1 = 4351;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT2 = 4352;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT3 = 4353;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP0 = 4340;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP1 = 4341;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP2 = 4342;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP3 = 4343;
        public static final int NETHERWORLD_OCEAN_CORNER_NE = 4380;
        public static final int NETHERWORLD_OCEAN_CORNER_NW = 4370;
        public static final int NETHERWORLD_OCEAN_CORNER_SE = 4390;
        public static final int NETHERWORLD_OCEAN_CORNER_SW = 4200;
        public static final int NETHERWORLD_ROCKY_GROUND0 = 4000;
        public static final int NETHERWORLD_ROCKY_GROUND1 = 4001;
        public static final int NETHERWORLD_ROCKY_GROUND2 = 4002;
        public static final int NETHERWORLD_ROCKY_GROUND3 = 4003;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD0 = 4170;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD1 = 4171;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD2 = 4172;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD3 = 4173;
        public static final int NETHERWORLD_SOLID_ROCK0 = 4050;
        public static final int NETHERWORLD_SOLID_ROCK1 = 4051;
        public static final int NETHERWORLD_SOLID_ROCK2 = 4052;
        public static final int NETHERWORLD_SOLID_ROCK3 = 4053;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS0 = 4070;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS1 = 4071;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS2 = 4072;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS3 = 4073;
        /**
         * Outpost tiles, repainted per empire and chosen by settlement types 6, 7 and 5.
         */
        public static final int OUTPOST_CASTLE = 5070;
        public static final int OUTPOST_CITADEL = 5080;
        public static final int OUTPOST_WATCHTOWER = 5090;
        /**
         * Resource overlay keys, chosen in getTerrainBitmap by the location's resource number.
         */
        public static final int RESOURCE_BOUNTIFULHARVEST = 4760;
        public static final int RESOURCE_CLAY = 4840;
        public static final int RESOURCE_FISH = 4770;
        public static final int RESOURCE_GARRAWORMS = 4790;
        public static final int RESOURCE_GOLD = 4800;
        public static final int RESOURCE_HAUNTEDREGION = 4780;
        public static final int RESOURCE_IRON = 4820;
        public static final int RESOURCE_JEWELS = 4810;
        public static final int RESOURCE_QUARRY = 4830;
        public static final int RESOURCE_WOOD = 4850;
        /**
         * RIVER1 to RIVER8 are chosen by neighbour direction 1 to 8; RIVER8 is declared further
         * down.
         */
        public static final int RIVER1 = 4320;
        public static final int RIVER2 = 4330;
        public static final int RIVER3 = 4580;
        public static final int RIVER4 = 4590;
        public static final int RIVER5 = 4600;
        public static final int RIVER6 = 4610;
        public static final int RIVER7 = 4620;
        /**
         * Single tiles from the first row of map_objects1.
         */
        public static final int CAVE_OPENING = 5000;
        public static final int MOVE_ARROW_GREEN = 5010;
        public static final int MOVE_ARROW_RED = 5020;
        public static final int MOVE_DOT_GREEN = 5030;
        public static final int MOVE_DOT_RED = 5040;
        /**
         * Shared neutral unit tiles for race 1 companies; the tile chosen depends on the owning
         * empire id.
         */
        public static final int NEUTRAL_DRAGON = 5050;
        public static final int NEUTRAL_GHOUL = 5060;

        /**
         * A key inside each empire's own set, not in mapGraphics or graphics. It holds the 50x50
         * race emblem on the empire colour that createEmpireGraphics makes for races 2 to 7.
         */
        public static final int EMPIRE_50 = 10001;
        /**
         * Icon key pairs for sheets 1 and 2, with each 100 id one above its 50 id.
         */
        public static final int

                ARMIES_50 = 1000,
                ARMIES_100 = 1001;

        public static final int ARMY_BUILD_CASTLE_50 = 1010,
                ARMY_BUILD_CASTLE_100 = 1011;

        public static final int ARMY_BUILD_CITADEL_50 = 1020,
                ARMY_BUILD_CITADEL_100 = 1021;

        public static final int ARMY_BUILD_TOWER_50 = 1030,
                ARMY_BUILD_TOWER_100 = 1031;

        public static final int ARMY_DISBAND_50 = 1040,
                ARMY_DISBAND_100 = 1041;

        public static final int ARMY_ENTER_CAVE_50 = 1050,
                ARMY_ENTER_CAVE_100 = 1051;

        public static final int ARMY_GARRISON_50 = 1060,
                ARMY_GARRISON_100 = 1061;

        public static final int ARMY_INFO_50 = 1070,
                ARMY_INFO_100 = 1071;

        public static final int ARMY_MOVE_50 = 1080,
                ARMY_MOVE_100 = 1081;

        public static final int ARMY_REINFORCE_50 = 1090,
                ARMY_REINFORCE_100 = 1091;

        public static final int ARMY_SETTLE_50 = 1100,
                ARMY_SETTLE_100 = 1101;

        public static final int ARMY_TRANSFER_50 = 1110,
                ARMY_TRANSFER_100 = 1111;

        public static final int BARRACKS_50 = 1120,
                BARRACKS_100 = 1121;

        public static final int BUILDINGS_50 = 1130,
                BUILDINGS_100 = 1131;

        public static final int COMBAT_LAND_50 = 1140,
                COMBAT_LAND_100 = 1141;

        public static final int COMBAT_LAND_DETAILS_50 = 1150,
                COMBAT_LAND_DETAILS_100 = 1151;

        public static final int COMBAT_LAND_POST_50 = 1160,
                COMBAT_LAND_POST_100 = 1161;

        public static final int COMBAT_LAND_PRE_50 = 1170,
                COMBAT_LAND_PRE_100 = 1171;

        public static final int COMBAT_LAND_SUMMARY_50 = 1180,
                COMBAT_LAND_SUMMARY_100 = 1181;

        public static final int COST_50 = 1190,
                COST_100 = 1191;

        public static final int DESIGN_COMPANY_50 = 1200,
                DESIGN_COMPANY_100 = 1201;

        /**
         * Building icons. Only the 50 ids are in the table, on sheets 7 and 11; the 100 ids, such
         * as 2001, resolve to null.
         */
        public static final int

                BUILDING_ECONOMY_50 = 2000,
                BUILDING_ECONOMY_100 = 2001;

        public static final int BUILDING_FOOD_50 = 2010,
                BUILDING_FOOD_100 = 2011;

        public static final int BUILDING_LOYALTY_50 = 2020,
                BUILDING_LOYALTY_100 = 2021;

        public static final int BUILDING_MILITARY_50 = 2030,
                BUILDING_MILITARY_100 = 2031;

        public static final int BUILDING_POPULATION_50 = 2040,
                BUILDING_POPULATION_100 = 2041;

        public static final int BUILDING_PRAYING_CHAMBER_50 = 2580,
                BUILDING_PRAYING_CHAMBER_100 = 2581;

        public static final int BUILDING_PRODUCTION_50 = 2050,
                BUILDING_PRODUCTION_100 = 2051;

        public static final int BUILDING_RESEARCH_50 = 2060,
                BUILDING_RESEARCH_100 = 2061;

        public static final int BUILDING_UNIQUE_50 = 2070,
                BUILDING_UNIQUE_100 = 2071;

        /**
         * Leader icons; the 50 ids are the values getLeaderBitmap returns.
         */
        public static final int LEADER_COMMANDER_50  = 2080,
                LEADER_COMMANDER_100 = 2081;

        public static final int LEADER_MAGE_50 = 2090,
                LEADER_MAGE_100 = 2091;

        public static final int LEADER_WARRIOR_50 = 2100,
                LEADER_WARRIOR_100 = 2101;

        /**
         * Race icons. The 50 ids are what getRaceBitmapId returns and what createEmpireGraphics
         * draws into each emblem.
         */
        public static final int RACE_DWARF_50 = 3000,
                RACE_DWARF_100 = 3001;

        public static final int RACE_KRANT_50 = 3010,
                RACE_KRANT_100 = 3011;

        public static final int RACE_ELF_50 = 2110,
                RACE_ELF_100 = 2111;

        public static final int RACE_ENDE_50 = 2120,
                RACE_ENDE_100 = 2121;

        public static final int RACE_GREENSKIN_50 = 2130;

        public static final int LEADER_GOVERNOR_50 = 2380,
                LEADER_GOVERNOR_100 = 2381;

        /**
         * Unit tiles that getCompanyBitmapPoint picks for races 7 and 2; all of them are repainted
         * per empire.
         */
        public static final int RACE_KRANT_INF_WARRIOR = 6080,
                RACE_KRANT_INF_CIVILIAN = 6120,
                RACE_KRANT_CAV_WARRIOR = 6060,
                RACE_KRANT_FLY_WARRIOR = 6070,
                RACE_KRANT_FLY_SCOUT = 6110,
                RACE_DWARF_FLY_WARRIOR =  6040,
                RACE_DWARF_INF_WARRIOR = 6050,
                RACE_DWARF_INF_CIVILIAN = 6090,
                RACE_DWARF_INF_SCOUT = 6100;

        /**
         * Shared nest tiles for settlement types 11 and 12.
         */
        public static final int NEUTRAL_LIZARDMEN_NEST = 6010,
                NEUTRAL_MINOTAUR_NEST = 6030;

        /**
         * Shared tiles for race 1 companies of empires 101 and 102.
         */
        public static final int NEUTRAL_LIZARDMEN = 6000,
                NEUTRAL_MINOTAUR = 6020;

        /**
         * Race 6 unit tiles.
         */
        public static final int RACE_HUMAN_INF_WARRIOR = 5190,
                RACE_HUMAN_CAV_WARRIOR = 5170,
                RACE_HUMAN_INF_CIVILIAN = 5440,
                RACE_HUMAN_INF_SCOUT = 5450,
                RACE_HUMAN_FLY_WARRIOR = 5180;

        /**
         * Race 4 unit tiles.
         */
        public static final int RACE_ENDE_INF_WARRIOR = 5130,
                RACE_ENDE_INF_CIVILIAN = 5400,
                RACE_ENDE_INF_SCOUT = 5410;

        /**
         * Race 3 unit tiles.
         */
        public static final int RACE_ELF_INF_WARRIOR = 5120,
                RACE_ELF_INF_CIVILIAN = 5380,
                RACE_ELF_INF_SCOUT = 5390,
                RACE_ELF_CAV_WARRIOR = 5100,
                RACE_ELF_FLY_WARRIOR = 5110;

        /**
         * Race 5 unit tiles, which createEmpireGraphics also repaints for race 4 empires.
         */
        public static final int RACE_GREENSKIN_INF_WARRIOR = 5160,
                RACE_GREENSKIN_INF_CIVILIAN = 5420,
                RACE_GREENSKIN_INF_SCOUT = 5430,
                RACE_GREENSKIN_CAV_WARRIOR = 5140,
                RACE_GREENSKIN_FLY_WARRIOR = 5150;

        //Roads and rivers
        public static final int ROAD1 = 6130;
        /**
         * Road pieces ROAD1 to ROAD8 follow neighbour direction 1 to 8 in getTerrainBitmap.
         */
        public static final int ROAD2 = 6140;
        public static final int ROAD3 = 6150;
        public static final int ROAD4 = 6160;
        public static final int ROAD5 = 6170;
        public static final int ROAD6 = 6180;
        public static final int ROAD7 = 6190;
        public static final int ROAD8 = 6200;
        public static final int RIVER8 = 4630;

        /**
         * Icon keys on sheets 5 and 6 again; the 100 ids end in 1.
         */
        public static final int SAVE_GAME_100 = 1501;
        public static final int SAVE_GAME_50 = 1500;
        public static final int RULEBOOK_100 = 1951;
        public static final int RULEBOOK_50 = 1950;

        /**
         * Season icons; getSeasonBitmapId returns the 50 ids.
         */
        public static final int SEASON_AUTUMN_100 = 1511;
        public static final int SEASON_AUTUMN_50 = 1510;
        public static final int SEASON_SPRING_100 = 1521;
        public static final int SEASON_SPRING_50 = 1520;
        public static final int SEASON_SUMMER_100 = 1531;
        public static final int SEASON_SUMMER_50 = 1530;
        public static final int SEASON_WINTER_100 = 1541;
        public static final int SEASON_WINTER_50 = 1540;

        public static final int SETTLEMENTS_100 = 1551;
        public static final int SETTLEMENTS_50 = 1550;
        public static final int SETTLEMENT_DEMOLISH_100 = 1561;
        public static final int SETTLEMENT_DEMOLISH_50 = 1560;
        public static final int SETTLEMENT_HIRE_LEADER_100 = 1571;
        public static final int SETTLEMENT_HIRE_LEADER_50 = 1570;
        public static final int SETTLEMENT_IMPROVE_100 = 1581;
        public static final int SETTLEMENT_IMPROVE_50 = 1580;
        public static final int SETTLEMENT_INFO_100 = 1591;
        public static final int SETTLEMENT_INFO_50 = 1590;

        public static final int TREASURY_100 = 1601;
        public static final int TREASURY_50 = 1600;


        public static final int ZOOM_100 = 1611;
        public static final int ZOOM_50 = 1610;

        public static final int TREASURY_BALANCE_100 = 1671;
        public static final int TREASURY_BALANCE_50 = 1670;

        /**
         * Weather icons from sheets 9 and 10, where the 50 ids end in 1; getWeatherBitmapId
         * returns them.
         */
        public static final int WEATHER_CALM_100 = 1690;
        public static final int WEATHER_CALM_50 = 1691;
        public static final int WEATHER_STORM_100 = 1700;
        public static final int WEATHER_STORM_50 = 1701;
        public static final int WEATHER_WIND_100 = 1710;
        public static final int WEATHER_WIND_50 = 1711;

        //Sword points
        public static final int SWORD_POINT_1_100 = 1840;
        /**
         * Only points 1 and 2 (1840/1841 and 1850/1851) have entries in prepareGraphics, so
         * getImage returns null for points 3 to 8.
         */
        public static final int SWORD_POINT_1_50 = 1841;
        public static final int SWORD_POINT_2_100 = 1850;
        public static final int SWORD_POINT_2_50 = 1851;
        public static final int SWORD_POINT_3_100 = 1860;
        public static final int SWORD_POINT_3_50 = 1861;
        public static final int SWORD_POINT_4_100 = 1870;
        public static final int SWORD_POINT_4_50 = 1871;
        public static final int SWORD_POINT_5_100 = 1880;
        public static final int SWORD_POINT_5_50 = 1881;
        public static final int SWORD_POINT_6_100 = 1890;
        public static final int SWORD_POINT_6_50 = 1891;
        public static final int SWORD_POINT_7_100 = 1900;
        public static final int SWORD_POINT_7_50 = 1901;
        public static final int SWORD_POINT_8_100 = 1910;
        public static final int SWORD_POINT_8_50 = 1911;

        //Surfaces
        public static final int SURFACE_BROKEN_GROUND0 = 4080;
        /**
         * Surface terrain tiles. In getTerrainBitmap, terrain ids 70, 40, 30, 50, 90, 80, 10 or
         * 11, 20 and 60 select these families in declaration order.
         */
        public static final int SURFACE_BROKEN_GROUND1 = 4081;
        public static final int SURFACE_BROKEN_GROUND2 = 4082;
        public static final int SURFACE_BROKEN_GROUND3 = 4083;
        public static final int SURFACE_DEEP_FOREST0 = 4090;
        public static final int SURFACE_DEEP_FOREST1 = 4091;
        public static final int SURFACE_DEEP_FOREST2 = 4092;
        public static final int SURFACE_DEEP_FOREST3 = 4093;
        public static final int SURFACE_FOREST0 = 4100;
        public static final int SURFACE_FOREST1 = 4101;
        public static final int SURFACE_FOREST2 = 4102;
        public static final int SURFACE_FOREST3 = 4103;
        public static final int SURFACE_FOREST_SWAMP0 = 4110;
        public static final int SURFACE_FOREST_SWAMP1 = 4111;
        public static final int SURFACE_FOREST_SWAMP2 = 4112;
        public static final int SURFACE_FOREST_SWAMP3 = 4113;
        public static final int SURFACE_HIGH_MOUNTAINS0 = 4120;
        public static final int SURFACE_HIGH_MOUNTAINS1 = 4121;
        public static final int SURFACE_HIGH_MOUNTAINS2 = 4122;
        public static final int SURFACE_HIGH_MOUNTAINS3 = 4123;
        public static final int SURFACE_HILLS0 = 4130;
        public static final int SURFACE_HILLS1 = 4131;
        public static final int SURFACE_HILLS2 = 4132;
        public static final int SURFACE_HILLS3 = 4133;
        public static final int SURFACE_OCEAN0 = 4140;
        public static final int SURFACE_OCEAN1 = 4141;
        public static final int SURFACE_OCEAN2 = 4142;
        public static final int SURFACE_OCEAN3 = 4143;
        public static final int SURFACE_PLAINS0 = 4150;
        public static final int SURFACE_PLAINS1 = 4151;
        public static final int SURFACE_PLAINS2 = 4152;
        public static final int SURFACE_PLAINS3 = 4153;
        public static final int SURFACE_SWAMP0 = 4160;
        public static final int SURFACE_SWAMP1 = 4161;
        public static final int SURFACE_SWAMP2 = 4162;
        public static final int SURFACE_SWAMP3 = 4163;

        //Winter
        public static final int SURFACE_DEEP_FOREST_WINTER0 = 4660;
        /**
         * Winter replacements, used only while the world season is Winter.
         */
        public static final int SURFACE_DEEP_FOREST_WINTER1 = 4661;
        public static final int SURFACE_DEEP_FOREST_WINTER2 = 4662;
        public static final int SURFACE_DEEP_FOREST_WINTER3 = 4663;

        /**
         * Winter high mountains, used for terrain 90 in winter.
         */
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER0 = 4700;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER1 = 4701;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER2 = 4702;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER3 = 4703;

        /**
         * Winter ocean, used for water on every map except map 0.
         */
        public static final int SURFACE_OCEAN_WINTER0 = 4670;
        public static final int SURFACE_OCEAN_WINTER1 = 4671;
        public static final int SURFACE_OCEAN_WINTER2 = 4672;
        public static final int SURFACE_OCEAN_WINTER3 = 4673;

        /**
         * Farmed versions, used when the location's farm level is above 0.
         */
        public static final int SURFACE_BROKEN_GROUND_FOOD0 = 4260;
        public static final int SURFACE_BROKEN_GROUND_FOOD1 = 4261;
        public static final int SURFACE_BROKEN_GROUND_FOOD2 = 4262;
        public static final int SURFACE_BROKEN_GROUND_FOOD3 = 4263;

        public static final int SURFACE_FOREST_FOOD0 = 4270;
        public static final int SURFACE_FOREST_FOOD1 = 4271;
        public static final int SURFACE_FOREST_FOOD2 = 4272;
        public static final int SURFACE_FOREST_FOOD3 = 4273;

        public static final int SURFACE_HILLS_FOOD0 = 4280;
        public static final int SURFACE_HILLS_FOOD1 = 4281;
        public static final int SURFACE_HILLS_FOOD2 = 4282;
        public static final int SURFACE_HILLS_FOOD3 = 4283;

        /**
         * Surface shore borders: direction 7 picks LEFT, 3 picks RIGHT, 1 picks TOP and 5 picks
         * BOTTOM.
         */
        public static final int SURFACE_OCEAN_BORDER_LEFT0 = 4290;
        public static final int SURFACE_OCEAN_BORDER_LEFT1 = 4291;
        public static final int SURFACE_OCEAN_BORDER_LEFT2 = 4292;
        public static final int SURFACE_OCEAN_BORDER_LEFT3 = 4293;

        public static final int SURFACE_OCEAN_BORDER_RIGHT0 = 4530;
        public static final int SURFACE_OCEAN_BORDER_RIGHT1 = 4531;
        public static final int SURFACE_OCEAN_BORDER_RIGHT2 = 4532;
        public static final int SURFACE_OCEAN_BORDER_RIGHT3 = 4533;

        public static final int SURFACE_OCEAN_BORDER_TOP0 = 4520;
        public static final int SURFACE_OCEAN_BORDER_TOP1 = 4521;
        public static final int SURFACE_OCEAN_BORDER_TOP2 = 4522;
        public static final int SURFACE_OCEAN_BORDER_TOP3 = 4523;

        public static final int SURFACE_OCEAN_BORDER_BOTTOM0 = 4540;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM1 = 4541;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM2 = 4542;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM3 = 4543;

        /**
         * Surface shore corners: direction 2 picks NE, 4 picks SE, 6 picks SW and 8 picks NW.
         */
        public static final int SURFACE_OCEAN_CORNER_NE = 4560;
        public static final int SURFACE_OCEAN_CORNER_NW = 4550;
        public static final int SURFACE_OCEAN_CORNER_SE = 4570;
        public static final int SURFACE_OCEAN_CORNER_SW = 4300;

        public static final int SURFACE_PLAINS_FOOD0 = 4310;
        public static final int SURFACE_PLAINS_FOOD1 = 4311;
        public static final int SURFACE_PLAINS_FOOD2 = 4312;
        public static final int SURFACE_PLAINS_FOOD3 = 4313;

        //Terrain changes
        public static final int TERRAIN_BURN = 5300;
        /**
         * Terrain-change markers cut from map_objects2.
         */
        public static final int TERRAIN_BURN_FARM = 5310;
        public static final int TERRAIN_CURRENT_BURN = 5320;
        public static final int TERRAIN_CURRENT_FARM = 5330;
        public static final int TERRAIN_CURRENT_GROW = 5340;
        public static final int TERRAIN_FARM = 5350;
        public static final int TERRAIN_FARM_GROW = 5360;
        public static final int TERRAIN_GROW = 5370;

        //Settlements
        public static final int SETTLEMENT_CAPITAL = 5250;
        /**
         * Settlement tiles repainted per empire; getSettlementBitmap picks the suffix from the
         * last digit of the settlement code.
         */
        public static final int SETTLEMENT_CITY0 = 5260;
        public static final int SETTLEMENT_CITY1 = 5261;
        public static final int SETTLEMENT_PROVINCE_CAPITAL0 = 5280;
        public static final int SETTLEMENT_PROVINCE_CAPITAL1 = 5281;
        public static final int SETTLEMENT_PROVINCE_CAPITAL2 = 5282;
        public static final int SETTLEMENT_TOWN0 = 5270;
        public static final int SETTLEMENT_TOWN1 = 5271;
        public static final int SETTLEMENT_TOWN2 = 5272;
        public static final int SETTLEMENT_TOWN3 = 5273;
        public static final int SETTLEMENT_VILLAGE0 = 5290;
        public static final int SETTLEMENT_VILLAGE1 = 5291;
        public static final int SETTLEMENT_VILLAGE2 = 5292;
        public static final int SETTLEMENT_VILLAGE3 = 5293;

        //Sector outside the map
        public static final int SECTOR_OUTSIDE_MAP = 5460;

        //Empty but shadowed sector
        public static final int SECTOR_SHADOWED = 5230;

        //Empty map sectors
        public static final int SECTOR_UNEXPLORED0 = 5240;
        /**
         * Placeholders for unknown sectors, chosen at random by getTerrainBitmap.
         */
        public static final int SECTOR_UNEXPLORED1 = 5241;
        public static final int SECTOR_UNEXPLORED2 = 5242;
        public static final int SECTOR_UNEXPLORED3 = 5243;

        //Highlighted and selected sectors
        public static final int SECTOR_HIGHLIGHTED = 5210;
        /**
         * A sector overlay from the last row of map_objects1, next to SECTOR_HIGHLIGHTED.
         */
        public static final int SECTOR_SELECTED = 5220;

        /**
         * Ship tiles; getSquadronBitmap uses 6210 for Galley squadrons and 6220 for the rest.
         */
        public static final int SHIP_GALLEY = 6210;
        public static final int SHIP_SAIL = 6220;

        //Fleet info
        public static final int SECTOR_FLEETS = 6240;

        //Army info
        public static final int SECTOR_ARMIES = 5200;
        /**
         * Sector overlays cut from map_fleets.
         */
        public static final int SECTOR_ARMIES_FLEETS = 6230;

        //Technologies
        public static final int TECHNOLOGY_ANIMAL_HUSBANDRY_100 = 2411;
        /**
         * Technology icons. getTechnologyBitmap returns the 50 ids, and the 100 ids have no
         * entries in prepareGraphics.
         */
        public static final int TECHNOLOGY_ANIMAL_HUSBANDRY_50 = 2410;
        public static final int TECHNOLOGY_ARCHERY_100 = 2431;
        public static final int TECHNOLOGY_ARCHERY_50 = 2430;
        public static final int TECHNOLOGY_ARMOUR_100 = 2441;
        public static final int TECHNOLOGY_ARMOUR_50 = 2440;
        public static final int TECHNOLOGY_BASIC_100 = 2331;
        public static final int TECHNOLOGY_BASIC_50 = 2330;
        public static final int TECHNOLOGY_DEVELOPMENT_100 = 2341;
        public static final int TECHNOLOGY_DEVELOPMENT_50 = 2340;
        public static final int TECHNOLOGY_ECONOMY_100 = 2521;
        public static final int TECHNOLOGY_ECONOMY_50 = 2520;
        public static final int TECHNOLOGY_ENCHANTMENT_100 = 2351;
        public static final int TECHNOLOGY_ENCHANTMENT_50 = 2350;
        public static final int TECHNOLOGY_FAITH_100 = 2591;
        public static final int TECHNOLOGY_FAITH_50 = 2590;
        public static final int TECHNOLOGY_FARMING_100 = 2390; //TODO get correct image
        public static final int TECHNOLOGY_FARMING_50 = 2390;
        public static final int TECHNOLOGY_FISHING_100 = 2401;
        public static final int TECHNOLOGY_FISHING_50 = 2400;
        public static final int TECHNOLOGY_FOOD_100 = 2361;
        public static final int TECHNOLOGY_FOOD_50 = 2360;
        public static final int TECHNOLOGY_HUNTING_100 = 2421;
        public static final int TECHNOLOGY_HUNTING_50 = 2420;
        public static final int TECHNOLOGY_CASTLE_CONSTRUCTION_100 = 2531;
        public static final int TECHNOLOGY_CASTLE_CONSTRUCTION_50 = 2530;
        public static final int TECHNOLOGY_CULTURE_100 = 2511;
        public static final int TECHNOLOGY_CULTURE_50 = 2510;
        public static final int TECHNOLOGY_LAW_ORDER_100 = 2571;
        public static final int TECHNOLOGY_LAW_ORDER_50 = 2570;
        public static final int TECHNOLOGY_METAL_WORKING_100 = 2481;
        public static final int TECHNOLOGY_METAL_WORKING_50 = 2480;
        public static final int TECHNOLOGY_MILITARY_100 = 2371;
        public static final int TECHNOLOGY_MILITARY_50 = 2370;
        public static final int TECHNOLOGY_RIDING_100 = 2541;
        public static final int TECHNOLOGY_RIDING_50 = 2540;
        public static final int TECHNOLOGY_SHIPS_100 = 2471;
        public static final int TECHNOLOGY_SHIPS_50 = 2470;
        public static final int TECHNOLOGY_SOUL_CAPTURE_100 = 2561;
        public static final int TECHNOLOGY_SOUL_CAPTURE_50 = 2560;
        public static final int TECHNOLOGY_SPEARS_100 = 2451;
        public static final int TECHNOLOGY_SPEARS_50 = 2450;
        public static final int TECHNOLOGY_STONE_WORKING_100 = 2491;
        public static final int TECHNOLOGY_STONE_WORKING_50 = 2490;
        public static final int TECHNOLOGY_WEAPONS_100 = 2461;
        public static final int TECHNOLOGY_WEAPONS_50 = 2460;
        public static final int TECHNOLOGY_WINDRUNNER_100 = 2551;
        public static final int TECHNOLOGY_WINDRUNNER_50 = 2550;
        public static final int TECHNOLOGY_WOOD_WORKING_100 = 2501;
        public static final int TECHNOLOGY_WOOD_WORKING_50 = 2500;

        //Skills
        public static final int SKILL_BERSERK_100 = 2241;
        /**
         * Skill icons on sheet 8; only the 50 ids are in the table.
         */
        public static final int SKILL_BERSERK_50 = 2240;
        public static final int SKILL_DUEL_100 = 2251;
        public static final int SKILL_DUEL_50 = 2250;
        public static final int SKILL_FIREBALL_100 = 2261;
        public static final int SKILL_FIREBALL_50 = 2260;
        public static final int SKILL_FOG_100 = 2271;
        public static final int SKILL_FOG_50 = 2270;
        public static final int SKILL_GENERAL_100 = 2281;
        public static final int SKILL_GENERAL_50 = 2280;
        public static final int SKILL_MELEE_100 = 2291;
        public static final int SKILL_MELEE_50 = 2290;
        public static final int SKILL_RALLY_100 = 2301;
        public static final int SKILL_RALLY_50 = 2300;
        public static final int SKILL_RANGED_100 = 2311;
        public static final int SKILL_RANGED_50 = 2310;
        public static final int SKILL_SHIELD_100 = 2321;
        public static final int SKILL_SHIELD_50 = 2320;
    }

    /**
     * Returns the 50-pixel race icon key: 2 gives 3000, 3 gives 2110, 4 gives 2120, 5 gives 2130,
     * 6 gives 2140, 7 gives 3010 and 9 gives 2150 (RACE_RANDOM_50). Race 1 and all other values
     * give -1, for which getImage returns null. The values for races 2 to 7 are the icons
     * createEmpireGraphics draws into the emblems.
     */
    public static int getRaceBitmapId(int race) {
        return race == 9 ? 2150 : race == 2 ? 3000 : race == 3 ? 2110 :
                race == 4 ? 2120 : race == 5 ? 2130 : race == 6 ? 2140 :
                        race == 7 ? 3010 : -1;
    }
}
