package ro.dalvetec.exml.schemadiagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.schemadiagram.actions.ElementInserter;

/**
 * The insert element action: a menu entry named after the element that inserts it in the
 * document through its inserter.
 */
public class InsertElementAction extends AbstractAction {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(InsertElementAction.class.getName());
  /** The cci. */
  private ElementInserter cci;
  /** The document. */
  private TokenMarkedDocument document;

  /**
   * Constructor.
   * @param cci The cci.
   * @param document The document.
   */
  public InsertElementAction(ElementInserter cci, TokenMarkedDocument document) {
    super(cci.getQName());
    putValue(SHORT_DESCRIPTION, cci.getAnnotation());
    this.cci = cci;
    this.document = document;
  }

  /**
   * Inserts the element, as one undoable edit of the document.
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    document.beginCompoundEdit();
    try {
      cci.insertElement();
    } catch (BadLocationException ex) {
      logger.warn(ex.getMessage(), ex);
    } finally {
      document.endCompoundEdit();
    }
  }
}
