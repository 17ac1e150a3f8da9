// Stand-in for the Yixin share SDK (vendor code, not available): a request from Yixin.
package im.yixin.sdk.api;

public abstract class BaseReq {
	public abstract int getType();
}
