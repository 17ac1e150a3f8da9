/*
 * The client's copy of the STB plugin service's AIDL interface, as the aidl tool generates it from:
 * interface IMyService { String Authentication(String json); String ValueAddedOrder(String json); }
 */
package com.ott.plugin.service;

public interface IMyService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ott.plugin.service.IMyService {
		/**
		 * Token written at the start of every request parcel and checked by enforceInterface; a
		 * mismatch on either side makes the call fail.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ott.plugin.service.IMyService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Attaching under DESCRIPTOR is what lets a same-process asInterface call find this
			// object through queryLocalInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.ott.plugin.service.IMyService interface,
		 * generating a proxy if needed.
		 */
		public static com.ott.plugin.service.IMyService asInterface(android.os.IBinder obj) {
			// No binder, no interface: null comes back, so callers must check before calling.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local implementation is returned unwrapped, so its methods run directly with no
			// parcels.
			if (((iin != null) && (iin instanceof com.ott.plugin.service.IMyService))) {
				return ((com.ott.plugin.service.IMyService) iin);
			}
			// A remote binder gets a Proxy, and every method call then becomes a transact.
			return new com.ott.plugin.service.IMyService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Each code picks the method to run, so the code values must match what the Proxy
			// sends.
			switch (code) {
			// Framework query for the interface name; no token check is needed here.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_Authentication: {
				// Rejects the parcel with SecurityException unless its token is DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.Authentication(_arg0);
				reply.writeNoException();
				// writeNoException goes first so the Proxy's readException finds a clean status
				// before the string.
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ValueAddedOrder: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.ValueAddedOrder(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Codes this switch does not know go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ott.plugin.service.IMyService {
			/**
			 * Binder of the remote service; every call made through this Proxy goes to it.
			 */
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public java.lang.String Authentication(java.lang.String json) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Token, then json: the same order the stub's onTransact reads them.
					_data.writeString(json);
					mRemote.transact(Stub.TRANSACTION_Authentication, _data, _reply, 0);
					// Any exception the service reported is rethrown here, so no result is read
					// after a failure.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					// Both pooled parcels are recycled in finally, even when the transaction
					// throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String ValueAddedOrder(java.lang.String json) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(json);
					mRemote.transact(Stub.TRANSACTION_ValueAddedOrder, _data, _reply, 0);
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
		 * Codes follow method position from FIRST_CALL_TRANSACTION, so both sides must list the
		 * two methods in the same order.
		 */
		static final int TRANSACTION_Authentication = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_ValueAddedOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public java.lang.String Authentication(java.lang.String json) throws android.os.RemoteException;

	public java.lang.String ValueAddedOrder(java.lang.String json) throws android.os.RemoteException;
}
