/*
 * Keeps article, read and forward totals as strings in the influenceup table.
 */
package syletra.sknewmedia.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.db.bean.InfluenceUp;

public class InfluenceUpDao extends BaseDao {

    public InfluenceUpDao(Context context) {
        super(context, "influenceup", "articleTotal", "readTotal", "forwardTotal");
    }

    public long add(String articleTotal, String readTotal, String forwardTotal) {
        // Each call appends a new row, so findAll returns every row stored since the table was
        // last emptied.
        return insert(articleTotal, readTotal, forwardTotal);
    }

    public List<InfluenceUp> findAll() {
        List<InfluenceUp> list = new ArrayList<>();
        // Indexes 0 to 2 follow the constructor's column order.
        Cursor c = query(null);
        while (c.moveToNext()) {
            InfluenceUp bean = new InfluenceUp();
            bean.setArticleTotal(str(c, 0));
            bean.setReadTotal(str(c, 1));
            bean.setForwardTotal(str(c, 2));
            list.add(bean);
        }
        c.close();
        return list;
    }
}
