package com.prisario.camerapro.module.pro;

/**
 * Base of the pro camera modes (pro photo and pro video): one object serves the mode and every
 * pro control panel, so other screens can tell a pro mode apart by this type.
 */
public abstract class ProModule extends ProModeListener {
}
