/*
 * Minifies the resource that matches the current page's system ID. A ResourceSelector looks up the
 * resource and the document's Java encoding is read. A SearchWorkerThread then runs an
 * HtmlMinifier, with a started progress tracker, over a reader of the page content.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;
import java.io.IOException;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.resources.lookup.ResourceEntry;
import ro.dalvetec.exml.editor.resources.lookup.ResourceRegistry;
import ro.dalvetec.exml.editor.resources.lookup.ResourceSelector;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.application.SearchWorkerThread;

public class MinifyHtmlAction extends EditorAction {

  public MinifyHtmlAction(PageTextEditor parent) {
    super(translator, "Minify_HTML", null, null, "Document", true, parent);
  }

  /**
   * The action.
   */
  @Override
  protected void performAction(ActionEvent e) {
    ResourceSelector selector = ResourceRegistry.getSelector();
    final String systemId = pageEditor.getSystemId();
    selector.setSystemId(systemId);
    final ResourceEntry resource = selector.getResource();
    // Stays null if reading the encoding throws an IOException, and that null is what the minifier
    // receives.
    String encoding = null; 
    try {
      encoding = pageEditor.getParentEditor().getDocumentJavaEncoding();
    } catch (IOException ex) {
      // Ignored here.
    }
    // When no resource matches, nothing happens and no thread is started.
    if (resource != null) {
      // Copied into a final local because encoding is reassigned above and the anonymous worker
      // can only capture effectively final variables.
      final String docEncoding = encoding;
      SearchWorkerThread t = new SearchWorkerThread("Minifying_HTML_resource") {
        
        @Override
        protected void doWork() {
          HtmlMinifier minifier = new HtmlMinifier();
          ProgressTrackerStarter ts = minifier.createProgressStarter();
          // The tracker is started before minify runs so that the minifier can report progress
          // through it.
          ts.start();
          minifier.minify(resource, MinifyHtmlAction.this.pageEditor.createReader(true), systemId, docEncoding, ts);
        }
      };
      t.start();
    }
  }

}
