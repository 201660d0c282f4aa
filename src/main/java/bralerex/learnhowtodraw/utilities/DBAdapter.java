package bralerex.learnhowtodraw.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

// The favourites database: one table, "tattoo", a row per favourite drawing.
public class DBAdapter extends SQLiteOpenHelper {

    private static final String DB_NAME = "favorites.db";

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY, title TEXT, step TEXT, main_img TEXT, position TEXT, level TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // there is only the first version
    }

    public void createDataBase() throws IOException {
        getWritableDatabase(); // runs onCreate when the file is new
    }

    public void openDataBase() throws SQLException {
        getReadableDatabase();
    }
}
