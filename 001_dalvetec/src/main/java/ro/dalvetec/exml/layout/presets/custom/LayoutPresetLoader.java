/*
 * Holds fixed panel-layout descriptions as String constants, plus one URL string computed when the
 * class is initialised. Each layout string is a run of three-line entries: a view name, then a
 * line with the Autohidden and Hidden flags, then a line with the Docked, Floated and Shown flags,
 * and every line ends in a newline. Several of these strings differ from one another, or from
 * strings in DefaultLayouts, in only one or two entries. Reading one of the layout constants is
 * inlined by the compiler and does not by itself run the static initializer; only customLayoutUrl
 * depends on that initializer.
 */
package ro.dalvetec.exml.layout.presets.custom;

import java.io.File;
import java.net.MalformedURLException;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Declares no constructor or methods, so everything it offers is its static fields. In every
 * layout string here, Autohidden and Floated are false, and Hidden: true always pairs with Docked:
 * false. New entries should keep that pairing and the same spacing, with two spaces after Hidden:
 * and Floated:.
 */
public class LayoutPresetLoader {
	/**
	 * Package-private, so only classes in this package can read it directly. It holds the text of
	 * the URL built in the static block below, or null if that build threw MalformedURLException.
	 * It is not a compile-time constant, so reading it triggers class initialisation.
	 */
	static final String customLayoutUrl;
	static {
    	// Assigning through a local lets the blank final field be set in exactly one place after
    	// the try/catch. Assigning the field in both the try and the catch would break Java's
    	// definite-assignment rules.
    	String url = null;
        try {
            // new File does not check that the file exists. A relative java.io.File resolves
            // against the JVM's working directory whenever it is made absolute, so the URL may
            // depend on where the process was started.
            url = URLUtil.correct(new File("test/EXM-28640/customLayout.layout")).toString();
        } catch (MalformedURLException ex) {
            // The trace goes to standard error and initialisation carries on, so url stays null
            // and customLayoutUrl ends up null.
            ex.printStackTrace();
        }
        // This runs on both paths, so the field is assigned exactly once whether or not the
        // conversion threw.
        customLayoutUrl = url;
	}
	
	/**
	 * Has twelve entries. Breakpoints and Stack are docked and Shown: true. Hotspots,
	 * Invocation_tree and Trace are hidden and undocked. The other seven are docked but not shown.
	 * The text matches DefaultLayouts.resourceHierarchyLayout character for character, so a change
	 * meant for both must be made in both.
	 */
	public static final String explorerLayout = 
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
	 * Same twelve entries, in the same order, as explorerLayout. The only difference is Trace,
	 * which here is Hidden: false and Docked: true but still Shown: false. The text matches
	 * DefaultLayouts.debugLayout.
	 */
	public static final String debugLayoutWithTrace = 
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
     * Has twenty entries, a different view set from the two layouts above. Only Outline, Project
     * and Review are unhidden and docked; Outline and Project are Shown: true and Review is not.
     * The other seventeen are hidden and undocked. DefaultLayouts has a field of the same name
     * with different text, so the class qualifier decides which one a reference reads.
     */
    public static final String archiveBrowserLayout = 
        "Archive_Browser\n" 
           + "  Autohidden: false  Hidden:  true\n"
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Attributes\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Component_dependencies\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Datasource_explorer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Elements\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Entities\n"
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Facets\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Resource_hierarchy_dependencies\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Information\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Model\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "Open_find_resource\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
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
           + "  Autohidden: false  Hidden:  false\n" 
           + "  Docked: true  Floated:  false  Shown: false\n" 
           + "Scratch_Buffer\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "XPath_Builder\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n"
           + "Xsd_palette\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n" 
           + "XSLT_XQuery_Input\n" 
           + "  Autohidden: false  Hidden:  true\n" 
           + "  Docked: false  Floated:  false  Shown: false\n";
	
	/**
	 * Same twenty entries, in the same order, as archiveBrowserLayout, with two changes.
	 * Resource_hierarchy_dependencies becomes docked and Shown: true, and Project becomes hidden
	 * and undocked. That leaves Resource_hierarchy_dependencies and Outline shown, and Review
	 * docked but not shown. DefaultLayouts.archiveBrowserResourceLayout makes the same two changes
	 * to its own base layout.
	 */
	public static final String reviewLayout = 
	    "Archive_Browser\n" 
	       + "  Autohidden: false  Hidden:  true\n"
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Attributes\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Component_dependencies\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Datasource_explorer\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Elements\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n"
	       + "Entities\n"
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Facets\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n"
	       + "Resource_hierarchy_dependencies\n" 
	       + "  Autohidden: false  Hidden:  false\n" 
	       + "  Docked: true  Floated:  false  Shown: true\n" 
	       + "Information\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Model\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "Open_find_resource\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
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
	       + "  Autohidden: false  Hidden:  false\n" 
	       + "  Docked: true  Floated:  false  Shown: false\n" 
	       + "Scratch_Buffer\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "XPath_Builder\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n"
	       + "Xsd_palette\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n" 
	       + "XSLT_XQuery_Input\n" 
	       + "  Autohidden: false  Hidden:  true\n" 
	       + "  Docked: false  Floated:  false  Shown: false\n";

}
