// Stand-in for the FeiLiPu pay SDK (vendor code, not available): the order a payment is started with.
package com.androids.app.payment.builder;

import android.graphics.drawable.Drawable;
import android.os.Handler;

public class PaymentBuilder {

	private int mPluginType;

	private int mLoadPluginIndex;

	private int mBuyID;

	private String mChannelID;

	private String mPayMoney;

	private String mOrderSource;

	private String mOrderTitle;

	private String mOrderDesc;

	private String mOrderIconUrl;

	private Drawable mOrderIcon;

	private String mPackageName;

	private String mDevOrderID;

	private String mDevBackURL;

	private Handler mHandler;

	public void setPluginType(int pluginType) {
		mPluginType = pluginType;
	}

	public void setLoadPluginIndex(int loadPluginIndex) {
		mLoadPluginIndex = loadPluginIndex;
	}

	public void setBuyID(int buyID) {
		mBuyID = buyID;
	}

	public void setChannelID(String channelID) {
		mChannelID = channelID;
	}

	public void setPayMoney(String payMoney) {
		mPayMoney = payMoney;
	}

	public void setOrderSource(String orderSource) {
		mOrderSource = orderSource;
	}

	public void setOrderTitle(String orderTitle) {
		mOrderTitle = orderTitle;
	}

	public void setOrderDesc(String orderDesc) {
		mOrderDesc = orderDesc;
	}

	public void setOrderIconUrl(String orderIconUrl) {
		mOrderIconUrl = orderIconUrl;
	}

	public void setOrderIcon(Drawable orderIcon) {
		mOrderIcon = orderIcon;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public void setDevOrderID(String devOrderID) {
		mDevOrderID = devOrderID;
	}

	public void setDevBackURL(String devBackURL) {
		mDevBackURL = devBackURL;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public String getDevOrderID() {
		return mDevOrderID;
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public String toString() {
		return "PaymentBuilder [" + mPackageName + " order " + mDevOrderID + " '" + mOrderTitle + "' " + mPayMoney
				+ " channel " + mChannelID + "]";
	}
}
