package com.veltelix.park.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.veltelix.park.R;

public class NetworkUtils {
    /**
     * True on the first network of any type in the CONNECTED state; every false path shows the
     * networkunreach toast.
     */
    public static boolean checkNetworkWithToast(Context context) {  
        final ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Built up front with the application context so one centred toast serves all three
        // failure exits.
        Toast t = Toast.makeText(context.getApplicationContext(),
                R.string.networkunreach, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        if (cm == null) {  
            t.show();
            return false;  
        }

        NetworkInfo[] nis = cm.getAllNetworkInfo();
        if (nis == null) 
        {
            t.show();
            return false;
        }

        for (NetworkInfo ni : nis) {  
            if (ni.getState() == NetworkInfo.State.CONNECTED) {  
                return true;  
            }  
        }

        t.show();
        return false;  
    }
    
    /**
     * Same check as checkNetworkWithToast, without the toast.
     */
    public static boolean isNetworkConnected(Context context) {  
        final ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm == null) {  
            return false;  
        }  

        NetworkInfo[] nis = cm.getAllNetworkInfo();  
        if (nis == null) {  
            return false;  
        }  

        for (NetworkInfo ni : nis) {  
            if (ni.getState() == NetworkInfo.State.CONNECTED) {  
                return true;  
            }  
        }  

        return false;  
    }
}
