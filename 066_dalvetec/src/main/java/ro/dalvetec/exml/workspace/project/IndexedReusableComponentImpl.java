package ro.dalvetec.exml.workspace.project;

/**
 * The indexed reusable component impl.
 */
public class IndexedReusableComponentImpl {
}
