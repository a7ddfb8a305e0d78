/*
 * Result of fetchPackageList: the parsed packages with usable set, or an error code and message.
 */
package com.privivex.superface.model;

import java.util.List;

public interface PackageListListener {
    void onSuccess(List<FacePackage> packs);

    void onError(int code, String msg);
}
