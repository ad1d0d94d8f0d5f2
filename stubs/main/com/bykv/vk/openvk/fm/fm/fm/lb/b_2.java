// Stand-in for an obfuscated type of a video ad SDK that can't be had: the request/media model that
// adrequest.AdRequester and player.Player pass through. No caller reads anything from it.
package com.bykv.vk.openvk.fm.fm.fm.lb;

public class b_2 {
}
