/*
 * Keeps a per-install device number in two places: a file in the SDK directory and a
 * SharedPreferences store named machineNumber. getMachineNumber reads the file first and falls
 * back to preferences. When neither has a value it starts MachineIdTask on a new thread and
 * returns empty, so the id appears on a later call. saveMachineNumber, run by that task, leaves a
 * usable file alone, copies a stored preference value into the file, or else derives a new MD5 id
 * and writes it to both.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lp.lpsdk.util.preference.PreferenceStore;

/**
 * 获取设备号 apk 唯一标识
 */
public class MachineNumberManager {
    private static MachineNumberManager instance;

    /**
     * Public and mutable; every read and write uses it as the file name inside
     * SystemUtils.getSdkFilePath.
     */
    public String fileName = "user.file";
    private MachineNumberManager() {
    }

    public static MachineNumberManager getInstance() {
        if (instance == null)
            instance = new MachineNumberManager();
        return instance;
    }

    private void fetchMachineNumberAsync(Context context) {
        // Each call starts a new thread; repeated calls before a result is saved start several
        // tasks.
        new Thread(new MachineIdTask(this, context)).start();

    }

    /**
     * 获取谷歌广告Id
     */
    public String getAdvertisingId(Context ctx) {
        String id = "";
        try {
            // Every failure is silently swallowed and leaves the empty string.
            id = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 读取AndroidId
     */
    public String readAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 保存生成的MachineNumber
     */
    final void saveMachineNumber(Context context, String advId, String androidID, String uuid, String time) {
        // An existing file with read and write access counts as done; its content isn't checked,
        // even if empty.
        if (FileUtil.fileExists(SystemUtils.getSdkFilePath(context), fileName) && FileUtil.isReadWritable(SystemUtils.getSdkFilePath(context), fileName)) {
            //文件存在且被读写
            Logger.logVerbose("saveMachineNum : 文件已经存在且能够被读写  ");
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "machineNumber");
        String machineNum = preferenceStore.getMachineNumber();
        if (!TextUtils.isEmpty(machineNum)) {
            //存在machineNum,不去重新生成id,补充写userFile文件
            Logger.logVerbose("saveMachineNum : sp文件已经存在machineNum");
            try {
                // Restores the file from the preference value without changing the id.
                FileUtil.writeFile(SystemUtils.getSdkFilePath(context), fileName, machineNum);
            } catch (Exception e) {
                String finalId = "";
                // If the file write fails, a new id is derived as below and replaces the stored
                // preference value.
                if (TextUtils.isEmpty(advId) && (TextUtils.isEmpty(androidID) || androidID.equals("9774d56d682e549c") || androidID.length() < 15)) {
                    finalId = Md5Utils.md5(uuid + time);
                } else {
                    finalId = Md5Utils.md5(advId + androidID);
                }
                preferenceStore.setMachineNumber(finalId);
                preferenceStore.setAdvertisingId(advId);
            }
            return;
        }
        String finalId = "";
        // Random id only when there is no advertising id and ANDROID_ID is empty, equal to the
        // fixed value, or under 15 characters. For example, advId "" with a 16-character
        // ANDROID_ID still takes md5(advId + androidID), and an advertising id with an empty
        // ANDROID_ID hashes the advertising id alone.
        if (TextUtils.isEmpty(advId) && (TextUtils.isEmpty(androidID) || androidID.equals("9774d56d682e549c") || androidID.length() < 15)) {
            finalId = Md5Utils.md5(uuid + time);
            Logger.logVerbose("machineNum  is  uuid  + timestamp");
        } else {
            finalId = Md5Utils.md5(advId + androidID);
            Logger.logVerbose("machineNum  is  advertisingId  + androidID");
        }
        try {
            // A failed file write is only printed; the preferences below still store the id.
            FileUtil.writeFile(SystemUtils.getSdkFilePath(context), fileName, finalId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //存贮到私有文件
        preferenceStore.setMachineNumber(finalId);
        preferenceStore.setAdvertisingId(advId);
    }

    /**
     * 返回离线设备号(异步获取未获取后返回空)
     */
    public String getMachineNumber(Context context) {
        String machineNumber = "";
        if (!FileUtil.fileExists(SystemUtils.getSdkFilePath(context), fileName) || !FileUtil.isReadWritable(SystemUtils.getSdkFilePath(context), fileName)) {

            //------------------------------   文件没有存储，或者不可读写--------------------------------
            //优先读取 SharedPreferences machineNumber
            PreferenceStore preferenceStore = new PreferenceStore(context, "machineNumber");
            machineNumber = preferenceStore.getMachineNumber();
            if (TextUtils.isEmpty(machineNumber)) {
                //-----------都获取不到，异步获取一次-----------
                fetchMachineNumberAsync(context);
            }
            //获取新的id写入文件，和sp
        } else {

            //----------------------------------文件存在，且可读可写的时候--------------------------------------------
            machineNumber = FileUtil.readFile(SystemUtils.getSdkFilePath(context), fileName);
            // An empty file falls back to preferences but doesn't start generation.
            if (TextUtils.isEmpty(machineNumber)) {
                //读取 SharedPreferences machineNumber
                PreferenceStore preferenceStore = new PreferenceStore(context, "machineNumber");
                machineNumber = preferenceStore.getMachineNumber();
            }
        }
        return machineNumber;
    }

    public void refreshMachineNumber(Context context) {
        // Starts generation whatever is stored, but saveMachineNumber keeps an existing usable
        // file or preference value.
        fetchMachineNumberAsync(context);
    }
}
