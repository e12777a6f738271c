package ro.dalvetec.ecss.component.editor.heavy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.jfx.JFXException;
import ro.dalvetec.jfx.JFXUtil;
import ro.dalvetec.jfx.JavaFXPlatformStatusProvider;
import ro.dalvetec.jfx.RetinaInfo;
import ro.dalvetec.jfx.media.ErrorHandler;
import ro.dalvetec.jfx.media.JFXComponent;
import ro.dalvetec.jfx.media.JFXComponentFactory;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.hidpi.RetinaDetector;

/**
 * Editor that can display media (audio or video).
 */
public abstract class AbstractMediaEditor implements InplaceHeavyEditor {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractMediaEditor.class.getName());

  /**
   * The translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * The border padding.
   */
  protected static final int BORDER_PADDING = 2;

  /**
   * Scaling factor.
   */
  private static float scalingFactor;

  /**
   * The RetinaInfo object that contains information about HiDPI settings and scaling factor.
   */
  protected static RetinaInfo retinaInfo;

  /**
   * The background panel.
   */
  private JPanel panel = null;

  /**
   * The error message.
   */
  private String errorMessage = null;
  
  /**
   * The JavaFX media component.
   */
  private JFXComponent mediaComponent;
  
  /**
   * The fallback component to display if for some reason the media player can't be used.
   */
  private JComponent fallbackComponent;
  
  /**
   * The context.
   */
  private AuthorInplaceContext context;
  
  /**
   * <code>true</code> if current editor is supported.
   */
  private Boolean supported;

  static {
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    RetinaDetector.RetinaType retinaType = retinaDetector.getRetinaType();
    // The support type is 1 only for scaled graphics with HiDPI icons, and 0 otherwise.
    int hiDpiSupportType = 0;
    if (retinaType.equals(RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS)) {
      hiDpiSupportType = 1;
    }
  
    scalingFactor = retinaDetector.getScalingFactor();
    // JavaFX is preloaded and the factory initialized once, at class load. Without JavaFX,
    // retinaInfo stays null.
    if (JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
      JFXUtil.preloadJavaFx();
      retinaInfo = new RetinaInfo(hiDpiSupportType, scalingFactor);
      JFXComponentFactory.initialize(retinaInfo);
    }
  }
  
  @Override
  public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
    String type = (String) context.getArguments().get("type");
    Dimension defaultDimension = MediaDefaults.getDefaultDimension(type);
    int dialogWidth = defaultDimension.width;
    int dialogHeight = defaultDimension.height;
    URL url = getUrl(context);
    // The support check runs once per editor instance. After a failure, the error message stays
    // set for the editor's lifetime.
    if (!checkSupported(url)) {
      String hrefValue = getHrefValue(context);
      if (hrefValue != null) {
        errorMessage = MessageFormat.format(translator.getString("Unable_to_connect_to_link"),
            hrefValue);
      } else {
        errorMessage = "Unknown URL";
      }
    }
    if (errorMessage == null && JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
      int width = context.getPropertyEvaluator().evaluateWidthProperty(context.getArguments(),
          context.getStyles().getFont().getSize());
      // -1 means no width was given, so the media default for the type is kept.
      if (width != -1) {
        dialogWidth = width;
      }
      if (usesHeightProperty()) {
        int height = context.getPropertyEvaluator().evaluateHeightProperty(context.getArguments(),
            context.getStyles().getFont().getSize());
        if (height != -1) {
          dialogHeight = height;
        }
      }
    } else {
      // Both on error and without JavaFX, the size comes from the fallback component so the layout
      // fits what will be shown.
      java.awt.Dimension preferredSize = getFallbackComponent(context).getPreferredSize();
      dialogWidth = preferredSize.width;
      dialogHeight = preferredSize.height;
    }
    // This adds room for the border that getEditorComponent puts on non-audio panels. A 300x200
    // video is laid out as 302x202.
    if (!"audio".equals(type)) {
      // If we have a border at least 2 pixels should be added.
      dialogWidth += BORDER_PADDING;
      dialogHeight += BORDER_PADDING;
    }
    Dimension layoutDimension = new Dimension(dialogWidth, dialogHeight);
    // The baseline equals the height, so the editor's bottom edge sits on the text baseline.
    return new RendererLayoutInfo(layoutDimension.height, layoutDimension);
  }

  /**
   * @return <code>true</code> if this editor considers the height of the image, relevant.
   */
  protected boolean usesHeightProperty() {
    return true;
  }

  @Override
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle) {
    // The context is kept for the error handler, which rebuilds the panel later.
    this.context = context;
    // The panel is built once. Later calls return it unchanged, even with a different rectangle.
    if (panel == null) {
      String message = context.getErrorMessage();
      JComponent component = null;
      if (errorMessage != null) {
        component = getFallbackComponent(context);
      } else if (message == null) {
        URL url = getUrl(context);
        if (url != null) {
          try {
            mediaComponent = createComponent(url, context);
          } catch (JFXException e) {
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
            component = getFallbackComponent(context);
          }
        } else {
          message = "Use the 'href' property to specify the video: " +
          "oxy_browser(href, \"path.to.resource\")";
        }
      }
      if (component == null) {
        if (message != null) {
          // No media component, we have a message
          component = ClipboardUtil.createErrorLabel(message);
        } else {
          // The player is shrunk by the border padding, so a 302x202 rectangle gives a 300x200
          // player.
          component = mediaComponent.getSwingComponent(new java.awt.Rectangle(rectangle.x,
              rectangle.y, rectangle.width - BORDER_PADDING, rectangle.height
                  - BORDER_PADDING));
        }
      }
      panel = new JPanel(new BorderLayout(0, 0));
      panel.add(component);
      if (!"audio".equals((String) context.getArguments().get("type"))) {
        // Only non-audio editors get a border.
        panel.setBorder(PanelBorders.createBorder(Color.BLACK));
      }
    }
    return panel;
  }

  /**
   * @param context The context.
   * @return The URL.
   */
  protected URL getUrl(AuthorInplaceContext context) {
    URL url = null;
    try {
      // A missing or malformed href gives a null URL instead of an exception.
      url = new URL(getHrefValue(context));
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return url;
  }

  /**
   * @return The movie path as saved in the XML document.
   */
  private String getHrefValue(AuthorInplaceContext context) {
    return (String) context.getArguments().get("href");
  }

  /**
   * Creates the JFX component for the given URL.
   * 
   * @param url The media URL.
   * @param context The context.
   *  
   * @return the created component.
   * 
   * @throws JFXException if anything bad happens.
   */
  protected abstract JFXComponent createComponent(URL url, AuthorInplaceContext context) throws JFXException;

  @Override
  public void dispose() {
    if (mediaComponent != null) {
      mediaComponent.dispose();
    }
  }
  
  @Override
  public void deactivate() {
    if (mediaComponent != null) {
      mediaComponent.deactivate();
    }
  }
  
  /**
   * Return fall back component. This component is displayed if for some reason the Java FX media 
   * player is not available, or if there was a problem of it.
   * 
   * @param context Author internal access.
   * 
   * @return The fall back component.
   */
  private JComponent getFallbackComponent(AuthorInplaceContext context) {
    if (fallbackComponent == null) {
      fallbackComponent = new ErrorComponent(getHrefValue(context), 
          String.valueOf(context.getArguments().get("type")));
    }
    // The message is refreshed on every call, so a reused fallback component shows the latest
    // error.
    if (fallbackComponent instanceof ErrorComponent) {
      ((ErrorComponent) fallbackComponent).setErrorMessage(errorMessage);
    }
    return fallbackComponent;
  }
  
  /**
   * @return The error handler that is used by the media editors.
   */
  protected ErrorHandler createErrorHandler() {
    return new ErrorHandler() {
      @Override
      public void error(final String message) {
        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // The error must be set first, so the fallback component picks it up.
            errorMessage = message;
            panel.removeAll();
            // The player is disposed while the field still refers to it, and only then cleared.
            dispose();
            mediaComponent = null;
            panel.add(getFallbackComponent(context));
            // A refresh re-runs layout, and getRenderingInfo then sizes the editor to the fallback
            // component.
            context.getAuthorAccess().getEditorAccess().refresh(context.getElem());
          }
        });
      }
    };
  }
  
  /**
   * @return <code>true</code> if the URL is supported by current editor.
   */
  protected abstract boolean isUrlSupported(URL url);
  
  /**
   * Check if the URL is supported by the current editor.
   * 
   * @param url The URL to check.
   *   
   * @return <code>true</code> if the URL is supported by current editor.
   */
  protected final boolean checkSupported(URL url) {
    // The first URL checked decides support for every later call on this instance.
    if (supported == null) {
      supported = isUrlSupported(url);
    }
    return supported;
  }
}
