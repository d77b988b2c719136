/*
 * Declares an empty class with no fields or methods.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

public class ViewAttachmentAdapter {
}
