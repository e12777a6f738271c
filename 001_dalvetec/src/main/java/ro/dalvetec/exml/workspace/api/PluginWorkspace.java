package ro.dalvetec.exml.workspace.api;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.dalvetec.exml.workspace.api.options.GlobalOptionsStorage;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.ReferencesCustomizer;
import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;
import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;
import ro.dalvetec.exml.workspace.api.util.refactor.XMLRefactorUtilAccess;
import ro.dalvetec.exml.workspace.api.util.validation.ValidationUtilAccess;

/**
 * Provides access to the components of the plugin workspace. This interface allows access to:
 * <ol>
 *   <li>Access to open editor sets.</li>
 *   <li>Register new editor set listeners.</li>
 *   <li>Access to XML and Compare utility methods.</li>
 *   <li>Access store and share user settings between operation sessions.</li>
 * </ol>
 * 
 */
@API(src = SourceType.PUBLIC,type = APIType.NOT_EXTENDABLE)
public interface PluginWorkspace extends Workspace, ReferencesCustomizer, GlobalOptionsStorage {
  
  /**
   * Main editing area.
   */
  public static final int MAIN_EDITING_AREA = 0;
  
  /**
   * The DITA maps editing area. 
   */
  public final static int DITA_MAPS_EDITING_AREA = 1;

  /**
   * Get array with the currently open editors in the specified area. Each returned element is the file location as a URL.
   * 
   * @param editingArea {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   * @return The an array with the URLs. When there are no open files an array with 0 elements is returned. 
   */
  public abstract URL[] getAllEditorLocations(int editingArea);

  /**
   * Get the currently opened set of editors.
   * 
   * @param url File to be edited.
   * @param editingArea {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   * 
   * @return The opened set of editors or null.
   */
  public WSEditor getEditorAccess(URL url, int editingArea);

  /**
   * Get the currently active editor.
   * 
   * @param editingArea {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   * 
   * @return The access to the currently active editor.
   */
  public WSEditor getCurrentEditorAccess(int editingArea);

  /**
   * Get the access to the XML utility methods.
   * @return The access to the XML utility methods.
   */
  public abstract XMLUtilAccess getXMLUtilAccess();

  /**
   * Get the access to the compare utility methods.
   * @return The access to the compare utility methods.
   */
  public abstract CompareUtilAccess getCompareUtilAccess();

  /**
   * Get the access to utility methods.
   * 
   * @return The access to utility methods.
   */
  public abstract UtilAccess getUtilAccess();
  
  /**
   * Get access to validation utility methods.
   * 
   * @return The access to validation utility methods.
   */
  public abstract ValidationUtilAccess getValidationUtilAccess();
  
  /**
   * Get access to XML Refactoring utility methods.
   * 
   * @return The access to XML Refactoring utility methods.
   */
  public abstract XMLRefactorUtilAccess getXMLRefactorUtilAccess();

  /**
   * Get access to the results manager.
   * 
   * @return The results manager.
   */
  public abstract ResultsManager getResultsManager();
  
  /**
   * Add the editor changed listener.
   * 
   * @param listener New listener to register.
   * @param editingArea The predefined {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   */
  public abstract void addEditorChangeListener(WSEditorChangeListener listener, int editingArea);
  
  /**
   * Remove a current listener.
   * 
   * @param listener The current listener.
   * @param editingArea The predefined {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   */
  public abstract void removeEditorChangeListener(WSEditorChangeListener listener, int editingArea);

  /**
   * Get the current listeners.
   * 
   * @param editingArea The predefined {@link #MAIN_EDITING_AREA} or {@link #DITA_MAPS_EDITING_AREA}.
   * @return Array containing the current registered listeners.
   */
  public abstract WSEditorChangeListener[] getEditorChangeListeners(int editingArea);
  
  /**
   * Get the options storage.
   *  
   * @return access to the options storage.
   */
  public WSOptionsStorage getOptionsStorage();
  
  /**
   * Register a custom DITA Key definition manager to be used when authoring DITA maps.
   * 
   * @param keyDefinitionManager The custom key definition manager. A null value resets it to the default implementation.
   * 
   */
  public void setDITAKeyDefinitionManager(KeyDefinitionManager keyDefinitionManager);
  
  /**
   * Add a customizer for the author CSS alternatives.
   * @param cssCustomizer The customizer to add.
   */
  public void addAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer cssCustomizer);
  
  /**
   * Removes the given customizer.
   * @param cssCustomizer The customizer to be removed.
   */
  public void removeAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer cssCustomizer);
  
  /**
   * Add a listener for receiving events when batch apply operations are committed to an editor page.
   *   
   * @param listener The new listener.
   */
  public void addBatchOperationsListener(BatchOperationsListener listener);
  
  /**
   * Removes a batch apply operations listener.
   *  
   * @param listener listener to be removed.
   */
  public void removeBatchOperationsListener(BatchOperationsListener listener);
  
  /**
   * Get access to the registered batch operations listeners.
   * @return A listener that notifies the registered batch operations listeners.
   */
  public BatchOperationsListener getBatchOperationsListenersAccess();

  /**
   * Create an {@link AuthorDocumentProvider} for the given URL with the given content.
   * @param systemID the URL to be associated with the new document.
   * @param content  the content of the new document.
   * @return the newly created document provider.
   * @throws IOException - if a problem occurred when reading the stream
   */
  public AuthorDocumentProvider createAuthorDocumentProvider(URL systemID, Reader content) throws IOException;

  /**
   * Create an {@link AuthorDocumentProvider} for the given URL with the given content.
   * @param systemID         the URL to be associated with the new document.
   * @param content          the content of the new document.
   * @param readOnly         if <code>true</code> saving of the document is forbidden.
   * @return the newly created document provider.
   * @throws IOException - if a problem occurred when reading the stream
   */
  public AuthorDocumentProvider createAuthorDocumentProvider(URL systemID, Reader content, boolean readOnly) throws IOException;

  /**
   * @return Components provider access.
   */
  public IComponentsProvider getComponentsProvider();
}
