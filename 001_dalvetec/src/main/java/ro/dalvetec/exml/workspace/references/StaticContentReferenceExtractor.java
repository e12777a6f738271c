package ro.dalvetec.exml.workspace.references;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.URIContent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceExtractor;

/**
 * Extract the static reference content.
 */
public class StaticContentReferenceExtractor implements ReferenceExtractor {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(StaticContentReferenceExtractor.class);
  
  /**
   * The list of supported media types for static content refernces.
   */
  private static final Set<String> SUPPORTED_MEDIA_TYPES =
      Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("browser", "video", "audio")));

  /**
   * Style description database.
   */
  private CssStyleTree styleDatabase;

  /**
   * The current document.
   */
  private AuthorDocumentImpl document;
  
  /**
   * The custom href resolver.
   */
  private CustomHrefResolver customHrefResolver;

  public StaticContentReferenceExtractor(AuthorDocumentImpl document, ExtensionsBundle bundle) {
    this.document = document;
    this.styleDatabase = document.getStyleTree();
    this.customHrefResolver = new CustomHrefResolver(this.document, bundle);
  }

  /**
   * Extract the href from the content.
   * 
   * @param content The content.
   * @return The href
   */
  private String contentHref(StaticContent content) {
    // Content types other than 1 and 4 give "", which extract drops.
    String result = "";
    final int type = content.getType();
    if (type == 1) {
      // URI content
      result = ((URIContent) content).getHref();
    } else if (type == 4) {
      // Editor content
      EditorContent editorContent = (EditorContent) content;
      // A supported media href is preferred over an image map URL. If neither is present, the
      // result is "".
      result = mediaHref(editorContent).orElseGet(() -> imageMapHref(editorContent).orElse(""));
    }
    return result;
  }
  
  /**
   * Extract the fields href and type from the content if the media type is supported. 
   * 
   * @param content The content.
   * @return If media type is supported and href is not null then return href else return an empty optional.
   */
  private Optional<String> mediaHref(EditorContent content) {
    Map<String, ?> properties = content.getProperties();
    // Both properties must be Strings when present, or the casts throw.
    String type = (String) properties.get("type");
    String href = (String) properties.get("href");
    // A missing type is never in the set, so it gives an empty result just as a null href does.
    if (SUPPORTED_MEDIA_TYPES.contains(type) && href != null) {
      return Optional.of(href);
    }
    return Optional.empty();
  }
  
  /**
   * Extract imageUrl property from WebappImageMapRenderer.
   * 
   * @param content The content.
   * @return The imageUrl property
   */
  private Optional<String> imageMapHref(EditorContent content) {
    Map<String, ?> properties = content.getProperties();
    // The renderer is matched by its class name string only.
    if ("ro.dalvetec.ecss.webapp.formcontrols.WebappImageMapRenderer".equals(
        (String) properties.get("webappRendererClassName"))) {
      // A missing imageUrl gives an empty result.
      return Optional.ofNullable((String) properties.get("imageUrl"));
    }
    return Optional.empty();
  }
  
  /**
   * Determin the href of a static content and resolve the href with custom href resolver provided on api.
   * 
   * @param content The static content 
   * @param node The node of the static content
   * @return The resolved URL
   */
  private String resolveContent(StaticContent content, AuthorNode node) {
    String href = contentHref(content);
    // The href is used as written, not resolved against any base URL, unless the custom resolver
    // returns one. An empty href is still passed to the resolver.
    return customHrefResolver.resolveHref(node, href).orElse(href);
  }

  /**
   * Resolve the static content reference. The static content reference could be a URI content, a media content
   * or an image map from an EditorContent.
   * 
   * @param node The current node
   * @return The extracted {@link Reference} 
   */
  @Override
  public Optional<Reference> extract(ContainerNode node) {
    // Contents are tried in mixed-content order, and the first non-empty href wins. Because peek
    // comes after the filter and findFirst stops early, only the chosen href is logged.
    return Arrays.stream(styleDatabase.getStyles(node).getMixedContent())
        .map(content -> resolveContent(content, node))
        .filter(uri -> !uri.isEmpty())
        .peek(LOG::debug)
        .findFirst()
        .map(uri -> new Reference(Reference.Type.STATIC_CONTENT, uri));
  }
}
