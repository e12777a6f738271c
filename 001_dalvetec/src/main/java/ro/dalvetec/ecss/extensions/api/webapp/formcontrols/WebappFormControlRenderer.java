package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import java.io.IOException;
import java.io.Writer;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.util.editorvars.FrameworkAssetUrlObfuscator;

/**
 * The webapp form control renderer.
 */
public class WebappFormControlRenderer {
  /** The action icon util. */
  public Object ActionIconUtil;

  /** The basic xml util. */
  public Object BasicXmlUtil;

  /** The form controls util. */
  public Object FormControlsUtil;

  /** The translator provider. */
  public Object TranslatorProvider;

  /** The url util. */
  public FrameworkAssetUrlObfuscator URLUtil;

  /** The url utils. */
  public Object UrlUtils;

  /**
   * Render control.
   */
  public void renderControl(AuthorInplaceContext ctx, Writer writer) throws IOException {
  }

  /**
   * Tells if change tracking aware.
   */
  public boolean isChangeTrackingAware() {
    return false;
  }
}
