package fate.of.empires.app.methods;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity;
import fate.of.empires.R;

/**
 * Cuts the map sprite sheets into 60x90 tiles and stores each one under a fixed integer key in
 * MainActivity.AppLayoutMemory.mapGraphics. In every sheet the tile in column c and row r is cut
 * at x = c * 60, y = r * 90, so (240, 360) is column 4, row 4. Keys are set by hand and never
 * follow from the position.
 */
public class ImageMethods {

    /**
     * Keys share one table across all sheets, so a key must be unique across every block below. A
     * repeated key makes the later put replace the earlier tile without any error.
     */
    public static void loadMapGraphics(Resources resources) {
        Log.d("ImageMethods", "Loading map graphics");

        // A fresh array replaces the old one, so a second call drops all earlier entries instead
        // of merging, and the old bitmaps are not recycled here. The array is published before any
        // put, so code reading mapGraphics during this call can see it partly filled and get null
        // for keys not yet added.
        MainActivity.AppLayoutMemory.mapGraphics = new SparseArray<>();

        final BitmapFactory.Options avoidResizingOptions = new BitmapFactory.Options();
        // With inScaled left true, decodeResource scales each sheet by the ratio of device density
        // to the density of its drawable folder. The fixed 60x90 grid would then no longer match
        // the pixels, and a rectangle reaching past the scaled edge makes createBitmap throw
        // IllegalArgumentException. This one options object is reused for every sheet below.
        avoidResizingOptions.inScaled = false;
        //MapObjects1 60x90
        Bitmap spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_objects1_60, avoidResizingOptions);
        // If a sheet can't be decoded, decodeResource returns null and the first createBitmap on
        // it throws, so the method stops with mapGraphics holding only the tiles put so far. This
        // sheet is 5 columns by 5 rows, so it must be at least 300x450 pixels.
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
        // Key 5460 sits in the last cell of this grid, out of step with the 5000–5230 run before
        // it. Only the explicit put ties a key to a cell.
        MainActivity.AppLayoutMemory.mapGraphics.put(5460, Bitmap.createBitmap(spriteSheet, 240, 360, 60, 90));
        // Every tile above is a sub-rectangle smaller than the sheet, so createBitmap copied its
        // pixels into a new bitmap. Recycling frees only the sheet and leaves the tiles usable,
        // and the same holds for each recycle below. spriteSheet must not be drawn from again
        // until it is reassigned.
        spriteSheet.recycle();

        //MapObjects2 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_objects2_60, avoidResizingOptions);

        // MapObjects2 is 5 columns by 6 rows (y up to 450), so it must be at least 300x540 pixels.
        // It holds 30 tiles, with single-step keys such as 5261 and 5281 beside the steps of 10.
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
        // Row 4 carries 5450 and then the 5290–5293 run. Row 5 carries 5270–5273 and 5282, so keys
        // in one row need not be related.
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

        // MapTerrains1 is 8 columns by 9 rows, so x reaches 420 and y reaches 720, and the sheet
        // must be at least 480x810 pixels. Most rows hold two runs of four keys, such as 4140–4143
        // and then 4290–4293.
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
        // The last row breaks the four-key pattern: 4550, 4560, 4570 and 4300 each stand alone.
        MainActivity.AppLayoutMemory.mapGraphics.put(4550, Bitmap.createBitmap(spriteSheet, 240, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4560, Bitmap.createBitmap(spriteSheet, 300, 720, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4570, Bitmap.createBitmap(spriteSheet, 360, 720, 60, 90));
        // The getRotatedBitmap block further down reads several tiles from this sheet again:
        // 4520–4523, 4290–4293, 4530–4533, 4540–4543, 4550, 4560, 4570 and 4300. Moving or
        // rekeying any of them changes the derived tiles too.
        MainActivity.AppLayoutMemory.mapGraphics.put(4300, Bitmap.createBitmap(spriteSheet, 420, 720, 60, 90));
        spriteSheet.recycle();

        //MapTerrains2 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_terrains2_60, avoidResizingOptions);

        // MapTerrains2 is 8 columns by 8 rows, so it must be at least 480x720 pixels. Besides its
        // 4000-range keys it also fills 5240–5243 and 6130–6200, which sit among the object and
        // premium keys. A new key here must be checked against those blocks as well.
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
        MainActivity.AppLayoutMemory.mapGraphics.put(4320, Bitmap.createBitmap(spriteSheet, 240, 270, 60, 90));
        // From this row on, the right half holds single keys in steps of 10 rather than runs of
        // four.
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
        // These lookups must stay after the MapTerrains1 block. SparseArray.get returns null for a
        // key not yet put, and that null would be passed to getRotatedBitmap. Every source key
        // used here comes from MapTerrains1, so none of the later sheets need to load first. The
        // block adds 20 tiles: four runs of four, then 4370, 4380, 4390 and 4200.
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

        // 4300 is the bottom-right cell of MapTerrains1, at (420, 720).
        MainActivity.AppLayoutMemory.mapGraphics.put(4200, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(4300), 0));

        //MapPremium 60x90
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_premium_60, avoidResizingOptions);
        // MapPremium is 5 columns by 3 rows, with only the first three cells of the last row used.
        // That gives 13 tiles, keys 6000–6120 in steps of 10, and a sheet of at least 300x270
        // pixels.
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
        // A single row of four fleet tiles, keys 6210–6240, so this sheet needs to be only 240x90
        // pixels.
        MainActivity.AppLayoutMemory.mapGraphics.put(6210, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6220, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6230, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(6240, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        spriteSheet.recycle();

        //MapTerrainsWinter
        spriteSheet = BitmapFactory.decodeResource(resources, R.drawable.map_terrains_winter_60, avoidResizingOptions);
        // The winter sheet uses the same 60x90 grid. Its first row puts 4670–4673 before
        // 4660–4663, so keys ascend within each run of four but not across the row.
        MainActivity.AppLayoutMemory.mapGraphics.put(4670, Bitmap.createBitmap(spriteSheet, 0, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4671, Bitmap.createBitmap(spriteSheet, 60, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4672, Bitmap.createBitmap(spriteSheet, 120, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4673, Bitmap.createBitmap(spriteSheet, 180, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4660, Bitmap.createBitmap(spriteSheet, 240, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4661, Bitmap.createBitmap(spriteSheet, 300, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4662, Bitmap.createBitmap(spriteSheet, 360, 0, 60, 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4663, Bitmap.createBitmap(spriteSheet, 420, 0, 60, 90));

        // Only six cells of this row are used. The next row uses all eight, so the sheet holds 22
        // tiles and must be at least 480x270 pixels.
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

        // Every sheet has now been recycled. The table holds 250 tiles: 25, 30, 72 and 64 cut from
        // the first four sheets, 20 derived, and 13, 4 and 22 from the last three. At 4 bytes per
        // pixel each tile takes 60 * 90 * 4 = 21,600 bytes, about 5.4 MB in all.
        spriteSheet.recycle();
    }

}
