package com.lanbetec.galleryvault.picsgallery.photogaraphy.dao;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite;

import java.util.List;

/**
 * Access to the `favorite` table that DB_Impl creates. FavoriteDaoImpl carries the SQL.
 */
public interface FavoriteDao {
    /** Favorites of one kind (photos or videos), most recently modified first. */
    List<Favorite> getFavoritesNewest(boolean isVideo);

    /** Favorites of one kind, least recently modified first. */
    List<Favorite> getFavoritesOldest(boolean isVideo);

    /** Adds one favorite; a path that is already stored is rejected by the unique index. */
    void insert(Favorite favorite);

    /** Removes the favorite with this path; returns the number of rows removed. */
    int deleteByPath(String path);

    /** Number of favorites with this path: 1 when it is a favorite, else 0. */
    int getCount(String path);

    /** Drops every favorite of one kind, once all those files have been deleted. */
    void deleteFavorites(boolean isVideo);
}
