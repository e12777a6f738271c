package ro.dalvetec.exml.view.graphics;

/**
 * Receiver of points.
 */
 public interface PointSink {
    /**
     * Called once per point, in integer coordinates.
     */
    void addPoint(int x, int y);
}
