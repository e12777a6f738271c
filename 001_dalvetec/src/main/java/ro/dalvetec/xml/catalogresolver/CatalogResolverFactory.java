package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.URIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.classloader.VirtualServicesClassLoader;
import ro.dalvetec.basic.io.URLSetDescription;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Factory for catalog resolvers.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class CatalogResolverFactory {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CatalogResolverFactory.class.getName());
	
	/**
	 * Changes in these options will trigger a rebuild of the catalog resolver.
	 */
	private final static String[] optionNames = {
			"prefer",
			"catalogs.v5",
			"use.default.catalog",
			"validation.xinclude",
			"document.types",
			"document.types.order",
			"dita.ot.directory"
	};

	/**
	 * Catalog resolver.
	 */
	private static CatalogResolver catalogResolver = null;

	/**
	 * The editor resolver
	 */
	private static EditorResolver editorResolver = null;

	/**
	 * URIResolvers with priorities over the catalog resolvers
	 */
	private static final List<URIResolver> priorityURIResolvers = new ArrayList<URIResolver>();
	
	/**
	 * Entity resolvers with priorities over the catalog resolvers
	 */
	private final static List<EntityResolver> priorityEntityResolvers = new ArrayList<EntityResolver>();

	/**
	 * Used to access the options.
	 */
	private static NotifyableMap options = Options.getInstance();

	private static CatalogMessageLogger messageLogger;

	/**
	 * Default constructor.
	 */
	private CatalogResolverFactory() {
		// Not used.
	}

	/**
	 * Set the options used by the catalog resolver.
	 *
	 * @param options Options where to read the catalog file(s).
	 */
	public static synchronized void setPropertiesForTest(NotifyableMap options) {
		// Setting the options first matters: the message logger, the option listener and the next
		// rebuild all read the new map. The listener added to the previous map stays registered.
		CatalogResolverFactory.options = options;
		// Assumes the static initializer has run, so the message logger is never null here.
		CatalogResolverFactory.messageLogger.bindOptions(options);
		addOptionListener();
		// Both resolvers are dropped so the next lookup rebuilds against the new options.
		reset();
	}

	/**
	 * Clean the old catalog resolver.
	 */
	public static synchronized void reset() {
		catalogResolver = null;
		// Clearing this too makes getInternalURIResolver build a fresh instance on its next call.
		internalURIResolver = null;
	}

	static {
        // Runs at class load, so listeners are attached to the shared options before any resolver
        // exists. The message logger is created right after and starts out with the same options.
        addOptionListener();
        messageLogger = new CatalogMessageLogger(options);
    }

    /**
     * Add a property listener used by the catalog resolver' reconstruction.
     */
    private static void addOptionListener() {
        // Register as property listener
        options.addPropertyListener(new KeyedOptionListener(optionNames) {
            public void update() {
                if (logger.isDebugEnabled()) {
                    logger.debug("Option changed!");
                }
                // Rebuilds eagerly on any listed option change rather than waiting for the next
                // lookup to find a null resolver.
                rebuildResolver();
            }
        });
    }

    /**
     * Validate the files from one list of catalogs.
     * Will do some validation and log messages as when they are not correct (missing). 
     * 
     * @param catalogs Catalogs to validate.
     * @return Always <code>false</code>.
     */
    private static boolean validateCatalogFiles(List catalogs){
    	// Never set to true, so the method only logs and always returns false; callers ignore the
    	// result.
    	boolean fileMissing = false;
    	String catalogExp = null;
    	for(Iterator it = catalogs.iterator(); it.hasNext(); ){
    		catalogExp = (String)it.next();
    		// Catalog entries may hold editor variables, so they are expanded before being parsed
    		// as URLs.
    		String catalog = EditorVariables.expandEditorVariables(catalogExp, null);
    		java.net.URL catalogURL = null;
    		try {
				catalogURL = new URL(catalog);
				// Only file URLs are checked for existence; other protocols are accepted without a
				// check.
				if("file".equals(catalogURL.getProtocol())){
					File catalogFile = URLUtil.getCanonicalFileFromFileUrl(catalogURL);
					if(!catalogFile.exists()){
						messageLogger.message(
								2, 
								"Cannot add catalog because file is missing: " +
										catalogFile.getAbsolutePath());
					}
				}
			} catch (IOException e) {
				// Also catches MalformedURLException, a subclass of IOException, so an entry that
				// is not a URL is reported rather than thrown.
				messageLogger.message(
						2, 
						"Cannot add catalog because path is not correct : " + catalog);
			}
    	}
    	return fileMissing;
    }

	/**
	 * Rebuild the catalog resolver.
	 */
	private static synchronized void rebuildResolver() {
		// Runs with this class's own permissions, so the options can be read and the context class
		// loader swapped even when the caller has fewer rights.
		AccessController.doPrivileged(
			new PrivilegedAction<Object>() {
				public Object run() {
			        logger.debug("Rebuilding catalog resolver.");

					List catalogs = Arrays.asList(options.getStringArrayProperty("catalogs.v5"));
			        validateCatalogFiles(catalogs);
			        // Saved so the thread's context class loader can be restored in the finally
			        // block whatever the outcome.
			        ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
			        try {
				        try {
			                // This loader answers the JAXP service lookups with the Oasis
			                // factories, so parsers created while the catalogs load also resolve
			                // entities through the catalogs.
			                ClassLoader customCL = new VirtualServicesClassLoader(
			                        CatalogResolverFactory.class.getClassLoader(),
			                        new String [] {
			                                "META-INF/services/javax.xml.parsers.SAXParserFactory",
			                                "META-INF/services/javax.xml.parsers.DocumentBuilderFactory"
			                         },
			                         new String [] {
			                                 OasisSAXParserFactory.class.getName(),
			                                 OasisDocumentBuilderFactory.class.getName()
			                         }
			                 );
			                // Must run before the CatalogManager is built so its parser lookups
			                // see the custom loader.
			                ClassLoaderUtil.setContextCLToCurrentThread(customCL);
			            } catch (SecurityException e) {
			                // We may be running in applet, so we cannot install or context class loader
			                logger.warn("Could not set custom class loader because of lacking security permissions, probably running in applet " + e, e);
			            }
			        	// Still reached when the loader could not be swapped; the catalogs then
			        	// load with the default parser factories.
			        	CatalogManager catalogManager = new CatalogManager(options);
			            catalogManager.debug = messageLogger;
			        	catalogResolver = new CatalogResolver(catalogManager);
			        } finally {
			            // A null original loader is not restored, so the custom loader stays on
			            // the thread in that case.
			            if (originalContextClassLoader != null) {
			                ClassLoaderUtil.setContextCLToCurrentThread(originalContextClassLoader);
			            }
			        }
			        logger.debug("Rebuilding done.");
			        return null;
				}
			}
		);
	}
	
	/**
     * Tries to correct the input source by using the editor resolver.
     * 
	 * @param source The input source to correct. Could be <code>null</code>.
	 * @param systemId The system ID.
	 * @return The corrected input source, or the given one if the editor resolver
	 * has no reader for that system ID.
	 */
	public static synchronized InputSource correctInputSource(InputSource source, String systemId){
		if (logger.isDebugEnabled()) {
			logger.debug("resolve with editor manager " + source);
		}

        // Check if the editor resolver provides a reader for the system ID
        String inputURI = source == null ? systemId : source.getSystemId();

        // With no editor resolver, or no URI to look up, the source comes back unchanged, possibly
        // null.
        if (editorResolver != null && inputURI != null) {
			try {
				// A URI that is not a URL falls through to the empty catch and the source is
				// returned as it came.
				URL url = new URL(inputURI);
				Reader reader = editorResolver.openReader(url);
				if (reader != null) {
					if (source == null) {
						source = new InputSource(inputURI);
					}
					else {
						// Byte stream and encoding are cleared so the parser reads the editor's
						// reader instead of the original bytes.
						source.setByteStream(null);
						source.setEncoding(null);
					}

					source.setCharacterStream(reader);
				}
			}
			catch(MalformedURLException e){
				// normal
			}
		}
		
		return source;
	}
	
	/**
	 * Add a catalog message listener.
	 * @param listener The listener.
	 */
	public static synchronized void setListener(final CatalogMessageListener listener){
		messageLogger.setMessageSink(listener);
	}
	
	/**
	 * Get catalog resolver. If catalog resolver is <code>null</code> it is created
	 * before accessing it.
	 * <p><b>NOTE:</b> Use only for internal classes, external users
	 * should use {@link CatalogResolverFactory#getEntityResolver()} and 
	 * {@link CatalogResolverFactory#getURIResolver()} and 
	 * {@link CatalogResolverFactory#getLSResourceResolver()}.</p>
	 * @return The catalog resolver.
	 */
	public static synchronized CatalogResolver getCatalogResolverInternalUse(){
		// Built lazily on first use or after reset; the methods are synchronized, so only one
		// build runs at a time.
		if (catalogResolver == null) {
		    // The thread's context loader is swapped around the lazy build and restored
		    // afterwards, unless the install returns null.
		    ClassLoader contextClassLoader = ClassLoaderUtil.installContextClassLoader();
		    try {
		        rebuildResolver();
		    } finally {
		        if (contextClassLoader != null) {
		            ClassLoaderUtil.uninstallContextClassLoader(contextClassLoader);
		        }
		    }
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("resolver: " + catalogResolver);
		}

		return catalogResolver;
	}

	
	/**
	 * If one of the catalog files was edited the catalog resolver is reset.
	 */
	public static synchronized void checkForChanges(){
		// Compares the set of catalog URLs against the previous call; the first call always
		// reports a change because nothing was stored yet.
		if(hasCatalogFilesChanged()){
			if(logger.isDebugEnabled()){
				logger.debug("One of the catalog files was edited, rebuild.");
			}
			reset();
		}
	}
	
	/**
     * Set the editor resolver.
     *  
	 * @param editorResolver The editor resolver,  
	 */
	public static synchronized void setEditorResolver(EditorResolver editorResolver) {
		CatalogResolverFactory.editorResolver = editorResolver;
	}

	/**
	 * Return the editor resolver.
	 *  
	 * @return The editor resolver 
	 */
	public static synchronized EditorResolver getEditorResolver() {
		return editorResolver;
	}
	
	/**
	 * Built once at class load and shared; unlike the URI resolver it is not cleared by reset.
	 */
	private final static CatalogURIResolver2 entityResolver 
        = new CatalogURIResolver2(
            new EntityResolverListSupplier(){
                public List<EntityResolver> getEntityResolvers(){
                    // Returns the live list, so resolvers added or removed later take effect
                    // without rebuilding this resolver.
                    return priorityEntityResolvers;
                }
            });

	public static CatalogURIResolver2 getEntityResolver(){
	    return entityResolver;
	}

	private static CatalogURIResolver internalURIResolver = null;

	public static synchronized CatalogURIResolver getInternalURIResolver() {
        if (internalURIResolver == null) {
            internalURIResolver = new CatalogURIResolver(
                new URIResolverListSupplier() {
                    public List<URIResolver> getURIResolvers() {
                        // Returns the live list, so priority resolvers added after creation are
                        // consulted too.
                        return priorityURIResolvers;
                    }
                }
            );
        }
        return internalURIResolver;
    }

	public static URIResolver getURIResolver(){
	    return getInternalURIResolver();
	}
	
	public static LSResourceResolver getLSResourceResolver(){
	    return getCatalogResolverInternalUse();
	}
	
	public static ResourceURIResolver getResourceURIResolver(){
	   return getInternalURIResolver();
	}

  /** The last catalog URLs. */
  private static URLSetDescription lastCatalogURLs;
	
	/**
	 * Checks if the catalog files has been changed since last check.
	 * 
	 * @return <code>true</code> Some catalog files has 
	 * changed since last check.
	 */
	private static boolean hasCatalogFilesChanged() {
		// Entries are expanded and corrected the same way each time, so equal configurations yield
		// equal URL sets.
		String[] catalogs = CatalogManager.collectCatalogUrls(options, false);
		List<URL> catalogURLS = new ArrayList<URL>(); 
		for (int i = 0; i < catalogs.length; i++) {
			String catalog = EditorVariables.expandEditorVariables(catalogs[i], null);
			catalog = URLUtil.correct(catalog, false);
			try {
				catalogURLS.add(new URL(catalog));
		  }catch(MalformedURLException e){
		    if(logger.isDebugEnabled()){
		      logger.debug(e.getMessage(), e);
		    }
		  }
		}

		// Create the URL set description with all the catalog URLs. 
		URLSetDescription currentUrlSetDescription = 
		    new URLSetDescription(catalogURLS.toArray(new URL[0]));

		// Check for changes.
    boolean hasChanged = !currentUrlSetDescription.equals(lastCatalogURLs);
    if(hasChanged){
        // Update last URLs
        lastCatalogURLs = currentUrlSetDescription;
    }
		
		return hasChanged; 
	}

	public static void addPriorityURIResolver(URIResolver uriResolver){
	    // These lists are not synchronized; adding or removing while another thread resolves can
	    // fail during iteration.
	    priorityURIResolvers.add(uriResolver);
	}
	
	public static void removePriorityURIResolver(URIResolver uriResolver){
	    priorityURIResolvers.remove(uriResolver);
	}
	
   public static void addPriorityEntityResolver(EntityResolver entityResolver){
        priorityEntityResolvers.add(entityResolver);
    }
    
    public static void removePriorityEntityResolver(EntityResolver entityResolver){
        priorityEntityResolvers.remove(entityResolver);
    }
	
	public static boolean hasPriorityURIResolvers(){
	    // The null check never triggers since the field is final and initialised.
	    return priorityURIResolvers != null && !priorityURIResolvers.isEmpty();
	}
}
