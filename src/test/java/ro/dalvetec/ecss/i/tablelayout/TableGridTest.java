package ro.dalvetec.ecss.i.tablelayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.TableCellModel;

/**
 * Places the cells of a table in its grid, following the row and column spans.
 */
public class TableGridTest {

  /**
   * @return An element that only stands for itself.
   */
  private static AuthorElement element() {
    return (AuthorElement) Proxy.newProxyInstance(TableGridTest.class.getClassLoader(),
        new Class<?>[] {AuthorElement.class}, (proxy, method, args) -> {
          if ("equals".equals(method.getName())) {
            return proxy == args[0];
          }
          if ("hashCode".equals(method.getName())) {
            return System.identityHashCode(proxy);
          }
          return null;
        });
  }

  /**
   * A cell spanning two rows pushes the cells of the next row to the right; a cell spanning two
   * columns covers both.
   */
  @Test
  public void spansMoveTheFollowingCells() {
    AuthorElement r1 = element();
    AuthorElement r2 = element();
    AuthorElement a = element();
    AuthorElement b = element();
    AuthorElement c = element();
    AuthorElement d = element();
    Map<AuthorElement, AuthorElement[]> children = new HashMap<>();
    children.put(r1, new AuthorElement[] {a, b});
    children.put(r2, new AuthorElement[] {c, d});
    TableCellModel<AuthorElement, AuthorElement> model =
        new TableCellModel<AuthorElement, AuthorElement>() {
          @Override
          public int getRowSpan(AuthorElement cell) {
            return cell == a ? 2 : 1;
          }

          @Override
          public int getColSpan(AuthorElement cell) {
            return cell == b ? 2 : 1;
          }

          @Override
          public AuthorElement unwrap(AuthorElement cell) {
            return cell;
          }

          @Override
          public AuthorElement[] getChildElements(AuthorElement parent) {
            return children.get(parent);
          }

          @Override
          public int countSpannedSiblings(AuthorElement[] rowCells, int index) {
            return -1;
          }
        };

    TableGrid grid = new TableGrid(new AuthorElement[] {r1, r2}, model);

    assertEquals(2, grid.getRowCount());
    assertEquals(3, grid.getColumnCount());
    assertSame(a, grid.getCell(1, 0));
    assertSame(b, grid.getCellAt(0, 2));
    assertArrayEquals(new int[] {1, 1}, grid.getCellIndex(c));
    assertArrayEquals(new int[] {1, 2}, grid.getColumnSpan(b));
    assertArrayEquals(new int[] {0, 1}, grid.getRowSpan(a));
    assertSame(c, grid.getCellBelow(b));
    assertNull(grid.getCellBelow(a));
    assertSame(r2, grid.getRow(1));
  }
}
