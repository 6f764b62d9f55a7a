package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *<p>Report FullNavalCombatReport class </p>
 *<p>Contains detailed information for the progress of the naval combat
 */
public class FullNavalCombatReport implements Serializable
{
    /**
     * The fixed serialVersionUID keeps stored naval reports readable after compatible changes.
     * Changing it breaks loading of older serialized reports.
     */
    private static final long serialVersionUID = -2974786509555395575L;

    /**
     * The detailed text is keyed by Integer and stays null until setCombatReport is called.
     */
    private Map<Integer, String> combatReport;
    /**
     * The id lists are stored as the references given, not copied, and stay null until set.
     */
    private List<Integer> attSideIds;
    private List<Integer> defSideIds;
    /**
     * Unlike the land report, this one keeps no start strengths. The id and level have no setters,
     * so the constructor fixes them.
     */
    private int id, level;
    private Sector sector;
    /**
     * The side names and text sections stay null until their setters run.
     */
    private String attSide, defSide, preCombatReport, postCombatReport, summaryCombatReport;
    /**
     * The victory flag is independent of both elimination flags. Nothing here ties them together.
     */
    private boolean attEliminated, defEliminated, victory;
    
    /** 
     * Constructor 
     * 
     * @param id id of the combat report
     * @param sector sector in which the attack/defense took place
     * @param level level in which the attack/defense took place
     */
    public FullNavalCombatReport(int id, Sector sector, int level) {
        this.id       = id;
        this.sector  = sector;
        this.level    = level;
        this.attEliminated = false;
        // This makes the false defaults explicit. The victory flag stays at its default of false.
        this.defEliminated = false;
    }
    
    /** 
     * Retrieves the attacker's side
     *
     * @return attacker's side
     */
    public String getAttSide()          { return attSide; }
    
    /** 
     * Retrieves the attacker's side ids
     *
     * @return attackers ids
     */
    public List<Integer> getAttSideIds()    { return attSideIds; }
    
    /** 
     * Tell whether the attackers were eliminated
     *
     * @return true or false
     */
    public boolean getAttEliminated()   { return attEliminated; }

    /** 
     * Retrieves the detailed combat report
     *
     * @return detailed combat report
     */
    public Map<Integer, String> getCombatReport()   { return combatReport;}
    
    /**
     * Retrieves the defender's side
     *
     * @return defender's side
     */
    public String getDefSide()  { return defSide; }
    
    /**
     * Retrieves the defender's side ids
     *
     * @return defender ids
     */
    public List<Integer> getDefSideIds()   { return defSideIds; }
    
    /** 
     * Tell whether the defenders were eliminated
     *
     * @return true or false
     */
    public boolean getDefEliminated()   { return defEliminated; }
    
    /**
     * Retrieves the combat report's id
     *
     * @return combat report's id
     */
    public int getId()             { return id; }

    /**
    * retrieves the level where the attack occured
    *
    * @return the level where the attack occured
    */
    public int getLevel()           { return level; }

    /**
    * retrieves the pre detailed combat report
    *
    * @return pre detailed combat report
    */
    public String getPreCombatReport() { return this.preCombatReport; }

    /**
    * retrieves the post detailed combat report
    *
    * @return post detailed combat report
    */
    public String getPostCombatReport() { return this.postCombatReport; }
     
    /**
     * retrieves the sector where the attack occured
     *
     * @return sector
     */
    public Sector getSector()       { return sector; }

    /** 
     * Retrieves the summary combat report
     *
     * @return summary combat report
     */
    public String getSummaryCombatReport()  { return summaryCombatReport; }
    
    /** 
     * Tell whether the attackers were victorious
     *
     * @return true or false
     */
    public boolean getVictory()    { return victory; }
    
    /** 
     * Set the attacker's side
     *
     * @param attSide attacker's side
     */
    public void setAttSide(String attSide)          { this.attSide = attSide; }

    /** 
     * Set the attacker ids
     *
     * @param attackingIds attacker ids
     */
    public void setAttSideIds(List<Integer> attackingIds)  { this.attSideIds = attackingIds; }

    /** 
     * Set whether the attackers were eliminated or not
     *
     * @param attEliminated true or false
     */
    public void setAttEliminated(boolean attEliminated)     { this.attEliminated = attEliminated;}

    /** 
     * Set the detailed combat report
     *
     * @param combatReport detailed combat report
     */
    public void setCombatReport(Map<Integer, String> combatReport)  { this.combatReport = combatReport; }

    /**
     * Set the defender's side
     *
     * @param defSide defender's side
     */
    public void setDefSide(String defSide)      { this.defSide = defSide; }
    
    /** 
     * Set the defender ids
     *
     * @param defendingIds defender ids
     */
    public void setDefSideIds(List<Integer> defendingIds)  { this.defSideIds = defendingIds; }

    /** 
     * Set whether the defenders were eliminated or not
     *
     * @param defEliminated true or false
     */
    public void setDefEliminated(boolean defEliminated)     { this.defEliminated = defEliminated;}

    /** 
     * Set the detailed pre combat report
     *
     * @param report detailed pre combat report
     */
    public void setPreCombatReport(String report) { this.preCombatReport = report; }

    /** 
     * Set the detailed post combat report
     *
     * @param report detailed post combat report
     */
    public void setPostCombatReport(String report) { this.postCombatReport = report; }

    /** 
     * Set the summary combat report
     *
     * @param summaryCombatReport summary combat report
     */
    public void setSummaryCombatReport(String summaryCombatReport)  { this.summaryCombatReport = summaryCombatReport; }
    
    /** 
     * Set whether the attackers were victorious or not
     *
     * @param victory true or false
     */
    public void setVictory(boolean victory)    { this.victory = victory; }
    
    /**
     * Display the object's id, sector and level
     *
     *@return description
     */
    @Override
    public String toString()  {
        // Only id, sector and level are printed. A null sector prints as "null".
        return "[FullNavalCombatReport]" + "id=" + id + ";" + "sector=" + sector + ";" + "level=" + level;
    }
}
