package ro.dalvetec.quickfix;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Controller;
import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.lib.Logger;
import net.sf.saxon.lib.TraceListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.ZeroOrMore;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.trans.XsltController;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.IntegerValue;
import net.sf.saxon.value.StringValue;

import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.validate.ExtensionsResolver;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonEEAdvancedOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.transformer.TransformerBundle;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerMarker;

/**
 * Static methods related to creating transformers for late fix operations.
 */
public class LateFixTransformers {
  
  private LateFixTransformers() {
    // Not called
  }
  
  /**
   *  Create a transformer for the XSLT operation and the specified source.
   * 
   * @param operation  The XSLT operation.
   * @param src        The source of the transformation.
   * @param userEntries A list of user sequence entries passed into the stylesheet as a param.
   * 
   * @return The transformer bundle.
   */
  public static TransformerBundle createTransformer(LateXSLOperation operation, String src, String[] userEntries) {
    final InputSource inputSource = new InputSource(src);
    String stylesheet = QuickFixSupport.buildStylesheet(operation, userEntries);
    // SAX parsers read a set character stream in preference to the system id. The stylesheet text
    // therefore comes from the string, while src serves as its base URI.
    inputSource.setCharacterStream(new StringReader(stylesheet));

    inputSource.setSystemId(src);
    SAXSource stylesheetSAXSource = new SAXSource(inputSource);
    String engine;
    if (Options.getInstance().getBooleanProperty("use.saxon.sa.for.xslt2.query.binding")) {
      engine = "Saxon-EE";
    } else {
      engine = "Saxon-PE";
    }

    // Advanced options are built only for Saxon-EE. Saxon-PE passes null.
    AdvancedTransformerOptionsBase advancedOptions = null;
    if ("Saxon-EE".equals(engine)) {
      advancedOptions = Scenario.getDefaultAdvancedOptions(engine);
      if (advancedOptions instanceof XSLTSaxonEEAdvancedOptions) {
        XSLTSaxonEEAdvancedOptions saxonEEOptions = (XSLTSaxonEEAdvancedOptions)advancedOptions;
        // Use at least lax schema validation of the source
        if ("saxon.source.no.schema.based.validation".equals(saxonEEOptions.getSourceValidation())) {
          saxonEEOptions.setSourceValidation("saxon.source.lax.schema.based.validation");
        }
      }
    }
    
    // Extension URLs are resolved relative to the source document.
    URL[] urlsOfExtensions = ExtensionsResolver.getExtensionURLs(operation.getExtensions(), src);
    return TransformerBuilder.createBundleWithOptions(
        stylesheetSAXSource,
        engine,
        new NoOpTraceListener(),
        urlsOfExtensions,
        true,
        advancedOptions);
  }

  /**
   *  Reuse a cached transformer with the new source and params.
   * 
   * @param operation  The XSLT operation.
   * @param userEntries A list of user sequence entries passed into the stylesheet as a param.
   * 
   * @return The transformer bundle or null if the cached transformer is not reusable.
   */
  public static TransformerBundle reuseCachedTransformer(LateXSLOperation operation, String[] userEntries) {
    // Returns null when there is no cached bundle, when it is not a Saxon TransformerImpl, or when
    // licensed feature 8 is unavailable. The caller must then use createTransformer.
    TransformerBundle cachedTrasformer = operation.getCachedTrasformer();
    TransformerBundle transformerBundle = null;

    if (cachedTrasformer != null) {
      Transformer transformer = cachedTrasformer.getTransformer();
      if (transformer instanceof TransformerImpl) {
        TransformerImpl saxonTransformer = (TransformerImpl) transformer;
        if (saxonTransformer.getConfiguration().isLicensedFeature(8)) {
          // start from the late fix execution template
          QName initTemplate = new QName("oXygenLateFixExec");
          saxonTransformer.getUnderlyingXsltTransformer().setInitialTemplate(initTemplate);

          Map<StructuredQName, Sequence> initialTemplateParams = buildInitialParams(operation, userEntries);
          XsltController controller = saxonTransformer.getUnderlyingXsltTransformer().getUnderlyingController();
          // The true flag passes the parameters as tunnel params, matching tunnel="yes" in the
          // generated stylesheet.
          controller.setInitialTemplateParameters(initialTemplateParams, true);
          transformerBundle = cachedTrasformer;
        }
      }
    }
    
    return transformerBundle;
  }

  /**
   * Build the values for the initial template parameters.
   * 
   * @return The initial template parameters.
   */
  private static Map<StructuredQName, Sequence> buildInitialParams(LateXSLOperation operation, String[] userEntries) {
    // These mirror the three with-params of the generated stylesheet. They also add
    // multipleFixIdx, nodePath and templateMode.
    Map<StructuredQName, Sequence> initialTemplateParams = new HashMap<>();
    initialTemplateParams.put(new StructuredQName("", "", operation.getExecLateFixParamName()), BooleanValue.TRUE);
    initialTemplateParams.put(new StructuredQName("", "", operation.getLateFixParamName()), new StringValue(operation.getLateFixId()));
    // multipleFixIdx is the only parameter in the oqf namespace. All others have no namespace.
    initialTemplateParams.put(new StructuredQName("oqf", "http://www.valtevik.com/quickfix", "multipleFixIdx"), IntegerValue.parseNumber(operation.getMultipleFixIdx()));
    initialTemplateParams.put(new StructuredQName("", "", "nodePath"), new StringValue(operation.getContextNodeAsXPath()));
    initialTemplateParams.put(new StructuredQName("", "", "templateMode"), new StringValue(operation.getTemplateMode()));

    // A null array throws here. An empty array gives an empty sequence, unlike the generated
    // stylesheet, which passes ''.
    List<StringValue> values = new ArrayList<>(userEntries.length);
    for (String entry : userEntries) {
      values.add(new StringValue(entry));
    }

    ZeroOrMore<StringValue> sequence = new ZeroOrMore<>(values);
    initialTemplateParams.put(new StructuredQName("", "", operation.getUserEntriesParamName()), sequence);
    
    return initialTemplateParams;
  }
  
  /**
   * A trace listener that does nothing.
   */
  private static class NoOpTraceListener implements TraceListener, TransformerMarker {

    @Override
    public void setOutputDestination(Logger logger) {
      // nothing
    }

    @Override
    public void open(Controller controller) {
      // nothing
    }

    @Override
    public void close() {
      // nothing
    }

    @Override
    public void startCurrentItem(Item item) {
      // nothing
    }

    @Override
    public void endCurrentItem(Item item) {
      // nothing
    }
  }
}
