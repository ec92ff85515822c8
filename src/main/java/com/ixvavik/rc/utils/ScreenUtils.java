/*
 * Holds the screen width and height as static floats, both 0 until some code assigns them.
 */
package com.ixvavik.rc.utils;

public abstract class ScreenUtils {

    public static float screenWidth = 0f;
    public static float screenHeight = 0f;

}
