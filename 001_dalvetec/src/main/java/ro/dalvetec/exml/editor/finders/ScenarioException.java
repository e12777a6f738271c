package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A declaration found by a search whose component has a priority (an XSL template): its
 * location, with the priority of the declared component.
 */
public class ScenarioException extends DocumentPositionedInfo {

  /**
   * The priority of the declared component.
   */
  private final int priority;

  /**
   * Constructor.
   *
   * @param location The location of the declaration.
   * @param priority The priority of the declared component.
   */
  public ScenarioException(DocumentPositionedInfo location, int priority) {
    super(location.getSeverity(), location.getMessage(), location.getSystemID(),
        location.getLine(), location.getColumn(), location.getEndLine(), location.getEndColumn(),
        null, false);
    setOffset(location.getOffset());
    setLength(location.getLength());
    this.priority = priority;
  }

  /**
   * @return The priority of the declared component.
   */
  public int getPriority() {
    return priority;
  }
}
