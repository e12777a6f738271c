package ro.dalvetec.xml.transformer.dita;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Transformer specific constant values.
 *
 */
public interface DitaConstants {
  /**
   * Plugin id specific for plugins without an id.
   */
  String NO_FAMILY = "nofamily";

  /**
   * The 'all' value.
   */
  String ALL_VALUE = "all";

  /**
   * Plugin id specific for the 'none' value.
   */
  String NONE_VALUE = "none";

  /**
   * Title value for the {@link #PARAM_GEN_TASK_LBL} parameter.
   */
  String NUMBERING_TITLE = "TITLE";

  /**
   * Number value for the {@link #PARAM_GEN_TASK_LBL} parameter.
   */
  String NUMBERING_NUMBER = "NUMBER";

  /**
   * Specific 'yes' value for flag params used by certain plugins.
   */
  String FLAG_YES_LOWER = "yes";

  /**
   * Specific 'no' value for flag params used by certain plugins.
   */
  String FLAG_NO_LOWER = "no";

  /**
   * Specific 'yes' value for flag params used by certain plugins.
   */
  String FLAG_YES_UPPER = "YES";

  /**
   * Specific 'no' value for flag params used by certain plugins.
   */
  String FLAG_NO_UPPER = "NO";
  
  /**
   * True boolean value.
   */
  String BOOL_TRUE = "true";
  
  /**
   * False boolean value.
   */
  String BOOL_FALSE = "false";

  /**
   * JPEG images extension.
   */
  String EXT_JPG = "jpg";

  /**
   * GIF images extension.
   */
  String EXT_GIF = "gif";

  /**
   * HTML output type.
   */
  String TYPE_HTML = "html";

  /**
   * EPUB output type.
   */
  String TYPE_EPUB = "epub";

  /**
   * HTM extension.
   */
  String EXT_HTM = "htm";

  /**
   * The transformation parameter which says about the transformation type.
   */
  String TRANSTYPE_PARAM = "transtype";

  /**
   * Transtype.
   */
  String TYPE_XHTML = "xhtml";

  /**
   * Id specific for the webhelp responsive plugin.
   */
  String PLUGIN_WEBHELP_RESPONSIVE = "webhelp-responsive";

  /**
   * Id specific for the webhelp responsive preprocess2 plugin.
   */
  String PLUGIN_WEBHELP_RESPONSIVE_PREPROCESS2 = "webhelp-responsive-preprocess2";

  /**
   * Id specific for the webhelp commons plugin.
   */
  String PLUGIN_WEBHELP_COMMONS = "webhelpCommons";

  /**
   * Id specific for the html2 plugin.
   */
  String PLUGIN_HTML2 = "html2";
  
  /**
   * Id specific for the html5 plugin.
   */
  String PLUGIN_HTML5 = "html5";

  /**
   * Id specific for the indesign plugin.
   */
  String PLUGIN_INDESIGN = "indesign";

  /**
   * Id specific for the kindle plugin.
   */
  String PLUGIN_KINDLE = "kindle";

  /**
   * Id specific for the epub plugin.
   */
  String PLUGIN_EPUB = "epub";

  /**
   * Id specific for the Graphviz plugin.
   */
  String PLUGIN_GRAPHVIZ = "graphviz";

  /**
   * Id specific for the epub3 plugin.
   */
  String PLUGIN_EPUB3 = "epub3";

  /**
   * Id specific for the tocjs plugin.
   */
  String PLUGIN_TOCJS = "tocjs";

  /**
   * Id specific for the eclipsehelp plugin.
   */
  String PLUGIN_ECLIPSEHELP = "eclipsehelp";

  /**
   * Id specific for the eclipsecontent plugin.
   */
  String PLUGIN_ECLIPSECONTENT = "eclipsecontent";

  /**
   * Id specific for the javahelp plugin.
   */
  String PLUGIN_JAVAHELP = "javahelp";

  /**
   * Id specific for the htmlhelp plugin.
   */
  String PLUGIN_HTMLHELP = "htmlhelp";

  /**
   * Id specific for the legacypdf plugin.
   */
  String PLUGIN_LEGACYPDF = "legacypdf";

  /**
   * Id specific for the classical pdf2 plugin.
   */
  String PLUGIN_PDF2 = "pdf2";
  
  /**
   * Id for the tlpdf output.
   */
  String PLUGIN_TLPDF = "tlpdf";
  
  /**
   * Id for the tlrtf output.
   */
  String PLUGIN_TLRTF = "tlrtf";
  
  /**
   * Id for the DITA PDF CSS HTML 5 output.
   */
  String PLUGIN_PDF_CSS_HTML5 = "pdf-css-html5";
  
  /**
   * Id for the DITA DocBook output.
   */
  String PLUGIN_DOCBOOK = "docbook";
  
  /**
   * Id for the DITA Word RTF output.
   */
  String PLUGIN_WORDRTF = "wordrtf";

  /**
   * Id for the DITA ODT output.
   */
  String PLUGIN_ODT = "odt";

  /**
   * Id for the DITA TROFF output.
   */
  String PLUGIN_TROFF = "troff";

  /**
   * Id for the ZenDesk XHTML output.
   */
  String PLUGIN_ZENDESK_XHTML = "zendesk-xhtml";
  
  /**
   * Id for the Reveal JS plugin output.
   */
  String PLUGIN_REVEAL = "reveal";
  
  /**
   * The value of the {@link #TRANSTYPE_PARAM} for the 'merged' output.
   */
  public static final String MERGED_VALUE = "merged";
  
  /**
   * Id for the DOCX plugin output.
   */
  String PLUGIN_DOCX = "docx";
  
  /**
   * Id for the Metrics report generator plugin.
   */
  public static final String METRICS_REPORT_TYPE = "metrics-report";
  
  /**
   * basedir param.
   */
  String PARAM_BASEDIR = "basedir";
  
  /**
   * dita.dir param.
   */
  String PARAM_DITA_DIR = "dita.dir";
  
  /**
   * fix.external.refs.com.valtevik param.
   */
  String PARAM_FIX_EXTERNAL_REFS = "fix.external.refs.com.valtevik";
  
  /**
   * args.input param.
   */
  String PARAM_ARGS_INPUT = "args.input";
  
  /**
   * output.dir param.
   */
  String PARAM_OUTPUT_DIR = "output.dir";
  
  /**
   * dita.temp.dir param.
   */
  String PARAM_DITA_TEMP_DIR = "dita.temp.dir";
  
  /**
   * args.xsl param.
   */
  String PARAM_ARGS_XSL = "args.xsl";
  
  /**
   * args.filter param.
   */
  String PARAM_ARGS_FILTER = "args.filter";
  
  /**
   * args.filter.ui param.
   */
  String PARAM_ARGS_FILTER_UI = "args.filter.ui";
  
  /**
   * clean.temp param.
   */
  String PARAM_CLEAN_TEMP = "clean.temp";
  
  /**
   * clean.output param.
   */
  String PARAM_CLEAN_OUTPUT = "clean.output";
  
  /**
   * args.grammar.cache param.
   */
  String PARAM_GRAMMAR_CACHE = "args.grammar.cache";
  
  /**
   * args.xhtml.classattr param.
   */
  String PARAM_XHTML_CLASSATTR = "args.xhtml.classattr";
  
  /**
   * args.gen.task.lbl param.
   */
  String PARAM_GEN_TASK_LBL = "args.gen.task.lbl";
  
  /**
   * force-unique param.
   */
  String PARAM_FORCE_UNIQUE = "force-unique";
  
  /**
   * args.rellinks param.
   */
  String PARAM_RELLINKS = "args.rellinks";
  
  /**
   * args.outext param.
   */
  String PARAM_OUTEXT = "args.outext";
  
  /**
   * args.eclipsehelp.toc param.
   */
  String PARAM_ECLIPSEHELP_TOC = "args.eclipsehelp.toc";
  
  /**
   * args.eclipsecontent.toc param.
   */
  String PARAM_ECLIPSECONTENT_TOC = "args.eclipsecontent.toc";
  
  /**
   * args.javahelp.toc param.
   */
  String PARAM_JAVAHELP_TOC = "args.javahelp.toc";
  
  /**
   * args.xhtml.toc param.
   */
  String PARAM_XHTML_TOC = "args.xhtml.toc";
  
  /**
   * webhelp.trial.license param.
   */
  String PARAM_WEBHELP_TRIAL_LICENSE = "webhelp.trial.license";
  
  /**
   * webhelp.skin.css param.
   */
  String PARAM_WEBHELP_SKIN_CSS = "webhelp.skin.css";
  
  /**
   * indexer-language param.
   */
  String PARAM_INDEXER_LANGUAGE = "indexer-language";
  
  /**
   * webhelp.sitemap.base.url param.
   */
  public static final String PARAM_WEBHELP_SITEMAP_BASE_URL = "webhelp.sitemap.base.url";

  /**
   * output.file param.
   */
  String PARAM_OUTPUT_FILE = "output.file";
  
  /**
   * pdf.formatter param.
   */
  String PARAM_PDF_FORMATTER = "pdf.formatter";
  
  /**
   * XEP pdf formatter.
   */
  String PDF_FORMATTER_XEP = "xep";
  /**
   * FOP pdf formatter.
   */
  String PDF_FORMATTER_FOP = "fop";
  /**
   * AH pdf formatter.
   */
  String PDF_FORMATTER_AH = "ah";

  /**
   * xep.dir param
   */
  String PARAM_XEP_DIR = "xep.dir";
  
  /**
   * AXF_DIR param
   */
  String PARAM_AXF_DIR = "AXF_DIR";
  
  /**
   * kindlegen.executable param
   */
  String PARAM_KINDLEGEN_EXECUTABLE = "kindlegen.executable";
  
  /**
   * CSS processor type param
   */
  String PARAM_CSS_PROCESSOR_TYPE = "css.processor.type";
  
  /**
   * Path to chemistry folder param
   */
  String PARAM_CSS_PROCESSOR_PATH_CHEMISTRY = "css.processor.path.chemistry";
  
  /**
   * Chemistry CSS processor
   */
  String CSS_PROCESSOR_CHEMISTRY = "chemistry";
  
  /**
   * Prince pdf formatter.
   */
  String PDF_FORMATTER_PRINCE = "prince";
  
  /**
   * Antenna House pdf formatter.
   */
  String PDF_FORMATTER_ANTENNA_HOUSE = "antenna-house";
  
  /**
   * outputFile.base param.
   */
  String PARAM_OUTPUT_FILE_BASE = "outputFile.base";
  
  /**
   * args.output.base param.
   */
  String PARAM_ARGS_OUTPUT_BASE = "args.output.base";
  
  /**
   * Protected parameters.
   */
  Set<String> PROTECTED_PARAMS = 
      Collections.unmodifiableSet(Stream.of(PARAM_BASEDIR, PARAM_DITA_TEMP_DIR, PARAM_OUTPUT_DIR).collect(Collectors.toSet()));
  
  /**
   * Param holding the SharePoint access token. 
   */
  String SHAREPOINT_TOKEN_PARAM = "com.valtevik.sharepoint.online.oath.microsoft.token";
  
  /**
   * Param holding the SharePoint access token expiration time. 
   */
  String SHAREPOINT_TOKEN_EXPIRATION_PARAM = "com.valtevik.sharepoint.online.oath.microsoft.token.expiration.time";
}
