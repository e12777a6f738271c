package ro.dalvetec.ecss.component.ui.context;

/**
 * The author cc owner.
 */
public interface AuthorCCOwner {
}
