/*
 * Builds a read-only map from customization page id strings to the fully qualified class names of
 * the matching page classes, and keeps it in a static field so every later call returns that same
 * map. The XML, JSON, JSON schema and YAML entries are always added. The stylesheet, XProc, XSD,
 * Schematron and XSLT unit test entries are added only when EditorSettings reports an unrestricted
 * edition, and that check runs only on the first call.
 */
package ro.dalvetec.template;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.json.JsonCustomizationPage;
import ro.dalvetec.exml.editor.json.JsonSchemaCustomizationPage;
import ro.dalvetec.exml.editor.schematron.SchematronCustomizationPage;
import ro.dalvetec.exml.editor.xmleditor.XmlCustomizationPage;
import ro.dalvetec.exml.editor.xslt.refactor.StylesheetVersionPanel;
import ro.dalvetec.exml.editor.xproc.XProcCustomizationPage;
import ro.dalvetec.exml.editor.xsltunit.XsltUnitTestPanel;
import ro.dalvetec.exml.editor.yaml.SchemaGenerationOptionsPanel;
import ro.dalvetec.xsd.pagexsd.ui.editor.page.XsdCustomizationPage;

public class CustomizationPageIds {
	
	/**
	 * Null until the first call of getCustomizationPageIds, then holds the unmodifiable map built
	 * there.
	 */
	private static Map<String, String> customizationPageIds;
	
	public static Map<String, String> getCustomizationPageIds() {
		if (customizationPageIds == null) {
			Map<String, String> customizationPageIdsMap = new HashMap<>();
			customizationPageIdsMap.put("xml_cutomization_page_id", XmlCustomizationPage.class.getName());
			
			// A restricted edition ends with 4 entries; any other edition ends with 9.
			if (!EditorSettings.isRestrictedEdition()) {
				customizationPageIdsMap.put("xsl_customization_page_id", StylesheetVersionPanel.class.getName());
				customizationPageIdsMap.put("xproc_customization_page_id", XProcCustomizationPage.class.getName());
				customizationPageIdsMap.put("xsd_customization_page_id", XsdCustomizationPage.class.getName());
				customizationPageIdsMap.put("sch_customization_page_id", SchematronCustomizationPage.class.getName());
				customizationPageIdsMap.put("xspec_customization_page_id", XsltUnitTestPanel.class.getName());
			}
			customizationPageIdsMap.put("json_customization_page_id", JsonCustomizationPage.class.getName());
			customizationPageIdsMap.put("json_schema_customization_page_id", JsonSchemaCustomizationPage.class.getName());
			customizationPageIdsMap.put("yaml_customization_page_id", SchemaGenerationOptionsPanel.class.getName());
			

			// Callers get a view whose put or remove throws UnsupportedOperationException, so the
			// cached ids can't be changed from outside.
			customizationPageIds = Collections.unmodifiableMap(customizationPageIdsMap);
		}
		return customizationPageIds;
	}

}
