package ro.dalvetec.basic.xml.dom.location;

/**
 * Defines the limits of a node matched in the source file in order to be able to
 * draw outline around nodes etc.
 * Note that the  NodeRange can be empty ( both entries are null) and in the enry element case
 * both limits can me null
 */
public class NodeRange {
	
	/**
	 * Either range may be null; toString prints only the ranges that are set.
	 */
	SyntacticRange syntacticRange = null;
	SyntacticRange endElementSyntacticRange = null;
	
	public static final String LOCATION_DATA = "Ld"; 
	/**
	 * Values for emptyElementState. The field starts at 0, so an unset node reads as
	 * EMPTY_COLLAPSED.
	 */
	public static final int EMPTY_COLLAPSED = 0;
	public static final int EMPTY_EXPANDED = 1;
	public static final int NOT_EMPTY = 2;

    private String systemID;
	private int emptyElementState;
	
	public NodeRange(String systemID){
	this.systemID = systemID;	
	}
	
	public SyntacticRange   getSyntacticRange(){
		return this.syntacticRange;		
	}
	
	
	public void setSyntacticRange(SyntacticRange syntacticMatch) {
		this.syntacticRange = syntacticMatch;			
	}
	
	public SyntacticRange getEndElementSyntacticRange() {
		return endElementSyntacticRange;
	}
	
	public void setEndElementSyntacticRange(SyntacticRange endSyntacticRange) {
		this.endElementSyntacticRange = endSyntacticRange;
	}
	
	/* Overrides */
	public String toString() {
		// With both ranges null the result is "". Otherwise the format is start then end,
		// separated by two spaces, e.g. "3:5  3:20 Extended : 3:1  3:22".
		String toReturn = "";
		if (syntacticRange != null) {
			toReturn = syntacticRange.getStartLine() + ":" + syntacticRange.getStartColumn()
				+ "  " + syntacticRange.getEndLine() + ":" + syntacticRange.getEndColumn()+
				" Extended : "+syntacticRange.getStartLineExtended() + ":" + syntacticRange.getStartColumnExtended()
				+ "  " + syntacticRange.getEndLineExtended() + ":" + syntacticRange.getEndColumnExtended() ;
		}
		if (endElementSyntacticRange != null) {
			toReturn += " End Element : " + 
			endElementSyntacticRange.getStartLine() + ":" 
			+ endElementSyntacticRange.getStartColumn()
			+ "  " + endElementSyntacticRange.getEndLine() + ":" 
		    + endElementSyntacticRange.getEndColumn() +
		    " Extended : " +
		    endElementSyntacticRange.getStartLineExtended() + ":" 
		    + endElementSyntacticRange.getStartColumnExtended()
		    + "  " + endElementSyntacticRange.getEndLineExtended() + ":" 
		    + endElementSyntacticRange.getEndColumnExtended();
		}
		return toReturn;
	}


  public String getSystemID() {
    return systemID;
  }
  
/**
 * Any int is stored as given; nothing checks it against the three constants.
 */
public void setEmptyElementState(int emptyElementState) {
	this.emptyElementState = emptyElementState;
}

public int getEmptyElementState() {
	return emptyElementState;
}

};
