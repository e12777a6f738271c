package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

/**
 * A node for easy manipulation of statements.
 * 
 */
public class XslNode {
  /**
   * Function name.
   */
  private String functionName = null;
  /**
   * Function namespace.
   */
  private String namespace = null;
  /**
   * The signature.
   */
  private String signature = null;
  /**
   * Options list
   */
  private List<String> options = null;
  /**
   * If the current is in quotes.
   */
  private boolean inQuotes = false;
  /**
   * If the current function is in apostrophes.
   */
  private boolean inApostrophes = false;
  /**
   * If the current function position is inside brackets.
   */
  private boolean inBrackets = false;

  /**
   * Constructor.
   * 
   * @param functionName
   */
  public XslNode(String functionName) {
    // Only the function name is set here. Namespace, signature and options stay null, and all
    // three position flags stay false, until their setters run.
    this.functionName = functionName;
  }

  /**
   * Get the function name.
   * 
   * @return the function name
   */
  public String getFunctionName() {
    return functionName;
  }

  /**
   * Get the function namespace.
   * 
   * @return the namespace.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Set the node namespace.
   * 
   * @param namespace
   */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * Get the signature if it is available.
   * 
   * @return the signature.
   */
  public String getSignature() {
    return signature;
  }

  /**
   * Set the signature.
   * 
   * @param signature
   */
  public void setSignature(String signature) {
    this.signature = signature;
  }

  /**
   * Returns the stored list itself, not a copy. It is null until setOptions has been called.
   */
  public List<String> getOptions() {
    return options;
  }

  /**
   * Keeps the caller's list reference as given, so later changes to that list show through
   * getOptions. Passing null sets the options back to null.
   */
  public void setOptions(List<String> options) {
    this.options = options;
  }

  /**
   * Set if the current attribute value is in quotes.
   * 
   * @param inQuotes
   */
  public void setInQuotes(boolean inQuotes) {
    // The quote and apostrophe flags are set independently. Nothing here stops both from being
    // true at once.
    this.inQuotes = inQuotes;
  }

  /**
   * Check if the current attribute value is in quotes.
   * 
   * @return If the attribute value is in quotes.
   */
  public boolean isInQuotes() {
    return inQuotes;
  }

  /**
   * Set if the current attribute value is in apostrophes.
   * 
   * @param inApostrophes
   */
  public void setInApostrophes(boolean inApostrophes) {
    this.inApostrophes = inApostrophes;
  }

  /**
   * Check if the current attribute value is in apostrophes.
   * 
   * @return If the attribute value is in apostrophes.
   */
  public boolean isInApostrophes() {
    return inApostrophes;
  }

  /**
   * Set if the current function position is inside brackets.
   * @param inBrackets
   */
  public void setInBrackets(boolean inBrackets) {
    this.inBrackets = inBrackets;
  }

  /**
   * Check if the current function position is inside brackets.
   * 
   * @return If the current function position is inside brackets.
   */
  public boolean isInBrackets() {
    return inBrackets;
  }

  /**
   * Used for debugging output: one "label: value" line each for the function name, namespace, the
   * two quote flags and the options. Fields that are still null print as "null". The signature and
   * the bracket flag are not part of this text.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Function: ").append(functionName).append('\n');
    sb.append("NS: ").append(namespace).append('\n');
    sb.append("InQuotes: ").append(inQuotes).append('\n');
    sb.append("InApostrophes: ").append(inApostrophes).append('\n');
    sb.append("Options: ").append(options).append('\n');
    return sb.toString();
  }

}
