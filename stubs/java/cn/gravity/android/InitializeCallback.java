// Stand-in for the GravityEngine analytics SDK (no registry serves it): the init result callback.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
	void onFailed(String error, JSONObject data);

	void onSuccess(JSONObject accountInfo, JSONObject distinctInfo);
}
