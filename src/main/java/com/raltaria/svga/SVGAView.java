/*
 * Provides a Weex component whose host view is an SVGA image view, letting JS start, pause, resume
 * and stop SVGA animations. playAnimation reads an options object, configures the view, then
 * decodes the file from a URL, the file system or the app assets. Each decoder's completion
 * callback builds optional image and text replacements through replaceResourceList, then sets the
 * drawable and starts it. The view's playback callbacks and every decode failure become
 * "statechange" events with a detail.type field, but only while the _statechange flag is set;
 * addEvent and removeEvent keep that flag in step with the JS listener.
 */
package com.raltaria.svga;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * SVGA播放器组件
 */
public class SVGAView extends WXComponent<SVGAImageView> {
    public SVGAView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public SVGAView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Set by addEvent and cleared by removeEvent for "statechange". All event-firing paths check
     * it, so no event is sent while JS has no such listener.
     */
    private Boolean _statechange = false;

    @Override
    protected SVGAImageView initComponentHostView(Context context) {
        // The callback is attached once, when the host view is created. Each method wraps its data
        // as {detail: {type: ...}}, the same shape as the error events fired from playAnimation.
        SVGAImageView image = new SVGAImageView(context);
        //绑定SVGAImage的回调
        image.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                //播放暂停
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onPause");
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    if (_statechange) {
                        fireEvent("statechange", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                //播放完成
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onFinished");
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    if (_statechange) {
                        fireEvent("statechange", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRepeat() {
                //重复开始
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onRepeat");
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    if (_statechange) {
                        fireEvent("statechange", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Unlike the other callbacks, this one adds the frame number and percentage to detail
            // alongside the type.
            @Override
            public void onStep(int frame, double percentage) {
                //播放进度
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onStep");
                    detail.put("frame", frame);
                    detail.put("percentage", percentage);
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    if (_statechange) {
                        fireEvent("statechange", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return image;
    }

    /**
     * 添加事件监听
     */
    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        // The super call keeps the base component's event handling. Only the "statechange" name
        // toggles the flag, and other event names pass through unchanged.
        if (event.equals("statechange")) {
            _statechange = true;
        }
    }

    /**
     * 移除事件监听
     */
    @Override
    public void removeEvent(String event) {
        super.removeEvent(event);
        // Clearing the flag stops further statechange events, though the callbacks still build
        // their JSON detail objects.
        if (event.equals("statechange")) {
            _statechange = false;
        }
    }

    /**
     * Turns a JS list of replacement entries into one SVGA dynamic entity. Entries that are not
     * JSON objects are skipped. Every field missing from an entry defaults to an empty string, or
     * to -1 for fontSize.
     */
    public SVGADynamicEntity replaceResourceList(JSONArray replaceList) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        for (Object obj : replaceList) {
            if (obj instanceof JSONObject) {
                JSONObject replaceObj = (JSONObject) obj;
                String replaceUrl = "";
                if (replaceObj.containsKey("replaceUrl")) {
                    replaceUrl = replaceObj.getString("replaceUrl");
                }
                String key = "";
                if (replaceObj.containsKey("key")) {
                    key = replaceObj.getString("key");
                }
                String replaceImage = "";
                if (replaceObj.containsKey("replaceImage")) {
                    replaceImage = replaceObj.getString("replaceImage");
                }
                String replaceString = "";
                if (replaceObj.containsKey("replaceString")) {
                    replaceString = replaceObj.getString("replaceString");
                }
                String color = "";
                if (replaceObj.containsKey("color")) {
                    color = replaceObj.getString("color");
                }
                // -1 marks an absent fontSize, so the default size of 28 set below is kept.
                int fontSize = -1;
                if (replaceObj.containsKey("fontSize")) {
                    fontSize = replaceObj.getInteger("fontSize");
                }
                // At most one replacement applies per entry, tried in this order: remote image
                // URL, then asset image, then text, and each needs a non-empty key. For example,
                // {key: "name", replaceUrl: u, replaceString: "Hi"} sets only the URL image,
                // because of the continue.
                if (replaceUrl.length() > 0 && key.length() > 0) {
                    dynamicEntity.setDynamicImage(replaceUrl, key);
                    continue;
                }
                if (replaceImage.length() > 0 && key.length() > 0) {
                    // The image is read from the app assets and decoded to a bitmap. The
                    // try-with-resources closes the stream either way, and an unreadable asset
                    // only skips this entry.
                    AssetManager assetManager = getContext().getAssets();
                    try (InputStream stream = assetManager.open(replaceImage)) {
                        dynamicEntity.setDynamicImage(BitmapFactory.decodeStream(stream), key);
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // Reached only when neither image branch applied to this entry.
                if (replaceString.length() > 0 && key.length() > 0) {
                    TextPaint textPaint = new TextPaint();
                    // White and 28 are defaults that a given color or fontSize replaces. The color
                    // string goes to Color.parseColor, for example "#FF0000"; an unknown format
                    // keeps white.
                    textPaint.setColor(Color.WHITE);
                    if (color.length() > 0) {
                        try {
                            textPaint.setColor(Color.parseColor(color));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    textPaint.setTextSize(28f);
                    if (fontSize != -1) {
                        textPaint.setTextSize(fontSize);
                    }
                    dynamicEntity.setDynamicText(replaceString, textPaint, key);
                }
            }
        }
        // An empty list yields null, which tells the callers to build the drawable without a
        // dynamic entity. A non-empty list returns the entity even if none of its entries applied.
        if (replaceList.size() > 0) {
            return dynamicEntity;
        }
        return null;
    }

    /**
     * Reads filePath, loopCount, contentModel, clearsAfterStop and replaceList from param,
     * configures the host view, then picks a decoder from the form of filePath.
     */
    @JSMethod(uiThread = true)
    public void playAnimation(JSONObject param) {
        String filePath = "";
        if (param.containsKey("filePath")) {
            filePath = param.getString("filePath");
        }
        // The loop count falls back to 1 whenever loopCount is absent, so each call resets the
        // count left by the previous call.
        int loopCount = 1;
        if (param.containsKey("loopCount")) {
            loopCount = param.getIntValue("loopCount");
        }
        getHostView().setLoops(loopCount);
        // The fill mode is reset to Clear on every call, whatever the options.
        getHostView().setFillMode(SVGAImageView.FillMode.Clear);
        // FIT_CENTER stays unless contentModel is exactly "Fill" (CENTER_CROP) or "Center"
        // (CENTER_INSIDE). Any other value keeps FIT_CENTER.
        getHostView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (param.containsKey("contentModel")) {
            String contentModel = param.getString("contentModel");
            if (contentModel.equals("Fill")) {
                getHostView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (contentModel.equals("Center")) {
                getHostView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        // Unlike the loop count and scale type, clearsAfterStop is applied only when given, so
        // otherwise the view keeps whatever setting it already had.
        Boolean clearsAfterStop = true;
        if (param.containsKey("clearsAfterStop")) {
            clearsAfterStop = param.getBoolean("clearsAfterStop");
            getHostView().setClearsAfterStop(clearsAfterStop);
        }
        // An empty default list makes replaceResourceList return null, which gives a plain
        // drawable.
        JSONArray replaceList = new JSONArray();
        if (param.containsKey("replaceList")) {
            replaceList = param.getJSONArray("replaceList");
        }


        // The prefix test matches both http and https URLs. Any other string falls through to
        // local loading.
        if (filePath.startsWith("http")) {
            SVGAParser parser = new SVGAParser(getContext());
            try {
                // A final copy is needed because the anonymous callback can capture only
                // effectively final variables, and replaceList may be reassigned above.
                final JSONArray finalReplaceList = replaceList;
                parser.decodeFromURL(new URL(filePath), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // Replacements are built only after decoding completes, so any asset
                        // images they use are read inside this callback.
                        SVGADynamicEntity dynamicEntity = replaceResourceList(finalReplaceList);
                        if (dynamicEntity != null) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            // The drawable is set before startAnimation, and the same two steps
                            // appear in all three loaders.
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        } else {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            JSONObject detail = new JSONObject();
                            detail.put("type", "onError");
                            JSONObject data = new JSONObject();
                            data.put("detail", detail);
                            if (_statechange) {
                                fireEvent("statechange", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
            } catch (Exception e) {
                JSONObject detail = new JSONObject();
                detail.put("type", "onError");
                JSONObject data = new JSONObject();
                data.put("detail", detail);
                if (_statechange) {
                    fireEvent("statechange", data);
                }
            }
        } else if (filePath != null && filePath.length() > 0) {
            // For example, "anim/a.svga" splits into 2 parts and is opened as a file, while
            // "a.svga" stays 1 part and is looked up in the assets. Because split drops trailing
            // empty parts, "dir/" also counts as 1.
            if (filePath.split("/").length > 1) {
                // a path with separators is read from the file system
                SVGAParser parser = new SVGAParser(getContext());
                FileInputStream stream = null;
                try {
                    // A missing file fires onError right away and returns before any decoding
                    // starts.
                    stream = new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    JSONObject detail = new JSONObject();
                    detail.put("type", "onError");
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    if (_statechange) {
                        fireEvent("statechange", data);
                    }
                    return;
                }
                final JSONArray finalReplaceList = replaceList;
                parser.decodeFromInputStream(stream, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADynamicEntity dynamicEntity = replaceResourceList(finalReplaceList);
                        if (dynamicEntity != null) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        } else {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            JSONObject detail = new JSONObject();
                            detail.put("type", "onError");
                            JSONObject data = new JSONObject();
                            data.put("detail", detail);
                            if (_statechange) {
                                fireEvent("statechange", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true, null, null);
            } else {
                // A bare name with no separator is passed to the parser's asset decoder.
                final JSONArray finalReplaceList = replaceList;
                SVGAParser parser = new SVGAParser(getContext());
                parser.decodeFromAssets(filePath, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADynamicEntity dynamicEntity = replaceResourceList(finalReplaceList);
                        if (dynamicEntity != null) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        } else {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            getHostView().setImageDrawable(drawable);
                            getHostView().startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            JSONObject detail = new JSONObject();
                            detail.put("type", "onError");
                            JSONObject data = new JSONObject();
                            data.put("detail", detail);
                            if (_statechange) {
                                fireEvent("statechange", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void pauseAnimation() {
        getHostView().pauseAnimation();
    }

    @JSMethod(uiThread = true)
    public void resumeAnimation() {
        // Resuming reuses startAnimation on the host view rather than calling a separate resume
        // method.
        getHostView().startAnimation();
    }

    @JSMethod(uiThread = true)
    public void cancelAnimation() {
        getHostView().stopAnimation();
    }
}
