package fate.of.empires.app.methods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.app.ImageInfo;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.TechnologyData;
import fate.of.nation.game.world.memory.MemoryFleet;
import fate.of.nation.game.world.memory.MemoryRaceType;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;

public class ImageMethods {
    /**
     * Returns -1 when the season matches none of the four names.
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
     * The last digit of the code picks among the variants of a settlement type. For type 1, code
     * 27 gives codeMod 7 and so 5273; a negative code gives a negative remainder and lands in the
     * final branch.
     */
    public static Bitmap getSettlementBitmap(Context context, int empireId, int type, int code) {
        int codeMod = code % 10;
        int bitmapId = 5261;

        if (type == 4) {
            bitmapId = 5250;
        } else if (type == 2) {
            // Even last digits give 5260 and odd ones 5261.
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5260 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5261 :
                            codeMod == 2 || codeMod == 6 ?
                                    5260 :
                                    5261;
        } else if (type == 1) {
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5270 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5271 :
                            codeMod == 2 || codeMod == 6 ?
                                    5272 :
                                    5273;
        } else if (type == 3) {
            // Last digits 2, 3, 6 and 7 all give 5282.
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5280 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5281 :
                            5282;
        } else if (type == 0) {
            bitmapId = codeMod == 0 || codeMod == 4 || codeMod == 8 ?
                    5290 :
                    codeMod == 1 || codeMod == 5 || codeMod == 9 ?
                            5291 :
                            codeMod == 2 || codeMod == 6 ?
                                    5292 :
                                    5293;
        } else if (type == 6) {
            bitmapId = 5070;
        } else if (type == 7) {
            bitmapId = 5080;
        } else if (type == 5) {
            bitmapId = 5090;
        } else {
            // remaining settlement types use the shared map graphics instead of the empire ones
            bitmapId = type == 11 ? 6010 : type == 12 ? 6030 : -1;
            return MainActivity.AppLayoutMemory.mapGraphics.get(bitmapId);
        }

        // Settlement graphics are per empire, so the empire id must have an entry in
        // empireGraphics.
        return MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(bitmapId);
    }

    /**
     * Uses empire graphics when x is an empire id, and the shared map graphics when x is -1.
     */
    public static Bitmap getCompanyBitmap(int empireId, CompanyData company) {
        Point dataId = getCompanyBitmapPoint(empireId, company);
        return dataId.x != -1 ?
                MainActivity.AppWorldMemory.empireGraphics.get(dataId.x).get(dataId.y) :
                MainActivity.AppLayoutMemory.mapGraphics.get(dataId.y);
    }

    /**
     * Returns x = empire id and y = graphic id for empire graphics, or x = -1 when y is a key into
     * the shared map graphics; getCompanyBitmap relies on that -1.
     */
    public static Point getCompanyBitmapPoint(int empireId, CompanyData company) {
        int race = EmpireMethods.getCompanyDataRace(company);
        // Movement is chosen by precedence Flying, then Cavalry, then Footmen, so a company with
        // several of these is drawn by the first.
        String ability = company.abilities.contains("Flying") ?
                "Flying" :
                company.abilities.contains("Cavalry") ?
                        "Cavalry" :
                        company.abilities.contains("Footmen") ?
                                "Footmen" :
                                null;
        int bitmapId = -1;

        // A company counts as a worker graphic only when it has no offensive value and is an
        // Engineer, Settler or Conquered settler; a Scout check comes before it.
        if (race == 2) {
            // This race has no Cavalry graphic, so Cavalry companies get -1.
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
            // Only Footmen have graphics for this race; every other movement gives -1.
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
            // For this race the Scout check applies to Flying companies, not to Footmen.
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
            return new Point(-1, bitmapId);
        }

        // Races not listed keep -1 as the graphic id with the company's empire id.
        return new Point(empireId, bitmapId);
    }

    public static Bitmap getLeaderBitmap(Context context, LeaderData leader) {
        // Leader types other than these four pass -1 on to getImage.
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
     * The bitmap passed in must be mutable, because the Canvas is first constructed on it. The
     * rotation is around the centre into a bitmap of the same size, so for angles other than
     * multiples of 180 on a non-square bitmap the corners that leave the frame are cut off.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.setRotate(degrees, rect.exactCenterX(), rect.exactCenterY());
        Bitmap rotated = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(rotated);
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return rotated;
    }

    public static Bitmap getScaledBitmap(int id, int scale) {
        return MainActivity.AppLayoutMemory.mapGraphics.get(id);
    }

    public static Bitmap getFleetBitmap(Context context, MemoryFleet fleet, int id) {
        SquadronData data = null;

        for (MemoryRaceType type : fleet.getSquadrons().keySet()) {
            SquadronData test = GeneralMethods.getSquadronData(type.getType());

            // The check is on the squadron already chosen, so once a Galley is picked it is kept;
            // otherwise the last squadron visited wins. For keys A (no Galley), B (Galley), C the
            // result is B.
            if (data == null || !data.abilities.contains("Galley")) {
                data = test;
            }
        }

        // Reached only when the fleet has no squadrons at all.
        if (data == null) {
            data = MainActivity.AppWorldMemory.data.getSquadronData().get(String.format("All,%s", "Galley"));
        }

        return getSquadronBitmap(fleet.getEmpireId(), data);
    }

    /**
     * Picks the squadron whose graphics represent the whole fleet; an empty fleet falls back to
     * the "Galley" squadron data.
     */
    public static SquadronData getFleetBitmapData(MemoryFleet fleet) {
        int race = EmpireMethods.getEmpire(
                MainActivity.AppWorldMemory.world.getEmpires(), fleet.getEmpireId()).getRace().race;
        SquadronData data = null;

        if (fleet.hasSquadrons()) {
            for (MemoryRaceType type : fleet.getSquadrons().keySet()) {
                SquadronData test = GeneralMethods.getSquadronData(type.getType());

                if (data != null) {
                    String dataMovement = GeneralMethods.getSquadronMovement(data);
                    String testMovement = GeneralMethods.getSquadronMovement(test);

                    // keep the current squadron when it takes precedence over the tested one
                    if (dataMovement.equals(testMovement) ?
                            EmpireMethods.getSquadronDataRace(data) == race &&
                                    EmpireMethods.getSquadronDataRace(test) != race :
                            dataMovement.equals("Footmen") ||
                                    (dataMovement.equals("Cavalry") && testMovement.equals("Flying"))) {
                        continue;
                    }
                }

                data = test;
            }
        }

        if (data == null) {
            data = GeneralMethods.getSquadronData("Galley");
        }

        return data;
    }

    /**
     * Every squadron other than a Galley shares one graphic, taken from the fleet owner's empire
     * graphics.
     */
    public static Bitmap getSquadronBitmap(int empireId, SquadronData squadron) {
        int bitmapId = squadron.abilities.contains("Galley") ?
                6210 :
                6220;

        return MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(bitmapId);
    }

    /**
     * Returns the same empire and graphic ids that getSquadronBitmap looks up, as x and y.
     */
    public static Point getSquadronBitmapPoint(int empireId, SquadronData squadron) {
        EmpireMethods.getSquadronDataRace(squadron);
        int bitmapId = squadron.abilities.contains("Galley") ?
                6210 :
                6220;

        return new Point(empireId, bitmapId);
    }

    public static Bitmap getTechnologyBitmap(Context context, TechnologyData technology) {
        // Code prefixes are tested before the category, so a matching prefix overrides the
        // category image. No two prefixes overlap, so their order among themselves does not change
        // the result; CD and SC share one image.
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
     * Returns null when no ImageInfo is registered under the id, and the stored image when it is
     * already loaded; otherwise the region is cut from one of the icon sheets chosen by file id.
     */
    public static Bitmap getImage(Context context, int id) {
        ImageInfo info = MainActivity.AppLayoutMemory.graphics.get(id);
        if (info == null) {
            return null;
        }

        if (info.isLoaded()) {
            return info.getImage();
        }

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

        // Without density scaling the decoded sheet keeps its stored pixel size, so the positions
        // in ImageInfo line up with the pixels being cut out.
        options.inScaled = false;
        originalBitmap = BitmapFactory.decodeResource(
                context.getResources(), resourceId, options);

        Rect rect = info.getPosition();
        // Only this region of the sheet is needed, so the decoded sheet is recycled right after
        // the cut.
        bitmap = Bitmap.createBitmap(originalBitmap, rect.left, rect.top, rect.right, rect.bottom);

        originalBitmap.recycle();
        return bitmap;
    }

    public static StateListDrawable getButtonDrawable(Context context, EmpireColor empireColor, Integer[] bitmapIds, Point size) {
        Bitmap topBitmap = null;
        if (bitmapIds != null && bitmapIds.length > 0) {
            // Only the first id that resolves to an image decides the size, and only when the
            // caller gave none.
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

        // With neither an image nor a colour there is nothing to draw, so no drawable is built; a
        // colour-only button falls back to 60x60.
        if (size == null) {
            if (empireColor == null) {
                return null;
            }

            size = new Point(60, 60);
        }

        Resources res = context.getResources();
        NinePatchDrawable stateNormal = (NinePatchDrawable) res.getDrawable(
                R.drawable.activity_button);
        NinePatchDrawable statePressed = (NinePatchDrawable) res.getDrawable(
                R.drawable.activity_button_selected);

        Rect rect = new Rect(0, 0, size.x, size.y);
        Rect backgroundRect = new Rect(5, 5, size.x - 5, size.y - 5);
        Rect topBitmapRect = rect;

        //create a default state
        stateNormal.setBounds(rect);
        statePressed.setBounds(rect);

        //get bitmap
        Bitmap bitmap_normal = Bitmap.createBitmap(
                size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_normal);
        stateNormal.draw(canvas);
        //create a pressed state
        Bitmap bitmap_pressed = Bitmap.createBitmap(
                size.x, size.y, Bitmap.Config.ARGB_8888);
        // Both states get the same colour and icons; they differ only in which nine-patch frame is
        // drawn underneath.
        Canvas canvas2 = new Canvas(bitmap_pressed);
        statePressed.draw(canvas2);

        if (empireColor != null) {
            int bgColor = empireColor.getColor(res);
            // The background is inset 5 pixels on every side so the nine-patch frame stays visible
            // around the colour; for a 60x60 button this fills (5,5)-(55,55).
            canvas.clipRect(backgroundRect);
            canvas.drawColor(bgColor);

            canvas2.clipRect(backgroundRect);
            canvas2.drawColor(bgColor);
        }

        if (bitmapIds != null) {
            // clipRect intersects with the clip already set, so when an empire colour was applied
            // the icons are still confined to the 5-pixel inset; without a colour they cover the
            // full button.
            canvas.clipRect(rect);
            canvas2.clipRect(rect);

            // Every id that resolves is stacked in array order and stretched to the whole button,
            // so later ids draw over earlier ones.
            for (Integer id : bitmapIds) {
                topBitmap = getImage(context, id);
                if (topBitmap != null) {
                    canvas.drawBitmap(topBitmap, null, topBitmapRect, null);
                    canvas2.drawBitmap(topBitmap, null, topBitmapRect, null);
                }
            }
        }

        StateListDrawable result = new StateListDrawable();

        // The first matching state wins, so pressed and selected must stay ahead of enabled; an
        // enabled button that is pressed would otherwise always show the normal bitmap.
        result.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(res, bitmap_pressed));
        result.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(res, bitmap_pressed));
        result.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(res, bitmap_normal));

        return result;
    }

    /**
     * Each constant holds a colour resource id that is resolved against the given Resources when
     * it is drawn.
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

        public int getColor(Resources res) {
            return res.getColor(colorId);
        }
    }
}
