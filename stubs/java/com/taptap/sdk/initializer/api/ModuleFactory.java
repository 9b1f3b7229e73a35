// Stand-in for TapTap's module factory type (not served by any registry): a module's definitions for the host.
package com.taptap.sdk.initializer.api;

public interface ModuleFactory {
  q.d.a.i.a_2 create();
}
