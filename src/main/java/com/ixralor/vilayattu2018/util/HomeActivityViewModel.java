/*
 * Keeps a category name in a ViewModel, which outlives its owner's configuration changes but not
 * process death.
 */
package com.ixralor.vilayattu2018.util;

import androidx.lifecycle.ViewModel;

public class HomeActivityViewModel extends ViewModel {

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
