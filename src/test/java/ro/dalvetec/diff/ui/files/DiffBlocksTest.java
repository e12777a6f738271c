package ro.dalvetec.diff.ui.files;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.diff.ui.TextDiffEditor;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;

/**
 * The differences of a text comparison are shown in blocks of whole lines: a changed word marks
 * its line on both sides, a line added at the end marks that line against the end of the other
 * side.
 */
public class DiffBlocksTest {

  /**
   * "two" changed to "2" on the first line, "five" added after the last one.
   */
  @Test
  public void blocksSpanTheChangedLines() throws Exception {
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    List<String> blocks = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      DiffContainer container = new DiffContainer(new FileComparisonModel(), false, DiffMode.PREVIEW, null, true);
      ((TextDiffEditor) container.getLeftEditor()).reloadContent(new StringReader("one two three\nfour\n"), true);
      ((TextDiffEditor) container.getRightEditor()).reloadContent(new StringReader("one 2 three\nfour\nfive\n"), true);
      try {
        container.performDiff();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      for (DiffParentEntry block : container.getDocumentModel().getParentEntries()) {
        blocks.add(block.getLeftIntervalStart() + "-" + block.getLeftIntervalEnd() + "/"
            + block.getRightIntervalStart() + "-" + block.getRightIntervalEnd());
      }
    });
    assertEquals("[0-14/0-12, 19-19/17-22]", blocks.toString());
  }
}
