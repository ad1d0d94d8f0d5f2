/*
 * Empty abstract base type that declares no members.
 */
package com.prisario.gallery.activity;

abstract public class AbstractActivityBase {

}
