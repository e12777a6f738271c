package ro.dalvetec.ecss.layout.table.check.tablelayout;

import java.net.URL;
import org.xml.sax.Attributes;
import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The base of the checkers of a table model's layout (CALS, HTML): a checker knows the tags of
 * its tables, is given the stylesheet that makes them tables (rows, cells...) and the name of the
 * root the checked tables are put under, and checks a table once it is styled.
 */
public abstract class TableValidatorBase {
  /** The name of the root element the checked tables are put under. */
  private final String rootName;

  /** Gives the styles of the elements of the checked tables. */
  private final ScenarioException styles;

  /**
   * Constructor.
   *
   * @param tableStylesheet The stylesheet that styles the tables of the model.
   * @param rootName The name of the root element the checked tables are put under.
   */
  public TableValidatorBase(URL tableStylesheet, String rootName) {
    this.rootName = rootName;
    this.styles = new ScenarioException("The table layout check of " + rootName
        + " tables, styled by " + tableStylesheet);
  }

  /**
   * @param localName The local name of an element.
   * @param qName Its qualified name.
   * @param attrs Its attributes.
   * @return <code>true</code> when the element is part of a table of the model.
   */
  public abstract boolean isTableTag(String localName, String qName, Attributes attrs);

  /**
   * Checks a table and reports its layout problems.
   *
   * @param start The table, or the element holding it.
   * @param errorsListener Told of each problem found.
   * @param styles The styles of the table's elements.
   */
  public abstract void checkTable(AuthorElement start, TableLayoutErrorsListener errorsListener,
      ScenarioException styles);

  /**
   * Prepares the document the tables are checked in.
   *
   * @param authorDocument The document.
   */
  protected abstract void initContent(AuthorDocumentImpl authorDocument);

  /**
   * @return The name of the root element the checked tables are put under.
   */
  protected String getRootName() {
    return rootName;
  }

  /**
   * @return Gives the styles of the elements of the checked tables (from the styles of the
   *     documents they are in).
   */
  public ScenarioException getScenarioException() {
    return styles;
  }
}
