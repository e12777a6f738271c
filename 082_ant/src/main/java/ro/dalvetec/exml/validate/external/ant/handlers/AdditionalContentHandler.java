package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;

/**
 * SAX DefaultHandler that collect references in order to check
 * them for correctness after Ant parsing.
 * <p>
 * TODO This is in fact a simple implementation of an Ant schema in the loose sense: 
 * <ul>
 * <li>There is no preprocessor/minidtd</li>
 * <li>Attributes are not checked</li>
 * <li>It does not check for cycles</li>
 * <li>It assumes that `name` is the default ID attribute in antcall</li>
 * </ul>
 * For a complete implementation and proper ID attribute checks, we should use an Ant schema.
 */
public class AdditionalContentHandler extends DefaultHandler {
	
	/**
	 * Current tags count hierarchy.
	 */
	AntContext context;
	
	/**
	 * Document locator (current line, column and system ID).
	 */
	private Locator locator;
	
	/**
	 * The collector for targets and default target.
	 */
	private final TargetsReferencesCollector targetsReferencesCollector;

	/**
	 * The Ant project.
	 */
	private final AntProject project;
	
	/**
	 * Constructor.
	 * 
	 * @param project Ant project.
	 * @param targetsReferencesCollector Collector for targets.
	 */
	public AdditionalContentHandler(AntProject project, TargetsReferencesCollector targetsReferencesCollector) {
		context = new AntContext();
		this.project = project;
		this.targetsReferencesCollector = targetsReferencesCollector;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		// Reset
		context.clear();
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		context.startElement(localName, atts);
		
		// Level 1 is the root element; imported files also have a project root, so their default
		// attribute is ignored to report only the edited file's default.
		if (context.getLevel() == 1 && "project".equals(localName)) {
			if (!isInImports()) {
				String defaultTarget = atts.getValue("default");
				if (defaultTarget != null) {
					targetsReferencesCollector.setDefaultTargetLocation(new Location(locator));
				}
			}
		} else if (context.getLevel() > 1 && "antcall".equals(localName)) {
			String target = atts.getValue("target");
			if (target != null) {
				targetsReferencesCollector.addTargetReference(target, new Location(locator));
			}
		} else if (context.isInAntcall()  && "target".equals(localName)) {
			String target = atts.getValue("name");
			if (target != null) {
				targetsReferencesCollector.addTargetReference(target, new Location(locator));
			}
		} else if ("target".equals(localName) || "extension-point".equals(localName)) {
			String dependsAttr = atts.getValue("depends");
			if (dependsAttr != null) {
				// For example "init, compile,,test" yields init, compile and test; blank entries
				// from doubled commas or spaces are skipped.
				String[] dependsList = dependsAttr.split(",");
				if (dependsList != null) {
					for (String dependency : dependsList) {
						if (!dependency.trim().isEmpty()) {
							// Each dependency gets the locator position of the owning element, so
							// all of them share one location.
							targetsReferencesCollector.addTargetReference(dependency.trim(), new Location(locator));
						}
					}
				}
			}
		}
	}

	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Keeps the context level in step with startElement; the two must stay paired for level
		// and antcall checks to hold.
		context.endElement(localName);
	}

	/**
	 * Is the current tag inside an import element?
	 * 
	 * @return <code>true</code> if the current tag comes from an imported file.
	 */
	private boolean isInImports() {
		return project.getProjectHandler().isInImports();
	}
	
}
