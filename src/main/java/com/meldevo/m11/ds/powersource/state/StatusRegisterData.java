package com.meldevo.m11.ds.powersource.state;

/**
 * setRegisterData and getRegisterData are of type Integer so that it can
 * represent cleared data.
 *
 **/
public class StatusRegisterData
{
    /**
     * isValueChanged constants
     **/
    public static final int kNoChange    = 0;
    /**
     * kSetChange and kClearChange also mark a bit's current side inside isValueChanged, so they
     * must stay distinct from kNoChange.
     */
    public static final int kSetChange   = 1;
    public static final int kClearChange = 2;

    /**
     * Status Register Data/state Masks
     **/
    public static final int kNoBitSet       = 0x0;
    /**
     * Each mask is a single distinct bit, so several can be OR-ed into one register value.
     * kNoBitSet is zero and matches any non-null data in isBitSet.
     */
    public static final int kCalibrationBit = 0x1;
    public static final int kSmartTrimBit   = 0x2;
    public static final int kSmartBoostBit  = 0x4;
    public static final int kOnBatteryBit   = 0x8;
    public static final int kOnLineBit      = 0x10;
    public static final int kOverloadBit    = 0x20;
    public static final int kLowBatteryBit  = 0x40;
    public static final int kBadBatteryBit  = 0x80;
    public static final int kSelfTestBit    = 0x100;
    public static final int kChargingBit    = 0x200;

    /**
     * UPS/Virtual UPS State
     **/
    public static final int kNoStateMode     = 0;
    /**
     * Mode codes returned by getUpsMode; kUnknown is returned only when no register data is held.
     */
    public static final int kOnLineMode      = 1;
    public static final int kOnBatteryMode   = 2;
    public static final int kInitializing    = 3;
    public static final int kUnknown         = 4;

    //////////////////////////
    //
    // Member Data
    //
    //////////////////////////

    private Integer theRegisterData = null;
    //////////////////////////
    //
    // Public Member Functions
    //
    //////////////////////////

    public StatusRegisterData()
    {
    }

    public StatusRegisterData(final Integer registerData)
    {
        // A null argument keeps the data cleared, the same as the no-argument constructor.
        theRegisterData = registerData;
    }

    /**
     * @param registerData new register data to use
     */
    public StatusRegisterData(final int registerData)
    {
        theRegisterData = new Integer(registerData);
    }

    /**
     * Used to set the register data to any vlue
     *
     * @param registerData new register data to use
     */
    public void setRegisterData(final Integer registerData)
    {
        theRegisterData = registerData;
    }

    /**
     * Used to pass the register data to any holder
     */
    public Integer getRegisterData()
    {
        return theRegisterData;
    }

    /**
     * Standard equality function, made easier because we now have "cleared"
     * data
     */
    public boolean equals(final Object value)
    {
        boolean b = false;
        if ((value != null) && (value instanceof StatusRegisterData))
        {
            Integer rhsRegisterData =
                ((StatusRegisterData)value).getRegisterData();
            // Cleared data equals only cleared data.
            if ((theRegisterData == null) && (rhsRegisterData == null))
            {
                b = true;
            }
            else
            {
               if (theRegisterData != null)
                {
                    b = theRegisterData.equals(rhsRegisterData);
                }
            }
        }
        return b;
    }

    /**
     * This method will atomically update a bit on, or off: state is used to
     * indicate if the bit is to be set on or off.
     *
     * @param bit   bit mask to update
     * @param state true indicates bit set, false indicates bit cleared
     */

    public void updateBitValue(final int bit, final boolean state)
    {
        // Cleared data counts as zero, so after any update the data is no longer null. For
        // example, 0x18 with bit 0x8 cleared becomes 0x10.
        int currentValue = 0;
        if (theRegisterData != null)
        {
          currentValue = theRegisterData.intValue();
        }

        int newValue;

        if (state == true)
        {
            newValue = currentValue | bit;
        }
        else
        {
            newValue = currentValue & ~bit;
        }
        theRegisterData = new Integer(newValue);
    }

    /**
     * Return the state of the referenced bit
     */
    public boolean isBitSet(final int bit)
    {
        boolean b = false;
        if (theRegisterData != null)
        {
             // Every bit of a multi-bit mask must be set, so 0x10 tested against 0x18 gives false.
             b = (theRegisterData.intValue() & bit) == bit;
        }
        return b;
    }

    /**
     * isValueChanged is a very useful- if specialized function; it compares a
     * bit of the argument to see if it has changed from this.
     *
     * @param valueToCheck StatusRegisterData to check changes on
     * @param bit          bit position to check changes on
     * @return kNoChange: no state change
     *         kSetChange: bit is set in valueToCheck but not in this
     *         kClearChange: bit is cleared in valueToCheck but not in this
     */
    public int isValueChanged(final StatusRegisterData valueToCheck,
                              final int bit)
    {
        int returnState = kNoChange;
        int currentState = kNoChange;
        int newState = kNoChange;

        // A null or cleared argument always yields kNoChange. When this data is cleared,
        // currentState stays kNoChange, so the argument's bit is reported as kSetChange or
        // kClearChange.
        if (valueToCheck != null)
        {
           if (valueToCheck.getRegisterData() != null)
            {
                if (valueToCheck.isBitSet(bit) == true)
                {
                    newState = kSetChange;
                }
                else
                {
                    newState = kClearChange;
                }

                if (theRegisterData != null)
                {
                    if (isBitSet(bit) == true)
                    {
                        currentState = kSetChange;
                    }
                    else
                    {
                        currentState = kClearChange;
                    }
                }

                if (currentState != newState)
                {
                    returnState = newState;
                }
            }
        }
        return returnState;
    }

    /**
     * Returns the state implied by the current register data. If no register
     * data is set (set to kUnknown)
     */
    public int getUpsMode()
    {
        int upsMode = kUnknown;
        if (theRegisterData != null)
        {
            // Online-type bits win over kOnBatteryBit, so 0x18 gives kOnLineMode while 0x48 gives
            // kOnBatteryMode.
            if ((isBitSet(kOnLineBit) == true) ||
                (isBitSet(kSmartBoostBit) == true) ||
                (isBitSet(kSmartTrimBit) == true) ||
                (isBitSet(kCalibrationBit) == true) ||
                (isBitSet(kSelfTestBit) == true))
            {
                upsMode = kOnLineMode;
            }
            else if (isBitSet(kOnBatteryBit) == true)
            {
                upsMode = kOnBatteryMode;
            }
            else if (isBitSet(kNoBitSet) == true)
            {
                // isBitSet(kNoBitSet) is true for any non-null data, so every register without the
                // bits above, 0x0 or 0x20 alike, maps to kInitializing.
                upsMode = kInitializing;
            }
        }

        return upsMode;
    }
}
