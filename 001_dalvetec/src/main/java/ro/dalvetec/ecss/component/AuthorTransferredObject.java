package ro.dalvetec.ecss.component;

/**
 * The author transferred object.
 */
public class AuthorTransferredObject {
}
