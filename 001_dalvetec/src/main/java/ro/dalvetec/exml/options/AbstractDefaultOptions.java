/*
 * Builds the built-in default value for a large set of application options, each stored under a
 * string key, and looks those defaults up with support for values computed on demand. The
 * constructor gives the superclass an empty initial table and then runs initDefaultProperties,
 * which fills the table in one long pass of typed setter calls; StyleOptionsHelper and
 * ExtraDefaultOptions receive this instance partway through and add their own keys. Eight keys
 * hold an OptionValueProvider instead of a plain value, and getObject replaces any provider it
 * finds with the result of its getValue call at lookup time. setValueProvider lets other code
 * register further providers the same way.
 */
package ro.dalvetec.exml.options;

import java.io.File;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.xml.encoding.JavaPlatformEncodingProvider;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.contentcompletion.CTItem;
import ro.dalvetec.contentcompletion.CodeTemplatesDefaults;
import ro.dalvetec.contentcompletion.xsd.XSDAdditionalSchemaInfo;
import ro.dalvetec.contentcompletion.xsl.XSLResultSchemaInfo;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.customscanners.ErrorScannerDefaults;
import ro.dalvetec.customscanners.PluggableErrorScannerConfiguration;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBTableFilters;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.fold.FoldAssociation;
import ro.dalvetec.ecss.changetracking.ChangeColorPO;
import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.ecss.component.callouts.view.CalloutsOptions;
import ro.dalvetec.ecss.component.ui.review.ReviewSortOrder;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfilingAttributeStylePO;
import ro.dalvetec.ecss.conditions.ProfilingAttributesPresentingColorsPO;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.ecss.dita.reference.KeyInfoViewOptions;
import ro.dalvetec.ecss.dita.reference.mediatab.MediaSortMode;
import ro.dalvetec.ecss.images.xmlimages.mathml.MathFlowPO;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.OnTopFramesPO;
import ro.dalvetec.exml.controllers.ActionFinderFilterOptions;
import ro.dalvetec.exml.editor.EditorPageAssociations;
import ro.dalvetec.exml.editor.FileTypeAssociation;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.UserPreferredURLs;
import ro.dalvetec.exml.editor.openededitors.SwitchEditorFilterOptions;
import ro.dalvetec.exml.editor.persistance.DocumentTypeEntryPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.Whitespace;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation;
import ro.dalvetec.exml.perspective.PerspectiveDescriptor;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope;
import ro.dalvetec.exml.scope.ResourcesScopeType;
import ro.dalvetec.exml.serialize.state.BreakLineElement;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaDraft;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaVersionUtil;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.zip.ArchiveDescriptors;
import ro.dalvetec.fsv.ServerConnectionType;
import ro.dalvetec.fsv.sharepoint.browser.SharePointViewLayout;
import ro.dalvetec.json.diagram.properties.JsonDiagramProperties;
import ro.dalvetec.options.OptionsProperties;
import ro.dalvetec.quickfix.generic.IgnoredProblemPO;
import ro.dalvetec.svn.options.SVNFileTypeAssociation;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.trees.treetable.repositories.RepositoriesTableColumns;
import ro.dalvetec.svn.trees.treetable.views.synchronize.SyncTableColumns;
import ro.dalvetec.svn.trees.treetable.views.workingcopy.WorkingCopyTableColumns;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.syntaxhighlight.TextAntialiasPO;
import ro.dalvetec.template.RecentlyUsedEditorTemplates;
import ro.dalvetec.ui.ColorUtil;
import ro.dalvetec.ui.SearchedExpressions;
import ro.dalvetec.ui.theme.GridColors;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.xml.generator.Settings;
import ro.dalvetec.xml.xpath.XPathDefaultNamespace;
import ro.dalvetec.xml.xpath.XPathHistoryObject;
import ro.dalvetec.xsd.persistence.DiagramPropertiesDefaults;

/**
 * Abstract default options.
 */
public abstract class AbstractDefaultOptions extends OptionsProperties implements OptionProviderRegistry {

  /**
   * Default constructor.
   */
  AbstractDefaultOptions() {
    // Hands the superclass false and an empty Object[0][0] table, so the constructor arguments add
    // no entries; the defaults come from initDefaultProperties on the next line.
    super(false, new Object[0][0]);
    // Runs inside the constructor, so an override of initDefaultProperties in a subclass executes
    // before that subclass's field initializers and constructor body. Such an override that reads
    // its own fields sees Java's default values (null, 0, false). The constructor is
    // package-private, so only classes in this package can extend this class directly.
    initDefaultProperties();
  }

  /**
   * @see ro.dalvetec.options.OptionsProperties#getObject(java.lang.String, java.lang.Class)
   */
  @SuppressWarnings("rawtypes")
  @Override
  public Object getObject(String key, Class type) {
    // The caller's type argument is not passed on: the superclass is always asked with
    // Object.class, and the result is not checked against the requested type here. Whatever the
    // superclass returns for that key is what the rest of this method works with.
    Object obj = super.getObject(key, Object.class);
    // When the stored entry is an OptionValueProvider, the provider itself is never returned; its
    // getValue runs on every lookup, so the value is computed fresh each time rather than once at
    // startup. For autorecovery.location, a preferences directory of /home/u/prefs yields
    // /home/u/prefs/autorecover on each call. A null entry fails the instanceof test and is
    // returned as null.
    if (obj instanceof OptionValueProvider) {
      obj = ((OptionValueProvider)obj).getValue();
    }
    // Plain values and unwrapped provider results leave through the same return, so a caller
    // cannot tell from the result whether a key was provider-backed.
    return obj;
  }

  /**
   * Initialize default properties.
   */
  protected void initDefaultProperties() {
    // Defaults are set in source order, one call per key. The first group sets XML parsing limits:
    // secure processing on, an entity-expansion limit of 300000 and a maxOccur node limit of 3000.
    setBooleanProperty("enable.secure.processing", true);
    setIntegerProperty("Entity.expansion.limit", 300000);
    setIntegerProperty("maxOccur.node.limit", 3000);
    setBooleanProperty("ditamap.manager.autosave.enable", true);
    setBooleanProperty("create.placeholders.at.reopen", true);
    // This string starts as the empty string, while the refresh-token key on the next line starts
    // as null; the two kinds of "nothing" stay distinct.
    setStringProperty("addon.cleanup.version", "");
    setBooleanProperty("disable.security.schematron", false);
    setStringProperty("microsoft.o365.refresh.token", null);
    // Stores the integer id of ServerConnectionType.HTTP_FTP, not the enum constant, so anything
    // reading this key gets an int that must be mapped back through ServerConnectionType.
    setIntegerProperty("open.url.server.connection.type", ServerConnectionType.HTTP_FTP.getId());
    // The same pair of settings appears twice, once plain and once with the dita.maps.manager
    // suffix, with matching defaults in both places: editing of resolved referred content off,
    // restriction to local files on.
    setBooleanProperty("edit.resolved.referred.content.in.author", false);
    setBooleanProperty("restrict.editing.referred.content.to.local.files", true);
    setBooleanProperty("present.only.related.items.in.context.combo", false);
    setBooleanProperty("edit.resolved.referred.content.in.dita.maps.manager", false);
    setBooleanProperty("restrict.editing.referred.content.to.local.files.in.dita.maps.manager", true);
    setBooleanProperty("run.untrusted.referenced.code", true);
    setStringProperty("trusted.code.urls.referenced", "");
    setIntegerProperty("ask.open.next.document.with.review", 2);
    setBooleanProperty("refresh.index.when.opening.maps", true);
    setBooleanProperty("index.only.resource.only.topics", false);
    // The number for this limit lives in DefaultOptionConstants, so changing it there changes this
    // default too.
    setIntegerProperty("topic.content.refs.limit", DefaultOptionConstants.DEFAULT_TOPIC_CONTENT_REFS_LIMIT);
    // Each flag in this group pairs with a string below it: the ns flag with the ns value, the
    // configuration-file flag with the file path. Both flags start false and both strings start
    // null.
    setBooleanProperty("compile.stylesheet.for.saxon.relocate.property", false);
    setBooleanProperty("compile.stylesheet.for.saxon.ns.property", false);
    setStringProperty("compile.stylesheet.for.saxon.ns.property.value", null);
    setBooleanProperty("compile.stylesheet.for.saxon.use.configuration.file", false);
    setStringProperty("compile.stylesheet.for.saxon.configuration.file.path", null);
    // StyleOptionsHelper receives this partly filled instance; only the defaults set above exist
    // when it runs, and every call below this line runs after it.
    StyleOptionsHelper.setDefaults(this);
    setBooleanProperty("enable.nested.syntax.highlight", true);
    // ExtraDefaultOptions is handed this instance the same way, after the style defaults and the
    // nested-highlight flag are in place.
    ExtraDefaultOptions.setDefaults(this);
    // The favorites list gets a zero-length XPathHistoryObject array rather than null; several
    // array-valued keys below follow the same pattern with their own element types.
    setObjectArrayProperty("xpath.builder.favorites.v14", new XPathHistoryObject[0]);
    setBooleanProperty("xpath.builder.execute.automatically", false);
    setBooleanProperty("xpath.panel.execute.automatically", false);
    setBooleanProperty("md.show.preview", true);
    setIntegerProperty("md.first.tab", 0);
    // Registered as a provider rather than a value: CodeTemplatesDefaults.getDefaultCodeTemplates
    // does not run here but inside getValue, which getObject calls on each lookup of
    // code-templates.
    putValueProvider("code-templates", new OptionValueProvider<CTItem[]>() {
      @Override
      public CTItem[] getValue() {
        return CodeTemplatesDefaults.getDefaultCodeTemplates();
      }
    }, false);
    // Profiling conditions and both quote-style defaults come from DefaultOptionConstants, so this
    // method passes the constants without building anything.
    setObjectArrayProperty("profiling.conditions.list", DefaultOptionConstants.DEFAULT_PROFILING_CONDITIONS);
    setObjectProperty("auto.correct.double.quotes", DefaultOptionConstants.DEFAULT_DOUBLE_QUOTES);
    setBooleanProperty("key.author.auto.correct.option.pane", false);
    setObjectProperty("auto.correct.single.quotes", DefaultOptionConstants.DEFAULT_SINGLE_QUOTES);
    // Same deferred pattern as the code templates: ErrorScannerDefaults.getDefaultConfigurations
    // runs on each lookup of this key.
    putValueProvider("custom.validation.parsers.v9.2", new OptionValueProvider<PluggableErrorScannerConfiguration[]>() {
      @Override
      public PluggableErrorScannerConfiguration[] getValue() {
        return ErrorScannerDefaults.getDefaultConfigurations();
      }
    }, false);
    // The schema diagram and the JSON schema diagram each take their additional-properties list
    // from their own class, DiagramPropertiesDefaults and JsonDiagramProperties.
    setObjectArrayProperty("additional.properties.in.diagram", DiagramPropertiesDefaults.DEFAULT_ADDITIONAL_PROPERTIES);
    setObjectArrayProperty("json.schema.additional.properties.in.diagram",
        JsonDiagramProperties.DEFAULT_ADDITIONAL_PROPERTIES);
    // The key string comes from VersionedOptionTags rather than a literal, and the JDBC driver
    // list is produced by DBSourceDriverInfo.getDefaultJDBCDrivers on each lookup, not once here.
    putValueProvider(VersionedOptionTags.databaseJdbcDrivers, new OptionValueProvider<DBSourceDriverInfo[]>() {
      @Override
      public DBSourceDriverInfo[] getValue() {
        return DBSourceDriverInfo.getDefaultJDBCDrivers();
      }
    }, false);
    setObjectArrayProperty("fold.model", new FoldAssociation[0]);
    // Unlike the provider-backed keys, getDefaultAssociations is called once, right here, and its
    // result is what the key holds; the three scenario keys around it start as empty arrays.
    setObjectArrayProperty("editor.page.association", EditorPageAssociations.getDefaultAssociations());
    setObjectArrayProperty("validation.scenario.associations", new ScenarioAssociation[0]);
    setObjectArrayProperty("scenario.associations", new ScenarioAssociation[0]);
    setObjectArrayProperty("scenarios", new Scenario[0]);
    // File-type associations are provider-backed, so MimeTypeUtil.getDefaultFileTypeAssociations
    // runs per lookup of files.types.association.v12.
    putValueProvider("files.types.association.v12", new OptionValueProvider<FileTypeAssociation[]>() {
      @Override
      public FileTypeAssociation[] getValue() {
        return MimeTypeUtil.getDefaultFileTypeAssociations();
      }
    }, false);
    setObjectArrayProperty("document.types", new DocumentTypePO[0]);
    // Each of these three option objects is a fresh instance from a no-argument constructor, so
    // the stored default is whatever that constructor leaves in it.
    setObjectProperty("open.find.resource.searching.options", new OpenFindResourceSearchingOptions());
    setObjectProperty("open.find.resource.indexing.options", new OpenFindResourceIndexingOptions());
    setObjectProperty("check.completeness.options", new CheckCompletnessOptionsPO());
    // Stores the enum constant's toString text, so readers of this key get a String, not a
    // ResourceSearchScope.
    setStringProperty("open.find.resource.last.scope", ResourceSearchScope.IN_PATHS.toString());
    setBooleanProperty("open.find.resource.show.description", true);
    // Unlike the other option objects, the spell-check options are adjusted before storage: the
    // ignored-elements field is replaced with the list from getListWithDitaIgnoredElements, and
    // only then is the object set as the default.
    SpellCheckOptions spellCheckOptions = new SpellCheckOptions();
    spellCheckOptions.ignoreSpellCheckElements = SpellCheckOptions.getListWithDitaIgnoredElements();
    setObjectProperty("spell.check.options", spellCheckOptions);
    // From here to the on-top frames key, each setObjectProperty call gets its own new instance,
    // except profiling.colors, which receives a shared constant from
    // ProfilingAttributesPresentingColorsPO.
    setObjectProperty("xml.instance.generator.settings", new Settings());
    setObjectProperty("xpath.default.namespace", new XPathDefaultNamespace());
    setObjectProperty("diff.info.v12", new DiffInfo());
    setObjectProperty("author.mathml.mathflow", new MathFlowPO());
    setObjectProperty("author.review.callouts", new CalloutsOptions());
    setObjectProperty("profiling.colors",
        ProfilingAttributesPresentingColorsPO.DEFAULT_PROFILING_SHOW_ATTRIBUTES_COLORS);
    setBooleanProperty("show.profiling.attribute.name", true);
    setObjectArrayProperty("author.profiling.styles", new ProfilingAttributeStylePO[0]);
    setObjectProperty("perspectives.layout.info", new PerspectivesLayoutInfo());
    setObjectProperty("oxygen.on.top.frames.2", new OnTopFramesPO());
    // This provider builds a new UserPreferredURLs inside getValue, so each lookup returns a
    // distinct object and a change made to one returned object is not seen by the next lookup.
    putValueProvider("user.preferred.schemas", new OptionValueProvider<UserPreferredURLs>() {
      @Override
      public UserPreferredURLs getValue() {
        return new UserPreferredURLs();
      }
    }, false);
    
    // A single new RecentlyUsedEditorTemplates object is created once here, not per lookup.
    setObjectProperty("recent.editor.templates", new RecentlyUsedEditorTemplates());
    
    // CATALOGS
    setStringArrayProperty("catalogs.v5", new String[0]);
    // CUSTOM_TRANSFORMATION_TYPES
    setStringArrayProperty("custom.transformation.engines.types", new String[0]);
    // PROXY NAMESPACES
    setStringArrayProperty("xpath.proxy.ns.mappings", DefaultOptionConstants.DEFAULT_XPATH_PROXY_NS_MAPPINGS);
    // The XProc and XSLT engine lists, like the external tool and processor lists below, start as
    // zero-length CmdLineInfo arrays.
    setObjectArrayProperty("custom.xproc.engines", new CmdLineInfo[0]);
    setObjectArrayProperty("custom.xslt.engines", new CmdLineInfo[0]);
    // Stored sessions use a VersionedOptionTags constant as key, and getValue builds a new
    // zero-length DBConnectionInfo array on every lookup.
    putValueProvider(VersionedOptionTags.databaseStoredSessions, new OptionValueProvider<DBConnectionInfo[]>() {
      @Override
      public DBConnectionInfo[] getValue() {
        return new DBConnectionInfo[0];
      }
    }, false);
    setObjectArrayProperty("editor.format.whitespace.custom", new Whitespace[0]);
    setObjectArrayProperty("external.tool.cmds", new CmdLineInfo[0]);
    setObjectArrayProperty("fo.processors.cmds", new CmdLineInfo[0]);
    setObjectArrayProperty("profiling.conditions.set.list", new ProfileConditionsSetInfoPO[0]);
    setStringArrayProperty("user.custom.templates.directories", new String[0]);
    setObjectArrayProperty("document.types.order", new DocumentTypeEntryPO[0]);
    // Two integer widths, 250 then 100, in that order.
    setIntArrayProperty("stylesheet.components.table_widths", new int[] { 250, 100 });
    // new File(".") is a relative path, so it resolves against the JVM working directory when it
    // is turned into an absolute path, not when this line runs.
    setFileProperty("last.directory", new File("."));
    // Include and exclude filters come in pairs for folders and files, all from
    // DefaultOptionConstants; the orphan-resources patterns below follow the same split, with an
    // extra exclude list for directories.
    setStringArrayProperty("diff_dirs_exclude_folders_filter", DefaultOptionConstants.DEFAULT_DIFF_DIRS_EXCLUDE_FOLDERS);
    setStringArrayProperty("diff_dirs_include_folders_filter", DefaultOptionConstants.DEFAULT_DIFF_DIRS_INCLUDE_FOLDERS);
    setStringArrayProperty("diff_dirs_exclude_files_filter", DefaultOptionConstants.DEFAULT_DIFF_DIRS_EXCLUDE_FILES);
    setStringArrayProperty("diff_dirs_include_files_filter", DefaultOptionConstants.DEFAULT_DIFF_DIRS_INCLUDE_FILES);
    setStringArrayProperty("orphan.resources.include.files.pattern", DefaultOptionConstants.DEFAULT_ORPHAN_INCLUDE_FILES);
    setStringArrayProperty("orphan.resources.exclude.files.pattern", DefaultOptionConstants.DEFAULT_ORPHAN_EXCLUDE_FILES);
    setStringArrayProperty("orphan.resources.exclude.directories.pattern",
        DefaultOptionConstants.DEFAULT_ORPHAN_EXCLUDE_DIRECTORIES);
    // Twenty characters written as Unicode escapes, which keeps this source line ASCII-only; the
    // count of twenty matches the size of 20 set on the next line.
    setStringProperty("recently.used.characters",
        "\u20ac\u00a3\u00a5\u00a2\u00a9\u00ae\u2122\u03b1\u03b2\u03c0\u03bc\u03a3\u03a9\u2264\u2265\u2260\u221e\u00b1\u00f7\u00d7");
    setIntegerProperty("recently.used.characters.size", 20);
    setBooleanProperty("show.context.map.toolbar", true);
    setBooleanProperty("dita.manager.show.topic.titles", true);
    setBooleanProperty("show.key.names.for.key.references", false);
    // Each component view stores a ComponentsGroupConstants id plus sort and group flags. The XSD,
    // WSDL and build-file views default to ALL_REFERENCEABLE_COMPONENTS, while the sc and XQuery
    // views below default to ALL_COMPONENTS.
    setIntegerProperty("xsd.comp.display.type",
        ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS.getId());
    setBooleanProperty("xsd.comp.sort.by.comp.type", true);
    setBooleanProperty("xsd.comp.group.by.type", true);
    setBooleanProperty("xsd.comp.group.by.location", true);
    setBooleanProperty("xsd.comp.group.by.namespace", true);
    // The XSLT and XQuery component views follow the caret but do not require exact matches when
    // searching; the WSDL and build-file keys below use the same pair of defaults.
    setBooleanProperty("xslt.caret-update.mode", true);
    setBooleanProperty("xquery.comp.caret-update.mode", true);
    setBooleanProperty("xslt.search.exact-matches.mode", false);
    setBooleanProperty("xquery.comp.search.exact-matches.mode", false);
    setIntegerProperty("wsdl.comp.display.type",
        ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS.getId());
    setBooleanProperty("wsdl.comp.sort.by.comp.type", true);
    setBooleanProperty("wsdl.comp.group.by.type", true);
    setBooleanProperty("wsdl.comp.group.by.location", true);
    setBooleanProperty("wsdl.comp.group.by.namespace", true);
    setBooleanProperty("outline.WSDL.show.components", true);
    setBooleanProperty("wsdl.comp.caret-update.mode", true);
    setBooleanProperty("wsdl.comp.search.exact-matches.mode", false);

    // Each filter-history key gets its own new SearchedExpressions, so histories for different
    // views never share one object.
    setObjectProperty("wsdl.components.filter.history", new SearchedExpressions());

    setIntegerProperty("sc.comp.display.type",
        ComponentsGroupConstants.ALL_COMPONENTS.getId());
    setBooleanProperty("sc.sort.by.comp.type", true);
    setBooleanProperty("sc.group.by.type", true);
    setBooleanProperty("sc.group.by.location", true);

    setIntegerProperty("xquery.comp.view.display.type",
        ComponentsGroupConstants.ALL_COMPONENTS.getId());
    setBooleanProperty("xquery.comp.sort.by.comp.type", true);
    setBooleanProperty("xquery.comp.group.by.type", true);
    setBooleanProperty("xquery.comp.view.group.by.location", true);
    setBooleanProperty("xquery.comp.view.group.by.namespace", true);
    setIntegerProperty("image.map.selection.colors", 0);
    setBooleanProperty("image.map.show.layers", true);
    setBooleanProperty("ant.components.sort.by.comp.type", true);
    setBooleanProperty("ant.components.group.by.type", true);
    setIntegerProperty("ant.components.comp.display.type",
        ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS.getId());
    setBooleanProperty("ant.components.group.by.location", true);
    setBooleanProperty("ant.caret-update.mode", true);
    setBooleanProperty("ant.search.exact-matches.mode", false);
    setObjectProperty("ant.components.filter.history", new SearchedExpressions());
    setBooleanProperty("schecker.begin.at.caret.position", true);
    setBooleanProperty("schema.db.tree.expand.other.schema.warning", true);
    setBooleanProperty("save.all.before.transformation.or.validation", false);
    setBooleanProperty("lock.local.resources.for.editing", false);
    setBooleanProperty("profiler.show.time", true);
    setBooleanProperty("profiler.show.inherent.time", true);
    setBooleanProperty("profiler.show.invocation.count", true);
    setBooleanProperty("profiler.percentage.absolute", true);
    setBooleanProperty("link.xslt.debugger.with.editor", false);
    setBooleanProperty("link.xquery.debugger.with.editor", false);
    setBooleanProperty("redirect.saxon.xsl.result.document", true);
    // Validation stops collecting at 100 errors by default; the HTTP read timeout is 20 and the
    // keep-alive timeout 0, with units as named in the keys.
    setIntegerProperty("validate.max.errors.number", 100);
    setBooleanProperty("install.http.webdav.support", false);
    setIntegerProperty("http.read.timeout.seconds", 20);
    setIntegerProperty("http.default.keepalive.timeout", 0);
    // The key name comes from VersionedOptionTags.HTTP_OPTION_FLAG, as with the other flag
    // constants set later in this method.
    setBooleanProperty(VersionedOptionTags.HTTP_OPTION_FLAG, true);
    setIntegerProperty("archive.browser.backup.options.v13", 5);
    setIntegerProperty("tagless.editor.tags.display.mode", 3);
    setBooleanProperty("Sort.attrs.for.full.tags.with.attrs", true);
    setBooleanProperty("author.show.comments", true);
    // Depends on the platform at the time this runs: false on macOS, true everywhere else.
    // zoom.with.mouse.wheel below uses the same test.
    setBooleanProperty("fast.text.layout", !PlatformDetector.isMacOS());
    setBooleanProperty("author.bidi.arrow.keys.move.caret.in.document.order", true);
    setBooleanProperty("author.show.processing.instructions", true);
    setBooleanProperty("show.empty.inline.elements", true);
    setBooleanProperty("tags.compact.mode", true);
    setBooleanProperty("author.schema.aware.normalize.format.elements", true);
    setIntegerProperty("author.format.content", 0);
    setIntegerProperty("author.format.compatibility", 0);
    // The on/off default for the proximity highlight lives in DefaultOptionConstants; its colour
    // is chosen near the end of this method from the theme.
    setBooleanProperty("author.show.caret.proximity.highlight",
        DefaultOptionConstants.DEFAULT_SHOW_CARET_PROXIMITY_HIGHLIGHT);
    setBooleanProperty("show.caret.position.info", true);
    setBooleanProperty("show.location.tooltip.on.mouse.move", true);
    setBooleanProperty("show.selection.floating.toolbar", true);
    setBooleanProperty("floating.toolbar.show.add.comment", true);
    setBooleanProperty("code.insight.show.recently.used.items", true);
    // Code insight lists at most 6 recently used items by default.
    setIntegerProperty("code.insight.maximum.no.of.recent.items", 6);
    setBooleanProperty("code.insight.show.annotations", true);
    setBooleanProperty("display.annotations.as.plain.text", false);
    setBooleanProperty("code.insight.case.sensitive.search", false);
    setBooleanProperty("code.insight.consider.next.siblings", true);
    setBooleanProperty("insert.xreftext.in.olink", true);
    setBooleanProperty("view.outline.dnd", true);

    setStringArrayProperty("outliner.preferred.attributes.list",
        DefaultOptionConstants.DEFAULT_OUTLINE_PREFERRED_ATTRIBUTES);
    setBooleanProperty("outline.flat.mode", true);
    setBooleanProperty("editor.safe.save", true);
    // Indent size is 4, and editor.use.tabs below is false.
    setIntegerProperty("editor.indent.size.v9.2", 4);
    setBooleanProperty("outline.caret-update.mode", true);
    setBooleanProperty("outline.search.exact-matches", false);
    setBooleanProperty("outline.attributes.mode", true);
    setBooleanProperty("outline.texts.mode", true);
    setBooleanProperty("outline.show.element.names", true);
    setBooleanProperty("outline.show.comments.pi.mode", true);
    setBooleanProperty("editor.use.tabs", false);
    setBooleanProperty("code.insight.learn.words", false);
    setBooleanProperty("code.insight.use", true);
    setBooleanProperty("fs.show", true);
    setBooleanProperty("css.pp.curly_bracket", false);
    setBooleanProperty("css.pp.add.space.before.property.value", true);
    setBooleanProperty("css.pp.add.new.line", false);
    setBooleanProperty("css.pp.preserve.empty.lines", true);
    setIntegerProperty("css.selectors.sort.method", 0);
    setBooleanProperty("link.dita.map.with.editor.option", true);
    setBooleanProperty("debugger.split.orientation", true);
    setBooleanProperty("editor.show.fold.bar", true);
    // Folding needs a range of at least 4 by default, and grid columns start 16 wide.
    setIntegerProperty("editor.min.fold.range", 4);
    setBooleanProperty("grid.compact.representation", true);
    setIntegerProperty("grid.default.column.width", 16);
    setBooleanProperty("grid.pretty.print.content", false);
    setBooleanProperty("js.put.start.brace.on.new.line", false);
    setBooleanProperty("js.preserve.empty.lines", true);
    setBooleanProperty("editor.schemaDiagram.enableNvdlScriptDiagramViews", true);
    setBooleanProperty("editor.schemaDiagram.showNVLDScript", true);
    // Content completion waits 200 before activating; the unit is not shown here.
    setIntegerProperty("cc.activation.delay", 200);
    setBooleanProperty("editor.quick.assist.notification.icon", true);
    // The editor line width of 100 is separate from editor.print.margin.columns, which defaults to
    // 80 further down.
    setIntegerProperty("editor.line.width", 100);
    setBooleanProperty("editor.indent.on.enter", true);
    setBooleanProperty("editor.hard.line.wrap", false);
    setBooleanProperty("editor.line.wrap", false);
    setBooleanProperty("clear.undo.buffer.on.save", false);
    setBooleanProperty("show.save.as.in.new.dialog", true);
    setBooleanProperty("editor.format.on.open", false);
    setBooleanProperty("eclipse.clear.validation.markers.on.exit", true);
    setBooleanProperty("eclipse.validation.propblems.error.code.included", false);
    setBooleanProperty("clear.undo.buffer.before.format.and.indent", false);
    setBooleanProperty("editor.schemaDiagram.enableRelagNGSchemaDiagramViews", true);
    setIntegerProperty("editor.schemaDiagram.position", 0);
    setBooleanProperty("editor.format.break.long.attributes", true);
    setBooleanProperty("editor.format.preserve.not.normalize.attribute.values", true);
    setBooleanProperty("editor.format.remove.spaces.at.line.start", false);
    setBooleanProperty("close.generate.schema.dialog", true);
    // Free-text settings in this group start as empty strings, not null; the colon replacement is
    // a single dot, and both any-process-context keys default to skip.
    setStringProperty("xmlns", "");
    setStringProperty("colon_replacements", ".");
    setStringProperty("element_define", "");
    setBooleanProperty("inline_attlist", false);
    setStringProperty("attlist_define", "");
    setStringProperty("any_name", "");
    setBooleanProperty("strinct_any", false);
    setBooleanProperty("generate_start", false);
    setStringProperty("annotation_prefix", "");
    setBooleanProperty("disable_abstract_elements", false);
    setStringProperty("any_process_context", "skip");
    setStringProperty("any_attribute_process_context", "skip");
    setBooleanProperty("validate.as.you.type", true);
    setBooleanProperty("editor.check.errors.on.save", false);
    setIntegerProperty("validate.auto.delay", 1);
    setBooleanProperty("allow.dt.page.setting.to.override.general.settings", true);
    setBooleanProperty("editor.detect.indent.on.open", true);
    setBooleanProperty("editor.detect.line.width.on.open", false);
    setBooleanProperty("highlight.matching.tag", true);
    setBooleanProperty("editor.use.smart.enter", true);
    setBooleanProperty("code.insight.rename.matching.tag", true);
    // Long lines are limited at 15000, and a separate boolean below turns the warning for that
    // limit on.
    setIntegerProperty("editor.longest.line.limit.v12", 15000);
    setIntegerProperty("editor.show.longest.line.limit.warning.ec", 2);
    setBooleanProperty("code.insight.learn.on.open.document", true);
    setBooleanProperty("code.insight.close.last.opened.tag", true);
    setBooleanProperty("code.insight.tag.autoclose", true);
    setBooleanProperty("code.insight.tag.no.autoclose.if.mathing.tag", true);
    setBooleanProperty("editor.indent.on.paste", true);
    setBooleanProperty("add.space.before.closing.empty", false);
    // Options for model page
    setBooleanProperty("model.expand-attributes.mode", false);
    setBooleanProperty("model.caret-update.mode", true);
    setBooleanProperty("sh.color.prefix.only", false);
    setBooleanProperty("code.insight.show.annotations.tooltip", true);
    setIntegerProperty("xpath.type6.2", 2);
    // Engine defaults are plain strings. The XSLT 2.0 and 3.0 keys share one engine name, the 1.0
    // key names another, and the XQuery key has its own.
    setStringProperty("xquery.options.transformation.engine.v9", "Saxon-PE XQuery");
    setBooleanProperty("show.additional.properties.in.diagram", true);
    setBooleanProperty("show.json.schema.additional.properties.in.diagram", true);
    setBooleanProperty("show.documentation.in.diagram", true);
    setBooleanProperty("xsd.page.show.helper.views", true);
    setBooleanProperty("mark.occurrences.in.xsd.files", true);
    setBooleanProperty("mark.occurrences.in.wsdl.files", true);
    setBooleanProperty("editor.schemaDiagram.enableXmlSchemaDiagramViews", false);
    setBooleanProperty("sc.group.by.mode", false);
    setStringProperty("xslt2.0.options.transformation.engine.v9", "Saxon-PE");
    setStringProperty("xslt3.0.options.transformation.engine.v14", "Saxon-PE");
    setStringProperty("xslt1.0.options.transformation.engine.v9", "Saxon6.5.5");
    setBooleanProperty("mark.occurrences.in.xsl.files", true);
    setBooleanProperty("mark.occurrences.in.ant.files", true);
    setBooleanProperty("mark.occurrences.in.xml.files", true);
    setBooleanProperty("mark.occurrences.in.schematron.files", true);
    setBooleanProperty("mark.occurrences.in.rng.files", true);
    // Holds a namespace URI string rather than a number, unlike the XSL and XProc view versions
    // below, which are the text "3.0".
    setStringProperty("sch.view.default.version", "http://purl.oclc.org/dsdl/schematron");
    setBooleanProperty("new.xml.add.optional.content", false);
    setBooleanProperty("new.xml.add.first.choice", false);
    setBooleanProperty("validation.relax-ng.id-idref", true);
    setBooleanProperty("validation.relax-ng.defaults", true);
    setStringProperty("xsl.view.default.version", "3.0");
    setStringProperty("xproc.view.default.version", "3.0");
    setBooleanProperty("generate.stylesheet.documentation", false);
    setBooleanProperty("enable.console.logging", false);
    // The gallery directories array is null rather than empty, unlike most array keys in this
    // method.
    setStringArrayProperty("publishing.templates.gallery.directories", null);
    setBooleanProperty("prefer.native.file.chooser", true);
    setBooleanProperty("tagless.show.author.layout.messages", true);
    setBooleanProperty("author.show.doctypes", false);
    setBooleanProperty("author.show.very.large.image", false);
    // Images wider than 1024 are scaled automatically, while very large images are not shown by
    // default.
    setIntegerProperty("author.image.width.autoscale.limit", 1024);
    setBooleanProperty("author.display.references.expanded", true);
    setBooleanProperty("author.quick.up.down.navigation", false);
    setBooleanProperty("quick.navigation.in.tables", true);
    setBooleanProperty("avoid.pos.between.blocks.after.del", true);
    setIntegerProperty("track.changes.initial.state", 0);
    setIntegerProperty("track.changes.initial.display.mode", 0);
    // Reads the user.name system property once, when this method runs; a later change to that
    // property does not change the stored default.
    setStringProperty("change.tracking.author", System.getProperty("user.name"));
    setStringProperty("changed.lines.marker.display", "Left");
    setStringProperty("promote.accept.changes.action", "Accept_change_and_move_to_next");
    setStringProperty("promote.reject.changes.action", "Reject_change_and_move_to_next");
    // The insert colour uses the same DEFAULT_CHANGE_TRACKING_COLOR constant that the delete
    // colour receives further down; comments get DEFAULT_COMMENTS_COLOR.
    setObjectProperty("change.track.insert.color.info.v12", ChangeColorPO.DEFAULT_CHANGE_TRACKING_COLOR);
    setBooleanProperty("author.schema.aware.normalize.format.force.break.block.elements", true);
    setObjectProperty("author.editing.mode", AuthorSchemaAwareOptions.DEFAULT);
    // The keystore type defaults to JKS, and both the keystore file and the certificate alias
    // start as empty strings.
    setStringProperty("certificates.keystore.type", "JKS");
    setStringProperty("certificates.keystore.file", "");
    setStringProperty("certificates.certificate.alias", "");
    setStringProperty("css.profile", "css3-oxygen");
    setBooleanProperty("css.recognize.browsers.extensions", true);
    // A comma-and-space separated list of wildcard property prefixes that CSS checking is set to
    // ignore.
    setStringProperty("css.ignored.properties", "-ro-*, -ah-*, prince-*");
    setStringProperty("css.medium", "all");
    setIntegerProperty("warning.level", 1);
    setObjectProperty("db.table.filters", DBTableFilters.DEFAULT);
    setBooleanProperty("import.db.create.empty.elements.for.empty.values", true);
    setBooleanProperty("import.db.create.empty.elements.for.null.values", true);
    setBooleanProperty("import.db.generate.doc", true);
    setIntegerProperty("import.datetime.format.type", 1);
    // The combined pattern is the date pattern, a quoted literal 'T', and the time pattern joined
    // together: yyyy-MM-dd plus 'T' plus HH:mm:ss.
    setStringProperty("import.datetime.pattern", "yyyy-MM-dd'T'HH:mm:ss");
    setStringProperty("import.date.pattern", "yyyy-MM-dd");
    setStringProperty("import.time.pattern", "HH:mm:ss");
    // Database views default to 2000 cells and a navigation-tree window of 200.
    setIntegerProperty("db.limit.cells.number", 2000);
    setIntegerProperty("db.navigation.tree.window.size", 200);
    setBooleanProperty("document.type.dtd.support.v12.1", true);
    setBooleanProperty("document.type.only.local.dtds", true);
    setBooleanProperty("document.type.use.grammar.cache", true);
    setBooleanProperty("code.insight.prefer.dtd.oxygen.doc.comments.annotations", true);
    setBooleanProperty("code.insight.use.all.relaxng.annotations.as.documentation", false);
    setBooleanProperty("code.insight.add.guess.elements", true);
    setBooleanProperty("code.insight.insert.required.attributes", true);
    setBooleanProperty("code.insight.insert.fixed.attributes", false);
    setBooleanProperty("code.insight.add.optional.content", false);
    setBooleanProperty("code.insight.add.first.choice", false);
    setBooleanProperty("code.insight.entities.v9.3", true);
    setBooleanProperty("code.insight.xml.cursor.forced", false);
    setBooleanProperty("code.insight.learn.attributes.values", true);
    setBooleanProperty("code.insight.xpath.enable", true);
    setBooleanProperty("code.insight.xpath.include.xpath.functions", true);
    setBooleanProperty("code.insight.xpath.include.xslt.functions", true);
    setBooleanProperty("code.insight.xpath.include.axes", true);
    // The XSD and XSLT schema-info defaults are shared DEFAULT constants from their own classes.
    setObjectProperty("code.insight.xsd.schema.info", XSDAdditionalSchemaInfo.DEFAULT);
    setObjectProperty("code.insight.xslt.schema.info.6.2", XSLResultSchemaInfo.DEFAULT);
    // The documentation schema starts as the built-in type, so its URL string starts as null.
    setStringProperty("xslt.documentation.schema.type", "documentation_schema_builtin");
    setStringProperty("xslt.documentation.schema.url", null);
    setBooleanProperty("editor.schemaDiagram.showRNGSchema", true);
    setBooleanProperty("css.pp.indent", true);
    setBooleanProperty("format.embedded.css", true);
    setBooleanProperty("format.embedded.js", true);
    setBooleanProperty("editor.indent.in.preserve.space.elements", true);
    setBooleanProperty("editor.expand.empty.elements", false);
    setBooleanProperty("editor.sort.attributes", false);
    setBooleanProperty("editor.format.break.line.before.attribute", false);
    setBooleanProperty("editor.format.indent.inline.elements", true);
    setBooleanProperty("editor.format.preserve.text.as.it.is", false);
    // The list of elements whose whitespace is preserved comes from DefaultOptionConstants; the
    // strip and mixed-content lists set later start as null.
    setStringArrayProperty("editor.format.preserve.spaces.elements.v11",
        DefaultOptionConstants.DEFAULT_PRESERVE_SPACE_ELEMENTS);
    setBooleanProperty("editor.format.schema.aware", true);
    setBooleanProperty("editor.format.preserve.empty.lines", true);
    setBooleanProperty("use.custom.frameworks.directory.url", false);
    setBooleanProperty("lock.webdav.files.on.open", true);
    // FTP control connections default to ISO-8859-1, and the SFTP known-hosts path keeps a
    // ${homeDir} placeholder unexpanded in the stored string.
    setStringProperty("ftp.control-connection-encoding", "ISO-8859-1");
    setStringProperty("sftp.known-hosts-file", "${homeDir}/.ssh/known_hosts");
    setStringProperty("sftp.key.file", "");
    setBooleanProperty("sftp.show.auth.decision", true);
    setBooleanProperty("profiler.time.scale.miliseconds", true);
    // Profiler output marks hotspots above 2 and hides entries with fewer than 10 invocations.
    setIntegerProperty("profiler.hotspot.threshold", 2);
    setIntegerProperty("profiler.ignore.invocations.less.than", 10);
    setStringProperty("default.xml.schema.version", DefaultOptionConstants.DEFAULT_XML_SCHEMA_VERSION);
    setBooleanProperty("show.schema.info.message", true);
    setBooleanProperty("saxon.sa.multiple.schema.imports", false);
    setBooleanProperty("saxon.sa.assertions.can.see.comments", false);
    setIntegerProperty("schema.diagram.go.to.definition", 2);
    setBooleanProperty("eclipse.console.fixed.width", false);
    // Console defaults: fixed width off at 80 characters, buffer limited to 80000, tab width 8.
    setIntegerProperty("eclipse.console.char.width", 80);
    setBooleanProperty("eclipse.console.buffer.limit", true);
    setIntegerProperty("eclipse.console.buffer.size", 80000);
    setIntegerProperty("eclipse.console.tab.width", 8);
    setIntegerProperty("catalog.verbose.level", 0);
    setBooleanProperty("use.default.catalog", true);
    setBooleanProperty("process.namespaces.through.uri.mapping.for.xml.schema", false);
    setBooleanProperty("resolve.schema.locations.also.through.system.mappings", true);
    setBooleanProperty("xml.generate.incremental.names.as.default", true);
    setIntegerProperty("xml.generate.preferred.max.length.for.strings", 30);
    setIntegerProperty("discard.optional.elements.after.nested.level", 6);
    setBooleanProperty("enable.parser.caching", true);
    setBooleanProperty("enable.sys.param.entities.expansion.in.other.entities", false);
    setBooleanProperty("ignore.absolute.file.system.entities", false);
    setBooleanProperty("ignore.extenal.entities.outside.frameworks", false);
    setBooleanProperty("block.cross.protocol.system.entities", false);
    setBooleanProperty("block.cross.protocol.author.references", false);
    setBooleanProperty("enable.dita.2.x.support", false);
    setBooleanProperty("validation.full-checking", true);
    setBooleanProperty("honour.all.schema.locationsv7.0", false);
    setBooleanProperty("full.xpath.checking", true);
    setBooleanProperty("enable.comments.pis.assertions", false);
    setBooleanProperty("validation.use-schema-even-if-dtd-specified.v7", true);
    setBooleanProperty("validation.xinclude", true);
    setBooleanProperty("validation.base.uri.fixup", true);
    setBooleanProperty("validation.language.fixup", true);
    setBooleanProperty("dtd.post.validation.xinclude", true);
    setBooleanProperty("validation.relax-ng.feasibly-valid", false);
    // Both query-binding keys store the integer id of XSLTVersion.XSLT_VERSION_3_0, not the enum
    // constant.
    setIntegerProperty("schematron.1.5.xpath.version", XSLTVersion.XSLT_VERSION_3_0.getId());
    setIntegerProperty("embeded.schematron.query.binding", XSLTVersion.XSLT_VERSION_3_0.getId());
    setBooleanProperty("iso.schematron.optimize", false);
    setBooleanProperty("iso.schematron.allowforeign", true);
    setBooleanProperty("sqf.quick.fix.support.enabled", true);
    setBooleanProperty("bulk.apply.only.quick.fixes.marked.via.default.fix.attribute", false);
    setBooleanProperty("use.saxon.sa.for.xslt2.query.binding", false);
    setBooleanProperty("xpath.unescape.expression", true);
    setBooleanProperty("present.xproc.messages", false);
    setIntegerProperty("xquery.size.limit.sequence.view", 2);
    setBooleanProperty("xquery.format.transformer.output", true);
    setBooleanProperty("xquery.wrap.result", false);
    setBooleanProperty("xquery.allow.calls.on.extension.functions", true);
    // Whitespace stripping and schema-based validation for queries are named by string constants
    // that the XSLT keys further down repeat.
    setStringProperty("xquery.strip.ws", "saxon.strip.ws.none");
    setStringProperty("xquery.schema.based.validation",
        "saxon.source.no.schema.based.validation");
    setBooleanProperty("xquery.validation.warnings.in.result", false);
    setBooleanProperty("xquery.validation.comments.in.result", true);
    setBooleanProperty("enable.xquery.backup", true);
    setBooleanProperty("saxon.enable.xquery.update", false);
    setBooleanProperty("xquery.linked.tree.model", false);
    setBooleanProperty("xquery.enable.optimizations", true);
    setBooleanProperty("debugger.infinite-loop-detection", true);
    setBooleanProperty("enable.saxon.optimizations.for.debugger", false);
    // The debugger limits template depth to 300 and watch evaluation to 30, while the xsltproc key
    // below uses a depth of 500.
    setIntegerProperty("debugger.max-templates-depth", 300);
    setIntegerProperty("xwatch.eval.timeout", 30);
    setStringProperty("fop.other.apache.fop", null);
    setBooleanProperty("fop.use.builtin.apache.fop", true);
    setBooleanProperty("fop.output.enabled", false);
    // Both formatter processors default to 500 memory; the configuration path begins with an
    // install-directory placeholder variable, stored unexpanded.
    setIntegerProperty("fop.memory", 500);
    setStringProperty("fop.configuration.file.path", "${oxygenInstallDir}/lib/fop.xconf");
    setBooleanProperty("fop.pdf-A-1b.output.enabled", false);
    setBooleanProperty("chemistry.autodetect.processor", true);
    setBooleanProperty("chemistry.always.show.console.enabled", false);
    setIntegerProperty("chemistry.memory", 500);
    setBooleanProperty("chemistry.pdf-A-1b.output.enabled", false);
    setStringProperty("chemistry.external.processor.dir", null);
    setBooleanProperty("saxon6.line.numbering", false);
    setBooleanProperty("saxon6.allow.calls.on.extension.functions", true);
    setStringProperty("saxon6.recover.policy",
        "saxon.recover.with.warning");
    setBooleanProperty("saxon.latest.expand.attribute.defaults", true);
    setBooleanProperty("saxon8.allow.calls.on.extension.functions", true);
    setBooleanProperty("saxon.latest.enable.assertions", false);
    setBooleanProperty("saxon.latest.register.saxon.ce.extensions", true);
    // DTD-based validation is an integer choice of 1, while schema-based validation is a string
    // constant shared with the XQuery key above.
    setIntegerProperty("saxon8.dtd.based.validation", 1);
    setStringProperty("saxon8.schema.based.validation",
        "saxon.source.no.schema.based.validation");
    setBooleanProperty("saxon8.validation.warnings.in.result", false);
    setBooleanProperty("saxon8.validation.comments.in.result", true);
    setBooleanProperty("saxon8.line.numbering", false);
    setBooleanProperty("saxon.trace.into.xpath.expressions", true);
    setStringProperty("xslt.strip.ws", "saxon.strip.ws.none");
    setBooleanProperty("saxon.latest.enable.optimizations", true);
    setBooleanProperty("xslt.temp.files.in.temp.dir", false);
    setBooleanProperty("xsltproc.xinclude.on", true);
    setBooleanProperty("xsltproc.skip.loading.dtd.on", false);
    setBooleanProperty("xsltproc.no.dtd.attr.on", false);
    setBooleanProperty("xsltproc.no.net.on", false);
    setBooleanProperty("xsltproc.version.on", false);
    setBooleanProperty("xsltproc.verbose.on", false);
    setBooleanProperty("xsltproc.timing.on", false);
    setBooleanProperty("xsltproc.debug.on", false);
    setBooleanProperty("xsltproc.load.trace.on", false);
    setBooleanProperty("xsltproc.profile.on", false);
    setBooleanProperty("xsltproc.dump.extensions.on", false);
    setBooleanProperty("xsltproc.no.write.on", false);
    setBooleanProperty("xsltproc.no.mkdir.on", false);
    setIntegerProperty("xsltproc.max.templates.depth", 500);
    setBooleanProperty("schemaDiagram.show.only.selected.component", true);
    setBooleanProperty("use.text.editor.font", true);
    setBooleanProperty("presemted.webdav.warning", false);
    setBooleanProperty("save.is-user-and-password-saved", false);
    setBooleanProperty("save.autoconnect", false);
    // Takes the JVM's line.separator at the time this runs: "\n" on Linux and macOS, "\r\n" on
    // Windows.
    setStringProperty("editor.line.separator.6.1.1", System.getProperty("line.separator"));
    // The scenarios view and both scenario dialogs share one sync-mode string as default.
    setStringProperty("scenarios.view.sync.mode.v14", "Show_scenarios_for_current_editor");
    setStringProperty("transformation.scenarios.dlg.sync.mode.v14", "Show_scenarios_for_current_editor");
    setStringProperty("validation.scenarios.dlg.sync.mode.v14", "Show_scenarios_for_current_editor");
    setBooleanProperty("hunspell.notified.crash", false);
    setBooleanProperty("save.all.editors.before.calling.external.tools", false);
    setIntegerProperty("schema.db.tree.expand.other.schema", 2);
    setBooleanProperty("diff.show.pseudo.conflicts", false);
    setBooleanProperty("autocheckversion.enable", true);
    setBooleanProperty("check.for.notifications.enable", true);
    setBooleanProperty("autocheck.addons.enable", true);
    setBooleanProperty("report.problem.enable", true);
    setBooleanProperty("welcome.panel.resources.download.enable", true);
    setIntegerProperty("diff.dirs.binary.comparison", 0);
    setBooleanProperty("diff.dirs.look.in.archives", false);
    setBooleanProperty("diff.dirs.show.only.modifications", false);
    setBooleanProperty("diff.line.wrap", false);
    setBooleanProperty("diff.show.comment_callouts", true);
    setIntegerProperty("open.next.different.file", 2);
    // Undo history is capped at 200 entries by default.
    setIntegerProperty("undo.history.limit.v10.3", 200);
    setBooleanProperty("back.mapping.stack.enable", true);
    // The debugger's last-used transformers default to the same strings as the XQuery engine and
    // the XSLT 1.0 engine set above.
    setStringProperty("debugger.last.xquery.transformer.v9", "Saxon-PE XQuery");
    setStringProperty("debugger.last.xslt.transformer.v9", "Saxon6.5.5");
    setObjectProperty("change.track.delete.color.info.v12",
        ChangeColorPO.DEFAULT_CHANGE_TRACKING_COLOR);
    setObjectProperty("change.track.comment.color.info",
        ChangeColorPO.DEFAULT_COMMENTS_COLOR);
    // Map file patterns are separated by a comma and a space, unlike the binary and build-file
    // patterns later, which use commas alone.
    setStringProperty("dita.map.file.patterns", "*.ditamap, *.bookmap");
    // The same placeholder path is the first entry of dita.ot.directory.history.2 further down, so
    // the history starts out holding the default directory.
    setStringProperty("dita.ot.directory", "${frameworksDir}/dita/DITA-OT");
    setBooleanProperty("dita.manager.extended.toolbar", false);
    setBooleanProperty("filechooser.show.hidden.files", false);
    setStringArrayProperty("editor.format.strip.spaces.elements", null);
    setStringArrayProperty("editor.format.mixed.content.elements", null);
    setIntegerProperty("author.mathml.equation.minimum.font.size", 10);
    setBooleanProperty("show.author.mathmloxygen.recommends.mathtype.switch", true);
    // Provider-backed, so JavaPlatformEncodingProvider.getJavaPlatformEncoding runs per lookup and
    // follows the platform encoding at that moment.
    putValueProvider("editor.non.xml.file.encoding.v5.1",
        new OptionValueProvider<String>() {
          @Override
          public String getValue() {
            return JavaPlatformEncodingProvider.getJavaPlatformEncoding();
          }
        }, false);
    setIntegerProperty("stop.debugging.when.editing", 2);
    setIntegerProperty("addons.checker.sessions.counter", 0);
    setIntegerProperty("alpha.levels.schema", 0);
    setBooleanProperty("com.valtevik.lock.tags", false);
    setBooleanProperty("json.show.property.name", true);
    // The JSON alpha level defaults to 75 while the schema alpha level above is 0.
    setIntegerProperty("json.alpha.level", 75);
    setBooleanProperty("yaml.show.space.marks", true);
    setIntegerProperty("ask.open.ditamap.in.dita.manager", 2);
    setBooleanProperty("expand.map.refs.in.author.page", true);
    setIntegerProperty("ask.switch.to.dita.perspective", 2);

    // Set the language from the system property if it is set.
    String language = System.getProperty("com.valtevik.language");
    // An unset property (null) and an empty value both fall back to English. A value such as
    // French is stored unchanged, and a value made only of spaces is not treated as empty and is
    // kept as it is.
    if (language == null || "".equals(language)) {
      language = "English";
    }
    setStringProperty("appearance.language", language);

    setBooleanProperty("scenarios.load.from.project", false);
    setBooleanProperty("validation.scenarios.load.from.project", false);
    // Loading scenarios from the project is off for both kinds of scenarios, while the
    // VersionedOptionTags project flag is set true.
    setBooleanProperty(VersionedOptionTags.PROJECT_SCENARIOS_FLAG, true);
    setIntegerProperty("view.tab.positions", 1);
    setBooleanProperty("can.edit.read.only.files", true);
    // Autosave is off with an interval of 10, while autorecovery is on with an interval of 5.
    setIntegerProperty("autosave.interval", 10);
    setBooleanProperty("autosave.enable", false);
    setIntegerProperty("autorecovery.interval", 5);
    setBooleanProperty("autorecovery.enable", true);
    // The location is computed on lookup from the current preferences directory, with /autorecover
    // appended using a forward slash on every platform.
    putValueProvider("autorecovery.location", new OptionValueProvider<String>() {
      @Override
      public String getValue() {
        return AdditionalDirectoriesConfig.getInstance().getPreferencesDir() + "/autorecover";
      }
    }, false);
    setIntegerProperty("editor.tab.positions", 0);
    setBooleanProperty("use.content_type.from.header", false);
    // Large-document loading optimisation applies above 30, in the unit named by the key.
    setIntegerProperty("optimize.large.documents.loading.mb.size", 30);
    setBooleanProperty("show.low.memory.message", true);
    setBooleanProperty("show.large.document.load.info", true);
    setBooleanProperty("last.visited.dir", false);
    // Comma-separated patterns with no spaces, mixing wildcards such as *.pdf with exact names
    // such as Thumbs.db; *.woff* matches any extension that begins with woff.
    setStringProperty("binary.file.patterns",
        "*.ttf,*.eot,*.woff*,*.otf,*.webm,*.pdf,*.doc,*.ppt,*.xls,*.eps,*.exe,*.dll,.DS_Store,Thumbs.db,*.ico,*.icns,*.so,*.sys,*.avi,*.swf,*.fla,*.mp3,*.m4a,*.mpa,*.mp4,*.mpg,*.mpeg,*.wmv,*.qt,*.vob,*.wav,*.flv,*.class,*.chm,*.epub,*.mobi,*.zip,*.jar,*.xlsx,*.xlsm,*.docx,*.docm,*.dotx,*.dotm,*.ods,*.odp,*.odt,*.ott,*.rar,*.tar,*.gz,*.bz2,*.o,*.a,*.ai,*.pfm,*.ttc,*.vsd,*.vsdx,*.vsdm,*.snag,*.gif,*.jpg,*.jpeg,*.png,*.bmp,*.tif,*.tiff,*.emf");
    // Build-file patterns: build.xml exactly, plus names starting with build_ or build- and ending
    // in .xml, and integrator.xml.
    setStringProperty("ant.file.patterns", "build.xml,build_*.xml,build-*.xml,integrator.xml");
    setBooleanProperty("show.xpath.builder.information", true);
    setBooleanProperty("xpath.builder.follows.caret", false);
    setStringProperty("builder.xpath.type.v14", "XPath 2.0");
    setBooleanProperty("xpath.panel.follows.caret", false);
    // Print scale and, further down, the schema diagram scale factor both default to 1.0.
    setDoubleProperty("print.scale.9.1", 1d);
    setBooleanProperty("editor.show.longest.line.limit.warning", true);
    setBooleanProperty("editor.line.numbers", true);
    setBooleanProperty("editor.visible-highlight", true);
    setBooleanProperty("editor.enable.line.copy.no.selection", false);
    setIntegerProperty("show.change.text.orientation.warning", 2);
    setBooleanProperty("editor.backup", false);
    setStringProperty("editor.backup.files.extension", "bak");
    setBooleanProperty("editor.detect.line.separator.on.open", true);
    setBooleanProperty("highlight.all.find.results", true);
    setBooleanProperty("highlight.all.xpath.results", true);
    setBooleanProperty("highlight.all.search.references.results", true);
    // Highlighting all results is on for find, XPath and reference searches, capped at 10000
    // highlights.
    setIntegerProperty("max.highlights.no", 10000);
    setBooleanProperty("show.latest.versions.addons", true);
    setBooleanProperty("show.only.compatible.addons", true);
    // Every key-preference flag for reuse, references, media, file and web links starts false.
    setBooleanProperty("prefer.using.keys.for.dita.reuse.content", false);
    setBooleanProperty("prefer.using.keys.for.dita.cross.reference", false);
    setBooleanProperty("prefer.using.keys.for.dita.push.content", false);
    setBooleanProperty("prefer.using.keys.for.dita.insert.media", false);
    setBooleanProperty("prefer.using.keys.for.dita.file.reference", false);
    setBooleanProperty("prefer.using.keys.for.dita.web.link", false);
    // Both reuse keys start with a null object rather than an empty instance.
    setObjectProperty("dita.reuse.content.last.selected.element.name", null);
    setObjectProperty("dita.reusable.component.keys.table.infos", null);
    setBooleanProperty("autocorrect.feature.state", true);
    setBooleanProperty("autocorrect.use.suggeestions.from.spell.check.dicts", false);
    setBooleanProperty("autocorrect.use.structure.rules", true);
    setBooleanProperty("results.description.error.code.included", false);
    // Each results table stores a column model info constant from DefaultOptionConstants; the
    // suffix differs per key, and XPath results, the transformation scenarios view and the two
    // scenario dialogs each carry their own suffix.
    setObjectProperty("results.group.table.column.model.info.v14.0.2",
        DefaultOptionConstants.RESULTS_GROUP_COLUMNS_INFO);
    setObjectProperty("results.find.files.table.column.model.info.v14.0.2",
        DefaultOptionConstants.FIND_FILES_COLUMNS_INFO);
    setObjectProperty("results.messages.column.model.info.v14.0.2", DefaultOptionConstants.MESSAGES_COLUMNS_INFO);
    setObjectProperty("results.search.references.column.model.info.v14.0.2",
        DefaultOptionConstants.SEARCH_REFERENCES_COLUMNS_INFO);
    setObjectProperty("results.spell.check.column.model.info.v14.0.2",
        DefaultOptionConstants.SPELL_CHECK_COLUMNS_INFO);
    setObjectProperty("results.sql.results.column.model.info.v14.0.2",
        DefaultOptionConstants.SQL_RESULTS_COLUMNS_INFO);
    setObjectProperty("results.xpath.results.column.model.info.v14.0.4",
        DefaultOptionConstants.XPATH_RESULTS_COLUMNS_INFO);
    setObjectProperty("results.validation.results.column.model.info.v14.0.2",
        DefaultOptionConstants.VALIDATION_RESULTS_COLUMNS_INFO);
    setObjectProperty("results.operation.description.column.model.info.v14.0.2",
        DefaultOptionConstants.OPERATION_DESCRIPTION_COLUMNS_INFO);
    setObjectProperty("results_dita_completeness_description_column_model_info.v14.0.2",
        DefaultOptionConstants.DITA_COMPLETENESS_COLUMNS_INFO);
    setObjectProperty("transformation_scenarios_view_column_model_info.v14.0.7",
        DefaultOptionConstants.TRANSFORMATION_SCENARIOS_VIEW_COLUMNS_INFO);
    setObjectProperty("document_type_transformation_scenarios_column_model_info.v14.0.2",
        DefaultOptionConstants.DOCUMENT_TYPE_TRANSFORMATION_SCENARIOS_COLUMNS_INFO);
    setObjectProperty("document_type_validation_scenarios_column_model_info.v14.0.2",
        DefaultOptionConstants.DOCUMENT_TYPE_VALIDATION_SCENARIOS_COLUMNS_INFO);
    setObjectProperty("transformation_scenarios_dialog_column_model_info.v14.0.3",
        DefaultOptionConstants.TRANSFORMATION_SCENARIOS_DIALOG_COLUMNS_INFO);
    setObjectProperty("validation_scenarios_dialog_column_model_info.v14.0.3",
        DefaultOptionConstants.VALIDATION_SCENARIOS_DIALOG_COLUMNS_INFO);
    setBooleanProperty("transformation.scenarios.dlg.afs.v14", false);
    setBooleanProperty("validation.scenarios.dlg.afs.v14", false);
    setIntegerProperty("default.new.scenario.storage", 2);
    setBooleanProperty("beep.on.operation.finished", false);
    setBooleanProperty("show.memory.status", false);
    setBooleanProperty("validation.always.show.status", false);
    setBooleanProperty("soap.open.response.in.editor", false);
    setBooleanProperty("author.show.range.stripe", true);
    setBooleanProperty("xpath.multiple.results", false);
    setStringProperty("other-language-file", "");
    setIntArrayProperty("editor.help.position.and.size", null);
    // default.locale is fixed at en_US and does not follow the language system property read
    // above.
    setStringProperty("default.locale", "en_US");
    setIntegerProperty("current.perspective.ID", 0);
    setBooleanProperty("open.last.edited.files", true);
    setBooleanProperty("cycle.through.editor.tabs.in.recently.used.order", true);
    setBooleanProperty("tipoftheday.show", false);
    setBooleanProperty("toolbars.rearrangeable", true);
    setBooleanProperty("toolbars.hidable", true);
    setBooleanProperty("toolbars.floatable", true);
    setBooleanProperty("editor.show.tab.eol_eof", false);
    setBooleanProperty("editor.show.space", false);
    setBooleanProperty("editor.show.print.margin", false);
    setIntegerProperty("editor.print.margin.columns", 80);
    setDoubleProperty("schemaDiagram.scaleFactor", 1d);
    setBooleanProperty("browse.application.bundles.as.folders", false);
    setBooleanProperty("http.auto.retry.on.recoverable.error", true);
    setBooleanProperty("http.cache.similar.req.content", false);
    setBooleanProperty("http.enable.100.continue", false);
    setBooleanProperty("automatically.accept.certificates", false);
    // Server mode allows 4096 simultaneous connections per host; any other mode gets 20.
    setIntegerProperty("http.max.simultaneous.connections.per.host", EditorSettings.isServerMode() ? 4096 : 20);
    setIntegerProperty("editor.open.bidi.limit.v12", 300000);
    setIntegerProperty("bidi.support", 2);
    setBooleanProperty("show.bidi.limit.warn.v12", true);
    setIntegerProperty("bom_handling", 0);
    setIntegerProperty("encoding_errors_handling", 0);
    setStringProperty("encoding_base64_base32_hex_conversions", "UTF8");
    setBooleanProperty("show_dialog_choosing_encoding_base64_base32_hex_conversions", true);
    setObjectProperty("editor.textantialising", TextAntialiasPO.DEFAULT);
    setBooleanProperty("auto.synchronize.unmodified.editors", true);
    setBooleanProperty("enable.synchronize.unmodified.editors", true);
    setStringProperty("editor.line.separator.option.name", "DefaultLineSeparator");
    // The proxy ports default to 8080 and 9000, while http.proxy.set below is false and
    // http.proxy.system is true.
    setIntegerProperty("http.proxy.port", 8080);
    setIntegerProperty("socks.port", 9000);
    setBooleanProperty("editor.macosx.home.end.applied.at.line.level", false);
    setBooleanProperty("show.already.added.to.project.warning", true);
    setBooleanProperty("editor.apply.pp.on.save.in.tree", false);
    setIntegerProperty("results.max-no-of-lines.v7.0", 1000);
    setBooleanProperty("view.project.dnd", true);
    setBooleanProperty("link.project.with.editor.option", true);
    setBooleanProperty("enable.project.master.files.support", false);
    setStringProperty("keys.context", null);
    setBooleanProperty("show.master.files.message", true);
    setBooleanProperty("key.master.files.option.pane", true);
    setBooleanProperty("should.load.samples.project", true);
    setBooleanProperty("http.proxy.set", false);
    setBooleanProperty("http.proxy.system", true);
    setBooleanProperty("sftp.continue.after.auth.failed", false);
    setIntegerProperty("tipoftheday.count", 0);
    // Usage reporting starts at status 1 with a session counter of 0, and the unique id starts as
    // null.
    setIntegerProperty("usageReporterStatus", 1);
    setIntegerProperty("usageReporterSessionCounter", 0);
    setStringProperty("user_unique_id", null);

    setBooleanProperty("xsd.comp.caret-update.mode", true);
    setBooleanProperty("schema.components.search.exact-matches", false);
    setBooleanProperty("json.schema.components.search.exact-matches", false);
    // Show schema components in outline views
    setBooleanProperty("outline.nvdl.show.components", true);
    setBooleanProperty("outline.rng.show.components", false);
    setBooleanProperty("outline.xsd.show.components", true);
    setBooleanProperty("outline.xsl.show.components", true);
    setBooleanProperty("outline.ant.show.components", true);
    setBooleanProperty("compile.less.on.save", false);
    // Every boolean from here through key.topics.option.pane is false, including the keys spelled
    // as plain phrases such as Diff options. Elsewhere in this method,
    // key.master.files.option.pane and key.project.level.settings.option.pane are set true.
    setBooleanProperty("key.editor.document.type.custom.locations.option.pane", false);
    setBooleanProperty("key.editor.print.option.pane", false);
    setBooleanProperty("key.advanced.http.option.pane", false);
    setBooleanProperty("key.diff.archive.option.pane", false);
    setBooleanProperty("key.archive.option.pane", false);
    setBooleanProperty("profiling.pane", false);
    setBooleanProperty("profiling.conditions", false);
    setBooleanProperty("profiling.colors.option.pane", false);
    setBooleanProperty("profiling.inline.attributes.option.pane", false);
    setBooleanProperty("key.author.mathml.option.pane", false);
    setBooleanProperty("key.author.editor.change.tracking.option.pane", false);
    setBooleanProperty("key.author.review.callouts.option.pane", false);
    // The one int array inside the run of pane flags: colours for automatic assignment come from
    // DefaultOptionConstants.
    setIntArrayProperty("colors.for.automatic.assignement", DefaultOptionConstants.DEFAULT_AUTOMATIC_ASSIGNMENT_COLORS);
    setBooleanProperty("key.author.editor.schema.aware.option.pane", false);
    setBooleanProperty("key.author.editor.option.pane", false);
    setBooleanProperty("key.author.serialization.option.pane", false);
    setBooleanProperty("key.color.option.pane", false);
    setBooleanProperty("key.db.option.pane", false);
    setBooleanProperty("key.diff.dirs.option.pane", false);
    setBooleanProperty("key.diff.option.pane", false);
    setBooleanProperty("key.editor.cc.option.pane.group", false);
    setBooleanProperty("key.editor.cc.js.option.pane", false);
    setBooleanProperty("key.editor.format.option.pane.group", false);
    setBooleanProperty("key.diff.editor.option.pane", false);
    setBooleanProperty("key.svn.editor.option.pane", false);
    setBooleanProperty("key.editor.option.pane.group", false);
    setBooleanProperty("key.http.proxy.configuration.option.pane.group", false);
    setBooleanProperty("key.editor.pages.option.pane.group", false);
    setBooleanProperty("key.schema.editor.option.pane", false);
    setBooleanProperty("key.svn.diff.option.pane", false);
    setBooleanProperty("key.svn.option.pane", false);
    setBooleanProperty("key.svn.working.copy.pane", false);
    setBooleanProperty("key.text.editor.option.pane", false);
    setBooleanProperty("key.xml.parser.option.pane", false);
    setBooleanProperty("key.xquery.option.pane.group", false);
    setBooleanProperty("key.xquery.saxon.option.pane", false);
    setBooleanProperty("key.xslt.xquery.option.pane.group", false);
    setBooleanProperty("key.xslt.option.pane.group", false);
    setBooleanProperty("key.xslt.saxon8.option.pane", false);
    setBooleanProperty("key.certificates.option.pane", false);
    setBooleanProperty("key.code.templates.option.pane", false);
    setBooleanProperty("key.open.save.option.pane", false);
    setBooleanProperty("key.css.validator.option.pane", false);
    setBooleanProperty("key.custom.editor.variables.option.pane", false);
    setBooleanProperty("key.xproc.engines.option.pane", false);
    setBooleanProperty("key.ignored.validation.option.pane", false);
    setBooleanProperty("key.custom.validation.option.pane", false);
    setBooleanProperty("key.db.filters.option.pane", false);
    setBooleanProperty("key.db.import.option.pane", false);
    setBooleanProperty("key.debugger.option.pane", false);
    setBooleanProperty("key.diff.colors.option.pane", false);
    setBooleanProperty("key.diff.dirs.colors.option.pane", false);
    setBooleanProperty("key.document.templates.option.pane", false);
    setBooleanProperty("key.editor.document.type.association.option.pane", false);
    setBooleanProperty("key.dita.option.pane", false);
    setBooleanProperty("key.maps.option.pane", false);
    setBooleanProperty("key.dita.logging.option.pane", false);
    setBooleanProperty("key.publishing.option.pane", false);
    setBooleanProperty("key.editor.cc.json.option.pane", false);
    setBooleanProperty("key.editor.cc.yaml.option.pane", false);
    setBooleanProperty("key.editor.cc.annotations.option.pane", false);
    setBooleanProperty("key.editor.cc.xpath.option.pane", false);
    setBooleanProperty("key.editor.cc.xsd.xpath.option.pane", false);
    setBooleanProperty("key.editor.cc.xsl.option.pane", false);
    setBooleanProperty("key.editor.diagram.option.pane", false);
    setBooleanProperty("key.editor.document.checking.pane", false);
    setBooleanProperty("key.editor.format.css.option.pane", false);
    setBooleanProperty("key.editor.format.js.option.pane", false);
    setBooleanProperty("key.editor.format.json.option.pane", false);
    setBooleanProperty("key.editor.format.whitespace.option.pane", false);
    setBooleanProperty("key.editor.open.save.option.pane", false);
    setBooleanProperty("key.diff.encoding.option.pane", false);
    setBooleanProperty("key.encoding.option.pane", false);
    setBooleanProperty("key.svn.encoding.option.pane", false);
    setBooleanProperty("key.external.tools.option.pane", false);
    setBooleanProperty("key.diff.file.types.option.pane", false);
    setBooleanProperty("key.file.types.option.pane", false);
    setBooleanProperty("key.open.find.resource", false);
    setBooleanProperty("key.diff.fonts.option.pane", false);
    setBooleanProperty("key.fonts.option.pane", false);
    setBooleanProperty("key.svn.fonts.option.pane", false);
    setBooleanProperty("key.fo.processors.option.pane", false);
    setBooleanProperty("key.ccs.based.processors.option.pane", false);
    setBooleanProperty("key.pdf.output.option.pane", false);
    setBooleanProperty("key.ftp.sftp.configuration.option.pane", false);
    setBooleanProperty("key.global.option.pane", false);
    setBooleanProperty("key.grid.editor.option.pane", false);
    setBooleanProperty("key.editor.mark.occurrences.pane", false);
    setBooleanProperty("key.diff.menu.shorcut.keys.option.pane", false);
    setBooleanProperty("key.menu.shorcut.keys.option.pane", false);
    setBooleanProperty("key.svn.menu.shorcut.keys.option.pane", false);
    setBooleanProperty("show.messages.options.pane", false);
    setBooleanProperty("key.outline.option.pane", false);
    setBooleanProperty("key.perspectives.layout.option.pane", false);
    setBooleanProperty("key.plugins.option.pane", false);
    setBooleanProperty("key.profiler.option.pane", false);
    setBooleanProperty("key.xml.schema.option.pane", false);
    setBooleanProperty("key.relax.ng.option.pane", false);
    setBooleanProperty("key.schematron.option.pane", false);
    setBooleanProperty("key.schema.editor.properties.option.pane", false);
    setBooleanProperty("key.json.schema.editor.properties.option.pane", false);
    setBooleanProperty("key.spellcheck.option.pane", false);
    setBooleanProperty("key.dictionaries.option.pane", false);
    setBooleanProperty("key.svn.file.editors.option.pane", false);
    setBooleanProperty("svn.show.messages.option.pane", false);
    setBooleanProperty("key.view.option.pane", false);
    setBooleanProperty("key.xml.catalog.option.pane", false);
    setBooleanProperty("key.xml.instance.generator.option.pane", false);
    setBooleanProperty("key.xml.prefix.to.color.option.pane", false);
    setBooleanProperty("key.xpath.option.pane", false);
    setBooleanProperty("key.xquery.saxon.advanced.option.pane", false);
    setBooleanProperty("key.xslt.proc.option.pane", false);
    setBooleanProperty("key.xslt.saxon6.option.pane", false);
    setBooleanProperty("key.xslt.saxon8.advanced.option.pane", false);
    setBooleanProperty("key.custom.engines.option.pane", false);
    setBooleanProperty("key.editor.format.xml.option.pane", false);
    setBooleanProperty("key.svn.ssh.option.pane", false);
    setBooleanProperty("key.author.caret.navigation.option.pane", false);
    setBooleanProperty("key.appearance.option.pane", false);
    setBooleanProperty("key.ui.colors.option.pane", false);
    setBooleanProperty("key.autocorrect.dictionaries.option.pane", false);
    setBooleanProperty("key.xml.refactoring.option.pane", false);
    setBooleanProperty("Diff options", false);
    setBooleanProperty("Network connection settings", false);
    setBooleanProperty("XML options", false);
    setBooleanProperty("Saxon XSLT options", false);
    setBooleanProperty("Templates options", false);
    setBooleanProperty("key.editor.format.xpath.option.pane", false);
    setBooleanProperty("key.topics.option.pane", false);
    // Converting external content on paste is on, but preserving its whitespace is off.
    setBooleanProperty("author.convert.external.content.on.paste", true);
    setBooleanProperty("author.convert.external.content.space.preserve", false);
    setBooleanProperty("auto.apply.best.smart.paste.strategy.solution", true);

    // Perspectives descriptors.
    for (PerspectiveDescriptor pd : PerspectiveRegistry.getPerspectives()) {
      // Each registered perspective gets four keys whose names come from its descriptor: maximized
      // state 0, null autohide list, toolbars and tabs visible. An empty registry adds none of
      // these keys.
      setIntegerProperty(pd.getMaximizedOptionKey(), 0);
      setStringArrayProperty(pd.getAutohideViewsKey(), null);
      setBooleanProperty(pd.getToolbarsVisibilityKey(), true);
      setBooleanProperty(pd.getTabsVisibilityKey(), true);
    }
    setBooleanProperty("do.not.show.jvm.warning", false);
    setBooleanProperty("insert.cross.ref.attribute", true);

    // Theme colours arrive as int arrays and are stored as strings from ColorUtil.toColorString,
    // read from ThemeManager once, while this method runs. The editor, author and
    // completion-window backgrounds all take the text background colour.
    int [] rgb = ThemeManager.getInstance().getTextBackgroundColor();
    setStringProperty("editor.background-color", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getTextBackgroundColor();
    setStringProperty("author.background-color", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getTextForegroundColor();
    setStringProperty("author.foreground-color", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getInfoForegroundColor();
    setStringProperty("cc.doc.window.foreground", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getInfoBackgroundColor();
    setStringProperty("cc.doc.window.background", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getTextForegroundColor();
    setStringProperty("cc.window.foreground", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getTextBackgroundColor();
    setStringProperty("cc.window.background", ColorUtil.toColorString(rgb));
    // Highlight colours for find, XPath and search results come from fixed ColorUtil constants,
    // not from the theme.
    setStringProperty("find.highlight.color", ColorUtil.toColorString(ColorUtil.FIND_HIGHLIGHT_COLOR));
    setStringProperty("xpath.highlight.color", ColorUtil.toColorString(ColorUtil.XPATH_HIGHLIGHT_COLOR));
    setStringProperty("search.references.highlight.color",
        ColorUtil.toColorString(ColorUtil.SEARCH_REFERENCES_HIGHLIGHT_COLOR));
    setStringProperty("search.declarations.highlight.color",
        ColorUtil.toColorString(ColorUtil.SEARCH_DECLARATIONS_HIGHLIGHT_COLOR));
    setStringProperty("color.content.highlight", ColorUtil.toColorString(ColorUtil.CONTENT_HIGHLIGHT_COLOR));
    rgb = ThemeManager.getInstance().getControlBackgroundColor();
    setStringProperty("tags.background.color", ColorUtil.toColorString(rgb));
    rgb = ThemeManager.getInstance().getControlForegroundColor();
    setStringProperty("tags.foreground.color", ColorUtil.toColorString(rgb));
    setStringProperty("author.tags.font", null);
    setStringProperty("editor.tab.eol.eof.color", ColorUtil.toColorString(ColorUtil.TAB_EOL_EOF_COLOR));
    setStringProperty("spell.check.highlight.color.v12", ColorUtil.toColorString(ColorUtil.SPELL_CHECK_HIGHLIGHT_COLOR));
    setStringProperty("matching.tag.highlight.color", ColorUtil.toColorString(ColorUtil.MATCHING_TAG_HIGHLIGHT_COLOR));
    setStringProperty("fs.window.background", ColorUtil.toColorString(ColorUtil.FS_WINDOW_BACKGROUND));
    setStringProperty("fs.window.foreground", ColorUtil.toColorString(ColorUtil.FS_WINDOW_FOREGROUND));
    setStringProperty("validation.fatal.error.highlight.color",
        ColorUtil.toColorString(ColorUtil.VALIDATION_FATAL_ERROR_COLOR));
    setStringProperty("validation.error.highlight.color.v7.2", ColorUtil.toColorString(ColorUtil.VALIDATION_ERROR_COLOR));
    setStringProperty("validation.warning.highlight.color.v7.2",
        ColorUtil.toColorString(ColorUtil.VALIDATION_WARNING_COLOR));
    setStringProperty("validation.info.highlight.color.v7.2", ColorUtil.toColorString(ColorUtil.VALIDATION_INFO_COLOR));
    setStringProperty("validation.success.color.v7.1", ColorUtil.toColorString(ColorUtil.VALIDATION_SUCCESS_COLOR));
    setStringProperty("diff.dirs.not.match.color", ColorUtil.toColorString(ColorUtil.DIFF_DIRS_NOT_MATCH_COLOR));
    setStringProperty("diff.dirs.modified.color", ColorUtil.toColorString(ColorUtil.DIFF_DIRS_MODIFIED_COLOR));
    setStringProperty("diff.outgoing.color", ColorUtil.toColorString(ColorUtil.DIFF_OUTGOING_COLOR));
    setStringProperty("diff.incoming.color", ColorUtil.toColorString(ColorUtil.DIFF_INCOMING_COLOR));
    setStringProperty("diff.conflict.color", ColorUtil.toColorString(ColorUtil.DIFF_CONFLICT_COLOR));
    setStringProperty("debugger.current.instruction.pointer.v1",
        ColorUtil.toColorString(ColorUtil.DEBUGGER_CURRENT_INSTRUCTION_COLOR));
    // In dark high contrast themes, use the theme's line highlight color.
    int[] currentLineHighlightColor = { Color.COLOR_LIGHTER_BLUE.getRed(),
        Color.COLOR_LIGHTER_BLUE.getGreen(),
        Color.COLOR_LIGHTER_BLUE.getBlue(), Color.COLOR_LIGHTER_BLUE.getAlpha() };
    // The fallback array is built in red, green, blue, alpha order from COLOR_LIGHTER_BLUE. An
    // ordinary theme and a high-contrast white theme keep that blue; only a high-contrast theme
    // that is not the white one switches to getLineHighlightColor. editor.line-highlight-color
    // below takes the theme colour in every case.
    if (ThemeManager.getInstance().isHighContrastTheme() &&
        !ThemeManager.getInstance().isHighContrastWhiteTheme()) {
      currentLineHighlightColor = ThemeManager.getInstance().getLineHighlightColor();
    }
    setStringProperty("author.caret.proximity.highlight.color",
        ColorUtil.toColorString(currentLineHighlightColor));
    setStringProperty("declaration.highlight.color.1", ColorUtil.toColorString(ColorUtil.DECLARATION_HIGHLIGHT_COLOR));
    setStringProperty("reference.highlight.color.1", ColorUtil.toColorString(ColorUtil.REFERENCE_HIGHLIGHT_COLOR));
    setStringProperty("annotation.highlight.color", ColorUtil.toColorString(ColorUtil.ANNOTATION_HIGHLIGHT_COLOR));
    // Grid row, column and selection colours come from GridColors. Columns use start and end
    // colours in two numbered pairs for the unselected, selected and current-selected states.
    setStringProperty("grid.unselected.row.color", ColorUtil.toColorString(GridColors.getUnselectedRowColor()));
    setStringProperty("grid.selected.row.color", ColorUtil.toColorString(GridColors.getSelectedRowColor()));
    setStringProperty("grid.current.selected.row.color",
        ColorUtil.toColorString(GridColors.getCurrentSelectedRowColor()));
    setStringProperty("editor.caret-color", ColorUtil
        .toColorString(ThemeManager.getInstance().getCaretColor()));
    setStringProperty("editor.line-highlight-color",
        ColorUtil.toColorString(ThemeManager.getInstance().getLineHighlightColor()));
    setStringProperty("line.number.foreground",
        ColorUtil.toColorString(ThemeManager.getInstance().getTextForegroundColor()));
    setStringProperty("grid.unselected.column.color.end1",
        ColorUtil.toColorString(GridColors.getUnselectedColumnEndColor1()));
    setStringProperty("grid.unselected.column.color.end2",
        ColorUtil.toColorString(GridColors.getUnselectedColumnEndColor2()));
    setStringProperty("grid.unselected.column.color.start2",
        ColorUtil.toColorString(GridColors.getUnselectedColumnStartColor2()));
    setStringProperty("grid.unselected.column.color.start1",
        ColorUtil.toColorString(GridColors.getUnselectedColumnStartColor1()));
    setStringProperty("grid.selected.column.color.start1",
        ColorUtil.toColorString(GridColors.getSelectedColumnStartColor1()));
    setStringProperty("grid.selected.column.color.end1",
        ColorUtil.toColorString(GridColors.getSelectedColumnEndColor1()));
    setStringProperty("grid.selected.column.color.start2",
        ColorUtil.toColorString(GridColors.getSelectedColumnStartColor2()));
    setStringProperty("grid.selected.column.color.end2",
        ColorUtil.toColorString(GridColors.getSelectedColumnEndColor2()));
    setStringProperty("grid.current.selected.column.color.start1",
        ColorUtil.toColorString(GridColors.getCurrentSelectedColumnStartColor1()));
    setStringProperty("grid.current.selected.column.color.end1",
        ColorUtil.toColorString(GridColors.getCurrentSelectedColumnEndColor1()));
    setStringProperty("grid.current.selected.column.color.start2",
        ColorUtil.toColorString(GridColors.getCurrentSelectedColumnStartColor2()));
    setStringProperty("grid.current.selected.column.color.end2",
        ColorUtil.toColorString(GridColors.getCurrentSelectedColumnEndColor2()));
    // Grid text and background colours follow the theme's text colours, as the editor ones do.
    setStringProperty("grid.foreground.color", ColorUtil
        .toColorString(ThemeManager.getInstance().getTextForegroundColor()));
    setStringProperty("grid.background.color", ColorUtil
        .toColorString(ThemeManager.getInstance().getTextBackgroundColor()));
    setStringProperty("grid.border.color", ColorUtil.toColorString(GridColors.getBorderColor()));
    setStringProperty("grid.selection.color", ColorUtil
        .toColorString(GridColors.getSelectionColor()));
    setStringProperty("grid.current.selection.color", ColorUtil.toColorString(GridColors.getCurrentSelectionColor()));

    setStringProperty("prefer", "public");
    setBooleanProperty("use.saxon.ee.as.default.xml.schema.validation.engine", false);
    setBooleanProperty("saxon.latest.use.config.file", false);
    setStringProperty("saxon.latest.config.file", null);
    setBooleanProperty("xquery.saxon.use.config.file", false);
    setStringProperty("xquery.saxon.config.file", null);
    setBooleanProperty("archive.store.file.names.in.utf8", true);
    setBooleanProperty("import.escape.content.xml", true);
    setBooleanProperty("dita.fill.format.attribute", false);
    setBooleanProperty("dita.fill.scope.attribute", false);
    setBooleanProperty("dita.fill.type.attribute", false);
    setBooleanProperty("dita.fill.navtitle.attribute", false);
    setBooleanProperty("dita.fill.link.format.attribute", false);
    setBooleanProperty("dita.fill.link.scope.attribute", false);
    setBooleanProperty("dita.fill.link.type.attribute", false);
    setBooleanProperty("dita.use.navtitle.for.title.rendition", false);
    setBooleanProperty("dita.same.topic.frag", true);
    // A new DITAShowConsoleErrorsInTransformationPO is stored, created with its no-argument
    // constructor.
    setObjectProperty("dita.present.output.console.problems.in.transformation",
        new DITAShowConsoleErrorsInTransformationPO());
    setBooleanProperty("svn.cache.working.copies", true);
    setBooleanProperty("svn.use.external.diff.application", false);
    setBooleanProperty("svn.showDeletedItems", false);
    setBooleanProperty("svn.overwrite.conflic.file", false);
    setBooleanProperty("svn.show.confirm.update.all", true);
    setBooleanProperty("svn.automatically.refresh.working.copy", false);
    setBooleanProperty("svn.cache.log.entries", true);
    setBooleanProperty("svn.showIgnoredItems", false);
    setBooleanProperty("allow.unversioned.obstructions", true);
    setBooleanProperty("svn.show.confirm.copy.move", true);
    setBooleanProperty("svn.ask.wc.ignore.externals", true);
    setBooleanProperty("svn.enable.symbolic.link.support", false);
    setBooleanProperty("svn.use.unsafe.copy", false);
    setBooleanProperty("svn.use.external.ssh.client", false);
    setBooleanProperty("svn.ssh.custom.svn.user", false);
    setBooleanProperty("svn.firstStart", true);
    setBooleanProperty("svn.frame.layout.flexible", false);
    setBooleanProperty("svn.history.group.revisions", true);
    setBooleanProperty("svn.history.affected.paths.tree.compressed", true);
    setBooleanProperty("svn.wc.show.unversioned.dirs.content", true);
    setBooleanProperty("svn.wc.show.ignored.dirs.content", false);
    setBooleanProperty("svn.load.wc.ask.for.upgrade", true);
    setBooleanProperty("svn.wc.allow.move.rename.mixed.revision.dirs", false);
    setIntegerProperty("switch.to.modified.on.sync", 2);
    // The working-copy console keeps at most 1000 lines, the same cap as results.max-no-of-lines.
    setIntegerProperty("svn.console.max-no-of-lines", 1000);
    setIntegerProperty("svn.syncview.presentationmode", 1);
    setIntegerProperty("dita.show.console.output", 1);
    setStringProperty("svn.external.ssh.client.command.line", "");
    setStringProperty("versionControl.svn.svnDirName", ".svn");
    setStringProperty("svn.global.ignores", "");
    setStringProperty("svn.workspace.location", "");
    // File-type associations and the three table column layouts come from their classes' default
    // methods, while the working-copy and repository lists start empty.
    setObjectArrayProperty("svn.file.types.associations",
        SVNFileTypeAssociation.getDefault());
    setObjectArrayProperty("version-control.svn.working-copies.items",
        new WorkingCopyItem[0]);
    setObjectArrayProperty("versionControl.svn.repositories.items",
        new RepositoryRootPO[0]);
    setObjectArrayProperty("repositories.table.column.info",
        RepositoriesTableColumns.getDefaultColumnInfo());
    setObjectArrayProperty("wc.table.column.info",
        WorkingCopyTableColumns.getDefaultColumnInfo());
    setObjectArrayProperty("sync.table.column.info",
        SyncTableColumns.getDefaultColumnInfo());
    // Two separate XMLResourcesScopePO instances with identical arguments, so changing one object
    // does not change the other; both start at the CURRENT_FILE scope id.
    setObjectProperty("xpath.in.files.scope",
        new XMLResourcesScopePO(ResourcesScopeType.CURRENT_FILE.getId(), null, true, false, ""));
    setObjectProperty("xml.refactoring.operations.scope",
        new XMLResourcesScopePO(ResourcesScopeType.CURRENT_FILE.getId(), null, true, false, ""));
    setBooleanProperty("js.code.insight.use", true);
    setBooleanProperty("js.code.insight.use.builtin.libs", true);
    setStringArrayProperty("js.code.insight.libraries", new String[0]);
    // Two fixed update-site addresses, stored in this order.
    setStringArrayProperty("extensions.update.sites",
        new String[] {
            "https://www.vendor.example/InstData/Addons/default/updateSite.xml",
            "https://www.vendor.example/InstData/Addons/community/updateSite.xml"
        });
    setStringArrayProperty("latest.addons.notified", new String[0]);
    setBooleanProperty("key.extensions.update.site.option.pane", false);
    setStringArrayProperty("additional.frameworks.directories", null);
    setBooleanProperty("prompt.when.move.resources", true);
    setBooleanProperty("allow.detaching.editors", true);
    setBooleanProperty("spell.check.load.dictionaries.from.additional.folder", false);
    setBooleanProperty("spell.check.load.learned.words.from.default.folder", true);
    setBooleanProperty("autocorrect.load.dictionaries.from.additional.folder", false);
    setBooleanProperty("autocorrect.load.user.defined.replacements.fromdefault.folder", true);
    setStringProperty("autocorrect.dictionaries.additional.folder", "");
    setStringProperty("autocorrect.user.defined.replacements.custom.folder", "");
    setBooleanProperty("review.view.show.highlights", true);
    setBooleanProperty("review.view.show.comments", true);
    setBooleanProperty("review.view.show.track.changes", true);
    setBooleanProperty("review.view.show.review.time", true);
    setBooleanProperty("author.review.panel.show.reviews.from.read.only.contexts", true);
    // The review sort order is stored as the toString text of DOCUMENT_ORDER.
    setStringProperty("author.review.panel.sort.reviews.by.date", ReviewSortOrder.DOCUMENT_ORDER.toString());

    // Filter histories
    setObjectProperty("outline.filter.history", new SearchedExpressions());
    setObjectProperty("schema.components.filter.history", new SearchedExpressions());
    setObjectProperty("json.schema.components.filter.history", new SearchedExpressions());
    setObjectProperty("xquery.components.filter.history", new SearchedExpressions());
    setObjectProperty("stylesheet.components.filter.history", new SearchedExpressions());
    setObjectProperty("review.filter.history", new SearchedExpressions());
    setObjectProperty("entities.filter.history", new SearchedExpressions());
    // Both filter-history flags from VersionedOptionTags start true.
    setBooleanProperty(VersionedOptionTags.FILTER_HISTORY_FLAG, true);
    setBooleanProperty(VersionedOptionTags.FILTER_HISTORY_SECOND_FLAG, true);
    setStringArrayProperty("plugins.disabled.list", new String[0]);
    // Zero-indent detection is on only in server mode.
    setBooleanProperty("enable.zero.indent.detection", EditorSettings.isServerMode());
    setBooleanProperty("sharepoint.browser.is.available.in.enterprise.edition.info", true);
    setIntegerProperty("sharepoint.view.layout", SharePointViewLayout.AUTO.getId());
    setStringProperty("sharepoint.view.last.selected.connection", null);
    setBooleanProperty("reset.layout.at.startup", false);
    setBooleanProperty("remember.layout.changes.per.project", false);
    setBooleanProperty("use.builtin.ant", true);
    setStringProperty("custom.ant.home", null);
    setBooleanProperty("ant.option.pane", false);
    setBooleanProperty("show.ant.home.warning", true);
    setIntegerProperty("entities.category", 0);
    setIntegerProperty("entities.filter", 0);
    setObjectProperty("author.css.selection.history", null);
    // A one-entry history holding the same placeholder path as dita.ot.directory.
    setStringArrayProperty("dita.ot.directory.history.2", new String[] { "${frameworksDir}/dita/DITA-OT" });
    setBooleanProperty("xq.pp.break.line.before.attribute.name", true);
    setBooleanProperty("xq.pp.preserve.line.breaks", true);
    setBooleanProperty("xq.pp.format.embedded.xpath", true);
    setBooleanProperty("key.editor.format.xquery.option.pane", false);
    setBooleanProperty("new.dita.topic.use.title.to.generate.file.name", true);
    setBooleanProperty("new.dita.topic.use.file.name.for.root.id", true);
    setBooleanProperty("create.keys.attribute.for.topicref.based.on.filename", false);
    setBooleanProperty("prefer.add.keyref.in.referenced.resources", true);
    setBooleanProperty("enable.dynamic.conversion.when.inserting.references", true);
    setObjectArrayProperty("editor.format.break.line.elements", new BreakLineElement[0]);

    // The hosts list starts with the name localhost and the IPv4 loopback address, and its option
    // pane flag is false like the others.
    setStringArrayProperty("trusted.hosts", new String[]{"localhost", "127.0.0.1"});
    setBooleanProperty("key.trusted.hosts.option.pane", false);

    // Server mode picks language option 2; any other mode picks 1. The custom language starts as
    // null.
    setIntegerProperty("Schematron_language_option", EditorSettings.isServerMode() ? 2 : 1);
    setStringProperty("Schematron_custom_language", null);
    setBooleanProperty("WEBAPP_SHOW_ADMIN_PAGE_LINK", true);
    setStringProperty("tags.display.mode.persistence", "perUser");
    setBooleanProperty("Show_only_allowed_items", true);
    setBooleanProperty("report.invalid.attr.vals.found.in.doc", false);
    setBooleanProperty("allow.contributing.extra.attr.vals.found.in.doc", true);
    setStringArrayProperty("recently.used.xml.refactoring.operations", new String[0]);
    setStringProperty("http.proxy.direct", "localhost");
    setStringProperty("diff.ignore.xpath.expression", "");
    setStringArrayProperty("diff.xpath.toolbar.expressions.history", new String[0]);
    // Mouse-wheel zoom uses the same platform test as fast.text.layout: off on macOS, on
    // elsewhere.
    setBooleanProperty("zoom.with.mouse.wheel", !PlatformDetector.isMacOS());
    setBooleanProperty("author.convert.pasted.urls.to.links", true);
    setObjectProperty("Filename_generation_from_topic_title_options",
        new TitleBasedFilenameGenerationOptions());
    setBooleanProperty("show.confirm.accept.non.conflicting.changes", true);
    setBooleanProperty("open.each.document.next.to.current", true);
    setBooleanProperty("restore.cursor.position.on.open", true);
    setBooleanProperty("xml.dtd.auto.quick.fix.support.enabled", true);
    setBooleanProperty("xml.rng.auto.quick.fix.support.enabled", true);
    setBooleanProperty("xml.xsd.auto.quick.fix.support.enabled", true);
    setBooleanProperty("xsl.auto.quick.fix.support.enabled", true);
    setBooleanProperty("show.profiling.attributes", false);
    setBooleanProperty("show.colors.and.styles.default.value", false);
    setBooleanProperty("show.excluded.content", true);
    setBooleanProperty("open.merged.files", false);
    setBooleanProperty("schematron.expand.default.attributes.xml.schema", true);
    setStringArrayProperty("switch.editor.filter.history", new String[0]);
    // The switch-editor and action-finder filters both start from the flags true, false, false,
    // each with an empty history.
    setObjectProperty("switch.editor.filter.options", new SwitchEditorFilterOptions(true, false, false));
    setStringArrayProperty("action.finder.shortcut.binding.filter.history", new String[0]);
    setObjectProperty("action.finder.shortcut.binding.filter.options",
        new ActionFinderFilterOptions(true, false, false));
    setBooleanProperty("rng.skip.xhtml.data.attributes", true);
    setBooleanProperty("diff.enable.file.comparison.in.text.mode", true);
    
    setBooleanProperty("diff.enable.file.comparison.in.author.mode", true);

    setStringProperty("shown.new.version.message.digest", null);
    
    // Empty prefix and suffix, so fast-created file names get nothing added before or after them.
    setStringProperty("fast.create.filename.prefix", ""); 
    setStringProperty("fast.create.filename.suffix", ""); 
    setBooleanProperty("dita.reuse.comps.show.compact", false);
    // Stores the version name that JsonSchemaVersionUtil gives for SCHEMA_DRAFT_7, as a string.
    setStringProperty("json.schema.version",
        JsonSchemaVersionUtil.getVersionName(JsonSchemaDraft.SCHEMA_DRAFT_7));
    
    // Image placement and alignment defaults are stored as bracketed text.
    setStringProperty("layout.placement.insert.image", "[inline]");
    setStringProperty("layout.aliniament.insert.image", "[left]");
    
    // Reusable components
    setBooleanProperty("dita.reusable.component.keys.compact.mode", false);
    // The reusable-keys view options start from false and 0.
    setObjectProperty("dita.reusable.keys.options", new KeyInfoViewOptions(false, 0));
    setBooleanProperty("dita.reusable.keys.show.closest.relative.keyscope", false);
    setIntegerProperty("dita.reusable.components.selected.tab", 0);
    
    // Add default archive descriptors
    setObjectArrayProperty("archive.descriptors.v20", ArchiveDescriptors.DEFAULT_DESCRIPTORS);
    
    // JSON and YAML instance generation share the same three false flags; YAML adds a
    // property-value mode of Default.
    setBooleanProperty("json.instance.generated.with.schema.association", false);
    setBooleanProperty("json.instance.generated.with.optional.props", false);
    setBooleanProperty("json.instance.generated.with.additional.props", false);
    
    setBooleanProperty("yaml.instance.generated.with.schema.association", false);
    setBooleanProperty("yaml.instance.generated.with.optional.props", false);
    setBooleanProperty("yaml.instance.generated.with.additional.props", false);
    setStringProperty("yaml.instance.generated.with.imposed.prop.values", "Default");
    
    // Markdown schematron configuration
    setObjectProperty("markdown.schematron.validator", new MDSchematronValidatorOptionsPO(true));
    setBooleanProperty("encode.non.ascii.chars.url.paths", true);
    
    setBooleanProperty("key.project.level.settings.option.pane", true);
    // Content completion for JSON and YAML generates required content only, and YAML adds the same
    // Default value mode.
    setBooleanProperty("json.cc.generate.required.content", true);
    setBooleanProperty("json.cc.generate.optional.props", false);
    setBooleanProperty("json.cc.generate.additional.props", false);
    setBooleanProperty("json.format.sort.keys", false);
    setBooleanProperty("yaml.cc.generate.required.content", true);
    setStringProperty("yaml.cc.generate.property.value", "Default");
    setBooleanProperty("yaml.cc.generate.optional.props", false);
    setBooleanProperty("yaml.cc.generate.additional.props", false);
    setStringProperty("external.mathml.editor.command.line", "");

    setBooleanProperty("run.multiple.scenarios.in.parallel", false);
    // Ignoring problems is off, and the ignored list starts as an empty IgnoredProblemPO array.
    setBooleanProperty("Validation.ignore.problems.support.enabled", false);
    setObjectArrayProperty("Ignored.problems", new IgnoredProblemPO[0]);
    setBooleanProperty("results.ignored.problems.included", true);
    setObjectArrayProperty("key.media.tab.defined.working.sets", null);
    // The media tab starts on filter 9, with the NO_SORTING mode stored as text.
    setIntegerProperty("media.tab.selected.filter", 9);
    setStringProperty("media.tab.sort.gallery.items.by.date", MediaSortMode.NO_SORTING.toString());
    // Passes the boxed Boolean.TRUE; the value is the same as the literal true used elsewhere.
    setBooleanProperty("save.as.update.reference", Boolean.TRUE);
    setStringProperty("codeblock.indent.string", null);
    setBooleanProperty("auto.apply.styles.ditaval.main.files", false);
  }

  @Override
  public void setValueProvider(final String optionName, final OptionValueProvider optionValueProvider) {
    // Forwards to putValueProvider with the same false flag that every registration in
    // initDefaultProperties uses, so externally registered providers are unwrapped by getObject
    // exactly like the built-in ones.
    putValueProvider(optionName, optionValueProvider, false);
  }
}
