package ro.dalvetec.exml.masterfiles;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The project's master files answer, with the master files of the validation scenarios added.
 */
public class CallbackWrapperTest {

  /**
   * The validation files follow the project's own, each once, for master files and for reachable
   * resources.
   */
  @Test
  public void addsTheValidationFiles() throws Exception {
    List<Object> got = new ArrayList<>();
    MasterFilesCallback callback = new EmptyMasterFilesCallback() {
      @Override
      public void setMasterFiles(List<URL> files) {
        got.addAll(files);
      }

      @Override
      public void setReachableResources(List<String> files) {
        got.addAll(files);
      }
    };
    URL a = new URL("file:/a.xml");
    URL b = new URL("file:/b.xml");
    CallbackWrapper wrapper = new CallbackWrapper(callback, MasterFilesCallback.RequestType.GET_MASTER_FILES, List.of(b, a));
    wrapper.setMasterFiles(List.of(new URL("file:/a.xml")));
    assertEquals(List.of(a, b), got);
    got.clear();
    wrapper.setReachableResources(null);
    assertEquals(List.of("file:/b.xml", "file:/a.xml"), got);
  }
}
