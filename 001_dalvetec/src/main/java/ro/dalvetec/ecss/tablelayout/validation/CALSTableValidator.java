/*
 * Validates CALS tables. isTableTag accepts both CALS and HTML table element names. checkTable
 * first picks the element to check with findTableElement: the first element child that the
 * scenario styles as a table, or else the start element itself. It then sends that element to a
 * checker chosen by its local name. The CALS stylesheet and the root element name are passed to
 * the base class.
 */
package ro.dalvetec.ecss.tablelayout.validation;

import java.net.URL;

import org.xml.sax.Attributes;

import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.commons.table.support.HTMLTableCellInfoProvider;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;
import ro.dalvetec.ecss.layout.table.check.tablelayout.HTMLTableValidator;
import ro.dalvetec.ecss.layout.table.check.tablelayout.TableValidatorBase;
import ro.dalvetec.util.Resource;

/**
 * Makes CALS table validation.
 */
public class CALSTableValidator extends TableValidatorBase {
  /**
   * URL CALS table stylesheet
   */
  private static final URL calsStylesheet = 
    Resource.getResource("/builtin/table-validation/cals-table.css");

  // Element names of the basic tables
  private static final String TABLE = "table";
  private static final String TGROUP = "tgroup";
  private static final String TBODY = "tbody";
  private static final String COLSPEC = "colspec";
  private static final String SPANSPEC = "spanspec";
  private static final String THEAD = "thead";
  private static final String TFOOT = "tfoot";
  private static final String ROW = "row";
  /**
   * The HTML names tr, td and th are also accepted, so HTML markup inside a CALS table still
   * counts as table content.
   */
  private static final String TR = "tr";
  private static final String ENTRY = "entry";
  private static final String ENTRY_TBL = "entrytbl";
  private static final String TD = "td";
  private static final String TH = "th";
  
  /**
   * Returned by getRootName.
   */
  private static final String ROOT = "root";
  
  /**
   * Construct table validator.
   * @param calsTableElementName Local name of the root element of the CALS table
   */
  public CALSTableValidator(String calsTableElementName) {
    super(calsStylesheet, calsTableElementName);
  }
  
  /**
   * Tells if the node is a table descendant.
   */
  @Override
  public boolean isTableTag(String localName, String qName, Attributes attrs) {
    
    // A null local name is never a table tag.
    boolean result = false;
    if (localName != null) {
      result =
          TABLE.equals(localName)
              || TBODY.equals(localName)
              || TGROUP.equals(localName)
              || COLSPEC.equals(localName)
              || SPANSPEC.equals(localName)
              || THEAD.equals(localName)
              || TFOOT.equals(localName)
              || ROW.equals(localName)
              || TR.equals(localName)
              || ENTRY.equals(localName)
              || ENTRY_TBL.equals(localName)
              || TD.equals(localName)
              || TH.equals(localName)
              ;
    }
    return result;
  }
  
  @Override
  public void checkTable(AuthorElement start, TableLayoutErrorsListener errorsListener, ScenarioException se) {
    AuthorElement n = findTableElement(start);
    String ln = n.getLocalName();
    // Example: a table element whose first styled-table child is tgroup resolves to that tgroup,
    // so the CALS grid and colspec checks run on it.
    if (TGROUP.equals(ln)||ENTRY_TBL.equals(ln)) {
      TableLayoutValidator.validate(n, errorsListener, se);
    } else if (TABLE.equals(ln)) {
      // A resolved element named table is checked with HTML rules. Any other name is not checked
      // and reports nothing.
      HTMLTableValidator.validateTable(n, errorsListener, se, new HTMLTableCellInfoProvider());
    }
  }
  
  private AuthorElement findTableElement(AuthorElement start) {
    // Defaults to start, so start is returned when no child qualifies.
    AuthorElement n = start;
    //Find the table root element child of the start element
    if (start != null) {
      for (AuthorNode ch : start.getContentNodes()) {
        if (ch.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          // Without a scenario exception no child can be recognised as a table, and start is kept.
          ScenarioException se = getScenarioException();
          if (se != null && se.getStyles((AuthorElement) ch).isTable()) {
            n = (AuthorElement)ch;
            // Only the first matching child is used, even if later children are also styled as
            // tables.
            break;
          }
        }
      }
    }
    return n;
  }
  
  /**
   * No content initialization is needed for CALS tables.
   * 
   * @param authorDocument
   */
  @Override
  protected void initContent(AuthorDocumentImpl authorDocument) {
  }
  
  /**
   * @return returns the root name.
   */
  @Override
  protected String getRootName() {
    return ROOT;
  }
}
