package ro.dalvetec.ecss.extensions.api;

/**
 * The compound edit listener.
 */
public interface CompoundEditListener {
}
