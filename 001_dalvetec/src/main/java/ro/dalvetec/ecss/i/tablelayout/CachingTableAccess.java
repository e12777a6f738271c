/*
 * Caches the table grid built by the superclass's layout computation, so repeated table queries on
 * one table skip rebuilding it. Every query inherited from TableAccess reaches computeLayout
 * through getTableLayout, so all of them use the cache. A listener registered on the document
 * controller at construction clears the cache whenever a document change could alter a table's
 * structure or styles. Because the cache holds one entry, a run of queries on one table reuses its
 * grid, while switching between two tables rebuilds the grid on each switch.
 */
package ro.dalvetec.ecss.i.tablelayout;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ExecutionException;

import ro.dalvetec.ecss.css.CssStyleSheetReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.values.CSSValues;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Version of the table access implementation that uses a caching layer to speed its
 * operations. The layout is computed lazily and invalidated any time that any DOM event is
 * received that might potentially alter the structure.
 * 
 */
public class CachingTableAccess extends TableAccess {
	
	/**
	 * Layout cache. For now have just one entry for the last table that was requested.
	 * 
	 */
	private final Cache<AuthorElement, TableGrid> layoutCache;
	
	public CachingTableAccess(CssStyleSheetReader ssRes, ExtensionsBundle bundle, AuthorDocumentControllerImpl doc) {
		super(ssRes, bundle);
		
		// With maximum size 1, storing the grid for another table evicts the one held before.
		layoutCache = CacheBuilder.newBuilder() //
				.maximumSize(1) //
				.build();
		// The listener is added before any query can run, so no grid built before an edit is
		// served after it; doc must not be null.
		doc.addDocumentChangeListener(new DocumentChangeListener() {
			
			@Override
			public void onAutoLayoutChanged(boolean newValue) {
				layoutCache.invalidateAll();
			}
			
			@Override
			public void onStyleSheetChanged(CssStyleTree cssStyleRes,
					CssStyleTree cssStyleRes2) {
				// Invalidate the cache
				layoutCache.invalidateAll();
			}

			@Override
			public void onAttributeChanged(AttributeChangeEvent eve) {
				// Only attributes named in SKIP_RELAYOUT_PSEUDO_CLASSES keep the cached grid; a
				// changed attribute of any other name clears it, and onAttributeRemoved below
				// clears it for every name.
				if (!CSSValues.SKIP_RELAYOUT_PSEUDO_CLASSES.contains(eve.getAttributeName())) {
					layoutCache.invalidateAll();
				}
			}
			
			@Override
			public void onNodeMoved(AuthorDocumentImpl oldDoc, AuthorDocumentImpl newNode) {
				layoutCache.invalidateAll();
			}
			
			@Override
			public void onStructureChanged() {
				layoutCache.invalidateAll();
			}

			@Override
			public void onNodeInserted(ElementNode2 eve) {
				layoutCache.invalidateAll();
			}

			@Override
			public void onNodeRemoved(ElementNode2 eve) {
				layoutCache.invalidateAll();
			}

			@Override
			public void onTextChanged(NodeStyleHolder node) {
				layoutCache.invalidateAll();
			}

			@Override
			public void onNodeRenamed(ContainerNode node) {
				layoutCache.invalidateAll();
			}

			@Override
			public void onAttributeRemoved(AttributeChangeEvent eve) {
				layoutCache.invalidateAll();
			}
		});
	}
	
	@Override
	protected TableGrid computeLayout(AuthorElement firstRowOrTable) {
		try {
			// On a miss the loader runs the superclass computation and stores its grid under this
			// element; on a hit the stored grid is returned unchanged.
			return layoutCache.get(firstRowOrTable, () -> super.computeLayout(firstRowOrTable));
		} catch (ExecutionException e) {
			// Guava wraps a checked exception thrown by the loader in ExecutionException, so its
			// cause is rethrown unchecked and callers need no throws clause.
			throw new RuntimeException(e.getCause());
		}
	}


}
