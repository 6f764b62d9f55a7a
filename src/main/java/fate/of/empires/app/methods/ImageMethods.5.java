package fate.of.empires.app.methods;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.nation.game.app.ImageInfo;

public class ImageMethods
{
    /**
     * Cuts every graphic in the layout table out of its icon sheet and stores the result on that
     * graphic. A graphic whose file id is not handled below keeps no image from this method.
     */
    public static void preloadGraphics(Resources res)
    {
        Log.d("ImageMethods", "Preloading graphics");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode at the sheet's own pixel size, without density scaling, so the stored offsets
        // address the same pixels on every screen density.
        options.inScaled = false;
        Bitmap bmp;

        bmp = BitmapFactory.decodeResource(res, R.drawable.icons_main1_100, options);
        int graphicsSize = MainActivity.AppLayoutMemory.graphics.size();
        ImageInfo ii;
        for (int i = 0; i < graphicsSize; i++)
        {
            ii = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (ii.getFileId() == 1)
            {
                Rect rect = ii.getPosition();
                // rect.right and rect.bottom are passed as width and height, not as far edges, so
                // each position must hold size there. A rectangle reaching past the sheet's edge
                // makes createBitmap throw.
                ii.setImage(Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        // Each sheet is released before the next is decoded, so only one full sheet is held in
        // memory at a time.
        bmp.recycle();

        // File ids 1 to 6 pair with the main1 to main3 sheets in 100 and 50 order. Ids 9 and 10
        // take main4, and ids 7, 8 and 11 take the types sheets, so ids do not follow sheet order.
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

        // Only 50 sizes of the types sheets are loaded.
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
}
