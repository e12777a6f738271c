package ro.dalvetec.ecss.component.highlight2;

/**
 * The rendered highlight.
 */
public interface RenderedHighlight {
}
