/*
 * Stores and reads back one row per item in the influencedown table; each index in findAll matches
 * the column's place in the constructor.
 */
package syletra.sknewmedia.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.db.bean.InfluenceDown;

public class InfluenceDownDao extends BaseDao {

    public InfluenceDownDao(Context context) {
        super(context, "influencedown", "createTime", "media_tiltle", "simcmpyName", "cmpy_name", "pic_url", "mediaTypeName",
                "media_id", "company_id", "type", "readTotal", "forwardTotal", "typeString");
    }

    public long add(String createTime, String media_tiltle, String simcmpyName, String cmpy_name, String pic_url, String mediaTypeName,
                    String media_id, String company_id, String type, String readTotal, String forwardTotal, String typeString) {
        // Each call appends a row; nothing replaces an existing row for the same media_id.
        return insert(createTime, media_tiltle, simcmpyName, cmpy_name, pic_url, mediaTypeName,
                media_id, company_id, type, readTotal, forwardTotal, typeString);
    }

    public List<InfluenceDown> findAll() {
        List<InfluenceDown> list = new ArrayList<>();
        // No filter is applied, so every row comes back in insertion order, and an empty table
        // gives an empty list.
        Cursor c = query(null);
        while (c.moveToNext()) {
            InfluenceDown bean = new InfluenceDown();
            bean.setCreateTime(str(c, 0));
            bean.setMedia_tiltle(str(c, 1));
            bean.setSimcmpyName(str(c, 2));
            bean.setCmpy_name(str(c, 3));
            bean.setPic_url(str(c, 4));
            bean.setMediaTypeName(str(c, 5));
            bean.setMedia_id(str(c, 6));
            bean.setCompany_id(str(c, 7));
            bean.setType(str(c, 8));
            bean.setReadTotal(str(c, 9));
            bean.setForwardTotal(str(c, 10));
            // The column is typeString; the bean holds it as tyString.
            bean.setTyString(str(c, 11));
            list.add(bean);
        }
        // The cursor is closed before returning, so the list is all that leaves this method.
        c.close();
        return list;
    }
}
