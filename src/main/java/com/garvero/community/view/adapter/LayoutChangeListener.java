/*
 * Callback that passes a role and a status to doChange.
 */
package com.garvero.community.view.adapter;

public interface LayoutChangeListener {
    public void doChange(int role, int status);
}
