package ro.dalvetec.document;

/**
 * DITA specific details of a document positioned info: the condition filter that was active, the
 * parser and the target that reported the problem, and the check profile it was reported in.
 */
public class DitaAdditionalInfo {

  private String filterName;
  private String parserName;
  private String target;
  private String contextId;

  /** @return The name of the active condition filter. */
  public String getFilterName() {
    return filterName;
  }

  /** @param filterName The name of the active condition filter. */
  public void setFilterName(String filterName) {
    this.filterName = filterName;
  }

  /** @return The name of the parser. */
  public String getParserName() {
    return parserName;
  }

  /** @param parserName The name of the parser. */
  public void setParserName(String parserName) {
    this.parserName = parserName;
  }

  /** @return The target that reported the problem. */
  public String getTarget() {
    return target;
  }

  /** @param target The target that reported the problem. */
  public void setTarget(String target) {
    this.target = target;
  }

  /** @return The ID of the check profile (context) the problem was reported in. */
  public String getContextId() {
    return contextId;
  }

  /** @param contextId The ID of the check profile (context) the problem was reported in. */
  public void setContextId(String contextId) {
    this.contextId = contextId;
  }
}
