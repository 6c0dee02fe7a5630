package com.syritec.kuaichuan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * IMyAidlInterface.aidl 的 Java 形式（与 aidl 生成的结构相同；服务与界面同进程，asInterface 取本地接口）
 * interface IMyAidlInterface {
 *     void setWifiApEnabledForAndroidO();
 *     void closeHotSpotForAndroid_O();
 * }
 */
public interface IMyAidlInterface extends IInterface {

    abstract class Stub extends Binder implements IMyAidlInterface {
        private static final String DESCRIPTOR = "com.syritec.kuaichuan.IMyAidlInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMyAidlInterface) {
                return (IMyAidlInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    //开启热点
    void setWifiApEnabledForAndroidO() throws RemoteException;

    //关闭热点
    void closeHotSpotForAndroid_O() throws RemoteException;
}
