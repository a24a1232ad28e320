package com.galtaren.cache;

/**
 * Values shared by the screens.
 */
public class Constants {
    // Publisher tag that the "more apps" store search looks for.
    public static String appTag = "example-publisher";
}
