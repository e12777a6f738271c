package ro.dalvetec.xml.catalogresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.options.Options;

/**
 * Resolves entities and URIs through the XML catalogs named in the options.
 */
public class CatalogResolverFactoryTest {

  /** Holds the catalog and the local copy of the DTD. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Leaves no catalog for the other tests. */
  @After
  public void tearDown() {
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();
  }

  /**
   * A public ID and a URI mapped by the catalog resolve to the local file; an unmapped system ID
   * is not resolved.
   */
  @Test
  public void resolvesThroughCatalog() throws Exception {
    File dtd = folder.newFile("doc.dtd");
    File catalog = folder.newFile("catalog.xml");
    Files.write(catalog.toPath(), ("<catalog xmlns='urn:oasis:names:tc:entity:xmlns:xml:catalog'>\n"
        + "  <public publicId='-//T//DTD Doc//EN' uri='doc.dtd'/>\n"
        + "  <uri name='http://example.com/doc.xsl' uri='doc.dtd'/>\n"
        + "</catalog>\n").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5",
        new String[] {catalog.toURI().toURL().toString()});
    CatalogResolverFactory.reset();

    String expected = dtd.toURI().toURL().toString();
    InputSource src = CatalogResolverFactory.getEntityResolver().resolveEntity(
        "-//T//DTD Doc//EN", "http://example.com/other.dtd");
    assertEquals(expected, src.getSystemId());
    assertEquals(expected, CatalogResolverFactory.getResourceURIResolver().resolveURI(
        "http://example.com/doc.xsl", null));
    assertNull(CatalogResolverFactory.getEntityResolver().resolveEntity(
        null, "http://example.com/unknown.dtd"));
  }

  /**
   * A catalog named after the resolver was first used (with no catalogs) is loaded too.
   */
  @Test
  public void catalogAddedLaterIsLoaded() throws Exception {
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    assertNull(CatalogResolverFactory.getEntityResolver().resolveEntity(null, "http://example.com/a.dtd"));

    File dtd = folder.newFile("a.dtd");
    File catalog = folder.newFile("catalog.xml");
    Files.write(catalog.toPath(), ("<catalog xmlns='urn:oasis:names:tc:entity:xmlns:xml:catalog'>\n"
        + "  <system systemId='http://example.com/a.dtd' uri='a.dtd'/>\n"
        + "</catalog>\n").getBytes(StandardCharsets.UTF_8));
    Options.getInstance().setStringArrayProperty("catalogs.v5",
        new String[] {catalog.toURI().toURL().toString()});
    CatalogResolverFactory.reset();

    InputSource src = CatalogResolverFactory.getEntityResolver().resolveEntity(null, "http://example.com/a.dtd");
    assertEquals(dtd.toURI().toURL().toString(), src.getSystemId());
  }
}
