package ro.dalvetec.exml.editor.xmleditor.page;

import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * Opens the targets of a hyperlink: the only target in an editor, or, when there are several, a
 * menu under the link to choose the one to open.
 */
public final class HyperlinkOpener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HyperlinkOpener.class.getName());

  /**
   * Static methods only.
   */
  private HyperlinkOpener() {
  }

  /**
   * Opens the targets of a hyperlink.
   *
   * @param linkBounds The bounds of the link in the text component; the menu shows under it.
   * @param textComponent The text component holding the link.
   * @param targets The targets.
   * @param editorManager Opens the documents of the targets.
   */
  public static void open(Rectangle linkBounds, JTextComponent textComponent,
      List<DocumentPositionedInfo> targets, DitaMapEditorManager editorManager) {
    if (targets == null || targets.isEmpty()) {
      return;
    }
    if (targets.size() == 1) {
      openTarget(targets.get(0), editorManager);
      return;
    }
    JPopupMenu menu = new JPopupMenu();
    for (DocumentPositionedInfo target : targets) {
      String systemId = target.getSystemID();
      String name = systemId != null ? systemId.substring(systemId.lastIndexOf('/') + 1) : "";
      JMenuItem item = new JMenuItem(name + ":" + target.getLine());
      item.setToolTipText(systemId);
      item.addActionListener(e -> openTarget(target, editorManager));
      menu.add(item);
    }
    int x = linkBounds != null ? linkBounds.x : 0;
    int y = linkBounds != null ? linkBounds.y + linkBounds.height : 0;
    menu.show(textComponent, x, y);
  }

  /**
   * Opens a target in an editor and shows its location.
   *
   * @param target The target.
   * @param editorManager Opens the document.
   */
  private static void openTarget(DocumentPositionedInfo target, DitaMapEditorManager editorManager) {
    try {
      editorManager.openAndShowLocation(new URL(target.getSystemID()), target, true, null);
    } catch (MalformedURLException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
