package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceKind;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefInfo;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfo;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * Cache for topicref resolution.
 *
 */
public class TopicRefTargetCache implements MapTreeController {
	
	/**
	 * AbstractTopicRefResolver compares results against this exact instance. Unresolved entries
	 * must therefore store this object, not an equal copy.
	 */
	public static final TargetInfo unresolvedInfo = new TargetInfo(null, null, null, 0L, "");

	/**
	 * Cache whose keys is a composition between the href and the node's xml:base
	 */
	private Map<String, TargetInfo> infoCache;
	
	/**
	 * Provider list
	 */
	private final List<TopicRefTargetInfoProvider> providers;
	
	/**
	 * Document, needed to compute the base URL in cases when the node's own infrastructure doesn't have it
	 */
	private final AuthorDocumentImpl document;
	
	/**
	 * Key identifying a topicref by its node and href
	 *
	 */
	private static class TopicRefKey {
		private AuthorNode n;
		private String href;
		
		@Override
		public int hashCode() {
			return TopicRefCustomizer.getCacheKey(n, href).hashCode();
		}
		
		@Override
		public boolean equals(Object rhs) {
			// Two keys are equal whenever their hash codes match. This lets the set drop topicrefs
			// that produce the same cache key.
			return rhs != null && this.hashCode() == rhs.hashCode();
		} 
	} 
	
	/**
	 * Constructor
	 * 
	 * @param providers providers
	 * @param document document
	 */
	public TopicRefTargetCache(List<TopicRefTargetInfoProvider> providers, AuthorDocumentImpl document) {
		this.providers = providers;
		this.document = document;
	}

	@Override
	public void clearSelection() {
		// Dropping the map makes the next resolveNode rescan the whole document. Provider caches
		// are cleared as well, so the rescan does not get stale answers.
		infoCache = null;
		for (int i = 0; i < providers.size(); i++) {
			TopicRefTargetInfoProvider provider = providers.get(i);
			if (provider != null) {
				provider.clearCache();
			}
		}
	}
	
	/**
	 * If not already done, calls the providers with a set of resource whose 
	 * information is to be found.
	 */
	private void ensureLoaded() {
		// The document is scanned once, and each provider gets every collected reference in a
		// single call instead of one call per topicref.
		if (infoCache == null) {
			infoCache = new LinkedHashMap<String, TargetInfo>();
			
			Set<TopicRefKey> topicRefs = new LinkedHashSet<TopicRefKey>();
			collectTopicRefs(topicRefs, document);
			
			Map<TopicRefInfo, TopicRefTargetInfo> resources = new LinkedHashMap<TopicRefInfo, TopicRefTargetInfo>();
			for (TopicRefKey topicRef : topicRefs) {
				resources.put(createTopicRefInfo(topicRef.n, topicRef.href), new TopicRefTargetInfo());
			}
			
			// Providers run in list order over the same map, so a later provider sees, and may
			// overwrite, what an earlier one filled in. Null entries are skipped.
			for (int i = 0; i < providers.size(); i++) {
				TopicRefTargetInfoProvider provider = providers.get(i);
				if (provider != null) {
					provider.computeTopicRefTargetInfo(resources);
				}
			}
			
			storeResults(resources);			
		}
	}

	/**
	 * Traverse the document looking for all relevant resource references, collecting them into the specified collection
	 * 
	 * @param topicRefs collection 
	 * @param n node
	 */
	private static void collectTopicRefs(Set<TopicRefKey> topicRefs, AuthorNode n) {
		// Type 0 is an element node
		if (n.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
			AuthorElement elem = (AuthorElement) n;
			String classAttr = DitaElementUtil.getAttributeValue(elem, "class", true);
			// The token is matched with a space on both sides, so only a whole " map/topicref "
			// entry in the class attribute counts.
			if (classAttr != null && (classAttr.indexOf(" map/topicref ") >= 0)) {
				String href = DitaElementUtil.getAttributeValue(elem, "href", false);
				ResourceKind kind = DitaElementUtil.getResourceKind(elem);
				String scope  = DitaElementUtil.getAttributeValue(elem, "scope", false);
				// Only local-scope DITA topic or map references are batched. Anything else is
				// resolved one at a time on the first resolveNode miss.
				if (href != null 
						&& (kind == ResourceKind.DITA_RESOURCE || kind == ResourceKind.DITA_MAP_RESOURCE)
						&& (scope == null || "local".equals(scope))) {
					TopicRefKey ref = new TopicRefKey();
					ref.n = elem;
					ref.href = href;
					topicRefs.add(ref);
				}
			}
		}
		if (n instanceof AuthorParentNode) {
			List<AuthorNode> l = ((AuthorParentNode)n).getContentNodes();
			if (l != null) {
				for (int i = 0; i < l.size(); i++) {
					collectTopicRefs(topicRefs, l.get(i));
				}
			}
		}
	}

	@Override
	public void applyState(AuthorDocumentImpl document, WorkspaceOptions options) {
		// Nothing to do
	}

	@Override
	public TargetInfo resolveNode(AuthorNode node, String href) {
		ensureLoaded();
		String key = TopicRefCustomizer.getCacheKey(node, href);
		TargetInfo info = infoCache.get(key);
		
		// Resources added on-the-fly
		if (info == null) {
			resolveSingle(node, href);
			info = infoCache.get(key);
		}
		
		return info;
	}

	@Override
	public void refresh() {
		clearSelection();
	}

	@Override
	public void selectNodes(AuthorNode[] nodes) {
		// Not implemented
	}

	@Override
	public void updateNode(AuthorNode node, String href) {
		// Nothing happens while the cache is unloaded; the next full load will include this node.
		if (infoCache != null) {
			infoCache.remove(TopicRefCustomizer.getCacheKey(node, href));
			resolveSingle(node, href);
		}
	}

	/**
	 * Create a Provider resource key from a topicref element. 
	 *  
	 * @param n node
	 * @param href  href
	 * 
	 * @return the resource key
	 */
	private TopicRefInfo createTopicRefInfo(AuthorNode n, String href) {
		URL url = null;
		String idPath = null;
		String base = null;
		try {
			// The node's xml:base is used first. The document system ID is used when the node is
			// null or has no base.
			URL baseUrl = n != null ? n.getXMLBaseURL() : null;
			if (baseUrl != null) {
				base = baseUrl.toString();
			} else {
				base = document.getSystemID();
			}
			// splitHref yields the URL at index 0 and the ID path at index 1. On a malformed URL
			// both stay null, but the info is still built and sent to providers.
			Object [] decomp = DitaElementUtil.splitHref(base, href);
			url = (URL) decomp[0];
			idPath = (String) decomp[1];
		} catch (MalformedURLException e) {
		}
		
		TopicRefInfo ref = new TopicRefInfo();

		ref.setProperty("absoluteURL", url); // The resource URL
		ref.setProperty("href", href); // The href

		ref.setProperty("idPath", idPath); // The ID path

		ref.setProperty("keyScopes", TopicRefCustomizer.getKeyScopes(n)); // The topicref's key scope
		ref.setProperty("absoluteBaseURL", base); // The resource's xml:base
		
		return ref;
		
	}
	
	/**
	 * Resolve a single resource on the fly
	 * 
	 * @param contextNode context node
	 * @param href href
	 */
	private void resolveSingle(AuthorNode contextNode, String href) {
		if (href != null) {
			Map<TopicRefInfo, TopicRefTargetInfo> resources = new LinkedHashMap<TopicRefInfo, TopicRefTargetInfo>();
			resources.put(createTopicRefInfo(contextNode, href), new TopicRefTargetInfo());
			
			// Resolve this
			for (int i = 0; i < providers.size(); i++) {
				TopicRefTargetInfoProvider provider = providers.get(i);
				if (provider != null) {
					provider.computeTopicRefTargetInfo(resources);
				}
			}
			
			storeResults(resources);
		}
	}
	
	/**
	 * Stores the resource resolution results
	 * 
	 * @param resources computed resources
	 */
	private void storeResults(Map<TopicRefInfo, TopicRefTargetInfo> resources) {
		Set<TopicRefInfo> resourceSet = resources.keySet();
		for (TopicRefInfo refKey : resourceSet) {
			TopicRefTargetInfo info = resources.get(refKey);
			String href = (String) refKey.getProperty("href");
			String refXmlBase = (String) refKey.getProperty("absoluteBaseURL");
			// resolveNode looks entries up with getCacheKey(node, href). This string must come out
			// the same for the same topicref, or every lookup falls through to resolveSingle.
			String fullUrl = TopicRefCustomizer.resolveUrl(refXmlBase, href);
			String keyScopes = (String) refKey.getProperty("keyScopes");
			if (keyScopes != null && !keyScopes.isEmpty()) {
				fullUrl = fullUrl + TopicRefCustomizer.getKeyScopeSuffix(keyScopes);
			}
			Object resolved = info.getProperty("resolved");

			// Only the string "true" counts as resolved. Any other value, or a missing one, stores
			// the shared unresolved sentinel.
			if ("true".equals(resolved)) {
				TargetInfo tInfo = new TargetInfo((String) info.getProperty("title"), (String) info.getProperty("class"), 
						(String) info.getProperty("element"), 0, (String) info.getProperty("parseError"));
				infoCache.put(fullUrl, tInfo);
			} else {
				infoCache.put(fullUrl, unresolvedInfo);
			}
		}
	}

	@Override
	public void reset() {
		// Unlike clearSelection, this drops only the map and keeps the provider caches.
		infoCache = null;
	}

}
