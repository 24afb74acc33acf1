/*
 * Describes one node of a menu tree: tag, title, active and passive image ids and URLs, selection,
 * open and login-required state, a target activity class and an attached Serializable object.
 * Group items hold child MenuItems, which forms the tree. getChildren creates the list on first
 * use, so callers can add children without a null check.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuTag;
    private boolean closeAfterClick;
    private int activeImageId;
    private int passiveImageId;
    private String activeImageUrl;
    private String passiveImageUrl;
    private String title;
    private int notificationNumber;
    private boolean isMenuGroup;
    /**
     * Null until getChildren is first called; serializing an item also serializes its whole
     * subtree.
     */
    private ArrayList<MenuItem> children;
    private boolean isSelected;
    private boolean isOpened;
    private boolean isLoginRequired;
    private boolean inTestMode;
    /**
     * Holds a Class reference, not an instance; java.lang.Class is Serializable, so the item still
     * serializes.
     */
    private Class<?> targetActivity;
    /**
     * Typed Serializable so that serializing the item carries it along; a value holding
     * non-serializable contents fails with NotSerializableException.
     */
    private Serializable object;

    public String getMenuTag() {
        return menuTag;
    }

    public void setMenuTag(String menuTag) {
        this.menuTag = menuTag;

    }

    public int getPassiveImageId() {
        return passiveImageId;
    }

    public void setPassiveImageId(int passiveImageId) {
        this.passiveImageId = passiveImageId;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public void setNotificationNumber(int notificationNumber) {
        this.notificationNumber = notificationNumber;
    }

    public boolean isMenuGroup() {
        return isMenuGroup;
    }

    public void setMenuGroup(boolean isMenuGroup) {
        this.isMenuGroup = isMenuGroup;
    }

    /**
     * Creates the list on the first call and returns the stored instance, so
     * getChildren().add(child) attaches the child to this item, and an item never given children
     * returns an empty list rather than null.
     */
    public ArrayList<MenuItem> getChildren() {
        if (this.children == null) {
            this.children = new ArrayList<MenuItem>();
        }
        return this.children;
    }

    public void setCloseAfterClick(boolean closeAfterClick) {
        this.closeAfterClick = closeAfterClick;

    }

    public int getActiveImageId() {
        return activeImageId;
    }

    public void setActiveImageId(int activeImageId) {
        this.activeImageId = activeImageId;

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean isOpened) {
        this.isOpened = isOpened;

    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public void setLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;

    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;

    }

    public Serializable getObject() {
        return object;
    }

    public void setObject(Serializable object) {
        this.object = object;

    }

    public String getPassiveImageUrl() {
        return passiveImageUrl;
    }

    public void setPassiveImageUrl(String passiveImageUrl) {
        this.passiveImageUrl = passiveImageUrl;
    }

    public String getActiveImageUrl() {
        return activeImageUrl;
    }

    public void setActiveImageUrl(String activeImageUrl) {
        this.activeImageUrl = activeImageUrl;
    }
}
