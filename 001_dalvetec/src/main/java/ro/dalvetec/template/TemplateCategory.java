package ro.dalvetec.template;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.workspace.api.templates.TemplatesCategory;
import ro.dalvetec.find.filter.PatternListMatcher;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A category of templates.
 */
public class TemplateCategory implements TemplatesCategory {

  /**
   * The tag of the category
   */
  private String tag;
  /**
   * The list of templates
   */
  private final List<EditorTemplate> templates;
  /**
   * The list of categories
   */
  private final List<TemplateCategory> childCategories;
  /**
   * The visibility attribute of the category
   */
  private final boolean visible;
  /**
   * The category is expanded by default on the UI. Used only when the category has children.
   */
  private final boolean expanded;

  /**
   * The name of the category, or <code>null</code> when the name is obtained from the tag.
   */
  private final String name;
  /**
   * The additional framework information.
   */
  private final String additionalInformation;

  /**
   * The id of the framework to which this category belongs.
   */
  private final String frameworkId;

  /**
   * Constructor used by {@link TemplateCategoryBuilder}.
   * @param tag     The category tag.
   * @param name    The name if specified otherwise null.
   * @param additionalInformation The additional information about this category.
   * @param frameworkId The id of the framework to which this category belongs.
   * @param templates The list of templates.
   * @param childCategories The list of children categories.
   * @param visible The visibility flag.
   * @param expanded The expanded flag.
   */
  private TemplateCategory(final String tag,
                           final String name,
                           final String additionalInformation,
                           final String frameworkId,
                           final List<EditorTemplate> templates,
                           final List<TemplateCategory> childCategories,
                           final boolean visible,
                           final boolean expanded) {
    // The lists are stored as given, not copied, so later changes to them show through this
    // category.
    this.tag = tag;
    this.name = name;
    this.additionalInformation = additionalInformation;
    this.frameworkId = frameworkId;
    this.templates = templates;
    this.childCategories = childCategories;
    this.visible = visible;
    this.expanded = expanded;
  }

  /**
   * Builder class for {@link TemplateCategory}
   */
  public static class TemplateCategoryBuilder {
    /**
     * The tag of the category
     */
    private String tag;
    /**
     * The list of templates
     */
    private List<EditorTemplate> templates = ImmutableList.of();
    /**
     * The list of categories
     */
    private List<TemplateCategory> childCategories = ImmutableList.of();
    /**
     * The visibility attribute of the category
     */
    private boolean visible = true;
    /**
     * The category is expanded by default on the UI. Used only when the category has children.
     */
    private boolean expanded = true;
    /**
     * The name of the category, or <code>null</code> when the name is obtained from the tag.
     */
    private String name;
    /**
     * The additional framework information.
     */
    private String additionalInformation;
    /**
     * The id of the framework to which this category belongs.
     */
    private String frameworkId;

    /**
     * Configure the tag.
     *
     * @param tag The tag.
     * @return The builder.
     */
    public TemplateCategoryBuilder withTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * Configure the templates.
     *
     * @param templates The templates.
     * @return The builder.
     */
    public TemplateCategoryBuilder withTemplates(List<EditorTemplate> templates) {
      // Passing null breaks isEmpty and merge, which read the list without a null check.
      this.templates = templates;
      return this;
    }

    /**
     * Configure the children categories.
     *
     * @param childCategories The children categories.
     * @return The builder.
     */
    public TemplateCategoryBuilder withChildren(List<TemplateCategory> childCategories) {
      // Must not be null: getTemplatesMatching, merge and isEmpty iterate this list without a
      // check.
      this.childCategories = childCategories;
      return this;
    }

    /**
     * Configure the visible flag.
     *
     * @param visible The <code>true</code> if visible.
     * @return The builder.
     */
    public TemplateCategoryBuilder withVisibleFlag(boolean visible) {
      this.visible = visible;
      return this;
    }

    /**
     * Configure the expanded flag.
     *
     * @param expanded The <code>true</code> if expanded.
     * @return The builder.
     */
    public TemplateCategoryBuilder withExpandedFlag(boolean expanded) {
      this.expanded = expanded;
      return this;
    }

    /**
     * Configure the name.
     *
     * @param name The name.
     * @return The builder.
     */
    public TemplateCategoryBuilder withName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Configure the additional information.
     *
     * @param additionalInformation The additional information.
     * @return The builder.
     */
    public TemplateCategoryBuilder withAdditionalInformation(String additionalInformation) {
      this.additionalInformation = additionalInformation;
      return this;
    }

    /**
     * Configure the id of the framework to which this category belongs.
     *
     * @param frameworkId The ID of the framework.
     * @return The builder.
     */
    public TemplateCategoryBuilder withFrameworkId(String frameworkId) {
      this.frameworkId = frameworkId;
      return this;
    }

    /**
     * Build the final object.
     *
     * @return The template category object.
     */
    public TemplateCategory build() {
      return new TemplateCategory(tag, name, additionalInformation, frameworkId, templates, childCategories, visible, expanded);
    }
  }

  /**
   * Get the templates of the category including the children categories
   *
   * @return The list of templates.
   */
  public List<EditorTemplate> getAllTemplates() {
    // A null filter makes getTemplatesMatching return every template of this category and its
    // descendants.
    return getTemplatesMatching(null);
  }

  /**
   * Get the templates of the category including the children categories and that
   * match the filter.
   *
   * @param filter The pattern filter.
   * @return The list of templates.
   */
  public List<EditorTemplate> getTemplatesMatching(final PatternListMatcher filter) {
    List<EditorTemplate> result = new ArrayList<EditorTemplate>();
    if (templates != null) {
      if (filter == null) {
        result.addAll(templates);
      } else {
        for (EditorTemplate templateItem : templates) {
          boolean templateMatched = false;
          // A template matches on its extension first, and on its description only when the
          // extension fails.
          templateMatched = filter.matches(templateItem.getExtension());
          if (!templateMatched) {
            templateMatched = filter.matches(templateItem.getDescription());
          }
          if (templateMatched) {
            result.add(templateItem);
          }
          // Reset after every template so each test starts from a clean matcher.
          filter.reset();
        }
      }
    }
    // The same filter is applied down the whole subtree; templates from this category come before
    // those of its children.
    for (TemplateCategory childItem : childCategories) {
      result.addAll(childItem.getTemplatesMatching(filter));
    }
    return result;
  }

  @Override
  public String getName() {
    // With no explicit name, the tag is used as a key into the translation messages.
    if (name == null) {
      // Load the category name from the i18n file. Used for default categories.
      Translator MESSAGES = I18nSupport.getTranslator();
      return MESSAGES.getString(tag);
    } else {
      return name;
    }
  }


  /**
   * @return The children categories.
   */
  public List<TemplateCategory> getChildren() {
    return childCategories;
  }

  /**
   * @return The children categories.
   */
  @Override
  public List<TemplatesCategory> getChildCategories() {
    List<TemplatesCategory> childrenCategories = new ArrayList<TemplatesCategory>();
    List<TemplateCategory> children = getChildren();
    if (children != null) {
      childrenCategories.addAll(children);
    }
    return childrenCategories;
  }


  /**
   * @return The template list
   */
  @Override
  public List<EditorTemplate> getTemplates() {
    return templates;
  }

  @Override
  public boolean equals(Object o) {
    boolean equal = false;
    if (o instanceof TemplateCategory) {
      TemplateCategory templatesCategory = (TemplateCategory) o;
      // When the tag is set, categories are compared by tag and the name is ignored. Only tagless
      // categories are compared by name. Additional information and framework id must match in
      // both cases.
      if (tag != null) {
        equal = Equaler.verifyEquals(templatesCategory.tag, tag);
      } else {
        equal = Equaler.verifyEquals(templatesCategory.name, name);
      }
      if (equal) {
        equal = Equaler.verifyEquals(templatesCategory.additionalInformation, additionalInformation);
      }
      if (equal) {
        equal = Equaler.verifyEquals(templatesCategory.frameworkId, frameworkId);
      }
    }
    return equal;
  }

  @Override
  public int hashCode() {
    // Concatenates the non-null fields, so tag "ab" with info "c" hashes like tag "a" with info
    // "bc".
    StringBuilder sb = new StringBuilder();
    if (tag != null) {
      sb.append(tag);
    }
    if (name != null) {
      sb.append(name);
    }
    if (additionalInformation != null) {
      sb.append(additionalInformation);
    }
    if (frameworkId != null) {
      sb.append(frameworkId);
    }

    return sb.toString().hashCode();
  }

  /**
   * @param visible <code>true</code> if the category will be visible.
   * @return The template category after changing the visibility attribute.
   */
  public TemplateCategory withVisible(boolean visible) {
    // Returns a new category that shares the same template and child lists; this instance is
    // unchanged.
    return new TemplateCategory(tag, name, additionalInformation, frameworkId, templates, childCategories, visible, expanded);
  }

  /**
   * @return <code>true</code> if the category is visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Get the tag of the category.
   *
   * @return The tag or <code>null</code>.
   */
  public String getTag() {
    return tag;
  }

  /**
   * @return The identifier of the category: its tag, <code>null</code> for a category named by
   * the user.
   */
  public String getId() {
    return tag;
  }

  /**
   * @return <code>true</code> for a category the user named (a folder of templates), whose name
   * is not a translated label.
   */
  public boolean isUserCategory() {
    return name != null;
  }

  /**
   * @return <code>true</code> if the templates of the category are matched by the filter of the
   * templates tree: those of every category, also of one whose own name is not visible ("New
   * document", "Popular"), whose templates the tree lists all the same.
   */
  public boolean acceptsFiltering() {
    return true;
  }

  /**
   * Set the category tag.
   */
  public void setTag(final String tag) {
    // Tag is the only mutable field and takes part in equals and hashCode. Changing it while the
    // category is in a hash-based collection makes it unfindable there.
    this.tag = tag;
  }

  /**
   * @return <code>true</code> when tha category is expanded.
   */
  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public String getAdditionalInformation() {
    return additionalInformation;
  }

  @Override
  public String toString() {
    return "Tag:" + tag + " Name " + name + " additional info " + additionalInformation;
  }

  @Override
  public String getFrameworkId() {
    return frameworkId;
  }

  /**
   * Merges 2 categories. The templates and the child categories of both are combined,
   * the other attributes are taken from the first category.
   *
   * @param current    The first category.
   * @param additional The second category.
   * @return The merged category.
   */
  public static TemplateCategory merge(TemplateCategory current, TemplateCategory additional) {

    // Merge the templates.
    List<EditorTemplate> allTemplates = new ArrayList<EditorTemplate>();
    allTemplates.addAll(current.templates);
    allTemplates.addAll(additional.templates);
    // Sorted before removing duplicates, so the copy that comes first in TEMPLATE_ORDER is kept.
    // Duplicates are decided by the templates' equals.
    Collections.sort(allTemplates, TemplateUtils.TEMPLATE_ORDER);
    List<EditorTemplate> mergedTemplates = allTemplates.stream().distinct().collect(Collectors.toList());

    // Merge the child categories
    List<TemplateCategory> allChildCategories = new ArrayList<>();
    allChildCategories.addAll(current.childCategories);
    allChildCategories.addAll(additional.childCategories);
    // Child categories with the same name are merged recursively, so nested levels combine too.
    List<TemplateCategory> mergedChildCategories = mergeByName(allChildCategories);

    // Tag, name, information, framework id and flags come from the first category only.
    return new TemplateCategory(current.tag, current.name, current.additionalInformation, current.frameworkId, mergedTemplates,
      mergedChildCategories, current.visible, current.expanded);
  }

  /**
   * Merge by name all the given categories.
   *
   * @param toMerge The categories to merge.
   * @return The merged templates categories categories by name.
   */
  public static List<TemplateCategory> mergeByName(final Iterable<TemplateCategory> toMerge) {
    // Insertion order keeps first-seen order. For A, B, A the result is merge(A, A) then B, at A's
    // original place.
    Map<String, TemplateCategory> templatesByName = new LinkedHashMap<>();
    toMerge.forEach(category -> {
      // Categories are keyed by display name, which may be the translated tag. All categories with
      // a null name share one key and are merged together.
      TemplateCategory existingCategory = templatesByName.putIfAbsent(category.getName(), category);
      if (existingCategory != null) {
        templatesByName.put(category.getName(), TemplateCategory.merge(existingCategory, category));
      }
    });

    return new ArrayList<>(templatesByName.values());
  }

  /**
   * @return <code>true</code> if this category is empty - no templates and no child categories.
   */
  public boolean isEmpty() {
    // Shallow test: a category whose only children are themselves empty still counts as not empty.
    return templates.isEmpty() && childCategories.isEmpty();
  }
}
