/*
 * Records what one sector adds to an empire's influence map: allied and enemy army strength and
 * population, plus a terrain id and a scouting age. Each of the four measures is kept as a local
 * value and a matching Influence value. clear zeroes all eight counters, while
 * clearInfluenceFromOtherSectors zeroes only the four Influence values; neither touches terrainId
 * or lastScouted. Only the enemy side has getters that total the two parts.
 */
package fate.of.nation.game.ai;

import java.io.Serializable;

public class InfluenceNode implements Serializable {
	private static final long serialVersionUID = -5446771150147707130L;

	/**
	 * Not set by the constructor, so it reads 0 until setTerrainId is called.
	 */
	private int terrainId;
	private int lastScouted; // If > 0 turns since last scouted
	private int alliedArmyStrength;
	private int alliedArmyStrengthInfluence;
	private int alliedPopulation;
	private int alliedPopulationInfluence;
	private int enemyArmyStrength;
	private int enemyArmyStrengthInfluence;
	private int enemyPopulation;
	private int enemyPopulationInfluence;

	/**
	 * Zeroes the counters explicitly, although int fields already start at 0; terrainId is not set
	 * here.
	 */
	public InfluenceNode(int lastScouted) {
		this.lastScouted = lastScouted;
		alliedArmyStrength = 0;
		alliedArmyStrengthInfluence = 0;
		alliedPopulation = 0;
		alliedPopulationInfluence = 0;
		enemyArmyStrength = 0;
		enemyArmyStrengthInfluence = 0;
		enemyPopulation = 0;
		enemyPopulationInfluence = 0;
	}

	/**
	 * Resets the local and Influence counters alike, and leaves terrainId and lastScouted as they
	 * were.
	 */
	public void clear() {
		alliedArmyStrength = 0;
		alliedArmyStrengthInfluence = 0;
		alliedPopulation = 0;
		alliedPopulationInfluence = 0;
		enemyArmyStrength = 0;
		enemyArmyStrengthInfluence = 0;
		enemyPopulation = 0;
		enemyPopulationInfluence = 0;
	}

	/**
	 * Keeps the sector's own counters, so that only the Influence parts need to be rebuilt
	 * afterwards.
	 */
	public void clearInfluenceFromOtherSectors() {
		alliedArmyStrengthInfluence = 0;
		alliedPopulationInfluence = 0;
		enemyArmyStrengthInfluence = 0;
		enemyPopulationInfluence = 0;
	}

	/**
	 * For example, enemyArmyStrength 40 and enemyArmyStrengthInfluence 15 give 55; this is plain
	 * int addition with no clamping.
	 */
	public int getTotalEnemyArmyStrength() {
		return enemyArmyStrength + enemyArmyStrengthInfluence;
	}

	/**
	 * Adds the sector's own enemy population to its Influence part, for example 300 + 120 = 420;
	 * allied totals have no such getter and must be added by the caller.
	 */
	public int getTotalEnemyPopulation() {
		return enemyPopulation + enemyPopulationInfluence;
	}

	public int getTerrainId() {
		return terrainId;
	}

	public void setTerrainId(int terrainId) {
		this.terrainId = terrainId;
	}

	public int getLastScouted() {
		return lastScouted;
	}

	public void setLastScouted(int lastScouted) {
		this.lastScouted = lastScouted;
	}

	public int getAlliedArmyStrength() {
		return alliedArmyStrength;
	}

	public void setAlliedArmyStrength(int alliedArmyStrength) {
		this.alliedArmyStrength = alliedArmyStrength;
	}

	public int getAlliedArmyStrengthInfluence() {
		return alliedArmyStrengthInfluence;
	}

	public void setAlliedArmyStrengthInfluence(int alliedArmyStrengthInfluence) {
		this.alliedArmyStrengthInfluence = alliedArmyStrengthInfluence;
	}

	public int getEnemyArmyStrength() {
		return enemyArmyStrength;
	}

	public void setEnemyArmyStrength(int enemyArmyStrength) {
		this.enemyArmyStrength = enemyArmyStrength;
	}

	public int getEnemyArmyStrengthInfluence() {
		return enemyArmyStrengthInfluence;
	}

	public void setEnemyArmyStrengthInfluence(int enemyArmyStrengthInfluence) {
		this.enemyArmyStrengthInfluence = enemyArmyStrengthInfluence;
	}

	public int getAlliedPopulation() {
		return alliedPopulation;
	}

	public void setAlliedPopulation(int alliedPopulation) {
		this.alliedPopulation = alliedPopulation;
	}

	public int getAlliedPopulationInfluence() {
		return alliedPopulationInfluence;
	}

	public void setAlliedPopulationInfluence(int alliedPopulationInfluence) {
		this.alliedPopulationInfluence = alliedPopulationInfluence;
	}

	public int getEnemyPopulation() {
		return enemyPopulation;
	}

	public void setEnemyPopulation(int enemyPopulation) {
		this.enemyPopulation = enemyPopulation;
	}

	public int getEnemyPopulationInfluence() {
		return enemyPopulationInfluence;
	}

	public void setEnemyPopulationInfluence(int enemyPopulationInfluence) {
		this.enemyPopulationInfluence = enemyPopulationInfluence;
	}

}
