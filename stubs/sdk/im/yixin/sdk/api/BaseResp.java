// Stand-in for the Yixin share SDK (vendor code, not available): a response from Yixin.
package im.yixin.sdk.api;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
