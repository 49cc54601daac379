package com.meldevo.m11.ds.powersource.state;

import com.meldevo.m11.arch.ObjectId;

/**
 * State codes run from 0 (NoState) to 24 (InternalFault) with no gaps, and each is tagged with a
 * unitName. These numbers differ from the mode constants in StatusRegisterData, where
 * kInitializing is 3 and kUnknown is 4 rather than 22 and 23. The two sets therefore cannot be
 * compared directly; only NoState, OnLine and OnBattery share the values 0, 1 and 2.
 */
public class DeviceState
{
    /**
     * @component (property {java.lang.String} unitName NoState);
     */
    public static final int kNoState = 0;

    /**
     * @component (property {java.lang.String} unitName OnLine);
     */
    public static final int kOnLine = 1;

    /**
     * @component (property {java.lang.String} unitName OnBattery);
     */
    public static final int kOnBattery = 2;

    /**
     * @component (property {java.lang.String} unitName OverLoad);
     */
    public static final int kOverload = 3;

    /**
     * @component (property {java.lang.String} unitName ReplaceBattery);
     */
    public static final int kReplaceBattery = 4;

    /**
     * @component (property {java.lang.String} unitName LowBattery);
     */
    public static final int kLowBattery = 5;

    /**
     * @component (property {java.lang.String} unitName BatteryDischarged);
     */
    public static final int kBatteryDischarged = 6;

    /**
     * @component (property {java.lang.String} unitName SmartBoost);
     */
    public static final int kSmartBoost = 7;

    /**
     * @component (property {java.lang.String} unitName SmartTrim);
     */
    public static final int kSmartTrim = 8;

    /**
     * @component (property {java.lang.String} unitName Calibrating);
     */
    public static final int kCalibrating = 9;

    /**
     * @component (property {java.lang.String} unitName SelfTest);
     */
    public static final int kSelfTest = 10;

    /**
     * @component (property {java.lang.String} unitName BypassPowerSupplyFault);
     */
    public static final int kBypassPowerSupplyFault = 11;

    /**
     * @component (property {java.lang.String} unitName InverterFault);
     */
    public static final int kInverterFault = 12;

    /**
     * @component (property {java.lang.String} unitName IsolationUnitFanFailure);
     */
    public static final int kIsolationUnitFanFailure = 13;

    /**
     * @component (property {java.lang.String} unitName MainRelayFault);
     */
    public static final int kMainRelayFault = 14;

    /**
     * @component (property {java.lang.String} unitName NoBatteriesAttached);
     */
    public static final int kNoBatteriesAttached = 15;

    /**
     * @component (property {java.lang.String} unitName ElectronicUnitFanFailure);
     */
    public static final int kElectronicUnitFanFailure = 16;

    /**
     * @component (property {java.lang.String} unitName BypassRelayFault);
     */
    public static final int kBypassRelayFault = 17;

    /**
     * @component (property {java.lang.String} unitName BatteryChargerFault);
     */
    public static final int kBatteryChargerFault = 18;

    /**
     * @component (property {java.lang.String} unitName BypassFault);
     */
    public static final int kBypassFault = 19;

    /**
     * @component (property {java.lang.String} unitName BypassMaintenance);
     */
    public static final int kBypassMaintenance = 20;

    /**
     * @component (property {java.lang.String} unitName BypassSoftware);
     */
    public static final int kBypassSoftware = 21;

    /**
     * @component (property {java.lang.String} unitName Initializing);
     */
    public static final int kInitializing = 22;

    /**
     * @component (property {java.lang.String} unitName Unknown);
     */
    public static final int kUnknown = 23;

    /**
     * @component (property {java.lang.String} unitName InternalFault);
     */
    public static final int kInternalFault = 24;

    /**
     * The unitNameList on kOid names every code in value order, so the name at position n belongs
     * to code n. A new state needs both its constant and its name appended at the matching
     * position. The list uses the unitName strings, so OverLoad keeps its capital L.
     */
    private static final String kUniqueOid = "10";
    /**
      * @component (property {java.lang.String} unitNameList NoState OnLine OnBattery OverLoad ReplaceBattery LowBattery BatteryDischarged SmartBoost SmartTrim Calibrating SelfTest BypassPowerSupplyFault InverterFault IsolationUnitFanFailure MainRelayFault NoBatteriesAttached ElectronicUnitFanFailure BypassRelayFault BatteryChargerFault BypassFault BypassMaintenance BypassSoftware Initializing Unknown InternalFault);
      */
    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
