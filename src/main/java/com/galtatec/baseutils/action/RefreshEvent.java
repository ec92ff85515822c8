/*
 * Has no fields, so an instance conveys nothing beyond its class.
 */
package com.galtatec.baseutils.action;

public class RefreshEvent {


    public RefreshEvent() {
    }

}
