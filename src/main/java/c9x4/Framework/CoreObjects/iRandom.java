/*
 * Draws integers from from to to inclusive; a to not above from becomes from + 10.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.DateFunctions;

import java.util.Random;

/**
 * An iRandom number generator class
 */
public class iRandom {

  private Random random = null;
  private int to = -1;
  private int from = -1;

  public iRandom(final int from, final int to) {
    this.from = from;
    if (to <= from) {
      this.to = from + 10;
    } else {
      this.to = to;
    }
    this.random = new Random();
  }

  public iRandom() {
    this(1, DateFunctions.nowSeconds());
  }

  public int next() {

    // Long math keeps the difference from overflowing int; for 1 to 10 the range is 10, the
    // fraction 0 to 9, and the result 1 to 10.
    final long range = ((long)this.to - (long)this.from) + 1;
    final long fraction = (long)(range * this.random.nextDouble());
    return (int) (fraction + this.from);

  }

}
