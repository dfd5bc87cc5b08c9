package model

/** The system permissions the app may ask for, as the permission settings page lists them. */
enum class SystemPermissionItem(val title: String, val desc: String) {
    CAMERA("相机权限", "用于扫描二维码、拍摄照片"),
    STORAGE("存储/相册权限", "用于选择图片上传、保存图片和文件"),
    LOCATION("位置权限", "用于查找附近门店"),
    NOTIFICATION("通知权限", "用于接收直播、订单和优惠消息"),
    MICROPHONE("麦克风权限", "用于网页中的语音输入"),
}
