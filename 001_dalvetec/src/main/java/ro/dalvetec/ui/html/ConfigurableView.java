package ro.dalvetec.ui.html;

/**
 * The configurable view.
 */
public interface ConfigurableView {
}
