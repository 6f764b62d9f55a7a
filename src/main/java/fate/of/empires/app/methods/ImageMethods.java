package fate.of.empires.app.methods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.app.ImageInfo;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.memory.MemoryRaceType;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.BuildingData;

public class ImageMethods {
    public static final int SIZE_FULL = 1, SIZE_LAYOUT = 2, SIZE_ZOOM = 3;

    public static final int ACTION_NONE = 1, ACTION_TERRAIN_ONLY = 2;

    private static final String TAG = "ImageMethods";

    /**
     * Recycles every per-empire bitmap and then empties both levels of the map. After this, any
     * Bitmap reference taken earlier from empireGraphics points to a recycled bitmap and must not
     * be drawn.
     */
    public static void clearEmpireGraphics() {
        Log.d(TAG, "Clearing empire graphics");
        // Loop through all empire data
        int size = MainActivity.AppWorldMemory.empireGraphics.size();
        for (int i = 0; i < size; i++) {
            // Recycle the bitmap to save memory, then delete its reference
            SparseArray<Bitmap> graphicsResources = MainActivity.AppWorldMemory.empireGraphics.valueAt(i);
            int sizeResources = graphicsResources.size();
            for (int j = 0; j < sizeResources; j++) {
                // Recycling has to happen before clear(), since clearing drops the only references
                // the loop can reach.
                graphicsResources.valueAt(j).recycle();
            }
            graphicsResources.clear();
        }
        MainActivity.AppWorldMemory.empireGraphics.clear();
    }

    /**
     * Only bitmaps are released. The ImageInfo entries stay in graphics, so entries whose
     * isLoaded() was true now have a null image. Entries not loaded are left as they are.
     */
    public static void clearGraphics() {
        Log.d(TAG, "Clearing graphics");
        // Loop through all image data
        int size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; i++) {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.isLoaded()) {
                // Recycle the bitmap to save memory, then delete its reference
                imageInfo.getImage().recycle();
                imageInfo.setImage(null);
            }
        }
    }

    /**
     * Builds one bitmap set per empire, keyed by empire id, using the same image ids as
     * mapGraphics plus 10001 for the race badge. Every empire gets the shared ids. Race types 2 to
     * 7 add their own ids, and only those races get a 10001 entry. This assigns a new map
     * outright, so bitmaps from an earlier call are released only if clearEmpireGraphics ran
     * first.
     */
    public static void createEmpireGraphics(Context context) {
        Log.d(TAG, "Creating empire graphics");
        // Initialize resources
        Resources resources = context.getResources();

        // Check each empire
        MainActivity.AppWorldMemory.empireGraphics = new SparseArray<>();
        for (Empire empire : MainActivity.AppWorldMemory.world.getEmpires()) {
            SparseArray<Bitmap> empireGraphics = new SparseArray<>();
            int empireRaceType = empire.getRace().race;
            int empireColor = empire.getColor();

            Log.d(TAG, "Empire name: " + empire.getName() + " (race: " + WorldData.race[empire.getRace().race] + ")");
            Log.d(TAG, "Old color to replace: " + resources.getColor(R.color.red));
            Log.d(TAG, "Replace color to: " + empireColor);

            // Images colored for every race
            Bitmap bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6090).copy(Bitmap.Config.ARGB_8888, true);
            setEmpireColor(resources, bitmap, empireColor);
            empireGraphics.put(6090, bitmap);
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
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 3000), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6040).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6040, bitmap);
                bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(6100).copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(resources, bitmap, empireColor);
                empireGraphics.put(6100, bitmap);
            } else if (empireRaceType == 3) {
                // Race image drawn over the empire color
                bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2110), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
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
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2120), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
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
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2130), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
                // Race types 4 and 5 share the ids 5140, 5150 and 5430, each empire holding its
                // own colored copy.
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
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 2140), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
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
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(empireColor);
                canvas.drawBitmap(getImage(context, 3010), null, new Rect(0, 0, 50, 50), null);
                empireGraphics.put(10001, bitmap);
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
     * A point with x equal to -1 means the image is not empire-colored. Then y is looked up in the
     * shared mapGraphics. Otherwise x is the empire id and y the image id within that empire's set
     * from createEmpireGraphics.
     */
    public static Bitmap getArmyBitmap(Context context, MemoryArmy army, int direction) {
        // Empire-colored graphics when the point names an empire, shared map graphics otherwise
        Point bitmapPoint = getCompanyBitmapPoint(army.getEmpireId(), getArmyBitmapData(army));
        if (bitmapPoint.x != -1) {
            // This relies on createEmpireGraphics having run for this empire and having stored
            // image id y. Otherwise the outer get returns null and the inner call throws, or the
            // inner get returns null.
            return MainActivity.AppWorldMemory.empireGraphics.get(bitmapPoint.x).get(bitmapPoint.y);
        } else {
            return MainActivity.AppLayoutMemory.mapGraphics.get(bitmapPoint.y);
        }
    }

    /**
     * Picks the one company whose image stands for the whole army, comparing each company against
     * the best found so far. With no companies it falls back to the empire's own-race Militia.
     */
    public static CompanyData getArmyBitmapData(MemoryArmy army) {
        Empire empire = EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), army.getEmpireId());
        int race = empire.getRace().race;
        CompanyData companyData = null;

        // Check all companies in army
        if (army.hasCompanies()) {
            for (MemoryRaceType armyRaceType : army.getCompanies().keySet()) {
                // Get company data
                CompanyData otherCompanyData = GeneralMethods.getCompanyData(empire, armyRaceType.getRace(), armyRaceType.getType());

                // The first company seeds the comparison, so a one-company army always returns
                // that company.
                if (companyData == null) {
                    companyData = otherCompanyData;
                    continue;
                }

                String companyMovement = GeneralMethods.getCompanyMovement(companyData);
                String otherCompanyMovement = GeneralMethods.getCompanyMovement(otherCompanyData);

                if (companyMovement.equals(otherCompanyMovement)) {
                    // Same movement, get type of unit
                    if (companyMovement == "Footmen") {
                        // Footmen are scouts, happiness units (no offense, engineer or settler) or other units
                        boolean companyScout = companyData.abilities.contains("Scout");
                        boolean otherCompanyScout = otherCompanyData.abilities.contains("Scout");
                        boolean companyHappiness = !companyScout && companyData.offensive == 0 && (companyData.abilities.contains("Engineer") || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler"));
                        boolean otherCompanyHappiness = !otherCompanyScout && otherCompanyData.offensive == 0 && (otherCompanyData.abilities.contains("Engineer") || otherCompanyData.abilities.contains("Settler") || otherCompanyData.abilities.contains("Conquered settler"));
                        boolean companyOther = !companyScout && !companyHappiness;
                        boolean otherCompanyOther = !otherCompanyScout && !otherCompanyHappiness;
                        // Compare comparison booleans
                        if ((companyScout && otherCompanyScout) || (companyHappiness && otherCompanyHappiness) || (companyOther && otherCompanyOther)) {
                            // Same type of unit: keep the empire's own race unit over a foreign one
                            if (EmpireMethods.getCompanyDataRace(companyData) == race && EmpireMethods.getCompanyDataRace(otherCompanyData) != race) {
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

                companyData = otherCompanyData;
            }
        }

        // Reached only when the army has no companies.
        if (companyData == null) {
            // Return error unit bitmap data
            companyData = GeneralMethods.getCompanyData(empire, race, "Militia");
        }

        return companyData;
    }

    /**
     * Maps a building type to a resource image id. For example, type 10 gives 2000 and type 110
     * gives 2580. Any type not listed passes -1 to getImage.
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

}
