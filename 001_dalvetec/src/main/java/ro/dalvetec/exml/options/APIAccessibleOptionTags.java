package ro.dalvetec.exml.options;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The tags used for different options.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PROTECTED,
    methods = SkipLevel.PUBLIC
)
public interface APIAccessibleOptionTags {

    /**
     * The tag for the user defined editor variable options.
     */
    String USER_DEFINED_EDITOR_VARIABLES = "user.defined.editor.variables";

    /**
     * Each tag is the key an option value is stored under, so changing a string leaves values
     * saved under the old key unread. This one is the key for opening merged files.
     */
    String OPEN_MERGED_FILES = "open.merged.files";
    /**
     * Key for showing Save As in a new dialog.
     */
    String SHOW_SAVE_AS_IN_NEW_DIALOG = "show.save.as.in.new.dialog";
    /**
     * Key for filling the keys attribute of a topicref from the file name.
     */
    String CREATE_KEYS_ATTRIBUTE_FOR_TOPICREF_BASED_ON_FILENAME = "create.keys.attribute.for.topicref.based.on.filename";
    /**
     * Key for synchronizing unmodified editors automatically.
     * ENABLE_SYNCHRONIZE_UNMODIFIED_EDITORS below is a separate key with its own value.
     */
    String AUTO_SYNCHRONIZE_UNMODIFIED_EDITORS = "auto.synchronize.unmodified.editors";
    String ENABLE_SYNCHRONIZE_UNMODIFIED_EDITORS = "enable.synchronize.unmodified.editors";
    /**
     * The stored key ends in "v12", which the constant name lacks. Look it up through the
     * constant, never by rebuilding the string from the name.
     */
    String FILE_TYPES_ASSOCIATION = "files.types.association.v12";
    /**
     * The option tag for the addons update sites option
     */
    String ADDONS_UPDATE_SITES = "extensions.update.sites";
    
    
    /**
     * These are compile-time constants, so callers get the string copied in when they are
     * compiled. A changed value takes effect there only after those callers are recompiled.
     */
    String UI_VIEW_TABS_BORDER_COLOR = "ui.view.tabs.border.color";
    String UI_SCROLLBARS_CHEVRONS_COLOR = "ui.scrollbars.chevrons.color";
    String UI_STATUS_PANEL_BACKGROUND_COLOR = "ui.status.panel.background.color";
    String UI_STATUS_PANEL_FOREGROUND_COLOR = "ui.status.panel.foreground.color";
    String UI_VIEW_TITLES_FOREGROUND_COLOR = "ui.view.titles.foreground.color";
    String UI_VIEW_TITLES_FONT = "ui.view.titles.font";
    String UI_MENUS_TOOLBARS_BACKGROUND_COLOR = "ui.menus.toolbars.background.color";
    String UI_MENUS_TOOLBARS_SELECTION_BACKGROUND_COLOR = "ui.menus.toolbars.selection.background.color";
    /**
     * Key for the general UI background color. The text and view title backgrounds have their own
     * keys.
     */
    String UI_BACKGROUND_COLOR = "ui.background.color";
	String UI_TEXT_BACKGROUND_COLOR = "ui.text.background.color";
	String UI_VIEW_TITLES_BACKGROUND_COLOR = "ui.view.titles.background.color";
	/**
	 * Key for the general UI foreground color. Disabled text and selections have their own keys
	 * below.
	 */
	String UI_FOREGROUND_COLOR = "ui.foreground.color";
	String UI_DISABLED_FOREGROUND_COLOR = "ui.disabled.foreground.color";
	String UI_SELECTION_BACKGROUND_COLOR = "ui.selection.background.color";
	String UI_INACTIVE_SELECTION_BACKGROUND_COLOR = "ui.inactive.selection.background.color";
	String UI_SELECTION_FOREGROUND_COLOR = "ui.selection.foreground.color";
	String UI_LINK_FOREGROUND_COLOR = "ui.link.foreground.color";
	String UI_BORDER_COLOR = "ui.border.color";
	String UI_SEPARATOR_COLOR = "ui.separator.color";
	/**
	 * Key for the dark theme setting, kept among the UI color keys.
	 */
	String UI_DARK_THEME = "ui.dark.theme";
	/**
	 * Key for the border color of text components, distinct from UI_BORDER_COLOR.
	 */
	String UI_TEXT_COMPONENTS_BORDER_COLOR = "ui.text.components.border.color";    
    
    
    
    // DITA OPTIONS AND SETTINGS
    
    /**
     * The option for showing the console output of the DITA OT transformations.
     */
    String DITA_SHOW_CONSOLE_OUTPUT = "dita.show.console.output";
    
    /**
     * The option for the DITA OT directory.
     */
    String DITA_OT_DIRECTORY = "dita.ot.directory";
    
    /**
     * The option for the "Initial track changes state" setting.
     */
    String TRACK_CHANGES_INITIAL_STATE = "track.changes.initial.state";
    /**
     * The option for the "Initial track changes display mode state" setting.
     */
    String TRACK_CHANGES_INITIAL_DISPLAY_MODE = "track.changes.initial.display.mode";
    
    /**
     * Option that gets or sets the profiling show colors and attributes option.  
     */
    String PROFILING_SHOW_ATTRIBUTES_COLORS = "profiling.colors";
    
    /**
     * Stores the used profiling conditions set and the profiling conditions preferences.
     */
    String PROFILING_CONDITIONS_SET_LIST = "profiling.conditions.set.list";
    
    /**
     * Option for the profiling conditions list.
     */
    String PROFILING_CONDITIONS_LIST = "profiling.conditions.list";
    
    /**
     * Option that gets or sets the profiling styles.  
     */
    String PROFILING_STYLES = "author.profiling.styles";
    
    /**
     * Key for whether read-only files can be edited.
     */
    String CAN_EDIT_READ_ONLY_FILES = "can.edit.read.only.files";
    
    /**
     * Option that gets or sets the catalogs used.
     */
    String CATALOGS = "catalogs.v5";
    
    /**
     * Recently used characters
     */
    String RECENTLY_USED_CHARACTERS = "recently.used.characters";
    
    /**
     * The size of the recently used characters list
     */
    String RECENTLY_USED_CHARACTERS_SIZE = "recently.used.characters.size";
    
    /**
     * The tag for the user option regarding the tags display mode
     * in the Author editing page.
     */
    String TAGS_DISPLAY_MODE = "tagless.editor.tags.display.mode";
    
    /**
     * Option that if true will always trust certificates
     */
    String AUTOMATICALLY_ACCEPT_CERTIFICATES = "automatically.accept.certificates";
    
    /**
     * Key for the additional frameworks directories.
     */
    String ADDITIONAL_FRAMEWORKS_DIRECTORIES = "additional.frameworks.directories";
    /**
     * The key string mentions editor variables while the constant name does not, so read it
     * through the constant.
     */
    String FRAMEWORKS_DIRECTORY_URL = "frameworks.directory.url.with.editor.variables";
    /**
     * Key for whether the custom frameworks directory URL is used.
     */
    String USE_CUSTOM_FRAMEWORKS_DIRECTORY_URL = "use.custom.frameworks.directory.url";
    
    /**
     * Preference for the syntax highlight proxy map colors.
     */
    String SYNTAX_HIGHLIGHT_PROXY_MAP_COLORS = "sh.proxy.map.colors.second";
    
    /**
     * Preference for the proxy map background colors.
     */
    String SYNTAX_HIGHLIGHT_PROXY_MAP_BG_COLORS = "sh.proxy.map.bg.colors.second";
    
    /**
     * Preference for the proxy map proxies.
     */
    String SYNTAX_HIGHLIGHT_PROXY_MAP_PROXIES = "sh.proxy.map.proxies";

    /**
     * Key for automatic quick fixes on DTD-based XML. The RNG and XSD keys follow the same
     * "xml.*.auto.quick.fix.support.enabled" pattern.
     */
    String XML_DTD_AUTOMATIC_QUICK_FIX_SUPPORT = "xml.dtd.auto.quick.fix.support.enabled";
    String XML_RNG_AUTOMATIC_QUICK_FIX_SUPPORT = "xml.rng.auto.quick.fix.support.enabled";
    
    /**
     * Preference for the XSD automatic quick fix support.
     */
    String XML_XSD_AUTOMATIC_QUICK_FIX_SUPPORT = "xml.xsd.auto.quick.fix.support.enabled";
    /**
     * Unlike the XML keys above, this one starts with "xsl." and has no "xml." prefix.
     */
    String XSL_AUTOMATIC_QUICK_FIX_SUPPORT = "xsl.auto.quick.fix.support.enabled";
    /**
     * Key for SQF quick fix support. It uses the shorter "sqf.quick.fix.support.enabled" form,
     * without "auto".
     */
    String SQF_QUICK_FIX_SUPPORT = "sqf.quick.fix.support.enabled";

    /**
     * Preference for bulk applying only the quick fixes marked via the default fix attribute.
     */
    String BULK_APPLY_ONLY_QUICK_FIXES_MARKED_VIA_DEFAULT_FIX_ATTRIBUTE = "bulk.apply.only.quick.fixes.marked.via.default.fix.attribute";

    
    /**
     * The tag for the user option that contains compatibility level to be used in the Author editing page.
     */
    public static final java.lang.String AUTHOR_FORMAT_COMPATIBILITY = "author.format.compatibility";

    /**
     * Show the annotations in code insight.
     */
    public static final java.lang.String CODE_INSIGHT_SHOW_ANNOTATIONS = "code.insight.show.annotations";
    
    /**
     * Show the annotations on the code insight tooltip.
     */
    public static final java.lang.String CODE_INSIGHT_SHOW_ANNOTATIONS_TOOLTIP = "code.insight.show.annotations.tooltip";

    /**
     * Option that gets or sets the archive descriptors used.
     */
    public static final java.lang.String ARCHIVE_DESCRIPTORS = "archive.descriptors.v20";
    
    /**
     * The option for the settings pertaining to the 'Spell Check Options' group.
     */
    public static final java.lang.String SPELL_CHECK_OPTIONS = "spell.check.options";
    
    /**
     * Tag that indicates whether keys are preferred when the Reuse Content feature creates a reference.
     */
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_REUSE_CONTENT="prefer.using.keys.for.dita.reuse.content";

    /**
     * Tag that indicates whether keys are preferred when the Cross Reference feature creates a reference.
     */    
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_CROSS_REF = "prefer.using.keys.for.dita.cross.reference";

    /**
     * Tag that indicates whether keys are preferred when the Push Content feature creates a reference.
     */    
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_PUSH_CONTENT = "prefer.using.keys.for.dita.push.content";

    /**
     * Tag that indicates whether keys are preferred when the Insert Media feature creates a reference.
     */    
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_INSERT_MEDIA = "prefer.using.keys.for.dita.insert.media";

    /**
     * Tag that indicates whether keys are preferred when the File Reference feature creates a reference.
     */    
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_FILE_REFERENCE = "prefer.using.keys.for.dita.file.reference";

    /**
     * Tag that indicates whether keys are preferred when the Web Link feature creates a reference.
     */    
    public static final java.lang.String PREFER_USING_KEYS_FOR_DITA_WEB_LINK = "prefer.using.keys.for.dita.web.link";
    
    /**
     * Tag that indicates what format attribute should be used in topicref elements*/
    public static final java.lang.String DITA_FILL_TOPICREF_FORMAT_ATTR="dita.fill.format.attribute";
    /**
     * Tag that indicates what scope attribute should be used in topicref elements*/
    public static final java.lang.String DITA_FILL_TOPICREF_SCOPE_ATTR="dita.fill.scope.attribute";
    /**
     * Tag that indicates what type attribute should be used in topicref elements*/
    public static final java.lang.String DITA_FILL_TOPICREF_TYPE_ATTR="dita.fill.type.attribute";
    /**
     * Tag that indicates what navtitle attribute should be used in topicref elements*/
    public static final java.lang.String DITA_FILL_TOPICREF_NAVTITLE_ATTR="dita.fill.navtitle.attribute";
    /**
     * Tag that indicates what link format attribute should be used in DITAMap file. */
    public static final java.lang.String DITA_FILL_LINK_FORMAT_ATTR="dita.fill.link.format.attribute";
    /**
     * Tag that indicates what link scope attribute should be used  in DITAMap file. */
    public static final java.lang.String DITA_FILL_LINK_SCOPE_ATTR="dita.fill.link.scope.attribute";
    /**
     * Tag that indicates what link type attribute should be used  in DITAMap file. */
    public static final java.lang.String DITA_FILL_LINK_TYPE_ATTR="dita.fill.link.type.attribute";
    
    /**
     * Interface fields are implicitly public static final, so this explicit form is the same kind
     * of constant as the bare tags. The key mixes an underscore into "eol_eof".
     */
    public static final String EDITOR_SHOW_TAB_EOL_EOF = "editor.show.tab.eol_eof";
    
    /**
     * Key for showing spaces in the editor.
     */
    public static final String EDITOR_SHOW_SPACE = "editor.show.space";
    /**
     * Option that if TRUE, Author should display the colors and styles from profiling.
     * Default value when key not found in the options.
     */
    String SHOW_PROFILING_COLORS_AND_STYLES = "show.colors.and.styles.default.value";
    
    /**
     * Key for showing profiling attributes, separate from the colors-and-styles default above.
     */
    String SHOW_PROFILING_ATTRIBUTES = "show.profiling.attributes";

    /**
     * Key for showing excluded content.
     */
    String SHOW_EXCLUDED_CONTENT = "show.excluded.content";

    /**
     * This key uses a hyphen, "code-templates", unlike the dotted keys elsewhere, so a dotted
     * spelling will not match.
     */
    String CODE_TEMPLATES = "code-templates";
    
    /**
     * Option that holds the setting for report found invalid attributes' values during validation.
     */
	public static final java.lang.String REPORT_INVALID_ATTR_VALS_FOUND_IN_DOC = "report.invalid.attr.vals.found.in.doc";
	
	
	/**
	 * Option that holds the author used by Track Changes.
	 */
	String CHANGE_TRACKING_AUTHOR = "change.tracking.author";
	
	/**
	 * Option that holds data related to the editor font.
	 */
	String EDITOR_FONT = "editor.font";
	
    /**
     * Option that holds data related to the font used by the Author mode editor page.
     */
	String FONT_FOR_AUTHOR = "font.for.author.v12";
	
    /**
     * Option that holds data related to the font used by the Text mode editor page.
     */
	String FONT_FOR_TEXT = "font.for.text";
	
    /**
     * Option that holds data related to the font used by the GUI elements.
     */
	String FONT_FOR_GUI = "font.for.gui";
	
    /**
     * Option that holds data related to the font used for schemas.
     */
	String FONT_FOR_SCHEMA = "font.for.schema";
	
	/**
	 * Option that holds the keys context map.
	 */
	String KEYS_CONTEXT_MAP = "keys.context";
	
    /**
     * Option that defines the text line width used by the formatting actions.
     */
	String EDITOR_LINE_WIDTH = "editor.line.width";
	
    /**
     * Option that defines whether formatting indents inline elements.
     */
	String EDITOR_FORMAT_INDENT_INLINE_ELEMENTS = "editor.format.indent.inline.elements";
	
    /**
     * Detect indent on opening a document.
     */
	String EDITOR_DETECT_INDENT_ON_OPEN = "editor.detect.indent.on.open";
	
    /**
     * Option that defines if the editor should use tab
     * characters when indenting.
     */
	String EDITOR_USE_TABS = "editor.use.tabs";
	
    /**
     * Option that defines the indent size.
     */
	String EDITOR_INDENT_SIZE = "editor.indent.size.v9.2";
	
	/**
	 * Option that holds the auto recovery location.
	 */
	String AUTORECOVERY_LOCATION = "autorecovery.location";
    
	/**
	 * Option that holds the check for version updates.
	 */
	String AUTOCHECKVERSION_ENABLE = "autocheckversion.enable";
	
	/**
	 * Option that holds the check for notifications enable.
	 */
	String CHECK_FOR_NOTIFICATIONS_ENABLE = "check.for.notifications.enable";
	
	/**
	 * Option that holds the support to DITA 2.x version.
	 */
	String ENABLE_DITA_2_X_SUPPORT = "enable.dita.2.x.support";
	
	/**
	 * Option that holds the Author editing mode.
	 */
	String AUTHOR_EDITING_MODE = "author.editing.mode";
	
	/**
	 * Option for editing resolved referred content in Author.
	 */
	String EDIT_RESOLVED_REFERRED_CONTENT_IN_AUTHOR = "edit.resolved.referred.content.in.author";

	/**
	 * Option for restricting the editing of referred content to local files in Author.
	 */
	String RESTRICT_EDITING_REFERRED_CONTENT_TO_LOCAL_FILES_IN_AUTHOR = "restrict.editing.referred.content.to.local.files";

	/**
	 * Option that holds the setting for ask open DITA map in DITA Maps Manager.
	 */
	String ASK_OPEN_DITA_MAP_IN_DITAMANAGER = "ask.open.ditamap.in.dita.manager";

	/**
	 * Option to specify if diff operation should ignore XPath expressions.
	 */
	String DIFF_IGNORE_XPATH_EXPRESSION = "diff.ignore.xpath.expression";
	
	/**
	 * Option for the diff info.
	 */
	public static final String DIFF_INFO = "diff.info.v12";
	
	/**
	 * Option defining if link styles in DITAVAL files should be automatically applied to their main files
	 */
	String AUTO_APPLY_STYLES_DITAVAL_MAIN_FILES = "auto.apply.styles.ditaval.main.files";
	
	/**
	 * Option defining whether references are displayed expanded in Author.
	 */
	String AUTHOR_DISPLAY_REFERENCES_EXPANDED = "author.display.references.expanded";
	
	/**
	 * Tag defining the tags compact mode.
	 */
	String TAGS_COMPACT_MODE = "tags.compact.mode";
}
