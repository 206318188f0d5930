/*
 * Stores and reads back one row per shared article in the huishare table, mapping columns 0 to 11
 * to HuiShare fields in the order given to the constructor.
 */
package syletra.sknewmedia.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.db.bean.HuiShare;

public class HuiShareDao extends BaseDao {

    public HuiShareDao(Context context) {
        super(context, "huishare", "readTotal", "readFlag", "type", "promoteType", "mediaId", "companyId", "mediaTiltle",
                "picUrl", "mediaTypeName", "cmpyName", "simcmpyName", "createTime");
    }

    public long add(String readTotal, String readFlag, String type, String promoteType, String mediaId, String companyId,
                    String mediaTiltle, String picUrl, String mediaTypeName, String cmpyName, String simcmpyName, String createTime) {
        // add does not check for an existing mediaId, so repeated calls store duplicate rows.
        return insert(readTotal, readFlag, type, promoteType, mediaId, companyId, mediaTiltle, picUrl, mediaTypeName, cmpyName, simcmpyName, createTime);
    }

    public List<HuiShare> findAll() {
        // read closes the cursor after the last row.
        return read(query(null));
    }

    /**
     * The row with this mediaId, or null when there is none.
     */
    public HuiShare find(String mediaId) {
        List<HuiShare> list = read(query("mediaId=?", mediaId));
        // With duplicates, the row with the lowest _id, the first one stored, is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<HuiShare> read(Cursor c) {
        List<HuiShare> list = new ArrayList<>();
        while (c.moveToNext()) {
            HuiShare bean = new HuiShare();
            bean.setReadTotal(str(c, 0));
            bean.setReadFlag(str(c, 1));
            // Boolean.parseBoolean is true only for "true" in any letter case, so an empty or "1"
            // value reads as false.
            bean.setReadFlag(Boolean.parseBoolean(str(c, 1)));
            bean.setType(str(c, 2));
            bean.setPromoteType(str(c, 3));
            bean.setMediaId(str(c, 4));
            bean.setCompanyId(str(c, 5));
            bean.setMediaTiltle(str(c, 6));
            bean.setPicUrl(str(c, 7));
            bean.setMediaTypeName(str(c, 8));
            bean.setCmpyName(str(c, 9));
            bean.setSimcmpyName(str(c, 10));
            bean.setCreateTime(str(c, 11));
            list.add(bean);
        }
        // Closing here means callers get a plain list and never hold a cursor.
        c.close();
        return list;
    }
}
