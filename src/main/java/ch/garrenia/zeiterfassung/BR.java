/*
 * Integer keys for bindable properties, which DataBinderMapperImpl maps back to these names.
 */
package ch.garrenia.zeiterfassung;

public class BR {
  public static final int _all = 0;

  public static final int entry = 1;

  public static final int item = 2;
}
