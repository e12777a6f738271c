package ro.dalvetec.ecss.css.functions.variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

/**
 * Finding the CSS custom properties that refer to each other in a cycle.
 */
public class GraphCycleFinderTest {

  /**
   * --a uses --b, --b uses --c, --c uses --a: one cycle; --d uses --a and is not on it.
   */
  @Test
  public void testFindsCycle() {
    MutableGraph<String> g = GraphBuilder.directed().build();
    g.putEdge("--a", "--b");
    g.putEdge("--b", "--c");
    g.putEdge("--c", "--a");
    g.putEdge("--d", "--a");
    List<List<String>> cycles = new ArrayList<>();
    GraphCycleFinder.findCycles(g, stack -> cycles.add(new ArrayList<>(stack)));
    assertEquals(1, cycles.size());
    assertTrue(cycles.get(0).containsAll(List.of("--a", "--b", "--c")));
  }

  /**
   * Variables that only refer forward have no cycle.
   */
  @Test
  public void testNoCycle() {
    MutableGraph<String> g = GraphBuilder.directed().build();
    g.putEdge("--a", "--b");
    g.putEdge("--a", "--c");
    g.putEdge("--b", "--c");
    List<Object> cycles = new ArrayList<>();
    GraphCycleFinder.findCycles(g, cycles::add);
    assertTrue(cycles.isEmpty());
  }
}
