package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;

//class for the pathfinding algorithm, lightweight node
public class NodeFleet {

    private Fleet fleet;
    private boolean walkable;	//if false this node is an obstacle
    private Sector sector;
    private NodeFleet previous;
    private Location location;
    private int gCosts, hCosts;
    private World world;

    //initialize a node
    public NodeFleet(World world, Empire empire, Fleet fleet, Sector sector, Location location) {

        this.world = world;
        this.sector = sector;
        this.location = location;
        this.fleet = fleet; //fleet for this pathfinding

        // Ids 10 and 11 are the same ids PathfinderFleet.getAdjacent accepts as traversable water
        // tiles.
        if (location.getData().id == 10 || location.getData().id == 11) {	//if sea portion of the node
            walkable = true;	//all fleets can travel on it
        } else if (location.hasSettlement() && (empire.getId() == location.getSettlement().getEmpireId() || DiplomaticMethods.hasAccess(empire, location.getSettlement().getEmpireId()))) {	//a settlement of the empire or of an empire it has access to is walkable
            walkable = true;	//all fleets can travel on it
        } else {
            walkable = false;	//no fleets can travel on it
        }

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
        // The cost depends only on the world and the fleet, not on this node's location, so every
        // step costs the same.
        return MovementMethods.getMoveCostFleet(world, fleet);
    }

    //get the previous node before this one on the found path
    public NodeFleet getPrevious() {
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

    public void setgCosts(Empire empire, Fleet fleet, NodeFleet previousNode) {
        // The empire parameter is unused, and the passed fleet is used rather than the field. For
        // example, previous g 30 and a fleet cost of 10 give g 40.
        this.setgCosts(previousNode.getgCosts() + MovementMethods.getMoveCostFleet(world, fleet));
    }

    public void sethCosts(int hCosts) {
        this.hCosts = hCosts;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    //set the provided node as the previous node before this one on the found path
    public void setPrevious(NodeFleet previous) {
        this.previous = previous;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public void setWalkable(boolean walkable) {
        this.walkable = walkable;
    }

    /**
     * Same sum as setgCosts without storing it; used to test whether a route through previousNode
     * is cheaper.
     */
    public int calculategCosts(Empire empire, Fleet fleet, NodeFleet previousNode) {
        return previousNode.getgCosts() + MovementMethods.getMoveCostFleet(world, fleet);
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
        final NodeFleet other = (NodeFleet) obj;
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
