package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;

import java.util.Random;

//class for the pathfinding algorithm, lightweight node
public class NodeRiver {

    private Sector sector;
    private NodeRiver previous;
    private Location location;
    private boolean walkable;
    private int gCosts, hCosts;

    /**
     * Each node owns its own Random, so g costs vary from run to run.
     */
    private Random random;

    //initialize a node
    public NodeRiver(Sector sector, Location location) {

        this.sector = sector;
        this.location = location;

        // Only a movementCost of exactly -1 marks an obstacle.
        if (location.getData().movementCost == -1) {
            walkable = false;
        } else {
            walkable = true;
        }

        random = new Random();

    }

    //f costs is g costs + h costs
    public int getfCosts() {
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

    public int getMovementCost() {
        // Returns the raw terrain cost, without the random multiplier used for g.
        return location.getData().movementCost;
    }

    //get the previous node before this one on the found path
    public NodeRiver getPrevious() {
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

    public void setgCosts(NodeRiver river) {
        // The step cost is movementCost times a random 0, 1 or 2. For example, cost 4 adds 0, 4 or
        // 8, so a step can be free. A value from calculategCosts is not reproduced by a later
        // setgCosts, because each call draws again.
        this.setgCosts(river.getgCosts() + (location.getData().movementCost * random.nextInt(3)));
    }

    public void sethCosts(int hCosts) {
        this.hCosts = hCosts;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    //set the provided node as the previous node before this one on the found path
    public void setPrevious(NodeRiver previous) {
        this.previous = previous;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setWalkable(boolean walkable) {
        this.walkable = walkable;
    }

    public int calculategCosts(NodeRiver river) {
        // Draws a fresh random multiplier on every call, so two calls for the same pair can
        // differ.
        return river.getgCosts() + (location.getData().movementCost * random.nextInt(3));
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
        final NodeRiver other = (NodeRiver) obj;
        if (this.getX() != other.getX()) {
            return false;
        }
        if (this.getY() != other.getY()) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "(" + getX() + ", " + getY() + "): h: " + this.gethCosts() + " g: " + this.getgCosts() + " f: " + this.getfCosts();
    }

}
