/*
 * Application subclass that publishes itself and its application context through static fields in
 * onCreate. It also keeps a list of activities registered with addActivity. finishAllActivity
 * finishes each listed activity that is not already finishing, then empties the list.
 */
package com.lp.lpsdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LPApplication extends Application {
    public static LPApplication instance;
    private int width;
    private int height;
    public static Context mContext;
    public List<Activity> listAct = new ArrayList<Activity>();

    public static LPApplication getApplicationInstance() {
        return instance;
    }

    public void addActivity(Activity act) {
        if (!listAct.contains(act)) {
            listAct.add(act);
        }
    }

    public void removeActivity(Activity act) {
        if (listAct.contains(act)) {
            listAct.remove(act);
        }
    }

    public void finishAllActivity() {
        for (Activity act : listAct){
            if (!act.isFinishing()){
                act.finish();
            }
        }
        listAct.clear();
    }

    public Context getContext() {
        // Reads the static field set in onCreate, so it is null until onCreate has run.
        return this.mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = LPApplication.this.getApplicationContext();
    }
}
