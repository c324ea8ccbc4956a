package com.veldebex.daily.expense;

/**
 * The variable ids of the app's data-binding layouts, as the generator would number them.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int label = 3;

    public static final int choices = 4;

    public static final int secondaryCount = 5;

    public static final int primaryCount = 6;

    public static final int viewModel = 7;

    public static final int presenter = 8;
}
