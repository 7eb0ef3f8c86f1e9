package hf.lskj.com.carstockcount.utils.UHF;

import android.content.Context;
import android.util.Log;

import uhf.api.Power;

public class UHFUtils {

    private Context mContext;
    private int count = 0;

    public UHFUtils(Context context) {
        mContext = context;
        count = 0;
    }

    /**
     * Read and write power get the same value. Nothing happens when no client instance exists.
     */
    public void handleSetPower(int power) {
        Power mPower = new Power();
        mPower.com_type = 0;
        mPower.loop = 0;
        mPower.read = power;
        mPower.write = power;
        UHFClient info = UHFClient.getInstance();
        if (info != null) {
            Boolean ret = UHFClient.mUHF.command('\0', mPower);
            if (ret) {
                count = 0;
                Log.i("rfid", "Set Power" + " " + power + " Ok");
            } else {
                // retry up to three times before giving up; count is reset when a call ends, so
                // each call on this instance gets its own retries.
                if (count < 3) {
                    count++;
                    handleSetPower(power);
                } else {
                    count = 0;
                    Log.w("rfid", "Set Power" + " " + power + " Fail");
                }
            }
        }
    }

}
