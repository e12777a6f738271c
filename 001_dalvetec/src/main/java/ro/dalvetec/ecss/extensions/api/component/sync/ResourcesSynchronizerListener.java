package ro.dalvetec.ecss.extensions.api.component.sync;

/**
 * The resources synchronizer listener.
 */
public interface ResourcesSynchronizerListener {
}
