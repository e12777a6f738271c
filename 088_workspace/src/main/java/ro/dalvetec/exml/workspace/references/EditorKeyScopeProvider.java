/*
 * Answers key and map-context queries for the workspace by asking whichever editor is currently
 * selected. When it is a map editor, the keys, copy-to mapping, relationship table links, root map
 * ID, enumeration definitions, key scope contexts and resources all come from that editor's
 * gatherKeys() result, which is called anew on each query. Queries not backed by an editor return
 * null, false or zero, and the add, remove, reset and update methods do nothing. A URL change
 * listener set up in the constructor keeps open map editors in step: when a URL is refreshed,
 * every other map editor updates its references to it, and an unmodified editor showing that URL
 * is reloaded.
 */
package ro.dalvetec.exml.workspace.references;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.mapeditor.MapEditor;
import ro.dalvetec.ecss.dita.reference.keyref.ContextSetter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeysReader;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorHolder;
import ro.dalvetec.exml.editor.EditorWorkspace;
import ro.dalvetec.exml.editor.URLChangeListener;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Editor key scope provider.
 */
public class EditorKeyScopeProvider extends EditorReferenceSupport implements KeysContextProvider {
  
  /**
   * Constructor.
   * 
   * @param workspaceAccess Workspace access.
   */
  public EditorKeyScopeProvider(EditorWorkspace workspaceAccess) {
    // Update the open map editors when notified about a URL.
    new URLChangeListener(workspaceAccess) {
      @Override
      protected void urlChanged(URL refreshed) {
        // Passes false for forceRefresh, so an unmodified editor whose URL is the refreshed one is
        // reverted rather than left as it is.
        refreshOtherEditors(refreshed, false);
      }
    };
  }

  @Override
  public Set<URL> getReferencedTopics(boolean applyFilters) {
    return null;
  }

  @Override
  public Set<URL> getReferencedMaps(boolean applyFilters) {
    return null;
  }
  @Override
  public void resetKeys() {
  }
  @Override
  public void updateKeys(boolean updateMap, boolean updateContent) {
  }
  @Override
  public void refreshReferences(boolean findReferences) {}
  
  @Override
  public URL getContextURL() {
    // The context is the selected editor's location, so it is null whenever no editor is selected.
    return getSelectedEditorURL();
  }
  
  /**
   * Gets the URL of the selected editor.
   * 
   * @return The URL of the selected editor or <code>null</code> if no editor 
   * is selected.
   */
  @Override
  public URL getSelectedEditorURL() {
    URL selectedEditorURL = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor != null) {
      // The location is taken from whatever editor is selected, map editor or not.
      selectedEditorURL = selectedEditor.getEditorLocation();
    }
    
    return selectedEditorURL;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL contextURL) {
    // Starts from an empty map so callers get an empty result rather than null when the selected
    // editor is not a map editor. The similar queries below return null in that case.
    LinkedHashMap<String, KeyInfo> ret = new LinkedHashMap<String, KeyInfo>();
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      // The map returned by gatherKeys() is used in place of the empty one, not merged into it.
      ret = ((MapEditor) selectedEditor).gatherKeys().getKeys();
    } 
    return ret;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL target, URL context) {
    return null;
  }
 
  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL context, String keyName) {
    return null;
  }
  
  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL context) {
    // Stays null when no map editor is selected, so callers of this and the following queries must
    // handle null.
    LinkedHashMap<URL, URL> ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getCopyToMapping();
    } 
    return ret;
  }
  
  @Override
  public List<RelLink> getReltableRelationships(URL context) {
    List<RelLink> ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getReltableRelationships();
    } 
    return ret;
  }
  
  @Override
  public String getRootMapID() {
    String ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getRootMapID();
    } 
    return ret;
  }
  
  @Override
  public DocumentTypePO getContextDocumentType() {
    DocumentTypePO ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      // Unlike the other queries, this reads the document type straight from the editor without
      // gathering keys.
      ret = ((MapEditor) selectedEditor).getDocumentType();
    } 
    return ret;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL context) {
    LinkedHashSet<EnumerationDefInfo> ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getEnumerationDefs();
    } 
    return ret;
  }
  
  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL resource) {
    LinkedHashMap<URL, List<Stack<Set<String>>>> ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getURLKeyScopeContexts();
    } 
    return ret;
  }

  @Override
  public void addKeysReader(KeysReader reader) {}
  @Override
  public void removeKeysReader(KeysReader reader) {}
  
  @Override
  public boolean isContextAvailable() {
    return false;
  }
  @Override
  public Set<URL> getContextResources() {
    Set<URL> ret = null;
    Editor selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof MapEditor) {
      ret = ((MapEditor) selectedEditor).gatherKeys().getResources();
    } 
    return ret;
  }
  @Override
  public ContextSetter getContextSetter() {
    return null;
  }

  /**
   * Updates the references of all open map editors except the one at the given URL,
   * which is reverted instead if it is not modified.
   * @param exceptedURL The URL of the editor for which the references are not updated.
   * @param forceRefresh <code>true</code> to skip reverting the editor at the given URL,
   * <code>false</code> otherwise.
   */
  private void refreshOtherEditors(URL exceptedURL, boolean forceRefresh) {
    // getAllEditors() can give null, in which case nothing is refreshed.
    EditorHolder[] allEditors = getAllEditors();
    if (allEditors != null) {
      for (int i = 0; i < allEditors.length; i++) {
        Editor otherEditor = allEditors[i].getEditor(false);
        if (otherEditor instanceof MapEditor) {
          // Each map editor whose holder URL differs from the excepted URL updates its references
          // to it. For example, with map editors open on A and B and B refreshed, A updates its
          // references while B falls to the branch below.
          if (!Equaler.verifyEquals(exceptedURL, allEditors[i].getEditorURL())) {
            ((MapEditor) otherEditor).updateReferences(exceptedURL);
          } else if (!forceRefresh && otherEditor.getModifiedStatus() == 0) {
            // The editor on the refreshed URL is reloaded only when its modified status is 0, the
            // not-modified case, so pending edits are kept. With forceRefresh true it is left
            // untouched either way.
            otherEditor.getCurrentPage().revert();
          }
        }
      }
    }
  }

  @Override
  public String getNavigationTitle(URL topicRef) {
    return null;
  }

  @Override
  public boolean isTopicReferenced(URL system) {
    return false;
  }

  @Override
  public boolean isMapReferenced(URL system) {
    return false;
  }

  @Override
  public AuthorNode findTopicRefNode(URL system) {
    return null;
  }

  @Override
  public AuthorNode findMapRefNode(URL system) {
    return null;
  }

  @Override
  public void addAuthorPage(AuthorPage authorPage) {
  }

  @Override
  public void removeAuthorPage(AuthorPage authorPage) {
  }

  @Override
  public int countReferences(URL systemID) {
    // Reference counts are not tracked here, so every system ID reports zero.
    return 0;
  }

  @Override
  public ContextNode getContextNode(int startOffset, String scopePath) throws BadLocationException {
    // No context node is built for any offset or scope path, so callers always get null.
    return null;
  }

  @Override
  public void setContextSetter(ContextSetter contextSetter) {
  }
  
  @Override
  public ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator getReviewDocumentsNavigator() {
    return null;
  }

}
