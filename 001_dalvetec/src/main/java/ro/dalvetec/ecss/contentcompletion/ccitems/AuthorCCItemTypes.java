package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The author cc item types.
 */
public interface AuthorCCItemTypes {
}
