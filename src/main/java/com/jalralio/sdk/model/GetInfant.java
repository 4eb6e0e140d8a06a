/*
 * Wrapper holding a single Infant record behind a getter and setter.
 */
package com.jalralio.sdk.model;

public class GetInfant {

    private Infant infant;

    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }
}
