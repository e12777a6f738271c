package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.edit.FragmentFactory;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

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
     * @return A strategy with the settings of this builder.
     */
    public MarkupStrategy build() {
      return new StripMarkupStrategy(controller, styleSheetProvider, blockAware, filter);
    }
  }

  /**
   * Proposes to paste the text of the fragments alone, at the caret, when the markup of all
   * their elements may go (the filter takes them and, block aware, none is a block) and the text
   * is valid there. Comments and processing instructions go with the markup.
   */
  class StripMarkupStrategy extends PositionStrategy implements MarkupStrategy {
    /** The marker of the element boundaries in the content. */
    private static final char MARKER = '\0';

    /** Gives the styles of the document. */
    private final StyleSheetProvider styleSheetProvider;

    /** <code>true</code> when block elements keep their markup. */
    private final boolean blockAware;

    /** The elements whose markup may be removed, <code>null</code> for all. */
    private final Predicate<AuthorParentNode> filter;

    /**
     * @param controller The controller of the document.
     * @param styleSheetProvider Gives the styles of the document.
     * @param blockAware <code>true</code> when block elements keep their markup.
     * @param filter The elements whose markup may be removed, <code>null</code> for all.
     */
    StripMarkupStrategy(EditController controller, StyleSheetProvider styleSheetProvider,
        boolean blockAware, Predicate<AuthorParentNode> filter) {
      super(controller);
      this.styleSheetProvider = styleSheetProvider;
      this.blockAware = blockAware;
      this.filter = filter;
    }

    @Override
    public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
        ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
        Object stopper) throws BadLocationException {
      if (fragments == null) {
        return Collections.emptyList();
      }
      StringBuilder text = new StringBuilder();
      boolean hasMarkup = false;
      for (AuthorDocumentFragment fragment : fragments) {
        List<AuthorNode> nodes = fragment.getContentNodes();
        for (AuthorNode node : nodes) {
          if (!mayStrip(node)) {
            return Collections.emptyList();
          }
        }
        hasMarkup |= !nodes.isEmpty();
        appendText(fragment, text);
      }
      if (!hasMarkup || text.length() == 0) {
        return Collections.emptyList();
      }
      AuthorDocumentFragment[] plain = {FragmentFactory.createTextFragment(text.toString())};
      ContentDescription[] plainDescriptions = {
          controller.getContentRules().getFragmentDescription(plain[0], controller.getNodeAt(offset))};
      List<Solution> solutions = new ArrayList<>();
      if (isValidAt(plainDescriptions, offset)) {
        solutions.add(new InsertSolution(plain, offset, offset, insertLocation,
            Kind.INSERT_AT_CARET_STRIP_MARKUP));
      }
      return solutions;
    }

    /**
     * @return <code>true</code> if the markup of the node and of the elements inside it may go.
     */
    private boolean mayStrip(AuthorNode node) {
      if (node instanceof AuthorParentNode && node.getType() != AuthorNode.NODE_TYPE_COMMENT
          && node.getType() != AuthorNode.NODE_TYPE_PI) {
        AuthorParentNode element = (AuthorParentNode) node;
        if (filter != null && !filter.test(element)) {
          return false;
        }
        if (blockAware && isBlock(element)) {
          return false;
        }
        for (AuthorNode child : element.getContentNodes()) {
          if (!mayStrip(child)) {
            return false;
          }
        }
      }
      return true;
    }

    /**
     * @return <code>true</code> if the styles of the document lay the element out as a block.
     */
    private boolean isBlock(AuthorParentNode element) {
      CssStyleTree styles = styleSheetProvider != null ? styleSheetProvider.getStyleSheet() : null;
      Styles elementStyles = styles != null ? styles.getStyles(element) : null;
      return elementStyles != null && !elementStyles.isInline();
    }

    /**
     * Appends the characters of the fragment less the element markers, the comments and the
     * processing instructions.
     */
    private static void appendText(AuthorDocumentFragment fragment, StringBuilder text)
        throws BadLocationException {
      Content content = fragment.getContent();
      String chars = content.getString(0, content.getLength());
      boolean[] skipped = new boolean[chars.length()];
      markSkipped(fragment.getContentNodes(), skipped);
      for (int i = 0; i < chars.length(); i++) {
        if (!skipped[i] && chars.charAt(i) != MARKER) {
          text.append(chars.charAt(i));
        }
      }
    }

    /**
     * Marks the offsets of the comments and processing instructions among the nodes.
     */
    private static void markSkipped(List<AuthorNode> nodes, boolean[] skipped) {
      for (AuthorNode node : nodes) {
        if (node.getType() == AuthorNode.NODE_TYPE_COMMENT || node.getType() == AuthorNode.NODE_TYPE_PI) {
          for (int i = node.getStartOffset(); i <= node.getEndOffset() && i < skipped.length; i++) {
            skipped[i] = true;
          }
        } else if (node instanceof AuthorParentNode) {
          markSkipped(((AuthorParentNode) node).getContentNodes(), skipped);
        }
      }
    }

    @Override
    public String toString() {
      return "Markup strategy (block aware: " + blockAware + ", filtered: " + (filter != null) + ")";
    }
  }
}
