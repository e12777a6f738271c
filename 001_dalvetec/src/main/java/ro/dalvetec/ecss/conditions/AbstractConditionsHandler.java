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
   * Open dita map.
   */
  public Object openDitaMap(URL urlToLoad, EditorLoadContext context) throws EditorOpenException {
    return null;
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
   * Gets the review documents navigator.
   */
  public ReviewDocumentsNavigator getReviewDocumentsNavigator() {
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
   * Show start page.
   */
  public void showStartPage() {
  }

  /**
   * Activate on open.
   */
  protected boolean activateOnOpen() {
    return false;
  }

  /**
   * Gets the minimum tab count.
   */
  protected int getMinimumTabCount() {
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

  /**
   * Tells if modified.
   */
  public boolean isModified() {
    return false;
  }

  /**
   * Gets the conditions sets.
   */
  public List<ProfileConditionsSetInfoPO> getConditionsSets() {
    return null;
  }

  /**
   * Gets the current set.
   */
  public ProfileConditionsSetInfoPO getCurrentSet() {
    return currentSet;
  }

  /**
   * Gets the current name.
   */
  public String getCurrentName() {
    return null;
  }

  /** The current set. */
  private ProfileConditionsSetInfoPO currentSet;

  /**
   * Sets the current set.
   */
  public void setCurrentSet(ProfileConditionsSetInfoPO currentSet) {
    this.currentSet = currentSet;
  }

  /**
   * Reset.
   */
  public void reset() {
  }

  /**
   * Gets the conditions.
   */
  public List<ProfileConditionInfoPO> getConditions() {
    return null;
  }
}
