package com.taptap.sdk.moment.model;

import java.util.LinkedHashMap;
import java.util.Map;

import n.g0.h0;
import n.q0.k_2;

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

  /**
   * Looks up the constant whose getValue matches: 0 gives LANDSCAPE, 1 gives PORTRAIT.
   */
  public static final Orientation from(int value) {
    return Companion.from(value);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The map is rebuilt on every call. If two constants shared a value, the later one would win.
     */
    public final Orientation from(int value) {
      Orientation[] values = Orientation.values();
      Map<Integer, Orientation> map = new LinkedHashMap<>(
          k_2.b(h0.b(values.length), 16)
      );
      for (Orientation orientation : values) {
        map.put(orientation.getValue(), orientation);
      }
      Orientation result = map.get(value);
      // Any other value, for example 2, throws IllegalStateException rather than returning null.
      if (result == null) {
        String message = "can not find Orientation by value " + value;
        throw new IllegalStateException(message.toString());
      }
      return result;
    }
  }
}
