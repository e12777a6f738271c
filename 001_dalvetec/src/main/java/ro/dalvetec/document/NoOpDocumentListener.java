package ro.dalvetec.document;

import javax.swing.event.DocumentEvent;

/**
 * No operation document listener. Do nothing.
 */
public class NoOpDocumentListener implements DocumentChangeListener {

  /**
   * @see ro.dalvetec.document.DocumentChangeListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void insertUpdate(DocumentEvent e) {}

  /**
   * @see ro.dalvetec.document.DocumentChangeListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void removeUpdate(DocumentEvent e) {}

  /**
   * @see ro.dalvetec.document.DocumentChangeListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void changedUpdate(DocumentEvent e) {}

  /**
   * @see ro.dalvetec.document.DocumentChangeListener#contentUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void contentUpdate(DocumentEvent e) {}

}
