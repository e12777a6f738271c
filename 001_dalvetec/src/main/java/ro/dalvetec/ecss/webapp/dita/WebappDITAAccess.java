package ro.dalvetec.ecss.webapp.dita;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.KeyReferenceCollector;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.ecss.webapp.ditamap.DITAMapDocumentModel;
import ro.dalvetec.ecss.webapp.ditamap.DITAMapDocumentModelImpl;
import ro.dalvetec.exml.editor.EditorDocumentType;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.model.DITAMapModel;

/**
 * Holds a context in the DITA documents to provide services like root map or conditional processing profile.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class WebappDITAAccess {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(WebappDITAAccess.class.getName());
  
  /**
   * Constructor.
   */
  private WebappDITAAccess() {
    // Thrown even when the constructor is reached by reflection, so the class is used only through
    // its static methods.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Sets the associated root map URL as a parameter to resolve the keys. DITAVal process is not 
   * used.
   * 
   * @param model The model.
   * @param rootMapUrl The root map.
   * 
   * @return <code>true</code> on success.
   */
  public static boolean setDitamap(AuthorDocumentModel model, String rootMapUrl) {
    // Returns false without changing anything unless the document uses the DITA document type and
    // has an editing context.
    AuthorExtensionStateListener listener = findListener(model);
    if (listener != null) {
      AuthorAccess authorAccess = model.getAuthorAccess();
      EditingSessionContext editingContext = authorAccess.getEditorAccess().getEditingContext();
      if (editingContext != null) {
        // Only the root map URL is set. The key manager and condition attributes set by the other
        // overload keep their previous values.
        editingContext.setAttribute("dita.root.map.url", rootMapUrl);
        
        // The listener is deactivated and activated again after the attributes change, so its
        // activation sees the new values.
        listener.deactivated(authorAccess);
        listener.activated(authorAccess);
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the associated root map and conditions from the DITA Map.
   * If the DITA Map has an associated DITAVal the conditions will be from the associated DITAVal file.
   *  
   * @param model The model.
   * @param ditaModel The DITA map to associate.
   * 
   * @return <code>true</code> on success.
   */
  public static boolean setDitamap(AuthorDocumentModel model, DITAMapModel ditaModel) {
    AuthorExtensionStateListener listener = findListener(model);
    if (listener != null) {
      AuthorAccess authorAccess = model.getAuthorAccess();
      EditingSessionContext editingContext = authorAccess.getEditorAccess().getEditingContext();
      if (editingContext != null) {
        editingContext.setAttribute("dita.root.map.url", ditaModel.getUrl().toString());
        // The cast requires a model from createDitaMapModel. Any other DITAMapModel implementation
        // throws ClassCastException.
        DITAMapModelImpl modelImpl = (DITAMapModelImpl) ditaModel;
        // A new key manager and a new filter are built for this document. Setting active
        // conditions on the filter then leaves the model's own checker unchanged.
        editingContext.setAttribute("dita.root.map.keys.manager", modelImpl.createContextKeyManager());
        ElementFilter checker = modelImpl.createChecker();
        applyConditions(authorAccess, modelImpl.getRootUrlOptional(), checker);
        
        listener.deactivated(authorAccess);
        listener.activated(authorAccess);
        return true;
      }
    }
    return false;
  }

  /**
   * Removes any configurations on a model.
   * 
   * @param model The model.
   * 
   * @return <code>true</code> on success.
   */
  public static boolean removeContext(AuthorDocumentModel model) {
    AuthorExtensionStateListener listener = findListener(model);
    if (listener != null) {
      AuthorAccess authorAccess = model.getAuthorAccess();
      EditingSessionContext editingContext = authorAccess.getEditorAccess().getEditingContext();
      if (editingContext != null) {
        // Clears the root map URL and sets an accept-all filter with a null DITAVAL URL. The key
        // manager attribute set by the other overload is not cleared.
        editingContext.setAttribute("dita.root.map.url", null);
        applyConditions(authorAccess, Optional.empty(), new AcceptAllFilter());
        
        listener.deactivated(authorAccess);
        listener.activated(authorAccess);
        return true;
      }
    }
    return false;
  }

  /**
   * Find the listener.
   * 
   * @param model Document model.
   * 
   * @return The listener.
   */
  private static AuthorExtensionStateListener findListener(AuthorDocumentModel model) {
    // Each missing link in the chain gives null. A non-DITA document type also gives null, but
    // without a log entry.
    DocumentTypeProvider provider = model.getDocTypeProvider();
    if (provider == null) {
      LOGGER.warn("Missing DocumentTypeProvider");
      return null;
    }
    EditorDocumentType editorDocType = provider.getEditorDocumentType();
    if (editorDocType == null) {
      LOGGER.warn("Missing EditorDocumentType");
      return null;
    }
    ExtensionsBundle bundle = editorDocType.getExtensionsBundle();
    if (bundle == null) {
      LOGGER.info("Missing extensions bundle");
      return null;
    }
    if (!"DITA.document.type".equals(bundle.getDocumentTypeID())) {
      return null;
    }
    AuthorExtensionStateListener listener = bundle.createAuthorExtensionStateListener();
    if (listener == null) {
      LOGGER.warn("Missing AuthorExtensionStateListener");
      return null;
    }
    return listener;
  }

  /**
   * Apply the conditions.
   * 
   * @param authorAccess Editor access.
   * @param rootUrlOptional Optional contextual URL.
   * @param checker Element filter.
   */
  private static void applyConditions(
      AuthorAccess authorAccess, 
      Optional<URL> rootUrlOptional, 
      ElementFilter checker) {
    EditingSessionContext editingContext = authorAccess.getEditorAccess().getEditingContext();
    
    // Send the key definitions along
    AuthorDocument authorDocumentNode = authorAccess.getDocumentController().getAuthorDocumentNode();
    // Key references collected from the current document become active conditions only for a
    // DitavalFilter; an AcceptAllFilter ignores them.
    KeyReferenceCollector keyReferenceCollector = new KeyReferenceCollector(authorDocumentNode);
    Set<String> keyReferences = keyReferenceCollector.getKeyReferences();
    if (keyReferences != null) {
      if (checker instanceof DitavalFilter) {
        DitavalFilter ditavalChecker = (DitavalFilter) checker;
        ditavalChecker.setActiveConditions(keyReferences);
      }
    }
    editingContext.setAttribute("condition.processor", checker);
    // Null when there is no contextual root URL.
    editingContext.setAttribute("dita.val.url", rootUrlOptional.map(URL::toExternalForm).orElse(null));
  }

  /**
   * Give title hierarchy description.
   * 
   * @param map DITA map
   * @param locationKeys list of keys
   * @return JSON representation of the map with titles.
   */
  public static String getDitamapCompactRepresentation(
      URL map, 
      List<URL> locationKeys) {
    // Passes no DITAVAL URL, so every map entry is accepted.
    return getDitamapCompactRepresentation(map, null, locationKeys);
  }

  /**
   * Give title hierarchy description.
   * 
   * @param map DITA map
   * @param ditaVal optional ditaVal map
   * @param locationKeys list of keys
   * @return JSON representation of the map with titles.
   */
  public static String getDitamapCompactRepresentation(
      URL map, 
      URL ditaVal, 
      List<URL> locationKeys) {
    // Stays null when no key group matches or when any step fails. Errors are logged, not thrown,
    // so a null locationKeys list also ends here.
    String toReturn = null;
    try {
      List<String> locationKeyLocations = 
          locationKeys
              .stream()
              .map(url -> URLUtil.getEditorLocationKey(url, true))
              .collect(Collectors.toList());
      
      DITAMapModelImpl ditaMapModel = new DITAMapModelImpl(map, ditaVal);
      KeyGroupCollector collector = new KeyGroupCollector(ditaMapModel);
      List groups = collector.collectGroups(locationKeyLocations);
      
      if (!groups.isEmpty()) {
        TitleTreeBuilder titleTreeBuilder = new TitleTreeBuilder(ditaMapModel, groups, locationKeyLocations);
        // Jackson serializes the root of the title tree to a JSON string.
        toReturn = new ObjectMapper().writeValueAsString(titleTreeBuilder.getRoot());
      }
    } catch (Exception ex) {
      LOGGER.error(ex.getMessage(), ex);
    }
    return toReturn;
  }

  /**
   * Creates a {@link DITAMapModel} that can be used to find a title for a given context. 
   * 
   * @param ditaMapUrl The DITA map URL.
   * @param ditaVal optional ditaVal map
   * 
   * @return A {@link DITAMapModel} that can be used to find a title for a given context.
   * @throws DITAMapLoadingException if the DITA map cannot be loaded
   */
  public static DITAMapModel createDitaMapModel(URL ditaMapUrl, URL ditaVal) throws DITAMapLoadingException {
    // The map is loaded in the constructor. DITAMapLoadingException is thrown when no tree model
    // is produced or the root is not a DITA map.
    return new DITAMapModelImpl(ditaMapUrl, ditaVal);
  }
  
  /**
   * Give the title which will be displayed for the given context.
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   * 
   * @return The title.
   */
  public static String getDitamapEntryTitle(DITAMapModel ditaMapModel, AuthorElement context) {
    // Neither forces property resolution nor takes the fast path, and returns only the title text.
    return ((DITAMapModelImpl) ditaMapModel).getDitamapEntryTitle(context, false, false).getTitle();  
  }

  /**
   * Give the title description for the given context.
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   * 
   * @return The {@link DITAMapEntryTitleInfo}.
   */
  public static DITAMapEntryTitleInfo getDitamapEntryTitleInfo(DITAMapModel ditaMapModel, AuthorElement context) {
    // Forces property resolution, so tooltip, icon and missing state are filled in.
    return ((DITAMapModelImpl) ditaMapModel).getDitamapEntryTitle(context, true, false);  
  }

  /**
   * Give the title information fast. If the information was cached the cached information is returned. 
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   * 
   * @return Faster {@link DITAMapEntryTitleInfo}.
   */
  public static DITAMapEntryTitleInfo getDitamapEntryTitleFast(DITAMapModel ditaMapModel, AuthorElement context) {
    // Fast path: cached information may be returned as is.
    return ((DITAMapModelImpl) ditaMapModel).getDitamapEntryTitle(context, false, true);  
  }
  
  /**
   * Invalidate the href and title information of the given context.
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   */
  public static void invalidateDitamapEntryTitleInfo(DITAMapModel ditaMapModel, AuthorElement context) {
    ((DITAMapModelImpl) ditaMapModel).invalidateTitle(context);  
  }

  /**
   * Give the title description for the given context.
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   * 
   * @return The {@link DITAMapEntryTitleInfo}.
   */
  public static DITAMapEntryTitleInfo getDitamapEntryTitleInfo(DITAMapDocumentModel ditaMapModel, AuthorElement context, boolean fast) {
    // Requires a DITAMapDocumentModelImpl; any other implementation throws ClassCastException.
    return ((DITAMapDocumentModelImpl) ditaMapModel).getDitamapEntryTitle(context, true, fast);  
  }

  /**
   * Invalidate the href and title information of the given context.
   * 
   * @param ditaMapModel DITA map model.
   * @param context Authored context that contains a reference.
   */
  public static void invalidateDitamapEntryTitleInfo(DITAMapDocumentModel ditaMapModel, AuthorElement context) {
    ((DITAMapDocumentModelImpl) ditaMapModel).invalidateTitle(context);  
  }
}
