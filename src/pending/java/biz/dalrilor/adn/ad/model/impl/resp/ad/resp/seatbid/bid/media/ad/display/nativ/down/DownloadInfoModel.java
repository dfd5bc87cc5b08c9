/*
 * Model of the app download details for a native ad: name, package, developer, icon, version,
 * permissions, privacy text and links, intro, size, md5 and a nested DownloadExtModel. Besides
 * plain getters, isComplete checks that the fields describing the app are filled, while
 * isJumpStoreDisabled and isDialogDisabled delegate to the ext model, which has no getter of its
 * own.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down.ext.DownloadExtModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down.permission.PermissionModel;

import java.util.List;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class DownloadInfoModel extends ASNPJsonResponseModel {

    /**
     * APP包名
     */
    @JsonParseNode(key = "bundle")
    private String bundle;

    /**
     * 开发商名
     */
    @JsonParseNode(key = "developer")
    private String developer;

    /**
     * 图标地址
     */
    @JsonParseNode(key = "iconUrl")
    private String iconUrl;

    /**
     * APP名
     */
    @JsonParseNode(key = "name")
    private String name;

    /**
     * 权限列表
     */
    @JsonParseNode(key = "permission")
    private List<PermissionModel> permissions;

    /**
     * 版本信息
     */
    @JsonParseNode(key = "version")
    private String version;

    /**
     * 权限页地址
     */
    @JsonParseNode(key = "permissionUrl")
    private String permissionUrl;

    /**
     * 隐私内容
     */
    @JsonParseNode(key = "policy")
    private String policy;

    /**
     * 隐私页地址
     */
    @JsonParseNode(key = "policyUrl")
    private String policyUrl;

    /**
     * APP介绍
     */
    @JsonParseNode(key = "appintro")
    private String appIntro;

    /**
     * APP大小
     */
    @JsonParseNode(key = "size")
    private String size;

    /**
     * md5值
     */
    @JsonParseNode(key = "md5")
    private String md5;

    /**
     * 下载扩展信息
     */
    @JsonParseNode(key = "ext")
    private DownloadExtModel ext;

    public DownloadInfoModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getMd5() {
        return md5;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public String getBundle() {
        return bundle;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public List<PermissionModel> getPermissions() {
        return permissions;
    }

    public String getVersion() {
        return version;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPolicy() {
        return policy;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getSize() {
        return size;
    }


    /**
     * 名称、开发商、版本、隐私、权限和介绍信息是否齐全
     */
    public boolean isComplete() {
        // TextUtils.isEmpty counts both null and the empty string as missing, so an absent value
        // and "" fail alike.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(developer)) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Privacy needs either inline text or a page URL; this fails only when both are empty.
        if (TextUtils.isEmpty(policy) && TextUtils.isEmpty(policyUrl)) {
            return false;
        }
        // Permissions pass with a non-empty list or a permission page URL; e.g. a null list with
        // permissionUrl "p" passes, while an empty list with an empty URL returns false.
        if ((permissions == null || permissions.isEmpty()) && TextUtils.isEmpty(permissionUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(appIntro)) {
            return false;
        }
        // bundle, iconUrl, size and md5 are not checked, so an entry can be complete without them.
        return true;
    }

    public boolean isJumpStoreDisabled() {
        // A missing ext counts as disabled, and so does an ext whose jumpStore is 0.
        return ext == null || ext.isJumpStoreDisabled();
    }

    public boolean isDialogDisabled() {
        return ext == null || ext.isDialogDisabled();
    }
}
