/*
 * Keeps a user summary row (picture, name and totals as strings) in the setting table.
 */
package syletra.sknewmedia.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.db.bean.Setting;

public class SettingDao extends BaseDao {

    public SettingDao(Context context) {
        super(context, "setting", "imgUrl", "userName", "totalAmount", "readTotal", "scoreTotal", "shareTotal", "originialTotal");
    }

    public long add(String imgUrl, String userName, String totalAmount, String readTotal, String scoreTotal, String shareTotal, String originialTotal) {
        // Each call appends a row; nothing removes older ones.
        return insert(imgUrl, userName, totalAmount, readTotal, scoreTotal, shareTotal, originialTotal);
    }

    public List<Setting> findAll() {
        List<Setting> list = new ArrayList<>();
        // Indexes 0 to 6 follow the constructor's column order.
        Cursor c = query(null);
        while (c.moveToNext()) {
            Setting bean = new Setting();
            bean.setImgUrl(str(c, 0));
            bean.setUserName(str(c, 1));
            bean.setTotalAmount(str(c, 2));
            bean.setReadTotal(str(c, 3));
            bean.setScoreTotal(str(c, 4));
            bean.setShareTotal(str(c, 5));
            bean.setOriginialTotal(str(c, 6));
            list.add(bean);
        }
        // The cursor is closed before returning, and an empty table gives an empty list.
        c.close();
        return list;
    }
}
