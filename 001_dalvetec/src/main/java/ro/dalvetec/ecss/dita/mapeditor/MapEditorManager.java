package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import java.util.Collection;
import java.util.Set;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.ui.review.navigator.ReviewDocumentsNavigatorProvider;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.DitaMapSelectionInteractor;

/**
 * Gathers the map editor manager contracts into one type, so a single object serves key scopes,
 * map selection, map access and review navigation.
 */
public abstract interface MapEditorManager extends DitaMapEditorManager, KeyScopeProvider, DitaMapSelectionInteractor, MapEditorAccess, ReviewDocumentsNavigatorProvider,
    MapContextResolver
{
  public abstract Collection<URL> getEditorUrls(boolean flag);
  
  public abstract void refresh();
  
  public abstract Set<URL> getSelectedUrls(boolean flag);
  
  public abstract void setLinked(boolean linked, boolean sync);
  
  public abstract void setSynced(boolean synced);

  /**
   * @return The profiling conditions of the current map, or <code>null</code>.
   */
  public abstract ProfileConditionsSetManager getCurrentConditionAttributesManager();


  /**
   * @return The ditaval style provider of the current map, or <code>null</code>.
   */
  public abstract ConditionsDocumentListener getCurrentDitavalStyleProvider();

  /**
   * Sets the key scope context of the current thread.
   *
   * @param context The context, <code>null</code> to remove it.
   */
  public abstract void setKeyScopeContext(KeyScopeProvider context);

  /**
   * @return The key scope context of the current thread, or <code>null</code>.
   */
  public abstract KeyScopeProvider getKeyScopeContext();

  /**
   * @param offset The offset in the map.
   * @param url The URL of the opened map.
   * @return The key reference context of the node at the offset, or <code>null</code>.
   * @throws BadLocationException If the offset is not in the map.
   */
  public abstract ContextNode getContextNode(int offset, String url) throws BadLocationException;

  /**
   * @param flag As for {@link #getEditorUrls(boolean)}.
   * @return The URLs of the current map's documents (its scope).
   */
  default Collection<URL> getCurrentMapScope(boolean flag) {
    return getEditorUrls(flag);
  }
}
