/*
 * Declares one no-argument callback, onEvent, for notifying an implementer of an event.
 */
package com.cytarix.analytics.listener;

public interface ActionListener {

    public void onEvent();
}
