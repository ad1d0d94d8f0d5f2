package com.prisario.privacy;

/**
 * Options of the consent bar shown at the bottom of a screen.
 */
public class PrivacyPolicyOptions {
}
