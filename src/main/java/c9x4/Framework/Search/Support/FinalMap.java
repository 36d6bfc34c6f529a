/*
 * A sorted TreeMap built from alternating key, value arguments. A repeated key throws a
 * RuntimeException, and an odd trailing argument is ignored.
 */
package c9x4.Framework.Search.Support;

import java.util.TreeMap;

class FinalMap<T1 extends Comparable, T2> extends TreeMap<T1, T2> {

  public FinalMap(Object ... args) {
    for (int i = 0; i < args.length - 1; i += 2) {
      if (this.containsKey((T1)args[i])) {
        throw new RuntimeException("Duplicate key in FinalMap: " + args[i]);
      }
      this.put((T1)args[i], (T2)args[i + 1]);
    }
  }
}
