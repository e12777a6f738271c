/*
 * Specialises the shared occurrence marker for schema pages: the base class receives the page, the
 * finder it builds is an XsdComponentFinder, and the XSD module is the only module type it
 * reports.
 */
package ro.dalvetec.exml.editor.xsdeditor.page;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.finders.OccurrencesMarker;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.exml.editor.xsdeditor.component.XsdComponentFinder;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.options.Options;

/**
 * Helper for marking all matches.
 */
public class XsdMarkOccurrences extends OccurrencesMarker {
	/**
	 * Initialize the helper 
	 * 
	 * @param cph	The Xml page with editor
	 */
	public XsdMarkOccurrences(XmlEditorPage cph) {
		super(cph);
		// The flag is read once, at construction, so later changes reach this helper only through
		// the enable setter it inherits.
		markOccurrences = Options.getInstance().getBooleanProperty("mark.occurrences.in.xsd.files");
	}
	/**
	 * @see ro.dalvetec.exml.editor.finders.OccurrencesMarker#getModuleTypes()
	 */
	@Override
	protected ModuleType[] getModuleTypes() {
		return new ModuleType[] {ModuleType.XSD_MODULE};
	}
	/**
	 * @see ro.dalvetec.exml.editor.finders.OccurrencesMarker#createFinder()
	 */
	@Override
	protected ComponentFinder createFinder() {
		return new XsdComponentFinder();
	}

}
