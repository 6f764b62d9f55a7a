package fate.of.nation.game.process.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *<p>Report for blockade of a settlement</p>
 * 
 *<p>Object containing the blockade details for a settlement</p>
 */
public class Blockade implements Serializable
{
    /**
     * The fixed serialVersionUID keeps saved blockades readable after compatible field changes.
     * Changing it makes standard Java serialization reject older streams.
     */
    private static final long serialVersionUID = 8396044207401989748L;

    /**
     * Holds the ids of blockading empires in order of first arrival. Each id appears only once.
     */
    private List<Integer> empireIds;
    private int ships;

    /**
     * Constructor
     */
    public Blockade() {
        empireIds = new ArrayList<Integer>();
        ships = 0;
    }

    /***
     * Add new blockading empire
     *
     * @param id id of the blockading empire
     */
    public void addEmpire(int id) {
        // The id is boxed to Integer, so contains compares by value. An empire stays listed once
        // however many times it is added.
        if(!empireIds.contains(id)) {
            empireIds.add(id);
        }
    }

    /**
     * Add new ships to the blockade
     *
     * @param num number of ships
     */
    public void addShips(int num) {
        // Ships add up across calls with no sign check, so a negative num lowers the total.
        ships += num;
    }

    /**
     * Retrieves the blockading empires' ids
     *
     * @return empires' ids
     */
    public List<Integer> getEmpireId() { return empireIds; }

    /**
     * Retrieves the number of ships blocking the settlement
     *
     * @return number of ships blocking
     */
    public int getShips()       { return ships; }
}
