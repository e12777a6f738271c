package ro.dalvetec.outline;

/**
 * The item at the root of an outline: the virtual start of the document.
 */
public interface RootTokenItem extends ITokenItem {

  /** @return Its depth in the tree: 0. */
  int getLevel();
}
