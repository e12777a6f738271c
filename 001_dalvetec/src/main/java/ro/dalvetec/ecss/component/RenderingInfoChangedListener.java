package ro.dalvetec.ecss.component;

/**
 * The rendering info changed listener.
 */
public interface RenderingInfoChangedListener {
}
