/*
 * Receives Binder transactions for the log service on the service side. It checks the caller's
 * interface token, calls the matching abstract method that a subclass supplies, and writes the
 * result into the reply parcel. A client proxy must use the same descriptor string and transaction
 * codes.
 */
package com.vellafen.tbl2d_g.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * LogcatViewer のサービス.
 * 
 */
public abstract class ILogcatViewerServiceStub extends Binder implements ILogcatViewerService {
    /**
     * コンストラクタ.
     */
    public ILogcatViewerServiceStub() {
        // Registering this object under the descriptor lets a caller in the same process get it
        // back directly instead of going through parcels.
        this.attachInterface(this, "com.vellafen.tbl2d_g.util.ILogcatViewerService");
    }

    /**
     * {@inheritDoc} インタフェース生成.
     */
    public IBinder asBinder() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case TRANSACTION_getLogs:
            // Throws unless the caller wrote this same descriptor first, so a mismatched client is
            // rejected before any work is done.
            data.enforceInterface("com.vellafen.tbl2d_g.util.ILogcatViewerService");
            List /* <String> */_result = this.getLogs();
            // The no-exception header must come before the result, because the client reads it
            // first.
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;

        case TRANSACTION_saveLogs:
            data.enforceInterface("com.vellafen.tbl2d_g.util.ILogcatViewerService");
            java.lang.String _arg0;
            _arg0 = data.readString();
            int _result0 = this.saveLogs(_arg0);
            reply.writeNoException();
            reply.writeInt(_result0);
            return true;

        case TRANSACTION_stopReading:
            data.enforceInterface("com.vellafen.tbl2d_g.util.ILogcatViewerService");
            this.stopReading();
            reply.writeNoException();
            return true;

        // Answers the standard interface query with the descriptor, with no token check.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.vellafen.tbl2d_g.util.ILogcatViewerService");
            return true;
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes are getLogs +0, saveLogs +1, stopReading +2; they follow these values, not the order
     * of the declarations.
     */
    static final int TRANSACTION_getLogs = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stopReading = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_saveLogs = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
