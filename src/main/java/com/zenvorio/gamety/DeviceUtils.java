package com.zenvorio.gamety;

/** Skeleton: signatures only, bodies to follow. */
public class DeviceUtils {
    public enum AndroidPhoneType { XiaoMi, Other }
    public static AndroidPhoneType GetAndroidPhoneType() { return AndroidPhoneType.Other; }
}
