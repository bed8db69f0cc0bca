/*
 * The two permissions DialogHelper can name when it reports that one was denied.
 */
package com.ralterix.android.hitchhiking.bean

enum class PermissionEnum {
    WRITE_EXTERNAL_STORAGE,
    LOCATION
}
