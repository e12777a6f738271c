package ro.dalvetec.ecss.dom.builder;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.w3c.css.sac.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.FrameworkResources;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.serialize.state.SchemaStateManager;
import ro.dalvetec.exml.workspace.references.collect.CssResourceResolver;

/**
 * Utility methods for creating the editor, styles, CSS sources, filters
 * and reference resolvers used when building documents.
 */
public final class StylesheetSupport {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(StylesheetSupport.class.getName());

  /**
   * Constructor.
   */
  private StylesheetSupport() {
    // Thrown so that even reflective instantiation fails.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }


  /**
   * Creates an editor and sets its descriptor.
   *
   * @param descriptor The descriptor for the editor.
   * @return The created editor.
   */
  public static DocumentTypeProvider createEditor(Descriptor descriptor) {
    DocumentTypeProvider editor;
    editor = new DocumentTypeProvider(descriptor);
    editor.setInternal(true);
    // The document type is detected now: the styles, filters and extensions come from it.
    editor.loadDocumentType();
    return editor;
  }


  /**
   * Creates a styles descriptor from the schema information.
   *
   * @param resolvedUrl The associated resolved URL.
   * @param editor Not null.
   * @return The SpacePolicy.
   */
  public static SpacePolicy createStylesDescriptor(URL resolvedUrl,
      DocumentTypeProvider editor) {
    // editor must not be null; the context of its document type drives the schema info lookup.
    return WhitespaceNormalizer.createSpacePolicy(SchemaStateManager.getInstance().loadSchemaInfo
        (resolvedUrl,
            null,
            editor.getEditorContext()));
  }

  /**
   * Gets the CSS input sources associated with a document.
   * @param resolvedUrl The associated resolved URL.
   * @param editor Not null.
   * @return The CSSInputSource[] array
   */
  public static CSSInputSource[] getCssInputSources(URL resolvedUrl,
      DocumentTypeProvider editor) {
    CssResourceResolver refResolver = new CssResourceResolver (resolvedUrl, editor);
    List cssList = new ArrayList(refResolver.getCssInputSources());
    // The style sheets the document associates itself with come after those of its type.
    cssList.addAll(getAssociatedCssInputSources(resolvedUrl, editor));
    // With no associated stylesheet, a built-in rule shows every element as a block, so the
    // document can still be laid out.
    if (cssList.isEmpty()) {
      InputSource reader = new InputSource(new StringReader("*{display:block !important;}"));
      String cssUrl = null;
      // The URL of the default CSS is derived from the document URL, or else from "test.css".
      URL realResolvedURL = null;
      if(resolvedUrl != null) {
        try {
          realResolvedURL = new URL(URLUtil.getParentURL(resolvedUrl), URLUtil.removeExtension(
              URLUtil.extractFileName(resolvedUrl)) + ".css");
        } catch (MalformedURLException e) {
          // A malformed derived URL falls through to the "test.css" fallback below.
          realResolvedURL = null;
        }
      }
      if (realResolvedURL == null) {
        try {
          realResolvedURL = URLUtil.correct(new File("test.css"));
        } catch (MalformedURLException e) {
          realResolvedURL = null;
        }
      }
      // If both attempts fail, the source gets a null URI.
      cssUrl = (realResolvedURL != null ? realResolvedURL.toString() : null);
      reader.setURI(cssUrl);
      return new CSSInputSource[] {new CSSInputSource(reader, (byte) 0)};
    }
    // The list is raw. An element that is not a CSSInputSource makes toArray throw
    // ArrayStoreException.
    return (CSSInputSource[])cssList.toArray(new CSSInputSource[0]);
  }
  
  /**
   * @param resolvedUrl The location of the document, which relative hrefs are taken from.
   * @param editor Detected the document type, reading the document up to its root.
   * @return The CSS style sheets of the <code>xml-stylesheet</code> processing instructions of
   *         the document, in document order.
   */
  private static List<CSSInputSource> getAssociatedCssInputSources(URL resolvedUrl,
      DocumentTypeProvider editor) {
    List<CSSInputSource> sources = new ArrayList<CSSInputSource>();
    for (CSSDescriptorPO descriptor : editor.getAssociatedStyleSheets()) {
      try {
        CSSResource resource = FrameworkResources.resolveResource(
            new CSSResource(descriptor.getHref(), descriptor.getOrigin()),
            resolvedUrl != null ? resolvedUrl.toExternalForm() : null);
        sources.add(new CSSInputSource(FrameworkResources.openResource(resource), resource.getOrigin()));
      } catch (MalformedURLException e) {
        logger.warn("Cannot resolve the style sheet " + descriptor.getHref() + ": " + e.getMessage(), e);
      }
    }
    return sources;
  }

  /**
   * Create a stylesFilter for the document.
   * @param extension The extension associated with the document type.
   *        The filter is obtained from the bundle associated with the
   *        found document type.
   * @param styleResolver Optional style resolver.
   * @return The filter or null if there was no extension.
   */
  public static StylesFilter createStylesFilter(ExtensionsBundle extension,
          StylesFilterWrapper styleResolver) {
    StylesFilter filter = extension != null ? 
            extension.createAuthorStylesFilter() 
            : null;
    // The wrapper is applied even without an extension. In that case it receives a null filter,
    // and its result is returned.
    if (styleResolver != null) {
      filter = styleResolver.wrapStylesFilter(filter); 
    }
    return filter;
  }

  /**
   * Creates the ReferenceExpander (also known as the CSS component).
   * 
   * @param parentEditor Used by the node.
   * @param extension The extension associated with the document type, may be null.
   * @return The ReferenceExpander.
   */
  public static ReferenceExpander createCssComponent(UrlProvider parentEditor,
      ExtensionsBundle extension) {
    // The access object is built with every collaborator null.
    AuthorAccessImpl access = new AuthorAccessImpl(null, null, null, null,
        null, null, null, null, null);
    ReferenceExpander cssComponent = new ReferenceExpander(parentEditor, access);
    
    //Register the author resolver from the ExtensionBundle for the document type.
    if(extension != null) {
      AuthorReferenceResolver authorResolver = extension.createAuthorReferenceResolver();
      // A bundle may return no resolver, in which case nothing is registered.
      if(authorResolver != null) {
        cssComponent.addResolver(authorResolver);
      }
    }
    
    return cssComponent;
  }


}
