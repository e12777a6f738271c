package ro.dalvetec.ecss.component.validation;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A problem (error, warning, info) that stands on a node of an author document: the message of a
 * {@link DocumentPositionedInfo}, with the node it is about, so that the author page can show it
 * on the node rather than at a line and column.
 */
public class AuthorDocumentPositionedInfo extends DocumentPositionedInfo {
  /** The node the problem stands on; <code>null</code> for a problem at an offset and length. */
  private final AuthorNode node;

  /**
   * A problem found on the document's XML, moved onto a node of the author document: it keeps
   * the message, severity, position and details of the given problem.
   *
   * @param problem The problem found on the document's XML.
   * @param node The node the problem stands on.
   */
  public AuthorDocumentPositionedInfo(DocumentPositionedInfo problem, AuthorNode node) {
    super(problem.getSeverity(), problem.getMessage(), problem.getSystemID(), problem.getLine(),
        problem.getColumn(), problem.getEndLine(), problem.getEndColumn(),
        problem.getAdditionalInfo(), problem.isHighlightToColumn());
    setOffset(problem.getOffset());
    setLength(problem.getLength());
    setEngineName(problem.getEngineName());
    setErrorKey(problem.getErrorKey());
    setHtmlMessageFragment(problem.getHTMLMessage());
    setImposedInitialPage(problem.getImposedInitialPage());
    setData(problem.getData());
    setAnchor(problem.getAnchor());
    setOperationDescription(problem.getOperationDescription());
    setDetailedExceptionInfo(problem.getDetailedExceptionInfo());
    setDITAAdditionalInfo(problem.getDITAAdditionalInfo());
    setElementTarget(problem.isElementTarget());
    this.node = node;
  }

  /**
   * A problem on a node, with no document named.
   *
   * @param severity The severity, one of the <code>SEVERITY</code> constants.
   * @param message The message.
   * @param node The node the problem stands on.
   */
  public AuthorDocumentPositionedInfo(int severity, String message, AuthorNode node) {
    super(severity, message);
    this.node = node;
  }

  /**
   * A problem on a node of a document.
   *
   * @param severity The severity, one of the <code>SEVERITY</code> constants.
   * @param message The message.
   * @param systemID The system ID of the document the problem is reported for.
   * @param node The node the problem stands on.
   */
  public AuthorDocumentPositionedInfo(int severity, String message, String systemID,
      AuthorNode node) {
    super(severity, message, systemID);
    this.node = node;
  }

  /**
   * @return The node the problem stands on; <code>null</code> for a problem at an offset and
   * length.
   */
  public AuthorNode getNode() {
    return node;
  }
}
