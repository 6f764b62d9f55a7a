package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;

//class for the pathfinding algorithm, lightweight node
public class NodeArmy {

    /**
     * Only a movementCost of exactly -1 makes a node unwalkable, and this flag is fixed at
     * construction. The pathfinder itself filters non-flying armies on movementCost >= 0, not on
     * this flag.
     */
    private Army army;
    private boolean walkable;	//if false this node is an obstacle
    private Sector sector;
    private NodeArmy previous;
    private Location location;
    private int gCosts, hCosts;
    private Empire empire;

    //initialize a node
    public NodeArmy(Empire empire, Army army, Sector sector, Location location) {

        this.sector = sector;
        this.location = location;
        this.empire = empire;
        this.army = army; //the army for this pathfinding

        // Any other value counts as walkable, including other negative costs.
        if (location.getData().movementCost == -1) {
            walkable = false;
        } else {
            walkable = true;
        }

    }

    //f costs is g costs + h costs
    public int getfCosts() {
        // Sum used to order the open list. For example, g 25 and h 30 give f 55.
        return gCosts + hCosts;
    }

    //gets the movement costs to move to this node from the starting node
    public int getgCosts() {
        return gCosts;
    }

    //gets the estimated movement costs to move to this node from the destination node
    public int gethCosts() {
        return hCosts;
    }

    public Location getLocation() {
        return location;
    }

    public int getMovementCost(int moveCode) {
        // The cost depends on the move direction code from getMoveCode (1 to 8, or -1), not just
        // on the terrain.
        return MovementMethods.getMoveCost(empire, army, location, moveCode);
    }
    //get the previous node before this one on the found path

    public NodeArmy getPrevious() {
        return previous;
    }

    public Sector getSector() {
        return sector;
    }

    public int getX() {
        return sector.getX();
    }

    public int getY() {
        return sector.getY();
    }

    public boolean getWalkable() {
        return walkable;
    }

    //update the node with current values
    public void setgCosts(int gCosts) {
        this.gCosts = gCosts;
    }

    /**
     * Stores the previous node's g plus the cost of stepping into this node's location. It uses
     * the passed empire and army, not the fields. For example, previous g 20 and step cost 15 give
     * g 35.
     */
    public void setgCosts(Empire empire, Army army, NodeArmy previousNode, int moveCode) {
        this.setgCosts(previousNode.getgCosts() + MovementMethods.getMoveCost(empire, army, location, moveCode));
    }

    public void sethCosts(int hCosts) {
        this.hCosts = hCosts;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    //set the provided node as the previous node before this one on the found path
    public void setPrevious(NodeArmy previous) {
        this.previous = previous;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setWalkable(boolean walkable) {
        this.walkable = walkable;
    }

    /**
     * Same sum as setgCosts, but without storing it, so a route through previousNode can be
     * compared before it is adopted.
     */
    public int calculategCosts(Empire empire, Army army, NodeArmy previousNode, int moveCode) {
        return previousNode.getgCosts() + MovementMethods.getMoveCost(empire, army, location, moveCode);
    }

    //nodes with equal x,y are equal. used to check if the goal is found
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final NodeArmy other = (NodeArmy) obj;
        if (this.getX() != other.getX()) {
            return false;
        }
        if (this.getY() != other.getY()) {
            return false;
        }
        return true;
    }

    public String toString() {
        // Prints h before g.
        return "(" + getX() + ", " + getY() + "): h: " + this.gethCosts() + " g: " + this.getgCosts() + " f: " + this.getfCosts();
    }

}
