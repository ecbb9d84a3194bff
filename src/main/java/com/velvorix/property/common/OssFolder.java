package com.velvorix.property.common;

/**
 * 对象存储中的目录: where uploads of each kind are kept.
 */
public enum OssFolder {
    /** Photos for binding a house: house certificates and ID cards. */
    HOUSE("house");

    private final String path;

    OssFolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
