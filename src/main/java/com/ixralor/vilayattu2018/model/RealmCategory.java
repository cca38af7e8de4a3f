/*
 * A Realm model class with no fields of its own.
 */
package com.ixralor.vilayattu2018.model;

import io.realm.RealmObject;

public class RealmCategory extends RealmObject {
}
