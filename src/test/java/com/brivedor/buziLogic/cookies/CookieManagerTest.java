/*
 * Checks CookieManager against the Cookie table itself. rows reads the stored rows for one key
 * straight from the database, so the tests see row ids and duplicates that getCookieValue would
 * hide.
 */
package com.brivedor.buziLogic.cookies;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {

    private final CookieManager cookieManager = new CookieManager(RuntimeEnvironment.getApplication());

    private String rows() {
        // Lists each row as id=value; in query order, e.g. "1=13800000000;" for one row.
        Cursor cursor = new CookieSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT CookieId, Value FROM Cookie WHERE Key = ?", new String[] { CookieKey.UserTelephone });
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getInt(0)).append('=').append(cursor.getString(1)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void addKeepsOneRowAKeyAndUpdatesItOnlyOnChange() {
        // A missing key reads as an empty string, not null.
        assertEquals("", cookieManager.getCookieValue(CookieKey.UserTelephone));
        cookieManager.addCookie(CookieKey.UserTelephone, "13800000000");
        cookieManager.addCookie(CookieKey.UserTelephone, "13800000000");
        // The repeated add leaves a single row with id 1, not two rows.
        assertEquals("1=13800000000;", rows());
        cookieManager.addCookie(CookieKey.UserTelephone, "13900000000");
        // A new value rewrites row 1 in place rather than adding row 2.
        assertEquals("1=13900000000;", rows());
        assertEquals("13900000000", cookieManager.getCookieValue(CookieKey.UserTelephone));
    }

    @Test
    public void deleteRemovesOneKeyAndDeleteAllEvery() {
        cookieManager.addCookie(CookieKey.UserTelephone, "13800000000");
        cookieManager.addCookie(CookieKey.UserPassword, "secret");
        cookieManager.addCookie(CookieKey.LoginNumber, "1");
        // Deleting one key leaves the others, as the UserPassword check shows.
        cookieManager.delete(CookieKey.UserTelephone);
        assertEquals("", cookieManager.getCookieValue(CookieKey.UserTelephone));
        assertEquals("secret", cookieManager.getCookieValue(CookieKey.UserPassword));
        cookieManager.deleteAll();
        assertEquals("", cookieManager.getCookieValue(CookieKey.UserPassword));
        assertEquals("", cookieManager.getCookieValue(CookieKey.LoginNumber));
    }
}
