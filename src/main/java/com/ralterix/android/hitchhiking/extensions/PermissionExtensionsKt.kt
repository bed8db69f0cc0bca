/*
 * Runtime-permission helpers built on PermissionX. Each request first shows an explanatory dialog
 * from DialogHelper, then asks through PermissionX. The result handler dismisses that dialog and,
 * on any denial, shows a denied dialog whose action opens this app's system settings page through
 * openAppSettings. The image-media path only asks below Android Q and otherwise calls its callback
 * at once, while the location path hands every result to the caller's RequestCallback before any
 * denial dialog. The top-level lists choose what is asked, and storagePermissions is picked by SDK
 * level once, when this file's class initializes.
 */
@file:JvmName("PermissionExtensionsKt")

package com.ralterix.android.hitchhiking.extensions

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.callback.RequestCallback
import com.ralterix.android.hitchhiking.bean.PermissionEnum
import com.ralterix.android.hitchhiking.utils.DialogHelper
import com.permissionx.guolindev.PermissionX

val locationPermissionList = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

/**
 * Returns true only when both coarse and fine location are granted; there is no early exit, so
 * every entry is checked.
 */
fun FragmentActivity.hasLocationPermission(): Boolean {
    var hasAllPermission = true
    locationPermissionList.forEach {
        if (! PermissionX.isGranted(this, it)) {
            hasAllPermission = false
        }
    }
    return hasAllPermission
}

val permission33 = listOf(
    Manifest.permission.READ_MEDIA_IMAGES
)

val permissionNormal = listOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Below TIRAMISU (API 33) the two external-storage permissions are used; from API 33 on,
 * READ_MEDIA_IMAGES is used instead.
 */
val storagePermissions =  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        permissionNormal
    } else {
        permission33
    }

fun FragmentActivity.requestImageMediaPermission(permissions: List<String>, onPermissionGranted: () -> Unit) {
    // Only devices below Q are asked at runtime; Q and later go straight to onPermissionGranted
    // without checking the given list.
    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // The info dialog stays open while the system prompt runs and is dismissed in the result
        // handler.
        val tipDialog = DialogHelper.instance.showPermissionInfo(this,"存储权限使用说明：",
                    "为您提供客服功能服务")
                PermissionX.init(this).permissions(permissions)
                    .request { allGranted, grantedList, deniedList ->
                        handleImageMediaPermissionResult(tipDialog, onPermissionGranted, this, allGranted, grantedList, deniedList)
                    }
    } else {
        onPermissionGranted()
    }

}

fun handleImageMediaPermissionResult(
            tipDialog: Dialog,
            onPermissionGranted: () -> Unit,
            activity: FragmentActivity,
            allGranted: Boolean,
            grantedList: MutableList<String>,
            deniedList: MutableList<String>
        ) {
    // Dismissed first so the info dialog does not stay on screen behind the denied dialog or the
    // granted path.
    tipDialog.dismiss()
    if (allGranted) {
        // 权限已授予
        onPermissionGranted()
    } else {
        // 拒绝了，弹窗提示用户
        DialogHelper.instance.showPermissionDeniedDialog(activity, PermissionEnum.WRITE_EXTERNAL_STORAGE) {
            // The denied dialog uses the WRITE_EXTERNAL_STORAGE entry whatever permissions were
            // actually asked.
            activity.openAppSettings()
        }
    }
}

/**
 * 请求定位权限
 */
fun FragmentActivity.requestLocationPermission(permissions: List<String>,
    onOpenAppSettings: (() -> Unit)? = null,
    onResult: RequestCallback?) {
    val tipDialog = DialogHelper.instance.showPermissionInfo(this,"定位权限使用说明：", "用于获取用户所在位置")
        PermissionX.init(this).permissions(permissions)
            .request { allGranted, grantedList, deniedList ->
                handleLocationPermissionResult(tipDialog, onResult, this, onOpenAppSettings, allGranted, grantedList, deniedList)
            }
}

fun handleLocationPermissionResult(
    tipDialog: Dialog,
    onResult: RequestCallback?,
    activity: FragmentActivity,
    onOpenAppSettings: (() -> Unit)?,
    allGranted: Boolean,
    grantedList: MutableList<String>,
    deniedList: MutableList<String>
) {
    tipDialog.dismiss()
    // The caller's callback runs on every outcome, before the denial dialog; a null onResult is
    // skipped.
    onResult?.onResult(allGranted,grantedList,deniedList)
    if (!allGranted) {
        // 拒绝了，弹窗提示用户
        DialogHelper.instance.showPermissionDeniedDialog(activity, PermissionEnum.LOCATION) {
            // The caller's hook runs before the settings page is opened.
            onOpenAppSettings?.invoke()
            activity.openAppSettings()
        }
    }
}
fun Context.openAppSettings() {
    val intent = Intent()
    // A non-Activity context has no task to start into, so NEW_TASK is needed or startActivity
    // throws.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // A package URI carrying this app's package name points the details screen at this app.
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}
