package com.calsatra.phone.optimizer.AppPowerUsage.service;

import java.io.Serializable;

/**
 * The energy one uid used: totalEnergy in joules; key, unit and percentage are what the list
 * shows and sorts by.
 */
public class UidInfo implements Serializable, Comparable<UidInfo> {

    private static final long serialVersionUID = 1L;

    public int uid;
    public double totalEnergy;
    public double key;
    public String unit;
    public double percentage;

    /**
     * The largest key comes first.
     */
    @Override
    public int compareTo(UidInfo other) {
        return Double.compare(other.key, key);
    }
}
