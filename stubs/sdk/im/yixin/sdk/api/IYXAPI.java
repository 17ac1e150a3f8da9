// Stand-in for the Yixin share SDK (vendor code, not available): the API handle.
package im.yixin.sdk.api;

public interface IYXAPI {
}
