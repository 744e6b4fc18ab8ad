// Stand-in for the Weex host runtime, which no registry serves: the data the host creates a component from.
package com.taobao.weex.ui.action;

/**
 * Empty here, whereas Weex's holds the component's ref, type, styles and attributes.
 */
public class BasicComponentData {
}
