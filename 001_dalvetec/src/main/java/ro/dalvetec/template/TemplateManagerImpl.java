package ro.dalvetec.template;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.ComponentsValidatorExt;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.NewDocumentTemplates;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.options.ConfigResource;
import ro.dalvetec.exml.workspace.api.templates.TemplateManager;
import ro.dalvetec.exml.workspace.api.templates.TemplatesCategory;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Template manager - is used for creating templates categories.
 */
public class TemplateManagerImpl implements TemplateManager {

  /**
   * The tag used in the template file to mark a template as popular.
   */
  private static final String POPULAR_TAG = "popular";
  /**
   * The key in the templates description map for the tags.
   */
  private static final String TAGS_PROPERTY_KEY = "tags";

  /**
   * The logger.
   */
  static final Logger LOG = LoggerFactory.getLogger(TemplateManagerImpl.class.getName());
  /**
   * DITA type.
   */
  public static final String DITA_TYPE = "dita";
  /**
   * Markdown file type name.
   */
  public static final String MARKDOWN_NAME = "Markdown";
  /**
   * Translator for messages.
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Flag to show default templates.
   */
  public static final int SHOW_DEFAULTS = 1;
  /**
   * Flag to show file templates.
   */
  public static final int SHOW_FILE_TEMPLATES = 2;
  /**
   * Flag to show templates from archives(zip and jar).
   */
  public static final int SHOW_ARCHIVE_TEMPLATES = 4;
  /**
   * Flag to show recently used templates.
   */
  public static final int SHOW_RECENTLY_USED = 8;
  /**
   * Flag to show Eclipse default templates.
   */
  public static final int SHOW_ECLIPSE_DEFAULTS = 16;
  /**
   * Flag to show only DITA templates.
   */
  public static final int SHOW_ONLY_DITA_TEMPLATES = 32;
  /**
   * Flag to show the global templates from the installation folder.
   */
  public static final int SHOW_GLOBAL_TEMPLATES = 64;

  /**
   * Flag to show the new project templates.
   */
  public static final int SHOW_NEW_PROJECT = 128;

  /**
   * Default templates list.
   */
  private static final List<EditorTemplate> ALL_TEMPLATES = new ValidatingTemplateList();

  /**
   * Document templates list for 'New document' menu.
   */
  private static final List<EditorTemplate> NEW_DOCUMENT_TEMPLATES = new ValidatingTemplateList();
  /**
   * XML page key for the New document wizard custom page in the component descriptor.
   */
  public static final String XML_PAGE_KEY = "xml_cutomization_page_id";
  /**
   * XSL page key for New document wizard custom page in the component descriptor.
   */
  public static final String XSL_PAGE_KEY = "xsl_customization_page_id";
  /**
   * XSD page key for the New document wizard custom page in the component descriptor.
   */
  public static final String XSD_PAGE_KEY = "xsd_customization_page_id";
  /**
   * Schematron page key for the New document wizard custom page in the component descriptor.
   */
  public static final String SCH_PAGE_KEY = "sch_customization_page_id";
  /** 
   * XSpec page key for the New document wizard custom page in the component descriptor.
   */
  public static final String XSPEC_PAGE_KEY = "xspec_customization_page_id";
  /**
   * XProc page key for the New document wizard custom page in the component descriptor.
   */
  public static final String XPROC_PAGE_KEY = "xproc_customization_page_id";
  /**
   * JSON page key for the New document wizard custom page in the component descriptor.
   */
  public static final String JSON_PAGE_KEY = "json_customization_page_id";
  /**
   * JSON schema page key for the New document wizard custom page in the component descriptor.
   */
  public static final String JSON_SCHEMA_PAGE_KEY = "json_schema_customization_page_id";
  /**
   * YAML page key for the New document wizard custom page in the component descriptor.
   */
  public static final String YAML_PAGE_KEY = "yaml_customization_page_id";
  /** 
   * The XSpec template.
   */
  public static final EditorTemplate XSPEC_TEMPLATE =
      new SimpleEditorTemplate("XSLT Unit Test", "xspec", null, XSPEC_PAGE_KEY);

  /**
   * The root directory where templates are stored.
   */
  private static final File TEMPLATES_DIR = new File(EditorVariables.expandEditorVariables("${oxygenInstallDir}", null), "templates");
  /**
   * The single instance.
   */
  private static TemplateManagerImpl INSTANCE;

  /**
   * Get the document templates from which the user can choose.
   *
   * @return the templates.
   */
  public static List<EditorTemplate> getDefaultTemplates() {
    // Lazy fill on first call. ValidatingTemplateList may reject entries, so if every entry is
    // rejected the list stays empty and this whole block runs again on the next call. Callers get
    // the shared static list itself, not a copy.
    if (ALL_TEMPLATES.isEmpty()) {
           // Add default templates.
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("XML_Document"), "xml", null, XML_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("XSLT Stylesheet", "xsl", null, XSL_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("XSLT Package", "xsl", NewDocumentTemplates.getXsltPackageTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplateWithImposedContentType("Ant Build", "xml",
          NewDocumentTemplates.getAntBuildTemplate(), "text/ant", null));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("XML_schema"), "xsd", null, XSD_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Document Type Definition", "dtd", NewDocumentTemplates.getDtdTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("RELAX_NG_Schema") + " - " + "XML", "rng", NewDocumentTemplates.getRngTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("RELAX_NG_Schema") + " - " + MESSAGES.getString("Compact"), "rnc", NewDocumentTemplates.getRncTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("NVDL_Script"), "nvdl", NewDocumentTemplates.getNvdlTemplate()));
      // The default templates list contains xquery files as well.
      ALL_TEMPLATES.add(new SimpleEditorTemplate("XQuery", "xquery"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Schematron", "sch", null, SCH_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("XProc script", "xpl", null, XPROC_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("CSS", "css"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("LESS", "less"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MARKDOWN_NAME, "md", NewDocumentTemplates.getMarkdownTemplate()));

      boolean isDitaAboveHtml = EditorSettings.showWebTemplatesFirst();
      // When web templates come first, HTML is put at index 0. The JSON, JSON5, JSON Lines, JSON
      // Schema and YAML entries below are then put at indices 0 to 4 ahead of it. With all
      // accepted, the top reads JSON, JSON5, JSON Lines, JSON Schema, YAML, HTML, XML Document.
      // Otherwise each is appended at the end.
      ALL_TEMPLATES.add(isDitaAboveHtml ? 0 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate("HTML", "html", NewDocumentTemplates.getHtmlTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("XHTML", "xhtml", NewDocumentTemplates.getXhtmlTemplate()));
      ALL_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("Text"), "txt"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Java Programming Language", "java"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("JavaScript", "js"));
      // The fixed indices 0 to 4 assume each earlier insert was accepted. If JSON is rejected,
      // JSON5 at index 1 lands after HTML instead of before it.
      ALL_TEMPLATES.add(isDitaAboveHtml ? 0 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate("JSON", "json", null, JSON_PAGE_KEY)); // Specialized.
      ALL_TEMPLATES.add(isDitaAboveHtml ? 1 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate("JSON5", "json5", NewDocumentTemplates.getJson5Template()));
      ALL_TEMPLATES.add(isDitaAboveHtml ? 2 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate("JSON Lines", "jsonl", NewDocumentTemplates.getJsonLinesTemplate()));
      ALL_TEMPLATES.add(isDitaAboveHtml ? 3 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate(MESSAGES.getString("Json_schema"), "jschema", null,
              JSON_SCHEMA_PAGE_KEY)); // Specialized.
      ALL_TEMPLATES.add(isDitaAboveHtml ? 4 : ALL_TEMPLATES.size(),
          new SimpleEditorTemplate("YAML", "yaml", null, YAML_PAGE_KEY));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Properties", "properties"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Perl", "pl"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("C Programming Language", "c"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("C++ Programming Language", "cpp"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Batch", "bat"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Shell", "sh"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("PowerShell", "ps1"));
      ALL_TEMPLATES.add(new SimpleEditorTemplateWithImposedContentType("Dockerfile", "dockerfile", null,
          "text/dockerfile", null));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("PHP", "php"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("SQL", "sql"));
      ALL_TEMPLATES.add(new SimpleEditorTemplate("Python Programming Language", "py"));
      // Add the XSpec template for XSLT or XQuery unit tests
      ALL_TEMPLATES.add(XSPEC_TEMPLATE);
    }
    return ALL_TEMPLATES;
  }

  /**
   * Filter the list of templates base on the flag.
   *
   * @param filterByDita <code>true</code> when the documents must be filtered by DITA.
   * @return the filtered templates.
   */
  private static List<EditorTemplate> filterNewDocumentTemplates(boolean filterByDita) {
    // With the DITA filter only the first template named Markdown is kept. The result is an empty
    // list if the validator rejected Markdown. Without the filter the shared default list is
    // returned unchanged.
    List<EditorTemplate> list = getDefaultTemplates();
    List<EditorTemplate> ditaTemplates = new ArrayList<EditorTemplate>();
    if (filterByDita) {
      for (EditorTemplate template : list) {
        if (MARKDOWN_NAME.equals(template.getName())) {
          ditaTemplates.add(template);
          // Stop at the first match so Markdown appears at most once.
          break;
        }
      }
      return ditaTemplates;
    }
    return list;
  }

  /**
   * Get the document templates from which the user can choose for the File>New menu.
   *
   * @return the list of document templates
   */
  public static List<EditorTemplate> getSchemaTemplates() {
    // Same lazy fill as getDefaultTemplates, over a separate list with its own entries, used for
    // the SHOW_ECLIPSE_DEFAULTS category.
    if (NEW_DOCUMENT_TEMPLATES.isEmpty()) {
           // Add default templates.
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("XML_Document"), "xml", NewDocumentTemplates.getXmlTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("XSLT Stylesheet", "xsl", NewDocumentTemplates.getXslTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("XML_schema"), "xsd", NewDocumentTemplates.getXsdTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("Document Type Definition", "dtd", NewDocumentTemplates.getDtdTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("RELAX_NG_Schema") + " - " + "XML", "rng", NewDocumentTemplates.getRngTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("RELAX_NG_Schema") + " - " + MESSAGES.getString("Compact"), "rnc", NewDocumentTemplates.getRncTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("NVDL_Script"), "nvdl", NewDocumentTemplates.getNvdlTemplate()));
      // The default templates list contains xquery files as well.
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("XQuery", "xquery"));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("Web Services Definition Language", "wsdl", NewDocumentTemplates.getWsdlTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("Schematron", "sch", NewDocumentTemplates.getSchematronTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("XProc script", "xpl", null, XPROC_PAGE_KEY));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("CSS", "css"));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MARKDOWN_NAME, "md", NewDocumentTemplates.getMarkdownTemplate()));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("JSON", "json", null, JSON_PAGE_KEY)); // Specialized.
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate(MESSAGES.getString("Json_schema"), "json", null,
          JSON_SCHEMA_PAGE_KEY));
      NEW_DOCUMENT_TEMPLATES.add(new SimpleEditorTemplate("YAML", "yaml", NewDocumentTemplates.getYamlTemplate()));
    }
    return NEW_DOCUMENT_TEMPLATES;
  }

  /**
   * Retrieves the singleton instance of the TemplateManager
   *
   * @return the instance of the TemplateManager.
   */
  public static synchronized TemplateManagerImpl getInstance() {
    // Synchronized, so concurrent first calls create a single instance.
    if (INSTANCE == null) {
      INSTANCE = new TemplateManagerImpl();
    }
    return INSTANCE;
  }

  /**
   * Get template categories for a specific goal.
   *
   * @param templateType the goal for which that templates categories are returned(SHOW_DEFAULTS,
   * SHOW_FILE_TEMPLATES, SHOW_ARCHIVE_TEMPLATES, SHOW_RECENTLY_USED,
   * SHOW_ECLIPSE_DEFAULTS)
   * @return A collection of template categories.
   */
  public List<TemplateCategory> getTemplateCategories(final int templateType) {

    return buildCategories(templateType, null);
  }

  /**
   * Build a list of template categories, with the templates from the installation folder, from
   * the user templates folders and from the templates from frameworks.
   *
   * @param templateType The goal for which that templates categories are returned (see
   * SHOW_DEFAULTS, SHOW_FILE_TEMPLATES, SHOW_ARCHIVE_TEMPLATES, SHOW_RECENTLY_USED,
   * SHOW_ECLIPSE_DEFAULTS)
   * @param callback     The template callback.
   * @return A collection of template categories.
   */
  public List<TemplateCategory> buildCategories(final int templateType, final TemplateCallback<AbstractTemplate> callback) {
    List<TemplateCategory> templatesCategory = new ArrayList<TemplateCategory>();
    // Stays null when the option is missing or holds an empty list, so the collector only gets a
    // non-empty recent list.
    SerializableList<EditorTemplate> recentlyUsed = null;
    RecentlyUsedEditorTemplates recentlyUsedTemplates =
        (RecentlyUsedEditorTemplates) Options.getInstance().getObjectProperty("recent.editor.templates");
    if (recentlyUsedTemplates != null) {
      if (recentlyUsedTemplates.getRecentlyUsed() != null && !recentlyUsedTemplates.getRecentlyUsed().isEmpty()) {
        recentlyUsed = recentlyUsedTemplates.getRecentlyUsed();
      }
    }

    // One collector is shared by the user, framework and global scans, so it gathers templates
    // from every source for the recently used category below.
    TemplateCollector collector = new TemplateCollector(callback, recentlyUsed);

    // First add the templates from the user templates directories.
    if ((templateType & SHOW_ARCHIVE_TEMPLATES) != 0
        || (templateType & SHOW_FILE_TEMPLATES) != 0
        || (templateType & SHOW_NEW_PROJECT) != 0
        || (templateType & SHOW_GLOBAL_TEMPLATES) != 0) {
      templatesCategory.addAll(getUserCategories(templateType, collector));
    }

    // Framework templates are loaded for every flag combination; the loader gets templateType to
    // do its own filtering.
    TemplateCategory frameworkRootCategory = new FrameworkTemplateLoader().loadFrameworkTemplates(templateType, collector);

    //add categories for popular templates
    List<TemplateCategory> popularCategoryChildren = frameworkRootCategory.getChildren().stream()
        .map(TemplateManagerImpl::toPopularCategory)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    if (popularCategoryChildren != null && !popularCategoryChildren.isEmpty()) {
      // Built without templates of its own; it only groups the popular copies of framework
      // categories.
      templatesCategory.add(new TemplateCategory.TemplateCategoryBuilder().withTag("Popular")
          .withChildren(popularCategoryChildren).withVisibleFlag(false).build());
    }

    boolean filterByDita = (templateType & SHOW_ONLY_DITA_TEMPLATES) != 0;
    // The DITA flag alone is enough to add this category, then holding only Markdown.
    if ((templateType & SHOW_DEFAULTS) != 0 || filterByDita) {
      List<EditorTemplate> newDocumentTemplates = filterNewDocumentTemplates(filterByDita);
      templatesCategory.add(new TemplateCategory.TemplateCategoryBuilder().withTag("New_document").withTemplates(newDocumentTemplates).withVisibleFlag(false).build());
    }
    final boolean isNewProject = (templateType & SHOW_NEW_PROJECT) != 0;
    if (isNewProject) {
      List<EditorTemplate> templates = Arrays.asList(new SimpleEditorTemplate(MESSAGES.getString("Default_project"), "zxpr"));
      templatesCategory.add(new TemplateCategory.TemplateCategoryBuilder().withTag("New_project").withTemplates(templates).withVisibleFlag(false).build());
    }

    // When combined with SHOW_DEFAULTS this adds a second category with the tag New_document,
    // using the schema template list.
    if ((templateType & SHOW_ECLIPSE_DEFAULTS) != 0) {
      List<EditorTemplate> newDocumentTemplates = getSchemaTemplates();
      templatesCategory.add(new TemplateCategory.TemplateCategoryBuilder().withTag("New_document").withTemplates(newDocumentTemplates).withVisibleFlag(false).build());

    }
    // Global categories come after the defaults and before the framework root, which is always
    // added last.
    if ((templateType & SHOW_ARCHIVE_TEMPLATES) != 0 || (templateType & SHOW_FILE_TEMPLATES) != 0
        || (templateType & SHOW_GLOBAL_TEMPLATES) != 0 || (templateType & SHOW_NEW_PROJECT) != 0) {
      templatesCategory.addAll(getGlobalCategories(templateType, collector));
    }
    templatesCategory.add(frameworkRootCategory);

    // Only when SHOW_RECENTLY_USED is the sole flag are the collector's input templates used. With
    // any other flag also set, the templates gathered during the scans are used.
    List<EditorTemplate> recentlyUsedTemplate = templateType == SHOW_RECENTLY_USED ? collector.getInputTemplates() : collector.getTemplates();
    if ((templateType & SHOW_RECENTLY_USED) != 0 && recentlyUsedTemplate != null && !recentlyUsedTemplate.isEmpty()) {
      // Put at index 0 so recently used templates come first. The list is filtered in place, so it
      // must be mutable.
      templatesCategory.add(0, createRecentlyUsedCategory(templateType, recentlyUsedTemplate));
    }
    // Remove the empty categories.
    templatesCategory.removeIf(TemplateCategory::isEmpty);
    return templatesCategory;
  }

  /**
   * Create a popular category from the given category. Returns <code>null</code> if no popular category will be created.
   *
   * The method will go recursively on all hierarchy of the given category: first each child is processed
   * and is added to the returned child categories. Then the given category is processed to see if it contains
   * popular templates and if that's the case they are added to the created popular category.
   * If neither the child categories nor the given category have popular templates, then <code>null</code> is returned.
   *
   * @param category    The category to obtain a popular category from.
   * @return The popular category of the category.
   */
  private static TemplateCategory toPopularCategory(TemplateCategory category) {
    // Leaf categories keep only their popular templates. Inner categories recurse first and are
    // kept when any child or own template is popular. Returns null when nothing popular is found.
    TemplateCategory result = null;
    List<TemplateCategory> childCategories = category.getChildren();
    if (childCategories == null || childCategories.isEmpty()) {
      List<EditorTemplate> popularTemplates = getPopularTemplates(category);
      if (!popularTemplates.isEmpty()) {
        TemplateCategory.TemplateCategoryBuilder builder = new TemplateCategory.TemplateCategoryBuilder()
            .withTag(category.getTag())
            .withName(category.getName())
            .withTemplates(popularTemplates);
        result = builder.build();
      }
    } else {
      List<TemplateCategory> categoryChildren = new ArrayList<TemplateCategory>();
      for (TemplateCategory childCategory : childCategories) {
        TemplateCategory popularCategory = toPopularCategory(childCategory);
        if (popularCategory != null) {
          categoryChildren.add(popularCategory);
        }
      }
      List<EditorTemplate> popularTemplates = getPopularTemplates(category);
      // An inner category with neither tag nor name yields no popular copy, even when its children
      // hold popular templates.
      if ((category.getTag() != null || category.getName() != null)
          && (!categoryChildren.isEmpty() || !popularTemplates.isEmpty())) {
        TemplateCategory.TemplateCategoryBuilder builder = new TemplateCategory.TemplateCategoryBuilder()
            .withTag(category.getTag())
            .withName(category.getName())
            .withChildren(categoryChildren)
            .withTemplates(popularTemplates);
        result = builder.build();
      }
    }

    return result;
  }

  /**
   * Get all the templates tagged as 'popular'.
   *
   * @param category The category where to search for popular templates.
   * @return The popular templates of the given category.
   */
  private static List<EditorTemplate> getPopularTemplates(TemplateCategory category) {
    List<EditorTemplate> popularTemplates = new ArrayList<EditorTemplate>();
    List<EditorTemplate> templates = category.getTemplates();
    // Only FileTemplate instances carry the tags property; other template kinds are never popular.
    for (EditorTemplate template : templates) {
      if (template instanceof FileTemplate) {
        FileTemplate fileTemplate = (FileTemplate) template;
        Map<String, String> templateProps = fileTemplate.getOtherProps();
        String templateTags = templateProps.get(TAGS_PROPERTY_KEY);
        // The raw tags value is searched as plain text for the word popular, without splitting it
        // into separate tags.
        if (templateTags != null && templateTags.contains(POPULAR_TAG)) {
          popularTemplates.add(template);
        }
      }
    }
    return popularTemplates;
  }

  /**
   * Return the global templates categories
   *
   * @param templateType The template type
   * @param collector    The template collector
   * @return The global categories.
   */
  private static List<TemplateCategory> getGlobalCategories(int templateType, TemplateCollector collector) {
    // Scans the templates folder of the installation under the translated Global templates path.
    // When nothing is found, an empty placeholder is used, which buildCategories later drops as
    // empty.
    TemplateCategory root = new TemplateScanner(templateType, collector)
        .findTemplate(TEMPLATES_DIR, ImmutableList.of(MESSAGES.getString("Global_templates")))
        .orElse(new TemplateCategory.TemplateCategoryBuilder().withTag("Global_templates").withVisibleFlag(false).build());
    // The global root is always hidden, whether found or a placeholder.
    return ImmutableList.of(root.withVisible(false));
  }

  /**
   * Create a list of TemplateCategory for the user templates directories.
   *
   * @param templateType The template type
   * @param collector    The template collector
   * @return {@link java.util.ArrayList}. an ArrayList of {@link TemplateCategory} for each user
   * templates directory
   */
  private static ArrayList<TemplateCategory> getUserCategories(final int templateType, TemplateCollector collector) {
    ArrayList<TemplateCategory> result = new ArrayList<TemplateCategory>();
    // A missing option is treated as no user folders, giving an empty result.
    String[] path = Options.getInstance().getStringArrayProperty("user.custom.templates.directories");

    if (path == null) {
      path = new String[0];
    }

    TemplateScanner scanner = new TemplateScanner(templateType, collector);

    for (int i = 0; i < path.length; i++) {

      // Editor variables in each configured path are expanded before use, so paths may hold
      // variables such as the install directory.
      File file = new File(EditorVariables.expandEditorVariablesAsFilePath(path[i], null));
      // The breadcrumb for each user folder starts with the folder's own name. Folders that give
      // no category are skipped.
      Optional<TemplateCategory> res = scanner.findTemplate(file, ImmutableList.of(file.getName()));
      if (res.isPresent()) {
        result.add(res.get());
      }
    }
    return result;
  }

  /**
   * Create a TemplateCategory for recently used templates
   *
   * @param templateType The template type
   * @param templates    The list of recently used templates
   * @return The TemplateCategory created for recently used templates
   */
  private static TemplateCategory createRecentlyUsedCategory(int templateType, List<EditorTemplate> templates) {

    // Drop the file and archive based templates whose location no longer exists.
    for (Iterator<EditorTemplate> it = templates.iterator(); it.hasNext(); ) {
      EditorTemplate template = it.next();
      // Only templates of types 2, 3 and 4 are tested for an existing location. These entries are
      // cast to AbstractTemplate, so they must be of that class.
      if ((template.getTemplateType() == 2
          || template.getTemplateType() == 3
          || template.getTemplateType() == 4)
          && !((AbstractTemplate) template).templateLocation.exists()) {
        it.remove();
      }
    }
    for (Iterator<EditorTemplate> it = templates.iterator(); it.hasNext(); ) {
      EditorTemplate template = it.next();
      // Under the DITA filter, templates are kept if they are Markdown, have no type property, or
      // have the DITA type. All other templates are removed.
      if ((templateType & SHOW_ONLY_DITA_TEMPLATES) != 0) {
        if (!MARKDOWN_NAME.equals(template.getName())
            && null != template.getTypeProperty()
            && !DITA_TYPE.equals(template.getTypeProperty())) {
          it.remove();
        }
      }
    }
    return new TemplateCategory.TemplateCategoryBuilder().withTag("Recently_used").withTemplates(templates)
        .withVisibleFlag(false)
        .build();
  }

  @Override
  public List<TemplatesCategory> getAllTemplatesCategories(int flag) {
    List<TemplateCategory> categories = getTemplateCategories(flag);
    // Copied into a new list of the public interface type; the categories themselves are not
    // copied.
    return new ArrayList<TemplatesCategory>(categories);
  }

  @Override
  public List<TemplatesCategory> getTemplatesFromConfigs(List<ConfigResource> configResources, int flag) {
	  System.out.println("getTemplatesFromConfigs");
    // Debug callback that writes every found template to standard output. Config-resource
    // templates also get their name, file name, type and other properties.
    TemplateCallback<BaseAbstractTemplate> printer = template -> {
 
      String type = template.getClass().getSimpleName();
      String url  = template.getSource();
      if (template instanceof ConfigResourceBasedTemplate) {
          ConfigResourceBasedTemplate t = (ConfigResourceBasedTemplate) template;
          String breadcrumb      = t.getSource();
          String displayName     = t.getName();
          String resolvedFile    = t.getTemplateFileName();
          int    templateType    = t.getTemplateType();
          Map<String,String> meta = t.getOtherProps();

          System.out.println("\n\u00e2\u0086\u00b3 TEMPLATE FOUND\n"
              + "  class        : " + type + "\n"
              + "  displayName  : " + displayName + "\n"
              + "  breadcrumb   : " + breadcrumb + "\n"
              + "  url          : " + url + "\n"
              + "  fileName     : " + resolvedFile + "\n"
              + "  templateType : " + templateType + "\n"
              + "  otherProps   : " + meta);
          
      } else {
          System.out.println("\n\u00e2\u0086\u00b3 TEMPLATE FOUND (class " + type + ")\n"
              + "  url : " + url);
      }
    }; 
    // One scanner and one callback are shared across all the given resources.
    ConfigTemplateScanner scanner = new ConfigTemplateScanner(flag, printer);
    List<TemplateCategory> scannedTemplates = new ArrayList<>();

    for (ConfigResource configResource : configResources) {
      try {
        // Each resource is scanned under a breadcrumb made of its own name.
        Optional<TemplateCategory> templates = scanner.scanFolder(configResource, Collections.singletonList(configResource.getName()));
        if (templates.isPresent()) {
          scannedTemplates.add(templates.get());
        }
      } catch (IOException e) {
        // A failing resource is logged and skipped; the remaining resources are still scanned.
        LOG.error("Error scanning templates for resource {}", configResource.getName(), e);
      }
    }

    // Categories with the same name from different resources are combined into one, in first-seen
    // order.
    scannedTemplates = TemplateCategory.mergeByName(scannedTemplates);
    return new ArrayList<>(scannedTemplates);
  }

  /**
   * A list that can be used to store only valid templates.
   */
  private static class ValidatingTemplateList extends ArrayList<EditorTemplate> {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(EditorTemplate e) {
      // A rejected template is not stored and false is returned, as with a collection that refuses
      // an element.
      if (isValidTemplate(e)) {
        return super.add(e);
      }
      return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(int index, EditorTemplate e) {
      // A rejected template is dropped silently, so later positions shift relative to the caller's
      // expectation.
      if (isValidTemplate(e)) {
        super.add(index, e);
      }
    }

    /**
     * @param e Element to verify.
     * @return {@code true} Element is valid and can be added.
     */
    private boolean isValidTemplate(EditorTemplate e) {
      boolean isValid = false;
      ComponentsValidator validator = EditorSettings.getComponentsValidator();
      // The extended validator also receives the content type derived from the template's
      // extension; the basic validator sees only the template.
      if (validator instanceof ComponentsValidatorExt) {
        ComponentsValidatorExt validatorExt = (ComponentsValidatorExt) validator;
        if (validatorExt.validateNewEditorTemplate(e, MimeTypeUtil.getContentTypeForExtension(e.getExtension()))) {
          isValid = true;
        }
      } else if (validator.validateNewEditorTemplate(e)) {
        isValid = true;
      }
      return isValid;
    }
  }
}
