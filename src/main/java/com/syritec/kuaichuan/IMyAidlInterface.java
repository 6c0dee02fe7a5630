package com.syritec.kuaichuan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 热点服务接口（AIDL 的 Java 形式，最小版本；完整版由服务一方提供）
 */
public interface IMyAidlInterface extends IInterface {

    void setWifiApEnabledForAndroidO() throws RemoteException;

    void closeHotSpotForAndroid_O() throws RemoteException;

    abstract class Stub extends Binder implements IMyAidlInterface {

        public static IMyAidlInterface asInterface(IBinder obj) {
            return obj instanceof IMyAidlInterface ? (IMyAidlInterface) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
