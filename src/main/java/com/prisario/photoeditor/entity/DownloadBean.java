package com.prisario.photoeditor.entity;

/**
 * The resource list under the name the shop's more screens read it by; its groups are
 * ResourceBean.GroupBean.
 */
public class DownloadBean extends ResourceBean {
}
