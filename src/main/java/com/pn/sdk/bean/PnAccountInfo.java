package com.pn.sdk.bean;

/** Skeleton: signatures only, bodies to follow. */
public class PnAccountInfo {
    public String getJwt() { return null; }
    public String getUid() { return null; }
    public int getAge() { return 0; }
    public String getIdmd5() { return null; }
}
