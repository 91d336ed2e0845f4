/*
 * Enum passed to FragmentEventListener; OnReloginCancel is its only constant.
 */
package jp.gr.java_conf.s_jachi.pmanager.interfaces;

/**
 * Events a dialog fragment reports to its host activity.
 */
public enum FragmentEvent {
    OnReloginCancel
}
