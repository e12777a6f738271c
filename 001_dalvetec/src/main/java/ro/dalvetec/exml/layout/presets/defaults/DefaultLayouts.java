/*
 * Holds four panel-layout descriptions as String constants, with no methods, mutable state or
 * initialisation code. Each string lists views in three-line entries: the name, then the
 * Autohidden and Hidden flags, then the Docked, Floated and Shown flags, with each line ending in
 * a newline. The strings form two pairs. The two twelve-entry layouts differ only in Trace, and
 * the two twenty-entry layouts differ only in Resource_hierarchy_dependencies and Project. These
 * fields are constant variables, so the compiler copies their text into code that reads them, and
 * edits here reach that code only when it is recompiled.
 */
package ro.dalvetec.exml.layout.presets.defaults;

/**
 * Declares no constructor, so Java supplies a public no-argument one. An instance adds nothing,
 * because every field is static.
 */
public class DefaultLayouts {

	/**
	 * Has twelve entries. Breakpoints and Stack are docked and Shown: true. Hotspots,
	 * Invocation_tree and Trace are hidden and undocked. The remaining seven are docked but not
	 * shown. Despite the different name, the text is identical to
	 * LayoutPresetLoader.explorerLayout. In every string here, Autohidden and Floated are false
	 * and Hidden: true pairs with Docked: false, and new entries should keep that pattern.
	 */
	public static final String resourceHierarchyLayout = 
	    "Back_mapping_instruction_stack\n" 
		       + "  Autohidden: false  Hidden:  false\n"
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "Breakpoints\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: true\n" 
		       + "Context\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "Hotspots\n" 
		       + "  Autohidden: false  Hidden:  true\n" 
		       + "  Docked: false  Floated:  false  Shown: false\n" 
		       + "Invocation_tree\n" 
		       + "  Autohidden: false  Hidden:  true\n" 
		       + "  Docked: false  Floated:  false  Shown: false\n" 
		       + "Messages\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "Nodes_values_set\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "Stack\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: true\n" 
		       + "Templates\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "Trace\n" 
		       + "  Autohidden: false  Hidden:  true\n" 
		       + "  Docked: false  Floated:  false  Shown: false\n" 
		       + "Variables\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n" 
		       + "XWatch\n" 
		       + "  Autohidden: false  Hidden:  false\n" 
		       + "  Docked: true  Floated:  false  Shown: false\n";
	
	/**
	 * Differs from resourceHierarchyLayout only in the Trace entry. Trace flips from Hidden: true
	 * with Docked: false to Hidden: false with Docked: true, and stays Shown: false. The other
	 * eleven entries are unchanged. The text equals LayoutPresetLoader.debugLayoutWithTrace.
	 */
	public static final String debugLayout = 
        "Back_mapping_instruction_stack\n" 
           + "  Autohidden: false  Hidden:  false\n"
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Breakpoints\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Context\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Hotspots\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Invocation_tree\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Messages\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Nodes_values_set\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Stack\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Templates\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Trace\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Variables\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "XWatch\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n";
    
    /**
     * Has twenty entries. Ten are unhidden and docked: Attributes, Elements, Entities, Facets,
     * Model, Open_find_resource, Outline, Project, Xsd_palette and XSLT_XQuery_Input. Of these,
     * Attributes, Outline and Project are Shown: true. The other ten, including Review and
     * Resource_hierarchy_dependencies, are hidden and undocked. The field of the same name in
     * LayoutPresetLoader differs in nine entries: eight views hidden there are visible here, and
     * Review, visible there, is hidden here.
     */
    public static final String archiveBrowserLayout = 
        "Archive_Browser\n" 
           + "  Autohidden: false  Hidden:  true\n"
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Attributes\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Component_dependencies\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Datasource_explorer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Elements\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n"
           + "Entities\n"
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Facets\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n"
           + "Resource_hierarchy_dependencies\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Information\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Model\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Open_find_resource\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Outline\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Project\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n"
           + "Properties\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Results\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Review\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Scratch_Buffer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "XPath_Builder\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Xsd_palette\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "XSLT_XQuery_Input\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n";

    /**
     * Equals archiveBrowserLayout except for two entries. Resource_hierarchy_dependencies turns
     * docked and Shown: true, and Project turns hidden and undocked. The shown views become
     * Attributes, Resource_hierarchy_dependencies and Outline, and the docked count stays at ten
     * (one added, one removed). LayoutPresetLoader.reviewLayout makes the same two changes to its
     * own archiveBrowserLayout, so an edit to one of these pairs may need repeating in the other.
     */
    public static final String archiveBrowserResourceLayout = 
        "Archive_Browser\n" 
           + "  Autohidden: false  Hidden:  true\n"
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Attributes\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Component_dependencies\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Datasource_explorer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Elements\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n"
           + "Entities\n"
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Facets\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n"
           + "Resource_hierarchy_dependencies\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Information\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Model\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Open_find_resource\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Outline\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: true\n" 
           + "Project\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Properties\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Results\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Review\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Scratch_Buffer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "XPath_Builder\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Xsd_palette\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "XSLT_XQuery_Input\n" 
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n";
}
