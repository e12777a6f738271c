package ro.dalvetec.ecss.images.xmlimages.mathml;

import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.notifications.util.XsltFileTransformer;
import ro.dalvetec.exml.workspace.api.images.handlers.CannotEditException;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;

/**
 * The abstract math ml image handler.
 */
public class AbstractMathMLImageHandler {
  /** The application context. */
  public Object ApplicationContext;

  /** The basic xml util. */
  public ComponentDescriptor BasicXmlUtil;

  /** The editor variables. */
  public Object EditorVariables;

  /** The error log. */
  public Object ErrorLog;

  /** The i18n support. */
  public Object I18nSupport;

  /** The options. */
  public Object Options;

  /** The temporary files factory. */
  public XsltFileTransformer TemporaryFilesFactory;

  /** The url util. */
  public Object URLUtil;

  /**
   * Edit image.
   */
  public String editImage(EmbeddedImageContentProvider urlProvider) throws CannotEditException {
    return null;
  }
}
