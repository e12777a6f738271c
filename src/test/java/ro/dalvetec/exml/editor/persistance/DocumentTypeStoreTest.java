package ro.dalvetec.exml.editor.persistance;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.MalformedURLException;

import org.junit.Test;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The framework variables of a document type, expanded against where its framework is stored.
 */
public class DocumentTypeStoreTest {

  /**
   * ${framework} and ${frameworkDir} point at the framework's folder.
   */
  @Test
  public void expandsFrameworkVariablesAgainstStoreLocation() throws Exception {
    File folder = new File(System.getProperty("java.io.tmpdir"), "fw");
    String location = folder.toURI().toURL().toExternalForm();

    String expanded = DocumentTypeStore.createEditorVariableExpander(location)
        .expand("${framework}/css/a.css ${frameworkDir}", EditorVariables.RewriteMode.REWRITE_ABSOLUTE);

    String url = location.endsWith("/") ? location.substring(0, location.length() - 1) : location;
    assertEquals(url + "/css/a.css " + folder.getPath(), expanded);
  }

  /**
   * A store location that is no URL is refused.
   */
  @Test(expected = MalformedURLException.class)
  public void refusesLocationThatIsNoUrl() throws Exception {
    DocumentTypeStore.createEditorVariableExpander("no url");
  }
}
