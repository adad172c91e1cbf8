/*
 * Builds unmodifiable maps from key-value pairs: of wraps seven pairs as entries and hands them to
 * ofEntries, which copies them into a HashMap and throws NullPointerException on any null key or
 * value.
 */
package oncc.packages.compose.model;

public final class MapBackport {
  public static java.util.Map of(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3, Object key4, Object value4, Object key5, Object value5, Object key6, Object value6, Object key7, Object value7)
  {
    return ofEntries(new java.util.Map.Entry[] {new java.util.AbstractMap.SimpleEntry(key1, value1), new java.util.AbstractMap.SimpleEntry(key2, value2), new java.util.AbstractMap.SimpleEntry(key3, value3), new java.util.AbstractMap.SimpleEntry(key4, value4), new java.util.AbstractMap.SimpleEntry(key5, value5), new java.util.AbstractMap.SimpleEntry(key6, value6), new java.util.AbstractMap.SimpleEntry(key7, value7)});
  }

  public static java.util.Map ofEntries(java.util.Map.Entry[] entries)
  {
    java.util.HashMap result = new java.util.HashMap(entries.length);
    for (java.util.Map.Entry entry : entries) {
      Object key = java.util.Objects.requireNonNull(entry.getKey());
      // Values are never null here, so a non-null return from put means the key was already added;
      // keys a, b, a fail on the third entry.
      if (result.put(key, java.util.Objects.requireNonNull(entry.getValue())) != null) {
        throw new IllegalArgumentException("duplicate key: " + key);
      }
    }

    return java.util.Collections.unmodifiableMap(result);
  }
}
