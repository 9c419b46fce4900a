/*
 * Lists the states of the camera update screen; the button handler in UpdateActivity_ picks its
 * action from them.
 */
package com.seldeno.homeca.common.ui;

/**
 * Camera update status.
 */
enum UpdateStatus {
    CheckUpdate,
    CheckUpdateFailed,
    DeviceOffline,
    NoNewVersion,
    Updating,
    NotUpdate,
    Downloading,
    Downloaded,
    DoUpdating,
    Updated,
    ReqUpdateFailed,
    UpdateFailed,
    NeedUpdate,
    DownloadFailed,
    AlreadyLatest,



}
