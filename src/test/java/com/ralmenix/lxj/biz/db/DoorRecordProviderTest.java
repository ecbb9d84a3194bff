/*
 * Tests DoorRecordProvider through the application's ContentResolver. setUp initialises the client
 * against a StubServer, stores "lxj10001" as the current account and registers an observer on the
 * record URI that counts change notifications. The tests then insert, query, update and delete
 * rows. They check that rows are stamped with the account in Preferences, that updates and deletes
 * are limited to that account's rows, that queries list the newest row first and that each write
 * notifies once.
 */
package com.ralmenix.lxj.biz.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.db.DoorRecordProvider.DoorRecordConstants;
import com.ralmenix.lxj.biz.util.Preferences;
import com.velvorix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoorRecordProviderTest {
    private StubServer server;
    private ContentResolver resolver;
    private Uri uri;
    /**
     * Incremented by the observer. A ContentObserver built with a null handler runs onChange
     * during the notifying call, so the tests can read the count right after each resolver call.
     */
    private int changes;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        HoriLxjClient.init(RuntimeEnvironment.getApplication(), server.host(), String.valueOf(server.port()));
        Preferences.put("account", "lxj10001");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        uri = DoorRecordProvider.getRecordUri();
        resolver.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes++;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long insert(String area) {
        ContentValues values = new ContentValues();
        values.put(DoorRecordConstants.AREA_NAME, area);
        // The provider replaces this USER_ID with the current account, as the first test checks.
        values.put(DoorRecordConstants.USER_ID, "someone-else");
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    /**
     * Joins AREA_NAME from every row of an unfiltered query, in the provider's order, each
     * followed by ';'. The result is "" when there are no rows.
     */
    private String areas() {
        StringBuilder areas = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                areas.append(cursor.getString(cursor.getColumnIndex(DoorRecordConstants.AREA_NAME))).append(';');
            }
        }
        return areas.toString();
    }

    @Test
    public void insertIsStampedWithTheCurrentAccount() {
        long id = insert("3栋1单元");
        // One insert gives exactly one notification.
        assertEquals(1, changes);
        try (Cursor cursor = resolver.query(uri, new String[]{DoorRecordConstants.USER_ID},
                DoorRecordConstants._ID + " = ?", new String[]{String.valueOf(id)}, null)) {
            cursor.moveToFirst();
            assertEquals("lxj10001", cursor.getString(0));
        }
    }

    @Test
    public void queryReturnsTheNewestFirst() {
        insert("3栋1单元");
        insert("5栋2单元");
        assertEquals("5栋2单元;3栋1单元;", areas());
    }

    @Test
    public void updateAndDeleteChangeTheRowsAndNotify() {
        long id = insert("3栋1单元");
        ContentValues values = new ContentValues();
        values.put(DoorRecordConstants.AREA_NAME, "5栋2单元");
        String byId = DoorRecordConstants._ID + " = ?";
        String[] args = {String.valueOf(id)};
        assertEquals(1, resolver.update(uri, values, byId, args));
        assertEquals("5栋2单元;", areas());
        assertEquals(1, resolver.delete(uri, byId, args));
        assertEquals("", areas());
        // Insert, update and delete each notify once: 1 + 1 + 1 = 3.
        assertEquals(3, changes);
    }

    @Test
    public void updateAndDeleteKeepToTheCurrentAccountsRows() {
        insert("3栋1单元");
        // After this switch the first row belongs to lxj10001 and the second to lxj10002.
        Preferences.put("account", "lxj10002");
        insert("3栋2单元");
        ContentValues values = new ContentValues();
        values.put(DoorRecordConstants.STATUS, 1);
        // Even with no selection the update touches only the current account's single row.
        assertEquals(1, resolver.update(uri, values, null, null));
        // The row with that area belongs to the other account, so nothing is deleted.
        assertEquals(0, resolver.delete(uri, DoorRecordConstants.AREA_NAME + " = ?", new String[]{"3栋1单元"}));
        assertEquals(1, resolver.delete(uri, null, null));
        // The unfiltered query still lists the other account's row, so queries are not limited by
        // account the way writes are.
        assertEquals("3栋1单元;", areas());
    }
}
