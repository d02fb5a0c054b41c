package io.realm;

/**
 * Stand-in for Realm's RealmModel (see Realm): the interface of the classes whose objects a Realm
 * stores.
 */
public interface RealmModel {
}
