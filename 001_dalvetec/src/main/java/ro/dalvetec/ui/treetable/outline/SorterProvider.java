package ro.dalvetec.ui.treetable.outline;

/**
 * The sorter provider.
 */
public interface SorterProvider {
}
