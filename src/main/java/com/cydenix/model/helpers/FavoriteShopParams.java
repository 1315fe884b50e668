/*
 * Marks one shop, by its id, as favorite or not. Built empty, it has id 0 and favorite false until
 * the setters run.
 */
package com.cydenix.model.helpers;

public class FavoriteShopParams {

    private int shopId;
    private boolean favorite;

    public FavoriteShopParams() {
    }

    public FavoriteShopParams(int shopId, boolean favorite) {
        this.shopId = shopId;
        this.favorite = favorite;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
