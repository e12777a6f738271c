package ro.dalvetec.ecss.dita.mapeditor;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.StoredField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectChangeEvent;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * Entering a map editor reindexes the resources of the map that the index lacks or holds older.
 */
public class MapIndexRefresherTest {

  /**
   * The topics of the map.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Of three topics, the unindexed one and the one changed since it was indexed are reindexed.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void staleReferencesAreReindexed() throws Exception {
    URL missing = tmp.newFile("missing.dita").toURI().toURL();
    File currentFile = tmp.newFile("current.dita");
    URL current = currentFile.toURI().toURL();
    File changedFile = tmp.newFile("changed.dita");
    URL changed = changedFile.toURI().toURL();

    DitaMapEditor mapEditor = mock(DitaMapEditor.class);
    when(mapEditor.getCurrentDITAMapReferencedURLs(false, false))
        .thenReturn(Arrays.asList(missing, current, changed));
    ResourceIndex index = mock(ResourceIndex.class);
    doAnswer(call -> {
      ((Runnable) call.getArgument(0)).run();
      return null;
    }).when(index).runInBackground(any());
    when(index.findDocument(current.toURI())).thenReturn(indexed(currentFile.lastModified()));
    when(index.findDocument(changed.toURI())).thenReturn(indexed(changedFile.lastModified() - 5000));

    Options.getInstance().setBooleanProperty("refresh.index.when.opening.maps", true);
    MapIndexRefresher.refreshIndex(mapEditor, index);

    ArgumentCaptor<ProjectChangeEvent> event = ArgumentCaptor.forClass(ProjectChangeEvent.class);
    verify(index).fireChange(event.capture());
    assertEquals(new HashSet<>(Arrays.asList(missing, changed)), new HashSet<>(event.getValue().getResources()));
    assertEquals(ProjectChangeEvent.ADDED, event.getValue().getType());
  }

  /**
   * @param modified The modification time the index stored.
   * @return An index document of a file.
   */
  private static Document indexed(long modified) {
    Document document = new Document();
    document.add(new StoredField("__modified__", String.valueOf(modified)));
    return document;
  }
}
