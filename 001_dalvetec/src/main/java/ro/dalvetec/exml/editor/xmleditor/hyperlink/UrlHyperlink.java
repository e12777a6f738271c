/*
 * Wraps a link found in the text, a CaretInfo, as a hyperlink whose location, label and tooltip
 * all come from it. open hands this object to a SearchWorkerThread, which runs execute as its
 * task. execute opens the resolved URL through the editor manager after marking the current
 * position in history. When no URL was resolved or no editor manager exists, it passes the raw
 * link text to UrlAccessController instead.
 */
package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.pagetext.pairing.EditorFileOpener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.ValidationTask;
import ro.dalvetec.xml.CaretInfo;

/**
 * Hyperlink for handling URLs.
 */
public class UrlHyperlink implements Hyperlink, ValidationTask {

  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The link.
   */
  private final CaretInfo link;

  /**
   * The editor.
   */
  private final PageTextEditor editor;

  /**
   * Constructor.
   * 
   * @param link The link.
   * @param editor The editor.
   */
  public UrlHyperlink(CaretInfo link, PageTextEditor editor) {
    this.link = link;
    this.editor = editor;
  }
  
  /**
   * @see Hyperlink#getLocation()
   */
  @Override
  public int[] getLocation() {
    // The span from start to end becomes {start, length}, so start 30 and end 45 give {30, 15}.
    int startOffset = link.getStart();
    int length = link.getEnd() - startOffset;
    return new int[] {startOffset, length};
  }
  
  /**
   * @see Hyperlink#getLabel()
   */
  @Override
  public String getLabel() {
    return messages.getString("Open");
  }

  /**
   * @see Hyperlink#getToolTip()
   */
  @Override
  public String getToolTip() {
    URL linkUrl = link.getUrl();
    // Shows the resolved URL's external form when there is one, and otherwise the raw text of the
    // link.
    String linkText = linkUrl != null ? linkUrl.toExternalForm() : link.getText();
    return MessageFormat.format(messages.getString("Open_item"), linkText);
  }

  /**
   * @see Hyperlink#open()
   */
  @Override
  public void open() {
    // open returns as soon as the worker starts, and the opening itself happens in execute on that
    // worker.
    SearchWorkerThread searchWorker = new SearchWorkerThread(this, "OpenURLHyperlink");
    searchWorker.start();
  }
  
  /**
   * @see ValidationTask#execute()
   */
  @Override
  public void execute() {
    // Open the URL.
    URL linkUrl = link.getUrl();
    // Both a resolved URL and an editor manager are needed to open the link in an editor.
    if (linkUrl != null && editor.getParentEditor().getEditorManager() != null) {
      HistoryMarker hm = editor.getParentEditor().getEditorManager().getHistoryMarker();
      // The current position is recorded before navigating, so it is in history before the new
      // editor opens.
      if (hm != null) {
        hm.markCurrentPosition();
      }
      EditorFileOpener.openUrls(
          editor.getParentEditor().getEditorLocation(),
          editor.getParentEditor().getEditorManager(),
          new URL [] {linkUrl});
    } else {
      // Reached when there is no URL or no editor manager; the boolean result of this call is
      // discarded.
      UrlAccessController.isStringAllowed(link.getText(), true);
    }
  }

}
