/*
 * Data holder for an offer: title, details, a button action string, an active flag and a serial
 * number. The no-argument constructor lets mappers such as Firestore's toObject create it before
 * filling the public fields.
 */
package com.brisarex.wordbank.firestore;

public class Offer {
    public String title;
    public String details;
    public String buttonAction;
    public boolean isActive;
    public int serial;

    public Offer() {
    }

    public Offer(String title, String details, String buttonAction, boolean isActive, int serial) {
        this.title = title;
        this.details = details;
        this.buttonAction = buttonAction;
        this.isActive = isActive;
        this.serial = serial;
    }
}
