/*
 * Keeps the latest GSM signal strength from the telephony system and forwards each change to the
 * Unity handler object as a decimal string.
 */
package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.unity3d.player.UnityPlayer;

public class LRPhoneStateListener extends PhoneStateListener
{
    /**
     * Holds 100 until the first callback, then the GSM value, which is 0 to 31, or 99 when
     * unknown.
     */
    int mSignalStrength = 100;
    public int getSingalStrength()
    {
        return mSignalStrength;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        mSignalStrength = signalStrength.getGsmSignalStrength();
        UnityPlayer.UnitySendMessage(Defines.SDK_Handler,
                Defines.Action_SingalStrenthChanged,
                Integer.toString(mSignalStrength));
    }
}
