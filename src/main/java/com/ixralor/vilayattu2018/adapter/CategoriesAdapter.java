package com.ixralor.vilayattu2018.adapter;

import com.ixralor.vilayattu2018.model.RealmCategory;

import io.realm.RealmResults;

// Neither screen shows the category row, so nothing creates one.
public class CategoriesAdapter {

    private RealmResults<RealmCategory> categories;

    public void changeData(RealmResults<RealmCategory> categories) {
        this.categories = categories;
    }
}
