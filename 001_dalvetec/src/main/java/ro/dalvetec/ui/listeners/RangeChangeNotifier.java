package ro.dalvetec.ui.listeners;

/**
 * The range change notifier.
 */
public interface RangeChangeNotifier {
}
