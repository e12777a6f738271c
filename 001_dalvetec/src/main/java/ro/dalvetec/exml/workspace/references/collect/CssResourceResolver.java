package ro.dalvetec.exml.workspace.references.collect;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.extensions.CssGroupFactory;
import ro.dalvetec.ecss.extensions.FrameworkResources;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Resolve Css Url references against a url
 */
public class CssResourceResolver {
  private static final Logger LOG = LoggerFactory.getLogger(CssResourceResolver.class);

  private URL url;
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor
   * 
   * @param url                  The url against which to resolve references
   * @param documentTypeProvider The document type provider
   */
  public CssResourceResolver(URL url, DocumentTypeProvider documentTypeProvider) {
    this.url = url;
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * Resolve the css resources in the document type provider
   * 
   * @return List<CSSInputSource>
   */
  @SuppressWarnings("restriction") 
  public List<CSSInputSource> getCssInputSources() {
    // A document of no known document type has no descriptors.
    DocumentTypePO documentType = documentTypeProvider.getDocumentType();
    CSSDescriptorPO[] cssDescriptors = documentType != null ? documentType.getCssDescriptors() : null;
    // Null or empty descriptors give an empty, immutable list, which makes the loader skip
    // parsing.
    List<CSSInputSource> cssInputSources = Collections.emptyList();

    if (cssDescriptors != null && cssDescriptors.length != 0) {
      List<CSSResource> cssResources = resolveCssResources(cssDescriptors);
      // Arrays.asList yields a fixed-size list; DocumentLoader copies it before appending.
      cssInputSources = Arrays.asList(FrameworkResources.toInputSources(cssResources));

      if (LOG.isDebugEnabled()) {
        cssResources.stream().forEach(resource -> LOG
            .debug("css.URL:" + URLUtil.filterPasswords(String.valueOf(resource.getCssURL()))));
      }
    }
    return cssInputSources;
  }

  @SuppressWarnings("restriction") 
  private List<CSSResource> resolveCssResources(final CSSDescriptorPO[] cssDescriptors) {
    // Descriptors are grouped, turned into resources, and each is resolved against the document
    // URL; resources that fail to resolve come back null and are dropped.
    return CssGroupFactory.createResources(CssGroupFactory.groupDescriptors(cssDescriptors))
        .getUrls().stream()
        // resolve urls
        .map(this::resolveCssResource)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * Resolve the cssResource url against another url
   * 
   * @param cssResource The css resource whose url is to be resolved
   * 
   * @return the resolved css
   */
  @SuppressWarnings("restriction") 
  private CSSResource resolveCssResource(CSSResource cssResource) {
    CSSResource cssResourceResolved = null;
    try {
      // Resolution is relative to the document URL. A MalformedURLException is only logged, and
      // the resource is then left out of the result.
      cssResourceResolved = FrameworkResources.resolveResource(cssResource, url.toExternalForm());
    } catch (MalformedURLException e) {
      LOG.error("Could not resolve CSS resource. System id:" + url + " url:" + cssResource);
    }
    return cssResourceResolved;
  }
}
