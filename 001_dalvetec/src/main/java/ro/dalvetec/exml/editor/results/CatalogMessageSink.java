/*
 * Collects catalog-resolver messages, wraps each one as an info-severity positioned message, and
 * sends it to the results view under the translated "Catalogs" label. Until a view is set,
 * messages are queued in pendingMessages instead. When setResultsView later installs a view, the
 * queue is shown in one batch only if the "catalog.verbose.level" option equals 2; either way the
 * queue is then cleared.
 */
package ro.dalvetec.exml.editor.results;

import java.security.PrivilegedAction;
import java.util.LinkedList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.xml.catalogresolver.CatalogMessageListener;

public class CatalogMessageSink implements CatalogMessageListener {
  
  /**
   * The results view.
   */
  private EditorListener resultsView;
  
  /**
   * Pending messages up until results view is ready
   */
  private List pendingMessages = null;
  
  public CatalogMessageSink(){
  }
  
  /**
   * See {@link CatalogMessageListener#message(String)}
   */
  @Override
  public void message(final String message) {
    // Post the message to results view
    final DocumentPositionedInfo info = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, message);
    // With no view yet, the message is queued. The list is created on the first message, so
    // pendingMessages stays null if nothing arrives before a view is set.
    if (resultsView == null){
      if (pendingMessages == null){
        pendingMessages = new LinkedList();
      }
      pendingMessages.add(info);
    } else {
      Sandbox.runWithAllPerms(new PrivilegedAction() {
        @Override
        public Object run() {
          ClipboardUtil.runOnEventThread(new Runnable() {
            @Override
            public void run() {
              // resultsView is read when the runnable runs on the event thread, not when the
              // message arrives.
              resultsView.addMessageResult(
                  getCatalogsLabel(), 
                  info,
                  MessageCategory.CATALOG_RESOLVER,
                  true,
                  false);
            }});
          return null;
        }
      });
    }
  }
  
  /*
   * The label under which catalog messages are shown.
   */
  private String getCatalogsLabel() {
    return I18nSupport.getTranslator().getString("Catalogs");
  }

  /**
   * Set the results view.
   * @param resultsView The results view.
   */
  public void setResultsView(EditorListener resultsView) {
    this.resultsView = resultsView;
    if (pendingMessages != null) {
      // With any verbose level other than 2, queued messages are dropped without being shown.
      if (Options.getInstance().getIntegerProperty("catalog.verbose.level") == 2) {
        resultsView.updateMessagesResults(
            getCatalogsLabel(), 
            pendingMessages,
            MessageCategory.CATALOG_RESOLVER);
      }
      // Clearing the queue means a second setResultsView call does not resend old messages.
      pendingMessages = null;
    }

  }
}
