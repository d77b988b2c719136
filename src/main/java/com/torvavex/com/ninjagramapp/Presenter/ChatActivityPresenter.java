/*
 * Declares an empty class with no fields or methods.
 */
package com.torvavex.com.ninjagramapp.Presenter;

public class ChatActivityPresenter {
}
