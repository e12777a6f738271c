package ro.dalvetec.document;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * Document undo support utility class.
 */
public class UndoSupportUtil {

  /**
   * The logger
   */
  private static final Logger logger = LoggerFactory.getLogger(UndoSupportUtil.class.getName());

  /**
   * The key pointing to the undo manager.
   */
  public static final String UNDO_MANAGER_KEY = "oxygenUndoManager";

  /**
   * The key pointing to the undo support.
   */
  private static final String UNDO_SUPPORT_KEY = "oxygenUndoSupport";

  /**
   * The key pointing to the undo listener support.
   */
  private static final String UNDO_LISTENER_SUPPORT_KEY = "oxygenUndoListenerSupport";
  
  /**
   * The key for the undo key stroke for TextComponent
   */
  public static final String TEXT_COMP_UNDO_KEY = "textCompUndoKey"; 
  
  /**
   * The key for the redo key stroke for TextComponent
   */
  public static final String TEXT_COMP_REDO_KEY = "textCompRedoKey"; 

  /**
   * Installs undo support on the given document.
   * 
   * @param doc The document.
   */
  public static void installUndoSupport(Document doc) {
    if (doc instanceof AbstractDocument) {
      AbstractDocument document = (AbstractDocument) doc;
      // The manager property marks a document as already equipped, so repeated installs add no
      // second listener chain.
      if(document.getProperty(UNDO_MANAGER_KEY) == null) {
        final PositionState undoManager = new PositionState();
        //Set the undo limit from the options
        undoManager.setLimit(Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"));
        // Edits flow from the document to the listener, then to CompoundEditSupport, then to the
        // manager. Edits inside a begin and end update pair therefore reach the manager as one
        // group.
        final CompoundEditSupport undoSupport = new CompoundEditSupport();
        undoSupport.addUndoableEditListener(undoManager);
        UndoableEditListener undoListenerSupport = new UndoableEditListener() {
          public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
            if (undoSupport != null) {
              undoSupport.postEdit(undoableEditEvent.getEdit());
            }
          }
        };
        document.addUndoableEditListener(undoListenerSupport);
        // All three objects are stored so uninstall can remove the exact listener instance
        // registered here.
        document.putProperty(UNDO_MANAGER_KEY, undoManager);
        document.putProperty(UNDO_SUPPORT_KEY, undoSupport);
        document.putProperty(UNDO_LISTENER_SUPPORT_KEY, undoListenerSupport);
      }
    } else if (doc != null){
      logger.warn("Cannot install undo support on document......" + doc);
    }
  }

  /**
   * Uninstalls the undo support from the given document.
   * 
   * @param doc The document.
   */
  public static void uninstallUndoSupport(Document doc) {
    if (doc instanceof AbstractDocument) {
      AbstractDocument document = (AbstractDocument) doc;      
      UndoableEditListener undoListenerSupport = 
        (UndoableEditListener) document.getProperty(UNDO_LISTENER_SUPPORT_KEY);
      if (undoListenerSupport != null) {
        document.removeUndoableEditListener(undoListenerSupport);
      }
      // The properties are cleared even when no listener was found, so a later install starts
      // afresh.
      document.putProperty(UNDO_MANAGER_KEY, null);
      document.putProperty(UNDO_SUPPORT_KEY, null);
      document.putProperty(UNDO_LISTENER_SUPPORT_KEY, null);
    } else if (doc != null){
      logger.warn("Cannot uninstall undoable support from document......" + doc);
    }
  }

  /**
   * Gets the undo manager for the given document. Can be null 
   * if the document is not an AbstractDocument.
   * @param doc The document.
   * @return The undo manager for the given document.
   */
  public static PositionState getUndoManager(Document doc) {
    PositionState undoManager = null;
    if (doc instanceof AbstractDocument) {
       // Null when undo support was never installed on this document.
       undoManager = (PositionState) ((AbstractDocument) doc).getProperty(UNDO_MANAGER_KEY);
    } else if (doc != null){
      logger.warn("Cannot uninstall undoable support from document......" + doc);
    }
    return undoManager;
  }

  /**
   * Gets the undo support for the given document. Can be null 
   * if the document is not an AbstractDocument.
   * 
   * @param doc The document.
   * 
   * @return The undo support
   */
  public static UndoableEditSupport getUndoSupport(Document doc) {
    UndoableEditSupport undoSupport = null;
    if (doc instanceof AbstractDocument) {
      undoSupport = (UndoableEditSupport) ((AbstractDocument) doc).getProperty(UNDO_SUPPORT_KEY);
    } else if (doc != null){
      logger.warn("Cannot uninstall undoable support from document......" + doc);
    }
    return undoSupport;
  }
  
  /**
   * Returns the undo key stroke for the current platform.
   * 
   * @return The undo key stroke.
   */
  public static KeyStroke getUndoKeyStroke() {
    // Command is used on macOS and Control elsewhere.
    return KeyStroke.getKeyStroke(KeyEvent.VK_Z, PlatformDetector.isMacOS() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK, false);
  }
  
  /**
   * Installs the undo/redo keys for the given component.
   * @param textComp the component where the undo/redo keys are installed
   */
  public static void installUndoRedoKeys(final JTextComponent textComp) {
    installUndoSupport(textComp.getDocument());

    // undo key
    final KeyStroke undoKS = getUndoKeyStroke();
    // An existing binding for the keystroke or an existing action under this key is left as is.
    // Repeated calls or custom bindings are therefore not replaced.
    if (textComp.getInputMap().get(undoKS) == null && textComp.getActionMap().get(UndoSupportUtil.TEXT_COMP_UNDO_KEY) == null) {
      BaseAction undoAction = new BaseAction() {
        public void actionPerformed(ActionEvent e) {
          // The action does nothing on read-only components. The manager is looked up on every
          // action, so the action follows the component's current document and does nothing if
          // that document has no undo support.
          if (textComp.isEditable()) {
            // undo action
            UndoManager undoManager = UndoSupportUtil.getUndoManager(textComp.getDocument());
            if (undoManager != null && undoManager.canUndo()) {
              undoManager.undo();
            }
          }
        }
      };
      textComp.getInputMap().put(undoKS, UndoSupportUtil.TEXT_COMP_UNDO_KEY);
      textComp.getActionMap().put(UndoSupportUtil.TEXT_COMP_UNDO_KEY, undoAction);
    }

    // redo key
    int modifiers = PlatformDetector.isMacOS() ? (InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK) : InputEvent.CTRL_DOWN_MASK;
    KeyStroke redoKS = KeyStroke.getKeyStroke(PlatformDetector.isMacOS() ? KeyEvent.VK_Z : KeyEvent.VK_Y,
        modifiers, false);
    if (textComp.getInputMap().get(redoKS) == null && textComp.getActionMap().get(UndoSupportUtil.TEXT_COMP_REDO_KEY) == null) {
      BaseAction redoAction = new BaseAction() {
        public void actionPerformed(ActionEvent e) {
          if (textComp.isEditable()) {
            // redo action
            UndoManager undoManager = UndoSupportUtil.getUndoManager(textComp.getDocument());
            if (undoManager != null && undoManager.canRedo()) {
              undoManager.redo();
            }
          }
        }
      };
      textComp.getInputMap().put(redoKS, UndoSupportUtil.TEXT_COMP_REDO_KEY);
      textComp.getActionMap().put(UndoSupportUtil.TEXT_COMP_REDO_KEY, redoAction);
    }
  }
}
