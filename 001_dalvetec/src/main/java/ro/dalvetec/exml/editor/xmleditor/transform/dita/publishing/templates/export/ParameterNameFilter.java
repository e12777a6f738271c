/*
 * Decides which transformation parameter names are kept when exporting a publishing template.
 * isSupportedOption picks one of two fixed, unmodifiable name lists by the publishing settings and
 * checks for an exact, case-sensitive match. For example, "args.css" passes for WEBHELP_PUBLISHING
 * and for other settings. "webhelp.favicon" passes only for WEBHELP_PUBLISHING, and
 * "args.chapter.layout" passes only for settings other than WEBHELP_PUBLISHING. The singleton
 * instance holds no state; the check itself is static.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateSettings;

/**
 * This class implements the singleton pattern.
 * It is used when exporting publishing templates to filter only the parameters
 *  relevant for a certain publishing type.
 */
public final class ParameterNameFilter {
  
  /**
   * Private so that getInstance is the only place an instance is created.
   */
  private ParameterNameFilter() {
    // singleton
  }
  
  /**
   * Names accepted for WEBHELP_PUBLISHING. It includes every fragment, favicon, logo and custom
   * resources option named in WebhelpConstants, so a new option added there is dropped on export
   * unless it is also listed here. Lookup is a linear List.contains scan.
   */
  private static final List<String> webhelpOptionNames = Collections.unmodifiableList(
      Stream.of(
          "args.artlbl",
          "args.copycss",
          "args.css",
          "args.csspath",
          "args.cssroot",
          "args.debug",
          "args.default.language",
          "args.dita.locale",
          "args.draft",
          "args.figurelink.style",
          "args.filter",
          "args.ftr",
          "args.gen.default.meta",
          "args.gen.task.lbl",
          "args.grammar.cache",
          "args.hdf",
          "args.hdr",
          "args.hide.parent.link",
          "args.indexshow",
          "args.outext",
          "args.rellinks",
          "args.tablelink.style",
          "args.xhtml.classattr",
          "args.xsl",
          "clean.output",
          "clean.temp",
          "conserve-memory",
          "default.language",
          "dita.input.valfile",
          "filter-stage",
          "force-unique",
          "generate-debug-attributes",
          "generate.copy.outer",
          "onlytopic.in.map",
          "outer.control",
          "processing-mode",
          "remove-broken-links",
          "root-chunk-override",
          "use.stemming",
          "validate",
          "webhelp.custom.resources",
          "webhelp.default.collection.type.sequence",
          "webhelp.enable.search.autocomplete",
          "webhelp.favicon",
          "webhelp.fragment.after.body",
          "webhelp.fragment.feedback",
          "webhelp.fragment.after.logo_and_title",
          "webhelp.fragment.after.main.page.search",
          "webhelp.fragment.after.toc_or_tiles",
          "webhelp.fragment.after.top_menu",
          "webhelp.fragment.before.body",
          "webhelp.fragment.before.logo_and_title",
          "webhelp.fragment.before.main.page.search",
          "webhelp.fragment.before.toc_or_tiles",
          "webhelp.fragment.before.top_menu",
          "webhelp.fragment.footer",
          "webhelp.fragment.head",
          "webhelp.fragment.welcome",
          "webhelp.google.search.results",
          "webhelp.google.search.script",
          "webhelp.logo.image",
          "webhelp.logo.image.target.url",
          "webhelp.logo.image.target.url.new.tab",
          "webhelp.logo.image.alt",
          "webhelp.merge.nested.topics.related.links",
          "webhelp.reload.stylesheet",
          "webhelp.search.custom.excludes.file",
          "webhelp.search.enable.pagination",
          "webhelp.search.japanese.dictionary",
          "webhelp.search.page.numberOfItems",
          "webhelp.search.ranking",
          "webhelp.show.breadcrumb",
          "webhelp.show.changes.and.comments",
          "webhelp.show.child.links",
          "webhelp.show.indexterms.link",
          "webhelp.show.main.page.tiles",
          "webhelp.show.main.page.toc",
          "webhelp.show.navigation.links",
          "webhelp.show.print.link",
          "webhelp.show.related.links",
          "webhelp.show.side.toc",
          "webhelp.show.toggle.highlights",
          "webhelp.show.top.menu",
          "webhelp.side.toc.links",
          "webhelp.side.toc.tooltip.position",
          "webhelp.sitemap.base.url",
          "webhelp.sitemap.change.frequency",
          "webhelp.sitemap.priority",
          "webhelp.top.menu.depth",
          "webhelp.show.topic.toc",
          "webhelp.publication.toc.hide.chunked.topics",
          "webhelp.show.publication.toc",
          "webhelp.publication.toc.links",
          "webhelp.publication.toc.tooltip.position",
          "webhelp.topic.collapsible.elements.initial.state",
          "webhelp.show.expand.collapse.sections").collect(Collectors.toList()));
  
  /**
   * Created on the first getInstance call, not at class initialization.
   */
  private static ParameterNameFilter instance = null;
  
  /**
   * Get the instance of this class.
   * @return The instance of this class.
   */
  public static ParameterNameFilter getInstance() {
    // Lazy creation: the first call builds the instance and every later call returns that same
    // object.
    if (instance == null) {
      instance = new ParameterNameFilter();
    }
    return instance;
  }
  
  /**
   * Check if the given option is supported by the given settings.
   * @param optionName The name of the option.
   * @param settings The publishing settings.
   * @return <code>true</code> if the option is supported, <code>false</code> otherwise.
   */
  public static boolean isSupportedOption(String optionName, TemplateSettings settings) {
    // The settings are compared by identity with the WEBHELP_PUBLISHING constant. A null settings
    // value, or any other value, falls through to the common list.
    if (settings == TemplateSettings.WEBHELP_PUBLISHING) {
      // Only the webhelp list is consulted here; it is not merged with the common one, so a
      // common-only name such as "args.chapter.layout" is rejected for webhelp.
      return webhelpOptionNames.contains(optionName);
    }
    // One list serves every non-webhelp settings value, so a name added to it is accepted for all
    // of them at once.
    return commonOptionNames.contains(optionName);
  }
  
  /**
   * Declared after isSupportedOption but still built during class initialization, in textual order
   * after the webhelp list, so both lists exist before any outside call can reach
   * isSupportedOption. Names such as "args.css", "validate" and "clean.temp" are in both lists.
   * "dita.css.list", "link-crawl" and the "show.changes.and.comments" options appear only here.
   */
  private static final List<String> commonOptionNames = Collections.unmodifiableList(
      Stream.of(
          "args.css",
          "args.debug",
          "args.chapter.layout",
          "args.css.param.numbering",
          "args.draft",
          "args.figurelink.style",
          "args.filter",
          "args.gen.task.lbl",
          "args.grammar.cache",
          "args.rellinks",
          "args.tablelink.style",
          "clean.output",
          "clean.temp",
          "conserve-memory",
          "default.language",
          "dita.css.list",
          "dita.input.valfile",
          "drop.block.margins.at.page.boundary",
          "figure.title.placement",
          "filter-stage",
          "force-unique",
          "generate-debug-attributes",
          "generate.copy.outer",
          "generate.named.destinations",
          "hide.frontpage.toc.index.glossary",
          "link-crawl",
          "onlytopic.in.map",
          "outer.control",
          "processing-mode",
          "remove-broken-links",
          "root-chunk-override",
          "show.changes.and.comments",
          "show.changes.and.comments.as.pdf.sticky.notes",
          "validate").collect(Collectors.toList()));
}
