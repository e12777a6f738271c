package ro.dalvetec.ecss.layout.table.check.tablelayout;

import java.net.URL;
import org.xml.sax.Attributes;
import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The table validator base.
 */
public class TableValidatorBase {
  /** The u rl. */
  private URL uRL;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public TableValidatorBase(URL uRL, String text) {
    this.uRL = uRL;
    this.text = text;
  }

  /**
   * Constructor.
   */
  public TableValidatorBase() {
  }

  /**
   * Tells if table tag.
   */
  public boolean isTableTag(String localName, String qName, Attributes attrs) {
    return false;
  }

  /**
   * Check table.
   */
  public void checkTable(AuthorElement start, TableLayoutErrorsListener errorsListener, ScenarioException se) {
  }

  /**
   * Init content.
   */
  protected void initContent(AuthorDocumentImpl authorDocument) {
  }

  /**
   * Gets the root name.
   */
  protected String getRootName() {
    return text;
  }

  /**
   * Gets the scenario exception.
   */
  public ScenarioException getScenarioException() {
    return null;
  }
}
