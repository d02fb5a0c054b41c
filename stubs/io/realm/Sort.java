package io.realm;

/** Stand-in for Realm's Sort (see Realm): the order of RealmQuery.sort. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
