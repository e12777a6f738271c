package ro.dalvetec.ecss.component;

/**
 * The table relayout detector.
 */
public interface TableRelayoutDetector {
}
