package ro.dalvetec.exml.editor.schema.components;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.outline.LabelProvider;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.ui.treetable.model.FilterFactory;
import ro.dalvetec.ui.treetable.model.TableFilter;
import ro.dalvetec.ui.treetable.model.nodes.ComponentUtil;

/**
 * Creates filter items for the Schema components outline view. 
 */
public class ComponentsTableFactory implements FilterFactory {

	/** 
	 * Creates a filter for the system id 
	 */
	@Override
	public TableFilter systemIdFilter(SystemIdProvider systemIdProvider) {
		// Groups by component location. The key holds the system ID read from the provider when
		// the filter is created, not one read later.
		return new TableFilter("com.valtevik.component.systemID", true, false, new ComponentUtil.SystemIdKey(systemIdProvider.getSystemId()));
	}

	/** 
	 * Creates a filter for the namespace 
	 */
	@Override
	public TableFilter namespaceFilter(LabelProvider namespaceProvider) {
		return new TableFilter("com.valtevik.namespace", true, false, new ComponentUtil.NamespaceKey(namespaceProvider.getTargetNamespace()));
    }

	/** 
	 * Creates a filter for the component type 
	 */
	@Override
	public TableFilter typeFilter(boolean onlyReferableComponents) {
		// The first flag is the caller's referable-only choice. Order follows
		// SchemaComponentsUtil.SORT_ORDER, then name.
		return new TableFilter("com.valtevik.component.type", onlyReferableComponents, false, SchemaComponentsUtil.COMPARATOR_BY_TYPE);
	}
	
	/** 
	 * Creates the default filter, sorting the components by name.
	 */
	@Override
	public TableFilter allComponentsFilter() {
		// Passes no group key, unlike the other three filters.
		return new TableFilter(null, false, true, SchemaComponentsUtil.COMPARATOR_BY_NAME);
	}
}
