package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *<p>Report FullCombatReport class </p>
 *<p>Contains detailed information for the progress of the combat
 */
public class FullCombatReport implements Serializable
{
    /**
     * The fixed serialVersionUID keeps stored reports readable after compatible changes. Changing
     * it makes older serialized reports fail to load.
     */
    private static final long serialVersionUID = 5435908172241272921L;

    /**
     * The detailed text is keyed by Integer and stays null until setCombatReport is called.
     */
    private Map<Integer, String> combatReport;
    /**
     * Both id lists are stored as the references passed in, not copied. Later changes made by the
     * caller show up here.
     */
    private List<Integer> attSideIds;
    /**
     * Like the attacker list, this stays null until its setter runs.
     */
    private List<Integer> defSideIds;
    /**
     * The start strengths stay 0 until set. The id and level are fixed by the constructor, since
     * neither has a setter.
     */
    private int id, level, attStartStrength, defStartStrength;
    /**
     * Kept as the Sector passed in. It may be null, which toString prints as "null".
     */
    private Sector sector;
    /**
     * The side names and the three text sections stay null until their setters run.
     */
    private String attSide, defSide, preCombatReport, postCombatReport, summaryCombatReport;
    /**
     * The victory flag is set on its own. Nothing here keeps it consistent with the two
     * elimination flags.
     */
    private boolean attEliminated, defEliminated, victory;
    
    /** 
     * Constructor 
     * 
     * @param id id of the combat report
     * @param sector sector in which the attack/defense took place
     * @param level level in which the attack/defense took place
     */
    public FullCombatReport(int id, Sector sector, int level) {
        this.id      = id;
        this.sector  = sector;
        this.level    = level;
        // This repeats the default false to make the starting state explicit. The victory flag is
        // left at its default of false.
        attEliminated = false;
        defEliminated = false;
    }
    
    /** 
     * Retrieves the attacker's side
     *
     * @return attacker's side
     */
    public String getAttSide()  { return attSide; }
    
    /** 
     * Retrieves the attacker's side ids
     *
     * @return attackers ids
     */
    public List<Integer> getAttSideIds()   { return attSideIds; }
    
    /** 
     * Tell whether the attackers were eliminated
     *
     * @return true or false
     */
    public boolean getAttEliminated()   { return attEliminated; }
    
    /** 
     * Retrieves the starting total combat strength of the attackers
     *
     * @return attacker's total combat strength
     */
    public int getAttStartStrength()  { return attStartStrength; }
    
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
     * Retrieves the starting total combat strength of the defenders
     *
     * @return defender's total combat strength
     */
    public int getDefStartStrength()   { return defStartStrength; }
    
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
     * Set the total starting combat strength of the attackers
     *
     * @param attStartStrength total starting combat strength of the attackers
     */
    public void setAttStartStrength(int attStartStrength)   { this.attStartStrength = attStartStrength; }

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
     * Set the total starting combat strength of the defenders
     *
     * @param defStartStrength total starting combat strength of the defenders
     */
    public void setDefStartStrength(int defStartStrength)   { this.defStartStrength = defStartStrength; }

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
        // Only id, sector and level are printed. The sector is shown through its own toString.
        return "[FullCombatReport]" + "id=" + id + ";" + "sector=" + sector + ";" + "level=" + level;
    }
}
