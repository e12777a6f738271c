package ro.dalvetec.ecss.css.functions.variables;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.google.common.graph.Graph;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A helper for finding cycles in {@link Graph}s.
 */
public final class GraphCycleFinder {

  private GraphCycleFinder() {
    // Noop, utility class
  }

  /**
   * Iterate on a graph, calling consumer for each cycle.
   * 
   * @param g Graph.
   * @param cycleWriter Accepts stack of potentially cyclic nodes, as they were visited.
   */
  public static <N> void findCycles(Graph<N> g, Consumer<Deque<N>> cycleWriter) {
    // One state map is shared by all start nodes, so each node is explored once, however many
    // nodes reach it.
    Map<Object, NodeState> visited = Maps.newHashMapWithExpectedSize(g.nodes().size());
    for (N node : g.nodes()) {
      visit(g, visited, node, null, new LinkedList<>(), cycleWriter);
    }
  }

  private static <N> void visit(Graph<N> g, Map<Object, NodeState> visited, N node, N parent,
      Deque<N> stack, Consumer<Deque<N>> cycleWriter) {
    NodeState state = visited.get(node);
    if (state == NodeState.COMPLETE) {
      return;
    }
    // A PENDING node is on the current path, so reaching it again closes a cycle. The whole stack
    // is handed over, not only the nodes from the revisited one onward.
    if (state == NodeState.PENDING) {
      if (!stack.isEmpty()) {
        // The same deque keeps being pushed and popped after this call, so the consumer must read
        // it before returning.
        cycleWriter.accept(stack);
      }
      return;
    }
    stack.push(node);
    visited.put(node, NodeState.PENDING);

    for (N child : g.successors(node)) {
      if (shouldVisit(g, child, parent)) {
        visit(g, visited, child, node, stack, cycleWriter);
      }
    }

    // Marked COMPLETE before popping, so later paths reaching this node are skipped rather than
    // reported as cycles.
    visited.put(node, NodeState.COMPLETE);
    stack.pop();
  }

  /**
   * In undirected graphs the edge leading back to the parent is not followed.
   */
  private static boolean shouldVisit(Graph<?> g, Object child, Object parent) {
    return g.isDirected() || !Objects.equal(parent, child);
  }

  private enum NodeState {
    PENDING, COMPLETE
  }

}
