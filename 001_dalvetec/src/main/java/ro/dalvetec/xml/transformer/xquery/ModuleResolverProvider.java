package ro.dalvetec.xml.transformer.xquery;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.ModuleURIResolver;
import net.sf.saxon.trans.XPathException;

import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Gives the resolver of the modules an XQuery imports: the location hints the XML catalogs map
 * are read from where the catalogs point, the others as Saxon finds them.
 */
public final class ModuleResolverProvider {

  /**
   * No instances.
   */
  private ModuleResolverProvider() {
  }

  /**
   * @param configuration The Saxon configuration the query is compiled with.
   * @return The resolver of the imported modules.
   */
  public static ModuleURIResolver getModuleURIResolver(final Configuration configuration) {
    final ModuleURIResolver standard = configuration.getStandardModuleURIResolver();
    return new ModuleURIResolver() {
      @Override
      public StreamSource[] resolve(String moduleURI, String baseURI, String[] locations)
          throws XPathException {
        if (locations != null && locations.length > 0) {
          List<StreamSource> mapped = new ArrayList<StreamSource>();
          for (String location : locations) {
            try {
              Source source = CatalogResolverFactory.getURIResolver().resolve(location, baseURI);
              if (source != null && source.getSystemId() != null) {
                mapped.add(new StreamSource(source.getSystemId()));
              }
            } catch (TransformerException e) {
              throw XPathException.makeXPathException(e);
            }
          }
          if (mapped.size() == locations.length) {
            return mapped.toArray(new StreamSource[0]);
          }
        }
        return standard.resolve(moduleURI, baseURI, locations);
      }
    };
  }
}
