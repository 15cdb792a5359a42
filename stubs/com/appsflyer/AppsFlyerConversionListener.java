package com.appsflyer;

/**
 * Plain stand-in for the analytics SDK's attribution listener type that AppsFlyerLib.init takes.
 * DataHelper passes none, so it has no members here.
 */
public interface AppsFlyerConversionListener {
}
