package com.prirotor.app;

/**
 * Binding variable ids of this module, as the bindings use them (notifyPropertyChanged and
 * setVariable): a variable name keeps one id in every layout.
 */
public class BR {
  public static final int _all = 0;

  public static final int filter = 3;

  public static final int query = 5;

  public static final int item = 9;

  public static final int sortOption = 11;

  public static final int empty = 12;

  public static final int items = 16;

  public static final int selectedIndex = 20;

  public static final int activity = 23;

  public static final int highlighted = 25;

  public static final int pinned = 26;

  public static final int loading = 28;

  public static final int viewModel = 27;
}
