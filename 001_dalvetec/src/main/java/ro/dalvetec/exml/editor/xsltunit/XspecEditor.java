/*
 * Provides an XML editor page for XSpec files with content type "text/xspec". It supplies the
 * XSpec text page and the empty-document template, and it has no schema manager. Its error scanner
 * is built from schema descriptors gathered by a SchemaDescriptorCollector: a validator from
 * SchemaScannerFactory is combined with a ListErrorScanner over the collector's error list.
 * Resetting the validation cache also clears this editor's entries in the shared ValidatorCache.
 */
package ro.dalvetec.exml.editor.xsltunit;

import java.awt.Frame;
import java.util.List;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.NewDocumentTemplates;
import ro.dalvetec.exml.editor.SchemaDescriptorCollector;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.SchemaScannerFactory;
import ro.dalvetec.exml.editor.xmleditor.ValidatorCache;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;
import ro.dalvetec.exml.editor.xspec.XSpecEditorPage;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ListErrorScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XSpec editor.
 */
public class XspecEditor extends XmlEditorPage{

	/**
	 * Constructor.
	 * 
	 * @param parentWindow Window frame.
	 * @param ownerDitaEditor Owner editor manager.
	 * @param descriptor Editor descriptor.
	 * @param breakPointCreator Breakpoint creator.
	 * @param panelHost Panel host.
	 */
	public XspecEditor(Frame parentWindow, DitaMapEditorManager ownerDitaEditor,
			EditorDescriptor2 descriptor, BreakPointCreator breakPointCreator, EditorPanelHost panelHost) {
		// The content type given to the superclass is the same literal that getContentType
		// returns, so both must change together.
		super(parentWindow, ownerDitaEditor, "text/xspec", descriptor, breakPointCreator,
				panelHost);
	}
	
	@Override
	protected String getValidationOptionPageID() {
		return "key.xml.parser.option.pane";
	}

	@Override
	public String getFileExtension() {
		return "xspec";
	}

	@Override
	public String getContentType() {
		return "text/xspec";
	}
	
	@Override
	public String getTextForEmptyDocument() {
		return NewDocumentTemplates.xspecTemplate();
	}

	@Override
	public String getHelpPageID() {
		return "xslt-unit-test-xspec";
	}

	@Override
	protected PageTextEditor createTextPage() {
		return new XSpecEditorPage(this, breakPointCreator, editorPanelHost);
	}

	@Override
	public SchemaManager getDefaultSchemaManager() {
		// Does not have a Schema manager.
		return null;
	}


	@Override
	public String getDefaultScenarioType() {
		return "XSL";
	}

	@Override
	public int getDefaultSchemaManagerUsage() {
		// A usage of 0 goes with the null default schema manager below.
		return 0;
	}

	@Override
	public ErrorScanner getErrorScanner() {
		// The editor is set on the collector before the descriptors, error list and schema
		// location are read, so those reads are made for this editor.
		SchemaDescriptorCollector schemaCollector = new SchemaDescriptorCollector();
		schemaCollector.setEditor(this);

		SchemaDescriptor[] sds = schemaCollector.getDescriptors();
		List invalidSchemas = schemaCollector.getErrorList();
		// Root namespaces are passed as null; the overriding method below ignores them anyway.
		ErrorScanner scanner = getErrorScanner(sds, schemaCollector.getSchemaLocation(), null);
		
		// With no collector errors, the scanner is returned as is and may be null. When there are
		// errors and a scanner, both are wrapped in a composite with the error-list scanner first.
		// When there are errors but no scanner, the list scanner is returned alone.
		if (invalidSchemas != null && !invalidSchemas.isEmpty()) {
			ErrorScanner invalidSchemaErrorScanner = new ListErrorScanner(invalidSchemas);
			if (scanner != null) {
				scanner = new CompositeErrorScanner(new ErrorScanner[] {
					invalidSchemaErrorScanner,
					scanner
				});
			} else {
				scanner = invalidSchemaErrorScanner;
			}
		}
		
	
		return scanner;
	}

	/**
	 * Create a scanner for the given set of descriptors.
	 * 
	 * @param descriptors the list of descriptors
	 * @param schemaLocation the XML schema location
	 * @param rootNamespaces not used by this editor
	 * @return an error scanner based on the given descriptors
	 */
	@Override
	public ErrorScanner getErrorScanner(SchemaDescriptor[] descriptors,
			final String schemaLocation, String[] rootNamespaces) {
		// rootNamespaces is not forwarded; only the descriptors and schema location reach the
		// factory.
		return SchemaScannerFactory.createValidator(this, descriptors, schemaLocation);
	}
	
	@Override
	public void resetValidationCache() {
		// The base cache is cleared first, then this editor's validators are dropped from the
		// shared ValidatorCache.
		super.resetValidationCache();
		ValidatorCache.getInstance().clearFor(this, true);
	}

	@Override
	public final void useDetectedSchema() {
		DocumentTypeProvider documentTypeProvider = getDocumentTypeProvider();
		if (documentTypeProvider != null) {
			documentTypeProvider.setDetected(false);
		}
	}
}
