package ro.dalvetec.util.editorvars;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXParseException;

import ro.dalvetec.annotations.Immutable;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorImpl;
import ro.dalvetec.exml.editor.xmleditor.lock.XmlEditorLock;
import ro.dalvetec.io.ReaderProvider;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.xml.xpath.XPathEngine;
import ro.dalvetec.xml.xpath.XPathEvaluator;
import ro.dalvetec.xml.xpath.XPathException2;
import ro.dalvetec.xml.xpath.XPathResult;
import ro.dalvetec.xml.xpath.XPathResultConverter;

/**
 * XPath {@code ${xpath_eval(...)}} editor variable support.
 *
 * <p>Resolves the XPath expression via an {@link XPathValueEvaluator}; optional global sandbox
 * and per-XPath context are provided by the caller.</p>
 */
public class XPathEditorVariables {

  /** Keys (context URL and expression) of XPath evaluations that already failed once. */
  private static final Set<String> FAILED_XPATH_KEYS = new HashSet<>();

  /** Global flag set by caller to indicate sandbox should be used. */
  private static final ThreadLocal<Boolean> SANDBOX_ACTIVE = new ThreadLocal<>();

  /** Current XPath context (reader provider) for ${xpath_eval()}. */
  private static final ThreadLocal<ReaderProvider> XPATH_CONTEXT = new ThreadLocal<>();

  /**
   * Enable/disable global sandbox usage for XPath evaluations.
   *
   * @param active true -> use sandbox for all XPath eval, false -> direct
   */
  public static void setSandboxed(boolean active) {
    // The flag is per thread. False removes the entry instead of storing FALSE, and evaluate
    // treats an absent entry as off.
    if (active) {
      SANDBOX_ACTIVE.set(Boolean.TRUE);
    } else {
      SANDBOX_ACTIVE.remove();
    }
  }

  /** Set current XPath context (may be null to clear). */
  public static void setXPathContext(ReaderProvider provider) {
    // The context is per thread. Clearing with null removes the entry so the thread no longer
    // holds the provider.
    if (provider != null) {
      XPATH_CONTEXT.set(provider);
    } else {
      XPATH_CONTEXT.remove();
    }
  }

  /**
   * Create a value evaluator backed by the editor opened for the context URL.
   *
   * @param editorManager fallback editor manager (may be null)
   * @return XPathValueEvaluator instance
   */
  public static XPathValueEvaluator createEditorXPathEvaluator(final EditorManager editorManager) {
    // The application's editor manager is searched first. The given manager is used only when that
    // search finds nothing and the application context and its manager exist.
    return createXPathEvaluator(new XPathEngineProvider() {
      @Override
      public XPathEngine getEngine(String contextUrl) {
        ApplicationContext appContext = ApplicationContext.getInstance();
        if (appContext != null && appContext.getEditorManager() != null) {
          Editor editor = appContext.getEditorManager().findEditor(contextUrl);
          if (editor == null && editorManager != null) {
            editor = editorManager.findEditor(contextUrl);
          }
          // Only a loaded XML editor supplies an engine. Any other case returns null, which sends
          // evaluate to the reader based fallback.
          if (editor != null && editor.isLoaded() && editor.getEditorComponent(false) instanceof XmlEditorImpl) {
            return ((XmlEditorImpl) editor.getEditorComponent(false)).getXPathEffector();
          }
        }
        return null;
      }
    });
  }

  /**
   * Factory for a value evaluator with provided XPath engine provider.
   *
   * @param xpathEngineProvider provider returning for a context URL the XPathEngine to use (may return null to use fallback).
   * @return immutable value evaluator instance.
   */
  public static XPathValueEvaluator createXPathEvaluator(final XPathEngineProvider xpathEngineProvider) {
    return new @Immutable XPathValueEvaluator() {
      @Override
      public String evaluate(final String expression, final String contextUrl) throws Exception {
        // Unified action executed either directly or within sandbox.
        PrivilegedExceptionAction<String> action = new PrivilegedExceptionAction<String>() {
          @Override
          public String run() throws Exception {
            XPathResult result = null;
            // A failure is remembered per URL and expression pair. Nothing here removes entries,
            // so later calls for a failed pair skip the first stage.
            final String key = contextUrl + "|" + expression;
            boolean fallback = true;
            // There are three stages: a direct evaluation against the thread's reader, then the
            // editor engine once the pair has failed, then a reader evaluation that also passes
            // the context URL when no engine exists.
            if (!FAILED_XPATH_KEYS.contains(key)) {
              try {
                // The lock is turned off only for the evaluation and turned back on in finally, so
                // an exception cannot leave it off.
                XmlEditorLock.setActive(false);
                ReaderProvider ctx = XPATH_CONTEXT.get();
                try {
                  result = XPathEvaluator.evaluate(
                      expression,
                      null,
                      ctx != null ? new StreamSource(ctx.createReader()) : new DOMSource(),
                      4,
                      false,
                      null);
                } catch (XPathException2 xpe) {
                  // Retry without the reader context on SAX parse errors
                  if (ctx != null && isSaxParseError(xpe)) {
                    // If the reader content does not parse, evaluation is retried once with no
                    // reader at all.
                    result = XPathEvaluator.evaluate(
                        expression,
                        null,
                        new DOMSource(),
                        4,
                        false,
                        null);
                  } else {
                    throw xpe;
                  }
                }
              } catch (Throwable e) {
                // Any Throwable here only marks the pair as failed. The exception is dropped and
                // the later stages run in the same call.
                FAILED_XPATH_KEYS.add(key);
              } finally {
                XmlEditorLock.setActive(true);
              }
            }
            if (FAILED_XPATH_KEYS.contains(key)) {
              XPathEngine engine = xpathEngineProvider.getEngine(contextUrl);
              if (engine != null) {
                fallback = false;
                try {
                  // The engine is sandboxed only for this evaluation and reset in finally.
                  engine.setSandboxed(true);
                  XmlEditorLock.setActive(false);
                  result = engine.evaluate(expression, 4);
                } finally {
                  engine.setSandboxed(false);
                  XmlEditorLock.setActive(true);
                }
              }
            }
            // Exceptions from this last stage are not caught and reach the caller.
            if (fallback && FAILED_XPATH_KEYS.contains(key)) {
              try {
                XmlEditorLock.setActive(false);
                ReaderProvider ctx = XPATH_CONTEXT.get();
                result = XPathEvaluator.evaluate(
                    expression,
                    null,
                    ctx != null ? new StreamSource(ctx.createReader(), contextUrl) : new DOMSource(null, contextUrl),
                    4,
                    false,
                    null);
              } finally {
                XmlEditorLock.setActive(true);
              }
            }
            // The result is null when no stage produced a result.
            return result != null ? XPathResultConverter.toText(result) : null;
          }
        };
        // Global sandbox activation
        if (Boolean.TRUE.equals(SANDBOX_ACTIVE.get())) {
          try {
            // The action runs with all permissions inside a safe connect context. The wrapper
            // exception is unwrapped so callers see the action's own exception.
            return Sandbox.runInSafeConnectContext(new PrivilegedExceptionAction<String>() {
              @Override
              public String run() throws Exception {
                return Sandbox.runWithAllPerms(action);
              }
            });
          } catch (PrivilegedActionException e) {
            throw e.getException();
          }
        } else {
          return action.run();
        }
      }
    };
  }

  // Checks whether the throwable or one of its causes is a SAX parse error.
  private static boolean isSaxParseError(Throwable ex) {
    if (ex instanceof SAXParseException) {
      return true;
    }
    // Also inspect cause chain
    Throwable cause = ex.getCause();
    // The cause chain is followed until a SAXParseException or its end. A cause equal to itself
    // stops the recursion.
    if (cause != null && cause != ex) {
      return isSaxParseError(cause);
    }
    return false;
  }
}
