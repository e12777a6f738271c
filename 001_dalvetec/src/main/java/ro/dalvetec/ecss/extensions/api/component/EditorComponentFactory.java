package ro.dalvetec.ecss.extensions.api.component;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.PublicKey;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.component.listeners.OpenURLHandler;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;

/**
 * Factory for the editor components. This allows external applications to create
 * and manipulate components based on the XML editors.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public class EditorComponentFactory {

  /**
   * <code>true</code> if the init was made.
   */
  private boolean initialized = false;
  
  /**
   * Singleton factory.
   */
  private static EditorComponentFactory instance;

  /**
   * The editor manager.
   */
  private EditorManager editorManager;
  
  /**
   * Key pair generator.
   */
  private KeyGenerator keyGenerator;
  
  /**
   * Obtain the instance of the factory.
   * 
   * @return The factory.
   */
  public static EditorComponentFactory getInstance(){
    // Creates the factory on first use. After dispose clears it, the next call builds a fresh
    // factory with no editor manager and the license check still pending.
    if(instance == null){
      instance = new EditorComponentFactory();
    }
    return instance;
  }
  
  /**
   * Dispose.
   */
  public void dispose(){
    // The editor manager exists only once a provider has been created, so a factory that never
    // created one has nothing to dispose.
    if(editorManager != null){
      editorManager.disposeAll();
    }
    instance = null;
  }
  
  /**
   * Set an option object's property.
   * 
   * @param name Untyped options' name.
   * @param value Untyped options' value.
   */
  public void setObjectProperty(String name, Object value) {
    Options.getInstance().setUntypedObjectProperty(name, value);
  }

  /**
   * Create a editor component provider.
   * 
   * @param pages The editor pages to be created for the component, ordered as they appear in the component.
   * @param initialPage The editor page selected at construction or {@code null} if none.
   * @param mimeType The MIME type of the component.
   * @return The internal component provider.
   * @throws AuthorComponentException If the component provider cannot be created. 
   */
  public EditorComponentProvider createEditorComponentProvider(String[] pages, String initialPage, String mimeType) 
      throws AuthorComponentException {
    // Runs the license check and builds the manager only on the first call. A failed check throws
    // before any validator or provider is set up.
    createEditorManager();
    
    GenericEditorComponentProvider result = null;
    // The validator is in place only while the provider is built, so the pages created then are
    // limited to the requested list. The finally block clears it even when construction throws, so
    // later editors are not restricted.
    try {
      /* Set a page validator to prevent creating the editor pages which are not allowed. */
      EditorSettings.setValidator(() -> new EditorPageComponentsValidator(pages));
      result = new GenericEditorComponentProvider(editorManager, null, pages, initialPage, mimeType);
      // Only a provider whose construction completed is registered with the manager.
      editorManager.addProvider(result);
    } finally {
      /* Unset the page validator. */
      EditorSettings.setValidator(null);
    }
    return result;
  }

  /**
   * Obtain the public key.
   * 
   * @return The public key.
   * @throws AuthorComponentException If the public key can't be returned.
   */
  public PublicKey getPublicKey() throws AuthorComponentException {
    // Each call replaces the stored generator. createEditorManager passes the generator stored
    // here to the license check, so the check depends on this having been called before the first
    // provider is created.
    keyGenerator = new KeyGenerator();
    return keyGenerator.getPublicKey();
  }
  
  /**
   * Create editor manager if needed.
   * 
   * @throws AuthorComponentException If invalid system properties are provided for validation.
   */
  private void createEditorManager() throws AuthorComponentException {
    // initialized is never reset on this instance, so the check and the manager creation happen
    // once per factory.
    if (!initialized) {
      if (!SystemPropertiesLicenseUtil.checkExternalLicense(keyGenerator)) {
        throw new AuthorComponentException("Editor Component Factory not initialized.");
      }
      
      editorManager = new EditorManager();
      initialized = true;
    }
  }
  
  /**
   * Dispose an editor component provider.
   * 
   * @param editorComponentProvider Component to dispose
   */
  public void disposeEditorComponentProvider(EditorComponentProvider editorComponentProvider){
    if (editorManager != null) {
      // The cast requires the provider to extend InternalComponentProvider. Any other
      // implementation throws ClassCastException.
      editorManager.removeProvider((InternalComponentProvider) editorComponentProvider);
    }
  }
  
  /**
   * Set a handler for Open URL action.
   * 
   * @param openURLHandler Handler for Open URL action.
   */
  public void setOpenURLHandler(OpenURLHandler openURLHandler) {
    // Needs the editor manager, which exists only after a provider has been created.
    editorManager.setOpenURLHandler(openURLHandler);
  }
  
  /**
   * Scroll the loaded document to the given reference.
   * 
   * @param url       URL pointing to the document to change and the reference to go to.
   * @throws MalformedURLException If URL with reference is malformed.
   */
  public void goToReference(URL url) throws MalformedURLException {
    URLInfo urlInfo = URLUtil.getURLInfo(url);
    
    // URLs without a reference are ignored. Otherwise only an open, ready editor for that URL is
    // scrolled, and nothing happens if none is found.
    if (urlInfo.getReference() != null) {
      EditorHandle eHandle = editorManager.getEditorForURL(url);
      if (eHandle != null && eHandle.isEditorReady()) {
        eHandle.getEditor(false).goToReference(urlInfo.getReference());
      }
    }
  }
  
}
