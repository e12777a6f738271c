package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.ResourceRequest;

import org.junit.Test;

/**
 * Sets the scenario's URI resolver on a Saxon configuration, beside the catalog resolver.
 */
public class SaxonConfiguratorTest {

  /**
   * Beside the catalog resolver, requests from a classpath stylesheet go to the given resolver and
   * the others to the catalog alone; beside another resolver, the given one answers what that one
   * leaves.
   */
  @Test
  public void chainsTheGivenResolver() throws Exception {
    final List<String> asked = new ArrayList<String>();
    URIResolver resolver = (href, base) -> {
      asked.add(href);
      return href.startsWith("known") ? new StreamSource("file:/resolved/" + href) : null;
    };
    Configuration configuration = new Configuration();
    SaxonConfigurator.configureSaxon(configuration, resolver, null, null, false);

    ResourceRequest fromClasspath = new ResourceRequest();
    fromClasspath.uri = "classpath:/xsl/known.xsl";
    fromClasspath.relativeUri = "known.xsl";
    fromClasspath.baseUri = "classpath:/xsl/main.xsl";
    fromClasspath.nature = ResourceRequest.XSLT_NATURE;
    Source source = configuration.getResourceResolver().resolve(fromClasspath);
    assertEquals("file:/resolved/known.xsl", source.getSystemId());

    ResourceRequest unknown = new ResourceRequest();
    unknown.uri = "file:/xsl/other.xsl";
    unknown.relativeUri = "other.xsl";
    unknown.baseUri = "file:/xsl/main.xsl";
    unknown.nature = ResourceRequest.XSLT_NATURE;
    assertNull(configuration.getResourceResolver().resolve(unknown));
    assertEquals(1, asked.size());

    Configuration other = new Configuration();
    other.setResourceResolver(request -> request.uri.endsWith("mine.xsl") ? new StreamSource("file:/mine.xsl") : null);
    SaxonConfigurator.configureSaxon(other, resolver, null, null, false);
    unknown.uri = "file:/xsl/mine.xsl";
    assertEquals("file:/mine.xsl", other.getResourceResolver().resolve(unknown).getSystemId());
    unknown.uri = "file:/xsl/known.xsl";
    unknown.relativeUri = "known.xsl";
    assertEquals("file:/resolved/known.xsl", other.getResourceResolver().resolve(unknown).getSystemId());
  }
}
