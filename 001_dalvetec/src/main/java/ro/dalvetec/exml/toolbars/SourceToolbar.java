/*
 * Toolbar of six actions for the XML source view. Pretty print comes from the Source category;
 * opening and associating a schema, schema conversion and go to definition come from the Schema
 * category; associating an XSLT or CSS stylesheet comes from the XML_Document category. The
 * constructor builds them all into one list and passes it to setToolbarActions.
 */
package ro.dalvetec.exml.toolbars;

import java.util.List;
import java.util.Vector;

import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.controllers.bars.BarComponent;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.TaggedAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Create the XML source toolbar.
 */
public class SourceToolbar extends ToolbarBase implements ToolbarProvider {

	public SourceToolbar(final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);

		List<ToolbarAction> actions = new Vector<ToolbarAction>();
		actions.add(new TaggedAction("Source",
				"Pretty_print_tooltip",
				Icons.getIcon("/images/PrettyPrint24.png")));
		ToolbarAction openAssociatedSchemaAction = new TaggedAction("Schema",
				"Open_associated_schema",
				Icons.getIcon("/images/OpenSchema24.png"));
		actions.add(openAssociatedSchemaAction);
		actions.add(new TaggedAction("Schema",
				"Associate_schema",
				Icons.getIcon("/images/AssociateSchema24.png"), true));
		actions.add(new TaggedAction("XML_Document",
				"Associate_xslt_css_stylesheet",
				Icons.getIcon("/images/AssociateXsltStylesheet24.png"), true));
		actions.add(new TaggedAction("Schema",
				"Schema_converter",
				Icons.getIcon("/images/ConvertTo24.png"), true));

		actions.add(new TaggedAction("Schema",
				"Go_to_definition",
				Icons.getIcon("/images/ShowDefinition24.png")));

		setToolbarActions(actions);
	}

	@Override
	public BarComponent[] getBarComponents() {
		// Returns null instead of an array of bar components.
		return null;
	}
}
