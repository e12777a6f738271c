package ro.dalvetec.exml.workspace.references;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.dita.reference.keyref.ContextSetter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeysReader;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorHolder;

/**
 * Base of the providers that answer from the editors open in the workspace: gives the selected
 * editor and all open editors.
 */
public class EditorReferenceSupport {

  /**
   * Gets the editor selected in the main editing area.
   *
   * @return The selected editor, or <code>null</code> if none is selected.
   */
  protected Editor getSelectedEditor() {
    // W6 TODO: waits on the editor area's Editor and EditorHolder types.
    return null;
  }

  /**
   * Gets the editors open in the workspace.
   *
   * @return The open editors, never <code>null</code>.
   */
  protected EditorHolder[] getAllEditors() {
    // W6 TODO: waits on the editor area's Editor and EditorHolder types.
    return new EditorHolder[0];
  }
  /** The context url. */
  private URL contextURL;
  /** The selected editor url. */
  private URL selectedEditorURL;
  /** The root map id. */
  private String rootMapID;
  /** The context document type. */
  private DocumentTypePO contextDocumentType;
  /** The context available. */
  private boolean contextAvailable;
  /** The context resources. */
  private Set<URL> contextResources;
  /** The context setter. */
  private ContextSetter contextSetter;
  /** The review documents navigator. */
  private ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator reviewDocumentsNavigator;

  /**
   * Get referenced topics.
   * @param applyFilters The apply filters.
   * @return The referenced topics.
   */
  public Set<URL> getReferencedTopics(boolean applyFilters) {
    // W6 TODO
    return null;
  }

  /**
   * Get referenced maps.
   * @param applyFilters The apply filters.
   * @return The referenced maps.
   */
  public Set<URL> getReferencedMaps(boolean applyFilters) {
    // W6 TODO
    return null;
  }

  /**
   * Reset keys.
   */
  public void resetKeys() {
    // W6 TODO
  }

  /**
   * Update keys.
   * @param updateMap The update map.
   * @param updateContent The update content.
   */
  public void updateKeys(boolean updateMap, boolean updateContent) {
    // W6 TODO
  }

  /**
   * Refresh references.
   * @param findReferences The find references.
   */
  public void refreshReferences(boolean findReferences) {
    // W6 TODO
  }

  /**
   * Get context url.
   * @return The context url.
   */
  public URL getContextURL() {
    return contextURL;
  }

  /**
   * Get selected editor url.
   * @return The selected editor url.
   */
  public URL getSelectedEditorURL() {
    return selectedEditorURL;
  }

  /**
   * Get keys.
   * @param contextURL The context url.
   * @return The keys.
   */
  public LinkedHashMap<String, KeyInfo> getKeys(URL contextURL) {
    // W6 TODO
    return null;
  }

  /**
   * Get key definition for target.
   * @param target The target.
   * @param context The context.
   * @return The key definition for target.
   */
  public KeyInfo getKeyDefinitionForTarget(URL target, URL context) {
    // W6 TODO
    return null;
  }

  /**
   * Get key definition for key name.
   * @param context The context.
   * @param keyName The key name.
   * @return The key definition for key name.
   */
  public KeyInfo getKeyDefinitionForKeyName(URL context, String keyName) {
    // W6 TODO
    return null;
  }

  /**
   * Get copy to mapping.
   * @param context The context.
   * @return The copy to mapping.
   */
  public LinkedHashMap<URL, URL> getCopyToMapping(URL context) {
    // W6 TODO
    return null;
  }

  /**
   * Get reltable relationships.
   * @param context The context.
   * @return The reltable relationships.
   */
  public List<RelLink> getReltableRelationships(URL context) {
    // W6 TODO
    return null;
  }

  /**
   * Get root map id.
   * @return The root map id.
   */
  public String getRootMapID() {
    return rootMapID;
  }

  /**
   * Get context document type.
   * @return The context document type.
   */
  public DocumentTypePO getContextDocumentType() {
    return contextDocumentType;
  }

  /**
   * Get enumeration defs.
   * @param context The context.
   * @return The enumeration defs.
   */
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL context) {
    // W6 TODO
    return null;
  }

  /**
   * Get urlkey scope contexts.
   * @param resource The resource.
   * @return The urlkey scope contexts.
   */
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL resource) {
    // W6 TODO
    return null;
  }

  /**
   * Add keys reader.
   * @param reader The reader.
   */
  public void addKeysReader(KeysReader reader) {
    // W6 TODO
  }

  /**
   * Remove keys reader.
   * @param reader The reader.
   */
  public void removeKeysReader(KeysReader reader) {
    // W6 TODO
  }

  /**
   * Is context available.
   * @return The context available.
   */
  public boolean isContextAvailable() {
    return contextAvailable;
  }

  /**
   * Get context resources.
   * @return The context resources.
   */
  public Set<URL> getContextResources() {
    return contextResources;
  }

  /**
   * Get context setter.
   * @return The context setter.
   */
  public ContextSetter getContextSetter() {
    return contextSetter;
  }

  /**
   * Get navigation title.
   * @param topicRef The topic ref.
   * @return The navigation title.
   */
  public String getNavigationTitle(URL topicRef) {
    // W6 TODO
    return null;
  }

  /**
   * Is topic referenced.
   * @param system The system.
   * @return The topic referenced.
   */
  public boolean isTopicReferenced(URL system) {
    // W6 TODO
    return false;
  }

  /**
   * Is map referenced.
   * @param system The system.
   * @return The map referenced.
   */
  public boolean isMapReferenced(URL system) {
    // W6 TODO
    return false;
  }

  /**
   * Find topic ref node.
   * @param system The system.
   * @return The topic ref node.
   */
  public AuthorNode findTopicRefNode(URL system) {
    // W6 TODO
    return null;
  }

  /**
   * Find map ref node.
   * @param system The system.
   * @return The map ref node.
   */
  public AuthorNode findMapRefNode(URL system) {
    // W6 TODO
    return null;
  }

  /**
   * Add author page.
   * @param authorPage The author page.
   */
  public void addAuthorPage(AuthorPage authorPage) {
    // W6 TODO
  }

  /**
   * Remove author page.
   * @param authorPage The author page.
   */
  public void removeAuthorPage(AuthorPage authorPage) {
    // W6 TODO
  }

  /**
   * Count references.
   * @param systemID The system id.
   * @return The count references.
   */
  public int countReferences(URL systemID) {
    // W6 TODO
    return 0;
  }

  /**
   * Get context node.
   * @param startOffset The start offset.
   * @param scopePath The scope path.
   * @return The context node.
   */
  public ContextNode getContextNode(int startOffset, String scopePath) throws BadLocationException {
    // W6 TODO
    return null;
  }

  /**
   * Set context setter.
   * @param contextSetter The context setter.
   */
  public void setContextSetter(ContextSetter contextSetter) {
    this.contextSetter = contextSetter;
  }

  /**
   * Get review documents navigator.
   * @return The review documents navigator.
   */
  public ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator getReviewDocumentsNavigator() {
    return reviewDocumentsNavigator;
  }
}
