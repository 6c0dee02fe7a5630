package com.syritec.kuaichuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syritec.kuaichuan.bean.ShareMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输记录数据库
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String TABLE = "share_message";
    private static DBManager instance;

    private DBManager(Context context) {
        super(context, "kuaichuan.db", null, 1);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, fileName TEXT, filePath TEXT, fileSize INTEGER,"
                + " shareUser TEXT, shareStatus INTEGER, shareTime TEXT, schedule INTEGER, fileType TEXT, shareType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //插入一条传输记录
    public synchronized void insertMessage(ShareMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("fileName", message.getFileName());
        values.put("filePath", message.getFilePath());
        values.put("fileSize", message.getFileSize());
        values.put("shareUser", message.getShareUser());
        values.put("shareStatus", message.getShareStatus());
        values.put("shareTime", message.getShareTime());
        values.put("schedule", message.getSchedule());
        values.put("fileType", message.getFileType());
        values.put("shareType", message.getShareType());
        getWritableDatabase().insert(TABLE, null, values);
    }

    //全部传输记录，新的在前
    public synchronized List<ShareMessage> queryMessageList() {
        List<ShareMessage> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            ShareMessage message = new ShareMessage();
            message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            message.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
            message.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
            message.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
            message.setShareUser(cursor.getString(cursor.getColumnIndexOrThrow("shareUser")));
            message.setShareStatus(cursor.getInt(cursor.getColumnIndexOrThrow("shareStatus")));
            message.setShareTime(cursor.getString(cursor.getColumnIndexOrThrow("shareTime")));
            message.setSchedule(cursor.getInt(cursor.getColumnIndexOrThrow("schedule")));
            message.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("fileType")));
            message.setShareType(cursor.getInt(cursor.getColumnIndexOrThrow("shareType")));
            list.add(message);
        }
        cursor.close();
        return list;
    }
}
