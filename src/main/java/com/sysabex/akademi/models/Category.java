/*
 * Tree node for a category, extending IdBasedEntity: title and slug, a parent id, a list of child
 * categories, display flags, several icon URLs and a weight. Only a few of these fields have
 * accessors.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;
import java.util.List;

public class Category extends IdBasedEntity {
	private static final long serialVersionUID = 1L;
	private String title;
	private String upperCaseTitle;
	private Long parentCategoryId;
	/**
	 * Starts as an empty list rather than null, so a Category made by its default constructor can
	 * be iterated at once.
	 */
	private List<Category> children = new ArrayList<>();
	private String slug;
	private Boolean showInCategoryTree;
	private Boolean showInCollections;
	private String mainIconURL;
	private String iconURL;
	private String menuIconURL;
	private String menuHoverIconURL;
	private String nativeCategoryMainIconURL;
	private String nativeLeftMenuSelectedIconURL;
	private String nativeLeftMenuIconURL;
	private Integer weight;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlug() {
		return slug;
	}

	public String getNativeCategoryMainIconURL() {
		return nativeCategoryMainIconURL;
	}

	public String getNativeLeftMenuSelectedIconURL() {
		return nativeLeftMenuSelectedIconURL;
	}

	public String getNativeLeftMenuIconURL() {
		return nativeLeftMenuIconURL;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing entries through it changes this
	 * category's children.
	 */
	public List<Category> getChildren() {
		return children;
	}

	/**
	 * Boxed Boolean that is null when unset; using it directly in an if statement then throws
	 * NullPointerException on unboxing.
	 */
	public Boolean getShowInCategoryTree() {
		return this.showInCategoryTree;
	}

}
