// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking.common;

/** Priority of a request (accepted by the builder; requests run in call order). */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
