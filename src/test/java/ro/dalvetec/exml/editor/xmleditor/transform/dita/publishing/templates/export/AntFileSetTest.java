package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ant file set that selects the files of a publishing template folder for export.
 */
public class AntFileSetTest {

  /**
   * The template folder.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The included files are those the include patterns select, less the excluded ones.
   */
  @Test
  public void testIncludedFiles() throws Exception {
    File root = folder.getRoot();
    new File(root, "css").mkdir();
    new File(root, "css/a.css").createNewFile();
    new File(root, "css/b.css").createNewFile();
    new File(root, "t.opt").createNewFile();
    AntFileSet fileSet = new AntFileSet(false);
    fileSet.setBaseDirectory(root);
    fileSet.setIncludePatterns("**/*.css");
    fileSet.setExcludePatterns("css/b.css");
    String[] files = fileSet.getIncludedFiles();
    assertEquals(Arrays.asList("css" + File.separator + "a.css"), Arrays.asList(files));
  }
}
