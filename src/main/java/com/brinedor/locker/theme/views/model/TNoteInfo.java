package com.brinedor.locker.theme.views.model;

/**
 * A note widget: the same fields as a text widget, and shown the same way.
 */
public class TNoteInfo extends TTextInfo {
    private static final long serialVersionUID = 1L;
}
