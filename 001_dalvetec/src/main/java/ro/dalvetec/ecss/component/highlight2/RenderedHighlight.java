package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.Highlight;

/**
 * The rendered highlight.
 */
public interface RenderedHighlight extends Highlight {
}
