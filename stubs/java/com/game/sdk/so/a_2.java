// Stand-in for the game SDK's native layer (shrunk name, no registry serves it): the init result callback.
package com.game.sdk.so;

public interface a_2 {
	void onSuccess();

	void onFail(int code, String msg);
}
