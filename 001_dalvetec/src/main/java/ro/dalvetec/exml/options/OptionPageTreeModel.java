/*
 * Builds the tree of option pages behind an options tree model, once, while the model is being
 * constructed. The constructor passes the Swing tree model and environment to the superclass, then
 * buildPages creates each node and pane, calls init on most of them with the shared options map,
 * and hangs each one under the root or a parent node. Some branches depend on runtime checks:
 * whether add-ons are active, whether shared options are enabled, and whether EditorSettings
 * accepts a given option pane key. Plugin pages are gathered separately by addPluginPages, which
 * reads option page group extensions from the plugin manager, turns them into nodes through
 * createPluginPage, sorts them and attaches them under the plugins node.
 */
package ro.dalvetec.exml.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.addons.AddonsSupport;
import ro.dalvetec.exml.options.extras.ExtraEditorPane;
import ro.dalvetec.exml.options.panes.AutoCorrectDictionaryPane;
import ro.dalvetec.exml.options.panes.BuiltInEntriesPane;
import ro.dalvetec.exml.options.panes.DisplayDetailsPane;
import ro.dalvetec.exml.options.panes.EditorSection;
import ro.dalvetec.exml.options.panes.GeneralPane;
import ro.dalvetec.exml.options.panes.HttpConnectionPane;
import ro.dalvetec.exml.options.panes.NetworkCachePane;
import ro.dalvetec.exml.options.panes.PluginOptionPage;
import ro.dalvetec.exml.options.panes.PrintPane;
import ro.dalvetec.exml.options.panes.ProxyPane;
import ro.dalvetec.exml.options.panes.SslPane;
import ro.dalvetec.exml.options.panes.TabsPane;
import ro.dalvetec.exml.options.schemas.SchemaCollectionGroupNode;
import ro.dalvetec.exml.options.schemas.SchemaCollectionGroupPane;
import ro.dalvetec.exml.options.schemas.SchemaCollectionsNode;
import ro.dalvetec.exml.options.schemas.SchemaCollectionsPane;
import ro.dalvetec.exml.plugin.OptionsPageGroupPluginExtension;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.option.OptionPagePluginExtension;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionPane;
import ro.dalvetec.options.OptionPaneNode;
import ro.dalvetec.options.OptionPaneSection;
import ro.dalvetec.options.OptionsEnvironment;
import ro.dalvetec.options.OptionsTreeModel;
import ro.dalvetec.options.ScenarioException;
import ro.dalvetec.svn.options.SvnAuthenticationNode;
import ro.dalvetec.svn.options.SvnGeneralPane;
import ro.dalvetec.svn.options.SvnSection;
import ro.dalvetec.svn.options.SvnWorkingCopyPane;

/**
 * Holds no state of its own; the whole page hierarchy is built in the constructor, so a new
 * instance is needed to pick up a changed plugin set or changed settings.
 */
public class OptionPageTreeModel extends OptionsTreeModel {

	/**
	 * The superclass constructor must run first so that getRoot has a root node for buildPages to
	 * fill. The scenarios argument goes only to the four nodes whose constructors accept it: the
	 * editor section, the NVDL node, the Subversion authentication node and the diff appearance
	 * section.
	 */
	public OptionPageTreeModel(TreeModel treeModel, NotifyableMap options, ScenarioException scenarios, OptionsEnvironment environment) {
		super(treeModel, environment);
		buildPages(options, scenarios);
	}

	/**
	 * Build option pages
	 */
	private void buildPages(NotifyableMap options, ScenarioException scenarios) {
		// getRoot is declared to return Object, so this cast assumes the superclass set up an
		// OptionPaneNode as root; any other root type fails here with a ClassCastException.
		OptionPaneNode root = (OptionPaneNode) getRoot();
		// The usual step for each page is to construct it, call init with the same options map,
		// then attach it with addChild; every page sees the same map instance.
		GeneralPane generalPane = new GeneralPane(true);
		generalPane.init(options);
		root.addChild(generalPane);
		OptionPaneSection editorSection = new EditorSection(scenarios);
		editorSection.init(options);
		root.addChild(editorSection);
		OptionPane tabsPane = new TabsPane();
		tabsPane.init(options);
		// Tabs and, further down, messages hang under the editor section, not under the root.
		editorSection.addChild(tabsPane);
		CustomViewPane customViewPane = new CustomViewPane();
		customViewPane.init(options);
		root.addChild(customViewPane);
		// The print pane is left out completely whenever add-ons are active, so code that looks
		// for it must allow for its absence.
		if (!AddonsSupport.isActive()) {
			PrintPane printPane = new PrintPane();
			printPane.init(options);
			root.addChild(printPane);
		}
		OptionPane messagesPane = new MessagesPane();
		messagesPane.init(options);
		editorSection.addChild(messagesPane);
		OptionPane extraEditorPane = new ExtraEditorPane();
		extraEditorPane.init(options);
		root.addChild(extraEditorPane);
		// The document types node is filled with its pane before it is attached to the root.
		OptionPaneNode documentTypesNode = new DocumentTypesNode();
		documentTypesNode.init(options);
		OptionPane documentTypePane = new DocumentTypePane();
		documentTypePane.init(options);
		documentTypesNode.addChild(documentTypePane);
		root.addChild(documentTypesNode);
		OptionPane scenarioPane = new ScenarioPropertySource();
		scenarioPane.init(options);
		root.addChild(scenarioPane);
		OptionPane xslAssociationsPane = new XslAssociationsPane();
		xslAssociationsPane.init(options);
		root.addChild(xslAssociationsPane);
		// The editing group collects schemas, cache, catalog, code completion, templates, indexer,
		// spell check, actions, auto correct and namespaces, and is attached to the root only at
		// the end of this block.
		OptionPaneNode editingNode = new EditingGroupNode();
		editingNode.init(options);
		SchemasNode schemasNode = new SchemasNode();
		schemasNode.init(options);
		editingNode.addChild(schemasNode);
		NvdlNode nvdlNode = new NvdlNode(scenarios);
		nvdlNode.init(options);
		schemasNode.addChild(nvdlNode);
		OptionPane nvdlPane = new NvdlPane();
		nvdlPane.init(options);
		nvdlNode.addChild(nvdlPane);
		OptionPane relaxNgPane = new RelaxNgPane();
		relaxNgPane.init(options);
		schemasNode.addChild(relaxNgPane);
		// Besides its own pane, the DTD node receives the entities, Schematron, schema
		// collections, schema extensions, built-in entries and advanced schema children.
		DtdNode dtdNode = new DtdNode();
		dtdNode.init(options);
		schemasNode.addChild(dtdNode);
		OptionPane dtdPane = new DtdPane();
		dtdPane.init(options);
		dtdNode.addChild(dtdPane);
		OptionPane dtdEntitiesPane = new DtdEntitiesPane();
		dtdEntitiesPane.init(options);
		dtdNode.addChild(dtdEntitiesPane);
		SchematronNode schematronNode = new SchematronNode();
		schematronNode.init(options);
		dtdNode.addChild(schematronNode);
		OptionPane schematronPane = new SchematronPane();
		schematronPane.init(options);
		schematronNode.addChild(schematronPane);
		SchemaCollectionsNode schemaCollectionsNode = new SchemaCollectionsNode();
		schemaCollectionsNode.init(options);
		dtdNode.addChild(schemaCollectionsNode);
		OptionPane schemaCollectionsPane = new SchemaCollectionsPane();
		schemaCollectionsPane.init(options);
		schemaCollectionsNode.addChild(schemaCollectionsPane);
		// The collection group node sits one level below the collections node and carries its own
		// pane.
		SchemaCollectionGroupNode schemaCollectionGroupNode = new SchemaCollectionGroupNode();
		schemaCollectionGroupNode.init(options);
		schemaCollectionsNode.addChild(schemaCollectionGroupNode);
		OptionPane schemaCollectionGroupPane = new SchemaCollectionGroupPane();
		schemaCollectionGroupPane.init(options);
		schemaCollectionGroupNode.addChild(schemaCollectionGroupPane);
		OptionPane schemaExtensionsPane = new SchemaExtensionsPane();
		schemaExtensionsPane.init(options);
		dtdNode.addChild(schemaExtensionsPane);
		// Kept as a typed local because its data model is reused by the auto correct node further
		// down, so it must be built before that point.
		BuiltInEntriesNode builtInEntriesNode = new BuiltInEntriesNode();
		builtInEntriesNode.init(options);
		dtdNode.addChild(builtInEntriesNode);
		OptionPane builtInEntriesPane = new BuiltInEntriesPane();
		builtInEntriesPane.init(options);
		builtInEntriesNode.addChild(builtInEntriesPane);
		OptionPane advancedSchemaPane = new AdvancedSchemaPane();
		advancedSchemaPane.init(options);
		dtdNode.addChild(advancedSchemaPane);
		CacheNode cacheNode = new CacheNode();
		cacheNode.init(options);
		editingNode.addChild(cacheNode);
		CatalogNode catalogNode = new CatalogNode();
		catalogNode.init(options);
		editingNode.addChild(catalogNode);
		// Code completion holds a typing assist section, which in turn holds the smart typing
		// pane, plus five more panes of its own.
		OptionPaneNode codeCompletionNode = new CodeCompletionNode();
		codeCompletionNode.init(options);
		editingNode.addChild(codeCompletionNode);
		OptionPaneSection typingAssistSection = new TypingAssistSection();
		typingAssistSection.init(options);
		codeCompletionNode.addChild(typingAssistSection);
		OptionPane smartTypingPane = new SmartTypingPane();
		smartTypingPane.init(options);
		typingAssistSection.addChild(smartTypingPane);
		OptionPane completionProposalsPane = new CompletionProposalsPane();
		completionProposalsPane.init(options);
		codeCompletionNode.addChild(completionProposalsPane);
		OptionPane linkResolverPane = new LinkResolverPane();
		linkResolverPane.init(options);
		codeCompletionNode.addChild(linkResolverPane);
		OptionPane relativePathsPane = new RelativePathsPane();
		relativePathsPane.init(options);
		codeCompletionNode.addChild(relativePathsPane);
		OptionPane completionTemplatesPane = new CompletionTemplatesPane();
		completionTemplatesPane.init(options);
		codeCompletionNode.addChild(completionTemplatesPane);
		OptionPane completionFiltersPane = new CompletionFiltersPane();
		completionFiltersPane.init(options);
		codeCompletionNode.addChild(completionFiltersPane);
		// The templates node gathers all its panes, including the optional code templates pane,
		// before being attached to the editing node.
		OptionPaneNode templatesNode = new TemplatesNode();
		templatesNode.init(options);
		OptionPane documentTemplatesPane = new DocumentTemplatesPane();
		documentTemplatesPane.init(options);
		templatesNode.addChild(documentTemplatesPane);
		OptionPane fileTemplatesPane = new FileTemplatesPane();
		fileTemplatesPane.init(options);
		templatesNode.addChild(fileTemplatesPane);
		OptionPane templateVariablesPane = new TemplateVariablesPane();
		templateVariablesPane.init(options);
		templatesNode.addChild(templateVariablesPane);
		OptionPane templateFoldersPane = new TemplateFoldersPane();
		templateFoldersPane.init(options);
		templatesNode.addChild(templateFoldersPane);
		OptionPane templateFiltersPane = new TemplateFiltersPane();
		templateFiltersPane.init(options);
		templatesNode.addChild(templateFiltersPane);
		OptionPane templateEncodingPane = new TemplateEncodingPane();
		templateEncodingPane.init(options);
		templatesNode.addChild(templateEncodingPane);
		OptionPane templateDefaultsPane = new TemplateDefaultsPane();
		templateDefaultsPane.init(options);
		templatesNode.addChild(templateDefaultsPane);
		// The code templates pane is added only when EditorSettings accepts this key; otherwise
		// the templates node ends with the defaults pane.
		if (EditorSettings.getInstance().validateOptionPane("key.code.templates.option.pane")) {
			OptionPane codeTemplatesPane = new CodeTemplatesPane();
			codeTemplatesPane.init(options);
			templatesNode.addChild(codeTemplatesPane);
		}
		editingNode.addChild(templatesNode);
		OptionPaneNode indexerNode = new IndexerNode();
		indexerNode.init(options);
		editingNode.addChild(indexerNode);
		OptionPane indexerPane = new IndexerPane();
		indexerPane.init(options);
		indexerNode.addChild(indexerPane);
		OptionPane spellCheckPane = new SpellCheckPane();
		spellCheckPane.init(options);
		editingNode.addChild(spellCheckPane);
		OptionPaneNode actionsNode = new ActionsNode();
		actionsNode.init(options);
		editingNode.addChild(actionsNode);
		OptionPane actionsPane = new ActionsPane();
		actionsPane.init(options);
		actionsNode.addChild(actionsPane);
		OptionPane actionShortcutsPane = new ActionShortcutsPane();
		actionShortcutsPane.init(options);
		actionsNode.addChild(actionShortcutsPane);
		// Typed as AutoCorrectNode because setDataModel is called on it below.
		AutoCorrectNode autoCorrectNode = new AutoCorrectNode();
		autoCorrectNode.init(options);
		editingNode.addChild(autoCorrectNode);
		// When this key is accepted, the auto correct node is given the same data model object
		// that the built-in entries node returns, so both nodes work on one model. This depends on
		// builtInEntriesNode having been created and initialised earlier in this method.
		if (EditorSettings.getInstance().validateOptionPane("key.author.auto.correct.option.pane")) {
			autoCorrectNode.setDataModel(builtInEntriesNode.getDataModel());
		}
		OptionPane autoCorrectDictionaryPane = new AutoCorrectDictionaryPane();
		autoCorrectDictionaryPane.init(options);
		autoCorrectNode.addChild(autoCorrectDictionaryPane);
		NamespacesNode namespacesNode = new NamespacesNode();
		namespacesNode.init(options);
		editingNode.addChild(namespacesNode);
		root.addChild(editingNode);
		// Grammar sniffing is added to the schemas node after the editing node is already under
		// the root, so this subtree grows after it is attached.
		GrammarSniffingNode grammarSniffingNode = new GrammarSniffingNode();
		grammarSniffingNode.init(options);
		schemasNode.addChild(grammarSniffingNode);
		OptionPane grammarSniffingPane = new GrammarSniffingPane();
		grammarSniffingPane.init(options);
		grammarSniffingNode.addChild(grammarSniffingPane);
		OptionPane xmlExpressPane = new XmlExpressPane();
		xmlExpressPane.init(options);
		grammarSniffingNode.addChild(xmlExpressPane);
		OptionPane sessionPane = new SessionPane();
		sessionPane.init(options);
		root.addChild(sessionPane);

		// XML options
		OptionPaneNode xmlGroup = new GroupNode("XML", "XML options");
		xmlGroup.makeGroup();
		OptionPane xmlPane = new XmlPane();
		xmlPane.init(options);
		//Add the XML pages to the main page if the shared options are enabled
		if(isSharedOptionsEnabled()) {
			root.addChild(xmlPane);
		} else {
			xmlGroup.addChild(xmlPane);
		}
		// The parser node holds the parser, validation and format panes.
		OptionPaneNode xmlParserNode = new XmlParserNode();
		xmlParserNode.init(options);
		xmlGroup.addChild(xmlParserNode);
		OptionPane xmlParserPane = new XmlParserPane();
		xmlParserPane.init(options);
		xmlParserNode.addChild(xmlParserPane);
		OptionPane xmlValidationPane = new XmlValidationPane();
		xmlValidationPane.init(options);
		xmlParserNode.addChild(xmlValidationPane);
		OptionPane xmlFormatPane = new XmlFormatPane();
		xmlFormatPane.init(options);
		xmlParserNode.addChild(xmlFormatPane);
		OptionPane xmlImportPane = new XmlImportPane();
		xmlImportPane.init(options);
		xmlGroup.addChild(xmlImportPane);
		OptionPane xmlDatabasePane = new XmlDatabasePane();
		xmlDatabasePane.init(options);
		xmlGroup.addChild(xmlDatabasePane);
		// The XML group is attached here, yet transformation, PDF, refactoring, HTML validator,
		// classpath and XPath children are still added to it after this point.
		root.addChild(xmlGroup);
		OptionPaneSection displaySection = new DisplaySection(true);
		displaySection.init(options);
		// The maps pane is optional; when the key is rejected the display section holds only
		// colors, display details and fonts.
		if (EditorSettings.getInstance().validateOptionPane("key.maps.option.pane")) {
			OptionPane mapsPane = new MapsPane();
			mapsPane.init(options);
			displaySection.addChild(mapsPane);
		}
		OptionPane colorsPane = new ColorsPane();
		colorsPane.init(options);
		displaySection.addChild(colorsPane);
		OptionPane displayDetailsPane = new DisplayDetailsPane();
		displayDetailsPane.init(options);
		displaySection.addChild(displayDetailsPane);
		OptionPane fontsPane = new FontsPane();
		fontsPane.init(options);
		displaySection.addChild(fontsPane);
		root.addChild(displaySection);
		ScenariosNode scenariosNode = new ScenariosNode();
		scenariosNode.init(options);
		root.addChild(scenariosNode);
		// Transformation holds the XSLT node with its Saxon group and debugger, the FO node with
		// its processor, and four panes for validation scenarios, output, output processing and
		// error reporting.
		OptionPaneNode transformationNode = new TransformationNode();
		transformationNode.init(options);
		OptionPaneNode xsltNode = new XsltNode();
		// Unlike the other nodes, the XSLT node is attached to its parent before init is called on
		// it.
		transformationNode.addChild(xsltNode);
		xsltNode.init(options);
		OptionPaneNode foNode = new FoNode();
		foNode.init(options);
		transformationNode.addChild(foNode);
		OptionPaneNode foProcessorNode = new FoProcessorNode();
		foProcessorNode.init(options);
		foNode.addChild(foProcessorNode);
		OptionPane foProcessorPane = new FoProcessorPane();
		foProcessorPane.init(options);
		foProcessorNode.addChild(foProcessorPane);
		// The Saxon group sits under the XSLT node and holds the Saxon pane plus an advanced node
		// that carries the extensions pane.
		OptionPaneNode saxonGroup = new GroupNode("Saxon", "Saxon XSLT options");
		saxonGroup.makeGroup();
		xsltNode.addChild(saxonGroup);
		OptionPane saxonPane = new SaxonPane();
		saxonPane.init(options);
		saxonGroup.addChild(saxonPane);
		OptionPaneNode saxonAdvancedNode = new SaxonAdvancedNode();
		saxonAdvancedNode.init(options);
		saxonGroup.addChild(saxonAdvancedNode);
		OptionPane saxonExtensionsPane = new SaxonExtensionsPane();
		saxonExtensionsPane.init(options);
		saxonAdvancedNode.addChild(saxonExtensionsPane);
		OptionPane xsltDebuggerPane = new XsltDebuggerPane();
		xsltDebuggerPane.init(options);
		xsltNode.addChild(xsltDebuggerPane);
		OptionPane validationScenarioPane = new ValidationScenarioPane();
		validationScenarioPane.init(options);
		transformationNode.addChild(validationScenarioPane);
		OptionPane transformationOutputPane = new TransformationOutputPane();
		transformationOutputPane.init(options);
		transformationNode.addChild(transformationOutputPane);
		OptionPane outputProcessingPane = new OutputProcessingPane();
		outputProcessingPane.init(options);
		transformationNode.addChild(outputProcessingPane);
		OptionPane errorReporterPane = new ErrorReporterPane();
		errorReporterPane.init(options);
		transformationNode.addChild(errorReporterPane);
		xmlGroup.addChild(transformationNode);

		// PDF output option pane
		OptionPaneNode pdfGroup = new GroupNode(i18n.getString("PDF_output"), "key.pdf.output.option.pane");
		OptionPane pdfOutputPane = new PdfOutputPane();
		pdfOutputPane.init(options);
		pdfGroup.addChild(pdfOutputPane);
		OptionPane pdfInspectorPane = new PdfInspectorPane();
		pdfInspectorPane.init(options);
		pdfGroup.addChild(pdfInspectorPane);
		xmlGroup.addChild(pdfGroup);
		OptionPane refactoringPane = new RefactoringPane();
		refactoringPane.init(options);
		xmlGroup.addChild(refactoringPane);
		OptionPane htmlValidatorPane = new HtmlValidatorPane();
		htmlValidatorPane.init(options);
		xmlGroup.addChild(htmlValidatorPane);
		OptionPane classpathPane = new ClasspathPane();
		classpathPane.init(options);
		xmlGroup.addChild(classpathPane);
		OptionPane xpathPane = new XpathPane();
		xpathPane.init(options);
		xmlGroup.addChild(xpathPane);
		
		// The browser node is filled with its preview pane before being attached to the root.
		OptionPaneNode browserNode = new BrowserNode();
		browserNode.init(options);
		OptionPane browserPreviewPane = new BrowserPreviewPane();
		browserPreviewPane.init(options);
		browserNode.addChild(browserPreviewPane);
		root.addChild(browserNode);
		
		// Subversion options
		OptionPaneSection svnSection = new SvnSection();
		// The Subversion section is attached to the root first, then receives the general pane,
		// the authentication node and the working copy pane.
		svnSection.init(options);
		root.addChild(svnSection);
		OptionPane svnGeneralPane = new SvnGeneralPane();
		svnGeneralPane.init(options);
		svnSection.addChild(svnGeneralPane);
		SvnAuthenticationNode svnAuthenticationNode = new SvnAuthenticationNode(scenarios);
		svnAuthenticationNode.init(options);
		svnSection.addChild(svnAuthenticationNode);
		OptionPane svnWorkingCopyPane = new SvnWorkingCopyPane();
		svnWorkingCopyPane.init(options);
		svnSection.addChild(svnWorkingCopyPane);
		// Differences options
		OptionPaneSection diffGroup = new GroupNode(i18n.getString("Diff"), "Diff options");
		root.addChild(diffGroup);
		OptionPaneSection diffSection = new DiffSection();
		diffSection.init(options);
		diffGroup.addChild(diffSection);
		OptionPane diffPane = new DiffPane();
		diffPane.init(options);
		diffSection.addChild(diffPane);
		// Diff appearance
		OptionPaneSection diffAppearanceSection = new DiffAppearanceSection(scenarios);
		diffAppearanceSection.init(options);
		diffGroup.addChild(diffAppearanceSection);
		OptionPane diffAppearancePane = new DiffAppearancePane(i18n.getString("Appearance"));
		diffAppearancePane.init(options);
		diffAppearanceSection.addChild(diffAppearancePane);
		OptionPane archivePane = new ArchivePane();
		archivePane.init(options);
		root.addChild(archivePane);
		// Plugin option pages
		OptionPaneNode pluginsNode = new PluginsNode();
		pluginsNode.init(options);
		root.addChild(pluginsNode);
		addPluginPages(pluginsNode);
		OptionPane updatesPane = new UpdatesPane();
		updatesPane.init(options);
		root.addChild(updatesPane);
		OptionPane tipsPane = new TipsPane();
		tipsPane.init(options);
		root.addChild(tipsPane);
		OptionPane localePane = new LocalePane();
		localePane.init(options);
		root.addChild(localePane);
		OptionPane startupPane = new StartupPane();
		startupPane.init(options);
		root.addChild(startupPane);
		OptionPane optionsDumpPane = new OptionsDumpPane();
		optionsDumpPane.init(options);
		root.addChild(optionsDumpPane);
		// The network group gathers proxy, HTTP connection, SSL, SSH and network cache panes.
		OptionPaneNode networkGroup = new GroupNode(i18n.getString("Network_connection_settings"), "Network connection settings");
		root.addChild(networkGroup);
		OptionPane proxyPane = new ProxyPane();
		proxyPane.init(options);
		networkGroup.addChild(proxyPane);
		OptionPane httpConnectionPane = new HttpConnectionPane();
		httpConnectionPane.init(options);
		networkGroup.addChild(httpConnectionPane);
		OptionPane sslPane = new SslPane();
		sslPane.init(options);
		networkGroup.addChild(sslPane);
		OptionPane sshPane = new SshPane();
		sshPane.init(options);
		networkGroup.addChild(sshPane);
		OptionPane networkCachePane = new NetworkCachePane();
		networkCachePane.init(options);
		networkGroup.addChild(networkCachePane);
		// The last three panes sit directly under the root, after the network group.
		OptionPane permissionsPane = new PermissionsPane();
		permissionsPane.init(options);
		root.addChild(permissionsPane);
		OptionPane dateTimePane = new DateTimePane();
		dateTimePane.init(options);
		root.addChild(dateTimePane);
		OptionPane contentFilterPane = new ContentFilterPane();
		contentFilterPane.init(options);
		root.addChild(contentFilterPane);
	}

	/**
	 * Works in two passes. For each plugin, each extension listed under OptionPageGroup that is an
	 * OptionsPageGroupPluginExtension becomes one group node, and extensions of any other type are
	 * skipped. Its page extensions are turned into nodes, nulls are dropped, and one page may take
	 * the group's place. The group nodes of all plugins are then sorted and added to pluginPages.
	 * A plugin with no such extensions adds nothing.
	 */
	static void addPluginPages(OptionPaneNode pluginPages) {
		List res = PluginManager.getInstance().getPlugins();
		List pages = new ArrayList();
		for (Iterator i = res.iterator(); i.hasNext();) {
			Plugin plugin = (Plugin) i.next();
			PluginDescriptor descriptor = plugin.getDescriptor();
			List grpPages = descriptor.getExtensions("OptionPageGroup");
			for (int grpPageCount = 0; grpPageCount < grpPages.size(); grpPageCount++) {
				PluginDescriptor.PluginExtensionDescription grDescr = (PluginDescriptor.PluginExtensionDescription) grpPages.get(grpPageCount);
				PluginExtension gExt = grDescr.pluginExtension;
				if (gExt instanceof OptionsPageGroupPluginExtension) {
					OptionsPageGroupPluginExtension gpe = (OptionsPageGroupPluginExtension) gExt;
					// The group is named after the plugin; its key is the plugin ID, or the plugin
					// name when the ID is null, so two plugins with no ID and the same name get
					// the same key.
					OptionPaneNode groupPage = new PluginOptionPage(descriptor.getName(),
							descriptor.getID() != null ? descriptor.getID() : descriptor.getName());
					List pageExtensions = gpe.getOptionPageExtensions();
					// Pages are gathered in a list rather than added to groupPage straight away,
					// because groupPage may be replaced later in the loop; adding them early would
					// leave them on the discarded node.
					List pageNodes = new ArrayList(pageExtensions.size());
					// Ensures that only the first matching page replaces the group node. For a
					// plugin named Foo with pages Foo, Bar, Foo: the first Foo becomes the group
					// node, and Bar and the second Foo become its children.
					boolean isPageGroup = false;
					for (int j = 0; j < pageExtensions.size(); j++) {
						OptionPaneNode pluginPage = createPluginPage((PluginExtension) pageExtensions.get(j));
						if (pluginPage != null) {
							// The first page named like the group takes the place of the group node
							if (!isPageGroup && groupPage.getName().equals(pluginPage.getName())) {
								groupPage = pluginPage;
								isPageGroup = true;
							} else {
								pageNodes.add(pluginPage);
							}
						}
					}
					// Children are attached in the order of the plugin's page extensions, minus
					// the page that became the group node.
					Iterator pNodesIterator = pageNodes.iterator();
					while (pNodesIterator.hasNext()) {
						OptionPaneNode node = (OptionPaneNode) pNodesIterator.next();
						groupPage.addChild(node);
					}
					pages.add(groupPage);
				}
			}
		}
		// Sorts only the top-level group nodes, using the nodes' natural ordering, so every
		// element must be Comparable or Collections.sort throws ClassCastException; the children
		// inside each group keep their extension order.
		Collections.sort(pages);
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			OptionPaneNode node = (OptionPaneNode) i.next();
			pluginPages.addChild(node);
		}
	}

	/**
	 * Create a plugin option page.
	 * 
	 * @param pgExt The extension used to create the option page.
	 * 
	 * @return The plugin option page node.
	 */
	private static OptionPaneNode createPluginPage(PluginExtension pgExt) {
		// Returns null for any extension that is not an OptionPagePluginExtension; addPluginPages
		// relies on that null to skip the entry.
		PluginOptionPage pluginPage = null;
		if (pgExt instanceof OptionPagePluginExtension) {
			OptionPagePluginExtension opgpe = (OptionPagePluginExtension) pgExt;
			pluginPage = new PluginOptionPage(opgpe);
		}
		return pluginPage;
	}
	
	/**
	 * @return <code>true</code> if shared options are enabled
	 */
	private static boolean isSharedOptionsEnabled() {
		// Read each time it is called, but buildPages calls it only once, so a change to the
		// setting takes effect only in a newly built model.
		return EditorSettings.isSharedOptionsEnabled();
	}
}
