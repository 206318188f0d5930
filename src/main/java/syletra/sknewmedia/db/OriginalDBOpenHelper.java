/*
 * Defines the local SQLite database info.db at schema version 1 and creates its five tables:
 * original, huishare, influenceup, influencedown and setting. Each table has an autoincrement _id
 * plus text columns that line up with the fields of the bean classes. SQLiteOpenHelper calls
 * onCreate once, when the database file does not yet exist and is first opened. Raising the
 * version would route through onUpgrade, which as written alters no table.
 */
package syletra.sknewmedia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 专门用来创建数据库，第一次使用的时候创建数据库
 */

public class OriginalDBOpenHelper extends SQLiteOpenHelper {

    /**
     * info.db数据库的version:1
     *
     * @param context
     */
    public OriginalDBOpenHelper(Context context) {
        super(context, "info.db", null, 1);
        // This line runs on each construction. The file itself is only created or opened on the
        // first getReadableDatabase or getWritableDatabase call.
        Log.d("Tag", "数据库创建了------------------------");
    }

    //数据表的创建
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("Tag", "数据表创建了------------------------");
        // SQLite gives varchar(20) text affinity and does not enforce the length, so longer values
        // are stored whole.
        db.execSQL("create table original (_id integer primary key autoincrement,mediaId varchar(20),apporiginalid varchar(20),time varchar(20), title varchar(20),company varchar(20),read varchar(20),address varchar(20),url varchar(20),datatag varchar(20),cmpyName varchar(20))");

        db.execSQL("create table huishare (_id integer primary key autoincrement,readTotal varchar(20),readFlag varchar(20),type varchar(20), promoteType varchar(20),mediaId varchar(20),companyId varchar(20),mediaTiltle varchar(20),picUrl varchar(20),mediaTypeName varchar(20),cmpyName varchar(20),simcmpyName varchar(20),createTime varchar(20))");
        //影响力
        db.execSQL("create table influenceup (_id integer primary key autoincrement,articleTotal varchar(20),readTotal varchar(20),forwardTotal varchar(20))");
        // Columns follow InfluenceDown's field names except typeString, which pairs with the
        // bean's tyString; the bean's media_type has no column here.
        db.execSQL("create table influencedown (_id integer primary key autoincrement,createTime  varchar(20),media_tiltle varchar(20),simcmpyName varchar(20), cmpy_name varchar(20),pic_url varchar(20),mediaTypeName varchar(20),media_id varchar(20),company_id varchar(20),type varchar(20),readTotal  varchar(20),forwardTotal  varchar(20),typeString varchar(20))");

        db.execSQL("create table setting (_id integer primary key autoincrement,imgUrl varchar(20),userName varchar(20),totalAmount varchar(20),readTotal varchar(20),scoreTotal varchar(20),shareTotal varchar(20),originialTotal varchar(20))");
    }

    //数据表的更新
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
