// Stand-in for AndroidUtilCode's PermissionUtils (served only as an AAR): the callback type only.
package com.blankj.utilcode.util;

import java.util.List;

public final class PermissionUtils {

	public interface FullCallback {
		void onGranted(List<String> permissionsGranted);

		void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
	}
}
