/*
 * Reads the Favorite row whose entityId matches and whose entityType is fixed to "car", and maps
 * it into a FavoriteModel, or returns null when no row matches. As a Function1, it receives the
 * connection as the invoke argument, and the prepared statement lives only for that call.
 */
package app.favorites.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.prirotor.app.entity.favorites.FavoriteModel;

import kotlin.jvm.functions.Function1;

public final class FavoriteLookup implements Function1 {
    public final long entityId;

    public FavoriteLookup(final long entityId) {
        this.entityId = entityId;
    }

    @Override
    public final Object invoke(final Object _connection) {
        final long entityIdArg = entityId;
        final SQLiteStatement _stmt = ((SQLiteConnection) _connection).prepare("SELECT * from Favorite WHERE entityId = ? AND entityType = ? LIMIT 1");
        try {
            _stmt.bindLong(1, entityIdArg);
            _stmt.bindText(2, "car");
            // Each column position is found by name, so a missing column throws before any row is
            // read.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int entityTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entityType");
            int entityIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entityId");
            int favoriteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "favorite");
            FavoriteModel favoriteModel = null;
            // A single step reads the first row; when step returns false, the model stays null.
            if (_stmt.step()) {
                long id = _stmt.getLong(idIndex);
                String entityType;
                // entityType may be NULL in the table, so it is checked before the text is read.
                if (_stmt.isNull(entityTypeIndex)) {
                    entityType = null;
                } else {
                    entityType = _stmt.getText(entityTypeIndex);
                }
                long storedEntityId = _stmt.getLong(entityIdIndex);
                // favorite is stored as an integer, and any nonzero value reads as true.
                boolean favorite = ((int) _stmt.getLong(favoriteIndex)) != 0;
                favoriteModel = new FavoriteModel(id, entityType, storedEntityId, favorite);
            }
            return favoriteModel;
        } finally {
            // Runs even when a read throws, so the statement is closed on every path.
            _stmt.close();
        }
    }
}
