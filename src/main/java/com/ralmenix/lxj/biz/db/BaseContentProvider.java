package com.ralmenix.lxj.biz.db;

import android.content.ContentProvider;
import android.net.Uri;

/**
 * A provider of the SDK's database that tells the observers of its content URI about changes.
 */
public abstract class BaseContentProvider extends ContentProvider {

    abstract String getTag();

    abstract Uri getContentUri();

    protected void notifyChange() {
        getContext().getContentResolver().notifyChange(getContentUri(), null);
    }
}
