package ro.dalvetec.exml.editor.xslt.refactor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentOptions;

/**
 * The global components of a stylesheet, as the XSLT editor and the XSLT unit test panel collect
 * them: those of the stylesheet and of the stylesheets it includes.
 */
public class GlobalComponentsCollectorTest {

  /**
   * The folder of the stylesheets.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Templates, variables and functions of the main and the included stylesheet are collected.
   *
   * @throws Exception When it fails.
   */
  @Test
  public void collectsTheComponentsOfIncludedStylesheets() throws Exception {
    String head = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:f='urn:f' version='2.0'>";
    File main = write("main.xsl", head + "<xsl:include href='lib/common.xsl'/>"
        + "<xsl:variable name='v' select='1'/><xsl:template name='t'/></xsl:stylesheet>");
    write("lib/common.xsl", head + "<xsl:function name='f:twice'><xsl:param name='x'/>"
        + "<xsl:sequence select='$x * 2'/></xsl:function><xsl:template name='shared'/>"
        + "</xsl:stylesheet>");

    GlobalComponentsCollector collector = new GlobalComponentsCollector();
    URL url = main.toURI().toURL();
    collector.collectComponentsForUrl(url, new ComponentOptions(null));

    Set<String> names = new TreeSet<>();
    for (ComponentDescriptor component
        : collector.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS)) {
      names.add(component.getQualifiedName());
    }
    assertEquals("[f:twice, shared, t, v]", names.toString());
  }

  /**
   * @param name A file name, relative to the folder.
   * @param content Its content.
   * @return The file.
   * @throws Exception When it cannot be written.
   */
  private File write(String name, String content) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }
}
