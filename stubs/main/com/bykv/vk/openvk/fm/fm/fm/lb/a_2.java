// Stand-in for an obfuscated type of a video ad SDK that can't be had: the payload that
// app.config2.ConfigStatus.ConfigCallback.notifyUpdateDetail hands on. No caller reads anything from it.
package com.bykv.vk.openvk.fm.fm.fm.lb;

public class a_2 {
}
