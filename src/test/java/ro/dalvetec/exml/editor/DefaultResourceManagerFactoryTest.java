package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.finders.WorkingSetEntryPO;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.XPathWorkingSetPO;
import ro.dalvetec.exml.editor.xmleditor.search.FilteredSearchScope;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The documents of a scope that Apply All Quick Fixes works on.
 */
public class DefaultResourceManagerFactoryTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param name A file name under the folder.
   * @return The file, written.
   */
  private File file(String name) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), "<a/>".getBytes("UTF-8"));
    return file;
  }

  /**
   * A working set's folder gives its XML files, with those of its subfolders, that the patterns
   * accept; other files are left out.
   */
  @Test
  public void testWorkingSetFilesByPattern() throws Exception {
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File topic = file("docs/t.dita");
    File nested = file("docs/sub/n.xml");
    file("docs/notes.txt");
    file("docs/sub/skip.xsl");
    WorkingSetPO workingSet = new XPathWorkingSetPO("ws", new WorkingSetEntryPO(
        new File(folder.getRoot(), "docs").toURI().toURL().toExternalForm(), WorkingSetEntryPO.FOLDER_ENTRY_TYPE));
    FilteredSearchScope scope = new FilteredSearchScope(ResourceScope.WORKING_SETS,
        Collections.singletonList(workingSet), "*.dita; *.xml", true, false);

    Iterator<DocumentResource> resources = DefaultResourceManagerFactory.getInstance()
        .createResourceManager(scope, null, null, false).getResources(scope.getScope(), 1, false, null);
    List<String> names = new ArrayList<>();
    resources.forEachRemaining(r -> names.add(r.getSystemId().substring(r.getSystemId().lastIndexOf('/') + 1)));
    Collections.sort(names);
    assertEquals(List.of(nested.getName(), topic.getName()), names);
  }
}
