/*
 * Wraps an ExternalSchemaManager that is loaded by class name through ClassLoaderProvider, so
 * completion keeps working when that class cannot be loaded or throws. Each interface method
 * forwards to the delegate only when loading succeeded, and catches any Throwable. Query methods
 * then return null, which callers cannot tell apart from no answer. The first Throwable, whether
 * from loading or from a later call, becomes one entry in the problems view carrying the systemId
 * last passed to update. Every later Throwable is dropped.
 */
package ro.dalvetec.contentcompletion.ant;

import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import javax.xml.transform.URIResolver;

import ro.dalvetec.contentcompletion.external.api.CCAttribute;
import ro.dalvetec.contentcompletion.external.api.CCElement;
import ro.dalvetec.contentcompletion.external.api.CCValue;
import ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager;
import ro.dalvetec.contentcompletion.external.api.context.CCContext;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.plugin.ClassLoaderProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Delegates to the Ant external schema manager, reporting its internal errors only once.
 */
public class SafeExternalSchemaManager implements ExternalSchemaManager {
  
  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Name of the Ant external schema manager class name, to be used for loading.
   */
  private static final String ANT_SCHEMA_MANAGER_CLASS = 
    "ro.dalvetec.contentcompletion.external.ant.AntExternalSchemaManager";
  
  /**
   * The real manager to delegate to.
   */
  private ExternalSchemaManager delegate = null;
  
  /**
   * Report errors flag.
   */
  private boolean reportErrors = true; // false after the first reported error.
  
  /**
   * Current system ID.
   */
  private String systemId = null;
  
  /**
   * Constructor.
   */
  public SafeExternalSchemaManager() {
    // Loading happens once, here. On failure the delegate stays null and the error is reported
    // with systemId still null, which uses up the single report.
    delegate = loadDelegate();
  }
  
  
  /**
   * Report internal error.
   * @param t Throwable that occurred.
   */
  private void reportInternalError(Throwable t) {
    // The flag is checked and cleared first, so only the first Throwable in this instance's
    // lifetime reaches the problems view.
    if (reportErrors) {
      // Log the problem(s) only once.
      reportErrors = false;
      
      // Uses the translated message and the current systemId, which stays null until update has
      // been called.
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(
          3, messages.getString("Ant_cc_internal_error_message"), systemId);
      // Details taken from the throwable are attached to this entry.
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(t, dpi);
      ApplicationContext.getInstance().addProblemResult(
          "Ant Content Completion",
          dpi, 
          ProblemsView.GENERIC,
          false,
          false);
    }
  }
  
  /**
   * Load the Ant external schema manager.
   * 
   * @return the Ant external schema manager instance or <code>null</code>.
   */
  private ExternalSchemaManager loadDelegate() {
    ExternalSchemaManager result = null;
    try {
      // Catching Throwable covers a missing class, linkage errors, a missing public no-argument
      // constructor and a failed cast alike; each of these leaves the result null.
      Class<?> antClass = ClassLoaderProvider.getInstance().loadClass(ANT_SCHEMA_MANAGER_CLASS);
      Constructor<?> constructor = antClass.getConstructor();
      result = (ExternalSchemaManager) constructor.newInstance();
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getElements(ro.dalvetec.contentcompletion.external.api.context.CCContext)
   */
  @Override
  public List<CCElement> getElements(CCContext context) {
    List<CCElement> result = null;
    try {
      // With no delegate the method returns null at once, without touching the error report.
      if (delegate != null) {
        result = delegate.getElements(context);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    // Null here means either that there is no delegate or that a failure was caught.
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getAttributes(ro.dalvetec.contentcompletion.external.api.context.CCContext)
   */
  @Override
  public List<CCAttribute> getAttributes(CCContext context) {
    List<CCAttribute> result = null;
    try {
      if (delegate != null) {
        result = delegate.getAttributes(context);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getAttributeValues(ro.dalvetec.contentcompletion.external.api.context.CCContext)
   */
  @Override
  public List<CCValue> getAttributeValues(CCContext context) {
    List<CCValue> result = null;
    try {
      if (delegate != null) {
        result = delegate.getAttributeValues(context);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getRootElements()
   */
  @Override
  public List<CCElement> getRootElements() {
    List<CCElement> result = null;
    try {
      if (delegate != null) {
        result = delegate.getRootElements();
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getAttribute(ro.dalvetec.contentcompletion.external.api.context.CCContext)
   */
  @Override
  public CCAttribute getAttribute(CCContext context) {
    CCAttribute result = null;
    try {
      if (delegate != null) {
        result = delegate.getAttribute(context);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#getElement(ro.dalvetec.contentcompletion.external.api.context.CCContext)
   */
  @Override
  public CCElement getElement(CCContext context) {
    CCElement result = null;
    try {
      if (delegate != null) {
        result = delegate.getElement(context);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager#update(java.io.Reader, java.lang.String, javax.xml.transform.URIResolver, java.util.Map)
   */
  @Override
  public void update(Reader schemaLocation, String uri, URIResolver resolver, Map<String, String> parameters) {
    // Stored before forwarding, so a failure inside this update is reported against the new URI.
    this.systemId = uri;
    try {
      if (delegate != null) {
        delegate.update(schemaLocation, uri, resolver, parameters);
      }
    } catch (Throwable t) {
      reportInternalError(t);
    }
  }
}
