/*
 * Stand-in for Google Play services' client API (the Play services app is a host we don't have
 * here): the name of an API a GoogleApiClient is built with, such as Drive.API.
 */
package com.google.android.gms.common.api;

/** Names one API that a {@link GoogleApiClient} can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Api(" + name + ")";
    }
}
