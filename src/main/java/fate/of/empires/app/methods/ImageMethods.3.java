package fate.of.empires.app.methods;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import fate.of.empires.MainActivity;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Maps world data to bitmap ids for display. Every method reads the shared state in
 * MainActivity.AppWorldMemory, so the world and its maps must be loaded before any call.
 */
public class ImageMethods {

    /**
     * Returns 1691 for weather 0 and 1701 for weather 9. Every other weather value, including
     * negative or unknown ones, returns 1711.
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
     * Builds a sector's tile as an ordered list of bitmap ids, then draws them as layers. The
     * order is terrain, shore borders, resource, river, roads, portal, so each later layer covers
     * the earlier ones. Only the placeholder path returns a single image.
     */
    public static Bitmap getTerrainBitmap(int mapIndex, Sector sector) {

        // Reads the remembered map, not the live world map, so the tile shows what is remembered.
        // A null entry means the sector has never been recorded.
        MemoryLocation memoryLocation = MainActivity.AppWorldMemory.maps.get(mapIndex).get(sector);

        //Unknown sector - use one of four random placeholder bitmaps
        if (memoryLocation == null) {
            // A new unseeded Random is made on every call, so repeated calls for the same unknown
            // sector can return different placeholders.
            Random random = new Random();
            int random_num = random.nextInt(4);
            if (random_num == 0) {
                // The copy is a new mutable ARGB_8888 bitmap. Callers can change it without
                // affecting the bitmap returned by getScaledBitmap.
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

        int sectorLocationTerrainId = memoryLocation.getTerrainId();
        int sectorLocationGraphicVersion = memoryLocation.getGraphicVersion();
        // Any farm level above zero counts as a farm. Only terrains 20, 30, 70, 80, 200, 210 and
        // 260 have farm variants; other terrains ignore this flag.
        boolean farm = memoryLocation.getFarmLevel() > 0;

        List<Integer> bitmapIdList = new ArrayList<>();

        // In every terrain branch, graphic versions 0, 1 and 2 choose the first three ids. Any
        // other value, including negative ones, falls through to the fourth id. For example,
        // version 7 on terrain 50 gives 4113.
        if (sectorLocationTerrainId == 10 || sectorLocationTerrainId == 11) {

            // Map index 0 uses one fixed water set. Other maps switch between a winter set and a
            // normal set based on the season.
            if (mapIndex == 0) {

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

                // The season is compared to the exact string "Winter". Any other value returned by
                // getSeason uses the non-winter set.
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

            // The ids added here become the base layer at the first position. A terrain id that
            // matches none of these branches adds no base. In that case the first overlay added
            // below becomes the base. If no overlay is added either, remove(0) at the end throws
            // IndexOutOfBoundsException.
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

            List<Integer> borderBitmapIds = new ArrayList<>();

            // This scans the 3x3 block including the centre sector. The centre needs no equals
            // check here, because its own terrain is 10 or 11 and the filter below rejects it.
            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                    Sector borderSector = new Sector(x, y);
                    MemoryLocation location = MainActivity.AppWorldMemory.maps.get(mapIndex).get(borderSector);
                    // Neighbours with no memory entry are skipped, so unexplored land next to
                    // water gets no shore edge.
                    if (location != null) {
                        int otherTerrainId = location.getTerrainId();

                        // Terrains 10, 11, 220, 230 and 250 are treated as water-like here and get
                        // no shore edge. Every other remembered terrain gets one.
                        if (otherTerrainId != 10 && otherTerrainId != 11 && otherTerrainId != 220 && otherTerrainId != 230 && otherTerrainId != 250) {
                            // Each direction can be added at most once, because every neighbour
                            // position is visited only once.
                            borderBitmapIds.add(MapMethods.calculateDirection(sector, borderSector));
                        }
                    }
                }
            }

            if (!borderBitmapIds.isEmpty()) {
                for (Integer direction : borderBitmapIds) {

                    // Directions 1, 3, 5 and 7 have four variants chosen by graphic version.
                    // Directions 2, 4, 6 and 8 have a single id. Any direction outside 1 to 8 adds
                    // nothing.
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

        // Resource values not listed here, such as 0 or 5, add no overlay.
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

            List<Integer> riverBitmapIds = new ArrayList<>();

            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX()-1; x <= sector.getX() +1; x++) {
                    Sector riverSector = new Sector(x,y);
                    if (!sector.equals(riverSector)) {
                        // Unlike the border and road scans, river links are checked against the
                        // live world map (world.getMaps()), not the remembered map. A river can
                        // therefore connect toward a neighbour that is not recorded in memory yet.
                        Location location = MainActivity.AppWorldMemory.world.getMaps().get(mapIndex).get(riverSector);
                        if (location != null) {
                            if (location.getRiver()) {
                                // A river segment is drawn toward every neighbour that has a
                                // river, including diagonals. A river sector with no river
                                // neighbours adds no river overlay.
                                riverBitmapIds.add(MapMethods.calculateDirection(sector, riverSector));
                            }
                        }
                    }
                }
            }

            if (!riverBitmapIds.isEmpty()) {
                for (Integer direction : riverBitmapIds) {

                    // Both branches currently add the same ids. Keep the two lists aligned if one
                    // of them changes.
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

        // A road segment is drawn only when both this sector and the remembered neighbour have a
        // road level above zero. The road level itself does not change the bitmap.
        if (memoryLocation.getRoad() > 0) {
            List<Integer> roadBitmapIds = new ArrayList<>();

            for (int y = sector.getY() + 1; y >= sector.getY() - 1; y--) {
                for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                    Sector otherSector = new Sector(x, y);
                    // The centre is skipped, because calculateDirection for a sector compared with
                    // itself would not give a segment to draw.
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
                    // Road ids are the same on every map index. Directions outside 1 to 8 add
                    // nothing.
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
            // The portal is added last, so it is drawn above all other layers.
            bitmapIdList.add(5000);
        }

        // The first id is the base layer. It is removed from the list so it is not drawn a second
        // time in the loop below. The copy is mutable, which Canvas needs in order to draw onto
        // it.
        Bitmap bitmap = getScaledBitmap(bitmapIdList.remove(0), 1).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        // Each overlay is stretched to the base bitmap's full size. An overlay with a different
        // size or aspect ratio is scaled to fit, not cropped.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (Integer bitmapId : bitmapIdList) {
            // The null Paint draws with default settings, so transparent pixels in an overlay let
            // the layers beneath show through.
            canvas.drawBitmap(getScaledBitmap(bitmapId, 1), null, rect, null);
        }

        return bitmap;
    }

}
