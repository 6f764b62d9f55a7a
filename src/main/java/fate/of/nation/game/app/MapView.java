/*
 * Renders the player's remembered map as a scrolling, tappable tile view and turns taps into unit
 * orders, dialogs or activity launches. Sector graphics are painted into two off-screen bitmaps
 * per zoom level. A background DrawThread keeps posting the front bitmap to the surface, and when
 * updateBitmap or updateZoom is raised it rebuilds the back one and swaps them. Scroll callbacks
 * move bitmapPosition and queue shiftSectors, and updateBitmap then reuses the old image moved by
 * one cell, repainting only the exposed column or rows. Unit routes are strings of direction
 * digits that updateMovementPath and getPathfinderStartSector decode into sectors for drawBitmap
 * to overlay, and the status set through setStatus picks how taps, passability and overlays
 * behave.
 */
package fate.of.nation.game.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.ImproveSectorDialog;
import fate.of.empires.app.dialogs.SectorDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.MapViewMethods;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.pathfinder.PathfinderFleet;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Touch events reach the GestureDetector through both onTouch and onTouchEvent, so its callbacks
 * run on the UI thread while painting runs on DrawThread. The two sides meet only through
 * DrawThread's volatile flags, the shared position and offset fields, and the lock on this that
 * guards movementPath.
 */
public class MapView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener, View.OnTouchListener {
    private static final String TAG = "MapView";

    /**
     * Mode of the map. It decides how onSingleTapUp handles a tap, which terrain
     * isSectorValidForMovement accepts, and which sight range and overlays drawBitmap uses. Only
     * the two _MOVE values let taps edit a unit's route.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ARMY = 1;
    public static final int STATUS_ARMY_MOVE = 2;
    public static final int STATUS_FLEET = 3;
    public static final int STATUS_FLEET_MOVE = 4;
    public static final int STATUS_SETTLEMENT = 5;
    public static final int STATUS_SETTLEMENT_IMPROVE = 6;
    public static final int STATUS_GONE = 7;

    public static final int SPEED_IMMEDIATE = 1;
    public static final int SPEED_NORMAL = 2;

    private GestureDetector gestureDetector;
    private DrawThread drawThread;

    private Context context;
    private DisplayMetrics dm;

    /**
     * Screen pixel offset of the front bitmap's top-left corner for each zoom level. It starts at
     * -(2·sectorSize + 3·gridSize), and onScroll keeps it inside bitmapUpdateBoundaries, so a
     * margin of cells always lies off screen on every side.
     */
    private Point[] bitmapPosition;
    /**
     * bitmap1 and bitmap2 form a double buffer per zoom level. drawBitmap1 says which one drawMap
     * shows, and updateBitmap always paints the other one before flipping the flag.
     */
    private Bitmap[] bitmap1, bitmap2;
    private boolean drawBitmap1;
    private Point position;
    /**
     * Number of sector columns (x) and rows (y) one bitmap holds per zoom level: the screen plus
     * four cells of margin, plus one.
     */
    private Point[] bitmapSectorSize;
    /**
     * Sector coordinates at the bitmap's edges per zoom level. left is the x of column 0 and top
     * is the y of row 0; y falls by one per row downwards, so top is larger than bottom.
     */
    private Rect[] bitmapSectors;
    private Rect[] bitmapSize, bitmapUpdateBoundaries;
    /**
     * One-cell shift queued by onScroll. updateBitmap applies it and then resets both parts to
     * zero.
     */
    private Point shiftSectors;

    /**
     * Sectors of the selected unit's route in step order, rebuilt by updateMovementPath and read
     * by drawBitmap. Every read and write after construction happens under the lock on this.
     */
    private List<Sector>  movementPath;
    /**
     * How many leading steps of movementPath are begun while the unit still has move points;
     * drawBitmap draws those with a different graphic.
     */
    private int nextTurnsMovement;

    private Map<Sector, MapViewSector> surface, netherworld;
    /**
     * Sector overlays per map level. Index 0 is netherworld and 1 is surface, and mapLevel indexes
     * this list as well as AppWorldMemory.maps.
     */
    private List<Map<Sector, MapViewSector>> grids;

    private Sector selectedSector;

    private int status;
    private int mapLevel;

    private int zoomLevel, zoomLevels;

    /**
     * Per zoom level: sector edge in pixels, gap between sectors in pixels, and the row count by
     * which calculateBitmapSectors moves the window when centring.
     */
    private int[] sectorSize, gridSize, centerSectorOffset;

    /**
     * Bounding box of all remembered sectors in sector coordinates, with top holding the largest y
     * and bottom the smallest.
     */
    private Rect mapSectors;

    public MapView(Context context) {
        super(context);
        initialize(context);
    }

    public MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    public MapView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize(context);
    }

    /**
     * Shared by all three constructors. The steps run in dependency order: sector sizes feed the
     * cells-per-bitmap count, which feeds the bitmap pixel size. calculateBitmapUpdating must also
     * allocate bitmapPosition before calculateBitmapSectors writes into it.
     */
    private void initialize(Context context) {
        // Nothing to set up until the world has been loaded
        if (MainActivity.AppWorldMemory.world == null) return;

        Log.d(TAG, "Creating MapView");

        this.context = context;
        dm = context.getResources().getDisplayMetrics();

        // The view starts at zoom level 1, and DrawThread only ever toggles between levels 0 and
        // 1.
        zoomLevel = 1;
        surface = new HashMap<Sector, MapViewSector>();
        netherworld = new HashMap<Sector, MapViewSector>();
        grids = new ArrayList<Map<Sector, MapViewSector>>();
        grids.add(netherworld);
        grids.add(surface);
        // The grids must be filled before drawing or taps read them. updateMaps recomputes the
        // bounding box itself, clears both grids and refills them.
        calculateMapSectors();
        updateMaps();

        // Calculate number of and size of sectors
        zoomLevels = MainActivity.AppLayoutMemory.zoomLevels.length;
        sectorSize = new int[zoomLevels];
        // Converts each layout zoom size from dp to whole pixels, rounding to nearest. For
        // example, a size of 40 at density 2.0 gives 80.5, which is cut to 80.
        for (int i = 0; i < zoomLevels; i++)
            sectorSize[i] = (int)(MainActivity.AppLayoutMemory.zoomLevels[i] * dm.density + 0.5f);

        // Calculate grid gap size
        gridSize = new int[zoomLevels];
        // This must run after sectorSize exists and before any of the size calculations below,
        // because every pixel step is sectorSize + gridSize.
        updateGridSizes();

        // Calculate number of sectors that fit within screen
        calculateBitmapSectorSize();

        // Calculate size of bitmap (number of sectors that fit on screen + borders)
        calculateBitmapSize();

        // Calculate bitmap position and updating boundaries
        calculateBitmapUpdating();

        // Two bitmaps per zoom level: one is shown while the other is redrawn
        bitmap1 = new Bitmap[zoomLevels];
        bitmap2 = new Bitmap[zoomLevels];

        for (int i = 0; i < zoomLevels; i++) {
            // When heapSize is below 32, no bitmaps are made for zoom level 0, and those array
            // slots stay null.
            if (i == 0 && MainActivity.AppLayoutMemory.heapSize < 32) continue;
            bitmap1[i] = Bitmap.createBitmap(bitmapSize[i].right, bitmapSize[i].bottom, Bitmap.Config.ARGB_8888);
            bitmap2[i] = Bitmap.createBitmap(bitmapSize[i].right, bitmapSize[i].bottom, Bitmap.Config.ARGB_8888);
            // Logs the memory used by the pair. ARGB_8888 takes four bytes per pixel, so a
            // 1478×2708 bitmap has rowBytes 5912, and the pair takes 2 × 5912 × 2708 bytes, about
            // 30.5 MB.
            double size = 2.0 * (double)bitmap1[i].getRowBytes() * (double)bitmap1[i].getHeight() / 1024.0 / 1024.0;
            Log.d(TAG, String.format("Bitmaps memory usage zoom level %d: %.2f MB", i, size));
        }

        position = new Point();

        movementPath = new ArrayList<Sector>();

        shiftSectors = new Point();

        // Calculate the number of sectors up, down, right and left from the centered sector
        centerSectorOffset = new int[zoomLevels];
        for (int i = 0; i < zoomLevels; i++)
            centerSectorOffset[i] = (int)(((int)(110.0f * dm.density + 0.5f) / sectorSize[i]) - 0.5) + 1;

        bitmapSectors = new Rect[zoomLevels];
        // Only the current zoom level's window is set here. The other level's window is set when
        // DrawThread switches to it.
        calculateBitmapSectors(MainActivity.AppWorldMemory.centerSector);

        gestureDetector = new GestureDetector(context, this);

        // Register the surface holder as a callback
        this.getHolder().addCallback(this);

        // Create the draw thread
        drawThread = new DrawThread(this);
    }

    /**
     * Places the window so centeredSector sits in the middle column, then lowers top and raises
     * bottom by centerSectorOffset rows. Example: 18 columns, 33 rows, offset 2 and centre (50,
     * 40) give left 41, right 59, top 54 and bottom 26. It also resets bitmapPosition to the start
     * offset, so the bitmap must be repainted afterwards; callers raise updateBitmap for that, or
     * DrawThread calls updateBitmap right after.
     */
    private void calculateBitmapSectors(Sector centeredSector) {
        bitmapSectors[zoomLevel] = new Rect();
        bitmapSectors[zoomLevel].left = centeredSector.getX() - bitmapSectorSize[zoomLevel].x / 2;
        bitmapSectors[zoomLevel].top = centeredSector.getY() + (bitmapSectorSize[zoomLevel].y / 2) - centerSectorOffset[zoomLevel];
        bitmapSectors[zoomLevel].right = centeredSector.getX() + bitmapSectorSize[zoomLevel].x / 2;
        bitmapSectors[zoomLevel].bottom = centeredSector.getY() - (bitmapSectorSize[zoomLevel].y / 2) + centerSectorOffset[zoomLevel];

        bitmapPosition[zoomLevel].x = -(2 * sectorSize[zoomLevel] + 3 * gridSize[zoomLevel]);
        bitmapPosition[zoomLevel].y = -(2 * sectorSize[zoomLevel] + 3 * gridSize[zoomLevel]);
    }

    /**
     * Each cell is sectorSize + gridSize pixels. The screen size plus four cells is divided by the
     * cell size, and one is added. Example: a width of 1080 px with 80 + 2 px cells gives (1080 +
     * 328) / 82 + 1 = 18 columns.
     */
    private void calculateBitmapSectorSize() {
        // Calculate number of sectors that fit within screen
        bitmapSectorSize = new Point[zoomLevels];
        for (int i = 0; i < zoomLevels; i++) {
            int size = sectorSize[i] + gridSize[i];
            bitmapSectorSize[i] = new Point();
            bitmapSectorSize[i].x = (dm.widthPixels + (4 * size)) / size + 1;
            bitmapSectorSize[i].y = (dm.heightPixels + (4 * size)) / size + 1;
        }
    }

    /**
     * n sectors need n + 1 gaps: one before each sector and one after the last. Example: 18
     * columns of 80 px with 2 px gaps give 18·80 + 19·2 = 1478 px. left and top stay 0, so this
     * Rect also serves as the full source area when updateBitmap copies one bitmap into the other.
     */
    private void calculateBitmapSize() {
        // Calculate size of bitmap (number of sectors that fit on screen + borders)
        bitmapSize = new Rect[zoomLevels];
        for (int i = 0; i < zoomLevels; i++) {
            bitmapSize[i] = new Rect();
            bitmapSize[i].right = bitmapSectorSize[i].x * sectorSize[i] + (bitmapSectorSize[i].x + 1) * gridSize[i];
            bitmapSize[i].bottom = bitmapSectorSize[i].y * sectorSize[i] + (bitmapSectorSize[i].y + 1) * gridSize[i];
        }
    }

    /**
     * The bitmap rests at -(2s + 3g) and may drift one cell either way before a shift is queued.
     * With s = 80 and g = 2, it starts at -166, and the allowed box runs from -248 to -84 on both
     * axes.
     */
    private void calculateBitmapUpdating() {
        // Calculate bitmap position and updating boundaries
        bitmapUpdateBoundaries = new Rect[zoomLevels];
        bitmapPosition = new Point[zoomLevels];
        for (int i = 0; i < zoomLevels; i++) {
            bitmapUpdateBoundaries[i] = new Rect();
            bitmapUpdateBoundaries[i].left = -(3 * sectorSize[i] + 4 * gridSize[i]);
            bitmapUpdateBoundaries[i].top = -(3 * sectorSize[i] + 4 * gridSize[i]);
            bitmapUpdateBoundaries[i].right = -(sectorSize[i] + 2 * gridSize[i]);
            bitmapUpdateBoundaries[i].bottom = -(sectorSize[i] + 2 * gridSize[i]);
            bitmapPosition[i] = new Point();
            bitmapPosition[i].x = -(2 * sectorSize[i] + 3 * gridSize[i]);
            bitmapPosition[i].y = -(2 * sectorSize[i] + 3 * gridSize[i]);
        }
    }

    /**
     * Grows a box from the centre sector to take in every sector of every memory map of the
     * player's empire. Because y grows upwards here, top takes the largest y and bottom the
     * smallest, the reverse of how a screen Rect is used.
     */
    private void calculateMapSectors() {
        mapSectors = new Rect(	MainActivity.AppWorldMemory.centerSector.getX(),
                MainActivity.AppWorldMemory.centerSector.getY(),
                MainActivity.AppWorldMemory.centerSector.getX(),
                MainActivity.AppWorldMemory.centerSector.getY());

        Iterator<Map<Sector, MemoryLocation>> memMapsIterator = MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().values().iterator();
        while (memMapsIterator.hasNext()) {
            Iterator<Sector> sectorsIterator = memMapsIterator.next().keySet().iterator();
            while (sectorsIterator.hasNext()) {
                Sector sector = sectorsIterator.next();
                if (sector.getX() < mapSectors.left) mapSectors.left = sector.getX();
                if (sector.getY() > mapSectors.top) mapSectors.top = sector.getY();
                if (sector.getX() > mapSectors.right) mapSectors.right = sector.getX();
                if (sector.getY() < mapSectors.bottom) mapSectors.bottom = sector.getY();
            }
        }
    }

    /**
     * Recentres the current zoom level's window on the sector and requests a full repaint.
     * mapLevel is not changed.
     */
    public void centerOnSector(Sector sector, int level) {
        Log.d(TAG, String.format("Centering on %s sector %s", MapMethods.getMapName(mapLevel), sector));
        calculateBitmapSectors(sector);
        drawThread.updateBitmap = true;
    }

    /**
     * Cycles mapLevel through the grids list, wrapping from the last level back to 0, and requests
     * a repaint.
     */
    public void nextMapLevel() {
        mapLevel++;
        if (mapLevel >= grids.size()) mapLevel = 0;
        drawThread.updateBitmap = true;
    }

    /**
     * Only raises a flag. DrawThread does the switch on its next pass, toggling between levels 0
     * and 1 and recentring the window.
     */
    public void nextZoomLevel() {
        drawThread.updateZoom = true;
    }

    public synchronized void clearMovementPath() {
        movementPath.clear();
    }

    /**
     * Called by DrawThread on every pass. The bitmap is larger than the screen and is drawn at a
     * negative offset, so its margin cells lie off screen.
     */
    public void drawMap(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.black));
        if (drawBitmap1) canvas.drawBitmap(bitmap1[zoomLevel], bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y, null);
        else canvas.drawBitmap(bitmap2[zoomLevel], bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y, null);
    }

    public int getMapLevel() { return mapLevel; }

    public int getZoomLevel() { return zoomLevel; }

    public static Bitmap getScaledBitmap(int graphic) {
        return getScaledBitmap(-1, graphic);
    }

    /**
     * An empireId of -1 selects the shared map graphics; any other id selects that empire's own
     * graphic set. drawBitmap uses the second form for sector objects, whose Point holds the
     * empire id in x and the graphic in y.
     */
    public static Bitmap getScaledBitmap(int empireId, int graphic) {
        return (empireId == -1) ? MainActivity.AppLayoutMemory.mapGraphics.get(graphic) :
                MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(graphic);
    }

    public int getStatus() { return status; }

    /**
     * True when the two sectors differ by at most one in both x and y, which includes diagonals
     * and the same sector. For example, (3,4) and (4,5) are adjacent, but (3,4) and (5,4) are not.
     */
    private boolean isSectorsAdjacent(Sector sector1, Sector sector2) {
        if (Math.abs(sector1.getX() - sector2.getX()) > 1 || Math.abs(sector1.getY() - sector2.getY()) > 1)
            return false;
        else return true;
    }

    /**
     * Judges passability from the empire's remembered terrain on the current map level, so sectors
     * with no memory are rejected. Flying armies are stopped only by the two rock types; other
     * armies are also stopped by high mountains, ocean and sea. Fleets may enter a settlement
     * sector only when it belongs to the player or an ally; otherwise they may enter only ocean or
     * sea. Any other status gives false.
     */
    private boolean isSectorValidForMovement(Sector sector) {
        MemoryLocation locationMemory = MainActivity.AppWorldMemory.maps.get(mapLevel).get(sector);
        if (locationMemory == null) return false;
        TerrainData terrainData = (TerrainData)MainActivity.AppWorldMemory.data.getTerrainData().get(locationMemory.getTerrainId());

        switch (status) {
            case STATUS_ARMY:
            case STATUS_ARMY_MOVE:
                if (ArmyMethods.isFlying(GeneralMethods.getArmy())) {
                    if (terrainData.type.equals("Soft Rock") || terrainData.type.equals("Solid Rock")) return false;
                    return true;
                }
                if (terrainData.type.equals("High Mountains") || terrainData.type.equals("Ocean") ||
                        terrainData.type.equals("Sea") || terrainData.type.equals("Soft Rock") ||
                        terrainData.type.equals("Solid Rock")) return false;
                return true;
            case STATUS_FLEET:
            case STATUS_FLEET_MOVE:
                if (locationMemory.hasSettlement()) {
                    if (MainActivity.AppWorldMemory.empire.getId() == locationMemory.getSettlement().getEmpireId()
                            || DiplomaticMethods.isAllied(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, locationMemory.getSettlement().getEmpireId()))
                        return true;
                } else {
                    if (terrainData.type.equals("Ocean") || terrainData.type.equals("Sea")) return true;
                }
                break;
        }
        return false;
    }

    /**
     * Stores the touch point for later use by onSingleTapUp, onLongPress and the zoom step in
     * DrawThread. Returning true lets the detector keep receiving the rest of the gesture.
     */
    public boolean onDown(MotionEvent event) {
        position.x = (int)event.getX();
        position.y = (int)event.getY();
        return true;
    }

    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Turns the stored touch point into a sector. The offset from the bitmap corner is divided by
     * the cell size, after taking off the status bar height and half a sector in y. Example: touch
     * (300, 500), bitmap at (-166, -166), status bar 50 and 80+2 px cells give i = 466/82 = 5 and
     * j = (500+166-50-40)/82 = 7, so the sector is (left+5, top-7).
     */
    public void onLongPress(MotionEvent event) {
        int i = (position.x - bitmapPosition[zoomLevel].x) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);
        int j = (position.y - bitmapPosition[zoomLevel].y - MainActivity.AppLayoutMemory.statusBarHeight - sectorSize[zoomLevel] / 2) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);

        Sector sector = new Sector(bitmapSectors[zoomLevel].left + i, bitmapSectors[zoomLevel].top - j);
        MapViewSector mapViewSector = grids.get(mapLevel).get(sector);
        Log.d(TAG, String.format("Long pressed on sector %s %s", MapMethods.getMapName(mapLevel), sector));

        // Sectors outside the built grid are ignored. At zoom level 0, a long press only zooms in,
        // centred on the stored touch point.
        if (mapViewSector == null) return;
        if (zoomLevel == 0) {
            drawThread.updateZoom = true;
        } else {
            if (mapViewSector.isExplored() == false) return;

            // The search order decides what opens: a non-outpost settlement first, then the fleet
            // with the most ships, then the army with the greatest total strength. Ties keep the
            // first one found because the comparisons are strict.
            Settlement settlement = null;
            Iterator<Settlement> settlementIt = MainActivity.AppWorldMemory.empire.getSettlements().iterator();
            while (settlementIt.hasNext()) {
                Settlement tempSettlement = settlementIt.next();
                if (tempSettlement.getSector().equals(sector) && tempSettlement.getLevel() == mapLevel && !SettlementMethods.isOutpost(tempSettlement)) {
                    settlement = tempSettlement;
                    break;
                }
            }

            Fleet fleet = null;
            Iterator<Fleet> fleetIt = MainActivity.AppWorldMemory.empire.getFleets().iterator();
            while (fleetIt.hasNext()) {
                Fleet tempFleet = fleetIt.next();
                if (tempFleet.getSector().equals(sector) && tempFleet.getLevel() == mapLevel) {
                    if (fleet == null) fleet = tempFleet;
                    else {
                        if (FleetMethods.getTotalShips(tempFleet) > FleetMethods.getTotalShips(fleet))
                            fleet = tempFleet;
                    }
                }
            }

            Army army = null;
            Iterator<Army> armyIt = MainActivity.AppWorldMemory.empire.getArmies().iterator();
            while (armyIt.hasNext()) {
                Army tempArmy = armyIt.next();
                if (tempArmy.getSector().equals(sector) && tempArmy.getLevel() == mapLevel) {
                    if (army == null) army = tempArmy;
                    else {
                        if (ArmyMethods.getTotalStrength(tempArmy) > ArmyMethods.getTotalStrength(army))
                            army = tempArmy;
                    }
                }
            }

            // If settlement at sector, go to settlement activity
            if (settlement != null) {
                ((MapActivity)context).setStatus(MapView.STATUS_SETTLEMENT, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(settlement));
                // Before this, MapActivity receives the status and the object's index in the
                // empire list. The activity is then started by a package and class name built from
                // AppLayoutMemory.
                Intent intent = new Intent();
                intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.SettlementActivity");
                context.startActivity(intent);
            }
            // Else if fleet at sector, go to fleet activity
            else if (fleet != null) {
                ((MapActivity)context).setStatus(MapView.STATUS_FLEET, MainActivity.AppWorldMemory.empire.getFleets().indexOf(fleet));
                Intent intent = new Intent();
                intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.FleetActivity");
                context.startActivity(intent);
            }
            // Else if army at sector, go to army activity
            else if (army != null) {
                ((MapActivity)context).setStatus(MapView.STATUS_ARMY, MainActivity.AppWorldMemory.empire.getArmies().indexOf(army));
                Intent intent = new Intent();
                intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ArmyActivity");
                context.startActivity(intent);
            }
            // Else display the sector dialog
            else {
                SectorDialog dialog = new SectorDialog(context, mapLevel, sector);
                dialog.setOwnerActivity((MapActivity)context);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }

            return;
        }
    }

    /**
     * Moves the bitmap against the finger, because the scroll distances are old minus new
     * position. On leaving the update box, the offset is clamped to the box edge and a one-cell
     * shift is queued, so any scroll beyond the edge in that event is dropped. Example: at x =
     * -240, a 20 px scroll gives -260, which is below left (-248), so x becomes -248 and
     * shiftSectors.x becomes -1.
     */
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float xScroll, float yScroll) {
        bitmapPosition[zoomLevel].x -= xScroll;
        bitmapPosition[zoomLevel].y -= yScroll;
        if (!bitmapUpdateBoundaries[zoomLevel].contains(bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y)) {
            // Moving past the left edge exposes higher x. A shift of -1 later raises
            // bitmapSectors.left by one sector and adds one cell back to x, returning it from -248
            // to -166.
            if (bitmapPosition[zoomLevel].x < bitmapUpdateBoundaries[zoomLevel].left) {
                bitmapPosition[zoomLevel].x = (int)bitmapUpdateBoundaries[zoomLevel].left;
                shiftSectors.x = -1;
            } else if (bitmapPosition[zoomLevel].x > bitmapUpdateBoundaries[zoomLevel].right) {
                bitmapPosition[zoomLevel].x = (int)bitmapUpdateBoundaries[zoomLevel].right;
                shiftSectors.x = 1;
            }
            // Moving past the bottom edge means the content was dragged down, exposing the rows
            // above. A shift of +1 later raises the window's top y by one sector.
            if (bitmapPosition[zoomLevel].y > bitmapUpdateBoundaries[zoomLevel].bottom) {
                bitmapPosition[zoomLevel].y = (int)bitmapUpdateBoundaries[zoomLevel].bottom;
                shiftSectors.y = 1;
            } else if (bitmapPosition[zoomLevel].y < bitmapUpdateBoundaries[zoomLevel].top) {
                bitmapPosition[zoomLevel].y = (int)bitmapUpdateBoundaries[zoomLevel].top;
                shiftSectors.y = -1;
            }
            // drawThread is null between stopThreads and the next startThreads.
            if (drawThread != null) drawThread.updateBitmap = true;
        }
        return true;
    }

    public void onShowPress(MotionEvent event) {}

    /**
     * Uses the same touch-to-sector arithmetic as onLongPress, applied to the point stored by
     * onDown.
     */
    public boolean onSingleTapUp(MotionEvent event) {
        int i = (position.x - bitmapPosition[zoomLevel].x) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);
        int j = (position.y - bitmapPosition[zoomLevel].y - MainActivity.AppLayoutMemory.statusBarHeight - sectorSize[zoomLevel] / 2) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);

        final Sector sector = new Sector(bitmapSectors[zoomLevel].left + i, bitmapSectors[zoomLevel].top - j);
        MapViewSector mapViewSector = grids.get(mapLevel).get(sector);
        Log.d(TAG, String.format("Clicked on sector %s %s", MapMethods.getMapName(mapLevel), sector));

        // Taps on sectors outside the built grid are consumed but do nothing.
        if (mapViewSector == null) return true;

        // If zoomed out, click zooms to sector
        if (zoomLevel == 0) {
            drawThread.updateZoom = true;
        }
        // If not zoomed out, handle the click according to the current status
        else {

            switch (status) {
                // Route edits are relative to the route end returned by getPathfinderStartSector.
                // A tap on the army's own sector clears the route, a tap on the route end removes
                // its last digit, and a tap next to the end appends the digit
                // MapMethods.calculateDirection gives. Any farther sector goes to the pathfinder.
                // Only sectors that pass isSectorValidForMovement are considered at all.
                case STATUS_ARMY_MOVE:
                    if (isSectorValidForMovement(sector)) {
                        final Army army = GeneralMethods.getArmy();
                        final Sector startSector = getPathfinderStartSector();
                        if (sector.equals(army.getSector()) || sector.equals(startSector) || isSectorsAdjacent(sector, startSector)) {
                            // The army's own sector is tested first, so with an empty route, where
                            // the route end equals that sector, the tap clears rather than trims.
                            // Example: an army at (5,5) with route "33" ends at (7,5); a tap on
                            // (7,5) leaves "3", and a tap on (5,5) leaves "".
                            if (sector.equals(army.getSector())) army.setMoveSequence("");
                            else if (sector.equals(startSector)) army.setMoveSequence(army.getMoveSequence().substring(0, army.getMoveSequence().length() - 1));
                            else if (isSectorsAdjacent(sector, startSector)) army.setMoveSequence(army.getMoveSequence() + MapMethods.calculateDirection(startSector, sector));
                            updateMovementPath();
                            drawThread.updateBitmap = true;
                        } else {
                            // Farther taps run the pathfinder on a background thread behind a
                            // non-cancellable dialog. Its result is appended, so the path extends
                            // from the current path end, not from the unit. The event list and
                            // object text are updated at once, and the text again once the path
                            // is found.
                            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Calculating path. Please wait!", true, false);
                            new Thread(new Runnable() {
                                public void run() {
                                    Date startDate = new Date();
                                    Sector startSector = getPathfinderStartSector();
                                    Log.d(TAG, String.format("Calculating path between sectors %s and %s", startSector, sector));
                                    String sequence = PathfinderArmy.findPathSequence(MainActivity.AppWorldMemory.world,
                                            MainActivity.AppWorldMemory.empire, army, true, true,
                                            startSector, sector,
                                            MainActivity.AppWorldMemory.world.getMaps().get(mapLevel),
                                            MainActivity.AppWorldMemory.maps.get(mapLevel));
                                    // A null route is replaced rather than appended to, because
                                    // string concatenation would otherwise put the text "null" in
                                    // front of the new digits.
                                    if (army.getMoveSequence() != null) army.setMoveSequence(army.getMoveSequence() + sequence);
                                    else army.setMoveSequence(sequence);
                                    Date endDate = new Date();
                                    Log.d(TAG, "Finished calculating path");
                                    Log.d(TAG, String.format("Processing time: %.3f seconds", (double)(endDate.getTime() - startDate.getTime()) / 1000.0));
                                    // updateMovementPath is synchronized, so the route list is not
                                    // rebuilt while drawBitmap reads it. Raising updateBitmap then
                                    // makes DrawThread repaint with the new route.
                                    updateMovementPath();
                                    drawThread.updateBitmap = true;
                                    // This runs on the worker thread, so the object text is
                                    // refreshed by posting to the UI thread with runOnUiThread.
                                    progressDialog.dismiss();
                                    ((MapActivity)context).runOnUiThread(new Runnable() {
                                        public void run() { ((MapActivity)context).updateObjectText(); }
                                    });
                                }
                            }).start();
                        }
                        ((MapActivity)context).removeEventListItem(AppData.EVENT_IDLE_ARMY, army);
                        ((MapActivity)context).updateObjectText();
                    }
                    break;
                // Follows the same editing rules as STATUS_ARMY_MOVE, using the fleet's route and
                // PathfinderFleet.
                case STATUS_FLEET_MOVE:
                    if (isSectorValidForMovement(sector)) {
                        final Fleet fleet = GeneralMethods.getFleet();
                        final Sector startSector = getPathfinderStartSector();
                        if (sector.equals(fleet.getSector()) || sector.equals(startSector) || isSectorsAdjacent(sector, startSector)) {
                            if (sector.equals(fleet.getSector())) fleet.setMoveSequence("");
                            else if (sector.equals(startSector)) fleet.setMoveSequence(fleet.getMoveSequence().substring(0, fleet.getMoveSequence().length() - 1));
                            else if (isSectorsAdjacent(sector, startSector)) fleet.setMoveSequence(fleet.getMoveSequence() + MapMethods.calculateDirection(startSector, sector));
                            updateMovementPath();
                            drawThread.updateBitmap = true;
                        } else {
                            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Calculating path. Please wait!", true, false);
                            new Thread(new Runnable() {
                                public void run() {
                                    Date startDate = new Date();
                                    Sector startSector = getPathfinderStartSector();
                                    Log.d(TAG, String.format("Calculating path between sectors %s and %s", startSector, sector));
                                    String sequence = PathfinderFleet.findPathSequence(MainActivity.AppWorldMemory.world,
                                            MainActivity.AppWorldMemory.empire, fleet,
                                            startSector, sector, false,
                                            MainActivity.AppWorldMemory.world.getMaps().get(mapLevel),
                                            MainActivity.AppWorldMemory.maps.get(mapLevel));

                                    if (fleet.getMoveSequence() != null) fleet.setMoveSequence(fleet.getMoveSequence() + sequence);
                                    else fleet.setMoveSequence(sequence);
                                    Date endDate = new Date();
                                    Log.d(TAG, "Finished calculating path");
                                    Log.d(TAG, String.format("Processing time: %.3f seconds", (double)(endDate.getTime() - startDate.getTime()) / 1000.0));
                                    updateMovementPath();
                                    drawThread.updateBitmap = true;
                                    progressDialog.dismiss();
                                    ((MapActivity)context).runOnUiThread(new Runnable() {
                                        public void run() { ((MapActivity)context).updateObjectText(); }
                                    });
                                }
                            }).start();
                        }
                        ((MapActivity)context).removeEventListItem(AppData.EVENT_IDLE_FLEET, fleet);
                        ((MapActivity)context).updateObjectText();
                    }
                    break;
                // A sector qualifies when its range from the settlement is within the sight of
                // that settlement type and line of sight holds from selectedSector. Otherwise an
                // error dialog is shown instead of the improvement dialog.
                case STATUS_SETTLEMENT_IMPROVE:
                    Settlement settlement = GeneralMethods.getSettlement();
                    if (MapMethods.calculateRange(sector, settlement.getSector()) <= SettlementData.sight[settlement.getTypeInt()] &&
                            MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false) == true) {
                        ImproveSectorDialog dialog = new ImproveSectorDialog(context, mapLevel, sector);
                        dialog.setOwnerActivity((MapActivity)context);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                    } else {
                        TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textImproveSector, 1651, false);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                    }
                    break;
                // Every other status, including STATUS_NONE and the non-move unit modes, shows the
                // sector dialog, but only for explored sectors.
                default:
                    if (mapViewSector.isExplored() == false) return true;
                    SectorDialog dialog = new SectorDialog(context, mapLevel, sector);
                    dialog.setOwnerActivity((MapActivity)context);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
            }
        }
        return true;
    }

    /**
     * Both touch entry points feed the same detector, so the gesture callbacks fire whether the
     * view acts as its own listener or handles events directly.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The old selection flag is cleared on both levels, because it may have been set while the
     * other level was shown. The new flag is set on the current level only. Passing null just
     * clears the selection.
     */
    public void selectSector(Sector sector) {
        if (selectedSector != null) {
            if (grids.get(0).containsKey(selectedSector) == true)
                grids.get(0).get(selectedSector).setSelected(false);

            if (grids.get(1).containsKey(selectedSector) == true)
                grids.get(1).get(selectedSector).setSelected(false);
        }

        selectedSector = sector;

        if (sector != null && grids.get(mapLevel).get(selectedSector) != null) grids.get(mapLevel).get(selectedSector).setSelected(true);

        if (drawThread != null) drawThread.updateBitmap = true;
    }

    /**
     * The caller must pass a valid grids index, 0 or 1, and request a repaint itself, for example
     * through update.
     */
    public void setMapLevel(int level) {
        mapLevel = level;
    }

    public void setStatus(int status) { this.status = status; }

    /**
     * Runs once the surface has a size. startThreads must come first, because update writes to
     * drawThread. MapActivity then restores its state, and a full repaint is requested.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        startThreads(this);
        ((MapActivity)context).initializeResume();
        update();
    }

    /**
     * Builds an unstarted thread; the following startThreads call sees it is not alive and
     * replaces it with a started one.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        getHolder().addCallback(this);
        drawThread = new DrawThread(this);
    }

    /**
     * Stops painting before the surface goes away, since DrawThread locks its canvas.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopThreads();
    }

    public void update() {
        drawThread.updateBitmap = true;
    }

    /**
     * Runs on DrawThread. With a shift queued, the shown bitmap is copied into the hidden one
     * moved by one cell, and only the exposed column or rows are painted; otherwise the hidden
     * bitmap is fully repainted. drawBitmap1 is flipped last, so drawMap switches only to a
     * finished image.
     */
    private void updateBitmap() {
        Log.d(TAG, "Updating bitmap");

        if (shiftSectors.x != 0 || shiftSectors.y != 0) {
            Rect columns = null;
            Rect rows = null;
            Point shiftPixels = new Point();

            if (shiftSectors.x != 0) {
                // bitmapSectors moves opposite to shiftSectors.x: a shift of -1 raises left and
                // right by one sector. bitmapPosition moves back by one cell, returning to its
                // start offset.
                bitmapSectors[zoomLevel].left -= shiftSectors.x;
                bitmapSectors[zoomLevel].right -= shiftSectors.x;
                shiftPixels.x = shiftSectors.x * (sectorSize[zoomLevel] + gridSize[zoomLevel]);
                bitmapPosition[zoomLevel].x -= shiftPixels.x;
                // The Rect given to drawBitmap holds cell indexes, with top as the last row and
                // bottom as the first, all inclusive. A shift of +1 repaints column 0; a shift of
                // -1 repaints column bitmapSectorSize.x - 1, for example column 17 of 18.
                if (shiftSectors.x > 0)
                    columns = new Rect(0, bitmapSectorSize[zoomLevel].y, shiftSectors.x - 1, 0);
                else
                    columns = new Rect(bitmapSectorSize[zoomLevel].x + shiftSectors.x, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x - 1, 0);
            }

            if (shiftSectors.y != 0) {
                bitmapSectors[zoomLevel].top += shiftSectors.y;
                bitmapSectors[zoomLevel].bottom += shiftSectors.y;
                shiftPixels.y = shiftSectors.y * (sectorSize[zoomLevel] + gridSize[zoomLevel]);
                bitmapPosition[zoomLevel].y -= shiftPixels.y;
                // A shift of +1 repaints row 0. A shift of -1 repaints the last two rows (bottom =
                // rows - 2, top = rows - 1), because tiles are drawn 1.5 sectors tall and each
                // tile's lower part covers part of the next row.
                if (shiftSectors.y > 0)
                    rows = new Rect(0, shiftSectors.y - 1, bitmapSectorSize[zoomLevel].x, 0);
                else
                    rows = new Rect(0, bitmapSectorSize[zoomLevel].y - 1, bitmapSectorSize[zoomLevel].x, bitmapSectorSize[zoomLevel].y + shiftSectors.y * 2);
            }

            // The copy target is the whole bitmap rectangle moved by the pixel shift. Parts that
            // fall outside are clipped, and the strip left uncovered is what the column or row
            // repaint fills.
            Rect sectors = new Rect(bitmapSize[zoomLevel]);
            sectors.offset(shiftPixels.x, shiftPixels.y);

            if (drawBitmap1) {
                Canvas canvas = new Canvas(bitmap2[zoomLevel]);
                // The black fill comes first, so the uncovered strip does not keep older contents
                // of this buffer.
                canvas.drawColor(getResources().getColor(R.color.black));
                canvas.drawBitmap(bitmap1[zoomLevel], bitmapSize[zoomLevel], sectors, null);
                if (columns != null) drawBitmap(canvas, columns);
                if (rows != null) drawBitmap(canvas, rows);
                drawBitmap1 = false;
            } else {
                Canvas canvas = new Canvas(bitmap1[zoomLevel]);
                canvas.drawColor(getResources().getColor(R.color.black));
                canvas.drawBitmap(bitmap2[zoomLevel], bitmapSize[zoomLevel], sectors, null);
                if (columns != null) drawBitmap(canvas, columns);
                if (rows != null) drawBitmap(canvas, rows);
                drawBitmap1 = true;
            }

            // Reset so that the next pass without scrolling does a full repaint instead of
            // shifting again.
            shiftSectors.x = 0;
            shiftSectors.y = 0;
        } else {
            if (drawBitmap1) {
                Canvas canvas = new Canvas(bitmap2[zoomLevel]);
                canvas.drawColor(getResources().getColor(R.color.black));
                // Repaints cells 0 through bitmapSectorSize in both directions, inclusive.
                drawBitmap(canvas, new Rect(0, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x, 0));
                drawBitmap1 = false;
            } else {
                Canvas canvas = new Canvas(bitmap1[zoomLevel]);
                canvas.drawColor(getResources().getColor(R.color.black));
                drawBitmap(canvas, new Rect(0, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x, 0));
                drawBitmap1 = true;
            }
        }
    }

    /**
     * With the grid option on, the array is replaced by the gridSizes resource, so its length then
     * follows that resource. With the option off, the existing entries are zeroed. Sizes derived
     * from gridSize in initialize are not recomputed by this method.
     */
    public void updateGridSizes() {
        // Calculate grid gap size
        if (GeneralMethods.isOptionTrue(AppData.OPTION_SHOW_GRID)) {
            gridSize = context.getResources().getIntArray(R.array.gridSizes);
        } else {
            for (int i = 0; i < zoomLevels; i++)
                gridSize[i] = 0;
        }
    }

    /**
     * Clears both grids and, for every sector in the bounding box, rebuilds an entry on each level
     * through MapViewMethods. Each call passes whether the sector is the current selection and the
     * current status. Rows are walked from the largest y down.
     */
    public void updateMaps() {
        Log.d(TAG, "Updating maps");

        surface.clear();
        netherworld.clear();
        calculateMapSectors();

        for (int y = mapSectors.top; y >= mapSectors.bottom; y--) {
            for (int x = mapSectors.left; x <= mapSectors.right; x++) {
                for (int level = 0; level < grids.size(); level++) {
                    Sector sector = new Sector(x, y);
                    MapViewMethods.updateMapViewSector(grids.get(level), level, sector, selectedSector != null && selectedSector.equals(sector), status);
                }
            }
        }
    }

    /**
     * Refreshes one sector on one level in place, using the same selection and status inputs as
     * updateMaps.
     */
    public void updateMapViewSector(int level, Sector sector) {
        MapViewMethods.updateMapViewSector(grids.get(level), level, sector, selectedSector != null && selectedSector.equals(sector), status);
    }

    /**
     * Decodes the selected unit's route one digit at a time, starting from a copy of its sector,
     * so the unit's own sector is never changed. With y growing upwards, digits 1 to 8 step
     * clockwise to the eight neighbours, from 1 at y+1 through 3 at x+1 to 8 at x-1,y+1. 0 or any
     * other character stays in place but still adds a path entry. For statuses other than army or
     * fleet, the path stays empty.
     */
    public synchronized void updateMovementPath() {
        Log.d(TAG, "Updating movement path");

        movementPath.clear();
        nextTurnsMovement = 0;

        Sector pathSector = null;
        String moveSequence = null;
        int currentMovePoints = -1;

        switch (status) {
            case MapView.STATUS_ARMY:
            case MapView.STATUS_ARMY_MOVE:
                Army army = GeneralMethods.getArmy();
                moveSequence = army.getMoveSequence();
                pathSector = new Sector(army.getSector().getX(), army.getSector().getY());
                currentMovePoints = army.getMovePoints();
                break;
            case MapView.STATUS_FLEET:
            case MapView.STATUS_FLEET_MOVE:
                Fleet fleet = GeneralMethods.getFleet();
                moveSequence = fleet.getMoveSequence();
                pathSector = new Sector(fleet.getSector().getX(), fleet.getSector().getY());
                currentMovePoints = fleet.getMovePoints();
                break;
        }

        if (moveSequence == null || moveSequence.equals("")) return;

        while (moveSequence.length() > 0) {
            String direction = moveSequence.substring(0, 1);
            int dir = -1;

            if (direction.equals("0")) dir = 0;
            else if (direction.equals("1")) {
                pathSector.setY(pathSector.getY() + 1);
                dir = 1;
            } else if (direction.equals("2")) {
                pathSector.setX(pathSector.getX() + 1);
                pathSector.setY(pathSector.getY() + 1);
                dir = 2;
            } else if (direction.equals("3")) {
                pathSector.setX(pathSector.getX() + 1);
                dir = 3;
            } else if (direction.equals("4")) {
                pathSector.setX(pathSector.getX() + 1);
                pathSector.setY(pathSector.getY() - 1);
                dir = 4;
            } else if (direction.equals("5")) {
                pathSector.setY(pathSector.getY() - 1);
                dir = 5;
            } else if (direction.equals("6")) {
                pathSector.setX(pathSector.getX() - 1);
                pathSector.setY(pathSector.getY() - 1);
                dir = 6;
            } else if (direction.equals("7")) {
                pathSector.setX(pathSector.getX() - 1);
                dir = 7;
            } else if (direction.equals("8")) {
                pathSector.setX(pathSector.getX() - 1);
                pathSector.setY(pathSector.getY() + 1);
                dir = 8;
            }

            // A new Sector is stored at each step because pathSector keeps being changed.
            movementPath.add(new Sector(pathSector.getX(), pathSector.getY()));

            // Counts steps begun while points remain. Example: with 3 points and a cost of 2 per
            // step, step one (3 > 0) counts and leaves 1, step two (1 > 0) counts and leaves -1,
            // and step three does not count, so nextTurnsMovement is 2.
            if (currentMovePoints > 0) {
                Location location;
                int moveCost = 0;
                nextTurnsMovement += 1;

                switch (status) {
                    case MapView.STATUS_ARMY:
                    case MapView.STATUS_ARMY_MOVE:
                        Army army = GeneralMethods.getArmy();
                        // Army cost depends on the target location on the army's own level and on
                        // the step direction. Fleet cost depends only on the world and the fleet.
                        location = MainActivity.AppWorldMemory.world.getMaps().get(army.getLevel()).get(pathSector);
                        moveCost = MovementMethods.getMoveCost(MainActivity.AppWorldMemory.empire, army, location, dir);
                        currentMovePoints -= moveCost;
                        break;
                    case MapView.STATUS_FLEET:
                    case MapView.STATUS_FLEET_MOVE:
                        Fleet fleet = GeneralMethods.getFleet();
                        moveCost = MovementMethods.getMoveCostFleet(MainActivity.AppWorldMemory.world, fleet);
                        currentMovePoints -= moveCost;
                        break;
                }
            }

            if (moveSequence.length() > 1) moveSequence = moveSequence.substring(1);
            else moveSequence = "";
        }
    }

    /**
     * Returns where the current route ends, applying the same digit steps as updateMovementPath to
     * a copy of the unit's sector. With no route, this is the unit's own sector. For statuses
     * other than army or fleet, it returns null.
     */
    private Sector getPathfinderStartSector() {
        Sector startSector = null;
        String sequence = null;

        switch (status) {
            case STATUS_ARMY:
            case STATUS_ARMY_MOVE:
                Army army = GeneralMethods.getArmy();
                startSector = new Sector(army.getSector().getX(), army.getSector().getY());
                sequence = army.getMoveSequence();
                break;
            case STATUS_FLEET:
            case STATUS_FLEET_MOVE:
                Fleet fleet = GeneralMethods.getFleet();
                startSector = new Sector(fleet.getSector().getX(), fleet.getSector().getY());
                sequence = fleet.getMoveSequence();
                break;
        }

        if (sequence != null) {
            while (sequence.length() > 0) {
                String direction = sequence.substring(0, 1);
                if (direction.equals("0")) {
                    // No move
                } else if (direction.equals("1")) {
                    startSector.setY(startSector.getY() + 1);
                } else if (direction.equals("2")) {
                    startSector.setX(startSector.getX() + 1);
                    startSector.setY(startSector.getY() + 1);
                } else if (direction.equals("3")) {
                    startSector.setX(startSector.getX() + 1);
                } else if (direction.equals("4")) {
                    startSector.setX(startSector.getX() + 1);
                    startSector.setY(startSector.getY() - 1);
                } else if (direction.equals("5")) {
                    startSector.setY(startSector.getY() - 1);
                } else if (direction.equals("6")) {
                    startSector.setX(startSector.getX() - 1);
                    startSector.setY(startSector.getY() - 1);
                } else if (direction.equals("7")) {
                    startSector.setX(startSector.getX() - 1);
                } else if (direction.equals("8")) {
                    startSector.setX(startSector.getX() - 1);
                    startSector.setY(startSector.getY() + 1);
                }

                if (sequence.length() > 1) sequence = sequence.substring(1);
                else sequence = "";
            }
        }
        return startSector;
    }

    /**
     * Paints the cells given by dimensions (inclusive indexes, with bottom as the first row and
     * top as the last) in layers: terrain, sight marks, portal, objects, selection, route and,
     * while improving, project markers. Rows are painted first to last, so each row covers the
     * part of the 1.5-tall tiles above that reaches into it.
     */
    private void drawBitmap(Canvas canvas, Rect dimensions) {
        Rect sightRectangle = null;
        int range = 0;

        // Sight range comes from the selected army or fleet, or from the selected settlement's
        // type. The square runs from selected - range to selected + range + 1 because
        // Rect.contains excludes right and bottom; for example, range 2 at (10,10) covers x and y
        // from 8 to 12.
        if (status != STATUS_NONE && selectedSector != null) {
            switch (status) {
                case STATUS_ARMY:
                case STATUS_ARMY_MOVE:
                    range = GeneralMethods.getArmy().getSight();
                    break;
                case STATUS_FLEET:
                case STATUS_FLEET_MOVE:
                    range = GeneralMethods.getFleet().getSight();
                    break;
                case STATUS_SETTLEMENT:
                case STATUS_SETTLEMENT_IMPROVE:
                    range = SettlementData.sight[GeneralMethods.getSettlement().getTypeInt()];
                    break;
            }
            if (range > 0) {
                sightRectangle = new Rect(	selectedSector.getX() - range,
                        selectedSector.getY() - range,
                        selectedSector.getX() + range + 1,
                        selectedSector.getY() + range + 1);
            }
        }

        // Zero saturation turns the terrain of unsighted sectors grey. The paint is built once per
        // call and reused for every cell.
        Paint fogPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        fogPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Rect destRect = new Rect();
        for (int y = dimensions.bottom; y <= dimensions.top; y++) {
            for (int x = dimensions.left; x <= dimensions.right; x++) {
                // Cell x starts after x + 1 gaps, so with 80 px sectors and 2 px gaps, column 3
                // starts at 240 + 8 = 248. The height is 1.5 sectors, so each tile reaches into
                // the next row.
                destRect.left = x * sectorSize[zoomLevel] + (x + 1) * gridSize[zoomLevel];
                destRect.top = y * sectorSize[zoomLevel] + (y + 1) * gridSize[zoomLevel];
                destRect.right = destRect.left + sectorSize[zoomLevel];
                destRect.bottom = destRect.top + (int)(sectorSize[zoomLevel] * 1.5);

                // Cell to sector: the column index is added to bitmapSectors.left and the row
                // index subtracted from bitmapSectors.top, matching the tap handlers.
                Sector sector = new Sector(bitmapSectors[zoomLevel].left + x, bitmapSectors[zoomLevel].top - y);
                MapViewSector mapViewSector = grids.get(mapLevel).get(sector);

                // Sector not on the map: draw the placeholder graphic only
                if (mapViewSector == null) {
                    canvas.drawBitmap(getScaledBitmap(5460), null, destRect, null);
                    continue;
                }

                // Start drawing lowest layers, greyed out when not in sight
                for (int terrainId : mapViewSector.getTerrainIds()) {
                    if (mapViewSector.isSighted())
                        canvas.drawBitmap(getScaledBitmap(terrainId), null, destRect, null);
                    else
                        canvas.drawBitmap(getScaledBitmap(terrainId), null, destRect, fogPaint);
                }

                // Draw line-of-sight indicator for sectors within sight range of the selected object
                if (sightRectangle != null && sightRectangle.contains(sector.getX(), sector.getY())) {
                    if (MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false))
                        canvas.drawBitmap(getScaledBitmap(5210), null, destRect, null);
                }

                // Portal
                if (mapViewSector.isPortal()) canvas.drawBitmap(getScaledBitmap(5000), null, destRect, null);

                // Objects
                if (mapViewSector.hasObjectIds()) {
                    for (Point object : mapViewSector.getObjectIds())
                        canvas.drawBitmap(getScaledBitmap(object.x, object.y), null, destRect, null);
                }

                // Draw selection indicator
                if (mapViewSector.isSelected()) canvas.drawBitmap(getScaledBitmap(5220), null, destRect, null);

                // Draw movement path
                synchronized (this) {
                    if (!movementPath.isEmpty() && movementPath.contains(sector)) {
                        // A one-entry path whose army route is exactly "0" gets its own pair of
                        // graphics. Otherwise, steps before nextTurnsMovement get the first
                        // graphic of the pair and later steps the second. indexOf finds the first
                        // occurrence, so a sector visited twice is marked by its earliest step.
                        if (movementPath.size() == 1 && (status == STATUS_ARMY || status == STATUS_ARMY_MOVE) && GeneralMethods.getArmy().getMoveSequence().equals("0")) {
                            if (movementPath.indexOf(sector) < nextTurnsMovement) canvas.drawBitmap(getScaledBitmap(5010), null, destRect, null);
                            else canvas.drawBitmap(getScaledBitmap(5020), null, destRect, null);
                        } else {
                            if (movementPath.indexOf(sector) < nextTurnsMovement) canvas.drawBitmap(getScaledBitmap(5030), null, destRect, null);
                            else canvas.drawBitmap(getScaledBitmap(5040), null, destRect, null);
                        }
                    }
                }

                // Draw terrain project markers when choosing a sector to improve
                if (status == MapView.STATUS_SETTLEMENT_IMPROVE &&
                        sightRectangle != null && sightRectangle.contains(sector.getX(), sector.getY()) == true) {
                    if (MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false) == true) {
                        Settlement settlement = GeneralMethods.getSettlement();
                        TerrainProject project = settlement.getTerrainProject();

                        // If the selected settlement's own terrain project is on this sector and
                        // level, its marker is chosen by project type.
                        if (project != null && project.getLevel() == mapLevel && project.getSector().equals(sector)) {
                            int resourceId = -1;
                            switch (project.getType()) {
                                case 5:
                                    resourceId = 5320;
                                    break;
                                case 4:
                                    resourceId = 5340;
                                    break;
                                case 1:
                                    resourceId = 5330;
                                    break;
                            }
                            canvas.drawBitmap(getScaledBitmap(resourceId), null, destRect, null);
                        } else {
                            // Make sure another settlement doesn't have terrain project at same sector
                            boolean finalize = true;
                            Iterator<Settlement> settlementIt = MainActivity.AppWorldMemory.empire.getSettlements().iterator();
                            while (settlementIt.hasNext()) {
                                Settlement tempSettlement = settlementIt.next();
                                // The selected settlement and settlements without a project are
                                // skipped. Any other project on this sector and level suppresses
                                // the marker.
                                if (tempSettlement.equals(settlement) || tempSettlement.hasTerrainProject() == false) continue;
                                project = tempSettlement.getTerrainProject();
                                if (project.getLevel() == mapLevel && project.getSector().equals(sector)) {
                                    finalize = false;
                                    break;
                                }
                            }

                            if (finalize) {
                                boolean burn = false;
                                boolean grow = false;
                                // Burn and grow are weighed only when the sector allows at least
                                // one of them.
                                if (mapViewSector.getBurn() || mapViewSector.getGrow()) {
                                    int nonElfTotal = 0;
                                    int elfTotal = 0;

                                    List<Population> populations = GeneralMethods.getSettlement().getPopulations();
                                    Iterator<Population> populationsIterator = populations.iterator();
                                    while (populationsIterator.hasNext()) {
                                        Population population = populationsIterator.next();
                                        if (population.getRace() == 3) elfTotal += population.getPopulation();
                                        else nonElfTotal += population.getPopulation();
                                    }

                                    // The ratio is race 3 population (elfTotal) over all other
                                    // population, or 1.0 when there is no other population.
                                    // Example: 50 against 400 gives 0.125, so burn applies if
                                    // allowed; 300 against 400 gives 0.75, so grow applies if
                                    // allowed; 100 against 300 gives 0.33, so neither applies.
                                    double elfRatio;
                                    if (nonElfTotal == 0) elfRatio = 1.0;
                                    else elfRatio = (double)elfTotal / (double)nonElfTotal;

                                    if (elfRatio < 0.25 && mapViewSector.getBurn()) burn = true;
                                    else if (elfRatio > 0.5 && mapViewSector.getGrow()) grow = true;
                                }

                                // Improvable sectors always get a marker, with burn, then grow,
                                // taking priority over the plain one. Non-improvable sectors get a
                                // marker only for burn or grow.
                                int resourceId = -1;
                                if (mapViewSector.getImprove() == true) {
                                    if (burn) resourceId = 5310;
                                    else if (grow) resourceId = 5360;
                                    else resourceId = 5350;
                                } else {
                                    if (burn) resourceId = 5300;
                                    else if (grow) resourceId = 5370;
                                }

                                if (resourceId != -1) canvas.drawBitmap(getScaledBitmap(resourceId), null, destRect, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the thread reference with a new, unstarted DrawThread; a thread that is already
     * running is not stopped.
     */
    public void initializeThreads(MapView mapView) {
        drawThread = new DrawThread(mapView);
    }

    public boolean isActiveThreads() {
        return (drawThread != null) ? true : false;
    }

    /**
     * Pausing ends DrawThread's inner loop, but the thread keeps cycling its outer loop until run
     * is cleared.
     */
    public void pauseThreads() {
        if (drawThread != null) drawThread.pause = true;
    }

    public void unpauseThreads() {
        // Requires drawThread to exist, unlike pauseThreads, which checks for null.
        drawThread.pause = false;
    }

    /**
     * Thread.sleep is static, so this sleeps the calling thread, not DrawThread.
     */
    public void sleepThreads(int milliseconds) {
        try {
            DrawThread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A live thread is left alone. Otherwise a new daemon thread is made with a repaint already
     * requested, so its first pass fills the hidden bitmap; as a daemon, it does not keep the
     * process alive on its own.
     */
    public void startThreads(MapView mapView) {
        if (drawThread != null && drawThread.isAlive())
            Log.d(TAG, "StartThreads: DrawThread is already started.");
        else {
            drawThread = new DrawThread(mapView);
            drawThread.setDaemon(true);
            drawThread.pause = false;
            drawThread.run = true;
            drawThread.updateBitmap = true;
            drawThread.start();
            Log.d(TAG, "StartThreads: DrawThread started.");
        }
    }

    /**
     * Pauses first and waits 100 ms on the caller, giving a pass in progress time to end. It then
     * clears run so the outer loop exits, and drops the reference. After this, update and other
     * writes to drawThread without a null check must wait for startThreads.
     */
    public void stopThreads() {
        pauseThreads();
        sleepThreads(100);
        drawThread.run = false;
        drawThread = null;
        Log.d(TAG, "DrawThread has been stopped.");
    }

    /**
     * Owns painting of the surface. Its flags are volatile because the UI and pathfinder threads
     * set them while this thread reads them.
     */
    private class DrawThread extends Thread {
        private volatile boolean pause, run, updateBitmap, updateZoom;
        private MapView mapView;

        public DrawThread(MapView mv) {
            mapView = mv;
        }

        /**
         * Each pass posts the current front bitmap and then, if a repaint or zoom change was
         * requested, does it and clears both flags. lockCanvas returns null when the surface is
         * not ready, in which case the post is skipped.
         */
        public void run() {
            while (run == true) {
                while (pause != true) {
                    SurfaceHolder holder = getHolder();
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        mapView.drawMap(canvas);
                        holder.unlockCanvasAndPost(canvas);
                    }
                    if (updateBitmap == true || updateZoom == true) {
                        Sector centeredSector = null;
                        // From level 0, the new centre is the sector under the stored touch point,
                        // without the half-sector y correction the tap handlers use. From level 1,
                        // it is the cell at the bitmap's pixel centre, moved by
                        // centerSectorOffset. Example at level 1: a 1478×2708 bitmap, 82 px cells
                        // and a 50 px status bar give i = 739/82 = 9 and j = 1304/82 - 2 = 13.
                        if (updateZoom == true) {
                            int i, j;
                            if (zoomLevel == 0) {
                                i = (position.x - bitmapPosition[zoomLevel].x) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);
                                j = (position.y - bitmapPosition[zoomLevel].y - MainActivity.AppLayoutMemory.statusBarHeight) / (sectorSize[zoomLevel] + gridSize[zoomLevel]);
                                centeredSector = new Sector(bitmapSectors[zoomLevel].left + i, bitmapSectors[zoomLevel].top - j);
                                zoomLevel = 1;
                            } else {
                                i = bitmapSize[zoomLevel].centerX() / (sectorSize[zoomLevel] + gridSize[zoomLevel]);
                                j = (bitmapSize[zoomLevel].centerY() - MainActivity.AppLayoutMemory.statusBarHeight) / (sectorSize[zoomLevel] + gridSize[zoomLevel]) - centerSectorOffset[zoomLevel];
                                centeredSector = new Sector(bitmapSectors[zoomLevel].left + i, bitmapSectors[zoomLevel].top - j);
                                zoomLevel = 0;
                            }
                            Log.d(TAG, "New zoom level: " + zoomLevel);
                            // calculateBitmapSectors sets the new level's window and start offset,
                            // and updateBitmap below repaints the hidden bitmap at that level.
                            mapView.calculateBitmapSectors(centeredSector);
                        }
                        mapView.updateBitmap();
                        updateZoom = false;
                        updateBitmap = false;
                    }
                }
            }
        }
    }
}
