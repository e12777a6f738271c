package ro.dalvetec.ecss.webapp.dita;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TimedKeyManager;
import ro.dalvetec.ecss.dita.cache.DitaModelLoader;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.reference.keyref.AuthorElementAttributes;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.webapp.ditamap.DITAMapTitleProvider;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.model.DITAMapModel;

/**
 * Implementation of {@link DITAMapModel}.
 */
public class DITAMapModelImpl implements DITAMapModel, DITAMapTitleProvider {

  /**
   * The controller.
   */
  private final AuthorDocumentControllerImpl controller;
  /**
   * Holds the keys of the model.
   */
  private final ContextKeyManager keysManager;
  /**
   * The tree model of the DITA map.
   */
  private final MapTreeModel editor;
  /**
   * The element filter.
   */
  private final ElementFilter checker;
  /**
   * The optional root URL used for filtering.
   */
  private final URL rootUrl;
  /**
   * The title resolver.
   */
  private final DitaMapTitleProvider titleResolver;

  /**
   * Constructor.
   * 
   * @param mapUrl Map URL.
   * @param rootUrl Contextual root URL. Can be <code>null</code>
   * 
   * @throws DITAMapLoadingException If it cannot load the map.
   */
  public DITAMapModelImpl(URL mapUrl, URL rootUrl) throws DITAMapLoadingException {
    if (rootUrl != null) {
      // With a root URL, elements pass through a DitavalFilter built from that URL; otherwise
      // every element is accepted.
      checker = new DitavalFilter(null, rootUrl, null, false, false, true);
    } else {
      checker = new AcceptAllFilter();
    }
    this.rootUrl = rootUrl;
    // The tree model is delivered only through the callback, and the AtomicReference carries it
    // out of the lambda.
    final AtomicReference<MapTreeModel> refModel = new AtomicReference<>();
    keysManager = ContextKeyManager.createFromDitaMapUrl(mapUrl, checker, refModel::set);
    keysManager.getKeys(mapUrl);
    // Read only after getKeys(mapUrl) has run. If the callback has not set it by then, loading
    // fails.
    editor = refModel.get();
    if (editor == null) {
      throw new DITAMapLoadingException();
    }
    controller = editor.getAuthorComponent().getController();
    AuthorElement ditamap = controller.getDocument().getRootElement();
    final AttrValue classAttr = ditamap.getAttribute("class");
    // The class value must contain " map/map " with the surrounding spaces. For example "- map/map
    // bookmap/bookmap " matches.
    if (classAttr == null || classAttr.getValue() == null || !classAttr.getValue().contains(" map/map ")) {
      throw new DITAMapLoadingException();
    }
    titleResolver = new DitaMapTitleProvider(controller, keysManager);
    // Filtering is applied once here; later changes to the map are not filtered again.
    processElementTree(ditamap);
  }

  /**
   * Process DITA map.
   * 
   * @param ditaMap DITA map.
   */
  private void processElementTree(AuthorElement ditaMap) {
    // Each element's accept call is matched by one popState after its whole subtree, keeping the
    // filter's nesting in step with the tree depth.
    applyFilter(ditaMap);
    List<AuthorElement> children = editor.getChildren(ditaMap);
    for (AuthorElement child : children) {
      processElementTree(child);
    }
    checker.popState();
  }

  /**
   * Apply the filter.
   * 
   * @param entry Element to filter.
   */
  private void applyFilter(AuthorElement entry) {
    boolean accept = checker.accept(
        null, 
        entry.getName(), 
        new AuthorElementAttributes(entry), 
        null, 
        entry.getXMLBaseURL(), 
        null,
        false);
    if (!accept) {
      // Rejected elements stay in the document and are only marked with the "filtered-out" pseudo
      // class.
      controller.setPseudoClass("filtered-out", entry);
    }
  }

  @Override
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  @Override
  public ContextKeyManager getKeysManager() {
    return keysManager;
  }

  /**
   * Creates a new key manager from the current map.
   * 
   * @return key manager.
   */
  synchronized ContextKeyManager createContextKeyManager() {
    // Synchronized so that concurrent callers do not load key scopes from the shared editor and
    // checker at the same time.
    KeyScopeData globalKeyScopeData = DitaModelLoader.loadKeyScopes(editor, checker, null, true, false);
    return new TimedKeyManager(getUrl(), globalKeyScopeData);
  }

  /**
   * Creates a new checker.
   *  
   * @return The element filter.
   */
  ElementFilter createChecker() {
    if (rootUrl != null) {
      // Returns a new filter on every call, so callers can change its conditions without affecting
      // this model's checker.
      return new DitavalFilter(null, rootUrl, null, false, false, true);
    } 
    return new AcceptAllFilter();
  }
  
  /**
   * @return optional contextual URL.
   */
  Optional<URL> getRootUrlOptional() {
    return Optional.ofNullable(rootUrl);
  }
  
  /**
   * @return the wrapped DITA map tree model.
   */
  MapTreeModel getEditor() {
    return editor;
  }
  
  /**
   * @return element filter.
   */
  ElementFilter getChecker() {
    return checker;
  }

  @Override
  public URL getUrl() {
    try {
      // The document system ID must parse as a URL; otherwise IllegalStateException wraps the
      // parse error.
      return new URL(getController().getDocument().getSystemID());
    } catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public DITAMapEntryTitleInfo getDitamapEntryTitle(AuthorElement context, boolean forceResolveProperties, boolean fastResolve) {
    return titleResolver.getTitleInfo(keysManager, checker, context, forceResolveProperties, fastResolve, false);
  }

  @Override
  public void invalidateTitle(AuthorElement context) {
    titleResolver.refreshHref(context);
  }
}
