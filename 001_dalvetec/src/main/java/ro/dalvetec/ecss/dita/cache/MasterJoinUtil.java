/*
 * Builds and loads DITA maps so their key scopes can be computed. createMasterJoinUrl joins
 * several maps by writing one temporary map that references each of them, and isMasterJoinUrl
 * recognises such files. gatherKeyScope and buildKeyScope load a map through loadMapDocument,
 * which parses it into an in-memory author document with a controller, a KeyScopeAuthorAccess and
 * resolvers taken from the document type. buildDocumentFromController then runs the expansion
 * passes in a fixed order: an optional preloading pass, a full expansion, the key scope
 * computation, and a final expansion with the computed keys active. Preloading state is always
 * reset at the end.
 */
package ro.dalvetec.ecss.dita.cache;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.resolvers.PreloadingReferenceResolver;
import ro.dalvetec.ecss.component.resolvers.ReferenceResolverWrapper;
import ro.dalvetec.ecss.dita.DefaultingKeyManager;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.map.callback.MapDocumentListener;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitavalUrlHelper;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.dom.builder.WhitespaceNormalizer;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.AuthorExtensionState;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.DITAConrefsResolverBase;
import ro.dalvetec.ecss.extensions.api.DITAMapReferencesResolver;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DocumentDescriptorLoader;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.SchemaStateManager;
import ro.dalvetec.io.EncodingUrlReader;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.util.Resource;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * Utility for creating a single temporary DITA map "masterJoin.ditamap" from 
 * multiple DITA maps provided. 
 */
public final class MasterJoinUtil {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(MasterJoinUtil.class.getName());
  /**
   * Name of the join map prefix
   */
  private static final String masterJoinPrefix = "masterJoin";

  /**
   * Private constructor to hide the implicit public one.
   */
  private MasterJoinUtil() {
    // Throwing here means even reflective instantiation fails.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Creates a temporary masterJoin.ditamap over the provided DITA maps.
   *
   * @param resolvableUrls The DITA maps to provide the context.
   *
   * @return The URL of the masterJoin.ditamap. 
   */
  public static URL createMasterJoinUrl(List<URL> resolvableUrls) {
    // Stays null when the list is null or empty.
    URL dependencyUrl = null;
    try {
      if (resolvableUrls != null && !resolvableUrls.isEmpty()) {
        // A single map needs no joining and is returned as is, with no file written.
        if (resolvableUrls.size() == 1) {
          dependencyUrl = resolvableUrls.get(0);
        } else {
          // The name comes from the list's string form, so the same URLs in the same order reuse
          // and rewrite the same file. For example, [a.ditamap, b.ditamap] gives "masterJoin" plus
          // that string's hash plus ".ditamap". The hash can be negative, which puts a minus sign
          // in the name.
          int hashCode = resolvableUrls.toString().hashCode();

          File oxygenTempDirectory = TemporaryFilesFactory.getOxygenTempDirectory();

          // The dependency file is cached as an unique (for each usage context) map in the  temporary folder.
          File fileDependency =
              new File(oxygenTempDirectory, masterJoinPrefix + hashCode + ".ditamap");
          TemporaryFilesFactory.deleteOnExitOnDesktopApp(fileDependency);

          // generate the map from the list of the maps
          StringBuilder strBuilder = new StringBuilder();
          // The DITA map public identifier lets the written file be loaded with the map grammar.
          strBuilder.append("<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">");
          strBuilder.append("\n<map>");
          strBuilder.append("\n    <title></title>\n");

          // Each map becomes one topicref in list order, and the href is attribute-escaped so
          // quotes or ampersands in a URL keep the XML well formed.
          for (int i = 0; i < resolvableUrls.size(); i++) {
            strBuilder.append("\n<topicref href=\"")
                .append(BasicXmlUtil.escapeAttributeValue(resolvableUrls.get(i).toString()))
                .append("\" format=\"ditamap\"/>");
          }

          strBuilder.append("</map>");
          // The URL is assigned before the save, so if saving throws IOException the method still
          // returns this URL.
          dependencyUrl = URLUtil.correct(fileDependency);
          
          IOUtil.saveInURLWithUTF8(dependencyUrl, strBuilder.toString());
        }
      }
    } catch (IOException e) {
      // Only IOException is caught and logged; other exceptions reach the caller.
      log.error(e.getMessage(), e);
    }

    return dependencyUrl;
  }

  /**
   * Check if the url is pointing a masterJoin.ditamap file..
   *
   * @param ownerURL The URL.
   *
   * @return <code>true</code> if the URL corresponds to a masterJoin.ditamap file.
   */
  public static boolean isMasterJoinUrl(URL ownerURL) {
    // A match needs both the "masterJoin" name prefix and a parent folder equal to the temp
    // directory, so a user file with that prefix elsewhere is not matched. If there is no file
    // name or no file, the result is false.
    boolean isMasterJoin = false;
    final String fileName = URLUtil.extractFileName(ownerURL);
    if (fileName != null && fileName.startsWith(masterJoinPrefix)) {
      final File absoluteFileFromFileUrl = URLUtil.getAbsoluteFileFromFileUrl(ownerURL);
      if (absoluteFileFromFileUrl != null && absoluteFileFromFileUrl.getParentFile() != null
          && absoluteFileFromFileUrl.getParentFile().equals(TemporaryFilesFactory.getOxygenTempDirectory())) {
        isMasterJoin = true;
      }
    }
    return isMasterJoin;
  }

  /**
   * Gathers the required information and returns the built Key Scope for the input map
   *
   * @param userFileloc          - The root map URL
   * @param parserProvider       - Provider of the XML parser cache.
   * @param keyScopeContext      - The URL Key scope contexts
   * @param resourceOnlyScope    - true if the map is loaded in a resource-only context
   * @param documentListener     Listener for loaded documents in this key scope.
   *
   * @return the key scope
   */
  public static KeyScopeData gatherKeyScope(URL userFileloc, ParserProvider parserProvider,
      Stack<Set<String>> keyScopeContext, boolean resourceOnlyScope, MapDocumentListener documentListener) {
    // The element filter for this root map is built before loading, and the same filter is used
    // both to load the map and to collect its keys.
    ElementFilter filteredMap = DitavalUrlHelper.createFilteredMap(null, userFileloc);
      
    // With no provider, a new parser cache is created for this call.
    if (parserProvider == null) {
      parserProvider = createDefaultParserConfig();
    }

    return buildKeyScope(userFileloc, filteredMap, parserProvider, 
        keyScopeContext, resourceOnlyScope, documentListener);
  }

  /**
   * Loads the map and collects its key scope. If loading gives no model, an empty KeyScopeData is
   * returned instead of null, and the listener is not notified. The listener runs only after the
   * key scope has been collected.
   */
  public static KeyScopeData buildKeyScope(
      URL loadedDocumentUrl,
      ElementFilter filteredMap,
      ParserProvider parserProvider,
      Stack<Set<String>> keyScopeContext,
      boolean resourceOnlyScope,
      MapDocumentListener documentListener) {
    KeyScopeData currentFileScope = new KeyScopeData();
    if (parserProvider == null) {
      parserProvider = createDefaultParserConfig();
    }
    
    MapTreeModel treeModelLoad = loadMapDocument(loadedDocumentUrl, filteredMap, parserProvider, resourceOnlyScope);
    if (treeModelLoad != null) {
      currentFileScope = DitaModelLoader.collectKeyScope(
          treeModelLoad, parserProvider, filteredMap, keyScopeContext, resourceOnlyScope, false);
      if (documentListener != null) {
        documentListener.onDocument(treeModelLoad);
      }
    }

    return currentFileScope;
  }

  /**
   * Each call makes its own ParserCache, held by the returned provider and returned by every
   * getParser call.
   */
  private static ParserProvider createDefaultParserConfig() {
    final ParserCache parser = new ParserCache(true, false, false);
    return new ParserProvider() {
      @Override
      public ParserCache getParser() {
        return parser;
      }
    };
  }

  /**
   * Load DITA map model on document.
   *
   * @param documentUrl The document to load.
   *
   * @return The DITA map tree model.
   */
  public static MapTreeModel gatherMapDocument(URL documentUrl) {
    // Loads with no element filter, a new parser cache and a resource-only context.
    return loadMapDocument(documentUrl, null, createDefaultParserConfig(), true);
  }

  /**
   * Load DITA map model on the DITA map.
   * 
   * @param mapURL The DITA map URL.
   * @param resourceOnlyContext - is resource only context
   * 
   * @return The DITA map tree model
   */
  private static MapTreeModel loadMapDocument(URL mapURL, ElementFilter filtering, ParserProvider parserProvider, boolean resourceOnlyContext) {
    // The guard skips building the password-filtered string unless debug logging is on.
    if (log.isDebugEnabled()) {
      log.debug("Gather from " + URLUtil.filterPasswords(String.valueOf(mapURL)));
    }

    MapTreeModel mapModel = null;

    // The rewindable reader allows the content to be read again after earlier reads. The
    // descriptor only gets a non-closeable view of it, and that view is closed in the finally
    // block on every path.
    final EncodingUrlReader descriptor = 
        new EncodingUrlReader(mapURL, ApplicationContext.getInstance().getEncodingChooser());
    // Build a temp document from the map file, configured with the proper grammar.
    RewindableReader rewindable = new RewindableReader(descriptor);
    NonCloseableReader nonCloseableReader = new NonCloseableOverRewindableReader(rewindable);
    // Declared outside the try so the finally block can deactivate the listener with the same
    // access it was activated with.
    AuthorExtensionStateListener mapStateListener = null;
    KeyScopeAuthorAccess keyScopeAccess = null;
    try {
      final DocumentDescriptorLoader loader = new DocumentDescriptorLoader();
      loader.setDescriptor(new Descriptor() {
        @Override
        public URL getEditorLocation() {
          return mapURL;
        }

        @Override
        public String getContentType() {
          return "application/ditamap";
        }

        @Override
        public NonCloseableReader createReader() {
          return nonCloseableReader;
        }
      });

      // Build a new document
      UrlProvider urlProvider = new UrlProvider(new SystemIdProvider() {
        @Override
        public String getSystemId() {
          return mapURL.toExternalForm();
        }
      });
      rewindable.rewind();
      rewindable.willNotRewind();
      
      final XmlEditorContext editorContext = loader.createEditorContext();
      ExternalDTDInfo dtdInfo = DocumentTypeProvider.getExternalDTDInfo(editorContext);
      // Schema information is loaded only when the "author.schema.aware.normalize.format.elements"
      // option is on; otherwise the space policy is created from null.
      final SpacePolicy spacePolicy = WhitespaceNormalizer.createSpacePolicy(
          Options.getInstance().getBooleanProperty("author.schema.aware.normalize.format.elements")
              ? SchemaStateManager.getInstance().loadSchemaInfo(mapURL, loader.getDetectedSchema(), editorContext)
              : null);

      // The map is styled only with the built-in simpleDITAMapsManager.css resource, and its
      // grammar comes from the loader's editor context and the provider's parser.
      AuthorDocumentImpl tempDoc = EcssDomLoader.buildRecordedDocumentWithStyles(
          rewindable,
          ETagDataRecord.ETAG_DATA_IRRELEVANT,
          mapURL.toString(),
          new CSSInputSource[] { new CSSInputSource(
              new InputSource(Resource.getResource("/builtin/simpleDITAMapsManager.css").toString()), (byte) 0)},
          urlProvider,
          null,
          null,
          null,
          null,
          null,
          dtdInfo,
          parserProvider.getParser(),
          spacePolicy,
          false,
          true,
          false,
          true,
          true
      ).getDocument();

      // The catalog resolver is fetched from the editor context each time the provider is asked,
      // not once here.
      final CatalogResolverProvider resolverProvider = editorContext::getCatalogResolver;

      // The undo history limit comes from the "undo.history.limit.v10.3" option, and the temporary
      // document is attached right after the controller is built.
      final AuthorDocumentControllerImpl editingContext2 = new AuthorDocumentControllerImpl(urlProvider,
          Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"),
          null, null, null, null, true, resolverProvider, null);
      editingContext2.setDocument(tempDoc);

      // Configure key access for resolvers. 
      keyScopeAccess = new KeyScopeAuthorAccess(editingContext2);

      // Reference expansion is forced on whatever the options say, and map references are expanded
      // too, so referenced maps contribute their content and keys.
      final ReferenceExpander expander = new ReferenceExpander(urlProvider, keyScopeAccess) {
        @Override
        public boolean isExpandReferences() {
          return true;
        }
      };
      expander.setExpandMapReferences(true);

      // Load the resolvers from the document type used.
      final DocumentTypePO documentType = editorContext.getDocumentType();
      ReferenceResolverWrapper resolverWrapper = null;
      // Without a document type no resolver is added, resolverWrapper stays null, and
      // buildDocumentFromController skips all preloading steps.
      if (documentType != null) {
        final AuthorExtensionState authorState = new AuthorExtensionState(documentType, mapURL);
        AuthorReferenceResolver referenceResolver = authorState.createAuthorReferenceResolver();
        if (referenceResolver != null) {
          if (referenceResolver instanceof DITAConrefsResolverBase) {
            // For DITA, try to resolve conref, conkeyref to meta content
            ((DITAConrefsResolverBase) referenceResolver).setResolveKeyrefsToMetaContentAsConrefs(true);
          }
          // Referenced maps are resolved with the same parser cache as this map.
          if (referenceResolver instanceof DITAMapReferencesResolver) {
            ((DITAMapReferencesResolver) referenceResolver).setGrammarCache(parserProvider.getParser());
          }
          
          // Only cacheable URLs get the preloading wrapper; for others the preloading pass is
          // skipped.
          if (PreloadingReferenceResolver.isCacheableUrl(mapURL)) {
            referenceResolver = new PreloadingReferenceResolver(referenceResolver, keyScopeAccess);
          }
          
          resolverWrapper = new ReferenceResolverWrapper(referenceResolver);
          expander.addResolver(resolverWrapper);
        }
        // The listener is activated with the key scope access before expansion starts, and the
        // finally block deactivates it.
        mapStateListener = authorState.createAuthorExtensionStateListener();
        if (mapStateListener != null) {
          mapStateListener.activated(keyScopeAccess);
        }
      }

      editingContext2.setReferenceExpander(expander);
      mapModel = buildDocumentFromController(
          resolverWrapper, editingContext2, mapURL, keyScopeAccess.getKeyManager(), 
          filtering, parserProvider, resourceOnlyContext);
    } catch (RuntimeException rtex) {
      log.error(rtex.getMessage(), rtex);
    } catch (Exception ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex.getMessage(), ex);
      }
    } finally {
      if (mapStateListener != null && keyScopeAccess != null) {
        mapStateListener.deactivated(keyScopeAccess);
      }
      nonCloseableReader.close();
    }

    return mapModel;
  }

  /**
   * Expands the document's references in passes and returns the map model. The key manager's
   * active source is the computed scope only during the last expansion, and preloading is reset
   * even when a step throws.
   */
  private static MapTreeModel buildDocumentFromController(
          final ReferenceResolverWrapper resolverWrapper, final AuthorDocumentControllerImpl editingContext2, 
          final URL mapURL, final DefaultingKeyManager keyManager, final ElementFilter filtering, ParserProvider parserProvider, boolean resourceOnlyContext) {
    final AuthorDocumentImpl tempDoc = editingContext2.getDocument();
    // Activate preloading if resolver available
    if (resolverWrapper != null) {
      // The preloading mode changes from 1 here to 2 after the key scope is computed, and to 0
      // during cleanup.
      resolverWrapper.setPreloadingMode(1);
      AuthorReferenceResolver refResolver = resolverWrapper.getWrappedResolver();
      // The first pass runs only with a preloading resolver: it expands once with preloading
      // enabled and then turns preloading off before the full pass.
      if (refResolver instanceof PreloadingReferenceResolver) {
        ((PreloadingReferenceResolver) refResolver).setPreloadEnabled(true);
        // Trigger key resolution.
        editingContext2.expandReferences(tempDoc, false);
        ((PreloadingReferenceResolver) refResolver).setPreloadEnabled(false);
      }
    }

    // Trigger the full tree expansion.
    editingContext2.expandReferences(tempDoc, false);
    
    // The model reads the document through the controller returned by this anonymous component.
    final MapTreeModel mapModelFinal = new MapTreeModel(
        new AuthorComponent2() {@Override
            public AuthorDocumentControllerImpl getController() {
        return editingContext2;
      }}, null);
    
    // Empty until computeKeyScope returns, so until then the adapter answers null for keys,
    // enumerations, relationships and scope contexts.
    AtomicReference<KeyScopeData> scopeRef = new AtomicReference<>();
    // The adapter reads scopeRef, so it begins answering with the computed data once scopeRef.set
    // runs inside this task.
    KeyRefContext.runWithResolver(new KeyScopeAdapter(mapURL, scopeRef), () -> {
      try {
        scopeRef.set(DitaModelLoader.computeKeyScope(mapModelFinal, filtering, null, parserProvider, resourceOnlyContext, false));
        if (resolverWrapper != null) {
          // Cancel preloading but keep caching
          resolverWrapper.setPreloadingMode(2);
        }
        try {
          // The active source makes the re-expansion see the computed keys. The inner finally sets
          // it back to null even if expansion throws, so the manager never keeps this scope.
          keyManager.setActiveSource(scopeRef.get());
          // Refresh the content of map to update the links.
          editingContext2.expandReferences(tempDoc, false);
        } finally {
          keyManager.setActiveSource(null);
        }
      } finally {
        // The outer finally resets the preloading mode and clears the preloading cache even when
        // the key scope computation fails.
        if (resolverWrapper != null) {
          // Stop preloading and also clean cached preloaded content.
          resolverWrapper.setPreloadingMode(0);
          AuthorReferenceResolver refResolver = resolverWrapper.getWrappedResolver();
          if (refResolver instanceof PreloadingReferenceResolver) {
            ((PreloadingReferenceResolver) refResolver).clearCache();
          }
        }
      }
    });

    return mapModelFinal;
  }
}
