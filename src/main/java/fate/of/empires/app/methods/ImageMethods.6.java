package fate.of.empires.app.methods;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.nation.game.app.ImageInfo;

/**
 * Static holder for the fixed table that links graphic keys to image entries in AppLayoutMemory.
 */
public class ImageMethods {

    /**
     * Rebuilds the whole key-to-image table from the literal entries below. No key is currently
     * repeated. A repeated key would silently replace the earlier entry, because SparseArray.put
     * overwrites.
     */
    public static void prepareGraphics(Resources resources) {

        Log.d("ImageMethods", "Preparing graphics");
        // A fresh array replaces the previous one before any entry is added. Every earlier entry
        // is dropped, and anything reading graphics before this method returns sees only part of
        // the table. Keys never put here come back as null from SparseArray.get.
        AppLayoutMemory.graphics = new SparseArray<>();

        // Each graphic key is mapped to its image info and source rectangle
        AppLayoutMemory.graphics.put(1001, new ImageInfo(1, new Rect(0, 0, 100, 100), 0, false));
        // In this group a cell index n = (key - 1001) / 10 gives column n % 5 and row n / 5. The
        // first two Rect values step by 100 per cell. For example, 1131 gives n = 13, so column 3
        // and row 2, which is (300, 200).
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
        // Each key ending in 0 shares the cell index of the key one above it, but with a 50 step.
        // For example, 1130 gives n = 13, which is (150, 100), while 1131 is at (300, 200).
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
        // The cell index restarts at this key, so n = (key - 1251) / 10. For example, 1371 gives n
        // = 12, so column 2 and row 2, which is (200, 200).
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
        // This mirrors the group above at the 50 step, with n = (key - 1250) / 10. For example,
        // 1370 is at (100, 100).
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
        // Keys in this group do not follow the key-to-cell arithmetic used elsewhere, so positions
        // must be read from this list rather than computed. 1551 sits in the tenth cell at (400,
        // 100), after 1591. 1941 to 1971 fill the cells after 1681. The 23 entries leave the last
        // two cells of the 5 by 5 grid unset.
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
        // This group repeats the irregular order of the group above at the 50 step. 1550 sits at
        // (200, 50), and 1940 to 1970 follow 1680. Any edit to one list needs the matching edit in
        // the other, or the paired keys will point at different cells.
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
        // Here the suffix rule is reversed. Keys ending in 0 take the 100 step, and the keys
        // ending in 1 below take the 50 step. 1920 and 1930 continue the sequence after 1850, so
        // this group has 19 cells.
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
        // This is the 50-step partner of the group above, following its order exactly, with 1921
        // and 1931 after 1851.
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
        // 3000 and 3010 are placed at cells 11 and 16, so the 2xxx keys after them sit one or two
        // cells later than their numbers suggest. For example, 2110 is at (100, 100), cell 12, not
        // cell 11. This group and the next are put after groups 9 and 10. SparseArray keeps keys
        // sorted whatever the put order, so put order only matters if a key repeats, and then the
        // later value wins.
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
        // The regular layout applies again here, with n = (key - 2230) / 10. For example, 2350
        // gives n = 12, which is (100, 100).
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
        // This group fills only 12 cells. The last one, 2590, gives n = 11, which is column 1 and
        // row 2, at (50, 100).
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
}
