// Stand-in for TapTap's module initializer names (not served by any registry): the qualifiers of the modules' initializers.
package com.taptap.sdk.initializer.api;

public enum Initializers {
  REVIEW
}
