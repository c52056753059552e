// Stand-in for AndPermission's PermissionListener: the served versions lack the static
// AndPermission.onRequestPermissionsResult the code calls.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
