/*
 * Reaches past a TBS WebView to the android.webkit.WebView it wraps and installs a WebChromeClient
 * on that inner view, but only when needsFix reports that the X5 core is not in use.
 * applyPermissionFix drives the flow: needsFix first, then findSystemWebView. findSystemWebView
 * reads the private field "e"; if that value is not itself a system WebView, it hands it to
 * extractWebView or falls back to searchWebViewFallback. Each lookup catches its own reflection
 * errors and returns null, so a failed search ends in a log line rather than an exception. The
 * object keeps no state between calls.
 */
package com.brivelix.wuyouzd.hybrid.view

import android.webkit.WebChromeClient
import app.log.XLogger

/**
 * TBS WebView 权限修复工具类
 *
 * 解决方案：
 * - 反射访问私有字段
 * - 回退搜索策略
 * - 直接调用系统WebView的setWebChromeClient
 */
object WebViewPermissionFix {

    /**
     * 未使用X5内核时，将WebChromeClient直接设置到TBS内部的系统WebView上
     */
    fun applyPermissionFix(webView: com.tencent.smtt.sdk.WebView, privateChromeClient: WebChromeClient?) {
        // 检查X5内核状态
        if (!needsFix(webView)) {
            // The client is left untouched only when isX5Core returns true; if isX5Core throws,
            // needsFix still returns true, so an error leads into the reflective path.
            XLogger.info("TBSPermissionFix", "X5 core is available, no fix needed")
            return
        }

        XLogger.info("TBSPermissionFix", "Applying TBS permission fix...")

        // 通过反射提取真实的系统WebView并设置WebChromeClient
        val systemWebView = findSystemWebView(webView)
        if (systemWebView != null) {
            // A null privateChromeClient is passed through unchanged.
            systemWebView.webChromeClient = privateChromeClient
            XLogger.info("TBSPermissionFix", "Successfully applied TBS permission fix via direct access")
        } else {
            XLogger.warn("TBSPermissionFix", "无法直接访问系统WebView")
        }
    }

    /**
     * 从私有类中提取系统WebView实例
     */
    fun extractWebView(privateClassInstance: Any): android.webkit.WebView? {
        try {
            XLogger.info("TBSPermissionFix", "尝试从私有类中提取WebView...")

            val clazz = privateClassInstance.javaClass
            // Names are tried in array order, and the first field holding an
            // android.webkit.WebView wins. Only fields declared on the instance's own class are
            // seen, because getDeclaredField ignores superclasses.
            val possibleFieldNames = arrayOf("mWebView", "webView", "mSystemWebView", "systemWebView", "a", "b", "c")

            for (fieldName in possibleFieldNames) {
                try {
                    val field = clazz.getDeclaredField(fieldName)
                    // Any exception other than NoSuchFieldException, such as one from
                    // setAccessible or get, escapes to the outer catch. That ends the whole scan
                    // with null instead of trying the remaining names.
                    field.isAccessible = true
                    val value = field.get(privateClassInstance)

                    if (value is android.webkit.WebView) {
                        XLogger.info("TBSPermissionFix", "从私有类字段'$fieldName'中找到android.webkit.WebView")
                        return value
                    }
                } catch (e: NoSuchFieldException) {
                    // 继续查找下一个字段
                }
            }

            XLogger.warn("TBSPermissionFix", "无法从私有类中提取WebView")
            return null

        } catch (e: Exception) {
            XLogger.error("TBSPermissionFix", "提取WebView失败: ${e.message}")
            return null
        }
    }

    /**
     * 回退搜索策略
     * 在TBS WebView的类层次结构中按常见字段名查找真实的android.webkit.WebView实例
     */
    fun searchWebViewFallback(webView: com.tencent.smtt.sdk.WebView): android.webkit.WebView? {
        try {
            XLogger.info("TBSPermissionFix", "执行回退搜索...")

            // 常见的字段名模式
            val commonFieldNames = arrayOf("e", "mWebView", "webView", "mView", "view")

            // 初始化遍历参数
            var currentClass: Class<*>? = webView.javaClass
            // searchLevel counts classes visited, so at most the runtime class and its two nearest
            // superclasses are read: levels 0, 1 and 2 run, and the loop stops when the counter
            // reaches 3.
            var searchLevel = 0

            // 遍历类的层次结构（最多3层）
            while (currentClass != null && searchLevel < 3) {
                XLogger.debug("TBSPermissionFix", "回退搜索层级 $searchLevel: ${currentClass.name}")

                // 1. 检查常见字段名
                for (fieldName in commonFieldNames) {
                    try {
                        val field = currentClass.getDeclaredField(fieldName)
                        field.isAccessible = true
                        // The value is always read from the original webView instance, even when
                        // the field is declared on a superclass further up.
                        val value = field.get(webView)

                        if (value != null) {
                            // 2. 直接检查是否是android.webkit.WebView类型
                            if (value is android.webkit.WebView) {
                                XLogger.info("TBSPermissionFix", "回退搜索成功！层级: $searchLevel, 字段: $fieldName")
                                return value
                            }

                            // 3. 检查是否是TBS私有类WebView$a
                            if (value.javaClass.name == "com.tencent.smtt.sdk.WebView\$a") {
                                val extracted = extractWebView(value)
                                if (extracted != null) {
                                    XLogger.info("TBSPermissionFix", "回退搜索通过私有类提取成功！层级: $searchLevel, 字段: $fieldName")
                                    return extracted
                                }
                            }
                        }
                    } catch (e: NoSuchFieldException) {
                        // 字段不存在，继续查找
                    } catch (e: Exception) {
                        // Unlike in extractWebView, other failures are logged per field and the
                        // search continues with the next name.
                        XLogger.warn("TBSPermissionFix", "回退搜索字段 $fieldName 失败: ${e.message}")
                    }
                }

                // 4. 移动到父类继续搜索
                currentClass = currentClass.superclass
                searchLevel++
            }

            XLogger.warn("TBSPermissionFix", "回退搜索失败，未找到WebView实例")
            return null

        } catch (e: Exception) {
            XLogger.error("TBSPermissionFix", "回退搜索异常: ${e.message}")
            return null
        }
    }

    /**
     * TBS WebView权限修复核心方法
     * 通过反射访问TBS内部的系统WebView实例
     *
     * @param webView TBS WebView实例
     * @return 原始的Android WebView实例，如果反射失败则返回null
     */
    fun findSystemWebView(webView: com.tencent.smtt.sdk.WebView): android.webkit.WebView? {
        return try {
            XLogger.info("TBSPermissionFix", "开始查找TBS内部的系统WebView实例...")

            // 直接访问TBS WebView的私有字段e
            val webViewClass = webView.javaClass
            // getDeclaredField looks only at the runtime class. If webView is a subclass that does
            // not declare "e", NoSuchFieldException leads to the fallback, which walks
            // superclasses.
            val fieldE = webViewClass.getDeclaredField("e")
            fieldE.isAccessible = true

            val systemWebViewRawObj = fieldE.get(webView)
            if (systemWebViewRawObj != null) {
                val className = systemWebViewRawObj.javaClass.name
                XLogger.info("TBSPermissionFix", "找到字段'e'，类型: $className")

                // 确认字段e的类型是com.tencent.smtt.sdk.WebView$a（私有类）
                if (className == "com.tencent.smtt.sdk.WebView\$a") {
                    XLogger.info("TBSPermissionFix", "确认找到TBS私有WebView类实例")

                    // 验证字段e的值是否是android.webkit.WebView类型
                    if (isSystemWebView(systemWebViewRawObj)) {
                        XLogger.info("TBSPermissionFix", "*** 成功获取到系统WebView实例！***")
                        return systemWebViewRawObj as android.webkit.WebView
                    } else {
                        XLogger.warn("TBSPermissionFix", "字段'e'的值不是android.webkit.WebView类型")
                        // 尝试从私有类WebView$a中提取真实的系统WebView
                        return extractWebView(systemWebViewRawObj)
                    }
                } else {
                    XLogger.warn("TBSPermissionFix", "字段'e'的类型不是预期的TBS私有WebView类")

                    // 检查字段e的值是否直接是android.webkit.WebView实例
                    if (systemWebViewRawObj is android.webkit.WebView) {
                        XLogger.info("TBSPermissionFix", "字段'e'直接包含android.webkit.WebView")
                        return systemWebViewRawObj
                    }
                }
            } else {
                XLogger.warn("TBSPermissionFix", "字段'e'的值为null")
            }

            // 直接查找失败时，尝试回退搜索
            XLogger.info("TBSPermissionFix", "直接查找失败，尝试遍历查找...")
            return searchWebViewFallback(webView)

        } catch (e: NoSuchFieldException) {
            XLogger.warn("TBSPermissionFix", "未找到字段'e': ${e.message}")
            // 回退搜索
            searchWebViewFallback(webView)
        } catch (e: Exception) {
            // Failures from setAccessible or get on "e" end here with null and no fallback
            // attempt; searchWebViewFallback catches its own exceptions, so it does not throw into
            // this block.
            XLogger.error("TBSPermissionFix", "通过反射获取系统WebView失败: ${e.message}")
            null
        }
    }

    /**
     * 检查TBS X5 Core是否需要修复
     * 未使用X5内核或检查失败时需要进行权限修复
     *
     * @param webView TBS WebView实例
     * @return true需要修复，false不需要修复
     */
    fun needsFix(webView: com.tencent.smtt.sdk.WebView): Boolean {
        // An exception is treated like a false isX5Core result, so the fix is attempted whenever
        // the core status cannot be read.
        val tbsVersion = try {
            webView.isX5Core
        } catch (e: Exception) {
            XLogger.error("TBSPermissionFix", "Failed to check X5 core status: ${e.message}")
            false
        }
        val needsFix = !tbsVersion
        XLogger.info("TBSPermissionFix", "X5 Core status: $tbsVersion, needs fix: $needsFix")
        return needsFix
    }

    /**
     * 判断对象是否为android.webkit.WebView类型
     */
    fun isSystemWebView(obj: Any?): Boolean {
        return obj is android.webkit.WebView
    }
}
