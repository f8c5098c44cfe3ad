package app.bridge;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.prirotor.app.repository.AppDatabase;

/**
 * Room's builder for the app's database, the file "MainDB" in the app's database folder (the name
 * HandshakeUtils.createDatabase checks before making one). Room finds AppDatabase_Impl beside
 * AppDatabase.
 */
public final class DatabaseBuilder extends RoomDatabase.Builder<AppDatabase> {
    public DatabaseBuilder(Context context) {
        super(context, AppDatabase.class, "MainDB");
    }
}
