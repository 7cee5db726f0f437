package com.calsatra.phone.optimizer.service;

import android.os.RemoteException;

/**
 * What the usage tab asks of the counter service.
 */
public interface ICounterService {

    /**
     * The parts of the phone whose energy no uid is charged with, as a bit mask.
     */
    int getNoUidMask() throws RemoteException;

    /**
     * A UidInfo[] written with ObjectOutputStream: the energy of each uid in the window asked for,
     * leaving out the parts in ignoreMask.
     */
    byte[] getUidInfo(int windowType, int ignoreMask) throws RemoteException;
}
