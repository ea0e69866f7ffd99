/*
 * A plain mutable holder; senders fill both fields before posting it.
 */
package com.brinedor.locker.applock.model;

/**
 * The EventBus message: receivers match eventName (ignoring case) and, where they need it, status.
 */
public class AdEventModel {

    public String eventName;
    public int status;
}
