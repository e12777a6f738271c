package ro.dalvetec.contentcompletion.editor;

import java.lang.reflect.Method;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener that reacts to the undo/redo operations 
 * to select the affected region in the editor
 */
public class UndoRedoSelectionListener implements DocumentListener {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UndoRedoSelectionListener.class.getName());
  
  /**
   * The editor.
   */
  private final CCEditor editor;

  /**
   * Constructor.
   * 
   * @param editor The editor.
   */
  public UndoRedoSelectionListener(CCEditor editor) {
    this.editor = editor;
  }

  /**
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void removeUpdate(DocumentEvent e) {
    // Ignore
  }

  /**
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    // Ignore
  }

  /**
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
    // Only inserts longer than one character coming from a class named like UndoRedoDocumentEvent
    // are examined. Its getSource and getType are reached by reflection, with setAccessible,
    // because they are declared on that class.
    if (e.getLength() > 1 && e.getClass().getName().contains("UndoRedoDocumentEvent")) {
      // It could be an undo/redo operation on region
      try {
        Method m = e.getClass().getDeclaredMethod("getSource");
        m.setAccessible(true);
        Object dataEvent = m.invoke(e);
        m = e.getClass().getDeclaredMethod("getType");
        m.setAccessible(true);
        // The range is selected only when an INSERT wraps a REMOVE DefaultDocumentEvent, i.e. a
        // text replacement made by undo or redo.
        if (m.invoke(e) == DocumentEvent.EventType.INSERT && 
            dataEvent instanceof AbstractDocument.DefaultDocumentEvent && 
            ((AbstractDocument.DefaultDocumentEvent)dataEvent).getType().equals(DocumentEvent.EventType.REMOVE)) {
          // Undo/redo operation. After undo/redo there will be a insert operation
          // replacing a range of text
          if (editor.getDocument() == null) {
            return;
          }
          
          try {
            // An insert at offset 0 whose length equals the document length covers the whole
            // document and is not selected.
            if(e.getOffset() != 0 || e.getLength() != editor.getDocument().getLength()) {
              // Do not select the whole document.
              if(editor.getActiveComponent() != null) {
                editor.getActiveComponent().select(e.getOffset(), e.getOffset() + e.getLength());
              }
            }
          } catch (Exception e1) {
            logger.debug(e1.getMessage(), e1);
          }
        }
      } catch (Exception e1) {
        // Any reflection or selection failure is only logged at debug level, so the listener never
        // throws.
        logger.debug(e1.getMessage(), e1);
      }
    }
  }
}
