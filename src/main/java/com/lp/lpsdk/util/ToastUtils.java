/*
 * Shows short toasts and can append a compact tag for where showToast was called, found by walking
 * the current thread's stack.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示帮助类
 */
public class ToastUtils {

    /**
     * 显示Toast提示
     * @param context 上下文
     * @param text 提示内容
     * @param logCatShow true-附加显示调用位置，false-不显示调用位置
     */
    public static void showToast(Context context, String text, boolean logCatShow) {
        // 非空判断
        if (context == null || TextUtils.isEmpty(text)) {
            // A null context or empty text shows nothing.
            return;
        }
        // 提示
        Toast.makeText(context, logCatShow ? text + getCallerLocation() : text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取调用者堆栈元素
     * @return 调用者堆栈元素
     */
    private static StackTraceElement getCallerStackTraceElement() {
        // 获取当前线程堆栈跟踪元素数组
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean isToastUtils = false;
        StackTraceElement callerStackTraceElement = null;
        // 遍历当前线程堆栈跟踪元素数组
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            boolean isToastUtilsElement = stackTraceElement.getClassName().equals(ToastUtils.class.getName());
            // The caller is the first frame after a run of ToastUtils frames; frames before that
            // run, such as the stack-capture call itself, are passed over.
            if (isToastUtils && !isToastUtilsElement) {
                callerStackTraceElement = stackTraceElement;
                break;
            }
            isToastUtils = isToastUtilsElement;
        }
        return callerStackTraceElement;
    }

    /**
     * 获取调用者位置
     * @return 调用者位置
     */
    private static String getCallerLocation() {
        // 提示语
        String location = "";
        // 调用者堆栈元素
        StackTraceElement callerStackTraceElement = getCallerStackTraceElement();
        // 类文件名
        String className = callerStackTraceElement.getFileName();
        // 文件名非空
        if (!TextUtils.isEmpty(className)) {
            // 去除文件名中的LP
            className = className.replace("LP", "");
            // 取文件名首字符和扩展名前的最后一个字符
            location = String.valueOf(className.charAt(0)) +
                            className.charAt(className.lastIndexOf(".") - 1);
            // 行数
            int lineNumber = callerStackTraceElement.getLineNumber();
            // 最终调用者位置
            location += lineNumber;
        }

        return location;
    }

}
