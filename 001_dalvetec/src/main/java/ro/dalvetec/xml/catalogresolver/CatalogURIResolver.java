package ro.dalvetec.xml.catalogresolver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Resolves URIs back to Sources that may be used in transformations.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class CatalogURIResolver implements URIResolver, ResourceURIResolver {
  private static final Logger logger = LoggerFactory.getLogger(CatalogURIResolver.class.getName());
  private static final boolean debugEnabled = logger.isDebugEnabled();
  
  private URIResolverListSupplier priorityProvider;
  
  /**
   * Empty construnctor
   */
  public CatalogURIResolver(){
  }

  /**
   * Priority can be used to giver priority to other resolvers then the catalog resolvers.
   * When set the priority resolvers will be called in order, and the first one able to resolve the
   * url will be used. 
   * A good example of usage for this is the case when we want the project files to have priority 
   * over the catalog mapping.
   * @param priorityProvider Provider for URI resolvers used with priority
   */
  public CatalogURIResolver(URIResolverListSupplier priorityProvider){
      this.priorityProvider = priorityProvider;
  }

    public Source resolve(String href, String base) throws TransformerException {
        return resolveInternal(href, base, true);
    }

    private Source resolveInternal(String href, String base, boolean checkExist) throws TransformerException {
        if (debugEnabled) {
            logger.debug("\n\nResolving href:" + URLUtil.filterPasswords(href) + "  base: " + URLUtil.filterPasswords(base));
        }

        Source ret = null;
        //First try to resolve in the priority resolvers
        if(priorityProvider != null){
            List<URIResolver> priorityResolvers = priorityProvider.getURIResolvers();
            if(!priorityResolvers.isEmpty()){
                for (int i = 0; i < priorityResolvers.size(); i++) {
                    // An exception thrown by a priority resolver is passed on here and ends the
                    // lookup, unlike in resolveURI.
                    Source resolved = priorityResolvers.get(i).resolve(href, base);
                    if(resolved != null){
                        ret = resolved;
                        if (debugEnabled) {
                            logger.debug("Solved with priority to:"+URLUtil.filterPasswords(ret.getSystemId()));
                        }
                        break;
                    }
                }
            }
        }
        if(ret == null){
            ret = CatalogResolverFactory.getCatalogResolverInternalUse().resolve(href, base, checkExist);
            if (debugEnabled) {
                logger.debug("Solved to:"+(ret!=null?URLUtil.filterPasswords(ret.getSystemId()):"null"));
            }
        }
        if(ret != null){
            // The system ID is rewritten on the returned Source itself, so any convert: suffix
            // becomes absolute.
            ret.setSystemId(makeConvertPathAbsolute(ret.getSystemId(), href, base));
        }
        return ret;
    }

  public String resolveURI(String href, String base) {
    return resolveURI(href, base, false);
  }

  public String resolveURI(String href, String base, boolean bentity) {
      String ret = null;
      
    //First try to resolve in the priority resolvers
      if(priorityProvider != null){
          List<URIResolver> priorityResolvers = priorityProvider.getURIResolvers();
          if(!priorityResolvers.isEmpty()){
              for (int i = 0; i < priorityResolvers.size(); i++) {
                try {
                    Source resolved = priorityResolvers.get(i).resolve(href, base);
                    if(resolved != null){
                        ret = resolved.getSystemId(); 
                        if (debugEnabled) {
                            logger.debug("Solved with priority to:"+URLUtil.filterPasswords(resolved.getSystemId()));
                        }
                        break;
                    }
                } catch (TransformerException e) {
                    logger.error(e.getMessage(), e);
                }
              }
          }
      }
    
      if(ret == null){
          if (debugEnabled) {
            logger.debug("\n\nResolving href as simple URI:" + URLUtil.filterPasswords("" + href));
          }
          try{
              // For entities a relative href is resolved against the base first, and the base is
              // dropped. Example: href "a.dtd" with base "file:/d/x.xml" becomes "file:/d/a.dtd".
              // An empty href resolves to the base itself.
              if(bentity && URLUtil.isDefinitelyRelativePath(href)){
                  URL oldBase = new URL(base);
                  URL u = href.length()==0 ? oldBase : new URL(oldBase, href);
                  base = null;
                  href = u.toString();
              }
              ret = CatalogResolverFactory.getCatalogResolverInternalUse().resolveURI2(href, base);
          }catch(Exception e){
          }
      }
      if(debugEnabled) {
          logger.debug("Solved to:"+URLUtil.filterPasswords("" + ret));
      }
      // The href and base used here are the rewritten ones when the entity branch ran.
      return makeConvertPathAbsolute(ret, href, base);
  }


    /**
     * Some `convert` URLs may contain URLs at the end which are relative.
     * These are made absolute against the base.
     * @param resultURL The URL to convert.
     * @param href The href, checked when the result URL is <code>null</code>.
     * @param base The base URL.
     * @return The URL with the relative part made absolute, or the given result URL.
     */
    public static String makeConvertPathAbsolute(String resultURL,
            String href, String base) {
        String url = resultURL;
        if (url == null)
            url = href;

        // Only convert: URLs are rewritten. Example: "convert:/p!/a.xml" with base "file:/d/b.xml"
        // becomes "convert:/p!/file:/d/a.xml".
        if (url != null && base != null
                && url.startsWith("convert:/")) {
            // If "!/" is absent, prefixEnd is -1 and the substring starts at index 1, so that text
            // is treated as the tail.
            int prefixEnd = url.indexOf("!/");
            String relevantPart = url.substring(prefixEnd
                    + "!/".length());
            try {
                // A tail that already parses as a URL is absolute and is left alone.
                new URL(relevantPart);
            } catch (MalformedURLException ex) {
                try {
                    String absoluteRelevantPart = new URL(new URL(base),
                            relevantPart).toString();

                    // When the result was null and the href was used instead, the rewritten href
                    // becomes the return value.
                    resultURL = url.substring(0, prefixEnd
                            + "!/".length())
                            + absoluteRelevantPart;
                } catch (MalformedURLException ex1) {

                }
            }
        }
        return resultURL;
    }
}
