/*
 * Keeps lazily built, name-keyed tables of the XSLT and XQuery transformer extensions offered by
 * the application's external transformer provider. From these tables it derives names, display
 * names, sort order, Saxon edition checks and optimizer options. Every accessor first calls the
 * matching synchronized loader, which fills its table once, in the provider's order. Saxon
 * transformers are recognized either by their extension type or by fixed edition names such as
 * Saxon-EE or Saxon-HE XQuery JSON, so the name helpers also work for names missing from the
 * tables. The last two methods reach into Saxon's JAXP transformer classes to release cached
 * documents or expose the Controller.
 */
package ro.dalvetec.xml.transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Controller;
import net.sf.saxon.Version;
import net.sf.saxon.expr.parser.OptimizerOptions;
import net.sf.saxon.jaxp.StreamingTransformerImpl;
import net.sf.saxon.jaxp.TransformerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.plugin.ExternalTransformerProvider;
import ro.dalvetec.exml.plugin.transform.SaxonEdition;
import ro.dalvetec.exml.plugin.transform.SaxonXQueryTransformerPluginExtension;
import ro.dalvetec.exml.plugin.transform.SaxonXSLTTransformerPluginExtension;
import ro.dalvetec.exml.plugin.transform.XQueryTransformerPluginExtension;
import ro.dalvetec.exml.plugin.transform.XSLTTransformerPluginExtension;

/**
 * Registry of transformers.
 * It lists the ones offered by the external transformer provider, 
 * loaded on first use.
 */
public class TransformerRegistry {
	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(TransformerRegistry.class.getName());
	/**
	 * Class name of the Saxon streaming transformer.
	 */
	static final String streamingTransformerClassName = "net.sf.saxon.jaxp.StreamingTransformerImpl";
	/**
	 * Suffix used for deprecated transformers.
	 */
	public static final String deprecatedSuffix = " (Deprecated)";
	/**
	 * Map of XSLTTransformerPlugin extensions by name
	 */
	private static Map<String, XSLTTransformerPluginExtension> xsltTransformers;
	/**
	 * List of XSLTTransformer names
	 */
	private static List<String> transformerNames;
	/**
	 * Map of XQueryTransformerPlugin Extensions by name
	 */
	private static Map<String, XQueryTransformerPluginExtension> xqueryTransformers;
	
	/**
	 * Load the transformers.
	 */
	public synchronized static void loadXsltTransformers(){
		// The map is created before the provider is asked, so even an absent provider leaves an
		// empty, non-null map and the load is never retried.
		if (xsltTransformers == null) {
			xsltTransformers = new LinkedHashMap<String, XSLTTransformerPluginExtension>();

			// We are now intializing the transformers.
			ExternalTransformerProvider externalTransformerProvider = ApplicationContext
					.getInstance().getExternalTransformerProvider();
			if (externalTransformerProvider != null) {
				// Adds the xslt transformers from the plugins
				for (XSLTTransformerPluginExtension ext : externalTransformerProvider
						.getXSLTTransformers()) {
					// A later extension with a name already present replaces the earlier value but
					// keeps the first position, as LinkedHashMap re-insertion does.
					xsltTransformers.put(ext.getTransformerName(), ext);
				}
			}
		}
	}
	
	/**
	 * Force load of the XQuery transformers.
	 */
	public synchronized static void loadXQueryTransformers(){
		// Same one-shot pattern as the XSLT loader: an absent provider leaves a permanently empty
		// map.
		if (xqueryTransformers == null) {
			xqueryTransformers = new LinkedHashMap<String, XQueryTransformerPluginExtension>();

			// We are now intializing the transformers.
			ExternalTransformerProvider externalTransformerProvider = ApplicationContext
					.getInstance().getExternalTransformerProvider();
			if (externalTransformerProvider != null) {
				for (XQueryTransformerPluginExtension ext : externalTransformerProvider
						.getXQueryTransformers()) {
					xqueryTransformers.put(ext.getTransformerName(), ext);
				}
			}
		}
	}
	
	/**
	 * Gets the list of XSLT transformers.
	 * 
	 * @return list of XSLT transformers.
	 */
	public synchronized static List<XSLTTransformerPluginExtension> getXsltTransformers(){
		loadXsltTransformers();
		// A fresh copy in registration order, so callers can change it without touching the
		// registry.
		return new ArrayList<XSLTTransformerPluginExtension>(xsltTransformers.values());
	}
	
	/**
	 * Gets an XSLT transformer with the given name.
	 * 
	 * @param transformerName The transformer name.
	 * 
	 * @return The XSLT transformer or <code>null</code> if it does not exists.
	 */
	public synchronized static XSLTTransformerPluginExtension getXsltTransformer(String transformerName){
		loadXsltTransformers();
		// Null for any name the provider did not offer.
		return xsltTransformers.get(transformerName);
	}
	
	/**
	 * Get XQuery transformer
	 *
	 * @param transformerName XQuery transformer name 
	 * @return XQuery transformer
	 */
	public synchronized static XQueryTransformerPluginExtension getXQueryTransformer(String transformerName){
		loadXQueryTransformers();
		return xqueryTransformers.get(transformerName);
	}
	
	/**
	 * Gets the list of transformer names.
	 * 
	 * @return The list of names.
	 */
	public synchronized static List<String> getXsltTransformerNames() {
		loadXsltTransformers();
		// Built once from the keys and then cached; the same list object is returned on every
		// later call, which stays in step because the map never changes after loading.
		if (transformerNames == null) {
			transformerNames = new ArrayList<String>(xsltTransformers.keySet());
		}
		return transformerNames;
	}
	
	/**
	 * Gets the list of XSLT 2.0 transformer names.
	 * 
	 * @return The list of names.
	 */
	public synchronized static List<String> getXslt20TransformerNames(){
		loadXsltTransformers();
		if (transformerNames == null) {
			transformerNames = new ArrayList<String>(xsltTransformers.keySet());
		}
		// Filters the cached names by each extension's XSLT 2.0 flag, keeping registration order;
		// a new list is built on every call.
		List<String> xslt20TransformerNames = new ArrayList<String>();
		for(String name: transformerNames){
			XSLTTransformerPluginExtension transformer = xsltTransformers.get(name);
			if(transformer.isXSLT20Transformer()){
				xslt20TransformerNames.add(name);
			}
		}
		
		return xslt20TransformerNames;
	}
	
	/**
	 * Gets the list of XSLT 3.0 transformer names.
	 * 
	 * @return The list of names.
	 */
	public synchronized static List<String> getXslt30TransformerNames(){
		loadXsltTransformers();
		if (transformerNames == null) {
			transformerNames = new ArrayList<String>(xsltTransformers.keySet());
		}
		// Same filtering as the 2.0 variant, using the XSLT 3.0 flag.
		List<String> xslt30TransformerNames = new ArrayList<String>();
		for(String name: transformerNames){
			XSLTTransformerPluginExtension transformer = xsltTransformers.get(name);
			if(transformer.isXSLT30Transformer()){
				xslt30TransformerNames.add(name);
			}
		}
		
		return xslt30TransformerNames;
	}

    /**
     * Gets the list of XQuery transformers names.
     * 
     * @return The list of XQuery names.
     */
    public synchronized static List<String> getXQueryTransformerNames() {
        loadXQueryTransformers();
        // Unlike the XSLT names, this list is rebuilt on every call.
        return new ArrayList<String>(xqueryTransformers.keySet());
    }
	
    /**
     * Get the transformer display name.
     *
     * @param transformerName the transformer name.
     *
     * @return the transformer display name: for the Saxon transformers the processor version is added, 
     *         for an external one the display name is delegated to the 
     *         *TransformerPluginExtension.getDisplayTransformerName method 
     */
    public static String getDisplayName(String transformerName) {
    	// Same as resolveDisplayName with the JSON suffix dropped.
    	return resolveDisplayName(transformerName, false);
    }
    
    /**
     * Get transformer display name
     *
     * @param transformerName           Transformer name
     * @param keepDeprecatedTransformer <strong>true</strong> to keep the " JSON" suffix of a Saxon JSON transformer name.
     * @return Transformer display name:
     * - For Saxon transformers, the Saxon product version is appended;
     * - For plugin transformers, using *TransformerPluginExtension.getDisplayTransformerName().
     */
    public static String resolveDisplayName(String transformerName, boolean keepDeprecatedTransformer) {
    	// Registered extensions supply their own display name, XSLT checked before XQuery; only
    	// unregistered names reach the Saxon name tests below.
    	if (getXsltTransformerNames().contains(transformerName)) {
            XSLTTransformerPluginExtension xsltTransformerExtension = getXsltTransformer(transformerName);
            if(xsltTransformerExtension != null){
                return xsltTransformerExtension.getDisplayTransformerName();
            }
        } 
        else if (getXQueryTransformer(transformerName) != null) {
            return getXQueryTransformer(transformerName).getDisplayTransformerName();
        }
    	else if (isSaxonJsonTransformer(transformerName)) {
            // Name transformer without suffix
            if (keepDeprecatedTransformer == false) {
        	// The JSON test comes before the XQuery test, which also matches the XQuery JSON
        	// names. Example: "Saxon-EE JSON" loses its five-character " JSON" suffix and becomes
        	// "Saxon-EE", then a space and the Saxon product version are appended. With
        	// keepDeprecatedTransformer true the suffix stays before the version.
        	transformerName = transformerName.substring(0, transformerName.length() - " JSON".length());
            }
    	    
            // Add transformer version.
            transformerName += " " + Version.getProductVersion();
    	}
    	else if(isSaxonXSLTTransformer(transformerName)){
             // Add Saxon version.
             transformerName +=  " " + Version.getProductVersion();
         }
    	else if(isSaxonXQueryTransformer(transformerName)) {
            // Add Saxon version.
            transformerName +=  " " + Version.getProductVersion();
        }
        
        // Names matching no branch come back unchanged.
        return transformerName;
    }
    
    /**
     * Sort transformers names
     * 
     * @param transformerNames List with transformers names to sort
     * @return Sorted list of transformers.
     */
    public static String[] sortTransformerNames(String[] transformerNames) {
		// Reorder transformers list. Show deprecated transformers at the
		// end of the list
		List<String> modifiableTransformersList = Arrays.asList(transformerNames);
		// Arrays.asList is a view over the given array, so sorting also reorders the caller's
		// array, and the returned array is a copy of that order. Collections.sort is stable, so
		// non-deprecated names, which compare equal, keep their original relative order.
		Collections.sort(modifiableTransformersList, new Comparator<String>() {

			@Override
			public int compare(String t1, String t2) {
				return TransformerRegistry.compareTransformerNames(t1, t2);
			}
		});
		return modifiableTransformersList.toArray(new String[0]);
	}

	/**
	 * Orders only by whether the display name is deprecated: two non-deprecated names are equal, a
	 * deprecated one sorts after a non-deprecated one, and two deprecated ones are ordered by
	 * internal name. Example: X, not deprecated, plus B and A whose display names end in the
	 * deprecated suffix, sort to X, A, B.
	 */
	public static int compareTransformerNames(String t1, String t2) {
		String t1DisplaName = TransformerRegistry.getDisplayName(t1);
		String t2DisplayName = TransformerRegistry.getDisplayName(t2);
		// Deprecation is read from display names, which for registered transformers come from the
		// extensions themselves.
		String t1DeprecatedFlag = getDeprecatedMarker(t1DisplaName);
		String t2DeprecatedFlag = getDeprecatedMarker(t2DisplayName);
		if (t1DeprecatedFlag == null && t2DeprecatedFlag == null) {
			return 0;
		} else if (t1DeprecatedFlag != null && t2DeprecatedFlag != null) {
			// Both markers are the same constant, so their comparison is always 0 and this falls
			// back to the internal names' natural String order.
			return t2DeprecatedFlag.compareTo(t1DeprecatedFlag) == 0 ? t1.compareTo(t2)
					: t2DeprecatedFlag.compareTo(t1DeprecatedFlag);
		} else if (t1DeprecatedFlag != null) {
			return 1;
		} else {
			return -1;
		}
	}
    
    /**
     * Get the deprecated marker for the specified value. Actually if the value
     * end with {@link #deprecatedSuffix}
     * return the same constant else <code>null</code>
     * @param value the string value
     * @return deprecated marker or <code>null</code>
     */
	private static String getDeprecatedMarker(String value) {
		String deprecated = null;
		// Only the exact trailing suffix counts; a name containing it elsewhere is not treated as
		// deprecated.
		if(value.endsWith(deprecatedSuffix)) {
			deprecated = deprecatedSuffix;
		}
		return deprecated;
	}

	/**
     * Check if the transformer is a Saxon XSLT transformer.
     * 
     * @param transformerName Transformer Name
     * @return <strong>true</strong> if the transformer is a Saxon XSLT transformer, <strong>false</strong> otherwise.
     */
    public static boolean isSaxonXSLTTransformer(String transformerName){
        boolean isSaxonTransformerExtension = false;
        
    	XSLTTransformerPluginExtension xsltTransformerExtension = getXsltTransformer(transformerName);
    	if(xsltTransformerExtension instanceof SaxonXSLTTransformerPluginExtension){
            isSaxonTransformerExtension = true;
    	} else {
    	    // Falls back to the literal edition names, so an unregistered "Saxon-PE" still counts;
    	    // the JSON variants do not match here.
    	    isSaxonTransformerExtension = "Saxon-PE".equals(transformerName) ||
    	                                  "Saxon-EE".equals(transformerName) ||
    	                                  "Saxon-HE".equals(transformerName);
    	}
        
        return isSaxonTransformerExtension;
    }
    
    /**
     * Get transformer name according to edition.
     * 
     * @param transformerName Transformer name
     * @return transformer name: 
     *         Saxon-PE or Saxon-PE XQuery according to edition (PE);
     *         Saxon-EE or Saxon-EE XQuery according to edition (EE);
     *         Saxon-HE or Saxon-HE XQuery according to edition (HE).
     */
    public static String getSaxonEditionName(String transformerName) {
        // Starts as the input, so unregistered and non-Saxon names, and Saxon extensions without
        // an edition, are returned unchanged.
        String transformerType = transformerName;

        if (getXsltTransformerNames().contains(transformerName)) {
            XSLTTransformerPluginExtension xsltTransformerExtension = getXsltTransformer(transformerName);
            if (xsltTransformerExtension instanceof SaxonXSLTTransformerPluginExtension) {
                SaxonEdition edition = ((SaxonXSLTTransformerPluginExtension) xsltTransformerExtension).getEdition();
                if (edition != null) {
                    // Any edition other than EE or PE maps to Saxon-HE.
                    transformerType = "Saxon-HE";
                    if (edition == SaxonEdition.EE) {
                        transformerType = "Saxon-EE";
                    } else if (edition == SaxonEdition.PE) {
                        transformerType = "Saxon-PE";
                    }
                }
            } 
        } else {
            if (getXQueryTransformer(transformerName) != null) {
                XQueryTransformerPluginExtension xqueryTransformerExtension = getXQueryTransformer(transformerName);
                if (xqueryTransformerExtension instanceof SaxonXQueryTransformerPluginExtension) {
                    SaxonEdition edition = ((SaxonXQueryTransformerPluginExtension) xqueryTransformerExtension).getEdition();
                    if (edition != null) {
                        // Example: a registered Saxon XQuery extension with edition PE yields
                        // "Saxon-PE XQuery"; any edition other than EE or PE yields the HE name.
                        transformerType = "Saxon-HE XQuery";
                        if (edition == SaxonEdition.EE) {
                            transformerType = "Saxon-EE XQuery";
                        } else if (edition == SaxonEdition.PE) {
                            transformerType = "Saxon-PE XQuery";
                        }
                    }
                }
            } 
        }
        
        return transformerType;
    }
    
  	/**
  	 * Checks if the selected transformer is a Saxon XQuery transformer.
  	 * 
  	 * @param transformerName Transformer name.
  	 * @return <strong>true</strong> if the transformer is a Saxon transformer, <strong>false</strong> otherwise.
  	 */
    public static boolean isSaxonXQueryTransformer(String transformerName){
        boolean isSaxonXQueryTransformerExtension = false;
        
        // Reads the map directly after an explicit load, then falls back to six literal names,
        // including the XQuery JSON variants.
        loadXQueryTransformers();
    	XQueryTransformerPluginExtension xqueryTransformerExtension = xqueryTransformers.get(transformerName);
    	if(xqueryTransformerExtension instanceof SaxonXQueryTransformerPluginExtension){
    		isSaxonXQueryTransformerExtension = true;
    	} else {
            isSaxonXQueryTransformerExtension = "Saxon-PE XQuery".equals(transformerName) || 
                                                "Saxon-EE XQuery".equals(transformerName) ||
                                                "Saxon-HE XQuery".equals(transformerName) ||
                                                "Saxon-PE XQuery JSON".equals(transformerName) || 
                                                "Saxon-EE XQuery JSON".equals(transformerName) ||
                                                "Saxon-HE XQuery JSON".equals(transformerName);
        }
        return isSaxonXQueryTransformerExtension;
    }
    
    /**
     * Verify transformer name to check if it is a JSON transformer or not.
     * 
     * @param transformerName Transformer name.
     * @return <strong>true</strong> if it is a Saxon JSON transformer.
     */
    public static boolean isSaxonJsonTransformer(String transformerName) {
        // Purely name-based; registered extensions are not consulted.
        return "Saxon-PE JSON".equals(transformerName) ||
               "Saxon-EE JSON".equals(transformerName) ||
               "Saxon-HE JSON".equals(transformerName) ||
               
               "Saxon-PE XQuery JSON".equals(transformerName) ||
               "Saxon-EE XQuery JSON".equals(transformerName) ||
               "Saxon-HE XQuery JSON".equals(transformerName);
    }
    
    /**
     * Is Saxon-EE transformer?
     *
     * @param transformerDisplayName Transformer name. Can be the Transformer internal name or the display name.
     * @return <strong>true</strong> if is Saxon-EE transformer.
     */
    public static boolean isSaxonEE(String transformerDisplayName) {
        // Matches the literal name or any registered Saxon XSLT extension whose edition is EE; a
        // null name short-circuits before any registry lookup.
        return transformerDisplayName != null
                && (("Saxon-EE".equals(transformerDisplayName))
                || ("Saxon-EE".equals(getSaxonEditionName(transformerDisplayName))));
    }
    
    /**
     * Is Saxon-EE-Json transformer?
     *
     * @param transformerDisplayName Transformer name. Can be the Transformer internal name or the display name.
     * @return <strong>true</strong> if is Saxon-EE JSON transformer.
     */
    public static boolean isSaxonEEJson(String transformerDisplayName) {
        // Literal match only; no registry lookup.
        return transformerDisplayName != null
                && ("Saxon-EE JSON".equals(transformerDisplayName));
    }

    /**
     * Is Saxon-EE-Xquery transformer?
     *
     * @param transformerDisplayName Transformer name. Can be the Transformer internal name or the display name.
     * @return <strong>true</strong> if is Saxon-EE XQuery transformer.
     */
    public static boolean isSaxonEEXQuery(String transformerDisplayName) {
        // XQuery counterpart of isSaxonEE, matching the literal name or registered Saxon XQuery
        // extensions of edition EE.
        return transformerDisplayName != null
                && (("Saxon-EE XQuery".equals(transformerDisplayName))
                || ("Saxon-EE XQuery".equals(getSaxonEditionName(transformerDisplayName))));
    }
    
    /**
     * Is Saxon-EE-Xquery-Json transformer?
     *
     * @param transformerDisplayName Transformer name. Can be the Transformer internal name or the display name.
     * @return <strong>true</strong> if is Saxon-EE Json-XQuery transformer.
     */
    public static boolean isSaxonEEXQueryJson(String transformerDisplayName) {
        return transformerDisplayName != null
                && (("Saxon-EE XQuery JSON".equals(transformerDisplayName)));
    }
    
    /**
     * Get optimizer options by transformer name.
     *
     * @param transformer Transformer name
     * @param eeUnsafeOptimization Is EE unsafe optimization?
     * @param optimize Are optimizations enabled?
     * @return Optimizer options.
     */
    public static OptimizerOptions getOptimizerOptions(String transformer, boolean eeUnsafeOptimization, boolean optimize) {
        // No optimizations unless they are enabled.
        OptimizerOptions options = new OptimizerOptions(0);
        
        // Example: optimize true with "Saxon-EE XQuery JSON" and no unsafe flag gives
        // FULL_EE_OPTIMIZATION; optimize true with "Saxon-HE" gives FULL_HE_OPTIMIZATION; optimize
        // false keeps the zero options whatever the name.
        if (optimize) {
            if (isSaxonEE(transformer)
                    || isSaxonEEJson(transformer)
                    || isSaxonEEXQuery(transformer)
                    || isSaxonEEXQueryJson(transformer)) {
                // Enable EE optimization
                if (eeUnsafeOptimization) {
                    // EE unsafe optimizations
                    options = new OptimizerOptions(-1025);
                } else {
                    // EE optimizations
                    options = OptimizerOptions.FULL_EE_OPTIMIZATION;
                }
            } else {
                // HE optimizations
                options = OptimizerOptions.FULL_HE_OPTIMIZATION;
            }
        } 
        
        return options;
    }

    /**
    * Remove used resources
    *
    * @param transformer Transformer instance
    */
   public static void clearDocumentPool(Transformer transformer) {
        // Null and non-Saxon transformers are ignored without error.
        if (transformer != null) {
            Controller controller = null;
            if (transformer instanceof TransformerImpl) {
                TransformerImpl transformerImpl = (TransformerImpl) transformer;
                controller = transformerImpl.getUnderlyingController();

                // Any failure while swapping the source is logged and does not stop the
                // controller's pool from being cleared.
                try {
                    // Replace the source so the previous one is no longer referenced.
                    transformerImpl.getUnderlyingXsltTransformer().setSource(new SAXSource());
                }
                catch(Exception e) {
                    logger.error(e.getMessage(), e);
                }
            } else if (transformer.getClass().getName()
                    .equals(streamingTransformerClassName)) {
                // Recognized by exact class name, so only that exact class, not a subclass, takes
                // this branch.
                controller = ((StreamingTransformerImpl) transformer).getUnderlyingController();
            }

            if (controller != null) {
                controller.clearDocumentPool();
            }
        }
    }

    /**
     * Get underlying Controller
     *
     * @param transformer Transformer
     *
     * @return Controller instance
     */
    public static Controller getUnderlyingController(Transformer transformer) {
        Controller controller = null;

        // Returns null for a null transformer or for any transformer that is neither of the two
        // Saxon JAXP classes.
        if (transformer instanceof StreamingTransformerImpl) {
            controller = ((StreamingTransformerImpl) transformer).getUnderlyingController();
        } else if (transformer instanceof TransformerImpl) {
            controller = ((TransformerImpl) transformer).getUnderlyingController();
        }

        return controller;
    }
}
