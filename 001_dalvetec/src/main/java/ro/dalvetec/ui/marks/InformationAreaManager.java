package ro.dalvetec.ui.marks;

/**
 * The information area manager.
 */
public interface InformationAreaManager {
}
