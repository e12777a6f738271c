package ro.dalvetec.exml.masterfiles;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The dispatcher of the main files sources.
 */
public class MasterFilesDispatcherTest {

  /**
   * A source that unregisters itself while it is refreshed does not keep the others from being
   * refreshed.
   */
  @Test
  public void refreshesAllSourcesWhenOneRemovesItself() {
    MasterFilesDispatcher dispatcher = new MasterFilesDispatcher();
    List<String> refreshed = new ArrayList<>();
    dispatcher.addSource(new Source("first", refreshed) {
      @Override
      public void refresh() {
        super.refresh();
        dispatcher.removeSource(this);
      }
    });
    dispatcher.addSource(new Source("second", refreshed));

    dispatcher.refreshAll();

    assertEquals(List.of("first", "second"), refreshed);
  }

  /** A source that records its refreshes. */
  private static class Source implements MasterFileSource {
    private final String name;
    private final List<String> refreshed;

    Source(String name, List<String> refreshed) {
      this.name = name;
      this.refreshed = refreshed;
    }

    @Override
    public String getOwnerSystemId() {
      return null;
    }

    @Override
    public URL getResourceUrl() {
      return null;
    }

    @Override
    public void refresh() {
      refreshed.add(name);
    }

    @Override
    public String getSystemId() {
      return null;
    }

    @Override
    public void refreshDependencies() {
      // Not needed here.
    }
  }
}
