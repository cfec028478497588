/*
 * Singleton facade the game calls for init, login, logout, payment, role reporting, ads and exit.
 * Each public entry first checks its arguments and the SDK state, then hands the work to the
 * matching Impl singleton on the activity's UI thread. Problems are reported through a short
 * toast, or through the caller's onError when a callback is already known to be non-null. Login
 * requires InitImpl.hasInit and payment requires LoginImpl.hasLogin, so the calls must come in the
 * order init, login, pay. The Activity lifecycle methods forward to XmSubSdk, with extra work only
 * in onDestroy and onRequestPermissionsResult.
 */
package com.brireren.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.ad.AdRewardListener;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.impl.RoleImpl;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.PermissionHelper;
import com.brireren.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class XmSdk {


    /**
     * Private so that the holder's instance is the only one.
     */
    private XmSdk() {
    }

    public static XmSdk getInstance() {
        // XmHolder is loaded on the first call, so the instance is created lazily, and the JVM's
        // class initialisation makes that happen exactly once, even across threads.
        return XmHolder.mInstance;
    }

    public void exit(final Activity activity, final ExitCallBack exitCallBack) {
        // The callback is checked before the activity because, without a callback, a toast is the
        // only way left to report anything.
        if (exitCallBack == null) { // 判断监听  回调是否为空
            ToastUtil.showShort("退出游戏回调为空，请检查后重试");
            return;
        }
        if (activity == null) {  // 判断activity 是否为空
            ToastUtil.showShort("退出游戏 activity 为空，请检查后重试");
            return;
        }
        // runOnUiThread runs the Runnable immediately on the UI thread, or posts it there
        // otherwise, so ExitImpl can touch views even when a game thread calls exit.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitImpl.getInstance().exit(activity, exitCallBack);

            }
        });


    }

    /**
     * 获取渠道标识
     *
     * @return 渠道标识
     */
    public String getChannel() {
        // Delegates directly, with no init check, unlike hasAd and login.
        return InitImpl.getInstance().getChannel();
    }

    /**
     * 是否有可播放广告
     *
     * @return 已初始化且有可播放广告时为 true
     */
    public boolean hasAd() {
        // Before init this shows a toast and returns false. After init, both InitImpl's flag and
        // AdManager must report an ad for the result to be true.
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("请先初始化后再获取！");
            return false;
        }
        return InitImpl.getInstance().hasAd() && AdManager.hasAd();
    }

    public void init(final Activity activity, final InitCallback initCallback) {
        // Checked first so that the activity check below can report through initCallback.onError
        // instead of a toast.
        if (initCallback == null) { // 判断监听  回调是否为空
            ToastUtil.showShort("初始化监听回调为空，请检查后重试！");
            return;
        }

        if (activity == null) {  // 判断activity 是否为空
            initCallback.onError("初始化 activity 为空，请重新初始化");
            return;
        }

        // 请求权限
        ArrayList<String> permissionArr = new ArrayList<>();

        // Only permissions not yet held are collected. For example, if phone state is granted and
        // storage is not, the list holds just WRITE_EXTERNAL_STORAGE.
        boolean hasPhone = PermissionHelper.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (!hasPhone) {
            permissionArr.add(Manifest.permission.READ_PHONE_STATE);
        }

        boolean hasWriteStorage = PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasWriteStorage) {
            permissionArr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        LogUtils.line();

        // Both outcomes run the same InitImpl.init on the UI thread. Refusing permissions
        // therefore never blocks init, and the denied list is not used.
        PermissionHelper.requestPermission(activity, permissionArr, new PermissionHelper.PermissionCallBack() {
            @Override
            public void allowPermission() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InitImpl.getInstance().init(activity, initCallback);
                    }
                });

            }

            @Override
            public void refusePermission(List<String> deniedPermissions) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InitImpl.getInstance().init(activity, initCallback);
                    }
                });
            }
        });


    }


    /**
     * Takes no callback, so any rejection below can only be shown as a toast.
     */
    public void login(final Activity activity) {
        if (activity == null) {  // 判断activity 是否为空
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }

        // Login is refused until InitImpl reports that init has completed.
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("未初始化不能登录，请先初始化");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginImpl.getInstance().login(activity);
            }
        });


    }

    public void logout(final Activity activity) {
        if (activity == null) {  // 判断activity 是否为空
            ToastUtil.showShort("登出 activity 为空，请检查后重试");
            return;
        }
        // Unlike login, logout does not check init or login state before it reaches LoginImpl.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginImpl.getInstance().logout(activity);
            }
        });

    }


    /**
     * This and the lifecycle methods below must be called by the host activity from its own
     * callbacks. They only pass the call through to XmSubSdk.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        XmSubSdk.onActivityResult(requestCode, resultCode, data);

    }

    public void onBackPressed() {
        XmSubSdk.onBackPressed();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        XmSubSdk.onConfigurationChanged(newConfig);
    }


    public void onCreate(Activity activity) {
        XmSubSdk.onCreate(activity);
    }


    public void onDestroy(Activity activity) {
        // AdManager is destroyed before XmSubSdk is told, so the sub-layer's onDestroy runs with
        // ads already torn down.
        AdManager.destroy();
        XmSubSdk.onDestroy(activity);
    }


    public void onNewIntent(Intent intent) {
        XmSubSdk.onNewIntent(intent);

    }


    public void onPause(Activity activity) {
        XmSubSdk.onPause(activity);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 处理权限请求结果
        PermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper processes the result of the request that init started before XmSubSdk
        // sees the same arguments.
        XmSubSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onRestart(Activity activity) {
        XmSubSdk.onRestart(activity);
    }


    public void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSubSdk.onRestoreInstanceState(savedInstanceState);
    }


    public void onResume(Activity activity) {
        XmSubSdk.onResume(activity);
    }


    public void onSaveInstanceState(Bundle outState) {
        XmSubSdk.onSaveInstanceState(outState);
    }


    public void onStart(Activity activity) {
        XmSubSdk.onStart(activity);
    }


    public void onStop(Activity activity) {
        XmSubSdk.onStop(activity);
    }

    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        // The checks run in this order: callback, activity, payInfo, login. Only a null callback
        // falls back to a toast; every later failure goes to payCallBack.onError.
        if (payCallBack == null) {
            ToastUtil.showShort("支付回调为空，请检查后重试");
            return;
        }
        if (activity == null) {
            payCallBack.onError("支付 activity 为空，请检查后重试");
            return;
        }
        if (payInfo == null) {
            payCallBack.onError("支付参数为空，请检查后重试");
            return;
        }
        // Payment checks only the login state. Init is covered indirectly, because login itself
        // requires init.
        if (!LoginImpl.getInstance().hasLogin()) {
            payCallBack.onError("未登录不能支付，请先登录");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PayImpl receives the same callback, so success or failure is reported through it
                // from there.
                PayImpl.getInstance().pay(activity, payInfo, payCallBack);
            }
        });

    }

    // 保存用户登录回调，当用户发生变化的时候 回调监听
    public void setLoginCallBack(UserCallBack back) {
        // A null listener is rejected with a toast, and any listener already stored in LoginImpl
        // stays in place.
        if (back == null) {
            ToastUtil.showShort("用户登录监听回调为空，请检查后重试");
            return;
        }
        // Stored on LoginImpl so that later login and logout results can reach the game through
        // this listener.
        LoginImpl.getInstance().setUserCallback(back);
    }

    /**
     * @param roleInfo    角色信息
     * @param type roleInfo 中的type类型
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {
//        上传角色信息到渠道
//        参数：
//        > type 必选
//        角色信息类型
//
//        > roleInfo 必选
//        角色信息

        if (!TextUtils.isEmpty(type) && (type.equals("levelUp") || type.equals("enterServer") || type.equals("createRole"))) {

        } else {
            // Only "levelUp", "enterServer" or "createRole" get past the check above. A null or
            // empty type, or any other string such as "login", ends here with a toast and is never
            // forwarded.
            ToastUtil.showShort("上传角色信息类型有误，请检查后重试");
            return;
        }

        if (roleInfo == null) {
            ToastUtil.showShort("上传角色信息为空，请检查后重试");
            return;
        }

        // Reached only with a valid type and a non-null roleInfo.
        RoleImpl.getInstance().setRoleInfo(type, roleInfo);

    }

    public void showAd(final Activity activity, final AdPalyCallback adPalyCallback) {
        // 显示广告，获得奖励时回调 onAdFinish

        if (activity == null) {  // 判断activity 是否为空
            // Both checks end silently for the game: the toast is the only signal, and the
            // callback is not called.
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        if (adPalyCallback == null) {
            ToastUtil.showShort("监听回调为空，请检查后重试");
            return;
        }
        // Uses only InitImpl's ad flag, whereas hasAd also requires AdManager.hasAd.
        if (!InitImpl.getInstance().hasAd()) {
            LogUtils.e("没有广告");
            // Returns with only a log line, so adPalyCallback is never told that no ad was shown.
            return;
        }

        // onAdFinish is called only when the listener's onAdReward fires, not simply when the ad
        // closes.
        AdManager.showAd(activity, new AdRewardListener() {
            @Override
            public void onAdReward() {
                adPalyCallback.onAdFinish();
            }
        });
    }


    /**
     * Holds the instance so that getInstance gets lazy, once-only creation without locking.
     */
    private static class XmHolder {
        private static XmSdk mInstance = new XmSdk();
    }


}
