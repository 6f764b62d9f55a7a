/*
 * Static map helpers for the game world: geometry on sector grids (Chebyshev range, eight-way
 * direction codes, a grid line-of-sight walk), terrain tests on neighbouring squares, and
 * settlement economy scores. Maps are Map<Sector, Location> keyed by coordinates, and an absent
 * key is read as off-map. The settlement routines scan the square of the settlement's sight radius
 * and keep the sectors that pass lineOfSight. For each kept sector they compute a value, zero it
 * when an empire without access is present, and divide it among other settlements whose sight
 * reaches that sector. Start placement uses regionBasicMaxPopOutput to rank candidate sectors.
 */
package fate.of.nation.game.world.map;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.mapgenerator.MapGeneratorData;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapMethods {

	/**
	 * Keeps the presence list free of duplicates, so a single removeEmpire call clears an empire
	 * from the location.
	 */
	public static void addEmpire(Location location, int idEmpire) {
		if (location.getPresentNations().contains(idEmpire)) {
			return;
		}
		location.getPresentNations().add(idEmpire);
	}
	
	/**
	 * Returns a compass code 1..8 running clockwise from North, with y growing northward and x
	 * eastward; only the signs of the differences matter, not the distance. Example: (2,2) to
	 * (3,1) has x rising and y falling, giving 4 (South-east). Identical coordinates give -1,
	 * which getDirectionString shows as "Same sector".
	 */
	public static int calculateDirection(Sector sectorStart, Sector sectorEnd) {
		int xStart = sectorStart.getX();
		int yStart = sectorStart.getY();
		int xEnd = sectorEnd.getX();
		int yEnd = sectorEnd.getY();
	
		return
			(xStart==xEnd && yStart<yEnd)? 1 : //North
			(xStart<xEnd && yStart<yEnd)? 2 : //North-east
			(xStart<xEnd && yStart==yEnd)? 3 : //East
			(xStart<xEnd && yStart>yEnd)? 4 : //South-east
			(xStart==xEnd && yStart>yEnd)? 5 : //South
			(xStart>xEnd && yStart>yEnd)? 6 : //South-west
			(xStart>xEnd && yStart==yEnd)? 7 : //West
			(xStart>xEnd && yStart<yEnd)? 8 : //North-west
			-1;
	}
	
	/**
	 * Chebyshev distance: the larger of the absolute x and y differences, so a diagonal step costs
	 * 1 like an orthogonal one. Example: (1,5) to (4,3) gives max(3,2) = 3. A null argument yields
	 * -1, which lineOfSight treats as no sight.
	 */
	public static int calculateRange(Sector sectorStart, Sector sectorEnd) {
		if (sectorStart==null || sectorEnd==null) {
			return -1;
		}
	
	//*** Largest difference along either axis ***//
		int biggestDifference=0;
	
		if (sectorStart.getX()-sectorEnd.getX()>0) {
			biggestDifference=sectorStart.getX()-sectorEnd.getX();
		}
		if (sectorEnd.getX()-sectorStart.getX()>biggestDifference) {
			biggestDifference=sectorEnd.getX()-sectorStart.getX();
		}
		if (sectorStart.getY()-sectorEnd.getY()>biggestDifference) {
			biggestDifference=sectorStart.getY()-sectorEnd.getY();
		}
		if (sectorEnd.getY()-sectorStart.getY()>biggestDifference) {
			biggestDifference=sectorEnd.getY()-sectorStart.getY();
		}
	
		return biggestDifference;
	}
	
	/**
	 * Builds a distinct Sector with the same coordinates, so the caller can change it without
	 * touching the original object.
	 */
	public static Sector cloneSector(Sector originalSector) {
		return new Sector(originalSector.getX(), originalSector.getY());
	}
	
	/**
	 * Lists the direction codes of the eight neighbours of the army's sector, on the army's level,
	 * whose terrain id is neither 10 nor 11 (the ids this class treats as water). The neighbours
	 * are looked up without a null check, so each must exist in that level's map.
	 */
	public static List<Integer> getDisembarkDirections(World world, Army army) {
		List<Integer> directions = new ArrayList<Integer>();
		for (int x=army.getSector().getX()-1; x<=army.getSector().getX()+1; x++) {
			for (int y=army.getSector().getY()-1; y<=army.getSector().getY()+1; y++) {
				if (!army.getSector().equals(new Sector(x, y)) && world.getMaps().get(army.getLevel()).get(new Sector(x, y)).getData().id!=10 && world.getMaps().get(army.getLevel()).get(new Sector(x, y)).getData().id!=11) {
					directions.add(calculateDirection(army.getSector(), new Sector(x, y)));
				}
			}
		}
		return directions;
	}
	
	/**
	 * An id outside the bounds of WorldData.mapNames throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMapName(int id) {
		return WorldData.mapNames[id];
	}
	
	/**
	 * Counts water sectors in the 3x3 block, the centre included, so the result lies in 0..9;
	 * sectors missing from the map are not counted.
	 */
	public static int getNumberWaterSectors(Map<Sector, Location> map, Sector sector) {
		int waterSectors=0;
		for (int x=sector.getX()-1; x<=sector.getX()+1; x++) {
			for (int y=sector.getY()-1; y<=sector.getY()+1; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && (location.getData().id==10 || location.getData().id==11)) {
					waterSectors++;
				}
			}
		}
		return waterSectors;
	}
	
	/**
	 * Sums a resource bonus of the given type over the sectors within the settlement's sight range
	 * that the empire can see from the settlement; the per-sector rules live in
	 * getSettlementBonusFromOneSector.
	 */
	public static int getSettlementBonus(World world, Map<Sector, Location> map, Empire empire, Settlement settlement, int type) {
		int bonus=0;
		Sector sectorCapital=settlement.getSector();
		// The sight table is indexed by settlement type, and its value bounds the square scanned
		// below.
		int sightRange=SettlementData.sight[settlement.getTypeInt()];
	
		for (int x=sectorCapital.getX()-sightRange; x<=sectorCapital.getX()+sightRange; x++) {
			for (int y=sectorCapital.getY()-sightRange; y<=sectorCapital.getY()+sightRange; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && MapMethods.lineOfSight(world, empire.getId(), sectorCapital, new Sector(x, y), settlement.getLevel(), false)) {
					bonus+=getSettlementBonusFromOneSector(world, map, sectorCapital, new Sector(x, y), location, empire, settlement, type);
				}
			}
		}
		return bonus;
	}
	
	/**
	 * The type selects which resources count: 1 for Gold and Jewels, 2 for Iron, 3 for Quarry,
	 * Clay and Wood, 4 for Wood, 5 for Clay (names as in getResourceName). The settlement type
	 * indexes each bonus table.
	 */
	private static int getSettlementBonusFromOneSector(World world, Map<Sector, Location> map, Sector sectorCapital, Sector sectorLocation, Location location, Empire empire, Settlement settlement, int type) {
		int valueLocation=0;
	
		// A matching building ability multiplies the base bonus by 5 for Jewels and Gold and by 2
		// for the other resources.
		if (location.getResource()==11 && type==1) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Jewels")) {
				valueLocation+=MapGeneratorData.bonus_jewels[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_jewels[settlement.getTypeInt()]*5;
			}
		}
		else if (location.getResource()==10 && type==1) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Gold")) {
				valueLocation+=MapGeneratorData.bonus_gold[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_gold[settlement.getTypeInt()]*5;
			}
		}
		else if (location.getResource()==20 && type==2) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Iron")) {
				valueLocation+=MapGeneratorData.bonus_iron[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_iron[settlement.getTypeInt()]*2;
			}
		}
		else if (location.getResource()==21 && type==3) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Quarry")) {
				valueLocation+=MapGeneratorData.bonus_quarry[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_quarry[settlement.getTypeInt()]*2;
			}
		}
		else if (location.getResource()==22 && type==3) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Clay")) {
				valueLocation+=MapGeneratorData.bonus_clay[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_clay[settlement.getTypeInt()]*2;
			}
		}
		else if (location.getResource()==22 && type==5) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Clay")) {
				valueLocation+=MapGeneratorData.bonus_clayWages[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_clayWages[settlement.getTypeInt()]*2;
			}
		}
		else if (location.getResource()==23 && type==3) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Wood")) {
				valueLocation+=MapGeneratorData.bonus_woodBuilding[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_woodBuilding[settlement.getTypeInt()]*2;
			}
		}
		else if (location.getResource()==23 && type==4) {
			if (!SettlementMethods.hasBuildingAbility(settlement, "Wood")) {
				valueLocation+=MapGeneratorData.bonus_woodSquadron[settlement.getTypeInt()];
			}
			else {
				valueLocation+=MapGeneratorData.bonus_woodSquadron[settlement.getTypeInt()]*2;
			}
		}
	
	//*** Test if no one else obtains a bonus here ***//
		if (valueLocation>0) {
			for (Integer empireID : location.getPresentNations()) {
				if (empire.getId()!=empireID && !DiplomaticMethods.hasAccess(empire, empireID)) {
					valueLocation=0;
				}
			}
		}
	
	
	//*** Divide resources with other settlements ***//
		if (valueLocation>0) {
			int numberSettlements=0;
			for (int x=sectorLocation.getX()-6; x<=sectorLocation.getX()+6; x++) {
				for (int y=sectorLocation.getY()-6; y<=sectorLocation.getY()+6; y++) {
					Location settlementLocation=map.get(new Sector(x, y));
					if (settlementLocation!=null && settlementLocation.hasSettlement() && settlementLocation.getSettlement().getId()!=settlement.getId()) {
						if (settlementLocation.getSettlement().getTypeInt()==0 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[0])) {
							numberSettlements++;
						}
						else if (settlementLocation.getSettlement().getTypeInt()==1 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[1])) {
							numberSettlements++;
						}
						else if (settlementLocation.getSettlement().getTypeInt()==2 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[2])) {
							numberSettlements++;
						}
						else if (settlementLocation.getSettlement().getTypeInt()==3 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[3])) {
							numberSettlements++;
						}
						else if (settlementLocation.getSettlement().getTypeInt()==4 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[4])) {
							numberSettlements++;
						}
					}
				}
			}
			if (numberSettlements>0) {
				// Integer division shares the value between this settlement and the n others.
				// Example: 10 shared with two others gives 10/3 = 3.
				valueLocation=valueLocation/(numberSettlements+1);
			}
		}
	
		return valueLocation;
	}
	
	/**
	 * Sums each building's MaxPop ability times its count; the double total is truncated on
	 * return.
	 */
	public static int getSettlementMaxPopFromBuilding(Empire empire, Settlement settlement) {
		double sum=0;
		if (settlement.hasBuildings()) {
			for (Building building : settlement.getBuildings()) {
				if (building.getData().abilities.containsKey("MaxPop")) {
					sum+=building.getData().abilities.get("MaxPop")*building.getNumber();
				}
			}
		}
		return (int) sum;
	}
	
	/**
	 * Same sight-square and line-of-sight scan as getSettlementBonus, summing land population per
	 * sector instead.
	 */
	public static int getSettlementMaxPopFromLand(World world, Map<Sector, Location> map, Empire empire, Settlement settlement) {
		int sum=0;
		Sector sectorCapital=settlement.getSector();
		int sightRange=SettlementData.sight[settlement.getTypeInt()];
	
		for (int x=sectorCapital.getX()-sightRange; x<=sectorCapital.getX()+sightRange; x++) {
			for (int y=sectorCapital.getY()-sightRange; y<=sectorCapital.getY()+sightRange; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && MapMethods.lineOfSight(world, empire.getId(), sectorCapital, new Sector(x, y), settlement.getLevel(), false)) {
					sum+=getSettlementMaxPopFromOneSector(world, map, sectorCapital, new Sector(x, y), location, empire, settlement);
				}
			}
		}
		return sum;
	}
	
	/**
	 * Water yields 0. For land the steps run in this order: resource percentage, farm level,
	 * foreign-presence zeroing, sharing, race adjustment, then river doubling, each truncating to
	 * int.
	 */
	private static int getSettlementMaxPopFromOneSector(World world, Map<Sector, Location> map, Sector sectorCapital, Sector sectorLocation, Location location, Empire empire, Settlement settlement) {;
		int sum=0;
		int valueLocation;
	
	//*** Water sectors give no land population ***//
		if (location.getData().id!=10 && location.getData().id!=11) {
	//*** Resource bonus ***//
			int bonusPercentage=0;
			// Resource 1 doubles the value, 3 and 4 quarter it, and anything else leaves it
			// unchanged.
			if (location.getResource()==1) {
				bonusPercentage=200;
			}
			else if (location.getResource()==3 || location.getResource()==4) {
				bonusPercentage=25;
			}
			else {
				bonusPercentage=100;
			}
	
	
			// Example: maxPop 50, farm level 1 and resource 1 give 50*2*200/100 = 200.
			valueLocation=(int) ((double) (location.getData().maxPop*(1+location.getFarmLevel()))*((double) bonusPercentage/100));
	
	//*** Test if no one else obtains a bonus here ***//
			for (Integer empireID : location.getPresentNations()) {
				if (empire.getId()!=empireID && !DiplomaticMethods.hasAccess(empire, empireID)) {
					valueLocation=0;
				}
			}
	
	//*** Divide resources with other settlements ***//
			if (valueLocation>0) {
				int numberSettlements=0;
				for (int x=sectorLocation.getX()-6; x<=sectorLocation.getX()+6; x++) {
					for (int y=sectorLocation.getY()-6; y<=sectorLocation.getY()+6; y++) {
						Location settlementLocation=map.get(new Sector(x, y));
						if (settlementLocation!=null && settlementLocation.hasSettlement() && settlementLocation.getSettlement().getId()!=settlement.getId()) {
							if (settlementLocation.getSettlement().getTypeInt()==0 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[0])) {
								numberSettlements++;
							}
							else if (settlementLocation.getSettlement().getTypeInt()==1 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[1])) {
								numberSettlements++;
							}
							else if (settlementLocation.getSettlement().getTypeInt()==2 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[2])) {
								numberSettlements++;
							}
							else if (settlementLocation.getSettlement().getTypeInt()==3 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[3])) {
								numberSettlements++;
							}
							else if (settlementLocation.getSettlement().getTypeInt()==4 && (calculateRange(sectorLocation, new Sector(x, y))>=0 && calculateRange(sectorLocation, new Sector(x, y))<=SettlementData.sight[4])) {
								numberSettlements++;
							}
						}
					}
				}
				if (numberSettlements>0) {
					valueLocation=valueLocation/(numberSettlements+1);
				}
			}
	
	
	//*** Make elf population bonus for faithfully terrains and an ajustment for goblins otherwise ***//
			if (empire.getRace().race==3) {
				if ((location.getData().id >= 30 && location.getData().id <= 39) || location.getData().id==40 || (location.getData().id >= 260 && location.getData().id <= 269)) {
					valueLocation=valueLocation*2;
				}
				else {
					valueLocation=valueLocation/2;
				}
			}
	//*** Goblin population ajustment ***//
			else if (empire.getRace().race==8) {
				valueLocation=valueLocation/2;
			}
	
			sum+=valueLocation;
		}
	
		// The river doubling applies to the already adjusted sum; on water the sum stays 0.
		if (location.getRiver()) {
			sum=(int) ((double) sum*2.0);
		}
	
		return sum;
	}
	
	/**
	 * Counts water sectors in the sight square without a line-of-sight test, with Fish (resource
	 * 2) counting twice, and multiplies the count by the total Fishing ability of the settlement's
	 * buildings, so without such buildings the result is 0. Example: 4 water sectors, one with
	 * Fish, and two buildings of Fishing 3 give 5*6 = 30.
	 */
	public static int getSettlementMaxPopFromWater(Map<Sector, Location> map, Empire empire, Settlement settlement) {
		Sector sectorCapital=settlement.getSector();
		int sightRange=SettlementData.sight[settlement.getTypeInt()];
		int waterSum=0;
		int fishProsperity=0;
	
		for (int x=sectorCapital.getX()-sightRange; x<=sectorCapital.getX()+sightRange; x++) {
			for (int y=sectorCapital.getY()-sightRange; y<=sectorCapital.getY()+sightRange; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && (location.getData().id==10 || location.getData().id==11)) {
					waterSum++;
	//*** Fish resource counts double ***//
					if (location.getResource()==2) {
						waterSum++;
					}
				}
			}
		}
	//*** Fish abulance bonus ***//
		if (settlement.hasBuildings()) {
			for (Building building : settlement.getBuildings()) {
				if (building.getData().abilities.containsKey("Fishing")) {
					fishProsperity+=building.getData().abilities.get("Fishing")*building.getNumber();
				}
			}
		}
	
		return waterSum*fishProsperity;
	}
	
	/**
	 * Returns true at the first visible sector in the sight square that holds resourceID, and
	 * false if none does.
	 */
	public static boolean hasSettlementResource(World world, Empire empire, Settlement settlement, int resourceID) {
		Map<Sector, Location> map=world.getMaps().get(settlement.getLevel());
		Sector sectorCapital=settlement.getSector();
		int sightRange=SettlementData.sight[settlement.getTypeInt()];
	
		for (int x=sectorCapital.getX()-sightRange; x<=sectorCapital.getX()+sightRange; x++) {
			for (int y=sectorCapital.getY()-sightRange; y<=sectorCapital.getY()+sightRange; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && MapMethods.lineOfSight(world, empire.getId(), sectorCapital, new Sector(x, y), settlement.getLevel(), false)) {
					if (location.getResource()==resourceID) {
						return true;
					}
				}
			}
		}
	
		return false;
	}
	
	/**
	 * Checks the 3x3 block, the sector itself included, against the forest ids 30-39, 40 and
	 * 260-269; missing sectors are skipped.
	 */
	public static boolean isBorderingForest(Map<Sector, Location> map, Sector sector) {
		for (int x=sector.getX()-1; x<=sector.getX()+1; x++) {
			for (int y=sector.getY()-1; y<=sector.getY()+1; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && ((location.getData().id >= 30 && location.getData().id <= 39) || location.getData().id==40 || (location.getData().id >= 260 && location.getData().id <= 269))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The centre is included, so a water sector always counts as coastal.
	 */
	public static boolean isCoastal(Map<Sector, Location> map, Sector sector) {
		for (int x=sector.getX()-1; x<=sector.getX()+1; x++) {
			for (int y=sector.getY()-1; y<=sector.getY()+1; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && (location.getData().id==10 || location.getData().id==11)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Any non-water sector in the square of the given radius counts, the centre included; no line
	 * of sight is tested.
	 */
	public static boolean isLandInSight(Map<Sector, Location> map, Sector sector, int range) {
		for (int x=sector.getX()-range; x<=sector.getX()+range; x++) {
			for (int y=sector.getY()-range; y<=sector.getY()+range; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null && location.getData().id!=10 && location.getData().id!=11) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Decides visibility by walking the grid cells between two sectors on one level. A null sector
	 * gives false, and an empire id above 1 firing a missile sees without any terrain test. The
	 * same sector and its neighbours are always visible.
	 */
	public static boolean lineOfSight(World world, int idEmpire, Sector originSector, Sector targetSector, int mapLevel, boolean missile) {
		if (calculateRange(originSector, targetSector)==-1) {
			return false;
		}
	
		if (idEmpire>1 && missile) {
			return true;
		}
	
		if (calculateRange(originSector, targetSector)<=1) {
			return true;
		}
	
		int dx = Math.abs(targetSector.getX() - originSector.getX());
		int dy = Math.abs(targetSector.getY() - originSector.getY());
	
		int x=originSector.getX();
		int y=originSector.getY();
	    // n counts every cell the line touches, 1+dx+dy; a diagonal step through a corner covers
	    // two of them, which is why that branch below decrements n a second time.
	    int n = 1 + dx + dy;
	    int xDirection;
	    int yDirection;
		if (targetSector.getX()>originSector.getX()) {
			xDirection=1;
		}
		else {
			xDirection=-1;
		}
		if (targetSector.getY()>originSector.getY()) {
			yDirection=1;
		}
		else {
			yDirection=-1;
		}
		// The error term compares progress along x and y: positive steps in x, negative steps in
		// y, and zero steps diagonally. Example: (0,0) to (2,1) starts with n = 4 and error 1, and
		// tests (1,0) and (1,1) between the end points.
		int error = dx - dy;
		dx *= 2;
		dy *= 2;
	
	//*** Walk the line between both sectors; blocking terrain ends the sight ***//
	    for (; n > 0; --n) {
	    	Sector sectorToTest=new Sector(x, y);
	    	// The end points are never tested, so blocking terrain at the origin or target does
	    	// not hide the target.
	    	if (!sectorToTest.equals(originSector) && !sectorToTest.equals(targetSector)) {
	    		Location location=world.getMaps().get(mapLevel).get(sectorToTest);
	    		// A cell missing from the map blocks sight, as does terrain id 40, 50, 90, 240 or
	    		// 250.
	    		if (location==null) {
					return false;
				}
				else if (location!=null && (location.getData().id==40 || location.getData().id==50 || location.getData().id==90 || location.getData().id==240 || location.getData().id==250)) {
					return false;
				}
			}
	
	        if (error > 0) {
	            x += xDirection;
	            error -= dy;
	        } else if (error == 0) {
	            x += xDirection;
	            y += yDirection;
	            error += dx - dy;
	            --n;
	        } else {
	        	y += yDirection;
	            error += dx;
	        }
	    }
	    return true;
	}
	
	/**
	 * Picks the best land sector with maxPop above 0 in the square of mapRadius around pos,
	 * keeping only sectors at least realRadius from centralSector. The score is
	 * regionBasicMaxPopOutput with radius 1, plus 250 if coastal and 100 on a river.
	 */
	public static Sector modifyStartPosition(World world, Empire empire, Map<Sector, Location> map, int mapRadius, int realRadius, Sector pos, Sector centralSector) {
		int value=-1;
		Sector bestSector=null;
		for (int x=pos.getX()-mapRadius; x<=pos.getX()+mapRadius; x++) {
			for (int y=pos.getY()-mapRadius; y<=pos.getY()+mapRadius; y++) {
				boolean inRange=true;
				if (calculateRange(new Sector(x, y), centralSector)<realRadius) {
					inRange=false;
				}
	
				if (inRange) {
					Location location=map.get(new Sector(x, y));
					if (location!=null && location.getData().id!=10 && location.getData().id!=11) {
						if (location.getData().maxPop>0) {
							int sectorValue=regionBasicMaxPopOutput(map, empire, new Sector(x, y), 1);
							if (isCoastal(map, new Sector(x, y))) {
								sectorValue+=250;
							}
							if (location.getRiver()) {
								sectorValue+=100;
							}

							// The first candidate seeds the best; later ones replace it only when
							// strictly higher, so ties keep the earliest in scan order (x outer, y
							// inner).
							if (value==-1) {
								value=sectorValue;
								bestSector=new Sector(x, y);
							}
							else {
								if (sectorValue>value) {
									value=sectorValue;
									bestSector=new Sector(x, y);
								}
							}
						}
					}
				}
			}
		}
		
		// When no sector qualifies, the original pos is returned unchanged.
		if (bestSector!=null) {
			return bestSector;
		}
		else {
			return pos;
		}
	}
	
	/**
	 * Rough population score for the square of harvestRadius around the sector, the centre
	 * included. Each water sector adds 100 (200 with Fish); each land sector adds maxPop scaled by
	 * resource and race, doubled on a river. Unlike getSettlementMaxPopFromOneSector, it ignores
	 * farm level, foreign presence, sharing and race 8.
	 */
	public static int regionBasicMaxPopOutput(Map<Sector, Location> map, Empire empire, Sector sector, int harvestRadius) {
		int valueTotal=0;
	
	//*** Look for population available in sectors around the given sector ***//
		for (int x=sector.getX()-harvestRadius; x<=sector.getX()+harvestRadius; x++) {
			for (int y=sector.getY()-harvestRadius; y<=sector.getY()+harvestRadius; y++) {
				Location location=map.get(new Sector(x, y));
				if (location!=null) {
	//*** Resource bonus ***//
					double bonusPercentage=1;
					if (location.getResource()==1) {
						bonusPercentage=2;
					}
					else if (location.getResource()==3 || location.getResource()==4) {
						bonusPercentage=0.25;
					}
	
					int id=location.getData().id;
					if (id==10 || id==11) {
						valueTotal+=100;
	//*** Fish resource counts double ***//
						if (location.getResource()==2) {
							valueTotal+=100;
						}
					}
					else {
						double race=1;
	//*** Elf population bonus on forest terrains, penalty elsewhere ***//
						if (empire.getRace().race==3) {
							if ((id >= 30 && id <= 39) || id==40 || (id >= 260 && id <= 269)) {
								race=2;
							}
							else {
								race=0.5;
							}
						}
	
						// Example: maxPop 40 with race 3 on forest (2) and resource 3 (0.25) gives
						// 20, or 40 on a river.
						int returnValue=(int) (location.getData().maxPop*race*bonusPercentage);
						if (location.getRiver()) {
							returnValue=(int) (returnValue*2.0);
						}
						valueTotal+=returnValue;
					}
				}
			}
		}
		return valueTotal;
	}
	
	/**
	 * The parameter is a boxed Integer, so on a List this selects remove(Object) and deletes the
	 * value rather than an index.
	 */
	public static void removeEmpire(Location location, Integer empire) {
		location.getPresentNations().remove(empire);
	}
	
	/**
	 * Maps the codes from calculateDirection back to names; any other value, -1 included, reads
	 * "Same sector".
	 */
	public static String getDirectionString(int direction) {
		return (direction==1)? "North": //North
		(direction==2)? "North-east": //North-east
		(direction==3)? "East": //East
		(direction==4)? "South-east": //South-east
		(direction==5)? "South": //South
		(direction==6)? "South-west": //South-west
		(direction==7)? "West": //West
		(direction==8)? "North-west": //North-west
		"Same sector";
	}
	
	/**
	 * An unknown resource id returns an empty string.
	 */
	public static String getResourceName(int resource) {
		if (resource==1) {
			return "Bountilful harvest";
		}
		else if (resource==2) {
			return "Fish";
		}
		else if (resource==3) {
			return "Haunted region";
		}
		else if (resource==4) {
			return "Garra worms";
		}
		
		else if (resource==10) {
			return "Gold";
		}
		else if (resource==11) {
			return "Jewels";
		}
		
		else if (resource==20) {
			return "Iron";
		}
		else if (resource==21) {
			return "Quarry";
		}
		else if (resource==22) {
			return "Clay";
		}
		else if (resource==23) {
			return "Wood";
		}
		return "";
	}
}
