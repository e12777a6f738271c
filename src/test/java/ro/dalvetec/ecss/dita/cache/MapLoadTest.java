package ro.dalvetec.ecss.dita.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * A map is loaded the way the DITA Maps Manager loads it, with its built-in style sheet.
 */
public class MapLoadTest {

  /** The folder for the map. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The context before the test. */
  private ApplicationContext context;

  /**
   * Installs the headless application context, as the command-line tools run.
   */
  @Before
  public void setUp() {
    context = ApplicationContext.getInstance();
    ScriptingLauncher.installEditorAccess(false, true);
  }

  /**
   * Restores the application context.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(context);
  }

  /**
   * A map with one topic reference loads into a tree whose map node has that reference.
   */
  @Test
  public void mapWithOneTopicrefLoads() throws Exception {
    assertNotNull(MasterJoinUtil.class.getResource("/builtin/simpleDITAMapsManager.css"));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \"><title class=\"- topic/title \">T</title>"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/></map>")
        .getBytes(StandardCharsets.UTF_8));
    URL url = map.toURI().toURL();

    MapTreeModel model = MasterJoinUtil.gatherMapDocument(url);
    assertNotNull(model);
    List<?> top = model.getChildren(model.getRoot());
    assertEquals(1, top.size());
    AuthorElement mapElement = (AuthorElement) top.get(0);
    assertEquals("map", mapElement.getName());
    List<?> refs = model.getChildren(mapElement);
    assertEquals(1, refs.size());
    AuthorElement ref = (AuthorElement) refs.get(0);
    assertEquals("topicref", ref.getName());
    assertEquals("a.dita", ref.getAttribute("href").getValue());
  }

  /**
   * A map with the OASIS document type declaration loads: the default catalog of the frameworks
   * folder resolves its public ID to the DITA map DTD.
   */
  @Test
  public void oasisMapLoadsThroughCatalog() throws Exception {
    // The catalogs of the application's options, as the program starts with them.
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    Options.getInstance().setBooleanProperty("use.default.catalog", true);
    CatalogResolverFactory.reset();
    File map = folder.newFile("o.ditamap");
    Files.write(map.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>T</title><topicref href=\"a.dita\" navtitle=\"A\">"
        + "<topicref href=\"b.dita\"/></topicref></map>")
        .getBytes(StandardCharsets.UTF_8));

    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    assertNotNull(model);
    AuthorElement mapElement = (AuthorElement) ((AuthorParentNode) model.getRoot()).getContentNodes().get(0);
    assertEquals("map", mapElement.getName());
  }
}
