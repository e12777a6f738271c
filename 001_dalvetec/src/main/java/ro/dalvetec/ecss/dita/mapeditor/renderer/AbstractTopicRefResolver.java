/*
 * Resolves DITA map topicrefs into TargetInfo by combining two sources: an optional delegate cache
 * and a TopicRefCustomizer adapter. Resolution asks the delegate first and falls back to the
 * adapter. Notifications like refresh, reset and clearSelection reach the delegate first and then
 * the adapter. applyState must run before the delegate exists, because that call alone builds it
 * from the providers registered for the document's URL protocol. Subclasses supply selectNodes,
 * which the adapter built by the first constructor calls back into.
 */
package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapNodeRendererCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * A basic implementation of map tree controller using the TopicRefCustomizer class. 
 * Offers delegation for cases when additional processing is required as well.
 *
 */
public abstract class AbstractTopicRefResolver implements MapTreeController {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractTopicRefResolver.class.getName());
	
	/**
	 * Always consulted for resolution when no delegate result is usable, and always notified after
	 * the delegate.
	 */
	private TopicRefCustomizer customizerAdapter;
	
	/**
	 * Null until applyState finds providers; applyState rebuilds it on every call.
	 */
	private MapTreeController delegate; 

	/**
	 * Constructor
	 * 
	 * @param customizer customizer
	 */
	public AbstractTopicRefResolver(DITAMapNodeRendererCustomizer customizer) {
		// The anonymous adapter routes the customizer's node selection back to this resolver's
		// abstract selectNodes, so the subclass decides how selection is shown.
		customizerAdapter = new TopicRefCustomizer(customizer) {

			@Override
			public void selectNodes(AuthorNode[] n) {
				AbstractTopicRefResolver.this.selectNodes(n);
			}
			
		};
	}

	/**
	 * Constructor
	 * 
	 * @param customizerAdapter adapter
	 */
	public AbstractTopicRefResolver(TopicRefCustomizer customizerAdapter) {
		this.customizerAdapter = customizerAdapter;
	}

	@Override
	public TargetInfo resolveNode(AuthorNode n, String originalHref) {
		TargetInfo result = null;
		boolean useCustomizer = true;
		if (delegate != null) {
			result = delegate.resolveNode(n, originalHref);
			// Identity check against the shared unresolvedInfo instance: only that exact object
			// sends the request on to the adapter, while any other delegate result, null included,
			// is returned as is.
			useCustomizer = result == TopicRefTargetCache.unresolvedInfo;
		}
		
		if (useCustomizer) {
			result = customizerAdapter.resolveNode(n, originalHref);
		}
		
		return result;
	}

	@Override
	public TargetInfo resolveNodeWithFilter(AuthorNode n, String originalHref, ContextKeyManager manager, ElementFilter filter) {
		TargetInfo result = null;
		boolean useCustomizer = true;
		if (delegate != null) {
			result = delegate.resolveNodeWithFilter(n, originalHref, manager, filter);
			useCustomizer = result == TopicRefTargetCache.unresolvedInfo;
		}
		
		if (useCustomizer) {
			result = customizerAdapter.resolveNodeWithFilter(n, originalHref, manager, filter);
		}
		return result;
	}

	@Override
	public void updateNode(AuthorNode n, String originalHref) {
		if (delegate != null) {
			delegate.updateNode(n, originalHref);
		}
		
		customizerAdapter.updateNode(n, originalHref);
	}

	@Override
	public void refresh() {
		if (delegate != null) {
			delegate.refresh();
		}
		customizerAdapter.refresh();
	}

	@Override
	public void clearSelection() {
		if (delegate != null) {
			delegate.clearSelection();
		}
		customizerAdapter.clearSelection();
	}

	@Override
	public abstract void selectNodes(AuthorNode[] n);

	@Override
	public void reset() {
		if (delegate != null) {
			delegate.reset();
		}
		customizerAdapter.reset();
	}

	@Override
	public void applyState(AuthorDocumentImpl document, WorkspaceOptions options) {
		// The adapter gets the new state before the delegate is dropped and rebuilt.
		if (customizerAdapter != null) {
			customizerAdapter.applyState(document, options);
		}
		
		delegate = null;
		
		if (document != null && options != null) {
			String docUrl = document.getSystemID();
			try {
				URL docUrlO = new URL(docUrl);
				// Providers are chosen by the URL scheme of the document's system ID, e.g. "file"
				// for a local map. With no providers, or a malformed ID, the delegate stays null
				// and only the adapter resolves.
				List<TopicRefTargetInfoProvider> providers = options.getTargetInformationProviders(docUrlO.getProtocol());
				if (providers != null && !providers.isEmpty()) {
					delegate = new TopicRefTargetCache(providers, document);
				}
			} catch (MalformedURLException e) {
				logger.warn(e.toString(), e);
			}
		}
		
	}

}
