package ro.dalvetec.ecss.strictediting;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy that corrects an invalid paste by removing the markup of the pasted elements.
 */
public interface MarkupStrategy extends Strategy {
  /**
   * Builds markup strategies.
   */
  public static class MarkupStrategyBuilder {
    /** The controller of the document. */
    private final EditController controller;

    /** Gives the styles of the document. */
    private final StyleSheetProvider styleSheetProvider;

    /** <code>true</code> when block elements keep their markup. */
    private boolean blockAware = true;

    /** The elements whose markup may be removed, <code>null</code> for all. */
    private Predicate<AuthorParentNode> filter;

    /**
     * Constructor.
     *
     * @param controller The controller of the document.
     * @param styleSheetProvider Gives the styles of the document.
     */
    public MarkupStrategyBuilder(EditController controller, StyleSheetProvider styleSheetProvider) {
      this.controller = controller;
      this.styleSheetProvider = styleSheetProvider;
    }

    /**
     * @param blockAware <code>true</code> when block elements keep their markup.
     * @return This builder.
     */
    public MarkupStrategyBuilder setBlockAware(boolean blockAware) {
      this.blockAware = blockAware;
      return this;
    }

    /**
     * @param filter The elements whose markup may be removed.
     * @return This builder.
     */
    public MarkupStrategyBuilder setFilter(Predicate<AuthorParentNode> filter) {
      this.filter = filter;
      return this;
    }

    /**
     * @return A strategy with the settings of this builder. It proposes no solution yet: the
     * markup removal solutions are not part of this build.
     */
    public MarkupStrategy build() {
      final boolean blocks = blockAware;
      final Predicate<AuthorParentNode> elements = filter;
      return new MarkupStrategy() {
        @Override
        public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
            ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
            Object stopper) {
          return Collections.emptyList();
        }

        @Override
        public Weight getWeight() {
          return Weight.LIGHTWEIGHT;
        }

        @Override
        public String toString() {
          return "Markup strategy (block aware: " + blocks + ", filtered: " + (elements != null) + ")";
        }
      };
    }
  }
}
