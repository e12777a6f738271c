package ro.dalvetec.componentscollector.schematron;

import java.net.URL;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector;

/**
 * Collect components form schematron schemas.
 *
 */
public class SchematronComponentsCollector extends AbstractComponentsCollector<SchematronSchema, SchematronComponent, SchematronSource> {
	
	/**
	 * Constructor.
	 */
	public SchematronComponentsCollector() {
		// The default defers loading until the components are needed.
		this(false);
	}
	
	/**
	 * @param buildNow whether to load the component collector at once 
	 * or load it only when needed.
	 */
	public SchematronComponentsCollector(boolean buildNow) {
		super(buildNow);
	}
	/**
	 * Description for the main files to be used in the title of the collected components for all main files popup of components title bar button.
	 * @param documentURLs the document's URL's 
	 * @return Description for the main files to be used in the title of the collected components for all main files popup of components title bar button.
	 */
	@Override
	protected String describeMainFiles(List<URL> documentURLs) {
		// "Schematron" is the label used in the message.
		return buildNotReferredMessage(documentURLs, "Schematron");
	}

	/**
	 * Create the components collector.
	 * @return The components collector made for Schematrons
	 */
	@Override
	protected ComponentsCollector<SchematronSchema, SchematronComponent, SchematronSource> createComponents() {
		return new SchematronComponentsLister();
	}

	/**
	 * Get the main file location for Schematron.
	 * @return the main file location for Schematron.
	 */
	@Override
	protected String getMainFileLocation() {
		// Returned as is for every Schematron collector.
		return "text/sch";
	}

	/**
	 * Filter the master files for the used resource type
	 * @return the master files for Schematron.
	 */
	@Override
	protected List<URL> filterMasterFiles(List<URL> masters) {
		// all masters are Schematrons
		return masters;
	}
	
}
