/*
 * SQLiteOpenHelper for the app's local database file: on first open it runs SQL_CREATE to build
 * the user table from UserContract's column names, and UserDAO opens it through
 * getReadableDatabase or getWritableDatabase.
 */
package com.nortenix.alfalookssalesman.DAOUser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cria o banco local com a tabela de usuario de UserContract.
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alfalookssalesman.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, and
     * onUpgrade leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String SQL_CREATE = "CREATE TABLE " + UserContract.TABLE_NAME + " ("
            + UserContract.Columns.ID + " INTEGER, "
            + UserContract.Columns.ID_ORIGEM + " TEXT, "
            + UserContract.Columns.NOME + " TEXT, "
            + UserContract.Columns.EMAIL + " TEXT)";

    public UserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so editing SQL_CREATE alone does
        // not change the table on devices that already have it.
        db.execSQL(SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versao unica do banco, nada a migrar
    }
}
