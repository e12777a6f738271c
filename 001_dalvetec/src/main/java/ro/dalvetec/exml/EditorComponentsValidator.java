/*
 * Restricts which editor features are offered. Menu, toolbar and accelerator actions, components,
 * option panes, options and libraries are checked against deny lists. Content types, highlighting
 * languages, perspectives and scenarios are checked against allow lists or fixed ids. The
 * constructor sorts the lists so the validate methods can use binary search. canonicalize joins
 * action tags into slash paths such as "Tools/Sign" so they compare directly with the list
 * entries. New-file templates are accepted by content type, or by description prefix when no
 * content type can be found.
 */
package ro.dalvetec.exml;

import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Components validator that restricts the available actions, options, content types and perspectives.
 */
public class EditorComponentsValidator extends ComponentsValidatorExt {

  /**
   * The supported language names for highlighting
   */
  private String[] languageNames = { "JSON", "JSON Schema", "JSON5", "YAML", "HTML", "CSS", "LESS", "Java",
      "JavaScript", "Python", "Dockerfile", "PHP", "SQL", "Shell", "PowerShell", "Properties", "Batch", "Text", "XML",
      "Markdown" };
  /**
   * Content types
   */
  private static String[] contentTypes = { "text/json", "text/json5", "text/json-schema", "text/jsonl", "text/yaml",
      "text/xml", "text/html", "text/css", "text/less", "text/java", "text/javascript", "text/python",
      "text/dockerfile", "text/php", "text/sql", "text/shell", "text/powershell", "text/properties", "text/batch",
      "text/markdown", "text/plain" };

  /**
   * Excluded prefixes for any type of content.
   */
  private static String[] excludedPrefixes = {
      "KML",
      "ODF", "OOXML", "XSL-FO" };

  /**
   * Excluded prefixes for XML content type.
   */
  private static String[] xmlExcludedPrefixes = { "DITA", "Ant", "ANT", "Daisy", "DocBook", "EAD", "JATSKit", "KML",
      "MathML", "Maven", "NCX", "OCF", "ODF", "OOXML", "OPF", "Oxygen Extension", "Publishing Template", "RDF", "SQF",
      "SVG", "Saxon", "Schematron", "StratML", "TEI", "WSDL", "XHTML", "XLIFF", "XML Schema", "XML Refactoring",
      "XMLSpec", "XSL", "Framework Extension Script", "Global templates" };
  /**
   * Disallowed toolbar action groups.
   */
  private static String[] toolbarTaggedActions = {
      "References/", "Refactoring/", "Schema_tools/", "Scenario/", "Archive/", "Datasource_explorer/",
      "Author/Inspect_styles" };

  /**
   * Disallowed option panes.
   */
  private final String[] optionPanes = {
      "key.author.editor.change.tracking.option.pane",
      "key.author.review.callouts.option.pane",
      "key.outline.option.pane",
      "key.editor.diagram.option.pane",
      "key.markdown.schematron.validator.option.pane",
      "key.editor.format.xml.option.pane",
      "key.editor.format.xpath.option.pane",
      "key.editor.format.xquery.option.pane",
      "key.schema.editor.properties.option.pane",
      "XML options",
      "key.editor.cc.xsl.option.pane",
      "key.editor.cc.xsd.xpath.option.pane",
      "key.author.serialization.option.pane",
      "key.author.mathml.option.pane",
      "profiling.pane",
      "profiling.conditions",
      "profiling.colors.option.pane",
      "profiling.inline.attributes.option.pane",
      "key.maps.option.pane",
      "key.pdf.output.option.pane",
      "ant.option.pane",
      "key.db.import.option.pane",
      "key.certificates.option.pane",
      "key.xml.refactoring.option.pane",
      "key.db.option.pane",
      "key.dita.option.pane",
      "key.debugger.option.pane",
      "key.profiler.option.pane",
      "key.custom.engines.option.pane",
  };

  /**
   * Disallowed options.
   */
  private final String[] options = {
      "dita.map.file.patterns",
      "ask.open.ditamap.in.dita.manager",
      "expand.map.refs.in.author.page",
      "show.author.mathmloxygen.recommends.mathtype.switch",
      "dita.use.navtitle.for.title.rendition",
      "dita.fill.format.attribute",
      "dita.fill.scope.attribute",
      "dita.fill.type.attribute",
      "dita.fill.navtitle.attribute",
      "dita.fill.link.format.attribute",
      "dita.fill.link.scope.attribute",
      "dita.fill.link.type.attribute",
      "dita.same.topic.frag",
      "refresh.index.when.opening.maps",
      "index.only.resource.only.topics",
      "ask.open.next.document.with.review",
      "ask.switch.to.dita.perspective",
      "create.keys.attribute.for.topicref.based.on.filename",
      "prefer.add.keyref.in.referenced.resources",
      "enable.dynamic.conversion.when.inserting.references",
      "document.type.dtd.support.v12.1",
      "enable.secure.processing",
      "maxOccur.node.limit",
      "Entity.expansion.limit"
      };

  /**
   * Disallowed libraries.
   */
  private final String[] libraries = {
      "Trang",
      "Apache NekoHTML",
      "xqpretty",
      "xqDoc"
  };

  /**
   * Disallowed accelerator actions. Entries ending with "/" match every action in that category.
   */
  private final String[] accelActions = {
      "Author/Inspect_styles",
      "Author/Edit_Profiling_Attributes",
      "Breakpoints/",
      "Debugger/",
      "DITA_Maps/",
      "DITA_Maps_Manager/",
      "Dita_reusable_components/",
      "Document/HTML_to_XML_Well_Formed",
      "Edit/Accept_Change",
      "Edit/Add_Comment",
      "Edit/Comment_Change",
      "Edit/Copy_as_xml",
      "Edit/Show_edit_comments",
      "Edit/Edit_equation",
      "Edit/Edit_Reference",
      "Edit/Manage_reviews",
      "Edit/Reject_Change",
      "Edit/Remove_highlights",
      "Edit/Remove_comments",
      "Edit/Paste_as_xml",
      "Edit/Edit_paste_as_reference",
      "Edit/Track_Changes",
      "Edit/Content_fusion_show_tasks_manager_view",
      "Edit/Content_fusion_add_file_to_review_task",
      "Edit/Content_fusion_add_to_review_task",
      "Import/HTML_file_to_XHTML",
      "Import/Database_data_to_xml",
      "Import/MS_Excel_file_to_xml",
      "Import/Text_file_to_xml",
      "Markup/",
      "Project/Open_with_dita_maps_manager",
      "Project/XSLT_unit_test",
      "Project/Generate_schema_documentation",
      "Project/Generate_xsl_stylesheet_documentation",
      "Project/Generate_xquery_documentation",
      "Project/Generate_wsdl_documentation",
      "Project/Open_with_svg_viewer",
      "Project/Open_with_schema_converter",
      "Project/Open_with_wsdl_soap_analyser",
      "Project/Open_with_mathml_editor",
      "Project/Minify_HTML",
      "Project/HTML_to_XML_Well_Formed",
      "Project/Generate_sample_xml_files",
      "Project/Add_to_main_files",
      "Project/Enable_main_files_support",
      "Perspective/DITA_Maps_Manager",
      "Perspective/Content_fusion_tasks_manager",
      "Perspective/Datasource_explorer",
      "Perspective/Dita_reusable_components",
      "Perspective/Elements",
      "Perspective/Entities",
      "Perspective/Facets",
      "Perspective/Table_explorer",
      "Perspective/WSDL_SOAP_analyser",
      "Perspective/XSLT_XQuery_Input",
      "Perspective/DITAReferencesView",
      "Perspective/Breakpoints",
      "Perspective/Break_conditions",
      "Perspective/XWatch",
      "Perspective/Context",
      "Perspective/Variables",
      "Perspective/Messages",
      "Perspective/Invocation_tree",
      "Perspective/Stack",
      "Perspective/Trace",
      "Perspective/Templates",
      "Perspective/Nodes_values_set",
      "Perspective/Hotspots",
      "Perspective/Back_mapping_instruction_stack",
      "References/Search_declarations",
      "References/Search_declarations_in",
      "References/Component_dependencies",
      "References/Show_referenced_resources",
      "References/Show_dependent_resources",
      "Schema/Change_xml_schema_version",
      "Schema/Schema_converter",
      "Source/Move_element_down",
      "Source/Move_element_up",
      "Source/Lock_tags_option",
      "Source/Import_entities",
      "Source/Insert_xinclude",
      "Source/Export_dita_topic",
      "Source/Export_xdita_topic",
      "Support_tools/Randomize_text_content",
      "Transformation/Debug_scenario",
      "Transformation/Transformation_options",
      "Tree_editor/",
      "Tools/WSDL_SOAP_analyser",
      "Tools/Sign",
      "Tools/Verify_signature",
      "Tools/Convert_db_to_schema",
      "Tools/Schema_regular_expressions_builder",
      "Tools/Flatten_schema",
      "Tools/Schema_converter",
      "Tools/Canonicalize",
      "Tools/Generate_Java_classes_from_XML_Schema_(XSD)",
      "Tools/XML_Refactoring",
      "Tools/Schema_documentation",
      "Tools/Generate_sample_xml_files",
      "Tools/XQ_documentation",
      "Tools/WSDL_documentation",
      "Tools/Compile_xsl_stylesheet_saxon",
      "Tools/Generate_documentation",
      "Tools/Xsl_stylesheet_documentation",
      "XML_Document/",
      "XSL_Document/",
      "XQuery_Document/"
  };

  /**
   * Disallowed menu actions.
   */
  private final String[] menuTaggedActions = {
      "Edit/Review", "DITA_Maps_Manager", "Project/Enable_main_files_support",
      "Project/Generate_documentation", "Project/Refactoring", "Options/Import_transformation_scenarios",
      "Options/Export_global_transformation_scenarios", "Tools/XML_Refactoring", "Tools/Generate_sample_xml_files",
      "Tools/Schema_converter", "Tools/Convert_db_to_schema", "Tools/Generate_Java_classes_from_XML_Schema_(XSD)",
      "Tools/Compile_xsl_stylesheet_saxon", "Tools/Canonicalize", "Tools/Sign", "Tools/Verify_signature", "Tools/SVG_viewer",
      "Tools/Tree_editor", "Tools/Comparison_tools/Merge_documents_with_change_tracking_highlights",
      "Tools/Comparison_tools/Merge_directories_with_change_tracking_highlights", "Tools/WSDL_SOAP_analyser", "Tools/Generate_documentation/Schema_documentation",
      "Tools/Generate_documentation/Xsl_stylesheet_documentation", "Tools/Generate_documentation/WSDL_documentation",
      "Tools/Generate_documentation/XQ_documentation", "Document/References", "Document/Select",
      "Document/XML_Document/Canonicalize", "Document/XML_Document/Sign", "Document/XML_Document/Verify_signature",
      "Document/XML_Document/Learn_structure_XML_tooltip", "Document/XML_Document/Save_structure_XML_tooltip",
      "Document/References/Search_references", "Document/References/Search_references_in",
      "Document/References/Search_declarations", "Document/References/Search_declarations_in",
      "Document/References/Search_occurrences_in_file", "Document/Refactoring/Rename_component",
      "Document/Schema/Change_xml_schema_version", "Text/Component_dependencies", "Text/Show_referenced_resources",
      "Text/Show_dependent_resources", "Text/Change_xml_schema_version", "Window/Open_perspective",
      "Window/Show_view", "Help/Support_tools/Randomize_text_content"
  };

  /**
   * Disallowed components.
   */
  private final String[] components = {
      "Component_dependencies", "CSS_Inspector", "Datasource_explorer",
      "Table_explorer", "DITA_Maps_Manager", "Dita_reusable_components",
      "Resource_hierarchy_dependencies", "Review", "Sharepoint_browser",
      "toolbar.review", "Dita_map_global", "Dita_map_extend",
      "Dita_map_custom", "Dita_map_custom", "Perspective",
      "XSLT_XQuery_Input"
  };

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorComponentsValidator.class.getName());

  /**
   * Constructor.
   */
  public EditorComponentsValidator() {
    // Arrays.binarySearch gives undefined results on an unsorted array, so every list searched
    // below is sorted here in natural String order before any validate call. The prefix
    // comparators also need this order, because a group entry such as "Markup/" sorts just before
    // every "Markup/..." key. The two prefix arrays are never sorted, because they are scanned in
    // order, not searched.
    Arrays.sort(menuTaggedActions);
    Arrays.sort(components);
    Arrays.sort(toolbarTaggedActions);
    Arrays.sort(accelActions);
    Arrays.sort(contentTypes);
    Arrays.sort(optionPanes);
    Arrays.sort(options);
    Arrays.sort(libraries);
    Arrays.sort(languageNames);
  }

  @Override
  public boolean validateMenuOrTaggedAction(String[] tags) {
    // A null tag array is allowed; no lookup is done for it.
    boolean isAllowedMenu = true;
    if (tags != null) {
      String canonicalTags = canonicalize(tags);
      // This is an exact match, with no group entries: for tags {"Tools", "Sign"} the key
      // "Tools/Sign" is found and the action is denied, but "Tools/Sign/Extra" is not found and is
      // allowed.
      isAllowedMenu = Arrays.binarySearch(menuTaggedActions, canonicalTags) < 0;
    }
    return isAllowedMenu;
  }

  /**
   * @see ro.dalvetec.exml.ComponentsValidatorExt#validateToolbarTaggedAction(java.lang.String[])
   */
  @Override
  public boolean validateToolbarTaggedAction(String[] tags) {
    // Null tags become the empty string here, which matches no entry, so the action is allowed.
    String canonicalTags = canonicalize(tags);
    // This is also a deny list, searched in the sorted static array.
    // Group entries ending in "/" match every action in that group, as in validateAccelAction.
    return Arrays.binarySearch(EditorComponentsValidator.toolbarTaggedActions, canonicalTags, new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        String c1 = (String) o1;
        String c2 = (String) o2;
        // When no group entry matches, plain compareTo keeps the search going in the same
        // direction as the sort order.
        return c1.endsWith("/") && c2.startsWith(c1) ? 0 : c1.compareTo(c2);
      }
    }) < 0;
  }

  /**
   * Overrides method of the super class.
   */
  @Override
  public boolean validateComponent(String component) {
    // An exact, case-sensitive lookup in the sorted deny list, where a hit means the component is
    // hidden. The list has one duplicate entry, and binary search still finds it.
    return Arrays.binarySearch(components, component) < 0;
  }

  @Override
  public boolean validateAccelAction(String actionCategories, String actionId) {
    // The category and the id are joined, for example "Breakpoints" and "Add" become
    // "Breakpoints/Add". If both are null the key is the empty string, which matches nothing.
    String canonicalActionId = canonicalize(new String[] {actionCategories, actionId});
    // Arrays.binarySearch passes the list entry as the first argument and the searched key as the
    // second, so c1 is the entry. With the key "Breakpoints/Add", meeting the entry "Breakpoints/"
    // returns 0 and counts as found, so the whole category is denied. A full id such as
    // "Edit/Track_Changes" matches only itself.
    int res = Arrays.binarySearch(accelActions, canonicalActionId, new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        String c1 = (String) o1;
        String c2 = (String) o2;
        return c1.endsWith("/") && c2.startsWith(c1) ? 0 : c1.compareTo(c2);
      }
    });
    // The flag logged is the returned value, true meaning allowed, next to the key that was
    // searched.
    logger.debug("validateAccelAction {} - {}", res < 0, canonicalActionId);
    return res < 0;
  }

  @Override
  public boolean validateContentType(String contentType) {
    // Unlike the deny lists, this is an allow list: a type is accepted only when it appears
    // exactly in the sorted contentTypes.
    return Arrays.binarySearch(contentTypes, contentType) >= 0;
  }

  @Override
  public boolean validateOptionPane(String key) {
    // The listed option panes are disallowed.
    return Arrays.binarySearch(optionPanes, key) < 0;
  }

  @Override
  public boolean validateOption(String key) {
    // The listed options are disallowed.
    return Arrays.binarySearch(options, key) < 0;
  }

  @Override
  public boolean validateLibrary(String name) {
    // The listed libraries are disallowed.
    return Arrays.binarySearch(libraries, name) < 0;
  }

  @Override
  public boolean validateNewEditorTemplate(EditorTemplate template) {
    // With no content type, the overload below derives one from the template's extension.
    return validateNewEditorTemplate(template, null);
  }

  /**
   * Perform specific validations.
   *
   * @param template {@link EditorTemplate} currently validated.
   * @param contentType The content type or null for validate by extension.
   *
   * @return true if the template is allowed. False otherwise.
   */
  @Override
  public boolean validateNewEditorTemplate(EditorTemplate template, String contentType) {
    // The guard avoids calling the template getters when debug output is off.
    if (logger.isDebugEnabled()) {
      logger.debug("{} - {} - {}", template.getDescription(), template.getExtension(), contentType);
    }
    boolean isSupported = true;
    // If the caller gives no content type, it is looked up from the file extension; that lookup
    // may also give null.
    if (contentType == null) {
      contentType = MimeTypeUtil.getMimeType(template.getExtension());
    }
    // With no content type, the template is rejected only when its description starts with one of
    // the general excluded prefixes, checked in array order; otherwise it is accepted.
    if (contentType == null) {
      String description = template.getDescription();
      isSupported = true;
      for (String prefix : excludedPrefixes) {
        if (description.startsWith(prefix)) {
          isSupported = false;
          break;
        }
      }
    } else {
      // Validate by content type.
      isSupported = Arrays.binarySearch(contentTypes, contentType) >= 0;
    }
    // XML templates that pass the first check get a second prefix check on their description. For
    // example, a template with content type "text/xml" and the description "DocBook 5 Article"
    // passes the allow list and is then rejected by the "DocBook" prefix. This step is skipped
    // when the content type stayed null.
    if (isSupported && "text/xml".equals(contentType)) {
      String description = template.getDescription();
      for (String prefix : EditorComponentsValidator.xmlExcludedPrefixes) {
        if (description.startsWith(prefix)) {
          isSupported = false;
          break;
        }
      }
    }
    return isSupported;
  }

  @Override
  public boolean isDebuggerPerspectiveAllowed() {
    // The debugger perspective is refused whatever else is configured.
    return false;
  }

  @Override
  public boolean isPerspectiveAllowed(String id) {
    // Exactly one perspective id is accepted; any other id, or null, gives false.
    return "JSONEditorPerspective".equals(id);
  }

  @Override
  public boolean validateSHMarker(String markerName) {
    // Highlighting is kept only for the language names in the sorted list, and the match is exact
    // and case-sensitive, so "json" would be rejected while "JSON" is accepted.
    return Arrays.binarySearch(languageNames, markerName) >= 0;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.ComponentsValidatorExt#validateEditorPage(java.lang.String)
   */
  @Override
  public boolean validateEditorPage(String pageKey) {
    // Every editor page key is accepted.
    return true;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.ComponentsValidatorExt#isMasterFilesSupportAvailable()
   */
  @Override
  public boolean isMasterFilesSupportAvailable() {
    // Reported as unavailable without condition.
    return false;
  }

  @Override
  public boolean validateScenario(String id) {
    // Only these two scenario ids give true; any other id, or null, gives false.
    return "JSON/XSL".equals(id) || "JSON/XQERY".equals(id);
  }


  /**
   * Joins the tags of an action into the form the lists above use, such as
   * <code>Tools/Flatten_schema</code>.
   *
   * @param tags The category tags and the action id; <code>null</code> entries are skipped.
   * @return The tags joined with <code>/</code>.
   */
  private static String canonicalize(String[] tags) {
    // For example {"Tools", null, "Flatten_schema"} becomes "Tools/Flatten_schema", and a null
    // array or an array of nulls becomes the empty string.
    StringBuilder sb = new StringBuilder();
    if (tags != null) {
      for (String tag : tags) {
        if (tag != null) {
          // A slash is added only between parts, so the result never starts with one. An empty
          // first tag leaves the builder empty, so no slash follows it.
          if (sb.length() > 0) {
            sb.append('/');
          }
          sb.append(tag);
        }
      }
    }
    return sb.toString();
  }
}
