package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.apache.xerces.xni.XMLAttributes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.pifinder.PIFinder;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.conditions.ConditionsStyleProvider;
import ro.dalvetec.ecss.css.CSSParser;
import ro.dalvetec.ecss.css.CssErrorHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.StylesFactory;
import ro.dalvetec.ecss.css.StylesFactoryImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ReaderProvider;
import ro.dalvetec.ecss.dom.ReaderSnapshot;
import ro.dalvetec.ecss.dom.ReaderWrapper;
import ro.dalvetec.ecss.dom.builder.provider.CompositeSpacePolicy;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.exml.editor.BackupWritingReader;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.xml.XmlAttributeFormatter;
import ro.dalvetec.xml.XmlLocator;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;
import ro.dalvetec.xml.parser.UrlEntityResolver;

/**
 * Builds the Author model from XML content.
 */
public final class EcssDomLoader
{

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(EcssDomLoader.class.getName());

  private EcssDomLoader()
  {
    // Throwing makes even a reflective instantiation fail.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Parses the text kept by System ID (for loading the XMLReader, for example the local path of a file on the system)
   * and builds the DOM model that would be used by Author.
   * 
   * @param reader The text (it should represent a XML text).
   * @param systemId The key (System ID).
   * @param externalDTD The external DTD.
   * @param isBackupEnabled <code>true</code> to backup the model nodes with the text (given by {@code reader} parameter)
   *          positions in order to be able to find later the model node for a text offset.
   * @param customXMLReaderConfigurer Used to configure the XMLReader before the parsing (see the {@link XmlReaderConfigurer} class).
   * @return The Author model.
   * @throws org.xml.sax.SAXException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl parseReader(
      Reader reader,
      String systemId,
      ExternalDTDInfo externalDTD,
      boolean isBackupEnabled,
      XmlReaderConfigurer customXMLReaderConfigurer)
      throws IOException, SAXException
  {
    // isBackupEnabled is passed as the style computation flag, which also controls position
    // backup. No style tree is given, and the content is parsed strictly.
    return parseWithStylesheets(reader, systemId, null, externalDTD, null, null, isBackupEnabled, customXMLReaderConfigurer, true);
  }

  /**
   * See {@link #parseDocument(java.io.Reader, String, org.w3c.css.sac.InputSource, boolean, UrlProvider)}
   */
  public static AuthorDocumentImpl parseWithSource(
      Reader reader,
      String systemId,
      InputSource source)
      throws IOException,
      ParserConfigurationException,
      SAXException, BuildException
  {
    // The CSS parser flag is false by default on this path.
    return parseWithSourceFlag(reader, systemId, source, false);
  }

  /**
   * See {@link #parseDocument(java.io.Reader, String, org.w3c.css.sac.InputSource, boolean, UrlProvider)}
   */
  public static AuthorDocumentImpl parseWithSourceFlag(
      Reader reader,
      String systemId,
      InputSource source,
      boolean flagParam)
      throws IOException,
      ParserConfigurationException,
      SAXException, BuildException
  {
    // No overlay is given, so messages from building the styles are not reported to a caller.
    return parseDocument(reader, systemId, source, flagParam, null);
  }

  /**
   * Parses the text kept by System ID (for loading the XMLReader, for example the local path of a file on the system)
   * and builds the DOM model that would be used by Author.
   * 
   * @param reader The text (it should represent a XML text).
   * @param systemId The key (System ID).
   * @param source Optional CSS parameters.
   * @param flagParam Optional CSS parameter.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws java.io.IOException
   * @throws BuildException
   */
  public static AuthorDocumentImpl parseDocument(
      Reader reader,
      String systemId,
      InputSource source,
      boolean flagParam,
      UrlProvider dynamicStyleOverlay)
      throws IOException, SAXException, BuildException
  {
    try {
      // This is a static flag read by the CSS parser while the styles are built. It is set for the
      // length of this call only.
      CSSParser.optionEnabled = flagParam;
      if (source == null) {
        // extractTextBeforeRoot consumes the text before the root. The reader it returns has that
        // text pushed back and must replace the original reader, or the prolog would be lost to
        // the parser.
        XmlUtil.PrologExtraction rezult = XmlUtil.extractTextBeforeRoot(reader, false);
        // The prolog and the reader to continue with
        String prolog = rezult.textBeforeRoot;
        reader = rezult.reader;

        // The stylesheet is looked up in the prolog only when no CSS source was given.
        String styleURL = findStylesheetUrl(prolog, systemId);
        if (styleURL != null) {
          source = new InputSource(styleURL);
        }
      }
      // When no source was given and no stylesheet processing instruction was found, the array
      // stays null. createStylesheets then returns a null style tree.
      CSSInputSource[] cssInputSources = source == null ? null
          : new CSSInputSource[] {new CSSInputSource(source, (byte) 0)};
      // Styles are always computed on this path, so the text positions are backed up.
      return buildDocument(reader, systemId, cssInputSources, dynamicStyleOverlay, null, null, null, null, null, null, null, true);
    } finally {
      // The flag is restored to true here, even on exceptions, whatever value it had before the
      // call.
      CSSParser.optionEnabled = true;
    }
  }

  /**
   * Builds the model of the given XML text styled with the given CSS source.
   */
  public static AuthorDocumentImpl parseString(String text, InputSource source) throws IOException, SAXException, BuildException {
    // The fixed system id means relative references in the text resolve against "dummy.xml". Style
    // messages are only logged as errors.
    CSSInputSource[] cssInputSources = new CSSInputSource[] {new CSSInputSource(source, (byte) 2)};
    return buildDocument(new StringReader(text), "dummy.xml", cssInputSources,
        new UrlProvider() {
          @Override
          public void reportInfo(int severity, DocumentPositionedInfo di) {
            logger.error(String.valueOf(di));
          }
        }, null,
        new StylesFactory() {
          @Override
          public Styles createStyles() {
            // Every node gets styles from Styles(true).
            return new Styles(true);
          }
        }, null, null, null, null, null, true);
  }

  /**
   * Builds the model.
   * 
   * @param reader The text (it should represent a XML document).
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param stylesheetCustomizerProvider Provides the default fonts.
   * @param styleSheetAuthor Used to create the styles.
   * @param stylesFilter The styles filter.
   * @param styleProvider The conditions style provider.
   * @param varResolver Variables resolver.
   * @param externalDTD External DTD used to validate the XML document.
   * @param spacePolicyProvider Strategy for detecting mixed content documents.
   * @param shouldComputeStyles Flag that sets whether the styles of the document should be computed or not.
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws java.io.IOException
   * @throws BuildException
   */
  public static AuthorDocumentImpl buildDocument(
      Reader reader,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider stylesheetCustomizerProvider,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles)
      throws IOException, SAXException, BuildException
  {
    // The expanded-references option is read on every call, so a change takes effect on the next
    // build.
    boolean expand = Options.getInstance().getBooleanProperty("author.display.references.expanded");
    return buildDocumentExpanded(reader, systemID, sources, dynamicStyleOverlay, stylesheetCustomizerProvider,
        styleSheetAuthor, stylesFilter, styleProvider, varResolver, externalDTD, spacePolicyProvider, shouldComputeStyles,
        expand);
  }

  /**
   * Builds the model.
   * 
   * @param reader The text (it should represent a XML document).
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param stylesheetCustomizerProvider
   * @param styleSheetAuthor
   * @param stylesFilter The styles filter.
   * @param styleProvider
   * @param varResolver
   * @param externalDTD
   * @param spacePolicyProvider
   * @param shouldComputeStyles
   * @param expand True if the returned model is expanded references.
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl buildDocumentExpanded(
      Reader reader,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider stylesheetCustomizerProvider,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles,
      boolean expand)
      throws IOException, SAXException, BuildException
  {

    // These defaults leave stylesheet components unmarked as valid, keep style caching on and
    // parse strictly.
    boolean validStyleSheets = false;
    boolean cacheStyles = true;
    boolean strict = true;
    return buildDocumentWithStyles(reader, systemID, sources, dynamicStyleOverlay, stylesheetCustomizerProvider,
        styleSheetAuthor, stylesFilter, styleProvider, varResolver, externalDTD, null, spacePolicyProvider,
        shouldComputeStyles, expand, validStyleSheets, cacheStyles, strict);
  }

  /**
   * Builds the model for an document.
   * 
   * @param reader The text (it should represent a XML document).
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param cssFontCustomizer
   * @param styleSheetAuthor
   * @param stylesFilter The styles filter.
   * @param styleProvider
   * @param varResolver
   * @param externalDTD
   * @param grParserCache Grammar parser cache which can be used by the created reader.
   * @param spacePolicyProvider
   * @param shouldComputeStyles
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl buildDocumentWithGrammar(
      Reader reader,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider cssFontCustomizer,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      ParserCache grParserCache,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles)
      throws IOException, SAXException, BuildException
  {
    // The expanded-references option is read on every call.
    boolean expand = Options.getInstance().getBooleanProperty("author.display.references.expanded");
    boolean validStyleSheets = false;
    boolean cacheStyles = true;
    boolean strict = true;
    return buildDocumentWithStyles(reader, systemID, sources, dynamicStyleOverlay, cssFontCustomizer,
        styleSheetAuthor, stylesFilter, styleProvider, varResolver, externalDTD, grParserCache, spacePolicyProvider,
        shouldComputeStyles, expand, validStyleSheets, cacheStyles, strict);
  }

  /**
   * Builds the model for an document, keeping the given ETag data.
   * 
   * @param reader The text (it should represent a XML document).
   * @param recordedETagData The recorded ETag data.
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param cssFontCustomizer
   * @param styleSheetAuthor
   * @param stylesFilter The styles filter.
   * @param styleProvider
   * @param varResolver
   * @param externalDTD
   * @param grParserCache Grammar parser cache which can be used by the created reader.
   * @param spacePolicyProvider
   * @param shouldComputeStyles
   * @return The build result.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static BuildResult buildRecordedDocumentWithGrammar(
      Reader reader,
      ETagDataRecord recordedETagData,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider cssFontCustomizer,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      ParserCache grParserCache,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles)
      throws IOException, SAXException, BuildException
  {
    // The expanded-references option is read on every call.
    boolean expand = Options.getInstance().getBooleanProperty("author.display.references.expanded");
    boolean validStyleSheets = false;
    boolean cacheStyles = true;
    boolean strict = true;
    return buildRecordedDocumentWithStyles(reader, recordedETagData, systemID, sources, dynamicStyleOverlay,
        cssFontCustomizer, styleSheetAuthor, stylesFilter, styleProvider, varResolver, externalDTD, grParserCache,
        spacePolicyProvider, shouldComputeStyles, expand, validStyleSheets, cacheStyles, strict);
  }

  /**
   * Builds the model for the indicated document kept by System ID (systemID).
   * 
   * @param reader The text (it should represent a XML document).
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param cssFontCustomizer
   * @param styleSheetAuthor
   * @param stylesFilter The styles filter.
   * @param styleProvider
   * @param varResolver
   * @param externalDTD
   * @param grParserCache
   * @param spacePolicyProvider
   * @param shouldComputeStyles
   * @param returnsExpanded
   * @param validStyleSheets true if the style sheets components should be marked as valid.
   * @param cacheStyles true if styles should be cached.
   * @param strict
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl buildDocumentWithStyles(
      Reader reader,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider cssFontCustomizer,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      ParserCache grParserCache,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles,
      boolean returnsExpanded,
      boolean validStyleSheets,
      boolean cacheStyles,
      boolean strict)
      throws IOException, SAXException, BuildException
  {
    // The style tree is built before any XML is read. A stylesheet I/O failure raises
    // BuildException while the reader is still unconsumed.
    CssStyleTree styleTree = createStylesheets(sources, dynamicStyleOverlay, cssFontCustomizer,
        styleSheetAuthor, stylesFilter, styleProvider, varResolver, validStyleSheets, cacheStyles);

    return parseWithStylesheetSet(reader, systemID, styleTree, externalDTD,
        grParserCache, spacePolicyProvider, shouldComputeStyles, null, true,
        returnsExpanded, strict);
  }

  /**
   * Builds the model for the indicated document kept by System ID (systemID), keeping the given ETag data.
   * 
   * @param reader The text (it should represent a XML document).
   * @param recordedETagData The recorded ETag data.
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param cssFontCustomizer
   * @param styleSheetAuthor
   * @param stylesFilter The styles filter.
   * @param styleProvider
   * @param varResolver
   * @param externalDTD
   * @param grParserCache
   * @param spacePolicyProvider
   * @param shouldComputeStyles
   * @param returnsExpanded
   * @param validStyleSheets true if the style sheets components should be marked as valid.
   * @param cacheStyles true if styles should be cached.
   * @param strict
   * @return The build result.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static BuildResult buildRecordedDocumentWithStyles(
      Reader reader,
      ETagDataRecord recordedETagData,
      String systemID,
      CSSInputSource[] sources,
      UrlProvider dynamicStyleOverlay,
      DefaultFontProvider cssFontCustomizer,
      StylesFactory styleSheetAuthor,
      StylesFilter stylesFilter,
      ConditionsStyleProvider styleProvider,
      EditorVariablesResolver varResolver,
      ExternalDTDInfo externalDTD,
      ParserCache grParserCache,
      SpacePolicy spacePolicyProvider,
      boolean shouldComputeStyles,
      boolean returnsExpanded,
      boolean validStyleSheets,
      boolean cacheStyles,
      boolean strict)
      throws IOException, SAXException, BuildException
  {
    // The style tree is built before any XML is read, so a stylesheet I/O failure leaves the
    // reader unconsumed.
    CssStyleTree styleTree = createStylesheets(sources, dynamicStyleOverlay, cssFontCustomizer,
        styleSheetAuthor, stylesFilter, styleProvider, varResolver, validStyleSheets, cacheStyles);

    return parseRecordedWithStylesheetSet(reader, recordedETagData, systemID, styleTree, externalDTD,
        grParserCache, spacePolicyProvider, shouldComputeStyles, null, true,
        returnsExpanded, strict);
  }

  /**
   * Builds the model for an document.
   *
   * @param reader The text (it should represent a XML document).
   * @param sysID The key (System ID).
   * @param styleTree The user rules and stylesheets which should be used when building the xml model.
   * @param eDTDInfo External DTD used to validate the XML document.
   * @param grPCache Grammar parser cache which can be used by the created reader.
   * @param spacePolProvider Strategy for detecting mixed content documents.
   * @return The model builded.
   * @throws org.xml.sax.SAXException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl parseWithStylesheets(Reader reader,
                                                        String sysID,
                                                        CssStyleTree styleTree,
                                                        ExternalDTDInfo eDTDInfo,
                                                        ParserCache grPCache,
                                                        SpacePolicy spacePolProvider,
                                                        boolean computeStyles,
                                                        XmlReaderConfigurer customReaderConf,
                                                        boolean strict) throws IOException, SAXException {
    // The expanded-references option is read on every call, and the result is finalized.
    boolean expand = Options.getInstance().getBooleanProperty("author.display.references.expanded");
    return parseWithStylesheetSet(reader, sysID, styleTree, eDTDInfo, grPCache, spacePolProvider, computeStyles,
        customReaderConf, strict, expand, true);
  }

  /**
   * Builds the model for an document, keeping the given ETag data.
   *
   * @param reader The text (it should represent a XML document).
   * @param recordedETagData The recorded ETag data.
   * @param sysID The key (System ID).
   * @param styleTree The user rules and stylesheets which should be used when building the xml model.
   * @param eDTDInfo External DTD used to validate the XML document.
   * @param grPCache Grammar parser cache which can be used by the created reader.
   * @param spacePolProvider Strategy for detecting mixed content documents.
   * @return The build result.
   * @throws org.xml.sax.SAXException
   * @throws java.io.IOException
   */
  public static BuildResult parseRecordedWithStylesheets(Reader reader,
                                                         ETagDataRecord recordedETagData,
                                                         String sysID,
                                                         CssStyleTree styleTree,
                                                         ExternalDTDInfo eDTDInfo,
                                                         ParserCache grPCache,
                                                         SpacePolicy spacePolProvider,
                                                         boolean computeStyles,
                                                         XmlReaderConfigurer customReaderConf,
                                                         boolean strict) throws IOException, SAXException {
    // The expanded-references option is read on every call, and the result is finalized.
    boolean expand = Options.getInstance().getBooleanProperty("author.display.references.expanded");
    return parseRecordedWithStylesheetSet(reader, recordedETagData, sysID, styleTree, eDTDInfo, grPCache,
        spacePolProvider, computeStyles, customReaderConf, strict, expand, true);
  }

  /**
   * Builds the model for an document.
   * @param reader The text (it should represent a XML document).
   * @param sysID The key (System ID).
   * @param ruleList
   * @param eDTDInfo
   * @param grPCache
   * @param spacePolProvider
   * @param computeStyles
   * @param customReaderConf
   * @param strict
   * @param expandRefs
   * @param finalize
   * @return The model builded.
   */
  public static AuthorDocumentImpl parseWithStylesheetSet(Reader reader,
                                                          String sysID,
                                                          CssStyleTree ruleList,
                                                          ExternalDTDInfo eDTDInfo,
                                                          ParserCache grPCache,
                                                          SpacePolicy spacePolProvider,
                                                          boolean computeStyles,
                                                          XmlReaderConfigurer customReaderConf,
                                                          boolean strict,
                                                          boolean expandRefs,
                                                          boolean finalize) throws IOException, SAXException {
    // Read the prolog first
    XmlUtil.PrologExtraction rezult = XmlUtil.extractTextBeforeRoot(reader, false);

    // The prolog
    String resultProlog = rezult.textBeforeRoot;

    // The reader with the prolog text already pushed back.
    final Reader prologReader = rezult.reader;

    // No ETag data is captured on this path, and only the document is returned.
    BuildResult buildResult = createDomFromReader(prologReader, ETagDataRecord.ETAG_DATA_NOT_CAPTURED,
        resultProlog, sysID, ruleList,
        eDTDInfo, grPCache, spacePolProvider, computeStyles, customReaderConf, strict, expandRefs, finalize);

    return buildResult.getDocument();
  }

  /**
   * Builds the model for an document, keeping the given ETag data.
   * @param reader The text (it should represent a XML document).
   * @param recordedETagData The recorded ETag data.
   * @param sysID The key (System ID).
   * @param ruleList
   * @param eDTDInfo
   * @param grPCache
   * @param spacePolProvider
   * @param computeStyles
   * @param customReaderConf
   * @param strict
   * @param expandRefs
   * @param finalize
   * @return The build result.
   */
  public static BuildResult parseRecordedWithStylesheetSet(Reader reader,
      ETagDataRecord recordedETagData,
      String sysID,
      CssStyleTree ruleList,
      ExternalDTDInfo eDTDInfo,
      ParserCache grPCache,
      SpacePolicy spacePolProvider,
      boolean computeStyles,
      XmlReaderConfigurer customReaderConf,
      boolean strict,
      boolean expandRefs,
      boolean finalize) throws IOException, SAXException {
    // Read the prolog first
    XmlUtil.PrologExtraction rezult = XmlUtil.extractTextBeforeRoot(reader, false);

    // The prolog
    String resultProlog = rezult.textBeforeRoot;

    // The reader with the prolog text already pushed back.
    final Reader prologReader = rezult.reader;

    // This is the same as parseWithStylesheetSet but keeps the given ETag data and returns the
    // whole build result.
    BuildResult buildResult = createDomFromReader(prologReader, recordedETagData,
        resultProlog, sysID, ruleList,
        eDTDInfo, grPCache, spacePolProvider, computeStyles, customReaderConf, strict, expandRefs, finalize);

    return buildResult;
  }

  /**
   * Parses the text kept by System ID (for loading the XMLReader, for example the local path of a file on the system)
   * and builds the DOM model that would be used by Author.
   *
   * @param reader The text (it should represent a XML text).
   * @param prolog The document prolog.
   * @param systemID The key (System ID).
   * @param sources The list of CSS style sources used to create the styles.
   * @param dynamicStyleOverlay Receives the messages reported while building the styles.
   * @param stylesheetCustomizerProvider Provides the default fonts.
   * @param stylesFactory Used to create the styles.
   * @param stylesFilter The styles filter.
   * @param styleProvider The conditions style provider.
   * @param externalDTD External DTD used to validate the XML document.
   * @return The Author model.
   * @throws org.xml.sax.SAXException
   * @throws BuildException
   * @throws java.io.IOException
   */
  public static AuthorDocumentImpl parseWithSourcesAndUrl(Reader reader, String prolog, String systemID,
          CSSInputSource[] sources, UrlProvider dynamicStyleOverlay, DefaultFontProvider stylesheetCustomizerProvider,
          StylesFactory stylesFactory, StylesFilter stylesFilter, ConditionsStyleProvider styleProvider,
          ExternalDTDInfo externalDTD) throws IOException, SAXException, BuildException {
    // The reader and prolog are used as given, with no prolog extraction here. The caller must
    // pass a reader positioned to match the prolog text. Styles are cached and not marked as
    // valid.
    CssStyleTree ruleList = createStylesheets(sources, dynamicStyleOverlay, stylesheetCustomizerProvider, stylesFactory,
            stylesFilter, styleProvider, null, false, true);
    // Styles are computed, so position backup is enabled. No grammar cache, space policy or reader
    // configurer is used.
    BuildResult buildResult = createDomFromReader(reader, ETagDataRecord.ETAG_DATA_NOT_CAPTURED,
            prolog, systemID, ruleList, externalDTD, null, null, true, null,
            true, Options.getInstance().getBooleanProperty("author.display.references.expanded"), true);

    return buildResult.getDocument();
  }

  /**
   * Creates a secured SAX reader and parses the given content with it.
   *
   * @param prologReader Reader of the content to parse.
   * @param recordedETagData The recorded ETag data.
   * @param prolog The text before the root element.
   * @param sysID The key (System ID).
   * @param ruleList
   * @param eDTDInfo
   * @param grPCache
   * @param spaPolProv
   * @param computeStyles
   * @param customReaderConf
   * @param strict
   * @param expandRefs
   * @param finalize
   * @return The build result.
   * @throws SAXException
   * @throws IOException
   */
  private static BuildResult createDomFromReader(Reader prologReader, ETagDataRecord recordedETagData, String prolog, String sysID,
          CssStyleTree ruleList, ExternalDTDInfo eDTDInfo, ParserCache grPCache,
          SpacePolicy spaPolProv, boolean computeStyles, XmlReaderConfigurer customReaderConf, boolean strict,
          boolean expandRefs, boolean finalize)
          throws SAXException, IOException {
    // Get the reader (which will be maybe wrapped below).
    Reader contentReader = prologReader;

    // Create the SAX reader we will use to parse the file
    XMLReader xmlReader = ParserCreator.createGrammarCachedXMLReader(grPCache, false, GrammarVersions.VERSION_1_1);
    //Secure the reader to prevent security vulnerabilities (expansion of external entities, amplification attacks...)
    SecureXMLReader.secureReader(xmlReader);

    // The provider is bound to this reader, and it asks the reader for the attributes lazily
    // during parsing.
    XmlAttributesProvider xmlAttributesProvider = createAttributesProvider(xmlReader);
    // Deactivate by default XInclude processing support.
    xmlReader.setFeature("http://apache.org/xml/features/xinclude", false);

    // Result of the parsing
    BuildResult buildResult = null;

    // Provides the backed up content when backup is enabled
    ReaderProvider readerProvider = null;

    // Backup of text positions is tied to style computation. When styles are not computed, no
    // snapshot or backup reader is created and no reader provider is set on the document.
    final boolean isBackupEnabled = computeStyles;
    if (isBackupEnabled) {
      URL url = null;
      // new URL also fails on a null sysID. MalformedURLException is an IOException, so url simply
      // stays null and is passed on as such.
      try {
        url = new URL(sysID);
      } catch (IOException e) {
        // ignore
      }

      // When confidential unencrypted temporary files are not allowed, a ReaderSnapshot is used
      // instead of a BackupWritingReader.
      if(!TemporaryFilesFactory.isConfidentialNonEncryptedTempFileCreationAllowed()) {
        // Replace the current reader with the one given by the snapshot
        readerProvider = new ReaderSnapshot(contentReader);
        
        // The parser must read from the snapshot's reader, not the original, so that the snapshot
        // holds the same content that was parsed.
        contentReader = readerProvider.createReader();
      } else {
        BackupWritingReader forElementRanges = new BackupWritingReader(
            contentReader,
            url,
            "UTF-8",
            0,
            true);
        contentReader = forElementRanges;
        // The same BackupWritingReader is both parsed and wrapped as the provider, so the provider
        // sees exactly what the parser read.
        readerProvider = new ReaderWrapper(forElementRanges);
      }
    }
    // The system id is set so that relative DTD and entity references resolve against the document
    // location.
    org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(contentReader);
    inputSource.setSystemId(sysID);


    // Parse the file
    buildResult = parseWithHandlers(
        xmlReader, xmlAttributesProvider, inputSource, recordedETagData, prolog,
        sysID, ruleList, null, eDTDInfo, spaPolProv, computeStyles,
        customReaderConf, false, strict, expandRefs, finalize);

    // The provider is attached only after a successful parse. If parsing throws, the document is
    // never returned.
    if (isBackupEnabled) {
      // Set the backup provider on the document
      buildResult.getDocument().setReaderProvider(readerProvider);
    }

    return buildResult;
  }

  /**
   * Provider used to populate the {@link XMLAttributes} capabilities to the model builder.
   *
   */
  private static XmlAttributesProvider createAttributesProvider(XMLReader xmlReader) {
    return new XmlAttributesProvider() {
      @Override
      public final XMLAttributes getAttributes() {
        XMLAttributes xniAtrsImpl = null;

        //Get the XNI attributes used for some advanced XML processing.
        try {
          // The property is queried on each call rather than once, so the attributes reflect the
          // parser's current state. A missing or unsupported property is logged and yields null,
          // which callers must accept.
          xniAtrsImpl = (XMLAttributes) xmlReader.getProperty("XMLAttributesParserProperty");
          if(xniAtrsImpl == null) {
            logger.error("The SAX parser used by the Author should support "
                +"the custom property:XMLAttributesParserProperty but was of class:"+xmlReader.getClass());
          }
        } catch (SAXNotRecognizedException e) {
          logger.error(e.getMessage(), e);
        } catch (SAXNotSupportedException e) {
          logger.error(e.getMessage(), e);
        }

        return xniAtrsImpl;
      }
    };
  }

  /**
   * Configures the SAX reader with the content handler and parses the input source.
   *
   * @param computeStyles
   *
   * @return The build result.
   */
  private static BuildResult parseWithHandlers(
          XMLReader xmlReader,
          XmlAttributesProvider attributesProvider,
          org.xml.sax.InputSource inputSource,
          ETagDataRecord recordedETagData,
          String prolog,
          String sysID,
          CssStyleTree ruleList,
          ContainerNode parentNode,
          ExternalDTDInfo eDTDInfo,
          SpacePolicy spaPolProv,
          boolean computeStyles,
          XmlReaderConfigurer customReaderConf,
          boolean parseOnly,
          boolean strict,
          boolean returnExpanded,
          boolean finalize)
          throws SAXException, IOException {
    // Get the position from prolog.
    String prologText = BasicXmlUtil.extractXMLProlog(prolog);
    // Without style computation both prolog positions stay null and are passed to the handler as
    // null.
    int[] prologEndPosition = null;
    int[] calculatedPrologPosition = null;
    if (computeStyles) {
      prologEndPosition = BasicXmlUtil.getPrologEndLineAndColumn(prologText);
      calculatedPrologPosition = XmlLocator.locateRootElement(prolog, sysID, prologEndPosition);
    }

    // Create the document handler (where we specify how nodes are created for
    // each SAX event).
    String prologSystemId = XmlAttributeFormatter.getPrologSystemId(prolog, sysID);

    // The external DTD is handed to the handler only when the prolog declares no system id, so a
    // DOCTYPE in the document takes precedence over eDTDInfo.
    DomContentHandler ho = new DomContentHandler(sysID, ruleList, prologSystemId,
            calculatedPrologPosition, forceUtf8Prolog(prologText), recordedETagData, prologEndPosition, attributesProvider,
            returnExpanded, parentNode, spaPolProv, computeStyles, parseOnly, strict, prologSystemId == null ? eDTDInfo : null,
            finalize);

    // This uses the same precedence as the handler: the resolver is installed only when no prolog
    // system id exists. With a public id the base location is used; otherwise the DTD system id is
    // used. A malformed URL is only logged, and parsing goes on without a custom resolver.
    if (prologSystemId == null && eDTDInfo != null) {
      try {
        String publicId = XmlAttributeFormatter.getPublicId(eDTDInfo);
        if (publicId != null) {
          xmlReader.setEntityResolver(new UrlEntityResolver(new URL(eDTDInfo.getBaseLocation()), publicId));
        }  else {
          xmlReader.setEntityResolver(new UrlEntityResolver(new URL(eDTDInfo.getDtdSystemID())));
        }
      } catch (MalformedURLException ex) {
        logger.warn(ex.getMessage(), ex);
      }
    }

    xmlReader.setDTDHandler(ho);
    xmlReader.setContentHandler(ho);

    xmlReader.setProperty("http://xml.org/sax/properties/declaration-handler", ho);

    // Help content to be keep as child nodes
    xmlReader.setFeature("http://apache.org/xml/features/scanner/notify-char-refs", true);
    xmlReader.setFeature("http://apache.org/xml/features/scanner/notify-builtin-refs", true);

    // Help content to be keep as text nodes
    xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", ho);
    // Namespace declarations are reported as ordinary attributes, so xmlns attributes stay in the
    // model.
    xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    //Disable element default values
    xmlReader.setFeature("http://valtevik.com/xml/features/elementDefaultValues/disable", true);
    //Enable schema validation
    xmlReader.setFeature("http://apache.org/xml/features/validation/schema", true);
    // Attribute values are kept as written rather than replaced by their schema-normalized form,
    // even though schema validation is on.
    xmlReader.setFeature("http://apache.org/xml/features/validation/schema/normalized-value", false);

    //See if this is an 'XMLEntityManager' and if if its possible to 
    //disable entities checking.
    String propertyName = "http://apache.org/xml/properties/internal/entity-manager";
    // The entity manager is looked up so that undeclared entities can be accepted instead of
    // failing the parse.
    Object entityManager = xmlReader.getProperty(propertyName);

    if(entityManager != null) {
      if(entityManager instanceof XMLEntityManager) {
        try {
          XMLEntityManager xmlEntityManager = (XMLEntityManager)entityManager;
          // NoSuchMethodError is caught because this method may be absent from the Xerces classes
          // on the classpath. In that case only an error is logged.
          XMLEntityManager.class.getMethod("setAcceptUndeclaredEntities", boolean.class).invoke(xmlEntityManager, true);

        } catch (ReflectiveOperationException | NoSuchMethodError e) {
          //we are dependent on Xerces patches being present
          logger.error("Xerces patches not available");
        }
      } else {
        logger.error("The "+ propertyName+ " is set to an object that is not instance of XMLEntityManager: "+ entityManager);
      }
    }

    // Add a locating error reporter, if possible.
    final boolean isBackupEnabled = computeStyles;
    // The locating error reporter wraps the existing one and is shared with the handler. Any
    // failure, caught as Throwable, leaves the original reporter in place and the handler without
    // one.
    if (isBackupEnabled) {
      try {
        Object errorReporterObj = xmlReader.getProperty("http://apache.org/xml/properties/internal/error-reporter");
        if (errorReporterObj instanceof XMLErrorReporter) {
          XMLErrorReporter errorReporter = (XMLErrorReporter)errorReporterObj;
          XMLLocatingErrorReporter newErrorReporter = new XMLLocatingErrorReporter(errorReporter);
          xmlReader.setProperty("http://apache.org/xml/properties/internal/error-reporter", newErrorReporter);
          ho.setErrorReporter(newErrorReporter);
        } else {
          logger.warn("Error reporter is not an XMLErrorReporter, but " + errorReporterObj + ". Parser is " + xmlReader, new Exception());
        }
      } catch (Throwable t) {
        logger.warn("Cannot get error reporter instance.");
      }
    }

    // The custom configurer runs after every built-in feature and property above, so it can
    // override any of them. The connection opener set below comes after it and cannot be
    // overridden this way.
    if (customReaderConf != null) {
      customReaderConf.configure(xmlReader);
    }

    // Set the connection opener
    xmlReader.setProperty(
        "http://valtevik.com/xml/properties/url_connection_opener",
        ho);

    // Parse the document
    InputStream inputStream = null;
    URLConnection urlConn = null;
    // This branch only runs when the input source has neither a byte nor a character stream.
    // createDomFromReader always sets a character stream, so it is reached only through
    // parseIntoNode or parseRecordedIntoNode. The connection is opened here so that the ETag data
    // can be read from it. The prefix test matches both "http" and "https" identifiers.
    if (inputSource.getByteStream() == null &&
        inputSource.getCharacterStream() == null &&
        inputSource.getSystemId() != null &&
        inputSource.getSystemId().startsWith("http") &&
        Installer.isInstallFromExternalSourcesInhibited()) {
      urlConn = URLUtil.openConnection(new java.net.URL(inputSource.getSystemId()));
      if (urlConn != null) {
        inputStream = urlConn.getInputStream();
        inputSource.setByteStream(inputStream);
        // This replaces the recordedETagData given to the handler's constructor with the data of
        // this connection.
        ho.setETagDataRecord(new ETagDataRecord(urlConn));
      }
    }

    // The stream and the connection are released in the finally block even when parsing fails.
    // Close errors are ignored so they cannot hide a parse exception.
    try {
      xmlReader.parse(inputSource);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex) {
          // ignore
        }
      }
      if (urlConn != null) {
        URLUtil.disconnect(urlConn);
      }
    }

    // The result comes from the handler, so it reflects any ETag data set for an HTTP connection
    // above.
    return ho.getBuildResult();
  }

  /**
   * When the "com.valtevik.force.utf8.xml.encoding" system property is "true",
   * replaces a prolog which does not declare the UTF-8 encoding with one that does.
   *
   * @param prolog The prolog string.
   * @return The new prolog string (in UTF-8)
   */
  private static String forceUtf8Prolog(String prolog) {
    // A null prolog, or any value of the system property other than "true", returns the prolog
    // unchanged.
    String result = prolog;
    String prop = System.getProperty("com.valtevik.force.utf8.xml.encoding");
    if ("true".equals(prop)) {
      if (prolog != null) {
        String encoding = PIFinder.getHeaderEncoding(new NonCloseableStringReader(prolog));
        // The comparison is exact and case-sensitive. For example, "<?xml version='1.0'
        // encoding='ISO-8859-1'?>" and a declaration naming "utf-8" are both replaced. The
        // replacement is the whole fixed declaration, so any other pseudo-attributes are dropped.
        if (!"UTF-8".equals(encoding)) {
          result = "<?xml version='1.0' encoding='UTF-8'?>";
        }
      }
    }
    return result;
  }

  /**
   * Parses the input source as content of the given parent node.
   */
  public static AuthorDocumentImpl parseIntoNode(
          XMLReader xmlReader,
          org.xml.sax.InputSource inputSource,
          String sysID,
          CssStyleTree ruleList,
          ContainerNode parentnode,
          boolean parseOnly)
          throws IOException, SAXException {
    XmlAttributesProvider attributesProvider = createAttributesProvider(xmlReader);

    CompositeSpacePolicy spacePolicyProvider = null;
    // parentnode must not be null. When it has no owner document, parsing proceeds without a space
    // policy or an external DTD.
    AuthorDocumentImpl owner = (AuthorDocumentImpl) parentnode.getOwnerDocument();
    ExternalDTDInfo externalDTDInfo = null;
    if (owner != null) {
      spacePolicyProvider = owner.getSpacePolicy();
      externalDTDInfo = owner.getExternalDTDInfo();
    }
    // Only-parse mode turns strict handling off. Otherwise the content is parsed strictly.
    boolean strict = !parseOnly;
    // Style computation is off here, so no prolog positions, backup or locating error reporter are
    // used. The prolog is null, and only the document is returned from the result.
    return parseWithHandlers(
            xmlReader, attributesProvider, inputSource,
            ETagDataRecord.ETAG_DATA_NOT_CAPTURED,
            null,
            sysID,
            ruleList, parentnode, externalDTDInfo, spacePolicyProvider,
            false, null, parseOnly, strict, Options.getInstance().getBooleanProperty("author.display.references.expanded"), true).getDocument();
  }

  /**
   * Parses the input source as content of the given parent node, keeping the given ETag data.
   */
  public static BuildResult parseRecordedIntoNode(
          XMLReader xmlReader,
          org.xml.sax.InputSource inputSource,
          ETagDataRecord recordedETagData,
          String sysID,
          CssStyleTree ruleList,
          ContainerNode parentnode,
          boolean parseOnly)
          throws IOException, SAXException {
    XmlAttributesProvider attributesProvider = createAttributesProvider(xmlReader);

    CompositeSpacePolicy spacePolicyProvider = null;
    AuthorDocumentImpl owner = (AuthorDocumentImpl) parentnode.getOwnerDocument();
    ExternalDTDInfo externalDTDInfo = null;
    if (owner != null) {
      spacePolicyProvider = owner.getSpacePolicy();
      externalDTDInfo = owner.getExternalDTDInfo();
    }
    // Only-parse mode turns strict handling off. Otherwise the content is parsed strictly.
    boolean strict = !parseOnly;
    // This is the same as parseIntoNode but keeps the given ETag data and returns the whole build
    // result.
    BuildResult buildResult = parseWithHandlers(
            xmlReader, attributesProvider, inputSource,
            recordedETagData,
            null,
            sysID,
            ruleList, parentnode, externalDTDInfo, spacePolicyProvider,
            false, null, parseOnly, strict, Options.getInstance().getBooleanProperty("author.display.references.expanded"), true);

    return buildResult;
  }

  /**
   * Finds the URL of the stylesheet declared in the prolog.
   * 
   * @param proldog The prolog.
   * @param sysID	The system ID used to resolve the stylesheet URL.
   * @return The stylesheet URL or null.
   */
  private static String findStylesheetUrl(String proldog, String sysID) {
    String styleURL = null;
    if (proldog != null) {
      // The prolog alone has no root element, so a placeholder root is appended before the
      // processing instructions are scanned.
      String prolog = proldog + "<fakeRoot/>";
      PIFinder piFinder = new PIFinder(new NonCloseableStringReader(prolog), 7);
      // The matched stylesheet reference is resolved against sysID.
      styleURL = URLUtil.makeAbsolute(sysID, piFinder.getStylesheetMatchedURL());
    }
    return styleURL;
  }

  /**
   * Gathers the list of all CSS styles keys which should be used to build a styled document model.
   * 
   * @param cssSources
   * @param stylesheetURIResolver
   * @param defaultFontProvider
   * @param stylesFactory
   * @param stylesFilter
   * @param conditionsStyleProvider
   * @param varResolver
   * @param pureStyles
   * @param cacheStyles
   * @throws BuildException
   */
  private static CssStyleTree createStylesheets(
          CSSInputSource[] cssSources,
          UrlProvider stylesheetURIResolver,
          DefaultFontProvider defaultFontProvider,
          StylesFactory stylesFactory,
          StylesFilter stylesFilter,
          ConditionsStyleProvider conditionsStyleProvider,
          EditorVariablesResolver varResolver,
          boolean pureStyles,
          boolean cacheStyles) throws BuildException {
    // A null source array gives a null tree, meaning the document is built without stylesheets.
    CssStyleTree rules = null;
    if (cssSources != null) {
      try {
        // It collects on rules list all style rules from all given CSS sources. 
        rules = CSSParser.createStyleTree(cssSources, stylesheetURIResolver,
                defaultFontProvider, stylesFactory, stylesFilter, conditionsStyleProvider, new StylesFactoryImpl(),
                new CssErrorHandler(), varResolver, pureStyles, cacheStyles);
      } catch (IOException ex) {
        // The debug check avoids logging the stack when debug is off. The exception is rethrown
        // either way.
        if(logger.isDebugEnabled()) {
          logger.debug(ex.getMessage(), ex);
        }
        // CSS read failures are wrapped in BuildException with the same message. The stack is
        // logged only at debug level.
        throw new BuildException(ex.getMessage(), ex);
      }
    }

    return rules;
  }

}
