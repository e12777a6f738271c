package ro.dalvetec.ecss.extensions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.w3c.css.sac.InputSource;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Turns the style sheets that the document types name into sources the CSS parser reads.
 */
public class FrameworkResources {

  /**
   * No instances.
   */
  private FrameworkResources() {
  }

  /**
   * @param uri The location of a style sheet.
   * @return A source that the parser opens from the location.
   */
  public static InputSource createInputSource(String uri) {
    InputSource source = new InputSource();
    source.setURI(uri);
    return source;
  }

  /**
   * @param resource A style sheet.
   * @return A source that the parser opens from the location of the style sheet.
   */
  public static InputSource openResource(CSSResource resource) {
    return createInputSource(resource.getCssURL());
  }

  /**
   * @param resource A style sheet, maybe with a relative location.
   * @param base The location the relative locations are taken from; may be <code>null</code>.
   * @return The style sheet with an absolute location.
   * @throws MalformedURLException When the location is not a URL.
   */
  public static CSSResource resolveResource(CSSResource resource, String base)
      throws MalformedURLException {
    URL url = base != null ? new URL(new URL(base), resource.getCssURL())
        : new URL(resource.getCssURL());
    return new CSSResource(url.toExternalForm(), resource.getOrigin());
  }

  /**
   * @param resources Style sheets.
   * @return The sources of the style sheets, in the same order, with their origins.
   */
  public static CSSInputSource[] toInputSources(List<CSSResource> resources) {
    CSSInputSource[] sources = new CSSInputSource[resources.size()];
    for (int i = 0; i < sources.length; i++) {
      CSSResource resource = resources.get(i);
      sources[i] = new CSSInputSource(openResource(resource), resource.getOrigin());
    }
    return sources;
  }
}
