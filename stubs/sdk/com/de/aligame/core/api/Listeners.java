// Stand-in for the AliTV pay/account SDK (vendor code, not available): its callback interfaces.
package com.de.aligame.core.api;

public class Listeners {

	public interface IInitListener {
		void onInitFinish();

		void onInitError(String errorMsg);
	}

	public interface IAuthListener {
		void onLogout();

		void onAuthSucess(int code);

		void onAuthError(int errCode, String errMsg);

		void onAuthCancel();
	}

	public interface IPayListener {
		void onSuccess(String orderId, int code);

		void onCancel(String orderId, int code);

		void onError(String orderId, int code, String msg);

		void onError(String orderId, String msg);
	}
}
