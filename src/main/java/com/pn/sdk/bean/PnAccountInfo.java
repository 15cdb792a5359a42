/*
 * Holds the signed-in account's jwt, uid, age and idmd5 as final values. The constructor sets them
 * once, and the getters only read them back, so an instance never changes after it is built.
 */
package com.pn.sdk.bean;

/**
 * The signed-in account, as read from the stored sign-in token (see PnJwtUtil).
 */
public class PnAccountInfo {
    private final String jwt;
    private final String uid;
    private final int age;
    private final String idmd5;

    public PnAccountInfo(String jwt, String uid, int age, String idmd5) {
        this.jwt = jwt;
        this.uid = uid;
        this.age = age;
        this.idmd5 = idmd5;
    }

    public String getJwt() {
        return jwt;
    }

    public String getUid() {
        return uid;
    }

    public int getAge() {
        return age;
    }

    public String getIdmd5() {
        return idmd5;
    }
}
