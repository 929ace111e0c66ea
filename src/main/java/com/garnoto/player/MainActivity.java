/*
 * Android entry activity; all behaviour is inherited unchanged from Capacitor's BridgeActivity.
 */
package com.garnoto.player;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
