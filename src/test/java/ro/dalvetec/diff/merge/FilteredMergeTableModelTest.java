package ro.dalvetec.diff.merge;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Rows kept by the filters of the merge files table.
 */
public class FilteredMergeTableModelTest {

  /**
   * A file with a manual conflict shows as a conflict, so the conflicts filter keeps it.
   */
  @Test
  public void conflictsFilterKeepsManualConflict() throws Exception {
    MergeDifference manual = new MergeDifference(new File("a.xml"), new File("b.xml"), null, (byte) 0);
    manual.setStatus(MergeStatus.CONFLICT_MANUAL);
    List<MergeDifference> files = new ArrayList<MergeDifference>();
    files.add(manual);
    FilteredMergeTableModel model = new FilteredMergeTableModel();
    model.setFiles(files);
    model.setFilter(FileFilterMode.SHOW_ONLY_CONFLICTING_FILES);
    assertEquals(1, model.getRowCount());
  }
}
