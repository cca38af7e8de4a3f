// Stand-in for io.realm's Case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
