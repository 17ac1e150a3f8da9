/*
 * The client's copy of the app market's AIDL interface, as the aidl tool generates it from:
 * interface AppOperateAidl { boolean appUpdateCheck(); String appOperate(String json); }
 */
package com.ihome.android.market2.aidl;

public interface AppOperateAidl extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ihome.android.market2.aidl.AppOperateAidl {
		/**
		 * Interface token that each Proxy call writes first and each stub checks; both sides must
		 * use the same string, or enforceInterface rejects the call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ihome.android.market2.aidl.AppOperateAidl";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, so asInterface can return it directly when
			// caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.ihome.android.market2.aidl.AppOperateAidl interface,
		 * generating a proxy if needed.
		 */
		public static com.ihome.android.market2.aidl.AppOperateAidl asInterface(android.os.IBinder obj) {
			// A null binder yields null, not a proxy, so callers must check the result.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder in this process that holds an implementation is returned as is, so calls
			// skip parceling.
			if (((iin != null) && (iin instanceof com.ihome.android.market2.aidl.AppOperateAidl))) {
				return ((com.ihome.android.market2.aidl.AppOperateAidl) iin);
			}
			// Otherwise the binder is remote, and every call is marshalled through a new Proxy.
			return new com.ihome.android.market2.aidl.AppOperateAidl.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Dispatches on the transaction code; the cases must match the TRANSACTION_ constants
			// the Proxy sends.
			switch (code) {
			// Answers the framework's descriptor query with the interface name.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_appUpdateCheck: {
				// Throws SecurityException if the caller's token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.appUpdateCheck();
				reply.writeNoException();
				// The boolean travels as an int, 1 or 0, and the Proxy reads any non-zero value as
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_appOperate: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.appOperate(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Codes this switch does not know go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ihome.android.market2.aidl.AppOperateAidl {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean appUpdateCheck() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_appUpdateCheck, _data, _reply, 0);
					// Rethrows on this side any exception the remote implementation reported,
					// before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Parcels come from a pool, so both are recycled in finally even when transact
					// or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String appOperate(java.lang.String json) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes must follow the order onTransact reads them: the token, then the json
					// string.
					_data.writeString(json);
					mRemote.transact(Stub.TRANSACTION_appOperate, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION by position, so client and service must list
		 * the methods in the same order or calls reach the wrong method.
		 */
		static final int TRANSACTION_appUpdateCheck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_appOperate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public boolean appUpdateCheck() throws android.os.RemoteException;

	public java.lang.String appOperate(java.lang.String json) throws android.os.RemoteException;
}
