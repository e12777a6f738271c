package ro.dalvetec.exml.xmlrefactory.command;

/**
 * Provider for values for parameters.
 */
public abstract class AdditionalValuesProvider {
  
  /**
   * Set the values.
   * 
   * @param values The values.
   */
  public abstract void setValues(Object[] values);
  
  /**
   * Get the values.
   * 
   * @param refresh Refresh the values.
   * 
   * @return The values.
   */
  public abstract Object[] getValues(boolean refresh);
}
