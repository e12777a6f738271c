package ro.dalvetec.fsv.sharepoint.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;
import ro.dalvetec.fsv.standin.SharePointStandIn;

/**
 * The drive item requests of the SharePoint client, against the SharePoint stand-in serving a
 * local folder: read, list, upload, create, rename, and the error of a missing item.
 */
public class DriveItemRequestsTest {

  /** The drive folder. */
  private File drive;
  /** The stand-in server. */
  private SharePointStandIn standIn;

  /**
   * Starts the stand-in on a folder with one file and points the client at it.
   *
   * @throws Exception If it fails.
   */
  @Before
  public void setUp() throws Exception {
    drive = Files.createTempDirectory("drive").toFile();
    Files.write(new File(drive, "a.xml").toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    standIn = new SharePointStandIn(drive);
    System.setProperty(HttpClient.GRAPH_URL_PROPERTY, standIn.getGraphUrl().toExternalForm());
  }

  /**
   * Stops the stand-in.
   */
  @After
  public void tearDown() {
    System.clearProperty(HttpClient.GRAPH_URL_PROPERTY);
    standIn.close();
    for (File f : drive.listFiles()) {
      f.delete();
    }
    drive.delete();
  }

  /**
   * The requests change and describe the folder; a missing item is reported with the server's
   * message.
   */
  @Test
  public void testRequests() {
    AtomicReference<Exception> error = new AtomicReference<>();
    ResultHolder<SpDriveItem> root = new ResultHolder<>();
    new RootDriveItemRequest("d", root, error::set).run();
    assertNull(error.get());
    assertTrue(root.getResult().isFolder());

    ResultHolder<SpDriveItem> uploaded = new ResultHolder<>();
    new UploadContentRequest("d", "root", "b.xml", "<b/>".getBytes(StandardCharsets.UTF_8), uploaded, error::set).run();
    assertNull(error.get());
    assertEquals("b.xml", uploaded.getResult().getName());
    assertTrue(new File(drive, "b.xml").isFile());

    ResultHolder<SpDriveItem> folder = new ResultHolder<>();
    new CreateFolderRequest("d", "root", "sub", folder, error::set).run();
    assertNull(error.get());
    assertTrue(new File(drive, "sub").isDirectory());

    ResultHolder<DataPage<SpDriveItem>> children = new ResultHolder<>();
    new ListDriveItemChildren("d", "root", null, children, error::set).run();
    assertNull(error.get());
    assertEquals(3, children.getResult().getValues().size());

    ResultHolder<SpDriveItem> renamed = new ResultHolder<>();
    new RenameDriveItem("d", "a.xml", "c.xml", renamed, error::set).run();
    assertNull(error.get());
    assertEquals("c.xml", renamed.getResult().getName());
    assertTrue(new File(drive, "c.xml").isFile());

    ResultHolder<SpDriveItem> missing = new ResultHolder<>();
    new DriveItemByPathRequest("d", "nothing.xml", missing, error::set).run();
    assertNull(missing.getResult());
    assertTrue(error.get() instanceof RequestException);
    assertEquals("The resource could not be found.", error.get().getMessage());
  }
}
