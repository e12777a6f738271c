package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.List;
import java.util.Set;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;
import ro.dalvetec.ecss.conditions.settings.AbstractProfilingSettings;
import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorLoadContext;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.opening.EditorOpenException;

/**
 * The abstract conditions handler.
 */
public class AbstractConditionsHandler implements ProfileConditionsSetManager {
  /** The conditions cache. */
  public Object conditionsCache;

  /** The profiling options. */
  public AbstractProfilingSettings profilingOptions;

  /**
   * Gets the current ditaval style provider.
   */
  public ConditionsDocumentListener getCurrentDitavalStyleProvider() {
    return null;
  }

  /**
   * Gets the start context.
   */
  public URL getStartContext() {
    return null;
  }

  /**
   * Gets the document location.
   */
  public URL getDocumentLocation() {
    return null;
  }

  /**
   * Save all.
   */
  public void saveAll() {
  }

  /**
   * Check url is opened in other editor manager.
   */
  public boolean checkURLIsOpenedInOtherEditorManager(URL urlToCheck) {
    return false;
  }

  /**
   * Add key change listener.
   */
  public void addKeyChangeListener(KeyChangeListener listener) {
  }

  /**
   * Remove key change listener.
   */
  public void removeKeyChangeListener(KeyChangeListener listener) {
  }

  /**
   * Show start page.
   */
  public void showStartPage() {
  }

  /**
   * Open dita map.
   */
  public Object openDitaMap(URL urlToLoad, EditorLoadContext context) throws EditorOpenException {
    return null;
  }

  /**
   * Activate on open.
   */
  public boolean activateOnOpen() {
    return false;
  }

  /**
   * Gets the context node.
   */
  public ContextNode getContextNode(int offset, String url) throws BadLocationException {
    return null;
  }

  /**
   * Tells if dita map context.
   */
  public boolean isDitaMapContext() {
    return false;
  }

  /**
   * Gets the minimum tab count.
   */
  public int getMinimumTabCount() {
    return 0;
  }

  /**
   * Gets the resource urls.
   */
  public Set<URL> getResourceUrls() {
    return null;
  }

  /**
   * Gets the autorecovery manager.
   */
  public AutorecoveryManager getAutorecoveryManager() {
    return null;
  }

  /**
   * Gets the review documents navigator.
   */
  public ReviewDocumentsNavigator getReviewDocumentsNavigator() {
    return null;
  }

  /**
   * Reset editor tabs visibility.
   */
  public void resetEditorTabsVisibility() {
  }

  /**
   * Gets the document type name.
   */
  public String getDocumentTypeName() {
    return null;
  }

  /**
   * Gets the configured conditions.
   */
  public List<ProfileConditionInfoPO> getConfiguredConditions(AuthorNode authorNode) {
    return null;
  }
}
