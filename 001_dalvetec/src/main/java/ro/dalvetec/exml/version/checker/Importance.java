package ro.dalvetec.exml.version.checker;

/**
 * Importance of the value.
 * 
 */
public enum Importance {

  NORMAL ("normal"),
  
  CRITICAL ("critical");
  
  /**
   * String value of the enum.
   */
  private final String value;
  
  /**
   * Constructor.
   * 
   * @param value Value of the enum.
   */
  private Importance(String value) {
    this.value = value;
  }
  
  /**
   * Get the string value of the enum.
   * 
   * @return The string value.
   */
  public String getValue() {
    return value;
  }
  
  /**
   * Get the importance from string.
   * 
   * @param value Importance value.
   * 
   * @return The val as importance enum.
   */
  public static Importance fromString(String value) {
  	// null or unknown text yields NORMAL. Matching ignores case, so "CRITICAL" maps to CRITICAL.
  	Importance importance = NORMAL;
  	if (value != null) {
	    Importance[] values = Importance.values();
	    for(Importance v : values) {
	      if (value.toLowerCase().equals(v.getValue())) {
	        importance = v;
	        break;
	      }
	    }
  	}
    return importance;
  }
  
}
