package ro.dalvetec.ecss.extensions;

import java.util.List;
import org.w3c.css.sac.InputSource;
import org.xml.sax.InputSource;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * The framework resources.
 */
public class FrameworkResources {
  /**
   * Create input source.
   */
  public static InputSource createInputSource(String text) {
    return null;
  }

  /**
   * Open resource.
   */
  public static InputSource openResource(CSSResource cSSResource) {
    return null;
  }

  /**
   * Resolve resource.
   */
  public static CSSResource resolveResource(CSSResource cSSResource, String text) {
    return null;
  }

  /**
   * To input sources.
   */
  public static CSSInputSource[] toInputSources(List<CSSResource> list) {
    return null;
  }
}
