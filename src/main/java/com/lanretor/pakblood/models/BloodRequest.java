/*
 * Holds the four texts of one blood request, set once by the constructor; there are no setters, so
 * an instance never changes after it is built.
 */
package com.lanretor.pakblood.models;

/**
 * A blood request posted on this device.
 */
public class BloodRequest {

    String subject;
    String message;
    String postedBy;
    String contact;

    public BloodRequest(String subject, String message, String postedBy, String contact) {
        this.subject = subject;
        this.message = message;
        this.postedBy = postedBy;
        this.contact = contact;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getContact() {
        return contact;
    }
}
