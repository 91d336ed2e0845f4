/*
 * Single callback carrying an event and an int whose meaning depends on the event.
 */
package jp.gr.java_conf.s_jachi.pmanager.interfaces;

/**
 * Host of LoginPasswordDialogFragment: told when the re-login dialog is cancelled.
 */
public interface FragmentEventListener {
    void onFragmentEvent(FragmentEvent event, int value);
}
