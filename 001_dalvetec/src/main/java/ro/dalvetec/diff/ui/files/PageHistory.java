package ro.dalvetec.diff.ui.files;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages visited in a comparison editor, with the current position among them.
 */
public class PageHistory {

  /** The pages, oldest first. */
  private final List<String> pages = new ArrayList<>();
  /** The position of the current page, -1 when none. */
  private int index = -1;

  /**
   * Adds a page after the current one, dropping the pages that followed it.
   *
   * @param page The page.
   */
  public void addPage(String page) {
    while (pages.size() > index + 1) {
      pages.remove(pages.size() - 1);
    }
    pages.add(page);
    index = pages.size() - 1;
  }

  /** @return The position of the current page, -1 when none. */
  public int getIndex() {
    return index;
  }

  /** @param index The position of the current page, kept inside the history. */
  public void setIndex(int index) {
    this.index = Math.max(-1, Math.min(index, pages.size() - 1));
  }

}
