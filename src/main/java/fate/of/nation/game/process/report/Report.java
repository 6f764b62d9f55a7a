/*
 * Base report shared by the report subclasses in this package. It holds a type string, a Sector
 * and a level, and each subclass passes these up through super in its constructor. All three stay
 * changeable through the setters.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class Report implements Serializable
{
    private static final long serialVersionUID = 3578626488240675782L;

    private String type;
    private Sector sector;
    private int level;
    
    public Report(String type, Sector sector, int level) {
        this.type   = type;
        this.sector = sector;
        this.level   = level;
    }

    public int getLevel()       { return level; }
    public Sector getSector()   { return sector; }
    public String getType()     { return type; }

    public void setLevel(int level)    		{ this.level = level; }
    public void setSector(Sector sector)    { this.sector = sector; }
    public void setType(String type)  		{ this.type = type; }

    @Override
    public String toString()  {
        // Prints only the type; subclasses override this to add sector, level and their own
        // fields.
        return "[Report]" + "type=" + type;
    }
}
