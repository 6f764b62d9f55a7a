package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 *<p>Report Combat class</p>
 *<p>Inherits from Report the basic information
 *Provides summary information for the progress of the combat
 */
public class ReportCombat extends Report implements Serializable
{
    /**
     * The fixed serialVersionUID keeps stored summaries loadable. Changing it makes older
     * serialized reports fail.
     */
    private static final long serialVersionUID = -1693169964963666092L;

    /**
     * All four flags start false. The victory flag is set independently of the elimination flags.
     */
    private boolean  amphibious, attEliminated, defEliminated, victory;
    /**
     * This id lives outside the base fields and, unlike in the full reports, can be replaced
     * through setId.
     */
    private int id;

    /**
     * The id lists are held as the references passed in and stay null until set.
     */
    private List<Integer> attSideIds;
    private List<Integer> defSideIds;

    /**
     * The side names and summary are null until set. The side names are text, while the ids are in
     * the lists above.
     */
    private String attSide, defSide, summary;
    
    /** 
     * Constructor
     *
     * @param type type of the report
     * @param id id of the report
     * @param sector sector where the action took place
     * @param level level where the action took place
     */
    public ReportCombat(String type, int id, Sector sector, int level) {
        // The type, sector and level go to the base. Everything else is filled in later through
        // the setters.
        super(type, sector, level);

        this.id = id;
    }
    
    /** 
     * Tell whether the attack/defense was amphibious
     *
     * @return true or false
     */
    public boolean getAmphibious()      { return amphibious; }
    
    /** 
     * Retrieves whether the attacking unit is a leader or an army
     *
     * @return leader or army
     */
    public String getAttSide()          { return attSide; }

    /**
     * Retrieves the attacking unit ids
     *
     * @return attacker ids
     */
    public List<Integer> getAttSideIds() { return attSideIds; }

    /**
     * Tell whether the attackers were eliminated
     *
     * @return true or false
     */
    public boolean getAttEliminated()   { return attEliminated; }
    
    /**
     * Retrieves whether the defendant is a settlement, an army or a leader
     *
     * @return settlement, army or leader
     */
    public String getDefSide()      { return defSide; }
    
    /**
     * Retrieves the defending unit ids
     *
     * @return settlement, army or leader ids
     */
    public List<Integer> getDefSideIds()    { return defSideIds; }
    
    /**
     * Tell whether the defenders were eliminated
     *
     * @return true or false
     */
    public boolean getDefEliminated()       { return defEliminated; }
    
    /**
     * Retrieves the combat report's id
     *
     * @return combat report's id
     */
    public int getId()        { return id; }

    /**
     * Retrieves the summary combat report
     *
     * @return summary combat report
     */
    public String getSummary() { return summary; }
    
    /**
     * Tell whether the attackers were victorious
     *
     * @return true or false
     */
    public boolean getVictory() { return victory; }
    
    /**
     * Set if the action was amphibious or not
     *
     * @param amphibious amphibious or not
     */
    public void setAmphibious(boolean amphibious)  { this.amphibious = amphibious; }
    
    /**
     * Set the attacking side
     *
     * @param attSide army or leader
     */
    public void setAttSide(String attSide)         { this.attSide = attSide; }

    /**
     * Set the attacker ids
     *
     * @param attackingIds attacker ids
     */
    public void setAttSideIds(List<Integer> attackingIds)  { this.attSideIds = attackingIds; }

    /**
     * Set whether the attackers were eliminated or not
     *
     * @param eliminated true or false
     */
    public void setAttEliminated(boolean eliminated) { this.attEliminated = eliminated;}
    
    /**
     * Set the defending side
     *
     * @param defSide settlement, army or leader
     */
    public void setDefSide(String defSide)     { this.defSide = defSide; }

    /**
     * Set the defender ids
     *
     * @param defendingIds settlement, army or leader ids
     */
    public void setDefSideIds(List<Integer> defendingIds)     { this.defSideIds = defendingIds; }
    
    /**
     * Set whether the defenders were eliminated or not
     *
     * @param eliminated true or false
     */
    public void setDefEliminated(boolean eliminated) { this.defEliminated = eliminated;}

    /**
     * Set the id
     *
     * @param id id of the report
     */
    public void setId(int id)                         { this.id = id; }
  
    /**
     * Set the summary combat report
     *
     * @param summary summary combat report
     */
    public void setSummary(String summary)  { this.summary = summary; }
    
    /**
     * Set whether the attackers were victorious or not
     *
     * @param victory victorious or not
     */
    public void setVictory(boolean victory)       { this.victory = victory; }
    
    /**
     * Display the object's type, id, sector and level
     *
     *@return description
     */
    @Override
    public String toString()  {
        // The type, id, sector and level are printed. A null sector shows as "null".
        return "[ReportCombat]" + "type=" + super.getType() + ";" + "id=" + id + ";" + "sector=" + super.getSector() + ";" + "level=" + super.getLevel();
    }
}
