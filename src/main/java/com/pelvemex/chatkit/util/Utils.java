/*
 * Defines one public string constant, PERM_PRIVATE, for shared use.
 */
package com.pelvemex.chatkit.util;

public class Utils
{
    public final static String PERM_PRIVATE = "com.pelvemex.chatkit.PERM_PRIVATE";
}
