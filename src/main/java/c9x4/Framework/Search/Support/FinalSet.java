/*
 * A read-only sorted array shown as both a List and a Set. Lookups use binary search, so the
 * elements must be mutually Comparable.
 */
package c9x4.Framework.Search.Support;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Set;

class FinalSet<T extends Comparable> extends AbstractList<T> implements Set<T> {

  public T[] data;

  /**
   * Without clone, the caller's array is sorted in place and kept as data. With clone, a copy is
   * sorted, leaving the caller's order unchanged.
   */
  public FinalSet(boolean clone,T ... args) {
    if (clone) {
      Comparable[] c = new Comparable[args.length];
      System.arraycopy(args, 0, c, 0, args.length);
      args = (T[])c;
    }
    Arrays.sort(args);
    this.data = args;
  }
  public FinalSet(T ... args) {
    this(false,args);
  }
  public boolean contains(T x) {
    return Arrays.binarySearch(data, x) >= 0;
  }

  /**
   * A miss returns -1, not binarySearch's negative insertion point.
   */
  public int indexOf(T x) {
    int r = Arrays.binarySearch(data, x);
    if (r < 0) {
      return -1;
    }
    return r;
  }

  public T get(int i) {
    return data[i];
  }

  public int size() {
    return data.length;
  }

  @Override
  public java.util.Spliterator<T> spliterator() {
    return Set.super.spliterator();
  }
}
