package ro.dalvetec.exml.controllers;

import ro.dalvetec.basic.util.ArraysUtil;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;

/**
 * The option keys are shared between multiple classes.
 *  
 * Here are the option keys used by the application. 
 * 
 *
 */
public interface OptionKeys {
	
	/**
	 * Interface fields are implicitly public, static and final, but the array's entries can still
	 * be changed by any class. The array is built once, when the interface is initialized, so
	 * PerspectiveRegistry.getOptionKeys() is read only at that moment and later perspective keys
	 * are not included. The cast needs mergeArrays to return an actual String[], or initialization
	 * fails with ClassCastException. Many keys carry a version suffix, such as v14 or v14.0.2.
	 * Changing a suffix makes a new key, so values stored under the old name are no longer read.
	 * Window state keys are kept separately in WINDOW_STATE_KEYS.
	 */
	String[] optionKeys = (String[]) ArraysUtil.mergeArrays(
	        new String[] {
	        // Account information for Share Point
	        "microsoft.o365.refresh.token",
	        // The ID for the author that made changes to the XML documents
	        "change.tracking.author",
	        // The language used in the UI.
	        "appearance.language.set",
	        // The XML Editor/ Styles Panel state
	        "editor.states.info",
	        // The element caret and attribute caret states persistence.
	        "caret.states.info",
	        // The date of last performed cleanup.
	        "last.cleanup.date",
	        // ME: The selected category
	        "entities.category",
	        // ME: The filter from the entities table.
	        "entities.filter",
	        // ME: The history for the filter.
	        "entities.filter.history",
	        // The list of most recently used characters in the characters table.
	        "recently.used.characters",
	        // The maximum number of recently used characters that should be stored
	        // (older characters will be removed).
	        "recently.used.characters.size",
	        // Add-ons related settings.
	        // The number of application sessions after which the installed add-ons are updated.
	        "addons.checker.sessions.counter",
	        // The timestamp when the compatible add-ons where checked for updates the last time.
	        "latest.addons.notified",
	        // The option that specifies if only compatible add-ons should be shown.
	        "show.only.compatible.addons",
	        // Show latest versions of the add-ons in the Options dialog or Plugins Discovery Page.
	        "show.latest.versions.addons",
	        // OT: New scenario dialog  default AFS storage.
	        "default.new.scenario.storage",
	        // OT: The AFS template selected by the user in the transformation scenarios dialog.
	        "transformation.scenarios.dlg.afs.v14",
	        // OT: The AFS template selected by the user in the validation scenarios dialog.
	        "validation.scenarios.dlg.afs.v14",
	        // OT: Stores the last synchronize mode selected for editing transformation scenarios.
	        "transformation.scenarios.dlg.sync.mode.v14",
	        // OT: Stores the last synchronize mode selected for editing validation scenarios.
	        "validation.scenarios.dlg.sync.mode.v14",
	        // V14.0.7 OT: The column model settings for the transformation scenarios view.
	        "transformation_scenarios_view_column_model_info.v14.0.7",
	        // V14.0.3 OT: The column model settings for the transformation scenarios dialog.
	        "transformation_scenarios_dialog_column_model_info.v14.0.3",
	        // V14.0.2 OT: The column model settings for the transformation scenarios from document type dialog.
	        "document_type_transformation_scenarios_column_model_info.v14.0.2",
	        // V14.0.3 OT: The column model settings for the validation scenarios dialog.
	        "validation_scenarios_dialog_column_model_info.v14.0.3",
	        // V14.0.2 OT: The column model settings for the validation scenarios from document type dialog.
	        "document_type_validation_scenarios_column_model_info.v14.0.2",
	        // The XPath builder favorites
	        "xpath.builder.favorites.v14",
	        // If XPath results are computed automatically
	        "xpath.builder.execute.automatically",
	        // If XPath results from the Results panel are computed automatically
	        "xpath.panel.execute.automatically",
	        // The XSLT stylesheet watch expressions
	        "xslt.watch.expressions",
	        // The XQuery watch expressions
	        "xquery.watch.expressions",
	        // Highlight all XPath results
	        "highlight.all.xpath.results",
	        // Highlight all Search References results
	        "highlight.all.search.references.results",
	        // Highlight all Find results
	        "highlight.all.find.results",
	        // The default locale
	        "default.locale",
	        // Key to store option if show tip of day at startup.
	        "tipoftheday.show",
	        // Key to store option if show the start page (as a dialog) at startup.
	        VersionedOptionTags.showStartPageDialog,
	        // Key to store option if show the start page (as a card) at startup.
	        VersionedOptionTags.showStartPageCard,
	        // Key to store current tip of the day
	        "tipoftheday.count",
	        // Key to store last used directory
	        "last.directory",
	        // Key to store last used project
	        "last.project",
	        // Project fold model
	        "fold.model",
	        // Project marks array
	        "project.marks.array",
	        // Whether the user should be asked if the sample projects should be loaded.
	        "should.load.samples.project",
	        // The first version run for the first time.
	        VersionedOptionTags.firstRunVersion,
	        /** 
	         * The table column widths of the stylesheet components panel.
	         */
	        "stylesheet.components.table_widths",
	        /**
	         * AUTHENTICATION entry in the SVN preferences.
	         */
	        "svn.authentication.info",
	        /**
	         * WORKING COPIES entry in the SVN preferences.
	         */
	        "version-control.svn.working-copies.items",
	        /**
	         * The last used working copy item.
	         */
	        "versionControl.svn.lastUsedWC.item",
	        "svn.firstStart",
	        /**
	         * SVN configuration dialog remember the last selected option from treeView.
	         */
	        "key.svn.option.pane",
	        /**
	         * COMMIT comments entry in the SVN preferences.
	         */
	        "svn.history.commit.comments",
	        /**
	         * SVN configuration dialog remember the last selected option from treeView.
	         */
	        "key.svn.editor.option.pane",
	        /**
	         * RECENT URLs entry in the SVN preferences.
	         */
	        "svn.history.recent.urls",
	        /**
	         * The folder's exclusion filter in the diff dirs dialog.
	         */
	        "diff_dirs_exclude_folders_filter",
	        /**
	         * The folder's inclusion filter in the diff dirs dialog.
	         */
	        "diff_dirs_include_folders_filter",
	        /**
	         * The file's exclusion filter in the diff dirs dialog.
	         */
	        "diff_dirs_exclude_files_filter",
	        /**
	         * The file's inclusion filter in the diff dirs dialog.
	         */
	        "diff_dirs_include_files_filter",
	        // Whether a message warning the Eclipse user about a misfunction in a dialog was presented or not.
	        VersionedOptionTags.wrongEclipseMessagePresented,
	        // Login authentication state.
	        "save.is-user-and-password-saved",
	        // Login authentication user name.
	        "save.saved-user",
	        // Login authentication user password.
	        "save.saved-password",
	        // Login authentication server.
	        "save.saved-server",
	        // Login servers navigation history.
	        "save.saved-servers",
	        // Login auto connect.
	        "save.autoconnect",
	        // Editor help position and size.
	        "editor.help.position.and.size",
	        // Toolbars rearrangeable flag
	        "toolbars.rearrangeable",
	        // Toolbars hidable flag
	        "toolbars.hidable",
	        // Toolbars floatable flag
	        "toolbars.floatable",
	        // Diagram filter option key.
	        "schemaDiagram.show.only.selected.component",
	        // Outline filter option key for XML Schema.
	        "outline.xsd.show.components",
	        // Sort by component type.
	        "xsd.comp.sort.by.comp.type",
	        // Sort by component Name or Type
	        "xsd.comp.display.type",
	        //  Group by location
	        "xsd.comp.group.by.location",
	        //  Group by namespace
	        "xsd.comp.group.by.namespace",
	        //  Group by component type
	        "xsd.comp.group.by.type",
	        //  Identify component on caret movement
	        "xsd.comp.caret-update.mode",
	        // Outline filter option key for XSLT.
	        "outline.xsl.show.components",
	        //  Sort by component type.
	        "sc.sort.by.comp.type",
	        //  Sort by component Name or Type
	        "sc.comp.display.type",
	        // Group by mode
	        "sc.group.by.mode",
	        // Group by location
	        "sc.group.by.location",
	        // Group by type
	        "sc.group.by.type",
	        //  Identify component on caret movement
	        "xslt.caret-update.mode",
	        // Sort by component type.
	        "xquery.comp.sort.by.comp.type",
	        // Group by component type
	        "xquery.comp.group.by.type",
	        // Sort by component Name or Type
	        "xquery.comp.view.display.type",
	        //  Group by location
	        "xquery.comp.view.group.by.location",
	        //  Group by namespace
	        "xquery.comp.view.group.by.namespace",
	        //  Identify component on caret movement
	        "xquery.comp.caret-update.mode",
	        // Outline filter option key for WSDL.
	        "outline.WSDL.show.components",
	        //  Sort by component type.
	        "wsdl.comp.sort.by.comp.type",
	        //  Group by component type
	        "wsdl.comp.group.by.type",
	        //  Sort by component Name or Type
	        "wsdl.comp.display.type",
	        //  Group by location
	        "wsdl.comp.group.by.location",
	        //  Group by namespace
	        "wsdl.comp.group.by.namespace",
	        //  Identify component on caret movement
	        "wsdl.comp.caret-update.mode",
	        // Print jobs page format option key.
	        "print.page.format",
	        // The last transformer used by the XSLT debugger
	        "debugger.last.xslt.transformer.v9",
	        // If set to true, the user needs to specify the minimum number of lines for the contents to be foldable.
	        "editor.min.fold.range",
	        "results.group.table.column.model.info.v14.0.2",
	        "results.description.error.code.included",
	        "results.find.files.table.column.model.info.v14.0.2",
	        "results.messages.column.model.info.v14.0.2",
	        "results.search.references.column.model.info.v14.0.2",
	        "results.spell.check.column.model.info.v14.0.2",
	        "results.sql.results.column.model.info.v14.0.2",
	        "results.xpath.results.column.model.info.v14.0.4",
	        "results.validation.results.column.model.info.v14.0.2",
	        "results.operation.description.column.model.info.v14.0.2",
	        "results_dita_completeness_description_column_model_info.v14.0.2",
	        "xpath.builder.follows.caret",
	        "xpath.panel.follows.caret",
	        // Keep application bundles as regular folders: does not apply to for Mac OS X
	        "browse.application.bundles.as.folders",
	        // The CSS selector sorting method
	        "css.selectors.sort.method",
	        // The dita map manager actions used in extended toolbar.
	        "dita.manager.extended.toolbar",
	        // Stores the last synchronize mode selected for editing scenarios
	        "scenarios.view.sync.mode.v14",
	        // DATA LINEAGE: Last XPath expression for input.
	        "hierarchy.dependences.view.last.input.v15_2.1",
	        // Editor state tag (similar with action tags)
	        "editor.states.info",
	        // The state that must be used when trying to reuse an existing application instance.
	        "current.perspective.ID",
	        // Link the XSLT debugger with the focused editor.
	        "link.xslt.debugger.with.editor",
	        // Link the XQuery debugger with the focused editor.
	        "link.xquery.debugger.with.editor",
	        // The XPath builder history (useful on focus loss or abnormal app closing)
	        "xpath.builder.history",
	        // The tool bar XPath expressions history
	        "xpath.toolbar.expressions.history",
	        // The Project view state info
	        "project.tree.states.info",
	        // The Dita Maps View state info
	        "dita.map.tree.states.info",
	        // Used to notify the user that the Hunspell process was restarted previously due to a JVM crash.
	        "hunspell.notified.crash",
	        // The usage statistics
	        "usageDataList",
	        "usageData",
	        "user_unique_id",
	        "usageReporterStatus",
	        "usageReporterSessionCounter",
	        // Link project with editor option
	        "link.project.with.editor.option",
	        // Link DITA Maps Manager with editor option
	        "link.dita.map.with.editor.option",
	        // The history of most recent visited templates in the New Document wizard.
	        "recent.editor.templates",
	        // On top frames
	        "oxygen.on.top.frames.2",
	        // If the low memory warning message should be shown.
	        "show.low.memory.message",
	        /* Document Outline filter history */
	        "outline.filter.history",
	        // Stylesheet components filter history.
	        "stylesheet.components.filter.history",
	        // WSDL components filter history.
	        "wsdl.components.filter.history",
	        // XSD components filter history.
	        "schema.components.filter.history",
	        // XQuery filter history.
	        "xquery.components.filter.history",
	        // Review filter history.
	        "review.filter.history",
	        // JSON schema components filter history.
	        "json.schema.components.filter.history",
	        
	        // Exact matching filter search settings
	        "schema.components.search.exact-matches",
	        // Exact matching filter search settings for JSON schema file
	        "json.schema.components.search.exact-matches",
	        // Exact matching filter search settings for XSLT
	        "xslt.search.exact-matches.mode",
	        // Exact matching filter search settings for XQUERY
	        "xquery.comp.search.exact-matches.mode",
	        // Document Outline exact matching filter search settings
	        "outline.search.exact-matches",
	        // Exact matching filter search settings for WSDL
	        "wsdl.comp.search.exact-matches.mode",
	        // The server session ID of the current locked license.
	        "locked.license.sessionID",
	        // The content of the text that describes the current locked license.
	        "locked.license.text"
	        
	      },
	        PerspectiveRegistry.getOptionKeys(), -1);
	
	/**
	 * Window state keys.
	 */
	public static final String[] WINDOW_STATE_KEYS = {
		// The window location.
		"window.location",
		// The window size.
		"window.size.v11",
		// The window maximization state.
		"window.state",};
}
