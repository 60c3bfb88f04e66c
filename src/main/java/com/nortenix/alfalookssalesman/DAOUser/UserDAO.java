/*
 * Reads and writes salesman rows in the local SQLite table through one shared instance.
 * getInstance keeps an object bound to the application context, and its UserDbHelper opens the
 * database on first use. list maps every row, in rowid order, to a User. save inserts one row per
 * call without looking for an existing one.
 */
package com.nortenix.alfalookssalesman.DAOUser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortenix.alfalookssalesman.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Acesso a tabela de usuario (UserContract) no SQLite.
 */
public class UserDAO {

    private static final String TAG = "UserDAO";
    private static UserDAO instance;

    private final Context context;
    private final UserDbHelper dbHelper;

    private UserDAO(Context context) {
        this.context = context;
        this.dbHelper = new UserDbHelper(context);
    }

    /**
     * Uma instancia por Application: refeita se o contexto da aplicacao mudou.
     */
    public static synchronized UserDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Holding the application context rather than the caller's keeps an Activity from being
        // retained; if getApplicationContext returns a different object, a new instance with its
        // own helper replaces the old one.
        if (instance == null || instance.context != app) {
            instance = new UserDAO(app);
        }
        return instance;
    }

    // Usuarios na ordem em que foram gravados
    public List<User> list() {
        List<User> users = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Null columns select every column, and ordering by SQLite's implicit rowid returns rows
        // in insertion order, since the table declares no key of its own.
        Cursor c = db.query(UserContract.TABLE_NAME, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                users.add(new User(
                        c.getInt(c.getColumnIndex(UserContract.Columns.ID)),
                        c.getString(c.getColumnIndex(UserContract.Columns.ID_ORIGEM)),
                        c.getString(c.getColumnIndex(UserContract.Columns.NOME)),
                        c.getString(c.getColumnIndex(UserContract.Columns.EMAIL))));
            }
        } finally {
            // Closing in finally frees the cursor even when a getter throws, e.g. when
            // getColumnIndex returns -1 for a column the table lacks.
            c.close();
        }
        return users;
    }

    public void save(User user) {
        ContentValues values = new ContentValues();
        values.put(UserContract.Columns.ID, user.getId());
        values.put(UserContract.Columns.ID_ORIGEM, user.getIdOrigem());
        values.put(UserContract.Columns.NOME, user.getNome());
        values.put(UserContract.Columns.EMAIL, user.getEmail());

        // insert returns -1 on failure instead of throwing, so a failed save shows only as rowid
        // -1 in the log; saving the same user twice adds two rows, since no column is unique.
        long rowId = dbHelper.getWritableDatabase().insert(UserContract.TABLE_NAME, null, values);
        Debug.logD(TAG, "save", ">>", "Usuario salvo, rowid: " + rowId);
    }
}
