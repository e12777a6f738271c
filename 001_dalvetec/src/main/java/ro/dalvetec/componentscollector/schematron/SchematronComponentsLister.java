package ro.dalvetec.componentscollector.schematron;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;

/**
 * Componets collector implementation for Schematron.
 *
 */
public class SchematronComponentsLister extends ComponentsCollector<SchematronSchema, SchematronComponent, SchematronSource> {
	/**
	 * Computes and returns components according to the component group constant.
	 *
	 * @param componentsGroupConstant componentsGroupConstant.
	 * @param currentUrl currentUrl.
	 * @return Components.
	 */
	@Override
	protected List<SchematronComponent> computeComponents(ComponentsGroupConstants componentsGroupConstant, URL currentUrl) {
		// Never returns null: a null group constant gives an empty list.
		List<SchematronComponent> components = new ArrayList<SchematronComponent>();
		if(componentsGroupConstant != null) {
			switch (componentsGroupConstant) {
			case LOCAL_COMPONENTS:
				// Only the schema collected for currentUrl is used; if none is found the list
				// stays empty.
				SchematronSchema schema = findResourceComponents(currentUrl);
				if(schema != null) {
					components.addAll(collectComponents(schema));
				}
				break;
			case ALL_COMPONENTS:
			case ALL_REFERENCEABLE_COMPONENTS:
			case ALL_REFERENCEABLE_COMPONENTS_FOR_CC:
				// The referenceable and content-completion variants give the same result as the
				// full set here.
				for (SchematronSchema comp : getResourceComponents()) {
					components.addAll(collectComponents(comp));
				}
				break;
			case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT:
			case ALL_COMPONENTS_WITHOUT_CURRENT:
			case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC:
				for (SchematronSchema comp : getResourceComponents()) {
					// Skips the schema whose URL equals currentUrl.
					if(!Equaler.verifyEquals(currentUrl, comp.getUrl())) {
						components.addAll(collectComponents(comp));
					}
				}
				break;
			}
		}
		return components;
	}
	
	/**
	 * Collect the components from the schema
	 * @param schema The schema
	 * @return The collected components
	 */
	private List<SchematronComponent> collectComponents(SchematronSchema schema){
		List<SchematronComponent> components = new ArrayList<SchematronComponent>();
		List<SchematronComponent> schemaComponents = schema.getComponents();
		if(schemaComponents != null) {
			components.addAll(schemaComponents);
		}
		// The list holds the schema's own component objects, so setting the system ID here changes
		// the components stored in the schema.
		applyBaseUrl(components, schema.getCollectedFrom());
		return components;
	}

	/**
	 * Apply the base url from the collected from to the components
	 * @param components the components
	 * @param collectedFrom the collected fron
	 */
	private void applyBaseUrl(List<SchematronComponent> components, List<String> collectedFrom) {
		// Only the first collected-from path is used. A malformed path leaves the system IDs
		// unchanged.
		if(collectedFrom != null && collectedFrom.size() > 0) {
			try {
				URL url = new URL(collectedFrom.get(0));
				for (SchematronComponent schComponent : components) {
					schComponent.setSystemId(url);					
				}
			} catch (MalformedURLException e) {
				//nothing
			}
		}
	}
	
	/**
	 * Creates the actual implementation of a directive.
	 * @param locationURL The location URL.
	 * @return the component directive.
	 */
	@Override
	protected SchematronSource createDirective(URL locationURL) {
		return new SchematronSource(locationURL);
	}

	/**
	 * Schematron sources are not marked as duplicates.
	 * 
	 * @param directive
	 *            resource components directive,
	 * @param collectedComponents
	 *            The collected components for resource components returned by
	 *            the directive.
	 */
	@Override
	protected void markDuplicate(SchematronSource directive, List<SchematronSchema> collectedComponents) {
		// not used
	}
}
