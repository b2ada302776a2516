package br.com.ixdarex.randomics.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens database files packaged as assets, copying them to the app's database directory on first
 * use. selectDatabase must run before openDatabase to pick the asset.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    private File databaseFile;
    /**
     * Static, so one selection is shared by every instance.
     */
    private static String assetName = "";

    public DatabaseHelper(Context context) {
        // A null name gives SQLiteOpenHelper an in-memory database; openDatabase opens its own file
        // instead.
        super(context, null, null, 1);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void copyDatabase() throws IOException {

        AssetManager assets = context.getAssets();
        InputStream inputStream = assets.open(assetName);

        if (!databaseFile.exists()) {
            // Cuts the asset name off the end of the path to get the parent folder;
            // ".../databases/names.sqlite" minus "names.sqlite" leaves ".../databases/".
            new File(databaseFile.getPath().substring(0, databaseFile.getPath().length() - assetName.length())).mkdirs();
        }

        OutputStream outputStream = new FileOutputStream(databaseFile);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read signals end of stream.
        while ((length = inputStream.read(buffer)) > 0)
            outputStream.write(buffer, 0, length);

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    //Inicia o banco de dados, verifica se existe o arquivo, se nao, copia.
    public SQLiteDatabase openDatabase(Context context) {
        this.context = context;

        databaseFile = this.context.getDatabasePath(assetName);

        // The copy happens only once; an existing file is reused even if the asset changes later.
        if (!databaseFile.exists()) {
            try {
                copyDatabase();
            } catch (IOException erro) {
                Log.e("DATABASE", erro.getMessage());
                // A copy cut short must not be taken for the database on the next open.
                databaseFile.delete();
                // Returns null on copy failure, so callers must check before use.
                return null;
            }
        }
        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void selectDatabase(DatabaseName name) {
        switch (name) {
            case NAME:
                assetName = "names.sqlite";
                break;

            case COUNTRIES:
                assetName = "countries.sqlite";
                break;
        }
    }

    public enum DatabaseName {
        NAME,
        COUNTRIES
    }
}
