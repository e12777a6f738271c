package ro.dalvetec.textsearch;

/**
 * How to search the index: where, how to join the terms, how many hits, and which reviews.
 * Built with {@link Builder}.
 */
public class SearchOptions {

  /** Where to search. */
  public enum SearchScope {
    /** In the file paths. */
    IN_PATHS,
    /** In the content of the files. */
    IN_CONTENT,
    /** In the review items (comments and changes). */
    IN_REVIEWS,
    /** In the reusable components. */
    IN_REUSABLE_COMPONENTS
  }

  /** How the terms of a query are joined when the query does not say. */
  public enum DefaultJoinOperator {
    /** All terms must match. */
    AND,
    /** Any term may match. */
    OR
  }

  /** How review hits are returned. */
  public enum ReviewReturnStructureMode {
    /** Mixed with the other hits, in document order. */
    INTERLEAVED,
    /** Grouped apart from the other hits. */
    GROUPED
  }

  /** The kinds of review item. */
  public enum ReviewType {
    /** A comment. */
    COMMENT,
    /** An inserted change. */
    INSERTION,
    /** A deleted change. */
    DELETION
  }

  /**
   * Builds search options; what is not set keeps its default.
   */
  public static class Builder {
    /** The options being built. */
    private final SearchOptions options = new SearchOptions();

    /**
     * @param scope Where to search.
     * @return This builder.
     */
    public Builder withSearchScope(SearchScope scope) {
      options.searchScope = scope;
      return this;
    }

    /**
     * @param max The maximum number of hits.
     * @return This builder.
     */
    public Builder withMaximumHitsNumber(int max) {
      options.maximumHitsNumber = max;
      return this;
    }

    /**
     * @param type The kind of review item, <code>null</code> for all.
     * @return This builder.
     */
    public Builder withReviewType(ReviewType type) {
      options.reviewType = type;
      return this;
    }

    /**
     * @param author The author of the review items, <code>null</code> for any.
     * @return This builder.
     */
    public Builder withReviewAuthorName(String author) {
      options.reviewAuthorName = author;
      return this;
    }

    /**
     * @param time Only review items newer than this time (milliseconds), -1 for any.
     * @return This builder.
     */
    public Builder withReviewRecentThan(long time) {
      options.reviewRecentThan = time;
      return this;
    }

    /**
     * @param operator How the terms are joined.
     * @return This builder.
     */
    public Builder withDefaultJoinOperator(DefaultJoinOperator operator) {
      options.defaultJoinOperator = operator;
      return this;
    }

    /**
     * @param exact <code>true</code> to match the words exactly, with no stemming.
     * @return This builder.
     */
    public Builder withExactSearch(boolean exact) {
      options.exactSearch = exact;
      return this;
    }

    /**
     * @param mode How review hits are returned.
     * @return This builder.
     */
    public Builder withReviewReturnMode(ReviewReturnStructureMode mode) {
      options.reviewReturnMode = mode;
      return this;
    }

    /**
     * @return The options.
     */
    public SearchOptions build() {
      return options;
    }
  }

  /** Where to search. */
  private SearchScope searchScope = SearchScope.IN_CONTENT;
  /** The maximum number of hits. */
  private int maximumHitsNumber = 100;
  /** The kind of review item, <code>null</code> for all. */
  private ReviewType reviewType;
  /** The author of the review items, <code>null</code> for any. */
  private String reviewAuthorName;
  /** Only review items newer than this, -1 for any. */
  private long reviewRecentThan = -1;
  /** How the terms are joined. */
  private DefaultJoinOperator defaultJoinOperator = DefaultJoinOperator.AND;
  /** <code>true</code> to match the words exactly. */
  private boolean exactSearch;
  /** How review hits are returned. */
  private ReviewReturnStructureMode reviewReturnMode = ReviewReturnStructureMode.INTERLEAVED;

  /** @return Where to search. */
  public SearchScope getSearchScope() {
    return searchScope;
  }

  /** @return The maximum number of hits. */
  public int getMaximumHitsNumber() {
    return maximumHitsNumber;
  }

  /** @return The kind of review item, <code>null</code> for all. */
  public ReviewType getReviewType() {
    return reviewType;
  }

  /** @return The author of the review items, <code>null</code> for any. */
  public String getReviewAuthorName() {
    return reviewAuthorName;
  }

  /** @return Only review items newer than this time, -1 for any. */
  public long getReviewRecentThan() {
    return reviewRecentThan;
  }

  /** @return How the terms are joined. */
  public DefaultJoinOperator getDefaultJoinOperator() {
    return defaultJoinOperator;
  }

  /** @return <code>true</code> to match the words exactly. */
  public boolean isExactSearch() {
    return exactSearch;
  }

  /** @return How review hits are returned. */
  public ReviewReturnStructureMode getReviewReturnMode() {
    return reviewReturnMode;
  }
}
