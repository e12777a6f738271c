package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.hyperlink.AbstractHyperlink;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditor;

/**
 * Hyperlink to the definition of a tag, attribute or a type.
 */
public class DefinitionHyperlink extends AbstractHyperlink {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefinitionHyperlink.class.getName());

  /**
   * The XML editor holding the document which has the identifier.
   */
  private final XmlEditor xmlEditor;

  /**
   * The target location.
   */
  private final DocumentPositionedInfo target;

  /**
   * Constructor.
   * 
   * @param locationInEditor Location.
   * @param binding The hyperlink label.
   * @param toolTip Tooltip
   * @param xmlEditor Editor hosting the document.
   * @param target Target document position.
   */
  public DefinitionHyperlink(
      int[] locationInEditor,
      String binding,
      String toolTip,
      XmlEditor xmlEditor,
      DocumentPositionedInfo target) {
    super(locationInEditor, binding, toolTip);
    this.xmlEditor = xmlEditor;
    this.target = target;
  }

  /**
   * Go to the location.
   */
  @Override
  public void open() {
    DitaMapEditorManager em = xmlEditor.getParentEditor().getEditorManager();
    try {
      HistoryMarker hm = em.getHistoryMarker();
      // History is marked only when the target is in another document, so jumps inside the same
      // file add no history entries.
      if (hm != null && !xmlEditor.getParentEditor().getSystemId().equals(target.getSystemID())) {
        hm.markCurrentPosition();
      }
      // The target system ID must parse as a URL; if it does not, the user sees a short "cannot
      // find definition" message instead of an exception dialog.
      em.openAndShowLocation(new URL(target.getSystemID()), target, true, null);
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      ApplicationContext.getInstance().showErrorMessage(messages.getString("Cannot_find_definition"));
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      // Failures while opening the target document are shown to the user in full.
      ErrorDialogs.showException(e);
    }
  }
}
