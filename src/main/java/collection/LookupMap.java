package collection;

import java.util.HashMap;

/**
 * A map filled once and then only read.
 */
public class LookupMap<K, V> extends HashMap<K, V> {
}
