package ro.dalvetec.exml.editor.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.OperationResultsModel;
import ro.dalvetec.exml.editor.model.ResultsDataModel;
import ro.dalvetec.exml.editor.results.SearchOptions.SearchDirection;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.util.OptionsDirs;

/**
 * A results view shows the results of its model, walks and removes them, and problems can be
 * ignored in three scopes.
 */
public class ResultsViewTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * The options folder.
   */
  @Rule
  public TemporaryFolder optionsDir = new TemporaryFolder();

  /**
   * A view with the description and resource columns.
   */
  @SuppressWarnings("serial")
  private static class View extends ResultsView {
    View(ResultsDataModel model) {
      super("test", Arrays.asList(ResultsColumn.COLUMN_DESCRIPTION, "COLUMN_RESOURCE", "NO_SUCH"),
          model, null);
    }

    @Override
    public OperationResultsModel getOperationModel() {
      return null;
    }

    @Override
    protected String getColumnModelInfoKey() {
      return "test.key";
    }
  }

  /**
   * Options kept in a temporary folder.
   */
  @Before
  public void setUp() {
    OptionsDirs.setCustomDir(optionsDir.getRoot().getAbsolutePath());
    Options.clearInstanceTest();
  }

  /**
   * Back to the default options.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * @param message The message.
   * @param key The error key.
   * @param systemId The document.
   * @return A problem.
   */
  private static ValidationProblemDPI problem(String message, String key, String systemId) {
    ValidationProblemDPI p = new ValidationProblemDPI(DocumentPositionedInfo.SEVERITY_ERROR, message, systemId);
    p.setErrorKey(key);
    return p;
  }

  /**
   * The view follows its model; the columns asked for by name are found, unknown ones left out.
   */
  @Test
  public void testFollowsModel() throws Exception {
    // The view refreshes on the event thread when the model changes elsewhere: run there.
    SwingUtilities.invokeAndWait(() -> {
      ResultsDataModel model = new ResultsDataModel();
      View view = new View(model);
      assertEquals(2, view.columnModel.getColumnCount());
      assertEquals(1, view.columnModel.getColumnIndex(ResultsColumn.COLUMN_RESOURCE));
      DocumentPositionedInfo a = problem("a", "k1", "file:/d/one.xml");
      DocumentPositionedInfo b = problem("b", "k2", "file:/d/two.xml");
      model.setResults(Arrays.asList(a, b));
      view.refreshResults();
      assertEquals(Arrays.asList(a, b), view.getInfos());
      assertEquals("two.xml", view.columnModel.getValueAt(1, 1));

      view.removeInfos(new ArrayList<>(Arrays.asList(a)));
      assertEquals(Arrays.asList(b), view.getInfos());
      assertEquals(1, model.size());
    });
  }

  /**
   * The error codes start the descriptions only when asked for.
   */
  @Test
  public void testErrorCode() {
    ResultsDataModel model = new ResultsDataModel();
    model.setResults(Arrays.asList(problem("Bad", "E1", "file:/x.xml")));
    View view = new View(model);
    assertEquals("Bad", view.columnModel.getValueAt(0, 0));
    view.setShowErrorCode(true);
    assertEquals("[E1] Bad", view.columnModel.getValueAt(0, 0));
    view.updateDescriptionColumns(true, false);
    assertEquals("Bad", view.columnModel.getValueAt(0, 0));
  }

  /**
   * Walks start after the result given, in both directions, and do not wrap.
   */
  @Test
  public void testIteratorFrom() {
    ResultsDataModel model = new ResultsDataModel();
    DocumentPositionedInfo a = problem("a", null, null);
    DocumentPositionedInfo b = problem("b", null, null);
    DocumentPositionedInfo c = problem("c", null, null);
    model.setResults(Arrays.asList(a, b, c));
    View view = new View(model);

    Iterator<DocumentPositionedInfo> forward = view.iteratorFrom(b, SearchDirection.FORWARD);
    assertSame(c, forward.next());
    assertFalse(forward.hasNext());

    Iterator<DocumentPositionedInfo> backward = view.iteratorFrom(b, SearchDirection.BACKWARD);
    assertSame(a, backward.next());
    assertFalse(backward.hasNext());

    view.selectInfo(c);
    assertEquals(Arrays.asList(c), view.getSelectedInfos());
  }

  /**
   * The three scopes of ignoring, and taking problems off the ignored ones.
   */
  @Test
  public void testIgnoreScopes() {
    ValidationProblemDPI a1 = problem("a", "K", "file:/one.xml");
    ValidationProblemDPI a2 = problem("a again", "K", "file:/one.xml");
    ValidationProblemDPI a3 = problem("a elsewhere", "K", "file:/two.xml");
    ValidationProblemDPI b = problem("b", "L", "file:/one.xml");
    List<DocumentPositionedInfo> all = Arrays.asList(a1, a2, a3, b);

    assertEquals(1, IgnoreAction.ignore(Arrays.asList(a1), all, IgnoreAction.SCOPE_PROBLEM));
    assertTrue(a1.isIgnored());
    assertFalse(a2.isIgnored());

    assertEquals(1, IgnoreAction.ignore(Arrays.asList(a1), all, IgnoreAction.SCOPE_TYPE_IN_DOCUMENT));
    assertTrue(a2.isIgnored());
    assertFalse(a3.isIgnored());

    assertEquals(1, IgnoreAction.ignore(Arrays.asList(a1), all, IgnoreAction.SCOPE_TYPE_IN_ALL_DOCUMENTS));
    assertTrue(a3.isIgnored());
    assertFalse(b.isIgnored());

    assertEquals(2, UnignoreAction.unignore(Arrays.asList(a1, a2, b)));
    assertFalse(a1.isIgnored());
    assertTrue(a3.isIgnored());
  }

  /**
   * A click on the header of a column sorts the results by it, the other way at the next click;
   * the model sorts them and the table's sorter tells the header how.
   */
  @Test
  public void testSortByHeader() {
    ResultsDataModel model = new ResultsDataModel();
    model.setResults(Arrays.asList(problem("b", null, null), problem("a", null, null), problem("c", null, null)));
    View view = new View(model);
    ResultsTable table = view.getResultsTable();
    assertTrue(table.getRowSorter() instanceof ro.dalvetec.ui.table.ApplicationRowSorter);
    java.awt.Rectangle header = table.getTableHeader().getHeaderRect(0);
    java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(table.getTableHeader(),
        java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, header.x + 1, header.y + 1, 1, false,
        java.awt.event.MouseEvent.BUTTON1);

    table.getTableHeader().dispatchEvent(click);
    assertEquals("a b c", messages(view));
    table.getTableHeader().dispatchEvent(click);
    assertEquals("c b a", messages(view));
    assertEquals(javax.swing.SortOrder.DESCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
  }

  /**
   * @param view A view.
   * @return The messages of its results, in the order shown.
   */
  private static String messages(ResultsView view) {
    StringBuilder sb = new StringBuilder();
    for (DocumentPositionedInfo info : view.getInfos()) {
      sb.append(sb.length() > 0 ? " " : "").append(info.getMessage());
    }
    return sb.toString();
  }
}
