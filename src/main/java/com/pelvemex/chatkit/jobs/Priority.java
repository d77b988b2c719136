package com.pelvemex.chatkit.jobs;

/**
 * Priorities used to set the favored groups for a specific job request.
 */
public class Priority{
    /**
     * Low priority.
     */
    public static final int LOW = 0;

    /**
     * Medium priority.
     */
    public static final int MID = 500;

    /**
     * High priority.
     */
    public static final int HIGH = 1000;
}
