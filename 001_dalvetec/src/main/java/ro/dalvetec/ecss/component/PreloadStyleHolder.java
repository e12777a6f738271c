package ro.dalvetec.ecss.component;

/**
 * The preload style holder.
 */
public class PreloadStyleHolder {
}
