package ro.dalvetec.ecss.component;

/**
 * The rendering info change type.
 */
public interface RenderingInfoChangeType {
}
