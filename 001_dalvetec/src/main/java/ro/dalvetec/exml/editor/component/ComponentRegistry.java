/*
 * Maps module types to component finders, creating one finder per type on first use and reusing it
 * afterwards. forModules collects the finders for the requested types. It returns a single finder
 * directly, and wraps several finders, or none, in a composite.
 */
package ro.dalvetec.exml.editor.component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ro.dalvetec.exml.editor.ant.links.AntLinkDetectorRegistry;
import ro.dalvetec.exml.editor.nvdl.component.NvdlComponentFinder;
import ro.dalvetec.exml.editor.rng.component.RngComponentFinder;
import ro.dalvetec.exml.editor.schematron.component.SchematronComponentFinder;
import ro.dalvetec.exml.editor.xmleditor.component.XmlComponentFinder;
import ro.dalvetec.exml.editor.xslt.XsltFinderRegistry;
import ro.dalvetec.exml.editor.xsdeditor.component.WsdlComponentFinder;
import ro.dalvetec.exml.editor.xsdeditor.component.XsdComponentFinder;
import ro.dalvetec.exml.modules.graph.ModuleType;

public class ComponentRegistry {

	private ComponentRegistry() {}
	
	/**
	 * The cache is built without size or expiry limits, so once a finder is created it stays
	 * cached and is shared by all callers.
	 */
	private static final Cache<ModuleType, ComponentFinder> moduleCache = CacheBuilder
			.newBuilder()
			.build();

	public static ComponentFinder forModules(ModuleType... moduleTypes) {
		List<ComponentFinder> matchTemplates = new ArrayList<>();
		// A null argument is treated like an empty one.
		if (moduleTypes != null) {
			for (int i = 0; i < moduleTypes.length; i++) {

				ModuleType type = moduleTypes[i];
				ComponentFinder templateMatcher = getCachedComponent(type);
				if (templateMatcher != null) {
					matchTemplates.add(templateMatcher);
				}
			}
		}

		// With zero finders, for example when the argument is empty or holds only unsupported
		// types, this falls through to a composite over an empty array, which matches nothing.
		if (matchTemplates.size() == 1) {
			return matchTemplates.get(0);
		} else {
			return new CompositeComponentFinder(matchTemplates.toArray(new ComponentFinder[] {}));
		}
	}

	private static ComponentFinder createComponent(ModuleType type) {
		ComponentFinder matchTemplate = null;
		// Types without a case leave the result null.
		switch (type) {
		case XSL_MODULE:
			matchTemplate = new XsltFinderRegistry();
			break;
		case XSD_MODULE:
			matchTemplate = new XsdComponentFinder();
			break;
		case WSDL_MODULE:
			matchTemplate = new WsdlComponentFinder();
			break;
		case XML_MODULE:
		// These three module types share one XmlComponentFinder, although each type still gets its
		// own cached instance.
		case DITA_MODULE:
		case DITA_OT_PROJECT_MODULE:
			matchTemplate = new XmlComponentFinder();
			break;
		case NVDL_MODULE:
			matchTemplate = new NvdlComponentFinder();
			break;
		case RNG_MODULE:
			matchTemplate = new RngComponentFinder();
			break;
		case ANT_MODULE:
			matchTemplate = new AntLinkDetectorRegistry();
			break;
		case SCHEMATRON_MODULE:
			matchTemplate = new SchematronComponentFinder();
			break;
		default:
			break;
		}
		return matchTemplate;
	}

	private static final ComponentFinder getCachedComponent(ModuleType type) {
		ComponentFinder calsTemplateMatcher;
		try {
			// Guava rejects a null from the loader with InvalidCacheLoadException, which is caught
			// below. Unsupported types are therefore never cached and map to null on every call.
			calsTemplateMatcher = moduleCache.get(type, () -> createComponent(type));
		} catch (ExecutionException | CacheLoader.InvalidCacheLoadException e) {
			calsTemplateMatcher = null;
		}
		return calsTemplateMatcher;
	}
}
