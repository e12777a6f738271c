package ro.dalvetec.exml.ant.core.project;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Keeps track of the system IDs parsed for an ANT project.
 */
public class AntProjectHandler {
  /**
   * The initial system ID.
   */
  private final String initialSystemID;
  /**
   * The stack with the system IDs.
   */
  private final Stack<String> systemIDsStack = new Stack<String>();
  /**
   * The set with the system IDs that were parsed.
   */
  private final Set<String> parsedSystemIDs = new HashSet<String>(1);
  
  /**
   * Creates an AntProjectHandler the specified system ID.
   * @param systemId the system ID.
   */
  public AntProjectHandler(final String systemId) {
    initialSystemID = systemId;
  }
  
  /**
   * Gets the system ID as it was at moment of calling this method. 
   * 
   * @return the system ID.
   */
  public String getSystemID() {
    // A null pushed by parsingStarted falls back to the initial system ID rather than being
    // returned.
    if (systemIDsStack.size() > 0) {
      String systemId = systemIDsStack.peek();
      return systemId != null ? systemId : initialSystemID;
    }
    return initialSystemID;
  }

  /**
   * Never throws an exception.
   */
  public void error(Exception e) {
  }

  /**
   * Callback called before the parsing starts.
   * 
   * @param parserInput the input source for the parser.
   */
  public void parsingStarted(AntParserInput parserInput) {
    String systemID = parserInput.getSystemID();
    // IDs stay in the set after parsingEnded, so isParsed reports any file seen during this
    // handler's lifetime, not just the ones open now.
    parsedSystemIDs.add(systemID);
    systemIDsStack.push(systemID);
  }
  
  /**
   * Callback called after the parsing ends.
   */
  public void parsingEnded() {
    // The guard makes an unmatched parsingEnded a no-op instead of an EmptyStackException.
    if (systemIDsStack.size() > 0) {
      systemIDsStack.pop();
    }
  }
  
  /**
   * @return true if more than one system ID is currently being parsed.
   */
  public boolean isInImports() {
    // The first entry is the main build file, so a depth above one means an imported file is being
    // parsed.
    if (systemIDsStack.size() > 1) {
      return true;
    }
    return false;
  }
  
  /**
   * @param parserInput the parser input.
   * @return true if the system ID of the input was already parsed.
   */
  public boolean isParsed(AntParserInput parserInput) {
    return parsedSystemIDs.contains(parserInput.getSystemID());
  }
}
