/*
 * A checked exception for payment errors that can carry a message, a cause and an optional numeric
 * status code. Only the constructors that take a statusCode set it, so the others leave the
 * default.
 */
package com.nearme.wappay.util;

public class PayException extends Exception {

    private static final long serialVersionUID = -2623309261327598087L;

    /**
     * -1 means no status code was supplied.
     */
    private int statusCode = -1;

    public PayException(String msg) {
        super(msg);
    }

    public PayException(Exception cause) {
        super(cause);
    }

    public PayException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public PayException(String msg, Exception cause) {
        super(msg, cause);
    }

    public PayException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
