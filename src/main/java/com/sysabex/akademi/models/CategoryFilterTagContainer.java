/*
 * Ties a Category to the Android View holding its accordion content and to the
 * ToggleImageLabeledButton that folds it, so UI code can keep the three together. It is a plain
 * mutable holder with a getter and setter for each.
 */
package com.sysabex.akademi.models;

import android.view.View;

import com.sysabex.akademi.util.ToggleImageLabeledButton;

public class CategoryFilterTagContainer {
	private Category category;
	private View accordionContent;
	private ToggleImageLabeledButton foldButton;

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public View getAccordionContent() {
		return accordionContent;
	}

	public void setAccordionContent(View accordionContent) {
		this.accordionContent = accordionContent;
	}

	public ToggleImageLabeledButton getFoldButton() {
		return foldButton;
	}

	public void setFoldButton(ToggleImageLabeledButton foldButton) {
		this.foldButton = foldButton;
	}
}
