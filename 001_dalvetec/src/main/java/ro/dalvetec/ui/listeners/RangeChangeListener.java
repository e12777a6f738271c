package ro.dalvetec.ui.listeners;

/**
 * The range change listener.
 */
public interface RangeChangeListener {
}
