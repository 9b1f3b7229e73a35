/*
 * Maps screen orientation to the integers 0 (landscape) and 1 (portrait) and back again.
 */
package com.taptap.sdk.moment.model;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum Orientation {
  LANDSCAPE {
    @Override
    public int getValue() {
      return 0;
    }
  },
  PORTRAIT {
    @Override
    public int getValue() {
      return 1;
    }
  };

  public abstract int getValue();

  public static final Companion Companion = new Companion();

  public static final Orientation from(int value) {
    return Companion.from(value);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Rebuilds the lookup map on every call. For example, from(1) returns PORTRAIT, while from(2)
     * finds no entry and throws IllegalStateException.
     */
    public final Orientation from(int value) {
      Orientation[] values = Orientation.values();
      Map<Integer, Orientation> map =
          new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
      for (Orientation orientation : values) {
        map.put(orientation.getValue(), orientation);
      }
      Orientation result = map.get(value);
      if (result == null) {
        throw new IllegalStateException("can not find Orientation by value " + value);
      }
      return result;
    }
  }
}
