/*
 * Gives Room an insert statement and its bindings for one of two tables picked by kind: 0 writes
 * Favorite rows from FavoriteModel, and any other value writes Login rows from LoginDataModel.
 * Room obtains the SQL from createQuery and then fills its placeholders through bind for each
 * entity, and both methods switch on the same kind.
 */
package app.favorites.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.prirotor.app.entity.favorites.FavoriteModel;
import com.prirotor.app.entity.login.LoginDataModel;

public final class ModelInsertAdapter extends EntityInsertAdapter<Object> {
    public final int kind;

    public ModelInsertAdapter(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void bind(final SQLiteStatement _cursor, final Object _param) {
        // Bind indices must follow the column order of the SQL returned by createQuery().
        switch (kind) {
            case 0:
                // The parameter type must match kind; a LoginDataModel passed with kind 0 fails
                // the cast with ClassCastException.
                FavoriteModel favoriteModel = (FavoriteModel) _param;
                // An id of 0 becomes NULL through nullif in the Favorite query.
                _cursor.bindLong(1, favoriteModel.getId());
                if (favoriteModel.getEntityType() == null) {
                    _cursor.bindNull(2);
                } else {
                    _cursor.bindText(2, favoriteModel.getEntityType());
                }
                _cursor.bindLong(3, favoriteModel.getEntityId());
                // Booleans are stored as 1 or 0.
                _cursor.bindLong(4, favoriteModel.getFavorite() ? 1 : 0);
                return;
            default:
                LoginDataModel loginDataModel = (LoginDataModel) _param;
                _cursor.bindLong(1, loginDataModel.getId());
                if (loginDataModel.getUserGuid() == null) {
                    _cursor.bindNull(2);
                } else {
                    _cursor.bindText(2, loginDataModel.getUserGuid());
                }
                if (loginDataModel.getAccessToken() == null) {
                    _cursor.bindNull(3);
                } else {
                    _cursor.bindText(3, loginDataModel.getAccessToken());
                }
                // The expiry getters return boxed values, so null is checked before longValue;
                // this stores NULL instead of throwing a NullPointerException.
                if (loginDataModel.getAccessTokenExpiresInSeconds() == null) {
                    _cursor.bindNull(4);
                } else {
                    _cursor.bindLong(4, loginDataModel.getAccessTokenExpiresInSeconds().longValue());
                }
                if (loginDataModel.getRefreshToken() == null) {
                    _cursor.bindNull(5);
                } else {
                    _cursor.bindText(5, loginDataModel.getRefreshToken());
                }
                if (loginDataModel.getRefreshTokenExpiresInSeconds() == null) {
                    _cursor.bindNull(6);
                } else {
                    _cursor.bindLong(6, loginDataModel.getRefreshTokenExpiresInSeconds().longValue());
                }
                // identityLogin has three stored states: NULL, 1 or 0.
                Boolean identityLogin = loginDataModel.getIdentityLogin();
                if (identityLogin == null) {
                    _cursor.bindNull(7);
                } else {
                    _cursor.bindLong(7, identityLogin ? 1 : 0);
                }
                return;
        }
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // INSERT OR REPLACE replaces a row that conflicts on a unique key instead of
                // failing.
                return "INSERT OR REPLACE INTO `Favorite` (`id`,`entityType`,`entityId`,`favorite`) VALUES (nullif(?, 0),?,?,?)";
            default:
                // This query has no nullif, so a Login id of 0 is stored as given.
                return "INSERT OR REPLACE INTO `Login` (`id`,`userGuid`,`accessToken`,`accessTokenExpiresIn`,`refreshToken`,`refreshTokenExpiresIn`,`identityLogin`) VALUES (?,?,?,?,?,?,?)";
        }
    }
}
