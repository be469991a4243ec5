/*
 * Holds a token and a bargainor string; JsonParser.getTenpayResult fills them from the response's
 * resultCode and resultMsg keys, not from keys named after the fields.
 */
package com.nearme.wappay.model;

public class TenpayResultModel {

    private String token;
    private String bargainor;

    public String getToken() {
        return token;
    }

    public void setToken( String tokenId ) {
        token = tokenId;
    }

    public String getBargainor() {
        return bargainor;
    }

    public void setBargainor( String bargainorId ) {
        bargainor = bargainorId;
    }
}
