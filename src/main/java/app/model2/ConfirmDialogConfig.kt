/*
 * Mutable confirm dialog options; success defaults to an empty lambda.
 */
package app.model2

import app.function.Callback

class ConfirmDialogConfig(
    var showDialog: Boolean = true,
    var autoClose: Boolean = false,
    var dialogDesc: String = "绑定手机号，享受完整服务",
    var dialogLeftBtnText: String = "取消",
    var success: Callback = {},
)
