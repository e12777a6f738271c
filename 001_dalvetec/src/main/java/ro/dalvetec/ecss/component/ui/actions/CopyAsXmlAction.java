/*
 * Copies the editor's current selection to the system clipboard as serialized XML, wrapped in an
 * XmlTransferable. The action is enabled only while the editor has a selection and is available in
 * every menu location. After a successful copy, keyboard focus goes back to the host.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * Copy the xml content of the selection.
 */
public class CopyAsXmlAction extends ComponentAction implements LocationAwareAction {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CopyAsXmlAction.class.getName());

  /**
   * Constructor
   * 
   * @param component AuthorComponent.
   */
  public CopyAsXmlAction(AuthorEditorComponent component) {
    super(
        component, "Copy_as_xml", null, null);
    this.setTooltipText(translator.getString("Copy_as_xml_tooltip_text"));
  }

  @Override
  protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
    // Parent and range are ignored; enablement depends solely on whether the editor currently has
    // a selection.
    return editorComponent.hasSelection();
  }

  @Override
  protected void performAction(ActionEvent e) {
    try {
      // Serialize selection
      String xml = editorComponent.getSelectionAsXml();
      // A null or empty serialization leaves the clipboard untouched and does not move the focus.
      if (xml != null && !xml.isEmpty()) {
        // Copy in clipboard...
        ClipboardHelper.copy(
            Toolkit.getDefaultToolkit().getSystemClipboard(),
            new XmlTransferable(xml),
            null);
        
        // Request focus for host...
        editorComponent.getHost().requestFocusFor(editorComponent.getHost());
      }
    } catch (BadLocationException ex) {
      // A selection that cannot be serialized is only logged, so the user sees no message and the
      // clipboard keeps its previous content.
      logger.error(ex.getMessage(), ex);
    }
  }

  @Override
  public boolean isAvailableIn(MenuLocation location) {
    return true;
  }
}
