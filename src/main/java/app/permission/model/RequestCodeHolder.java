/*
 * Single mutable int field holding a request code, zero until assigned.
 */
package app.permission.model;

public final class RequestCodeHolder {
            public int code;
        }
