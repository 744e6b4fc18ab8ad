// Stand-in for the uni-app host runtime, which no registry serves: hands a module's result back to script.
package io.dcloud.feature.uniapp.bridge;

/**
 * Only invoke exists here; uni-app's UniJSCallback also has invokeAndKeepAlive.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
