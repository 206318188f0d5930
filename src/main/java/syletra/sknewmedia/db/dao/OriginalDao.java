/*
 * Stores and reads back one row per original article in the original table, looked up or deleted
 * by mediaId.
 */
package syletra.sknewmedia.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.db.bean.Original;

public class OriginalDao extends BaseDao {

    public OriginalDao(Context context) {
        super(context, "original", "mediaId", "apporiginalid", "time", "title", "company", "read", "address", "url", "datatag", "cmpyName");
    }

    public long add(String mediaId, String apporiginalid, String time, String title, String company, String read,
                    String address, String url, String datatag, String cmpyName) {
        // add does not check for an existing mediaId, so duplicates are possible.
        return insert(mediaId, apporiginalid, time, title, company, read, address, url, datatag, cmpyName);
    }

    public List<Original> findAll() {
        return read(query(null));
    }

    /**
     * The row with this mediaId, or null when there is none.
     */
    public Original find(String mediaId) {
        List<Original> list = read(query("mediaId=?", mediaId));
        // With duplicates, the first row stored is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the number of rows deleted.
     */
    public int delete(String mediaId) {
        // Deletes every row with this mediaId and returns 0 when none match.
        return db().delete("original", "mediaId=?", new String[]{mediaId});
    }

    // Original has no field for the cmpyName column; the list shows it as the company.
    private List<Original> read(Cursor c) {
        List<Original> list = new ArrayList<>();
        while (c.moveToNext()) {
            Original bean = new Original();
            // Indexes follow the constructor's column order, except the company field, which is
            // read from index 9.
            bean.setmediaId(str(c, 0));
            bean.setapporiginalid(str(c, 1));
            bean.settime(str(c, 2));
            bean.settitle(str(c, 3));
            bean.setcompany(str(c, 9));
            bean.setread(str(c, 5));
            bean.setaddress(str(c, 6));
            bean.seturl(str(c, 7));
            bean.setDatatag(str(c, 8));
            list.add(bean);
        }
        // The cursor is closed before returning.
        c.close();
        return list;
    }
}
