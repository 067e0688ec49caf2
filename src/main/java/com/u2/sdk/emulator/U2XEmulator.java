/*
 * Decides whether the app is running on an emulator by combining several signals. doCheck runs on
 * a pool thread and tries three checks in order: checkHardware (root, or the protector's emulator
 * check), then checkScreen (display density), then checkSoftware (installed packages). The first
 * positive result goes to the listener; otherwise the package verdict does. The package checks
 * count hits through isPackageInstalled. Three or more known phone-service packages mean a real
 * device. Failing that, three or more known emulator packages mean an emulator. checkSoftware2 is
 * a public variant that merges caller-supplied package lists into those defaults. All methods are
 * static and share no state.
 */
package com.u2.sdk.emulator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.u2.sdk.util.ThreadPoolManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通过多种因子检测模拟器
 */
public final class U2XEmulator {

    /**
     * Private so the class is never instantiated; every entry point is static.
     */
    private U2XEmulator() {
    }

    /**
     * 检测设备硬件特征判断是否运行在模拟器中
     *
     * @param context 上下文
     * @return 返回模拟器判定结论
     */
    static boolean checkHardware(final Context context) {
        // 已 root 或 U2EasyProtector 判定为模拟器时返回 true
        if (U2EasyProtector.checkIsRoot()) {
            return true;
        } else if (U2EasyProtector.checkIsRunningInEmulator(context, new U2ECheckCallback() {
            @Override
            public void findEmulator(String feature) {
            }
        })) {
            return true;
        }

        return false;
    }

    /**
     * 检测屏幕像素密度来判断是否是模拟器，密度不大于1.5时判定为模拟器
     *
     * @param context 上下文
     * @return 返回模拟器判定结论
     */
    static boolean checkScreen(final Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Density is the scale against a 160 dpi baseline, so 1.0 or 1.5 gives true and 2.0 or 3.0
        // gives false.
        return displayMetrics.density <= 1.5;
    }

    /**
     * 检测是否安装特定的app来判断是否是模拟器
     *
     * @param context 上下文
     * @return 返回模拟器判定结论
     */
    static boolean checkSoftware(final Context context) {
        // 不是模拟器的几个特征：已安装STK 已安装几个特定的app
        if (1 == isPackageInstalled(context, "com.android.stk")) {
            // 有STK 几乎可以确定不是模拟器
            return false;
        }

        // 安装几个特定的app，高通提供的服务应用
        String[] defaultQualcomm = {"com.qualcomm.qti.telephonyservice", "org.codeaurora.ims"
                , "com.qualcomm.qcrilmsgtunnel", "com.qti.dpmserviceapp", "com.qualcomm.location"
                , "com.qualcomm.timeservice", "com.qualcomm.uimremoteclient"};
        // Only a return of exactly 1 counts, so a lookup that fails (-1) is treated the same as
        // not installed (0).
        int installed = 0;
        for (String pkg : Arrays.asList(defaultQualcomm)) {
            if (1 == isPackageInstalled(context, pkg)) {
                ++installed;
            }
            if (installed >= 3) {
                break;
            }
        }
        // For example, with two of the seven service packages present the count stays at 2, so the
        // method goes on to the emulator list instead of returning false.
        if (installed >= 3) {
            // 安装了这些就判定不是模拟器
            return false;
        } else {
            // 检测模拟器（MuMu、逍遥等）常见的预装应用
            String[] emulatorApp = {
                    "com.android.gallery3d",
                    "com.android.camera2",
                    "com.android.inputmethod.pinyin",
                    "com.android.webview",
                    "com.android.messaging",
                    "com.android.basicsmsreceiver",
                    "com.google.android.gsf.login",
                    "com.android.internal.systemui.onehanded.gestural",
                    "com.android.launcher3",
                    "com.android.coreservice",
                    "com.android.Calendar",

                    "com.mumu.acc",
                    "com.mumu.store",
                    "com.mumu.minigame",
                    "com.mumu.decorate",
                    "com.mumu.launcher",

                    "com.microvirt.installer",
                    "com.microvirt.guide",
                    "com.microvirt.tools",
                    "com.microvirt.market",
                    "com.microvirt.download",
                    "com.microvirt.memuime",
                    "com.microvirt.launcher2",
                    "com.uncube.launcher3"
            };
            // This count is separate from the service-package count, so having one or two service
            // packages does not lower the emulator threshold.
            int num = 0;
            for (String emPackage : Arrays.asList(emulatorApp)) {
                if (1 == isPackageInstalled(context, emPackage)) {
                    ++num;
                }
                // The method returns on the third hit, so later packages are never queried; with
                // fewer than three hits it falls through to false.
                if (num >= 3) {
                    // 只要装了3个以上就直接判定出结论，不继续检测
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 三方传入需要检测的软件（包名）特征
     * <p>
     * 注意首先检测手机完整硬件信息，然后再使用软件特征排查模拟器
     * ；即：对于正常手机，checkHardware的false可以直接作为结论！
     * checkSoftware2 默认找到正常手机需要3个以上特征
     *
     * @param context          上下文
     * @param packageTelephony 额外的真机特征包名，与默认的高通服务包名一起检测
     * @param packageCustom    额外的模拟器特征包名，与默认的模拟器包名一起检测
     * @return 返回模拟器判定结论
     */
    public static boolean checkSoftware2(Context context, List<String> packageTelephony
            , List<String> packageCustom) {
        // A null context gives false, which callers cannot tell apart from a "real device"
        // verdict.
        if (context == null) {
            return false;
        }
        boolean ret = false;
        // 安装几个特定的app，高通提供的服务应用
        String[] defaultQualcommArr = {"com.qualcomm.qti.telephonyservice"
                , "org.codeaurora.ims"
                , "com.qualcomm.qcrilmsgtunnel", "com.qti.dpmserviceapp"
                , "com.qualcomm.location", "com.qualcomm.timeservice"
                , "com.qualcomm.uimremoteclient"};
        // The set removes packages that appear in both the defaults and the caller's list, so one
        // package is never counted twice. Set iteration order is unspecified, but because the loop
        // only needs three hits, the order does not change the outcome.
        Set<String> packageSet = new HashSet<>();
        packageSet.addAll(Arrays.asList(defaultQualcommArr));
        if (null != packageTelephony) {
            packageSet.addAll(packageTelephony);
        }
        int installed = 0;
        for (String pkg : packageSet) {
            if (1 == isPackageInstalled(context, pkg)) {
                ++installed;
            }
            if (installed >= 3) {
                break;
            }
        }
        if (installed >= 3) {
            // 安装了这些就判定不是模拟器
            return false;
        }

        // 检测模拟器（MuMu、逍遥等）常见的预装应用
        String[] emulatorAppArr = {
                "com.android.gallery3d",
                "com.android.camera2",
                "com.android.inputmethod.pinyin",
                "com.android.webview",
                "com.android.messaging",
                "com.android.basicsmsreceiver",
                "com.google.android.gsf.login",
                "com.android.internal.systemui.onehanded.gestural",
                "com.android.launcher3",
                "com.android.coreservice",
                "com.android.Calendar",

                "com.mumu.acc",
                "com.mumu.store",
                "com.mumu.minigame",
                "com.mumu.decorate",
                "com.mumu.launcher",

                "com.microvirt.installer",
                "com.microvirt.guide",
                "com.microvirt.tools",
                "com.microvirt.market",
                "com.microvirt.download",
                "com.microvirt.memuime",
                "com.microvirt.launcher2",
                "com.uncube.launcher3"
        };
        // Caller packages are added to the 24 defaults rather than replacing them.
        Set<String> emulatorAppSet = new HashSet<>();
        emulatorAppSet.addAll(Arrays.asList(emulatorAppArr));
        if (null != packageCustom) {
            emulatorAppSet.addAll(packageCustom);
        }

        int num = 0;
        for (String emPackage : emulatorAppSet) {
            if (1 == isPackageInstalled(context, emPackage)) {
                ++num;
            }
            // Setting ret and breaking ends the scan at the third hit; if no three packages are
            // found, ret stays false.
            if (num >= 3) {
                // 只要装了3个以上就直接判定出结论，不继续检测
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * A null context or listener makes this return without ever calling the listener. When a
     * result is produced, onResult runs on the pool thread, not on the caller's thread.
     */
    public static void doCheck(final Context context, final U2XEListener listener) {
        if (null == context) {
            return;
        }
        if (null == listener) {
            return;
        }

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isE = U2XEmulator.checkHardware(context);
                    if (isE) {
                        listener.onResult(true);
                        return;
                    }

                    // The screen check runs only when the hardware check found nothing, so it can
                    // only change a negative result into a positive one.
                    isE = U2XEmulator.checkScreen(context);
                    if (isE) {
                        listener.onResult(true);
                        return;
                    }

                    isE = U2XEmulator.checkSoftware(context);
                    // Only the package verdict is passed through unchanged; it can be false or
                    // true.
                    listener.onResult(isE);
                } catch (Exception e) {
                    // If any check throws, the exception is printed and the listener receives no
                    // result at all.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断目标包名的应用，软件安装列表是否存在
     *
     * @param context     上下文
     * @param packagename 目标包名
     * @return 已安装返回1，未找到返回0，查询异常返回-1
     */
    private static int isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager pm = context.getPackageManager();
            // When the package is absent, getPackageInfo throws NameNotFoundException, which the
            // catch turns into -1; callers compare only against 1, so this still counts as not
            // installed.
            PackageInfo packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return -1;
        }
    }

}
