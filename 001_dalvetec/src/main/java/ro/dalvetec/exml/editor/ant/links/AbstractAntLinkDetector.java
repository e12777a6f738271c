/*
 * Base for the Ant link detectors. acceptToken clears the shared definition flag each time the
 * superclass accepts a token, so the subclasses set it afresh. isIdentifierToken accepts only
 * tokens of id 0 from the "Ant Property" marker whose sId equals the subclass's getTokenId.
 * setPositionInfo turns a start and end offset pair into a line and column range on an info-level
 * entry.
 */
package ro.dalvetec.exml.editor.ant.links;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.AbstractComponent;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Abstract class for Ant links identification components.
 */
public abstract class AbstractAntLinkDetector 
    extends AbstractComponent {


  /**
   * Each detector in this package returns one of these four labels from getType.
   */
  public static final String TARGET_KIND = "Target";
  public static final String PROPERTY_KIND = "Property";
  public static final String REFERENCE_KIND = "Reference";
  public static final String PROJECT_KIND = "Project";

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractAntLinkDetector.class.getName());

  /** Definition or use? */
  boolean definition;

  @Override
  protected void setAnchorInfo(ITokenItem item, SyntaxDocumentBase documentBase)
      throws BadLocationException {
    // Not used
  }

  @Override
  protected boolean acceptToken(
      SyntaxDocumentBase documentBase, 
      int offset,
      String currDTD, 
      int line) {
    boolean accept = super.acceptToken(documentBase, offset, currDTD, line);
    // A rejected token leaves the flag as it was.
    if (accept) {
      definition = false;
    }
    return accept;
  }
  
  @Override
  protected final boolean isIdentifierToken(TokenInfo token) {
    // Without an override, getTokenId gives -1, so this test compares sId with -1.
    return token.id == 0 
        && "Ant Property".equals(token.sTokenMarkerName)
        && token.sId == getTokenId();
  }

  /**
   * @return The token type ID to be identified.
   */
  protected byte getTokenId() {
    // The default implementation.
    return -1;
  }

  @Override
  protected boolean useSecondLevelTokens() {
    return true;
  }
  
  @Override
  protected final void setPositionInfo(SyntaxDocumentBase documentBase, int start, int end) {
    // Store the information about the position too...
    positionInfo = new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_INFO,
        "Component: " + name, 
        systemId
    );

    try {
      positionInfo.setLine(documentBase.getLineOfOffset(start));
      // Columns are stored as getColumnOfOffset plus one, so a result of 0 becomes 1; lines are
      // stored as returned.
      positionInfo.setColumn(documentBase.getColumnOfOffset(start) + 1);
      positionInfo.setEndLine(documentBase.getLineOfOffset(end));
      positionInfo.setEndColumn(documentBase.getColumnOfOffset(end) + 1);
    } catch (BadLocationException e) {
      // On a bad offset the entry keeps whatever positions were set before the failure, and the
      // exception reaches only the debug log.
      if (logger.isDebugEnabled()) {
        logger.debug(String.valueOf(e), e);
      }
    }
  }

  /**
   * 
   * @param text The text that checked.
   *
   * @return <code>true</code> if we have a non blank string.
   */
  protected boolean isNonBlank(String text) {
    // Null, empty and whitespace-only text are all blank; e.g. "  " trims to "" and gives false.
    return text != null && !text.trim().isEmpty();
  }
}
