package ro.dalvetec.exml.editor;

/**
 * The thread pool.
 */
public interface ThreadPool {
}
