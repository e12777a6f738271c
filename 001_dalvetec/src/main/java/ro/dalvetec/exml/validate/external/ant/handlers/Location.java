package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Locator;

/**
 * The location.
 */
public class Location {
  /** The locator. */
  private Locator locator;
  /** The system id. */
  private Object systemID;
  /** The line. */
  private Object line;
  /** The column. */
  private Object column;

  /**
   * Constructor.
   * @param locator The locator.
   */
  public Location(Locator locator) {
    this.locator = locator;
  }

  /**
   * Get system id.
   * @return The system id.
   */
  public Object getSystemID() { /*W6?*/
    return systemID;
  }

  /**
   * Get line.
   * @return The line.
   */
  public Object getLine() { /*W6?*/
    return line;
  }

  /**
   * Get column.
   * @return The column.
   */
  public Object getColumn() { /*W6?*/
    return column;
  }
}
