package ro.dalvetec.ecss.extensions.api.component.sync;

/**
 * The resource2 synchronize.
 */
public interface Resource2Synchronize {
}
