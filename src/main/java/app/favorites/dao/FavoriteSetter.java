/*
 * Sets the favorite flag of the Favorite row with the given id, run as a Function1 over a SQLite
 * connection; it returns null and reports nothing about how many rows changed.
 */
package app.favorites.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

public final class FavoriteSetter implements Function1 {
    public final boolean favorite;
    public final long id;

    public FavoriteSetter(final long id, final boolean favorite) {
        this.favorite = favorite;
        this.id = id;
    }

    @Override
    public final Object invoke(final Object _connection) {
        // The boolean is stored as 1 or 0.
        final int _argIndex = favorite ? 1 : 0;
        final long _argIndex_1_ = id;
        final SQLiteStatement _stmt = ((SQLiteConnection) _connection).prepare("UPDATE Favorite SET favorite = ? WHERE id = ?");
        try {
            final long _tmpFavorite = _argIndex;
            _stmt.bindLong(1, _tmpFavorite);
            final long _tmpId = _argIndex_1_;
            _stmt.bindLong(2, _tmpId);
            // One step executes the update; an id with no row changes nothing.
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
