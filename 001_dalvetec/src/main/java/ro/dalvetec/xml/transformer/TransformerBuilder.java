package ro.dalvetec.xml.transformer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.lib.TraceListener;

import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.dalvetec.xml.transformer.b.AntCommandTransformer;
import ro.dalvetec.xml.transformer.xquery.XQueryTransformer;

/**
 * Compiles stylesheets into transformers of a named engine ("Saxon-HE", "Xalan"), keeping the
 * compilation problems in a {@link TransformerBundle}. The Saxon XQuery engines compile XQueries,
 * the "ANT" engine gives the transformer that runs an Ant build, the custom engines of the
 * options run their command line, and a data source connection runs the query on its database. An engine that is not available gives a bundle with a fatal
 * error and no transformer.
 */
public final class TransformerBuilder {

  /** The XSLT engines available. */
  private static final String[] XSLT_ENGINES = {"Saxon-HE", "Xalan"};
  /** The XQuery engines available. */
  private static final String[] XQUERY_ENGINES = {"Saxon-HE XQuery"};
  /** The XSLT engines available for a JSON input. */
  private static final String[] JSON_XSLT_ENGINES = {TransformerConstants.SAXON_HE_JSON};
  /** The XQuery engines available for a JSON input. */
  private static final String[] JSON_XQUERY_ENGINES = {TransformerConstants.SAXON_HE_XQUERY_JSON};
  /** The XProc engines available. */
  private static final String[] XPROC_ENGINES = {"Calabash XProc"};

  private TransformerBuilder() {
  }

  /** @return The names of the XSLT and XQuery engines. */
  public static String[] getAllTransformerTypes() {
    String[] all = new String[XSLT_ENGINES.length + XQUERY_ENGINES.length];
    System.arraycopy(XSLT_ENGINES, 0, all, 0, XSLT_ENGINES.length);
    System.arraycopy(XQUERY_ENGINES, 0, all, XSLT_ENGINES.length, XQUERY_ENGINES.length);
    return all;
  }

  /** @return The names of the Saxon XQuery engines. */
  public static String[] getSaxonXQueryTypes() {
    return XQUERY_ENGINES.clone();
  }

  /** @return The names of the XSLT engines that read a JSON input. */
  public static String[] getJsonXsltTypes() {
    return JSON_XSLT_ENGINES.clone();
  }

  /** @return The names of the Saxon XQuery engines that read a JSON input. */
  public static String[] getSaxonXQueryJsonTypes() {
    return JSON_XQUERY_ENGINES.clone();
  }

  /** @return The names of the XProc engines. */
  public static String[] getXProcTransformerTypes() {
    return XPROC_ENGINES.clone();
  }

  /**
   * @param location The location of the edited XQuery, or <code>null</code>.
   * @return The engine that runs an XQuery from there.
   */
  public static String getNxdSessionType(URL location) {
    return XQUERY_ENGINES[0];
  }

  /**
   * @param engine An engine name.
   * @return A factory of that engine, or <code>null</code> when it is not available.
   */
  private static TransformerFactory newFactory(String engine) {
    if ("Saxon-HE".equals(engine)) {
      return new net.sf.saxon.TransformerFactoryImpl();
    } else if ("Xalan".equals(engine)) {
      return new org.apache.xalan.processor.TransformerFactoryImpl();
    }
    return null;
  }

  /**
   * @param stylesheet The stylesheet.
   * @param engine The engine name.
   * @param extensions Jars of extension functions (unused by the available engines), or <code>null</code>.
   * @param options The engine options, or <code>null</code>.
   * @return The transformer and the compilation problems.
   */
  public static TransformerBundle createBundle(Source stylesheet, String engine, URL[] extensions,
      AdvancedTransformerOptionsBase options) {
    return build(stylesheet, engine, extensions, null, null, options);
  }

  /** @see #createBundle(Source, String, URL[], AdvancedTransformerOptionsBase) */
  public static TransformerBundle createSimpleBundle(Source stylesheet, String engine, URL[] extensions,
      AdvancedTransformerOptionsBase options) {
    return build(stylesheet, engine, extensions, null, null, options);
  }

  /**
   * @param stylesheet The stylesheet.
   * @param engine The engine name.
   * @param extensions Jars of extension functions, or <code>null</code>.
   * @param functions Saxon extension functions to register.
   * @return The transformer and the compilation problems.
   */
  public static TransformerBundle createBundleWithExtensions(Source stylesheet, String engine, URL[] extensions,
      ExtensionFunctionDefinition[] functions) {
    return build(stylesheet, engine, extensions, functions, null, null);
  }

  /** @see #createBundleWithExtensions(Source, String, URL[], ExtensionFunctionDefinition[]) */
  public static TransformerBundle createBundleWithExtensionsAndOptions(Source stylesheet, String engine,
      URL[] extensions, ExtensionFunctionDefinition[] functions, AdvancedTransformerOptionsBase options) {
    return build(stylesheet, engine, extensions, functions, null, options);
  }

  /**
   * @param stylesheet The stylesheet.
   * @param engine The engine name.
   * @param traceListener Receives the trace of the transformation, or <code>null</code>.
   * @param extensions Jars of extension functions, or <code>null</code>.
   * @param useCache <code>true</code> to reuse compiled stylesheets (each call compiles here).
   * @param options The engine options, or <code>null</code>.
   * @return The transformer and the compilation problems.
   */
  public static TransformerBundle createBundleWithOptions(Source stylesheet, String engine,
      TraceListener traceListener, URL[] extensions, boolean useCache, AdvancedTransformerOptionsBase options) {
    return build(stylesheet, engine, extensions, null, traceListener, options);
  }

  private static TransformerBundle build(Source stylesheet, String engine, URL[] extensions,
      ExtensionFunctionDefinition[] functions, TraceListener traceListener,
      AdvancedTransformerOptionsBase options) {
    TransformerBundle bundle = new TransformerBundle();
    List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
    if (TransformerConstants.ANT.equals(engine)) {
      // An Ant scenario runs its build file in an Ant process; the extensions are its libraries.
      bundle.setTransformer(new AntCommandTransformer(stylesheet, extensions));
      bundle.setErrorList(errors);
      return bundle;
    }
    if (engine != null && engine.startsWith("Saxon-") && engine.contains(" XQuery")) {
      return buildXQuery(stylesheet, engine, traceListener, options);
    }
    TransformerFactory factory = newFactory(engine);
    CmdLineInfo customEngine = factory == null && engine != null
        ? CustomEngineTransformer.findEngineByName(engine, false) : null;
    if (customEngine != null) {
      // An engine the user defined in the options: its command line runs on the transformed file.
      try {
        bundle.setTransformer(new CustomEngineTransformer(stylesheet, customEngine));
      } catch (TransformerConfigurationException e) {
        errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(),
            stylesheet.getSystemId()));
        bundle.setHasFatalError(true);
      }
      bundle.setErrorList(errors);
      return bundle;
    }
    DBConnectionInfo connection = factory == null && engine != null
        ? DatabaseTransformer.findConnectionBySessionName(engine) : null;
    if (connection != null) {
      // A data source connection: the query runs on its database, by the transformer of its kind.
      try {
        bundle.setTransformer(new DatabaseTransformer(stylesheet, connection, null, true, null));
      } catch (TransformerConfigurationException | ErrorListException e) {
        errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(),
            stylesheet.getSystemId()));
        bundle.setHasFatalError(true);
      }
      bundle.setErrorList(errors);
      return bundle;
    }
    if (factory == null) {
      errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
          "The transformation engine is not available: " + engine, stylesheet.getSystemId()));
      bundle.setErrorList(errors);
      bundle.setHasFatalError(true);
      return bundle;
    }
    if (functions != null && factory instanceof net.sf.saxon.TransformerFactoryImpl) {
      for (ExtensionFunctionDefinition def : functions) {
        ((net.sf.saxon.TransformerFactoryImpl) factory).getConfiguration().registerExtensionFunction(def);
      }
    }
    MessageErrorListener listener = new MessageErrorListener(stylesheet.getSystemId(), engine, null);
    listener.setCollectErrors(true);
    factory.setErrorListener(listener);
    try {
      Transformer transformer = stylesheet.getSystemId() == null && isEmpty(stylesheet)
          ? factory.newTransformer() : factory.newTransformer(stylesheet);
      if (traceListener != null && transformer instanceof net.sf.saxon.jaxp.TransformerImpl) {
        ((net.sf.saxon.jaxp.TransformerImpl) transformer).getUnderlyingController().setTraceListener(
            traceListener);
      }
      bundle.setTransformer(transformer);
    } catch (TransformerConfigurationException e) {
      if (listener.getErrors().isEmpty()) {
        listener.addError(DocumentPositionedInfo.SEVERITY_FATAL, e);
      }
      bundle.setHasFatalError(true);
    }
    errors.addAll(listener.getErrors());
    bundle.setErrorList(errors);
    return bundle;
  }

  /**
   * Compiles an XQuery with a Saxon XQuery engine.
   *
   * @param query The query.
   * @param engine The engine name, like {@link TransformerConstants#SAXON_HE_XQUERY}.
   * @param traceListener Receives the trace of the query, or <code>null</code>.
   * @param options The engine options, or <code>null</code> for those of the global options.
   * @return The transformer and the compilation problems; a query that does not compile gives a
   * fatal error and no transformer.
   */
  private static TransformerBundle buildXQuery(Source query, String engine, TraceListener traceListener,
      AdvancedTransformerOptionsBase options) {
    TransformerBundle bundle = new TransformerBundle();
    List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
    try {
      XQueryTransformer transformer = new XQueryTransformer(query, engine, traceListener, null,
          options instanceof SaxonHEAdvancedOptions ? (SaxonHEAdvancedOptions) options : null,
          TransformerEngines.isJSONEngine(engine));
      errors.addAll(transformer.getErrors());
      boolean failed = false;
      for (DocumentPositionedInfo error : errors) {
        failed |= error.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR;
      }
      if (failed) {
        bundle.setHasFatalError(true);
      } else {
        bundle.setTransformer(transformer);
      }
    } catch (ErrorListException e) {
      errors.addAll(e.getErrorList());
      bundle.setHasFatalError(true);
    } catch (TransformerConfigurationException e) {
      errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(),
          query.getSystemId()));
      bundle.setHasFatalError(true);
    }
    bundle.setErrorList(errors);
    return bundle;
  }

  /** @return <code>true</code> for a stream source with nothing to read (no stylesheet). */
  private static boolean isEmpty(Source source) {
    if (source instanceof javax.xml.transform.stream.StreamSource) {
      javax.xml.transform.stream.StreamSource ss = (javax.xml.transform.stream.StreamSource) source;
      return ss.getInputStream() == null && ss.getReader() == null;
    }
    return false;
  }
}
