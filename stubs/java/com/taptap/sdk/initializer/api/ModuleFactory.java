// Stand-in for TapTap's module factory type (not served by any registry): a module's Koin definitions for the host.
package com.taptap.sdk.initializer.api;

import org.koin.core.module.Module;

public interface ModuleFactory {
  Module create();
}
